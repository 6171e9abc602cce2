/*
 * Wraps one property of a search form so a UI can list, page through and narrow that property's
 * valid values. The constructor finds the property from a column alias and picks a base search
 * value: first the UI value, then the stored parametric criteria, then the property's own current
 * value. getValidValues turns a one-letter query type into a query kind, may set a unit-of-measure
 * wildcard, and stores the item set in the inherited _XDItemSet. executeQuery and the paging
 * methods work on that stored set, so a getValidValues call must come first.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDRangeVV;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

public class VVResult extends Result {

	/**
	 * Used by every method; executeContextOptionSearch replaces it with a fresh lookup on each
	 * step it runs.
	 */
	private XDFormProperty _frmProperty = null;	
	/**
	 * Filled at most once by getValidItemSetRange; until then, and always for non-range
	 * properties, getMinValue and getMaxValue return null.
	 */
	private XDRangeVV _validItemSetRange = null;

	/**
	 * Restored into the property by appendRefineCriteria when the refine input is empty, unless
	 * superset values are shown.
	 */
	private String _baseSearchValue = null;	
	private String _columnAlias = null;
		
	private boolean useContextIndex = false;
	
	/**
	 * When true, the property's value is cleared before valid values are listed, and the base
	 * value is not restored on an empty refine.
	 */
	boolean _showSupersetValues = false;

	private SearchParams _searchParams = null;

	private ModelManager _mm = null;	
	/**
	 * Index of the smart-search scenario step that last returned rows; -1 means no step has
	 * succeeded yet, so every step is tried.
	 */
	int _lastStep = -1;

	public VVResult(SearchForm searchObj, String columnAlias, String SearchValueFromUI, ModelManager mm, boolean showSupersetValues) 
			throws XDException, DiscoveryException 
	{
		super(searchObj, mm.getConnection());		
        _showSupersetValues = showSupersetValues;
		_mm = mm;

		_searchParams = searchObj.getSearchParams();		
		_columnAlias = columnAlias;

		CommonFunc.debug("SearchForm label:" + searchObj.getXDForm().getLabel() );	
	
		if(DiscoveryConstants.DEBUG) 
			CommonFunc.debug("VVRESULT SearchOb = " + searchObj + " column alias = " + _columnAlias);
		
		//Get the xd form property from the column alias		
		_frmProperty = CommonFunc.getPropertyFromForm( searchObj.getXDForm(), _columnAlias);
		if(DiscoveryConstants.DEBUG) 
			CommonFunc.debug("VVRESULT formproperty = " + _frmProperty);
		
		// An empty UI value counts as absent. For example, "" from the UI and no stored criteria
		// for the alias gives "", and the check below may then replace it.
		if((SearchValueFromUI != null) && (! SearchValueFromUI.equals(""))){
			_baseSearchValue = SearchValueFromUI; 
		} else {
			SearchCriteria sc = 
				mm.getSearchResultsData().getSearchParams().getParametricPropertyValues(columnAlias);
			_baseSearchValue = (sc != null) ? sc._value : "";
		}

		if(DiscoveryConstants.DEBUG) 
			CommonFunc.debug("VVRESULT _baseSearchValue = " + _baseSearchValue + " %%%%%%55 formProperty = " + _frmProperty);
		// Falls back to the property's current value only when both earlier sources gave an empty
		// string.
		if((_baseSearchValue != null) && (_baseSearchValue.equals("")) && (_frmProperty.isValueSet()) ){
			_baseSearchValue = _frmProperty.getStringValue();
		}
	}
		
	public String getColumnAlias(){
		return _columnAlias;
	}

	public String getBaseSearchValue(){
		return _baseSearchValue;
	}		

	public XDDataTypeENC getPropDataType() throws XDException {
		return _frmProperty.getDisplayType();
	}

	/**
	 * Returns null when the property is not of range type. After the first fetch the cached range
	 * is returned and later units are ignored.
	 */
	private XDRangeVV getValidItemSetRange(XDUOM xduomVal) throws XDException {
		
		if (! _frmProperty.getValidValueType().equals(XDVVTypeENC.RANGE)) {
			return null;
		}
		if (_validItemSetRange == null) {
			
			if(xduomVal != null) {
					// Sets a wildcard value in the given unit before the range is queried; this
					// happens only on the first fetch.
					_frmProperty.setStringValue("*", xduomVal);							  			  							
			}				
			
			_validItemSetRange = _frmProperty.getRangeValidValues(XDVVQueryTypeENC.VALID);
		}
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("getValidItemSetRange : returning === " + _validItemSetRange );
		return _validItemSetRange;
	}
	
	public boolean isPropOfRangeType() throws XDException{
		return (_frmProperty.getValidValueType()).equals(XDVVTypeENC.RANGE);
	}
	
	public String getMinValue() throws XDException {
		return _validItemSetRange != null ? _validItemSetRange.getMinimumStringValue() : null;
	}

	public String getMaxValue() throws XDException {
		return _validItemSetRange != null ? _validItemSetRange.getMaximumStringValue() : null;
	}

	public String getPropLabel() throws XDException {
		return _frmProperty.getLabel();
	}

	public String getUOMSym() throws XDException {
		XDUOM xdUOM = _frmProperty.getDisplayXDUOM();		
		if(xdUOM != null) {
			String uomSym = xdUOM.getName();			
			return  uomSym;
		} else {
			return null;			
		}
		
	}

	/**
	 * The input length limit depends on whether the property supports context search.
	 */
	public int getMaxLengthForRefineInput() throws XDException {

		if (_frmProperty.isContextSearchable()) {
			return DiscoveryConstants.CONTEXT_PROP_MAX_LENGTH;
		} else {
			return DiscoveryConstants.ADV_PROP_MAX_LENGTH;
		}
	}	
	
	/**
	 * "E", "V" and "Q" map to EXISTING, VALID and QUALIFIED. Any other letter returns before a
	 * query is built, which leaves _XDItemSet null, so a later executeQuery throws.
	 */
	public void getValidValues(String _columnAlias, String baseSearchUOMValue, String strQueryType) 
		throws XDException
	{	
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("inside getValidValues baseSearchUOMValue:" + baseSearchUOMValue);
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("inside getValidValues == strQueryType :" + strQueryType);								
									
		// Cleared first so a failed or aborted call leaves no item set from an earlier call.
		_XDItemSet = null;

	  	XDVVQueryTypeENC queryType = null;
		
		if(strQueryType.equals("E")){		
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is111111 :" + strQueryType);		
			queryType = XDVVQueryTypeENC.EXISTING;

		} else if (strQueryType.equals("V")) {
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is22222 :" + strQueryType);		
			queryType = XDVVQueryTypeENC.VALID;
		
		} else if (strQueryType.equals("Q")) {	
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is :" + strQueryType);		
			queryType = XDVVQueryTypeENC.QUALIFIED;

		} else {

			if(DiscoveryConstants.DEBUG) 
			    CommonFunc.debug("ERR:QueryType is neither 'E' nor 'V' nor 'Q' in getValidValues() in Result. Aborting");										    	
						  
			return ;
		}

		if (queryType == XDVVQueryTypeENC.QUALIFIED)		
		{
			if (_searchParams != null && 
				_searchParams.getSmartSearchValue() != null && 
				_searchParams.getSmartSearchValue().equals("")) {
		 	 }
		}
		// Runs the query at once; the row count it returns is not used here.
		executeSearch(baseSearchUOMValue, queryType);
	}

	/**
	 * The order matters because clearValue would remove a wildcard set earlier. For example, with
	 * superset values shown and unit "mm", the first range fetch sets "*" in mm, clearValue wipes
	 * it, and the line below sets "*" in mm again. Returns the row count from executeQuery.
	 */
	private int executeSearch(String baseSearchUOMValue, XDVVQueryTypeENC queryType) throws XDException {

		XDUOM xduom = null;
		if (baseSearchUOMValue != null && baseSearchUOMValue.trim().length() > 0) {
			xduom = CommonFunc.getXDUOMObj(baseSearchUOMValue, _frmProperty);			
		}	

		getValidItemSetRange(xduom);		
			
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("_showSuperSet is == " + _showSupersetValues);
			
		if(_showSupersetValues) {
			_frmProperty.clearValue();
		}			

		if(xduom != null) {	
			_frmProperty.setStringValue("*", xduom);								
		} 

		_XDItemSet = _frmProperty.getEnumeratedValidValues(queryType, true, true);

		// Rows are fetched in batches of this size, and each later page uses the same size.
		_XDItemSet.setBatchSize(DiscoveryConstants.MAX_COUNT_VALIDATE_VALUE_LIST);						

		int timeOutSeconds = DiscoveryConstants.QUERY_TIME_OUT;
		// A configured value of -1 means no setting, and 30 seconds is used instead.
		if(timeOutSeconds == -1) timeOutSeconds = 30; // default = 30 seconds
		
		int noOfRows = -1;
		try {
			_XDItemSet.setQueryTimeout(timeOutSeconds);		
			noOfRows = _XDItemSet.executeQuery();
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("noOfRows is ==== " + noOfRows);
			// Reset only after a successful run, so the limit applies to this execution alone; on
			// failure the exception is rethrown with the timeout still set.
			_XDItemSet.setQueryTimeout(0);
		} catch (XDException xde) {
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("VVResult error in execute query" + xde.toString());				
			throw xde;
		}		

		return noOfRows;
	}

	/**
	 * Runs smart-search scenario steps in order until one returns rows. Word mode is SINGLE_WORD
	 * when the token count is 1, otherwise MULT_WORD. If an earlier call succeeded, only that step
	 * is run again.
	 */
	private void executeContextOptionSearch(String baseSearchUOMValue, XDVVQueryTypeENC queryType) throws XDException {
	
		int cntWordMode = _searchParams.getCountTokenForSmartSearch() == 1 ? 
					DiscoveryConstants.SINGLE_WORD: DiscoveryConstants.MULT_WORD;
				
		int nStartIndex = 0;
		int nEndIndex = _mm.getSearchResultsData().getSmartSearchScenarioVector().size();			

		if(_lastStep >= 0) {
			nStartIndex = _lastStep;
			nEndIndex = nStartIndex + 1;
		}
		
		SearchOption searchOption = null;
		XDForm searchXDForm = _searchObj.getXDForm();
		for(int i=nStartIndex; i< nEndIndex; i++) {

			searchOption = (SearchOption)
							_mm.getSearchResultsData().getSmartSearchScenarioVector().elementAt(i);
			// A matching step applies its context options to the search form. A non-matching step
			// is skipped when the token count is positive; when the count is zero or less, it runs
			// without applying options.
			if(cntWordMode == searchOption._cntWords) {
				_searchObj.setContextSearchType(searchOption);
			} 
			else if(_searchParams.getCountTokenForSmartSearch() > 0) {
				continue;
			}

			if(DiscoveryConstants.DEBUG) 
				CommonFunc.debug("-------------- Smart Search. step = " + i + 
					" Context Option: " + searchOption._nOption + " Logical condition: " +  searchOption._matchCond);										          

			// execute search for this option
			// need to refresh property object.
			_frmProperty = CommonFunc.getPropertyFromForm( searchXDForm, _columnAlias);
			int nrows = executeSearch(baseSearchUOMValue, queryType);
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("execute query for smart search - " + _XDItemSet.getSQL());
			// Example: token count 2 selects MULT_WORD. A matching step that returns 0 rows moves
			// on to the next step. The first one with rows is stored in _lastStep. When the token
			// count is zero or less, the first step run ends the loop whatever its row count.
			if(nrows != 0 || _searchParams.getCountTokenForSmartSearch() <= 0) {
				_lastStep = i;
				return; // success
			}
		}
	}
	
	/**
	 * Changes only context-searchable properties. _nOption wins over _nOptions when both are set,
	 * and the tokenize option is set either way.
	 */
	public void setContextSearchType(SearchOption option, XDFormProperty props[]) 
		throws XDException  
	{	
		for(int ct = 0; ct < props.length; ct++){			
			XDFormProperty prop = props[ct];
			if(prop.isContextSearchable()) {
				if(option._nOption != null)
					prop.setContextSearchOption(option._nOption);
				else if(option._nOptions != null)
					prop.setContextSearchOption(option._nOptions);
				prop.setTokenizeOption(option._matchCond);
			} 
		}
	}

	/**
	 * Unlike the three-argument form, this clears every expanded property of the property's form,
	 * so values on other properties do not narrow the listing. It builds and configures the item
	 * set but does not execute it, so the caller must call executeQuery.
	 */
	public void getValidValues(String _columnAlias, String baseSearchUOMValue, String strQueryType, boolean clearvalue) 
			throws XDException
	{	
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("inside getValidValues baseSearchUOMValue11111:" + baseSearchUOMValue);
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("inside getValidValues == strQueryType11111111 :" + strQueryType);								
									
		
		_XDItemSet = null;

	  	XDVVQueryTypeENC queryType = null;
		
		if(strQueryType.equals("E")){		
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is111111 :" + strQueryType);		
			queryType = XDVVQueryTypeENC.EXISTING;

		} else if (strQueryType.equals("V")) {
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is22222 :" + strQueryType);		
			queryType = XDVVQueryTypeENC.VALID;
		
		} else if (strQueryType.equals("Q")) {	
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("queryType is :" + strQueryType);		
			queryType = XDVVQueryTypeENC.QUALIFIED;

		} else {

			if(DiscoveryConstants.DEBUG) 
			    CommonFunc.debug("ERR:QueryType is neither 'E' nor 'V' nor 'Q' in getValidValues() in Result. Aborting");										    	
				
		}

		XDUOM xduom = null;
		if (baseSearchUOMValue != null && baseSearchUOMValue.trim().length() > 0) {
			xduom = CommonFunc.getXDUOMObj(baseSearchUOMValue, _frmProperty);			
		}	

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("After getting XDUOMObj" );

		getValidItemSetRange(xduom);		

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("after getValidItemSetRange" );
			
		
		if(_showSupersetValues) 
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Clearing Value in form, showSuperSet Values is === " + _showSupersetValues );
			_frmProperty.clearValue();
		}	
		if(clearvalue)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Clearing Value in form, clearvalue is === " + clearvalue );
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Clearing Value in form of Property === " + _frmProperty.getLabel() );
			_frmProperty.clearValue();
		}

			
		XDForm xdform = _frmProperty.getXDForm();

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("NMAE OF FORM ===" + xdform.getLabel());

		// Clearing all expanded properties also clears _frmProperty, including any wildcard set
		// during the range fetch.
		XDFormProperty[] formprop = xdform.getExpandedXDFormProperties(true);
			for(int i=0;i<formprop.length;i++)
			{
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("formprop name isssssssssss == " + formprop[i].getLabel());
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Clearing Value in all properties of form ");
				formprop[i].clearValue();
			}

			// Set after the clearing loop, because the loop would erase it.
			if(xduom != null) {	
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("xduom != null, setting String Value" );
				_frmProperty.setStringValue("*", xduom);								
			}

		
			// The item set is stored before its timeout is set, so it stays available even if
			// setQueryTimeout fails.
			_XDItemSet = _frmProperty.getEnumeratedValidValues(queryType, true, true);

		_XDItemSet.setBatchSize(DiscoveryConstants.MAX_COUNT_VALIDATE_VALUE_LIST);		

		int timeOutSeconds = DiscoveryConstants.QUERY_TIME_OUT;
		if(timeOutSeconds == -1) timeOutSeconds = 30; // default = 30 seconds

		
		try {
			_XDItemSet.setQueryTimeout(timeOutSeconds);		
		} catch (XDException xde) {
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("VVResult error in execute query" + xde.toString());				
			throw new XDException("test");
		}				
	}

	/**
	 * Always false for types other than FLOAT and INTEGER. For those two types it is true when any
	 * character is neither a digit nor '.'. For example, "12.5" gives false, while ">10" and "-3"
	 * give true.
	 */
	private boolean isExpression(String validateRefineValue) 
		throws XDException
	{
		if (_frmProperty.getDisplayType() != XDDataTypeENC.FLOAT && _frmProperty.getDisplayType() != XDDataTypeENC.INTEGER) {
		    return false;
		} else {
		    for (int i=0; i < validateRefineValue.length(); i++) {
		        if ( ! Character.isDigit(validateRefineValue.charAt(i)) && (validateRefineValue.charAt(i) != '.')) {
		            return true;
		        }
		    }
		    return false;
		}
	} 

	public XDFormProperty getXDFormProperty(){
		return _frmProperty;
	}

	/**
	 * Builds the property's search value from refine input. Trimmed empty or null input clears the
	 * property and may restore the base value. String input is escaped and gets a trailing '*'.
	 * The unit, when given, goes with whichever value is set.
	 */
	public void appendRefineCriteria(String validateRefineValue, String baseUOMValue) throws XDException 
	{
		XDUOM xduom = null;
		if (baseUOMValue != null && baseUOMValue.trim().length() > 0) {
			xduom = CommonFunc.getXDUOMObj(baseUOMValue, _frmProperty);			
		}	

		if (validateRefineValue != null) {
			validateRefineValue = validateRefineValue.trim();
		}

		// Whitespace-only input is trimmed to "" here and treated like null.
		if (validateRefineValue == null || validateRefineValue.equals("")) {

			_frmProperty.clearValue();
			
			if ( !_showSupersetValues && 
				 (_baseSearchValue != null && !_baseSearchValue.equals(""))) {
				if(xduom != null) {
					_frmProperty.setStringValue(_baseSearchValue, xduom);
				} else {
					_frmProperty.setStringValue(_baseSearchValue);
				}
			}	

		} else {
			// Example: "bolt" becomes the escaped "bolt" followed by '*', so it matches as a
			// prefix.
			if (_frmProperty.getDisplayType().equals(XDDataTypeENC.STRING)) {
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Adding the refine criteria here 1");
				validateRefineValue = CommonFunc.escape_app_spec_chars(validateRefineValue);
				validateRefineValue += '*';			
			} 
			else if ((_frmProperty.getDisplayType() == XDDataTypeENC.DATE) ||
			           (_frmProperty.getDisplayType() == XDDataTypeENC.TIMESTAMP) ||
					   (! isExpression(validateRefineValue)) )
	        {
				// For dates, timestamps and plain numbers, a trailing '*' is added only if the
				// value has no '>', '<', '&' or '|'. For example, integer "12" becomes "12*".
				// Numeric input such as ">10" is an expression, skips this branch and is set as
				// typed.
				if ((validateRefineValue.indexOf(">") == -1) &&
					(validateRefineValue.indexOf("<") == -1) &&
					(validateRefineValue.indexOf("&") == -1) &&
					(validateRefineValue.indexOf("|") == -1))	
				{
					validateRefineValue += '*';			
				}	
			}

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Setting the refine value to the Form Property " + validateRefineValue);
			if(xduom != null) {
				_frmProperty.setStringValue(validateRefineValue, xduom);
			} else {
				_frmProperty.setStringValue(validateRefineValue);
		    }
		    if(DiscoveryConstants.DEBUG) CommonFunc.debug("Getting the refine value to the Form Property " + _frmProperty.getStringValue());
		    if(DiscoveryConstants.DEBUG) CommonFunc.debug("Getting the form property label " + _frmProperty.getLabel());
		}	
	}

	/**
	 * Both paging methods restore the standard batch size before moving, and they return -1 when
	 * no item set exists.
	 */
	public int getPreviousPage() throws XDException{
		if(_XDItemSet != null){
			_XDItemSet.setBatchSize(DiscoveryConstants.MAX_COUNT_VALIDATE_VALUE_LIST);
            return _XDItemSet.getPreviousPage();
		} else {
			return -1;
		}
	}
	
	public int getNextPage() throws XDException{		
		if(_XDItemSet != null){
			_XDItemSet.setBatchSize(DiscoveryConstants.MAX_COUNT_VALIDATE_VALUE_LIST);
            return  _XDItemSet.getNextPage(); 
		} else {
			return -1;
		}
	}

	/**
	 * Re-runs the stored item set with the standard batch size. It throws if no getValidValues
	 * call has produced a set.
	 */
	public int executeQuery() throws XDException {		
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: executeQuery");		
		if(_XDItemSet == null) { 
			throw new XDException("_XDItemSet in Result is null. aborting executeQuery()");
		} else {
			_XDItemSet.setBatchSize(DiscoveryConstants.MAX_COUNT_VALIDATE_VALUE_LIST);
			int noOfRows = _XDItemSet.executeQuery();
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: executeQuery with SQL = " +
										   _XDItemSet.getSQL());
			return noOfRows;
		}
	}
}
