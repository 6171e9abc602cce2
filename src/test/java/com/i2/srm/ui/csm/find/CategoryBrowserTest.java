/*
 * Drives the category browser of the find page and the results component it leads to, reading the
 * returned XML with regular expressions. Each test starts a signed-in session through findPage and
 * sends init before any other browser event. Each later event acts on what the session already
 * holds, so the order of requests inside a test matters. all() is shared with the other find
 * tests.
 */
package com.i2.srm.ui.csm.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The category browser component of the find page, on the sample category tree under "Catalog". */
public class CategoryBrowserTest {

	/**
	 * Every browser request is this prefix followed by an event name and its parameters.
	 */
	static final String BROWSER = "/component/CSMExCategoryBrowserComponent?EVENT=";

	/** Signs in and runs the find page's search header, which sets the find page's search form first. */
	static HostSession findPage() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get("/logic/module.searchresults.SearchHeaderLogic/handleEvent?page.CURRENT_SCREEN=1");
		return s;
	}

	/**
	 * Returns group 1 of each match, in page order, so the regex needs a capturing group; a page
	 * with no match gives an empty list.
	 */
	static List<String> all(String page, String regex) {
		List<String> out = new ArrayList<>();
		for (Matcher m = Pattern.compile(regex).matcher(page); m.find();) {
			out.add(m.group(1));
		}
		return out;
	}

	@Test
	public void treeShowsTheCategoriesAndSelectingOneExpandsIt() throws Exception {
		HostSession s = findPage();
		String page = s.get(BROWSER + "init");
		// At init only the root and the two top classes appear, with nothing expanded.
		assertEquals(page, Arrays.asList("Catalog", "Electrical Components", "Mechanical Components"),
			all(page, "<Class [^>]*label=\"([^\"]*)\""));
		page = s.get(BROWSER + "selectclassintree&CLS_LABEL=Electrical%20Components");
		assertTrue(page, page.contains("currentclass=\"Electrical Components\""));
		// Selecting a class inserts its children right after it, ahead of the next top class.
		assertEquals(page, Arrays.asList("Catalog", "Electrical Components", "Resistors", "Capacitors", "Mechanical Components"),
			all(page, "<Class [^>]*label=\"([^\"]*)\""));
		// an empty class name changes nothing
		page = s.get(BROWSER + "selectclassintree&CLS_LABEL=");
		assertTrue(page, page.contains("currentclass=\"Electrical Components\""));
		page = s.get(BROWSER + "selectclassintree&CLS_LABEL=Resistors");
		assertTrue(page, page.contains("currentclass=\"Resistors\""));
	}

	@Test
	public void indexPagesThroughTheClassesByPrefixAndSelectsOne() throws Exception {
		HostSession s = findPage();
		s.get(BROWSER + "init");
		s.get(BROWSER + "changeviewmode&BROWSER_MODE=index");
		// Index mode lists classes from every level, sorted by label; prefix All keeps them all.
		String page = s.get(BROWSER + "changeprefix&PREFIX=All");
		// five classes a page (batchSize of the component), by label
		assertEquals(page, Arrays.asList("Bearings", "Capacitors", "Electrical Components", "Fasteners", "Mechanical Components"),
			all(page, "<Class label=\"([^\"]*)\""));
		assertTrue(page, page.contains("hasnext=\"true\""));
		// The sixth class stands alone on the second page.
		page = s.get(BROWSER + "next");
		assertEquals(page, Arrays.asList("Resistors"), all(page, "<Class label=\"([^\"]*)\""));
		page = s.get(BROWSER + "previous");
		// Going back lands on page 1, which has no previous page but does have a next one.
		assertTrue(page, page.contains("<Classes hasprevious=\"false\" hasnext=\"true\" page=\"1\">"));
		page = s.get(BROWSER + "changeprefix&PREFIX=C");
		// Labels such as Electrical Components contain a C further in but are left out, so the
		// prefix only matches the start of a label.
		assertEquals(page, Arrays.asList("Capacitors"), all(page, "<Class label=\"([^\"]*)\""));
		page = s.get(BROWSER + "selectclassinindex&CLS_LABEL=Capacitors");
		// Picking in the index sets both the index class and the tree class.
		assertTrue(page, page.contains("currentindexclass=\"Capacitors\" currentclass=\"Capacitors\""));
		page = s.get(BROWSER + "changeviewmode&BROWSER_MODE=tree");
		// Back in tree mode, the class picked in the index is shown expanded and selected.
		assertTrue(page, page.contains("<Class expanded=\"true\" label=\"Capacitors\" selected=\"true\""));
	}

	@Test
	public void contentAndSearchTypeChangeTheTreeAndShowResultsRedirects() throws Exception {
		HostSession s = findPage();
		s.get(BROWSER + "init");
		// Form 3002 switches the content type to supplier items.
		String page = s.get(BROWSER + "changecontenttype&SEARCH_FORM_OBJID=3002");
		assertTrue(page, page.contains("contentType=\"SUPPLIER_ITEM\""));
		page = s.get(BROWSER + "changesearchtype&searchtype=COMPANY");
		assertTrue(page, page.contains("startingclass=\"Organization\""));
		// The company search type offers only forms 3005 and 3006.
		assertEquals(page, Arrays.asList("3005", "3006"), all(page, "configObjID=\"(\\d+)\""));
		s.get(BROWSER + "changesearchtype&searchtype=ITEM");
		s.get(BROWSER + "showresults&SEARCH_FORM_OBJID=3001&CLS_LABEL=Resistors&SELECTED_RESULTS_CLASS_LABEL=Resistors");
		// showresults answers with a redirect instead of a page.
		assertEquals(302, s.status);
		// the results page it sends to shows the catalog rows of that category
		page = s.get("/component/CSMExResultsComponent?EVENT=BROWSE_ON_CLICK_VIEW&SEARCH_FORM_OBJID=3001"
			+ "&CLASS_NAME_BROWSE=Resistors&CLASS_NAME=Resistors");
		assertEquals(page, "301,302,303", ResultsTest.rows(page));
	}

	@Test
	public void companyBrowseListsTheCompaniesOfTheType() throws Exception {
		HostSession s = findPage();
		s.get(BROWSER + "init");
		s.get(BROWSER + "changesearchtype&searchtype=COMPANY");
		String browse = ResultsTest.RESULTS + "BROWSE_ON_CLICK_VIEW&CLASS_NAME_BROWSE=Organization&CLASS_NAME=Organization&SEARCH_FORM_OBJID=";
		String page = s.get(browse + "3005");
		assertEquals(page, "103,104,105,106", ResultsTest.rows(page));
		assertTrue(page, page.contains("<RelatedInfo root=\"true\" label=\"Companies\""));
		// After the content type moves to 3006, browsing that form lists a different set of
		// companies.
		s.get(BROWSER + "changecontenttype&SEARCH_FORM_OBJID=3006");
		assertEquals("107,109,110", ResultsTest.rows(s.get(browse + "3006")));
	}

	@Test
	public void companyResultsPageAndSortByName() throws Exception {
		HostSession s = findPage();
		s.get(BROWSER + "init");
		s.get(BROWSER + "changesearchtype&searchtype=COMPANY");
		String page = s.get(ResultsTest.RESULTS + "BROWSE_ON_CLICK_VIEW&CLASS_NAME_BROWSE=Organization&CLASS_NAME=Organization"
			+ "&SEARCH_FORM_OBJID=3005");
		// The results component has its own numeric state, which every later results request
		// carries.
		String state = "&STATE=" + all(page, "component=\"CSMExResultsComponent\" state=\"(\\d+)\"").get(0);
		// Four companies with a batch size of 2 give two pages.
		page = s.get(ResultsTest.RESULTS + "changebatchsize&BATCH_SIZE=2" + state);
		assertEquals(page, "103,104", ResultsTest.rows(page));
		assertTrue(page, page.contains("count=\"4\" batchsize=\"2\" currentpage=\"1\" pagecount=\"2\""));
		assertEquals("105,106", ResultsTest.rows(s.get(ResultsTest.RESULTS + "next" + state)));
		// by name descending: RollBear, Ohmtek, FastenRight, CapTech
		assertEquals("106,103", ResultsTest.rows(s.get(ResultsTest.RESULTS + "sortdescending&COLUMN_ALIAS=CDM_NAME" + state)));
		// next then shows 105 and 104, the last two names in that order.
		assertEquals("105,104", ResultsTest.rows(s.get(ResultsTest.RESULTS + "next" + state)));
	}
}
