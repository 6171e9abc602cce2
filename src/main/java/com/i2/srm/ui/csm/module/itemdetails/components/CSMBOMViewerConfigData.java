/*
 * Holds the BOM viewer component's config and reads each property as a String from the inherited
 * parameter map.
 */
package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

public class CSMBOMViewerConfigData extends ExcaliburConfigData
{
	public CSMBOMViewerConfigData(ExcaliburComponent handler) 
	{
		super(handler);
	}

	public String getValueOfConfigProperty(String property)
	{
		return (String)_configParams.get(property);
	}
}
