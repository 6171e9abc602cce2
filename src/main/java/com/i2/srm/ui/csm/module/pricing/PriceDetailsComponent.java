package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * A component for viewing pricing details
 *
 */
public class PriceDetailsComponent extends DefaultExcaliburComponent {
    
    /**
     * No model is created by this component.
     *
     * @return  always null
     */
    public ExcaliburComponentModel createModel(XDConnection xdConn, String stateId, String alias) throws ExcaliburException {
        return null;
    }

    /**
     * Retrieves the config data source under which
     * configuration property keys and other parameters are loaded.
     *
     * @return  ExcaliburConfigData   an instance of the config data source
     *
     */
    public ExcaliburConfigData  getConfigDataSource() {
        // Created on the first call and reused on later calls.
        if (_configData == null) {
            _configData = new ExcaliburConfigData(this);            
        }
        return _configData;        
    }

    /**
     * Retrieves the eventHandler object for the component
     *
     * @return  ExcaliburEventHandler an instance of the event handler object
     *
     */
    public ExcaliburEventHandler getEventHandler() {
        // A new handler is built on every call, so no handler instance is shared between calls.
        return new PriceDetailsEventHandler(this);
    }

    /**
     * Retrieves the XMLDataSource for the component
     *
     * @param xmlData the xml data document to use for business data
     * @param configData the configuration data provider for this source
     * @param model the current structural model for the component
     * @param stateId the state being retrieved for
     * @param pageRq the current page request
     *
     * @return  ExcaliburXMLData  an instance of an XMLDataSource
     *                            for accessing xml data to be rendered
     *
     */
    public ExcaliburXMLData getXMLDataSource(XMLData xmlData,
                                        ExcaliburConfigData configData, 
                                        ExcaliburComponentModel model, 
                                        String stateId, PageRequest pageRq) throws ExcaliburException {

        // The model is cast to PriceDetailsModel: a null model passes the cast, while any other
        // model type fails it. Any failure, including that cast, is rethrown wrapped in
        // ExcaliburException.
        try {
            return new PriceDetailsXMLData(this, pageRq, (PriceDetailsModel)model);

        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }
    
    /**
     * Logs that the component was invoked, then delegates to the superclass.
     */
    public void invoke(PageRequest pageRq) throws ExcaliburException {
        Output.write("Inside PriceDetailsComponent.invoke()");
        // The message is written before super.invoke, so it appears even when invoke throws.
        super.invoke(pageRq);
    }    
}
