// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** A file attached to an object or a class: a row of XD_ATTACHMENT (its own object id is ATTACHMENT_ID). */
public class XDAttachment extends XDObject {
    private Long objectId;
    private String fileName;
    private String mimeType;
    private String description;
    private String author;
    private Object created;

    XDAttachment(XDConnection conn, long id) throws XDException {
        super(conn, id, null);
        List<Object[]> r = conn.query("SELECT OBJECT_ID, CLASS_ID, FILE_NAME, MIME_TYPE, DESCRIPTION, AUTHOR, CREATED"
                + " FROM XD_ATTACHMENT WHERE ATTACHMENT_ID = ?", id);
        if (r.isEmpty()) {
            throw new XDException("No attachment " + id);
        }
        Object[] a = r.get(0);
        objectId = a[0] == null ? null : ((Number) a[0]).longValue();
        classId = a[1] == null ? null : ((Number) a[1]).intValue();
        fileName = (String) a[2];
        mimeType = (String) a[3];
        description = (String) a[4];
        author = (String) a[5];
        created = XDValue.fromJdbc(XDDataTypeENC.TIMESTAMP, a[6]);
    }

    public String getFileName() {
        return fileName;
    }

    public String getLabel() {
        return description != null ? description : fileName;
    }

    public String getFileType() {
        return mimeType;
    }

    /** Where the file is found: the stored file name. */
    public String getFullPath() {
        return fileName;
    }

    public String getURL() {
        return fileName;
    }

    public String getRevisionTimestamp() {
        return XDValue.canonical(created);
    }

    /** Attachments are never checked out here: each stays checked in. */
    public XDAttachmentStatusENC getStatus() {
        return XDAttachmentStatusENC.CHECKEDIN;
    }

    public XDUser getCheckInXDUser() throws XDException {
        return author == null ? null : XDUser.find(conn, author);
    }

    public XDUser getCheckOutXDUser() {
        return null;
    }

    public String getCheckOutTimestamp() {
        return null;
    }

    public int getPreferenceLevel() {
        return 0;
    }

    public XDGroup getPreferredByXDGroup() {
        return null;
    }

    public boolean isAttachedToItem() {
        return objectId != null;
    }

    public boolean isAttachedToClass() {
        return objectId == null && classId != null;
    }

    /** Writes the stored content to the file. */
    public void getImageFile(File file) throws XDException {
        try (PreparedStatement ps = conn.jdbc.prepareStatement("SELECT CONTENT FROM XD_ATTACHMENT WHERE ATTACHMENT_ID = ?")) {
            ps.setLong(1, oid);
            try (ResultSet rs = ps.executeQuery(); FileOutputStream out = new FileOutputStream(file)) {
                if (rs.next()) {
                    InputStream in = rs.getBinaryStream(1);
                    if (in != null) {
                        in.transferTo(out);
                    }
                }
            }
        } catch (SQLException | IOException e) {
            throw new XDException(e.getMessage());
        }
    }

    /** Attaches the file to the object as well, as a row of its own: it stays attached where it was. */
    public void attachToXDObject(XDObject o) throws XDException {
        conn.update("INSERT INTO XD_ATTACHMENT SELECT NEXT VALUE FOR XD_OBJECT_SEQ, ?, ?, FILE_NAME, MIME_TYPE, DESCRIPTION,"
                + " AUTHOR, CREATED, CONTENT FROM XD_ATTACHMENT WHERE ATTACHMENT_ID = ?", o.oid, o.classId, oid);
    }

    public void detach() throws XDException {
        // attached to nothing (a null object with its class would make it an attachment of the whole class)
        conn.update("UPDATE XD_ATTACHMENT SET OBJECT_ID = NULL, CLASS_ID = NULL WHERE ATTACHMENT_ID = ?", oid);
        objectId = null;
        classId = null;
    }
}
