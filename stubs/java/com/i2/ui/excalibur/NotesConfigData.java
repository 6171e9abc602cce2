// Stands in for the UI component framework's notes component configuration.
package com.i2.ui.excalibur;

public class NotesConfigData extends ExcaliburConfigData {

	public NotesConfigData(ExcaliburComponent handler) {
		super(handler);
	}
}
