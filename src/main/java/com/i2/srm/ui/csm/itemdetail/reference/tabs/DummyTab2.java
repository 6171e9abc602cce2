/*
 * Generic tab with the fixed id DummyTab2 whose tab logic and XML hooks are empty, so it adds no
 * data to the page.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.srm.ui.csm.itemdetail.GenericTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class DummyTab2 extends Tab implements GenericTab {

	public DummyTab2() {
		this.tabId = "DummyTab2";
	}

	@Override
	public void processTabLogic(PageRequest request, ItemDetailModel model) {
	}
	
	@Override
	public void getTabXML(XMLData xmlData)
	{
	}


}
