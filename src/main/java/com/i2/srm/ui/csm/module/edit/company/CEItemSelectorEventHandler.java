/*
 * Drives the organization selector list. handleEvent sends "init" to doInitModel and every other
 * event, with null treated as "noop", to the base handler. setSearchCriteria turns the ORG_TYPE
 * parameter into a true search value on a flag property, and turns the id list stored by the
 * invoking component under its name plus "_EXCLUDE_OBJ_IDS" into an object id pattern, recording
 * both on the CEItemSelectorModel. doClearValues wipes the form and applies them again from the
 * model, so these restrictions survive a clear.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class CEItemSelectorEventHandler extends ResultsEventHandler{

	public CEItemSelectorEventHandler(CEItemSelectorComponent handler) {
		super(handler);
	}

	/**
	 * Neither this hook nor afterHandleEvent adds behaviour; the model passes through as the base
	 * handler left it.
	 */
	@Override
	public void beforeHandleEvent(String event, String curStateId,
			PageRequest request, ResultsModel model) throws ExcaliburException {
	}

	@Override
	public ResultsModel afterHandleEvent(String event, String curStateId,
			PageRequest request, ResultsModel model, boolean isRedirected)
			throws ExcaliburException {
		return model;
	}

	/**
	 * @throws ExcaliburException
	 * @see com.i2.ui.excalibur.ExcaliburEventHandler#handleEvent(java.lang.String,
	 *      java.lang.String, com.i2.webdriver.rwadmin.pages.PageRequest)
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId,
			PageRequest request) throws ExcaliburException {
		try {
			ResultsModel model = null;
			if (event == null)
				event = "noop";
			if (event.equals("init")) {
				model = (ResultsModel) doInitModel(curStateId, request);
			} else {
				model = (ResultsModel) super.handleEvent(event, curStateId,
						request);
			}
				
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is printed and rethrown as an ExcaliburException whose message carries
			// the prefix "eXcalibur: ".
			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}
	}

	/**
	 * Sets search criteria
	 * 
	 * @param curStateId
	 * @param request
	 * @throws Exception
	 */
	public ResultsModel setSearchCriteria(String curStateId, PageRequest request)
		throws Exception {
		
			CEItemSelectorModel model = (CEItemSelectorModel)getSavedModel(curStateId, request);
			ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
			XDItemSet itemSet = model.getXDItemSet();
			XDForm form = itemSet.getXDForm();
			String orgType = ExcaliburUtil.getParameter(request, "ORG_TYPE");
			ArrayList exList =null;
			String invoker = ExcaliburUtil.getParameter(request, "invokerComponent");
			// The invoker parameter names the component whose list is read;
			// CEHierarchyEventHandler stores it under its own component name with this suffix.
			exList = (ArrayList)_util.getStateAttribute(curStateId, request, invoker+"_EXCLUDE_OBJ_IDS");
			
			if (orgType != null && orgType.trim().length() > 0){
				String identifier = null;
				// MFR, SPLR and INT each select one flag identifier; any other code leaves
				// identifier null.
				if(orgType.equals("MFR"))
					identifier = "CSM_IS_MANUFACTURER_IDENTIFIER";
				else if(orgType.equals("SPLR"))
					identifier = "CSM_IS_SUPPLIER_IDENTIFIER";
				else if(orgType.equals("INT"))
					identifier = "CSM_IS_INTERNAL_IDENTIFIER";
					
				boolean set = HrefUtility.setXDSearchValue(form, 
						identifier, 
						new XDValue(true),
						mm);
					// If the flag cannot be set, the model is returned at once, without recording
					// the org type or applying the exclusion list.
					if (!set){
					return model;
					}
			}

		if (orgType != null && orgType.trim().length() > 0) {
			model.setOrgtype(orgType);
			// setOrgTypeCriteria sets the same flag again; recording the type on the model lets
			// doClearValues restore it.
			setOrgTypeCriteria(form, orgType, mm);
		}
		if(exList !=null && (exList.size()>0)) {
			model.setExObjIdList(exList);
			setExObjIdCriteria(form, exList);
		}
		return model;
	}
	/**
	 * Makes every model of this handler a CEItemSelectorModel, which the casts after getSavedModel
	 * rely on.
	 */
	protected ResultsModel createResultsModel(XDConnection conn, XDItemSet xdItemSet, String curStateId, String page,
			String invokerPage, ResultsConfigData configData, boolean registerToDashboard) throws XDException
	{
		return new CEItemSelectorModel(conn, xdItemSet, curStateId, page, invokerPage, configData, registerToDashboard);
	}
	
	protected void setOrgTypeCriteria(XDForm form, String orgType, ModelManager mm) throws Exception {
		if (orgType == null) return;
		String identifier = null;
		if(orgType.equals("MFR"))
			identifier = "CSM_IS_MANUFACTURER_IDENTIFIER";
		else if(orgType.equals("SPLR"))
			identifier = "CSM_IS_SUPPLIER_IDENTIFIER";
		else if(orgType.equals("INT"))
			identifier = "CSM_IS_INTERNAL_IDENTIFIER";
		HrefUtility.setXDSearchValue(form, identifier, new XDValue(true), mm);
	}
	protected void setExObjIdCriteria(XDForm form, ArrayList exList) throws Exception
	{
		if(exList != null && exList.size()>0)
		{
			// Joins the ids into one pattern, for example [A, B, C] gives "!(A|B|C)" and [A] gives
			// "!(A)", and sets it as the form's object id value; a null or empty list changes
			// nothing.
			StringBuffer searchCriteria = new StringBuffer("!(");

			for (int i=0; i<exList.size(); i++) {
				searchCriteria.append(exList.get(i));
				if((exList.size()) != i+1)
					searchCriteria.append("|");
			}
			searchCriteria.append(")");
			form.setObjectIDProperty(searchCriteria.toString());
		}
	}

	public ResultsModel doClearValues(String curStateId, PageRequest request) throws Exception
	{
		ResultsConfigData configData = (ResultsConfigData) ((ResultsComponent) _handler).getConfigDataSource();
		CEItemSelectorModel model = (CEItemSelectorModel)getSavedModel(curStateId, request);
		model.getSelectedObjIdsAndItems().clear();
		model.getSelectedRowIdsAndItems().clear();
		model.setSelectedPattern(null);
		XDItemSet xdItemSet = model.getXDItemSet();
		XDForm xdform = xdItemSet.getXDForm();
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		// A root model clears its own form; the clear must come before the org type and exclusion
		// criteria are set again, or it would erase them.
		if (model.isRootResultsModel()) {
			xdform.clearAllValues(true);
			if (configData.isClearOnlyUserEnteredSearchCriteria()) 
				 mergeInitialSearchCriteria(model);
		
			setOrgTypeCriteria(xdform, model.getOrgtype(), mm);
			setExObjIdCriteria(xdform, model.getExObjIdList());
		} else {
			// A nested model finds its related form on the root model's helper form by name and
			// relation path, resets that form and then runs the query on the root model; if none
			// is found the nested model is queried unchanged.
			String formName = xdform.getName();
			XDRelationPath relPath = xdform.getXDRelationPath();
			ResultsModel rootModel = model.getRootResultsModel();
			XDForm relform = rootModel.getXDItemSet().getXDForm().getHelperXDForm().getRelatedXDForm(formName, relPath);
			// Make sure related XDForm is not null.
			if (relform != null) {
				relform.clearAllValues(true);
				setOrgTypeCriteria(relform, model.getOrgtype(), mm);
				setExObjIdCriteria(relform, model.getExObjIdList());
				
				model = (CEItemSelectorModel)rootModel;

			}
		}
		executeQuery(model);		
		return model;
	}	
	
	

}
