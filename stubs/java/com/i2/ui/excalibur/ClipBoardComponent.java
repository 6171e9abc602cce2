// Stands in for the UI component framework's clipboard component (shows the session's clipboard).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class ClipBoardComponent extends ExcaliburComponent {

	public ExcaliburEventHandler getEventHandler() {
		return new ClipBoardEventHandler(this);
	}

	/** The clipboard's objects (object id and class), the alert and the session info. */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			final ExcaliburComponentModel model, final String stateId, final PageRequest request)
			throws ExcaliburException {
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				ClipBoard clipBoard = ClipBoardHelper.getInstance(request).getClipBoard();
				xmlData.addStartTag("ClipBoard");
				for (int i = 0; i < clipBoard.size(); i++) {
					XDObject obj = (XDObject) clipBoard.get(i);
					Hashtable attrs = new Hashtable();
					attrs.put("index", i + "");
					attrs.put("obj_id", obj.getObjectID());
					if (obj.getBottomXDClass() != null)
						attrs.put("class", obj.getBottomXDClass().getLabel());
					xmlData.addString("ClipBoardItem", "", attrs);
				}
				xmlData.addEndTag("ClipBoard");
				if (model != null && model.getAlert() != null)
					xmlData.addString("Alert", model.getAlert());
				addSessionInfo(xmlData, new SessionInfo(stateId, model == null ? null : model.getReturnHandler()));
			}
		};
	}
}
