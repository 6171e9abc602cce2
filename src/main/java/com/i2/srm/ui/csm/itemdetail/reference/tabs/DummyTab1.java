/*
 * Component tab that returns one results component created with the tab and, before it runs, sets
 * fixed request attributes so it works on the DEFAULT form of class SPD_MI_TO_ED.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class DummyTab1 extends Tab implements ComponentTab {

	private ExcaliburComponent comp;

	public DummyTab1() {
		this.tabId = "DummyTab1";
		// Built once per tab, so each getComponetInstance call returns this same component.
		this.comp = new DummyResultsComponent();
	}
	
	@Override
	public void initParametersForComponent(PageRequest request, ItemDetailModel model) {
		request.getServletRequest().setAttribute("CLS_NAME", "SPD_MI_TO_ED");
		request.getServletRequest().setAttribute("FORM_NAME", "DEFAULT");
		request.getServletRequest().setAttribute("FORM_OWNING_CLASS", "SPD_MI_TO_ED");
		
	}
	@Override
	public ExcaliburComponent getComponetInstance() {
		return comp;
	}

}
