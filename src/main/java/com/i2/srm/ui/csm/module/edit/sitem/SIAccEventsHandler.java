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
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * SIAccEventsHandler
 * 
 * Description: Custom event handler for triggering component events
 * 
 * 
 */
public class SIAccEventsHandler extends EditMappingEventHandler {
	public SIAccEventsHandler(ExcaliburComponent handler) {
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
		// createSIAccossory.
		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		// Must run before createSIAccossory, which reads these ids back through
		// model.getToAttachObjIds().
		setToattachObjIds(curStateId, request);

		if (!createSIAccossory(curStateId, request)) {
			return model;
		}
		// Runs only after a successful insert. The exclude list is then built from the refreshed
		// item set, so it includes the accessories just linked.
		model = (EditMappingModel) handleEvent("refresh", curStateId, request);
		setToExcludeObjIdList(curStateId, request);
		return model;
	}

	/**
	 * Create Accessory associated with Supplier Item
	 * 
	 * @param curStateId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public boolean createSIAccossory(String curStateId, PageRequest request) throws Exception {
		boolean created = false;

		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		model.getXDConnection();
		ModelManager mm = model.getModelManager();

		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_ACC");
		XDForm form = cls.getDetailEditXDForm();

		XDItemSet xdItemSet = form.getXDItemSet();
		// CONTINUE lets executeEdit go on past a failing row, so each row's edit status can be
		// read below.
		form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);

		ArrayList accObjIdsList = model.getToAttachObjIds();
		String siObjId = model.getItemObjId();

		int noSIds = accObjIdsList.size();

		for (int i = 0; i < noSIds; i++) {
			// Each row is inserted at the top, so index 0 is always the row just added. Ids A, B
			// end up as rows B, A.
			xdItemSet.insertRowAtBeginning();
			XDItem xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

			String eiObjId = (String) accObjIdsList.get(i);
			// Both properties belong to the same form. Each new row gets the same supplier item
			// pointer, paired with one accessory id.
			XDFormProperty siPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_SUPP_ITEM_PTR", mm);
			XDFormProperty accPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(),
					"CSM_PROP_ACCESSORY_PTR", mm);

			xdItem.setStringValue(siPtrProp, siObjId);
			xdItem.setStringValue(accPtrProp, eiObjId);
		}

		// created keeps the executeEdit result and is what the method returns.
		if (!(created = xdItemSet.executeEdit())) {
			int rows = xdItemSet.getNumberOfRows();
			for (int i = 0; i < rows; i++) {
				XDItem item = xdItemSet.getXDItem(i);
				XDEditStatusENC editStatus = item.getEditStatus();

				// Each failed row's exception is handed to the model. Other rows are set to NOOP
				// so they are not submitted again.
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
			// The count is the number of ids requested, so 3 ids gives "3 " followed by the
			// message.
			model.setAlert(noSIds + " " + message);
		}
		return created;
	}

	/**
	 * PageCriteria for the helper component
	 */
	public void setObjectIdCriteria(String objId, XDForm helperForm, ModelManager mm) throws Exception {
		// With no helper form there is nothing to restrict.
		if (helperForm == null) {
			return;
		}

		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm,
				"CSM_PROP_SUPP_ITEM_PTR", mm);
		// If the form lacks the supplier item pointer property, the criteria are left unset.
		if (prop != null) {
			prop.setStringValue(objId);
		}
	}

	/**
	 * Return XDClass name for new Accessories
	 * 
	 * @param curStateId
	 * @param request
	 * @return
	 * @throws Exception
	 */
	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception {
		DiscoveryClasses dd = mm.getDiscoveryClasses();
		XDClass cls = dd.getXDClass(mm.getConnection(), "CSM_CLASS_ACC");
		return cls.getDBName();
	}

	/**
	 * getFormName - Methods to return FormName to be used for Supplier Item
	 * Accessories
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
		XDForm form = dsc.getXDFormByAlias("CSM_EDIT_ACC",
				"CSM_CLASS_ACC");
		return (form.getName());
	}

	/**
	 * Collects the accessory pointer values of the current item set, plus this supplier item's own
	 * id. They are stored in page state under the component name followed by _EXCLUDE_OBJ_IDS.
	 */
	public void setToExcludeObjIdList(String curStateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
				"CSM_PROP_ACCESSORY_PTR", mm);
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop);
		exList.add(model.getItemObjId());
		// set the exclude object ids in page state
		ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName()
				+ "_EXCLUDE_OBJ_IDS", exList);
	}
}
