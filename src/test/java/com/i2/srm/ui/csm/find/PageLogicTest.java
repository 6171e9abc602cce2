/*
 * Calls the page logic classes directly through /logic/module. URLs, each naming a class and one
 * or more of its methods, and checks the name/value pairs and list elements they return. Before
 * the call under test, each test puts the session in the state the pages would: it loads the
 * search form, or runs the search header through findPage. Valid values are asked for only after
 * the results logic has searched, because they come from the results just found.
 */
package com.i2.srm.ui.csm.find;

import static com.i2.srm.ui.csm.find.CategoryBrowserTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The page logic of the results, search header, valid values, query builder and class browse/index pages. */
public class PageLogicTest {

	/**
	 * Followed by the package under module, the class name, a slash and the method names.
	 */
	static final String LOGIC = "/logic/module.";

	@Test
	public void resultsLogicSearchesAndValidValuesListTheResultColumn() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The search form has to be loaded before the results logic can search.
		s.get(SearchFormTest.SEARCH + "load");
		String page = s.get(LOGIC + "searchresults.InternalResultsLogic/handleEvent?EVENT_TYPE=4&CURRENT_SCREEN=1"
			+ "&SMART_SEARCH_TEXTFIELD=Capacitor&page.CURRENT_SCREEN=2");
		assertTrue(page, page.contains("<value name=\"HIERARCHY_STARTING_CLASS\">Catalog</value>"));
		// -1 means the no-records message is absent, so the keyword search found rows.
		assertEquals(page, -1, page.indexOf("NO_REC_MESSAGE"));
		// the values of the Description column in the results just found (event 59: column label clicked)
		String vv = LOGIC + "searchresults.ValidValuesLogic/displayVV?COLUMN_ALIAS=CDM_SPEC_NAME&CURRENT_SCREEN=2"
			+ "&SOURCE_TYPE=INTERNAL&DATATYPE=STRING&IS_ENUM=0&page.CURRENT_SCREEN=2&EVENT_TYPE=";
		page = s.get(vv + "59");
		// Captures each CDATA name up to its first closing bracket.
		List<String> values = all(page, "<ListElement><Name><!\\[CDATA\\[([^\\]]*)");
		assertTrue(page, values.containsAll(Arrays.asList("Capacitor 1 uF 16 V tantalum", "Capacitor 10 uF 25 V electrolytic",
			"Capacitor 100 nF 50 V X7R")));
		// Only values of the current results are listed, so no resistor appears after a capacitor
		// search.
		assertFalse(page, values.contains("Resistor 10 kOhm 0603 1%"));

		// browsing a category (event 3) moves the results and their path there
		page = s.get(LOGIC + "searchresults.InternalResultsLogic/handleEvent?EVENT_TYPE=3&CLASS_NAME=Bearings"
			+ "&CURRENT_SCREEN=1&page.CURRENT_SCREEN=2");
		assertTrue(page, page.contains("<value name=\"HIERARCHY_LABELS\">[Mechanical Components, Bearings]</value>"));
	}

	@Test
	public void queryBuilderOffersTheOperatorsOfTheColumnType() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(LOGIC + "searchresults.QueryBuilderLogic/getQueryConditionRows?EVENT_TYPE=2&ROWS=3"
			+ "&COLUMN_ALIAS=CDM_BASE_PRICE_PTR.PRICE&COLUMN_LABEL=Price&SOURCE_TYPE=INTERNAL&DATATYPE=FLOAT&IS_ENUM=0");
		assertTrue(page, page.contains("<value name=\"ROWS\">3</value>"));
		// Three rows give eight names: the first row has only s_ and e_, and each later row adds a
		// c_ field.
		assertEquals(page, Arrays.asList("s_0", "e_0", "c_1", "s_1", "e_1", "c_2", "s_2", "e_2"),
			all(page, "<Name><!\\[CDATA\\[([sec]_\\d)\\]\\]>"));
		// A FLOAT column offers comparison operators such as Greater than, whose value is >.
		assertTrue(page, page.contains("<Name><![CDATA[Greater than]]></Name><Value><![CDATA[>]]>"));
		page = s.get(LOGIC + "searchresults.QueryBuilderLogic/getQueryConditionRows?EVENT_TYPE=2"
			+ "&COLUMN_ALIAS=CDM_SPEC_NAME&COLUMN_LABEL=Description&SOURCE_TYPE=INTERNAL&DATATYPE=STRING&IS_ENUM=0");
		// A STRING column offers text operators such as Begins with instead.
		assertTrue(page, page.contains("<Name><![CDATA[Begins with]]></Name><Value><![CDATA[BW]]>"));
	}

	@Test
	public void classBrowsePathAndIndexPage() throws Exception {
		HostSession s = CategoryBrowserTest.findPage();
		String browse = LOGIC + "find.ClassBrowserLogic/getClassDetails";
		String page = s.get(browse + "?CLASS_NAME=Resistors");
		assertTrue(page, page.contains("<value name=\"PARENT_CLASSES\">[Catalog, Electrical Components, Resistors]</value>"));
		// an unknown class falls back to the current browse class
		page = s.get(browse + "?CLASS_NAME=No%20such%20class");
		assertTrue(page, page.contains("<value name=\"PARENT_CLASSES\">[Catalog, Electrical Components, Resistors]</value>"));

		// The comma lets one request run more than one method of the logic class.
		page = s.get(browse + ",getTab?TAB_INDEX=1");
		assertTrue(page, page.contains("<Name><![CDATA[active]]></Name><Value><![CDATA[Category index]]>"));
		String index = browse + ",handleEventInIndexPage,drawCategoryIndexPage?";
		page = s.get(index + "BROWSE_EVENT_TYPE=2003&AlphaChecked=Y&APLHABET=C");
		assertEquals(page, Arrays.asList("Capacitors"), all(page, "displayClassIndex\\('([^']*)'\\)"));
		page = s.get(index + "BROWSE_EVENT_TYPE=2001&LocateFlag=Y&locateTxt=tor");
		// Locate text matches inside a label, so "tor" finds both Capacitors and Resistors.
		assertEquals(page, Arrays.asList("Capacitors", "Resistors"), all(page, "displayClassIndex\\('([^']*)'\\)"));
	}

	@Test
	public void searchHeaderChangesTheSearchTypeOfTheFindPage() throws Exception {
		HostSession s = CategoryBrowserTest.findPage();
		String header = LOGIC + "searchresults.SearchHeaderLogic/handleEvent?page.CURRENT_SCREEN=1&EVENT_TYPE=";
		// The header event stores the new search form in the session, and the category browser
		// initialised next shows supplier items.
		String page = s.get(header + "1103&SEARCH_FORM_OBJID=3002");
		assertTrue(page, page.contains("<value name=\"REDRAW_SEARCH\">true</value>"));
		page = s.get(CategoryBrowserTest.BROWSER + "init");
		assertTrue(page, page.contains("contentType=\"SUPPLIER_ITEM\""));
		// opened advanced search: the results page runs the field values, not the keyword
		s.get(header + "1100&ADV_CLICK=OPEN");
		page = s.get(ResultsTest.RESULTS + "load&s_CDM_SPEC_NAME=Res*&SMART_SEARCH_TEXTFIELD=Capacitor");
		// These are the rows the Res* field value finds, the same ones browsing Resistors returns,
		// not capacitor rows from the keyword.
		assertEquals("301,302,303", ResultsTest.rows(page));
		assertTrue(page, page.contains("contentType=\"SUPPLIER_ITEM\""));
	}

	@Test
	public void theResultsHeaderReachedFromTheHomePageOfANewSessionIsDrawn() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// A new session that never opened the find page still gets a header drawn, with status
		// 200.
		String page = s.get(LOGIC + "searchresults.SearchHeaderLogic/handleEvent?page.CURRENT_SCREEN=2&CURRENT_SCREEN=0");
		assertEquals(page, 200, s.status);
		assertTrue(page, page.contains("<value name=\"REDRAW_SEARCH\">true</value>"));
	}

	@Test
	public void refiningTheValidValuesListsTheMatchingOnes() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(SearchFormTest.SEARCH + "load");
		s.get(LOGIC + "searchresults.InternalResultsLogic/handleEvent?EVENT_TYPE=4&CURRENT_SCREEN=1"
			+ "&SMART_SEARCH_TEXTFIELD=Capacitor&page.CURRENT_SCREEN=2");
		String vv = LOGIC + "searchresults.ValidValuesLogic/displayVV?COLUMN_ALIAS=CDM_SPEC_NAME&CURRENT_SCREEN=2"
			+ "&SOURCE_TYPE=INTERNAL&DATATYPE=STRING&IS_ENUM=0&page.CURRENT_SCREEN=2&EVENT_TYPE=";
		s.get(vv + "59");
		// %20 is a space. "Capacitor 10" keeps both values that continue with 10 and drops
		// "Capacitor 1 uF 16 V tantalum".
		String page = s.get(vv + "69&REFINE_VALUE=Capacitor%2010");
		assertEquals(page, Arrays.asList("Capacitor 10 uF 25 V electrolytic", "Capacitor 100 nF 50 V X7R"),
			all(page, "<ListElement><Name><!\\[CDATA\\[([^\\]]*)"));
	}
}
