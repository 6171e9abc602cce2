// Stands in for the catalog data services' connector: tells whether pricing services can answer.
package com.i2.srm.cdm.api.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.explore.xdapi.XDConnection;

public class CDMSvcConnector {

    public CDMSvcConnector(XDConnection conn) {
    }

    /** True when the catalog holds price rows. */
    public boolean hasPricingServices() {
        try (Connection c = H2Catalog.open();
             ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM CDM_BASE_PRICE")) {
            return rs.next() && rs.getLong(1) > 0;
        } catch (SQLException e) {
            return false;
        }
    }
}
