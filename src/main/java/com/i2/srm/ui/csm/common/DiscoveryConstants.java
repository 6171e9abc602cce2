/*
 * Loads the discovery screen's settings from an XML file under a root path into a name-to-value
 * map. It then copies the known entries into public static fields of matching name and type, so
 * other code can read them directly. Construction parses every const element, using its text as
 * the key and its value attribute as the value, and then calls setAllDiscoveryConstants. When
 * license checking is requested, a LicenseManager is read afterwards and adjusts feature settings,
 * updating both the map and the static fields. The getter methods read only the map, and each new
 * instance reassigns the shared static fields.
 */
package com.i2.srm.ui.csm.common;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** This is the centralized place accessing the constants data from the discovery.xml
 *  for the entire discovery screen.
 *  The constants need to declared in this file as a static member so that
 *  they can be accessed elsewhere in the application as needed
 *
 */
public class DiscoveryConstants {

	/**
	 * Tag name searched for in the parsed document; each element with this name contributes one
	 * entry to _discConsts.
	 */
	private static final String CONSTS        = "const";
	/**
	 * Attribute on each const element that holds the setting's value; the element's text holds the
	 * setting's name.
	 */
	private static final String VALUE         = "value";
	/**
	 * Appended directly to the constructor's rootPath, so a root of "/app" yields
	 * "/app/xml/csm/discovery.xml".
	 */
	private static final String _discoveryConsts  = "/xml/csm/discovery.xml";
	/**
	 * Appended to rootPath the same way as the configuration path, and read only when the
	 * constructor is asked to check the license.
	 */
	private static final String _licenseFile  = "/xml/csm/license.txt";
  	/**
  	 * Raw map from setting name to its string value. init fills it, readLicense and
  	 * checkForDiscMode overwrite some entries, and every getter reads from it, so it is the single
  	 * source the static fields are copied from.
  	 */
  	private HashMap _discConsts = new HashMap();
  	/**
  	 * Assigned only in readLicense, so it stays null for instances built without license checking;
  	 * checkLicense and checkForDiscMode dereference it.
  	 */
  	private LicenseManager _licenseManager;

    /**
     * These public static fields are shared by all instances and are filled by
     * setAllDiscoveryConstants. A String field is null when its key is missing from the file, a
     * boolean one is false and an int one is -1.
     */
    public static boolean SHOW_ENHANCED_SEARCH_UI;
    public static String ADV_SEARCH_HEADER_XSL1;
    public static String ACCOUNT_STATE;
    public static String ADV_SEARCH_HEADER_XSL;
    public static String ALTERNATE_SUPPLIER_TEMPLATE;
    public static String ALT_SITE_TEMPLATE;
    public static String ALTERNATE_MANUFACTURER_TEMPLATE;
    public static String ATTACHMENT_TABLE_TEMPLATE;
    public static String ATTACHMENT_TEMPLATE;
    public static String ATTACH_JS_TEMPLATE;
    public static String BOTTOM_CLASS_CONFIG;
    public static String BROWSE_TABLE_TEMPLATE;
    public static String BROWSE_TAB_TITLE_TEMPLATE;
    public static String BUTTON_BAR_XSL;
    public static String BrowseStartingClass;
    public static String BrowseTabTitle;
    public static String CANCEL;
    public static String CAT_REQ_CREATE_XML;
    public static String CAT_REQ_VALIDATE_SOURCING_XML;
    public static String CAT_REQ_VALIDATE_XML;
    public static String CAT_REQ_VIEW_XML;
    public static String CELL_PHONE_NUMBER;
    public static String CIS_APP_FILENAME;
    public static String CITY;
    public static String CLASS_BROWSER_JS_TEMPLATE;
    public static String CLASS_BROWSER_TAB_XSL;
    public static String CLASS_BROWSE_TEMPLATE;
    public static String COMMAND_BAR_XSL;
    public static String COMMON_DISPLAY_TEMPLATE;
    public static String COMMON_HTML_RESULTS_TEMPLATE;
    public static String COMMON_HTML_XSL;
    public static String COMMON_ITWO_JS_TEMPLATE;
    public static String COMMON_JS_TEMPLATE;
    /**
     * Interned in setAllDiscoveryConstants when present, so this field and an equal string literal
     * are the same reference.
     */
    public static String ALL_COMPANY;

	/**
	 * Builds the map from rootPath plus the fixed configuration suffix and publishes it to the
	 * static fields; with bCheckLicenseFile true it then applies the license file's restrictions
	 * on top.
	 */
	public DiscoveryConstants(String rootPath, boolean bCheckLicenseFile) throws Exception {
		init(rootPath + _discoveryConsts);
		if (bCheckLicenseFile) {
			// Must run after init, because the license overrides replace values that
			// setAllDiscoveryConstants has just assigned; in the opposite order the file values
			// would overwrite the license restrictions.
			readLicense(rootPath + _licenseFile);
		}
	}

	/**
	 * Same as the two-argument constructor with bCheckLicenseFile false: no license is read and
	 * _licenseManager stays unset, so checkLicense must not be called on this instance.
	 */
	public DiscoveryConstants(String rootPath) throws Exception {
		init(rootPath + _discoveryConsts);
	}

	/**
	 * load the discovery constants from the configuration file
	 */
	private void init(String configFileName) throws Exception {

		// InputStreamReader without a charset decodes with the platform default, and because the
		// parser is handed characters rather than bytes, any encoding declared inside the XML file
		// does not change how it is decoded.
		BufferedReader reader =
			new BufferedReader(new InputStreamReader(new FileInputStream(configFileName)));

		// A fresh factory per call; setFeature throws if the underlying parser does not support a
		// feature, which aborts construction through the declared Exception.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from the configuration file
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Turns off external parameter entities in addition to general ones, so DTD parameter
		// references in the file are not fetched either.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Malformed XML or an unreadable file throws here, and the constructor fails before any
		// static field is assigned.
		Document xmlDocument = builder.parse( new InputSource( reader ) );
		// The reader is closed only after a successful parse, since the document is fully built in
		// memory by then.
		reader.close();
		// Matches const elements at any depth, in document order, so nesting them inside other
		// elements in the file does not hide them.
		NodeList nodes = xmlDocument.getElementsByTagName(CONSTS);
		int nodeCount = nodes.getLength();

		for (int i = 0; i < nodeCount; i++ ) {
			// The cast is valid because getElementsByTagName returns only element nodes.
			Element element = (Element)nodes.item(i);
			// By the DOM rules getAttribute returns an empty string rather than null when the
			// attribute is absent, so a const without a value attribute still gets a non-null
			// entry.
			String value = element.getAttribute(VALUE);
			// The name is the value of the element's first child node, so the element needs text
			// as its first child; surrounding whitespace is kept, so a text of " ZIP " is stored
			// under a key with spaces and ZIP lookups miss it.
			String name = element.getChildNodes().item(0).getNodeValue();
			// A duplicate name overwrites the earlier entry, so the last const with a given name
			// in document order wins.
			_discConsts.put(name, value);
		}
	// Publishes the freshly loaded map to the static fields; this must follow the loop so every
	// getter sees the complete map.
	setAllDiscoveryConstants();
  }

	/**
	 * disable the license associated item, if not enabled for this site
	 */
	private void readLicense(String licenseName) throws Exception {
		// The license file path is built like the configuration path; anything LicenseManager
		// throws propagates out of the constructor.
		_licenseManager = new LicenseManager(licenseName);
		// Each override below writes the same value into the map and into the static field,
		// because getters read the map while other code reads the fields; updating only one would
		// leave the two disagreeing.
		if ( !_licenseManager.isListAvailable() ) {
			_discConsts.put ("ENABLE_LISTS", "false");
			ENABLE_LISTS 	= false;
		}
		if ( !_licenseManager.isPricingAvailable() ) {
			_discConsts.put("ENABLE_PRICING", "false");
			ENABLE_PRICING = false;
		}
		// Lacking the company-details license also forces ENABLE_INTERNAL_COMPANY_SEARCH off,
		// whatever the configuration file set for it.
		if ( !_licenseManager.isCompanyDetailsAvailable() ) {
			_discConsts.put("ENABLE_COMPANY_DETAILS", "false");
			 ENABLE_COMPANY_DETAILS = false;
	    	 _discConsts.put("ENABLE_INTERNAL_COMPANY_SEARCH", "false");
	    	 ENABLE_INTERNAL_COMPANY_SEARCH = false;
		}
		if ( !_licenseManager.isPersonaliseAvailable() ) {
			_discConsts.put("ENABLE_PERSONALIZE", "false");
			ENABLE_PERSONALIZE = false;
		}
		if ( !_licenseManager.isSavedSearchAvailable() ) {
			_discConsts.put("ENABLE_SAVED_SEARCHES", "false");
			ENABLE_SAVED_SEARCHES = false;
		}
		if ( !_licenseManager.isSavedSearchAvailable() ) {
			_discConsts.put("ENABLE_SAVED_SEARCHES", "false");
			ENABLE_SAVED_SEARCHES = false;
		}

		// Only the negative case is applied: a license that allows a feature leaves the
		// configuration file's value unchanged, so a feature disabled in the file stays disabled.
		if ( !_licenseManager.isAccessoryAvailable() ) {
			_discConsts.put("SHOW_ACCESSORY", "false");
			SHOW_ACCESSORY = false;
		}
		if ( !_licenseManager.isAlternateAvailable() ) {
			_discConsts.put("SHOW_ALTERNATES", "false");
			SHOW_ALTERNATES = false;
		}
		// Where-used availability governs the SHOW_KITS setting.
		if ( !_licenseManager.isWhereUsedAvailable() ) {
			_discConsts.put("SHOW_KITS", "false");
			SHOW_KITS = false;
		}
		if ( !_licenseManager.isComponentAvailable() ) {
			_discConsts.put("SHOW_COMPONENTS", "false");
			SHOW_COMPONENTS = false;
		}
		if ( !_licenseManager.isCheckPriceAvailable() ) {
			_discConsts.put("ENABLE_CHECK_PRICING", "false");
			ENABLE_CHECK_PRICING = false;
		}
		if ( !_licenseManager.isNoteAvailable() ) {
			_discConsts.put("SHOW_NOTES", "false");
			SHOW_NOTES = false;
		}
		// Besides hiding the home page, STARTING_PAGE is reset to the literal key name
		// "CLASS_BROWSE_TEMPLATE", not to the value stored under that key.
		if ( !_licenseManager.isHomePageAvailable() ) {
			_discConsts.put("SHOW_HOME_PAGE", "false");
			SHOW_HOME_PAGE = false;
			_discConsts.put("STARTING_PAGE", "CLASS_BROWSE_TEMPLATE");
			STARTING_PAGE = "CLASS_BROWSE_TEMPLATE";
		}
		// Runs last so that its DISCOVERY_MODE and SINGLE_LIST_MODE decisions are applied after
		// all the feature overrides above, and it relies on _licenseManager assigned at the top of
		// this method.
		checkForDiscMode();
	}

	/**
	 * Intended to be called separately from construction; it needs _licenseManager, which only the
	 * constructor path with bCheckLicenseFile true assigns.
	 */
	public void checkLicense() throws Exception {
		if (_licenseManager.isDiscoveryExpired()) {
			// Expiry is reported as a DiscoveryException, which callers receive through the
			// declared Exception.
			throw new DiscoveryException("!!!!! Discovery License is Expired. !!!!!");
		}
	}

	/**
	 * Applies the license to the mode settings; unlike readLicense's overrides, these can switch
	 * values on as well as off.
	 */
	private void checkForDiscMode() {
		// DSE availability sets DISCOVERY_MODE to "DSE"; without it, the value read from the file
		// under DISCOVERY_MODE is kept.
		if ( _licenseManager.isDSEAvailable()) {
			_discConsts.put("DISCOVERY_MODE", "DSE");
			DISCOVERY_MODE = "DSE";
		}
		// The two branches make the final SINGLE_LIST_MODE equal to the license's single-list
		// availability: file true with the license unavailable gives false, and file false with
		// the license available gives true. The file value only decides which branch runs.
		if (getBooleanConsts("SINGLE_LIST_MODE")) {
			if ( !_licenseManager.isSingleListAvailable()) {
				_discConsts.put("SINGLE_LIST_MODE", "false");
				SINGLE_LIST_MODE = false;
			}
		} else {
			if (_licenseManager.isSingleListAvailable()) {
				_discConsts.put("SINGLE_LIST_MODE", "true");
				SINGLE_LIST_MODE = true;
			}
		}
	}

	/**
	 * Returns null for an unknown name, so callers that dereference the result need the key to
	 * exist in the file.
	 */
	public String getConsts(String str) {
		return (String)_discConsts.get(str);
	}

	/**
	 * The default is returned only when the key is absent; a key present with an empty value
	 * returns that empty string.
	 */
	public String getConsts(String str, String defaultValue) {
	    if ( _discConsts.get(str) != null ) {
			return (String)_discConsts.get(str);
		} else {
			return defaultValue;
		}
	}

	/**
	 * Delegates with -1 as the default, so a missing key and a key whose value is "-1" look the
	 * same to the caller.
	 */
	public int getIntConsts(String str) throws NumberFormatException {
		return getIntConsts(str, -1);
	}

	/**
	 * A present but non-numeric value throws NumberFormatException instead of falling back to
	 * defaultVal.
	 */
	public int getIntConsts(String str, int defaultVal) throws NumberFormatException {
		if ( _discConsts.get(str) == null ) {
		    return defaultVal;
		}
		// Parses in base 10: "007" gives 7, while "12 " with a trailing space or a value outside
		// the int range throws NumberFormatException.
		return (new Integer((String)_discConsts.get(str))).intValue();
	}

	/**
	 * A missing key reads as false, so a boolean field whose initializer is true becomes false
	 * when its key is absent.
	 */
	public boolean getBooleanConsts(String str) {
		if ( _discConsts.get(str) == null ) {
		    return false;
		}
		// Boolean.valueOf is true only for "true" in any letter case; "TRUE" gives true, while
		// "yes" or "1" give false without an error.
		return (Boolean.valueOf((String)_discConsts.get(str))).booleanValue();
	}

	/** gets all the keys from the hashmap (which are the discovey.xml consts) and
	 * prints the syntax for declaring and initializing the constants, so that they can be easily copied
	 * in to the code during development work.
	 **/
	public void getAllDiscoveryConstants(){
		// Keys are copied once into a list so both loops below walk the same order; HashMap
		// iteration order is otherwise unspecified.
		ArrayList x=new ArrayList(_discConsts.keySet());
		for  (int i=0;i<x.size();i++){
			String key=(String)x.get(i);
			String value=(String)_discConsts.get(key);
				System.out.print("public static final ");
				// Classification uses whichType on the stored value: 0 prints int, 1 prints
				// boolean, anything else prints String.
				if  (whichType(value)==0) System.out.print("int ");
				else if (whichType(value)==1) System.out.print("boolean ");
				else System.out.print ("String ");
				System.out.println(key+";");
		}
		// The second pass prints, for each key in the same order, the getter call matching the
		// type chosen in the first pass.
		for  (int i=0;i<x.size();i++){
			String key=(String)x.get(i);
			String value=(String)_discConsts.get(key);
			System.out.print(key+"=");
			if  (whichType(value)==0) System.out.print("getIntConsts(\"");
			else if (whichType(value)==1) System.out.print("getBooleanConsts(\"");
			else System.out.print ("getConsts(\"");
			System.out.println(key+"\");");
		}
	}

	/**
	 * Returns 0 when the value parses as an int, 1 when it is "true" or "false" in any case, and 2
	 * otherwise; "10" gives 0, "FALSE" gives 1, "abc" gives 2.
	 */
	public int whichType(String value){
		try{
			// Integer.parseInt accepts only int-range decimal text, so "3000000000" throws and
			// falls through to the boolean test, ending as 2.
			int v=Integer.parseInt(value);
			return 0;
		}catch(Exception ex){
			// Reached only after the int parse fails; the comparison ignores case, so "True"
			// counts as boolean.
			if (value.equalsIgnoreCase("true")||value.equalsIgnoreCase("false")){
				return 1;
			}
		}
		return  2;
	}


	/**
	 * Starts as the literal "COMPANY"; setAllDiscoveryConstants interns it but does not reload it
	 * from the file, and interning a literal returns the same reference.
	 */
	public static String COMPANY = "COMPANY";
    public static String MANUFACTURER_COMPANY;
    public static String SUPPLIER_COMPANY;
    public static String INTERNAL_COMPANY;
    public static String COMPANY_CODE;
    public static String COMPANY_NAME;
    public static String COMPARE_JS_TEMPLATE;
    public static String COMPARE_RESULT_TEMPLATE;
    public static String COMPARE_XSL;
    public static String CONFIG_SELECTOR_ELEM_NAME;
    public static String CONFIG_SMART_SEARCH;
    public static String SMART_SEARCH_ALL_OPTIONS;
    public static String ITEM_SELECTOR_CONFIG;
    public static String COUNTRY;
    public static String CREATE;
    public static String CSS_TEMPLATE;
    public static String CX_USER_CLASS_LABEL;
    public static String DASHBOARD_FOLDER_IMAGE;
    public static String DASHBOARD_HANDLER_TEMPLATE;
    public static String DB_BOOLEAN_NO;
    public static String DB_BOOLEAN_YES;
    public static String DB_CLS_LABEL;
    public static String DB_CNF_NAME;
    public static String DB_STH_TEMPLATE_NAME;
    public static String DB_TEMPLATE_NAME;
    public static String DD_MON_RR;
    public static String DD_MON_RRRR;
    public static String DD_MON_YYYY;
    public static String DEFAULT_CONTENT_TYPE;
    public static String DEFAULT_CURRENCY_FOR_CONVERSION;
	public static String DEFAULT_PATTERN_NAME;
	public static String DEFAULT_PRICING_TYPE;
	public static String DEFAULT_SOURCE_TYPE;
    /**
     * Assigned from the file in setAllDiscoveryConstants, then replaced by "DSE" in
     * checkForDiscMode when the license allows it.
     */
    public static String DISCOVERY_MODE;
    public static String DISCRETE_VALID_VALUES;
    public static String EXCALIBUR_DISCRETE_VALID_VALUES;
    public static String DISCRETE_VV_JS_TEMPLATE;
    public static String DISCRETE_VV_TITLE_TEMPLATE;
    public static String DISC_BODY_MARGIN_TAG;
    public static String DISC_BODY_TAG;
    public static String DISC_POPUP_BODY_TAG;
    public static String DISC_QUERY_POPUP_BODY_TAG;
    public static String DKM_HEADER_TEMPLATE;
    public static String DKM_HELP_TEMPLATE;
    public static String DKM_LOGOUT_TEMPLATE;
    public static String LOGIN_TEMPLATE;
    public static String DOCS;
    public static String DiscoveryID;
    public static String EDIT;
    public static String EMAIL;
    public static String EXPLORE_ADMINISTRATOR;
    public static String EXPORT_DATA_TEMPLATE;
	public static String EDIT_TEMPLATE;
	public static String EDIT_DUMMY_TEMPLATE;
	public static String ITEM_SELECTOR_TEMPLATE;
    public static String EXPORT_SHOW_TEMPLATE;
	public static String EXPORT_DEFAULT_FILE_FORMAT;
	public static String EXPORT_DEFAULT_FILE_HEADER;
    public static String FAX;
    public static String FILTER_ROW_XSL;
    public static String FIND_SIMPLE_XSL;
    public static String FULL_NAME;
	public static String FUNCTIONALITY_ENTITLEMENT_TEMPLATE;
	public static String FUNCTIONALITY_JS_TEMPLATE;
    public static String HH24_MI_SS;
    public static String HOME_PATH_STR;
    public static String HOME_PHONE_NUMBER;
    public static String HOME_SEARCH_DISPLAY_TEMPLATE;
    public static String HOME_TEMPLATE;
    public static String HOST_NAME;
    public static String HTML_RESULTS_DISPLAY_STR_TEMPLATE;
    public static String HTML_RESULTS_IMG_TEMPLATE;
    public static String HTML_RESULTS_STR_TEMPLATE;
    public static String SUBMIT_HTML_RESULTS_STR_TEMPLATE;
    public static String ICO_GREEN_IMAGE;
    public static String ICO_OPEN_SAVED_SEARCHES_IMAGE;
    public static String ICO_RED_IMAGE;
    public static String ICO_ROTATOR_DOWN_IMAGE;
    public static String ICO_ROTATOR_IMAGE;
    public static String ICO_SAVE_IMAGE;
    public static String IMAGE_HOST_NAME;
    public static String IMAGE_PROTOCOL;
    public static String IMAGE_VIEW_XSL;
    public static String INTEGRATION_INVALIDATE;
    public static String INTEGRATION_INVALIDATE_DUMMY;
    public static String INTEGRATION_REDIRECT_TEMPLATE;
    public static String INTERNAL_LOCATION_TEMPLATE;
    /**
     * These literal initializers last only until setAllDiscoveryConstants runs, which replaces
     * them with the file's values, or with null when a key is missing.
     */
    public static String ITEMS = "ITEMS";
    public static String ADD_TO_CLIPBOARD = "ADD_TO_CLIPBOARD";
    public static String PRICING_ADD_TO_CLIPBOARD = "PRICING_ADD_TO_CLIPBOARD";
    /**
     * Built from a single pipe-separated setting; its length equals the number of non-empty tokens
     * in that value.
     */
    public static String[] SEARCHFOR_ITEMS_ORDER;
    public static String MANUFACTURER_ITEM;
    public static String MANU_ITEM_WITH_SPEC;
    public static String SUPPLIER_ITEM;
    public static String SUPP_ITEM_WITH_SPEC;
    public static String INTERNAL_ITEM;
    public static String INT_ITEM_WITH_SPEC;
    public static String COMMERCIAL;
    public static String MILITARY;
    public static String COMPANY_VIP;
    public static String COMPANY_MIL;
    public static String ITEM_ACCESSORY_TEMPLATE;
    public static String ITEM_ALTERNATE_TEMPLATE;
    public static String ITEM_COMPONENT_TEMPLATE;
    public static String ITEM_DETAILS_SUBMIT_TEMPLATE;
    public static String ITEM_DETAILS_TEMPLATE;
    public static String EXCAL_ITEM_COMPONENT_TEMPLATE;
    public static String ITEM_DETAILS_WHEREUSED_TAB;
    public static String ITEM_DETAIL_ITEM_TEMPLATE;
    public static String ITEM_DOCUMENT_TEMPLATE;
    public static String ITEM_HEADER_XSL;
    public static String ITEM_KIT_TEMPLATE;
    public static String ITEM_MI_TEMPLATE;
    public static String ITEM_SI_TEMPLATE;
    public static String ITEM_II_TEMPLATE;
    public static String ITEM_NOTES_ADD_TEMPLATE;
    public static String ITEM_NOTES_SAVE_TEMPLATE;
    public static String ITEM_NOTES_TEMPLATE;
	public static String DEFAULT_VIEW_MANU_TAB_INT_ITEM_DET;
    public static String IndexTabTitle;
    public static String J2EE_SERVER;
    public static String JS_ADV_SEARCH_MODE_ADV_VIEW;
    public static String LIST_COMPONENT_XSL;
    public static String LIST_DETAILS_TEMPLATE;
    public static String LIST_DIALOG_CREATE_TEMPLATE;
    public static String LIST_DIALOG_JS_TEMPLATE;
    public static String LIST_DIALOG_PERFORM_TEMPLATE;
    public static String LIST_DIALOG_SELECT_TEMPLATE;
    public static String LIST_DIALOG_SHARE_TEMPLATE;
    public static String LIST_DIALOG_TEMPLATE;
	public static String LIST_DIALOG_PRICING_TEMPLATE;
    public static String LIST_DUMMY_TEMPLATE;
    public static String LIST_MANAGER_JS_TEMPLATE;
    public static String LIST_MANAGER_SUBMIT_TEMPLATE;
    public static String LIST_MANAGER_TEMPLATE;
    public static String LIST_NAME_FOR_SINGLE_LIST_MODE;
    public static String LIST_SHARE_XSL;
    public static String LIST_SUBMIT_TEMPLATE;

	/**
	 * Final and not read from the file, so changing them requires a code change rather than a
	 * configuration change.
	 */
	public static final boolean LOAD_ALL_SMART_SEARCH_CONFIG=false;
	public static final boolean LOAD_ALL_ADVANCE_CONFIG=false;

    /** ADD_PRICE_TO_LIST_AS_DISPLAYED specifies the behavior when an item is added to a personal list that does not exist and
        the user has no default price */
    public static boolean ADD_PRICE_TO_LIST_AS_DISPLAYED = false;

	// If this is on then invoke Default PricingType on ItemDetailSubmit
	public static boolean INVOKE_DEFAULT_PRICING_TYPE_ON_SUBMIT=true;

	/** MAP_CONTRACT_ITEMS_TO_USERGROUP is used to specify whether contract items should underneath
	    to user group or not. */
	public static boolean MAP_CONTRACT_ITEMS_TO_USERGROUP = true;

	/**This will tell us whether the default pricing value should passed with site name or should be passed
	   with country code only*/
	public static boolean DEFAULT_PRICING_TYPE_FOR_LIST_CONSIDER_SITE_NAME = false;

    /**
     * Filled from keys of the same name, null when the key is absent.
     */
    public static String ALERT_STATIC_IMAGE;
    public static String LOGOUT_TEMPLATE;
    public static String CHECK_PRICE_ITEMS_TEMPLATE;
    public static String CHECK_PRICE_TEMPLATE;
    public static String MAIL_SERVER;
    public static String MAINFRAME_TEMPLATE;
    public static String MFR_PART_NO;
    public static String MM_DD_RR;
    public static String MM_DD_RRRR;
    public static String NAV_BAR_TEMPLATE;
    public static String NAV_CLOSE_IMAGE;
    public static String NAV_OPEN_IMAGE;
    public static String NEWHOME_XSL;
    public static String NEXT_PAGE_IMAGE;
    public static String NO_HYPERLINK_XSL;
    public static String NO_RECORD_FOUND_TEMPLATE;
    public static String OPTION_TEXT_FOR_VALID_LIST_TO_FIX_WIDTH_SPCS;
    public static String PAGER;
    public static String PATTERN_CLASS_CONFIG;
    public static String PATTERN_USER_GROUP_TEMPLATE;
    public static String PATTERN_VALUES_XSL;
    public static String PERSONALIZE_GENERAL_TEMPLATE;
    public static String PERSONALIZE_HOMEPAGE_TEMPLATE;
    public static String PERSONALIZE_PERSONAL_TEMPLATE;
    public static String PERSONALIZE_TEMPLATE;
    public static String PERSONAL_LIST_IMAGE;
    public static String PERS_BROWSE_CATEGORY;
    public static String PERS_CATEGORY_INDEX;
    public static String PERS_DEFAULT_COLSDISPCONFIG;
    // Default setting for the preferred currency
    public static String PERS_DEFAULT_PREFCURR;
    public static String PIXEL_IMAGE;
    public static String POPUPMENU_XSL;
    public static String PREVIOUS_PAGE_IMAGE;
    public static String PROPERTY_SEARCH_TEMPLATE;
    public static String PROPS_XSL;
    public static String PROP_CLASS_PROP_DBNAME;
    public static String PROP_INFO_CLASS;
    public static String PROP_INFO_CLASS_VIEW_NAME;
    public static String PROP_OWNER_CLASS;
    public static String PROP_PTR_CLASS_PROP_DBNAME;
    public static String PROP_PTR_OWNER_CLASS;
    public static String PROP_TYPE;
    public static String PROTOCOL;
    public static String QUERY_BUILDER_JS_TEMPLATE;
    public static String QUERY_BUILDER_XSL;
    public static String QUERY_TEMPLATE;
    public static String QUERYDUMMY_TEMPLATE;
    public static String REFERENCE;
    public static String RESET_IMAGE;
    public static String RESULTS_JS_TEMPLATE;
    public static String RESULTS_NO_EDIT_XSL;
    public static String RESULTS_NO_HYPERLINK_XSL;
    public static String RESULTS_SUBMIT_TEMPLATE;
    public static String RESULTS_TEMPLATE;
    public static String RESULTS_XSL;
    public static String RESULT_LINK_HYPERLINK;
    public static String RESULT_LINK_IDENTIFIER;
    public static String RESULT_LINK_DATATYPE;
	public static String RESULT_LINK_PROPERTY_ALIAS;
	public static String RES_PARAM_ALIAS_LABEL;
	public static String RES_XNT_TEMPLATE_LABEL;
    public static String RFQS;
    public static String RR_MM_DD;
    public static String RRRR_MM_DD;
    public static String SAP_APPLICATION_ID;
    public static String SAP_MAP_PATH;
    public static String SAP_QS_APPID;
    public static String SAP_QS_APPNAME;
    public static String SAP_QS_DBLABEL;
    public static String SAP_QS_FUNCTION;
    public static String SAP_QS_OKCODE;
    public static String SAP_QS_PRODUCTID;
    public static String SAP_QS_RETURNURL;
    public static String SAP_QS_SEARCHSTRING;
    public static String SAP_QS_USERID;
    public static String SAP_QS_VENDOR;
    public static String SAP_RET_FORMAT;
    public static String SAP_TEMPLATE_PATH;
    public static String SAVEPATTERN_JS_TEMPLATE;
    public static String SAVE_PATTERN_MANAGER_TEMPLATE;
    public static String SAVE_PATTERN_TEMPLATE;
    public static String SAVE_SEARCH_XSL;
    public static String SEARCH;
    public static String SEARCH_JS_TEMPLATE;
    public static String SEARCH_TYPE_SELECTOR_ELEM_NAME;
    public static String SELECT_FIX_WIDTH_NBSP;
    public static String SETUP_APP_ID;
    public static String SETUP_APP_NAME;
    public static String SHARED_NOT_OWNED_IMAGE;
    public static String SHARED_OWNED_IMAGE;
    public static String SMART_SEARCH_TEXTFIELD_NAME;
    public static String SORT_ASCENDING_IMAGE;
    public static String SORT_DESCENDING_IMAGE;
    public static String SOURCE_TYPE_SELECTOR_ELEM_NAME;
    public static String STARTING_CLASS;
    /**
     * Read from the file, then reset to "CLASS_BROWSE_TEMPLATE" by readLicense when the home-page
     * license is missing.
     */
    public static String STARTING_PAGE;
    public static String START_PAGE;
    public static String STATE;
    public static String STREET;
    public static String SUBMIT_TEMPLATE;
    public static String SUPPLIERS;
    public static String SUPPLIER_JS_TEMPLATE;
    public static String SUPPLIER_TEMPLATE;
    public static String SYSTEM;
	/** S_PRICE_COMMAND_BAR_TEMPLATE: String for the whole box below the type bar on the Special Price page
	    containing the "Display", "Runtime", and "Avail" text and images */
    public static String S_PRICE_COMMAND_BAR_TEMPLATE;
	/** S_PRICE_JS_TEMPLATE: String containing all javascript functions for the Special Price page. */
    public static String S_PRICE_JS_TEMPLATE;
	/** S_PRICE_MAIN_TEMPLATE: String containing the entire Special Price output page. */
    public static String S_PRICE_MAIN_TEMPLATE;
	/** S_PRICE_POPUP_INFO_TEMPLATE: String for the whole box on the Special Price page
	    that is used to display "alt" information, "abv" definitions, etc. */
    public static String S_PRICE_POPUP_INFO_TEMPLATE;
    public static String S_PRICE_TABLE_TEMPLATE;
    public static String S_PRICE_TYPE_BAR_TEMPLATE;
    public static String S_STH_IS_PRIVATE;
    public static String TAB_XSL;
    public static String TBL_SEARCH_PANE_CONFIGURATION;
    public static String TBL_SEARCH_PATTERN_HEADERS;
    public static String TBL_SEARCH_PATTERN_VALUES;
  // TEMPORARY_LIST_PREFIX is to be used to specify the temporary list prefix.
    public static String TEMPORARY_LIST_PREFIX;
    public static String TRANSPOSE_RESULTS_XSL;
    public static String USER_GROUP_NAME_PROP;
    public static String VALIDATE;

    // VALIDATE_CATEGORY is used to mantain whether category definition mapped business classes
    // will be validated or not.
    public static String VALIDATE_CATEGORY;

    /** VALIDVALUES_APPLY_CANCEL_ROW_XSL: This String is used by the Valid Values title XSL templates for the Apply/
	      Cancel button rows. */
    public static String VALIDVALUES_APPLY_CANCEL_ROW_XSL;
    public static String VALIDVALUES_RANGE_XSL;
    public static String VALIDVALUES_SELECTED_LIST_XSL;
    public static String VALID_VALUES_DEFAULT;
    public static String VALID_VALUES_XSL;
    public static String VIEW;
    public static String WORK_PHONE_NUMBER;

    /** XML_MAP_FOR_CREATE: the Collaborative Service that is to be used in order to create Items as well as Service RFQ
	*/
    public static String XML_MAP_FOR_CREATE;
    public static String XML_MAP_FOR_VALIDATE;

    /** XML_MAP_FOR_VALIDATE_SOURCING: this string returns a service for "parallel" item validations. this
    	allows you to validate multiple items at the same time.
    */
	public static String XML_MAP_FOR_VALIDATE_SOURCING;
    public static String XML_MAP_FOR_VIEW;
    public static String XSL_PATH;
    public static String YY_MM_DD;
    public static String YYYY_MM_DD;
    public static String ZIP;

	/** CSM Database formats - These string are the date formats used when any dates are retrieved from the
	    database for any pages */
    public static String dd_MMM_yy;
    public static String dd_MMM_yyyy_HH_mm_ss;
    public static String dd_MMM_yyyy;
	public static String yyyy_MM_dd_HH_mm_ss;
	public static String yyyy_MM_dd;
    public static String DB_TIMEOUT_CODE;

    /**
     * The true initializer applies only before loading; getBooleanConsts returns false for a
     * missing DEBUG key, so loading ends with false unless the file says true.
     */
    public static boolean DEBUG = true;


    /** CLIPBOARD_ADD_MFRINFO_ONLY is used to specify whether to add only contract details or contract
        orgnaization details to clip board.
        This will ba reffered only for contarcts which is mapped directly to user group. */
    public static boolean CLIPBOARD_ADD_MFRINFO_ONLY = false;

    /** This will tell us that org information product, context will be added to clip board
	    while adding an item to clip board */
    public static boolean CLIPBOARD_ADD_ORG_INFO = false;


	public static boolean DEBUG_HREF = false;

     // Use this to enable debug information while cacheing the data.
	 public static boolean DEBUG_CACHE_INIT = false;

	 // switch to enable the category cache
	 public static boolean CATEGORY_CACHE_ENABLE = false;

	 // Max depth in category browser to be preloaded to cache.
	 public static int CATEGORY_CACHE_DEPTH_LEVEL;

	 /**
	  * Unlike the flags above it, this one has no initializer and stays false until loading reads
	  * "true".
	  */
	 public static boolean OUTPUT_CATEGORY_CACHE_SIZE;

    // switch to disable the get attachments function
	public static boolean DISABLE_GET_ATTACHMENTS = false;

    // addToPersonalList allows duplicate items
    public static boolean DUPLICATE_LIST_ITEMS_ALLOWED = false;

    // displays confirm popup before submission
	// note use only when hideBrowserAfterSubmit is false
    public static boolean DISPLAY_SUBMIT_CONFIRM_POPUP = false;

    // hides the browser after submission
    public static boolean HIDE_BROWSER_AFTER_SUBMIT;

    //displays a message after submission
    public static boolean DISPLAY_MESSAGE_AFTER_SUBMIT;

	// switch to enable or disable the advance search functionality
	public static boolean ENABLE_ADVANCED_SEARCH;

    // switch to enable or disable company details
    public static boolean ENABLE_COMPANY_DETAILS;

    // switch to enable or disable export
    public static boolean ENABLE_EXPORT;

    // switch to enable or disable advanced export
	public static boolean ENABLE_ADVANCED_EXPORT;

    //enable entitlement
    public static boolean ENABLE_ENTITLEMENT_DETAILS=false;

    /**
     * Set from the file, but readLicense forces it to false whenever company details are not
     * licensed.
     */
    public static boolean ENABLE_INTERNAL_COMPANY_SEARCH;

    // switch to enable or disable the flags on results page
    public static boolean ENABLE_ITEM_INFO_FLAGS = false;

    //switch to enable or disable item submit button from item details page
    public static boolean ENABLE_ITEM_SUBMIT = false;

    // switch to enable or disable lists functionality
    public static boolean ENABLE_LISTS;

    // switch to enable or disable reports
	public static boolean ENABLE_REPORTS;

    // switch to enable or disable list submit button from list manager page
    public static boolean ENABLE_LIST_MANAGER_SUBMIT = false;

    //switch to enable or disable list submit button from list details page
    public static boolean ENABLE_LIST_SUBMIT = false;

    // if true, no verification of password given during login
    public static boolean ENABLE_LOGIN_WITHOUT_PASSWORD = false;

    // switch to enable or disable Check Price functionality
    public static boolean ENABLE_CHECK_PRICING = false;

    // switch to enable or disable personalize functionality
    public static boolean ENABLE_PERSONALIZE = false;

    // switch to enable pricing
    public static boolean ENABLE_PRICING = false;

    // switch to enable or disable BlueSheet Promotional Price
	public static boolean ENABLE_PROMO_PRICE_ON_RESULT = false;

	// switch to enable or disable edit functionality
	public static boolean ENABLE_EDIT = false;

      // Switch to enable or disable personal price refresh button.
    public static boolean ENABLE_REFRESH_PRICE = false;

    /** Enable or disable the result filter button on the fly at the bottom of the results page
     *  Enables the user to narrow the search by filtering the current result set */
    public static boolean ENABLE_RESULTS_FILTER = false;

    // Switch to enable or disable result submit button from result page
    public static boolean ENABLE_RESULT_SUBMIT = false;

    // switch to enable or disable RFQs functionality
    public static boolean ENABLE_RFQS;

    // switch to enable or disable saved searches functionality
    public static boolean ENABLE_SAVED_SEARCHES;

    // switch to enable or disable short response url
    public static boolean ENABLE_SHORT_RESPONSE_URL = false;

    // switch to enable or disable SmartSearch functionality
	public static boolean ENABLE_SMART_SEARCH;

	/**
	 * Overwritten by getBooleanConsts during loading, so the false initializer also describes the
	 * result of a missing key.
	 */
	public static boolean ENABLE_WORKFLOW = false;

	public static boolean NO_GROUP_LISTS_MODE = false;

    //	 false - when smartSearch is clicked, always reset/clear advanced search even if advanced search mode
	//        is enabled
	//  true - when smartSearch is clicked, if advanced search mode is enabled, perform smart search
	//      on the details in advanced search page.
    public static boolean PERFORM_SMART_ON_ADVANCE = false;

    // Start personalize defaults
    public static boolean PERS_DEFAULT_INCLUDEFIND;
    public static boolean PERS_DEFAULT_INCLUDELISTS;

    public static boolean PERS_DEFAULT_INCLUDE_DASHBOARD;

    public static boolean PERS_DEFAULT_SHOWADVSEARCHINCATBROW;
    public static boolean PERS_DEFAULT_SHOWADVSEARCHINHP;
    public static boolean PERS_DEFAULT_SHOWALLMATCAT;

    //Display search results count on home page category browser.
    public static boolean PERS_DEFAULT_SHOWITEMCOUNTINCB = false;
    public static boolean PERS_DEFAULT_SHOWTOTRECCOUNT;

    // work flow/ message center System/Company flag.
    public static boolean SAME_USER_ENABLE = false;


    // Cache the customer setup's information.
    public static boolean SETUP_CACHED = false;
    /**
     * Each of these can be loaded true from the file and later forced to false by readLicense.
     */
    public static boolean SHOW_ACCESSORY;
    public static boolean SHOW_ALTERNATES;
    public static boolean SHOW_BUYER_SITES = false;
    public static boolean SHOW_ITEM_DETAILS_ALL_MFR;
    public static boolean SHOW_ITEM_DETAILS_QUALIFIED_MFR;
    public static boolean SHOW_ITEM_DETAILS_ALL_MFR_ITEM;
    public static boolean SHOW_ITEM_DETAILS_QUALIFIED_MFR_ITEM;
    public static boolean SHOW_BROWSE;

    public static boolean SHOW_CATEGORY_INDEX;
    // Controls whether the supplier drop down box is displayed on the list detail page
    public static boolean SHOW_CHANGE_SUPPLIER_IN_LIST_DETAILS = false;
    public static boolean SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS = false;
    public static boolean SHOW_COMPANY_ADDRESS;
    public static boolean SHOW_COMPANY_CAPABILITIES;
    public static boolean SHOW_COMPANY_CATEGORY;
    public static boolean SHOW_COMPANY_CONTACT;

    public static boolean SHOW_COMPANY_DEMO = false;
    public static boolean SHOW_COMPANY_DOC;
    public static boolean SHOW_COMPANY_HIERARCHY;
    public static boolean SHOW_COMPANY_NOTES;


    public static boolean SHOW_COMPANY_FACILITIES;
    public static boolean SHOW_COMPANY_PROMO;
    public static boolean SHOW_COMPANY_PARTNERS;
    public static boolean SHOW_COMPARE_MANUFACTURER_DETAIL;
    public static boolean SHOW_COMPARE_SUPPLIER_INFO;
    public static boolean SHOW_COMPONENTS;
    public static boolean SHOW_CURRENT_LIST_DROPDOWN = false;
    public static boolean SHOW_DASHBOARD;

	public static boolean SHOW_DETAIL_ICON_IN_XML_RESULTS;
	public static boolean SHOW_DISPLAY_CONFIGS_IN_LIST;

	public static boolean SHOW_DISPLAY_LABEL;
	public static boolean SHOW_DOCUMENTS;
    public static boolean SHOW_HOME_PAGE;
    public static boolean SHOW_INFO_COLUMN_IN_LIST;
    public static boolean SHOW_KITS;
	public static boolean SHOW_II;
	public static boolean SHOW_MI;
	public static boolean SHOW_SI;

    // controls the display (in the lists button page) of the "Submit within list" button
    public static boolean SHOW_LIST_DIALOG_PERFORM_POPUP = false;
    public static boolean SHOW_LIST_MANAGER;
    public static boolean SHOW_NOTES;
    public static boolean SHOW_PRICING;
    public static boolean SHOW_ONLY_USER_LISTS_ON_HOMEPAGE;

    public static boolean SHOW_TESTTAB = false;
    public static boolean SHOW_CUSTOM_TAB1 = false;
    public static boolean SHOW_CUSTOM_TAB2 = false;
    public static boolean SHOW_CUSTOM_TAB3 = false;

    // If supplier defined validation process exists, this determines if the validate button is displayed
    public static boolean SHOW_VALIDATE_BUTTON = false;
	public static boolean ENABLE_ADD_TO_PERSONAL_LIST_FROM_SHARED_LIST = false;

    /**
     * Final value after construction with license checking matches the license's single-list
     * availability.
     */
    public static boolean SINGLE_LIST_MODE = false;
    public static boolean VALIDATE_BEFORE_SUBMIT;
    public static boolean VALIDATE_CX_USER;
    public static boolean ENABLE_WITHOUT_PRICE_VALUE_SUBMIT;
    public static boolean SHOW_NORMALIZED_CURRENCY_OPTION;
    public static boolean SHOW_OTHER_SEARCHABLE_FIELDS;
    public static boolean SHOW_SUPPLIER_ALTERNATES_ONLY;
    public static boolean XSL_CACHE_ENABLE;

    //useSelectedConfigForView - when set to true, uses the configuration selection from
    //search results page as the default configuration in item details page
     public static boolean USE_SELECTED_CONFIG_FOR_VIEW;

	public static boolean EDIT_HEADER_READ_ONLY;

    //If false, leave these sections out of the main page - General, Find, Lists, Items, Companies, Pricing
	public static boolean SHOW_FUNCTIONALITY_GENERAL;
	public static boolean SHOW_FUNCTIONALITY_FIND;
	public static boolean SHOW_FUNCTIONALITY_LISTS;
    public static boolean SHOW_FUNCTIONALITY_ITEMS;
    public static boolean SHOW_FUNCTIONALITY_PRICING;
    public static boolean SHOW_FUNCTIONALITY_COMPANIES;
    public static boolean SHOW_FUNCTIONALITY_SUBMIT;

    /**
     * Filled by getIntConsts without a default, so each reads -1 when its key is missing and
     * loading stops with an exception when its value is not an integer.
     */
    public static int ADV_PROP_MAX_LENGTH;
    public static int ADV_PROP_MAX_LENGTH_ELEM;
    public static int CONTEXT_PROP_MAX_LENGTH;
    public static int CONTEXT_PROP_MAX_LENGTH_ELEM;
    public static int CURRENCY_CONVERSION_DATE_SENSITIVE;
    public static int CategoryPerColumn;
    public static int CategoryPerPage;
    public static int DATE_FIELD_SIZE;
    public static int DEFAULT_ADVANCE_CONFIG;
    public static int DEFAULT_COLUMN_DISPLAY_CONFIG;
    public static int DEFAULT_SMART_SEARCH_CONFIG;
    public static int GET_BOTTOM_CLASS_TIMEOUT;
    public static int GET_COUNT_TIMEOUT;
    public static int IMAGE_HEIGHT;
    public static int IMAGE_SERVER_PORT;
    public static int IMAGE_WIDTH;
    public static int ITEM_DETAILS_IMAGE_HEIGHT;
    public static int ITEM_DETAILS_IMAGE_WIDTH;
    public static int JVM_ID;
    public static int LIST_DESC_MAXLENGTH;
    public static int LIST_DESC_SIZE;
    public static int LIST_DISPLAY_MAXLENGTH;
    public static int LIST_NAME_MAXLENGTH;
    public static int LIST_NAME_SIZE;
    public static int LIST_SHARE_DROPDOWN_SIZE;
    public static int MAIL_MAX_NO_RECORDS;
    public static int MAX_BATCH_SIZE;
    public static int MAX_CHAR_TEXT_IN_VALID_LIST;
    public static int MAX_COUNT_VALIDATE_VALUE_LIST;
    public static int MAX_EXPORT_SIZE;
    public static int MAX_ITEMS_COUNT;
    public static int MAX_STRING_DISPLAY_LENGTH;
    public static int MULT_WORD;
    /**
     * Loaded with an explicit default of 2, the same as this initializer, so a missing key keeps
     * this value rather than becoming -1.
     */
    public static int HELPER_FORM_NESTED_PKLIMIT = 2;
    public static int PARAMETRIC_QUERY_TIME_OUT;
    public static int PERSONALIZE_INPUT_SIZE;
    // default number of lists to be displayed in the list report
    public static int PERS_DEFAULT_LISTS_COUNT;
    public static int PERS_DEFAULT_RESULTS_PER_PAGE;
    public static int PERS_GEN_DEFAULT_COUNT;
    public static int PERS_GEN_MAX_COUNT;
    public static int PERS_GEN_MIN_COUNT;
    public static int PERS_GEN_STEP_COUNT;
    public static int POPUP_HELP_WIN_HEIGHT;
    public static int POPUP_HELP_WIN_WIDTH;
    public static int POPUP_IMAGE_WIN_HEIGHT;
    public static int POPUP_IMAGE_WIN_WIDTH;
    public static int POPUP_INTERNAL_LOCATION_WIN_HEIGTH;
    public static int POPUP_INTERNAL_LOCATION_WIN_WIDTH;
    public static int POPUP_LIST_WIN_HEIGHT;
    public static int POPUP_LIST_WIN_WIDTH;
    public static int POPUP_PATTERN_MANAGER_WIN_HEIGHT;
    public static int POPUP_PATTERN_MANAGER_WIN_WIDTH;
    public static int POPUP_REFINE_WIN_HEIGHT;
    public static int POPUP_REFINE_WIN_WIDTH;
    public static int POPUP_SAVE_SEARCH_WIN_HEIGHT;
    public static int POPUP_SAVE_SEARCH_WIN_WIDTH;
    public static int POPUP_SEARCH_TIPS_WIN_HEIGHT;
    public static int POPUP_SEARCH_TIPS_WIN_WIDTH;
    public static int POPUP_SP_PRICE_WIN_HEIGHT;
    public static int POPUP_SP_PRICE_WIN_WIDTH;
    public static int POPUP_SUBMIT_WIN_HEIGHT;
    public static int POPUP_SUBMIT_WIN_WIDTH;
    public static int QUERY_TIME_OUT;
    public static int RESULTS_QTY_COL_MAXLENGTH;
    public static int RESULTS_QTY_COL_SIZE;
    public static int SEARCH_DOCUMENTS;
    public static int SEARCH_FIELD_SIZE;
    public static int SEARCH_HEADER_HEIGHT;
    public static int SEARCH_ITEMS;
    public static int SEARCH_SUPPLIERS;
    public static int SELECTED_COUNT_MAXLENGTH;
    public static int SELECTED_COUNT_SIZE;
    public static int SERVER_PORT;
    /**
     * The 0 initializer is replaced during loading; a missing SINGLE_WORD key yields -1, not 0.
     */
    public static int SINGLE_WORD = 0;
    public static int SORT_QUERY_TIME_OUT;
    public static int TIMEOUT_DELAY;
    public static int VALUE_NOT_DEFINED;
    public static int NO_OF_EDIT_HEADER_PROPS;
    public static int MAX_GROUP_EDIT_ITEM_COUNT;

	  public static String LOGIN_MODE;
	  public static String APPLICATION_NAME_FOR_CIS;
	  public static String CIS_SSO_DOMAIN;
	  public static String DEFAULT_RETURN_URL;

    /**
     * Fixed literals that no loading step touches, so they are the same for every instance and
     * configuration.
     */
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    public static final String BROWSER_MSIE = "MSIE";
    public static final String BROWSER_NETSCAPE6 = "Netscape6";
    public static final String BROWSER_NETSCAPE7 = "Netscape/7";
    public static final String BROWSER_MOZILLA = "Mozilla";
    public static final String CONTENTFRAME = "CONTENTFRAME";
    public static final String ERROR = "ERROR";
    public static final String LOGIN_TITLE = "LOGIN_TITLE";
    public static final String MODEL_MANAGER = "MODEL_MANAGER";
    public static final String PAGE = "PAGE";
    public static final String USER_AGENT = "User-Agent";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String DBLABEL = "dblabel";
    public static final String TARGET = "target";
    public static final String INTERNAL = "INTERNAL";

    // screen identifiers
    public static final int LOGIN_SCREEN = 50;
    /**
     * These screen codes are compile-time constants, so Java inlines them into code that uses
     * them; changing one requires recompiling that code as well.
     */
    public static final int LOGOUT_SCREEN = 51;
    public static final int CHANGE_PASSWORD_SCREEN = 52;
    public static final int HOME_SCREEN = 0;
    public static final int BROWSE_SCREEN = 1;
    public static final int RESULTS_SCREEN = 2;
    public static final int LIST_SCREEN = 3;
    public static final int LIST_MANAGER_SCREEN = 4;
    public static final int COMPARE_SCREEN = 6;
    public static final int ITEM_DETAILS_SCREEN = 7;
    public static final int SUPPLIER_SCREEN = 8;
    public static final int ALT_SUPPLIER_SCREEN = 9;
    public static final int PERSONALIZE_SCREEN = 10;
    public static final int ALT_SITE_SCREEN = 34;
    public static final int ALTERNATE_MANUFACTURER_SCREEN = 55;
    public static final int PRICE_SCREEN = 22;
    public static final int CHECK_PRICE_SCREEN = 25;
    public static final int INTEGRATION_SCREEN = 30;
    public static final int EDIT_SCREEN = 31;
    public static final int ITEM_SELECTOR_SCREEN = 32;
    public static final int FUNCTIONALITY_ENTITLEMENT_SCREEN = 49;
    public static final int REPORTS_SCREEN = 7376787;
    public static final int ALTERNATES_SCREEN = 17;
    public static final int WHERE_USED_SCREEN = 18;
    public static final int COMPONENTS_SCREEN = 19;
    public static final int ACCECCORIES_SCREEN = 20;
    public static final int ATTACHMENT_SCREEN = 26;
    public static final int ITEMS_FOR_SPECIAL_PRICE_SCREEN = 24;
    public static final int SPECIAL_PRICE_SCREEN = 23;
    public static final int NOTES_SCREEN = 33;
    public static final int SPECIFICATION_SCREEN = 34;
    public static final int CUSTOM_TAB1_SCREEN = 35;
    public static final int CUSTOM_TAB2_SCREEN = 36;
    public static final int CUSTOM_TAB3_SCREEN = 37;
    public static final int LIST_DIALOG_SCREEN = 5;
    public static final int SAVE_PATTERN_SCREEN = 21;
    public static final int SUBMIT_DIALOG_SCREEN = 29;
    public static final int RESULT_SUBMIT_SCREEN = 101;
    public static final int LIST_MANAGER_SUBMIT_SCREEN = 102;
    public static final int LIST_DETAILS_SUBMIT_SCREEN = 103;
    public static final int ITEM_DETAILS_SUBMIT_SCREEN = 104;
    public static final int PRICE_DETAILS_SUBMIT_SCREEN = 105;
    public static final int SPECIAL_PRICE_POPUP_SCREEN = 27;

	// Home page channels: 0-Find 1-Lists 2-Dashboard
	public static final Integer HOME_FIND_CHANNEL			 = new Integer(0);
	/**
	 * Each boxed channel value pairs with the int constant of the same name prefixed by n below,
	 * holding the same number.
	 */
	public static final Integer HOME_LIST_CHANNEL			 = new Integer(1);
	public static final Integer HOME_DASHBOARD_CHANNEL	 = new Integer(2);

	/**
	 * Primitive copies of the channel numbers above, usable where an int is needed, such as a
	 * switch case label.
	 */
	public static final int nHOME_FIND_CHANNEL		  = 0;
	public static final int nHOME_LIST_CHANNEL		  = 1;
	public static final int nHOME_DASHBOARD_CHANNEL	  = 2;

    /**
     * The null initializers match what loading assigns when these keys are absent.
     */
    public static String CREATOR_ORGANIZATION = null;
    public static String CONSUMER_ORGANIZATION = null;

    /**
     * Kept as strings: getConsts is used for them, so no numeric parsing or validation happens at
     * load time.
     */
    public static String DATA_LENGTH_CREATOR_ORGANIZATION;
    public static String DATA_LENGTH_CONSUMER_ORGANIZATION;
    public static String DATA_LENGTH_BOTTOM_CLASS_CONFIG;
    public static String DATA_LENGTH_RULES_BASED_EQUIVALENT;
    public static String DATA_LENGTH_RULES_BASED_UPGRADE;
    public static String DATA_LENGTH_RULES_BASED_DOWNGRADE;
    public static String DATA_LENGTH_LIST_NAME_FOR_SINGLE_LIST_MODE;
    public static String DATA_LENGTH_ENTITLEMENT_SUBMIT_INFO_LINE5;

	/**
	 * Not assigned by setAllDiscoveryConstants, so this literal is its value regardless of the
	 * configuration file.
	 */
	public static String CSM_HISTORY_PREFIX	= "JASPER_";

    /**
     * Replaced during loading with the file's value, which is null when the key is missing.
     */
    public static String  INVALID_ITEM_TEMPLATE   = null;

    // All constants that are received from the discovery.xml file (discoveryConsts) are initialized
    // in this method. New constants are declared as a static public member and initialized here.

    	public void setAllDiscoveryConstants() {

    		// The method is public and reads only the map, so calling it again after changing
    		// _discConsts re-publishes every field; field initializers are not re-applied, only
    		// overwritten.
    		ACCOUNT_STATE = getConsts("ACCOUNT_STATE");
    		CX_USER_CLASS_LABEL = getConsts("CX_USER_CLASS_LABEL");
    		// Any getIntConsts call in this method throws on a non-numeric value, leaving later
    		// fields holding their previous values.
    		ADV_PROP_MAX_LENGTH = getIntConsts("ADV_PROP_MAX_LENGTH");
    		ADV_PROP_MAX_LENGTH_ELEM = getIntConsts("ADV_PROP_MAX_LENGTH_ELEM");
    		ADV_SEARCH_HEADER_XSL1 = getConsts("ADV_SEARCH_HEADER_XSL1");
    		ADV_SEARCH_HEADER_XSL = getConsts("ADV_SEARCH_HEADER_XSL");
    		ALTERNATE_SUPPLIER_TEMPLATE = getConsts("ALTERNATE_SUPPLIER_TEMPLATE");
    		ALT_SITE_TEMPLATE = getConsts("ALT_SITE_TEMPLATE");
    		ALTERNATE_MANUFACTURER_TEMPLATE = getConsts("ALTERNATE_MANUFACTURER_TEMPLATE");
    		ATTACHMENT_TABLE_TEMPLATE = getConsts("ATTACHMENT_TABLE_TEMPLATE");
    		ATTACHMENT_TEMPLATE = getConsts("ATTACHMENT_TEMPLATE");
    		ATTACH_JS_TEMPLATE = getConsts("ATTACH_JS_TEMPLATE");
    		BOTTOM_CLASS_CONFIG = getConsts("BOTTOM_CLASS_CONFIG");
    		BROWSE_TABLE_TEMPLATE = getConsts("BROWSE_TABLE_TEMPLATE");
    		BROWSE_TAB_TITLE_TEMPLATE = getConsts("BROWSE_TAB_TITLE_TEMPLATE");
    		BUTTON_BAR_XSL = getConsts("BUTTON_BAR_XSL");
    		BrowseStartingClass = getConsts("BrowseStartingClass");
    		BrowseTabTitle = getConsts("BrowseTabTitle");
    		CANCEL = getConsts("CANCEL");
    		CAT_REQ_CREATE_XML = getConsts("CAT_REQ_CREATE_XML");
			CAT_REQ_VALIDATE_SOURCING_XML = getConsts("CAT_REQ_VALIDATE_SOURCING_XML");
    		CAT_REQ_VALIDATE_XML = getConsts("CAT_REQ_VALIDATE_XML");
    		CAT_REQ_VIEW_XML = getConsts("CAT_REQ_VIEW_XML");
    		CELL_PHONE_NUMBER = getConsts("CELL_PHONE_NUMBER");
    		CIS_APP_FILENAME = getConsts("CIS_APP_FILENAME");
    		CITY = getConsts("CITY");
    		CLASS_BROWSER_JS_TEMPLATE = getConsts("CLASS_BROWSER_JS_TEMPLATE");
    		CLASS_BROWSER_TAB_XSL = getConsts("CLASS_BROWSER_TAB_XSL");
    		CLASS_BROWSE_TEMPLATE = getConsts("CLASS_BROWSE_TEMPLATE");
    		COMMAND_BAR_XSL = getConsts("COMMAND_BAR_XSL");
    		COMMON_DISPLAY_TEMPLATE = getConsts("COMMON_DISPLAY_TEMPLATE");
    		COMMON_HTML_RESULTS_TEMPLATE = getConsts("COMMON_HTML_RESULTS_TEMPLATE");
    		COMMON_HTML_XSL = getConsts("COMMON_HTML_XSL");
    		COMMON_ITWO_JS_TEMPLATE = getConsts("COMMON_ITWO_JS_TEMPLATE");
    		COMMON_JS_TEMPLATE = getConsts("COMMON_JS_TEMPLATE");

    		// Interning is skipped for null because intern is an instance method; a present value
    		// becomes the canonical shared string.
    		ALL_COMPANY = getConsts("ALL_COMPANY");
    		if (ALL_COMPANY != null) {
    			ALL_COMPANY = ALL_COMPANY.intern();
 			}

    		// COMPANY is never read from the file, so this only interns the initializer literal.
    		if (COMPANY != null) {
    			COMPANY = COMPANY.intern();
 			}

    		MANUFACTURER_COMPANY = getConsts("MANUFACTURER_COMPANY");
    		if (MANUFACTURER_COMPANY != null) {
    			MANUFACTURER_COMPANY = MANUFACTURER_COMPANY.intern();
 			}

    		SUPPLIER_COMPANY = getConsts("SUPPLIER_COMPANY");
    		if (SUPPLIER_COMPANY != null) {
    			SUPPLIER_COMPANY = SUPPLIER_COMPANY.intern();
 			}

    		INTERNAL_COMPANY = getConsts("INTERNAL_COMPANY");
    		if (INTERNAL_COMPANY != null) {
    			INTERNAL_COMPANY = INTERNAL_COMPANY.intern();
 			}

    		COMPANY_CODE = getConsts("COMPANY_CODE");
    		COMPANY_NAME = getConsts("COMPANY_NAME");
    		COMPARE_JS_TEMPLATE = getConsts("COMPARE_JS_TEMPLATE");
    		COMPARE_RESULT_TEMPLATE = getConsts("COMPARE_RESULT_TEMPLATE");
    		COMPARE_XSL = getConsts("COMPARE_XSL");
    		CONFIG_SELECTOR_ELEM_NAME = getConsts("CONFIG_SELECTOR_ELEM_NAME");
    		CONFIG_SMART_SEARCH = getConsts("CONFIG_SMART_SEARCH");
    		SMART_SEARCH_ALL_OPTIONS = getConsts("SMART_SEARCH_ALL_OPTIONS");
    		ITEM_SELECTOR_CONFIG = getConsts("ITEM_SELECTOR_CONFIG");
    		CONTEXT_PROP_MAX_LENGTH = getIntConsts("CONTEXT_PROP_MAX_LENGTH");
    		CONTEXT_PROP_MAX_LENGTH_ELEM = getIntConsts("CONTEXT_PROP_MAX_LENGTH_ELEM");
    		COUNTRY = getConsts("COUNTRY");
    		CREATE = getConsts("CREATE");
    		CSS_TEMPLATE = getConsts("CSS_TEMPLATE");
    		CURRENCY_CONVERSION_DATE_SENSITIVE = getIntConsts("CURRENCY_CONVERSION_DATE_SENSITIVE");
    		CategoryPerColumn = getIntConsts("CategoryPerColumn");
    		CategoryPerPage = getIntConsts("CategoryPerPage");
    		DASHBOARD_FOLDER_IMAGE = getConsts("DASHBOARD_FOLDER_IMAGE");
    		DASHBOARD_HANDLER_TEMPLATE = getConsts("DASHBOARD_HANDLER_TEMPLATE");
    		DATE_FIELD_SIZE = getIntConsts("DATE_FIELD_SIZE");
    		DB_BOOLEAN_NO = getConsts("DB_BOOLEAN_NO");
    		DB_BOOLEAN_YES = getConsts("DB_BOOLEAN_YES");
    		DB_CLS_LABEL = getConsts("DB_CLS_LABEL");
    		DB_CNF_NAME = getConsts("DB_CNF_NAME");
    		DB_STH_TEMPLATE_NAME = getConsts("DB_STH_TEMPLATE_NAME");
    		DB_TEMPLATE_NAME = getConsts("DB_TEMPLATE_NAME");
    		// Some keys use hyphens or colons, as in "DD-MON-RR", while the field names use
    		// underscores, so the key to add to the file differs from the field name.
    		DD_MON_RR = getConsts("DD-MON-RR");
    		DD_MON_RRRR = getConsts("DD-MON-RRRR");
    		DD_MON_YYYY = getConsts("DD-MON-YYYY");
    		// From here on, boolean fields with true initializers lose them when the key is
    		// missing, because getBooleanConsts returns false.
    		DEBUG = getBooleanConsts("DEBUG");
    		CLIPBOARD_ADD_MFRINFO_ONLY = getBooleanConsts("CLIPBOARD_ADD_MFRINFO_ONLY");
    		CLIPBOARD_ADD_ORG_INFO = getBooleanConsts("CLIPBOARD_ADD_ORG_INFO");
    		DEBUG_HREF = getBooleanConsts("DEBUG_HREF");
    		DEBUG_CACHE_INIT = getBooleanConsts("DEBUG_CACHE_INIT");
    		CATEGORY_CACHE_ENABLE = getBooleanConsts("CATEGORY_CACHE_ENABLE");
    		CATEGORY_CACHE_DEPTH_LEVEL = getIntConsts("CATEGORY_CACHE_DEPTH_LEVEL");
    		OUTPUT_CATEGORY_CACHE_SIZE = getBooleanConsts("OUTPUT_CATEGORY_CACHE_SIZE");
    		DEFAULT_ADVANCE_CONFIG = getIntConsts("DEFAULT_ADVANCE_CONFIG");
    		DEFAULT_COLUMN_DISPLAY_CONFIG = getIntConsts("DEFAULT_COLUMN_DISPLAY_CONFIG");
    		DEFAULT_CONTENT_TYPE = getConsts("DEFAULT_CONTENT_TYPE");
    		DEFAULT_CURRENCY_FOR_CONVERSION = getConsts("DEFAULT_CURRENCY_FOR_CONVERSION");
    		DEFAULT_PATTERN_NAME = getConsts("DEFAULT_PATTERN_NAME");
			DEFAULT_PRICING_TYPE = getConsts("DEFAULT_PRICING_TYPE");
    		DEFAULT_SMART_SEARCH_CONFIG = getIntConsts("DEFAULT_SMART_SEARCH_CONFIG");
    		DEFAULT_SOURCE_TYPE = getConsts("DEFAULT_SOURCE_TYPE");
    		DISABLE_GET_ATTACHMENTS = getBooleanConsts("DISABLE_GET_ATTACHMENTS");
    		// Loaded from the file first; with license checking, checkForDiscMode may later
    		// replace it with "DSE".
    		DISCOVERY_MODE = getConsts("DISCOVERY_MODE");
    		DISCRETE_VALID_VALUES = getConsts("DISCRETE_VALID_VALUES");
    		EXCALIBUR_DISCRETE_VALID_VALUES = getConsts("EXCALIBUR_DISCRETE_VALID_VALUES");
    		DISCRETE_VV_JS_TEMPLATE = getConsts("DISCRETE_VV_JS_TEMPLATE");
    		DISCRETE_VV_TITLE_TEMPLATE = getConsts("DISCRETE_VV_TITLE_TEMPLATE");
    		DISC_BODY_MARGIN_TAG = getConsts("DISC_BODY_MARGIN_TAG");
    		DISC_BODY_TAG = getConsts("DISC_BODY_TAG");
    		DISC_POPUP_BODY_TAG = getConsts("DISC_POPUP_BODY_TAG");
    		DISC_QUERY_POPUP_BODY_TAG = getConsts("DISC_QUERY_POPUP_BODY_TAG");
    		DKM_HEADER_TEMPLATE = getConsts("DKM_HEADER_TEMPLATE");
    		DKM_HELP_TEMPLATE = getConsts("DKM_HELP_TEMPLATE");
    		DKM_LOGOUT_TEMPLATE = getConsts("DKM_LOGOUT_TEMPLATE");
    		ALERT_STATIC_IMAGE = getConsts("ALERT_STATIC_IMAGE");
    		LOGIN_TEMPLATE = getConsts("LOGIN_TEMPLATE");
    		DOCS = getConsts("DOCS");
    		DUPLICATE_LIST_ITEMS_ALLOWED = getBooleanConsts("DUPLICATE_LIST_ITEMS_ALLOWED");
    		DISPLAY_SUBMIT_CONFIRM_POPUP = getBooleanConsts("DISPLAY_SUBMIT_CONFIRM_POPUP");
    		HIDE_BROWSER_AFTER_SUBMIT = getBooleanConsts("HIDE_BROWSER_AFTER_SUBMIT");
    		DISPLAY_MESSAGE_AFTER_SUBMIT = getBooleanConsts("DISPLAY_MESSAGE_AFTER_SUBMIT");
    		DiscoveryID = getConsts("DiscoveryID");
    		EDIT = getConsts("EDIT");
    		EMAIL = getConsts("EMAIL");
    		ENABLE_ADVANCED_SEARCH = getBooleanConsts("ENABLE_ADVANCED_SEARCH");
    		ENABLE_COMPANY_DETAILS = getBooleanConsts("ENABLE_COMPANY_DETAILS");
    		ENABLE_EXPORT = getBooleanConsts("ENABLE_EXPORT");
    		ENABLE_ADVANCED_EXPORT = getBooleanConsts("ENABLE_ADVANCED_EXPORT");
    		ENABLE_ENTITLEMENT_DETAILS = getBooleanConsts("ENABLE_ENTITLEMENT_DETAILS");
    		ENABLE_INTERNAL_COMPANY_SEARCH = getBooleanConsts("ENABLE_INTERNAL_COMPANY_SEARCH");
    		ENABLE_ITEM_INFO_FLAGS = getBooleanConsts("ENABLE_ITEM_INFO_FLAGS");
    		ENABLE_ITEM_SUBMIT = getBooleanConsts("ENABLE_ITEM_SUBMIT");
    		ENABLE_LISTS = getBooleanConsts("ENABLE_LISTS");
    		ENABLE_REPORTS = getBooleanConsts("ENABLE_REPORTS");
    		ENABLE_LIST_MANAGER_SUBMIT = getBooleanConsts("ENABLE_LIST_MANAGER_SUBMIT");
    		ENABLE_LIST_SUBMIT = getBooleanConsts("ENABLE_LIST_SUBMIT");
    		ENABLE_LOGIN_WITHOUT_PASSWORD = getBooleanConsts("ENABLE_LOGIN_WITHOUT_PASSWORD");
    		ENABLE_CHECK_PRICING = getBooleanConsts("ENABLE_CHECK_PRICING");
    		ENABLE_PERSONALIZE = getBooleanConsts("ENABLE_PERSONALIZE");
    		ENABLE_PRICING = getBooleanConsts("ENABLE_PRICING");
    		ENABLE_PROMO_PRICE_ON_RESULT = getBooleanConsts("ENABLE_PROMO_PRICE_ON_RESULT");
    		ENABLE_REFRESH_PRICE = getBooleanConsts("ENABLE_REFRESH_PRICE");
    		ENABLE_RESULTS_FILTER = getBooleanConsts("ENABLE_RESULTS_FILTER");
    		ENABLE_RESULT_SUBMIT = getBooleanConsts("ENABLE_RESULT_SUBMIT");
    		ENABLE_RFQS = getBooleanConsts("ENABLE_RFQS");
    		ENABLE_SAVED_SEARCHES = getBooleanConsts("ENABLE_SAVED_SEARCHES");
    		ENABLE_SHORT_RESPONSE_URL = getBooleanConsts("ENABLE_SHORT_RESPONSE_URL");
    		ENABLE_SMART_SEARCH = getBooleanConsts("ENABLE_SMART_SEARCH");
    		ENABLE_EDIT = getBooleanConsts("ENABLE_EDIT");
	    	EDIT_TEMPLATE = getConsts("EDIT_TEMPLATE");
    		ENABLE_WORKFLOW = getBooleanConsts("ENABLE_WORKFLOW");
    		EDIT_DUMMY_TEMPLATE = getConsts("EDIT_DUMMY_TEMPLATE");
    		ITEM_SELECTOR_TEMPLATE = getConsts("ITEM_SELECTOR_TEMPLATE");
    		EXPLORE_ADMINISTRATOR = getConsts("EXPLORE_ADMINISTRATOR");
    		EXPORT_DATA_TEMPLATE = getConsts("EXPORT_DATA_TEMPLATE");
    		EXPORT_SHOW_TEMPLATE = getConsts("EXPORT_SHOW_TEMPLATE");
    		EXPORT_DEFAULT_FILE_FORMAT = getConsts("EXPORT_DEFAULT_FILE_FORMAT");
    		EXPORT_DEFAULT_FILE_HEADER = getConsts("EXPORT_DEFAULT_FILE_HEADER");
            FAX = getConsts("FAX");
    		FILTER_ROW_XSL = getConsts("FILTER_ROW_XSL");
    		FIND_SIMPLE_XSL = getConsts("FIND_SIMPLE_XSL");
    		FULL_NAME = getConsts("FULL_NAME");
    		FUNCTIONALITY_ENTITLEMENT_TEMPLATE = getConsts("FUNCTIONALITY_ENTITLEMENT_TEMPLATE");
    		FUNCTIONALITY_JS_TEMPLATE = getConsts("FUNCTIONALITY_JS_TEMPLATE");
    		GET_BOTTOM_CLASS_TIMEOUT = getIntConsts("GET_BOTTOM_CLASS_TIMEOUT");
    		GET_COUNT_TIMEOUT = getIntConsts("GET_COUNT_TIMEOUT");
    		// The key for this field is the literal "HH24:MI:SS" with colons.
    		HH24_MI_SS = getConsts("HH24:MI:SS");
    		HOME_PATH_STR = getConsts("HOME_PATH_STR");
    		HOME_PHONE_NUMBER = getConsts("HOME_PHONE_NUMBER");
    		HOME_TEMPLATE = getConsts("HOME_TEMPLATE");
    		HOST_NAME = getConsts("HOST_NAME");
    		HTML_RESULTS_DISPLAY_STR_TEMPLATE = getConsts("HTML_RESULTS_DISPLAY_STR_TEMPLATE");
    		HTML_RESULTS_IMG_TEMPLATE = getConsts("HTML_RESULTS_IMG_TEMPLATE");
    		HTML_RESULTS_STR_TEMPLATE = getConsts("HTML_RESULTS_STR_TEMPLATE");
    		SUBMIT_HTML_RESULTS_STR_TEMPLATE = getConsts("SUBMIT_HTML_RESULTS_STR_TEMPLATE");
    	    ICO_GREEN_IMAGE = getConsts("ICO_GREEN_IMAGE");
    		ICO_OPEN_SAVED_SEARCHES_IMAGE = getConsts("ICO_OPEN_SAVED_SEARCHES_IMAGE");
    		ICO_RED_IMAGE = getConsts("ICO_RED_IMAGE");
    		ICO_ROTATOR_DOWN_IMAGE = getConsts("ICO_ROTATOR_DOWN_IMAGE");
    		ICO_ROTATOR_IMAGE = getConsts("ICO_ROTATOR_IMAGE");
    		ICO_SAVE_IMAGE = getConsts("ICO_SAVE_IMAGE");
    		IMAGE_HEIGHT = getIntConsts("IMAGE_HEIGHT");
 			IMAGE_HOST_NAME = getConsts("IMAGE_HOST_NAME");
    		IMAGE_PROTOCOL = getConsts("IMAGE_PROTOCOL");
    		IMAGE_SERVER_PORT = getIntConsts("IMAGE_SERVER_PORT");
    		IMAGE_VIEW_XSL = getConsts("IMAGE_VIEW_XSL");
    		IMAGE_WIDTH = getIntConsts("IMAGE_WIDTH");
    		INTEGRATION_INVALIDATE = getConsts("INTEGRATION_INVALIDATE");
    		INTEGRATION_INVALIDATE_DUMMY = getConsts("INTEGRATION_INVALIDATE_DUMMY");
    		INTEGRATION_REDIRECT_TEMPLATE = getConsts("INTEGRATION_REDIRECT_TEMPLATE");
    		INTERNAL_LOCATION_TEMPLATE = getConsts("INTERNAL_LOCATION_TEMPLATE");
			INVALID_ITEM_TEMPLATE = getConsts("INVALID_ITEM_TEMPLATE");

    		// Overwrites the "ITEMS" initializer; if the key is missing the field becomes null and
    		// stays null.
    		ITEMS = getConsts("ITEMS");
    		if (ITEMS != null) {
    			ITEMS = ITEMS.intern();
 			}

    		// These two are not interned, unlike ITEMS, and their literal initializers are
    		// replaced even when the key is missing.
    		ADD_TO_CLIPBOARD = getConsts("ADD_TO_CLIPBOARD");
    		PRICING_ADD_TO_CLIPBOARD = getConsts("PRICING_ADD_TO_CLIPBOARD");
    		// All three values are loaded first and interned afterwards; each null check keeps a
    		// missing key as null.
    		INTERNAL_ITEM = getConsts("INTERNAL_ITEM");
    		SUPPLIER_ITEM = getConsts("SUPPLIER_ITEM");
    		MANUFACTURER_ITEM = getConsts("MANUFACTURER_ITEM");
    		if (MANUFACTURER_ITEM != null) {
    			MANUFACTURER_ITEM = MANUFACTURER_ITEM.intern();
 			}

    		if (SUPPLIER_ITEM != null) {
    			SUPPLIER_ITEM = SUPPLIER_ITEM.intern();
 			}

    		if (INTERNAL_ITEM != null) {
    			INTERNAL_ITEM = INTERNAL_ITEM.intern();
 			}

    		SUPP_ITEM_WITH_SPEC = getConsts("SUPP_ITEM_WITH_SPEC");
    		MANU_ITEM_WITH_SPEC = getConsts("MANU_ITEM_WITH_SPEC");
    		INT_ITEM_WITH_SPEC = getConsts("INT_ITEM_WITH_SPEC");
    		if (SUPP_ITEM_WITH_SPEC != null) {
    			SUPP_ITEM_WITH_SPEC = SUPP_ITEM_WITH_SPEC.intern();
 			}

    		if (MANU_ITEM_WITH_SPEC != null) {
    			MANU_ITEM_WITH_SPEC = MANU_ITEM_WITH_SPEC.intern();
 			}

    		if (INT_ITEM_WITH_SPEC != null) {
    			INT_ITEM_WITH_SPEC = INT_ITEM_WITH_SPEC.intern();
 			}

    		COMMERCIAL = getConsts("COMMERCIAL");
    		MILITARY = getConsts("MILITARY");
    		COMPANY_VIP = getConsts("COMPANY_VIP");
    		COMPANY_MIL = getConsts("COMPANY_MIL");
    		if (COMMERCIAL != null) {
    			COMMERCIAL = COMMERCIAL.intern();
 			}

    		if (MILITARY != null) {
    			MILITARY = MILITARY.intern();
 			}

    		if (COMPANY_VIP != null) {
    			COMPANY_VIP = COMPANY_VIP.intern();
 			}

    		if (COMPANY_MIL != null) {
    			COMPANY_MIL = COMPANY_MIL.intern();
 			}

    		// SEARCHFOR_ITEMS_ORDER must be present in the file: StringTokenizer does not accept a
    		// null string, so a missing key stops loading here.
    		String strArr  = getConsts("SEARCHFOR_ITEMS_ORDER");
    		// Consecutive pipes are treated as one separator, so "A||B" yields two entries, "A"
    		// and "B", not an empty middle one.
    		StringTokenizer malist = new StringTokenizer(strArr,"|");
    		int nSize = malist.countTokens();
    		// countTokens is taken before any nextToken call, so it gives the full count and the
    		// loop fills the array exactly.
    		SEARCHFOR_ITEMS_ORDER = new String[nSize];

    		int iTmp = 0;
    		while(malist.hasMoreTokens()) {
    		    SEARCHFOR_ITEMS_ORDER[iTmp] = malist.nextToken();
    		    iTmp++;
    		}

    		ITEM_ACCESSORY_TEMPLATE = getConsts("ITEM_ACCESSORY_TEMPLATE");
    		ITEM_ALTERNATE_TEMPLATE = getConsts("ITEM_ALTERNATE_TEMPLATE");
    		ITEM_COMPONENT_TEMPLATE = getConsts("ITEM_COMPONENT_TEMPLATE");
    		ITEM_DETAILS_IMAGE_HEIGHT = getIntConsts("ITEM_DETAILS_IMAGE_HEIGHT");
    		ITEM_DETAILS_IMAGE_WIDTH = getIntConsts("ITEM_DETAILS_IMAGE_WIDTH");
    		ITEM_DETAILS_SUBMIT_TEMPLATE = getConsts("ITEM_DETAILS_SUBMIT_TEMPLATE");
    		ITEM_DETAILS_TEMPLATE = getConsts("ITEM_DETAILS_TEMPLATE");
    		EXCAL_ITEM_COMPONENT_TEMPLATE = getConsts("EXCAL_ITEM_COMPONENT_TEMPLATE");
    		ITEM_DETAILS_WHEREUSED_TAB = getConsts("ITEM_DETAILS_WHEREUSED_TAB");
    		ITEM_DETAIL_ITEM_TEMPLATE = getConsts("ITEM_DETAIL_ITEM_TEMPLATE");
    		ITEM_DOCUMENT_TEMPLATE = getConsts("ITEM_DOCUMENT_TEMPLATE");
    		ITEM_HEADER_XSL = getConsts("ITEM_HEADER_XSL");
    		ITEM_KIT_TEMPLATE = getConsts("ITEM_KIT_TEMPLATE");
            ITEM_MI_TEMPLATE = getConsts("ITEM_MI_TEMPLATE");
    		ITEM_SI_TEMPLATE = getConsts("ITEM_SI_TEMPLATE");
    		ITEM_II_TEMPLATE = getConsts("ITEM_II_TEMPLATE");
    		ITEM_NOTES_ADD_TEMPLATE = getConsts("ITEM_NOTES_ADD_TEMPLATE");
    		ITEM_NOTES_SAVE_TEMPLATE = getConsts("ITEM_NOTES_SAVE_TEMPLATE");
    		ITEM_NOTES_TEMPLATE = getConsts("ITEM_NOTES_TEMPLATE");
    		IndexTabTitle = getConsts("IndexTabTitle");
		DEFAULT_VIEW_MANU_TAB_INT_ITEM_DET = getConsts("DEFAULT_VIEW_MANU_TAB_INT_ITEM_DET");
    		SHOW_ITEM_DETAILS_ALL_MFR = getBooleanConsts("SHOW_ITEM_DETAILS_ALL_MFR");
    		SHOW_ITEM_DETAILS_QUALIFIED_MFR = getBooleanConsts("SHOW_ITEM_DETAILS_QUALIFIED_MFR");
    		SHOW_ITEM_DETAILS_ALL_MFR_ITEM = getBooleanConsts("SHOW_ITEM_DETAILS_ALL_MFR_ITEM");
    		SHOW_ITEM_DETAILS_QUALIFIED_MFR_ITEM = getBooleanConsts("SHOW_ITEM_DETAILS_QUALIFIED_MFR_ITEM");
    		J2EE_SERVER = getConsts("J2EE_SERVER");
    		JS_ADV_SEARCH_MODE_ADV_VIEW = getConsts("JS_ADV_SEARCH_MODE_ADV_VIEW");
    		JVM_ID = getIntConsts("JVM_ID");
    		LIST_COMPONENT_XSL = getConsts("LIST_COMPONENT_XSL");
    		LIST_DESC_MAXLENGTH = getIntConsts("LIST_DESC_MAXLENGTH");
    		LIST_DESC_SIZE = getIntConsts("LIST_DESC_SIZE");
    		LIST_DETAILS_TEMPLATE = getConsts("LIST_DETAILS_TEMPLATE");
    		LIST_DIALOG_CREATE_TEMPLATE = getConsts("LIST_DIALOG_CREATE_TEMPLATE");
    		LIST_DIALOG_JS_TEMPLATE = getConsts("LIST_DIALOG_JS_TEMPLATE");
    		LIST_DIALOG_PERFORM_TEMPLATE = getConsts("LIST_DIALOG_PERFORM_TEMPLATE");
    		LIST_DIALOG_SELECT_TEMPLATE = getConsts("LIST_DIALOG_SELECT_TEMPLATE");
            LIST_DIALOG_SHARE_TEMPLATE = getConsts("LIST_DIALOG_SHARE_TEMPLATE");
    		LIST_DIALOG_TEMPLATE = getConsts("LIST_DIALOG_TEMPLATE");
			LIST_DIALOG_PRICING_TEMPLATE = getConsts("LIST_DIALOG_PRICING_TEMPLATE");
    		LIST_DISPLAY_MAXLENGTH = getIntConsts("LIST_DISPLAY_MAXLENGTH");
    		LIST_DUMMY_TEMPLATE = getConsts("LIST_DUMMY_TEMPLATE");
    		LIST_MANAGER_JS_TEMPLATE = getConsts("LIST_MANAGER_JS_TEMPLATE");
    		LIST_MANAGER_SUBMIT_TEMPLATE = getConsts("LIST_MANAGER_SUBMIT_TEMPLATE");
    		LIST_MANAGER_TEMPLATE = getConsts("LIST_MANAGER_TEMPLATE");
    		LIST_NAME_FOR_SINGLE_LIST_MODE = getConsts("LIST_NAME_FOR_SINGLE_LIST_MODE");
    		LIST_NAME_MAXLENGTH = getIntConsts("LIST_NAME_MAXLENGTH");
    		LIST_NAME_SIZE = getIntConsts("LIST_NAME_SIZE");
    		LIST_SHARE_DROPDOWN_SIZE = getIntConsts("LIST_SHARE_DROPDOWN_SIZE");
    		LIST_SHARE_XSL = getConsts("LIST_SHARE_XSL");
    		LIST_SUBMIT_TEMPLATE = getConsts("LIST_SUBMIT_TEMPLATE");
    		LOGOUT_TEMPLATE = getConsts("LOGOUT_TEMPLATE");
    		CHECK_PRICE_ITEMS_TEMPLATE = getConsts("CHECK_PRICE_ITEMS_TEMPLATE");
    		CHECK_PRICE_TEMPLATE = getConsts("CHECK_PRICE_TEMPLATE");
    		MAIL_MAX_NO_RECORDS = getIntConsts("MAIL_MAX_NO_RECORDS");
    		MAIL_SERVER = getConsts("MAIL_SERVER");
    		MAINFRAME_TEMPLATE = getConsts("MAINFRAME_TEMPLATE");
    		MAX_BATCH_SIZE = getIntConsts("MAX_BATCH_SIZE");
    		MAX_CHAR_TEXT_IN_VALID_LIST = getIntConsts("MAX_CHAR_TEXT_IN_VALID_LIST");
    		MAX_COUNT_VALIDATE_VALUE_LIST = getIntConsts("MAX_COUNT_VALIDATE_VALUE_LIST");
    		MAX_EXPORT_SIZE = getIntConsts("MAX_EXPORT_SIZE");
    		MAX_ITEMS_COUNT = getIntConsts("MAX_ITEMS_COUNT");
    		MAX_STRING_DISPLAY_LENGTH = getIntConsts("MAX_STRING_DISPLAY_LENGTH");
    		MFR_PART_NO = getConsts("MFR_PART_NO");
    		MM_DD_RR = getConsts("MM-DD-RR");
    		MM_DD_RRRR = getConsts("MM-DD-RRRR");
    		MULT_WORD = getIntConsts("MULT_WORD");

			//If HELPER_FORM_NESTED_PKLIMIT is set get its value
			HELPER_FORM_NESTED_PKLIMIT = getIntConsts("HELPER_FORM_NESTED_PKLIMIT",2);
    		NAV_BAR_TEMPLATE = getConsts("NAV_BAR_TEMPLATE");
    		NAV_CLOSE_IMAGE = getConsts("NAV_CLOSE_IMAGE");
    		NAV_OPEN_IMAGE = getConsts("NAV_OPEN_IMAGE");
    		NEWHOME_XSL = getConsts("NEWHOME_XSL");
    		NEXT_PAGE_IMAGE = getConsts("NEXT_PAGE_IMAGE");
    		NO_GROUP_LISTS_MODE = getBooleanConsts("NO_GROUP_LISTS_MODE");
    		NO_HYPERLINK_XSL = getConsts("NO_HYPERLINK_XSL");
    		NO_RECORD_FOUND_TEMPLATE = getConsts("NO_RECORD_FOUND_TEMPLATE");
    		OPTION_TEXT_FOR_VALID_LIST_TO_FIX_WIDTH_SPCS = getConsts("OPTION_TEXT_FOR_VALID_LIST_TO_FIX_WIDTH_SPCS");
    		PAGER = getConsts("PAGER");
    		PARAMETRIC_QUERY_TIME_OUT = getIntConsts("PARAMETRIC_QUERY_TIME_OUT");
    		PATTERN_CLASS_CONFIG = getConsts("PATTERN_CLASS_CONFIG");
    		PATTERN_USER_GROUP_TEMPLATE = getConsts("PATTERN_USER_GROUP_TEMPLATE");
    		PATTERN_VALUES_XSL = getConsts("PATTERN_VALUES_XSL");
    		PERFORM_SMART_ON_ADVANCE = getBooleanConsts("PERFORM_SMART_ON_ADVANCE");
    		PERSONALIZE_GENERAL_TEMPLATE = getConsts("PERSONALIZE_GENERAL_TEMPLATE");
    		PERSONALIZE_HOMEPAGE_TEMPLATE = getConsts("PERSONALIZE_HOMEPAGE_TEMPLATE");
    		PERSONALIZE_INPUT_SIZE = getIntConsts("PERSONALIZE_INPUT_SIZE");
    		PERSONALIZE_PERSONAL_TEMPLATE = getConsts("PERSONALIZE_PERSONAL_TEMPLATE");
    		PERSONALIZE_TEMPLATE = getConsts("PERSONALIZE_TEMPLATE");
    		PERSONAL_LIST_IMAGE = getConsts("PERSONAL_LIST_IMAGE");
    		PERS_BROWSE_CATEGORY = getConsts("PERS_BROWSE_CATEGORY");
    		PERS_CATEGORY_INDEX = getConsts("PERS_CATEGORY_INDEX");
    		PERS_DEFAULT_COLSDISPCONFIG = getConsts("PERS_DEFAULT_COLSDISPCONFIG");
    		PERS_DEFAULT_INCLUDEFIND = getBooleanConsts("PERS_DEFAULT_INCLUDEFIND");
    		PERS_DEFAULT_INCLUDELISTS = getBooleanConsts("PERS_DEFAULT_INCLUDELISTS");
    		PERS_DEFAULT_INCLUDE_DASHBOARD = getBooleanConsts("PERS_DEFAULT_INCLUDE_DASHBOARD");
    		PERS_DEFAULT_LISTS_COUNT = getIntConsts("PERS_DEFAULT_LISTS_COUNT");
    		PERS_DEFAULT_PREFCURR = getConsts("PERS_DEFAULT_PREFCURR");
    		PERS_DEFAULT_RESULTS_PER_PAGE = getIntConsts("PERS_DEFAULT_RESULTS_PER_PAGE");
    		PERS_DEFAULT_SHOWADVSEARCHINCATBROW = getBooleanConsts("PERS_DEFAULT_SHOWADVSEARCHINCATBROW");
    		PERS_DEFAULT_SHOWADVSEARCHINHP = getBooleanConsts("PERS_DEFAULT_SHOWADVSEARCHINHP");
    		PERS_DEFAULT_SHOWALLMATCAT = getBooleanConsts("PERS_DEFAULT_SHOWALLMATCAT");
    		PERS_DEFAULT_SHOWITEMCOUNTINCB = getBooleanConsts("PERS_DEFAULT_SHOWITEMCOUNTINCB");
    		PERS_DEFAULT_SHOWTOTRECCOUNT = getBooleanConsts("PERS_DEFAULT_SHOWTOTRECCOUNT");
    		PERS_GEN_DEFAULT_COUNT = getIntConsts("PERS_GEN_DEFAULT_COUNT");
    		PERS_GEN_MAX_COUNT = getIntConsts("PERS_GEN_MAX_COUNT");
    		PERS_GEN_MIN_COUNT = getIntConsts("PERS_GEN_MIN_COUNT");
    		PERS_GEN_STEP_COUNT = getIntConsts("PERS_GEN_STEP_COUNT");
    		PIXEL_IMAGE = getConsts("PIXEL_IMAGE");
    		POPUPMENU_XSL = getConsts("POPUPMENU_XSL");
    		POPUP_HELP_WIN_HEIGHT = getIntConsts("POPUP_HELP_WIN_HEIGHT");
    		POPUP_HELP_WIN_WIDTH = getIntConsts("POPUP_HELP_WIN_WIDTH");
    		POPUP_IMAGE_WIN_HEIGHT = getIntConsts("POPUP_IMAGE_WIN_HEIGHT");
    		POPUP_IMAGE_WIN_WIDTH = getIntConsts("POPUP_IMAGE_WIN_WIDTH");
    		POPUP_INTERNAL_LOCATION_WIN_HEIGTH = getIntConsts("POPUP_INTERNAL_LOCATION_WIN_HEIGTH");
    		POPUP_INTERNAL_LOCATION_WIN_WIDTH = getIntConsts("POPUP_INTERNAL_LOCATION_WIN_WIDTH");
    		POPUP_LIST_WIN_HEIGHT = getIntConsts("POPUP_LIST_WIN_HEIGHT");
    		POPUP_LIST_WIN_WIDTH = getIntConsts("POPUP_LIST_WIN_WIDTH");
    		POPUP_PATTERN_MANAGER_WIN_HEIGHT = getIntConsts("POPUP_PATTERN_MANAGER_WIN_HEIGHT");
    		POPUP_PATTERN_MANAGER_WIN_WIDTH = getIntConsts("POPUP_PATTERN_MANAGER_WIN_WIDTH");
    		POPUP_REFINE_WIN_HEIGHT = getIntConsts("POPUP_REFINE_WIN_HEIGHT");
    		POPUP_REFINE_WIN_WIDTH = getIntConsts("POPUP_REFINE_WIN_WIDTH");
    		POPUP_SAVE_SEARCH_WIN_HEIGHT = getIntConsts("POPUP_SAVE_SEARCH_WIN_HEIGHT");
    		POPUP_SAVE_SEARCH_WIN_WIDTH = getIntConsts("POPUP_SAVE_SEARCH_WIN_WIDTH");
    		POPUP_SEARCH_TIPS_WIN_HEIGHT = getIntConsts("POPUP_SEARCH_TIPS_WIN_HEIGHT");
    		POPUP_SEARCH_TIPS_WIN_WIDTH = getIntConsts("POPUP_SEARCH_TIPS_WIN_WIDTH");
    		POPUP_SP_PRICE_WIN_HEIGHT = getIntConsts("POPUP_SP_PRICE_WIN_HEIGHT");
    		POPUP_SP_PRICE_WIN_WIDTH = getIntConsts("POPUP_SP_PRICE_WIN_WIDTH");
    		POPUP_SUBMIT_WIN_HEIGHT = getIntConsts("POPUP_SUBMIT_WIN_HEIGHT");
    		POPUP_SUBMIT_WIN_WIDTH = getIntConsts("POPUP_SUBMIT_WIN_WIDTH");
    		PREVIOUS_PAGE_IMAGE = getConsts("PREVIOUS_PAGE_IMAGE");
    		PROPERTY_SEARCH_TEMPLATE = getConsts("PROPERTY_SEARCH_TEMPLATE");
    		PROPS_XSL = getConsts("PROPS_XSL");
    		PROP_CLASS_PROP_DBNAME = getConsts("PROP_CLASS_PROP_DBNAME");
    		PROP_INFO_CLASS = getConsts("PROP_INFO_CLASS");
    		PROP_INFO_CLASS_VIEW_NAME = getConsts("PROP_INFO_CLASS_VIEW_NAME");
    		PROP_OWNER_CLASS = getConsts("PROP_OWNER_CLASS");
    		PROP_PTR_CLASS_PROP_DBNAME = getConsts("PROP_PTR_CLASS_PROP_DBNAME");
    		PROP_PTR_OWNER_CLASS = getConsts("PROP_PTR_OWNER_CLASS");
    		PROP_TYPE = getConsts("PROP_TYPE");
    		PROTOCOL = getConsts("PROTOCOL");
    		QUERY_BUILDER_JS_TEMPLATE = getConsts("QUERY_BUILDER_JS_TEMPLATE");
    		QUERY_BUILDER_XSL = getConsts("QUERY_BUILDER_XSL");
    		QUERY_TEMPLATE = getConsts("QUERY_TEMPLATE");
    		QUERYDUMMY_TEMPLATE = getConsts("QUERYDUMMY_TEMPLATE");
			// A missing key falls back to "querydummy.jsp", so this field is not null after
			// loading.
			QUERYDUMMY_TEMPLATE = 	QUERYDUMMY_TEMPLATE==null?"querydummy.jsp":QUERYDUMMY_TEMPLATE;
    		QUERY_TIME_OUT = getIntConsts("QUERY_TIME_OUT");
    		REFERENCE = getConsts("REFERENCE");
    		RESET_IMAGE = getConsts("RESET_IMAGE");
    		RESULTS_JS_TEMPLATE = getConsts("RESULTS_JS_TEMPLATE");
    		RESULTS_NO_EDIT_XSL = getConsts("RESULTS_NO_EDIT_XSL");
    		RESULTS_NO_HYPERLINK_XSL = getConsts("RESULTS_NO_HYPERLINK_XSL");
    		RESULTS_QTY_COL_MAXLENGTH = getIntConsts("RESULTS_QTY_COL_MAXLENGTH");
    		RESULTS_QTY_COL_SIZE = getIntConsts("RESULTS_QTY_COL_SIZE");
    		RESULTS_SUBMIT_TEMPLATE = getConsts("RESULTS_SUBMIT_TEMPLATE");
    		RESULTS_TEMPLATE = getConsts("RESULTS_TEMPLATE");
    		RESULTS_XSL = getConsts("RESULTS_XSL");
    		RESULT_LINK_HYPERLINK = getConsts("RESULT_LINK_HYPERLINK");
    		RESULT_LINK_DATATYPE = getConsts("RESULT_LINK_DATATYPE");
    		RESULT_LINK_IDENTIFIER = getConsts("RESULT_LINK_IDENTIFIER");
    		RESULT_LINK_PROPERTY_ALIAS = getConsts("RESULT_LINK_PROPERTY_ALIAS");
						
			RES_PARAM_ALIAS_LABEL = getConsts("RES_PARAM_ALIAS_LABEL");
			RES_XNT_TEMPLATE_LABEL = getConsts("RES_XNT_TEMPLATE_LABEL");
			
			RFQS = getConsts("RFQS");
    		RR_MM_DD = getConsts("RR-MM-DD");
    		RRRR_MM_DD = getConsts("RRRR-MM-DD");
    		SAME_USER_ENABLE = getBooleanConsts("SAME_USER_ENABLE");
    		SAP_APPLICATION_ID = getConsts("SAP_APPLICATION_ID");
    		SAP_MAP_PATH = getConsts("SAP_MAP_PATH");
    		SAP_QS_APPID = getConsts("SAP_QS_APPID");
    		SAP_QS_APPNAME = getConsts("SAP_QS_APPNAME");
    		SAP_QS_DBLABEL = getConsts("SAP_QS_DBLABEL");
    		SAP_QS_FUNCTION = getConsts("SAP_QS_FUNCTION");
    		SAP_QS_OKCODE = getConsts("SAP_QS_OKCODE");
    		SAP_QS_PRODUCTID = getConsts("SAP_QS_PRODUCTID");
    		SAP_QS_RETURNURL = getConsts("SAP_QS_RETURNURL");
    		SAP_QS_SEARCHSTRING = getConsts("SAP_QS_SEARCHSTRING");
    		SAP_QS_USERID = getConsts("SAP_QS_USERID");
    		SAP_QS_VENDOR = getConsts("SAP_QS_VENDOR");
    		SAP_RET_FORMAT = getConsts("SAP_RET_FORMAT");
    		SAP_TEMPLATE_PATH = getConsts("SAP_TEMPLATE_PATH");
    		SAVEPATTERN_JS_TEMPLATE = getConsts("SAVEPATTERN_JS_TEMPLATE");
    		SAVE_PATTERN_MANAGER_TEMPLATE = getConsts("SAVE_PATTERN_MANAGER_TEMPLATE");
    		SAVE_PATTERN_TEMPLATE = getConsts("SAVE_PATTERN_TEMPLATE");
    		SAVE_SEARCH_XSL = getConsts("SAVE_SEARCH_XSL");
    		SEARCH = getConsts("SEARCH");
    		SEARCH_DOCUMENTS = getIntConsts("SEARCH_DOCUMENTS");
    		SEARCH_FIELD_SIZE = getIntConsts("SEARCH_FIELD_SIZE");
    		SEARCH_HEADER_HEIGHT = getIntConsts("SEARCH_HEADER_HEIGHT");
    		SEARCH_ITEMS = getIntConsts("SEARCH_ITEMS");
    		SEARCH_JS_TEMPLATE = getConsts("SEARCH_JS_TEMPLATE");
    		SEARCH_SUPPLIERS = getIntConsts("SEARCH_SUPPLIERS");
    		SEARCH_TYPE_SELECTOR_ELEM_NAME = getConsts("SEARCH_TYPE_SELECTOR_ELEM_NAME");
    		SELECTED_COUNT_MAXLENGTH = getIntConsts("SELECTED_COUNT_MAXLENGTH");
    		SELECTED_COUNT_SIZE = getIntConsts("SELECTED_COUNT_SIZE");
    		SELECT_FIX_WIDTH_NBSP = getConsts("SELECT_FIX_WIDTH_NBSP");
    		SERVER_PORT = getIntConsts("SERVER_PORT");
    		SETUP_APP_ID = getConsts("SETUP_APP_ID");
    		SETUP_APP_NAME = getConsts("SETUP_APP_NAME");
    		SETUP_CACHED = getBooleanConsts("SETUP_CACHED");
    		SHARED_NOT_OWNED_IMAGE = getConsts("SHARED_NOT_OWNED_IMAGE");
    		SHARED_OWNED_IMAGE = getConsts("SHARED_OWNED_IMAGE");
    		// These feature flags are read from the file here, and readLicense may clear them
    		// afterwards.
    		SHOW_ACCESSORY = getBooleanConsts("SHOW_ACCESSORY");
    		SHOW_ALTERNATES = getBooleanConsts("SHOW_ALTERNATES");
    		SHOW_BUYER_SITES = getBooleanConsts("SHOW_BUYER_SITES");
    		SHOW_BROWSE = getBooleanConsts("SHOW_BROWSE");
    		SHOW_CATEGORY_INDEX = getBooleanConsts("SHOW_CATEGORY_INDEX");
    		SHOW_CHANGE_SUPPLIER_IN_LIST_DETAILS = getBooleanConsts("SHOW_CHANGE_SUPPLIER_IN_LIST_DETAILS");
    		SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS = getBooleanConsts("SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS");
            SHOW_COMPANY_ADDRESS = getBooleanConsts("SHOW_COMPANY_ADDRESS");
    		SHOW_COMPANY_CAPABILITIES = getBooleanConsts("SHOW_COMPANY_CAPABILITIES");
    		SHOW_COMPANY_CATEGORY = getBooleanConsts("SHOW_COMPANY_CATEGORY");
    		SHOW_COMPANY_CONTACT = getBooleanConsts("SHOW_COMPANY_CONTACT");
    		SHOW_COMPANY_DEMO = getBooleanConsts("SHOW_COMPANY_DEMO");
    		SHOW_COMPANY_DOC = getBooleanConsts("SHOW_COMPANY_DOC");
    		SHOW_COMPANY_HIERARCHY = getBooleanConsts("SHOW_COMPANY_HIERARCHY");
    		SHOW_COMPANY_NOTES = getBooleanConsts("SHOW_COMPANY_NOTES");
    		SHOW_COMPANY_FACILITIES = getBooleanConsts("SHOW_COMPANY_FACILITIES");
    		SHOW_COMPANY_PROMO = getBooleanConsts("SHOW_COMPANY_PROMO");
    		SHOW_COMPANY_PARTNERS = getBooleanConsts("SHOW_COMPANY_PARTNERS");
    		SHOW_COMPARE_MANUFACTURER_DETAIL = getBooleanConsts("SHOW_COMPARE_MANUFACTURER_DETAIL");
    		SHOW_COMPARE_SUPPLIER_INFO = getBooleanConsts("SHOW_COMPARE_SUPPLIER_INFO");
    		SHOW_COMPONENTS = getBooleanConsts("SHOW_COMPONENTS");
    		SHOW_CURRENT_LIST_DROPDOWN = getBooleanConsts("SHOW_CURRENT_LIST_DROPDOWN");
    		SHOW_DASHBOARD = getBooleanConsts("SHOW_DASHBOARD");
    		SHOW_DETAIL_ICON_IN_XML_RESULTS = getBooleanConsts("SHOW_DETAIL_ICON_IN_XML_RESULTS");
    		SHOW_DISPLAY_CONFIGS_IN_LIST = getBooleanConsts("SHOW_DISPLAY_CONFIGS_IN_LIST");
    		SHOW_DISPLAY_LABEL = getBooleanConsts("SHOW_DISPLAY_LABEL");
    		SHOW_DOCUMENTS = getBooleanConsts("SHOW_DOCUMENTS");
    		SHOW_FUNCTIONALITY_GENERAL = getBooleanConsts("SHOW_FUNCTIONALITY_GENERAL");
    		SHOW_FUNCTIONALITY_FIND = getBooleanConsts("SHOW_FUNCTIONALITY_FIND");
    		SHOW_FUNCTIONALITY_LISTS = getBooleanConsts("SHOW_FUNCTIONALITY_LISTS");
    		SHOW_FUNCTIONALITY_ITEMS = getBooleanConsts("SHOW_FUNCTIONALITY_ITEMS");
            SHOW_FUNCTIONALITY_PRICING = getBooleanConsts("SHOW_FUNCTIONALITY_PRICING");
    		SHOW_FUNCTIONALITY_COMPANIES = getBooleanConsts("SHOW_FUNCTIONALITY_COMPANIES");
    		SHOW_FUNCTIONALITY_SUBMIT = getBooleanConsts("SHOW_FUNCTIONALITY_SUBMIT");
    		// Read from the file here; readLicense may set it to false and change STARTING_PAGE
    		// with it.
    		SHOW_HOME_PAGE = getBooleanConsts("SHOW_HOME_PAGE");
    		SHOW_INFO_COLUMN_IN_LIST = getBooleanConsts("SHOW_INFO_COLUMN_IN_LIST");
    		SHOW_KITS = getBooleanConsts("SHOW_KITS");
    		SHOW_MI = getBooleanConsts("SHOW_MI");
    		SHOW_SI = getBooleanConsts("SHOW_SI");
    		SHOW_II = getBooleanConsts("SHOW_II");
    		SHOW_LIST_DIALOG_PERFORM_POPUP = getBooleanConsts("SHOW_LIST_DIALOG_PERFORM_POPUP");
			ENABLE_ADD_TO_PERSONAL_LIST_FROM_SHARED_LIST = getBooleanConsts("ENABLE_ADD_TO_PERSONAL_LIST_FROM_SHARED_LIST");
    		SHOW_LIST_MANAGER = getBooleanConsts("SHOW_LIST_MANAGER");
    		SHOW_NOTES = getBooleanConsts("SHOW_NOTES");
    		SHOW_PRICING = getBooleanConsts("SHOW_PRICING");
    		SHOW_ONLY_USER_LISTS_ON_HOMEPAGE = getBooleanConsts("SHOW_ONLY_USER_LISTS_ON_HOMEPAGE");
    		SHOW_TESTTAB = getBooleanConsts("SHOW_TESTTAB");
    		SHOW_CUSTOM_TAB1 = getBooleanConsts("SHOW_CUSTOM_TAB1");
    		SHOW_CUSTOM_TAB2 = getBooleanConsts("SHOW_CUSTOM_TAB2");
    		SHOW_CUSTOM_TAB3 = getBooleanConsts("SHOW_CUSTOM_TAB3");
    		SHOW_VALIDATE_BUTTON = getBooleanConsts("SHOW_VALIDATE_BUTTON");
    		// The file value read here decides which branch of checkForDiscMode runs when the
    		// license is checked.
    		SINGLE_LIST_MODE = getBooleanConsts("SINGLE_LIST_MODE");
    		SINGLE_WORD = getIntConsts("SINGLE_WORD");
    		SMART_SEARCH_TEXTFIELD_NAME = getConsts("SMART_SEARCH_TEXTFIELD_NAME");
    		SORT_ASCENDING_IMAGE = getConsts("SORT_ASCENDING_IMAGE");
    		SORT_DESCENDING_IMAGE = getConsts("SORT_DESCENDING_IMAGE");
    		SORT_QUERY_TIME_OUT = getIntConsts("SORT_QUERY_TIME_OUT");
    		SOURCE_TYPE_SELECTOR_ELEM_NAME = getConsts("SOURCE_TYPE_SELECTOR_ELEM_NAME");
    		STARTING_CLASS = getConsts("STARTING_CLASS");
    		// Loaded from the file; readLicense may reset it to "CLASS_BROWSE_TEMPLATE".
    		STARTING_PAGE = getConsts("STARTING_PAGE");
    		START_PAGE = getConsts("START_PAGE");
    		STATE = getConsts("STATE");
    		STREET = getConsts("STREET");
    		SUBMIT_TEMPLATE = getConsts("SUBMIT_TEMPLATE");
    		SUPPLIERS = getConsts("SUPPLIERS");
    		SUPPLIER_JS_TEMPLATE = getConsts("SUPPLIER_JS_TEMPLATE");
    		SUPPLIER_TEMPLATE = getConsts("SUPPLIER_TEMPLATE");
    		SYSTEM = getConsts("SYSTEM");
    		S_PRICE_COMMAND_BAR_TEMPLATE = getConsts("S_PRICE_COMMAND_BAR_TEMPLATE");
    		S_PRICE_JS_TEMPLATE = getConsts("S_PRICE_JS_TEMPLATE");
    		S_PRICE_MAIN_TEMPLATE = getConsts("S_PRICE_MAIN_TEMPLATE");
    		S_PRICE_POPUP_INFO_TEMPLATE = getConsts("S_PRICE_POPUP_INFO_TEMPLATE");
    		S_PRICE_TABLE_TEMPLATE = getConsts("S_PRICE_TABLE_TEMPLATE");
    		S_PRICE_TYPE_BAR_TEMPLATE = getConsts("S_PRICE_TYPE_BAR_TEMPLATE");
    		S_STH_IS_PRIVATE = getConsts("S_STH_IS_PRIVATE");
    		TAB_XSL = getConsts("TAB_XSL");
    		TBL_SEARCH_PANE_CONFIGURATION = getConsts("TBL_SEARCH_PANE_CONFIGURATION");
    		TBL_SEARCH_PATTERN_HEADERS = getConsts("TBL_SEARCH_PATTERN_HEADERS");
    		TBL_SEARCH_PATTERN_VALUES = getConsts("TBL_SEARCH_PATTERN_VALUES");
    		TEMPORARY_LIST_PREFIX = getConsts("TEMPORARY_LIST_PREFIX");
    		TIMEOUT_DELAY = getIntConsts("TIMEOUT_DELAY");
    		TRANSPOSE_RESULTS_XSL = getConsts("TRANSPOSE_RESULTS_XSL");
    		USER_GROUP_NAME_PROP = getConsts("USER_GROUP_NAME_PROP");
    		VALIDATE = getConsts("VALIDATE");
    		VALIDATE_BEFORE_SUBMIT = getBooleanConsts("VALIDATE_BEFORE_SUBMIT");
            ENABLE_WITHOUT_PRICE_VALUE_SUBMIT = getBooleanConsts("ENABLE_WITHOUT_PRICE_VALUE_SUBMIT");
            VALIDATE_CX_USER = getBooleanConsts("VALIDATE_CX_USER");
            SHOW_NORMALIZED_CURRENCY_OPTION = getBooleanConsts("SHOW_NORMALIZED_CURRENCY_OPTION");
			SHOW_OTHER_SEARCHABLE_FIELDS = getBooleanConsts("SHOW_OTHER_SEARCHABLE_FIELDS");
            SHOW_SUPPLIER_ALTERNATES_ONLY = getBooleanConsts("SHOW_SUPPLIER_ALTERNATES_ONLY");
    		VALIDATE_CATEGORY = getConsts("VALIDATE_CATEGORY");
    		VALIDVALUES_APPLY_CANCEL_ROW_XSL = getConsts("VALIDVALUES_APPLY_CANCEL_ROW_XSL");
    		VALIDVALUES_RANGE_XSL = getConsts("VALIDVALUES_RANGE_XSL");
    		VALIDVALUES_SELECTED_LIST_XSL = getConsts("VALIDVALUES_SELECTED_LIST_XSL");
    		VALID_VALUES_DEFAULT = getConsts("VALID_VALUES_DEFAULT");
    		VALID_VALUES_XSL = getConsts("VALID_VALUES_XSL");
    		VALUE_NOT_DEFINED = getIntConsts("VALUE_NOT_DEFINED");
    		NO_OF_EDIT_HEADER_PROPS = getIntConsts("NO_OF_EDIT_HEADER_PROPS");
    		MAX_GROUP_EDIT_ITEM_COUNT = getIntConsts("MAX_GROUP_EDIT_ITEM_COUNT");
    		VIEW = getConsts("VIEW");
    		WORK_PHONE_NUMBER = getConsts("WORK_PHONE_NUMBER");
    		XML_MAP_FOR_CREATE = getConsts("XML_MAP_FOR_CREATE");
    		XML_MAP_FOR_VALIDATE = getConsts("XML_MAP_FOR_VALIDATE");
			XML_MAP_FOR_VALIDATE_SOURCING = getConsts("XML_MAP_FOR_VALIDATE_SOURCING");
    		XML_MAP_FOR_VIEW = getConsts("XML_MAP_FOR_VIEW");
    		XSL_CACHE_ENABLE = getBooleanConsts("XSL_CACHE_ENABLE");
			EDIT_HEADER_READ_ONLY = getBooleanConsts("EDIT_HEADER_READ_ONLY");
    		USE_SELECTED_CONFIG_FOR_VIEW = getBooleanConsts("USE_SELECTED_CONFIG_FOR_VIEW");
    		XSL_PATH = getConsts("XSL_PATH");
    		YY_MM_DD = getConsts("YY-MM-DD");
    		YYYY_MM_DD = getConsts("YYYY-MM-DD");
    		ZIP = getConsts("ZIP");
    		// These keys are the Java-style patterns themselves, such as "dd-MMM-yy", including
    		// spaces and colons where the pattern has them.
    		dd_MMM_yy = getConsts("dd-MMM-yy");
    		dd_MMM_yyyy_HH_mm_ss = getConsts("dd-MMM-yyyy HH:mm:ss");
    		dd_MMM_yyyy = getConsts("dd-MMM-yyyy");
    		yyyy_MM_dd_HH_mm_ss = getConsts("yyyy-MM-dd HH:mm:ss");
    		yyyy_MM_dd = getConsts("yyyy-MM-dd");
    		DB_TIMEOUT_CODE = getConsts("DB_TIMEOUT_CODE");
    		LOGIN_MODE = getConsts("LOGIN_MODE");
    		APPLICATION_NAME_FOR_CIS = getConsts("APPLICATION_NAME_FOR_CIS");
    		CIS_SSO_DOMAIN = getConsts("CIS_SSO_DOMAIN");
    		DEFAULT_RETURN_URL = getConsts("DEFAULT_RETURN_URL");
            // The true initializer is not preserved: a missing key makes this false.
            INVOKE_DEFAULT_PRICING_TYPE_ON_SUBMIT = getBooleanConsts("INVOKE_DEFAULT_PRICING_TYPE_ON_SUBMIT");

    		// Guarded by a presence check, so unlike the flags above, a missing key keeps the
    		// field's initializer instead of turning it false.
    		if( _discConsts.get("ADD_PRICE_TO_LIST_AS_DISPLAYED") != null ) {
    			ADD_PRICE_TO_LIST_AS_DISPLAYED = getBooleanConsts("ADD_PRICE_TO_LIST_AS_DISPLAYED");
     		}


	       	// Same presence guard: when the key is absent the false initializer stays in place.
	       	if( _discConsts.get("DEFAULT_PRICING_TYPE_FOR_LIST_CONSIDER_SITE_NAME") != null ) {
    			DEFAULT_PRICING_TYPE_FOR_LIST_CONSIDER_SITE_NAME = getBooleanConsts ("DEFAULT_PRICING_TYPE_FOR_LIST_CONSIDER_SITE_NAME");
			}


    		// With no key in the file this keeps its true initializer, which an unguarded
    		// getBooleanConsts call would have turned to false.
    		if( _discConsts.get("MAP_CONTRACT_ITEMS_TO_USERGROUP") != null ) {
    			MAP_CONTRACT_ITEMS_TO_USERGROUP  = getBooleanConsts("MAP_CONTRACT_ITEMS_TO_USERGROUP");
			}

    		// Both stay null when their keys are missing, matching their initializers.
    		CREATOR_ORGANIZATION = getConsts("CREATOR_ORGANIZATION");
    		CONSUMER_ORGANIZATION = getConsts("CONSUMER_ORGANIZATION");
	    	// show enhanced search UI components
	    	SHOW_ENHANCED_SEARCH_UI=getBooleanConsts("SHOW_ENHANCED_SEARCH_UI");

	    	// Read as strings without parsing, so a non-numeric value here is not caught during
	    	// loading.
	    	DATA_LENGTH_CREATOR_ORGANIZATION=getConsts("DATA_LENGTH_CREATOR_ORGANIZATION");
	    	DATA_LENGTH_CONSUMER_ORGANIZATION=getConsts("DATA_LENGTH_CONSUMER_ORGANIZATION");
	    	DATA_LENGTH_BOTTOM_CLASS_CONFIG=getConsts("DATA_LENGTH_BOTTOM_CLASS_CONFIG");
	    	DATA_LENGTH_RULES_BASED_EQUIVALENT=getConsts("DATA_LENGTH_RULES_BASED_EQUIVALENT");
	    	DATA_LENGTH_RULES_BASED_UPGRADE=getConsts("DATA_LENGTH_RULES_BASED_UPGRADE");
	    	DATA_LENGTH_RULES_BASED_DOWNGRADE=getConsts("DATA_LENGTH_RULES_BASED_DOWNGRADE");
	    	DATA_LENGTH_LIST_NAME_FOR_SINGLE_LIST_MODE=getConsts("DATA_LENGTH_LIST_NAME_FOR_SINGLE_LIST_MODE");
	    	DATA_LENGTH_ENTITLEMENT_SUBMIT_INFO_LINE5=getConsts("DATA_LENGTH_ENTITLEMENT_SUBMIT_INFO_LINE5");

	    }
}
