package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDAutoSequence;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 *  This class should be extended by implementers for creating an iTem
 *  with create workflow
 *
 */
public abstract class ItemCreateEventHandler extends ItemEditEventHandler {

    /**
     * Constructor
     * @param component Reference to this component
     */
    public ItemCreateEventHandler(ExcaliburComponent component) {
        super(component);
    }

    /**
     * Event dispatcher for handling events
     *
     * @param event The extracted event name
     * @param curStateId The stateId passed from the calling component
     * @param request The request object
     */
    @Override
    public ExcaliburComponentModel handleEvent(String event,
            String curStateId, PageRequest request) throws ExcaliburException {
        ExcaliburComponentModel model = null;
        request.getXMLData();

        try {
            // Events for another component return the saved model before the event name is looked
            // at.
            if (!eventTargetedForThisComponent(request)) {
                // event is for another component, just return the saved model
                return getSavedModel(curStateId, request);
            } else if (event == null) {
                // A null event is renamed but no branch runs, so the method returns null in this
                // case.
                event = "noop";
            } else if (event.equals("load")) {
                // build the model with the raw data and initialize  the data
                model = (ItemCreateModel) doInitForCreate(curStateId, request);
            } else if (event.equals("donext")) {
                // move on to the next wizard step
                model = (ItemCreateModel) doNext(curStateId, request);
            } else if (event.equals("doprevious")) {
                // go back to the previous wizard step
                model = (ItemCreateModel) doPrev(curStateId, request);
            } else if (event.equals("dofinish")) {
                // create the item and finish the wizard
                model = (ItemCreateModel) doFinish(curStateId, request);
            } else {
                // Any other event goes to ItemEditEventHandler, so edit events still work in the
                // create workflow.
                model = super.handleEvent(event, curStateId, request);
            }
        } catch (Exception ep) {
            // Every exception, including an ExcaliburException from a step, is wrapped in a new
            // ExcaliburException.
            throw new ExcaliburException(ep);
        }
        return model;
    }

    @Override
    public ItemEditModel createModel(XDConnection conn, XDItemSet xdItemSet,
                                     XDItemSet specItemSet, String returnHandler,
                                     String cancelURL, String stateId,
                                     String page, PageRequest request) throws
            Exception {
        // The casts to ItemCreateModel in this class depend on saved models being of this type.
        return new ItemCreateModel(conn, xdItemSet, specItemSet,
                                   returnHandler, cancelURL, stateId, page);
    }

    /**
     * This method is invoked when user clicks on Next button on Add View
     *
     * @param curStateId - current state ID
     * @param request - request object
     * @return - item create model
     * @throws exception while initializing model
     */
    public ItemCreateModel doNext(String curStateId, PageRequest request) throws
            Exception {
        // Only ITEM_INFO_STEP does any work; in any other step the saved model is returned
        // unchanged.
        ItemCreateModel model = (ItemCreateModel) getSavedModel(curStateId,
                request);


        int currentStep = model.getCurrentStep();
        String itemId = null;
        String message = null;
        boolean isExternallyDerived = false;


        ModelManager mm = model.getModelManager();
        if (currentStep == ItemCreateModel.ITEM_INFO_STEP) {

            // merge the data entered by user with instance data
            boolean mergeVal = mergeItemInfoIntoModel(model, request);
            // check to see if itemId exists for an item,
            // if it exists in ui form or if its autosequence

            // get hold of the xditemset and xditem
            XDItemSet xdItemSet = model.getXDItemSet();

            // The id is read from the first item in the set; null means the user entered none.
            itemId = HrefUtility.getResultStringValue(mm,
                    model.getXDItemSet().getXDItem(0),
                    "CSM_PROP_ITEM_ID", null);

            // With no id entered, the form property decides whether the id will come from an
            // auto-sequence or from outside; either one lets the step go on without an id.
            if (itemId == null) {
                // check to see if the template is configured to
                // have auto sequence on itemId
                XDFormProperty itemIdProp =
                        HrefUtility.getXDFormPropByIdentifier(xdItemSet.
                        getXDForm(), "CSM_PROP_ITEM_ID",
                        mm);
                if (itemIdProp != null) {
                    XDAutoSequence autoSeq =
                            itemIdProp.getAutoSequence();
                    isExternallyDerived = itemIdProp.isDerivedExternally();

                    if (isExternallyDerived) {
                        model.setExternallyDerived(true);
                    }
                    if (autoSeq != null) {
                        model.setItemIdAutoSeq(true);

                    }
                }
            }
            // An id made only of whitespace counts as missing.
            if (!model.isItemIdAutoSeq() && !model.isExternallyDerived() &&
                    (itemId == null || itemId.trim().length() == 0)) {
                // if item id is null, show message to user to key in an item-Id
                XDFormProperty prop = null;
                message = LocalizationHelper.getLocalizedAlertMessage(request.
                        getServletRequest(),
                        "CSM.ITEMEDIT.ENTER_ITEMID");
                model.setAlert(message);
                model.setHasError(true);
                return model;
            } else if (mergeVal && model.hasOrg()) {

                // With an auto-sequenced or externally derived id there is no entered id to look
                // up, so the spec step follows directly.
                if (model.isItemIdAutoSeq() ||
                        model.isExternallyDerived()) {
                    model.setShowItemInfo(false);
                    model.setCurrentStep(
                            ItemCreateModel.ITEM_SPEC_STEP);
                    return model;
                } else {
                    //check to see if item exists.
                    boolean itemExists = false;
                    // For an existing item only the item-to-organization mapping is added, and the
                    // wizard skips the spec step. If that mapping cannot be created, the step
                    // stays at ITEM_INFO_STEP and no alert is set here.
                    XDItem item = getXDItemForExistingItem(model);
                    if (item != null) {
                        itemExists = true;
                        model.setItemObjId(item.getObjectID());
                    }

                    boolean mappingCreated = false;
                    if (itemExists) {
                        //check to see if item to organization mapping exists
                        boolean mappingExists = itemToOrgMappingExists(model);
                        if (mappingExists) {
                            //if it exists, we already have all the info.
                            //show error message.
                            message = LocalizationHelper.
                                    getLocalizedAlertMessage(request.
                                    getServletRequest(),
                                    "CSM.ITEMEDIT.ITEM_ORG_EXISTS");
                            model.setAlert(message);
                            model.setHasError(true);
                        } else {
                            //create the mapping
                            mappingCreated = createItemToOrgMapping(model,
                                    request, item.getObjectID());
                            if (mappingCreated) {
                                //if created successfully, we are done!!
                                model.setCurrentStep(
                                        ItemCreateModel.FINISH_STEP);
                                // Once finished, XML rendering is turned off.
                                model.setDisableXML(true);
                            }
                        }
                    } else {
                        //item does not exist, need to set up specification
                        model.setShowItemInfo(false);
                        model.setCurrentStep(
                                ItemCreateModel.ITEM_SPEC_STEP);
                    }
                }
            } else {
                // no organization entered. Set error message
                message = LocalizationHelper.getLocalizedAlertMessage(request.
                        getServletRequest(), "CSM.ITEMEDIT.ATTACH_ORG");
                // Reached when the merge failed or no organization is attached; both cases show
                // the attach-organization alert.
                model.setAlert(message);
                model.setHasError(true);
            }
        }
        return model;
    }


    /**
     * This method is invoked when user clicks on Previous button on
     * Specification View
     *
     * @param curStateId - current state ID
     * @param request - request object
     * @return - item create model
     * @throws exception while initializing model
     */
    public ItemCreateModel doPrev(String curStateId, PageRequest request) throws
            Exception {
        ItemCreateModel model = (ItemCreateModel) getSavedModel(curStateId,
                request);
        int currentStep = model.getCurrentStep();
        // The step changes only if the merge succeeds; otherwise the user stays on the spec view.
        if (currentStep == ItemCreateModel.ITEM_SPEC_STEP) {
            // merge the data entered by user with instance data
            if (mergeFormInputIntoModel(model, request)) {
                // if its true, then go back to the item info view
                model.setCurrentStep(ItemCreateModel.ITEM_INFO_STEP);
                model.setShowItemInfo(true);
            }
        }
        return model;

    }

    /**
     * This method is called when user clicks on Finish button either from
     * Add view or Edit view
     *
     * @param curStateId - current state ID
     * @param request - request object
     * @return - item create model
     * @throws exception while initializing model
     */
    public ItemCreateModel doFinish(String curStateId, PageRequest request) throws
            Exception {
        ItemCreateModel model = (ItemCreateModel) getSavedModel(curStateId,
                request);

        // merge the data entered by user with instance data
        if (mergeFormInputIntoModel(model, request)) {

            XDConnection con = model.getXDConnection();
            // turn the Autocommit off to manual

            con.setCommitMode(XDCommitModeENC.MANUAL);

            try {
                // create the item
                model = (ItemCreateModel) doCreate(curStateId, request);
                // If doCreate reports an error, nothing is committed, and the model comes back
                // with that error.
                if (!model.getHasError()) {
                    XDItem item = model.getXDItemSet().getXDItem(0);

                    boolean mappingCreated = createItemToOrgMapping(model,
                            request, item.getObjectID());


                    // Throwing here leads to the rollback below, which undoes the created item;
                    // the alert becomes the exception message.
                    if (!mappingCreated) {
                        throw new ExcaliburException(model.getAlert());
                    }

                    con.commit();
                    // items are created, and mapping is created.
                    model = (ItemCreateModel) model;
                    model.setCurrentStep(ItemCreateModel.FINISH_STEP);
                    model.setDisableXML(true);
                    model.setItemObjId(item.getObjectID());

                }
            } catch (Exception ep) {
                con.rollback();
                con.setCommitMode(XDCommitModeENC.AUTO);
                throw new ExcaliburException(ep);
            }

            // Commit mode is restored here when the try block ends normally, and in the catch
            // block otherwise.
            con.setCommitMode(XDCommitModeENC.AUTO);

        }
        return model;
    }


}
