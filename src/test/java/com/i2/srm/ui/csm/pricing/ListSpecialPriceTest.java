/*
 * Tests that adding a checked result to a list stores the base price of that result's own supplier
 * link. First an extra price row is inserted for the item's other link, so the pricing service has
 * more than one candidate. The test then creates a list, searches, checks the price of 20 pieces
 * of the first result, confirms, and adds that row to the new list with event 307. Finally it
 * reads the stored list element straight from the catalog.
 */
package com.i2.srm.ui.csm.pricing;

import static com.i2.srm.ui.csm.pricing.PricingTestSupport.attr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.srm.ui.csm.HostSession;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * Adding checked results to a list (event 307 after check price): the row's base price is the one SpecialPrice finds
 * for the row's own supplier link (List.addInternalRow, SpecialPrice.getDefaultPriceForSupItem).
 */
public class ListSpecialPriceTest {

	@Test
	public void aCheckedRowNamesThePriceOfItsOwnSupplierLink() throws Exception {
		// SPEC-008 (catalog row 308, links 458 / 558): list price row 908, 0.20 USD, of supplier link 558; this test's
		// own row 65601 is the manufacturer's price of link 458 (no supplier), which the pricing service also returns
		try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement("INSERT INTO CDM_BASE_PRICE (OBJECT_ID,"
			+ " CLASS_ID, MFR_OBJ_ID, SP_PRICE_TYPE, SP_PRICE_SUPER_TYPE, PRICE_METHOD, PRICE, CURRENCY, SP_EFF_START_DATE)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
			// Values follow the INSERT's column order: object id, class id, link id, price type,
			// super type, method, price, currency, start. setObject leaves the SQL type mapping to
			// the driver.
			Object[] row = {65601L, 151, 458L, "LIST_PRICE", "LIST", "Unit Price", 0.2, "USD", java.sql.Date.valueOf("2024-01-01")};
			for (int i = 0; i < row.length; i++) {
				ps.setObject(i + 1, row[i]);
			}
			ps.executeUpdate();
		}
		HostSession s = new HostSession();
		s.login();
		String lists = "/logic/module.lists.";
		// Event 306 creates a new list. The dialog is opened with INIT and CREATENEW before the
		// perform call that names it.
		s.get(lists + "ListDialogLogic/displayDialog?EVENT_TYPE=306&INIT=ON&CREATENEW=ON");
		s.get(lists + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=306&NEWLISTNAME=P12%20screws&NEWLISTTYPE=1");
		s.get("/component/CSMExSearchComponent?EVENT=load");
		String results = s.get("/component/CSMExResultsComponent?EVENT=load&SMART_SEARCH_TEXTFIELD=Machine%20screw");
		// The results page's state id is sent back so checkprice acts on the results just loaded.
		// qty_0_308 is the quantity for row 0, item 308.
		s.get("/component/CSMExResultsComponent?EVENT=checkprice&SELECTED_ROWS=0&qty_0_308=20&STATE="
			+ attr(results, "SessionInfo component=\"CSMExResultsComponent\" state"));
		s.get("/logic/module.pricing.CheckPriceConfirmItemsLogic/handleEvent?CURRENT_SCREEN=2");
		s.get(lists + "ListDialogLogic/displayDialog?INIT=ON&EVENT_TYPE=307&CURRENT_SCREEN=24&o_0_308=on");
		String page = s.get(lists + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=307&CURRENT_SCREEN=24&NEWLIST=P12%20screws");
		// An info value of 0 is the success result; the other outcomes put a message text here.
		assertTrue(page, page.contains("<value name=\"LIST_DIALOG_PERFORM_INFO\">0</value>"));
		Object list = HostSession.value("SELECT OBJECT_ID FROM CSM_LIST WHERE LIST_NAME = 'P12 screws'");
		// The element names supplier link 558, not link 458 of the inserted row. With it comes
		// price row 908 at 0.20, which is stored with four decimals.
		assertEquals("558", String.valueOf(HostSession.value("SELECT SISO_PTR FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", list)));
		assertEquals("908", String.valueOf(HostSession.value("SELECT BASE_PRICE_PTR FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", list)));
		assertEquals("0.2000", String.valueOf(HostSession.value("SELECT PRICE FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", list)));
	}
}
