/*
 * Drives the results component over HTTP through a signed-in HostSession, checking which sample
 * catalog rows each request shows. Each test first loads the search form, then sends results
 * events as query strings. Paging, sort, currency, view and saved-search events carry the STATE
 * value read from an earlier results page, so they act on that same result set instead of starting
 * a new one. The rows helper drops ids from 60000 upward, so the assertions see only the sample
 * catalog whatever rows other tests have added.
 */
package com.i2.srm.ui.csm.find;

import static com.i2.srm.ui.csm.find.CategoryBrowserTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

/** The results component: the search of the find page run on the sample catalog, then paging, sort and redirects. */
public class ResultsTest {

	/**
	 * Prefix of every results request; callers append the event name and its parameters, as in
	 * RESULTS + "next" + state.
	 */
	static final String RESULTS = "/component/CSMExResultsComponent?EVENT=";

	/**
	 * Signs in and loads the search form before any results event; every keyword and advanced
	 * search below starts from this session.
	 */
	static HostSession keywordSession() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(SearchFormTest.SEARCH + "load");
		return s;
	}

	/** The shown rows of the sample catalog (other tests add rows with object ids from 60000 on). */
	static String rows(String page) {
		// Keeps the matched ids in page order and joins them with commas, so a page with no sample
		// rows gives the empty string; for example ids 301, 60012 and 302 give "301,302".
		List<String> sample = new ArrayList<>();
		for (String id : all(page, "<Row obj_id=\"(\\d+)\"")) {
			if (Long.parseLong(id) < 60000) {
				sample.add(id);
			}
		}
		return String.join(",", sample);
	}

	@Test
	public void keywordSearchFindsTheWordsInAnyTextColumn() throws Exception {
		HostSession s = keywordSession();
		// in the catalog row's description
		assertEquals("304,305,306", rows(s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Capacitor")));
		// in the manufacturer's name only
		assertEquals("301,302,303", rows(s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=ohmtek")));
		// every word must occur: "bearing" in six columns, "6200" in one row
		assertEquals("310", rows(s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=bearing%206200")));
		// No sample row holds this word, so the filtered list is empty.
		assertEquals("", rows(s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Transistor")));
	}

	@Test
	public void advancedSearchPagesSortsAndLoadsASavedSearch() throws Exception {
		HostSession s = keywordSession();
		// Switches the form to the advanced search, whose fields the s_ parameters below name.
		s.get(SearchFormTest.SEARCH + "ADVANCE_CLICK&ADV_CLICK=YES");
		// The trailing asterisk is a wildcard on the manufacturer item id.
		String page = s.get(RESULTS + "load&s_CDM_MFR_ITEM_TO_MFR_ORG_PTR.CDM_MI_PTR.CDM_ITEM_ID=RC*");
		assertEquals("301,302,303", rows(page));
		// %3E is a URL-encoded '>', so the condition is a base price above 1.
		page = s.get(RESULTS + "load&s_CDM_BASE_PRICE_PTR.PRICE=%3E1");
		assertEquals("306,310,311,312", rows(page));

		// the twelve sample catalog rows (spec ids SPEC-001 ... SPEC-012)
		page = s.get(RESULTS + "load&s_CDM_SPEC_ID=SPEC-0*");
		// The results component's state id; each later event sends it back so paging and sorting
		// act on these twelve rows.
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		page = s.get(RESULTS + "changebatchsize&BATCH_SIZE=5" + state);
		// Twelve rows in batches of 5 make 3 pages: 5, 5 and 2 rows.
		assertTrue(page, page.contains("count=\"12\" batchsize=\"5\" currentpage=\"1\" pagecount=\"3\""));
		// Page 2 holds rows 6 to 10 of the twelve.
		assertEquals("306,307,308,309,310", rows(s.get(RESULTS + "next" + state)));
		assertEquals("311,312", rows(s.get(RESULTS + "jumptopage&DESTINATION_PAGE_NUMBER=3" + state)));
		assertEquals("301,302,303,304,305", rows(s.get(RESULTS + "jumptopage&DESTINATION_PAGE_NUMBER=1" + state)));
		// descending descriptions: "Resistor 4.7 ...", "Resistor 100 ...", "Resistor 10 k...", "Needle ...", "Machine ..."
		assertEquals("302,303,301,312,308", rows(s.get(RESULTS + "sortdescending&COLUMN_ALIAS=CDM_SPEC_NAME" + state)));

		// saved search 1131: class Resistors, Mfr Part Number RC*
		page = s.get(RESULTS + "SAVE_PATTERN_LOAD&PATTERN_NAME=1131" + state);
		// Loading the saved search also fills the form's property with its stored value, checked
		// next.
		assertEquals("301,302,303", rows(page));
		assertTrue(page, page.contains("<Property name=\"Mfr Part Number\" value=\"RC*\">"));
	}

	@Test
	public void currencyViewAndRedirectsWorkOnTheShownRows() throws Exception {
		HostSession s = keywordSession();
		String page = s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Resistor");
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		// The currency change keeps the same state, and the page marks EUR as the selected option.
		page = s.get(RESULTS + "changecurrency&CURRENT_CURRENCY=EUR" + state);
		assertTrue(page, page.contains("<Option currency=\"EUR\" selected=\"yes\">"));
		page = s.get(RESULTS + "changeview&DISPLAY_VIEW_CONFIG_ID=3013" + state);
		assertEquals("301,302,303", rows(page));
		// Each action event on row 1 must answer a redirect, and the redirect target must not
		// contain the text null.
		for (String event : Arrays.asList("edititem", "duplicateitem", "createitem", "addtolist", "checkprice", "showbrowser")) {
			s.get(RESULTS + event + "&SELECTED_ROWS=1&page=CSMExResultsPage" + state);
			assertEquals(event, 302, s.status);
			assertFalse(s.location, s.location.contains("null"));
		}
		// The view-change page must hold no error element.
		assertEquals(Collections.emptyList(), all(page, "(<error>)"));
	}

	/** The advanced search on the Resistors category, loading the results with the resistance value given. */
	static String resistance(String value) throws Exception {
		// The category is set to Resistors on the advanced form before the load, so the
		// s_RES_RESISTANCE field names an attribute of that class.
		HostSession s = keywordSession();
		s.get(SearchFormTest.SEARCH + "ADVANCE_CLICK&ADV_CLICK=YES");
		s.get(SearchFormTest.SEARCH + "categorychange&CURRENT_CLASS_NAME=Resistors");
		return s.get(RESULTS + "load&s_RES_RESISTANCE=" + value);
	}

	/**
	 * The ampersand joining the two conditions is URL-encoded as %26, so it stays inside the one
	 * parameter value instead of starting a new parameter.
	 */
	@Test
	public void conditionsJoinedByAndMustAllHold() throws Exception {
		// > 1000 and < 5000: the 4.7 kOhm resistor, not the 10 kOhm nor the 100 Ohm one
		assertEquals("302", rows(resistance("%3E1000%26%3C5000")));
	}

	@Test
	public void aNonNumericValueAnswersTheAlertOnTheResultsPage() throws Exception {
		// A non-numeric value makes the results page carry an alert with this text instead of
		// failing the request.
		assertEquals("The value abc is not a valid number", HostSession.alert(resistance("abc")));
	}

	@Test
	public void anExportKeepsTheSearchOfTheResults() throws Exception {
		// Starts from the find page of CategoryBrowserTest and browses the Bearings class with
		// search form config 3001.
		HostSession s = CategoryBrowserTest.findPage();
		String page = s.get(RESULTS + "BROWSE_ON_CLICK_VIEW&SEARCH_FORM_OBJID=3001&CLASS_NAME_BROWSE=Bearings&CLASS_NAME=Bearings");
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		// The export of row 0 must leave the state's search intact: the refresh and the sort below
		// still show the three bearings.
		s.get(RESULTS + "export&SELECTED_ROWS=0" + state);
		assertEquals("310,311,312", rows(s.get(RESULTS + "refresh" + state)));
		assertEquals("312,310,311", rows(s.get(RESULTS + "sortdescending&COLUMN_ALIAS=CDM_SPEC_NAME" + state)));
	}

	@Test
	public void rowsLinkTheInformationTheirItemsHave() throws Exception {
		HostSession s = keywordSession();
		// manufacturer item RC0603FR-0710K (401) has an alternate
		String page = s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=RC0603");
		// The lookahead finds obj_id 301 anywhere inside the same Row tag, so the match holds
		// whichever of the two attributes comes first.
		assertTrue(page, Pattern.compile("<Row (?=[^>]*obj_id=\"301\")[^>]*hasAlternates=\"true\"").matcher(page).find());
		// internal item F-HB-M6X20 (607) is a component of the motor mount assembly
		s.get("/logic/module.searchresults.SearchHeaderLogic/handleEvent?page.CURRENT_SCREEN=1&EVENT_TYPE=1103&SEARCH_FORM_OBJID=3003");
		page = s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Hex%20bolt&SEARCH_FORM_OBJID=3003");
		assertTrue(page, Pattern.compile("<Row (?=[^>]*obj_id=\"307\")[^>]*hasWhereUsed=\"true\"").matcher(page).find());
	}
}
