/*
 * Tracks which category is active among an XDForm's query node category and a list of category
 * names from an XDClass array, with an item count kept per category. Index -1 selects the node
 * category, and indexes 0 to n-1 select list entries. All counts start at -1. Getters and setters
 * all work through _displayOrderActiveIndex, so setActiveCategoryIndex must run before
 * setItemCountForActiveCategory for the count to land on a list entry.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

public class CategoryListManager {
	
	private int _displayOrderActiveIndex = -1;
	private String[] categoryList = null;
	private int[] itemCountList = null;
	private XDClass _nodeCategory = null;
	private int _nodeItemCount = -1;
	
	public CategoryListManager(XDForm xdForm, XDClass[] xdClasses) throws Exception {
		_displayOrderActiveIndex = -1;
		XDClass xdNodeClass = xdForm.getQueryXDClass();
		_nodeCategory = xdNodeClass;
		_nodeItemCount = -1;
		// With null xdClasses the arrays stay null: getCategoryCount gives 0,
		// setActiveCategoryIndex ignores every call, and only the node category is reachable.
		if (xdClasses == null)  return;
		
		categoryList = new String[xdClasses.length];
		itemCountList = new int[xdClasses.length];

		for (int i=0; i<xdClasses.length; i++) {
			// The name is stored, so for list entries the label and name getters return the same
			// string; only the node category has a separate label.
			categoryList[i] = xdClasses[i].getName();
			itemCountList[i] = -1;
		}
	}
	
	public int getActiveCategoryIndex() {
		return _displayOrderActiveIndex;
	}

	public String getActiveCategoryLabel() throws Exception {
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("_displayOrderActiveIndex = " + _displayOrderActiveIndex);
		// At -1 the label comes from the node class instead of the list.
		if (_displayOrderActiveIndex == -1) {
			return _nodeCategory.getLabel();
		}
		if (categoryList == null) return null;
		if (_displayOrderActiveIndex < 0 || _displayOrderActiveIndex >= categoryList.length)
			return null;
		return categoryList[_displayOrderActiveIndex];
	}

	public String getActiveCategoryName() throws Exception {
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("_displayOrderActiveIndex = " + _displayOrderActiveIndex);
		if (_displayOrderActiveIndex == -1) {
			return _nodeCategory.getName();
		}
		if (categoryList == null) return null;
		if (_displayOrderActiveIndex < 0 || _displayOrderActiveIndex >= categoryList.length)
			return null;
		return categoryList[_displayOrderActiveIndex];
	}

	public int getItemCountForActiveCategory() throws Exception {
		// Gives -1 until a node count is set.
		if (_displayOrderActiveIndex == -1) return _nodeItemCount;
		if (itemCountList == null) return -1;
		if (_displayOrderActiveIndex < 0 || _displayOrderActiveIndex >= itemCountList.length)
			return -1;
		return itemCountList[_displayOrderActiveIndex];
	}

	public void setActiveCategoryIndex(int idx) {
		if (categoryList == null) return;
		// && binds tighter than ||, so the index is accepted only if it is -1 or within
		// 0..length-1. With 3 categories, 2 is accepted, while 3 and -2 are ignored and the
		// previous index is kept.
		if (idx == -1 || idx >= 0 && idx < categoryList.length) {
			_displayOrderActiveIndex = idx;
		}
	}

	public void setItemCountForActiveCategory(int count) throws Exception {
		// With index -1 the count goes to the node, and the range check below then returns early,
		// so no array slot changes.
		if (_displayOrderActiveIndex == -1) {
			_nodeItemCount = count;
		}
		if (itemCountList == null) return;
		if (_displayOrderActiveIndex < 0 || _displayOrderActiveIndex >= itemCountList.length)
			return;
		itemCountList[_displayOrderActiveIndex] = count;
	}

	public XDClass getNodeCategory() {
		return _nodeCategory;
	}
	
	public int getCategoryCount() {
		if (categoryList == null) return 0;
		return categoryList.length;
	}
}
