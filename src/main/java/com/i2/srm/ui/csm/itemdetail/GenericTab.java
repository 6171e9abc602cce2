/*
 * A tab that runs its own click logic and writes its own XML through TabHandler.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public interface GenericTab {
	public void processTabLogic(PageRequest request, ItemDetailModel model);
	public void getTabXML(XMLData data);
}
