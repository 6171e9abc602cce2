// Stands in for the UI component framework's results model (an item set shown page by page, with selection and sort).
package com.i2.ui.excalibur;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

public class ResultsModel extends ExcaliburComponentModel {
	public static final int DEFAULT_BATCH_SIZE = 20;

	protected XDItemSet _xdItemSet;
	protected ResultsConfigData _configData;

	protected ResultsModel _rootResultsModel;
	protected ResultsModel _ancestorResultsModel;
	protected List _childResultsModels = new ArrayList();
	protected String _currentTabStateId;

	protected int _batchSize = DEFAULT_BATCH_SIZE;
	protected int _count = -1;
	protected int _pageCount = -1;
	protected int _currentPageNumber = 0;
	protected int _relativeStartingIndex = 0;

	protected Hashtable _selectedObjIdsAndItems = new Hashtable();
	protected Hashtable _selectedRowIdsAndItems = new Hashtable();
	protected Hashtable _hyperLinkColumns = new Hashtable();
	protected Hashtable _editedItems = new Hashtable();
	protected Hashtable _fixedColumns = new Hashtable();
	protected Hashtable _rowAlerts = new Hashtable();
	protected Hashtable _rowErrors = new Hashtable();
	protected String _errorRowIndex;
	protected boolean _isDistinctSearch;
	protected boolean _displaySubordinates;
	protected boolean _includeSubclassDEFAULTProperties;
	protected String _selectedPattern;
	protected XDClass _startingXDClass;
	protected XDForm _startingXDForm;
	protected Vector _uniqueXDFormDescriptors;
	protected String _sortColumn;
	protected String _sortOrder;
	/** The search values the model started with (kept by the event handler). */
	Hashtable _initialCriteria;

	public ResultsModel(XDConnection con, XDItemSet itemSet, String state, String page, String invokerPage,
			ResultsConfigData configData, boolean registerToDashboard) throws XDException {
		super(con, state, page);
		_xdItemSet = itemSet;
		// Without a component's configuration the defaults apply.
		_configData = configData != null ? configData : new ResultsConfigData(null);
		_batchSize = _configData.batchSize();
	}

	public ResultsModel(XDConnection con, XDItemSet itemSet, String state, String page) throws XDException {
		this(con, itemSet, state, page, null, null, false);
	}

	/** A results model opened from another one (a tab of the root results). */
	public ResultsModel(ResultsModel rootResultsModel, ResultsModel ancestorResultsModel, XDItemSet itemSet,
			String state) throws XDException {
		this(rootResultsModel.getXDConnection(), itemSet, state, rootResultsModel.getPage(),
				null, rootResultsModel._configData, false);
		_rootResultsModel = rootResultsModel;
		_ancestorResultsModel = ancestorResultsModel;
		_batchSize = rootResultsModel.getBatchSize();
		rootResultsModel._childResultsModels.add(this);
	}

	public XDItemSet getXDItemSet() {
		return _xdItemSet;
	}

	public void setXDItemSet(XDItemSet itemSet) {
		_xdItemSet = itemSet;
	}

	/** The form of the shown results. */
	public XDForm getCurrentXDForm() throws XDException {
		return _xdItemSet == null ? null : _xdItemSet.getXDForm();
	}

	// ---- results tree (root model and the models opened from it)

	public boolean isRootResultsModel() {
		return _rootResultsModel == null;
	}

	public ResultsModel getRootResultsModel() {
		return _rootResultsModel == null ? this : _rootResultsModel;
	}

	/** This model and every model opened from it. */
	public Vector getAllResultsModels() {
		Vector all = new Vector();
		ResultsModel root = getRootResultsModel();
		all.add(root);
		all.addAll(root._childResultsModels);
		return all;
	}

	/** Forgets the models that were opened from the given one. */
	public void removeRelatedMappings(ResultsModel model) {
		ResultsModel root = getRootResultsModel();
		for (int i = root._childResultsModels.size() - 1; i >= 0; i--) {
			ResultsModel child = (ResultsModel) root._childResultsModels.get(i);
			if (child._ancestorResultsModel == model) {
				root._childResultsModels.remove(i);
				removeRelatedMappings(child);
			}
		}
	}

	public void setCurrentTabStateId(String stateId) {
		_currentTabStateId = stateId;
	}

	// ---- query and paging

	/** Runs the item set's query and shows its first page. */
	public void executeQuery() throws Exception {
		_selectedObjIdsAndItems.clear();
		_selectedRowIdsAndItems.clear();
		_editedItems.clear();
		_rowAlerts.clear();
		_rowErrors.clear();
		_errorRowIndex = null;
		_xdItemSet.setBatchSize(_batchSize);
		int rows = _xdItemSet.executeQuery();
		_currentPageNumber = rows > 0 ? 1 : 0;
		_relativeStartingIndex = 0;
		_count = -1;
		_pageCount = -1;
		if (_configData.enableAutoCount() || _configData.displayCountWithSearch())
			updateCount(_xdItemSet.getTotalItemCount());
	}

	/** Sets the count and the page count that follows from it. */
	protected void updateCount(int count) {
		_count = count;
		_pageCount = _batchSize <= 0 ? (count > 0 ? 1 : 0) : (count + _batchSize - 1) / _batchSize;
	}

	/** Drops the rows and the selection, keeping the form and its search values. */
	public void resetTheModel() throws XDException {
		_xdItemSet.removeAllRows();
		_selectedObjIdsAndItems.clear();
		_selectedRowIdsAndItems.clear();
		_editedItems.clear();
		_currentPageNumber = 0;
		_relativeStartingIndex = 0;
		_count = -1;
		_pageCount = -1;
	}

	public int getBatchSize() {
		return _batchSize;
	}

	public void setBatchSize(int batchSize) {
		if (batchSize > 0)
			_batchSize = batchSize;
	}

	public int getCount() {
		return _count;
	}

	public void setCount(int count) {
		_count = count;
	}

	public int getPageCount() {
		return _pageCount;
	}

	public void setPageCount(int pageCount) {
		_pageCount = pageCount;
	}

	public int getCurrentPageNumber() {
		return _currentPageNumber;
	}

	public void setCurrentPageNumber(int page) {
		_currentPageNumber = page;
	}

	public int getRelativeStartingIndex() {
		return _relativeStartingIndex;
	}

	public void setRelativeStartingIndex(int index) {
		_relativeStartingIndex = index;
	}

	// ---- columns

	/** The form's properties that are shown (not hidden from display). */
	public Vector getDisplayedProperties(XDItemSet xdItemSet) throws XDException {
		Vector props = new Vector();
		if (xdItemSet == null)
			return props;
		XDFormProperty[] all = xdItemSet.getXDForm().getExpandedXDFormProperties(true);
		for (int i = 0; i < all.length; i++)
			if (!all[i].isHiddenFromDisplay())
				props.add(all[i]);
		return props;
	}

	public Hashtable getHyperLinkColumns() {
		return _hyperLinkColumns;
	}

	public Hashtable getFixedColumns() {
		return _fixedColumns;
	}

	public String getSortColumn() {
		return _sortColumn;
	}

	public void setSortColumn(String column) {
		_sortColumn = column;
	}

	public String getSortOrder() {
		return _sortOrder;
	}

	public void setSortOrder(String order) {
		_sortOrder = order;
	}

	// ---- selection

	/** Selected items by object id. */
	public Hashtable getSelectedObjIdsAndItems() {
		return _selectedObjIdsAndItems;
	}

	/** Selected items by "<page>_<row>". */
	public Hashtable getSelectedRowIdsAndItems() {
		return _selectedRowIdsAndItems;
	}

	// ---- edits and alerts of rows

	public Hashtable getEditedItems() {
		return _editedItems;
	}

	public String getErrorRowIndex() {
		return _errorRowIndex;
	}

	public void setErrorRowIndex(String index) {
		_errorRowIndex = index;
	}

	public String getRowAlert(String row) {
		return (String) _rowAlerts.get(row);
	}

	public void setRowAlert(String row, String alert) {
		if (alert == null)
			_rowAlerts.remove(row);
		else
			_rowAlerts.put(row, alert);
	}

	public boolean getHasRowError(String row) {
		return Boolean.TRUE.equals(_rowErrors.get(row));
	}

	public void setHasRowError(String row, boolean error) {
		_rowErrors.put(row, Boolean.valueOf(error));
	}

	/** The rows of the current page that are selected ("0", "3", ...). */
	public Vector getSelectedRowNums() {
		Vector rows = new Vector();
		String prefix = _currentPageNumber + "_";
		for (java.util.Iterator it = _selectedRowIdsAndItems.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(prefix))
				rows.add(key.substring(prefix.length()));
		}
		java.util.Collections.sort(rows, (a, b) -> Integer.parseInt((String) a) - Integer.parseInt((String) b));
		return rows;
	}

	/** Forgets the alerts, the errors of the model and of its rows. */
	public void resetAlert() {
		super.resetAlert();
		_rowAlerts.clear();
		_rowErrors.clear();
		_errorRowIndex = null;
	}

	/** Shows the form's displayed columns again (the base keeps no other column list). */
	public void resetDisplayedProperties() {
	}

	// ---- search settings

	public boolean getIsDistinctSearch() {
		return _isDistinctSearch;
	}

	public void toggleDistinctSearch() {
		_isDistinctSearch = !_isDistinctSearch;
	}

	public void setDisplaySubordinates(boolean value) {
		_displaySubordinates = value;
	}

	public void setIncludeSubclassDEFAULTProperties(boolean value) {
		_includeSubclassDEFAULTProperties = value;
	}

	public String getSelectedPattern() {
		return _selectedPattern;
	}

	public void setSelectedPattern(String pattern) {
		_selectedPattern = pattern;
	}

	public void setStartingXDClass(XDClass xdClass) {
		_startingXDClass = xdClass;
	}

	public void setStartingXDForm(XDForm form) {
		_startingXDForm = form;
	}

	public void setUniqueXDFormDescriptors(Vector descriptors) {
		_uniqueXDFormDescriptors = descriptors;
	}
}
