/*
 * Enterprise event handler that ETItemDetail.getEventHandler builds with the owning component,
 * which the constructor passes to ItemDetailEventHandler. Each override here has an empty body or
 * returns a constant: handleEvent, doInitModel and createModel return null, initHeaderItem and
 * initModelForTabBar do nothing, and handlRedirectEvents returns true.
 */
package com.i2.srm.ui.csm.itemdetail.enterprise;

import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailEventHandler;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ETItemDetailEventHandler extends ItemDetailEventHandler
{

    /** initHeaderItem method */
    protected void initHeaderItem(String curStateId, PageRequest request) {

    }

    protected void initModelForTabBar(String curStateId, PageRequest request) {

    }

    protected ItemDetailModel createModel(String curStateId, PageRequest request) {
        return null;
    }

    /** Creates a new instance of ETItemDetailEventHandler */
    public ETItemDetailEventHandler(ItemDetailComponent handler) {
        super(handler);
    }

    /** handleEvent method */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
        return null;
    }

    /** handlRedirectEvents method */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
        // Returns true whatever the event, state or request, where RefItemDetailEventHandler
        // returns false.
        return true;
    }

    /** doInitModel method */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
        return null;
    }

}
