package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;

/**
 * ExcaliburConfigData defines the configuration data for the 
 * Mfr Item alternates Component.
 *
 * @webgen.configdata id="mIAltConfig"
 */

public class MIAltConfigData extends ResultsConfigData {

      public MIAltConfigData( ExcaliburComponent handler )
        {
            super( handler );
        }

  /**
   * Returns the alternate type assigned to newly attached alternates.
   *
   * @webgen.configparam
   */
  public String getDefaultAlternateType( )
  {
    // Null when the parameter is not configured; createMIAlternates then falls back to "Functional
    // Equivalent".
    return ( String )_configParams.get( "defaultAlternateType" );
  }


}
