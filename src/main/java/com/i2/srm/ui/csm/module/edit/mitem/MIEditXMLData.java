package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.ItemEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * Extension of ItemEditXMLData for displaying metadata of Internal items
 */
public class MIEditXMLData extends ItemEditXMLData {
    /**
     * Only this constructor sets _model, and toXML depends on it.
     */
    public MIEditXMLData(XMLData data, MIEditModel model, String stateId,
            ItemEditComponent handler, PageRequest request) throws Exception {
        super(data, model, stateId, handler, request);
        _model = model;
    }

    public MIEditXMLData(ExcaliburComponent handler, PageRequest request) {
        super(handler, request);
    }

    /**
     * Writes the tab id, the header and the item data as XML
     * 
     * @param data
     *            data filled up with information
     * @exception Exception
     */
    public void toXML(XMLData data) throws Exception {
        // The Tabs element is written before the header and the item data, so it comes first in
        // the output.
        addTabId(data);

        addHeader(data);

        // only the Spec tab writes the item's edit XML
        if (_model.getCurrentTab() != MIEditModel.SPEC_TAB) {
            _model.setDisableXML(true);
        }
        else {
            _model.setDisableXML(false);
        }

        super.toXML(data);
    }

    /* Writes the id of the current tab */
    protected void addTabId(XMLData data) {
        Hashtable attrs = new Hashtable();
        // Written as a decimal string, for example "3" for the external items tab.
        attrs.put("tabId", _model.getCurrentTab() + "");
        data.addStartTag("Tabs", attrs);
        data.addEndTag("Tabs");
    }

    protected MIEditModel _model = null;
}
