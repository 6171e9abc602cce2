package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 *  Filename: ItemDetailsComponent.java
 *  Package: com/i2/srm/ui/csm/module/itemdetails/
 *
 *  Description: Item Details Component Class.
 *
 */

public class ItemDetailsComponent extends DefaultExcaliburComponent
{

	public ExcaliburComponentModel createModel(XDConnection xdConnection, String stateId,
			String page) throws ExcaliburException {
		// No model is built here, so getXMLDataSource receives whatever model the framework
		// supplies.
		return null;
	}

	
	public ExcaliburConfigData getConfigDataSource()
	{
		// Created on first use and reused for every later call on this component.
		if (_configData == null)
			_configData = new ExcaliburConfigData(this);

		return _configData;
	}

	
	public ExcaliburEventHandler getEventHandler()
	{
		// A new handler is created on every call.
		return new ItemDetailsEventHandler(this);
	}
	
	
	public ExcaliburXMLData getXMLDataSource(XMLData data,
			ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId,
			PageRequest request) throws ExcaliburException
	{
		try
		{
			// A model of another type fails the cast; that and any constructor failure are
			// rethrown as ExcaliburException.
			return new ItemDetailsXMLData(request,
					                  (ItemDetailsModel)model,
					                  this);
		}
		catch (Exception e)
		{
			throw new ExcaliburException(e);
		}
	}
	
	/**
	* invoke  Is called when the webserver decides to invoke the component.
	*   Should do 2 things - 
	*   (1) call super.invoke()
	*   (2) put code that must be executed every time on the page in the invoke: section
	*/   
	public void invoke(PageRequest request) throws ExcaliburException
	{
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Inside ItemdetailsComponent.invoke");
		
		// Delegates to the framework's invoke after the debug trace.
		super.invoke(request);
	}

}
