/*
 * Converts between catalog result rows and Item objects in both directions, and validates required
 * columns in HTML result rows. It looks up a Translations object for the configured application
 * name and id through ModelManager, loading it over the connection when none is cached. From it,
 * it derives tables of required flags, primary-key flags and translated XML tag names, each keyed
 * by column index. Outbound, translateXDItemSet and both translateXMLResults overloads turn
 * XDItems or HTML result rows into Items with part, site and price-type object ids, sometimes a
 * computed default price, and a per-currency order total on the row path. Inbound, translateItems
 * writes Item fields into new XDItemSet rows and adds custom columns, while translateItem fills a
 * helper form. Validation and the outbound methods first store the current HTMLResults or XDForm
 * in fields that the table builder reads, so they must be set before any table is built.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ProcessXMLResult class is used to translate items into HTML and vice versa
 **/
public class ProcessXMLResults implements DiscoveryXMLElements
{
	  /**
	   * Supplies the translations, connection, current screen id, class labels and catalog request
	   * used throughout; it also receives the collected part object id lists at the end of
	   * translateItems.
	   */
	  private ModelManager   _mm = null; 
	  /**
	   * Together with _appId, this is the key under which translations are fetched from the
	   * ModelManager cache or loaded into it by every method that needs them.
	   */
	  private String         _appName = null;
	  private String         _appId = null;   
	  /** HTMLResults that is wrapper around XDItemSet */
	  private HTMLResults    _htmlResults = null;   
	  /** XDForm from which to translate items. For item xml to HTML this will be null */
	  private XDForm         _xdForm = null;
	  /** Used to store which of the mapping xdmProperties are primary keys */
	  private Hashtable      _htPK = null;
	  
	  /** Used to store the order total for the order */
	  private Hashtable      _orderTotal  = new Hashtable();
	  
	  // For Suppplier Item ID
	  private ArrayList		 _aMfrPartObjId = null;
	  /**
	   * These lists and _aMfrPartObjId are created on first use in translateItem and only appended
	   * to there, one entry per item carrying a non-empty id; translateItems passes all four to
	   * the ModelManager, null when no item had that id.
	   */
	  private ArrayList		 _aSupPartObjId = null;
	  private ArrayList		 _aBuyerPartObjId = null;
	  private ArrayList		 _aBuyerPartSiteObjId = null;
	  
	  /**
	   * Package-private flag passed unchanged to SpecialPrice.getDefaultPriceForSupItem whenever a
	   * default price is computed for an item without a price type id.
	   */
	  boolean 				isListDetails = false;
	  
	  /**
	   * Constructor for this class
	   **/
	  public ProcessXMLResults(ModelManager mm,
			                   String  appName, String appId)
	  {
		  // Only stores the collaborators; translations, tables and form state are resolved later
		  // by each entry point.
		  _mm = mm;
		  _appName = appName;
		  _appId = appId;
	  } 
	  
	  /**
	   * Returns the live table rather than a copy: keys are currency codes and values Float
	   * totals. It is cleared and rebuilt by each translateItemNode call, so it reflects the last
	   * translateXMLResults call.
	   */
	  public Hashtable getOrderTotal(){
		  return _orderTotal;
	  }
	  	  
	  /**
	   * Validate the data
	   * Set errors into the httpresults
	   * @param htmlResults instace of HTMLResults
	   * @return true if all data is valid else false
	   **/
	  public boolean validate(HTMLResults htmlResults, 
			                PageBuiltin i2Page,
                            LocaleBuiltin i2Locale)
			                throws DiscoveryException, XDException
	  {		          
	      // Rejects null before _htmlResults is replaced, so the field keeps its previous value
	      // when this error is thrown.
	      if (htmlResults == null)
	      {
	          throw new DiscoveryException("ProcessXMLResults:validate " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
	      }
	      
	      ArrayList invalidRows = new ArrayList();
	      boolean  rowValidateStatus = true;
	      
	      // Must be stored before getIsRequiredHT runs, because getHashtable reads column names
	      // and form properties from _htmlResults whenever that field is non-null.
	      _htmlResults = htmlResults;
	      
	      // Get the hashtable of required fields
	      Hashtable ht = getIsRequiredHT();
	      // Missing translations yield null and a table without any required flag is empty; in
	      // both cases no column can fail, so every row passes without any cell being touched.
	      if (ht == null)
	      { 
	          return true; 
	      }
	      
	      if (ht.size() == 0)
	      { 
	          return true;
	      }
	      
	      boolean validateStatus = true;      
	      
	      // Go through all rows which are not null
	      // And validate each row. 
	      for (int i=0; i<_htmlResults.getItemsCount(); i++)
	      {
	          // Rows whose identifier is null are skipped entirely: they neither fail nor receive
	          // status text.
	          String row = _htmlResults.getRowAtIndex(i);
	          if (row != null)
	          {
	              // A failing row is remembered by its trimmed identifier for the
	              // INVALID_ROW_LISTS page attribute set below.
	              rowValidateStatus = validate(row, ht, i2Locale, i);
	              if (rowValidateStatus == false){
	            	  invalidRows.add(row.trim());
	              }	                    
	  	        validateStatus = validateStatus & validate(row, ht, i2Locale, i);
	          }
	      }	     
	      // Only screens with ids 3 and 4 publish the invalid row list on the page; on other
	      // screens the caller sees only the return value and the cell markings.
	      if(_mm.getCurrentScreenID() == 3 || _mm.getCurrentScreenID() == 4){
	    	  i2Page.set("INVALID_ROW_LISTS", invalidRows);
	      }
	      // False if any non-null row failed; rows after a failure are still validated, so every
	      // failing cell in the set gets marked in one pass.
	      return validateStatus;
	  }
	  
	  /**
	   * Validate the data for a given row.
	   * Set errors into the httpresults
	   * @param row             row identifier
	   * @param ht              Hashtable contain which rows are required or not
	   * @param i2Locale        I2Locale instance or error message text
	   * @return true if data in row is valid else false
	   **/
	  private boolean validate(String           row, 
			                   Hashtable        ht, 
			                   LocaleBuiltin    i2Locale, 
			                   int rn)
		                       throws DiscoveryException, XDException
      {
		   CommonFunc.debug("=========== validate : row ========== ");
	      boolean validateStatus = true;
	      String  key;
	      String  name;
	      String  value;
	      boolean bValue;
	      
	      ArrayList filterIndex = _htmlResults.getFilterIndex();
	      filterIndex.size();
	      // Columns are visited by index 0 to noOfProps minus 1, the same index space that
	      // getHashtable used as keys, so a column's flag is found under new Integer(i).
	      int noOfProps = _htmlResults.getNoOfProps();
	      
	      // Go through each column 
	      for (int i=0; i<noOfProps; i++)
	      {
	          // Columns absent from the table have no required flag and are never checked,
	          // whatever their value.
	          Boolean bValue1 = (Boolean) ht.get(new Integer(i));
	          if (bValue1 != null)
	          {
	        	  bValue = bValue1.booleanValue();
		          if(bValue) { // Only when Required
		        	  // With ENABLE_WITHOUT_PRICE_VALUE_SUBMIT set, a required column is relaxed
		        	  // for rows that have neither a price nor a currency, so such rows can pass
		        	  // with empty required cells.
		        	  if(DiscoveryConstants.ENABLE_WITHOUT_PRICE_VALUE_SUBMIT){
			        	  if(!hasPriceValue(row)){ // Don't need to Fill in Required data
			        		  bValue = false;
			        	  }
		        	  }
		          }  
		          if (bValue)
		          {
		              // The column name is read from the header node (row null), then used to find
		              // this row's cell by name; if that gives no value the cell is found by
		              // column index instead, and that later key is the one marked on error.
		              key = _htmlResults.getAttNodeAtIndexForSubmit(null,i);
		              name = _htmlResults.getElementValue(key, "Name");
		              key = _htmlResults.getAttNodeForName(row, name);
		              value = _htmlResults.getValue(key);   
		              if(value==null){
		            	  key = _htmlResults.getAttNodeAtIndexForSubmit(row, i);
		            	  value = _htmlResults.getValue(key);
		              }
		              // A cell that already holds the localized value-required text was marked by
		              // an earlier validation and still counts as missing, even though its text is
		              // not empty.
		              if (value != null && value.equals(i2Locale.Text().getString("COMMON_ERR_TXT_VALUE_REQUIRED")))
		              {
		                  CommonFunc.debug("value is NOT NULL .... validateStatus is false");
		                  validateStatus = false;
		              }	                        
		              // Null or whitespace-only values fail; the cell's value is replaced with the
		              // value-required text and its DataType set to ERROR, which the check above
		              // recognizes on the next validation.
		              if (value == null || value.trim().length() == 0)
		              {          
		                  CommonFunc.debug("value is NULL .... validateStatus is false");
		                  
		                  // Add error
		                  _htmlResults.setElementValue(key, "Value", i2Locale.Text().getString("COMMON_ERR_TXT_VALUE_REQUIRED"));
		                  _htmlResults.setElementValue(key, "DataType", "ERROR");
		                  
		                  validateStatus = false;
		              }
	        	  }
	          }
	      }  
	      // Set the Status icon column
	      HTMLData att = null;
	      // Status text goes to the custom column named status, whose node list is read at the row
	      // number plus one, so row 0 uses node 1. A missing column, a null list, a row past the
	      // list's end or a null node leaves status untouched.
	      CustomHTMLColumn col = _htmlResults.getCustomColumn("status");
	      rn++;
	      ArrayList nodes = null;
	      if(col!=null)  {            
            nodes = col.getHTMLNodes();             
	      }
	      if(nodes!=null) {
	    	  if(rn < nodes.size()) {
	    		  att = (HTMLData) nodes.get(rn); 
	    		  if(att != null) {
        		  	// Valid rows get TXT_VALID and failing rows TXT_PROPERTY_MISSING, with an
        		  	// empty default; both receive the display hint INVALID.
        		  	if (validateStatus) {
        		  		att.setValue(i2Locale.Text().getString("TXT_VALID",""));
        		  	}else{
        		  		att.setValue(i2Locale.Text().getString("TXT_PROPERTY_MISSING",""));
        		  	}
        		  	att.setDisplayHint("INVALID");
        		  }
	    	  }  // inner if
	      } // outter if

	      return validateStatus;
      }
	  
	  /** Check if row has price value */
	 private boolean hasPriceValue(String row)
	          throws DiscoveryException, XDException{    
	     // Returns true when the row carries either a non-empty price string or a non-empty
	     // currency code; a row with a currency but no price still counts as priced.
	     boolean hasPrice = true;
	     HTMLResults htmlRes = null;
	     // Screen 4 reads the row from the results being validated; every other screen reads it
	     // from the selected results stored for the current screen and throws when there are none.
	     if(_mm.getCurrentScreenID() == 4){
	    	 htmlRes = _htmlResults;
	     }else{
	     // Get Selected Items	
		     SelectedHTMLResults selRes = _mm.getSelectedHTMLResults(_mm.getCurrentScreenID());
		     if(selRes == null){
		    	 throw new DiscoveryException("No selections made for submitting");
		     }
		     htmlRes = selRes.getHTMLResults();	 
	     }
	     // The row identifier is normalized through Integer, so a row of 007 is looked up as 7; a
	     // non-numeric or padded identifier throws NumberFormatException.
	     XDItem xdItem = htmlRes.getXDItemAtRow(new Integer(row).toString());
		 String priceStr = null;

		 HrefCollection hCol = _mm.getHrefCollection();
		 // The price is read from the PRICE form property, or from INT_ITEMS_PRICE when the form
		 // has no PRICE; with neither, only the currency decides the result.
		 XDFormProperty fProp = hCol.getXDFormProperty(xdItem.getXDForm(),
			                                             "PRICE");
		 if(fProp==null){
			 fProp = hCol.getXDFormProperty(xdItem.getXDForm(),
                                                   "INT_ITEMS_PRICE");
		 }
		 if(fProp != null) {
			 priceStr = xdItem.getStringValue(fProp);
		 }
		 String currCode = null;
		 currCode = HrefUtility.getResultStringValue(xdItem, "CURRENCY",_mm);
		 hasPrice = ((priceStr != null) && (priceStr.length() > 0)) || ((currCode != null) && (currCode.length() > 0));
		 return hasPrice;
	 }
      
      /**
       * Build a hashtable with a key as column index positions
       * and value as true to indicate that the  row is required
       * @return a hashtable
       **/
	  private Hashtable getIsRequiredHT()
              throws DiscoveryException
      {      
          // Flag 0 yields Boolean values per column; the result is null when translations cannot
          // be loaded.
          return getHashtable(0);
      }
      
      /**
       * Build a hashtable with a key as column index positions
       * and value as array list of primary key flags
       * @return a hashtable
       **/
	  private Hashtable getIsPKHT()
              throws DiscoveryException
      {       
          // Values are the lists returned by Translations.isPK; addToItem reads each one in step
          // with the translated names of the same column.
          return getHashtable(1);
      }
      
      
      /**
       * Build a hashtable with a key as column index positions
       * and value as array list of xdm properties
       * @return a hashtable
       **/
	  private Hashtable getTranslationHT()
              throws DiscoveryException
      {
          // Values are lists of XML tag names for each column, since one column can map to several
          // tags.
          return getHashtable(2);	    
      }
          
      
      /**
       * Build a hashtable with a key as column index positions
       * and value as 
       * valueType = 0 ... Boolean - required
       * valueType = 1 ... ArrayList - pk
       * valueType = 2 ... ArrayList - translation
       * @return a hashtable
       **/
    private Hashtable getHashtable(int flag) 
              throws DiscoveryException
      {
          try
          { 
              // Uses cached translations first and loads them over the connection only when the
              // cache has none; a null after loading returns null, which callers treat as no
              // table.
              Translations trans = _mm.getTranslations(_appName, _appId);
              if (trans == null)
              {
                  trans = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
              }
              
              if (trans == null)
              {
                  return null;
              }
              
              XDFormProperty[] prop = null;
              
              Hashtable ht = new Hashtable();  
              String key;
          int i;
          int noOfCols;
          Node header = null;
          // The column source depends on which field is set: with _htmlResults the columns are its
          // properties in display order; otherwise they are the expanded properties of _xdForm, so
          // _xdForm must be set whenever _htmlResults is null.
          if (_htmlResults != null)
              {
              noOfCols = _htmlResults.getNoOfProps();
          prop = _htmlResults.getAllXDFormProperty(true);
              }
              else
              {
              prop = _xdForm.getExpandedXDFormProperties(true);
              noOfCols = prop.length;
              }
              for (i=0; i<noOfCols; i++)
              {      
              Boolean bVal = null;
          ArrayList aVal = null;
          String colName = null;
          XDFormProperty formProp = null;
          if (_htmlResults != null)
                  {       
                      // With results, the header name of column i gives its position in the form
                      // properties; a name without a position leaves formProp null, a position
                      // past the array skips the column, and a null name skips it too.
                      key = _htmlResults.getAttNodeAtIndexForSubmit(null, i);
                      colName = _htmlResults.getElementValue(key, "Name");
                      if (colName == null)
                      {
                          continue;
                      }
                      
                      int xdFormIndex = _htmlResults.getXDFormIndex(colName);
                      if (xdFormIndex != -1)
                      {
                      if (xdFormIndex >= prop.length)
                          {
                          continue;
                          }
                      formProp = prop[xdFormIndex];
                      }
                  }		              
                  else
                  {
                  // Without results, columns and form properties coincide one to one, and the
                  // property label stands in for the column name.
                  formProp = prop[i];
                  colName = formProp.getLabel();
                  }
                  
                  // Each flag uses the same three-step lookup, the form property, then its label,
                  // then the column name, stopping at the first non-null answer. For example, a
                  // column whose property is unknown to the translations but whose label matches
                  // gets the label's answer. Only non-null answers are stored.
                  if (flag == 0)
                  {       
                  if (formProp != null)
                      {
                      bVal = trans.isRequired(formProp);
                      if (bVal == null)
                          {
                          bVal = trans.isRequired(formProp.getLabel());
                          }
                      }
                      if (bVal == null)
                      {
                          bVal = trans.isRequired(colName);
                      }  
                      if (bVal != null)
                      {                        
                      ht.put(new Integer(i), bVal);
                      }
                  }
                  else if (flag == 1)
                  {        		                  
                      if (formProp != null)
                      {
                      aVal = trans.isPK(formProp);
                      if (aVal == null)
                          {
                          aVal = trans.isPK(formProp.getLabel());
                          }
                      }
                      if (aVal == null)
                      {
                          aVal = trans.isPK(colName);
                      }  
                      if (aVal != null)
                      {
                      ht.put(new Integer(i), aVal);
                      }
                  }
                  else if (flag == 2)
                  {
                  if (formProp != null)
                      {
                      aVal = trans.translateXDFormProperty(formProp);
                      if (aVal == null)
                          {
                          aVal = trans.translateColumnName(formProp.getLabel());
                          } 	
                      }
                      if (aVal == null)
                      {
                          aVal = trans.translateColumnName(colName);
                      }
                      if (aVal != null)
                      {
                      ht.put(new Integer(i), aVal);
                      }
                  }
              }
              // Keys are Integer column indexes, so every lookup into this table must also use
              // Integer keys.
              return ht;
          }
          catch (XDException ex)
          {
              // Both failure kinds are printed and rewrapped, so callers only ever see
              // DiscoveryException from here.
              ex.printStackTrace();
              throw new DiscoveryException(ex);
          }
          catch (Exception ex)
          {
              ex.printStackTrace();
              throw new DiscoveryException(ex);
          }
      }
   
    

      /**
       * Translate XDItemTo XML Item node
       * @param i2Locale        Instance of I2Locale
       * @param xditemset       Instance of XDItemSet
       * @return ArrayList of Item
       **/
      public ArrayList translateXDItemSet(LocaleBuiltin      i2Locale,
    		                              XDItemSet          xditemset,
    		                              Document document)
              throws DiscoveryException
      {
          try
          {
              // Set HTMLResult to null
              _htmlResults = null;
              
              // With _htmlResults cleared just above and _xdForm set here, getHashtable switches
              // to the form's expanded properties, so both tables below are indexed by that form's
              // property positions.
              _xdForm = xditemset.getXDForm();
              
              // Get hashtable of primary keys
              _htPK = getIsPKHT();
              
              // Get hashtable that drives translation
              Hashtable ht = getTranslationHT();
              // No translation table, or an empty one, returns null rather than an empty list, and
              // no item is translated.
              if (ht == null)
              { 
                  return null;
              }
              
              if (ht.size() == 0)
              {  
              return null;
              }  
              
              Item item = null;
                  
              ArrayList itemset = new ArrayList();
              
              XDItem xditem = null;
              
              // Go through each item one by one
              for (int i=0; i<xditemset.getNumberOfRows(); i++)
          {
                  // Each translated item also gets an ObjectID tag holding the source XDItem's
                  // object id, passed with true as its primary-key flag.
                  xditem = xditemset.getXDItem(i);
                      
                  // Translate xditem
                  item = translateXDItem(i2Locale, xditem, ht, document);
                  if (item != null)
                  {
                      // Add ObjectId
                      String objId = null;
                      objId = xditem.getObjectID();
                      item.addTagValue("ObjectID", objId, null, null, true, null, null);
                      
                      itemset.add(item);
                  }
              }
              return itemset;
          }  
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      
      /**
       * Translate one XDItem object to MP Item object.
       * 
       * @param i2Locale        Instance of I2Locale
       * @param xditem          XDEL XDItem
       * @param ht              Hashtable that is used in translation
       * @return Item instance      
       **/ 
      private Item translateXDItem(LocaleBuiltin  i2Locale, 
    		                       XDItem         xditem, 
    		                       Hashtable      ht,
    		                       Document document) throws DiscoveryException
      {
          try
          {      
              // Builds one Item in three stages: translated columns become tags, class pointer
              // object ids are attached, and a default price is looked up when the item has a
              // manufacturer part but no base price pointer.
              Item item = new Item(_mm,document);
              XDForm form = xditem.getXDForm();
              
              // Column i of this item's expanded properties is matched with key i in ht and _htPK,
              // which were built from _xdForm, so the item is read with the same property layout.
              XDFormProperty[] props = form.getExpandedXDFormProperties(true);
              int noOfCols = props.length;
              for (int i=0; i<noOfCols; i++)
              {      
                  XDFormProperty formProp = props[i];        
                  ArrayList translatedNames = (ArrayList) ht.get(new Integer(i));	                  
                  if (translatedNames == null)
                  {
                      continue;
                  }
                  if (translatedNames.size() == 0)
                  {
                      continue;
                  }       
                  // The PK list for the same index has to exist and be at least as long as the
                  // translated names, because addToItem reads both lists by the same position.
                  ArrayList isPKList = (ArrayList) _htPK.get(new Integer(i));
                  
                  formProp.getLabel();
                  String value = xditem.getStringValue(formProp);
                              
                  String uom = null;
                  // The unit of measure is passed only when the display UOM exists and has a
                  // non-empty name; otherwise uom stays null.
                  XDUOM uomSymbol = formProp.getDisplayXDUOM();
                  if (uomSymbol != null)
                  {
                      if (!uomSymbol.getName().equals(""))
                      {
                          uom = uomSymbol.getName();
                      }
                  }
                  
                  String dataType = formProp.getDisplayType().toString();
                  
                  String explorePropertyDBLabel = null;  
                  String ptrPropertyDBLabel = null;
                  
                  // Add the explore and pointer property DB labels
                  CatalogRequest creq =    (CatalogRequest)_mm.getCatalogRequest();
                  // DB labels are filled only with a catalog request, translations that ignore
                  // translation, and a pass-DB-label setting of exactly YES. The explore label is
                  // the property's DB name; the pointer label comes from the terminal relation
                  // node for cross-class properties, else from the pointer property when the
                  // property is a pointer.
                  if (creq != null){
                	  Translations trans = _mm.getTranslations(_appName, _appId);
                	  boolean isIgnoreTranslation = trans.isIgnoreTranslation();                        
                      String populateDBLabel  = creq.getPassDBLabel();
                	  if(isIgnoreTranslation && 
                	     (populateDBLabel!=null) && 
                	     populateDBLabel.equals("YES")){
                		  explorePropertyDBLabel = formProp.getDBName();
                		  if(formProp.isCrossClass()){
                			  ptrPropertyDBLabel = formProp.getXDRelationPath().getTerminalXDRelationNode().getXDProperty().getDBName();
                		  }	                            		  
                		  if((ptrPropertyDBLabel==null ||
                				  ptrPropertyDBLabel.equals("")) &&
                				  formProp.isPointer()){
                			  XDProperty prop = formProp.getPointerXDProperty();
                			  ptrPropertyDBLabel = prop.getDBName();                            		  
                		  }
                	  }
                  }
                  
                  addToItem(translatedNames, isPKList, 
                           value, uom, dataType, explorePropertyDBLabel, 
                           ptrPropertyDBLabel, item);                                          
              }
              
      		  String mfrPartObjId = null;
    		  String supPartObjId = null;
    		  String buyerPartObjId = null;
    		  String buyerPartSiteObjId = null;
    		  String priceTypeObjId = null;
      		
        	  // Class labels are looked up by fixed keys; a missing label leaves the matching
        	  // object id null, so its setter below is not called.
        	  String mfrPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI_TO_MO");
        	  String supPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI_TO_SO");
        	  String buyerPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_ITEM_TO_CO");
        	  String buyerPartSiteClass = _mm.getDiscoveryClasses().getClassLabel("TBL_ORGANIZATION_ADDRESS");
        	  String basePriceClass = _mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE");    
        		
        	  if (mfrPartClass != null){
        		  mfrPartObjId = CommonFunc.getClassPointerObjId(mfrPartClass, xditem, _mm);
        	  }
        	  
        	  if (supPartClass != null){
        		  supPartObjId = CommonFunc.getClassPointerObjId(supPartClass, xditem, _mm);
        	  }
        	  
        	  if (buyerPartClass != null){
        		  buyerPartObjId = CommonFunc.getClassPointerObjId(buyerPartClass, xditem, _mm);
        	  }
        	  
        	  if (buyerPartSiteClass != null){
        		  buyerPartSiteObjId = CommonFunc.getClassPointerObjId(buyerPartSiteClass, xditem, _mm);
        	  }
        	  
        	  if (basePriceClass != null){
        		  priceTypeObjId = CommonFunc.getClassPointerObjId(basePriceClass, xditem, _mm);
        	  }
         	   				
        	if (mfrPartObjId != null) {
        		item.setMfrPartObjId(mfrPartObjId);
        		// The item category is the name of the bottom class of the manufacturer part
        		// object fetched through the connection; a null object leaves it unset.
        		XDObject obj = (XDObject) _mm.getConnection().getXDObject(mfrPartObjId);
        		if(obj != null) {
        			item._itemCategory = obj.getBottomXDClass().getName();
        		}
        	}
        	if (supPartObjId != null) item.setSupplierPartObjId(supPartObjId);
        	if (buyerPartObjId != null) item.setBuyerPartObjId(buyerPartObjId);
        	if (buyerPartSiteObjId != null) item.setBuyerPartSiteObjId(buyerPartSiteObjId);
        	
        	// If Price Type Object Id is not present, 
        	// try getting First Base Price in Supp Org
        	if(priceTypeObjId==null && mfrPartObjId!=null){
	       	   	ComputedPrice cp = null;
	           	XDItem basePriceXDItem = null;
	           	
	           	// Quantity defaults to 0.0; a missing or unparseable quantity is printed and
	           	// pricing continues with 0.0, so 2.5 gives 2.5 and abc gives 0.0.
	           	double qty = 0.0;
	           	try{
	           		if(item._itemQuantity!=null && item._itemQuantity.length()>0){
	           			qty = new Double(item._itemQuantity).doubleValue();
	           		}
	           	}catch(Exception e){
	           		e.printStackTrace();
	           	}
	           	// Pricing runs only when SpecialPrice reports it is available; any exception is
	           	// printed and leaves cp or basePriceXDItem null, so the item keeps its existing
	           	// price.
	           	try{
		           	SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
                	if(SpecialPrice.isAvailable(_mm)){
                		cp = new ComputedPrice(DiscoveryConstants.DEFAULT_PRICING_TYPE, mfrPartObjId,supPartObjId, qty);
	                	if(sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails)){
	                		basePriceXDItem = cp.getbasePriceXDItem();
	                	}
                	}
	           	}catch(Exception e){
	           		e.printStackTrace();
	           	}
	     		// The base price item's object id becomes the price type id. Price and currency
	     		// are replaced only when the item already had a price, and the currency only when
	     		// the base price item has a non-empty one.
	     		if(cp != null && basePriceXDItem!=null){
            		priceTypeObjId = basePriceXDItem.getObjectID();
                	if (item._price != null)
                	{
                		
                		String priceStr = ""+cp.getComputedPrice();
                		if(priceStr!=null && !priceStr.equals(""))
                		{
	                		item._price = priceStr;
	                		String currStr = HrefUtility.getResultStringValue(basePriceXDItem, "CURRENCY",_mm);
	                		if (currStr != null && !currStr.equals(""))
	                			item._currency = currStr;
                		}
                	}
        		 }
        	}
        	
        	// The price type id comes either from the class pointer or from the computed base
        	// price; with neither, no id is set.
        	if (priceTypeObjId != null) 
        		item.setPriceTypeObjId(priceTypeObjId);
                                  
          return item;
          }
          catch (XDException ex)
      {
              throw new DiscoveryException(ex);
          }	        
      }
      
      
      /**
       * Translate HTMLResults to  MP Item object
       * 
       * @param document       Instance of Document      
       * @param htmlResults    Instance of HTMLResults that wraps XDItemset
       * @param i2Request      I2Request instance
       * @param i2Locale       I2Locale instance
       * @return ArrayList of Item elements
       **/
      public ArrayList translateXMLResults(Document      document, 
    		                               HTMLResults   htmlResults,
    		                               RequestBuiltin      i2Request,
    		                               LocaleBuiltin      i2Locale)
              throws DiscoveryException
      {   
          try
          {
              // Set HTMLResults data member
              _htmlResults = htmlResults;
              
              // Calculate the primary keys hashtable
              _htPK = getIsPKHT();
              
              // Calculate the translations hashtable
              Hashtable ht = getTranslationHT();
              // Null or empty translation tables return null rather than an empty list.
              if (ht == null)
              { 
                  return null;
              }
              if (ht.size() == 0)
              { 
                  return null;
              }
              
              ArrayList itemset = new ArrayList();
                
              // Determine which Screen we are on
              int screenId  = i2Request.Form().getInt("CURRENT_SCREEN",-1);
              
              // The sub screen, when present, replaces the current screen
              int subScreenId = i2Request.Form().getInt("SUB_CURRENT_SCREEN",-1);
              if(subScreenId!=-1){
               	screenId = subScreenId;
              }
              
              // translateItemNode returns one Item per result index, including indexes whose row
              // is null, so items.get(i) lines up with getRowAtIndex(i) in the loop below.
              ArrayList items = this.translateItemNode(document, ht);
              
              Item item = null;
              
        		// Class labels used to look up the object ids of each row
      		  	String mfrPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI_TO_MO");
      	    	String supPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI_TO_SO");
      	    	String buyerPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_ITEM_TO_CO");
      	    	String buyerPartSiteClass = _mm.getDiscoveryClasses().getClassLabel("TBL_ORGANIZATION_ADDRESS");
      	    	String basePriceClass = _mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE");
      	    	
      	    	String[] classNames = {mfrPartClass, supPartClass, buyerPartClass, buyerPartSiteClass, basePriceClass};
      	    	
      		  String mfrPartObjId = null;
      		  String supPartObjId = null;
      		  String buyerPartObjId = null;
      		  String buyerPartSiteObjId = null;
      		  String priceTypeObjId = null;
      		  String[] objectIds = null;
      		  XDItem xdItem = null;
              for (int i=0; i<_htmlResults.getItemsCount(); i++)
          {
                  if (_htmlResults.getRowAtIndex(i) != null)
                  {
                	  item = (Item) items.get(i);
                      
                      if (item != null)
                      {       
                    	  // The ids are reset for each row so a value found for the previous row
                    	  // cannot carry over into this one.
                    	  mfrPartObjId = null;
                    	  supPartObjId = null;
                    	  buyerPartObjId = null;
                    	  buyerPartSiteObjId = null;
                    	  priceTypeObjId = null;
                    	  String row = _htmlResults.getRowAtIndex(i);
                    	  xdItem = _htmlResults.getXDItemAtRow(row);
                    	  
                    	  // Ids are first read from the row's class objects by class label; blank
                    	  // manufacturer, supplier and buyer part ids then fall back to the item's
                    	  // pointer properties below.
                    	  mfrPartObjId = _htmlResults.getClassObjectId(row, mfrPartClass);
                    	  supPartObjId = _htmlResults.getClassObjectId(row, supPartClass);
                    	  buyerPartObjId = _htmlResults.getClassObjectId(row, buyerPartClass);
                    	  buyerPartSiteObjId = _htmlResults.getClassObjectId(row, buyerPartSiteClass);
                    	  priceTypeObjId = _htmlResults.getClassObjectId(row, basePriceClass);
                    	  
                    	  // Fall back to the pointer property values of the form
                    	  try{
                    		  // Each fallback applies only when the id is null or empty and the
                    		  // form has a property with that DB name. Any exception, such as a
                    		  // missing XDItem, is printed and skips the remaining fallbacks; site
                    		  // and price type ids have no fallback.
                    		  if((mfrPartObjId==null || mfrPartObjId.length()<=0) && 
                    		     xdItem.getXDForm().getXDFormPropertyByDBName("CDM_MFR_ITEM_TO_MFR_ORG_PTR")!=null){
                    			  mfrPartObjId = xdItem.getXDValue(xdItem.getXDForm().getXDFormPropertyByDBName("CDM_MFR_ITEM_TO_MFR_ORG_PTR")).getString();
                    		  }
                    		  if((supPartObjId==null || supPartObjId.length()<=0) &&
                    		     xdItem.getXDForm().getXDFormPropertyByDBName("CDM_SUPP_ITEM_TO_SUPP_ORG_PTR")!=null){
                    			  supPartObjId = xdItem.getXDValue(xdItem.getXDForm().getXDFormPropertyByDBName("CDM_SUPP_ITEM_TO_SUPP_ORG_PTR")).getString();
                    		  }
                    		  if((buyerPartObjId == null || 
                    				buyerPartObjId.length()<=0) &&
                    				xdItem.getXDForm().getXDFormPropertyByDBName("CDM_ENT_ITEM_TO_CONS_ORG_PTR")!=null){
                    			  buyerPartObjId = xdItem.getXDValue(xdItem.getXDForm().getXDFormPropertyByDBName("CDM_ENT_ITEM_TO_CONS_ORG_PTR")).getString();
                    		  }
                    	  }catch(Exception e){
                    		  e.printStackTrace();
                    	  }
                    	  
                    	  // Without a price type id, the row's pricing info, when present,
                    	  // supplies the id and overwrites the item's price, price type and
                    	  // currency.
                    	  if(priceTypeObjId==null) {
		                     	  PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(i);
		                       	  if(pInfo!=null){                          		
		                           	priceTypeObjId = pInfo.getPriceTypeObjectId();
		                           	item._price = pInfo.getPrice();
		                           	item._priceType = pInfo.getPriceType();
		                           	item._currency = pInfo.getCurrency();                          		
		                       	  }
                    	  } else {
	                     	  // With a price type id, pricing info is used only when its own id
	                     	  // matches, and then fills only the fields the item does not have
	                     	  // yet; a mismatch leaves the item's values alone.
	                     	  PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(i);
	                       	  if(pInfo!=null){
	                       		if(pInfo.getPriceTypeObjectId().equals(priceTypeObjId)){
	                       			priceTypeObjId = pInfo.getPriceTypeObjectId();
	                       			if(item._price == null) item._price = pInfo.getPrice();
	                       			if(item._priceType == null) item._priceType = pInfo.getPriceType();
	                       			if(item._currency == null) item._currency = pInfo.getCurrency();
	                       		}
	                       	  }
                    	  }                                         	                          
                          
                    	  // The item category here is the bottom class name of the row's own
                    	  // XDItem, not that of the manufacturer part object.
                    	  if (mfrPartObjId != null) {
    		        		item.setMfrPartObjId(mfrPartObjId);
    		        		if(xdItem !=null)
    		        			item._itemCategory = xdItem.getBottomXDClass().getName();
    		        	}
    		        	if (supPartObjId != null) item.setSupplierPartObjId(supPartObjId);
    		        	if (buyerPartObjId != null) item.setBuyerPartObjId(buyerPartObjId);
    		        	if (buyerPartSiteObjId != null) item.setBuyerPartSiteObjId(buyerPartSiteObjId);
    		        	
    		        	 // A default price is computed only when no route found a price type id
    		        	 // and a manufacturer part id exists; availability checks, quantity
    		        	 // parsing and failure handling match translateXDItem.
    		        	 if(priceTypeObjId == null && mfrPartObjId!=null){
     		       	   	ComputedPrice cp = null;
     		           	XDItem basePriceXDItem = null;
     		           	
     		           	double qty = 0.0;
     		           	try{
     		           		if(item._itemQuantity!=null && item._itemQuantity.length()>0){
     		           			qty = new Double(item._itemQuantity).doubleValue();
     		           		}
     		           	}catch(Exception e){
     		           		e.printStackTrace();
     		           	}
     		           	try{
     		           	
         		           	SpecialPrice sp = new SpecialPrice(_mm, i2Locale);                     		
                         	if(SpecialPrice.isAvailable(_mm)){		                         		
	
     		           		cp = new ComputedPrice(DiscoveryConstants.DEFAULT_PRICING_TYPE, mfrPartObjId, supPartObjId, qty);
     		                	if(sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails)){
     		                		basePriceXDItem = cp.getbasePriceXDItem();
     		                	}
                         	}		                         	
     		           	}catch(Exception e){
     		           		CommonFunc.debug(" ERROR got was = "+e.toString());
     		           		e.printStackTrace();
     		           	}
     		     		// Unlike translateXDItem, a computed price always replaces the item's
     		     		// price and sets its price type to DEFAULT_PRICING_TYPE, whether or not
     		     		// the item had a price; the currency changes only when the base price item
     		     		// has one.
     		     		if(cp != null && basePriceXDItem!=null){
     		     			priceTypeObjId = basePriceXDItem.getObjectID();                                  			
	                       	String priceStr = String.valueOf(cp.getComputedPrice());
	                       	if(priceStr!=null && !priceStr.equals(""))
	                       	{
	                       		// Set the Price Type
                                item._priceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;
	                       		item._price = priceStr;                                   	
	                       		
	                       		String currStr = HrefUtility.getResultStringValue(basePriceXDItem, "CURRENCY",_mm);
	                       		
	                       		if (currStr != null && !currStr.equals(""))
	                       			item._currency = currStr;
	                       	}	                             		             
     		        	 }
    		        	}  // end of ( priceTypeObjId==null 
    		        	
    		        	if (priceTypeObjId != null) item.setPriceTypeObjId(priceTypeObjId);
                    	  
                          itemset.add(item);
                      }
                  }
              }       
          // Only rows with a non-null identifier and a non-null item appear in the result, in
          // result order.
          return itemset;
          }  
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
      } // end method
      
      
      /**
       * Translate HTMLResults to  MP Item object
       * 
       * @param document       Instance of Document      
       * @param htmlResults    Instance of HTMLResults that wraps XDItemset
       * @param i2Request      I2Request instance
       * @param i2Locale       I2Locale instance
       * @return ArrayList of Item elements
       **/
      public ArrayList translateXMLResults(Document      document, 
    		                               HTMLResults   htmlResults,
    		                               RequestBuiltin      i2Request,
    		                               LocaleBuiltin      i2Locale
                                           ,boolean itemdetails)
              throws DiscoveryException
      {   
          try
          {
              // Set HTMLResults data member
              _htmlResults = htmlResults;
              
              // Calculate the primary keys hashtable
              _htPK = getIsPKHT();
              
              // Calculate the translations hashtable
              Hashtable ht = getTranslationHT();
              if (ht == null)
              { 
                  return null;
              }
              if (ht.size() == 0)
              { 
                  return null;
              }
              
              ArrayList itemset = new ArrayList();
                
              // Items again come back one per result index, so items.get(i) matches
              // getRowAtIndex(i) below.
              ArrayList items = this.translateItemNode(document, ht, itemdetails);
              
              Item item = null;
              
        		// Class labels used to look up the object ids of each row
      		  	String mfrPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI_TO_MO");
      	    	String supPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI_TO_SO");
      	    	String buyerPartClass = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_ITEM_TO_CO");
      	    	String buyerPartSiteClass = _mm.getDiscoveryClasses().getClassLabel("TBL_ORGANIZATION_ADDRESS");
      	    	String basePriceClass = _mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE");
      	    	
      	    	String[] classNames = {mfrPartClass, supPartClass, buyerPartClass, buyerPartSiteClass, basePriceClass};
      	    	
      		  String mfrPartObjId = null;
      		  String supPartObjId = null;
      		  String buyerPartObjId = null;
      		  String buyerPartSiteObjId = null;
      		  String priceTypeObjId = null;
      		  String[] objectIds = null;
              for (int i=0; i<_htmlResults.getItemsCount(); i++)
          {
                  if (_htmlResults.getRowAtIndex(i) != null)
                  {
                	  item = (Item) items.get(i);
                      
                      if (item != null)
                      {       
                    	  mfrPartObjId = null;
                    	  supPartObjId = null;
                    	  buyerPartObjId = null;
                    	  buyerPartSiteObjId = null;
                    	  priceTypeObjId = null;
                    	  objectIds = null;
                    	  XDItem xdItem = _htmlResults.getXDItemAtRow(_htmlResults.getRowAtIndex(i));
                    	  // All five ids come from one CommonFunc.getObjectID call and are read
                    	  // back by position in classNames order: manufacturer part, supplier
                    	  // part, buyer part, buyer site, base price. The returned array must have
                    	  // at least five entries.
                    	  objectIds = CommonFunc.getObjectID(xdItem, classNames);
                    	  mfrPartObjId = objectIds[0];                     	  
                    	  supPartObjId = objectIds[1];
                    	  buyerPartObjId = objectIds[2];
                    	  buyerPartSiteObjId = objectIds[3];
                    	  priceTypeObjId = objectIds[4];
                    	                      	  

                    	  // Pricing info is merged exactly as in the other overload, but no
                    	  // default price is computed here, so a row without any price type id
                    	  // keeps the price its columns gave.
                    	  if(priceTypeObjId==null) {
		                     	  PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(i);
		                       	  if(pInfo!=null){                          		
		                           	priceTypeObjId = pInfo.getPriceTypeObjectId();
		                           	item._price = pInfo.getPrice();
		                           	item._priceType = pInfo.getPriceType();
		                           	item._currency = pInfo.getCurrency();                          		
		                       	  }
                    	  } else {
	                     	  PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(i);
	                       	  if(pInfo!=null){
	                       		if(pInfo.getPriceTypeObjectId().equals(priceTypeObjId)){
	                       			priceTypeObjId = pInfo.getPriceTypeObjectId();
	                       			if(item._price == null) item._price = pInfo.getPrice();
	                       			if(item._priceType == null) item._priceType = pInfo.getPriceType();
	                       			if(item._currency == null) item._currency = pInfo.getCurrency();
	                       		}
	                       	  }
                    	  }                                         	                          
                          
                    	  if (mfrPartObjId != null) {
    		        		item.setMfrPartObjId(mfrPartObjId);
    		        		if(xdItem !=null)
    		        			item._itemCategory = xdItem.getBottomXDClass().getName();
    		        	}
    		        	if (supPartObjId != null) item.setSupplierPartObjId(supPartObjId);
    		        	if (buyerPartObjId != null) item.setBuyerPartObjId(buyerPartObjId);
    		        	if (buyerPartSiteObjId != null) item.setBuyerPartSiteObjId(buyerPartSiteObjId);
    		        	if (priceTypeObjId != null) item.setPriceTypeObjId(priceTypeObjId);
                    	  
                          itemset.add(item);
                      }
                  }
              }       
          return itemset;
          }  
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      private ArrayList translateItemNode(Document document, Hashtable ht, boolean itemDetails)
              throws DiscoveryException
      {
          try
          {
             int rows = _htmlResults.getItemsCount();
              
             // Decided once per call because it depends only on the catalog request and
             // translations, not on the row.
             boolean bPopulateDBLabel = updatePopulateDBLabel();
              
             XDFormProperty[] prop = _htmlResults.getAllXDFormProperty(true);
             int noOfCols = _htmlResults.getNoOfProps();  
             // The order total is rebuilt from scratch on every call, so it covers only the rows
             // of this translation.
             _orderTotal.clear();
             ArrayList items = new ArrayList();
             for (int j=0; j<rows; j++)
             {
              // Need to add the total
        	   double price = -1;
        	   // A value of -1 marks price and quantity as not yet seen; a row contributes to the
        	   // total only after price, quantity and currency are all known.
        	   long qty = -1;
        	   String currency = null;
        	   
        	  boolean isTotalCalculated = false;
              Item item = new Item(_mm, document);
              boolean quantityCalculated = false;          

              PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(j);
              // Currency is seeded from the row's pricing info when there is any, so a row whose
              // columns give only price and quantity still contributes to a total.
              if(item._currency == null && pInfo != null){
                  currency = pInfo.getCurrency();
                  item._currency = currency;
              }

              for (int i=0; i<noOfCols; i++)
              {      
                  ArrayList translatedNames = (ArrayList) ht.get(new Integer(i));
                  if (translatedNames == null)
                  {
                      continue;
                  }
                  if (translatedNames.size() == 0)
                  {
                      continue;
                  }       
                  ArrayList isPKList = (ArrayList) _htPK.get(new Integer(i));
                  // The header node (row null) gives the column name; the cell for row j is then
                  // found by that name.
                  String key = _htmlResults.getAttNodeAtIndexForSubmit(null, i);
                  String name = _htmlResults.getElementValue(key, "Name");
                  key = _htmlResults.getAttNodeForName(_htmlResults.getRowAtIndex(j), name);
                  
                  // The first quantity column of a row is redirected to the next numbered quantity
                  // node: key 3_quantity becomes 4_quantity. A key without a numeric prefix throws
                  // inside the try and keeps its key; after one successful redirect, later
                  // quantity columns in the row use their own keys.
                  if ("quantity".equals(name))
                  {
                  // Check if 2nd quantity column exists
                      if(!quantityCalculated) {
	                      int no = 1;
	                       try
	                       {
	                          no = Integer.parseInt(key.substring(0, key.indexOf("_"))) + 1;
	                          key = no + "_quantity";
	                          quantityCalculated = true;
	                       }
	                       catch (Exception e)
	                       {
	                          // ok
	                       }
                      }
                  }
              
                  String uom = null;

                  XDFormProperty formProp = null;
                  // A name without a form position leaves formProp null, so the column gets no UOM
                  // and no DB labels but is still added to the item.
                  int xdFormIndex = _htmlResults.getXDFormIndex(name);
                  if (xdFormIndex != -1)
                  {
                      // possible that the xdFormIndex is greater than
                      // properties returned by _htmlResults.getAllXDFormProperty(true)
                      // to avoid out of bound exceptions we skip items that are not expected
                      if (xdFormIndex >= prop.length)
                      {
                          continue;
                      }
                      formProp = prop[xdFormIndex];
                      XDUOM uomSymbol = formProp.getDisplayXDUOM();
                      if (uomSymbol != null)
                      {
                          if (!uomSymbol.getName().equals(""))
                          {
                              uom = uomSymbol.getName();
                          }
                      }
                  }
                  
                  
                 // Add the explore and pointer property DB labels
                 String[] explorePropertyDBLabel = { null };
                 // One-element arrays let updateExplorePropLabels return both labels; each column
                 // starts again from null.
                 String[] ptrPropertyDBLabel = { null };
                 
                 updateExplorePropLabels(bPopulateDBLabel, formProp, 
                		                 explorePropertyDBLabel, ptrPropertyDBLabel);
            	  
                  String value = null;
                  try
                  {
                      value = _htmlResults.getValue(key);
                  }
                  catch (DiscoveryException e)
                  {
                      // A lookup failure is rethrown as a new DiscoveryException with a class
                      // prefix on its message.
                      throw new DiscoveryException("ProcessXMLResults::" + e.getMessage());
                  }
                  
                  String dataType;
                  
                  // Once the row's total is added, later columns stop feeding price, quantity or
                  // currency. A column is tested for UnitPrice first, then quantity names, then
                  // currency, so it feeds at most one. Quantity is truncated to a whole number:
                  // 2.9 counts as 2.
                  if (value != null && !isTotalCalculated){
                	  try{
                		  if(translatedNames.contains("UnitPrice")){            			
                			  price = Double.parseDouble(value);
                		  }else if( translatedNames.contains("ItemQuantity") || translatedNames.contains("quantity")){
                			  qty = (long)Double.parseDouble(value);
                		  }else if(translatedNames.contains("currency")){
                			  item._currency = value;
                			  currency = value;
                		  }
                	  }catch(NumberFormatException nfe){
                	  // Do Nothing                				
                	  }
                	  // Example: price 4.5, quantity 3 and currency USD add 13.5 to the USD total.
                	  // Text that does not parse as a number is ignored and leaves the -1 marker
                	  // in place.
                	  if (currency!=null && price!=-1 && qty!=-1){
                		  isTotalCalculated = true;
                		  updateOrderTotal(currency, price, qty);
                	  }
                	  
                  }                                        
                  
                  // The DataType is read from the same key as the value, so a redirected quantity
                  // key supplies both.
                  dataType = _htmlResults.getElementValue(key, "DataType");                                        
                  addToItem(translatedNames, isPKList, 
                            value, uom, dataType, explorePropertyDBLabel[0], 
                            ptrPropertyDBLabel[0], item);                                          
              }
              items.add(item);
             }
              return items;
          }
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      /**
       * Row-by-row translation with the same steps as the overload taking itemDetails, used by the
       * four-argument translateXMLResults.
       */
      private ArrayList translateItemNode(Document document, Hashtable ht)
	    	  throws DiscoveryException
	    	  {
	    		  try
	    		  {
	    			  int rows = _htmlResults.getItemsCount();

	    			  boolean bPopulateDBLabel = updatePopulateDBLabel();

	    			  XDFormProperty[] prop = _htmlResults.getAllXDFormProperty(true);
	    			  int noOfCols = _htmlResults.getNoOfProps();  
	    			  // Clearing here means the last translateItemNode call, from either overload,
	    			  // decides what getOrderTotal returns.
	    			  _orderTotal.clear();
	    			  ArrayList items = new ArrayList();
	    			  for (int j=0; j<rows; j++)
	    			  {
	    				  // Need to add the total
	    				  double price = -1;
	    				  long qty = -1;
	    				  String currency = null;

	    				  boolean isTotalCalculated = false;
	    				  Item item = new Item(_mm, document);
	    				  boolean quantityCalculated = false;                 

	    				  PricingInfo pInfo = _htmlResults.getItemPriceInfoAtIndex(j);                                      
	    				  if(item._currency == null && pInfo != null){
	    					  currency = pInfo.getCurrency();
	    					  item._currency = currency;
	    				  }
	    				  
	    				  for (int i=0; i<noOfCols; i++)
	    				  {      
	    					  ArrayList translatedNames = (ArrayList) ht.get(new Integer(i));
	    					  if (translatedNames == null)
	    					  {
	    						  continue;
	    					  }
	    					  if (translatedNames.size() == 0)
	    					  {
	    						  continue;
	    					  }       
	    					  ArrayList isPKList = (ArrayList) _htPK.get(new Integer(i));
	    					  String key = _htmlResults.getAttNodeAtIndexForSubmit(null, i);
	    					  String name = _htmlResults.getElementValue(key, "Name");
	    					  key = _htmlResults.getAttNodeForName(_htmlResults.getRowAtIndex(j), name);

	    					  // Same quantity redirect as in the other overload: for the first
	    					  // quantity column of the row, 3_quantity becomes 4_quantity.
	    					  if ("quantity".equals(name))
	    					  {
	    						  // Check if 2nd quantity column exists
	    						  if(!quantityCalculated) {
	    							  int no = 1;
	    							  try
	    							  {
	    								  no = Integer.parseInt(key.substring(0, key.indexOf("_"))) + 1;
	    								  key = no + "_quantity";
	    								  quantityCalculated = true;
	    							  }
	    							  catch (Exception e)
	    							  {
	    								  // ok
	    							  }
	    						  }
	    					  }

	    					  String uom = null;

	    					  XDFormProperty formProp = null;
	    					  int xdFormIndex = _htmlResults.getXDFormIndex(name);
	    					  if (xdFormIndex != -1)
	    					  {
	    						  // possible that the xdFormIndex is greater than
	    						  // properties returned by _htmlResults.getAllXDFormProperty(true)
	    						  // to avoid out of bound exceptions we skip items that are not expected
	    						  if (xdFormIndex >= prop.length)
	    						  {
	    							  continue;
	    						  }
	    						  formProp = prop[xdFormIndex];
	    						  XDUOM uomSymbol = formProp.getDisplayXDUOM();
	    						  if (uomSymbol != null)
	    						  {
	    							  if (!uomSymbol.getName().equals(""))
	    							  {
	    								  uom = uomSymbol.getName();
	    							  }
	    						  }
	    					  }


	    					  // Add the explore and pointer property DB labels
	    					  String[] explorePropertyDBLabel = { null };
	    					  String[] ptrPropertyDBLabel = { null };

	    					  updateExplorePropLabels(bPopulateDBLabel, formProp, 
	    							  explorePropertyDBLabel, ptrPropertyDBLabel);

	    					  String value = null;
	    					  try
	    					  {
	    						  value = _htmlResults.getValue(key);
	    					  }
	    					  catch (DiscoveryException e)
	    					  {
	    						  throw new DiscoveryException("ProcessXMLResults::" + e.getMessage());
	    					  }

	    					  String dataType;

	    					  // Price, quantity truncation and per-currency accumulation follow
	    					  // the same rules as in the other overload.
	    					  if (value != null && !isTotalCalculated){
	    						  try{
	    							  if(translatedNames.contains("UnitPrice")){            			
	    								  price = Double.parseDouble(value);
	    							  }else if( translatedNames.contains("ItemQuantity") || translatedNames.contains("quantity")){
	    								  qty = (long)Double.parseDouble(value);
	    							  }else if(translatedNames.contains("currency")){
	    								  item._currency = value;
	    								  currency = value;
	    							  }
	    						  }catch(NumberFormatException nfe){
	    							  // Do Nothing                				
	    						  }
	    						  if (currency!=null && price!=-1 && qty!=-1){
	    							  isTotalCalculated = true;
	    							  updateOrderTotal(currency, price, qty);
	    						  }
	    					  }                                        

	    					  dataType = _htmlResults.getElementValue(key, "DataType");                                        
	    					  addToItem(translatedNames, isPKList, 
	    							  value, uom, dataType, explorePropertyDBLabel[0], 
	    							  ptrPropertyDBLabel[0], item);                                          
	    				  }
	    				  items.add(item);
	    			  }
	    			  return items;
	    		  }
	    		  catch (XDException ex)
	    		  {
	    			  throw new DiscoveryException(ex);
	    		  }
	    	  }
	      
      /**
       * Returns true only when a catalog request exists, translations are available and set to
       * ignore translation, and the request's pass-DB-label setting is exactly YES; every other
       * case, including missing translations, gives false.
       */
      private boolean updatePopulateDBLabel() {
    	  // Decide whether explore and pointer property DB labels are added
    	  CatalogRequest creq =    (CatalogRequest)_mm.getCatalogRequest();
			  boolean bPopulateDBLabel = false;
    	  if(creq != null){
			  Translations trans = _mm.getTranslations(_appName, _appId);
			  if(trans!=null){
	    		  boolean isIgnoreTranslation = trans.isIgnoreTranslation();                        
	    		  String populateDBLabel  = creq.getPassDBLabel();
			  	
	    		  if(isIgnoreTranslation && 
	    				  (populateDBLabel!=null) && 
				   populateDBLabel.equals("YES")){	
					  bPopulateDBLabel = true;
				  }				  
			  }
    	  }
    	  return bPopulateDBLabel;
      }
      
      /**
       * Writes into element 0 of the two arrays and leaves them untouched when labels are off or
       * formProp is null. The pointer label comes from the terminal relation node for cross-class
       * properties, else from the pointer property when still empty and the property is a pointed
       * primary key.
       */
      private void updateExplorePropLabels(boolean bPopulateDBLabel, XDFormProperty formProp,
    		  String[] explorePropertyDBLabel, String[] ptrPropertyDBLabel) throws XDException {
    	  if(bPopulateDBLabel && 
    	     (formProp!=null)){
    		  explorePropertyDBLabel[0] = formProp.getDBName();
    		  if(formProp.isCrossClass()){
    			  ptrPropertyDBLabel[0] = formProp.getXDRelationPath().getTerminalXDRelationNode().getXDProperty().getDBName();
    		  }	                            		  
    		  if((ptrPropertyDBLabel[0]==null ||
    				  ptrPropertyDBLabel[0].equals("")) &&
    				  formProp.isPointedPrimaryKey()){
    			  XDProperty prop = formProp.getPointerXDProperty();
    			  ptrPropertyDBLabel[0] = prop.getDBName();                            		  
    		  }
    	  }
      }
      /**
       * Adds qty times price to the running total for the currency, starting from 0.0 for a new
       * currency; an existing 10.0 plus 3 at 2.5 stores 17.5. The sum is stored as a Float, so
       * each update is rounded to float precision.
       */
      private void updateOrderTotal(String currency, double price, long qty) {
    	  Float  total = (Float)_orderTotal.get(currency);
    	  double lTotal = 0.0;
    	  if(total!=null){
    		  lTotal =  total.doubleValue();
    	  }
    			  
    	  total = new Float((lTotal +  qty * price));
    	  _orderTotal.put(currency, total);
      }

    
      /**
	   * Translate ArrayList of Item elements to HTMLResults
	   * 
	   * @param i2Session      Instance of I2Session
	   * @param i2Page         Instance of I2Page
	   * @param i2Locale       Instance of I2Locale
	   * @param form           Instance of XDForm
	   * @param items          ArrayList of Item elements
	   * @return HTMLResults   Instance of HTMLResult build from items
	   **/
      public HTMLResults translateItems(SessionBuiltin      i2Session, 
    		                            PageBuiltin         i2Page, 
    		                            LocaleBuiltin       i2Locale, 
    		                            XDForm              form, 
    		                            ArrayList           items)
            throws DiscoveryException
      {
          try
          {         
              // Items are first written into the form's item set; only when at least one item
              // wrote a value is the set wrapped in HTMLResults and given custom columns,
              // otherwise null is returned.
              XDItemSet xditemset = form.getXDItemSet();
              boolean bRet = translateItems(xditemset, items);
              if (bRet == false)
              {
                  return null;
              }
              // Convert xditemset to htmlresults
              HTMLResults htmlResults = new HTMLResults(_mm, i2Page, i2Locale, xditemset);
              
              // Now add the custom columns
              addCustomColumns(i2Session, i2Locale, htmlResults, items);
                                      
              return htmlResults;
          }
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
          catch (Exception ex)
          {
              throw new DiscoveryException(ex);
          }
      }

      /**
       * Translate the items to xditemset
       * 
       * @param xdItemSet     Instance of XDItemSet
       * @param items         ArrayList of Item elements
       * @return true if data was inserted into xditemset
       **/
      public boolean translateItems(XDItemSet   xdItemSet, 
		                            ArrayList   items)
              throws DiscoveryException
      {
          try
          { 
              // Runs over every item in list order; an empty list writes nothing, returns false
              // and still hands the id lists to the ModelManager.
              int count = items.size();
              XDForm form = xdItemSet.getXDForm();
          
              Item item;
              boolean bTranslated = true;
              boolean bRet = false;
              XDItem xdItem = null;
              for (int i=0; i<count; i++)
              {
                  item = (Item) items.get(i);
                  
                  // A new row is appended only after an item that wrote something; an item that
                  // wrote nothing leaves its row for the next one, so items A (empty) and B share
                  // one row holding B's values. The first pass always appends because bTranslated
                  // starts true.
                  if (bTranslated)
                  {
                      xdItem = xdItemSet.getXDItem(xdItemSet.insertRowAtEnd()); 
                  }		            
                      
                  bTranslated = translateItem(xdItem, form, item);
                  
                  if (bTranslated)
                  {
                      // The result becomes true as soon as any item writes a value and stays true.
                      bRet = true;
                  }
              }
              
              // For Suppplier Item ID
            _mm.setSuppPartObjId(_aSupPartObjId);
            // The lists gathered by translateItem are handed over as they are, possibly null; they
            // are not reset here, so ids from earlier calls on this instance remain in them.
            _mm.setMfrPartObjId(_aMfrPartObjId);
            _mm.setBuyerPartObjId(_aBuyerPartObjId);
            _mm.setBuyerPartSiteObjId(_aBuyerPartSiteObjId);
                      
              return bRet;
      }
      catch (XDException ex)
      {
          throw new DiscoveryException(ex);
      }
      catch (Exception ex)
      {
          throw new DiscoveryException(ex);
      }
      }

      
      /**
       * Translate item into xditem
       * @param xdItem     Instance of new item
       * @param form       Instance of XDForm
       * @param item       The catalog request fields entered by user
       * @return true if data was inserted into the item
       **/
	  private boolean translateItem(XDItem xdItem, XDForm form, Item item)
              throws DiscoveryException
      {
          try
          {
              form.getExpandedXDFormProperties(true);
              
              // Without translations nothing is written and the item counts as not translated.
              Translations translations = _mm.getTranslations(_appName, _appId);
              if (translations == null)
              {
                  translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
              }
              
              if (translations == null)
              {
                  return false;
              }
          
              boolean retVal = false;	             
          // Each fixed Item field is written under its XML tag name; OR-ing the results makes the
          // method true when any field, or even a single attribute below, was written.
          retVal |= setValues(translations, item._itemQuantity, "ItemQuantity", form, xdItem);
          retVal |= setValues(translations, item._mfrId, "ManufacturerID", form, xdItem);
          retVal |= setValues(translations, item._mfrName, "ManufacturerName", form, xdItem);
          retVal |= setValues(translations, item._mfrPartNumber, "ManufacturerPartNumber", form, xdItem);
          retVal |= setValues(translations, item._supplierId, "SupplierID", form, xdItem);
          retVal |= setValues(translations, item._supplierName, "SupplierName", form, xdItem);
          retVal |= setValues(translations, item._supplierPartNumber, "SupplierPartNumber", form, xdItem);
          retVal |= setValues(translations, item._siteId, "SiteID", form, xdItem);
          retVal |= setValues(translations, item._buyerPartNumber, "BuyerPartNumber", form, xdItem);
          retVal |= setValues(translations, item._price, "UnitPrice", form, xdItem);
          retVal |= setValues(translations, item._priceTypeObjId, "PriceTypeObjectID", form, xdItem);
          retVal |= setValues(translations, item._currency, "currency", form, xdItem);
          retVal |= setValues(translations, item._priceType, "PriceType", form, xdItem);
          retVal |= setValues(translations, item._description, "Description", form, xdItem);  
          retVal |= setValues(translations, item._orderUOM, "OrderUnitOfMeasure", form, xdItem);                   
          // Set the id attributes
          Attribute att = null;
          
          // Id and detail attributes are written under their own names, so any attribute name that
          // the translations map to form indexes fills those columns.
          if (item._idAttributes != null)
          {
			  for (int i=0; i<item._idAttributes.size(); i++)
              {
                  att = (Attribute) item._idAttributes.elementAt(i);
                  retVal |= setValues(translations, att.getValue(), att.getName(), form, xdItem);		                
              }
          }
          
          // Set the detail attributes
          if (item._detailsAttributes != null)
          {
			  for (int i=0; i<item._detailsAttributes.size(); i++)
              {
                  att = (Attribute) item._detailsAttributes.elementAt(i);
                  retVal |= setValues(translations, att.getValue(), att.getName(), form, xdItem);		                
              }
          }               
          
            // Collect the part object ids of the item
  
  		  if(item._mfrPartObjectId != null && item._mfrPartObjectId.length()>0){
  						// Non-empty part and site ids are appended in item order whether or not
  						// any field was written for the item.
  						if(_aMfrPartObjId == null) _aMfrPartObjId = new ArrayList();
  						_aMfrPartObjId.add(item._mfrPartObjectId);
  		  }
  		  if(item._supplierPartObjectId != null && item._supplierPartObjectId.length()>0){
				if(_aSupPartObjId == null) _aSupPartObjId = new ArrayList();
				_aSupPartObjId.add(item._supplierPartObjectId);
  		  }
  		  if(item._buyerPartObjectId != null && item._buyerPartObjectId.length()>0){
				if(_aBuyerPartObjId == null) _aBuyerPartObjId = new ArrayList();
				_aBuyerPartObjId.add(item._buyerPartObjectId);
  		  }                   
  		  if(item._buyerPartSiteObjectId != null && item._buyerPartSiteObjectId.length()>0){
				if(_aBuyerPartSiteObjId == null) _aBuyerPartSiteObjId = new ArrayList();
				_aBuyerPartSiteObjId.add(item._buyerPartSiteObjectId);
  		  } 
		  
          return retVal;
          }
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
          catch (Exception ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      /**
	   * Translate item into helperform
	   * @param form       The catalog request form
	   * @param item       The catalog request fields entered by user
	   * @return true if data was inserted into the helperform
	   **/
	  public boolean translateItem(XDForm form, Item item)
              throws DiscoveryException
      {
          try
          {
              // Get the properties of the helperform	      
              form.getHelperXDForm().getExpandedXDFormProperties(true);
              
              // Fills the helper form rather than a result row, and only with identifying fields:
              // manufacturer, supplier, buyer part number and site; quantity, price and
              // description are not used.
              Translations translations = _mm.getTranslations(_appName, _appId);
              if (translations == null)
              {
                  translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
              }
              
              if (translations == null)
              {
                  return false;
              }
          
              boolean retVal = false;
          retVal |= setValues(translations, item._mfrId, "ManufacturerID", form.getHelperXDForm());
          retVal |= setValues(translations, item._mfrName, "ManufacturerName", form.getHelperXDForm());
          retVal |= setValues(translations, item._mfrPartNumber, "ManufacturerPartNumber", form.getHelperXDForm());
          retVal |= setValues(translations, item._supplierId, "SupplierID", form.getHelperXDForm());
          retVal |= setValues(translations, item._supplierName, "SupplierName", form.getHelperXDForm());
          retVal |= setValues(translations, item._supplierPartNumber, "SupplierPartNumber", form.getHelperXDForm());
          retVal |= setValues(translations, item._buyerPartNumber, "BuyerPartNumber", form.getHelperXDForm());
          retVal |= setValues(translations, item._siteId, "SiteID", form.getHelperXDForm());
          
          return retVal;
          }
          catch (XDException ex)
          {
              throw new DiscoveryException(ex);
          }
          catch (Exception ex)
          {
              throw new DiscoveryException(ex);
          }
      }
     
      /**
       * Get the indexes in form of ArrayList that are used to describe the 
       * xml tag within the XDForm
       * @param form       Instance of XDForm
       * @param name       XML tag name
       * @return ArrayList of indexes
       **/
      public ArrayList translateXMLTag(XDForm form, String name)
              throws DiscoveryException
      {
          try
          {
              // Index lists are resolved against the helper form, not the form passed in; null
              // means translations are unavailable.
              Translations translations = _mm.getTranslations(_appName, _appId);
              if (translations == null)
              {
                  translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
              }
              
              if (translations == null)
              {
                  return null;
              }
              
              ArrayList val = translations.translateXMLTagToIndexes(name, form.getHelperXDForm());
              return val;
          }
          catch (Exception ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      
      /**
       * Get the indexes in form of ArrayList that are used to describe the 
       * xml attribute within the XDForm
       * @param form       Instance of XDForm
       * @param att        XML attribute
       * @return ArrayList of indexes
       **/
      public ArrayList translateXMLAttribute(XDForm form, Attribute att)
              throws DiscoveryException
      {
          try
          {
              // Same lookup as translateXMLTag, but keyed by the attribute object instead of a tag
              // name.
              Translations translations = _mm.getTranslations(_appName, _appId);
              if (translations == null)
              {
                  translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
              }
              
              if (translations == null)
              {
                  return null;
              }
              
              ArrayList val = translations.translateXMLAttributeToIndexes(att, form.getHelperXDForm());
              return val;
          }
          catch (Exception ex)
          {
              throw new DiscoveryException(ex);
          }
      }
      
      
	  /**
		* Set the value for a particular 
		* @param translations          Instance of Translations
		* @param value                 Value to set
		* @param name                  Name of the xml tag/attribute from which it was derived
		* @param xdForm                The catalog request form
		* @param xdItem                Instance of new item
		* @return true if data was inserted into the item
		**/
		private boolean setValues(Translations  translations, 
				                  String        value, 
		                          String        name,
		                          XDForm        xdForm,
		                          XDItem        xdItem)
		                       throws DiscoveryException
		{
		   // Validate
		   // Check if value is empty
		 try
		 {
		   // Null or empty values write nothing and return false, so an empty Item field never
		   // clears a value already in the row.
		   if (value == null || value.length() == 0)
		   {
		       return false;
		   }
		   
		   // Get the indexes that correspond to the specified xml tag name
		  ArrayList val = translations.translateXMLTagToIndexes(name, xdForm);
		  // A tag can map to several form indexes; the value is written to every one of them, and
		  // null entries in the list are skipped.
		  if (val == null)
		  {
		      return false;
		  }
		  
		  boolean bRet = false;
		  Integer tmp;      
		  int index;
		  
		  // Go through each index to find all occurances of the xml tag/attribute in the XDForm
		  for (int i=0; i<val.size(); i++)
		  {
		      tmp = (Integer) val.get(i);
		      if (tmp != null)
		      {
		          index = ((Integer) val.get(i)).intValue();
		          
		          // Insert the vale in the item
		          xdItem.setStringValue(index, value);
		          
		          bRet = true;
		      }
		  }
		  // True once at least one index received the value; a list of only null entries returns
		  // false.
		  return bRet;
		 }	      
		 catch (XDException ex)
		 {
		     throw new DiscoveryException(ex);
		 }
		 catch (Exception ex)
		 {
		     throw new DiscoveryException(ex);
		 }
		 
		}
       
       
       /**
  	 * Set the value for a particular 
  	 * @param translations          Instance of Translations
	 * @param value                 Value to set
	 * @param name                  Name of the xml tag/attribute from which it was derived
  	 * @param xdForm                The catalog request form
  	 * @return true if data was inserted into the helperform
  	 **/
  	 private boolean setValues(Translations  translations, 
  			                  String        value, 
	                          String        name,
	                          XDForm        xdForm)
	                       throws DiscoveryException
	 {
	    // Validate
	    // Check if value is empty
	    try
	    {
		    // As in the row variant, null or empty values write nothing and return false.
		    if (value == null || value.length() == 0)
		    {
		        return false;
		    }
		    
		    if (DiscoveryConstants.DEBUG)
		    {
		        CommonFunc.debug("------------------------------- Translating " + name);
		    }
		    
		    // Get the indexes that correspond to the specified xml tag name
		    ArrayList val = translations.translateXMLTagToIndexes(name, xdForm);
		    if (val == null)
		    {
		        return false;
		    }
		    
		    boolean bRet = false;
		    Integer tmp;      
		    int index;
		    
		    // Indexes from the translations are used directly as positions in the expanded
		    // property array, so they must lie within it; the value is set on the form property
		    // itself rather than on an item.
		    XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		    
		    // Go through each index to find all occurances of the xml tag/attribute in the XDForm
		    for (int i=0; i<val.size(); i++)
		    {
		        tmp = (Integer) val.get(i);
		        if (tmp != null)
		        {
		            index = ((Integer) val.get(i)).intValue();
		            if (DiscoveryConstants.DEBUG)
		            {
		                CommonFunc.debug("------------------------------- Index is " + index);
		            }
		            
		            if (DiscoveryConstants.DEBUG)
		            {
		                CommonFunc.debug("------------------------------- Setting serch criteria " + props[index].getLabel() + " = " + value);
		            }
		            
		            // Insert the value in the helperform
		            props[index].setStringValue(value);
		            bRet = true;
		        }
		    }
		    return bRet;
	    }
	    catch (XDException ex)
	    {
	        throw new DiscoveryException(ex);
	    }
	    catch (Exception ex)
	    {
	        throw new DiscoveryException(ex);
	    }
	 }
   
   
    /**
     * Add custom columns for the xml tags/attributes of the items
     * @param i2Session          Instance of I2Session
     * @param i2Locale           Instance of I2Locale
     * @param htmlResults       Instance of HTMLResults
     * @param items             ArrayList of type Item
     **/
    private void addCustomColumns(SessionBuiltin      i2Session,
    		                      LocaleBuiltin       i2Locale, 
    		                      HTMLResults         htmlResults, 
    		                      ArrayList           items)
            throws DiscoveryException
    {
        try
        {       
            // Get the translations
            Translations translations = _mm.getTranslations(_appName, _appId);
            if (translations == null)
            {
                translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
            }
            
            if (translations == null)
            {
                return;
            }
                            
            // Get the hashtable of columns/attributes that we need to add
            Hashtable ht = buildHTForCustomCol(items);
            if (ht == null)
            {
                return;
            }
            
            ArrayList filterIndex = htmlResults.getFilterIndex();
            // Every custom column is inserted at this same position, the filter count taken before
            // any insert; Hashtable enumeration order is unspecified, so the relative order of the
            // added columns is not fixed.
            int index = filterIndex.size();
            
            CustomHTMLColumn col;
            Item item = null;
            String name = null;
            HTMLData att = null;
            HTMLFactory f = null; 
            String transName; 
            ArrayList transNames;
            
            // Now we know the columns that need to be added
            Enumeration enumeration = ht.keys();
            while (enumeration.hasMoreElements())
            {
                name = (String) enumeration.nextElement();
                
                // Translate the xml tag name to column name
                transNames = translations.translateXMLTagToColumnName(name);
                // Tags without a column translation get no column, and only the first translated
                // column name is used for the header and the cells.
                if (transNames == null)
                {
                    continue;
                }
                
                if (transNames.size() == 0)
                {
                    continue;
                }
                transName = (String) transNames.get(0);
                
                // Create new custom html column for the custom column
                col = new CustomHTMLColumn();
                
                // Header and cells are HTMLData named after the column; cells hold item.getValue
                // of the tag, one per item in list order, so each column has one cell per item.
                f = new HTMLFactory(i2Session);
                
                // Create the html header attribute
                att = (HTMLData) f.newHTMLData(transName, transName);
                
                // Add it
                col.addHeaderAtt(i2Locale, att, transName);
                
                // Now get the value for this xml tag from the various items objects
                for (int i=0; i<items.size(); i++)
                {
                    item = (Item) items.get(i);
                    
                    att = (HTMLData) f.newHTMLData(transName, item.getValue(name));
                    col.addValueAtt(i2Locale, att);                   
                }
                
                // Add the custom column to HTMLResults
                htmlResults.addCustomColumn(col, index);
            }           
        }
        catch (Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    
    /**
     * HT that is used to create custom columns
     * @param items             ArrayList of type Item
     * @return HashTable 
     **/            
    private Hashtable buildHTForCustomCol(ArrayList    items)
            throws DiscoveryException
    {
        try
        {
            Translations translations;
            
            // Get the translations
            translations = _mm.getTranslations(_appName, _appId);
            
            if (translations == null)
            {
                if (DiscoveryConstants.DEBUG)
                {
                    CommonFunc.debug("Loading translations");
                }
                
                translations = _mm.loadTranslations(_mm.getConnection(), _appName, _appId);
            }
            
            // Translations are fetched here only to check that they exist; when they cannot be
            // loaded, null is returned and no custom column is added.
            if (translations == null)
            {
                return null;
            }
        
            Hashtable ht = new Hashtable();
    		
    		// These twelve fixed tag names are always candidates; the Hashtable serves as a set,
    		// so a name repeated by several items collapses to one key.
    		ht.put("ItemQuantity", "ItemQuantity");
    		ht.put("ManufacturerID", "ManufacturerID");
    		ht.put("ManufacturerName", "ManufacturerName");
    		ht.put("ManufacturerPartNumber", "ManufacturerPartNumber");
    		ht.put("SupplierID", "SupplierID");
    		ht.put("SupplierName", "SupplierName");
    		ht.put("SupplierPartNumber", "SupplierPartNumber");
    		ht.put("UnitPrice", "UnitPrice");
    		ht.put("currency", "currency");
    		ht.put("PriceType", "PriceType");
    		ht.put("Description", "Description");
    		ht.put("OrderUnitOfMeasure", "OrderUnitOfMeasure");
                      
            Item item;
           Attribute att;
            for (int i=0; i<items.size(); i++)
            {
                item = (Item) items.get(i);
                
                // Now we would like to check the attributes
                if (item._idAttributes != null)
                {
                // Every id and detail attribute name of every item is added, even when only one
                // item has it; other items then get whatever getValue returns for that name.
                for (int j=0; j<item._idAttributes.size(); j++)
                    {
                    att = (Attribute) item._idAttributes.elementAt(j);
                        ht.put(att.getName(), att.getName());
                    }
                }
                
				// Now we would like to check the attributes
				if (item._detailsAttributes != null)
				{
				for (int j=0; j<item._detailsAttributes.size(); j++)
					{
					att = (Attribute) item._detailsAttributes.elementAt(j);
				        ht.put(att.getName(), att.getName());
					}
				}
                
            }
            return ht;
        }
        catch (Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    
    /**
     * Add the translated Names to the item
     * 
     * @param translatedNames        Instance of ArrayList of type string
     * @param isPKList               Instance of ArrayList of type Boolean
     * @param value                  Instance of the value
     * @param uom                    Unit of measure of the value
     * @param dataType               Instance of the type
     * @param explorePropertyDBLabel DB name of the explore property
     * @param ptrPropertyLabel       DB name of the pointer property
     * @param item                   Instance of Item
     **/
    private void addToItem(ArrayList translatedNames, ArrayList isPKList, 
                           String value, String uom, String dataType, 
                           String explorePropertyDBLabel, 
                           String ptrPropertyLabel, Item item)
    { 
        Boolean bVal;
        String transName;  
        // One tag is added per translated name, each with the same value, uom, data type and DB
        // labels. The PK flag comes from isPKList at the same position, so isPKList must be
        // non-null and at least as long as translatedNames.
        for (int i=0; i<translatedNames.size(); i++)
        {
            transName = (String) translatedNames.get(i);
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("TRANSLATIONS ADD TO ITEM " + (String) translatedNames.get(i));      
            }
            bVal = (Boolean) isPKList.get(i);
            item.addTagValue(transName, value, uom, dataType, bVal, explorePropertyDBLabel, ptrPropertyLabel);
        }
    }
}
