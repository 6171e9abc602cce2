/*
 * Company edit configuration that adds nothing to EditConfigData beyond passing the component on.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.ExcaliburComponent;

public class CEGeneralConfigData extends EditConfigData
{

	public CEGeneralConfigData(ExcaliburComponent handler)
	{
		super(handler);
	}//CEGeneralConfigData



}
