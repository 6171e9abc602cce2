package com.i2.srm.ui.csm.module.exdkm;

import com.i2.ui.excalibur.DashBoardComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * CSM specific implementation of {@link com.i2.ui.excalibur.DashBoardComponent}
 * 
 * 
 */
public class CSMDashBoardComponent extends DashBoardComponent {

	/**
	 * @see com.i2.ui.excalibur.ComponentNode#getEventHandler()
	 * @return The CSM specific implementation of
	 *         {@link com.i2.ui.excalibur.DashBoardEventHandler}
	 */
	public ExcaliburEventHandler getEventHandler() {
		// A new handler bound to this component is created on every call.
		return new CSMDashBoardEventHandler(this);
	}

	/**
	 * @see com.i2.ui.excalibur.ComponentNode#invoke(com.i2.webdriver.rwadmin.pages.PageRequest)
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		// Invocation is left to the base component. Only the handler returned by getEventHandler
		// differs.
		super.invoke(request);
	}

}
