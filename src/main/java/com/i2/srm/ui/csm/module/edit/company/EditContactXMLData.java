/*
 * Renders an EditContactModel as XML for the contact edit page. toXML writes the operation name,
 * then passes the contact item set and the contact-to-organization item set to addItem. addItem
 * emits one XDItem element with root attributes, then one XDProperty element for each visible
 * local form property. Pointers recurse into their primary keys through addPointer, and plain
 * properties go through addProperty, which adds unit choices and, for prefilled properties, at
 * most ten valid values. Session info, modify and existence flags, locale info and any pending
 * alerts follow, so toXML needs the fields set by the full constructor.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UIPropertyManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds the data sink, model and item sets captured at construction; every value written comes
 * from row 0 of an item set.
 */
public class EditContactXMLData extends ExcaliburXMLData {

    /**
     * Element and attribute names used in the generated XML; T_ITEM, T_PROPERTY, T_UOMS, T_UOM,
     * VVS and VV are the elements the methods below open and close.
     */
    public static final String T_ITEM      = "XDItem";
    public static final String T_UOMS      = "XDUoms";
    public static final String T_UOM       = "XDUom";
    public static final String T_PROPERTY  = "XDProperty";
    public static final String VVS         = "ValidValues";
    public static final String VV          = "ValidValue";
    public static final String FORMTYPES   = "FormTypes";
    public static final String FORMTYPE    = "FormType";
    public static final String PATTERNS    = "EditPatterns";
    public static final String PATTERN     = "EditPattern";
    public static final String IS_MODIFY   = "IsModify";
    public static final String IS_MOVE   = "IsMove";
    public static final String IS_COMING_FROM_ITEM_SELECTOR   = "IsComingFromItemSelector";
    public static final String IS_ANY_EDITMODEL_MODIFIED   = "IsAnyEditModelModified";   
    public static final String T_RELATEDINFOS   = "RelatedInfos";
    public static final String T_RELATEDINFO   = "RelatedInfo";
    public static final String CONTACT_EXISTS = "ContactExists";
    
    public static final String CURR_OP = "CurrentOperation";

    /**
     * Most output goes into this sink, while session info goes into the XMLData passed to toXML.
     */
    private XMLData _data = null;
    /**
     * Both item sets are fetched from the model once, in the constructor, so toXML renders these
     * references rather than calling the model again.
     */
    private XDItemSet _cntToOrgItemSet = null;
    private XDItemSet _contactItemSet = null;
    private EditContactModel _model = null;
    
    /**
     * Used both as the SessionInfo id and as its "State" entry.
     */
    private String _stateId = null;
    private String _handlerName = null;
    protected EditConfigData _configData = null;  

    public EditContactXMLData(XMLData data, EditContactModel model, String stateId,
                             EditContactComponent handler,
                             PageRequest request) throws Exception {
        super(handler, request);

        _handlerName = handler.getComponentName();
        // The cast throws ClassCastException if the handler's config source is not an
        // EditConfigData.
        _configData = (EditConfigData)handler.getConfigDataSource(); 
        
        _stateId = stateId;

        _model = model;
        _data = data;
        
        _contactItemSet = model.getContactXDItemSet();
        _cntToOrgItemSet = model.getContactToOrgXDItemSet();

    }
    /**
     * Leaves the model, data sink and item sets null, so toXML and addItem need an instance built
     * by the other constructor.
     */
    public EditContactXMLData(ExcaliburComponent handler, PageRequest request) {
        super(handler, request);

    }
    public void toXML(XMLData xmlData) throws Exception {
        String tempStr = null;
        // MODIFY gives "Edit" and any other operation gives "Add"; the model must return a
        // non-null operation or equals throws.
        tempStr =  _model.getCurrentOperation().equals(XDEditOperationENC.MODIFY)? "Edit":"Add";
        _data.addString(CURR_OP, tempStr);
         
        // The contact block is written before the contact-to-organization block, and the page sees
        // them in that order.
        addItem(_data, _contactItemSet);
        addItem(_data, _cntToOrgItemSet);
    
        // The session record carries the cancel URL plus the component name and state id, so the
        // page can name this handler and state.
        SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getCancelURL());

        sessionInfo.put("Handler", _handlerName);
        sessionInfo.put("State", _stateId);
        
        String returnURL = _model.getReturnHandler();
        // ReturnURL is only present when the model has a return handler; a null leaves the key out
        // rather than storing null.
        if (returnURL != null) {
            sessionInfo.put("ReturnURL", returnURL);
        }
        addSessionInfo(xmlData, sessionInfo);
        
        // IsModify comes from isModify, which is read separately from the operation used for
        // CurrentOperation above.
        tempStr = ( _model.isModify()? "true":"false");
        _data.addString(IS_MODIFY, tempStr);
        
        // ContactExists is "true" whenever the model holds a contact pointer, for example when
        // editing an existing contact.
        tempStr = _model.getContactPtr()==null ? "false":"true";
        _data.addString(CONTACT_EXISTS, tempStr);
        
        // The alerts, exceptions and error flag are read before resetAlert so that the values
        // reported below are the ones present when rendering began.
        Vector alerts = _model.getAlerts();
        Vector exceptions = _model.getExceptions();
        boolean isError = _model.getHasError();

        UIHelper.addLocaleInfo(_data, _model.getXDConnection().getXDLocaleInfo());

           _model.resetAlert();
            
        // Alerts are posted only when at least one exists; exceptions or the error flag alone do
        // not trigger addAlert.
        if (alerts != null && alerts.size() > 0) {
            UIHelper.addAlert(_request, alerts, exceptions, isError);
        }

    }


    /**
     * Writes one XDItem element for an item set, with pointers and plain properties nested inside
     * in the form's local property order.
     */
    void addItem(XMLData data, XDItemSet itemSet) throws Exception {
        /**
         * First open item block.
         */
        XDForm form = itemSet.getXDForm();
        Hashtable attributes = getItemAttributes(form, itemSet);
        data.addStartTag(T_ITEM, attributes);
        /**
         * Then, get collection of XDFormProperty from the XDForm.
         */
        XDFormProperty[] columns = form.getLocalXDFormProperties();

        /**
         * Add properties, pointers can re-enter
         */
        for (int i = 0; i < columns.length; i++) {
            XDFormProperty column = columns[i];
            /**
             * Ignore hidden properties
             */
            if ((!column.isHidden()) && (!column.isHiddenFromDisplay())) {
                /**
                 * Ignore template key and related template
                 */
                if(column.isSystem() && (column.getLabel().equals("Template Key") || column.getLabel().equals("Related Template") )){
                    continue;
                }
                
                // Top-level pointers start as not nested; only pointers reached through another
                // pointer's primary keys get the isnested attribute.
                boolean isNested = false;
                if (column.isPointer()) {
                    addPointer(data, column, itemSet, isNested);
                } else {
                    addProperty(data, column, itemSet);
                }
                
            }
        }
        data.addEndTag(T_ITEM);
    }

    /**
     * Reads the config file path from the UI properties key XDAPI.ConfigFile and collects each
     * entry's label in file order. A missing key makes getString throw MissingResourceException.
     */
    private Vector getLabels() throws Exception {
        ResourceBundle rb = UIPropertyManager.getProperties();
        String xdApiFileName = rb.getString("XDAPI.ConfigFile");
        File myFile = new File(xdApiFileName);        
        Vector labels = new Vector();
        XDConfigEntry config = null;
        XDConfigEntry[] entries = null;
                
        entries = XDManager.readConfig(myFile);
                
        // Iterate thru' entries & collect their labels
        System.out.println("Available databases:" );
        for (int i = 0; i < entries.length; i++) {
            labels.addElement(entries[i].getLabel());
        }
        return labels;
    }

    /**
     * Builds the XDItem attributes from the form's base class and label; isRoot is always "true"
     * here.
     */
    private Hashtable getItemAttributes(XDForm form, XDItemSet itemSet)
        throws Exception {
        Hashtable attributes = new Hashtable();

        attributes.put("clsname", form.getBaseXDClass().getDBName());
        attributes.put("clslabel", form.getBaseXDClass().getLabel());
        attributes.put("isRoot", "true");
        attributes.put("formLabel", form.getLabel());
        
        // lastappliedPattern appears only when the form reports a pattern, because Hashtable
        // rejects null values.
        if (form.getLastAppliedPattern() != null) {
            attributes.put("lastappliedPattern", form.getLastAppliedPattern());
        }

        // showSystemFields is written only when true; absence means the fields are not requested.
        if (_model.getShowSystemFields() == true)
            attributes.put("showSystemFields", "true");

        boolean hasTwoLevelNestedPointers = false;
        XDFormProperty[] columns = form.getLocalXDFormProperties();
        for (int i = 0; i < columns.length; i++) {
            XDFormProperty column = columns[i];
                
            if ((!column.isHidden()) &&
                (!column.isHiddenFromDisplay()) &&
                column.isPointer()) {
            }
        }


        // obj_id comes from the row 0 object and is omitted when there is no object or it has no
        // id, as with a new contact.
        XDObject obj = itemSet.getXDObject(0);
        if (obj != null) {
            String objId = obj.getObjectID();
            if(objId != null) {
                attributes.put("obj_id", objId);
            }
        }
        return attributes;
    }

    /**
     * Builds the attributes shared by pointer and plain property elements: label, alias, flags,
     * display unit and pointer target. Boolean flags are written as "true" or "false" strings.
     */
    private Hashtable getPropertyAttributes(XDFormProperty column)
        throws Exception {
        XDLocaleInfo li = _model.getXDConnection().getXDLocaleInfo();
        String booleanTrue = li.getBooleanWord(true);
        String booleanFalse = li.getBooleanWord(false);

        /* The display label of the property */
        String label = column.getLabel();

        XDDataTypeENC type = column.getDisplayType();

        /* Get the display uom */
        XDUOM displayXDUom = column.getDisplayXDUOM();
        String displayUom = null;
        if (displayXDUom != null) {
                 displayUom = displayXDUom.getLabel();
        }
         
        // Starts from the column's own flag and clears it only for a "User Group Name" property
        // whose parent pointer is labelled "Item Owner Group".
        boolean isDerivedExternally = column.isDerivedExternally();
        /* The user group name under the Item Owner Group pointer is not treated as derived externally */
        if(column.isUnderPointer()) {
            // The cast relies on form properties also being XDProperty; if the parent pointer has
            // no label, the flag keeps its original value.
            XDProperty parentPtr = (XDProperty)column;
            parentPtr = parentPtr.getPointerXDProperty();
            String parentLabel = parentPtr.getLabel();
            if(parentLabel != null) {
                if(label.equals("User Group Name") && parentLabel.equals("Item Owner Group"))
                    isDerivedExternally = false;
            }
                
        }	

        Hashtable attributes = new Hashtable();
        attributes.put("label", label);
        attributes.put("alias", column.getUniqueIdentificationString());
        attributes.put("dbname", column.getDBName());
        if(displayUom != null) {
        		 attributes.put("displayUom", displayUom);
        }
        attributes.put("isSystem", column.isSystem() + "");
        // One combined flag: a property that is only recommended, not required or mandatory, still
        // reports isRequired "true".
        attributes.put("isRequired", (column.isRequired() || column.isRecommended() || column.isMandatory()) + "");
        attributes.put("displayType", type.toString() + "");
        /* Set the Editable Atribute */
        if(column.isDerivedExternally())
            attributes.put("isEditable", "false");
        else
            attributes.put("isEditable", "true");

        attributes.put("isDerivedExternally", isDerivedExternally + "");
        attributes.put("isPrefilled", column.isPrefilled() + "");
        attributes.put("isMandatory", column.isMandatory() + "");
        attributes.put("isPrimaryKey", column.isPrimaryKey() + "");
        attributes.put("isUnderPointer", column.isUnderPointer() + "");
        attributes.put("isPointer", column.isPointer() + "");
        attributes.put("description", UIHelper.getLiteralStringValue( (column.getDescription())) + "");
        attributes.put("suggestedVisibleRows", column.getSuggestedVisibleRows() + "");
        /* If pointer property is present under pointer, mark the top level parent pointer */
        if(column.isUnderPointer()) {
            // For a property reached through pointers, records the alias of the outermost pointer
            // so the page can group it.
            XDFormProperty parent = (XDFormProperty)column.getTopPointerXDProperty();
            attributes.put("topPointerAlias", (parent.getUniqueIdentificationString()));
        }

        if (column.isPointer()) {
            // Pointer properties also describe their target class, including whether it is a
            // bottom class.
            XDClass pointedClass = column.getPointedAtXDClass();
            attributes.put("pointedClass", pointedClass.getLabel());
            attributes.put("pointedClassDBName", pointedClass.getDBName());
            attributes.put("isPointingToBottomClass",
                           pointedClass.isBottomClass() + "");
        }
        
        return attributes;
    }

    /* @param isNested - if true its a nested pointer, i.e. a pointer found among the
     * primary keys of another pointer.
     * The pointertype attribute is "regular" for pointers with primary keys and
     * "nopkeys" for pointers without primary keys. The primary keys of a pointer are
     * rendered inside its property element.
     */
    void addPointer(XMLData data, XDFormProperty column, XDItemSet itemSet, boolean isNested)
        throws Exception {
        // A null pointer value is written as "0", so every pointer element carries a value
        // attribute.
        Hashtable attributes = getPropertyAttributes(column);
        String value = itemSet.getStringValue(0, column);

        if (value == null) {
            value = "0";
        }

        attributes.put("value", value);
        if(isNested) {
        		 attributes.put("isnested",isNested + "");
        }
        /* Put type of pointer here */
        XDProperty[] pkeys = column.getPrimaryKeys();
        // "regular" when the pointer has at least one primary key, otherwise "nopkeys"; a null key
        // array also counts as "nopkeys".
        if(pkeys != null && pkeys.length > 0) {
            attributes.put("pointertype", "regular");
        }
        else
            attributes.put("pointertype", "nopkeys");

        data.addStartTag(T_PROPERTY, attributes);

        // Primary keys are written inside the pointer's element; a key that is itself a pointer
        // recurses with isNested true, so the depth follows the chain of pointers.
        if (pkeys != null && pkeys.length > 0) {
            for (int i = 0; i < pkeys.length; i++) {
                
                XDFormProperty pkey = (XDFormProperty)pkeys[i];
                if (pkey.isPointer()) {
                    isNested = true;
                    addPointer(data, pkey, itemSet, isNested);
                } else {
                    addProperty(data, pkey, itemSet);
                }
            }
        }

        data.addEndTag(T_PROPERTY);
    }

    /**
     * Writes a plain property with its value, help link, valid-values flag, unit list and, when
     * prefilled, its short value list.
     */
    void addProperty(XMLData data, XDFormProperty column, XDItemSet itemSet)
        throws Exception {
        Hashtable attributes = getPropertyAttributes(column);

        String value = itemSet.getStringValue(0, column);
        XDUOM currentDisplayUom = null; 
    
        // Unlike pointers, a null value leaves the value attribute out entirely.
        if (value != null) {
        	    /* convert the value if the display UOM is different from the session specific
	             * UOM.
             */
	        XDUOM displayUom = column.getDisplayXDUOM();
            currentDisplayUom = _model.getDisplayUOM(column);

            // Values are converted only when both units exist and their labels differ. For
            // example, if the form's unit is labelled "kg" and the session's is "lb", the stored
            // value is converted from the form unit to the session unit.
            if (displayUom != null && currentDisplayUom != null && !displayUom.getLabel().equals(currentDisplayUom.getLabel())) {
                value = displayUom.convertValue(currentDisplayUom, value);

            }
            attributes.put("value", value);
        }
        
        // The help link is always present, as an empty string when none is set and URL-encoded
        // otherwise.
        String helpUrl = column.getHelpURL();
        if(helpUrl == null)
             helpUrl = "";
        else helpUrl = UIHelper.encodeURL(helpUrl);

        attributes.put("helpUrl", helpUrl);
        attributes.put("hasValidValues", isValidValuesAvailable(column) + "");
        data.addStartTag(T_PROPERTY, attributes);

        // Units are written inside the property element, before any prefilled values.
        addUOMs(data, column);
        if (column.isPrefilled()){
           addPrefilledValues(data, column);
}       

        data.addEndTag(T_PROPERTY);
    }

    /* Prefilled values that are obtained from the xdapi are sent to the client */
    void addPrefilledValues(XMLData data, XDFormProperty column)
        throws Exception {
        // Only ENUM and RANGE valid-value types produce a list; any other type writes nothing.
        XDVVTypeENC vvType = column.getValidValueType();
        if (!(vvType.equals(XDVVTypeENC.ENUM) ||
              vvType.equals(XDVVTypeENC.RANGE))) {
            return;
        }

        XDEnumeratedVVSet xdItemSet =
            column.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true,
                                            true);
        // The query asks for batches of ten, and the list is dropped when the reported row count
        // is over ten. With 11 rows no ValidValues element is written; with exactly 10, all ten
        // are.
        xdItemSet.setBatchSize(10);
        xdItemSet.executeQuery();

        if (xdItemSet.getNumberOfRows() > 10) {
            //return as the number of prevalues exceeds 10 values.
            return;
        }
        data.addStartTag(VVS);
        for (int j = 0; j < xdItemSet.getNumberOfRows(); j++) {
            XDItem xdItem = xdItemSet.getXDItem(j);
            // Each valid value is taken from the first column of its item.
            String value = xdItem.getStringValue(0);

            Hashtable attributes = new Hashtable();
            attributes.put("value", value);
            data.addStartTag(VV, attributes);
            data.addEndTag(VV);
        }

        data.addEndTag(VVS);
    }

    /**
     * Nothing is written for a property without units. The selected unit is the session's unit for
     * the property, or the form's display unit if the session has none.
     */
    void addUOMs(XMLData data, XDFormProperty column) throws Exception {
        XDUOM[] uoms = column.getXDUOMs();

        if (uoms.length == 0) {
            return;
        }

        data.addStartTag(T_UOMS);

        XDUOM displayUOM = _model.getDisplayUOM(column);
        if (displayUOM == null)
            displayUOM = column.getDisplayXDUOM();

        for (int i = 0; i < uoms.length; i++) {
            addUOM(data, uoms[i], displayUOM);
        }

        data.addEndTag(T_UOMS);
    }

    /**
     * Marks the unit selected by label match; displayUOM must be non-null, since its label is read
     * unconditionally.
     */
    void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put("label", uom.getLabel());
        if (uom.getLabel().equals(displayUOM.getLabel()))
            attributes.put("selected", "Yes");

        data.addStartTag(T_UOM, attributes);
        data.addEndTag(T_UOM);
    }

    /**
     * Determine whether validValues are available for this property.
     * @param prop XDFormProperty
     * @return boolean
     */
    protected boolean isValidValuesAvailable(XDFormProperty prop) throws XDException  {
        XDVVTypeENC vvType = prop.getValidValueType();
        if (vvType.equals(XDVVTypeENC.NONE))
            return false;
        else
            return true;
    }
}
