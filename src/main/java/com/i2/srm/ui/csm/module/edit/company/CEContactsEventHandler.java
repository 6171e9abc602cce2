package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * Event handler for the Add Contacts component
 *
 */
public class CEContactsEventHandler extends CEResultsEventHandler
{

	/**
	 * Constructor
	 * @param handler
	 */
	public CEContactsEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

	/**
	 * Write events are rerun as "refresh" so the superclass reloads the results after the change,
	 * while origEvent keeps the name the caller sent. If any step throws, the error is passed on
	 * to the caller as an ExcaliburException.
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
         throws ExcaliburException
	{
		CEResultsModel model = null;
		String origEvent = event;
		boolean updateExList = false;
		try
		{
			if (event.equals("contactremoved"))
			{
				model = (CEResultsModel)removeContact(curStateId,request);
				updateExList = true;
				event = "refresh";
			}
			else
				if (event.equals("attach"))
				{
					// The attach-address flag was set on the saved model by the "attachaddress"
					// redirect. It decides whether the selected ids are addresses for the chosen
					// contact or contacts for the organization.
					model = (CEResultsModel)getSavedModel(curStateId,request);
					// Must run before either attach method, since attachAddress reads the selected
					// ids from the model but does not load them itself.
					setToattachObjIds(curStateId, request);
					if (model.isAttachAddress())
					{
						model = attachAddress(curStateId, request);
						// Clears the flag so the next attach adds contacts again.
						model.setAttachAddress(false);
					}
					else
						model = (CEResultsModel)attachContact(curStateId, request);

					updateExList = true;
					event = "refresh";
				}

			model = (CEResultsModel)super.handleEvent(event, curStateId, request);
			// on refresh, show the success alert message also.
			if ("refresh".equals(origEvent))
			{
				String message = LocalizationHelper.getLocalizedAlertMessage(request,
    				"CSM.ORGEDIT.ADD_MODIFY_SUCCESS");
				model.setAlert(message);
			}//if

			// Runs only after a remove or attach, so the exclusion list reflects the rows just
			// written.
			if (updateExList)
				setToExcludeObjIdList(curStateId,request);

		}
		catch (Exception e)
		{
			if (e instanceof ExcaliburException)
				throw (ExcaliburException)e;
			throw new ExcaliburException(e.getMessage());
		}

		return model;
	}

	/**
	 * Handles events which results
	 * in a redirect to another page
	 * @param event
	 * @param curStateId
	 * @param request
	 * @return true if the superclass handled the event, false otherwise
	 * @throws Exception
	 */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request)
		throws Exception
	{
		String url = null;
		boolean eventHandled = false;
		CEResultsModel model = null;
		if (event.equals("addaddress"))   // Redirect to add address page
    	{
			String selObjId = ExcaliburUtil.getParameter(request, _handler, "SELECTED_OBJID");
			url = UIHelper.createPageURL( request,
               										"AddAddressComponent",
               										"init",
    											    "&STATE="+curStateId
    											    +"&invokerComponent="
    											    +_handler.getComponentName()
    											    +"&invokerPage="
    											    +request.getParameter("page")
    												);
    		// The contact-to-organization id is added only when a row is selected; a null or empty
    		// selection opens the add-address page without it.
    		if (selObjId!=null && !selObjId.equals(""))
			{
				url = url+"&CNT_TO_ORG_OBJID="+selObjId;
			}//if

			UIHelper.redirect(request, url);
    	} //if
		else
			if (event.equals("attachaddress"))
    		{
				//get model
				model = (CEResultsModel)getSavedModel(curStateId,request);
				// The flag stays on the saved model until the "attach" event reads it and clears
				// it.
				model.setAttachAddress(true);

				String selObjId = ExcaliburUtil.getParameter(request, _handler, "SELECTED_OBJID");
				if (selObjId!=null && !selObjId.equals(""))
				{//if object Id selected, get the contact obj id of the selected contact-to-organization record
					// The selected row is a contact-to-organization link, so its contact pointer
					// is looked up. If no row matches, any pointer already on the model is kept.
					String contactPtr = getContactObjId(curStateId, request, selObjId); //get contact ptr
					if (contactPtr!=null)
						model.setContactPtr(contactPtr);
				}//if
				// Must follow setContactPtr, because in address mode the list is built from that
				// pointer.
				setToExcludeObjIdList(curStateId, request); //so that only not yet attached addresses are displayed
				String componentName = _handler.getComponentName();
				//forward control to CEItemSelectorComponent passing the necessary parameters for search
				url = UIHelper.createPageURL( request,
               										"CEItemSelectorComponent",
               										"init",
    											    "&STATE="+curStateId
    											    +"&CLS_NAME=CDM_ADDRESS"
    											    +"&invokerComponent="
    											    +componentName
    											    +"&invokerPage="
    											    +componentName
    												);
    			UIHelper.redirect(request, url);
    		}//else
			else
				eventHandled = super.handlRedirectEvents(event, curStateId, request);

		// Stays false for both redirects handled here; only the superclass can return true.
		return eventHandled;
	}//handlRedirectEvents

	/**
	 * Removes the selected contacts from the organization
	 * @return
	 * @throws Exception
	 */
	public ResultsModel removeContact(String curStateId, PageRequest request)
		throws Exception
	{
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId,request);
		setToattachObjIds(curStateId, request); //get the object ids of the selected records into the model
		ArrayList objIds = model.getToAttachObjIds(); //get the list of selected objects to be removd
		//remove only if list has atleast one/more object
		if(objIds!=null && objIds.size()>0)
		{
    		ModelManager mm = model.getModelManager();//get the model manager
    		DiscoveryClasses dsc = mm.getDiscoveryClasses(); //get descovery classes
    		XDConnection conn = model.getXDConnection(); //get the connection
    		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION_CONTACTS"); //get the class to which we need to remove items
    		XDForm form = cls.getDetailXDForm(); //get the detail xd form
    		XDItemSet itemset = form.getXDItemSet(); //get the item set

    		boolean removed = true;
    		// Manual mode lets every delete in the batch be committed or rolled back together.
    		conn.setCommitMode(XDCommitModeENC.MANUAL); //set commit to manual
    		try {
    		for(int i=0;i<objIds.size();i++) //go thru the entire list of selected items
    		{
    			String objId = (String)objIds.get(i); //get one object id at a time
    			//set the objet id property to one item
    			form.setObjectIDProperty(objId);
    			// Ids that no longer match a row are skipped without marking the batch as failed.
    			int nRows = itemset.executeQuery(); //execute the query
    			if (nRows!=0) //item exists
    			{
    				XDItem item = itemset.getXDItem(0);
    				item.setEditOperation(XDEditOperationENC.DELETE);
    				// A single failed delete makes the whole batch roll back.
    				removed &= item.executeEdit();
    				form.clearAllValues();
    			} //if (nRows!=0)
    		}//for(int i=0;i<objIds.size();i++)

    		if(removed)
    		{
    			conn.commit();
				// The count is of selected ids, not rows deleted. For example, if 3 are selected
				// and 1 is already gone, the alert still shows 3.
				String message =objIds.size()+" "+LocalizationHelper.getLocalizedAlertMessage(request,
        				"CSM.ITEMEDIT.REMOVE_SUCCESS");
    			model.setAlert(message);
    		}//if
    		else
    		{
    			conn.rollback();
				model.setHasError(true);
				model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
				      "CSM.ITEMEDIT.REMOVE_FAILED"));
    		} //else
    		} catch (Exception e) {
    			conn.rollback();
    			throw e;
    		} finally {
    			conn.setCommitMode(XDCommitModeENC.AUTO);
    		}

		}//if(objIds!=null && objIds.size()>0
		return model;
	}//removeContact

	/**
	 * Attaches new contacts to the organization
	 * @return
	 * @throws Exception
	 */
	public ResultsModel attachContact(String curStateId, PageRequest request)
			throws Exception
	{
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId,request);
		ModelManager mm = model.getModelManager(); //get model manager
		DiscoveryClasses dsc = mm.getDiscoveryClasses(); //get descovery classes
		XDConnection conn = model.getXDConnection();	//get the connection
		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION_CONTACTS");	//get the class
		// Get the organization ID
		String objID = (String)request.getSessionAttribute("ORG_OBJID");
		// With no organization in the session, nothing is inserted and the saved model is returned
		// unchanged.
		if(objID==null)
			return model;

		setToattachObjIds(curStateId, request);
		ArrayList objIds = model.getToAttachObjIds();
		if(objIds!=null && objIds.size()>0)
		{
			XDForm form = cls.getDetailXDForm(); //get the detail form
			XDItemSet itemset = form.getXDItemSet(); //get the item set
			// All new rows are sent in the single executeEdit below, so the selection is inserted
			// in one call.
			itemset.setEditOperation(XDEditOperationENC.INSERT); //set the edit operation to insert
			XDItem xdItem;
			int rowno;
			String objId;
			//go thru the entiire selected list for inserting into database
			for(int i=0;i<objIds.size();i++)
			{
				rowno =	itemset.insertRowAtBeginning(); //insert a new row
    			xdItem = itemset.getXDItem(rowno); //get the editable item
    			objId = (String)objIds.get(i); //get the selected object id
				//set the object id property to the contact ptr
    			XDFormProperty contactPtr = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_CONTACT_PTR", mm);
    			xdItem.setStringValue(contactPtr,objId);

    			//set the organization object id property to the org object id
    			XDFormProperty orgPtr = HrefUtility.getXDFormPropByIdentifier(form, "CSM_ORGANIZATION_PTR", mm);
    			xdItem.setStringValue(orgPtr,objID);

			}//for(int i=0;i<objIds.size();i++)

			// Set after the rows are built and before executeEdit, so one commit or rollback
			// covers every insert.
			conn.setCommitMode(XDCommitModeENC.MANUAL);
			try {
			//execute edit operation
			boolean attached = itemset.executeEdit();
			if(attached)
			{
				conn.commit();
    			String message =objIds.size()+" "+LocalizationHelper.getLocalizedAlertMessage(request,
        				"CSM.ITEMEDIT.ADD_SUCCESS");
    			model.setAlert(message);
			}//if
			else
			{
				conn.rollback();
			    model.setHasError(true);
				model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
				      "CSM.ITEMEDIT.ATTACH_FAILED"));
			}//else
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				// Restored to AUTO on both success and failure.
				conn.setCommitMode(XDCommitModeENC.AUTO);
			}
		}//if(objIds!=null)
        return model;
	} //attachContact

	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		// Returns null when the alias has no form.
		XDForm form = dsc.getXDFormByAlias("CSM_CONFIG_ORGANIZATION_CONTACTS",
		                                   "TBL_ORGANIZATION_CONTACTS");
		if (form == null)
			return null;
		return form.getName();
	}//getFormName

	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		XDClass cls = dc.getXDClass(mm.getConnection(), "TBL_ORGANIZATION_CONTACTS");
		return cls.getDBName();
	} //getXDClassDBName

	/**
	 * Limits the results to the given organization. A null form, or a form without the
	 * organization property, leaves the criteria unchanged.
	 */
	public void setObjectIdCriteria(String objId, XDForm form, ModelManager mm) throws
			Exception
	{
		if (form == null)
			return;
		// Get the Organization property
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form,
  				"CSM_ORGANIZATION_PTR", mm);
		// Check if the organization property exists
		if (prop != null) {
			// Set the organization value to selected organization object ID
			prop.setStringValue(objId);
		}
	}//setObjectIdCriteria

	/**
	 * Gets the list of Objects IDs which should NOT be displayed in the
	 * search. Sets this in the state
	 * @param request
	 * @throws Exception
	 */
	public void setToExcludeObjIdList(String curStateId, PageRequest request)
		throws Exception
	{
		// get the model
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		ArrayList exList = null;
		// In address mode, addresses already linked to the chosen contact are excluded. Otherwise,
		// contacts already in the results are excluded.
		if (model.isAttachAddress())
    	{
			XDConnection conn = model.getXDConnection();	//get the connection
			DiscoveryClasses dc = mm.getDiscoveryClasses();

    		//Get the address-to-contact XD Class
    		XDClass addrToCntXDClass = dc.getXDClass(conn, "CSM_CLASS_ADDRESS_TO_CONTACT");

    		// Get the address-to-contact XD Form
    		XDForm form  = addrToCntXDClass.getDefaultXDForm();
    		XDItemSet itemSet = form.getXDItemSet();
    		XDFormProperty cntPtrProp = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_CONTACT_PTR", mm);
    		String cntPtr = model.getContactPtr();
    		// Returning here, or at zero rows below, skips the state write, so the previous
    		// exclusion list stays in place.
    		if (cntPtr==null)
	    		return;
    		cntPtrProp.setStringValue(cntPtr);


    		int nRows = itemSet.executeQuery();
    		if (nRows == 0)
    			return;
    		// Get the address ptr property
    		XDFormProperty addrProp = HrefUtility.getXDFormPropByIdentifier(
    				itemSet.getXDForm(), "CSM_PROP_ADDR_PTR", mm);
	        exList = getItemSetObjIdList(curStateId, request, itemSet, addrProp);
	    }
    	else
    	{

			XDItemSet itemSet = model.getXDItemSet();
			// Get the contact ptr property
			XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(
  				itemSet.getXDForm(), "CSM_PROP_CONTACT_PTR", mm);
	        exList = getItemSetObjIdList(curStateId, request, prop);
		}
        // The key is the component name plus "_EXCLUDE_OBJ_IDS". If the pointer property is not
        // found, a null list is stored.
        ExcaliburUtil.setStateAttribute(curStateId,
                request,  _handler.getComponentName()+"_EXCLUDE_OBJ_IDS", exList);

	}//setToExcludeObjIdList


	/**
	 * Gets the values of teh specified property from the item set
	 * @param request
	 * @param itemSet
	 * @param prop
	 * @return
	 * @throws Exception
	 */
	protected ArrayList getItemSetObjIdList(String curStateId, PageRequest request, XDItemSet itemSet,
	XDFormProperty prop)
		throws Exception
	{
		//local decalration
		ArrayList objIdList = null;
		// Returns null, not an empty list, when the item set or property is null. An empty item
		// set gives an empty list, and null or duplicate values are kept as read.
		String objId = null;
		int nRows = 0;
		//valid property object?
    if ((itemSet != null) && (prop != null))
    {    //yes
    	//create list
        objIdList = new ArrayList();
        //get number of rows
        nRows = itemSet.getNumberOfRows();
        //go through each row
        for (int i = 0; i < nRows; i++)
        {    //get object id
            objId = itemSet.getStringValue(i, prop);
            //add to array list
            objIdList.add(objId);
        }//for (int i = 0; i < nRows; i++)
    }//if (valid objects)
		return objIdList;
	}//getItemSetObjIdList(ItemSet, XDFormProperty)


	/**
	 * Links the single contact pointer on the model to each selected address id. Ids must already
	 * be in the model.
	 */
	public CEResultsModel attachAddress(String curStateId, PageRequest request) throws Exception
	{
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId,request);
		ModelManager mm = model.getModelManager(); //get model manager
		DiscoveryClasses dsc = mm.getDiscoveryClasses(); //get descovery classes
		XDConnection conn = model.getXDConnection();	//get the connection
		XDClass cls = dsc.getXDClass(conn, "CSM_CLASS_ADDRESS_TO_CONTACT");	//get the class
		//if no contact ptr selected, then abort
		String contactPtr = model.getContactPtr();
		if (contactPtr==null)
			return model;

		ArrayList objIds = model.getToAttachObjIds();
		if(objIds!=null && objIds.size()>0)
		{
			XDForm form = cls.getDetailXDForm(); //get the detail form
			XDItemSet itemset = form.getXDItemSet(); //get the item set
			itemset.setEditOperation(XDEditOperationENC.INSERT); //set the edit operation to insert
			XDItem xdItem;
			int rowno;
			String objId;
			//go thru the entiire selected list for inserting into database
			conn.setCommitMode(XDCommitModeENC.MANUAL);
			try {
			for(int i=0;i<objIds.size();i++)
			{
				rowno =	itemset.insertRowAtBeginning(); //insert a new row
    			xdItem = itemset.getXDItem(rowno); //get the editable item
    			objId = (String)objIds.get(i); //get the selected object id
				//set the contact ptr property to the contact ptr
    			XDFormProperty contactPtrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_CONTACT_PTR", mm);
    			xdItem.setStringValue(contactPtrProp,contactPtr);

    			//set the address ptr property to the selected object id
    			XDFormProperty addrPtrProp= HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_ADDR_PTR", mm);
    			xdItem.setStringValue(addrPtrProp,objId);

			}//for(int i=0;i<objIds.size();i++)

			//execute edit operation
			boolean attached = itemset.executeEdit();
			if(attached)
			{
				conn.commit();
				model.setHasError(false);

				String message =objIds.size()+" "+LocalizationHelper.getLocalizedAlertMessage(request,
        						"CSM.ITEMEDIT.ADD_SUCCESS");
				model.setAlert(message);
			}//if
			else
			{
				conn.rollback();
				model.setHasError(true);
				model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,
				      "CSM.ITEMEDIT.ATTACH_FAILED"));
			}//else
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				conn.setCommitMode(XDCommitModeENC.AUTO);
			}
		}//if(objIds!=null)
        return model;
	}//attachAddress

	/**
	 * Finds the contact-to-organization row by object id and returns its contact pointer, or null
	 * when no row matches.
	 */
	protected String getContactObjId(String curStateId, PageRequest request, String c2orgObjId) throws Exception
	{
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		XDConnection conn = model.getXDConnection();	//get the connection
		XDClass cntToOrgXDClass = dc.getXDClass(conn, "TBL_ORGANIZATION_CONTACTS");
		XDForm form  = cntToOrgXDClass.getDefaultXDForm();
    	XDItemSet itemSet = form.getXDItemSet();
		form.setObjectIDProperty(c2orgObjId);
		int nRows = itemSet.executeQuery();
		String contactPtr = null;
		if (nRows>0)
		{
    		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_CONTACT_PTR",mm);
    		contactPtr = itemSet.getXDItem(0).getStringValue(prop);
		}
		return contactPtr;
	}//getContactObjId
}
