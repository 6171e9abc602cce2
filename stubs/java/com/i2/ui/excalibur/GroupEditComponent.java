// Stands in for the UI component framework's group edit component (many items edited in one grid).
package com.i2.ui.excalibur;

public class GroupEditComponent extends ExcaliburComponent {

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new GroupEditConfigData(this);
		return _configData;
	}
}
