package com.i2.srm.ui.csm.module.supplier.ed;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

/**
 *
 * EDSupplierDetailConfigData is also invoked corresponding to the Edit Company page.
 */
public class EDSupplierDetailConfigData extends ExcaliburConfigData
{
	/**
	 * Constructs a new EDSupplierDetailConfigData object instance.
	 *
	 * @param handler is a ExcaliburComponent type whose data source is being created.
	 */
	public EDSupplierDetailConfigData(ExcaliburComponent handler)
	{
		// Passes the component straight to the base class; this subclass adds no settings of its
		// own.
		super(handler);
	}
}
