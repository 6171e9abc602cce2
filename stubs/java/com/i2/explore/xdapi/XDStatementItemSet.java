// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** The rows of an XDStatement's SQL (batch size -1 = all rows, else the first batch). */
public class XDStatementItemSet extends XDBasicItemSet {
    private final XDConnection conn;
    private final String sql;
    private int batchSize = -1;
    private final List<Object[]> rows = new ArrayList<>();

    XDStatementItemSet(XDConnection conn, String sql) {
        this.conn = conn;
        this.sql = sql;
    }

    public void setBatchSize(int n) {
        batchSize = n;
    }

    public int executeQuery() throws XDException {
        rows.clear();
        try (Statement st = conn.jdbc.createStatement()) {
            if (batchSize > 0) {
                st.setMaxRows(batchSize);
            }
            try (ResultSet rs = st.executeQuery(sql)) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] r = new Object[n];
                    for (int i = 0; i < n; i++) {
                        r[i] = rs.getObject(i + 1);
                    }
                    rows.add(r);
                }
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
        return rows.size();
    }

    public int getNumberOfRows() {
        return rows.size();
    }

    public String getStringValue(int row, int column) {
        Object v = rows.get(row)[column];
        return v == null ? null : v instanceof Double ? XDValue.canonical(v) : v.toString();
    }
}
