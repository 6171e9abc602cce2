// Stands in for the UI component framework's category browser model (the class tree, an index by prefix, a picture view).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSearchOptions;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;

public class CategoryBrowserModel extends ExcaliburComponentModel {
	protected CategoryBrowserConfigData _configData;
	protected XDClass _startingXDClass;
	protected XDClass _currentXDClass;
	protected XDClass _currentXDClassInIndexView;
	protected XDClassSet _xdClassSet;
	protected int _currentPageNumber;
	protected String _viewMode = "tree";
	protected String _prefix = "A";
	protected String _findPattern;
	protected boolean _findModeOn;
	protected boolean _showSystemClasses;
	protected boolean _showDescription;
	protected boolean _showCountOn;

	public CategoryBrowserModel(XDConnection conn, String stateId, String page) {
		super(conn, stateId, page);
	}

	public void setConfigData(CategoryBrowserConfigData configData) {
		_configData = configData;
	}

	public XDClass getStartingXDClass() {
		return _startingXDClass;
	}

	public void setStartingXDClass(XDClass xdClass) {
		_startingXDClass = xdClass;
	}

	public XDClass getCurrentXDClass() {
		return _currentXDClass;
	}

	public void setCurrentXDClass(XDClass xdClass) {
		_currentXDClass = xdClass;
	}

	/** Makes the class of this name (label) the current one; an unknown name leaves it as it is. */
	public void setCurrentXDClassByName(String name) throws XDException {
		if (name == null)
			return;
		XDClass xdClass = getXDConnection().getXDClassByName(name);
		if (xdClass != null)
			_currentXDClass = xdClass;
	}

	public XDClass getCurrentXDClassInIndexView() {
		return _currentXDClassInIndexView;
	}

	public void setCurrentXDClassInIndexView(XDClass xdClass) {
		_currentXDClassInIndexView = xdClass;
	}

	public XDClassSet getXDClassSet() {
		return _xdClassSet;
	}

	public int getCurrentPageNumber() {
		return _currentPageNumber;
	}

	public void setCurrentPageNumber(int page) {
		_currentPageNumber = page;
	}

	public String getViewMode() {
		return _viewMode;
	}

	public void setViewMode(String mode) {
		if (mode != null)
			_viewMode = mode;
	}

	public String getPrefix() {
		return _prefix;
	}

	public void setPrefix(String prefix) {
		_prefix = prefix;
	}

	public String getFindPattern() {
		return _findPattern;
	}

	public void setFindPattern(String pattern) {
		_findPattern = pattern;
	}

	public boolean isFindModeOn() {
		return _findModeOn;
	}

	public void setFindModeOn(boolean on) {
		_findModeOn = on;
	}

	public boolean isShowSystemClasses() {
		return _showSystemClasses;
	}

	public void setShowSystemClasses(boolean show) {
		_showSystemClasses = show;
	}

	public boolean isShowDescription() {
		return _showDescription;
	}

	public void setShowDescription(boolean show) {
		_showDescription = show;
	}

	public void setShowCountOn(boolean on) {
		_showCountOn = on;
	}

	/** Classes per page of the index and picture views. */
	public int getBatchSize() {
		return _configData == null ? CategoryBrowserConfigData.DEFAULT_BATCH_SIZE : _configData.batchSize();
	}

	/**
	 * The index view: the classes under the starting class whose label contains the find pattern (in
	 * find mode) or starts with the prefix ("All" for every class), sorted by label, first page.
	 */
	public XDClassSet getNewXDClassSet() throws XDException {
		XDClassSearchOptions options = getXDConnection().getXDClassSearchOptions();
		options.setStartingXDClass(_startingXDClass);
		if (_findModeOn && _findPattern != null && _findPattern.length() > 0) {
			options.setFilter(_findPattern);
			options.setFilterType(XDClassSearchOptions.FilterTypeENC.CONTAINS);
			options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		} else if (!_findModeOn && _prefix != null && _prefix.length() > 0 && !_prefix.equals("All")) {
			options.setFilter(_prefix);
			options.setFilterType(XDClassSearchOptions.FilterTypeENC.STARTSWITH);
			options.setFilterBy(XDClassSearchOptions.FilterByENC.CLASSLABEL);
		} else {
			options.setFilterType(XDClassSearchOptions.FilterTypeENC.NONE);
		}
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return loadFirstPage(options);
	}

	/** The picture view: the classes under the current class, first page. */
	public XDClassSet getNewXDClassSetForPictureView() throws XDException {
		XDClassSearchOptions options = getXDConnection().getXDClassSearchOptions();
		options.setStartingXDClass(_currentXDClass != null ? _currentXDClass : _startingXDClass);
		options.setFilterType(XDClassSearchOptions.FilterTypeENC.NONE);
		options.setSortBy(XDClassSearchOptions.SortByENC.CLASSLABEL);
		return loadFirstPage(options);
	}

	private XDClassSet loadFirstPage(XDClassSearchOptions options) throws XDException {
		_xdClassSet = getXDConnection().getPagedXDClasses(options);
		_xdClassSet.setBatchSize(getBatchSize());
		_xdClassSet.getNextPage();
		_currentPageNumber = 1;
		return _xdClassSet;
	}
}
