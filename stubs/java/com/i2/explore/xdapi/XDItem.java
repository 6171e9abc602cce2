// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A row of an item set: an object with the values of the form's properties and its pending edit. */
public class XDItem extends XDObject {
    final XDItemSet set;
    final Map<XDFormProperty, Object> values = new HashMap<>();
    Map<XDFormProperty, Object> original = new HashMap<>();
    final Set<XDFormProperty> modified = new HashSet<>();
    XDEditOperationENC op = XDEditOperationENC.NOOP;
    XDEditStatusENC status;
    XDException editException;
    int noteCount = -1;

    XDItem(XDItemSet set) {
        super(set.form.conn, null, null);
        this.set = set;
    }

    XDFormProperty col(int i) {
        return set.form.props.get(i);
    }

    Object get(XDFormProperty p) {
        Object v = values.get(p);
        if (v == null && !values.containsKey(p)) {
            for (Map.Entry<XDFormProperty, Object> e : values.entrySet()) {
                if (e.getKey().samePath(p)) {
                    return e.getValue();
                }
            }
        }
        return v instanceof XDVirtualPointer ? ((XDVirtualPointer) v).target() : v;
    }

    /** The form property of this item's form that stands for p (p may come from another form). */
    XDFormProperty own(XDFormProperty p) {
        if (p.form == set.form) {
            return p;
        }
        for (XDFormProperty q : set.form.selected()) {
            if (q.samePath(p)) {
                return q;
            }
        }
        return p;
    }

    void put(XDFormProperty p, Object v) throws XDException {
        p = own(p);
        if (v instanceof String && p.maxLength > 0 && ((String) v).length() > p.maxLength) {
            throw new XDException(p.getLabel() + ": the value is longer than " + p.maxLength + " characters");
        }
        values.put(p, v);
        modified.add(p);
    }

    void load(Long id, Integer cls, Map<XDFormProperty, Object> vals) {
        oid = id;
        classId = cls;
        values.clear();
        values.putAll(vals);
        original = new HashMap<>(vals);
        modified.clear();
    }

    // ---- values ----
    public XDForm getXDForm() {
        return set.form;
    }

    public int getNumberOfColumns() {
        return set.form.props.size();
    }

    public XDFormProperty getXDFormProperty(int i) {
        return col(i);
    }

    public int getColumnID(XDFormProperty p) {
        return set.getColumnID(p);
    }

    public String getColumnLabel(int i) {
        return col(i).getLabel();
    }

    public String getColumnDBName(int i) {
        return col(i).getDBName();
    }

    public XDDataTypeENC getColumnType(int i) throws XDException {
        return col(i).getDisplayType();
    }

    public XDUOM getColumnXDUOM(XDFormProperty p) {
        return p.getDisplayXDUOM();
    }

    public String getStringValue(XDFormProperty p) throws XDException {
        Object v = get(p);
        return v instanceof java.sql.Date || v instanceof java.sql.Timestamp || v instanceof Boolean ? XDValue.display(v, conn.getXDLocaleInfo())
                : XDValue.canonical(v);
    }

    public String getStringValue(int i) throws XDException {
        return getStringValue(col(i));
    }

    public String getCanonicalStringValue(XDFormProperty p) {
        return XDValue.canonical(get(p));
    }

    public String getCanonicalStringValue(int i) {
        return getCanonicalStringValue(col(i));
    }

    public String getFormattedValue(XDFormProperty p) throws XDException {
        Object v = get(p);
        if (v instanceof Double) {
            return conn.getXDLocaleInfo().formatDouble((Double) v, p);
        }
        return XDValue.display(v, conn.getXDLocaleInfo());
    }

    public XDValue getXDValue(XDFormProperty p) {
        return new XDValue(get(p), p.getDisplayXDUOM());
    }

    public XDValue getXDValue(int i) {
        return getXDValue(col(i));
    }

    /** The object a pointer property points at (null when it points nowhere). */
    public XDObject getPointerValue(XDFormProperty p) throws XDException {
        Object v = get(p);
        if (v == null) {
            return null;
        }
        long id = ((Number) v).longValue();
        XDClass target = p.getPointedAtXDClass();
        Integer cls = null;
        if (target != null && target.tableName != null) {
            java.util.List<Object[]> r = conn.query("SELECT CLASS_ID FROM " + target.tableName + " WHERE OBJECT_ID = ?", id);
            cls = r.isEmpty() ? null : ((Number) r.get(0)[0]).intValue();
        }
        return new XDObject(conn, id, cls);
    }

    /** A blank value clears the property (a field left blank clears it: DuplicateCompanyEventHandler). */
    public void setStringValue(XDFormProperty p, String v) throws XDException {
        Long labelled = p.isPointer() && v != null && !v.trim().isEmpty() && !v.trim().matches("\\d+") ? pointedIdByKey(p, v.trim()) : null;
        if (labelled != null) {
            put(p, labelled); // a pointer given as its target's label (e.g. a group name, SavePattern)
            return;
        }
        put(p, v == null || v.trim().isEmpty() ? null : XDValue.parse(p.type, v, conn.getXDLocaleInfo()));
    }

    /** The object id of the pointer's target whose key property holds the label, or null. */
    private Long pointedIdByKey(XDFormProperty p, String label) throws XDException {
        XDClass target = p.getPointedAtXDClass();
        for (XDProperty k : target == null ? new ArrayList<XDProperty>() : target.allProperties()) {
            if (k.isKey && k.type == XDDataTypeENC.STRING) {
                List<Object[]> r = conn.query("SELECT OBJECT_ID FROM " + target.tableName + " WHERE CLASS_ID IN (" + target.subtreeIdList()
                        + ") AND " + k.dbName + " = ?", label);
                if (r.size() == 1) {
                    return ((Number) r.get(0)[0]).longValue();
                }
            }
        }
        return null;
    }

    public void setStringValue(XDFormProperty p, String v, XDUOM uom) throws XDException {
        if (v != null && uom != null && p.unit != null) {
            v = uom.convertValue(new XDUOM(p.unit), v);
        }
        setStringValue(p, v);
    }

    public void setStringValue(int i, String v) throws XDException {
        setStringValue(col(i), v);
    }

    public void setXDValue(int i, XDValue v) throws XDException {
        setXDValue(col(i), v);
    }

    public void setXDValue(XDFormProperty p, XDValue v) throws XDException {
        Object o = v == null ? null : v.value;
        setStringValue(p, o instanceof String || o == null ? (String) o : XDValue.canonical(o), v == null ? null : v.getXDUOM());
    }

    public void setPointerValue(XDFormProperty p, XDObject o) throws XDException {
        put(p, o == null || o.isNullID() ? null : o.oid);
    }

    public void setPointerValue(XDFormProperty p, XDItem o) throws XDException {
        setPointerValue(p, (XDObject) o);
    }

    public void setPointerValue(int i, XDObject o) throws XDException {
        setPointerValue(col(i), o);
    }

    /** Makes this row the given object, with that object's values. */
    public void setXDObject(XDObject o) throws XDException {
        set.fetchInto(this, o == null ? null : o.oid, o == null ? null : o.classId);
        if (op == XDEditOperationENC.INSERT && oid != null) {
            op = XDEditOperationENC.NOOP; // a new row made an existing object is no insert any more
        }
    }

    public void setXDObject(XDItem o) throws XDException {
        setXDObject((XDObject) o);
    }

    public void copyValues(XDItem to) throws XDException {
        for (XDFormProperty p : to.set.form.props) {
            if (p.chain.isEmpty()) {
                to.put(p, get(p));
            }
        }
    }

    /** Puts back the values last read. */
    public void revertAllValues() {
        load(oid, classId, original);
    }

    /** An item of a units class (CLASS_TYPE UOM) stands for a unit: its key value, labelled by its first other text. */
    public XDObject getMetamodelXDObject() {
        XDClass c = getBottomXDClass();
        if (c == null || c.getType() != XDClassTypeENC.UOM) {
            return this;
        }
        XDFormProperty key = null;
        for (XDFormProperty p : set.form.getLocalXDFormProperties()) {
            if (get(p) != null && (p.isKey && (key == null || !key.isKey) || key == null && p.type == XDDataTypeENC.STRING)) {
                key = p;
            }
        }
        String unit = key == null ? null : XDValue.canonical(get(key));
        String label = unit;
        for (XDFormProperty p : set.form.getLocalXDFormProperties()) {
            if (p != key && p.type == XDDataTypeENC.STRING && get(p) != null) {
                label = (String) get(p);
                break;
            }
        }
        return new XDUOM(conn, oid, classId, unit, label);
    }

    public XDItem cloneXDItem() {
        XDItem c = new XDItem(set);
        c.load(oid, classId, values);
        c.modified.addAll(modified);
        c.op = op;
        return c;
    }

    public int getNumberOfNotes() throws XDException {
        return noteCount >= 0 ? noteCount : super.getNumberOfNotes();
    }

    // ---- edits ----
    public void setEditOperation(XDEditOperationENC o) {
        op = o;
    }

    public boolean executeEdit() throws XDException {
        return set.edit(java.util.Collections.singletonList(this));
    }

    public XDEditStatusENC getEditStatus() {
        return status;
    }

    public XDException getEditXDException() {
        return editException;
    }

    public String getEditMessage() {
        return editException == null ? null : editException.getMessage();
    }

    public XDVirtualPointer[] getCascadeEditFailedItems() {
        return set.cascadeFailed(this);
    }
}
