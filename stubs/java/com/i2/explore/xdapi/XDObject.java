// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.List;

/** An object of the catalog: a data row by its object id and exact class. */
public class XDObject {
    XDConnection conn;
    Long oid;
    Integer classId;

    XDObject(XDConnection conn, Long oid, Integer classId) {
        this.conn = conn;
        this.oid = oid;
        this.classId = classId;
    }

    public String getObjectID() throws XDException {
        return oid == null ? null : oid.toString();
    }

    public boolean isNullID() {
        return oid == null;
    }

    public XDClass getBottomXDClass() {
        return conn.classById(classId);
    }

    public XDConnection getConnection() {
        return conn;
    }

    /** The object that describes this one (for an object id of an attachment, the attachment). */
    public XDObject getMetamodelXDObject() {
        return this;
    }

    public XDNote[] getNotes() throws XDException {
        if (oid == null) {
            return new XDNote[0];
        }
        List<Object[]> rows = conn.query("SELECT NOTE_ID FROM XD_NOTE WHERE OBJECT_ID = ? ORDER BY CREATED, NOTE_ID", oid);
        XDNote[] out = new XDNote[rows.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new XDNote(conn, ((Number) rows.get(i)[0]).longValue(), this);
        }
        return out;
    }

    public int getNumberOfNotes() throws XDException {
        return getNotes().length;
    }

    public XDNote createNewXDNote() throws XDException {
        return new XDNote(conn, null, this);
    }

    public XDAttachment[] getAttachments() throws XDException {
        return getAttachments(false);
    }

    /** The attachments of this object, and with classToo those attached to its class as well. */
    public XDAttachment[] getAttachments(boolean classToo) throws XDException {
        if (oid == null) {
            return new XDAttachment[0];
        }
        List<Object[]> rows = conn.query("SELECT ATTACHMENT_ID FROM XD_ATTACHMENT WHERE OBJECT_ID = ?"
                + (classToo ? " OR (OBJECT_ID IS NULL AND CLASS_ID = ?)" : "") + " ORDER BY ATTACHMENT_ID",
                classToo ? new Object[] { oid, classId } : new Object[] { oid });
        XDAttachment[] out = new XDAttachment[rows.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new XDAttachment(conn, ((Number) rows.get(i)[0]).longValue());
        }
        return out;
    }

    public int getNumberOfAttachments() throws XDException {
        return getAttachments().length;
    }
}
