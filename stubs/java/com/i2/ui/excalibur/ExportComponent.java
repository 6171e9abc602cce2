// Stands in for the UI component framework's export component.
package com.i2.ui.excalibur;

import java.util.Hashtable;

import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ExportComponent extends DefaultExcaliburComponent {
	public ExportComponent() {
	}

	protected ExportEventHandler getEventHandler() {
		return new ExportEventHandler(this);
	}

	/** The export options and, once written, the link to the file. */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, final String stateId, PageRequest request) throws ExcaliburException {
		if (!(model instanceof ExportModel))
			return null;
		final ExportModel exportModel = (ExportModel) model;
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xml) throws Exception {
				ExportFileSetupOption option = exportModel.getFileSetupOption();
				Hashtable attrs = new Hashtable();
				if (option.getFileName() != null)
					attrs.put("filename", option.getFileName());
				attrs.put("format", option.getFormat());
				attrs.put("header", option.getHeader());
				attrs.put("scope", option.getScope());
				if (exportModel.getFileURL() != null) {
					attrs.put("url", exportModel.getFileURL());
					attrs.put("rows", String.valueOf(exportModel.getExportedRows()));
				}
				xml.addString("Export", "", attrs);
				addSessionInfo(xml, new SessionInfo(stateId, exportModel.getReturnHandler()));
			}
		};
	}
}
