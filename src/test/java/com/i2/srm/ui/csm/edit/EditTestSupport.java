package com.i2.srm.ui.csm.edit;

import com.i2.explore.xdapi.H2Catalog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rows of the edit tests (object ids 62100-62999) and reading the catalog the host runs on. */
final class EditTestSupport {

	private EditTestSupport() {
	}

	/** Inserts one row into "TABLE (COLUMNS)" with the values given. */
	static void insert(String into, Object... values) throws Exception {
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++) {
			marks.append(", ?");
		}
		try (Connection c = H2Catalog.open();
				PreparedStatement ps = c.prepareStatement("INSERT INTO " + into + " VALUES (" + marks + ")")) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The first column of the first row of the query (null without rows). */
	static Object value(String sql, Object... params) throws Exception {
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	static long count(String sql, Object... params) throws Exception {
		return ((Number) value(sql, params)).longValue();
	}

	/** A query string of the name, value pairs given (values encoded). */
	static String query(String... pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return b.toString();
	}

	/** The state id the page names for its component. */
	static String state(String xml) {
		return attr(xml, "SessionInfo component=\"[^\"]*\" state");
	}

	/** The value of the first attribute written as name="value" (name is a regular expression). */
	static String attr(String xml, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The text of the page's first alert, or null. */
	static String alert(String xml) {
		Matcher m = Pattern.compile("<Alert(?: [^>]*)?>([^<]*)</Alert>").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The value the page shows for the property of that alias. */
	static String shown(String xml, String alias) {
		Matcher m = Pattern.compile("<XDProperty [^>]*alias=\"" + Pattern.quote(alias) + "\"[^>]*>").matcher(xml);
		return m.find() ? attr(m.group(), " value") : null;
	}
}
