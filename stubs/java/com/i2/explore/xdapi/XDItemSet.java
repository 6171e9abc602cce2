// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rows a form's query returns, page by page (batch size -1 = all), and the edits made on them. */
public class XDItemSet extends XDBasicItemSet {
    final XDForm form;
    final List<XDItem> rows = new ArrayList<>();
    private int batchSize = -1;
    private int start = 0;
    private int total = 0;
    private int timeout = 0;
    private String sql;
    private List<Object> sqlParams;
    private List<XDFormProperty> sqlCols;
    private boolean noteCounts;

    XDItemSet(XDForm form) {
        this.form = form;
    }

    // ---- query ----
    /** SELECT of the object id, class id and every column (named C0, C1, ...), with the form's FROM and WHERE, of the ids if given. */
    private String select(List<XDFormProperty> cols, Map<String, String> aliases, List<Object> params, List<Long> ids) throws XDException {
        String from = form.from(cols, aliases);
        String where = form.where(cols, aliases, params);
        if (ids != null) {
            where += " AND t0.OBJECT_ID IN (" + String.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
            params.addAll(ids);
        }
        boolean unique = form.isUnique();
        StringBuilder b = new StringBuilder(unique ? "SELECT MIN(t0.OBJECT_ID) AS C0, MIN(t0.CLASS_ID) AS C1"
                : "SELECT t0.OBJECT_ID AS C0, t0.CLASS_ID AS C1");
        StringBuilder group = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            String col = XDForm.column(cols.get(i), aliases);
            b.append(", ").append(col).append(" AS C").append(i + 2);
            group.append(group.length() == 0 ? "" : ", ").append(col);
        }
        return b + from + where + (unique && group.length() > 0 ? " GROUP BY " + group : "");
    }

    private List<XDItem> run(String query, List<Object> params, List<XDFormProperty> cols) throws XDException {
        List<XDItem> out = new ArrayList<>();
        try (PreparedStatement ps = form.conn.jdbc.prepareStatement(query)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            if (timeout > 0) {
                ps.setQueryTimeout(timeout);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Map<XDFormProperty, Object> vals = new HashMap<>();
                    for (int i = 0; i < cols.size(); i++) {
                        vals.put(cols.get(i), XDValue.fromJdbc(cols.get(i).type, rs.getObject(i + 3)));
                    }
                    XDItem it = new XDItem(this);
                    it.load(rs.getLong(1), rs.getInt(2), vals);
                    out.add(it);
                }
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
        return out;
    }

    /** Runs the form's query; returns the number of rows of the first page. */
    public int executeQuery() throws XDException {
        rows.clear();
        start = 0;
        List<Long> ids = form.cascade ? cascadeQuery() : null;
        if (form.cascade && ids == null) {
            return rows.size();
        }
        List<XDFormProperty> cols = form.selected();
        Map<String, String> aliases = new LinkedHashMap<>();
        List<Object> params = new ArrayList<>();
        String base = select(cols, aliases, params, ids);
        sql = base + form.orderBy(aliases);
        sqlParams = params;
        sqlCols = cols;
        total = ((Number) form.conn.query("SELECT COUNT(*) FROM (" + base + ") q", params.toArray()).get(0)[0]).intValue();
        form.keepCriteria();
        page(0); // the data return mode concerns edits: List reads the rows of queries run with it off
        return rows.size();
    }

    /** Reads the page of the last query that starts at the given item. */
    private void page(int from) throws XDException {
        if (sqlCols == null) {
            throw new XDException("The query has not been run");
        }
        start = Math.max(0, Math.min(from, total));
        String query = sql;
        if (batchSize > 0) {
            query += " LIMIT " + batchSize + " OFFSET " + start;
        } else if (start > 0) {
            query += " OFFSET " + start;
        }
        rows.clear();
        rows.addAll(run(query, sqlParams, sqlCols));
        if (noteCounts) {
            for (XDItem it : rows) {
                it.noteCount = ((Number) form.conn.query("SELECT COUNT(*) FROM XD_NOTE WHERE OBJECT_ID = ?", it.oid)
                        .get(0)[0]).intValue();
            }
        }
    }

    /**
     * Related form in cascade mode: for each root object (a root form's query rows), the object its relation path reaches.
     * A unique form's query then reads these objects (ordered and paged as any query); otherwise they become the rows, one per
     * root in the roots' order.
     */
    private List<Long> cascadeQuery() throws XDException {
        List<XDObject> roots = new ArrayList<>();
        if (form.cascadeRoots != null) {
            Collections.addAll(roots, form.cascadeRoots);
        } else if (form.cascadeRootForm != null) {
            form.cascadeRootForm.itemSet().executeQuery();
            roots.addAll(form.cascadeRootForm.itemSet().rows);
        }
        List<XDProperty> ptrs = form.getXDRelationPath().pointers();
        List<Long> found = new ArrayList<>();
        for (XDObject root : roots) {
            Long id = root == null ? null : root.oid;
            for (XDProperty ptr : ptrs) {
                if (id == null) {
                    break;
                }
                // a step back along a link class's pointer reaches the first link row that points at the object
                List<Object[]> r = ptr.reverse != null ? form.conn.query("SELECT OBJECT_ID FROM "
                        + ptr.getPointedAtXDClass().tableName + " WHERE " + ptr.reverse.dbName + " = ? ORDER BY OBJECT_ID", id)
                        : form.conn.query("SELECT " + ptr.dbName + " FROM " + ptr.getOwningXDClass().tableName
                        + " WHERE OBJECT_ID = ?", id);
                id = r.isEmpty() || r.get(0)[0] == null ? null : ((Number) r.get(0)[0]).longValue();
            }
            if (id != null && form.isUnique()) {
                found.add(id);
            } else if (id != null) {
                XDItem it = new XDItem(this);
                fetchInto(it, id, null);
                if (!it.isNullID()) {
                    rows.add(it);
                }
            }
        }
        total = rows.size();
        sql = null;
        sqlCols = null;
        return form.isUnique() ? found : null;
    }

    /** Loads the values of the object into the row (the form's search values do not apply). */
    void fetchInto(XDItem it, Long id, Integer cls) throws XDException {
        if (id == null) {
            it.load(null, cls, new HashMap<>());
            return;
        }
        List<XDFormProperty> cols = form.selected();
        Map<String, String> aliases = new LinkedHashMap<>();
        String from = form.from(cols, aliases);
        StringBuilder b = new StringBuilder("SELECT t0.OBJECT_ID, t0.CLASS_ID");
        for (XDFormProperty p : cols) {
            b.append(", ").append(XDForm.column(p, aliases));
        }
        String q = b + from + " WHERE t0.OBJECT_ID = ?";
        List<XDItem> found = run(q, Collections.singletonList(id), cols);
        if (found.isEmpty()) {
            it.load(id, cls, new HashMap<>());
        } else {
            XDItem f = found.get(0);
            it.load(f.oid, f.classId, f.values);
        }
    }

    /** Reads, for the rows already read, the values of local properties added to the form since. */
    void fetchAdded(List<XDFormProperty> added) throws XDException {
        StringBuilder b = new StringBuilder();
        for (XDFormProperty p : added) {
            b.append(b.length() == 0 ? "SELECT " : ", ").append(p.dbName);
        }
        for (XDItem it : rows) {
            if (it.oid == null) {
                continue;
            }
            List<Object[]> r = form.conn.query(b + " FROM " + form.queryClass.tableName + " WHERE OBJECT_ID = ?", it.oid);
            for (int i = 0; i < added.size() && !r.isEmpty(); i++) {
                Object v = XDValue.fromJdbc(added.get(i).type, r.get(0)[i]);
                it.values.putIfAbsent(added.get(i), v);
                it.original.putIfAbsent(added.get(i), v);
            }
        }
    }

    public String getSQL() {
        return sql;
    }

    public void setBatchSize(int n) {
        batchSize = n;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setQueryTimeout(int seconds) throws XDException {
        timeout = seconds;
    }

    public void setReturnNoteCountMode(boolean b) {
        noteCounts = b;
    }

    public int getTotalItemCount() {
        return total;
    }

    public int getRelativeStartingItemIndex() {
        return start;
    }

    /** Moves to the next page; returns its number of rows (0 past the end, the page unchanged). */
    public int getNextPage() throws XDException {
        if (sqlCols == null) { // rows set one by one (or a cascade result, one row per root): there is no further page to read
            throw new XDCallerException.ItemSetInactiveButRevertableException("The item set holds no query to page");
        }
        if (batchSize > 0 && start + batchSize < total) {
            page(start + batchSize);
            return rows.size();
        }
        return 0;
    }

    public int getPreviousPage() throws XDException {
        if (batchSize > 0 && start > 0) {
            page(start - batchSize);
            return rows.size();
        }
        return 0;
    }

    public int getPageStartingAtItem(int index) throws XDException {
        page(index);
        return rows.size();
    }

    /** Whether a row has an edit operation to run or values changed since read. */
    public boolean isEditPending() {
        for (XDItem it : rows) {
            if (it.op != null && it.op != XDEditOperationENC.NOOP || !it.modified.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Reads every row's values again; false when an object of a row no longer exists. */
    public boolean fetchValues() throws XDException {
        boolean all = true;
        for (int i = 0; i < rows.size(); i++) {
            all &= fetchValues(i);
        }
        return all;
    }

    /** Reads the row's values again; false when its object no longer exists. */
    public boolean fetchValues(int row) throws XDException {
        XDItem it = rows.get(row);
        if (it.oid == null) {
            return false;
        }
        fetchInto(it, it.oid, it.classId);
        return !it.values.isEmpty();
    }

    // ---- rows and values ----
    public XDForm getXDForm() {
        return form;
    }

    public XDConnection getConnection() {
        return form.conn;
    }

    public int getNumberOfRows() {
        return rows.size();
    }

    public int getNumberOfColumns() {
        return form.props.size();
    }

    public XDFormProperty getXDFormProperty(int i) {
        return form.props.get(i);
    }

    /** The column of the property (by identity, else by its path), or -1. */
    public int getColumnID(XDFormProperty p) {
        int i = form.props.indexOf(p);
        if (i < 0 && p != null) {
            for (int j = 0; j < form.props.size(); j++) {
                if (form.props.get(j).samePath(p)) {
                    return j;
                }
            }
        }
        return i;
    }

    public XDUOM getColumnXDUOM(XDFormProperty p) {
        return p.getDisplayXDUOM();
    }

    /** The row of the shown page, or null past its end (callers test the item for null). */
    public XDItem getXDItem(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    public XDObject getXDObject(int row) {
        return rows.get(row);
    }

    /** Every item of the form: runs the whole query first where none has run yet. */
    public java.util.Enumeration allItems() throws XDException {
        if (sqlCols == null) {
            int saved = batchSize;
            batchSize = -1;
            executeQuery();
            batchSize = saved;
        }
        return Collections.enumeration(new ArrayList<>(rows));
    }

    public String getStringValue(int row, XDFormProperty p) throws XDException {
        return rows.get(row).getStringValue(p);
    }

    public String getStringValue(int row, int col) throws XDException {
        return rows.get(row).getStringValue(col);
    }

    public String getCanonicalStringValue(int row, XDFormProperty p) {
        return rows.get(row).getCanonicalStringValue(p);
    }

    public String getCanonicalStringValue(int row, int col) {
        return rows.get(row).getCanonicalStringValue(col);
    }

    public String getFormattedValue(int row, XDFormProperty p) throws XDException {
        return rows.get(row).getFormattedValue(p);
    }

    public String getFormattedValue(int row, int col) throws XDException {
        return rows.get(row).getFormattedValue(form.props.get(col));
    }

    public XDValue getXDValue(int row, XDFormProperty p) {
        return rows.get(row).getXDValue(p);
    }

    public XDValue getXDValue(int row, int col) {
        return rows.get(row).getXDValue(col);
    }

    public void setStringValue(int row, XDFormProperty p, String v) throws XDException {
        rows.get(row).setStringValue(p, v);
    }

    public void setStringValue(int row, XDFormProperty p, String v, XDUOM uom) throws XDException {
        rows.get(row).setStringValue(p, v, uom);
    }

    public void setCanonicalStringValue(int row, XDFormProperty p, String v) throws XDException {
        rows.get(row).setStringValue(p, v);
    }

    public void setXDValue(int row, XDFormProperty p, XDValue v) throws XDException {
        rows.get(row).setXDValue(p, v);
    }

    public void setXDValue(int row, int col, XDValue v) throws XDException {
        rows.get(row).setXDValue(form.props.get(col), v);
    }

    public void setPointerValue(int row, XDFormProperty p, XDObject o) throws XDException {
        rows.get(row).setPointerValue(p, o);
    }

    public void setPointerValue(int row, int col, XDObject o) throws XDException {
        rows.get(row).setPointerValue(col, o);
    }

    /** Points at the row of another item set, also before that row is inserted. */
    public void setVirtualPointerValue(int row, XDFormProperty p, XDVirtualPointer vp) {
        XDItem it = rows.get(row);
        XDFormProperty own = it.own(p);
        it.values.put(own, vp);
        it.modified.add(own);
    }

    public XDVirtualPointer getXDVirtualPointer(int row) {
        return new XDVirtualPointer(rows.get(row));
    }

    /** Makes the row (or a new last row, for index = number of rows) the given object. */
    public void setXDObject(int row, XDObject o) throws XDException {
        if (row == rows.size()) {
            insertRowAtEnd();
        }
        rows.get(row).setXDObject(o);
    }

    public void setXDObject(int row, XDItem o) throws XDException {
        setXDObject(row, (XDObject) o);
    }

    public void copyValues(int from, int to) throws XDException {
        rows.get(from).copyValues(rows.get(to));
    }

    /** Copies the local values of an item (of this or another form) into the row. */
    public void copyValues(XDItem from, int to) throws XDException {
        from.copyValues(rows.get(to));
    }

    public void markValueAsModified(int row, XDFormProperty p, boolean b) {
        XDItem it = rows.get(row);
        if (b) {
            it.modified.add(it.own(p));
        } else {
            it.modified.remove(it.own(p));
        }
    }

    public void revertValue(int row, XDFormProperty p) throws XDException {
        XDItem it = rows.get(row);
        XDFormProperty own = it.own(p);
        it.values.put(own, it.original.get(own));
        it.modified.remove(own);
    }

    /** Reverts every row to the values last read. */
    public void revertRow() {
        for (XDItem it : rows) {
            it.load(it.oid, it.classId, it.original);
        }
    }

    public void clearAggregateValues() {
        for (XDItem it : rows) {
            it.noteCount = -1;
        }
    }

    public int insertRowAtBeginning() {
        XDItem it = new XDItem(this);
        it.op = XDEditOperationENC.INSERT; // as insertRowAtEnd (ItemEditEventHandler.createItemToOrgMapping)
        rows.add(0, it);
        total++;
        return 0;
    }

    public int insertRowAtEnd() throws XDException {
        XDItem it = new XDItem(this);
        it.op = XDEditOperationENC.INSERT; // a new row is inserted by the next executeEdit (List.create, SavePattern ...)
        rows.add(it);
        total++;
        return rows.size() - 1;
    }

    public void removeRow(int row) {
        rows.remove(row);
        total = Math.max(0, total - 1);
    }

    public void removeAllRows() {
        rows.clear();
        total = 0;
    }

    public void removeDeletedRows() {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).status == XDEditStatusENC.DELETED) {
                removeRow(i);
            }
        }
    }

    public XDItemSet cloneXDItemSet() {
        XDItemSet c = new XDItemSet(form);
        for (XDItem it : rows) {
            c.rows.add(it.cloneXDItem());
        }
        c.batchSize = batchSize;
        c.start = start;
        c.total = total;
        c.sql = sql;
        c.sqlParams = sqlParams;
        c.sqlCols = sqlCols;
        return c;
    }

    // ---- edits ----
    public void setEditOperation(XDEditOperationENC op) {
        for (XDItem it : rows) {
            it.op = op;
        }
    }

    public void setEditOperation(int row, XDEditOperationENC op) {
        rows.get(row).op = op;
    }

    public XDEditStatusENC getEditStatus(int row) {
        return rows.get(row).status;
    }

    public XDException getEditXDException(int row) {
        return rows.get(row).editException;
    }

    public String getEditMessage(int row) {
        return rows.get(row).getEditMessage();
    }

    public String getLocalizedEditMessage(int row) {
        return getEditMessage(row);
    }

    public XDVirtualPointer[] getCascadeEditFailedItems(int row) {
        return cascadeFailed(rows.get(row));
    }

    /** The rows of related forms, at the same row index, whose edit failed. */
    XDVirtualPointer[] cascadeFailed(XDItem it) {
        int row = rows.indexOf(it);
        List<XDVirtualPointer> out = new ArrayList<>();
        for (XDForm r : form.getRelatedXDForms()) {
            List<XDItem> rr = r.itemSet().rows;
            if (row >= 0 && row < rr.size() && rr.get(row).status == XDEditStatusENC.FAILED) {
                out.add(new XDVirtualPointer(rr.get(row)));
            }
        }
        return out.toArray(new XDVirtualPointer[0]);
    }

    public boolean executeEdit() throws XDException {
        return edit(new ArrayList<>(rows));
    }

    public boolean executeEdit(int row) throws XDException {
        return edit(Collections.singletonList(rows.get(row)));
    }

    /**
     * Runs the rows' edit operations. A failed row gets FAILED; with the CONTINUE failure mode the other rows go on,
     * otherwise the remaining rows get CANCELLED and the edit stops (in AUTO commit mode the whole edit is rolled
     * back). Returns whether every edited row succeeded.
     */
    boolean edit(List<XDItem> items) throws XDException {
        XDConnection conn = form.conn;
        boolean auto = conn.getCommitMode() == XDCommitModeENC.AUTO;
        boolean cont = form.failureMode == XDEditFailureModeENC.CONTINUE;
        boolean ok = true;
        List<XDItem> done = new ArrayList<>();
        try {
            if (auto && !cont) {
                conn.jdbc.setAutoCommit(false);
            }
            for (int i = 0; i < items.size(); i++) {
                XDItem it = items.get(i);
                if (it.op == null || it.op == XDEditOperationENC.NOOP) {
                    continue;
                }
                it.editException = null;
                try {
                    if (it.op != XDEditOperationENC.DELETE) {
                        editRelated(it);
                    }
                    it.status = editRow(it);
                    it.op = XDEditOperationENC.NOOP;
                    it.modified.clear();
                    it.original = new HashMap<>(it.values);
                    done.add(it);
                } catch (XDException e) {
                    ok = false;
                    it.status = XDEditStatusENC.FAILED;
                    it.editException = e instanceof XDEditException ? e : new XDEditException(e.getMessage());
                    if (!cont) {
                        for (int j = i + 1; j < items.size(); j++) {
                            XDItem rest = items.get(j);
                            if (rest.op != null && rest.op != XDEditOperationENC.NOOP) {
                                rest.status = XDEditStatusENC.CANCELLED;
                                rest.editException = new XDEditException.EditCancelledException("Cancelled after an earlier failure");
                            }
                        }
                        if (auto) {
                            conn.jdbc.rollback();
                            conn.revertInserts();
                            for (XDItem d : done) {
                                d.status = XDEditStatusENC.CANCELLED;
                                d.editException = new XDEditException.EditCancelledException("Rolled back after a later failure");
                            }
                        }
                        return false; // the callers read the rows' edit status and exception
                    }
                }
            }
            if (auto && !cont) {
                conn.jdbc.commit();
            }
            if (auto) {
                conn.inserted.clear();
            }
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        } finally {
            if (auto && !cont) {
                try {
                    conn.jdbc.setAutoCommit(true);
                } catch (SQLException e) {
                    // keeps the connection as it is
                }
            }
        }
        return ok;
    }

    /**
     * Cascade: the row of each related form at the row's index is edited first when it has changes (its virtual
     * pointer then names an object). A failure fails the row too, unless the related form continues on failures.
     */
    private void editRelated(XDItem it) throws XDException {
        int row = rows.indexOf(it);
        for (XDForm r : form.getRelatedXDForms()) {
            List<XDItem> rr = r.itemSet().rows;
            if (row < 0 || row >= rr.size()) {
                continue;
            }
            XDItem rel = rr.get(row);
            if ((rel.op == null || rel.op == XDEditOperationENC.NOOP) && !rel.modified.isEmpty()) {
                rel.op = rel.oid == null ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
            }
            if (rel.op != null && rel.op != XDEditOperationENC.NOOP && !r.itemSet().edit(Collections.singletonList(rel))
                    && r.failureMode != XDEditFailureModeENC.CONTINUE) {
                throw new XDEditException(r.getName() + ": " + rel.getEditMessage());
            }
        }
    }

    private XDEditStatusENC editRow(XDItem it) throws XDException {
        XDConnection conn = form.conn;
        String table = form.queryClass.tableName;
        resolvePointerKeys(it);
        XDEditOperationENC op = it.op;
        if (op == XDEditOperationENC.INSERTORMODIFY) {
            if (it.oid == null) {
                it.oid = findByKeys(it);
            }
            op = it.oid == null ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
        }
        if (op == XDEditOperationENC.DELETE) {
            if (it.oid == null) {
                throw new XDEditException("The row has no object to delete");
            }
            conn.update("DELETE FROM " + table + " WHERE OBJECT_ID = ?", it.oid);
            conn.update("DELETE FROM XD_NOTE WHERE OBJECT_ID = ?", it.oid);
            conn.update("DELETE FROM XD_ATTACHMENT WHERE OBJECT_ID = ?", it.oid);
            return XDEditStatusENC.DELETED;
        }
        for (XDFormProperty p : form.props) {
            if (p.chain.isEmpty() && p.required && (op == XDEditOperationENC.INSERT || it.modified.contains(p)) && it.get(p) == null
                    && !(p.autoSeq && !form.overrideAutoSequence)) {
                throw new XDEditException(p.getLabel() + " is required");
            }
        }
        List<XDFormProperty> cols = localColumns(it, op == XDEditOperationENC.INSERT);
        for (XDFormProperty p : cols) {
            Object v = it.get(p);
            XDClass target = p.isPointer() ? p.getPointedAtXDClass() : null;
            if (v instanceof Number && target != null && target.tableName != null
                    && conn.query("SELECT 1 FROM " + target.tableName + " WHERE OBJECT_ID = ?", v).isEmpty()
                    && !isCategoryOf(conn, v, target)) {
                throw new XDEditException(p.getLabel() + ": no " + target.getLabel() + " has the object id " + v);
            }
        }
        List<Object> params = new ArrayList<>();
        if (op == XDEditOperationENC.INSERT) {
            if (findByKeys(it) != null) {
                throw new XDEditException.PKeyUsedException("An item with these key values already exists");
            }
            Long newId = conn.nextObjectId();
            int cls = it.classId != null && conn.classById(it.classId).isSubclassOf(form.queryClass) ? it.classId : form.queryClass.id;
            StringBuilder names = new StringBuilder("OBJECT_ID, CLASS_ID");
            StringBuilder marks = new StringBuilder("?, ?");
            params.add(newId);
            params.add(cls);
            for (XDFormProperty p : cols) {
                Object v = it.get(p);
                if (v == null && p.autoSeq && !form.overrideAutoSequence) {
                    v = XDValue.parse(p.type, String.valueOf(conn.nextObjectId()), null);
                    it.values.put(p, v);
                }
                names.append(", ").append(p.dbName);
                marks.append(", ?");
                params.add(v);
            }
            conn.update("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", params.toArray());
            it.oid = newId;
            it.classId = cls;
            conn.inserted.add(it);
            return XDEditStatusENC.INSERTED;
        }
        if (it.oid == null) {
            throw new XDEditException("The row has no object to modify");
        }
        if (!cols.isEmpty()) {
            StringBuilder set = new StringBuilder();
            for (XDFormProperty p : cols) {
                set.append(set.length() == 0 ? "" : ", ").append(p.dbName).append(" = ?");
                params.add(it.get(p));
            }
            params.add(it.oid);
            if (conn.update("UPDATE " + table + " SET " + set + " WHERE OBJECT_ID = ?", params.toArray()) == 0) {
                throw new XDEditException("The object " + it.oid + " no longer exists");
            }
        }
        return XDEditStatusENC.MODIFIED;
    }

    /** The local columns to write: all that hold a value (insert) or the modified ones. */
    private List<XDFormProperty> localColumns(XDItem it, boolean insert) {
        List<XDFormProperty> out = new ArrayList<>();
        for (XDFormProperty p : form.selected()) {
            if (p.chain.isEmpty() && !out.contains(p) && (insert ? it.get(p) != null || p.autoSeq : it.modified.contains(p))) {
                out.add(p);
            }
        }
        return out;
    }

    /** INSERTORMODIFY without an object: the existing row with the same key property values, if any. */
    private Long findByKeys(XDItem it) throws XDException {
        List<Object> params = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (XDFormProperty p : form.props) {
            if (p.chain.isEmpty() && p.isKey && it.get(p) != null) {
                w.append(" AND ").append(p.dbName).append(" = ?");
                params.add(it.get(p));
            }
        }
        if (params.isEmpty()) {
            return null;
        }
        List<Object[]> r = form.conn.query("SELECT OBJECT_ID FROM " + form.queryClass.tableName + " WHERE CLASS_ID IN ("
                + form.queryClass.subtreeIdList() + ")" + w, params.toArray());
        return r.isEmpty() ? null : ((Number) r.get(0)[0]).longValue();
    }

    /** Whether the id is that of a class under the target (a pointer to a category holds the class's object id, SavePattern). */
    private static boolean isCategoryOf(XDConnection conn, Object id, XDClass target) {
        long l = ((Number) id).longValue();
        XDClass c = l == (int) l ? conn.classById((int) l) : null;
        return c != null && c.isSubclassOf(target);
    }

    /** A local pointer whose key properties (the ones shown under it) were edited points at the row with those keys. */
    private void resolvePointerKeys(XDItem it) throws XDException {
        for (XDFormProperty ptr : form.selected()) {
            if (!ptr.chain.isEmpty() || !ptr.isPointer()) {
                continue;
            }
            List<Object> params = new ArrayList<>();
            StringBuilder w = new StringBuilder();
            boolean edited = false;
            for (XDProperty k : ptr.getPointedPrimaryKeys()) {
                XDFormProperty key = (XDFormProperty) k;
                edited |= it.modified.contains(key);
                if (!key.isPointer() && it.get(key) != null) {
                    w.append(" AND ").append(key.dbName).append(" = ?");
                    params.add(it.get(key));
                }
            }
            if (!edited || it.modified.contains(ptr) && it.get(ptr) != null) {
                continue; // keys not edited, or the pointer itself was set to an object
            }
            XDClass target = ptr.getPointedAtXDClass();
            if (params.isEmpty()) {
                it.put(ptr, null);
                continue;
            }
            List<Object[]> r = form.conn.query("SELECT OBJECT_ID FROM " + target.tableName + " WHERE CLASS_ID IN ("
                    + target.subtreeIdList() + ")" + w, params.toArray());
            if (r.size() != 1) {
                throw new XDEditException(ptr.getLabel() + ": " + (r.isEmpty() ? "no " : "more than one ") + target.getLabel()
                        + " has these key values");
            }
            it.put(ptr, ((Number) r.get(0)[0]).longValue());
        }
    }
}
