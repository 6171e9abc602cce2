/*
 * Checks the item details logic modules (details, alternates, accessories, alternate sites,
 * attachments and notes) through sessions that ItemDetailsPages has already pointed at one item.
 * Logic methods are chained with commas in one path, such as "getItemDetails,drawMSIInfo", and
 * value() reads a named value from the answer. Each test opens its own session, and the notes test
 * also saves notes on item 61021.
 */
package com.i2.srm.ui.csm.itemdetails;

import static com.i2.srm.ui.csm.itemdetails.ItemDetailsPages.LOGIC;
import static com.i2.srm.ui.csm.itemdetails.ItemDetailsPages.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Job 1: the item details page logic, its tabs, alternates, alternate sites, attachments and notes. */
public class ItemDetailsLogicTest {

	@Test
	public void manufacturerItemPageDrawsItsTabsFromTheCatalog() throws Exception {
		// This session has already opened manufacturer item 401, so the logic calls below need no
		// item id.
		HostSession s = ItemDetailsPages.manufacturerItem("401");
		// the page names its tab ids; tab 1 of a manufacturer item lists its supplier items (501)
		String page = s.get(LOGIC + "getItemDetails,drawMSIInfo?SUPP_TAB=1&page.SI=1&page.II=2");
		// RECORD_FOUND "Y" means the supplier tab found rows for the item.
		assertEquals(page, "Y", value(page, "RECORD_FOUND"));
		// 401 has one manufacturer recommended alternate (402)
		page = s.get(LOGIC + "drawAlternatesTab?SELECT_ALTERNATES=Manufacturer%20recommended");
		assertEquals(page, "Y", value(page, "RECORD_FOUND"));
		// The attachment rows name the stored file in URL and show its title in the page.
		page = s.get("/logic/module.itemdetails.AttachmentsLogic/getAttachments,createTableRows");
		assertEquals(page, "rc0603-datasheet.txt", value(page, "URL"));
		assertTrue(page, page.contains("RC0603 datasheet"));
		// internal items mapped to 401: 601 and 613, in this order
		page = s.get("/logic/module.itemdetails.AlternateSiteLogic/drawPage");
		// The alternate site page reports screen 34.
		assertEquals("34", value(page, "CURRENT_SCREEN"));
		String rows = value(page, "SUPPLIER_DATA");
		// The closing '<' keeps ">R-10K-0603<" from matching the OLD name. Requiring a positive
		// index for the first name and a smaller one than the OLD name's checks that both appear
		// in this order.
		assertTrue(page, rows.indexOf(">R-10K-0603<") > 0 && rows.indexOf(">R-10K-0603<") < rows.indexOf(">R-10K-0603-OLD<"));
	}

	@Test
	public void manufacturerItemOpenedFromTheResultsListsItsAlternate() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get("/component/CSMExSearchComponent?EVENT=load");
		s.get("/component/CSMExResultsComponent?EVENT=load&SMART_SEARCH_TEXTFIELD=Resistor");
		// row 0 is 401, whose manufacturer recommended alternate is 402
		String page = s.get(LOGIC + "getItemDetails,drawAlternatesTab?CURRENT_SCREEN=2&ROWID=0&BASE_CLASS=MI"
			+ "&SELECT_ALTERNATES=Manufacturer%20recommended");
		// Opened through results row 0 of a smart search, the item is found by row and base class
		// and not by object id.
		assertEquals(page, "Y", value(page, "RECORD_FOUND"));
	}

	@Test
	public void internalItemListsItsManufacturerItemsOnArrival() throws Exception {
		// R-10K-0603 (601) is made as 401; no view is asked for, so the configured default view shows
		String page = ItemDetailsPages.internalItemOf("401", 0).get(LOGIC + "getItemDetails,drawMSIInfo?SUPP_TAB=1&page.MI=1");
		// No view parameter is sent, so rows found here come from the default view.
		assertEquals(page, "Y", value(page, "RECORD_FOUND"));
	}

	@Test
	public void supplierItemPageListsAccessoriesAndManufacturerItems() throws Exception {
		HostSession s = ItemDetailsPages.supplierItemOf("407", 0);
		String page = s.get(LOGIC + "drawAccessoryTable");
		assertEquals(page, "Y", value(page, "RECORD_FOUND"));
		page = s.get("/logic/module.itemdetails.AlternateLogic/drawPage");
		assertEquals("55", value(page, "CURRENT_SCREEN"));
		assertTrue(page, value(page, "SUPPLIER_DATA").contains(">HB-M6-20-ZN<"));
		// a supplier item without accessories draws no table
		page = ItemDetailsPages.supplierItemOf("401", 0).get(LOGIC + "drawAccessoryTable");
		// With no accessories, RECORD_FOUND is absent from the answer (value() gives null) rather
		// than "N".
		assertNull(page, value(page, "RECORD_FOUND"));
	}

	@Test
	public void rowsOfTheChangeInternalListOpenTheirOwnItems() throws Exception {
		// The second argument picks the row of the change internal list: row 1 opens the OLD item
		// and row 0 the current one.
		String page = ItemDetailsPages.internalItemOf("401", 1).get("/component/ItemDetailsComponent?EVENT=load");
		assertTrue(page, page.contains("value=\"R-10K-0603-OLD\""));
		page = ItemDetailsPages.internalItemOf("401", 0).get("/component/ItemDetailsComponent?EVENT=load");
		assertTrue(page, page.contains("value=\"R-10K-0603\""));
	}

	@Test
	public void savedNoteIsListedFirst() throws Exception {
		HostSession s = ItemDetailsPages.manufacturerItem("61021");
		// SAVE_CLICKED=Y saves the note text with its type before the rows are drawn in the same
		// call.
		String page = s.get("/logic/module.itemdetails.AttachmentsLogic/getNotes,createNotesTableRows"
			+ "?SAVE_CLICKED=Y&NOTE_TYPE=Quality&textfield=Drive%20unit%20checked");
		String rows = value(page, "NOTE_TABLE_ROWS");
		assertTrue(page, rows.contains("Drive unit checked"));
		page = s.get("/logic/module.itemdetails.AttachmentsLogic/getNotes,createNotesTableRows"
			+ "?SAVE_CLICKED=Y&NOTE_TYPE=General&textfield=Second%20check");
		rows = value(page, "NOTE_TABLE_ROWS");
		// The later note comes before the earlier one in the drawn rows.
		assertTrue(page, rows.indexOf("Second check") < rows.indexOf("Drive unit checked"));
	}

	@Test
	public void unknownItemFailsTheItemDetailsLogic() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Unknown object id 999999: the logic call fails with HTTP 500.
		s.get(LOGIC + "getItemDetails?FROM_ED_ITEM_DETAIL=true&BASE_CLASS=MI&CURRENT_SCREEN=7&OBJID=999999");
		assertEquals(500, s.status);
	}

	@Test
	public void unknownItemGivesNoHeader() throws Exception {
		HostSession s = ItemDetailsPages.manufacturerItem("999999");
		String page = s.get("/component/ItemDetailsComponent?EVENT=load");
		assertEquals(500, s.status);
		// The failed page must not carry the header block of an item.
		assertTrue(page, !page.contains("HeaderItemInfo"));
	}
}
