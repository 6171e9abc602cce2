package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ClipBoard;
import com.i2.ui.excalibur.ClipBoardEventHandler;
import com.i2.ui.excalibur.ClipBoardHelper;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

/**
 * CSM specfic implementation of {@link com.i2.ui.excalibur.ClipBoardEventHandler}
 * 
 */
public class CSMClipBoardEventHandler extends ClipBoardEventHandler {

    /**
     * @param handler the component this handler serves
     */
    public CSMClipBoardEventHandler(ExcaliburComponent handler){
        super(handler);
    }
    
    /**
     * Overrides the core method so that, unless the component is invoked from the
     * CSM explore results page, all the xdObjects not already present in the clipboard
     * are added to it and the user is redirected back to the return URL.
     *  
     * @see com.i2.ui.excalibur.ClipBoardEventHandler#doAddObjectsToClipBoard(com.i2.webdriver.rwadmin.pages.PageRequest, com.i2.explore.xdapi.XDObject[])
     */
    protected void doAddObjectsToClipBoard(PageRequest request,
                               XDObject[] xdObjects) throws Exception {
        
	   	if(Output.Debug) Output.writeWithSessionId(request, "Start ClipBoardEventHandler->doAddObjectsToClipBoard() ", 5); 
    	
    	String invokerPage =  ExcaliburUtil.getParameter(request,_handler,"invokerPage");
    	
    	Output.write("Invoker Page is " + invokerPage);
    	
    	// Only the CSM explore results page keeps the base behaviour. Any other invoker gets
    	// duplicate filtering and a redirect.
    	if(invokerPage.equals("CSMExResultsPage")){
    	    //call the default implementation in super class.
    	    super.doAddObjectsToClipBoard(request, xdObjects);
    	}else{
    	    // clipBoardHelper is an inherited field and is set here for this request.
    	    clipBoardHelper = ClipBoardHelper.getInstance(request);
    	    ClipBoard clipBoard = clipBoardHelper.getClipBoard();
    	    
    	    /*Make a vector of objects currently present in the clipboard. */
    	    Vector currentObjs = new Vector();
    	    for(int j = 0 ; j < clipBoard.size(); j++){
    	        // Duplicates are detected by object ID, not by instance, so another instance of a
    	        // stored object is skipped.
    	        currentObjs.add( ((XDObject) clipBoard.get(j)).getObjectID());
    	    }
    	    // An ID repeated within xdObjects is added once: each added ID joins currentObjs.
    	    for(int i = 0 ; i < xdObjects.length; i++){            
    	            /*The object is present then don't add it.*/
    	            if(!currentObjs.contains(xdObjects[i].getObjectID())){
    	                /*The cliboard object doesn't have this object, so add this object.*/
    	                clipBoard.add(xdObjects[i]);
    	                currentObjs.add(xdObjects[i].getObjectID());
    	            }
    	        }
    	    /*Redirect the user back to the return URL with a success alert.*/
    			String message = LocalizationHelper.getLocalizedAlertMessage(request,"Excalibur.ClipBoardComponent.ADD.SUCCESS_INFO");
    			String url = SessionUtils.getReturnURL(request.getServletRequest(),request.getServletResponse());
    			// The success alert is joined with '&' after the return URL's own parameters.
    			url = (new StringBuffer()).append(url).append("&alert=").append(message).toString();
    			System.out.println((new StringBuffer()).append("<<<<<<<<<<--------Redirecting to ------->>>>>>>").append(url).toString());
    			UIHelper.redirect(request, url);

    	}
    	
    }
    
}
