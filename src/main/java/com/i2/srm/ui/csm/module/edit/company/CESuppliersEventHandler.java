/*
 * Manages the qualified-suppliers list shown while editing a company. It attaches or removes
 * supplier links for the company whose id is held in the ORG_OBJID session attribute, then lets
 * the inherited list handling process a refresh. Both edits take the selected ids from the saved
 * EditMappingModel and switch the connection to manual commit. They commit only when every edit
 * succeeds, and they restore automatic commit on every path. After either edit, the list of ids to
 * exclude from the supplier search is rebuilt from the current rows plus the company itself, and
 * search criteria bind the list query to that company id.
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
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.QualifiedListEventHandler;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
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

public class CESuppliersEventHandler extends QualifiedListEventHandler {

    public CESuppliersEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    /**
     * Only "attach" and "splrremoved" get extra work here: each performs its database edit, and
     * the event is then rewritten to "refresh" so the base handler processes it as a refresh.
     * Every other event passes to the base handler unchanged, and the model returned is the one
     * the base handler produces.
     */
    @Override
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
        ExcaliburComponentModel model = null;
        boolean updateExList = false;

        try {
        	if (event.equals("attach")) {
        		model = attachSupplier(curStateId, request);
        		updateExList = true;
        		event = "refresh";
        	} else if (event.equals("splrremoved")) {
        		model = removeSupplier(curStateId, request);
        		updateExList = true;
        		event = "refresh"; 	
        	} 
            
            model = super.handleEvent(event, curStateId, request);
            
            // The exclusion list is rebuilt only after the base handler has handled the refresh,
            // so it is read from the rows as they stand after the attach or remove.
            if(updateExList) {
            	setToExcludeObjIdList(curStateId, request);
            }
            
        } catch (Exception ex) {
            // ExcaliburException passes through as is; any other exception is wrapped in a
            // RuntimeException, because the method declares only ExcaliburException.
            if (ex instanceof ExcaliburException) {
                throw (ExcaliburException) ex;
            }
            throw new RuntimeException(ex);
        } 
        return model;
    }

    /**
	 * attach suppliers for which Java(attach) is called
	 * @param curStateId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public ResultsModel attachSupplier(String curStateId, PageRequest request) throws Exception {
		// Builds one INSERT row per selected supplier id in the detail form of the
		// CSM_QUALIFIED_SUPPLIERS class and submits them all with a single executeEdit, so the
		// links are committed or rolled back together. New links start as "Non-Preferred" and
		// "Undergoing Qualification". With no selected ids, or no ORG_OBJID in the session,
		// nothing is written and the saved model is returned without an error flag.
		ResultsModel model = null;
		EditMappingModel emModel = (EditMappingModel)getSavedModel(curStateId, request);
		model = emModel;
		// Fills the model's to-attach id list from the request before it is read on the next line;
		// removeSupplier makes the same call to get its ids.
		setToattachObjIds(curStateId, request);
		ArrayList objIds = emModel.getToAttachObjIds();
		
		if(objIds != null && objIds.size() > 0) {
			
			ModelManager mm = emModel.getModelManager();
			DiscoveryClasses dsc = mm.getDiscoveryClasses();
			
			XDConnection conn = emModel.getXDConnection();
			//Get Qualified suppliers XDClass
			XDClass cls = dsc.getXDClass(conn, "CSM_QUALIFIED_SUPPLIERS");
			XDForm form = cls.getDetailXDForm();
			
			XDItemSet xdItemSet = form.getXDItemSet();
			
			boolean attached = false;
			
			//Get qualifier company object Id
			String qfrObjId = (String)request.getSessionAttribute("ORG_OBJID");
			// A missing or empty company id skips the whole edit without any alert, since every
			// new row needs it as the qualifier pointer.
			if(qfrObjId != null && !qfrObjId.equals("")) {
				//Set commit mode to Manual
				conn.setCommitMode(XDCommitModeENC.MANUAL);
				try {
				
				for(int i=0; i<objIds.size(); i++) {
					String splrObjId = (String)objIds.get(i);
					
					//Add a new row to the XDItemSet
					int rowno = xdItemSet.insertRowAtBeginning();
					XDItem xdItem = xdItemSet.getXDItem(rowno);
		
					//Set Edit Operation as INSERT
					xdItem.setEditOperation(XDEditOperationENC.INSERT);
					
					// Each property is looked up by identifier and set only when the form has it,
					// so a form without, for example, CSM_PROP_STATUS still inserts the row, just
					// without a status value.
					XDFormProperty qfrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIER_ORGANIZATION_PTR", mm);
					if(qfrProp != null) {
						//Set qualifier Org Object Id
						xdItem.setStringValue(qfrProp, qfrObjId);
					}
					
					XDFormProperty splrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIED_ORG_PTR", mm);
					if(splrProp != null) {
						//Set supplier Org Object Id
						xdItem.setStringValue(splrProp, splrObjId);
					}
	
					XDFormProperty prefProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREFERENCE", mm);
					if(prefProp != null) {
						//Set default preference value
						xdItem.setStringValue(prefProp, "Non-Preferred");
					}
					
					XDFormProperty statProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_STATUS", mm);
					if(statProp != null) {
						//Set default status
						xdItem.setStringValue(statProp, "Undergoing Qualification");
					}
				}
				
				//Execute the inserts
				attached = xdItemSet.executeEdit();
				
				// A false result rolls back every insert of this batch and puts the localized
				// ATTACH_FAILED alert on the model instead of throwing.
				if(attached) {
					conn.commit();
				} else {
					conn.rollback();
					model.setHasError(true);
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_FAILED"));
				}
				} catch (Exception e) {
					// An exception also rolls back before it is rethrown; the finally block then
					// restores automatic commit on either path.
					conn.rollback();
					throw e;
				} finally {
					//Reset Commit mode to Automatic
					conn.setCommitMode(XDCommitModeENC.AUTO);
				}
			}
		}
		
		return model;
	}

    
    /**
     * Remove the suppliers for which Java(Remove) is called
     * @param curStateId
     * @param request
     * @return
     * @throws Exception
     */
    public ResultsModel removeSupplier(String curStateId, PageRequest request) throws Exception {
		// Deletes the selected rows one at a time by reusing row 0 of the model's own item set:
		// each id is bound to that row, its values are fetched, and the row is marked DELETE and
		// executed on its own. The ids come from the to-attach list that setToattachObjIds fills
		// from the request, as in attachSupplier.
		ResultsModel model = null;
		EditMappingModel emModel = (EditMappingModel)getSavedModel(curStateId, request);
		model = emModel;
		setToattachObjIds(curStateId, request);
		ArrayList objIds = emModel.getToAttachObjIds();
		
		if(objIds != null && objIds.size() > 0) {
			
			ModelManager mm = emModel.getModelManager();
			DiscoveryClasses dsc = mm.getDiscoveryClasses();
			
			XDConnection conn = emModel.getXDConnection();
			XDItemSet xdItemSet = emModel.getXDItemSet();
			XDForm resultForm = xdItemSet.getXDForm();
			
			XDForm helperXDForm = resultForm.getHelperXDForm();
			
			//Get qualifier company object Id
			String qfrObjId = (String)request.getSessionAttribute("ORG_OBJID");
			if(qfrObjId != null && !qfrObjId.equals("")) {
				//Set commit mode to Manual
				conn.setCommitMode(XDCommitModeENC.MANUAL);
				try {
				// Starts true and is ANDed with each result; because &= does not short-circuit,
				// every delete still runs after a failure. For example, with ids [A, B, C] where B
				// fails, C is still deleted, removed ends false, and the rollback below undoes all
				// three.
				boolean removed = true;
				
				for(int i=0; i<objIds.size(); i++) {
					String splrObjId = (String)objIds.get(i);
					
					//Row 0 is reused to load and delete each supplier in turn
					xdItemSet.setXDObject(0, conn.getXDObject(splrObjId));
					xdItemSet.fetchValues(0);
					XDItem xdItem = xdItemSet.getXDItem(0);
		
					//Set Edit Operation as DELETE
					xdItem.setEditOperation(XDEditOperationENC.DELETE);
					
					removed &= xdItem.executeEdit();
				}
				
				// All deletes share one manual transaction, so a single failure rolls back the
				// whole batch and sets the REMOVE_FAILED alert; exceptions roll back and rethrow,
				// as in attachSupplier.
				if(removed) {
					conn.commit();
				} else {
					conn.rollback();
					model.setHasError(true);
					model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.REMOVE_FAILED"));
				}
				} catch (Exception e) {
					conn.rollback();
					throw e;
				} finally {
					//Reset Commit mode to Automatic
					conn.setCommitMode(XDCommitModeENC.AUTO);
				}
			}
		}
		
		return model;
	}

    /**
     * Restricts the list query to one qualifier company by writing its id into the helper form's
     * CSM_QUALIFIER_ORGANIZATION_PTR property. The request parameter takes precedence over the
     * session value, and when both are null no criterion is set.
     */
    @Override
    public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception {
        ResultsModel model = getSavedModel(curStateId, request);
        XDItemSet itemSet = model.getXDItemSet();
        XDForm xdForm = itemSet.getXDForm();
        XDForm helperForm = xdForm.getHelperXDForm();
        ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());

        String objId = request.getParameter("ORG_OBJID");
		if(objId == null || objId.equals("")) {
			//GET FROM SESSION
			objId = (String)request.getSessionAttribute("ORG_OBJID");
		}
		
		if(objId != null) {
			setObjectIdCriteria(objId, helperForm, mm);
		}
        
        return model;
    }

    /**
     * Always returns false for this list.
     */
    @Override
    public boolean attachQualifiedInfo(String curStateId, PageRequest request) throws Exception {
        return false;
    }

    /**
     * Resolves the form name through the CSM_CONFIG_QUALIFIED_SUPPLIERS alias on the
     * qualified-suppliers class, rather than through a fixed form name.
     */
    @Override
    protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception {

        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        XDForm form = dsc.getXDFormByAlias("CSM_CONFIG_QUALIFIED_SUPPLIERS", "CSM_QUALIFIED_SUPPLIERS");

        return form.getName();
    }

    /**
     * Returns the database name of CSM_QUALIFIED_SUPPLIERS, the same class attachSupplier inserts
     * into.
     */
    @Override
    protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception {

        DiscoveryClasses dc = mm.getDiscoveryClasses();
        XDClass cls = dc.getXDClass(mm.getConnection(), "CSM_QUALIFIED_SUPPLIERS");

        return cls.getDBName();
    }
    
    /**
	 * sets the obj Id of the object for which qualified suppliers are to be found
	 * @param objId
	 * @param helperForm
	 * @param mm
	 * @throws Exception
	 */
	public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm)
	throws Exception {
		// A missing helper form, or a form without the qualifier property, leaves the criteria
		// untouched instead of failing.
		if (helperForm == null) {
			return;
		}
				
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm, "CSM_QUALIFIER_ORGANIZATION_PTR", mm);
		
		if (prop != null) {
			prop.setStringValue(objId);
		}
	}
    
    /**
     * sets the list of obj Ids to be excluded from the search list
     * @param curStateId
     * @param request
     * @throws Exception
     */
    public void setToExcludeObjIdList(String curStateId, PageRequest request) 
	throws Exception {
    	// Collects the CSM_QUALIFIED_ORG_PTR values of the current rows and adds the company id.
    	// The list is stored in state under the component name plus _EXCLUDE_OBJ_IDS.
    	EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
    	ModelManager mm = model.getModelManager();
    	
    	XDItemSet itemSet = model.getXDItemSet();
    	XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_QUALIFIED_ORG_PTR", mm);
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);

		String orgObjId = request.getParameter("ORG_OBJID");
		if(orgObjId == null || orgObjId.equals("")) {
			//GET FROM SESSION
			orgObjId = (String)request.getSessionAttribute("ORG_OBJID");
		}	
		
        // The company id is added only when the row list exists and the id is non-empty; for rows
        // pointing to S1 and S2 and company C, the stored list is [S1, S2, C].
        if(exList != null && orgObjId != null && !orgObjId.equals("")) {
        	exList.add(orgObjId);
        }
        
        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_EXCLUDE_OBJ_IDS", exList);
    }
}
