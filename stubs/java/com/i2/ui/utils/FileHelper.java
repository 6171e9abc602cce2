// Stands in for the UI component framework's file helpers.
package com.i2.ui.utils;

public class FileHelper {
	/** The server root (src/main/webapp unless -Dcsm.root is given), without a trailing separator. */
	public static String getApplicationRoot() {
		String root = System.getProperty("csm.root", "src/main/webapp");
		while (root.length() > 1 && (root.endsWith("/") || root.endsWith("\\")))
			root = root.substring(0, root.length() - 1);
		return root;
	}

	/** A name safe as one file name and as one URL path segment: other characters become _XX. */
	public static String encodeFileName(String name) {
		if (name == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c) && c < 128 || c == '-' || c == '.')
				b.append(c);
			else
				b.append('_').append(Integer.toHexString(c).toUpperCase());
		}
		return b.toString();
	}
}
