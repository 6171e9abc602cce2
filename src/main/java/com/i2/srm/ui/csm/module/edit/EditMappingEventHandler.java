package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*************************************************************
 *  DESCRIPTION: mapping to II, EI, or MI to SI
 **************************************************************/
public abstract class EditMappingEventHandler extends ResultsEventHandler {

	/*
	 * Constructor
	 * 
	 * @param handler The component that handles events
	 */
	public EditMappingEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/*********************************************************
	 * The handleEvent method is used to handle user events such as load,
	 * attach, save and detach; other events go to the superclass.
	 * 
	 * @param event request parameter that specifies the action to be
	 *        performed.
	 * @param curStateId used to access the Model specific to the
	 *        component.
	 * @param request the PageRequest object
	 * @ return ExcaliburComponentModel the handled model, or the saved
	 *         model if the handler returned none.
	 * 
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
	throws ExcaliburException {

		EditMappingModel model = null;
		try {

			// Event names are matched exactly and case-sensitively. A null event throws, and the
			// catch below wraps that error.
			if (event.equals("load"))
				model = (EditMappingModel) doLoadModel(curStateId, request);
			else if (event.equals("attach"))
				model = doAttach(curStateId, request);
			else if (event.equals("dosave"))
				model = doSave(curStateId, request);
			else if (event.equals("dodetach"))
				model = doDetach(curStateId, request);
			else
				model = (EditMappingModel)super.handleEvent(event, curStateId, request);

			//just refresh the model
			if(model == null){
				// When a handler returns null, the model saved for this state id is returned
				// instead.
				model = (EditMappingModel) getSavedModel(curStateId, request);
			}
		} catch (Exception e) {
			// Every failure, including those from the superclass, is rethrown as
			// ExcaliburException with an "eXcalibur: " prefix on the message.
			throw new ExcaliburException(e, "eXcalibur: " + e.getMessage());
		}

		return (ExcaliburComponentModel) model;
	}

	/**
	 * Handles redirect events by delegating to the superclass.
	 * 
	 * @param event request parameter that specifies the action to be
	 *        performed.
	 * @param curStateId used to access the Model specific to the
	 *        component.
	 * @param request the PageRequest object
	 * @return boolean
	 */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		return super.handlRedirectEvents(event, curStateId, request);
	}
	/**
	 * Loads the model. The class name, form name and owning-class attributes are placed on the
	 * request before the superclass initialises the model.
	 */
	public ExcaliburComponentModel doLoadModel(String stateId,
			PageRequest request) throws Exception {		
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());		
		String xdClassDBName = getXDClassDBName(stateId, request, mm);		
		String formName = getFormName(stateId, request,mm);
		request.getServletRequest().setAttribute("CLS_NAME", xdClassDBName);
		request.getServletRequest().setAttribute("FORM_NAME",  formName);
		//set the owning class
		request.getServletRequest().setAttribute("FORM_OWNING_CLASS",  xdClassDBName);		
		EditMappingModel model = (EditMappingModel)super.doInitModel(stateId, request);
		model.setModelManager(mm);		
		// These two steps fetch the model again by state id, so they must run after the model has
		// been initialised.
		setItemObjectId(stateId, request);
		setToExcludeObjIdList(stateId, request);
		return model;		
	}
	/**
	 * Copies the item object id from the request or the session onto the saved model. When neither
	 * holds one, the model keeps its previous id.
	 */
	public void setItemObjectId(String stateId, PageRequest request) throws Exception{
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);
		
		String itemObjId = getItemObjId(stateId, request);	
		//the id is left in the session here
		if(itemObjId != null){
			model.setItemObjId(itemObjId);	
		}		
	}
	
	/**
	 * Empty hook for subclasses. It is called after load and again after every detach.
	 */
	public void setToExcludeObjIdList(String stateId, PageRequest request) throws Exception{}

	protected ResultsModel createResultsModel(XDConnection conn, XDItemSet itemSet, String curStateId,
			String invokingPageId, String resultsPageId,	ResultsConfigData configData, boolean publishAndSearch) throws XDException {

		EditMappingModel model = new EditMappingModel(conn, itemSet, curStateId, invokingPageId, resultsPageId, configData, publishAndSearch);


		return model;
	}
  
	/**
	 * Only records the ids to attach on the model; no edit is run here.
	 */
	public EditMappingModel doAttach(String stateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);
		setToattachObjIds(stateId, request);
						
		return model;
	}
	public EditMappingModel doSave(String stateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);		
		return model;		
		
	}
	public void setToattachObjIds(String stateId, PageRequest request) throws Exception {
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);
		// The component-scoped OBJ_IDS parameter is used first; the plain request parameter is the
		// fallback.
		String objIdsString = ExcaliburUtil.getParameter (request, _handler, "OBJ_IDS");
		if (objIdsString == null)
			objIdsString = request.getParameter("OBJ_IDS");
		ArrayList toAttachObjIds = getObjIdList(objIdsString);
		model.setToAttachObjIds(toAttachObjIds);		
	}	
	/**
	 * Splits on '|' and keeps order and duplicates but drops empty tokens, so "a||b|" gives [a,
	 * b]. A null string throws NullPointerException.
	 */
	public static ArrayList getObjIdList(String objIdsString){
		ArrayList toAttachObjIds = new ArrayList();
		StringTokenizer st = new StringTokenizer(objIdsString, "|");
		while (st.hasMoreTokens()) {
			String	objId = st.nextToken();
			toAttachObjIds.add(objId);
		}
		return toAttachObjIds;
	}
	/**
	 * Object-id criteria go on the helper form only when an item id comes from the request or the
	 * session; otherwise no criteria are added.
	 */
	public ResultsModel setSearchCriteria(String stateId, PageRequest request) throws Exception{
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);
		XDItemSet itemSet = model.getXDItemSet();			
		XDForm xdForm = itemSet.getXDForm();
		XDForm helperForm = xdForm.getHelperXDForm();			
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());		
		//include the criteria reducible property if an item object id is given
		String reducingObjId = getItemObjId(stateId, request);
		if(reducingObjId != null){				
			setObjectIdCriteria(reducingObjId, helperForm, mm);				
		}		
		return model;	 		
		
	}
	
	/**
	 * DoDetach method. Gets called for Detaching Items from the Results
	 * component. Deletes the selected items and sets the result alert.
	 * 
	 * @param stateId used to access the Model specific to the
	 *        component.
	 * @param request the PageRequest object
	 * @return EditMappingModel the updated model
	 */
	public EditMappingModel doDetach(String stateId, PageRequest request)
			throws Exception {

		// Deletes the selected items, sets a success or failure alert, then reruns the query.
		EditMappingModel model = (EditMappingModel) getSavedModel(stateId,
				request);
		
		// The selection must be stored before the table below is read.
		storeSelectedObjIdsAndItems(model, request);
		
		XDItemSet xdItemSet = model.getXDItemSet();
		XDConnection con = model.getXDConnection();
	
		mergeFormInput(stateId, model, request);
		Hashtable ht = model.getSelectedObjIdsAndItems();
		Enumeration em = ht.keys();

		// The item set is emptied and refilled with only the selected items, so the DELETE edit
		// covers exactly them. Hashtable key order is unspecified, so row order need not match the
		// selection order.
		xdItemSet.removeAllRows();
		while (em.hasMoreElements()) {
			String objId = (String) em.nextElement();
			XDItem xditem = (XDItem) ht.get(objId);

			xdItemSet.insertRowAtEnd();
			// The row just inserted is always the last, at count minus one.
			int insertIndex = xdItemSet.getNumberOfRows() - 1;
			xdItemSet.setXDObject(insertIndex, xditem);
			//update the owning model of the XDObjects
			xdItemSet.fetchValues(insertIndex);

		}
				

		XDForm xdForm = xdItemSet.getXDForm();
		// The form modes are set before the edit operation and before executeEdit.
		xdForm.setDataReturnMode(true);
		xdForm.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
		xdItemSet.setEditOperation( XDEditOperationENC.DELETE); 		
						
		// On failure, the first row carrying an exception supplies the message in the connection's
		// locale. If no row has one, the generic detach failure text is used.
		if(!xdItemSet.executeEdit()){
			int numOfRowsInItemSet = xdItemSet.getNumberOfRows();
			XDException xdEx = null;

			for (int k=0; k<numOfRowsInItemSet; k++){
				xdEx = xdItemSet.getEditXDException(k);
				if (xdEx != null)
					break;
			}
			String userMessage = null;
			if (xdEx != null){
				userMessage = xdEx.getLocalizedMessage(con.getXDLocaleInfo().getLocale());				
			} else{
				userMessage = getDetachFailureMessage(stateId, request);
			}
			model.setAlert(userMessage);
			model.setHasError(true);
		}else{
			// On success the alert is the number of rows with status DELETED followed by the
			// localized text, e.g. "3 " plus the message.
			int numOfRowsInItemSet = xdItemSet.getNumberOfRows();
			int countDeleted = 0;
			for(int k=0; k<numOfRowsInItemSet; k++){
				if(xdItemSet.getEditStatus(k) == XDEditStatusENC.DELETED){
				 countDeleted++;
				}
			}	
			
			String message = getDetachSuccessMessage(stateId, request);
			model.setAlert(countDeleted + " " + message);
		}
		//remove deleted rows
		xdItemSet.removeDeletedRows();
		
		// The selection and the edit operation are reset before the query reloads the results, and
		// the exclude list is then rebuilt for those results.
		ht.clear();
		xdItemSet.setEditOperation( XDEditOperationENC.NOOP);
		this.executeQuery(model);	
		setToExcludeObjIdList(stateId, request);
		return model;
	}
	/**
	 * A request parameter that is null or empty falls back to the session attribute; the result
	 * can still be null.
	 */
	public String getItemObjId(String stateId, PageRequest request){
		String itemObjId = request.getParameter("ITEM_OBJID");
		if(itemObjId == null || itemObjId.equals("")){
			itemObjId = (String)request.getSessionAttribute("ITEM_OBJID");
		}
		return itemObjId;
	}	
	/**
	 * Returns null when either the item set or the property is null; otherwise one value per row,
	 * in row order.
	 */
	protected ArrayList getItemSetObjIdList(String stateId,	PageRequest request,XDFormProperty prop) throws Exception{
		EditMappingModel model = (EditMappingModel)getSavedModel(stateId, request);  
		XDItemSet itemSet = model.getXDItemSet();
		ArrayList objIds = null;
		if(itemSet !=null && prop != null){			
			objIds = new ArrayList();
			int numOfRowsInItemSet = itemSet.getNumberOfRows();
			for (int i = 0; i < numOfRowsInItemSet; i++) { 
				String objId= itemSet.getStringValue(i,prop);			
				objIds.add(objId); 
			}  
		}
		return objIds;
	}
	protected String getDetachFailureMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.REMOVE_FAILED"));
	} 
	protected String getDetachSuccessMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.REMOVE_SUCCESS"));
	}
	protected String getAttachFailureMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ADD_FAILED"));
	} 
	protected String getAttachSuccessMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ADD_SUCCESS"));
	}
	protected String getSaveFailureMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.SAVE_FAILED"));
	} 
	protected String getSaveSuccessMessage(String stateId, PageRequest request) throws Exception {
		return (LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.SAVE_SUCCESS"));
	}
	
	/**
	 * Both name hooks are called by doLoadModel before the model is initialised.
	 */
	protected abstract String getXDClassDBName(String stateId, PageRequest request,ModelManager mm)	throws Exception; 
	protected abstract String getFormName(String stateId, PageRequest request,ModelManager mm)	throws Exception;
	/**
	 * Sets the object id criteria on the helper form.
	 * @param primaryObjId the item object id
	 * @param helperForm the helper form
	 * @param mm the model manager
	 */
	public abstract void setObjectIdCriteria(String primaryObjId, XDForm helperForm, ModelManager mm) throws Exception;
}
