// Stands in for the UI component framework's attachments event handler (list, attach existing, detach, download).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;

public class AttachmentsEventHandler extends ExcaliburEventHandler {
	/** State attribute holding the object whose attachments are shown. */
	public static final String ATTACHMENT_ITEM = "attachment_item";

	public AttachmentsEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/** "download" sends the browser to the URL of the attachment at ROW. */
	public boolean handlRedirectEvents(String event, String currStateId, PageRequest request) throws Exception {
		if (!"download".equals(event) || !eventTargetedForThisComponent(request))
			return false;
		AttachmentsComponent.Model model = (AttachmentsComponent.Model) getSavedModel(currStateId, request);
		XDAttachment attachment = model == null ? null : getAttachment(model, ExcaliburUtil.getParameter(request, _handler, "ROW"));
		if (attachment == null || attachment.getURL() == null)
			return false;
		UIHelper.redirect(request, attachment.getURL());
		return true;
	}

	/**
	 * "attach" attaches the attachments named by ATTACHMENT_OBJIDS ("|" separated object ids) to the
	 * object, "detach" detaches those at the ROW indexes; every event reads the list again.
	 */
	public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
			throws ExcaliburException {
		try {
			AttachmentsComponent.Model model = (AttachmentsComponent.Model) getSavedModel(stateId, request);
			if (model == null || "load".equals(event) || "init".equals(event))
				return doInitModel(stateId, request);
			if (event != null && eventTargetedForThisComponent(request)) {
				if (event.equals("attach")) {
					String ids = ExcaliburUtil.getParameter(request, _handler, "ATTACHMENT_OBJIDS");
					StringTokenizer st = new StringTokenizer(ids == null ? "" : ids, "|");
					while (st.hasMoreTokens()) {
						XDObject obj = model.getXDConnection().getXDObject(st.nextToken());
						((XDAttachment) obj.getMetamodelXDObject()).attachToXDObject(model.getXDObject());
					}
				} else if (event.equals("detach")) {
					String[] rows = request.getParameterValues("ROW");
					for (int i = 0; rows != null && i < rows.length; i++) {
						XDAttachment attachment = getAttachment(model, rows[i]);
						if (attachment != null)
							attachment.detach();
					}
				}
			}
			model.refresh();
			return model;
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** The object from the state's attachment_item, else the object of OBJ_ID. */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		XDObject object = (XDObject) ExcaliburUtil.getStateAttribute(curStateId, request, ATTACHMENT_ITEM);
		String objId = ExcaliburUtil.getParameter(request, _handler, "OBJ_ID");
		if (object == null && objId != null && objId.length() > 0)
			object = conn.getXDObject(objId);
		if (object == null)
			return null;
		AttachmentsComponent.Model model = new AttachmentsComponent.Model(conn, object, curStateId,
				ExcaliburUtil.getParameter(request, _handler, "page"));
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		return model;
	}

	private XDAttachment getAttachment(AttachmentsComponent.Model model, String row) {
		try {
			int i = Integer.parseInt(row);
			return i >= 0 && i < model.getAttachments().length ? model.getAttachments()[i] : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
