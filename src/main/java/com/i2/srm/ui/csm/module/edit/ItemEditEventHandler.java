/*
 * Drives an item edit screen: it loads, duplicates or creates an item, plus an optional linked
 * specification, as XD item sets held in a session-stored ItemEditModel. It merges submitted form
 * fields into those sets and saves both under one manual commit. handleEvent dispatches the events
 * that return a model, while handlRedirectEvents serves those that end in a redirect and leaves
 * helper models in the session for the target page. Each init path starts with doCommonInit, which
 * picks the class and form from the item type and registers the model under the state id, because
 * later steps reread it through getSavedModel. Saving merges input first, then writes the spec
 * row, points the item at the spec object and writes the item, committing or rolling back both
 * together.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.PropertyInformationModel;
import com.i2.ui.excalibur.ValidValuesModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * 
 * The EventHandler class for the ItemEditComponent
 */
public class ItemEditEventHandler extends ExcaliburEventHandler
{


	/**
	 * Hands the owning component to the base event handler; parameter and model access below goes
	 * through the inherited _handler.
	 */
	public ItemEditEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

    /**
     * Returns the model to render for this state. Events not aimed at this component, unknown
     * events and a null event all return the saved model unchanged. Every failure, including a
     * missing saved model, reaches the caller as an ExcaliburException.
     */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
    throws ExcaliburException {

    	ItemEditModel model = null;

    	request.getXMLData() ;

        try{
            // When the request targets another component on the same page, this one only returns
            // its saved model so it can render again without changing any data.
            if(!eventTargetedForThisComponent(request)){
                return getSavedModel(curStateId, request);
            }
            
            // A null event becomes "noop", which matches no branch below and so falls to the saved
            // model instead of failing on equals.
            if (event == null) {
            	event = "noop";
            }
            if (event.equals("load")){

            	// "load" builds a brand new model for the requested item and registers it under
            	// the state id, replacing any model that state held.
            	model = (ItemEditModel)doInitForEdit(curStateId, request);
            }
            else if(event.equals("save")){

            	// Returns the model with an alert in every case: field errors from the merge stop
            	// the save, otherwise the alert reports the outcome of the database edit.
            	model = doSave(curStateId, request);
            }
            else if (event.equals ("clearpointer")){
            	
            	model = doClearPointer(curStateId, request);
            }
            else if (event.equals ("applyitemselector")){

            	model = doApplyItemSelection(curStateId, request);
            }
            else if (event.equals ("applyvalidvalues")){

            	model = doApplyValidValues(curStateId, request);
            }
            else if (event.equals ("cancelitemselection")){
            	
            	// Returns the saved model untouched; because doLoadItemSelector merged the form
            	// before leaving, the user's earlier edits are still in it.
            	model = getSavedModel(curStateId, request);
            }
            else if (event.equals ("applycategorybrowser")){
            	
            	model = doApplyCategoryBrowser(curStateId, request);
            }
            else if (event.equals ("attachorg")){

            	// Merges only the item info fields before attaching the selected organization.
            	model = doAttachOrganization(curStateId, request);
            }
            else {
                model = getSavedModel(curStateId, request);
            }
            return model;
        }
        catch(Exception ep){
            // Wraps any checked or runtime failure so callers deal with a single exception type.
            throw new ExcaliburException(ep);
        }

    }


    /**
     * Handles the events that end in a redirect to another page.
     * Returns true when the redirect has been served by this method.
     */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception{

        // For requests aimed at other components, true means no usable model exists and the
        // redirect must stand, while false lets handleEvent render this component as usual.
        if (!eventTargetedForThisComponent(request)){
            ItemEditModel model = null ;
            try {
                // getSavedModel throws rather than returning null when the model is gone, for
                // example after the session expired, so the catch is the normal path for that
                // case.
                model = getSavedModel(curStateId, request);
            }
            catch (Exception e) {
                return true; // there is no model, so let the redirect be served.
            }
            if (model == null) return true;

            return false ; // model is ok, so let the normal handleEvent() to be processed.
        }

    	UIHelper.getSavedXDConnection(request);

    	boolean eventHandled = false;
    	String url = null;
        try {
	    	// Each recognised event builds a target URL; any other event leaves eventHandled false
	    	// and nothing is redirected.
	    	if (event.equals("loadvalidvalues")) {
	    		url = doLoadValidValues(curStateId, request) ;
	    		eventHandled = true;
	    	}
            else if (event.equals("loaditemselector")) {
	    		url = doLoadItemSelector(curStateId, request);
                eventHandled = true;
	    	}
            else if (event.equals("loadduplicator")) {
                url = doLoadDuplicator(curStateId, request);
                eventHandled = true;
            }
            else if (event.equals("dispatchedit")) {
                url = doDispatchToEdit(curStateId, request);
                eventHandled = true;
            }
            else if (event.equals("docancel")) {
                url = doCancel(curStateId, request);
                eventHandled = true;
            }
            else if (event.equals("loadpropertyinfo")) {
                url = doLoadPropInfo(curStateId, request);
                eventHandled = true;
            }

    		// The redirect happens only after a URL has been built, so an event that matched no
    		// branch sends nothing to the client.
    		if (eventHandled) {
    			UIHelper.redirect(request, url);
    		}
        }
        catch (Exception e) {
            // A failure while building the URL or redirecting reports the event as not handled
            // instead of propagating, even if a branch had already matched.
            eventHandled = false;
        }

        return eventHandled;
    }

    /**
     * Is called to initialize the model with any data before an edit operation is to be performed.
     *
     * @param curStateId
     * @param request
     * @return ExcaliburComponentModel
     * @throws Exception
     */
    public ExcaliburComponentModel doInitForEdit(String curStateId, PageRequest request)
    throws Exception
    {
        // doCommonInit registers the new model under the state id first; getCreatorObjId and
        // setHeader below read it back through getSavedModel and would fail without that.
        ItemEditModel model = (ItemEditModel)doCommonInit(curStateId, request) ;

        XDConnection conn = UIHelper.getSavedXDConnection(request);

        XDClass specClass = null;
        XDForm specForm = null;
        XDFormProperty specProp = null;
        XDItemSet specSet = null;
        // Comes from the ITEM_OBJID parameter unless a subclass overrides it. When it is null no
        // query runs, so the item set keeps whatever doCommonInit gave it and only the
        // organization and header steps apply.
        String objId = getItemObjId(curStateId, request);
        
        model.getXDClass();
        model.getItemXDForm();
        XDItemSet xdItemSet = model.getXDItemSet() ;
        
        ModelManager mm = model.getModelManager();

        if (objId != null){
        	// Restricting the form to one object id makes executeQuery load just that item into
        	// row 0, which the spec pointer lookups below read.
        	xdItemSet.getXDForm().setObjectIDProperty(objId);
            xdItemSet.executeQuery();
            specProp = getItemtoSpecPointerProperty(xdItemSet, mm);
            // Null when the item form has no spec pointer property or the pointer is empty; in
            // that case the model gets no spec set.
            String sObjId = getSpecObjId(xdItemSet, mm);
            
            if(sObjId != null){
                // Uses the spec object's most derived class, so the detail form chosen next shows
                // that subclass's properties.
                specClass = getBottomClassFromObjId(conn, sObjId);  
                specForm = getRelatedSpecForm(specClass, mm);
                specSet = specForm.getXDItemSet();
                // Loads the spec object into row 0 of its own set in the same way as the item.
                specSet.getXDForm().setObjectIDProperty(sObjId);
    	        specSet.executeQuery();
    	        model.setSpecXDClass(specClass);        
    	        model.setSpecXDItemSet(specSet);
    	        model.setSpecXDForm(specSet.getXDForm());
    	        
    	        // Hidden spec and item properties are later skipped by the form merge, the alias
    	        // lookups and the default-value pass, so hiding them also keeps them out of
    	        // editing.
    	        hideSomeSpecProperties(model);
            }
            hideSomeItemProperties(model);
            hideItemPKProperties(model);
        }
        
        String orgObjId = getOrgObjId(curStateId, request);

        // An empty ORG_OBJID is treated like a missing one.
        if (orgObjId != null && !orgObjId.equals("")){
           setOrgXDItemSet(model, orgObjId);   	
        }
        
        // Stays null when no item id was given; doEdit and doCreate later write the spec object id
        // through this property.
        model.setSpecPointerProperty(specProp);

        String creatorObjId = getCreatorObjId(curStateId, request);
        // Runs after setOrgXDItemSet, which also sets the creator to the organization id, so the
        // creator pointer stored on the loaded item wins.
        model.setCreaterObjID(creatorObjId);
        // Loads the item-to-organization header only when both ITEM_OBJID and ORG_OBJID are
        // present, and throws if no mapping row is found.
        setHeader(curStateId, request);
        return model;

    }

    /**
     * Loads the source item and spec the same way as an edit. It then swaps each for a single new
     * row with copied values, so a later save inserts new objects instead of modifying the source.
     */
    public ItemEditModel doInitForDuplicate(String curStateId, PageRequest request)
    throws Exception
    {
        ItemEditModel model = (ItemEditModel)doCommonInit(curStateId, request) ;

        XDConnection conn = UIHelper.getSavedXDConnection(request);

        XDItem xdItem = null;
        XDItem specItem = null;
        XDClass specClass = null;
        XDForm specForm = null;
        XDFormProperty specProp = null;
        XDItemSet specSet = null;
        String objId = getItemObjId(curStateId, request);
        
        model.getXDClass();
        model.getItemXDForm();
        XDItemSet xdItemSet = model.getXDItemSet() ;
        
        ModelManager mm = model.getModelManager();

        if (objId != null){
        	xdItemSet.getXDForm().setObjectIDProperty(objId);
            xdItemSet.executeQuery();
            
            // Keeps a reference to the source row before the rows are rearranged below.
            xdItem = xdItemSet.getXDItem(0) ;
            specProp = getItemtoSpecPointerProperty(xdItemSet, mm);
            String sObjId = getSpecObjId(xdItemSet, mm);
            if(sObjId != null){
                specClass = getBottomClassFromObjId(conn, sObjId);  
                specForm = getRelatedSpecForm(specClass, mm);
                specSet = specForm.getXDItemSet();
                specSet.getXDForm().setObjectIDProperty(sObjId);
    	        specSet.executeQuery();
    	        specItem = specSet.getXDItem(0);
    	        model.setSpecXDClass(specClass);
    	        model.setSpecXDItemSet(specSet);
    	        model.setSpecXDForm(specItem.getXDForm());
    	        
    	        hideSomeSpecProperties(model);
            }
            hideSomeItemProperties(model);
        }
        
        model.setSpecPointerProperty(specProp);
        
        String orgObjId = getOrgObjId(curStateId, request);

        if (orgObjId != null && !orgObjId.equals("")){
           setOrgXDItemSet(model, orgObjId);   	
        }
        String creatorObjId = getCreatorObjId(curStateId, request);
        model.setCreaterObjID(creatorObjId);

        // Row shuffle: [source] becomes [new, source] after the insert; after copyValues the
        // source at index 1 is removed, leaving only the new row at index 0.
        xdItemSet.insertRowAtBeginning() ;
        XDItem duplicateItem = xdItemSet.getXDItem(0) ;

        xdItem.copyValues(duplicateItem);
        
        xdItemSet.removeRow(1);
        model.setXDItemSet(xdItemSet) ;
        // Empties the spec pointer and its key columns on the copy, so the copy does not stay
        // linked to the source's spec; the save sets the pointer to the spec object it writes.
        clearPointer(xdItemSet, model.getSpecPointerProperty(), 0);

        XDItemSet specItemSet = model.getSpecXDItemSet();
        
        // Repeats the same insert, copy and remove on the spec set when the source had a spec.
        if (specItemSet != null){
            specItem = specItemSet.getXDItem(0) ;
            specItemSet.insertRowAtBeginning() ;
            XDItem duplicateSpecItem = specItemSet.getXDItem(0) ;
            specItem.copyValues(duplicateSpecItem);
            specItemSet.removeRow(1);
            model.setSpecXDItemSet(specItemSet) ;
        }
        // Duplicates and creates show the item info properties, which are merged separately from
        // the rest of the form.
        setItemInfoProperties(model);
        model.setIsDuplicate(true);
        model.setShowItemInfo(true);
        return model;

    }

    /**
     * Starts a create: one new row filled with form defaults. For internal items the given
     * organization is attached, and a SPEC_CLSDB_NAME parameter preselects a spec category.
     */
    public ItemEditModel doInitForCreate(String curStateId, PageRequest request)
    throws Exception
    {
        ItemEditModel model = (ItemEditModel)doCommonInit(curStateId, request) ;

        ModelManager mm = model.getModelManager();
        XDItemSet xdItemSet = model.getXDItemSet() ;
        
        xdItemSet.insertRowAtBeginning() ;
        // Defaults are applied with errors ignored, so a default the form rejects leaves that
        // field empty without raising an alert.
        applyDefaultValues(model, xdItemSet, 0);
        XDFormProperty specProp = getItemtoSpecPointerProperty(xdItemSet, mm);
        model.setSpecPointerProperty(specProp);
        
        String itemType = getItemType(curStateId, request);
        // Only internal items look up an organization at create time.
        if (itemType != null && itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL)){
        	String orgObjId = getOrgObjId(curStateId, request);
        	if (orgObjId != null && !orgObjId.equals("")){
        		setOrgXDItemSet(model, orgObjId);
        	}
        }
        String specClsDBName = ExcaliburUtil.getParameter(request, _handler, "SPEC_CLSDB_NAME");

        if (specClsDBName != null && specClsDBName.trim().length() > 0){
            // Rereads the model registered by doCommonInit and gives it a fresh spec row of the
            // named class, with create flags set so the save supplies the spec defaults.
            model = doApplyCategoryBrowser(curStateId, request, specClsDBName);
        }
        hideSomeItemProperties(model);
        setItemInfoProperties(model);
        model.setCreate(true) ;
        model.setShowItemInfo(true);
        return  model;

    }

    /**
     * Builds and registers a bare model for the item type. Identifiers from subclass overrides
     * win; otherwise manufacturer, supplier and internal types map to their own class and form,
     * and any other type leaves the identifier null.
     */
    public ExcaliburComponentModel doCommonInit(String curStateId, PageRequest request)
    throws Exception {
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
        ItemEditConfigData configData = (ItemEditConfigData) ((ItemEditComponent) _handler).getConfigDataSource();

        String itemType = getItemType(curStateId, request);

        String clsIdentifier = getItemClassIdentifier(curStateId, request);
        if (clsIdentifier == null || clsIdentifier.trim().length() == 0) {
            // Both lookups run only when the override returned null or blank; the base getItemType
            // returns null, so a subclass must supply the item type unless it also supplies both
            // identifiers.
            if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
                clsIdentifier = ItemEditModel.CSM_CLASS_MI;
            } else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
                clsIdentifier = ItemEditModel.CSM_CLASS_SI;
            } else if (itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL)) {
                clsIdentifier = ItemEditModel.CSM_CLASS_II;
            }
        }

        String formIdentifier = getFormIdentifier(curStateId, request);
        if (formIdentifier == null || formIdentifier.trim().length() == 0) {
            if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
                formIdentifier = ItemEditModel.CSM_EDIT_MI;
            } else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
                formIdentifier = ItemEditModel.CSM_EDIT_SI;
            } else if (itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL)) {
                formIdentifier = ItemEditModel.CSM_EDIT_II;
            }
        }

        DiscoveryClasses dc = mm.getDiscoveryClasses();
        // The class is resolved through the discovery classes and the form by alias within that
        // class, so the form identifier must name a form configured for the resolved class.
        XDClass itemClass = dc.getXDClass(conn, clsIdentifier);

        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        XDForm form = dsc.getXDFormByAlias(formIdentifier, itemClass);
        XDItemSet xdItemSet = form.getXDItemSet();
        // The spec set, return handler and cancel URL start empty; later init steps attach a spec
        // set only when one applies.
        ItemEditModel model = createModel(conn, xdItemSet, null, null, null, curStateId,
                ExcaliburUtil.getParameter(request, _handler, "page"), request);
        model.setItemXDClass(itemClass);
        model.setItemType(itemType);
        model.setModelManager(mm);
        model.setItemXDForm(xdItemSet.getXDForm());
        // Registers the model before it is returned, so later steps in the same request that use
        // getSavedModel see this instance.
        _handler.setModel(curStateId, request, model);
        return model;
    }

    /**
     * Subclasses over-ride this to create an alternative model implementation.
     */
    public ItemEditModel createModel(XDConnection conn, XDItemSet xdItemSet,
    		XDItemSet specItemSet, String returnHandler, String cancelURL, String stateId, String page,
    		PageRequest request) throws Exception {
        return new ItemEditModel(conn, xdItemSet, specItemSet, returnHandler, cancelURL, stateId, ExcaliburUtil.getParameter(request, _handler, "page"));
    }

    /**
     * Utility method that simply returns whether itemSet has a related specification.
     * If so, it return the objectId of the specification. Otherwise, it returns null. 
     */
    public String getSpecObjId (XDItemSet itemSet, ModelManager mm) throws Exception{

        // Reads row 0, so the set must already hold the queried item.
        if (itemSet == null) return null;

    	XDFormProperty prop = getItemtoSpecPointerProperty(itemSet, mm);
       
    	if (prop == null) return null;
        
        String supObjId = itemSet.getStringValue(0,prop);

        return supObjId;
    }

    /**
     *  Returns the bottom class of the object with the given object id,
     *  or null if no object id is given.
     */
    public XDClass getBottomClassFromObjId(XDConnection con, String objId)
    throws XDException
    {
        if (objId == null) return null;

        // Fetches the object by id only to learn its most derived class.
        XDClass botClass = con.getXDObject(objId).getBottomXDClass();

        return botClass;
    }
    
    public XDForm getRelatedSpecForm(XDClass specClass, ModelManager mm) throws Exception
    {
        // The class's detail form serves as the spec form for both loading and creating specs.
        XDForm    relForm     = specClass.getDetailXDForm();

        return   relForm;
    }
    
    public XDFormProperty getItemtoSpecPointerProperty(XDItemSet itemSet, ModelManager mm) throws Exception {
    	if (itemSet == null) return null;

        // Resolves the property configured under the identifier CSM_PROP_SPEC_PTR on the item
        // set's form through the model manager's configuration.
        XDFormProperty specProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_SPEC_PTR", mm);
        return specProp;
    	
    }

    /**
     * Returns the ItemSet of the named Form of the class, or of its detail edit Form
     * if no such Form is found
     */
    protected XDItemSet getXDItemSet(XDClass xdClass, String formName)
    throws XDException
    {
        // Uses the named form when a name is given and the class has it; otherwise, including for
        // a null name, it uses the class's detail edit form.
        XDForm xdForm = null;

        if (formName != null) {
            xdForm = xdClass.getXDFormByName(formName);
        }
        if (xdForm == null) {
            xdForm = xdClass.getDetailEditXDForm();
        }
        XDItemSet xdItemSet =  xdForm.getXDItemSet();
        return xdItemSet;
    }

    protected ItemEditModel getSavedModel(String curStateId, PageRequest request)
    throws Exception{

        // Throws instead of returning null, so the methods that call it never need their own null
        // check.
        ItemEditModel model = getModel(curStateId, request);
        if(model == null){
            throw new ExcaliburException("Model not available for : "
                    + _handler.getComponentName() +
            ".Session has probably expired");
        }
        return model ;
    }


    public ItemEditModel getModel(String stateId, PageRequest request)
    throws Exception{
    	if (Output.Debug) {
    		Output.writeWithSessionId(request, "Start ItemEditEventHandler->getModel()", 5);
    	}
		long starttime = System.currentTimeMillis();
    	
        String handlerName = _handler.getComponentName();

        if (Output.Debug) {
            Output.writeWithSessionId(request, "Getting Model :: " + handlerName
                    + " for State:: " + stateId, 1);
        }
        // Models are stored once under the root state id and the component name, so every nested
        // state of one flow shares that stored entry.
        String rootStateId = _util.getStartStateId(stateId, request);
        if (Output.Debug) {
            Output.writeWithSessionId(request, "Getting Model :: " + handlerName
                    + " for State:: " + rootStateId, 1);
        }
        ItemEditModel model = (ItemEditModel)_util.getStateAttribute(rootStateId, request, handlerName);

        if(stateId != null && model != null){
            // Narrows the root model to the one for the requested state; without a state id the
            // root model itself is returned.
            model = model.getEditModelGivenState(stateId);
        }
        // The elapsed time is only written out when debug output is on.
        long diff = System.currentTimeMillis() - starttime;
    	if (Output.Debug) {
    		Output.writeWithSessionId(request, "End ItemEditEventHandler->getModel(): Total Time: " + diff + " milliseconds", 5);
    	}
        return model ;
    }

   /**
    * Merge the form parameter values as a String into the given XDModel instance.
    * The ItemInfo properties are not merged.
    */
    protected boolean mergeFormInputIntoModel(ItemEditModel model, PageRequest req)
    throws XDException, Exception{

    	// Clears the previous alert so the returned model shows only problems from this merge.
    	model.resetAlert();
    	
        XDItemSet itemSet = model.getXDItemSet();
        XDItemSet specItemSet = model.getSpecXDItemSet();
        itemSet.getXDForm() ;
        boolean retVal = true;
        if (itemSet != null){
        	// Uses a non-short-circuit &=, so the spec set is still merged when an item field
        	// failed; the result is false if either set had a rejected field.
        	retVal &= mergeFromInputToItemSet(model, itemSet, req);
        }
        if (specItemSet != null){
        	retVal &= mergeFromInputToItemSet(model, specItemSet, req);
        }

        // Only the exact value "true" counts as modified; any other value, blank or missing sets
        // the flag to false.
        String modified = ExcaliburUtil.getParameter(req, _handler, "IS_MODIFIED");
        boolean isModified = modified != null && modified.trim().length() > 0 && modified.equals("true");
        model.setModified(isModified);
      return  retVal;
    }
    
    /**
     * Merges every editable column of row 0. Hidden and externally derived columns are skipped,
     * and so are item info columns, which mergeItemInfoIntoModel handles on its own.
     */
    protected boolean mergeFromInputToItemSet(ItemEditModel model, XDItemSet itemSet, PageRequest req) throws XDException, Exception{
        boolean retVal = true;
   	    XDForm xdform = itemSet.getXDForm() ;
        XDFormProperty[] columns = xdform.getXDFormProperties();
        for(int i = 0; i < columns.length; i++){

            XDFormProperty column = columns[i];
            if(column.isHidden() || column.isHiddenFromDisplay()){
                continue;
            }
            if (column.isDerivedExternally()) continue;
            if (model.isPropertyInItemInfo(column.getUniqueIdentificationString())) {
            	continue;
            }
            
            boolean flag = mergeColumnValue(model, itemSet, column, req);
        
            // Keeps looping after a failure so every valid field is still applied; each failure
            // overwrites the model alert, so the alert shows the last rejected field.
            if (retVal) retVal = flag;
        }        		
    	return retVal;
    }
    
    /**
     * Returns false when the value, or for a pointer any of its key values, was rejected; the
     * error details go into the model through setXDItemSetValue.
     */
    protected boolean mergeColumnValue (ItemEditModel model, XDItemSet itemSet, XDFormProperty column , PageRequest req) throws XDException, Exception{

    	String alias = column.getUniqueIdentificationString();
    	column.getDisplayType();

    	// Form fields follow a naming rule: for alias WEIGHT the value comes from e_WEIGHT and the
    	// unit label from u_WEIGHT.
    	String editField = "e_"+alias;
    	String uomField = "u_"+alias;

        boolean retVal = true;

    	//check whether there was any value submitted with the form (user edited this field)
        String value = ExcaliburUtil.getParameter(req, _handler, editField);

        //Convert any empty string to null. This will be useful in cases where you cannot pass null in a form i.e. dropdown list
        if (value != null && value.equals("")){
        	value = null;
        }

        XDUOM xdUom = null;
        String duom = ExcaliburUtil.getParameter(req, _handler, uomField);
        //Convert any empty string to null. This will be useful in cases where you cannot pass null in a form i.e. dropdown list
        if (duom != null && duom.equals("")){
        	duom = null;
        }
        if(Output.Debug){
            Output.write(column.getLabel()+" = "+value+" @"+duom, 1);
        }

        // A submitted unit label is matched against the column's unit labels, and the first match
        // becomes the display unit used when showing the field again.
        if (duom != null){
            XDUOM[] uoms = column.getXDUOMs();
            for (int i = 0; i < uoms.length; i++) {
                xdUom = uoms[i];
                if (xdUom.getLabel().equals(duom)) {
                    model.setDisplayUOM(column, xdUom);
                    break;
                }
            }
        }
        
		// A submitted object id other than "-1" or "0" sets the pointer directly. "0" with no key
		// values submitted means the user cleared it. Any other case empties the pointer and marks
		// it unmodified, so its value comes from the key fields merged just below.
		if (column.isPointer()) {
			if (value != null && !value.equals("-1") && !value.equals("0")) {
				retVal = setXDItemSetValue(model, itemSet, 0, column, value,
						null);
			} else if (value != null
					&& (value.equals("0") || value.equals(""))
					&& !hasPrimaryKeyValues(column, req)) { // User cleared the
															// value
				retVal = setXDItemSetValue(model, itemSet, 0, column, null,
						null);
			} else {
				itemSet.setStringValue(0, column, null);
				itemSet.markValueAsModified(0, column, false);
			}

			// Each pointed primary key is merged as a column of its own, recursing for nested
			// pointers, and a failure in any key makes the whole pointer fail.
			XDProperty[] pkeys = column.getPointedPrimaryKeys();
			if (pkeys != null && pkeys.length > 0) {
				for (int j = 0; j < pkeys.length; j++) {
					boolean flag = true;
					XDFormProperty pkey = (XDFormProperty) pkeys[j];
					flag = mergeColumnValue(model, itemSet, pkey, req);
					if (retVal)
						retVal = flag;
				}
			}
		} 
		else {
        	if (value != null){
                // While leaving for the item selector, a field whose submitted value differs from
                // the stored one flags the model as coming from the selector.
                String event = ExcaliburUtil.getParameter(req, _handler, "EVENT");
                if (!model.isComingFromItemSelector() && event.equals("loaditemselector")){
                	String currentValue = null;
                	currentValue = itemSet.getStringValue(0,column);
                	if (currentValue != null && !currentValue.equals(value)){
                	  model.setIsComingFromItemSelector(true);
                	}
                }
        		retVal = setXDItemSetValue(model, itemSet, 0, column, value, xdUom);
        	}
            // A blank field clears a stored value, while a field that is already empty is not
            // written again.
            if (value == null && itemSet.getStringValue(0,column) != null) {
                retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
            }
		}
		return retVal;
    }

    /**
     * Merges only the item info columns of the item set, leaving every other field as it is in the
     * saved model.
     */
    protected boolean mergeItemInfoIntoModel(ItemEditModel model, PageRequest req)
    throws XDException, Exception{

    	model.resetAlert();

        ArrayList itemInfoProps = model.getItemInfoProps();
        Iterator it = itemInfoProps.iterator();
        XDItemSet itemSet = model.getXDItemSet();
        XDFormProperty column = null;
    
        boolean retVal = true;
        while(it.hasNext()){
        	column = (XDFormProperty) it.next();
        	boolean flag = mergeColumnValue(model, itemSet, column, req);
            if (retVal) retVal = flag;      	
        }
        
    	return retVal;
    }

    /**
	 * 
	 * Returns true if a value was submitted for any of the pointed primary keys
	 * of the given pointer, looking into nested pointers as well.
	 *
	 * @param column
	 * @param req
	 * @throws Exception
	 */
	protected boolean hasPrimaryKeyValues(XDFormProperty column, PageRequest req) throws Exception {
		
		// Checks the e_ field of each pointed key and returns true on the first submitted value,
		// searching nested pointer keys depth first; a pointer without keys gives false.
		XDProperty[] pkeys = column.getPointedPrimaryKeys();
		if (pkeys != null && pkeys.length > 0) {
			for (int j = 0; j < pkeys.length; j++) {
				XDFormProperty pkey = (XDFormProperty) pkeys[j];

		    	String alias = pkey.getUniqueIdentificationString();
		    	String editField = "e_"+alias;

		        boolean retVal = true;

		    	//check whether there was any value submitted with the form (user edited this field)
		        String value = ExcaliburUtil.getParameter(req, _handler, editField);

		        //Convert any empty string to null. This will be useful in cases where you cannot pass null in a form i.e. dropdown list
		        if (value != null && value.equals("")){
		        	value = null;
		        }
		        if (value != null){
		        	return true;
		        }
		        
				if (pkey.isPointer() && hasPrimaryKeyValues(pkey, req)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
    * Sets the value of the object. It handles exception conditions as well.
    */
    protected boolean setXDItemSetValue (ItemEditModel model, XDItemSet itemSet, int row, XDFormProperty prop, String value, XDUOM uom)
    throws XDException {
    	// Error-reporting variant: a rejected value sets the model alert and error flag.
    	return setXDItemSetValue(model, itemSet, row, prop, value, uom, false);
    }

    /**
     * Returns true when the value was stored. On an XDException the row's value is reverted and
     * false is returned, and unless ignoreError is set the alert becomes label, "::" and the
     * message in the connection's locale, for example "Weight:: <message>".
     */
    protected boolean setXDItemSetValue (ItemEditModel model, XDItemSet itemSet, int row, XDFormProperty prop, String value, XDUOM uom, boolean ignoreError)
    throws XDException {

    	XDConnection con = model.getXDConnection() ;
    	String propLabel = prop.getLabel() ;
    	Locale locale = con.getXDLocaleInfo().getLocale() ;
        try {
        	new XDValue(value, uom);
        	itemSet.setStringValue(row, prop, value, uom);
        	itemSet.getXDValue(0, prop);
        	return true;
        } catch (XDException e){
        	if(!ignoreError) {

	        	String alert = model.getAlert();
        		alert = propLabel + ":: " + e.getLocalizedMessage(locale) ;
				model.setAlert(alert);

				model.setException(e);
	    		model.setHasError(true);
	        }

        	// A failure of the revert itself is ignored so the caller still receives false rather
        	// than an exception.
        	try{
	        	itemSet.revertValue(row, prop) ;
	        }catch (XDException ex2){
	        }
    		return false;
        }
    }

    /**This method will load the Duplication page*/
    public String doLoadDuplicator(String curStateId, PageRequest request) throws Exception{

        ItemEditModel model = getSavedModel(curStateId, request) ;
        String itemType = model.getItemType();
        String targetPage = null;
      
        // The target page name is built from the item type code: a type value T gives the page
        // TIDuplicatorPage.
        targetPage = itemType + "IDuplicatorPage";

        // Produces, for example,
        // ITEM_OBJID=<item>&ORG_OBJID=<org>&STATE=s1&invokerPage=<page>&invokerState=s1, where the
        // organization part is present only when the model has one.
        String queryString = "ITEM_OBJID="+ model.getXDItemSet().getXDItem(0).getObjectID();
        
        if (model.getOrgObjId() != null){
        	queryString += "&ORG_OBJID=" + model.getOrgObjId();
        }
        queryString += "&STATE=" + curStateId + "&invokerPage=" + ExcaliburUtil.getParameter(request, _handler, "page") + "&invokerState=" + curStateId ;

        String event = "load";

        String url = UIHelper.createPageURL(request, targetPage, event, queryString);
        return url;
    }

    /**This method will load the Edit page of the item*/
    public String doDispatchToEdit(String curStateId, PageRequest request) throws Exception{

        ItemEditModel model = getSavedModel(curStateId, request) ;
        String itemType = model.getItemType();
        String targetPage = null;
      
        // Same naming rule as the duplicator: type value T gives TIEditPage, opened with the
        // "load" event.
        targetPage = itemType + "IEditPage";

        String queryString = "ITEM_OBJID="+ model.getItemObjId();
        
        if (model.getOrgObjId() != null){
        	queryString += "&ORG_OBJID=" + model.getOrgObjId();
        }
        queryString += "&STATE=" + curStateId;
        
        // Uses the entry before the most recent one in the session's navigation history, so the
        // edit page returns to the page that came before the current one.
        HttpHistoryManager manager =  HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
		HttpHistory currentHist = manager.getMostRecent();
		HttpHistory returnHist = currentHist.getPredecessor();
		if (returnHist != null){
		   queryString += "&invokerPage=" + returnHist.getPageId();
		}

        String event = "load";

        String url = UIHelper.createPageURL(request, targetPage, event, queryString);
        return url;
    }


    /**
     * Returns the URL to go back to when the edit is cancelled.
     */
    public String doCancel(String curStateId, PageRequest request) throws Exception{

        String url = null;
        // Leaves the model untouched; the return address comes from the session.
        url = SessionUtils.getReturnURL(request.getServletRequest(), request.getServletResponse());
        return url;
    }

    /**
     * Handles the click of the Details link in static display pane. 
     * Loads the detail property browser page
     */
    public String doLoadPropInfo(String curStateId, PageRequest request)
    throws Exception{
        // Looks the alias up in the item set first and then the spec set, and hands the property
        // to PropertyInfoPage through the PROPERTY_INFORMATION_MODEL session attribute; the URL
        // carries only the state id.
        String nextPage = "PropertyInfoPage";

        ItemEditModel model = getSavedModel(curStateId, request) ;
        String selectedAlias = ExcaliburUtil.getParameter(request, _handler, "SELECTED_PROP");

        XDFormProperty xdprop = (XDFormProperty)getXDPropertyGivenAlias(model, selectedAlias);

        ExcaliburUtil.getParameter(request, _handler, "page");
        String returnHandler = _handler.getComponentName();

        PropertyInformationModel pimodel = new PropertyInformationModel(xdprop, model.getXDConnection(),
                                                                        curStateId , nextPage, returnHandler);
        request.setSessionAttribute("PROPERTY_INFORMATION_MODEL", pimodel);
        String url = UIHelper.createPageURL(request, nextPage, null, "STATE=" + curStateId);

        return url;
    }

    /**
     * Handles the click of the Pointer icon in  edit pane. 
     * Loads the item selector page
     */
    public String doLoadItemSelector(String curStateId, PageRequest request)
    throws Exception{
    	ItemEditModel model = getSavedModel(curStateId, request);
    	// Merges the form first so the user's unsaved edits survive the trip to the selector and
    	// back.
    	mergeFormInputIntoModel(model, request);
    	String pointerAlias = ExcaliburUtil.getParameter(request, _handler, "POINTER_ALIAS");
    	model.setSelectedPointerAlias(pointerAlias);
    	
    	// Records whether the pointer belongs to the item or the spec, which tells the code where
    	// to put the selection when the selector returns; an alias found in neither leaves the
    	// flag as it was.
    	if (isPropinItemSet(model.getXDItemSet(), pointerAlias)) { 
    		model.setIsSelectedPointerInItem(true);
    	} else if (isPropinItemSet(model.getSpecXDItemSet(), pointerAlias)) {
    		model.setIsSelectedPointerInItem(false);
    	}
    	XDClass xdClass = _util.getXDClass(model.getXDConnection(), request, _handler);
        String page = ExcaliburUtil.getParameter(request, _handler, "page");
        ItemEditConfigData configData = (ItemEditConfigData)((ItemEditComponent)_handler).getConfigDataSource();
        String targetPage = "PointedItemSelectorPage";
        // For example CLS_NAME=<class db name>&STATE=s1&invokerPage=<page>, opened with the "init"
        // event.
        String queryString = "CLS_NAME=" + xdClass.getDBName() + "&STATE=" + curStateId + "&invokerPage=" + page;
        String event = "init";

        String url = UIHelper.createPageURL(request, targetPage, event, queryString);
        return url;
    }


    /**
     * Handles the links to Valid values in FieldControl pane.
     * Loads the ValidValuesPage for valid values.
     */
    protected String doLoadValidValues(String curStateId, PageRequest request)
    throws Exception{
        // Builds a ValidValuesModel for the selected property and stores it in the session as
        // VALID_VALUES_MODEL, where doApplyValidValues later reads it back.
        String nextPage = "EditValidValuesPage";

        ItemEditModel model = getSavedModel(curStateId, request);

        String selectedAlias = ExcaliburUtil.getParameter(request, _handler, "SELECTED_PROP");
        String selectedFieldName = ExcaliburUtil.getParameter(request, _handler, "TEXT_FIELD");
        String destFormId = ExcaliburUtil.getParameter(request, _handler, "DEST_FORM_ID");

        XDProperty prop = getXDPropertyGivenAlias(model, selectedAlias);

        XDUOM currentUom = null;
        // The unit currently chosen for the field is read from u_<alias> so the valid values page
        // can start in that unit.
        String duom = ExcaliburUtil.getParameter(request, _handler, "u_"+selectedAlias);
        //Convert any empty string to null. This will be useful in cases where you cannot pass null in a form i.e. dropdown list
        if (duom != null && duom.equals("")){
        	duom = null;
        }
        XDUOM xdUom = null;
        if (duom != null){
            XDUOM[] uoms = prop.getXDUOMs();
            for (int i = 0; i < uoms.length; i++) {
                xdUom = uoms[i];
                if (xdUom.getLabel().equals(duom)) {
                	currentUom = xdUom;
                    break;
                }
            }
        }

        ExcaliburUtil.getParameter(request, _handler, "page");
        String returnHandler = _handler.getComponentName();

        ValidValuesModel vvmodel = new ValidValuesModel(prop, model.getXDConnection(), curStateId,
                                                        nextPage , returnHandler, selectedFieldName, destFormId);
        if (currentUom != null) vvmodel.setCurrentXDUom(currentUom);
        vvmodel.setComingFromEdit(true);                                                       	
        request.setSessionAttribute("VALID_VALUES_MODEL", vvmodel);

        // Built directly from the base URL, for example <base>?page=EditValidValuesPage&STATE=s1,
        // with no event.
        String url = UIHelper.getBaseURL(request) + "?page=" +  nextPage + "&STATE=" + curStateId;
        return url;
    }

    public boolean isPropinItemSet(XDItemSet itemSet, String alias) throws XDException{
    	boolean found = false;
    	// Compares against every form property, hidden ones included, and stops at the first alias
    	// match.
    	XDFormProperty[] props = itemSet.getXDForm().getXDFormProperties();
    	for (int i = 0; i < props.length; i++) {
    		if (props[i].getUniqueIdentificationString().equals(alias)){
    			found = true;
    			break;
    		}
    		
    	}
    	return found;
    }


    /**
     * Handles the click of apply in the category browser window. 
     * 
     */
    public ItemEditModel doApplyCategoryBrowser(String curStateId, PageRequest request)
    throws Exception{

        // The selected category arrives as the class database name in SELECTED_CLS_DB_NAME.
        String specClsDBName = ExcaliburUtil.getParameter(request, _handler, "SELECTED_CLS_DB_NAME");
        
        ItemEditModel model = getSavedModel(curStateId, request) ;
        // If any field was rejected, the model returns with its alert and no spec is created, so
        // the user can correct the field first.
        if(!mergeFormInputIntoModel(model, request)) // populate the select properties.
            return model ;
        
        return doApplyCategoryBrowser(curStateId, request, specClsDBName);
        
    }
    
    
    /**
     * Its difference from above is that this has String as formal parameter with the i2 database name for the category selected. 
     * 
     */
    
    public ItemEditModel doApplyCategoryBrowser(String curStateId, PageRequest request, String specClsDBName)
    throws Exception{

    	if (Output.Debug) {
    		Output.writeWithSessionId(request, "Start ItemEditEventHandler->doApplyCategoryBrowser()", 5);
    	}
		long starttime = System.currentTimeMillis();
    
        ItemEditModel model = getSavedModel(curStateId, request) ;
        ModelManager mm = model.getModelManager();

        XDItemSet xdItemSet = model.getXDItemSet();
        XDItemSet specItemSet = null;
        xdItemSet.getXDItem(0);
        model.getSpecPointerProperty();
        XDForm specXDForm = null;
        XDConnection conn = model.getXDConnection();
        XDClass specXDClass = conn.getXDClassByDBName(specClsDBName);
        specXDForm = getRelatedSpecForm(specXDClass, mm);

        specItemSet = specXDForm.getXDItemSet();
        // Clearing before the insert guarantees the new row is alone at index 0, which the save
        // and the merges address.
        specItemSet.removeAllRows(); // remove all rows from the spec item set first.
        specItemSet.insertRowAtBeginning();
        applyDefaultValues(model, specItemSet, 0);
        
        // Re-initialize the following model values.
        model.setSpecXDItemSet(specItemSet) ;
        model.setSpecXDClass(specXDClass) ;
        model.setItemXDForm(xdItemSet.getXDForm());
        model.setSpecXDForm( specItemSet.getXDForm()) ;
        // With this flag set, doEdit and doCreate call setSpecDefaultProperties even when the item
        // itself already exists.
        model.setSpecCreate(true);
        hideSomeSpecProperties(model);

    	long diff = System.currentTimeMillis() - starttime;
    	if (Output.Debug) {
    		Output.writeWithSessionId(request, "End ItemEditEventHandler->doApplyCatagoryBrowser(): Total Time: " + diff + " milliseconds", 5);
    	}
        return model;
    }

    /**
     * Writes each visible column's default value and unit into the given row, and writes null
     * where no default is defined. Errors are ignored, so an unacceptable default leaves the field
     * unset without an alert.
     */
    protected void applyDefaultValues(ItemEditModel model, XDItemSet itemSet, int row) throws XDException {

        XDForm xdform = itemSet.getXDForm();
        XDFormProperty[] columns = xdform.getXDFormProperties();
        for (int i = 0; i < columns.length; i++) {
            XDFormProperty column = columns[i];
            if(column.isHidden() || column.isHiddenFromDisplay()){
                continue;
            }
            XDUOM defaultUom = null;
            String value = null;
            XDValue defaultVal = column.getDefaultXDValue();
            if (defaultVal != null){
            	value = defaultVal.getString(); 
            	defaultUom = defaultVal.getXDUOM();
            	if (defaultUom != null){
            		// A default that carries a unit also sets the display unit, so the field is
            		// shown in that unit.
            		model.setDisplayUOM(column, defaultUom);
            	}
            }
            boolean ignoreError = true;
            setXDItemSetValue(model, itemSet, row, column, value, defaultUom, ignoreError);
        }


    }

    /**
     * Handles the click of apply in the item selector window. 
     * 
     */
    public ItemEditModel doApplyItemSelection(String curStateId, PageRequest request)
    throws Exception{

        // Applies the selector's chosen object to the pointer named by POINTER_ALIAS after merging
        // the other submitted fields.
        ItemEditModel model = getSavedModel(curStateId, request) ;
        XDItemSet xdItemSet = null;
        if(!mergeFormInputIntoModel(model, request)) // populate the select properties.
            return model ;

        String selectedObjId = ExcaliburUtil.getParameter(request, _handler, "SELECTED_ITEM_OBJID");
        String pointerAlias = ExcaliburUtil.getParameter(request, _handler, "POINTER_ALIAS");

        // Pointers not found in the item set are assumed to belong to the spec set.
        if (isPropinItemSet(model.getXDItemSet(), pointerAlias)) { 
        	xdItemSet = model.getXDItemSet();
        }
        else {
        	xdItemSet = model.getSpecXDItemSet();
        }
        populatePointer(request, xdItemSet, "0", pointerAlias, selectedObjId);

        model.setState(curStateId);
        // Marks the model as modified, since the pointer changed even though the user typed
        // nothing.
        model.setIsComingFromItemSelector(true);
        model.setModified(true);
        return model;
    }
    
    public ItemEditModel doToggleSystemFields(String curStateId, PageRequest request) throws Exception{
        
        // Flips whether system fields are shown on the saved model; no data is changed.
        ItemEditModel model = getSavedModel(curStateId, request);
        model.toggleShowSystemFields();
        return model;
    }

    /**
     * Clears the pointer named by the POINTER_ALIAS parameter. 
     * 
     */
    public ItemEditModel doClearPointer(String curStateId, PageRequest request)
    throws Exception{

        ItemEditModel model = getSavedModel(curStateId, request) ;
       
        // A rejected field returns the model with its alert and leaves the pointer as it was.
        if (!mergeFormInputIntoModel(model, request))
        	return model;

        XDItemSet xdItemSet = model.getXDItemSet();
        XDItemSet specItemSet = model.getSpecXDItemSet(); 
        xdItemSet.getXDForm() ;

        String ptrAlias = ExcaliburUtil.getParameter(request, _handler, "POINTER_ALIAS");

        // The alias is tried in both sets; in a set without that visible property nothing changes.
        clearPointer(xdItemSet, ptrAlias, 0);
        if (specItemSet != null) {
        	clearPointer(specItemSet, ptrAlias, 0);
        }
        return model;
    }

    public ItemEditModel doClear(String curStateId, PageRequest request)
    throws Exception{

        // Replaces every item row with one blank row; the spec set is not touched.
        ItemEditModel model = getSavedModel(curStateId, request) ;
        
        XDItemSet xdItemSet = model.getXDItemSet() ;
        xdItemSet.removeAllRows() ;
        xdItemSet.insertRowAtBeginning() ;
        model.setModified(true);

        return model;
    }

    public ItemEditModel doClearValues(String curStateId, PageRequest request)
    throws Exception{

        ItemEditModel model = getSavedModel(curStateId, request) ;
        
        XDItemSet xdItemSet = model.getXDItemSet() ;
        XDItemSet specItemSet = model.getSpecXDItemSet();

        // Replace the first row by a new row bound to the same object.
        XDItem existingItem = xdItemSet.getXDItem(0) ; 
        // Row shuffle: [old] becomes [old, new]; the new row is bound to the old object and row 0
        // is removed, leaving [new] at index 0.
        int row = xdItemSet.insertRowAtEnd() ;
        XDItem newItem = xdItemSet.getXDItem(row);
        newItem.setXDObject(existingItem);
        xdItemSet.removeRow(0);
        
        // Repeats the same shuffle on the spec set, so this method needs a model that has a spec
        // set.
        XDItem specItem = specItemSet.getXDItem(0) ; 
        row = specItemSet.insertRowAtEnd() ;
        XDItem newSpecItem = specItemSet.getXDItem(row);
        newSpecItem.setXDObject(specItem);
        specItemSet.removeRow(0);
        
        model.setModified(true);

        return model;
    }

    /**
     * Handles the click of Apply in the ValidValues page.
     */
    public ItemEditModel doApplyValidValues(String curStateId, PageRequest request)
    throws Exception{

        // Reads back the model stored by doLoadValidValues; without it the flow has lost its state
        // and an exception is thrown.
        ValidValuesModel vvmodel = (ValidValuesModel)request.getSessionAttribute("VALID_VALUES_MODEL");
        if(vvmodel == null){
            throw new ExcaliburException("ValidValuesModel - Model not initialized.");
        }
        XDFormProperty prop = (XDFormProperty) vvmodel.getXDProperty();
        // For non-range types the chosen value comes from SELECTED_VALUE; for range types the
        // value already on the valid values model is used.
        if (prop.getValidValueType() != XDVVTypeENC.RANGE) {
	        String selectedValue = ExcaliburUtil.getParameter(request, _handler, "SELECTED_VALUE");
	        vvmodel.setSelectedValue(selectedValue);
        } 

        // The state id stored when the page was opened wins over the incoming one, so the value
        // lands in the model of the edit that asked for it.
        curStateId = vvmodel.getState();
        ItemEditModel model = getSavedModel(curStateId, request) ;
        XDItemSet itemSet = model.getXDItemSet();
        // A property not found in the item set belongs to the spec set.
        if (!isPropinItemSet(itemSet, prop.getUniqueIdentificationString())) itemSet = model.getSpecXDItemSet();
        // Written straight to the set, so a rejected value throws instead of becoming an alert.
        itemSet.setStringValue(0, prop, vvmodel.getSelectedValue());
        return model;
    }


    /**
     * Populate the pointer column of the given itemSet.
     */
    protected void populatePointer(PageRequest request, XDItemSet xdItemSet, String rowIndex, String pointerAlias,
                                   String selectedObjId)
    throws Exception
    {
        if (Output.Debug) {
            Output.write("Populating Pointer alias:" + pointerAlias +
                         " with value:"+selectedObjId);
        }

        // Finds the pointer column by alias and fails with an ExcaliburException when the form has
        // none, so a bad alias never silently does nothing.
        XDForm form = xdItemSet.getXDForm();
        XDFormProperty[] columns = form.getXDFormProperties();
        XDFormProperty selectedPointer = null;
        for(int i=0; i < columns.length; i++){
            XDFormProperty column = columns[i];
            if(column.isPointer() &&
               column.getUniqueIdentificationString().equals(pointerAlias)){
                selectedPointer = column;
                break;
            }
        }
        if(selectedPointer == null){
            throw new ExcaliburException("No Pointer found for alias:" + pointerAlias);
        }
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        XDObject pointedItem = conn.getXDObject(selectedObjId);

        // The row index arrives as a string; "0" addresses the single edited row.
        int row = Integer.parseInt(rowIndex);
        xdItemSet.setPointerValue(row, selectedPointer, pointedItem);
        //Fetch values of primary keys from pointed object.

        XDClass pointedClass = selectedPointer.getPointedAtXDClass();
        // A throwaway one-row set from the pointed class's detail edit form is bound to the chosen
        // object so its key values can be fetched and copied into the pointer's key columns.
        XDForm pointedDetailForm = pointedClass.getDetailEditXDForm();

        XDItemSet pointedItemSet = pointedDetailForm.getXDItemSet();

        //Brand New ItemSet for fetching pkey values
        //User will never see this, so this doesn't have to be configured at all.

        pointedItemSet.insertRowAtBeginning();
        
        pointedItemSet.setXDObject(0, pointedItem);
        pointedItemSet.fetchValues(0);
        copyPointerValues(xdItemSet, selectedPointer, pointedItemSet, row);
    }

    /**
     * Copy values of primary keys from pointed object instance.
     * Handles recursive pointers
     */
    protected void copyPointerValues(XDItemSet itemSet, XDFormProperty selectedPointer,
                                     XDItemSet pointedItemSet, int rowIndex) throws Exception{
        
        // Each pointed key is matched to the pointed form's property with the same database name;
        // a pointer without keys copies nothing.
        XDProperty[] pkeys = selectedPointer.getPointedPrimaryKeys();
        XDForm pointedForm = pointedItemSet.getXDForm();

        if(pkeys == null){ // No pkeys present
            return;
        }
        
        for(int i=0; i < pkeys.length; i++){
            // Get the dbname of the pkey for selected property.

            XDFormProperty pkey = (XDFormProperty)pkeys[i];
            String pkeyDBName = pkey.getDBName();

            // find the property in the pointedForm with the same dbname

            XDFormProperty pointedPKey = pointedForm.getXDFormPropertyByDBName(pkeyDBName);
            
            copyPointerValue(itemSet, pointedItemSet, pkey, pointedPKey, rowIndex);
        }
    }
    
    /**
     * Copy values of pointer from selected property to model
     * Handles nested pointers
     */
    protected void copyPointerValue(XDItemSet itemSet, XDItemSet pointedItemSet,
                                    XDFormProperty selectedPKey, XDFormProperty pointedPKey, int rowIndex)
    throws Exception{

        // The value is always read from row 0 of the pointed set and written to the requested row
        // of the edited set.
        String pointedPKeyValue = pointedItemSet.getStringValue(0, pointedPKey);
        if(Output.Debug){
            Output.write("Setting Pointer PKey "+pointedPKey.getLabel() +"="+pointedPKeyValue);
        }
        itemSet.setStringValue(rowIndex, selectedPKey, pointedPKeyValue);
        // When the key is itself a pointer, its own keys are copied too, pairing each by database
        // name with the matching key of the pointed property, to any depth.
        if(selectedPKey.isPointer()){ //recursive pointer
            XDProperty[] pkeys = selectedPKey.getPointedPrimaryKeys();
            if(pkeys == null){ // No pkeys present
                return;
            }
            
            for(int i=0; i < pkeys.length; i++){
                // Get the dbname of the pkey for selected property.
                
                XDFormProperty pkey = (XDFormProperty)pkeys[i];
                String pkeyDBName = pkey.getDBName();
                
                // find the property in the pointedForm with the same dbname
                if(pointedPKey.isPointer()){
                	XDFormProperty ptdPKey = (XDFormProperty)pointedPKey.getPointedPrimaryKeyByDBName(pkeyDBName);
                	
                	copyPointerValue(itemSet, pointedItemSet, pkey,
                			ptdPKey, rowIndex);                               
                }
            }
            
        }
    }


    /**
     * Given the alias in the request parameter, first find the property in the model.
     */
    protected XDProperty getXDPropertyGivenAlias(ItemEditModel model, String selectedAlias) throws XDException{
    	// The item set is searched first, so an alias present in both sets resolves to the item's
    	// property.
    	XDItemSet itemSet = model.getXDItemSet();
    	XDItemSet specSet = model.getSpecXDItemSet();
    	XDProperty sprop = getXDPropertyGivenAlias(itemSet, selectedAlias);
    	if (sprop == null) {
    		sprop = getXDPropertyGivenAlias(specSet, selectedAlias);
    	}
    	return sprop;
    }
    
    /**
     * Given the alias in the request parameter, find the xdproperty in the model.
     */
    protected XDProperty getXDPropertyGivenAlias(XDItemSet itemSet, String selectedAlias)
    throws XDException
    {
    	
        // Searches the expanded property list, skips hidden properties and returns the first alias
        // match, or null when none matches.
        XDForm xdform = itemSet.getXDForm();
        XDProperty selectedProp = null;

        XDFormProperty[] columns = xdform.getExpandedXDFormProperties(true);
        for(int i = 0 ; i < columns.length; i++){
            XDFormProperty column = columns[i];
            if (column.isHidden() || column.isHiddenFromDisplay()) continue;
            String alias = column.getUniqueIdentificationString();
            if (selectedAlias.equals(alias)){
                selectedProp = column ;
                return selectedProp;
            }
        }
        return selectedProp;
    }


    /**
     * Fields of type external derivation must always be treated with care.
     * They expect the value to be set to null on creation. This method scans all the properties and 
     * set the values to null for all fields of type external derivation .
     */
    protected void clearExternallyDerivedProperties(XDItemSet itemSet) throws Exception {
    	
        // Only row 0 is cleared, and only visible externally derived properties are affected.
        XDForm xdform = itemSet.getXDForm();
        boolean retVal = true;

        XDFormProperty[] columns = xdform.getXDFormProperties();
        for(int i = 0 ; i < columns.length; i++){
            XDFormProperty column = columns[i];
            if(column.isHidden() || column.isHiddenFromDisplay()){
                continue;
            }
            if (column.isDerivedExternally()){
                itemSet.setStringValue(0, column, null);
            }
        }
    }
    
    /**
     * Given a pointer alias, its value and corresponding primary key(s) values are cleared
     */
    protected void clearPointer (XDItemSet itemSet, String ptrAlias, int rowIndex) throws Exception{
    	// Only visible properties can be matched, and the first match is cleared; an alias that
    	// matches nothing leaves the row unchanged.
    	XDForm xdform = itemSet.getXDForm();
        
        XDFormProperty[] columns = xdform.getXDFormProperties();
        for(int i = 0 ; i < columns.length; i++){
            XDFormProperty column = columns[i];
        	if (column.isHidden() || column.isHiddenFromDisplay()){ 
        		continue;
        	} 
        	if (column.getUniqueIdentificationString().equals(ptrAlias)){
        		clearPointer(itemSet, column, rowIndex);
        		break;
        	}
        }
    }
    
    /**
     * Given a pointer, its value and corresponding primary key(s) values are cleared
     */
    
    protected void clearPointer (XDItemSet itemSet, XDFormProperty column, int rowIndex) throws Exception{
    	// Empties the pointer, then each of its key columns, recursing into keys that are pointers
    	// themselves so nested keys are cleared as well.
    	itemSet.setPointerValue(rowIndex, column, null);
    	
    	XDProperty[] pkeys = column.getPointedPrimaryKeys();
		for (int j = 0; j < pkeys.length; j++) {
			XDFormProperty pkey = (XDFormProperty) pkeys[j];				    
			itemSet.setStringValue(rowIndex, pkey, null);
			if (pkey.isPointer()){ //recursive pointer
				clearPointer(itemSet, pkey, rowIndex);
			}
		}			  	
    }

    /**
     * Sets the creator and the item type of the item.
     */
    protected void setItemDefaultProperties(ItemEditModel model) throws Exception {

    	// The creator pointer is written only when a creator id is known, but the item type is
    	// always written from the model.
    	XDItemSet xdItemSet = model.getXDItemSet();
    	XDItem item = xdItemSet.getXDItem(0);
    	XDForm xdForm = item.getXDForm();  
    	
    	ModelManager mm = model.getModelManager();
    	        
        
        // CreatorOrg 
        if (model.getCreaterObjID() != null) {
        	String creatorOrg = model.getCreaterObjID();
        	XDFormProperty creatorProp = HrefUtility.getXDFormPropByIdentifier(xdForm, "CSM_PROP_CREATOR_PTR", mm);
        	item.setStringValue(creatorProp, creatorOrg);   	 	
        }
        
        // ItemType
        XDFormProperty itemTypeProp = HrefUtility.getXDFormPropByIdentifier(xdForm, "CSM_PROP_ITEM_TYPE", mm);
        item.setStringValue(itemTypeProp, model.getItemType());
  
     }
    
    /**
     * Sets the creator and the spec id (taken from the item id) of the specification.
     */
    protected void setSpecDefaultProperties(ItemEditModel model) throws Exception {

    	// Sets the spec's creator when known and copies the item's id into the spec id, so the two
    	// share one id.
    	XDItemSet specItemSet = model.getSpecXDItemSet();
    	XDItem specItem = specItemSet.getXDItem(0);
    	
    	XDItemSet itemSet = model.getXDItemSet();
    	XDItem item = itemSet.getXDItem(0);
    	
    	specItem.getXDForm();      
     
    	ModelManager mm = model.getModelManager();
    	
    	
    	// CreatorOrg
        if (model.getCreaterObjID() != null) {
        	String creatorOrg = model.getCreaterObjID();
        	XDFormProperty creatorProp = HrefUtility.getXDFormPropByIdentifier(specItemSet.getXDForm(), "CSM_PROP_CREATOR_PTR", mm);
        	specItem.setStringValue(creatorProp, creatorOrg);   	 	
        }
        
        // SpecID
        XDFormProperty idProp = HrefUtility.getXDFormPropByIdentifier(specItemSet.getXDForm(), "CSM_PROP_SPEC_ID", mm);
        XDFormProperty itemIdProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_ITEM_ID", mm);
        String itemId = item.getStringValue(itemIdProp);
        specItem.setStringValue(idProp, itemId);
  
     }
    
    protected void hideItemPKProperties(ItemEditModel model) throws Exception {
        XDItemSet itemSet = model.getXDItemSet();
        hidePKProperties(itemSet);
    } 
    
    protected void hideSpecPKProperties(ItemEditModel model) throws Exception {
    	XDItemSet specItemSet = model.getSpecXDItemSet();
    	hidePKProperties(specItemSet);
    }
    
    /**
     * Hidden key columns are skipped by the form merge, so their values come only from pointer
     * selection and data already loaded; a null set is ignored.
     */
    protected void hidePKProperties (XDItemSet xdItemSet) throws XDException {
    	
    	if (xdItemSet == null) return;
    	
        XDFormProperty[] props = xdItemSet.getXDForm().getXDFormProperties();
        
        if (props != null) {
        	for(int i = 0; i < props.length; i++){
        		if (props[i] != null && props[i].isPrimaryKey()){
    				props[i].setHiddenFromDisplay(true);
    			}
        	}
        }
    }
      
    /**
     * Hides the item properties configured under CSM_PROPS_ITEM_EDIT_HIDDEN; without a model
     * manager nothing is hidden.
     */
    protected void hideSomeItemProperties(ItemEditModel model) throws Exception {
    	model.getItemType();
    	XDItemSet itemSet = model.getXDItemSet();
    	ModelManager mm = model.getModelManager();
    	
    	if (mm != null) {
        HrefCollection hCol = mm.getHrefCollection();
    	XDFormProperty[] props = hCol.getCustomXDFormProperties(itemSet.getXDForm(), "CSM_PROPS_ITEM_EDIT_HIDDEN", true);
    	if (props != null){
    		for(int i = 0; i < props.length; i++){
    			if (props[i] != null){
    				props[i].setHiddenFromDisplay(true);
    			}
    		}	    		
    	 }
    	}
    }

    /**
     * Hides the spec properties configured under CSM_PROPS_SPEC_EDIT_HIDDEN, in the same way as
     * for the item.
     */
    protected void hideSomeSpecProperties(ItemEditModel model) throws XDException, DiscoveryException{
    	XDItemSet specItemSet = model.getSpecXDItemSet();
    	ModelManager mm = model.getModelManager();
    	if (mm != null) { 
		HrefCollection hCol = mm.getHrefCollection();
    	XDFormProperty[] props = hCol.getCustomXDFormProperties(specItemSet.getXDForm(), "CSM_PROPS_SPEC_EDIT_HIDDEN", true);
    	if (props != null){
    		for(int i = 0; i < props.length; i++){
    			if (props[i] != null){
    				props[i].setHiddenFromDisplay(true);
    			}
    		}
    	}	
    	}
    	
    }

    /**
     * The properties configured under CSM_PROPS_ITEM_EDIT_INFO are added to the item info list and
     * made visible. Because they are in that list, mergeFromInputToItemSet skips them and only
     * mergeItemInfoIntoModel writes them.
     */
    protected void setItemInfoProperties(ItemEditModel model) throws Exception {
    	XDItemSet itemSet = model.getXDItemSet();
    	ModelManager mm = model.getModelManager();
    	HrefCollection hCol = mm.getHrefCollection();
    	
    	XDFormProperty[] props = hCol.getCustomXDFormProperties(itemSet.getXDForm(), "CSM_PROPS_ITEM_EDIT_INFO", false);
    	if (props != null) {
    		for(int i = 0; i < props.length; i++){
    			model.addItemInfoProperty(props[i]);
    			if (props[i] != null) {
    				props[i].setHiddenFromDisplay(false);
    			}
    		}
    	}	
    	XDFormProperty revisionProp = null;
    	// Internal items also show their revision property among the item info fields when the
    	// form has one.
    	if (model.getItemType().equals(ItemEditModel.ITEM_TYPE_INTERNAL) && (revisionProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_REVISION", mm)) != null){
    		revisionProp.setHiddenFromDisplay(false);
    		model.addItemInfoProperty(revisionProp);
    	}
    
    }
    
    /**
     * Loads the single item-to-organization mapping row used as the page header. Each of the three
     * item types uses its own mapping class, header form and pair of pointer identifiers.
     */
    protected void setHeader(String curStateId, PageRequest request) throws Exception {
    	ItemEditModel model = getSavedModel(curStateId, request);
    	String itemObjId = getItemObjId(curStateId, request);
    	String orgObjId = getOrgObjId(curStateId, request);
    	// With no item or no organization there is no mapping to show, which is the case when an
    	// item is being added to an organization.
    	if ((itemObjId == null || itemObjId.trim().length() <= 0) || (orgObjId == null || orgObjId.trim().length() <= 0)) {
    		//item addition to organization.
    		return;
    	}
    	ModelManager mm = model.getModelManager();
    	
    	String itemType = model.getItemType();
    	String formIdentifier = null;
    	String clsIdentifier = null;
    	String orgPropIdentifier = null;
    	String itemPropIdentifier = null;
    	
    	DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    	if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
    		clsIdentifier = "CSM_CLASS_MI_TO_MO";
    		formIdentifier = ItemEditModel.CSM_EDIT_HEADER_MI;
    		orgPropIdentifier = "CSM_PROP_MO_PTR";
    		itemPropIdentifier = "CSM_PROP_MI_PTR";
    	} else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
    		clsIdentifier = "CSM_CLASS_SI_TO_SO";
    		formIdentifier = ItemEditModel.CSM_EDIT_HEADER_SI;
    		orgPropIdentifier = "CSM_PROP_SO_PTR";
    		itemPropIdentifier = "CSM_PROP_SI_PTR";
    	} else if (itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL)) {
    		clsIdentifier = "CSM_CLASS_ITEM_TO_CO";
    		formIdentifier = ItemEditModel.CSM_EDIT_HEADER_II;
    		orgPropIdentifier = "CSM_PROP_IO_PTR";
    		itemPropIdentifier = "CSM_PROP_ITEM_PTR";
    	}
    	XDForm form = dsc.getXDFormByAlias(formIdentifier, clsIdentifier);
    	if (form != null){
    	  XDItemSet itemSet = form.getXDItemSet();
    	  // Searches the header form for the mapping whose item pointer and organization pointer
    	  // match; finding none, or having no form, raises the localized
    	  // CSM.ITEMEDIT.EDIT_HEADER_MISSING message.
    	  HrefUtility._setStringSearchValue(form.getHelperXDForm(), itemPropIdentifier, itemObjId, mm, false);
    	  HrefUtility._setStringSearchValue(form.getHelperXDForm(), orgPropIdentifier, model.getOrgObjId(), mm, false);
    	  int nRows = itemSet.executeQuery();
    	  if (nRows > 0) { 
    		  model.setHeaderItemSet(itemSet);
    	  } else {
    		  throw new Exception(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.EDIT_HEADER_MISSING"));
    	  }
    	} else {
    		throw new Exception(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.EDIT_HEADER_MISSING"));
    	}	
    }
    
       /**
        * Loads the organization by object id through the default form of the class configured as
        * TBL_ORGANIZATION. On a hit it stores the set, the id and the name, and it also makes the
        * organization the creator; on no hit the model is unchanged.
        */
       protected void setOrgXDItemSet (ItemEditModel model, String orgObjId) throws Exception {
    	model.getXDConnection(); 
    	if (orgObjId == null) return;
    	XDForm form = null;
    	
    	ModelManager mm =  model.getModelManager();
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDClass cls = dsc.getXDClass(mm.getConnection(), "TBL_ORGANIZATION");
		form = cls.getDefaultXDForm(); 
		form.setObjectIDProperty(orgObjId);
		XDItemSet orgItemSet = form.getXDItemSet();
		XDFormProperty orgProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_ORG_NAME", mm);
		int nCount = orgItemSet.executeQuery();
		if (nCount > 0) { 
			String objId = orgItemSet.getXDItem(0).getObjectID();
			model.setOrgItemSet(orgItemSet);
			model.setOrgObjId(orgItemSet.getXDItem(0).getObjectID());
			model.setOrgName(orgItemSet.getCanonicalStringValue(0, orgProp));
			model.setCreaterObjID(objId);
		}
     }
    
    /**
     * Handles the click of Save button 
     * From here, control is transferred to doEdit. 
     */
    public ItemEditModel doSave(String curStateId, PageRequest request) throws Exception{
        // Applies the submitted fields to the saved model and writes it to the database.
        ItemEditModel model = getSavedModel(curStateId, request) ;
        
        // Any rejected field stops here, leaving the alert from the merge and writing nothing.
        if(!mergeFormInputIntoModel(model, request))
        	return model;
            	
        model = doEdit(curStateId, request);
        return model;
    }

    /**
     * Edit handling. Model should be clean enough here.
     */
    public ItemEditModel doEdit(String curStateId, PageRequest request)
    throws Exception{
    	
        // Writes the spec row, if any, and then the item row as insert-or-modify in one
        // transaction. Create, spec-create and duplicate flags decide whether default creator,
        // type and spec id values are filled in first.
        ItemEditModel model = getSavedModel(curStateId, request) ;

        XDItemSet xdItemSet = model.getXDItemSet();

        XDItemSet specItemSet = model.getSpecXDItemSet();
        
        XDConnection con = model.getXDConnection();
        
        XDForm form = xdItemSet.getXDForm();
        
        
        // Asks the form to return data after the edit and to accept values in auto-sequence
        // properties.
        form.setDataReturnMode( true);
        form.setOverrideAutoSequenceProperties(true);
        
        if (specItemSet != null) {
        	if (model.isCreate() || model.isSpecCreate() || model.isDuplicate()) {
        		setSpecDefaultProperties(model);
        	}
        	specItemSet.setEditOperation(0, XDEditOperationENC.INSERTORMODIFY);
        	clearExternallyDerivedProperties(specItemSet);
        }

	    if(model.isCreate() || model.isDuplicate()) {
    	    setItemDefaultProperties(model);
        }
	    xdItemSet.setEditOperation(0, XDEditOperationENC.INSERTORMODIFY);
	    clearExternallyDerivedProperties(xdItemSet);
	      
	    
        form.setDataReturnMode( true);
        if (specItemSet != null) {
        	specItemSet.getXDForm().setDataReturnMode(true); 
        }
        form.setOverrideAutoSequenceProperties(true);
        
        if (specItemSet !=  null) {
                    
        	if(model.isCreate() || model.isSpecCreate() || model.isDuplicate()){
        		setSpecDefaultProperties(model);
        		clearExternallyDerivedProperties(specItemSet);
        	}
        	specItemSet.setEditOperation(0, XDEditOperationENC.INSERTORMODIFY);
        }
        
        
       	if (model.isCreate() || model.isDuplicate()) {
       		
       		setItemDefaultProperties(model);
       		clearExternallyDerivedProperties(xdItemSet);    			
       	}

       	
        xdItemSet.setEditOperation(0, XDEditOperationENC.INSERTORMODIFY);
        
        // Manual commit lets a failure of either write roll back both; every path below restores
        // AUTO before it leaves.
        con.setCommitMode(XDCommitModeENC.MANUAL);
        
        try{

            boolean itemEditSuccess = false;
            boolean specEditSuccess = true;
            if (specItemSet != null) {
	            // The spec is written first; on success the item's spec pointer is set to the spec
	            // object's id, so a new spec is linked in the same item write.
	            specEditSuccess = specItemSet.executeEdit(0);	            
	            if (specEditSuccess) { //SPEC Object creation is successful.
	            	xdItemSet.setCanonicalStringValue(0, model.getSpecPointerProperty(), specItemSet.getXDItem(0).getObjectID());
	            } 
            }
            
            // The item is written even when the spec write failed; the rollback below then
            // discards both.
            itemEditSuccess = xdItemSet.executeEdit(0);
            
	        // When both writes fail, the item's problem is reported. A cancelled status or an
	        // EditCancelledException gives the generic cancel message, and any other exception
	        // becomes the alert and sets the error flag.
	        if(itemEditSuccess && specEditSuccess){
	            String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ITEM_SAVE_SUCCESS");

	            model.setAlert(message);
	            con.commit();
	        }
	        else if (!itemEditSuccess) {
	            XDEditStatusENC status = xdItemSet.getEditStatus(0);
	            String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");

	            if (status == XDEditStatusENC.CANCELLED) {
	            	model.setAlert(cancelMsg);
	            } else {
	            	XDException ex = xdItemSet.getEditXDException(0);
	                if ((Object) ex instanceof XDEditException.EditCancelledException){
	                	model.setAlert(cancelMsg);
	                } else {
		                String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
						model.setAlert(errMsg);
						model.setException(ex);
						model.setHasError(true);
	                }
	            }
	            con.rollback();
	          } 
	          else if (!specEditSuccess){
	        	XDEditStatusENC status = specItemSet.getEditStatus(0);
      	        String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");
 	        	
	        	if (status == XDEditStatusENC.CANCELLED) {
	        		model.setAlert(cancelMsg);
	        	} else {
	        		XDException ex = specItemSet.getEditXDException(0);
	        		if ((Object) ex instanceof XDEditException.EditCancelledException){
	                	model.setAlert(cancelMsg);
	                } else {
		        	    String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
		        	    model.setAlert(errMsg);
		        	    model.setException(ex);
		        	    model.setHasError(true);
	        		}
	        	}
        	    con.rollback();
	          }
        }
        catch(Exception ep){
            con.rollback();
            con.setCommitMode(XDCommitModeENC.AUTO);
            throw new ExcaliburException(ep);
        }
        con.setCommitMode(XDCommitModeENC.AUTO);
        // The modified flag is cleared after every completed attempt, whether it succeeded or
        // failed.
        model.setModified(false);

        return model;
    }

    /**
     * Writes the item before the spec, in one transaction. Once both have succeeded, the item's
     * spec pointer is set to the new spec object's id and the item is written again as a modify.
     * For example: item insert, spec insert, pointer set, item modify, commit.
     */
    public ItemEditModel doCreate(String curStateId, PageRequest request)
    throws Exception{

        ItemEditModel model = getSavedModel(curStateId, request) ;

        XDItemSet xdItemSet = model.getXDItemSet();
        XDItemSet specItemSet = model.getSpecXDItemSet();
                
        XDConnection con = model.getXDConnection();

        XDForm form = xdItemSet.getXDForm() ;
        
        boolean itemEditSuccess = false;
        boolean specEditSuccess = true;        
        form.setDataReturnMode( true);
        form.setOverrideAutoSequenceProperties(true);
        xdItemSet.setEditOperation( 0, XDEditOperationENC.INSERTORMODIFY);
        clearExternallyDerivedProperties(xdItemSet);
        con.setCommitMode(XDCommitModeENC.MANUAL);
        
        try{
        if (model.isCreate() || model.isDuplicate()) {
    	   setItemDefaultProperties(model);   	
        }
        // The spec is still written when this item write failed; the result checks below then roll
        // everything back.
        itemEditSuccess = xdItemSet.executeEdit(0);
        
        if (specItemSet != null) {
            if(model.isCreate() || model.isSpecCreate() || model.isDuplicate()){            
        	    setSpecDefaultProperties(model);
            }
            specItemSet.setEditOperation( 0, XDEditOperationENC.INSERTORMODIFY);
            clearExternallyDerivedProperties(specItemSet);
        }
        
                
            if (specItemSet != null) {
            	specEditSuccess = specItemSet.executeEdit(0);
            	if (itemEditSuccess && specEditSuccess) {
	            	xdItemSet.setCanonicalStringValue(0, model.getSpecPointerProperty(), specItemSet.getXDItem(0).getObjectID());
            	}
            }
            if (itemEditSuccess && specEditSuccess) {
                // The second item write only records the spec pointer, so it runs as a modify of
                // the row just inserted.
                xdItemSet.setEditOperation( 0, XDEditOperationENC.MODIFY);
                itemEditSuccess &= xdItemSet.executeEdit(0);
            }
            
            if(itemEditSuccess && specEditSuccess){
                String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ITEM_SAVE_SUCCESS");
                model.setAlert(message);
                con.commit();
            }
            else if (!itemEditSuccess) {
                XDEditStatusENC status = xdItemSet.getEditStatus(0);
                String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");

                if (status == XDEditStatusENC.CANCELLED) {
                    model.setAlert(cancelMsg);
                } else {
                    XDException ex = xdItemSet.getEditXDException(0);
                    if ((Object) ex instanceof XDEditException.EditCancelledException){
                        model.setAlert(cancelMsg);
                    } else {
                        String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
                        model.setAlert(errMsg);
                        model.setException(ex);
                        model.setHasError(true);
                    }
                }
           	    con.rollback();
            }
            else if (!specEditSuccess){
            	XDEditStatusENC status = specItemSet.getEditStatus(0);
            	String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");
            	if (status == XDEditStatusENC.CANCELLED) {
            		model.setAlert(cancelMsg);
            	} else {
            		XDException ex = specItemSet.getEditXDException(0);
            		if ((Object) ex instanceof XDEditException.EditCancelledException){
            			model.setAlert(cancelMsg);
            		} else {
            			String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
            			model.setAlert(errMsg);
            			model.setException(ex);
            			model.setHasError(true);
            		}
            	}
            	con.rollback();
            }
        }
        catch(Exception ep){
            con.rollback();
            con.setCommitMode(XDCommitModeENC.AUTO);
            throw new ExcaliburException(ep);
        }
        con.setCommitMode(XDCommitModeENC.AUTO);
        model.setModified(false);

        return model;
    }
    
    public ItemEditModel doAttachOrganization(String curStateId, PageRequest request) throws Exception {
        
        // Merges only the item info fields, then attaches the organization given in SELECTED_ORG
        // when one is given.
        ItemEditModel model = getSavedModel(curStateId, request);
        mergeItemInfoIntoModel(model, request);
        String orgObjId = ExcaliburUtil.getParameter(request, _handler, "SELECTED_ORG");
        if(orgObjId != null && !orgObjId.equals("")){
        	setOrgXDItemSet(model, orgObjId);
        }
        // Store the attached organization as the excluded object ids of this state.
        ArrayList exList = new ArrayList();
        // The list holds the model's current organization id, which is the previous one, or null,
        // when no new organization was selected.
        exList.add(model.getOrgObjId());
        ExcaliburUtil.setStateAttribute(curStateId, request, "EXCLUDE_OBJ_IDS", exList);
        
        return model;
        
     } 
     
    /**
     * Utility method that checks to see if an item with the same values is already existing.
     * 
     * @param model, current model.
     * @return, true if a matching item exists.  
     * 
     */
    protected boolean itemExists(ItemEditModel model) throws Exception {
    
    	// True when getXDItemForExistingItem finds an item with the same id, type, creator and,
    	// for internal items, revision.
    	boolean exists = false;
    	XDItem item = getXDItemForExistingItem(model);
    	    	
    	if (item != null) {
    		exists = true;
        } 	
    	return exists;
    }

    /**
     * Checks whether a mapping between the item and the organization of the model already exists.
     */
    protected boolean itemToOrgMappingExists(ItemEditModel model) throws Exception{
    
    	 boolean exists = false;
    	
      	 model.getXDConnection();
      	 XDItem item = model.getXDItemSet().getXDItem(0);
      	 XDClass cls = null;
      	 String itemType = model.getItemType();
      	 String orgPropIdentifier = null;
      	 
      	 ModelManager mm = model.getModelManager();
      	 DiscoveryClasses dsc = mm.getDiscoveryClasses();
      	 if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
      		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_MI_TO_MO");
      		orgPropIdentifier = "CSM_PROP_MO_PTR";  
      	 } else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
      		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_SI_TO_SO");
      		orgPropIdentifier = "CSM_PROP_SO_PTR";
      	 } else  {
      		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_ITEM_TO_CO");
      		orgPropIdentifier = "CSM_PROP_IO_PTR";
      	 } 
      	 XDForm form = cls.getDefaultXDForm();
      	 form.getHelperXDForm().getExpandedXDFormProperties(true);
      	 
      	 XDItemSet xdItemSet = form.getXDItemSet(); 
      	 
      	 String itemId = HrefUtility.getResultStringValue(mm, item, "CSM_PROP_ITEM_ID", null);

      	 HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_ITEM_ID", itemId, mm, true);
      	 HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_ITEM_TYPE", itemType, mm, false);
      	 
      	 if (model.getCreaterObjID() != null) {
           	HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_CREATOR_PTR", model.getCreaterObjID(), mm, false);
         }   
      	 
      	HrefUtility._setStringSearchValue(form.getHelperXDForm(), orgPropIdentifier, model.getOrgObjId(), mm, false);
        
      	int mCount = xdItemSet.executeQuery();
      	if (mCount > 0) { //the item to organization mapping object is already existing
      		exists = true;
      	} else {
      		exists = false;
      	}

      	return exists;   
    }
    
     /**
     * Looks up an existing item with the same item id, item type, creator and,
     * for internal items, revision as the item of the model.
     * 
     * @param model, current model.
     * @return, the first matching XDItem, or null if there is no existing item.  
     * 
     */    
    protected XDItem getXDItemForExistingItem(ItemEditModel model) throws Exception {
    
    	// Builds the search from row 0 of the model's item set, using the item class for the type
    	// and the same fallback to internal as the mapping lookups.
    	model.getXDConnection();
    	XDItem item = model.getXDItemSet().getXDItem(0);
    	XDClass cls = null;
    	String itemType = model.getItemType();
        String orgPropIdentifier = null;  	   	 
    	
    	ModelManager mm = model.getModelManager();
    	DiscoveryClasses dsc = mm.getDiscoveryClasses();
    	if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_MI");
    	} else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_SI");
    	} else {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_II");
    	} 
    	XDForm form = cls.getDetailXDForm();
    	XDItemSet xdItemSet = form.getXDItemSet();
    	
    	String itemId = HrefUtility.getResultStringValue(mm, item, "CSM_PROP_ITEM_ID", null);
    	HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_ITEM_ID", itemId, mm, true);
    	HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_ITEM_TYPE", itemType, mm, false);
    	
    	if (model.getCreaterObjID() != null) {
               HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_CREATOR_PTR", model.getCreaterObjID(), mm, false);
            }   
    	// Revision is part of the match only for internal items and only when it is not blank;
    	// otherwise items of any revision match.
    	if (itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL)) {
    	  String revision = HrefUtility.getResultStringValue(mm, item, "CSM_PROP_REVISION", null);
    	  if (revision != null && !revision.trim().equals("")) {
    		  HrefUtility._setStringSearchValue(form.getHelperXDForm(), "CSM_PROP_REVISION", revision, mm, true);
    	  }
    	}
   
    	// The query runs on the search values set on the helper form, and the first returned row
    	// is taken as the existing item.
    	int nCount = xdItemSet.executeQuery();
    	if (nCount > 0) { //this is an existing item.
    		return xdItemSet.getXDItem(0);
    	} else {
    		return null;
    	}
    }

    /**
     * Inserts one mapping row linking the given item object to the model's organization, with the
     * mapping class, pointers and fallback to internal chosen by item type. It sets a success
     * alert, or a cancel or error alert, and commits nothing itself.
     */
    protected boolean createItemToOrgMapping(ItemEditModel model, PageRequest request, String itemObjId) throws Exception {
       	
       	boolean created = false;
    
    	XDConnection con = model.getXDConnection();
    	XDClass cls = null;
    	String itemType = model.getItemType();
    	String orgPropIdentifier = null;
    	String itemPropIdentifier = null;
    	XDForm form = null;
    	
    	ModelManager mm = model.getModelManager();
    	DiscoveryClasses dsc = mm.getDiscoveryClasses();
		
    	if (itemType.equals(ItemEditModel.ITEM_TYPE_MANUFACTURER)) {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_MI_TO_MO");
    		orgPropIdentifier = "CSM_PROP_MO_PTR";
    		itemPropIdentifier = "CSM_PROP_MI_PTR";
    	} else if (itemType.equals(ItemEditModel.ITEM_TYPE_SUPPLIER)) {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_SI_TO_SO");
    		orgPropIdentifier = "CSM_PROP_SO_PTR";
    		itemPropIdentifier = "CSM_PROP_SI_PTR";
    	} else  {
    		cls = dsc.getXDClass(mm.getConnection(), "CSM_CLASS_ITEM_TO_CO");
    		orgPropIdentifier = "CSM_PROP_IO_PTR";
    		itemPropIdentifier = "CSM_PROP_ITEM_PTR";
    	}

    	form = cls.getDetailEditXDForm();
    	XDItemSet itemSet = form.getXDItemSet();
    	
    	XDFormProperty itemPtr = HrefUtility.getXDFormPropByIdentifier(form, itemPropIdentifier, mm);
    	XDFormProperty orgPtr = HrefUtility.getXDFormPropByIdentifier(form, orgPropIdentifier, mm);
    	
    	itemSet.insertRowAtBeginning();
    	itemSet.setStringValue(0, itemPtr, itemObjId);
    	itemSet.setStringValue(0, orgPtr, model.getOrgObjId());
    	 	
    	// The assignment inside the condition keeps the edit result for the return value and the
    	// qualifier step below.
    	if (created = itemSet.executeEdit(0)) {
    		String message = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.SUCCESS_INFO_INSERT");
            model.setAlert(message);  
        } else {
        	XDEditStatusENC status = itemSet.getEditStatus(0);
        	String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");
			if (status == XDEditStatusENC.CANCELLED) {
        		model.setAlert(cancelMsg);
        	} else {
        		XDException ex = itemSet.getEditXDException(0);
        		if ((Object) ex instanceof XDEditException.EditCancelledException){
        			model.setAlert(cancelMsg);
				} else {
	        	    String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
				    model.setAlert(errMsg);
			        model.setException(ex);
			    	model.setHasError(true);
				}
	        }
    	}
    	// For internal items the new mapping object's id is kept on the model as the qualifier
    	// pointer.
    	if (itemType.equals(ItemEditModel.ITEM_TYPE_INTERNAL) && created) {
    		String qlfrPtr = itemSet.getXDItem(0).getObjectID(); 
    		model.setQualifierPtr(qlfrPtr);
    	}
    	return created;
    }

    	
    /**
     * Subclasses to override, to point to a different Discovery Class
     */
    public String getItemClassIdentifier(String curStateId, PageRequest request) throws Exception { return null; }

    /**
     * Subclasses to override, to point to a different default Edit Form (within DSC)
     */
    public String getFormIdentifier(String curStateId, PageRequest request) throws Exception { return null; }
    
    public String getCreatorObjId(String curStateId, PageRequest request) throws Exception {
        // Reads the creator pointer from row 0 of the saved model's item set, so the item must
        // already be loaded.
        ItemEditModel model = getSavedModel(curStateId, request);
        ModelManager mm = model.getModelManager();
    	String creatorObjId = null; 
    	XDItemSet itemSet = model.getXDItemSet();
    	creatorObjId = HrefUtility.getResultStringValue(mm, itemSet.getXDItem(0), "CSM_PROP_CREATOR_PTR", null);
    	return creatorObjId;
    }

    /**
     * Subclasses to override, to point to a item type
     */
    public String getItemType(String curStateId, PageRequest request) { return null; }
    
  /**
     * Subclasses to override, to point to a specific item
     */
    public String getItemObjId(String curStateId, PageRequest request) { 
    	// Comes from the ITEM_OBJID request parameter; null means no existing item is loaded.
    	return ExcaliburUtil.getParameter(request, _handler, "ITEM_OBJID");
    	
    }

 /**
     * Subclasses to override, to point to a specific organization
     */
    public String getOrgObjId(String curStateId, PageRequest request) {
    	// Comes from the ORG_OBJID request parameter; callers treat null and empty the same.
    	return ExcaliburUtil.getParameter(request, _handler, "ORG_OBJID");
    }
    
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception{

        // By default, initialising the model means loading an existing item for editing.
        return doInitForEdit(curStateId, request);
    }
}
