/*
 * Handles events for the supplier-item edit page. load and tabchanged are handled here, and every
 * other event goes to ItemEditEventHandler. After each event, the name of the current tab
 * component is stored in the page state. Loading also places the edited item in the state under
 * the attachment and notes keys, and tab changes merge form input first when leaving tab 1.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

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

public class SIEditEventHandler extends ItemEditEventHandler 
{
    public SIEditEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }
    
    public ExcaliburComponentModel handleEvent(String event, String curStateId,
            PageRequest request) throws ExcaliburException 
    {
        ExcaliburComponentModel model = null;
        request.getXMLData();
        try 
        {
            // A request meant for another component returns the saved model unchanged and skips
            // the tab-name update below.
            if (!eventTargetedForThisComponent(request)) 
            {
                return (getSavedModel(curStateId, request));
            } 
            else 
            {
                // A missing event is treated as "noop", which falls through to the base handler.
                if (event == null) 
                    event = "noop";
                if (event.equals("load")) 
                    model = doLoadModel(curStateId, request);
                else if (event.equals("tabchanged")) 
                    model = (SIEditModel)handleTabs(curStateId, request);
                else 
                    model = super.handleEvent(event, curStateId, request);
            }
        } 
        catch (Exception ep) 
        {
            throw new ExcaliburException(ep);
        }
    
        // This cast requires every branch above to return an SIEditModel, or a ClassCastException
        // follows.
        ExcaliburUtil.setStateAttribute(curStateId, request, "CURRENT_TAB_NAME",
                ((SIEditModel)model).getCurrentTabComponentName());
        
        return (model);
    }
    
    public ItemEditModel createModel(XDConnection conn, XDItemSet xdItemSet, 
        XDItemSet specItemSet, String returnHandler, 
        String cancelURL, String stateId, String page, PageRequest request) 
        throws Exception
    {
        return new SIEditModel(conn, xdItemSet, specItemSet, returnHandler, cancelURL, stateId, page);
    }

    public SIEditModel doLoadModel(String curStateId, PageRequest request)
               throws Exception
    {
	    // The first row of the loaded item set is the supplier item being edited, and it is stored
	    // under two keys, one for attachments and one for notes.
	    SIEditModel model =  (SIEditModel)super.doInitForEdit(curStateId, request);
        
        //Set SI Item in the state
        XDItemSet xdISet = model.getXDItemSet();
        XDItem miItem = xdISet.getXDItem(0);
        ExcaliburUtil.setStateAttribute(curStateId, request, "attachment_item", miItem);        
        ExcaliburUtil.setStateAttribute(curStateId, request, "NotesItem", miItem);             
        
        return (model);
    }

    protected ExcaliburComponentModel handleTabs(String curStateId, PageRequest request) throws Exception
    {
        SIEditModel model = (SIEditModel)getSavedModel(curStateId, request);

        // A missing or empty TABID leaves the current tab as it is.
        String tabId = ExcaliburUtil.getParameter(request, _handler, "TABID");

        if ((tabId == null) || (tabId.equals("")))
            return model;
        // Leaving the details tab: form input must be merged into the model first
        if ((model.getCurrentTab() == 1)
                && !mergeFormInputIntoModel(model, request))
            return model;

        // A TABID that is not numeric throws NumberFormatException, which handleEvent wraps in an
        // ExcaliburException.
        model.setCurrentTab(Integer.parseInt(tabId));

        return model;
    }
    
    /**
     * Returns the supplier type for any state or request.
     */
    public String getItemType(String curStateId, PageRequest request) 
    {
        return ItemEditModel.ITEM_TYPE_SUPPLIER;
    }
}
