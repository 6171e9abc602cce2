// Stands in for the product service's entry point: items of the catalog seen as products.
package com.i2.srm.ps.api;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDObject;

public class SvcProdSrc {

    private final XDConnection conn;

    public SvcProdSrc(XDConnection conn) {
        this.conn = conn;
    }

    public SvcItem getSvcItem(XDObject item) throws SvcException {
        if (item == null) {
            throw new SvcException("No item given");
        }
        return new SvcItem(conn, item);
    }
}
