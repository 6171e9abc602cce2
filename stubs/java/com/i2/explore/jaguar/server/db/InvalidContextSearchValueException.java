// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.jaguar.server.db;

import com.i2.explore.xdapi.XDException;

/** A keyword (context) search value that holds no word to search for. */
public class InvalidContextSearchValueException extends XDException {
    public InvalidContextSearchValueException(String message) {
        super(message);
    }
}
