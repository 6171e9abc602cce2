/*
 * Results component for the organization selector; invoke delegates to the base component and each
 * getEventHandler call returns a new CEItemSelectorEventHandler bound to it.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CEItemSelectorComponent extends ResultsComponent {
	
	public void invoke(PageRequest request) throws ExcaliburException {		
		super.invoke(request);
	}

	 	public ExcaliburEventHandler getEventHandler() {
		    return new CEItemSelectorEventHandler(this);
		  }
	 	
	 	
}
