/*
 * Enterprise item model that ETItemDetail.createModel builds; the request argument is accepted but
 * not passed on, because the base constructor takes only connection, state and page.
 */
package com.i2.srm.ui.csm.itemdetail.enterprise;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ETItemDetailModel extends ItemDetailModel
{

    /** Creates a new instance of ETItemDetailModel */
    public ETItemDetailModel(XDConnection xdConnection, String state, String page, PageRequest request) {
        super(xdConnection, state, page);
    }

    /** getItemType method */
    public ItemType getItemType() {
        // No item type is stored in this class, so this returns null.
        ItemType type = null;
        return type;
    }

}
