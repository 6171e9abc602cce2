/*
 * Test helper that returns a signed-in HostSession already on an item details page, and pulls
 * values out of page answers. Each route is a chain of GETs whose order matters. The manufacturer
 * item is opened first, then a list page is drawn, so that the next getItemDetails can pick a row
 * of that list by ROWID under the list's CURRENT_SCREEN. state and value return the first match of
 * a tag pattern in an answer, or null when there is none.
 */
package com.i2.srm.ui.csm.itemdetails;

import com.i2.srm.ui.csm.HostSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The ways into the item details pages that the program offers (their sample rows are 61000-61999). */
final class ItemDetailsPages {

	static final String LOGIC = "/logic/module.itemdetails.ItemDetailsLogic/";

	private ItemDetailsPages() {
	}

	/** A signed-in session showing the details of a manufacturer item (opened from its detail edit page). */
	static HostSession manufacturerItem(String objId) throws Exception {
		HostSession s = new HostSession();
		s.login();
		// FROM_ED_ITEM_DETAIL with BASE_CLASS MI and screen 7 opens the item directly by OBJID.
		s.get(LOGIC + "getItemDetails?FROM_ED_ITEM_DETAIL=true&BASE_CLASS=MI&CURRENT_SCREEN=7&OBJID=" + objId);
		return s;
	}

	/** From a manufacturer item's page: its "change internal item" list, then the internal item in that row. */
	static HostSession internalItemOf(String mfrObjId, int row) throws Exception {
		HostSession s = manufacturerItem(mfrObjId);
		// Drawing the alternate site page builds the list that a screen 34 ROWID refers to, so it
		// must come before the pick.
		s.get("/logic/module.itemdetails.AlternateSiteLogic/drawPage");
		s.get(LOGIC + "getItemDetails?CURRENT_SCREEN=34&BASE_CLASS=II&ROWID=" + row);
		return s;
	}

	/** From a manufacturer item's page: its "change supplier item" list, then the supplier item in that row. */
	static HostSession supplierItemOf(String mfrObjId, int row) throws Exception {
		HostSession s = manufacturerItem(mfrObjId);
		// Same order for the supplier list: it is drawn on screen 7, then row picks use screen 9
		// with BASE_CLASS SI.
		s.get("/logic/module.supplier.AlternateSupplierLogic/drawPage?CURRENT_SCREEN=7");
		s.get(LOGIC + "getItemDetails?CURRENT_SCREEN=9&BASE_CLASS=SI&ROWID=" + row);
		return s;
	}

	/** The state id the page gives its component. */
	static String state(String xml, String component) {
		// Only digit ids match, and the first SessionInfo for the named component wins.
		Matcher m = Pattern.compile("<SessionInfo component=\"" + component + "\" state=\"(\\d+)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** The value of a page value of a page logic answer. */
	static String value(String xml, String name) {
		// DOTALL with the lazy .*? captures everything up to the first closing value tag, across
		// lines, which multi-line row data such as SUPPLIER_DATA needs.
		Matcher m = Pattern.compile("<value name=\"" + name + "\">(.*?)</value>", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
