/*
 * Looks up base-price records for supplier and manufacturer parts through configured XD forms and
 * turns them into unit prices, subtotals, super-type lists and lowest-price comparisons. The query
 * methods load a form into the shared _xdSpecialPriceForm field, set part keys, the effective-date
 * window, price type, super type and, for contract prices, the user name as criteria, run the
 * query and keep its rows in _arrayOfXDItem. Row-index helpers such as getPrice, calculateSubTotal
 * and the discount methods read that list, so a query must run first. Promotional and volume rows
 * get a PERCENT or AMOUNT discount; volume breaks come from a second form.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.integration.PricingInfo;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLResults;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance carries mutable query state (the current form, part keys, the last result rows),
 * so calls on one instance build on each other. The six-argument constructor prepares an instance
 * for browsing prices; validatePrice throws on such an instance and needs one made with the
 * two-argument constructor.
 */
public class SpecialPrice {

	/**
	 * Localized message for the most recent failed validatePrice check; read through
	 * getValidationErrortext. It is not reset when a later check passes.
	 */
	private String _errMess = "";


	/**
	 * Part keys stored by setPKEYdata and turned into search criteria by applySPLItemPKEY. The
	 * buyer part and buyer-part-to-site ids are set only by the six-argument setPKEYdata.
	 */
	private String _mfrPartOBJ_ID = null;
	private String _splPartOBJ_ID = null;
	private String _buyerPartOBJ_ID = null;
	private String _buyerPartToSiteOBJ_ID = null;

	private final String _MFR_PART_CLASS_ALIAS = "TBL_MANUFACTURER_PART";
	private final String _SPL_PART_CLASS_ALIAS = "TBL_SUPPLIER_PART";
	/**
	 * Class aliases handed to CommonFunc.setCrossClassPointer when a buyer part or
	 * buyer-part-to-site id is present.
	 */
	protected static final String _BYUER_PART_CLASS_ALIAS = "CORPORATE_PART";
	protected static final String _CORP_PART_TO_SITE_ALIAS = "INTERNAL_ITEM_TO_SITE";

	// PRICE_SUPER_TYPE
	private final String _contractSuperType = "CONTRACT";
	private final String _listSuperType = "LIST";
	private final String _promotionalSuperType = "PROMOTION";


	/**
	 * Caller-supplied labels for the "all" choices. setPriceSuperTypeCriteria treats either label
	 * as "no super-type filter", and executeSpecialPriceSuperResult treats _all_type_name, or
	 * null, as a request for both contract and non-contract rows.
	 */
	private String _all_type_name = null;
	private String _all_type_name_for_all_suppliers = null;

	// PRICE TYPE
	private final String _idfPriceType = "SP_PRICE_TYPE";
	/**
	 * Form identifiers resolved through HrefUtility, on the helper form or on the form itself, to
	 * set criteria or to read values from result rows.
	 */
	private final String _idfPriceSuperType = "SP_PRICE_SUPER_TYPE";
	private final String _idfBasePricePtr = "BASE_PRICE_PTR";

	private final String _idfSupplierPartPtr = "SPL_OBJ_ID";
	private final String _idfManufacturerPartPtr = "MFR_OBJ_ID";
	private final String _idfBuyerPartPtr = "CORP_OBJ_ID";
	private final String _idfBuyerPartToSitePtr = "CP_TO_SITE_OBJ_ID";


	private HTMLResults _htmlResult = null;

	/**
	 * Static, so the caller screen id set through setCallerScreenID is shared by every instance;
	 * it is separate from the per-instance _callFromScreenID stored by initData.
	 */
	public static int _PREV_SCREEN_ID = -1;
	/**
	 * Sort column and direction are only stored and returned here; no query in this class applies
	 * them.
	 */
	private XDSortDirectionENC _sortDirection = null;
	private String _sortedColumnName = null;

	public void setSortColumnAndDirection(String columnName, XDSortDirectionENC sortDirection) {
		_sortedColumnName = columnName;
		_sortDirection = sortDirection;
	}

	public String getSortColumnName() {
		return _sortedColumnName;
	}

	public XDSortDirectionENC getSortDirection() {
		return _sortDirection;
	}

	public static int getCallerScreenID() {
		return _PREV_SCREEN_ID;
	}

	public static void setCallerScreenID(int screenID) {
		_PREV_SCREEN_ID = screenID;
	}

	/**
	 * Rows of the most recent price query. Each query method replaces, clears or appends to it,
	 * and getPrice, calculateSubTotal and the discount helpers index it by row number. It stays
	 * null until the first query, so getNumberOfItems and the row helpers need a query to have run
	 * first.
	 */
	private ArrayList _arrayOfXDItem = null;
	/**
	 * When true, applySPLItemPKEY sets no supplier-part criterion, so rows for any supplier of the
	 * manufacturer part come back.
	 */
	private boolean _bAltSuppliers = false;
	/**
	 * Guard for applySearchCriteriaForContractQuery and applySearchCriteriaForNotContractQuery,
	 * which throw while it is false; set by either setPKEYdata and by
	 * executeBasePriceQueryForOBJ_ID.
	 */
	private boolean _bPKEYdataWereSet = false;
	/**
	 * Set only by setXDFormForGettingListFixedPrice; getListFixedPriceItem refuses to run without
	 * it.
	 */
	private boolean _bListFixedPriceMode = false;
	/**
	 * Result of the last volume-break query; getVolumeDiscountPrice reads its row 0 right after
	 * executeVolumeBasedPriceResult refills it.
	 */
	private XDItemSet _volumeBasedXDItemSet = null;
	/**
	 * Super-type list built once by getAvailableSpecialPriceSuperTypes; later calls return this
	 * same list whatever their argument.
	 */
	private ArrayList _priceTypes = null;
	private int _rowsInVolumePriceItemSet = -1;
	private XDForm _xdSpecialPriceForm = null;
	private XDForm _xdVolumeBasedPriceForm = null;
	private int _callFromScreenID = -1;
	private String _date = null;
	private boolean _isSearchCriteriaSet = false;
	private ModelManager _mm = null;
	private Currency _currency = null;
	/**
	 * Static because the static isDataModelExists also looks the pricing form up by this class
	 * alias.
	 */
	private static final String _baseClassID = "TBL_BASE_PRICE";
	private final String _volumeClassID = "TBL_VOLUME_BASED_PRICE";
	private DiscoverySystemConfig _dsConf = null;
	private DiscoveryClasses _dsClass = null;
	/**
	 * Caches shared by all instances, keyed by the connection's database label, holding "YES" or
	 * "NO". Entries are never removed in this class, so a stored answer is reused for the label
	 * from then on.
	 */
	private static HashMap _isEnabled = null;
	private static HashMap _isDataModelExists = null;
	/**
	 * Set by the six-argument constructor; validatePrice throws when it is true.
	 */
	boolean _bNotForValidation = false;

	/**
	 * Returns the status validatePrice last stored: _success on a pass, or one of the failure
	 * strings declared below.
	 */
	public String getValidateStatus() {
		return _errValidate;
	}

	/**
	 * Size of the last result list; a query must have filled _arrayOfXDItem first.
	 */
	public int getNumberOfItems() {
		return _arrayOfXDItem.size();
	}

	/**
	 * Resolves the alias for an identifier on the currently loaded pricing form, so the answer
	 * depends on which configuration the last query loaded.
	 */
	public String getAliasForIdentifier(String idf) throws XDException, DiscoveryException {

		return HrefUtility.getAliasForIdentifier(_xdSpecialPriceForm, idf, _mm);
	}

	public void setHTMLResult(HTMLResults htmlResult) {
		_htmlResult = htmlResult;
	}

	public HTMLResults getHTMLResult() {
		return _htmlResult;
	}

	/**
	 * Linear search of the last result rows for objId; returns that row's MFR_OBJ_ID value.
	 * Returns null for an empty or null list, a blank objId, or no matching row.
	 */
	public String getRefClassObjId(String objId) throws XDException, DiscoveryException {
		if (_arrayOfXDItem == null || _arrayOfXDItem.size() == 0 || objId == null || objId.equals("")) {
			return null;
		}
		XDItem xdItem = null;
		for (int index = 0; index < _arrayOfXDItem.size(); index++) {
			xdItem = (XDItem) _arrayOfXDItem.get(index);
			if (xdItem.getObjectID().equals(objId)) {
				return HrefUtility.getResultStringValue(xdItem, _idfManufacturerPartPtr, _mm);
			}
		}
		return null;
	}

	/**
	 * Same search as getRefClassObjId, but returns the matched row's SPL_OBJ_ID value.
	 */
	public String getRefSupplierObjId(String objId) throws XDException, DiscoveryException {
		if (_arrayOfXDItem == null || _arrayOfXDItem.size() == 0 || objId == null || objId.equals("")) {
			return null;
		}
		XDItem xdItem = null;
		for (int index = 0; index < _arrayOfXDItem.size(); index++) {
			xdItem = (XDItem) _arrayOfXDItem.get(index);
			if (xdItem.getObjectID().equals(objId)) {
				return HrefUtility.getResultStringValue(xdItem, _idfSupplierPartPtr, _mm);
			}
		}
		return null;
	}

	/**
	 * Membership test: returns objId itself when a row of the last result has that object id,
	 * otherwise null.
	 */
	public String getRefPriceObjId(String objId) throws XDException {
		if (_arrayOfXDItem == null || _arrayOfXDItem.size() == 0 || objId == null || objId.equals("")) {
			return null;
		}
		XDItem xdItem = null;
		for (int index = 0; index < _arrayOfXDItem.size(); index++) {
			xdItem = (XDItem) _arrayOfXDItem.get(index);
			if (xdItem.getObjectID().equals(objId)) { return objId; }
		}
		return null;
	}

	/**
	 * Tries the helper form first and then the form itself, stopping at the first that defines the
	 * identifier; if neither does, it throws DiscoveryException. isLiteral selects HrefUtility's
	 * literal setter, which this class uses for object ids and the user name, instead of the plain
	 * setter used for ranges and type lists.
	 */
	private void setStringSearchValue(LocaleBuiltin i2Locale, XDForm xdForm, String identifier, String value, boolean isLiteral) throws DiscoveryException, XDException {
		if (!isLiteral) {
			if (HrefUtility.setStringSearchValue(xdForm.getHelperXDForm(), identifier, value, _mm)) { return; }
			if (HrefUtility.setStringSearchValue(xdForm, identifier, value, _mm)) { return; }
		} else {
			if (DiscoveryConstants.DEBUG) CommonFunc.debugFormData(xdForm, "Super Pricing Form");
			if (HrefUtility.setLiteralStringSearchValue(xdForm.getHelperXDForm(), identifier, value, _mm)) { return; }
			if (HrefUtility.setLiteralStringSearchValue(xdForm, identifier, value, _mm))return ;
		}
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("setStringSearchValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		throw new DiscoveryException("setStringSearchValue(): " + i2Locale.Text().getString("COMMON_ERR_TXT_NO_IDENTIFIER_IN_XDFORM") + "[" + xdForm.getLabel() + ", " + identifier + "]");
	}

	/**
	 * Requires a non-negative screen id. Stores the date and both "all" labels, then loads the
	 * super-set form, which throws when not configured, and the volume-break form, which may stay
	 * null.
	 */
	private void initData(LocaleBuiltin i2Locale, int screenID, String date, String all_type_name, String all_type_name_for_all_suppliers) throws DiscoveryException, XDException {
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("SP : initData");
		if (screenID < 0) { throw new DiscoveryException("initData(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NO_CURRENT_SCREEN")); }

		_date = date;
		_all_type_name = all_type_name;
		_all_type_name_for_all_suppliers = all_type_name_for_all_suppliers;
		_callFromScreenID = screenID;
		getSpecialPriceSuperXDForm(i2Locale);
		getVolumeBaseXDForm();
	}

	/**
	 * Prepares an instance for browsing: forms are loaded through initData and the instance is
	 * then marked unusable for validatePrice.
	 */
	public SpecialPrice(ModelManager mm, LocaleBuiltin i2Locale, int screenID, String date, String all_type_name, String all_type_name_for_all_suppliers)  throws XDException, DiscoveryException {

		_mm = mm;
		_dsConf = _mm.getDiscoverySystemConfigurations();
		_dsClass = _mm.getDiscoveryClasses();
		if (_mm == null) { throw new DiscoveryException ("SpecialPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER")+" ModelManager"); }
		_currency = _mm.getCurrency();
		initData(i2Locale, screenID, date, all_type_name, all_type_name_for_all_suppliers);
		_bNotForValidation = true;
	}

	/**
	 * Loads no form; the methods that need one (validatePrice, getPriceForSupItem,
	 * setXDFormForGettingListFixedPrice and others) load it themselves.
	 */
	public SpecialPrice(ModelManager mm, LocaleBuiltin i2Locale) throws DiscoveryException {

		_mm = mm;
		_dsConf = _mm.getDiscoverySystemConfigurations();
		_dsClass = _mm.getDiscoveryClasses();
		if (_mm == null) { throw new DiscoveryException("SpecialPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER")+" ModelManager"); }
		_currency = _mm.getCurrency();

	}

	/**
	 * Puts the instance into list-fixed mode and loads the CONFIG_PRICING_SUPER_SET form for the
	 * base-price class, with the last lookup flag false where getSpecialPriceSuperXDForm passes
	 * true. A missing configuration or a null system configuration throws.
	 */
	public void setXDFormForGettingListFixedPrice(LocaleBuiltin i2Locale) throws DiscoveryException, XDException {
		_bListFixedPriceMode = true;
		_xdSpecialPriceForm = _dsConf == null ? null : _dsConf.getXDFormByAlias("CONFIG_PRICING_SUPER_SET", _baseClassID, false, false, false);
		if (_xdSpecialPriceForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("setXDFormForGettingListFixedPrice(): XDForm doesn't exist for Class alias = " + _baseClassID 
							+ "; configuration alias CONFIG_PRICING_SUPER_SET");
			throw new DiscoveryException("setXDFormForGettingListFixedPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NO_CONFIGURATION_FOR_ALIAS")+" CONFIG_BASE_PRICE_SET");
		}
	}
	/**
	 * Answers from the per-database cache when it can; otherwise it asks isDataModelExists once
	 * and stores "YES" or "NO". Example: the first call for a label whose pricing form is
	 * configured stores "YES" in both caches, and later calls return true without any lookup.
	 */
	public static boolean isAvailable(ModelManager mm) throws XDException, DiscoveryException {
		String dbLabel = mm.getConnection().getDBLabel();

		if (_isEnabled == null) { _isEnabled = new HashMap(); }
		String isEnabled = (String)_isEnabled.get(dbLabel);
		if (isEnabled != null && isEnabled.equals("YES")) { return true; }
		if (isEnabled != null && isEnabled.equals("NO")) { return false; }

		if (!isDataModelExists(mm)) {
			_isEnabled.put(dbLabel, "NO");
			return false;
		} else {
			_isEnabled.put(dbLabel, "YES");
			return true;
		}
	}

	/**
	 * The data model counts as present when the CONFIG_PRICING_SUPER_SET form exists for the
	 * base-price class; a null system configuration counts as absent. The answer is cached per
	 * database label.
	 */
	public static boolean isDataModelExists(ModelManager mm) throws XDException, DiscoveryException {
		String dbLabel = mm.getConnection().getDBLabel();

		if (_isDataModelExists == null) { _isDataModelExists = new HashMap(); }
		String isDMExists = (String)_isDataModelExists.get(dbLabel);
		if (isDMExists != null && isDMExists.equals("YES")) { return true; }
		if (isDMExists != null && isDMExists.equals("NO")) { return false; }

		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		XDForm xdForm = dsc == null ? null : dsc.getXDFormByAlias("CONFIG_PRICING_SUPER_SET", _baseClassID);
		if (xdForm != null) {
			_isDataModelExists.put(dbLabel, "YES");
			return true;
		} else {
			_isDataModelExists.put(dbLabel, "NO");
			return false;
		}
	}

	/**
	 * Returns the default form of the base-price class for the current connection.
	 */
	private XDForm getDefaultXDForm() throws XDException, DiscoveryException {

		XDClass xdClass = _dsClass.getXDClass(_mm.getConnection(), _baseClassID);
		XDForm xdForm = xdClass.getDefaultXDForm();
		return xdForm;
	}

	/**
	 * Prices row iRow of _arrayOfXDItem by its SP_PRICE_TYPE. Volume types run a volume-break
	 * query for qnt, PROMOTIONAL_PRICE applies the row's own discount, and the six fixed types
	 * return PRICE unchanged. Unparsable PRICE text becomes -1, and an unknown type returns -1.0;
	 * a volume type with price -1 throws, because getVolumeDiscountPrice requires a positive
	 * price.
	 */
	private double getPrice(LocaleBuiltin i2Locale,int iRow,double qnt) throws XDException, DiscoveryException {
		String priceType = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(iRow), _idfPriceType, _mm);
		String dbPrice = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(iRow), "PRICE", _mm);
		double nDbPrice = -1;
		
			try {
				nDbPrice = new Double(dbPrice).doubleValue();
			}catch(Exception e){
				if (DiscoveryConstants.DEBUG) CommonFunc.debug(e.getMessage());
				nDbPrice = -1;
			}
		
		if (priceType.equals("VOLUME_BASED_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")) {
			// Loads the volume form on demand, since the two-argument constructor does not load
			// it.
			if (_xdVolumeBasedPriceForm == null) {
				getVolumeBaseXDForm();
			}
			return getVolumeDiscountPrice(i2Locale,nDbPrice, iRow, qnt);

		} else if (priceType.equals("PROMOTIONAL_PRICE")) {
			return getPromoDiscountPrice(i2Locale,nDbPrice, iRow);

		} else if (priceType.equals("LOCATION_TO_LIST_PRICE") || priceType.equals("LOCATION_FROM_LIST_PRICE") || priceType.equals("CONTRACT_PRICE")
				|| priceType.equals("LIST_FIXED") || priceType.equals("LOCATION_FROM_CONTRACT_PRICE") || priceType.equals("LOCATION_TO_CONTRACT_PRICE")){
			return nDbPrice;

		} else {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::getPrice() Wrong priceType");
			return -1.0;
		}
	}

	/**
	 * Status values written to _errValidate by validatePrice and returned by getValidateStatus.
	 */
	private String _errValidate = "";
	private final String _success = "SUCCESS";
	private final String _wrongCurrency = "Currency check failed";
	private final String _wrongPriceValue = "Price value check failed";
	private final String _noRecord = "Record doesn't exist. Check SQL statement";

	public String getValidationErrortext() {
		return _errMess;
	}

	/**
	 * Checks a caller-supplied unit price and currency against price record OBJ_ID as effective on
	 * _date. Returns false, with _errMess set, for a blank id, no row inside the date window, a
	 * price mismatch or a currency mismatch; a null currency skips the currency check. Row 0
	 * becomes the only entry of _arrayOfXDItem.
	 */
	public boolean validatePrice(LocaleBuiltin i2Locale,String OBJ_ID, double nPrice,double qnt , String currency) throws XDException,DiscoveryException {

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice() ---------------->>>>> Input Parameters");
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice(): OBJ_ID " + OBJ_ID);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice(): nPrice " + nPrice);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice(): qnt " + qnt);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice(): currency " + currency);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice() ---------------->>>>> Input Parameters");

		// Reset first so a passing call reports success after an earlier failure. The blank-id
		// case below returns false without changing it, so the boolean result is the reliable
		// answer.
		_errValidate = _success;

		if (_bNotForValidation) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("validatePrice(): To validate Price separate SpecialPrice object has to be created!");
			throw new DiscoveryException("validatePrice(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_SPECIAL_PRICE_OBJECT_FOR_PRICE_VALIDATION"));
		}

		if (OBJ_ID == null || OBJ_ID.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::validatePrice() OBJ_ID parameter is invalid");
			_errMess=i2Locale.Text().getString("PRICE_VALIDATION_ERROR_2");
			return false;
		}

		// Only the object id and the date window constrain this query, and row 0 is taken as the
		// record.
		getSpecialPriceSuperXDForm(i2Locale);
		_xdSpecialPriceForm.setObjectIDProperty(OBJ_ID);

		setDateRangeSearchCriteria(i2Locale);

		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);

		int nRows = xdItemSet.executeQuery();
		if (nRows == 0)  {
			_errValidate = _noRecord;
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Validate SQL = " + xdItemSet.getSQL());
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("main price validation fails ");
			_errMess=i2Locale.Text().getString("PRICE_VALIDATION_ERROR_3");
			return false;
		}
		_arrayOfXDItem = new ArrayList();
		XDItem xdItem = xdItemSet.getXDItem(0);
		_arrayOfXDItem.add(xdItem);

		double nPriceFromDB = getPrice(i2Locale,0,qnt);
		// The check below multiplies both prices by 10000 and truncates to int, so 2.5 and 2.50004
		// both give 25000 and pass; the cast truncates rather than rounds, and a difference from
		// the fourth decimal place on fails.
		int precision = 10000;
		
		// compare both prices to four decimal places
		if ((int)(nPriceFromDB*10000) != (int)(nPrice*10000)) {
			_errValidate = _wrongPriceValue;
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("price validation fails nPriceFromDB = " + nPriceFromDB + " ==nPrice= " + nPrice);
			_errMess=i2Locale.Text().getString("PRICE_VALIDATION_ERROR_4");
			return false;
		}
		// Compares the caller's currency code with the record's CURRENCY as exact strings.
		if (currency != null && !currency.equals(HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm))) {
			_errValidate = _wrongCurrency;
			_errMess=i2Locale.Text().getString("PRICE_VALIDATION_ERROR_5");
			return false;
		}

		return true;
	}

	/**
	 * A price depends on the user when the super type is CONTRACT or the price type is one of the
	 * four contract types; such lookups add the current user name as a criterion. Example: a null
	 * super type with VOLUME_BASED_CONTRACT_PRICE gives true.
	 */
	private boolean isUserDependentPrice(String priceSuperType, String priceType) throws DiscoveryException, XDException {
		boolean bUserDependentPrice = false;
		if (priceSuperType != null && priceSuperType.equals(_contractSuperType)
				|| (priceType != null && (priceType.equals("CONTRACT_PRICE") || priceType.equals("LOCATION_FROM_CONTRACT_PRICE")
				|| priceType.equals("LOCATION_TO_CONTRACT_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")))) {
			bUserDependentPrice = true;
		}
		return bUserDependentPrice;

	}

	/**
	 * Promotional lookup through the CONFIG_TO_GET_PROMO_PRICE configuration. Returns false when
	 * that configuration is missing or no row matches, so getDefaultPriceForSupItem falls back to
	 * getPriceForSupItem. Otherwise row 0 goes into cp and cp's price becomes that row's PRICE
	 * after its promotional discount.
	 */
	private boolean getPromoPriceForSupItem(LocaleBuiltin i2Locale, ComputedPrice cp)
	throws DiscoveryException, XDException {

		// Replaces the shared form field, so a later call that needs the super-set form must
		// reload it, as getPriceForSupItem does.
		_xdSpecialPriceForm = _dsConf == null ? null : _dsConf.getXDFormByAlias("CONFIG_TO_GET_PROMO_PRICE", _baseClassID);
		if (_xdSpecialPriceForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Configuration for CONFIG_TO_GET_VOLUME_PRICE" +
			" alias was not found. Old algorithm to get a price is used.");
			return false;
		}

		String priceSuperType = cp.getPriceSuperType();
		String priceType = cp.getPriceType();
		// The manufacturer id is passed as null, so setPKEYdata throws when cp has no supplier
		// part id, and the blank id then forces alternate-supplier mode. Unlike the base and
		// volume lookups, no user criterion is added here.
		setPKEYdata(i2Locale, null, cp.getSupPartObjID(), null, null, false);
		applySPLItemPKEY(i2Locale);
		setDateRangeSearchCriteria(i2Locale);
		if (priceType != null && !priceType.equals("")) setPriceTypeCriteria(i2Locale, priceType);
		if (priceSuperType != null && !priceSuperType.equals("")) setPriceSuperTypeCriteria(i2Locale, priceSuperType);

		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		int nRows = xdItemSet.executeQuery();

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exec Query (enhancement) SQL = " + xdItemSet.getSQL());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem : nRows === " + nRows);

		if (nRows == 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("No of rows obtained is 0," + "Get default price SQL = " + xdItemSet.getSQL());
			return false;
		}
		XDItem xdItem = xdItemSet.getXDItem(0);
		cp.setXDItem(xdItem);
		cp.setComputedPrice(calculateDiscountedPrice(xdItem, i2Locale, "DISCOUNT_TYPE", "SP_PROMO_DISC_VALUE"));
		return true;

	}

	/**
	 * Base lookup through the CONFIG_TO_GET_VOLUME_PRICE configuration with supplier part, date
	 * window, optional type and super type, and the user name for contract prices. Returns false
	 * when the configuration or a row is missing; otherwise cp gets row 0 and its PRICE as parsed
	 * by new Double, with no discount.
	 */
	private boolean getBasePriceForSupItem(LocaleBuiltin i2Locale, ComputedPrice cp)
	throws DiscoveryException, XDException {

		_xdSpecialPriceForm = _dsConf == null ? null : _dsConf.getXDFormByAlias("CONFIG_TO_GET_VOLUME_PRICE", _baseClassID);
		if (_xdSpecialPriceForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Configuration for CONFIG_TO_GET_VOLUME_PRICE" +
			" alias was not found. Old algorithm to get a price is used.");
			return false;
		}

		String priceSuperType = cp.getPriceSuperType();
		String priceType = cp.getPriceType();
		setPKEYdata(i2Locale, null, cp.getSupPartObjID(), null, null, false);
		applySPLItemPKEY(i2Locale);
		setDateRangeSearchCriteria(i2Locale);
		if (priceType != null && !priceType.equals("")) setPriceTypeCriteria(i2Locale, priceType);
		if (priceSuperType != null && !priceSuperType.equals("")) setPriceSuperTypeCriteria(i2Locale, priceSuperType);

		if (isUserDependentPrice(priceSuperType, priceType)) {
			setUser(i2Locale);
		}

		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		int nRows = xdItemSet.executeQuery();

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exec Query (enhancement) SQL = " + xdItemSet.getSQL());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem : nRows === " + nRows);

		if (nRows == 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("No of rows obtained is 0," + "Get default price SQL = " + xdItemSet.getSQL());
			return false;
		}
		XDItem xdItem = xdItemSet.getXDItem(0);
		cp.setXDItem(xdItem);
		double price = new Double(HrefUtility.getResultStringValue(xdItem, "PRICE", _mm)).doubleValue();
		cp.setComputedPrice(price);
		return true;
	}

	/**
	 * Volume lookup on the same CONFIG_TO_GET_VOLUME_PRICE configuration as the base lookup,
	 * adding a quantity range. The first matching row's PRICE is discounted by that row's own
	 * DISCOUNT_TYPE and SP_VOLUME_DISC_VALUE through calculateDiscountedPrice.
	 */
	private boolean getVolumePriceForSupItem(LocaleBuiltin i2Locale, ComputedPrice cp)
	throws DiscoveryException, XDException {

		_xdSpecialPriceForm = _dsConf == null ? null : _dsConf.getXDFormByAlias("CONFIG_TO_GET_VOLUME_PRICE", _baseClassID);
		if (_xdSpecialPriceForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Configuration for CONFIG_TO_GET_VOLUME_PRICE" +
			" alias was not found. Old algorithm to get a price is used.");
			return false;
		}

		String priceSuperType = cp.getPriceSuperType();
		String priceType = cp.getPriceType();
		setPKEYdata(i2Locale, null, cp.getSupPartObjID(), null, null, false);
		applySPLItemPKEY(i2Locale);
		setDateRangeSearchCriteria(i2Locale);
		if (priceType != null && !priceType.equals("")) setPriceTypeCriteria(i2Locale, priceType);
		if (priceSuperType != null && !priceSuperType.equals("")) setPriceSuperTypeCriteria(i2Locale, priceSuperType);

		if (isUserDependentPrice(priceSuperType, priceType)) {
			setUser(i2Locale);
		}
		// The quantity is written as Double text, so qty 25 gives the criteria "<=25.0" on
		// SP_VOLUME_R_FROM and ">=25.0|@" on SP_VOLUME_R_TO.
		String sQnt = new Double(cp.getQty()).toString();
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_VOLUME_R_FROM", "<=" + sQnt, false);
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_VOLUME_R_TO", ">=" + sQnt + "|@", false);


		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		int nRows = xdItemSet.executeQuery();

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exec Query (enhancement) SQL = " + xdItemSet.getSQL());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem : nRows === " + nRows);

		if (nRows == 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("No of rows obtained is 0," + "Get default price SQL = " + xdItemSet.getSQL());
			return false;
		}
		XDItem xdItem = xdItemSet.getXDItem(0);
		cp.setXDItem(xdItem);
		cp.setComputedPrice(calculateDiscountedPrice(xdItem, i2Locale, "DISCOUNT_TYPE", "SP_VOLUME_DISC_VALUE"));
		return true;
	}

	/**
	 * Applies a row's discount to its PRICE. The discount type is checked before the value, so a
	 * blank type throws even when there is no discount value; a blank value returns PRICE
	 * unchanged. Example: PRICE 80 with PERCENT 25 gives 80 - 20 = 60, and with AMOUNT 5 gives 75;
	 * any other type throws.
	 */
	private double calculateDiscountedPrice(XDItem xdItem, LocaleBuiltin i2Locale, String idfDiscType, String idfDiscVolume) throws DiscoveryException, XDException  {
		double price = new Double(HrefUtility.getResultStringValue(xdItem, "PRICE", _mm)).doubleValue();
		String discType = HrefUtility.getResultStringValue(xdItem, idfDiscType, _mm);
		if (discType == null || discType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateDiscountedPrice(): discount type is NULL!");
			throw new DiscoveryException("calculateDiscountedPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		String s_discValue = HrefUtility.getResultStringValue(xdItem, idfDiscVolume, _mm);
		if (s_discValue == null || s_discValue.equals("")) { return price; }
		double discValue = (new Double(s_discValue)).doubleValue();
		if (discType.equals("PERCENT")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateDiscountedPrice(): percent = " + discValue);
			return price - (price * discValue / 100.0);
		} else if (discType.equals("AMOUNT")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateDiscountedPrice(): AMOUNT = " + discValue);
			return price - discValue;
		} else {
			throw new DiscoveryException("calculateDiscountedPrice(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_DISCOUNT_TYPE"));
		}
	}
	/**
	 * Public and only read for debug output in getDefaultPriceForSupItem; the value 312 changes
	 * the logged text but not the pricing.
	 */
	public int _eventType =0;
	/**
	 * Picks a lookup by cp's price type: null or a volume type goes to the volume lookup,
	 * PROMOTIONAL_PRICE to the promotional one, and any other type to the base one. When that
	 * lookup returns false, the result comes from getPriceForSupItem. In both cases cp receives
	 * the row and price, and the return value says whether a price was found.
	 */
	public boolean getDefaultPriceForSupItem(LocaleBuiltin i2Locale, ComputedPrice cp, boolean isListDetails) throws XDException, DiscoveryException {
		
		CommonFunc.debug(" === eventType === "+_eventType);
		switch(_eventType){
		case 312 : { CommonFunc.debug(" adding from list details ");break;}
		default : break;
		}
		CommonFunc.debug(" in default : Not adding from list details ");
		
		boolean ret = false;
		// If Base Price is not define it will use old style processing.
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem() ---------------->>>>> Input Parameters");
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): MFR Part OBJ_ID " + cp.getMfrPartObjID());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): SUP Part OBJ_ID " + cp.getSupPartObjID());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): price Type " + cp.getPriceType());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): super price Type " + cp.getPriceSuperType());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): QTY " + cp.getQty());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem() ---------------->>>>> Input Parameters");

		cp.getPriceSuperType();
		String priceType = cp.getPriceType();
		// A null price type is treated as volume, so the quantity range becomes part of the
		// search.
		if (priceType == null || priceType.equals("VOLUME_BASED_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")) {
			ret = getVolumePriceForSupItem(i2Locale, cp);

		}else if (priceType.equals("PROMOTIONAL_PRICE")) {
			ret = getPromoPriceForSupItem(i2Locale, cp);

		}else ret = getBasePriceForSupItem(i2Locale, cp);

		return ret  ? ret : getPriceForSupItem(i2Locale, cp, isListDetails);
	}

	/**
	 * Lookup on the super-set form using both manufacturer and supplier part ids, the date window,
	 * optional type and super type filters, the user name for contract prices and, when enabled,
	 * the site name. Row 0 becomes the only entry of _arrayOfXDItem and is priced through
	 * getPrice. Failures during pricing return false instead of throwing, but failures while
	 * building the query still propagate.
	 */
	public boolean getPriceForSupItem(LocaleBuiltin i2Locale, ComputedPrice cp ,boolean isListDetails) throws XDException, DiscoveryException {
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem() ---------------->>>>> Input Parameters");
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): MFR Part OBJ_ID " + cp.getMfrPartObjID());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): SUP Part OBJ_ID " + cp.getSupPartObjID());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): price Type " + cp.getPriceType());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): super price Type " + cp.getPriceSuperType());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem(): QTY " + cp.getQty());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem() ---------------->>>>> Input Parameters");
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem() : isListDetails === " + isListDetails);
		// The user criterion is dropped only when contract items are not mapped to user groups and
		// the call comes from list details; with MAP_CONTRACT_ITEMS_TO_USERGROUP false and
		// isListDetails true, contract prices of every user match.
		boolean setUser = true;
		if(!DiscoveryConstants.MAP_CONTRACT_ITEMS_TO_USERGROUP)	{
			if(isListDetails){
				setUser = false;
			}
		}
		
		String priceType = cp.getPriceType();
		String priceSuperType = cp.getPriceSuperType();
		getSpecialPriceSuperXDForm(i2Locale);
		setPKEYdata(i2Locale, cp.getMfrPartObjID(), cp.getSupPartObjID() , null, null, false);
		applySPLItemPKEY(i2Locale);
		setDateRangeSearchCriteria(i2Locale);
		if (priceType != null && !priceType.equals("")) setPriceTypeCriteria(i2Locale, priceType);
		if (priceSuperType != null && !priceSuperType.equals("")) setPriceSuperTypeCriteria(i2Locale, priceSuperType);

		if (priceSuperType != null && priceSuperType.equals("CONTRACT")	|| (priceType != null && (priceType.equals("CONTRACT_PRICE") 
				|| priceType.equals("LOCATION_FROM_CONTRACT_PRICE") || priceType.equals("LOCATION_TO_CONTRACT_PRICE") 
				|| priceType.equals("VOLUME_BASED_CONTRACT_PRICE")))) {
			if(setUser)setUser(i2Locale);
			else {
				CommonFunc.debug(" ==== adding from ListDetails to List ==== ");
			}
		}

		// The refresh flag and contract id read here are only logged; the model manager's contract
		// id is reset to null below on every path that reaches the query.
		String isRefresh = _mm.getIsRefresh();
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("IsRefresh : isRefresh isss ==== " + isRefresh);
		String siteName = null ;
		if (DiscoveryConstants.DEFAULT_PRICING_TYPE_FOR_LIST_CONSIDER_SITE_NAME ){
			siteName = _mm.getSiteName();
		}
		String contractID = _mm.getContractID();
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ContractID isss === " + contractID);

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("SP : sitename is == " + siteName + "priceType == " + priceType);

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("priceType != LIST_FIXED" );
		// Writes the site name into the first expanded form property whose database name is
		// A_SITE_NAME; when no property has that name, no site criterion is set.
		if(siteName !=null ){
			XDFormProperty[] formprop = _xdSpecialPriceForm.getExpandedXDFormProperties(true);

			for (int i = 0; i < formprop.length; i++) {
				if (DiscoveryConstants.DEBUG) CommonFunc.debug("formProperty name isss === " + formprop[i].getLabel());
				if (formprop[i].getDBName().equals("A_SITE_NAME")) {
					formprop[i].setStringValue(siteName);
					break;
				}
			}
		}
		_mm.storeContractID(null);
		if (DiscoveryConstants.DEBUG)CommonFunc.debugFormData(_xdSpecialPriceForm, "AfterSettingSite&ContractID");

		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		int nRows = xdItemSet.executeQuery();

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exec Query on Base Price SQL = " + xdItemSet.getSQL());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem : nRows === " + nRows);

		if (nRows == 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("No of rows obtained is 0," + "Get default price SQL = " + xdItemSet.getSQL());
			return false;
		}
		XDItem xdItem = xdItemSet.getXDItem(0);
		_arrayOfXDItem = new ArrayList();
		_arrayOfXDItem.add(xdItem);
		cp.setXDItem(xdItem);

		// Makes sure the volume-break form is loaded before getPrice needs it for a volume type.
		if (priceType == null || priceType.equals("VOLUME_BASED_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")) {
			getVolumeBaseXDForm();
		}
		try{
			double nPriceFromDB = getPrice(i2Locale,0,cp.getQty());
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("nPriceFromDatabase iss ==== "+nPriceFromDB);
			cp.setComputedPrice(nPriceFromDB);
			return true;
		}catch(Exception ex) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getDefaultPriceForSupItem failed ErrMsg = " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Loads the CONFIG_COMPANY_PROMOTIONS form into the shared field and throws when it is not
	 * configured.
	 */
	protected void getAllPromotionsXDForm(LocaleBuiltin i2Locale) throws DiscoveryException, XDException {
		_xdSpecialPriceForm = _dsConf == null ? null : _dsConf.getXDFormByAlias("CONFIG_COMPANY_PROMOTIONS", _baseClassID);
		if (_xdSpecialPriceForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getAllPromotionsXDForm(): configuration is not define in DB! for configuration alias CONFIG_COMPANY_PROMOTIONS");
			throw new DiscoveryException("getAllPromotionsXDForm(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NULL_XDFORM"));
		}
	}

	/**
	 * Lists the promotional prices of a supplier that are effective on _date. The form is pointed
	 * at the supplier object, filtered to super type PROMOTION and the date window, and queried; a
	 * row without PRICE or CURRENCY throws. Every row is then copied into _arrayOfXDItem, so
	 * row-index helpers such as getPromoDiscountPrice(locale, iRow) work on this list.
	 */
	public XDItemSet getPromotionXDItemSet(LocaleBuiltin i2Locale, String supplierObjId) throws XDException, DiscoveryException {
		if (supplierObjId == null || supplierObjId.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPromotionXDItemSet(): Supplier ObjID is invalid.");
			throw new DiscoveryException("getPromotionXDItemSet(): " + i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		getAllPromotionsXDForm(i2Locale);

		CommonFunc.setCrossClassPointer((XDForm)_xdSpecialPriceForm, "TBL_SUPPLIER", supplierObjId, _mm);

		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_PRICE_SUPER_TYPE", _promotionalSuperType, false);
		setDateRangeSearchCriteria(i2Locale);

		XDItemSet specialPriceItemSet = _xdSpecialPriceForm.getXDItemSet();
		specialPriceItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);

		specialPriceItemSet.executeQuery();
		hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
		_arrayOfXDItem = null;
		_arrayOfXDItem = new ArrayList();
		for (int i = 0; i < specialPriceItemSet.getNumberOfRows(); i++) {
			_arrayOfXDItem.add(specialPriceItemSet.getXDItem(i));
		}
		return specialPriceItemSet;
	}

		public XDForm getSpecialPriceForm(){
			return _xdSpecialPriceForm;
		}
	/**
	 * Applies the stored part keys and then the date window to the current form.
	 */
	private void applySearchCriteria(LocaleBuiltin i2Locale) throws XDException, DiscoveryException {
		applySPLItemPKEY(i2Locale);
		setDateRangeSearchCriteria(i2Locale);
		_isSearchCriteriaSet = true;
	}

	/**
	 * At least one of the manufacturer and supplier part ids must be non-blank, otherwise it
	 * throws. A blank supplier id forces alternate-supplier mode whatever bAltSuppliers says.
	 * Example: mfr "M1", spl null and false set _bAltSuppliers to true, while null with "" throws.
	 */
	public void setPKEYdata(LocaleBuiltin i2Locale,String mfrPartOBJ_ID, String splPartOBJ_ID, String buyerPartOBJ_ID,String buyerPartToSiteOBJ_ID, boolean bAltSuppliers) throws XDException, DiscoveryException {
		_bAltSuppliers = bAltSuppliers;
		if ((mfrPartOBJ_ID == null || mfrPartOBJ_ID.equals("")) && (splPartOBJ_ID == null || splPartOBJ_ID.equals("")))  {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("setPKEYdata(): Manufacturer part is not specified for Pricing");
			throw new DiscoveryException ("setPKEYdata(): "+i2Locale.Text().getString("COMMON_ERR_NO_MFR_ITEM_OBJ_ID"));
		}
		if (splPartOBJ_ID == null || splPartOBJ_ID.equals("")) {
			_bAltSuppliers = true;
		}
		_mfrPartOBJ_ID = mfrPartOBJ_ID;
		_splPartOBJ_ID = splPartOBJ_ID;
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("setPKEY: _mfrPartOBJ_ID = " + _mfrPartOBJ_ID + " _splPartOBJ_ID =" +  _splPartOBJ_ID);
		_buyerPartOBJ_ID = buyerPartOBJ_ID;
		_buyerPartToSiteOBJ_ID = buyerPartToSiteOBJ_ID;
		_bPKEYdataWereSet = true;

	}


	/**
	 * Supplier-only keys with alternate suppliers off and the manufacturer id cleared; the id is
	 * not checked for blank, and buyer ids from an earlier call stay in place.
	 */
	public void setPKEYdata(String splPartOBJ_ID) throws XDException, DiscoveryException {

		_bAltSuppliers = false;
		_mfrPartOBJ_ID = null;
		_splPartOBJ_ID = splPartOBJ_ID;
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("setPKEY: _mfrPartOBJ_ID = " + _mfrPartOBJ_ID + " _splPartOBJ_ID =" +  _splPartOBJ_ID);
		_bPKEYdataWereSet = true;

	}

	/**
	 * Returns normally only when every row has non-blank PRICE and CURRENCY and throws on the
	 * first row missing either; a null item set is accepted.
	 */
	private void hasNullValuesForPriceAndCurrency(LocaleBuiltin i2Locale, XDItemSet specialPriceItemSet)  throws XDException, DiscoveryException {
		if (specialPriceItemSet == null) { return; }
		for (int i = 0; i < specialPriceItemSet.getNumberOfRows(); i++) {
			String price = HrefUtility.getResultStringValue(specialPriceItemSet.getXDItem(i), "PRICE", _mm);
			String currency = HrefUtility.getResultStringValue(specialPriceItemSet.getXDItem(i), "CURRENCY", _mm);
			if (price == null || price.equals("")) {
				throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_BASE_PRICE_INVALID"));
			}
			if (currency == null || currency.equals("")) {
				throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_CURRENCY_INVALID"));
			}
		}
	}
	/**
	 * Loads one price record by object id, with no date window, so the record is found outside its
	 * effective dates too. A blank id returns without doing anything; zero rows throws after the
	 * PRICE/CURRENCY check. It also marks part keys as set, so later criteria builders use
	 * whatever part ids are already stored.
	 */
	public void executeBasePriceQueryForOBJ_ID(LocaleBuiltin i2Locale, String OBJ_ID) throws XDException, DiscoveryException {
		if (OBJ_ID == null || OBJ_ID.equals("")) { return; }
		getSpecialPriceSuperXDForm(i2Locale);

		_xdSpecialPriceForm.setObjectIDProperty(OBJ_ID);

		XDItemSet specialPriceItemSet = _xdSpecialPriceForm.getXDItemSet();
		specialPriceItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);

		int nRows = specialPriceItemSet.executeQuery();
		hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("executeBasePriceQueryForOBJ_ID(String OBJ_ID) = " + specialPriceItemSet.getSQL());

		if (nRows == 0)  {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("executeBasePriceQueryForOBJ_ID(): Wrong OBJ_ID = " + OBJ_ID);
			throw new DiscoveryException("executeBasePriceQueryForOBJ_ID(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		_arrayOfXDItem = new ArrayList();
		XDItem xdItem = specialPriceItemSet.getXDItem(0);
		_arrayOfXDItem.add(xdItem);

		getVolumeBaseXDForm();
		_bPKEYdataWereSet = true;
	}
	/**
	 * Rebuilds the non-contract query from scratch: clears the form, applies part keys and date
	 * window, then filters by the given super type or, when null, by the combined value
	 * "LIST|PROMOTION". Passing either "all" label adds no super-type filter.
	 */
	private void applySearchCriteriaForNotContractQuery(LocaleBuiltin i2Locale, String priceSuperType) throws XDException, DiscoveryException {

		if (!_bPKEYdataWereSet) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("applySearchCriteriaForNotContractQuery() data for PKEY were not set.");
			throw new DiscoveryException("applySearchCriteriaForNotContractQuery(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NO_INPUT_PARAMETERS"));
		}
		clearSearchCriteria();
		applySearchCriteria(i2Locale);
		if (priceSuperType != null) {
			setPriceSuperTypeCriteria(i2Locale, priceSuperType);
		} else {
			setPriceSuperTypeCriteria(i2Locale, "LIST|PROMOTION");
		}
		_xdSpecialPriceForm.setUnique(false);

	}

	/**
	 * Rebuilds the contract query: clears the form, applies part keys and date window, filters
	 * super type CONTRACT and the current user name, and marks the form unique.
	 */
	private void applySearchCriteriaForContractQuery(LocaleBuiltin i2Locale) throws XDException, DiscoveryException {

		if (!_bPKEYdataWereSet) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("applySearchCriteriaForContractQuery(): data for PKEY were not set.");
			throw new DiscoveryException("applySearchCriteriaForContractQuery(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NO_INPUT_PARAMETERS"));
		}
		clearSearchCriteria();
		applySearchCriteria(i2Locale);
		setPriceSuperTypeCriteria(i2Locale, _contractSuperType);
		setUser(i2Locale);
		_xdSpecialPriceForm.setUnique(true);

	}
	/**
	 * Runs before each rebuild so the new criteria replace whatever the shared form held from the
	 * previous query.
	 */
	private void clearSearchCriteria() throws XDException { _xdSpecialPriceForm.clearAllValues(); }

	/**
	 * Needs list-fixed mode and stored part keys. Filters super type LIST and price type
	 * LIST_FIXED, throws on rows lacking PRICE or CURRENCY, and returns the first row or null when
	 * none match.
	 */
	public XDItem getListFixedPriceItem(LocaleBuiltin i2Locale) throws XDException, DiscoveryException {
		if (!_bListFixedPriceMode) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getListFixedPriceItem()  _bListFixedPriceMode is not set");
			throw new DiscoveryException("getListFixedPriceItem(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_SPECIAL_PRICE_OBJECT_FOR_PRICE_VALIDATION"));
		}
		applySearchCriteriaForNotContractQuery(i2Locale, "LIST");
		setPriceTypeCriteria(i2Locale, "LIST_FIXED");

		XDItemSet specialPriceItemSet = _xdSpecialPriceForm.getXDItemSet();
		specialPriceItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		int nrows = specialPriceItemSet.executeQuery();
		hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::getListFixedPriceItem()  SQL:" + specialPriceItemSet.getSQL());

		if (nrows == 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::getListFixedPriceItem()  List Fixed Price was not found");
			return null;
		} else {
			return specialPriceItemSet.getXDItem(0);
		}
	}

	/**
	 * Refills _arrayOfXDItem by super type. CONTRACT runs only the contract query; any other value
	 * except _all_type_name runs one non-contract query; _all_type_name or null runs the contract
	 * query and then the LIST|PROMOTION query, appending both in that order. Example:
	 * _all_type_name_for_all_suppliers takes the single non-contract path, where it adds no
	 * super-type filter at all.
	 */
	public ArrayList executeSpecialPriceSuperResult(LocaleBuiltin i2Locale, String priceSuperType) throws XDException, DiscoveryException {
		if (priceSuperType == null) {
			priceSuperType = _all_type_name;
		}
		if (_arrayOfXDItem == null) {
			_arrayOfXDItem = new ArrayList();
		} else {
			_arrayOfXDItem.clear();
		}
		XDItemSet specialPriceItemSet = _xdSpecialPriceForm.getXDItemSet();
		specialPriceItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		// Contract prices only
		if (priceSuperType != null && priceSuperType.equals(_contractSuperType)) {
			applySearchCriteriaForContractQuery(i2Locale);
			specialPriceItemSet.executeQuery();
			hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("specialPriceItemSet.executeQuery(): SQL for CONTRACT_PRICE: " + specialPriceItemSet.getSQL());
			addXDItemsSetToArrayListOfXDItem(specialPriceItemSet);

		// A single non-contract price super type
		} else if (priceSuperType != null && !priceSuperType.equals(_all_type_name)) {
			applySearchCriteriaForNotContractQuery(i2Locale, priceSuperType);
			specialPriceItemSet.executeQuery();
			hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("specialPriceItemSet.executeQuery(): SQL for any price type except CONTRACT_PRICE: " + specialPriceItemSet.getSQL());
			addXDItemsSetToArrayListOfXDItem(specialPriceItemSet);

		//
		// All types of Prices
		//
		} else {
			applySearchCriteriaForContractQuery(i2Locale);
			specialPriceItemSet.executeQuery();
			hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("specialPriceItemSet.executeQuery(): SQL for Contract part of All Prices: " + specialPriceItemSet.getSQL());
			addXDItemsSetToArrayListOfXDItem(specialPriceItemSet);

			specialPriceItemSet = null;
			// A fresh item set for the non-contract pass, because the form's criteria are rebuilt
			// before this second query.
			specialPriceItemSet = _xdSpecialPriceForm.getXDItemSet();
			specialPriceItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			applySearchCriteriaForNotContractQuery(i2Locale, null);
			specialPriceItemSet.executeQuery();
			hasNullValuesForPriceAndCurrency(i2Locale, specialPriceItemSet);
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("specialPriceItemSet.executeQuery(): SQL for Not Contract part of All Prices: " + specialPriceItemSet.getSQL());

			addXDItemsSetToArrayListOfXDItem(specialPriceItemSet);
			specialPriceItemSet = null;
		}
		return _arrayOfXDItem;
	}

	/**
	 * Appends rows to _arrayOfXDItem without clearing it; executeSpecialPriceSuperResult clears
	 * the list beforehand.
	 */
	private void addXDItemsSetToArrayListOfXDItem(XDItemSet xdItemSet) throws XDException {
		if (xdItemSet == null) { return; }

		for (int i = 0; i < xdItemSet.getNumberOfRows(); i++) {
			_arrayOfXDItem.add(xdItemSet.getXDItem(i));
		}
	}

	/**
	 * Filters by the current user's name through the literal setter.
	 */
	private void setUser(LocaleBuiltin i2Locale) throws XDException, DiscoveryException {
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_USER_NAME", _mm.getUser().getUserName(), true);
	}

	/**
	 * Sets buyer-part and buyer-part-to-site pointers only when their ids are non-null. The
	 * supplier part criterion is set unless alternate-supplier mode is on; the manufacturer
	 * criterion is then set unless the supplier criterion was set and the manufacturer id is
	 * blank. Example: spl "S1" with mfr null sets only the supplier; spl null (forcing alternates)
	 * with mfr "M1" sets only the manufacturer; both ids with alternates off sets both.
	 */
	private void applySPLItemPKEY(LocaleBuiltin i2Locale) throws XDException,DiscoveryException {
		boolean supplierPartOBJIDisSet = false;
		if (_buyerPartOBJ_ID != null && _idfBuyerPartPtr != null) {
			CommonFunc.setCrossClassPointer((XDForm)_xdSpecialPriceForm, _BYUER_PART_CLASS_ALIAS, _buyerPartOBJ_ID, _mm);
		}
		if (_buyerPartToSiteOBJ_ID != null && _idfBuyerPartToSitePtr != null) {
			CommonFunc.setCrossClassPointer((XDForm)_xdSpecialPriceForm, _CORP_PART_TO_SITE_ALIAS, _buyerPartToSiteOBJ_ID, _mm);
		}
		if (!_bAltSuppliers) {
			setStringSearchValue(i2Locale, _xdSpecialPriceForm, _idfSupplierPartPtr, _splPartOBJ_ID, true);
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Set SPL Part OBJ_ID for PKEY - " + _idfSupplierPartPtr);
			supplierPartOBJIDisSet = true;
		}

		if (supplierPartOBJIDisSet && (_mfrPartOBJ_ID == null || _mfrPartOBJ_ID.equals(""))) {
			return;
		} else {
			setStringSearchValue(i2Locale, _xdSpecialPriceForm, _idfManufacturerPartPtr, _mfrPartOBJ_ID, true);
		}

	}

	/**
	 * Requires a non-blank price type and sets it through the plain setter.
	 */
	private void setPriceTypeCriteria(LocaleBuiltin i2Locale, String priceType) throws XDException, DiscoveryException {
		if (priceType == null || priceType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("setPriceTypeCriteria(): priceType input param is not valid!");
			throw new DiscoveryException("setPriceTypeCriteria(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, _idfPriceType, priceType, false);
	}

	/**
	 * Either "all" label returns without adding a filter; any other non-blank value becomes the
	 * super-type criterion.
	 */
	private void setPriceSuperTypeCriteria(LocaleBuiltin i2Locale, String priceSuperType) throws XDException,DiscoveryException {
		if (priceSuperType.equals(_all_type_name) || priceSuperType.equals(_all_type_name_for_all_suppliers)) {
			return;
		}
		if (priceSuperType == null || priceSuperType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("setPriceSuperTypeCriteria(): priceSuperType input param is not valid!");
			throw new DiscoveryException("setPriceSuperTypeCriteria(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, _idfPriceSuperType, priceSuperType, false);
	}

	private void setDateRangeSearchCriteria(LocaleBuiltin i2Locale) throws XDException,DiscoveryException {
		if(_date ==null || _date.equals("")){
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("_date is null... setting it too sysdate");
			_date ="@SYSDATE";
		}
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("setDateRangeSearchCriteria : _date ==== " + _date);
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_EFF_START_DATE", "<=" + _date, false);
		setStringSearchValue(i2Locale, _xdSpecialPriceForm, "SP_EFF_END_DATE", ">=" + _date + "|@", false);
	}

	public ArrayList getSpecialPriceSuperResult() {
		return _arrayOfXDItem;
	}


	/**
	 * Loads the CONFIG_PRICING_SUPER_SET form for the base-price class into the shared field; a
	 * missing configuration, or a null system configuration, throws.
	 */
	private void getSpecialPriceSuperXDForm(LocaleBuiltin i2Locale) throws DiscoveryException, XDException {
		_xdSpecialPriceForm = _dsConf==null? null : _dsConf.getXDFormByAlias("CONFIG_PRICING_SUPER_SET", _baseClassID, false, false, true);
		if ( _xdSpecialPriceForm == null ) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::getSpecialPriceSuperXDForm SpecialPriceXDForm is NULL for configuration alias CONFIG_PRICING_SUPER_SET");
			throw new DiscoveryException("SpecialPrice::getSpecialPriceSuperXDForm(): "+i2Locale.Text().getString("COMMON_ERR_TXT_NULL_XDFORM"));
		}
	}

	/**
	 * Loads the volume-break form; when the configuration is missing, the field stays null and no
	 * error is raised here.
	 */
	private void getVolumeBaseXDForm() throws DiscoveryException, XDException {
		_mm.getConnection();
		_xdVolumeBasedPriceForm = _dsConf==null? null : _dsConf.getXDFormByAlias("CONFIG_SP_VOLUME_BREAK_DOWN",_volumeClassID);
	}
	/**
	 * Clears the volume form and filters by BASE_PRICE_PTR = objID. A negative qnt skips the range
	 * so every break of the record is returned; otherwise qnt 100 gives "<=100.0" on the lower
	 * bound and ">=100.0|@" on the upper bound.
	 */
	private void setVolumeSearchCriteria(LocaleBuiltin i2Locale,String objID, double qnt) throws DiscoveryException, XDException {
		if (objID == null || objID.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("setVolumeSearchCriteria(): objID input parameter is not valid");
			throw new DiscoveryException("setVolumeSearchCriteria(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		_xdVolumeBasedPriceForm.clearAllValues();
		setStringSearchValue(i2Locale,_xdVolumeBasedPriceForm, "BASE_PRICE_PTR", objID, false);

		if (qnt < 0.0) { return; }
		String sQnt = new Double(qnt).toString();
		setStringSearchValue(i2Locale,_xdVolumeBasedPriceForm, "SP_VOLUME_R_FROM", "<=" + sQnt, false);
		setStringSearchValue(i2Locale,_xdVolumeBasedPriceForm, "SP_VOLUME_R_TO", ">=" + sQnt + "|@", false);
	}

	/**
	 * Returns every volume break of one price record, since -1.0 skips the quantity range; the row
	 * count is kept in _rowsInVolumePriceItemSet.
	 */
	public XDItemSet executeVolumeBasedPriceResult(LocaleBuiltin i2Locale,String objID) throws XDException, DiscoveryException {
		setVolumeSearchCriteria(i2Locale, objID, -1.0);

		_volumeBasedXDItemSet = _xdVolumeBasedPriceForm.getXDItemSet();
		_volumeBasedXDItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		_rowsInVolumePriceItemSet  = _volumeBasedXDItemSet.executeQuery();
		if (DiscoveryConstants.DEBUG) CommonFunc.debug(" SQL to get volume based price data  :  " + _volumeBasedXDItemSet.getSQL());
		return _volumeBasedXDItemSet;
	}

	/**
	 * Returns the breaks whose quantity range contains qnt and keeps the result in
	 * _volumeBasedXDItemSet for getVolumeDiscountPrice.
	 */
	public XDItemSet executeVolumeBasedPriceResult(LocaleBuiltin i2Locale,String objID, double qnt) throws XDException, DiscoveryException {
		setVolumeSearchCriteria(i2Locale, objID, qnt);
		_volumeBasedXDItemSet = _xdVolumeBasedPriceForm.getXDItemSet();
		_volumeBasedXDItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		_rowsInVolumePriceItemSet = _volumeBasedXDItemSet.executeQuery();
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("executeVolumeBasedPriceResult()1: volume based for known qnt SQL = " + _volumeBasedXDItemSet.getSQL());
		return _volumeBasedXDItemSet;
	}
	public void setAlternateSuppliers(boolean bAltSuppliers){
		_bAltSuppliers = bAltSuppliers;
	}
	public boolean getAlternateSuppliersFlag(){
		return _bAltSuppliers ;
	}
/**
 * Index of the first item in sxr whose object id equals OBJ_ID, or -1 when none matches.
 */
private int isSelectedItem(XMLResults sxr, String OBJ_ID) {
	
	int idx = -1;
	for (int i = 0; i < sxr.getItemsCount(); i++) {
		String obj_id = sxr.getObjIdAtIndex(i);
		if (obj_id.equals(OBJ_ID)) { return i; }
	}

	return idx;
}
	/**
	 * Finds row indx's object id among sxr's items and takes the quantity stored there. Returns
	 * null when the item is not listed, when its quantity is 0 or -1 (within 1e-6), or when PRICE
	 * is blank. The unit price by type times the quantity is formatted in the row's currency when
	 * the Currency service is available, otherwise as plain Double text. Example: LIST_FIXED,
	 * PRICE 4.5, quantity 3 gives 13.5.
	 */
	public String calculateSubTotal(LocaleBuiltin i2Locale, XMLResults sxr, int indx) throws XDException, DiscoveryException {
	
		if (sxr == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateSubTotal(): XMLResults xr input param is NULL");
			throw new DiscoveryException("calculateSubTotal(): " + i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		if (indx < 0 || indx >= _arrayOfXDItem.size()) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateSubTotal():  iRow input param is not valid");
			throw new DiscoveryException("calculateSubTotal(): " + i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
	
		XDItem xdItem = (XDItem) _arrayOfXDItem.get(indx);
		double qty = -1;
		int i = isSelectedItem(sxr, ((XDItem) _arrayOfXDItem.get(indx)).getObjectID());
		if (i == -1) return null;
		qty = sxr.getQtyAtIndex(i);
		double precision = 0.000001;
		// Exact double comparison is avoided; any quantity within 0.000001 of -1 or 0 counts as no
		// quantity.
		if ((qty < -1.0 + precision && qty > -1.0 - precision) || (qty < (0.0 + precision) && qty > (0.0 - precision))) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateSubTotal(): Qty == -1 or 0; Index = " + indx);
			return null;
		}
		double qnt = (double) qty;
		String s_price = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(indx), "PRICE", _mm);
		if (s_price == null || s_price.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateSubTotal(): base price is NULL!");
			return null;
		}
		double price = (new Double(s_price)).doubleValue();
		double subTotal = 0;
		String priceType = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(indx), "SP_PRICE_TYPE", _mm);
		if (priceType == null || priceType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("calculateSubTotal(): price type is NULL!");
			throw new DiscoveryException("calculateSubTotal(): " + i2Locale.Text().getString("COMMON_ERR_NO_PRICETYPE"));
		}
		// A non-blank type outside these three groups leaves subTotal at 0.
		if (priceType.equals("LOCATION_TO_LIST_PRICE") || priceType.equals("LOCATION_FROM_LIST_PRICE") || priceType.equals("CONTRACT_PRICE")
				|| priceType.equals("LIST_FIXED") || priceType.equals("LOCATION_FROM_CONTRACT_PRICE") || priceType.equals("LOCATION_TO_CONTRACT_PRICE")) {
			subTotal = price * qnt;
	
		} else if (priceType.equals("PROMOTIONAL_PRICE")) {
			subTotal = getPromoDiscountPrice(i2Locale,price, indx) * qnt;
	
		} else if (priceType.equals("VOLUME_BASED_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")) {
			subTotal = getVolumeDiscountPrice(i2Locale,price, indx, qnt) * qnt;
	
		}
	
	
		// Now we have to get the Currency for this item..
	
		String currencyCode = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(indx), "CURRENCY", _mm);
		if (_currency != null &&  _currency.isAvailable()) {
			return _currency.getFormattedPrice(subTotal, currencyCode);
		} else return new Double(subTotal).toString();
	}
	

	/**
	 * Reads PRICE of row iRow as text and applies that row's promotional discount.
	 */
	public double getPromoDiscountPrice(LocaleBuiltin i2Locale,int iRow) throws XDException, DiscoveryException {
		double nBasePrice = new Double(HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(iRow), "PRICE", _mm)).doubleValue();
		return getPromoDiscountPrice(i2Locale,nBasePrice, iRow);
	}

	/**
	 * Reads PRICE through the value object's getDouble instead of parsing text.
	 */
	public double getPromoDiscountPrice(LocaleBuiltin i2Locale,XDItem xdItem)  throws XDException,DiscoveryException {
		double nBasePrice = HrefUtility.getResultXDValue(xdItem, "PRICE", _mm).getDouble();
		return getPromoDiscountPrice(i2Locale,nBasePrice, xdItem);
	}
	/**
	 * The discount value is checked first, so a row without SP_PROMO_DISC_VALUE returns price
	 * unchanged even when it has no discount type. Example: price 50 with PERCENT 10 gives 45, and
	 * with AMOUNT 7.5 gives 42.5; a blank or other type throws.
	 */
	public double getPromoDiscountPrice(LocaleBuiltin i2Locale,double price, XDItem xdItem) throws XDException, DiscoveryException {
		String s_discValue = HrefUtility.getResultStringValue(xdItem , "SP_PROMO_DISC_VALUE", _mm);
		if (s_discValue == null || s_discValue.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPromoDiscountPrice(): s_discValue == null || s_discValue.equals()");
			return price; }
		double discValue = (new Double(s_discValue)).doubleValue();
		String discType = HrefUtility.getResultStringValue(xdItem, "DISCOUNT_TYPE", _mm);

		if (discType == null || discType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPromoDiscountPrice(): Discount type has to  be '%' or 'amount off' but it is null");
			throw new DiscoveryException("getPromoDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_DISCOUNT_TYPE") + discType);
		}
		if (discType.equals("PERCENT")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("PERCENT discValue = " + discValue);
			return price - (price * discValue / 100.0);
		} else if (discType.equals("AMOUNT")) {
			return price - discValue;

		} else {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPromoDiscountPrice(): Discount type has to  be '%' or 'amount off' but it is " + discType);
			throw new DiscoveryException("getPromoDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_DISCOUNT_TYPE") + discType);
		}
	}
	/**
	 * Checks iRow against the current result list before taking that row's discount fields.
	 */
	public double getPromoDiscountPrice(LocaleBuiltin i2Locale,double price, int iRow) throws XDException, DiscoveryException {
		if (iRow < 0 || iRow >= _arrayOfXDItem.size()) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPromoDiscountPrice(): iRow input param is not valid iRow = " + iRow + " _arrayOfXDItem.size() " + _arrayOfXDItem.size());
			throw new DiscoveryException("getPromoDiscountPrice():"+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER")+ " iRow");
		}
		XDItem xdItem = (XDItem) _arrayOfXDItem.get(iRow);
		return getPromoDiscountPrice(i2Locale,price, xdItem);
	}

	/**
	 * Reads PRICE of row iRow and applies the volume break for qnt.
	 */
	public double getVolumeDiscountPrice(LocaleBuiltin i2Locale,int iRow, double qnt) throws XDException,DiscoveryException {
		double nBasePrice = new Double(HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(iRow), "PRICE", _mm)).doubleValue();
		return getVolumeDiscountPrice(i2Locale,nBasePrice, iRow, qnt);
	}

	/**
	 * Same as the row version, but for an item that need not be in _arrayOfXDItem.
	 */
	public double getVolumeDiscountPrice(LocaleBuiltin i2Locale,XDItem xdItem, double qnt) 	throws XDException,DiscoveryException {
		double nBasePrice = new Double(HrefUtility.getResultStringValue(xdItem, "PRICE", _mm)).doubleValue();
		return getVolumeDiscountPrice(i2Locale,nBasePrice, xdItem, qnt);
	}

	/**
	 * Requires a valid row index, a positive price and a non-negative quantity; a quantity of 0 is
	 * accepted.
	 */
	private double getVolumeDiscountPrice(LocaleBuiltin i2Locale,double price, int iRow, double qnt) throws XDException, DiscoveryException {
		if (iRow < 0 || iRow >= _arrayOfXDItem.size()) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): iRow input param is not valid");
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		if (price <= 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): price input param is not valid");
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		if (qnt < 0.0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): qnt input param is not valid");
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		XDItem xdItem = (XDItem) _arrayOfXDItem.get(iRow);
		return getVolumeDiscountPrice(i2Locale, price, xdItem, qnt);
	}

	/**
	 * Runs the quantity-matched volume-break query for this price record's own object id. No break
	 * row, or a blank discount value, returns price unchanged; otherwise break row 0 supplies the
	 * discount. Example: price 20 with PERCENT 5 gives 19, and with AMOUNT 2 gives 18.
	 */
	private double getVolumeDiscountPrice(LocaleBuiltin i2Locale,double price, XDItem xdItem, double qnt) throws XDException, DiscoveryException {
		if (xdItem == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): Invalid Input Parameter xdItem is null");
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}
		String OBJ_ID = xdItem.getObjectID();
		executeVolumeBasedPriceResult(i2Locale, OBJ_ID, qnt);
		if (_volumeBasedXDItemSet.getNumberOfRows() == 0) { return price; }

		String discType = HrefUtility.getResultStringValue(_volumeBasedXDItemSet, "DISCOUNT_TYPE", 0, _mm);
		if (discType == null || discType.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): discount type is NULL!");
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_INPUT_PARAMETER"));
		}

		String s_discValue = HrefUtility.getResultStringValue(_volumeBasedXDItemSet, "SP_VOLUME_DISC_VALUE", 0, _mm);
		if (s_discValue == null || s_discValue.equals("")) { return price; }
		double discValue = (new Double(s_discValue)).doubleValue();
		
		if (discType.equals("PERCENT")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): OUT percent = " + discValue);
			return price - (price * discValue / 100.0);
		} else if (discType.equals("AMOUNT")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getVolumeDiscountPrice(): OUT AMOUNT = " + discValue);
			return price - discValue;
		} else {
			throw new DiscoveryException("getVolumeDiscountPrice(): "+i2Locale.Text().getString("COMMON_ERR_WRONG_DISCOUNT_TYPE"));
		}
	}
	/**
	 * Builds the contract or non-contract criteria, widens the price type to all nine known types
	 * joined by "|", and returns the qualified enumerated valid values of the super-type property
	 * under those criteria. An XDException from running that query is swallowed, and the item set
	 * is returned as it stands.
	 */
	private XDItemSet getPriceSuperTypeItemSet(LocaleBuiltin i2Locale, boolean isContractTypeLookingFor) throws DiscoveryException, XDException {

			if (isContractTypeLookingFor) {
				applySearchCriteriaForContractQuery(i2Locale);
			} else {
				applySearchCriteriaForNotContractQuery(i2Locale, null);
			}


			XDFormProperty priceTypeProp = HrefUtility.getXDFormPropByIdentifier(_xdSpecialPriceForm, _idfPriceType, _mm);
			priceTypeProp.setStringValue("LOCATION_TO_LIST_PRICE|LOCATION_FROM_LIST_PRICE|CONTRACT_PRICE|LIST_FIXED|"+
					"LOCATION_TO_CONTRACT_PRICE|LOCATION_FROM_CONTRACT_PRICE|PROMOTIONAL_PRICE|VOLUME_BASED_PRICE|VOLUME_BASED_CONTRACT_PRICE");

			// Get available Price Super Types
			XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(_xdSpecialPriceForm, _idfPriceSuperType, _mm);
			XDItemSet xdSpecialPriceVVItemSet = prop.getEnumeratedValidValues(XDVVQueryTypeENC.QUALIFIED, true, true);
			try {
				xdSpecialPriceVVItemSet.executeQuery();
			} catch (XDException de) {
			}
		
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getAvailableSpecialPriceTypes SQL = " + xdSpecialPriceVVItemSet.getSQL());

			
			return xdSpecialPriceVVItemSet;
	}
	/**
	 * Needs stored part keys, because both passes rebuild criteria that check them. Contract super
	 * types come first, then non-contract ones. _all_type_name is put at the front when more than
	 * one entry was found; _all_type_name_for_all_suppliers is put at the end when requested or
	 * when more than one was found. Example: CONTRACT, then LIST and PROMOTION give [all,
	 * CONTRACT, LIST, PROMOTION, all-for-all suppliers].
	 */
	public ArrayList getAvailableSpecialPriceSuperTypes(LocaleBuiltin i2Locale,  boolean addAllPricingForAllSuppliers) throws DiscoveryException, XDException {
		if (_priceTypes != null) { return _priceTypes; }

		_priceTypes = new ArrayList();
		ArrayList xdItemsPriceTypes = new ArrayList();
		int nRows = 0;


		// First pass collects contract price super types, the second pass the others
		boolean isContractTypeLookingFor = true;
		for (int j = 0; j < 2; j++) {

			XDItemSet xdSpecialPriceVVItemSet = getPriceSuperTypeItemSet( i2Locale,  isContractTypeLookingFor);
			if (xdSpecialPriceVVItemSet == null) {
				throw new DiscoveryException ("User does not have required permission on Base Price class ");
			}
			nRows = xdSpecialPriceVVItemSet.getNumberOfRows();
			if (nRows == 0) {
				isContractTypeLookingFor = false;
				continue;
			}
			for (int i = 0; i < nRows; i++) {
				xdItemsPriceTypes.add(xdSpecialPriceVVItemSet.getXDItem(i));
			}
			isContractTypeLookingFor = false;
		}

		if (xdItemsPriceTypes.size() > 1) {
			_priceTypes.add(_all_type_name);
		}
		for (int i = 0; i < xdItemsPriceTypes.size(); i++) {
			_priceTypes.add(((XDItem) xdItemsPriceTypes.get(i)).getCanonicalStringValue(0));
		}
		if (addAllPricingForAllSuppliers || xdItemsPriceTypes.size() > 1) {
			_priceTypes.add(_all_type_name_for_all_suppliers);
		}
		return _priceTypes;
	}

	/**
	 * Unit price of row loopStep in its own currency: PROMOTIONAL_PRICE applies the row's
	 * discount, volume types apply the break for qnt, and every other type returns PRICE.
	 */
	private double getComputedPriceForOriginalCurrency(LocaleBuiltin i2Locale, int loopStep, String priceType, double qnt) throws XDException, DiscoveryException {

		double nBasePrice = 0.0;
		double nPrice = 0.0;
		nBasePrice = new Double(HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(loopStep), "PRICE", _mm));
		nPrice = nBasePrice;
		if (priceType.equals("PROMOTIONAL_PRICE")) {
			nPrice = getPromoDiscountPrice(i2Locale,loopStep);
		} else if (priceType.equals("VOLUME_BASED_PRICE") || priceType.equals("VOLUME_BASED_CONTRACT_PRICE")) {
			nPrice = getVolumeDiscountPrice(i2Locale,loopStep, qnt);
		}
		return nPrice;
	}

	/**
	 * A blank preferred currency throws. The same currency returns nPrice; a different one is
	 * converted through Currency.getTargetPrice, and any conversion failure leaves -1, which
	 * getLowestPriceXDResults reads as "left out of the computation".
	 */
	private double getPriceForUserPrefCurrency(LocaleBuiltin i2Locale,double nPrice, XDItem xdItem, String userPrefCurrency) throws XDException, DiscoveryException {

		double nUsrPrefCurrencyPrice = -1;
		if (userPrefCurrency != null && !userPrefCurrency.equals("")) {
			String currency = HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm);
			if (!currency.equals(userPrefCurrency)) {

				try
				{
					String price = _mm.getCurrency().getTargetPrice((new Double(nPrice)).toString(), currency, userPrefCurrency, _mm);
					nUsrPrefCurrencyPrice = new Double(price);
				}catch(Exception e)
				{
					if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPriceForUserPrefCurrency() error :"+e.getMessage());
				}
			} else {
				nUsrPrefCurrencyPrice = nPrice;
			}
		} else {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("getPriceForUserPrefCurrency(): User Preferred Currency is not defined");
			throw new DiscoveryException("getPriceForUserPrefCurrency(): " + i2Locale.Text().getString("COMMON_ERR_NO_USER_PREFERRED_CURRENCY"));
		}

		return nUsrPrefCurrencyPrice;
	}

	/**
	 * A row is the original price when its object id equals bpOBJ_ID, or when its price type
	 * equals originalPriceType and its supplier-part pointer equals the stored _splPartOBJ_ID.
	 * Returns null when no supplier part id is stored, even if bpOBJ_ID would match.
	 */
	private XDItem setOriginalPrice(String bpOBJ_ID, XDItem xdItem, String originalPriceType) throws XDException, DiscoveryException {
		XDItem originalPriceXDItem = null;
		String priceType = HrefUtility.getResultStringValue(xdItem, "SP_PRICE_TYPE", _mm);
		
		String splPartClassLabel = _mm.getDiscoveryClasses().getClassLabel("TBL_SUPPLIER_PART");

		String splPartOBJ_ID = CommonFunc.getClassPointerObjId(splPartClassLabel, xdItem, _mm);

		if (_splPartOBJ_ID == null || _splPartOBJ_ID.equals("")) { return null; }

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("_splPartOBJ_ID = " + _splPartOBJ_ID);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("splPartOBJ_ID = " + splPartOBJ_ID);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("priceType = " + priceType);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("originalPriceType = " + originalPriceType);
		if ((bpOBJ_ID != null && xdItem.getObjectID().equals(bpOBJ_ID)) || (priceType.equals(originalPriceType) && _splPartOBJ_ID.equals(splPartOBJ_ID))) {
			originalPriceXDItem = xdItem;
		}
		return originalPriceXDItem;
	}
	/**
	 * Compares the rows of the last result in the preferred currency and fills the caller's output
	 * lists and arrays. Example: original A at 10 and B and C at 8, same currency, qnt 5:
	 * xdItemsOriginalAndLowest gets A, B, C and the price array gets 10, 8, 8 and then (10 - 8) *
	 * 5 = 10 as savings. The price array needs one slot more than there are rows, and
	 * outOfComputationPrices one per row.
	 */
	public void getLowestPriceXDResults(LocaleBuiltin i2Locale, double qnt, String originalPriceType, String bpOBJ_ID,
			double[] originalLowestPricesAndPotentialSavings, double[] outOfComputationPrices,
			ArrayList xdItemsOriginalAndLowest, ArrayList xdItemsOriginal, ArrayList xdItemsLowest, ArrayList xdItemsOutOfComputation,
			String currency) throws XDException, DiscoveryException {

		double nPrice = 0.0;
		double nUsrPrefCurrencyPrice = 0.0;
		double nLowestPriceForUserPrefCurrency = -1;
		double nOriginalPriceForUserPrefCurrency = -1;
		XDItem xdItem = null;
		XDItem originalPriceXDItem = null;
		XDItem lowestPriceXDItem = null;
		XDItem outOfComputationXDItem = null;
		double[] arrUsrPrefCurrencyPrices = new double[_arrayOfXDItem.size()];
		double[] arrPricesFromDb = new double[_arrayOfXDItem.size()];
		ArrayList arr = null;
		for (int i = 0; i < _arrayOfXDItem.size(); i++) {
			xdItem = (XDItem) _arrayOfXDItem.get(i);
			String priceType = HrefUtility.getResultStringValue((XDItem) _arrayOfXDItem.get(i), "SP_PRICE_TYPE", _mm);
			nPrice = getComputedPriceForOriginalCurrency(i2Locale, i, priceType, qnt);

			nUsrPrefCurrencyPrice = getPriceForUserPrefCurrency(i2Locale,nPrice, xdItem, currency);

			arrUsrPrefCurrencyPrices[i] = nUsrPrefCurrencyPrice;
			arrPricesFromDb[i] = nPrice;

			// Prices that could not be converted to the preferred currency are left out of the computation.
			if (nUsrPrefCurrencyPrice < 0) {
				// Rows that could not be converted keep their own-currency price at the same index
				// as their entry in xdItemsOutOfComputation.
				outOfComputationPrices[xdItemsOutOfComputation.size()] = nPrice;
				xdItemsOutOfComputation.add(xdItem);
			} else {
				if (nLowestPriceForUserPrefCurrency < 0 || nUsrPrefCurrencyPrice < nLowestPriceForUserPrefCurrency) {
					nLowestPriceForUserPrefCurrency = nUsrPrefCurrencyPrice;
				}
				// Only the first matching row becomes the original; slot 0 of the output holds its
				// own-currency price.
				if (originalPriceXDItem == null) {
					originalPriceXDItem = setOriginalPrice(bpOBJ_ID, xdItem, originalPriceType);
					if (originalPriceXDItem != null) {
						nOriginalPriceForUserPrefCurrency = nUsrPrefCurrencyPrice;
						originalLowestPricesAndPotentialSavings[0] = nPrice;
					}
				}
			}
		}

		// With no original, all rows tied at the lowest price go to xdItemsLowest. A more
		// expensive original is followed by the lowest rows and the savings; an original that is
		// already lowest goes alone into xdItemsOriginal.
		if (originalPriceXDItem == null) {
			addAllLowestPrices(xdItemsLowest, arrUsrPrefCurrencyPrices, arrPricesFromDb, originalLowestPricesAndPotentialSavings, nLowestPriceForUserPrefCurrency);
		} else if (nOriginalPriceForUserPrefCurrency > nLowestPriceForUserPrefCurrency) {
			xdItemsOriginalAndLowest.add(originalPriceXDItem);
			addAllLowestPrices(xdItemsOriginalAndLowest, arrUsrPrefCurrencyPrices, arrPricesFromDb, originalLowestPricesAndPotentialSavings, nLowestPriceForUserPrefCurrency);
			originalLowestPricesAndPotentialSavings[xdItemsOriginalAndLowest.size()] = (nOriginalPriceForUserPrefCurrency - nLowestPriceForUserPrefCurrency) * qnt;
		} else {
			xdItemsOriginal.add(originalPriceXDItem);
		}
	}
	/**
	 * Appends every row whose converted price is within 0.000001 of the lowest, writing its
	 * own-currency price from slot 1 onward. It relies on the price arrays being in the same row
	 * order as _arrayOfXDItem.
	 */
	protected void addAllLowestPrices(ArrayList arrOriginalLowestPriceXDItems, double[] arrUsrPrefCurrencyPrices, double[] arrPricesFromDb, double[] arrOriginalAndLowestPrices, double nLowestPriceInUserPrefCurrency) throws XDException {
		int idxOfLowestPrice = 1;
		for (int i = 0; i < _arrayOfXDItem.size(); i++) {
			if (arrUsrPrefCurrencyPrices[i] < 0) {
				continue;
			}
			double delta = arrUsrPrefCurrencyPrices[i] - nLowestPriceInUserPrefCurrency;
			if (delta > -0.000001 && delta < 0.000001) {
				arrOriginalLowestPriceXDItems.add((XDItem) _arrayOfXDItem.get(i));
				arrOriginalAndLowestPrices[idxOfLowestPrice++] = arrPricesFromDb[i];
			}
		}
	}
	/**
	 * The quantity must parse as a base-10 int of at least 0, otherwise the result is null, so
	 * "2.5" gives null. Uses supplier-only keys and the all-types query, which needs
	 * _xdSpecialPriceForm already loaded, and returns one PricingInfo per row (price text,
	 * currency, type, object id), or null when no rows match.
	 */
	public ArrayList getValidPrices(LocaleBuiltin i2Locale, String quantity, String supplierPartObjectId,XDItem item) throws XDException,DiscoveryException{

		int qty = 0;
		try {
			qty = (Integer.parseInt(quantity, 10));

		} catch (Exception ex) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Quantity string input parameter can't be converted to int for quantity = " + quantity +
					" Error message : " +ex.getMessage());
			return null;
		}
		if (qty < 0) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Quantity is negative");
			return null;
		}
		setPKEYdata(supplierPartObjectId);
		executeSpecialPriceSuperResult(i2Locale, null);
		if (_arrayOfXDItem.size() == 0) return null;
		ArrayList arrPriceInfo = new ArrayList(_arrayOfXDItem.size());
		for (int i = 0; i < _arrayOfXDItem.size(); i++)
		{
			XDItem xdItem = (XDItem) _arrayOfXDItem.get(i);
			String priceType = HrefUtility.getResultStringValue(xdItem, "SP_PRICE_TYPE", _mm);
			String currency =  HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm);
			double nPrice = getComputedPriceForOriginalCurrency(i2Locale,i, priceType,qty);
			arrPriceInfo.add(new PricingInfo((new Double (nPrice)).toString(), currency, priceType,xdItem.getObjectID()));
		}
		return arrPriceInfo;
	}

	/**
	 * @return priceCurr[0] is the price
	 * priceCurr[1] is the currency code
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	public String[] getRecomputedPriceCurrency(LocaleBuiltin i2Locale, String OBJ_ID, double qnt) throws XDException, DiscoveryException{
		// Same lookup as validatePrice without the comparison, and allowed on any instance. Both
		// slots stay null for a blank OBJ_ID or when no row is effective on _date; otherwise slot
		// 0 is getPrice's result as text (-1.0 for an unknown type or unparsable PRICE) and slot 1
		// the row's CURRENCY.
		String[] priceCurr = new String[2];
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside Recompute in SP **");

		if (OBJ_ID == null || OBJ_ID.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("SpecialPrice::validatePrice() OBJ_ID parameter is invalid");
			return priceCurr;
		}

		getSpecialPriceSuperXDForm(i2Locale);
		_xdSpecialPriceForm.setObjectIDProperty(OBJ_ID);

		setDateRangeSearchCriteria(i2Locale);

		XDItemSet xdItemSet = _xdSpecialPriceForm.getXDItemSet();
		xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);

		int nRows = xdItemSet.executeQuery();
		if (nRows == 0)  {

			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Validate SQL = " + xdItemSet.getSQL());
			return priceCurr;
		}
		_arrayOfXDItem = new ArrayList();
		XDItem xdItem = xdItemSet.getXDItem(0);
		_arrayOfXDItem.add(xdItem);

		double nPriceFromDB = getPrice(i2Locale,0,qnt);
		priceCurr[0] = String.valueOf(nPriceFromDB);
		priceCurr[1] = HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm);
		return priceCurr;
	}
}
