// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/**
 * A unit of measure: a property's XD_PROPERTY.UNIT, or an item of a UOM class (currencies convert by their rates).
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

    /**
     * Converts a value given in this unit to the target unit: the same unit, or between two items of a UOM class whose
     * rows carry a CONV_RATE (the worth of one unit in a common base, e.g. currencies: 1 EUR = 1.1 base).
     */
    public String convertValue(XDUOM to, String value) throws XDException {
        if (to == null || name == null || to.name == null || to.name.equalsIgnoreCase(name)) {
            return value;
        }
        Double from = rate();
        Double target = to.rate();
        if (from == null || target == null || value == null) {
            throw new XDException("No conversion from " + name + " to " + to.name);
        }
        return String.valueOf(Double.parseDouble(value) * from / target);
    }

    /** The CONV_RATE of this unit's row, or null for a property's unit or a row without one. */
    private Double rate() throws XDException {
        String table = conn == null || oid == null ? null : conn.classById(classId).tableName;
        if (table == null) {
            return null;
        }
        try {
            java.util.List<Object[]> r = conn.query("SELECT CONV_RATE FROM " + table + " WHERE OBJECT_ID = ?", oid);
            return r.isEmpty() || r.get(0)[0] == null ? null : ((Number) r.get(0)[0]).doubleValue();
        } catch (XDException noRateColumn) {
            return null;
        }
    }

    public String convertCanonicalStringValue(XDUOM to, String value) throws XDException {
        return convertValue(to, value);
    }
}
