/*
 * Supplies the pieces an edit page needs to manage an item's alternates. The config data is built
 * once and cached. A new event handler is made on every call. The XML source wraps the model, and
 * any failure while building it is rethrown as an ExcaliburException.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class IIAltComponent extends EditMappingComponent
{


	public ExcaliburConfigData getConfigDataSource()
	{
		// The inherited _configData field caches the object, so every caller after the first gets
		// the same IIAltConfigData.
		if (_configData == null)
			_configData = new IIAltConfigData(this);
		return _configData;
	}


	public ExcaliburEventHandler getEventHandler()
	{
		return new IIAltEventsHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(
		XMLData data,
		ExcaliburConfigData configData,
		ExcaliburComponentModel model,
		String stateId,
		PageRequest request)
		throws ExcaliburException
	{
		try
		{
			// The model must be a ResultsModel. A wrong type throws ClassCastException, which is
			// wrapped below like any other construction failure.
			return new IIAltXMLData(data, (ResultsModel) model, stateId, this, request);
		} catch (Exception e)
		{
			throw new ExcaliburException(e);
		}
	}


	public void invoke(PageRequest request) throws ExcaliburException
	{
		// Adds no behaviour and only delegates to the parent component.
		super.invoke(request);
	}


}
