/*
 * Each test first copies sample list 1011 under a new name, using dialog event 301 and then its
 * perform step, and displays the copy. It then posts event 308 with one row's box and quantity,
 * and reads the stored quantity and price back from CSM_LIST_ELEMENT. Working on a copy leaves the
 * sample list unchanged for other tests.
 */
package com.i2.srm.ui.csm.lists;

import static com.i2.srm.ui.csm.lists.ListTestSupport.column;
import static com.i2.srm.ui.csm.lists.ListTestSupport.listId;
import static com.i2.srm.ui.csm.lists.ListTestSupport.logic;
import static com.i2.srm.ui.csm.lists.ListTestSupport.pageValue;
import static com.i2.srm.ui.csm.lists.ListTestSupport.signIn;
import static com.i2.srm.ui.csm.lists.ListTestSupport.value;
import static org.junit.Assert.assertEquals;

import com.i2.srm.ui.csm.HostSession;

import java.util.List;

import org.junit.Test;

/** Saving list quantities (308) prices the rows again at their new quantity (CommonFunc.updatePrice). */
public class ListRepricingTest {

	@Test
	public void savingAQuantityPastABreakStoresTheBreaksPrice() throws Exception {
		HostSession s = signIn("admin");
		// The o_1011 box selects the list that the following 301 perform copies.
		logic(s, "ListDialogLogic/displayDialog", "EVENT_TYPE", "301", "INIT", "ON", "o_1011", "o_1011");
		logic(s, "ListDialogPerformLogic/displayPerform", "EVENT_TYPE", "301", "NEWLISTNAME", "P2 repriced");
		String id = listId("P2 repriced");
		// Ordering by OBJECT_ID makes index 0 and index 1 the first and second rows of the copy.
		List<String> rows = column("SELECT OBJECT_ID FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY OBJECT_ID", id);
		// Displaying the copy makes it the list that the 308 save acts on.
		logic(s, "ListLogic/displayResultTable", "myLists", id);
		// row 1: SPEC-004 (price row 904, 0.25 USD, 20 % off from 1000 pieces), stored at 0.25 for 100 pieces
		String page = logic(s, "ListDialogPerformLogic/displayPerform", "EVENT_TYPE", "308", "CURRENT_SCREEN", "3",
			"o_1_" + rows.get(1), "on", "qty_1_" + rows.get(1), "1000");
		// An info value of "0" reports that the save went through.
		assertEquals(page, "0", pageValue(page, "LIST_DIALOG_PERFORM_INFO"));
		assertEquals("1000.0000", value("SELECT QUANTITY FROM CSM_LIST_ELEMENT WHERE OBJECT_ID = ?", rows.get(1)));
		// At 1000 pieces the break applies: 0.25 less 20 % is 0.20.
		assertEquals("0.2000", value("SELECT PRICE FROM CSM_LIST_ELEMENT WHERE OBJECT_ID = ?", rows.get(1)));
		// an unselected row keeps its price
		assertEquals("0.1200", value("SELECT PRICE FROM CSM_LIST_ELEMENT WHERE OBJECT_ID = ?", rows.get(0)));
	}

	@Test
	public void aQuantityThePricingServiceRefusesIsSavedAndTheFailureShown() throws Exception {
		HostSession s = signIn("admin");
		logic(s, "ListDialogLogic/displayDialog", "EVENT_TYPE", "301", "INIT", "ON", "o_1011", "o_1011");
		logic(s, "ListDialogPerformLogic/displayPerform", "EVENT_TYPE", "301", "NEWLISTNAME", "P2 refused");
		String id = listId("P2 refused");
		List<String> rows = column("SELECT OBJECT_ID FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ? ORDER BY OBJECT_ID", id);
		logic(s, "ListLogic/displayResultTable", "myLists", id);
		// A negative quantity, which the pricing service refuses.
		String page = logic(s, "ListDialogPerformLogic/displayPerform", "EVENT_TYPE", "308", "CURRENT_SCREEN", "3",
			"o_1_" + rows.get(1), "on", "qty_1_" + rows.get(1), "-5");
		// The page joins the service's failure prefix and its reason with no space, and shows the
		// quantity parsed as -5.0.
		assertEquals(page, "The pricing service failed.Invalid order quantity -5.0", pageValue(page, "LIST_DIALOG_PERFORM_INFO"));
		assertEquals("0.0000", value("SELECT QUANTITY FROM CSM_LIST_ELEMENT WHERE OBJECT_ID = ?", rows.get(1)));
	}
}
