/*
 * Builds the XML that the item edit stylesheet renders for one item being edited. toXML is the
 * entry point: unless the model turns XML off, it writes either a read-only ItemInfo block or the
 * main item followed by a class browser and/or a spec breadcrumb and spec item, and it always ends
 * with session info, the modified flag, any alerts and locale info. addItem walks a form's local
 * properties and sends pointers to addPointer (which recurses into pointer primary keys) and plain
 * properties to addProperty. Both use getPropertyAttributes for the shared attribute set, and
 * addProperty adds units of measure and short valid-value lists. Everything is written into the
 * XMLData given to the constructor, and the item sets come from the ItemEditModel.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburPageInfo;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Purpose:ItemEdit page-specific implementation of the ExcaliburXMLData
 *          class. This class outputs an XML representation of the edit form
 *          required by the ItemEdit stylesheet.
 */

public class ItemEditXMLData extends ExcaliburXMLData {
	/**
	 * XML Tags
	 */

	public static final String T_ITEM = "XDItem";
	public static final String T_UOMS = "XDUoms";
	public static final String T_UOM = "XDUom";
	public static final String T_PROPERTY = "XDProperty";
	public static final String VVS = "ValidValues";
	public static final String VV = "ValidValue";
	public static final String IS_MODIFIED = "IsModified";
	public static final String T_HEADER = "EditHeader";
	public static final String ITEM_ID = "itemId";
	public static final String ORG = "organization";
	public static final String T_CLASSBROWSER = "SubClassBrowser";
	public static final String T_CATEGORY = "Category";

	/**
	 * Internal data
	 */
	protected XMLData _data = null;
	/**
	 * Main item set taken from the model; every value read below comes from its row 0.
	 */
	protected XDItemSet _itemSet = null;
	/**
	 * Spec item set from the model; it may be null, and toXML then shows the class browser instead
	 * of the spec item.
	 */
	protected XDItemSet _specItemSet = null;
	protected ItemEditModel _model = null;
	protected String _stateId = null;
	protected String _handlerName = null;
	protected ItemEditConfigData _configData = null;


	/**
	 * Notes:
	 * Constructor, taking in the edit form data structure as an input. Also,
	 * an xml data structure to be filled by the XMLData is also passed in.
	 */
	public ItemEditXMLData(XMLData data,
									ItemEditModel model,
									String stateId,
									ItemEditComponent handler,
									PageRequest request) throws Exception {
		// Copies the handler name, config, state id and model, and caches both item sets once, so
		// toXML reflects the model's item sets as they were at construction.
		super(handler, request);
		_handlerName = handler.getComponentName();
		_configData = (ItemEditConfigData) handler.getConfigDataSource();
		_stateId = stateId;
		_model = model;
		_data = data;
		_itemSet = model.getXDItemSet();
		_specItemSet = model.getSpecXDItemSet();
	}

	/**
	 * Only sets up the base class; every field declared here stays null.
	 */
	public ItemEditXMLData(ExcaliburComponent handler, PageRequest request){
		super(handler, request);
	}

	/**
	 * Notes:
	 * Method fills in an xml data structure used by the JSP's
	 * xsl file. The xml data structure will contain the items
	 * and their properties as children.
	 */
	public void toXML(XMLData xmlData) throws Exception{

		// When XML is disabled, the item content is skipped, but session info, the modified flag,
		// alerts and locale info below are still emitted.
		if(!_model.isXMLDisabled()) {

			if (_model.isShowItemInfo())
				addItemInfo(_data);
			else {
				addItem(_data, _itemSet);
				// The class browser is shown while creating, or whenever no spec item exists yet,
				// so a spec class can be chosen.
				if (_model.isCreate() || _specItemSet == null) {
					// spec item set may already be created in create model.
					addClassBrowser(_data);
				}
				// The breadcrumb goes before the spec item so the stylesheet sees the category
				// ahead of the spec's properties.
				if(_specItemSet != null) {
		    		addCategory(_data);
		    		addItem(_data, _specItemSet);
				}
		}

		}

		// The cancel URL is the return target for both the session info and the page info.
		SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getCancelURL());
		addSessionInfo(_data, sessionInfo);

		String temp = null;
		temp = _model.isModified() ? "true" : "false";
		_data.addString(IS_MODIFIED, temp);

		ExcaliburPageInfo pageInfo = new ExcaliburPageInfo();
		pageInfo.setReturnURL(_model.getCancelURL());
		pageInfo.setStateId(_stateId);

		Vector exceptions = _model.getExceptions();
		Vector alerts = _model.getAlerts();
		boolean isError = _model.getHasError();
		// Alerts are passed on only when at least one exists; exceptions and the error flag travel
		// with them.
		if ((alerts!=null) && (alerts.size() > 0))
			UIHelper.addAlert(_request, alerts, exceptions,isError);

		UIHelper.addLocaleInfo(_data, 
			_model.getXDConnection().getXDLocaleInfo());
	}//toXML

	/**
	 * Wraps the header item set in an EditHeader element; nothing is written when the model has no
	 * header item set.
	 */
	public void addHeader(XMLData data) throws Exception{
		XDItemSet headerItemSet = _model.getHeaderItemSet();
		if (headerItemSet != null){
			data.addStartTag(T_HEADER);
			addItem(data, headerItemSet);
			data.addEndTag(T_HEADER);
		}

	}

	/**
	 * Finds the form property with identifier CSM_PROP_ITEM_ID through HrefUtility and returns the
	 * item's canonical string value for it; a null item gives an empty string.
	 */
	protected String getItemId(XDItem item) throws Exception{
		if(item==null)
			return "";

		ModelManager mm = _model.getModelManager();

		XDFormProperty idProp = HrefUtility.getXDFormPropByIdentifier(item.getXDForm(), "CSM_PROP_ITEM_ID", mm);

		String itemId = item.getCanonicalStringValue(idProp);

		return itemId;
	}

	/**
	 * Adds the class browser for sub classes.
	 * We use subclass browser to output attributes not part
	 * of spec in spec specific page.
	 */
	protected void addClassBrowser(XMLData data) throws XDException{
		// Emits an empty SubClassBrowser element whose startclass attribute is the URL-encoded
		// name of the class that the spec pointer points at.
		Hashtable attrs = new Hashtable();
		XDFormProperty specProp = _model.getSpecPointerProperty();
		attrs.put("startclass", UIHelper.encodeURL(specProp.getPointedAtXDClass().getName()));
		data.addStartTag(T_CLASSBROWSER, attrs);
		data.addEndTag(T_CLASSBROWSER);
	}

	/**
	 * Method fills in an xml data structure used by the JSP's
	 * xsl file. The xml data structure will contain the items
	 * and their properties as children.
	 */
	public void addItemInfo(XMLData data) throws Exception{
	  Hashtable atts = new Hashtable();
	  XDFormProperty prop = null;
	  ArrayList itemInfoProps = _model.getItemInfoProps();
	  Iterator it = itemInfoProps.iterator();
	  XDItemSet itemSet = _model.getXDItemSet();
	  ModelManager mm = _model.getModelManager();
	  DiscoveryClasses dc = mm.getDiscoveryClasses();
	  XDClass orgCls = dc.getXDClass(mm.getConnection(), "TBL_ORGANIZATION");

	  // When the model has no organization name, a localized alert message is used in its place;
	  // the org attributes are written only if one of the two is non-null.
	  String orgName = _model.getOrgName();
	  if (orgName == null){
		 orgName = LocalizationHelper.getLocalizedAlertMessage(
			_request.getServletRequest(), "CSM.ITEMEDIT.ATTACH_ORG");
	  }

	  if ( orgName != null){
		atts.put(ORG, orgName);
		String orgClsDBName = orgCls.getDBName();
		atts.put("orgClass", orgClsDBName);
	  }

	  atts.put("type", _model.getItemType());
	  data.addStartTag("ItemInfo", atts);

	  // Each property is marked non-editable on the property object itself before output, so the
	  // ItemInfo block renders read-only and the flag stays set on that object afterwards.
	  while(it.hasNext()){
	    prop = (XDFormProperty)it.next();
		prop.setEditable(false);
		addProperty(data, prop,itemSet);
	  }

	  data.addEndTag("ItemInfo");
	}//addItemInfo

    /**
     * Writes a Category element with the current spec class label and a breadcrumb of the
     * ancestors between the spec pointer's target class and the current class.
     */
    protected void addCategory(XMLData data) throws XDException{
        Hashtable atts = new Hashtable();
        XDItemSet specItemSet = _model.getSpecXDItemSet();
        if (specItemSet == null)
	        return;

        XDFormProperty prop = _model.getSpecPointerProperty();

        //Get the top most class, till where the breadcrumb stops
        XDClass topClass = prop.getPointedAtXDClass();

        XDClass currentXDClass = _model.getSpecXDClass();

        int i = 0;
        XDClass parentXDClass = null;
        XDClass tempXDClass = currentXDClass;
        ArrayList bread = new ArrayList();

        // Collects labels from the current class upward and stops once the parent's label matches
        // the top class. For example, with chain T > A > B > C and C current, bread becomes [C, B,
        // A].
        do {
          bread.add(tempXDClass.getLabel());
          parentXDClass = tempXDClass.getParent();
          tempXDClass = parentXDClass;
        } while (!(parentXDClass.getLabel()).equals(topClass.getLabel()));

        atts.put("currentClass", currentXDClass.getLabel());
        data.addStartTag(T_CATEGORY, atts);

        StringBuffer brBuffer = new StringBuffer();
        int len = bread.size()-1;
        // Walks bread backwards and skips index 0 (the current class), so [C, B, A] yields "A->B".
        for (int j=len; j>0; j--){
          if (j==len)
            brBuffer.append((String)bread.get(j));
          else brBuffer.append("->" + (String)bread.get(j));
        }

        // len is 0 when the current class sits directly under the top class, and then no
        // breadcrumb text is written.
        if (len > 0) {
          data.addString(brBuffer.toString());
        }

        data.addEndTag(T_CATEGORY);

    }

	void addItem(XMLData data, XDItemSet itemSet) throws Exception {
		XDForm form = itemSet.getXDForm();
		Hashtable attributes = getItemAttributes(form, itemSet);
		data.addStartTag(T_ITEM, attributes);

		XDFormProperty[] columns = form.getLocalXDFormProperties();

		for (int i=0; i<columns.length; i++) {
			XDFormProperty column = columns[i];
			// Hidden and hidden-from-display columns are skipped, as are the system columns
			// labelled Template Key and Related Template.
			if (column.isHidden() || column.isHiddenFromDisplay() ||
				(column.isSystem() && 
					(column.getLabel().equals("Template Key") || 
						column.getLabel().equals("Related Template")))) {
				continue;
			}
			boolean isNested = false;
			if (column.isPointer()) {
					// Top-level pointers start with isNested false; only their pointer primary
					// keys are marked nested.
					addPointer(data, column, itemSet, isNested);
			} else {
					/**
					 * Properties that are part of the selected Super Class
					 * are shown in the ItemInfo part and not here.
					 */
					if (!_model.isPropertyInItemInfo(column.getUniqueIdentificationString()))
						addProperty(data, column,itemSet);
			}
		}

		data.addEndTag(T_ITEM);
	}

	/**
	 * Builds the item element's attributes from the form's base class, label and optional
	 * last-applied pattern; isRoot is always "true".
	 */
	protected Hashtable getItemAttributes(XDForm form, XDItemSet itemSet) throws Exception {
		Hashtable attributes = new Hashtable();
		attributes.put("clsname", form.getBaseXDClass().getDBName());
		attributes.put("clslabel", form.getBaseXDClass().getLabel());
		attributes.put("isRoot",   "true");
		attributes.put("formLabel", form.getLabel());
		if (form.getLastAppliedPattern()!=null)
				attributes.put("lastappliedPattern", form.getLastAppliedPattern());

		if (_model.getShowSystemFields())
			attributes.put("showSystemFields", "true");

		boolean hasTwoLevelNestedPointers = false;
		XDFormProperty[] columns = form.getLocalXDFormProperties();
		XDFormProperty column;
		for (int i=0; i<columns.length; i++) {
			column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay()){
					continue;
			}
			if (column.isPointer()) {
			}

		}


		// obj_id comes from the first object in the item set and is added only when that object
		// and its ID are non-null.
		XDObject obj =  itemSet.getXDObject(0);
		if(obj != null){
			String objId = obj.getObjectID();
			if(objId != null){
			  attributes.put("obj_id", objId);
		    }
		 }
		return attributes;
	}

	protected Hashtable getPropertyAttributes(XDFormProperty column) throws Exception {
		XDLocaleInfo localeInfo = _model.getXDConnection().getXDLocaleInfo();
		localeInfo.getBooleanWord(true);
		localeInfo.getBooleanWord(false);
		String parentLabel = null;
		String label = column.getLabel();
		XDDataTypeENC type = column.getDisplayType();
		XDUOM displayXDUom = column.getDisplayXDUOM();
		String displayUom = null;
		if(displayXDUom != null)
			displayUom = displayXDUom.getLabel();
		boolean isDerivedExternally = column.isDerivedExternally();
		// A "User Group Name" column under the "Item Owner Group" pointer is reported with
		// isDerivedExternally false even if the column says otherwise.
		if (column.isUnderPointer()) {
			XDProperty pointer = column.getPointerXDProperty();
			parentLabel = pointer.getLabel();
			if (parentLabel!=null) {
				if (label.equals("User Group Name") &&
							parentLabel.equals("Item Owner Group")) {
					isDerivedExternally = false;
				}
			}
		}
		Hashtable attributes = new Hashtable();
		attributes.put("label", label);
		attributes.put("alias", column.getUniqueIdentificationString());
		attributes.put("dbname", column.getDBName()); //Added this as template key is processed by using the column Name

		if(displayUom != null){
		  attributes.put("displayUom", displayUom);
		}

		attributes.put("isSystem", column.isSystem()+"");
		// isRequired is true when the column is either required or mandatory, and isMandatory is
		// still reported separately below.
		attributes.put("isRequired", (column.isRequired()||column.isMandatory()) + ""); // mandatory properties count as required
		attributes.put("isRecommended", column.isRecommended()+"");
		attributes.put("displayType", type.toString()+"");
		// isEditable follows the column's own derived-externally flag, not the adjusted local
		// value above.
		if (column.isDerivedExternally()){
			attributes.put("isEditable", "false");
		}
		else {
            attributes.put("isEditable", "true");
        }
		attributes.put("isDerivedExternally", isDerivedExternally+"");
		attributes.put("isPrefilled", column.isPrefilled() + "");
		attributes.put("isMandatory", column.isMandatory() + "");
		attributes.put("isPrimaryKey", column.isPrimaryKey() + "");
		attributes.put("isUnderPointer", column.isUnderPointer() + "");
		attributes.put("isPointer", column.isPointer() + "");
		attributes.put("description", UIHelper.getLiteralStringValue(column.getDescription()) + "");
		attributes.put("suggestedVisibleRows", column.getSuggestedVisibleRows() +  "");
		// isPicture is written only when true; the stylesheet sees no attribute for non-picture
		// columns.
		if (column.isPicture()) {
			attributes.put("isPicture", column.isPicture()+"");
		}

		// topPointerAlias identifies the outermost pointer that this column sits under.
		if (column.isUnderPointer()) {
			XDFormProperty parent = (XDFormProperty) column.getTopPointerXDProperty();
			attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
		}
		if (column.isPointer()) {
			XDClass pointedClass = column.getPointedAtXDClass();
			attributes.put("pointedClass", pointedClass.getLabel());
			attributes.put("pointedClassDBName", pointedClass.getDBName());
			attributes.put("isPointingToBottomClass", pointedClass.isBottomClass() + "");
		}
		return attributes;
	}

	/**
	 * Notes:
	 * This method handles pointers for edit.
	 * If the pointer is under a pointer, then we also output
	 * its label and dbname for display. Otherwise, we just
	 * output the values of its primary key columns for display.
	 */
	void addPointer(XMLData data, XDFormProperty column, XDItemSet itemSet, boolean isNested) throws Exception {
		// A null pointer value is sent as "0" so the value attribute is always present on
		// pointers.
		Hashtable attributes = getPropertyAttributes(column);
		String value = itemSet.getStringValue(0, column);
		if (value==null)
			value = "0";
		attributes.put("value", value);

		if (isNested) {
			attributes.put("isnested", isNested+"");
		}

		XDProperty[] pkeys = column.getPrimaryKeys();
		// pointertype "regular" marks pointers whose primary keys are written as children below;
		// "nopkeys" marks pointers with no primary key children.
		if (pkeys!=null && pkeys.length>0)
			attributes.put("pointertype", "regular");
		else {
			attributes.put("pointertype", "nopkeys");
		}

		data.addStartTag(T_PROPERTY, attributes);

		/**
		 * In the case of pointers with primary keys, we also output the
		 * primary keys for display.
		 */
		if (pkeys!=null && pkeys.length>0) {
			// Primary keys are nested inside this pointer's XDProperty element; pointer keys
			// recurse with isNested true, so chains of pointer keys produce nested elements.
			for (int i=0; i<pkeys.length; i++) {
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

	void addProperty(XMLData data, XDFormProperty column, XDItemSet itemSet) throws Exception {
		Hashtable attributes = getPropertyAttributes(column);
		String value = itemSet.getStringValue(0, column);
		XDUOM currentDisplayUom = null;
		// A null value leaves out the value attribute entirely, unlike addPointer.
		if(value != null){
		  XDUOM displayUom = column.getDisplayXDUOM();
		  currentDisplayUom = _model.getDisplayUOM(column);
		  // When the model's chosen display unit differs by label from the column's default, the
		  // value is converted between them with convertValue before output.
		  if(displayUom != null && currentDisplayUom != null){
		    String displayUomLbl = displayUom.getLabel();
		    String currentDisplayUomLbl = currentDisplayUom.getLabel();
			if (!displayUomLbl.equals(currentDisplayUomLbl))
			  value = displayUom.convertValue(currentDisplayUom, value);
		  }
		  attributes.put("value", value);
		}

		String helpUrl = column.getHelpURL();
		// A missing help URL becomes an empty string so the helpUrl attribute is always present;
		// otherwise it is URL-encoded.
		if (helpUrl == null)
			helpUrl = "";
		else
			helpUrl = UIHelper.encodeURL(helpUrl);

		attributes.put("helpUrl", helpUrl);
		attributes.put("hasValidValues", isValidValuesAvailable(column) + "");

		data.addStartTag(T_PROPERTY, attributes);

		addUOMs(data, column);
		// UOMs are written for every property, and the valid-value list is written only for
		// prefilled columns.
		if (column.isPrefilled()) {
			addPrefilledValues(data, column);
		}

		data.addEndTag(T_PROPERTY);

	}

	void addPrefilledValues(XMLData data, XDFormProperty column) throws Exception {
		XDVVTypeENC vvType = column.getValidValueType();
		// Only ENUM and RANGE valid-value types produce a list; any other type returns without
		// writing anything.
		if ( !(vvType.equals(XDVVTypeENC.ENUM))
				&& !(vvType.equals(XDVVTypeENC.RANGE))) {
			return;
		}

		XDEnumeratedVVSet xdItemSet = column.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);
		// The query is limited to batches of 10 to match the cap below; when the cap is exceeded,
		// no ValidValues element is written at all.
		xdItemSet.setBatchSize(10);
		xdItemSet.executeQuery();
		//If the itemset size > 10 do not send it to the client.
		if(xdItemSet.getNumberOfRows() > 10) return;
		else data.addStartTag(VVS);

		for(int j = 0; j < xdItemSet.getNumberOfRows(); j++) {
			XDItem xdItem = xdItemSet.getXDItem(j);
			// Each valid value is the string in column 0 of its row.
			String value = xdItem.getStringValue(0);
			Hashtable attributes = new Hashtable();
			attributes.put("value", value);
			data.addStartTag(VV, attributes);
			data.addEndTag(VV);
		}

		data.addEndTag(VVS);
	}

	void addUOMs(XMLData data, XDFormProperty column) throws Exception {
		XDUOM[] uoms = column.getXDUOMs();
		// Columns without units produce no XDUoms element.
		if (uoms.length == 0) {
			return;
		}

		data.addStartTag(T_UOMS);
		// The unit chosen in the model wins; the column's default display unit is the fallback for
		// marking the selected entry.
		XDUOM displayUOM = _model.getDisplayUOM(column);
		if (displayUOM==null)
			displayUOM = column.getDisplayXDUOM();
		for (int i=0; i<uoms.length; i++) {
			addUOM(data, uoms[i], displayUOM);
		}
		data.addEndTag(T_UOMS);
	}

	void addUOM(XMLData data, XDUOM uom, XDUOM displayUOM) throws Exception {
		Hashtable attributes = new Hashtable();
		attributes.put("label", uom.getLabel());
		// Units are matched by label, and the match gets selected="Yes".
		if (uom.getLabel().equals(displayUOM.getLabel())) {
			attributes.put("selected", "Yes");
		}
		data.addStartTag(T_UOM, attributes);
		data.addEndTag(T_UOM);
	}

	/**
	 * Check to see if 'Valid Values' are available for the specified XDFormProperty.
	 */
	protected boolean isValidValuesAvailable(XDFormProperty prop) throws XDException {

		// Any valid-value type other than NONE counts as having valid values, including types that
		// addPrefilledValues does not list.
		XDVVTypeENC vvType = prop.getValidValueType();
		if (vvType.equals(XDVVTypeENC.NONE)) {
			return false;
		}

		return true;
	}

}
