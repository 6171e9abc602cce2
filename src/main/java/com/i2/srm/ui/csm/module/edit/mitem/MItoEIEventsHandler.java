package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class MItoEIEventsHandler extends EditMappingEventHandler {
	
	
	public MItoEIEventsHandler(ExcaliburComponent handler)	{
		super(handler);
	}
	
	
	/**
	* Attaches internal items to an existing item set. The internal items objectids 
	* to be attached are in the pageRequest.
	*/
	public EditMappingModel doAttach(String curStateId, PageRequest request) throws Exception {
		// When creation fails this model is returned without a refresh.
		EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
		
		// first, get the list object_ids to attach from the webdriver request...
		setToattachObjIds(curStateId, request);
		
		// now, create mappings for all selected internal items
		boolean success = createMItoEI(curStateId, request);
		if (!success) {
			return model;
		}
		else {
			// refresh the model...
			model = (EditMappingModel)handleEvent("refresh", curStateId, request);
			
			// once refreshed, get the list of objectIds in the refreshed model 
			// for us to use in the exclusion cycle...
			setToExcludeObjIdList(curStateId, request);
		}
		
		return model;
	}
	
	
	/**
	* Attach internal items objectIds to the current model
	*/
	public boolean createMItoEI(String curStateId, PageRequest request) throws Exception {
		boolean created = false;
		EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
		model.getXDConnection();
		ModelManager mm = model.getModelManager();
		
		// get the xdclass and attach an xditemset...
		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_EI_TO_MI");
		XDForm form = cls.getDetailEditXDForm();
		XDItemSet xdItemSet = form.getXDItemSet();
		// With CONTINUE, one failing row does not stop the remaining rows from being edited.
		form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);

		ArrayList eiObjIdsList = model.getToAttachObjIds();
		String miObjId = model.getItemObjId();
		// An empty selection inserts no rows and still calls executeEdit.
		int noSIds = eiObjIdsList.size();

		// now set the mi_ptr and ei_ptr for each new row
		for (int i = 0; i < noSIds; i++) {
			// Each new row goes in at index 0, so rows end up in reverse list order: ids [a, b, c]
			// give rows c, b, a.
			xdItemSet.insertRowAtBeginning();
			XDItem xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
			String eiObjId = (String)eiObjIdsList.get(i);
			// Fill in the appropriate values
			XDFormProperty miPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_MI_PTR", mm);
			XDFormProperty eiPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_EI_PTR", mm);
			xdItem.setStringValue(miPtrProp, miObjId);
			xdItem.setStringValue(eiPtrProp, eiObjId);
		}
		
		// Any errors?
		created = xdItemSet.executeEdit();
		if (!created) {
			// Record the exceptions of the failed rows and skip the others
			int rows = xdItemSet.getNumberOfRows();
			// Failed rows keep their exception on the model. All other rows become NOOP so they
			// are not applied a second time.
			for (int i = 0; i < rows; i++) {
				XDItem item = xdItemSet.getXDItem(i);
				XDEditStatusENC editStatus = item.getEditStatus();
				if (editStatus == XDEditStatusENC.FAILED) {
					XDException ex = xdItemSet.getEditXDException(i);
					model.setException(ex);
				}
				else {
					xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
				}
			}

			// At least one error occurred, so notify the user
			String errMsg = getAttachFailureMessage(curStateId, request);
			model.setAlert(errMsg);
			model.setHasError(true);
		} else {
			String message = getAttachSuccessMessage(curStateId, request);
			// Counts the requested ids, not the rows in the set. For example, 3 ids give "3 "
			// followed by the message.
			model.setAlert(noSIds + " " + message);
		}

		return created;
	}
	 
	
	protected String getXDClassDBName(String curStateId, PageRequest request,	ModelManager mm) throws Exception {
		DiscoveryClasses dd = mm.getDiscoveryClasses();
		// Mappings between external and internal items are stored in the CSM_CLASS_EI_TO_MI class.
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_EI_TO_MI");
		return cls.getDBName();
	}
	
	
	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		// The form is resolved by its alias within the mapping class.
		XDForm form = dsc.getXDFormByAlias("CSM_EDIT_MI_TO_EI", "CSM_CLASS_EI_TO_MI");
		return form.getName();
	}
	
	
		
	/**
	* Override as we need to set the criteria on the mi_ptr
	*/
	public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception {
		// With no helper form, no criteria are set.
		if (helperForm == null) {
			return;
		}
		// Restricts the helper form to mappings of this internal item. If the property is not
		// found, no criteria are applied.
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm, "CSM_PROP_MI_PTR", mm);
		if (prop != null) {
			prop.setStringValue(objId);
		}
	}
		
		
	public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		XDItemSet itemSet = model.getXDItemSet();
		// Excluded ids are read from the EI pointer, meaning the external items already mapped.
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_EI_PTR", mm);
		
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);			
		// Stored under the component name followed by "_EXCLUDE_OBJ_IDS".
		ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_EXCLUDE_OBJ_IDS", exList);
	}
}
