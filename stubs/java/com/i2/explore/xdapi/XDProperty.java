// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A property of a class: a row of XD_PROPERTY, a column of the class's table. */
public class XDProperty {
    final XDConnection conn;
    final int id;
    final int classId;
    final String name;
    final String dbName;
    final XDDataTypeENC type;
    final Integer targetClassId;
    final String unit;
    final boolean required;
    final boolean readOnly;
    final int maxLength;
    final String vvType;
    final boolean isKey;
    final boolean autoSeq;
    /** For a reverse step of a PATH ("LINK_CLASS:POINTER"): the link class's pointer that points back. */
    XDProperty reverse;

    XDProperty(XDConnection conn, int id, int classId, String name, String dbName, XDDataTypeENC type, Integer targetClassId,
            String unit, boolean required, boolean readOnly, int maxLength, String vvType, boolean isKey, boolean autoSeq) {
        this.conn = conn;
        this.id = id;
        this.classId = classId;
        this.name = name;
        this.dbName = dbName;
        this.type = type;
        this.targetClassId = targetClassId;
        this.unit = unit;
        this.required = required;
        this.readOnly = readOnly;
        this.maxLength = maxLength;
        this.vvType = vvType;
        this.isKey = isKey;
        this.autoSeq = autoSeq;
    }

    /** Copy constructor for form properties. */
    XDProperty(XDProperty p) {
        this(p.conn, p.id, p.classId, p.name, p.dbName, p.type, p.targetClassId, p.unit, p.required, p.readOnly, p.maxLength,
                p.vvType, p.isKey, p.autoSeq);
        reverse = p.reverse;
    }

    /** A reverse step from the class to the rows of the link class whose pointer points at it. */
    static XDProperty reverseStep(XDClass from, XDClass link, XDProperty pointer) {
        XDProperty p = new XDProperty(from.conn, -1000000 - pointer.id, from.id, link.getName(), link.getDBName() + ":" + pointer.dbName,
                XDDataTypeENC.POINTER, link.id, null, false, true, 0, null, false, false);
        p.reverse = pointer;
        return p;
    }

    /** The catalog-level property behind this one. */
    XDProperty base() {
        XDProperty p = conn.properties.get(id);
        return p != null ? p : this;
    }

    public String getDBName() {
        return dbName;
    }

    public String getLabel() {
        return name;
    }

    public String getObjectID() {
        return String.valueOf(id);
    }

    public XDDataTypeENC getDisplayType() throws XDException {
        return type;
    }

    public XDClass getOwningXDClass() {
        return conn.classById(classId);
    }

    public boolean isPointer() {
        return type == XDDataTypeENC.POINTER;
    }

    public XDClass getPointedAtXDClass() {
        return conn.classById(targetClassId);
    }

    public XDUOM[] getXDUOMs() {
        return unit == null ? new XDUOM[0] : new XDUOM[] { new XDUOM(unit) };
    }

    /** Picture properties are string properties whose DB name mentions an image or picture. */
    public boolean isPicture() {
        String d = dbName.toUpperCase();
        return type == XDDataTypeENC.STRING && (d.contains("IMAGE") || d.contains("PICTURE"));
    }

    public boolean isHidden() throws XDException {
        return false;
    }

    public boolean isHiddenFromDisplay() throws XDException {
        return false;
    }

    public boolean isPointedPrimaryKey() throws XDException {
        return false;
    }

    public XDProperty getPointerXDProperty() throws XDException {
        return null;
    }

    public XDProperty[] getPointedPrimaryKeys() throws XDException {
        return new XDProperty[0];
    }

    public boolean equals(Object o) {
        return o instanceof XDProperty && o.getClass() == XDProperty.class && ((XDProperty) o).id == id;
    }

    public int hashCode() {
        return id;
    }
}
