// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A snapshot of a form (query class, search values, sort) from which equal forms are made. */
public class XDCacheableForm {
    private final XDForm form;

    XDCacheableForm(XDForm form) {
        this.form = form;
    }

    XDForm createXDForm(XDConnection conn) throws XDException {
        return form.copy(conn);
    }
}
