// Stands in for the UI component framework's group edit configuration (its parameters in ExcaliburComponents.properties).
package com.i2.ui.excalibur;

public class GroupEditConfigData extends EditConfigData {

	public GroupEditConfigData(ExcaliburComponent handler) {
		super(handler);
	}

	/** showSystemFields: show the system columns of the rows. */
	public boolean isshowSystemFields() {
		return getBoolValue("showSystemFields");
	}

	/** showNotesAndAttachments: show whether each row has notes and attachments. */
	public boolean isShowNotesAndAttachments() {
		return getBoolValue("showNotesAndAttachments");
	}
}
