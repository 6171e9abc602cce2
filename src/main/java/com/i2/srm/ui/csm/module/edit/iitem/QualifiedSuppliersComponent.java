/*
 * Component for the qualified suppliers list: events go to QualifiedSuppliersEventHandler and page
 * XML is built by QualifiedListXMLData. After the base invoke, it appends an empty Attach element
 * with a clsDBName attribute of CDM_ORGANIZATION and an orgType attribute of S.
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

public class QualifiedSuppliersComponent extends EditMappingComponent {

	public ExcaliburConfigData getConfigDataSource() {
		return super.getConfigDataSource();
	}

	public ExcaliburEventHandler getEventHandler() {
		// A new handler bound to this component is created on each call.
		return new QualifiedSuppliersEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(
							XMLData data ,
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
			// Failures, including a config or model of the wrong type for the casts, are wrapped
			// as ExcaliburException.
			throw new ExcaliburException(e);
		}
	}
	
	public void invoke(PageRequest request)
			throws ExcaliburException {

		try {
			super.invoke(request);

			// The Attach element is written only when super.invoke returns normally; any exception
			// is printed and not rethrown.
			Hashtable attrs  = new Hashtable();
			attrs.put("clsDBName" ,"CDM_ORGANIZATION");
			attrs.put("orgType" ,"S");

			XMLData data = request.getXMLData();
			data.addStartTag("Attach" , attrs);
			data.addEndTag("Attach");

		} catch( Exception e) {

			e.printStackTrace();
		}
	}
}
