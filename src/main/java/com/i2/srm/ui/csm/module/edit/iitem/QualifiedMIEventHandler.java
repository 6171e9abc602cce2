/*
 * Maintains the list of manufacturer items qualified for an internal item. Attaching takes each
 * selected manufacturer item ID, inserts or modifies a link record between the internal item and
 * that manufacturer item, then adds the link to the qualifier's list with a default preference and
 * status. All of this runs under manual commit and is committed only when every step succeeds;
 * otherwise it is rolled back. Attaching depends on the QLFR_OBJID and ITEM_OBJID state attributes
 * set when the edit page loads. The handler also collects the IDs of manufacturer items already on
 * the list and stores them so they can be excluded from attaching.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.QualifiedListEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * This class handles the events for the list of qualified manufacturer items
 *
 */
public class QualifiedMIEventHandler extends QualifiedListEventHandler
{

    public QualifiedMIEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    public boolean
    attachQualifiedInfo(String curStateId, PageRequest request)
        throws Exception
    {
        return attachManufacturerItem(curStateId, request);
    }

    public boolean
    attachManufacturerItem(String curStateId, PageRequest request)
        throws Exception
    {
        // Starts true so that a run where every item succeeds commits. Any failure clears it for
        // good, because later results combine with &=.
        boolean attached = true;

        EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
        ModelManager mm = model.getModelManager();
        XDConnection conn = model.getXDConnection();
        String qualifierId = (String)ExcaliburUtil.getStateAttribute(
                                                               curStateId,
                                                               request,
                                                               "QLFR_OBJID");
        // doLoadModel writes QLFR_OBJID only when a qualifier was found, so null here means there
        // is no qualifier to attach to. This return and the next two leave the commit mode and the
        // alert untouched.
        if(qualifierId == null)
        {
            return false;
        }

        String eiObjId = (String)ExcaliburUtil.getStateAttribute(
                                                               curStateId,
                                                               request,
                                                               "ITEM_OBJID");
        if(eiObjId == null || eiObjId.equals(""))
        {
            return false;
        }

        ArrayList objIdList = model.getToAttachObjIds();
        if (objIdList == null || objIdList.isEmpty())
        {
            return false;
        }

        // Manual commit makes the link records and list entries from the whole loop one unit,
        // ended by the commit or rollback below.
        conn.setCommitMode(XDCommitModeENC.MANUAL);
        int count = objIdList.size();

        for (int i = 0; i < count; i++)
        {
            String miObjId = (String)objIdList.get(i);
            // An empty ID, like a failed link insert just below, stops the loop at once, and
            // records already written for earlier items are rolled back.
            if (miObjId == null || miObjId.equals(""))
            {
                attached = false;
                break;
            }

            try
            {
                String qlfdItemObjId = getQualifiedItemObjId(conn, eiObjId, miObjId, mm);
                if(qlfdItemObjId == null || qlfdItemObjId.equals(""))
                {
                    attached = false;
                    break;
                }

                // A false result or an exception does not stop the loop, so later items are still
                // written and then rolled back together. The exception is kept on the model.
                attached &= addItemToQlfdList(model, qualifierId, qlfdItemObjId);
            } catch(Exception e)
            {
                attached = false;
                model.setException(e);
                e.printStackTrace();
            }
        }

        if(attached)
        {
            conn.commit();
            String message = getAttachSuccessMessage(curStateId, request);
            // The count is the size of the whole selection; for example, three selected IDs give
            // "3 " followed by the success message.
            model.setAlert(count + " " + message);
        } else
        {
            String errMsg = getAttachFailureMessage(curStateId, request);
            model.setAlert(errMsg);
            model.setHasError(true);
            conn.rollback();

        }

        // Restores automatic commit after either outcome, so later edits on this connection commit
        // as usual.
        conn.setCommitMode(XDCommitModeENC.AUTO);
        return attached;
    }

    /**
     * Writes one insert-or-modify row into the detail form of the item-to-manufacturer-item class,
     * with the internal item and manufacturer item pointers set. Returns the object ID of the
     * edited record, or null when executeEdit reports failure.
     */
    private String getQualifiedItemObjId(XDConnection conn, String eiObjId, String miObjId, ModelManager mm) throws Exception
    {
        boolean success = false;
        String qlfdObjId = null;

        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDClass cls = dsc.getXDClass(conn, "CSM_CLASS_EI_TO_MI");
        XDForm form = cls.getDetailXDForm();
        XDItemSet itemset = form.getXDItemSet();
        // The new row is placed at index 0 so it can be fetched with getXDItem(0).
        itemset.insertRowAtBeginning();
        XDItem xdItem = itemset.getXDItem(0);
        xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

        XDFormProperty eiPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                                                    "CSM_PROP_EI_PTR",
                                                                    mm);
        xdItem.setStringValue(eiPtr, eiObjId);
        XDFormProperty miPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                                                    "CSM_PROP_MI_PTR",
                                                                    mm);
        xdItem.setStringValue(miPtr, miObjId);
        success = xdItem.executeEdit();
        if(success)
        {
            qlfdObjId = xdItem.getObjectID();
        }

        return qlfdObjId;
    }



    /**
     * Writes one insert-or-modify row into the qualified list class, pointing at the qualifier and
     * the link record. Preference and status are set to "Non-Preferred" and "Undergoing
     * Qualification" only when the form has those properties. Returns the result of executeEdit.
     */
    private boolean addItemToQlfdList(EditMappingModel model, String qualifierId, String qlfdId) throws Exception
    {
        boolean success = false;
        XDConnection conn = model.getXDConnection();
        ModelManager mm = model.getModelManager();
        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDClass cls = dsc.getXDClass(conn, "CSM_II_QUALIFIED_MI");
        XDForm form = cls.getDetailXDForm();
        XDItemSet itemset = form.getXDItemSet();
        itemset.insertRowAtBeginning();
        XDItem xdItem = itemset.getXDItem(0);
        xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

        XDFormProperty qualifierPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                                                        "CSM_QUALIFIER_PTR",
                                                                        mm);
        xdItem.setStringValue(qualifierPtr, qualifierId);
        XDFormProperty qlfdItemPtr = HrefUtility.getXDFormPropByIdentifier(form,
                                                                        "CSM_QUALIFIED_ITEM_PTR",
                                                                        mm);
        xdItem.setStringValue(qlfdItemPtr, qlfdId);

        XDFormProperty prefProp = HrefUtility.getXDFormPropByIdentifier(form,
                                                                        "CSM_PROP_PREFERENCE",
                                                                        mm);
        if(prefProp != null)
        {
            xdItem.setStringValue(prefProp, "Non-Preferred");
        }

        XDFormProperty statProp = HrefUtility.getXDFormPropByIdentifier(form,
                                                                        "CSM_PROP_STATUS",
                                                                        mm);
        if(statProp != null)
        {
            xdItem.setStringValue(statProp, "Undergoing Qualification");
        }

        success = xdItem.executeEdit();
        if(!success)
        {
            // A FAILED edit keeps its exception on the model; any other unsuccessful status resets
            // row 0's edit operation to NOOP.
            XDEditStatusENC editStatus = xdItem.getEditStatus();
            if(editStatus == XDEditStatusENC.FAILED)
            {
                XDException ex = xdItem.getEditXDException();
                model.setException(ex);
            } else
            {
                itemset.setEditOperation(0, XDEditOperationENC.NOOP);
            }
        }

        return success;
    }

     /**
     * Method for finding objectIds to exclude from attaching from list pane
     * These are items that are already in the qualified list for a given II
     * @param curStateId  originating component's stateID
     * @param request  Excalibur Request object
     * @exception  Exception  any exception encountered
     */
    public void
    setToExcludeObjIdList(String curStateId, PageRequest request)
        throws Exception
    {
        // The list's qualified-item pointers hold link record IDs, not manufacturer item IDs, so
        // they are converted below before being stored as the exclusion list.
        EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
        ModelManager mm = model.getModelManager();
        XDItemSet itemSet = model.getXDItemSet();
        XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(
                                itemSet.getXDForm(),
                                "CSM_QUALIFIED_ITEM_PTR",
                                mm);
        ArrayList eiTomiList = getItemSetObjIdList(curStateId, request, prop);
        ArrayList exList = getQualifiedItemsList(model, eiTomiList);
        // For an empty list, nothing is written under the key, which is the component name
        // followed by "_EXCLUDE_OBJ_IDS".
        if (exList != null)
        {
            ExcaliburUtil.setStateAttribute(
                            curStateId,
                            request,
                            _handler.getComponentName() + "_EXCLUDE_OBJ_IDS",
                            exList);
        }
    }

    /**
     * Method for finding the manufacturer item objectIds of given EI-to-MI objects
     * @param model  EditMappingModel object
     * @param eiTomiList List of CSM_CLASS_EI_TO_MI objectIds
     */
    private ArrayList
    getQualifiedItemsList(EditMappingModel model, ArrayList eiTomiList)
        throws Exception
    {
        // Returns null rather than an empty list when there are no link IDs; the caller treats
        // null as nothing to store.
        if ((eiTomiList == null) || eiTomiList.isEmpty())
        {
            return null;
        }

        ArrayList exList = null;
        ModelManager mm = model.getModelManager();
        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDConnection conn = model.getXDConnection();
        XDClass cls = dsc.getXDClass(conn, "CSM_CLASS_EI_TO_MI");
        XDForm form = cls.getDefaultXDForm();
        XDItemSet itemSet = form.getXDItemSet();
        ArrayList objIdList = new ArrayList();

        XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(
                                itemSet.getXDForm(),
                                "CSM_PROP_MI_PTR",
                                mm);
        for (int i = 0; i < eiTomiList.size(); i++)
        {
            // Each link ID becomes the object ID criterion of the default form. The query's rows
            // supply manufacturer item pointers, which are all added in order with no removal of
            // duplicates.
            form.setObjectIDProperty((String)eiTomiList.get(i));
            int nRows = itemSet.executeQuery();
            for (int j = 0; j < nRows; j++)
            {
                String objId = itemSet.getStringValue(j, prop);
                objIdList.add(objId);
            }
            // Criteria are cleared after each query so the next link ID is not combined with the
            // previous one.
            form.clearAllValues();
        }
        exList = objIdList;
        return exList;
    }

    protected String
    getFormName(String curStateId, PageRequest request, ModelManager mm)
        throws Exception
    {
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        // Resolves the qualified list's edit form through the system configuration aliases and
        // returns its name.
        XDForm form = dsc.getXDFormByAlias("CSM_EDIT_II_QUALIFIED_MI", "CSM_II_QUALIFIED_MI");
        return form.getName();
    }

    protected String
    getXDClassDBName(String curStateId, PageRequest request, ModelManager mm)
        throws Exception
    {
        DiscoveryClasses dc = mm.getDiscoveryClasses();
        // Uses the model manager's own connection rather than a model's connection.
        XDClass cls = dc.getXDClass(mm.getConnection(), "CSM_II_QUALIFIED_MI");
        return cls.getDBName();
    }



}
