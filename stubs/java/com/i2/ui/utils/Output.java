// Stands in for the UI component framework's log output (lines to System.out).
package com.i2.ui.utils;

import com.i2.webdriver.rwadmin.pages.PageRequest;

public class Output {
	/** Debug lines are written when the system property csm.debug is true. */
	public static boolean Debug = Boolean.getBoolean("csm.debug");
	/** Timing (access) lines are written when the system property csm.access is true. */
	public static boolean Access = Boolean.getBoolean("csm.access");

	public static void write(String message) {
		write(message, 1);
	}

	public static void write(String message, int level) {
		System.out.println(message);
	}

	public static void write(Throwable e) {
		System.out.println(e);
		if (Debug)
			e.printStackTrace(System.out);
	}

	public static void writeWithSessionId(PageRequest request, String message, int level) {
		javax.servlet.http.HttpSession session = request == null ? null : request.getSession(false);
		write("[" + (session == null ? "-" : session.getId()) + "] " + message, level);
	}
}
