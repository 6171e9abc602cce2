/*
 * Tests the multi-item grid edit and the bulk update through a signed-in HostSession, reading
 * alerts and XML from the answers and checking the item and spec tables. Setup builds manufacturer
 * items 62610 and 62611 with specs 62600 and 62601, and supplier items 62630 and 62631 with specs
 * 62620 and 62621, each item's CDM_DEF_SPEC_PTR pointing at its own spec, plus supplier item 62632
 * whose spec 62622 has a different CLASS_ID. Fields named e_ carry new values and n_ asks for a
 * null; a dotted name such as CDM_DEF_SPEC_PTR.CDM_SPEC_NAME reaches the spec through the item's
 * pointer.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** Editing several items at once: the grid (CSMGroupEditComponent) and the bulk update (CSMBulkUpdateComponent). */
public class GroupEditTest {

	private static final String SPEC = "CDM_SUPPLEMENTAL_INFO (OBJECT_ID, CLASS_ID, CDM_SPEC_ID, CDM_SPEC_NAME)";
	/**
	 * The same column order serves both item tables; the sixth value is the spec pointer.
	 */
	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_DEF_SPEC_PTR, CDM_CREATOR_PTR)";

	@BeforeClass
	public static void items() throws Exception {
		new HostSession();
		// Two passes, i = 0 and 1; pass 1, for example, gives spec 62601 with id T-SPEC-62601 and
		// item 62611 pointing at it.
		for (long i = 0; i < 2; i++) {
			insert(SPEC, 62600L + i, 106, "T-SPEC-6260" + i, "Grid spec " + i);
			insert("CDM_MANUFACTURER_ITEM " + ITEM, 62610L + i, 132, "T-MI-6261" + i, "Grid item " + i, "M", 62600L + i, 105L);
			insert(SPEC, 62620L + i, 107, "T-SPEC-6262" + i, "Bulk spec " + i);
			insert("CDM_SUPPLIER_ITEM " + ITEM, 62630L + i, 133, "T-SI-6263" + i, "Bulk item " + i, "S", 62620L + i, 110L);
		}
		// Spec 62622 has CLASS_ID 106 while the bulk specs have 107, so item 62632 does not match
		// the bulk items.
		insert(SPEC, 62622L, 106, "T-SPEC-62622", "Spec of another category");
		insert("CDM_SUPPLIER_ITEM " + ITEM, 62632L, 133, "T-SI-62632", "Item of another category", "S", 62622L, 110L);
	}

	@Test
	public void gridSavesEachRowsItemAndSpecValues() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// ITEM_OBJIDS is a '|'-separated list, sent encoded as %7C; no alert means both items
		// loaded.
		String page = s.get("/component/CSMGroupEditComponent?EVENT=load&ITEM_TYPE=MI&ITEM_OBJIDS=62610%7C62611");
		assertEquals(null, alert(page));
		String st = "&STATE=" + state(page);
		// In the grid a field's suffix is its row: _0 is item 62610 and _1 is item 62611, so one
		// save changes row 0's description and row 1's spec name.
		page = s.get("/component/CSMGroupEditComponent?EVENT=save&e_CDM_DESCRIPTION_0=Grid%20item%20edited" + st
			+ "&e_CDM_DEF_SPEC_PTR.CDM_SPEC_NAME_1=Grid%20spec%20edited");
		assertEquals("Items saved.", alert(page));
		assertEquals("Grid item edited", value("SELECT CDM_DESCRIPTION FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = 62610"));
		// Row 1's description was not sent, so it keeps its setup value.
		assertEquals("Grid item 1", value("SELECT CDM_DESCRIPTION FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = 62611"));
		assertEquals("Grid spec edited", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62601"));
		// the spec's description is required: that row's spec is not saved and the row shows why
		page = s.get("/component/CSMGroupEditComponent?EVENT=save&e_CDM_DEF_SPEC_PTR.CDM_SPEC_NAME_0=" + st);
		assertTrue(page, page.contains("errmsg=\"Description is required\""));
		// Spec 62600 keeps its name, and the refusal is shown on the row as an errmsg attribute
		// rather than as an alert.
		assertEquals("Grid spec 0", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62600"));
	}

	@Test
	public void bulkUpdateWritesOneValueIntoEveryItemOrNullsIt() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Unlike the grid, bulk fields carry no row suffix: each value goes to every listed item.
		String st = "&STATE=" + state(s.get("/component/CSMBulkUpdateComponent?EVENT=load&ITEM_TYPE=SI&ITEM_OBJIDS=62630%7C62631"));
		String page = s.get("/component/CSMBulkUpdateComponent?EVENT=bulkupdate&e_CDM_DESCRIPTION=Same%20item" + st
			+ "&e_CDM_DEF_SPEC_PTR.CDM_SPEC_NAME=Same%20spec");
		assertEquals("Items updated.", alert(page));
		assertEquals("Same item", value("SELECT CDM_DESCRIPTION FROM CDM_SUPPLIER_ITEM WHERE OBJECT_ID = 62631"));
		// Both items' specs get the same name, each through its own item's spec pointer.
		assertEquals("Same spec", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62620"));
		assertEquals("Same spec", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62621"));
		// n_ with value 1 nulls the description on every listed item.
		s.get("/component/CSMBulkUpdateComponent?EVENT=bulkupdate&n_CDM_DESCRIPTION=1" + st);
		assertEquals(null, value("SELECT CDM_DESCRIPTION FROM CDM_SUPPLIER_ITEM WHERE OBJECT_ID = 62630"));
		// nulling the spec's required description fails and changes nothing
		page = s.get("/component/CSMBulkUpdateComponent?EVENT=bulkupdate&e_CDM_DESCRIPTION=Not%20kept&n_CDM_DEF_SPEC_PTR.CDM_SPEC_NAME=1" + st);
		assertTrue(page, page.contains("Item Specification: Description is required"));
		// The description sent with the failing null was not written: 62631 still holds null, so
		// one refused field stops the whole update.
		assertEquals(null, value("SELECT CDM_DESCRIPTION FROM CDM_SUPPLIER_ITEM WHERE OBJECT_ID = 62631"));
		assertEquals("Same spec", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = 62621"));
		// items of different categories are sent to the error page
		s.get("/component/CSMBulkUpdateComponent?EVENT=load&ITEM_TYPE=SI&ITEM_OBJIDS=62630%7C62632");
		// Only the status is checked: 302 shows the load answered with a redirect instead of the
		// bulk page.
		assertEquals(302, s.status);
	}
}
