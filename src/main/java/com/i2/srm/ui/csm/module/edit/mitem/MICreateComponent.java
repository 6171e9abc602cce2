/*
 * Creation component for manufacturer items, pairing MICreateEventHandler for events with
 * ItemCreateXMLData for output. The model it receives must be an ItemCreateModel.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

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
 * The item create component for manufacturer item class
 * 
 */

public class MICreateComponent extends ItemEditComponent
{
  public MICreateComponent()
  {
  }

  public ExcaliburEventHandler getEventHandler()
  {
    // A new handler is created on each call, bound to this component.
    return new MICreateEventHandler(this);
  }

  public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
      ExcaliburComponentModel model, String stateId, PageRequest request)
      throws ExcaliburException
  {
    try
    {
      // Any failure here, including a ClassCastException when the model is not an ItemCreateModel,
      // is wrapped in ExcaliburException.
      return new ItemCreateXMLData(data, (ItemCreateModel) model, stateId, this, request);
    }
    catch (Exception ex)
    {
      throw new ExcaliburException(ex);
    }
  }

  public void invoke(PageRequest param) throws ExcaliburException
  {
    // Adds no behaviour; it only delegates to ItemEditComponent.
    super.invoke(param);
  }
}
