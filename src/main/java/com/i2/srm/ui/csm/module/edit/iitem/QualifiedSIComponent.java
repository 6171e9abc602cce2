/*
 * Component for the qualified supplier-item list of an internal item: events go to
 * QualifiedSIEventHandler and page XML is built by QualifiedListXMLData. After the base invoke has
 * written its output, it appends an empty Attach element whose clsDBName attribute names
 * CDM_SUPPLIER_ITEM.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.srm.ui.csm.module.edit.QualifiedListXMLData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class QualifiedSIComponent extends EditMappingComponent {

	public ExcaliburConfigData getConfigDataSource() {
		return super.getConfigDataSource();
	}

	public ExcaliburEventHandler getEventHandler() {
		// A new handler bound to this component is created on each call.
		return new QualifiedSIEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data ,
											 ExcaliburConfigData configData ,
											 ExcaliburComponentModel model ,
											 String stateId ,
											 PageRequest request)
			throws ExcaliburException {

		try {
			return new QualifiedListXMLData(data,
											(ResultsConfigData) configData,
				 							(ResultsModel) model,
											stateId,
				 							this,
				 							request);
		} catch (Exception e) {
			// Any failure, including a config or model of the wrong type for the casts, is wrapped
			// as an ExcaliburException.
			throw new ExcaliburException(e);
		}
	}
	
	public void invoke(PageRequest request)
			throws ExcaliburException {

		try {
			super.invoke(request);

			// The Attach element is added only after super.invoke returns normally; an exception
			// skips it and is not passed on to the caller.
			Hashtable attrs  = new Hashtable();
			attrs.put("clsDBName" ,"CDM_SUPPLIER_ITEM");
			XMLData data = request.getXMLData();
			data.addStartTag("Attach" , attrs);
			data.addEndTag("Attach");
		} catch( Exception e) {

		}
	}
}
