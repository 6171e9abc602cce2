package com.i2.srm.ui.csm;

import com.i2.webdriver.rwadmin.pages.PageHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One browser session against the program's start (PageHost), which the first instance starts on
 * the PORT that the build sets for the tests.
 */
public class HostSession {

	private static final int PORT = Integer.parseInt(System.getenv().getOrDefault("PORT", "8080"));
	private static boolean started = false;

	private final CookieManager cookies = new CookieManager();
	public int status;
	/** The Location header of the last answer (a redirect's target), or null. */
	public String location;

	public HostSession() throws Exception {
		synchronized (HostSession.class) {
			if (!started) {
				Thread host = new Thread(() -> {
					try {
						PageHost.main(new String[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
				host.setDaemon(true);
				host.start();
				for (int i = 0; i < 100 && !started; i++) {
					try (Socket s = new Socket("127.0.0.1", PORT)) {
						started = true;
					} catch (IOException e) {
						Thread.sleep(200);
					}
				}
			}
		}
	}

	/** GETs a path of the host with this session's cookies; returns the body and keeps the status. */
	public String get(String path) throws Exception {
		URL url = new URL("http://127.0.0.1:" + PORT + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setInstanceFollowRedirects(false);
		List<HttpCookie> jar = cookies.getCookieStore().get(url.toURI());
		if (!jar.isEmpty()) {
			c.setRequestProperty("Cookie", jar.get(0).toString());
		}
		status = c.getResponseCode();
		location = c.getHeaderField("Location");
		cookies.put(url.toURI(), c.getHeaderFields());
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** POSTs a body (of that content type) to a path of the host with this session's cookies; returns the body. */
	public String post(String path, String contentType, byte[] body) throws Exception {
		URL url = new URL("http://127.0.0.1:" + PORT + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setInstanceFollowRedirects(false);
		List<HttpCookie> jar = cookies.getCookieStore().get(url.toURI());
		if (!jar.isEmpty()) {
			c.setRequestProperty("Cookie", jar.get(0).toString());
		}
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		c.getOutputStream().write(body);
		status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Signs the sample catalog's user in. */
	public String login() throws Exception {
		return get("/login?user=admin&password=admin&dblabel=CATALOG");
	}
}
