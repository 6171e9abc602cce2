/*
 * Subclasses build on shared helpers that use the session, request, page and locale handles given
 * at construction. drawButtons writes an HTML button table into the page, and createCommonDisplay
 * sets up a CommonResultDisplay for an itemset and stores it on the session's ModelManager. The
 * static isDocumentAvailable works without any instance state: it asks the ModelManager's
 * connection whether the header repository's current item object has attachments.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CommonResultDisplay;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * The ItemDetailsTab class is the base class that holds the methods
 * shared by the Item Details Tab classes.
 * The derived classes implement the handling of each of the details tabs.
 */

public class ItemDetailsTab {
    
    /**
     * Package-private, so only classes in this package can create a tab; none of the four handles
     * is checked for null.
     */
    ItemDetailsTab( SessionBuiltin i2Session ,  RequestBuiltin i2Request , PageBuiltin i2Page , LocaleBuiltin i2Locale) {
        this.i2Session = i2Session;
        this.i2Request = i2Request;
        this.i2Page = i2Page;
        this.i2Locale = i2Locale;
    }
    
    /**
     * This method draws the buttons on the item details screen.
     * The compare button is always drawn; it is only active when the
     * itemset has more than one row.
     * Based on a flag ( displayonResults ) it displays the display on result page button.
     * @throws DiscoveryException
     * @throws XDException
     */
    protected void drawButtons( boolean displayonResults , XDItemSet xSet) throws DiscoveryException, XDException {   
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter ItemDetailsTab.java : drawButtons()");    
        
        HTMLFactory fac = new HTMLFactory(i2Session);
        StringBuffer headerButtonsBuf = new StringBuffer();
        headerButtonsBuf.append("<TABLE border='0' cellspacing='0' cellpadding='1'>");
        headerButtonsBuf.append("<TR>");
        
        // The compare button is drawn in both branches, with the same label; with one or zero rows
        // it gets a null action instead of CompareClicked(), so the layout stays the same.
        if( xSet.getNumberOfRows() > 1 ) {
            headerButtonsBuf.append("<TD nowrap='yes' align='right'>");
            headerButtonsBuf.append(fac.newHTMLButton(i2Locale.Text().getString("ITEM_DETAILS_COMPARE_TXT"), "JavaScript:CompareClicked();").getHTML(false));
            headerButtonsBuf.append("</TD>");
        }
        else {
            headerButtonsBuf.append("<TD nowrap='yes' align='right'>");
            headerButtonsBuf.append(fac.newHTMLButton(i2Locale.Text().getString("ITEM_DETAILS_COMPARE_TXT"), null).getHTML(false));
            headerButtonsBuf.append("</TD>");
        }
        
        // The second button is added only when the caller asks for it, so the table has one or two
        // cells.
        if( displayonResults ) {
            headerButtonsBuf.append("<TD nowrap='yes' align='right'>");
            headerButtonsBuf.append(fac.newHTMLButton(i2Locale.Text().getString("DISPLAY_ON_RESULT_PAGE_TXT"), "javascript:displayonresultClicked();").getHTML(false));
            headerButtonsBuf.append("</TD>");
        }
        
        headerButtonsBuf.append("</TR></TABLE>");
        // The page slot receives the StringBuffer object itself, not a String built from it.
        i2Page.set("TAB_BUTTON_TABLE", headerButtonsBuf);          
        
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit ItemDetailsTab.java : drawButtons()");
        
    }
    
    /* 
     * Method to initiate the creation of the HTML for drawing the resultset
     *
     */
    protected void createCommonDisplay( XDItemSet commonItemset , int currId ) throws XDException,DiscoveryException
    {
        // The session must hold a ModelManager under MODEL_MANAGER, because setCommonDisplay is
        // called on it at the end.
        ModelManager mm = (ModelManager)(i2Session.get("MODEL_MANAGER"));
        // RECORD_FOUND is Y for one or more rows and N for zero rows.
        if(commonItemset.getNumberOfRows() > 0)
            i2Page.set("RECORD_FOUND", "Y");
        else
            i2Page.set("RECORD_FOUND", "N");
        
        CommonResultDisplay cr = new CommonResultDisplay(mm,commonItemset);
        // set the IsFromSubScreen flag
        cr.setCurrentScreenId(currId);
        cr.setIsFromSubScreen(true);
        // navigation through the result thumbnails
        cr.setNextJsFn( "JavaScript:dispatchNext()");
        cr.setPrevJsFn( "JavaScript:dispatchPrev()");
        // Both query parameters default to N, and only an exact Y sets a flag, so a lowercase y or
        // an absent parameter leaves that flag unset; both flags can be set at once.
        String _strNext = i2Request.QueryString().getString("NEXT_CLICKED","N");
        String _strPrev = i2Request.QueryString().getString("PREV_CLICKED","N");
        if(_strNext.equals("Y")){
            cr.setIsNextClicked(true);
        }
        if(_strPrev.equals("Y")){
            cr.setIsPrevClicked(true);
        }
        // The built display is kept on the ModelManager rather than written to the page.
        mm.setCommonDisplay(cr);
    }
    
    /**
     * Returns false at once when the ModelManager or its header repository is null.
     */
    public static boolean isDocumentAvailable(ModelManager mm){
        if( null == mm )
            return false;
        ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
        if( null == idhRep )
            return false;
        String objectID = null;
        XDObject xdObj = null;
        String baseClass = null;
        int noOfAttachments = 0;
        baseClass = idhRep.getBaseClass();
        // Only the three listed base class names choose an object id; any other name, or an empty
        // one, leaves objectID null, so no lookup runs and the result is false.
        if(null != baseClass && !baseClass.equals("")){
            if( baseClass.equals("Manufacturer Item"))
                objectID = idhRep.getMfrPartObjId();
            else if (baseClass.equals("Supplier Item"))
                objectID = idhRep.getSupPartObjId();
            else if (baseClass.equals("Internal Item"))
                objectID = idhRep.getIntPartObjId();
        }
        // Any exception from the connection, the object lookup or the attachment fetch is caught
        // here, leaving noOfAttachments at 0, so the method returns false instead of failing.
        try{
            XDConnection conn = mm.getConnection();
            if( null != conn && null != objectID )
                xdObj = conn.getXDObject( objectID );
            if(null != xdObj){
                XDAttachment[] attachArray = xdObj.getAttachments();
                if(attachArray != null)
                    noOfAttachments = attachArray.length;
            }
            else
                noOfAttachments = 0;
        }
        catch(Exception e){
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("Exception caught while checking if attachments are present");
        }
        if(DiscoveryConstants.DEBUG){
                CommonFunc.debug("ItemDetailsTab.java : isDocumentAvailable() : noOfAttachments is "+noOfAttachments);
        }
        // True only with at least one attachment: an array of length 2 gives true, while a null or
        // empty array gives false.
        if( noOfAttachments > 0 )
            return true;
        else
            return false;
    }
    
    /**
     * The constructor sets these handles, and they are protected so that subclasses can use them
     * directly.
     */
    protected SessionBuiltin i2Session = null;
    protected RequestBuiltin i2Request = null;
    protected PageBuiltin i2Page = null;
    protected LocaleBuiltin i2Locale = null;

}
