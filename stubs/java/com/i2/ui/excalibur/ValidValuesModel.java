// Stands in for the UI component framework's valid values model (choosing a value of a property for an edit field).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;

public class ValidValuesModel extends ExcaliburComponentModel {
	protected XDProperty _xdProperty;
	protected String _selectedValue;
	protected XDUOM _currentXDUom;
	protected boolean _comingFromEdit;

	public ValidValuesModel(XDProperty property, XDConnection conn, String stateId, String page, String returnHandler,
			String selectedFieldName, String destFormId) {
		super(conn, stateId, page);
		_xdProperty = property;
		setReturnHandler(returnHandler);
	}

	public XDProperty getXDProperty() {
		return _xdProperty;
	}

	public String getSelectedValue() {
		return _selectedValue;
	}

	public void setSelectedValue(String value) {
		_selectedValue = value;
	}

	public void setCurrentXDUom(XDUOM uom) {
		_currentXDUom = uom;
	}

	public void setComingFromEdit(boolean value) {
		_comingFromEdit = value;
	}
}
