/*
 * Wires the item edit component into the Excalibur framework by supplying its event handler,
 * configuration source and XML data source. XML data creation errors are wrapped in
 * ExcaliburException.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ItemEditComponent extends DefaultExcaliburComponent {

	public ItemEditComponent() {
	}
	
    public ExcaliburEventHandler getEventHandler() {
        // A new handler is built on each call, bound to this component.
        return new ItemEditEventHandler(this);
    }
    
    public ExcaliburConfigData getConfigDataSource() {
        return new ItemEditConfigData(this);
    }

    public ExcaliburXMLData getXMLDataSource( XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, 
        String stateId, PageRequest request)
    throws ExcaliburException {
    	try{
    	    // The model must be an ItemEditModel, and constructor failures are rethrown as
    	    // ExcaliburException.
    	    return new ItemEditXMLData( data, (ItemEditModel)model, stateId, this, request );
    	} catch (Exception e) {
    		throw new ExcaliburException(e);
    	}
    }
    
    public ExcaliburComponentModel createModel( XDConnection xdConnection, String stateId, String page )
    throws ExcaliburException {
    	// This component builds no model through this overload and always returns null.
    	return null;
    }
    
    public void invoke(PageRequest request)
    throws ExcaliburException {
    	super.invoke(request);
    }

}
