/*
 * Builds one extra result-table column as a growing list of HTML nodes, where the builder methods
 * append a header node and then one data node per result row. The simple create methods only
 * record the column name, type, JavaScript handler and quantity sizes, which a renderer reads back
 * through the getters. createNormalizedColumn and createSubtotalColumn read price, currency and
 * quantity for each row from HTMLResults and convert or multiply them. Both share _colName,
 * _ndList and _normalized, and _normalized stays true once set, so a later subtotal call on the
 * same instance also uses the normalized currency and tags its nodes "normalized".
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLAttribute;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.html.HTMLList;
import com.i2.srm.ui.csm.html.HTMLListItem;
import com.i2.srm.ui.csm.module.personalize.Personalize;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomHTMLColumn  {

    
        
    /**
     * _ndList stays null until some method adds a node, so getHTMLNodes can return null for a
     * column built only with the simple create methods.
     */
    public CustomHTMLColumn() {}
    
    public void createSelectColumn(String selectStatus) {
        // Passing null makes the overload fall back to the default changeCount handler.
        createSelectColumn(selectStatus, null);
    }
    
    /**
     * The column name becomes the fixed "select", and selectStatus is kept as the column type that
     * getColumnType returns; no nodes are added.
     */
    public void createSelectColumn(String selectStatus, String jsFunction) {
        _colName = SELECT;
	_colType = selectStatus;
        if (jsFunction == null) {
            _jsFunction = "JavaScript:changeCount(this,'false');";
        } else {
            _jsFunction = jsFunction;
        }
    }
    
    public void createQtyColumn(String onFocus, int qtyColSize, int qtyColMaxLength) {
        // Passing null makes the overload fall back to the default checkIt handler.
        createQtyColumn(onFocus, qtyColSize, qtyColMaxLength, null);
    }
    
    /**
     * The size and maximum length given here replace the field defaults of 10 and 50.
     */
    public void createQtyColumn(String onFocus, int qtyColSize, int qtyColMaxLength, String jsFunction) {
        _colName = QUANTITY;
        _onFocus = onFocus;
        _qtySize = qtyColSize;
        _qtyMaxLength = qtyColMaxLength;
        if (jsFunction == null) {
            _jsFunction = "JavaScript:checkIt(this);";
        } else {
            _jsFunction = jsFunction;
        }
    }
    
    public void createInfoColumn() {
        // Only the name changes; handler and sizes keep any values set earlier on this instance.
        _colName = INFO;
    }
    
    
    /**
     * Builds a column of prices converted to the normalized currency,
     * with a currency selection list in the header.
     */
    public void createNormalizedColumn(SessionBuiltin i2Session,
                                        RequestBuiltin i2Request, 
                                        LocaleBuiltin i2Locale, 
                                        HTMLResults htmlResults, 
                                        String colName, 
                                        String colPrice, 
                                        String colCurrency) throws DiscoveryException

    {
        _colName = colName;
        // This flag is never reset, so it also governs any subtotal column built later with this
        // instance.
        _normalized = true;
        ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");
	   
        try {
        
             // Display precision comes from the PRICE form property, falling back to
             // INT_ITEMS_PRICE, and stays 2 when neither exists.
             XDFormProperty xdfpPrice = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(), 
                                                                             "PRICE", 
                                                                             mm);
            if(xdfpPrice==null)
            {
                xdfpPrice = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(),"INT_ITEMS_PRICE", mm);
                
            }
            
            int displayPrecision = 2;
            if(xdfpPrice!=null) {
                displayPrecision = xdfpPrice.getDisplayPrecision();
                
            }
            // A null node looks up the column-level attribute, whose value serves as the header
            // label: the localized NORMALIZED text, a space, then that value.
            String colPriceKey = htmlResults.getAttNodeForName(null, colPrice);
            if(colPriceKey == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
            colName = i2Locale.Text().getString("NORMALIZED") + " " + htmlResults.getValue(colPriceKey);
            // A caller-supplied name wins, and the built label is used only as the header's
            // displayed value.
            if (_colName == null) _colName = colName;
            
            // The currency column is only checked for existence here; each row reads its own
            // currency later.
            colPriceKey = htmlResults.getAttNodeForName(null, colCurrency);
            if(colPriceKey == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));

            HTMLFactory fac = new HTMLFactory(i2Session);
            
            // The header node is created before the currency checks, but if no usable currency
            // data exists the method returns without adding it or any row node.
            HTMLData att = fac.newHTMLData(_colName, colName);
            
            Currency currency = mm.getCurrency();
            if(currency == null) 
                return;
            if(currency.isAvailable() == false) 
                return;
            ArrayList currencies = currency.getArrayListCurrencyCode();
            if(currencies == null) 
                return;
        
     
            // This may throw, and it may also store a new normalized currency in the model.
            String curr = getNormalizedCurrency(i2Session,i2Request, i2Locale);
        
        HTMLList list;
        ArrayList items = new ArrayList();
        HTMLListItem item =null;
        // Each currency code is both label and value of its list item, and only the item equal to
        // the current normalized currency is preselected.
        for(int i=0; i<currencies.size(); i++)            
        {
            if(curr.equals(currencies.get(i))) {
                item = fac.newHTMLListItem((String)currencies.get(i), (String)currencies.get(i), true);
            } else {
                item = fac.newHTMLListItem((String)currencies.get(i), (String)currencies.get(i), false);
            }
            items.add(item);
        }
        // The dropdown is attached to the header node, and changing it calls the page's
        // changeNormalizedCurrency function.
        list = fac.newHTMLList("NORMALIZED_CURRENCY", "NORMALIZED_CURRENCY", items, "javascript:changeNormalizedCurrency(this)", null);
        list.setDisplay(true);
        if (_normalized == true) list.setIdentifier("normalized");
        att.addAttribute(list);    
        list = null;
    
        if (_ndList == null) _ndList = new ArrayList();
        if (_normalized == true) att.setIdentifier("normalized");
        _ndList.add(att);

        // Each row converts its own price from its own currency into the normalized currency, so
        // the rows may start in different currencies.
        for(int i=0; i<htmlResults.getItemsCount(); i++)
        {
        	
            String node = htmlResults.getRowAtIndex(i);
            if(node == null)
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_CORRUPT_DATA_STRUCTURES"));
            String key = htmlResults.getAttNodeForName(node, colPrice);
            if(key == null)
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
            String price = htmlResults.getValue(key);
            
            key = htmlResults.getAttNodeForName(node, colCurrency);
            if(key == null)
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
            String baseCurr = htmlResults.getValue(key);
            
            String targetPrice = currency.getTargetPrice(price, baseCurr, curr,mm);
            String displayDataStr = null;
            String dtype = "FLOAT";
            
            // Only the exact strings "0" and "0.0" count as a zero price; such rows, and rows with
            // no converted price, show the localized no-price message typed as STRING.
            if ((targetPrice == null) || (targetPrice.length() == 0)
                    || (price.equals("0")) || (price.equals("0.0")))
            {
                targetPrice = i2Locale.Text().getString("COMMON_ERR_TXT_NO_NORMALIZED_PRICE");

                dtype = "STRING";
            } else {
                // getFormattedPrice fills the array: element 0 becomes the cell value and element
                // 1 the optional display text.
                String[] retStr = new String[2];
                 currency.getFormattedPrice(targetPrice, curr, retStr, displayPrecision);
                 displayDataStr = retStr[1];
                 targetPrice = retStr[0];
            } 
            
            att = fac.newHTMLData(_colName, targetPrice);
			att.setDataType(dtype);
            if (_normalized == true) {
                att.setIdentifier("normalized");
            }
            if (displayDataStr != null) {
                   att.setDisplayValue(displayDataStr);
            }
            if (_ndList == null) _ndList = new ArrayList();
            _ndList.add(att);		
        }
        } catch(Exception ex) {
              // Every exception, including the DiscoveryExceptions thrown above, is printed and
              // wrapped again; nodes already appended remain in _ndList.
              ex.printStackTrace();
              throw new DiscoveryException(ex);
        }
		
    }//createNormalizedColumn()

    
    /**
     * Appends a header node and one subtotal node per row, and returns a map keyed by row index as
     * a string ("0", "1", ...) to the formatted subtotal, filled only for rows whose currency is
     * known.
     */
    public HashMap createSubtotalColumn(SessionBuiltin i2Session, 
                                        RequestBuiltin i2Request, 
                                        LocaleBuiltin i2Locale, 
                                        HTMLResults htmlResults, 
                                        String qtyCol, 
                                        String priceCol, 
                                        String currencyCol, 
                                        String subtotalCol, 
                                        String subtotalColDisplayValue,
                                        ArrayList computedPrice)  
    throws DiscoveryException { 
        try{    
            _colName = subtotalCol;
            HashMap subtotalHM = null;
            subtotalHM = new HashMap();
            String price=null;double qty=-1;

           
            ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");
            XDFormProperty xdfp = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(), 
                                                                             "PRICE", 
                                                                             mm);
            if(xdfp==null)
            {
                xdfp = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(),"INT_ITEMS_PRICE", mm);
                
            }
            
            int displayPrecision = 2;
            if(xdfp!=null) {
                displayPrecision = xdfp.getDisplayPrecision();
            }
            

            HTMLFactory fac = new HTMLFactory(i2Session);
            HTMLData att; 
            att = fac.newHTMLData(_colName, subtotalColDisplayValue);
	        boolean baseCurrFlag = false;

            if(_ndList == null) 
                _ndList = new ArrayList();
            if(_normalized == true) 
                att.setIdentifier("normalized");
            _ndList.add(att);
            // The formatter is built from the model here, whereas createNormalizedColumn takes it
            // from the model's getCurrency.
            Currency cur = new Currency(mm);
            String totalCurrency = null;
            // In normalized mode one currency applies to all rows and the per-row currency lookup
            // is skipped; otherwise each row's currency comes from currencyCol, and with no
            // currencyCol rows stay unformatted and out of the map.
            if(_normalized == true) {
                 totalCurrency = getNormalizedCurrency(i2Session,i2Request, i2Locale);
            } 

            baseCurrFlag = (totalCurrency != null);
            
        	
            for(int i=0; i<htmlResults.getItemsCount(); i++)
            {
                 String total = "";
                 qty=-1;
                 price=null;
                 String key;
                 String node = htmlResults.getRowAtIndex(i);
                 String key_priceMethod = htmlResults.getAttNodeForIdentifier(node, "PRICE_METHOD");				
                 htmlResults.getValue(key_priceMethod);
                 XDItem xdiCurItem = htmlResults.getXDItemAtRow(node);
                 CommonFunc.getResultStringValue(xdiCurItem,"PRICE",mm);
                 
                if(node == null)
                     throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_CORRUPT_DATA_STRUCTURES"));
                key = htmlResults.getAttNodeForName(node, priceCol);
                if(key == null)
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
                //computed prices take precedence over the result value
                 if(computedPrice != null) 
                    price = (String) computedPrice.get(i);
                 if(price==null)
                 	 price = htmlResults.getValue(key);
		        	key = htmlResults.getAttNodeForName(node, qtyCol);
                if(key == null)
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
                  
                
                // The quantity comes from getQtyAtIndex, and the qtyCol attribute is only checked
                // for existence.
                qty= htmlResults.getQtyAtIndex(i);
                if (!(baseCurrFlag) && (currencyCol != null)) {
                    key = htmlResults.getAttNodeForName(node, currencyCol);
                    if(key == null)
                        throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
                    totalCurrency = htmlResults.getValue(key);
                }   
                String displayDataStr = null;
                try {
                               // A quantity of -1 means none, so the total stays empty; for
                               // example, quantity 3 and price "2.5" give "7.5".
                               if(qty!=-1 && price != null && price.length() > 0) {
                                 total = String.valueOf(qty * new Double(price).doubleValue());
                                  
                             }
                    

                      
                      if (totalCurrency != null){
                           String[] retStr = new String[2];
                           cur.getFormattedPrice(total, totalCurrency, retStr, displayPrecision);
                           displayDataStr = retStr[1];
                           total = retStr[0];
                           subtotalHM.put("" + i,total);
                      }
                    // The price actually used, which may be a computed one, is written back into
                    // the row's price element.
                    key = htmlResults.getAttNodeForName(node, priceCol);
                    if(key != null)
                        htmlResults.setElementValue(key, "Value", price);
                } catch (NumberFormatException ex) {
                    System.out.println(" ex == " + ex);
                }
                 // Cells are typed FLOAT even when the total is empty.
                 String dtype = "FLOAT";
                 att = fac.newHTMLData(_colName, total);
			     att.setDataType(dtype);
			      
                if(_normalized == true) 
                    att.setIdentifier("normalized");
                if (displayDataStr != null) {
                     att.setDisplayValue(displayDataStr);
                }
                if(_ndList == null) {
                    _ndList = new ArrayList();
                }
                _ndList.add(att);       
            }//for(int i=0; i<htmlResults.getItemsCount(); i++)

            return subtotalHM;
            } catch(Exception ex) {
                throw new DiscoveryException(ex);
            }

    }//createSubtotalColumn()



    /**
     * Forces normalized mode so every row is priced in the normalized currency, prefixes the
     * header with the localized NORMALIZED text, passes no computed prices and discards the
     * returned map.
     */
    public void createNormalizedSubtotalColumn(SessionBuiltin i2Session, 
                                               RequestBuiltin i2Request, 
                                               LocaleBuiltin i2Locale, 
                                               HTMLResults htmlResults, 
                                               String qtyCol, 
                                               String priceCol, 
                                               String currencyCol, 
                                               String subtotalCol, 
                                               String subtotalColDisplayValue)
    throws DiscoveryException 
    {
        _normalized = true;
        createSubtotalColumn(i2Session,
                         i2Request, 
                         i2Locale, 
                         htmlResults, 
                         qtyCol, 
                         priceCol, 
                         currencyCol, 
                         subtotalCol, 
                         i2Locale.Text().getString("NORMALIZED") + " " + subtotalColDisplayValue,null);
		  
	
    }//createNormalizedSubtotalColumn()

    
    
    /**
     * Rejects a null name or attribute, then appends the attribute as a node and renames the
     * column; the error thrown inside is wrapped again by the catch.
     */
    public void addHeaderAtt(LocaleBuiltin i2Locale, HTMLAttribute att, String colName) throws DiscoveryException
    {
        try {
            if(colName == null || att == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
            if (_ndList == null) _ndList = new ArrayList();
            _ndList.add(att);
            _colName = colName;
        } catch (Exception ex) {
            throw new DiscoveryException(ex);
        }
    }//addHeaderAtt()
    
    
    
    /**
     * Appends a caller-built node without changing the column name; a null node raises a wrapped
     * DiscoveryException.
     */
    public void addValueAtt(LocaleBuiltin i2Locale, HTMLAttribute att) throws Exception
    {
        try {
            if(att == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
            
            if (_ndList == null) _ndList = new ArrayList();
            _ndList.add(att);
        } catch (Exception ex) {
            throw new DiscoveryException(ex);
        }
    }
    
     
    
    /**
     * Picks the normalized currency in this order: a non-empty CURRENT_CURRENCY form value, then
     * the model's stored value, then the personalized currency code when the stored value is empty
     * or the personalization changed. The chosen code is written back to the model whenever it
     * comes from the form or from personalization.
     */
    private String getNormalizedCurrency(SessionBuiltin i2Session,
                                        RequestBuiltin i2Request, 
                                        LocaleBuiltin i2Locale)
    throws DiscoveryException
    {
        String fetchedcurr = i2Request.Form().getString("CURRENT_CURRENCY", null);
        ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");

        String curr = null;
        if(fetchedcurr != null && fetchedcurr.length() > 0) {
            mm.setNormalizedCurrency(fetchedcurr);
            curr = fetchedcurr;
        }
        else {
            curr = mm.getNormalizedCurrency();
            Personalize pers = mm.getPersonalize();
            // A missing personalization throws even when the model already holds a currency.
            if(pers == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_TARGET_CURRENCY"));
            
            if(curr == null || curr.length() == 0 || pers.isChanged() ) {
                curr = pers.getCurrencyCode();	
                if(curr == null || curr.length() == 0) 
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_PREFERRED_CURRENCY"));
                if(pers.isCurrencyCodeValid() == false)
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PREFERRED_CURRENCY"));
		      
                mm.setNormalizedCurrency(curr);
            }
        }
        return curr;
    }//getNormalizedCurrency()

    
    
    /**
     * Returns the same list the builders append to, in insertion order, with the header before its
     * rows.
     */
    public ArrayList getHTMLNodes() 
    {
        return _ndList;
    }
    
    
    
    public String getColName() 
    {
        return _colName;
    }
    
    
    
    public void setColName(String name) 
    {
        _colName = name;
    }
    
    
    public void setFromTabScreen(boolean fromTabScreen) {
        _fromTabScreen = fromTabScreen;
    }

    
    public boolean getFromTabScreen() {
        return _fromTabScreen;
    }
    
    public void setOnChange(String onChange) {
     
        _onChange = onChange;
    }
    
    public String getOnChange() {
     
        return _onChange;
    }
    

    public String getOnFocus() {

        return _onFocus;
    }
    
    
    public int getQtySize() {
        return _qtySize;
    }
    
    
    public int getQtyMaxLength() {
     
        return _qtyMaxLength;
    }
    
    
    public String getJavaScriptFunction() {
     
        return _jsFunction;
    }
    
    
    public String getColumnType() {
     
        return _colType;
    }
    
    
    /**
     * Set by the normalized builders and never cleared.
     */
    private boolean _normalized = false;
    private boolean _fromTabScreen = false;
    private final static String INFO = "info";
    private final static String SELECT = "select";
    private final static String QUANTITY = "quantity";
    private final static String CHECKIT_JS = "checkIt(this)";
    
    
	private static final String QUANTITY_IDENTIFIER = "QUANTITY";
    private String _colName = null;
    private String _colType = null;
    private ArrayList _ndList = null;
    private String _jsFunction = null;
    
    private String _onFocus = null;
    /**
     * Quantity input defaults used until createQtyColumn overrides them.
     */
    private int _qtySize = 10;
    private int _qtyMaxLength = 50;
    private String _onChange = null;
}
