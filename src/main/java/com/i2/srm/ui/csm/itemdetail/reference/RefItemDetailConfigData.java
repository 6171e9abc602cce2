/*
 * Reference-item config data whose one addition reads the Ref_MiscTabClassNames setting, which
 * RefItemDetailEventHandler.addMiscTab splits on commas into extra tab class names.
 */
package com.i2.srm.ui.csm.itemdetail.reference;

import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailConfigData;

public class RefItemDetailConfigData extends ItemDetailConfigData
{

    /** Creates a new instance of RefItemDetailConfigData */
    public RefItemDetailConfigData(ItemDetailComponent handler) {
        super(handler);
    }

    /** getExtraTabClassNames method */
    public String getExtraTabClassNames() {
        return getStringValue("Ref_MiscTabClassNames");
    }

}
