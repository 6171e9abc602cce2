/*
 * Shared steps for the company tests. enc URL-encodes form values as UTF-8, and newCompany creates
 * a company on the general tab, reads its id, and loads it into the edit shell so later tab
 * requests work on it.
 */
package com.i2.srm.ui.csm.company;

import static com.i2.srm.ui.csm.HostSession.attr;

import com.i2.srm.ui.csm.HostSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Pages of the company jobs and the catalog rows behind them (sample company 63201 and its subsidiary 63202). */
final class CompanyPages {

	private CompanyPages() {
	}

	static String enc(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Creates a company on the general tab and opens it in the company edit shell; answers its object id. */
	static long newCompany(HostSession s, String name, String code) throws Exception {
		// The STATE includes the code, so each new company gets its own page state.
		s.get("/component/CEGeneralComponent?EVENT=init&STATE=new" + code + "&page=CompanyEditPage");
		String page = s.get("/component/CEGeneralComponent?EVENT=createorg&STATE=new" + code + "&e_CDM_NAME=" + enc(name)
			+ "&e_CDM_ORGANIZATION_CODE=" + enc(code));
		long id = Long.parseLong(attr(page, "EditItem obj_id"));
		s.get("/component/CompanyEditComponent?EVENT=load&STATE=shell&ORG_OBJID=" + id + "&page=CompanyEditPage");
		return id;
	}
}
