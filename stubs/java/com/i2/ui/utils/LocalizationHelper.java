// Stands in for the UI component framework's localization helper (labels from the locale's label file).
package com.i2.ui.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import com.i2.explore.xdapi.XDConnection;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class LocalizationHelper {
	public static final String DEFAULT_LOCALE = "us";
	private static final Map FILES = new ConcurrentHashMap();

	/** The signed-in user's locale name (e.g. "us"), else the default one. */
	public static String getLocaleName(HttpServletRequest request) {
		try {
			XDConnection conn = request == null ? null : UIHelper.getSavedXDConnection(request);
			if (conn != null) {
				String code = conn.getXDLocaleInfo().getLanguageCode();
				if (code != null && code.length() > 0)
					return code;
			}
		} catch (Exception e) {
			Output.write("LocalizationHelper: no locale of the user: " + e.getMessage(), 5);
		}
		return DEFAULT_LOCALE;
	}

	private static Properties labels(String localeName) {
		Properties p = (Properties) FILES.get(localeName);
		if (p == null) {
			p = new Properties();
			File f = new File(FileHelper.getApplicationRoot() + "/locale/" + localeName + ".properties");
			try (InputStream in = new FileInputStream(f)) {
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				Output.write("LocalizationHelper: cannot read " + f + ": " + e.getMessage());
			}
			FILES.put(localeName, p);
		}
		return p;
	}

	private static String lookup(HttpServletRequest request, String prefix, String key) {
		if (key == null)
			return null;
		Properties p = labels(getLocaleName(request));
		String value = p.getProperty(prefix + key);
		if (value == null && prefix.length() > 0)
			value = p.getProperty(key);
		return value == null ? key : value;
	}

	public static String getLocalizedlabel(HttpServletRequest request, String key) {
		return lookup(request, "", key);
	}

	public static String getLocalizedAlertMessage(HttpServletRequest request, String key) {
		return lookup(request, "alert.", key);
	}

	public static String getLocalizedAlertMessage(PageRequest request, String key) {
		return getLocalizedAlertMessage(request == null ? null : request.getServletRequest(), key);
	}

	public static String getLocalizedImage(HttpServletRequest request, String key) {
		return lookup(request, "image.", key);
	}
}
