/*
 * Enterprise config data that adds nothing to ItemDetailConfigData; its constructor only hands the
 * owning component to the base class.
 */
package com.i2.srm.ui.csm.itemdetail.enterprise;

import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailConfigData;

public class ETItemDetailConfigData extends ItemDetailConfigData
{

    /** Creates a new instance of ETItemDetailConfigData */
    public ETItemDetailConfigData(ItemDetailComponent handler) {
        super(handler);
    }

}
