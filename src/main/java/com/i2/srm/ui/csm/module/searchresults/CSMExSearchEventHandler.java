/*
 * Handles the search component's events by name and keeps the component model, the user's search
 * preference and the search form in step. Each handler first loads the model stored under the
 * component name with getModel or builds it in doInitModel, and then changes the model's mode,
 * form id and forms. It also updates the SearchPreference: the advanced or keyword mode, the form
 * id for each mode and the selected configuration name for each mode. It then rebuilds an XDForm
 * and stores a new SearchForm in the shared SearchResultsData. The helpers read the searchModel
 * field directly, so each handler assigns that field before calling them. The session attribute
 * CSM_SEARCH_TYPE_FILTER_KEY carries the content type filter from one event to the next.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Handles the events of the Excalibur search component and keeps its model
 * (CSMExSearchModel) and the search form of CSM in step with them.
 */
public class CSMExSearchEventHandler extends ExcaliburEventHandler {

	/**
	 * Supplied by the constructor; it provides the XD connection, the current and starting
	 * XDClass, the discovery configurations and personalization.
	 */
	ModelManager modelManager = null;
	/**
	 * Taken from modelManager once, at construction; it keeps that reference, receives each
	 * rebuilt SearchForm, and holds the find-page preference and the advanced flag.
	 */
	SearchResultsData srData = null;
	/**
	 * Model of the last handled event; helpers such as setSearchForm, handleDefault and
	 * setXDFormForTheSelectedClass read this field instead of taking the model as a parameter.
	 */
	CSMExSearchModel searchModel = null;

	public CSMExSearchEventHandler(ExcaliburComponent comp, ModelManager mm) {
		super(comp);
		this.modelManager = mm;
		// The cast requires the search results data to be a SearchResultsData; a
		// ClassCastException here fails construction.
		srData = (SearchResultsData) modelManager.getSearchResultsData();
	}

	/**
	 * The purpose of this method is to handle events for the view component
	 * keys associated with the SearchView component.
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId,
			PageRequest request) throws ExcaliburException {
		
		Output.write("Inside CSMExSearchEventHandler.handleEvent: curStateId = "
				+ curStateId + ", event = " + event);

		try {
			// Events meant for another component return the stored model unchanged, so this
			// component still renders its current state.
			if (!eventTargetedForThisComponent(request)) {
				return this.getModel(curStateId, request);
			}
			Output.write("In CSMExSearchEventHandler:handleEvent():Processing the Event......for event :" + event);
			// A missing event name is treated like noop and returns the stored model.
			if (event == null)
				event = "noop";
			if (event.equals("noop"))
				return this.getModel(curStateId, request);
			// Names are matched case-sensitively; an unmatched name changes nothing and returns
			// whatever searchModel holds from an earlier event.
			if (event.equals("load"))
				searchModel = (CSMExSearchModel) doInitModel(curStateId, request);
			else if (event.equals("ADVANCE_CLICK"))
				searchModel = doChangeSearchTypeView(curStateId, request);
			else if(event.equals("OTHER_COL_DISP_CLICK"))
				searchModel = doShowHideOtherSearchFields(curStateId, request);
			else if(event.equals("SEARCHABLE_FIELD_CHANGE"))
				searchModel = doChangeSearchConfiguration(curStateId, request);
			else if (event.equals("changesearchtype"))
				searchModel = doSearchTypeChange(curStateId, request);
			else if (event.equals("SEARCH_TYPE_CHANGE"))
				searchModel = doContentTypeChange(curStateId, request);
			else if (event.equals("categorychange"))
				searchModel = doCategoryChange(curStateId, request);
			return (ExcaliburComponentModel) searchModel;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExcaliburException(e.getLocalizedMessage());
		}
	}

	/**
	 * Returns false for events targeted at other components; it returns true only after a redirect
	 * to a non-empty url succeeds.
	 */
	public boolean handlRedirectEvents(String event, String curStateId,
			PageRequest request) throws Exception {

		boolean eventHandled = false;
		String url = null;

		if (!eventTargetedForThisComponent(request)) {
			Output.write("In CSMExSearchEventHandler:handlRedirectEvents() - ERROR: CSMExSearchEventHandler.handlRedirectEvents(): Event '"
							+ event + "' is not targeted for this component");
			return eventHandled;
		}
		// Only a non-null, non-empty url marks the event as handled.
		if ((url != null) && (url.length() > 0)) {
			eventHandled = true;
		}
		try {
			if (eventHandled) {
				UIHelper.redirect(request, url);
			}
		} catch (Exception e) {
			// A redirect that throws is reported as not handled instead of propagating.
			eventHandled = false;
		}
		return eventHandled;
	}

	/**
	 * Looks up the model stored for this component's name on the request; it is null until
	 * doInitModel stores one, and the cast assumes a CSMExSearchModel was stored.
	 */
	protected CSMExSearchModel getModel(String curStateId, PageRequest request)
			throws ExcaliburException, XDException {

		return (CSMExSearchModel) ExcaliburUtil.getModel(_handler
				.getComponentName(), request);
	}

	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request)
			throws Exception {

		boolean integrationCall = false;
		// Only invokedBy=Integ, in any letter case, marks the request as an integration call.
		if(request.getParameter("invokedBy") != null && request.getParameter("invokedBy").equalsIgnoreCase("Integ"))
			integrationCall = true;
		this.searchModel = this.getModel(curStateId, request);

		// A new model is built when none is stored, or on an integration call with a catalog
		// request where SAME_USER_ENABLE is off or the catalog request's keep-session value is
		// "YES". Example: integration call, SAME_USER_ENABLE on, keep value "NO" keeps the stored
		// model.
		if(this.searchModel == null || ((this.modelManager.getCatalogRequest() != null) 
				&& (!DiscoveryConstants.SAME_USER_ENABLE || this.modelManager.getCatalogRequest()._keepDiscoverySession.equals("YES")) && integrationCall)){
			String page = request.getParameter("page");
			XDConnection connection = UIHelper.getSavedXDConnection(request);
			this.searchModel = new CSMExSearchModel(connection, curStateId, page);
			this.searchModel.initialize(modelManager);
			// Storing the model lets later events find it through getModel.
			ExcaliburUtil.setModel(_handler.getComponentName(), request, this.searchModel);
		}
		
		String fromScreen = request.getParameter("CURRENT_SCREEN");
		if (fromScreen != null && !fromScreen.equals("")) {
			// A non-numeric CURRENT_SCREEN throws NumberFormatException, which handleEvent wraps.
			this.searchModel.setCurrentScreen(Integer.parseInt(fromScreen));
		}
		String contentTypeFilter = (String)request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
		// On the first load of a session the filter defaults to ITEM and is also recorded as the
		// previous search type; an existing filter is left as it is.
		if( contentTypeFilter == null) {
			request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY", "ITEM");
			this.searchModel.setPreviouSearchType("ITEM");
		}
		Personalize pers = modelManager.getPersonalize();
		// Starts from the personalization default; an integration call with a find-page preference
		// takes that preference's advanced flag instead. Example: personalization false,
		// preference false, but the model already advanced gives true through the check below.
		boolean showParametricTab = pers.getShowAdvSearchExpInFindPage();
		if(integrationCall && this.modelManager.getSearchResultsData() != null && this.modelManager.getSearchResultsData().getFindPageSearchPref() != null){
			showParametricTab = modelManager.getSearchResultsData().getFindPageSearchPref().getIsAdvanced();
		}
		// An advanced model or the results data's advanced flag forces the parametric tab
		// regardless of the earlier choice.
		if(searchModel.isAdvancedMode() || srData.getAdvFlag())
			showParametricTab = true;
		if(showParametricTab){
			Output.write("In CSMExSearchEventHandler:doInitModel() - Parametric Search : "+ modelManager.getStartingXDClass());
			// handleDefault reads the mode from searchModel, so it must be set before
			// doDefaultSearch runs.
			searchModel.setIsAdvancedMode(true);
			doDefaultSearch(request, true);
		}
		else{
			Output.write("In CSMExSearchEventHandler:doInitModel() - Keyword Search : "+ modelManager.getStartingXDClass());
			searchModel.setIsAdvancedMode(false);
			doDefaultSearch(request, false);
		}
		return this.searchModel;
	}

	protected void doDefaultSearch(PageRequest request, boolean isAdvanced) throws Exception {

		// The mode comes from the searchModel field that doInitModel set just before this call.
		handleDefault(request);
	}

	protected CSMExSearchModel doShowHideOtherSearchFields(String curStateId, PageRequest request) throws Exception {

		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doShowHideOtherSearchFields()", 5);
		long starttime = System.currentTimeMillis();

		searchModel = getModel(curStateId, request);
		SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);
		String otherCols = request.getParameter("OTHER_COLS");
		if (otherCols == null) {
			otherCols = "";
		}
		// Only "YES" opens the other columns; a missing or any other value closes them in both the
		// preference and the model.
		spref.setIsOtherColDispOpen(otherCols.equals("YES"));
		searchModel.setIsdisplayOtherProps(otherCols.equals("YES"));
		// Criteria are re-initialised before merging, so the values the user posted are laid over
		// fresh criteria rather than lost.
		CSMExSearchHelper.initSearchCriteria(modelManager, request, spref.getIsAdvanced());
		this.mergeFormInputIntoSearchParams(request);
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doShowHideOtherSearchFields(): Total Time: " + diff + " milliseconds", 5);
		return searchModel;
	}
	
	protected CSMExSearchModel doChangeSearchConfiguration(String curStateId, PageRequest request) throws Exception{
		
		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doChangeSearchConfiguration()", 5);
		long starttime = System.currentTimeMillis();

		searchModel = getModel(curStateId, request);
		SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);
		String selectedConfigName = (String)request.getParameter("SEL_CONFIG");
		Output.write("In CSMExSearchEventHandler:doChangeSearchConfiguration(): Selected Configuration is " + selectedConfigName);
		// SEL_CONFIG goes into the advanced or the smart slot depending on the preference's
		// current mode; posted values are merged only in advanced mode.
		if(spref.getIsAdvanced()) {
			spref.setSelectedConfigName(selectedConfigName);
			this.mergeFormInputIntoSearchParams(request);
		}
		else{
			spref.setSelectedSmartConfigName(selectedConfigName);			
		}
		// Passing null makes setSearchForm use the find-page preference from CSMExSearchHelper
		// rather than the spref updated above.
		this.setSearchForm(null, request);

		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doChangeSearchConfiguration(): Total Time: " + diff + " milliseconds", 5);
		return searchModel;
	}
	
	protected CSMExSearchModel doCategoryChange(String curStateId, PageRequest request)throws Exception {
		
		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doCategoryChange()", 5);
		long starttime = System.currentTimeMillis();

		searchModel = getModel(curStateId, request);
		SearchPreference spfc = searchModel.getCurrentSearchPreference(); 
		String className =(String) request.getParameter("CURRENT_CLASS_NAME");
		Output.write("+In CSMExSearchEventHandler:doCategoryChange()  - CURRENT_CLASS_NAME parameter contains : "
				+ className);
		// An empty or unknown class name leaves the class, the form and the SearchForm unchanged.
		if ((className != null) && (!className.equals(""))) {
			XDConnection xdConn = modelManager.getConnection();
			// Getting current class object
			XDClass currentXDClass = xdConn.getXDClassByName(className);

			if (currentXDClass != null) {
				boolean isAdvancedSearch = spfc.getIsAdvanced();
				XDForm xdForm = null;
				if(isAdvancedSearch){
					// The form already shown for the active mode is reused if present; otherwise
					// one is built from the current preference below.
					xdForm = searchModel.getCurrentParametricForm();
				}
				else{
					xdForm = searchModel.getCurrentKeywordForm();
				}
				// The current class and the category browse class are both moved to the chosen
				// class before the form is re-fetched at it.
				modelManager.setCurrentXDClass(currentXDClass);
				modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(currentXDClass);
				if(xdForm == null){
					xdForm = CSMExSearchHelper.getXDForm(modelManager, request, searchModel.getCurrentSearchPreference());
				}
				// Replaces the form with the same-named search view of the new class, if that
				// class has one.
				xdForm = this.getConfigurationAtCurrentClass(currentXDClass, xdForm, isAdvancedSearch);
				SearchForm srchForm = new SearchForm(xdForm, modelManager);
				srData.setSearchForm(srchForm);
			}
		}
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doCategoryChange(): Total Time: " + diff + " milliseconds", 5);
		
		return searchModel;
	}

	
	protected CSMExSearchModel doContentTypeChange(String curStateId, PageRequest request) throws Exception {

		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doContentTypeChange()", 5);
		long starttime = System.currentTimeMillis();
		
		searchModel = getModel(curStateId, request);
		
		
		String formId = (String) request.getParameter("SEARCH_FORM_OBJID");
		// The posted id is stored in the model before the change; a missing id is passed through
		// as null.
		searchModel.setCurrentFormId(formId);
		
		this.performContentTypeChange(request, formId);
	
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doContentTypeChange(): Total Time: " + diff + " milliseconds", 5);
		
		return searchModel;
	}
	

	protected CSMExSearchModel doSearchTypeChange(String curStateId, PageRequest request) throws Exception {

		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doSearchTypeChange()", 5);
		long starttime = System.currentTimeMillis();
		
		searchModel = getModel(curStateId, request);

		String contentTypeFilter = (String)request.getParameter("SearchType");
		// The posted filter is saved to the session even when the method returns early below.
		request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY", contentTypeFilter);
		String currFormId = searchModel.getCurrentFormId();
		boolean isAdvanced = searchModel.isAdvancedMode();
		
		// In keyword mode with smart search disabled, only the filter is saved.
		if(!isAdvanced && !searchModel.isSmartSearchEnabled()){
			return searchModel;
		}

		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
		// The last argument but one asks for keyword-search entries when not in advanced mode; the
		// list depends on the locale, the filter and the current form id.
		ArrayList contentList = CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale, contentTypeFilter, !isAdvanced, currFormId);
		// The first entry of the list becomes the new form; an empty list leaves the form
		// untouched.
		if(contentList.size() > 0){
			DropDownItem ddItem = (DropDownItem) contentList.get(0);
			String formId = ddItem.getValue();
			this.performContentTypeChange(request, formId);
			// Set after performContentTypeChange, so this id overrides any form id that
			// setSearchForm copied into the model.
			searchModel.setCurrentFormId(formId);
		}
			
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doSearchTypeChange(): Total Time: " + diff + " milliseconds", 5);
		
		return searchModel;
	}
	
	protected void performContentTypeChange(PageRequest request, String formId)throws Exception{
		
		// Clears both selected config names so that setSearchForm and the configuration lookup do
		// not reuse the previous content type's configuration.
		if(srData.getFindPageSearchPref() != null){
			srData.getFindPageSearchPref().clearSelectedConfigName();
			srData.getFindPageSearchPref().clearSelectedSmartConfigName();
		}
		
		SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);
		Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Selected SearchType formID is set in search model " + formId);
		if(spref.getIsAdvanced()){
			spref.setAdvFormId(formId);
			Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Advanced Results SEARCH_FORM_OBJID = " + spref.getAdvFormId());
		}
		else{
			spref.setSimpleFormId(formId);
			Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Simple Results SEARCH_FORM_OBJID = " + spref.getSimpleFormId());
		}
		Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Starting class in modelManager is : " + modelManager.getStartingXDClass());

		// Resets the current class to the starting class, undoing any category change, before the
		// configuration lookup.
		modelManager.setCurrentXDClass(modelManager.getStartingXDClass());
		// The second argument asks for the keyword (smart) configuration when the preference is
		// not advanced.
		Configuration config = SearchUtil.getConfiguration(modelManager, !spref.getIsAdvanced(), spref);
		if(config != null && spref != null){			
			if(spref.getIsAdvanced()){
				Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Advanced Search. setting config name to : " + config.getConfigName());
				spref.setSelectedConfigName(config.getConfigName());
				spref.setAdvFormId(formId);
			}
			else{
				Output.write("In CSMExSearchEventHandler:performContentTypeChange() - Keyword Search. setting config name to : " + config.getConfigName());
				spref.setSelectedSmartConfigName(config.getConfigName());
				spref.setSimpleFormId(formId);				
			}
			// Only a found configuration updates the config name, the content type and the source
			// type; otherwise the form ids set above remain.
			modelManager.setContentType(config.getContentType());
			modelManager.setSourceType(config.getSourceType());
		}

		this.setSearchForm(spref, request);
	}
	
	protected CSMExSearchModel doChangeSearchTypeView(String curStateId,
			PageRequest request) throws Exception {

		if (Output.Debug)
			Output.writeWithSessionId(request,"Start CSMExSearchEventHandler->doChangeSearchTypeView()", 5);
		long starttime = System.currentTimeMillis();
		searchModel = getModel(curStateId, request);
		if(searchModel == null){
			// doInitModel builds and stores a model and assigns searchModel, so the steps below
			// have a model.
			this.doInitModel(curStateId, request);
		}

		SearchPreference spref = srData.getFindPageSearchPref();

		// Read before the mode is switched below, so it records the mode that was active before
		// this event.
		boolean  isPreviousKeywordSearch = !spref.getIsAdvanced();
		String advClick = request.getParameter("ADV_CLICK");
		if (advClick == null) {
			advClick = "";
		}
		
		DiscoverySystemConfig dsc = (DiscoverySystemConfig)modelManager.getDiscoverySystemConfigurations();
		if (srData != null && srData.getAdvFlag()) {
			if (searchModel != null) {
			}
		}
		// Defaults the model's form id to the advanced form id so the old configuration can be
		// looked up.
		if (searchModel.getCurrentFormId() == null) {
			searchModel.setCurrentFormId(spref.getAdvFormId());
		}
		Configuration oldConfig = dsc.getConfigurationForOBJ_ID(searchModel.getCurrentFormId());
		// This content type is later compared with the target configuration to decide whether the
		// form changes.
		String previousContentType = oldConfig.getContentType();
		// ADV_CLICK equal to "YES" switches to parametric; any other or missing value switches to
		// keyword.
		boolean isAdvancedSearch = advClick.equals("YES");
		spref.setIsAdvanced(isAdvancedSearch);
		searchModel.setIsAdvancedMode(isAdvancedSearch);
		
		
		// Switching to keyword with smart search disabled stops here; only the mode flags have
		// changed.
		if(!searchModel.isAdvanced && !searchModel.isSmartSearchEnabled()){
			return searchModel;
		}
			
		new SearchPreference(spref);
		XDConnection xdConn = null;
		Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView() - SearchModel  isAdvance set to " + isAdvancedSearch);
		Output.write("CSMExSearchEventHandler:advClick returned YES = " + isAdvancedSearch);
		if(isAdvancedSearch){
			String className =(String) request.getParameter("CURRENT_CLASS_NAME");
			Output.write("+In CSMExSearchEventHandler:doChangeSearchTypeView()  - CURRENT_CLASS_NAME parameter contains : "
					+ className);
			// In advanced mode a resolvable CURRENT_CLASS_NAME becomes the current class;
			// otherwise the class is kept.
			if ((className != null) && (!className.equals(""))) {
				xdConn = modelManager.getConnection();
				// Getting current class object
				XDClass currentXDClass = xdConn.getXDClassByName(className);
				if (currentXDClass != null)
					modelManager.setCurrentXDClass(currentXDClass);
			}
		}

		// A missing previous type defaults to "ITEM:", which differs from "ITEM". Example:
		// previous null, session "ITEM" counts as changed; previous "ITEM", session "ITEM" does
		// not.
		String previousContentTypeFilter = searchModel.getPreviouSearchType() == null ? "ITEM:" : searchModel.getPreviouSearchType();
		String contentTypeFilter = (String)request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
		boolean contentTypeFilterChanged = !previousContentTypeFilter.equals(contentTypeFilter);
		Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView():Content Type Filter: " + contentTypeFilter);
		Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView()  - contentTypeFilterChanged = " + contentTypeFilterChanged);

		XDForm xdForm = null;
		// The configuration of the mode that was active before the switch.
		Configuration prevConfig  = SearchUtil.getConfiguration(modelManager, isPreviousKeywordSearch, spref);

		Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView() - Checking to see if same content and source type exists in smart/advanced");
		
		if(prevConfig != null){
			Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView()  - prevConfig = " + prevConfig.getContentType() + "::" + prevConfig.getSourceType());
			// Looks for a configuration in the target mode with the same content and source type.
			// Example: keyword config with content X and source Y to advanced finds the advanced
			// X/Y config, or null.
			Configuration currConfig = getConfigurationFromDSC(!isAdvancedSearch, prevConfig.getContentType(), prevConfig.getSourceType());
			if(currConfig != null){
				Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView()  - currConfig = " + currConfig.getContentType() + "::" + currConfig.getSourceType());
				
				// The form id is switched and the form rebuilt only when the content type differs
				// from the old configuration's.
				if(!previousContentType.equals(currConfig.getContentType())){
					if(isAdvancedSearch)
						searchModel.getCurrentSearchPreference().setAdvFormId(currConfig.getStringObjID());
					else 
						searchModel.getCurrentSearchPreference().setSimpleFormId(currConfig.getStringObjID());
					searchModel.setCurrentFormId(currConfig.getStringObjID());
					xdForm = CSMExSearchHelper.getXDForm(modelManager, request, searchModel.getCurrentSearchPreference());

				}
				// The results data's advanced flag stores the ids in the advanced slot even when
				// keyword was chosen.
				if(srData.getAdvFlag()){
					isAdvancedSearch = true;
				}
				if(isAdvancedSearch){
					spref.setAdvFormId(currConfig.getStringObjID());
					spref.setSelectedConfigName(currConfig.getConfigName());
					if(xdForm != null){
						searchModel.setCurrentParametricForm(xdForm);
					}
				}
				else{
					spref.setSimpleFormId(currConfig.getStringObjID());
					spref.setSelectedSmartConfigName(currConfig.getConfigName());
					if(xdForm != null){
						searchModel.setCurrentKeywordForm(xdForm);
					}
				}
			}
		}

		// if prevConfig comes back with null then, whatever set last time as advanced stays.
		
		if(xdForm == null){
			// Builds a form from the current preference when the steps above produced none.
			xdForm = CSMExSearchHelper.getXDForm(modelManager, request, searchModel.getCurrentSearchPreference());
			Output.write("In CSMExSearchEventHandler:doChangeSearchTypeView():XDForm in Model was found null. It is set to the following form :: " + xdForm);

			if(isAdvancedSearch){
				searchModel.setCurrentParametricForm(xdForm);
			}
			else{
				searchModel.setCurrentKeywordForm(xdForm);
			}
			
		}
		
		
		// A changed filter rebuilds the form through setSearchForm and returns before the
		// class-specific rebuild below.
		if(contentTypeFilterChanged){
			this.setSearchForm(spref, request);
			
			Configuration parametricConfig = dsc.getConfigurationForOBJ_ID(spref.getAdvFormId());
			Configuration keywordConfig = dsc.getConfigurationForOBJ_ID(spref.getSimpleFormId());

			// The filter is recorded as previous only when both modes' configurations share a
			// content type.
			if(keywordConfig != null && parametricConfig != null && parametricConfig.getContentType().equals(keywordConfig.getContentType())){
				searchModel.setPreviouSearchType(contentTypeFilter);
			}
			
			return searchModel;
		}
		this.setCurrentContentTypeInModel(spref);
		
		// Rebuilds the form at the current class when the ITEM filter is active.
		this.setXDFormForTheSelectedClass(isAdvancedSearch, contentTypeFilter);
	
		long diff = System.currentTimeMillis() - starttime;
		if (Output.Debug)
			Output.writeWithSessionId(request,"End CSMExSearchEventHandler->doChangeSearchTypeView(): Total Time: " + diff + " milliseconds", 5);

		return searchModel;
	}
	
	protected void setXDFormForTheSelectedClass(boolean isAdvancedSearch, String contentTypeFilter )throws Exception{
		XDForm xdForm = null; 
		if(isAdvancedSearch)
			xdForm = searchModel.getCurrentParametricForm();
		else 
			xdForm = searchModel.getCurrentKeywordForm();
		
		Output.write("In CSMExSearchEventHandler:setXDFormForTheSelectedClass():XDForm in Model : "+ xdForm);

		// When the current class differs from the starting class, the form is rebuilt at the current class.
		if(xdForm != null && contentTypeFilter.equals("ITEM")){
			XDClass currXDClass = modelManager.getCurrentXDClass(); 
			XDClass startXDClass = modelManager.getStartingXDClass();
			Output.write("In CSMExSearchEventHandler:setXDFormForTheSelectedClass():Current Class in ModelManager  : " + (currXDClass != null ? currXDClass.getName() : "NULL"));
			Output.write("In CSMExSearchEventHandler:setXDFormForTheSelectedClass():starting Class in ModelManager : " + (startXDClass != null ? startXDClass.getName() : "NULL"));
			
			if(startXDClass.getDBName() != currXDClass.getDBName()){
				xdForm = getConfigurationAtCurrentClass(currXDClass,  xdForm,isAdvancedSearch);
			}
			// Replaces the search form in the results data, whether or not the form was
			// re-fetched.
			SearchForm srchForm = new SearchForm(xdForm, modelManager); // Resetting the searchform with the new form.
			srData.setSearchForm(srchForm);
		}
	}
	
	protected XDForm getConfigurationAtCurrentClass(XDClass currentXDClass, XDForm xdForm, boolean isAdvancedSearch) throws Exception{
		XDConnection xdConn = modelManager.getConnection();
		XDFormOptions formOptions = xdConn.getXDFormOptions();
		// Options are set on the object the connection returns and then passed to getXDForm below.
		formOptions.setAutoGenerateRelatedPointer(true);
		
		XDFormDescriptor[] viewTypes = currentXDClass.getXDFormDescriptors(XDFormTypeENC.SEARCH);
		
		String viewName = null;
		XDFormDescriptor queryClsFormDescriptor = null;

		String currentFormName = xdForm.getName();
		// Look for the search view of the class that has the current form's name
		for (int x = 0; x < viewTypes.length; x++) {
			viewName =  viewTypes[x].getName();
			if(currentFormName.equals(viewName)){
				queryClsFormDescriptor = viewTypes[x];
				xdForm = currentXDClass.getXDForm(queryClsFormDescriptor, true,	formOptions);
				if(isAdvancedSearch){
					searchModel.setCurrentParametricForm(xdForm);
				}
				else{
					searchModel.setCurrentKeywordForm(xdForm);
				}
				break;
			}
		}
		
		return xdForm;
	}
	
	protected void handleDefault(PageRequest request)throws Exception{

		String sScreenNo = request.getParameter("CURRENT_SCREEN");
		// A missing or empty screen number becomes "-1" so the parse below succeeds; a non-numeric
		// value still throws.
		if (sScreenNo == null || sScreenNo.equals("")) {
			sScreenNo = "-1";
		}
		Integer.parseInt(sScreenNo);
		SearchPreference spref = CSMExSearchHelper.getSearchPreference(request, modelManager);

		// Copies the model's mode into the preference and takes the form id of the matching slot.
		if(searchModel.isAdvancedMode()){
			searchModel.setCurrentFormId(spref.getAdvFormId());
			spref.setIsAdvanced(true);			
		}
		else{
			searchModel.setCurrentFormId(spref.getSimpleFormId());
			spref.setIsAdvanced(false);
		}
		Output.write("In CSMExSearchEventHandler:handleDefault() - Inside handleDefault in ; spref = " + spref);
		// With no selected config name for the active mode the find-page preference is used
		// instead. Example: advanced with a selected config name of "" takes the null path.
		if((spref.getIsAdvanced() && (spref.getSelectedConfigName() == null || spref.getSelectedConfigName().equals("")))||
		   (!spref.getIsAdvanced() && (spref.getSelectedSmartConfigName() == null || spref.getSelectedSmartConfigName().equals("")))){
			this.setSearchForm(null, request);
		}
		else if(spref != null){
			this.setSearchForm(spref, request);			
		}
	}
	
	protected Configuration getConfigurationFromDSC(boolean isSimple, String contentType, String sourceType)throws XDException, DiscoveryException{
		
		// A blank content or source type returns null without reading the configurations.
		if(contentType == null || contentType.equals("") || sourceType == null || sourceType.equals(""))
			return null;
		DiscoverySystemConfig discSysConfig = (DiscoverySystemConfig) modelManager.getDiscoverySystemConfigurations();
		ArrayList configVector = null;
		if(isSimple)
			configVector = discSysConfig.getSmartConfigs();
		else
			configVector = discSysConfig.getAdvanceConfigs();

		// A missing or empty configuration list for the chosen mode gives null.
		if (configVector == null || configVector.size() <= 0) {
			return null;
		}
		
		Configuration cfg = null;
		for (int i = 0; i < configVector.size(); i++) {
			cfg = (Configuration) configVector.get(i);
			// The first configuration matching both content and source type wins; later duplicates
			// are never reached.
			if(cfg.getContentType().equals(contentType) && cfg.getSourceType().equals(sourceType))
				return cfg;
		}
		return null;
	}
	
	protected void setSearchForm(SearchPreference spref, PageRequest request)throws Exception{
		
		if(spref == null)
			spref = CSMExSearchHelper.getFindSearchPreference(modelManager);
		searchModel.setCurrentSearchPreference(spref);
		CSMExSearchHelper.initSearchCriteria(modelManager, request, spref.getIsAdvanced());
		XDForm xdForm = null;
		xdForm = CSMExSearchHelper.getXDForm(modelManager, request, spref);
		if(xdForm != null)
			modelManager.setCurrentXDClass(xdForm.getQueryXDClass());
		Output.write("In CSMExSearchEventHandler:setSearchForm() got the XDForm - " + xdForm);
		if(xdForm != null){
			if(spref.getIsAdvanced()){
				// The form's name becomes the selected config name for the active mode.
				spref.setSelectedConfigName(xdForm.getName());
			}
			else{
				spref.setSelectedSmartConfigName(xdForm.getName());
			}
		}
		String isSearchDisabled = request.getParameter("SEARCH_DISABLED");
		// SEARCH_DISABLED=YES stops here; the preference, criteria and class changes above remain,
		// but the SearchForm and the model's forms are not replaced.
		if(isSearchDisabled != null && isSearchDisabled.equalsIgnoreCase("YES"))
			return;
		if(xdForm != null){
			SearchForm srchForm = new SearchForm(xdForm, modelManager);
			srData.setSearchForm(srchForm);			
		}

		this.setCurrentContentTypeInModel(spref);
		if(spref.getIsAdvanced()){
			// A null form is stored as well, clearing the model's form for the active mode.
			searchModel.setCurrentParametricForm(xdForm);
		}
		else{
			searchModel.setCurrentKeywordForm(xdForm);
		}
	}
	
	protected void setCurrentContentTypeInModel(SearchPreference spref)throws Exception{
		
		// Copies the form id of the active mode into the model; a null id leaves the model's
		// current id unchanged.
		if (spref.getIsAdvanced()) {
			if (spref.getAdvFormId() != null) {
				searchModel.setCurrentFormId(spref.getAdvFormId());
				Output.write("In CSMExSearchEventHandler:setCurrentContentTypeInModel() - For Advanced Search currentformID Set in searchmodel :"+ spref.getAdvFormId());
			}
		} else {
			if (spref.getSimpleFormId() != null) {
				searchModel.setCurrentFormId(spref.getSimpleFormId());
				Output.write("In CSMExSearchEventHandler:setCurrentContentTypeInModel() - For Simple Search currentformID Set in searchmodel :"+ spref.getSimpleFormId());
			}
		}
	}
	protected void mergeFormInputIntoSearchParams(PageRequest request)throws Exception{
		
		SearchParams mySearchParamsObj = srData.getSearchParams();
		// Reads the posted advanced-search values from the servlet request into the shared
		// SearchParams, and marks them advanced whatever the current mode.
		mySearchParamsObj.getAdvSearchValues(request.getServletRequest(), true, false);
		mySearchParamsObj.setAdvancedSearch(true);
	}
}
