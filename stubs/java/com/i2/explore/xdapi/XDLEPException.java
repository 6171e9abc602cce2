// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A search value that does not fit the property's type. */
public class XDLEPException extends XDException {
    public XDLEPException(String message) {
        super(message);
    }

    /** A value given for a numeric property is not a number. */
    public static class NotNumericType extends XDLEPException {
        public NotNumericType(String message) {
            super(message);
        }
    }
}
