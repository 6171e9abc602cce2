/*
 * Makes the generic item-create event handling work on supplier items by reporting the supplier
 * item type.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.ItemCreateEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class SICreateEventHandler extends ItemCreateEventHandler
{
    public SICreateEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    /**
     * Returns the supplier type whatever the state or request.
     */
    public String getItemType(String curStateId, PageRequest request)
    {
       return ItemEditModel.ITEM_TYPE_SUPPLIER;
    }

}
