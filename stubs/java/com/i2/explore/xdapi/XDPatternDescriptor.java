// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** Names a saved search pattern of a form. */
public class XDPatternDescriptor {
    private final String name;
    private final String label;

    XDPatternDescriptor(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
