/*
 * Component tab for notes that puts the model state in the STATE request attribute and stores the
 * header item as that state's NotesItem attribute, from where NotesComponentH can pick up the
 * state.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class Note extends Tab implements ComponentTab {

	private ExcaliburComponent comp;

	public Note(String tabId) {
		super(tabId);
		this.comp = new NotesComponentH();
	}


	public void initParametersForComponent(PageRequest request, ItemDetailModel model) {

		String state = model.getState();

		request.getServletRequest().setAttribute("STATE", state);
		ExcaliburUtil.setStateAttribute(state, request, "NotesItem", model.getHeaderItem());
	}

	public ExcaliburComponent getComponetInstance() {
		return comp;
	}
}
