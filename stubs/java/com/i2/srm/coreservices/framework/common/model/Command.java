// Stands in for the request service's command: one operation of a service with its request input attributes and result columns.
package com.i2.srm.coreservices.framework.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Command implements Serializable {

    private final String service;
    private final String name;
    private final Set<String> inputNames;
    private final List<String[]> columns;
    private final Map<String, Object> input = new HashMap<String, Object>();

    public Command(String service, String name, Set<String> inputNames, List<String[]> columns) {
        this.service = service;
        this.name = name;
        this.inputNames = inputNames;
        this.columns = columns;
    }

    /** Sets an input the command declares; false (and nothing set) for an undeclared name. */
    public boolean setRequestInputAttribute(String attribute, Object value) {
        if (!inputNames.contains(attribute)) {
            return false;
        }
        input.put(attribute, value);
        return true;
    }

    public Object getRequestInputAttribute(String attribute) {
        return input.get(attribute);
    }

    public String getServiceName() {
        return service;
    }

    public String getCommandName() {
        return name;
    }

    /** The result columns, each {name, type, label-or-null}. */
    public List<String[]> getResultColumns() {
        return columns;
    }
}
