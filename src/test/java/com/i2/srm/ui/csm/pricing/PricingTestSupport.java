/*
 * Helpers that bring a session to the price results and read values out of the returned page XML.
 * checkTwoItems runs the fixed request sequence every pricing test starts from, passing the
 * results page's state id into the checkprice event. attr and cols extract attribute values and
 * column texts with regular expressions.
 */
package com.i2.srm.ui.csm.pricing;

import com.i2.srm.ui.csm.HostSession;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The way a user reaches the price results: search, pick results, check price, confirm the items. */
final class PricingTestSupport {

	private PricingTestSupport() {
	}

	/**
	 * Signs in, shows the catalog's results, runs "check price" on results rows 0 (SPEC-001, price row
	 * 901) and 3 (SPEC-004, price row 904), and submits the confirm page's item selection (screen 24).
	 * Returns the confirm page's values.
	 */
	static String checkTwoItems(HostSession s) throws Exception {
		s.login();
		s.get("/component/CSMExSearchComponent?EVENT=load");
		String results = s.get("/component/CSMExResultsComponent?EVENT=load");
		String state = attr(results, "SessionInfo component=\"CSMExResultsComponent\" state");
		// SELECTED_ROWS lists the result rows, and each qty_row_item parameter gives that row's
		// quantity.
		s.get("/component/CSMExResultsComponent?EVENT=checkprice&STATE=" + state
			+ "&SELECTED_ROWS=0,3&qty_0_301=10&qty_3_304=150");
		String confirm = s.get("/logic/module.pricing.CheckPriceConfirmItemsLogic/handleEvent?CURRENT_SCREEN=2");
		// The list dialog with event 307 at screen 24 ticks both rows (o_row_item). Its page is
		// not returned.
		s.get("/logic/module.lists.ListDialogLogic/displayDialog?INIT=ON&EVENT_TYPE=307&CURRENT_SCREEN=24"
			+ "&o_0_301=on&o_3_304=on");
		return confirm;
	}

	/** The value of the first attribute written as name="value" (name may hold a preceding text). */
	static String attr(String xml, String name) {
		// Pattern.quote makes the name literal, so it may include preceding text such as a tag
		// name. The value stops at the next double quote.
		Matcher m = Pattern.compile(Pattern.quote(name) + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The texts of all data columns of that name, in page order. */
	static List<String> cols(String xml, String name) {
		List<String> out = new ArrayList<String>();
		// Matches both Col and Column elements. The text stops at the first '<' and may be empty.
		// The name is inserted unquoted.
		Matcher m = Pattern.compile("<Col(?:umn)? name=\"" + name + "\" type=\"[^\"]*\">([^<]*)<").matcher(xml);
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}
}
