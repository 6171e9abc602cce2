// Stands in for the UI component framework's dashboard component (the user's folders and shortcuts).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Vector;

public class DashBoardComponent extends ExcaliburComponent {

	/** Each folder and item with its page id (the OBJ_ID to launch it), label and tag. */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, final String stateId, PageRequest request) throws ExcaliburException {
		if (!(model instanceof DashBoardModel))
			return null;
		final DashBoardModel m = (DashBoardModel) model;
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				xmlData.addStartTag("DashBoard");
				Vector items = m.getOrgItems();
				for (int i = 0; i < items.size(); i++) {
					XDOrganizerItem item = (XDOrganizerItem) items.elementAt(i);
					Hashtable attrs = new Hashtable();
					attrs.put("id", i + "");
					attrs.put("label", AttachmentsComponent.str(item.getLabel()));
					attrs.put("tag", AttachmentsComponent.str(item.getTag()));
					attrs.put("folder", (item.getParentNode() == null) + "");
					xmlData.addString("OrgItem", "", attrs);
				}
				xmlData.addEndTag("DashBoard");
				addSessionInfo(xmlData, new SessionInfo(stateId, m.getReturnHandler()));
			}
		};
	}
}
