/*
 * Fetches the common button bar from drawButton and parses its escaped HTML into "label -> action"
 * strings, checking which buttons appear for the screen the session is on. The screen comes from
 * the pages visited before the call, such as the results, the list manager, the list details, or
 * the start page of an integration request, or it is passed as page.CURRENT_SCREEN_ID. A session
 * with no results gets no bar at all.
 */
package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.integration.CatalogRequestTest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The common button bar (CommonButtonLogic.drawButton) of the results (screen 2), list details (3) and list manager (4). */
public class ButtonBarTest {

	/**
	 * Called with no parameters, or with page.CURRENT_SCREEN_ID naming the screen.
	 */
	private static final String DRAW = "/logic/module.misc.CommonButtonLogic/drawButton";

	/** The buttons of the bar as "label -> action". */
	private static List<String> buttons(String page) {
		// The bar arrives entity-escaped inside the page, so the pattern matches the &quot; and
		// &amp;nbsp; forms; group 1 is the HREF and group 2 the label between the spaces.
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile("HREF=&quot;(.*?)&quot;&gt;&amp;nbsp;&amp;nbsp;(.*?)&amp;nbsp;").matcher(page);
		while (m.find()) {
			// Escaped apostrophes in either form become plain quotes, so an action reads as
			// editClicked('3009','true');.
			found.add(m.group(2) + " -> " + m.group(1).replace("&amp;#39;", "'").replace("&#39;", "'"));
		}
		return found;
	}

	@Test
	public void resultsBarFollowsTheResults() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// before any results (not on the results screen) there is no button bar
		assertFalse(s.get(DRAW).contains("COMMON_BUTTONS_ARRAY_LIST"));
		// Loading saved search 1131 puts the session on the results screen, with rows for the bar
		// to act on.
		s.get("/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=1131");
		// 3 manufacturer items of the internal catalog: compare, check prices, create/edit/duplicate needing a selection
		List<String> bar = buttons(s.get(DRAW));
		assertTrue(bar.toString(), bar.contains("Compare -> JavaScript:CompareClicked();") && bar.contains("Check prices -> JavaScript:checkPrices();"));
		assertTrue(bar.toString(), bar.contains("Create -> JavaScript:editClicked('3009','true');")
			&& bar.contains("Edit -> JavaScript:editClicked('3003','true');"));
	}

	@Test
	public void listPagesShowTheirOwnBarsAfterAPlainSignIn() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Visits the list manager first so the session has list data; the bar request then names
		// screen 4 itself.
		s.get("/logic/module.lists.ListManagerLogic/displayResultTable");
		List<String> bar = buttons(s.get(DRAW + "?page.CURRENT_SCREEN_ID=4"));
		assertTrue(bar.toString(), bar.contains("Rename -> JavaScript:showListDialog(303);") && bar.contains("Create new -> JavaScript:showListDialog(306);"));
		// Opens list 1012's details, then asks for the bar of screen 3.
		s.get("/logic/module.lists.ListLogic/displayResultTable?myLists=1012");
		bar = buttons(s.get(DRAW + "?page.CURRENT_SCREEN_ID=3"));
		assertTrue(bar.toString(), bar.contains("Add to list -> JavaScript:addToList(312);") && bar.contains("Compare -> JavaScript:CompareClicked();"));
	}

	@Test
	public void listBarsOfAnIntegrationStartOnTheListPages() throws Exception {
		// started on the details of admin's list 'Lab passives' (1011, three parts): screen 3
		HostSession s = new HostSession();
		// Starts the session through a catalog request of application PROC1 instead of a login;
		// the start page named in the request decides which list page IntegrationInit opens.
		CatalogRequestTest.post(s, "PROC1", "CREATE", "proc1-secret", "<StartPage><ListDetails><ListName>Lab passives</ListName></ListDetails></StartPage>");
		assertTrue(s.get("/component/IntegrationInit").contains("listdetails.jsp"));
		s.get("/logic/module.lists.ListLogic/displayResultTable?myLists=1011");
		List<String> bar = buttons(s.get(DRAW));
		assertTrue(bar.toString(), bar.contains("Remove -> JavaScript:showListDialog(310);") && bar.contains("Add to list -> JavaScript:addToList(312);"));
		assertTrue(bar.toString(), bar.contains("Compare -> JavaScript:CompareClicked();"));

		// a list name that does not exist starts on the list manager: screen 4
		s = new HostSession();
		// A fresh session is needed here, as the earlier one already sits on the list details.
		CatalogRequestTest.post(s, "PROC1", "CREATE", "proc1-secret", "<StartPage><ListDetails><ListName>No such list</ListName></ListDetails></StartPage>");
		assertTrue(s.get("/component/IntegrationInit").contains("listmanager.jsp"));
		bar = buttons(s.get(DRAW));
		assertTrue(bar.toString(), bar.contains("Rename -> JavaScript:showListDialog(303);") && bar.contains("Create new -> JavaScript:showListDialog(306);"));
		// The list manager's bar has no Compare action.
		assertFalse(bar.toString(), bar.toString().contains("CompareClicked"));
	}
}
