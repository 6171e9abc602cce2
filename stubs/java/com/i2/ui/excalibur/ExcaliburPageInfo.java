// Stands in for the UI component framework's page info (return URL and state id of a page).
package com.i2.ui.excalibur;

public class ExcaliburPageInfo {
	private String _returnURL;
	private String _stateId;

	public void setReturnURL(String returnURL) {
		_returnURL = returnURL;
	}

	public void setStateId(String stateId) {
		_stateId = stateId;
	}
}
