/*
 * Notes component whose state id falls back to the STATE request attribute, set by the Note tab,
 * when the base class finds none; invoke only delegates.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.NotesComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class NotesComponentH extends NotesComponent {
    
	
	public void invoke(PageRequest request) throws ExcaliburException
	{
		super.invoke(request);
	}
	
	public String getCurrentStateId(PageRequest request) {
		 String state = super.getCurrentStateId(request);
		 if (state == null) {
			 state = (String) request.getServletRequest().getAttribute("STATE");
		 }

		 return state;
	 }
}
