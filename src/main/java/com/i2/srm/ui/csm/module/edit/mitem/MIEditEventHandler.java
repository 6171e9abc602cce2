/*
 * Handles events for the manufacturer item edit screen. Events aimed at another component return
 * the saved model at once. A null event reuses the saved model, "load" initializes the model and
 * stores its item in state, and "tabchanged" switches tabs. All other events go to
 * ItemEditEventHandler. After dispatch the current tab's component name is stored in state, so
 * each model reaching that point must be an MIEditModel.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class MIEditEventHandler extends ItemEditEventHandler
{

  public MIEditEventHandler(ExcaliburComponent handler)
  {
    super(handler);
  }

  public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
      throws ExcaliburException
  {
    ExcaliburComponentModel model = null;
    request.getXMLData();
    try
    {
      if (!eventTargetedForThisComponent(request))
      {
        // This early return skips the CURRENT_TAB_NAME update below.
        return getSavedModel(curStateId, request);
      }
      else if (event == null)
      {
        event = "noop";
        model = getSavedModel(curStateId, request);
      }
      else if (event.equals("load"))
      {
        model = doLoadModel(curStateId, request);
      }
      else if (event.equals("tabchanged"))
      {
        model = (MIEditModel) handleTabs(curStateId, request);
      }
      else
      {
        model = super.handleEvent(event, curStateId, request);
      }
    }
    catch (Exception ex)
    {
      // Any failure in dispatch or loading, such as a non-numeric TABID, surfaces as
      // ExcaliburException.
      throw new ExcaliburException(ex);
    }

    ExcaliburUtil.setStateAttribute(curStateId, request, "CURRENT_TAB_NAME",
        ((MIEditModel) model).getCurrentTabComponentName());

    return model;
  }

  public ItemEditModel createModel(XDConnection conn, XDItemSet xdItemSet,
      XDItemSet specItemSet, String returnHandler, String cancelURL, String stateId, String page,PageRequest request)
      throws Exception
  {
    // This is where the base handler's model creation yields an MIEditModel; the casts elsewhere
    // in this handler rely on it.
    return new MIEditModel(conn, xdItemSet, specItemSet, returnHandler, cancelURL, stateId,page);
  }

  public MIEditModel doLoadModel(String curStateId, PageRequest request) throws Exception
  {
    MIEditModel model = (MIEditModel) super.doInitForEdit(curStateId, request);
    XDItem miItem = model.getXDItemSet().getXDItem(0);
    // The same first item is stored under two state keys, one for attachments and one for notes.
    ExcaliburUtil.setStateAttribute(curStateId, request, "attachment_item", miItem);
    ExcaliburUtil.setStateAttribute(curStateId, request, "NotesItem", miItem);
    return model;
  }

  protected ExcaliburComponentModel handleTabs(String curStateId, PageRequest request)
      throws Exception
  {
    MIEditModel model = (MIEditModel) this.getSavedModel(curStateId, request);
    String tabId = ExcaliburUtil.getParameter(request, _handler, "TABID");
    // A missing or empty TABID leaves the current tab as it is.
    if (tabId != null && !tabId.equals(""))
    {
      // Only leaving tab 1 merges the form input. If validation fails, the model comes back
      // unchanged and the tab does not switch.
      if (model.getCurrentTab() == 1)
      {
        // if the form fails validation, return the model to the screen
        if (!this.mergeFormInputIntoModel(model, request))
        {
          return model;
        }
      }
      int nTabId = Integer.parseInt(tabId);
      model.setCurrentTab(nTabId);
    }
    return model;
  }

  public String getItemType(String curStateId,PageRequest request)
  {
    return ItemEditModel.ITEM_TYPE_MANUFACTURER;
  }
}
