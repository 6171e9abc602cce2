/*
 * Extends the category browser so that, after the normal invoke, a RETURN_COMPONENT request
 * parameter is echoed into the page XML as a ReturnComponent element.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.CategoryBrowserComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public
class SpecCategoryBrowserComponent extends CategoryBrowserComponent
{

    //-------------------------------------------------------------------------
    //
    // CONSTANTS
    //
    //-------------------------------------------------------------------------

    public static final String T_RETURN_COMPONENT = "ReturnComponent";

    //-------------------------------------------------------------------------
    //
    // INTERFACE METHODS
    //
    //-------------------------------------------------------------------------

    public void
            invoke( PageRequest request )
            throws ExcaliburException
    {
      // The parent's output is produced first, so the ReturnComponent element is appended after it
      // in the same XMLData. No element is added when the parameter is absent.
      super.invoke( request );
      String returnId = request.getParameter( "RETURN_COMPONENT" );
      if( returnId != null )
      {
        XMLData xmlData = request.getXMLData();
        xmlData.addStartTag( T_RETURN_COMPONENT );
        xmlData.addString( returnId);
        xmlData.addEndTag( T_RETURN_COMPONENT );
      }
    }
}
