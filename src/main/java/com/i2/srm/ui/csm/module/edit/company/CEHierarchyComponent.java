/*
 * A results component for the organization hierarchy view that hands each call a new
 * CEHierarchyEventHandler and builds its XML through CEHierarchyXMLData. Invocation and config
 * lookup are left to ResultsComponent.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 *CompanyHierarchy Component that represents the Organization Hierarchy view.
 * Company Edit (CE)
 *
 */
public class CEHierarchyComponent extends ResultsComponent
{

    public void invoke(PageRequest request) throws ExcaliburException
    {
		super.invoke(request);
	}

	public ExcaliburConfigData getConfigDataSource()
	{
		return super.getConfigDataSource();
	}
	
	//Get the event handler. 	
	public ExcaliburEventHandler getEventHandler() 
    {
	    return new CEHierarchyEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException
    {
	  ExcaliburXMLData exData = null;
	  try
      {
          // The model must be a CEResultsModel. Any failure here, a failed cast included, is
          // rethrown wrapped in ExcaliburException.
          exData = new CEHierarchyXMLData (data, (CEResultsModel)model, stateId,this,request);
	  }
	  catch (Exception e)
      {
		  throw new ExcaliburException (e);
	  }
	  return exData;
	}
}
