/*
 * Handles requests for a results list where users pick several items, narrowing the search by
 * organization type and keeping the selection model consistent across searches and clears.
 * handleEvent sends "init" to model creation and every other event to the base dispatcher.
 * createResultsModel makes the base class build MultipleItemSelectorModel instances, which
 * setSearchCriteria, doSearch and doClearValues cast to. setSearchCriteria stores the org type and
 * exclusion list on the saved model, and doSearch and doClearValues read them back to reapply the
 * criteria to the form before each query.
 */
package com.i2.srm.ui.csm.module.edit;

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

/**
 * Event handler for the multiple item selection component.
 */

public class MultipleItemSelectorEventHandler extends ResultsEventHandler {


	public MultipleItemSelectorEventHandler(ResultsComponent handler) {
		super(handler);
	}

	public void beforeHandleEvent(String event, String curStateId, PageRequest request, ResultsModel model) throws ExcaliburException {

	}

	public ResultsModel afterHandleEvent(String event, String curStateId, PageRequest request, ResultsModel model,boolean isRedirected) throws  ExcaliburException  {
		return model;
	}

	
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)  throws ExcaliburException {
		try {
			ResultsModel model = null;
			// Requests aimed at another component get the saved model back untouched, without
			// dispatching the event.
			if (!eventTargetedForThisComponent(request)) {
				return getSavedModel(curStateId, request);
			}
			// A missing event name is treated as "noop" so the equals check below cannot fail on
			// null.
			if (event == null) {
				event = "noop";
			}
			if (event.equals("init")) {
				model = (ResultsModel)doInitModel(curStateId, request);
			} else {
				model = (ResultsModel)super.handleEvent(event, curStateId, request);
			}
			// The state id is recorded on the servlet request whichever branch built the model.
			request.getServletRequest().setAttribute("STATE",curStateId);
			return model;
		} catch (Exception  e) {
			e.printStackTrace();
			throw new ExcaliburException(e,"eXcalibur: "+e.getMessage());
		}
	}

	/**
	 * Factory used by the base class, so saved models come back as MultipleItemSelectorModel and
	 * the casts in this class hold.
	 */
	protected ResultsModel createResultsModel(XDConnection conn, XDItemSet xdItemSet, String curStateId,String page, String invokerPage, ResultsConfigData configData,boolean registerToDashboard) throws XDException {
		return new MultipleItemSelectorModel(conn, xdItemSet, curStateId,page, invokerPage, configData,registerToDashboard);
	}
	
        public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception
        {
            MultipleItemSelectorModel model = (MultipleItemSelectorModel) getSavedModel(curStateId, request);
            ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
            XDItemSet itemSet = model.getXDItemSet();
            XDForm form = itemSet.getXDForm();
			// A blank or missing ORG_TYPE leaves the model's stored org type as it was.
			String orgType = ExcaliburUtil.getParameter(request, "ORG_TYPE");
			ArrayList exList = null;
			// Exclusion ids come from the state attribute EXCLUDE_OBJ_IDS; if that is absent, the
			// key is prefixed with the invokerComponent parameter, e.g. "Parts" gives
			// "Parts_EXCLUDE_OBJ_IDS".
			exList = (ArrayList)ExcaliburUtil.getStateAttribute(curStateId, request, "EXCLUDE_OBJ_IDS");
			if (exList == null){
				String invokerComponent = ExcaliburUtil.getParameter(request, "invokerComponent");
				exList = (ArrayList)ExcaliburUtil.getStateAttribute(curStateId, request,invokerComponent+"_EXCLUDE_OBJ_IDS");
			}

            if (orgType != null && orgType.trim().length() > 0) {
                model.setOrgtype(orgType);
				setOrgTypeCriteria(form,orgType, mm);
            }

            // An empty list is treated like no list, so a list stored earlier stays on the model.
            if (exList != null && exList.size() > 0) {
                 model.setExObjIdList(exList);
                 setExObjIdCriteria(form,exList);
            }

            return model;
        }
        
		protected void setOrgTypeCriteria(XDForm form,String orgType, ModelManager mm) throws Exception{

			 // A null org type, as when setSearchCriteria never stored one, adds no criterion.
			 if (orgType == null) return;

			 String identifier = null;
			 // "M" maps to the manufacturer flag, "S" to the supplier flag, and any other value,
			 // including lowercase "m", to the internal flag; the chosen identifier's search value
			 // is then set to true.
			 if (orgType.equals("M"))
			       identifier = "CSM_IS_MANUFACTURER_IDENTIFIER";
			 else if (orgType.equals("S"))
			       identifier = "CSM_IS_SUPPLIER_IDENTIFIER";
			 else 
				   identifier = "CSM_IS_INTERNAL_IDENTIFIER";
			 HrefUtility.setXDSearchValue(form,identifier, new XDValue(true),mm);
		}

		protected void setExObjIdCriteria(XDForm form,ArrayList exList) throws Exception{}
		
		 //--------------------Search ----------------------//
        public ResultsModel doSearch(String curStateId, PageRequest request) throws Exception {
			MultipleItemSelectorModel model = (MultipleItemSelectorModel) getSavedModel(curStateId, request);
			// The selection is cleared first because the new query may return different rows,
			// which the kept row and object ids would no longer match.
			model.setSelectedPattern(null);
			model.getSelectedObjIdsAndItems().clear();
			model.getSelectedRowIdsAndItems().clear();
			XDItemSet xdItemSet = model.getXDItemSet();
			// User input is merged before the stored org type and exclusion criteria are set, so
			// those criteria are applied on top of what the user entered.
			mergeFormInput(curStateId, model, request);
			ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
			setOrgTypeCriteria(xdItemSet.getXDForm(),model.getOrgtype(), mm);
			setExObjIdCriteria(xdItemSet.getXDForm(),model.getExObjIdList());
			MultipleItemSelectorModel returnModel = null;
			// A child model's query runs on its root model, and the root is what the caller
			// receives.
			if (model.isRootResultsModel()) {
				executeQuery(model);
				returnModel = model;
			} else {
				MultipleItemSelectorModel rootModel = (MultipleItemSelectorModel) model.getRootResultsModel();
				executeQuery(rootModel);
				returnModel = rootModel;
			}
			return returnModel;
		}


		 public ResultsModel doClearValues(String curStateId, PageRequest request) throws Exception {

			// The component's config decides whether a clear keeps the initial search criteria.
			ResultsConfigData configData =
				(ResultsConfigData)	((ResultsComponent) _handler).getConfigDataSource();

			MultipleItemSelectorModel model = (MultipleItemSelectorModel) getSavedModel(curStateId, request);


			model.getSelectedObjIdsAndItems().clear();
			model.getSelectedRowIdsAndItems().clear();
			model.setSelectedPattern(null);

			XDItemSet xdItemSet = model.getXDItemSet();
			XDForm xdform = xdItemSet.getXDForm();
			ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
			if (model.isRootResultsModel()) {
				// For a root model all form values are cleared, the initial criteria are merged
				// back when the config limits clearing to user-entered criteria, and org type and
				// exclusions are reapplied so the clear does not drop them.
				xdform.clearAllValues(true);
				if (configData.isClearOnlyUserEnteredSearchCriteria()) {
					mergeInitialSearchCriteria(model);
				}
				setOrgTypeCriteria(xdform,model.getOrgtype(), mm);
				setExObjIdCriteria(xdform,model.getExObjIdList());
			} else {
				String formName = xdform.getName();
				XDRelationPath relPath = xdform.getXDRelationPath();
				ResultsModel rootModel = model.getRootResultsModel();
				// A child model's criteria live in the root form's helper form, found by this
				// form's name and relation path.
				XDForm relform = rootModel.getXDItemSet().getXDForm().getHelperXDForm().getRelatedXDForm(formName, relPath);

				// If no related form is found, nothing is cleared and the query below runs on the
				// child model itself; otherwise the root model is queried and returned.
				if (relform != null) {
					relform.clearAllValues(true);
					setOrgTypeCriteria(relform,model.getOrgtype(), mm);
					setExObjIdCriteria(relform,model.getExObjIdList());
					model = (MultipleItemSelectorModel) rootModel;
				}
			}
			executeQuery(model);
			
			return model;
		}
		
}
