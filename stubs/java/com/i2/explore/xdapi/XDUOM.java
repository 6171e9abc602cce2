// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/**
 * A unit of measure: a property's XD_PROPERTY.UNIT, or an item of a UOM class. A property has one unit, so values
 * convert only to that same unit.
 */
public class XDUOM extends XDObject {
    private final String name;
    private final String label;

    XDUOM(String name) {
        this(null, null, null, name, name);
    }

    XDUOM(XDConnection conn, Long oid, Integer classId, String name, String label) {
        super(conn, oid, classId);
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getObjectID() {
        return oid != null ? oid.toString() : name;
    }

    /** Converts a value given in this unit to the target unit; only the same unit converts. */
    public String convertValue(XDUOM to, String value) throws XDException {
        if (to == null || name == null || to.name == null || to.name.equalsIgnoreCase(name)) {
            return value;
        }
        throw new XDException("No conversion from " + name + " to " + to.name);
    }

    public String convertCanonicalStringValue(XDUOM to, String value) throws XDException {
        return convertValue(to, value);
    }
}
