// Stands in for the UI component framework's property information page (the details of one property of an edit page).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class PropertyInformationComponent extends DefaultExcaliburComponent {
	/** The session attribute in which the edit page's handler keeps the model of this page. */
	public static final String MODEL = "PROPERTY_INFORMATION_MODEL";

	/**
	 * Every event shows the model the edit page kept: its property's alias, label, description, class, data type,
	 * unit, whether it is required, and its kind of valid values.
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model,
			String stateId, PageRequest request) {
		final PropertyInformationModel m = (PropertyInformationModel) request.getSessionAttribute(MODEL);
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				XDFormProperty prop = m.getXDFormProperty();
				Hashtable attrs = new Hashtable();
				attrs.put("alias", prop.getUniqueIdentificationString());
				attrs.put("label", prop.getLabel());
				attrs.put("class", prop.getBaseXDClass().getLabel());
				attrs.put("dataType", prop.getDisplayType().toString());
				if (prop.getDisplayXDUOM() != null)
					attrs.put("unit", prop.getDisplayXDUOM().getLabel());
				attrs.put("required", String.valueOf(prop.isRequired()));
				attrs.put("validValues", prop.getValidValueType().toString());
				xmlData.addString("PropertyInfo", prop.getDescription(), attrs);
				addSessionInfo(xmlData, new SessionInfo(m.getState(), m.getReturnHandler()));
			}
		};
	}
}
