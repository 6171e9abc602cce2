// Stands in for the UI component framework's single-item edit component.
package com.i2.ui.excalibur;

public class EditComponent extends ExcaliburComponent {

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new EditConfigData(this);
		return _configData;
	}
}
