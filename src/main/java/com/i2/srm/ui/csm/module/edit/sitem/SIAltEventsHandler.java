package com.i2.srm.ui.csm.module.edit.sitem;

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
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Vector;

/**
 * SIAltEventsHandler
 * 
 * Description: Custom event handler for triggering component events
 * 
 * 
 */
public class SIAltEventsHandler extends EditMappingEventHandler {
	/**
	 * Creates a new instance of SIAltEventsHandler
	 * 
	 * @param handler
	 */
	public SIAltEventsHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * doAttach - default implementation of attach. creates a link between two
	 * existing items
	 * 
	 * @param curStateId
	 *            - current state id
	 * @param request
	 *            - request
	 * @return Model
	 * @exception Exception
	 */
	public EditMappingModel doAttach(String curStateId, PageRequest request) throws Exception {
		// This same saved model is returned on failure, carrying the alert and error flag set in
		// createSIAlternates.
		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		setToattachObjIds(curStateId, request);

		if (!createSIAlternates(curStateId, request)) {
			return model;
		}
		model = (EditMappingModel) handleEvent("refresh", curStateId, request);
		setToExcludeObjIdList(curStateId, request);
		return model;
	}

	/**
	 * Saves the alternate type of the selected rows
	 * 
	 * @param curStateId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public EditMappingModel doSave(String curStateId, PageRequest request) throws Exception {

		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);

		// default return value for the method
		boolean retVal = true;
		boolean result;

		// The selection must be stored before getSelectedRowNums reads it.
		setSelectedObjIds(model, request);
		storeSelectedObjIdsAndItems(model, request);
		model.getSelectedObjIdsAndItems();
		Vector selrowNos = model.getSelectedRowNums();
		XDItemSet xdItemSet = model.getXDItemSet();
		ModelManager mm = model.getModelManager();

		for (int i = 0; i < selrowNos.size(); i++) {
			boolean flag = true;
			String selectedRow = (String) selrowNos.elementAt(i);
			// Row numbers arrive as strings. A non-numeric value throws NumberFormatException out
			// of doSave.
			int row = Integer.parseInt(selectedRow);
			xdItemSet.getXDItem(row);
			XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_ALT_TYPE", mm);

			// Only rows whose alternate type merged are marked MODIFY.
			flag = mergeColumnValue(model, prop, request, row);
			if (flag) {
				xdItemSet.setEditOperation(row, XDEditOperationENC.MODIFY);
			}
			// retVal turns false at the first failed merge and stays false. No edit then runs,
			// though earlier rows stay marked MODIFY.
			if (retVal) {
				retVal = flag;
			}
		}

		// would like to execute the edit @now and exception
		// for current user to see
		if (retVal) {
			result = xdItemSet.executeEdit();
			if (result) {
				// remove deleted rows
				xdItemSet.removeDeletedRows();

				// set edit operation to NOOP
				xdItemSet.setEditOperation(XDEditOperationENC.NOOP);

				// Deleted rows are dropped and all operations reset to NOOP before re-querying, so
				// a later save does not resubmit these rows.
				executeQuery(model);
				String successMsg = getSaveSuccessMessage(curStateId, request);
				// The count is the number of selected rows, so 2 rows gives "2 " followed by the
				// message.
				model.setAlert(selrowNos.size() + " " + successMsg);
			} else {
				// go through the items ans spit out the exceptions
				int rows = xdItemSet.getNumberOfRows();
				for (int i = 0; i < rows; i++) {
					XDItem item = xdItemSet.getXDItem(i);
					XDEditStatusENC editStatus = item.getEditStatus();

					if (editStatus == XDEditStatusENC.FAILED) {
						// get exception from itemset
						XDException ex = xdItemSet.getEditXDException(i);

						// set the xd exception in the model
						model.setException(ex);
					} else {
						// for all other items set the edit status to NOOP
						// keeping the user's edits intact
						xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
					}
				}
				// Deleted rows are removed only after every row's status has been read.
				xdItemSet.removeDeletedRows();

				String errMsg = getSaveFailureMessage(curStateId, request);
				model.setAlert(errMsg);
				model.setHasError(true);
			}
		} else {
			String errMsg = getSaveFailureMessage(curStateId, request);
			model.setAlert(errMsg);
			model.setHasError(true);
		}
		return model;
	}

	public boolean createSIAlternates(String curStateId, PageRequest request) throws Exception {

		boolean created = false;

		// Assumes _handler is an SIAltComponent whose config is SIAltConfigData. Any other
		// component throws ClassCastException.
		SIAltConfigData configData = (SIAltConfigData) ((SIAltComponent) _handler).getConfigDataSource();
		String defAltType = configData.getDefaultAlternateType();
		// Applies when the descriptor sets no defaultAlternateType.
		if (defAltType == null) {
			defAltType = "Functional Equivalent";
		}

		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		model.getXDConnection();
		ModelManager mm = model.getModelManager();

		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_SI_ALT");
		XDForm form = cls.getDetailEditXDForm();

		XDItemSet xdItemSet = form.getXDItemSet();
		// CONTINUE lets executeEdit go on past a failing row, so each row's status can be read
		// below.
		form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);

		ArrayList altObjIdsList = model.getToAttachObjIds();
		String siObjId = model.getItemObjId();
		int noSIds = altObjIdsList.size();
		for (int i = 0; i < noSIds; i++) {
			// Each row is inserted at the top, so index 0 is the row just added.
			xdItemSet.insertRowAtBeginning();
			XDItem xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

			String altObjId = (String) altObjIdsList.get(i);
			XDFormProperty siPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_SUPP_ITEM_PTR", mm);
			XDFormProperty altPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_ALTERNATE_PTR", mm);
			XDFormProperty altTypeProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_ALT_TYPE", mm);

			xdItem.setStringValue(siPtrProp, siObjId);
			xdItem.setStringValue(altPtrProp, altObjId);
			// Every new alternate gets the same type. Users change it afterwards through doSave.
			xdItem.setStringValue(altTypeProp, defAltType);
		}

		// Each failed row's exception is handed to the model. Other rows are set to NOOP.
		if (!(created = xdItemSet.executeEdit())) {
			int rows = xdItemSet.getNumberOfRows();
			for (int i = 0; i < rows; i++) {
				XDItem item = xdItemSet.getXDItem(i);
				XDEditStatusENC editStatus = item.getEditStatus();

				if (editStatus == XDEditStatusENC.FAILED) {
					// get exception from the itemset
					XDException ex = xdItemSet.getEditXDException(i);

					// set the xd exception in the model
					model.setException(ex);
				} else {
					// for all other items set the edit status to NOOP keeping
					// the
					// user's edits intact
					xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP);
				}
			}
			// component xslt will parse the model and display the error
			// output message to the screen
			String errMsg = getAttachFailureMessage(curStateId, request);
			model.setAlert(errMsg);
			model.setHasError(true);
		} else {
			String message = getAttachSuccessMessage(curStateId, request);
			model.setAlert(noSIds + " " + message);
			// After a successful insert the item is flagged as having alternates. It is skipped
			// when no item details are loaded.
			ItemDetails itemDetails = mm.getItem();
			if (itemDetails != null && !itemDetails.getHasSra()) {
				itemDetails.setHasSra(true);
			}
		}
		return created;
	}

	public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception {
		if (helperForm == null) {
			return;
		}

		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm,
				"CSM_PROP_SUPP_ITEM_PTR", mm);
		if (prop != null) {
			prop.setStringValue(objId);
		}
	}

	/**
	 * Return XDClass name for new Alternate Items
	 * 
	 * @param curStateId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_SI_ALT");
		return cls.getDBName();
	}

	/**
	 * getFormName - Methods to return FormName to be used for Supplier Item
	 * Alternates
	 * 
	 * @param curStateId
	 *            - the current state id
	 * @param request
	 *            - The PageRequest object
	 * @return The form name as string
	 * @throws Exception
	 */
	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		XDForm form = dsc.getXDFormByAlias("CSM_EDIT_SRA",
				"CSM_CLASS_SI_ALT");
		return (form.getName());
	}

	/**
	 * Same as the accessory version, but it reads the alternate pointer property.
	 */
	public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
				"CSM_PROP_ALTERNATE_PTR", mm);
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);
		exList.add(model.getItemObjId());
		// set the exclude object ids in page state
		ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName()
				+ "_EXCLUDE_OBJ_IDS", exList);
	}

}
