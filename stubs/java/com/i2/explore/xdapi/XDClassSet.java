// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.List;

/** A paged list of classes: getNextPage moves to the next batch (the first call gives the first one). */
public class XDClassSet {
    private final List<XDClass> all;
    private int batchSize = -1;
    private int start = 0;
    private int rows = 0;
    private boolean paged = false;

    XDClassSet(List<XDClass> all) {
        this.all = all;
    }

    public void setBatchSize(int n) {
        batchSize = n;
    }

    public void setQueryTimeout(int seconds) {
    }

    private void show(int from) {
        start = Math.max(0, Math.min(from, all.size()));
        rows = batchSize <= 0 ? all.size() - start : Math.min(batchSize, all.size() - start);
        paged = true;
    }

    public void getNextPage() {
        show(paged ? start + rows : 0);
    }

    public void getPreviousPage() {
        show(batchSize <= 0 ? 0 : start - batchSize);
    }

    /** The classes of the current page. */
    public java.util.Enumeration pageRows() {
        return java.util.Collections.enumeration(all.subList(start, start + rows));
    }

    public int getNumberOfRows() {
        return rows;
    }

    public int getRelativeStartingItemIndex() {
        return start;
    }

    public XDClass getXDClass(int i) {
        return all.get(start + i);
    }
}
