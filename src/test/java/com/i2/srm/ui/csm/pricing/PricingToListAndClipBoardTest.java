/*
 * Tests that ticked rows of the pricing tab go to a list and to the clipboard. priceTab loads the
 * tab for the two checked items and returns its URL with the state id. Each action event on that
 * URL answers with a location naming the next page, and the test then requests that page itself,
 * in the order a browser would. List contents are checked in the catalog, and the clipboard
 * through its own page.
 */
package com.i2.srm.ui.csm.pricing;

import static com.i2.srm.ui.csm.pricing.PricingTestSupport.attr;
import static com.i2.srm.ui.csm.pricing.PricingTestSupport.checkTwoItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/**
 * The prices chosen on the pricing tab go on to a list (event 399: ListDialogLogic.displayDialogPricing,
 * ListDialogPerformLogic) and to the clipboard (event 3990: AddToClipBoard.addToClipBoardPricing).
 */
public class PricingToListAndClipBoardTest {

	private static final String LISTS = "/logic/module.lists.";

	/** Opens the price results of SPEC-001 (model 0, qty 10) and SPEC-004 (model 1, qty 150); returns the tab's URL. */
	private static String priceTab(HostSession s) throws Exception {
		checkTwoItems(s);
		String tab = "/component/CSMPricingTabComponent?page=PriceResultsPage";
		String page = s.get(tab + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=10&QTY_1=150");
		// The returned URL already carries STATE, so callers append only the event and its fields.
		return tab + "&STATE=" + attr(page, "SessionInfo component=\"CSMPricingTabComponent\" state");
	}

	@Test
	public void chosenPricesGoToAListWithTheScreensQuantitiesAndPricesOnceOnly() throws Exception {
		HostSession s = new HostSession();
		String tab = priceTab(s);
		s.get(LISTS + "ListDialogLogic/displayDialog?EVENT_TYPE=306&INIT=ON&CREATENEW=ON");
		s.get(LISTS + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=306&NEWLISTNAME=P10%20priced&NEWLISTTYPE=1");

		// re-priced on the screen for the new quantities (0.096 and 0.25), then added with them
		s.get(tab + "&EVENT=subtotal&o_0_0_x=on&o_1_0_x=on&qty_0_0=1000&qty_1_0=50");
		// Rows are ticked again with o_model_row_x. The list takes the quantities and prices of
		// the subtotal event just sent (1000 at 0.096, 50 at 0.25), not the load's 10 and 150.
		s.get(tab + "&EVENT=addpricingtolist&o_0_0_x=on&o_1_0_x=on");
		// The event answers with a location naming the list dummy page and event 399. The test
		// then requests the list dialog for pricing itself.
		assertTrue(s.location, s.location.contains("csm_pricing_listdummy.jsp") && s.location.contains("EVENT_TYPE=399"));
		String page = s.get(LISTS + "ListDialogLogic/displayDialogPricing");
		assertTrue(page, page.contains("objectId=\"301\"") && page.contains("objectId=\"304\""));
		page = s.get(LISTS + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=399&NEWLIST=P10%20priced");
		assertTrue(page, page.contains("<value name=\"LIST_DIALOG_PERFORM_INFO\">0</value>"));

		Object list = HostSession.value("SELECT OBJECT_ID FROM CSM_LIST WHERE LIST_NAME = 'P10 priced'");
		// Builds one text per list: link, supplier link, price row, quantity and price of each
		// element, ordered by element id so the first added comes first.
		String rows = "SELECT LISTAGG(MIMO_PTR || ' ' || SISO_PTR || ' ' || BASE_PRICE_PTR || ' ' || QUANTITY || ' ' || PRICE, ', ')"
			+ " WITHIN GROUP (ORDER BY OBJECT_ID) FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?";
		// Quantities and prices are stored with four decimals.
		assertEquals("451 551 901 1000.0000 0.0960, 454 554 904 50.0000 0.2500", HostSession.value(rows, list));

		// the same prices again: both rows are already on the list
		page = s.get(LISTS + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=399&NEWLIST=P10%20priced");
		assertTrue(page, page.contains("<value name=\"LIST_DIALOG_PERFORM_INFO\">The item is already in the list.</value>"));
		// The repeated perform adds no rows, so the count stays at the two first added.
		assertEquals("2", String.valueOf(HostSession.value("SELECT COUNT(*) FROM CSM_LIST_ELEMENT WHERE LIST_PTR = ?", list)));
		// nothing ticked: nothing is held for the list page, which says so
		s.get(tab + "&EVENT=addpricingtolist");
		page = s.get(LISTS + "ListDialogPerformLogic/displayPerform?EVENT_TYPE=399&NEWLIST=P10%20priced");
		assertTrue(page, page.contains("<value name=\"LIST_DIALOG_PERFORM_INFO\">Select at least one row.</value>"));
	}

	@Test
	public void chosenPricesGoToTheClipBoardAsTheirItems() throws Exception {
		HostSession s = new HostSession();
		String tab = priceTab(s);
		s.get(tab + "&EVENT=addpricingtoclipboard&o_0_0_x=on&o_1_0_x=on");
		assertTrue(s.location, s.location.contains("csm_pricing_addToClipBoard.jsp") && s.location.contains("EVENT_TYPE=3990"));
		String page = s.get("/logic/module.misc.AddToClipBoard/addToClipBoardPricing?EVENT_TYPE=3990");
		// The item ids arrive as an escaped query fragment, one OBJ_ID for each ticked row.
		assertTrue(page, page.contains("<value name=\"OBJ_ID\">&amp;OBJ_ID=301&amp;OBJ_ID=304</value>"));
		// the clipboard takes them and goes back from the pricing page, which is in the page history
		s.get("/component/CSMClipBoardComponent?EVENT=add&invokerPage=PriceResultsPage&OBJ_ID=301&OBJ_ID=304");
		// The clipboard add redirects back because the invoker page is in the page history.
		assertEquals(302, s.status);
		page = s.get("/component/CSMClipBoardComponent");
		assertTrue(page, page.contains("<ClipBoardItem obj_id=\"301\"") && page.contains("<ClipBoardItem obj_id=\"304\""));
	}
}
