// Stands in for the UI component framework's property information model (the property a details page shows).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDFormProperty;

public class PropertyInformationModel extends ExcaliburComponentModel {
	protected XDFormProperty _xdProperty;

	public PropertyInformationModel(XDFormProperty property, XDConnection conn, String stateId, String page,
			String returnHandler) {
		super(conn, stateId, page);
		_xdProperty = property;
		setReturnHandler(returnHandler);
	}

	public XDFormProperty getXDProperty() {
		return _xdProperty;
	}
}
