// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A call the catalog client cannot serve in the caller's state. */
public class XDCallerException extends XDException {
    public XDCallerException(String message) {
        super(message);
    }

    /** The item set can no longer be read, but its edits can still be reverted. */
    public static class ItemSetInactiveButRevertableException extends XDCallerException {
        public ItemSetInactiveButRevertableException(String message) {
            super(message);
        }
    }
}
