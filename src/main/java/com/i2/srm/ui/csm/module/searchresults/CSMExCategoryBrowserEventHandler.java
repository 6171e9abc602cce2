package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassFamilyENC;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.ui.excalibur.CategoryBrowserConfigData;
import com.i2.ui.excalibur.CategoryBrowserEventHandler;
import com.i2.ui.excalibur.CategoryBrowserModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 *         The CategoryBrowserEventHandler class handles all the event raised by
 *         the user.
 * 
 */
public class CSMExCategoryBrowserEventHandler extends CategoryBrowserEventHandler {

	/**
	 * Content type, source type and current class set here are read back from this object by the
	 * other methods.
	 */
	ModelManager modelManager;

	/**
	 * Constructor
	 * 
	 * @see CategoryBrowserEventHandler#CategoryBrowserEventHandler(ExcaliburComponent)
	 * @param handler
	 *            the owning component
	 * @param mm
	 *            the model manager
	 */
	public CSMExCategoryBrowserEventHandler(ExcaliburComponent handler, ModelManager mm) {
		super(handler);
		modelManager = mm;
	}

	/**
	 * CSMExplore handle the following events as well as super events of
	 * CategoryBrowser.
	 * 
	 * <li>changecontenttype <li>changesearchtype <li>collapsehierarchy
	 * 
	 * Besides, it invokes super.handleEvent() for other implemented events.
	 * 
	 * @see CategoryBrowserEventHandler#handleEvent(String, String,
	 *      com.i2.webdriver.rwadmin.pages.PageRequest)
	 * @see ExcaliburComponent#handleEvent(String, String, PageRequest)
	 * @return the resulting model
	 * @throws ExcaliburException
	 *             if handling the event fails
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
			throws ExcaliburException {
		ExcaliburComponentModel model = null;
		try {
			long starttime = 0;
			if (Output.Debug) {
				Output.writeWithSessionId(request, "Start CategoryBrowserEventHandler->handleEvent()", 5);
				starttime = System.currentTimeMillis();
			}

			// event is not targeted for this module
			if (!eventTargetedForThisComponent(request)) {
				// Events for other components get the saved model back unchanged, and LAST_TAB is
				// not set.
				return getSavedModel(curStateId, request);
			}

			if (event.equals("changecontenttype")) {
				model = doContentTypeChange(curStateId, request);
			} else if (event.equals("changesearchtype")) {
				model = doSearchTypeChange(curStateId, request);
			} else if (event.equals("collapsehierarchy")) {
				// collapsehierarchy is handled exactly like changecontenttype, reading
				// SEARCH_FORM_OBJID and rebuilding the browser.
				model = doContentTypeChange(curStateId, request);
			} else {
				model = super.handleEvent(event, curStateId, request);
			}

			if (Output.Debug) {
				long diff = System.currentTimeMillis() - starttime;
				Output.writeWithSessionId(request,
						"End CategoryBrowserEventHandler->handleEvent(): Total Time: " + diff + " milliseconds", 5);
			}
			
			// LAST_TAB is set only after a targeted event has been handled without an exception.
			request.setSessionAttribute("LAST_TAB", "CATEGORY");
			
			return model;

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, checked or not, is rethrown as an ExcaliburException with the
			// original as its cause.
			throw new ExcaliburException(e, e.getMessage());
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ExcaliburComponent#handlRedirectEvents
	 */

	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {

		// LAST_TAB is set before the target check, so unlike handleEvent it is recorded even for
		// events aimed at other components.
		request.setSessionAttribute("LAST_TAB", "CATEGORY");
		boolean eventHandled = false;
		String url = null;
		ExcaliburComponentModel model = null;
		// event is not targeted for this module
		if (!eventTargetedForThisComponent(request)) {
			try {
				model = getSavedModel(curStateId, request);
			} catch (Exception e) {
				return true;
			}
			if (model == null) {
				return true;
			} else {
				return false;
			}
		}

		// Check if the event is the one we are looking for
		if (event.equals("showresults")) {
			url = doShowResults(curStateId, request);
			eventHandled = true;
		}

		if (eventHandled)
			UIHelper.redirect(request, url);

		return eventHandled;
	}

	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		// The browser has to be initialised first. initSearchPreference reads the saved model, and
		// doInitBrowser is what creates and stores it when none exists yet.
		ExcaliburComponentModel model = doInitBrowser(curStateId, request);
		initSearchPreference(curStateId, request);
		return model;
	}

	/**
	 * Handles the event - changing the content type to mimic custom behavior
	 * 
	 * - Assign the selected content type to CSMExCategoryBrowserModel and also
	 * to the ModelManager
	 * 
	 * - Reinitialize the browser
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return CSMExCategoryBrowserModel, the model corresponding to the new
	 *         content type
	 * @throws Exception
	 */
	protected CSMExCategoryBrowserModel doContentTypeChange(String curStateId, PageRequest request) throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CSMExCategoryBrowserEventHandler->doContentTypeChange()", 5);
		}
		long starttime = System.currentTimeMillis();

		CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);

		// When the parameter is missing, the model's form id becomes null and
		// performContentTypeChange returns without other changes.
		String formId = request.getParameter("SEARCH_FORM_OBJID");
		model.setCurrentFormId(formId);
		performContentTypeChange(request, curStateId, formId);
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug) {
			Output.writeWithSessionId(request,
					"End CSMExCategoryBrowserEventHandler->doContentTypeChange(): Total Time: " + diff
							+ " milliseconds",
					5);
		}
		return model;
	}

	/**
	 * Handles the event - changing the search type
	 * 
	 * - Store the selected search type filter in the session
	 * 
	 * - Switch to the first search form available for that search type
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return CSMExCategoryBrowserModel, the model corresponding to the new
	 *         search type
	 * @throws Exception
	 */
	protected CSMExCategoryBrowserModel doSearchTypeChange(String curStateId, PageRequest request) throws Exception {

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CSMExCategoryBrowserEventHandler->doSearchTypeChange()", 5);
		}
		long starttime = System.currentTimeMillis();

		CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);

		String contentTypeFilter = request.getParameter("searchtype");
		// The filter goes into the session before the lookup, so it is kept even when no form
		// matches it.
		request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY", contentTypeFilter);
		String currFormId = model.getCurrentFormId();

		Output.write("CSMExCategoryBrowserEventHandler.doSearchTypeChange(): currentFormId is " + currFormId);

		boolean isSimple = model.isSimpleSearchMode();
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
		ArrayList contentList = CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, contentTypeFilter, isSimple,
				currFormId);
		// An empty list leaves the form, content type and browser untouched. Only the session
		// filter changes.
		if (contentList.size() > 0) {
			DropDownItem ddItem = (DropDownItem) contentList.get(0);
			String formId = ddItem.getValue();
			performContentTypeChange(request, curStateId, formId);
			// The form id is set again here because setSearchForm, run inside
			// performContentTypeChange, may overwrite it from the search preference. This makes
			// formId the final value.
			model.setCurrentFormId(formId);
		}
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug) {
			Output.writeWithSessionId(request,
					"End CSMExCategoryBrowserEventHandler->doSearchTypeChange(): Total Time: " + diff
							+ " milliseconds",
					5);
		}
		return model;
	}

	/**
	 * Does the actual updating of all the objects to change the ContentType
	 * 
	 * 
	 * @param request
	 *            the page request
	 * @param curStateId
	 *            the current state id
	 * @param formId
	 *            the id of the selected search form
	 * @return CSMExCategoryBrowserModel, the model corresponding to the new
	 *         content type
	 * @throws ExcaliburException
	 */
	protected CSMExCategoryBrowserModel performContentTypeChange(PageRequest request, String curStateId, String formId)
			throws Exception {
		CSMExCategoryBrowserModel model = null;
		try {
			Output.write("In CSMExCategoryBrowserEventHandler.performContentTypeChange(): ...");
			Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange() formId :  " + formId);

			model = getCSMExCategorySavedModel(curStateId, request);

			// A null form id returns the saved model without touching the search preference or the
			// model manager.
			if (formId == null) {
				return model;
			}
			SearchResultsData srData = modelManager.getSearchResultsData();

			// The find-page selections are cleared before the new form is applied, so names and
			// HTML from the previous form are not carried over.
			if (srData.getFindPageSearchPref() != null) {
				srData.getFindPageSearchPref().clearHtmlString();
				srData.getFindPageSearchPref().clearSelectedConfigName();
				srData.getFindPageSearchPref().clearSelectedSmartConfigName();
			}

			SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);

			Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange():   SearchPreference = " + spref);

			model.setCurrentFormId(formId);

			// The search mode decides which form id slot of the preference receives formId, and
			// whether the model is flagged as simple.
			if (spref.getIsAdvanced()) {
				model.setSimpleSearchMode(false);
				spref.setAdvFormId(formId);
				Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange():   Advanced SEARCH_FORM_OBJID = "
						+ spref.getAdvFormId());
			} else {
				model.setSimpleSearchMode(true);
				spref.setSimpleFormId(formId);
				Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange():  Simple SEARCH_FORM_OBJID = "
						+ spref.getSimpleFormId());
			}

			Configuration cfg = null;
			DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();

			cfg = dsc.getConfigurationForOBJ_ID(formId);

			// Get Content Type and set in Model and modelManager object.
			if (cfg != null) {
				String contentType = cfg.getContentType();
				String sourceType = cfg.getSourceType();

				Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange(): objId::contentType ::  "
						+ formId + ":" + contentType);
				// Set Content Type in Model and Model Mgr.
				model.setContentType(contentType);
				modelManager.setContentType(contentType);
				modelManager.setSourceType(sourceType);
			}

			Output.write("CSMExCategoryBrowserEventHandler.performContentTypeChange(): Starting class in modelManager is : "
					+ modelManager.getStartingXDClass());
			// Any class chosen under the previous form is dropped. The current class goes back to
			// the model manager's starting class.
			modelManager.setCurrentXDClass(modelManager.getStartingXDClass());

			// The second argument is the simple-mode flag, hence the negation.
			Configuration config = SearchUtil.getConfiguration(modelManager, !spref.getIsAdvanced(), spref);
			if (config != null && spref != null) {
				if (spref.getIsAdvanced()) {
					spref.setSelectedConfigName(config.getConfigName());
					spref.setAdvFormId(formId);
				} else {
					spref.setSelectedSmartConfigName(config.getConfigName());
					spref.setSimpleFormId(formId);
				}
			}
			// This must run after the form ids are set above, because the XDForm is resolved from
			// the preference.
			setSearchForm(spref, request, model);

			Output.write("###################### END CSMExCategoryBrowserEventHandler->performContentTypeChange()  modelManager..getCurrentXDClass label:: "
					+ modelManager.getCurrentXDClass().getLabel());

			Output.write("CSMExCategoryBrowserEventHandler->performContentTypeChange()  modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass() dbname:: "
					+ modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getLabel());

			// doInitBrowser runs last so that it sees the new content type, form id and class. Its
			// returned model is not used; the model fetched at the start is returned.
			doInitBrowser(curStateId, request);

		} catch (Exception e) {
			e.printStackTrace();
			Output.write("CSMExCategoryBrowserEventHandler.doChangeContent() : Unable to Change Content Type "
					+ e.getLocalizedMessage());
			// Every failure, checked or not, reaches the caller as an ExcaliburException carrying
			// the original as its cause.
			throw new ExcaliburException(e, "Unable to Change Content Type : " + e.getLocalizedMessage());
		}
		return model;

	}

	/**
	 * Builds the URL of the results page for the selected class and makes that
	 * class the current one.
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return String a url of redirect page
	 * @throws Exception
	 */
	public String doShowResults(String curStateId, PageRequest request) throws Exception {

		// This start line is written whether or not debug output is on, unlike the other handlers.
		Output.writeWithSessionId(request, "Start CSMExCategoryBrowserEventHandler->doShowResults()", 5);

		long starttime = System.currentTimeMillis();

		CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);
		String formId = request.getParameter("SEARCH_FORM_OBJID");
		// Two labels are read. The plain request parameter goes into CLASS_NAME_BROWSE, and the
		// component-scoped CLS_LABEL goes into CLASS_NAME and becomes the current class.
		String classLabel = request.getParameter("SELECTED_RESULTS_CLASS_LABEL");
		String clsLabel = ExcaliburUtil.getParameter(request, _handler, "CLS_LABEL");

		Output.write("CSMExCategoryBrowserEventHandler->doShowResults()  formId:classLabel :: "
				+ formId + ":" + classLabel);

		String page = ExcaliburUtil.getParameter(request, _handler, "page");

		// String.valueOf turns any null value into the text null in the query string.
		String url = UIHelper.createPageURL(request, "CSMExResultsPage", "BROWSE_ON_CLICK_VIEW", "SEARCH_FORM_OBJID="
				+ URLEncoder.encode(String.valueOf(formId), "UTF-8") + "&CLASS_NAME_BROWSE="
				+ URLEncoder.encode(String.valueOf(classLabel), "UTF-8") + "&CLASS_NAME="
				+ URLEncoder.encode(String.valueOf(clsLabel), "UTF-8") + "&invokerPage="
				+ URLEncoder.encode(String.valueOf(page), "UTF-8"));

		Output.write("CSMExCategoryBrowserEventHandler->doShowResults().Results URL is :: " + url);

		model.setCurrentXDClassByName(clsLabel);

		// Check if current class set for view is valid or not
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		XDClass xdClass = conn.getXDClassByName(clsLabel);
		// Only in index view is the looked-up class also stored as the index class.
		if (model.getViewMode().equals("index")) {
			model.setCurrentXDClassInIndexView(xdClass);
		}
		// Unlike selection in tree or index view, folders and failed lookups are passed to the
		// model manager here too.
		setCurrentClassInModelManager(request, xdClass);
		long diff = System.currentTimeMillis() - starttime;
		Output.writeWithSessionId(request, "End CSMExCategoryBrowserEventHandler->doShowResults(): Total Time: "
				+ diff + " milliseconds", 5);

		return url;

	}

	/**
	 * Selects the current class of View
	 * 
	 * @param curStateId
	 *            String , the current state id
	 * @param request
	 *            the page request
	 * 
	 * @return CategoryBrowserModel, the category browser model
	 * @throws Exception
	 */
	public CategoryBrowserModel doSelectClassInTreeView(String curStateId, PageRequest request) throws Exception {

		CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);
		String clsLabel = ExcaliburUtil.getParameter(request, _handler, "CLS_LABEL");
		// A missing or empty label leaves the model and the model manager unchanged.
		if (clsLabel != null && !clsLabel.equals("")) {
			model.setCurrentXDClassByName(clsLabel);
			// Check if current class set for view is valid or not
			XDConnection conn = UIHelper.getSavedXDConnection(request);
			XDClass xdClass = conn.getXDClassByName(clsLabel);

			// The model keeps the folder's name, but the model manager's current class stays as it
			// was. A failed lookup is passed on as null.
			if (xdClass != null && xdClass.getType() == XDClassTypeENC.FOLDER) {
				// folders are not made the current class
			} else {
				setCurrentClassInModelManager(request, xdClass);
			}
		}

		return model;
	}

	/**
	 * Selects the current class of View
	 * 
	 * @param curStateId
	 *            String , the current state id
	 * @param request
	 *            the page request
	 * 
	 * @return CategoryBrowserModel, the category browser model
	 * @throws Exception
	 */
	public CategoryBrowserModel doSelectClassInIndexView(String curStateId, PageRequest request) throws Exception {

		CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);
		String clsLabel = ExcaliburUtil.getParameter(request, _handler, "CLS_LABEL");
		if (clsLabel != null && !clsLabel.equals("")) {
			model.setCurrentXDClassByName(clsLabel);

			// Check if current class set for view is valid or not
			XDConnection conn = UIHelper.getSavedXDConnection(request);
			XDClass xdClass = conn.getXDClassByName(clsLabel);
			// The index class is set even for folders and failed lookups. Only the model manager
			// skips folders.
			model.setCurrentXDClassInIndexView(xdClass);
			if (xdClass == null || xdClass.getType() != XDClassTypeENC.FOLDER) {
				setCurrentClassInModelManager(request, xdClass);
			}
		}

		return model;
	}

	/**
	 * Switches to index view in find mode and marks the class whose label
	 * matches findPattern (case-insensitive) as the current index class.
	 */
	public void highlightClass(String curStateId, PageRequest request, String findPattern) throws Exception {
		// Find mode is switched on, the prefix is cleared and the class set reloaded in index view
		// before scanning.
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		model.setFindPattern(findPattern);
		model.setFindModeOn(true);
		model.setPrefix(null);
		model.setCurrentXDClassInIndexView(null);
		model.getNewXDClassSet();
		model.setViewMode("index");

		XDClassSet xdClassSet = model.getXDClassSet();
		int rows = model.getXDClassSet().getNumberOfRows();
		int i = 0;
		XDClass xdClass = null;
		// The index class is cleared again, so it stays null when nothing matches.
		model.setCurrentXDClassInIndexView(null);
		// An empty class set or a null pattern skips the scan.
		if ((rows > 0) && (findPattern != null)) {
			for (i = 0; i < rows; i++) {
				xdClass = xdClassSet.getXDClass(i);
				// System and supplemental classes are considered only when the model shows system
				// classes.
				if (!model.isShowSystemClasses() && (xdClass.getFamily() == XDClassFamilyENC.SYSTEM)) {
					continue;
				}
				if (!model.isShowSystemClasses() && (xdClass.getFamily() == XDClassFamilyENC.SUPPLEMENTAL)) {
					continue;
				}
				if (xdClass.isExcluded())
					continue;

				// The starting class is never highlighted, even when its label equals the pattern.
				if (xdClass.getLabel().equalsIgnoreCase(model.getStartingXDClass().getLabel()))
					continue;

				// The first label equal to the pattern, ignoring case, wins.
				if (xdClass.getLabel().equalsIgnoreCase(findPattern)) {
					model.setCurrentXDClassInIndexView(xdClass);
					break;
				}
			}
		}

		if (model.getCurrentXDClassInIndexView() == null) {
		}
	}

	/**
	 * handle the event: Change Prefix
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return a CategoryBrowserModel
	 */
	public CategoryBrowserModel doChangePrefix(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		// Changing the prefix always leaves find mode.
		model.setFindModeOn(false);
		model.setFindPattern(null);
		String prefix = ExcaliburUtil.getParameter(request, _handler, "PREFIX");
		if ((prefix != null) && (!prefix.equals(""))) {
			model.setPrefix(prefix);
		} else {
			// A missing or empty prefix defaults to A.
			model.setPrefix("A");
		}
		model.getNewXDClassSet();
		return model;
	}

	/**
	 * handle the event: Change View Mode
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return a CategoryBrowserModel
	 */
	public CategoryBrowserModel doChangeViewMode(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		String browserMode = ExcaliburUtil.getParameter(request, _handler, "BROWSER_MODE");
		// Only tree and picture are handled here. Any other value, or none, goes to the base
		// handler.
		if ((browserMode != null) && (browserMode.equals("tree"))) {
			model.setViewMode("tree");
			// Check if current class set for index view is valid or not
			XDClass currClassIndex = model.getCurrentXDClassInIndexView();
			if (currClassIndex == null) {
				model.setCurrentXDClassInIndexView(null);
			}

		} else if ((browserMode != null) && (browserMode.equals("picture"))) {

			model.setViewMode("picture");
			if (model.getCurrentXDClass() != null) {
				model.setCurrentXDClass(model.getCurrentXDClass());
				model.getNewXDClassSetForPictureView();
			}
			// When both classes are set, the index class wins and the picture class set is built
			// twice.
			if (model.getCurrentXDClassInIndexView() != null) {
				model.setCurrentXDClass(model.getCurrentXDClassInIndexView());
				model.getNewXDClassSetForPictureView();
			}

		} else {
			model = super.doChangeViewMode(curStateId, request);
		}

		return model;
	}

	/**
	 * handle the event: Next page
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return a CategoryBrowserModel
	 */
	public CategoryBrowserModel doNext(String curStateId, PageRequest request) throws Exception {
		long starttime = 0;
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CategoryBrowserEventHandler->handleNext()", 5);
			starttime = System.currentTimeMillis();
		}
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		XDClassSet xdClassSet = model.getXDClassSet();
		xdClassSet.getNextPage();
		// The page number is not capped here.
		model.setCurrentPageNumber(model.getCurrentPageNumber() + 1);
		if (Output.Debug) {
			long diff = System.currentTimeMillis() - starttime;
			Output.writeWithSessionId(request,
					"End CategoryBrowserEventHandler->handleNext(): Total Time: " + diff + " milliseconds", 5);
		}
		return model;
	}

	/**
	 * handle the event: Previous page
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @return a CategoryBrowserModel
	 */
	public CategoryBrowserModel doPrevious(String curStateId, PageRequest request) throws Exception {
		long starttime = 0;
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CategoryBrowserEventHandler->handlePrevious()", 5);
			starttime = System.currentTimeMillis();
		}
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		XDClassSet xdClassSet = model.getXDClassSet();
		xdClassSet.getPreviousPage();
		int currentPageNumber = model.getCurrentPageNumber() - 1;

		// The page number never goes below zero, so page 0 minus 1 stays 0.
		if (currentPageNumber < 0) {
			currentPageNumber = 0;
		}

		model.setCurrentPageNumber(currentPageNumber);
		if (Output.Debug) {
			long diff = System.currentTimeMillis() - starttime;
			Output.writeWithSessionId(request,
					"End CategoryBrowserEventHandler->handlePrevious(): Total Time: " + diff + " milliseconds", 5);
		}
		return model;
	}

	/**
	 * Sets the new class as the current class in Model Manager
	 * 
	 * @param request
	 *            the page request
	 * @param xdClass
	 *            the current class selected
	 * 
	 */
	public void setCurrentClassInModelManager(PageRequest request, XDClass xdClass) throws Exception {

		CategoryBrowse categoryBrowse = modelManager.getCategoryBrowseObj();
		// Without a CategoryBrowse object nothing is changed, not even the model manager's current
		// class.
		if (categoryBrowse != null) {
			categoryBrowse.setBrowseCurrentXDClass(xdClass);
			modelManager.setCurrentXDClass(xdClass);
			
			Output.write("CSMExCategoryBrowserEventHandler->setCurrentClassInModelManager()  getBrowseCurrentXDClass() dbname:: "
					+ (categoryBrowse.getBrowseCurrentXDClass() == null ? null : categoryBrowse.getBrowseCurrentXDClass().getLabel()));
			
			Output.write("CSMExCategoryBrowserEventHandler->setCurrentClassInModelManager()  getBrowseStartingXDClass() dbname:: "
					+ (categoryBrowse.getBrowseStartingXDClass()).getLabel());

			// The configuration is updated only after both current-class slots hold the new class.
			CSMExSearchHelper.setConfigurationAtCurrentClass(modelManager, xdClass);
		}

	}

	/**
	 * This method finds out the Save Model, if no saved model, then create one.
	 * 
	 * Since the user can change content type on the browse result page, the
	 * current class shown may not match the ModelManager.getCurrentXDClass().
	 * in this case, chages are made to match them.
	 * 
	 * @param request
	 *            the page request
	 * @return ExcaliburComponentModel, the initialized model.
	 */
	@Override
	protected ExcaliburComponentModel doInitBrowser(String curStateId, PageRequest request) throws Exception {

		long starttime = 0;
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CSMExCategoryBrowserEventHandler->doInitBrowser()", 5);
			starttime = System.currentTimeMillis();
		}

		XDConnection conn = UIHelper.getSavedXDConnection(request);
		CSMExCategoryBrowserModel model = null;
		String event = null;

		event = _handler.getEvent(request);
		// The saved model is reused for every event except init, login and fromdashboard, and
		// except when no event is present. In those cases model starts as null, and only init
		// looks the saved model up again below.
		if (event != null &&	!event.equals("init") && !event.equals("login") && !event.equals("fromdashboard")) {
			model = getCSMExCategorySavedModel(curStateId, request);
		}

		// get SearchPreference from request if in advanced search mode or
		// simple search mode
		
		SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);

		Output.write("CSMExCategoryBrowserEventHandler.doInitBrowser():   SearchPreference = " + spref);
		Output.write("CSMExCategoryBrowserEventHandler.doInitBrowser():   SEARCH MODE IS ADVANCED = "
				+ spref.getIsAdvanced());

		String newformId = null;
		if (spref.getIsAdvanced())
			newformId = spref.getAdvFormId();
		else
			newformId = spref.getSimpleFormId();

		Configuration config = null;
		// get the Configuration object for the current search form

		DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();

		// The active form id has to map to a configuration, since its content type and owner class
		// label are read straight from the result.
		config = dsc.getConfigurationForOBJ_ID(newformId);

		// Get the ContentType & OwnerClassLabel
		String contentType = config.getContentType();
		String ownerClassLabel = config.getOwnerClassLabel();

		Output.write("CSMExCategoryBrowserEventHandler.doInitBrowser(): newformId::ContentType::OwnerClassLabel ::  "
				+ newformId + ":" + contentType + ":" + ownerClassLabel);

		// On init, a saved model whose content type already matches the form's is kept as it is.
		// The early return below also skips the starting-class sync and the history lookup further
		// down.
		if (event != null && event.equals("init")) {
			model = getCSMExCategorySavedModel(curStateId, request);

			if (model != null) {
				Output.write("CSMExCategoryBrowserEventHandler.doInitBrowser(): model.getContentType() ::  "
						+ model.getContentType());

				// this is one of the change ContentType TABS:
				// check if current ContentType is already established - if not
				// do normal stuff; else, return model.
				if (contentType != null && contentType.equals(model.getContentType())) {

					setPersonalization(model);
					
					// Only item and reference-items content types carry the user's current class
					// over from the model manager. It is pushed into the configuration only when
					// it is not a folder.
					if (CommonUtils.isItemContentType(contentType) || CommonUtils.isReferenceItemsContentType(contentType)) {
						XDClass currentClass = modelManager.getCurrentXDClass();
						model.setCurrentXDClass(currentClass);
						Output.write("CSMExCategoryBrowserEventHandler->doInitBrowser()  getCurrentXDClass label:: "
								+ (currentClass == null ? null : currentClass.getLabel()));
						if (currentClass != null && model.getViewMode().equals("index")) {
							model.setFindPattern(currentClass.getLabel());
							highlightClass(curStateId, request, currentClass.getLabel());
						}
						if (currentClass != null && currentClass.getType() != XDClassTypeENC.FOLDER) {
							CSMExSearchHelper.setConfigurationAtCurrentClass(modelManager, currentClass);
						}
					}
					return model;
				}
			}
		}

		// Note that model could be null at this point because:
		// a) model may as well not exist from before.
		// b) model is not null but matches a different ContentType 
		//    -> time to create a new one.

		if (model == null) {

			model = (CSMExCategoryBrowserModel) ((CSMExCategoryBrowserComponent) _handler).createModel(
					conn, curStateId, _handler.getInvokedPage(request));
			CategoryBrowserConfigData configData = (CategoryBrowserConfigData) ((CSMExCategoryBrowserComponent) _handler)
					.getConfigDataSource();
			boolean showDescription = configData.isShowDescription();
			boolean showSystemClasses = configData.isShowSystemClasses();

			// set what kind of view on this object
			model.setShowDescription(showDescription);
			model.setShowSystemClasses(showSystemClasses);
			model.setConfigData(configData);
			ExcaliburUtil.setModel(_handler.getComponentName(), request, model);
		}

		setPersonalization(model);
		
		Output.write("CSMExCategoryBrowserEventHandler->doInitBrowser()  modelManager.getStartingXDClass label:: "
				+ modelManager.getStartingXDClass().getLabel());

		Output.write("CSMExCategoryBrowserEventHandler->doInitBrowser()  modelManager.getCurrentXDClass label:: "
				+ modelManager.getCurrentXDClass().getLabel());

		Output.write("CSMExCategoryBrowserEventHandler->doInitBrowser()  getCategoryBrowseObj().getBrowseStartingXDClass() dbname:: "
				+ modelManager.getCategoryBrowseObj().getBrowseStartingXDClass().getLabel());

		Output.write("CSMExCategoryBrowserEventHandler->doInitBrowser()  getCategoryBrowseObj().getBrowseCurrentXDClass() dbname:: "
				+ modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass().getLabel());

		// Synch model and modelMgr
		XDClass currentClass = modelManager.getCurrentXDClass();

		// The owner class of the active form becomes the browse starting class. It also becomes
		// the browse current class unless it is a folder or the lookup found nothing.
		XDClass temp = model.getXDConnection().getXDClassByName(ownerClassLabel);
		modelManager.getCategoryBrowseObj().setBrowseStartingXDClass(temp);
		
		if (temp != null && temp.getType() != XDClassTypeENC.FOLDER){
			modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(temp);
		}

		if (currentClass != null) {
			model.setStartingXDClass(modelManager.getCategoryBrowseObj().getBrowseStartingXDClass());

			// Item and reference-items content types keep the user's current class. Every other
			// content type falls back to the starting class.
			if (CommonUtils.isItemContentType(contentType) || CommonUtils.isReferenceItemsContentType(contentType)) {
				model.setCurrentXDClass(currentClass);
			} else {
				model.setCurrentXDClass(modelManager.getCategoryBrowseObj().getBrowseStartingXDClass());
			}
		}

		if (Output.Debug) {
			long diff = System.currentTimeMillis() - starttime;
			Output.writeWithSessionId(request,
					"End CSMExCategoryBrowserEventHandler->doInitBrowser(): Total Time: " + diff + " milliseconds", 5);
		}

		// From here on the code works on the stored model, whichever path produced it.
		model = getCSMExCategorySavedModel(curStateId, request);
		
		// In index view the current class is highlighted. The find pattern that highlightClass
		// sets is then cleared, so only the highlight remains.
		if(model.getViewMode().equalsIgnoreCase("index"))
		{
			highlightClass(curStateId, request, model.getCurrentXDClass().getLabel());
			model.setFindPattern("");
		}

		// The return handler becomes the page id of the most recent history entry. With no entry
		// or no page id it keeps its previous value.
		HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
		HttpHistory history = manager.getMostRecent();
		if (history != null) {
			String cancelPage = history.getPageId();
			if (cancelPage != null) {
				model.setReturnHandler(cancelPage);
			}
		}

		return model;
	}

	/**
	 * Applies the user's personalization settings (item count, category
	 * format) to the model.
	 * 
	 * @param model
	 *            ExcaliburComponentModel
	 * @throws ExcaliburException
	 */
	protected void setPersonalization(ExcaliburComponentModel model) throws ExcaliburException {

		Personalize personalize = modelManager.getPersonalize();

		// Without personalization the item count is off and the view mode is left as it is.
		boolean showCount = false;
		String categoryFormat = null;

		if (personalize != null) {
			showCount = personalize.getShowItemCountInCategoryBrowser();
			categoryFormat = personalize.getCategoryFormat();

			Output.write("CSMExCategoryBrowserEventHandler->setPersonalization() : showCount is :" + showCount);
			Output.write("CSMExCategoryBrowserEventHandler->setPersonalization() : personalize.getCategoryFormat() is :"
					+ categoryFormat);
		}
		// The model must be a CSMExCategoryBrowserModel, or the cast throws.
		CSMExCategoryBrowserModel categoryModel = (CSMExCategoryBrowserModel) model;
		categoryModel.setShowCountOn(showCount);
		// Only Category Index, in any case, forces index view. Other formats do not switch it
		// back.
		if (categoryFormat != null && categoryFormat.equalsIgnoreCase("Category Index")) {
			categoryModel.setViewMode("index");
		}
	}

	/**
	 * Reads the SearchPreference and applies its search mode, form id and
	 * content type to the saved model and the model manager.
	 * 
	 * @param curStateId
	 *            the current state id
	 * @param request
	 *            the page request
	 * @throws ExcaliburException
	 */
	protected void initSearchPreference(String curStateId, PageRequest request) throws ExcaliburException {

		try {
			CSMExCategoryBrowserModel model = getCSMExCategorySavedModel(curStateId, request);

			// get SearchPreference from request if in advanced search mode or simple search mode
			SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);

			Output.write("CSMExCategoryBrowserEventHandler.initSearchPreference():   SearchPreference = " + spref);

			// The form id comes from the preference slot that matches the search mode.
			if (spref.getIsAdvanced()) {
				model.setSimpleSearchMode(false);
				model.setCurrentFormId(spref.getAdvFormId());
				Output.write("CSMExCategoryBrowserEventHandler.initSearchPreference():   Advanced SEARCH_FORM_OBJID = "
						+ spref.getAdvFormId());
			} else {
				model.setSimpleSearchMode(true);
				model.setCurrentFormId(spref.getSimpleFormId());
				Output.write("CSMExCategoryBrowserEventHandler.initSearchPreference():  Simple SEARCH_FORM_OBJID = "
						+ spref.getSimpleFormId());
			}
			
			Configuration config = null;
			DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
			config = dsc.getConfigurationForOBJ_ID(model.getCurrentFormId());
			
			//Get Content Type and set in Model and modelManager object.
			if(config != null){
				String contentType = config.getContentType();
				String sourceType = config.getSourceType();
				
				Output.write("CSMExCategoryBrowserEventHandler.initSearchPreference(): objId::getContentType ::  " + model.getCurrentFormId() + ":" + contentType); 
				// Set Content Type in Model and Model Mgr.
				model.setContentType(contentType);
				modelManager.setContentType(contentType);
				modelManager.setSourceType(sourceType);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Output.write("CSMExCategoryBrowserEventHandler.getSearchPreference() : Unable to find the SearchPreference Object " + e.getLocalizedMessage());
			throw new ExcaliburException(e, "Unable to Find the SearchPreference for the Module: "	+ e.getLocalizedMessage());
		}
	}
	
	/**
	 * Sets the Search Form for the given search preference
	 * 
	 * @param spref
	 *            SearchPreference object
	 * @param request
	 *            PageRequest Object
	 * @param model
	 *            CSMExCategoryBrowserModel Object 
	 * @throws Exception
	 */
	protected void setSearchForm(SearchPreference spref, PageRequest request, CSMExCategoryBrowserModel model) throws Exception {

		// A null preference falls back to the find-page search preference.
		if (spref == null) {
			spref = CSMExSearchHelper.getFindSearchPreference(modelManager);
		}

		SearchResultsData srData = modelManager.getSearchResultsData();

		CSMExSearchHelper.initSearchCriteria(modelManager, request, spref.getIsAdvanced());
		XDForm xdForm = null;
		xdForm = CSMExSearchHelper.getXDForm(modelManager, request, spref);

		CommonFunc.debug(" CSMExSearchEventHandler : setSearchForm :" + xdForm);
		if (xdForm != null) {
			if (spref.getIsAdvanced())
				spref.setSelectedConfigName(xdForm.getName());
			else
				spref.setSelectedSmartConfigName(xdForm.getName());
		}

		String isSearchDisabled = request.getParameter("SEARCH_DISABLED");
		// When SEARCH_DISABLED is YES in any case, only the selected config name is recorded. The
		// results data and the model's form id stay unchanged.
		if (isSearchDisabled != null && isSearchDisabled.equalsIgnoreCase("YES")) {
			return;
		}

		if (xdForm != null) {
			SearchForm srchForm = new SearchForm(xdForm, modelManager);
			srData.setSearchForm(srchForm);
		}

		// The model's form id changes only when the preference holds a non-null id for the active
		// mode.
		if (spref.getIsAdvanced()) {
			if (spref.getAdvFormId() != null)
				model.setCurrentFormId(spref.getAdvFormId());
		} else {
			if (spref.getSimpleFormId() != null)
				model.setCurrentFormId(spref.getSimpleFormId());
		}

	}

	/**
	 * Returns the saved model of this component.
	 * 
	 * @param request
	 *            the page request
	 * @return CSMExCategoryBrowserModel an object that has been saved.
	 */
	protected CSMExCategoryBrowserModel getCSMExCategorySavedModel(String curStateId, PageRequest request) throws Exception {

		// The model is stored under the component name and must be a CSMExCategoryBrowserModel, or
		// the cast throws.
		return ((CSMExCategoryBrowserModel) (ExcaliburUtil.getModel(_handler.getComponentName(),request)));

	}

}
