// Stands in for the UI component framework's results XML source (the columns and the rows of the shown page).
package com.i2.ui.excalibur;

import java.util.Hashtable;
import java.util.Vector;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ResultsXMLData extends ExcaliburXMLData {
	/** Batch sizes offered besides the current one. */
	private static final int[] BATCH_SIZES = { 10, 20, 50, 100 };

	protected ResultsModel _model;
	protected ResultsConfigData _configData;
	protected String _stateId;

	public ResultsXMLData(XMLData data, ResultsConfigData configData, ResultsModel model, String stateId,
			ResultsComponent handler, PageRequest request) throws XDException {
		super(handler, request);
		_model = model;
		_stateId = stateId;
		_configData = configData != null ? configData
				: handler == null ? null : (ResultsConfigData) handler.getConfigDataSource();
	}

	public ResultsXMLData(XMLData data, ResultsModel model, String stateId, ResultsComponent handler,
			PageRequest request) throws XDException {
		this(data, null, model, stateId, handler, request);
	}

	/** Alerts, batch sizes, the related results, the columns and the rows of the shown page, the session info. */
	public void toXML(XMLData data) throws Exception {
		if (_model == null)
			return;
		boolean alerted = !_model.getAlerts().isEmpty();
		if (alerted)
			UIHelper.addAlert(_request, _model.getAlerts(), _model.getExceptions(), _model.getHasError());
		XDItemSet itemSet = _model.getXDItemSet();
		Vector displayedProps = _model.getDisplayedProperties(itemSet);
		writeBatchSizes(data, _model);
		addRelatedInfos(data, _model);
		toXDFormXML(data, itemSet.getXDForm(), displayedProps);
		Hashtable rowNumToObjIdMap = new Hashtable();
		Vector fixed = getFixedColumns(displayedProps);
		if (!fixed.isEmpty())
			toXDItemSetXMLForFixedColumns(data, itemSet, rowNumToObjIdMap, fixed);
		toXDItemSetXML(data, itemSet, rowNumToObjIdMap, displayedProps);
		addSessionInfo(data, new SessionInfo(_stateId, _model.getReturnHandler()));
		// An alert is shown once.
		if (alerted)
			_model.resetAlert();
	}

	private Vector getFixedColumns(Vector displayedProps) throws XDException {
		Vector fixed = new Vector();
		Hashtable fixedColumns = _model.getFixedColumns();
		if (_configData == null || !_configData.enableFreezeColumns() || fixedColumns.isEmpty())
			return fixed;
		for (int i = 0; i < displayedProps.size(); i++) {
			XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);
			if (fixedColumns.containsKey(prop.getUniqueIdentificationString()))
				fixed.add(prop);
		}
		return fixed;
	}

	/** The batch sizes the user can choose from, the current one selected. */
	public void writeBatchSizes(XMLData data, ResultsModel resultsModel) throws Exception {
		data.addStartTag("BatchSizes");
		int current = resultsModel.getBatchSize();
		boolean written = false;
		for (int i = 0; i < BATCH_SIZES.length; i++) {
			if (!written && current < BATCH_SIZES[i]) {
				addBatchSize(data, current, true);
				written = true;
			}
			if (BATCH_SIZES[i] == current) {
				if (!written)
					addBatchSize(data, current, true);
				written = true;
			} else {
				addBatchSize(data, BATCH_SIZES[i], false);
			}
		}
		if (!written)
			addBatchSize(data, current, true);
		data.addEndTag("BatchSizes");
	}

	private static void addBatchSize(XMLData data, int size, boolean selected) {
		Hashtable attrs = new Hashtable();
		attrs.put("selected", selected ? "Yes" : "No");
		data.addString("BatchSize", String.valueOf(size), attrs);
	}

	/** The results opened from the same root results (tabs), the shown one marked current. */
	public void addRelatedInfos(XMLData data, ResultsModel resultsModel) throws Exception {
		Vector all = resultsModel.getAllResultsModels();
		data.addStartTag("RelatedInfos");
		for (int i = 0; i < all.size(); i++) {
			ResultsModel m = (ResultsModel) all.get(i);
			Hashtable attrs = new Hashtable();
			if (m.getState() != null)
				attrs.put("state", m.getState());
			XDForm form = m.getXDItemSet() == null ? null : m.getXDItemSet().getXDForm();
			if (form != null && form.getLabel() != null)
				attrs.put("label", form.getLabel());
			attrs.put("current", String.valueOf(m == resultsModel));
			attrs.put("root", String.valueOf(m.isRootResultsModel()));
			data.addString("RelatedInfo", "", attrs);
		}
		data.addEndTag("RelatedInfos");
	}

	/** The form with its shown columns. */
	public void toXDFormXML(XMLData data, XDForm xdForm, Vector displayedProps) throws Exception {
		Hashtable attrs = new Hashtable();
		if (xdForm.getName() != null)
			attrs.put("name", xdForm.getName());
		if (xdForm.getLabel() != null)
			attrs.put("label", xdForm.getLabel());
		XDClass queryClass = xdForm.getQueryXDClass();
		if (queryClass != null) {
			attrs.put("classdbname", queryClass.getDBName());
			attrs.put("classlabel", queryClass.getLabel());
		}
		data.addStartTag("XDForm", attrs);
		for (int i = 0; i < displayedProps.size(); i++)
			addProperty(data, (XDFormProperty) displayedProps.elementAt(i));
		data.addEndTag("XDForm");
	}

	public void addProperty(XMLData data, XDFormProperty prop) throws Exception {
		data.addString("Property", prop.getLabel(), getPropertyAttributes(prop));
	}

	/** Alias, label, data type, search value and sort of a column. */
	public Hashtable getPropertyAttributes(XDFormProperty prop) throws Exception {
		Hashtable attrs = new Hashtable();
		String alias = prop.getUniqueIdentificationString();
		attrs.put("alias", alias);
		attrs.put("label", String.valueOf(prop.getLabel()));
		attrs.put("datatype", String.valueOf(prop.getDisplayType()));
		attrs.put("displayLength", String.valueOf(prop.getDisplayLength()));
		String value = prop.getStringValue();
		if (value != null)
			attrs.put("searchvalue", value);
		if (alias.equals(_model.getSortColumn()) && _model.getSortOrder() != null)
			attrs.put("sort", _model.getSortOrder());
		if (_model.getHyperLinkColumns().containsKey(alias))
			attrs.put("hyperlink", "true");
		return attrs;
	}

	public void toXDItemSetXMLForFixedColumns(XMLData data, XDItemSet itemSet, Hashtable rowNumToObjIdMap,
			Vector fixedColumns) throws Exception {
		data.addStartTag("XDItemSetFixedCols");
		int end = getEndIndex(_model);
		for (int row = getStartIndex(_model); row < end; row++)
			addRow(data, itemSet, rowNumToObjIdMap, fixedColumns, row, true);
		data.addEndTag("XDItemSetFixedCols");
	}

	/** The rows of the shown page, with count, page and paging flags. */
	public void toXDItemSetXML(XMLData data, XDItemSet itemSet, Hashtable rowNumToObjIdMap, Vector displayedProps)
			throws Exception {
		Hashtable attrs = new Hashtable();
		int start = getStartIndex(_model);
		int end = getEndIndex(_model);
		attrs.put("count", String.valueOf(_model.getCount()));
		attrs.put("pagecount", String.valueOf(_model.getPageCount()));
		attrs.put("currentpage", String.valueOf(_model.getCurrentPageNumber()));
		attrs.put("batchsize", String.valueOf(_model.getBatchSize()));
		attrs.put("startindex", String.valueOf(_model.getRelativeStartingIndex() + (end > start ? 1 : 0)));
		attrs.put("endindex", String.valueOf(_model.getRelativeStartingIndex() + end - start));
		if (requiresPaginationControls(itemSet)) {
			attrs.put("hasprevious", String.valueOf(hasPrevious(_model)));
			attrs.put("hasnext", String.valueOf(hasNext(_model)));
		}
		data.addStartTag("XDItemSet", attrs);
		for (int row = start; row < end; row++)
			addRow(data, itemSet, rowNumToObjIdMap, displayedProps, row, false);
		data.addEndTag("XDItemSet");
	}

	/** One row: its object id, whether it is selected, and its columns. */
	public void addRow(XMLData data, XDItemSet itemSet, Hashtable rowNumToObjIdMap, Vector displayedProps, int row,
			boolean isFixedColumns) throws Exception {
		Hashtable attrs = new Hashtable();
		XDObject object = itemSet.getXDObject(row);
		String objId = object == null ? null : object.getObjectID();
		if (objId != null) {
			attrs.put("obj_id", objId);
			rowNumToObjIdMap.put(Integer.valueOf(row), objId);
		}
		attrs.put("row_id", String.valueOf(row));
		if (_model.getSelectedRowIdsAndItems().containsKey(_model.getCurrentPageNumber() + "_" + row))
			attrs.put("selected", "true");
		String rowAlert = _model.getRowAlert(String.valueOf(row));
		if (rowAlert != null) {
			attrs.put(_model.getHasRowError(String.valueOf(row)) ? "iserror" : "isalert", "true");
			attrs.put("errmsg", rowAlert);
		}
		data.addStartTag("Row", attrs);
		Hashtable fixed = _model.getFixedColumns();
		for (int i = 0; i < displayedProps.size(); i++) {
			XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);
			if (isFixedColumns || _configData == null || !_configData.enableFreezeColumns()
					|| !fixed.containsKey(prop.getUniqueIdentificationString()))
				addColumn(data, itemSet, prop, row);
		}
		data.addEndTag("Row");
	}

	/** One value of a row. */
	public void addColumn(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row) throws Exception {
		Hashtable attrs = getColumnAttributes(data, itemSet, prop, row);
		String value = itemSet.getStringValue(row, prop);
		if (value == null)
			value = "";
		if (prop.isPicture())
			value = UIHelper.parse(_request, value);
		data.addString("Col", value, attrs);
	}

	public Hashtable getColumnAttributes(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row)
			throws Exception {
		Hashtable attrs = new Hashtable();
		String alias = prop.getUniqueIdentificationString();
		attrs.put("alias", alias);
		attrs.put("datatype", String.valueOf(prop.getDisplayType()));
		if (_model.getHyperLinkColumns().containsKey(alias))
			attrs.put("hyperlink", "true");
		return attrs;
	}

	/** First row of the shown page in the item set (rows are counted within the page). */
	public int getStartIndex(ResultsModel model) throws XDException {
		return 0;
	}

	/** One past the last row of the shown page. */
	public int getEndIndex(ResultsModel model) throws XDException {
		int rows = model.getXDItemSet().getNumberOfRows();
		return model.getBatchSize() > 0 ? Math.min(rows, model.getBatchSize()) : rows;
	}

	public boolean hasPrevious(ResultsModel model) throws XDException {
		return model.getRelativeStartingIndex() > 0;
	}

	public boolean hasNext(ResultsModel model) throws XDException {
		int rows = model.getXDItemSet().getNumberOfRows();
		if (model.getCount() >= 0)
			return model.getRelativeStartingIndex() + rows < model.getCount();
		return rows >= model.getBatchSize();
	}

	/** Whether there is more than one page (or it is not known yet). */
	public boolean requiresPaginationControls(XDItemSet itemSet) throws XDException {
		return hasPrevious(_model) || hasNext(_model);
	}

	/** Whether the item set's class lies outside the class tree of the connection's starting class. */
	public boolean isInRootlessClassHierarchy(XDItemSet itemSet) throws XDException {
		XDClass queryClass = itemSet.getXDForm().getQueryXDClass();
		XDClass start = _model.getXDConnection().getStartingXDClass();
		if (queryClass == null || start == null)
			return false;
		return !(queryClass.equals(start) || queryClass.isSubclassOf(start));
	}

	/** XML text of a value, line breaks kept as character references. */
	public String escapeNewLineCharacter(String value) {
		if (value == null)
			return "";
		return XMLData.escape(value).replace("\r\n", "&#10;").replace("\n", "&#10;").replace("\r", "&#10;");
	}
}
