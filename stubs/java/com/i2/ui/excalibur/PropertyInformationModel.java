// Stands in for the UI component framework's property information model (the model of a property's details page).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDFormProperty;

public class PropertyInformationModel extends ExcaliburComponentModel {
	protected XDFormProperty _xdFormProperty;

	public PropertyInformationModel(XDFormProperty property, XDConnection conn, String stateId, String page,
			String returnHandler) {
		super(conn, stateId, page);
		_xdFormProperty = property;
		setReturnHandler(returnHandler);
	}

	public XDFormProperty getXDFormProperty() {
		return _xdFormProperty;
	}
}
