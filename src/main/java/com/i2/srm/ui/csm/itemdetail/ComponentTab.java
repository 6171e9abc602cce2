/*
 * A tab whose body is another component; TabHandler gives it parameters on tab clicks and invokes
 * it to render.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public interface ComponentTab {
	public void initParametersForComponent(PageRequest request, ItemDetailModel model);
	public ExcaliburComponent getComponetInstance();
}
