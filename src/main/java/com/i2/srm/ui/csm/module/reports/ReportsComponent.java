/*
 * Base results component for reports. It lazily creates one ReportsConfigData per component,
 * returns a ReportsEventHandler, and renders with ReportsXMLData. createModel returns null, so
 * models come from the event handler. On invoke, it reads the REPORT session attribute and, when
 * present, makes it the config prefix before passing the request on to the framework.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class ReportsComponent extends ResultsComponent
{




	public ReportsComponent()
	{
		super();
	}



	@Override
	public ExcaliburComponentModel createModel(	XDConnection xdConnection,
												String showClosedItemsValue,
												String tabName) throws ExcaliburException
	{
		return null ;
	}

	
	@Override
	public ExcaliburConfigData getConfigDataSource()
	{
		if(_configData == null)
		{
			_configData = new ReportsConfigData(this);
		}

		return _configData;
	}


	@Override
	public ExcaliburEventHandler getEventHandler()
	{
		return new ReportsEventHandler(this);
	}



	@Override
	public ExcaliburXMLData getXMLDataSource(	XMLData xmlData,
													ExcaliburConfigData configData,
													ExcaliburComponentModel model,
													String showClosedItemsValue,
													PageRequest request) throws ExcaliburException
	{
		try
		{
			// A failed cast of the model, or a failure while building the XML data, is rethrown
			// wrapped in an ExcaliburException.
			return new ReportsXMLData(xmlData,(ResultsModel)model,showClosedItemsValue,this, request);
		} catch (Exception e)
		{
			throw new ExcaliburException(e);
		}
	}


	
	public void invoke(PageRequest request) throws ExcaliburException
	{
		// later actions read their report's settings under the report name kept in the session
		String reportName = (String) request.getServletRequest().getSession().getAttribute("REPORT");
		// Without a REPORT attribute, the cached config data keeps whatever prefix it already had.
		if (reportName != null)
			((ReportsConfigData) getConfigDataSource()).setReportConfigPrefix(reportName);
		super.invoke(request);
	}


}
