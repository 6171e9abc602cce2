/*
 * Handles events for the company edit screen. A load reads the ORG_OBJID parameter and copies it
 * into the session for the supplier list handler. It then queries the organization header, name
 * and notes row, and saves a new CompanyEditModel in state under the component name. Later events
 * fetch that saved model back, and tab changes record the selected tab, the modified flag and
 * partner data. A missing saved model is treated as an expired session, and cancel redirects to
 * the session's return URL.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CompanyEditEventHandler extends ExcaliburEventHandler {

	public CompanyEditEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * Events meant for other components return the saved model untouched. Exceptions are logged
	 * and swallowed, so the method can return null, and in that case CURRENT_TAB_NAME is not
	 * updated.
	 */
	public ExcaliburComponentModel handleEvent(String event, String curStateName, PageRequest request)
			throws ExcaliburException {
		CompanyEditModel model = null;
		request.getXMLData();

		try {
			if (!eventTargetedForThisComponent(request)) {
				return getSavedModel(curStateName, request);
			}
			if (event == null) {
				event = "noop";
			}

			if (event.equals("load")) {
				model = (CompanyEditModel) doInitModel(curStateName, request);
			} else if (event.equals("tabchanged")) {
				model = getSavedModel(curStateName, request);
				String isModified = request.getParameter("IS_MODIFIED");
				// A blank or missing IS_MODIFIED value keeps the model's previous flag.
				if (isModified != null && !isModified.trim().equals("")) {
					model.setIsModified(isModified + "");
				}

				model = (CompanyEditModel) handleTabs(curStateName, request);
			} else if (event.equals("refresh")) {
				model = getSavedModel(curStateName, request);
			} else {
				model = getSavedModel(curStateName, request);
			}

		} catch (Exception e) {
			Output.write(e);
			e.printStackTrace();
		}
		if (model != null) {
			ExcaliburUtil.setStateAttribute(curStateName, request, "CURRENT_TAB_NAME", model.getCurrentTabComponentName());
		}

		return model;
	}

	/**
	 * Returns true in two cases: docancel has redirected, or another component's event finds no
	 * saved model, which the block below reads as a timed-out session. An existing model yields
	 * false, so normal handling continues.
	 */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		String url = null;
		boolean eventHandled = false;

		if (!eventTargetedForThisComponent(request)) {
			/*
			 * If there is an action form on the page, and the submitted event
			 * does not relate to this assignment, then we need to ensure that
			 * the model is still alive. If there is no model, then we have had
			 * a session timeout, and we put up a warning.
			 */
			CompanyEditModel model = null;

			try {
				model = (CompanyEditModel) getSavedModel(curStateId, request);
			} catch (Exception model_ex) {
				/*
				 * Ignore exception as we probably timed out
				 */
				return true;
			}
			if (model == null) {
				return true;
			}
			return false;
		}

		if (event.equals("docancel")) {
			url = doCancel(curStateId, request);
			eventHandled = true;
		}

		if (eventHandled) {
			UIHelper.redirect(request, url);
		}

		return eventHandled;
	}

	public ExcaliburComponentModel doInitModel(String curStateName, PageRequest request) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		XDClass mainClass = dc.getXDClass(conn, "TBL_ORGANIZATION");
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

		/*
		 * form public name in target application that is bound to org class and
		 * not a helper form
		 */
		String formIdentifier = "CSM_ORG_EDIT_HEADER";
		String clsIdentifier = "TBL_ORGANIZATION";
		XDForm form = dsc.getXDFormByAlias(formIdentifier, clsIdentifier);

		String objId = request.getParameter("ORG_OBJID");
		// Copied into the session on every load so that CESuppliersEventHandler can read the
		// company id from there.
		request.setSessionAttribute("ORG_OBJID", objId);
		XDItemSet headerSet = null;
		// The header item set stays null when the alias does not resolve to a form or when the
		// query finds no row.
		if (form != null) {
			headerSet = getHeaderItemSet(form, objId);
		}
		CompanyEditModel model = new CompanyEditModel(conn, headerSet, curStateName, request, ExcaliburUtil
				.getParameter(request, _handler, "page"));

		// The name and notes lookups need an id; without one, the model is saved with only the
		// connection, header set and page.
		if (objId != null && !objId.equals("")) {
			String orgName = getOrgName(objId, curStateName, request, model);
			model.setCompanyName(orgName);

			setNotesNAttachments(curStateName, request, model, objId);
		}

		ExcaliburUtil.setModel(curStateName, _handler.getComponentName(), request, model);
		return model;
	}

	/**
	 * The model is read from the state attribute keyed by the component name and then narrowed to
	 * the given state through getCompanyEditModelGivenState. rootStateId and the elapsed time are
	 * used only for debug output.
	 */
	public CompanyEditModel getModel(String curState, PageRequest request) throws ExcaliburException {
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start EditEventHandler->getModel()", 5);
		}

		long starttime = System.currentTimeMillis();
		String handlerName = _handler.getComponentName();

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Getting Model :: " + handlerName + " for State:: " + curState, 1);
		}

		String rootStateId = ExcaliburUtil.getStartStateId(curState, request);

		if (Output.Debug) {
			Output.writeWithSessionId(request, "Getting Model :: " + handlerName + " for State:: " + rootStateId, 1);
		}

		CompanyEditModel model = (CompanyEditModel) ExcaliburUtil.getStateAttribute(curState, request, handlerName);

		if (curState != null && model != null) {
			model = model.getCompanyEditModelGivenState(curState);
		}

		long diff = System.currentTimeMillis() - starttime;

		if (Output.Debug) {
			Output.writeWithSessionId(request, "End CompanyEditEventHandler->getModel(): Total Time: " + diff
					+ " milliseconds", 5);
		}

		return model;
	}

	/**
	 * Unlike getModel, a missing model raises an XDException; handleEvent logs it, and
	 * handlRedirectEvents reads it as a session timeout.
	 */
	public CompanyEditModel getSavedModel(String curState, PageRequest request) throws Exception {
		if (Output.Debug) {
			Output.writeWithSessionId(request, "Start CompanyEditEventHandler->getSavedModel()", 5);
		}

		CompanyEditModel model = getModel(curState, request);

		if (model == null) {
			throw new XDException("CompanyEditModel not available. Session has probably expired");
		}

		if (Output.Debug)
			Output.writeWithSessionId(request, "End CompanyEditEventHandler->getSavedModel() ", 5);

		return model;
	}

	/**
	 * TABID from the request takes precedence over the model's current tab. The value must parse
	 * as an integer; otherwise parseInt throws NumberFormatException, which handleEvent catches
	 * and logs.
	 */
	protected ExcaliburComponentModel handleTabs(String curStateId, PageRequest request) throws Exception {
		CompanyEditModel model = getSavedModel(curStateId, request);
		String tabId = request.getParameter("TABID");
		if(tabId == null) {
			tabId = model.getCurrentTabId();
		}
		if (tabId != null) {
			model.setCurrentTabId(tabId);

			// tab 4 is the partners tab
			if (Integer.parseInt(tabId) == 4) {
				// Partners are stored only for tab 4 and only when the value is non-empty, so
				// other tab changes keep the last value.
				String partners = request.getParameter("PARTNERS");
				if (partners != null && !partners.equals("")) {
					model.setPartners(partners);
				}
			}
		}
		return model;
	}

	/**
	 * Queries the organization class's default form restricted to objId and reads
	 * CSM_PROP_ORG_NAME from the first row; no match returns null.
	 */
	protected String getOrgName(String objId, String curStateId, PageRequest request, CompanyEditModel model)
			throws Exception {

		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDConnection conn = model.getXDConnection();

		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");

		XDForm resultForm = cls.getDefaultXDForm();
		XDItemSet xdItemSet = resultForm.getXDItemSet();
		resultForm.setObjectIDProperty(objId);

		int noRows = xdItemSet.executeQuery();

		if (noRows <= 0) {
			return null;
		}

		XDItem item = xdItemSet.getXDItem(0);
		XDFormProperty orgNameProp = HrefUtility.getXDFormPropByIdentifier(resultForm, "CSM_PROP_ORG_NAME", mm);
		String orgName = item.getStringValue(orgNameProp);

		return orgName;
	}

	/**
	 * Runs the same single-object query as getOrgName and stores the resulting row under both the
	 * NotesItem and attachment_item state attributes; when there is no row, neither attribute is
	 * set.
	 */
	protected void setNotesNAttachments(String curStateId, PageRequest request, CompanyEditModel model, String objId)
			throws Exception {
		// get modelmanager class
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDConnection conn = model.getXDConnection();

		XDClass cls = dsc.getXDClass(conn, "TBL_ORGANIZATION");

		XDForm form = cls.getDefaultXDForm();
		XDItemSet xdItemSet = form.getXDItemSet();
		form.setObjectIDProperty(objId);

		int nrows = xdItemSet.executeQuery();

		if (nrows <= 0) {
			return;
		}

		XDItem selectedItem = xdItemSet.getXDItem(0);

		ExcaliburUtil.setStateAttribute(curStateId, request, "NotesItem", selectedItem);
		ExcaliburUtil.setStateAttribute(curStateId, request, "attachment_item", selectedItem);

		return;
	}

	public String doCancel(String curState, PageRequest request) throws Exception {
		String url = null;
		url = SessionUtils.getReturnURL(request.getServletRequest(), request.getServletResponse());

		return url;
	}

	/**
	 * Sets the object id on the form before running its item set's query, so the set holds only
	 * that organization; a row count of zero or less returns null.
	 */
	public XDItemSet getHeaderItemSet(XDForm form, String orgObjId) throws Exception {
		XDItemSet itemSet = form.getXDItemSet();
		form.setObjectIDProperty(orgObjId);
		int nrows = itemSet.executeQuery();
		if (nrows <= 0)
			itemSet = null;
		return itemSet;
	}

}
