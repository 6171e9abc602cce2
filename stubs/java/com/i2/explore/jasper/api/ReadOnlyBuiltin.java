// Stands in for the page-logic engine's read-only value collection (request values, locale labels).
package com.i2.explore.jasper.api;

public abstract class ReadOnlyBuiltin {

    /** The value under the name, or null. */
    public abstract Object get(String name);

    public Object getAttribute(String name) {
        return get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof String[]) {
            String[] values = (String[]) value;
            return values.length == 0 ? null : values[0];
        }
        return value == null ? null : value.toString();
    }

    public String getString(String name, String defaultValue) {
        String value = getString(name);
        return value == null ? defaultValue : value;
    }

    /** The value as an int; a missing or non-numeric value throws NumberFormatException. */
    public int getInt(String name) {
        Object value = get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = getString(name);
        return Integer.parseInt(text == null ? null : text.trim());
    }

    public int getInt(String name, int defaultValue) {
        try {
            return getInt(name);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True for a Boolean true or the text "true" (any case). */
    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        String text = getString(name);
        return text != null && Boolean.parseBoolean(text.trim());
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return get(name) == null ? defaultValue : getBoolean(name);
    }
}
