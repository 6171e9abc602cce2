/*
 * Chooses the search form and search preference for three screens of a search UI, identified by
 * the CURRENT_SCREEN request parameter: 0 for home, 1 for find and 2 for results.
 * getSearchPreference picks or builds the SearchPreference for that screen and keeps it in
 * SearchResultsData. getXDForm then uses that preference to choose the smart (simple) or advanced
 * path, which look up a Configuration, fetch its form from DiscoverySystemConfig and often move
 * the model manager's current class and the category browse class to the form's query or owning
 * class. Further helpers build the cached "Search For" drop-down lists and find the hidden
 * item-type or company-type property on the current result's helper form. All methods are static
 * and work on state held by the ModelManager, so calls change its current class, cached
 * preferences and cached lists.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Has no fields; every value read or changed lives in the ModelManager or SearchPreference passed
 * in.
 */
public class CSMExSearchHelper
{
  /**
	 * Returns the search XDForm for the current screen.
	 * All the form properties from the XDForm are used to construct the HTML for the screen
	 */
  public static XDForm getXDForm(ModelManager modelManager, PageRequest request, SearchPreference spref) throws Exception
	{
    XDForm xdForm = null;
			
    // A null preference gives no form, so the preference from getSearchPreference has to exist
    // before this is called.
    if(spref == null)	return null;
	
    // A missing or empty CURRENT_SCREEN counts as screen 1, the find screen.
    int currentScreen = getScreenNumber(request);
		
		// The results screen (2) uses the same smart or advanced form logic as the find screen.
		// Any other number, such as 3 or -1, falls through both branches and returns null.
		if(currentScreen == 1||currentScreen == 2)
		{
			if(spref.getIsAdvanced())
			{
				Output.write("In CSMExSearchHelper.getXDForm() - Setting setFindAdvancedSearchForm");
			  xdForm = getFindAdvancedSearchForm(modelManager, spref, currentScreen);
			}
			else
			{
			  Output.write("In CSMExSearchHelper.getXDForm() - Setting setFindSmartSearchForm");
			  xdForm = getFindSmartSearchForm(modelManager, spref, currentScreen);
			}
		}
		else if(currentScreen == 0)
		{
		  Output.write("In CSMExSearchHelper.getXDForm() - Setting home search form");
		  // The home form is built by SearchUtil from the raw servlet request rather than from the
		  // configuration lookup used for the find and results screens.
		  xdForm = SearchUtil.getHomeSearchForm(request.getServletRequest(), modelManager, spref);
		}
		return xdForm;
	}
	/**
	 * Initializes the search criteria from the request parameters.
	 */
	public static void initSearchCriteria(ModelManager modelManager, PageRequest request, boolean isAdvanced ) throws XDException,DiscoveryException
	{
		// Does nothing when SearchResultsData holds no SearchParams.
		SearchParams    searchObj = modelManager.getSearchResultsData().getSearchParams();
		   
		if(searchObj == null) return;
		 
		if(isAdvanced) // initialize the clear button value 
		{
			String clearFields = request.getParameter("CLEAR_FIELDS");

			// Only the exact value "1" clears. Clearing happens before getAdvSearchValues reads
			// the request, so that read starts from emptied values.
			if(clearFields != null && clearFields.equals("1")) 
			{
			  Output.write("In CSMExSearchHelper.initSearchCriteria() - ClearFields is 1, clearing search values");
			  searchObj.clearValues();
			}
			Output.write("In CSMExSearchHelper.initSearchCriteria() - Calling getAdvSearchValues from SearchHeader.Init");
			searchObj.getAdvSearchValues(request.getServletRequest(),false,false); 
		}
		else // initialize the simple search value
		{
		  String textfield;
			textfield= request.getParameter("SMART_SEARCH_TEXTFIELD");
		  // A missing or empty text field leaves whatever smart search value SearchParams already
		  // holds.
		  if(textfield != null && !textfield.equals(""))
			{
				Output.write("In CSMExSearchHelper.initSearchCriteria() - Setting smart search value as " + textfield);
				searchObj.setSmartSearchValue(textfield);
			}
		}
	}

	/**
	 * Query the page object and get the current screen no
	 * - home screen - 0
	 * - find smart search screen - 1
	 * - find advanced search screen - 1
	 * - results screen = 2
	 * Defaults to 1 when the parameter is missing.
	 */
	public static int getScreenNumber(PageRequest request)
	{
	  // The -1 start value is always replaced: either by the parsed number or by the default 1.
	  int iScreenNo = -1;
	  String sScreenNo = request.getParameter("CURRENT_SCREEN");
		
		// Integer.parseInt is not guarded, so a non-numeric value such as "abc" throws
		// NumberFormatException to the caller. For example, "2" gives 2 and "" gives 1.
		if(sScreenNo != null && !sScreenNo.equals(""))
		  iScreenNo = Integer.parseInt(sScreenNo);
		else 
		  iScreenNo = 1;

		return iScreenNo;
	}

  /**
	 * Return xdform  by doing the following  
	 * - gets the selected configuration
	 * - gets the XDForm representing that configuration
	 * - returns the XDForm
	 * 	said XDForm will have the form properties used to render HTML
	 * 
	 * @return - XDForm
	 */
	protected static XDForm getFindSmartSearchForm(ModelManager modelManager, SearchPreference spref, int currentScreen) throws Exception
	{
		XDForm xdForm = null;
		String objId = null;
		Configuration config;
		ArrayList configVector;

			// true asks SearchUtil for the smart-search configuration. When it is null, xdForm
			// stays null and both content-type blocks below are skipped.
			config = SearchUtil.getConfiguration(modelManager,true,spref);
	
		XDClass 				currXDClass = modelManager.getCurrentXDClass();
		DiscoverySystemConfig   dsc = modelManager.getDiscoverySystemConfigurations();

			 xdForm = (config == null) ? null : dsc.getXDForm(config.getStringObjID(), true);

			
		/**
		 * For item content, make the query class current unless the current class is it or a subclass of it
		 */

			if(xdForm != null && (CommonUtils.isItemContentType(config.getContentType()) || CommonUtils.isReferenceItemsContentType(config.getContentType())))
		    {
		    	XDClass queryXDClass = xdForm.getQueryXDClass();
		    	// The current class counts as inside the query class when its DB name matches or
		    	// it is a subclass. Only otherwise does the query class become current and, on the
		    	// find screen, the browse class too.
		    	boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);
		    	if(!isSubClass)
		    	{
		    		setCurrentBrowseClass(modelManager, queryXDClass, currentScreen);
		      	currXDClass = queryXDClass;		     
		    	}
		    }
			
		 /**
     * For company content, make the supplemental info class current
     */ 
			if(xdForm != null && (CommonUtils.isCompanyContentType(config.getContentType()) || CommonUtils.isReferenceCompanyContentType(config.getContentType()))) {
				// For company or reference-company content, the supplemental info class becomes
				// current and the configured form is returned at once. This skips both the
				// selected-config lookup and the default lookup below.
				XDClass classToSet = modelManager.getDiscoveryClasses().getXDClass(modelManager.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");
				modelManager.getCategoryBrowseObj();
				setCurrentBrowseClass( modelManager,classToSet,currentScreen);
				
			  return xdForm;
			}

			// A non-empty selected smart config name is used first. If no form is found for that
			// view on the current class, control falls through to the defaults.
			if (spref.getSelectedSmartConfigName() != null && !spref.getSelectedSmartConfigName().equals("")) {
				
		    String viewName = spref.getSelectedSmartConfigName();
				
				/**
			 * get the xdform for the selected config
			 */
		    	xdForm = SearchUtil.getXDFormForViewName(modelManager,viewName, false,currXDClass,true,false);
		  	
		  	if(xdForm != null) {	
				Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - selected xdForm :" + xdForm.getName());
				return xdForm;
		  	}
			}
			
			// Default path: the simple form id stored in the preference decides which smart config
			// to use.
			objId = spref.getSimpleFormId();
			Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - called for objId = " + objId);
			//none of the above cases satisfied - go with the defaults	
				//a folder class gets no form, search is disabled
				if(currXDClass == null||currXDClass.getType()== XDClassTypeENC.FOLDER)
				{
					Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - current class is a folder class, setting SEARCH_DISABLED as true");
					return null;
				}
					// With smart configs present, config is chosen the same way
					// getSmartSearchFormForObjId chooses it: by objId when given, else the first
					// entry. This lets the check further down test the config the form came from.
					configVector = dsc.getSmartConfigs();
					if(configVector != null && configVector.size() > 0) {
						if(objId != null && !objId.equals("")) {
							config = dsc.getConfigurationForOBJ_ID(objId);
						}else{	
								config = (Configuration) configVector.get(0);
						}
					xdForm = getSmartSearchFormForObjId(modelManager, configVector, objId, currentScreen, spref);
								// getSmartSearchFormForObjId may have made another class current,
								// so the class is read again before the bottom-form check.
								currXDClass = modelManager.getCurrentXDClass();
					} else {

						  // No smart configs exist, so the form named CONFIG_SMART_SEARCH on the
						  // current class is used. config keeps the value SearchUtil returned at
						  // the top of this method.
						  Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - Getting current view types for " + currXDClass.getLabel());
						  XDForm selectedForm = SearchUtil.getXDFormForViewName(modelManager,DiscoveryConstants.CONFIG_SMART_SEARCH,
						                                                                     false, currXDClass,false,true);
						
						if(selectedForm == null) 
            {
							Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - Did not find smart search config");
							return null;
						}
						xdForm = selectedForm;
					}//end else

				/**
				 * the form is used for an external config or when the current class has a bottom form;
				 * otherwise search is disabled
				 */
				if((config != null && !config.getSourceType().equals(DiscoveryConstants.REFERENCE) 
					 && (!CommonUtils.isItemContentType(config.getContentType()) || !config.getSourceType().equals("INTERNAL")))
				   	 || (xdForm != null && CommonFunc.getBottomForm(currXDClass,xdForm.getLabel()) != null))
				 {
					// The form is accepted here in two cases. One is a config that is not
					// REFERENCE and is not an INTERNAL item config; for example, item content from
					// a non-INTERNAL source passes. The other is a current class with a bottom
					// form whose label matches the form's label.
					if(xdForm != null)
					{
		  Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - = " + xdForm.getLabel() + "form owner = " 
                       + xdForm.getOwningXDClass().getLabel() + " query = " + xdForm.getQueryXDClass().getLabel());
					}
					return xdForm;
				 }
					 // Any other case returns null, the outcome the log messages call
					 // SEARCH_DISABLED.
					 Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - setting SEARCH_DISABLED as true; current form from DSC = " + xdForm);
					 Output.write("In CSMExSearchHelper.getFindSmartSearchForm() - or getBottomForm is empty for currClass = " + currXDClass.getLabel());
		return null;
	}
	
  /**
	 * set the class passed in as current class for the modelManager object and,
	 * on the find screen, as current and starting browse class
	 */
  public static void setCurrentBrowseClass(ModelManager modelManager, XDClass classToSet, int currentScreen) throws XDException
	{
  	// A null class changes nothing.
  	if(classToSet == null) return;

    CategoryBrowse categoryBrowse = modelManager.getCategoryBrowseObj();
    // The browse class is read before the model manager's current class is changed, so the
    // comparison below uses the old browse class.
    XDClass	      currBrowseclass = categoryBrowse.getBrowseCurrentXDClass();
  
		modelManager.setCurrentXDClass(classToSet);
    Output.write("In CSMExSearchHelper.setCurrentBrowseClass() - set current class as " + classToSet.getLabel());
		
		// Only on the find screen (1), and only when the DB names differ, are both the browse
		// current and browse starting classes replaced. On the results screen only the model
		// manager's current class changes.
		if(currentScreen == 1  && !classToSet.getDBName().equals(currBrowseclass.getDBName()))
  	{
  	  Output.write( "In CSMExSearchHelper.setCurrentBrowseClass() -  browse current class as " + classToSet.getLabel() );
      categoryBrowse.setBrowseCurrentXDClass(classToSet);
      categoryBrowse.setBrowseStartingXDClass(classToSet);
  	}
	}

	/**
	 * find the xdform corresponding to the objId passed in
	 * (or to the first config when objId is empty)
	 * 
	 * @return - the form
	 */
  protected static XDForm getSmartSearchFormForObjId(ModelManager modelManager, ArrayList configVector, String objId, int currentScreen, SearchPreference spref) throws Exception
	{
  	XDForm 		  		xdForm;
  	Configuration   config = null;
  	DiscoverySystemConfig  	dsc;
  	
    // A null or empty config list returns null from the else branch, with no class changes.
    if(configVector != null && configVector.size() > 0)
		{
    	dsc = modelManager.getDiscoverySystemConfigurations();
    	// objId selects the configuration; without one, the first smart config is used.
    	if(objId != null && !objId.equals(""))
    		config = dsc.getConfigurationForOBJ_ID(objId);
    	else config = (Configuration) configVector.get(0);
    	Output.write("In CSMExSearchHelper.getSmartSearchFormForObjId() - config for objId " + objId + " = " +
                     config.getContentType() + config.getSourceType());
    	XDClass currXDClass 	   	= modelManager.getCurrentXDClass();
			String currClassDBName = currXDClass.getDBName();
    	XDClass startingXDClass = modelManager.getStartingXDClass();
			String startingClassDBName = startingXDClass.getDBName();
    	xdForm = dsc.getXDForm(config.getStringObjID(), true);
    	
    	// Without a form, null is returned before any preference or class is changed.
    	if(xdForm==null) return null;
    	// The chosen config id is stored only when the preference has no simple form id yet, so
    	// later calls with this preference find the same config.
    	if(spref!=null && spref.getSimpleFormId()==null)
    		spref.setSimpleFormId(config.getStringObjID());
    	
    	/**
    	 * handle the cases where we need to set the current class
    	 */
    	if(currentScreen == 2 && ((CommonUtils.isItemContentType(config.getContentType()) && config.getSourceType().equals("INTERNAL")) || config.getSourceType().equals(DiscoveryConstants.REFERENCE)))
    	{
    		Output.write("In CSMExSearchHelper.getSmartSearchFormForObjId() - getting dsc.getXDForm for objId " + objId);
    		XDClass owningXDClass  = xdForm.getOwningXDClass();
				String owningClassDBName = owningXDClass.getDBName();
				
				// If the current class is a strict subclass of the owner, the form is loaded again
				// for the current class's label and the current class stays as it is.
				if(!currClassDBName.equals(owningClassDBName) && currXDClass.isSubclassOf(owningXDClass))
				{
					xdForm = dsc.getXDForm(config.getStringObjID(),currXDClass.getLabel(), true);
				}
				else
				{
					// Otherwise, when owner and starting class differ, the narrower of the two
					// becomes current if one is a subclass of the other; if neither is, nothing
					// changes. For example, owner A is a subclass of starting class B, so A
					// becomes current. When owner equals starting class, the owner becomes
					// current.
					if(!owningClassDBName.equals(startingClassDBName))
					{
						if(owningXDClass.isSubclassOf(startingXDClass))
		    					    modelManager.setCurrentXDClass(owningXDClass);
						else
						{
								if(startingXDClass.isSubclassOf(owningXDClass))
							    modelManager.setCurrentXDClass(startingXDClass);
	    				}
					}
		    	else 
		    	    modelManager.setCurrentXDClass(owningXDClass);
				 }
			 }
			 else if(currentScreen==1)
			 {
  	   	  // Find screen: the browse target is the form's query class for INTERNAL item or
  	   	  // REFERENCE configs, and the supplemental info class for all others.
  	   	  XDClass browseXDClass = null;
	  	    if((CommonUtils.isItemContentType(config.getContentType()) && config.getSourceType().equals("INTERNAL")) || config.getSourceType().equals(DiscoveryConstants.REFERENCE))
	  		    browseXDClass = xdForm.getQueryXDClass();
	  		  else
	  				browseXDClass = (modelManager.getDiscoveryClasses()).getXDClass( modelManager.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");
	  		  
					String browseClassDBName = browseXDClass.getDBName();

					// The browse class moves only when the current class is neither the target nor
					// below it. If the starting class is a strict subclass of the target, the
					// starting class is used instead.
					if(!currClassDBName.equals(browseClassDBName) && !currXDClass.isSubclassOf(browseXDClass))
					{
					   if(!browseClassDBName.equals(startingClassDBName) && startingXDClass.isSubclassOf(browseXDClass))
					     browseXDClass = startingXDClass;
					   setCurrentBrowseClass(modelManager,browseXDClass,currentScreen);
					 }
			 }
    }
		else
		   return null;
    return xdForm;
	}

  /**
   * Returns a list of String[] pairs {configName, configLabel}, not Configuration objects. With
   * smart configs present, the list holds the configs whose content type equals contentType
   * exactly and may be empty. Without any, it holds a single pair for the CONFIG_SMART_SEARCH form
   * on the current class, or null is returned when that form is absent.
   */
  public static ArrayList getSmartConfigs(ModelManager mm, String contentType	) throws XDException, DiscoveryException
	{
  	ArrayList alist;
  	ArrayList configVector;
  	Configuration config;

    DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    configVector = dsc.getSmartConfigs();
    XDClass currXDClass = mm.getCurrentXDClass();
    

    if(configVector != null && configVector.size() > 0)
		{
      alist = new ArrayList();
      for(int ct=0;ct<configVector.size();ct++)
      {
        config = (Configuration) configVector.get(ct);
        if(config.getContentType().equals(contentType) )
        {
        	alist.add(new String[]{config.getConfigName(), config.getConfigLabel()});
        }
      }
      // The Configuration list is replaced by the filtered pairs, so the returned list never mixes
      // the two kinds of element.
      configVector = alist;
    }
    else
    {
  	  Output.write("In CSMExSearchHelper.getSmartConfigs() - Getting current view types for " + currXDClass.getLabel());
      XDForm selectedForm = SearchUtil.getXDFormForViewName(mm,DiscoveryConstants.CONFIG_SMART_SEARCH,false,currXDClass,false,true);
      
      if(selectedForm == null) 
      {
  	    Output.write("In CSMExSearchHelper.getSmartConfigs() - Did not find smart search config");
  	    return null;
      }
      configVector = new ArrayList();
      configVector.add(new String[]{selectedForm.getName(),selectedForm.getLabel()});
    }//end else
		return configVector;
	}

  public static SearchPreference getSearchPreference(PageRequest request, ModelManager modelManager)
	throws XDException, DiscoveryException
	{
		SearchPreference 	_searchPref = null;
		
		// The screen number alone chooses the builder; a number other than 0, 1 or 2 returns null.
		int currentScreen = getScreenNumber(request);
	  
	  Output.write("CSMExSearchHelper.getSearchPreference() :  Current Screen ID : " + currentScreen );

		modelManager.getSearchResultsData();
		// 2 is passed as previousScreen, so neither the find nor the home branch in
		// getResultsSearchPreference runs. The stored results preference, or a new one, is then
		// used.
		if(currentScreen == 2)
		{
		  Output.write("In CSMExSearchHelper.getSearchPreference() - Calling getResultsSearchPreference");
	    _searchPref = getResultsSearchPreference(modelManager, currentScreen);
		}
		else if(currentScreen == 0)
		{
		  Output.write("In CSMExSearchHelper.getSearchPreference() - Calling getHomeSearchPreference");
			_searchPref = getHomeSearchPreference(modelManager);
		}
    else if(currentScreen == 1)
		{
	    Output.write("In CSMExSearchHelper.getSearchPreference() - Calling getFindSearchPreference");
		  _searchPref = getFindSearchPreference(modelManager);
	  }
		
		return _searchPref;
	}

  public static SearchPreference getResultsSearchPreference(ModelManager modelManager, int previousScreen) throws XDException, DiscoveryException
	{
	   SearchPreference 	spref, findPref;
	   //get the spref according to the previous screen
	   //depending on whether home or find page; use the search pref to run the request
	   Output.write("\ncurrent screen is results");
	   SearchResultsData srData = modelManager.getSearchResultsData();
	   // The stored results preference is the starting point; the find or home branches below may
	   // replace it with a copy.
	   spref = srData.getResultsPageSearchPref();
	   DiscoverySystemConfig dsc;
	   String objId=null;
	   if(previousScreen == 1)
	   {
	  	 Output.write("In CSMExSearchHelper.getResultsSearchPreference() - Previous screen is find");
		 findPref = srData.getFindPageSearchPref();
		 if(findPref!=null){
		 	findPref.print("In CSMExSearchHelper.getResultsSearchPreference() - Inside getResults findPagesearchpref is not null");
			 // A new SearchPreference is built from the find preference instead of reusing that
			 // object.
			 spref = new SearchPreference(findPref);
		 }
	   } 
	   else if(previousScreen == 0)
	   {
	   	 Output.write("In CSMExSearchHelper.getResultsSearchPreference() - Previous screen is home");
	  	 SearchPreference homePref = srData.getHomePageSearchPref();
	  	 if(homePref!=null)
	  		 spref = new SearchPreference(homePref);
	 	 dsc = modelManager.getDiscoverySystemConfigurations();
	 	 if(spref.getIsAdvanced()){
	 		objId = spref.getAdvFormId();
		    if(objId!=null) {
		    	Configuration config = dsc.getConfigurationForOBJ_ID(objId);
		    	// For an advanced home search whose config is an INTERNAL item config or a
		    	// REFERENCE config, the config name becomes the selected config name. It is set on
		    	// both this preference and any old search preference.
		    	if((config!=null)&&((CommonUtils.isItemContentType(config.getContentType())&&config.getSourceType().equals("INTERNAL"))||config.getSourceType().equals(DiscoveryConstants.REFERENCE))){
		    		spref.setSelectedConfigName(config.getConfigName());
		    		if(srData.getOldSearchPreference()!=null)
		    			srData.getOldSearchPreference().setSelectedConfigName(config.getConfigName());
		    	}
		    }
	 	 }
		else
			objId= spref.getSimpleFormId();
	   }
	  // The result is never null, even when no stored or copied preference exists.
	  if(spref == null) spref = new SearchPreference();
	  
	  // The order matters: a disabled advanced search first forces simple mode, then disabled
	  // smart search forces advanced mode. With both disabled, advanced wins because it is applied
	  // last. The home and find builders use the same order.
	  if(!DiscoveryConstants.ENABLE_ADVANCED_SEARCH)
		  spref.setIsAdvanced(false);
		if(!modelManager.getSearchResultsData().isSmartSearchEnabled())
	 		spref.setIsAdvanced(true);

		Output.write("In CSMExSearchHelper.getResultsSearchPreference() -  setting results spref");
	   // The preference is stored before it is returned, so later results-screen calls start from
	   // it.
	   srData.setResultsPageSearchPref(spref);
		
	   return srData.getResultsPageSearchPref();
	}

	public static SearchPreference getHomeSearchPreference(ModelManager modelManager)
	throws DiscoveryException
	{
		SearchResultsData srData = modelManager.getSearchResultsData();

    // The stored home preference is reused across requests; a new one is built from
    // personalization only when none is stored.
    SearchPreference 	homePageSearchPref = srData.getHomePageSearchPref();

    //Get the HomePageSearchPref from modelManager
    //if that is available use that, if not create a new one from the personalization, and keep it
	  if(homePageSearchPref != null){
      Output.write("In CSMExSearchHelper.getHomeSearchPreference() - = " + homePageSearchPref +
																" isAdvanced = " + homePageSearchPref.getIsAdvanced()   );
	  }
		
	  Personalize pers = modelManager.getPersonalize(); 

	  if(homePageSearchPref == null)
    {
      homePageSearchPref = new SearchPreference();
      if(pers!= null)
      {
				homePageSearchPref.setIsAdvanced(pers.getShowAdvSearchExpInHomePage());
	      Output.write("In CSMExSearchHelper.getHomeSearchPreference() - Setting homePageSearchPref isadvanced as " + homePageSearchPref.getIsAdvanced() );
	      homePageSearchPref.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
      }
	    }
		else if((pers!= null)&&(homePageSearchPref.getPersonalizeFlag()!=pers.getToggleSaveBtnStatus()))
		{
      homePageSearchPref.setIsAdvanced(pers.getShowAdvSearchExpInHomePage());
      Output.write("In CSMExSearchHelper.getHomeSearchPreference() - Setting homePageSearchPref isadvanced as " + homePageSearchPref.getIsAdvanced() );
	  	homePageSearchPref.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
			homePageSearchPref.clearHtmlString();
		}
    // Same override order as on the results screen: disabled smart search overrides a disabled
    // advanced search.
    if(!DiscoveryConstants.ENABLE_ADVANCED_SEARCH)
	    homePageSearchPref.setIsAdvanced(false);
    if(!modelManager.getSearchResultsData().isSmartSearchEnabled())
       homePageSearchPref.setIsAdvanced(true);

    // The preference is stored even when unchanged, so the next call finds it.
    srData.setHomePageSearchPref(homePageSearchPref);
    return homePageSearchPref;
  }

  public static SearchPreference getFindSearchPreference(ModelManager modelManager)
  throws DiscoveryException
  { 
  	SearchResultsData srData = modelManager.getSearchResultsData();
    
  	// Same reuse-or-rebuild pattern as the home preference, but it reads the find-page
  	// personalization setting.
  	SearchPreference 	findPageSearchPref = srData.getFindPageSearchPref();
  	if(findPageSearchPref != null)
  	{
  		  findPageSearchPref.print("**************DEBUG*********** START");
    }
  	Output.write("In CSMExSearchHelper.getFindSearchPreference() - FindPageSearchPref from modelManager = " + findPageSearchPref);
  	Personalize pers  = modelManager.getPersonalize();
  	
  	if(findPageSearchPref == null)
    {
  	  Output.write("In CSMExSearchHelper.getFindSearchPreference() - Find Search Preference is null, creating new");
  	  findPageSearchPref = new SearchPreference();
  	  
  	  if(pers != null)
  	  {

  	    // With smart search disabled, a new find preference is advanced regardless of
  	    // personalization.
  	    if(modelManager.getSearchResultsData().isSmartSearchEnabled())
					findPageSearchPref.setIsAdvanced(pers.getShowAdvSearchExpInFindPage());
				else
				  findPageSearchPref.setIsAdvanced(true);

				findPageSearchPref.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
  		}

  	}
    else if((pers!= null)&&(findPageSearchPref.getPersonalizeFlag()!=pers.getToggleSaveBtnStatus()))
  	{
  	
  	  // A changed toggle-save status means personalization changed: the advanced flag is refreshed
  	  // and the cached HTML string cleared, just as on the home page.
  	  if(modelManager.getSearchResultsData().isSmartSearchEnabled())
			  findPageSearchPref.setIsAdvanced(pers.getShowAdvSearchExpInFindPage());
			else
				findPageSearchPref.setIsAdvanced(true);
			
  	 	Output.write("In CSMExSearchHelper.getFindSearchPreference() - findPageSearchPref.setIsAdvanced to " + findPageSearchPref.getIsAdvanced());
			Output.write("In CSMExSearchHelper.getFindSearchPreference() - findPageSearchPref.getPersonalizeFlag() = " + findPageSearchPref.getPersonalizeFlag());
			Output.write("In CSMExSearchHelper.getFindSearchPreference() - pers.getToggleSaveBtnStatus() = " + pers.getToggleSaveBtnStatus());
			findPageSearchPref.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
			findPageSearchPref.clearHtmlString();
  	  	
  	}

	// The same final overrides as the other builders; advanced is applied last, so it wins when
	// both features are off.
	if(!DiscoveryConstants.ENABLE_ADVANCED_SEARCH)
		 findPageSearchPref.setIsAdvanced(false);
	if(!modelManager.getSearchResultsData().isSmartSearchEnabled())
       findPageSearchPref.setIsAdvanced(true);

    Output.write("In CSMExSearchHelper.getFindSearchPreference() - searchheader setting findpagesearchpref to");
    // The preference is stored before returning, so getStartingClassForCurrentContentType and the
    // results screen can read it later.
    srData.setFindPageSearchPref(findPageSearchPref);
	  if(findPageSearchPref != null)
			findPageSearchPref.print("**************DEBUG*********** END");

	  return findPageSearchPref;
  }

  public static XDForm getFindAdvancedSearchForm(ModelManager mm, SearchPreference spref, int currentScreen) throws Exception
	{
	  XDForm 					xdForm = null;
	  XDClass 				currXDClass = mm.getCurrentXDClass();
    
	  Output.write( "CSMExSearchHelper.getFindAdvancedSearchForm() : currXDclass = " + (currXDClass == null ? null : currXDClass.getLabel()));
	    // A null current class, or a folder class while smart search is enabled, gives no form.
	    if(currXDClass == null||(currXDClass.getType() == XDClassTypeENC.FOLDER && DiscoveryConstants.ENABLE_SMART_SEARCH))
    		return null;
    // A folder class when smart search is disabled also gives null, so every folder class ends
    // with no advanced form.
    if(currXDClass.getType() == XDClassTypeENC.FOLDER)
		{
    	  if(DiscoveryConstants.DEBUG) Output.write("CSMExSearchHelper.getFindAdvancedSearchForm() : current class is a folder class, setting SEARCH_DISABLED as true");
    	  return null;
		}
 			xdForm = getFindOrResultAdvSearchForm(mm,spref,currentScreen);	  
	    return xdForm;
  }

  /**
   * Returns the form for advanced search.
	 */
	 protected static XDForm getFindOrResultAdvSearchForm(ModelManager mm, SearchPreference spref, int currentScreen) throws Exception
	  {
	    XDClass 				currXDClass;
	    XDClass 				queryXDClass;
	    DiscoverySystemConfig   dsc;
	    Configuration   		config;
	    XDForm 					xdForm = null;
	    String   				contentType, sourceType;    
			XDClass					startingXDClass;
			String					startingClassDBName;

			// false asks SearchUtil for the advanced-search configuration rather than the smart
			// one.
			config = SearchUtil.getConfiguration(mm,false,spref);
			Output.write("In CSMExSearchHelper.getFindOrResultAdvSearchForm() - config :" + config);
			
			currXDClass = mm.getCurrentXDClass();
		  
		  /**
			 * if there is no config, fall back to the form for internal items
			 */
		  if(config==null)	return getXDFormForInternalItems(mm, spref);
			 // Configured path: the config's form comes from DiscoverySystemConfig; without a
			 // form, null is returned before any class change.
			 dsc = mm.getDiscoverySystemConfigurations();
			 xdForm = dsc.getXDForm(config.getStringObjID(), true);
		
			 if(xdForm==null) return null;
			 
			 // The config id is stored only when the preference has no advanced form id yet.
			 if(spref!=null && spref.getAdvFormId()==null)
	   			spref.setAdvFormId(config.getStringObjID());

			
	 		 queryXDClass = xdForm.getQueryXDClass();
	     String queryClassDBName = queryXDClass.getDBName();
	     Output.write( "In CSMExSearchHelper.getFindOrResultAdvSearchForm() -, curXDClass = " + currXDClass.getLabel() + " query class = " + queryXDClass.getLabel());
	     
	     // True when the current class is the form's query class (same DB name) or a subclass of
	     // it.
	     boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);
	     	
	     contentType = config.getContentType();
    	 sourceType = config.getSourceType();
    	 
    	startingXDClass = mm.getStartingXDClass();
			startingClassDBName = startingXDClass.getDBName();
			 
    	 // INTERNAL item or REFERENCE config: when the current class is inside the query class,
    	 // the form is replaced by the one chosen from the preference's config name. Otherwise the
    	 // selected config name is cleared and the query class becomes current. If the starting
    	 // class is a strict subclass of the query class, the starting class becomes current
    	 // instead. The config's own form is then returned.
    	 if((sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(contentType)) || sourceType.equals(DiscoveryConstants.REFERENCE))
    	 {
    	 	/**
    	 	 * current class within the query class -> get the form for internal items
    	 	 * else
    	 	 * make the query class (or the starting class, if it is a subclass of it) current
    	 	 */
    	 	 	
    	 	 if(isSubClass)
				 {
					xdForm = getXDFormForInternalItems(mm,spref);
				 }
    	 	 else
			 {
				 spref.clearSelectedConfigName();
				 if((!queryClassDBName.equals(startingClassDBName))&&(startingXDClass.isSubclassOf(queryXDClass)))
				 {
					queryXDClass=startingXDClass;
				 }
				 setCurrentBrowseClass(mm,queryXDClass, currentScreen);
			 }
		}
		else
		{
		  // Every other config moves to the supplemental info class, unless the current class is
		  // already that class or below it. The config's form is returned unchanged.
		  XDClass itemClass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");
		  if(!currXDClass.getDBName().equals(itemClass.getDBName()) && !currXDClass.isSubclassOf(itemClass))
					setCurrentBrowseClass( mm, itemClass,currentScreen );
					
		}
	  return xdForm;
	}

  public static XDForm getXDFormForInternalItems(ModelManager mm, SearchPreference spref) throws XDException, DiscoveryException
	{
	  XDForm 					xdForm = null;
	  XDClass 				currXDClass;

  
	  // A null preference gives no form.
	  if( spref == null)	return null;
    
    currXDClass = mm.getCurrentXDClass();
    
    
    /*
     * get the viewName for simple and advanced search
     */
		String viewName = null;
		String selConfigName = null;
		
		// The selected name is read from the field for the active mode: the advanced config name
		// or the smart config name.
		if(spref.getIsAdvanced()) {
			selConfigName = spref.getSelectedConfigName();
		} else {
			selConfigName = spref.getSelectedSmartConfigName();
		}
			
	/** 
		 * advanced search without a selected config uses the config of the advanced form
		 */
		if(spref.getIsAdvanced())
		{
			
		  // With no advanced config name selected, the config name of the advanced form id is
		  // used. This lookup happens only when DiscoverySystemConfig exists and is available.
		  if(selConfigName == null || selConfigName.equals(""))
			{
			  String configObjID = spref.getAdvFormId();

			  Configuration tempConfig = null;
			  DiscoverySystemConfig discSysConfig = mm.getDiscoverySystemConfigurations();
			  if(discSysConfig != null && discSysConfig.isAvailable()) {
			    if(configObjID != null && !configObjID.equals(""))
					   tempConfig = discSysConfig.getConfigurationForOBJ_ID(configObjID);
				}
				if(tempConfig != null)
					viewName = tempConfig.getConfigName();
			  
			}
		}
		// A non-empty selected name always takes priority over the name taken from the advanced
		// form id.
		if(selConfigName != null && !selConfigName.equals(""))
			viewName= selConfigName;

		
    /**
		 * gets the form which has been selected by the user in the config combo box
		 **/
     xdForm = SearchUtil.getXDFormForViewName(mm,viewName, spref.getIsAdvanced(),currXDClass,true,false);

		// SearchUtil found no form for the view name on the current class.
		if(xdForm == null)
		{
		  if(DiscoveryConstants.DEBUG)
			    Output.write("In CSMExSearchHelper.getXDFormForInternalItems() - xdForm is null; could not find any configs; setting SEARCH_DISABLED as true");
		  return null;
		}

	  return xdForm;
	}

  /**
   * Returns the unique identification string of the property that marks content type. It uses the
   * item lookup for item or reference-item content and the company lookup for company content; any
   * other content type gives null. Reference-company content falls into the else branch and gives
   * null.
   */
  public static String getCriteriaPropIdentificationString(ModelManager modelManager)
	{
	  String identString = null;

	  try
	  {
          XDFormProperty fprop = null;
          String cntType = modelManager.getContentType();     

          Output.write("CSMExSearchHelper.getCriteriaPropIdentificationString() : contentType: " + cntType );
          if( CommonUtils.isItemContentType(cntType) || CommonUtils.isReferenceItemsContentType(cntType) ) {
                  Output.write("CSMExSearchHelper.getCriteriaPropIdentificationString() :isItemContentType :true" );
                
                  fprop = getItemContentTypeCriteriaProp(modelManager, cntType);
          } else if( CommonUtils.isCompanyContentType(cntType) ) {
                  Output.write("CSMExSearchHelper.getCriteriaPropIdentificationString() :isCompanyContentType :true" );
              fprop = getCompanyContentTypeCriteriaProp(modelManager, cntType);
          } else {

                  Output.write("CSMExSearchHelper.getCriteriaPropIdentificationString() : contentType is neither Item nor Company:" + cntType  );

          }

          // Null when no property was found for the content type.
          if(null == fprop) return null;

          identString = fprop.getUniqueIdentificationString();
     }
	  catch(Exception e)
	  {
      // Any exception is logged and swallowed, and the method returns null because identString is
      // assigned only after a property is found.
      Output.write("CSMExSearchHelper.getCriteriaPropIdentificationString() :Unable to find Content Type Property Unique Identification String", 3);
      e.printStackTrace();
	  }
	  return identString;
	}


  /**
   * Picks a base class alias for the item content type, then searches the helper form of the
   * current result's search form for a CSM_PROP_ITEM_TYPE property based on that class. Every
   * failure, thrown exceptions included, is logged and gives null.
   */
  public static XDFormProperty getItemContentTypeCriteriaProp(ModelManager modelManager, String contentType)
	{
    XDFormProperty fprop = null;
		try
		{
			// get the content type - ie mil, mfg, etc
			String cntType = CommonFunc.getItemType(contentType);
			// A null item type from CommonFunc means the content type is not one of the recognized
			// item types.
			if(cntType == null)
			{
				 Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() :ERROR: Unable to set the Item Type Criteria for contentType :" + contentType , 3);
		     return null;
			}
			
			/**
		   * get the base classes for the contentTypes
		   */
			contentType = contentType.intern();

			String classAlias = null;  
			// Each alias covers a plain and a with-spec content type, except commercial and
			// military, which map alone. An unmatched type returns null.
			if(contentType == DiscoveryConstants.MANUFACTURER_ITEM || contentType ==  DiscoveryConstants.MANU_ITEM_WITH_SPEC)
			{
				classAlias = "CSM_CLASS_MI";
			}
			else if(contentType == DiscoveryConstants.SUPPLIER_ITEM || contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC)
			{
				classAlias = "CSM_CLASS_SI";
			}
			else if(contentType == DiscoveryConstants.INTERNAL_ITEM || contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC)
			{
				classAlias = "CSM_CLASS_II";
			}
			else if(contentType == DiscoveryConstants.COMMERCIAL)
			{
				 classAlias = "CSM_CLASS_VIP";
			}
			else if(contentType == DiscoveryConstants.MILITARY)
			{
				 classAlias = "CSM_CLASS_MIL";
			}
			else {
				
				Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() :ContentType matched NONE classAlias:" + classAlias + " cntType:" + cntType , 3);
				return null;
			}	

			/** 
			 * get the xdform and look for the item type property  
			 */
			SearchResultsData srData = modelManager.getSearchResultsData();
			// Needs a current result in SearchResultsData. If it is missing, the call chain throws
			// and the catch below returns null.
			ItemResult currResultObj = srData.getResult();
			SearchForm srchForm = currResultObj.getSearchForm();
			XDForm xdForm = srchForm.getXDForm().getHelperXDForm();
			
			// The item type found above is passed as value and is used only in log messages.
			fprop = getItemContentTypeCriteriaProp(xdForm , "CSM_PROP_ITEM_TYPE", modelManager, classAlias, cntType );
			if(fprop == null)
			{
				 Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : did not find form property " , 3);
				  return null;
			}
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : label of form property = " + fprop.getLabel() );
			 
		}
		catch(Exception ex)
		{
			// Any exception lands here, and fprop is still null because it is assigned only after
			// all lookups succeed.
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() :Unable to set the Item Type Criteria.. Pls ensure that the search configuration has a hidden Item Type property matching the contentType", 3);
			ex.printStackTrace();
		}
		return fprop;
	}
  
  /**
   * Gets every property with this identifier on the form and returns the first, in array order,
   * whose base class has the same name as the alias class or the generic CSM_CLASS_ITEM class. For
   * example, properties based on [X, MI-class] with alias CSM_CLASS_MI give the second one.
   */
  protected static XDFormProperty getItemContentTypeCriteriaProp(XDForm xdForm, String identifier, ModelManager mm, String baseClassAlias,  String value ) throws Exception
  {
	  XDFormProperty fProp[] = null;
	  HrefCollection hcol;
	  hcol = mm.getHrefCollection();
	  fProp = hcol.getXDFormProperties(xdForm, identifier);
	  Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : Base class qualifier: " + baseClassAlias);

    // No property with this identifier means there is nothing to match.
    if(fProp == null || fProp.length == 0)
	  {
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : fProp is null.. returning");
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : identifier :" + identifier + 
						 " baseClassAlias,:" + baseClassAlias +
						 " value:" + value );			 
			return null; 
	  }									  
																											  
	  Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : no of Item Type found is:" + fProp.length );
	  DiscoveryClasses dscCls;
	  dscCls = mm.getDiscoveryClasses();
	  XDClass xdcls, baseXDcls;
	  xdcls = dscCls.getXDClass(mm.getConnection(),baseClassAlias);
	  // Besides the alias class, a property based on the generic item class also counts as a
	  // match.
	  baseXDcls = dscCls.getXDClass(mm.getConnection(),"CSM_CLASS_ITEM");
		 
			String xdclsName = null;                                                  
			if(xdcls != null)
			{
			xdclsName = xdcls.getName();
	  }                                                                    
																											 
																											 
	   // An alias that does not resolve to a class gives null without checking any property.
	   if(xdclsName != null)
	   {
	       for(int ct=0;ct<fProp.length;ct++)                                     
      	 {                                                                      
              	   if(fProp[ct].getBaseXDClass().getName().equals(xdclsName)||fProp[ct].getBaseXDClass().getName().equals(baseXDcls.getName()))          
                	  {
			    Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : found item type criteria for the property :" + fProp[ct].getLabel());
			    return fProp[ct];                                               
			}                                                               
			 else
			 {                                                      
			                 Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : property :" + fProp[ct].getLabel() + " cls name:" + fProp[ct].getBaseXDClass().getName());
			 }                                                               
		 }                                                                      
	}                                                                              
	else                                                                           
	{                                                                              
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : identifier :" + identifier +                 
					 " baseClassAlias,:" + baseClassAlias +                           
					 " value:" + value );                                             
			Output.write("CSMExSearchHelper.getItemContentTypeCriteriaProp() : xdclsName is null .... fProp:" + fProp + 
						" xdclsName:" +xdclsName);

	}                                                                              
	return null;                                 
  }



  /**
   * Maps a company content type to one of three identifiers and looks up that single property on
   * the current result's helper form. Null content, ALL_COMPANY, an unmatched type, a missing
   * property or any exception gives null.
   */
  public static XDFormProperty getCompanyContentTypeCriteriaProp(ModelManager modelManager, String contentType)
	{
		XDFormProperty fprop = null;

		try
		{
			// get the content type - ie mfg, supp,int
			if(contentType == null)
		  {
		    Output.write("CSMExSearchHelper.getCompanyContentTypeCriteriaProp() :ERROR: Unable to set the Company Type Criteria for contentType :" + contentType , 3);
		    return null;
			}
			
			// Interned so the == tests below match interned constants such as string literals.
			contentType = contentType.intern();

			if(contentType == DiscoveryConstants.ALL_COMPANY)
				 return null;

			String identifier = null;

			if(contentType == DiscoveryConstants.MANUFACTURER_COMPANY)
			{
				 identifier = "CSM_IS_MANUFACTURER_IDENTIFIER";
			}
			else if(contentType == DiscoveryConstants.SUPPLIER_COMPANY)
			{
				 identifier = "CSM_IS_SUPPLIER_IDENTIFIER";
			}
			else if(contentType == DiscoveryConstants.INTERNAL_COMPANY)
			{
				 identifier = "CSM_IS_INTERNAL_IDENTIFIER";
			}
			
			// None of the three company types matched.
			if(null == identifier)
			{
				Output.write("CSMExSearchHelper.getCompanyContentTypeCriteriaProp() :Company ContentType:" + contentType + " did not match any company contentType" , 3);
		    return null;
			}
			/**
       * get the form and get the property check box
       */
			SearchResultsData srData = modelManager.getSearchResultsData();
			ItemResult currResultObj = srData.getResult();
			SearchForm srchForm = currResultObj.getSearchForm();
			XDForm xdForm = srchForm.getXDForm().getHelperXDForm();

			HrefCollection hrfCollection;
			hrfCollection = modelManager.getHrefCollection();

			/**
		   * get the formproperty using the below API
		   */
			fprop = hrfCollection.getXDFormProperty(xdForm, identifier);
			
			if(fprop == null)
			{
				Output.write("CSMExSearchHelper.getCompanyContentTypeCriteriaProp() : identifier not found" + identifier , 3);
				return null;
			}
			
			Output.write("CSMExSearchHelper.getCompanyContentTypeCriteriaProp() : label = " + fprop.getLabel() );

		}
		catch(Exception ex)
		{
			// The message names a set method, but this is the catch for this lookup; fprop is null
			// unless the property was found before the exception.
			Output.write("CSMExSearchHelper.setCompanyContentTypeCriteria() :ERROR: Unable to set the Company Type Criteria for the contentType" + contentType , 3);
			ex.printStackTrace();
		}
		return fprop;

	}
  
  /**
   * Return the ArrayList containing values for Search For combo box
   * The ArrayList holds com.i2.srm.ui.csm.common.DropDownItem objects
   * the item is used to represent the available contentTypes which need to be shown 
   * @param searchType - ITEM or COMPANY 
   * @param isSimple - is SmartSearch or Advanced Search
   */
  public static ArrayList getSearchTypeList(ModelManager mm, LocaleBuiltin i2Locale, String searchType, boolean isSimple, String currFormId) throws Exception
	{
	  // Starts from the cached configuration list for the mode; it returns null when there are no
	  // configs or searchType is null.
	  ArrayList forSearchList = buildSearchForList(mm, isSimple);
	  ArrayList alist;
	  String contentTypeName;
	  String configValue;
  	  boolean isSelected = false;
  	  String currCFGName = null;

		if(forSearchList != null && searchType != null)
		{
			alist = new ArrayList();
	  	Configuration configuration= null;
				
	  	if( DiscoveryConstants.DEBUG) CommonFunc.debug("Current formId = " + currFormId);
				
				// The content type of the current form's config is used below, so an entry with
				// that content type is selected even when its own id differs.
				if(currFormId != null)
				{
					DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
					Configuration cfg = dsc.getConfigurationForOBJ_ID(currFormId);
					if(cfg != null)
					   currCFGName = cfg.getContentType();
				}
				
				// ITEM keeps item and reference-item configs, and COMPANY keeps company and
				// reference-company configs. Any other searchType keeps every config.
				for(int i=0;i<forSearchList.size();i++)
	      {
	      	configuration  = (Configuration) forSearchList.get(i);
	     	configValue = configuration.getStringObjID();
	     	
		         	if(searchType.equals("ITEM") && !CommonUtils.isItemContentType(configuration.getContentType()) && !CommonUtils.isReferenceItemsContentType(configuration.getContentType())) continue;
			         	if(searchType.equals("COMPANY") && !CommonUtils.isCompanyContentType(configuration.getContentType()) && !CommonUtils.isReferenceCompanyContentType(configuration.getContentType())) continue;
	                
	        		 				contentTypeName =	configuration.getContentAlias(i2Locale);
		    		
	                  	if(DiscoveryConstants.DEBUG) CommonFunc.debug("configValue = " + configValue);
			       
                              // An entry is selected when its id equals currFormId or its content
                              // type equals the current config's content type. For example,
                              // currFormId 7 with content type T selects both id 7 and any entry
                              // of type T.
                              if((configValue != null && configValue.equals(currFormId)) || (currCFGName!=null && currCFGName.equals(configuration.getContentType())))
				           isSelected = true;
				      else isSelected = false;
	                  
	                  	if(DiscoveryConstants.DEBUG) CommonFunc.debug("\nAdding contentTypeName = " + contentTypeName + " objId = " + configValue);
	                    // A config without an id still appears, with an empty value and never
	                    // selected.
	                    if(configValue != null) {
	                        if(isSelected)
	                            alist.add(new DropDownItem(contentTypeName,configValue,true));
			      		else 
			      			alist.add(new DropDownItem(contentTypeName,configValue,false));
	                    }	
	                  	else 
	                  		alist.add(new DropDownItem(contentTypeName,"",false));
	       }
			  // The returned list holds DropDownItem objects, not the cached Configuration list.
			  forSearchList = alist;
		}
		  else forSearchList = null;
		  return forSearchList;
		
  }

  /**
   * builds the arraylist of configurations for the Search For combo box
   * These are put into the search results data after being created first time.
   * @param isSimple
   */
	
  public static ArrayList buildSearchForList(ModelManager mm, boolean isSimple)
			  {
	  ArrayList configVector = null;
	  ArrayList forSearchList;
	  DiscoverySystemConfig  dsc;
		
		// Keyword (simple) and parametric (advanced) lists are cached separately; a cached list is
		// returned as is, even if configurations changed since.
		if(isSimple) forSearchList = mm.getSearchResultsData().getSearchForDropDownForKeywordSearch();
		else forSearchList = mm.getSearchResultsData().getSearchForDropDownForParametericSearch();
		
		if(forSearchList != null) return forSearchList;
		
	  dsc = mm.getDiscoverySystemConfigurations();
	  if(isSimple)
            configVector = dsc.getSmartConfigs();
    else configVector = dsc.getAdvanceConfigs();
			
	  if(configVector != null && configVector.size() > 0)
	  {
		forSearchList = new ArrayList();
		Configuration configuration =null;
		// Builds the list in the order of SEARCHFOR_ITEMS_ORDER, taking only the first config of
		// each content type. Configs whose type is not listed are dropped. For example, order [A,
		// B] with configs [B1, A1, A2] gives [A1, B1].
		for(int ct=0;ct<DiscoveryConstants.SEARCHFOR_ITEMS_ORDER.length;ct++)
	  	{
			String orgContentType = DiscoveryConstants.SEARCHFOR_ITEMS_ORDER[ct];
	  	for(int i=0;i<configVector.size();i++)
			     {
			   configuration  = (Configuration) configVector.get(i);
			   if(orgContentType.equals(configuration.getContentType())){
			   	forSearchList.add(configuration);
			   	break;
			   }
		}
	}
			// Only a built list is cached; with no configs, null is returned and nothing is
			// cached, so the next call tries again.
			if(isSimple)
		  		 mm.getSearchResultsData().setSearchForDropDownForKeywordSearch(forSearchList);
			else mm.getSearchResultsData().setSearchForDropDownForParametericSearch(forSearchList);
	  }
	  else forSearchList = null;
	  
	  return forSearchList;
  }
  
  /**
   * Return the starting class for the current find page search preference
   */
	
  public static XDClass getStartingClassForCurrentContentType(ModelManager modelManager) throws Exception
  {
	XDClass xdClass = null;
    // Uses the find-page preference saved by getFindSearchPreference, so that method must have run
    // first.
    SearchPreference spref = modelManager.getSearchResultsData().getFindPageSearchPref();
	
    DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
		Configuration config = null;
				
    // The active mode picks which stored form id finds the configuration.
    if(spref.getIsAdvanced())
			config = dsc.getConfigurationForOBJ_ID(spref.getAdvFormId());      
    else
			config = dsc.getConfigurationForOBJ_ID(spref.getSimpleFormId());
		
    XDConnection           conn = modelManager.getConnection();
		String ownerClassLabel = config.getOwnerClassLabel();
		// The owner class label is looked up by name on the connection; no label gives null.
		if(ownerClassLabel!= null)
			xdClass  = conn.getXDClassByName(ownerClassLabel);
	
    Output.write("In CSMExSearchHelper.getStartingClassForCurrentContentType() Owner Class  : " + ownerClassLabel);
    return xdClass;
  }

  /**
   * Moves the cached result search form to currentXDClass when that class does not own it. It
   * loads the RESULT form of the same name from the current class and wraps it in a new
   * SearchForm.
   */
  public static void setConfigurationAtCurrentClass(ModelManager modelManager, XDClass currentXDClass) throws Exception
  {
	
	Output.write("In CSMExSearchHelper->setConfigurationAtCurrentClass()");
	XDConnection xdConn = modelManager.getConnection();
  
	XDFormOptions formOptions = xdConn.getXDFormOptions();
	// Related pointers are switched to auto-generate on the options object from the connection
	// before any form is loaded with it.
	formOptions.setAutoGenerateRelatedPointer(true);
	XDForm xdForm = modelManager.getSearchResultsData().getSearchForm().getXDForm();
	XDClass	owningXDClass  = xdForm.getOwningXDClass();
	String owningClassDBName = owningXDClass.getDBName();
	String currClassDBName = currentXDClass.getDBName();
	
	Output.write("In CSMExSearchHelper->setConfigurationAtCurrentClass()- currentClass::owingClass of CachedXDForm->" + currClassDBName + "::" + owningClassDBName);
	// Nothing is changed when the current class already owns the cached form.
	if(!currClassDBName.equals(owningClassDBName))
	{
	  /**
	   * find the result form of the same name on the current class
	   */
	  XDFormDescriptor []viewTypes = currentXDClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
	  String viewName = null;
	  XDFormDescriptor queryClsFormDescriptor = null;
	  String currentFormName = xdForm.getName();
	  int x;
	  // The first RESULT descriptor whose name equals the cached form's name is loaded for the
	  // current class with the options above.
	  for(x=0;x<viewTypes.length;x++){
    		viewName = viewTypes[x].getName();
			if(currentFormName.equals(viewName))
			   {
				   queryClsFormDescriptor = viewTypes[x];
				   xdForm = currentXDClass.getXDForm(queryClsFormDescriptor, true, formOptions); 
				   break;
			   }
		}
	  // If no descriptor matched, xdForm is still the old cached form, so a new SearchForm
	  // wrapping that same form is installed.
	  if(xdForm!=null){	 
		SearchForm	   srchForm = new SearchForm( xdForm, modelManager );
		modelManager.getSearchResultsData().setSearchForm(srchForm);
		Output.write("In CSMExSearchHelper->setConfigurationAtCurrentClass() New XDForm set in SearchForm->" + xdForm);
	  }

  	}
  }

}
