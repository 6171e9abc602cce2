/*
 * Base event handler for item-detail pages. It builds the model through subclass hooks, and on a
 * tab click it switches the active tab and runs that tab's logic. handleEvent and getModel read
 * the model from a state attribute keyed by the component name under the request's start state.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class ItemDetailEventHandler extends ExcaliburEventHandler {
	public ItemDetailEventHandler(ItemDetailComponent handler) {
		super(handler);
	}
	protected abstract ItemDetailModel createModel(String curStateId, PageRequest request);
	protected abstract void initHeaderItem(String curStateId, PageRequest request);
	protected abstract void initModelForTabBar(String curStateId, PageRequest request);
	public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
		ItemDetailModel model = getModel(curStateId, request);
		// Only tabClicked changes anything; any other event returns the stored model unchanged.
		if ("tabClicked".equals(event)) {
			TabBar tabBar = model.getTabBar();
			String tabName = ExcaliburUtil.getParameter(request, "TAB_NAME");
			Tab tab;
			// A missing or empty TAB_NAME re-runs the tab that is already active.
			if (tabName != null && !tabName.equals("")) {
				tab = tabBar.getTabByName(tabName);
			} else {
				tab = tabBar.getActiveTab();
			}
			// setActiveTab clears every tab's flag first, so only this tab stays active.
			tabBar.setActiveTab(tab);
			tab.getTabHandler().execute(request, model);
		}
		return model;
	}
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		ItemDetailModel model = null;
		model = createModel(curStateId, request);
		String objId = ExcaliburUtil.getParameter(request, "OBJ_ID");
		// The OBJ_ID value is set on the new model before the header and tab-bar hooks run.
		model.setHeaderItemObjId(objId);
		initHeaderItem(curStateId, request);
		initModelForTabBar(curStateId, request);
		return model;
	}
	public ItemDetailModel getModel(String stateId, PageRequest request) {
		String handlerName = _handler.getComponentName();
		String rootStateId = ExcaliburUtil.getStartStateId(stateId, request);
		ItemDetailModel model = (ItemDetailModel) ExcaliburUtil.getStateAttribute(rootStateId, request, handlerName);
		return model;
	}
}
