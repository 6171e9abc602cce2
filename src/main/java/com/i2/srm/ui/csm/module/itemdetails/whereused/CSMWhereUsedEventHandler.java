package com.i2.srm.ui.csm.module.itemdetails.whereused;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ps.api.SvcItem;
import com.i2.srm.ps.api.SvcProdSrc;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UITimer;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * CSMWhereUsedEventHandler
 *
 * The where Used tab needs to get refreshed according to the ProductClass
 * We pass the values to the Model that is required for the respective type
 */
public class CSMWhereUsedEventHandler extends ResultsEventHandler {

    public CSMWhereUsedEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    /**
     * Handle eXcalibur events for the component.
     *
     * @param event The event to process
     * @param currentStateId The current state id
     * @param request The request
     *
     * @return ExcaliburComponentModel Returns component model as a result
     *         of the event.
     * @exception ExcaliburException thrown in case of exception
     */

    public ExcaliburComponentModel handleEvent(String event, String currentStateId, PageRequest request) throws ExcaliburException {
        // Every exception, DiscoveryException included, leaves as ExcaliburException. A null event
        // throws NullPointerException at the noop test, which is wrapped the same way.
        try {
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("$$$$$$$$$$ Inside CSMWhereUsedEventHandler.handleEvent curStateId=" + currentStateId + " event=" + event );
            }

            // if no event then return the saved model if gui selections are same; otherwise set event to load
            if (event.equals("noop")) {
                // On "noop", the saved model is reused only while it still shows the same object
                // and item type. Otherwise the event is handled as "load".
                CSMWhereUsedModel model = (CSMWhereUsedModel)ExcaliburUtil.getModel(currentStateId, _handler.getComponentName(), request);

                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("&&&&&&& Inside CSMWhereUsedEventHandler SAVED model = " + model);
                }
                if (model != null) {

                    // model stores the last content used
                    // objId is the current content
                    // itemType is the current productClass
                    ModelManager mm = getModelManager(request);
                    // getItemType throws if the repository or base class is missing. It returns
                    // null for an unrecognised base class, and that defaults to "MI" below.
                    String itemType = getItemType(mm);

                    String objId = null;
                    ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
                    if (null == idhRep)
                        throw new DiscoveryException("ItemDetailsHeaderRepository not found");
                    if (itemType == null)
                        itemType = "MI";
					if (itemType.equals("MI"))
                        objId = idhRep.getMfrPartObjId();
                    else if (itemType.equals("SI"))
                        objId = idhRep.getSupPartObjId();
                    else if (itemType.equals("II"))
                        objId = idhRep.getIntPartObjId();

                    // A null current object ID keeps the saved model. For example, a model saved
                    // for "MI" is reloaded once the header shows an "SI" item.
                    if (objId == null || (objId.equals(model.getCurrentObjectID()) && itemType.equals(model.getItemType())))
                        return model;
                }
                // Reached when no saved model exists or the selection has changed.
                event = "load";
            }

            return super.handleEvent(event, currentStateId, request);

        } catch (Exception e) {
            throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
        }
    }

    /**
     * Builds the model from the current header selection. It stores the model under the state id
     * and component name, where handleEvent's noop branch reads it back.
     */
    public ExcaliburComponentModel doInitModel(String currentStateId, PageRequest request) throws Exception {
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("@@@@@@@@@@@@@@ CSMWhereUsedEventHandler :: doInitModel entered !!!!");
        }
        ModelManager mm = getModelManager(request);
        // -----------------------------------
        // determining the itemType
        // -----------------------------------
        String itemType = getItemType(mm);
		// Default Item Type if not found
        if (itemType == null)
            itemType = "MI";

        String objId = null;
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
        if (null == idhRep)
            throw new DiscoveryException("ItemDetailsHeaderRepository not found");

        // The manufacturer object ID is the default. getItemType only returns MI, SI, II or null,
        // and null has already become MI.
        objId = idhRep.getMfrPartObjId();	// Default
        // Determine what object is based on the items type
        if (itemType.equals("SI"))
                objId = idhRep.getSupPartObjId();
        else if (itemType.equals("II"))
            objId = idhRep.getIntPartObjId();

        new UITimer();

        if (Output.Debug) Output.writeWithSessionId(request, "Start CSMWhereUsedEventHandler->doInitModel()", 5);

        System.currentTimeMillis();

        XDConnection xdConn = UIHelper.getSavedXDConnection(request);

        CSMWhereUsedConfigData configData = (CSMWhereUsedConfigData)((CSMWhereUsedComponent)_handler).getConfigDataSource();

        String page = ExcaliburUtil.getParameter(request, _handler, "page");

        // May be null when the property is not configured.
        String assemblyFormName = configData.getValueOfConfigProperty("WHEREUSED_ASSEMBLY_ITEM_FORM");

        XDObject rootXDObj = xdConn.getXDObject(objId);
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug(" CSMWhereUsedEventHandler :: doInitModel XDObject =" + rootXDObj);
        }

        CSMWhereUsedModel model = doPSInitModel(xdConn, currentStateId, page, request, configData, rootXDObj, assemblyFormName, objId, itemType);

        ExcaliburUtil.setModel(currentStateId, _handler.getComponentName(), request, model);

        return model;
    }

    /**
     * This is basic init model which consumes the service layer
     * Override this to modify the default implementation
     **/
    protected CSMWhereUsedModel doPSInitModel(XDConnection conn, String currentStateId, String page, PageRequest request, CSMWhereUsedConfigData configData, XDObject rootXDObj, String assemblyFormName, String objId, String itemType) throws Exception {

            //Initialize the Static class with the Config Params
            // so its done only once
            CSMWhereUsedModel.init(configData);
            // Initialize the prodSrc
            SvcProdSrc svcProdSrc = new SvcProdSrc(conn);

            // The static settings come from CSMWhereUsedModel.init, which reads config only on its
            // first call. maxLevelField must parse as an int, or getWhereUsed throws
            // NumberFormatException before it is called.
            SvcItem svcItem = svcProdSrc.getSvcItem(rootXDObj);

            // Make a call to the Service
            XDItemSet wuResultSet = svcItem.getWhereUsed(CSMWhereUsedModel.dbnames,
                                                        CSMWhereUsedModel.maxLevelChecked,
                                                        Integer.parseInt(CSMWhereUsedModel.maxLevelField));
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("WHEREUSEDRESULT is "+wuResultSet);
            }

            // Create the new whereUsed Model
            CSMWhereUsedModel wuModel = new CSMWhereUsedModel(conn, wuResultSet, currentStateId, page, request, configData, objId, itemType);
            // The batch size is set on the result set after the model has been built on it.
            wuResultSet.setBatchSize(configData.batchSize());

            XDForm xdForm = wuResultSet.getXDForm();

            // Related forms are added only for compound forms.
            if (xdForm.isCompound())
                addRelatedForms(xdForm, currentStateId, wuModel, wuModel, request);

            return wuModel;
    }
    /**
     * Returns null when the session lookup fails, after printing the stack trace. Callers then
     * fail on their first use of it.
     */
    private ModelManager getModelManager(PageRequest req) {
        HttpServletRequest request = req.getServletRequest();
        ModelManager mm = null;
        try {
            mm = SessionUtils.getModelManager(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mm;
    }
    /**
     * Maps the base class label to "MI", "SI" or "II", and any other label to null. It throws when
     * the repository or base class is missing.
     */
    private String getItemType(ModelManager mm) throws DiscoveryException {
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
        String baseClass = null, itemType = null;
        if (null == idhRep)
            throw new DiscoveryException("ItemDetailsRepository not found while getting Components");
        baseClass = idhRep.getBaseClass();
        if (null == baseClass)
            throw new DiscoveryException("BaseClass not found while getting Components");

        if ( baseClass.equals("Manufacturer Item") )
            itemType = "MI";
        else if (baseClass.equals("Supplier Item") )
            itemType = "SI";
        else if (baseClass.equals("Internal Item") )
            itemType = "II";
        return itemType;
    }
}
