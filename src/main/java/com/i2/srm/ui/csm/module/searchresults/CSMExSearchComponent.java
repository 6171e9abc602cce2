/*
 * Provides the search page's component: it adds no model of its own, hands out event handlers and
 * XML data built around the search model, and lazily creates its config data. invoke must run
 * first, since it fetches the ModelManager from the servlet request's session state before
 * delegating to the base component, and every event handler receives that manager.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CSMExSearchComponent extends DefaultExcaliburComponent {
	/**
	 * Assigned in invoke; until then it is null and any handler created gets null.
	 */
	ModelManager modelManager;


	/**
	 * This component creates no model of its own; always returns null.
	 */
	public ExcaliburComponentModel createModel(
		XDConnection xdConnection,
		String stateId,
		String page)
		throws ExcaliburException {
		return null;
	}

	/**
	 * Returns the config data for this component.
	 */
	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null) {
			// Created on the first call and reused by all later calls.
			_configData = new ExcaliburConfigData(this);

		}
		return _configData;
	}

	public ExcaliburEventHandler getEventHandler() {
		return new CSMExSearchEventHandler(this,modelManager);
	}

	/**
		* Returns the XMLData for this component
		*/

	public ExcaliburXMLData getXMLDataSource(
		XMLData xmlData,
		ExcaliburConfigData configData,
		ExcaliburComponentModel componentModel,
		String pageInvoker,
		PageRequest pageRequest)
		throws ExcaliburException {
		try {
			// componentModel must be a CSMExSearchModel; a failed cast or any constructor failure
			// is wrapped in an ExcaliburException.
			return new CSMExSearchXMLData( this,pageRequest,(CSMExSearchModel)componentModel);

		} catch (Exception ex) {
			throw new ExcaliburException(ex);
		}
	}


	public void invoke(PageRequest request) throws ExcaliburException {
		Output.write("In CSMExSearchComponent:invoke() ");

		try {
				 modelManager   = SessionUtils.getModelManager(request.getServletRequest());
		}
		catch(Exception e){
			// The original exception is not kept; only this message reaches the caller.
			throw new ExcaliburException("In CSMExSearchComponent:invoke() - ModelManager Object is not found");
		}

		// Called after modelManager is set, so the base invocation and the handlers it builds can
		// see the manager.
		super.invoke(request);
	}

}
