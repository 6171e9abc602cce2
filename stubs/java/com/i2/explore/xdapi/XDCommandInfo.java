// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A command line an organizer entry runs (an XDOperationInfo's; the catalog keeps none). */
public abstract class XDCommandInfo {
    public abstract String getCommandLine();
}
