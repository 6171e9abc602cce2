// Stands in for the page-logic engine's page builtin: the values one page request produces.
package com.i2.explore.jasper.api;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageBuiltin extends ReadOnlyBuiltin {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public Object get(String name) {
        return values.get(name);
    }

    /** Stores the value under the name; a null value removes it. */
    public void set(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    public Enumeration attributeNames() {
        return Collections.enumeration(values.keySet());
    }
}
