// Stands in for the UI component framework's sign-in exception.
package com.i2.ui.exception;

public class LoginException extends Exception {
	public LoginException(String message) {
		super(message);
	}
}
