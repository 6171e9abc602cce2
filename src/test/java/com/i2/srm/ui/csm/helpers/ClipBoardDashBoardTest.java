/*
 * Checks the clipboard, the dashboard and shortcut launching, and the integration header through
 * HTTP requests on a HostSession. AddToClipBoard turns ticked result rows, or the item of the
 * details page, into an OBJ_ID query string, and CSMClipBoardComponent adds those ids once each.
 * Dashboard launches answer redirects that are replayed against the component they name. The
 * integration header shows a return link only for a catalog request that names one, a logout link
 * for a request without one, and neither after a plain login.
 */
package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.integration.CatalogRequestTest;

import org.junit.Test;

/** Add to clipboard (AddToClipBoard, CSMClipBoardComponent), dashboard and shortcuts launch, integration header. */
public class ClipBoardDashBoardTest {

	@Test
	public void selectedResultsGoToTheClipBoardOnce() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Loading saved search 1131 gives the results the checkbox names below refer to.
		s.get("/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=1131");
		// rows 0 and 2 of the results are the catalog rows 301 and 303
		String page = s.get("/logic/module.misc.AddToClipBoard/addToClipBoard?o_0_301=on&o_2_303=on");
		assertTrue(page, page.contains("<value name=\"OBJ_ID\">&amp;OBJ_ID=301&amp;OBJ_ID=303</value>"));

		// With invokerPage set to the results page, the add answers the clipboard's page listing
		// the added items.
		page = s.get("/component/CSMClipBoardComponent?EVENT=add&invokerPage=CSMExResultsPage&OBJ_ID=301&OBJ_ID=303");
		assertTrue(page, page.contains("obj_id=\"301\"") && page.contains("obj_id=\"303\"") && page.contains("class=\"Resistors\""));
		// from another page: objects already there or named twice are added once, and the browser goes back with an alert
		s.get("/component/CSMClipBoardComponent?page=HomePage");
		s.get("/component/CSMClipBoardComponent?EVENT=add&invokerPage=HomePage&OBJ_ID=303&OBJ_ID=304&OBJ_ID=304");
		// From HomePage the add answers a redirect back with the alert, not a page.
		assertEquals(302, s.status);
		assertTrue(s.location, s.location.contains("alert=Added to the clipboard."));
		page = s.get("/component/CSMClipBoardComponent");
		// Counts items by splitting on the tag; the -1 limit keeps a trailing empty piece, so
		// pieces minus one equals the number of tags: 301, 303 and 304 once each make 3.
		assertEquals(page, 3, page.split("<ClipBoardItem ", -1).length - 1);
		// 304 is appended at index 2, after 301 and 303.
		assertTrue(page, page.contains("<ClipBoardItem obj_id=\"304\" index=\"2\" class=\"Capacitors\">"));
	}

	@Test
	public void detailsPageClipBoardTakesItsItemAndTheResultsTheirsAgain() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get("/component/CSMExSearchComponent?EVENT=load");
		String page = s.get("/component/CSMExResultsComponent?EVENT=load&SMART_SEARCH_TEXTFIELD=Capacitor");
		// The results state id is kept so the session can come back to these rows after visiting
		// the details.
		String st = HostSession.attr(page, "SessionInfo component=\"CSMExResultsComponent\" state");
		// the details of 306: its manufacturer item 406
		s.get("/logic/module.itemdetails.ItemDetailsLogic/getItemDetails?CURRENT_SCREEN=2&ROWID=2&OBJID=306&BASE_CLASS=MI");
		// CURRENT_SCREEN=7 with no ticked rows takes the item of the details page last shown.
		page = s.get("/logic/module.misc.AddToClipBoard/addToClipBoard?CURRENT_SCREEN=7");
		assertTrue(page, page.contains("<value name=\"OBJ_ID\">&amp;OBJ_ID=406</value>"));
		// back on the results, the ticked rows
		s.get("/component/CSMExResultsComponent?EVENT=refresh&STATE=" + st);
		// After the refresh, row indexes count from the first row of these results, so o_0_304 is
		// the first row.
		page = s.get("/logic/module.misc.AddToClipBoard/addToClipBoard?o_0_304=on&o_1_305=on");
		assertTrue(page, page.contains("<value name=\"OBJ_ID\">&amp;OBJ_ID=304&amp;OBJ_ID=305</value>"));
	}

	@Test
	public void shortcutsLaunchTheCatalogSearchOrTheClass() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get("/component/CSMDashBoardComponent?EVENT=load&page=HomePage");
		assertTrue(page, page.contains("label=\"Resistors\"") && page.contains("label=\"Bearings\""));
		// item 1 carries the catalog content type MANUFACTURER_ITEM: the catalog's results page for that shortcut
		s.get("/component/CSMDashBoardComponent?EVENT=launch&OBJ_ID=1");
		// Launching a dashboard item answers a redirect rather than a page.
		assertEquals(302, s.status);
		assertTrue(s.location, s.location.contains("page=CSMExResultsPage")
			&& s.location.endsWith("&DBFOLDER_NAME=My+Shortcuts&DBITEM_NAME=Resistors&CONTENT_TYPE=MANUFACTURER_ITEM"));
		// followed, the results run the shortcut's saved search (tolerance 1 %): the resistors 301 and 303
		page = s.get("/component/CSMExResultsComponent?" + s.location.substring(s.location.indexOf('?') + 1));
		assertTrue(page, page.contains("obj_id=\"301\"") && page.contains("obj_id=\"303\"") && !page.contains("obj_id=\"302\""));
		// item 2 has no catalog content type: the framework opens its class, the bearings 310-312
		s.get("/component/CSMDashBoardComponent?EVENT=launch&OBJ_ID=2");
		assertTrue(s.location, s.location.contains("page=ResultsComponent&") && s.location.endsWith("CLS_NAME=CAT_BEARINGS"));
		// Likewise follows item 2's redirect to the framework's ResultsComponent; exactly three
		// rows are shown.
		page = s.get("/component/ResultsComponent?" + s.location.substring(s.location.indexOf('?') + 1));
		assertEquals(page, 3, page.split("<Row ", -1).length - 1);
		assertTrue(page, page.contains("<Row obj_id=\"310\"") && page.contains("<Row obj_id=\"312\""));
		s.get("/component/CSMShortcutsComponent?EVENT=load&page=HomePage");
		// a folder opens nothing
		s.get("/component/CSMShortcutsComponent?EVENT=launch&OBJ_ID=0");
		// A folder answers a plain page (200) rather than a redirect.
		assertEquals(200, s.status);
	}

	@Test
	public void integrationHeaderShowsTheReturnLinkOnlyForACatalogRequest() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// A plain login carries no catalog request, so the header has neither a return nor a
		// logout link.
		String page = s.get("/component/IntHeaderComponent");
		assertEquals(page, 200, s.status);
		assertFalse(page, page.contains("returnurl") || page.contains("logouturl"));

		// a catalog request of the application Procurement / PROC1 that names a return URL
		s = new HostSession();
		CatalogRequestTest.post(s, "PROC1", "CREATE", "proc1-secret", "<StartPage><CategoryBrowser><CategoryName>Fasteners"
			+ "</CategoryName></CategoryBrowser></StartPage><ReturnURL><URL>http://127.0.0.1/back</URL></ReturnURL>");
		page = s.get("/component/IntHeaderComponent");
		// The return link ends with OPERATION=CANCEL.
		assertTrue(page, page.contains("<returnurl>") && page.contains("&amp;OPERATION=CANCEL</returnurl>"));
		assertTrue(page, page.contains("<appname>Procurement</appname>"));

		// one without: the logout link
		s = new HostSession();
		CatalogRequestTest.post(s, "PROC1", "CREATE", "proc1-secret", "<StartPage><CategoryBrowser><CategoryName>Fasteners"
			+ "</CategoryName></CategoryBrowser></StartPage>");
		page = s.get("/component/IntHeaderComponent");
		assertTrue(page, page.contains("logout.jsp") && !page.contains("returnurl"));
	}
}
