/*
 * Runs a multi-step wizard that duplicates an item. handleEvent routes the load, next, previous
 * and finish events, and each step method reloads the model saved under the state id and moves its
 * current step. Loading records the original object id and calls the subclass hook that lists
 * related items. The next and previous steps merge form input and checkbox choices into that
 * model. Finishing creates the new item under a manual commit, maps it to organisations, copies
 * related data through the second subclass hook, and then commits or rolls back as one unit.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDAutoSequence;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses supply only the two abstract hooks, which fill and copy related items; the step flow
 * and transaction handling are shared.
 */
public abstract class ItemDuplicatorEventHandler 
        extends ItemEditEventHandler {
	
	
	
	public ItemDuplicatorEventHandler(ExcaliburComponent handler) {
		super (handler);
		}

	
	/**
	 * Events aimed at other components get the saved model back untouched. A null event is renamed
	 * noop and leaves model null, so null is returned. Unrecognised events fall through to
	 * ItemEditEventHandler. Any exception, including an ExcaliburException from the superclass, is
	 * wrapped again.
	 */
	public ExcaliburComponentModel handleEvent (String event, String curStateId, PageRequest request)
			throws ExcaliburException {
		
		ExcaliburComponentModel model = null;
		request.getXMLData();

		try {
			if ( !eventTargetedForThisComponent( request ) )
				return getSavedModel(curStateId, request);
			
			if ( event == null )
				event = "noop";
				else {
				if ( event.equals( "load" ) )
				    model = (ItemDuplicatorModel)doLoadForDuplicate(curStateId, request);
				else if ( event.equals( "donext" ) )
					model = doNext(curStateId,request);
				else if ( event.equals("doprevious") )
					model = doPrev(curStateId,request);
				else if (event.equals("dofinish") )
					model = doFinish(curStateId,request);
				else 
					model = super.handleEvent(event, curStateId, request);
				}
           
		    } catch (Exception ep){
		    	
		        throw new ExcaliburException(ep);
		        }
		    
		    return model;
		    
	    }
	
	public ItemEditModel doLoadForDuplicate(String curStateId, PageRequest request)
	    throws Exception {
		
		String  origItemObjId = ExcaliburUtil.getParameter( request, _handler, "ITEM_OBJID" );
		// The cast needs the superclass to return an ItemDuplicatorModel; createModel below is
		// overridden to build one.
		ItemDuplicatorModel model = (ItemDuplicatorModel)super.doInitForDuplicate(curStateId, request);
		
		// When ITEM_OBJID is absent, the original id keeps whatever value the model already had.
		if (origItemObjId != null ) {
			model.setOrigItemObjId(origItemObjId);
			}
		
		// This must follow setOrigItemObjId, because addRelatedNotes and addRelatedAttachments
		// look up the original object by that id.
		setRelatedItems(model,request);	
	
		return model;
		
		
		}
	
	
	/**
	 * Each related item is checked only when the request parameter named by its class identifier
	 * equals exactly "true". A missing parameter or any other value, such as "on", unchecks it.
	 * The identifier is the same value addCheckBoxes writes out.
	 */
	public void mergeRelatedItemsIntoModel(ItemDuplicatorModel model, PageRequest request) {
		String CBStatus = null;
		ArrayList _relItems = model.getRelatedItems();
		Iterator it = _relItems.iterator();
		while (it.hasNext()) {
			RelatedItem relItem = (RelatedItem)it.next();
			String key = relItem.getClassIdentifier();
			CBStatus = ExcaliburUtil.getParameter( request, _handler, key);
			if (CBStatus != null && CBStatus.equals("true")) {
				relItem.setIsChecked(true);
				}
				else {
					relItem.setIsChecked(false);
				}
			}
		}
	
	public ItemEditModel createModel(XDConnection conn, XDItemSet xdItemSet, 
			                 XDItemSet specItemSet, String returnHandler, String cancelURL, 
			                 String stateId, String page, PageRequest request)
	throws Exception {
		
	    return new ItemDuplicatorModel(conn,xdItemSet,specItemSet,
	    		                         returnHandler, cancelURL, stateId, page);	
	}
	
	/**
	 * Called once on load, after the original object id is stored; implementations add entries to
	 * the model's related item list.
	 */
	protected abstract void setRelatedItems(ItemDuplicatorModel model, PageRequest request)  throws Exception ;
	
	/**
	 * Called from doFinish inside the manual-commit block, after the new item exists and before
	 * the mapping result is checked.
	 */
	protected abstract void duplicateRelatedItems(ItemDuplicatorModel model, PageRequest request) throws Exception;
	
	/**
	 * Steps without a case, RELATED_ITEMS_STEP and FINISH_STEP, return the saved model unchanged.
	 * An error leaves the step where it was and sets the alert.
	 */
	public ItemDuplicatorModel doNext (String curStateId, PageRequest request)
		
		throws Exception {
		
		ItemDuplicatorModel model = (ItemDuplicatorModel)getSavedModel(curStateId, request);
		
		int currentStep = model.getCurrentStep();
		String message = null;
		boolean isItemIdAutoSeq = false;
		ModelManager mm = model.getModelManager();
		ItemDuplicatorModel sameModel = model;
		
		
		switch (currentStep) {
		
		    case ItemDuplicatorModel.ITEM_INFO_STEP:
		    	boolean mergeVal = mergeItemInfoIntoModel(model,request);
		    	XDItemSet xdItemSet = model.getXDItemSet();
		    	// The id is read from the first item in the set, with null as the default when the
		    	// property has no value.
		    	String itemId = HrefUtility.getResultStringValue(mm,model.getXDItemSet().getXDItem(0),"CSM_PROP_ITEM_ID",null);
		    	// The form property is consulted only when no id was entered. This method only
		    	// ever sets the two flags to true.
		    	if (itemId == null)  {
		    		XDFormProperty itemIdProp = HrefUtility.getXDFormPropByIdentifier( xdItemSet.getXDForm(),"CSM_PROP_ITEM_ID", mm);				
			    	if (itemIdProp!=null) {
			    		XDAutoSequence autoSeq = itemIdProp.getAutoSequence();
			    		boolean isExternallyDerived = itemIdProp.isDerivedExternally();
			    		if (isExternallyDerived) model.setExternallyDerived(true);
			    		if (autoSeq != null) {
			    			model.setItemIdAutoSeq(true);
			    		}
			    	}
		    	}
		    	// A blank id is an error only when no auto-sequence or external source will fill
		    	// it. Example: "  " trims to length 0 and raises ENTER_ITEMID.
		    	if (!(model.isItemIdAutoSeq()) && (!model.isExternallyDerived()) && (itemId==null||itemId.trim().length() == 0)) {
		    		 message = LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ENTER_ITEMID");
		    		 model.setAlert(message);
		    		 model.setHasError(true);
		    		
		    	} else if (mergeVal && model.hasOrg()) {
		    		// Generated ids skip the existing-item lookup and go straight to the spec
		    		// step.
		    		if (model.isItemIdAutoSeq() || model.isExternallyDerived()) {
		    			model.setShowItemInfo(false);
					    ItemDuplicatorModel stepModel = model;
					    model.setCurrentStep(ItemDuplicatorModel.ITEM_SPEC_STEP);
					    break;
		    			
		    		}
		    		boolean itemExists = false;
		            XDItem item = getXDItemForExistingItem(model);
		            if (item != null) { //this is a clone of an existing item, so need to put link between item and orgs
		            	itemExists = true;
		            	model.setItemObjId(item.getObjectID());
		            }
		            boolean mappingCreated = false;
		            if (itemExists) {
		                // An existing item already linked to the organisation cannot be duplicated
		                // again, so this raises ITEM_ORG_EXISTS.
		                boolean mappingExists = itemToOrgMappingExists(model);
		                if (mappingExists) {
		                	message = LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ITEM_ORG_EXISTS");
		                    model.setAlert(message);
		                    model.setHasError(true);
		                	                	
		                } else if (!mappingExists){
		                	// Here the mapping uses the existing item's object id, while doFinish
		                	// passes the new item's id.
		                	mappingCreated = createItemToOrgMapping(model,request,item.getObjectID());                	
		                	
		                	// A new mapping finishes the wizard at once, skipping the spec and
		                	// related-item steps. If the mapping fails, the step stays at item
		                	// info.
		                	if (mappingCreated) {
		                		ItemDuplicatorModel stepModel = model;
		                		model.setCurrentStep(ItemDuplicatorModel.FINISH_STEP);
		                		model.setDisableXML(true);
		                	}
		                	
		                }
		            	
		            } else {
		                	ItemDuplicatorModel stepModel = model;
		                	model.setShowItemInfo(false);
		                	model.setCurrentStep( ItemDuplicatorModel.ITEM_SPEC_STEP );
		                	
		        } 
		    	
		
	    }	else {
	    	 // Reached when merging item info failed or the model has no organisation.
	    	 message = LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ATTACH_ORG");
    		 model.setAlert(message);
    		 model.setHasError(true);
    		
	    }                	
                
		    	break;
		    	
		    	
		    case ItemDuplicatorModel.ITEM_SPEC_STEP:
		    	
		    	    		    
		    	// On a merge failure the wizard stays on the spec step.
		    	if (!this.mergeFormInputIntoModel(model, request)) break;
		    	ArrayList relItemList = model.getRelatedItems();
		    	if (relItemList != null && relItemList.size() > 0) {
		    		ItemDuplicatorModel relatedStepModel = model;
		    		model.setCurrentStep(ItemDuplicatorModel.RELATED_ITEMS_STEP);
		    		model.setDisableXML(true);
		    		                     
		                     
		                
		    	} else {
		    		// With no related items to choose from, the wizard finishes directly. doFinish
		    		// reloads the saved model by state id, and its result replaces model.
		    		model = doFinish(curStateId, request);
		    	}
		    	
		    	
		    	
		    	break;
		}	
		return model;
	}
	
   /**
    * Moves back one step. Item info and finish have no case and return the model unchanged.
    */
   public ItemDuplicatorModel doPrev(String curStateId, PageRequest request) throws Exception {
	   ItemDuplicatorModel model = (ItemDuplicatorModel) getSavedModel(curStateId, request);
	   int currentStep = model.getCurrentStep();
	   switch (currentStep) {
	       case ItemDuplicatorModel.RELATED_ITEMS_STEP:
	    	    // Checkbox choices are saved before leaving, so they reappear when the user moves
	    	    // forward again.
	    	    mergeRelatedItemsIntoModel(model, request);
	    	    model.setShowItemInfo(false);
	    	    model.setDisableXML(false);
	    	    model.setCurrentStep(ItemDuplicatorModel.ITEM_SPEC_STEP);
	    	    break;
	       case ItemDuplicatorModel.ITEM_SPEC_STEP:
	    	    // Invalid spec input keeps the user on the spec step.
	    	    if (!mergeFormInputIntoModel(model, request)) break;
	    	     model.setCurrentStep(ItemDuplicatorModel.ITEM_INFO_STEP);
	    	     model.setShowItemInfo(true);
	    	    
	    }
	
	return model;
}
					 	
	public ItemDuplicatorModel doFinish (String curStateId, PageRequest request)
	        throws Exception {
		ItemDuplicatorModel model = (ItemDuplicatorModel)getSavedModel(curStateId, request);
		// Choices are merged before creation so that duplicateRelatedItems sees them. When the
		// list is empty, this does nothing.
		mergeRelatedItemsIntoModel(model,request);
		XDConnection con = model.getXDConnection();
		// Manual mode makes the new item, its mapping and the copied related data commit or roll
		// back together.
		con.setCommitMode(XDCommitModeENC.MANUAL);
		try {
			model = (ItemDuplicatorModel)doCreate(curStateId,request);
			if ( !model.getHasError() ) {        	
                XDItem item = model.getXDItemSet().getXDItem(0);
                boolean mappingCreated = createItemToOrgMapping(model,request,item.getObjectID());
                // This runs before the mapping result is checked, so its edits are also discarded
                // when the mapping failed.
                duplicateRelatedItems(model,request);			
        
		     if (!mappingCreated) {
		    	 // Thrown into the catch below, which rolls back everything created so far.
		    	 throw new ExcaliburException (model.getAlert());
		               
		     } else {
		        ItemDuplicatorModel sameModel = model;
		        model.setCurrentStep( ItemDuplicatorModel.FINISH_STEP);
		        model.setDisableXML(true);
		                
		     }
		     // Commit happens only after creation, mapping and related copies have all succeeded.
		     con.commit();
		     model.setItemObjId(item.getObjectID());
		     
			} else {
				 // When creation reports an error, the wizard returns to the spec step with XML
				 // output enabled.
				 model.setShowItemInfo(false);
				 model.setDisableXML(false);
				 ItemDuplicatorModel sameModel = model;
				 model.setCurrentStep(ItemDuplicatorModel.ITEM_SPEC_STEP);
			}
			
			
		} catch (Exception ep) {
			 // Rolls back first, then restores auto commit before rethrowing, so the shared
			 // connection is not left in manual mode.
			 con.rollback();
			 con.setCommitMode(XDCommitModeENC.AUTO);
			 throw new ExcaliburException (ep);
		}
		
		con.setCommitMode(XDCommitModeENC.AUTO);
		return model;
		
	}
	
	/**
	 * Requires the original object id to be set. It adds a single NOTES entry when the original
	 * has at least one note, and nothing for null or empty notes.
	 */
	protected void addRelatedNotes(ItemDuplicatorModel model,String cbName) throws XDException {
		XDConnection con = model.getXDConnection();
		String origItemObjId = model.getOrigItemObjId();
        XDObject obj = con.getXDObject(origItemObjId);
        RelatedItem relItem = null;
        XDNote[] origNotes = obj.getNotes();
        if (origNotes != null) {
        	int nNotes = origNotes.length;
        	if (nNotes>0) { //Add note relationship, if there are notes
        		   relItem = new RelatedItem(ItemDuplicatorModel.NOTES,obj,false,cbName);
        		   model.addRelatedItem(relItem);
        		}
        	}
		}
	
	/**
	 * Works like addRelatedNotes, adding a single ATTACHMENTS entry only when the original has at
	 * least one attachment.
	 */
	protected void addRelatedAttachments(ItemDuplicatorModel model,String cbName) throws XDException {
		XDConnection con = model.getXDConnection();
		String origItemObjId = model.getOrigItemObjId();
        XDObject obj = con.getXDObject(origItemObjId);
        
        XDAttachment[] origAttachments = obj.getAttachments();
        if (origAttachments != null) {
        	int nAttachments = origAttachments.length;
        	RelatedItem relItem = null;
        	if (nAttachments>0) { //Add attachment relationship, if there are attachments
        		   relItem = new RelatedItem(ItemDuplicatorModel.ATTACHMENTS,obj,false,cbName);
        		   model.addRelatedItem(relItem);
        		}
        	}
		}
		
	
	/**
	 * Copies label, text and type from each note of the original onto a new note of the first
	 * object in the duplicate's set. A failed note does not stop the loop, and a later failure
	 * overwrites an earlier alert.
	 */
	protected void duplicateRelatedNotes(ItemDuplicatorModel model, RelatedItem relItem, PageRequest request) throws XDException {
		XDObject origObj = relItem.getXDObject();
		XDObject dupObj = model.getXDItemSet().getXDObject(0);
		
		XDNote[] origNotes = origObj.getNotes();
		
		if (origNotes != null) { //Copy each note onto the duplicate
		   for (int i=0; i < origNotes.length; i++) {
			   XDNote origNote = origNotes[i];
	           XDNote newNote = dupObj.createNewXDNote();
	           newNote.setLabel(origNote.getLabel());
	           newNote.setText(origNote.getText());
	           newNote.setXDNoteType(origNote.getXDNoteType());
	           newNote.setEditOperation(XDEditOperationENC.INSERT);
	           try {
	        	   newNote.executeEdit();
	               } catch (XDEditException.PKeyUsedException ex) {
	            	   String errMsg = ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale());
	            	   model.setAlert(errMsg);
	            	   model.setHasError(true);
	               	}
	           // Checked after every insert, including one that threw a used-key exception.
	           if (newNote.getEditStatus() == XDEditStatusENC.FAILED ) {
	               	XDException ex = newNote.getEditXDException();
	               	String errMsg = ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale());
	               	model.setAlert(errMsg);
	               	model.setHasError(true);
	           	}
		   }
		}
		
	}
		
    /**
     * Attaches each original attachment to the duplicate. Every failure sets hasError. A used-key
     * failure sets the alert only if none was set yet; any other failure always overwrites it.
     * Example: an unrelated error and then a used-key error leave the unrelated message.
     */
    protected void duplicateRelatedAttachments(ItemDuplicatorModel model, RelatedItem relItem, PageRequest request) throws XDException {
    	XDObject origObj = relItem.getXDObject();
        XDObject dupObj = model.getXDItemSet().getXDObject(0);
        XDAttachment[] origAttachments = origObj.getAttachments();
        boolean alertAdded = false;

        if (origAttachments != null) {
       	    for (int i = 0; i < origAttachments.length; i++) {
       		   try {
    			   XDAttachment origAttachment = origAttachments[i];
    			   origAttachment.attachToXDObject(dupObj);
    			   } catch (XDException ex) {
			   String errMsg = ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale());
			   String extraMessage = "";
               if ( ex instanceof XDEditException.PKeyUsedException ) {
            	   if (!alertAdded) {
         			   extraMessage = LocalizationHelper.getLocalizedAlertMessage( request, "Excalibur.AttachmentsComponent.ATTACHMENT_ALREAD_ATTACHED" );
         			   model.setAlert(errMsg + " " + extraMessage);
         			   alertAdded = true;
            	   }
                       	}
               
			   
			else {
	    	   model.setAlert(errMsg);
	    	   alertAdded = true;
	    	    model.setHasError(true);
			}
    				
    		   
    		  // Runs for every caught exception, whether or not the alert was replaced.
    		  model.setHasError(true);
       		}
    	   
    	
   	   }
        }
    
    
}
}
