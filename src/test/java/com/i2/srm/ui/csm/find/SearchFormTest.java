/*
 * Checks what the search form component renders for a signed-in session: the keyword form with its
 * item configs, the advanced form with its fields, and how entered values and the chosen category
 * carry over between requests. Each test opens its own HostSession, so the form state it relies on
 * is built up only by that test's earlier events in the same session.
 */
package com.i2.srm.ui.csm.find;

import static com.i2.srm.ui.csm.find.CategoryBrowserTest.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.Arrays;

import org.junit.Test;

/** The search form component of the find page: keyword (smart) and advanced search forms. */
public class SearchFormTest {

	/**
	 * Prefix of search form requests; ResultsTest also uses it to prepare the form before it runs
	 * results.
	 */
	static final String SEARCH = "/component/CSMExSearchComponent?EVENT=";

	@Test
	public void keywordFormOffersTheItemConfigsAndKeepsTheText() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(SEARCH + "load&SMART_SEARCH_TEXTFIELD=Capacitor");
		assertTrue(page, page.contains("<SmartSearch "));
		assertTrue(page, page.contains("ssInputValue=\"Capacitor\""));
		// The keyword form lists exactly these three configs, in this order.
		assertEquals(page, Arrays.asList("3001", "3002", "3003"), all(page, "configObjID=\"(\\d+)\""));
		// an empty text field keeps the keyword searched before
		page = s.get(SEARCH + "load&SMART_SEARCH_TEXTFIELD=");
		assertTrue(page, page.contains("ssInputValue=\"Capacitor\""));
	}

	@Test
	public void advancedFormShowsTheFieldsOfTheConfigAndKeepsTheValues() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(SEARCH + "load");
		String page = s.get(SEARCH + "ADVANCE_CLICK&ADV_CLICK=YES");
		assertTrue(page, page.contains("<AdvancedSearch "));
		// The advanced form offers its own three configs, different from the keyword form's.
		assertEquals(page, Arrays.asList("3007", "3008", "3009"), all(page, "configObjID=\"(\\d+)\""));
		assertTrue(page, page.contains("searchField=\"s_CDM_SPEC_NAME\""));
		assertTrue(page, page.contains("searchField=\"b_CDM_MFR_ITEM_TO_MFR_ORG_PTR.CDM_MANUFACTURER_PTR.CDM_IS_MANUFACTURER\""));

		// Asking for the other columns keeps the typed Cap* value on the CDM_SPEC_NAME field.
		page = s.get(SEARCH + "OTHER_COL_DISP_CLICK&OTHER_COLS=YES&s_CDM_SPEC_NAME=Cap*");
		assertTrue(page, page.contains("isDisplayOtherProps=\"YES\""));
		assertTrue(page, page.contains("propValue=\"Cap*\" columngrp=\"1\" dbname=\"CDM_SPEC_NAME\""));

		// The configuration name is URL-encoded; the page then marks that view type as selected.
		page = s.get(SEARCH + "SEARCHABLE_FIELD_CHANGE&SEL_CONFIG=Item%20Specification");
		assertTrue(page, page.contains("<Option viewTypeName=\"Item Specification\" selected=\"true\""));

		page = s.get(SEARCH + "categorychange&CURRENT_CLASS_NAME=Resistors");
		assertTrue(page, page.contains("subClassName=\"Resistors\" StartingClassName=\"Catalog\""));
		// an unknown class name leaves the category as it is
		page = s.get(SEARCH + "categorychange&CURRENT_CLASS_NAME=No%20such%20class");
		assertTrue(page, page.contains("subClassName=\"Resistors\""));
	}

	@Test
	public void otherFieldsOfTheAdvancedFormAreTheCategorysAttributes() throws Exception {
		HostSession s = new HostSession();
		s.login();
		s.get(SEARCH + "load");
		s.get(SEARCH + "ADVANCE_CLICK&ADV_CLICK=YES");
		// The category is changed before the other columns are asked for; they then list exactly
		// the Resistors attributes, in this order.
		s.get(SEARCH + "categorychange&CURRENT_CLASS_NAME=Resistors");
		String page = s.get(SEARCH + "OTHER_COL_DISP_CLICK&OTHER_COLS=YES");
		assertEquals(page, Arrays.asList("RES_RESISTANCE", "RES_TOLERANCE", "RES_POWER"),
			all(page, "<OtherDBProperty [^>]*dbname=\"([^\"]*)\""));
	}
}
