// Stands in for the UI component framework's event handler of the group edit component (grid merge and save).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassFamilyENC;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDUOM;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

public class GroupEditEventHandler extends ExcaliburEventHandler {
	/** True while doEdit runs. */
	protected boolean _editInProgress = false;

	public GroupEditEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/** "load"/"init" build the model and set its hidden and read-only properties; "save" saves the grid. */
	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		if (event.equals("load") || event.equals("init"))
			return doInitEditModel(curStateId, request);
		if (event.equals("save"))
			return doEdit(curStateId, request);
		return getSavedModel(curStateId, request);
	}

	/** The item set of the named form of the class, else of its detail form. */
	protected XDItemSet getXDItemSet(XDClass xdClass, String formName, String patternName) throws XDException {
		XDForm form = null;
		if (formName != null)
			form = xdClass.getXDFormByName(formName);
		if (form == null)
			form = xdClass.getDetailXDForm();
		return form.getXDItemSet();
	}

	protected Vector getUniqueXDFormDescriptors(XDClass xdClass) throws XDException {
		return EditEventHandler.uniqueDescriptors(xdClass);
	}

	protected void applyDefaultValues(BaseEditModel model, int row) throws XDException {
		EditEventHandler.applyDefaults(model, row);
	}

	/** True when the rows are of a system class, which keeps no notes or attachments. */
	protected boolean isInRootlessClassHierarchy(XDItemSet itemSet) throws XDException {
		return itemSet.getXDForm().getBaseXDClass().getFamily() == XDClassFamilyENC.SYSTEM;
	}

	/** With checkPermissions, rows the user may not insert or modify get no operation. */
	protected void setEditOperationsForPermissions(GroupEditModel model) throws XDException {
		EditConfigData config = (EditConfigData) _handler.getConfigDataSource();
		if (!config.checkPermissions())
			return;
		XDItemSet itemSet = model.getXDItemSet();
		XDClass cls = itemSet.getXDForm().getBaseXDClass();
		for (int i = 0; i < itemSet.getNumberOfRows(); i++) {
			XDItem item = itemSet.getXDItem(i);
			XDEditOperationENC oper = model.getEditOperation(item);
			if ((oper == XDEditOperationENC.INSERT && !cls.hasCreatePermissions())
					|| (oper == XDEditOperationENC.MODIFY && !cls.hasUpdatePermissions()))
				model.setEditOperation(item, XDEditOperationENC.NOOP);
		}
	}

	/**
	 * Merges the grid: field e_<alias>_<row> (unit u_<alias>_<row>) into that row when it differs from
	 * the row's value, which marks the row edited; d_<row> marks the row for delete.
	 */
	protected void mergeFormInputIntoItemSet(GroupEditModel model, PageRequest req) throws Exception {
		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty[] columns = itemSet.getXDForm().getXDFormProperties();
		for (int row = 0; row < itemSet.getNumberOfRows(); row++) {
			XDItem item = itemSet.getXDItem(row);
			if (ExcaliburUtil.getParameter(req, _handler, "d_" + row) != null)
				model.setMarkedForDelete(item, true);
			for (int c = 0; c < columns.length; c++) {
				XDFormProperty column = columns[c];
				if (column.isHidden() || column.isHiddenFromDisplay() || column.isDerivedExternally()
						|| !column.isEditable())
					continue;
				String alias = column.getUniqueIdentificationString();
				String field = "e_" + alias + "_" + row;
				String value = ExcaliburUtil.getParameter(req, _handler, field);
				if (value == null && req.getParameter(field) == null) // a field sent empty clears the value
					continue;
				value = EditEventHandler.emptyToNull(value);
				if (column.isPointer() && ("-1".equals(value) || "0".equals(value)))
					value = null;
				String unit = EditEventHandler.emptyToNull(ExcaliburUtil.getParameter(req, _handler, "u_" + alias + "_" + row));
				XDUOM uom = null;
				XDUOM[] uoms = unit == null ? null : column.getXDUOMs();
				for (int u = 0; uoms != null && u < uoms.length; u++)
					if (uoms[u].getLabel().equals(unit)) {
						uom = uoms[u];
						model.setDisplayUOM(column, uom);
					}
				String current = itemSet.getStringValue(row, column);
				boolean same = value == null ? current == null : value.equals(current);
				if (same && uom == null)
					continue;
				if (EditEventHandler.setValue(model, itemSet, row, column, value, uom, false)) {
					model.setEditStatus(item, true);
				} else {
					model.setHasRowError(row + "", true);
					model.setRowAlert(row + "", model.getAlert());
					model.setErrorRowIndex(row + "");
				}
			}
		}
	}

	/**
	 * Saves the grid in one transaction: rows marked for delete are deleted, edited rows get their
	 * operation (insert for new rows, else modify); a failing row gets its message as row alert.
	 */
	public GroupEditModel doEdit(String curStateId, PageRequest request) throws Exception {
		GroupEditModel model = (GroupEditModel) getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDConnection con = model.getXDConnection();
		_editInProgress = true;
		try {
			model.resetAlert();
			model.setHasError(false);
			mergeFormInputIntoItemSet(model, request);
			if (model.getHasError())
				return model;
			for (int i = 0; i < itemSet.getNumberOfRows(); i++) {
				XDItem item = itemSet.getXDItem(i);
				XDEditOperationENC oper = XDEditOperationENC.NOOP;
				if (model.getMarkedForDelete(item))
					oper = XDEditOperationENC.DELETE;
				else if (model.getEditStatus(item))
					oper = model.getEditOperation(item) != null ? model.getEditOperation(item) : XDEditOperationENC.MODIFY;
				itemSet.setEditOperation(i, oper);
			}
			con.setCommitMode(XDCommitModeENC.MANUAL);
			try {
				if (itemSet.executeEdit()) {
					con.commit();
					for (int i = 0; i < itemSet.getNumberOfRows(); i++) {
						XDItem item = itemSet.getXDItem(i);
						model.setEditStatus(item, false);
						model.setMarkedForDelete(item, false);
						model.markItem(item, false);
						model.setEditOperation(item, XDEditOperationENC.MODIFY);
					}
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
							"Excalibur.GroupEditComponent.EDIT_SUCCESS"));
				} else {
					con.rollback();
					for (int i = 0; i < itemSet.getNumberOfRows(); i++) {
						if (itemSet.getEditStatus(i) != XDEditStatusENC.FAILED)
							continue;
						XDException ex = itemSet.getEditXDException(i);
						model.setRowAlert(i + "", ex == null ? itemSet.getEditMessage(i)
								: ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
						model.setHasRowError(i + "", true);
						if (model.getErrorRowIndex() == null)
							model.setErrorRowIndex(i + "");
					}
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
							"Excalibur.GroupEditComponent.EDIT_FAILURE"));
					model.setHasError(true);
				}
			} catch (XDException e) {
				con.rollback();
				model.setAlert(e.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
				model.setHasError(true);
			} finally {
				con.setCommitMode(XDCommitModeENC.AUTO);
			}
			return model;
		} finally {
			_editInProgress = false;
		}
	}
}
