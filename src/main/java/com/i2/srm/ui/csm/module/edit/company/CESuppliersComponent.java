/*
 * Results component for the supplier list: it wires CESuppliersEventHandler as its event handler
 * and QualifiedListXMLData as its XML source, and otherwise defers to ResultsComponent.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.srm.ui.csm.module.edit.QualifiedListXMLData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CESuppliersComponent extends ResultsComponent
{

	public void invoke( PageRequest request ) throws ExcaliburException
	{
	
		try
		{
		
			super.invoke(request);
		}			
		catch( Exception ex)
		{
			// Any failure from the base invoke is rethrown as an ExcaliburException, and one that
			// already was one is wrapped again.
			throw new ExcaliburException(ex);
			
		}
	}
	
	public ExcaliburConfigData getConfigDataSource()
	{
		return super.getConfigDataSource();
	}
	
	public ExcaliburEventHandler getEventHandler()
	{
		// A new handler bound to this component is created on each call.
		return new CESuppliersEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data,
			ExcaliburConfigData configData, ExcaliburComponentModel model,
			String stateId, PageRequest request) throws ExcaliburException
	{
		try
		{
			
			// The model is cast to ResultsModel, so a component model of another type fails here
			// and is wrapped below.
			ExcaliburXMLData exData = new QualifiedListXMLData(data, (ResultsModel )model,
					stateId, this, request);
			return exData;
		}

		catch (Exception x)
		{
			throw new ExcaliburException(x);
		}
	}
}
