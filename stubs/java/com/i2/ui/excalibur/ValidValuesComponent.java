// Stands in for the UI component framework's valid values page (lists a property's valid values; the one chosen goes back to the edit page).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class ValidValuesComponent extends DefaultExcaliburComponent {
	/** The session attribute in which the edit page's handler keeps the model of this page. */
	public static final String MODEL = "VALID_VALUES_MODEL";

	/**
	 * "apply" keeps the value chosen (SELECTED_VALUE) in the model the edit page kept and sends the browser back to
	 * the edit component (the return handler) with "applyvalidvalues" on its state.
	 */
	protected ExcaliburEventHandler getEventHandler() {
		return new ExcaliburEventHandler(this) {
			public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
				if (!event.equals("apply"))
					return false;
				ValidValuesModel model = (ValidValuesModel) request.getSessionAttribute(MODEL);
				String value = ExcaliburUtil.getParameter(request, _handler, "SELECTED_VALUE");
				model.setSelectedValue(value);
				UIHelper.redirect(request, UIHelper.createPageURL(request, model.getReturnHandler(), "applyvalidvalues",
						"STATE=" + model.getState() + "&SELECTED_VALUE=" + UIHelper.encodeURL(value)));
				return true;
			}
		};
	}

	/** Every event shows the model the edit page kept: its property (alias, label) and each valid value (value, description). */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model,
			String stateId, PageRequest request) {
		final ValidValuesModel m = (ValidValuesModel) request.getSessionAttribute(MODEL);
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				XDFormProperty prop = (XDFormProperty) m.getXDProperty();
				Hashtable attrs = new Hashtable();
				attrs.put("alias", prop.getUniqueIdentificationString());
				attrs.put("label", prop.getLabel());
				xmlData.addStartTag("ValidValues", attrs);
				XDEnumeratedVVSet values = prop.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, true);
				values.executeQuery();
				for (int i = 0; i < values.getNumberOfRows(); i++) {
					Hashtable a = new Hashtable();
					a.put("value", values.getValue(i));
					xmlData.addString("ValidValue", values.getVVDescription(i), a);
				}
				xmlData.addEndTag("ValidValues");
				addSessionInfo(xmlData, new SessionInfo(m.getState(), m.getReturnHandler()));
			}
		};
	}
}
