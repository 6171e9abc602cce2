// Stands in for the catalog data server's client API: opens the in-process H2 catalog database.
package com.i2.explore.xdapi;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

public final class H2Catalog {
    private static final String URL = "jdbc:h2:mem:csm;DB_CLOSE_DELAY=-1";
    private static boolean loaded = false;

    /** A new connection to the catalog; the first call of the JVM runs every sql/*.sql file of the server root. */
    public static Connection open() throws SQLException {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        synchronized (H2Catalog.class) {
            if (!loaded) {
                loaded = true;
                String root = System.getProperty("csm.root", "src/main/webapp");
                File[] files = new File(root, "sql").listFiles((d, n) -> n.endsWith(".sql"));
                if (files != null) {
                    Arrays.sort(files);
                    for (File f : files) {
                        try (PreparedStatement ps = c.prepareStatement("RUNSCRIPT FROM ? CHARSET 'UTF-8'")) {
                            ps.setString(1, f.getAbsolutePath());
                            ps.execute();
                        }
                    }
                }
            }
        }
        return c;
    }
}
