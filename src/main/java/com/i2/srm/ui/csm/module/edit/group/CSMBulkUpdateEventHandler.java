package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.edit.CSMEditInput;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.BaseEditModel;
import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.EditEventHandler;
import com.i2.ui.excalibur.EditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * CSMBulkUpdateEventHandler
 * Event handler for handling different user generated events
 * on the CSM Bulk Update page
 */
public class CSMBulkUpdateEventHandler extends EditEventHandler {

    // Constructor
    public CSMBulkUpdateEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    /**
     * Only "bulkupdate" is handled here. A null event is treated as "noop", and every other event
     * goes to EditEventHandler. Any exception is wrapped in ExcaliburException.
     */
    public ExcaliburComponentModel handleEvent(String event, 
                                               String curStateId, PageRequest req) throws ExcaliburException {
        ExcaliburComponentModel newModel = null;
        try 
        {
            if (event == null)
                event = "noop";
            // For Updating Multiple Entity Items
            if (event.equals("bulkupdate")) 
                newModel = doBulkUpdate(curStateId, req);
            else 
                newModel = super.handleEvent(event, curStateId, req); 
        } 
        catch (Exception ep) 
        {
            throw new ExcaliburException(ep);
        }
        return newModel;
    }

    
    /***********************************************************************
     * Function      : doInitModel
     * Description   : This event initializes underlying models for Bulk Update
     * Input         : state id, pagerequest
     * Output        : Exception, returns new model
     * Exception     : Thrown exception, if something goes wrong
     **********************************************************************/
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest req) throws Exception {

        // Initialize the underlying models
        ModelManager mm = SessionUtils.getModelManager(req.getServletRequest());
        // With no ModelManager in the session, input stays null, so the request must then carry
        // both ITEM_TYPE and ITEM_OBJIDS.
        CSMEditInput input = null;
        if (mm != null) {
            input = mm.getEditInput();
        }
        XDConnection conn = UIHelper.getSavedXDConnection(req);
        // A non-empty ITEM_TYPE request parameter takes precedence over the edit input's item
        // type.
        String itemType = ExcaliburUtil.getParameter(req, _handler, "ITEM_TYPE");
        if (itemType == null || itemType.equals(""))
            itemType = input.getItemType();

        // Get the Database Name of the XDClass which has to be queried against
        // and also the view application used to render the view
        String clsDBName = CSMGroupEditModel.getClassDBName(itemType);
        
        // Get the component configuration parameters
        CSMBulkUpdateConfigData configData = 
            (CSMBulkUpdateConfigData) ((EditComponent) _handler).getConfigDataSource();
        // Retrieve the form name
        String formName = CSMGroupEditModel.getFormName(itemType);
        // Since not implemented, keep the pattern name null
        String patternName = null;

        // When the item type maps to no class, the configured default class is used. The default
        // form name replaces the looked-up one unless it is configured as "notspecified", compared
        // ignoring case.
        if(clsDBName == null) {
            clsDBName = configData.getDefaultClassDBName();
            if (!configData.getDefaultFormName().equalsIgnoreCase("notspecified"))
                formName = configData.getDefaultFormName();
        }


        // Get the XDClass for the mentioned database name
        XDClass xdClass = conn.getXDClassByDBName(clsDBName); 

        // Initialise main and template models to perform
        // the bulk operations
        XDItemSet xdItemSet = getXDItemSet(xdClass, formName, patternName);
        // Looked up twice from the same class and form. The first is filled with the selected
        // items; the second becomes the template, whose row 0 holds the user's input.
        XDItemSet templateItemSet = getXDItemSet(xdClass, formName, patternName);

        String cancelPage = null;
        String cancelUrl = null;
        ArrayList objIdList = null;

        // ITEM_OBJIDS is a "|"-separated list of object ids. When it is absent or empty, the ids
        // come from the edit input.
        String objIds = ExcaliburUtil.getParameter(req, _handler, "ITEM_OBJIDS");
        if (objIds != null && !objIds.equals("")) {
            objIdList = getObjIdList(objIds);
        }
        else {
            objIdList = input.getItemObjIdList();
        }
        
        HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(req.getServletRequest().getSession());
        HttpHistory history = manager.getMostRecent();
        
        //Cancel action should normally return to the previous page,
        //but when the most recent entry in the histories is the current
        //page, the entry before it is used.
        if (history != null) {
            cancelPage = history.getPageId();
 	        cancelUrl = history.getURL();
 	        if(cancelPage.equals(ExcaliburUtil.getParameter(req, _handler, "page"))){
 	        	Enumeration enumeration = manager.histories();
 	        	// Skips the most recent entry, which is the current page. If no older entry
 	        	// exists, history remains the current page's entry. cancelPage and cancelUrl stay
 	        	// null when there is no history at all.
 	        	enumeration.nextElement();
 	        	if (enumeration.hasMoreElements()) {
 	        	   history = (HttpHistory)enumeration.nextElement();		
 	        	}
 	        	cancelPage = history.getPageId();
  	        	cancelUrl = history.getURL();
 	        }  
            // Only the first "EVENT=noop" is rewritten, e.g. "x?a=1&EVENT=noop&b=2" becomes
            // "x?a=1&EVENT=refresh&b=2". A URL that starts with it (index 0) is left unchanged.
            int index = cancelUrl.indexOf("EVENT=noop");			
			if (index > 0) {
				StringBuffer buf = new StringBuffer();
				buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
				buf.append("EVENT=refresh");
				buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
				cancelUrl = buf.toString();
			}
		}
        // Get the Retrieved Objects IDS and populate into ItemSet
        if(objIdList != null) {
            // Appends one row per id, in list order, and fetches their values.
            xdItemSet = fillValues(xdItemSet, objIdList);
        }
        
        // Validate if items are homogeneous for bulk update
        if(!checkLeafClass(xdItemSet, conn)) {
            // Mixed specification classes send the user to the invalid-template page with the
            // error key appended to the link.
            String tempMess = SessionUtils.createJasperLinkForRedirect(req.getServletRequest(),
            														req.getServletResponse(), DiscoveryConstants.INVALID_ITEM_TEMPLATE);
            tempMess += "&errorMess=CSM.ERROR_ITEM_DIFFERENT_LEAF_CLASS";
            UIHelper.redirect(req, tempMess);
        }

        // Captured before any related form is inserted. In cascade mode it is the template column
        // where the specification columns begin.
        int initialColumns = xdItemSet.getNumberOfColumns();

        // For displaying the leaf class specification
        // Get the first Item Object Value
        XDItem itemObjValue = xdItemSet.getXDItem(0);        
        XDFormProperty itemToSpecProp = xdItemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
        String specObjId = itemObjValue.getStringValue(itemToSpecProp);
        // Is this a Cascade Edit or plain One
        boolean isCascade = false;
        // A non-null specification pointer on the first item selects cascade mode, where the items
        // and their specifications are edited together.
        if(specObjId != null) {
            isCascade = true;
        }

        CSMBulkUpdateModel curModel = null;
        if(isCascade) {
            // Get the relation Node Identifier and Retrieve the other items
            // in the related class
            XDClass xdItemClass = conn.getXDObject(specObjId).getBottomXDClass();
            XDRelationPath relToItemPath = xdClass.getInitialXDRelationPath();
            XDRelationPath relationPath =
                relToItemPath.getXDRelationPathOut(itemToSpecProp);
            // Narrows the path to the specification's bottom class, so the related form exposes
            // that subclass's properties.
            relationPath = relationPath.getXDRelationPathAtSubclass(xdItemClass);
		    
            XDForm relatedForm = xdItemSet.getXDForm().insertRelatedXDFormAt(0, "DEFAULT", relationPath.getTerminalXDRelationNode().getXDClass(), relationPath);
            XDItemSet subClassItemSet = relatedForm.getXDItemSet();

            // Setting the These Items as the result of the corresponding Cascade Edit. 
            int nObjects = xdItemSet.getNumberOfRows();
            XDObject[] rootObjects =  new XDObject[nObjects];
            for(int i = 0; i < nObjects; ++i) {
                rootObjects[i] = xdItemSet.getXDItem(i);
            }
            // All main rows become the cascade roots, so the related query returns the
            // specifications of exactly these items.
            relatedForm.setCascadeResultMode(rootObjects, xdItemSet.getXDForm());

            // Insert the Properties to Be edited from Item XDForm
            templateItemSet = getAppendedXDItemSet(templateItemSet, subClassItemSet, relationPath);
            // Populate the Related Class Items
            xdItemSet.setEditOperation(XDEditOperationENC.NOOP);
            int row_found = subClassItemSet.executeQuery();
            // Every item needs a specification. For example, 10 items with only 9 specifications
            // found aborts initialization.
            if (row_found != xdItemSet.getNumberOfRows()) {
                throw new Exception("Some Items do Not have Specification.");
            }
                        
            curModel =  new CSMBulkUpdateModel(conn, templateItemSet,
                                               cancelPage, cancelUrl,
                                               curStateId, UIHelper.getInvokedPage(req));
            curModel.setMainItemSet(xdItemSet);
            curModel.setXDClass(xdClass);
            curModel.setRelationProperty(itemToSpecProp);
            curModel.setRelationPath(relationPath);
            curModel.setRelatedItemClass(xdItemClass);
            curModel.setRelatedItemSet(subClassItemSet);
            // Template columns below this index map to the main items; columns from it onward map
            // to the specifications.
            curModel.setRelatedFormColumnStartIndex(initialColumns);
            curModel.setCascadeEdit(true);
        }
        else { // Single Entity/Link Bulk Edit
            curModel =  new CSMBulkUpdateModel(conn, templateItemSet,
                                               cancelPage, cancelUrl,
                                               curStateId, UIHelper.getInvokedPage(req));
            curModel.setXDClass(xdClass);
            curModel.setMainItemSet(xdItemSet);
            curModel.setCascadeEdit(false);
        }

        // Load the definition for the design form and 
        // its current display type. Implements the XDForm 
        // selection box
        formName = templateItemSet.getXDForm().getLabel();
        // Set the current XDForm name of the XDItemSet defined by the model
        curModel.setCurrentXDFormName(formName);

        // Form descriptors for the selection box are only loaded when configurations are not shown
        // as a separate page.
        if (!configData.isShowConfigsAsPage()) { 
            Vector viewTypes = getUniqueXDFormDescriptors(xdClass);
            if (viewTypes != null) {
                curModel.setUniqueXDFormDescriptors(viewTypes);
            }
        }

        // The model is stored first. The row inserted next becomes template row 0, which
        // applyDefaultValues fills and both merge methods read as the user's input.
        _handler.setModel(curStateId, req, curModel);

        // Add a row to the template item set for user   inputs
        templateItemSet.insertRowAtBeginning();    

        // Apply the defaults on the template
        applyDefaultValues(curModel, 0);
        return curModel;
    }

    // Check if the items retrieved are of same leaf classes
    private boolean checkLeafClass(XDItemSet xdItemSet, XDConnection conn) throws Exception {
        // Each row's specification class label is compared with the previous row's. Rows without a
        // specification compare as "", so a set where none has one passes, while a mix fails.
        // Requires at least one row.
        boolean bCheck = true;
        XDClass bClass = null;
        XDItem itemObjValue = null;
        String specObjId = null;
        String cmpClassName = null;
        String className = null;
        XDFormProperty itemToSpecProp = xdItemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
        itemObjValue = xdItemSet.getXDItem(0);
        specObjId = itemObjValue.getStringValue(itemToSpecProp);
        if(specObjId != null) {
            bClass = conn.getXDObject(specObjId).getBottomXDClass();
            cmpClassName = bClass.getLabel();
        }
        else {
            cmpClassName = "";
        }
        int rowCnt = xdItemSet.getNumberOfRows();
        for(int i=1; i<rowCnt; i++) {
            itemObjValue = xdItemSet.getXDItem(i);
            specObjId = itemObjValue.getStringValue(itemToSpecProp);
            if(specObjId != null) {
                bClass = conn.getXDObject(specObjId).getBottomXDClass();
                className = bClass.getLabel();
            }
            else {
                className = "";
            }
            bCheck = className.equals(cmpClassName);
            if(!bCheck)
                break;
            cmpClassName = className;
        }
        return bCheck;
    }


    /***********************************************************************
     * Function      : getXDItemSet
     * Description   : Returns the item set of the named XDForm, falling back
     * to the preferred search result form and then the detail form
     * Input         : XDClass, form name, design name
     * Output        : XDException, returns the item set
     * Exception     : Thrown exception, if something goes wrong
     **********************************************************************/
    protected XDItemSet getXDItemSet(XDClass xdClass, String formName, String designName) 
        throws XDException {
		
        XDForm xdForm = null;

        // Look up the XDForm by name when one is given
        if (formName != null) {
            xdForm = xdClass.getXDFormByName(formName);
        }

        // if name not found, get Item XDForm Configured for Bulk edit
        if(xdForm == null)  {
            xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, false);
        }

        if (xdForm == null) {
            xdForm = xdClass.getDetailXDForm();
        }

        // Get the ItemSet from XDForm
        XDItemSet xdItemSet = xdForm.getXDItemSet();
        return xdItemSet;
    }

    /***********************************************************************
     *  doSetHiddenProperties
     ***********************************************************************/
    public BaseEditModel doSetHiddenProperties(String curStateId, PageRequest req) 
        throws Exception {
        CSMBulkUpdateModel curModel = (CSMBulkUpdateModel) getSavedModel(curStateId, req);
        XDItemSet xdItemSet = curModel.getXDItemSet();
        XDFormProperty[] xdProps = xdItemSet.getXDForm().getXDFormProperties();
        for (int i = 0; i < xdProps.length; i++) {
            // Keys and the specification pointer are hidden from display. The merge never writes
            // primary keys or the specification pointer to the main items.
            if (xdProps[i] != null && xdProps[i].isPrimaryKey() ||
                                             xdProps[i].isPrimaryKeyInOwningXDClass() ||
                                             xdProps[i].getDBName().equals("CDM_DEF_SPEC_PTR"))
                xdProps[i].setHiddenFromDisplay(true);
        }	
        return curModel;
    }


    /***********************************************************************
     *  doSetReadOnlyProperties
     ***********************************************************************/
    public BaseEditModel doSetReadOnlyProperties(String curStateId, PageRequest req) throws Exception {
        return(super.doSetReadOnlyProperties(curStateId, req));
    }    


    /***********************************************************************
     *  mergeColumnValue
     ***********************************************************************/
    protected boolean mergeColumnValue(EditModel curModel, XDFormProperty xdProperty, PageRequest req) 
        throws XDException, Exception {
        // Call the parent equivalent to process the incoming other request params
        boolean success = super.mergeColumnValue(curModel, xdProperty, req);		

        String curStateId = getComponent().getCurrentStateId(req);
        CSMBulkUpdateModel model = 
            (CSMBulkUpdateModel) getSavedModel(curStateId, req);

        // The object id of the property to retrieve the corresponding
        // NULLABILITY parameter from request
        String objId = xdProperty.getUniqueIdentificationString();
        xdProperty.getDisplayType();
        // The parameter to identify the NULLability for the associated object
        String paramNullVal = "n_" + objId;
        String nullable = ExcaliburUtil.getParameter(req, _handler, paramNullVal);
        boolean isNullable = false;
        if(nullable == null || nullable.equals("")) 
            isNullable = false;
        else {
            if(nullable.equals("1"))
                isNullable = true;
        }

        if(isNullable) {
            model.addNullProperty(xdProperty);
            // Writes null into template row 0 and records the property, so the merge copies this
            // null instead of skipping it as unchanged.
            success &= setXDItemSetValue(model,0,xdProperty,null,null);
        }
        else 
            model.removeNullProperty(xdProperty);

        return success;
    }

    /***********************************************************************
     *  doBulkUpdate : Initiate the bulkupdate of the items
     ***********************************************************************/
    public CSMBulkUpdateModel doBulkUpdate(String curStateId, PageRequest req) throws Exception {
        CSMBulkUpdateModel model = (CSMBulkUpdateModel)getSavedModel(curStateId, req);
		
        try {
            // Discards pending row changes on the main items before the form input is merged into
            // the template.
            model.getMainItemSet().revertRow();
            mergeFormInputIntoItemSet(model, req);
            // fetch items into XDItemSet and begin the update based on batch size
		
            model = updateItemSets(curStateId, req); 
        } catch (Exception ex) {
            model.setHasError(true);
            model.setAlert(LocalizationHelper.getLocalizedAlertMessage(req, "CSM.BULKEDIT.ITEMS_UPDATE_FAILED"));
        }
		
        return model;
    }


    /***********************************************************************
     *  mergeFromTemplateToMainItemSet : Modify the main item set with template
     *  item set values
     ***********************************************************************/
    protected void mergeFromTemplateToMainItemSet(CSMBulkUpdateModel model)
        throws Exception {
        XDItemSet templateItemSet = model.getXDItemSet();
        XDItemSet mainItemSet = model.getMainItemSet();
        if (mainItemSet == null) return;
		
        XDValue inValue = null;
        XDFormProperty mainProp = null;
        XDFormProperty templProp = null;
        int startCol = 0;
        int lastCol = 0;
        // In cascade mode, main item columns stop where the specification columns start; otherwise
        // all main columns are copied. With startCol 0, template and main column indexes match.
        if (model.isCascadeEdit()) {
            lastCol = model.getRelatedFormColumnStartIndex();
        } else
            lastCol = mainItemSet.getNumberOfColumns();
        // Every row of the current page receives template row 0's values.
        for (int r = 0; r< mainItemSet.getNumberOfRows(); r++) {
            for (int c = startCol; c < lastCol; c++) {
                inValue = templateItemSet.getXDValue(0, c);
                templProp = templateItemSet.getXDFormProperty(c);
                // A value is copied only if the user entered one or marked the property for
                // nulling. Untouched fields leave the items as they were.
                if (inValue != null && (!inValue.isNull() || model.isNullProperty(templProp))) {
                    mainProp = mainItemSet.getXDFormProperty(c - startCol);
                    // Primary keys and the specification pointer are never overwritten, which
                    // keeps each row's identity and its link to its specification.
                    if (!mainProp.isPrimaryKey() &&
                        !mainProp.getDBName().equals("CDM_DEF_SPEC_PTR"))
                        mainItemSet.setXDValue(r, c - startCol, inValue);
                }						
            }
        }
    }

    
    /***********************************************************************
     *  mergeFromTemplateToRelatedItemSet : Modify the Specifications
     *  with tempalte item set values
     ***********************************************************************/
    protected void mergeFromTemplateToRelatedItemSet(CSMBulkUpdateModel model)
        throws Exception {

        CSMBulkUpdateConfigData configData = 
            (CSMBulkUpdateConfigData) ((CSMBulkUpdateComponent) _handler).getConfigDataSource();
        XDItemSet templateItemSet = model.getXDItemSet();
        XDItemSet relatedItemSet = model.getRelatedItemSet();
        if (relatedItemSet == null) return;
		
        XDValue inValue = null;
        XDFormProperty relProp = null;
        XDFormProperty templProp = null;
        int startCol = 0;
        int lastCol = 0;
        // Template columns from the start index map to related columns from 0. For example, with
        // start 5, template column 7 goes to related column 2.
        startCol = model.getRelatedFormColumnStartIndex(); 
        lastCol = templateItemSet.getNumberOfColumns();
        for (int r = 0; r< relatedItemSet.getNumberOfRows(); r++) {
            for (int c = startCol; c < lastCol; c++) {
                inValue = templateItemSet.getXDValue(0, c);
                templProp = templateItemSet.getXDFormProperty(c);
                if (inValue != null && (!inValue.isNull() || model.isNullProperty(templProp))) {
                    relProp = relatedItemSet.getXDFormProperty(c - startCol);
                    // Related primary keys are never overwritten.
                    if (!relProp.isPrimaryKey())
                        relatedItemSet.setXDValue(r, c - startCol, inValue);
                }						
            }
        }
    }

    /***********************************************************************
     *  updateItemSets : This method fetches all the use input
     *  ( the item/link (M/S)/specification)  and perform bulk edit on them
     ***********************************************************************/
    protected CSMBulkUpdateModel updateItemSets(String curStateId, PageRequest req) throws Exception {
        CSMBulkUpdateModel model = (CSMBulkUpdateModel)getSavedModel(curStateId, req);
        // Get respective ItemSets
        XDItemSet mainItemSet = model.getMainItemSet();
        XDItemSet relatedItemSet = model.getRelatedItemSet();
        // Get the batch Size
        int bSize = mainItemSet.getBatchSize();
        int nRows = 0;
        int relRows = 0;

        // Merge and update page by page
        while(true) {
            mergeFromTemplateToMainItemSet(model);
            if(model.isCascadeEdit()) {
                mergeFromTemplateToRelatedItemSet(model);
            }
            // Perform BulkUpdate on the ItemSets.
            performUpdate(curStateId, req);
            if (!model.fetchNextPageIntoItemSets()) break ;
        }
        return model;
    }

    /***********************************************************************
     *  performUpdate : This method uses the model and performs the
     *  Bulk update on the items being sent from the ItemSets
     ***********************************************************************/
    protected CSMBulkUpdateModel performUpdate(String curStateId, PageRequest req) throws Exception {
        CSMBulkUpdateModel model = (CSMBulkUpdateModel)getSavedModel(curStateId, req);
        // Get respective ItemSets
        XDItemSet mainItemSet = model.getMainItemSet();

	
	
        // Set VirtualPtr for components on which operations are to 
        // be performed
        if(model.isCascadeEdit()) {
            XDItemSet relatedItemSet = model.getRelatedItemSet();
            // Main row i is pointed at related row i, so the modify cascades to its specification.
            // This relies on both sets holding matching rows in the same order.
            for(int i=0; i < mainItemSet.getNumberOfRows(); i++) {
                mainItemSet.setVirtualPointerValue(i, model.getRelationProperty(), 
                                                   relatedItemSet.getXDVirtualPointer(i));
            }
            relatedItemSet.setEditOperation(XDEditOperationENC.MODIFY);
        }

        mainItemSet.setEditOperation(XDEditOperationENC.MODIFY);
        // One edit covers the whole batch. On failure the alert and the per-row errors are
        // collected below.
        boolean result = mainItemSet.executeEdit();
        if(!result) {
            //Edit failed
            String errmsg = mainItemSet.getLocalizedEditMessage(0);
            model.setHasError(true);
            // An empty message for row 0 falls back to the generic localized failure text.
            if (errmsg.equals(""))
                errmsg = LocalizationHelper.getLocalizedAlertMessage(req, "CSM.BULKEDIT.ITEMS_UPDATE_FAILED");
            model.setAlert(errmsg);

            // Failed rows are stored as clones, since the item set is refilled with the next
            // batch.
            for (int i = 0; i < mainItemSet.getNumberOfRows(); i++) {
                // add to Error List which will be propagated to the xsl
                String errMsg = null;
                XDItem xdItem = mainItemSet.getXDItem(i);
                XDEditStatusENC status = xdItem.getEditStatus();
                if (model.isCascadeEdit()) {
                    errMsg = extractCascadeError(xdItem);
                } else {
                    if (status.equals(XDEditStatusENC.FAILED)) {
                        XDException ex = xdItem.getEditXDException();
                        errMsg = ex.getLocalizedMessage(xdItem.getConnection().getXDLocaleInfo().getLocale());
                    }
                }
                if (errMsg != null) {
                    XDItem temp = xdItem.cloneXDItem();
                    model.addErrorMessageForItem(temp, errMsg);
                    model.addFailedItem(temp);
                }
            }
        }
        else {
            //Edit Successful 
            String msg = LocalizationHelper.getLocalizedAlertMessage(req, "CSM.BULKEDIT.ITEMS_UPDATE_SUCCESS");
            model.setAlert(msg);
        }
        // Operations are reset to NOOP so a later fetch or edit does not repeat the modify.
        mainItemSet.setEditOperation(XDEditOperationENC.NOOP);
        if(model.isCascadeEdit()) {
            model.getRelatedItemSet().setEditOperation(XDEditOperationENC.NOOP);
        }
        return model;
    }

    /***********************************************************************
     *  extractCascadeError
     ***********************************************************************/
    protected String extractCascadeError(XDItem xdItem) throws XDException {
        // Returns the message of the first failed cascaded item that resolves to an item. It
        // returns null when there is none, in which case the row is not recorded as failed.
        XDVirtualPointer[] cascadePtr = xdItem.getCascadeEditFailedItems();
        for (int j = 0; j < cascadePtr.length; j++) {
            XDItem item = cascadePtr[j].getXDItem();
            if (item != null) {
                XDException ex = item.getEditXDException();
                String errMsg = 
                    ex.getLocalizedMessage(item.getConnection().getXDLocaleInfo().getLocale());
                return errMsg;
            }
        }
        return null;
    }

    /***********************************************************************
     *  Appends the properties of the related form to the main form
     *  along the given relation path
     ***********************************************************************/
    protected XDForm getAppendedXDForm(XDForm mainForm, XDForm spcForm, XDRelationPath path) 
        throws XDException {
        // Related properties are appended after the existing ones, in order. For example, 5
        // properties plus 3 take positions 5, 6 and 7. mainForm itself is modified.
        int propCount = mainForm.getXDFormProperties().length;
        XDFormProperty [] props = spcForm.getXDFormProperties();
        for (int i = 0 ; i < props.length; i++) 
            mainForm.insertXDFormPropertyAt(propCount + i, props[i], path);
        return mainForm;
    }
    
    /***********************************************************************
     *  Returns the item set of the main form after appending the
     *  properties of the related form
     ***********************************************************************/
    protected XDItemSet getAppendedXDItemSet(XDItemSet xdItemSet, XDItemSet spcItemSet,
                                             XDRelationPath path) 
        throws XDException 
    {
        XDItemSet result = null;
        if (xdItemSet == null)
            throw new XDException("XDItemSet Null");
        XDForm mainForm = xdItemSet.getXDForm();
        XDForm spcForm = spcItemSet.getXDForm();
        mainForm =getAppendedXDForm(mainForm, spcForm, path);
        // The returned item set belongs to the same, now widened, main form.
        result = mainForm.getXDItemSet();
        return result;
    }

    protected XDItemSet fillValues(XDItemSet xdItemSet, ArrayList objIdList) throws XDException {
        // Rows are appended and then addressed by i, so the set must start with no rows.
        xdItemSet.clearAggregateValues();	
        String key = null;
        int nCount = 0;

        // Get the XDConnection that will be used to get the XDClass
        XDConnection conn = (XDConnection)xdItemSet.getConnection(); 
        // Get the XDForm from XDItemSet
        XDForm xdForm = xdItemSet.getXDForm();
        if (objIdList != null) {
            nCount = objIdList.size();
            for (int i = 0; i < nCount; i++) {
                key = (String) objIdList.get(i);
                xdItemSet.insertRowAtEnd();
                xdItemSet.setXDObject(i, conn.getXDObject(key));
            }
            
            // One fetch loads values for all rows; a false result aborts with an XDException.
            if (!xdItemSet.fetchValues())
                throw new XDException("Failed to Fetch results for the ItemSet");
        }

        return xdItemSet;
    }
    
    /**
     * Returns the Array List for the Objects Retrieved
     * 
     */
    public static ArrayList getObjIdList(String objIds) {
    	// StringTokenizer skips empty tokens: "a||b|" gives [a, b], and "" gives an empty list.
    	// Duplicates are kept.
    	ArrayList objIdList = new ArrayList();
    	StringTokenizer tz = new StringTokenizer(objIds,"|");
    	while (tz.hasMoreTokens()) {
    		String objectId = tz.nextToken();
    		objIdList.add(objectId);
    	}
    	return objIdList;		
    }   
}
