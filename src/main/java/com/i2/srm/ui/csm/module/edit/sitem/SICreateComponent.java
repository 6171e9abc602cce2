/*
 * Wires the supplier-item create page together. It supplies a SICreateEventHandler for events and
 * an ItemCreateXMLData for output, and it leaves invocation to ItemEditComponent.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.ItemCreateModel;
import com.i2.srm.ui.csm.module.edit.ItemCreateXMLData;
import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Component for creating new Supplier Item
 */
public class SICreateComponent extends ItemEditComponent
{
    public ExcaliburEventHandler getEventHandler()
    {
        return new SICreateEventHandler(this);
    }

    /**
     * The model must be an ItemCreateModel, or the cast fails. Any exception thrown while building
     * the XML source, including that cast failure, is rethrown wrapped in an ExcaliburException.
     */
    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
                             ExcaliburComponentModel model, String stateId,
                             PageRequest request) throws ExcaliburException
    {
        try
        {
            return new ItemCreateXMLData(data, (ItemCreateModel)model,stateId, this, request);
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e);
        }
    }

    public void invoke(PageRequest request) throws ExcaliburException
    {
        super.invoke(request);
    }

}
