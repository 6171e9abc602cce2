// Stands in for the page-logic engine's request-parameter collection.
package com.i2.explore.jasper.api;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormBuiltin extends ReadOnlyBuiltin {

    private final Map<String, String[]> values;

    FormBuiltin(Map<String, String[]> values) {
        this.values = new LinkedHashMap<String, String[]>(values);
    }

    /** A single value as a String, several as a String[]. */
    public Object get(String name) {
        String[] found = values.get(name);
        if (found == null || found.length == 0) {
            return null;
        }
        return found.length == 1 ? (Object) found[0] : (Object) found;
    }

    public Enumeration attributeNames() {
        return Collections.enumeration(values.keySet());
    }
}
