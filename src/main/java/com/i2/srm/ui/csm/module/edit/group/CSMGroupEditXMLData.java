/*
 * Builds the XML for a group edit page from the model, the component's config data and the item
 * set. toXML drives the work. First addItem writes a Rows section with one Row per visible form
 * column, holding one XDProperty per item; pointer columns nest their primary key properties
 * recursively. Then come optional view and pattern sections, push-pin and permission flags, and a
 * Header section from addRowInfo with one RowHeader per item carrying its edit and error status.
 * Last come session info, alerts and locale info. Alert and error-row state in the model is read
 * and then cleared during the call, so the order of steps inside toXML matters.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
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
import com.i2.explore.xdapi.XDVirtualPointer;
import com.i2.ui.excalibur.GroupEditComponent;
import com.i2.ui.excalibur.GroupEditConfigData;
import com.i2.ui.excalibur.GroupEditXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UIPropertyManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/********************************************************************************************
 * This class handles all the pieces that will contribute to the xml file .
 * It grabs all the information from CSMGroupEditModel and CSMGroupEditComponent,
 * processes them if necessary and converts them into hashtable values.
 * So that it can be used to generate the xml file. This class will convert
 * the selected form of type XDForm and items if any of type ItemSet into XML data file.
 *********************************************************************************************/
public class CSMGroupEditXMLData extends GroupEditXMLData {
	/**
	 * Kept with its own type so the cascade-edit methods of CSMGroupEditModel can be called
	 * without casting.
	 */
	private CSMGroupEditModel _model = null;

	private XDItemSet _xditemSet = null;

	private String _stateId = null;

	private String _handlerName = null;

	/**
	 * Filled by a cast in the constructor, so the component's config data source must be a
	 * CSMGroupEditConfigData or construction throws ClassCastException.
	 */
	protected CSMGroupEditConfigData _configData = null;

	/**
	 * Most output in toXML goes to this XMLData from the constructor; only addSessionInfo writes
	 * to the XMLData passed to toXML.
	 */
	private XMLData _data = null;

	/**
	 * The constructor for CSMGroupEditXMLData.
	 * 
	 * @param data the xmldata to update
	 * @param model the model setting the values
	 * @param stateId the state id
	 * @param handler the Module handler class
	 * @param request the current page request
	 * @throws Exception on error
	 */
	public CSMGroupEditXMLData(XMLData data, CSMGroupEditModel model, String stateId, CSMGroupEditComponent handler, PageRequest request) throws Exception {
		// call GroupEditXMLData constructor to retain its superclass functions
		super(data, model, stateId, handler, request);
		_model = model;
		_handlerName = handler.getComponentName();
		// Fails with ClassCastException if the handler's config data is not a
		// CSMGroupEditConfigData.
		_configData = (CSMGroupEditConfigData) handler.getConfigDataSource();
		_stateId = stateId;
		_model = model;
		_data = data;
		_xditemSet = model.getXDItemSet();
	}

	/**
	 * Writes the group edit page into the xml data.
	 */
	public void toXML(XMLData data) throws Exception {
		// The item selection page has three sections.
		// The first section is rows and columns header info.
		// The second section is selection list of XDForms.
		// The third section is list of patterns for the selected XDForm
		XDForm form = _xditemSet.getXDForm();

		// First section - gets all the header info (the rows and columns) and values
		addItem(_data, _xditemSet, form);

		// this section adds Views and Patterns if configured to
		if (_configData.isShowConfigs() && !_configData.isShowConfigsAsPage()) {
			// Create Form Selections Section
			createViewSeletion(_data, _model);

			// Create the Patterns for the selected Form
			if (_configData.isShowPatterns()) {
				// Patterns are written only when configs are shown inline, meaning isShowConfigs
				// is true and isShowConfigsAsPage is false, and isShowPatterns is also true.
				createPattern(_data, _model);
			}
		}

		// Boolean flags go into the XML as the strings "true" or "false".
		String pushPinStr = _model.isPushpin() ? "true" : "false";
		_data.addString("IsPushPin", pushPinStr);

		String pushPinDisable = _model.isDisablePushPin() ? "true" : "false";
		_data.addString("IsPushPinDisabled", pushPinDisable);

		String formModified = _model.isFormModified() ? "true" : "false";
		_data.addString("isFormModified", formModified);

		// Pass the create, update and delete permissions of the base class to the page
		XDClass cls = _model.getXDItemSet().getXDForm().getBaseXDClass();
		// With permission checking on, the flags come from the base class of the form; with it
		// off, all three are "true".
		if (_configData.checkPermissions()) {
			_data.addString("hasCreatePermissions", cls.hasCreatePermissions() + "");
			_data.addString("hasUpdatePermissions", cls.hasUpdatePermissions() + "");
			_data.addString("hasDeletePermissions", cls.hasDeletePermissions() + "");
		} else {
			_data.addString("hasCreatePermissions", "true");
			_data.addString("hasUpdatePermissions", "true");
			_data.addString("hasDeletePermissions", "true");
		}

		// The Header comes after Rows in the XML; addRowInfo also clears the model's error row
		// index once it has used it.
		addRowInfo(_data, form, _xditemSet);

		SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getCancelURL());
		addSessionInfo(data, sessionInfo);

		// The alerts, exceptions and error flag are read before resetAlert runs, so the values
		// passed on are the ones held before the reset.
		Vector alerts = _model.getAlerts();
		Vector exceptions = _model.getExceptions();
		boolean isError = _model.getHasError();
		_model.resetAlert();

		if (alerts != null && alerts.size() > 0) {
			// Alerts are attached to the page request through UIHelper rather than written into
			// the XMLData.
			UIHelper.addAlert(_request, alerts, exceptions, isError);
		}

		// Add locale info to xml so correct messages will be cached
		UIHelper.addLocaleInfo(_data, _model.getXDConnection().getXDLocaleInfo());
	}

	/**************************************************************************
	 * The first section has all the values for the Header of the table.
	 **************************************************************************/
	protected void addRowInfo(XMLData data, XDForm form, XDItemSet itemSet) throws Exception {
		// The Header element carries class-level attributes; each RowHeader below describes one
		// item in item set order.
		Hashtable attributes = getRowsAttributes(form, itemSet);
		data.addStartTag("Header", attributes);
		int rows = itemSet.getNumberOfRows();
		for (int i = 0; i < rows; i++) {
			attributes = getRowAttributes(itemSet, i);
			XDEditOperationENC editOperation = _model.getEditOperation(itemSet.getXDItem(i));
			boolean edited = _model.getEditStatus(itemSet.getXDItem(i));
			boolean markedForDelete = _model.getMarkedForDelete(itemSet.getXDItem(i));
			boolean markItem = _model.isItemMarked(itemSet.getXDItem(i));
			boolean hasNotes = false;
			boolean hasAttachments = false;
			// Notes and attachments are looked up only for items that have an object ID; items
			// without one report false for both.
			if (itemSet.getXDItem(i).getObjectID() != null) {
				hasNotes = _model.hasNotes(itemSet.getXDItem(i));
				hasAttachments = _model.hasAttachments(itemSet.getXDItem(i));
			}
			Integer row = new Integer(i);
			// The editoperation attribute is left out when the model has no operation for the
			// item.
			if (editOperation != null) {
				attributes.put("editoperation", editOperation.toString());
			}
			attributes.put("edited", edited + "");
			attributes.put("markedfordelete", markedForDelete + "");
			attributes.put("isitemmarked", markItem + "");
			attributes.put("hasNotes", hasNotes + "");
			attributes.put("hasAttachments", hasAttachments + "");
			data.addStartTag("RowHeader", attributes);
			data.addEndTag("RowHeader");
		}
		data.addEndTag("Header");
		// Cleared after every RowHeader is written, so getRowAttributes has already compared each
		// row with the error row before it is reset.
		_model.setErrorRowIndex(null);
	}

	protected void addItem(XMLData data, XDItemSet itemSet, XDForm form) throws Exception {
		// The layout is transposed: each form column becomes one Row element, and each item
		// contributes entries inside that Row.
		int rows = itemSet.getNumberOfRows();
		int columnCount = 0;
		XDFormProperty[] columns = null;
		// The same isShowSubordinates choice is made in getRowsAttributes, so both walk the same
		// list of columns.
		GroupEditConfigData configData = (GroupEditConfigData) ((GroupEditComponent) _handler).getConfigDataSource();
		if (configData.isShowSubordinates()) {
			columns = form.getXDFormProperties(true);
		} else {
			columns = form.getXDFormProperties();
		}

		data.addStartTag("Rows");
		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay()) {
				continue;
			}
			if (column.isSystem()) {
				// Among system columns, only those labelled "Template Key" or "Related Template"
				// are skipped; other system columns are written.
				if (column.getLabel().equals("Template Key") || column.getLabel().equals("Related Template")) continue;
			}
			boolean isNested = false;
			data.addStartTag("Row");
			boolean showLabels = true;
			boolean showUOMs = false;
			for (int j = 0; j < rows; j++) {
				XDItem item = itemSet.getXDItem(j);
				// Only the last item of each column carries showUOMs true, so the unit list
				// appears once per column; with a single item, that item gets both labels and
				// units.
				if (j == rows - 1) {
					showUOMs = true;
				}

				if (column.isPointer()) {
					// For the first item, where showLabels is still true, the pointer is written
					// twice: once with labels (k = 0) and once without (k = 1). Later items are
					// written once, so 3 items give 4 pointer elements for the column.
					for (int k = 0; k < 2; k++) {
						if ((k == 0) && (showLabels == true)) {
							// The index i passed as columnCount is the position in the full column
							// array, counting skipped columns; if column 0 is hidden, the first
							// Row written uses columnCount 1.
							addPointer(data, column, item, j, isNested, showLabels, showUOMs, i);
						} else if (k == 1) {
							showLabels = false;
							addPointer(data, column, item, j, isNested, showLabels, showUOMs, i);
						}
					}
				} else {
					addProperty(data, column, item, j, showLabels, showUOMs, i);
				}
				// Labels are shown only for the first item of each column.
				showLabels = false;
			}
			data.addEndTag("Row");
		}
		data.addEndTag("Rows");
	}

	/**
	 * Reads the labels of all entries in the XDAPI config file.
	 * @return Vector of labels 
	 * @throws Exception
	 */
	protected Vector getLabels() throws Exception {
		// The config file path comes from the "XDAPI.ConfigFile" key of the UI properties;
		// ResourceBundle.getString throws MissingResourceException if that key is absent.
		ResourceBundle rb = UIPropertyManager.getProperties();
		String xdApiFileName = rb.getString("XDAPI.ConfigFile");
		File myFile = new File(xdApiFileName);

		// Vector for storing labels in configs
		Vector labels = new Vector();

		// XDConfigEntry to become an array from XdManager to store all the properties
		XDConfigEntry config = null;
		XDConfigEntry[] entries = null;

		entries = XDManager.readConfig(myFile);

		// Labels are collected in the order XDManager.readConfig returns the entries.
		for (int i = 0; i < entries.length; i++) {
			labels.addElement(entries[i].getLabel());
		}

		return labels;
	}

	protected Hashtable getRowsAttributes(XDForm form, XDItemSet itemSet) throws Exception {
		Hashtable attributes = new Hashtable();
		attributes.put("clsname", form.getBaseXDClass().getDBName());
		attributes.put("clslabel", form.getBaseXDClass().getLabel());

		if (_model.getShowSystemFields()) {
			attributes.put("showSystemFields", "true");
		}
		if (_model.getShowNotesAndAttachments()) {
			attributes.put("showNotesAndAttachments", "true");
		}
		// flag for columns which are nested two levels deep; never set
		boolean hasTwoLevelNestedPointers = false;

		XDFormProperty[] columns = null;
		GroupEditConfigData configData = (GroupEditConfigData) ((GroupEditComponent) _handler).getConfigDataSource();
		if (configData.isShowSubordinates()) {
			// include the subordinate properties
			columns = form.getXDFormProperties(true);
		} else {
			columns = form.getXDFormProperties();
		}

		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (!column.isHidden() && !column.isHiddenFromDisplay() && column.isPointer()) {
			}
		}
		// ColumnCount is the item count plus two, for example 5 items give "7".
		attributes.put("ColumnCount", ((itemSet.getNumberOfRows() + 2) + ""));
		attributes.put("isbottomclass", form.getQueryXDClass().isBottomClass() + "");

		return attributes;
	}

	/**********************************************************************************************************************
	 * This method returns the row values for each row.
	 ********************************************************************************************************************/
	protected Hashtable getRowAttributes(XDItemSet itemSet, int index) throws Exception {
		Hashtable attributes = new Hashtable();
		// obj_id is added only when the row has an object and that object has an ID.
		XDObject obj = itemSet.getXDObject(index);
		if (obj != null) {
			String objId = obj.getObjectID();
			if (objId != null) {
				attributes.put("obj_id", objId);
			}
		}

		attributes.put("index", index + "");
		String strErrorRow = _model.getErrorRowIndex();
		XDEditStatusENC editStatus = itemSet.getEditStatus(index);
		String rowAlert = _model.getRowAlert(index + "");
		// The error sources are checked in priority order: a cascade error first, then a FAILED
		// edit status, then a row alert. Only the first match sets errmsg.
		if (_model.isCascadeEdit() && _model.getHasError() && _model.getHasRowError(index + "")) {
			attributes.put("iserror", "true");
			String errMsg = "";
			// If no failed cascade item resolves to an item, errmsg is an empty string.
			errMsg = getCascadeEditError(itemSet.getXDItem(index));
			if (errMsg == null) {
				errMsg = "";
			}
			attributes.put("errmsg", errMsg);
		} else if (editStatus == XDEditStatusENC.FAILED) {
			attributes.put("iserror", "true");
			String errMsg = "";
			XDException ex = itemSet.getEditXDException(index);
			// The row's own edit exception is localized to the connection's locale.
			errMsg = ex.getLocalizedMessage(_model.getXDConnection().getXDLocaleInfo().getLocale());
			attributes.put("errmsg", errMsg);
		} else if (rowAlert != null) {
			// A row alert is shown as an error or as a plain alert, depending on getHasRowError;
			// errmsg holds the alert text either way.
			boolean iserror = _model.getHasRowError(index + "");
			if (iserror) {
				attributes.put("iserror", "true");
			} else {
				attributes.put("isalert", "true");
			}

			attributes.put("errmsg", rowAlert);
		}

		// Check whether this row is the one the global alert relates to and mark it as an error.
		if (strErrorRow != null) {
			// Marks the row independently of the checks above; a non-numeric index throws
			// NumberFormatException.
			int row = Integer.parseInt(strErrorRow);
			if (row == index) {
				attributes.put("iserror", "true");
			}
		}

		return attributes;
	}

	protected String getCascadeEditError(XDItem xdItem) throws Exception {
		// Returns the message of the first failed pointer that resolves to an item, ignoring any
		// later ones; it returns null if the array is empty or no pointer resolves.
		XDVirtualPointer[] failedItemPointer = xdItem.getCascadeEditFailedItems();

		for (int j = 0; j < failedItemPointer.length; j++) {
			XDItem item = failedItemPointer[j].getXDItem();
			if (item != null) {
				XDException ex = item.getEditXDException();
				String errMsg = ex.getLocalizedMessage(_model.getXDConnection().getXDLocaleInfo().getLocale());
				return errMsg;
			}
		}

		return null;
	}

	protected Hashtable getPropertyAttributes(XDFormProperty column) throws Exception {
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
		boolean isDerivedExternally = column.isDerivedExternally();

		// A "User Group Name" column under the "Item Owner Group" pointer is reported with
		// isDerivedExternally false. This override affects only that attribute; isEditable below
		// reads the column directly.
		if (column.isUnderPointer()) {
			XDProperty parentPtr = column.getPointerXDProperty();
			parentLabel = parentPtr.getLabel();
			if (parentLabel != null) {
				if ((label.equals("User Group Name")) && (parentLabel.equals("Item Owner Group"))) {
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
		attributes.put("isSystem", column.isSystem() + "");
		// A column counts as required if it is either required or mandatory.
		attributes.put("isRequired", (column.isRequired() || column.isMandatory()) + "");
		attributes.put("isRecommended", column.isRecommended() + "");
		attributes.put("displayType", type.toString() + "");

		// With useIsEditable on, a column must be editable and not derived externally to be
		// editable; with it off, only being derived externally makes it read-only.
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

		String mandatoryAliases = getMandatoryAliases(column);

		attributes.put("mandatoryAliases", mandatoryAliases);

		attributes.put("isDerivedExternally", isDerivedExternally + "");
		attributes.put("isPrefilled", column.isPrefilled() + "");
		attributes.put("isMandatory", column.isMandatory() + "");
		attributes.put("isPrimaryKey", column.isPrimaryKey() + "");
		attributes.put("isUnderPointer", column.isUnderPointer() + "");
		attributes.put("isPointer", column.isPointer() + "");
		attributes.put("description", UIHelper.getLiteralStringValue(column.getDescription()) + "");
		attributes.put("suggestedVisibleRows", column.getSuggestedVisibleRows() + "");

		if (column.isUnderPointer()) {
			// The top pointer is cast to XDFormProperty, so it must be a form property for its
			// alias to be read.
			XDFormProperty parent = (XDFormProperty) column.getTopPointerXDProperty();
			attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
		}
		if (column.isPointer()) {
			XDClass pointedClass = column.getPointedAtXDClass();
			attributes.put("pointedClass", pointedClass.getLabel());
			attributes.put("pointedClassDBName", pointedClass.getDBName());
		}

		return attributes;
	}

	protected void addPointer(XMLData data, XDFormProperty column, XDItem item, int rowIndex, boolean isNested, boolean showLabels, boolean showUOMs, int columnCount) throws Exception {
		Hashtable attributes = getPropertyAttributes(column);
		// A pointer with no value is written with value "0"; a plain property with no value is
		// written with no value attribute.
		String value = item.getStringValue(column);
		if (value == null) {
			value = "0";
		}
		attributes.put("value", value);

		if (isNested) {
			attributes.put("isnested", isNested + "");
		}

		// Pointers with primary keys are marked "regular" and get those keys as children; pointers
		// without keys are marked "nopkeys" and have no children.
		XDProperty[] pkeys = column.getPrimaryKeys();
		if (pkeys != null && pkeys.length > 0) {
			attributes.put("pointertype", "regular");
		} else {
			attributes.put("pointertype", "nopkeys");
		}

		attributes.put("showLabels", showLabels + "");
		attributes.put("showUOMs", showUOMs + "");
		attributes.put("row", rowIndex + "");
		attributes.put("columnCount", columnCount + "");
		data.addStartTag("XDProperty", attributes);

		// Add the primary key properties under the pointer
		if (pkeys != null && pkeys.length > 0) {
			// Each primary key is nested inside this XDProperty element. Pointer keys recurse with
			// isnested set, so a key that is itself a pointer nests its own keys one level deeper.
			for (int i = 0; i < pkeys.length; i++) {
				XDFormProperty pkey = (XDFormProperty) pkeys[i];
				if (pkey.isPointer()) {
					isNested = true;
					addPointer(data, pkey, item, rowIndex, isNested, showLabels, showUOMs, columnCount);
				} else {
					addProperty(data, pkey, item, rowIndex, showLabels, showUOMs, columnCount);
				}
			}
		}
		data.addEndTag("XDProperty");
	}

	/****************************************************************************
	 * Adds in a XDProperty tag to the xml file
	 ****************************************************************************/
	protected void addProperty(XMLData data, XDFormProperty column, XDItem item, int rowIndex, boolean showLabels, boolean showUOMs, int columnCount) throws Exception {
		Hashtable attributes = getPropertyAttributes(column);
		String value = item.getStringValue(column);

		if (value != null) {
			XDUOM displayUom = column.getDisplayXDUOM();
			XDUOM currentDisplayUom = _model.getDisplayUOM(column);

			// The value is converted with convertValue only when both units exist and their labels
			// differ; for example, "kg" against "lb" converts, while matching labels leave the
			// value as is.
			if (displayUom != null && currentDisplayUom != null && !displayUom.getLabel().equals(currentDisplayUom.getLabel())) {
				value = displayUom.convertValue(currentDisplayUom, value);
			}

			attributes.put("value", value);
		}

		attributes.put("showLabels", showLabels + "");
		attributes.put("showUOMs", showUOMs + "");
		attributes.put("row", rowIndex + "");
		attributes.put("columnCount", columnCount + "");
		attributes.put("hasValidValues", isValidValuesAvailable(column) + "");

		data.addStartTag("XDProperty", attributes);
		// Units are listed only on the entry marked showUOMs, which addItem sets for the last item
		// of each column.
		if (showUOMs) {
			addUOMs(data, column);
		}

		if (column.isPrefilled()) {
			addPrefilledValues(data, column);
		}

		data.addEndTag("XDProperty");
	}

	protected void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception {
		XDVVTypeENC vvType = column.getValidValueType();
		// Only ENUM and RANGE valid-value types can produce a list; any other type writes nothing.
		if (!vvType.equals(XDVVTypeENC.ENUM) && !vvType.equals(XDVVTypeENC.RANGE)) {
			return;
		}

		XDVVQueryTypeENC vvQueryType = XDVVQueryTypeENC.VALID;
		boolean rowVvs = true;
		boolean useExtKeyForVv = true;

		XDEnumeratedVVSet xdItemSet = column.getEnumeratedValidValues(vvQueryType, rowVvs, useExtKeyForVv);
		xdItemSet.setBatchSize(10);
		xdItemSet.executeQuery();
		// If the set reports more than 10 rows, no ValidValues element is written at all: 10
		// values are all listed, but 11 give none.
		if (xdItemSet.getNumberOfRows() > 10) {
			return;
		}
		data.addStartTag("ValidValues");
		for (int j = 0; j < xdItemSet.getNumberOfRows(); j++) {
			XDItem xdItem = xdItemSet.getXDItem(j);
			// Each valid value is taken from the first column of its row.
			String value = xdItem.getStringValue(0);
			Hashtable attributes = new Hashtable();
			attributes.put("value", value);
			data.addStartTag("ValidValue", attributes);
			data.addEndTag("ValidValue");
		}

		data.addEndTag("ValidValues");

	}

	protected void addUOMs(XMLData data, XDFormProperty column) throws Exception {
		XDUOM[] uoms = column.getXDUOMs();
		// A column with no units writes no XDUoms element.
		if (uoms.length == 0) {
			return;
		}

		data.addStartTag("XDUoms");

		XDUOM displayUOM = _model.getDisplayUOM(column);

		// The unit chosen in the model takes precedence, and the column's display unit is the
		// fallback.
		if (displayUOM == null) {
			displayUOM = column.getDisplayXDUOM();
		}

		for (int i = 0; i < uoms.length; i++) {
			addUOM(data, uoms[i], displayUOM);
		}

		data.addEndTag("XDUoms");
	}

	protected void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM) throws Exception {
		Hashtable attributes = new Hashtable();
		attributes.put("label", uom.getLabel());
		// Units are matched by label; only the matching unit gets selected="Yes", and the others
		// have no selected attribute.
		if ((uom.getLabel()).equals(displayUOM.getLabel())) {
			attributes.put("selected", "Yes");
		}
		data.addStartTag("XDUom", attributes);
		data.addEndTag("XDUom");
	}

}
