package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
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
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Vector;

public class IIAltEventsHandler extends EditMappingEventHandler
{

	public IIAltEventsHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

	/**
	 * Creates alternates for the selected objects. If they were created,
	 * the model is refreshed and the list of objects to exclude from
	 * further attaching is updated.
	 */
	public EditMappingModel doAttach(String curStateId, PageRequest request) throws Exception
	{

		EditMappingModel model =
			(EditMappingModel) getSavedModel(curStateId, request);
		
		// Must run first: createIIAlternates reads these ids back through getToAttachObjIds on the
		// saved model.
		setToattachObjIds(curStateId, request);

		// On failure the model fetched above is returned without a refresh.
		if(!createIIAlternates(curStateId, request))
			return model;

		model = (EditMappingModel)handleEvent("refresh",curStateId, request);

		// Runs after the refresh so the exclude list includes the alternates just inserted.
		setToExcludeObjIdList(curStateId, request);

		return model;
	}
	
	/**
	 * Saves the alternate-type column of the selected rows. A row is marked MODIFY only if its
	 * merge succeeded; if any merge fails, executeEdit is skipped entirely and a failure alert is
	 * set.
	 */
	public EditMappingModel doSave(String curStateId, PageRequest request) throws Exception
	{
		EditMappingModel model = (EditMappingModel)getSavedModel(curStateId, request);
		boolean retVal = true;
		
//		Get ObjIds which are tobe updated.
		setSelectedObjIds(model, request);
		
		storeSelectedObjIdsAndItems(model, request);
		
		model.getSelectedObjIdsAndItems();
	
//		Get the selected rowNums
		Vector selrowNos = model.getSelectedRowNums();
		
		XDItemSet xdItemSet = model.getXDItemSet();

		ModelManager mm = model.getModelManager();

		for (int i=0; i<selrowNos.size(); i++)
		{
			boolean flag = true;
			String selectedRow = (String)selrowNos.elementAt(i);
			int row = Integer.parseInt(selectedRow);
			xdItemSet.getXDItem(row);
			XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALT_TYPE" , mm);
			flag  = mergeColumnValue(model, prop, request, row);
			
			if (flag == true)
			xdItemSet.setEditOperation(row, XDEditOperationENC.MODIFY);

			// retVal turns false at the first failed merge and stays false, but the remaining rows
			// are still merged.
			if (retVal == true)
				retVal = flag;
		}
		
		if (retVal == true)
		{
			// Executing  the Edit Task.
			boolean result = xdItemSet.executeEdit();

			if (result)
			{
				// Deleted rows are dropped and edit flags reset before the re-query, so the
				// reloaded set carries no pending edits.
				xdItemSet.removeDeletedRows();
				xdItemSet.setEditOperation(XDEditOperationENC.NOOP);
				executeQuery(model);
				String successMsg =
					getSaveSuccessMessage(curStateId, request);
				model.setAlert(successMsg);
			} else
			{
				int rows = xdItemSet.getNumberOfRows();
				for (int i = 0; i < rows; i++)
				{
					// Retrieve the edit status of each of the rows in the
					// item set.
					XDItem item = xdItemSet.getXDItem(i);
					XDEditStatusENC editStatus = item.getEditStatus();

					// If it fails, find the failed exception and attache the
					// exception to the model.
					// The model is a return of this method. The model with
					// the exception will be used to construct an XML with the exception
					// and transform the xml into html.
					// If the edit status is OK, ignore the item because it
					// has successed. 
					if (editStatus == XDEditStatusENC.FAILED)
					{
						// Get failed XDException
						XDException ex = xdItemSet.getEditXDException(i);
						model.setException(ex);
					}
					else
					{
						// Set the state not to transact for later use.
						// This model is used to construct XMLs.
						xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
					}
				}
				xdItemSet.removeDeletedRows();
				String errMsg = getSaveFailureMessage(curStateId, request);
				model.setAlert(errMsg);
				model.setHasError(true);
			}
		} else
		{
			String errMsg = getSaveFailureMessage(curStateId, request);
			model.setAlert(errMsg);
			model.setHasError(true);
		}
		
		return model;
	}

	/**
	 * Inserts one II_ALT row per queued id, linking the current item to that alternate with the
	 * default type. Returns the executeEdit result and leaves an alert on the model; hasError is
	 * set only on failure.
	 */
	public boolean createIIAlternates(String curStateId, PageRequest request) throws Exception
	{
		boolean created= false;

		//IF DEFAULT ALTERNATE TYPE IS DEFINED IN THE CONFIG TAG USE IT. IF NOT TAKE THE DEFAULT
		//ALTERNATE TYPE AS "FUNCTIONAL EQUIVALENT"
		IIAltConfigData configData = (IIAltConfigData) ((IIAltComponent)_handler).getConfigDataSource();
		String defAltType = configData.getDefaultAlternateType();
		
		if(defAltType == null)
			defAltType = "Functional Equivalent";
		
		EditMappingModel model =
			(EditMappingModel) getSavedModel(curStateId, request);

		XDConnection con = model.getXDConnection();
		
//		Set the EditFailureMode as CONTINUE
		XDClass cls = con.getXDClassByDBName(EditMappingModel.II_ALT);
		XDForm form = cls.getDetailEditXDForm();
		XDItemSet xdItemSet = form.getXDItemSet();
		// CONTINUE lets the remaining rows be applied when one row fails; the per-row statuses are
		// examined below.
		form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);

//		Get all the list of selected SIObjectIds from the user.
		ArrayList altObjIdsList = model.getToAttachObjIds();

		String iiObjId = model.getItemObjId();
		
		ModelManager mm = model.getModelManager();

		String altObjId = null;
		
		int noSIds = altObjIdsList.size();
		for (int i = 0; i < noSIds; i++)
		{
			// Each new row goes to the front, so index 0 is always the row just added, and the ids
			// end up in reverse order.
			xdItemSet.insertRowAtBeginning();
			XDItem xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.INSERT);
			altObjId = (String) altObjIdsList.get(i);
			XDFormProperty iiPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_INT_ITEM_PTR", mm);
			XDFormProperty altPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALTERNATE_PTR", mm);
			XDFormProperty altTypeProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALT_TYPE", mm);
			
			xdItem.setStringValue(iiPtrProp, iiObjId);
			xdItem.setStringValue(altPtrProp, altObjId);			
			xdItem.setStringValue(altTypeProp, defAltType);
		}
		if (!(created = xdItemSet.executeEdit()))
		{
			int rows = xdItemSet.getNumberOfRows();
			for (int i = 0; i < rows; i++)
			{
				// Retrieve the edit status of each of the rows in the
				// item set.
				XDItem item = xdItemSet.getXDItem(i);
				XDEditStatusENC editStatus = item.getEditStatus();

				// If it fails, find the failed exception and attache the
				// exception to the model.
				// The model is a return of this method. The model with
				// the exception will be used to construct an XML with the exception
				// and transform the xml into html.
				// If the edit status is OK, ignore the item because it
				// has successed. 
				if (editStatus == XDEditStatusENC.FAILED)
				{
					// Get failed XDException
					XDException ex = xdItemSet.getEditXDException(i);
					model.setException(ex);
				}
				else
				{
					// Set the state not to transact for later use.
					// This model is used to construct XMLs.
					xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
				}
			}
			String errMsg = getAttachFailureMessage(curStateId, request);
			model.setAlert(errMsg);
			model.setHasError(true);
		} else
		{
			String message = getAttachSuccessMessage(curStateId, request);
			// The count is the number of ids submitted; with 3 ids the alert reads "3 " followed
			// by the message.
			model.setAlert(noSIds + " " + message);

			ItemDetails itemDetails = mm.getItem();
			// hasIra is set only after a successful insert and only if it is not already set.
			if ((itemDetails != null) && (!(itemDetails.getHasIra())))
				itemDetails.setHasIra(true);
		}
		return created;
	}

	/**
	 * The form name comes from the CSM_EDIT_IRA alias of CSM_CLASS_II_ALT; the state and request
	 * are not consulted.
	 */
	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		XDForm form = dsc.getXDFormByAlias("CSM_EDIT_IRA", "CSM_CLASS_II_ALT");
		return form.getName();
	}
	
	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_II_ALT");
		return cls.getDBName();
	}

	/**
	 * Restricts the helper form to rows whose item pointer equals objId; does nothing when the
	 * form or the property is missing.
	 */
	public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception
	{
		if(helperForm == null)
			return;

		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm, "CSM_PROP_INT_ITEM_PTR", mm);
		if(prop != null)
			prop.setStringValue(objId);
	}
	
	/**
	 * Stores the alternates already attached plus the item itself under
	 * "<componentName>_EXCLUDE_OBJ_IDS", so none of them is offered for attaching again.
	 */
	public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception
	{
		EditMappingModel model =
			(EditMappingModel) getSavedModel(curStateId, request);

		ModelManager mm = model.getModelManager();

		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), "CSM_PROP_ALTERNATE_PTR", mm);

		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);
		exList.add(model.getItemObjId());

		ExcaliburUtil.setStateAttribute(curStateId,request,_handler.getComponentName()+"_EXCLUDE_OBJ_IDS",exList);

	}

}
