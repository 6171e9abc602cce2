/*
 * Results component for the alert tab. It supplies AlertEventHandler for events and AlertXMLData
 * for rendering, and otherwise keeps the ResultsComponent behaviour.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class AlertComponentH extends ResultsComponent {

	public ExcaliburEventHandler getEventHandler() {
		return new AlertEventHandler(this);
	}
	
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
		ExcaliburXMLData xmlData = null;
		try {
			// An XDException while building the data source is printed, and null is returned in
			// place of a data source.
			xmlData = new AlertXMLData(data, (ResultsModel) model, stateId, this, request);
		} catch (XDException e) {
			e.printStackTrace();
		}
		return xmlData;
	}
	
	public void invoke(PageRequest request) throws ExcaliburException{
		super.invoke(request);		
	}
}
