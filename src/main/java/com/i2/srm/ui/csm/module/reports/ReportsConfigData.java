/*
 * Holds per-report configuration for the reports component. The report-name prefix selects keys in
 * the inherited _configParams map. The auxiliary query logic class name read under that prefix is
 * cached until setReportConfigPrefix clears it, and isAuxiliaryItemSetNeeded is true when that
 * name is non-blank.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;

public class ReportsConfigData extends ResultsConfigData {
    
    private String _prefix = "";
    
    private String _qryClass = null;

    public ReportsConfigData(ExcaliburComponent handler) {
		super(handler);
	}
	
	public String getValueOfConfigProperty(String property) {
	    return (String)_configParams.get(property);
	}
	
	public void setReportConfigPrefix(String prefix) {
	    _prefix = prefix;
	    // Clearing the cache makes the next lookup read the key for the new prefix.
	    _qryClass = null;
	}
	
	public String getReportConfigPrefix() {
	    return _prefix;
	}
	
    protected boolean isAuxiliaryItemSetNeeded() {
        _qryClass = getReportQueryLogicClass();
        if (_qryClass == null ||
            _qryClass.trim().length() == 0) {
            return false;
        }
        else {
            return true;
        }
    }	
	
    protected String getReportQueryLogicClass() {
        if (_qryClass != null)
            return _qryClass;
        else
        {
            try
            {
                // The key is <prefix>_AuxiliaryQueryLogicClass, and any exception from the lookup
                // leaves null.
                _qryClass = getValueOfConfigProperty(_prefix+"_AuxiliaryQueryLogicClass");

            } catch (Exception ew)
            {
                _qryClass = null;
            }
            return _qryClass;
        }
    }	

}
