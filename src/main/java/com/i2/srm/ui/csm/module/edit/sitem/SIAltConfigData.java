package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;

/**
 * SIAltConfigData - Class that loads configuration data from the components
 * custom xml descriptor
 * 
 * 
 */
public class SIAltConfigData extends ResultsConfigData {
	/**
	 * Construct the object
	 * 
	 * @param handler
	 *            - The component handler
	 */
	public SIAltConfigData(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * getDefaultAlternateType - Method to return the default alternate Item
	 * type
	 * 
	 * @return String
	 */
	public String getDefaultAlternateType() {
		// Null when the descriptor has no defaultAlternateType. createSIAlternates then falls back
		// to a fixed type.
		return (String) _configParams.get("defaultAlternateType");
	}
}
