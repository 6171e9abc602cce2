/*
 * Reference-item model that keeps the ItemType passed by RefItemDetailEventHandler.createModel,
 * taken from the component's factory, beside the connection, state and page held by
 * ItemDetailModel.
 */
package com.i2.srm.ui.csm.itemdetail.reference;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;

public class RefItemDetailModel extends ItemDetailModel
{

    private ItemType type;

    /** Creates a new instance of RefItemDetailModel */
    public RefItemDetailModel(XDConnection xdConnection, String state, String page, ItemType type) {
        super(xdConnection, state, page);

        this.type = type;
    }

    /** getItemType method */
    public ItemType getItemType() {
        return this.type;
    }

}
