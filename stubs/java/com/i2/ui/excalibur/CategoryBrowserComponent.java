// Stands in for the UI component framework's category browser component.
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CategoryBrowserComponent extends DefaultExcaliburComponent {
	public CategoryBrowserComponent() {
	}

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new CategoryBrowserConfigData(this);
		return _configData;
	}

	public ExcaliburEventHandler getEventHandler() {
		return new CategoryBrowserEventHandler(this);
	}

	public ExcaliburComponentModel createModel(XDConnection xdConnection, String stateId, String page)
			throws ExcaliburException {
		return new CategoryBrowserModel(xdConnection, stateId, page);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
		if (model == null)
			return null;
		try {
			return new CategoryBrowserXMLData(data, (CategoryBrowserConfigData) configData,
					(CategoryBrowserModel) model, stateId, this, request);
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	}
}
