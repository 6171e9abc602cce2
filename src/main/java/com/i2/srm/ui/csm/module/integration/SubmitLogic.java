/*
 * Handles a submit by choosing the results to send and then building one of two outbound objects
 * for the page. When the session's current catalog request came from the same application name and
 * id, it builds a CatalogItems reply addressed back to the sender and stores it as CATALOG_ITEMS.
 * Otherwise it starts a new CREATE CatalogRequest toward that application, with a return URL, and
 * stores it as CATALOG_REQUEST. In both cases SUBMIT_MESSAGE is set to the unsuccessful text.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

public class SubmitLogic extends AppLogic implements DiscoveryXMLElements
{
    /**
     * Reassigned from the session at the start of every submitRecords call.
     */
    private ModelManager _mm = null;

    public SubmitLogic()
    {        
    }
    
    /**
     * Requires a ModelManager under MODEL_MANAGER in the session. Also requires APPLICATION_NAME
     * and APPLICATION_ID page values whenever a catalog request exists, because both are
     * dereferenced with equals.
     */
    public void submitRecords() throws DiscoveryException
    {        
        _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
        //The operation can come through the following methods
        //1. Through a request param called OPERATION
        //2. Through the CatalogRequest Object
        String operation = i2Request.QueryString().getString("OPERATION", null);
        HTMLResults htmlResults = null;
        SelectedHTMLResults sel = null;

        Object obj = i2Request.QueryString().get("EVENTTYPE");
        String eventType = (String)obj;
        
        // use the selected results of the current screen; if they aren't
        // available, fall back to the full results.
        sel = _mm.getSelectedHTMLResults(_mm.getCurrentScreenID());

        if (sel != null)
            htmlResults = sel.getHTMLResults();

        // Used when the current screen has no selected results, or they hold none. The index
        // passed here is fixed.
        if (htmlResults == null)          
             htmlResults = _mm.getHTMLResults (4);

        String appName = (String)i2Page.get("APPLICATION_NAME");
        String appId = (String)i2Page.get("APPLICATION_ID");
               
        CatalogRequest creq = _mm.getCatalogRequest();
        
        String xmlMessage = null;
        // A reply is built only when both the application name and the id match the pending
        // request. Any mismatch starts a new request instead.
        if(creq != null && appName.equals(creq.getApplicationName()) && appId.equals(creq.getApplicationId()))
        {
            CatalogItems catalogItems = new CatalogItems(_mm, appName, appId, i2Session);            
      
            // The ids are swapped so the reply goes back to the sender: the request's to-id
            // becomes the reply's from-id, and its from-id becomes the reply's to-id.
            catalogItems.setFromId(creq._toID);
            catalogItems.setToId(creq._fromID);
            catalogItems.setBrokerId(creq._brokerID);
            
            catalogItems.setUserSessionCookie(creq.getUserSessionCookie());
            catalogItems.setSecurityID(creq.getSecurityID());
            catalogItems.setReturnAttributes(creq._returnAttributes);

            // An explicit OPERATION parameter replaces the request's operation, and in that case
            // no items are attached. Items are filled from the results only when the operation
            // comes from the request.
            if(operation != null)
                catalogItems.setOperation(operation);
            else
            {       
                catalogItems.setOperation(creq.getOperation());
                catalogItems.setItems(i2Locale, i2Request, htmlResults);
            }

            catalogItems.setDiscoverySession(String.valueOf(i2Session.getId()));
            
            i2Page.set("CATALOG_ITEMS", catalogItems);
        }
        else
        {
            // Security id and return URL come from the setup that belongs to the current user's DB
            // label.
            Setup setup = _mm.getSetup(_mm.getUser().getDBLabel());
            
            creq = new CatalogRequest(_mm);
            creq.initialize();
            creq.setFromId(DiscoveryConstants.DiscoveryID);
            // Both the to-id and the application id are set to appId.
            creq.setToId(appId);
            creq.setApplicationName(appName);
            creq.setApplicationId(appId);        
            creq.setSecurityID(setup.getSecurityID(appName,appId));            
            creq.setItems(htmlResults, i2Request, i2Locale);
            creq.setOperation("CREATE");
            
            String url = setup.getReturnUrl(appName,appId);
            //If no return URL is set, redirect to the class browse page
            if((url == null) || (url.length() == 0))
            {
                String startPage = DiscoveryConstants.CLASS_BROWSE_TEMPLATE;
                url = i2App.createLinkForRedirect(startPage);
            }
            creq.setReturnURL(url);
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting the return URL to: " + url);

            i2Page.set("CATALOG_REQUEST",creq);
        }

        // Set after either branch, so it is always present on the page after this method returns.
        i2Page.set ("SUBMIT_MESSAGE", i2Locale.Text().getString("SUBMIT_UNSUCCESSFUL"));
    }     

}
