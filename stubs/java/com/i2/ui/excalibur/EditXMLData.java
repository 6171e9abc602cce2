// Stands in for the UI component framework's XML source of the edit component (row 0 of the model's item set).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class EditXMLData extends ExcaliburXMLData {
	protected EditModel _editModel;
	protected String _curStateId;

	public EditXMLData(XMLData data, EditModel model, String stateId, EditComponent handler, PageRequest request)
			throws Exception {
		super(handler, request);
		_editModel = model;
		_curStateId = stateId;
	}

	/** Writes the item with its visible properties, the session info, the alerts and the locale. */
	public void toXML(XMLData xmlData) throws Exception {
		EditModel model = _editModel;
		XDItemSet itemSet = model.getXDItemSet();
		XDForm form = itemSet.getXDForm();
		Hashtable attrs = new Hashtable();
		XDClass cls = model.getXDClass() != null ? model.getXDClass() : form.getBaseXDClass();
		attrs.put("class", cls.getDBName());
		attrs.put("form", form.getLabel());
		if (itemSet.getNumberOfRows() > 0 && itemSet.getXDItem(0).getObjectID() != null)
			attrs.put("obj_id", itemSet.getXDItem(0).getObjectID());
		attrs.put("isModify", model.isModify() + "");
		xmlData.addStartTag("EditItem", attrs);
		XDFormProperty[] columns = form.getXDFormProperties();
		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay())
				continue;
			Hashtable p = new Hashtable();
			p.put("alias", column.getUniqueIdentificationString());
			p.put("label", column.getLabel());
			p.put("isEditable", (column.isEditable() && !column.isDerivedExternally()) + "");
			p.put("isMandatory", column.isMandatory() + "");
			p.put("isPointer", column.isPointer() + "");
			p.put("mandatoryAliases", getMandatoryAliases(column));
			XDUOM uom = model.getDisplayUOM(column);
			if (uom != null)
				p.put("unit", uom.getLabel());
			String value = itemSet.getNumberOfRows() > 0 ? itemSet.getStringValue(0, column) : null;
			xmlData.addString("Property", value == null ? "" : value, p);
		}
		xmlData.addEndTag("EditItem");
		addSessionInfo(xmlData, new SessionInfo(_curStateId, model.getCancelURL()));
		Vector alerts = model.getAlerts();
		if (alerts != null && alerts.size() > 0)
			UIHelper.addAlert(_request, alerts, model.getExceptions(), model.getHasError());
		UIHelper.addLocaleInfo(xmlData, model.getXDConnection().getXDLocaleInfo());
	}

	/**
	 * The aliases that must be filled for the property, comma separated: its own when it is
	 * mandatory, for a mandatory pointer those of its pointed keys.
	 */
	protected String getMandatoryAliases(XDFormProperty column) throws Exception {
		return mandatoryAliases(column);
	}

	static String mandatoryAliases(XDFormProperty column) throws Exception {
		if (!column.isMandatory())
			return "";
		if (!column.isPointer())
			return column.getUniqueIdentificationString();
		StringBuffer buf = new StringBuffer();
		XDProperty[] keys = column.getPointedPrimaryKeys();
		for (int i = 0; keys != null && i < keys.length; i++) {
			if (buf.length() > 0)
				buf.append(',');
			buf.append(((XDFormProperty) keys[i]).getUniqueIdentificationString());
		}
		return buf.length() == 0 ? column.getUniqueIdentificationString() : buf.toString();
	}
}
