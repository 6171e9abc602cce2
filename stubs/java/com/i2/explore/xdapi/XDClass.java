// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.List;

/** A data class: a row of XD_CLASS; its items are the rows of TABLE_NAME whose CLASS_ID is in its subtree. */
public class XDClass {
    final XDConnection conn;
    final int id;
    private final String name;
    private final String dbName;
    final Integer parentId;
    final String tableName;
    private final String type;
    private final String description;

    XDClass(XDConnection conn, int id, String name, String dbName, Integer parentId, String tableName, String type,
            String description) {
        this.conn = conn;
        this.id = id;
        this.name = name;
        this.dbName = dbName;
        this.parentId = parentId;
        this.tableName = tableName;
        this.type = type;
        this.description = description;
    }

    /** This class and every class below it, parents before children. */
    List<XDClass> subtree() {
        List<XDClass> out = new ArrayList<>();
        out.add(this);
        for (int i = 0; i < out.size(); i++) {
            for (XDClass c : conn.classes.values()) {
                if (c.parentId != null && c.parentId == out.get(i).id) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    String subtreeIdList() {
        StringBuilder b = new StringBuilder();
        for (XDClass c : subtree()) {
            b.append(b.length() == 0 ? "" : ",").append(c.id);
        }
        return b.toString();
    }

    /** The properties of this class, inherited ones first. */
    List<XDProperty> allProperties() {
        List<XDProperty> out = new ArrayList<>();
        for (XDClass c : getParentPath()) {
            for (XDProperty p : conn.properties.values()) {
                if (p.classId == c.id) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    XDProperty propertyByDBName(String db) {
        for (XDProperty p : allProperties()) {
            if (p.getDBName().equalsIgnoreCase(db)) {
                return p;
            }
        }
        return null;
    }

    public XDConnection getConnection() {
        return conn;
    }

    public String getName() {
        return name;
    }

    public String getLabel() throws XDException {
        return name;
    }

    public String getDBName() {
        return dbName;
    }

    public String getDescription() {
        return description;
    }

    public String getHelpURL() {
        return description;
    }

    public String getObjectID() {
        return String.valueOf(id);
    }

    public XDClassTypeENC getType() {
        return type == null ? XDClassTypeENC.DATA : XDClassTypeENC.valueOf(type.trim().toUpperCase());
    }

    public XDClassFamilyENC getFamily() {
        XDClassTypeENC t = getType();
        return t == XDClassTypeENC.SYSTEM ? XDClassFamilyENC.SYSTEM
                : t == XDClassTypeENC.SUPPLEMENTAL ? XDClassFamilyENC.SUPPLEMENTAL : XDClassFamilyENC.CATALOG;
    }

    public boolean isExcluded() {
        return tableName == null;
    }

    public XDClass getParent() {
        return conn.classById(parentId);
    }

    public XDClass[] getChildren() {
        List<XDClass> out = new ArrayList<>();
        for (XDClass c : conn.classes.values()) {
            if (c.parentId != null && c.parentId == id) {
                out.add(c);
            }
        }
        return out.toArray(new XDClass[0]);
    }

    public boolean isBottomClass() {
        return getChildren().length == 0;
    }

    public boolean isSubclassOf(XDClass other) {
        for (XDClass c = this; c != null; c = c.getParent()) {
            if (other != null && c.id == other.id) {
                return true;
            }
        }
        return false;
    }

    /** Classes from the root down to this one. */
    public XDClass[] getParentPath() {
        List<XDClass> out = new ArrayList<>();
        for (XDClass c = this; c != null; c = c.getParent()) {
            out.add(0, c);
        }
        return out.toArray(new XDClass[0]);
    }

    /** Classes from the given ancestor down to this one. */
    public XDClass[] getParentPath(XDClass top) {
        List<XDClass> out = new ArrayList<>();
        for (XDClass c = this; c != null; c = c.getParent()) {
            out.add(0, c);
            if (top != null && c.id == top.id) {
                break;
            }
        }
        return out.toArray(new XDClass[0]);
    }

    /** Number of items of this class and its subclasses. */
    public int getObjectCount() throws XDException {
        if (tableName == null) {
            return 0;
        }
        return ((Number) conn.query("SELECT COUNT(*) FROM " + tableName + " WHERE CLASS_ID IN (" + subtreeIdList() + ")")
                .get(0)[0]).intValue();
    }

    public boolean hasCreatePermissions() {
        return tableName != null && getType() != XDClassTypeENC.FOLDER;
    }

    public boolean hasUpdatePermissions() {
        return tableName != null;
    }

    public boolean hasDeletePermissions() {
        return tableName != null;
    }

    public XDRelationPath getInitialXDRelationPath() {
        return new XDRelationPath(this);
    }

    // ---- forms ----
    /** XD_FORM rows of this class or, failing that, of the nearest ancestor that has a matching one. */
    private XDForm findForm(String where, Object... params) throws XDException {
        for (XDClass c = this; c != null; c = c.getParent()) {
            Object[] p = new Object[params.length + 1];
            p[0] = c.id;
            System.arraycopy(params, 0, p, 1, params.length);
            List<Object[]> rows = conn.query("SELECT FORM_ID FROM XD_FORM WHERE CLASS_ID = ? AND (" + where + ") ORDER BY FORM_ID", p);
            if (!rows.isEmpty()) {
                return XDForm.load(conn, ((Number) rows.get(0)[0]).intValue(), this);
            }
        }
        return null;
    }

    public XDForm getDefaultXDForm() throws XDException {
        XDForm f = findForm("IS_DEFAULT");
        if (f == null) {
            f = findForm("FORM_TYPE IN ('RESULT','SEARCH')");
        }
        return f != null ? f : XDForm.allProperties(conn, this);
    }

    public XDForm getDefaultXDForm(XDFormOptions options) throws XDException {
        return XDForm.withRelatedObjectIds(getDefaultXDForm(), options);
    }

    public XDForm getDetailXDForm() throws XDException {
        XDForm f = findForm("FORM_TYPE = 'DETAIL'");
        return f != null ? f : getDefaultXDForm();
    }

    public XDForm getDetailEditXDForm() throws XDException {
        XDForm f = findForm("PREFERRED_TYPE = 'EDIT'");
        return f != null ? f : getDetailXDForm();
    }

    public XDForm getDetailEditXDForm(boolean expand) throws XDException {
        return getDetailEditXDForm();
    }

    XDForm getHelperXDForm() throws XDException {
        return findForm("FORM_TYPE = 'HELPER'");
    }

    public XDForm getPreferredXDForm(XDPreferredFormTypeENC type) throws XDException {
        XDForm f = findForm("PREFERRED_TYPE = ?", type.name());
        if (f == null) {
            f = type == XDPreferredFormTypeENC.EDIT ? getDetailEditXDForm() : getDefaultXDForm();
        }
        return f;
    }

    public XDForm getPreferredXDForm(XDPreferredFormTypeENC type, boolean expand) throws XDException {
        return getPreferredXDForm(type);
    }

    public XDForm getPreferredXDForm(XDPreferredFormTypeENC type, XDFormOptions options) throws XDException {
        return XDForm.withRelatedObjectIds(getPreferredXDForm(type), options);
    }

    public XDForm getPreferredXDForm(XDPreferredFormTypeENC type, boolean expand, XDFormOptions options) throws XDException {
        return XDForm.withRelatedObjectIds(getPreferredXDForm(type), options);
    }

    /** The form with this name or alias ("DEFAULT" and "DETAIL" name the default and detail forms), or null. */
    public XDForm getXDFormByName(String formName) throws XDException {
        XDForm f = findForm("NAME = ? OR ALIAS = ?", formName, formName);
        if (f == null && "DEFAULT".equalsIgnoreCase(formName)) {
            f = getDefaultXDForm();
        }
        if (f == null && "DETAIL".equalsIgnoreCase(formName)) {
            f = getDetailXDForm();
        }
        return f;
    }

    public XDForm getXDFormByName(String formName, XDFormOptions options) throws XDException {
        return XDForm.withRelatedObjectIds(getXDFormByName(formName), options);
    }

    public XDForm getEditXDFormByName(String formName) throws XDException {
        return getXDFormByName(formName);
    }

    public XDForm getXDForm(XDFormDescriptor descriptor) throws XDException {
        return XDForm.load(conn, descriptor.formId, this);
    }

    /** Expanded: with the query class's own properties that the form lacks too. */
    public XDForm getXDForm(XDFormDescriptor descriptor, boolean expand) throws XDException {
        XDForm f = getXDForm(descriptor);
        f.getExpandedXDFormProperties(expand);
        return f;
    }

    public XDForm getXDForm(XDFormDescriptor descriptor, boolean expand, XDFormOptions options) throws XDException {
        return XDForm.withRelatedObjectIds(getXDForm(descriptor, expand), options);
    }

    /** Descriptors of the forms of this type on this class and its ancestors (a RESULT form is a search/result view: SEARCH lists it too). */
    public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC type) throws XDException {
        List<XDFormDescriptor> out = new ArrayList<>();
        for (XDClass c = this; c != null; c = c.getParent()) {
            for (Object[] r : conn.query("SELECT FORM_ID, NAME, ALIAS, OWNER FROM XD_FORM WHERE CLASS_ID = ? AND (FORM_TYPE = ?"
                    + " OR (? = 'SEARCH' AND FORM_TYPE = 'RESULT')) ORDER BY FORM_ID", c.id, type.name(), type.name())) {
                out.add(new XDFormDescriptor(((Number) r[0]).intValue(), (String) r[1], (String) r[2], (String) r[3], c));
            }
        }
        return out.toArray(new XDFormDescriptor[0]);
    }

    public boolean equals(Object o) {
        return o instanceof XDClass && ((XDClass) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return name;
    }
}
