// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.List;

/** A user: a row of XD_USER; as an object (e.g. the target of a pointer) it has XD_USER.OBJECT_ID. */
public class XDUser extends XDObject {
    private final String name;
    private final String locale;

    private XDUser(XDConnection conn, Long oid, String name, String locale) {
        super(conn, oid, null);
        this.name = name;
        this.locale = locale;
    }

    /** The user of that name, or null. */
    static XDUser find(XDConnection conn, String userName) throws XDException {
        List<Object[]> rows = conn.query("SELECT OBJECT_ID, USER_NAME, LOCALE FROM XD_USER WHERE USER_NAME = ?", userName);
        if (rows.isEmpty()) {
            return null;
        }
        Object[] r = rows.get(0);
        return new XDUser(conn, ((Number) r[0]).longValue(), (String) r[1], (String) r[2]);
    }

    String getLocaleName() {
        return locale;
    }

    /** The user name. */
    public String getLabel() {
        return name;
    }

    public XDGroup[] getXDGroups() throws XDException {
        // a group as an object is its row of the catalog's user group class (the rows list and pattern group maps point at)
        List<Object[]> rows = conn.query("SELECT COALESCE((SELECT MIN(C.OBJECT_ID) FROM CSM_USER_GROUP C WHERE C.GROUP_NAME = G.NAME), G.GROUP_ID),"
                + " G.NAME FROM XD_GROUP G JOIN XD_USER_GROUP U ON U.GROUP_ID = G.GROUP_ID WHERE U.USER_NAME = ? ORDER BY G.GROUP_ID", name);
        XDGroup[] groups = new XDGroup[rows.size()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new XDGroup(conn, ((Number) rows.get(i)[0]).intValue(), (String) rows.get(i)[1]);
        }
        return groups;
    }

    /** Changes the password when the old one matches. */
    public void setPassword(String oldPassword, String newPassword) throws XDException {
        int n = conn.update("UPDATE XD_USER SET PASSWORD = ? WHERE USER_NAME = ? AND PASSWORD = ?", newPassword, name, oldPassword);
        if (n == 0) {
            throw new XDException("The old password is not correct");
        }
        conn.commit();
    }
}
