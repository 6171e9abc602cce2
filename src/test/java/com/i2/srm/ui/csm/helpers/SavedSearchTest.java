/*
 * Saves, shows, renames, copies, shares and deletes saved searches as the sample user buyer, and
 * loads saved searches back into the results to compare their rows. New names end with
 * System.nanoTime, so repeated runs never meet a name saved before. idOf reads an id from the
 * saved-search list by the shown name, which carries the item type in parentheses. A second
 * session signed in as admin checks what a search shared with Administrators makes visible to a
 * member of that group.
 */
package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Saved searches (SavePatternLogic, PatternUserGroup) and loading one into the results, for the sample user buyer. */
public class SavedSearchTest {

	private static final String LOGIC = "/logic/module.savesearch.SavePatternLogic/";
	private static final String LOAD_SAMPLE = "/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=1131";

	/**
	 * Signs in as buyer rather than through login(), so the searches saved here belong to buyer.
	 */
	private static HostSession buyer() throws Exception {
		HostSession s = new HostSession();
		s.get("/login?user=buyer&password=buyer&dblabel=CATALOG");
		return s;
	}

	/** The object id the list of saved searches gives the entry shown as this text. */
	private static String idOf(String list, String shown) {
		// Quoting the fixed part makes the CDATA brackets literal; the id is the digits starting
		// the Value right after that Name. A missing entry gives null, which callers assert on.
		Matcher m = Pattern.compile(Pattern.quote("<![CDATA[" + shown + "]]></Name><Value><![CDATA[") + "(\\d+)").matcher(list);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Names hold spaces and a percent sign, so they are URL-encoded as UTF-8 before going into a
	 * query.
	 */
	private static String enc(String text) throws Exception {
		return URLEncoder.encode(text, "UTF-8");
	}

	@Test
	public void searchIsLoadedSavedShownRenamedAndDeleted() throws Exception {
		HostSession s = buyer();
		// the sample saved search (admin's, shared with Buyers): Mfr Part Number RC* on Resistors
		String results = s.get(LOAD_SAMPLE);
		assertEquals(results, 3, results.split("<Row ", -1).length - 1);
		assertTrue(results, results.contains("RC0603FR-0710K") && results.contains("RC1206FR-07100R"));
		assertFalse(results, results.contains("CC0603KRX7R104"));

		s.get(LOGIC + "drawPatternPage?CURRENT_SCREEN=2");
		String name = "Buyer RC " + System.nanoTime();
		// Saves the search of the current results, drawn for the results screen just before.
		s.get(LOGIC + "savePattern?PatternName=" + enc(name));
		assertEquals(200, s.status);
		String list = s.get(LOGIC + "getPattern,getPatternNamesForUser");
		// The list shows each name with the item type appended in parentheses, which the lookup
		// must include.
		String id = idOf(list, name + " (Manufacturer items)");
		assertTrue(list, id != null);

		// Opens the saved search by its id and checks its class, its item type and the stored RC*
		// condition.
		String shown = s.get(LOGIC + "getPatternFromDatabase?select2=" + id);
		assertTrue(shown, shown.contains("<![CDATA[Resistors]]>") && shown.contains("<![CDATA[Manufacturer Items]]>"));
		assertTrue(shown, shown.contains("<![CDATA[Mfr Part Number]]></Name><Value><![CDATA[RC*]]>"));

		// Event 2101 renames the search chosen in select2 to newSavePattern; the id stays the
		// same.
		s.get(LOGIC + "loadPatterns,handleEvent?EVENT_TYPE=2101&select2=" + id + "&newSavePattern=" + enc(name + " renamed"));
		list = s.get(LOGIC + "getPattern");
		assertEquals(list, id, idOf(list, name + " renamed (Manufacturer items)"));

		// with no saved search chosen, rename and delete change none (admin's sample one stays)
		s.get(LOGIC + "loadPatterns,handleEvent?EVENT_TYPE=2101&newSavePattern=x");
		s.get(LOGIC + "loadPatterns,handleEvent?EVENT_TYPE=2102");
		assertEquals("1131", idOf(s.get(LOGIC + "getPattern"), "Resistors RC series (Manufacturer items)"));

		// Event 2102 with a chosen id deletes that search and answers the delete page.
		String deleted = s.get(LOGIC + "loadPatterns,handleEvent?EVENT_TYPE=2102&select2=" + id);
		assertTrue(deleted, deleted.contains("Delete saved search"));
		list = s.get(LOGIC + "getPattern");
		assertFalse(list, list.contains(name));
	}

	/** The sample catalog rows (below 60000) of a results page. */
	private static String rows(String page) {
		// Same filter as ResultsTest.rows: a comma goes before every kept id but the first.
		StringBuilder ids = new StringBuilder();
		for (Matcher m = Pattern.compile("<Row obj_id=\"(\\d+)\"").matcher(page); m.find();) {
			if (Long.parseLong(m.group(1)) < 60000) {
				ids.append(ids.length() > 0 ? "," : "").append(m.group(1));
			}
		}
		return ids.toString();
	}

	/** Saves the current results under a new name and answers the saved search's id. */
	private static String save(HostSession s, String name) throws Exception {
		// Draws the save page for the results screen, saves under the name, and answers the id by
		// the name with its item-type suffix, or null when nothing was saved.
		s.get(LOGIC + "drawPatternPage?CURRENT_SCREEN=2");
		s.get(LOGIC + "savePattern?PatternName=" + enc(name));
		return idOf(s.get(LOGIC + "getPattern"), name + " (Manufacturer items)");
	}

	@Test
	public void keywordAndCategorySearchesComeBackWithTheSameRows() throws Exception {
		HostSession s = buyer();
		s.get("/component/CSMExSearchComponent?EVENT=load");
		assertEquals("304,305,306", rows(s.get("/component/CSMExResultsComponent?EVENT=load&SMART_SEARCH_TEXTFIELD=Capacitor")));
		String keyword = save(s, "Buyer caps " + System.nanoTime());
		// a class attribute of a category: resistors of 1 % tolerance
		s.get("/component/CSMExSearchComponent?EVENT=ADVANCE_CLICK&ADV_CLICK=YES");
		s.get("/component/CSMExSearchComponent?EVENT=categorychange&CURRENT_CLASS_NAME=Resistors");
		assertEquals("301,303", rows(s.get("/component/CSMExResultsComponent?EVENT=load&s_RES_TOLERANCE=1")));
		String tolerance = save(s, "Buyer 1% " + System.nanoTime());

		// Loading each saved search gives back the rows it found when it was saved.
		assertEquals("304,305,306", rows(s.get("/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=" + keyword)));
		assertEquals("301,303", rows(s.get("/component/CSMExResultsComponent?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=" + tolerance)));
	}

	@Test
	public void searchesAreSharedWithAGroupAndAnEmptyNameSavesNothing() throws Exception {
		HostSession s = buyer();
		s.get(LOAD_SAMPLE);
		s.get(LOGIC + "drawPatternPage?CURRENT_SCREEN=2");
		String before = s.get(LOGIC + "getPattern,getPatternNamesForUser");
		// An empty name saves nothing: the list is unchanged.
		s.get(LOGIC + "savePattern?PatternName=");
		assertEquals(before, s.get(LOGIC + "getPattern,getPatternNamesForUser"));

		// saved and shared with the group Administrators (by its name), then copied (not shared)
		String name = "Buyer shared " + System.nanoTime();
		// USER_GROUPS here names the group by its name.
		s.get(LOGIC + "savePattern?PatternName=" + enc(name) + "&USER_GROUPS=Administrators");
		String id = idOf(s.get(LOGIC + "getPattern"), name + " (Manufacturer items)");
		// Event 2104 copies the chosen search under a new name, giving a new id.
		s.get(LOGIC + "loadPatterns,handleEvent?EVENT_TYPE=2104&select2=" + id + "&newSavePattern=" + enc(name + " copy"));
		String copyId = idOf(s.get(LOGIC + "getPattern"), name + " copy (Manufacturer items)");
		assertTrue(copyId != null && !copyId.equals(id));

		// admin, in Administrators, sees the shared one among the searches shared with him, not the copy
		HostSession admin = new HostSession();
		admin.login();
		String adminList = admin.get(LOGIC + "getPattern");
		assertEquals(adminList, id, idOf(adminList, name + " (Manufacturer items)"));
		// The shared search appears after the heading for searches shared with admin.
		assertTrue(adminList, adminList.indexOf("Searches shared with me") < adminList.indexOf(name));
		assertEquals(null, idOf(adminList, name + " copy (Manufacturer items)"));

		// the copy shared with Buyers (group row 22) from the group dialog: it lists Buyers by name, valued by its row
		s.get("/logic/module.savesearch.PatternUserGroup/display?OBJ_ID=" + copyId);
		// Event 2105 sets the groups of the search opened in the group dialog; here USER_GROUPS is
		// the group's row id, not its name.
		s.get(LOGIC + "handleEvent?EVENT_TYPE=2105&USER_GROUPS=22");
		String shared = s.get("/logic/module.savesearch.PatternUserGroup/display?OBJ_ID=" + copyId);
		// Only the part of the dialog from RIGHTSELECT_BOX_XML onward is checked for the group
		// entry.
		shared = shared.substring(shared.indexOf("RIGHTSELECT_BOX_XML"));
		assertTrue(shared, shared.contains("<Name><![CDATA[Buyers]]></Name><Value><![CDATA[22]]></Value>"));
		// then shared with Administrators (group row 21) instead: admin sees it too
		s.get(LOGIC + "handleEvent?EVENT_TYPE=2105&USER_GROUPS=21");
		adminList = admin.get(LOGIC + "getPattern");
		// After the new share, admin's list shows the copy under its same id.
		assertEquals(adminList, copyId, idOf(adminList, name + " copy (Manufacturer items)"));
	}
}
