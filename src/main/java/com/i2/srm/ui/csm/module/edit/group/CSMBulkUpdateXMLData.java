/*
 * Builds the XML that drives a bulk-update edit page from a CSMBulkUpdateModel and its item set,
 * using the constructor-cached model, config and output XMLData. toXML is the entry point. It
 * emits an XDItem element holding one XDProperty per visible column, where pointers recurse into
 * their primary keys. Then come the form and pattern choices, one RelatedInfo per edit model,
 * string flags for state and permissions, session info, alerts and locale info. Every property
 * value and the object ID are read from row 0 of the item set. Each property's isEditable flag
 * combines config switches, column metadata and the pointers the model reports as edited.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.EditModel;
import com.i2.ui.excalibur.EditXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UIPropertyManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class CSMBulkUpdateXMLData extends EditXMLData {

  /**
   * Output target for every tag except the session info; set once in the constructor from the same
   * XMLData passed to super.
   */
  private XMLData _data = null;
  /**
   * Item set taken from the model at construction; row 0 of it supplies every value written out.
   */
  private XDItemSet _xditemSet = null;
  private CSMBulkUpdateModel _model = null;
  private String _stateId = null;
  private String _handlerName = null;
  /**
   * Edit configuration of the handler, cast to EditConfigData; its switches decide which sections
   * and flags are emitted.
   */
  protected EditConfigData _configData = null;

  public CSMBulkUpdateXMLData(XMLData data, CSMBulkUpdateModel model, String stateId, EditComponent handler, PageRequest request) throws Exception {
    // The base class receives the same arguments; the fields below keep typed references to the
    // bulk-update model and config.
    super(data, model, stateId, handler, request);
    _handlerName = handler.getComponentName();
    _configData = (EditConfigData) handler.getConfigDataSource();
    _stateId = stateId;
    _model = model;
    _data = data;
    _xditemSet = model.getXDItemSet();
  }

  /**
   * Appends to the XMLData the tags that will be used by the edit page.
   */
  public void toXML(XMLData data) throws Exception {

    // The XDItem element is written first, before the view, pattern and related-info sections.
    addItem(_data, _xditemSet);

    // Include the configurations (and patterns) the item can be edited with.
    if (_configData.isShowConfigs() && !_configData.isShowConfigsAsPage()) {
      // Form choices only appear inline when configs are shown but not as a separate page, and
      // patterns are listed only inside that same case.
      createViewSeletion(_data, _model);

      if (_configData.isShowPatterns()) {
        createPattern(_data, _model);
      }
    }
    addRelatedInfos(_data, _model);

    // Model state goes out as the literal strings "true"/"false" rather than booleans.
    String tempStr = _model.isModify() ? "true" : "false";
    _data.addString("IsModify", tempStr);
    String moveStr = _model.isMove() ? "true" : "false";
    _data.addString("IsMove", moveStr);
    String pushPinStr = _model.isPushpin() ? "true" : "false";
    _data.addString("IsPushPin", (pushPinStr));
    String pushPinDisable = _model.isDisablePushPin() ? "true" : "false";
    _data.addString("IsPushPinDisabled", (pushPinDisable));

    // True when any model from getAllEditModels reports itself modified, not only the root model.
    String anyEditModelModified = isAnyEditModelModified() ? "true" : "false";
    _data.addString("IsAnyEditModelModified", (anyEditModelModified));

    String hasCreatePermissions = null;
    String hasUpdatePermissions = null;
    String hasDeletePermissions = null;
    // With permission checking on, each flag is true only if every edit model's base class grants
    // that right; with it off, all three are written as "true".
    if (_configData.checkPermissions()) {
      hasCreatePermissions = hasCreatePermissions() ? "true" : "false";
      _data.addString("hasCreatePermissions", hasCreatePermissions);

      hasUpdatePermissions = hasUpdatePermissions() ? "true" : "false";
      _data.addString("hasUpdatePermissions", hasUpdatePermissions);

      hasDeletePermissions = hasDeletePermissions() ? "true" : "false";
      _data.addString("hasDeletePermissions", hasDeletePermissions);

    } else {
      _data.addString("hasCreatePermissions", "true");
      _data.addString("hasUpdatePermissions", "true");
      _data.addString("hasDeletePermissions", "true");
    }

    // The flag is emitted once and then cleared on the model, so it appears only on the first
    // render after arriving from the item selector; when false, no IsComingFromItemSelector tag is
    // written at all.
    if (_model.isComingFromItemSelector()) {
      _data.addString("IsComingFromItemSelector", (_model.isComingFromItemSelector() + ""));
      _model.setIsComingFromItemSelector(false);
    }

    SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getCancelURL());
    // Session info goes to the data argument, while the other tags go to the XMLData given at
    // construction.
    addSessionInfo(data, sessionInfo);

    Vector alerts = _model.getAlerts();
    Vector exceptions = _model.getExceptions();
    boolean isError = _model.getHasError();
    // Alerts are added only when at least one exists; the exceptions and the error flag travel
    // with them.
    if (alerts != null && alerts.size() > 0) {
      UIHelper.addAlert(_request, alerts, exceptions, isError);
    }

    UIHelper.addLocaleInfo(_data, _model.getXDConnection().getXDLocaleInfo());
  }

  /**
   * Adds the items that are to be edited or created.
   */
  protected void addItem(XMLData data, XDItemSet itemSet)
    throws Exception {

    XDForm form = itemSet.getXDForm();
    // Attributes are computed before the start tag because they are passed with it.
    Hashtable attributes = getItemAttributes(form, itemSet);
    data.addStartTag("XDItem", attributes);

    XDFormProperty[] columns = null;
    EditConfigData configData = (EditConfigData) ((EditComponent) _handler).getConfigDataSource();
    // With subordinates enabled, the form is asked for its extended property list via
    // getXDFormProperties(true).
    if (configData.isShowSubordinates()) {
      columns = form.getXDFormProperties(true);
    } else {
      columns = form.getXDFormProperties();
    }

    for (int i = 0; i < columns.length; i++) {
      XDFormProperty column = columns[i];

      // Columns are skipped when hidden, hidden from display, or system columns labelled exactly
      // "Template Key" or "Related Template"; the label match is case-sensitive.
      if (column.isHidden() ||
        column.isHiddenFromDisplay() ||
        (column.isSystem() &&
          (column.getLabel().equals("Template Key") ||
            column.getLabel().equals("Related Template")))) {

        continue;
      }

      // Top-level pointers always start non-nested; addPointer marks only the pointers it recurses
      // into as nested.
      boolean isNested = false;
      if (column.isPointer()) {
        addPointer(data, column, itemSet, isNested);
      } else {
        addProperty(data, column, itemSet);
      }
    }

    data.addEndTag("XDItem");
  }

  /**
   * Reads the XDAPI config file whose path is the "XDAPI.ConfigFile" entry of the UI properties,
   * and returns the label of each config entry in file order.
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
   * Retrieves the attributes of the XDItem.
   */
  protected Hashtable getItemAttributes(XDForm form, XDItemSet itemSet)
    throws Exception {

    Hashtable attributes = new Hashtable();

    // Both the database name and the display label of the form's base class are sent, so the page
    // can show one and post back the other.
    attributes.put("clsname", form.getBaseXDClass().getDBName());
    attributes.put("clslabel", form.getBaseXDClass().getLabel());

    // isRoot reflects whether this bulk-update model is the root edit model.
    if (_model.isRootEditModel()) {
      attributes.put("isRoot", "true");
    } else {
      attributes.put("isRoot", "false");
    }

    attributes.put("formLabel", form.getLabel());
    // lastappliedPattern is present only when the form has had a pattern applied.
    if (form.getLastAppliedPattern() != null) {
      attributes.put("lastappliedPattern", form.getLastAppliedPattern());
    }

    // flag that system fields are being shown
    if (_model.getShowSystemFields()) {
      attributes.put("showSystemFields", "true");
    }

    boolean hasTwoLevelNestedPointers = false;

    XDFormProperty[] columns = null;
    EditConfigData configData = (EditConfigData) ((EditComponent) _handler).getConfigDataSource();
    if (configData.isShowSubordinates()) {
      columns = form.getXDFormProperties(true);
    } else {
      columns = form.getXDFormProperties();
    }

    for (int i = 0; i < columns.length; i++) {
      XDFormProperty column = columns[i];
      if (column.isHidden()
        || column.isHiddenFromDisplay()
        || !column.isPointer()) {
        continue;
      }
    }

    // The object ID is taken from the first object in the set; obj_id is omitted when that object
    // or its ID is null.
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
   * Retrieves the attributes for a particular property.
   */
  protected Hashtable getPropertyAttributes(XDFormProperty column)
    throws Exception {

    // Builds the common attribute set shared by addPointer and addProperty; callers add value and
    // other type-specific attributes afterwards.
    XDLocaleInfo localeInfo = _model.getXDConnection().getXDLocaleInfo();
    localeInfo.getBooleanWord(true);
    localeInfo.getBooleanWord(false);

    String parentLabel = null;
    String label = column.getLabel();
    XDDataTypeENC type = column.getDisplayType();
    XDUOM displayXDUom = column.getDisplayXDUOM();
    String displayUom = null;
    if (displayXDUom != null)
      displayUom = displayXDUom.getLabel();

    boolean isDerivedExternally = column.isDerivedExternally();

    // special handling for properties under pointers.
    if (column.isUnderPointer()) {
      XDProperty parentPtr = column.getPointerXDProperty();
      parentLabel = parentPtr.getLabel();
      if (parentLabel != null &&
        label.equals("User Group Name") &&
        parentLabel.equals("Item Owner Group")) {
        // The user group name under the "Item Owner Group" pointer stays enabled.
        isDerivedExternally = false;
      }
    }

    Hashtable attributes = new Hashtable();
    attributes.put("label", label);
    // alias uses the column's unique identification string, which topPointerAlias below also uses
    // for the parent pointer.
    attributes.put("alias", column.getUniqueIdentificationString());

    attributes.put("dbname", column.getDBName());
    if (displayUom != null) {
      attributes.put("displayUom", displayUom);
    }

    attributes.put("isSystem",
      column.isSystem() + "");

    // isMandatory overrides isRequired
    attributes.put("isRequired",
      (column.isRequired() || column.isMandatory()) + "");
    attributes.put("isRecommended",
      column.isRecommended() + "");
    attributes.put("displayType", type.toString() + "");
    attributes.put("isMandatory",
      column.isMandatory() + "");

    // With useIsEditable, a column must be editable and not derived externally; without it, only
    // derived-externally columns are locked. Example: an editable, externally derived column gives
    // "false" either way, and a non-editable, non-derived one gives "false" only under
    // useIsEditable.
    if (_configData.useIsEditable()) {
      if (column.isEditable() && !column.isDerivedExternally()) {
        attributes.put("isEditable", "true");
      } else {
        attributes.put("isEditable", "false");
      }
    } else {
      if (column.isDerivedExternally()) {
        attributes.put("isEditable", "false");
      } else {
        attributes.put("isEditable", "true");
      }
    }

    //disable bulk update of pointers when its object is in the item set
    if (column.isPointer() && isPointedItemAvailable(column)) {
      attributes.put("ispointeditemavailable", "true");
      attributes.put("isEditable", "false");

    }

    //likewise disable bulk update of properties under pointers of which objects are in the item set
    if (column.isUnderPointer()) {
      // The top pointer is used rather than the direct parent, so a property several pointers deep
      // is locked by its outermost pointer.
      XDFormProperty parent = (XDFormProperty) column.getTopPointerXDProperty();
      //the top pointer itself is checked against the edited pointers
      if (isPointedItemAvailable(parent)) {
        attributes.put("ispointeditemavailable", "true");
        attributes.put("isEditable", "false");
      }
    }

    // Computed by the base class for this column and written unchanged as mandatoryAliases.
    String mandatoryAliases = getMandatoryAliases(column);

    attributes.put("isDerivedExternally",
      isDerivedExternally + "");
    attributes.put("isPrefilled",
      column.isPrefilled() + "");
    attributes.put("isPrimaryKey",
      column.isPrimaryKey() + "");
    attributes.put("isUnderPointer",
      column.isUnderPointer() + "");
    attributes.put("isPointer",
      column.isPointer() + "");
    attributes.put("mandatoryAliases",
      mandatoryAliases);

    // The description passes through UIHelper.getLiteralStringValue before being stored.
    attributes.put("description", UIHelper.getLiteralStringValue(column.getDescription()) + "");
    attributes.put("suggestedVisibleRows", column.getSuggestedVisibleRows() + "");

    if (column.isUnderPointer()) {
      XDFormProperty parent = (XDFormProperty) column.getTopPointerXDProperty();
      attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
    }

    if (column.isPointer()) {
      // Pointer columns also expose the pointed-at class label, DB name and whether it is a bottom
      // class.
      XDClass pointedClass = column.getPointedAtXDClass();
      attributes.put("pointedClass", pointedClass.getLabel());
      attributes.put("pointedClassDBName", pointedClass.getDBName());
      attributes.put("isPointingToBottomClass", pointedClass.isBottomClass() + "");
    }
    // nullify marks a property the model has flagged as null; it is added only when set.
    if (_model.isNullProperty(column)) {
      attributes.put("nullify", "true");
    }
    return attributes;
  }

  /**
   * Adds a pointer to the XML data.
   */
  protected void addPointer(XMLData data, XDFormProperty column, XDItemSet itemSet, boolean isNested)
    throws Exception {

    Hashtable attributes = getPropertyAttributes(column);

    //value for pointer need just the objid...
    String value = itemSet.getStringValue(0, column);
    if (value == null) {
      value = "0";
    }
    attributes.put("value", value);
    // isnested is written only for pointers reached through another pointer's primary keys.
    if (isNested) {
      attributes.put("isnested", isNested + "");
    }

    // get all the primary keys of this pointer
    XDProperty[] pkeys = column.getPrimaryKeys();
    // A null or empty primary-key array gives "nopkeys" and no child elements; otherwise "regular"
    // with one child per key.
    if (pkeys != null && pkeys.length > 0) {
      attributes.put("pointertype", "regular");
    } else {
      attributes.put("pointertype", "nopkeys");
    }
    // The start tag is opened before the key loop so each key's XDProperty is nested inside this
    // pointer's element.
    data.addStartTag("XDProperty", attributes);

    if (pkeys != null && pkeys.length > 0) {
      for (int i = 0; i < pkeys.length; i++) {
        XDFormProperty pkey = (XDFormProperty) pkeys[i];
        if (pkey.isPointer()) {
          // Once set, isNested stays true for the rest of this loop; only addPointer calls read
          // it.
          isNested = true;
          addPointer(data, pkey, itemSet, isNested);
        } else {
          addProperty(data, pkey, itemSet);
        }
      }
    }

    data.addEndTag ("XDProperty");
  }

  /**
   * Adds a non-pointer property to the XML data.
   */
  protected void addProperty(XMLData data, XDFormProperty column, XDItemSet itemSet)
    throws Exception {

    Hashtable attributes = getPropertyAttributes(column);

    // Unlike pointers, a null value here leaves the value attribute out entirely.
    String value = itemSet.getStringValue(0, column);
    XDUOM currentDisplayUom = null;
    if (value != null) {
      XDUOM displayUom = column.getDisplayXDUOM();
      currentDisplayUom = _model.getDisplayUOM(column);
      // Conversion happens only when both units exist and their labels differ. For example, a
      // column whose display unit is "kg" while the model's chosen unit is "lb" has its string
      // value passed through convertValue with the model's unit.
      if (displayUom != null && currentDisplayUom != null && !displayUom.getLabel().equals(currentDisplayUom.getLabel()))
      {
        value = displayUom.convertValue(currentDisplayUom, value);
      }
      attributes.put("value", value);
    }

    // add helpURL
    String helpUrl = column.getHelpURL();
    // helpUrl is always present: empty when the column has none, otherwise URL-encoded.
    if (helpUrl == null) {
      helpUrl = "";
    } else {
      helpUrl = UIHelper.encodeURL(helpUrl);
    }
    attributes.put("helpUrl", helpUrl);

    attributes.put("hasValidValues", isValidValuesAvailable(column) + "");
    data.addStartTag("XDProperty", attributes);

    // Units and prefilled values are written as children, so they must come between the start and
    // end tags.
    addUOMs(data, column);

    if (column.isPrefilled()) {
      addPrefilledValues(data, column);
    }

    data.addEndTag("XDProperty");
  }

  /**
   * Adds the prefilled values to an attribute
   */
  protected void addPrefilledValues(XMLData data, XDFormProperty column)
    throws Exception {

    //Only lists up to 10 valid values; larger lists are skipped.
    XDVVTypeENC vvType = column.getValidValueType();
    // Only ENUM and RANGE valid-value types can be listed; any other type returns without writing
    // a ValidValues element.
    if (!vvType.equals(XDVVTypeENC.ENUM)
      && !vvType.equals(XDVVTypeENC.RANGE)) {
      return;
    }

    XDEnumeratedVVSet xdItemSet =
      column.getEnumeratedValidValues(
        XDVVQueryTypeENC.VALID, true, true);
    xdItemSet.setBatchSize(10);
    xdItemSet.executeQuery();

    // When the row count exceeds 10, no ValidValues element is written.
    if (xdItemSet.getNumberOfRows() > 10) {
      return;
    }

    data.addStartTag("ValidValues");
    for (int j = 0; j < xdItemSet.getNumberOfRows(); j++) {
      XDItem xdItem = xdItemSet.getXDItem(j);
      // Only the first column of each valid-value row is used as its value.
      String value = xdItem.getStringValue(0);

      Hashtable attributes = new Hashtable();
      attributes.put("value", value);
      data.addStartTag("ValidValue", attributes);
      data.addEndTag("ValidValue");
    }
    data.addEndTag("ValidValues");
  }

  /**
   * Add the UOMs to a property.
   */
  protected void addUOMs(XMLData data, XDFormProperty column)
    throws Exception {

    XDUOM[] uoms = column.getXDUOMs();
    // A column with no units writes no XDUoms element.
    if (uoms.length == 0) {
      return;
    }

    data.addStartTag("XDUoms");
    // The unit the model currently displays takes precedence; the column's default display unit is
    // the fallback.
    XDUOM displayUOM = _model.getDisplayUOM(column);
    if (displayUOM == null) {
      displayUOM = column.getDisplayXDUOM();
    }
    for (int i = 0; i < uoms.length; i++) {
      addUOM(data, uoms[i], displayUOM);
    }

    data.addEndTag("XDUoms");
  }

  /**
   * Adds an individual UOM to a element.
   */
  protected void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM)
    throws Exception {

    Hashtable attributes = new Hashtable();
    attributes.put("label", uom.getLabel());
    // Units match by label; only the matching unit gets selected="Yes", and the others carry no
    // selected attribute.
    if (uom.getLabel().equals(displayUOM.getLabel())) {
      attributes.put("selected", "Yes");
    }
    data.addStartTag("XDUom", attributes);
    data.addEndTag("XDUom");
  }

  /**
   * Determines the other Editting Models that can be
   * chosen to be the display view.
   */
  protected void createViewSeletion(XMLData data, EditModel model)
    throws XDException {

    // A null descriptor list writes nothing; an empty one writes an empty FormTypes element.
    Vector currentViewTypes = model.getUniqueXDFormDescriptors();
    if (currentViewTypes != null) {
      String browseViewName = model.getCurrentXDFormName();
      int numViewTypes = currentViewTypes.size();
      data.addStartTag("FormTypes");
      for (int v = 0; v < numViewTypes; v++) {
        XDFormDescriptor formds = (XDFormDescriptor) currentViewTypes.elementAt(v);
        // Compound forms are listed only when the config allows compound configs.
        if (_configData.isShowCompoundConfigs() || !formds.isCompound()) {
          Hashtable ht = new Hashtable();
          ht.put("label", formds.getLabel());
          ht.put("name", formds.getName());
          // A descriptor's label is compared with the current form name to mark the selected
          // entry.
          if (formds.getLabel().equals(browseViewName)) {
            ht.put("selected", "Yes");
          } else {
            ht.put("selected", "No");
          }
          data.addStartTag("FormType", ht);
          data.addEndTag("FormType");
        }
      }
      data.addEndTag("FormTypes");
    }
  }

  /**
   * Create Edit Pattern
   */
  protected void createPattern(XMLData data, EditModel model) throws XDException {
    XDForm xdForm = model.getXDItemSet().getXDForm();
    XDPatternDescriptor[] patternDescArray = null;
    patternDescArray = xdForm.getXDPatternDescriptors();

    // A null pattern array suppresses the whole section; an empty array still yields the "None"
    // entry alone.
    if (patternDescArray == null) {
      return;
    }

    data.addStartTag("EditPatterns");
    String patterNone = "None";
    // The "None" entry always comes first and carries no selected attribute.
    Hashtable ht = new Hashtable();
    ht.put("patternName", patterNone);
    ht.put("patternLabel", patterNone);
    data.addStartTag("EditPattern", ht);
    data.addEndTag("EditPattern");

    String currentPattern = model.getCurrentPattern();
    int numPatterns = patternDescArray.length;

    for (int v = 0; v < numPatterns; v++) {
      ht.clear();
      String patternName = patternDescArray[v].getName();
      String patternLabel = patternDescArray[v].getLabel();

      ht.put("patternName", patternName);
      ht.put("patternLabel", patternLabel);

      // Patterns match the model's current pattern by label; a null current pattern leaves every
      // entry "No".
      if (currentPattern != null && currentPattern.equals(patternLabel)) {
        ht.put("selected", "Yes");
      } else {
        ht.put("selected", "No");
      }

      data.addStartTag("EditPattern", ht);
      data.addEndTag("EditPattern");
    }
    data.addEndTag("EditPatterns");
  }

  protected void addRelatedInfos(XMLData data, EditModel editModel) throws Exception {

    if (Output.Debug) {
      Output.writeWithSessionId(_request, "Start EditXMLData->addRelatedInfos()", 5);
    }
    long starttime = System.currentTimeMillis();

    data.addStartTag("RelatedInfos");

    // One RelatedInfo is written per edit model, in the order getAllEditModels returns them.
    Vector allEditModels = editModel.getAllEditModels();
    for (int i = 0; i < allEditModels.size(); i++) {
      EditModel curEditModels = (EditModel) allEditModels.elementAt(i);
      addRelatedInfo(data, curEditModels);
    }
    data.addEndTag("RelatedInfos");

    // Elapsed time is measured regardless, but logged at level 5 only when Output.Debug is on.
    long diff = System.currentTimeMillis() - starttime;
    if (Output.Debug) {
      Output.writeWithSessionId(_request, "End EditXMLData->addRelatedInfos(): Total Time: " + diff + " milliseconds", 5);
    }
  }

  protected void addRelatedInfo(XMLData data, EditModel editModel)
    throws Exception {

    if (Output.Debug) {
      Output.writeWithSessionId(_request, "Start EditXMLData->addRelatedInfo()", 5);
    }
    long starttime = System.currentTimeMillis();

    Hashtable attributes = new Hashtable();
    // Each entry carries the model's state, which together with isroot identifies the tab.
    attributes.put("state", editModel.getState());
    if (editModel.isRootEditModel()) {
      attributes.put("isroot", "true");
    } else {
      attributes.put("isroot", "false");
    }

    XDForm xdForm = editModel.getXDItemSet().getXDForm();
    String displayLabel = xdForm.getBaseXDClass().getLabel();

    // A custom tab label on the form replaces the base class label.
    if (xdForm.getCustomTabLabel() != null) {
      displayLabel = xdForm.getCustomTabLabel();
    }

    attributes.put("label", displayLabel);
    data.addStartTag("RelatedInfo", attributes);
    data.addEndTag("RelatedInfo");

    long diff = System.currentTimeMillis() - starttime;
    if (Output.Debug) {
      Output.writeWithSessionId(_request, "End EditXMLData->addRelatedInfo(): Total Time: " + diff + " milliseconds", 5);
    }

  }

  protected boolean isPointedItemAvailable(XDFormProperty prop) throws Exception {
    // Scans the values of the edited-pointer table and matches on object ID; it returns true at
    // the first match and false for an empty table.
    Hashtable editedPointers = _model.getEditedPointers();
    for (Enumeration enumeration = editedPointers.elements(); enumeration.hasMoreElements();) {
      XDProperty editedPointer = (XDProperty) enumeration.nextElement();
      if (editedPointer.getObjectID().equals(prop.getObjectID())) {
        return true;
      }
    }
    return false;
  }

  //If current root model model or its children is dirty then true
  private boolean isAnyEditModelModified() throws Exception {
    Vector allModels = _model.getAllEditModels();
    for (int i = 0; i < allModels.size(); i++) {
      EditModel child = (EditModel) allModels.elementAt(i);
      if (child.isModified()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns false at the first model whose base class lacks create rights, and also false when
   * there are no models. Example: with three models where the second lacks the right, it returns
   * false without checking the third.
   */
  private boolean hasCreatePermissions() throws Exception {
    boolean hasCreatePermissions = false;
    Vector allModels = _model.getAllEditModels();
    for (int i = 0; i < allModels.size(); i++) {
      EditModel child = (EditModel) allModels.elementAt(i);

      XDClass cls = child.getXDItemSet().getXDForm().getBaseXDClass();

      if (cls.hasCreatePermissions())
        hasCreatePermissions = true;
      else
        return false;

    }
    return hasCreatePermissions;
  }

  /**
   * Same rule as hasCreatePermissions for update rights: every model's base class must allow it,
   * and an empty list gives false.
   */
  private boolean hasUpdatePermissions() throws Exception {
    boolean hasUpdatePermissions = false;
    Vector allModels = _model.getAllEditModels();
    for (int i = 0; i < allModels.size(); i++) {
      EditModel child = (EditModel) allModels.elementAt(i);

      XDClass cls = child.getXDItemSet().getXDForm().getBaseXDClass();

      if (cls.hasUpdatePermissions())
        hasUpdatePermissions = true;
      else
        return false;

    }
    return hasUpdatePermissions;
  }

  /**
   * Same rule for delete rights: false at the first model without it, or when there are no models.
   */
  private boolean hasDeletePermissions() throws Exception {
    boolean hasDeletePermissions = false;
    Vector allModels = _model.getAllEditModels();
    for (int i = 0; i < allModels.size(); i++) {
      EditModel child = (EditModel) allModels.elementAt(i);

      XDClass cls = child.getXDItemSet().getXDForm().getBaseXDClass();

      if (cls.hasDeletePermissions())
        hasDeletePermissions = true;
      else
        return false;

    }
    return hasDeletePermissions;
  }

  protected boolean isValidValuesAvailable(XDFormProperty prop)
    throws XDException {

    // The valid-values link is offered only when the config enables it.
    if (!_configData.isShowVVLink()) {
      return false;
    }

    // With the valid-only option, properties whose valid-value type is NONE get no link; every
    // other type, and every property when the option is off, returns true.
    if (_configData.isShowVVLinkForValidOnly()) {
      XDVVTypeENC vvType = prop.getValidValueType();
      if (vvType.equals(XDVVTypeENC.NONE)) {
        return false;
      }
    }

    return true;
  }
}
