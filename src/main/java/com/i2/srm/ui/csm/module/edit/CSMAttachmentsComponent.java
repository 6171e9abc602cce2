/*
 * Wraps the framework attachments component so it runs only while its own tab is the current one,
 * treats a no-op event as a load, and hands event handling to CSMAttachmentsEventHandler.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.AttachmentsComponent;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CSMAttachmentsComponent extends AttachmentsComponent {

    public CSMAttachmentsComponent(){
    }

    public ExcaliburEventHandler getEventHandler()
    {
        return new CSMAttachmentsEventHandler(this);
    }

	/**
	 * Invokes the component only when it is on the current tab.
	 */

    public void invoke(PageRequest request) throws ExcaliburException{

        // The tab name comes from the request's current state; if none is stored or it names
        // another tab, the method returns without calling the parent, so this component does
        // nothing for that request.
        String curStateId = getCurrentStateId(request);
        String curTabName = (String) ExcaliburUtil.getStateAttribute(curStateId,
                request,
                "CURRENT_TAB_NAME");

        if (curTabName!=null && curTabName.equals(getComponentName()))
                super.invoke(request);

    }

	/**
	 * Treats the "noop" event as a "load" event.
	 */
    public String getEvent(PageRequest request) {
    	String eventName = super.getEvent(request);
    	// Mapping noop to load sends a request that carries no real event down the parent's load
    	// path.
    	if (eventName.equals("noop"))
    		eventName = "load";
    	return eventName;
    }
}
