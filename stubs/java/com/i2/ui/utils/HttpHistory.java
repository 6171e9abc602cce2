// Stands in for the UI component framework's page history entry.
package com.i2.ui.utils;

import java.io.Serializable;

public class HttpHistory implements Serializable {
	private final String _state;
	private final String _pageId;
	private final String _displayLabel;
	private final String _url;
	private final HttpHistory _predecessor;

	public HttpHistory(String state, String pageId, String displayLabel, String url, HttpHistory predecessor) {
		_state = state;
		_pageId = pageId;
		_displayLabel = displayLabel;
		_url = url;
		_predecessor = predecessor;
	}

	public String getState() {
		return _state;
	}

	public String getPageId() {
		return _pageId;
	}

	public String getDisplayLabel() {
		return _displayLabel;
	}

	public String getURL() {
		return _url;
	}

	public HttpHistory getPredecessor() {
		return _predecessor;
	}
}
