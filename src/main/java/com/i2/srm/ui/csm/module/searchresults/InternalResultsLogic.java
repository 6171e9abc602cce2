/*
 * Handles the results-page events for internal searches. Each event_ method reads request form
 * fields, prepares the search objects through setSearchObjects, then either runs a new ItemResult
 * or reuses the existing one to page, sort, refine or count. It then rebuilds the results display,
 * category list, category bar and submit bar. Shared state lives in _srData (search params, search
 * form, result, display components) and _modelManager (current and starting class, content and
 * source type, personalization). Flags set on i2Page tell the page what to redraw. The search,
 * view, sort, apply and pattern-load handlers turn query failures into a NO_REC_MESSAGE with
 * disableResults and REDRAW_RESULTS_DISPLAY.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jaguar.server.db.InvalidContextSearchValueException;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.util.CancelXDItemSet;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.CategoryBar;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.FilterConfigUtil;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.SubmitBar;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////////////////
//																		
//	Description: This class handles the internal search events 
//  from the UI 
//
/////////////////////////////////////////////////////////////////////////////////////////// 

public class InternalResultsLogic extends BaseResultsLogic {
  
  /**
   * Handles a view request from browse. CLASS_NAME, when present, becomes the current class. The
   * search params are cleared, and content and source type are taken from the configuration for
   * the object ID. For item content with USE_SELECTED_CONFIG_FOR_VIEW on, the work goes to
   * handleOnViewEvent, using the find page's advanced flag. Otherwise a view result is built
   * directly from the class's search-result form.
   */
  protected void event_BROWSE_ON_CLICK_VIEW() throws Exception {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("in event_BROWSE_ON_CLICK_VIEW");
    String className = i2Request.Form().getString("CLASS_NAME", null);
    if (className != null) {
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("ClassName = "+className);
      // The browse link sends the class name URL-encoded, so it is decoded before lookup.
      setCurrentXDClass(i2Locale.urlDecode(className));
    }
    
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    // Clears earlier criteria so the view shows the class's items rather than the last search's
    // matches.
    mySearchParamsObj.clearValues();
    setContentAndSourceTypeInMM(getConfigurationForObjID()); 
    if (DiscoveryConstants.USE_SELECTED_CONFIG_FOR_VIEW && CommonUtils.isItemContentType(_modelManager.getContentType())) {
   	  if(DiscoveryConstants.DEBUG)CommonFunc.debug("VIEW OPERATION: SELECTED CONFIGURATION is being used.");
      if(_srData.getFindPageSearchPref().getIsAdvanced()) {
      	if(DiscoveryConstants.DEBUG)CommonFunc.debug("advanced search = true");
  	      handleOnViewEvent(true);
      } else {
  	      if(DiscoveryConstants.DEBUG)CommonFunc.debug("smart search = true");
    	  handleOnViewEvent(false);
      }
    }
    else {
      // Read before setItemResultForView runs; used below to choose whether bottom classes are
      // fetched without personalization.
      XDClass currentXDClass = _modelManager.getCurrentXDClass();
      
      setOnNewSearch(false);
      // Builds and executes the view result: a compound company search for internal company
      // content, otherwise the preferred SEARCHRESULT form of the current class.
      setItemResultForView();
      // This clone is created to preserve the View configuration
      SearchPreference spref = new SearchPreference(_srData.getResultsPageSearchPref());
      // When the system configuration yields nothing, the copied preference keeps whatever
      // advanced form ID it already had.
      Configuration config = super.getConfigurationFromDSC(false, _modelManager.getContentType(), _modelManager.getSourceType());
      if (config != null) {
        spref.setAdvFormId(config.getStringObjID());
      }
      spref.setSelectedConfigName(_srData.getSearchForm().getXDForm().getLabel());
      spref.setIsAdvanced(_srData.getFindPageSearchPref().getIsAdvanced());
      spref.setIsView(true);
      // Stored as the old preference with isView set, so a view can be told apart from a real
      // search when the preference is used again.
      _srData.setOldSearchPreference(spref);
      if(DiscoveryConstants.DEBUG)spref.print("Old Searchpreference set in view");
      
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("ON_VIEW Setting find page search pref to null");
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("FindPageSearchPref = "+_srData.getFindPageSearchPref());
      
      setSearchObjects("ON_SEARCH", true);
      
      ItemResult currResultObj = _srData.getResult();
      // For a bottom class the bottom-class query runs here, because getBottomClassesCount skips
      // it when the query class is a bottom class. A failure only shows SERVER_BUSY in the count
      // area; the view still renders.
      if (currentXDClass.isBottomClass()) {
        try {
          currResultObj.execGetBottomClasses(false);
        }
        catch(XDException ex) {
          i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY"));
        }
      }
        // Called for its side effects on currResultObj (bottom classes and, when personalization
        // asks, the item count); the returned count is not kept.
        getBottomClassesCount(currResultObj);
        setCategoryListMgr(i2Locale,
                          currResultObj.getSearchForm().getXDForm(),
                          currResultObj.getBottomClasses());
        setOtherDisplayComponents(true, true);
        _srData.getCategoryBar().setHtmlString(null);
    }
  }
  
  protected void event_ON_CLICK_SMART_SEARCH() throws Exception {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("Came into event_ON_CLICK_SMART_SEARCH");
    handleOnSearchEvent(false);
  }
  
  protected void event_ON_CLICK_ADVANCED_SEARCH() throws Exception {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("Came into event_ON_CLICK_ADVANCED_SEARCH");
    handleOnSearchEvent(true);
  }
  
  /**
   * Switches to another category tab. If TAB is absent (VALUE_NOT_DEFINED), the active index is
   * left as it was and the same category is re-queried. The active category's name becomes the
   * current class before onSingleBottomClass re-runs the search for it.
   */
  protected void event_RESULTS_ON_CLICK_CATEGORY_DDL() throws Exception {
    CategoryListManager categoryListMgr = _srData.getCategoryListMgr();
    int numTab = i2Request.Form().getInt("TAB", DiscoveryConstants.VALUE_NOT_DEFINED);
    if (numTab != DiscoveryConstants.VALUE_NOT_DEFINED) {
      categoryListMgr.setActiveCategoryIndex(numTab);
      // The tab selection changed, so the category bar's stored HTML is dropped.
      _srData.getCategoryBar().setHtmlString(null);
    }
    
    String className = categoryListMgr.getActiveCategoryName();
    setCurrentXDClass(className);
    setSearchObjects("USE_OLD", true);
    onSingleBottomClass();
  }
  
  /**
   * Runs a count query on demand for the active category. If the server fails, nCount stays -1 and
   * that is stored as the category count. onSingleBottomClass treats -1 as "not counted yet" and
   * tries again. A new SubmitBar is built so it reflects the count now held by the result.
   */
  protected void event_RESULTS_ON_CLICK_COUNT() throws Exception {
    CategoryListManager categoryListMgr = _srData.getCategoryListMgr();
    int nCount = -1;
    ItemResult currResultObj = _srData.getResult();
    try {
      nCount = currResultObj.execGetItemCount();
    }
    catch(XDException ex) {
      i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY")); 
    }
    categoryListMgr.setItemCountForActiveCategory(nCount);
    _srData.getCategoryBar().setHtmlString(null);
    SubmitBar submitBar = new SubmitBar(_modelManager, currResultObj);
    _srData.setSubmitBar(submitBar);
    i2Page.set("REDRAW_RESULTS_DISPLAY", true);
    i2Page.set("REDRAW_SUBMIT_BAR", true);
  }
  
  protected void event_RESULTS_ON_CLICK_NEXT() throws Exception {
    handleNextOrPrev(true);
  }
  
  protected void event_RESULTS_ON_CLICK_PREV() throws Exception {
    handleNextOrPrev(false);
  }
  
  /**
   * handleSort maps "ASC" and "DSC" to sort directions. Any other string, such as "REMOVE", gives
   * no direction and removes all sorting.
   */
  protected void event_RESULTS_ON_CLICK_SORT_ASC() throws Exception {
    handleSort("ASC");
  }
  
  protected void event_RESULTS_ON_CLICK_SORT_DSC() throws Exception {
    handleSort("DSC");
  }
  
  protected void event_RESULTS_ON_CLICK_REMOVE_SORT() throws Exception {
    handleSort("REMOVE");
  }
  
  /**
   * Applies a refine-within-results request. It reads the refine values and the single
   * property/value pair from the hidden fields, re-queries the current result, and refreshes
   * bottom classes, the optional count, selections and display. Any XDException on this path ends
   * with the internal DB error message and disabled results.
   */
  protected void event_VALID_ON_CLICK_APPLY() throws Exception {
    if (DiscoveryConstants.DEBUG)	CommonFunc.debug("in VALID_ON_CLICK_APPLY FROM RESULTS");
    try {
      ItemResult currResultObj = _srData.getResult();
      SearchParams searchParams = _srData.getSearchParams();
      searchParams.getRefineSearchValues(i2Session, i2Request);
      String key_name = i2Request.Form().getString("HDN_ADVSEARCH_PROPNAME");
      String key_value = i2Request.Form().getString("HDN_ADVSEARCH_PROPVALUE");
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("key_name "+key_name+" key Value "+key_value);
      setSearchObjects("REGULAR", false);
      // The refine condition is set only when a property name was posted. Its value is
      // quote-escaped, and a blank or whitespace-only value becomes null. For example, "  " is
      // passed on as null.
      if (key_name != null) {                                     
        key_value = CommonFunc.escapeQuote(key_value);
        if (key_value != null) {
          if (key_value.trim().length() == 0) {
            key_value = null;
          }
        }
        currResultObj.setRefineCondition(key_name, key_value);
      }
      
      // getDefaultBatchSize returns -1 when there is no default; the result then keeps its current
      // batch size.
      int batchSize = super.getDefaultBatchSize();
      if (batchSize != -1) {
        currResultObj.setBatchSize(batchSize);
      }
      currResultObj.getResultItems(i2Session, searchParams);
      currResultObj.setItemCount(-1);//Clearing the count if being set the previous time.
      XDClass[] classes = currResultObj.getBottomClasses();
      // Bottom classes are re-fetched only if the result already had them. Otherwise classes stays
      // null and the category list is built without categories.
      if (classes != null) {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("getBottomClasses returned # of classes = "+classes.length);
        try {
          currResultObj.execGetBottomClasses(true);
        } catch (XDException ex) {
          i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY"));
        }
        classes = currResultObj.getBottomClasses();
        // The debug line reads classes.length, so it assumes execGetBottomClasses left a non-null
        // array.
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("After execGetBottomClasses classes = "+classes+" length = "+classes.length);
      }
      // The total is counted only when personalization shows total record counts. A failure is
      // ignored and leaves the count at the -1 set above.
      if (_modelManager.getPersonalize().getShowTotalRecordCount()) {
        try {
          currResultObj.execGetItemCount();
        } catch (XDException ex) {}
      }
      // Row selections belong to the old result set, so they are cleared for the current screen.
      _modelManager.clearSelectedHTMLResults(_modelManager.getCurrentScreenID());
      setCategoryListMgr(i2Locale,
                         currResultObj.getSearchForm().getXDForm(),
                         classes);
      setOtherDisplayComponents(false, false);
    } catch (XDException ex) {
      i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("INVALID_CRITERION_INTERNAL_DB_ERROR"));      
      CommonFunc.debug("XDException in VALID_ON_CLICK_APPLY");
      CommonFunc.debug("Internal DB Error:"+ex.toString());
      ex.printStackTrace();
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
    }
  }
  
  /**
   * Fetches bottom classes on request for the current result. On failure it still rebuilds the
   * category list from whatever getBottomClasses returns, possibly null, and shows SERVER_BUSY.
   */
  protected void event_RESULTS_ON_GET_BOTTOM_CLASSES() throws Exception {
    if (DiscoveryConstants.DEBUG)	CommonFunc.debug("in GETBOTTOM CLASSES FROM RESULTS");
    ItemResult currResultObj = _srData.getResult();
    try {
    	currResultObj.execGetBottomClasses(true);
    } catch (XDException ex) {
    	if(DiscoveryConstants.DEBUG) CommonFunc.debug("Caught exception while getting bottom classes = "+ex.getMessage());
    	i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY"));
    }
    XDClass[] xdClassArray = currResultObj.getBottomClasses();
    setSearchObjects("USE_OLD", true);
    setCategoryListMgr(i2Locale,
                       currResultObj.getSearchForm().getXDForm(),
                       xdClassArray);
    _srData.getCategoryBar().setHtmlString(null);
    }
  
  /**
   * Changes the page size. The localized PERSONALIZE_COUNT_ALL label maps to MAX_BATCH_SIZE. Any
   * other value goes through Integer.parseInt, which throws NumberFormatException on a null or
   * non-numeric BATCH_SIZE.
   */
  protected void event_RESULTS_ON_CLICK_BATCH_SIZE() throws Exception {
    setSearchObjects("USE_OLD", true);
    String batchSize = i2Request.Form().getString("BATCH_SIZE", null);
    ItemResult currResultObj = _srData.getResult();
    int nBatchSize = 0;
    if (batchSize != null && batchSize.equals(i2Locale.Text().getString("PERSONALIZE_COUNT_ALL"))){
      nBatchSize = DiscoveryConstants.MAX_BATCH_SIZE;
    } else {
      nBatchSize = Integer.parseInt(batchSize);
    }
    // The size is set on both the ItemResult and its XDItemSet. The page is then fetched again
    // from the set's current relative starting index, so the first visible item stays the same.
    // For example, starting at 40 with a size changed from 20 to 50 shows items 40 to 89.
    currResultObj.setBatchSize(nBatchSize);
    XDItemSet itemset = currResultObj.getItemSet();
    itemset.setBatchSize(nBatchSize);
    itemset.getPageStartingAtItem(itemset.getRelativeStartingItemIndex());
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("After, Batch Size is "+itemset.getBatchSize());
    setOtherDisplayComponents(false, false);
    _srData.getCategoryBar().setHtmlString(null);
    }
  
  /**
   * Jumps to a one-based page number. The start index is (page - 1) * batch size; for example,
   * page 3 with a batch of 20 starts at item 40. If DEST_PAGE_INDEX is missing, the page number
   * stays 0, giving an index of minus one batch.
   */
  protected void event_RESULTS_ON_JUMP_PAGE() throws Exception {
    setSearchObjects("USE_OLD", true);
    String destPageIndex = i2Request.Form().getString("DEST_PAGE_INDEX", null);
    ItemResult currResultObj = _srData.getResult();
    int index = 0;
    int nDestPageIndex = 0;
    if (destPageIndex != null) { 
      nDestPageIndex = Integer.parseInt(destPageIndex);
    }
    index = (nDestPageIndex - 1) * currResultObj._batchSize;
    XDItemSet itemset = currResultObj.getItemSet();
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("After, Page Index is "+index);
    itemset.getPageStartingAtItem(index);
    // Requests the page again at the relative starting index the item set reports after the jump.
    itemset.getPageStartingAtItem(itemset.getRelativeStartingItemIndex());
    setOtherDisplayComponents(false, false);
    _srData.getCategoryBar().setHtmlString(null);
    }
  
  /**
   * Loads the saved pattern named by PATTERN_NAME into the model manager, then runs it through
   * performSearchUsingMM. On an XDException it returns early, so the category bar HTML is only
   * cleared after a successful load.
   */
  protected void event_ON_SAVE_PATTERN_LOAD() throws Exception {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("in event_ON_SAVE_PATTERN_LOAD");
    String patternName = i2Request.Form().getString("PATTERN_NAME",null);
    SavePattern savePattern = new SavePattern(_modelManager);
    try {
      savePattern.load(patternName,false,_modelManager);
      performSearchUsingMM();
    } catch (XDException ex) {
      i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("INVALID_CRITERION_INTERNAL_DB_ERROR"));      
      CommonFunc.debug("XDException in ON_SAVE_PATTERN_LOAD");
      CommonFunc.debug("Internal DB Error:"+ex.toString());
      ex.printStackTrace();
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
      return;
    }
     _srData.getCategoryBar().setHtmlString(null);
  }
  
  
  /**
   * Re-runs a search from the saved pattern criteria held by the model manager. It builds a fresh
   * ItemResult from the USE_MM search objects, applies the criteria, and fetches items and bottom
   * classes. The item count is queried only when bottom classes came back non-null; otherwise, or
   * when the count fails, the active category count is stored as -1.
   */
  protected void event_DISPLAY_ON_RESULT() throws Exception {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("in event_display_on_result");
    SavePatternCriteria sr = _modelManager.getSavePatternCrit();
    SavePattern savePattern = new SavePattern(_modelManager);
    savePattern.setpatternCriteria(sr);
    setSearchObjects("USE_MM", false);
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    createNewItemResult();
    ItemResult currResultObj = _srData.getResult();
    
    // Set the search conditions and update the search form in ItemResult
    currResultObj.getSearchForm().setSearchCriteria(mySearchParamsObj, _modelManager.getUser());
    currResultObj.getResultItems(i2Session, mySearchParamsObj);
    
    try {
      currResultObj.execGetBottomClasses(false);
    } catch(XDException ex) {
      i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY")); 
    }
    setCategoryListMgr(i2Locale,
                       currResultObj.getSearchForm().getXDForm(),
                       currResultObj.getBottomClasses());
    int nCount = -1;
    if (currResultObj.getBottomClasses() != null) {
      try {
        nCount = currResultObj.execGetItemCount();
      } catch (XDException ex) {
        i2Page.set("SHOW_ERROR_FOR_COUNT", i2Locale.Text().getString("SERVER_BUSY"));
      }
    }
    CategoryListManager categoryListMgr = _srData.getCategoryListMgr();
    categoryListMgr.setItemCountForActiveCategory(nCount);
    setOtherDisplayComponents(true, true);
  }
  
  
  
  /**
   * Column-display changes can change the columns, so the category bar is redrawn as well as the
   * submit bar. The currency handler below redraws only the submit bar.
   */
  protected void event_ON_CHANGE_DISPLAY_CONFIG() throws Exception {
    columnDisplayChange();
    i2Page.set("REDRAW_SUBMIT_BAR", true);
    i2Page.set("REDRAW_CATEGORY_BAR", true);
  }
  
  protected void event_CHANGE_CURRENCY() throws Exception {
    columnDisplayChange();
    i2Page.set("REDRAW_SUBMIT_BAR", true);    
  }
  
  protected void event_RESULTS_ON_OASR() throws Exception {
  if(DiscoveryConstants.DEBUG)CommonFunc.debug("in event_RESULTS_ON_OASR");
    performSearchUsingMM();
    _srData.getCategoryBar().setHtmlString(null);
  }
  
  /**
   * handleDefault method  
   * @throws Exception
   */
  protected void handleDefault()throws Exception {
    // With no internal results display yet, the page shows the no-results warning and disables
    // results. Otherwise the internal display is made the active one again.
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Came into handle default in InternalResultsLogic");
    
    if(_srData.getInternalResultsDisplay() == null) {
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("Inside handle default");
      i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("RESULT_WAR_NORESULTS"));
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
    }
    else {
      _srData.setResultsDisplay(_srData.getInternalResultsDisplay()); 
    }
  }
  
  // Private methods
  private void performSearchUsingMM() throws Exception {
    // Runs a search entirely from the model manager's state, as used by pattern loads and OASR.
    // First it checks that the current class is reachable from the connection's starting class,
    // then it records the content and source types. It builds a new ItemResult from the USE_MM
    // objects, queries it, and refreshes categories and display.
    XDClass currXDClass = _modelManager.getCurrentXDClass();
    XDClass startingXDClass = _modelManager.getConnection().getStartingXDClass();
    String currClassLabel = null;
    String startingClassLabel = startingXDClass.getLabel();
    currClassLabel = currXDClass.getLabel();
    // Because of the grouping, the test applies to internal item content or any reference source.
    // It blocks the search only when the current class differs from the starting class by DB name
    // and is not a subclass of it.
    if ((_modelManager.getSourceType().equals("INTERNAL") && CommonUtils.isItemContentType(_modelManager.getContentType())
        || _modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE)) && !currXDClass.getDBName().equals(startingXDClass.getDBName()) && !currXDClass.isSubclassOf(startingXDClass)) {
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("current class is not a sub class of starting class; setting SEARCH_DISABLED as true");
      i2Page.set("SEARCH_DISABLED", true);
      // The current class is reset to the starting class. The message reads: "<current label>"
      // CANNOT_ACCESS_CURRENT_CLASS text "<starting label>". Search and results are disabled for
      // this request.
      _modelManager.setCurrentXDClass(startingXDClass);
      String msg = "\"" + currClassLabel + "\" ";
      msg += i2Locale.Text().getString("CANNOT_ACCESS_CURRENT_CLASS");
      msg += " \"" + startingClassLabel + "\".";
      i2Page.set("NO_REC_MESSAGE", msg);
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);      
      i2Page.set("REDRAW_SEARCH", true);      
      return;
    }
    
    String contentType = _modelManager.getContentType();
    String sourceType = _modelManager.getSourceType();
    // Only non-null types overwrite the stored old types, so a missing type keeps the previous
    // value.
    if (contentType != null) {
      _srData.setOldContentType(contentType);
    }
    if (sourceType != null) {
      _srData.setOldSourceType(sourceType);
    }
    
    setSearchObjects("USE_MM", false);
    setOnNewSearch(false);
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    createNewItemResult();
    ItemResult currResultObj = _srData.getResult();
    
    // Set the search conditions and update the search form in ItemResult
    currResultObj.getSearchForm().setSearchCriteria(mySearchParamsObj, _modelManager.getUser());
    currResultObj.getResultItems(i2Session, mySearchParamsObj);
    
    // Used only for its side effects of loading bottom classes and the count into currResultObj.
    getBottomClassesCount(currResultObj);
    setCategoryListMgr(i2Locale, 
                       currResultObj.getSearchForm().getXDForm(),
                       currResultObj.getBottomClasses());
    setOtherDisplayComponents(true, true);
  }
  
  
  /**
   * Rebuilds the filter configuration and the results display after the
   * column display or currency selection changed.
   */
  private void columnDisplayChange() throws Exception {
    // Rebuilds the column choices and filter form, then creates a new ResultsDisplay over the
    // existing result without re-running the query.
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Came into columnDisplayChange");
    setSearchObjects("USE_OLD", true);
    setFilterConfigurationDisplay();
    ItemResult rsObject = _srData.getResult();
    ResultsDisplay resDispObj = new ResultsDisplay(_modelManager,
                                                   i2App, i2Request, 
                                                   i2Session, i2Page, 
                                                   i2Locale, rsObject);
    _srData.setInternalResultsDisplay(resDispObj);
    _srData.setResultsDisplay(resDispObj);
    i2Page.set("REDRAW_RESULTS_DISPLAY", true);
  }
  
  private void setItemResultForView()throws Exception {
      // Builds and executes the result used by the browse view; called from
      // event_BROWSE_ON_CLICK_VIEW after the search params are cleared.
      XDClass currentXDClass = _modelManager.getCurrentXDClass();
      setContentSourceTypeInMMForView();
      if (_modelManager.getSourceType().equals("INTERNAL") &&
        CommonUtils.isCompanyContentType(_modelManager.getContentType())) {
        executeCompoundSearch();
      }
      else {
        XDFormOptions formOptions = CommonUtils.getXDFormOptions(_modelManager.getConnection());
        // Prefers the class's SEARCHRESULT form and falls back to its default form when there is
        // none.
        XDForm xdForm = currentXDClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, true, formOptions);
        if (xdForm == null) {
          xdForm = currentXDClass.getDefaultXDForm(formOptions);
        }
        SearchForm searchForm = new SearchForm(xdForm, _modelManager);
        // No user criteria apply to a view: conditions are cleared, and only required-property
        // criteria and the page's named pattern (if any) are applied.
        searchForm.clearSearchCondition();
        searchForm.setRequiredPropsCriteria();
        setSearchPattern(searchForm);
        searchForm.applySearchPattern(_modelManager.getUser());
        // Set the search conditions and update the search form in ItemResult
        _srData.setSearchForm(searchForm);
        ItemResult resultObj = new ItemResult(searchForm, _modelManager);
        _srData.setResult(resultObj);
        setDefaultBatchSize();
        resultObj.executeQuery(i2Session);
      }
      
  }
  // Helper functions 
  private void onSingleBottomClass() throws Exception {
    // Re-runs the existing result for the newly active category. The search form is re-bound from
    // _srData and narrowed to the current class, then conditions are cleared and pattern and
    // criteria applied again. After that the batch size is set and the items fetched.
    CategoryListManager categoryListMgr = _srData.getCategoryListMgr();
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside on singleBottomClass calling setOnNewSearch");
    setOnNewSearch(true);
    ItemResult currResultObj = _srData.getResult();
    currResultObj.setSearchForm(_srData.getSearchForm(), _modelManager.getConnection());
    SearchForm srchForm = currResultObj.getSearchForm();
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    srchForm.setQueryClass(_modelManager.getCurrentXDClass());
    if (DiscoveryConstants.DEBUG) {
     CommonFunc.debug("srchForm = "+srchForm.getXDForm().getLabel()+" query = "+srchForm.getXDForm().getQueryXDClass().getLabel());  
    }
    srchForm.clearSearchCondition();
    setSearchPattern(srchForm);
    srchForm.setSearchCriteria(mySearchParamsObj, _modelManager.getUser());
    
    setDefaultBatchSize();
    currResultObj.getResultItems(i2Session, mySearchParamsObj);
    // A cached count of -1 means the category has not been counted, so the count is fetched and
    // cached, and can still be -1 if personalization hides counts or the query fails. A cached
    // count such as 125 is copied onto the result instead, so no count query runs.
    int nCount = categoryListMgr.getItemCountForActiveCategory();
    currResultObj.setItemCount(-1);//Clearing the count if being set the previous time.
    if (nCount == -1) {
      nCount = getBottomClassesCount(currResultObj);
      categoryListMgr.setItemCountForActiveCategory(nCount);
    } else {
      currResultObj.setItemCount(nCount);
    }
    setOtherDisplayComponents(true, true);
  }
  
  /**
   * Refreshes everything shown around the result. The filter configuration is optionally rebuilt
   * first, then the display components. A copy of the current search params is saved as the old
   * params, and the breadcrumb is optionally rebuilt. Finally the category bar HTML is cleared and
   * the submit bar is flagged for redraw.
   */
  private void setOtherDisplayComponents(boolean setFilterConfig, boolean setBreadCrumb) throws Exception {
  	if(setFilterConfig) {
    	setFilterConfigurationDisplay();
  	}
  	setResultsDisplayCategoryAndSubmitBar();
  	// Clone the searchParams to store them
  	SearchParams oldSearchParams = new SearchParams(_srData.getSearchParams());
  	_srData.setOldSearchParams(oldSearchParams);
  	if(setBreadCrumb){
  	  getHomePathStr();
  	}
  	_srData.getCategoryBar().setHtmlString(null);
      i2Page.set("REDRAW_SUBMIT_BAR", true);
  	}
  
  /**
   * Creates a new ResultsDisplay on every call and stores it as both the internal and the active
   * display. The category bar object is created once and afterwards only pointed at the new
   * result. The submit bar is replaced every time, which resets any state, such as a disabled
   * Next, set on the previous one.
   */
  private void setResultsDisplayCategoryAndSubmitBar() throws Exception {
  	ItemResult rsObject = _srData.getResult();
    ResultsDisplay resDispObj = new ResultsDisplay(_modelManager,
                                                   i2App, i2Request, 
                                                   i2Session, i2Page, i2Locale,
                                                   rsObject);
    _srData.setInternalResultsDisplay(resDispObj);
    _srData.setResultsDisplay(resDispObj);
    
    if (_srData.getCategoryBar() == null) {
      CategoryBar categoryBar = new CategoryBar(_modelManager, rsObject);
      _srData.setCategoryBar(categoryBar);
    } else	{
      _srData.getCategoryBar().updateItemResult(rsObject);
    }
    SubmitBar submitBar = new SubmitBar(_modelManager, rsObject);
    _srData.setSubmitBar(submitBar);
  }  
  /**
   *  creates new query or a new query with results pivoted on a new starting class
   *  using the values in the find page
   */
  private void handleOnSearchEvent(boolean isAdvanced) throws Exception {
    // Runs a new smart or advanced search from the find page's posted values. Steps: read params,
    // set the current class, prepare search objects, create an ItemResult, apply the timeout,
    // pattern and criteria, query, then load bottom classes, counts and categories. Timers ss and
    // ss1 wrap each stage for the model manager's timing.
    long ss = _modelManager.startTimer("handleOnSearchEvent");
    long ss1 = _modelManager.startTimer();
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    mySearchParamsObj.getAdvSearchValues(i2Session, i2Request, true);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("In HandleOnSearchEvent, searchParams = "+mySearchParamsObj);
    mySearchParamsObj.setAdvancedSearch(isAdvanced);
    String className = i2Request.Form().getString("CURRENT_CLASS_NAME", null);
    if (className != null) {
      setCurrentXDClass(className);
    }
    ss1 = _modelManager.startTimer();
    setSearchObjects("ON_SEARCH", true);
    _modelManager.stopTimer(ss1,"setSearchObjects");
    setOnNewSearch(true);
    ss1 = _modelManager.startTimer();
    createNewItemResult();
    _modelManager.stopTimer(ss1,"createNewItemResult");
    ItemResult currResultObj = _srData.getResult();
    if (isAdvanced && currResultObj != null) {
      // Only advanced (parametric) searches get the configured timeout, and only when it is zero
      // or more.
      int timeOutSeconds = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
      if (timeOutSeconds >= 0) {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting Timeout for PARAMETRIC SEARCH as " + timeOutSeconds);
        currResultObj.setTimeOutSeconds(timeOutSeconds);
      }
    }
    SearchForm srchForm = currResultObj.getSearchForm();
    // The pattern is set before setSearchCriteria, which uses it when building the conditions.
    setSearchPattern(srchForm);
    ss1 = _modelManager.startTimer();
    // Set the search conditions and update the search form in ItemResult
    srchForm.setSearchCriteria(mySearchParamsObj, _modelManager.getUser());
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Calling getResultsItems inside try handleOnSearchEvent()");
    try {
      currResultObj.getResultItems(i2Session, mySearchParamsObj);
    } catch (InvalidContextSearchValueException ex) {
      String strMsg = ex.getMessage();
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("InvalidContextSearchValueException :"+strMsg);
      i2Page.set("NO_REC_MESSAGE", strMsg);      
      CommonFunc.debug("Internal DB Error:"+ex.toString());
      ex.printStackTrace();
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
      return;
    } catch (Exception ex) {
      String strMsg = ex.toString();
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("XDException :"+strMsg);
      // Timeout errors are recognised by substring in the exception text and shown as
      // RESULTS_TIMED_OUT without a stack trace. Other failures show INTERNAL_DB_ERROR.
      if(isTimeOutMsg(strMsg)) {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("RESULTS_TIMED_OUT")); 
      } else {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("INTERNAL_DB_ERROR"));      
        CommonFunc.debug("Internal DB Error:"+ex.toString());
        ex.printStackTrace();      
      }
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
      return;
    }
    _modelManager.stopTimer(ss1,"setSearchCriteria and getResultItems");
    XDForm xdForm = srchForm.getXDForm();
    ss1 = _modelManager.startTimer();
    // When the query class is a bottom class, bottom classes are fetched here with false.
    // getBottomClassesCount then skips its own fetch for it, and an XDException from this call
    // leaves the method.
    if (xdForm.getQueryXDClass().isBottomClass()) {
      currResultObj.execGetBottomClasses(false);
    }
    // Get the Bottom classes and set it in the category list manager
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Calling getBottomClassesCount");
    getBottomClassesCount(currResultObj);
    _modelManager.stopTimer(ss1,"getBottomClassesCount");
    XDClass[] xdClasses = currResultObj.getBottomClasses();
    ss1 = _modelManager.startTimer();
    setCategoryListMgr(i2Locale, currResultObj.getSearchForm().getXDForm(),
                       xdClasses);
    _modelManager.stopTimer(ss1,"setCategoryListMgr");
    setOtherDisplayComponents(true, true);
    _srData.getCategoryBar().setHtmlString(null);
    _modelManager.stopTimer(ss,"handleOnSearchEvent");
  }
  
  
  /**
   * handles the ON_VIEW event. Equivalent to on_search
   * @param isAdvanced
   * @throws Exception
   */
  private void handleOnViewEvent(boolean isAdvanced) throws Exception {
  	// The view counterpart of handleOnSearchEvent, taking the same steps with four differences. It
  	// first syncs the current class from CLASS_NAME_BROWSE and marks the search as not new. It
  	// applies required-property criteria and the pattern instead of the posted criteria. It
  	// handles every query exception in one catch.
  	CommonFunc.debug("in handleOnViewEvent");
    long ss = _modelManager.startTimer("handleOnSearchEvent");
    updateCurrClassForFind();
    long ss1 = _modelManager.startTimer();
    SearchParams mySearchParamsObj = _srData.getSearchParams();
    mySearchParamsObj.getAdvSearchValues(i2Session, i2Request, true);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("In HandleOnSearchEvent, searchParams = "+mySearchParamsObj);
    mySearchParamsObj.setAdvancedSearch(isAdvanced);
    String className = i2Request.Form().getString("CURRENT_CLASS_NAME", null);
    if (className != null) {
      setCurrentXDClass(className);
    }
    ss1 = _modelManager.startTimer();
    setSearchObjects("ON_SEARCH", true);
    _modelManager.stopTimer(ss1,"setSearchObjects");
    setOnNewSearch(false);
    ss1 = _modelManager.startTimer();
    createNewItemResult();
    _modelManager.stopTimer(ss1,"createNewItemResult");
    ItemResult currResultObj = _srData.getResult();
    if (isAdvanced && currResultObj != null) {
      int timeOutSeconds = DiscoveryConstants.PARAMETRIC_QUERY_TIME_OUT;
      if (timeOutSeconds >= 0) {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting Timeout for PARAMETRIC SEARCH as " + timeOutSeconds);
        currResultObj.setTimeOutSeconds(timeOutSeconds);
      }
    }
    SearchForm srchForm = currResultObj.getSearchForm();
    srchForm.setRequiredPropsCriteria();
    setSearchPattern(srchForm);
    srchForm.applySearchPattern(_modelManager.getUser());
    ss1 = _modelManager.startTimer();
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Calling getResultsItems inside try handleOnSearchEvent()");
    try {
      currResultObj.getResultItems(i2Session, mySearchParamsObj);
    } catch (Exception ex) {
      String strMsg = ex.toString();
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("XDException :"+strMsg);
      if(isTimeOutMsg(strMsg)) {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("RESULTS_TIMED_OUT")); 
      } else {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("INTERNAL_DB_ERROR"));      
        CommonFunc.debug("Internal DB Error:"+ex.toString());
        ex.printStackTrace();      
      }
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
      return;
    }
    _modelManager.stopTimer(ss1,"setSearchCriteria and getResultItems");
    XDForm xdForm = srchForm.getXDForm();
    ss1 = _modelManager.startTimer();
    if (xdForm.getQueryXDClass().isBottomClass()) {
      currResultObj.execGetBottomClasses(false);
    }
    // Get the Bottom classes and set it in the category list manager
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Calling getBottomClassesCount");
    getBottomClassesCount(currResultObj);
    _modelManager.stopTimer(ss1,"getBottomClassesCount");
    XDClass[] xdClasses = currResultObj.getBottomClasses();
    ss1 = _modelManager.startTimer();
    setCategoryListMgr(i2Locale, currResultObj.getSearchForm().getXDForm(),
                       xdClasses);
    _modelManager.stopTimer(ss1,"setCategoryListMgr");
    setOtherDisplayComponents(true, true);
    _srData.getCategoryBar().setHtmlString(null);
    _modelManager.stopTimer(ss,"handleOnViewEvent");
  }
  
  /**
   * update curr class name from find when rb_view is clicked
   * @throws XDException
   */
  private void updateCurrClassForFind()throws DiscoveryException, XDException, Exception {
  	
  	// Reads CLASS_NAME_BROWSE, URL-decodes it and looks the class up by name on the connection.
  	// When found, it becomes both the model manager's current class and the browse current class.
  	// An unknown name changes neither.
  	if(i2Request.Form().getString("CLASS_NAME_BROWSE")!= null) {
  	  String currClassLabel = i2Request.Form().getString("CLASS_NAME_BROWSE", null);
  	  if(currClassLabel != null) {
  	    currClassLabel = i2Locale.urlDecode(currClassLabel);	
  	  }
    	CommonFunc.debug("seting CurrentXDClass:" + currClassLabel);
    	XDClass currXDClass = _modelManager.getConnection().getXDClassByName(currClassLabel);
    
    if(currXDClass != null) {
	  _modelManager.setCurrentXDClass(currXDClass);
	
  	  CategoryBrowse categoryBrowse = _modelManager.getCategoryBrowseObj();
  	  categoryBrowse.setBrowseCurrentXDClass(currXDClass);
    }
  	}	
  }
  
  /**
   * handleNextOrPrev method. This method does all the processing and setting required for a 
   * next and prev functionality
   * @param isNext - denotes if this is a next oper or prev oper
   * @throws Exception
   */
  private void handleNextOrPrev(boolean isNext) throws Exception {
    // Moves the existing result one page forward or back, reusing the old search objects and
    // re-storing the result's search form in _srData.
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("In HandleNextOrPrev, searchParams = "+_srData.getSearchParams());
    setSearchObjects("USE_OLD", true);
    ItemResult currResultObj = _srData.getResult();
    int numberOfItems = - 1;
    if (isNext) {
      numberOfItems = currResultObj.getNextPage();
    }
    else {
      numberOfItems = currResultObj.getPreviousPage();
    }
    XDItemSet itemset = currResultObj.getItemSet();
    
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("Number of Items = "+numberOfItems);
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("relative starting item index = "+itemset.getRelativeStartingItemIndex());
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("Itemset.getNumberOfRows = "+itemset.getNumberOfRows());
    
    _srData.setSearchForm(currResultObj.getSearchForm());
    // A Next that returns zero items means the end was reached. The total is then known to be the
    // relative start plus the rows shown; for example, 40 + 15 gives 55. disableNext must come
    // after setOtherDisplayComponents, because that call replaces the submit bar.
    if (isNext && numberOfItems == 0) {
      currResultObj.setItemCount(itemset.getRelativeStartingItemIndex() + itemset.getNumberOfRows());
      setOtherDisplayComponents(false, false);
      SubmitBar submitBar = _srData.getSubmitBar();
      submitBar.disableNext();
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("disabling next on submitBar = "+submitBar);
    }
    else {
      setOtherDisplayComponents(false, false);
      _srData.getCategoryBar().setHtmlString(null);
    }
  }
  
  /* 
   * Fetches the bottom classes and the item count according to the personalize settings
   * @return the item count, or -1 if it was not fetched
   */
  private int getBottomClassesCount(ItemResult results) throws XDException, DiscoveryException {
        // Personalization decides what is fetched. Bottom classes are fetched only when all
        // matching categories are shown and the query class is not already a bottom class. The
        // count is fetched only when total record counts are shown. Failures of either are
        // ignored, and the method returns -1 whenever no count was obtained.
        int nCount = - 1;
        Personalize pers = _modelManager.getPersonalize();
        boolean getBottomClasses = pers.getShowAllMatchingCategories();
        boolean getCount = pers.getShowTotalRecordCount();
        boolean isBottomClass = results.getSearchForm().getXDForm().getQueryXDClass().isBottomClass();
        if (getBottomClasses && ! isBottomClass) {
          try {
        	results.execGetBottomClasses(true);
          } catch (XDException ex) {
          }
        }
        if (getCount) {
          try {
            nCount = results.execGetItemCount();
          } catch (XDException ex) {
          }
        }
        return nCount;
      } 
  
  private void handleSort(String strCase) throws Exception  {
    // A null case or a missing result makes the sort a no-op. Otherwise the sort timeout is
    // applied when zero or more, and the result is re-queried with the new sort.
    if (strCase == null)
      return;
    if (DiscoveryConstants.DEBUG)
      CommonFunc.debug("Inside handleSort = " + strCase);
    setSearchObjects("USE_OLD", true);

    ItemResult currResultObj = _srData.getResult();
    if (currResultObj == null)
      return;
    if(DiscoveryConstants.DEBUG) CommonFunc.debug("Setting Timeout for SORT");
    int timeOutSeconds = DiscoveryConstants.SORT_QUERY_TIME_OUT;
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("timeout for sort is :" + timeOutSeconds);
    if (timeOutSeconds >= 0) {
      currResultObj.setTimeOutSeconds(timeOutSeconds);
    }
    XDSortDirectionENC sortDirection = null;
    if (strCase.equals("ASC")) {
      sortDirection = XDSortDirectionENC.ASCENDING;
    }		
    else if (strCase.equals("DSC")) {
      sortDirection = XDSortDirectionENC.DESCENDING;
    }
    // COLUMN_ALIAS names the column to sort; the current screen's selections are cleared because
    // the row order changes.
    String propAlias = i2Request.Form().getString("COLUMN_ALIAS", null);

    //Clearing the old selections when performing a sort
    _modelManager.clearSelectedHTMLResults(_modelManager.getCurrentScreenID());
        
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Sort event being handled");
    // Removing the sort clears the stored column and direction and sends the "__REMOVE_ALL_SORT__"
    // alias. With a direction but no posted column, the stored sort stays unchanged and a null
    // alias is passed to setSortCondition.
    if (sortDirection == null) {
      _srData.setSortDirection(null);
      _srData.setSortColumn(null);
      propAlias = "__REMOVE_ALL_SORT__";
    }
    else {
      if (propAlias != null) {
        _srData.setSortDirection(sortDirection);
        _srData.setSortColumn(propAlias);
      }				
    }
    currResultObj.setSortCondition(propAlias, sortDirection);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("isCascade = "+currResultObj.getSearchForm().getXDForm().isCascadeResult());
    
    try {
      currResultObj.getResultItems(i2Session, _srData.getSearchParams());
    } catch (Exception ex) {
      if (DiscoveryConstants.DEBUG)	CommonFunc.debug("Sort Query Timed out" + ex.getMessage());
      // getMessage may be null, in which case isTimeOutMsg returns false and the generic DB error
      // is shown.
      if(isTimeOutMsg(ex.getMessage())) {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("SORT_RESULTS_TIMED_OUT")); 
      } else {
        i2Page.set("NO_REC_MESSAGE", i2Locale.Text().getString("INTERNAL_DB_ERROR"));      
        CommonFunc.debug("Internal DB Error:"+ex.toString());
        ex.printStackTrace();         
      }
      i2Page.set("disableResults", true);
      i2Page.set("REDRAW_RESULTS_DISPLAY", true);
      return;
    }
    
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting searchform in MM = "+currResultObj.getSearchForm());
    _srData.setSearchForm(currResultObj.getSearchForm());
    setOtherDisplayComponents(false, false);
  }  
  
  /**
   * setFilterConfigurationDisplay method
   * This method will set the filter configuration in Model Manager. This will be shown in Display Selector
   * The ResultsDisplay calls this to set the configuration. This will be not shown when the configuration
   * is not applicable such as a user defined search
   */
  private void setFilterConfigurationDisplay() throws Exception {
    // Builds the column-display drop-down list and the filter form shown in the display selector.
    // The three early exits share the same clearing steps: results filtering is switched off, the
    // source is internal with non-item content, or the source is reference with
    // non-reference-items content. Each exit clears the filter form, the list and the image flag.
    if (! DiscoveryConstants.ENABLE_RESULTS_FILTER) {
      _srData.setFilterForm(null);
      _srData.setFilterConfigList(null);
      _srData.setIsImageDisplay(false);
      i2Page.set("REDRAW_COMMON_BUTTON", true);
      return;
    }
    String contentType = _modelManager.getContentType();
    String sourceType = _modelManager.getSourceType();
    if (sourceType.equals("INTERNAL") && ! CommonUtils.isItemContentType(contentType)) {
      _srData.setFilterForm(null);
      _srData.setFilterConfigList(null);
      _srData.setIsImageDisplay(false);
      i2Page.set("REDRAW_COMMON_BUTTON", true);
      return;
    }
    if (sourceType.equals(DiscoveryConstants.REFERENCE) && ! CommonUtils.isReferenceItemsContentType(contentType)) {
      _srData.setFilterForm(null); 
      _srData.setFilterConfigList(null);
      _srData.setIsImageDisplay(false);
      i2Page.set("REDRAW_COMMON_BUTTON", true);
      return;
    }
    
    ItemResult itemResult = _srData.getResult();
    SearchForm searchForm = itemResult.getSearchForm();
    XDForm xdForm = searchForm.getXDForm();
    
    boolean normaliseCurrShow = false;
    ArrayList vc = FilterConfigUtil.getListOfColumnDisplayConfigs(i2Locale, xdForm, contentType, sourceType, _modelManager);
    
    // Also resets the image and normalised flags and picks the filter form. The image check below
    // therefore sees the selection made in this request.
    ArrayList columnDisplayList = getListOfColumnsDisplayed(vc); 
    Vector priceVec = new Vector();
    
	// Price/currency columns are looked up only when the href collection is available; otherwise
	// priceVec stays empty and no normalised-currency option is added.
	if (_modelManager.getHrefCollection().isAvailable()) {
  	  priceVec = HrefUtility.getPriceCurrColumn(_modelManager,xdForm);
	}
    
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Price Vector size ="+priceVec.size());
    if(priceVec.size() > 0 && !(_srData.getIsImagedisplay())) {
    	normaliseCurrShow = true;
    	_srData.setNormalCurrCol(priceVec);
    }
    priceVec = null; 
    // The normalised-currency entry is appended to the end of the list. It is marked selected, and
    // the normalised display turned on, when confList equals the localized COL_NORM_CURRENCY_TXT.
    if (columnDisplayList != null && normaliseCurrShow) {
      String configID = i2Request.Form().getString("confList", "NONE");
      String normText = i2Locale.Text().getString("COL_NORM_CURRENCY_TXT");
      if (DiscoveryConstants.SHOW_NORMALIZED_CURRENCY_OPTION) {
        if (configID.equals(normText)) { // Selection
          columnDisplayList.add(new DropDownItem(normText, normText, true)); 
          _srData.setIsNormalisedDisplay(true);
        }
        else {
          columnDisplayList.add(new DropDownItem(normText, normText, false));
        }
      }
    }
    // getListOfColumnsDisplayed inserts into vc itself, so vc is non-empty here whenever
    // FilterConfigUtil returned a list. The clearing branch runs when vc is null.
    if (vc != null && vc.size() > 0) {
      _srData.setFilterConfigList(columnDisplayList);
    }
    else {
      _srData.setFilterForm(null);
      _srData.setFilterConfigList(null);
      _srData.setIsImageDisplay(false);
    }
    i2Page.set("REDRAW_COMMON_BUTTON", true);
  }  
  
  /**
   * Resolves the filter form for a configuration ID; returns null when either argument is null. An
   * augment configuration is looked up together with the current class name, others by ID alone. A
   * configuration aliased IMAGE_DISPLAY also turns on the image display flag.
   */
  private XDForm getFilterXDForm(String configId, Configuration config) throws Exception {
    if (configId != null && config != null) {
      XDForm xdForm = null;
      String configAlias = config.getConfigAlias();
      DiscoverySystemConfig dc = _modelManager.getDiscoverySystemConfigurations();
      if (config.isAugment()) {
        xdForm = dc.getXDForm(configId, _modelManager.getCurrentXDClass().getName(), true);
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Is Augment is true xdForm = "+xdForm.getLabel()+" query = "+xdForm.getQueryXDClass().getLabel());
      }
      else {
        xdForm = dc.getXDForm(configId, true);
      }
      // Set a MM variable to indicate images displayed
      if (configAlias != null && configAlias.equals("IMAGE_DISPLAY")) {
        _srData.setIsImageDisplay(true);
      }
      return xdForm; 
    }
    return null;
  }
  
  /**
   * Builds the drop-down items and chooses the filter form. The latest result configuration is
   * inserted at index 0 of the passed list, which mutates the caller's list, and always appears as
   * the STANDARD entry labelled COL_DISPLAY_STANDARD. Later entries are skipped when null or when
   * internal with non-item content. Their labels are localized with the alias as fallback.
   */
  private ArrayList getListOfColumnsDisplayed(ArrayList filterConfigVector) throws Exception {
    if (filterConfigVector == null) {
      filterConfigVector = new ArrayList();
    }
    
    filterConfigVector.add(0, _modelManager.getSearchResultsData().getLatestResultConfiguration());

    if(filterConfigVector != null && filterConfigVector.size() > 0) {

      if(DiscoveryConstants.DEBUG) CommonFunc.debug("FilterConfigVector size = "+filterConfigVector.size());

      String selConfId = null;
      ArrayList arrList = new ArrayList();
      String confLabel = null;
      String configID = i2Request.Form().getString("confList", null);
      String normText = i2Locale.Text().getString("COL_NORM_CURRENCY_TXT");
      String standardText = i2Locale.Text().getString("COL_DISPLAY_STANDARD");
      XDForm xdForm = null;
      _srData.setIsImageDisplay(false);
      _srData.setIsNormalisedDisplay(false);
      // The normalised-currency text is not a configuration ID, so it never becomes selConfId.
      if(configID != null && ! configID.equals(normText)) {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Selected configID = "+configID);
        selConfId = configID;
      }
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("ConfigID = "+configID+" selConfId = "+selConfId);
      boolean isSelected = false;
      boolean setDefaultForm = false;
      Configuration conf = null;
      for(int k=0; k < filterConfigVector.size(); k++) {
        isSelected = false;
        String custLabel = null;
        String confId = "STANDARD";
        conf = (Configuration) filterConfigVector.get(k);
        if( k != 0 && conf == null) {
          continue;
        }
        confLabel = standardText; 
        if(conf != null) {
          if(conf.getSourceType().equals("INTERNAL") && ! CommonUtils.isItemContentType(conf.getContentType())) {
            continue;
          }
          confLabel = conf.getConfigAlias();
          confId = conf.getStringObjID();
        }
        if(k == 0) 
        {
          confId = "STANDARD";
          custLabel = standardText;
        }
        else {
          custLabel = i2Locale.Text().getString(confLabel, confLabel);
        }
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("confLabel = "+confLabel+" confId = "+confId);
        
        // With normalised currency chosen, nothing is marked selected and no form is picked, so
        // the existing filter form stays.
        if(configID != null && configID.equals(normText)) {
          // Normalised currency selected: the filter form is left unchanged
        }
        else if((selConfId != null && confId.equals(selConfId)) || conf == null) {
          isSelected = true;
          if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Calling getFilterXDForm with selConfId = " + selConfId + " confLabel = " + confLabel);
          i2Page.set("COLS_DISPLAYED_SELECTION", confLabel);
          if (k == 0)
            xdForm = _modelManager.getSearchResultsData().getResult().getSearchForm().getXDForm();
          else
            xdForm = getFilterXDForm(selConfId, conf);
          setDefaultForm = true;
          if(DiscoveryConstants.DEBUG)CommonFunc.debug("xdFilter Form = "+xdForm.getLabel());
        }
        else { 
          isSelected = false;//Same as set earlier
          // With no confList posted, the first unselected entry supplies the default form. That is
          // entry 0, resolved with the ID "STANDARD" and the latest result configuration.
          if (configID == null && ! setDefaultForm) { 
            setDefaultForm = true;
            xdForm = getFilterXDForm(confId, conf);
          }
        }
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Creating XML List with name "+custLabel+" value = "+confId+" isselected = "+isSelected);
        arrList.add(new DropDownItem(custLabel, confId, isSelected));
      }
      if (xdForm != null && (configID == null || ! configID.equals(normText))) { // User might just select the normalised currency to get the xdform displayed and not the drop down value
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Settin filter form in MM as "+xdForm.getLabel()+" form = "+xdForm+" owner = "+xdForm.getOwningXDClass().getLabel()+" query class = "+xdForm.getQueryXDClass().getLabel());
        if(DiscoveryConstants.DEBUG)CommonFunc.debugFormData(xdForm, "filter form");
        _srData.setFilterForm(xdForm);
      }
      return arrList;
    }
    else {
      _srData.setFilterForm(null);
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("FilterConfigVector is empty."+filterConfigVector);
    }
    return null;
  }
  
  /*Util Methods for setting the auxillary items */
    private void setCategoryListMgr(LocaleBuiltin i2Locale, XDForm xdForm, XDClass[] xdClasses) throws XDException, Exception {
    // Replaces the category list manager with one built from the given form and bottom classes,
    // which may be null; any active index and cached counts on the old manager are not carried
    // over.
    CategoryListManager tabBar = new CategoryListManager(xdForm, xdClasses);
    _srData.setCategoryListMgr(tabBar);
  }
  
  /**
   * Creates a fresh ItemResult and stores it, with its search form, in _srData. The stored search
   * form is reused when it has an XDForm. Otherwise a new one is built from the starting and
   * current classes.
   */
  private void createNewItemResult() throws XDException, IOException,  Exception {
  	
    XDClass startingXDClass = _modelManager.getStartingXDClass();
    XDClass currentXDClass = _modelManager.getCurrentXDClass();
    SearchForm tempSearchObj = _srData.getSearchForm();
  	if (tempSearchObj == null || tempSearchObj.getXDForm() == null) {
    	tempSearchObj = new SearchForm(startingXDClass,
        	                           "",
        	                           currentXDClass, 
        	                           _modelManager.getConnection(),
        	                           _modelManager);
	}
    ItemResult resultObj = new ItemResult(tempSearchObj, _modelManager);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("1423 Current class label is "+currentXDClass.getLabel());
    // Grouping gives: reference source, or internal source with item content. For these, a
    // non-folder current class that is a subclass of the form's owning class becomes the query
    // class. It is set on both forms so they agree whether or not ItemResult holds the same
    // SearchForm instance.
    if (_modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ||
        _modelManager.getSourceType().equals("INTERNAL") && CommonUtils.isItemContentType(_modelManager.getContentType())) {
        XDForm owningForm = tempSearchObj.getXDForm();     		
      XDClass owningXDClass = owningForm.getOwningXDClass();
      if (currentXDClass.getType() != XDClassTypeENC.FOLDER && currentXDClass.isSubclassOf(owningXDClass)) {
        tempSearchObj.setQueryClass(currentXDClass);
        resultObj.getSearchForm().setQueryClass(currentXDClass);
      }	
    }
    // Conditions are cleared so callers start from an empty search and then apply their own
    // pattern and criteria.
    resultObj.getSearchForm().clearSearchCondition();
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting searchform in MM = "+tempSearchObj);
    _srData.setSearchForm(tempSearchObj);
    _srData.setResult(resultObj);
    setDefaultBatchSize();
  }
  
  /**
    * Syncs the browse classes with the current class and restores the internal results display.
    */ 
  protected void conclusion() throws Exception {
    // Runs after event handling. For reference sources and internal item content it clears the
    // find-page preference HTML. When the current class differs from the browse class by DB name,
    // it syncs the browse tree. In every case the internal results display is restored as the
    // active display.
    if (_modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ||
        CommonUtils.isItemContentType(_modelManager.getContentType()) && _modelManager.getSourceType().equals("INTERNAL")) {
      XDClass currBrowseClass = _modelManager.getCategoryBrowseObj().getBrowseCurrentXDClass();
      XDClass currXDClass = _modelManager.getCurrentXDClass();

      SearchPreference spref = _srData.getFindPageSearchPref();
      if(spref != null) {
        spref.clearHtmlString();
      }
      
      if (!currXDClass.getDBName().equals(currBrowseClass.getDBName())) {
        CategoryBrowse categoryBrowse = _modelManager.getCategoryBrowseObj();
        categoryBrowse.setBrowseCurrentXDClass(currXDClass);
        i2Page.set("BROWSE_CLASS_SET", true);
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Inside InternalResultsLogic Setting browse current class as "+currXDClass.getLabel());
        if (_modelManager.getDiscoverySystemConfigurations().isAvailable()) {
          XDClass ownerClass = _srData.getSearchForm().getXDForm().getOwningXDClass();
          XDClass startingXDClass = _modelManager.getStartingXDClass();
          // The browse starting class is the model manager's starting class when that is a proper
          // subclass of the form's owning class, with a different DB name. Otherwise it is the
          // owning class itself. This is done only when system configurations are available.
          if (! ownerClass.getDBName().equals(startingXDClass.getDBName()) && startingXDClass.isSubclassOf(ownerClass)) {
            categoryBrowse.setBrowseStartingXDClass(startingXDClass);
            if(DiscoveryConstants.DEBUG) CommonFunc.debug("Inside InternalResultsLogic setBrowseStartingXDClass as "+startingXDClass.getLabel());
          }
          else {
            categoryBrowse.setBrowseStartingXDClass(ownerClass);
            if(DiscoveryConstants.DEBUG) CommonFunc.debug("Inside InternalResultsLogic setBrowseStartingXDClass as "+ownerClass.getLabel());
          }
        }
      }
    }
    _srData.setResultsDisplay(_srData.getInternalResultsDisplay());
  }
  
  //  this will set the pattern name for search form used by setSearchCriteria method of XDForm
  private void setSearchPattern(SearchForm srchForm)throws XDException{
    // SRCH_PATTERN_NAME comes from the page, not the request. The method returns without change at
    // the first missing link: no name, form, XDForm or helper form. Otherwise the first pattern
    // descriptor whose label equals the name is applied. If no label matches, the form's pattern
    // is left as it was.
    String patternName = i2Page.getString("SRCH_PATTERN_NAME", null);
    if(patternName == null || patternName.length() <= 0){
      return;  
    }  
    
    if (srchForm == null) {
      return;  
    }
    XDForm form = srchForm.getXDForm();
    if (form == null) {
      return;  
    }
    XDForm xdHelperForm = form.getHelperXDForm();
    if (xdHelperForm == null) {
      return;  
    }
    XDPatternDescriptor[] descList = xdHelperForm.getXDPatternDescriptors();
    if (descList != null) {
      XDPatternDescriptor patternDescriptor = null;
      for(int i=0; i<descList.length; i++) {
        patternDescriptor = descList[i];
        
        if(patternDescriptor.getLabel().equals(patternName)) {
          srchForm.setSearchPattern(patternDescriptor);
          if(DiscoveryConstants.DEBUG)CommonFunc.debug("Applying pattern "+patternName);
          return;
        }
      }
    }
  }
  
  /**
   * Runs the internal company search as a cascaded query. It takes the company configuration form
   * for the content type and finds its related form for the TBL_ORGANIZATION class. That related
   * form is set to cascade from the company form and return unique rows, and its item set is
   * executed. If no related form exists, it returns before storing anything, and _srData keeps its
   * previous search form and result.
   */
  private void executeCompoundSearch() throws Exception {
  	if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside executeCompoundSearch");
    XDClass currentXDClass = _modelManager.getCurrentXDClass();
    DiscoverySystemConfig dsc = _modelManager.getDiscoverySystemConfigurations();
    String config_alias = CommonFunc.getCompanyConfigAliasforContentType(_modelManager.getContentType());
    XDForm xdForm = dsc == null ? null : dsc.getXDFormByAlias(config_alias, currentXDClass, true, true, true);
    SearchForm searchForm = new SearchForm(xdForm, _modelManager);
    searchForm.clearSearchCondition();
    setSearchPattern(searchForm);
    searchForm.applySearchPattern(_modelManager.getUser());
    XDForm xdSuppForm = null;
    DiscoveryClasses discClasses = _modelManager.getDiscoveryClasses();
    String supplierDBName = discClasses.getXDClass(_modelManager.getConnection(), "TBL_ORGANIZATION").getDBName();
    xdSuppForm = searchForm.getRelatedForm(supplierDBName);
    if (xdSuppForm == null) {
      return;
    }
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("xdSuppForm is not null");
    xdSuppForm.setCascadeResultMode(null, xdForm);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("xdSuppForm.isCascade = "+xdSuppForm.isCascadeResult());
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("compoundForm.isCascade = "+xdForm.isCascadeResult());
    XDItemSet itemset = xdSuppForm.getXDItemSet();
    xdSuppForm.setUnique(true);
    
    // -1 means no default batch size, so the item set keeps its own.
    int batchSize = super.getDefaultBatchSize();
    if(batchSize != -1) {
      itemset.setBatchSize(batchSize);
    }    
    itemset.setReturnNoteCountMode(false);
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting cancelxditemset on i2Session");
    // The item set is pushed as the session's cancel target for the duration of the query. The
    // finally block pops it even when executeQuery throws, keeping pushes and pops paired.
    i2Session.pushCancel(new CancelXDItemSet(itemset));
    try {
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("Calling execute query");
      itemset.executeQuery();
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("Done executing query");
    } finally {
      i2Session.popCancel();
    }
    if(DiscoveryConstants.DEBUG)CommonFunc.debug("SQL for Compound Internal Company = "+itemset.getSQL());
    // Set the search form in ModelManager
    SearchForm srchForm = new SearchForm(xdSuppForm, _modelManager);
    _srData.setSearchForm(srchForm);
    ItemResult resultObj = new ItemResult(srchForm, _modelManager);
    resultObj._XDItemSet = itemset;
    _srData.setResult(resultObj);

  }


  /**
   * Treats a message as a timeout when it contains "ORA-01013" or the configured DB_TIMEOUT_CODE,
   * which is checked only when it is not null. A null message is never a timeout.
   */
  private static final boolean isTimeOutMsg(String strMsg) {
    if (strMsg != null) {
      if (strMsg.indexOf("ORA-01013") > -1) {
        return true;
      }
      if ( DiscoveryConstants.DB_TIMEOUT_CODE != null) {
      	if (strMsg.indexOf(DiscoveryConstants.DB_TIMEOUT_CODE) > -1) {
      	  return true;
      	}
      }
      
    }
    return false;
  }
  
}
