// Stands in for the UI component framework's notes component (add, edit and view the notes of an object).
package com.i2.ui.excalibur;

import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class NotesComponent extends DefaultExcaliburComponent {

	public ExcaliburConfigData getConfigDataSource() {
		if (_configData == null)
			_configData = new NotesConfigData(this);
		return _configData;
	}

	public ExcaliburEventHandler getEventHandler() {
		return new NotesEventHandler(this);
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String stateId, PageRequest request) throws ExcaliburException {
		if (model == null)
			return null;
		return new NotesXMLData(data, (NotesConfigData) configData, (NotesModel) model, stateId, this, request);
	}
}
