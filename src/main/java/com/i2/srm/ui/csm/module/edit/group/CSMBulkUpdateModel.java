/*
 * Holds the state of a bulk edit over a main item set and, in cascade mode, a related item set, on
 * top of EditModel. Callers fill in the item sets, relation path and property, related class and
 * column start index through setters, then page through the data with fetchNextPageIntoItemSets.
 * Items that fail are recorded in a list, with per-item error messages kept in a separate map.
 * Form properties can be flagged as null, and each collection is created lazily on its first add.
 * Static helpers map an item type code to a class database name or a form name.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDCallerException;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.ui.excalibur.EditModel;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSMBulkUpdateModel extends EditModel{
	
	private XDItemSet mainItemSet;
	private XDItemSet relatedItemSet;
	private XDClass relatedClass;
	private XDRelationPath relationPath;
	private XDFormProperty relationProperty;
	private int relatedFormColumnStartIndex;
	private boolean isCascadeEdit;
	/**
	 * Stays null until the first addFailedItem call, so getFailedItemList returns null rather than
	 * an empty list when nothing has failed.
	 */
	private ArrayList failedItemList;
	private Hashtable failedItemHash;
	private Hashtable nullPropertyHash;

	public static String CSM_BULK_UPDATE_MI = "CSM_BULK_UPDATE_MI";
	public static String CSM_BULK_UPDATE_SI = "CSM_BULK_UPDATE_SI";
	public static String CSM_BULK_UPDATE_II = "CSM_BULK_UPDATE_II";
	
	public static String MI_DBNAME="CDM_MANUFACTURER_ITEM";
	public static String SI_DBNAME="CDM_SUPPLIER_ITEM";
	public static String II_DBNAME="CDM_INTERNAL_ITEM";

	public CSMBulkUpdateModel(EditModel rootEditModel, EditModel ancestorEditModel, XDItemSet xdItemSet, String stateId)
			throws XDException {
		super(rootEditModel, ancestorEditModel, xdItemSet, stateId);
	}

	public CSMBulkUpdateModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL,
			String stateId, String page) throws XDException {
		super(conn, itemSet, returnHandler, cancelURL, stateId, page);
	}

	public XDFormProperty getRelationProperty() {
		return relationProperty;
	}

	public void setRelationProperty(XDFormProperty relationProperty) {
		this.relationProperty = relationProperty;
	}

	public XDRelationPath getRelationPath() {
		return relationPath;
	}

	public void setRelationPath(XDRelationPath relationPath) {
		this.relationPath = relationPath;
	}

	/**
	 * Reads and writes the same relatedClass field as getRelatedClass and setRelatedClass, so the
	 * most recent call to either setter wins.
	 */
	public XDClass getRelatedItemClass() {
		return relatedClass;
	}

	public void setRelatedItemClass(XDClass relatedClass) {
		this.relatedClass = relatedClass;
	}

	public XDItemSet getRelatedItemSet() {
		return relatedItemSet;
	}

	public void setRelatedItemSet(XDItemSet relatedItemSet) {
		this.relatedItemSet = relatedItemSet;
	}

	public int getRelatedFormColumnStartIndex() {
		return relatedFormColumnStartIndex;
	}

	public void setRelatedFormColumnStartIndex(int relatedFormColumnStartIndex) {
		this.relatedFormColumnStartIndex = relatedFormColumnStartIndex;
	}

	public boolean isCascadeEdit() {
		return isCascadeEdit;
	}

	public void setCascadeEdit(boolean isCascadeEdit) {
		this.isCascadeEdit = isCascadeEdit;
	}

	public XDItemSet getMainItemSet() {
		return mainItemSet;
	}

	public void setMainItemSet(XDItemSet mainItemSet) {
		this.mainItemSet = mainItemSet;
	}

	public XDClass getRelatedClass() {
		return relatedClass;
	}

	public void setRelatedClass(XDClass relatedClass) {
		this.relatedClass = relatedClass;
	}

	public void addFailedItem(XDItem item) {
		if (failedItemList == null)
			failedItemList = new ArrayList();
		failedItemList.add(item);
	}

	public ArrayList getFailedItemList() {
		return failedItemList;
	}

	public void addErrorMessageForItem(XDItem item, String errMsg) {
		if (failedItemHash == null)
			failedItemHash = new Hashtable();
		// A later call for the same item replaces the earlier message, so getErrorMessageForItem
		// returns only the most recent one.
		failedItemHash.put(item, errMsg);
	}

	public String getErrorMessageForItem(XDItem item) {
		return (String) failedItemHash.get(item);
	}

	public void addNullProperty(XDFormProperty prop) {
		if (nullPropertyHash == null)
			nullPropertyHash = new Hashtable();
		// Only a true flag is ever stored, and removeNullProperty deletes the entry rather than
		// storing false.
		nullPropertyHash.put(prop, new Boolean("true"));
	}

	public boolean isNullProperty(XDFormProperty prop) {
		if (nullPropertyHash == null)
			return false;
		// A property that was never added or was removed has no entry, and a map that was never
		// created also gives false.
		Boolean flag = (Boolean) nullPropertyHash.get(prop);
		if (flag != null)
			return ((Boolean) flag).booleanValue();
		else
			return false;
	}

	public void removeNullProperty(XDFormProperty prop) {
		if (nullPropertyHash != null)
			nullPropertyHash.remove(prop);
	}

	// returnCode==true: more pages exist; return code==false, no pages remain.
	public boolean fetchNextPageIntoItemSets() throws Exception {
		boolean returnCode = false;
		try {
			// The page count drives the result, so a count of zero from the main set ends paging.
			int mainCount = mainItemSet.getNextPage();
			returnCode = (mainCount > 0);
			if (isCascadeEdit) {
				// The related set is advanced on every cascade call together with the main set,
				// even when the main set returned zero.
				int relatedCount = relatedItemSet.getNextPage();
				// In cascade mode it stays true only when both sets returned the same count and
				// that count is above zero.
				returnCode = returnCode && (relatedCount == mainCount);

			}
		} catch (XDException ep) {
			// An inactive but revertable item set ends paging quietly by returning false, while
			// any other XDException propagates to the caller.
			if (ep instanceof XDCallerException.ItemSetInactiveButRevertableException) {
				returnCode = false;
			} else {
				throw ep;
			}
		}
		return returnCode;
	}

	/**
	 * @param itemType
	 *            This can either be MI: Manufacturer Item or SI: Supplier Item
	 *            or II: Internal Item.
	 * @return dbName
	 * 
	 */

	public static String getClassDBName(String itemType) {

		// A null or empty type is treated as "MI", so getClassDBName(null) returns
		// "CDM_MANUFACTURER_ITEM".
		if (itemType == null || itemType.equals("")) {
			itemType = "MI";
		}

		if (itemType.equals("MI")) {
			return MI_DBNAME;
		} else if (itemType.equals("SI")) {
			return SI_DBNAME;
		}
		// Matching is case-sensitive and has no error branch, so "XX" or lowercase "mi" both fall
		// through to the internal item name.
		return II_DBNAME;
	}

	/**
	 * @param itemType
	 *            This can either be MI: Manufacturer Item or SI: Supplier Item
	 *            or II: Internal Item.
	 * @return formName
	 * 
	 */
	public static String getFormName(String itemType) {

		if (itemType == null || itemType.equals("")) {
			itemType = "MI";
		}
		if (itemType.equals("MI")) {
			return CSM_BULK_UPDATE_MI;
		} else if (itemType.equals("SI")) {
			return CSM_BULK_UPDATE_SI;
		}
		// Falls back the same way as getClassDBName, so any code other than an exact "MI" or "SI"
		// gets the II form name.
		return CSM_BULK_UPDATE_II;

	}
}
