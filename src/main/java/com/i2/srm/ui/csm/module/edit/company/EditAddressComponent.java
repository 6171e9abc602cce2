/*
 * Connects the address-editing screen to the Excalibur framework: each call to getEventHandler
 * creates a new EditAddressEventHandler, getXMLDataSource builds an EditAddressXMLData for
 * rendering, and invoke simply defers to EditComponent.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class EditAddressComponent extends EditComponent {

	public EditAddressComponent() {
	  //
	  // Nothing here..
	  //
	}

	/**
	* Requests a new instance of ExcaliburEventHandler.
	*/
	public ExcaliburEventHandler getEventHandler() {
	  return new EditAddressEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData, ExcaliburComponentModel componentModel, String stateId, PageRequest request) throws ExcaliburException {
		try {
		  // The model must be an EditAddressModel. A failed cast or a constructor failure is
		  // wrapped in ExcaliburException; configData is not passed on.
		  return new EditAddressXMLData(xmlData, (EditAddressModel) componentModel, stateId, this, request);
		}
		catch (Exception e) {
		  throw new ExcaliburException(e);
		}
	}
	
	public void invoke(PageRequest request) 
		throws ExcaliburException
	{
	    super.invoke(request);
	}
}
