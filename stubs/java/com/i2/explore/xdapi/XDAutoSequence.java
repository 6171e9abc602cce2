// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** Marks a property filled from the catalog's object id sequence on insert (XD_PROPERTY.AUTO_SEQ). */
public class XDAutoSequence {
    XDAutoSequence() {
    }
}
