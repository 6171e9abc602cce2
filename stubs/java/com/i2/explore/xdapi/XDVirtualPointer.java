// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** Points at a row of an item set, whose object id may only exist once that row is inserted. */
public class XDVirtualPointer {
    private final XDItem item;

    XDVirtualPointer(XDItem item) {
        this.item = item;
    }

    public XDItem getXDItem() {
        return item;
    }

    Long target() {
        return item.oid;
    }
}
