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
    private final XDOperationInfo operationInfo;

    XDOrganizerItem(String label, String tag, XDOrganizerItemTypeENC type, XDOrganizerActionTypeENC action, XDOrganizerItem parent,
            XDOrganizerItem[] children, XDClass referencedClass, XDOperationInfo operationInfo) {
        this.label = label;
        this.tag = tag;
        this.type = type;
        this.action = action;
        this.parent = parent;
        this.children = children;
        this.referencedClass = referencedClass;
        this.operationInfo = operationInfo;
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

    /** The search form and pattern a search shortcut runs (FORM_NAME, PATTERN_NAME), or null for one that only opens its class. */
    public XDOperationInfo getXDOperationInfo() {
        return operationInfo;
    }
}
