/*
 * Factory for the reference-item parts: the component, request and item type go to
 * ItemDetailFactory, and each getter creates its part on the first call and returns that same
 * instance afterwards. The event handler and config data take only the component. The XML source
 * also takes the arguments of its first call, so later calls with a different config, model or
 * state id still get the first instance. createModel returns null here; the reference model is
 * built by RefItemDetailEventHandler.createModel instead.
 */
package com.i2.srm.ui.csm.itemdetail.reference;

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

public class ReferenceFactory extends ItemDetailFactory
{

    /** Creates a new instance of ReferenceFactory */
    public ReferenceFactory(ItemDetailComponent handler, PageRequest request, ItemType type) {
        super(handler, request, type);
    }

    /** getEventHandler method */
    public ItemDetailEventHandler getEventHandler() {
        if (eventHandler == null) {
            eventHandler = new RefItemDetailEventHandler(this.handler);
        }
        return this.eventHandler;
    }

    /** createModel method */
    public ItemDetailModel createModel(XDConnection xdConnection, String state, String page) {
        return null;
    }

    /** getConfigData method */
    public ItemDetailConfigData getConfigData() {
        if (configData == null) {
            configData = new RefItemDetailConfigData(this.handler);
        }
        return this.configData;
    }

    /** getXMLDataSource method */
    public ItemDetailXMLData getXMLDataSource(ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId) {
        if (dataSource == null) {
            dataSource = new RefItemDetailXMLData(configData, model, handler, request, stateId);
        }
        return this.dataSource;
    }

}
