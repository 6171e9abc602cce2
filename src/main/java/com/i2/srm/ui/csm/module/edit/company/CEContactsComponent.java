/*
 * A results component that differs from ResultsComponent only by supplying a
 * CEContactsEventHandler. invoke, the config source and the XML data source all just delegate to
 * the parent.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public
class CEContactsComponent extends ResultsComponent
{
  @Override
  public
          void invoke( PageRequest request )
          throws ExcaliburException
  {
    super.invoke( request );
  }

  @Override
  public
          ExcaliburEventHandler getEventHandler()
  {
    // A new handler bound to this component is created on each call, so handlers hold no state
    // across calls here.
    return new CEContactsEventHandler( this );
  }

  @Override
  public
          ExcaliburConfigData getConfigDataSource()
  {
    return super.getConfigDataSource();
  }

  @Override
  public
          ExcaliburXMLData getXMLDataSource( XMLData xmlData, ExcaliburConfigData config, ExcaliburComponentModel model, String currentstateid, PageRequest request )
          throws ExcaliburException
  {
    return super.getXMLDataSource( xmlData, config, model, currentstateid, request );
  }
}
