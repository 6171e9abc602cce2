/*
 * Tests for the confirm page that follows check price, for the price details component and for the
 * pricing tab of item details, each run on a new HostSession. Each test reaches its page through
 * real requests: checkTwoItems for the confirm page, a plain login for price details, and an item
 * details logic call before the tab loads. The state id read from one response is sent back as
 * STATE in the next, so the requests within a test must run in the order written.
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

/** Check price confirm page, price details, and the pricing tab of item details. */
public class CheckPriceAndDetailsTest {

	/**
	 * %7C is the URL-encoded "|" that joins the invoking and the invoked component.
	 */
	private static final String ITEM_TAB = "/component/CSMPricingTabComponent?page=ItemDetailsPage"
		+ "&invokedComponent=ItemDetailsComponent%7CCSMPricingTabComponent";

	@Test
	public void confirmPageOffersThePriceTypesOfTheCatalogAndTheItemsLinks() throws Exception {
		HostSession s = new HostSession();
		String page = checkTwoItems(s);
		assertTrue(page, page.contains("<value name=\"cntItemsForcheckPrice\">2</value>"));
		// Everything from the options value onwards, so startsWith checks the head of the price
		// type list: list price, promotional price, then the all-prices entry.
		String options = page.substring(page.indexOf("CHECK_PRICE_ARRAY_OF_PRICE_OPTIONS"));
		assertTrue(page, options.startsWith("CHECK_PRICE_ARRAY_OF_PRICE_OPTIONS\">[listPrice, promoPrice, ALL_PRICES_"));
	}

	@Test
	public void unitPriceDetailsAndAnAlertOfThePage() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String details = "/component/PriceDetailsComponent?page=PriceDetailsPage&STATE=1";
		String page = s.get(details + "&EVENT=load&invokerPage=PriceResultsPage&BASEPRICE_OBJID=906"
			+ "&PRICE_TYPE_DD=listPrice&PRICING_METHOD_DD=unitPrice&PRICING_METHOD=Unit%20Price");
		// cols returns every matching column on the page, so get(0) reads the first row only.
		assertEquals(page, Arrays.asList("Unit Price", "1.40", "EUR"),
			Arrays.asList(cols(page, "priceMethod").get(0), cols(page, "computedPrice").get(0),
				cols(page, "currencyDisplayName").get(0)));
		// The same price row with basePrice as the type; the page is expected to report this type
		// instead of pricing it.
		page = s.get(details + "&EVENT=load&invokerPage=PriceResultsPage&BASEPRICE_OBJID=906"
			+ "&PRICE_TYPE_DD=basePrice&PRICING_METHOD_DD=unitPrice");
		assertTrue(page, page.contains("Invalid price type for overview"));
		// No STATE is sent. The alert is expected back inside the page's Alerts element.
		page = s.get(details + "&EVENT=addAlert&ALERT_MESSAGE=Enter%20a%20quantity&ALERT_TYPE=error");
		assertTrue(page, page.contains("<Alerts type=\"error\"><Alert>Enter a quantity</Alert>"));
	}

	@Test
	public void itemDetailsTabChangesPriceTypeAndShowsThePromotion() throws Exception {
		HostSession s = new HostSession();
		checkTwoItems(s);
		// SPEC-010 (results row 9): list price 3.20 EUR (row 910) with the promotion "Bearing week", 15 %
		s.get("/logic/module.itemdetails.ItemDetailsLogic/getItemDetails?CURRENT_SCREEN=2&ROWID=9&OBJID=310"
			+ "&BASE_CLASS=Manufacturer%20Item");
		String page = s.get(ITEM_TAB + "&EVENT=load");
		assertTrue(page, page.contains("<PriceType name=\"Promotional price\" value=\"promoPrice\">"));
		// The tab's state id from the loaded page. The following events send it back so they act
		// on the tab just loaded.
		String tab = ITEM_TAB + "&STATE=" + attr(page, "SessionInfo component=\"CSMPricingTabComponent\" state");

		page = s.get(tab + "&EVENT=changepricetype&PRICE_TYPE_VALUE=listPrice");
		assertEquals(page, Arrays.asList("3.20"), cols(page, "computedPrice"));
		page = s.get(tab + "&EVENT=showPromotion");
		// 3.20 less the 15 % promotion: 3.20 × 0.85 = 2.72.
		assertEquals(page, Arrays.asList("2.72"), cols(page, "computedPrice"));
		assertEquals(page, Arrays.asList("Bearing week"), cols(page, "promotionName"));
		// The promoted price still points at the list price row it was derived from.
		assertEquals(page, Arrays.asList("910"), cols(page, "basePriceObjId"));
	}
}
