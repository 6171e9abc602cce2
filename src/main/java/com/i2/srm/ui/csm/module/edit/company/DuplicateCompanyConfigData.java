package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburConfigData;

/**
 * This subclass implements the duplicate company config data component
 * 
 */
public class DuplicateCompanyConfigData extends ExcaliburConfigData
{
   /**
    * @param handler
    */
   public DuplicateCompanyConfigData( ExcaliburComponent handler )
   {
      // Has no settings of its own. All behaviour comes from ExcaliburConfigData for this handler.
      super( handler );
   }
}
