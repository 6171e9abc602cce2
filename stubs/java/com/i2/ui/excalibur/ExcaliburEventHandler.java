// Stands in for the UI component framework's event handler base class.
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ExcaliburEventHandler {
	protected ExcaliburComponent _handler;
	protected ExcaliburUtil _util = new ExcaliburUtil();

	public ExcaliburEventHandler(ExcaliburComponent handler) {
		_handler = handler;
	}

	public ExcaliburComponent getHandler() {
		return _handler;
	}

	public ExcaliburComponent getComponent() {
		return _handler;
	}

	public boolean eventTargetedForThisComponent(PageRequest request) {
		return _handler.eventTargetedForThisComponent(request);
	}

	/** "load" and "init" build the model; any other event answers the saved model. */
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
			throws ExcaliburException {
		try {
			if (event != null && eventTargetedForThisComponent(request)
					&& (event.equals("load") || event.equals("init")))
				return doInitModel(curStateId, request);
			return getSavedModel(curStateId, request);
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** Answers true when the event was handled by redirecting the response; the base handles none. */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		return false;
	}

	/** Builds the component's model for the state and keeps it there. */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		ExcaliburComponentModel model = _handler.createModel(conn, curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"));
		if (model != null)
			ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		return model;
	}

	protected ExcaliburComponentModel getSavedModel(String curStateId, PageRequest request) throws Exception {
		return ExcaliburUtil.getModel(curStateId, _handler.getComponentName(), request);
	}
}
