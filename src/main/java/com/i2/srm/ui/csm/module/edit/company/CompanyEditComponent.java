/*
 * Plugs the company edit screen into the Excalibur component framework. It supplies a config
 * object that is created once, a fresh CompanyEditEventHandler on each call, and XML rendering
 * over a CompanyEditModel.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Component for editing a company, backed by CompanyEditEventHandler.
 */
public class CompanyEditComponent extends DefaultExcaliburComponent {

	public void invoke(PageRequest req) throws ExcaliburException {
		super.invoke(req);
	}

	/**
	 * Returns no model; the model is built by the event handler's load event and stored in state
	 * there.
	 */
	public ExcaliburComponentModel createModel(XDConnection xdConnection, String curStateId, String page)
			throws ExcaliburException {
		return null;
	}

	public ExcaliburConfigData getConfigDataSource() {
		// Created on first use and cached in the inherited field, so later calls return the same
		// instance.
		if (_configData == null) {
			_configData = new CompanyEditConfigData(this);
		}
		return _configData;
	}

	public ExcaliburEventHandler getEventHandler() {
		return new CompanyEditEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String curStateId, PageRequest request) throws ExcaliburException {
		try {
			// The model must be a CompanyEditModel; a failed cast or a constructor error is
			// wrapped in an ExcaliburException.
			return new CompanyEditXMLData(xmlData, (CompanyEditModel) model, curStateId, this, request);
		} catch (Exception ex) {
			throw new ExcaliburException(ex);
		}
	}
}
