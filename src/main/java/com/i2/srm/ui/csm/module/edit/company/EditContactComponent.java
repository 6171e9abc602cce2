/*
 * Plugs the contact edit screen into the edit component framework by handing out a
 * contact-specific event handler and XML data source. Any exception raised while building the data
 * source, including a failed cast of the model to EditContactModel, is wrapped in
 * ExcaliburException.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class EditContactComponent extends EditComponent {
    public ExcaliburEventHandler getEventHandler() {
        // A new handler bound to this component is created on every call.
        return new EditContactEventHandler(this);
    }
    
    public ExcaliburXMLData getXMLDataSource(XMLData data,
            ExcaliburConfigData configData,
            ExcaliburComponentModel model, String stateId,
            PageRequest request) throws ExcaliburException {
        try {
            return new EditContactXMLData(data, (EditContactModel) model,
                    stateId, this, request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        // Adds nothing to the base behavior.
        super.invoke(request);
    }
}
