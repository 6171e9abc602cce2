/*
 * Component for creating internal items. It keeps the behaviour of the generic item edit component
 * but plugs in IICreateEventHandler for events. For XML it uses the shared ItemCreateXMLData, and
 * any failure while building it is rethrown as an ExcaliburException.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemCreateModel;
import com.i2.srm.ui.csm.module.edit.ItemCreateXMLData;
import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class IICreateComponent extends ItemEditComponent {

    public ExcaliburEventHandler getEventHandler() {
        // A new handler bound to this component is made on every call, so handlers keep no state
        // between calls.
        return new IICreateEventHandler(this);
    }


    public ExcaliburXMLData getXMLDataSource(
        XMLData data,
        ExcaliburConfigData configData,
        ExcaliburComponentModel model,
        String stateId,
        PageRequest request)
        throws ExcaliburException {
        try {
            // The model must be an ItemCreateModel. A wrong type throws ClassCastException, which
            // is wrapped like any other construction error.
            return new ItemCreateXMLData(
                data,
                (ItemCreateModel) model,
                stateId,
                this,
                request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }


    public void invoke(PageRequest request) throws ExcaliburException {
        // Only delegates to ItemEditComponent.
        super.invoke(request);

    }

}
