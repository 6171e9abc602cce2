/*
 * Results component whose event handler, when setting search criteria, takes the model saved for
 * the current state, sets the form property with DB name SPD_STATUS to INTRODUCTION and returns
 * that same model; invoke only delegates to the base class.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class DummyResultsComponent extends ResultsComponent {

	public ExcaliburEventHandler getEventHandler() {
		return new ResultsEventHandler(this) {

			@Override
			public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception {
				// The saved form must define a property with DB name SPD_STATUS, because the
				// lookup result is used without a null check.
				ResultsModel model = getSavedModel(curStateId, request);
				XDItemSet itemSet = model.getXDItemSet();
				XDForm xdForm = itemSet.getXDForm();
				String propDBName = "SPD_STATUS";
				XDFormProperty prop = xdForm.getXDFormPropertyByDBName(propDBName);
				prop.setCanonicalStringValue("INTRODUCTION");

				return model;
			}
		};
	}
	
	public void invoke(PageRequest request) throws ExcaliburException
	{
		super.invoke(request);
	}

	

}
