/*
 * Connects item editing to the Excalibur component framework. getEventHandler returns a new
 * IIEditEventHandler bound to this component, and the page XML comes from an IIEditXMLData built
 * over the IIEditModel.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class IIEditComponent extends ItemEditComponent
{

	/**
	 * Holds no state; every dependency is created per call.
	 */
	public IIEditComponent()
	{
	}

	public ExcaliburEventHandler getEventHandler()
	{
		return new IIEditEventHandler(this);
	}

	
	/**
	 * @see com.i2.ui.excalibur.ExcaliburComponent#invoke(com.i2.webdriver.rwadmin.pages.PageRequest)
	 */
	public void invoke( PageRequest request ) throws ExcaliburException
	{
		// Adds no behaviour; ItemEditComponent does all the invocation work.
		super.invoke( request );
	}


    public ExcaliburXMLData getXMLDataSource( XMLData data, ExcaliburConfigData configData,
            ExcaliburComponentModel model, String stateID, PageRequest request )
            throws ExcaliburException
    {
        try
        {
            // The model must be an IIEditModel. A wrong type, or any constructor failure, is
            // rethrown as an ExcaliburException.
            return new IIEditXMLData( data, (IIEditModel)model, stateID, this, request );
        }
        catch( Exception ex )
        {
          throw new ExcaliburException( ex );
        }
    }

}
