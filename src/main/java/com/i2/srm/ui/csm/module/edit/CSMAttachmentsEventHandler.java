/*
 * Intercepts the selectExisting event and answers it with an HTTP redirect to
 * CSMAttachmentSelectorPage. The query string carries the current state id, a fixed class name and
 * the invoking page. Every other event goes to the parent handler, and the boolean result reports
 * whether the event was consumed.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.AttachmentsEventHandler;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpServletResponse;

public class CSMAttachmentsEventHandler extends AttachmentsEventHandler{
    public CSMAttachmentsEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }
	/*
	 *	Make event "selectExisting" redirect to a new page - CSMAttachmentSelectorPage. Bypass the parent class's
	 *	handling from excalibur UI framework
	 */
	public boolean handlRedirectEvents(String event, String currStateId, PageRequest request) throws Exception {

		boolean handledEvent = false;
		if (event.equals("selectExisting")) {
			// For state s1 invoked from page p, the query becomes
			// STATE=s1&CLS_NAME=S_GPH_CLASS&invokerPage=p, and the selector page is requested with
			// event load.
			String queryString = "STATE="+currStateId+"&CLS_NAME=S_GPH_CLASS";
			queryString += "&invokerPage="+UIHelper.getInvokedPage(request);
			String selectAttachmentURL = UIHelper.getBaseURL(request) +
			        UIHelper.createRelativePageURL(request,
			                                       "CSMAttachmentSelectorPage",
			                                       "load",
			                                       queryString);
			Output.write("...................AttachmentsEventHandler::handlRedirectEvents URL="+selectAttachmentURL, 5);
			HttpServletResponse response = request.getServletResponse();
			// The redirect commits the response, and returning true marks the event as handled so
			// the parent's handling does not run for it.
			response.sendRedirect(selectAttachmentURL);
			handledEvent = true;
		}
		else{
			handledEvent = super.handlRedirectEvents(event, currStateId, request);
	    }
        return handledEvent;
	}
}
