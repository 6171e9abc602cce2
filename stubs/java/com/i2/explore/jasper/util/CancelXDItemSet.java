// Stands in for the catalog data server's client API: the cancel action for a running item set query.
package com.i2.explore.jasper.util;

import com.i2.explore.xdapi.XDItemSet;

/** Cancels the item set's running query when the session's request is cancelled. */
public class CancelXDItemSet {
    private final XDItemSet itemSet;

    public CancelXDItemSet(XDItemSet itemSet) {
        this.itemSet = itemSet;
    }

    public void cancel() {
        itemSet.cancel();
    }
}
