/*
 * Company edit component that hands events to a CEGeneralEventHandler and builds its XML output
 * with CEGeneralXMLData, while invoke and config lookup go straight to EditComponent.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Main Component for Company Edit
 *
 */
public class CEGeneralComponent extends EditComponent
{

	/**
	 * Each call creates a new handler bound to this component.
	 */
	public ExcaliburEventHandler getEventHandler()
	{
		return new CEGeneralEventHandler(this);
	}//getEventHandler

   public void invoke(PageRequest request) throws ExcaliburException
   {
   	  super.invoke(request);
   }//invoke

	public ExcaliburConfigData getConfigDataSource() {
		return super.getConfigDataSource();
	}

	public ExcaliburXMLData getXMLDataSource(
								 				XMLData xmlData,
												ExcaliburConfigData configData,
												ExcaliburComponentModel model,
												String curStateId,
												PageRequest request)
		throws ExcaliburException
	{
		ExcaliburXMLData data = null;
		try
		{
			//create the xml data
			data = new CEGeneralXMLData( xmlData ,
											 (CEGeneralModel)model,
											 curStateId,
											 this,
											 request);
		} catch (Exception e) { }
		// Null when the cast to CEGeneralModel or the CEGeneralXMLData constructor throws, since
		// the exception is discarded.
		return data;
	}//getXMLDataSource

}//class CEGeneralComponent
