/*
 * Tests the pricing tab of the price results page: loading it for two checked items, re-pricing at
 * new quantities, normalizing currency, rejecting bad quantities, a second check price, and the
 * events that redirect elsewhere. Each test starts from checkTwoItems and loads the tab with
 * per-model quantities QTY_0 and QTY_1. It then sends further events carrying the tab's STATE id
 * from the loaded page, so every event must follow the load. Expected prices follow the breaks in
 * the class comment: the 100-999 band takes 10 % off and the 1000 band takes 20 %.
 */
package com.i2.srm.ui.csm.pricing;

import static com.i2.srm.ui.csm.pricing.PricingTestSupport.attr;
import static com.i2.srm.ui.csm.pricing.PricingTestSupport.checkTwoItems;
import static com.i2.srm.ui.csm.pricing.PricingTestSupport.cols;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * The pricing tab on the price results page. Sample prices: row 901 (SPEC-001) 0.12 USD, row 904
 * (SPEC-004) 0.25 USD, both with breaks 1-99 0 %, 100-999 10 %, 1000- 20 %; 1 EUR = 1.1 USD.
 */
public class PricingTabTest {

	private static final String TAB = "/component/CSMPricingTabComponent?page=PriceResultsPage";

	@Test
	public void priceResultsOfTwoItemsFollowTheQuantityBreaksThroughSubtotalAndNormalizing() throws Exception {
		HostSession s = new HostSession();
		checkTwoItems(s);
		// Quantities 10 and 150 give 0.12 (first band, no discount) and 0.25 × 0.9 = 0.225.
		String page = s.get(TAB + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=10&QTY_1=150");
		assertEquals(page, "2", attr(page, "itemCount"));
		assertEquals(page, Arrays.asList("0.12", "0.225"), cols(page, "computedPrice"));
		assertEquals(page, "901", attr(page, "basePriceObjId"));
		// The last PriceTable on the page belongs to the second item, so its basePriceObjId is
		// read from that tail.
		assertEquals(page, "904", attr(page.substring(page.lastIndexOf("<PriceTable")), "basePriceObjId"));
		String tab = TAB + "&STATE=" + attr(page, "SessionInfo component=\"CSMPricingTabComponent\" state");

		// o_m_r_x ticks row r of model m, and qty_m_r sets that row's new quantity. 1000 gives
		// 0.12 × 0.8 = 0.096 and a subtotal of 96.00; 50 falls back to 0.25 and 12.50.
		page = s.get(tab + "&EVENT=subtotal&o_0_0_x=on&o_1_0_x=on&qty_0_0=1000&qty_1_0=50");
		assertEquals(page, "2", attr(page, "selectedItemCount"));
		assertEquals(page, Arrays.asList("0.096", "0.25"), cols(page, "computedPrice"));
		assertEquals(page, Arrays.asList("96.00", "12.50"), cols(page, "subTotal"));

		page = s.get(tab + "&EVENT=displaynormalizecurrency&o_0_0_x=on");
		assertTrue(page, page.contains("<NormalizeCurrency ischecked=\"true\">"));
		assertEquals(page, Arrays.asList("USD", "USD"), cols(page, "normalizedCurrency"));
		// The normalized values are the ones above divided by 1.1 and rounded to four places:
		// 0.096 / 1.1 = 0.0873, 96.00 / 1.1 = 87.2727, 12.50 / 1.1 = 11.3636.
		page = s.get(tab + "&EVENT=normalizeCurrencyChange&SELECTED_CURRENCY_OBJID=32");
		assertEquals(page, Arrays.asList("0.0873", "0.2273"), cols(page, "normalizedPrice"));
		assertEquals(page, Arrays.asList("87.2727", "11.3636"), cols(page, "normalizedSubTotal"));

		page = s.get(tab + "&EVENT=removenormalizecurrency");
		assertTrue(page, page.contains("<NormalizeCurrency ischecked=\"false\">"));
		// Removing the normalizing drops the normalized columns but keeps the subtotals of the
		// last subtotal event.
		assertTrue(page, cols(page, "normalizedPrice").isEmpty());
		assertEquals(page, Arrays.asList("96.00", "12.50"), cols(page, "subTotal"));
	}

	@Test
	public void aQuantityThatIsNoNumberIsReportedAndZeroPricesNothing() throws Exception {
		HostSession s = new HostSession();
		checkTwoItems(s);
		// Item 0's quantity is text, so it is reported and the item gets no price. Item 1 at
		// quantity 0 still shows its first-band price of 0.25.
		String page = s.get(TAB + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=ten&QTY_1=0");
		assertTrue(page, page.contains("Invalid order quantity ten"));
		assertEquals(page, Arrays.asList("0.25"), cols(page, "computedPrice"));
		String tab = TAB + "&STATE=" + attr(page, "SessionInfo component=\"CSMPricingTabComponent\" state");

		page = s.get(tab + "&EVENT=subtotal&o_1_0_x=on&qty_1_0=abc");
		// The subtotal event shows the number parse failure text, with its quotes escaped in the
		// XML.
		assertTrue(page, page.contains("For input string: &quot;abc&quot;"));
		page = s.get(tab + "&EVENT=subtotal&o_1_0_x=on&qty_1_0=0");
		// Quantity 0 gives a subtotal of 0.00, not an error.
		assertEquals(page, Arrays.asList("0.00"), cols(page, "subTotal"));
	}

	@Test
	public void aSecondCheckPricePricesOnlyItsOwnItem() throws Exception {
		HostSession s = new HostSession();
		checkTwoItems(s);
		s.get(TAB + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=10&QTY_1=150");
		// then SPEC-001 alone, 200 pieces (10 % off 0.12)
		String results = s.get("/component/CSMExResultsComponent?EVENT=load");
		// The reloaded results page supplies the state id that this checkprice event needs.
		s.get("/component/CSMExResultsComponent?EVENT=checkprice&SELECTED_ROWS=0&qty_0_301=200&STATE="
			+ attr(results, "SessionInfo component=\"CSMExResultsComponent\" state"));
		s.get("/logic/module.pricing.CheckPriceConfirmItemsLogic/handleEvent?CURRENT_SCREEN=2");
		s.get("/logic/module.lists.ListDialogLogic/displayDialog?INIT=ON&EVENT_TYPE=307&CURRENT_SCREEN=24&o_0_301=on");
		// Only one model is on the tab now. 200 pieces fall in the 10 % band: 0.12 × 0.9 = 0.108.
		String page = s.get(TAB + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=200");
		assertEquals(page, Arrays.asList("0.108"), cols(page, "computedPrice"));
	}

	@Test
	public void redirectsCarryTheStateAndTheSelectedPrice() throws Exception {
		HostSession s = new HostSession();
		checkTwoItems(s);
		String page = s.get(TAB + "&EVENT=load&CURRENT_SCREEN=24&SELECTED_PRICING_OPTION=listPrice&QTY_0=10&QTY_1=150");
		String state = attr(page, "SessionInfo component=\"CSMPricingTabComponent\" state");
		String tab = TAB + "&STATE=" + state;

		// The sort response is not read. The following noop shows whether the sort order was kept
		// in the tab's state.
		s.get(tab + "&EVENT=sort&SORT_TABLE_ID=1&SORT_ORDER=descending&SORT_COLUMN=computedPrice&SORT_COLUMN_TYPE=FLOAT");
		page = s.get(tab + "&EVENT=noop");
		assertEquals(page, "descending", attr(page.substring(page.lastIndexOf("<PriceTable")), "sortOrder"));

		// onpricingdetails answers with a 302, so the test then fetches the details page itself
		// with the same parameters and state.
		s.get(tab + "&EVENT=onpricingdetails&SELECTED_MODEL_ID=1&SELECTED_ROW_ID=0&SELECTED_BASEPRICE_OBJID=904"
			+ "&SELECTED_PRICE_TYPE_DD=listPrice&SELECTED_PRICING_METHOD_DD=qtyBasedPerOrder&SELECTED_PRICING_METHOD=Unit");
		assertEquals(302, s.status);
		page = s.get("/component/PriceDetailsComponent?page=PriceDetailsPage&EVENT=load&invokerPage=PriceResultsPage"
			+ "&BASEPRICE_OBJID=904&PRICE_TYPE_DD=listPrice&PRICING_METHOD_DD=qtyBasedPerOrder&PRICING_METHOD=Unit&STATE=" + state);
		assertEquals(page, "104", attr(page, "mfrOrgObjID"));
		// The details list all three breaks of row 904: 0.25, 0.25 × 0.9 = 0.225 and 0.25 × 0.8 =
		// 0.20.
		assertEquals(page, Arrays.asList("0.25", "0.225", "0.20"), cols(page, "computedPrice"));

		s.get(tab + "&EVENT=launchcompanydetails&SELECTED_ORG_OBJID=107&SELECTED_OBJID_TYPE=SI_TO_SUPP_ORG");
		assertEquals(302, s.status);
		// returnfromcheckprices empties the tab, so the next noop shows zero items.
		s.get(tab + "&EVENT=returnfromcheckprices");
		assertEquals(302, s.status);
		page = s.get(tab + "&EVENT=noop");
		assertEquals(page, "0", attr(page, "itemCount"));
	}
}
