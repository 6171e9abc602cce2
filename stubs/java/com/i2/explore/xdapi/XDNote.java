// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.sql.Timestamp;
import java.util.List;

/** A note on an object: a row of XD_NOTE (its own object id is NOTE_ID; TITLE is its label and type). */
public class XDNote extends XDObject {
    private final XDObject owner;
    private String title;
    private String text;
    private String author;
    private Timestamp created;
    private XDEditOperationENC op = XDEditOperationENC.NOOP;
    private XDEditStatusENC status;
    private XDException editException;

    XDNote(XDConnection conn, Long noteId, XDObject owner) throws XDException {
        super(conn, noteId, null);
        this.owner = owner;
        if (noteId != null) {
            List<Object[]> r = conn.query("SELECT TITLE, NOTE_TEXT, AUTHOR, CREATED FROM XD_NOTE WHERE NOTE_ID = ?", noteId);
            if (!r.isEmpty()) {
                title = (String) r.get(0)[0];
                text = (String) XDValue.fromJdbc(XDDataTypeENC.STRING, r.get(0)[1]);
                author = (String) r.get(0)[2];
                created = (Timestamp) XDValue.fromJdbc(XDDataTypeENC.TIMESTAMP, r.get(0)[3]);
            }
        }
    }

    public String getLabel() {
        return title;
    }

    public void setLabel(String s) {
        title = s;
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
    }

    /** The note's type is its title. */
    public String getXDNoteType() {
        return title;
    }

    public void setXDNoteType(String type) {
        if (title == null) {
            title = type;
        }
    }

    public void setEditOperation(XDEditOperationENC o) {
        op = o;
    }

    public XDEditStatusENC getEditStatus() {
        return status;
    }

    public XDException getEditXDException() {
        return editException;
    }

    public boolean executeEdit() throws XDException {
        editException = null;
        try {
            if (op == XDEditOperationENC.INSERT || op == XDEditOperationENC.INSERTORMODIFY && oid == null) {
                if (owner == null || owner.isNullID()) {
                    throw new XDEditException("The note belongs to no object");
                }
                oid = conn.nextObjectId();
                author = conn.getUserName();
                created = new Timestamp(System.currentTimeMillis());
                conn.update("INSERT INTO XD_NOTE (NOTE_ID, OBJECT_ID, CLASS_ID, AUTHOR, CREATED, TITLE, NOTE_TEXT) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        oid, owner.oid, owner.classId, author, created, title, text);
                status = XDEditStatusENC.INSERTED;
            } else if (op == XDEditOperationENC.MODIFY || op == XDEditOperationENC.INSERTORMODIFY) {
                conn.update("UPDATE XD_NOTE SET TITLE = ?, NOTE_TEXT = ? WHERE NOTE_ID = ?", title, text, oid);
                status = XDEditStatusENC.MODIFIED;
            } else if (op == XDEditOperationENC.DELETE) {
                conn.update("DELETE FROM XD_NOTE WHERE NOTE_ID = ?", oid);
                status = XDEditStatusENC.DELETED;
            } else {
                return true;
            }
            op = XDEditOperationENC.NOOP;
            return true;
        } catch (XDException e) {
            status = XDEditStatusENC.FAILED;
            editException = e;
            throw e;
        }
    }
}
