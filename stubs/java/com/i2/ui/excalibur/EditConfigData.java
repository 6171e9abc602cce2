// Stands in for the UI component framework's edit component configuration (its parameters in ExcaliburComponents.properties).
package com.i2.ui.excalibur;

public class EditConfigData extends ExcaliburConfigData {

	public EditConfigData(ExcaliburComponent handler) {
		super(handler);
	}

	/** showConfigs: offer the forms the item can be edited with. */
	public boolean isShowConfigs() {
		return getBoolValue("showConfigs");
	}

	/** showConfigsAsPage: offer them on a page of their own instead of a selection box. */
	public boolean isShowConfigsAsPage() {
		return getBoolValue("showConfigsAsPage");
	}

	public boolean isShowCompoundConfigs() {
		return getBoolValue("showCompoundConfigs");
	}

	public boolean isShowPatterns() {
		return getBoolValue("showPatterns");
	}

	public boolean checkPermissions() {
		return getBoolValue("checkPermissions");
	}

	/** showVVLink: offer the valid values of a property. */
	public boolean isShowVVLink() {
		return getBoolValue("showVVLink");
	}

	/** showVVLinkForValidOnly: only for properties that have valid values. */
	public boolean isShowVVLinkForValidOnly() {
		return getBoolValue("showVVLinkForValidOnly");
	}

	/** useIsEditable: honour each property's own editable flag. */
	public boolean useIsEditable() {
		return getBoolValue("useIsEditable");
	}

	/** showSubordinates: show the properties reached through pointers too. */
	public boolean isShowSubordinates() {
		return getBoolValue("showSubordinates");
	}

	public String getDefaultClassDBName() {
		return (String) _configParams.get("defaultClassDBName");
	}

	/** defaultFormName, "notspecified" when not configured. */
	public String getDefaultFormName() {
		String name = (String) _configParams.get("defaultFormName");
		return name == null || name.length() == 0 ? "notspecified" : name;
	}
}
