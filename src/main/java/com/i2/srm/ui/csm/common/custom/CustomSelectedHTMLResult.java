/*
 * Holds the composite CustomHTMLResult that processFormWithoutSubmit stores in the ModelManager
 * for a screen, and returns it through getHTMLResults.
 */
package com.i2.srm.ui.csm.common.custom;

import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

public class CustomSelectedHTMLResult extends SelectedHTMLResults{

  private CustomHTMLResult result;
  
  public CustomSelectedHTMLResult(CustomHTMLResult result, ModelManager mm) throws DiscoveryException{
          
      super(mm);
      this.result = result;
  }

  public HTMLResults getHTMLResults(){

      // Returns the composite itself, so keys with an "@" index still route to the right wrapped
      // result.
      return result;
  }
}
