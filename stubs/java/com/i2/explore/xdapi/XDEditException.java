// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** An edit of an item failed. */
public class XDEditException extends XDException {
    public XDEditException(String message) {
        super(message);
    }

    /** The edit was not run because another row of the same edit failed. */
    public static class EditCancelledException extends XDEditException {
        public EditCancelledException(String message) {
            super(message);
        }
    }

    /** An insert gave key property values that another item of the class already has. */
    public static class PKeyUsedException extends XDEditException {
        public PKeyUsedException(String message) {
            super(message);
        }
    }
}
