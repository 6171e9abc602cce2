// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

/** A dashboard/shortcut folder or entry of the organizer tree. */
public class XDOrganizerItem {
    private final String label;
    private final String tag;
    private final XDOrganizerItemTypeENC type;
    private final XDOrganizerActionTypeENC action;
    private final XDOrganizerItem parent;
    private final XDOrganizerItem[] children;
    private final XDClass referencedClass;

    XDOrganizerItem(String label, String tag, XDOrganizerItemTypeENC type, XDOrganizerActionTypeENC action, XDOrganizerItem parent,
            XDOrganizerItem[] children, XDClass referencedClass) {
        this.label = label;
        this.tag = tag;
        this.type = type;
        this.action = action;
        this.parent = parent;
        this.children = children;
        this.referencedClass = referencedClass;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public XDOrganizerItemTypeENC getType() {
        return type;
    }

    public XDOrganizerActionTypeENC getAction() {
        return action;
    }

    public XDOrganizerItem getParentNode() {
        return parent;
    }

    public XDOrganizerItem[] getChildren(XDClientTypeENC client) {
        return children;
    }

    public XDClass getReferencedXDClass() {
        return referencedClass;
    }

    /** XD_ORGANIZER_ITEM keeps no form, pattern or command for an entry: a shortcut opens its class (CLASS_ID). */
    public XDOperationInfo getXDOperationInfo() {
        return null;
    }
}
