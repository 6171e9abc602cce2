/*
 * Static helpers for the edit tests: insert writes a setup row straight into the catalog with a
 * prepared statement, query builds an encoded parameter string, and state and shown pick values
 * out of the XML the host answers with, using HostSession.attr.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.attr;

import com.i2.explore.xdapi.H2Catalog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rows of the edit tests (object ids 62100-62999) and reading the catalog the host runs on. */
final class EditTestSupport {

	private EditTestSupport() {
	}

	/** Inserts one row into "TABLE (COLUMNS)" with the values given. */
	static void insert(String into, Object... values) throws Exception {
		// One placeholder per value: three values give "?, ?, ?".
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++) {
			marks.append(", ?");
		}
		try (Connection c = H2Catalog.open();
				PreparedStatement ps = c.prepareStatement("INSERT INTO " + into + " VALUES (" + marks + ")")) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1, hence i + 1; setObject lets the driver pick the
				// SQL type from each Java value.
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** A query string of the name, value pairs given (values encoded). */
	static String query(String... pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// pairs alternate name and value and only values are encoded, so names must already be
			// URL-safe: ("a", "x y", "b", "") gives "a=x+y&b=".
			b.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		}
		return b.toString();
	}

	/** The state id the page names for its component. */
	static String state(String xml) {
		// The [^\"]* part matches any quoted component name, so the state is read whichever
		// component the SessionInfo element names.
		return attr(xml, "SessionInfo component=\"[^\"]*\" state");
	}

	/** The value the page shows for the property of that alias. */
	static String shown(String xml, String alias) {
		// Pattern.quote keeps the alias literal, and the match is the whole XDProperty start tag
		// wherever alias sits in it; a page without such a tag gives null.
		Matcher m = Pattern.compile("<XDProperty [^>]*alias=\"" + Pattern.quote(alias) + "\"[^>]*>").matcher(xml);
		return m.find() ? attr(m.group(), " value") : null;
	}
}
