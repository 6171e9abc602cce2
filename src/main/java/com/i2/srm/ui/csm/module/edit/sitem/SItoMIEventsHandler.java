/*
 * Handles attach events for the CSM_CLASS_MI_TO_SI link class, which joins one SI item to many MI
 * items. doAttach records the selected ids, then createSItoMI inserts one link row per id and runs
 * one batch edit. Only after a successful edit does doAttach refresh the model and save the list
 * of already-linked MI ids in state. The remaining methods resolve the link class and edit form
 * and filter a helper form on the SI pointer.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class SItoMIEventsHandler extends EditMappingEventHandler
{

    public SItoMIEventsHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    /**
     * Attaches the selected items; on success refreshes the model and
     * updates the list of object ids excluded from attaching.
     */
    public EditMappingModel doAttach(String curStateId, PageRequest request) throws Exception
    {
        // Returned as is when creation fails, carrying the alert and error flag that createSItoMI
        // set.
        EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
        // Runs before createSItoMI, which reads the ids to attach from the saved model.
        this.setToattachObjIds(curStateId, request);

        if (!createSItoMI(curStateId, request))
            return model;

        // The model from the refresh event replaces the saved one, and the exclusion list is then
        // read from it.
        model = (EditMappingModel) this.handleEvent("refresh", curStateId, request);
        setToExcludeObjIdList(curStateId, request);

        return model;
    }


    /**
     * Creates X number of instances of an SI to MI class instance; X is the number
     * of items the toAttachIds array.  One instance created for an instance
     * of each toAttachId
     *
     * @return true if the edit succeeded
     */
    public boolean createSItoMI(String curStateId, PageRequest request) throws Exception
    {
        EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
        boolean created = false;
        model.getXDConnection();

        ModelManager mm = model.getModelManager();
        DiscoveryClasses dd = mm.getDiscoveryClasses();
        XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_MI_TO_SI");
        XDForm form = cls.getDetailEditXDForm();
        XDItemSet xdItemSet = form.getXDItemSet();
        // With CONTINUE, one failing row does not stop the batch; per-row statuses are checked
        // after executeEdit.
        form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);

        ArrayList miObjIdsList = model.getToAttachObjIds();
        String siObjId = model.getItemObjId();
        int noSIds = miObjIdsList.size();

        for (int i = 0; i < noSIds; i++)
        {
            // Rows are inserted at index 0 and read back there, so ids [a, b] become rows b, a. An
            // empty list adds no rows.
            xdItemSet.insertRowAtBeginning();
            XDItem xdItem = xdItemSet.getXDItem(0);
            xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
            String miObjId = (String) miObjIdsList.get(i);

            XDFormProperty miPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_MI_PTR", mm);
            XDFormProperty siPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_SI_PTR", mm);
            // The MI pointer takes the selected id and the SI pointer takes the edited item's id.
            xdItem.setStringValue(miPtrProp, miObjId);
            xdItem.setStringValue(siPtrProp, siObjId);
        }

        // The result is kept in created and returned.
        if (!(created = xdItemSet.executeEdit()))
        {
            int rows = xdItemSet.getNumberOfRows();
            // Failed rows hand their exception to the model; all others are set to NOOP.
            for (int i = 0; i < rows; i++)
            {
                XDItem item = xdItemSet.getXDItem(i);
                XDEditStatusENC editStatus = item.getEditStatus();

                if (editStatus == XDEditStatusENC.FAILED)
                {
                    XDException ex = xdItemSet.getEditXDException(i);
                    model.setException(ex);
                }
                else
                {
                    xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
                }
            }

            String errMsg = this.getAttachFailureMessage(curStateId, request);
            model.setAlert(errMsg);
            model.setHasError(true);
        }
        else
        {
            String message = this.getAttachSuccessMessage(curStateId, request);
            // The count comes first, so 2 ids give "2 " plus the success message.
            model.setAlert(noSIds + " " + message);
        }
        return created;
    }

    /**
     * Sets the objectId of the "from item"
     */
    public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception
    {
        // A null helper form leaves nothing to filter.
        if (helperForm == null)
            return;

        XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm, "CSM_PROP_SI_PTR", mm);
        if (prop != null)
            prop.setStringValue(objId);
    }

    protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception
    {
        DiscoveryClasses dd = mm.getDiscoveryClasses();
        // Uses the same class identifier that createSItoMI inserts into.
        XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_MI_TO_SI");
        return cls.getDBName();
    }

    protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception
    {
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        XDForm form = dsc.getXDFormByAlias("CSM_EDIT_SI_TO_MI", "CSM_CLASS_MI_TO_SI");
        return form.getName();
    }

    public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception
    {
        EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
        ModelManager mm = model.getModelManager();

        //append already attached mi item Ids to ensure these
        //are excluded from being attached
        XDItemSet itemSet = model.getXDItemSet();
        // The MI pointer values of the current rows are the ids already attached.
        XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_MI_PTR", mm);
        java.util.ArrayList exList = getItemSetObjIdList(curStateId, request, prop);

        // Stored under the component name followed by "_EXCLUDE_OBJ_IDS".
        ExcaliburUtil.setStateAttribute(curStateId, request, this._handler.getComponentName() + "_EXCLUDE_OBJ_IDS", exList);
    }
}
