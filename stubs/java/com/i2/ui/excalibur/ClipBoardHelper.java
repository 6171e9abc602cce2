// Stands in for the UI component framework's clipboard helper (finds the session's clipboard).
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpSession;

public class ClipBoardHelper {
	/** Session attribute holding the clipboard. */
	public static final String CLIPBOARD = "ExploreNet.ClipBoard";

	private final HttpSession _session;

	private ClipBoardHelper(HttpSession session) {
		_session = session;
	}

	public static ClipBoardHelper getInstance(PageRequest request) {
		return new ClipBoardHelper(request.getSession());
	}

	/** The session's clipboard, made on first use. */
	public ClipBoard getClipBoard() {
		synchronized (_session) {
			ClipBoard clipBoard = (ClipBoard) _session.getAttribute(CLIPBOARD);
			if (clipBoard == null) {
				clipBoard = new ClipBoard();
				_session.setAttribute(CLIPBOARD, clipBoard);
			}
			return clipBoard;
		}
	}
}
