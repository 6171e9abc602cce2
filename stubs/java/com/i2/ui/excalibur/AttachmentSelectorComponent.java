// Stands in for the UI component framework's attachment selector page (the catalog's existing files, to attach some to an object).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class AttachmentSelectorComponent extends DefaultExcaliburComponent {

	/**
	 * "load" keeps the state and the page (invokerPage) that opened the selector; "select" sends the browser back
	 * to that page with "attach" and the attachments chosen (ATTACHMENT_OBJIDS, "|" separated) on its state.
	 */
	protected ExcaliburEventHandler getEventHandler() {
		return new ExcaliburEventHandler(this) {
			public boolean handlRedirectEvents(String event, String stateId, PageRequest request) throws Exception {
				ExcaliburComponentModel model = getSavedModel(stateId, request);
				if (!event.equals("select") || model == null)
					return false;
				UIHelper.redirect(request, UIHelper.createPageURL(request, model.getPage(), "attach", "STATE=" + stateId
						+ "&ATTACHMENT_OBJIDS=" + UIHelper.encodeURL(ExcaliburUtil.getParameter(request, _handler, "ATTACHMENT_OBJIDS"))));
				return true;
			}

			public ExcaliburComponentModel doInitModel(String stateId, PageRequest request) throws Exception {
				ExcaliburComponentModel model = new ExcaliburComponentModel(UIHelper.getSavedXDConnection(request), stateId,
						ExcaliburUtil.getParameter(request, _handler, "invokerPage"));
				ExcaliburUtil.setModel(stateId, _handler.getComponentName(), request, model);
				return model;
			}
		};
	}

	/** Every attachment of the catalog: id, owner, file name and label. */
	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model,
			final String stateId, PageRequest request) {
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				xmlData.addStartTag("Attachments");
				try (Connection c = H2Catalog.open(); PreparedStatement ps = c.prepareStatement(
						"SELECT ATTACHMENT_ID, OBJECT_ID, FILE_NAME, COALESCE(DESCRIPTION, FILE_NAME) FROM XD_ATTACHMENT ORDER BY ATTACHMENT_ID");
						ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Hashtable a = new Hashtable();
						a.put("obj_id", rs.getString(1));
						a.put("owner", AttachmentsComponent.str(rs.getString(2)));
						a.put("fileName", rs.getString(3));
						xmlData.addString("Attachment", rs.getString(4), a);
					}
				}
				xmlData.addEndTag("Attachments");
				addSessionInfo(xmlData, new SessionInfo(stateId, null));
			}
		};
	}
}
