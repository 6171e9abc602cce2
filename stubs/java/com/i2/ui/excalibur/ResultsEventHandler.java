// Stands in for the UI component framework's results event handler (query, paging, sort, search, select, export).
package com.i2.ui.excalibur;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.ui.utils.HttpState;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ResultsEventHandler extends ExcaliburEventHandler {
	protected static final String TRUE = "true";

	public ResultsEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	protected ResultsConfigData getResultsConfigData() {
		return (ResultsConfigData) _handler.getConfigDataSource();
	}

	protected ResultsModel getSavedModel(String curStateId, PageRequest request) throws Exception {
		return (ResultsModel) ExcaliburUtil.getModel(curStateId, _handler.getComponentName(), request);
	}

	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		beforeHandleEvent(event, curStateId, request, model);
		return afterHandleEvent(event, curStateId, request, handleResultsEvent(event, curStateId, request, model),
				false);
	}

	/** Called before an event for this component is handled (model: the saved one, or null). */
	public void beforeHandleEvent(String event, String curStateId, PageRequest request, ResultsModel model)
			throws ExcaliburException {
	}

	/** Called after an event for this component was handled; answers the model to show. */
	public ResultsModel afterHandleEvent(String event, String curStateId, PageRequest request, ResultsModel model,
			boolean isRedirected) throws ExcaliburException {
		return model;
	}

	private ResultsModel handleResultsEvent(String event, String curStateId, PageRequest request, ResultsModel model)
			throws Exception {
		if (model == null || event.equals("load") || event.equals("init"))
			return (ResultsModel) doInitModel(curStateId, request);
		if (event.equals("noop"))
			return model;
		if (event.equals("next"))
			return doNext(curStateId, request);
		if (event.equals("previous"))
			return doPrevious(curStateId, request);
		if (event.equals("jumptopage"))
			return doJumpToPage(curStateId, request);
		if (event.equals("changebatchsize"))
			return doChangeBatchSize(curStateId, request);
		if (event.equals("count"))
			return doCount(curStateId, request);
		if (event.equals("sortascending") || event.equals("sortdescending"))
			return doSort(curStateId, request, event);
		if (event.equals("search"))
			return doSearch(curStateId, request);
		if (event.equals("clearcolumnvalue"))
			return doClearColumnValue(curStateId, request);
		if (event.equals("clearvalues"))
			return doClearValues(curStateId, request);
		if (event.equals("refresh"))
			return doRefresh(curStateId, request);
		if (event.equals("select")) {
			storeSelectedObjIdsAndItems(model, request);
			return model;
		}
		return model;
	}

	/** "export" and "compare" store the selection and redirect to the configured page. */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		if (event == null || !eventTargetedForThisComponent(request))
			return false;
		String url = null;
		if (event.equals("export"))
			url = doExport(curStateId, request);
		else if (event.equals("compare"))
			url = doCompare(curStateId, request);
		if (url == null)
			return false;
		UIHelper.redirect(request, url);
		afterHandleEvent(event, curStateId, request, getSavedModel(curStateId, request), true);
		return true;
	}

	// ---- building the model

	/**
	 * Opens the result form of the class named by the CLS_NAME request attribute (or component
	 * parameter), by FORM_NAME / FORM_OWNING_CLASS when given, else the class's preferred search-result
	 * form, and runs its query.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		String clsName = (String) request.getServletRequest().getAttribute("CLS_NAME");
		String formName = null;
		String owningClass = null;
		if (clsName != null) {
			formName = (String) request.getServletRequest().getAttribute("FORM_NAME");
			owningClass = (String) request.getServletRequest().getAttribute("FORM_OWNING_CLASS");
		} else {
			clsName = ExcaliburUtil.getParameter(request, _handler, "CLS_NAME");
			formName = ExcaliburUtil.getParameter(request, _handler, "FORM_NAME");
			owningClass = ExcaliburUtil.getParameter(request, _handler, "FORM_OWNING_CLASS");
		}
		if (formName != null && formName.length() == 0)
			formName = null;
		if (owningClass != null && owningClass.length() == 0)
			owningClass = null;
		if (clsName == null)
			return getSavedModel(curStateId, request);
		XDClass xdClass = conn.getXDClassByDBName(clsName);
		if (xdClass == null)
			throw new ExcaliburException("No class " + clsName);
		XDForm xdForm = null;
		if (formName != null) {
			XDFormDescriptor descriptor = getFormDescriptor(xdClass, formName, owningClass);
			if (descriptor != null)
				xdForm = xdClass.getXDForm(descriptor, false, conn.getXDFormOptions());
		}
		if (xdForm == null) {
			try {
				xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
			} catch (Exception e) {
				xdForm = null;
			}
		}
		if (xdForm == null)
			xdForm = xdClass.getDefaultXDForm();
		if (curStateId == null) {
			HttpState state = ExcaliburUtil.newState(request);
			curStateId = state.getId();
		}
		ResultsConfigData configData = getResultsConfigData();
		String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
		if (invokerPage == null)
			invokerPage = (String) request.getAttribute("invokerPage");
		ResultsModel model = createResultsModel(conn, xdForm.getXDItemSet(), curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"), invokerPage, configData, true);
		model.setBatchSize(configData.batchSize());
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		model = setSearchCriteria(curStateId, request);
		// setSearchCriteria only sets criteria: the query then runs here
		if (model != null && model.getXDItemSet().getSQL() == null)
			executeQuery(model);
		saveInitialSearchCriteria(model);
		doSetHyperLinkProperties("init", curStateId, request);
		return model;
	}

	/** Marks the configured hyperLinkProperties (column labels) of the model's form as links. */
	public ResultsModel doSetHyperLinkProperties(String event, String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		if (model == null)
			return null;
		XDForm form = model.getXDItemSet().getXDForm();
		Vector names = getResultsConfigData().getHyperLinkProperties();
		for (int i = 0; i < names.size(); i++) {
			XDFormProperty prop = form.getXDFormPropertyByLabel((String) names.get(i));
			if (prop != null)
				model.getHyperLinkColumns().put(prop.getUniqueIdentificationString(), prop);
		}
		return model;
	}

	/**
	 * The result form of the class with this name, the one owned by the given class (DB name) first
	 * when there are several.
	 */
	protected XDFormDescriptor getFormDescriptor(XDClass xdClass, String formName, String owningClass)
			throws XDException {
		XDFormDescriptor[] descriptors = xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
		XDFormDescriptor byName = null;
		for (int i = 0; descriptors != null && i < descriptors.length; i++) {
			if (!formName.equals(descriptors[i].getName()))
				continue;
			if (owningClass == null || owningClass.equals(descriptors[i].getOwningXDClassDBName()))
				return descriptors[i];
			if (byName == null)
				byName = descriptors[i];
		}
		return byName;
	}

	protected ResultsModel createResultsModel(XDConnection conn, XDItemSet xdItemSet, String stateId,
			String resultsPage, String invokerPage, ResultsConfigData configData, boolean registerToDashboard)
			throws XDException {
		return new ResultsModel(conn, xdItemSet, stateId, resultsPage, invokerPage, configData, registerToDashboard);
	}

	/** The result forms of the class, one per form name. */
	protected Vector getUniqueXDFormDescriptors(XDClass xdClass) throws XDException {
		Vector unique = new Vector();
		if (xdClass == null)
			return unique;
		java.util.HashSet names = new java.util.HashSet();
		XDFormDescriptor[] descriptors = xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
		for (int i = 0; descriptors != null && i < descriptors.length; i++)
			if (names.add(descriptors[i].getName()))
				unique.add(descriptors[i]);
		return unique;
	}

	/**
	 * Opens a results model, in a state of its own, for each form related to a compound form (and
	 * for theirs in turn).
	 */
	protected void addRelatedForms(XDForm xdForm, String curStateId, ResultsModel rootModel,
			ResultsModel ancestorModel, PageRequest request) throws Exception {
		XDForm[] related = xdForm.getRelatedXDForms();
		for (int i = 0; related != null && i < related.length; i++) {
			HttpState state = ExcaliburUtil.newState(request);
			ResultsModel child = createChildResultsModel(rootModel, ancestorModel, related[i].getXDItemSet(),
					state.getId());
			ExcaliburUtil.setModel(state.getId(), _handler.getComponentName(), request, child);
			if (related[i].isCompound())
				addRelatedForms(related[i], state.getId(), rootModel, child, request);
		}
	}

	protected ResultsModel createChildResultsModel(ResultsModel rootModel, ResultsModel ancestorModel,
			XDItemSet xdItemSet, String stateId) throws XDException {
		return new ResultsModel(rootModel, ancestorModel, xdItemSet, stateId);
	}

	/** Puts the search values of the request ("s_<alias>" / "b_<alias>") into the form (the caller runs the query). */
	protected ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		if (model == null)
			return null;
		mergeFormInput(curStateId, model, request);
		return model;
	}

	/** Copies the search fields of the request into the model's form. */
	protected void mergeFormInput(String curStateId, ResultsModel model, PageRequest request) throws Exception {
		XDFormProperty[] props = model.getXDItemSet().getXDForm().getExpandedXDFormProperties(true);
		for (int i = 0; i < props.length; i++) {
			String alias = props[i].getUniqueIdentificationString();
			String value = ExcaliburUtil.getParameter(request, _handler, "s_" + alias);
			if (value == null)
				value = ExcaliburUtil.getParameter(request, _handler, "b_" + alias);
			if (value != null)
				props[i].setStringValue(value);
		}
	}

	/** Keeps the form's search values so that a clear can put them back. */
	protected void saveInitialSearchCriteria(ResultsModel model) throws Exception {
		if (model == null)
			return;
		Hashtable values = new Hashtable();
		XDFormProperty[] props = model.getXDItemSet().getXDForm().getExpandedXDFormProperties(true);
		for (int i = 0; i < props.length; i++) {
			String value = props[i].getStringValue();
			if (value != null)
				values.put(props[i].getUniqueIdentificationString(), value);
		}
		model._initialCriteria = values;
	}

	/** Puts the search values the model started with back into its form. */
	protected void mergeInitialSearchCriteria(ResultsModel model) throws Exception {
		Hashtable values = model._initialCriteria;
		if (values == null)
			return;
		XDForm form = model.getXDItemSet().getXDForm();
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			String alias = (String) e.nextElement();
			XDFormProperty prop = form.getXDFormPropertyByUniqueIdentificationString(alias);
			if (prop != null)
				prop.setStringValue((String) values.get(alias));
		}
	}

	protected void executeQuery(ResultsModel model) throws Exception {
		model.executeQuery();
	}

	// ---- paging

	public ResultsModel doNext(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		storeSelectedObjIdsAndItems(model, request);
		XDItemSet set = model.getXDItemSet();
		int start = set.getRelativeStartingItemIndex() + model.getBatchSize();
		if (model.getCount() < 0 || start < model.getCount()) {
			int rows = set.getNextPage();
			if (rows > 0) {
				model.setCurrentPageNumber(model.getCurrentPageNumber() + 1);
				model.setRelativeStartingIndex(set.getRelativeStartingItemIndex());
			}
		}
		return model;
	}

	public ResultsModel doPrevious(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		storeSelectedObjIdsAndItems(model, request);
		if (model.getCurrentPageNumber() > 1) {
			XDItemSet set = model.getXDItemSet();
			set.getPreviousPage();
			model.setCurrentPageNumber(model.getCurrentPageNumber() - 1);
			model.setRelativeStartingIndex(set.getRelativeStartingItemIndex());
		}
		return model;
	}

	/** Shows page DESTINATION_PAGE_NUMBER (kept between 1 and the page count). */
	public ResultsModel doJumpToPage(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		storeSelectedObjIdsAndItems(model, request);
		if (model.getPageCount() < 0)
			doCount(curStateId, request);
		String dest = ExcaliburUtil.getParameter(request, _handler, "DESTINATION_PAGE_NUMBER");
		int page = dest == null ? 1 : Integer.parseInt(dest.trim());
		if (page > model.getPageCount())
			page = model.getPageCount();
		if (page < 1)
			page = 1;
		showPage(model, page);
		return model;
	}

	/** Shows the given page (1-based) of the model's item set. */
	protected void showPage(ResultsModel model, int page) throws Exception {
		XDItemSet set = model.getXDItemSet();
		int start = (page - 1) * model.getBatchSize();
		int rows = set.getPageStartingAtItem(start);
		model.setCurrentPageNumber(rows > 0 ? page : 0);
		model.setRelativeStartingIndex(set.getRelativeStartingItemIndex());
	}

	/** Takes the batch size from BATCH_SIZE and shows the first page again. */
	public ResultsModel doChangeBatchSize(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		storeSelectedObjIdsAndItems(model, request);
		String size = ExcaliburUtil.getParameter(request, _handler, "BATCH_SIZE");
		if (size != null)
			model.setBatchSize(Integer.parseInt(size.trim()));
		model.getXDItemSet().setBatchSize(model.getBatchSize());
		model.getSelectedRowIdsAndItems().clear();
		if (model.getCount() >= 0)
			model.updateCount(model.getCount());
		showPage(model, 1);
		return model;
	}

	/** Counts the rows of the query. */
	public ResultsModel doCount(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		model.updateCount(model.getXDItemSet().getTotalItemCount());
		return model;
	}

	// ---- sort, search and clear

	/** Sorts by the column COLUMN_ALIAS: sortascending / sortdescending, then runs the query again. */
	public ResultsModel doSort(String curStateId, PageRequest request, String sortDirection) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		String alias = ExcaliburUtil.getParameter(request, _handler, "COLUMN_ALIAS");
		if (alias == null)
			return model;
		XDSortDirectionENC direction = "sortdescending".equalsIgnoreCase(sortDirection)
				? XDSortDirectionENC.DESCENDING : XDSortDirectionENC.ASCENDING;
		XDFormProperty[] props = model.getXDItemSet().getXDForm().getExpandedXDFormProperties(true);
		for (int i = 0; i < props.length; i++) {
			if (props[i].getUniqueIdentificationString().equals(alias))
				props[i].setSort(1, direction);
			else
				props[i].clearSort();
		}
		model.setSortColumn(alias);
		model.setSortOrder(direction == XDSortDirectionENC.DESCENDING ? "descending" : "ascending");
		executeQuery(model);
		return model;
	}

	/** Runs the query again with the search values of the request. */
	public ResultsModel doSearch(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		model.setSelectedPattern(null);
		mergeFormInput(curStateId, model, request);
		executeQuery(model);
		return model;
	}

	/** Clears the search value of the column COLUMN_ALIAS and runs the query again. */
	public ResultsModel doClearColumnValue(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		String alias = ExcaliburUtil.getParameter(request, _handler, "COLUMN_ALIAS");
		if (alias != null) {
			XDFormProperty prop = model.getXDItemSet().getXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
			if (prop != null)
				prop.clearValue();
		}
		executeQuery(model);
		return model;
	}

	/** Clears every search value (putting back the initial ones when so configured) and runs the query. */
	public ResultsModel doClearValues(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		model.setSelectedPattern(null);
		model.getXDItemSet().getXDForm().clearAllValues(true);
		if (getResultsConfigData().isClearOnlyUserEnteredSearchCriteria())
			mergeInitialSearchCriteria(model);
		executeQuery(model);
		return model;
	}

	/** Runs the query again and shows the page that was shown. */
	public ResultsModel doRefresh(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		int page = model.getCurrentPageNumber();
		executeQuery(model);
		if (page > 1 && model.getCurrentPageNumber() > 0) {
			if (model.getPageCount() >= 0 && page > model.getPageCount())
				page = model.getPageCount();
			showPage(model, page);
		}
		return model;
	}

	// ---- selection

	/**
	 * Takes the rows of the current page listed in SELECTED_ROWS (row numbers separated by ",", ":"
	 * or "|") as the selected ones of this page.
	 */
	protected void storeSelectedObjIdsAndItems(ResultsModel model, PageRequest request) throws Exception {
		if (model == null)
			return;
		String rows = ExcaliburUtil.getParameter(request, _handler, "SELECTED_ROWS");
		if (rows == null)
			return;
		XDItemSet set = model.getXDItemSet();
		int page = model.getCurrentPageNumber();
		Hashtable byRow = model.getSelectedRowIdsAndItems();
		Hashtable byObjId = model.getSelectedObjIdsAndItems();
		String prefix = page + "_";
		for (Enumeration e = new Vector(byRow.keySet()).elements(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix)) {
				XDItem item = (XDItem) byRow.remove(key);
				removeItem(byObjId, item);
			}
		}
		StringTokenizer st = new StringTokenizer(rows, ",:|");
		while (st.hasMoreTokens()) {
			int row = Integer.parseInt(st.nextToken().trim());
			if (row < 0 || row >= set.getNumberOfRows())
				continue;
			XDItem item = set.getXDItem(row);
			byRow.put(prefix + row, item);
			String objId = set.getXDObject(row).getObjectID();
			if (objId != null)
				byObjId.put(objId, item);
		}
	}

	private static void removeItem(Hashtable byObjId, XDItem item) {
		for (Enumeration e = new Vector(byObjId.keySet()).elements(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (byObjId.get(key) == item)
				byObjId.remove(key);
		}
	}

	/** Takes the selection of the request as the whole selection of the model. */
	protected void setSelectedObjIds(ResultsModel model, PageRequest request) throws Exception {
		if (ExcaliburUtil.getParameter(request, _handler, "SELECTED_ROWS") == null)
			return;
		model.getSelectedObjIdsAndItems().clear();
		model.getSelectedRowIdsAndItems().clear();
		storeSelectedObjIdsAndItems(model, request);
	}

	/**
	 * Copies the edit field "e_<alias>_<row>" of the request into the row's value. Answers false when
	 * the value could not be set; the first such row becomes the error row.
	 */
	protected boolean mergeColumnValue(ResultsModel model, XDFormProperty prop, PageRequest request, int row)
			throws Exception {
		if (prop == null)
			return false;
		String value = ExcaliburUtil.getParameter(request, _handler, "e_" + prop.getUniqueIdentificationString() + "_" + row);
		if (value == null)
			return true;
		try {
			model.getXDItemSet().setStringValue(row, prop, value);
			return true;
		} catch (Exception e) {
			model.setRowAlert(String.valueOf(row), e.getMessage());
			model.setHasRowError(String.valueOf(row), true);
			if (model.getErrorRowIndex() == null)
				model.setErrorRowIndex(String.valueOf(row));
			return false;
		}
	}

	// ---- redirects

	/** Keeps the item set and the selected items for the export page and answers its URL. */
	public String doExport(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		if (model == null)
			throw new ExcaliburException("ResultsModel not available. Session has probably expired");
		storeSelectedObjIdsAndItems(model, request);
		Vector selected = new Vector(model.getSelectedRowIdsAndItems().values());
		ExcaliburUtil.setStateAttribute(curStateId, request, "EXPORT_SELECTEDITEM", selected);
		ExcaliburUtil.setStateAttribute(curStateId, request, "EXPORT_XDITEMSET", model.getXDItemSet());
		return UIHelper.createPageURL(request, getResultsConfigData().getExportDestination(), "load",
				"STATE=" + curStateId + "&invokerPage=" + ExcaliburUtil.getParameter(request, _handler, "page"));
	}

	/** Keeps the selected items for the compare page and answers its URL. */
	public String doCompare(String curStateId, PageRequest request) throws Exception {
		ResultsModel model = getSavedModel(curStateId, request);
		if (model == null)
			throw new ExcaliburException("ResultsModel not available. Session has probably expired");
		storeSelectedObjIdsAndItems(model, request);
		ExcaliburUtil.setStateAttribute(curStateId, request, "COMPARE_SELECTEDITEM",
				new Vector(model.getSelectedObjIdsAndItems().values()));
		return UIHelper.createPageURL(request, getResultsConfigData().getCompareDestination(), "load",
				"STATE=" + curStateId + "&invokerPage=" + ExcaliburUtil.getParameter(request, _handler, "page"));
	}
}
