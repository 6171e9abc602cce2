package com.i2.srm.ui.csm.company;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pages of the company jobs and the catalog rows behind them (sample company 63201 and its subsidiary 63202). */
final class CompanyPages {

	private CompanyPages() {
	}

	/** The first column of the first row of the query on the host's catalog (null without rows). */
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

	static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Creates a company on the general tab and opens it in the company edit shell; answers its object id. */
	static long newCompany(HostSession s, String name, String code) throws Exception {
		s.get("/component/CEGeneralComponent?EVENT=init&STATE=new" + code + "&page=CompanyEditPage");
		String page = s.get("/component/CEGeneralComponent?EVENT=createorg&STATE=new" + code + "&e_CDM_NAME=" + enc(name)
			+ "&e_CDM_ORGANIZATION_CODE=" + enc(code));
		long id = Long.parseLong(attr(page, "EditItem obj_id"));
		s.get("/component/CompanyEditComponent?EVENT=load&STATE=shell&ORG_OBJID=" + id + "&page=CompanyEditPage");
		return id;
	}
}
