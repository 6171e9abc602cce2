// Stands in for the product service's item BOM: the tree of an item's BOM lines (H2 rows) with columns of the assembly form.
package com.i2.srm.ps.api;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

public class SvcItemBom {

    /** BOM line columns: pointers to the assembly item and to the component item, and the line order. */
    static final String PARENT_COLUMN = "CDM_ASSEMBLY_PTR";
    static final String CHILD_COLUMN = "CDM_COMPONENT_PTR";
    private static final String LINE_ORDER_COLUMN = "CDM_LINE_NUMBER";
    private static final String ITEM_NUMBER_COLUMN = "CDM_ITEM_ID";
    private static final String REVISION_COLUMN = "CDM_REVISION";
    private static final String SEPARATOR = "/";

    private final XDConnection conn;
    private final SvcBOMNode root;
    private String formLabel;
    /** Columns of the assembly item form: {label, path}, path being the DB name or the pointer path. */
    private List<String[]> columns;
    private final Set<String> expanded = new HashSet<String>();
    private final Set<String> selected = new HashSet<String>();
    private final List<String> searchTargets = new ArrayList<String>();

    SvcItemBom(XDConnection conn, String rootObjectID, String assemblyFormLabel) throws SvcException {
        this.conn = conn;
        this.root = new SvcBOMNode(this, null, null, rootObjectID);
        setAssyForm(assemblyFormLabel);
        expanded.add(rootObjectID);
    }

    // ---- form and columns

    public String getAssyFormLabel() {
        return formLabel;
    }

    /** Shows the items of the BOM with the visible properties of the named item form. */
    public void setAssyForm(String assemblyFormLabel) throws SvcException {
        try (Connection c = H2Catalog.open()) {
            List<Map<String, String>> form = H2Catalog.query(c, "SELECT FORM_ID FROM XD_FORM WHERE NAME = ? OR ALIAS = ?",
                assemblyFormLabel, assemblyFormLabel);
            if (form.isEmpty()) {
                throw new SvcException("No assembly form " + assemblyFormLabel);
            }
            List<String[]> cols = new ArrayList<String[]>();
            for (Map<String, String> p : H2Catalog.query(c, "SELECT COALESCE(FP.LABEL, P.NAME) AS LABEL,"
                    + " COALESCE(FP.PATH, P.DB_NAME) AS PATH FROM XD_FORM_PROPERTY FP"
                    + " JOIN XD_PROPERTY P ON P.PROP_ID = FP.PROP_ID"
                    + " WHERE FP.FORM_ID = ? AND FP.HIDDEN = FALSE ORDER BY FP.SEQ",
                    Integer.valueOf(form.get(0).get("FORM_ID")))) {
                cols.add(new String[] {p.get("LABEL"), p.get("PATH")});
            }
            formLabel = assemblyFormLabel;
            columns = cols;
        } catch (SQLException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** The assembly form as the data server gives it. */
    public XDForm getAssyForm() throws XDException {
        try (Connection c = H2Catalog.open()) {
            List<Map<String, String>> rows = H2Catalog.query(c, "SELECT C.DB_NAME FROM XD_FORM F JOIN XD_CLASS C"
                + " ON C.CLASS_ID = F.CLASS_ID WHERE F.NAME = ? OR F.ALIAS = ?", formLabel, formLabel);
            if (rows.isEmpty()) {
                throw new XDException("No assembly form " + formLabel);
            }
            XDClass cls = conn.getXDClassByDBName(rows.get(0).get("DB_NAME"));
            return cls.getXDFormByName(formLabel);
        } catch (SQLException e) {
            throw new XDException(e.getMessage());
        }
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column)[0];
    }

    /** The column's value for the node's item (the component of the line; for the root, the root item), none where its class has no such column. */
    public Object getValueAt(TreePath path, int column) throws SvcException {
        String[] steps = columns.get(column)[1].split("\\.");
        String value = getNodeByPath(path).getItemObjectID();
        try (Connection c = H2Catalog.open()) {
            for (int i = 0; i < steps.length && value != null; i++) {
                String table = tableOf(c, value);
                if (table == null || steps[i].indexOf(':') >= 0 || H2Catalog.query(c, "SELECT P.PROP_ID FROM XD_PROPERTY P"
                        + " JOIN XD_CLASS C ON C.CLASS_ID = P.CLASS_ID WHERE C.TABLE_NAME = ? AND P.DB_NAME = ?", table, steps[i]).isEmpty()) {
                    return null;
                }
                List<Map<String, String>> rows = H2Catalog.query(c, "SELECT " + steps[i] + " FROM " + table
                    + " WHERE OBJECT_ID = ?", Long.valueOf(value));
                value = rows.isEmpty() ? null : rows.get(0).get(steps[i].toUpperCase());
            }
            return value;
        } catch (SQLException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    // ---- tree

    public SvcBOMNode getRootNode() {
        return root;
    }

    public SvcBOMNode getNodeByPath(TreePath path) {
        return (SvcBOMNode) path.getLastPathComponent();
    }

    /** The node identifiers from the root, separated by "/". */
    public String getIDPathByTreePath(TreePath path) {
        StringBuffer buf = new StringBuffer();
        for (Object o : path.getPath()) {
            if (buf.length() > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(((SvcBOMNode) o).getIdentifier());
        }
        return buf.toString();
    }

    public TreePath getTreePathByIDPath(String idPath) throws SvcException {
        String[] ids = idPath == null ? new String[0] : idPath.split(SEPARATOR);
        if (ids.length == 0 || !ids[0].equals(root.getIdentifier())) {
            throw new SvcException("No BOM node " + idPath);
        }
        TreePath path = new TreePath(root);
        SvcBOMNode node = root;
        for (int i = 1; i < ids.length; i++) {
            SvcBOMNode next = null;
            for (Object child : node.getChildren()) {
                if (((SvcBOMNode) child).getIdentifier().equals(ids[i])) {
                    next = (SvcBOMNode) child;
                }
            }
            if (next == null) {
                throw new SvcException("No BOM node " + idPath);
            }
            path = path.pathByAddingChild(next);
            node = next;
        }
        return path;
    }

    public SvcItem getSvcItem(TreePath path) throws SvcException {
        return new SvcItem(conn, getNodeByPath(path).getChildItemObj());
    }

    public SvcLineItem getLineItem(XDItem assembly) {
        return new SvcLineItem();
    }

    public boolean isExpanded(TreePath path) {
        return expanded.contains(getIDPathByTreePath(path));
    }

    public boolean isSelected(TreePath path) {
        return selected.contains(getIDPathByTreePath(path));
    }

    /** Opens the node; false for a node without lines. */
    public boolean expandNode(TreePath path) throws SvcException {
        if (getNodeByPath(path).isLeaf()) {
            return false;
        }
        return expanded.add(getIDPathByTreePath(path));
    }

    public boolean closeNode(TreePath path) {
        return expanded.remove(getIDPathByTreePath(path));
    }

    /** Takes the node out of this BOM's tree. */
    public void removeChild(TreePath path) throws SvcException {
        SvcBOMNode node = getNodeByPath(path);
        if (node.getParent() == null) {
            throw new SvcException("The root of a BOM cannot be removed");
        }
        node.getParent().getChildren().remove(node);
        String id = getIDPathByTreePath(path);
        expanded.remove(id);
        selected.remove(id);
    }

    // ---- search

    public void initiateSearch(XDItem target) throws SvcException {
        searchTargets.clear();
        try {
            searchTargets.add(target.getObjectID());
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    public void initiateSearch(XDItemSet targets) throws SvcException {
        searchTargets.clear();
        try {
            for (int i = 0; i < targets.getNumberOfRows(); i++) {
                searchTargets.add(targets.getXDItem(i).getObjectID());
            }
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** Looks for the items with this item number (and revision, when one is given). */
    public void initiateSearch(String itemNumber, String revision) throws SvcException {
        searchTargets.clear();
        try (Connection c = H2Catalog.open()) {
            for (SvcBOMNode node : allNodes()) {
                String table = tableOf(c, node.getItemObjectID());
                List<Map<String, String>> rows = table == null ? new ArrayList<Map<String, String>>()
                    : H2Catalog.query(c, "SELECT * FROM " + table + " WHERE OBJECT_ID = ?", Long.valueOf(node.getItemObjectID()));
                if (!rows.isEmpty() && itemNumber != null && itemNumber.equals(rows.get(0).get(ITEM_NUMBER_COLUMN))
                        && (revision == null || revision.equals(rows.get(0).get(REVISION_COLUMN)))) {
                    searchTargets.add(node.getItemObjectID());
                }
            }
        } catch (SQLException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** The first occurrence of a searched item: opened up to it and selected; null if none. */
    public TreePath search() throws SvcException {
        selected.clear();
        for (SvcBOMNode node : allNodes()) {
            if (searchTargets.contains(node.getItemObjectID())) {
                TreePath path = pathOf(node);
                for (TreePath p = path.getParentPath(); p != null; p = p.getParentPath()) {
                    expanded.add(getIDPathByTreePath(p));
                }
                selected.add(getIDPathByTreePath(path));
                return path;
            }
        }
        return null;
    }

    // ---- lists and export

    /** The root's BOM lines, read through the named form of the line class (or its default form). */
    public XDItemSet getFlatList(String lineFormLabel) throws SvcException {
        return linesOf(lineFormLabel, root.getItemObjectID());
    }

    /** The node's current lines as an item set of the line class's default form (the given parts are not added). */
    public XDItemSet getXDItemSetForAddChildren(TreePath path, XDObject[] parts) throws SvcException {
        return linesOf(null, getNodeByPath(path).getItemObjectID());
    }

    public void exportCSV(PrintWriter pw, String newline, String separator) throws SvcException {
        StringBuffer line = new StringBuffer("Level");
        for (int i = 0; i < getColumnCount(); i++) {
            line.append(separator).append(getColumnName(i));
        }
        pw.print(line + newline);
        for (SvcBOMNode node : allNodes()) {
            TreePath path = pathOf(node);
            line = new StringBuffer().append(path.getPathCount() - 1);
            for (int i = 0; i < getColumnCount(); i++) {
                Object value = getValueAt(path, i);
                line.append(separator).append(value == null ? "" : value);
            }
            pw.print(line + newline);
        }
        pw.flush();
    }

    public void exportXML(PrintWriter pw, String newline) throws SvcException {
        pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + newline);
        pw.print("<BOM form=\"" + escape(formLabel) + "\">" + newline);
        for (SvcBOMNode node : allNodes()) {
            TreePath path = pathOf(node);
            pw.print("<NODE id=\"" + escape(node.getIdentifier()) + "\" level=\"" + (path.getPathCount() - 1) + "\">");
            for (int i = 0; i < getColumnCount(); i++) {
                Object value = getValueAt(path, i);
                pw.print("<PROP label=\"" + escape(getColumnName(i)) + "\">"
                    + escape(value == null ? "" : value.toString()) + "</PROP>");
            }
            pw.print("</NODE>" + newline);
        }
        pw.print("</BOM>" + newline);
        pw.flush();
    }

    // ---- helpers

    private XDItemSet linesOf(String label, String assemblyObjectID) throws SvcException {
        try (Connection c = H2Catalog.open()) {
            XDClass lineClass = conn.getXDClassByDBName(lineClass(c).get("DB_NAME"));
            XDForm form = label == null ? lineClass.getDefaultXDForm() : lineClass.getXDFormByName(label);
            if (form == null) {
                throw new SvcException("No BOM line form " + label);
            }
            for (XDFormProperty p : form.getExpandedXDFormProperties(true)) {
                if (PARENT_COLUMN.equals(p.getDBName())) {
                    p.setStringValue(assemblyObjectID);
                    XDItemSet set = form.getXDItemSet();
                    set.executeQuery();
                    return set;
                }
            }
            throw new SvcException("Form " + form.getLabel() + " has no " + PARENT_COLUMN);
        } catch (SQLException e) {
            throw new SvcException(e.getMessage(), e);
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** The class (DB_NAME, TABLE_NAME) that holds the BOM lines: the one owning the assembly pointer. */
    private static Map<String, String> lineClass(Connection c) throws SQLException {
        List<Map<String, String>> rows = H2Catalog.query(c, "SELECT C.DB_NAME, C.TABLE_NAME FROM XD_PROPERTY P"
            + " JOIN XD_CLASS C ON C.CLASS_ID = P.CLASS_ID WHERE P.DB_NAME = ? ORDER BY C.CLASS_ID", PARENT_COLUMN);
        if (rows.isEmpty()) {
            throw new SQLException("No class holds " + PARENT_COLUMN);
        }
        return rows.get(0);
    }

    /** Depth-first, the root first. */
    private List<SvcBOMNode> allNodes() throws SvcException {
        List<SvcBOMNode> nodes = new ArrayList<SvcBOMNode>();
        addNodes(root, nodes);
        return nodes;
    }

    private void addNodes(SvcBOMNode node, List<SvcBOMNode> nodes) throws SvcException {
        nodes.add(node);
        for (Object child : node.getChildren()) {
            addNodes((SvcBOMNode) child, nodes);
        }
    }

    private TreePath pathOf(SvcBOMNode node) {
        return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
    }

    /** The lines of an assembly: {line object id, component object id}. */
    List<String[]> lines(String assemblyObjectID) throws SQLException {
        List<String[]> result = new ArrayList<String[]>();
        try (Connection c = H2Catalog.open()) {
            for (Map<String, String> row : H2Catalog.query(c, "SELECT OBJECT_ID, " + CHILD_COLUMN + " FROM "
                    + lineClass(c).get("TABLE_NAME") + " WHERE " + PARENT_COLUMN + " = ? ORDER BY "
                    + LINE_ORDER_COLUMN + ", OBJECT_ID", Long.valueOf(assemblyObjectID))) {
                result.add(new String[] {row.get("OBJECT_ID"), row.get(CHILD_COLUMN)});
            }
        }
        return result;
    }

    XDObject object(String objectID) throws SvcException {
        try {
            return conn.getXDObject(objectID);
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    XDItem item(String objectID) throws SvcException {
        return item(conn, objectID);
    }

    /** The object as a row of its class's default form. */
    static XDItem item(XDConnection conn, String objectID) throws SvcException {
        try {
            XDObject object = conn.getXDObject(objectID);
            XDForm form = object.getBottomXDClass().getDefaultXDForm();
            form.setObjectIDProperty(object);
            XDItemSet set = form.getXDItemSet();
            if (set.executeQuery() == 0) {
                throw new SvcException("No item " + objectID);
            }
            return set.getXDItem(0);
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** The data table holding the row with this object id. */
    private static String tableOf(Connection c, String objectID) throws SQLException {
        for (Map<String, String> t : H2Catalog.query(c, "SELECT DISTINCT TABLE_NAME FROM XD_CLASS WHERE TABLE_NAME IS NOT NULL")) {
            String table = t.get("TABLE_NAME");
            if (!H2Catalog.query(c, "SELECT OBJECT_ID FROM " + table + " WHERE OBJECT_ID = ?", Long.valueOf(objectID)).isEmpty()) {
                return table;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
