/*
 * Duplicates one organization record of the TBL_ORGANIZATION class and, on request, its related
 * rows, notes and attachments, driven by page events. A "load" event builds a
 * DuplicateCompanyModel holding the source object id, editable header values and a check list of
 * related categories that hold data, then saves it under the page state id. A later
 * "duplicatecompany" event reloads that model, takes posted header values and the CHKLST
 * selections, and inserts the copies in one manual-commit unit that is committed or rolled back.
 * The "continueedit" and "docancel" events redirect to the new object's edit page or to the
 * session return URL.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDAttachment;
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
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds no per-request state of its own; everything lives in the model saved per state id, reached
 * through the inherited _handler and _util fields.
 */
public class DuplicateCompanyEventHandler  extends ExcaliburEventHandler {

	public DuplicateCompanyEventHandler(ExcaliburComponent handler) {
		super(handler);
	
	
	}
	
	
 /**
  * Dispatches by event name. Requests aimed at another component, a null event (treated as "noop")
  * and any unknown event all return the saved model. Any exception is logged and swallowed, so the
  * caller gets null if the failure happened before a model was assigned.
  */
 public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
      throws ExcaliburException {

	 DuplicateCompanyModel model = null;
	  request.getXMLData();
	  try {
	  	if (!eventTargetedForThisComponent(request)) {
		    return getSavedModel(curStateId, request);
	  	}
	  	if (event == null) {
	    	event = "noop";
	  	}
	  	if (event.equals("load")) {
	   		model = (DuplicateCompanyModel)doInitModel(curStateId, request);
	   		return  model;
	  	} 
	
	  	if (!event.equals("duplicatecompany")) {
	    	model = (DuplicateCompanyModel)getSavedModel(curStateId, request);
	    	return  model;
	  	}

	  	// At this point there should be a model available...
	  	model = doDuplicate(curStateId, request);

	  	// The success flag is set only when no error was recorded and a new object id exists; both
	  	// branches return the same model.
	  	if (!model.getHasError()) {
		    String newObjId = model.getDuplicateObjId();							    		
		    if (newObjId != null) {
		    	model.setIsDuplicateSuccessful(true);
		    } 
		    return  model;
	  	}
	  	else {
	    	return  model;
	  	}

      } catch (Exception e) {
        Output.write(e);
        e.printStackTrace();
    } 
      	return model;
 }
 
 /**
  * Builds a fresh model for the "load" event. The order matters: the old object id and the parents
  * flag must be on the model before makeActiveCheckList runs, because hasParents, hasNotes and
  * hasAttachments read them back from the model.
  */
 public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {

	    XDConnection conn = UIHelper.getSavedXDConnection(request);
	    
	    ModelManager mm =  SessionUtils.getModelManager(request.getServletRequest());
	    DiscoveryClasses dsc = mm.getDiscoveryClasses();

	    // formName and patternName are null, so getXDItemSet always falls back to the preferred
	    // edit form, then to the detail edit form.
	    XDClass xdClass = dsc.getXDClass(conn, "TBL_ORGANIZATION");
       String formName =null;
       String patternName =null;

	    XDItemSet itemSet = getXDItemSet(xdClass, formName, patternName);
        XDForm form = itemSet.getXDForm();
	    boolean done = false;    
	    
	    // The request parameter wins over the session attribute, and an empty string counts as
	    // missing in both.
	    String objId = request.getParameter("ORG_OBJID");
	    if (objId == null || objId.equals("")) {
	      objId = (String)request.getSessionAttribute("ORG_OBJID");
	    }
	    if (objId != null && !objId.equals("")) {
		   XDObject xdobj  = conn.getXDObject(objId);
		   itemSet.setXDObject(0, xdobj);
		   // done stays false when no id is known, so every header value below becomes "".
		   done = itemSet.fetchValues(0);

	    }
	    XDItem item = null;
	    if (done) {
         item = itemSet.getXDItem(0);
	    }
	     
 	   DuplicateCompanyModel model = new DuplicateCompanyModel(conn, itemSet, curStateId,  ExcaliburUtil.getParameter(request, _handler, "page"));
 	   
 	   model.setModelManager(mm);
	   if (objId != null && !objId.equals("")) {
       model.setOldObjId(objId);
	   }
	   boolean parents = false;
	   if (objId != null && !objId.equals("") && (parents = hasParents(model, objId))) {
	   		model.setHasParents(parents);
	   }

       String value = null;

	   // Only required properties and CDM_NAME become header fields, keyed by label. doDuplicate
	   // later reads request parameters by these labels, and getDuplicateOrgObjId maps them back
	   // with getXDFormPropertyByLabel. Two properties with the same label collapse into one
	   // Hashtable entry.
	   XDFormProperty[] properties = form.getXDFormProperties(false);
	   for (int j = 0; j < properties.length; j++) {
		  if (properties[j].isRequired() || properties[j].getDBName().equals("CDM_NAME")) {
			 if (done)
				value = item.getStringValue(properties[j]);
			 if (value == null)
			 	value = "";
	  	    model.addHeaderField( properties[j].getLabel(), value);
		    }
	   }
	   // The check list is built only when a source object is known; with no id the page offers no
	   // related categories.
	   if (objId != null && !objId.equals("")) {	
	   		makeActiveCheckList(model, request, objId);
	   }

	   String cancelPage = null;
	   String cancelUrl = null;

	   // The return page comes from the most recent history entry. If that entry is this page (a
	   // reload), the enumeration's second entry is used when one exists; otherwise the most
	   // recent entry stays.
	   HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
	   HttpHistory history = manager.getMostRecent();
	   if (history != null) {
	   		cancelPage = history.getPageId();
	   		cancelUrl = history.getURL();
		  if (cancelPage.equals(ExcaliburUtil.getParameter(request, _handler, "page"))) {
			 //they are doing a reload
			 Enumeration enumeration = manager.histories();
			 enumeration.nextElement();
			 if (enumeration.hasMoreElements())
				history = (HttpHistory)enumeration.nextElement();
			 cancelPage = history.getPageId();
			 cancelUrl = history.getURL();
		  }
		  // Turns a noop URL into a refresh one. For example, "...?EVENT=noop&STATE=s" becomes
		  // "...?EVENT=refresh&STATE=s". A match at index 0 is left unchanged.
		  int index = cancelUrl.indexOf("EVENT=noop");
		  if (index > 0) {
			 StringBuffer buf = new StringBuffer();
			 buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
			 buf.append("EVENT=refresh");
			 buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
			 cancelUrl = buf.toString();
		  }
	   }
	 

	   // The return page is stored only when non-empty; handlRedirectEvents checks the same
	   // condition before adding invokerPage.
	   if (cancelPage != null && !cancelPage.equals(""))
		model.setReturnPage(cancelPage);
	

	   model.resetAlert();
	   // Saves the model under the state id and component name, where getModel looks for it on
	   // later events.
	   _util.setModel(curStateId, _handler.getComponentName(), request, model);
	   return model;
	   
}
 
	 /**
	  * Picks the named edit form, then the preferred edit form, then the detail edit form. It then
	  * clears the item set down to a single empty row 0, which doInitModel fills with the fetched
	  * object.
	  */
	 protected XDItemSet getXDItemSet(XDClass xdClass, String formName, String patternName)
	      throws XDException {
	    XDForm xdForm = null;
	    if (formName != null) {
          xdForm = xdClass.getEditXDFormByName(formName);
	    }
	    if (xdForm ==null) {
	      xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.EDIT, false);
	    }
      if (xdForm ==null) {
	      xdForm = xdClass.getDetailEditXDForm(false);
	    }
	    XDItemSet xdItemSet = xdForm.getXDItemSet();
	    xdItemSet.removeAllRows();
	    xdItemSet.insertRowAtBeginning();
	    return xdItemSet;
	  }	
	
	
	 /**
	  * Reads the model stored under the state id and this component's name. When stateId is
	  * non-null, it then asks that model for its state-specific model. rootStateId is only logged.
	  */
	 public DuplicateCompanyModel getModel(String stateId, PageRequest request) throws ExcaliburException {
	    
	     
		  	if (Output.Debug){			
		    	Output.writeWithSessionId(
		           request,
		           "Start EditEventHandler->getModel()", 
		           5);			    
			}
			long starttime = System.currentTimeMillis();

	    String handlerName = _handler.getComponentName();
	    if (Output.Debug) {
	      Output.writeWithSessionId(
	        request,
	        "Getting Model :: " + handlerName + " for State:: " + stateId,
	        1);
	    }
		// get "root" stateId using original stateId.
		String rootStateId = _util.getStartStateId(stateId, request);
	    if (Output.Debug) {
	      Output.writeWithSessionId(
	        request,
	        "Getting Model :: " + handlerName + " for State:: " + rootStateId,
	        1);
	    }
	    DuplicateCompanyModel model = (DuplicateCompanyModel) _util.getStateAttribute(stateId, request, handlerName);
	    if (stateId != null) {
	      model = (DuplicateCompanyModel)model.getDuplicateCompanyModelGivenState(stateId);
	    }

		if (Output.Debug){	
			long diff = System.currentTimeMillis() - starttime; 
			Output.writeWithSessionId(
				request,
				 "End DuplicateCompanyEventHandler->getModel(): Total Time: "+diff + " milliseconds", 
				 5);		
			}
		
	    return model;
	  }

	 /**
	  * Turns a missing model into an XDException, so callers can use the result without a null
	  * check.
	  */
	 public DuplicateCompanyModel getSavedModel(String curStateId, PageRequest request) throws Exception {
		    if (Output.Debug) {
		      Output.writeWithSessionId(
		        request,
		        "Start DuplicateCompanyEventHandler->getSavedModel()",
		         5);
		    }
		    
	     
		    DuplicateCompanyModel model  = getModel(curStateId, request);
		    if (model == null) {
			throw new XDException("DuplicateCompanyModel not available. Session has probably expired");
		    }
		    if (Output.Debug) {
		      Output.writeWithSessionId(
		        request,
		        "End DuplicateCompanyEventHandler->getSavedModel() ",
		        5);
		    }
		    return model;
	}

/**
 * Returns true once a redirect was issued or attempted. continueedit returns false when no
 * duplicate exists yet. Otherwise it builds a "load" URL for CompanyEditPage carrying STATE and
 * the new ORG_OBJID, and appends "&invokerPage=" plus the return page when one was recorded.
 */
public boolean handlRedirectEvents(String event, String curStateId, PageRequest request)  throws Exception {
    	
    	DuplicateCompanyModel model = null;
		String url = null;
		String newObjId = null;
		boolean eventHandled = false;
	
	  	if (event.equals("continueedit")) {
		    model = getSavedModel(curStateId, request);
		    newObjId = model.getDuplicateObjId();							    		
		    if (newObjId == null) {
		    	return false;
		    }			    	    	
		    // Redirect to the Edit page for the new object that was created.
		    url = UIHelper.createPageURL(request, "CompanyEditPage", "load", 
		    						"STATE=" + curStateId + "&ORG_OBJID=" + newObjId);
		    
		    String returnPage = model.getReturnPage();
		    if (returnPage != null && !returnPage.equals(""))
		    	url = url + "&invokerPage=" + returnPage;
		    
			if (newObjId != null && !newObjId.equals(""))
				UIHelper.redirect(request, url);	
			eventHandled = true;
		} else if (event.equals("docancel")) {
			url =  doCancel(curStateId, request);
			eventHandled = true;
			UIHelper.redirect(request, url);
		}
		return eventHandled;
	}

 
 /**
  * Runs the duplication for the "duplicatecompany" event. It overwrites each header value with the
  * request parameter named by its label, then inserts the organization copy, then copies the
  * selected related data. Every posted header field that is missing or empty is stored as "".
  */
 public DuplicateCompanyModel doDuplicate(String curStateId, PageRequest request) throws Exception {
		DuplicateCompanyModel model = getSavedModel(curStateId, request);
		XDConnection conn = model.getXDConnection();
		
		// Manual commit mode groups the organization insert and the related inserts so they are
		// committed together. Commit happens only when every step reports success, rollback
		// otherwise, and auto mode is restored in every case that does not throw.
		conn.setCommitMode(XDCommitModeENC.MANUAL);
		model.setHasError(false);
		String oldObjId = model.getOldObjId();
		// With no source id, nothing is written; the model is flagged as an error and auto commit
		// is restored before returning.
		if (oldObjId == null || oldObjId.equals("")) {		
		    model.setHasError(true);
		    conn.setCommitMode(XDCommitModeENC.AUTO);
		    return model;					    		
		}
		String newObjId = null;
		// transfer the values to the model
        Hashtable headerFields = model.getHeaderFields();
        Enumeration keys = headerFields.keys();
        String param = null;
        String value = null;
        String field = null; 
        while(keys.hasMoreElements()) {
        	field = (String)keys.nextElement();
        	param = request.getParameter(field);
        	if (param == null || param.equals("") ) {
        		value = "";
        	}	else {	
        		value = param;
        	}
        	model.addHeaderField(field, value);
        	
        }
        
        // CHKLST carries the labels that makeActiveCheckList offered. "Parents" only controls
        // whether the copy keeps the belongs-to pointer; duplicateRelated ignores it.
        String[] checkList = ExcaliburUtil.getParameterValues(request, "CHKLST");
        
        boolean duplicateParents = false;
        int listSize = checkList != null ? checkList.length : 0;   
        for (int j = 0; j < listSize; j++){
        	if (checkList[j].equals("Parents")) {
        		duplicateParents = true;;
        	}
        }
        	

		boolean dupSuccess = false;
		model.setHasError(false);
		model.resetAlert();

		try {
				
			newObjId = getDuplicateOrgObjId(model, oldObjId, duplicateParents);
			if (newObjId != null && !newObjId.equals("")) {
				 dupSuccess = true;
				 model.setDuplicateObjId(newObjId);
				// we can duplicate the related. note the related component is optional.
				if (checkList != null) {
					// & evaluates duplicateRelated even though dupSuccess is already true here.
					// Related copying is skipped entirely when no check box was posted.
					dupSuccess = dupSuccess & duplicateRelated(model, oldObjId, newObjId, checkList, request);
				}
			}
			else {
				dupSuccess = false;
			}
		 		
    	} catch (Exception e) {
			// The exception is recorded on the model and not rethrown. dupSuccess stays false, so
			// the branch below rolls back as well.
			dupSuccess = false;
		 	conn.rollback();
		 	model.setHasError(true);
		 	model.setException(e);
	     	e.printStackTrace();	
    	}
    	if (dupSuccess) {
	 	   	conn.commit();	  
    	} else {
    		conn.rollback();
    	}

    	// set auto commit mode back
	    conn.setCommitMode(XDCommitModeENC.AUTO);
    	String message = null;

    	// The final alert replaces any message set by inner steps, though a failure's exception
    	// stays on the model. Note and attachment failures do not change dupSuccess, so this
    	// success branch also resets the hasError flag they set.
    	if (dupSuccess) {   		    	
			message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDITMSG.DUPLICATE_SUCCESS");
 		  	model.setAlert(message);
 		  	model.setHasError(false);		    
    	} else {
			message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDITMSG.DUPLICATE_FAILURE");
			model.setAlert(message);
		  	model.setHasError(true);		    		    			
    	}	
    
	return model;
 }
 
 /**
  * Returns the new organization's object id, or null on failure with the alert, exception and
  * error flag set. It queries the detail form for the source object and clones its row into an
  * insert row.
  */
 protected String getDuplicateOrgObjId(DuplicateCompanyModel model, String oldObjId, boolean duplicateParents) throws Exception {
	 String newObjId = null;
	 boolean dupSuccess = false;

	 XDConnection conn = model.getXDConnection();
	 ModelManager mm = model.getModelManager();
	 DiscoveryClasses dsc = mm.getDiscoveryClasses();

	 XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");

	 XDForm form = cls.getDetailXDForm();
	 form.setObjectIDProperty(oldObjId);

	 XDItemSet itemSet = form.getXDItemSet();
	 int nCount = itemSet.executeQuery();

	 Hashtable headerFields = model.getHeaderFields();

	 if (nCount > 0){


		// Worked through: after the query the rows are [orig]. insertRowAtBeginning gives [new,
		// orig], copyValues(1, 0) fills new from orig, and removeRow(1) leaves [copy], marked for
		// INSERT.
		itemSet.insertRowAtBeginning();
    	itemSet.copyValues(1, 0);
    
    	itemSet.setEditOperation(0, XDEditOperationENC.INSERT);
    	itemSet.removeRow(1);

        Enumeration keys = headerFields.keys();
        String key = null;
        XDFormProperty prop = null;
        String value = null;
        // Each header label is mapped back to its form property, and the posted value overrides
        // the copied one.
        while(keys.hasMoreElements()) {
        	key = (String)keys.nextElement();
        	prop = form.getXDFormPropertyByLabel(key);
        	value = (String)headerFields.get(key);
        	if (value == null)
        		value = "";
        	itemSet.setStringValue(0, prop, value);
        }  	 

    	// Unless "Parents" was checked, the copy is detached from its parent organization by
    	// blanking the belongs-to pointer.
    	if (!duplicateParents) {
    		prop = HrefUtility.getXDFormPropByIdentifier(form, "CSM_ORGANIZATION_BELONGS_PTR", mm);
    		itemSet.setStringValue(0, prop, "");
    	}

				
    	dupSuccess = itemSet.executeEdit();
     }
     // Failure also covers a query that found no row, since dupSuccess then stays false. The error
     // text is row 0's edit exception localized for the connection's locale.
     if (!dupSuccess) {
    	XDException ex = itemSet.getEditXDException(0);
		String errMsg = ex.getLocalizedMessage(conn.getXDLocaleInfo().getLocale());
		model.setAlert(errMsg);
		model.setException(ex);
		model.setHasError(true);
	    return null;
 
	 } else {
		// return the item set value.
		XDItem newItem = itemSet.getXDItem(0);
	    newObjId = newItem.getObjectID();
 	 }
 	 
 	return newObjId;
 }
 
 
 /**
  * Copies related rows for each checked category into the duplicate, one class at a time. It
  * returns false at the first class whose edit fails. Repeating a label in the check list adds its
  * alias twice, and that class is then copied twice.
  */
 public boolean duplicateRelated(DuplicateCompanyModel model, String oldObjId, String dupObjId, String[] checkList, PageRequest request) throws Exception {
	    
	ModelManager mm = model.getModelManager();
	DiscoveryClasses dsc = mm.getDiscoveryClasses();

	 boolean retVal = true;
     XDConnection conn = model.getXDConnection();
     
     ArrayList relCls = new ArrayList();
     relCls.clear();
     boolean dupAttachments = false;
     boolean dupNotes = false;

     for (int i=0; i<checkList.length; i++) {
    
	     if (checkList[i].equals("Addresses")) {
	     	relCls.add("TBL_ORGANIZATION_ADDRESS");
	    } else if (checkList[i].equals("Contacts")) {
	     	relCls.add("TBL_ORGANIZATION_CONTACTS");
	    } else if (checkList[i].equals("Trading Partners")) {
	     	// Trading Partners spans two classes, and both are copied.
	     	relCls.add("CSM_QUALIFIED_MANUFACTURERS");
	     	relCls.add("CSM_QUALIFIED_SUPPLIERS");
	     } else if (checkList[i].equals("Attachments")) {
	     	dupAttachments = true;
	     } else if (checkList[i].equals("Notes")) {
	     	dupNotes = true;
	    }	
     }

     String clsAlias = null;
     XDClass cls = null;
     XDForm form = null;
     XDFormProperty orgPtr  = null;
     XDItemSet itemSet = null;

     Iterator i = relCls.iterator();
     while (i.hasNext()) {
     	clsAlias = (String)i.next();
     	cls  = dsc.getXDClass(conn,clsAlias);
		form = cls.getDefaultXDForm();
		// The filter is set on the helper form so the query returns only rows pointing at the
		// source organization. Address and contact classes use CSM_ORGANIZATION_PTR, while
		// qualified manufacturer and supplier classes fall back to CSM_QUALIFIER_ORGANIZATION_PTR.
		orgPtr = HrefUtility.getXDFormPropByIdentifier(form.getHelperXDForm(), "CSM_ORGANIZATION_PTR", mm);
		if (orgPtr == null) {
			orgPtr = HrefUtility.getXDFormPropByIdentifier(form.getHelperXDForm(), "CSM_QUALIFIER_ORGANIZATION_PTR", mm);
		}
		orgPtr.setStringValue(oldObjId);

      	// This is the same pointer, taken from the main form; it is the column rewritten to the
      	// duplicate's id.
      	orgPtr = HrefUtility.getXDFormPropByIdentifier(form,"CSM_ORGANIZATION_PTR",mm);
      	if  (orgPtr == null) {
     		orgPtr = HrefUtility.getXDFormPropByIdentifier(form,"CSM_QUALIFIER_ORGANIZATION_PTR",mm);
      	}
		itemSet = form.getXDItemSet();
        int nCount = itemSet.executeQuery();
        if (nCount > 0){
        // this is configured so dont have to worry about setting all the values
			for (int j=0;j<nCount;j++){
				itemSet.insertRowAtBeginning();
	    		itemSet.copyValues(nCount, 0);
    
    			itemSet.setEditOperation(0, XDEditOperationENC.INSERT);
    			itemSet.removeRow(nCount);
    	 	
    	 		itemSet.setStringValue(0, orgPtr, dupObjId);
    	 	}

      		// One executeEdit writes all copies of the class. The reported error is taken from row
      		// 0 only.
      		retVal = retVal & itemSet.executeEdit();
      		if (!retVal) {
      			XDException ex = itemSet.getEditXDException(0);
      			String errMsg = ex.getLocalizedMessage(conn.getXDLocaleInfo().getLocale());
    	  		model.setAlert(errMsg);
    	  		model.setException(ex);
		  		model.setHasError(true);
				return retVal;
     		 }
    	}
     }
     
     // for attachment and notes can not do in the above loop with getNotes or getAttachments methods
     // of the XDObject interface. so it has to be done separately.
     
	 if (dupAttachments) { 	
	 	duplicateAttachments(model, request);
	 }
	   		
	 if (dupNotes) {  	 	
		duplicateNotes(model, request);
	 }

     return retVal;
     
   }

 
  /**
   * Merges posted edit fields into row 0 of the model's item set. It does nothing when the model
   * has no item set, and throws an ExcaliburException carrying the alert if any column failed.
   */
  protected void mergeFormInputIntoModel(DuplicateCompanyModel model, PageRequest req) throws XDException, Exception
  {
    model.resetAlert();

    // First get the master item
    XDItemSet itemSet = (XDItemSet)model.getXDItemSet();
    // ensure row 0 is set properly with values from the input
    boolean retVal = true;
    if (itemSet != null)
    {
      boolean flag = mergeFromInputToItemSet(model, itemSet, req);
      retVal = retVal & flag;
    }  
   
    if (!retVal) {
      throw new ExcaliburException(model.getAlert());
    }
		 
  }
  
  /**
   * Visible, non-derived columns only. retVal keeps the first failure, but merging continues so
   * every column is tried.
   */
  protected boolean mergeFromInputToItemSet(DuplicateCompanyModel model, XDItemSet itemSet, PageRequest req) throws XDException, Exception
  {
    boolean retVal = true;
    XDForm xdform = itemSet.getXDForm();
    XDFormProperty[] columns = xdform.getXDFormProperties();
    XDFormProperty column;
    for (int i = 0; i < columns.length; i++)
    {
      column = columns[i];
      if (!column.isHidden() && !column.isHiddenFromDisplay() && !column.isDerivedExternally()) {
		  boolean flag = mergeColumnValue(model, itemSet, column, req);
		if (retVal) retVal = flag;
      }  
     
    }

    return retVal;
  }  
  
  /**
   * Reads the parameter "e_" plus the column's unique identification string, with an empty value
   * treated as absent.
   */
  protected boolean mergeColumnValue(DuplicateCompanyModel model, XDItemSet itemSet, XDFormProperty column, PageRequest req) throws XDException, Exception {
    String alias = column.getUniqueIdentificationString();

    column.getDisplayType();
    String editField = "e_" + alias;
      boolean retVal = true;
      String value = ExcaliburUtil.getParameter(req, _handler, editField);
      if (value != null && value.equals("")) {
        value = null;
      }
      XDUOM xdUom = null;

    	if (column.isPointer()) {
    		// For pointer columns, a real id is set directly. "0" clears the pointer only when
    		// none of its pointed key fields were posted. Any other case sets null and marks the
    		// value unmodified, so it is not written.
    		if (value != null && !value.equals("-1") && !value.equals("0")) {
    			retVal = setXDItemSetValue(model, itemSet, 0, column, value, null);
    		} else if (value != null && (value.equals("0") || value.equals("")) &&  (!hasPrimaryKeyValues(column, req))) {
    			retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
    		} else {
    			itemSet.setStringValue(0, column, null);
    			itemSet.markValueAsModified(0, column, false);
          	}

          	// The pointed primary key columns are merged recursively, so key fields posted
          	// alongside the pointer also reach row 0.
          	XDProperty[] pkeys = column.getPointedPrimaryKeys();
    		if (pkeys != null && pkeys.length > 0) {
    			for (int j = 0; j < pkeys.length; j++) {
    				boolean flag = true;
    				XDFormProperty pkey = (XDFormProperty) pkeys[j];
    				flag = mergeColumnValue(model, itemSet, pkey, req);
    				if (retVal) {
    					retVal = flag;
    				}
    			}
    		}
      	}
     	else {
        	if (value != null) {
            	ExcaliburUtil.getParameter(req, _handler, "EVENT");
        		retVal = setXDItemSetValue(model, itemSet, 0, column, value, xdUom);
        	} 
        	// An absent value clears the column only if it currently holds something, so
        	// already-null columns are not marked modified.
        	if (value == null && itemSet.getStringValue(0, column) != null) {
        		retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
        	}
        
      }  
   
    return retVal;
  }  


	/**
	 * Returns true when any pointed key of the column has a non-empty "e_" parameter, following
	 * keys that are themselves pointers recursively.
	 */
	protected boolean hasPrimaryKeyValues(XDFormProperty column, PageRequest req) throws Exception {
    	XDProperty[] pkeys = column.getPointedPrimaryKeys();
    	if (pkeys != null && pkeys.length > 0) {
    			for (int j = 0; j < pkeys.length; j++) {
    				XDFormProperty pkey = (XDFormProperty)pkeys[j];
    				String alias = pkey.getUniqueIdentificationString();
    				String editField = "e_" + alias;
      				boolean retVal = true;
      				String value = ExcaliburUtil.getParameter(req, _handler, editField);
      				if (value != null && value.equals("")) {
        			value = null;
      				}
      				if (value != null) {
      					return  true;
	  				}
	  				if (pkey.isPointer()) {
	  					if (hasPrimaryKeyValues(pkey, req)) {
	      					return true;
	      				}
	  				}
				}
		}
	return false;
	}

  
  
  protected boolean setXDItemSetValue(DuplicateCompanyModel model, XDItemSet itemSet, int row, XDFormProperty prop, 
                                      String value, XDUOM uom)  throws XDException
  {
    return setXDItemSetValue(model, itemSet, row,  prop, value, uom, false) ;
  }

  /**
   * Sets the value and returns true. On an XDException it returns false after reverting the value,
   * ignoring any failure of the revert. Unless ignoreError is set, it also replaces the alert with
   * "label:: message" and records the exception and the error flag.
   */
  protected boolean setXDItemSetValue(DuplicateCompanyModel model, XDItemSet itemSet, int row, XDFormProperty prop,
                                      String value, XDUOM uom, boolean ignoreError)  throws XDException
  {
    XDConnection con = model.getXDConnection();
    String propLabel = prop.getLabel();
    Locale locale = con.getXDLocaleInfo().getLocale();


    try {
      XDValue xdvalue = new XDValue(value, uom);
      itemSet.setStringValue(row, prop, value, uom);
      xdvalue = itemSet.getXDValue(0, prop);

      return true;

    }
    catch (XDException e) {
      if (!ignoreError) {
        String alert = model.getAlert();
        alert = propLabel + ":: " + e.getLocalizedMessage(locale);
        model.setAlert(alert);
        model.setException(e);
	model.setHasError(true);
      }
        
      try {
        itemSet.revertValue(row, prop);
      } catch (XDException eignore) {
        // nothing to worry about
      }
      return false;
    }
  }
  
  /**
   * Offers only the categories the source object actually has data for. The labels must match the
   * strings that doDuplicate and duplicateRelated compare against.
   */
  protected void makeActiveCheckList(DuplicateCompanyModel model, PageRequest request, String objId) throws Exception {

	if (getItemCount(model, "TBL_ORGANIZATION_ADDRESS", "CSM_ORGANIZATION_PTR", objId)  > 0 ) {
		model.addToCheckList("Addresses");
	}
	if (getItemCount(model, "TBL_ORGANIZATION_CONTACTS", "CSM_ORGANIZATION_PTR", objId)  > 0 ) {
		model.addToCheckList("Contacts");
	}
	
	if (model.hasParents()) {
		model.addToCheckList("Parents");
	}
	// || stops after the manufacturers query when it finds rows, so the suppliers class is queried
	// only when needed.
	if (getItemCount(model, "CSM_QUALIFIED_MANUFACTURERS", "CSM_QUALIFIER_ORGANIZATION_PTR", objId) > 0 ||
	    getItemCount(model, "CSM_QUALIFIED_SUPPLIERS", "CSM_QUALIFIER_ORGANIZATION_PTR", objId)  > 0 )  {
	  
	    model.addToCheckList("Trading Partners");
	}
	if (hasAttachments(model)) {
		model.addToCheckList("Attachments");
	}
	if (hasNotes(model)) {
		model.addToCheckList("Notes");
	}

  }
  
  /**
   * Filters the helper form's pointer property to objId and returns the query's row count, which
   * is 0 when nothing matches.
   */
  protected int getItemCount(DuplicateCompanyModel model, String clsAlias, String propAlias, String objId) throws Exception {
 
	XDConnection conn = model.getXDConnection();
	ModelManager mm = model.getModelManager();
	DiscoveryClasses dsc = mm.getDiscoveryClasses();

 	XDClass cls  = dsc.getXDClass(conn,clsAlias);
 	XDForm form = cls.getDefaultXDForm();
 	
 	XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form.getHelperXDForm(), propAlias, mm); 
 	prop.setStringValue(objId);
 	
 	XDItemSet itemSet = form.getXDItemSet();
    int nCount = itemSet.executeQuery();

 	return nCount;
  }

 /**
  * Returns true only when the source organization is found and its belongs-to pointer on the first
  * row is non-empty.
  */
 protected boolean hasParents(DuplicateCompanyModel model, String objId) throws Exception {
  
  	boolean has = false;
 
	XDConnection conn = model.getXDConnection();
	ModelManager mm = model.getModelManager();
	DiscoveryClasses dsc = mm.getDiscoveryClasses();

 	XDClass cls  = dsc.getXDClass(conn,"TBL_ORGANIZATION");

 	XDForm form = cls.getDefaultXDForm();
 	form.setObjectIDProperty(objId);
 	
 	XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form, "CSM_ORGANIZATION_BELONGS_PTR", mm);
 	form.setObjectIDProperty(objId);
 	
 	XDItemSet itemSet = form.getXDItemSet();
    int nCount = itemSet.executeQuery();

 	if (nCount <= 0) {
 		return false;
 	} else {
 		XDItem item =itemSet.getXDItem(0);
 		String propValue = item.getStringValue(prop);
 		if (propValue != null && !propValue.equals("")) {
	 		return true;
 		}
 	}
 	
   return false;
  }

	private String doCancel(String curStateId, PageRequest request) throws Exception{
		
		String url = null;
		url = SessionUtils.getReturnURL(request.getServletRequest(), request.getServletResponse()); 
		return url;
	}
 
  
  /**
   * Both this and hasAttachments look up the object by the model's old id, which doInitModel sets
   * before calling makeActiveCheckList.
   */
  private boolean hasNotes(DuplicateCompanyModel model) throws Exception {
 	  boolean yes = false;
	  XDConnection conn = model.getXDConnection();
	  String orgObjId = model.getOldObjId();
  
	  XDObject obj = conn.getXDObject(orgObjId);
	  XDNote[] origNotes =  obj.getNotes();
	  if (origNotes != null && origNotes.length > 0) {
	  	yes = true;
	  }	  
	  return yes;
  }
  private boolean hasAttachments(DuplicateCompanyModel model) throws Exception {
	  boolean yes = false;
	  XDConnection conn = model.getXDConnection();
	  String orgObjId = model.getOldObjId();
  
	  XDObject obj = conn.getXDObject(orgObjId);
	  XDAttachment[] origAttachments =  obj.getAttachments();
	  if (origAttachments != null && origAttachments.length > 0) {
	  	yes = true;
	  }	  
	  return yes;
  }
  	
  	/**
  	 * Creates a new note on the duplicate for each source note, copying its label, text and type.
  	 * A failed note does not stop the loop; it records the alert and error flag, and later
  	 * failures overwrite the alert.
  	 */
  	protected void duplicateNotes(DuplicateCompanyModel model, PageRequest request) throws XDException {
  		
		// copy each note of the original object to the duplicate
		XDNote[] origNotes;
		XDConnection conn = model.getXDConnection();
		XDObject origObj = conn.getXDObject(model.getOldObjId());
		XDObject dupObj =  conn.getXDObject(model.getDuplicateObjId());
		XDNote newNote = null;
		XDNote origNote = null;
		origNotes =  origObj.getNotes();
		if (origNotes != null) {
			for (int i =0; i<origNotes.length; i++) {
				origNote = origNotes[i];
				newNote = dupObj.createNewXDNote();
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
				if (newNote.getEditStatus() == XDEditStatusENC.FAILED) {
					XDException ex = newNote.getEditXDException();
		     	 	String errMsg = ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale());
		      		model.setAlert(errMsg);
		      		model.setHasError(true);
				}
			}
		}
  	}
  	
  	/**
  	 * Calls attachToXDObject for each source attachment with the duplicate object. A failure does
  	 * not stop the loop, and every failure sets the error flag. Only the first primary-key
  	 * conflict adds the "already attached" text to the alert, while any other error overwrites the
  	 * alert.
  	 */
  	protected void duplicateAttachments(DuplicateCompanyModel model, PageRequest request) throws XDException {
		// attach each attachment of the original object to the duplicate
		XDAttachment[] origAttachments;
		XDConnection conn = model.getXDConnection();
		XDObject origObj = conn.getXDObject(model.getOldObjId());
		XDObject dupObj =  conn.getXDObject(model.getDuplicateObjId());
		XDAttachment origAttachment = null;
		origAttachments =  origObj.getAttachments();
		boolean alertAdded = false;
		if (origAttachments != null) {
			for (int i =0; i<origAttachments.length; i++) {
				try {
					origAttachment = origAttachments[i];
					origAttachment.attachToXDObject(dupObj);
				} catch  (XDException ex) {
	      			 String errMsg = ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale());
					String extraMessage = "";
				 	if (ex instanceof XDEditException.PKeyUsedException) {
				 		// message already in place
				 		if (!alertAdded) {
				 			extraMessage = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.AttachmentsComponent.ATTACHMENT_ALREAD_ATTACHED");
				 			model.setAlert(errMsg + " " + extraMessage);
				 			alertAdded = true;
				 		}
				 	} else {
			  			model.setAlert(errMsg);
			  			alertAdded = true;
			  			model.setHasError(true);
				 	}
			  		model.setHasError(true);
				}
			}
		}
  	}	

  
}//end of class
