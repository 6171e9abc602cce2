// Stands in for the product service's BOM tree node: one occurrence of an item in a bill of materials.
package com.i2.srm.ps.api;

import java.sql.SQLException;
import java.util.Vector;

import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;

public class SvcBOMNode {

    private final SvcItemBom bom;
    private final SvcBOMNode parent;
    private final String lineObjectID;
    private final String itemObjectID;
    private Vector children;

    SvcBOMNode(SvcItemBom bom, SvcBOMNode parent, String lineObjectID, String itemObjectID) {
        this.bom = bom;
        this.parent = parent;
        this.lineObjectID = lineObjectID;
        this.itemObjectID = itemObjectID;
    }

    /** The BOM line's object id; for the root, the root item's. */
    public String getIdentifier() {
        return lineObjectID == null ? itemObjectID : lineObjectID;
    }

    String getItemObjectID() {
        return itemObjectID;
    }

    SvcBOMNode getParent() {
        return parent;
    }

    /** The component item of this line (for the root, the root item). */
    public XDObject getChildItemObj() throws SvcException {
        return bom.object(itemObjectID);
    }

    /** The assembly item that holds this line (for the root, the root item). */
    public XDItem getAssyObj() throws SvcException {
        return bom.item(parent == null ? itemObjectID : parent.itemObjectID);
    }

    /** The lines of this node's item, read once. */
    public Vector getChildren() throws SvcException {
        if (children == null) {
            children = new Vector();
            try {
                for (String[] line : bom.lines(itemObjectID)) {
                    children.add(new SvcBOMNode(bom, this, line[0], line[1]));
                }
            } catch (SQLException e) {
                throw new SvcException(e.getMessage(), e);
            }
        }
        return children;
    }

    public boolean isLeaf() throws SvcException {
        return getChildren().isEmpty();
    }

    public String toString() {
        return getIdentifier();
    }
}
