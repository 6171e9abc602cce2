/*
 * Enterprise XML source that ETItemDetail.getXMLDataSource creates once per factory; the
 * constructor hands config, model, component, request and state id to ItemDetailXMLData. Both
 * header hooks are overridden with empty bodies, so this class writes no header or header-button
 * elements of its own.
 */
package com.i2.srm.ui.csm.itemdetail.enterprise;

import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailXMLData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ETItemDetailXMLData extends ItemDetailXMLData
{

    /** addHeaderData method */
    protected void addHeaderData(XMLData data) {

    }

    /** addHeaderButtonData method */
    protected void addHeaderButtonData(XMLData data) {

    }

    /** Creates a new instance of ETItemDetailXMLData */
    public ETItemDetailXMLData(ExcaliburConfigData configData, ExcaliburComponentModel model,
            ItemDetailComponent handler, PageRequest request, String stateId) {
        super(configData, model, handler, request, stateId);
    }

}
