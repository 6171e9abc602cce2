/*
 * Connects the item-duplication screen to the Excalibur component framework. Each getEventHandler
 * call returns a new IIDuplicatorEventHandler bound to this component. Page XML comes from an
 * ItemDuplicatorXMLData built over the duplicator model.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemDuplicatorModel;
import com.i2.srm.ui.csm.module.edit.ItemDuplicatorXMLData;
import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class IIDuplicatorComponent extends ItemEditComponent 
{
  public ExcaliburEventHandler getEventHandler ()
  {
    return new IIDuplicatorEventHandler(this);
  }
  
    public ExcaliburXMLData getXMLDataSource( XMLData data, ExcaliburConfigData configData,
            ExcaliburComponentModel model, String stateID, PageRequest request )
            throws ExcaliburException
    {
        try
        {
            // The framework must pass an ItemDuplicatorModel here. Any other model type throws
            // ClassCastException, which the catch below wraps like any constructor failure.
            return new ItemDuplicatorXMLData( data, (ItemDuplicatorModel)model, stateID, this, request );
        }
        catch( Exception ex )
        {
          throw new ExcaliburException( ex );
        }
    }
    
    /**
     * @see com.i2.ui.excalibur.ExcaliburComponent#invoke(com.i2.webdriver.rwadmin.pages.PageRequest)
     */
    public void invoke( PageRequest request ) throws ExcaliburException
    {
        // Adds no behaviour of its own; invocation is handled by ItemEditComponent.
        super.invoke( request );
    }
  
}
