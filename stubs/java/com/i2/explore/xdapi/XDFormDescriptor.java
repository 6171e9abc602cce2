// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** Names a row of XD_FORM without loading it. */
public class XDFormDescriptor {
    final int formId;
    private final String name;
    private final String alias;
    private final String owner;
    private final XDClass owningClass;

    XDFormDescriptor(int formId, String name, String alias, String owner, XDClass owningClass) {
        this.formId = formId;
        this.name = name;
        this.alias = alias;
        this.owner = owner;
        this.owningClass = owningClass;
    }

    /** The alias when there is one, else the name. */
    public String getName() {
        return alias != null ? alias : name;
    }

    public String getLabel() {
        return name;
    }

    public String getOwningXDClassDBName() {
        return owningClass.getDBName();
    }

    public String getOwningXDClassLabel() throws XDException {
        return owningClass.getLabel();
    }

    /** A form is private when it belongs to a user (XD_FORM.OWNER). */
    public boolean isPrivate() {
        return owner != null;
    }

    public boolean isCompound() throws XDException {
        return XDForm.hasPointerPath(owningClass.conn, formId);
    }
}
