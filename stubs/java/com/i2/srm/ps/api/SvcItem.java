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
     * whose form holds the component pointer. Only direct uses (one level) are listed.
     */
    public XDItemSet getWhereUsed(String[] classDBNames, boolean maxLevelChecked, int maxLevel) throws SvcException {
        try {
            for (String dbName : classDBNames) {
                XDClass cls = conn.getXDClassByDBName(dbName);
                XDForm form = cls == null ? null : cls.getDefaultXDForm();
                if (form == null) {
                    continue;
                }
                for (XDFormProperty p : form.getExpandedXDFormProperties(true)) {
                    if (SvcItemBom.CHILD_COLUMN.equals(p.getDBName())) {
                        p.setStringValue(objectID);
                        XDItemSet set = form.getXDItemSet();
                        set.executeQuery();
                        return set;
                    }
                }
            }
        } catch (XDException e) {
            throw new SvcException(e.getMessage(), e);
        }
        throw new SvcException("No where-used class holds " + SvcItemBom.CHILD_COLUMN);
    }
}
