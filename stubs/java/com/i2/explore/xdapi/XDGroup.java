// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A user group: a row of XD_GROUP; as an object, its row of CSM_USER_GROUP (same name), else GROUP_ID. */
public class XDGroup extends XDObject {
    private final String name;

    XDGroup(XDConnection conn, int id, String name) {
        super(conn, (long) id, null);
        this.name = name;
    }

    public String getLabel() {
        return name;
    }
}
