package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/*************************************************************
 *  DESCRIPTION: mapping to II, EI, or MI to SI
 **************************************************************/

public class EditMappingComponent extends ResultsComponent {
	/** This method initializes the Component once per request.
     *
     * @param request the PageRequest object
     *
     * @throws ExcaliburException when the model cannot be accessed or
     *     created.
     */
    public void invoke(PageRequest request) throws ExcaliburException
    {

        // Adds nothing to the superclass setup, which runs once per request.
        super.invoke(request);
    }
}
