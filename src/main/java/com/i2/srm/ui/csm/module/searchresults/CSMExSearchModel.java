/*
 * Holds the state of a search page: whether it is in advanced or smart mode, the smart and
 * advanced search object ids, the current form id, the current parametric and keyword forms, and
 * the current and previous screen. initialize must be called before any method that reads the
 * model manager or its search results data, since it stores both and picks the starting mode from
 * the smart-search setting. The smart-search value is read from the shared search parameters, and
 * the locale comes from the model manager's connection.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public class CSMExSearchModel extends ExcaliburComponentModel
{
    boolean isAdvanced;
    boolean ssEnabled;
    String smartSearchObjID;
    String advancedSearchObjID;
    String currentFormId;
    XDForm currentParametricForm;
    XDForm currentKeywordForm;
    String previouSearchType;
    boolean isdisplayOtherProps;
    int currentScreen;
    int previousScreen;
    ModelManager modelManager;
    SearchResultsData srData;
    SearchPreference spref;

 public CSMExSearchModel(XDConnection con,String rwsName,String pageid)
     throws  XDException
 {
        super(con,rwsName,pageid);
        // -1 means that no screen has been set yet.
        previousScreen = -1;
        currentScreen = -1;
 }

 public void initialize(ModelManager modelMgr)
 {
	System.out.println("In CSMExSearchModel:initialize()");

        modelManager = modelMgr;
	srData = modelManager.getSearchResultsData();

        // Smart search enabled starts the page in simple mode; otherwise it starts in advanced
        // mode.
        if(isSmartSearchEnabled()){
            setIsAdvancedMode(false);
        } else {
            setIsAdvancedMode(true);
        }
 }

 public void setCurrentSearchPreference(SearchPreference spreference)
 {
	// Only getCurrentSearchValueForSmartSearch reads this field; getCurrentSearchPreference
	// returns the find-page preference from the search results data instead.
	spref = spreference ;

 }

 public SearchPreference getCurrentSearchPreference()
 {
     return srData.getFindPageSearchPref();
 }

 public void setPreviouSearchType(String searchType)
 {
        this.previouSearchType =  searchType;
 }

 public String  getPreviouSearchType()
 {
	return previouSearchType;
 }

 public void setIsAdvancedMode(boolean value)
 {
        isAdvanced = value;
 }

 public boolean isAdvancedMode()
 {
    return isAdvanced ;

 }

  protected boolean isSmartSearchEnabled()
 {
	// The flag is only ever switched on here; once true it stays true until
	// setSmartSearchEnabled(false) is called.
	if(modelManager.getSearchResultsData().isSmartSearchEnabled())
		ssEnabled = true;
	return ssEnabled;
 }

 protected void setSmartSearchEnabled(boolean value)
 {
        ssEnabled = value;
 }


 public void setSmartSearchObjID(String objId)
 {
         smartSearchObjID = objId;
 }

 public void setAdvancedSearchObjID(String objId)
 {
        advancedSearchObjID = objId;
 }

 public String getSmartSearchObjID()
 {
        return smartSearchObjID ;
 }

 public String getAdvancedSearchObjID()
 {
        return advancedSearchObjID;
 }

 public String getCurrentFormId()
 {
        return currentFormId ;
 }

 public boolean getIsdisplayOtherProps()
 {
	return isdisplayOtherProps;
 }


 public void setIsdisplayOtherProps(boolean value)
 {
	isdisplayOtherProps = value ;
 }


 public void setCurrentFormId(String currentFrmId)
 {
        currentFormId = currentFrmId ;
 }


 public void setCurrentScreen(int currScr)
 {
	
	// The old value moves to previousScreen first: calls with 2 and then 5 leave current at 5 and
	// previous at 2, while the first call leaves previous at -1.
	previousScreen = currentScreen;
	currentScreen  = currScr ;
 }

 public int getCurrentScreen()
 {
	return this.currentScreen;
 }

 public int getPreviousScreen()
 {
	return this.previousScreen;
 }


 public void setCurrentParametricForm(XDForm  parametricForm)
 {
	currentParametricForm = parametricForm;
 }

 public XDForm getCurrentParametricForm()
 {
	return currentParametricForm ;
 }

 public void setCurrentKeywordForm(XDForm  keywordForm)
 {
        currentKeywordForm = keywordForm ;
 }

 public XDForm getCurrentKeywordForm()
 {
        return currentKeywordForm ;
 }


public String getCurrentSearchValueForSmartSearch() throws Exception
{
	String currFormId = null ;
	// The search preference must be set before this call.
	currFormId = spref.getSimpleFormId(); 
        SearchParams searchObj = srData.getSearchParams();
	String currentSearchValue = searchObj.getSmartSearchValue();

	// A missing smart-search value becomes an empty string, so callers never receive null.
	if(currentSearchValue == null )
		currentSearchValue = "";
	
	return currentSearchValue ;
}


public XDLocaleInfo getLocaleInfo()throws Exception
{
    // The locale comes from the model manager's connection, not from the connection given to the
    // constructor.
    XDConnection conn = modelManager.getConnection();
    return   conn.getXDLocaleInfo();
}

}
