/*
 * Session-held state for one item-selector popup: the result set being paged, whether previous and
 * next pages exist, the page to return to, and the items picked. ItemSelectorLogic creates it,
 * updates the paging flags and fills in the selection.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDItemSet;

import java.util.ArrayList;

public class ItemSelector
{
	private XDItemSet _xdItemSet = null;
	private boolean	_bNext		= false;
	private boolean	_bPrevious  = false;
	private String	_parentURL = null;
	private ArrayList _selectedItems = null;

	public ItemSelector()	{
	}

	public ItemSelector(XDItemSet xdItemSet) {
		if (xdItemSet != null) {
			_xdItemSet = xdItemSet;
		}
	}

	public XDItemSet getXDItemSet() {
		return _xdItemSet;
	}

	/**
	 * The setters for the item set, parent URL and selection ignore null, so once these fields are
	 * set they cannot be cleared through them.
	 */
	public void setXDItemSet(XDItemSet xdItemSet) {
		if (xdItemSet != null) {
			_xdItemSet = xdItemSet;
		}
	}

	public void setNext(boolean bool) {
		_bNext = bool;
	}

	public boolean getNext() {
		return _bNext;
	}

	public void setPrevious(boolean bool) {
		_bPrevious = bool;
	}

	public boolean getPrevious() {
		return _bPrevious;
	}

	public String getParentURL() {
		return _parentURL;
	}

	public void setParentURL(String url) {
		if (url != null) {
			_parentURL = url;
		}
	}

	public void setSelectedItems(ArrayList xdItems) {
		if (xdItems != null) {
			_selectedItems = xdItems;
		}
	}

	public ArrayList getSelectedItems() {
		return _selectedItems;
	}
}
