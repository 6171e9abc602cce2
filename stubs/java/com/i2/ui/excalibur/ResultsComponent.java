// Stands in for the UI component framework's results component.
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ResultsComponent extends DefaultExcaliburComponent {
	public ResultsComponent() {
	}

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new ResultsConfigData(this);
		return _configData;
	}

	public ExcaliburEventHandler getEventHandler() {
		return new ResultsEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
		if (model == null)
			return null;
		try {
			return new ResultsXMLData(data, (ResultsConfigData) configData, (ResultsModel) model, stateId, this,
					request);
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	}
}
