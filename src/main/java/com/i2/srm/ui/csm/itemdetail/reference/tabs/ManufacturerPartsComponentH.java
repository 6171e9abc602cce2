/*
 * Results component that installs ManufacturerPartsEventHandlerH as its handler and turns the noop
 * event into load, so a repeat selection still reloads the results.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ManufacturerPartsComponentH extends ResultsComponent {

	public ExcaliburEventHandler getEventHandler() {
		return new ManufacturerPartsEventHandlerH(this);
	}
	
	public void invoke(PageRequest request) throws ExcaliburException
	{
		super.invoke(request);
	}
	
	public String getEvent(PageRequest request)
	{
		String event = super.getEvent(request);
		if ("noop".equals(event)) //this came from our component tab because its click on the same component
		{
			event = "load";
		}
		return event;
	}

}
