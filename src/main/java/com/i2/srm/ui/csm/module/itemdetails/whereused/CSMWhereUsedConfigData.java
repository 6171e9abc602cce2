package com.i2.srm.ui.csm.module.itemdetails.whereused;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;

/**
 * This is the configuration class for
 * WhereUsedComponent.
 * It extends ResultsConfigData and inherits the common functionality
 * associated with getting content from the component configuration.
 */
public class CSMWhereUsedConfigData extends ResultsConfigData {

   /**
    * Creates the config data for the given component.
    * @param handler ExcaliburComponent - the eXcalibur component that instantiates
    * this config class.
    */
   public CSMWhereUsedConfigData(ExcaliburComponent handler) {
      super(handler);
   }

   /**
    * Uses the superclass's _configParams to get the value of the
    * property passed as parameter.
    *
    * @param param the property to be read from _configParams for its value.
    * @return the value from the _configParams corresponding to the param as the key.
    */
    public String getValueOfConfigProperty(String param) {
        // Returns null when the property is absent. A stored value that is not a String makes the
        // cast throw ClassCastException.
        return ((String) _configParams.get(param));
    }

}
