// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.List;

/** What a search shortcut runs: a search form (XD_FORM by name or alias) with a saved pattern (XD_PATTERN.NAME). */
public class XDOperationInfo {
    private final XDConnection conn;
    private final String formName;
    private final String patternName;

    XDOperationInfo(XDConnection conn, String formName, String patternName) {
        this.conn = conn;
        this.formName = formName;
        this.patternName = patternName;
    }

    /** FORM_ID, CLASS_ID, NAME, ALIAS, OWNER of the named form, or null. */
    private Object[] form() throws XDException {
        List<Object[]> r = conn.query("SELECT FORM_ID, CLASS_ID, NAME, ALIAS, OWNER FROM XD_FORM WHERE NAME = ? OR ALIAS = ? ORDER BY FORM_ID",
                formName, formName);
        return r.isEmpty() ? null : r.get(0);
    }

    public XDClass getFormXDClass() throws XDException {
        Object[] f = form();
        return f == null ? null : conn.classById(((Number) f[1]).intValue());
    }

    public XDFormDescriptor getSearchXDFormDescriptor() throws XDException {
        Object[] f = form();
        return f == null ? null : new XDFormDescriptor(((Number) f[0]).intValue(), (String) f[2], (String) f[3], (String) f[4],
                conn.classById(((Number) f[1]).intValue()));
    }

    public String getSearchFormName() {
        return formName;
    }

    public XDPatternDescriptor getSearchXDPatternDescriptor() {
        return patternName == null ? null : new XDPatternDescriptor(patternName, patternName);
    }

    /** The organizer keeps no command lines (no tool shortcuts). */
    public XDCommandInfo getWindowsXDCommandInfo() {
        return null;
    }

    public XDCommandInfo getUnixXDCommandInfo() {
        return null;
    }
}
