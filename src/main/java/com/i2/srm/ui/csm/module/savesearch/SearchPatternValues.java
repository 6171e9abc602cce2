/*
 * Reads and writes rows of the TBL_SEARCH_PATTERN_VALUES class through the XD API, using the
 * ModelManager's connection and discovery classes. Both constructors resolve that class, its
 * default form and the form's expanded properties once, and insert, delete and getFormProperty
 * then work on that shared form. setPatternProperties runs a separate query through the form
 * registered under the PATTERN_CLASS_CONFIG alias. It builds a label-to-value map for one named
 * pattern and records the query class name that getQuerryClassName returns. That name is therefore
 * null until the two-argument constructor supplies it or setPatternProperties finds one.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.HashMap;

public class SearchPatternValues {
    private XDClass _xdClass = null;
    private XDConnection _xdConn = null;
    /**
     * Expanded properties of the default form, filled by both constructors; getFormProperty and
     * printproperty scan this array.
     */
    private XDFormProperty[] _xdProps;
    private XDForm _xdForm;
    private ModelManager _mm;
    /**
     * Null unless given to the two-argument constructor or filled by setPatternProperties; once it
     * is non-null, setPatternProperties never replaces it.
     */
    private String _querryClassName=null;
    private String _userName;
    private String _savedSearchConfig;
    private String _savedSearchPatternName;

    /**
     * The class and form are resolved eagerly, so an XD lookup failure surfaces from the
     * constructor as XDException or DiscoveryException.
     */
    public SearchPatternValues(ModelManager mm) throws XDException,DiscoveryException {
          _mm=mm;
          _xdConn=_mm.getConnection();
         _xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),
                                                 "TBL_SEARCH_PATTERN_VALUES");
      _xdForm = _xdClass.getDefaultXDForm();

      _xdProps = _xdForm.getExpandedXDFormProperties(true);
    }

     /**
      * Same setup as the one-argument constructor, but presets the query class name, which
      * setPatternProperties then keeps.
      */
     public SearchPatternValues(ModelManager mm,String queryCls) throws XDException,DiscoveryException {
          _mm=mm;
          _querryClassName=queryCls;
          _xdConn=_mm.getConnection();
         _xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),
                                                 "TBL_SEARCH_PATTERN_VALUES");
      _xdForm = _xdClass.getDefaultXDForm();
      _xdProps = _xdForm.getExpandedXDFormProperties(true);
    }
    /**
     * Appends one row that writes id1 to S_PROP_PATTERN_HEADER_PTR and id2 to
     * S_PROP_PTR_TO_PANE_CONFIG, plus an optional value, and commits it with executeEdit. The edit
     * result is only logged, so the caller gets no signal when the insert fails.
     */
    public void insert(String id1,String id2,String value) throws XDException,DiscoveryException{

     XDFormProperty[] _xdProps = _xdForm.getExpandedXDFormProperties(true);
     XDItemSet iSet = _xdForm.getXDItemSet();
     // insertRowAtEnd returns the new row's index, which is reused below to read the edit message
     // for this row.
     int i = iSet.insertRowAtEnd();
     XDItem item = iSet.getXDItem(i);

      //TBL_SEARCH_PATTERN_VALUES
      int ind = HrefUtility.getIndexForIdentifier(item,
                                                 "S_PROP_PATTERN_HEADER_PTR",_mm) ;
      // The position found for the identifier is used directly as an index into the property array
      // fetched at the top of this method.
      XDFormProperty xProp = _xdProps[ind];
      item.setStringValue(xProp,id1);

     ind = HrefUtility.getIndexForIdentifier(item,
                                                 "S_PROP_PTR_TO_PANE_CONFIG",_mm) ;
     xProp = _xdProps[ind];
     item.setStringValue(xProp,id2);

    // When value is null, the pattern-value property of the new row is left unset.
    if(value!=null){
    ind = HrefUtility.getIndexForIdentifier(item,
                                                 "S_PROP_PATTERN_VALUE",_mm) ;
     xProp = _xdProps[ind];
     item.setStringValue(xProp,value);
    }
    boolean editStatus = iSet.executeEdit();
    if(DiscoveryConstants.DEBUG)
      CommonFunc.debug("SearchPattern Values inset Status :"+editStatus);
    if(DiscoveryConstants.DEBUG)
      CommonFunc.debug("result++++++"+iSet.getEditMessage(i));
    }

     /**
      * Linear search over the constructor-loaded properties by database name; returns the first
      * match, or null when none matches.
      */
     public XDFormProperty getFormProperty(String dbName) throws XDException{
     for(int ct=0; ct<_xdProps.length;ct++){
        if(_xdProps[ct].getDBName().equals(dbName))
            return _xdProps[ct];
     }
    return null;
  }
   public void printproperty() throws XDException{
     for(int ct=0; ct<_xdProps.length;ct++){
       if(DiscoveryConstants.DEBUG)
        CommonFunc.debug("Prop="+_xdProps[ct].getLabel());
     }
  }

  /**
   * Deletes the rows whose pattern header pointer equals objId. Returns null when the first row
   * reports DELETED or nothing matched, otherwise that row's edit message.
   */
  public String delete(String objId) throws XDException,DiscoveryException{
    XDForm _xdFormHelp = _xdForm.getHelperXDForm();

    // The criterion is set on the helper form before the main form's item set is queried.
    HrefUtility.setLiteralStringSearchValue(_xdFormHelp, "S_PROP_PATTERN_HEADER_PTR", objId,_mm);
    XDItemSet itSet = _xdForm.getXDItemSet();
    itSet.executeQuery();
    if(DiscoveryConstants.DEBUG)
      CommonFunc.debug("Number of values "+itSet.getNumberOfRows());

    if(itSet.getNumberOfRows()>0){
    // The DELETE operation is set on the item set as a whole before the single executeEdit, and
    // success is judged from row 0's status alone.
    itSet.setEditOperation(XDEditOperationENC.DELETE);
    itSet.executeEdit();
    if(itSet.getEditStatus(0)==XDEditStatusENC.DELETED)
      return null;
    else
      return itSet.getEditMessage(0);
    }
    return null;
  }


  /**
   * Builds a map from custom label to pattern value for the rows of the pattern named patternName,
   * skipping rows that lack either one. A row whose value equals patternName is also skipped, and
   * it sets the query class name from its class label if none is set yet. Example: rows (A, x,
   * class C1) and (B, patternName, class C2) give {A=x} and class name C2.
   */
  public HashMap setPatternProperties(String patternName) throws XDException,DiscoveryException{
      // Looked up again here only so that a missing class fails early with a message and its label
      // can name the configuration error below.
      XDClass _xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),
                                                 "TBL_SEARCH_PATTERN_VALUES");
      if (_xdClass == null)
        throw new XDException(
                          "The class : Search Pattern Values is not found."
                           + " Please contact System Administrator");

      // Retrieve the pattern form from the system configuration
      // Go with the assumption that this is added as an alias
       DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
       // A missing system configuration is treated like a missing alias and reported by the
       // exception below.
       XDForm patternForm = (dsc == null) ? null :
                 dsc.getXDFormByAlias("PATTERN_CLASS_CONFIG", "TBL_SEARCH_PATTERN_VALUES");

      if (patternForm == null)
        throw new XDException(
                        "The Configuration : " +
                        "PATTERN_CLASS_CONFIG(identifier) is not defined for the table : " +
                        _xdClass.getLabel());

      XDItemSet patternItems = patternForm.getXDItemSet();
      XDForm patternHelperForm = patternForm.getHelperXDForm();
      //Set the pattern name parameter
      HrefUtility.setLiteralStringSearchValue(patternHelperForm, "CSM_SEARCH_PATTERN_HEADER_NAME", patternName,_mm);
      // The returned count is only logged; the loop reads getNumberOfRows instead.
      int count = patternItems.executeQuery();

      if(DiscoveryConstants.DEBUG)
        CommonFunc.debug("Count="+count);
      HashMap ht = new HashMap();
      XDItem _xdItem;
      String queryClsName=null;
      for(int i=0;i<patternItems.getNumberOfRows();i++){
        String str=null;
        String str1=null;
        _xdItem = patternItems.getXDItem(i);
        queryClsName = HrefUtility.getResultStringValue(_xdItem,
                                                          "S_PROP_CLASS_LABEL",
                                                         _mm);
        str = HrefUtility.getResultStringValue(_xdItem,
                                               "S_PROP_CUSTOM_LABEL",
                                               _mm);
        str1 =  HrefUtility.getResultStringValue(_xdItem,
                                                 "S_PROP_PATTERN_VALUE",
                                                 _mm);
                                                 if(str1!=null && str1.equals(patternName)){
                                                 str=null;
                                                 str1=null;
                                                   if(_querryClassName==null &&_querryClassName==null)
                                                     _querryClassName=queryClsName;
                                                 }


        // A repeated custom label overwrites the earlier entry, so the last such row wins.
        if(str1!=null && str!=null )
          ht.put(str,str1);
        }
        // Falls back to the class label of the last row read; with no rows the name stays null.
        if(_querryClassName==null)
          _querryClassName=queryClsName;

         return ht;
  }

  /**
   * Returns the RESULT-type form of pickClass whose descriptor label equals formType, or null when
   * no label matches.
   */
  private XDForm getXDForm(XDClass pickClass, String formType) throws XDException{
    XDFormDescriptor[] formDesc = pickClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
    for (int i=0;i< formDesc.length;i++){
      XDFormDescriptor fd = formDesc[i];
      if(fd.getLabel().equals(formType))
        return pickClass.getXDForm(formDesc[i]);
    }
    return null;
  }

  public String getQuerryClassName(){
    return _querryClassName;
  }


}
