package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Loads the money units of measurement once, when built with a model manager, and caches them by
 * unit name for formatting and converting prices. Loading failures are swallowed; isAvailable
 * reports whether the load succeeded.
 */
public class Currency {
    private ModelManager _modelManager = null;
    private Hashtable _htCurrency = null;
    private boolean _bIsAvailable = false;

    // we put XDUOMs in this table
    private Hashtable _htCurrencyCode = null;
    /**
     * The two hashtables and this list are filled in the same loop, keyed by unit name. A repeated
     * name leaves the last unit in the hashtables but appears twice in the list.
     */
    private ArrayList _arCurrencyCode = null;

    private class CurrencyDescription {
		private String _countryId = null;
		private String _languageID = null;
		private String _currencyCode = null;
		private String _currencyLabel = null;
		private XDUOM _xduom = null;

		public CurrencyDescription(String currencyCode,
				String currencyLabel, String countryId, String languageID, XDUOM uom) {
			_countryId = countryId;
			_currencyLabel = currencyLabel;
			_languageID = languageID;
			_currencyCode = currencyCode;
			_xduom = uom;
		}

		public String getCountryID() {
			return _countryId;
		}

		public String getLanguageID() {
			return _languageID;
		}
		
		public String getCode() {
			return _currencyCode;
		}

		public String getLabel() {
			return _currencyLabel;
		}
		
		public XDUOM getXDUOM() {
			return _xduom;
		}
	}

    /**
     * Returns false when the class is missing or has no rows, leaving all three tables null. The
     * S_UOM_TYPE filter is applied only if that property exists; otherwise every unit is loaded.
     */
    private boolean loadCurrencyCodeList(ModelManager mm) throws XDException, DiscoveryException {
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("loadCurrencyCodeList(XDConnection xdConn) IN");
		
		XDClass xdCurrencyClass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_UNITS_OF_MEASUREMENT");
	
		if (xdCurrencyClass == null) {
		    if (DiscoveryConstants.DEBUG)
		    	CommonFunc.debug("CSM_UNITS_OF_MEASUREMENT doesn't exist in database");
		    return false;
		}
	
		XDForm xdForm = xdCurrencyClass.getDefaultXDForm();
		XDFormProperty fp = xdForm.getHelperXDForm().getXDFormPropertyByDBName(
			"S_UOM_TYPE");
		if (fp != null)
		    fp.setStringValue("Money");
		XDItemSet xdItemSet = xdForm.getXDItemSet();
		xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		int nRows = xdItemSet.executeQuery();
		XDItem xdItem = null;
	
		String currencyCode = null;
		String currencyName = null;
	
		if (nRows > 0) {
		    _htCurrencyCode = new Hashtable();
		    _htCurrency = new Hashtable();
		    _arCurrencyCode = new ArrayList();
		    for (int i = 0; i < nRows; i++) {
		        xdItem = xdItemSet.getXDItem(i);
		        CurrencyDescription cd = getCurrencyDescription(xdItem, mm);
		        _htCurrency.put(cd.getCode(), cd);
		        _arCurrencyCode.add(cd.getCode());
                _htCurrencyCode.put(cd.getCode(), cd.getXDUOM());
		    }
		} else {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("There are no records in table CSM_UNITS_OF_MEASUREMENT");
		    return false;
		}
	
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("loadCurrencyCodeList(XDConnection xdConn) OUT");
		return true;
    }
    
    /**
     * Leaves every table null. The getFormattedPrice methods read _htCurrency without checking
     * isAvailable, so they need the loading constructor.
     */
    public Currency() {   
    }
    
    public Currency(ModelManager mm) throws XDException, DiscoveryException {
        // Stored before the null check because the locale fallback in getJavaLocale reads it.
        _modelManager = mm;
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("Currency constructor IN");
		
		if (mm == null) {
		    if (DiscoveryConstants.DEBUG)
		    	CommonFunc.debug("Currency constructor: mm is null");
		    return;
		}

		
		// Any exception from loading is only logged, so callers must check isAvailable. A failure
		// part way through the rows leaves partly filled tables, which the formatting methods
		// still use.
		try {
		    if (loadCurrencyCodeList(mm))
		        _bIsAvailable = true;
		
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("ERROR loading CurrencyCode List" + ex.toString());
		    ex.printStackTrace();
		}
		
		// if any of above is not initialized, bIsAvailable=false,
		// means that the currency code object is not available
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("Currency constructor OUT _bIsAvailable = " + _bIsAvailable);
    }
    
    public boolean isAvailable() {
		return _bIsAvailable;
    }

    private CurrencyDescription getCurrencyDescription(XDItem xdItem, ModelManager mm)
    		throws XDException, DiscoveryException {
		CurrencyDescription cd = null;
		
		XDUOM uom = (XDUOM)xdItem.getMetamodelXDObject();
		cd = new CurrencyDescription(uom.getName(),
			uom.getLabel(), 
			HrefUtility.getResultStringValue(xdItem, "CSM_COUNTRY_ID", mm),
			HrefUtility.getResultStringValue(xdItem, "CSM_LANGUAGE_ID", mm),
			uom);
		return cd;
    }
    
    /**
     * Strips everything before the first digit and after the last, keeping inner separators:
     * "$1,234.50" becomes "1,234.50", and a leading minus sign is dropped too. A string with no
     * digits, or an empty one, gives "".
     */
    private String trimCurrency(String sPrice) {
		char[] cPrice = sPrice.toCharArray();
		sPrice = null;
	
		int nIdxStart = 0;
		int nIdxEnd = 0;
	
		for (nIdxStart = 0; nIdxStart < cPrice.length
			&& !Character.isDigit(cPrice[nIdxStart]); nIdxStart++);
	
		// Stopping at nIdxStart keeps the length at least one when a digit was found. With no
		// digit, nIdxStart runs past nIdxEnd and the length is zero.
		for (nIdxEnd = cPrice.length - 1; nIdxEnd > nIdxStart
			&& !Character.isDigit(cPrice[nIdxEnd]); nIdxEnd--);
	
		sPrice = new String(cPrice, nIdxStart, (nIdxEnd - nIdxStart + 1));
	
		return sPrice;
    }
    
    /**
     * A precision of -1 keeps the locale's default fraction digits. Otherwise the value is
     * rounded: with en_US and precision 0, 1234.56 formats as "$1,235" and comes back as "1,235".
     */
    private String getJavaFormattedPrice(double nPrice, CurrencyDescription cd, int precision)
    		throws DiscoveryException, XDException {
		Locale loc = getJavaLocale(cd);
		NumberFormat currFmt = NumberFormat.getCurrencyInstance(loc);
		
		if (precision != -1)
			currFmt.setMaximumFractionDigits(precision);
		
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("locale :" + loc.toString());
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("java formatted price = " + currFmt.format(nPrice));
		return ((nPrice < 0) ? "-" : "") + trimCurrency(currFmt.format(nPrice));
    }

    /**
     * Both ids must be exactly two characters. Anything else falls back to the connection's locale
     * through _modelManager.
     */
    private Locale getJavaLocale(CurrencyDescription cd)
    		throws DiscoveryException, XDException {
		String countryID = cd.getCountryID(); // 2-letters string
		String languageID = cd.getLanguageID(); // 2-letters string
		
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("languageID = " + languageID);
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("countryID = " + countryID);
		
		if (countryID != null && countryID.length() == 2 && languageID != null
			&& languageID.length() == 2)
		    return new Locale(languageID, countryID);
		else {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Invalid  languageID or / and countryID ");
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Using User's locale");
		    return _modelManager.getConnection().getXDLocaleInfo()
		            .getLocale();
		}
    }
    
    private void getJavaFormattedPrice(double nPrice, CurrencyDescription cd,
			String[] output, int precision) throws DiscoveryException, XDException {
		// Output needs two slots; a shorter or null array is left untouched.
		if ((output == null) || (output.length < 2)) {
		    return;
		}
	
		Locale loc = getJavaLocale(cd);
		NumberFormat currFmt = NumberFormat.getCurrencyInstance(loc);
		if (precision != -1)
			currFmt.setMaximumFractionDigits(precision);
		
	
		String fmtPrice = currFmt.format(nPrice);
	
		if (DiscoveryConstants.DEBUG)
		    CommonFunc
		            .debug("java formatted price = " + fmtPrice);
		Number price = null;
		try {
		    // Parsing the formatted text back gives the value as rounded for display. With en_US,
		    // 1234.567 gives "$1,234.57" and output[0] "1234.57". A whole value parses to a Long,
		    // so 1234.0 gives "1234". Doubles of 1e7 and more print in exponent form, for example
		    // "1.23456785E7".
		    price = currFmt.parse(fmtPrice); // this is a currency string
		} catch (Exception ex) {
		    // Only the message is kept; the original exception is not attached.
		    throw new DiscoveryException(ex.getMessage());
		}

		String sign = (price.doubleValue() < 0) ? "-" : "";
		output[0] = sign + trimCurrency(price.toString()); // this is a numerical
		// string
		output[1] = sign + trimCurrency(fmtPrice);
	
		return;
    }
    
    /**
     * Formats the price regarding the currency and locale
     *
     * @param price
     *                string - price to format
     * @param currency
     *                string - corresponding currency to price
     * @param output
     *                array of string - zero element contains price as string the
     *                first element contains formatted price
     * @throws DiscoveryException
     */
    public void getFormattedPrice(String price, String currency, String[] output)
    		throws DiscoveryException {
    	getFormattedPrice(price, currency, output, -1);
    }
    
    /**
     * Formats the price regarding the currency and locale
     *
     * @param price
     *                string - price to format
     * @param currency
     *                string - corresponding currency to price
     * @param output
     *                array of string - zero element contains price as string the
     *                first element contains formatted price
     * @param precision
     *                number of digits after .
     * @throws DiscoveryException
     */
    public void getFormattedPrice(String price, String currency, String[] output, int precision)
    		throws DiscoveryException {
		double nPrice = -1;
		try {
		    // An unparsable or null price is passed back unchanged in output[0], with output[1]
		    // null.
		    nPrice = (new Double(price)).doubleValue();
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Currency::getFormattedPrice(): Error: "
		                + "number format failed" + " - ex.message = "
		                + ex.getMessage());
		    output[0] = price;
		    output[1] = null;
		    return;
		}
		getFormattedPrice(nPrice, currency, output, precision);
    }
    
    /**
     * Formats the price regarding the currency and locale
     *
     * @param price
     *                double - price to format
     * @param currency
     *                string - corresponding currency to price
     * @param output
     *                array of string - zero element contains price as string the
     *                first element contains formatted price
     * @param precision
     *                number of digits after .
     * @throws DiscoveryException
     */
    public void getFormattedPrice(double price, String currency, String[] output, int precision) throws DiscoveryException {

		// These defaults stand for every early return and every caught failure; for example, 12.5
		// leaves "12.5" and null. Output must hold at least two elements, and a shorter array
		// fails here before the helper's length check.
		output[0] = Double.toString(price);
		output[1] = null;
	
		if ((currency == null) || (currency.equals(""))) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc
		        	.debug("Currency::getFormattedPrice() wrong parameter currency = " + currency);
		    return;
		}
	
		CurrencyDescription cd = (CurrencyDescription) 
		    _htCurrency.get(currency);
		if (cd == null) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc
		                .debug("Currency::getFormattedPrice() there is no Currency Description in cache for Currency = "
		                        + currency);
		    return;
		}
	
		String targetPrice = null;
		try {
		    // The helper writes output only after formatting and parsing succeed, so a failure
		    // keeps the defaults above.
		    getJavaFormattedPrice(price, cd, output, precision);
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Currency::getFormattedPrice(): Error message: "
		                + ex.getMessage());
		    return;
		}
    }
	
    /**
     * The method will return formatted price regarding the currency and locale
     *
     * @param price
     *                string - price to format
     * @param currency
     *                string - corresponding currency to price
     * @return String formatted price
     */
    public String getFormattedPrice(String price, String currency, int precision) {
		double nPrice = -1;
		try {
		    // An unparsable or null price is returned exactly as given.
		    nPrice = (new Double(price)).doubleValue();
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Currency::getFormattedPrice(): Error: "
		                + "number format failed" + " - ex.message = "
		                + ex.getMessage());
		    return price;
		}
		return getFormattedPrice(nPrice, currency, precision);
    }
	
    /**
     * The method will return formatted price regarding the currency and locale
     *
     * @param price
     *                double - price to format
     * @param currency
     *                string - corresponding currency to price
     * @return String formatted price
     */
    public String getFormattedPrice(double price, String currency) {
    	return getFormattedPrice(price, currency, -1);
    }
    

    /**
     * The method will return formatted price regarding the currency and locale
     *
     * @param price
     *                string - price to format
     * @param currency
     *                string - corresponding currency to price
     * @return String formatted price
     */
    public String getFormattedPrice(String price, String currency) {
    	return getFormattedPrice(price, currency, -1);
    }
    
    /**
     * Formats the price regarding the currency and locale
     *
     * @param nPrice
     *                double - price to format
     * @param code
     *                string - corresponding currency to price
     * @param output
     *                array of string - zero element contains price as string the
     *                first element contains formatted price
     * @throws DiscoveryException
     */
    public void getFormattedPrice(double nPrice, String code, String[] output) throws DiscoveryException {
    	getFormattedPrice(nPrice, code, output, -1);
    }
    
    /**
     * The method will return formatted price regarding the currency and locale
     *
     * @param price
     *                double - price to format
     * @param currency
     *                string - corresponding currency to price
     * @return String formatted price
     */
    public String getFormattedPrice(double price, String currency, int precision) {
		// Empty or unknown codes return the plain double text; for example, 5.0 gives "5.0".
		// Formatting errors give the same text.
		if ((currency == null) || (currency.equals(""))) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc
		                .debug("Currency::getFormattedPrice() wrong parameter currency = "
		                        + currency);
		    return Double.toString(price);
		}
	
		CurrencyDescription cd = (CurrencyDescription) _htCurrency.get(currency);
		if (cd == null) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc
		                .debug("Currency::getFormattedPrice() there is no Currency Description in cache for Currency = "
		                        + currency);
		    return Double.toString(price);
		}
	
		String targetPrice = null;
		try {
		    targetPrice = getJavaFormattedPrice(price, cd, precision);
		    return targetPrice;
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Currency::getFormattedPrice(): Error message: "
		                + ex.getMessage());
		    ex.printStackTrace();
		    return price + "";
		}
    }
    
    /**
     * The method converts the input pice to the output price based on different
     * currencies.
     * 
     * @param basePrice
     *                string to present double for example "12.34"
     * @param baseCurrency
     *                corresponding to the base price, for example "EUR"
     * @param targetCurrency
     *                the currency for price to transform, for example "USD"
     * @return String representing the target price, for example "34.96"
     */
    private String convertCurrencyValue(String basePrice, String baseCurrency, String targetCurrency, ModelManager mm) throws XDException {
		try {
		    CurrencyDescription baseCD = (CurrencyDescription) _htCurrency.get(baseCurrency);
		    CurrencyDescription targetCD = (CurrencyDescription) _htCurrency.get(targetCurrency);
		    return baseCD.getXDUOM().convertCanonicalStringValue(
		    		targetCD.getXDUOM(), basePrice);
		} catch (Exception e) {
		    return "";
		}
    }
    
    /**
     * The method converts the input pice to the output price based on different
     * currencies.
     * 
     * @param basePrice
     *                string to present double for example "12.34"
     * @param baseCurrency
     *                corresponding to the base price, for example "EUR"
     * @param targetCurrency
     *                the currency for price to transform, for example "USD"
     * @return String representing the target price, for example "34.96"
     */
    public String getTargetPrice(String basePrice, String baseCurrency,
    		String targetCurrency, ModelManager mm) throws XDException, DiscoveryException {
		// Returns null when the currencies were not loaded or any argument is null or empty. A
		// non-numeric price or identical codes return basePrice unchanged, without a lookup.
		if (!_bIsAvailable || (baseCurrency == null) || (baseCurrency.equals(""))
			|| (targetCurrency == null) || (targetCurrency.equals(""))
			|| (basePrice == null) || (basePrice.equals(""))) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Wrong input parameter(s) for getTargetPrice!");
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("_bIsAvailable = " + _bIsAvailable);
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("baseCurrency = " + baseCurrency);
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("targetCurrency = " + targetCurrency);
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("basePrice = " + basePrice);
		    return null;
		}
		// only checks that the base price is a number
		try {
		    (new Double(basePrice)).doubleValue();
		} catch (Exception ex) {
		    if (DiscoveryConstants.DEBUG)
		        CommonFunc.debug("Currency::getTargetPrice(): Error: "
		                + "number format failed" + " - ex.message = "
		                + ex.getMessage());
		    return basePrice;
		}
	
		if (targetCurrency.equals(baseCurrency)) {
		    return basePrice;
		}
	
		String targetPrice = null;
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("conversion from " + baseCurrency + "->"
		            + targetCurrency);
		targetPrice = convertCurrencyValue(basePrice, baseCurrency,
				targetCurrency, mm);
		if (DiscoveryConstants.DEBUG)
		    CommonFunc.debug("Targeted Price is = " + targetPrice);
	
		// Conversion failures arrive as "", which is returned as is. basePrice is the fallback
		// only when the unit conversion itself returns null.
		if (targetPrice != null) {
		    return targetPrice;
		} else {
		    return basePrice;
		}
    }

    /**
     * The method will return a arrayList of elements String containing
     * the currency codes loaded from the DB
     *
     * @return arraylist of String
     */
    public ArrayList getArrayListCurrencyCode() {
		// Null unless the load succeeded; the list keeps the order in which the rows were read.
		return _bIsAvailable ? _arCurrencyCode : null;
    }

    /**
     * The method will return a hashtable that will have currencyCode as the key
     * and the XDUOM for this currencyCode as the value
     *
     * @return hashtable of XDUOM
     */
    public Hashtable getHashTableCurrencyCode() {
        return _bIsAvailable ? _htCurrencyCode : null;
    }
}
