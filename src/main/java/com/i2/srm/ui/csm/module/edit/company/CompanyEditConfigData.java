/*
 * Config data for the company edit component, passing only the owning component to its base class.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

public class CompanyEditConfigData extends ExcaliburConfigData {
	public CompanyEditConfigData(ExcaliburComponent handler) {
		super(handler);
	}
}
