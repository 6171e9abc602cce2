/*
 * Renders the address edit page as XML. toXML writes an "Edit" or "Add" operation marker into the
 * data captured at construction, adds a HeaderInfo block when the caller is the contacts
 * component, then writes one XDItem element for the address item set and one for the mapping item
 * set, followed by session info, a modify flag, locale info and any pending alerts. addItem walks
 * each form's visible local properties and emits an XDProperty element per column. Pointer columns
 * nest their primary-key columns recursively. Plain columns carry a unit-converted value, their
 * UOM list and, for prefilled columns, a short list of valid values. Only the first constructor
 * sets the model and item sets that toXML reads.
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

public class EditAddressXMLData extends ExcaliburXMLData {
    /**
     * Tag and key names written into the generated XML. T_HEADER, T_ITEM, T_PROPERTY, T_UOMS,
     * T_UOM, VVS, VV, CURR_OP and IS_MODIFY are the ones this class emits.
     */
    public static final String T_HEADER = "HeaderInfo";
    public static final String T_ITEM = "XDItem";
    public static final String T_UOMS = "XDUoms";
    public static final String T_UOM = "XDUom";
    public static final String T_PROPERTY = "XDProperty";
    public static final String VVS = "ValidValues";
    public static final String VV = "ValidValue";
    public static final String FORMTYPES = "FormTypes";
    public static final String FORMTYPE = "FormType";
    public static final String PATTERNS = "EditPatterns";
    public static final String PATTERN = "EditPattern";
    public static final String IS_MODIFY = "IsModify";
    public static final String IS_MOVE = "IsMove";
    public static final String IS_COMING_FROM_ITEM_SELECTOR = "IsComingFromItemSelector";
    public static final String IS_ANY_EDITMODEL_MODIFIED = "IsAnyEditModelModified";
    public static final String T_RELATEDINFOS = "RelatedInfos";
    public static final String T_RELATEDINFO = "RelatedInfo";
    public static final String CURR_OP = "CurrentOperation";

    /**
     * Target for the operation marker, the XDItem elements and the modify flag; toXML's own
     * parameter receives only the header and session info.
     */
    private XMLData _data = null;
    /**
     * Taken from the model once at construction, so a later change to the model's item sets does
     * not reach this object.
     */
    private XDItemSet _mappingSet = null;
    private XDItemSet _addressItemSet = null;
    private EditAddressModel _model = null;
    private String _stateId = null;
    private String _handlerName = null;

    /**
     * Cast from the handler's config source; a source that is not an EditConfigData makes the
     * constructor throw ClassCastException.
     */
    protected EditConfigData _configData = null;

    public EditAddressXMLData(XMLData data, EditAddressModel model, String stateId, EditAddressComponent handler,
            PageRequest request) throws Exception {
        super(handler, request);

        _handlerName = handler.getComponentName();
        _configData = (EditConfigData) handler.getConfigDataSource();

        _stateId = stateId;
        _model = model;
        _data = data;
        _addressItemSet = model.getAddressXDItemSet();
        _mappingSet = model.getMappingXDItemSet();
    }

    /**
     * Sets no fields, so _model stays null and toXML needs an object built with the other
     * constructor.
     */
    public EditAddressXMLData(ExcaliburComponent handler, PageRequest request) {
        super(handler, request);
    }

    public void toXML(XMLData xmlData) throws Exception {
        String tempStr = null;

        // Only XDEditOperationENC.MODIFY yields "Edit"; every other operation yields "Add".
        tempStr = (_model.getCurrentOperation()).equals(XDEditOperationENC.MODIFY) ? "Edit" : "Add";
        _data.addString(CURR_OP, tempStr);
        // getCaller must return non-null here, since equals is called on it.
        if (_model.getCaller().equals("CEContactsComponent")) {
            addHeaderInfo(xmlData);
        }
        // Address fields come before mapping fields, and both XDItem elements follow the optional
        // header in the output.
        addItem(_data, _addressItemSet);
        addItem(_data, _mappingSet);

        SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getCancelURL());
        sessionInfo.put("Handler", _handlerName);
        sessionInfo.put("State", _stateId);
        // ReturnURL is added to the session info only when the model has a return handler; the
        // handler name and state id are always added.
        String returnURL = _model.getReturnHandler();
        if (returnURL != null) {
            sessionInfo.put("ReturnURL", returnURL);
        }

        addSessionInfo(xmlData, sessionInfo);

        // IS_MODIFY comes from isModify, independently of the operation marker derived above, so
        // the two values are set separately.
        tempStr = _model.isModify() ? "true" : "false";
        _data.addString(IS_MODIFY, tempStr);
        Vector alerts = _model.getAlerts();
        Vector exceptions = _model.getExceptions();
        boolean isError = _model.getHasError();
        UIHelper.addLocaleInfo(_data, _model.getXDConnection().getXDLocaleInfo());
        // Reset the alerts and exceptions
        _model.resetAlert();
        // Alerts are added to the request only when at least one is present; the exceptions and
        // error flag are passed along with them.
        if (alerts != null && alerts.size() > 0) {
            UIHelper.addAlert(_request, alerts, exceptions, isError);
        }
        return;
    }


    /**
     * Emits one XDItem element whose children describe the item set's first row, column by column
     * in the form's local property order.
     */
    void addItem(XMLData data, XDItemSet itemSet) throws Exception {
        XDForm form = itemSet.getXDForm();
        Hashtable attributes = getItemAttributes(form, itemSet);
        data.addStartTag(T_ITEM, attributes);

        XDFormProperty[] columns = form.getLocalXDFormProperties();

        for (int i = 0; i < columns.length; i++) {
            XDFormProperty column = columns[i];
            if (column.isHidden() || column.isHiddenFromDisplay()) {
                continue;
            }
            // Skip the system fields Template Key and Related Template
            if (column.isSystem() && (column.getLabel().equals("Template Key")
                    || column.getLabel().equals("Related Template"))) {
                continue;
            }

            // Top-level columns start un-nested; only addPointer's recursion over primary keys
            // passes true.
            boolean isNested = false;
            if (column.isPointer()) {
                addPointer(data, column, itemSet, isNested);
            } else {
                addProperty(data, column, itemSet);
            }


        }
        data.addEndTag(T_ITEM);
    }

    /**
     * Reads the XDAPI config file path from the UI property bundle and returns the label of each
     * entry in the order readConfig gives them; a missing bundle key throws
     * MissingResourceException.
     */
    private Vector getLabels() throws Exception {

        ResourceBundle rb = UIPropertyManager.getProperties();
        String xdApiFileName = rb.getString("XDAPI.ConfigFile");
        File myFile = new File(xdApiFileName);

        Vector labels = new Vector();
        XDConfigEntry config = null;
        XDConfigEntry[] entries = null;
        entries = XDManager.readConfig(myFile);
        for (int i = 0; i < entries.length; i++) {
            labels.addElement(entries[i].getLabel());
        }
        return labels;

    }

    /**
     * Root-level attributes for the XDItem tag. isRoot is always "true"; lastappliedPattern,
     * showSystemFields and obj_id appear only when their source value is present or enabled.
     */
    private Hashtable getItemAttributes(XDForm form, XDItemSet itemSet) throws Exception {

        Hashtable attributes = new Hashtable();
        attributes.put("clsname", form.getBaseXDClass().getDBName());
        attributes.put("clslabel", form.getBaseXDClass().getLabel());
        attributes.put("isRoot", "true");
        attributes.put("formLabel", form.getLabel());
        if (form.getLastAppliedPattern() != null) {
            attributes.put("lastappliedPattern", form.getLastAppliedPattern());
        }
        if (_model.getShowSystemFields()) {
            attributes.put("showSystemFields", "true");
        }
        boolean hasTwoLevelNestedPointers = false;
        XDFormProperty[] columns = form.getLocalXDFormProperties();

        for (int i = 0; i < columns.length; i++) {
            XDFormProperty column = columns[i];
            if (column.isHidden() || column.isHiddenFromDisplay()) {
                continue;
            }
            if (column.isPointer()) {
            }
        }
        // Only row 0 is consulted; obj_id is left out when that row has no object or the object
        // has no id.
        XDObject obj = itemSet.getXDObject(0);
        if (obj != null) {
            String objId = obj.getObjectID();
            if (objId != null) {
                attributes.put("obj_id", objId);
            }
        }

        return attributes;
    }

    /**
     * Builds the attribute table shared by plain and pointer columns, turning every flag into the
     * text "true" or "false".
     */
    private Hashtable getPropertyAttributes(XDFormProperty column) throws Exception {
        XDLocaleInfo localeInfo = _model.getXDConnection().getXDLocaleInfo();

        String trueWord = localeInfo.getBooleanWord(true);
        String falseWord = localeInfo.getBooleanWord(false);


        String parentLabel = null;
        String label = column.getLabel();

        XDDataTypeENC type = column.getDisplayType();

        XDUOM displayXDUom = column.getDisplayXDUOM();
        String displayUom = null;
        if (displayXDUom != null) {
            displayUom = displayXDUom.getLabel();
        }
        // The local copy can be overridden below, while the column's own flag stays unchanged.
        boolean isDerivedExternally = column.isDerivedExternally();
        if (column.isUnderPointer()) {
            XDProperty parentPtr = column.getPointerXDProperty();
            parentLabel = parentPtr.getLabel();
            if (parentLabel != null) {
                // Only the "User Group Name" column under the "Item Owner Group" pointer has its
                // derived-externally flag cleared.
                if (label.equals("User Group Name") && parentLabel.equals("Item Owner Group")) {
                    isDerivedExternally = false;
                }
            }
        }
        Hashtable attributes = new Hashtable();

        attributes.put("label", label);
        attributes.put("alias", column.getUniqueIdentificationString());
        attributes.put("dbname", column.getDBName());
        if (displayUom != null) {
            attributes.put("displayUom", displayUom);
        }

        // Appending a boolean to an empty buffer yields "true" or "false", which is the form every
        // flag attribute takes.
        attributes.put("isSystem", new StringBuffer().append(column.isSystem()).append("").toString());

        // A column that is only recommended still reports isRequired "true", while its isMandatory
        // stays "false".
        attributes.put("isRequired",
                new StringBuffer()
                .append(column.isRequired()
                        || column.isRecommended() || column.isMandatory())
                        .append("")
                        .toString());
        attributes.put("displayType", new StringBuffer().append(type.toString()).append("").toString());
        // Reads the column's own flag, not the local override above, so the override changes only
        // the isDerivedExternally attribute.
        if (column.isDerivedExternally()) {
            attributes.put("isEditable", "false");
        } else {
            attributes.put("isEditable", "true");
        }
        attributes.put("isDerivedExternally", new StringBuffer().append(isDerivedExternally).append("").toString());
        attributes.put("isPrefilled", new StringBuffer().append(column.isPrefilled()).append("").toString());
        attributes.put("isMandatory", new StringBuffer().append(column.isMandatory()).append("").toString());
        attributes.put("isPrimaryKey", new StringBuffer().append(column.isPrimaryKey()).append("").toString());
        attributes.put("isUnderPointer", new StringBuffer().append(column.isUnderPointer()).append("").toString());
        attributes.put("isPointer", new StringBuffer().append(column.isPointer()).append("").toString());
        attributes.put("description", new StringBuffer().append(UIHelper.getLiteralStringValue(column.getDescription())).append("").toString());
        attributes.put("suggestedVisibleRows", new StringBuffer().append(column.getSuggestedVisibleRows()).append("").toString());

        // Columns reached through a pointer record the alias of the outermost pointer.
        if (column.isUnderPointer()) {
            XDFormProperty parent = (XDFormProperty) column.getTopPointerXDProperty();
            attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
        }
        // Pointer columns also describe the class they point to, including whether it is a bottom
        // class.
        if (column.isPointer()) {
            XDClass pointedClass = column.getPointedAtXDClass();
            attributes.put("pointedClass", pointedClass.getLabel());
            attributes.put("pointedClassDBName", pointedClass.getDBName());
            attributes.put("isPointingToBottomClass", new StringBuffer().append(pointedClass.isBottomClass()).append("").toString());
        }
        return attributes;
    }

    /**
     * Writes a pointer column as an XDProperty element that contains its primary-key columns. A
     * key that is itself a pointer recurses with isNested true, so the nesting depth follows the
     * chain of pointers.
     */
    void addPointer(XMLData data, XDFormProperty column, XDItemSet itemSet, boolean isNested) throws Exception {
        Hashtable attributes = getPropertyAttributes(column);

        String value = itemSet.getStringValue(0, column);

        // Unlike plain columns, which simply omit the attribute, a pointer always carries a value
        // attribute.
        if (value == null) {
            // A pointer without a value is written as "0"
            value = "0";
        }
        attributes.put("value", value);

        // The attribute is written only for nested pointers, so top-level pointers have no
        // isnested attribute.
        if (isNested) {
            attributes.put("isnested", new StringBuffer().append(isNested).append("").toString());
        }

        XDProperty[] pkeys = column.getPrimaryKeys();
        if (pkeys != null && pkeys.length > 0) {
            // Pointer associated with primary keys
            attributes.put("pointertype", "regular");
        } else {
            // Pointer not associated with primary keys
            attributes.put("pointertype", "nopkeys");
        }
        data.addStartTag(T_PROPERTY, attributes);

        if (pkeys != null && pkeys.length > 0) {
            for (int i = 0; i < pkeys.length; i++) {
                // The cast throws ClassCastException if a primary key is not an XDFormProperty.
                XDFormProperty pkey = (XDFormProperty) pkeys[i];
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
     * Writes a plain column's element, then its UOM list inside it and, for prefilled columns, its
     * valid values.
     */
    void addProperty(XMLData data, XDFormProperty column, XDItemSet itemSet) throws Exception {
        Hashtable attributes = getPropertyAttributes(column);

        String value = itemSet.getStringValue(0, column);
        XDUOM currentDisplayUom = null;
        // A null value leaves out the value attribute entirely, and no unit conversion is
        // attempted.
        if (value != null) {
            XDUOM displayUom = column.getDisplayXDUOM();
            currentDisplayUom = _model.getDisplayUOM(column);
            if (displayUom != null) {
                if (currentDisplayUom != null) {
                    // Conversion runs only when the column has a display unit, the model has a
                    // current one, and their labels differ; otherwise the stored string is written
                    // unchanged.
                    if (!displayUom.getLabel().equals(currentDisplayUom.getLabel())) {
                        value = displayUom.convertValue(currentDisplayUom, value); // Do Conversion
                    }
                }
            }
            attributes.put("value", value);
        }

        String helpUrl = column.getHelpURL();

        // The helpUrl attribute is always present: it is empty when the column has none and
        // URL-encoded otherwise.
        if (helpUrl == null) {
            helpUrl = "";
        } else {
            helpUrl = UIHelper.encodeURL(helpUrl);
        }

        attributes.put("helpUrl", helpUrl);
        // The flag is "false" only when the valid-value type is NONE.
        attributes.put("hasValidValues", new StringBuffer().append(isValidValuesAvailable(column)).append("").toString());
        data.addStartTag(T_PROPERTY, attributes);

        addUOMs(data, column);

        if (column.isPrefilled()) {
            addPrefilledValues(data, column);
        }

        data.addEndTag(T_PROPERTY);
    }

    /**
     * Lists valid values only for ENUM or RANGE columns, taking each value from the first column
     * of its row.
     */
    void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception {
        XDVVTypeENC vvType = column.getValidValueType();

        if (!vvType.equals(XDVVTypeENC.ENUM) && !vvType.equals(XDVVTypeENC.RANGE)) {
            return;
        }
        XDEnumeratedVVSet xdItemSet = column.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);
        xdItemSet.setBatchSize(10);
        xdItemSet.executeQuery();
        // Valid values are not listed when there are more than 10
        if (xdItemSet.getNumberOfRows() > 10) {
            return;
        }
        data.addStartTag(VVS);
        for (int j = 0; j < xdItemSet.getNumberOfRows(); j++) {
            XDItem xdItem = xdItemSet.getXDItem(j);
            String value = xdItem.getStringValue(0);

            Hashtable attributes = new Hashtable();
            attributes.put("value", value);

            data.addStartTag(VV, attributes);
            data.addEndTag(VV);
        }
        data.addEndTag(VVS);
    }

    /**
     * Writes nothing when the column has no units. Otherwise it lists every unit and marks the
     * current display unit as selected.
     */
    void addUOMs(XMLData data, XDFormProperty column) throws Exception {
        XDUOM[] uoms = column.getXDUOMs();
        if (uoms.length == 0) {
            return;
        }

        data.addStartTag(T_UOMS);
        // The model's unit choice wins; the column's default display unit is used only when the
        // model has none.
        XDUOM displayUOM = _model.getDisplayUOM(column);
        if (displayUOM == null) {
            displayUOM = column.getDisplayXDUOM();
        }

        for (int i = 0; i < uoms.length; i++) {
            addUOM(data, uoms[i], displayUOM);
        }

        data.addEndTag(T_UOMS);
    }

    /**
     * Adds selected="Yes" only on a label match and omits the attribute otherwise; displayUOM must
     * be non-null because its label is read.
     */
    void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM) throws Exception {

        Hashtable attributes = new Hashtable();
        attributes.put("label", uom.getLabel());

        if (uom.getLabel().equals(displayUOM.getLabel())) {
            attributes.put("selected", "Yes");
        }

        data.addStartTag(T_UOM, attributes);

        data.addEndTag(T_UOM);
    }

    protected boolean isValidValuesAvailable(XDFormProperty prop) throws XDException {
        XDVVTypeENC vvType = prop.getValidValueType();

        if (vvType.equals(XDVVTypeENC.NONE)) {
            return false;
        }

        return true;
    }

    // Adds the header details of the company
    private void addHeaderInfo(XMLData data) throws Exception {

        // The HeaderInfo element is always written. It stays empty when the model has no header
        // set or the set has no rows, and is otherwise filled with a nested XDItem.
        Hashtable attributes = new Hashtable();
        attributes.clear();
        data.addStartTag(T_HEADER, attributes);

        XDItemSet headerSet = _model.getHeaderSet();
        if (headerSet != null && headerSet.getNumberOfRows() > 0)
            addItem(data, headerSet);

        data.addEndTag(T_HEADER);
    }
}
