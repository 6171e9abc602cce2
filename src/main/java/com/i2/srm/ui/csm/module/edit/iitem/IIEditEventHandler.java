/*
 * Dispatches events from the internal item edit page. Requests not aimed at this component get the
 * saved model back unchanged. "load" builds the model through the parent's edit setup and records
 * the item, its object ID, the organization ID and, when one is found, a qualifier object ID as
 * state attributes. "tabchanged" switches tabs, and every other event goes to the parent handler.
 * After each handled event, the component name of the current tab is stored as CURRENT_TAB_NAME.
 * QualifiedMIEventHandler reads the ITEM_OBJID and QLFR_OBJID attributes set here when it attaches
 * manufacturer items.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.ItemEditEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 *  Event handler for handling events from the Edit IItem Component
 *
 */
public class IIEditEventHandler extends ItemEditEventHandler
{

    public
    IIEditEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    public ExcaliburComponentModel
    handleEvent(String event, String curStateId, PageRequest request)
        throws ExcaliburException
    {
        ExcaliburComponentModel model = null;

        request.getXMLData();
        try
        {       
            // This early return also skips the CURRENT_TAB_NAME update below.
            if (!eventTargetedForThisComponent(request))
            {
                return getSavedModel(curStateId, request);
            }
            // A missing event becomes "noop", which falls through to the parent handler.
            if (event == null)
            {
                event = "noop";
            }
            if (event.equals("load"))
            {
                 model = doLoadModel(curStateId, request);
            }
            else
            if (event.equals("tabchanged"))
            {
                model = (IIEditModel)handleTabs(curStateId, request);
            }
            else
            {
               model = super.handleEvent(event, curStateId, request);
            }
        }
        catch(Exception ep)
        {
            // Every exception is wrapped here, including an ExcaliburException from the parent.
            throw new ExcaliburException(ep);
        }
        
        // The cast requires every branch, including the parent handler, to return an IIEditModel.
        // For a tab number outside 1 to 6, the stored name is null.
        ExcaliburUtil.setStateAttribute(curStateId, request, "CURRENT_TAB_NAME", 
                ((IIEditModel)model).getCurrentTabComponentName());

        return model;
    }

    public ItemEditModel
    createModel(XDConnection conn, XDItemSet xdItemSet, XDItemSet specItemSet, String returnHandler, String cancelURL, String stateId, String page, PageRequest request) throws Exception
    {
        // Uses the seven-argument constructor, the only one that selects the spec tab and fills
        // the tab-to-component map.
        return new IIEditModel(conn, xdItemSet,  specItemSet, returnHandler, cancelURL, stateId, page);
    }

    public IIEditModel
    doLoadModel(String curStateId, PageRequest request)
        throws Exception
    {
       IIEditModel model = (IIEditModel)super.doInitForEdit(curStateId, request);
       String qualifierPtr = null;
       
       // Row 0 is taken as the item being edited. The same item object is stored under two
       // separate state keys below.
       XDItem iiItem = model.getXDItemSet().getXDItem(0);
       
       ExcaliburUtil.setStateAttribute(curStateId, request,"attachment_item", iiItem);
       
       ExcaliburUtil.setStateAttribute(curStateId, request, "NotesItem", iiItem);
       
       String itemPtr = getItemObjId(curStateId, request);
       ExcaliburUtil.setStateAttribute(curStateId, request, "ITEM_OBJID", itemPtr);
       
       String consumerPtr = getOrgObjId(curStateId, request);
       ExcaliburUtil.setStateAttribute(curStateId, request, "ORG_OBJID", consumerPtr);
       
       
       // The qualifier lookup runs only when both IDs are non-empty. Otherwise, as with an empty
       // lookup result, QLFR_OBJID is not written by this call.
       if(itemPtr != null && !itemPtr.equals("") && consumerPtr != null && !consumerPtr.equals(""))
       {
           qualifierPtr = getQualifierPtr(model, consumerPtr, itemPtr);
       }
       
       if (qualifierPtr != null && !qualifierPtr.equals(""))
       {
           ExcaliburUtil.setStateAttribute(curStateId, request, "QLFR_OBJID", qualifierPtr);
       }
       
       return model;
    }


    protected ExcaliburComponentModel
    handleTabs(String curStateId, PageRequest request)
        throws Exception
    {
        IIEditModel model = (IIEditModel)getSavedModel(curStateId, request);
        String tabId = ExcaliburUtil.getParameter(request, _handler, "TABID");
        if(tabId != null && !tabId.equals(""))
        {
            // Leaving the spec tab first merges the submitted form. If the merge fails, the model
            // returns with the spec tab still current and the selected option left as it was.
            if(model.getCurrentTab() == IIEditModel.SPEC_TAB)
            {
                if(!mergeFormInputIntoModel(model, request)) return model;
            }
            // A non-numeric TABID makes parseInt throw, and handleEvent wraps that in an
            // ExcaliburException.
            model.setCurrentTab(Integer.parseInt(tabId));
        }

        // The selected option is read independently of TABID, so it can change without a tab
        // switch.
        String selectedOpt = ExcaliburUtil.getParameter(request, _handler, "SELECTED_OPT");
        if(selectedOpt != null && !selectedOpt.equals(""))
        {
            model.setSelectedOption(Integer.parseInt(selectedOpt));
        }

        return model;
     }



    public String
    getItemType(String curStateId, PageRequest request)
    {
        return ItemEditModel.ITEM_TYPE_INTERNAL;
    }


    /**
     * Queries the default form of the item-to-organization class, using the organization and item
     * pointers as criteria, and returns the object ID of the first match. It returns null when
     * either pointer property is not found on the form or the query finds no rows.
     */
    public String
    getQualifierPtr(IIEditModel model, String consPtr, String itemPtr)
        throws Exception
    {
        String qlfrPtr = null;

        ModelManager mm = model.getModelManager();
        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDConnection conn = model.getXDConnection();

        XDClass cls = dsc.getXDClass(conn, "CSM_CLASS_ITEM_TO_CO");
        XDForm form = cls.getDefaultXDForm();
        XDItemSet itemset = form.getXDItemSet();

        XDFormProperty consPtrProp = HrefUtility.getXDFormPropByIdentifier(form,
                                                                           "CSM_PROP_IO_PTR",
                                                                           mm);

        if(consPtrProp == null)
        {
            return null;
        }
        consPtrProp.setStringValue(consPtr);
        XDFormProperty itemPtrProp = HrefUtility.getXDFormPropByIdentifier(form,
                                                                           "CSM_PROP_ITEM_PTR",
                                                                           mm);

        if(itemPtrProp == null)
        {
            return null;
        }
        itemPtrProp.setStringValue(itemPtr);
        int nCount = itemset.executeQuery();
        if(nCount <= 0)
        {
            return null;
        }

        // only the first matching qualifier is used
        XDItem item = itemset.getXDItem(0);
        qlfrPtr = item.getObjectID();
       return qlfrPtr;
    }



}
