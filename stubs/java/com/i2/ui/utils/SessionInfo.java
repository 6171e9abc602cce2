// Stands in for the UI component framework's session info (state id, return handler and extra values of a page).
package com.i2.ui.utils;

import java.util.Hashtable;

public class SessionInfo {
	public Hashtable _hashTable = new Hashtable();
	private final String _stateId;
	private final String _returnHandler;

	public SessionInfo(String stateId, String returnHandler) {
		_stateId = stateId;
		_returnHandler = returnHandler;
		if (stateId != null)
			_hashTable.put("state", stateId);
		if (returnHandler != null)
			_hashTable.put("returnhandler", returnHandler);
	}

	public String getStateId() {
		return _stateId;
	}

	public String getReturnHandler() {
		return _returnHandler;
	}

	public void put(String name, String value) {
		if (name != null && value != null)
			_hashTable.put(name, value);
	}
}
