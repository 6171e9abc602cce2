/*
 * Checks the link rows behind the relation tabs: supplier items and alternates of a manufacturer
 * item, and accessories of a supplier item. Each tab is loaded first, and its STATE is joined with
 * ITEM_OBJID into a string sent on every attach, save or detach of that tab. The two tests use
 * different items on MItoSIComponent (62401 and 62405), so neither test's row counts depend on the
 * other.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.attr;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** The item relation tabs (MItoSIComponent, MIAltComponent, SIAccComponent on EditMappingEventHandler). */
public class RelationTabsTest {

	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_CREATOR_PTR)";

	@BeforeClass
	public static void items() throws Exception {
		new HostSession();
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62401L, 132, "T-MI-62401", "Relations of a maker item", "M", 106L);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62405L, 132, "T-MI-62405", "Alternate maker item", "M", 106L);
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62402L, 133, "T-SI-62402", "First supplier item", "S", 110L);
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62403L, 133, "T-SI-62403", "Second supplier item", "S", 110L);
	}

	@Test
	public void attachSaveAndDetachChangeTheLinkRows() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String st = "&ITEM_OBJID=62401&STATE=" + state(s.get("/component/MItoSIComponent?EVENT=load&ITEM_OBJID=62401"));
		// %7C is the URL encoding of "|", which separates the two ids, so both links are made in
		// one request and the alert counts 2.
		String page = s.get("/component/MItoSIComponent?EVENT=attach&OBJ_IDS=62402%7C62403" + st);
		assertEquals("2 Item added.", alert(page));
		Object link = value("SELECT OBJECT_ID FROM CDM_MI_TO_SI WHERE CDM_MI_PTR = 62401 AND CDM_SI_PTR = 62402");
		// Detach is given the row_id of the row whose obj_id is the 62402 link, so only the 62403
		// link should remain.
		page = s.get("/component/MItoSIComponent?EVENT=dodetach&SELECTED_ROWS=" + attr(page, "<Row obj_id=\"" + link + "\" row_id") + st);
		assertEquals("1 Removed.", alert(page));
		assertEquals(62403L, value("SELECT CDM_SI_PTR FROM CDM_MI_TO_SI WHERE CDM_MI_PTR = 62401"));

		st = "&ITEM_OBJID=62401&STATE=" + state(s.get("/component/MIAltComponent?EVENT=load&ITEM_OBJID=62401"));
		s.get("/component/MIAltComponent?EVENT=attach&OBJ_IDS=62405" + st);
		// A new alternate gets the type Functional Equivalent until a save changes it.
		assertEquals("Functional Equivalent", value("SELECT CDM_ALT_TYPE FROM CDM_MRA WHERE CDM_MFR_ITEM_PTR = 62401 AND CDM_ALTERNATE_PTR = 62405"));
		page = s.get("/component/MIAltComponent?EVENT=dosave&SELECTED_ROWS=0&e_CDM_ALT_TYPE_0=DOWNGRADE" + st);
		assertEquals("1 Saved.", alert(page));
		assertEquals("DOWNGRADE", value("SELECT CDM_ALT_TYPE FROM CDM_MRA WHERE CDM_MFR_ITEM_PTR = 62401"));

		// A fresh load gives a new STATE, this time for the supplier item.
		st = "&ITEM_OBJID=62402&STATE=" + state(s.get("/component/SIAccComponent?EVENT=load&ITEM_OBJID=62402"));
		s.get("/component/SIAccComponent?EVENT=attach&OBJ_IDS=62403" + st);
		assertEquals(62403L, value("SELECT CDM_ACCESSORY_PTR FROM CDM_ACCESSORY WHERE CDM_SUPP_ITEM_PTR = 62402"));
	}

	@Test
	public void attachingAnObjectThatDoesNotExistIsRefused() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String st = "&ITEM_OBJID=62405&STATE=" + state(s.get("/component/MItoSIComponent?EVENT=load&ITEM_OBJID=62405"));
		// The refusal names the class and the missing id, and no link row is written.
		String page = s.get("/component/MItoSIComponent?EVENT=attach&OBJ_IDS=62999" + st);
		assertEquals("The item could not be added.", alert(page));
		assertTrue(page, page.contains("no Supplier Item has the object id 62999"));
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_MI_TO_SI WHERE CDM_MI_PTR = 62405"));
	}
}
