package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.NotesEventHandler;
import com.i2.ui.excalibur.NotesModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;

/**
 * EditNotesEventHandler.
 * 
 * DESCRIPTION: The class overwrites the NotesEventHandler class to
 * perform more specific operation.
 */
public class EditNotesEventHandler extends NotesEventHandler {

	/**
	 * Constructor
	 * 
	 * @param handler The component that handles events
	 */
	public EditNotesEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * The handleEvent method is used to handle user events. Gets called
	 * on a refresh action and takes 4 parameters described below.
	 * 
	 * @param event request parameter that specifies the action to be
	 *        performed. Depending on what action is performed, it
	 *        can be either an action button or update event.
	 * @param stateId used to access a NotesModel that is
	 *        specific to the component.
	 * @param request the PageRequest object
	 * @ return ExcaliburComponentModel the handled model, or the stored
	 *         model if the handler returned none.
	 * @throws ExcaliburException when an error occurs.
	 */
	public ExcaliburComponentModel handleEvent(String event, String stateId,
			PageRequest request) throws ExcaliburException {

		Object model = null;
		try {
			// A refresh only reloads the stored model and never reaches the superclass handler.
			if (event.equals("refresh")) {
				model = (NotesModel) ExcaliburUtil.getModel(stateId,
						_handler.getComponentName(), request);
			} else {
				// For add, edit and view, the cancel page is recorded on the stored model before
				// the superclass handles the event.
				if (event.equals("add") ||
						event.equals("edit") ||
						event.equals("view")) {
					addHistory(stateId, request);
				}
				model = super.handleEvent(event, stateId, request);
			}

			//just refresh the model
			if (model == null)
				model = ExcaliburUtil.getModel(stateId,
						_handler.getComponentName(), request);
		} catch (ExcaliburException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ExcaliburException(ex);
		}
		return (ExcaliburComponentModel) model;
	}

	// ==============================================================
	/**
	 * doInitModel method. Sets the cancel page from the HTTP history
	 * on the ExcaliburComponent model.
	 *
	 * @param curStateId used to access the state specific
	 *        objects for the eXcalibur application.
	 * @param request the PageRequest object
	 * @return ExcaliburComponentModel but continues with the default
	 *         implementation of the doInitModel via the model parent.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId,
			PageRequest request) throws Exception {

		ExcaliburComponentModel model = super.doInitModel(curStateId,
				request);
		// When the superclass gives no model, nothing is stored.
		if (model == null)
			return null;

		String cancelPage = null;
		String cancelUrl = null;
		HttpHistory httpHistory;
		HttpHistoryManager httpHistoryManager;

		httpHistoryManager = HttpHistoryManager.
		getHttpHistoryManager(request.getServletRequest().getSession());
		httpHistory = httpHistoryManager.getMostRecent();

		// With no history, the cancel page stays null and is still set on the model.
		if(httpHistory != null){
			cancelPage = httpHistory.getPageId();//cancel page
			cancelUrl = httpHistory.getURL();//cancel url
			
	    //if current PAGE_ID = most recent PAGE_ID, the go one step further back for cancel home
			if(cancelPage.equals(ExcaliburUtil.getParameter(request,_handler, "page"))){					
				Enumeration e = httpHistoryManager.histories();			
				e.nextElement();
				if(e.hasMoreElements())
					httpHistory = (HttpHistory) e.nextElement();	
				cancelPage = httpHistory.getPageId();//cancel page
				cancelUrl = httpHistory.getURL();//cancelURL
			}
			//to avoid the model refresh issue, so set refresh for cancel event
			int index = cancelUrl.indexOf("EVENT=noop");
			if(index > 0){
				StringBuffer buf = new StringBuffer();
				buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
				buf.append("EVENT=refresh");
				buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
				cancelUrl = buf.toString();
			}			
			
		}
	
	    // The value stored as the cancel URL is the page id taken from the history.
	    model.setCancelURL(cancelPage);			

		// Add the model to the ExcaliburUtil
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(),
				request, model);
		return model;
	}
	
	
	/**
	 * Sets the cancel page from the HTTP history on the stored
	 * model and stores the model again.
	 */
	protected void addHistory(String curStateId,PageRequest request)throws Exception	{
	
		// Does nothing when no model is stored yet; otherwise it applies the same cancel-page rule
		// as doInitModel.
		ExcaliburComponentModel model = ExcaliburUtil.getModel(curStateId,
				_handler.getComponentName(), request);
		if (model == null)
  		return;
	
		String cancelPage = null;
		String cancelUrl = null;
		HttpHistory httpHistory;
		HttpHistoryManager httpHistoryManager;

		httpHistoryManager = HttpHistoryManager.
		getHttpHistoryManager(request.getServletRequest().getSession());
		httpHistory = httpHistoryManager.getMostRecent();

		if(httpHistory != null){
			cancelPage = httpHistory.getPageId();//cancel page
			cancelUrl = httpHistory.getURL();//cancel url
			
	    //if current PAGE_ID = most recent PAGE_ID, the go one step further back for cancel home
			if(cancelPage.equals(ExcaliburUtil.getParameter(request,_handler, "page"))){					
				Enumeration e = httpHistoryManager.histories();			
				e.nextElement();
				if(e.hasMoreElements())
					httpHistory = (HttpHistory) e.nextElement();	
				cancelPage = httpHistory.getPageId();//cancel page
				cancelUrl = httpHistory.getURL();//cancelURL
			}
			//to avoid the model refresh issue, so set refresh for cancel event
			int index = cancelUrl.indexOf("EVENT=noop");
			if(index > 0){
				StringBuffer buf = new StringBuffer();
				buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
				buf.append("EVENT=refresh");
				buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
				cancelUrl = buf.toString();
			}			
			
		}
	
	  model.setCancelURL(cancelPage);		
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(),
				request, model);

	
	  }

}
