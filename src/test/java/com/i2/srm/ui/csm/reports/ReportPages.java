/*
 * Helpers that read grouped report pages and catalog queries into the same shape: a name mapped to
 * a comma-joined list of values. A test can then compare a page with the data behind it. groups
 * parses Row, Col and DisplayValue elements with regular expressions, and grouped runs a query on
 * a new catalog connection.
 */
package com.i2.srm.ui.csm.reports;

import com.i2.explore.xdapi.H2Catalog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reading the grouped report pages and the catalog the host runs on. */
final class ReportPages {

	private static final Pattern ROW = Pattern.compile("<Row [^>]*>(.*?)</Row>", Pattern.DOTALL);
	private static final Pattern COL = Pattern.compile("<Col ([^>]*)>(.*?)</Col>", Pattern.DOTALL);
	private static final Pattern VALUE = Pattern.compile("<DisplayValue [^>]*?actualValue=\"([^\"]*)\"");

	private ReportPages() {
	}

	/** Each shown group (a report row): the first value of the column firstAlias -> the values of the column valueAlias. */
	static Map<String, String> groups(String xml, String firstAlias, String valueAlias) {
		Map<String, String> groups = new LinkedHashMap<>();
		for (Matcher row = ROW.matcher(xml); row.find();) {
			String first = null;
			String values = null;
			for (Matcher col = COL.matcher(row.group(1)); col.find();) {
				// Keeps only the alias attribute's value. A Col without an alias attribute keeps
				// its whole attribute text instead.
				String alias = col.group(1).replaceAll(".*\\balias=\"([^\"]*)\".*", "$1");
				StringBuilder list = new StringBuilder();
				for (Matcher v = VALUE.matcher(col.group(2)); v.find();) {
					list.append(list.length() == 0 ? "" : ",").append(v.group(1));
				}
				if (alias.equals(firstAlias)) {
					// Only the first of the column's values names the group. When the column has
					// no values, split yields "" here.
					first = list.toString().split(",")[0];
				}
				if (alias.equals(valueAlias)) {
					values = list.toString();
				}
			}
			// A row without the firstAlias column is stored under null. A later row with the same
			// first value replaces the earlier one.
			groups.put(first, values);
		}
		return groups;
	}

	/** The rows of the query grouped by its first column: first -> the second column's values, in query order. */
	static Map<String, String> grouped(String sql) throws Exception {
		Map<String, String> groups = new LinkedHashMap<>();
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				String values = groups.get(rs.getString(1));
				// Rows with the same first column are joined in query order, so (A,1), (B,2),
				// (A,3) gives A -> "1,3" and B -> "2".
				groups.put(rs.getString(1), values == null ? rs.getString(2) : values + "," + rs.getString(2));
			}
		}
		return groups;
	}
}
