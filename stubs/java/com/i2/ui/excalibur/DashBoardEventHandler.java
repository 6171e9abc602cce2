// Stands in for the UI component framework's dashboard event handler (launches the search an organizer item names).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;


public class DashBoardEventHandler extends ExcaliburEventHandler {

	public DashBoardEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/** The dashboard model of the session (one per component, whatever the state). */
	public DashBoardModel getSavedModel(PageRequest request) {
		return (DashBoardModel) ExcaliburUtil.getModel(_handler.getComponentName(), request);
	}

	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		DashBoardModel model = new DashBoardModel(UIHelper.getSavedXDConnection(request), curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"));
		ExcaliburUtil.setModel(_handler.getComponentName(), request, model);
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		return model;
	}

	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
			throws ExcaliburException {
		try {
			DashBoardModel model = getSavedModel(request);
			if (model == null || "load".equals(event) || "init".equals(event))
				return doInitModel(curStateId, request);
			return model;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** "launch" runs the organizer item given by OBJ_ID. */
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		if (!"launch".equals(event) || !eventTargetedForThisComponent(request))
			return false;
		DashBoardModel model = getSavedModel(request);
		return model != null && launchVisualSearch(model, curStateId, request);
	}

	/**
	 * Sends the browser to the component's resultsPage for the class the selected item refers to;
	 * false when there is no such item, class or page.
	 */
	protected boolean launchVisualSearch(DashBoardModel model, String curStateId, PageRequest request)
			throws XDException, UtilityException {
		if (model.getSelectedOrgItem() == null)
			model.setSelectedOrgItem(request.getParameter("OBJ_ID"));
		XDOrganizerItem item = model.getSelectedOrgItem();
		XDClass cls = item == null ? null : item.getReferencedXDClass();
		String page = (String) _handler.getConfigDataSource()._configParams.get("resultsPage");
		if (cls == null || page == null)
			return false;
		String url = UIHelper.createPageURL(request, page, "load",
				"STATE=" + curStateId + "&CLS_NAME=" + UIHelper.encodeURL(cls.getDBName()));
		UIHelper.redirect(request, url);
		return true;
	}
}
