/*
 * Handles events from a search results page. It loads and refreshes the results model, runs smart,
 * advanced, saved-search and category-browser searches, and builds redirect URLs for the edit,
 * list, price check, submit, compare, export and category browser pages. handleEvent dispatches
 * the events that produce a model and handlRedirectEvents the events that produce a URL; each
 * falls back to the base ResultsEventHandler for names it does not know. The search routines build
 * a SearchForm and an ItemResult and store them in the SearchResultsData held by the ModelManager.
 * They then fetch bottom classes, rebuild the CategoryListManager and set the display components,
 * and setupTheModel wraps the resulting item set in a CSMExResultsModel saved under the state ID.
 * Paging, sorting and count overrides call the base method first, then copy the new item set into
 * srData's ItemResult and finish with conclusion.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jaguar.server.db.InvalidContextSearchValueException;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.jasper.util.CancelXDItemSet;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDCommandInfo;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLEPException;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.explore.xdapi.XDOrganizerActionTypeENC;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.explore.xdapi.XDOrganizerItemTypeENC;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.FilterConfigUtil;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.HttpState;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UITimer;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * CSM Results Page 
 * The <code>CSMExResultsEventHandler</code> class is used to process events that occur
 * on the CSM Results page. It interacts with the Model (Manager) and the View (Results Presenter) to
 * prepare the contents for display.
 * This class can be customized to add new functionalities  to Results Page, this class contains set of methods that deal with standard functionality of the Results Page.
 *
 */
public class CSMExResultsEventHandler extends ResultsEventHandler {
	/**
	 * Shared session manager. The constructor reads srData from it, and most methods read and
	 * write the content type, source type, current class and connection through it.
	 */
	ModelManager modelManager;
	/**
	 * Search results state, taken from modelManager once at construction. It holds the current
	 * ItemResult, SearchForm, SearchParams, search preferences and category list; the search
	 * methods replace these and the paging methods update them.
	 */
	SearchResultsData srData;
	/**
	 * Set by handleSavedSearch from the image-display flag before the saved search runs.
	 * getListOfColumnsDisplayed reads it once to preselect the first filter configuration and then
	 * sets it back to false.
	 */
	boolean isPreviousImageMode;
	/**
	 * Form chosen for a dashboard shortcut by setShortcutXDClassInMM; doInitModel reads its last
	 * applied pattern. It stays null until a shortcut with a search action type is resolved, and
	 * it keeps its value across later requests handled by this instance.
	 */
	XDForm xForm = null;
	/**
	 * Map from property alias to value holding the shortcut's saved search values. getSearchValues
	 * creates it lazily and clears it on each fill; handleOnSearchEvent passes it to the search
	 * params when isShortcuts is "yes".
	 */
	HashMap searchparams = null;
	
	/**
	 * Creates the event handler for the given results component.
	 * 
	 * @param component - CSMExResultsComponent for this EventHandler to process
	 * @param mm   -  ModelManager
	 */
	public CSMExResultsEventHandler(ExcaliburComponent component, ModelManager mm) {
		super(component);
		modelManager = mm;
		// srData is assigned only here, so every later read goes to the SearchResultsData object
		// the ModelManager held at construction.
		srData = modelManager.getSearchResultsData();
	}

	/**
	 * Handles the events fired by the CSM Results Display Jsps. These events usually
	 * prepare the XDItemSet of Items to be displayed in the Results.
	 * 
	 * The application passes back a structure called a Model, which feeds
	 * the page and provides dynamic XDItemSet information.
	 * 
	 * @param event  - Excalibur event to process
	 * @param curStateId  -  the ID that owns the session state, such as Model
	 * @param request  -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return  ExcaliburComponentModel The ResultsModel (model for extended results component) 
	 * @exception ExcaliburException Excalibur Custom Exception
	 */
	public ExcaliburComponentModel handleEvent(
		String event,
		String curStateId,
		PageRequest request)
		throws ExcaliburException {

			// Every exception raised below, including the NullPointerException from a handler that
			// returns no model, is wrapped in an ExcaliburException whose message carries the
			// original message.
			try {
				if(Output.Debug){
					Output.writeWithSessionId(request, "Start CSMExResultsEventHandler->handleEvent()",5);
				}				
			long starttime = System.currentTimeMillis();
				// An event aimed at another component leaves this one untouched: the saved model
				// for the state is returned without setting the screen ID or dispatching.
				if (!eventTargetedForThisComponent(request))
					return getSavedModel(curStateId, request);
				// Screen 2 is the results screen. It is set before dispatch so that handlers
				// reading getCurrentScreenID clear this screen's selected rows.
				modelManager.setCurrentScreenID(2);

				if(Output.Debug) {
						Output.writeWithSessionId(request,  
							"Handling Event:: " + event 
								+ " for State:: "+ curStateId ,1);
				}
	
				// to be safe against null pointer exceptions
				if (event == null)
					event = "noop";
	
				ResultsConfigData configData =
					(ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
				XDClass xdClass = null;
				XDForm xdForm = null;
				ResultsModel resultsModel = null;
				String patternName = null;
				// load, SAVE_PATTERN_LOAD, BROWSE_ON_CLICK_VIEW and RESULTS_ON_CLICK_CATEGORY_DDL
				// run a new search and build a fresh model. RESULTS_ON_GET_BOTTOM_CLASSES,
				// changeview and changecurrency work on the saved model. Every other name,
				// including "noop", goes to the base class, which reaches the overrides further
				// down such as doNext or doSort.
				if (event.equals("load")) {
					resultsModel = (ResultsModel) doInitModel(curStateId, request);
				}else if(event.equals("SAVE_PATTERN_LOAD")){
					resultsModel = doLoadSavedSearch(curStateId, request);
				}else if(event.equals("BROWSE_ON_CLICK_VIEW")){
					resultsModel = doLoadOnClickOfViewInCategoryBrowser(curStateId, request);
				}else if(event.equals("RESULTS_ON_GET_BOTTOM_CLASSES")){
					resultsModel = doShowAllBottomCategories(curStateId, request);
				}else if(event.equals("RESULTS_ON_CLICK_CATEGORY_DDL")){
					resultsModel = doShowResultsForSelectedCategory(curStateId, request);
				}else if(event.equals("changeview")){
					resultsModel = doChangeDisplayView(curStateId, request);
				}else if(event.equals("changecurrency")){
					resultsModel = doChangeCurrency(curStateId, request);
				}
				else {
					/*
					 * Otherwise, send it to the base class implementation which
					 * will handle the extra (embedded) component events.
					 */
					resultsModel = (ResultsModel) super.handleEvent(event, curStateId, request);
				}
				long diff = System.currentTimeMillis() - starttime;

				if(Output.Debug){
					Output.writeWithSessionId(request, 
						"End CSMExResultsEventHandler->handleEvent(): "	+"Total Time: "+diff+" milliseconds",5);
				}

				// Marks this model's state as the current tab on the root model. If the chosen
				// handler returned null, the NullPointerException thrown here is turned into an
				// ExcaliburException by the catch below.
				resultsModel.getRootResultsModel().setCurrentTabStateId(
					resultsModel.getState());

				return resultsModel;
			} catch (Exception e) {
				throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
			}
	}

	/**
	 * Handles the events that navigate from the results page to 
	 * other Discovery pages by redirecting to the matching URL.
	 * 
	 * @param event  - Excalibur event to process
	 * @param curStateId  -  the ID that owns the session state, such as Model
	 * @param request  -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return  boolean returns whether the event is handled or not 
	 * @exception Exception
	 */
	public boolean handlRedirectEvents(
		String event,
		String curStateId,
		PageRequest request)
		throws Exception {
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMExResultsEventHandler->handlRedirectEvents()",5);
		}
		long starttime = System.currentTimeMillis();	
		// Retrieve the saved model
		ResultsModel model = null;
		// A failed lookup is ignored so that the method can still decide below. A child model that
		// is found is recorded as the root model's current tab.
		try {
			 model = getSavedModel(curStateId, request);
			
		} catch (Exception e) {
		}
		if (model != null) {
			if (!model.isRootResultsModel()) {
				model.getRootResultsModel().setCurrentTabStateId(
					model.getState());
			}
		}
		
		// For another component's event, no redirect happens. The method returns true when the
		// saved model is missing or its lookup throws, and false otherwise.
		if (!eventTargetedForThisComponent(request)){
			try {
				model = getSavedModel(curStateId, request);
			} catch (Exception e) {
				return true;
			}
			if (model == null)
				return true;
			return false;
		}

		ResultsConfigData configData =
			(ResultsConfigData) ((ResultsComponent)_handler).getConfigDataSource();

		if(Output.Debug) {
			Output.writeWithSessionId(request,  
				"Handling Event:: " + event 
					+ " for State:: "+ curStateId, 1);
		}


		boolean eventHandled = false;
		String url = null;
		
		// Each matched branch builds a target URL, and the redirect is issued here. Only unmatched
		// events reach the base class, and its return value becomes the result.
		if (event.equals("createitem") || event.equals("edititem") || event.equals("duplicateitem")){
			url = doShowEdit(event, curStateId, request);
			eventHandled = true;
		}else if(event.equals("addtolist")){
			url = doAddToList(curStateId,request);
			eventHandled = true;
		}
		else if(event.equals("submittoexternal")){
			url = doSubmitExternal(curStateId,request);
			eventHandled = true;
		}
		else if(event.equals("checkprice")){
			url = doCheckPrice(curStateId,request);
			eventHandled = true;
		}
		else if(event.equals("showbrowser")){
			url = doShowCategoryBrowser(curStateId, request);
			eventHandled = true;
		}
		if(eventHandled){
			UIHelper.redirect(request, url);
		}else{			
			eventHandled = super.handlRedirectEvents(
					event,
					curStateId,
					request);
		}
		long diff = System.currentTimeMillis() - starttime;
		if(Output.Debug){
			Output.writeWithSessionId(request,  "End CSMExResultsEventHandler->handlRedirectEvents(): " +
				"Total Time: " +diff+" milliseconds",5);
		}
		return eventHandled;
	}
	
	/**
	 * Builds the URL of the create, edit or duplicate page for the selected row. The page name is
	 * the content-type prefix followed by the base page name; for example, manufacturer item
	 * content with edititem gives "MI" + "EditPage" = "MIEditPage". The query string carries the
	 * object IDs, the invoker page and the state ID. An item that yields no IDs sends the user to
	 * the invalid-item template instead, except on createitem.
	 */
	public String doShowEdit(String event, String curStateId, PageRequest request) throws Exception{
		Output.write("In CSMExResultsEventHandler.doShowEdit() - START");
		
		ResultsConfigData configData =
			(ResultsConfigData) ((ResultsComponent)_handler).getConfigDataSource();

		ResultsModel model = getSavedModel(curStateId, request);		
		if (model == null) {
			throw new com.i2.ui.excalibur.ExcaliburException("ResultsModel not available. Session has probably expired");
		}
		//store the selected itemids and items
		storeSelectedObjIdsAndItems(model, request);

		XDItemSet xdItemset = model.getXDItemSet();
		//get the selected items
		String objIdstr = "";
		String objid = null;
		Hashtable items = model.getSelectedObjIdsAndItems();
		Enumeration enumeration = items.keys();
		int count = 0;
		String queryString = "";

		while (enumeration.hasMoreElements()) {
			objid = (String) enumeration.nextElement();
		}
		
		// only the last selected item is used
		Enumeration elementsEnum = items.elements();
		XDItem selectedXdItem = null;
		
		// With one selected row, this leaves that row's item in selectedXdItem. With no selection
		// it stays null, and the helper methods below receive null.
		while(elementsEnum.hasMoreElements()){
			selectedXdItem = (XDItem)elementsEnum.nextElement();
		}	
		
		
		String nextPage = null;

		if(event.equals("createitem")){
			nextPage = "CreatePage";
		}else if (event.equals("duplicateitem")){
			nextPage = "DuplicatorPage";
		}else if (event.equals("edititem")){
			nextPage = "EditPage";
		}
		
		// Company content takes its own path. Duplicating goes to "CompanyDuplicatorPage" with no
		// prefix, and the other events use the "Company" prefix, giving for example
		// "CompanyEditPage".
		boolean isCompanyCT = CommonUtils.isCompanyContentType(modelManager.getContentType());
		String objs = null;
        String botClsDBName = null;
		
		String ctType = "";
		
		if(isCompanyCT)	{		
			if(event.equals("duplicateitem")){
				/*
				In case of Duplicating Company, the content type
				is not passed, so reset ctType to ""
				*/
				ctType = "";
				nextPage = "CompanyDuplicatorPage";
			}else{
				ctType="Company";
			}
			
		}else{

			// getContentPage compares strings by reference, so the content type is interned before
			// the call.
			ctType = getContentPage(modelManager.getContentType().intern(), false);
			Output.write("In CSMExResultsEventHandler.doShowEdit() - ContentType:"+ctType);
		}
		
		if(!isCompanyCT) {
			if(!event.equals("createitem")) {
				// Edit and duplicate need the item and organization IDs. Create carries only the
				// spec class DB name, and only when the selected item has one; with nothing
				// selected, getSpecClassDBName receives null and returns null.
				objs = getObjIdURLString(selectedXdItem);
			}else {
				/*
				 * append the SPEC Class DB Name of the item, if there is one,
				 * as a Http parameter
				 */
				 botClsDBName = getSpecClassDBName(selectedXdItem);
				 if(botClsDBName != null) {
					queryString += "&SPEC_CLSDB_NAME=" + botClsDBName;
				 }
			}
		}else {
			if(!event.equals("createitem")) {
				// For companies, the organization ID is the selected item's own object ID. With no
				// selected item, getCompanyObjId returns an empty string rather than null.
				objs = getCompanyObjId(selectedXdItem);
			}
		}
		
		String url = null;
		
		// A null ID string means the selected item could not be resolved. Only createitem may go
		// on without one; every other event gets the invalid-item page URL.
		if(objs == null && !event.equals("createitem")){			
			String redirectToEditErrorPage = DiscoveryConstants.INVALID_ITEM_TEMPLATE;
			url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(),request.getServletResponse(), redirectToEditErrorPage);
			return url;
		}else if(objs != null){
			queryString += objs;
		}
		
		// Worked example: ctType "SI", nextPage "EditPage" and objs "&ITEM_OBJID=10&ORG_OBJID=20"
		// give page "SIEditPage". The query is "&ITEM_OBJID=10&ORG_OBJID=20&invokerPage=" plus the
		// page parameter, followed by "&STATE=" plus the state ID.
		nextPage = ctType + nextPage;
		queryString += "&invokerPage="+ ExcaliburUtil.getParameter(request, _handler, "page")+
										"&STATE="+curStateId;
		url = UIHelper.createPageURL(request, nextPage, "load", queryString);
		Output.write("In CSMExResultsEventHandler.doShowEdit() - - Edit URL: "+url);
		Output.write("In CSMExResultsEventHandler.doShowEdit() - END");
		return url;
		
	}

	/**
	 * Copies the selected rows and their quantities into a fresh SelectedHTMLResults for the
	 * results screen. It returns the list template URL with the number of selected rows. The steps
	 * are: store the selections, clear screen 2's selected results, build and store the new
	 * holder, then fill its rows. doCheckPrice, doSubmitExternal and doCompare repeat these steps.
	 */
	public String doAddToList(String curStateId, PageRequest request) throws Exception{
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->AddToList()",5);
		}
			
		long starttime = System.currentTimeMillis();
		
		ResultsModel model = getSavedModel(curStateId, request);
		if (model == null) {
			throw new com.i2.ui.excalibur.ExcaliburException("ResultsModel not available. Session has probably expired");
		}
		
		//store the selected itemids and items
		storeSelectedObjIdsAndItems(model, request);
	
		//create the HTMLResults interface object and save that in model Manager
		//for use on add to list screen (2 is the results screen id).
		HTMLResults resultsInterface = modelManager.getHTMLResults(2);
		
		//clear the list before proceeding.		
		modelManager.clearSelectedHTMLResults(2);
		SelectedHTMLResults selHtmlResults = null;
		if(selHtmlResults == null){
			selHtmlResults = new SelectedHTMLResults(modelManager);
			// The new holder takes the content type and form of the results screen's HTMLResults,
			// so its rows are built against the same form.
			selHtmlResults.getHTMLResults().setContentType(resultsInterface.getContentType());
			if(resultsInterface != null && resultsInterface.getXDForm() != null){
				selHtmlResults.getHTMLResults().setXDForm(resultsInterface.getXDForm());
			}
			//model manager for saving the object.
			modelManager.storeSelectedHTMLResults(2, selHtmlResults);
		}
			
		
		XDItemSet xdItemset = model.getXDItemSet();

		XDItem item = null;
			
		//selected items are stored in Results Model
		setSelectedRowsInHTMLResults(model, request,resultsInterface, selHtmlResults);	

		// ROW_COUNT is the size of the page-and-row selection table, so rows chosen on earlier
		// pages are counted too.
		String url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(),request.getServletResponse(),DiscoveryConstants.LIST_DUMMY_TEMPLATE);
		url += "&ROW_COUNT=" + model.getSelectedRowIdsAndItems().size()+
									"&EVENT_TYPE=307&CURRENT_SCREEN=2";

		if(Output.Debug){
			Output.write("CSMResultsEventHandler->doAddToList(): redirection URL is : "+url);
		}	
				
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doAddToList(): "+ "Total Time: " +
				diff + " milliseconds",5);
		}
		
		return url;
		
	}
	

	/**
	 * Repeats the selection steps of doAddToList. The redirect goes to the check-price template
	 * and also carries the state ID.
	 */
	public String doCheckPrice(String curStateId, PageRequest request) throws Exception{
	
			if(Output.Debug){
				Output.writeWithSessionId(request ,"Start CSMResultsEventHandler->doCheckPrice()",5);
			}
							
			long starttime = System.currentTimeMillis();
			
			ResultsModel model = getSavedModel(curStateId, request);
			if (model == null) {
				throw new com.i2.ui.excalibur.ExcaliburException("ResultsModel not available. Session has probably expired");
			}
			
			//store the selected itemids and items
			storeSelectedObjIdsAndItems(model, request);
		
			//create the HTMLResults interface object and save that in model Manager
			HTMLResults resultsInterface = modelManager.getHTMLResults(2);
			
			//clear the list before proceeding.		
			modelManager.clearSelectedHTMLResults(2);
			SelectedHTMLResults selHtmlResults = null;
			if(selHtmlResults == null){
				selHtmlResults = new SelectedHTMLResults(modelManager);
				selHtmlResults.getHTMLResults().setContentType(resultsInterface.getContentType());
				if(resultsInterface != null && resultsInterface.getXDForm() != null){
					selHtmlResults.getHTMLResults().setXDForm(resultsInterface.getXDForm());
				}
				//model manager for saving the object.
				modelManager.storeSelectedHTMLResults(2, selHtmlResults);
			}
				
			
			XDItemSet xdItemset = model.getXDItemSet();

			XDItem item = null;
				
			//selected items are stored in Results Model
			setSelectedRowsInHTMLResults(model, request,resultsInterface, selHtmlResults);	
	
			String url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(),request.getServletResponse(),DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE);
			// Worked example: three selected rows and state "s1" append
			// "&ROW_COUNT=3&CURRENT_SCREEN=2&STATE=s1" to the template link.
			url += "&ROW_COUNT=" + model.getSelectedRowIdsAndItems().size() + "&CURRENT_SCREEN=2&STATE=" +curStateId;
	
			if(Output.Debug){
				Output.write("CSMResultsEventHandler->doCheckPrice(): redirection URL is : "+url);
			}	
					
			long diff = System.currentTimeMillis() - starttime;
			
			if(Output.Debug){
				Output.writeWithSessionId(request ,
					"End CSMResultsEventHandler->doCheckPrice(): "+ "Total Time: " + diff + " milliseconds",5);
			}
			
		return url;
		
	}
	/**
	 * Repeats the selection steps of doAddToList. The redirect goes to the results submit JSP with
	 * the selected row count, event type 326, screen 2 and the state ID.
	 */
	public String doSubmitExternal(String curStateId, PageRequest request) throws Exception{
		
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doSubmitExternal()",5);
			}
						
			long starttime = System.currentTimeMillis();
			
			ResultsModel model = getSavedModel(curStateId, request);
			if (model == null) {
				throw new com.i2.ui.excalibur.ExcaliburException("ResultsModel not available. Session has probably expired");
			}
			//store the selected itemids and items
			storeSelectedObjIdsAndItems(model, request);
		
			//create the HTMLResults interface object and save that in model Manager
			HTMLResults resultsInterface = modelManager.getHTMLResults(2);
			
			//clear the list before proceeding.		
			modelManager.clearSelectedHTMLResults(2);
			SelectedHTMLResults selHtmlResults = null;
			if(selHtmlResults == null){
				selHtmlResults = new SelectedHTMLResults(modelManager);
				selHtmlResults.getHTMLResults().setContentType(resultsInterface.getContentType());
				if(resultsInterface != null && resultsInterface.getXDForm() != null){
					selHtmlResults.getHTMLResults().setXDForm(resultsInterface.getXDForm());
				}
				//model manager for saving the object.
				modelManager.storeSelectedHTMLResults(2, selHtmlResults);
			}
				
			
			XDItemSet xdItemset = model.getXDItemSet();
	
			XDItem item = null;
				
			//selected items are stored in Results Model
			setSelectedRowsInHTMLResults(model, request,resultsInterface, selHtmlResults);	
	
			String url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(),request.getServletResponse(),"csm_results_submit.jsp");
			url += "&ROW_COUNT=" + model.getSelectedRowIdsAndItems().size()+
										"&EVENT_TYPE=326&CURRENT_SCREEN=2&STATE=" +curStateId;
	
			if(Output.Debug){
				Output.write("CSMResultsEventHandler->doSubmitExternal(): redirection URL is : "+url);
			}	
					
			long diff = System.currentTimeMillis() - starttime;
			
			if(Output.Debug){
				Output.writeWithSessionId(request, 
					"End CSMResultsEventHandler->doSubmitExternal(): "+ "Total Time: " +
					diff + " milliseconds",5);
			}
		return url;
	}
	
	/**
	 * Returns the URL of the category browser page, opened with the init event. A non-blank
	 * BROWSE_TO_CURRENT_CLASS label is resolved by label on the saved connection. When found, that
	 * class becomes both the current class and the browser's current class; an unknown label
	 * leaves both unchanged.
	 */
	public String doShowCategoryBrowser(String curStateId, PageRequest request) throws Exception{
	
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doShowCategoryBrowser()",5);
		}							
		long starttime = System.currentTimeMillis();
		
		ResultsModel model = getSavedModel(curStateId, request);
		// A missing saved model stops the redirect with an ExcaliburException before any class
		// change is made.
		if (model == null) {
			throw new ExcaliburException("CSMExResultsModel not available. Session has probably expired");
		}
		//browse to the class given in the request, if any
		String className = request.getParameter("BROWSE_TO_CURRENT_CLASS");
		if(className !=null && !className.trim().equals("")){
			XDConnection conn = UIHelper.getSavedXDConnection(request);
			XDClass xdClass = conn.getXDClassByLabel(className);
			if(xdClass != null){
				modelManager.setCurrentXDClass(xdClass);
				modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(xdClass);
			}
		}
		String nextPage = "CSMExCategoryBrowserPage";
		
		String url = UIHelper.createPageURL(
				request, nextPage, "init", "CURRENT_SCRREN=1");
		
		if(Output.Debug){
			Output.write("CSMResultsEventHandler->doShowCategoryBrowser(): redirection URL is : "+url);
		}
		long diff = System.currentTimeMillis() - starttime;
		if(Output.Debug){
			Output.writeWithSessionId(request, 
				"End CSMResultsEventHandler->doShowCategoryBrowser(): Total Time: "+diff+" milliseconds",5);
		}			
		return url;
	}
	
	/**
	 * returns the edit page prefix associated with a content type
	 */
	protected String getContentPage(String cntType, boolean isCompany) {

		if (cntType == DiscoveryConstants.MANUFACTURER_ITEM
			|| cntType == DiscoveryConstants.MANU_ITEM_WITH_SPEC) {
			return isCompany ? "MO" : "MI";

		} else if (
			cntType == DiscoveryConstants.SUPPLIER_ITEM
				|| cntType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC) {
			return isCompany ? "SO" : "SI";

		} else if (
			cntType == DiscoveryConstants.INTERNAL_ITEM
				|| cntType == DiscoveryConstants.INT_ITEM_WITH_SPEC) {
			return isCompany ? "IO" : "II";
		} else
			return null;
	}

	/**
	 * returns the item and organization object id URL parameters for the selected item.
	 */
	protected String getObjIdURLString(XDItem currXDItem) throws Exception{
		String strUrl = null;
		Output.write("In CSMExResultsEventHandler.getObjIdURLString() - inside getObjIdURLString");
		/*
		 * Check Whether the item is valid
		 */
		if(!CommonFunc.isItemValid(currXDItem, modelManager)) {
			return strUrl;
		}
		 
		XDFormProperty formProp = getIDXDFormProperty(currXDItem.getXDForm());
		Output.write("In CSMExResultsEventHandler.getObjIdURLString() - item Form prop"+formProp);
		String itemObjId = null;
		
		if(formProp != null) {
			itemObjId = CommonFunc.getObjId(formProp, currXDItem);
		}else {
			return strUrl;
		}
		
		CommonFunc.debug("In CSMExResultsEventHandler.getObjIdURLString() - item ObjId" + itemObjId);
		
		String orgObjId = null;
		
		if(itemObjId != null) {
			HrefCollection hcol = modelManager.getHrefCollection();
			// The organization ID is read through the form property that the href collection maps
			// to CSM_PROP_ORG_NAME. If that property is missing, the method returns null even
			// though the item ID was found.
			formProp = hcol.getXDFormProperty(currXDItem.getXDForm(),"CSM_PROP_ORG_NAME");
			Output.write("In CSMExResultsEventHandler.getObjIdURLString() - org formProp"+formProp);
			if(formProp != null) {
				orgObjId = CommonFunc.getObjId(formProp, currXDItem);
				Output.write("In CSMExResultsEventHandler.getObjIdURLString() - org orgObjId"+orgObjId);
			}else {
				Output.write("In CSMExResultsEventHandler.getObjIdURLString() - No Property Found");
				return strUrl;
			}			
		}else {
			return strUrl;
		}
		
		// Worked example: item ID "101" and organization ID "7" give
		// "&ITEM_OBJID=101&ORG_OBJID=7"; a null organization ID drops the second parameter.
		strUrl = "&ITEM_OBJID=" + itemObjId;
		
		if(orgObjId != null) {
			strUrl += "&ORG_OBJID=" + orgObjId;
		}

		return strUrl;
	}
	
	/**
	 * Picks the item ID property from the form, using the class identifier for the content type's
	 * orientation: CSM_CLASS_MI, CSM_CLASS_SI or CSM_CLASS_II. Any other or null content type
	 * returns null, which getObjIdURLString treats as an item it cannot resolve.
	 */
	protected XDFormProperty getIDXDFormProperty(XDForm frm) throws Exception {

		String contentType = modelManager.getContentType();

		// Interning lets the reference comparisons below match the constants. A null type stays
		// null and falls through to the final branch.
		if (contentType != null)
			contentType = contentType.intern();

		// Evaluation based on Item Orientation
		if (contentType == DiscoveryConstants.MANUFACTURER_ITEM
			|| contentType == DiscoveryConstants.MANU_ITEM_WITH_SPEC) {

			return HrefUtility.getXDFormProperty(frm,"CSM_PROP_ITEM_ID", modelManager, "CSM_CLASS_MI");
		} else if (
			contentType == DiscoveryConstants.SUPPLIER_ITEM 
			|| contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC) {

			return HrefUtility.getXDFormProperty(frm,"CSM_PROP_ITEM_ID", modelManager, "CSM_CLASS_SI");
			
		} else if (
			contentType == DiscoveryConstants.INTERNAL_ITEM
				|| contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC) {

			return HrefUtility.getXDFormProperty(frm, "CSM_PROP_ITEM_ID", modelManager, "CSM_CLASS_II");
			
		} else
			return null;
	}
	
	/**
	 * Finds the DB name of the class that describes the item's specification. If the item's bottom
	 * class is itself a subclass of the supplemental info class, its own DB name is returned.
	 * Otherwise the spec pointer property is read as an object ID, and the bottom class of that
	 * object supplies the name. A null item, a missing property or a null pointer value gives
	 * null.
	 */
	protected String getSpecClassDBName(XDItem item) throws Exception {
		
		if (item == null){
			return null;
		}
			
		XDClass itemClass = item.getBottomXDClass();
		
		XDClass supleInfo = modelManager.getDiscoveryClasses().getXDClass(modelManager.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");
		
		if(itemClass != null && itemClass.isSubclassOf(supleInfo)) {
			return itemClass.getDBName();
		}
		
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(item.getXDForm(), "CSM_PROP_SPEC_PTR", modelManager);
		String specObjId = null;
		
		if(prop!=null) {
			specObjId = item.getStringValue(prop);
		}else {
			return null;
		}
		
		if(specObjId == null) {
			return null;
		}
		
		// getXDObject loads the object named by the stored spec ID, and its bottom class gives the
		// DB name.
		XDClass botClass = modelManager.getConnection().getXDObject(specObjId).getBottomXDClass();
		
		return botClass.getDBName();
	}
	
	/**
	 * Returns "&ORG_OBJID=" followed by the item's object ID, or an empty string for a null item.
	 */
	protected String getCompanyObjId(XDItem currXDItem) throws Exception{
		String strUrl = "";
		if(currXDItem != null){
			strUrl  = "&ORG_OBJID=" +
				    currXDItem.getObjectID();
		}
		return strUrl;
	}        

	/**
	 * Factory hook used by the base handler to build root models. Returning CSMExResultsModel is
	 * what lets the casts to CSMExResultsModel elsewhere in this class succeed.
	 */
	protected ResultsModel createResultsModel(
		XDConnection conn,
		XDItemSet xdItemSet,
		String curStateId,
		String page,
		String invokerPage,
		ResultsConfigData configData,
		boolean registerToDashboard)
		throws XDException {
			return new CSMExResultsModel(conn, xdItemSet, curStateId, page, invokerPage, configData, registerToDashboard);
	}
	
	/**
	 * Same factory hook for child models created under a root model.
	 */
	protected ResultsModel createChildResultsModel(
		ResultsModel rootResultsModel,
		ResultsModel ancestorResultsModel,
		XDItemSet itemSet,
		String state)
		throws XDException {
			return new CSMExResultsModel(rootResultsModel,ancestorResultsModel,itemSet, state);
	}	
	
	/**
	 * called when the results page loads for the first time.
	 * creates a model and view  
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception{
		UITimer timer = new UITimer();
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMExResultsEventHandler->doInitModel()",5);
		}
		long starttime = System.currentTimeMillis();	
		
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		
		//getting configuration data from resultscomponent.xml
		ResultsConfigData configData =
			(ResultsConfigData) 
			((ResultsComponent) _handler).getConfigDataSource();
		
		String isClsName = ExcaliburUtil.getParameter(request, _handler, "CLS_NAME");
		String isShortcut = ExcaliburUtil.getParameter(request, _handler, "isShortcuts");
		if(DiscoveryConstants.DEBUG)	{
			System.out.println(" isShortCut is " + isShortcut);
		}
		if (isShortcut != null && isShortcut.equals("yes")) {
			setShortcutXDClassAndContentTypeInMM(request);
		}
		
		String formName = null;
		String patternName = null;
	
		String owningClass = null;
		
		// The pattern comes only from the shortcut form, as its last applied pattern. xForm may be
		// left over from an earlier shortcut request on this handler; when it is null, no pattern
		// is passed on.
		if (patternName == null && xForm != null) {
			patternName = xForm.getLastAppliedPattern();
		}
		
		
		if(Output.Access){
			Output.write(timer.getElapsedTime("CSMExResultsEventHandler:getXDForm"),10);
		}
		
		//get the xditemset from the find page
		XDItemSet xdItemSet = null;
		XDException ex = null;
		// handleOnSearchEvent stores the new ItemResult and finishes the display steps before
		// rethrowing these two errors, so both catch blocks can still read the item set from
		// srData.
		try {
			xdItemSet = getXDItemSet(request);
		}
		catch(XDLEPException.NotNumericType e){ex = e; xdItemSet = srData.getResult().getItemSet();}
		catch (InvalidContextSearchValueException e) {
			
			xdItemSet = srData.getResult().getItemSet();
		}
		
		
		//check and set currency in modelmanager is preference
		setCurrencyInModelManager(request);
		
		//create and populate the model with search form data and xditemset
		ResultsModel model = setupTheModel(curStateId, request, xdItemSet, patternName);
		// Takes effect only when a non-numeric value error was caught. The alert text is localized
		// with the saved connection's locale.
		errorSetting(model, ex, request);
		
		return model;
		
	}
	
	/**
	 * Leaves the model unchanged when ex is null. Otherwise it sets the localized message as the
	 * model's alert and marks the model as in error.
	 */
	private void errorSetting(ResultsModel model, XDException ex, PageRequest request) throws Exception {
		if(ex != null) {
			XDConnection con = UIHelper.getSavedXDConnection(request);
			model.setAlert(ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
			model.setHasError(true);
		}
	}

	/**
	 * Creates the results model for the given item set, stores it as the current model
	 * and initializes its search criteria.
	 */
	public ResultsModel setupTheModel(String curStateId, PageRequest request, XDItemSet xdItemSet, String patternName) throws Exception{
		//getting configuration data from resultscomponent.xml
		ResultsConfigData configData =
			(ResultsConfigData) 
			((ResultsComponent) _handler).getConfigDataSource();
		
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		// Without a state ID, a new HTTP state is created and its ID is used, so the model is
		// always saved under some state.
		if (curStateId == null) {
			ExcaliburUtil util = _util;
			
			HttpState state = util.newState(request);
			curStateId = state.getId();
		}
		XDForm xdForm = xdItemSet.getXDForm();
		// invokerPage comes from the component parameter, or from a request attribute when the
		// parameter is absent.
		String invokerPage = ExcaliburUtil.getParameter(request, _handler, "invokerPage");
		if(invokerPage == null){
			invokerPage = (String)request.getAttribute("invokerPage");
		}
		
		ResultsModel model =
			createResultsModel(
				conn,
				xdItemSet,
				curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"),
				invokerPage,
				configData,
				true);

		// Each flag is looked up in three places: the component parameter, then a servlet request
		// attribute, then the configured default. A value found as a parameter or an attribute
		// counts as true only when it equals TRUE ignoring case.
		boolean isDisplaySubordinates = false;
		String displaysubordinates = ExcaliburUtil.getParameter(request, _handler, "displaySubordinates");
		if(displaysubordinates == null) {
			displaysubordinates = (String)request.getServletRequest().getAttribute("displaySubordinates");
			if(displaysubordinates!= null){
				isDisplaySubordinates = TRUE.equalsIgnoreCase(displaysubordinates);
			}else{
				isDisplaySubordinates = configData.isDisplaySubordinates();
			}
		}else {
			isDisplaySubordinates = TRUE.equalsIgnoreCase(displaysubordinates);
		}	
				

		boolean includeSubclassDEFAULTProperties = false;
		String includeSubclassProps = ExcaliburUtil.getParameter(request, _handler, "includeSubclassDEFAULTProperties");
		if (includeSubclassProps == null) {
			includeSubclassProps = (String)request.getServletRequest().getAttribute("includeSubclassDEFAULTProperties");
			if(includeSubclassProps != null){
				includeSubclassDEFAULTProperties = TRUE.equalsIgnoreCase(includeSubclassProps);
			}else{
				includeSubclassDEFAULTProperties = configData.isIncludeSubclassDEFAULTProperties();
			}
		} else {
			includeSubclassDEFAULTProperties = TRUE.equalsIgnoreCase(includeSubclassProps);
		}

		// Unique form descriptors for the view list are gathered only when configurations are not
		// shown as a separate page. A null vector leaves the model's descriptors unset.
		if (!configData.isShowConfigsAsPage()) {
			// get the set of descriptors.
			Vector currentViewTypes = getUniqueXDFormDescriptors(xdForm.getQueryXDClass());

			if (currentViewTypes != null) {
				model.setUniqueXDFormDescriptors(currentViewTypes);
			}
		}

		// sets the xdclass, xdform, displaysubordinates flag,
		// includesubclass flag and currently selected pattern.
		model.setStartingXDClass(xdForm.getQueryXDClass());
		model.setStartingXDForm(xdForm);
		model.setDisplaySubordinates(isDisplaySubordinates);
		model.setIncludeSubclassDEFAULTProperties(
			includeSubclassDEFAULTProperties);
		model.setSelectedPattern(patternName);

		Personalize pers = modelManager.getPersonalize();
		// A personalized batch size wins, and -1 means none is set. For example, 25 from
		// personalization gives 25 rows per page, while -1 falls back to the configured batchSize.
		int size = pers.getResultDisplayBatchSize();
		Output.write("In CSMExResultsEventHandler:setupTheModel() - Got Batch size from personalize = " + size);
		if( size != -1) {
			model.setBatchSize(size);
		}else {
			model.setBatchSize(configData.batchSize());
		}

		// Internal and reference company content types switch the model to distinct search.
		// setDistinctSearchForCompany turns it on only when it is off.
		if(CommonUtils.isCompanyContentType(modelManager.getContentType()) || CommonUtils.isReferenceCompanyContentType(modelManager.getContentType())){
			setDistinctSearchForCompany(model);
		}
		
		// set this as current model.
		ExcaliburUtil util = _util;
		// The model is saved under the state ID before setSearchCriteria runs, because that call
		// receives only the state ID and the request. The model it returns is the one initialized,
		// saved as the baseline and returned.
		ExcaliburUtil.setModel(curStateId,
			getHandler().getComponentName(), request, model);
		
		model = setSearchCriteria(curStateId, request);
		// keeps track of Preference changes
		((CSMExResultsModel) model).initializeState();
		
		saveInitialSearchCriteria(model);
		
		return model;
	}
	
	/**
	 * This method sets the Most Distinct search for Company content Type and sourcetype combination...
	 * @throws Exception
	 */
	protected void setDistinctSearchForCompany(ResultsModel model) throws Exception{
		Output.write("In CSMExResultsEventHandler.setDistinctSearchForCompany");
		XDItemSet itemSet = model.getXDItemSet();
		if(itemSet != null){
			if(!model.getIsDistinctSearch()){
				model.toggleDistinctSearch();
			}
			Output.write("In CSMExResultsEventHandler.setDistinctSearchForCompany - Distinct search is set to " + model.getIsDistinctSearch());
		}
	}	

	/*
	 * ChangeBatchSize allows the user to configure the number of items displayed per page.
	 */ 
	public ResultsModel doChangeBatchSize(String curStateId, PageRequest request)
		throws XDException,
		Exception {
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMExResultsEventHandler->doChangeBatchSize()",5);
		}
		long starttime = System.currentTimeMillis();
		
		// After the base handler rereads with the new size, the screen's selected rows are
		// cleared, because selections are keyed by page and row. The batch size and item set are
		// copied into srData's ItemResult, and the list types are restored.
		ResultsModel model = super.doChangeBatchSize(curStateId, request);
		//clear parameters
		modelManager.clearSelectedHTMLResults(modelManager.getCurrentScreenID());
		ItemResult currResultObj = srData.getResult();
		currResultObj.setBatchSize(model.getBatchSize());
		currResultObj.setItemSet(model.getXDItemSet());
		setOtherDisplayComponents(request, false,false);		
		setListSourceAndContentType();
		conclusion();
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMExResultsEventHandler->doChangeBatchSize(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
		return model;		
	}
	
	/**
	 * The doPrevious method registers an event that allows the user to go to the previous
	 * page of search results
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return ResultsModel corresponding to the event
	 * @throws Exception
	 */
	public ResultsModel doPrevious(String curStateId, PageRequest request)
		throws Exception {
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doPrevious()",5);
			}
		long starttime = System.currentTimeMillis();
		
		// The base handler moves to the previous page. handleNextOrPrev then points srData at that
		// page and its search form, and conclusion syncs the category browser class.
		ResultsModel model = super.doPrevious(curStateId, request);
		
		event_RESULTS_ON_CLICK_PREV(request, model);
		conclusion();
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doPrevious(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}		
		return model;
	}

	/**
	 * The doNext method registers an event that allows the user to go to the next
	 * page of search results
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return ResultsModel corresponding to the event
	 * @throws Exception
	 */
	public ResultsModel doNext(String curStateId, PageRequest request)
		throws Exception {
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doNext()",5);
			}
		long starttime = System.currentTimeMillis();
		
		// The base handler moves to the next page. handleNextOrPrev also fixes the total item
		// count when this page turns out to be empty.
		ResultsModel model =	super.doNext(curStateId, request);

		event_RESULTS_ON_CLICK_NEXT(request, model);
		conclusion();

		long diff = System.currentTimeMillis() - starttime;
		if(Output.Debug){
        	Output.writeWithSessionId(request, "End CSMResultsEventHandler->doNext(): "
					+ "Total Time: " + diff + " milliseconds",5);
        }
			
		return model;
	}

	/**
	 * The doJumpToPage method registers an event that allows the user to go to a particular page
	 * of search results
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return ResultsModel corresponding to the event
	 * @throws Exception
	 */
	public ResultsModel doJumpToPage(String curStateId, PageRequest request)
		throws Exception {
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doJumpToPage()",5);
			}			
		long starttime = System.currentTimeMillis();
		
		// Unlike sort and batch-size changes, jumping keeps the screen's selected rows and does
		// not restore the list source and content types.
		ResultsModel model = super.doJumpToPage(curStateId, request);
		ItemResult currResultObj = srData.getResult();
		currResultObj.setItemSet(model.getXDItemSet());
		setOtherDisplayComponents(request, false, false);
		conclusion();
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMExResultsEventHandler->doJumpToPage(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
		
		return model;
	}

	/**  
	 * Counts the results and stores the count for the active category.
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return ResultsModel corresponding to the event
	 * @throws Exception
	 */
	public ResultsModel doCount(String curStateId, PageRequest request)
		throws Exception {
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doCount()",5);
		}
		
		long starttime = System.currentTimeMillis();

		// The count from the base handler is stored for the active category tab.
		// onSingleBottomClass then reuses it instead of querying the count again.
		ResultsModel model = super.doCount(curStateId, request);	
		ItemResult currResultObj = srData.getResult();
		currResultObj.setItemSet(model.getXDItemSet());
		
		// The CategoryListManager read here is the one most recently built by setCategoryListMgr
		// for this search.
		CategoryListManager categoryListMgr = srData.getCategoryListMgr();
		categoryListMgr.setItemCountForActiveCategory(model.getCount());
		
		setListSourceAndContentType();		
		conclusion();
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doCount(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
			
		return model;		
	}
	
	/*
	 * This method is used to export selected item results to the Export pages
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return  url representing the URL of page to be loaded
	 * @throws Exception
	 */
	
	public String doExport(String curStateId, PageRequest request) throws Exception{
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doExport()",5);
		}
		long starttime = System.currentTimeMillis();
		ResultsConfigData configData =
		(ResultsConfigData) 
		((CSMExResultsComponent) _handler).getConfigDataSource();
		// Passes the selected items and the whole item set to the export page as state attributes
		// under the same state ID. It then returns the URL of the configured export destination
		// with that state ID.
		ResultsModel model = getSavedModel(curStateId, request);
		
		if (model == null)
			throw new com.i2.ui.excalibur.ExcaliburException("CSMExResultsModel not available. Session has probably expired");
		
		//store the selected item in the model
		storeSelectedObjIdsAndItems(model, request);
		
		XDItemSet xdItemSet = model.getXDItemSet();
		XDForm resultForm = xdItemSet.getXDForm();
		
		resultForm.revertAllQueryCriteria();
		// Storing the selected items in a Vector
		Vector selectedItems = new Vector();
		// The selected values are copied in the Hashtable's enumeration order, with no sorting by
		// page or row.
		Hashtable items = model.getSelectedRowIdsAndItems();
		
		Enumeration enumeration = items.keys();
		while (enumeration.hasMoreElements()) {
			Object object = items.get(enumeration.nextElement());
			selectedItems.addElement(object);
		}
		//ExcaliburUtil is used to set the state attributes.
		ExcaliburUtil util = _util;
		ExcaliburUtil.setStateAttribute(curStateId,
			request,
			"EXPORT_SELECTEDITEM",
			selectedItems);
		ExcaliburUtil stateUtil = _util;
		ExcaliburUtil.setStateAttribute(
			curStateId,
			request,
			"EXPORT_XDITEMSET",
			xdItemSet);
		// The export URL's invokerPage is taken from the TARGET_PAGE parameter.
		String invoker = ExcaliburUtil.getParameter(request, _handler, "TARGET_PAGE");
		
		String url = UIHelper.createPageURL(
			request, configData.getExportDestination(), 
			"load", 
			"STATE=" + curStateId + "&invokerPage="+invoker);
		
		//url will take to the export page
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doExport(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
			
		return url;
		
	}
	

	/**
	 * Sorts the results and refreshes the display components.
	 * 
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @param sortDirection  the sort event passed on to the base handler
	 * @return ResultsModel corresponding to the event
	 * @throws Exception
	 */
	public ResultsModel doSort(
		String curStateId,
		PageRequest request,
		String sortDirection)
		throws Exception {
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doSort()",5);
			}
		
		long starttime = System.currentTimeMillis();
		
		// Sorting reorders rows, so the screen's selected rows are cleared. srData's ItemResult
		// takes the sorted item set, and the list source and content types are restored from the
		// last search.
		ResultsModel model = super.doSort(curStateId, request, sortDirection);	
		modelManager.clearSelectedHTMLResults(modelManager.getCurrentScreenID());
		ItemResult currResultObj = srData.getResult();
		currResultObj.setItemSet(model.getXDItemSet());		
		setOtherDisplayComponents(request, false,false);
					
		setListSourceAndContentType();		
		conclusion();
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doSort(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
			
		return model;
	}
	

	/*
	 * Runs the search through the base handler and refreshes the stored results.
	 * 
	 * @param curStateId -  the ID that owns the session state, such as Model
	 * @param request -  the Jasper PageRequest helper for managing many HTTP and HTML options
	 * @return ResultsModel
	 * @throws Exception
	 */
	public ResultsModel doSearch(String curStateId, PageRequest request)
		throws Exception {
			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doSearch()",5);
			}
		
		// A search rerun from the results page can change the set of matching bottom classes, so
		// they are fetched again and the category list is rebuilt before the display components
		// are set.
		ResultsModel model = super.doSearch(curStateId, request);
		//clear parameters
		modelManager.clearSelectedHTMLResults(modelManager.getCurrentScreenID());
		ItemResult currResultObj = srData.getResult();
		currResultObj.setItemSet(model.getXDItemSet());
		
		setBottomClasses(currResultObj);
		
		//save values in model manager so as not to lose them while results page is refreshed
		updateSearchConditions(model);
		
		setOtherDisplayComponents(request, false,false);
		 
		setListSourceAndContentType();
		
		conclusion();
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doSearch(): "+ "Total Time: ", 5);
		}
			
		return model;
		
	}
	
	/**
	 * Runs once for each visible column. A blank value with an existing criterion removes it; a
	 * non-blank value with none adds it; any other existing criterion takes the value. For
	 * example, " " with a criterion removes it, "10" with none adds "10", and "20" over "10" gives
	 * "20". A null value with an existing criterion sets that criterion's value to null.
	 */
	protected void updateSearchConditions(ResultsModel model) throws Exception{
		SearchParams searchParam = srData.getSearchParams();
		XDItemSet itemSet = model.getXDItemSet();
		Vector columns = model.getDisplayedProperties(itemSet);
		
		for(int i=0; i<columns.size(); i++){
			XDFormProperty column = (XDFormProperty) columns.elementAt(i);
			if (!column.isHiddenFromDisplay()) {
				String alias =	column.getUniqueIdentificationString();
				String searchValue = column.getStringValue();
				SearchCriteria criteria = searchParam.getParametricPropertyValues(alias);
				if(criteria!=null && searchValue!=null && searchValue.trim().equals("")) {
					searchParam.removeParametricSearchValue(alias);
					Output.write("CSMResultsEventHandler.updateSearchConditions() cleared the search criteria in search params for property ID "+alias);
				}else if(criteria==null && searchValue!=null && !searchValue.trim().equals("")){
					searchParam.addParametricSearchValue(alias, searchValue, null, null);
					Output.write("CSMResultsEventHandler.updateSearchConditions() new refined search criteria added to search params for property ID "+alias+" with value "+searchValue);
				}else if(criteria!=null) {
					criteria._value = searchValue;
					Output.write("CSMResultsEventHandler.updateSearchConditions() Updated the search criteria in search params for property ID "+alias+" with value "+searchValue);
				}
			}
		}
	}
	
	
	/**
	 * Bottom classes already on the result are fetched again with the flag true and then reread; a
	 * fetch error is printed and the reread array is used. In every case a new CategoryListManager
	 * is built from the search form and the classes, which may be null.
	 */
	protected void setBottomClasses(ItemResult currResultObj) throws Exception{
		// Retrieve the Bottom Classes.
		XDClass[] classes = currResultObj.getBottomClasses();
        if(classes != null) {
        	Output.write("CSMResultsEventHandler.setBottomClasses() - BottomClasses "
                        +"returned # of classes = "+classes.length);
        	
        	try {
				currResultObj.execGetBottomClasses(true);
			} catch (XDException ex) {
					ex.printStackTrace();			
			} 
        	
        	classes = currResultObj.getBottomClasses();
        
        	Output.write("CSMResultsEventHandler.setBottomClasses() - "
                        +"After getBottomClasses classes = " + classes
                        +" length = "+classes.length);
                        
        }
 		setCategoryListMgr(null,currResultObj.getSearchForm().getXDForm(),classes);	
	}
	
	public ResultsModel doClearColumnValue(String curStateId,
			PageRequest request) throws Exception{

		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doClearColumnValue()",5);
		}
		
		// Follows the same refresh as doSearch after the base handler clears a column.
		// updateSearchConditions drops that column's criterion from the search params when its
		// value is now blank.
		ResultsModel model = super.doClearColumnValue(curStateId,request);
		//clear parameters
		modelManager.clearSelectedHTMLResults(modelManager.getCurrentScreenID());
		ItemResult currResultObj = srData.getResult();
		currResultObj.setItemSet(model.getXDItemSet());
		
		setBottomClasses(currResultObj);
		
		//save values in model manager so as not to lose them while results page is refreshed
		updateSearchConditions(model);
				
		setOtherDisplayComponents(request, false,false);
		 
		setListSourceAndContentType();
		
		conclusion();
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doClearColumnValue(): "+ "Total Time: ", 5);
		}
			
		return model;
	}
	
	/**
	 * This method is called when the user loads a saved search.
	 * Selected Pattern name is fetched from request and applied to the current search. 
	 * @param curStateId - 
	 * @param request - incoming request
	 */
	
	public ResultsModel doLoadSavedSearch(String curStateId, PageRequest request) throws Exception{
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doLoadSavedSearch()",5);
		}
		
		long starttime = System.currentTimeMillis();	
		

		// handleSavedSearch runs the saved search into srData. Its item set then feeds a new model
		// with no pattern, and the model's columns follow the image-display state. An XDException
		// during load or search is only logged, so the model is built on whatever result srData
		// then holds.
		handleSavedSearch(request);
		XDItemSet xdItemSet = srData.getResult().getItemSet();
		ResultsModel resultsModel = setupTheModel(curStateId, request, xdItemSet, null);
		setDisplayColumnsForView(resultsModel);
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "End CSMResultsEventHandler->doLoadSavedSearch(): "+ "Total Time: " + diff + " milliseconds",5);
		}
		return resultsModel;
	}
	
	public ResultsModel doLoadOnClickOfViewInCategoryBrowser(String curStateId, PageRequest request) throws Exception{
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doLoadOnClickOfViewInCategoryBrowser()",5);
		}			
		long starttime = System.currentTimeMillis();
		
		// The category browser's View action runs its search into srData, and its item set becomes
		// a new model with no pattern.
		handleClickOnViewInCategoryBrowser(request);
		XDItemSet xdItemSet = srData.getResult().getItemSet();
		ResultsModel resultsModel = setupTheModel(curStateId, request, xdItemSet, null);
		
		
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, 
				"End CSMResultsEventHandler->doLoadOnClickOfViewInCategoryBrowser(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
		return resultsModel;
	}
	
	public ResultsModel doChangeDisplayView(String curStateId, PageRequest request) throws Exception{
		
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doChangeView()",5);
		}
		long starttime = System.currentTimeMillis();
		// The order matters. The filter configuration is recomputed first, setting the selected
		// view, image flag and normalized-currency flag from DISPLAY_VIEW_CONFIG_ID. The saved
		// model then receives the price and currency columns when the normalized view is chosen,
		// the currency is resolved, and the columns follow the image flag.
		setFilterConfigurationDisplay(request);
		ResultsModel resultsModel = getSavedModel(curStateId, request);
		checkAndSetNormalizedCurrencyPriceColumnInModel(resultsModel);
		setCurrencyInModelManager(request);
		setDisplayColumnsForView(resultsModel);
		long diff = System.currentTimeMillis() - starttime;
		
		if(Output.Debug){
			Output.writeWithSessionId(request, 
				"End CSMResultsEventHandler->doChangeView(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}
		return resultsModel;
	}
	
	/**
	 * In image mode, the model shows the filter form's visible properties, matched to the result
	 * form's properties by unique ID. Result properties hidden in the standard view are unhidden
	 * and their IDs recorded in the model. Outside image mode, the hidden list and displayed
	 * properties are reset.
	 */
	public void setDisplayColumnsForView(ResultsModel resultsModel) throws Exception {
		
		CSMExResultsModel model = (CSMExResultsModel)resultsModel;	
		Vector filterDisplayProps = null;
		ArrayList hiddenPropsInStdView = new ArrayList();
		if(srData.getIsImagedisplay()){
			//to get the filter form properties.
			XDForm filterDisplayForm = srData.getFilterForm();
			// In image mode with no filter form, the model's view settings are left as they were.
			if(filterDisplayForm != null ){
				filterDisplayProps = new Vector();
				XDFormProperty[] props = filterDisplayForm.getXDFormProperties();
				for (int i = 0; i < props.length; i++) {
					if (!props[i].isHiddenFromDisplay() && !props[i].isHiddenFromDisplay()) {
						String alias = props[i].getUniqueIdentificationString();
						// Filter properties with no result-form property of the same unique ID are
						// left out of the image view.
						XDFormProperty mainProp = resultsModel.getXDItemSet().getXDForm().getXDFormPropertyByUniqueIdentificationString(alias);
						if(mainProp != null){
							if(mainProp.isHiddenFromDisplay()){
								mainProp.setHiddenFromDisplay(false);
								hiddenPropsInStdView.add(mainProp.getUniqueIdentificationString());
							}
							filterDisplayProps.add(mainProp);
						}
					}else{
						if(Output.Debug){
							Output.write(new StringBuffer().append("In CSMExResultsEventHandler.setDisplayColumnsForView() - Hidden Property :").append(props[i].getLabel()).toString());
						}
					}
				}
				model.setIsImageView(true);
				model.setHiddenPropsInStdView(hiddenPropsInStdView);
				model.setFilterDisplayProperties(filterDisplayProps);			
			}
				
		}else{
			model.setIsImageView(false);
			model.resetHiddenPropsInStdView();
			model.resetDisplayedProperties();
		}	
	}

	
	// 	Compare
	public String doCompare(String curStateId, PageRequest request) throws Exception{

			if(Output.Debug){
				Output.writeWithSessionId(request, "Start CSMResultsEventHandler->doCompare()",5);
			}				
			long starttime = System.currentTimeMillis();
			
			request.getServletRequest().setAttribute("COMPARE", "true");
			ResultsModel model = getSavedModel(curStateId, request);
			if (model == null) {
				throw new com.i2.ui.excalibur.ExcaliburException("ResultsModel not available. Session has probably expired");
			}
			
			//store the selected itemids and items
			storeSelectedObjIdsAndItems(model, request);
		
			//create the HTMLResults interface object and save that in model Manager
			HTMLResults resultsInterface = modelManager.getHTMLResults(2);
			
			//clear the list before proceeding.		
			modelManager.clearSelectedHTMLResults(2);
			SelectedHTMLResults selHtmlResults = null;
			if(selHtmlResults == null){
				selHtmlResults = new SelectedHTMLResults(modelManager);
				selHtmlResults.getHTMLResults().setContentType(resultsInterface.getContentType());
				if(resultsInterface != null && resultsInterface.getXDForm() != null){
					selHtmlResults.getHTMLResults().setXDForm(resultsInterface.getXDForm());
				}
				//model manager for saving the object.
				modelManager.storeSelectedHTMLResults(2, selHtmlResults);
			}
			
			XDItemSet xdItemset = model.getXDItemSet();
	
			XDItem item = null;
				
			//selected items are stored in Results Model
			setSelectedRowsInHTMLResults(model, request,resultsInterface, selHtmlResults);	
			String url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(),request.getServletResponse(),DiscoveryConstants.COMPARE_RESULT_TEMPLATE);
			url += "&FROM_LIST_DETAILS=NO&CURRENT_SCREEN=2";
			Output.write("CSMResultsEventHandler->doCompare(): redirection URL is : "+url);
					
			long diff = System.currentTimeMillis() - starttime;
			
			if(Output.Debug){
				Output.writeWithSessionId(request, 
					"End CSMResultsEventHandler->doCompare(): "+ "Total Time: " + diff + " milliseconds",5);
			}
				
		return url;
	}

	/**
	 * Adds the select and quantity columns at positions 0 and 1. It then adds one node per
	 * selected row, keyed by its absolute row, with the row's quantity set on both the selected
	 * list and the screen's results. Keys have the form "page_row"; on page p greater than 1 the
	 * row becomes (p - 1) * batchsize + row. For example, "3_5" with batch size 20 gives 45, and
	 * "1_5" stays 5.
	 */
	protected void setSelectedRowsInHTMLResults(ResultsModel model, PageRequest request , HTMLResults resultsInterface, SelectedHTMLResults selHtmlResults) throws Exception{
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
		Hashtable ht = model.getSelectedRowIdsAndItems();	
		int batchsize = model.getBatchSize();	
		ArrayList itemsSelectedFromCurrentPage = new ArrayList();
		
		selHtmlResults.getHTMLResults().addCustomColumn(resultsInterface.getSelectCustomColumn(),0);

		//add quantity header to list
		selHtmlResults.getHTMLResults().addCustomColumn(resultsInterface.getQtyCustomColumn(),1);
				
		Iterator it = ht.keySet().iterator();
		while (it.hasNext()) {
			String pageAndRowId = (String) it.next();
			Output.write("Selected Row ID in Result Model is " + pageAndRowId);
			// The page number is the text before the first underscore, and the row number is the
			// rest.
			int rowIdStartIdx = pageAndRowId.indexOf("_");
			String pageNum = pageAndRowId.substring(0, rowIdStartIdx);
			String rowNum = pageAndRowId.substring(rowIdStartIdx + 1,pageAndRowId.length());
			Output.write("===========>Selected pageNumber:pageNumber is "+ pageNum + ":" + rowNum);			
			int page = Integer.parseInt(pageNum);
			
			String absoluteRow = "";
			if(page > 1){
			  absoluteRow = String.valueOf(((page - 1) * batchsize) + Integer.parseInt(rowNum));
			}else{
				absoluteRow  = rowNum;
			}
			Output.write("===========>Selected Absolute row is : "+ absoluteRow);			
		
			selHtmlResults.getHTMLResults().addItemNode(i2Locale, absoluteRow,
				(XDItem) ht.get(pageAndRowId));
			// The quantity is looked up by the absolute row number, not by the page-and-row key.
			String qtyAtRow = ((CSMExResultsModel)model).getQtyValue(Integer.parseInt(absoluteRow));	
			selHtmlResults.getHTMLResults().setQtyAtRow(absoluteRow,qtyAtRow);		
			
			//set the quantity in Html results too
			resultsInterface.setQtyAtRow(absoluteRow,qtyAtRow);	
		}

		selHtmlResults.getHTMLResults().setFilterIndex(resultsInterface.getFilterIndex());
		
		//set the select column as hidden to send for list
		selHtmlResults.getHTMLResults().hideSelectedColumn(null);	
		
		// Only the presence of the attribute matters here. doCompare sets it for its own request,
		// so the quantity column is hidden only for comparisons.
		String comp = (String)request.getServletRequest().getAttribute("COMPARE");
		Output.write("$$$$$$$ JORDAN $$$$$$$$$$$ : " + comp);
		if(comp != null)
		{
			selHtmlResults.getHTMLResults().hideQuantityColumn(null);			
		}
	}
	
	protected void storeSelectedObjIdsAndItems(ResultsModel resultsModel, PageRequest request) throws Exception{
		if(Output.Debug){
			Output.writeWithSessionId(request, "Start CSMResultsEventHandler->storeSelectedObjIdsAndItems()",5);
		}	
		long starttime = System.currentTimeMillis();
		
		// The base class records the selected rows and items. Quantities typed into the table are
		// then stored in the model as well, so each redirect action sees both.
		super.storeSelectedObjIdsAndItems(resultsModel, request);
		//also store the quantities entered for the rows
		this.storeRowIdsAndQtys(resultsModel,request);
		
		long diff = System.currentTimeMillis() - starttime;		
		if(Output.Debug){
			Output.writeWithSessionId(request, 
					"End CSMResultsEventHandler->storeSelectedObjIdsAndItems(): " +
							  "Total Time: " + diff + " milliseconds",5);
		}
	}
	
	//stores the quantity entered by the user in the results table
	protected void storeRowIdsAndQtys(ResultsModel resultsModel, PageRequest req) throws Exception{

		if(Output.Debug){
			Output.writeWithSessionId(req, "Start CSMResultsEventHandler->storeRowIdsAndQtys()",5);
		}
		long starttime = System.currentTimeMillis();
		
		HttpServletRequest httpReq = req.getServletRequest();
		Enumeration params = httpReq.getParameterNames();

		CSMExResultsModel crModel = (CSMExResultsModel) resultsModel;
		HashMap map = crModel.getObjIdsAndQtys();

		String paramName = null;
		String rowNumAndObjId = null;
		int objIdStartIdx = 0;
		String rowNum = null;

		// Parameters named "qty_<row>_<objId>" are stored under the row shifted by the page's
		// relative starting index. For example, "qty_3_ABC" with starting index 40 stores its
		// value under "43". Entries from other pages stay in the map, and a row seen again is
		// overwritten.
		int startingIndex = resultsModel.getRelativeStartingIndex();

		while (params.hasMoreElements()) {

			paramName = (String) params.nextElement();
			if (paramName != null && paramName.startsWith("qty_")) {
				// Stripping the four characters "qty_" leaves "<row>_<objId>", and the row number
				// is the part before the next underscore.
				rowNumAndObjId = paramName.substring(4, paramName.length());
				//substring of row number from paramName
				objIdStartIdx = rowNumAndObjId.indexOf("_");
				rowNum = rowNumAndObjId.substring(0, objIdStartIdx);
				rowNum = (startingIndex + Integer.parseInt(rowNum)) + "";
				map.put(rowNum, httpReq.getParameter(paramName));	
			
			}
			
		}
		
		Iterator iterate = map.entrySet().iterator();
		while(iterate.hasNext()){
			Output.write("CSMResultsEventHandler.storeRowIdsAndQtys() : value in hashmap : "+iterate.next());
		}
		
		
		long diff = System.currentTimeMillis() - starttime;
			
		if(Output.Debug){
			Output.writeWithSessionId(req, "End CSMResultsEventHandler->storeRowIdsAndQtys(): "
					+ "Total Time: " + diff + " milliseconds",5);
		}	
	}

	
	/**
	 * runs the smart or advanced search according to the find page search preference
	 * and returns the resulting xditemset.
	 * It is called from doInitModel method.	
	 */
	protected XDItemSet getXDItemSet(PageRequest request)
		throws Exception {
			
		// With no find-page preference yet, one is derived from the model manager's current
		// content and source types through setSearchObjects("USE_MM"), which stores it.
		SearchPreference spref = null;
			spref = srData.getFindPageSearchPref();
		
		if(spref == null){
			setSearchObjects("USE_MM", false);
			spref = srData.getFindPageSearchPref();
		}
		
		// The preference's advanced flag picks the advanced or the smart search. Both end in
		// handleOnSearchEvent, which leaves the result in srData, where it is read back.
		if(spref.getIsAdvanced()){
			event_ON_CLICK_ADVANCED_SEARCH(request);			
		}else{
			event_ON_CLICK_SMART_SEARCH(request);			
		}
		
		XDItemSet itemSet = srData.getResult().getItemSet();

		return itemSet;
	}

	protected void event_ON_CLICK_SMART_SEARCH(PageRequest request)
		throws Exception {

		Output.write("In CSMExResultsEventHandler:event_ON_CLICK_SMART_SEARCH()- Came into event_ON_CLICK_SMART_SEARCH");
		handleOnSearchEvent(request,false);
	
	}
	
	protected void event_ON_CLICK_ADVANCED_SEARCH(PageRequest request)
		throws Exception {

			Output.write("In CSMExResultsEventHandler:event_ON_CLICK_ADVANCED_SEARCH()- Came into event_ON_CLICK_ADVANCED_SEARCH");
			handleOnSearchEvent(request,true);
	}
	
	/**
	 * Central search path. It reads criteria from the request or from the shortcut map, resolves
	 * the current class and search objects, resets per-search state and builds a fresh ItemResult.
	 * It then applies the pattern and criteria, runs the query, and refreshes bottom classes, the
	 * category list and the display components.
	 */
	protected void handleOnSearchEvent(PageRequest request, boolean isAdvanced) throws Exception {
		
		modelManager.setCurrentScreenID(2);
		
		long ss = modelManager.startTimer("handleOnSearchEvent");
		
		long ss1 = modelManager.startTimer();
		SearchParams mySearchParamsObj = srData.getSearchParams();
		String isShortcut = ExcaliburUtil.getParameter(request, _handler, "isShortcuts");
		if(DiscoveryConstants.DEBUG)
		{
			System.out.println(" handleOnSearchEvent : isShortCut is " + isShortcut);
		}
		// invokedBy=Integ (any case) skips reading request values into the search params. It also
		// makes the search objects come from the model manager's types instead of the find
		// preference.
		boolean fromInteg = false;
				
		if(request.getParameter("invokedBy")!=null && request.getParameter("invokedBy").equalsIgnoreCase("Integ")){
			fromInteg = true;
		}
		
		// Shortcut requests take their values from the map filled by getSearchValues; other
		// requests read the servlet request's advanced search values.
		if (isShortcut != null && isShortcut.equals("yes")) {
			mySearchParamsObj.getAdvSearchValuesShortcuts(searchparams);
		} else if(!fromInteg){
			mySearchParamsObj.getAdvSearchValues(request.getServletRequest(), true, false);
		}
		
		Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent(), searchParams = "+ mySearchParamsObj);
	
		// Shortcut searches are always advanced, whatever the isAdvanced argument says.
		if (isShortcut != null && isShortcut.equals("yes"))
			mySearchParamsObj.setAdvancedSearch(true);
		else
			mySearchParamsObj.setAdvancedSearch(isAdvanced);

		String className	= request.getParameter("CURRENT_CLASS_NAME");
		Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() got CURRENT_CLASS_NAME value : "+className);

		// CURRENT_CLASS_NAME is resolved by name; a name that is not found leaves the current
		// class unchanged.
		if(className != null){
			setCurrentXDClass(className);
		}
	
		ss1 = modelManager.startTimer();
		if(request.getParameter("invokedBy")!=null && request.getParameter("invokedBy").equalsIgnoreCase("Integ")){
			setSearchObjects("USE_MM", true);
		}else{
			setSearchObjects("ON_SEARCH", true);
		}
		modelManager.stopTimer(ss1, " ");		
		// Passing true also resets the content and source types from the form configuration. Sort
		// and filter state are cleared before the new ItemResult is made.
		setOnNewSearch(request, true);
			
		ss1 = modelManager.startTimer();		
		createNewItemResult();
		modelManager.stopTimer(ss1, "createNewItemResult");
		
		
		ItemResult currResultObj = srData.getResult();
		// setting the timeout seconds only for parametric queries
		if(isAdvanced && currResultObj != null){
			int timeOutSeconds = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
			if(timeOutSeconds>=0) {
				Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() Setting Timeout for PARAMETRIC SEARCH as "+timeOutSeconds);
				currResultObj.setTimeOutSeconds(timeOutSeconds);
			}
		}
		SearchForm srchForm = currResultObj.getSearchForm();

		setSearchPattern(request, srchForm);

		ss1 = modelManager.startTimer();		
		
		srchForm.setSearchCriteria(mySearchParamsObj, modelManager.getUser());
		
		Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - Calling getResultsItems inside try handleOnSearchEvent()");
		XDLEPException.NotNumericType cEx = null;
		InvalidContextSearchValueException iEx = null;
		
		// A non-numeric value error or an invalid context search value is held and thrown at the
		// end. By then the bottom classes, the category list and the display components reflect
		// the new search. Any other exception is logged and rethrown at once, skipping
		// those steps and the final timer.
		try {
			SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
			currResultObj.getResultItems(i2Session, mySearchParamsObj);
		}catch(InvalidContextSearchValueException ex){
			String strMsg = ex.getMessage();
			Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - InvalidContextSearchValueException :"+strMsg);
			Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - Internal DB Error:"+ex.toString());
			ex.printStackTrace();	
			iEx = ex;
		} 
		catch (XDLEPException.NotNumericType e) {
			cEx = e;
		} catch (Exception ex) {
			String strMsg = ex.toString();
			Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - XDException :"+strMsg);
			ex.printStackTrace();
			throw ex;
		}
		
		modelManager.stopTimer(ss1, "setSearchCriteria and getResultItems");

		XDForm xdForm = srchForm.getXDForm();
		
		ss1 = modelManager.startTimer();

		// For a bottom query class, the bottom classes are fetched with false here.
		// getBottomClassesCount fetches with true only for non-bottom classes, and only when
		// personalization asks for it.
		if(xdForm.getQueryXDClass().isBottomClass()){
			currResultObj.execGetBottomClasses(false);
		}
		Output.write("In CSMExResultsEventHandler:HandleOnSearchEvent() - Calling getBottomClassesCount");
		getBottomClassesCount(currResultObj);
		modelManager.stopTimer(ss1, "getBottomClassesCount");		

		XDClass[] xdClasses = currResultObj.getBottomClasses();

		ss1 = modelManager.startTimer();
		
		setCategoryListMgr(null, currResultObj.getSearchForm().getXDForm(), xdClasses);
		
		modelManager.stopTimer(ss1, "setCategoryListMgr");		

		setOtherDisplayComponents(request, true, true);
		
		// rethrow the search errors once the display components are set
		if (cEx != null) {
			throw cEx;
		}
		if (iEx != null) {
			throw iEx;
		}

		// This final timer is reached only when neither deferred search error was rethrown above.
		modelManager.stopTimer(ss, "handleOnSearchEvent");
	}

	/**
	 * Reuses srData's search form when it has an XDForm, or else builds one from the starting and
	 * current classes. For reference sources or internal item content, the query class narrows to
	 * the current class when that class is not a folder and lies under the form's owning class.
	 * The new ItemResult gets a cleared search condition, both objects are stored in srData, and
	 * the personalized batch size is applied.
	 */
	protected void createNewItemResult()
		throws XDException, IOException, Exception {
		XDClass startingXDClass = modelManager.getStartingXDClass();
			
		XDClass currentXDClass = modelManager.getCurrentXDClass();
		SearchForm tempSearchObj = srData.getSearchForm();
		if(tempSearchObj == null || tempSearchObj.getXDForm() == null){
			tempSearchObj = new SearchForm(startingXDClass,"",currentXDClass,modelManager.getConnection(),modelManager);	
		}
		
		ItemResult resultObj = new ItemResult( tempSearchObj,modelManager);
		Output.write("In CSMExResultsEventHandler:createNewItemResult() - Current class label is "+currentXDClass.getLabel());
		
		// Because && binds tighter than ||, this reads as: reference source, or else internal
		// source with item content type.
		if (modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ||
				modelManager.getSourceType().equals("INTERNAL") && CommonUtils.isItemContentType(modelManager.getContentType())){
			XDForm owningForm = tempSearchObj.getXDForm();
			XDClass owningXDClass = owningForm.getOwningXDClass();
			if(currentXDClass.getType()!= XDClassTypeENC.FOLDER && currentXDClass.isSubclassOf(owningXDClass)){
				tempSearchObj.setQueryClass(currentXDClass);
				resultObj.getSearchForm().setQueryClass(currentXDClass);
			}			
		}
		
		// Only the condition is cleared here; callers apply criteria or patterns afterwards.
		resultObj.getSearchForm().clearSearchCondition();
		Output.write("In CSMExResultsEventHandler:createNewItemResult() - Setting searchform in MM = " + tempSearchObj);
		srData.setSearchForm(tempSearchObj);
		srData.setResult(resultObj);		
		setDefaultBatchSize();
	}
	
	/**
	 * Applies the personalized batch size to srData's current ItemResult. A size of -1 (none set)
	 * or no result leaves it unchanged.
	 */
	protected void setDefaultBatchSize() throws DiscoveryException{
		ItemResult rslt = srData.getResult();
		Personalize pers = modelManager.getPersonalize();
		int size = pers.getResultDisplayBatchSize();
		Output.write("In CSMExResultsEventHandler:setDefaultBatchSize() - Got Batch size from personalize = " + size);
		if( size != -1 && rslt != null) {
			rslt.setBatchSize(size);
		}
	}
	
	/**
	 * Returns the personalized batch size, or -1 when none is set, as the callers check.
	 */
	protected int getDefaultBatchSize() throws DiscoveryException {
		Personalize pers = modelManager.getPersonalize();
		int size = pers.getResultDisplayBatchSize();
		return size;
	}
	
	/**
	 * Resets per-search state before a new ItemResult is built: the optional content and source
	 * types, the batch size, the sort direction and column, and the filter form. A non-null
	 * configuration is recorded as the latest result configuration. A SearchPreference built from
	 * the find-page preference becomes the old preference.
	 */
	protected void setOnNewSearch(PageRequest request, boolean setContentAndSource) throws Exception{
		
		Configuration config = getConfigurationForObjID(request);
		
		if(setContentAndSource){
			setContentAndSourceTypeInMM(config);
		}		
		setDefaultBatchSize();
		srData.setSortDirection(null);
		srData.setSortColumn(null);
		srData.setFilterForm(null);
		if(config!=null){
			Output.write("In CSMExResultsEventHandler:setOnNewSearch() - Setting latest result configuration as "+config.getContentType() + config.getSourceType()+config.getStringObjID());
			srData.setLatestResultConfiguration(config);
		}
		srData.setOldSearchPreference(new SearchPreference(srData.getFindPageSearchPref()));
	}
	
	
	/**
	 * Takes the configuration object ID from SEARCH_FORM_OBJID, or from the find preference's
	 * advanced form ID for shortcuts or when the parameter is missing. It returns null when system
	 * configurations are unavailable or the ID is null or empty. It throws when an ID is given and
	 * no configuration matches.
	 */
	protected Configuration getConfigurationForObjID(PageRequest request) throws Exception {

		String configObjID = request.getParameter("SEARCH_FORM_OBJID");
		String isShortcut = ExcaliburUtil.getParameter(request, _handler, "isShortcuts");

		// For shortcuts, the preference's advanced form ID replaces any SEARCH_FORM_OBJID in the
		// request.
		if (isShortcut != null && isShortcut.equals("yes")) {
			configObjID = srData.getFindPageSearchPref().getAdvFormId();
		}
		if(DiscoveryConstants.DEBUG){
			System.out.println("In CSMExResultsEventHandler:getConfigurationForObjID() - SEARCH_FORM_OBJID in request is : " +configObjID);
		}
		if(configObjID == null){
			configObjID = srData.getFindPageSearchPref().getAdvFormId();
		}
		
		Configuration config = null;
		DiscoverySystemConfig discSysConfig = modelManager.getDiscoverySystemConfigurations();
		if (discSysConfig != null && discSysConfig.isAvailable() && configObjID !=null && configObjID.length() > 0 ) {
			config = discSysConfig.getConfigurationForOBJ_ID(configObjID);
			if ( config == null) {
				throw new Exception("Configuration for Object ID " + configObjID + " was null");
			} 
		} 
		
		return config;
	}
	
	/**
	 * Takes the content and source types from the configuration when one is given. Otherwise it
	 * keeps the model manager's values, defaulting to manufacturer item and "INTERNAL". The chosen
	 * pair is written as srData's old types and as both the search and list types in the model
	 * manager.
	 */
	protected void setContentAndSourceTypeInMM(Configuration config){
		String contentType = modelManager.getContentType();
		String sourceType = modelManager.getSourceType();
	
		if(contentType == null){
			contentType = DiscoveryConstants.MANUFACTURER_ITEM; 
		}
		
		if(sourceType == null){
			sourceType = "INTERNAL";	
		}
		
		if(config != null){
			Output.write("In CSMExResultsEventHandler:setContentAndSourceTypeInMM() - config is not null");
			contentType = config.getContentType();
			sourceType = config.getSourceType();
		}
		
		srData.setOldContentType(contentType);
		srData.setOldSourceType(sourceType);
	
		Output.write("In CSMExResultsEventHandler:setContentAndSourceTypeInMM() - Setting content type as "+contentType + " source type = "+ sourceType);
		
		modelManager.setContentType(contentType);
		modelManager.setSourceType(sourceType);
		
		modelManager.setListContentType(contentType);
		modelManager.setListSourceType(sourceType);
		
	}
	
	/**
	 * Applies the helper form's pattern whose label equals SRCH_PATTERN_NAME. A missing name,
	 * search form, form or helper form, or no matching label, leaves the search form unchanged.
	 */
	protected void setSearchPattern(PageRequest request, SearchForm srchForm) throws XDException{
		String patternName = request.getParameter("SRCH_PATTERN_NAME");
		Output.write("In CSMExResultsEventHandler:setSearchPattern() - Got SRCH_PATTERN_NAME value in the request as "+patternName);		
		if(patternName == null || patternName.length() <=0){
			return;
		}
		if(srchForm == null){
			return;
		}		
		XDForm form = srchForm.getXDForm();
		if(form == null){
			return;
		}
		XDForm xdHelperForm = form.getHelperXDForm();
				
		if(xdHelperForm == null){
			return;
		}
		XDPatternDescriptor[] descList = xdHelperForm.getXDPatternDescriptors();
		if(descList !=null){
			XDPatternDescriptor patternDescriptor = null;
			for(int i=0; i<descList.length; i++){
				patternDescriptor= descList[i];
				Output.write("In CSMExResultsEventHandler:setSearchPattern() - =Got patternDescriptor from the search Form : " + patternDescriptor);
				// The first descriptor with a matching label is applied, and the method returns at
				// once.
				if(patternDescriptor.getLabel().equals(patternName)){
					Output.write("In CSMExResultsEventHandler:setSearchPattern() - found Pattern Descriptor in the helper form, so applying on SearchForm Object....");
					srchForm.setSearchPattern(patternDescriptor);
					Output.write("In CSMExResultsEventHandler:setSearchPattern() - Applied pattern " + patternName);
					return;
				}				
			}
		}
	}
		
	/**
	 * fetches the bottom classes and the item count, as the personalization asks for
	 * @param results
	 * @return the item count, or -1 if it was not retrieved
	 */
	protected int getBottomClassesCount(ItemResult results) throws XDException, DiscoveryException  {							
		// Errors from fetching bottom classes or the count are ignored, leaving the result's
		// previous classes and -1 as the count. For example, with totals turned on and a server
		// count of 120, the method returns 120.
		int classCount = -1;		
		Personalize pers = modelManager.getPersonalize();
		boolean getBottomClasses = pers.getShowAllMatchingCategories();
		boolean getCount = pers.getShowTotalRecordCount();
		 
		boolean isBottomClass = results.getSearchForm().getXDForm().getQueryXDClass().isBottomClass();
		if(getBottomClasses && !isBottomClass){
			try {
				results.execGetBottomClasses(true);
			}
			catch (XDException ex) {				
			}	
		}
		
		if(getCount){
			try {
				classCount = results.execGetItemCount();
			} catch (XDException ex) {
			}
		}
	
		return classCount;
	}
	
	
	/**
	 * creates the CategoryListManager object used for the results page category display.
	 * 
	 * @throws XDException
	 * @throws Exception
	 */
	protected void setCategoryListMgr(LocaleBuiltin i2Locale, XDForm xdForm, XDClass[] xdClasses) throws XDException, Exception {
		
		// A new manager replaces the previous one in srData, so state kept on the old one, such as
		// per-category counts set by doCount, is not carried over. The locale argument is not
		// passed on.
		CategoryListManager tabBar = new CategoryListManager(xdForm,xdClasses);
		srData.setCategoryListMgr(tabBar);
	}
	

	/**
	 * The label is resolved with getXDClassByName. A null, empty or unknown value leaves the
	 * current class unchanged.
	 */
	protected void setCurrentXDClass(String classLabel) throws DiscoveryException, XDException{
		if(classLabel==null || classLabel.length()<=0){
			return ;
		}
		Output.write("In CSMExResultsEventHandler:setCurrentXDClass() - Class Label = "+classLabel);
		
		XDConnection xdConn = modelManager.getConnection();
		XDClass currentXDClass = xdConn.getXDClassByName(classLabel);
		if(currentXDClass!= null){
			Output.write("In CSMExResultsEventHandler:setCurrentXDClass() - Setting current xdclass as " + currentXDClass.getLabel());
			modelManager.setCurrentXDClass(currentXDClass);
		}else{
			Output.write("In CSMExResultsEventHandler:setCurrentXDClass() - Could not find class "+classLabel);
		}
	}

	
	/**
	 * Builds the results display and, when asked, recomputes the filter views. It then hands the
	 * model manager to the user database's Setup when that Setup is not yet initialized.
	 */
	protected void setOtherDisplayComponents(PageRequest request,boolean setFilterConfig, boolean setBreadCrumb) throws Exception {
		
		setResultsDisplay(request);			
		if(setFilterConfig){
			setFilterConfigurationDisplay(request);
		}
		String dbLabel = modelManager.getUser().getDBLabel();		
		Setup setup =modelManager.getSetup(dbLabel);
		if (!setup.isInitialized()){
			 setup.setModelManager(modelManager);
			}				
	}
	
	
	/**
	 * Constructs a ResultsDisplay for screen 2 from srData's current result and locale.
	 */
	protected void setResultsDisplay(PageRequest request) throws Exception{
		Output.write("In CSMExResultsEventHandler:setResultsDisplay() - START ");
		ItemResult rsObject = srData.getResult();
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
		int currentScreen = 2;
		ResultsDisplay resultsDisplay = new ResultsDisplay(modelManager, i2Locale, currentScreen, rsObject);	
		Output.write("In CSMExResultsEventHandler:setResultsDisplay() - END ");	
	}
	
	//This method gets called from doLoadSavedSearch
	// loads the saved search pattern and runs the search
	protected void handleSavedSearch(PageRequest request) throws Exception{
		Output.write("In CSMExResultsEventHandler:handleSavedSearch() method");
		// The image mode from before the load is recorded so that getListOfColumnsDisplayed can
		// select the image view again after the saved search replaces the filter state.
		isPreviousImageMode = srData.getIsImagedisplay();
		String patternName = request.getParameter("PATTERN_NAME");
		SavePattern	savePattern = new SavePattern(modelManager);				
		try{
			modelManager.setCurrentScreenID(2);
			savePattern.load(patternName,false,modelManager);
			performSearchUsingMM(request);
			String contentType = modelManager.getContentType();
			
			// After the search, the session's search-type filter follows the loaded content type.
			// Company results under an "ITEM" filter switch it to "COMPANY", and item results
			// under "COMPANY" switch it to "ITEM"; an absent filter stays absent.
			String contentTypeFilter = (String)request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
			if(contentTypeFilter !=null){
				if ((CommonUtils.isCompanyContentType(contentType) || CommonUtils.isReferenceCompanyContentType(contentType)) && contentTypeFilter.equals("ITEM")){
					request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY","COMPANY");
				}else if((CommonUtils.isItemContentType(contentType)|| CommonUtils.isReferenceItemsContentType(contentType)) && contentTypeFilter.equals("COMPANY")){
						request.setSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY","ITEM");
				}		
			}
			conclusion();
		}catch(XDException ex){
			Output.write("In CSMExResultsEventHandler:handleSavedSearch() - XDException in ON_SAVE_PATTERN_LOAD");
			Output.write("In CSMExResultsEventHandler:handleSavedSearch() - Internal DB Error:"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	

	/**
	 * Reruns a search from the state already in the model manager, such as the state a saved
	 * pattern leaves there. For internal item or reference sources, a current class that is
	 * neither the starting class nor under it is replaced by the starting class. In that case the
	 * method returns without searching.
	 */
	protected void performSearchUsingMM(PageRequest request) throws Exception{	
		
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
		XDClass currXDClass = modelManager.getCurrentXDClass();
		XDClass startingXDClass = modelManager.getStartingXDClass();
		String currClassLabel = null;
		
		String startingClassLabel;
		// SHOW_DISPLAY_LABEL chooses display labels over internal names for both class labels.
		if (DiscoveryConstants.SHOW_DISPLAY_LABEL) {
			startingClassLabel = startingXDClass.getLabel();
			
			currClassLabel = currXDClass.getLabel();
		} else {
			startingClassLabel = startingXDClass.getName();
			currClassLabel = currXDClass.getName();
		}
		

		if ((modelManager.getSourceType().equals("INTERNAL")
			&& (CommonUtils.isItemContentType(modelManager.getContentType()))
			|| modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE))) {
			if(!currXDClass.getDBName().equals(startingXDClass.getDBName()) && !currXDClass.isSubclassOf(modelManager.getStartingXDClass())){
					Output.write("In CSMExResultsEventHandler:performSearchUsingMM() - current class is not a sub class of starting class; setting SEARCH_DISABLED as true");
					modelManager.setCurrentXDClass(startingXDClass);
                	String msg = "\""+currClassLabel+"\" ";
                	msg += i2Locale.Text().getString("CANNOT_ACCESS_CURRENT_CLASS");
                	msg += " \"" + startingClassLabel + "\"."; 
					return;
			}
		}
		
		String contentType = modelManager.getContentType();
		System.out.println("In CSMExResultsEventHandler:performSearchUsingMM() - Content Type in model manager is : "	+contentType);
		String sourceType = modelManager.getSourceType();
		if(contentType != null){
			srData.setOldContentType(contentType);
		}
		if(sourceType != null){
			srData.setOldSourceType(sourceType);
		}		
		
		// The order is: search objects from the model manager, then the new-search reset without
		// touching content and source types, then a fresh ItemResult with srData's search params
		// applied and executed.
		setSearchObjects("USE_MM", false);
		
		setOnNewSearch(request, false);
		
		SearchParams mySearchParamsObj = srData.getSearchParams();
		
		createNewItemResult();
		ItemResult currResultObj = srData.getResult();
		currResultObj.getSearchForm().setSearchCriteria(mySearchParamsObj, modelManager.getUser());
		SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
		currResultObj.getResultItems(i2Session, mySearchParamsObj);	
		getBottomClassesCount(currResultObj);
		setCategoryListMgr(null,currResultObj.getSearchForm().getXDForm(),currResultObj.getBottomClasses());		
		setOtherDisplayComponents(request, true,true);
	}
	
	/**
	 * A null case returns at once. With "ON_SEARCH", the stored find-page preference stays as it
	 * is. "USE_MM" builds a new preference from srData's advanced flag and the configuration
	 * matching the current content and source types, and stores it as both the find and home
	 * preference. Any case that is not null ends with the find preference copied to the results
	 * page preference.
	 */
	protected void setSearchObjects(String strCase, boolean setForm) throws Exception{
		
		if(strCase == null){
			return;
		}
		Output.write("strCase = "+strCase);
		SearchPreference spref = null;
		if(strCase.equals("ON_SEARCH")){
			int previousScreen= 1;
			if(previousScreen==0){
				Output.write("In CSMExResultsEventHandler:setSearchObjects() -  previousscreen is home");
				spref = new SearchPreference(srData.getHomePageSearchPref());
				Output.write("In CSMExResultsEventHandler:setSearchObjects() -  spref.getAdvFormId() = "+spref.getAdvFormId());
			}else if(previousScreen==1){
				Output.write("In CSMExResultsEventHandler:setSearchObjects() -  previousscreen is find");
				spref = new SearchPreference(srData.getFindPageSearchPref());
				Output.write("In CSMExResultsEventHandler:setSearchObjects() -  spref.getAdvFormId() = "+spref.getAdvFormId());
			}
		}else if(strCase.equals("USE_MM")){
			spref = new SearchPreference();
			spref.setIsAdvanced(srData.getAdvFlag());
			
			if(spref.getIsAdvanced()){
				Configuration config = getConfigurationFromDSC(false, modelManager.getContentType(), modelManager.getSourceType());
				if(config != null){
					spref.setAdvFormId(config.getStringObjID());
				}
				// Only reference sources, or internal sources with item content, record the search
				// form's label as the selected configuration name.
				if(modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) || (CommonUtils.isItemContentType(modelManager.getContentType()) && modelManager.getSourceType().equals("INTERNAL"))){
					XDForm xdForm = srData.getSearchForm().getXDForm(); 
					spref.setSelectedConfigName(xdForm.getLabel());
				}
				srData.setFindPageSearchPref(spref);
				srData.setHomePageSearchPref(spref);
			}else{
				Configuration config = getConfigurationFromDSC(true, modelManager.getContentType(), modelManager.getSourceType());
				if(config != null){
					spref.setSimpleFormId(config.getStringObjID());
				}
				srData.setFindPageSearchPref(spref);
				srData.setHomePageSearchPref(spref);
			}
		}
		spref = srData.getFindPageSearchPref();
		srData.setResultsPageSearchPref(spref);
		spref.print("In CSMExResultsEventHandler:setSearchObjects() -  Set results page search pref to");
	}
	
	/**
	 * Returns the first smart (isSimple) or advanced configuration whose content and source types
	 * both equal the given ones. Null or empty inputs, an empty list or no match give null.
	 */
	protected Configuration getConfigurationFromDSC(boolean isSimple, String contentType, String sourceType) throws XDException, DiscoveryException{
		if(contentType == null || contentType.equals("")){
			return null;
		}
		if(sourceType == null || sourceType.equals("")){
			return null;
		}
		DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
		ArrayList configVector = null;
		if(isSimple){
			configVector = dsc.getSmartConfigs();
		}else{
			configVector = dsc.getAdvanceConfigs();
		}
		if(configVector == null || configVector.size()<=0){
			return null;
		}
	
		Configuration cfg = null;
		for(int i = 0; i<configVector.size(); i++){
			cfg = (Configuration)configVector.get(i);		
			if(cfg.getContentType().equals(contentType) && cfg.getSourceType().equals(sourceType)){
					return cfg;
			}
		}
		return null;
	}
	
	/**
	 * Runs the category browser's View action. The CLASS_NAME class becomes current, the search
	 * values are cleared, and the types come from the form configuration. With
	 * USE_SELECTED_CONFIG_FOR_VIEW and item content, the selected configuration's advanced or
	 * smart path runs. Otherwise the class is listed with its preferred form, the find preference
	 * is marked as a view, and bottom classes and display are refreshed.
	 */
	protected void handleClickOnViewInCategoryBrowser(PageRequest request) throws Exception {
		Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser");
		String className = request.getParameter("CLASS_NAME");
		
		if(className!=null){
			Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser - ClassName = "+className);
			setCurrentXDClass(className);	
		}
		SearchParams mySearchParamsObj = srData.getSearchParams();
		mySearchParamsObj.clearValues();
		
		setContentAndSourceTypeInMM(getConfigurationForObjID(request));
		// The preference's advanced flag decides whether handleOnViewEvent applies the parametric
		// timeout.
		if(DiscoveryConstants.USE_SELECTED_CONFIG_FOR_VIEW && CommonUtils.isItemContentType(modelManager.getContentType())){
			Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser - VIEW OPERATION: SELECTED CONFIGURATION is being used.");
			
			if(srData.getFindPageSearchPref().getIsAdvanced()){
				Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser - advanced search = true");
				handleOnViewEvent(request,true);
			}else{
				Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser - smart search = true");
				handleOnViewEvent(request,false);
			}
		}else{
		
			// The current class is read before the view search so that the bottom-class check
			// below uses the class the user clicked.
			XDClass currentXDClass = modelManager.getCurrentXDClass();	
			setOnNewSearch(request, false);
		
			setItemResultForView(request);	
		
			SearchPreference spref = srData.getFindPageSearchPref();
			Configuration config = getConfigurationFromDSC(false, modelManager.getContentType(), modelManager.getSourceType());
			if(config != null){
				spref.setAdvFormId(config.getStringObjID());
			}
			spref.setSelectedConfigName(srData.getSearchForm().getXDForm().getLabel());
			spref.setIsAdvanced(srData.getFindPageSearchPref().getIsAdvanced());
			spref.setIsView(true);
			srData.setOldSearchPreference(spref);
			
			spref.print("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser() - Old Searchpreference set in view");
			
			Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser() - ON_VIEW Setting find page search pref to null");
			
			Output.write("In CSMExResultsEventHandler.handleClickOnViewInCategoryBrowser() - FindPageSearchPref = "+srData.getFindPageSearchPref());
			setSearchObjects("ON_SEARCH", true);
			
			ItemResult currResultObj = srData.getResult();
			// A bottom class gets its bottom classes fetched with false, as in
			// handleOnSearchEvent. A fetch error is printed and the refresh continues.
			if(currentXDClass.isBottomClass()){
				try {
					currResultObj.execGetBottomClasses(false);
				} catch (XDException ex) {
					ex.printStackTrace();			
				}
			}
		
			getBottomClassesCount(currResultObj);
			setCategoryListMgr(null, currResultObj.getSearchForm().getXDForm(), currResultObj.getBottomClasses());
		
			setOtherDisplayComponents(request,true, true);
		}
	}
	
	/**
	 * Works like handleOnSearchEvent, with these differences: it always reads request values,
	 * takes the class from CLASS_NAME_BROWSE first, and keeps the content and source types. It
	 * applies required-property criteria and the pattern rather than the search params to the
	 * form, and every search error propagates at once.
	 */
	protected void handleOnViewEvent(PageRequest request, boolean isAdvanced) throws Exception{
		Output.write("In CSMExResultsEventHandler.handleOnViewEvent() -");
		long ss = modelManager.startTimer("handleOnSearchEvent");		
		updateCurrClassForFind(request);	
	
		long ss1 = modelManager.startTimer();
		SearchParams mySearchParamsObj = srData.getSearchParams();
		mySearchParamsObj.getAdvSearchValues(request.getServletRequest(), true, false);
		
		Output.write("In CSMExResultsEventHandler.handleOnViewEvent() - searchParams = "+ mySearchParamsObj);
	
		// The advanced flag comes only from the argument here; the shortcut override in
		// handleOnSearchEvent does not apply.
		mySearchParamsObj.setAdvancedSearch(isAdvanced);
	
		String className = request.getParameter("CURRENT_CLASS_NAME");
		if(className != null){
			setCurrentXDClass(className);	
		}
	
		ss1 = modelManager.startTimer();
		setSearchObjects("ON_SEARCH", true);
		modelManager.stopTimer(ss1, "setSearchObjects");		
		
		setOnNewSearch(request, false);
	
		ss1 = modelManager.startTimer();		
		createNewItemResult();
		modelManager.stopTimer(ss1, "createNewItemResult");		
	
		ItemResult currResultObj = srData.getResult();
		// setting the timeout seconds only for parametric queries
		if(isAdvanced && currResultObj != null){
			int timeOutSeconds = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
			if(timeOutSeconds>=0) {
				Output.write("In CSMExResultsEventHandler.handleOnViewEvent() - Setting Timeout for PARAMETRIC SEARCH as "+timeOutSeconds);
				currResultObj.setTimeOutSeconds(timeOutSeconds);
			}
		}
		SearchForm srchForm = currResultObj.getSearchForm();

		// Required-property criteria go on the form before the pattern is chosen and applied for
		// the user.
		srchForm.setRequiredPropsCriteria();

		setSearchPattern(request, srchForm);
	
		srchForm.applySearchPattern(modelManager.getUser());
		
		ss1 = modelManager.startTimer();
		Output.write("In CSMExResultsEventHandler.handleOnViewEvent() - Calling getResultsItems inside try handleOnSearchEvent()");
		// Any search failure is logged and rethrown, skipping the bottom classes, the
		// category list and the display components.
		try {
			SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
			currResultObj.getResultItems(i2Session, mySearchParamsObj);
		} catch (Exception ex) {
			String strMsg = ex.toString();
			Output.write("In CSMExResultsEventHandler.handleOnViewEvent() - XDException :"+strMsg);
			ex.printStackTrace();
			throw ex;
		}
			
		modelManager.stopTimer(ss1, "setSearchCriteria and getResultItems");		
	
		XDForm xdForm = srchForm.getXDForm();
	
		ss1 = modelManager.startTimer();
		// Bottom classes follow the same rule as handleOnSearchEvent: fetch with false for a
		// bottom query class, then let personalization decide the rest.
		if(xdForm.getQueryXDClass().isBottomClass()){
			currResultObj.execGetBottomClasses(false);
		}
		Output.write("In CSMExResultsEventHandler.handleOnViewEvent() - Calling getBottomClassesCount");
		getBottomClassesCount(currResultObj); 
		modelManager.stopTimer(ss1, "getBottomClassesCount");		

		XDClass[] xdClasses = currResultObj.getBottomClasses();

		ss1 = modelManager.startTimer();
		
		setCategoryListMgr(null, currResultObj.getSearchForm().getXDForm(), xdClasses);
		
		modelManager.stopTimer(ss1, "setCategoryListMgr");		

		setOtherDisplayComponents(request, true, true);
		
		modelManager.stopTimer(ss, "handleOnViewEvent");
	}
	
	/**
	 * When CLASS_NAME_BROWSE names a known class, that class becomes both the current class and
	 * the browser's current class; an unknown name changes nothing.
	 */
	protected void updateCurrClassForFind(PageRequest request) throws DiscoveryException, XDException, Exception{
		if(request.getParameter("CLASS_NAME_BROWSE")!=null){
			
			String currClassLabel = request.getParameter("CLASS_NAME_BROWSE");
			Output.write("In CSMExResultsEventHandler.updateCurrClassForFind() - seting CurrentXDClass:" + currClassLabel);
			XDClass currXDClass = modelManager.getConnection().getXDClassByName(currClassLabel);
			if(currXDClass!=null){
				modelManager.setCurrentXDClass(currXDClass);
				modelManager.getCategoryBrowseObj().setBrowseCurrentXDClass(currXDClass);
			}
		}
	}
	
	/**
	 * Sets the content and source types from the find preference first. Internal company content
	 * then runs the compound organization search. Other types query the current class through its
	 * preferred search-result form, or its default form, with cleared conditions plus required
	 * criteria and pattern; they store the SearchForm and ItemResult in srData and execute.
	 */
	protected void setItemResultForView(PageRequest request) throws Exception{
		XDClass currentXDClass = modelManager.getCurrentXDClass();
			setContentSourceTypeInMMForView();

		// Only internal sources with company content take the compound path; reference company
		// content goes through the single form below.
		if (modelManager.getSourceType().equals("INTERNAL") && CommonUtils.isCompanyContentType(modelManager.getContentType())) {
			executeCompoundSearch(request);
		} else {
			/* not a compound search: proceed with the preferred
			 * search result form of the current class
			 */
			XDFormOptions formOptions = CommonUtils.getXDFormOptions(modelManager.getConnection());
			XDForm xdForm = currentXDClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, true, formOptions);
			if (xdForm == null){
				xdForm = currentXDClass.getDefaultXDForm(formOptions);
			}
			
			SearchForm searchForm = new SearchForm(xdForm,modelManager);	
			
			searchForm.clearSearchCondition();
			searchForm.setRequiredPropsCriteria();
			setSearchPattern(request, searchForm);
			searchForm.applySearchPattern(modelManager.getUser());
			srData.setSearchForm(searchForm);		
			ItemResult resultObj = new ItemResult(searchForm,modelManager);
			srData.setResult(resultObj);
			setDefaultBatchSize();
			SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
			resultObj.executeQuery(i2Session);			
		}
	}
	
	/**
	 * Takes the form ID from the find preference, advanced or smart, and mirrors the advanced flag
	 * into srData. The source and content types come from that configuration. With no preference,
	 * no ID or no matching configuration, they fall back to "INTERNAL" and manufacturer item.
	 */
	protected void setContentSourceTypeInMMForView() throws XDException {

		Output.write("In CSMExResultsEventHandler.setContentSourceTypeInMMForView() ");
		SearchPreference spref = srData.getFindPageSearchPref();
		String configObjID = null;
		Configuration config = null;
		boolean isSourceContentSet = false;
		if(spref != null){
			if(spref.getIsAdvanced()){
				srData.setAdvFlag(true);
				configObjID = spref.getAdvFormId();
				Output.write("In CSMExResultsEventHandler.setContentSourceTypeInMMForView() - got advFormId as "+configObjID);
			}else{
				srData.setAdvFlag(false);
				configObjID = spref.getSimpleFormId();
				Output.write("In CSMExResultsEventHandler.setContentSourceTypeInMMForView() - got simpleform is as "+configObjID);
			}			
		}
		
		
		if(configObjID !=null){
			DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
			config = dsc.getConfigurationForOBJ_ID(configObjID);
			if(config != null){
				Output.write("In CSMExResultsEventHandler.setContentSourceTypeInMMForView() - config is not null, setting sourcetype = "
								+ config.getSourceType()+" contentType = "+config.getContentType());
								
				modelManager.setSourceType(config.getSourceType());
				modelManager.setContentType(config.getContentType());
				isSourceContentSet = true;				
			}
		}
		// The fallback also covers a preference whose form ID is null.
		if(!isSourceContentSet){
			modelManager.setSourceType("INTERNAL");
			modelManager.setContentType(DiscoveryConstants.MANUFACTURER_ITEM);
		}
	}

	/**
	 * Builds the company form for the current class by configuration alias and finds its related
	 * organization form. It runs that form's item set in cascade mode with unique rows. Without a
	 * related form, it returns and srData's result stays unchanged. The organization form and its
	 * item set become srData's SearchForm and ItemResult.
	 */
	protected void executeCompoundSearch(PageRequest request) throws Exception {
		
		Output.write("In CSMExResultsEventHandler:executeCompoundSearch() - ");
		XDClass currentXDClass = modelManager.getCurrentXDClass();
	
		// get the XDForm...
		DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
	
		String config_alias= CommonFunc.getCompanyConfigAliasforContentType(modelManager.getContentType());
		XDForm xdForm = (dsc == null) ? null : dsc.getXDFormByAlias(config_alias, currentXDClass, true, true, true);
		SearchForm searchForm = new SearchForm(xdForm,modelManager);		
		searchForm.clearSearchCondition();
		setSearchPattern(request, searchForm);
		searchForm.applySearchPattern(modelManager.getUser());
		
		XDForm xdSuppForm = null;

		DiscoveryClasses discClasses = modelManager.getDiscoveryClasses();		
		String supplierDBName = discClasses.getXDClass(modelManager.getConnection(), "TBL_ORGANIZATION").getDBName();

		xdSuppForm = searchForm.getRelatedForm(supplierDBName);

		if (xdSuppForm == null) {
			return ;
		}
		
		Output.write("In CSMExResultsEventHandler:executeCompoundSearch() - xdSuppForm is not null");
		// cascade the results of the compound form
		xdSuppForm.setCascadeResultMode(null, xdForm);
		Output.write(new StringBuffer().append("In CSMExResultsEventHandler:executeCompoundSearch() -  xdSuppForm.isCascade = ")
			.append(xdSuppForm.isCascadeResult()).toString());
		Output.write(new StringBuffer().append("In CSMExResultsEventHandler:executeCompoundSearch() -  compoundForm.isCascade = ")
			.append(xdForm.isCascadeResult()).toString());

		XDItemSet itemset = xdSuppForm.getXDItemSet();
		// setUnique(true) asks the query for unique rows; a batch size of -1 keeps the item set's
		// own size.
		xdSuppForm.setUnique(true);
		int batchSize = getDefaultBatchSize();
		if( batchSize != -1) {
			itemset.setBatchSize(batchSize);	
		}
		
		itemset.setReturnNoteCountMode(false);
		
		// register the item set so that the query can be cancelled
		Output.write("In CSMExResultsEventHandler:executeCompoundSearch() -  Setting cancelxditemset on i2Session");
		SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
		// The item set is pushed as the session's cancellable query while it runs. The finally
		// block pops it even when the query throws.
		i2Session.pushCancel(new CancelXDItemSet(itemset));
	
		try {
			//execute the compound query.
			Output.write("In CSMExResultsEventHandler:executeCompoundSearch() -  Calling execute query");
			itemset.executeQuery();
			Output.write("In CSMExResultsEventHandler:executeCompoundSearch() -  Done executing query");
		} finally {
			i2Session.popCancel();
		}
		Output.write(new StringBuffer().append("In CSMExResultsEventHandler:executeCompoundSearch() - SQL for Compound Internal Company = ")
			.append(itemset.getSQL()).toString());
		//	Create new ItemResult for compound search and save in MM.
		SearchForm srchForm = new SearchForm(xdSuppForm,modelManager);
		srData.setSearchForm(srchForm);
		ItemResult resultObj = new ItemResult(srchForm,modelManager);
		resultObj.setItemSet(itemset);
		srData.setResult(resultObj);
			
	}
	/**
	 * Only the model manager's normalized currency changes; the saved model is returned as it is.
	 */
	protected ResultsModel doChangeCurrency(String curStateId, PageRequest request) throws Exception{
		Output.write("In CSMExResultsEventHandler.doChangeCurrency() - START");
		setCurrencyInModelManager(request);
		ResultsModel resultsModel = getSavedModel(curStateId, request);
		Output.write("In CSMExResultsEventHandler.doChangeCurrency() - END");
		return resultsModel;
	}

	/**
	 * Fetches all matching bottom classes for the current result and rebuilds the category list. A
	 * fetch error is recorded on the saved model as server-busy instead of being thrown, and the
	 * list is built from whatever classes the result still holds.
	 */
	protected ResultsModel doShowAllBottomCategories(String curStateId, PageRequest request) throws Exception{
		Output.write("In CSMExResultsEventHandler.doShowAllBottomCategories() - START");
		ItemResult currResultObj = srData.getResult();
		boolean isServerBusy = false;
		try {
			currResultObj.execGetBottomClasses(true);
		} catch (XDException ex) {
				Output.write("In CSMExResultsEventHandler.doShowAllBottomCategories() - Caught exception while getting bottom classes = "+ex.getMessage());
				
				if(DiscoveryConstants.DEBUG){
					System.out.println(" Exception in getting BottomClasses is " + ex);
				}
		 		isServerBusy = true;
		} 		
		XDClass[] xdClassArray =currResultObj.getBottomClasses();
		setCategoryListMgr(null,currResultObj.getSearchForm().getXDForm(),xdClassArray);
		
		ResultsModel resultsModel = getSavedModel(curStateId, request);
		Output.write("In CSMExResultsEventHandler.doShowAllBottomCategories() - END");
		CSMExResultsModel model = (CSMExResultsModel) resultsModel;
		// A missing saved model is returned as null without the server-busy flag.
		if (model !=null) {
			model.setIsServerBusy(isServerBusy);
		}

		return resultsModel;
	}
	/**
	 * The TAB parameter selects the category index. The active category's name becomes the current
	 * class, its configuration is applied, and onSingleBottomClass reruns the search for that
	 * class before a new model is built.
	 */
	protected ResultsModel doShowResultsForSelectedCategory(String curStateId, PageRequest request) throws Exception{
		
		Output.write("In CSMExResultsEventHandler.doShowResultsForSelectedCategory() - START");
		
		CategoryListManager categoryListMgr =  srData.getCategoryListMgr();
		String sNumTab = request.getParameter("TAB");
		if(sNumTab!=null){
			// A non-numeric TAB makes parseInt throw NumberFormatException. Without TAB, the
			// active index stays as it was.
			categoryListMgr.setActiveCategoryIndex(Integer.parseInt(sNumTab));
		}
		String className = categoryListMgr.getActiveCategoryName();
		setCurrentXDClass(className);
		
		//apply the configuration set for the selected class
		XDConnection conn = modelManager.getConnection();
		if(className!=null){
			XDClass xdClass = conn.getXDClassByName(className);			
			CSMExSearchHelper.setConfigurationAtCurrentClass(modelManager, xdClass);
		}
		
		onSingleBottomClass(request);
			
		conclusion();
		
		XDItemSet xdItemSet = srData.getResult().getItemSet();
		ResultsModel resultsModel = setupTheModel(curStateId, request, xdItemSet, null);
		setDisplayColumnsForView(resultsModel);		
		
		Output.write("In CSMExResultsEventHandler.doShowResultsForSelectedCategory() - END");
		return resultsModel;
	}
	
	/**
	 * Reruns the current search with the query class narrowed to the current class, keeping the
	 * search params and pattern. A count already cached for the active category is reused.
	 * Otherwise the count is queried once and cached; it can still be -1 when totals are turned
	 * off.
	 */
	protected void onSingleBottomClass(PageRequest request) throws Exception{

		CategoryListManager categoryListMgr = srData.getCategoryListMgr();
		Output.write("In CSMExResultsEventHandler.onSingleBottomClass() - calling setOnNewSearch");
		setOnNewSearch(request, true);
		ItemResult currResultObj = srData.getResult();
		currResultObj.setSearchForm(srData.getSearchForm(),modelManager.getConnection());
		
		SearchForm srchForm = currResultObj.getSearchForm();
		SearchParams mySearchParamsObj = srData.getSearchParams();				
		// The query class is narrowed before the condition is cleared and the criteria are
		// reapplied, so the criteria are set against the new class.
		srchForm.setQueryClass(modelManager.getCurrentXDClass());
		
		Output.write("In CSMExResultsEventHandler.onSingleBottomClass() - srchForm = "
			+ srchForm.getXDForm().getLabel()
			+ " query = "
			+ srchForm.getXDForm().getQueryXDClass().getLabel());

		srchForm.clearSearchCondition();
		setSearchPattern(request, srchForm);
		srchForm.setSearchCriteria(mySearchParamsObj, modelManager.getUser());
		
		setDefaultBatchSize();
		SessionBuiltin i2Session = SessionUtils.getI2Session(request.getServletRequest());
		currResultObj.getResultItems(i2Session, mySearchParamsObj);
			

		//	Get the item count for the bottom class only when item count has not 
		//	been already retrieved. 
		int nCount = categoryListMgr.getItemCountForActiveCategory();		
		// Worked example: a cached count of 35 sets the result's count to 35 with no count query.
		// A cached -1 runs getBottomClassesCount and stores its result for the tab.
		currResultObj.setItemCount(-1);
		if(nCount == -1){	
			nCount = getBottomClassesCount(currResultObj);		
			categoryListMgr.setItemCountForActiveCategory(nCount);		
		}else{			
		
			//Explicitly Set the ItemCount in the ItemResult  
			currResultObj.setItemCount(nCount);	
		}
		
		setOtherDisplayComponents(request,true,true);
	}
	
	/**
	 * Handles the Next button event from the results page.
	 * @param request is current request.
	 * @param resultsModel is ResultsModel generated by user.
	 * @throws Exception might throw exceptions from other methods.
	 */
	
	protected void event_RESULTS_ON_CLICK_NEXT(PageRequest request, ResultsModel resultsModel)throws Exception{
		// Passes true, so an empty next page fixes the total item count.
		handleNextOrPrev(request, resultsModel,true);
	}
	
	/**
	 * Handles the Previous button event from the results page.
	 * @param request is current request.
	 * @param resultsModel is ResultsModel generated by user.
	 * @throws Exception might throw exceptions from other methods.
	 */
	protected void event_RESULTS_ON_CLICK_PREV(PageRequest request, ResultsModel resultsModel)throws Exception{
		handleNextOrPrev(request, resultsModel,false);
	}
	
	/**
	 * This method is being used by other two to handle previous and next events
	 * @param request is current request
	 * @param resultsModel is ResultsModel (i.e, Here it is CSMResultsModel) used to retain the model data.
	 * @param isNext if this is true and the page is empty, the item count is set from the item set.
	 * @throws Exception we are throwing exceptions from other methods.
	 */
	protected void handleNextOrPrev(PageRequest request, ResultsModel resultsModel, boolean isNext)throws Exception{
		// Points srData's ItemResult at the new page's item set and stores its search form back
		// into srData, then resets the display components without filter views.
		Output.write("In CSMExResultsEventHandler.handleNextOrPrev() - searchParams = "+ srData.getSearchParams());

	    ItemResult currResultObj = srData.getResult();
	    int numberOfItems = -1;
	    currResultObj.setItemSet(resultsModel.getXDItemSet());
	    
	    numberOfItems = resultsModel.getXDItemSet().getNumberOfRows();
	    XDItemSet itemset = currResultObj.getItemSet();
	    
	    srData.setSearchForm(currResultObj.getSearchForm());
	    
	    // Moving next onto an empty page fixes the total as the relative starting index plus the
	    // rows on the page. For example, a starting index of 60 with 0 rows gives 60.
	    if(isNext && numberOfItems == 0){
	    	currResultObj.setItemCount(itemset.getRelativeStartingItemIndex() + itemset.getNumberOfRows());
	    }
		
		setOtherDisplayComponents(request,false,false);
	}

	/**
	 * Restores the list types from the old types srData recorded at the last search. Null or empty
	 * values leave the list types unchanged.
	 */
	protected void setListSourceAndContentType(){
		
		String contentType = srData.getOldContentType();
		String sourceType = srData.getOldSourceType();
		if(sourceType!=null && sourceType.length()>0){
			modelManager.setListSourceType(sourceType);
		}
		if(contentType!=null && contentType.length()>0){
			modelManager.setListContentType(contentType);
		}
	}
	
	/**
	 * For reference sources or internal items, this clears the find preference's HTML string. When
	 * the current class differs by DB name from the browser's current class, the browser moves to
	 * it. In every case srData's results display is set to the internal one.
	 */
	protected void conclusion() throws Exception{
		if(modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ||(CommonUtils.isItemContentType(modelManager.getContentType()) && modelManager.getSourceType().equals("INTERNAL"))){
			XDClass currBrowseClass = modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass();
			XDClass currXDClass = modelManager.getCurrentXDClass();
			
			SearchPreference spref = srData.getFindPageSearchPref();
			if(spref!=null){
				spref.clearHtmlString();
			}
			
			// Classes are compared by DB name, so the same class reached through two objects
			// counts as unchanged.
			if(!currXDClass.getDBName().equals(currBrowseClass.getDBName())){
				CategoryBrowse categoryBrowse = modelManager.getCategoryBrowseObj();
				categoryBrowse.setBrowseCurrentXDClass(currXDClass);
				
				Output.write("In CSMExResultsEventHandler.conclusion() -  Setting browse current class as "+currXDClass.getLabel());
				
				if(modelManager.getDiscoverySystemConfigurations().isAvailable()){
					XDClass ownerClass = srData.getSearchForm().getXDForm().getOwningXDClass();
					XDClass startingXDClass = CSMExSearchHelper.getStartingClassForCurrentContentType(modelManager);
					// With configurations available, the browser's starting class becomes the
					// content type's starting class when the form's owning class lies strictly
					// below it, and the owning class otherwise.
					if(!ownerClass.getDBName().equals(startingXDClass.getDBName()) && ownerClass.isSubclassOf(startingXDClass)){
						categoryBrowse.setBrowseStartingXDClass(startingXDClass);
						Output.write("In CSMExResultsEventHandler.conclusion() - setBrowseStartingXDClass as "+startingXDClass.getLabel());
					}else{
						categoryBrowse.setBrowseStartingXDClass(ownerClass);
						Output.write("In CSMExResultsEventHandler.conclusion() - setBrowseStartingXDClass as "+ownerClass.getLabel());
					}
				}
			}
		}
		srData.setResultsDisplay(srData.getInternalResultsDisplay());
	}

	/**
	 * Filter state is cleared (no filter form, no view list, image off) when results filtering is
	 * disabled, or for internal or reference content that is not item content. Otherwise the view
	 * drop-down is built from the column display configurations, recording the chosen filter form
	 * and image flag. A normalized-currency entry is added when price columns exist, image mode is
	 * off and the option is enabled.
	 */
	protected void setFilterConfigurationDisplay(PageRequest request) throws Exception{
		if(!DiscoveryConstants.ENABLE_RESULTS_FILTER){
			srData.setFilterForm(null);
			srData.setFilterConfigList(null);
			srData.setIsImageDisplay(false);
			return;
		}

		String contentType = modelManager.getContentType();
		String sourceType = modelManager.getSourceType();
		// Source type is dereferenced here, so it must be set before this runs; the search paths
		// set it in setOnNewSearch or in setContentSourceTypeInMMForView.
		if(sourceType.equals("INTERNAL") && !CommonUtils.isItemContentType(contentType)){
			srData.setFilterForm(null);
			srData.setFilterConfigList(null);
			srData.setIsImageDisplay(false);
			return;
		}
		if(sourceType.equals(DiscoveryConstants.REFERENCE) && !CommonUtils.isReferenceItemsContentType(contentType)){
			srData.setFilterForm(null);
			srData.setFilterConfigList(null);
			srData.setIsImageDisplay(false);
			return;
		}
		
		ItemResult itemResult = srData.getResult();		
		SearchForm searchForm = itemResult.getSearchForm();				
		XDForm xdForm = searchForm .getXDForm();
		boolean normaliseCurrShow = false;
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());		
		ArrayList vc = FilterConfigUtil.getListOfColumnDisplayConfigs(i2Locale, xdForm, contentType, sourceType, modelManager);
		ArrayList columnDisplayList = getListOfColumnsDisplayed(request,vc);
		
		Vector priceVec = new Vector();
		
		if(modelManager.getHrefCollection().isAvailable()){
			  priceVec = 
					  HrefUtility.getPriceCurrColumn(modelManager,xdForm);
		  }
		
		if(Output.Debug)
			Output.write(new StringBuffer().append("Price Vector size =").append(priceVec.size()).toString());
		// The normalized-currency view is offered only outside image mode, and only when the href
		// collection is available and yields price columns, which are stored on srData.
		if((priceVec.size() > 0 && !srData.getIsImagedisplay())){
		    normaliseCurrShow = true;
		    srData.setNormalCurrCol(priceVec);
		}
		
		priceVec = null;
		if (Output.Debug) {
			Output.write("In CSMExResultsEventHandler.setFilterConfigurationDisplay():NormaliseCurrShow::"
				+ normaliseCurrShow);
		}
			
		/*
		 * Add a view called Normalized Currency
		 */
		if(columnDisplayList != null && normaliseCurrShow){
			// When NORMALIZED_CURRENCY is requested, the added entry is marked selected and the
			// normalized display is turned on; otherwise the entry is added unselected and the
			// display is off.
			String configID = request.getParameter("DISPLAY_VIEW_CONFIG_ID");
	
			if (Output.Debug) {
				Output.write("In CSMExResultsEventHandler.setFilterConfigurationDisplay():DISPLAY_VIEW_CONFIG_ID::"+ configID);
			}
			
			String normText = "NORMALIZED_CURRENCY";

			if(DiscoveryConstants.SHOW_NORMALIZED_CURRENCY_OPTION){
			 
				if(configID != null && configID.equals(normText)) {
					columnDisplayList.add(new DropDownItem(normText,normText, true));
					srData.setIsNormalisedDisplay(true);
					if (Output.Debug) {
						Output.write("In CSMExResultsEventHandler.setFilterConfigurationDisplay():srData.setIsNormalisedDisplay to true");
					}
				} else {
					columnDisplayList.add(new DropDownItem(normText,normText,false));
					srData.setIsNormalisedDisplay(false);
				}
			}
		}

		// getListOfColumnsDisplayed inserts into vc itself, so a non-null vc is non-empty here.
		// Only a null vc clears the filter state.
		if(vc!=null && vc.size()>0){
			srData.setFilterConfigList(columnDisplayList);
		}else{
			srData.setFilterForm(null);
			srData.setFilterConfigList(null);
			srData.setIsImageDisplay(false);
		}
	}
	
	/**
	 * In the normalized view, the first stored price index that falls within the search form's
	 * expanded properties names the price column. The property right after it names the currency
	 * column, and both IDs go to the model. For example, indexes [12, 4] with 10 properties skip
	 * 12 and use 4 for price and 5 for currency.
	 */
	protected void checkAndSetNormalizedCurrencyPriceColumnInModel(ResultsModel resultsModel) throws Exception{
		if(Output.Debug){
			Output.write("In CSMExResultsEventHandler.checkAndSetNormalizedCurrencyPriceColumnInModel():srData.setIsNormalisedDisplay to :: "+srData.getIsNormalisedDisplay());
		}
		if(srData.getIsNormalisedDisplay()){
			Vector normalizedPriceIndex =  modelManager.getSearchResultsData().getNormalCurrCol();
			if(Output.Debug){
				Output.write("In CSMExResultsEventHandler.checkAndSetNormalizedCurrencyPriceColumnInModel()::"+normalizedPriceIndex);
			}
	   
			// use the first normalized currency column index that is within the form
			XDForm resultForm = srData.getSearchForm().getXDForm();
			XDFormProperty  expProp[] =  resultForm.getExpandedXDFormProperties(true);
			for (int i = 0; i < normalizedPriceIndex.size(); i++) {
				// The stored index refers to the search form's expanded property list, including
				// hidden properties.
				int index = ((Integer) normalizedPriceIndex.elementAt(i)).intValue();
				if (index >= expProp.length){
					continue;
				}
	    	
				String priceColUniqueId = expProp[index].getUniqueIdentificationString();
				if(Output.Debug){
					Output.write("In CSMExResultsEventHandler.checkAndSetNormalizedCurrencyPriceColumnInModel():unique id of price col::"+priceColUniqueId);
				}
				// the currency column follows the price column
				String currencyColUniqueId = expProp[index + 1].getUniqueIdentificationString();
				if(Output.Debug){
					Output.write("In CSMExResultsEventHandler.checkAndSetNormalizedCurrencyPriceColumnInModel():unique id of currency col::"+currencyColUniqueId);
				}
			
				// set both columns info in model
				((CSMExResultsModel)resultsModel).setPriceColumnUniqueId(priceColUniqueId);
				((CSMExResultsModel)resultsModel).setCurrencyColumnUniqueId(currencyColUniqueId);
				break;
			}
		}
	}
	
	
	/**
	 * A non-empty CURRENT_CURRENCY overrides the stored currency. Otherwise the stored currency is
	 * kept, unless it is empty or the personalization has changed, in which case the personalized
	 * code is used. A missing personalization, or an empty or invalid code, throws.
	 */
	protected void setCurrencyInModelManager(PageRequest request) throws Exception{
		String currentCurrency = request.getParameter("CURRENT_CURRENCY");
		
		if(currentCurrency != null && currentCurrency.length() > 0){
			modelManager.setNormalizedCurrency(currentCurrency);
		}else{
			currentCurrency = modelManager.getNormalizedCurrency();
			
			Personalize pers = modelManager.getPersonalize();
			if (pers == null) {
				throw new Exception("Personalize Object is  null...Fatal Exception");
				}
			// A personalization change always replaces the stored currency, even when one is set.
			if (currentCurrency == null || currentCurrency.length() == 0 ||  pers.isChanged()) {
				currentCurrency = pers.getCurrencyCode();
				
				if(currentCurrency == null || currentCurrency.length() == 0){
					throw new Exception("No Preferred Currency in Personalize Object");
				}
				if(!pers.isCurrencyCodeValid()){
					throw new Exception("Invalid Preferred Currency in Personalize Object");
				}
				
				modelManager.setNormalizedCurrency(currentCurrency);
			}
		}
	}
	
	
	/**
	 * Builds the view drop-down. Entry 0 is the standard view, based on the latest result
	 * configuration, which may be null. Filter configurations follow, except internal ones with
	 * non-item content. The entry matching DISPLAY_VIEW_CONFIG_ID, or the image view restored from
	 * the previous mode, is selected, and its form becomes srData's filter form.
	 */
	protected ArrayList getListOfColumnsDisplayed(PageRequest request, ArrayList filterConfigVector) throws Exception{
		
		if(filterConfigVector == null){
			filterConfigVector = new ArrayList();
		}		
		// The insertion changes the caller's list, so after this call it holds the latest
		// configuration at index 0.
		filterConfigVector.add(0,modelManager.getSearchResultsData().getLatestResultConfiguration());
		
		if(filterConfigVector != null && filterConfigVector.size()>0){
			Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - FilterConfigVector size = " + filterConfigVector.size());
			
			String selConfId = null;		
		
			ArrayList arrList = new ArrayList();
			String configID = request.getParameter("DISPLAY_VIEW_CONFIG_ID");
						
			// After a saved search that was in image mode, the second entry, the first filter
			// configuration, is preselected once, and isPreviousImageMode is then cleared.
			if(isPreviousImageMode && filterConfigVector.size()>1) {
				selConfId = ((Configuration)filterConfigVector.get(1)).getStringObjID();
				Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - SeleConfId is set to IMAGE_DISPLAY based on previous DisplayMode");
				isPreviousImageMode = false;
			}
			
			LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
			
			String normText = i2Locale.Text().getString("COL_NORM_CURRENCY_TXT");
			
			String standardText = i2Locale.Text().getString("COL_DISPLAY_STANDARD");
			XDForm xdForm = null;
			// Both flags are reset here; getFilterXDForm turns image display back on when the
			// chosen configuration's alias is IMAGE_DISPLAY.
			srData.setIsImageDisplay(false);
			srData.setIsNormalisedDisplay(false);
			
			if(configID != null && !configID.equals(normText)){
				Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - Selected configID = "+configID);
				selConfId = configID;
			}
			Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - ConfigID = "+configID
					+" selConfId = "+selConfId);
			boolean isSelected = false;
			boolean setDefaultForm = false;
			Configuration conf = null;
			
			for(int k = 0; k<filterConfigVector.size(); k++){
				isSelected=false;
				String custLabel = null;
				String confId = "STANDARD";			
				conf = (Configuration)filterConfigVector.get(k);
				// Null entries after index 0 are skipped. A null entry at index 0 yields the
				// standard entry, which counts as selected and uses the result's own form.
				if(k != 0 && conf == null){
					continue;
				}
				String confLabel = standardText;
				if(conf != null ){
					
					// Internal configurations with non-item content are left out of the list.
					if(conf.getSourceType().equals("INTERNAL") && !CommonUtils.isItemContentType(conf.getContentType())){
						continue;// in case of company, continue
					}
					confLabel = conf.getConfigAlias();
					confId = conf.getStringObjID();
				}
				
				if(k==0){
					confId = "STANDARD";
					custLabel = standardText;
				}else{					
					custLabel =	i2Locale.Text().getString(confLabel,confLabel);
				}
				Output.write("confLabel = "+confLabel+" confId = "+confId);
				
				// Worked example: with configID "C2" and list [latest, C1, C2], only C2 matches;
				// it is selected and its form is loaded by getFilterXDForm. With configID null and
				// nothing remembered, no entry is selected. The first entry, the standard one,
				// then supplies the form through getFilterXDForm("STANDARD", latest).
				if(configID == null || !configID.equals(normText)){
					if((selConfId != null && confId.equals(selConfId)) || conf == null){
						isSelected = true;
						Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - Calling getFilterXDForm with selConfId = "+selConfId+ " confLabel = "+confLabel);
						if(k==0){
							xdForm = modelManager.getSearchResultsData().getResult().getSearchForm().getXDForm();
						}else{
							xdForm = getFilterXDForm(selConfId, conf);
						}
						setDefaultForm = true;
						Output.write("xdFilter Form = " + xdForm.getLabel());
						
					}else{
						isSelected = false;
						if(configID == null && !setDefaultForm){
							setDefaultForm = true;
							xdForm = getFilterXDForm(confId, conf);
						}
					}
				}
				Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - Creating List with name "+custLabel+ 
				" value = "+confId + " isselected = "+isSelected);
				arrList.add(new DropDownItem(custLabel,confId, isSelected));
			}
			
			// When the normalized-currency view is chosen, the filter form is left as it was.
			if(xdForm != null && (configID== null || !configID.equals(normText))){
				 Output.write("In CSMExResultsEventHandler.getFilterXDForm() - Settin filter form in MM as "+ xdForm.getLabel() + " form = " + xdForm + " owner = "+xdForm.getOwningXDClass().getLabel()
					 	+ " query class = " + xdForm.getQueryXDClass().getLabel());
				 Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() filter Form is - " + xdForm);
				 srData.setFilterForm(xdForm);
			}
			return arrList;
		}else{
			srData.setFilterForm(null);
			Output.write("In CSMExResultsEventHandler.getListOfColumnsDisplayed() - FilterConfigVector is empty." + filterConfigVector);
			return null;
		}
		
	}
	
	/**
	 * Augmenting configurations build the form for the current class's label; others are built
	 * from the ID alone. A null ID or configuration gives null. An IMAGE_DISPLAY alias is the only
	 * place in this class where image display is switched on.
	 */
	protected XDForm getFilterXDForm(String configId, Configuration config) throws Exception{
		if(configId == null || config == null){
			return null;
		}
				
		XDForm xdForm = null;
		String configAlias = config.getConfigAlias();
		DiscoverySystemConfig dc = modelManager.getDiscoverySystemConfigurations();
		
		// isAugment decides whether the current class's label is passed when the form is built.
		if(config.isAugment()){
			xdForm = dc.getXDForm(configId,modelManager.getCurrentXDClass().getLabel(), true);
			Output.write("In CSMExResultsEventHandler.getFilterXDForm() - Is Augment is true xdForm = "+xdForm.getLabel()+" query = "+xdForm.getQueryXDClass().getLabel());

		}else{				
			xdForm = dc.getXDForm(configId,true);				
		}
		
		// The alias is compared exactly; any other alias leaves the image flag as the caller reset
		// it.
		if(configAlias != null && configAlias.equals("IMAGE_DISPLAY")){
			srData.setIsImageDisplay(true);
			Output.write("In CSMExResultsEventHandler.getFilterXDForm() - Image Display is true");
		}
		
		return xdForm;
	}
	
	/**
	 * Resolves a dashboard shortcut. A non-blank CONTENT_TYPE becomes the content and list type.
	 * DBFOLDER_NAME is looked for among the top-level dashboard folders and then in nested
	 * folders, and that folder's child labelled DBITEM_NAME is applied. A missing folder or item
	 * leaves everything but the content type unchanged.
	 */
	public void setShortcutXDClassAndContentTypeInMM(PageRequest request)
			throws XDException, DiscoveryException, Exception{
		if(DiscoveryConstants.DEBUG)
		{
			System.out.println(" setting ShortCutXDClass & Content Type in MM ");
		}
		String cType = ExcaliburUtil.getParameter(request, _handler, "CONTENT_TYPE");
		String dbFolderName = ExcaliburUtil.getParameter(request, _handler, "DBFOLDER_NAME"); 
		String dbItemName = ExcaliburUtil.getParameter(request, _handler, "DBITEM_NAME");
		if(cType != null && cType.trim().length() > 0) {
			modelManager.setContentType(cType);
			modelManager.setListContentType(cType);

		}
		
		
		// Folders and children are read for the XNET client type throughout.
		XDOrganizerItem[] dbFolders = modelManager.getConnection().getDashboardFolders(XDClientTypeENC.XNET);
		
		XDOrganizerItem currFolderXDOrganizerItem = null;
		currFolderXDOrganizerItem = getCurrFolderXDOrganizerItem(dbFolders ,dbFolderName, false);
		
		// The nested search runs only when no top-level folder has the label.
		if ( currFolderXDOrganizerItem == null) {
			currFolderXDOrganizerItem = getCurrFolderXDOrganizerItem(dbFolders ,dbFolderName, true);
		}
		XDOrganizerItem [] folderItems = null;
		XDOrganizerItem currXDOrganizerItem = null;
		if ( currFolderXDOrganizerItem != null ) {
			folderItems = currFolderXDOrganizerItem.getChildren(XDClientTypeENC.XNET);
		} 
		
		// The first child whose label equals DBITEM_NAME is used.
		for (int i = 0 ; folderItems != null && i < folderItems.length ; i++)  {
			if (folderItems[i].getLabel().equals(dbItemName)) {
				currXDOrganizerItem = folderItems[i];
				break;
			}
		}
		
		if (currXDOrganizerItem != null)
			setShortcutXDClassInMM(currXDOrganizerItem);
	}
	
	/**
	 * Acts on the shortcut's action type. CA_BROWSER sets the current class. OA_SETUP_SEARCH and
	 * OA_SR choose the form by descriptor, then by name, then by the preferred search-result form,
	 * load the saved values through getSearchValues and set the current class.
	 */
	public void setShortcutXDClassInMM(XDOrganizerItem currXDOrganizerItem)
		throws XDException, DiscoveryException, Exception{
		XDOrganizerActionTypeENC actionID = currXDOrganizerItem.getAction();
		
		if(actionID == XDOrganizerActionTypeENC.CA_BROWSER) {
			if (currXDOrganizerItem != null){
				XDClass referencedXDClass =  getShortcutsXDClass(currXDOrganizerItem);
				
				if(referencedXDClass!=null){
					modelManager.setCurrentXDClass(referencedXDClass);
				}
			}
		}
		if(actionID == XDOrganizerActionTypeENC.OA_SETUP_SEARCH) {
			if (currXDOrganizerItem != null){
				XDClass xdClass = getShortcutsXDClass(currXDOrganizerItem);
				XDFormDescriptor formDesc = getShortcutsXDFormLabel(currXDOrganizerItem);
			
				if(xdClass != null) {
					// The chosen form is kept in the xForm field, where doInitModel later reads
					// its last applied pattern.
					xForm = null;
					if(formDesc != null) {
						xForm = xdClass.getXDForm(formDesc, true, CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					if(xForm == null) {
						xForm = xdClass.getXDFormByName(getXDFormName(currXDOrganizerItem), CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					if(xForm == null) {
						xForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT,
							true, CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					// Values and class are set only when the item has operation info. Without it,
					// xForm is still updated but the search values and current class are not.
					XDOperationInfo xdOperationInfo = currXDOrganizerItem.getXDOperationInfo();
					if(xdOperationInfo != null) {
						XDPatternDescriptor patternDesc = xdOperationInfo.getSearchXDPatternDescriptor();
					
						String patternName = null;
						if ( patternDesc != null) {
							patternName = patternDesc.getLabel();
						}
						if(xdClass != null) {
							getSearchValues(xForm, patternDesc, modelManager);
							modelManager.setCurrentXDClass(xdClass);
						}
					}
				}
			}
		}
		
		if(actionID == XDOrganizerActionTypeENC.OA_SR) {
			if (currXDOrganizerItem != null){
				XDClass xdClass = getShortcutsXDClass(currXDOrganizerItem);
				XDFormDescriptor formDesc = getShortcutsXDFormLabel(currXDOrganizerItem);
				XDOperationInfo xdOperationInfo = currXDOrganizerItem.getXDOperationInfo();
				if(xdOperationInfo != null) {
					xForm = null;
					if(formDesc != null) {
						xForm = xdClass.getXDForm(formDesc, true, CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					if(xForm == null) {
						xForm = xdClass.getXDFormByName(getXDFormName(currXDOrganizerItem), CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					if(xForm == null) {
						xForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection()));
					}
					XDPatternDescriptor patternDesc = xdOperationInfo.getSearchXDPatternDescriptor();
					
					String patternName = null;
					if ( patternDesc != null) {
						patternName = patternDesc.getLabel();
					}
					if(xdClass != null) {
						getSearchValues(xForm, patternDesc, modelManager);
						modelManager.setCurrentXDClass(xdClass);
					}
				}
			}
		}
		
		if(actionID == XDOrganizerActionTypeENC.OA_RUN_TOOL) {
			XDOperationInfo xdOperationInfo = currXDOrganizerItem.getXDOperationInfo();
			if(xdOperationInfo != null) {
				XDCommandInfo xdCommandInfo = xdOperationInfo.getWindowsXDCommandInfo();
				String urlAddress = xdCommandInfo != null ? xdCommandInfo.getCommandLine() : null;
				if (xdCommandInfo == null || urlAddress == null) {
					xdCommandInfo = xdOperationInfo.getUnixXDCommandInfo();
				}
				
				if (xdCommandInfo != null) {
					urlAddress = xdCommandInfo.getCommandLine();
				}
			}
		}
	}
	
	/**
	 * Returns the operation's search form name, or null when the item has no operation info.
	 */
	public String getXDFormName(XDOrganizerItem xdOrganizerItem) throws XDException {
		XDOperationInfo xdOperationInfo = xdOrganizerItem.getXDOperationInfo();
		String formName = null;
		if(xdOperationInfo != null) {
			formName = xdOperationInfo.getSearchFormName();
		}
		
		return formName;
	}
	
	/**
	 * Returns the operation's search form descriptor, or null when the item has no operation info.
	 */
	public XDFormDescriptor getShortcutsXDFormLabel(XDOrganizerItem xdOrganizerItem) throws XDException {
		XDOperationInfo xdOperationInfo = xdOrganizerItem.getXDOperationInfo();
		XDFormDescriptor xdFormDescriptor = null;
		if(xdOperationInfo != null) {
			xdFormDescriptor = xdOperationInfo.getSearchXDFormDescriptor();
		}
		
		return xdFormDescriptor;
	}
	
	/**
	 * Prefers the item's referenced class and falls back to the operation's form class; it returns
	 * null when neither exists.
	 */
	public XDClass getShortcutsXDClass(XDOrganizerItem xdOrganizerItem) throws XDException {
		XDClass xdClass = xdOrganizerItem.getReferencedXDClass();
		if(xdClass == null) {
			XDOperationInfo xdOperationInfo = xdOrganizerItem.getXDOperationInfo();
			if(xdOperationInfo != null) {
				xdClass = xdOperationInfo.getFormXDClass();
			}
		}
		
		return xdClass;
	}
	
	/**
	 * Collects every non-null helper-form property value, after the pattern is applied, into a new
	 * advanced SearchParams and into searchparams. It then stores a SearchForm with those criteria
	 * and that pattern, plus the params, in srData and sets the advanced flag. A null form does
	 * nothing.
	 */
	public void getSearchValues(XDForm xForm, XDPatternDescriptor patternDesc, ModelManager mManager) throws XDException, DiscoveryException, Exception {
		if(xForm == null) {
			return;
		}
		if (searchparams == null) {
			searchparams = new HashMap();
		}
		searchparams.clear();
		SearchParams  sparam = new SearchParams();
		sparam.setAdvancedSearch(true);
		mManager.getSearchResultsData().setAdvFlag(true);
		if (patternDesc != null) {
			// Applying the pattern changes the form's helper form, so the values read below are
			// the pattern's saved values.
			xForm.getHelperXDForm().applyPattern(patternDesc.getLabel());
		}
		XDFormProperty[]  saveProp = xForm.getHelperXDForm().getExpandedXDFormProperties(true);
		int len = saveProp.length;
		for (int ct = 0 ; ct < len ; ct++) {
			XDFormProperty saveIndividualProp = saveProp[ct];
			String _strValue = saveIndividualProp.getStringValue();
			if (_strValue != null) {
				String _alias = saveIndividualProp.getUniqueIdentificationString();
				sparam.addParametricSearchValue(_alias, _strValue,null,null);
				searchparams.put(_alias,_strValue);
			}
		}
		// The new SearchForm and SearchParams replace srData's current ones, so the shortcut
		// search starts from these values.
		SearchForm sf = new SearchForm(xForm, mManager);
		sf.setSearchCriteria(sparam, mManager.getUser());
		if (patternDesc != null) {
			sf.setSearchPattern(patternDesc);
		}
		mManager.getSearchResultsData().setSearchForm(sf);
		mManager.getSearchResultsData().setSearchParams(sparam);
	}
	
	
	/**
	 * With chkFolderChildren false, only top-level labels are matched. With true, the children of
	 * every folder are checked one level at a time, recursing on the next level's folders; the
	 * result is a match from the shallowest level that has one, or null. For example, for the path
	 * A/B/C and target "C", A's children are checked first, B is queued, and the recursion finds C
	 * among B's children.
	 */
	public XDOrganizerItem getCurrFolderXDOrganizerItem(
		XDOrganizerItem[] dbFolders ,
		String dbFolderName,
		boolean chkFolderChildren
	) throws XDException {
	
		XDOrganizerItem currFolderXDOrganizerItem = null;
		if ( !chkFolderChildren) {
			
			for (int i = 0; i < dbFolders.length; i++) {
				if (dbFolders[i].getLabel().equals(dbFolderName)) {
					currFolderXDOrganizerItem = dbFolders[i];
					break;
				}
			}
		} else {

			XDOrganizerItem[] dbFolderChildren = null;
			Vector nLevelFolderVec = new Vector();
			boolean foundFolder = false;
			int  count = 0;
			
			for (int i = 0; i < dbFolders.length; i++) {
				// Only folder entries are opened; child folders that do not match are queued for
				// the next level.
				if ( dbFolders[i].getType() == XDOrganizerItemTypeENC.FOLDER ) {
					dbFolderChildren = dbFolders[i].getChildren(XDClientTypeENC.XNET);
					for (int k = 0; k < dbFolderChildren.length; k++) {
						if ( dbFolderChildren[k].getLabel().equals(dbFolderName)) {
							currFolderXDOrganizerItem = dbFolderChildren[k];
							foundFolder = true;
							break;
						} 

						if ( dbFolderChildren[k].getType() == XDOrganizerItemTypeENC.FOLDER ) {
							nLevelFolderVec.add(dbFolderChildren[k]);
						} 
					}
				}
			}
			// search the next level of folders
			if ( !foundFolder && nLevelFolderVec.size() > 0) {
				 // The queued folders are copied into an array because the recursive call takes an
				 // array.
				 XDOrganizerItem[] nLevelFolder = new XDOrganizerItem[nLevelFolderVec.size()];
				 for ( int i = 0 ;  i < nLevelFolderVec.size(); i++) {
					nLevelFolder[i] = (XDOrganizerItem)nLevelFolderVec.get(i);
					if (DiscoveryConstants.DEBUG) {
						System.out.println(" Folder bname is " + nLevelFolder[i].getLabel());
					}
				}
				if (DiscoveryConstants.DEBUG) {
					System.out.println(" Array size is " + nLevelFolder.length);
				}
				currFolderXDOrganizerItem = getCurrFolderXDOrganizerItem(nLevelFolder , dbFolderName, true);
		
			}	
		}
		
		return currFolderXDOrganizerItem;
	}
}
