package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 *  Search utility.
 */
public class SearchUtil 
{

    /**
     * Returns the XDForm based on the search type selected.
     * Also sets the current XDClass based on the search type selected.
     * @param app AppLogic instance. 
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any error is found.
     */
    public static XDForm getXDForm(AppLogic app, SearchPreference spref) throws Exception 
    {
    	// Null inputs give no form and leave the page untouched.
    	if (app == null || spref == null)
    		return null;
    	
    	// The previous screen comes from the submitted request and the current one from the page.
    	// Both default to -1, and any pair not matched below returns null.
    	int previousScreen = app.i2Request.Form().getInt("CURRENT_SCREEN", -1);
    	int currentScreen = app.i2Page.getInt("CURRENT_SCREEN", -1);

    	// Screens: 0 = home, 1 = find, 2 = results
    	if (currentScreen == 1
    			|| (currentScreen == 2 && (previousScreen == 1 || previousScreen == 2))) 
    	{
    		// On the results screen the form family follows the screen the user came from: find or
    		// results keeps the find forms, home keeps the home form. Advanced mode takes
    		// precedence over smart search here.
    		if (spref.getIsAdvanced()) {
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Setting setFindAdvancedSearchForm");

    			return getFindAdvancedSearchForm(app, spref);
    		}

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Setting setFindSmartSearchForm");
    		return getFindSmartSearchForm(app, spref, currentScreen);    	
    	}
    	// Home screen, or results reached straight from home.
    	if (currentScreen == 0 || (currentScreen == 2 && previousScreen == 0)) 
    	{
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Setting home search form");
    		return getHomeSearchForm(app, spref);
    	}

    	return null;
    }

    /**
     * Returns the XDForm based on the search type selected, for the Home Screen.
     * Also sets the current XDClass based on the search type selected, for the Home Screen.
     * @param request HttpServletRequest. Standard JEE component.
     * @param mm ModelManager instance. 
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any error is found.
     */
    public static XDForm getHomeSearchForm(HttpServletRequest request, ModelManager mm, SearchPreference spref) throws Exception 
    {
    	boolean isSimple = !spref.getIsAdvanced();

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("Inside getHomeSearchForm isSimple = " + isSimple);

    	// The stored form id for the mode is used, else the default config; a null config gives a
    	// null form.
    	Configuration config = getConfiguration(mm, isSimple, spref);

    	return getHomeXDForm(config, mm, spref);    	
    }

    /**
     * Returns the XDForm based on the search type selected, for the Home Screen.
     * Also sets the current XDClass based on the search type selected, for the Home Screen.
     * @param app AppLogic instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any error is found.
     */
    private static XDForm getHomeSearchForm(AppLogic app, SearchPreference spref) throws Exception 
    {
    	boolean isSimple = !spref.getIsAdvanced();

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("Inside getHomeSearchForm isSimple = " + isSimple);

    	ModelManager mm = (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	Configuration config = getConfiguration(mm, isSimple, spref);

    	// Only this variant flags the page. The public HttpServletRequest variant just returns
    	// null through getHomeXDForm.
    	if (config == null) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("configVector is null or empty, setting SEARCH_DISABLED as true");

    		app.i2Page.set("SEARCH_DISABLED", true);
    		return null;
    	}

    	return getHomeXDForm(config, mm, spref);    	
    }

    /**
     * Gets the XDForm. 
     * Sets the current XDClass based on the search type selected, default search type or restore previously selected type.
     * @param config Configuration instance.
     * @param mm ModelManager instance. 
     * @param spref SearchPreference instance. 
     * @return XDForm the XDForm which will be used to display search criteria on Home Screen.
     * @throws Exception XDException if any XDAPI error is found.
     */
    private static XDForm getHomeXDForm(Configuration config, ModelManager mm, SearchPreference spref) throws Exception 
    {
    	XDForm xdForm = null;

    	if (config == null || mm == null)
    		return null;

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	xdForm = dsc.getXDForm(config.getStringObjID(), true);

    	if (xdForm == null)
    		return null;

    	// The config's id is stored only when the mode has none yet, so the first visit seeds the
    	// preference and later choices persist.
    	if (spref != null) {
    		if (spref.getIsAdvanced()) {
    			if (spref.getAdvFormId() == null)
    				spref.setAdvFormId(config.getStringObjID());
    		}
    		else {
    			if (spref.getSimpleFormId() == null)
    				spref.setSimpleFormId(config.getStringObjID());
    		}
    	}

    	if (config.getSourceType().equals(DiscoveryConstants.REFERENCE) ||(CommonUtils.isItemContentType(config.getContentType()))) {

    		// The current class is set to the form's owner before the scope check below, so it
    		// stays changed even when this method then returns null.
    		mm.setCurrentXDClass(xdForm.getOwningXDClass());
    		XDClass owningXDClass  	= xdForm.getOwningXDClass();
    		XDClass startingXDClass	= mm.getStartingXDClass();

    		// A form owned by the starting class or one of its subclasses is kept as is. When the
    		// starting class is a subclass of the owner, the query is narrowed to the starting
    		// class so results stay within the starting scope. An owner unrelated to the starting
    		// class yields no form.
    		if (owningXDClass.getDBName().equals(startingXDClass.getDBName()) || owningXDClass.isSubclassOf(startingXDClass)) {
    			//ok.
    		} 
    		else if (startingXDClass.isSubclassOf(owningXDClass)) {
    			xdForm.setQueryXDClass(startingXDClass);
    			mm.setCurrentXDClass(startingXDClass);

    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("2XDForm owner = " + owningXDClass.getLabel() + " query = " + xdForm.getQueryXDClass().getLabel());
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("2Setting current XDClass = " + startingXDClass.getLabel());
    		} 
    		else {
    			return null;
    		}
    	}

    	return xdForm;
    }

    /**
     * Gets the XDForm for smart search. 
     * Sets the current XDClass based on the search type selected, default search type or restore previously selected type.
     * @param app AppLogic instance.
     * @param spref SearchPreference instance. 
     * @param currentScreen int Current application screen.
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    private static XDForm getFindSmartSearchForm(AppLogic app, SearchPreference spref, int currentScreen) throws Exception 
    {
    	XDForm xdForm = null;
    	ModelManager mm = (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	Configuration config = getConfiguration(mm, true, spref);

    	XDClass currXDClass = mm.getCurrentXDClass();
    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	xdForm = (config == null) ? null : dsc.getXDForm(config.getStringObjID(), true);

    	// For item content the current class is moved to the form's query class when it is neither
    	// that class nor a subclass, so search and browse target the same class. Folder classes
    	// are left alone here; they are rejected further down.
    	if (xdForm != null && (CommonUtils.isItemContentType(config.getContentType()) || 
    			CommonUtils.isReferenceItemsContentType(config.getContentType()))) {
    		XDClass queryXDClass = xdForm.getQueryXDClass();

    		if (currXDClass.getType() != XDClassTypeENC.FOLDER) {

    			boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);

    			if (!isSubClass) {
    				setCurrentBrowseClass(mm, app.i2Page, queryXDClass);
    				currXDClass = queryXDClass;
    			}
    		}
    	}

    	// For company content, a current class outside the form's query class only moves the
    	// category browse (current and starting class) to the query class and returns at once. The
    	// model's current class is left unchanged, and the selected and stored form ids below are
    	// not consulted.
    	if (xdForm != null && (CommonUtils.isCompanyContentType(config.getContentType()) || CommonUtils.isReferenceCompanyContentType(config.getContentType()))) {
    		XDClass queryXDClass = xdForm.getQueryXDClass();

    		if (currXDClass.getType() != XDClassTypeENC.FOLDER) {
    			boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);
    			if (!isSubClass) {
    				CategoryBrowse categoryBrowse = mm.getCategoryBrowseObj();
    				categoryBrowse.setBrowseCurrentXDClass(queryXDClass);
    				// Both the current and the starting browse class move to the query class.
    				categoryBrowse.setBrowseStartingXDClass(queryXDClass);

    				return xdForm;
    			}
    		}
    	}

    	String objId = null;

    	//User has selected a smart search from SearchTypeDropDown, use that configuration.
    	if (spref.getSelectedSmartConfigName() != null && !(spref.getSelectedSmartConfigName().equals(""))) {
    		if (currXDClass.getType() != XDClassTypeENC.FOLDER) {
    			// A selected smart config is looked up by label among the current class's search
    			// forms. When none is found, the stored simple form id decides instead.
    			String viewName = spref.getSelectedSmartConfigName();
    			xdForm = getXDFormForViewName(mm, viewName, false, currXDClass, true, false);

    			if (xdForm != null) {
    				if (DiscoveryConstants.DEBUG)
    					System.out.println("inside getFindSmartSearchForm:selected xdForm :" + xdForm.getName());
    				return xdForm;
    			}
    		}
    	}
    	objId = spref.getSimpleFormId();

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("getFindSmartSearchForm called for objId = " + objId);

    	// Folder classes get no search form, so search is disabled on the page.
    	if (currXDClass == null || currXDClass.getType() == XDClassTypeENC.FOLDER) {

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("current class is a folder class, setting SEARCH_DISABLED as true");

    		app.i2Page.set("SEARCH_DISABLED", true);
    		return null;
    	}
    	else {
    		ArrayList configVector = dsc.getSmartConfigs();
    		if (configVector != null && configVector.size() > 0) {
    			// Stored form id first, otherwise the first smart config;
    			// getSmartSearchFormForObjId applies the same rule.
    			if (objId != null && !objId.equals("")) {
    				config = dsc.getConfigurationForOBJ_ID(objId);
    			}
    			else {
    				config = (Configuration)configVector.get(0);
    			}

    			xdForm = getSmartSearchFormForObjId(app, configVector, objId, currentScreen, spref);
    			// getSmartSearchFormForObjId may move the current class, so it is read again
    			// before the bottom form check.
    			currXDClass = mm.getCurrentXDClass();
    		}	    
    		else {
    			//No smart search configs. Use default from XDAPI

    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Getting current view types for " + currXDClass.getLabel());

    			// No smart configs at all: fall back to the current class's own search form under
    			// the smart search name.
    			XDForm selectedForm = getXDFormForViewName(mm, DiscoveryConstants.CONFIG_SMART_SEARCH,false, currXDClass, false, true);
    			if (selectedForm == null) {

    				if (DiscoveryConstants.DEBUG)
    					CommonFunc.debug("Did not find smart search config");

    				app.i2Page.set("SEARCH_DISABLED", true);
    				return null;
    			}

    			xdForm = selectedForm;
    		}

    		// The form is shown when the config is neither a reference nor an internal item
    		// config, or when the current class has a bottom form with the form's label. Otherwise
    		// search is disabled. In the fallback branch, config still holds the one chosen at the
    		// top of the method.
    		if ((config != null && !(config.getSourceType().equals(DiscoveryConstants.REFERENCE) || 
    				(CommonUtils.isItemContentType(config.getContentType()) && 
    						config.getSourceType().equals("INTERNAL")))) ||
    						(xdForm != null && CommonFunc.getBottomForm(currXDClass, xdForm.getLabel()) != null)) {

    			if (xdForm != null && DiscoveryConstants.DEBUG)
    				CommonFunc.debug("In searchutil getFindSmartSearchForm = " + xdForm.getLabel() + "form owner = " + xdForm.getOwningXDClass().getLabel() + " query = " + xdForm.getQueryXDClass().getLabel());

    			return xdForm;
    		}
    		else {

    			if (DiscoveryConstants.DEBUG) {
    				CommonFunc.debug("setting SEARCH_DISABLED as true; current form from DSC = " + xdForm);
    				CommonFunc.debug("or getBottomForm is empty for currClass = " + currXDClass.getLabel());
    			}
    			app.i2Page.set("SEARCH_DISABLED", true);

    			return null;
    		}
    	}
    }


    /**
     * Gets the names and labels of the smart search configurations for a content type. 
     * @param mm the ModelManager instance.
     * @param i2Page The PageBuiltin instance.
     * @param i2Locale The LocaleBuiltin instance.
     * @param contentType String The content type.
     * @return ArrayList of name/label pairs.
     * @throws XDException if any XDAPI error is found.
     */
    public static ArrayList getSmartConfigs(ModelManager mm, PageBuiltin i2Page, LocaleBuiltin i2Locale, String contentType)throws XDException, DiscoveryException
    {
    	ArrayList configVector 				= null;
    	Configuration config				= null;

    	DiscoverySystemConfig dsc 			= mm.getDiscoverySystemConfigurations();
    	configVector 						= dsc.getSmartConfigs();

    	XDClass currXDClass					= mm.getCurrentXDClass();

    	if (configVector != null && configVector.size() > 0)
    	{
    		ArrayList alist = new ArrayList();
    		for (int ct = 0; ct < configVector.size(); ct++)
    		{
    			config = (Configuration)configVector.get(ct);
    			// Only configs of the given content type are listed, as {name, label} pairs. When
    			// none match, the result is an empty list, not null.
    			if (config.getContentType().equals(contentType)) 
    			{
    				alist.add(new String[] {config.getConfigName(), config.getConfigLabel()});
    			}
    		}
    		configVector = alist;
    	}	    
    	else 
    	{
    		//No smart search configs. Use default from XDAPI

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Getting current view types for " + currXDClass.getLabel());

    		// Without smart configs, the list holds the single form found by the smart search
    		// name, or is null with search disabled.
    		XDForm selectedForm = getXDFormForViewName(mm, DiscoveryConstants.CONFIG_SMART_SEARCH,false, currXDClass, false, true);
    		if (selectedForm == null) 
    		{

    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Did not find smart search config");

    			i2Page.set("SEARCH_DISABLED", true);
    			return null;
    		}
    		configVector = new ArrayList();
    		configVector.add(new String[] {selectedForm.getName(), selectedForm.getLabel() });
    	}

    	return configVector;
    }


    /**
     * Gets the XDForm for smart search. 
     * @param app AppLogic instance.
     * @param configVector ArrayList
     * @param objId String The objId of selected configuration 
     * @param currentScreen int Current application screen.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    private static XDForm getSmartSearchFormForObjId(AppLogic app, ArrayList configVector, String objId, int currentScreen, SearchPreference spref) throws Exception 
    {

    	if (app == null || configVector == null || configVector.size() <= 0)
    		return null;

    	ModelManager mm = (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	Configuration config = null;

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	// Same selection rule as the caller: stored id, else the first config.
    	if (objId != null && !objId.equals("")) {
    		config = dsc.getConfigurationForOBJ_ID(objId);
    	}
    	else {
    		config = (Configuration)configVector.get(0);
    	}

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("config for objId " + objId + " = " + config.getContentType() + config.getSourceType());

    	XDClass currXDClass = mm.getCurrentXDClass();
    	String currClassDBName = currXDClass.getDBName();
    	XDClass startingXDClass = mm.getStartingXDClass();
    	String startingClassDBName = startingXDClass.getDBName();

    	XDForm xdForm = dsc.getXDForm(config.getStringObjID(), true);
    	if (xdForm == null)
    		return null;

    	// Seeds the simple form id only once, so a later choice by the user is not overwritten.
    	if (spref != null && spref.getSimpleFormId() == null) {
    		spref.setSimpleFormId(config.getStringObjID());		
    	}

    	// Results screen
    	if (currentScreen == 2 &&
    			((CommonUtils.isItemContentType(config.getContentType()) && config.getSourceType().equals("INTERNAL")) ||
    						config.getSourceType().equals(DiscoveryConstants.REFERENCE))) {

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("getting dsc.getXDForm for objId " + objId);

    		XDClass owningXDClass = xdForm.getOwningXDClass();
    		String owningClassDBName = owningXDClass.getDBName();

    		// The current class is strictly narrower than the form's owner, so the form is fetched
    		// again for the current class and its criteria cover that subclass.
    		if (!currClassDBName.equals(owningClassDBName) && currXDClass.isSubclassOf(owningXDClass)) {
    			xdForm = dsc.getXDForm(config.getStringObjID(), currXDClass.getName(), true);
    		} 
    		else if (!owningClassDBName.equals(startingClassDBName)) {
    			if (owningXDClass.isSubclassOf(startingXDClass)) {
    				mm.setCurrentXDClass(owningXDClass);
    			}
    			else if (startingXDClass.isSubclassOf(owningXDClass)) {
    				mm.setCurrentXDClass(startingXDClass);
    			}	    		
    		}
    		else {
    			// The owner is the starting class itself.
    			mm.setCurrentXDClass(owningXDClass);
    		}
    	}
    	// Find screen
    	else if (currentScreen == 1) {
    		XDClass browseXDClass = null;

    		if ((CommonUtils.isItemContentType(config.getContentType()) && config.getSourceType().equals("INTERNAL")) ||
    				config.getSourceType().equals(DiscoveryConstants.REFERENCE)) {
    			// Internal items and references browse the form's query class. Every other content
    			// type browses the supplemental info class, looked up by name.
    			browseXDClass = xdForm.getQueryXDClass();
    		}
    		else {
    			browseXDClass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_CLASS_SUPPLEMENTAL_INFO");
    		}	    		

    		String browseClassDBName = browseXDClass.getDBName();

    		// Only a current class outside the browse class is moved. The starting class is
    		// preferred when it sits strictly below the browse class, so browsing does not widen
    		// past where the user started.
    		if (!currClassDBName.equals(browseClassDBName) && !currXDClass.isSubclassOf(browseXDClass)) {
    			if (!browseClassDBName.equals(startingClassDBName) && startingXDClass.isSubclassOf(browseXDClass)) {
    				browseXDClass = startingXDClass;
    			}
    			setCurrentBrowseClass(mm, app.i2Page, browseXDClass);
    		}
    	}

    	return xdForm;
    }

    /**
     * Gets the XDForm for advance search. 
     * @param mm ModelManager instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    public static XDForm getFindAdvancedSearchForm(ModelManager mm, SearchPreference spref) throws Exception 
    {
    	XDForm xdForm = null;

    	XDClass currXDClass = mm.getCurrentXDClass();
    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("currXDclass = " + currXDClass.getLabel());

    	// A folder class never gets an advanced form. This variant sets no page flags.
    	if (currXDClass == null || (currXDClass.getType() == XDClassTypeENC.FOLDER && DiscoveryConstants.ENABLE_SMART_SEARCH)) {
    		return null;
    	}

    	if (currXDClass.getType() == XDClassTypeENC.FOLDER) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("current class is a folder class, setting SEARCH_DISABLED as true");

    		return null;
    	}

    	xdForm = getFindOrResultAdvSearchForm(mm, spref);

    	return xdForm;
    }

    /**
     * Gets the XDForm for advance search. 
     * @param app AppLogic instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    private static XDForm getFindAdvancedSearchForm(AppLogic app, SearchPreference spref) throws Exception 
    {
    	XDForm xdForm = null;

    	ModelManager mm	= (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	XDClass currXDClass = mm.getCurrentXDClass();
    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("currXDclass = " + currXDClass.getLabel());

    	// With smart search enabled, a folder class returns null without flags. Only when it is
    	// disabled are the browse-on-folder and search-disabled flags set below.
    	if (currXDClass == null ||(currXDClass.getType() == XDClassTypeENC.FOLDER && DiscoveryConstants.ENABLE_SMART_SEARCH)) {
    		return null;
    	}

    	if (currXDClass.getType() == XDClassTypeENC.FOLDER) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("current class is a folder class, setting SEARCH_DISABLED as true");

    		app.i2Page.set("BROWSE_ON_FOLDER_CLASS", true);
    		app.i2Page.set("SEARCH_DISABLED", true);
    		return null;
    	}

    	xdForm = getFindOrResultAdvSearchForm(app, spref);

    	return xdForm;
    }

    /**
     * Gets the XDForm for advance search. Both variants of this method use this method to get the XDForm.
     * @param mm ModelManager instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    private static XDForm getFindOrResultAdvSearchForm(ModelManager mm, SearchPreference spref) throws Exception 
    {
    	XDForm xdForm = null;

    	Configuration config = getConfiguration(mm, false, spref);

    	if (DiscoveryConstants.DEBUG) {
    		CommonFunc.debug("getFindOrResultAdvSearchForm config :" + config);
    	}

    	XDClass currXDClass = mm.getCurrentXDClass();

    	// No advanced config: the form is chosen by the selected config name for the current
    	// class.
    	if (config == null) {
    		return getXDFormForInternalItems(mm, spref);
    	}

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	xdForm = dsc.getXDForm(config.getStringObjID(), true);
    	if (xdForm == null)
    		return null;

    	// The advanced form id is recorded only when none is stored yet.
    	if (spref != null && spref.getAdvFormId() == null) {
    		spref.setAdvFormId(config.getStringObjID());
    	}
    	XDClass queryXDClass = xdForm.getQueryXDClass();
    	String queryClassDBName = queryXDClass.getDBName();
    	if (DiscoveryConstants.DEBUG) 
    		CommonFunc.debug("Inside setFindOrResultAdvSearchForm, curXDClass = " + currXDClass.getLabel() + " query class = " + queryXDClass.getLabel());

    	boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);
    	String contentType = config.getContentType();
    	String sourceType  = config.getSourceType();
    	XDClass startingXDClass	= mm.getStartingXDClass();
    	String startingClassDBName = startingXDClass.getDBName();
    	if ((sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(contentType)) || 
    			sourceType.equals(DiscoveryConstants.REFERENCE)) {
    		// For internal items and references whose query class covers the current class, the
    		// form is chosen again by name for the current class. Otherwise the selected config
    		// name is cleared and the config's own form is kept; this variant never moves the
    		// current class.
    		if (isSubClass) {
    			xdForm = getXDFormForInternalItems(mm, spref);
    		} 
    		else { 
    			spref.clearSelectedConfigName();
    			if (!queryClassDBName.equals(startingClassDBName) && startingXDClass.isSubclassOf(queryXDClass)) {
    				queryXDClass = startingXDClass;
    			} 
    		}
    	} 

    	return xdForm;
    }

    /**
     * Gets the XDForm for advance search. Both variants of this method use this method to get the XDForm.
     * @param app AppLogic instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws Exception if any XDAPI error is found.
     */
    private static XDForm getFindOrResultAdvSearchForm(AppLogic app, SearchPreference spref) throws Exception 
    {
    	XDForm xdForm = null;
    	ModelManager mm 		  = (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	Configuration config = getConfiguration(mm, false, spref);
    	XDClass currXDClass = mm.getCurrentXDClass();

    	// No advanced config: the form is chosen by the selected config name for the current
    	// class, flagging the page when none exists.
    	if (config == null) {
    		return getXDFormForInternalItems(app, spref);
    	}

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	xdForm = dsc.getXDForm(config.getStringObjID(), true);

    	if (xdForm == null) {
    		// The config's form could not be built. The current class moves to the config's browse
    		// class, or to its owner class when no browse label is set. A form is then picked by
    		// name for that class, and its name becomes the selected config.
    		String clsLabel = config.getBrowseClassLabel();
    		XDClass currCls = null;

    		if (clsLabel == null) {
    			clsLabel = config.getOwnerClassLabel();
    		}
    		if (clsLabel != null) {
    			currCls = mm.getConnection().getXDClassByName(clsLabel);
    		}

    		if (currCls != null)
    			mm.setCurrentXDClass(currCls);

    		xdForm = getXDFormForInternalItems(app, spref);
    		if (xdForm == null)
    			return null;
    		spref.setSelectedConfigName(xdForm.getName());

    	}
    	else if (spref != null && spref.getAdvFormId() == null) {
    		spref.setAdvFormId(config.getStringObjID());
    		spref.setSelectedConfigName(xdForm.getName());
    	}
    	XDClass queryXDClass = xdForm.getQueryXDClass();
    	String queryClassDBName = queryXDClass.getDBName();
    	if (DiscoveryConstants.DEBUG) 
    		CommonFunc.debug("Inside setFindOrResultAdvSearchForm, curXDClass = " + currXDClass.getLabel() + " query class = " + queryXDClass.getLabel());

    	boolean isSubClass = currXDClass.getDBName().equals(queryXDClass.getDBName()) || currXDClass.isSubclassOf(queryXDClass);
    	String contentType = config.getContentType();
    	String sourceType  = config.getSourceType();
    	XDClass startingXDClass = mm.getStartingXDClass();
    	String startingClassDBName = startingXDClass.getDBName();
    	if ((sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(contentType)) || 
    			sourceType.equals(DiscoveryConstants.REFERENCE)) {
    		// The query class covers the current class, so the form is chosen again by name for
    		// the current class.
    		if (isSubClass) {
    			xdForm = getXDFormForInternalItems(app, spref); 
    		} 
    		else {
    			// The query class does not cover the current class. The selected name is dropped,
    			// and the current and browse classes move to the query class, or to the starting
    			// class when that is strictly narrower.
    			spref.clearSelectedConfigName();
    			if (!queryClassDBName.equals(startingClassDBName) && startingXDClass.isSubclassOf(queryXDClass)) {
    				queryXDClass = startingXDClass;
    			} 

    			setCurrentBrowseClass(mm, app.i2Page, queryXDClass);
    		}
    	} 
    	else {
    		// Other content types: the current class moves to the form's query class when it lies
    		// outside it.
    		XDClass itemClass = xdForm.getQueryXDClass();
    		if (!currXDClass.getDBName().equals(itemClass.getDBName()) &&
    				!currXDClass.isSubclassOf(itemClass)) {
    			if (itemClass != null)
    				System.out.println(" itemClass is " + itemClass.getLabel());
    			setCurrentBrowseClass(mm, app.i2Page, itemClass);
    		}
    	}

    	return xdForm;
    }

    /**
     * Sets the current class.
     * @param mm ModelManager instance.
     * @param i2Page The instance of the PageBuiltin interface.
     * @param classToSet XDClass The current class.
     * @throws XDException if any XDAPI error is found.
     */
    private static void setCurrentBrowseClass(ModelManager mm, PageBuiltin i2Page, XDClass classToSet) throws XDException
    {
    	if (mm == null || i2Page == null || classToSet == null)
    		return;

    	CategoryBrowse categoryBrowse = mm.getCategoryBrowseObj();
    	XDClass currBrowseClass = categoryBrowse.getBrowseCurrentXDClass();

    	// The model's current class is always set. The category browse follows only on the find
    	// screen, and only when the class differs from the current browse class or is the
    	// organization class, which is reapplied every time.
    	mm.setCurrentXDClass(classToSet);

    	if (DiscoveryConstants.DEBUG) 
    		CommonFunc.debug("In SearchUtil.java set current class as " + classToSet.getLabel());

    	// Only on the find screen
    	if (i2Page.getInt("CURRENT_SCREEN", -1) == 1 && (!classToSet.getDBName().equals(currBrowseClass.getDBName()) ||
    			classToSet.getDBName().equals("CDM_ORGANIZATION"))) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Setting browse current class as " + classToSet.getLabel());

    		// Both the current and the starting browse class are replaced, and the page is flagged
    		// that this happened.
    		i2Page.set("BROWSE_CLASS_SET", true);
    		categoryBrowse.setBrowseCurrentXDClass(classToSet);
    		categoryBrowse.setBrowseStartingXDClass(classToSet);
    	}
    }

    /**
     * Gets the XDForm for items. 
     * @param mm ModelManager instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws XDException as raised by XDAPI.
     */
    private static XDForm getXDFormForInternalItems(ModelManager mm, SearchPreference spref) throws XDException, DiscoveryException 
    {
    	if (spref == null)
    		return null;

    	XDForm xdForm = null;
    	XDClass currXDClass = mm.getCurrentXDClass();
    	String viewName = null;
    	String selConfigName = null;

    	// Advanced mode uses the selected config name and simple mode the selected smart config
    	// name. A null or empty name leaves the view name null, so the preferred, default or first
    	// form is used.
    	if (spref.getIsAdvanced()) {
    		selConfigName = spref.getSelectedConfigName();
    	}
    	else {
    		selConfigName = spref.getSelectedSmartConfigName();
    	}

    	if (selConfigName != null && !selConfigName.equals("")) {
    		viewName = selConfigName;
    	}

    	xdForm = getXDFormForViewName(mm, viewName, spref.getIsAdvanced(), currXDClass, true, false);

    	if (xdForm == null) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("xdForm is null; could not find any configs; setting SEARCH_DISABLED as true");

    		return null;
    	}

    	return xdForm;
    }

    /**
     * Gets the XDForm for items. 
     * @param app AppLogic instance.
     * @param spref SearchPreference instance. 
     * @return XDForm which will be used to display search criteria.
     * @throws XDException as raised by XDAPI.
     */
    private static XDForm getXDFormForInternalItems(AppLogic app, SearchPreference spref) throws XDException, DiscoveryException 
    {
    	if (app == null || spref == null)
    		return null;

    	XDForm xdForm = null;
    	ModelManager mm = (ModelManager)app.i2Session.get("MODEL_MANAGER");
    	XDClass currXDClass = mm.getCurrentXDClass();
    	String viewName=null;
    	String selConfigName=null;

    	if (spref.getIsAdvanced()) {
    		selConfigName = spref.getSelectedConfigName();
    	}
    	else {
    		selConfigName = spref.getSelectedSmartConfigName();
    	}

    	if (selConfigName != null && !selConfigName.equals("")) {
    		viewName = selConfigName;
    	}

    	// A selected config name overrides the mode-specific choice above, in simple mode too.
    	if (spref.getSelectedConfigName() != null && !(spref.getSelectedConfigName().equals(""))) {
    		viewName = spref.getSelectedConfigName();
    	}

    	xdForm = getXDFormForViewName(mm, viewName, spref.getIsAdvanced(), currXDClass, true, false);

    	if (xdForm == null) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("xdForm is null; could not find any configs; setting SEARCH_DISABLED as true");

    		// Both flags are set together when no form can be found for the current class.
    		app.i2Page.set("NO_CONFIGS_FOUND", true);
    		app.i2Page.set("SEARCH_DISABLED", true);
    		return null;
    	}

    	return xdForm;
    }

    /**
     * Gets the search form descriptors of a class, unique by label.
     * @param thisXDClass XDClass instance.
     * @return Vector, or null if there are none.
     * @throws XDException as raised by XDAPI.
     */
    public static Vector getUniqueXDFormDescriptors(
    													  XDClass thisXDClass
    			) throws XDException {

    	XDFormDescriptor[] viewTypes = null;
    	Vector currentViewTypes = new Vector();
    	boolean existFlag  		= false;
    	String viewNameAtx 		= null;
    	
    	// Descriptors keep class order and are deduplicated by label, the first with a label
    	// winning; e.g. labels [A, B, A, C] give [A, B, C]. Null stands for a null class, no
    	// descriptors, or an empty result.
    	if (thisXDClass == null) {
    		return null;
    	}

    	viewTypes = thisXDClass.getXDFormDescriptors(XDFormTypeENC.SEARCH);

    	// Search for existing xdform descriptors
    	if (viewTypes != null) {
    		for (int x=0; x < viewTypes.length; x++) {
    			existFlag = false;
    			viewNameAtx = viewTypes[x].getLabel();

    			// Linear scan per descriptor, so the cost grows with the square of the descriptor
    			// count.
    			for (int y=0; y < currentViewTypes.size(); y++) {
    				XDFormDescriptor xdFormDescriptor = (XDFormDescriptor)currentViewTypes.elementAt(y);
    				if (xdFormDescriptor.getLabel().equals(viewNameAtx)) {
    					// Found so do not add
    					existFlag = true;
    					break;
    				}
    			}
    			if (!existFlag) {
    				// Add to vector
    				currentViewTypes.addElement(viewTypes[x]);	
    			}
    		}	
    	}
    	else {
    		return null;
    	}
    	if (currentViewTypes.size()>0)
    		return currentViewTypes;
    	else
    		return null;
    }

    /**
     * Checks if there are any unique view types for the selected content type.
     * @param mm ModelManager instance.
     * @param thisXDClass XDClass instance.
     * @param sourceType String The source name.
     * @param contentType String The content name.
     * @return ArrayList
     * @throws XDException as raised by XDAPI.
     */
    public static ArrayList getUniqueXDFormDescriptorsForContentType(
    																	ModelManager mm,
    																	XDClass thisXDClass,
    																	String sourceType,
    																	String contentType
    				) throws XDException {

    	if (thisXDClass == null) {
    		return null;
    	}

    	// Results are cached per content type, source type and class name. A cached list, even an
    	// empty one, is returned as is.
    	ArrayList currentViewTypes = mm.getSearchResultsData().getViewTypesForCurrSelection(contentType, sourceType, thisXDClass.getName());

    	if (currentViewTypes != null)
    		return currentViewTypes;

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("inside the method SearchUtil.getUniqueXDFormDescriptorsForContentType");

    	ArrayList advCfgs        = dsc.getAdvanceConfigsForType(contentType);
    	ArrayList existingConfigs= new ArrayList();
    	XDFormDescriptor[] viewTypes = null;
    	currentViewTypes = new ArrayList();

    	viewTypes = thisXDClass.getXDFormDescriptors(XDFormTypeENC.SEARCH);

    	// A class with no search descriptors returns null and nothing is cached, so it is looked
    	// up again on the next call.
    	if (viewTypes == null) {
    		return null;
    	}

    	// Search for existing xdform descriptors
    	if (advCfgs!=null) {
    		// Advanced configs come first, in config order and under the config label, when a
    		// search descriptor of the class has the same name. Private descriptors can only
    		// appear this way.
    		for (int ct=0; ct< advCfgs.size(); ct++) {
    			Configuration cfg = (Configuration)advCfgs.get(ct);
    			String cfgName = cfg.getConfigName();
    			for (int x = 0; x < viewTypes.length; x++) {
    				if (cfgName.equals(viewTypes[x].getName())){
    					currentViewTypes.add(new String[]{ cfg.getConfigName(), cfg.getConfigLabel()});
    					existingConfigs.add(cfg.getConfigName());
    					break;
    				}
    			}
    		}
    	}

    	// Then every non-private descriptor not already listed, under its own label.
    	// existingConfigs keeps names unique in this pass.
    	for (int x = 0; x < viewTypes.length; x++) {
    		if (!viewTypes[x].isPrivate() && existingConfigs.indexOf(viewTypes[x].getName())==-1) {
    			existingConfigs.add(viewTypes[x].getName());
    			currentViewTypes.add(new String[]{ viewTypes[x].getName(), viewTypes[x].getLabel()});
    		}
    	}

    	mm.getSearchResultsData().setViewTypesForCurrSelection(contentType, sourceType, thisXDClass.getName(), currentViewTypes);

    	return currentViewTypes;
    }


    /**
     * Checks if the selected class is context searchable.
     * @param mm ModelManager instance.
     * @param configVector ArrayList
     * @return boolean
     * @throws Exception as raised by XDAPI.
     */
    private static boolean checkIfContextSearchable(ModelManager mm, ArrayList configVector) throws Exception {

    	if (configVector != null && configVector.size() > 0)
    	{
    		String configValue = null;
    		Configuration config = null;

    		for (int i = 0; i < configVector.size(); i++)
    		{
    			config = (Configuration)configVector.get(i);
    			configValue = config.getStringObjID();

    			if (configValue != null && isContextSearchable(mm, configValue)) {
    				if (DiscoveryConstants.DEBUG)
    					CommonFunc.debug("configValue " + configValue + " is Context searchable");

    				return true;
    			}
    			else {
    				if (DiscoveryConstants.DEBUG)
    					CommonFunc.debug("configValue is null or not Context searchable");
    			}
    		}
    	}

    	return false;
    }



    /**
     * Gets the XDForm for selected view type.
     * Following priority is used for choosing an XDForm:
     * - selected view name
     * - preferred or default view type
     * - first available view type
     * @param mm ModelManager instance.
     * @param viewName String The view name.
     * @param isParameteric boolean
     * @param advClass XDClass currently selected class
     * @param checkForHiddenConfig boolean
     * @param findViewNameConfig boolean
     * @return XDForm
     * @throws XDException as raised by XDAPI.
     */
    public static XDForm getXDFormForViewName(ModelManager mm, String viewName, boolean isParameteric, XDClass advClass,
    		boolean checkForHiddenConfig, boolean findViewNameConfig
    ) throws XDException, DiscoveryException {

    	// A null class yields null rather than a form of some other class.
    	if (advClass == null) {  // class not set, something wrong might have happened
    		return null;
    	}

    	XDForm xdForm = null;

    	// Without a view name, the preferred or default form is used when there is no candidate
    	// list, or when its name is among the candidates. Otherwise the first candidate's first
    	// element becomes the view name for the label match below.
    	if (viewName == null || viewName.length() == 0) {

    		ArrayList currentViewTypes  = null;

    		if (isParameteric) {
    			currentViewTypes = getUniqueXDFormDescriptorsForContentType(mm, advClass, mm.getSourceType(), mm.getContentType());
    		}
    		else {
    			ArrayList smartConfigs = mm.getDiscoverySystemConfigurations().getSmartConfigs();
    			if (smartConfigs != null) {
    				currentViewTypes = new ArrayList();
    				for (int i = 0; i < smartConfigs.size(); i++) {
    					Configuration cfg = (Configuration)smartConfigs.get(i);
    					currentViewTypes.add(new String[] {cfg.getConfigName(), cfg.getConfigLabel()});
    				}
    			}
    		}

    		if (currentViewTypes == null || currentViewTypes.size() <= 0) {
    			return getPreferredXDForm(mm, advClass, checkForHiddenConfig);
    		}
    		else {
    			xdForm = getPreferredXDForm(mm, advClass, checkForHiddenConfig);
    			if (xdForm != null) {
    				for (int ct = 0 ; ct < currentViewTypes.size(); ct++) {
    					String[] cfgEntry = (String [])currentViewTypes.get(ct);

    					if (DiscoveryConstants.DEBUG)
    						System.out.println(cfgEntry[0] + "  compare configs " + xdForm.getName());

    					if (cfgEntry[0].equals(xdForm.getName())) {
    						return xdForm;
    					}
    				}
    			}
    			viewName = ((String [])currentViewTypes.get(0))[0];
    		}
    	}

    	Vector currentViewTypes  = getUniqueXDFormDescriptors(advClass);
    	XDFormOptions formOptions = CommonUtils.getXDFormOptions(mm.getConnection());

    	for (int ct = 0; currentViewTypes != null && ct < currentViewTypes.size(); ct++) 
    	{
    		XDFormDescriptor viewtype = (XDFormDescriptor)currentViewTypes.elementAt(ct);
    		// A null or empty view name takes the first unique descriptor; otherwise the first
    		// descriptor whose label equals the view name is used.
    		if (viewName == null || viewName.equals("") || viewtype.getLabel().equals(viewName)){
    			CommonFunc.debug("inside getXDFormForViewName viewName:" + viewName);
    			// Form options from the connection are applied when present.
    			if (formOptions != null)
    				xdForm = advClass.getXDForm(viewtype, true, formOptions);
    			else
    				xdForm = advClass.getXDForm(viewtype, true);

    			break;
    		}
    	}

    	// No label matched: the first unique descriptor is used, fetched without form options.
    	if (xdForm == null && currentViewTypes != null && currentViewTypes.size()>0) {   
    		xdForm = advClass.getXDForm((XDFormDescriptor)currentViewTypes.elementAt(0));
    	}
    	return xdForm;
    }

    /**
     * Gets the preferred Xdform. If the current class does not have one, get the default view type.
     * @param mm ModelManager instance.
     * @param advClass XDClass currently selected class
     * @param checkForHiddenConfig boolean
     * @return XDForm
     * @throws XDException as raised by XDAPI.
     */
    private static XDForm getPreferredXDForm(
    											 ModelManager mm,
    											 XDClass advClass,
    											 boolean checkForHiddenConfig
    		) throws XDException, DiscoveryException {

    	XDForm xdForm = null;

    	// Order: preferred search-result form, then default form. With checkForHiddenConfig a
    	// private form is skipped and the next one tried. Null when both are missing or hidden.
    	XDFormOptions formOptions = CommonUtils.getXDFormOptions(mm.getConnection());
    	if (formOptions != null)
    		xdForm = advClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, true, formOptions);
    	else	
    		xdForm = advClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, true);

    	if (xdForm != null) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Found preferred form for: " + advClass.getLabel());

    		if (!checkForHiddenConfig)
    			return xdForm;

    		if (!xdForm.isPrivate()) {
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Preferred form is not hidden");
    			return xdForm;
    		}
    		else {
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Preferred form is hidden");
    		}	
    	}
    	else {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Could not find preferred form for: " + advClass.getLabel());
    	}

    	xdForm = advClass.getDefaultXDForm();

    	if (xdForm != null) {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Found default form for: " + advClass.getLabel());

    		if (!checkForHiddenConfig)
    			return xdForm;

    		if (!xdForm.isPrivate()) {
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Default form is not hidden");
    			return xdForm;
    		}
    		else {
    			if (DiscoveryConstants.DEBUG)
    				CommonFunc.debug("Default form is hidden");
    		}
    	}
    	else {
    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("Could not find default form for: " + advClass.getLabel());
    	}

    	return null;
    }



    /**
     * Gets the search configuration as saved in Discovery pool config. If not, takes the first one(default one)
     * for current content type. 
     * @param mm ModelManager instance.
     * @param isSimple boolean
     * @param spref SearchPreference The search preference
     * @return Configuration instance
     * @throws XDException as raised by XDAPI.
     */
    public static Configuration getConfiguration(ModelManager mm, boolean isSimple, SearchPreference spref) throws XDException, DiscoveryException
    {
    	if (spref == null)
    		return null;

    	String objId = null;
    	// Each mode keeps its own stored form id.
    	if (isSimple) {
    		objId = spref.getSimpleFormId();
    	}
    	else {
    		objId = spref.getAdvFormId();
    	}

    	Configuration config = null;

    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

    	// A stored id is looked up directly. Without one, the first config of the first content
    	// type in SEARCHFOR_ITEMS_ORDER is used. Null when there is no preference, no order, or no
    	// config of that type.
    	if (objId != null && !objId.equals("")) {
    		config = dsc.getConfigurationForOBJ_ID(objId);
    	}
    	else {
    		ArrayList configVector = null;

    		String contentType = null;
    		if (DiscoveryConstants.SEARCHFOR_ITEMS_ORDER != null && DiscoveryConstants.SEARCHFOR_ITEMS_ORDER.length > 0) {
    			contentType = DiscoveryConstants.SEARCHFOR_ITEMS_ORDER[0];
    		}

    		if (contentType == null)
    			return null;

    		if (isSimple) {
    			configVector = dsc.getSmartConfigsForType(contentType);
    		}
    		else {
    			configVector = dsc.getAdvanceConfigsForType(contentType);
    		}

    		if (configVector != null && configVector.size() > 0) {
    			config = (Configuration)configVector.get(0);
    		}
    		else {
    			return null;
    		}
    	}
    	return config;
    }

    /**
     * Builds the drop-down items for the search type list. 
     * @param mm ModelManager instance.
     * @param i2Locale LocaleBuiltin instance.
     * @param isSimple boolean
     * @param currFormId String The objId of the current form
     * @return ArrayList
     * @throws Exception as raised by XDAPI.
     */
    public static ArrayList getSearchTypeList(ModelManager mm, LocaleBuiltin i2Locale, boolean isSimple, String currFormId) throws Exception
    {
    	ArrayList forSearchList	= buildSearchForList(mm, isSimple);

    	if (forSearchList == null)
    		return null;

    	ArrayList alist = new ArrayList();
    	Configuration configuration = null;
    	String contentTypeName = null;
    	String configValue = null;
    	boolean isSelected = false;

    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("Current formId = " + currFormId);

    	String currCFGName = null;

    	// The current form's content type also marks a match, so an entry of the same content type
    	// is selected even when its id differs.
    	if (currFormId != null)
    	{
    		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    		Configuration cfg = dsc.getConfigurationForOBJ_ID(currFormId);
    		if (cfg != null)
    			currCFGName = cfg.getContentType();
    	}

    	for (int i = 0; i < forSearchList.size(); i++)
    	{
    		configuration = (Configuration)forSearchList.get(i);
    		configValue = configuration.getStringObjID();

    		contentTypeName = configuration.getContentAlias(i2Locale);

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("configValue = " + configValue);

    		if ((configValue != null && configValue.equals(currFormId)) || (currCFGName != null && currCFGName.equals(configuration.getContentType()))) {
    			isSelected = true;
    		}
    		else {
    			isSelected = false;
    		}

    		if (DiscoveryConstants.DEBUG)
    			CommonFunc.debug("\nAdding contentTypeName = " + contentTypeName + " objId = " + configValue);

    		// A config without an id gets an empty value and is never selected.
    		if (configValue != null) {
    			if (isSelected)
    				alist.add(new DropDownItem(contentTypeName, configValue, true));
    			else
    				alist.add(new DropDownItem(contentTypeName, configValue, false));
    		}
    		else
    			alist.add(new DropDownItem(contentTypeName, "", false));	

    	}
    	return alist;
    }

    /**
     * Builds the list of configurations for the search-for drop-down, ordered by content type,
     * and caches it.
     * @param mm ModelManager instance.
     * @param isSimple boolean
     * @return ArrayList
     */
    private static ArrayList buildSearchForList(ModelManager mm, boolean isSimple) {
    	ArrayList forSearchList = null;

    	// Each mode has its own cached list, and a cached list is returned without rebuilding.
    	if (isSimple) {
    		forSearchList = mm.getSearchResultsData().getSearchForDropDownForKeywordSearch();
    	}
    	else {
    		forSearchList = mm.getSearchResultsData().getSearchForDropDownForParametericSearch();	
    	}

    	if (forSearchList != null) {
    		return forSearchList;
    	}

    	ArrayList configVector = null;
    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

    	if (isSimple) {
    		configVector = dsc.getSmartConfigs();
    	}
    	else {
    		configVector = dsc.getAdvanceConfigs();	  	
    	}

    	if (configVector != null && configVector.size() > 0)
    	{
    		forSearchList = new ArrayList();
    		Configuration configuration = null;

    		// One config per content type, in SEARCHFOR_ITEMS_ORDER order. The first matching
    		// config wins, types with no config are skipped, and configs of unlisted types are
    		// dropped. E.g. order {A, B} with configs [B1, A1, A2] gives [A1, B1].
    		for (int ct = 0; ct < DiscoveryConstants.SEARCHFOR_ITEMS_ORDER.length; ct++) {
    			String orgContentType = DiscoveryConstants.SEARCHFOR_ITEMS_ORDER[ct];

    			for (int i = 0; i < configVector.size(); i++) {
    				configuration = (Configuration)configVector.get(i);

    				if (orgContentType.equals(configuration.getContentType())) {
    					forSearchList.add(configuration);
    					break;
    				}
    			}
    		}
    		// An empty list is cached too. Null is not cached, so a missing config list is retried
    		// on each call.
    		if (isSimple) {
    			mm.getSearchResultsData().setSearchForDropDownForKeywordSearch(forSearchList);
    		}
    		else {
    			mm.getSearchResultsData().setSearchForDropDownForParametericSearch(forSearchList);
    		}	

    		return forSearchList;
    	}

    	return null;
    }

    /**
     * Indicates if a class is context searchable.
     * @param mm ModelManager instance.
     * @param objId String
     * @return boolean
     * @throws Exception as raised by XDAPI.
     */
    private static boolean isContextSearchable(ModelManager mm, String objId) throws Exception {

    	DiscoverySystemConfig discSysConfig= mm.getDiscoverySystemConfigurations();

    	if (objId != null) {
    		XDForm xdForm = discSysConfig.getXDForm(objId, true);
    		if (xdForm != null) {
    			XDForm helperForm = xdForm.getHelperXDForm();
    			XDFormProperty[] propList = helperForm.getExpandedXDFormProperties(false);
    			for (int i=0; i < propList.length; i++) {
    				if (propList[i].isContextSearchable()) {
    					return true;
    				}
    			}
    		}
    	}

    	return false;
    }

}
