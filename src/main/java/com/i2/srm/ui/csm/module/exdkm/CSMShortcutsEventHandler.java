package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.ui.excalibur.DashBoardComponent;
import com.i2.ui.excalibur.DashBoardModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ShortcutsEventHandler;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * 
 * CSM specific implementation of {@link com.i2.ui.excalibur.ShortcutsEventHandler}
 * 
 * @see com.i2.ui.excalibur.ShortcutsEventHandler
 * @see com.i2.ui.excalibur.PageEventHandler
 * @see com.i2.ui.excalibur.ExcaliburEventHandler
 * 
 */

public class CSMShortcutsEventHandler extends ShortcutsEventHandler {

    /**
     * Delegates to the base handler with the dashboard component it serves.
     */
    public CSMShortcutsEventHandler(DashBoardComponent handler){
        super(handler);
    }
    
   
	/**
	 * Overrides the core method so that an organizer item whose tag carries a CSM
	 * content type is redirected to the CSM search URL built by
	 * CSMDashBoardEventHandler.buildURL; other items get the default handling.
	 *  
	 * @see com.i2.ui.excalibur.DashBoardEventHandler#launchVisualSearch(com.i2.ui.excalibur.DashBoardModel, java.lang.String, com.i2.webdriver.rwadmin.pages.PageRequest)
	 */
 	protected boolean launchVisualSearch(DashBoardModel model, String curStateId, PageRequest request) throws XDException,UtilityException {
        /*we are checking for OBJ_ID in requests since we are
         * calling invoke and passing pageRequest
         */
        String objectId = request.getParameter("OBJ_ID");
        // The item is looked up from OBJ_ID. If none resolves, the base search handles the
        // request.
        model.setSelectedOrgItem(objectId);
        XDOrganizerItem xdOrganizerItem = model.getSelectedOrgItem();
        
        if(xdOrganizerItem==null){
        	return super.launchVisualSearch(model, curStateId, request);
        }
        String tag = xdOrganizerItem.getTag();
        
        // Tag parsing and URL building are shared with the dashboard handler, so both handlers
        // send CSM items to the same URL.
        String ct = CSMDashBoardEventHandler.getCSMContentType(tag);
        
        if(ct!=null) {
        	String url = CSMDashBoardEventHandler.buildURL(xdOrganizerItem, request, ct);
        	if(url!=null) {	
        		UIHelper.redirect(request,url);
        	}
            // Once a CSM content type is found, true is returned even when no URL was built, so
            // the base search never runs.
            return  true;
        	
        }

        	return super.launchVisualSearch(model, curStateId, request);
 

 	}
 	
	 /**
	  * Any failure in finding or creating the model is rethrown as ExcaliburException before the
	  * base handler is reached.
	  */
	 public boolean handlRedirectEvents( String event, String curStateId, PageRequest request) throws Exception {
			/*
			 * If this is the parent dashboard and shortcuts are meant to be
			 * executed in the same page , we need to create the model object.
			 * If Dashboard is launched from ExResultsPage
			 * on "home" link , to continue by doing shortcuts we need to
			 * create the model object
			 */
		 	try{
			DashBoardModel model = getSavedModel(request);
			if(model==null) {
				model = (DashBoardModel)(Object)super.doInitModel(curStateId, request);
			}
		 	}catch (Exception ep) {
				throw new ExcaliburException(ep);
			}
			
			return super.handlRedirectEvents(event, curStateId, request);
	}
}
