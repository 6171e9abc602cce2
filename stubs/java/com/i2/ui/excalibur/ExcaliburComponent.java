// Stands in for the UI component framework's component base class (event handling, model per state, page XML).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.HttpState;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public abstract class ExcaliburComponent {
	/** Request parameter carrying the event name. */
	public static final String EVENT = "EVENT";
	/** Request parameter carrying the state id. */
	public static final String STATE = "STATE";
	/** Request parameter naming the component(s) the event is for. */
	public static final String INVOKED_COMPONENT = "invokedComponent";

	protected ExcaliburUtil _util = new ExcaliburUtil();
	protected ExcaliburConfigData _configData;
	protected String _componentName;

	public ExcaliburComponent() {
		_componentName = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
	}

	public String getComponentName() {
		return _componentName;
	}

	/** The component(s) named by the request as target of its event, or null when none is named. */
	public String getInvokedComponent(PageRequest request) {
		String target = request.getParameter(INVOKED_COMPONENT);
		return target == null || target.length() == 0 ? null : target;
	}

	/** The page the request was made for. */
	public String getInvokedPage(PageRequest request) {
		return UIHelper.getInvokedPage(request);
	}

	public boolean eventTargetedForThisComponent(PageRequest request) {
		String target = getInvokedComponent(request);
		if (target == null)
			return true;
		java.util.StringTokenizer st = new java.util.StringTokenizer(target, ":|,");
		while (st.hasMoreTokens())
			if (st.nextToken().equals(getComponentName()))
				return true;
		return false;
	}

	/** The request's event when it is for this component; "noop" when it is for another component. */
	public String getEvent(PageRequest request) {
		if (!eventTargetedForThisComponent(request))
			return "noop";
		return ExcaliburUtil.getParameter(request, this, EVENT);
	}

	public String getCurrentStateId(PageRequest request) {
		String state = ExcaliburUtil.getParameter(request, this, STATE);
		return state == null || state.length() == 0 ? null : state;
	}

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new ExcaliburConfigData(this);
		return _configData;
	}

	protected ExcaliburEventHandler getEventHandler() {
		return null;
	}

	/** The XML source for the page; the default asks the five-argument form with the saved model. */
	public ExcaliburXMLData getXMLDataSource(PageRequest request) throws Exception {
		String stateId = getCurrentStateId(request);
		return getXMLDataSource(request.getXMLData(), getConfigDataSource(), getSavedModel(stateId, request), stateId,
				request);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
		return null;
	}

	public ExcaliburComponentModel createModel(XDConnection xdConnection, String stateId, String page)
			throws ExcaliburException {
		return null;
	}

	public ExcaliburComponentModel getSavedModel(String stateId, PageRequest request) {
		if (stateId == null)
			return null;
		return (ExcaliburComponentModel) ExcaliburUtil.getModel(stateId, getComponentName(), request);
	}

	/** Keeps the model of this component in the state. */
	public void setModel(String stateId, PageRequest request, ExcaliburComponentModel model) throws XDException {
		if (stateId == null)
			throw new XDException("No state to keep the model of " + getComponentName() + " in");
		ExcaliburUtil.setModel(stateId, getComponentName(), request, model);
	}

	/** The model of this component kept in the state. */
	public ExcaliburComponentModel getModel(String stateId, PageRequest request) throws XDException {
		if (stateId == null)
			throw new XDException("No state given for the model of " + getComponentName());
		return getSavedModel(stateId, request);
	}

	/**
	 * Keeps the page of the request (as a "noop" link to its state) as the most recent page visited; a
	 * page already most recent for the same state is not added again. The page host calls it for the
	 * page that a component request shows, whichever component answered.
	 */
	public static void recordHistory(PageRequest request, String stateId) {
		String page = UIHelper.getInvokedPage(request);
		if (page == null || request.getServletRequest() == null)
			return;
		HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getSession());
		HttpHistory recent = manager.getMostRecent();
		if (recent != null && page.equals(recent.getPageId()) && stateId.equals(recent.getState()))
			return;
		String url = UIHelper.createPageURL(request, page, "noop", "STATE=" + stateId);
		manager.push(new HttpHistory(stateId, page, LocalizationHelper.getLocalizedlabel(request.getServletRequest(), page),
				url, recent));
	}

	/**
	 * Reads the event and the state id, lets the event handler handle the event (a redirect ends the
	 * request), keeps the model in the session by state id and adds the component's XML to the page.
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		try {
			String event = getEvent(request);
			if (event == null || event.length() == 0)
				event = "noop";
			String stateId = getCurrentStateId(request);
			if (stateId == null) {
				HttpState state = ExcaliburUtil.newState(request);
				stateId = state.getId();
			}
			ExcaliburComponentModel model = null;
			ExcaliburEventHandler handler = getEventHandler();
			if (handler != null) {
				if (handler.handlRedirectEvents(event, stateId, request))
					return;
				model = handler.handleEvent(event, stateId, request);
			}
			if (model == null)
				model = getSavedModel(stateId, request);
			if (model == null) {
				XDConnection conn = UIHelper.getSavedXDConnection(request);
				model = createModel(conn, stateId, UIHelper.getInvokedPage(request));
			}
			if (model != null) {
				if (model.getState() != null)
					stateId = model.getState();
				ExcaliburUtil.setModel(stateId, getComponentName(), request, model);
			}
			XMLData xmlData = request.getXMLData();
			ExcaliburXMLData source = getXMLDataSource(xmlData, getConfigDataSource(), model, stateId, request);
			if (source != null)
				source.toXML(xmlData);
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}
}
