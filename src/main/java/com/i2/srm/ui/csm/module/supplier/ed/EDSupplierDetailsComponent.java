/*
 * Supplies the supplier-detail parts to the Excalibur component framework by overriding the base
 * component's factory methods. Config data is built once and kept, an event handler is made fresh
 * on every call, and the XML data source is built from the model and request handed in.
 */
package com.i2.srm.ui.csm.module.supplier.ed;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class EDSupplierDetailsComponent extends DefaultExcaliburComponent
{
	@Override
	public ExcaliburComponentModel createModel(XDConnection connection, String userId, String selection)
		throws ExcaliburException
	{
		return null ;
	}

	@Override
	public ExcaliburConfigData getConfigDataSource()
	{
		// _configData is inherited; building it only when null means every later call returns the
		// same instance.
		if (_configData == null)
			_configData = new EDSupplierDetailConfigData(this);
		return _configData;
	}
	
	@Override
	public ExcaliburEventHandler getEventHandler() 
	{
		return new EDSupplierDetailEventHandler(this);
	}

	@Override
	public ExcaliburXMLData getXMLDataSource(XMLData xmlDoc, ExcaliburConfigData configData, 
		ExcaliburComponentModel model, String userId, PageRequest request) throws ExcaliburException
		{
			try	{			
				// The model must be an EDSupplierDetailModel; a failed cast or any other exception
				// is wrapped in ExcaliburException.
				return new EDSupplierDetailXMLData(xmlDoc, (EDSupplierDetailModel)model,
					userId, this,
					request);
			} 
			catch(Exception e) {
				throw new ExcaliburException(e);
			}
		}
	
	public void invoke(PageRequest request) throws ExcaliburException
	{
		super.invoke(request);
	}
}
