package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * FileName : CustomTab.java
 * Package : com.i2.srm.ui.csm.module.itemdetails
 * This class provides functionality to handle custom view tab data
 *
 */
public class CustomTab extends ItemDetailsTab 
{
	/**
	 * Constructor
	 * @param currSession i2 Session object
	 * @param currRequest i2 current Request object
	 * @param currPage i2 Presentation Context object
	 * @param currLocale i2 current Locale object
	 */
	CustomTab(SessionBuiltin currSession, RequestBuiltin currRequest, PageBuiltin currPage, LocaleBuiltin currLocale)
	{
		super(currSession, currRequest, currPage, currLocale);
		// Every later method dereferences _mm without a null check, so the session must hold a
		// ModelManager under "MODEL_MANAGER".
		_mm = (ModelManager) currSession.get("MODEL_MANAGER");
	}
	
	/**
	 * Method to handle custom tab related events
	 * 
	 * @throws XDException
	 * @throws DiscoveryException
	 */
	
	protected void handleCustomTab() throws XDException, DiscoveryException	
	{
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Enter CustomTab.java : handleCustomTab()");
		
		// event type
		
		String eventType= i2Request.Form().getString("EVENT_TYPE","-1");
		// A missing EVENT_TYPE arrives as "-1" and falls to the default branch of handleEvent; a
		// non-numeric value throws NumberFormatException.
		int nEventType = 0;
		if(eventType != null)
		{
			nEventType = Integer.parseInt(eventType);
		}
		
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("CustomTab.java : handleCustomTab() : eventType is " + nEventType);
		
		XDItemSet itemset = null;
		itemset = getBaseItemSet();
						
		// handleEvent also sets _currItemIndex and the button flags, so with no item set those
		// keep their earlier values and the count is 0.
		int itemCount = (null != itemset) ? handleEvent(nEventType, itemset) : 0;
		
		// store the item details in the Item Details Tab Repository and add checkbox column
		ItemDetailsHeaderRepository idhRep = _mm.getIDHRep();
		ItemDetailsTabRepository idtRep = _mm.getIDTRep();
		
		// The count is forced to 0 when either repository is missing, even if handleEvent already
		// moved the item set.
		if(null == itemset || null == idhRep || null == idtRep)
		{
			itemCount = 0;
		}
		else
		{
			HTMLResults htmlResults = new HTMLResults(_mm, i2Page, i2Locale, itemset);
	        htmlResults.getXDForm();
	  	  
	        // add a select box to the Item details 
	        CustomHTMLColumn select = new CustomHTMLColumn();
	        select.createSelectColumn("checkbox");
	        // Index 0 makes the checkbox the first column.
	        htmlResults.addCustomColumn(select, 0);
	        i2Page.set("HTML_RESULTS", htmlResults);
	        
			// Store the modified item set in Item Details Tab Repository
			idtRep.storeCustomTabInfo(idhRep.getClickedTabId(), _currItemIndex,itemset);
			_mm.setIDTRep(idtRep);	
		}

		// Always set, so the page sees 0 when nothing could be rendered.
		i2Page.set("ITEM_COUNT", itemCount);
		
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Exit CustomTab.java : handleCustomTab()");
	}
	
	/**
	 * Returns modified Item Details XD_ItemSet from base ItemDetails XD_ItemSet
	 * 
	 * @return XDItemSet object
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	private XDItemSet getBaseItemSet() throws DiscoveryException, XDException 
	{
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Enter CustomTab.java : getModifiedItemSet() ");
		
		// get the base item set from the page 
		XDItemSet itemset = (XDItemSet) i2Page.get("ITEM_CUSTOM_TAB");		
				
		// Without both repositories the item set is returned as found, not repositioned.
		if( (null != itemset) && (null != _mm.getIDHRep()) && (null != _mm.getIDTRep()) )
		{
			ItemDetailsHeaderRepository idhRep = _mm.getIDHRep();
			ItemDetailsTabRepository idtRep = _mm.getIDTRep();
						
			// With no clicked tab id, the item set is positioned at item 0.
			int idx = 0;
			String tabId = idhRep.getClickedTabId();
			
			if((null != tabId) && (!tabId.equals("")))
			{
				idx = idtRep.getCustomTabItemIndex1(tabId);
			}
		
			// Position the item set at the starting index stored for the clicked tab
			
			itemset.getPageStartingAtItem(idx);
		}	
	
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Exit CustomTab.java : getModifiedItemSet() ");
		
		return itemset;
	}
	
	/**
	 * Moves the item set according to the event and returns the item count
	 * 
	 * @param eventType Indicates whether "Next", "Previous" or "Jump" was requested
	 * @param itemset The XDItemSet object that needs to be modified
	 * @return item count of the page to be displayed
	 * @throws XDException  
	 */
	private int handleEvent(int eventType, XDItemSet itemset) throws XDException
	{
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Enter CustomTab.java : handleEvent() ");
		
		int itemCount = -1;
		
		// Every branch moves the item set first; the starting index and button flags below are
		// read from its new position.
		switch(eventType)
		{
		// The three codes select next, previous and jump; any other value keeps the current page.
		case 3101:
			itemCount = itemset.getNextPage();
			break;
		
		case 3102:
			itemCount = itemset.getPreviousPage();
			break;
		
		case 3103:
			itemCount = handleJump(itemset);
		
			break;
		
		default:
			itemCount = itemset.getNumberOfRows();
			
			if(DiscoveryConstants.DEBUG)	CommonFunc.debug("CustomTab.java : handleEvent() : event Type is not next, prev or jump");
			
			break;
		}
		
		// set the current item index
		_currItemIndex = itemset.getRelativeStartingItemIndex();
		
		// Set Next and Prev button display status
		setNextPrevStatus(itemset);	
		
		if(DiscoveryConstants.DEBUG)	
		{
			CommonFunc.debug("CustomTab.java : handleEvent() : Starting Item Index is " + _currItemIndex);
			CommonFunc.debug("CustomTab.java : handleEvent() : Item Count returned is " + itemCount);
			CommonFunc.debug("Exit CustomTab.java : handleEvent() ");
		}	
		return itemCount;
	}
	

	
	/**
	 * Function to handle the Jump event
	 * 
	 * @param itemset whose item has to be modified
	 * @return item count of the page to be displayed
	 * @throws XDException
	 */
	private int handleJump(XDItemSet itemset) throws XDException 
	{		
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Enter CustomTab.java : handleJump()");
		
		String destPageIndex  = i2Request.Form().getString("DEST_PAGE_INDEX", null);
		
		int itemCount = -1;
		int nDestPageIndex = 0;
		int index = 0;
		
		if(destPageIndex != null)
		{
			nDestPageIndex = Integer.parseInt(destPageIndex);
		}
			
		int batchSize = 	DiscoveryConstants.MAX_ITEMS_COUNT;

		// Any failure reading the personal batch size falls back to MAX_ITEMS_COUNT.
		try
		{
			batchSize = _mm.getPersonalize().getResultDisplayBatchSize();
		}
		catch(Exception e)
		{
			batchSize = 	DiscoveryConstants.MAX_ITEMS_COUNT;
			
			if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Exception caught while getting batch size from Personalize object");
		}
			
		// Pages are 1-based: page 3 with a batch size of 20 starts at item 40.
		index = ( nDestPageIndex - 1 ) * batchSize;
		
		// If target page starts beyond the last item, keep the current page and report the batch size
		if(index >= itemset.getTotalItemCount())
		{
			itemCount = batchSize;
		}
		else
		{	
			itemCount = itemset.getPageStartingAtItem(index);
		}
		
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Exit CustomTab.java : handleJump()");
		
		return itemCount;
	}
	
	/**
	 * Sets Next and Prev button status
	 * 
	 * @param itemset ItemDetails XD_ItemSet
	 * @throws XDException
	 */
	private void setNextPrevStatus(XDItemSet itemset) throws XDException
	{
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Enter CustomTab.java : setNextPrevStatus()");
		
		int itemCount = itemset.getNumberOfRows();
		
		// Example: start 40 with 20 rows gives 60, so Next is hidden when the total is 60 or less.
		int upto = _currItemIndex + itemCount;
		
		// Set Next page button rendering status
		if( upto >= itemset.getTotalItemCount())
		{
			i2Page.set("SHOW_NEXT_BUTTON", false);	
		}
		else
		{
			i2Page.set("SHOW_NEXT_BUTTON", true);		
		}
		
		// Set Prev page button rendering status	
		if(_currItemIndex == 0)
		{			
			i2Page.set("SHOW_PREV_BUTTON", false);
		}
		else
		{				
			i2Page.set("SHOW_PREV_BUTTON", true);
		}
		
		if(DiscoveryConstants.DEBUG)	CommonFunc.debug("Exit CustomTab.java : setNextPrevStatus()");
	}
	
	// Private data members
	private ModelManager _mm = null;
	/**
	 * Written by handleEvent; stays 0 when no item set was found.
	 */
	private int _currItemIndex = 0;
}
