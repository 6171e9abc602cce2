/*
 * Helpers for list-page tests that drive the host over HTTP through a HostSession and check the
 * outcome by querying the catalog database directly. signIn and logic build request paths. column
 * and value run parameterised SQL, opening a new connection on every call. pageValue and all pull
 * text out of returned page XML with regular expressions. None of the methods keeps state between
 * calls, so a test may use them in any order once its session is signed in.
 */
package com.i2.srm.ui.csm.lists;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The list pages' paths, reading the catalog the host runs on, and the values of the page XML. */
final class ListTestSupport {

	/**
	 * Prefix of every list page logic path. A class and method such as
	 * "ListDialogLogic/displayDialog" is appended directly, so it takes no leading slash.
	 */
	static final String LOGIC = "/logic/module.lists.";

	private ListTestSupport() {
	}

	/** A signed-in session of the user (password = user name). */
	static HostSession signIn(String user) throws Exception {
		HostSession s = new HostSession();
		s.get("/login?user=" + user + "&password=" + user + "&dblabel=CATALOG");
		return s;
	}

	/** GETs a page logic method of module.lists with the name, value pairs (values encoded). */
	static String logic(HostSession s, String classAndMethod, String... pairs) throws Exception {
		StringBuilder b = new StringBuilder(LOGIC).append(classAndMethod);
		// pairs alternates name and value and must have an even length, or pairs[i + 1] throws.
		// Only values are URL-encoded, so names must already be URL-safe. For example "LIST", "a
		// b" gives "?LIST=a+b".
		for (int i = 0; i < pairs.length; i += 2) {
			b.append(i == 0 ? "?" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return s.get(b.toString());
	}

	/** The first column of every row of the query, as text. */
	static List<String> column(String sql, Object... params) throws Exception {
		List<String> out = new ArrayList<>();
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are numbered from 1, so params[0] binds the first "?".
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					out.add(rs.getString(1));
				}
			}
		}
		return out;
	}

	/** The first column of the first row (null without rows). */
	static String value(String sql, Object... params) throws Exception {
		List<String> col = column(sql, params);
		// Null both when the query returns no rows and when the first row's column is SQL NULL.
		return col.isEmpty() ? null : col.get(0);
	}

	/** The object id of the admin's list of that name. */
	static String listId(String name) throws Exception {
		return value("SELECT OBJECT_ID FROM CSM_LIST WHERE LIST_NAME = ? AND USER_PTR = 11", name);
	}

	/** The text of a page value (null when the page has none). */
	static String pageValue(String page, String name) {
		// The name goes into the pattern unquoted. The lazy DOTALL group takes the first value
		// element of that name, even when it spans line breaks.
		Matcher m = Pattern.compile("<value name=\"" + name + "\">(.*?)</value>", Pattern.DOTALL).matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/** Every match of group 1 of the pattern, in order. */
	static List<String> all(String text, String regex) {
		List<String> out = new ArrayList<>();
		// The regex must contain a capturing group, or group(1) throws.
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}
}
