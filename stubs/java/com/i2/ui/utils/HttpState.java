// Stands in for the UI component framework's HTTP state (one state id of a session, with its attributes).
package com.i2.ui.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HttpState implements Serializable {
	private final String _id;
	private final String _startId;
	private final Map _attributes = new HashMap();

	public HttpState(String id, String startId) {
		_id = id;
		_startId = startId == null ? id : startId;
	}

	public String getId() {
		return _id;
	}

	/** The id of the state that started the flow this state belongs to. */
	public String getStartId() {
		return _startId;
	}

	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		_attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		_attributes.remove(name);
	}
}
