/*
 * Results component for manufacturers: events go to a CEManufacturersEventHandler and XML is
 * produced by QualifiedListXMLData.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.srm.ui.csm.module.edit.QualifiedListXMLData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CEManufacturersComponent extends ResultsComponent {
	
	
	/**
	 * Any exception from the base invoke, an ExcaliburException included, is rethrown wrapped in a
	 * new ExcaliburException.
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		try {
			super.invoke(request);
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	}

	public ExcaliburConfigData getConfigDataSource() {
		return super.getConfigDataSource();
	}

	/**
	 * A new handler is created on each call.
	 */
	public ExcaliburEventHandler getEventHandler() {
		return new CEManufacturersEventHandler(this);
	}
	/**
	 * The model is cast to ResultsModel for QualifiedListXMLData; a failed cast or constructor
	 * failure is wrapped in an ExcaliburException.
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData data,
			ExcaliburConfigData configData, ExcaliburComponentModel model,
			String stateId, PageRequest request) throws ExcaliburException {
		try {
			ExcaliburXMLData exData = new QualifiedListXMLData(data,
					(ResultsModel) model, stateId, this, request);
			return exData;
		} catch (Exception e) {
			throw new ExcaliburException(e);
		}
	} 
	
	

}
