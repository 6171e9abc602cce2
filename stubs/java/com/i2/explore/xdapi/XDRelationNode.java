// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A step of a relation path: the class reached and the pointer that reached it (none for the first node). */
public class XDRelationNode {
    private final XDClass cls;
    private final XDProperty property;

    XDRelationNode(XDClass cls, XDProperty property) {
        this.cls = cls;
        this.property = property;
    }

    public XDClass getXDClass() {
        return cls;
    }

    public XDProperty getXDProperty() {
        return property;
    }
}
