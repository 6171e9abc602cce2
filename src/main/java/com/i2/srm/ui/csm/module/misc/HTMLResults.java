/*
 * Wraps a set of XD items, taken from an XDItemSet or from an ArrayList of XDItem objects, as a
 * displayable result list whose row storage and lookups live in HTMLResultsBase. Each constructor
 * stores the ModelManager, derives the form and content type, and hands the items to the base.
 * filter and createCopy build a bare instance through the one-argument constructor and then copy
 * the item set, item list and content type onto it. The form-processing methods route work into
 * the per-screen SelectedHTMLResults kept by the ModelManager, creating and storing one on first
 * use. sortOnColumn reorders rows in memory, and the object also holds sort settings, a promotion
 * flag and a pricing map keyed by row string.
 */
package com.i2.srm.ui.csm.module.misc;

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
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.integration.PricingInfo;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public
class HTMLResults                            extends HTMLResultsBase
                                                      implements ResultsInterface
{
  /**
   * Constructor that takes ModelManager  and calls the super class constructor
   * @param  mm                     ModelManager Object
   */
  public HTMLResults(ModelManager mm) throws DiscoveryException
  {
    super(mm);
    try
    {
       // _mm must be set before the next line, because the content type is read from it; any
       // failure here is rethrown wrapped in a DiscoveryException.
       _mm = mm;
       super.setContentType(_mm.getContentType());
    }
    catch(Exception ex)
    {
      throw new DiscoveryException(ex);
    }
  }


  /** HTMLResults constructor when starting with XDItemSet.
  */
  public HTMLResults(ModelManager mm,PageBuiltin i2Page,LocaleBuiltin i2Locale, XDItemSet itemSet) throws DiscoveryException
  {
    super(mm);

    try
    {
       if(DiscoveryConstants.DEBUG) CommonFunc.debug("<|-- Constructing HTMLResults --|>");
       _mm = mm;
       // Rows come from the item set, and the form is then taken from that same item set.
       super.setHTMLResults(i2Locale, itemSet);
       super.setXDForm(itemSet.getXDForm());
       String contentType = _mm.getContentType();
       super.setContentType(contentType);


       if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|-- Checking Price Type --|>");
       // CURRENT_SCREEN defaults to -1 when the page lacks it, so the promotion flag stays false
       // unless the value is exactly 2.
       if ( i2Page.getInt("CURRENT_SCREEN", -1) == 2  )
       {
         if(DiscoveryConstants.DEBUG)CommonFunc.debug("Promotional price is true");
         _bPromoPrice = true;
       }
       // Kept so that filter and createCopy can pass the original item set on to the instances
       // they build.
       _xdItemSet = itemSet;
    }
    catch (Exception ex)
    {
       throw new DiscoveryException(ex);
    }
  }


	public HTMLResults(ModelManager mm, LocaleBuiltin i2Locale,ArrayList xdItems ,String []rows) throws DiscoveryException
	{
      super(mm);
      try
      {
         if(DiscoveryConstants.DEBUG)
             CommonFunc.debug("<|-- Constructing HTMLResults for ArrayList--|>");
         // These DiscoveryExceptions are thrown inside the try, so the catch below rethrows them
         // wrapped in a second DiscoveryException.
         if(rows==null ||xdItems ==null)
             throw new DiscoveryException("HTMLResults: " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
         // Rows and items are paired by position, so the counts must match; for example 3 rows
         // with 2 items is rejected.
         if(rows.length != xdItems.size())
             throw new DiscoveryException("setHtmlResults: " + i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));
         _mm = mm;
         _xdItems = xdItems;
         // The form comes from the first item, so an empty list leaves the form unset.
         if(xdItems.size()>0)
            {
               XDItem item = (XDItem)xdItems.get(0);
               super.setXDForm(item.getXDForm());
            }


          super.setHTMLResults(i2Locale, rows, xdItems);
          super.setContentType(_mm.getContentType());
      }
 	catch(Exception ex)
 	{
     	throw new DiscoveryException(ex);
 	}
	}

  	public HTMLResults(ModelManager mm, LocaleBuiltin i2Locale,ArrayList xdItems ) throws DiscoveryException
  	{
      super(mm);
 	  try
	  {
         if(DiscoveryConstants.DEBUG)  CommonFunc.debug("<|-- Constructin HTMLResults for Arraylist1--|>");
         _mm = mm;
         // There is no null check here: a null list fails at size() and surfaces as a
         // DiscoveryException.
         if(xdItems.size()>0)
         {
          XDItem item = (XDItem)xdItems.get(0);
          super.setXDForm(item.getXDForm());
         }

         _xdItems =   xdItems;
         super.setContentType(_mm.getContentType());
         // Null rows are passed, leaving the base to build rows from the items alone.
         super.setHTMLResults(i2Locale,  null, xdItems);
      }
      catch(Exception ex)
	  {
     	throw new DiscoveryException(ex);
 	  }
  	}

  public HTMLResults(ModelManager mm,
                     LocaleBuiltin i2Locale,
                     int currentScreenId,
                     XDItemSet itemSet) throws DiscoveryException
  {
    super(mm);

    try
    {
       if(DiscoveryConstants.DEBUG) CommonFunc.debug("<|-- Constructing HTMLResults --|>");
       _mm = mm;
       super.setHTMLResults(i2Locale, itemSet);
       super.setXDForm(itemSet.getXDForm());
       String contentType = _mm.getContentType();
       super.setContentType(contentType);


       if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|-- Checking Price Type --|>");
       // Same as the page-based constructor, except that the screen id is given directly, and only
       // 2 enables the promotion flag.
       if ( currentScreenId == 2  )
       {
         if(DiscoveryConstants.DEBUG)CommonFunc.debug("Promotional price is true");
         _bPromoPrice = true;
       }
       _xdItemSet = itemSet;
    }
    catch (Exception ex)
    {
       throw new DiscoveryException(ex);
    }
  }



  /** Filter the results using the specified Form.
  */
  public HTMLResults filter(XDForm form) throws DiscoveryException
  {
    try
    {
      long ss1 = _mm.startTimer("HTMLResults::Filter");
      // The empty target is built before the null check, so a null form returns this object itself
      // rather than a copy.
      HTMLResults htmlResults = new HTMLResults(_mm);
      _mm.stopTimer(ss1,"new HTMLResults");
      if (form == null)
      {
	 return this;
      }

      long ss2 = _mm.startTimer();
		// The base copies into htmlResults only the rows that the form accepts.
		super.filter(htmlResults, form);
		_mm.stopTimer(ss2,"HtmlResultsBase::Filter");

	  // Callers get null, not an empty object, when nothing matches, so they must check for null.
	  if(htmlResults.getItemsCount() ==0)
      {
	 // No items retrieved from query
	 return null;
      }
      _mm.stopTimer(ss1,"HTMLResults::Filter");
      htmlResults.setXDItemSet(_xdItemSet);
      htmlResults.setXDItems(_xdItems);
      // displayPromo may clear this object's own flag first when special prices are unavailable,
      // and the result is then handed to the filtered copy.
      htmlResults.showPromoPrice(displayPromo());
      htmlResults.setContentType(getContentType());
      return htmlResults;
    }
    catch(Exception ex)
    {
     throw new DiscoveryException(ex);
    }
  }

  /** Create a copy of this object.
  */
  public HTMLResults createCopy(LocaleBuiltin i2Locale) throws DiscoveryException
  {
    try{
      HTMLResults htmlResults = new HTMLResults(_mm);

      // The base fills the new object with this object's rows. Unlike filter, the promotion flag
      // is not copied, so the copy keeps false.
      super.clone(i2Locale, htmlResults);

      htmlResults.setXDItemSet(_xdItemSet);
      htmlResults.setXDItems(_xdItems);
      htmlResults.setContentType(getContentType());
      return htmlResults;

      }catch(Exception ex){

     throw new DiscoveryException(ex);

      }
  }


  /** Show Promotional Price  */
  public void showPromoPrice(boolean val)
  {
    _bPromoPrice = val;
  }

  /** Process the form through the selected results of the given screen,
      creating and storing them first if needed.
  */
  public void processForm(SessionBuiltin i2Session,
                          LocaleBuiltin i2Locale,
                          FormBuiltin form, int screen) throws DiscoveryException
  {
    try{

    long ss1 = _mm.startTimer();

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|--  HTMLResults Processing form --|>");

    if(DiscoveryConstants.DEBUG)CommonFunc.debug("****************************************************************************************");

 	    // Selected results are cached per screen id in the ModelManager, so later calls for the
 	    // same screen reuse and add to the same object.
 	    SelectedHTMLResults selHtmlResults = _mm.getSelectedHTMLResults(screen);
        if (selHtmlResults == null)
        {
      	  selHtmlResults = new SelectedHTMLResults(_mm);
          selHtmlResults.getHTMLResults().setContentType(getContentType());
      	  _mm.storeSelectedHTMLResults(screen, selHtmlResults);
        }
        // This object is passed in as the source of the rows that the form refers to.
        selHtmlResults.processForm(i2Session, i2Locale, form, this);
 		_mm.stopTimer(ss1,"HTMLResults::processForm");
    
    }catch(Exception ex){
       throw new DiscoveryException(  ex  );
    }   
 }

  /** Process the form without submitting, through the selected results of the
      given screen.
  */
  public void processFormWithoutSubmit(SessionBuiltin i2Session, LocaleBuiltin i2Locale, FormBuiltin form, int screen) throws DiscoveryException
  {
    try{
       if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|-- HTMLResults processFormWithoutSubmit--|>");
       if(DiscoveryConstants.DEBUG)CommonFunc.debug("****************************************************************************************");

       // Same lazy create-and-store step as processForm, so either method may be the first call
       // for a screen.
       SelectedHTMLResults selHtmlResults = _mm.getSelectedHTMLResults(screen);
       if (selHtmlResults == null)
       {
      	  selHtmlResults = new SelectedHTMLResults(_mm);
          selHtmlResults.getHTMLResults().setContentType(getContentType());
      	  _mm.storeSelectedHTMLResults(screen, selHtmlResults);
      
       }
        selHtmlResults.processFormWithoutSubmit(i2Session, i2Locale, form, this);
       
       } catch(Exception ex){
        throw new DiscoveryException(ex );
    }
  }




  /**
      Flag every row of these results for removal from the selected results
      of the given screen.
  */
  public void flagSelectedItems(int screen) throws DiscoveryException
  {
    try{
     if(DiscoveryConstants.DEBUG)CommonFunc.debug("****************************************************************************************");
	   if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|-- HTMLResults :: flagSelectedItems--|>");
	   SelectedHTMLResults selHtmlResults = _mm.getSelectedHTMLResults(screen);

	   if(DiscoveryConstants.DEBUG)CommonFunc.debug("<|-- HTMLResults :: selHtmlResults --|>"+selHtmlResults);
	   // If the screen has no selected results yet, there is nothing to flag and the call returns
	   // quietly.
	   if (selHtmlResults == null)
	   {
	 	 return;
	   }
	   HTMLResults sel = selHtmlResults.getHTMLResults();
	   if (selHtmlResults == null)
	   {
	 	 return;
	   }

	   // Each row id of these results is flagged in the selected results; the selected set is
	   // matched by row id, not by position.
	   int count = getItemsCount();
	   for (int i = 0; i < count; i++)
	   {
	 	 String row = getRowAtIndex(i);
	 	 sel.flagItemForRemove(row);
	   }
  }catch(Exception ex){
    throw new DiscoveryException(   ex  );
  	}
  }


  /** Display sort icons on the Results screen.
  */
  public void displaySortOptions(SessionBuiltin i2Session,
                                 LocaleBuiltin i2Locale,
                                 boolean val) throws DiscoveryException
  {
    // Only the flag is set; the session and locale arguments are not used.
    _displaySortIcons = val;
  }


   public void displaySortOptions( boolean val , String jsFn) throws DiscoveryException
  {
    _displaySortIcons = val;
    // The JavaScript function name is later returned by getSortJsFunc.
    _sortFunction = jsFn;
  }

  /** Return sort function for results screen */
  public String getSortJsFunc()
  {
    return _sortFunction;
  }




  /** Turn the display of header column hyperlinks on/off.  */
  public void displayHeaderHyperlinks(SessionBuiltin i2Session,
                                      LocaleBuiltin i2Locale,
                                      boolean val) throws DiscoveryException
  {
    _headerHyperlinks = val;
  }


  /** Set the sort column and direction.
  */
  public void setSortDirection(String sortColumnAlias, XDSortDirectionENC sortDirection)
  {
    _sortColumnAlias = sortColumnAlias;
    _sortDirection = sortDirection;
  }

  /** Return the sort column alias
  */
  public String getSortColumn()
  {
    return _sortColumnAlias;
  }

  /** Return the sort order.
  */
  public XDSortDirectionENC getSortDirection()
  {
    return _sortDirection;
  }


   public void addSortOptions(SessionBuiltin i2Session,
                                 LocaleBuiltin i2Locale,String columnName,String jsFn) throws DiscoveryException
  {
    // The table is created lazily. A second call for the same column replaces its function, and
    // since Hashtable rejects nulls, a null column name or function throws NullPointerException.
    if(_htSortFunction==null)
    {
    _htSortFunction = new Hashtable();
    }
    _htSortFunction.put(columnName,jsFn);
  }

  public Hashtable getSortHashtable()
  {
    // Returns null until addSortOptions has been called at least once.
    return _htSortFunction;
  }


  /**
    * Sort the results on a the specified column. Sort is performed in memory
   */
  public void sortOnColumn(SessionBuiltin i2Session,
                   LocaleBuiltin i2Locale,
                   String columnName,XDSortDirectionENC sortDirection) throws DiscoveryException
  {
    // The count is taken before the rows are moved out, because getItemsCount drops to zero below.
    int items = getItemsCount();

	// The copy holds every row while this object is emptied and then refilled in sorted order.
	HTMLResults copy = createCopy(i2Locale);
    for(int i=0; i<items; i++){
        // Index 0 is removed on each pass, because the remaining rows shift forward after every
        // removal.
        removeItemNodeAtRow(getRowAtIndex(0));
    }

    String sortValue = null;
    String type = null;
	// This is a selection sort: each pass finds the extreme remaining row in the copy, appends it
	// here and removes it from the copy, so the cost grows with the square of the row count.
	for(int i=0; i<items; i++){
	    int intSortValue = 0;
	    float floatSortValue = 0;
      // The first remaining row is the starting candidate for this pass.
      String sortRow = copy.getRowAtIndex(0);
 	    String attNode = copy.getAttNodeForName(copy.getRowAtIndex(0), columnName);
	    
      sortValue = copy.getValue(attNode);
	    if(sortValue==null){
  	    sortValue="";
	    }
	    // The data type is read once, from the first row's DataType element, with STRING as the
	    // default, and it then governs every pass.
	    if(type==null){
  	    type = copy.getElementValue(attNode, "DataType");
	    if(type==null){
	      type="STRING";
	     }
	  }

	  // An unparsable candidate value leaves its numeric key at 0.
	  try{
	     if(type.equals("INTEGER")){
	       intSortValue = new Integer(sortValue).intValue();
	     }else if(type.equals("FLOAT")){
	       floatSortValue = new Float(sortValue).floatValue();
	     }
	  }catch(NumberFormatException e) {}

	    String value;
	    // Rows from index 1 onward are compared against the current candidate.
	    for(int j=1; j<copy.getItemsCount(); j++){
	        attNode = copy.getAttNodeForName(copy.getRowAtIndex(j), columnName);
          value = copy.getValue(attNode);
	  		if(value==null){
  	  		 value="";
	       }

          // Example, ascending INTEGER with values 5, 3, 9: pass one starts at 5, picks 3 because
          // 3 < 5, and skips 9, so 3 is appended; the later passes give 5 and then 9. An
          // unparsable value counts as 0 and makes its row the candidate regardless of the
          // comparison.
          if(type.equals("INTEGER")){
	    	    int iValue=0;
	    	    boolean ex =false;
	          try{
  	  	    	iValue = new Integer(value).intValue();
  	          }catch(NumberFormatException e){
  	           ex=true;
  	        }

  	        if(sortDirection==XDSortDirectionENC.DESCENDING){
	    	      if(iValue>intSortValue) { 
	    	          intSortValue=iValue;
	    	          sortRow = copy.getRowAtIndex(j);
  	    	  
	    	      }
	    	    if(ex){
			    	sortRow = copy.getRowAtIndex(j);
  	  	    }
	         } else {
	    	    if(iValue<intSortValue) { 
	    	          intSortValue=iValue;
		    	      sortRow = copy.getRowAtIndex(j);
	    	    }
	    	    if(ex){
			     sortRow = copy.getRowAtIndex(j);
            }
	        }
	   
	     } else if(type.equals("FLOAT")){
	         float fValue=0;
	         boolean ex =false;
	         try{
	        	 fValue = new Float(value).floatValue();
	         }catch(NumberFormatException e){
	          ex=true;
	         }

  	       if(sortDirection==XDSortDirectionENC.DESCENDING){
	         
  	         if(fValue>floatSortValue){
  	           floatSortValue = fValue;
  	           sortRow = copy.getRowAtIndex(j);
  	           if(ex){
  	        	   sortRow = copy.getRowAtIndex(j);
  	            } 
  		 } 
	       } else{
	    	  
	         if(fValue<floatSortValue) { 
	    	       floatSortValue=fValue;
	    	       sortRow = copy.getRowAtIndex(j);
	    	     }
	       
	    	  if(ex){
	    	        sortRow = copy.getRowAtIndex(j);
	    	    }
	       }
	     
	
	     }else{
	    	    
	        // Strings compare lexicographically and by case, so "10" sorts before "9". Because the
	        // comparison is strict, equal values keep the earlier row.
	        if(sortDirection==XDSortDirectionENC.DESCENDING){
                if(value.compareTo(sortValue) > 0) {
	   	        sortRow = copy.getRowAtIndex(j);
	    	        sortValue=value;
 	          }
		}else{
		  if(value.compareTo(sortValue) < 0) {
              	   sortRow = copy.getRowAtIndex(j);
	               sortValue=value;
	        	}
		       
		  }	
	    
	   }
      }
	// The chosen row node is copied from the copy into this object, and it is then removed from
	// the copy so it cannot be chosen again.
	addItemNode(i2Locale, sortRow, copy);
	copy.removeItemNodeAtRow(sortRow);
   }
   // The sort is recorded so that getSortColumn and getSortDirection report it afterwards.
   setSortDirection(columnName, sortDirection);
  }


  /** Return the column name for the given XDFormProperty instance.  */
  public String getColumnLabel(XDFormProperty  currXDProp)
                                                     throws DiscoveryException
  {
    try{
      String s_title  ;

    // For a pointed primary key the label combines the pointer property's label and its own, for
    // example "Supplier->Name".
    if (currXDProp.isPointedPrimaryKey()){
       s_title = CommonFunc.concat(currXDProp.getPointerXDProperty().getLabel(), "->", currXDProp.getLabel()) ;
     }else{
       s_title = currXDProp.getLabel();
    }
     return s_title;
     }catch(Exception  ex){
     throw new DiscoveryException(ex);
   }
  }


  /** Return true if the property is shown: neither it nor its pointer property
      is hidden, and it is not a pointer with pointed primary keys.
  */
  private boolean isDisplayed(XDProperty xdProp, XDDataTypeENC xdDataTypeENC) throws DiscoveryException
  {
    try{
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("Checking if xdProp is null : "+xdProp.getLabel()+" alias = "+((XDFormProperty)xdProp).getUniqueIdentificationString());
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("ishiddenfrom display = "+xdProp.isHiddenFromDisplay());

      // A pointed primary key is hidden when its pointer is hidden, or when the pointer is itself
      // a pointed primary key.
      if(xdProp.isPointedPrimaryKey())
      {
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Its a pointed primary key");
        XDProperty ptrProp = xdProp.getPointerXDProperty();
        if(ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())
        {
          return false;
        }
        if(ptrProp.isPointedPrimaryKey())
        {
          return false;
        }
      }

      // A pointer that exposes pointed primary keys is hidden itself.
      if(xdProp.getDisplayType() == XDDataTypeENC.POINTER && xdProp.getPointedPrimaryKeys().length > 0)
      {
        return false;
      }

      if(xdProp.isHidden() || xdProp.isHiddenFromDisplay())
      {
        return false;
      }
      return true;
    }catch(XDException ex){
      throw new DiscoveryException(ex);
    }
  }


  /** Return the index of the displayed form property with the given alias, or -1.
  */
  private int getXDFormIndex(String columnAlias, XDForm displayForm) throws DiscoveryException
  {
    try{
      if(displayForm == null)
      {
        return -1;
      }
      // The returned index is the position in this expanded array, which includes properties that
      // are not displayed.
      XDFormProperty[] prop = displayForm.getExpandedXDFormProperties(true);
      for(int i=0; i<prop.length; i++)
      {
        XDFormProperty currXDProp = prop[i];
        String alias = currXDProp.getUniqueIdentificationString();
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("alias is "+alias);
        // The first alias match decides the result: if that property is not displayed, -1 is
        // returned without checking any later entries.
        if(alias.equals(columnAlias))
        {
          if(!isDisplayed(currXDProp, XDDataTypeENC.POINTER))
          {
            return -1;
          }
          return i;
        }
      }
      return -1;
    }catch(XDException ex){
      throw new DiscoveryException(ex);
    }
  }


  public XDItemSet getXDItemSet(){
      return _xdItemSet;
   }

  public void setXDItemSet(XDItemSet itemSet){
      _xdItemSet=itemSet ;
   }

  public ArrayList getXDItems(){
      return _xdItems;
  }

  public void setXDItems(ArrayList xdItems){
      _xdItems = xdItems;
  }

  public boolean displayPromo() throws DiscoveryException
  {
    try{
       // The flag is cleared whenever special prices are unavailable, and it stays false until
       // showPromoPrice sets it again.
       if ( !SpecialPrice.isAvailable(_mm) ){
          _bPromoPrice = false;
       }
       return _bPromoPrice;
     }catch(XDException ex){
	  throw new DiscoveryException(ex);
      }
  }

 public HashMap getItemPriceInfoMap()
 {
  return _pricingMap;
 }

 public void setItemPriceInfoMap(HashMap pMap)
 {
  _pricingMap = pMap;
 }

 public PricingInfo getItemPriceInfoAtIndex(int index)
 {
  PricingInfo pInfo = null;
  // A null or empty map returns null before any row lookup is made.
  if(_pricingMap == null ||_pricingMap.size() == 0)
  {
   return null;
  }

  // Entries are keyed by the row string, so a row without pricing also gives null.
  pInfo =(PricingInfo) _pricingMap.get(getRowAtIndex(index)+"");

  return pInfo;
 }

 public XDFormProperty[] getAllXDFormProperty(boolean value) throws XDException
 {
   // This depends on a form having been set; constructors given an empty item list set none.
   return getXDForm().getExpandedXDFormProperties(value);
 }

 /** Returns value of the attribute OBJID for a Class identified by classLabel */
 public String getClassObjectId(String row,String classLabel){
    XDItem xdItem = null;
    String xdClassName = "";
	String owningClassName = "";
	String objId = null;
	XDFormProperty prop = null;
	try{

   	    // The item's own object id is used when its form's owning class has the requested label.
   	    xdItem = getXDItemAtRow(row);

		//For OBJID defining in the Selected Class
	    owningClassName = xdItem.getXDForm().getOwningXDClass().getLabel();
        int k = 0;
        if(owningClassName.equals(classLabel))
        {
            objId = xdItem.getObjectID();
        }
		//For OBJID on the other Selected/Related Classes associated to the MAIN Class
        for(int i=0;i < xdItem.getNumberOfColumns();i++)
		{
				// OBJ_ID columns of related classes are checked next, and a matching column
				// overrides the item's own id; if several columns match, the last one wins.
				if(xdItem.getColumnDBName(i).equals("OBJ_ID"))
				{
	  			     prop = xdItem.getXDFormProperty(i);
				     xdClassName = prop.getOwningXDClass().getLabel();
				     if(xdClassName.equals(classLabel))
				     {
	    				objId = xdItem.getStringValue(i);
				     }
				}
        }


	}catch(Exception e){
	  // Any failure returns whatever id was found so far, possibly null, instead of throwing.
	  ;
	}
    return objId;
  }



  /** Private data
  */
  private HashMap _pricingMap = null;
  /**
   * Shared with every instance built by filter, createCopy and the selected results, which all
   * receive this same manager.
   */
  private ModelManager _mm = null;
  private boolean _displaySortIcons = false;
  private boolean _headerHyperlinks = false;
  private String _sortFunction=null;
  boolean _bPromoPrice = false;
  private String _sortColumnAlias = null;
  private XDSortDirectionENC _sortDirection = null;
  private Hashtable _htSortFunction =null;
  private XDItemSet _xdItemSet =null;
  private static final String ACCESS_DENIED_VALUE = "?*?*?";
  private static final String ACCESS_DENIED = "ACCESS_DENIED";
  private static final String SP_PRICE_TYPE = "SP_PRICE_TYPE";
  private static final String DISCOUNT_TYPE = "DISCOUNT_TYPE";
  private static final String OBJID = "OBJID";
  private static final String ROWID = "ROWID";
  private static final String SCHEMA = "SCHEMA";
  private static final String PTROBJID = "PTROBJID";
  private static final String FROM_SUB_SCREEN = "FROM_SUB_SCREEN";
  private static final String JAVASCRIPT_CONST = "javascript";
}
