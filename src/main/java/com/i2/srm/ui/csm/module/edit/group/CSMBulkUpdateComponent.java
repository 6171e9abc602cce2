/*
 * Supplies the inherited edit component with bulk-update variants of its config data, event
 * handler and XML data source, and leaves request handling to the inherited invoke. The framework
 * calls these factory methods; the XML data source relies on the model being the bulk-update
 * model.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * 
 * CSMBulkUpdateComponent
 * CSM BulkUpdate Component class to provide a web interface
 * For Updating multiple Items/Entities/Links at once
 */
public class CSMBulkUpdateComponent extends EditComponent {



    // Constructor
    public CSMBulkUpdateComponent() {
    }


    public ExcaliburConfigData getConfigDataSource(){
        // Reuses _configData when it is set; otherwise a new config object is built on every call.
        if(_configData != null) {
            return _configData;
        }
        return new CSMBulkUpdateConfigData(this);
    }

    public ExcaliburEventHandler getEventHandler(){
        return new CSMBulkUpdateEventHandler(this);
    }


    public ExcaliburXMLData getXMLDataSource(XMLData request, ExcaliburConfigData configData, ExcaliburComponentModel model, 
                                                String curStateId, PageRequest req) throws ExcaliburException {
        try {
            // The model must be a CSMBulkUpdateModel; any other type fails the cast. That failure,
            // like any construction error, is rethrown wrapped in ExcaliburException.
            return new CSMBulkUpdateXMLData(request, (CSMBulkUpdateModel) model,
                                          curStateId, this, req);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }	


    public void invoke(PageRequest req) throws ExcaliburException {
  
        super.invoke(req);
                
    }

}
