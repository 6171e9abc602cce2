/*
 * Duplicates a supplier item together with the records linked to it. setRelatedItems runs a query
 * for each related class, filtered on the original item's id, and keeps only the groups that
 * return rows, followed by attachments and notes. duplicateRelatedItems then copies every checked
 * group: its rows become inserts that point at the new item's object id. When an edit fails, the
 * exception for each failed row is recorded and the model is flagged as in error.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.ItemDuplicatorEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemDuplicatorModel;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.edit.RelatedItem;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class SIDuplicatorEventHandler extends ItemDuplicatorEventHandler 
{

    public SIDuplicatorEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    /**
     * Fills the model's related-item list for the original supplier item; the order of additions
     * below becomes the order of the groups.
     */
    public void setRelatedItems(ItemDuplicatorModel model, PageRequest request)
            throws Exception
    {
        // The four class groups are queried in this order: manufacturer links, internal-item
        // links, alternates, and then accessories.
        ArrayList relClsIdentifiers = new ArrayList();
        
        relClsIdentifiers.add("CSM_CLASS_MI_TO_SI");
        relClsIdentifiers.add("CSM_CLASS_EI_TO_SI");
        relClsIdentifiers.add("CSM_CLASS_SI_ALT");
        relClsIdentifiers.add("CSM_CLASS_ACC");

        // Localized headings for each related item group
        Hashtable names = new Hashtable();
        names.put("CSM_CLASS_MI_TO_SI", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.MANUFACTURER_ITEMS"));
        names.put("CSM_CLASS_EI_TO_SI", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.INTERNAL_ITEMS"));
        names.put("CSM_CLASS_SI_ALT", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ALTERNATES"));
        names.put("CSM_CLASS_ACC", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ACCESSORIES"));
        names.put("ATTACHMENTS", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ATTACHMENTS"));
        names.put("NOTES", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.NOTES"));
        
        XDConnection con = model.getXDConnection();
        String siObjId = model.getOrigItemObjId();

        ModelManager mm = model.getModelManager();
        DiscoveryClasses dc = mm.getDiscoveryClasses();

        for (int i = 0; i < relClsIdentifiers.size(); i++)
        {
            String identifier = (String) relClsIdentifiers.get(i);
            XDClass cls = dc.getXDClass(con, identifier);
            XDForm form = cls.getDetailXDForm();

            // Related forms name their supplier pointer CSM_PROP_SI_PTR or CSM_PROP_SUPP_ITEM_PTR,
            // so the second name is tried only when the first is not found.
            XDFormProperty siPtr = HrefUtility.getXDFormPropByIdentifier(form,
                    "CSM_PROP_SI_PTR", mm);

            if (siPtr == null)
                siPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                    "CSM_PROP_SUPP_ITEM_PTR", mm);
            // Setting the pointer's value on the detail form limits the query below to rows that
            // refer to the original item.
            siPtr.setStringValue(siObjId);
            XDItemSet itemSet = form.getXDItemSet();

            int nCount = itemSet.executeQuery();

            if (nCount > 0) // Only add related items that have rows
            {
                // The group is added unchecked, with the heading looked up from names by the same
                // identifier.
                RelatedItem relItem = new RelatedItem(identifier, itemSet, false, (String) names
                        .get(identifier));

                // Add to the model
                model.addRelatedItem(relItem);
            }

        }//for

        // Attachments and notes are added after all the class groups, each with its own localized
        // heading.
        addRelatedAttachments(model, (String) names.get("ATTACHMENTS"));
        addRelatedNotes(model, (String) names.get("NOTES"));
    }
    
    /**
     * Duplicates each checked related item of the model, pointing the copies
     * at the duplicated supplier item.
     */
    protected void duplicateRelatedItems(ItemDuplicatorModel model, PageRequest request) throws Exception 
    {
        ArrayList _relItems = model.getRelatedItems();

        Iterator it = _relItems.iterator();

        // The duplicated item must already be the first row of the model's item set, because its
        // object id is what every copied row will point to.
        String dupObjId = model.getXDItemSet().getXDItem(0).getObjectID();

        ModelManager mm = model.getModelManager();
        int rows = 0;
        XDItemSet itemSet = null;
        XDItem item = null;
        while (it.hasNext())
        {
            RelatedItem relItem = (RelatedItem)it.next();
            
            // Groups the user left unchecked are skipped entirely.
            if (!relItem.isChecked())
                continue;

            itemSet = relItem.getXDItemSet();
            
            if (itemSet != null)
            {
                XDForm form = itemSet.getXDForm();

                XDFormProperty siPtr = HrefUtility.getXDFormPropByIdentifier(form,
                    "CSM_PROP_SI_PTR", mm);

                if (siPtr == null)
                    siPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                    "CSM_PROP_SUPP_ITEM_PTR", mm);

                // Each pass moves the last original row to the front as a new INSERT row. For
                // example, with rows A and B: pass 0 gives copy B then A, and pass 1 gives copy A
                // then copy B. After nCount passes every row is a copy in the original order.
                int nCount = itemSet.getNumberOfRows();

                for (int j = 0; j < nCount; j++)
                {
                    itemSet.insertRowAtBeginning();
                    itemSet.copyValues(nCount, 0);
                    itemSet.setEditOperation(0, XDEditOperationENC.INSERT);
                    itemSet.removeRow(nCount);
                    // Each copy is repointed at the duplicate's object id before the edit runs.
                    itemSet.setStringValue(0, siPtr, dupObjId);
                }

                // All copied rows of a group are saved in a single executeEdit call; a false
                // result means at least one row did not succeed.
                boolean editFlag = itemSet.executeEdit();

                if (!editFlag)
                {
                    rows = itemSet.getNumberOfRows();
                    for (int i = 0; i < rows; i++)
                    {
                        item = itemSet.getXDItem(i);

                        XDEditStatusENC editStatus = item.getEditStatus();

                        // A failed row passes its edit exception to the model. Every other row is
                        // set to NOOP, so only the failed rows keep their INSERT operation.
                        if (editStatus == XDEditStatusENC.FAILED)
                        {
                            XDException ex = itemSet.getEditXDException(i);
                            model.setException(ex);
                        }
                        else
                        {
                            itemSet.setEditOperation(i, XDEditOperationENC.NOOP);
                        }
                    }

                    // A failure in any group sets the localized alert and the error flag, and the
                    // loop still goes on to the groups that remain.
                    String errMsg = LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.DUPLICATE_FAILED");
                    model.setAlert(errMsg);
                    model.setHasError(true);
                }
            }
            else    // Attachments and notes are duplicated separately
            {
                relItem.getXDObject();
                
                // Groups with no item set are sent by class identifier to the attachment or note
                // duplicator; any other identifier is passed over.
                if (relItem.getClassIdentifier().equals("ATTACHMENTS"))
                    duplicateRelatedAttachments(model, relItem, request);
                else if (relItem.getClassIdentifier().equals("NOTES"))
                    duplicateRelatedNotes(model, relItem, request);

            }
        }
    }
    
    /**
     * Returns the supplier type for any state or request.
     */
    public String getItemType(String curStateId, PageRequest request) 
    {
        return ItemEditModel.ITEM_TYPE_SUPPLIER;
    }

}
