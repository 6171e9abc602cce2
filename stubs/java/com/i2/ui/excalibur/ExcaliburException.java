// Stands in for the UI component framework's component exception.
package com.i2.ui.excalibur;

public class ExcaliburException extends Exception {
	public ExcaliburException(String message) {
		super(message);
	}

	public ExcaliburException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public ExcaliburException(Throwable cause, String message) {
		super(message, cause);
	}
}
