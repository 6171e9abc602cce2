// Stands in for the product service's item: its bill of materials and where it is used.
package com.i2.srm.ps.api;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;

public class SvcItem {

    private final XDConnection conn;
    private final String objectID;

    SvcItem(XDConnection conn, XDObject item) throws SvcException {
        this.conn = conn;
        try {
            this.objectID = item.getObjectID();
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
    }

    /** The item as a row of its class's default form. */
    public XDItem getXDItem() throws SvcException {
        return SvcItemBom.item(conn, objectID);
    }

    /** The item's bill of materials, its lines read through the named assembly form. */
    public SvcItemBom getItemBom(String assemblyFormName) throws SvcException {
        return new SvcItemBom(conn, objectID, assemblyFormName);
    }

    /**
     * The BOM lines that use this item, read through the default form of the first of the classes
     * whose form holds the component pointer: the direct uses, then the uses of those assemblies, level by level, up to
     * maxLevel levels when maxLevelChecked (every level otherwise).
     */
    public XDItemSet getWhereUsed(String[] classDBNames, boolean maxLevelChecked, int maxLevel) throws SvcException {
        try {
            for (String dbName : classDBNames) {
                XDClass cls = conn.getXDClassByDBName(dbName);
                XDForm form = cls == null ? null : cls.getDefaultXDForm();
                if (form == null) {
                    continue;
                }
                XDFormProperty child = null;
                XDFormProperty parent = null;
                for (XDFormProperty p : form.getExpandedXDFormProperties(true)) {
                    if (SvcItemBom.CHILD_COLUMN.equals(p.getDBName()) && child == null) {
                        child = p;
                    } else if (SvcItemBom.PARENT_COLUMN.equals(p.getDBName()) && parent == null) {
                        parent = p;
                    }
                }
                if (child == null) {
                    continue;
                }
                java.util.Set<String> used = new java.util.LinkedHashSet<>();
                java.util.List<String> level = java.util.Collections.singletonList(objectID);
                XDItemSet set = form.getXDItemSet();
                for (int depth = 0; !level.isEmpty() && (!maxLevelChecked || depth < maxLevel); depth++) {
                    used.addAll(level);
                    child.setStringValue(String.join("|", level));
                    set.executeQuery();
                    java.util.List<String> next = new java.util.ArrayList<>();
                    for (int i = 0; parent != null && i < set.getNumberOfRows(); i++) {
                        String id = set.getXDItem(i).getStringValue(parent);
                        if (id != null && !used.contains(id) && !next.contains(id)) {
                            next.add(id);
                        }
                    }
                    level = next;
                }
                child.setStringValue(String.join("|", used));
                set.executeQuery();
                return set;
            }
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
        throw new SvcException("No where-used class holds " + SvcItemBom.CHILD_COLUMN);
    }
}
