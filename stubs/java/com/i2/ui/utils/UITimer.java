// Stands in for the UI component framework's timer (elapsed time for log lines).
package com.i2.ui.utils;

public class UITimer {
	private final long _start = System.currentTimeMillis();

	public String getElapsedTime(String label) {
		return label + ": " + (System.currentTimeMillis() - _start) + " milliseconds";
	}
}
