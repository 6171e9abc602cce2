package com.i2.srm.ui.csm.common.custom;

import com.i2.explore.jasper.api.FormBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class used to wrap ArrayList of HTMLResults objects
 * and any request directed to get information from Results page,
 * will be get through this delegate class
 * to retrieve information from the stored HTMLResults objects and pass it back to
 * be used where needed, so maintaining this object hiding all the work from
 * other calling classes.
 */

public class CustomHTMLResult extends HTMLResults{
    
  /**
   * This is a shallow copy: later changes to the caller's list are not seen, but the HTMLResults
   * objects themselves are shared.
   */
  private ArrayList list;
  private XDFormProperty allProps[];
  private final Logic logic;  
  private ModelManager mm;
  /**
   * The row count, row identifiers and object ids always come from the first wrapped result.
   */
  private HTMLResults dummy;

/**
 * Constructor. Will be called from getHTMLResult(ArrayList, ModelManager)
 * method to initialize CustomHTMLResult with ArrayList of HTMLResults object.
 * @param results ArrayList of HTMLResults object to be wrapped.
 * @exception Exception if the constructor of the superclass throws it
 * or the properties of the wrapped results cannot be read.
 */
private CustomHTMLResult(ModelManager mm, ArrayList results) throws Exception{

    super(mm);
    this.mm = mm;
   
    // The list must be copied before the Logic below is constructed, because Logic reads list to
    // build its column map.
    list = (ArrayList)results.clone();
    logic = new Logic();
    // An empty list throws here, which makes getHTMLResult return null.
    dummy = (HTMLResults)list.get(0);
  }

 /**
  * Factory method for CustomHTMLResult construction.
  * @param htmlRes ArrayList of HTMLResults object to be wrapped.
  * @param mm ModelManager insatnce to be pass to super 
  * (HTMLResults) class.
  * @return CustomHTMLResult object, or null if it could not be created.
  */
public static HTMLResults getHTMLResult(ArrayList htmlRes,ModelManager mm) {
      
    CustomHTMLResult res = null;
    try{
      res = new CustomHTMLResult(mm, htmlRes);
    }catch (Exception e) {
    
    }
    return res;
}

 /**
  * This method should return an Iterator through all the properties that need to be 
  * displayed by the template.  The iterator should return objects of the class
  * Column.
  * 
  * @return returns an Iterator over the header columns
  * @see com.i2.srm.ui.csm.module.misc.Column
  */
public Iterator getHeaderPropIterator(){

    return(new CustomColumnIterator(this, true));
  }

/**
 * Gets an iterator to iterate on each record in all
 * the HTMLResults objects stored in the CustomHTMLResults.
 */ 
public Iterator getRowIterator(){
    return(new CustomRowIterator(this));
 }

  /**
   * Gets the stored ArrayList of HTMLResults.
   * @return ArrayList of HTMLResults object.
   */ 
ArrayList getResultList(){
   return list;
 }
 
/**
 * Gets the number of properties (columns).
 * @return the number of columns that the CustomHTMLResult 
 * consists of.
 * @exception XDExepction if one of the HTMLResults throws it.
 */ 
public int getNoOfProps() throws XDException{

  int Val = 0;

    Iterator it = list.iterator();

    while (it.hasNext()) {
        HTMLResults res = (HTMLResults) it.next();
        Val += res.getNoOfProps();
    }

    return Val;
    }
 
/**
* This method is used to get the number of items for the result type.
* @return int the number of items.
*/
public int getItemsCount() {
    return dummy.getItemsCount();
}

/**
 * Get the identifier of a particular record.
 * @param index index of the record to be get.
 * @return the record identifier.
 */
public String getRowAtIndex(int index){
    return dummy.getRowAtIndex(index);
 }

/**
 * Get the identifier of a particular item.
 * @param rowNumber which is the rownumber of the item that we are
 * interested in. 
 * @return String which is the object id of the record.
 */
public String getObjIdAtRow(int rowNumber) throws DiscoveryException{
    return dummy.getObjIdAtRow(rowNumber);
  }

/**
 * Returns the expanded form properties of all wrapped results, built on first call.
 */
public XDFormProperty[] getAllXDFormProperty(boolean value) throws XDException {

    if(allProps == null)
        initAllProperties(value);
    return allProps;
}

/**
 * The first pass sizes the array and the second copies each result's properties in list order. For
 * example, results with 2 and 3 properties fill indexes 0-1 and 2-4.
 */
private void initAllProperties(boolean value) throws XDException{
    int size = 0;

    for(int i = 0; i < list.size(); i++)
         size += ((ResultsInterface)list.get(i)).getXDForm().getExpandedXDFormProperties(value).length;

      allProps = new XDFormProperty[size];


    int startIndex = 0;
   
    for(int i = 0; i < list.size(); i++){
      HTMLResults curRes = (HTMLResults)list.get(i);
      XDFormProperty[] curProp = curRes.getXDForm().getExpandedXDFormProperties(value);
      int noProp = curProp.length;
      for(int j = startIndex; j < (startIndex + noProp); j++)
        allProps[j] = curProp[j - startIndex];
      startIndex += noProp;
    }
  }
  
/**
 * This just generates a SelectedHTMLResults object from which
 * one can get all the selected properties.
 * @see SelectedHTMLResults
 */
public void processFormWithoutSubmit(SessionBuiltin ses, LocaleBuiltin loc, 
                                        FormBuiltin frm, int screen) throws DiscoveryException {

    CustomSelectedHTMLResult selResult = new CustomSelectedHTMLResult(this, mm);

    mm.storeSelectedHTMLResults(screen, selResult);

  }

 /**
  * Method to obtain value of attribute for a row identified by identifier and column 
  * represented by the attribute index. The index of the wrapped result is appended after "@".
  * @param rowNumber the identifier of the row.
  * @param index attribute index.
  * @return attribute value.
  */
public String getAttNodeAtIndexForSubmit(String rowNumber, int index) throws XDException, DiscoveryException{

    logic.init(index);
    int rIndex = logic.getActualIndex();
    int rResIndex = logic.getResultIndex();

    HTMLResults rRes = (HTMLResults)list.get(rResIndex);
    String val = rRes.getAttNodeAtIndexForSubmit(rowNumber, rIndex);
    // The "@" suffix lets getElementValue, getValue and setElementValue route the key back to the
    // same result.
    val += "@" + rResIndex;

    return val;
  }

 /**
  * Method to get value for an element of record (row).
  * @param key the identifier of the row, optionally followed by "@" and the result index.
  * @param elementName name of the element to be get.
  * @return the value of required element.
  * @exception DiscoveryException if the wrapped HTMLResults throws it.
  */
  public String getElementValue(String key, String elementName) throws DiscoveryException{

    // The key is split at its first "@". "row7@1" reads "row7" from result 1, and a key without
    // "@" goes to result 0. A non-numeric suffix throws NumberFormatException.
    int mark = key.indexOf("@");
    int rIndex = 0;
    String resIndex = null;
    String rkey = key;

    if(mark != -1){

      resIndex = key.substring(mark+1, key.length()) ;
      rIndex = Integer.parseInt(resIndex);
      rkey = key.substring(0, mark);
    }

      HTMLResults rResult = (HTMLResults)list.get(rIndex); 
      String Val = rResult.getElementValue(rkey, elementName);
     return Val;
  }

/**
 * Method to obtain value of attribute assigned to the TemplateProperty (TemplateName).
 * @param key attribute name.
 * @return value of attribute used by the TemplateProperty.
 * @exception DiscoveryException if getValue(key) of the HTMLResults contained 
 * by this CustomHTMLResult throws it.
 */
public String getValue(String key) throws DiscoveryException {
 
  int mark = key.indexOf("@");
  int rIndex = 0;
  String resIndex = null;
  String rkey = key;

  if(mark != -1){

      resIndex = key.substring(mark+1, key.length()) ;
      rIndex = Integer.parseInt(resIndex);
      rkey = key.substring(0, mark);
    }
   
      HTMLResults rResult = (HTMLResults)list.get(rIndex);
      String Val = rResult.getValue(rkey);

    return Val;
 }


/**
 * Results are searched in list order and the first non-null column is returned, or null if none
 * has it.
 */
public CustomHTMLColumn getCustomColumn(String colName) throws DiscoveryException{

         CustomHTMLColumn Val = null;

         Iterator it = list.listIterator();
         while (it.hasNext())
         {
             HTMLResults res = (HTMLResults) it.next();
             Val = res.getCustomColumn(colName);

             if(Val != null)
                 break;
         }

         return Val;
    }

 /**
   * Method to obtain value of attribute for a row identified by identifier and column 
   * represented by attribute name, taken from the first HTMLResults object that has it.
   * @param rowNumber the identifier of the row.
   * @param value attribute name to identify the attribute in the row.
   * @return the current attribute value.
   * @exception DiscoveryException if getAttNodeForIdentifier(rowNumber, value)
   * of the HTMLResults contained by this CustomHTMLResult
   * throws it.
   */ 
public String getAttNodeForIdentifier(String rowNumber, String value) throws DiscoveryException {
    String Val = null;

    Iterator it = list.listIterator();
    while (it.hasNext())
    {
        HTMLResults res = (HTMLResults) it.next();
        Val = res.getAttNodeForIdentifier(rowNumber, value);
        if(Val != null)
            break;
    }
    return Val;
}

 /**
  * Method to set element value for a record.
  * @param key the identifier of the record, optionally followed by "@" and the result index.
  * @param elementName the name of the element to set its value.
  * @param value value to be set.
  * @exception DiscoveryException if the wrapped HTMLResults throws it.
  */
  public void setElementValue(String key, String elementName, String value) throws DiscoveryException{

    int mark = key.indexOf("@");
    int rIndex = 0;
    String resIndex = null;
    String rkey = key;

    if(mark != -1){

      resIndex = key.substring(mark+1, key.length()) ;
      rIndex = Integer.parseInt(resIndex);
      rkey = key.substring(0, mark);
    }

      HTMLResults rResult = (HTMLResults)list.get(rIndex);
      rResult.setElementValue(rkey, elementName, value);
  }

/**
 * Method to find index of attribute represented by column alias.
 * <p>
 * @param columnAlias the unique identification string of the property.
 * @return int the position of the property, or -1 if not found.
 */

 public int getXDFormIndex(String columnAlias) throws DiscoveryException {

    if(columnAlias == null) return -1;

    try {

  XDFormProperty[] prop = getAllXDFormProperty(true);
  for (int i=0; i< prop.length; i++) {
    String alias = prop[i].getUniqueIdentificationString();
    if ((alias != null) && alias.equals(columnAlias)) {
        return i;
    }
  }
      return -1;

    
        }
        catch (XDException ex) {
            throw new DiscoveryException(ex);
        }

 }

/**
  * Method to obtain value of attribute for a row identified by identifier and column
  * represented by the attribute index. The index of the wrapped result is appended after "@".
  * @param rowNumber the identifier of the row.
  * @param index attribute index.
  * @return attribute value.
  */
public String getAttNodeAtIndex(String rowNumber, int index) {
    logic.init(index);
    int rIndex = logic.getActualIndex();
    int rResIndex = logic.getResultIndex();

    HTMLResults rRes = (HTMLResults)list.get(rResIndex);
    String val = rRes.getAttNodeAtIndex(rowNumber, rIndex);
    val += "@" + rResIndex;

    return val;
}

   /**
   * Method to obtain value of attribute for a row identified by identifier and column 
   * represented by attribute name. The index of the wrapped result is appended after "@".
   * @param rowNumber the identifier of the row.
   * @param value attribute name to identify the attribute in the row.
   * @return the current attribute value.
   * @exception DiscoveryException if one of the wrapped HTMLResults throws it.
   */ 
  public String getAttNodeForName(String rowNumber, String value) throws DiscoveryException {

     String Val = null;
     // i is the index of the result that answered, and it becomes the "@" suffix.
     int i = 0;
     Iterator it = list.listIterator();
     while (it.hasNext())
     {
         HTMLResults res = (HTMLResults) it.next();
         Val = res.getAttNodeForName(rowNumber, value);
         if(Val != null)
                     break;
         i++;
     }

     if(Val != null)
         Val += "@"+i;

     return Val;
 }
  
   /**
   * Method to obtain language independent form of classname,
   * taken from the first wrapped HTMLResults object that has it.
   * @param row unique string identifying the row.
   * @param classLabel classname to be looked up.
   * @return String which is the language independent value for classLabel, or null if not found.
   */ 
public String getClassObjectId(String row, String classLabel)
  { 
      String Val = null;

     Iterator it = list.listIterator();
     while (it.hasNext())                           
     {
         HTMLResults res = (HTMLResults) it.next();
         Val = res.getClassObjectId(row, classLabel);
         if(Val != null)
            break;
     }

     return Val;
}

/**
 * Maps a composite column index to the index of the wrapped result
 * and the column index within that result.
 */
private class Logic{

    private int index;
    private int resIndex;

    private ArrayList map;

    /**
     * Column counts are read once here, so columns added to a wrapped result later are not mapped.
     */
    Logic() throws XDException{

      map = new ArrayList();

      int size = list.size();

      for(int i = 0; i < size; i++){
        HTMLResults curRes = (HTMLResults)list.get(i);
        int noProp = curRes.getNoOfProps();
        for(int j = 0; j < noProp; j++){
          Object val = i + "_" + j;
          map.add(val);
          }
      }
    }

    /**
     * This overwrites index and resIndex on every call, so read the getters right after it. An
     * index outside the map throws IndexOutOfBoundsException.
     */
    void init(int compositeIndex){
        
      String val = (String) map.get(compositeIndex);

      StringTokenizer token = new StringTokenizer(val, "_");

      resIndex = Integer.parseInt(token.nextToken());
      index = Integer.parseInt(token.nextToken());

     }

    int getActualIndex(){

      return index;
    }

    int getResultIndex(){

      return resIndex;
    }
  }
}
