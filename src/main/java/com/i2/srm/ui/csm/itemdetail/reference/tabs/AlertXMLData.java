/*
 * Adds an AlertType element ahead of the inherited results XML, so the rendered page can tell
 * which alert kind is shown.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class AlertXMLData extends ResultsXMLData{
	PageRequest req;
	public AlertXMLData(XMLData data, ResultsModel model, String stateId, ResultsComponent handler, PageRequest request) throws XDException {
		super(data, model, stateId, handler, request);
		req = request;
	}
	
	public void toXML(XMLData data) throws Exception {
		String alertType = "";
		alertType = ExcaliburUtil.getParameter(req, "AlertComponentHAlertType_ALERT_TYPE");
		// A missing or empty parameter is written as change, and any other value is written as
		// given.
		if (alertType == null || "".equals(alertType))
		{
			alertType = "change";
		}
		data.addStartTag("AlertType");
		data.addString(alertType);
		data.addEndTag("AlertType");
		super.toXML(data);
						 
	}

}
