/*
 * Writes the XML for the company-duplicate page from a DuplicateCompanyModel. toXML takes one of
 * two paths: after a successful duplicate it writes only a DuplicateInfo success element and
 * session info. Otherwise it writes an XDItem element with an XDProperty child for each shown form
 * property, then a HeaderField element per header entry, a CheckField element per active checklist
 * name, and session info carrying handler, state and an optional return URL. Last, it passes any
 * pending model alerts to UIHelper. The item set is taken from the model once, in the constructor,
 * so a later replacement of the model's item set is not seen by this instance.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DuplicateCompanyXMLData extends ExcaliburXMLData
{
  private XMLData _data                   = null;
  private XDItemSet _xditemSet             = null;
  private DuplicateCompanyModel _model    = null;
  /**
   * Passed into every SessionInfo built by toXML, and on the full path also stored under the
   * "State" key.
   */
  private String _stateId                 = null;
  private String _handlerName             = null;
  protected DuplicateCompanyConfigData _configData   = null;

  public static final String T_SESSION="SessionInfo";
  /**
   * Element names written by addItem and addProperty.
   */
  public static final String T_ITEM = "XDItem";
  public static final String T_PROPERTY = "XDProperty";

  /**
   *   Base constructor for this class.
   *   Stores the XML data, the model and the state.
   */
  public DuplicateCompanyXMLData(XMLData data,
                                 DuplicateCompanyModel model,
                                 String stateId,
                                 DuplicateCompanyComponent handler,
                                 PageRequest request) throws Exception
  {
    // The _request used later by the localization and alert calls is not declared here; it is
    // inherited from ExcaliburXMLData.
    super(handler,request);
    
    //For proper localization
    _handlerName = handler.getComponentName();
    _stateId=stateId;
    _model=model;
    _data=data;
    // Captured here, so toXML renders this set even if the model is given a new one afterwards.
    _xditemSet=model.getXDItemSet();
  }

  /**
   *   Implements XMLData interface.
   */
  public void toXML(XMLData xmlData) throws Exception
  {
    // The success path returns early, so no item, header fields or checklist are written and the
    // model's alerts are neither read nor reset.
    if (_model.isDuplicateSuccessful()) {
      //Add the success message.
      addSuccessMessage(xmlData);
      // On this path the session info holds only the state id and cancel URL, with no Handler,
      // State or ReturnURL entries.
      SessionInfo sessionInfo=new SessionInfo(_stateId,_model.getCancelURL());
      addSessionInfo(xmlData,sessionInfo);
      return;
    }
    
    // Elements are written in this order: the item, the header fields, the checklist, then the
    // session info.
    addItem(xmlData, _xditemSet);

    addHeaderFields(xmlData);
    addCheckList(xmlData);
    
    SessionInfo sessionInfo=new SessionInfo(_stateId,_model.getCancelURL());
    
    //For proper localization:
    sessionInfo.put("Handler",_handlerName);
    sessionInfo.put("State",_stateId);
    String returnURL = _model.getReturnHandler();
    // A null return handler leaves the ReturnURL key out altogether rather than writing an empty
    // value.
    if (null!=returnURL)
      sessionInfo.put("ReturnURL",returnURL);
    addSessionInfo(xmlData,sessionInfo);
    // The alerts, exceptions and error flag are all read before resetAlert runs.
    Vector alerts=_model.getAlerts();
    Vector exceptions=_model.getExceptions();
    boolean isError=_model.getHasError();
    
    //After setting alerts in model, resets them:
    _model.resetAlert();
    // UIHelper.addAlert runs only when there is at least one alert, so exceptions with an empty or
    // null alert vector are not passed on.
    if (null!=alerts&&alerts.size()>0)
    {
      UIHelper.addAlert( _request, alerts, exceptions, isError);
    }
  }

  //////////////// Header fields ///////////////////////////////////////////////
  private void addHeaderFields (XMLData data) {
    Hashtable hAttrs = new Hashtable();

    //Clear the hash.
    hAttrs.clear();

    // Hashtable key order is unspecified, so HeaderField elements may come out in any order; each
    // value is cast to String, so a value of another type throws ClassCastException.
    Hashtable headerFields = _model.getHeaderFields();
    int size = headerFields.size();

    //Extract attributes and populate the hash.
    String fieldName =  null;
    Enumeration headerFieldNames = headerFields.keys();

    while ( headerFieldNames.hasMoreElements() ) {
      // The same table is reused for every element and is cleared first, so no attribute carries
      // over from the previous field.
      hAttrs.clear();
      
      fieldName = (String) headerFieldNames.nextElement();
      hAttrs.put( "FieldName", fieldName);
      hAttrs.put( "FieldValue", (String) headerFields.get( fieldName));

      data.addStartTag( "HeaderField", hAttrs);
      data.addEndTag( "HeaderField");
    }
  }

  private void addCheckList (XMLData data) {

    Hashtable hAttrs = new Hashtable();
    // One CheckField is written per entry, in list order; the label, if any, is looked up per
    // name.
    ArrayList checkList = _model.getActiveCheckList();
    
    Iterator iter = checkList.iterator();
    while ( iter.hasNext() ) {
      hAttrs.clear();
      
      String fieldName = (String) iter.next();
      hAttrs.put( "FieldName", fieldName);

      //Retrieving field label through localization
      String fieldLabel = null;
      // Only six names get a localized label; for example "Notes" gets the CSM.ITEMEDIT.NOTES
      // text, while any other name yields a CheckField with FieldName only. A null entry in the
      // list would throw here.
      if ( fieldName.equals("Addresses") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ORGEDIT.ADDRESSES");
      else if ( fieldName.equals("Contacts") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ORGEDIT.CONTACTS");
      else if ( fieldName.equals("Parents") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ORGEDIT.PARENTS");
      else if ( fieldName.equals("Trading Partners") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ORGEDIT.TRADING_PARTNERS");
      else if ( fieldName.equals("Attachments") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ITEMEDIT.ATTACHMENTS");
      else if ( fieldName.equals("Notes") )
        fieldLabel = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ITEMEDIT.NOTES");

      // FieldLabel is left out both for unknown names and when localization returns null.
      if ( fieldLabel != null)
        hAttrs.put( "FieldLabel", fieldLabel);

      data.addStartTag( "CheckField", hAttrs);
      data.addEndTag( "CheckField");
    }
  }

  /////////////////////////////// ITEM //////////////////////////////////////
  /**
   *   Adds an item element to the XML stream, with all its properties.
   */
  void addItem(XMLData data, XDItemSet itemSet) throws Exception
  {
    XDForm form=itemSet.getXDForm();
    Hashtable attrs=getItemAttributes(form, itemSet);
    data.addStartTag(T_ITEM,attrs);
    // Only the form's local properties are considered.
    XDFormProperty[] properties=form.getLocalXDFormProperties();
    XDFormProperty  property;
    int curProp;
    
    for (curProp = 0; curProp < properties.length; curProp++)
    {
      property = properties[curProp];
      // A property is written only if it is required and neither hidden nor hidden from display. A
      // system property labelled "Template Key" or "Related Template" is also skipped, whereas a
      // non-system one with either label is still written.
      if ( ( !property.isRequired() ) ||
           property.isHidden() ||
           property.isHiddenFromDisplay() ||
           ( property.isSystem() &&
             ( property.getLabel().equals("Template Key") || property.getLabel().equals("Related Template"))
           )
         )  {
        continue;
      }
      addProperty(data, property,itemSet);
    }
    data.addEndTag(T_ITEM);
  }
  /////////////////////////////// ITEM //////////////////////////////////////

  /**
   *   Helper method, returns a hashtable with attributes for property page
   *   definition.
   */
  private Hashtable getItemAttributes(XDForm form, XDItemSet itemSet) throws Exception
  {
    Hashtable attrs=new Hashtable();
    attrs.put("clsname",form.getBaseXDClass().getDBName());
    attrs.put("clslabel",form.getBaseXDClass().getLabel());
    // Only the first object in the set is used; obj_id is left out when that object or its id is
    // null.
    XDObject obj = itemSet.getXDObject(0);
    if (obj != null) {
          String objId = obj.getObjectID();       
          if (objId != null) {
            attrs.put("obj_id", objId);
          }        
    }
    return attrs;
  }  

  void addProperty(XMLData data, XDFormProperty property, XDItemSet itemSet) throws Exception
  {
    Hashtable attrs=getPropertyAttributes(property);
    // The value comes from row 0 of the set and is left out when null; helpUrl, by contrast, is
    // always present, as an empty string when the property has none.
    String value = itemSet.getStringValue(0,property);
    if (null != value)
      attrs.put("value",value);
    
    String helpUrl = property.getHelpURL();
    if (helpUrl == null)
      helpUrl = "";
    else
    	helpUrl = UIHelper.encodeURL(helpUrl);

    attrs.put("helpUrl",helpUrl);
    data.addStartTag(T_PROPERTY,attrs);
    data.addEndTag(T_PROPERTY);
  }
  private Hashtable getPropertyAttributes(XDFormProperty property)throws Exception
  {
    XDLocaleInfo info = _model.getXDConnection().getXDLocaleInfo();
    String trueWord = info.getBooleanWord(true); //Do we need that?
    String falseWord = info.getBooleanWord(false);//Do we need that?
    String topAttribute=null,propertyLabel;
    boolean derived=property.isDerivedExternally();
    propertyLabel=property.getLabel();
    XDDataTypeENC propertyType=property.getDisplayType();
    XDUOM displayUOM = property.getDisplayXDUOM();
    String propertyDisplayUOM = null;
    if (null != displayUOM)
      propertyDisplayUOM = displayUOM.getLabel();


    // topAttribute is the label of the immediate pointer property, used only for the derived-flag
    // exception below.
    if (property.isUnderPointer())
      topAttribute=(property.getPointerXDProperty()).getLabel();

    //The user group name under "Item Owner Group" is not treated as derived externally
    if( (null!=topAttribute) &&
        (propertyLabel.equals("User Group Name")) &&
        (topAttribute.equals("Item Owner Group"))) {

      derived=false;
    }

    Hashtable map=new Hashtable();
    map.put("label",propertyLabel);
    map.put("alias",property.getUniqueIdentificationString());
    map.put("dbname",property.getDBName());
    if (null != propertyDisplayUOM)
      map.put("displayUom",propertyDisplayUOM);
    // Boolean flags become the strings "true" or "false" through concatenation with "".
    map.put("isSystem",property.isSystem()+"");
    // True if the property is required, recommended or mandatory; for properties reached through
    // addItem, which passes only required ones, this is always "true".
    map.put("isRequired",(property.isRequired()||property.isRecommended()||property.isMandatory())+"");
    map.put("displayType",propertyType.toString()+"");
    map.put("isDerivedExternally",derived+"");
    map.put("isPrefilled",property.isPrefilled()+"");
    map.put("isMandatory",property.isMandatory()+"");
    map.put("isPrimaryKey",property.isPrimaryKey()+"");
    map.put("isUnderPointer",property.isUnderPointer()+"");
    map.put("isPointer",property.isPointer()+"");
    map.put("description",UIHelper.getLiteralStringValue(property.getDescription())+"");
    map.put("suggestedVisibleRows", property.getSuggestedVisibleRows()+"");
    if (property.isUnderPointer()) {
      // topPointerAlias comes from the top pointer property, which is not necessarily the same
      // property whose label filled topAttribute.
      XDFormProperty topPointerAttribute = (XDFormProperty) property.getTopPointerXDProperty();
      map.put("topPointerAlias", topPointerAttribute.getUniqueIdentificationString());
    }
    // Pointer properties also describe the class they point at: its label, DB name and whether it
    // is a bottom class.
    if (property.isPointer()) {
      XDClass pointedClass = property.getPointedAtXDClass();
      map.put("pointedClass", pointedClass.getLabel());
      map.put("pointedClassDBName", pointedClass.getDBName());
      map.put("isPointingToBottomClass",pointedClass.isBottomClass()+"");
    }
    return map;
  }
  /**
   * Emits a DuplicateInfo element with CompanyDuplicated set to "yes" and the localized
   * duplicate-success text.
   */
  public void addSuccessMessage(XMLData xmlData) {
    Hashtable attrs=new Hashtable();
    
    attrs.put("CompanyDuplicated","yes");
    
    String mesg = LocalizationHelper.getLocalizedAlertMessage(_request,"CSM.ORGEDIT.DUPLICATE_SUCCESS");
    
    attrs.put("DisplayMessage", mesg);    
    xmlData.addStartTag("DuplicateInfo", attrs);
    xmlData.addEndTag("DuplicateInfo");
  }
}
