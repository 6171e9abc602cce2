package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Class CSMExSearchXMLData is the generator for Excalibur search form XML
 * DataTable.
 * 
 */

public class CSMExSearchXMLData extends ExcaliburXMLData {

	/**
	 * Shared by every instance because it is static and not final. addPropertyAttributes reads
	 * it as the element name, except while buildParametricSearchXMLData writes the other
	 * properties of this instance, when "OtherDBProperty" is used instead.
	 */
	protected static String T_PROPERTY = "DBProperty";

	/** True while this instance writes the other properties. */
	private boolean writingOtherProps = false;

	protected static final String T_ADVSEARCH = "AdvancedSearch";

	protected static final String T_SEARCHFOR = "SearchFor";

	
	protected static final String T_VIEW_LIST= "ConfigList";

	/** Grouping of properties actual display */
	protected String columngrp;

	/** Source type such as "Internal", "External", "Reference", etc */
	String _sourceType = "INTERNAL";

	CSMExSearchModel searchModel;
	PageRequest request;
	ModelManager modelManager;
	LocaleBuiltin i2Locale;

	/** 
	 * Field xmlSuccess (boolean)
	 * 
	 */
	protected boolean xmlSuccess = true;

	/**
	 * Constructor CSMExSearchXMLData.
	 * 
	 * @param component
	 * @param request
	 * @param searchModel
	 */
	public CSMExSearchXMLData(CSMExSearchComponent component,
			PageRequest request, CSMExSearchModel searchModel) {

		super(component, request);
		this.searchModel = searchModel;
		this.request = request;

	}

	/**
	 * Method toXML generates the XMLData for the search form.
	 * 
	 * @param xmlData
	 * @throws Exception
	 */

	public void toXML(XMLData xmlData) throws Exception {

		Output.write("In CSMExSearchXMLData:toXML()");
		this.modelManager = SessionUtils.getModelManager(request
				.getServletRequest());
		this.i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
				
		// CSMConfigData is always the first element, written before either form type.
		addCSMConfigData(xmlData);

		if (searchModel.isAdvancedMode()) {
			Output
					.write("In CSMExSearchXMLData.toXML() - building XMLData for Parametric Search");
			buildParametricSearchXMLData(xmlData);
		} else {
			Output
					.write("In CSMExSearchXMLData.toXML() -  building XMLData for Keyword Search");
			buildKeywordSearchXMLData(xmlData);
		}

		// Session info follows the form element and does not depend on the mode.
		SessionInfo sessionInfo = new SessionInfo(searchModel.getState(),
				searchModel.getReturnHandler());
		addSessionInfo(xmlData, sessionInfo);

		// invokedBy check
		String invokedBy = request.getParameter("invokedBy");
		Output.write("In CSMExSearchXMLData.toXML() -  invokedBy : "
				+ invokedBy);
		if (invokedBy != null) {
			xmlData.addString("invokedBy", invokedBy);
		}

		// drawSearchForList clears xmlSuccess when it finds no search types. The XML is still
		// built in full, and the failure is raised only here, at the end.
		if (!xmlSuccess) {
			throw new Exception(LocalizationHelper.getLocalizedAlertMessage(
					request, "CSM.SETUP.ERROR"));
		}
	}

	/**
	 * Method addCSMConfigData adds the CSMConfigData element to xmlData
	 * 
	 * @param xmlData
	 * @throws Exception
	 */
	protected void addCSMConfigData(XMLData xmlData) throws Exception {
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		attributes.put("isSmartSearchEnabled", searchModel
				.isSmartSearchEnabled()
				+ "");

		attributes.put("enableSaveSearch", DiscoveryConstants.ENABLE_SAVED_SEARCHES+"");
		
		attributes.put("isBrowseEnabled", DiscoveryConstants.SHOW_BROWSE+"");

		attributes.put("isAdvSearchEnabled", DiscoveryConstants.ENABLE_ADVANCED_SEARCH
				+ "");
		
		attributes.put("showOtherSearchableFileds", DiscoveryConstants.SHOW_OTHER_SEARCHABLE_FIELDS+"");

		xmlData.addStartTag("CSMConfigData", attributes);
		xmlData.addEndTag("CSMConfigData");

	}

	/**
	 * Method buildKeywordSearchXMLData generates the xmlData for for a keyword
	 * search form.
	 * 
	 * @param xmlData
	 * @throws Exception
	 */
	public void buildKeywordSearchXMLData(XMLData xmlData) throws Exception {
		String ssInputName = DiscoveryConstants.SMART_SEARCH_TEXTFIELD_NAME;
	
		String currentSearchValue = searchModel
				.getCurrentSearchValueForSmartSearch();

		// Hashtable rejects null values, so a missing session attribute or a null current search
		// value throws NullPointerException here rather than dropping the attribute.
		Hashtable<String, String> attrs = new Hashtable<String, String>();
		attrs.put("searchType",  (String) _request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"));
		attrs.put("ssInputName", ssInputName);
		attrs.put("ssInputValue", currentSearchValue);

		// smart search

		attrs.put("event", "4");

		// searchTips and clear Fields
		if (i2Locale != null) {

			attrs.put("searchTipsText", i2Locale.Text().getString(
					"TXT_SEARCHTIPS"));

			String searchTipsUrl = SessionUtils.createJasperLink(
					request.getServletRequest(), request.getServletResponse(),
					i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE"));

			// Strip the query string from the link.

			int cutOff = searchTipsUrl.indexOf('?');

			attrs.put("searchTipsUrl", searchTipsUrl.substring(0, cutOff));

			attrs.put("clearFieldsText", i2Locale.Text().getString(
					"TXT_CLEARFIELDS"));

		}

		attrs.put("isSmartSearchEnabled", searchModel.isSmartSearchEnabled()
				+ "");

		attrs.put("searchTipsWidth", Integer
				.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH));
		attrs.put("searchTipsHeight", Integer
				.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));

		// save pattern and manager
		attrs.put("savePatternUrl", SessionUtils.createJasperLink(request
				.getServletRequest(), request.getServletResponse(),
				DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
		attrs.put("savePatternWidth", Integer
				.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
		attrs.put("savePatternHeight", Integer
				.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));

		// The helpers called before the end tag write to request.getXMLData(), not to xmlData.
		// Their elements nest inside SmartSearch only when both are the same object.
		xmlData.addStartTag("SmartSearch", attrs);
		if (searchModel.isSmartSearchEnabled()) {
			//if smart search enabled, then show search for options
			drawSearchForList();
			buildViewTypesListForSmartSearch();
		}
		addCategorySelectionInfo();
		addPermissionInfo();
		xmlData.addEndTag("SmartSearch");
	}

	/**
	 * Method getParametricXDForm The XDForm for parametric (advanced) search
	 * 
	 * @return XDForm
	 * @throws Exception
	 */

	protected XDForm getParametricXDForm() throws Exception {

		XDForm advForm = null;

		if (advForm == null) {
			// advForm is always null at this point, so each call fetches the form again and
			// nothing is cached between calls.
			advForm = CSMExSearchHelper.getXDForm(modelManager, request,
					searchModel.getCurrentSearchPreference());
		}

		return advForm;

	}

	/**
	 * Method buildParametricSearchXMLData generates the xmlData for a
	 * parametric Search form.
	 * 
	 * @param xmlData
	 * @throws Exception
	 */
	public void buildParametricSearchXMLData(XMLData xmlData) throws Exception {
		XDForm advForm = getParametricXDForm();

		Hashtable<String, String> attrs = new Hashtable<String, String>();

		attrs.put("event", "5");

		// searchTips and clear Fields
		if (i2Locale != null) {

			attrs.put("searchTipsText", i2Locale.Text().getString(
					"TXT_SEARCHTIPS"));

			String searchTipsUrl = SessionUtils.createJasperLink(
					request.getServletRequest(), request.getServletResponse(),
					i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE"));

			// Strip the query string from the link.

			int cutOff = searchTipsUrl.indexOf('?');

			attrs.put("searchTipsUrl", searchTipsUrl.substring(0, cutOff));

			attrs.put("clearFieldsText", i2Locale.Text().getString(
					"TXT_CLEARFIELDS"));

		}

		attrs.put("searchType",  (String) _request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY"));
		attrs.put("isSmartSearchEnabled", searchModel.isSmartSearchEnabled()
				+ "");

		attrs.put("searchTipsWidth", Integer
				.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH));
		attrs.put("searchTipsHeight", Integer
				.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));

		// save pattern and manager
		attrs.put("savePatternUrl", SessionUtils.createJasperLink(request
				.getServletRequest(), request.getServletResponse(),
				DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
		attrs.put("savePatternWidth", Integer
				.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
		attrs.put("savePatternHeight", Integer
				.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));

		// build attributes for AdvancedSearch AE
		attrs.put("isDisplayOtherProps", this.searchModel
				.getIsdisplayOtherProps() ? "YES" : "NO");

		if (advForm != null) {

			// The helpers below also write to request.getXMLData(); the order here sets the child
			// order of AdvancedSearch: SearchFor, the view list, CategoryInfo, the properties,
			// then permission info.
			xmlData.addStartTag(T_ADVSEARCH, attrs);
			drawSearchForList();		
			buildViewTypeListForAdvancedSearch();
			addCategorySelectionInfo();
			// Visible search fields come from the helper form; "other" properties are those of
			// advForm that the helper form lacks.
			XDForm currXDForm = advForm.getHelperXDForm();
			XDFormProperty[] props = currXDForm.getExpandedXDFormProperties(false);
			this.columngrp = "1";
			// Splits the visible properties into two column groups; the first group gets the extra
			// one when the count is odd. With 5 visible properties, midsize is 3: the 1st to 3rd
			// go to group "1" and the 4th and 5th go to group "2".
			int midsize = (getDisplayPropertiesSize(props) + 1) / 2;
			// Counts only properties that pass the hidden checks, so hidden ones never move the
			// split. It is tested before its own increment, so the property numbered midsize still
			// lands in group "1". Pointer properties are counted even though addPointer writes
			// nothing by default.
			int temp = 1;
			for (int i = 0; i < props.length; i++) {
				if (temp > midsize)
					this.columngrp = "2";
				XDFormProperty prop = props[i];
				if (!prop.isHidden() && !prop.isHiddenFromDisplay()) {
					if (prop.isPointer()) {
						addPointer(xmlData, prop);
					} else {
						addProperty(xmlData, prop);
					}
					temp++;
				}
			}
			//if user wants to show other props, append them
			if (searchModel.getIsdisplayOtherProps()) {
				this.columngrp = "1";
				writingOtherProps = true;
				try {
				ArrayList<XDFormProperty> otherProps =
					getOtherProperties(advForm);
				// Same split for the other properties. With 5 of them, midsize is 3: indexes 0 to
				// 2 go in group "1" and indexes 3 and 4 in group "2".
				midsize = (otherProps.size() + 1) / 2;

				for (int x = 0; otherProps != null && x < otherProps.size(); x++) {
					if ((x + 1) > midsize)
						this.columngrp = "2";
					addProperty(xmlData, (XDFormProperty)otherProps.get(x));
				}
				} finally {
					writingOtherProps = false;
				}
			}
			//final tags
			addPermissionInfo();
			xmlData.addEndTag(T_ADVSEARCH);
		} else {
			throw new Exception("Advanced Form is Null");
		}
	}

	/**
	 * Method getDisplayPropertiesSize gets the size of a property array that
	 * are not hidden
	 * 
	 * @param props
	 * @return int
	 * @throws Exception
	 */
	protected int getDisplayPropertiesSize(XDFormProperty[] props)
			throws Exception {
		int size = 0;
		XDFormProperty prop = null;
		// A null array counts as zero visible properties.
		for (int i = 0; props != null && i < props.length; i++) {
			prop = props[i];
			if (!prop.isHidden() && !prop.isHiddenFromDisplay()) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Method addPointer is a hook for pointer properties; does nothing by
	 * default.
	 * 
	 * @param xmlData
	 * @param prop
	 * @throws Exception
	 */
	public void addPointer(XMLData xmlData, XDFormProperty prop)
			throws Exception {
	}

	/**
	 * Method addProperty
	 * 
	 * @param xmlData
	 * @param prop
	 * @throws Exception
	 */
	public void addProperty(XMLData xmlData, XDFormProperty prop)
			throws Exception {
		 addPropertyAttributes(xmlData, prop);
	}

	/**
	 * Method addPropertyAttributes
	 * 
	 * @param xmlData
	 * @param prop
	 * @throws Exception
	 */
	protected void addPropertyAttributes(XMLData xmlData, XDFormProperty prop)
			throws Exception {

		// Retrieve boolean words for true and false from Discovery Locale
		// file.
		XDLocaleInfo localeInfo = this.searchModel.getLocaleInfo();
		String trueWord = localeInfo.getBooleanWord(true);
		String falseWord = localeInfo.getBooleanWord(false);

		Hashtable<String, String> attributes = new Hashtable<String, String>();

		// First Column Group/ Second group
		attributes.put("columngrp", this.columngrp);

		String label = prop.getLabel();
		if (prop.isUnderPointer()) {
			// Properties reached through a pointer are labelled "pointerLabel->label".
			label = prop.getPointerXDProperty().getLabel() + "->" + label;
		}

		attributes.put("label", label);
		attributes.put("dbname", prop.getDBName());
		attributes.put("isRequired", prop.isRequired() + "");
		String alias = prop.getUniqueIdentificationString();
		attributes.put("colAlias", alias);
		XDDataTypeENC type = prop.getDisplayType();
		attributes.put("displayType", type.toString());

		String searchField;

		// append a b_ to property uid to indicate a Boolean field
		if (type == XDDataTypeENC.BOOLEAN) {
			attributes.put("LocaleValForYes", trueWord.trim());
			attributes.put("LocaleValForNo", falseWord.trim());
			attributes.put("ValForNone", "None");
			searchField = "b_" + alias;
		} else {
			searchField = "s_" + alias;
		}

		attributes.put("searchField", searchField);

		String showQryBldr = "no";
		String showValidValues = "no";
		String isEnum;
		XDVVTypeENC vvDataType = prop.getValidValueType();

		// isEnum
		if (vvDataType == XDVVTypeENC.ENUM) {
			isEnum = "1";
		} else {
			isEnum = "0";
		}

		// popup
		XDDataTypeENC dataType = prop.getDisplayType();

		// Boolean properties never get a popup menu. Only STRING, FLOAT, DATE, TIMESTAMP and
		// INTEGER get the query builder.
		if (dataType != XDDataTypeENC.BOOLEAN) {
			if ((dataType == XDDataTypeENC.STRING)
					|| (dataType == XDDataTypeENC.FLOAT)
					|| (dataType == XDDataTypeENC.DATE)
					|| (dataType == XDDataTypeENC.TIMESTAMP)
					|| (dataType == XDDataTypeENC.INTEGER)) {
				showQryBldr = "yes";
			}
			// With the default "INTERNAL" source type, every non-boolean property gets the
			// valid-values entry whatever its valid-value type.
			if (_sourceType.equals("INTERNAL")
					|| _sourceType.equals(DiscoveryConstants.REFERENCE)
					|| vvDataType == XDVVTypeENC.ENUM) {
				showValidValues = "yes";
			}

		}

		Hashtable<String, String> pop_attrs = null;

		if (showQryBldr.equals("yes") || showValidValues.equals("yes")) {
			attributes.put("showPopupMenu", "yes");
			pop_attrs = new Hashtable<String, String>();

			HttpServletRequest req = request.getServletRequest();

			// query refinement
			String qryBldrURL = SessionUtils.createJasperLink(req, request
					.getServletResponse(),
					DiscoveryConstants.QUERYDUMMY_TEMPLATE);

			String enc1PropLabel = null, enc2PropLabel = null;
			if (null != prop.getLabel()) {
				// The label is URL-encoded twice, and only the twice-encoded form goes into both
				// URLs. A null label is appended as the text "null" by string concatenation.
				enc1PropLabel = i2Locale.urlEncode(prop.getLabel());
				enc2PropLabel = i2Locale.urlEncode(enc1PropLabel);
			}

			// Parameters are joined with '&', so the template link is expected to carry a query
			// string already. Only the label is encoded; alias, source type and data type go in as
			// they are.
			qryBldrURL = qryBldrURL + "&EVENT_TYPE=2";
			qryBldrURL = qryBldrURL + "&COLUMN_ALIAS=" + alias;
			qryBldrURL = qryBldrURL + "&SOURCE_TYPE="
					+ _sourceType;
			qryBldrURL = qryBldrURL + "&DATATYPE=" + dataType.toString();
			qryBldrURL = qryBldrURL + "&IS_ENUM=" + isEnum;
			qryBldrURL = qryBldrURL + "&COLUMN_LABEL=" + enc2PropLabel;

			// valid values

			String vvURL = SessionUtils.createJasperLink(req, request
					.getServletResponse(),
					DiscoveryConstants.PROPERTY_SEARCH_TEMPLATE);

			vvURL = vvURL + "&EVENT_TYPE=2";
			vvURL = vvURL + "&COLUMN_ALIAS=" + alias;
			vvURL = vvURL + "&SOURCE_TYPE="
					+ _sourceType;
			vvURL = vvURL + "&DATATYPE=" + dataType.toString();
			vvURL = vvURL + "&IS_ENUM=" + isEnum;
			vvURL = vvURL + "&CURRENT_SCREEN=0";
			vvURL = vvURL + "&COLUMN_LABEL=" + enc2PropLabel;

			pop_attrs.put("showQryBldr", showQryBldr);
			pop_attrs.put("showValidValues", showValidValues);
			pop_attrs.put("qryBldrURL", qryBldrURL);
			pop_attrs.put("vvURL", vvURL);

			pop_attrs.put("sourceType", _sourceType);
			pop_attrs.put("isEnum", isEnum);
			pop_attrs.put("colAlias", alias);
			pop_attrs.put("popupWidth",
						(new Integer(DiscoveryConstants.POPUP_REFINE_WIN_WIDTH))
						.toString());
			pop_attrs.put("popupHeight",
						(new Integer(DiscoveryConstants.POPUP_REFINE_WIN_HEIGHT))
						.toString());

		} else {
			// No popup menu required
			attributes.put("showPopupMenu", "no");

		}

		// property value
		if (prop.getStringValue() != null) {
			attributes.put("propValue", prop.getStringValue());
		} else {
			String value = getExistingParametricValue(alias);
			attributes.put("propValue", value);
		}

		XDEnumeratedVVSet vvSet = null;
		int nRows = 0;
		XDUOM[] uomlist = prop.getXDUOMs();

		// The first unit of measure is the one shown as "UOM". Every unit, including the first, is
		// also written as an Option child below.
		if (uomlist != null && uomlist.length != 0) {
			attributes.put("hasUOM", "true");
			attributes.put("UOM", uomlist[0].getLabel());
		}

		String propertyTag = writingOtherProps ? "OtherDBProperty" : T_PROPERTY;
		xmlData.addStartTag(propertyTag, attributes);

		if (pop_attrs != null) {
			xmlData.addStartTag("popUpMenu", pop_attrs);
			xmlData.addEndTag("popUpMenu");
		}
		for (int i = 0; uomlist != null && i < uomlist.length; i++) {
			Hashtable<String, String> attrs = new Hashtable<String, String>();
			if (DiscoveryConstants.DEBUG) {
				System.out.println(" uom is " + uomlist[i].getLabel());
			}
			attrs.put("uomName", uomlist[i].getLabel());
			xmlData.addStartTag("Option", attrs);
			xmlData.addEndTag("Option");
		}

		xmlData.addEndTag(propertyTag);

	}

	/**
	 * Method getExistingParametricValue gets the value of a parametric search
	 * property that already exists
	 * 
	 * @param alias
	 * @return String
	 * @throws Exception
	 */
	protected String getExistingParametricValue(String alias) throws Exception {
		ModelManager modelManager = SessionUtils.getModelManager(request
				.getServletRequest());
		SearchResultsData srData = modelManager.getSearchResultsData();

		com.i2.srm.ui.csm.module.searchresults.SearchParams searchParam = srData
				.getSearchParams();

		// Only a previous advanced search supplies values; after a keyword search every property
		// starts empty.
		if (searchParam != null && searchParam.isAdvancedSearch()) {
			SearchCriteria criteria = searchParam
					.getParametricPropertyValues(alias);
			if (criteria != null && criteria._value != null) {
				return criteria._value;
			}
		}
		return "";
	}

	/**
	 * Method drawSearchForList draws the Search For list
	 * 
	 * @throws Exception
	 */
	public void drawSearchForList() throws Exception {

		//get the list
		ArrayList arrList = getSearchTypeList();
		
		String selectedObjID = searchModel.getCurrentFormId();

		DropDownItem ddItem = null;
		String value = null, name = null;

		//start adding contents to xmlData
		XMLData xmlData = request.getXMLData();
		if (arrList != null && arrList.size() > 0) {
			Hashtable<String, String> attrs = new Hashtable<String, String>();
			attrs.put("dropDownName", DiscoveryConstants.SEARCH_TYPE_SELECTOR_ELEM_NAME);
			xmlData.addStartTag(T_SEARCHFOR, attrs);

			for (int i = 0; i < arrList.size(); i++) {
				ddItem = (DropDownItem) arrList.get(i);				
				name = ddItem.getName();
				boolean isSelected = ddItem.isSelected();
				attrs.put("contentTypeName", name);
				if (name != null) {
					value = ddItem.getValue();
					Output
							.write("In CSMExSearchXMLData.drawSearchForList() - ContentTypeId in the list is "
									+ value);
					if (value != null) {
						attrs.put("configObjID", value);
						// An option is selected when its id equals the current form id or when the
						// item itself is flagged. More than one option can end up selected.
						if (value.equals(selectedObjID) || isSelected) {
							attrs.put("selected", "yes");
						} else {
							attrs.put("selected", "no");
						}
					}
					xmlData.addStartTag("Option", attrs);
					xmlData.addEndTag("Option");
				}

			}
			xmlData.addEndTag(T_SEARCHFOR);
		} else {
			// Writes no SearchFor element and makes toXML throw the localized setup error after it
			// finishes.
			xmlSuccess = false;
		}

	}

	/**
	 * Method getSearchTypeList gets search for list for smart search to be displayed.
	 * 
	 * @return ArrayList containing contens for search Type List
	 * @throws Exception
	 */
	public ArrayList getSearchTypeList() throws Exception {

		
		String currFormId = searchModel.getCurrentFormId();
		Output
				.write("In getSearchTypeList currentFormId is searchModel is "
						+ currFormId);
		boolean isAdvanced = searchModel.isAdvancedMode();
		Output.write("In getSearchTypeList : isAdvanced in searchModel is "
				+ isAdvanced);
		
		String contentTypeFilter =  (String) request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");		
		
		// The helper takes the inverse of the advanced flag.
		return CSMExSearchHelper.getSearchTypeList(modelManager,
				i2Locale, contentTypeFilter,!isAdvanced,
				currFormId);
	}

	/**
	 * Method buildViewTypeListForAdvancedSearch creates list of views for
	 * advanced search
	 * 
	 * @throws Exception
	 */
	protected void buildViewTypeListForAdvancedSearch() throws Exception {

		SearchPreference spref = this.searchModel.getCurrentSearchPreference();
		Configuration config = SearchUtil.getConfiguration(modelManager, false,
				spref);

		boolean displaySearchableFields = false;
		
		//store the current configuration
		String currCategoryName = getCurrentClass(spref);
		
		if (config == null
				|| config.getSourceType().equals(DiscoveryConstants.REFERENCE)
				|| CommonUtils.isItemContentType(config.getContentType()))
			displaySearchableFields = true;

		XDForm xdForm = getParametricXDForm();
	
		buildViewTypesXMLData(xdForm.getName(), currCategoryName, displaySearchableFields,
				config, true);

	}

	/**
	 * Method builViewTypesListForSmartSearch creates the list of "views"/
	 * SmartSearch OBJ_IDs for smart search results page. This list of
	 * view/SmartSearch OBJ_IDs is included in the XML and will be displayed in
	 * the corresponding dropdown in the results page.
	 * 
	 * 
	 * @throws Exception
	 */
	protected void buildViewTypesListForSmartSearch()
			throws Exception {

		SearchPreference spref = this.searchModel.getCurrentSearchPreference();
		XDClass startingClass = modelManager.getStartingXDClass();
		modelManager.getCurrentXDClass();
		modelManager.getSearchResultsData().getSearchParams();

		//SmartSearch ObjId of the current view/configuration 
		String objId = null;
        objId = spref.getSimpleFormId();

		DiscoverySystemConfig dsc = this.modelManager.getDiscoverySystemConfigurations();
		ArrayList configVector = dsc.getSmartConfigs();
		Configuration config = null;

		if (configVector != null && configVector.size() > 0) {
			// Without a form id the first smart configuration is used. config stays null when
			// there are no smart configurations, which turns the view list on below.
			if (objId == null || objId.equals("")) {
				//view(configuration). is among saves views or categories
				config = (Configuration) configVector.get(0);
			} else {
				//get the Configuration object for the objid
				config = dsc.getConfigurationForOBJ_ID(objId);
			}
		}

		XDForm xdForm = null;
		XDClass allCategoriesClass = null;
		String frmlabel = "";
		if (this.modelManager.getSearchResultsData().getSearchForm() != null) {
			xdForm = this.modelManager.getSearchResultsData().getSearchForm()
					.getXDForm();
			allCategoriesClass = xdForm.getOwningXDClass();
			// When the starting class is a proper subclass of the form's owning class, the
			// starting class is used instead.
			if (!allCategoriesClass.getDBName().equals(
					startingClass.getDBName())
					&& startingClass.isSubclassOf(allCategoriesClass)) {
				allCategoriesClass = startingClass;
			}
			frmlabel = xdForm.getName();
		}

		boolean displaySearchableFields = false;
		String currCategoryName = getCurrentClass(spref);

		// The view list is shown when there is no configuration, when the source is a reference
		// source or when the content type is an item type. This version tolerates a null source or
		// content type; the advanced-search check does not.
		if (config == null ||
				(config.getSourceType()!=null 
						&& config.getSourceType()
				 .equals(DiscoveryConstants.REFERENCE)) 
				 || (config.getContentType()!=null &&
				 CommonUtils.isItemContentType(config.getContentType())))
			displaySearchableFields = true;
		
		
		buildViewTypesXMLData(frmlabel, currCategoryName,
				displaySearchableFields, config, false);

	}

	/**
	 * Build the XML tags for list of views for advacned or smartSearch
	 * 
	 * @param viewName
	 * @param currentCategoryName
	 * @param showSearchableFields
	 * @param config
	 * @param isAdvanced
	 * @throws XDException
	 * @throws DiscoveryException
	 */
	protected void buildViewTypesXMLData(String viewName,
			String currentCategoryName, boolean showSearchableFields,
			Configuration config, boolean isAdvanced)  
			throws XDException, DiscoveryException {
		
		Output
		.write("In buildViewTypesXMLData() currentCategoryName ::"
				+ currentCategoryName);
         Output
		.write("In buildViewTypesXMLData() currentViewName ::"
				+ viewName);		
		ArrayList currentViewTypes = null;
		
		XMLData xmlData = request.getXMLData();
		String contentType = null;
		String sourceType = null;

		if (config != null) {
			contentType = config.getContentType();
		}

		// A missing configuration or content type falls back to the manufacturer item type, and
		// the source type falls back to the default source type.
		if (contentType == null) {
			contentType = DiscoveryConstants.MANUFACTURER_ITEM;
		}

		if (config != null) {
			sourceType = config.getSourceType();
		}

		if (sourceType == null) {
			sourceType = DiscoveryConstants.DEFAULT_SOURCE_TYPE;
		}

		Output
				.write("modelManager.getCurrentXDClass() in buildViewTypesXMLData is "
						+ modelManager.getCurrentXDClass());

		// Advanced search lists unique form descriptors for the current class; smart search lists
		// smart configurations for the content type only.
		if (isAdvanced) {
			currentViewTypes = SearchUtil
					.getUniqueXDFormDescriptorsForContentType(modelManager,
							modelManager.getCurrentXDClass(), sourceType,
							contentType);
		} else {
			currentViewTypes = CSMExSearchHelper.getSmartConfigs(modelManager,
					contentType);
		}

		if (showSearchableFields) {

			i2Locale.Text().getString(
					"SEARCHABLE_FIELDS");

			Hashtable<String, String> attrs = new Hashtable<String, String>();
			attrs.put("dropDownName", DiscoveryConstants.CONFIG_SELECTOR_ELEM_NAME);
			xmlData.addStartTag(T_VIEW_LIST, attrs);
					
			String[] configLabel = null;

			for (int i = 0; i < currentViewTypes.size(); i++) {
				// Cleared for each option so that "selected" from an earlier match does not carry
				// over. "dropDownName" is removed as well, after the start tag has used it.
				attrs.clear();
				configLabel = (String[]) currentViewTypes.get(i);
				Output.write("CurrentViewtype : "	+ configLabel);				
				Output.write("configLabel[0]:"+ configLabel[0]+
						",configLabel[1]: "+ configLabel[1]+
						" viewName:"+viewName	);	
				String configDisplay = configLabel[1]; //default display is name
				
				//the configLabel[0] will be the Form OBJ_ID in case of advanced search or viewobjId
				if(configLabel[0]!=null)
					configDisplay = configLabel[0];
				else
					configLabel[0]=configDisplay;
				
				//get the localized display text, if not found, default to name
				configDisplay = i2Locale.Text().getString(configDisplay);
				
				// Falls back to the raw name when the locale has no text for the key.
				if(configDisplay==null) 
					configDisplay =configLabel[1];				
							
				attrs.put("viewTypeName", configDisplay);
				
				attrs.put("viewTypeKey", configLabel[0]); //will be form OBJId in case of advanced search
				
							
				// Exactly the entry whose key equals the current form or view name is marked
				// selected. If none matches, no option carries the attribute.
				if (configLabel[0].equals(viewName))
					attrs.put("selected", "true");
				xmlData.addStartTag("Option", attrs);
				xmlData.addEndTag("Option");
			}

			xmlData.addEndTag(T_VIEW_LIST);

		}

	}

	/**
	 * Method getCurrentClass returns the current class (or view) that should be
	 * initially displayed based on SearchPreference object
	 * 
	 * @param spref
	 * @return String the current class name that will be used to name the root
	 *         property
	 * @throws Exception
	 */
	protected String getCurrentClass(SearchPreference spref) throws Exception {

		boolean isSimple = !spref.getIsAdvanced();
		Configuration config = SearchUtil.getConfiguration(modelManager,
				isSimple, spref);

		String currCategoryName = null;
		// A configuration's own content type names the category only for non-reference, non-item
		// configurations. Otherwise the current class's label or name is used, depending on
		// SHOW_DISPLAY_LABEL.
		if (config != null
				&& !config.getSourceType().equals(DiscoveryConstants.REFERENCE)
				&& !CommonUtils.isItemContentType(config.getContentType())) {
			currCategoryName = config.getContentType(i2Locale);
		} else {
			if (DiscoveryConstants.SHOW_DISPLAY_LABEL)
				currCategoryName = modelManager.getCurrentXDClass().getLabel();
			else
				currCategoryName = modelManager.getCurrentXDClass().getName();
		}
		return currCategoryName;

	}

	/**
	 * Method getOtherProperties gets the other properties for the current class
	 * that are not part of search properties
	 * 
	 * @param advform
	 * @return ArrayList
	 * @throws Exception
	 */
	protected ArrayList<XDFormProperty> getOtherProperties(XDForm advform)
			throws Exception {

		XDForm helperXDForm = advform.getHelperXDForm();
		XDFormProperty[] searchCols = helperXDForm
				.getExpandedXDFormProperties(false);
		XDFormProperty[] otherCols = advform
				.getExpandedXDFormProperties(false);
		ArrayList<XDFormProperty> propList = getOtherProps(searchCols,
				otherCols);
		return propList;

	}

	/**
	 * Method getOtherProps gets all other possible properties from otherCols
	 * that are no part of searchProps arrays
	 * 
	 * @param searchCols
	 * @param otherCols
	 * @return ArrayList
	 * @throws Exception
	 */
	protected ArrayList<XDFormProperty> getOtherProps(
			XDFormProperty[] searchCols, XDFormProperty[] otherCols)
			throws Exception {

		ArrayList<XDFormProperty> propList = new ArrayList<XDFormProperty>();
		Output
				.write("In CSMExSearchXMLData.getOtherProps() - "
						+ "Number of searchProps = " + searchCols.length
						+ " number of results props = " + otherCols.length);
		XDProperty ptrProp = null;
		for (int i = 0; i < otherCols.length; i++) {
			// if hasProperty returns false, then add the prop to propList
			if (!hasProperty(otherCols[i], searchCols)) {
				if (!otherCols[i].isHidden()
						&& !otherCols[i].isHiddenFromDisplay()) {
					// A pointed primary key is left out when its pointer property is hidden; a
					// null pointer property does not exclude it.
					if (otherCols[i].isPointedPrimaryKey()) {
						ptrProp = otherCols[i].getPointerXDProperty();

						if (ptrProp != null
								&& (ptrProp.isHidden() || ptrProp
										.isHiddenFromDisplay())) {
							// skipping the pointer primary key if its pointer is hidden
														
								Output
										.write("Pointer prop: "
												+ ptrProp.getLabel()
												+ " is hidden");
								continue;
							}
					}
					Output
							.write("In CSMExSearchXMLData.getOtherProps() - other prop = "
									+ otherCols[i].getLabel());
					propList.add(otherCols[i]);

				}
			}
		}

		return propList;
	}

	/**
	 * Method hasProperty returns a boolean specifying if the otherProp is part
	 * of searchCols
	 * 
	 * @param otherCol
	 * @param searchCols
	 * @return boolean
	 * @throws XDException
	 */
	protected boolean hasProperty(XDFormProperty otherCol,
			XDFormProperty[] searchCols) throws XDException {

		// Properties match by unique identification string, not by identity. An empty searchCols
		// array means nothing matches, so every visible column counts as "other".
		for (int i = 0; i < searchCols.length; i++) {
			if (searchCols[i].getUniqueIdentificationString().equals(
					otherCol.getUniqueIdentificationString())) {
				return true;
			}
		}
		return false;

	}

	
	/** 
	 * method addCategorySelectionInfo adds element containing category selection information needed
	 * for checking radio buttons for category selection in simple and advanced search pages
	 * 	
	 * 
	 * @throws Exception
	 */
	protected void addCategorySelectionInfo() throws Exception{
		
		XDClass startingClass= this.modelManager
		.getStartingXDClass();
		XDClass currXDClass = this.modelManager
				.getCurrentXDClass();
		
		// Falls back to the starting class when the model has no current class.
		if(currXDClass==null) 
			currXDClass = startingClass;
		
		String allChecked = "yes";
		String catChecked = "no";
		
		
		// Browse classes, when set, override the model's classes. A browse current class also
		// moves the radio selection from "all" to the subcategory.
		if (this.modelManager
				.getCategoryBrowseObj()
				.getBrowseStartingXDClass() != null)
				startingClass = this.modelManager.getCategoryBrowseObj()
						.getBrowseStartingXDClass();

		if (this.modelManager
				.getCategoryBrowseObj()
				.getBrowseCurrentXDClass() != null) {
			currXDClass = this.modelManager.getCategoryBrowseObj()
					.getBrowseCurrentXDClass();
			allChecked = "no";
			catChecked = "yes";
		}
		
		XMLData xmlData = request.getXMLData();
		
		Hashtable<String, String> attrs = new Hashtable<String, String>();
		
		// If either class is still null, CategoryInfo is written with no attributes.
		if(startingClass!=null && currXDClass!=null){ 
			// Classes are compared by name; when the names are equal there is no subcategory to
			// offer, so the radio choice is hidden.
			if (startingClass.getName().equals(
					currXDClass.getName())) {
				attrs.put("showCategoryRadioSelection", "no");
			} else {
				attrs.put("showCategoryRadioSelection", "yes");
			}

			String currClassLabel = DiscoveryConstants.SHOW_DISPLAY_LABEL ? currXDClass
					.getLabel()
					: currXDClass.getName();
			
			//add the labels
			attrs.put("allCategorySelected",allChecked);
			attrs.put("StartingClassName",startingClass.getName());
			attrs.put("subCategorySelected",catChecked);
			attrs.put("subClassName",currXDClass.getName());
			attrs.put("subClassLabel",currClassLabel);		
			
		}

		xmlData.addStartTag("CategoryInfo",attrs);
		xmlData.addEndTag("CategoryInfo");
		
	}
	/**
	 * Method addPermissionInfo. Should be overridden
	 */
	protected void addPermissionInfo() {

	}

	
}
