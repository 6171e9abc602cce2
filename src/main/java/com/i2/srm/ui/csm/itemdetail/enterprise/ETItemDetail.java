package com.i2.srm.ui.csm.itemdetail.enterprise;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailConfigData;
import com.i2.srm.ui.csm.itemdetail.ItemDetailEventHandler;
import com.i2.srm.ui.csm.itemdetail.ItemDetailFactory;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemDetailXMLData;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Item detail factory for the enterprise package. Construction passes the handler, request and
 * item type straight to ItemDetailFactory, and no state is kept here. Each getter below returns
 * null, so a caller using this factory gets no event handler, model, config data or XML source
 * from it.
 */
public class ETItemDetail extends ItemDetailFactory
{

    /** Creates a new instance of ETItemDetail */
    public ETItemDetail(ItemDetailComponent handler, PageRequest request, ItemType type) {
        super(handler, request, type);
    }

    /** getEventHandler method */
    public ItemDetailEventHandler getEventHandler() {
        return null;
    }

    /** createModel method */
    public ItemDetailModel createModel(XDConnection xdConnection, String state, String page) {
        return null;
    }

    /** getConfigData method */
    public ItemDetailConfigData getConfigData() {
        return null;
    }

    /** getXMLDataSource method */
    public ItemDetailXMLData getXMLDataSource(ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId) {
        return null;
    }

    /** getTabFactory method */
    public void getTabFactory() {

    }

}
