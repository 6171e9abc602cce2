// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/** A typed value (String, Long, Double, Boolean, java.sql.Date or Timestamp; a pointer is the target's Long object id). */
public class XDValue {
    final Object value;
    private final XDUOM uom;

    XDValue(Object value, XDUOM uom) {
        this.value = value;
        this.uom = uom;
    }

    public XDValue(boolean b) {
        this(Boolean.valueOf(b), null);
    }

    public XDValue(int i) {
        this(Long.valueOf(i), null);
    }

    public XDValue(double d) {
        this(Double.valueOf(d), null);
    }

    public XDValue(String s) {
        this(s, null);
    }

    public XDValue(String s, XDUOM uom) {
        this((Object) s, uom);
    }

    public boolean isNull() {
        return value == null;
    }

    public XDUOM getXDUOM() {
        return uom;
    }

    public String getString() {
        return value == null ? null : canonical(value);
    }

    public boolean getBoolean() throws XDException {
        return value instanceof Boolean ? (Boolean) value : value != null && toBoolean(value.toString());
    }

    public double getDouble() throws XDException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new XDLEPException.NotNumericType("Not a number: " + value);
        }
    }

    public int getInt() throws XDException {
        return (int) getDouble();
    }

    public String toString() {
        return getString();
    }

    // ---- conversions shared by the package ----
    static boolean toBoolean(String s) throws XDException {
        String t = s.trim().toUpperCase();
        if (t.equals("TRUE") || t.equals("YES") || t.equals("Y") || t.equals("1") || t.equals("T")) {
            return true;
        }
        if (t.equals("FALSE") || t.equals("NO") || t.equals("N") || t.equals("0") || t.equals("F")) {
            return false;
        }
        throw new XDException("Not a boolean value: " + s);
    }

    /** Converts the value of a JDBC column to the value kept for a property of this type. */
    static Object fromJdbc(XDDataTypeENC type, Object v) throws XDException {
        if (v == null) {
            return null;
        }
        try {
            if (v instanceof java.sql.Clob) {
                java.sql.Clob c = (java.sql.Clob) v;
                v = c.getSubString(1, (int) c.length());
            }
        } catch (java.sql.SQLException e) {
            throw new XDException(e.getMessage());
        }
        switch (type) {
            case INTEGER:
            case POINTER:
                return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : parse(type, v.toString(), null);
            case FLOAT:
                return v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : parse(type, v.toString(), null);
            case BOOLEAN:
                return v instanceof Boolean ? v : Boolean.valueOf(toBoolean(v.toString()));
            case DATE:
                return v instanceof java.util.Date ? new java.sql.Date(((java.util.Date) v).getTime()) : parse(type, v.toString(), null);
            case TIMESTAMP:
                return v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : parse(type, v.toString(), null);
            default:
                return v.toString();
        }
    }

    /** Parses text (canonical or in the locale's format; "@SYSDATE" is now) to a value of the type. */
    static Object parse(XDDataTypeENC type, String s, XDLocaleInfo locale) throws XDException {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        if (t.isEmpty() && type != XDDataTypeENC.STRING) {
            return null;
        }
        try {
            switch (type) {
                case INTEGER:
                case POINTER:
                    return Long.valueOf(new BigDecimal(t.replace(",", "")).longValueExact());
                case FLOAT:
                    return Double.valueOf(t.replace(",", ""));
                case BOOLEAN:
                    return Boolean.valueOf(toBoolean(t));
                case DATE:
                case TIMESTAMP:
                    java.util.Date d = parseDate(t, locale);
                    return type == XDDataTypeENC.DATE ? new java.sql.Date(d.getTime()) : new Timestamp(d.getTime());
                default:
                    return s;
            }
        } catch (NumberFormatException | ArithmeticException e) {
            throw new XDLEPException.NotNumericType("The value " + s + " is not a valid number");
        }
    }

    private static java.util.Date parseDate(String t, XDLocaleInfo locale) throws XDException {
        if (t.equalsIgnoreCase("@SYSDATE")) {
            return new java.util.Date();
        }
        String lf = locale == null ? "MM/dd/yyyy" : locale.getJavaDateFormat();
        String[] formats = { lf + " HH:mm:ss", "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", lf };
        for (String f : formats) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            java.util.Date d = df.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) {
                return d;
            }
        }
        throw new XDException("The value " + t + " is not a valid date");
    }

    /** The canonical text of a value: plain numbers, ISO dates, true/false. */
    static String canonical(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Double) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Timestamp) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) v);
        }
        return v.toString();
    }

    /** The display text of a value in the user's locale. */
    static String display(Object v, XDLocaleInfo locale) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return locale.getBooleanWord((Boolean) v);
        }
        if (v instanceof Timestamp) {
            return new SimpleDateFormat(locale.getJavaTimestampFormat()).format((Timestamp) v);
        }
        if (v instanceof java.sql.Date) {
            return new SimpleDateFormat(locale.getJavaDateFormat()).format((java.sql.Date) v);
        }
        return canonical(v);
    }
}
