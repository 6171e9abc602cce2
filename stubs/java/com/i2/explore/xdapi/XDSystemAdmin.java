// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.Properties;

public class XDSystemAdmin {
    private final XDConnection conn;

    XDSystemAdmin(XDConnection conn) {
        this.conn = conn;
    }

    /** The system aliases: every XD_CONFIG name with its value. */
    public Properties getSystemAliases() throws XDException {
        Properties p = new Properties();
        for (Object[] r : conn.query("SELECT NAME, VAL FROM XD_CONFIG")) {
            if (r[1] != null) {
                p.setProperty((String) r[0], (String) r[1]);
            }
        }
        return p;
    }
}
