// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.Locale;

/** An error reported by the catalog. */
public class XDException extends Exception {
    public XDException(String message) {
        super(message);
    }

    public XDException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    /** The message; the catalog's messages are in one language. */
    public String getLocalizedMessage(Locale locale) {
        return getMessage();
    }
}
