/*
 * Results component for choosing several items: it supplies its own event handler and XML data
 * source, and on each request it records in the page XML which component invoked it.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class MultipleItemSelectorComponent extends ResultsComponent{
  
  /**
   * Notes:
   * Overrides the invoke method so that the InvokerComponent can be
   * specified, either as the "invokerComponent" request parameter or
   * as the INVOKER_COMPONENT parameter, and written to the XML data.
   */
  public void invoke(PageRequest request) throws ExcaliburException {
    // The superclass invoke runs before the invoker element is written.
    super.invoke(request);

    String invokerComponent = ExcaliburUtil.getParameter(request, "invokerComponent");
    XMLData data = request.getXMLData();

    // A missing or whitespace-only request parameter falls back to the component's configured
    // INVOKER_COMPONENT parameter.
    if(invokerComponent == null || invokerComponent.trim().length() == 0)
      invokerComponent =  ExcaliburUtil.getParameter(request, this, "INVOKER_COMPONENT");

    // The InvokerComponent element is written only when one of the two sources gives a non-blank
    // value.
    if(invokerComponent != null && invokerComponent.trim().length() > 0){
      data.addStartTag("InvokerComponent");
        data.addString(invokerComponent);
      data.addEndTag("InvokerComponent");
    }
  }//invoke
    
  public ExcaliburEventHandler getEventHandler(){
    return new MultipleItemSelectorEventHandler(this);
  }
  
  public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,ExcaliburComponentModel model, String stateId, PageRequest request ) throws ExcaliburException{
    try{
      // Any failure here, including a model that is not a MultipleItemSelectorModel, is wrapped in
      // an ExcaliburException.
      return new MultipleItemSelectorXMLData(data, (MultipleItemSelectorModel) model , stateId, this, request);
    }
    catch(Exception e){
      throw new ExcaliburException(e);
    }
  }
}//MultipleItemSelectorComponent
