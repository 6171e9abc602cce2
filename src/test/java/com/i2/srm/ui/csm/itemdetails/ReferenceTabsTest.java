/*
 * Tests the reference item-detail component's tabs over HTTP on a signed-in HostSession. Each test
 * first loads a part to get its component state. Later requests carry that state to click a tab,
 * sort, follow a row link or switch an alternate rule. Results are checked as the ordered list of
 * row object ids the page returns. A tab click must come before any event sent to the tab's own
 * component, because that event reuses the same state.
 */
package com.i2.srm.ui.csm.itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Reference item-detail tabs: one tab click loads the tab's component; a manufacturer item row opens its details; the Alternates tab lists a part's alternates. */
public class ReferenceTabsTest {

	private static final String PART = "/component/ItemDetailComponent?BASE_CLASS=Commercial%20Part";

	/** The object ids of the rows the page lists. */
	private static List<String> rows(String page) {
		List<String> ids = new ArrayList<>();
		Matcher m = Pattern.compile("<Row obj_id=\"(\\d+)\"").matcher(page);
		while (m.find())
			ids.add(m.group(1));
		return ids;
	}

	/**
	 * Loads the part by object id and returns only the state value of ItemDetailComponent, which
	 * every later request for that part must carry.
	 */
	private static String open(HostSession s, String objId) throws Exception {
		return ItemDetailsPages.state(s.get(PART + "&EVENT=load&OBJ_ID=" + objId), "ItemDetailComponent");
	}

	@Test
	public void oneTabClickListsTheManufacturerItemsOfEachPart() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// The STATE value is appended last, so a state from open can be concatenated directly onto
		// this string.
		String click = "&EVENT=tabClicked&TAB_NAME=ManufacturerItem&invokedComponent=ItemDetailComponent&STATE=";
		String state = open(s, "61011");
		assertEquals(List.of("61086", "61087"), rows(s.get(PART + click + state)));
		// an event for the tab's own component is not turned into a new load: it sorts the listed rows
		String page = s.get(PART + "&EVENT=sortdescending&COLUMN_ALIAS=SPD_MANUFACTURER_ITEM.CDM_ITEM_ID"
			+ "&invokedComponent=ManufacturerPartsComponentH&STATE=" + state);
		// The descending sort reverses the two rows of the tab click, which shows the sort acted
		// on the tab's rows rather than reloading the part.
		assertEquals(List.of("61087", "61086"), rows(page));
		// A second part gets its own state from a new load, and its tab lists only its own
		// manufacturer item.
		assertEquals(List.of("61088"), rows(s.get(PART + click + open(s, "61012"))));
	}

	@Test
	public void oneTabClickListsTheAlertsOfThePart() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String page = s.get(PART + "&EVENT=tabClicked&TAB_NAME=Alerts&invokedComponent=ItemDetailComponent&STATE=" + open(s, "61011"));
		assertEquals(List.of("69021", "69022"), rows(page));
		assertTrue(page, page.contains(">PCN-2024-017<") && page.contains(">PCN-2024-031<"));
	}

	@Test
	public void manufacturerItemLinkOpensTheItemsDetails() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String state = open(s, "61011");
		// The tab click has to come first so that ROW_ID=1 refers to a row of the manufacturer
		// item listing.
		s.get(PART + "&EVENT=tabClicked&TAB_NAME=ManufacturerItem&invokedComponent=ItemDetailComponent&STATE=" + state);
		// the link names the details page's class (MI): the part's factory comes from the state's model
		s.get("/component/ItemDetailComponent?BASE_CLASS=MI&EVENT=jasperItemDetail&ROW_ID=1"
			+ "&invokedComponent=ManufacturerPartsComponentH&STATE=" + state);
		// The response's redirect location must end with the manufacturer item's object id, the
		// row id and class MI.
		assertTrue(s.location, s.location.endsWith("&OBJID=402&ROWID=1&BASE_CLASS=MI&CURRENT_SCREEN=-1&FROM_ED_ITEM_DETAIL=true"));
		// Passes the query string of the redirect location (the part after "?") to getItemDetails,
		// then loads the details component to read its header.
		s.get(ItemDetailsPages.LOGIC + "getItemDetails?" + s.location.split("\\?")[1]);
		String page = s.get("/component/ItemDetailsComponent?EVENT=load");
		assertTrue(page, page.contains("<HeaderItemInfo title=\"MI\"><Property label=\"Mfr Part Number\" alias=\"CDM_ITEM_ID\" value=\"RC0805JR-074K7\""));
	}

	@Test
	public void alternatesTabListsThePartsTheRuleMatches() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String state = open(s, "61011");
		String page = s.get(PART + "&EVENT=tabClicked&TAB_NAME=Alternates&invokedComponent=ItemDetailComponent&STATE=" + state);
		assertTrue(page, page.contains("<WelcomePage ALTExist=\"true\">"));
		// All alternate requests share this prefix. The rule code comes right after
		// AlternateType=, and the event name is added after the code.
		String alt = PART + "&invokedComponent=AlternatesComponentH&STATE=" + state + "&AlternateType=";
		// The component load must come before changeAlt, which switches the rule shown.
		s.get(alt + "FFA&EVENT=load");
		// same package and value (0603, 10 kOhm): the part and the two of other makers, not the 0805 one nor the capacitor
		assertEquals(List.of("61011", "61511", "61512"), rows(s.get(alt + "FFA&EVENT=changeAlt")));
		// same value, any package
		assertEquals(List.of("61011", "61511", "61512", "61513"), rows(s.get(alt + "FA&EVENT=changeAlt")));
		// a rule the catalog does not define
		assertTrue(s.get(alt + "RBE&EVENT=changeAlt").contains("<Alert>No alternate rule is defined.</Alert>"));
	}
}
