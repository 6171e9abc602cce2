/*
 * Wires the supplier-item duplicate page together. It supplies a SIDuplicatorEventHandler for
 * events and an ItemDuplicatorXMLData for output, and it leaves invocation to ItemEditComponent.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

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

public class SIDuplicatorComponent extends ItemEditComponent
{
    public ExcaliburEventHandler getEventHandler()
    {
        return new SIDuplicatorEventHandler(this);
    }

    /**
     * The model must be an ItemDuplicatorModel. Any exception thrown while building the XML
     * source, including a failed cast, is rethrown wrapped in an ExcaliburException.
     */
    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
                             ExcaliburComponentModel model, String stateId,
                             PageRequest request) throws ExcaliburException
    {
        try
        {
            return new ItemDuplicatorXMLData(data, (ItemDuplicatorModel)model, stateId, this, request);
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
