/*
 * Tests the supplier pages. SupplierLogic methods are called by object id and their named page
 * values are checked for the company's address, notes and trading partners. The alternate supplier
 * page is drawn for the item that internalItemOf shows. The reference supplier details component
 * is loaded and its tab changed under one component state. Unknown ids give a server error on the
 * logic path and an empty header on the component path.
 */
package com.i2.srm.ui.csm.itemdetails;

import static com.i2.srm.ui.csm.itemdetails.ItemDetailsPages.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Job 5: supplier details (SupplierLogic tabs) and the reference supplier details component. */
public class SupplierDetailsTest {

	/**
	 * The logic method name is appended after the trailing comma, followed by its query string.
	 */
	private static final String SUPPLIER = "/logic/module.supplier.SupplierLogic/setSupplierInfo,";

	@Test
	public void supplierTabsShowTheCompanysRows() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(SUPPLIER + "onAddressTabSelection?OBJID=107");
		assertTrue(page, value(page, "ORG_ADD_HTML").contains("<Cell name=\"Street\">500 Distribution Dr</Cell>"));
		page = s.get(SUPPLIER + "onNotesTabSelection?OBJID=107");
		assertTrue(page, value(page, "ORG_NOTES_HTML").contains("Preferred distributor for passive components"));
		// Acme's trading partners: manufacturers by default, suppliers with PARTNER=1
		page = s.get(SUPPLIER + "getPartners?OBJID=101");
		assertTrue(page, value(page, "PARTNER_HTML").contains(">Ohmtek Electronics<") && !page.contains("Global Parts Supply"));
		page = s.get(SUPPLIER + "getPartners?OBJID=101&PARTNER=1");
		assertTrue(page, value(page, "PARTNER_HTML").contains(">Global Parts Supply<") && !page.contains("Ohmtek"));
		// An organization id with no record makes getSupplierHeader answer with HTTP status 500.
		s.get(SUPPLIER + "getSupplierHeader?OBJID=999999");
		assertEquals(500, s.status);
	}

	@Test
	public void changeSupplierListsTheSupplierItemsOfTheShownItem() throws Exception {
		// R-10K-0603 (601) is bought as GPS-R10K-0603 (501) only
		HostSession s = ItemDetailsPages.internalItemOf("401", 0);
		// Drawing from screen 7 reports screen 9 as the current screen in the page.
		String page = s.get("/logic/module.supplier.AlternateSupplierLogic/drawPage?CURRENT_SCREEN=7");
		assertEquals("9", value(page, "CURRENT_SCREEN"));
		String rows = value(page, "SUPPLIER_DATA");
		// Splitting into exactly two pieces means the supplier table holds a single row.
		assertTrue(page, rows.contains(">GPS-R10K-0603<") && rows.split("<Row ").length == 2);
		// RESTORE=1 gives back the same supplier rows without any screen being passed.
		page = s.get("/logic/module.supplier.AlternateSupplierLogic/drawPage?RESTORE=1");
		assertEquals(rows, value(page, "SUPPLIER_DATA"));
	}

	@Test
	public void referenceSupplierComponentLoadsAndChangesTab() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String base = "/component/EDSupplierDetailsComponent?BASE_CLASS=Manufacturer%20-%20VIP&invokerPage=ItemDetails";
		String page = s.get(base + "&EVENT=load&ORG_OBJID=61041");
		assertTrue(page, page.contains("OrgName=\"Ohmtek Electronics Inc.\""));
		assertTrue(page, page.contains("<XDProperty label=\"Manufacturer Code\" value=\"OHMTEK-REF\""));
		// The tab change and the refresh both reuse this state. The refresh keeps tab 4 active, so
		// the tab choice lives in the state.
		String state = ItemDetailsPages.state(page, "EDSupplierDetailsComponent");
		page = s.get(base + "&EVENT=tabchanged&TABID=4&PARTNERS=Suppliers&STATE=" + state);
		assertTrue(page, page.contains("tabID=\"4\" ActiveTabID=\"4\" selected=\"yes\" tabName=\"Trading partners\" Partners=\"Suppliers\""));
		page = s.get(base + "&EVENT=refresh&STATE=" + state);
		assertTrue(page, page.contains("ActiveTabID=\"4\""));
		page = s.get(base + "&EVENT=load&ORG_OBJID=424242");
		// For an unknown organization the name is rendered as the text "null" and no items are
		// listed.
		assertTrue(page, page.contains("OrgName=\"null\"") && !page.contains("<XDItem>"));
	}
}
