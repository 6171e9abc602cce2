/*
 * Wires the supplier-item edit page together. It supplies a SIEditEventHandler for events and an
 * SIEditXMLData for output, and it leaves invocation to ItemEditComponent.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class SIEditComponent extends ItemEditComponent
{

    public ExcaliburEventHandler getEventHandler()
    {
        return new SIEditEventHandler(this);
    }

    public void invoke(PageRequest request) throws ExcaliburException
    {
        super.invoke(request);
    }

    /**
     * The model must be an SIEditModel, or the cast fails. Any exception thrown while building the
     * XML source is rethrown wrapped in an ExcaliburException.
     */
    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
                             ExcaliburComponentModel model, String stateId,
                             PageRequest request) throws ExcaliburException
    {
        try
        {
            
            return new SIEditXMLData(data, (SIEditModel)model, stateId, this,request);
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e);
        }        
    }
}
