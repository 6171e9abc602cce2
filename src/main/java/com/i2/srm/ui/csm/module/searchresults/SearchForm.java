/*
 * Wraps a search-result XDForm and its helper form, and keeps one property list: the helper's
 * search properties, then any result-form properties whose unique identification string is not
 * already among them. A caller builds it from a class (the preferred SEARCHRESULT form or a named
 * view) or from an existing form. It then calls setSearchCriteria, which applies a pattern to the
 * helper form, adds hidden content-type criteria taken from the ModelManager, and writes either
 * per-property advanced values or one smart search string into the properties. State shared across
 * calls is _xdForm, _props, the one-shot _patternDesc, _searchParams and isSmartFromAdvanced.
 * _props is built only when a form was resolved, so methods that walk it rely on a constructor
 * that found one.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;

import java.util.ArrayList;

public class SearchForm {

	/**
	 * Form whose helper form carries the search properties; stays null when the class passed to
	 * the class-based constructors is a folder.
	 */
	private XDForm _xdForm = null;
	/**
	 * Cacheable snapshot written only by getClonedXDForm.
	 */
	private XDCacheableForm _chXdForm = null;

	/**
	 * Holds helper-form search properties first, then the result properties not already present;
	 * setSearchCriteriaForList appends further properties without a duplicate check.
	 */
	private ArrayList _props = null;

	/**
	 * Pattern chosen through setSearchPattern; the apply methods clear it after a successful
	 * apply, so an explicit choice is used once and later searches fall back to the default
	 * pattern.
	 */
	private XDPatternDescriptor _patternDesc = null;
	private int n_cntWordsInSearchValue = -1;

	private int _nSearchType;
	/**
	 * Set true when an advanced value is routed to a context-searchable property under
	 * PERFORM_SMART_ON_ADVANCE; nothing in this class sets it back to false.
	 */
	private boolean isSmartFromAdvanced = false;
	
	

	private ModelManager _modelManager = null;
	private String _contentType = null;
	/**
	 * Parameters from the last setSearchCriteria call; null until then.
	 */
	private SearchParams _searchParams = null;
	
	/**
	 * Content type is read from mm before anything else, so mm must be non-null; the property list
	 * is built only if setXDForm resolved a form.
	 */
	public SearchForm(XDClass xdClass, String viewName, XDConnection conn, ModelManager mm) throws DiscoveryException, XDException {
		_modelManager = mm;
		_contentType = _modelManager.getContentType();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SearchForm Content Type:" + _contentType);
		}
		setXDForm(xdClass, viewName, conn);
		if (_xdForm != null)
			setPropList();
	}

	/**
	 * An empty or null viewName selects the preferred SEARCHRESULT form, otherwise the form with
	 * that name; connection form options are passed when CommonUtils returns any. A folder class
	 * returns early and leaves _xdForm null.
	 */
	private void setXDForm(XDClass xdClass, String viewName, XDConnection conn)
		throws DiscoveryException, XDException {
			
		if (xdClass == null)
			throw new XDException("SearchForm constructor - xdClass is null");
		if (xdClass.getType() == XDClassTypeENC.FOLDER) {
			// Folder Object Search is not handled for now.
			return;
		}
		XDFormOptions formOptions = CommonUtils.getXDFormOptions(conn);
		if ((viewName == null) || (viewName.equals(""))) {
			if (formOptions != null) {
				_xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, formOptions);
			} else {
				_xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
			}
		} else {
			if (formOptions != null) {
				_xdForm = xdClass.getXDFormByName(viewName, formOptions);
			} else {
				_xdForm = xdClass.getXDFormByName(viewName);
			}
		}
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("XDFORM for SEARCH = " + _xdForm + "  view name =  " + viewName);
	}

	/**
	 * Delegates to the three-argument constructor, then points the form's query at queryClass;
	 * skipped when no form was resolved or no query class is given.
	 */
	public SearchForm(XDClass xdClass, String viewName, XDClass queryClass, XDConnection conn, ModelManager mm) throws DiscoveryException, XDException {
			
		this(xdClass, viewName, conn, mm);

		if ((queryClass != null) && (_xdForm != null))
			_xdForm.setQueryXDClass(queryClass);
	}

	public ModelManager getModelManager() {
		return _modelManager;
	}

	/**
	 * mm is dereferenced before the null check on xdForm, so both must be non-null; the property
	 * list is always built here because a null form has already thrown.
	 */
	public SearchForm(XDForm xdForm, ModelManager mm) throws XDException {
		_modelManager = mm;
		_contentType = _modelManager.getContentType();
		
		if (xdForm == null)
			throw new XDException("SearchForm constructor - xdForm is null");
		_xdForm = xdForm;
		if (_xdForm != null)
			setPropList();
	}

	/**
	 * Returns null unless the form is compound and relClassDBName is non-empty. Otherwise it scans
	 * the related forms for the first one whose owning class has that DB name, switches it to
	 * cascade-result mode with this form as second argument, marks it unique and returns it.
	 */
	public XDForm getRelatedForm(String relClassDBName) throws XDException {
		String owningClassDBName = "";

		if ((_xdForm == null) || (!_xdForm.isCompound()))
			return null;
		if ((relClassDBName == null) || (relClassDBName.length() <= 0))
			return null;

		XDForm[] xdRelatedForms = _xdForm.getRelatedXDForms();
		XDForm xdRelatedForm = null;

		for (int j = 0; j < xdRelatedForms.length; j++) {
			owningClassDBName = xdRelatedForms[j].getOwningXDClass().getDBName();
			if (owningClassDBName.equals(relClassDBName)) {
				xdRelatedForm = xdRelatedForms[j];
				break;
			}
		}
		if (xdRelatedForm == null)
			return null;

		xdRelatedForm.setCascadeResultMode(null, _xdForm);
		xdRelatedForm.setUnique(true);
		return xdRelatedForm;
	}

	/**
	 * Replaces _xdForm with the form from getClonedXDForm before setting the query class. For a
	 * cascade-result form that is the same object, so the query class lands on the original.
	 */
	public void cloneXDFormAndSetQueryClass(XDConnection xdConn, XDClass queryXDClass) throws XDException {
		_xdForm = getClonedXDForm(xdConn);
		if (queryXDClass != null)
			_xdForm.setQueryXDClass(queryXDClass);
	}

	/**
	 * Makes a new form by taking a cacheable snapshot and rebuilding it through the connection.
	 * Cascade-result forms are returned unchanged, and null is returned when no form exists.
	 */
	public XDForm getClonedXDForm(XDConnection xdConn) throws XDException {
		if (_xdForm == null)
			return null;

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug(
				"Inside getClonedXDForm, current Form = "
					+ _xdForm.getLabel()
					+ " isCascade = "
					+ _xdForm.isCascadeResult());
		}

		if (_xdForm.isCascadeResult())
			return _xdForm;

		_chXdForm = _xdForm.getXDCacheableForm();
		return xdConn.createXDFormFromXDCacheableForm(_chXdForm);
	}

	public XDForm getXDForm() {
		return _xdForm;
	}

	public void setQueryClass(XDClass currClass) throws XDException {
		if (_xdForm != null)
			_xdForm.setQueryXDClass(currClass);
	}

	/**
	 * Requires a resolved form; no null check is made here.
	 */
	public void setObjID(String objId) throws XDException {
		_xdForm.setObjectIDProperty(objId);
	}

	/**
	 * Linear scan of _props by unique identification string; the first match wins, and a null
	 * alias or no match yields null.
	 */
	private XDFormProperty getMatchingFormProperty(String alias) throws XDException {
		if (alias != null) {
			for (int ct = 0; ct < _props.size(); ct++) {
				XDFormProperty prop = (XDFormProperty) _props.get(ct);
				if (prop.getUniqueIdentificationString().equals(alias))
					return prop;
			}
		}
		return null;
	}

	public void clearSearchCondition() throws XDException {
		clearSearchCondition("");
	}

	/**
	 * Clears every property in _props except the one whose identification string equals
	 * excludePropertyAlias; the no-argument overload passes "".
	 */
	public void clearSearchCondition(String excludePropertyAlias) throws XDException {
		for (int i = 0; i < _props.size(); i++) {
			XDFormProperty prop = (XDFormProperty) _props.get(i);
			if (!prop.getUniqueIdentificationString().equals(excludePropertyAlias))
				prop.clearValue();
		}
	}

	public void clearSearchCriteriaForProp(String propAlias) throws XDException {
		XDFormProperty formProp = null;
		formProp = getMatchingFormProperty(propAlias);
		if (formProp != null)
			formProp.clearValue();
	}

	/**
	 * Stops at the first property reporting a set value; an empty list gives false.
	 */
	public boolean hasSearchConditions() throws XDException {
		// if any criteria is set then true is returned
		boolean isValueSet = false;
		for (int ct = 0; ct < _props.size(); ct++) {
			XDFormProperty prop = (XDFormProperty) _props.get(ct);
			if (prop.isValueSet()) {
				isValueSet = true;
				break;
			}
		}
		return isValueSet;
	}

	/**
	 * Returns null for a null or unknown alias; otherwise the property's current string value.
	 */
	public String getSearchCriteriaForProp(String propAlias) throws XDException, Exception {
		String value = null;
		if (propAlias != null) {
			XDFormProperty formProp = null;
			formProp = getMatchingFormProperty(propAlias);

			if (formProp != null)
				value = formProp.getStringValue();
		}
		return value;
	}

	/**
	 * Only context-searchable properties are touched: a single _nOption wins over the _nOptions
	 * form, and the tokenize option is set whichever of the two is present, even when both are
	 * null.
	 */
	public void setContextSearchType(SearchOption option) throws XDException {

		for (int ct = 0; ct < _props.size(); ct++) {
			XDFormProperty prop = (XDFormProperty) _props.get(ct);

			if (prop.isContextSearchable()) {
				if (option._nOption != null)
					prop.setContextSearchOption(option._nOption);
				else if (option._nOptions != null)
					prop.setContextSearchOption(option._nOptions);
				prop.setTokenizeOption(option._matchCond);
			}
		}
	}

	/**
	 * Rejects null but does not rebuild _props, so the property list still reflects the previous
	 * form.
	 */
	public void setXDForm(XDForm xdForm) throws DiscoveryException {
		if (xdForm == null)
			throw new DiscoveryException("Error: setXDForm() - xdForm is null.");

		_xdForm = xdForm;
	}

	/**
	 * A null descriptor is ignored, so this cannot clear an earlier choice.
	 */
	public void setSearchPattern(XDPatternDescriptor patternDesc) {
		if (DiscoveryConstants.DEBUG && patternDesc != null)
			CommonFunc.debug("Pattern descriptor is getting set to " + patternDesc.getLabel());
		if (patternDesc != null)
			_patternDesc = patternDesc;
	}

	public XDPatternDescriptor getSearchPattern() {
		return _patternDesc;
	}

	public SearchParams getSearchParams() {
		return _searchParams;
	}

	/**
	 * CommonFunc.getItemType supplies the value; a null result logs and stops. Each item type,
	 * with or without spec, maps to one class alias. Any other type leaves the alias null, yet the
	 * value is still written. Any exception is logged and swallowed, so a missing hidden property
	 * does not stop the search.
	 */
	private void setItemContentTypeCriteria(String contentType) {
		String cntType;
		try {
			cntType = CommonFunc.getItemType(contentType);
			if (cntType == null)
			{
			  CommonFunc.debug("ERROR: Unable to set the Item Type Criteria for contentType :"+contentType);
			  return;
			} 
			String classAlias=null;
			// Interning lets the == comparisons below match equal strings, as long as the
			// DiscoveryConstants values are interned (string literals are).
			contentType = contentType.intern();
			if (contentType == DiscoveryConstants.MANUFACTURER_ITEM || contentType == DiscoveryConstants.MANU_ITEM_WITH_SPEC)
				classAlias="CSM_CLASS_MI";
			else if (contentType == DiscoveryConstants.SUPPLIER_ITEM || contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC)
				classAlias="CSM_CLASS_SI";
			else if (contentType == DiscoveryConstants.INTERNAL_ITEM || contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC)
				classAlias="CSM_CLASS_II";
			else {
				CommonFunc.debug("inside setRequiredPropsCriteria:setItemContentTypeCriteria :ContentType matched NONE classAlias:"+classAlias+" cntType:"+cntType );
			}
			HrefUtility.setStringValue(
				_xdForm.getHelperXDForm(),
				"CSM_PROP_ITEM_TYPE",
				_modelManager,
				classAlias,
				cntType);
		} catch (Exception ex) {
			CommonFunc.debug("ERROR: Unable to set the Item Type Criteria.. Pls ensure that the search configuration has a hidden Item Type property matching the contentType");
			ex.printStackTrace();
		}
	}

	/**
	 * ALL_COMPANY adds no criterion. Each of the other three company types sets its identifier
	 * flag on the helper form to true, and an unrecognised type is logged and skipped. Exceptions
	 * are logged, not thrown.
	 */
	private void setCompanyContentTypeCriteria(String contentType) {
		
		try{
		
		if (contentType == null)
		{
		  CommonFunc.debug("ERROR: Unable to set the Company Type Criteria for contentType :"+contentType);
		  return;
		}
		XDValue yesVal;
		// Interned for the reference comparisons with the DiscoveryConstants values below.
		contentType = contentType.intern();
		
		 if (contentType == DiscoveryConstants.ALL_COMPANY)
			return;
		else
			yesVal = new XDValue(true);
			
		if (contentType == DiscoveryConstants.MANUFACTURER_COMPANY)
			HrefUtility.setXDSearchValue(_xdForm.getHelperXDForm(), "CSM_IS_MANUFACTURER_IDENTIFIER", yesVal, _modelManager);
		else if (contentType == DiscoveryConstants.SUPPLIER_COMPANY)
			HrefUtility.setXDSearchValue(_xdForm.getHelperXDForm(), "CSM_IS_SUPPLIER_IDENTIFIER", yesVal, _modelManager);
       else if (contentType == DiscoveryConstants.INTERNAL_COMPANY)
			HrefUtility.setXDSearchValue(_xdForm.getHelperXDForm(), "CSM_IS_INTERNAL_IDENTIFIER", yesVal, _modelManager);
		else
		{
		if (DiscoveryConstants.DEBUG)
		 CommonFunc.debug("inside searchCriteria Company ContentType:"+contentType +" did not match any company contentType");
			return;
		}
		}catch(Exception ex)
		{
		CommonFunc.debug("ERROR: Unable to set the Company Type Criteria for the contentType"+contentType);
		ex.printStackTrace();
		}
		
	}

	/**
	 * Reads the content type from the model manager again rather than the value stored at
	 * construction. Item types take precedence over company types, and anything else only logs.
	 */
	public void setRequiredPropsCriteria() {

		String cntType = _modelManager.getContentType();

        if (DiscoveryConstants.DEBUG)
		   CommonFunc.debug("inside setSearchCriteria .. contentType:" + cntType);

        if (DiscoveryConstants.DEBUG)
		   CommonFunc.debug("inside setRequiredPropsCriteria");

		if (CommonUtils.isItemContentType(cntType)) {
            if (DiscoveryConstants.DEBUG)
			   CommonFunc.debug("inside setRequiredPropsCriteria:isItemContentType :" + true);
			setItemContentTypeCriteria(cntType);
		}
		else if (CommonUtils.isCompanyContentType(cntType)) {
			 setCompanyContentTypeCriteria(cntType);
		} else {
			CommonFunc.debug("contentType is neither Item nor Company:" + cntType);
		} 
		}

	/**
	 * Order matters: params are stored, the pattern goes onto the helper form, then hidden
	 * content-type criteria are added, and only then are user values written.
	 */
	public void setSearchCriteria(SearchParams searchParams, User usr) throws Exception {
		if (searchParams == null)
			throw new Exception("SearchForm::setSearchCriteria - search params is null");

		_searchParams = searchParams;
		applySearchPattern(usr);

		setRequiredPropsCriteria();

		if (searchParams.isAdvancedSearch()) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("searchParams is Advanced Search");

			XDUOM xdUOM = null;

			// Each property in _props takes its parametric value by unique identification string,
			// falling back to a refine value. An empty value skips the value step but still
			// applies any sort, always at sort position 1.
			for (int i = 0; i < _props.size(); i++) {
				
				XDFormProperty prop = (XDFormProperty) _props.get(i);
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("prop- " + prop.getLabel());

				SearchCriteria spValue = searchParams.getParametricPropertyValues(prop.getUniqueIdentificationString());

				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("VALUE = " + spValue);

				if (spValue == null)
					spValue = searchParams.getRefinePropertyValues(prop.getUniqueIdentificationString());

				if (spValue != null) {
				 	
					if ((spValue._value != null) && !(spValue._value.equals(""))) {
						
						xdUOM = getXDUOM(prop, spValue._xdUOM);

						// For context-searchable properties under PERFORM_SMART_ON_ADVANCE, the
						// value is also stored as the smart search value and set literally after
						// splEncode, with no unit; other properties get the value with the matched
						// unit.
						if ((prop.isContextSearchable()) && (DiscoveryConstants.PERFORM_SMART_ON_ADVANCE)) {
							isSmartFromAdvanced = true;
							
							searchParams.setSmartSearchValue(spValue._value);
							
							prop.setLiteralStringValue(splEncode(spValue._value));
						} else
						{
					prop.setStringValue(spValue._value, xdUOM);
						}
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("setting value for property :: prop = "
								+ prop.getLabel()
								+ " value = "
								+ prop.getStringValue());
						if (xdUOM != null) {
							if (DiscoveryConstants.DEBUG)
								CommonFunc.debug(" UOM = " + xdUOM.getLabel());
						}
					}
					if (spValue._sortDirection != null)
						prop.setSort(1, spValue._sortDirection);
				}
			}
		} else {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("");

			// Simple search: the escaped smart value is copied into every context-searchable
			// helper property; a null or empty value leaves all of them as they were.
			String searchVal = searchParams.getSmartSearchValue();
               
			XDForm hForm = _xdForm.getHelperXDForm();

			XDFormProperty[] sprops = hForm.getExpandedXDFormProperties(true);
			for (int i = 0; i < sprops.length; i++) {
				XDFormProperty prop = sprops[i];
				if ((prop.isContextSearchable())
					&& (searchVal != null)
					&& !(searchVal.equals("")))
				{
					prop.setLiteralStringValue(splEncode(searchVal));
				}
			}


		}
	}
	
	
	/*
	 * Sets the search criteria on the given list form; its expanded properties
	 * are added to the property list before the values are applied.
	 */

public void setSearchCriteriaForList(SearchParams searchParams, User usr,XDForm xdform) throws Exception {
	    
	// Unlike setSearchCriteria, this neither stores searchParams nor adds content-type criteria,
	// and the pattern goes onto xdform's helper form.
	if (searchParams == null)
			throw new Exception("SearchForm::setSearchCriteria - search params is null");
			
		if(DiscoveryConstants.DEBUG)
		CommonFunc.debug("xdform name is :"+xdform.getLabel());
		applySearchPatternForList(usr,xdform);

// xdform's expanded properties are appended to _props, so repeated calls add the same properties
// again.
XDFormProperty[] prop2 = xdform.getExpandedXDFormProperties(true);		
	
		for(int k=0;k<prop2.length;k++){
			
			if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Name of Property issssssssss :"+prop2[k].getLabel());
			
		_props.add(prop2[k]);
		
		}
		
				
		if (searchParams.isAdvancedSearch()) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("searchParams is Advanced Search");

			XDUOM xdUOM = null;

			// Only xdform's properties are visited here, using the same parametric-then-refine
			// lookup as setSearchCriteria.
			for (int i = 0; i < prop2.length; i++) {
				
				XDFormProperty prop = (XDFormProperty) prop2[i];
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("prop11111- " + prop.getLabel());
				SearchCriteria spValue = searchParams.getParametricPropertyValues(prop.getUniqueIdentificationString());
               if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("after spValue");
				if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("VALUE = " + spValue);
                
				if (spValue == null)
					spValue = searchParams.getRefinePropertyValues(prop.getUniqueIdentificationString());

				if (spValue != null) {
				 	
					if ((spValue._value != null) && !(spValue._value.equals(""))) {
						
						xdUOM = getXDUOM(prop, spValue._xdUOM);
                   
						// Both branches set the unescaped value with its unit; the
						// context-searchable branch also records the smart value and sets
						// isSmartFromAdvanced.
						if ((prop.isContextSearchable()) && (DiscoveryConstants.PERFORM_SMART_ON_ADVANCE)) {
							isSmartFromAdvanced = true;
							searchParams.setSmartSearchValue(spValue._value);
                      if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("spValue._value === "+spValue._value);
				  if(DiscoveryConstants.DEBUG)			
            	CommonFunc.debug("splEncode(spValue._value) ==="+splEncode(spValue._value));
			
				prop.setStringValue(spValue._value, xdUOM);
				
						} else
						{
							prop.setStringValue(spValue._value, xdUOM);
				}
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("setting value for property :: prop = "
								+ prop.getLabel()
								+ " value = "
								+ prop.getStringValue());
						if (xdUOM != null) {
							if (DiscoveryConstants.DEBUG)
								CommonFunc.debug(" UOM = " + xdUOM.getLabel());
						}
					}
					if (spValue._sortDirection != null)
						prop.setSort(1, spValue._sortDirection);
				}
			}
		} else {
			// The smart value goes to the helper of this object's own form, not of xdform.
			String searchVal = searchParams.getSmartSearchValue();
            

			XDForm hForm = _xdForm.getHelperXDForm();

			XDFormProperty[] sprops = hForm.getExpandedXDFormProperties(true);
			for (int i = 0; i < sprops.length; i++) {
				XDFormProperty prop = sprops[i];
				if ((prop.isContextSearchable())
					&& (searchVal != null)
					&& !(searchVal.equals("")))
				{
					prop.setLiteralStringValue(splEncode(searchVal));
				}
			}


		}
	}

	// Escapes '|' and '&' with a backslash.
	public String splEncode(String inputText) {

		
		// Each '|' or '&' gains a preceding backslash, and other characters pass through; for
		// example "A|B&C" becomes "A\|B\&C". A null input is not handled.
		StringBuffer outputText = new StringBuffer();
		for (int x = 0; x < inputText.length(); x++) {
			if (inputText.charAt(x) == '|' || inputText.charAt(x) == '&') {
				outputText.append('\\');
			}
			outputText.append(inputText.charAt(x));
		}

		return outputText.toString();

	}

	/**
	 * Matches uom against unit labels on the property. For example "mm" returns the unit labelled
	 * "mm". A null argument, no units or no match returns null, and the value is then set without
	 * a unit.
	 */
	private XDUOM getXDUOM(XDFormProperty prop, String uom) throws XDException {

		if ((prop == null) || (uom == null))
			return null;
		XDUOM[] uomList = prop.getXDUOMs();

		if ((uomList == null) || (uomList.length <= 0))
			return null;

		XDUOM xdUOM = null;
		for (int i = 0; i < uomList.length; i++) {
			xdUOM = uomList[i];
			if (xdUOM.getLabel().equals(uom))
				return xdUOM;
		}
		return null;
	}

	/**
	 * Does nothing without a form, a user or a helper form; the user is only null-checked. It uses
	 * the explicit descriptor, otherwise the first helper descriptor labelled
	 * DEFAULT_PATTERN_NAME. An XDException from applyPattern is swallowed, and _patternDesc then
	 * stays set because the clear comes after the call.
	 */
	public void applySearchPattern(User usr) throws Exception {

			
		if ((_xdForm == null) || (usr == null))
			return;

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Came into applySearchPattern");

		XDForm xdHelperForm = _xdForm.getHelperXDForm();

		if (xdHelperForm == null)
			return;

		XDPatternDescriptor patternDescriptor = _patternDesc;
		if (patternDescriptor == null) {
			XDPatternDescriptor[] descList = xdHelperForm.getXDPatternDescriptors();
			if (descList != null) {
				
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Looking for pattern " + DiscoveryConstants.DEFAULT_PATTERN_NAME);
				for (int i = 0; i < descList.length; i++) {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("pattern[ " + i + "] = " + descList[i].getLabel());
					if (descList[i].getLabel().equals(DiscoveryConstants.DEFAULT_PATTERN_NAME)) {
						patternDescriptor = descList[i];
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("Found pattern " + patternDescriptor.getLabel());
						break;
					}
				}
			}
		} else {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Pattern descriptor is not null = " + patternDescriptor.getLabel());
		}

		try {
			if (patternDescriptor != null) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Applying pattern " + patternDescriptor.getLabel());
				xdHelperForm.applyPattern(patternDescriptor);
				_patternDesc = null;
				
			}
		} catch (XDException ex) {
		}
	}
	/**
	 * Same steps as applySearchPattern, but the parameter shadows the field, so the pattern lands
	 * on the passed form's helper. The explicit descriptor field is still the one consumed.
	 */
	public void applySearchPatternForList(User usr,XDForm _xdForm) throws Exception {

			
		if ((_xdForm == null) || (usr == null))
			return;

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Came into applySearchPattern");

		XDForm xdHelperForm = _xdForm.getHelperXDForm();

		if (xdHelperForm == null)
			return;

		XDPatternDescriptor patternDescriptor = _patternDesc;
		if (patternDescriptor == null) {
			XDPatternDescriptor[] descList = xdHelperForm.getXDPatternDescriptors();
			if (descList != null) {
				
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Looking for pattern " + DiscoveryConstants.DEFAULT_PATTERN_NAME);
				for (int i = 0; i < descList.length; i++) {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("pattern[ " + i + "] = " + descList[i].getLabel());
					if (descList[i].getLabel().equals(DiscoveryConstants.DEFAULT_PATTERN_NAME)) {
						patternDescriptor = descList[i];
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("Found pattern " + patternDescriptor.getLabel());
						break;
					}
				}
			}
		} else {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Pattern descriptor is not null = " + patternDescriptor.getLabel());
		}

		try {
			if (patternDescriptor != null) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Applying pattern " + patternDescriptor.getLabel());
				xdHelperForm.applyPattern(patternDescriptor);
				_patternDesc = null;
			}
		} catch (XDException ex) {
		}
	}

	/**
	 * Replaces any existing list. Helper search properties go first, then result properties that
	 * are not duplicates; a missing helper form or property array throws.
	 */
	private void setPropList() throws XDException {
		if (_xdForm == null)
			return;
		_props = new ArrayList();
		XDForm hForm = _xdForm.getHelperXDForm();
		if (hForm == null)
			throw new XDException("SearchForm constructor - helper form is null");

		XDFormProperty[] searchProps = hForm.getExpandedXDFormProperties(true);
		if (searchProps == null)
			throw new XDException("SearchForm constructor - properties is null");
		for (int i = 0; i < searchProps.length; i++) {
			_props.add(searchProps[i]);
		}
		XDFormProperty[] resultProps = _xdForm.getExpandedXDFormProperties(true);
		if (resultProps == null)
			throw new XDException("ResultForm constructor - properties is null");
		setResultProps(searchProps, resultProps);
	}

	/**
	 * Adds each result column whose identification string is absent from searchCols; for example
	 * search {A,B} and result {B,C} give the list A, B, C.
	 */
	private void setResultProps(XDFormProperty[] searchCols, XDFormProperty[] resultsCols)
		throws XDException {
		
		if (_props == null)
			_props = new ArrayList();

		for (int i = 0; i < resultsCols.length; i++) {
			if (!(hasProperty(resultsCols[i], searchCols))) {
				_props.add(resultsCols[i]);
			}
		}
	}

	/**
	 * Compares by unique identification string only, scanning all search columns.
	 */
	private boolean hasProperty(XDFormProperty otherCol, XDFormProperty[] searchCols)
		throws XDException {
		
		boolean flag = false;

		for (int i = 0; i < searchCols.length; i++) {
			if (searchCols[i]
				.getUniqueIdentificationString()
				.equals(otherCol.getUniqueIdentificationString())) {
				return true;
			}
		}
		return flag;
	}

	/**
	 * Reports whether any advanced value was routed as a smart search; stays true once set.
	 */
	public boolean getIsSmart()
	{
		return isSmartFromAdvanced;
	}

}
