/*
 * Drives the page that creates or edits a contact linked to an organization, and links addresses
 * to that contact. Init builds three item sets: the contact, the contact-to-organization link and
 * the address-to-contact link. It loads an existing link row and its contact only when
 * CNT_TO_ORG_OBJID is supplied, then stores the model for the state id. Later events read that
 * stored model back through getSavedModel rather than passing it along. On save, request fields
 * are merged into the item sets, and the contact and its link are written in one manual-commit
 * transaction. Attach and refresh events insert address links, and redirect events send the
 * browser back to the invoker's URL with EVENT=noop rewritten to EVENT=refresh.
 */
package com.i2.srm.ui.csm.module.edit.company;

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
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.BaseEditModel;
import com.i2.ui.excalibur.EditEventHandler;
import com.i2.ui.excalibur.EditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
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
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Most helpers below re-fetch the model with getSavedModel(curStateId, request), so it must be
 * registered with setModel before any of them run.
 */
public class EditContactEventHandler extends EditEventHandler 
{

	public EditContactEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}
	
	/**
	 * Builds a new model for the state. The operation defaults to INSERT and becomes MODIFY only
	 * when the request carries CNT_TO_ORG_OBJID.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId,PageRequest request) throws Exception
	{
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		String formName = null;
		String patternName = null;
		
		XDEditOperationENC oper = XDEditOperationENC.INSERT;

        ModelManager mm   = SessionUtils.getModelManager(request.getServletRequest());
        DiscoveryClasses dc = mm.getDiscoveryClasses();
        
        XDClass cntXDClass = (XDClass) dc.getXDClass(conn,"CSM_CLASS_CONTACT");
        XDClass cntToOrgXDClass = (XDClass) dc.getXDClass(conn,"TBL_ORGANIZATION_CONTACTS");
        XDClass addrToCntXDClass = (XDClass) dc.getXDClass(conn,"CSM_CLASS_ADDRESS_TO_CONTACT");
        
        formName = "DETAIL";
        
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        // The contact item set uses the form name configured under CSM_EDIT_CONTACT for the
        // contact class, while both link item sets use the DETAIL form; patternName stays null for
        // all three.
        String cntFormAlias = dsc.getConfigNameByAlias("CSM_EDIT_CONTACT",cntXDClass);
        
        XDItemSet cntItemSet = getXDItemSet(cntXDClass, cntFormAlias, patternName);
        XDItemSet cntToOrgItemSet = getXDItemSet(cntToOrgXDClass, formName, patternName);
        XDItemSet addrToCntItemSet = getXDItemSet(addrToCntXDClass, formName, patternName);
        
        String cancelPage = null;
        String cancelUrl = null;
        String cntPtr = null;
        
        // The cancel target comes from the session's HTTP history, so both cancel values stay null
        // when there is no history.
        HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(
                request.getServletRequest().getSession());
        HttpHistory history = manager.getMostRecent();
        if (history != null){
            cancelPage = history.getPageId();
            cancelUrl = history.getURL();
            // When the latest history entry is this same page, the first enumerated entry is
            // skipped and the next one is used; if there is no next one, history keeps the latest
            // entry.
            if (cancelPage.equals(ExcaliburUtil.getParameter(request, _handler,"page"))) {
                Enumeration enumeration = manager.histories();
                enumeration.nextElement();
                if (enumeration.hasMoreElements())
                    history = (HttpHistory)enumeration.nextElement();

                cancelPage = history.getPageId();
                cancelUrl = history.getURL();

            }
            
            int index =0;
            
            // Replaces the first EVENT=noop with EVENT=refresh, but only when it is found past
            // index 0; for example "p?STATE=4&EVENT=noop&x=1" becomes
            // "p?STATE=4&EVENT=refresh&x=1".
            index = cancelUrl.indexOf("EVENT=noop");
            if (index > 0)
            {
            	StringBuffer buf = new StringBuffer();
            	buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
            	buf.append("EVENT=refresh");
            	buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
            	cancelUrl = buf.toString();
            }          
        }
        // The order matters here: the link row is loaded first, because the contact's object id is
        // read from that row's CSM_PROP_CONTACT_PTR before the contact row itself can be loaded.
        String objId = ExcaliburUtil.getParameter(request,_handler,"CNT_TO_ORG_OBJID");
        if (objId != null)
        {
        	oper = XDEditOperationENC.MODIFY;
        	XDForm form = cntToOrgItemSet.getXDForm();
        	cntToOrgItemSet.setXDObject(0, conn.getXDObject(objId));
        	cntToOrgItemSet.fetchValues(0);
        	
        	XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_CONTACT_PTR", mm);
        	XDItem item = cntToOrgItemSet.getXDItem(0);
        	cntPtr = (String) item.getStringValue(prop);
        	
        	cntItemSet.setXDObject(0, conn.getXDObject(cntPtr));
        	cntItemSet.fetchValues(0);
        }

        EditContactModel model = new EditContactModel(conn,cntItemSet,
        		cntToOrgItemSet,cancelPage,cancelUrl,curStateId,ExcaliburUtil.getParameter(request, _handler,"page"));
        
        // Registered before setToExcludeObjIdList, which fetches the model through getSavedModel
        // and returns early unless the contact pointer set just below is present.
        _handler.setModel(curStateId,request,model);
        
        model.setModelManager(mm);
        if (cntPtr != null)
        {
        	model.setContactPtr(cntPtr);
        	this.setToExcludeObjIdList(curStateId, request);
        }
        
        // This must run after setModelManager, since hideSomeProperties does nothing while the
        // model has no model manager.
        hideSomeProperties(model);
        model.setCurrentOperation(oper);
        model.setContactXDItemSet(cntItemSet);
        model.setContactToOrgXDItemSet(cntToOrgItemSet);
        model.setAddressToContactXDItemSet(addrToCntItemSet);
        
        // With false, a successful savecontact does not call attachAddress; only a true value on
        // an INSERT triggers it.
        model.setDelayAttach(false);
        
        return model;
		
	}
	
	/**
	 * Dispatches on the event name. Any exception is printed and rethrown as an ExcaliburException
	 * that carries only the original message.
	 */
	public ExcaliburComponentModel handleEvent(String event,String curStateId, PageRequest request)
	throws ExcaliburException
	{
	   EditContactModel model = null;
	   boolean updateExList = false;
	   try 
	   {
	      if (event.equals("init"))
	      {
		      model = (EditContactModel) doInitModel(curStateId, request);
	      }
	      else if (event.equals("attach"))
	      {
	    	  // An attach first stores the OBJ_IDS list on the model, then inserts the address
	    	  // links. The exclude list is rebuilt afterwards so that the addresses just attached
	    	  // are among the excluded ids.
	    	  model = (EditContactModel) getSavedModel(curStateId,request);
	    	  setToattachObjIds(curStateId,request);
	    	  model = attachAddress(curStateId,request);
	    	  updateExList = true;
	    	  // This reassigns only the local variable; the if/else branch has already been
	    	  // chosen, so the refresh branch below does not also run for this request.
	    	  event = "refresh";
	      }
	      else 
	      if (event.equals("refresh")) 
	      {
	    	  model = (EditContactModel) super.handleEvent(event,curStateId, request);
	    	  // ADDR_PTR is read straight from the request, not through the component-scoped
	    	  // ExcaliburUtil.getParameter. When present, one address-to-contact link is inserted
	    	  // at once, using the model's current operation.
	    	  String addrPtr = request.getParameter("ADDR_PTR");
	    	  if (addrPtr != null)
	    	  {
	    		  model.setAddressPtr(addrPtr);

	    		  XDEditOperationENC oper = model.getCurrentOperation();
	    		  model = mapAddrToContact(curStateId, request,oper);            
	    		  if (!model.getHasError()) {
	    			  String successMsg = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ADD");
	    			  successMsg = successMsg + " " + LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDITMSG.SUCCESSFUL");
	    			  model.setAlert(successMsg); 
	    		  }  
	    	  }
	      }
	      else
	    	  model = (EditContactModel) super.handleEvent(event,curStateId, request);
	      
	      if (updateExList)
        	 setToExcludeObjIdList(curStateId, request);
	   } 
	   catch (Exception e) 
	   {
		   System.out.println(e.getMessage());
		   throw new ExcaliburException(e.getMessage());
	   }
	   return model;
	}
	
	/**
	 * Runs doEdit with the stored operation. Any exception is turned into hasError plus the
	 * general error alert instead of propagating. When the operation is null, nothing is written
	 * and the model comes back with a cleared alert.
	 */
	public ExcaliburComponentModel saveContact(String curStateId,PageRequest request)throws Exception
	{
		EditContactModel model = null;

		model = (EditContactModel) getSavedModel(curStateId, request);
		
		
		XDEditOperationENC oper = model.getCurrentOperation();
		model.resetAlert();
		model.setHasError(false);
		try {
			if (oper != null) {
				model = (EditContactModel) doEdit(curStateId, request, oper);
			}
			
		} catch (Exception e) {
			if (model == null)
				model = (EditContactModel) getSavedModel(curStateId, request);
			model.setHasError(true);
			
			String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDIT.ERROR_GENERAL");
			model.setAlert(message);
		}
		return model;
	}
    /**
     * Merges the request into all three item sets. The contact and address sets are skipped when
     * null, but the link set is always merged.
     */
    protected void mergeFormInputIntoModel(EditContactModel model,PageRequest req)
    throws XDException,Exception 
    {

        // decache old value
        model.resetAlert();

        XDItemSet cntItemSet = model.getContactXDItemSet();
        XDItemSet cntToOrgItemSet = model.getContactToOrgXDItemSet();
        XDItemSet addrToCntItemSet = model.getAddressToContactXDItemSet();
        
        boolean retVal = true;
        if (cntItemSet != null)
        {
        	// The &= still merges the later item sets after a failure. Because each failing
        	// property replaces the alert, the exception text comes from the last failure.
        	retVal &= mergeFromInputToItemSet(model,cntItemSet,req);
        }
        retVal &= mergeFromInputToItemSet(model,cntToOrgItemSet,req);
        
        if (addrToCntItemSet != null)
        	retVal &= mergeFromInputToItemSet(model,addrToCntItemSet,req);
      
        if (!retVal) 
        {
        	throw new ExcaliburException(model.getAlert());
        }
        model.setModify(true);
    }
    
    /**
     * Only columns that are shown and not derived externally are merged, so properties hidden by
     * hideSomeProperties keep their stored values. Every column is processed, and the result is
     * false if any single merge failed.
     */
    protected boolean mergeFromInputToItemSet(EditContactModel model,XDItemSet itemSet,PageRequest req) 
    throws XDException,Exception
    {
    	boolean retVal = true;
    	XDForm xdform = itemSet.getXDForm();
    	
    	XDFormProperty columns[] = xdform.getXDFormProperties();
    	for(int i = 0; i < columns.length; i++)
    	{
    		XDFormProperty column = (XDFormProperty)columns[i];
    		if (!column.isHidden() && !column.isHiddenFromDisplay())
    		{
    			if (!column.isDerivedExternally())
    			{
    				boolean flag = mergeColumnValue(model,itemSet,column,req);
    				if (retVal) 
    				{
    					retVal = flag;
    				}
    			}
    		}
    	}
    	return retVal;
    }
    
    /**
     * The column's value comes from request field "e_" + alias and its display unit from "u_" +
     * alias, with an empty string treated as absent. For an alias ADDR1, the fields are e_ADDR1
     * and u_ADDR1.
     */
    protected boolean mergeColumnValue(EditContactModel model,XDItemSet itemSet, XDFormProperty column, PageRequest req)
    throws XDException, Exception {
        String alias = column.getUniqueIdentificationString();
        String editField ="e_"+alias;
        String uomField ="u_"+alias;
        String value;
        boolean retVal = true;

        value = ExcaliburUtil.getParameter(req,_handler,editField);
        if (value != null && value.equals(""))
        {
          value = null;
        }

        XDUOM xdUom = null;
        String duom = ExcaliburUtil.getParameter(req,_handler,uomField);
        if (duom != null && duom.equals(""))
        {
            duom = null;
        }

        if (Output.Debug) Output.write(column.getLabel() + " = " + value + " @" + duom,1);
        // Only a unit whose label equals the u_ field is recorded on the model as the column's
        // display unit.
        if (duom != null) {
            XDUOM uoms[] = column.getXDUOMs();
            for (int i = 0; i < uoms.length; i++) {
                xdUom = (XDUOM)uoms[i];
                if (xdUom.getLabel().equals(duom)) {
                    model.setDisplayUOM(column,xdUom);
                    break;
                }
            }
        }

        // Pointer columns take one of three paths. A value other than "-1" or "0" is set. A "0" is
        // cleared through setXDItemSetValue only when no pointed key field has input. Any other
        // case, including null, "-1", or "0" with key input, clears the stored value and marks it
        // unmodified.
        if (column.isPointer())
        {
            if (value != null && !value.equals("-1") && !(value.equals("0"))) {
                retVal = setXDItemSetValue(model,itemSet,0,column,value,null);
            }
            // if not listbox, and empty string is entered,
            // and there are no values in the underlying member columns, then set to null
            else if (value != null &&
                (value.equals("0") || value.equals("")) && !hasPrimaryKeyValues(column,req)) {
                retVal = setXDItemSetValue(model,itemSet,0,column,null,null);
            } else {
                itemSet.setStringValue(0,column,null);
                itemSet.markValueAsModified(0,column,false);
            }

            // go to the nested level here
            XDProperty pkeys[] = column.getPointedPrimaryKeys();
            // Each pointed primary key is merged recursively as a column of its own, using its own
            // e_/u_ fields, and its failure also makes the result false.
            if (pkeys != null && pkeys.length > 0) {
                for (int j = 0; j < pkeys.length; j++) {
                    boolean flag = true;
                    XDFormProperty pkey = (XDFormProperty)pkeys[j];
                    flag = mergeColumnValue(model,itemSet,pkey,req);
                    if (retVal) {
                        retVal = flag;
                    }
                }
            }
        } else {
            if (value != null) {
                // a heavyweight method to determine if the user is coming from Item Selector.
                String event =ExcaliburUtil.getParameter(req,_handler,"EVENT");
                if (!model.isComingFromItemSelector()) {
                    if (event.equals("loaditemselector")) {
                        String currentValue = null;
                        currentValue = itemSet.getStringValue(0,column);
                        if (currentValue != null && !currentValue.equals(value))
                        {
                            model.setIsComingFromItemSelector(true);
                        }
                    }
                }
                retVal = setXDItemSetValue(model,itemSet,0,column,value,xdUom);
            }

            // if the setting above causes other columns to be reset to null
            // based on cascaded logic, then set the column to null too.
            if (value == null && itemSet.getStringValue(0,column) != null) {
                retVal = setXDItemSetValue(model,itemSet,0,column,null,null);
            }
        }

        return retVal;
    }

    // this method returns true if there are values for the primary keys
    // that needs to be set for pointer column
    protected boolean hasPrimaryKeyValues(XDFormProperty column,PageRequest req) throws Exception {
        XDProperty pkeys[] = column.getPointedPrimaryKeys();
        if (pkeys != null && pkeys.length > 0) {
            for (int j = 0; j < pkeys.length; j++) {
                XDFormProperty pkey = (XDFormProperty)pkeys[j];
                String alias = pkey.getUniqueIdentificationString();
                String editField ="e_"+alias;
                String value;

                value = ExcaliburUtil.getParameter(req,_handler,editField);
                if (value != null && value.equals("")) {
                    value = null;
                }

                if (value != null) {
                    return true;
                } else if (pkey.isPointer()) {
                    if (hasPrimaryKeyValues(pkey,req)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    protected boolean setXDItemSetValue(EditContactModel model,
            XDItemSet itemSet,
            int row,
            XDFormProperty prop,
            String value,
            XDUOM uom) throws XDException {
		// Passing ignoreError false means a failure is always reported on the model.
		return setXDItemSetValue(model, itemSet, row, prop, value, uom, false);
	}
    
	/**
	 * Sets the value for the given row, then reads row 0's value back. An XDException makes the
	 * method return false after trying to revert the value; other exceptions propagate.
	 */
	protected boolean setXDItemSetValue(EditContactModel model,
			XDItemSet itemSet,
			int row, 
			XDFormProperty prop, 
			String value, 
			XDUOM uom,
			boolean ignoreError) throws XDException 
	{
		XDConnection con = model.getXDConnection();
		String propLabel = prop.getLabel(); 

		Locale locale = con.getXDLocaleInfo().getLocale();
		try 
		{
			itemSet.setStringValue(row, prop, value, uom);
			//propagate values
			itemSet.getXDValue(0, prop); 
			return true;
		} 
		catch (XDException e) 
		{
	        if (!ignoreError) {
	            String alert = model.getAlert();
	            // The alert is replaced, not appended to. For a property labelled Email, it reads
	            // "Email:: " followed by the exception's message in the connection's locale.
	            alert = propLabel + ":: " + e.getLocalizedMessage(locale);
	            model.setAlert(alert);
	            model.setException(e);
	            model.setHasError(true);
	        }
			//try to revert the value
			try 
			{
				// A failed revert is swallowed, so the original edit error is the one reported.
				itemSet.revertValue(row, prop);
			}
			catch (XDException eignore) { }
		}
		return false;
	}
	
	/**
	 * The merge runs before manual commit mode is set, so a merge failure throws before any
	 * transaction starts. After that point, every exit either commits or rolls back, and each one
	 * restores AUTO commit mode.
	 */
	public EditModel doEdit(String curStateId,PageRequest request,XDEditOperationENC oper)
	throws Exception
	{
		EditContactModel model = (EditContactModel) getSavedModel(curStateId, request);
        XDConnection conn = model.getXDConnection();
        XDItemSet cntItemSet = model.getContactXDItemSet();
        XDItemSet cntToOrgItemSet = model.getContactToOrgXDItemSet();
        XDItemSet addrToCntItemSet = model.getAddressToContactXDItemSet();
        
        model.setHasError(false);
        model.resetAlert();
        
		mergeFormInputIntoModel(model, request);
		
		if (oper.equals(XDEditOperationENC.INSERT))
		{
			// On insert, externally derived properties are cleared on all three sets, though only
			// the contact and link rows are written below.
			clearExternallyDerivedProperties(cntItemSet);
			clearExternallyDerivedProperties(cntToOrgItemSet);
			clearExternallyDerivedProperties(addrToCntItemSet);
		}
		
		conn.setCommitMode(XDCommitModeENC.MANUAL);
		
		try {
		// The contact has to be written first, because addContact copies the new contact's object
		// id into the link row that mapContactToOrg then writes.
		model = addContact(curStateId,request,oper);
		if (model.getHasError())
		{
			conn.rollback();
			conn.setCommitMode(XDCommitModeENC.AUTO);
			return model;
		}
		
		if (oper.equals(XDEditOperationENC.INSERT))
		{
			model = mapContactToOrg(curStateId,request,oper);
			if (model.getHasError())
			{
				conn.rollback();
				conn.setCommitMode(XDCommitModeENC.AUTO);
				return model;
			}
			
            String successMsg = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ADD");
            successMsg = successMsg + " " + LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDITMSG.SUCCESSFUL");
            model.setAlert(successMsg); 
	
		}
		else
		{
			// A modify follows the same write path as an insert; only the success message key
			// differs, SAVE here and ADD above.
			model = mapContactToOrg(curStateId,request,oper);
			if (model.getHasError())
			{
				conn.rollback();
				conn.setCommitMode(XDCommitModeENC.AUTO);
				return model;
			}
            String successMsg = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.SAVE");
            successMsg = successMsg + " " + LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDITMSG.SUCCESSFUL");
            model.setAlert(successMsg);
		}
		conn.commit();
		conn.setCommitMode(XDCommitModeENC.AUTO);
		return model;
		}
		catch (Exception e)
		{
			conn.rollback();
			conn.setCommitMode(XDCommitModeENC.AUTO);
			throw e;
		}
	}
	
	/**
	 * Fills the link row's organization pointer, re-applies the hidden properties and then writes
	 * contact row 0 with the given operation. On success, it copies the contact's object id into
	 * the model and into the link row.
	 */
	public EditContactModel addContact(String curStateId,PageRequest request,XDEditOperationENC oper) throws Exception
	{
		EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
        
		XDConnection con = model.getXDConnection();
		XDItemSet cntItemSet = model.getContactXDItemSet();
		XDItemSet cntToOrgItemSet = model.getContactToOrgXDItemSet();
		
        XDForm form = cntItemSet.getXDForm();
        
        form.setDataReturnMode(true);
        form.setOverrideAutoSequenceProperties(true);
        
        setContactToOrgDefaultProperties(curStateId,request,model);
        
        hideSomeProperties(model);
        
        cntItemSet.setEditOperation(0, oper);
        if (cntItemSet.executeEdit(0)) 
        {
            if (oper == XDEditOperationENC.INSERT)
            {
                model.setModify(true);
            }
            model.setModified(false);
            XDItem xdItem = cntItemSet.getXDItem(0);
            String cntPtr = xdItem.getObjectID();
            model.setContactPtr(cntPtr);
            setContactPtr(model,cntToOrgItemSet);
        } 
        else 
        {
            // A cancelled status or an EditCancelledException produces the localized cancel
            // message. Any other failure shows the exception's localized message and stores the
            // exception. hasError is set in every failing case.
            XDEditStatusENC status = cntItemSet.getEditStatus(0);
            String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.EditComponent.EDIT_CANCELLED");
            if (status == XDEditStatusENC.CANCELLED) {
                model.setAlert(cancelMsg);
            } else {
                XDException ex = cntItemSet.getEditXDException(0);
                if (ex instanceof XDEditException.EditCancelledException) {
                    model.setAlert(cancelMsg);
                } else {
                    String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
                    model.setAlert(errMsg);
                    model.setException(ex);
                }
            }
            model.setHasError(true);
        }
    
		return model;
	}
	
	/**
	 * Writes link row 0 with the given operation. Its success and failure handling match the
	 * contact write in addContact.
	 */
	public EditContactModel mapContactToOrg(String curStateId,PageRequest request,XDEditOperationENC oper) throws Exception
	{
		EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
		XDConnection con = model.getXDConnection();
		
		XDItemSet cntToOrgItemSet = model.getContactToOrgXDItemSet();
		
        cntToOrgItemSet.setEditOperation(0, oper);
        if (cntToOrgItemSet.executeEdit(0)) 
        {
            if (oper == XDEditOperationENC.INSERT)
            {
                model.setModify(true);
            }
            model.setModified(false);
        } 
        else 
        {
            XDEditStatusENC status = cntToOrgItemSet.getEditStatus(0);
            String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.EditComponent.EDIT_CANCELLED");
            if (status == XDEditStatusENC.CANCELLED) 
            {
                model.setAlert(cancelMsg);
            } else {
                XDException ex = cntToOrgItemSet.getEditXDException(0);
                if (ex instanceof XDEditException.EditCancelledException) {
                    model.setAlert(cancelMsg);
                } else {
                    String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
                    model.setAlert(errMsg);
                    model.setException(ex);
                }
            }
            model.setHasError(true);
        }
		return model;
	}
	
	/**
	 * The address link row is always inserted; oper only decides whether setModify(true) is
	 * applied. With no address pointer, the method returns before anything is written.
	 */
	public EditContactModel mapAddrToContact(String curStateId,PageRequest request,XDEditOperationENC oper) throws Exception
	{
		EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
		XDConnection con = model.getXDConnection();

		XDItemSet addrToCntItemSet = model.getAddressToContactXDItemSet();
		
		addrToCntItemSet.setEditOperation(0, XDEditOperationENC.INSERT);
		
		String addrPtr = model.getAddressPtr();
		if (addrPtr == null || addrPtr.equals(""))
			return model;
		
		// setContactPtr leaves the row unchanged when the model has no contact pointer.
		setContactPtr(model,addrToCntItemSet);
		setAddressPtr(model, addrToCntItemSet);
		
		if (addrToCntItemSet.executeEdit(0)) 
		{
			if (oper == XDEditOperationENC.INSERT)
			{
				model.setModify(true);
			}
			model.setModified(false);
		} 
		else 
		{
			XDEditStatusENC status = addrToCntItemSet.getEditStatus(0);
			String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.EditComponent.EDIT_CANCELLED");
			if (status == XDEditStatusENC.CANCELLED) {
				model.setAlert(cancelMsg);
			} else {
				XDException ex = addrToCntItemSet.getEditXDException(0);
				if (ex instanceof XDEditException.EditCancelledException) {
					model.setAlert(cancelMsg);
				} else {
					String errMsg = ex.getLocalizedMessage(con.getXDLocaleInfo().getLocale());
					model.setAlert(errMsg);
					model.setException(ex);
				}
			}
			model.setHasError(true);
		}
		return model;

	}
    /**
     * Whatever the session holds under ORG_OBJID, including null, is written to the link row's
     * CSM_ORGANIZATION_PTR.
     */
    protected void setContactToOrgDefaultProperties(String curStateId,PageRequest req,EditContactModel model) throws Exception
    {
    	
    	ModelManager mm   = model.getModelManager();
    	XDItemSet xdItemSet = model.getContactToOrgXDItemSet();
        XDItem                 item     = xdItemSet.getXDItem(0);
        XDForm                 xdForm   = item.getXDForm();

        String orgPtr = (String) req.getSessionAttribute("ORG_OBJID");
        
        XDFormProperty orgProp = HrefUtility.getXDFormPropByIdentifier(xdForm, "CSM_ORGANIZATION_PTR", mm);
        item.setStringValue(orgProp, orgPtr);
    }
    
    /**
     * Does nothing when the model has no contact pointer or the form has no CSM_PROP_CONTACT_PTR
     * property.
     */
    private void setContactPtr(EditContactModel model, XDItemSet xdItemSet) throws Exception
    {
    	ModelManager mm   = model.getModelManager();
    	String cntPtr = model.getContactPtr();
    	if (cntPtr == null)
    		return;
        XDItem item = xdItemSet.getXDItem(0);
        XDForm                 xdForm   = item.getXDForm();
        XDFormProperty cntProp = HrefUtility.getXDFormPropByIdentifier(xdForm, "CSM_PROP_CONTACT_PTR", mm);
        if (cntProp != null)
        	item.setStringValue(cntProp, cntPtr);
    }

    /**
     * Unlike setContactPtr, there is no check on the pointer's value, so callers check it first,
     * as mapAddrToContact does.
     */
    private void setAddressPtr(EditContactModel model, XDItemSet xdItemSet) throws Exception
    {
    	ModelManager mm   = model.getModelManager();
    	String addrPtr = model.getAddressPtr();
        XDItem item = xdItemSet.getXDItem(0);
        XDForm                 xdForm   = item.getXDForm();
        XDFormProperty addrProp = HrefUtility.getXDFormPropByIdentifier(xdForm, "CSM_PROP_ADDR_PTR", mm);
        if (addrProp != null)
        	item.setStringValue(addrProp, addrPtr);
    }
    


	/**
	 * Marks the link form's properties listed under CSM_PROPS_CONTACT_EDIT_HIDDEN as hidden from
	 * display. That removes them from mergeFromInputToItemSet and from alias lookup. Null entries
	 * in the list are skipped.
	 */
	protected void hideSomeProperties(EditContactModel model) throws Exception 
	{
		XDItemSet cntToOrgItemSet = model.getContactToOrgXDItemSet();
		ModelManager mm =(ModelManager) model.getModelManager(); 
		if (mm != null)
		{
			HrefCollection hCol = (HrefCollection) mm.getHrefCollection();
			XDFormProperty[] props = hCol.getCustomXDFormProperties(cntToOrgItemSet.getXDForm(),
					"CSM_PROPS_CONTACT_EDIT_HIDDEN",true);
			
			if (props != null)
			{
				for(int i=0;i<props.length;i++)
				{
					if (props[i] != null)
						props[i].setHiddenFromDisplay(true);
				}
			}
		}
	}
    /**
     * Returns true when the event led to a redirect to the return URL. A save with errors returns
     * false without redirecting, so the page can show the alert.
     */
    public boolean handlRedirectEvents(String event,String curStateId, PageRequest request) throws Exception
    {
    	EditContactModel model = null;
    	String url = null;
    	boolean eventHandled = false;
    	if (event.equals("savecontact"))
    	{
    		model = (EditContactModel) saveContact(curStateId,request);
    		if (model.getHasError())
    			return false;
    		XDEditOperationENC oper = model.getCurrentOperation();

    	    // Addresses chosen before the contact existed are attached only after an insert, once
    	    // the contact pointer is known.
    	    if (model.isDelayAttach() && oper.equals(XDEditOperationENC.INSERT))
    	    {
    	    	model = attachAddress(curStateId,request);
    	    	model.setDelayAttach(false);
    	    }
    	    
    		eventHandled = true;
    	}
    	else if (event.equals("returntoinvoker"))
    	{
	        eventHandled = true;
    	}
   	    if (eventHandled)
   	    {
   	        url = getReturnURL(curStateId,request);
            UIHelper.redirect(request, url);
   	    }
    	else if (event.equals("addaddress"))
    	{
            model = (EditContactModel) getSavedModel(curStateId,request);
            mergeFormInputIntoModel(model,request);
            _handler.setModel(curStateId, request, model);
            // The URL passes the state id, this component's name and the current page, so the
            // address component can return to this state.
            url = UIHelper.createPageURL(request, 
                "EditAddressComponent",
                "init",
                "&STATE=" + curStateId +
                "&invokerComponent=" + _handler.getComponentName() +
                "&invokerPage=" + request.getParameter("page"));
            UIHelper.redirect(request, url);
    	    
    	}
    	else
    	{
    		eventHandled = super.handlRedirectEvents(event, curStateId, request);
    	}
    	return eventHandled;
    }
    /**
     * The address link item set is never searched.
     */
    protected XDProperty getXDPropertyGivenAlias(BaseEditModel model, String selectedAlias) throws XDException {
        // search the contact item set first, then the contact-to-organization item set
        EditContactModel ecModel = (EditContactModel) model;
        XDItemSet itemSet = null;
        XDProperty prop = null;
        
        itemSet = ecModel.getContactXDItemSet();
        prop = getXDPropertyGivenAlias(itemSet, selectedAlias);

        if (prop == null) {
            itemSet = ecModel.getContactToOrgXDItemSet();
            prop = getXDPropertyGivenAlias(itemSet, selectedAlias);
        }
        
        return prop;
    } 
	/**
	 * Searches the expanded form properties and returns the first shown property whose unique
	 * identification string equals the alias, or null when none does.
	 */
	protected XDProperty getXDPropertyGivenAlias(XDItemSet itemSet, String selectedAlias) throws XDException 
	{
		XDForm xdform = itemSet.getXDForm();
		XDProperty selectedProp = null;

		XDFormProperty columns[] = xdform.getExpandedXDFormProperties(true);
		for (int i = 0; i < columns.length; i++) 
		{
			XDFormProperty column = (XDFormProperty) columns[i];
			if (!column.isHidden() && !column.isHiddenFromDisplay()) 
			{
				String alias = column.getUniqueIdentificationString();
				if (selectedAlias.equals(alias)) 
				{
					selectedProp = column;
					return selectedProp;
				}
			}
		}
		return selectedProp;
	}
    
    /**
     * Takes the session's return URL and applies the same noop-to-refresh rewrite used for the
     * cancel URL in doInitModel.
     */
    public String getReturnURL(String curStateId, PageRequest request) throws Exception
    {
    	String url = null;
		url = SessionUtils.getReturnURL(request.getServletRequest(),request.getServletResponse());
		
        int index =0;
        
        index = url.indexOf("EVENT=noop");
        if (index > 0)
        {
        	StringBuffer buf = new StringBuffer();
        	buf.append(url.substring(0, url.indexOf("EVENT=noop")));
        	buf.append("EVENT=refresh");
        	buf.append(url.substring(url.indexOf("EVENT=noop") + "EVENT=noop".length()));
        	url = buf.toString();
        }
        return url;
    }
    
    
    /**
     * Reads the component-scoped OBJ_IDS field first and falls back to the plain request
     * parameter.
     */
    public void setToattachObjIds(String curStateId,PageRequest request) throws Exception
    {
    	EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
    	String objIds = ExcaliburUtil.getParameter(request,_handler,"OBJ_IDS");
    	if (objIds == null)
    		objIds = request.getParameter("OBJ_IDS");
    	ArrayList objIdList = getObjIdList(objIds);
    	model.setToAttachObjIds(objIdList);
    }
    /**
     * Splits on "|". StringTokenizer drops empty tokens, so "A|B||C" yields [A, B, C].
     */
    public ArrayList getObjIdList(String objIds)
    {
    	ArrayList objIdList = new ArrayList();
    	StringTokenizer tokenizer = new StringTokenizer(objIds,"|");
    	while (tokenizer.hasMoreTokens())
    	{
    		String objId = tokenizer.nextToken();
    		objIdList.add(objId);
    	}
    	return objIdList;
    }
   
    /**
     * Inserts one address-to-contact row for each stored object id, all in a single executeEdit
     * under manual commit. Either every link is committed or all of them are rolled back. Nothing
     * happens without a contact pointer or a non-empty list.
     */
    public EditContactModel attachAddress(String curStateId,PageRequest request) throws Exception
    {
    	EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
    	ModelManager mm = (ModelManager) model.getModelManager();
    	DiscoveryClasses dsc = mm.getDiscoveryClasses();
    	
    	XDConnection conn = model.getXDConnection();
    	XDClass cls = (XDClass) dsc.getXDClass(conn,"CSM_CLASS_ADDRESS_TO_CONTACT");

    	XDItemSet itemset;
    	
    	String contactPtr = model.getContactPtr();
    	
    	if (contactPtr == null)
    		return model;
    	
    	ArrayList objIds = model.getToAttachObjIds();
    	if (objIds != null && objIds.size() > 0)
    	{
    		XDForm form = (XDForm) cls.getDetailXDForm();
    		itemset = (XDItemSet) form.getXDItemSet();
    		// Each row gets the same contact pointer and its own address id. A fresh item set from
    		// the class's detail form is used, which keeps the model's own address link set
    		// untouched.
    		itemset.setEditOperation(XDEditOperationENC.INSERT);
 
    		conn.setCommitMode(XDCommitModeENC.MANUAL);
    		try {
    		
    		for(int i = 0; i < objIds.size(); i++)
    		{
    			int rowno = itemset.insertRowAtBeginning();
    			XDItem xdItem = (XDItem) itemset.getXDItem(rowno);
    			String objId = (String)objIds.get(i);
    			XDFormProperty contactPtrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_CONTACT_PTR", mm);
    			xdItem.setStringValue(contactPtrProp, contactPtr);
    			
    			XDFormProperty addrPtrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_ADDR_PTR", mm);
    			xdItem.setStringValue(addrPtrProp, objId);
    		}
    		boolean attached = itemset.executeEdit();
    		if (attached)
    		{
    			conn.commit();
		  		model.setHasError(false);
		  		model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_SUCCESS"));
    		}
    		else
    		{
    			conn.rollback();
    			model.setHasError(true);
    		   	model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_FAILED"));
    		}
    		}
    		catch (Exception e)
    		{
    			conn.rollback();
    			conn.setCommitMode(XDCommitModeENC.AUTO);
    			throw e;
    		}
    		// AUTO commit mode is restored on both the commit and rollback paths, and also in the
    		// exception handler before the exception is rethrown.
    		conn.setCommitMode(XDCommitModeENC.AUTO);
    		
    	return model;
    	}
    	return model;
    }
    
    /**
     * Queries the address links for the current contact and stores their address pointers under
     * state attribute "<componentName>_EXCLUDE_OBJ_IDS". With no contact pointer or no matching
     * rows, it returns early and leaves any earlier list as it was.
     */
    public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception
    {

    	EditContactModel model  = (EditContactModel) getSavedModel(curStateId,request);
    	ModelManager mm = (ModelManager) model.getModelManager();
    	XDConnection conn = model.getXDConnection();
    	
    	DiscoveryClasses dc = mm.getDiscoveryClasses();
    	
    	XDClass addrToCntXDClass = (XDClass) dc.getXDClass(conn,"CSM_CLASS_ADDRESS_TO_CONTACT");
    	XDForm form = addrToCntXDClass.getDefaultXDForm();
    	
    	XDItemSet itemSet = form.getXDItemSet();
    	
    	XDFormProperty cntPtrProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_CONTACT_PTR", mm);
    	String cntPtr = model.getContactPtr();
    	if (cntPtr == null)
    		return;
    	// The contact pointer is assigned to the default form's contact-pointer property before
    	// executeQuery runs.
    	cntPtrProp.setStringValue(cntPtr);
    	
    	int nRows = itemSet.executeQuery();
    	if (nRows == 0)
    		return;
    	
    	XDFormProperty addrProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_ADDR_PTR", mm);
        ArrayList exList = getItemSetObjIdList(curStateId, request, itemSet, addrProp);
		
		ExcaliburUtil.setStateAttribute(curStateId,request,_handler.getComponentName()
				+ "_EXCLUDE_OBJ_IDS", exList);
    }

    /**
     * Returns null when either argument is null. Otherwise it returns one entry per row in row
     * order, keeping nulls and duplicates, so three rows always give a list of size three.
     */
    protected ArrayList getItemSetObjIdList(String curStateId, PageRequest request, XDItemSet itemSet, XDFormProperty prop) throws Exception 
    {
        int nRows;
        int i;

        ArrayList objIdList = null;

        if (itemSet != null && prop != null) 
        {
            objIdList = new ArrayList();

            nRows = itemSet.getNumberOfRows();
            for (i = 0; i < nRows; i++) 
            {
                String objId = itemSet.getStringValue(i, prop);
                objIdList.add(objId);
            }
        }
        return objIdList;
    }
}
