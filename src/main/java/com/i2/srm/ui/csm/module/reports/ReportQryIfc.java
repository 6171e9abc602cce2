package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * ReportQryIfc
 * 
 * This interface defines 2 methods that enable the reports model
 * to access the auxiliary query for this report.
 */

public interface ReportQryIfc
{

	/**
	 * Returns the auxiliary query string for this report. 
	 */
	public String getAuxiliaryQuery(XDItemSet itemSet, PageRequest request, ModelManager manager)throws Exception ;

	
	/**
	 * Returns the column aliases of the auxiliary query.
	 * @return the column aliases
	 */
	public String[] getAuxiliaryColumnAliases();

	
}
