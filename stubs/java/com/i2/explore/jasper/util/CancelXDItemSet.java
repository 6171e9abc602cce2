// Stands in for the catalog data server's client API: the cancel action for a running item set query.
package com.i2.explore.jasper.util;

import com.i2.explore.xdapi.XDItemSet;

/** The cancel action the session keeps for an item set's query; nothing here asks it to cancel. */
public class CancelXDItemSet {
    public CancelXDItemSet(XDItemSet itemSet) {
    }
}
