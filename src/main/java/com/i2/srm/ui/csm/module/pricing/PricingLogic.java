package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

import java.util.ArrayList;

/**
 * Base for the pricing screens. initData must run before the other instance methods, because they
 * read _mm and _shr, and both start as null.
 */
public class PricingLogic
	extends AppLogic {

	protected String _mfrItemToMfrOrgClassLabel = "Manufacturer Item to Manufacturer Organization";

	protected String _splItemToSplOrgClassLabel = "Supplier Item to Supplier Organization";

	protected String _internalItemToOrgClassLabel = "Item to Consumer Organization";

	protected final String _BASE_PRICE_CLASS_ALIAS = "TBL_BASE_PRICE";

	protected final String _idfPtrToSpecialPrice = "LIST_PTR_TO_SPRICE";

	protected final String _idfCurrency = "CURRENCY";

	protected String _mfrItemToMfrOrgOBJ_ID = null;

	protected String _splItemToSplOrgOBJ_ID = null;

	protected String _internalItemToOrgOBJ_ID = null;

	protected int _screenID = -1;

	protected ModelManager _mm = null;

	protected String _date = null;

	protected HTMLResults _shr = null;

	/**
	 * Starts as true. initData replaces it with whether the selected results carry a
	 * LIST_PTR_TO_SPRICE column.
	 */
	protected boolean _bHTMLResulthasPointerToBasePrice = true;

	protected boolean isListManagerAvailable() {

		return ( (_mm.getListManager(i2Locale)).isAvailable());
	}

	/**
	 * Returns the formatted price based on the specified currency
	 * @param price      : The price to be formatted
	 * @param CurrencyCode: Currency Code
	 * @return formatted price, returns the original price, if formatting fails
	 */
	protected String getFormattedPrice(String price, String CurrencyCode) {

		// A null or empty currency code returns the price text unchanged, without asking the
		// currency service.
		if (CurrencyCode == null || CurrencyCode.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Currency Code is NULL or empty");
			return price;
		}
		Currency c = _mm.getCurrency();

		// When no currency service is available, the input string is returned as it came in.
		if (c != null && c.isAvailable()) {
			price = c.getFormattedPrice(price, CurrencyCode);
		}
		return price;
	}

	/**
	 * Returns the formatted price based on the specified currency
	 * @param nPrice      : The price to be formatted
	 * @param CurrencyCode: Currency Code
	 * @param retStr: Returned formatted price
	 */
	protected void getFormattedPrice(double nPrice, String CurrencyCode, String[] retStr)
		throws DiscoveryException {

		if (CurrencyCode == null || CurrencyCode.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Currency Code is NULL or empty");
		}
		Currency c = _mm.getCurrency();

		if (c != null && c.isAvailable())
			c.getFormattedPrice(nPrice, CurrencyCode, retStr);
	}

	/**
	 * Returns the formatted price based on the specified currency
	 * @param nPrice      : The price to be formatted
	 * @param CurrencyCode: Currency Code
	 * @return formatted price, returns the original price, if formatting fails
	 */
	protected String getFormattedPrice(double nPrice, String CurrencyCode) {

		// Without a currency code the price comes back in Double.toString form, e.g. 12.5 gives
		// "12.5" and 1e7 gives "1.0E7".
		if (CurrencyCode == null || CurrencyCode.equals("")) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Currency is not specified!");
			return new Double(nPrice).toString();
		}
		Currency c = _mm.getCurrency();
		String unPrice = null;

		if (c != null && c.isAvailable())
			unPrice = c.getFormattedPrice(nPrice, CurrencyCode);
		else
			unPrice = new Double(nPrice).toString();
		return unPrice;
	}

	/**
	 * Returns true only when the screen has a selection and every row holds a non-null OBJ_ID in
	 * the column owned by classDBName. A missing selection or a missing column gives false.
	 */
	private static boolean hasItemInfoInSelectedResultForScreen(
		int screenID,
		ModelManager mm,
		String classDBName)
		throws DiscoveryException, Exception {
		
		SelectedHTMLResults selectedResults = mm.getSelectedHTMLResults(screenID);
		if (selectedResults == null) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug(
					"hasItemInfoInSelectedResultForScreen(): Selected HtmlResult is null for ScreenID = "
						+ screenID);
			return false;
		}
		HTMLResults htmlResults = selectedResults.getHTMLResults();
		ArrayList xdItems = htmlResults.getXDItems();
		// Row 0 supplies the column layout searched below. An empty item list makes get(0) throw
		// IndexOutOfBoundsException.
		XDItem item = (XDItem) xdItems.get(0);

		//Get OBJ_ID for given class
		int objIDcolIndex = -1;
		// Searches from the highest index down, so when several columns match, the last one wins.
		for (int i = item.getNumberOfColumns() - 1; i >= 0; i--) {
			XDFormProperty prop = (XDFormProperty) item.getXDFormProperty(i);
			if (prop.getDBName().equals("OBJ_ID")
				&& prop.getOwningXDClass().getDBName().equals(classDBName)) {
				objIDcolIndex = i;
				break;
			}
		}
		
		if (objIDcolIndex == -1) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug(
					"hasItemInfoInSelectedResultForScreen(): OBJ_ID is not found for Class =  "
						+ classDBName);
			return false;
		}
		for (int i = 0; i < xdItems.size(); i++) {
			item = (XDItem) xdItems.get(i);
			if (item.getCanonicalStringValue(objIDcolIndex) == null) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug(
						"hasItemInfoInSelectedResultForScreen(): OBJ_ID is NULL for row = "
							+ i
							+ " not found for Class =  "
							+ classDBName);
				return false;
			}
		}

		return true;
	}
	
	// Checks whether every selected row carries an item to consumer organization OBJ_ID
	public static boolean hasEnterpriseItemInfoInSelectedResultForScreen(
			int screenID,
			ModelManager mm)
			throws DiscoveryException, Exception {
			
			return hasItemInfoInSelectedResultForScreen(
					screenID,
					mm,
					"CDM_ITEM_TO_CONS_ORG");
		}
	
	// Checks whether every selected row carries a supplier item to supplier organization OBJ_ID
	public static boolean hasSplItemInfoInSelectedResultForScreen(
			int screenID,
			ModelManager mm)
			throws DiscoveryException, Exception {
			
			return hasItemInfoInSelectedResultForScreen(
					screenID,
					mm,
					"CDM_SI_TO_SUPP_ORG");
		}

	// Checks whether every selected row carries a manufacturer item to manufacturer organization OBJ_ID
	public static boolean hasMfrItemInfoInSelectedResultForScreen(
			int screenID,
			ModelManager mm)
			throws DiscoveryException, Exception {
			
			return hasItemInfoInSelectedResultForScreen(
					screenID,
					mm,
					"CDM_MI_TO_MFR_ORG");
		}

	
	protected int getScreenId(){

		int currentScreen;
		// A form without CURRENT_SCREEN yields -1.
		currentScreen = i2Request.Form().getInt("CURRENT_SCREEN", -1);

		return currentScreen;
	}
	
	/**
	 * Takes the model manager from the session, resolves the screen and caches its selected
	 * results in _shr. Throws DiscoveryException when that screen has no selection.
	 */
	protected void initData() throws DiscoveryException, Exception{
		
		_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		_screenID = getScreenId();
		//if _screenID is invalid fall back to the default screen
		if( _screenID == -1){
			// A request without CURRENT_SCREEN falls back to screen 7.
			_screenID = 7 ;
		}

		//If _screenID is still invalid then ERROR
		if (_screenID == -1) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("initData(): ScreenID is not set in the form ");
			throw new DiscoveryException(
				"initData(): "
					+ i2Locale.Text().getString("COMMON_ERR_TXT_NO_CURRENT_SCREEN"));
		}

		SelectedHTMLResults sel = _mm.getSelectedHTMLResults(_screenID);
		//If Selected HTMLResult is null then ERROR
		if (sel == null) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug(
					"initData(): Selected HtmlResult is null for ScreenID = "
						+ _screenID);
			throw new DiscoveryException(
				"initData(): "+ i2Locale.Text().getString("COMMON_ERR_TXT_NO_SELECTED_XML_RESULT"));
		}
		_shr = sel.getHTMLResults();

		_bHTMLResulthasPointerToBasePrice = CommonFunc.hasHTMLColumn(
			_shr,
			_idfPtrToSpecialPrice);
	}
	
	/**
	 * Fills all three item to organization OBJ_ID fields from row iRow. An empty result set throws
	 * before any field is set, so the values from an earlier call remain.
	 */
	protected void getItemToOrgOBJ_IDsFormHTMLResult(int iRow)
	throws XDException, DiscoveryException{

//		If No Items are found in the selected html results then ERROR!
		if(_shr.getItemsCount() == 0){
			if(DiscoveryConstants.DEBUG){
				CommonFunc.debug(
					"getPKEYpropValuesFromXMLResult(): No items found in selected Xml results");				
			}
			throw new DiscoveryException(
				"getPKEYpropValuesFromXMLResult(): "+ i2Locale.Text().getString("COMMON_ERR_TXT_NO_ITEMS_IN_SELECTED_XML_RESULT"));
		}
		
		// Read the item to organization pointers of the given row
		_mfrItemToMfrOrgOBJ_ID =
			CommonFunc.getClassPointerObjId(
				_mfrItemToMfrOrgClassLabel,
				_shr,
				_shr.getRowAtIndex(iRow),
				_mm);
		_splItemToSplOrgOBJ_ID =
			CommonFunc.getClassPointerObjId(
				_splItemToSplOrgClassLabel,
				_shr,
				_shr.getRowAtIndex(iRow),
				_mm);
		_internalItemToOrgOBJ_ID =
			CommonFunc.getClassPointerObjId(
				_internalItemToOrgClassLabel,
				_shr,
				_shr.getRowAtIndex(iRow),
				_mm);
	}
	
	/**
	 * Get the XDForm required for Filter the base price records under consideration in the Filter classes.
	 * @param cofigID alias of the configuration from which XDForm is to be returned.
	 * @return XDForm required for Filter
	 * @throws XDException
	 * @throws DiscoveryException 
	 */
	protected XDForm getFilterConfig(String cofigID)
		throws XDException, DiscoveryException {

		XDForm xdFilterForm = null;

		//get the form which is required for the Filtering
		_mm.getConnection();
		DiscoverySystemConfig dsConf = _mm.getDiscoverySystemConfigurations();

		// A missing system configuration is treated like a missing form and ends in the exception
		// below.
		xdFilterForm = dsConf == null ? null :
			dsConf.getXDFormByAlias(cofigID, _BASE_PRICE_CLASS_ALIAS);

		if (xdFilterForm == null) {
			if (DiscoveryConstants.DEBUG) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug(
						"getFilterConfig(): configuration is not defined config alias = "
							+ cofigID);
			}
			throw new DiscoveryException(
				"getFilterConfig(): " + i2Locale.Text().getString("COMMON_ERR_NULL_XDFORM"));
		}
		return xdFilterForm;
	}

}
