/*
 * Adds read access to the defaultAlternateType configuration parameter on top of the standard
 * results configuration.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;

public class IIAltConfigData extends ResultsConfigData
{

	public IIAltConfigData(ExcaliburComponent handler)
	{
		super(handler);
	}

	public String getDefaultAlternateType()
	{
		return (String)_configParams.get("defaultAlternateType");
	}
}
