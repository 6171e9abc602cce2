/*
 * Manages a user's saved searches: it stores the values of a search form as a pattern in the
 * pattern header table and records each one as a row in CSM_TBL_SAVE_PATTERN, with its display
 * name, content and source type, smart-search flag, owner and category. Saved searches can later
 * be reapplied to a search form, listed, renamed, copied, deleted and mapped to user groups.
 * Methods pass results through instance fields: insertPattern and modifySavedSearchPatternHeader
 * set patternHeaderObjId, which insertSavePattern, insertDummySearchPatternValues and
 * saveAsPattern then read. load fills _searchXDFrom, _queryClass and propValue for getSearchform,
 * getViewName and getPropValues. getPattern must run before getGroupSSSForUser, because the group
 * listing uses privateSavePattern to tell the user's own searches from other users' searches.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternTypeENC;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.searchresults.SearchPreference;
import com.i2.srm.ui.csm.module.searchresults.SearchResultsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each instance is bound to one ModelManager, and the object ids and forms that one method stores
 * in fields are read by later calls on the same instance.
 */
public class SavePattern
{
	/**
	 * Sets up the header class, its default form and the user name, but neither searchForm nor
	 * hTemp, which insertPatternValues dereferences; saving therefore needs the three-argument
	 * constructor.
	 */
	public SavePattern(ModelManager mm) throws XDException, DiscoveryException
	{
		this._mm = mm;
		// Cached here and read by load, insertSavePattern and setpatternCriteria; a null value
		// skips the smart-search flag in insertSavePattern.
		_srData = _mm.getSearchResultsData();
		this._xdConn = (XDConnection)_mm.getConnection();
		// The header class is first looked up through the registered discovery classes by key, and
		// only when that returns null is it resolved by its database table name.
		_xdSearchPatternHeader = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"TBL_SEARCH_PATTERN_HEADERS");
		if(_xdSearchPatternHeader == null){
			_xdSearchPatternHeader = _xdConn.getXDClassByDBName(DiscoveryConstants.TBL_SEARCH_PATTERN_HEADERS);
		}
		// _xdForm is the default form of the header class; later queries set search values on its
		// helper form, and those values stay set for later queries through the same form.
		_xdForm = _xdSearchPatternHeader.getDefaultXDForm();
		_xdProps = _xdForm.getExpandedXDFormProperties(true);
		// getPattern filters the save-pattern rows by this user name, not by its userName
		// argument.
		_userName = ((_mm.getUser()).getUserName());
	}

	/**
	 * Used when saving: formTemp is the form whose values become the pattern, ht decides the save
	 * path in insertPatternValues through its size, and the form label becomes the configuration
	 * name written into the header row.
	 */
	public SavePattern(ModelManager mm, XDForm formTemp,HashMap ht) throws XDException, DiscoveryException
	{
		_mm = mm;
		_xdConn = (XDConnection) _mm.getConnection();
		_xdSearchPatternHeader = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"TBL_SEARCH_PATTERN_HEADERS");
		if(_xdSearchPatternHeader == null){
			_xdSearchPatternHeader = _xdConn.getXDClassByDBName(DiscoveryConstants.TBL_SEARCH_PATTERN_HEADERS);
		}
		_srData = _mm.getSearchResultsData();
		_xdForm = _xdSearchPatternHeader.getDefaultXDForm();
		_xdProps = _xdForm.getExpandedXDFormProperties(true);
		searchForm = formTemp;
		hTemp = ht;
		this._confName = formTemp.getLabel();
		_userName = ((_mm.getUser()).getUserName());
	}

	//----------Insert Method for SavePattern Starts--------------
	public void insertPatternValues(String patternName,boolean isAlert) throws XDException, DiscoveryException,Exception
	{
		// Recorded before anything is saved, because modifySavedSearchPatternHeader writes
		// _classLabel into the header row when no SavePatternCriteria is set.
		_classLabel = (searchForm.getQueryXDClass()).getName();
		String newPatternName = null;
		try
		{
			// The internal header name differs from the name the user sees: an alert named "X"
			// becomes "ALT-X", and any other search becomes "SS-" followed by the current time in
			// milliseconds, so two saves in the same millisecond would produce the same name.
			if (isAlert)
				newPatternName = "ALT-" + patternName;
			else
				newPatternName = "SS-" + System.currentTimeMillis();

			// The preference is chosen by the same rule used in insertSavePattern: the old
			// preference, replaced by the results-page preference when the old one is a view, so
			// the stored smart-search flag agrees with the save path chosen here.
			SearchPreference sf = null;
			if(_mm.getSearchResultsData() != null)
			{
				sf = _mm.getSearchResultsData().getOldSearchPreference();
				if(sf != null && sf.getIsView())
				{
					sf = _mm.getSearchResultsData().getResultsPageSearchPref();
				}
			}

			// The placeholder path runs only when hTemp is empty and there is no preference, the
			// preference is advanced, the form holds no values, or this is an alert. For example,
			// with an empty hTemp, a smart preference, a form with values set and isAlert false,
			// the full pattern path runs; a non-empty hTemp always takes the full pattern path.
			if ((hTemp.size() <= 0) && (sf == null || (sf != null && (sf.getIsAdvanced() || !isValueSetInForm(searchForm) || isAlert))))
			{
				// The placeholder pattern is written first, then its header row is updated with
				// the configuration name and class label; that update also sets patternHeaderObjId
				// for the insert below.
				this.savePatternToDB(searchForm, newPatternName);
				this.modifySavedSearchPatternHeader(newPatternName);
			}
			else
			{
				// insertPattern saves the real form values and reads back patternHeaderObjId,
				// which insertDummySearchPatternValues needs for its value row, so the order of
				// these two calls matters.
				this.insertPattern(searchForm, newPatternName);
				this.insertDummySearchPatternValues(searchForm, newPatternName);
			}
			// The visible row stores the caller's patternName rather than the generated header
			// name, and the object id of the query class as its category.
			this.insertSavePattern(patternName,patternHeaderObjId,(searchForm.getQueryXDClass()).getObjectID());
			CommonFunc.debug(" ====== end of inesrtPatternValues =====");
		}
		catch (XDException ex) 
		{
			// Only XDException is wrapped in a DiscoveryException; other exceptions pass to the
			// caller unchanged.
			ex.printStackTrace();
			throw new DiscoveryException("Save Pattern:failed to insert a record in to Serach Pattern Headers");
		}
	}
	
	// Stores search pattern values for the first non-pointer property of the query class form
	private void insertDummySearchPatternValues(XDForm tempForm, String dummyPatternName) throws XDException,Exception	{
		// The same form choice as savePatternToDB: the detail form of the query class, or its
		// default form when the detail form has the same label as the form being saved.
		String queryClassName = (tempForm.getQueryXDClass()).getName();
		XDForm _dummyForm = (_mm.getConnection().getXDClassByName(queryClassName)).getDetailXDForm();
		if (tempForm.getLabel().equals(_dummyForm.getLabel()))
		{
			_dummyForm = (_mm.getConnection().getXDClassByName(queryClassName)).getDefaultXDForm();
		}
		XDFormProperty[]  propDefaultTemp = _dummyForm.getHelperXDForm().getXDFormProperties();
		XDFormProperty tempProp = null;
		// Picks the first non-pointer property of the helper form; its label identifies the search
		// pane configuration row.
		for (int i=0;i<propDefaultTemp.length; i++ )
		{
			if (!propDefaultTemp[i].isPointer()) 
			{
				tempProp = propDefaultTemp[i];
				break;
			}
		}
		// Sets searchPanePropertyObjId from the pane configuration row matching the class name,
		// the property label and the form label; if that lookup fails, the previous value of the
		// field is used below.
		this.getPaneCongig(queryClassName,tempProp.getLabel() ,_dummyForm.getLabel());
		SearchPatternValues sv = new SearchPatternValues(_mm);
		// Links the header row (patternHeaderObjId, set earlier by insertPattern) to the pane row
		// under the generated pattern name.
		sv.insert(patternHeaderObjId,searchPanePropertyObjId,dummyPatternName);
		sv = null;
	}

	// Saves a pattern built on a placeholder form whose first non-pointer property holds the pattern name
	private void savePatternToDB(XDForm tempForm, String dummyPatternName) throws XDException,Exception {
		String queryClassName = (tempForm.getQueryXDClass()).getName();
		if(DiscoveryConstants.DEBUG)
			System.out.println(" queryClassname is " + queryClassName + " this.searchForm is " + searchForm);
		// searchForm is filled only when it is still null, so a form set by the constructor is
		// kept.
		if (searchForm == null)
		{
			this.searchForm = tempForm;
		}
		// When the detail form has the same label as tempForm, the default form is used instead,
		// so the pattern is saved from a form other than the one passed in.
		XDForm _dummyForm = (_mm.getConnection().getXDClassByName(queryClassName)).getDetailXDForm();
		if (tempForm.getLabel().equals(_dummyForm.getLabel()))
		{
			_dummyForm = (_mm.getConnection().getXDClassByName(queryClassName)).getDefaultXDForm();
		}
		XDFormProperty[]  propDefaultTemp = _dummyForm.getHelperXDForm().getXDFormProperties();
		XDFormProperty tempProp = null;
		// Only the first non-pointer property receives a value, the generated pattern name, so the
		// saved pattern carries exactly one value set on that form.
		for (int i=0;i<propDefaultTemp.length; i++ ) 
		{
			if (!propDefaultTemp[i].isPointer())
			{
				tempProp = propDefaultTemp[i];
				tempProp.setStringValue(dummyPatternName);
				break;
			}
		}
		// The generated name is passed for both name arguments and the pattern is typed
		// SEARCHRESULT; modifySavedSearchPatternHeader then finds the header row by this same
		// name.
		_dummyForm.getHelperXDForm().saveXDFormAsPatternToDB(dummyPatternName, dummyPatternName,XDPatternTypeENC.SEARCHRESULT);
	}

	/**
	 * Loads a saved search. The CSM_GET_PATTERN_CONFIG form is queried by the object id of the
	 * saved search to read its configuration name, class label, content type and source type.
	 * The search form of the query class is resolved and, on the search results screen, the
	 * saved pattern is applied to it and the search parameters are set accordingly.
	 * @param patternName
	 * @param isAlert
	 * @param mm
	 * @return boolean(true)
	 * @throws XDException
	 * @throws Exception
	 **/
	public boolean load(String patternName,boolean isAlert,ModelManager mm) throws XDException,Exception	{
		// patternName is the object id of a save-pattern row here; setObjectIDProperty narrows the
		// configuration query to that one row.
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
		XDForm currXDForm = dsc==null? null:dsc.getXDFormByAlias("CSM_GET_PATTERN_CONFIG", "CSM_TBL_SAVE_PATTERN");
		if(currXDForm == null)
			throw new DiscoveryException("SavePattern::load - currXDForm is null for config alias CSM_GET_PATTERN_CONFIG");
		currXDForm.setObjectIDProperty(patternName);
		XDItemSet iSet = currXDForm.getXDItemSet();
		iSet.executeQuery();
		XDItem xdTempItem = null;
		try
		{
			// An empty result makes getXDItem(0) throw, which is reported as "No Saved Search
			// found".
			xdTempItem = iSet.getXDItem(0);
		}
		catch(Exception e){
			throw new DiscoveryException ("No Saved Search found");
		}
		String confName = "";
		String className = "";
		String contentType = "";
		String sourceType = "";
		confName =  HrefUtility.getResultStringValue(xdTempItem,"S_PROP_CONFIG_NAME",_mm);
		className =  HrefUtility.getResultStringValue(xdTempItem,"S_PROP_CLASS_LABEL",_mm);
		sourceType =  HrefUtility.getResultStringValue(xdTempItem,"CSM_PROP_SOURCE_TYPE",_mm);
		contentType =  HrefUtility.getResultStringValue(xdTempItem,"CSM_PROP_CONTENT_TYPE",_mm);
		// The smart-search flag comes back as locale text and is compared further down with the
		// locale's word for true.
		String _booleanText =  HrefUtility.getResultStringValue(xdTempItem,"CSM_SAVE_PATTERN_IS_SMART_SEARCH",_mm);
		// searchPanePropertyObjId is overwritten with the object id of the save-pattern row that
		// was just read.
		searchPanePropertyObjId = xdTempItem.getObjectID();
		SearchPatternValues sp =new SearchPatternValues(_mm,className);
		HashMap ht = new HashMap();
		// From here on patternName holds the header name, not the object id, and that name is the
		// one passed to applyPattern below.
		patternName = getPatternNameFromSearchPatternHeader(patternName);
		XDForm _xdFo = null;
		// The property map of the stored pattern becomes propValue in both branches at the end, so
		// getPropValues returns it after load.
		ht = sp.setPatternProperties(patternName);
		// For alerts the form is opened only when a configuration name was read, and _searchClass
		// is set for getSearchClass; the other branch opens the form without that check.
		if (isAlert){
			className = sp.getQuerryClassName();
			XDClass _xdCl = _mm.getConnection().getXDClassByName(className);
			if(_xdCl !=null)
				_queryClassLabel = _xdCl.getLabel();
			if(confName != null)
			{
				_xdFo = this.getAugmentedBottomForm(_xdCl,confName);
				_searchXDFrom = _xdFo;
			}
			_searchClass = _xdCl;
		}
		else 
		{
			String queryCls=sp.getQuerryClassName();
			CommonFunc.debug("queryCls:"+queryCls);
			XDClass xdQueryCls=_mm.getConnection().getXDClassByName(queryCls);
			if(xdQueryCls!=null)
				_queryClassLabel = xdQueryCls.getLabel();
			CommonFunc.debug("xdQueryCls:"+xdQueryCls);
			// getAugmentedBottomForm returns null when the class has no search form with this
			// label, and the advanced branch below then throws "Failed to execute Saved Search".
			_searchXDFrom = this.getAugmentedBottomForm(xdQueryCls,confName);
			CommonFunc.debug("_searchXDFrom:"+_searchXDFrom);
		}
		// The pattern is applied and search parameters are built only when the current screen id
		// is 2; on any other screen only the class name and property values are recorded.
		if(_mm.getCurrentScreenID() == 2)
		{ 
			className = sp.getQuerryClassName();
			this.propValue = ht;
			// Content and source type are copied to both the current and the list settings of the
			// model manager.
			_mm.setContentType(contentType);
			_mm.setSourceType(sourceType);
			_mm.setListContentType(contentType);
			_mm.setListSourceType(sourceType);
			if(contentType != null && CommonUtils.isItemContentType(contentType) && className !=null)
			_mm.setCurrentXDClass(_mm.getConnection().getXDClassByName(className));
			SearchParams sparam = new SearchParams();
			XDLocaleInfo _localeInfo = _mm.getLocaleInfo();
			String _trueWord = _localeInfo.getBooleanWord(true);
			// The stored text is upper-cased and compared with the locale's true word as returned,
			// so only an exact match after upper-casing selects smart search.
			if(_booleanText != null && _booleanText.toUpperCase().equals(_trueWord))
			{  
				//smart search mode
				String _strValue = null;
				this._srData.setAdvFlag(false);
				sparam.setAdvancedSearch(false);
				//---------------Set the Saved Search Pattern--------------------
				_searchXDFrom.getHelperXDForm().applyPattern(patternName);
				//----End of Setting the saved Search Pattern--------------------
				XDFormProperty[] propList = _searchXDFrom.getHelperXDForm().getExpandedXDFormProperties(false);
				// Each context-searchable property overwrites _strValue, so the last one wins even
				// when its value is null; with two such properties holding "a" and "b", "b"
				// becomes the smart search value.
				for(int i=0;i<propList.length;i++)
				{
					if (propList[i].isContextSearchable())
					{
						_strValue = propList[i].getStringValue();
					}
				}
				if(_strValue != null)
				sparam.setSmartSearchValue(_strValue);
			}
			else
			{  
				//advanced mode applied
				sparam.setAdvancedSearch(true);
				this._srData.setAdvFlag(true);
				if(_searchXDFrom !=null)
				{
					//Apply the saved search pattern on the search form.
					_searchXDFrom.getHelperXDForm().applyPattern(patternName);
					// The expanded properties are read after applyPattern, so isValueSet reflects
					// the saved pattern.
					XDFormProperty[] saveProp = _searchXDFrom.getHelperXDForm().getExpandedXDFormProperties(true);
					int len = saveProp.length;
					String _strValue = null;
					String _alias = null;
					for(int ct=0; ct < len; ct++) 
					{
						XDFormProperty saveIndividualProp = saveProp[ct];
						// Only properties with a value take part, and each is keyed by its unique
						// identification string.
						if(saveIndividualProp.isValueSet())
						{
							_strValue = saveIndividualProp.getStringValue();
							_alias = saveIndividualProp.getUniqueIdentificationString();
							if (_strValue !=null)
							{
								sparam.addParametricSearchValue(_alias, _strValue,null,null);
								_strValue = null;
								_alias =null;
							}else
							{
								// A property marked as set but with a null string value is sent as
								// the literal "@".
								sparam.addParametricSearchValue(_alias,"@",null,null);
							}
						}
					}
				}else
				{
					// Advanced mode needs the search form, so a missing form ends the load with
					// this exception.
					throw new DiscoveryException ("Failed to execute Saved Search");
				}
			}
			// The new SearchForm and the parameters replace those held in the shared search
			// results data, which the results screen then reads.
			SearchForm sf = new SearchForm(_searchXDFrom, mm);
			sf.setSearchCriteria(sparam,_mm.getUser());
			this._srData.setSearchForm(sf);
			this._srData.setSearchParams(sparam);
			// _queryClass is read back by getClassName and getSearchform.
			this._queryClass = className;
		}
		else
		{
			// Records the class and the values without touching the search form or the search
			// results data.
			className = sp.getQuerryClassName();
			_queryClass = className;
			this.propValue = ht;
		}
		return true;
	}

	/**
	 * Finds the header row by its pattern name, marks row 0 for MODIFY and writes the
	 * configuration name and class label, then rereads the row for its object id.
	 */
	private void modifySavedSearchPatternHeader(String patternHeaderName) throws XDException, DiscoveryException{
		XDForm patternUserForm = _xdSearchPatternHeader.getDefaultXDForm();
		XDFormProperty[] userProperArray = patternUserForm.getExpandedXDFormProperties(true);  

		//Look up the header row by pattern name
		HrefUtility.setLiteralStringSearchValue(patternUserForm.getHelperXDForm(),"CSM_SEARCH_PATTERN_HEADER_NAME",patternHeaderName,_mm);
		XDItemSet patternHeaderSet = patternUserForm.getXDItemSet();
		patternHeaderSet.executeQuery();
		// Row 0 is assumed to be the single header row with this name, as the names produced in
		// insertPatternValues and saveAsPattern carry a millisecond time stamp.
		patternHeaderSet.setEditOperation(0,XDEditOperationENC.MODIFY);
		XDItem item =patternHeaderSet.getXDItem(0);
		// The index found on the item is used in userProperArray, which was taken from the same
		// default form, so both arrays must list the properties in the same order.
		int ind =HrefUtility.getIndexForIdentifier(item,"S_PROP_CONFIG_NAME",_mm);
		XDFormProperty xProp = userProperArray[ind];
		item.setStringValue(xProp,_confName);
		ind =HrefUtility.getIndexForIdentifier(item,"S_PROP_CLASS_LABEL",_mm);
		xProp = userProperArray[ind];
		CommonFunc.debug("Query XDClass 1::" + _classLabel);
		// When SavePatternCriteria is set, the class label column gets the query class name of the
		// criteria form instead of _classLabel.
		if(savePatternCrit != null){
			CommonFunc.debug("Query XDClass 2::" + _xdForm.getQueryXDClass().getName());
			item.setStringValue(xProp,savePatternCrit._xdForm.getQueryXDClass().getName());
		}
		else
			item.setStringValue(xProp,_classLabel);

		// The object id is read after executeEdit so that it comes from the edited row.
		patternHeaderSet.executeEdit();
		item =patternHeaderSet.getXDItem(0);
		patternHeaderObjId = item.getObjectID();
	}

	/**
	 * Saves saveForm as a pattern under searchPatternName and then looks up the header row by that
	 * name to get patternHeaderObjId.
	 */
	private void insertPattern(XDForm saveForm,String searchPatternName) throws XDException, DiscoveryException{
		//Save the form as a pattern and read back its header row (TBL_SEARCH_PATTERN_HEADERS)
		if (searchForm == null)
		{
			this.searchForm = saveForm;
		}
		try{
			// An XDException from saving is rethrown as a DiscoveryException carrying its
			// localized message, so no header lookup happens after a failed save.
			saveForm.getHelperXDForm().saveXDFormAsPatternToDB(searchPatternName,searchPatternName,XDPatternTypeENC.SEARCHRESULT);
		}catch (XDException e) {
			e.printStackTrace();
			throw new DiscoveryException(e.getLocalizedMessage());
		}

		//Look up the header row by pattern name
		HrefUtility.setLiteralStringSearchValue(_xdForm.getHelperXDForm(),"CSM_SEARCH_PATTERN_HEADER_NAME",searchPatternName,_mm);

		// The query runs on _xdForm, whose helper form now searches for the header name set just
		// above.
		XDItemSet iSet = _xdForm.getXDItemSet();
		iSet.executeQuery();
		XDItem item =iSet.getXDItem(0);
		item =iSet.getXDItem(0);
		// Later steps read patternHeaderObjId to point their rows at this header.
		patternHeaderObjId = item.getObjectID();
	}

	/**
	 * Looks up one search pane configuration row by class label, custom property label and
	 * configuration name, and stores its object id in searchPanePropertyObjId.
	 */
	public void getPaneCongig(String className,String propName,String confName) throws XDException	{

		try	{
			// A missing system configuration leaves currXDForm null; the call on the next line
			// then throws, and the catch below prints the error.
			DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
			XDForm currXDForm = dsc==null? null:dsc.getXDFormByAlias("CSM_VIEW_SAVE_PATTERN", "TBL_SEARCH_PANE_CONFIGURATION");
			HrefUtility.setLiteralStringSearchValue(currXDForm.getHelperXDForm(),"S_PROP_CLASS_LABEL",className,_mm);
			HrefUtility.setLiteralStringSearchValue(currXDForm.getHelperXDForm(),"S_PROP_CUSTOM_LABEL",propName,_mm);
			HrefUtility.setLiteralStringSearchValue(currXDForm.getHelperXDForm(),"S_PROP_CONFIG_NAME",confName,_mm);
			XDItemSet itemset = currXDForm.getXDItemSet();
			itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			itemset.executeQuery();
			XDItem xdTempItem =itemset.getXDItem(0);
			searchPanePropertyObjId = xdTempItem.getObjectID();
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("searchPanePropertyObjId ++++++"+searchPanePropertyObjId);
		}
		catch (Exception ex) {
			// Every failure, including an empty result, is printed and not rethrown, so
			// searchPanePropertyObjId keeps whatever value it held before.
			ex.printStackTrace();
		}
	}

	/**
	 * Appends one row to CSM_TBL_SAVE_PATTERN for the header patternObjId and the category
	 * categoryObjId, and records the new row's object id in savePatternObjId.
	 */
	private void insertSavePattern(String patternName,String patternObjId,String categoryObjId) throws XDException, DiscoveryException
	{
		//Insert Pattern in CSM_TBL_SAVE_PATTERN	
		CommonFunc.debug("in insertSavePattern === PATTERNnAME ===== " + patternName);

		// The whole table is queried first so that insertRowAtEnd has a loaded item set to append
		// to; i is the index of the new row and is used for every later read of that row.
		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = (XDForm) currXDClass.getDefaultXDForm();
		XDFormProperty[] _xdProps = currXDForm.getExpandedXDFormProperties(true);
		XDItemSet iSet = currXDForm.getXDItemSet();
		iSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		iSet.executeQuery();
		int i = iSet.insertRowAtEnd();
		CommonFunc.debug("inserted the Item ==== " + i);
		XDItem item =iSet.getXDItem(i);
		XDValue _xdValue = null;
		int ind =HrefUtility.getIndexForIdentifier(item,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
		XDFormProperty  xProp = _xdProps[ind];
		CommonFunc.debug(" === xProp label === "+xProp.getLabel() + " === PatternAMe ==== ");
		//Escape a pattern name consisting of a lone @
		if(patternName.equals("@"))
		{
			// For example "@" is stored as a backslash followed by "@", while "@a" is stored
			// unchanged.
			patternName = "\\@";
		}

		item.setStringValue(xProp,patternName);
		ind =HrefUtility.getIndexForIdentifier(item,"CSM_PTR_TO_SEARCH_PATTERN_HEADER",_mm);
		xProp = _xdProps[ind];
		// The pointer to the header row is written as the header object id string.
		item.setStringValue(xProp,patternObjId);

		ind =HrefUtility.getIndexForIdentifier(item,"CSM_PROP_CONTENT_TYPE",_mm);
		xProp = _xdProps[ind];
		// Content and source type are taken from the model manager as they are when saving, not
		// from the form.
		item.setStringValue(xProp,_mm.getContentType());

		ind =HrefUtility.getIndexForIdentifier(item,"CSM_PROP_SOURCE_TYPE",_mm);
		xProp = _xdProps[ind];
		item.setStringValue(xProp,_mm.getSourceType());

		ind =HrefUtility.getIndexForIdentifier(item,"CSM_CATEGORY_PTR",_mm);
		xProp = _xdProps[ind];
		item.setStringValue(xProp,categoryObjId);

		// The user pointer is resolved through the HrefCollection rather than by index, and is set
		// to the current user's object id.
		xProp =_mm.getHrefCollection().getXDFormProperty(item.getXDForm(),"CSM_USR_PTR");
		item.setStringValue(xProp,_mm.getUser().getXDUser().getObjectID());
		ind =HrefUtility.getIndexForIdentifier(item,"CSM_SAVE_PATTERN_IS_SMART_SEARCH",_mm);
		xProp = _xdProps[ind];
		// When _srData is null the smart-search flag is not written at all; without a preference
		// it is false, and with one it is the opposite of the preference's advanced flag, for
		// example an advanced preference stores false.
		if(_srData != null)
		{
			SearchPreference sPref = _srData.getOldSearchPreference();
			if(sPref != null && sPref.getIsView())
			{
				sPref = _srData.getResultsPageSearchPref();
			}
			if(sPref != null)
			{
				_xdValue = null;
				if (sPref.getIsAdvanced())
				{
					_xdValue = new XDValue(false);
				}else
				{
					_xdValue = new XDValue(true);
				}
				item.setXDValue(xProp,_xdValue);
			}else
			item.setXDValue(xProp,new XDValue(false));
		}

		// The edit result is logged. The object id is read back from row i only when the insert
		// succeeded.
		boolean edited = iSet.executeEdit();
		CommonFunc.debug("After executeEdit in save Search Pattern === " + edited);
		CommonFunc.debug("message:"+iSet.getEditMessage(0));
		if(!edited || iSet.getEditStatus(i) != XDEditStatusENC.INSERTED)
			throw new DiscoveryException("Save Pattern:failed to insert a record in to Save Pattern: " + iSet.getEditMessage(i));
		XDItem xdTempItem =iSet.getXDItem(i);
		// savePatternObjId is then available through getSavePatternObjId, for example to pass to
		// assignToGroup.
		savePatternObjId = xdTempItem.getObjectID();
	}

	/**
	 * Returns the current user's saved searches sorted by name, as String arrays of name, content
	 * type and object id.
	 */
	public ArrayList getPattern(String userName,boolean isAlert,boolean isSaveSearch) throws XDException,DiscoveryException
	{
		// The list built by the first call is returned by every later call on this instance.
		if(privateSavePattern_UI != null)
			return privateSavePattern_UI;
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
		XDForm currXDForm = dsc==null? null:dsc.getXDFormByAlias("CSM_GET_PATTERN_CONFIG", "CSM_TBL_SAVE_PATTERN");
		if(currXDForm == null)
			throw new DiscoveryException("SavePattern::getPattern - currXDForm is null for config alias CSM_GET_PATTERN_CONFIG");
		HrefCollection _hCol = _mm.getHrefCollection();
		// With advanced search disabled, only rows flagged as smart searches are returned.
		if(DiscoveryConstants.ENABLE_ADVANCED_SEARCH == false)
		{
			XDFormProperty fPropSp = _hCol.getXDFormProperty(currXDForm.getHelperXDForm(),"CSM_SAVE_PATTERN_IS_SMART_SEARCH");
			if (fPropSp != null) {
				fPropSp.setXDValue(new XDValue(true));
			}
		}
		// Rows are filtered by the user name captured in the constructor and sorted ascending on
		// the pattern name.
		HrefUtility.setStringSearchValue(currXDForm.getHelperXDForm(),"CSM_PROP_USER_NAME",_userName,_mm);
		HrefUtility.setSort(1,XDSortDirectionENC.ASCENDING,currXDForm,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
		XDItemSet itemset = currXDForm.getXDItemSet();
		itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itemset.executeQuery();
		privateSavePattern_UI = new ArrayList();
		String str = null;
		String strContent = null;
		String patternObjId = null;
		// privateSavePattern receives the object id of every returned row, including rows without
		// a name or content type, which the UI list leaves out; getGroupSavedSearches uses it to
		// find the user's own searches.
		privateSavePattern = new ArrayList();
		for (int ct1 = 0; ct1 < itemset.getNumberOfRows(); ct1++)
		{
			XDItem xItem = (XDItem)itemset.getXDItem(ct1);
			patternObjId = xItem.getObjectID();
			str = HrefUtility.getResultStringValue(xItem,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
			strContent = HrefUtility.getResultStringValue(xItem,"CSM_PROP_CONTENT_TYPE",_mm);
			privateSavePattern.add(patternObjId);
			if(str != null && strContent != null)
			{
				privateSavePattern_UI.add(new String[]{str,strContent,patternObjId});
			}
		}
		return privateSavePattern_UI;
	}

	/**
	 * savePatternId is the save-pattern object id; it is turned into the header name, and the
	 * header row with that name is deleted together with its values, its group mappings and the
	 * save-pattern row.
	 */
	public String delete(String userName,String savePatternId,boolean isAlert) throws XDException,Exception
	{

		String patternName = getPatternNameFromSearchPatternHeader(savePatternId);
		XDForm _xdFormHelp = _xdForm.getHelperXDForm();
		HrefUtility.setLiteralStringSearchValue(_xdFormHelp,"CSM_SEARCH_PATTERN_HEADER_NAME",patternName,_mm);
		XDItemSet itSet = _xdForm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		// Nothing is deleted and null is returned unless exactly one header row matches the name.
		itSet.executeQuery();
		//Should Get only one results
		if (itSet.getNumberOfRows() == 1)
		{
			XDItem xdItem = itSet.getXDItem(0);
			String _objIDTemp = xdItem.getObjectID();
			SearchPatternValues spc = new SearchPatternValues(_mm);
			// The code treats a null result from deleting the pattern values as success; any other
			// result aborts with an exception before the rows are removed.
			String _str = spc.delete(_objIDTemp);
			// Group mappings are removed only for saved searches, not for alerts.
			if(!isAlert){
				this.unAssignFromAllGroups(savePatternId);
			}
			if (_str==null)
			{
				//delete The Query From SavePattern
				patternDelete(savePatternId);
				// The save-pattern row is removed before the header row; the method returns "1"
				// when the header row is deleted and otherwise its edit message.
				itSet.setEditOperation(0,XDEditOperationENC.DELETE);
				itSet.executeEdit();
				if (itSet.getEditStatus(0) == XDEditStatusENC.DELETED)
				{
					return "1";
				}
				else
				{
					return itSet.getEditMessage(0);
				}
			}
			else
			{
				throw new Exception("Failed while deting the Pattern Values for pattern"+ patternName);
			}
		}
		return null;
	}

	/*
	 * This method just renames the OLD name of Save Search/Pattern To new Name passed in function.
	 */
	public void renamePattern(String savePatternObj,String newName) throws XDException,Exception{
		// Renames by writing newName into the name column of the save-pattern row with the given
		// object id; the stored pattern and header are left unchanged.
		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = (XDForm) currXDClass.getDefaultXDForm();
		currXDForm.setObjectIDProperty(savePatternObj);
		XDItemSet itSet = currXDForm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itSet.executeQuery();
		// Nothing happens when the object id does not match exactly one row or the name column is
		// not found.
		if (itSet.getNumberOfRows() == 1)
		{
			XDItem item = itSet.getXDItem(0);
			int col = HrefUtility.getIndexForIdentifier(item,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
			if(col >=0 )
			{
				item.setStringValue(col,newName);
				itSet.setEditOperation(0,XDEditOperationENC.MODIFY);
				itSet.executeEdit();
			}
		}
	}

	/*
	 * This method is used to "Save A Search" As some Name
	 */
	public void saveAsPattern(String savePatternObj,String newName) throws XDException,Exception{
		// Copies the stored pattern under a new "SS-" name, which sets patternHeaderObjId, and
		// then inserts a new save-pattern row pointing at the copy, taking content type, source
		// type and the smart-search flag from the original row.
		String patternName = getPatternNameFromSearchPatternHeader(savePatternObj);
		String newPatternName = "SS-" + System.currentTimeMillis();
		patternCopyAndSaveAS(patternName,newPatternName);
		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = (XDForm) currXDClass.getDefaultXDForm();
		currXDForm.setObjectIDProperty(savePatternObj);
		XDItemSet itSet = currXDForm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itSet.executeQuery();
		XDItem orgItem = null;
		// orgItem stays null when the object id does not match exactly one row.
		if (itSet.getNumberOfRows() == 1)
		{
			orgItem  = itSet.getXDItem(0);
		}
		String contentType = HrefUtility.getResultStringValue(orgItem,"CSM_PROP_CONTENT_TYPE",_mm);
		String sourceType  = HrefUtility.getResultStringValue(orgItem,"CSM_PROP_SOURCE_TYPE",_mm);
		String isSmartSEarch = HrefUtility.getResultStringValue(orgItem,"CSM_SAVE_PATTERN_IS_SMART_SEARCH",_mm);
		XDLocaleInfo _localeInfo = _mm.getLocaleInfo();

		String _trueWord = _localeInfo.getBooleanWord(true);
		XDItemSet newItemSet = (XDItemSet) currXDForm.getXDItemSet();
		// The new row is appended to the item set of the same form that was queried for the
		// original row.
		int itemInd = newItemSet.insertRowAtEnd();

		XDItem item = newItemSet.getXDItem(itemInd);
		int col = HrefUtility.getIndexForIdentifier(item,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
		int col1 = HrefUtility.getIndexForIdentifier(item,"CSM_PTR_TO_SEARCH_PATTERN_HEADER",_mm);
		XDFormProperty userNameProp =_mm.getHrefCollection().getXDFormProperty(item.getXDForm(),"CSM_USR_PTR");
		int col3 = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_CONTENT_TYPE",_mm);
		int col4 = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_SOURCE_TYPE",_mm);
		int col5 = HrefUtility.getIndexForIdentifier(item,"CSM_SAVE_PATTERN_IS_SMART_SEARCH",_mm);

		//Escape a pattern name consisting of a lone @
		if(newName.equals("@"))
		{
			newName = "\\@";
		}

		// The new row is filled and inserted only when both the name column and the header pointer
		// column exist; otherwise the method ends without inserting and without an error.
		if (col >=0 && col1 >= 0)
		{
			item.setStringValue(col,newName);
			item.setStringValue(col1,patternHeaderObjId);
			item.setStringValue(userNameProp,_mm.getUser().getXDUser().getObjectID());
			item.setStringValue(col3,contentType);
			item.setStringValue(col4,sourceType);

			// The category is set only when a search form is held and the category column exists;
			// it uses the owning class of that form.
			XDForm tempForm = searchForm;
			String categoryPtrObjId = null;
			if(tempForm != null){
				categoryPtrObjId = (tempForm.getOwningXDClass()).getObjectID();
			}

			int col6 = HrefUtility.getIndexForIdentifier(item,"CSM_CATEGORY_PTR",_mm);
			if(categoryPtrObjId != null && col6 != -1){
				item.setStringValue(col6,categoryPtrObjId);
			}
			// The smart-search flag is copied by comparing the original's upper-cased text with
			// the locale's true word, so any other text stores false.
			if(isSmartSEarch != null && isSmartSEarch.toUpperCase().equals(_trueWord))
			{
				item.setXDValue(col5,new XDValue(true));
			}else
			{
				item.setXDValue(col5,new XDValue(false));
			}
			item.getXDForm().getXDFormProperties(true);
			newItemSet.setEditOperation(itemInd,XDEditOperationENC.INSERT);
			boolean result = newItemSet.executeEdit();
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("result++++++"+result+newItemSet.getEditMessage(itemInd));
			// A failed insert is only logged, and only when DEBUG is on; the caller gets no error.
			if(!result) 
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("Coudnot Insert Rec into Save Pattern");
			}
			if (newItemSet.getEditStatus(itemInd) == XDEditStatusENC.INSERTED)
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("1");
			}
			else
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug(newItemSet.getEditMessage(itemInd));
			}
		}
	}

	/*
	 * Reads a saved search pattern from the header table and saves a copy of it under the new name.
	 */
	private void patternCopyAndSaveAS(String searchPatternName,String newName) throws XDException,DiscoveryException,Exception	{
		// Finds the header row by name, opens the form named by its configuration in its class,
		// applies the old pattern to it, and saves the result under newName.
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Entered patternCopyAndSaveAS ++++++" + searchPatternName);
		XDForm currXDForm = _xdSearchPatternHeader.getDefaultXDForm();
	
		//Look up the header row by pattern name
		HrefUtility.setLiteralStringSearchValue(currXDForm.getHelperXDForm(),"CSM_SEARCH_PATTERN_HEADER_NAME",searchPatternName,_mm);
		XDItemSet iSet = currXDForm.getXDItemSet();
		iSet.executeQuery();
		XDItem xdTempItem = null;
		try
		{
			// An empty result makes getXDItem(0) throw, which becomes "Failed to Save".
			xdTempItem =iSet.getXDItem(0);
		}
		catch (Exception e)	{
			throw new DiscoveryException ("Failed to Save");
		}
		String confName = HrefUtility.getResultStringValue(xdTempItem,"S_PROP_CONFIG_NAME",_mm);
		String className = HrefUtility.getResultStringValue(xdTempItem,"S_PROP_CLASS_LABEL",_mm);
		XDClass tempClass = _mm.getConnection().getXDClassByName(className);
		XDForm tempForm = tempClass.getXDFormByName(confName);
		// These fields are set so that modifySavedSearchPatternHeader, on the placeholder path
		// below, writes the original configuration name and class label.
		this._confName = confName;
		this._classLabel = className;
		// Applying the pattern fills the form's helper properties, which isValueSetInForm checks
		// next.
		tempForm.getHelperXDForm().applyPattern(searchPatternName);
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Entered patternCopyAndSaveAS Step 123++++++");
		// The path choice mirrors insertPatternValues: a form with values is saved in full, and a
		// form without values gets a placeholder pattern built on the bottom form of the query
		// class.
		if(this.isValueSetInForm(tempForm))
		{
			this.insertPattern(tempForm,newName);
			this.insertDummySearchPatternValues(tempForm, newName);
		}else{
			SearchPatternValues sp = new SearchPatternValues(_mm);
			sp.setPatternProperties(searchPatternName);
			className = sp.getQuerryClassName();
			tempClass = _mm.getConnection().getXDClassByName(className);
			tempForm = CommonFunc.getBottomForm(tempClass,confName);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debugFormData(tempForm,"SAve As Event");
			this.savePatternToDB(tempForm,newName);
			this.modifySavedSearchPatternHeader(newName);
		}
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exiting patternCopyAndSaveAS Step ++++++");
	}

	//----------Delete Method for SavePattern Starts--------------
	private String patternDelete(String patternName) throws XDException,DiscoveryException
	{
		// patternName is a save-pattern object id here; the row is deleted only when exactly one
		// row matches, returning "1" on success, the edit message on failure, and null when no
		// single row matches.
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
		XDForm currXDForm = dsc==null? null:dsc.getXDFormByAlias("CSM_GET_PATTERN_CONFIG", "CSM_TBL_SAVE_PATTERN");
		if(currXDForm == null)
			throw new DiscoveryException("SavePattern::patternDelete - currXDForm is null for config alias CSM_GET_PATTERN_CONFIG");

		currXDForm.setObjectIDProperty(patternName);
		XDItemSet itSet = currXDForm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itSet.executeQuery();
		if (itSet.getNumberOfRows() == 1)
		{
			itSet.setEditOperation(0,XDEditOperationENC.DELETE);
			itSet.executeEdit();
			if (itSet.getEditStatus(0) == XDEditStatusENC.DELETED)
			{
				return "1";
			}
			else
			{
				return itSet.getEditMessage(0);
			}
		}
		return null;
	}

	/**
	 * Turns a SavePatternCriteria into advanced search parameters on its form and stores them in
	 * the shared search results data.
	 */
	public void setpatternCriteria(SavePatternCriteria sr) throws Exception,XDException
	{
		XDClass _xdCl = sr._class;
		XDForm  _xdFo = sr._xdForm;
		if(_xdCl != null)
			_mm.setCurrentXDClass(_xdCl);
		SearchParams sparam=new SearchParams();
		sparam.setAdvancedSearch(true);
		ArrayList vc = sr._ht;
		String _strKey = null;
		HashMap ht=new HashMap();
		// Each entry is a String array of label at index 0 and value at index 1; empty arrays are
		// skipped, and a later entry with the same label replaces an earlier one in the map.
		for (int x=0;x<vc.size();x++)
		{
			String[] xd = (String[])vc.get(x);
			if (xd.length>0)
				ht.put(xd[0],xd[1]);
		}
		String _alias = null;
		Iterator iterator = ht.keySet().iterator();
		while(iterator.hasNext())
		{
			_strKey = (String)iterator.next();
			// Labels that the form cannot resolve to an alias are dropped without an error.
			_alias = CommonFunc.getPropertyAliasFromFormForLabel(_xdFo,_strKey);
			if(_alias != null)
			{
				String _strValue = (String)ht.get(_strKey);
				sparam.addParametricSearchValue(_alias,_strValue,null,null);
			}
		}
		// The SearchForm already held by the search results data is reused and must be non-null;
		// only its XDForm and criteria are replaced.
		SearchForm sf=_srData.getSearchForm();
		sf.setXDForm(_xdFo);
		sf.setSearchCriteria(sparam,_mm.getUser());
		this._srData.setSearchForm(sf);
		this._srData.setSearchParams(sparam);
		this._srData.setAdvFlag(true);
	}

	/**
	 * When set, modifySavedSearchPatternHeader writes the query class name of this criteria's form
	 * into the header row.
	 */
	public void setSavePatternCrit(SavePatternCriteria _spc){
		savePatternCrit = _spc;
	}

	public SavePatternCriteria getSavePatternCrit(){
		return savePatternCrit;
	}

	/**
	 * Filled by load with the property map of the saved pattern; null before load.
	 */
	public HashMap getPropValues()
	{
		return this.propValue;
	}
	public XDClass getSearchClass()
	{
		return _searchClass;
	}

	/**
	 * Both the ENABLE_SAVED_SEARCHES constant and the model manager flag must be true;
	 * isDataModelAvailable is what sets that flag.
	 */
	public static boolean isAvailable(ModelManager _mm) throws XDException,DiscoveryException
	{
		boolean _tempStr = DiscoveryConstants.ENABLE_SAVED_SEARCHES;
		if(_tempStr)
			return _mm.getSavedSearchAvailable();
		else
			return false;

	}

	public void setcurrentScreenId(int curr)
	{
		this.currentSCreenId = curr;
	}

	public String getSavePatternObjId()
	{
		return savePatternObjId;
	}
	public void setSavePatternObjId(String id)
	{
		this.savePatternObjId = id;
	}
	public ArrayList getPrivateOwnPattern()
	{
		return privaeOwnSavePattern;
	}

	public ArrayList getOtherOwnSavePattern()
	{
		return otherOwnSavePattern;
	}
	
	/**
	 * Reopens the bottom form with the label of the form found by load, in the class stored by
	 * load, so load must run first.
	 */
	public XDForm getSearchform() throws XDException,DiscoveryException,Exception
	{
		String label = _searchXDFrom.getLabel();
		XDClass cls = _mm.getConnection().getXDClassByName(_queryClass);
		return CommonFunc.getBottomForm(cls,label);
	}

	/**
	 * Maps a save-pattern object id to the name of its header pattern, read from the
	 * CSM_SEARCH_PATTERN_HEADER_NAME column.
	 */
	private String getPatternNameFromSearchPatternHeader(String patternName) throws DiscoveryException, XDException{
	
		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = (XDForm) currXDClass.getDefaultXDForm();
		currXDForm.setObjectIDProperty(patternName);
		XDItemSet iSet = currXDForm.getXDItemSet();
		iSet.executeQuery();
		XDItem xdTempItem = null;
		try
		{
			xdTempItem =iSet.getXDItem(0);
		}
		catch (Exception e)	{
			// An empty result is reported as "No Saved Search found".
			throw new DiscoveryException ("No Saved Search found");
		}
		String name = "";
		name = HrefUtility.getResultStringValue(xdTempItem,"CSM_SEARCH_PATTERN_HEADER_NAME",_mm);
		return name;
	}
	
	/**
	 *  This static method identifies whether the Saved Search feature is
	 *  present and marks it as available on the model manager.
	 */
	public static void isDataModelAvailable(ModelManager _mm) throws XDException,DiscoveryException
	{
		// The flag is only ever set to true; when the class lookup fails or throws, the exception
		// is swallowed and the flag keeps its previous value.
		XDClass _xdclass=null;
		try
		{
			_xdclass =(XDClass) _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN");
			if(_xdclass != null)
				_mm.setSavedSearchAvailable(true);
		} catch (Exception e) {
			//Catches exception if class is not available
		}
	}

	/**
	 * Collects the Saved Searches assigned to the groups of the current user.
	 * The group labels are joined into one search value and passed to getGroupSavedSearches.
	 * */
	public void getGroupSSSForUser() throws DiscoveryException,XDException{
		// Builds one search value from the labels of all of the user's groups and loads the saved
		// searches mapped to them.
		XDGroup[] myGroups = _mm.getConnection().getXDUser().getXDGroups();
		// A user without groups leaves the own and others lists as they were, null when never
		// filled.
		if (myGroups!= null && myGroups.length > 0)
		{
			// Each label is quoted after escapeQuote, and labels are joined with "|"; groups
			// labelled A and B give "A" and "B" each in double quotes, separated by "|".
			String groupLabels ="\"" + CommonFunc.escapeQuote(myGroups[0].getLabel()) + "\"";
			int len = myGroups.length;
			for(int g = 1; g < len; g++) 
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("Group Name" + myGroups[g].getLabel());
				groupLabels = groupLabels + "|\"" + CommonFunc.escapeQuote(myGroups[g].getLabel()) + "\"";
			}
			getGroupSavedSearches(groupLabels);
		}

	}

	/**
	 * Reads the Saved Searches assigned to the given group(s) and splits them into
	 * the user's own searches and those of others, each sorted by name.
	 * */
	private void getGroupSavedSearches(String groupName) throws DiscoveryException,XDException{
		// Reads the group map rows matching groupName, collects their distinct save-pattern
		// pointers, then queries each save-pattern row and sorts it into the user's own list or
		// the others list.
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Entered getGroupSavedSearches");
			
		ArrayList mySavedSearches = new ArrayList();
		XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
		XDForm listForm = listClass.getDefaultXDForm();
		
		// Form to set Search value
		XDForm sssSearchForm = (XDForm)listForm.getHelperXDForm();
		HrefUtility.setStringSearchValue(sssSearchForm,"CSM_PROP_USER_GROUP_NAME",groupName,_mm);			
		XDItemSet itSet = listForm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itSet.executeQuery();
		String ptrList = new String();
		int size = itSet.getNumberOfRows();
		CommonFunc.debug("====== itset no issss ====== "+size);
		// Pointers are kept in first-seen order without duplicates or empty strings, so a search
		// mapped to several groups is processed once.
		for(int x = 0; x < size; x++)
		{
			ptrList = HrefUtility.getResultStringValue(itSet,"CSM_PTR_SAVE_PATTERN",x,_mm);
			if(ptrList != null)
			{
				if(!ptrList.equals("") && !mySavedSearches.contains(ptrList)){
					CommonFunc.debug("====== List Name issss ====== "+ptrList);
					mySavedSearches.add(ptrList);
				}
			}
		}

		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = currXDClass.getDefaultXDForm();
		// As in getPattern, only smart-search rows are read when advanced search is disabled, so
		// other rows return no result and are skipped.
		if(DiscoveryConstants.ENABLE_ADVANCED_SEARCH == false)
		{
			HrefCollection _hCol = _mm.getHrefCollection();
			XDFormProperty fPropSp = _hCol.getXDFormProperty(currXDForm.getHelperXDForm(),"CSM_SAVE_PATTERN_IS_SMART_SEARCH");
			if (fPropSp != null) {
				fPropSp.setXDValue(new XDValue(true));
			}
		}

		String tempObjId = null;
		XDItemSet itemset = null;
		XDItem xItem = null;
		String strContent = null;
		String str = null;
		String patternObjId = null;
		this.privaeOwnSavePattern = new ArrayList();
		this.otherOwnSavePattern = new ArrayList();
		iOwnSearchObjId = new ArrayList();
		for (int ct1 = 0; ct1 < mySavedSearches.size(); ct1++)
		{
			itemset = null;
			xItem = null;
			tempObjId = (String)mySavedSearches.get(ct1);
			// One query runs per collected object id, reusing the same form with a new object id
			// filter each time.
			currXDForm.setObjectIDProperty(tempObjId);
			itemset = currXDForm.getXDItemSet();
			itemset.executeQuery();
			if(itemset.getNumberOfRows() > 0)
			{
				xItem = itemset.getXDItem(0);
				patternObjId = xItem.getObjectID();
				str = HrefUtility.getResultStringValue(xItem,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
				strContent = HrefUtility.getResultStringValue(xItem,"CSM_PROP_CONTENT_TYPE",_mm);
				if(str != null && strContent != null)
				{
					// Ownership is decided by membership in privateSavePattern, so getPattern must
					// have filled it before this runs.
					if(this.privateSavePattern.contains(patternObjId))
					{
						this.iOwnSearchObjId.add(patternObjId);
						this.privaeOwnSavePattern.add(new String[]{str,strContent,patternObjId});
					}else
					{
						this.otherOwnSavePattern.add(new String[]{str,strContent,patternObjId});	
					}
				}
	
				if(this.privaeOwnSavePattern != null)
				{
					// Both lists are sorted by name with String.compareTo, which is
					// case-sensitive: "Zeta" sorts before "alpha".
					Collections.sort(this.privaeOwnSavePattern,new Comparator()
						{
						public int compare(Object o1, Object o2)
						{
							String l1 = ((String[])o1)[0];
							String l2 = ((String[])o2)[0];
							return l1.compareTo(l2);
						}
					});
				}
				if(this.otherOwnSavePattern != null)
				{
					Collections.sort(this.otherOwnSavePattern,new Comparator()
						{
							public int compare(Object o1, Object o2)
							{
								String l1 = ((String[])o1)[0];
								String l2 = ((String[])o2)[0];
								return l1.compareTo(l2);
							}
						});
	
					strContent = null;
					str = null;
				}
			}
		}
	}

	/**
	 * Receives the patternObjIds & returns the Contentype & Pattern Name 
	 * */
	public ArrayList getPatternFromObjId(ArrayList arrayListobjid) throws XDException, DiscoveryException{

		// Returns name and content type pairs, without the object id, in input order.
		XDClass currXDClass = (XDClass) _mm.getDiscoveryClasses().getXDClass(_xdConn,"CSM_TBL_SAVE_PATTERN");
		XDForm currXDForm = currXDClass.getDefaultXDForm();
		ArrayList vc = new ArrayList();

		for(int ct1 = 0; ct1 < arrayListobjid.size(); ct1++){
			currXDForm.setObjectIDProperty((String)arrayListobjid.get(ct1));	
			XDItemSet itemset = currXDForm.getXDItemSet();
			itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			itemset.executeQuery();
			XDItem xItem = itemset.getXDItem(0);
			String str = null;
			String strContent = null;
			str = HrefUtility.getResultStringValue(xItem,"CSM_PATTERN_NAME_IDENTIFIER",_mm);
			strContent = HrefUtility.getResultStringValue(xItem,"CSM_PROP_CONTENT_TYPE",_mm);
			// Rows missing a name or content type are skipped, so the result can be shorter than
			// the input and indexes no longer line up with arrayListobjid.
			if(str != null && strContent != null){
				vc.add(new String[]{str,strContent});
			}
		}
		return vc;
	}

	//assignToGroup
	public  void assignToGroup (Object obj,String savePatternObjId) throws XDException,DiscoveryException{

		// A String is taken as one group id; a String array is filtered; any other type leaves the
		// list empty, and the loop below then inserts nothing.
		ArrayList groups = new ArrayList();
		if(obj instanceof String)
		{
			groups.add((String)obj);
		}
		else if(obj instanceof String[])
		{
			// Skip entries equal to SELECT_FIX_WIDTH_NBSP
			String[] groupIds = (String[])obj;
			int groupSize = groupIds.length;
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Group Size +++++" + groupSize);
			// Entries equal to the placeholder constant are skipped, and an array with nothing
			// left returns before any query.
			for(int x = 0; x < groupSize; x++)
			{
				if(!groupIds[x].equals(DiscoveryConstants.SELECT_FIX_WIDTH_NBSP)){
					groups.add(groupIds[x]);
				}
			}
			
			//Nothing to assign
			if(groups.size() <= 0){
				return;
			}
		}
		// For a String[] argument the compiler picks the String[] overload, so this method
		// receives an array only when the static type of the argument is Object.
		int len = groups.size();
		XDClass xdClass= _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
		XDForm frm = xdClass.getDefaultXDForm();	
		XDFormProperty[] formProp = frm.getExpandedXDFormProperties(true);
		XDItemSet iSet = frm.getXDItemSet();
		iSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		// The whole mapping table is loaded so that new rows can be appended to it.
		iSet.executeQuery();
		String grObjId = null;
		XDItem item = null;
		// Each row is inserted and committed with its own executeEdit, so a failure part way
		// leaves the earlier groups assigned.
		for(int x = 0; x < len; x++){

			grObjId = (String)groups.get(x);
			int i = iSet.insertRowAtEnd();
			item = iSet.getXDItem(i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Position +++++" + i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Obj Id Pointer Obj id +++++" + grObjId);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Save Pattern Obj id +++++" + savePatternObjId);

			// This overload writes the group id into the column found through
			// CSM_PROP_USER_GROUP_NAME, while the String[] overload uses the property named
			// CSM_USER_GROUP_PTR.
			int ind =HrefUtility.getIndexForIdentifier(item,"CSM_PROP_USER_GROUP_NAME",_mm);
			item.setStringValue(formProp[ind],grObjId);
			ind =HrefUtility.getIndexForIdentifier(item,"CSM_PTR_SAVE_PATTERN",_mm);
			item.setStringValue(formProp[ind],savePatternObjId);
			iSet.executeEdit();
		}
	}
	
	/**
	 * Other version of the above method that inserts all group rows and
	 * executes a single edit at the end.
	 */
	public  void assignToGroup (String[] objIds,String savePatternObjId) throws XDException,DiscoveryException{

		// Appends one mapping row per group id and commits them all with a single executeEdit; an
		// empty array still runs the query and the edit.
		XDClass xdClass= _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
		XDForm frm = xdClass.getDefaultXDForm();	
		XDFormProperty[] formProp = frm.getExpandedXDFormProperties(true);
		XDItemSet iSet = frm.getXDItemSet();
		iSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		iSet.executeQuery();
		String grObjId = null;
		XDItem item = null;
		XDFormProperty grpPtrProp = null, savePattPtrProp = null;
		
		for(int x = 0; x <objIds.length; x++){

			grObjId = (String)objIds[x];
			int i = iSet.insertRowAtEnd();
			item = iSet.getXDItem(i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Position +++++" + i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Obj Id Pointer Obj id +++++" + grObjId);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Save Pattern Obj id +++++" + savePatternObjId);

			// Both properties are resolved from the first inserted row and reused for every later
			// row.
			if(grpPtrProp == null)
				grpPtrProp = item.getXDForm().getXDFormPropertyByDBName("CSM_USER_GROUP_PTR");
			item.setStringValue(grpPtrProp,grObjId);
			if(savePattPtrProp == null)
			{
				int ind =HrefUtility.getIndexForIdentifier(item,"CSM_PTR_SAVE_PATTERN",_mm);
				savePattPtrProp = formProp[ind];
			}
			item.setStringValue(savePattPtrProp,savePatternObjId);
		}
		iSet.executeEdit();
	}	
	
	/*
	 * 
	 * To delete all group assignments of the Save Pattern Object ID passed
	 * 
	 */
	public String unAssignFromAllGroups(String savePatternObjId) throws XDException,DiscoveryException{

		// Deletes every group mapping row whose save-pattern pointer refers to savePatternObjId.
		XDClass xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
		XDForm frm = xdClass.getDefaultXDForm();	
		XDForm searchForm = frm.getHelperXDForm();
		XDObject xObj = _xdConn.getXDObject(savePatternObjId);
		// Returns null without deleting when the pointer search value cannot be set.
		if(!HrefUtility.setPointerSearchValue(searchForm,"CSM_PTR_SAVE_PATTERN",xObj,_mm))
			return null;

		XDItemSet itSet = frm.getXDItemSet();
		itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		itSet.executeQuery();

        // Rows are deleted one at a time with an edit each; the first row not reported as deleted
        // returns its edit message, and an edit returning false returns null.
        for (int r = 0; r < itSet.getNumberOfRows(); r++)
        {
            itSet.setEditOperation(r, XDEditOperationENC.DELETE);
            boolean result = itSet.executeEdit();
            if (result)
            {
				if(itSet.getEditStatus(r) != XDEditStatusENC.DELETED)
				{
					return itSet.getEditMessage(r);
				}else
				{
					continue;
				}
            }else
			{
				return null;
			}
       	}
		// "0" means every matching row was deleted, or none matched.
		return "0";
   	}

	/*
	 * 
	 * To Get the Group Name from Map table for the Save Pattern Object ID Passed
	 * 
	 */
	public ArrayList getGroupForPattern(String savePatternObjectId) throws DiscoveryException,XDException{
		// Returns the distinct, non-empty group names mapped to the save-pattern object id,
		// possibly an empty list; null for a null or empty id or when the search value cannot be
		// set.
		ArrayList patternUserGroup = new ArrayList();
		if(savePatternObjectId !=null && !savePatternObjectId.equals(""))
		{
			XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_SAVE_PATTERN_GROUP_MAP");
			XDForm saveGroupForm = listClass.getDefaultXDForm();

			// Form to set Search value
			XDForm sssSearchForm = (XDForm)saveGroupForm.getHelperXDForm();
			if(!HrefUtility.setStringSearchValue(sssSearchForm,"CSM_PTR_SAVE_PATTERN",savePatternObjectId,_mm))
				return null;	
			XDItemSet itSet = saveGroupForm.getXDItemSet();
			itSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			itSet.executeQuery();
			String grName = new String();
			int size = itSet.getNumberOfRows();
			for(int x = 0; x < size; x++)
			{
				grName = HrefUtility.getResultStringValue(itSet,"CSM_PROP_USER_GROUP_NAME",x,_mm);
				if(grName != null)
				{
					if(!grName.equals("") && !patternUserGroup.contains(grName)){
						patternUserGroup.add(grName);
					}
				}
			}
		}
		else
		{
			return null;
		}
		return patternUserGroup;
	}
	
	/**
	 * Set by load, or null before load.
	 */
	public String getClassName()
	{
		return this._queryClass;
	}

	/**
	 * Label of the query class found by load; null when load found no such class.
	 */
	public String getClassLabel()
	{
		return this._queryClassLabel;
	}

	/**
	 * This returns the name of the view.
	 */
	public String getViewName() throws XDException
	{
		// Returns the label of the search form found by load, or null when none was found.
		if (_searchXDFrom != null)
		{
			return _searchXDFrom.getLabel();
		}
		return null;

	}
	
	/**
	 * This method retrieves the search XDForm based on an XDClass and the name of the form
	 * @param xdClass
	 * @param configName
	 * @return 
	 */
	public static XDForm getAugmentedBottomForm(XDClass xdClass,String configName) throws XDException,Exception
	{
		// Scans the class's search form descriptors for the first whose label equals configName
		// exactly, and opens that form with the connection's form options; no match returns null.
		XDForm form = null;
		XDFormDescriptor[] fDecs = xdClass.getXDFormDescriptors(XDFormTypeENC.SEARCH);
		XDFormOptions xdFormOptions = CommonUtils.getXDFormOptions((XDConnection)xdClass.getConnection());

		int index = 0;
		for ( index = 0; index < fDecs.length; index++)
		{
			if(configName.equals(fDecs[index].getLabel()))
				break;
		}
		// After the loop, index equals the descriptor count when nothing matched, so the bound
		// check tells a match from a full scan.
		if((index < fDecs.length) && (configName.equals(fDecs[index].getLabel())))
		{
			form = xdClass.getXDForm(fDecs[index],true, xdFormOptions);
			return form;
		}
		return null;
	}

	public ArrayList getPrivatePattern()
	{
		return privateSavePattern;
	}
	
	public ArrayList getIOwnSearchObjId(){
		return iOwnSearchObjId;
	}

	/*
	 * 	checks if any values are set in the form
	 */
	private boolean isValueSetInForm(XDForm xForm) throws XDException, Exception
	 {
		// True at the first expanded helper property with a value set; a form with no properties
		// or no set values gives false.
		XDFormProperty[] saveProp = xForm.getHelperXDForm().getExpandedXDFormProperties(true);
		int len = saveProp.length;
		for(int ct=0; ct < len; ct++)
		{
			XDFormProperty saveIndividualProp = saveProp[ct];
			if(saveIndividualProp.isValueSet())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Class of the pattern header table, resolved in both constructors.
	 */
	private XDClass _xdSearchPatternHeader = null;
	private XDConnection _xdConn=null;
	/**
	 * The form whose values are saved; set by the three-argument constructor, or by
	 * savePatternToDB and insertPattern when still null.
	 */
	private XDForm searchForm;
	private XDFormProperty[] _xdProps; // properties for TBL_Search_Pattern_Headers
	/**
	 * Default form of the header class, queried by header name in insertPattern and delete.
	 */
	private XDForm _xdForm;
	private XDClass _xdClass;
	/**
	 * The map passed to the three-argument constructor; only its size is read, to choose the save
	 * path.
	 */
	private HashMap hTemp;

	private ModelManager _mm;
	private SearchResultsData _srData;
	private SavePatternCriteria savePatternCrit =null;
	/**
	 * Property map of the pattern read by load.
	 */
	private HashMap propValue;
	private String _userName; // the user name
	private String _requestID; // request ID
	private String _savedSearchConfig; // searchConfig name
	private String _savedSearchPatternName;
	private String _status;
	/**
	 * Query class name set by load and read by getSearchform and getClassName.
	 */
	private String _queryClass;
	private String _queryClassLabel;
	private String patternHeaderObjId; //Keeps the Obj Id Value of Pattern header
	/**
	 * load also overwrites this with the object id of the save-pattern row it read.
	 */
	private String searchPanePropertyObjId; //Keeps the Obj Id Value of the search pane configuration row
	/**
	 * Configuration name written into the header row; set from the form label in the constructor
	 * and by patternCopyAndSaveAS.
	 */
	private String _confName;
	/**
	 * Class label written into the header row when no criteria are set; set by insertPatternValues
	 * and patternCopyAndSaveAS.
	 */
	private String _classLabel;
	private String _PatternName;
	/**
	 * Search form opened by load, with the saved pattern applied on screen 2.
	 */
	private XDForm _searchXDFrom;
	private XDClass _searchClass;
	/**
	 * Object id of the save-pattern row inserted by insertSavePattern, or one set through
	 * setSavePatternObjId.
	 */
	private String savePatternObjId; //save pattern object ID
	private int currentSCreenId;
	/*-----------Entries of the saved search lists for the UI
	 -----------String[0] = Pattern Name
	 -----------String[1] = Content Type
	 -----------String[2] = Save Patter Obj Id
	 */
	private ArrayList privateSavePattern;
	/**
	 * Cache of getPattern's result; once set it is returned by every later call.
	 */
	private ArrayList privateSavePattern_UI;
	/**
	 * The user's own searches among those mapped to the user's groups, sorted by name.
	 */
	private ArrayList privaeOwnSavePattern;
	/**
	 * Searches mapped to the user's groups that are not in privateSavePattern, sorted by name.
	 */
	private ArrayList otherOwnSavePattern;
	/**
	 * Object ids of the entries in the own list, in the order they were found.
	 */
	private ArrayList iOwnSearchObjId;
}
