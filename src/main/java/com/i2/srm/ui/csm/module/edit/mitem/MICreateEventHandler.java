/*
 * Creation event handler that reuses ItemCreateEventHandler and always reports the manufacturer
 * item type.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.ItemCreateEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class MICreateEventHandler extends ItemCreateEventHandler
{


  public MICreateEventHandler(ExcaliburComponent handler)
  {
    super(handler);
  }

  public String getItemType(String curStateId, PageRequest request)
  {
    // Returns the same constant whatever the state id or request.
    return ItemEditModel.ITEM_TYPE_MANUFACTURER;
  }
}
