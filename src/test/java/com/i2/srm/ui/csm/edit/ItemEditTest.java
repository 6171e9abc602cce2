/*
 * Drives the manufacturer and internal item edit components through HostSession requests, then
 * checks both the returned page and the database rows. The class setup inserts one spec and item
 * for each test, so each test owns its item ids (62101, 62111, 62121, 62131) and the tests do not
 * depend on their order. Every test loads an item first, takes the STATE token from that page with
 * state(), and passes it on each later request so the component keeps working on the same edit
 * session. Form values travel as e_-prefixed parameters built by fields() or query().
 */
package com.i2.srm.ui.csm.edit;

import static com.i2.srm.ui.csm.HostSession.alert;
import static com.i2.srm.ui.csm.HostSession.value;
import static com.i2.srm.ui.csm.edit.EditTestSupport.insert;
import static com.i2.srm.ui.csm.edit.EditTestSupport.query;
import static com.i2.srm.ui.csm.edit.EditTestSupport.shown;
import static com.i2.srm.ui.csm.edit.EditTestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/** Editing an existing manufacturer and internal item (MIEditComponent, IIEditComponent, ItemEditEventHandler). */
public class ItemEditTest {

	/**
	 * Column list for a spec row with a resistance column; items point at these rows through
	 * CDM_DEF_SPEC_PTR.
	 */
	private static final String SPEC = "CDM_SUPPLEMENTAL_INFO (OBJECT_ID, CLASS_ID, CDM_SPEC_ID, CDM_SPEC_NAME, RES_RESISTANCE)";
	/**
	 * Only the column list is shared; the table name goes in front of it, so the same seven values
	 * fit both manufacturer and internal items.
	 */
	private static final String ITEM = "(OBJECT_ID, CLASS_ID, CDM_ITEM_ID, CDM_DESCRIPTION, CDM_ITEM_TYPE, CDM_DEF_SPEC_PTR, CDM_CREATOR_PTR)";

	@BeforeClass
	public static void items() throws Exception {
		// Constructed before any insert and then discarded, so only what the constructor does on
		// its own matters here.
		new HostSession();
		insert(SPEC, 62100L, 103, "T-SPEC-62100", "Test resistor", 1000);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62101L, 132, "T-MI-62101", "Test manufacturer item", "M", 62100L, 104L);
		insert(SPEC, 62110L, 103, "T-SPEC-62110", "Test internal resistor", 2200);
		insert("CDM_INTERNAL_ITEM " + ITEM, 62111L, 134, "T-II-62111", "Test internal item", "I", 62110L, 101L);
		insert("CDM_ITEM_TO_CONS_ORG (OBJECT_ID, CLASS_ID, CDM_ITEM_PTR, CDM_CONSUMER_PTR)", 62112L, 137, 62111L, 101L);
		// This is the spec the category test replaces; that test checks afterwards that its name
		// is still as inserted.
		insert(SPEC, 62120L, 103, "T-SPEC-62120", "Test spec to replace", 10);
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62121L, 132, "T-MI-62121", "Item changing category", "M", 62120L, 104L);
		// The capacitor spec has voltage and dielectric columns instead of resistance, and its
		// class id 104 is also the one the spec created by choosing the capacitor category gets.
		insert("CDM_SUPPLEMENTAL_INFO (OBJECT_ID, CLASS_ID, CDM_SPEC_ID, CDM_SPEC_NAME, CAP_VOLTAGE, CAP_DIELECTRIC)",
			62130L, 104, "T-SPEC-62130", "Test capacitor", 50, "CERAMIC");
		insert("CDM_MANUFACTURER_ITEM " + ITEM, 62131L, 132, "T-MI-62131", "Capacitor picking values", "M", 62130L, 104L);
	}

	/**
	 * Item type is always "M", and creator is the last argument but goes third in the query. For
	 * example, fields("Edited item", "62100", "Edited resistor", "1500", "104") sends
	 * e_CDM_DEF_SPEC_PTR=62100, e_CDM_CREATOR_PTR=104 and e_RES_RESISTANCE=1500.
	 */
	private static String fields(String description, String spec, String specName, String resistance, String creator) {
		return query("e_CDM_DESCRIPTION", description, "e_CDM_ITEM_TYPE", "M", "e_CDM_DEF_SPEC_PTR", spec,
			"e_CDM_CREATOR_PTR", creator, "e_CDM_SPEC_NAME", specName, "e_RES_RESISTANCE", resistance);
	}

	@Test
	public void saveAfterTabChangeAndItemSelectorChangesItemAndSpecRows() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get("/component/MIEditComponent?EVENT=load&ITEM_OBJID=62101");
		assertEquals("Test manufacturer item", shown(page, "CDM_DESCRIPTION"));
		assertEquals("1000", shown(page, "RES_RESISTANCE"));
		String st = state(page);
		// Changing tab sends the edited fields along, so the edits are kept in the state instead
		// of being dropped when the other tab is drawn.
		page = s.get("/component/MIEditComponent?EVENT=tabchanged&TABID=2&STATE=" + st + "&"
			+ fields("Edited item", "62100", "Edited resistor", "1500", "104"));
		assertTrue(page, page.contains("<Tabs tabId=\"2\""));
		// Going back to tab 1 sends no fields, which is why every later request posts them all
		// again.
		s.get("/component/MIEditComponent?EVENT=tabchanged&TABID=1&STATE=" + st);
		// The item selector draws no page of its own but redirects. s.location holds the target,
		// and its query part is reused to fetch the selector page.
		s.get("/component/MIEditComponent?EVENT=loaditemselector&POINTER_ALIAS=CDM_CREATOR_PTR&CLS_NAME=CDM_ORGANIZATION&STATE="
			+ st + "&" + fields("Edited item", "62100", "Edited resistor", "1500", "104"));
		assertTrue(s.location, s.location.contains("page=PointedItemSelectorPage&EVENT=init&CLS_NAME=CDM_ORGANIZATION"));
		// the selector page lists the organizations to choose from
		page = s.get("/component/PointedItemSelectorPage?" + s.location.substring(s.location.indexOf('?') + 1));
		// Organization 103 has to be listed because it is the one picked next.
		assertTrue(page, page.contains("<Row obj_id=\"103\"") && page.contains("<Row obj_id=\"67010\""));
		// The posted fields still carry creator 104, yet the page shows 103, so the applied
		// selection wins over the posted field.
		page = s.get("/component/MIEditComponent?EVENT=applyitemselector&POINTER_ALIAS=CDM_CREATOR_PTR&SELECTED_ITEM_OBJID=103&STATE="
			+ st + "&" + fields("Edited item", "62100", "Edited resistor", "1500", "104"));
		assertEquals("103", shown(page, "CDM_CREATOR_PTR"));
		page = s.get("/component/MIEditComponent?EVENT=save&STATE=" + st + "&"
			+ fields("Edited item", "62100", "Edited resistor", "1500", "103"));
		assertEquals(page, "Item saved.", alert(page));
		assertEquals("Edited item", value("SELECT CDM_DESCRIPTION FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", 62101L));
		assertEquals(103L, value("SELECT CDM_CREATOR_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", 62101L));
		assertEquals(62100L, value("SELECT CDM_DEF_SPEC_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", 62101L));
		// Spec values are written into spec row 62100 itself, because the spec pointer stays
		// 62100.
		assertEquals("Edited resistor", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", 62100L));
		// compareTo is used because BigDecimal.equals also compares scale, so 1500 and 1500.00
		// would differ.
		assertEquals(0, new BigDecimal("1500").compareTo(
			(BigDecimal) value("SELECT RES_RESISTANCE FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", 62100L)));
	}

	@Test
	public void aValidValuePickedOnItsPageIsSavedAndThePropertyInfoPageShowsAProperty() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String st = state(s.get("/component/MIEditComponent?EVENT=load&ITEM_OBJID=62131"));
		// The property is named by SELECTED_PROP. The valid values page fetched next must offer
		// TANTALUM, while the stored spec holds CERAMIC.
		s.get("/component/MIEditComponent?EVENT=loadvalidvalues&SELECTED_PROP=CAP_DIELECTRIC&STATE=" + st);
		String page = s.follow("EditValidValuesPage");
		assertTrue(page, page.contains("<ValidValue value=\"TANTALUM\">TANTALUM</ValidValue>"));
		// The apply runs on the same STATE, which is how the pick reaches the edit page fetched
		// next.
		s.get("/component/EditValidValuesPage?EVENT=apply&SELECTED_VALUE=TANTALUM&STATE=" + st);
		page = s.follow("MIEditComponent");
		assertEquals("TANTALUM", shown(page, "CAP_DIELECTRIC"));
		// The dielectric field is filled from the page just shown, so the save proves the picked
		// value went through the form.
		page = s.get("/component/MIEditComponent?EVENT=save&STATE=" + st + "&" + query("e_CDM_DESCRIPTION", "Capacitor picking values",
			"e_CDM_ITEM_TYPE", "M", "e_CDM_DEF_SPEC_PTR", "62130", "e_CDM_CREATOR_PTR", "104", "e_CDM_SPEC_NAME", "Test capacitor",
			"e_CAP_VOLTAGE", "50", "e_CAP_DIELECTRIC", shown(page, "CAP_DIELECTRIC")));
		assertEquals(page, "Item saved.", alert(page));
		assertEquals("TANTALUM", value("SELECT CAP_DIELECTRIC FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", 62130L));
		s.get("/component/MIEditComponent?EVENT=loadpropertyinfo&SELECTED_PROP=CAP_VOLTAGE&STATE=" + st);
		page = s.follow("PropertyInfoPage");
		assertTrue(page, page.contains("alias=\"CAP_VOLTAGE\"") && page.contains("unit=\"V\"") && page.contains(">Rated Voltage<"));
	}

	@Test
	public void emptyRequiredSpecNameOrTextInANumberChangesNothing() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// ORG_OBJID selects the header row: 62112 is the row linking item 62111 to organization
		// 101.
		String page = s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=62111&ORG_OBJID=101");
		assertTrue(page, page.contains("<EditHeader><XDItem obj_id=\"62112\""));
		String st = state(page);
		// The empty third argument is the spec name; the alert reports it under the label
		// Description.
		page = s.get("/component/IIEditComponent?EVENT=save&STATE=" + st + "&"
			+ fields("Not saved", "62110", "", "2200", "101"));
		assertEquals("Description is required", alert(page));
		page = s.get("/component/IIEditComponent?EVENT=save&STATE=" + st + "&"
			+ fields("Not saved either", "62110", "Test internal resistor", "a lot", "101"));
		assertEquals("Resistance:: The value a lot is not a valid number", alert(page));
		// Neither rejected save may change the item row or its spec row.
		assertEquals("Test internal item", value("SELECT CDM_DESCRIPTION FROM CDM_INTERNAL_ITEM WHERE OBJECT_ID = ?", 62111L));
		assertEquals("Test internal resistor", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", 62110L));
		// an organization the item has no header row for
		assertTrue(s.get("/component/IIEditComponent?EVENT=load&ITEM_OBJID=62111&ORG_OBJID=102").contains("The item header is missing."));
	}

	@Test
	public void newCategoryAndClearedPointerAreSavedAsANewSpecAndNoCreator() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The saves below still post spec pointer 62120, yet the item ends up on a different spec
		// row.
		String st = state(s.get("/component/MIEditComponent?EVENT=load&ITEM_OBJID=62121"));
		// After switching to Capacitors, the form takes capacitor fields such as CAP_VOLTAGE
		// instead of RES_RESISTANCE.
		String page = s.get("/component/MIEditComponent?EVENT=applycategorybrowser&SELECTED_CLS_DB_NAME=CAT_CAPACITORS&STATE="
			+ st + "&" + fields("Item changing category", "62120", "Test spec to replace", "10", "104"));
		assertTrue(page, page.contains("<Category currentClass=\"Capacitors\">"));
		// The page shows 0 although 104 is still posted, so clearing overrides the posted pointer.
		page = s.get("/component/MIEditComponent?EVENT=clearpointer&POINTER_ALIAS=CDM_CREATOR_PTR&STATE=" + st + "&"
			+ query("e_CDM_DESCRIPTION", "Now a capacitor", "e_CDM_ITEM_TYPE", "M", "e_CDM_DEF_SPEC_PTR", "62120",
				"e_CDM_CREATOR_PTR", "104", "e_CDM_SPEC_NAME", "New capacitor spec", "e_CAP_VOLTAGE", "16"));
		assertEquals("0", shown(page, "CDM_CREATOR_PTR"));
		// A creator of 0 is stored as NULL, as checked below.
		page = s.get("/component/MIEditComponent?EVENT=save&STATE=" + st + "&"
			+ query("e_CDM_DESCRIPTION", "Now a capacitor", "e_CDM_ITEM_TYPE", "M", "e_CDM_DEF_SPEC_PTR", "62120",
				"e_CDM_CREATOR_PTR", "0", "e_CDM_SPEC_NAME", "New capacitor spec", "e_CAP_VOLTAGE", "16"));
		assertEquals(page, "Item saved.", alert(page));
		Object spec = value("SELECT CDM_DEF_SPEC_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", 62121L);
		assertNotEquals(62120L, spec);
		assertEquals(104, value("SELECT CLASS_ID FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", spec));
		// a new spec takes the item's id as its id
		assertEquals("T-MI-62121", value("SELECT CDM_SPEC_ID FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", spec));
		assertEquals(null, value("SELECT CDM_CREATOR_PTR FROM CDM_MANUFACTURER_ITEM WHERE OBJECT_ID = ?", 62121L));
		// The old spec keeps its name; the new spec name went only to the new row.
		assertEquals("Test spec to replace", value("SELECT CDM_SPEC_NAME FROM CDM_SUPPLEMENTAL_INFO WHERE OBJECT_ID = ?", 62120L));
	}
}
