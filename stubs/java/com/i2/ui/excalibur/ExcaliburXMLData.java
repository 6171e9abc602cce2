// Stands in for the UI component framework's XML source base class (writes a component's model into the page XML).
package com.i2.ui.excalibur;

import java.util.Hashtable;

import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ExcaliburXMLData {
	protected ExcaliburComponent _handler;
	protected PageRequest _request;

	public ExcaliburXMLData(ExcaliburComponent handler, PageRequest request) {
		_handler = handler;
		_request = request;
	}

	/** Writes this component's part of the page; the base writes nothing. */
	public void toXML(XMLData xmlData) throws Exception {
	}

	/** Writes the state id and the return handler of the component. */
	public void addSessionInfo(XMLData xmlData, SessionInfo sessionInfo) {
		if (sessionInfo == null)
			return;
		Hashtable attrs = new Hashtable();
		if (sessionInfo.getStateId() != null)
			attrs.put("state", sessionInfo.getStateId());
		if (sessionInfo.getReturnHandler() != null)
			attrs.put("returnhandler", sessionInfo.getReturnHandler());
		if (_handler != null && _handler.getComponentName() != null)
			attrs.put("component", _handler.getComponentName());
		xmlData.addString("SessionInfo", "", attrs);
	}
}
