// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XDConnection {
    final Connection jdbc;
    private final String dbLabel;
    private final String userName;
    private XDCommitModeENC commitMode = XDCommitModeENC.AUTO;
    final Map<Integer, XDClass> classes = new LinkedHashMap<>();
    final Map<Integer, XDProperty> properties = new LinkedHashMap<>();
    private XDUser user;
    /** Rows inserted since the last commit: a rollback makes them new rows again. */
    final List<XDItem> inserted = new ArrayList<>();

    void revertInserts() {
        for (XDItem it : inserted) {
            it.oid = null;
            it.op = XDEditOperationENC.INSERT;
        }
        inserted.clear();
    }

    XDConnection(Connection jdbc, String dbLabel, String userName) throws SQLException {
        this.jdbc = jdbc;
        this.dbLabel = dbLabel;
        this.userName = userName;
        try (PreparedStatement ps = jdbc.prepareStatement(
                "SELECT CLASS_ID, NAME, DB_NAME, PARENT_ID, TABLE_NAME, CLASS_TYPE, DESCRIPTION FROM XD_CLASS ORDER BY CLASS_ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int parent = rs.getInt(4);
                Integer parentId = rs.wasNull() ? null : parent;
                classes.put(rs.getInt(1), new XDClass(this, rs.getInt(1), rs.getString(2), rs.getString(3), parentId,
                        rs.getString(5), rs.getString(6), rs.getString(7)));
            }
        }
        try (PreparedStatement ps = jdbc.prepareStatement("SELECT PROP_ID, CLASS_ID, NAME, DB_NAME, DATA_TYPE, TARGET_CLASS_ID,"
                + " UNIT, REQUIRED, READ_ONLY, MAX_LENGTH, VV_TYPE, IS_KEY, AUTO_SEQ FROM XD_PROPERTY ORDER BY CLASS_ID, SEQ, PROP_ID");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                int target = rs.getInt(6);
                Integer targetId = rs.wasNull() ? null : target;
                int maxLen = rs.getInt(10);
                if (rs.wasNull()) {
                    maxLen = 0;
                }
                properties.put(rs.getInt(1), new XDProperty(this, rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4),
                        XDDataTypeENC.valueOf(rs.getString(5).trim().toUpperCase()), targetId, rs.getString(7),
                        rs.getBoolean(8), rs.getBoolean(9), maxLen, rs.getString(11), rs.getBoolean(12), rs.getBoolean(13)));
            }
        }
    }

    // ---- plain JDBC helpers used across the package ----
    List<Object[]> query(String sql, Object... params) throws XDException {
        try (PreparedStatement ps = jdbc.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<Object[]> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    int update(String sql, Object... params) throws XDException {
        try (PreparedStatement ps = jdbc.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    long nextObjectId() throws XDException {
        return ((Number) query("SELECT NEXT VALUE FOR XD_OBJECT_SEQ").get(0)[0]).longValue();
    }

    String getUserName() {
        return userName;
    }

    XDClass classById(Integer id) {
        return id == null ? null : classes.get(id);
    }

    // ---- the members the project calls ----
    public String getDBLabel() {
        return dbLabel;
    }

    public boolean isConnected() {
        try {
            return !jdbc.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() throws XDException {
        try {
            if (!jdbc.getAutoCommit()) {
                jdbc.rollback();
            }
            jdbc.close();
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    public void setCommitMode(XDCommitModeENC mode) throws XDException {
        try {
            jdbc.setAutoCommit(mode == XDCommitModeENC.AUTO);
            if (mode == XDCommitModeENC.AUTO) {
                inserted.clear(); // turning auto-commit on commits
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
        commitMode = mode;
    }

    XDCommitModeENC getCommitMode() {
        return commitMode;
    }

    public void commit() throws XDException {
        try {
            if (!jdbc.getAutoCommit()) {
                jdbc.commit();
            }
            inserted.clear();
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    public void rollback() throws XDException {
        try {
            if (!jdbc.getAutoCommit()) {
                jdbc.rollback();
                revertInserts();
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    public XDUser getXDUser() throws XDException {
        if (user == null) {
            user = XDUser.find(this, userName);
            if (user == null) {
                throw new XDException("Unknown user " + userName);
            }
        }
        return user;
    }

    public XDGroup getActiveGroup() throws XDException {
        XDGroup[] groups = getXDUser().getXDGroups();
        return groups.length == 0 ? null : groups[0];
    }

    public XDLocaleInfo getXDLocaleInfo() throws XDException {
        return new XDLocaleInfo(getXDUser().getLocaleName());
    }

    public XDSystemAdmin getXDSystemAdmin() {
        return new XDSystemAdmin(this);
    }

    public XDStatement createXDStatement() {
        return new XDStatement(this);
    }

    public XDFormOptions getXDFormOptions() {
        return new XDFormOptions();
    }

    public XDClassSearchOptions getXDClassSearchOptions() {
        return new XDClassSearchOptions();
    }

    /** The root of the class tree (the first class without a parent). */
    public XDClass getStartingXDClass() throws XDException {
        for (XDClass c : classes.values()) {
            if (c.parentId == null) {
                return c;
            }
        }
        throw new XDException("The catalog has no classes");
    }

    /** The class of that name (else of that DB name), or null. */
    public XDClass getXDClassByName(String name) throws XDException {
        for (XDClass c : classes.values()) {
            if (name != null && name.equals(c.getName())) {
                return c;
            }
        }
        return getXDClassByDBName(name);
    }

    /** The class with that label, or null. */
    public XDClass getXDClassByLabel(String label) throws XDException {
        for (XDClass c : classes.values()) {
            if (label != null && label.equals(c.getLabel())) {
                return c;
            }
        }
        return null;
    }

    /** The class with that DB name, or null. */
    public XDClass getXDClassByDBName(String dbName) throws XDException {
        for (XDClass c : classes.values()) {
            if (dbName != null && dbName.equalsIgnoreCase(c.getDBName())) {
                return c;
            }
        }
        return null;
    }

    /** Number of classes in the subtree below the given class (the class itself excluded). */
    public int getNumberOfClasses(XDClass start) throws XDException {
        return (start == null ? getStartingXDClass() : start).subtree().size() - 1;
    }

    public XDClassSet getPagedXDClasses(XDClassSearchOptions options) throws XDException {
        XDClass start = options.startingClass == null ? getStartingXDClass() : options.startingClass;
        List<XDClass> list = new ArrayList<>();
        for (XDClass c : start.subtree()) {
            if (c != start && options.accepts(c)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return new XDClassSet(list);
    }

    /** Finds the data row, note or attachment with the given object id. */
    public XDObject getXDObject(String objectId) throws XDException {
        if (objectId == null) {
            return new XDObject(this, null, null); // the null object: a pointer set to it holds no value (Personalize's save)
        }
        long id;
        try {
            id = Long.parseLong(objectId.trim());
        } catch (RuntimeException e) {
            throw new XDException("Invalid object id " + objectId);
        }
        List<String> tables = new ArrayList<>();
        for (XDClass c : classes.values()) {
            if (c.tableName != null && !tables.contains(c.tableName.toUpperCase())) {
                tables.add(c.tableName.toUpperCase());
            }
        }
        for (String t : tables) {
            List<Object[]> rows = query("SELECT CLASS_ID FROM " + t + " WHERE OBJECT_ID = ?", id);
            if (!rows.isEmpty()) {
                return new XDObject(this, id, ((Number) rows.get(0)[0]).intValue());
            }
        }
        List<Object[]> rows = query("SELECT CLASS_ID FROM XD_ATTACHMENT WHERE ATTACHMENT_ID = ?", id);
        if (!rows.isEmpty()) {
            return new XDAttachment(this, id);
        }
        rows = query("SELECT CLASS_ID FROM XD_NOTE WHERE NOTE_ID = ?", id);
        if (!rows.isEmpty()) {
            return new XDNote(this, id, null);
        }
        throw new XDException("Requested object " + objectId + " not found");
    }

    public XDForm createXDFormFromXDCacheableForm(XDCacheableForm cacheable) throws XDException {
        return cacheable.createXDForm(this);
    }

    /** The user's dashboard folders with their shortcuts (rows of XD_ORGANIZER_ITEM owned by the user or by nobody). */
    public XDOrganizerItem[] getDashboardFolders(XDClientTypeENC client) throws XDException {
        String sql = "SELECT ITEM_ID, LABEL, TAG, ACTION_TYPE, CLASS_ID, FORM_NAME, PATTERN_NAME FROM XD_ORGANIZER_ITEM"
                + " WHERE (OWNER IS NULL OR OWNER = ?)"
                + " AND PARENT_ID %s ORDER BY SEQ, ITEM_ID";
        List<Object[]> folders = query(String.format(sql, "IS NULL"), userName);
        XDOrganizerItem[] out = new XDOrganizerItem[folders.size()];
        for (int i = 0; i < out.length; i++) {
            Object[] f = folders.get(i);
            List<Object[]> rows = query(String.format(sql, "= ?"), userName, f[0]);
            XDOrganizerItem[] children = new XDOrganizerItem[rows.size()];
            out[i] = new XDOrganizerItem((String) f[1], (String) f[2], XDOrganizerItemTypeENC.FOLDER, null, null, children, null, null);
            for (int j = 0; j < children.length; j++) {
                Object[] c = rows.get(j);
                children[j] = new XDOrganizerItem((String) c[1], (String) c[2], null,
                        c[3] == null ? null : XDOrganizerActionTypeENC.valueOf((String) c[3]), out[i], null,
                        c[4] == null ? null : classById(((Number) c[4]).intValue()),
                        c[5] == null && c[6] == null ? null : new XDOperationInfo(this, (String) c[5], (String) c[6]));
            }
        }
        return out;
    }
}
