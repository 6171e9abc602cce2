/*
 * Opens supplier or manufacturer items through ItemDetailsPages and drives ItemDetailsComponent
 * with load, tabClicked and noop events. STATE=1 and SUPP_TAB name the component state and the
 * tab; noop redraws whichever tab the last click chose. Tabs the page draws itself are answered
 * with a redirect instead of XML.
 */
package com.i2.srm.ui.csm.itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Job 2: the item details component (load, tabClicked, noop) with its tabs. */
public class ItemDetailsComponentTest {

	@Test
	public void supplierItemComponentShowsHeaderTabsAndTheClickedTab() throws Exception {
		// Row 0 of manufacturer item 407's change supplier item list.
		HostSession s = ItemDetailsPages.supplierItemOf("407", 0);
		String page = s.get("/component/ItemDetailsComponent?EVENT=load");
		assertTrue(page, page.contains("<HeaderItemInfo title=\"SI\"><Property label=\"Supplier Part Number\" alias=\"CDM_ITEM_ID\" value=\"MET-HB-M6X20\""));
		// a supplier item with accessories (507) gets the Accessories tab
		assertTrue(page, page.contains("displayName=\"Accessories\" enabled=\"yes\" tabId=\"4\""));
		// SUPP_TAB=8 selects where-used. The choice stays in state 1, so the noop that follows
		// shows the same tab.
		page = s.get("/component/ItemDetailsComponent?EVENT=tabClicked&STATE=1&SUPP_TAB=8");
		assertTrue(page, page.contains("<SelectedTab Name=\"WHEREUSED\" ID=\"8\">"));
		page = s.get("/component/ItemDetailsComponent?EVENT=noop&STATE=1");
		assertTrue(page, page.contains("<SelectedTab Name=\"WHEREUSED\" ID=\"8\">"));
		// a page tab (accessories) is drawn by the item details page: the click redirects there
		s.get("/component/ItemDetailsComponent?EVENT=tabClicked&STATE=1&SUPP_TAB=4");
		// 302 is the redirect status.
		assertEquals(302, s.status);
	}

	@Test
	public void manufacturerItemHasNoAccessoriesTab() throws Exception {
		String page = ItemDetailsPages.manufacturerItem("401").get("/component/ItemDetailsComponent?EVENT=load");
		assertTrue(page, page.contains("value=\"RC0603FR-0710K\""));
		// the header carries the item's reference (engineering data) part
		assertTrue(page, page.contains("alias=\"SPD_VIP_PART.V_PRT_NBR\" value=\"CRCW060310K0FKEA\""));
		// Only a supplier item gets the Accessories tab; a manufacturer item lists its supplier
		// items instead.
		assertTrue(page, !page.contains("Accessories") && page.contains("displayName=\"Supplier items\""));
	}
}
