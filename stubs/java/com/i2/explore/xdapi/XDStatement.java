// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A SQL statement given by the caller, run on the catalog as it is. */
public class XDStatement {
    private final XDConnection conn;
    private String sql;

    XDStatement(XDConnection conn) {
        this.conn = conn;
    }

    public void setSQL(String sql) {
        this.sql = sql;
    }

    public XDStatementItemSet getXDStatementItemSet() throws XDException {
        if (sql == null) {
            throw new XDException("No SQL was set on the statement");
        }
        return new XDStatementItemSet(conn, sql);
    }
}
