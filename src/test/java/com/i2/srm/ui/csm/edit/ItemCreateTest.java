/*
 * Walks the create wizard step by step over a signed-in HostSession, where every request after
 * load carries the STATE id and the answer's stepId shows where the wizard stands. The first test
 * checks the refusals on the way (no company, no item id, an empty required spec description) and
 * confirms a refused finish writes no item, before a finish that writes a manufacturer item, its
 * spec and the link to its company. The second test runs the supplier wizard on an item id that
 * already exists without a link: the wizard adds only the link, and a second run is refused
 * because the link now exists.
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.count;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.query;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** The create wizard (MICreateComponent, SICreateComponent, ItemCreateEventHandler). */
public class ItemCreateTest {

	@Test
	public void wizardCreatesItemSpecAndMappingAfterTheMistakesItChecks() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get("/component/MICreateComponent?EVENT=load");
		String st = "&STATE=" + state(page);
		// A fresh wizard starts at step 1 with item type M.
		assertTrue(page, page.contains("<Steps itemType=\"M\" stepId=\"1\">"));
		page = s.get("/component/MICreateComponent?EVENT=donext&e_CDM_ITEM_ID=T-MI-NEW-1" + st);
		// donext checks for an attached company first, so a valid item id alone is refused.
		assertEquals("Attach a company first.", alert(page));
		// attachorg takes the company's object id and resends the item id so the field keeps its
		// value.
		page = s.get("/component/MICreateComponent?EVENT=attachorg&SELECTED_ORG=104&e_CDM_ITEM_ID=T-MI-NEW-1" + st);
		assertTrue(page, page.contains("organization=\"CapTech Components\""));
		assertEquals("Enter an item id.", alert(s.get("/component/MICreateComponent?EVENT=donext&e_CDM_ITEM_ID=" + st)));
		// With a company and an id, donext moves to step 2, and doprevious returns to step 1
		// without losing the company, since the finish below still links to 104.
		assertTrue(s.get("/component/MICreateComponent?EVENT=donext&e_CDM_ITEM_ID=T-MI-NEW-1" + st).contains("stepId=\"2\""));
		assertTrue(s.get("/component/MICreateComponent?EVENT=doprevious" + st).contains("stepId=\"1\""));
		s.get("/component/MICreateComponent?EVENT=donext&e_CDM_ITEM_ID=T-MI-NEW-1" + st);
		// The category chosen here is what the finished spec's CLASS_ID of 103 is checked against.
		s.get("/component/MICreateComponent?EVENT=applycategorybrowser&SELECTED_CLS_DB_NAME=CAT_RESISTORS" + st);
		page = s.get("/component/MICreateComponent?EVENT=dofinish" + st + "&"
			+ query("e_CDM_DESCRIPTION", "New resistor", "e_CDM_SPEC_NAME", "", "e_RES_RESISTANCE", "220"));
		assertEquals("Description is required", alert(page));
		// The refused finish leaves no item row behind.
		assertEquals(0, count("SELECT COUNT(*) FROM CDM_MANUFACTURER_ITEM WHERE CDM_ITEM_ID = ?", "T-MI-NEW-1"));
		page = s.get("/component/MICreateComponent?EVENT=dofinish" + st + "&"
			+ query("e_CDM_DESCRIPTION", "New resistor", "e_CDM_SPEC_NAME", "New resistor spec", "e_RES_RESISTANCE", "220"));
		// A successful finish lands on step 3.
		assertTrue(page, page.contains("stepId=\"3\""));
		Object item = value("SELECT OBJECT_ID FROM CDM_MANUFACTURER_ITEM WHERE CDM_ITEM_ID = ?", "T-MI-NEW-1");
		// Both item and spec get the company attached at step 1, 104, as creator.
		assertEquals(104L, value("SELECT CDM_CREATOR_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", item));
		assertEquals("M", value("SELECT CDM_ITEM_TYPE FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", item));
		Object spec = value("SELECT CDM_DEF_SPEC_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", item);
		assertEquals(103, value("SELECT CLASS_ID FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", spec));
		// The spec takes the item id as its CDM_SPEC_ID.
		assertEquals("T-MI-NEW-1", value("SELECT CDM_SPEC_ID FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", spec));
		assertEquals(104L, value("SELECT CDM_CREATOR_PTR FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", spec));
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_MI_TO_MFR_ORG WHERE CDM_MI_PTR = ? AND CDM_MANUFACTURER_PTR = 104", item));
	}

	@Test
	public void anExistingItemOnlyGetsTheMissingMapping() throws Exception {
		// Item 62201 exists with creator 109 but has no link row to company 109.
		insert("CDM_SUPPLIER_ITEM (OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_CREATOR_PTR)",
			62201L, 133, "T-SI-62201", "Supplier item without mapping", "S", 109L);
		HostSession s = new HostSession();
		s.login();
		String st = "&STATE=" + state(s.get("/component/SICreateComponent?EVENT=load"));
		s.get("/component/SICreateComponent?EVENT=attachorg&SELECTED_ORG=109&e_CDM_ITEM_ID=T-SI-62201" + st);
		String page = s.get("/component/SICreateComponent?EVENT=donext&e_CDM_ITEM_ID=T-SI-62201" + st);
		// For an existing item donext goes straight to step 3, skipping step 2.
		assertTrue(page, page.contains("stepId=\"3\""));
		// Still one item row, so the existing item was used instead of a new one.
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_SUPPLIER_ITEM WHERE CDM_ITEM_ID = ?", "T-SI-62201"));
		assertEquals(1, count("SELECT COUNT(*) FROM CDM_SI_TO_SUPP_ORG WHERE CDM_SI_PTR = ? AND CDM_SUPPLIER_PTR = 109", 62201L));
		// a second time the mapping exists
		st = "&STATE=" + state(s.get("/component/SICreateComponent?EVENT=load"));
		s.get("/component/SICreateComponent?EVENT=attachorg&SELECTED_ORG=109&e_CDM_ITEM_ID=T-SI-62201" + st);
		page = s.get("/component/SICreateComponent?EVENT=donext&e_CDM_ITEM_ID=T-SI-62201" + st);
		assertEquals("The item already exists for this company.", alert(page));
	}
}
