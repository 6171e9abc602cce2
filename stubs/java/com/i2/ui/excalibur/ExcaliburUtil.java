// Stands in for the UI component framework's helpers: component parameters, HTTP states and models kept in the session.
package com.i2.ui.excalibur;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.utils.HttpState;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ExcaliburUtil {
	private static final String STATES = "excalibur.states";
	private static final String STATE_COUNTER = "excalibur.stateCounter";
	private static final String MODELS = "excalibur.models";

	public ExcaliburUtil() {
	}

	/** A request parameter (an empty value counts as missing). */
	public static String getParameter(PageRequest request, String name) {
		String value = request.getParameter(name);
		return value == null || value.length() == 0 ? null : value;
	}

	/** A parameter for one component: "<component>_<name>" first, then the plain name. */
	public static String getParameter(PageRequest request, ExcaliburComponent component, String name) {
		if (component != null && component.getComponentName() != null) {
			String value = getParameter(request, component.getComponentName() + "_" + name);
			if (value != null)
				return value;
		}
		return getParameter(request, name);
	}

	public static String[] getParameterValues(PageRequest request, String name) {
		return request.getParameterValues(name);
	}

	private static synchronized Map states(PageRequest request) {
		HttpSession session = request.getSession(true);
		Map states = (Map) session.getAttribute(STATES);
		if (states == null) {
			states = new HashMap();
			session.setAttribute(STATES, states);
		}
		return states;
	}

	/**
	 * Opens a new state in the session. A state opened from a request that names a known STATE belongs
	 * to the same flow (same start state).
	 */
	public static HttpState newState(PageRequest request) {
		HttpSession session = request.getSession(true);
		Map states = states(request);
		synchronized (states) {
			Integer counter = (Integer) session.getAttribute(STATE_COUNTER);
			int next = counter == null ? 1 : counter.intValue() + 1;
			session.setAttribute(STATE_COUNTER, Integer.valueOf(next));
			String id = String.valueOf(next);
			while (states.containsKey(id))
				id = String.valueOf(++next);
			String startId = null;
			String from = request.getParameter("STATE");
			if (from != null && states.get(from) != null)
				startId = ((HttpState) states.get(from)).getStartId();
			HttpState state = new HttpState(id, startId);
			states.put(id, state);
			return state;
		}
	}

	/** The state of this id, made when the session does not know it yet. */
	public static HttpState getState(String stateId, PageRequest request) {
		if (stateId == null)
			return null;
		Map states = states(request);
		synchronized (states) {
			HttpState state = (HttpState) states.get(stateId);
			if (state == null) {
				state = new HttpState(stateId, null);
				states.put(stateId, state);
			}
			return state;
		}
	}

	public static String getStartStateId(String stateId, PageRequest request) {
		HttpState state = getState(stateId, request);
		return state == null ? null : state.getStartId();
	}

	public static Object getStateAttribute(String stateId, PageRequest request, String name) {
		HttpState state = getState(stateId, request);
		return state == null ? null : state.getAttribute(name);
	}

	public static void setStateAttribute(String stateId, PageRequest request, String name, Object value) {
		HttpState state = getState(stateId, request);
		if (state != null)
			state.setAttribute(name, value);
	}

	public static void removeStateAttribute(String stateId, PageRequest request, String name) {
		HttpState state = getState(stateId, request);
		if (state != null)
			state.removeAttribute(name);
	}

	/** The model of a component kept in the state of this id. */
	public static ExcaliburComponentModel getModel(String stateId, String name, PageRequest request) {
		Object model = getStateAttribute(stateId, request, name);
		return model instanceof ExcaliburComponentModel ? (ExcaliburComponentModel) model : null;
	}

	public static void setModel(String stateId, String name, PageRequest request, Object model) {
		setStateAttribute(stateId, request, name, model);
	}

	/** A model kept in the session under a key of its own, outside any state. */
	public static ExcaliburComponentModel getModel(String key, PageRequest request) {
		Map models = (Map) request.getSessionAttribute(MODELS);
		return models == null ? null : (ExcaliburComponentModel) models.get(key);
	}

	public static void setModel(String key, PageRequest request, Object model) {
		Map models = (Map) request.getSessionAttribute(MODELS);
		if (models == null) {
			models = new HashMap();
			request.setSessionAttribute(MODELS, models);
		}
		models.put(key, model);
	}

	/** The class named by the CLS_NAME parameter (or request attribute) of the component: a class DB name. */
	public static XDClass getXDClass(XDConnection conn, PageRequest request, ExcaliburComponent component)
			throws XDException {
		String name = getParameter(request, component, "CLS_NAME");
		if (name == null)
			name = (String) request.getAttribute("CLS_NAME");
		return name == null ? null : conn.getXDClassByDBName(name);
	}
}
