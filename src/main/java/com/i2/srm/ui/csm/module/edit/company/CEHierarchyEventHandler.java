/*
 * Edits and lists the child organizations of the organization whose id is in the session attribute
 * ORG_OBJID. handleEvent sends "attach" and "childorgremoved" to attachChild or removeChild, which
 * rewrite the CSM_ORGANIZATION_BELONGS_PTR property of each selected organization in one manually
 * committed transaction. It then reruns the base handling as "refresh" and rebuilds the exclusion
 * list. setToExcludeObjIdList stores the listed ids plus the model's ancestor list under the
 * component name plus "_EXCLUDE_OBJ_IDS", where CEItemSelectorEventHandler.setSearchCriteria reads
 * them back. setParentItemSet fills that ancestor list by walking parent pointers upward.
 */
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
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class CEHierarchyEventHandler extends CEResultsEventHandler {

	public CEHierarchyEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}
	
	public ExcaliburComponentModel handleEvent(String event, String curStateId,
			PageRequest request) throws ExcaliburException {
		ExcaliburComponentModel model = null;
		boolean updateExList = false;
		try {
			if (event.equals("attach")) {
				model = attachChild(curStateId, request);
				updateExList = true;
				// After an edit the event is renamed to "refresh" so the base handler reloads the
				// list; the model the edit method built is replaced by the one the base handler
				// returns.
				event = "refresh";
			}
			else if (event.equals("childorgremoved"))
			{
				model = removeChild(curStateId, request);
				updateExList = true;
				event = "refresh";
			}
			model = super.handleEvent(event, curStateId, request);
			// The exclusion list is rebuilt only after an attach or removal, when the set of
			// listed children may have changed.
			if(updateExList)
				this.setToExcludeObjIdList(curStateId, request);
			
		} catch (Exception e) {
			// ExcaliburException passes through unchanged; any other exception is wrapped in a
			// RuntimeException.
			if (e instanceof ExcaliburException)
				throw (ExcaliburException) e;
			throw new RuntimeException(e);
		}

		return model;
	}
	
	public ResultsModel attachChild(String curStateId, PageRequest request)	throws Exception {
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		// Loads the selected ids into the saved model before they are read; with no selection or
		// an empty ORG_OBJID nothing is edited and the model comes back unchanged.
		setToattachObjIds(curStateId, request);
		ArrayList objIds = model.getToAttachObjIds();
		String cobjId = null;
		if(objIds != null && objIds.size()>0)
		{
			ModelManager mm = model.getModelManager();
			DiscoveryClasses dsc = mm.getDiscoveryClasses();
			XDConnection conn = model.getXDConnection();
			XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");
			XDForm resultForm = cls.getDefaultXDForm();
			resultForm.getHelperXDForm();
			String pobjId = (String)request.getSessionAttribute("ORG_OBJID");
			if(pobjId!=null && !pobjId.equals(""))
			{
				// Manual commit mode makes all edits of the loop one transaction; AUTO is restored
				// on the success, failure and exception paths.
				conn.setCommitMode(XDCommitModeENC.MANUAL);
				try {
				boolean attached = true;
				for(int i = 0;i< objIds.size();i++)
				{
					cobjId = (String)objIds.get(i);
					XDItemSet xdItemSet = resultForm.getXDItemSet();
					// Each id is queried by object id and the first row is edited, so every id is
					// expected to match a row.
					resultForm.setObjectIDProperty(cobjId);
					xdItemSet.executeQuery();
					XDItem xdItem = xdItemSet.getXDItem(0);
					xdItem.setEditOperation(XDEditOperationENC.MODIFY);
					XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(resultForm, "CSM_ORGANIZATION_BELONGS_PTR", mm);
					if(prop != null)
					{
						xdItem.setStringValue(prop,pobjId);
					}
					// The non-short-circuit & still runs executeEdit for every item after a
					// failure; for results true, false, true attached ends false and all three
					// edits are rolled back.
					attached = attached & xdItem.executeEdit();
				}
				if(attached)
				{
					conn.commit();				   			
				}
				else{
					conn.rollback();					
					model.setHasError(true);
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_FAILED"));
				}
				conn.setCommitMode(XDCommitModeENC.AUTO);
				} catch (Exception e) {
					// Rolls back and resets commit mode before rethrowing, so the connection does
					// not stay in MANUAL mode.
					conn.rollback();
					conn.setCommitMode(XDCommitModeENC.AUTO);
					throw e;
				}
			}				
		}
		return model;
	}
	/**
	 * Mirrors attachChild but sets each selected organization's parent pointer to null; all
	 * detaches commit together or roll back together with a REMOVE_FAILED alert.
	 */
	public ResultsModel removeChild(String curStateId, PageRequest request)	throws Exception {
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		setToattachObjIds(curStateId, request);
		ArrayList objIds = model.getToAttachObjIds();
		String cobjId = null;
		if(objIds != null && objIds.size()>0)
		{
			ModelManager mm = model.getModelManager();
			DiscoveryClasses dsc = mm.getDiscoveryClasses();
			XDConnection conn = model.getXDConnection();
			XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");
			XDForm resultForm = cls.getDefaultXDForm();
			XDItemSet xdItemSet = resultForm.getXDItemSet();
			String pobjId = (String)request.getSessionAttribute("ORG_OBJID");
			if(pobjId!=null && !pobjId.equals(""))
			{
				conn.setCommitMode(XDCommitModeENC.MANUAL);
				try {
				boolean removed = true;
				for(int i = 0;i< objIds.size();i++)
				{
					cobjId = (String)objIds.get(i);
					resultForm.setObjectIDProperty(cobjId);
					xdItemSet.executeQuery();
					XDItem xdItem = xdItemSet.getXDItem(0);
					xdItem.setEditOperation(XDEditOperationENC.MODIFY);
					XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(resultForm, "CSM_ORGANIZATION_BELONGS_PTR", mm);
					xdItem.setStringValue(prop,null);
					removed = removed & xdItem.executeEdit();
				}
				if(removed)
				{
					conn.commit();				   			
				}
				else{
					conn.rollback();					
					model.setHasError(true);
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.REMOVE_FAILED"));
				}
				conn.setCommitMode(XDCommitModeENC.AUTO);
				} catch (Exception e) {
					conn.rollback();
					conn.setCommitMode(XDCommitModeENC.AUTO);
					throw e;
				}
			}				
		}
		return model;
	}
	
	/**
	 * The list uses the form configured under alias CSM_CONFIG_CHILD_ORGANIZATION_DETAILS for
	 * class TBL_ORGANIZATION.
	 */
	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		XDForm form = dsc.getXDFormByAlias("CSM_CONFIG_CHILD_ORGANIZATION_DETAILS", "TBL_ORGANIZATION");
		return form.getName();
		
		
	}
	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoveryClasses dc = mm.getDiscoveryClasses();		   			
		XDClass cls = dc.getXDClass(mm.getConnection(), "TBL_ORGANIZATION");
		return cls.getDBName();
	}
	/**
	 * Puts objId as the search value of the parent-pointer property, so the query matches
	 * organizations whose parent is objId; a null form, or a form without that property, is left
	 * as it is.
	 */
	public void setObjectIdCriteria(String objId, XDForm form, ModelManager mm) throws Exception {
		if (form == null) return;
		
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form, "CSM_ORGANIZATION_BELONGS_PTR", mm);
		if(prop != null){
		prop.setStringValue(objId);
		}
		
	}
	/**
	 * Combines listed children with the ancestor chain, for example children [D, E] and ancestors
	 * [C, B, A] give [D, E, C, B, A]; when no children are listed the ancestor list object itself
	 * is stored.
	 */
	public void setToExcludeObjIdList(String curStateId, PageRequest request)	throws Exception {
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		model.getModelManager();
		model.getXDItemSet();
		XDFormProperty prop = null;
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);	
		ArrayList parentList = model.getParentList();
		if(exList != null && !exList.isEmpty())
			exList.addAll(parentList);
		else
			exList = parentList;
		ExcaliburUtil.setStateAttribute(curStateId, request, this._handler.getComponentName()+"_EXCLUDE_OBJ_IDS",exList);
	}
	/**
	 * Collects every row's object id in row order; returns null, not an empty list, when the model
	 * has no item set.
	 */
	protected ArrayList getItemSetObjIdList(String curStateId, PageRequest request, XDFormProperty prop) throws Exception {
		CEResultsModel model = (CEResultsModel)getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		ArrayList objIdList = null;
			
		if (itemSet != null) {
			objIdList = new ArrayList();
			int nRows = itemSet.getNumberOfRows();
			for (int i=0; i<nRows; i++) {
				String objId = itemSet.getXDItem(i).getObjectID();
				objIdList.add(objId);
			}
		}
		return objIdList;
	}
	/**
	 * Each step queries the current id, records it and follows its parent pointer, stopping at the
	 * first organization whose pointer is null. For C under B under A the list is [C, B, A],
	 * starting with the organization itself. The loop ends only when the chain reaches an
	 * organization without a parent.
	 */
	protected void setParentItemSet(CEResultsModel model, ModelManager mm) throws Exception {
		
		ArrayList parentList = new ArrayList();
		String orgObjId = model.getOrgObjId();
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDConnection conn = model.getXDConnection();
		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");
		XDForm srchForm = cls.getDefaultXDForm();
		XDItemSet xdItemSet = srchForm.getXDItemSet();
		String pObjId = null;
		do
		{
			srchForm.setObjectIDProperty(orgObjId);
			xdItemSet.executeQuery();
			XDItem xdItem = xdItemSet.getXDItem(0);
			parentList.add(xdItem.getObjectID());
			XDFormProperty parentProp = HrefUtility.getXDFormPropByIdentifier(srchForm, "CSM_ORGANIZATION_BELONGS_PTR", mm);
			pObjId = xdItem.getStringValue(parentProp);
			orgObjId = pObjId;
		}while(pObjId != null);
		model.setParentList(parentList);
	}	
		
}
