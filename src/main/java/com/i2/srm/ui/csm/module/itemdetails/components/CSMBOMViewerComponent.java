/*
 * Connects the BOM viewer component to the Excalibur framework. It supplies one config data object
 * per component instance and a new event handler on each request. It builds an XML data source
 * from the framework's data, config, model, state and request, and it has no model of its own.
 * Before invoke passes a request to the superclass, the component checks whether the request's
 * event is aimed at it.
 */
package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

public class CSMBOMViewerComponent extends DefaultExcaliburComponent
{
    public ExcaliburComponentModel createModel(XDConnection xdConnection, String stateId, String page) throws ExcaliburException
    {
        // No model is built for any connection, state or page.
        return null;
    }

    public  ExcaliburConfigData getConfigDataSource()
    {
        // The config data is created on the first call and the same instance is returned on later
        // calls.
        if(_configData == null)
        {
            _configData = new CSMBOMViewerConfigData(this);
        }
        return _configData;
    }

    public ExcaliburEventHandler getEventHandler()
    {
        // A new handler is created on each call; it is not cached.
        return new CSMBOMViewerEventHandler(this);
    } 

    public  ExcaliburXMLData  getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, 
													String stateId, PageRequest request) throws ExcaliburException
	{
    	try
    	{
    		// Any failure here, including a ClassCastException when configData is not a
    		// CSMBOMViewerConfigData, is rethrown wrapped in an ExcaliburException.
    		return ( new CSMBOMViewerXMLData(data, (CSMBOMViewerConfigData)configData, (CSMBOMViewerModel)model, stateId, this,request));
		}catch(Exception e)
    	{
    		throw new ExcaliburException(e);
    	}
	}	
    
    
    public void invoke(PageRequest request) throws ExcaliburException
    {
    	if(eventTargetedForThisComponent(request))
    		super.invoke(request);
    	else
    	{
    		if(Output.Debug)
    			Output.write("Event Not targeted for CSMBOMViewerComponent !!!! Returning without invoke...");
    	}
    }

    
    public boolean eventTargetedForThisComponent(PageRequest request)
    {
    	//Obtain the handler for the invoked event
    	String targetedHandler = getInvokedComponent(request);
    	
    	// With no invoked component named, the STATE parameter decides: "1" or no STATE at all
    	// means handle the event, and any other value, such as "2", means skip it.
    	if(targetedHandler == null)
    	{
    		String stateID = request.getParameter("STATE");
    		if(stateID != null){
    			if(stateID.equals("1") == true)
    			{
    				return true;
    			}
    			else
    			{
    				return false;
    			}
    		}
    		else
    		{
    			//When targetedHandler is null and stateID is also null, this is the default scenario.
    			return true;
    		}
    	}

    	//Stores the current component name
    	String currentHandler = getComponentName();
    	
    	//One event can be targeted to multiple components separated by ":", "|" and ",".
    	StringTokenizer st = new StringTokenizer(targetedHandler, ":|,");
    	
    	if(Output.Debug)
    	{
    		Output.write("Target Components =>  " + targetedHandler, 1);
    		Output.write("Current Component =>  " + currentHandler, 1);
    	}
    	
    	// The match is exact and case-sensitive; for example, target "A:B|C" with current name "B"
    	// yields tokens A, B and C, and B matches, so the result is true.
    	while(st.hasMoreTokens())
    	{
    		if(st.nextToken().equals(currentHandler)){
        		if(Output.Debug)
        			Output.write("Current Target Component =>  " + currentHandler + " , Event needs to be handled", 1);
    			return true;
    		}
    	}
    	
    	return false;
    }
}
