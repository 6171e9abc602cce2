// Stands in for the UI component framework's page history of a session (the pages visited, newest first).
package com.i2.ui.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpSession;

public class HttpHistoryManager implements Serializable {
	public static final String SESSION_KEY = "SRNavigationComponentM.HttpHistoryManager";
	private static final int MAX = 50;

	private final List _histories = new ArrayList();

	public static HttpHistoryManager getHttpHistoryManager(HttpSession session) {
		synchronized (session) {
			HttpHistoryManager manager = (HttpHistoryManager) session.getAttribute(SESSION_KEY);
			if (manager == null) {
				manager = new HttpHistoryManager();
				session.setAttribute(SESSION_KEY, manager);
			}
			return manager;
		}
	}

	public synchronized void push(HttpHistory history) {
		_histories.add(0, history);
		while (_histories.size() > MAX)
			_histories.remove(_histories.size() - 1);
	}

	public synchronized HttpHistory getMostRecent() {
		return _histories.isEmpty() ? null : (HttpHistory) _histories.get(0);
	}

	public synchronized HttpHistory getMostRecent(String pageId) {
		for (int i = 0; i < _histories.size(); i++) {
			HttpHistory h = (HttpHistory) _histories.get(i);
			if (pageId != null && pageId.equals(h.getPageId()))
				return h;
		}
		return null;
	}

	/** The entries, newest first. */
	public synchronized Enumeration histories() {
		return Collections.enumeration(new ArrayList(_histories));
	}

	public synchronized void reset() {
		_histories.clear();
	}
}
