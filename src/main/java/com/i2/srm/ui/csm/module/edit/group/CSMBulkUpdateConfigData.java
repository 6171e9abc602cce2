package com.i2.srm.ui.csm.module.edit.group;

import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.ExcaliburComponent;

/**
 * 
 * CSMBulkUpdateConfigData
 * It holds the configuration parameters definition for
 * the CSMBulkUpdateComponent.
 * 
 **/

public class CSMBulkUpdateConfigData extends EditConfigData {

  
    // Constructor
    public CSMBulkUpdateConfigData(ExcaliburComponent handler) {
        super(handler);
    }
    

    /**
     * Raw value of the "nullIdentifier" config parameter, or null when it is not configured.
     */
    public String getNullIdentifier() {
        return((String) _configParams.get("nullIdentifier"));
    }
    
}
