// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** Rows of values read by row and column index. */
public abstract class XDBasicItemSet {
    public abstract int getNumberOfRows();

    public abstract String getStringValue(int row, int column) throws XDException;
}
