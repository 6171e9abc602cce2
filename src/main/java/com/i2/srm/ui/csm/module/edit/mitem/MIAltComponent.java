package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Component that renders the alternates of a Mfr Item.
 *
 * @webgen.component id="mIAltComponent"
 */

public class MIAltComponent extends EditMappingComponent {

    public MIAltComponent() {
        super();
    }

    /**
      * Gets the definition of this component.
      * 
      * @return Definition of the component
      */
    public ExcaliburConfigData getConfigDataSource() {
        // The config data is created once and cached, so later calls share the same instance and
        // its parameters.
        if (_configData == null) {
            _configData = new MIAltConfigData(this);
        }
        return _configData;
    }

    /**
     * Gets event handler for this table.
     * 
     * @return Event handler associated with this component.
     */
    public ExcaliburEventHandler getEventHandler() {
        // A new handler is built on every call, so no state is kept on the handler between events.
        return new MIAltEventsHandler(this);
    }   

    /**
     * Returns this component dependant XMLData .
     */
    public ExcaliburXMLData getXMLDataSource( XMLData data , ExcaliburConfigData configData , ExcaliburComponentModel model, String stateId , PageRequest request) throws ExcaliburException {
        // Any failure while building the XML data is wrapped in ExcaliburException, the only
        // checked exception this method declares.
        try{
        return new MIAltXMLData( data , (ResultsModel)model , stateId , this , request );
        }catch(Exception e){
            throw new ExcaliburException(e);
        }
    }

    /**
     * Performed when the component is invoked.
     * 
     * @param request PageRequest object.
     * @throws ExcaliburException Thrown if there was a problem during the 
     * invocation.    
     */
    public void invoke( PageRequest request ) throws ExcaliburException {
        // Adds no behaviour beyond the parent's invoke.
        super.invoke(request);
    }

}
