package com.i2.srm.ui.csm.module.itemdetails.whereused;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

/**
* This is the main Component Class for WhereUsed Tab
*/

public class CSMWhereUsedComponent extends ResultsComponent {

    /**
     * Always returns null. The where-used model is created in CSMWhereUsedEventHandler.doInitModel
     * instead.
     */
    public ExcaliburComponentModel createModel(XDConnection xdConnection, String currentStateId, String pageName)
            throws ExcaliburException {
        return null;
    }
    
    /**
      This method returns the ExcaliburConfigData for the component
      @return ExcaliburConfigData
    */
    public ExcaliburConfigData getConfigDataSource() {
        // Created on first use and then reused. The event handler casts it to
        // CSMWhereUsedConfigData.
        if (_configData == null) {
                _configData = new CSMWhereUsedConfigData(this);
        }
        return _configData;
    }

    /**
      This method returns the ExcaliburEventHandler for the component
      @return ExcaliburEventHandler
    */
    public ExcaliburEventHandler getEventHandler() {
        // A new handler is made on every call.
        return new CSMWhereUsedEventHandler(this);
    }

    /**
      This method returns the ExcaliburXMLData for the component
      @param xmlData XMLData to be initialized.
      @param configData - ExcaliburConfigData for the component
      @param model - ExcaliburComponentModel for the component
      @param currentStateId - String representing the current ID of the state for which to get/set the model
      @param req - PageRequest
      @return ExcaliburXMLData
    */
    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData,
                ExcaliburComponentModel model, String currentStateId, PageRequest req) throws ExcaliburException {
        try {
            // If the config or model is of another type, the cast throws ClassCastException. That,
            // like any constructor failure, is wrapped as ExcaliburException.
            return new CSMWhereUsedXMLData(xmlData, (CSMWhereUsedConfigData) configData, (CSMWhereUsedModel) model, currentStateId, this, req);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }

    public void invoke(PageRequest request) throws ExcaliburException {
        // Requests aimed at other components return without calling super.invoke.
        if ( eventTargetedForThisComponent(request) ) {
            super.invoke(request);
        } else {
            if ( Output.Debug )
                Output.write("Event Not targeted for CSMWhereUsedComponent!!!! Returning without invoke...");
        }
    }

    /**
     * Method determines if this component needs to handle the event received or not.
     */
    public boolean eventTargetedForThisComponent(PageRequest request) {
        String targetedHandler = getInvokedComponent(request);
        // With no target component named, the event is handled only when STATE is absent or equals
        // "1".
        if ( targetedHandler == null ) {
                String stateId = request.getParameter("STATE");
                if ( stateId != null && !stateId.equals("1"))
                    return false;
                else
                    return true;
        }
        String currentHandler = getComponentName();
        // The target may list several components separated by ':', '|' or ','. A token must match
        // exactly; for example, "a:b|c" matches component "b".
        StringTokenizer st = new StringTokenizer(targetedHandler,":|,");
        if ( Output.Debug ) {
            Output.write("Target Components =>  " + targetedHandler, 1);
            Output.write("Current Component =>  " + currentHandler, 1);
        }
        while(st.hasMoreTokens()) {
            if ( st.nextToken().equals(currentHandler)) {
                if ( Output.Debug )
                    Output.write("Current Target Component =>  " + currentHandler + " , Event needs to be handled", 1);
                return true;
            }
        }
        return false;
    }
}
