/*
 * Writes the edit page XML for an SIEditModel: first an empty Tabs element carrying the current
 * tab id, then the header, then the parent's item XML. Before the parent writes, its output is
 * disabled through setDisableXML whenever the current tab is not SPEC_TAB.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.ItemEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class SIEditXMLData extends ItemEditXMLData
{
    public SIEditXMLData(XMLData xml, SIEditModel model,
                         String stateId,
                         ItemEditComponent handler,
                         PageRequest request) throws Exception
    {
        super(xml, model, stateId, handler, request);
        // toXML and addTabId need the typed model stored here; the two-argument constructor leaves
        // it null.
        _model = model;
    }

    public SIEditXMLData(ExcaliburComponent handler, PageRequest req)
    {
        super(handler, req);
    }

    public void toXML(XMLData xml) throws Exception
    {
        addTabId(xml);
        addHeader(xml);

        //Set disable XML in ItemEditModel to true when tab is not SPEC_TAB
        _model.setDisableXML(
                (_model.getCurrentTab() != SIEditModel.SPEC_TAB)
        );

        super.toXML(xml);
    }

    protected void addTabId(XMLData xml)
    {
        // With current tab 3 this emits a Tabs element with tabId="3" and no content.
        Hashtable attrs = new Hashtable();
        attrs.put("tabId", _model.getCurrentTab()+"");
        xml.addStartTag("Tabs", attrs);
        xml.addEndTag("Tabs");
    }

    protected SIEditModel _model = null;
}
