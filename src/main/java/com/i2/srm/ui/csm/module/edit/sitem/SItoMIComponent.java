/*
 * Mapping component for the MI tab of the SI edit screen. It hands out a SItoMIEventsHandler as
 * its event handler and passes config and XML data source requests to EditMappingComponent. After
 * the parent's invoke, it appends an empty Attach element whose clsDBName attribute is
 * CDM_MANUFACTURER_ITEM.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class SItoMIComponent extends EditMappingComponent
{
    public ExcaliburEventHandler getEventHandler()
    {
        // A fresh handler is built on each call, bound to this component for its component name.
        return new SItoMIEventsHandler(this);
    }

    public ExcaliburConfigData getConfigDataSource()
    {
        return(super.getConfigDataSource());
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xml,
            ExcaliburConfigData config,
            ExcaliburComponentModel curmodel,
            String stateId,
            PageRequest req)
    throws ExcaliburException
    {
        return(super.getXMLDataSource(xml, config, curmodel, stateId, req));
    }

    public void invoke(PageRequest req) throws ExcaliburException
    {
        // The parent runs first, so the Attach element follows the parent's output in the request
        // XML.
        super.invoke(req);

        Hashtable elemAttrs = new Hashtable();
        // CDM_MANUFACTURER_ITEM is the class DB name written for this tab; SItoEIComponent writes
        // CDM_INTERNAL_ITEM.
        elemAttrs.put("clsDBName", "CDM_MANUFACTURER_ITEM");
        XMLData xml = req.getXMLData();
        xml.addStartTag("Attach", elemAttrs);
        xml.addEndTag("Attach");
    }

}
