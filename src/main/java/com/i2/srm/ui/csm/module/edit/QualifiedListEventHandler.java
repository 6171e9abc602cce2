/*
 * Handles editing of qualified list mappings: attaching entries, saving edited columns of selected
 * rows, and restricting the search to one qualifier. doAttach records the ids to attach, asks the
 * subclass's attachQualifiedInfo to do the attach, and refreshes only when it reports success.
 * doSave merges preference, status and, where present, preference score and allocation for each
 * selected row, and calls executeEdit only if every merge succeeded. setSearchCriteria puts the
 * qualifier id, taken from the QLFR_OBJID parameter or state attribute, into the helper form's
 * CDM_QUALIFIER_PTR property.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

/**
 * Base event handler for editing qualified list mappings.
 */

public abstract class QualifiedListEventHandler extends EditMappingEventHandler {

	public QualifiedListEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	
									
	public EditMappingModel doAttach(String curStateId, PageRequest request) throws Exception  {
		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		// The ids to attach are stored and the old alert reset before the subclass attaches; a
		// false result returns the saved model with no refresh or exclusion update.
		setToattachObjIds(curStateId, request);
		model.resetAlert();
		if (!attachQualifiedInfo(curStateId, request)) return model;
		model = (EditMappingModel)handleEvent("refresh", curStateId, request);
		setToExcludeObjIdList(curStateId, request);
		return model;
	}
 
	public abstract boolean attachQualifiedInfo(String curStateId, PageRequest request) throws Exception ;

   
    public EditMappingModel doSave(String curStateId, PageRequest request) throws Exception{
	    EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
        ModelManager mm = model.getModelManager();
		boolean retVal = true;

		// The request's selection is stored on the model first; its row numbers then drive the
		// loop, each a row index as a string, so a non-numeric entry throws NumberFormatException.
		setSelectedObjIds(model, request);
		storeSelectedObjIdsAndItems(model, request);
		model.getSelectedObjIdsAndItems();
		Vector selrowNos = model.getSelectedRowNums() ;
		XDItemSet xdItemSet = model.getXDItemSet();
		int rows = 0;
        String selectedRow = null;
		for(int i=0;i<selrowNos.size();i++){
			boolean flag = true;
			selectedRow = (String)selrowNos.elementAt(i);
			int row = Integer.parseInt(selectedRow);
			xdItemSet.getXDItem(row);


			// Only the preference score and allocation lookups are null-checked before merging.
			XDForm form = model.getXDItemSet().getXDForm();
			XDFormProperty prefProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREFERENCE", mm); // Preference
			XDFormProperty statusProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_STATUS", mm); // Status
			XDFormProperty prefScoreProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREF_SCORE", mm); // Preference score
			XDFormProperty allocPercentProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_ALLOC", mm); // % Allocation

			
			flag = mergeColumnValue(model,prefProp, request, row);
			
			// Because &= does not short-circuit, every later merge still runs and sets its alert;
			// e.g. preference true and status false leave flag false whatever follows.
			flag &=	mergeColumnValue(model,statusProp, request, row);
			boolean success = true;
			if(prefScoreProp != null)
			{
				success = mergeColumnValue(model,prefScoreProp, request, row);
				flag &= success;
                                if (! success) {
					model.setAlert(prefScoreProp.getLabel() + " :: " + LocalizationHelper.getLocalizedAlertMessage(request,"CSM.EDIT_PROPERTY_ERROR"));
    				}
			}
			
			if(allocPercentProp != null)
			{
				success = mergeColumnValue(model,allocPercentProp, request, row);
				flag &= success;
                                if (! success) {
					model.setAlert(allocPercentProp.getLabel() + " :: " + LocalizationHelper.getLocalizedAlertMessage(request,"CSM.EDIT_PROPERTY_ERROR"));
    				}
			}
		
			// Only rows whose merges all succeeded are marked MODIFY.
			if (flag) {
				xdItemSet.setEditOperation(row, XDEditOperationENC.MODIFY);
			}				
	
			// retVal stays false after the first failing row, so one bad row blocks the commit for
			// all rows.
			if (retVal) retVal = flag;
		}
	
		if (retVal) {
             // On a successful commit, deleted rows are dropped, every row's edit operation is
             // reset to NOOP, and the query is rerun to reload the model.
             boolean result = xdItemSet.executeEdit();
              if (result) {
                      xdItemSet.removeDeletedRows();
                      xdItemSet.setEditOperation(XDEditOperationENC.NOOP);
                      executeQuery(model);
                      String successMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.GroupEditComponent.EDIT_SUCCESS");
                      model.setAlert(successMsg);
              } else {
						// On a failed commit, each FAILED row keeps its pending operation and
						// passes its exception to the model, while the other rows are reset to
						// NOOP.
						rows = xdItemSet.getNumberOfRows();
						for (int i=0;i<rows;i++) {
							XDItem item = xdItemSet.getXDItem(i);
							XDEditStatusENC editStatus = item.getEditStatus();
							if (editStatus == XDEditStatusENC.FAILED) {
								XDException ex = xdItemSet.getEditXDException(i);
								model.setException(ex);
							} else {
								xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
							}
						}
						xdItemSet.removeDeletedRows();
						String errMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.GroupEditComponent.EDIT_FAILURE");
						model.setAlert(errMsg);
                        model.setHasError(true);
              }
		} else {
				// When any merge failed, executeEdit is never called and rows already marked
				// MODIFY keep that operation.
				String errMsg = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.GroupEditComponent.EDIT_FAILURE");
				model.setAlert(errMsg);
               model.setHasError(true);
        }


        return model;
    }


       
		public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception {
			ResultsModel model = getSavedModel(curStateId, request);
			XDItemSet itemSet = model.getXDItemSet();
			XDForm xdForm = itemSet.getXDForm();
			XDForm helperForm = xdForm.getHelperXDForm();
			ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());

            // Without a qualifier id the helper form is left as it is.
            String objId = getQualifierPtr(curStateId, request);
            if (objId != null)
				setObjectIdCriteria(objId, helperForm,mm);

			return model;
		}

		public String getItemObjId(String curStateId, PageRequest request) {
			// A missing or empty ITEM_OBJID parameter falls back to the session attribute of the
			// same name, which may also be null.
			String objId = request.getParameter("ITEM_OBJID");
			if (objId == null || objId.equals("")) 
				   objId = (String) request.getSessionAttribute("ITEM_OBJID");
			return objId;
		}

		public String getQualifierPtr(String curStateId, PageRequest request) {
			// The same fallback as getItemObjId, but it reads the state attribute QLFR_OBJID
			// instead of the session.
			String objId = request.getParameter("QLFR_OBJID");
			
			if (objId == null || objId.equals("")) 
				objId = (String) ExcaliburUtil.getStateAttribute(curStateId, request, "QLFR_OBJID");
			return objId;
		}


        public void setObjectIdCriteria(String objId, XDForm helperForm) throws XDException {
         	if (helperForm == null) return ;
			XDFormProperty xdProp = helperForm.getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
            if (xdProp != null)
            	xdProp.setStringValue(objId);
        	}


		protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
			return null; //indicate filtering not to be set up by this method
		}

		protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
			return null; //indicate filtering not to be set up by this method
		}

        /**
         * A null helper form, or one without a CDM_QUALIFIER_PTR property, leaves the criteria
         * unchanged.
         */
        public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception {
			if (helperForm == null) return ;
			XDFormProperty xdProp = helperForm.getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
            if (xdProp != null)
            	xdProp.setStringValue(objId);
        	}
		
		
}
