/*
 * Gets the state id from the superclass and falls back to the STATE request attribute, which the
 * Attachment tab sets, when the superclass finds none.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.ui.excalibur.AttachmentsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class AttachmentsComponentH extends AttachmentsComponent {

	@Override
    public String getCurrentStateId(PageRequest request) {
    	String state = super.getCurrentStateId(request);
    	if(state == null) {
    		state = (String)request.getServletRequest().getAttribute("STATE");
    	}
    	return state;
    }

}
