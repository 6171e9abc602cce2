/*
 * Drives the edit page logic and its item selector through a signed-in HostSession, sending
 * handleEvent requests with numeric EVENT_TYPE values and checking both the XML values answered
 * and the catalog rows. The class setup inserts spec 62801, manufacturer item 62802 and link row
 * 62803 joining that item to organization 104, and both tests edit spec 62801. Each test opens the
 * edit with a 3003 request carrying EDIT_OBJID before anything else, because the later requests
 * name no object and act on what the session's edit already holds.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The page-logic edit of a catalog entry (EditLogic) and the item selector it opens (ItemSelectorLogic). */
public class EditLogicTest {

	/**
	 * Prefix of every edit request; callers append the EVENT_TYPE value and any further
	 * parameters, so the string has to keep ending in '='.
	 */
	private static final String EDIT = "/logic/module.edit.EditLogic/handleEvent?EVENT_TYPE=";
	/**
	 * Ends in '?' rather than an EVENT_TYPE, so the first selector request can carry only
	 * CLASS_DBNAME, PARENT_URL and OBJECT_IDS.
	 */
	private static final String SELECTOR = "/logic/module.misc.ItemSelectorLogic/handleEvent?";

	@BeforeClass
	public static void rows() throws Exception {
		// Built before any insert, as every setup in these tests does; the instance itself is not
		// kept.
		new HostSession();
		insert("CDM_SUPPLEMENTAL_INFO (OBJECT_ID, CLASS_ID, CDM_SPEC_ID, CDM_SPEC_NAME)", 62801L, 104, "T-SPEC-62801", "Page edited spec");
		insert("CDM_MANUFACTURER_ITEM (OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_ITEM_TYPE, CDM_CREATOR_PTR)", 62802L, 132, "T-MI-62802", "M", 104L);
		// Link 62803 joins item 62802 to organization 104; it is the one link row the selector is
		// later left able to offer.
		insert("CDM_MI_TO_MFR_ORG (OBJECT_ID, CLASS_ID, CDM_MI_PTR, CDM_MANUFACTURER_PTR)", 62803L, 135, 62802L, 104L);
	}

	/** The selector's OBJECT_IDS (the objects it leaves out): every manufacturer item link but ours. */
	private static String othersThan62803() throws Exception {
		StringBuilder b = new StringBuilder();
		try (Connection c = H2Catalog.open(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT OBJECT_ID FROM CDM_MI_TO_MFR_ORG WHERE OBJECT_ID <> 62803")) {
			while (rs.next()) {
				// The separator goes only before the second and later ids, so ids 10 and 11 give
				// "10%7C11" (%7C is an encoded '|'), one id gives just that id, and no rows give
				// an empty string.
				b.append(b.length() == 0 ? "" : "%7C").append(rs.getLong(1));
			}
		}
		return b.toString();
	}

	@Test
	public void editPickAPointerAndSave() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// REDRAW_EDIT true in the answer shows the edit of spec 62801 was loaded and drawn.
		assertTrue(s.get(EDIT + "3003&page.EDIT_OBJID=62801&CURRENT_SCREEN=2").contains("<value name=\"REDRAW_EDIT\">true</value>"));
		String page = s.get(EDIT + "3002&SELECT_PTR_PROP=CDM_MFR_ITEM_TO_MFR_ORG_PTR&e_CDM_SPEC_NAME=Picked%20spec");
		// The answer must hand over to itemselector.jsp for the pointer's target class; the markup
		// escapes '&' as '&amp;', so the check includes it.
		assertTrue(page, page.contains("itemselector.jsp?") && page.contains("&amp;CLASS_DBNAME=CDM_MI_TO_MFR_ORG"));
		// PARENT_URL is URL-encoded (%3F and %3D are '?' and '='), and OBJECT_IDS lists every link
		// but 62803.
		s.get(SELECTOR + "CLASS_DBNAME=CDM_MI_TO_MFR_ORG&PARENT_URL=edit.jsp%3F_JASPER%3D1&OBJECT_IDS=" + othersThan62803());
		// o_0_62803=on ticks row 0, holding object 62803; the 3007 answer sends the browser back
		// to the edit, which then replays 3007.
		page = s.get(SELECTOR + "EVENT_TYPE=3007&o_0_62803=on");
		assertTrue(page, page.contains("<value name=\"REDIRECT_URL\">edit.jsp?_JASPER=1&amp;EVENT_TYPE=3007</value>"));
		// Replaying 3007 on the edit takes the picked pointer in and marks the edit modified
		// before anything is written.
		assertTrue(s.get(EDIT + "3007").contains("<value name=\"EDIT_MODIFIED\">ON</value>"));
		s.get(EDIT + "3001&e_CDM_SPEC_NAME=Picked%20spec");
		assertEquals("Picked spec", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62801"));
		// The 3001 request carried only the name, yet the pointer picked earlier in the session is
		// written with it.
		assertEquals(62803L, value("SELECT CDM_MFR_ITEM_TO_MFR_ORG_PTR FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62801"));
		// cancel goes back to the results the edit was opened from
		page = s.get(EDIT + "3004");
		assertTrue(page, page.contains("results.jsp?") && page.contains("&amp;RESTORE_LEVEL=0&amp;RESTORE=1"));
	}

	@Test
	public void aRequiredValueLeftEmptyOrEditingTurnedOffSavesNothing() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Read once, so both refused saves are compared with whatever name is stored when this
		// test starts.
		Object before = value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62801");
		s.get(EDIT + "3003&page.EDIT_OBJID=62801");
		s.get(EDIT + "3001&e_CDM_SPEC_NAME=");
		assertEquals(before, value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62801"));
		// the selector's cancel leaves the edit as it was
		s.get(EDIT + "3002&SELECT_PTR_PROP=CDM_MFR_ITEM_TO_MFR_ORG_PTR");
		s.get(SELECTOR + "CLASS_DBNAME=CDM_MI_TO_MFR_ORG&PARENT_URL=edit.jsp%3F_JASPER%3D1");
		// 3008 on the selector answers with a redirect that replays 3008 on the edit, which only
		// redraws it.
		assertTrue(s.get(SELECTOR + "EVENT_TYPE=3008").contains("edit.jsp?_JASPER=1&amp;EVENT_TYPE=3008"));
		assertTrue(s.get(EDIT + "3008").contains("<value name=\"REDRAW_EDIT\">true</value>"));
		// ENABLE_EDIT is a static flag shared by every session, so it is put back in finally; left
		// false, every later save in the run would be refused too.
		DiscoveryConstants.ENABLE_EDIT = false;
		try {
			s.get(EDIT + "3001&e_CDM_SPEC_NAME=Edit%20is%20off");
		} finally {
			DiscoveryConstants.ENABLE_EDIT = true;
		}
		assertEquals(before, value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62801"));
	}
}
