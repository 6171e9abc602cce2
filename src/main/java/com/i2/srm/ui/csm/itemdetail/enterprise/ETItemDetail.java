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
 * item type straight to ItemDetailFactory. Each getter below creates the enterprise part it
 * names (event handler, model, config data, XML source), as ReferenceFactory does for reference items.
 */
public class ETItemDetail extends ItemDetailFactory
{

    /** Creates a new instance of ETItemDetail */
    public ETItemDetail(ItemDetailComponent handler, PageRequest request, ItemType type) {
        super(handler, request, type);
    }

    /** getEventHandler method */
    public ItemDetailEventHandler getEventHandler() {
        if (eventHandler == null) eventHandler = new ETItemDetailEventHandler(this.handler);
        return this.eventHandler;
    }

    /** createModel method */
    public ItemDetailModel createModel(XDConnection xdConnection, String state, String page) {
        return new ETItemDetailModel(xdConnection, state, page, request);
    }

    /** getConfigData method */
    public ItemDetailConfigData getConfigData() {
        if (configData == null) configData = new ETItemDetailConfigData(this.handler);
        return this.configData;
    }

    /** getXMLDataSource method */
    public ItemDetailXMLData getXMLDataSource(ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId) {
        if (dataSource == null) dataSource = new ETItemDetailXMLData(configData, model, handler, request, stateId);
        return this.dataSource;
    }

    /** getTabFactory method */
    public void getTabFactory() {

    }

}
