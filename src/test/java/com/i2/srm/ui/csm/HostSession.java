/*
 * Drives the program over HTTP for the tests. The first instance starts PageHost on a daemon
 * thread and waits until its port accepts connections. Each instance keeps its own cookie store,
 * so its requests share one server session. get and post go through send, which records the status
 * and Location for assertions and for follow, while the static helpers query the catalog through
 * H2Catalog and use regular expressions to pick attributes or alerts out of returned XML.
 */
package com.i2.srm.ui.csm;

import com.i2.explore.xdapi.H2Catalog;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One browser session against the program's start (PageHost), which the first instance starts on
 * the PORT that the build sets for the tests.
 */
public class HostSession {

	/**
	 * The port comes from the PORT environment variable and defaults to 8080 when the variable is
	 * unset.
	 */
	private static final int PORT = Integer.parseInt(System.getenv().getOrDefault("PORT", "8080"));
	private static boolean started = false;

	private final CookieManager cookies = new CookieManager();
	public int status;
	/** The Location header of the last answer (a redirect's target), or null. */
	public String location;

	public HostSession() throws Exception {
		// Locking on the class means concurrent constructors start the host only once and all wait
		// on the same readiness check.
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
				// Polls up to 100 times with 200 ms pauses, about 20 seconds in all. If the port
				// never opens, started stays false and the next instance tries again.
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
		return send(path, null, null);
	}

	/** POSTs a body (of that content type) to a path of the host with this session's cookies; returns the body. */
	public String post(String path, String contentType, byte[] body) throws Exception {
		return send(path, contentType, body);
	}

	/** Sends the request (a POST when there is a body) with this session's cookies; keeps status and Location. */
	private String send(String path, String contentType, byte[] body) throws Exception {
		URL url = new URL("http://127.0.0.1:" + PORT + path);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// Redirects are not followed, so tests can assert a 302 and read its Location.
		c.setInstanceFollowRedirects(false);
		List<HttpCookie> jar = cookies.getCookieStore().get(url.toURI());
		if (!jar.isEmpty()) {
			c.setRequestProperty("Cookie", jar.get(0).toString());
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			c.getOutputStream().write(body);
		}
		status = c.getResponseCode();
		location = c.getHeaderField("Location");
		// Cookies from the answer are stored under the same URL, so the next request sends the
		// session cookie back.
		cookies.put(url.toURI(), c.getHeaderFields());
		// Statuses of 400 and above carry their body in the error stream, so for example a 401
		// login refusal still comes back as text.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** GETs the page that the last answer redirected to (its query) from the component that serves that page. */
	public String follow(String component) throws Exception {
		// Keeps everything from the '?' of the last Location onward. For example, a Location of
		// /x?STATE=a with component P gives /component/P?STATE=a. A Location without '?' makes
		// indexOf return -1, and substring then throws.
		return get("/component/" + component + location.substring(location.indexOf('?')));
	}

	/** Signs the sample catalog's user in. */
	public String login() throws Exception {
		return get("/login?user=admin&password=admin&dblabel=CATALOG");
	}

	/** The first column of the first row of the query on the host's catalog (null without rows). */
	public static Object value(String sql, Object... params) throws Exception {
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	public static long count(String sql, Object... params) throws Exception {
		// The first column must be a non-null Number; a query with no rows gives null here and the
		// cast fails.
		return ((Number) value(sql, params)).longValue();
	}

	/** The value of the first attribute written as name="value" (name is a regular expression). */
	public static String attr(String xml, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The text of the page's first alert, or null. */
	public static String alert(String xml) {
		Matcher m = Pattern.compile("<Alert(?: [^>]*)?>([^<]*)</Alert>").matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
