package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOrganizerItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.ui.excalibur.DashBoardEventHandler;
import com.i2.ui.excalibur.DashBoardModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * CSM specific implementation of {@link com.i2.ui.excalibur.DashBoardEventHandler}
 * 
 * 
 */
public class CSMDashBoardEventHandler extends DashBoardEventHandler {

	public CSMDashBoardEventHandler(CSMDashBoardComponent handler) {
		super(handler);
	}


	/**
	 * Overrides the core method so that an organizer item whose tag carries a CSM
	 * content type is redirected to the CSM search URL built by buildURL; other
	 * items get the default handling.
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
        String ct = getCSMContentType(tag);
        
        if(ct!=null) {
        	String url = buildURL(xdOrganizerItem, request, ct);
        	if(url!=null) {
        		UIHelper.redirect(request,url);
        	}
        	// Once a CSM content type is found, true is returned even when no URL was built, so
        	// the base search never runs for CSM items.
        	return  true;
        	
        }

        	return super.launchVisualSearch(model, curStateId, request);
 

 	}
	
	/**
	 * The base is the Jasper dashboard template link, or the enhanced results page when
	 * SHOW_ENHANCED_SEARCH_UI is set. Folder label, item label and content type are then appended.
	 * Returns null only for a null item.
	 */
	public static String buildURL(XDOrganizerItem xdOrganizerItem,PageRequest request, String ct) throws XDException, UtilityException {
		
		 if (DiscoveryConstants.DEBUG){
			 System.out.println(" In buildURL .. Show Enhanced UI is  " + DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI);
		 }
		
		 String url = null;
		 
		if (xdOrganizerItem == null) {
			return null;
		}
		 
		 XDOrganizerItem parentItem = xdOrganizerItem.getParentNode();
		 String folderName = null;
		 String shortcutName = null;
		 if(parentItem!=null){
			 folderName = parentItem.getLabel();
		 } else {
			 // An item without a parent sends an empty folder name.
			 folderName = "";
		 }
		 shortcutName = xdOrganizerItem.getLabel();
		
		 try {
			 if(!DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI) {
				 url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(),DiscoveryConstants.DASHBOARD_HANDLER_TEMPLATE);	
			 } else {
				 HttpServletRequest req=request.getServletRequest();
				 url = SessionUtils.getBaseURL(req);			 
				 
				url = new StringBuffer().append(url)
				.append("/")
				 .append("xslt?page=")
				 .append("CSMExResultsPage")
				 .append("&EVENT=load")
				 .append("&invokerPage=HomePage")
				 .append("&invokedComponent=CSMExResultsComponent")
				 .append("&isShortcuts=yes")
				 .toString();
			
			 }
				
		 } catch (Exception e) {
			 // Any failure while building the base link is rethrown as UtilityException.
			 throw new UtilityException(e);
		 }
		 
		 // Both labels are URL-encoded. ct is appended as it is.
		 shortcutName = UIHelper.encodeURL(shortcutName);
		 folderName = UIHelper.encodeURL(folderName);
		 
		 // For example, item "Q1" in folder "Reports" with type "X" adds
		 // "&DBFOLDER_NAME=Reports&DBITEM_NAME=Q1&CONTENT_TYPE=X".
		 url = new StringBuffer().append(url).append("&DBFOLDER_NAME=")
				 .append(folderName)
				 .append("&DBITEM_NAME=")
				 .append(shortcutName)
				 .append("&CONTENT_TYPE=")
				 .append(ct).toString();
		 if (DiscoveryConstants.DEBUG){
			 System.out.println(" shortcuts url is " + url);
		 }
		 
		return url; 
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

	/**
	 * A tag holds brace groups of comma-separated NAME:VALUE attributes. The value comes from the
	 * first group whose first attribute contains "CSM" anywhere. For example,
	 * "{A:B}{CSM:Parts,x:y}" gives "Parts". A null tag or no match gives null.
	 */
	public static String getCSMContentType(String tag) {
		if(tag==null) {
			return null;
		}
		ArrayList aList = getInfoList(tag);
		for(int i=0;i<aList.size();i++) {
			
			String attStr = (String)aList.get(i);
			
			ArrayList atList = getAttributeList(attStr);
			// only the first attribute of each group is examined
			int j=0;
			if(j<atList.size()) {
				String propStr = (String)atList.get(j);
				// only the CSM attribute is handled
				if(propStr.indexOf("CSM")!=-1) {
					return getContentType(propStr, ":");
				}
			}
			
		}
		return null;
	}

	/**
	 * Each character of token is a delimiter and empty tokens are skipped. So "CSM:Parts" and
	 * "CSM::Parts" give "Parts", and "CSM" alone gives null.
	 */
	public static String getContentType(String propStr, String token) {
		StringTokenizer tokenizer = new StringTokenizer(propStr, token);
		if(!tokenizer.hasMoreTokens()) {
			return null;
		}
		tokenizer.nextToken(); // first one would be ATTR name
		if(tokenizer.hasMoreTokens()) return tokenizer.nextToken(); //second one would be ATTR value.
		return null;
	}

	public static ArrayList getAttributeList(String attributeStr) {
		ArrayList aList = new ArrayList();
		// Empty entries are dropped, so "a,,b" gives [a, b] and "" gives an empty list.
		StringTokenizer tokenizer = new StringTokenizer(attributeStr, ",");
		while(tokenizer.hasMoreTokens()) {
			String attrStr = tokenizer.nextToken();
			aList.add(attrStr);
		}
		return aList;
	}

	/**
	 * Returns each brace group's content in order: "{a}{b}" gives [a, b], "{}" gives an empty
	 * string. Nesting is not tracked, so "{a{b}}" gives "a{b".
	 */
	public static ArrayList getInfoList(String text) {

		int sIndex = 0;
		int eIndex = sIndex;
		ArrayList aList = new ArrayList();
		while (true) {
			sIndex = text.indexOf('{', sIndex);
			if (sIndex < 0) {
				return aList;
			} else {
				// Every '{' needs a later '}'. Otherwise eIndex is -1 and substring throws
				// StringIndexOutOfBoundsException.
				eIndex = text.indexOf('}', sIndex + 1);
				String substr = text.substring(sIndex + 1, eIndex);
				aList.add(substr);
				sIndex = eIndex;
			}

		}
	}
}
