/*
 * Item detail tab that hosts a single AttachmentsComponentH. Before the component runs, it copies
 * the item detail model's state id into the STATE request attribute and stores the header item
 * under "attachment_item" in that state.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class Attachment extends Tab implements ComponentTab {

    private ExcaliburComponent comp;

    public Attachment(String name) {
        super(name);
        // Created once with the tab, so each call to getComponetInstance returns the same
        // component.
        this.comp = new AttachmentsComponentH();

    }

    @Override
    public void initParametersForComponent(PageRequest request, ItemDetailModel model) {
        String state = model.getState();
        request.getServletRequest().setAttribute("STATE", state);
        ExcaliburUtil.setStateAttribute(state, request, "attachment_item", model.getHeaderItem());

    }

    @Override
    public ExcaliburComponent getComponetInstance() {

        return this.comp;
    }

}
