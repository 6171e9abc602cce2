// Stands in for the UI component framework's utility exception.
package com.i2.ui.utils;

public class UtilityException extends Exception {
	public UtilityException(String message) {
		super(message);
	}

	public UtilityException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
