// Stands in for the UI component framework's event handler base class.
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDObject;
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

	/**
	 * Handles the event the component read (its getEvent answers "noop" for an event for another
	 * component, and a component may turn that "noop" into an event of its own).
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
			throws ExcaliburException {
		try {
			return handleTargetedEvent(event == null ? "noop" : event, curStateId, request);
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** An event for this component ("noop" when none is named): "load" and "init" build the model, any other answers the saved model. */
	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		if (event.equals("load") || event.equals("init"))
			return doInitModel(curStateId, request);
		return getSavedModel(curStateId, request);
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

	/** Makes the model of one object. */
	protected interface ObjectModelFactory {
		ExcaliburComponentModel create(XDConnection conn, XDObject object, String state, String page) throws XDException;
	}

	/**
	 * Builds with the factory the model of the object kept in the state under the attribute, else of the
	 * OBJ_ID parameter, and keeps it; null when there is no object.
	 */
	protected ExcaliburComponentModel doInitObjectModel(String curStateId, PageRequest request, String stateAttribute,
			ObjectModelFactory factory) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		XDObject object = (XDObject) ExcaliburUtil.getStateAttribute(curStateId, request, stateAttribute);
		String objId = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");
		if (object == null && objId != null && objId.length() > 0)
			object = conn.getXDObject(objId);
		if (object == null)
			return null;
		ExcaliburComponentModel model = factory.create(conn, object, curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"));
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		return model;
	}

	/** Builds the model as doInitModel does; an edit model then gets its hidden and read-only properties set. */
	protected ExcaliburComponentModel doInitEditModel(String curStateId, PageRequest request) throws Exception {
		ExcaliburComponentModel model = doInitModel(curStateId, request);
		if (model instanceof BaseEditModel) {
			doSetHiddenProperties(curStateId, request);
			doSetReadOnlyProperties(curStateId, request);
		}
		return model;
	}

	/** Hides the primary keys that the pointers above them already show. */
	public BaseEditModel doSetHiddenProperties(String curStateId, PageRequest request) throws Exception {
		BaseEditModel model = (BaseEditModel) getSavedModel(curStateId, request);
		XDFormProperty[] props = model.getXDItemSet().getXDForm().getXDFormProperties();
		for (int i = 0; i < props.length; i++)
			if (props[i] != null && props[i].isPointedPrimaryKey())
				props[i].setHiddenFromDisplay(true);
		return model;
	}

	/** Makes the properties that cannot be written (derived externally) not editable. */
	public BaseEditModel doSetReadOnlyProperties(String curStateId, PageRequest request) throws Exception {
		BaseEditModel model = (BaseEditModel) getSavedModel(curStateId, request);
		XDFormProperty[] props = model.getXDItemSet().getXDForm().getXDFormProperties();
		for (int i = 0; i < props.length; i++)
			if (props[i] != null && props[i].isDerivedExternally())
				props[i].setEditable(false);
		return model;
	}
}
