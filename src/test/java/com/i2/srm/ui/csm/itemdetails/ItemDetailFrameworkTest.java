/*
 * Loads the item-detail tab component for a Commercial Part, then sends tabClicked events that
 * name each tab together with the state id taken from the load answer. That id ties later calls to
 * the component load created, so every test loads first. A tab backed by a results component is
 * read by a second load naming invokedComponent under the same state. The last test sends other
 * base classes to see the answer each gets.
 */
package com.i2.srm.ui.csm.itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Job 3: the item-detail tab framework (ItemDetailComponent, its factories and the reference tabs). */
public class ItemDetailFrameworkTest {

	/**
	 * BASE_CLASS picks the factory that builds the tabs; each call adds EVENT and either OBJ_ID or
	 * STATE.
	 */
	private static final String PART = "/component/ItemDetailComponent?BASE_CLASS=Commercial%20Part";

	@Test
	public void referencePartShowsHeaderSpecificationAndItsTabs() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Load draws the header properties and makes Specification the active tab.
		String page = s.get(PART + "&EVENT=load&OBJ_ID=61011");
		assertTrue(page, page.contains("<Property label=\"Part Number\" value=\"CRCW060310K0FKEA\" dbname=\"V_PRT_NBR\">"));
		assertTrue(page, page.contains("<Tabs activeTabName=\"Specification\"><Tab name=\"Specification\" active=\"true\"><Specification><Category>Commercial Part</Category>"));
		// the configured extra tabs come last
		assertTrue(page, page.contains("<Tab name=\"DummyTab3\" active=\"false\"><DummyTab3></DummyTab3></Tab></Tabs>"));
		String state = ItemDetailsPages.state(page, "ItemDetailComponent");
		// Every click below reuses the one state id from the load.
		page = s.get(PART + "&EVENT=tabClicked&TAB_NAME=Notes&STATE=" + state);
		assertTrue(page, page.contains("<Note label=\"Reference data\" index=\"0\">Cross-checked against the manufacturer datasheet.</Note>"));
		page = s.get(PART + "&EVENT=tabClicked&TAB_NAME=Attachments&STATE=" + state);
		assertTrue(page, page.contains("fileName=\"crcw0603-drawing.txt\">CRCW0603 drawing</Attachment>"));
		page = s.get(PART + "&EVENT=tabClicked&TAB_NAME=LCM&STATE=" + state);
		assertTrue(page, page.contains("<LCM><LCMExist>true</LCMExist><Property label=\"Stage\" value=\"MATURE\">"));
		// the manufacturer items of the part (401, 402), listed by the tab's results component
		s.get(PART + "&EVENT=tabClicked&TAB_NAME=ManufacturerItem&STATE=" + state);
		// The click alone does not draw the rows; a load naming the tab's results component under
		// the same state does.
		page = s.get(PART + "&EVENT=load&invokedComponent=ManufacturerPartsComponentH&STATE=" + state);
		assertTrue(page, page.contains("<Row obj_id=\"61086\" row_id=\"0\">") && page.contains("<Row obj_id=\"61087\" row_id=\"1\">"));
		// Pieces after splitting on '<Row ', minus one, give the row count of 2.
		assertEquals(2, page.split("<Row ").length - 1);
	}

	@Test
	public void configuredExtraTabShowsOnlyPartsInIntroduction() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Load and state extraction in one step; the loaded page itself is not checked.
		String state = ItemDetailsPages.state(s.get(PART + "&EVENT=load&OBJ_ID=61012"), "ItemDetailComponent");
		s.get(PART + "&EVENT=tabClicked&TAB_NAME=DummyTab1&STATE=" + state);
		String page = s.get(PART + "&EVENT=load&invokedComponent=DummyResultsComponent&STATE=" + state);
		assertTrue(page, page.contains(">RC0805JR-074K7<") && page.contains(">CC0603KRX7R104<"));
		// Parts at the PRODUCTION stage stay out of this tab.
		assertTrue(page, !page.contains(">PRODUCTION<"));
	}

	@Test
	public void enterpriseItemsGoToTheEnterpriseFactoryAndUnknownClassesToNone() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// Supplier Item gets status 200 and an empty page element.
		String page = s.get("/component/ItemDetailComponent?EVENT=load&BASE_CLASS=Supplier%20Item&OBJ_ID=501");
		assertEquals(200, s.status);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<page></page>", page.trim());
		page = s.get("/component/ItemDetailComponent?EVENT=load&BASE_CLASS=No%20Such%20Class&OBJ_ID=501");
		// A class with no factory makes the request fail with 500.
		assertEquals(500, s.status);
	}
}
