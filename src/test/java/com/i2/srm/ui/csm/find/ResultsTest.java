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

import org.junit.Test;

/** The results component: the search of the find page run on the sample catalog, then paging, sort and redirects. */
public class ResultsTest {

	static final String RESULTS = "/component/CSMExResultsComponent?EVENT=";

	static HostSession keywordSession() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(SearchFormTest.SEARCH + "load");
		return s;
	}

	/** The shown rows of the sample catalog (other tests add rows with object ids from 60000 on). */
	static String rows(String page) {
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
		assertEquals("", rows(s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Transistor")));
	}

	@Test
	public void advancedSearchPagesSortsAndLoadsASavedSearch() throws Exception {
		HostSession s = keywordSession();
		s.get(SearchFormTest.SEARCH + "ADVANCE_CLICK&ADV_CLICK=YES");
		String page = s.get(RESULTS + "load&s_CDM_MFR_ITEM_TO_MFR_ORG_PTR.CDM_MI_PTR.CDM_ITEM_ID=RC*");
		assertEquals("301,302,303", rows(page));
		page = s.get(RESULTS + "load&s_CDM_BASE_PRICE_PTR.PRICE=%3E1");
		assertEquals("306,310,311,312", rows(page));

		// the twelve sample catalog rows (spec ids SPEC-001 ... SPEC-012)
		page = s.get(RESULTS + "load&s_CDM_SPEC_ID=SPEC-0*");
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		page = s.get(RESULTS + "changebatchsize&BATCH_SIZE=5" + state);
		assertTrue(page, page.contains("count=\"12\" batchsize=\"5\" currentpage=\"1\" pagecount=\"3\""));
		assertEquals("306,307,308,309,310", rows(s.get(RESULTS + "next" + state)));
		assertEquals("311,312", rows(s.get(RESULTS + "jumptopage&DESTINATION_PAGE_NUMBER=3" + state)));
		assertEquals("301,302,303,304,305", rows(s.get(RESULTS + "jumptopage&DESTINATION_PAGE_NUMBER=1" + state)));
		// descending descriptions: "Resistor 4.7 ...", "Resistor 100 ...", "Resistor 10 k...", "Needle ...", "Machine ..."
		assertEquals("302,303,301,312,308", rows(s.get(RESULTS + "sortdescending&COLUMN_ALIAS=CDM_SPEC_NAME" + state)));

		// saved search 1131: class Resistors, Mfr Part Number RC*
		page = s.get(RESULTS + "SAVE_PATTERN_LOAD&PATTERN_NAME=1131" + state);
		assertEquals("301,302,303", rows(page));
		assertTrue(page, page.contains("<Property name=\"Mfr Part Number\" value=\"RC*\">"));
	}

	@Test
	public void currencyViewAndRedirectsWorkOnTheShownRows() throws Exception {
		HostSession s = keywordSession();
		String page = s.get(RESULTS + "load&SMART_SEARCH_TEXTFIELD=Resistor");
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		page = s.get(RESULTS + "changecurrency&CURRENT_CURRENCY=EUR" + state);
		assertTrue(page, page.contains("<Option currency=\"EUR\" selected=\"yes\">"));
		page = s.get(RESULTS + "changeview&DISPLAY_VIEW_CONFIG_ID=3013" + state);
		assertEquals("301,302,303", rows(page));
		for (String event : Arrays.asList("edititem", "duplicateitem", "createitem", "addtolist", "checkprice", "showbrowser")) {
			s.get(RESULTS + event + "&SELECTED_ROWS=1&page=CSMExResultsPage" + state);
			assertEquals(event, 302, s.status);
			assertFalse(s.location, s.location.contains("null"));
		}
		assertEquals(Collections.emptyList(), all(page, "(<error>)"));
	}
}
