// Stands in for the UI component framework's event handler of the single-item edit component (merge, defaults, save).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class EditEventHandler extends ExcaliburEventHandler {

	public EditEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * "load"/"init" build the model and set its hidden and read-only properties; "save" inserts a new
	 * item or modifies a loaded one, "insert"/"modify"/"delete" run that operation; other events answer
	 * the saved model.
	 */
	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		if (event.equals("load") || event.equals("init"))
			return doInitEditModel(curStateId, request);
		if (event.equals("save")) {
			EditModel model = (EditModel) getSavedModel(curStateId, request);
			return doEdit(curStateId, request, model.isModify() ? XDEditOperationENC.MODIFY : XDEditOperationENC.INSERT);
		}
		if (event.equals("insert"))
			return doEdit(curStateId, request, XDEditOperationENC.INSERT);
		if (event.equals("modify"))
			return doEdit(curStateId, request, XDEditOperationENC.MODIFY);
		if (event.equals("delete"))
			return doEdit(curStateId, request, XDEditOperationENC.DELETE);
		if (event.equals("applyvalidvalues"))
			return doApplyValidValues(request);
		return getSavedModel(curStateId, request);
	}

	/** "loadvalidvalues" sends the browser to the valid values page that doLoadValidValues prepares. */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		if (!event.equals("loadvalidvalues"))
			return false;
		UIHelper.redirect(request, doLoadValidValues(curStateId, request));
		return true;
	}

	/** Keeps the valid values model of the property SELECTED_PROP for the valid values page; answers that page's URL. */
	protected String doLoadValidValues(String curStateId, PageRequest request) throws Exception {
		EditModel model = (EditModel) getSavedModel(curStateId, request);
		XDFormProperty prop = model.getXDItemSet().getXDForm().getXDFormPropertyByUniqueIdentificationString(
				ExcaliburUtil.getParameter(request, _handler, "SELECTED_PROP"));
		request.setSessionAttribute(ValidValuesComponent.MODEL, new ValidValuesModel(prop, model.getXDConnection(),
				curStateId, "EditValidValuesPage", _handler.getComponentName(), null, null));
		return UIHelper.createPageURL(request, "EditValidValuesPage", null, "STATE=" + curStateId);
	}

	/**
	 * Sets the value chosen on the valid values page into row 0 of its property's item set (of the model's sets, the
	 * one of the property's form); answers the model of the state the page was opened from.
	 */
	protected EditModel doApplyValidValues(PageRequest request) throws Exception {
		ValidValuesModel vvmodel = (ValidValuesModel) request.getSessionAttribute(ValidValuesComponent.MODEL);
		XDFormProperty prop = (XDFormProperty) vvmodel.getXDProperty();
		EditModel model = (EditModel) getSavedModel(vvmodel.getState(), request);
		setValue(model, prop.getXDForm().getXDItemSet(), 0, prop, vvmodel.getSelectedValue(), null, false);
		return model;
	}

	/**
	 * The item set of the named form of the class, else of its detail edit form, holding one blank row
	 * (row 0) for the item to edit: a new one, or the object the caller then sets there.
	 */
	protected XDItemSet getXDItemSet(XDClass xdClass, String formName, String patternName) throws XDException {
		XDForm form = null;
		if (formName != null)
			form = xdClass.getXDFormByName(formName);
		if (form == null)
			form = xdClass.getDetailEditXDForm();
		XDItemSet itemSet = form.getXDItemSet();
		itemSet.removeAllRows();
		itemSet.insertRowAtBeginning();
		return itemSet;
	}

	/** The class's result forms, one per label, for the form selection. */
	protected Vector getUniqueXDFormDescriptors(XDClass xdClass) throws XDException {
		return uniqueDescriptors(xdClass);
	}

	static Vector uniqueDescriptors(XDClass xdClass) throws XDException {
		XDFormDescriptor[] descriptors = xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
		if (descriptors == null)
			return null;
		Vector unique = new Vector();
		Vector labels = new Vector();
		for (int i = 0; i < descriptors.length; i++) {
			if (!labels.contains(descriptors[i].getLabel())) {
				labels.addElement(descriptors[i].getLabel());
				unique.addElement(descriptors[i]);
			}
		}
		return unique;
	}

	/** Writes each visible property's default value (and its unit) into the row. */
	protected void applyDefaultValues(BaseEditModel model, int row) throws XDException {
		applyDefaults(model, row);
	}

	static void applyDefaults(BaseEditModel model, int row) throws XDException {
		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty[] columns = itemSet.getXDForm().getXDFormProperties();
		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay())
				continue;
			XDValue defaultValue = column.getDefaultXDValue();
			if (defaultValue == null)
				continue;
			XDUOM uom = defaultValue.getXDUOM();
			if (uom != null)
				model.setDisplayUOM(column, uom);
			setValue(model, itemSet, row, column, defaultValue.getString(), uom, true);
		}
	}

	/** Nulls the externally derived values of row 0, which the server computes on insert. */
	protected void clearExternallyDerivedProperties(XDItemSet itemSet) throws Exception {
		XDFormProperty[] columns = itemSet.getXDForm().getXDFormProperties();
		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay())
				continue;
			if (column.isDerivedExternally())
				itemSet.setStringValue(0, column, null);
		}
	}

	/** Merges the request's field values (e_<alias>, unit u_<alias>) into row 0 of the model's item set. */
	protected void mergeFormInputIntoItemSet(EditModel model, PageRequest request) throws Exception {
		XDFormProperty[] columns = model.getXDItemSet().getXDForm().getXDFormProperties();
		boolean ok = true;
		for (int i = 0; i < columns.length; i++) {
			XDFormProperty column = columns[i];
			if (column.isHidden() || column.isHiddenFromDisplay() || column.isDerivedExternally())
				continue;
			if (!mergeColumnValue(model, column, request))
				ok = false;
		}
		if (!ok)
			model.setHasError(true);
		model.setModified(true);
	}

	protected boolean mergeColumnValue(EditModel model, XDFormProperty column, PageRequest request)
			throws XDException, Exception {
		XDItemSet itemSet = model.getXDItemSet();
		String alias = column.getUniqueIdentificationString();
		String value = emptyToNull(ExcaliburUtil.getParameter(request, _handler, "e_" + alias));
		String unit = emptyToNull(ExcaliburUtil.getParameter(request, _handler, "u_" + alias));
		XDUOM uom = null;
		if (unit != null) {
			XDUOM[] uoms = column.getXDUOMs();
			for (int i = 0; uoms != null && i < uoms.length; i++) {
				if (uoms[i].getLabel().equals(unit)) {
					uom = uoms[i];
					model.setDisplayUOM(column, uom);
					break;
				}
			}
		}
		boolean ok = true;
		if (column.isPointer()) {
			// "-1" and "0" stand for no selection: the pointer is then set from its keys, if any
			if (value != null && !value.equals("-1") && !value.equals("0"))
				ok = setXDItemSetValue(model, 0, column, value, null);
			XDProperty[] keys = column.getPointedPrimaryKeys();
			for (int j = 0; keys != null && j < keys.length; j++)
				if (!mergeColumnValue(model, (XDFormProperty) keys[j], request))
					ok = false;
		} else if (value != null) {
			ok = setXDItemSetValue(model, 0, column, value, uom);
		} else if (itemSet.getStringValue(0, column) != null) {
			ok = setXDItemSetValue(model, 0, column, null, null);
		}
		return ok;
	}

	static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	/** Sets a value of the model's item set; a value the server refuses becomes the model's alert. */
	protected boolean setXDItemSetValue(EditModel model, int row, XDFormProperty prop, String value, XDUOM uom)
			throws XDException {
		return setValue(model, model.getXDItemSet(), row, prop, value, uom, false);
	}

	static boolean setValue(BaseEditModel model, XDItemSet itemSet, int row, XDFormProperty prop, String value,
			XDUOM uom, boolean ignoreError) throws XDException {
		try {
			itemSet.setStringValue(row, prop, value, uom);
			return true;
		} catch (XDException e) {
			if (!ignoreError) {
				XDConnection con = model.getXDConnection();
				model.setAlert(prop.getLabel() + ":: " + e.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
				model.setHasError(true);
			}
			try {
				itemSet.revertValue(row, prop);
			} catch (XDException ignore) {
			}
			return false;
		}
	}

	/**
	 * Merges the request into row 0 and runs the operation on it in one transaction; the outcome is
	 * the model's alert.
	 */
	public EditModel doEdit(String curStateId, PageRequest request, XDEditOperationENC oper) throws Exception {
		EditModel model = (EditModel) getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDConnection con = model.getXDConnection();
		model.resetAlert();
		model.setHasError(false);
		if (oper != XDEditOperationENC.DELETE) {
			mergeFormInputIntoItemSet(model, request);
			if (model.getHasError())
				return model;
			if (oper == XDEditOperationENC.INSERT)
				clearExternallyDerivedProperties(itemSet);
		}
		itemSet.getXDForm().setDataReturnMode(true);
		itemSet.setEditOperation(0, oper);
		con.setCommitMode(XDCommitModeENC.MANUAL);
		try {
			if (itemSet.executeEdit(0)) {
				con.commit();
				String key = oper == XDEditOperationENC.INSERT ? "SUCCESS_INFO_INSERT"
						: oper == XDEditOperationENC.DELETE ? "SUCCESS_INFO_DELETE" : "SUCCESS_INFO_MODIFY";
				model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent." + key));
				if (oper == XDEditOperationENC.INSERT)
					model.setModify(true);
				model.setModified(false);
			} else {
				con.rollback();
				String cancelled = LocalizationHelper.getLocalizedAlertMessage(request,
						"Excalibur.EditComponent.EDIT_CANCELLED");
				XDException ex = itemSet.getEditXDException(0);
				if (itemSet.getEditStatus(0) == XDEditStatusENC.CANCELLED
						|| ex instanceof XDEditException.EditCancelledException) {
					model.setAlert(cancelled);
				} else {
					model.setAlert(ex == null ? itemSet.getEditMessage(0)
							: ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
					model.setHasError(true);
				}
			}
		} catch (XDException e) {
			con.rollback();
			model.setAlert(e.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
			model.setHasError(true);
		} finally {
			con.setCommitMode(XDCommitModeENC.AUTO);
		}
		return model;
	}
}
