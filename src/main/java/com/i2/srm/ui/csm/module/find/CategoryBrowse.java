package com.i2.srm.ui.csm.module.find;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;

import java.util.ArrayList;

/**
 * Holds the state of one category browse: the class it started from, the class now shown, the tab
 * type, a class set and an alpha list. Every field starts null and changes only through its
 * setter.
 */
public class CategoryBrowse {

	private XDClass _browseStartingXDClass = null;
	private XDClass _browseCurrentXDClass = null;
	private String _browseTabType = null;
	private XDClassSet _xdClassSet = null;
	private ArrayList _alphaArray = null;

	public CategoryBrowse() {
	}

	/**
	 *            The browseStartingXDClass to set.
	 */
	public void setBrowseStartingXDClass(XDClass startClass) {
		_browseStartingXDClass = startClass;
	}

	/**
	 * @return Returns the browseStartingXDClass.
	 */
	public XDClass getBrowseStartingXDClass() {
		return _browseStartingXDClass;
	}

	/**
	 *            The browseCurrentXDClass to set.
	 */
	public void setBrowseCurrentXDClass(XDClass currClass) {
		_browseCurrentXDClass = currClass;
	}

	/**
	 * @return Returns the browseCurrentXDClass.
	 */
	public XDClass getBrowseCurrentXDClass() {
		return _browseCurrentXDClass;
	}

	/**
	 *            The browseTabType to set.
	 */
	public void setBrowseTabType(String bType) {
		_browseTabType = bType;
	}

	/**
	 * @return Returns the browseTabType.
	 */
	public String getBrowseTabType() {
		return _browseTabType;
	}

	/**
	 *            The _xdClassSet to set.
	 */
	public void setClassSet(XDClassSet set) {
		_xdClassSet = set;
	}

	/**
	 * @return Returns the _xdClassSet.
	 */
	public XDClassSet getClassSet() {
		return _xdClassSet;
	}

	/**
	 *            The _alphaArray to set.
	 */
	public void setAlphaArray(ArrayList array) {
		// Keeps the caller's list itself, so later changes made by the caller show through
		// getAlphaArray.
		_alphaArray = array;
	}

	/**
	 * @return Returns the _alphaArray.
	 */
	public ArrayList getAlphaArray() {
		return _alphaArray;
	}
}
