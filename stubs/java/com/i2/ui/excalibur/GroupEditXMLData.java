// Stands in for the UI component framework's XML source of the group edit component (form and pattern choice).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class GroupEditXMLData extends ExcaliburXMLData {
	protected GroupEditConfigData _groupConfigData;

	public GroupEditXMLData(XMLData data, GroupEditModel model, String stateId, GroupEditComponent handler,
			PageRequest request) throws Exception {
		super(handler, request);
		_groupConfigData = (GroupEditConfigData) handler.getConfigDataSource();
	}

	/** The forms the rows can be shown with, the current one selected. */
	protected void createViewSeletion(XMLData data, GroupEditModel model) throws XDException {
		Vector forms = model.getUniqueXDFormDescriptors();
		if (forms == null)
			return;
		data.addStartTag("FormTypes");
		for (int i = 0; i < forms.size(); i++) {
			XDFormDescriptor form = (XDFormDescriptor) forms.elementAt(i);
			if (form.isCompound() && !_groupConfigData.isShowCompoundConfigs())
				continue;
			Hashtable attrs = new Hashtable();
			attrs.put("label", form.getLabel());
			attrs.put("name", form.getName());
			attrs.put("selected", form.getLabel().equals(model.getCurrentXDFormName()) ? "Yes" : "No");
			data.addStartTag("FormType", attrs);
			data.addEndTag("FormType");
		}
		data.addEndTag("FormTypes");
	}

	/** The patterns of the current form, after "None". */
	protected void createPattern(XMLData data, GroupEditModel model) throws XDException {
		XDPatternDescriptor[] patterns = model.getXDItemSet().getXDForm().getXDPatternDescriptors();
		if (patterns == null)
			return;
		data.addStartTag("EditPatterns");
		Hashtable none = new Hashtable();
		none.put("patternName", "None");
		none.put("patternLabel", "None");
		data.addStartTag("EditPattern", none);
		data.addEndTag("EditPattern");
		for (int i = 0; i < patterns.length; i++) {
			Hashtable attrs = new Hashtable();
			attrs.put("patternName", patterns[i].getName());
			attrs.put("patternLabel", patterns[i].getLabel());
			attrs.put("selected", patterns[i].getLabel().equals(model.getCurrentPattern()) ? "Yes" : "No");
			data.addStartTag("EditPattern", attrs);
			data.addEndTag("EditPattern");
		}
		data.addEndTag("EditPatterns");
	}

	protected String getMandatoryAliases(XDFormProperty column) throws Exception {
		return EditXMLData.mandatoryAliases(column);
	}

	/** Whether to offer the valid values of the property (showVVLink, showVVLinkForValidOnly). */
	protected boolean isValidValuesAvailable(XDFormProperty prop) throws XDException {
		if (!_groupConfigData.isShowVVLink())
			return false;
		return !_groupConfigData.isShowVVLinkForValidOnly() || !XDVVTypeENC.NONE.equals(prop.getValidValueType());
	}
}
