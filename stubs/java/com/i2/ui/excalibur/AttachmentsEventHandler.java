// Stands in for the UI component framework's attachments event handler (list, attach existing, upload a local file, detach, download).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Enumeration;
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
	 * object, "attachLocal" stores the files of a multipart upload (titled by AttachFileTitle) as new
	 * attachments of the object, "detach" detaches those at the ROW indexes; every event reads the list again.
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
				} else if (event.equals("attachLocal")) {
					attachLocal(model, request);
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
		return doInitObjectModel(curStateId, request, ATTACHMENT_ITEM, AttachmentsComponent.Model::new);
	}

	/** Reads the multipart request into a scratch folder and keeps each file as an attachment row of the object. */
	private void attachLocal(AttachmentsComponent.Model model, PageRequest request) throws Exception {
		File dir = Files.createTempDirectory("csm-upload").toFile();
		try {
			MultipartRequest multi = new MultipartRequest(request.getServletRequest(), dir.getPath(), 10 * 1024 * 1024);
			String title = multi.getParameter("AttachFileTitle");
			XDObject object = model.getXDObject();
			String author = model.getXDConnection().getXDUser().getLabel();
			try (Connection c = H2Catalog.open()) {
				for (Enumeration names = multi.getFileNames(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					File file = multi.getFile(name);
					if (file == null)
						continue; // a file field left empty
					long id;
					try (PreparedStatement ps = c.prepareStatement("SELECT NEXT VALUE FOR XD_OBJECT_SEQ");
							ResultSet rs = ps.executeQuery()) {
						rs.next();
						id = rs.getLong(1);
					}
					try (PreparedStatement ps = c.prepareStatement("INSERT INTO XD_ATTACHMENT (ATTACHMENT_ID, OBJECT_ID, CLASS_ID,"
							+ " FILE_NAME, MIME_TYPE, DESCRIPTION, AUTHOR, CREATED, CONTENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
						ps.setLong(1, id);
						ps.setString(2, object.getObjectID());
						ps.setObject(3, classId(c, object));
						ps.setString(4, multi.getOriginalFileName(name));
						ps.setString(5, multi.getContentType(name));
						ps.setString(6, title == null || title.length() == 0 ? multi.getOriginalFileName(name) : title);
						ps.setString(7, author);
						ps.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
						ps.setBytes(9, Files.readAllBytes(file.toPath()));
						ps.executeUpdate();
					}
				}
			}
		} finally {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
			dir.delete();
		}
	}

	private static Integer classId(Connection c, XDObject object) throws Exception {
		if (object.getBottomXDClass() == null)
			return null;
		try (PreparedStatement ps = c.prepareStatement("SELECT CLASS_ID FROM XD_CLASS WHERE DB_NAME = ?")) {
			ps.setString(1, object.getBottomXDClass().getDBName());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) : null;
			}
		}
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
