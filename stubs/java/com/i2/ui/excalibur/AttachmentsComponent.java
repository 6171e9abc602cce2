// Stands in for the UI component framework's attachments component (lists the attachments of an object, attaches and detaches).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class AttachmentsComponent extends DefaultExcaliburComponent {

	/** The attachments of one object. */
	public static class Model extends ExcaliburComponentModel {
		private final XDObject _xdObject;
		private XDAttachment[] _attachments;

		public Model(XDConnection conn, XDObject xdObject, String state, String page) throws XDException {
			super(conn, state, page);
			_xdObject = xdObject;
			refresh();
		}

		/** Reads the object's attachments again from the server. */
		public void refresh() throws XDException {
			_attachments = _xdObject.getAttachments(true);
			if (_attachments == null)
				_attachments = new XDAttachment[0];
		}

		public XDObject getXDObject() {
			return _xdObject;
		}

		public XDAttachment[] getAttachments() {
			return _attachments;
		}
	}

	public ExcaliburEventHandler getEventHandler() {
		return new AttachmentsEventHandler(this);
	}

	/** The request's event, "noop" when it names none. */
	public String getEvent(PageRequest request) {
		String event = super.getEvent(request);
		return event == null || event.length() == 0 ? "noop" : event;
	}

	public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
			ExcaliburComponentModel model, final String stateId, PageRequest request) throws ExcaliburException {
		if (!(model instanceof Model))
			return null;
		final Model m = (Model) model;
		return new ExcaliburXMLData(this, request) {
			public void toXML(XMLData xmlData) throws Exception {
				Hashtable attrs = new Hashtable();
				if (m.getXDObject().getObjectID() != null)
					attrs.put("obj_id", m.getXDObject().getObjectID());
				xmlData.addStartTag("Attachments", attrs);
				XDAttachment[] list = m.getAttachments();
				for (int i = 0; i < list.length; i++) {
					Hashtable a = new Hashtable();
					a.put("index", i + "");
					a.put("fileName", str(list[i].getFileName()));
					a.put("fileType", str(list[i].getFileType()));
					a.put("url", str(list[i].getURL()));
					xmlData.addString("Attachment", str(list[i].getLabel()), a);
				}
				xmlData.addEndTag("Attachments");
				if (m.getAlert() != null)
					xmlData.addString("Alert", m.getAlert());
				addSessionInfo(xmlData, new SessionInfo(stateId, m.getReturnHandler()));
			}
		};
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
