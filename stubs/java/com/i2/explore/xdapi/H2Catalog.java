// Stands in for the catalog data server's client API: opens the in-process H2 catalog database.
package com.i2.explore.xdapi;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** Runs a query with parameters; each row as its column labels (upper case) to the values' text. */
    public static List<Map<String, String>> query(Connection c, String sql, Object... params) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Map<String, String> row = new HashMap<String, String>();
                    for (int i = 1; i <= n; i++) {
                        Object value = rs.getObject(i);
                        row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), value == null ? null : value.toString());
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
