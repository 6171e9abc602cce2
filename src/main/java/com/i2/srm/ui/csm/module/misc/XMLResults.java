/*
 * Builds an XML table of search-result rows from the items of a data form, with a header row, one
 * record per item, and cells that can carry hyperlinks, quantity edit boxes, selection checkboxes,
 * promotional-price icons and image icons; the finished document is then handed to the base class.
 * Items come from an item set, from a list of items with or without row ids, from an existing XML
 * document, or from an HTMLResults object. Most constructors call buildXMLResults, which runs
 * addTableHeader and then addTableBody, and each row is built by buildResultRow and buildDataCell.
 * The header step fills shared fields such as _qtyIndex and _hrefProperty that the row builders
 * read, so the header must be built before the body. Filtering, copying and sorting create a bare
 * instance and let the base class fill it, while selection state for each screen lives in the
 * model manager as SelectedXMLResults.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.FormBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.html.HTMLAttribute;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.module.searchresults.ItemInfo;
import com.i2.srm.ui.csm.xml.XMLAttribute;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLHeader;
import com.i2.srm.ui.csm.xml.XMLIcon;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Hands the built document, row ids, object ids and items to the base class through setXMLResults,
 * and later reads nodes back through base methods such as getHeaderNode, getAttNodeForName and
 * getRowAtIndex.
 */
public class XMLResults extends XMLResultsBase implements ResultsInterface {
   
   private ModelManager _mm = null;
   
   /**
    * Both arrays are sized to the row count in addTableBody and filled in parallel: _objId holds
    * each item's object id, with "0" when the item has none.
    */
   private String[]  _objId = null;
   /**
    * _index holds the row id string of each record, taken from _rows when given and otherwise
    * positional, and it is passed to the base class as the row identifiers.
    */
   private String[]  _index = null;

   /**
    * Caller-supplied row ids that run parallel to _xdItems; each entry must parse as an int,
    * because addTableBody converts it with new Integer.
    */
   private String[]  _rows = null;
   /**
    * Form column index that the QUANTITY href property maps to, or -1 when there is none; that
    * column becomes a quantity edit box and is skipped when sort options and header links are
    * added.
    */
   private int       _qtyIndex = -1;

   /**
    * Column index that holds a promotional price for the row being built; buildResultRow
    * recomputes it for each row while promotional prices are on, and the cell builder compares it
    * with colIdx to attach the promotion icon.
    */
   int               _nPriceCol = -1;
   /**
    * Offset added to the row position to form row ids; it comes from the item set's relative
    * starting index, and is 0 for item lists.
    */
   int               _startRow = 0;
   private XMLTable           _xmlTable = null;
   private String             _xmlMessage;
 
   /**
    * Href properties that are valid for the result form, set in addTableHeader; buildDataCell
    * turns any column whose mapped index matches one of them into a hyperlink.
    */
   private ArrayList _hrefProperty;
   /**
    * Column index of the SHOW_IMAGE_PROPERTY href, or -1; that column is displayed even when
    * isDisplayed reports it as hidden.
    */
   private int       _showPropIndex = -1;
   private boolean   _displaySortIcons = false;
   private boolean   _headerHyperlinks = false;
   /**
    * Whether promotional-price icons are built; set by the constructors or showPromoPrice, and
    * cleared in addTableBody when no special prices are available.
    */
   boolean           _bPromoPrice = false;
   /**
    * Alias and direction of the column that is currently sorted; addSortOption shows an icon
    * instead of an option link for that column and direction, and sortOnColumn moves the icon when
    * the sort changes.
    */
   private String    _sortColumnAlias = null;
   private XDSortDirectionENC _sortDirection = null;

   private XDItemSet _itemSet = null;
   private XDForm    _resultForm = null;    // saves the display form for the result set
   /**
    * Items used to build the rows when there is no item set, in row order; the same list is passed
    * to the base class.
    */
   private ArrayList _xdItems = null;
   private XMLFactory _f = null;

   /**
    * Integer column indexes that hold prices; buildDataCell reads the currency code for such a
    * column from the column right after it.
    */
   private Vector    _priceVec = null;

   /**
    * Last pointer property that buildDataCell met; it is kept across cells and rows so that a
    * later pointed-primary-key column can read its pointer value, which relies on the pointer
    * column coming first.
    */
   private XDFormProperty _ptrProp = null;
   
   /**
    * Only the names "select" and "quantity" produce columns; they are added in list order ahead of
    * the form columns.
    */
   private ArrayList _custCols = null;    // custom column names
   
   /**
    * Starts true and is cleared by any row whose select checkbox is built unchecked; after the
    * build, a true value marks the header select checkbox CHECKED.
    */
   private boolean _allItemsSelected = true;

   /**
    * Cell value that marks restricted data; buildDataCell replaces it with localized text and adds
    * no hyperlink to the cell.
    */
   private static final String ACCESS_DENIED_VALUE         = "?*?*?";
   private static final String ACCESS_DENIED               = "ACCESS_DENIED";
   /**
    * Href property names whose column values are shown through localized text looked up by the
    * value itself.
    */
   private static final String SP_PRICE_TYPE               = "SP_PRICE_TYPE";
   private static final String DISCOUNT_TYPE               = "DISCOUNT_TYPE";

   /**
    * Keys for the Properties passed to link templates, so the linked page gets the object id, row
    * id, column alias, pointer object id and a sub-screen flag.
    */
   private static final String OBJID                       = "OBJID";
   private static final String ROWID                       = "ROWID";
   private static final String SCHEMA                      = "SCHEMA";
   private static final String PTROBJID                    = "PTROBJID";
   private static final String FROM_SUB_SCREEN             = "FROM_SUB_SCREEN";
   /**
    * Templates whose names start with this prefix are called as JavaScript functions instead of
    * being expanded into a link.
    */
   private static final String JAVASCRIPT_CONST            = "javascript";
      
   /**
    * Builds only an empty table and factory with no form or items; filter and createCopy use it as
    * a target for the base class to fill.
    */
   public XMLResults(ModelManager mm, SessionBuiltin i2Session, LocaleBuiltin i2Locale) throws DiscoveryException 
   {
      super(mm, i2Locale);
      try {
         _mm = mm;
         // Every XML node of this instance is made by this session-bound factory, so the nodes
         // have to be imported before they are appended to the base document.
         _f = new XMLFactory(i2Session);
         _xmlTable = _f.newXMLTable();
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);
      } //end of catch
   } //end of XMLResults()

   /**
    * Takes its rows from an item set and builds the table right away; only rows of the item set's
    * current page are built, starting at its relative starting index.
    */
   public XMLResults(ModelManager mm,   
                     AppBuiltin    i2App,
                     SessionBuiltin  i2Session, 
                     PageBuiltin i2Page,
                     LocaleBuiltin i2Locale,
                     XDItemSet itemSet) throws DiscoveryException 
   {
      super(mm, i2Locale);
      try {
         _mm = mm;
         _itemSet = itemSet;
         // The item set's form becomes the result form and is also given to the base class, so
         // that form column indexes and header attributes line up.
         _resultForm = itemSet.getXDForm();
 
         _f = new XMLFactory(i2Session);
         _xmlTable = _f.newXMLTable();
         super.setXDForm(_resultForm);

         // promotional price show only for internal or reference
         String contentType = _mm.getContentType();
         String sourceType = _mm.getSourceType();
         super.setContentType(contentType);
               
         // Promotional prices are turned on only for item content from an INTERNAL source, or for
         // any REFERENCE source, and only when the page's CURRENT_SCREEN is 2; a missing value
         // reads as -1, so it never turns them on.
         if ((CommonUtils.isItemContentType(contentType) && sourceType.equals("INTERNAL")) || 
             (sourceType.equals(DiscoveryConstants.REFERENCE))) {
            if (i2Page.getInt("CURRENT_SCREEN", -1) == 2) {
               if (DiscoveryConstants.DEBUG) 
                  CommonFunc.debug("Promotional price is true");
               _bPromoPrice = true;
            }
         }

         // Runs only after the promotional flag and the form are set, because both are read while
         // the rows are built.
         buildXMLResults(i2App, i2Session, i2Page, i2Locale);
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);
      } //end of catch
   } //end of XMLResults()

   // Same as above, but building the results can be delayed.
   public XMLResults(ModelManager mm,
                     AppBuiltin    i2App,
                     SessionBuiltin  i2Session,
                     PageBuiltin i2Page,
                     LocaleBuiltin i2Locale,
                     XDItemSet itemSet,
                     boolean delayBuild ) throws DiscoveryException
   {
      // Does the same setup as the item-set constructor; it exists so callers can change settings
      // such as custom columns before the table is built.
      super(mm, i2Locale);
      try {
         _mm = mm;
         _itemSet = itemSet;
         _resultForm = itemSet.getXDForm();
 
         _f = new XMLFactory(i2Session);
         _xmlTable = _f.newXMLTable();
         super.setXDForm(_resultForm);

         // promotional price show only for internal or reference
         String contentType = _mm.getContentType();
         String sourceType = _mm.getSourceType();
         super.setContentType(contentType);
               
         if ((CommonUtils.isItemContentType(contentType) && sourceType.equals("INTERNAL")) || 
             (sourceType.equals(DiscoveryConstants.REFERENCE))) {
            if (i2Page.getInt("CURRENT_SCREEN", -1) == 2) {
               if (DiscoveryConstants.DEBUG) 
                  CommonFunc.debug("Promotional price is true");
               _bPromoPrice = true;
            }
         }
         // With delayBuild true the table stays empty, so the caller must call buildXMLResults
         // before the results are used.
         if ( delayBuild ) 
           return;
         buildXMLResults(i2App, i2Session, i2Page, i2Locale);
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);
      } //end of catch
   } //end of XMLResults()

/******************************************************************** 
    
     Initialize all the private members and call the buildXMLResults 
    
    **********************************************************************/
    
   public XMLResults(ModelManager mm,   
                     AppBuiltin    i2App,
                     SessionBuiltin  i2Session, 
                     PageBuiltin i2Page,
                     LocaleBuiltin i2Locale,
                     ArrayList xdItems, 
                     String[] rows ) 
				throws DiscoveryException 
   {
      // Builds from a list of items whose row ids are given explicitly, so rows keep ids from
      // another result set.
      super(mm, i2Locale);
      try {
        // Both arguments are required; a null one raises a localized DiscoveryException before any
        // field is set.
        if (rows == null || xdItems == null) 
          throw new DiscoveryException("XMLResults: "+i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
        // The arrays must match one to one, because rows[i] becomes the row id of item i; for
        // example, items [a,b] with rows ["4","9"] give rows 4 and 9.
        if ( rows.length != xdItems.size() ) 
          throw new DiscoveryException("setXMLResults: "+i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));

        _mm = mm;
        _itemSet = null;
        _xdItems = xdItems;
        _rows = rows;

        if (xdItems.size() > 0) {
           XDItem item = (XDItem)xdItems.get(0);
           // The form is taken from the first item, so every item in the list is expected to share
           // that form.
           _resultForm = item.getXDForm();
        }

        _f = new XMLFactory(i2Session);
        _xmlTable = _f.newXMLTable();
		super.setContentType(_mm.getContentType());
        // Without items there is no form to build the header from, so nothing is built.
        if (xdItems.size() == 0)
          return;
        super.setXDForm(_resultForm);
        buildXMLResults(i2App, i2Session, i2Page, i2Locale);
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);      
      } //end of catch
   } //end of Constructor

/*************************************************************** 
    
     Initialize all the private members and call the buildXMLResults
    
    **********************************************************************/

   public XMLResults(ModelManager mm, 
                     AppBuiltin  i2App,
                     SessionBuiltin i2Session, 
                     PageBuiltin i2Page,
                     LocaleBuiltin i2Locale,
                     ArrayList xdItems) 
         throws DiscoveryException 
   {
      // Builds from a list of items with positional row ids, so the first item is row 0, the
      // second is row 1, and so on.
      super(mm, i2Locale);
      try {
        _mm = mm;
        _itemSet = null;
        _xdItems = xdItems;

        if (xdItems.size() > 0) {
           XDItem item = (XDItem)xdItems.get(0);
           _resultForm = item.getXDForm();
        }

        _f = new XMLFactory(i2Session);
        _xmlTable = _f.newXMLTable();
		super.setContentType(_mm.getContentType());
        // Without items there is no form to build the header from, so nothing is built.
        if (xdItems.size() == 0)
          return;
        super.setXDForm(_resultForm);
        buildXMLResults(i2App, i2Session, i2Page, i2Locale);
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);      
      } //end of catch
   } //end of Constructor

   /**
    * Wraps an XML document that already exists, with its row and object ids; no build step runs,
    * and the base class receives no item list.
    */
   public XMLResults(ModelManager mm, 
				   SessionBuiltin i2Session, 
				   LocaleBuiltin i2Locale,
				   Document xmlDocument, 
                   String[] rows, 
                   String[] objId)
               throws DiscoveryException 
   {
      super(mm, i2Locale);
      try {
    	  _mm = mm;
    	  _f = new XMLFactory(i2Session);
    	  _xmlTable = _f.newXMLTable();
      	  super.setXMLResults(i2Session, xmlDocument, rows, objId, null);
      }
      catch(Exception ex) {
    	  throw new DiscoveryException(ex);
      }
   }


/*************************************************************** 
    
     Create a new XMLResults from a HTMLResults.
     
    **********************************************************************/

   public XMLResults(ModelManager mm, 
                     AppBuiltin    i2App,
					 SessionBuiltin i2Session, 
                     PageBuiltin i2Page,
                     LocaleBuiltin i2Locale, 
                     HTMLResults htmlResults)
            throws DiscoveryException 
   {
      // Rebuilds an HTMLResults as XML: its rows and items are copied in its row order, the form
      // columns are built, and then its custom columns are re-created in their filter positions.
      super(mm, i2Locale);
      try {
        _mm = mm;
        _f = new XMLFactory(i2Session);
        _xmlTable = _f.newXMLTable();

        // calculate rows and xdItems
		_xdItems = new ArrayList();
        // Each HTML row id is kept as the row id here, and the item for that row is looked up by
        // the same id.
        _rows = new String[htmlResults.getItemsCount()];    
        for (int i=0; i < htmlResults.getItemsCount(); i++) {
	      _rows[i] = htmlResults.getRowAtIndex(i);      
          _xdItems.add(htmlResults.getXDItemAtRow(_rows[i]));
        }

        if (_xdItems.size() > 0) {
           XDItem item = (XDItem)_xdItems.get(0);
           _resultForm = item.getXDForm();
        }

        super.setContentType(_mm.getContentType());
		// Without items there is no form to build the header from, so nothing is built.
		if (_xdItems.size() == 0)
		  return;
		super.setXDForm(_resultForm);

        buildXMLResults(i2App, i2Session, i2Page, i2Locale);
 
        // loop thru filter columns and add the custom ones to XMLResults
        ArrayList colIndex = htmlResults.getFilterIndex();
        for (int i=0; i < colIndex.size(); i++) {
          int index = -1;
          String name = (String)colIndex.get(i);
          try {
            // A name that fails to parse leaves index at -1, which marks the column as custom.
            index = Integer.parseInt(name);
          } catch (NumberFormatException nfe) { }
          if (index != -1) {
            // original column - skip this column
          } else {
            CustomHTMLColumn col = htmlResults.getCustomColumn(name);
            CustomXMLColumn xmlCol = new CustomXMLColumn(i2Session);
            // The select, quantity and info columns use their own builders, fed with the HTML
            // results' item set when it has one and with its item list otherwise.
            if (col.getColName().equals("select")) {
              if (htmlResults.getXDItemSet() != null) 
                xmlCol.createSelectColumn(i2Session, i2Page, htmlResults.getXDItemSet(), "checkbox");
              else
                xmlCol.createSelectColumn(i2Session, i2Page, htmlResults.getXDItems(), "checkbox");
            } else if (col.getColName().equals("quantity")) {
              if (htmlResults.getXDItemSet() != null) 
                xmlCol.createQtyColumn(i2Session, i2Page, i2Locale, htmlResults.getXDItemSet(), col.getOnFocus(), col.getQtySize(), col.getQtyMaxLength());
              else
                xmlCol.createQtyColumn(i2Session, i2Page, i2Locale, htmlResults.getXDItems(), col.getOnFocus(), col.getQtySize(), col.getQtyMaxLength());
            } else if (col.getColName().equals("info")) {
              if (htmlResults.getXDItemSet() != null) 
                xmlCol.createInfoColumn(i2App, i2Session, i2Locale, htmlResults.getXDItemSet());
              else
                xmlCol.createInfoColumn(i2App, i2Session, i2Locale, htmlResults.getXDItems());
            } else {
              // For any other custom column, the first HTML node becomes the header attribute and
              // the rest are added as value attributes in order.
              ArrayList nodes = col.getHTMLNodes();
              for (int j=0; j < nodes.size(); j++) {
                HTMLAttribute att = (HTMLAttribute)nodes.get(j);
                if (j == 0)
                  xmlCol.addHeaderAtt(i2Locale, att, col.getColName());
                else
                  xmlCol.addValueAtt(i2Locale, att);                
              } // end of foreach node
            } // end if
            // Passing the filter position i keeps the custom column at the same place it held in
            // the HTML results.
            addCustomColumn(i2Session, xmlCol, i);
          } // end if
        } // end foreach filter column

      }
      catch(Exception ex) {
    	  throw new DiscoveryException(ex);
      }
   } // end of XMLResults(HTMLResults)

   /**
    * Returns a new XMLResults holding what the base filter produces from this instance for the
    * given form, a copy when form is null, and null when nothing is left.
    */
   public XMLResults filter(SessionBuiltin i2Session, LocaleBuiltin i2Locale, XDForm form) throws DiscoveryException  
   {
     try {

       long ss1 = _mm.startTimer("XMLResults::Filter");

       XMLResults xmlResults = new XMLResults(_mm, i2Session, i2Locale);
       _mm.stopTimer(ss1,"new XMLResults");
       // A null form means no filtering, so the result is a full copy, which is itself null when
       // this instance has no items.
       if (form == null) {
    	 // return a copy of itself
    	 return createCopy(i2Session, i2Locale);
       }
		
       long ss2 = _mm.startTimer(); 
       // The base class fills the empty target instance from this one; the target has no form or
       // items of its own.
       super.filter(i2Session, xmlResults, form);
       _mm.stopTimer(ss2,"XMLResultsBase::Filter");

       // An empty result comes back as null rather than as an empty object, so callers must test
       // for null.
       if (xmlResults.getItemsCount() == 0) {
    	 return null;
       }
        _mm.stopTimer(ss1,"XMLResults::Filter");
       return xmlResults;
     } 
     catch(Exception ex) {
       throw new DiscoveryException(ex);
     }
   
   } // end of filter(SessionBuiltin, LocaleBuiltin, XDForm)
   

   /**
    * Works like the three-argument filter, but also passes the custom column list to the base
    * filter so those columns are carried into the result.
    */
   public XMLResults filter(SessionBuiltin i2Session, LocaleBuiltin i2Locale, XDForm form, ArrayList custCols) throws DiscoveryException  
   {
     try {

       long ss1 = _mm.startTimer("XMLResults::Filter");

       
       _mm.stopTimer(ss1,"new XMLResults");
       if (form == null) {
         // return a copy of itself
         return createCopy(i2Session, i2Locale);
       }
        
       long ss2 = _mm.startTimer(); 
       XMLResults xmlResults = new XMLResults(_mm, i2Session, i2Locale);
       _mm.stopTimer(ss2,"new XMLResults");
       
       super.filter(i2Session, xmlResults, form, custCols);
       _mm.stopTimer(ss2,"XMLResultsBase::Filter");

       if (xmlResults.getItemsCount() == 0) {
    	 return null;
       }
        _mm.stopTimer(ss1,"XMLResults::Filter");
       return xmlResults;
     } 
     catch(Exception ex) {
       throw new DiscoveryException(ex);
     }
   
   } // end of filter(SessionBuiltin, LocaleBuiltin, XDForm, ArrayList)
/*************************************************************** 
      
        makes a copy of itself by calling the clone method of the 
      super class.
      
     **********************************************************************/

   public XMLResults createCopy( SessionBuiltin i2Session, LocaleBuiltin i2Locale) throws DiscoveryException {
      try 
      {
         long ss1 = _mm.startTimer();
        XMLResults xmlResults = new XMLResults(_mm, i2Session, i2Locale); 
        super.clone(i2Session, xmlResults);
        if (xmlResults.getItemsCount() == 0) {
    	  return null;
        }
        _mm.stopTimer(ss1,"XMLResults::createCopy");
        return xmlResults;
      }
      catch(Exception ex) {
         throw new DiscoveryException(ex);      
      } //end of catch
   } //end of createCopy();


   /**
    * Only has an effect on rows built later, and addTableBody still turns it off when no special
    * prices are available.
    */
   public void showPromoPrice(boolean val) {
     _bPromoPrice = val;
   }

   /**
    * Hands the submitted form to the screen's SelectedXMLResults together with this result set,
    * creating and storing the selection first if the screen has none.
    */
   public void processForm(SessionBuiltin i2Session, LocaleBuiltin i2Locale, FormBuiltin form, int screen) throws DiscoveryException {

	 try 
     {
       long ss1 = _mm.startTimer();       

       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("****************************************************************************************");
       
       // use the selectedXMLResults
       SelectedXMLResults selXMLResults = _mm.getSelectedXMLResults(screen);

       // The selection is created on first use and stored under the screen number, so later calls
       // and buildResultRow on the same screen find the same object.
       if (selXMLResults == null) {

         selXMLResults = new SelectedXMLResults(_mm, i2Session, i2Locale);
         // Passing this content type to SelectedXMLResults
         (selXMLResults.getXMLResults()).setContentType(this.getContentType());
         _mm.storeSelectedXMLResults(screen, selXMLResults);         
       }	

       selXMLResults.processForm(i2Session, form, this);

       _mm.stopTimer(ss1, "XMLResults::processForm");

     } //end of try
     catch(Exception ex) {
       throw new DiscoveryException(ex);      
     } //end of catch

   } // end of processForm
   
   /**
    * Same lazy lookup and creation of the screen's selection as processForm, but delegates to the
    * no-submit processing and records no timing.
    */
   public void processFormWithoutSubmit(SessionBuiltin i2Session, LocaleBuiltin i2Locale, 
       FormBuiltin form, int screen) throws DiscoveryException {

	 try 
     {
       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("****************************************************************************************");
       
       // use the selectedXMLResults
       SelectedXMLResults selXMLResults = _mm.getSelectedXMLResults(screen);

       if (selXMLResults == null) {

         selXMLResults = new SelectedXMLResults(_mm, i2Session, i2Locale);
         (selXMLResults.getXMLResults()).setContentType(this.getContentType());
         _mm.storeSelectedXMLResults(screen, selXMLResults);         
       }	

       selXMLResults.processFormWithoutSubmit(i2Session, form, this);
     } //end of try
     catch(Exception ex) {
       throw new DiscoveryException(ex);      
     } //end of catch

   } // end of processFormWithoutSubmit


   /*
        Flags the items of the selected results of the screen that are also
        present in this result for removal.
   */ 

   public void flagSelectedItems(int screen) throws DiscoveryException {

	 try 
     {
       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("****************************************************************************************");
       
       // use the selectedXMLResults
       SelectedXMLResults selXMLResults = _mm.getSelectedXMLResults(screen);

       if (selXMLResults == null)
         return;

       XMLResults sel = selXMLResults.getXMLResults();
       if (selXMLResults == null)
         return;

       // Rows are matched by row id, not object id, so the two result sets must share row
       // numbering.
       int count = this.getItemsCount();
       for (int i=0; i<count; i++) {
         String row = this.getRowAtIndex(i);
         Node selItem = sel.getItemNodeAtRow(row);
         if (selItem != null)
           sel.flagItemForRemove(row);
       }

       return;
     } //end of try
     catch(Exception ex) {
       throw new DiscoveryException(ex);      
     } //end of catch

   } // end of flagSelectedItems



   public void displaySortOptions(SessionBuiltin i2Session, LocaleBuiltin i2Locale, boolean val) throws DiscoveryException
  {
     displaySortOptions(i2Session, i2Locale, val, null);
  }

   /**
    * Records the flag and, when it is true, adds ascending and descending sort options to each
    * header column; a false value returns at once and leaves options added earlier in place.
    */
   public void displaySortOptions(SessionBuiltin i2Session, LocaleBuiltin i2Locale, boolean val, String jsFn) throws DiscoveryException
	{
        _displaySortIcons = val;

		if (val == false) {
		  return;
		}
		try {
           long ss1 = _mm.startTimer();

  		   Node header = super.getHeaderNode();
           if (header == null) {
        	  return;
           }

		   // Form column i maps to its header attribute through the base lookup; the quantity
		   // column and columns with no header attribute are skipped.
		   XDFormProperty prop[] = super.getXDForm().getExpandedXDFormProperties(true);

		   int noOfCols = prop.length;
		   for (int i = 0; i < noOfCols; i++)
		   {
              if (i == _qtyIndex) {
				 // skip
				 continue;
		      }

			  // retrieve the attribute tag
			  Node nd  = super.getAttNodeForXDFormIndex(header,i);
			  if (nd  == null) {
				 continue;
			  }
    		  // Each remaining column gets a HyperLink element and then an ascending and a
    		  // descending entry, each either an option link or the current sort icon.
    		  addSortOptions(i2Session, i2Locale, nd, jsFn);
		    } 
           _mm.stopTimer(ss1,"XMLResults::displaySortIcons");
		} catch(Exception ex) {
			 throw new DiscoveryException(ex);
     	} 		
  } // end of displaySortOptions
  


  /**
   * Records the flag and, when it is true, adds query links to every header column except the
   * quantity column, using each column's data type, alias and label.
   */
  public void displayHeaderHyperlinks(SessionBuiltin i2Session, LocaleBuiltin i2Locale, boolean val) throws DiscoveryException
  {
        _headerHyperlinks = val;

		if (val == false) {
		  return;
		}
		try {
           long ss1 = _mm.startTimer();

  		   Node header = super.getHeaderNode();
           if (header == null) {
        	  return;
           }

		   XDFormProperty prop[] = super.getXDForm().getExpandedXDFormProperties(true);

		   int noOfCols = prop.length;
		   for (int i = 0; i < noOfCols; i++)
		   {
              XDFormProperty currXDProp = prop[i];
              if (i == _qtyIndex) {
				 // skip
				 continue;
		      }

			  // retrieve the attribute tag
			  Node nd  = super.getAttNodeForXDFormIndex(header,i);
			  if (nd  == null) {
				 continue;
			  }

              String dataType = null; 
              // Only six display types get a name; any other type, such as a pointer, falls back
              // to STRING a few lines below.
              XDDataTypeENC type = currXDProp.getDisplayType();
              if (type == XDDataTypeENC.STRING)
                 dataType = "STRING";
              else if (type == XDDataTypeENC.BOOLEAN)
                 dataType = "BOOLEAN";
              else if (type == XDDataTypeENC.INTEGER)
                 dataType = "INTEGER";
              else if (type == XDDataTypeENC.FLOAT)
                 dataType = "FLOAT";
              else if (type == XDDataTypeENC.DATE)
                 dataType = "DATE";
              else if (type == XDDataTypeENC.TIMESTAMP)
                 dataType = "TIMESTAMP";

              if (dataType == null)
                 dataType = "STRING";

              // retrieve alias from the element and not from the form property
              String columnAlias = getElementValue(nd, "Name"); 

              // The label shown to the user in the launched dialog is the same one the header was
              // built with, including the pointer prefix for pointed primary keys.
              String columnLabel = getColumnLabel(currXDProp);

              // pass dataType and xdProperty too
              addHeaderHyperlink(i2Session, i2Locale, nd, dataType, columnAlias, columnLabel, currXDProp);

              _mm.stopTimer(ss1,"XMLResults::displayHeaderHyperLinks");
		   }

		} catch(Exception ex) {
			 throw new DiscoveryException(ex);
     	} 		
  
  } // end of displayHeaderHyperlinks()


  /**
   * Only records the state; the icons change the next time sort options are added or sortOnColumn
   * runs.
   */
  public void setSortDirection(String sortColumnAlias, XDSortDirectionENC sortDirection) 
  {
      _sortColumnAlias = sortColumnAlias;
      _sortDirection = sortDirection;
  } // end of setSortDirection

  /**
   * Adds sort options to a single header column found by name, and does nothing when there is no
   * header or no such column.
   */
  public  void addSortOptions(SessionBuiltin i2Session, LocaleBuiltin i2Locale, String columnName, String jsFn) throws DiscoveryException
  {
      try {
	  Node header = super.getHeaderNode();
      if (header == null) {
        return;
      }

	  Node nd = super.getAttNodeForName(header, columnName);
      if (nd == null) {
        return;
      }

      addSortOptions(i2Session, i2Locale, nd, jsFn);

      } catch(Exception ex) {
  		throw new DiscoveryException(ex);  
      }
  }

  /**
   * Reorders the rows by one column with a selection sort: it copies this instance, empties it,
   * then repeatedly takes the best remaining row of the copy, appends it here and removes it from
   * the copy, which costs quadratic time.
   */
  public void sortOnColumn(SessionBuiltin i2Session, LocaleBuiltin i2Locale,
						   String columnName, XDSortDirectionENC sortDirection)
						  throws DiscoveryException 
  {
    // get the number of items in this xmlResults
    int items = getItemsCount();

    // create a copy of this 
    XMLResults copy = createCopy(i2Session, i2Locale);

    // removing all the nodes in this xml, after the copy has been created
    for (int i=0; i<items; i++) {
	  // Index 0 is removed each time because the list shrinks, so after items passes the instance
	  // is empty.
	  removeItemNodeAtRow(i2Session, getRowAtIndex(0));
    }

    String sortValue = null;
    String type = null;

    // go thru each node and pick the row with the match
    for (int i=0; i<items; i++) {

      int intSortValue = 0;
      float floatSortValue = 0;
	
	  // get the rowID of the first item
      String sortRow = copy.getRowAtIndex(0);
      Node attNode = copy.getAttNodeForName(copy.getItemNodeAtIndex(0), columnName); 
      sortValue = copy.getValue(attNode);
      if (sortValue == null) sortValue = "";

      // get the type of the first node
      if (type == null) {
        // The type is read once, from the DataType element of the first row, and defaults to
        // STRING; it then applies to every row.
        type = copy.getElementValue(attNode, "DataType");
        if (type == null)
          type = "STRING";
      }

      // If the first value does not parse, the value to beat stays 0 or 0.0.
      try {
        if (type.equals("INTEGER"))
          intSortValue = new Integer(sortValue).intValue();
        else if (type.equals("FLOAT"))
          floatSortValue = new Float(sortValue).floatValue();
      } catch (java.lang.NumberFormatException ex) { }
      
      //loop thru remaining items
      for (int j=1; j<copy.getItemsCount(); j++) {
  		   Node itemNode = copy.getItemNodeAtIndex(j);
  		   attNode = copy.getAttNodeForName(itemNode, columnName); 
		   String value = copy.getValue(attNode);
           if (value == null) value = "";

		   // Ascending example with 5, 3 and 9: the candidate starts at 5, 3 beats it and becomes
		   // the candidate, and 9 does not beat 3, so the row holding 3 is appended first.
		   if (type.equals("INTEGER")) {
 		     int iValue = 0;
             boolean ex = false;
             try { iValue = new Integer(value).intValue(); }
             catch (java.lang.NumberFormatException ex2) { ex = true; }

             if (sortDirection == XDSortDirectionENC.DESCENDING) {
			    if (iValue > intSortValue) {
                  intSortValue = iValue;
                  sortRow = copy.getRowAtIndex(j);
			    }
                if (ex == true) { 
                  // value not INTEGER - pick this row
                  sortRow = copy.getRowAtIndex(j);
			    }
             } else {
                if (iValue < intSortValue) {
                  intSortValue = iValue;
                  sortRow = copy.getRowAtIndex(j);
			    }
                if (ex == true) { 
                  // value not INTEGER - pick this row
                  sortRow = copy.getRowAtIndex(j);
			    }
             }
		   } else if (type.equals("FLOAT")) {
 		     float fValue = 0;
             boolean ex = false;
             try { fValue = new Float(value).floatValue(); }
             catch (java.lang.NumberFormatException ex2) { ex = true; }

             if (sortDirection == XDSortDirectionENC.DESCENDING) {
			    if (fValue > floatSortValue) {
                  floatSortValue = fValue;
                  sortRow = copy.getRowAtIndex(j);
                  if (ex == true) { 
                    // value not FLOAT - pick this row
                    sortRow = copy.getRowAtIndex(j);
			      }
			    }
             } else {
                if (fValue < floatSortValue) {
                  floatSortValue = fValue;
                  sortRow = copy.getRowAtIndex(j);
			    }
                if (ex == true) { 
                  // value not FLOAT - pick this row
                  sortRow = copy.getRowAtIndex(j);
			    }
             }
		   } else {
             // Strings are compared with compareTo, which is case-sensitive and works on character
             // codes, so "B" sorts before "a"; null values count as empty strings.
             if (sortDirection == XDSortDirectionENC.DESCENDING) {
			    if (value.compareTo(sortValue) > 0) {
                  sortRow = copy.getRowAtIndex(j);
                  sortValue = value;
			    }
             } else {
                if (value.compareTo(sortValue) < 0) {
                  sortRow = copy.getRowAtIndex(j);
                  sortValue = value;
			    }
             }
		   }
      } // end for

	  // add this item to the result object now
      addItemNode(i2Session, 
                  copy.getItemNodeAtRow(sortRow), sortRow, copy.getObjIdAtRow(sortRow), 
                  copy.getXDItemAtRow(sortRow));
      copy.removeItemNodeAtRow(i2Session, sortRow);
 
    } // end for

    // update the sort icon here
    Document document = super.getXMLDocument(i2Session);
    Node header = super.getHeaderNode();

    Node node=null, nd=null;
    // The icon on the previously sorted column is removed first, so only one header column carries
    // an icon.
    if (_sortColumnAlias != null) {
      // remove sort icon from the column
      nd = super.getAttNodeForName(header, _sortColumnAlias);
      node = getAttNodeForName(nd, "ICON");
      if (node != null)
        nd.removeChild(node);
    }

    setSortDirection(columnName, sortDirection);

    XMLIcon xmlIcon;
    // Only ASCENDING gets the ascending icon; any other direction, including null, gets the
    // descending icon.
    if (_sortDirection != null && _sortDirection.equals(XDSortDirectionENC.ASCENDING))
         xmlIcon = _f.newXMLIcon("ICON", DiscoveryConstants.SORT_ASCENDING_IMAGE,
  	                null, null, null,  i2Locale.Text().getString("NOSORTASCEND"));
    else
         xmlIcon = _f.newXMLIcon("ICON", DiscoveryConstants.SORT_DESCENDING_IMAGE,
  	                null, null, null,  i2Locale.Text().getString("NOSORTDESCEND"));

    nd = super.getAttNodeForName(header, columnName);
	node = xmlIcon.getNode();
    // The icon node is built in the factory's document, so it is imported into the results
    // document before it is appended.
    nd.appendChild(document.importNode(node, true));

  } // end of sortOnColumn



  /**
   * Appends an empty HyperLink element to the header attribute, then the ascending entry and then
   * the descending entry, always in that order.
   */
  private void addSortOptions(SessionBuiltin i2Session, LocaleBuiltin i2Locale, Node nd, String jsFn) throws DiscoveryException
  {
		Document document = getXMLDocument(i2Session);
		Node node = document.createElement("HyperLink");
		nd.appendChild(node);
       
        addSortOption(i2Session, i2Locale, nd, jsFn, false);
        addSortOption(i2Session, i2Locale, nd, jsFn, true);

  } // end of addSortOptions()


/*************************************************************** 
    
    Create the icon or the anchor tag for each column. If the icon is 
	currently selected, the sort icon is added as a child node for the 
	column. If the anchor tag should be created, the Option object is 
	created and added as a child node for the column. 
    
    **********************************************************************/

  private void addSortOption(SessionBuiltin i2Session, 
                             LocaleBuiltin i2Locale, 
							 Node nd,
                             String jsFn,
							 boolean dir)
                           throws DiscoveryException
  {
      // Adds one sort entry to a header attribute: an icon when this column is already sorted in
      // this direction, otherwise an OPTION whose link calls the sort function with an event code
      // and the column alias.
      int eventAsc = -1, eventDsc = -1;

	  try 
      {
         XMLIcon  xmlIcon = null;

         String columnAlias = getElementValue(nd, "Name"); 

   	     String value = null;
	     // dir false means ascending and uses event code 56, while true means descending and uses
	     // 57; only the code that matches the direction is set.
	     if(dir == false) 
           {
			value = i2Locale.Text().getString("SORTASCEND");
            eventAsc = 56;
            // The icon replaces the option only when both the stored direction and the stored
            // alias match this column.
            if ((_sortDirection != null && _sortDirection.equals(XDSortDirectionENC.ASCENDING)) && 
                  (_sortColumnAlias != null && columnAlias.equals(_sortColumnAlias))) 
            {
   		       xmlIcon = _f.newXMLIcon("ICON", DiscoveryConstants.SORT_ASCENDING_IMAGE,
  	                  null, null, null,  i2Locale.Text().getString("NOSORTASCEND"));
            }
	     } 
         else 
         {
			value = i2Locale.Text().getString("SORTDESCEND");
            eventDsc = 57;
            if ((_sortDirection != null && _sortDirection.equals(XDSortDirectionENC.DESCENDING)) && 
                (_sortColumnAlias != null && columnAlias.equals(_sortColumnAlias))) 
            {
   		       xmlIcon = _f.newXMLIcon("ICON", DiscoveryConstants.SORT_DESCENDING_IMAGE,
  	                  null, null, null,  i2Locale.Text().getString("NOSORTDESCEND"));
            }
	     }

		 // A missing or empty function name falls back to the default sort function.
		 if (jsFn == null || jsFn.length() == 0)
			jsFn = "JavaScript:sortColumn";

		 // build the hyperlink for sort options
		 String str = null;
		 // Example: with the default function, alias PRICE and ascending, the link is
		 // JavaScript:sortColumn('56','PRICE'); the alias is escaped so that quotes inside it
		 // cannot end the string.
		 if (eventAsc != -1)
		   str = jsFn + "('" + eventAsc + "','" + jsString(columnAlias) + "')";
	     else
		   str = jsFn + "('" + eventDsc + "','" + jsString(columnAlias) + "')";
		
		 Node node = null;
		 Document doc = super.getXMLDocument(i2Session);
		
         if (xmlIcon == null) 
         {
            XMLData xmlData = _f.newXMLData("OPTION", value,
                                            null, null, str);
            node = xmlData.getNode();
   	        nd.appendChild(doc.importNode(node, true));
        }

		if (xmlIcon != null)
        {
     	    node = xmlIcon.getNode();
    	    nd.appendChild(doc.importNode(node, true));
        }

      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);
      } //end of catch
  } // end of addSortOption


  /**
   * Appends a HyperLink element and up to two OPTION links to a header attribute: a valid-values
   * dialog for INTERNAL sources and a query builder for the listed data types.
   */
  private void addHeaderHyperlink(SessionBuiltin i2Session,
                                  LocaleBuiltin i2Locale,
                                  Node nd, 
                                  String dataType, 
                                  String columnAlias,
                                  String columnLabel,
                                  XDFormProperty prop
								  )
                           throws DiscoveryException 
  {

	  try 
      {
		// With no source type nothing is added, not even the HyperLink element.
		String sourceType = _mm.getSourceType();
        if (sourceType == null)
          return;

        Document document = getXMLDocument(i2Session);
        Node tmpNode = document.createElement("HyperLink");
        nd.appendChild(tmpNode);


        //    0 - normal
        //    1 - picklist

        String last = "0";
        // The final argument is "1" for columns whose valid values are an enumeration and "0"
        // otherwise.
        if (prop != null) {
          if (prop.getValidValueType() == XDVVTypeENC.ENUM)
            last = "1";
        }
        dataType = dataType.trim();

        int event = 59;
		// str is the argument list after the opening "('": for alias COLOR, label Color, STRING,
		// INTERNAL and an enum, it reads COLOR','59','Color','STRING','INTERNAL','1').
		String str = jsString(columnAlias) + "','" + event + "','" + jsString(columnLabel) + "','" + 
                     dataType + "','" + sourceType + "','" + last + "')";

        // Only INTERNAL sources get the valid-values option; both options share the same argument
        // list.
        if (sourceType.equals("INTERNAL")) {
		  String value = i2Locale.Title().getString("VALID_VALUES_TITLE");
          XMLData xmlData = _f.newXMLData("OPTION", value,
                                          null, null, "JavaScript:dispatchValidValues('" + str);
          nd.appendChild(document.importNode(xmlData.getNode(), true));
        }

          // Since displayHeaderHyperlinks passes only the six mapped names or STRING, BOOLEAN is
          // the only type it passes that gets no query builder option.
          if (dataType.equals("STRING") ||
              dataType.equals("INTEGER") ||
              dataType.equals("FLOAT") ||
              dataType.equals("DATE") ||  
              dataType.equals("TIMESTAMP") ||  
              dataType.equals("ENUM")) {
		    String value = i2Locale.Title().getString("QUERY_BUILDER_TITLE");
            XMLData xmlData = _f.newXMLData("OPTION", value,
                                            null, null, "JavaScript:js_launch_query('" + str);
		    nd.appendChild(document.importNode(xmlData.getNode(), true));
          }	    	

      } //end of try
      catch(XDException ex) {
         throw new DiscoveryException(ex);
      } //end of catch
  } // end of addHeaderHyperlink



  /**
   * Builds the whole table and hands it to the base class; it must be called once per instance,
   * after custom columns and the promotional flag are set.
   */
  public void buildXMLResults(AppBuiltin    i2App, 
                              SessionBuiltin  i2Session, 
                              PageBuiltin i2Page,
                              LocaleBuiltin i2Locale
                              ) throws DiscoveryException 
  {

      try {
      long start = _mm.startTimer("buildXMLResults");

      HrefCollection hCol = _mm.getHrefCollection();

      // Only the first SHOW_IMAGE_PROPERTY index is used; with none, _showPropIndex stays -1.
      int[] ind = hCol.getHrefIndexes(this._resultForm, "SHOW_IMAGE_PROPERTY");  
      if (ind.length > 0) {
        _showPropIndex = ind[0];
      }

      //Add a new header for this XMLResults
      addTableHeader(i2Locale);

      //Add a new row for each item
      addTableBody(i2App, i2Page, i2Locale);

      if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("XML RESULTS built...");

      long ss1 = _mm.startTimer();
      // Row ids go to the base class in _index order, together with object ids and the item list,
      // which is null when rows came from an item set.
      super.setXMLResults(i2Session, _xmlTable.getDocument(), _index, _objId, _xdItems);
      // The header select box is checked only if no row cleared the flag; with no select column
      // the lookup finds nothing and nothing changes.
      if (_allItemsSelected) {
        Node nd = super.getHeaderNode();
        if (nd != null) {
          nd = super.getAttNodeForName(nd, "select");
          if (nd != null) {
            this.setElementValue(i2Session, nd, "State", "CHECKED");
          }
        }
      }
      
      _mm.stopTimer(ss1, "setXMLResults");

      ss1 = _mm.startTimer();
      _mm.stopTimer(start, "buildXMLResults");

    } // end of try
    catch(Exception ex) {
      throw new DiscoveryException(ex);   
    }
	
  } // end of buildXMLResults()

  /**
   * Must be called before buildXMLResults to have any effect; names are kept in call order, and
   * adding a name twice adds its column twice.
   */
  public void showCustomColumn(String name) 
  {
    if (_custCols == null)
      _custCols = new ArrayList();
    _custCols.add(name);
  }


  /**
   * Builds the header record: custom columns first, then one attribute per expanded form property,
   * with the quantity column renamed and labels extended by units of measure.
   */
  private void addTableHeader(LocaleBuiltin i2Locale) throws DiscoveryException 
  {
    
    long start = _mm.startTimer("addTableHeader");
    
    try {
    
    if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("******************** Inside addTableHeader");
    
    XMLHeader xmlHeader = _f.newXMLHeader();
    
    XDFormProperty prop[] = _resultForm.getExpandedXDFormProperties(true);
    
    int noOfCols = prop.length;

    long ss1 = _mm.startTimer();
    HrefCollection hrefColl = _mm.getHrefCollection();
    // Href data is read only when the collection exists and is available; otherwise _qtyIndex
    // stays -1 and _hrefProperty stays null, so no quantity box or template links are built.
    if (hrefColl != null && hrefColl.isAvailable()) {
	  _hrefProperty = hrefColl.getValidHrefProperty(_resultForm);
      
      HrefProperty hrefProperty = hrefColl.getHrefProperty(super.getXDForm(), "QUANTITY");
      if (hrefProperty != null)
          _qtyIndex = hrefProperty.mappedColumnIndex;
      
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("Got this index for quantity column from href, index = " +_qtyIndex);
	  }
    _mm.stopTimer(ss1, "getting validHrefProperty");

    for (int ii=0; _custCols != null && ii<_custCols.size(); ii++) {
      String name = (String)_custCols.get(ii);
  	  if (name.equals("select")) {
        XMLCheckBox attCB = _f.newXMLCheckBox("select", null, null);
        // The header checkbox calls toggleAll, and every row checkbox uses the same "select"
        // identifier.
        attCB.setOnClick("javascript:toggleAll()");
        attCB.setDisplay(true);
        attCB.setIdentifier("select");
        xmlHeader.addAttribute(attCB);
        attCB = null;
      } 
      else  if (name.equals("quantity")) {
        XMLData att = _f.newXMLData("quantity",  i2Locale.Text().getString("QTY"));
        att.setDisplay(true);
        att.setIdentifier("QUANTITY");
        xmlHeader.addAttribute(att);
        att = null;
      } 
    }

    for (int i = 0; i < noOfCols; i++) {
    
      XDFormProperty currXDProp = prop[i];
    
      String columnAlias = currXDProp.getUniqueIdentificationString();

      String columnLabel = getColumnLabel(currXDProp);

   	  // The mapped quantity column keeps its form label and index, but is named "quantity" and
   	  // identified as QUANTITY so it lines up with the row edit boxes.
   	  if (i == _qtyIndex) {
        XMLData att = _f.newXMLData("quantity",  columnLabel);
        att.setDisplay(true);
        att.setIdentifier("QUANTITY");
        att.setXDFormIndex(i);
        xmlHeader.addAttribute(att);
        att = null;
        continue;
	  }
            
      XDUOM uomSymbol = null;
      // Units come from the item set's column when rows come from an item set, and from the form
      // property otherwise.
      if (_itemSet != null)
        uomSymbol = _itemSet.getColumnXDUOM(currXDProp);  
      else
        uomSymbol = currXDProp.getDisplayXDUOM();  

      // Example: label Weight with unit kg becomes "Weight(kg)"; an empty unit name adds nothing.
      if (uomSymbol != null && !uomSymbol.getName().equals("")) {
        columnLabel = columnLabel + "(" + uomSymbol.getName() + ")";
      }             

      XMLData xmlAttData = _f.newXMLData(columnAlias, columnLabel);

      setDataType(xmlAttData, currXDProp);
    
      
      // Hidden columns are still added, with display turned off, so every form index keeps an
      // attribute; the SHOW_IMAGE_PROPERTY column is shown anyway.
      if (!isDisplayed(currXDProp, XDDataTypeENC.POINTER)){
          if(_showPropIndex==i){
        	  xmlAttData.setDisplay(true);
          }else{
        	  xmlAttData.setDisplay(false);
          }
      } else{

          xmlAttData.setDisplay(true);
      }
      
      xmlAttData.setXDFormIndex(i);
      
      // Only properties that are both a picture and a URL are marked IMAGE, which matches the
      // image icons built for such cells.
      if (currXDProp.isPicture() && currXDProp.isURL())
        xmlAttData.setIdentifier("IMAGE");
	  
      xmlHeader.addAttribute(xmlAttData);
      xmlAttData = null;
    }
    
    _xmlTable.addHeader(xmlHeader);
    xmlHeader = null;

    } //end of try
    catch(XDException ex) {
      throw new DiscoveryException(ex);
    } //end of catch
    _mm.stopTimer(start, "addTableHeader");
  } //end of addTableHeader()

  /**
   * Builds one record per row, fills _objId and _index, and loads the price columns that
   * buildDataCell reads.
   */
  private void addTableBody(AppBuiltin    i2App, PageBuiltin i2Page, LocaleBuiltin i2Locale) throws DiscoveryException 
  {
	
    long start = _mm.startTimer("addTableBody");
    
    try {
   	 
    int rowSize;    
    
   
    // promotional price is only shown when special prices are available
    if (_bPromoPrice && !SpecialPrice.isAvailable(_mm))
      _bPromoPrice = false;

    // An item set supplies only its current page of rows, numbered from its relative starting
    // index.
    if (_itemSet != null) {
      _startRow = _itemSet.getRelativeStartingItemIndex();
      rowSize = _itemSet.getNumberOfRows();
	} else {
      _startRow = 0;
 	  rowSize = _xdItems.size();
    }

    XDFormProperty prop[] = _resultForm.getExpandedXDFormProperties(true);
    
    int noOfCols = prop.length;
    
    _objId = new String[rowSize];
    _index = new String[rowSize];

    long ss1 = _mm.startTimer();
    _priceVec = HrefUtility.getPriceCurrColumn(_mm, _resultForm);
    _mm.stopTimer(ss1, "CommonFunc.getPriceCurrColumn");

    for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) { 

      XDItem currXDItem;

      if (_itemSet != null) 
        currXDItem = _itemSet.getXDItem(rowIndex);
	  else
        currXDItem = (XDItem)_xdItems.get(rowIndex);

      String objId = currXDItem.getObjectID();
      // Items without an object id get "0", which also appears in the checkbox and edit box names.
      if (objId == null)
        objId = "0";

      // Example: with a starting index of 20, the third row (rowIndex 2) gets id 22; list-based
      // results start at 0, so with _rows the id indexes _rows directly.
      int         id = rowIndex+_startRow;
      _objId[rowIndex] = objId;
      if (_rows != null) 
        _index[rowIndex] = _rows[id];
      else
        _index[rowIndex] = String.valueOf(id);

      XMLRecord xmlRecord = null;
      // With explicit row ids, the parsed id becomes the record's row number, so the checkbox and
      // quantity names use the caller's ids.
      if (_rows != null)
        xmlRecord = buildResultRow(i2App, i2Page, i2Locale, rowIndex, new Integer(_rows[id]), currXDItem, noOfCols, objId);
      else
        xmlRecord = buildResultRow(i2App, i2Page, i2Locale, rowIndex, id, currXDItem, noOfCols, objId);
    
      _xmlTable.addItem(xmlRecord);
      xmlRecord = null;

    } //end of for

    _mm.stopTimer(start, "addTableBody");

    } //end of try
    catch(XDException ex) {
      _mm.stopTimer(start, "addTableBody");
      throw new DiscoveryException(ex);
    } //end of catch

  } //end of addTableBody();

  /*
      This method creates an XMLRecord object and adds XMLAttribute for each attribute.
  */
   private XMLRecord buildResultRow(AppBuiltin    i2App, 
                                       PageBuiltin i2Page,
                                       LocaleBuiltin i2Locale,
                                       int index, 
 								       int nRow, 
						               XDItem currXDItem,
							           int noOfCols,
                                       String objId)
    throws DiscoveryException 
  {

	  // Builds one record: custom select and quantity cells first, then one cell per form column,
	  // each either a quantity box, a URL or image cell, or a data cell with an optional promotion
	  // icon.
	  long start = _mm.startTimer("buildResultRow");
	  try {
      XMLAttribute xmlAtt = null;
      XMLRecord xmlRecord = _f.newXMLRecord();
      // The selection of the current screen, if any, decides which checkboxes start checked and
      // which quantities are shown.
      SelectedXMLResults selXMLResults = _mm.getSelectedXMLResults(i2Page.getInt("CURRENT_SCREEN", -1));
      XMLResults xmlResults = null;
      if (selXMLResults != null) {
        xmlResults = selXMLResults.getXMLResults();
      }

      if (_bPromoPrice) {
         long ss1 = _mm.startTimer();

         ItemInfo itemInfo = new ItemInfo(_mm);
         itemInfo.setXDItem(currXDItem);
         // The promotional column is found again for every item, because each item can have a
         // different promotional price.
         _nPriceCol = itemInfo.hasPromoPrice();  
		 
         _mm.stopTimer(ss1, "check for PromoPrice");
      }
  
        for (int ii=0; _custCols != null && ii<_custCols.size(); ii++) {
          String name = (String)_custCols.get(ii);
          if (name.equals("select")) {
            String value = "UNCHECKED";
            // A row counts as selected when the selection holds an object id at the same row
            // number; that row is then flagged for removal in the selection.
            if (xmlResults != null && xmlResults.getObjIdAtRow(nRow) != null) {
              value = "CHECKED";
              xmlResults.flagItemForRemove(String.valueOf(nRow));
            } else {
              _allItemsSelected = false;
            }

		    String jsFunction ="JavaScript:changeCount(this,'false');";
            // Names carry the row and the object id, so row 7 with object id A1 gives the checkbox
            // o_7_A1 and the edit box qty_7_A1.
            XMLCheckBox xmlAttCB = _f.newXMLCheckBox("o_" + nRow + "_" + objId, 
                                                     null, value, jsFunction);

            xmlAttCB.setDisplay(true);
            xmlAttCB.setIdentifier("select");
            xmlRecord.addAttribute(xmlAttCB);
            xmlAttCB = null;
          } else if (name.equals("quantity")) {
            // The quantity starts at 1 and takes the selection's quantity for the row when there
            // is one.
            String qty = "1";
            if (xmlResults != null) {
              qty = xmlResults.getStrQtyAtRow(nRow);
              if (qty == null) {
                qty = "1";
              }
            }
            xmlAtt = null;
            xmlAtt = _f.newXMLEditBox("qty_" + nRow + "_" + objId, 
                                     qty,
                                     null,
                                     DiscoveryConstants.RESULTS_QTY_COL_SIZE, 
                                     DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH);
            ((XMLEditBox)xmlAtt).setOnBlur("checkIt(this)");

            xmlAtt.setDisplay(true);
            ((XMLEditBox)xmlAtt).setDataType("FLOAT");
            xmlAtt.setIdentifier("QUANTITY");
            xmlRecord.addAttribute(xmlAtt);
            xmlAtt = null;
          } // end of if
        } // end of for 
	
	  // The form properties are fetched again here and indexed by colIdx, which has to match the
	  // column order used for the header.
	  XDFormProperty[] formProps = _resultForm.getExpandedXDFormProperties(true);      
      for (int colIdx = 0; colIdx < noOfCols; colIdx++) {
 	    long ss1 = _mm.startTimer();
	    // These properties are used only for the promotional link, which adds ITEM_TAB=PRICE to
	    // them.
	    java.util.Properties props = new java.util.Properties();
 	    props.put(OBJID,objId);
 	    props.put(ROWID, String.valueOf(nRow));
 	    XDFormProperty currProp = formProps[colIdx];
 	    String columnAlias = currProp.getUniqueIdentificationString();
 	    XDDataTypeENC type = currProp.getDisplayType();
 	    boolean isPicture = currProp.isPicture();
 	    String dataStr = null;

        // FLOAT columns use the item's canonical string value, while every other type uses its
        // display string.
        if (currProp.getDisplayType().equals(XDDataTypeENC.FLOAT))
          dataStr = currXDItem.getCanonicalStringValue(colIdx);
        else 
 	      dataStr      = currXDItem.getStringValue(colIdx);
 	        
        _mm.stopTimer(ss1, "initialization of properties");

		// The quantity column keeps the selection's quantity when there is one, and otherwise
		// shows the item's own value.
		if (colIdx == _qtyIndex) {
 		  String value = null;
          if (xmlResults != null) {
            value = xmlResults.getStrQtyAtRow(nRow);
          }
          if (value == null) {
            value = dataStr;
          }
 		  String name = "qty_" + nRow + "_" + objId;
 		  xmlAtt = _f.newXMLEditBox(name, value, null, "JavaScript:checkIt(this)",
                                        DiscoveryConstants.RESULTS_QTY_COL_SIZE, 
                                        DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH);

          if (!isDisplayed(currProp, XDDataTypeENC.POINTER)) {
              if (_showPropIndex == colIdx) {
                  xmlAtt.setDisplay(true);
              } else {
                  xmlAtt.setDisplay(false);
              }
          }else{
              xmlAtt.setDisplay(true);
          }
 		  xmlAtt.setXDFormIndex(colIdx);
 		  ((XMLEditBox)xmlAtt).setDataType("FLOAT");
 		  xmlRecord.addAttribute(xmlAtt);
 		  xmlAtt = null;
 		  continue;
 	    }

        // URL cells never reach buildDataCell; null, empty and "@" values all become an empty
        // string.
        if ( currProp.isURL() ) {
            long ss2 = _mm.startTimer();
            if (dataStr == null || dataStr.length() == 0 || dataStr.equals("@") ) {
            	dataStr = "";
            }
            
          if (isPicture) {
            boolean imageDisplay = _mm.getSearchResultsData().getIsImagedisplay();

            	// A picture with no value and image display turned off gives an empty IMAGE cell;
            	// otherwise an icon is built, which uses the placeholder image when the value is
            	// empty.
            	if(!imageDisplay && dataStr.length() == 0) {
            		xmlAtt = _f.newXMLData(columnAlias, "");
            		xmlAtt.setIdentifier("IMAGE");
            	} else {
            		xmlAtt = buildPictureAttribute(i2Locale, columnAlias, dataStr );
            	}
          } else {
            xmlAtt = _f.newXMLData(columnAlias, dataStr);
            ((XMLData)xmlAtt).setHyperLink(CommonFunc.concat("javascript:js_openWindow('", jsString(dataStr), "')"));
          }
          xmlAtt.setXDFormIndex(colIdx);
          _mm.stopTimer(ss2, "url cell");
        } else {
 		  // Empty or "@" values give a plain empty cell with no link, price formatting or
 		  // promotion icon.
 		  if (dataStr == null || dataStr.length() == 0 || dataStr.equals("@")) {
            xmlAtt = _f.newXMLData(columnAlias, "");
            xmlAtt.setXDFormIndex(colIdx);
 		  } else {
            xmlAtt = buildDataCell(i2App, i2Page, i2Locale, currXDItem, nRow, colIdx, dataStr, objId, 
                                   type, columnAlias, currProp.getDisplayPrecision());
 			xmlAtt.setXDFormIndex(colIdx);
 
            // The promotion icon wraps the data cell as its child attribute and takes its place in
            // the record, with a link to the item details page on the price tab.
            if (_nPriceCol == colIdx) {
			  // add promo icon
              long ss2 = _mm.startTimer();
  			  props.put("ITEM_TAB", "PRICE");


              if (DiscoveryConstants.DEBUG) 
                CommonFunc.debug("Setting the promotional price");				

 			  XMLIcon xmlIcon = _f.newXMLIcon("promotion", 
                                          i2Locale.Image().getString("PROMOTIONAL_PRICE"));
              xmlIcon.setALT(i2Locale.Alt().getString("IMG_ALT_VIEW_PROMOTION"));
              xmlIcon.setHyperLink(CommonFunc.concat("javascript:js_submitForm('",
                                                     i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE, props),
                                                     "','_self')"));
              xmlIcon.setIdentifier("PROMOTION");
			  xmlIcon.setDisplay(true);
              xmlIcon.addAttribute(xmlAtt);
 			  xmlAtt = xmlIcon;
              _mm.stopTimer(ss2, "setting promotional price");
            } // end of if
          } // end of else          
        }

		// The same visibility rule as the header applies, so each cell's display flag matches its
		// column's.
		if (!isDisplayed(currProp, XDDataTypeENC.POINTER)) {
          if (_showPropIndex == colIdx) {
              xmlAtt.setDisplay(true);
          } else {
              xmlAtt.setDisplay(false);
          }
		}else{
              xmlAtt.setDisplay(true);
		}

		xmlRecord.addAttribute(xmlAtt);
 		xmlAtt = null;
	  } //end of for 

	   _mm.stopTimer(start, "buildResultRow");
	   return xmlRecord;
    } 
    catch(XDException ex) {
      throw new DiscoveryException(ex);
    } 
    catch(Exception ex) {
      throw new DiscoveryException(ex);
    } 
  } //end of buildResultRow

  /**
   * Builds the XMLData for a non-empty, non-URL cell: it handles access-denied values, formats
   * prices with their currency, localizes price-type and discount-type values, and adds a
   * hyperlink from an href template or a company link.
   */
  private XMLData buildDataCell(AppBuiltin    i2App, 
                                PageBuiltin i2Page,
                                LocaleBuiltin i2Locale,
					            XDItem currXDItem, 
					            int nRow, 
					            int colIdx, 
					            String dataStr, 
                                String objId,
					            XDDataTypeENC type,
					            String columnAlias,
                                int prec) 
		   throws DiscoveryException, XDException
  {
                        
    long start = _mm.startTimer();
	boolean isJavaScriptCalled =false;// set when the href template is a JavaScript call
	XDObject val=null; 
    
	// The base URL and the invoker page, made from the history prefix and the current screen
	// number, are only used by the company link.
	String context=(String)i2Page.get("BASE_URL");
	String id=currXDItem.getObjectID(); 
   
	String invokerPage =new String(DiscoveryConstants.CSM_HISTORY_PREFIX
							+i2Page.getInt("CURRENT_SCREEN", -1));	
	//debug 
	if (DiscoveryConstants.DEBUG)
	   System.out.println(" currentScreen is "+i2Page.get("CURRENT_SCREEN"));
    try {	  
        XDFormProperty formProp = currXDItem.getXDFormProperty(colIdx);
        

        String origDataStr = "";    // for access denied 
        // The original value is kept so that the link steps below can tell that access was denied
        // after the shown text has been replaced.
        if (dataStr != null && dataStr.equals(ACCESS_DENIED_VALUE)) {
          origDataStr = new String(dataStr);
          dataStr = i2Locale.Text().getString(ACCESS_DENIED);
        }

        // price calc
        String displayDataStr = null;

        // For a price column, the next column holds the currency code; the formatter puts the
        // value in retStr[0] and the display text in retStr[1], with precision 2 when the form
        // property is missing.
        for (int j=0; j<_priceVec.size(); j++) {
          int index = ((Integer)_priceVec.elementAt(j)).intValue();
          if (index == colIdx) {
            Currency currency = _mm.getCurrency();
            if (currency != null && currency.isAvailable()) {
              long ss2 = _mm.startTimer();
		      String currencyCode = currXDItem.getStringValue(colIdx+1);
              int displayPrecision = 2;
              if (formProp != null)
                displayPrecision = formProp.getDisplayPrecision();
              String[] retStr = new String[2];
              currency.getFormattedPrice(dataStr, currencyCode, retStr, displayPrecision);
              displayDataStr = retStr[1];
              dataStr        = retStr[0];
              _mm.stopTimer(ss2, "currency.getFormattedPrice");
            }
            break;
          } // end of if
        } // end of for

        // SP_PRICE_TYPE
        HrefCollection hrefColl = _mm.getHrefCollection();
        if (hrefColl != null && hrefColl.isAvailable()) {
          // For price-type and discount-type columns, the display text is looked up with the value
          // as key and falls back to the value itself.
          int[] priceTypeArray = hrefColl.getHrefIndexes(_resultForm, SP_PRICE_TYPE);  
          if (priceTypeArray != null && priceTypeArray.length > 0) {
            for (int j=0; j<priceTypeArray.length; j++) {
              int idx = priceTypeArray[j];
              if (colIdx == idx) {
                displayDataStr = i2Locale.Text().getString(dataStr, dataStr);
                break;
              }
            }
          } // end of if
          // DISCOUNT_TYPE
          int[] discountTypeArray = hrefColl.getHrefIndexes(_resultForm, DISCOUNT_TYPE);  
          if (discountTypeArray != null && discountTypeArray.length > 0) {
            for (int j=0; j<discountTypeArray.length; j++) {
              int idx = discountTypeArray[j];
              if (colIdx == idx) {
                displayDataStr = i2Locale.Text().getString(dataStr, dataStr);
                break;
              }
            }
          } // end of if
        } // end of if
	
	String queryStr ="";
	boolean bShowHREF = false;

    Hashtable    _propTable = new Hashtable();

	//For V_VMF_CLASS/V_MILCAGE column hyperlink
	
	
	if(formProp.isPointer())
		_ptrProp= formProp;
	// Each href property mapped to this column builds the link; if several match, the last one's
	// link wins.
	for (int i=0; _hrefProperty != null && i < _hrefProperty.size(); i++) {
          String template="";
	      HrefProperty hrefProp = (HrefProperty)_hrefProperty.get(i);
          if (hrefProp != null && hrefProp.getMappedIndex() == colIdx) {
            bShowHREF = true;
            template = hrefProp._templateName;

            Properties prop = new Properties();
            prop.put(OBJID, objId);
            prop.put(ROWID, String.valueOf(nRow));
            
            prop.put(SCHEMA, columnAlias);
      	    long ss1 = _mm.startTimer();
            // A pointed primary key reads its pointer value through the last pointer property
            // seen, and errors leave val null.
            if(formProp.isPointedPrimaryKey() && _ptrProp !=null)
 			{
 			   try{ 
					val= currXDItem.getPointerValue(_ptrProp);
 				}catch(Exception ex){ }
 		    }
 			else if(formProp.isCrossClass())
 			{
 			   // Cross clause
 			   XDRelationPath path= formProp.getXDRelationPath();
 			   if(path != null)
 				{
 					// A cross-class column finds the pointer to the related object through its
 					// relation path, and reads that object's id from the item.
 					XDFormProperty spProp= _resultForm.getRelatedObjectPointer(path);
 					if(spProp != null)	
 						  val=currXDItem.getPointerValue(spProp);				
 			    }
			} 
			// The pointer object id is passed only when a non-null id was found.
			if(val!=null && !val.isNullID())
 				prop.put(PTROBJID, val.getObjectID());
       
            // pass the label of the base class
            prop.put("BASE_CLASS",formProp.getBaseXDClass().getLabel());
            _mm.stopTimer(ss1, "add Pointer class object ID in hyperlink");
           
            // flag requests coming from a sub screen
            if (i2Page.get(FROM_SUB_SCREEN) != null) 
               prop.put(FROM_SUB_SCREEN,"Y");    

 		    // A JavaScript template is called with the pointer object id: template javascript:f
 		    // and id 42 give javascript:f('42'), and an empty argument is passed when there is no
 		    // id.
 		    if(template.startsWith(JAVASCRIPT_CONST)){
				isJavaScriptCalled =true;
				queryStr=template + "('";			
				if(val!=null && !val.isNullID())
					queryStr=queryStr + jsString(val.getObjectID());			       
				queryStr=queryStr + "')";
			}
 			else {
   			 // For other templates, classes other than the two named views get a link built by the
   			 // app from the template and properties.
   			 if(!formProp.getOwningXDClass().getDBName().equals("V_VMF_CLASS") &&
   				            !formProp.getOwningXDClass().getDBName().equals("V_MILCAGE"))
   			 	{
            queryStr = i2App.createLink(template, prop);

            if (_propTable.size() > 0) {
              String subSTring = new String();

              for (Enumeration e = _propTable.keys() ; e.hasMoreElements() ;) {
                String keyName = (String)e.nextElement();
                if (keyName != null) {
                  String keyValue = (String)_propTable.get(keyName);
                  subSTring  = subSTring + "&" + keyName + "='+escape('" + keyValue + "')+'";
                } // end if
              } // end for         
              queryStr = queryStr + subSTring;     
            } // end if 
   			}
   		}
      } // end of if
    } // end of for
	 
      XMLData xmlData = _f.newXMLData(columnAlias, dataStr);

 	 if (formProp.isURL()) {
   	   // hyperlink
       bShowHREF = true;
	   queryStr=dataStr;
     } 

      if (bShowHREF) {
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("origDataStr = " + origDataStr);
 		// Links that are not JavaScript calls are wrapped in js_submitForm for most classes, while
 		// the two named views get a js_RefCompany call with base URL, id, class label and invoker
 		// page.
 		if(!isJavaScriptCalled) {
				StringBuffer linkItemDet=new StringBuffer();

 	            if(!formProp.getOwningXDClass().getDBName().equals("V_VMF_CLASS") &&
 				            !formProp.getOwningXDClass().getDBName().equals("V_MILCAGE")){
					linkItemDet=linkItemDet.append("javascript:js_submitForm('");
					linkItemDet=linkItemDet.append(jsString(queryStr));
					linkItemDet=linkItemDet.append("','_self')");
				} else {
 		             String cls="Manufacturer - VIP";
 				    if(formProp.getOwningXDClass().getDBName().equals("V_MILCAGE")) {
 			              cls  ="H4 CAGE Code - MIL";
				    }

                    // For COMMERCIAL or MILITARY content the company id comes from the pointer
                    // value instead of the item's own object id.
                    if(_mm.getContentType().equals(DiscoveryConstants.COMMERCIAL) ||  _mm.getContentType().equals(DiscoveryConstants.MILITARY)){
                       id = val.getObjectID();
                    }
     				queryStr ="javascript:js_RefCompany('" + context + "','" +
 			                             jsString(id) + "','" + cls + "','" + invokerPage + "')";
 				    linkItemDet=linkItemDet.append(queryStr);
   			    } // end if DBNAME..
				  String linkItemStr=linkItemDet.toString();
                // Access-denied cells keep their localized text but get no hyperlink.
                if(!origDataStr.equals(ACCESS_DENIED_VALUE)) {   // for access denied
 				   xmlData.setHyperLink(linkItemStr);
                }
            }
    		else {
              if(!origDataStr.equals(ACCESS_DENIED_VALUE)) {   // for access denied
    				   xmlData.setHyperLink(queryStr);
              }
            } // end if/else(!isJavascriptCalled)
      } // end if(bShowHREF) 
	  
	  // The type comes from the column's display type, and the formatted or localized display
	  // value is set only when one was produced.
	  setDataType(xmlData, type); 
      if (displayDataStr != null)
        xmlData.setDisplayValue(displayDataStr);
	  
      _mm.stopTimer(start, "buildDataCell");
 	  return xmlData;
    }
    catch (XDException ex) {
      throw new DiscoveryException(ex);
    } //end of catch
  } //end of buildDataCell()

  /**
   * Builds an image icon from a cell value where text before the first space is the image source
   * and text after it is passed to the click handler.
   */
  private XMLIcon buildPictureAttribute(LocaleBuiltin i2Locale, 
								        String columnAlias, 
 								        String dataStr)
		   throws DiscoveryException 
  {    
    try {
      int pos = dataStr.indexOf(' ');
      String imgSrc, htmlStr;

      // Example: "img/a.gif Big view" gives the source "img/a.gif" and click text "Big view"; with
      // no space, or a space at position 0, the whole value is used for both.
      if (pos > 0) {
        imgSrc  = dataStr.substring(0,pos);
        htmlStr = dataStr.substring(pos+1, dataStr.length());
      } else {
        imgSrc  = dataStr;
        htmlStr = dataStr;
      }

      String href = CommonFunc.concat("javascript:js_image_click('",
                                      jsString(htmlStr), "')");
      XMLIcon xmlIcon; 

      // An empty source shows the locale's placeholder image and gets no click link.
      if(imgSrc != null && imgSrc.length()!= 0){ 
        xmlIcon = _f.newXMLIcon(columnAlias, imgSrc);
        xmlIcon.setHyperLink(href);
      } else {        
        xmlIcon = _f.newXMLIcon(columnAlias, i2Locale.Image().getString("PLACEHOLDER"));
      }
      xmlIcon.setIdentifier("IMAGE");
      return xmlIcon;
    }
    catch (Exception ex) {
      throw new DiscoveryException(ex);
    } //end of catch
  } //end of buildPictureAttribute()

 /**
  * Escapes a value so it can sit inside a single-quoted JavaScript string within an HTML
  * attribute; quotes, angle brackets, percent, ampersand and backslash become escapes, so O'Neil
  * becomes O\x27Neil, and null is returned unchanged.
  */
 private static String jsString(String s)
  {
    if (s == null)
      return s;
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\x27"); break;
        case '"':  sb.append("\\x22"); break;
        case '<':  sb.append("\\x3c"); break;
        case '>':  sb.append("\\x3e"); break;
        case '%':  sb.append("\\x25"); break;
        case '&':  sb.append("\\x26"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        // The two Unicode line separators are escaped because JavaScript string literals cannot
        // contain them directly.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

 private void setDataType(XMLData xmlAtt, XDFormProperty currXDProp)
    throws DiscoveryException 
  {
    try {
      setDataType(xmlAtt, currXDProp.getDisplayType());
    }
    catch (XDException ex) {
      throw new DiscoveryException(ex);
    } //end of catch
  }
  /**
   * Only the six listed types set a data type; any other type leaves the attribute without one.
   */
  private final void  setDataType(XMLData xmlAtt, XDDataTypeENC type)
  {
      if (type == XDDataTypeENC.STRING)
	    xmlAtt.setDataType("STRING");
      else if (type == XDDataTypeENC.TIMESTAMP)
  	    xmlAtt.setDataType("TIMESTAMP");
      else if (type == XDDataTypeENC.DATE)
  	    xmlAtt.setDataType("DATE");
      else if (type == XDDataTypeENC.BOOLEAN)
  	    xmlAtt.setDataType("BOOLEAN");
      else if (type == XDDataTypeENC.INTEGER)
  	    xmlAtt.setDataType("INTEGER");
      else if (type == XDDataTypeENC.FLOAT)
  	    xmlAtt.setDataType("FLOAT");
  }

  /**
   * Builds a column label: a pointed primary key is labelled through its pointer, so pointer label
   * Supplier and label Name give "Supplier->Name".
   */
  private String getColumnLabel(XDFormProperty currXDProp) 
	throws DiscoveryException 
  {
	  try {
		String s_title = null;
		// pointed primary keys are labelled with their pointer property
		if(currXDProp.isPointedPrimaryKey()){
	    	s_title = CommonFunc.concat(currXDProp.getPointerXDProperty().getLabel(),
						       "->",
						       currXDProp.getLabel());
	    } else {
	        s_title = currXDProp.getLabel();
	    }
	    return s_title;
      } //end of try
      catch(Exception ex) {
         throw new DiscoveryException(ex);
      } //end of catch
  } 

  /**
   * A property is hidden when it is marked hidden, when it is a pointed primary key whose pointer
   * is hidden or is itself a pointed key, or when it is a pointer that has pointed primary keys.
   */
  private boolean isDisplayed(XDProperty xdProp, XDDataTypeENC xdDataTypeENC) 
        throws DiscoveryException 
  {
    try {
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Checking if xdProp is null : " + xdProp.getLabel() +
                   " alias = " + ((XDFormProperty)xdProp).getUniqueIdentificationString());
		}
		if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("ishiddenfrom display = " + xdProp.isHiddenFromDisplay());
		if (xdProp.isPointedPrimaryKey() ) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Its a pointed primary key");
			XDProperty ptrProp = xdProp.getPointerXDProperty();
			if ( ptrProp.isHidden() || ptrProp.isHiddenFromDisplay() ) {
			  return false;
			}
			if (ptrProp.isPointedPrimaryKey() ) {
			  return false;
			}
		}
		if (xdProp.getDisplayType() == XDDataTypeENC.POINTER && xdProp.getPointedPrimaryKeys().length>0 ){
			return false;
		}
        if (xdProp.isHidden() || xdProp.isHiddenFromDisplay())
          return false;
		return true;
      } //end of try
      catch(XDException ex) {
         throw new DiscoveryException(ex);
      } //end of catch
  } //end of isDisplayed()

  /**
   * Returns the form index of the column with the given alias, or -1 when the form is null, no
   * column matches, or the matching column is not displayed.
   */
  private int getXDFormIndex(String columnAlias, XDForm displayForm) 
       throws DiscoveryException 
  {
     try {
	   if (displayForm == null)
		  return -1;

 	   XDFormProperty prop[] = displayForm.getExpandedXDFormProperties(true);

	   for (int i=0; i < prop.length; i++) {
         XDFormProperty currXDProp = prop[i];
		 String alias = currXDProp.getUniqueIdentificationString();
         if (DiscoveryConstants.DEBUG)
            CommonFunc.debug(CommonFunc.concat("alias is ",alias,""));
		 if (alias.equals(columnAlias)) {
           if (!isDisplayed(currXDProp,XDDataTypeENC.POINTER))
			 return -1;
	       return i;
		 }
	   }
       } //end of try
       catch(XDException ex) {
         throw new DiscoveryException(ex);
       } //end of catch
	return -1;
  } //end of getXDFormIndex()   

} // end of XMLResults
