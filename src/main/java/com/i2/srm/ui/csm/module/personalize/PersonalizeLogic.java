/*
 * Drives the personalization settings page. On display, it loads the session's model manager and
 * its personalize object, copies any posted values into that object, and then publishes page
 * variables for checkboxes, drop-down lists, per-field disable flags and a tab bar. On save, it
 * copies the form values, persists them and pushes the edited object back to the model manager's
 * personalize. displayPersonalize and saveProfileChanges each read the model manager from the
 * session under "MODEL_MANAGER" and fill _mm, _personalize and _hCol. The private helpers use
 * those fields, so they must run only after one of those two methods has set them. A field is
 * hidden whenever the user profile form does not expose its property.
 */
package com.i2.srm.ui.csm.module.personalize;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.Tab;
import com.i2.srm.ui.csm.itemdetail.TabBar;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

public class PersonalizeLogic extends AppLogic{
	/**
	 * Set from the session at the start of each entry method; it supplies the personalize,
	 * currency and list managers, the href collection and the performance timers used throughout.
	 */
	private ModelManager _mm;
	/**
	 * The personalize object being edited: form reads write into it, page setup reads from it, and
	 * a save persists it.
	 */
	private Personalize _personalize = null;
	/**
	 * Used only to ask whether the profile form exposes a property; a null answer means the
	 * matching UI setting is disabled.
	 */
	HrefCollection _hCol = null;


	public PersonalizeLogic()
	{

	}


	/**
	 * Builds every page variable for the settings screen; it stops early, setting nothing, when
	 * the model manager is missing (exception) or personalize is unavailable (silent return).
	 */
	public void displayPersonalize()throws DiscoveryException, Exception{
				
		
		
		_mm = (com.i2.srm.ui.csm.module.misc.ModelManager)i2Session.get("MODEL_MANAGER") ;
		if(_mm == null) 
				 throw new DiscoveryException("Model Manager is NULL");
		
		long start = 0;	
		if (_mm._writePerfLog)
			start = _mm.startTimer("displayPersonalize");		
		
		
		// A missing CURRENT_SCREEN reads as -1, so it takes the true branch unless the current
		// screen id is itself -1.
		if(i2Request.Form().getInt("CURRENT_SCREEN",-1)!=_mm.getCurrentScreenID())
			_personalize = _mm.getPersonalize().getInternalPersonalize(true);
		else 
			_personalize = _mm.getPersonalize().getInternalPersonalize(false);
		_hCol = _mm.getHrefCollection();
	
		
		// Returning here skips form copying, list building and tab creation, so the page gets none
		// of those variables.
		if(!_personalize.isAvailable()){
			if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug("Personalize Not Available");
			
			return;
		}
		
		//Copy POST variables to Personalize object
		long ss1 = 0;
		if (_mm._writePerfLog)
			ss1 = _mm.startTimer();	
		
		// Form values are copied only when the SAVE query parameter is absent or "N"; any other
		// SAVE value displays the object's values without re-reading the form.
		if(i2Request.QueryString().getString("SAVE","N").equals("N")) getNewUserSettingsFromForm();
		if (_mm._writePerfLog)
			_mm.stopTimer(ss1,"getNewUserSettingsFromForm");
		// Runs after the copy, so the checkboxes and counts shown reflect posted values merged
		// over the stored ones.
		setFormValues();
		
		ArrayList dispPersonalProfilePropsAL = _personalize.getDisplayPersonalProfileProps();
		// Both a null and an empty list lead to the unavailable marker instead of the list.
		if(dispPersonalProfilePropsAL!=null && !dispPersonalProfilePropsAL.isEmpty()){
			i2Page.set("PERS_DISPPERSPROFAL", dispPersonalProfilePropsAL );	
		}
		else {
			i2Page.set("PERSONALIZE_PERSONAL_UNAVAILABLE", "PERSONALIZE_PERSONAL_UNAVAILABLE");
		}
		
		XDForm persForm = _personalize.getUserProfileXDForm();
		// Only a debug message results; the null form is still handed to the property checks
		// below.
		if(persForm==null)
			if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug("User Profile Form Object Not Found");
			
		setupDropDownDisplays(persForm);
		//Display all the options using a list drop down box.
		int val= 0;
		//Setup Batch Size List
		
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_NUM_OF_REC")==null){
			i2Page.set("RESBATSIZE_DISABLE", "Y");
			
		}
		else {
			// The stored size is passed so createCountList can preselect it; out-of-range sizes
			// are replaced inside that method.
			val = _personalize.getResultDisplayBatchSize();
			i2Page.set("RESBATSIZE_LIST" , createCountList(val,i2Locale.Text().getString("PERSONALIZE_COUNT_ALL"), "RESBATSIZE"));
		}
		
		
		// Either cause sets the same LISTCOUNT_DISABLE flag; each cause is then logged separately
		// so the reason can be told apart.
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_LISTS_COUNT")==null ||
			!_mm.getListManager(i2Locale).isAvailable()){
			i2Page.set("LISTCOUNT_DISABLE", "Y");
			
			if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_LISTS_COUNT")==null && com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE LOGIC : List setting is being disabled because List Count property is NULL");
			
			if(!_mm.getListManager(i2Locale).isAvailable() && com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE LOGIC : List setting is being disabled because List Manager is not available");
		}
		else {
			val = _personalize.getListCount();
			i2Page.set("LISTCOUNT_LIST" , createCountList(val,i2Locale.Text().getString("PERSONALIZE_COUNT_ALL"), "LISTSCOUNT"));
		}
		
		
		// Sets the remaining disable flags and then the tab bar; timing stops only after both
		// finish.
		disableUISettings(persForm);
		//Create Tabs on the Top
		createTabs();
		if (_mm._writePerfLog)
			_mm.stopTimer(start,"displayPersonalize");
	}

	
	
	/**
	 * Builds the currency drop-down only when the currency module is available, the form has the
	 * currency property and the stored code is valid; otherwise CURRENCY_LIST is left unset.
	 */
	private void setupDropDownDisplays(XDForm persForm)throws DiscoveryException,XDException{
		if(_mm.getCurrency().isAvailable() && _hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_CURRENCY")!=null
				&& _personalize.isCurrencyCodeValid()){
			//Make ArrayList of Strings containing Currency Text Strings
			ArrayList allCurrencyName = _mm.getCurrency().getArrayListCurrencyCode();
			//Make XML List of it 
			XMLFactory fac = new XMLFactory(i2Session, false);
			ArrayList listItems = new ArrayList();
			String currCode = null;
			String preferredCurrCode = _personalize.getCurrencyCode();
			//Show code and Text in Drop down.
			String currName = null;
			Currency currObj = null;
			for (int ct = 0; ct < allCurrencyName.size(); ct++)
			{
				// actualCode keeps the raw code as the option value and selection key, while
				// currCode and currName may be replaced by localized text for the label.
				String actualCode = currCode = currName = (String) allCurrencyName.get(ct);
				
				// Change the currency code to the text messages
				// if they exist.
				
				String tempCode = i2Locale.Text().getString("CURC_"+currCode);
				// If neither lookup returns text, both label parts stay the raw code. For example,
				// code "ABC" then yields the label "ABC - ABC".
				String tempName = i2Locale.Text().getString("CURN_"+currCode);
				CommonFunc.debug ("PerSonalize::CurrencyList::" + tempCode + "-->" + tempName);
				if (tempCode != null) currCode = tempCode;
				if (tempName != null) currName = tempName;	
				// Now build up the resource string
				if (currName == null) currName = "";
				// currName cannot be null here because of the line above; only a blank localized
				// name shortens the label to the code alone.
				if (currName != null && currName.trim ().length() != 0)
					currName = currCode + " - " + currName;
				else 
					currName = currCode;
				
				// Finally check for selected value.
				
				if (preferredCurrCode != null && preferredCurrCode.equals (actualCode))
					listItems.add(fac.newXMLListItem(currName, actualCode, true));
				else listItems.add(fac.newXMLListItem(currName, actualCode));
			}
			// The list is named CURRLIST, the form field that getNewUserSettingsFromForm reads
			// back as the new currency code.
			i2Page.set("CURRENCY_LIST", fac.newXMLList("CURRLIST", "CURRLIST", listItems, "JavaScript:setValue(this)", null));
		}
		
	}
	
	
	
	
	/**
	 * Each property missing from the profile form sets its matching *_DISABLE page flag to "Y";
	 * flags are only ever set here, never cleared.
	 */
	private void disableUISettings(XDForm persForm)throws DiscoveryException, XDException{
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_ADVEXP_CB")==null){
			i2Page.set("ADVSEARCHINFP_DISABLE", "Y");
		}
		
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_ADVEXP_HOME")==null){
			i2Page.set("ADVSEARCHINHP_DISABLE", "Y");
		}
		
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_TOTREC_COUNT")==null){
			i2Page.set("TOTRECOUNT_DISABLE", "Y");
		}
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_ALL_MAT_CAT")==null){
			i2Page.set("ALLMATCAT_DISABLE", "Y");
		}
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_ITEMCOUNT_CB")==null){
			i2Page.set("ITEMCOUNTINCB_DISABLE", "Y");
		} 
		if(_hCol.getXDFormProperty(persForm,"USRPROF_ADD_TO_LIST")==null){
			i2Page.set("ADDTOLIST_DISABLE", "Y");
		}
		if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_CAT_FORMAT")==null){
			i2Page.set("CATFORMAT_DISABLE", "Y");
		}
		
		// Include-lists is disabled either when the form lacks the property or when the list
		// manager is unavailable, the same rule used for the list count.
		if(_hCol.getXDFormProperty(persForm,"USRPROF_INC_LISTS")==null || !_mm.getListManager(i2Locale).isAvailable() ) {
			i2Page.set("INCLISTS_DISABLE", "Y");
			
			if(_hCol.getXDFormProperty(persForm,"CSM_PROP_USRPROF_LISTS_COUNT")==null && com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE LOGIC : List setting is being disabled because Include List property is NULL");
			
			if(!_mm.getListManager(i2Locale).isAvailable() && com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE LOGIC : List setting is being disabled because List Manager is not available");
	}
		// The find-inclusion setting depends on the form property alone.
		if ( _hCol.getXDFormProperty(persForm,"USRPROF_INC_FIND") == null)
		{
			i2Page.set("INCFIND_DISABLE", "Y");
		}
	}
	
	
	
	/**
	 * Unlike display, this always requests getInternalPersonalize(false) and always copies the
	 * form before saving.
	 */
	public void saveProfileChanges()throws DiscoveryException,Exception{

		
		
		_mm = (com.i2.srm.ui.csm.module.misc.ModelManager)i2Session.get("MODEL_MANAGER") ;
		if(_mm == null) 
				 throw new DiscoveryException("Model Manager is NULL");

		_personalize = _mm.getPersonalize().getInternalPersonalize(false);		
		_hCol = _mm.getHrefCollection();
	
		
		// Returning here leaves the object untouched and sets no error variables, so the page
		// shows no save error.
		if(!_personalize.isAvailable()){
			if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug("Personalize Not Available");
			return;
		}
	
		long start = 0;	
		if (_mm._writePerfLog)
			start = _mm.startTimer("saveProfileChanges");		
		
		
		//Load all form fields into personalize object
		//Copy POST variables to Personalize object
		long ss1 = 0;
		if (_mm._writePerfLog)
			ss1 = _mm.startTimer();	
		
		
		// The form must be copied before saveDefaultSettings so that the posted changes are what
		// gets stored.
		getNewUserSettingsFromForm();
		if (_mm._writePerfLog)
			_mm.stopTimer(ss1,"getNewUserSettingsFromForm");
			
		
		//Call Personalize method to save settings 
		if (_mm._writePerfLog)
			ss1 = _mm.startTimer();
		
		// Any failure in saving, toggling or merging is caught here; the method still returns
		// normally, and the failure is visible only through the PERS_SAVE_* page variables.
		try {
			if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE LOGIC : ********Saving Changes***********");
			if (_mm._writePerfLog)
				ss1 = _mm.startTimer();
			// If this throws, toggleButton and the merge below are skipped, so the model manager's
			// personalize is not updated.
			_personalize.saveDefaultSettings();
			if (_mm._writePerfLog)
				_mm.stopTimer(ss1,"saveSettings in ExploreDB");
			
			if (_mm._writePerfLog)
				ss1 = _mm.startTimer();
			_personalize.toggleButton();
			// Pushes the edited settings into the object held by the model manager's personalize,
			// so later requests see them.
			_mm.getPersonalize().updatePersonalizeObjectWith(_personalize);
			if (_mm._writePerfLog)
				_mm.stopTimer(ss1,"updatePersonalizeObjectWith");
			
		}catch(Exception ex) {
			// The leading newline places the exception message on its own line wherever
			// PERS_SAVE_EXMSG is shown.
			String exMsg ="\n"+ex.getMessage();
			i2Page.set("PERS_SAVE_ERROR", "PERS_SAVE_ERROR" );	
			i2Page.set("PERS_SAVE_EXMSG", exMsg);	
			if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
				CommonFunc.debug( "PERSONALIZE LOGIC : Failed to save changes made to personalize settings "+ex.getMessage());
			ex.printStackTrace();
		
		}
		if (_mm._writePerfLog)
			_mm.stopTimer(start,"saveProfileChanges");
	}		

	/**
	 * Checkbox fields are three-state: "ON" sets true, "OFF" sets false, and anything else,
	 * including an absent field read as "", leaves the stored value unchanged.
	 */
	private void getNewUserSettingsFromForm()throws DiscoveryException,Exception{
		String val ;
		
		val = i2Request.Form().getString( "ADVSEARCHINFP", "");
			if(val.equals("ON"))
				_personalize.setShowAdvSearchExpInFindPage(true);
			
			//if UNCHECKED
			else if(val.equals("OFF"))
				_personalize.setShowAdvSearchExpInFindPage(false);

			val = i2Request.Form().getString("ADVSEARCHINHP", "");
			
			if(val.equals("ON"))
				_personalize.setShowAdvSearchExpInHomePage(true);
			
			//if UNCHECKED
			else if(val.equals("OFF"))
				_personalize.setShowAdvSearchExpInHomePage(false);
				
			 val = i2Request.Form().getString("RECCOUNT", "");
			
			 if(val.equals("ON"))
				 _personalize.setShowTotalRecordCount(true);
			 
			 else if(val.equals("OFF"))
					_personalize.setShowTotalRecordCount(false);
			 
				
			 val = i2Request.Form().getString("RECCOUNTINCB", "");
			 if(val.equals("ON")) 
				 _personalize.setShowItemCountInCategoryBrowser(true);
			 
			 else if(val.equals("OFF"))
					_personalize.setShowItemCountInCategoryBrowser(false);
				
			 val = i2Request.Form().getString("ALLMATCAT", "");
			 if(val.equals("ON")) 
				 _personalize.setShowAllMatchingCategories(true);
			 
			 else if(val.equals("OFF"))
					_personalize.setShowAllMatchingCategories(false);
		
			// The remaining fields are applied only when present; a null read leaves the stored
			// setting as it was.
			val = i2Request.Form().getString("R_CATFORMAT");
			if(val!=null)
				_personalize.setCategoryFormat(val);


			val = i2Request.Form().getString("RESBATSIZE");
			if(val!=null)	_personalize.setResultDisplayBatchSize(val);


			// A posted list count also marks the list manager's home settings as changed, and this
			// happens even when the value is the same as before.
			val = i2Request.Form().getString("LISTSCOUNT");
			if(val!=null) 	{
				 _personalize.setListCount(val);
				 _mm.getListManager(i2Locale).setHomeSettingsChanged();
			 }
			// Reads the drop-down built by setupDropDownDisplays; its value is the raw currency
			// code, not the label.
			val = i2Request.Form().getString("CURRLIST");
			if(val!=null)	_personalize.setCurrencyCode(val);

			// Tab for Personalize; defaults to 0 if not set
			_personalize.setTabNo (i2Session.getString ("personalizeTab", "0"));
			
	}
	
	
	/**Sets the Personalize values into the form on page display
	 *
	 */
	public void setFormValues(){
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug("PERSONALIZE LOGIC : ****** Setting Form Values********");
		boolean val;
		String value;
		

		// Each boolean becomes "CHECKED" or "UNCHECKED" under the same name as the form field that
		// getNewUserSettingsFromForm reads back.
		val = _personalize.getShowAdvSearchExpInFindPage();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting ADVSEARCHINFP value to : "+val);
		if(val)	i2Page.set("ADVSEARCHINFP", "CHECKED" );
		else i2Page.set("ADVSEARCHINFP", "UNCHECKED" );
		
		
		val = _personalize.getShowAdvSearchExpInHomePage();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting ADVSEARCHINHP value to : "+val);
		if(val)	i2Page.set("ADVSEARCHINHP", "CHECKED" );
		else i2Page.set("ADVSEARCHINHP", "UNCHECKED" );
		
		val = _personalize.getShowTotalRecordCount();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting RECCOUNT value to : "+val);
		if(val)	i2Page.set("RECCOUNT", "CHECKED" );
		else i2Page.set("RECCOUNT", "UNCHECKED" );
		
		val = _personalize.getShowItemCountInCategoryBrowser();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting RECCOUNTINCB value to : "+val);
		if(val)	i2Page.set("RECCOUNTINCB", "CHECKED" );
		else i2Page.set("RECCOUNTINCB", "UNCHECKED" );
		
		val = _personalize.getShowAllMatchingCategories();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting ALLMATCAT value to : "+val);
		if(val)	i2Page.set("ALLMATCAT", "CHECKED" );
		else i2Page.set("ALLMATCAT", "UNCHECKED" );
		
		value = _personalize.getCategoryFormat();
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting Category Format value to : "+value);
		i2Page.set("CATFORMAT", value );

		int maxBatSize = com.i2.srm.ui.csm.common.DiscoveryConstants.MAX_BATCH_SIZE;
		int count = _personalize.getResultDisplayBatchSize();
		// A size equal to MAX_BATCH_SIZE is shown as the localized "all" text, matching the extra
		// option createCountList adds with that value.
		if (count == maxBatSize)
		{
			value = i2Locale.Text().getString("PERSONALIZE_COUNT_ALL");
		}
		else
		{
			value = String.valueOf(count);
		}
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting RESBATSIZE value to : "+value);
		// value is null only if the localized text lookup returns null, in which case RESBATSIZE
		// is left unset.
		if(value!=null)	i2Page.set("RESBATSIZE", value );


		// The list count uses the same MAX_BATCH_SIZE sentinel and "all" text as the batch size.
		count = _personalize.getListCount();
		if (count == maxBatSize)
		{
			value = i2Locale.Text().getString("PERSONALIZE_COUNT_ALL");
		}
		else
		{
			value = String.valueOf(count);
		}
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)
			CommonFunc.debug("PERSONALIZE LOGIC : Setting LISTSCOUNT value to : "+value);
		if(value!=null)	i2Page.set("LISTSCOUNT", value );
		
	}
	
	
	/**
	 * Returns options from PERS_GEN_MIN_COUNT to PERS_GEN_MAX_COUNT in PERS_GEN_STEP_COUNT steps,
	 * plus an optional "all" option, with val preselected when it matches one.
	 */
	private XMLList createCountList(int val,String lastItemName, String listName){
		
		XMLFactory fac = new XMLFactory(i2Session, false);
		ArrayList listItems = new ArrayList();
		int maxBatSize = com.i2.srm.ui.csm.common.DiscoveryConstants.MAX_BATCH_SIZE;
		
		int minRecCount =	com.i2.srm.ui.csm.common.DiscoveryConstants.PERS_GEN_MIN_COUNT;
		int maxRecCount = com.i2.srm.ui.csm.common.DiscoveryConstants.PERS_GEN_MAX_COUNT;
		int stepRecCount =  com.i2.srm.ui.csm.common.DiscoveryConstants.PERS_GEN_STEP_COUNT;
		int defaultRecCount = com.i2.srm.ui.csm.common.DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
		
		// Make sure the value is not out of range
		
		if (val < minRecCount || val > maxRecCount)
		{
			// An out-of-range value falls back to the default count. When MAX_BATCH_SIZE exceeds
			// the maximum, it falls back to MAX_BATCH_SIZE instead, which selects the "all"
			// option.
			val = defaultRecCount;
			if (maxBatSize > maxRecCount) val = maxBatSize;
		}
		
		
		// Only exact step values are preselected. For example, with min 10, max 50 and step 10, an
		// in-range 25 matches no option, so none is marked selected.
		for(int ctr = minRecCount; ctr <= maxRecCount; ctr+=stepRecCount)
		{
			if(val==ctr)
				listItems.add(fac.newXMLListItem( new StringBuffer().append("").append(ctr).toString() , new StringBuffer().append("").append(ctr).toString(),true));
			else listItems.add(fac.newXMLListItem( new StringBuffer().append("").append(ctr).toString() , new StringBuffer().append("").append(ctr).toString()));
		}
		
		// The "all" option carries MAX_BATCH_SIZE as its value and appears only when a label is
		// given and MAX_BATCH_SIZE is above the generated range.
		if(lastItemName!=null && maxBatSize > maxRecCount)
		{
			if(val==maxBatSize)
				listItems.add(fac.newXMLListItem( lastItemName,  new StringBuffer().append("").append(maxBatSize).toString(),true));
			else listItems.add(fac.newXMLListItem( lastItemName, new StringBuffer().append("").append(maxBatSize).toString()));
		}
		 return fac.newXMLList(listName, listName, listItems, "JavaScript:setValue(this)", null);
	}
	
	/**
	 * Create the tabs
	 */
	private void createTabs () throws XDException,Exception
	{
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug ("PERSONALIZE LOGIC : Inside createTabs()");
		// The session keeps the active tab across requests; it starts at "0" when no tab is stored
		// yet.
		if (i2Session.get("personalizeTab") == null)
			i2Session.set ("personalizeTab", "0");	
		
		// if there exists the query variable, overwrite the session variable
		if (i2Request.QueryString().get("PERS_TAB") != null)
			// Set the "personalizeTab" as 0 if not exist
			i2Session.set ("personalizeTab", i2Request.QueryString().getString ("PERS_TAB", "0"));
		// These three lines only log localized strings while debugging and do not affect the tab
		// bar.
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug( "PERSONALIZE_GENERAL_TAB_TITLE:"+i2Locale.Title().getString("PERSONALIZE_GENERAL_TAB_TITLE"));
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug( "PERSONALIZE_GENERAL_TAB_TITLE:"+i2Locale.Text().getString("PERSONALIZE_DISPCOL_NOVIEW_MSG"));
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug( "PERSONALIZE_GENERAL_TAB_TITLE:"+i2Locale.Title().getString("PERSONALIZE_GENERAL_TAB_TITLE"));
		TabBar tabBar = new TabBar ();
		Tab tab = new Tab (
			i2Locale.Title().getString("PERSONALIZE_GENERAL_TAB_TITLE"), 
			"javascript:switchTab(0)", 
			null);
		tabBar.addTab(tab);
		// The session value chosen above, or the PERS_TAB override, becomes the active tab.
		tabBar.setActiveIndex (i2Session.getInt ("personalizeTab", 0));

		// A request arriving from any of these five home sections forces active index 1,
		// overriding the session tab.
		if (i2Request.QueryString().getString( "SOURCE", "NONE").equals("HOME_FIND") ||
		i2Request.QueryString().getString( "SOURCE", "NONE").equals("HOME_LIST") ||
		i2Request.QueryString().getString( "SOURCE", "NONE").equals("HOME_DASHBOARD") ||
		i2Request.QueryString().getString( "SOURCE", "NONE").equals("HOME_ALERT") ||
		i2Request.QueryString().getString( "SOURCE", "NONE").equals("HOME_NEWS"))
		tabBar.setActiveIndex ( 1);

		// Finally, output the tabs and assign it to the preset variable
		XMLFactory fac = new XMLFactory(i2Session,false);

		XMLTable xl = fac.newXMLTable();
		xl = tabBar.drawTabTable ();

		// Publishes the drawn tab table for the page under PERS_TAB_XML.
		i2Page.set("PERS_TAB_XML", xl);
		tabBar = null;
		if(com.i2.srm.ui.csm.common.DiscoveryConstants.DEBUG)CommonFunc.debug ("PERSONALIZE LOGIC : Finished creating tabs");
	}	
		
}
