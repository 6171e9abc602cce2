// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class XDManager {

    /** Signs the user in against XD_USER; every db label that XD_CONFIG lists opens the same catalog. */
    public static XDConnection createXDConnection(XDConfigEntry config, String user, String password) throws XDException {
        Connection c = null;
        try {
            c = H2Catalog.open();
            XDConnection conn = new XDConnection(c, config == null ? null : config.getLabel(), user);
            if (conn.query("SELECT NAME FROM XD_CONFIG WHERE NAME = ?", conn.getDBLabel()).isEmpty()) {
                c.close();
                throw new XDException("Unknown database label: " + conn.getDBLabel());
            }
            List<Object[]> rows = conn.query("SELECT PASSWORD FROM XD_USER WHERE USER_NAME = ?", user);
            if (rows.isEmpty()) {
                c.close();
                throw new XDException("Not a registered Explore User: " + user);
            }
            if (password == null || !password.equals(rows.get(0)[0])) {
                c.close();
                throw new XDException("Invalid user name or password");
            }
            return conn;
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    /** Config entries: the file's "label=server url" lines if it exists, then the XD_CONFIG rows. */
    public static XDConfigEntry[] readConfig(File file) throws XDException {
        List<XDConfigEntry> entries = new ArrayList<>();
        if (file != null && file.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new XDException(e.getMessage());
            }
            for (String k : p.stringPropertyNames()) {
                entries.add(new XDConfigEntry(k, p.getProperty(k)));
            }
        }
        try (Connection c = H2Catalog.open()) {
            try (java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT NAME, VAL FROM XD_CONFIG ORDER BY NAME")) {
                while (rs.next()) {
                    entries.add(new XDConfigEntry(rs.getString(1), rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
        return entries.toArray(new XDConfigEntry[0]);
    }
}
