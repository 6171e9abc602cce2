/*
 * Collects and copies what hangs off an original manufacturer item when it is duplicated.
 * setRelatedItems queries three link classes for rows that point at the original and stores each
 * non-empty result as a RelatedItem, then adds attachment and note entries. duplicateRelatedItems
 * later walks the checked entries. It re-inserts each link row with its pointer changed to the
 * duplicate's object id and hands attachments and notes to the base class. The duplicate must
 * already be row 0 of the model's item set before duplicateRelatedItems runs.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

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

public class MIDuplicatorEventHandler extends ItemDuplicatorEventHandler
{


  public MIDuplicatorEventHandler(ExcaliburComponent handler)
  {
    super(handler);
  }

  protected void setRelatedItems(ItemDuplicatorModel model, PageRequest request) throws Exception
  {
    // The list order sets the order in which related items are added to the model.
    ArrayList relClsIdentifiers = new ArrayList();
    relClsIdentifiers.add("CSM_CLASS_MI_TO_SI");
    relClsIdentifiers.add("CSM_CLASS_EI_TO_MI");
    relClsIdentifiers.add("CSM_CLASS_MI_ALT");

    // Localized display names are keyed by class identifier, plus ATTACHMENTS and NOTES for the
    // entries that are not link classes.
    Hashtable names = new Hashtable();
    names.put("CSM_CLASS_MI_TO_SI", LocalizationHelper
        .getLocalizedAlertMessage(request.getServletRequest(),
            "CSM.ITEMEDIT.SUPPLIER_ITEMS"));
    names.put("CSM_CLASS_EI_TO_MI", LocalizationHelper
        .getLocalizedAlertMessage(request.getServletRequest(),
            "CSM.ITEMEDIT.INTERNAL_ITEMS"));
    names.put("CSM_CLASS_MI_ALT", LocalizationHelper.getLocalizedAlertMessage(
        request.getServletRequest(), "CSM.ITEMEDIT.ALTERNATES"));
    names.put("ATTACHMENTS", LocalizationHelper.getLocalizedAlertMessage(request
        .getServletRequest(), "CSM.ITEMEDIT.ATTACHMENTS"));
    names.put("NOTES", LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(),
        "CSM.ITEMEDIT.NOTES"));

    XDConnection con = model.getXDConnection();
    String miObjId = model.getOrigItemObjId();
    ModelManager mm = model.getModelManager();
    DiscoveryClasses dc = mm.getDiscoveryClasses();

    RelatedItem relItem = null;
    for (int i = 0; i < relClsIdentifiers.size(); i++)
    {
      String identifier = (String) relClsIdentifiers.get(i);

      XDClass cls = dc.getXDClass(con, identifier);
      XDForm form = cls.getDetailXDForm();
      // The pointer property is looked up on the helper form. When CSM_PROP_MI_PTR is not found
      // there, CSM_PROP_MFR_ITEM_PTR is tried next.
      XDFormProperty miPtr = HrefUtility.getXDFormPropByIdentifier(form.getHelperXDForm(),
          "CSM_PROP_MI_PTR", mm);
      if(miPtr == null)
      {
        miPtr = HrefUtility.getXDFormPropByIdentifier(form.getHelperXDForm(),
            "CSM_PROP_MFR_ITEM_PTR", mm);
      }
      
      // The original's object id is placed in the helper form's pointer property before the detail
      // form's item set runs its query.
      miPtr.setStringValue(miObjId);
      XDItemSet itemSet = form.getXDItemSet();
      int nCount = itemSet.executeQuery();
      // Classes with no matching rows are not added, so they never show up for duplication.
      if (nCount > 0)
      {
        relItem = new RelatedItem(identifier, itemSet, false, (String) names.get(identifier));
        model.addRelatedItem(relItem);
      }
    }

    // add attachments
    addRelatedAttachments(model, (String) names.get("ATTACHMENTS"));

    // add notes
    addRelatedNotes(model, (String) names.get("NOTES"));
  }

  protected void duplicateRelatedItems(ItemDuplicatorModel model, PageRequest request)
      throws Exception
  {
    ArrayList _relItems = model.getRelatedItems();
    Iterator it = _relItems.iterator();
    // The duplicate's object id comes from the first row of the model's item set.
    String dupObjId = model.getXDItemSet().getXDItem(0).getObjectID();
    ModelManager mm = model.getModelManager();

    while (it.hasNext())
    {
      RelatedItem relItem = (RelatedItem) it.next();
      // Only entries the user checked are duplicated.
      if (!relItem.isChecked())
      {
        continue;
      }

      XDItemSet itemSet = relItem.getXDItemSet();
      // A null item set marks an attachment or note entry, which is handled in the else branch.
      if (itemSet != null)
      {
        XDForm form = itemSet.getXDForm();
        XDFormProperty miPtr = HrefUtility.getXDFormPropByIdentifier(form,
            "CSM_PROP_MI_PTR", mm);
        if(miPtr == null)
        {
          miPtr = HrefUtility.getXDFormPropByIdentifier(form,
              "CSM_PROP_MFR_ITEM_PTR", mm);
        }
        
        int nCount = itemSet.getNumberOfRows();

        // Each pass moves the last row to the front as an insert with the new pointer. For
        // example, with rows [A,B] and nCount 2: pass 0 gives [_,A,B], then [B',A,B], then [B',A].
        // Pass 1 gives [A',B',A], then [A',B'].
        for (int j = 0; j < nCount; j++)
        {
          itemSet.insertRowAtBeginning();
          itemSet.copyValues(nCount, 0);
          itemSet.setEditOperation(0, XDEditOperationENC.INSERT);
          itemSet.removeRow(nCount);
          itemSet.setStringValue(0, miPtr, dupObjId);
        }

        // All copied rows of one class are sent in a single edit.
        boolean editFlag = itemSet.executeEdit();

        if (!editFlag)
        {
          // On failure, each failed row's exception is passed to the model and every other row is
          // set to NOOP. The alert and error flag are then set once for the class.
          int rows = itemSet.getNumberOfRows();
          for (int i = 0; i < rows; i++)
          {
            XDItem item = itemSet.getXDItem(i);
            XDEditStatusENC editStatus = item.getEditStatus();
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
          String errMsg = LocalizationHelper.getLocalizedAlertMessage(request
              .getServletRequest(), "CSM.ITEMEDIT.DUPLICATE_FAILED");
          model.setAlert(errMsg);
          model.setHasError(true);
        }
      }
      else
      // copy attachments or notes
      {
        relItem.getXDObject();

        // The class identifier decides whether the base class copies the entry as attachments or
        // as notes.
        if (relItem.getClassIdentifier().equals("ATTACHMENTS"))
        {
          this.duplicateRelatedAttachments(model, relItem, request);
        }
        else if (relItem.getClassIdentifier().equals("NOTES"))
        {
          this.duplicateRelatedNotes(model, relItem, request);
        }
      }
    }
  }

  public String getItemType(String curStateId,PageRequest request)
  {
    return ItemEditModel.ITEM_TYPE_MANUFACTURER;
  }
}
