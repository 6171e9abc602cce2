// Stands in for the UI component framework's navigation channel exception.
package com.i2.ui.excalibur.srm;

public class ChannelException extends Exception {
	public ChannelException(String message) {
		super(message);
	}
}
