package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryException;

/**
 * Common code for displaying search results, for example 
 * paging through the results, creating the submitBar, 
 * creating xml results etc etc
 *
 */
public class CommonResultDisplay {
	private ModelManager _mm = null;
	// temp results from XDAPI
	private XDItemSet _itemSet = null;
	
	private boolean _nextClicked = false;
	private boolean _prevClicked = false;

	private String _prevJsFn = null; // the javascript funtion to go to previous page
	private String _nextJsFn = null; // the javascript function to go to the next page
	
	// current screen id
	private int _currScreenId = 0;
	
	// xml results
	private XMLResults _xmlRes = null;

	// html results
	private HTMLResults _htmlRes = null;
	
	private boolean _isFromSubScreen = false;
	
	/**
	 * constructor
	 * @param	mm		model manager
	 * @param	itemSet	results that need to be formated
	 */
	public CommonResultDisplay(ModelManager mm, XDItemSet itemSet) {
		_mm = mm;
		_itemSet = itemSet;
	}
	
	/**
	 * set _nextClicked so the results move to the next page
	 * when they are created
	 * @param	_next	is the next button clicked
	 */
	public void setIsNextClicked(boolean _next) {
		_nextClicked = _next;
	}
	
	/**
	 * set _prevClicked so the results move to the previous page
	 * when they are created
	 * @param	_prev	is the prev button clicked
	 */
	public void setIsPrevClicked(boolean _prev) {
		_prevClicked = _prev;
	}
	
	/**
	 * set the next js function that will call when the user
	 * click on a next button
	 * @param	jsFn	the javascript function to call
	 */
	public void setNextJsFn(String jsFn) {
		_nextJsFn = jsFn;
	}
	
	/**
	 * set the prev js function that will call when the user
	 * click on a prev button
	 * @param	jsFn	the javascript function to call
	 */
	public void setPrevJsFn(String jsFn) {
		_prevJsFn = jsFn;
	}
	
	/**
	 * set the current screen id
	 * @param	screenId	the current screen ID
	 */
	public void setCurrentScreenId(int screenId) {
		_currScreenId = screenId;
	}
	
	/**
	 * get the current screen id
	 */
	public int getCurrentScreenId() {
		return _currScreenId;
	}
	
	/**
	 * if this is used by a sub screen, set it to true, otherwise it should be false
	 */
	public void setIsFromSubScreen(boolean fromSubScreen) {
		_isFromSubScreen = fromSubScreen;
	}
	
	/**
	 * get the ready-for-display based on XMLResults
	 */
	public XMLResults getXMLResults() {
		return _xmlRes;
	}
	
	/**
	 * get the ready-for-display based on HTMLResults
	 */
	public HTMLResults getHTMLResults() {
		return _htmlRes;
	}

	/**
	 * create the HTML results with the select, quantity and information columns
	 * and store them in the model manager
	 */
	public void createHTMLResults(LocaleBuiltin i2Locale, PageBuiltin i2Page) throws XDException,
			Exception, DiscoveryException {

		// Paging runs before the row check, and the flags are never reset here, so every call
		// moves the item set again. Calling both createHTMLResults and createXMLResults with next
		// set advances two pages. If both flags are set, next is applied first, then previous.
		if (_nextClicked)
			_itemSet.getNextPage();
		if (_prevClicked)
			_itemSet.getPreviousPage();

		// add table to the page
		if (_itemSet.getNumberOfRows() > 0) {
			// Only reached when the current page has rows. On an empty page the screen attributes
			// are not set and the stored results for this screen are left as they were.
			i2Page.set("CURRENT_SCREEN", _currScreenId);
			
			if (_isFromSubScreen)
				i2Page.set("FROM_SUB_SCREEN", "Y");
			
			_htmlRes = new HTMLResults(_mm, i2Page, i2Locale, _itemSet);
			// Both the stored results and their selections for this screen are dropped, so checked
			// items do not carry over between HTML pages.
			_mm.clearHTMLResults(_currScreenId);
			_mm.clearSelectedHTMLResults(_currScreenId);
			
			// custom columns
			// select column
			CustomHTMLColumn select = new CustomHTMLColumn();
			select.createSelectColumn("checkbox");
						
			// Positions 0, 1 and 2 fix the column order: select, quantity, information.
			_htmlRes.addCustomColumn(select, 0);
			
			// Quantity column
			CustomHTMLColumn qty = new CustomHTMLColumn();
			qty.createQtyColumn(null, 5, 5);
						
			_htmlRes.addCustomColumn(qty, 1);
			
			// information column
			CustomHTMLColumn infoCol = new CustomHTMLColumn();
			infoCol.setFromTabScreen(true);
			infoCol.createInfoColumn();
					
			_htmlRes.addCustomColumn(infoCol, 2);
			// Stored only after all three custom columns are added, so a failure above leaves this
			// screen cleared with nothing stored.
			_mm.storeHTMLResults(_currScreenId, _htmlRes);
		}
	}
	
	/**
	 * if you set the nextJs and prevJs for this object, make sure you call this method
	 * before loading the page, this method will load the submitbar to _mm
	 * @param	i2Page	the current page object
	 * @param	isInternal is it the internal or external submit bar
	 * @throws Exception if the submit bar can't be created
	 */
	public void createSubmitBar(PageBuiltin i2Page, boolean isInternal) throws Exception {
		// The submit bar is built from the item set as currently paged, so create the results
		// first when a page move is pending. Null JS functions leave the submit bar's own settings
		// in place.
		SubmitBar submitBar = new SubmitBar(_mm, i2Page, _itemSet, isInternal);
		if (_nextJsFn != null)
			submitBar.setJS_DISPATCH_NEXT(_nextJsFn);
		if (_prevJsFn != null)
			submitBar.setJS_DISPATCH_PREV(_prevJsFn);
		(_mm.getSearchResultsData()).setIDetailsSubmitBar(submitBar);
	}
	
	/**
	 * create the XML results with the select, quantity and information columns
	 * and store them in the model manager
	 */
	public void createXMLResults(AppBuiltin i2App, SessionBuiltin i2Session, RequestBuiltin i2Request,
			LocaleBuiltin i2Locale, PageBuiltin i2Page) throws XDException, Exception, DiscoveryException{
		
		if (_nextClicked)
			_itemSet.getNextPage();
		if (_prevClicked)
			_itemSet.getPreviousPage();	
		
		// add table to the page
		if (_itemSet.getNumberOfRows() > 0) {
			i2Page.set("CURRENT_SCREEN", _currScreenId);
			if (_isFromSubScreen)
				i2Page.set("FROM_SUB_SCREEN", "Y");
			
			// Before the old XML results are replaced, they take over the submitted form for this
			// screen. The selected XML results are never cleared here, unlike the HTML path.
			_xmlRes = _mm.getXMLResults(_currScreenId);
			if (_xmlRes != null) {
				// take over the submitted form of the previous results
				// and keep their selected items before they are replaced
				_xmlRes.processForm(i2Session, i2Locale, i2Request.Form(), _currScreenId);
				SelectedXMLResults _selXmlTemp = _mm.getSelectedXMLResults(_currScreenId);
				if (_selXmlTemp!=null)
					_mm.storeSelectedXMLResults(_currScreenId, _selXmlTemp);
			}
			// The previous object was used only to process the form. The stored one is cleared and
			// the new one is stored at the end.
			_xmlRes = new XMLResults(_mm, i2App, i2Session, i2Page, i2Locale, _itemSet);
			_mm.clearXMLResults(_currScreenId);
			
			// custom columns
			// select column
			CustomXMLColumn select = new CustomXMLColumn(i2Session);
			select.createSelectColumn(i2Session, i2Page, _itemSet, "checkbox");
			
			_xmlRes.addCustomColumn(i2Session, select, 0);
			
			// Quantity column
			CustomXMLColumn qty = new CustomXMLColumn(i2Session);
			qty.createQtyColumn(i2Session, i2Page, i2Locale, _itemSet, null, 5, 5);
						
			_xmlRes.addCustomColumn(i2Session, qty, 1);
			
			// information column
			CustomXMLColumn infoCol = new CustomXMLColumn(i2Session);
			infoCol.setFromTabScreen(true);
			infoCol.createInfoColumn(i2App, i2Session, i2Locale, _itemSet);
					
			_xmlRes.addCustomColumn(i2Session, infoCol, 2);		
			_mm.storeXMLResults(_currScreenId, _xmlRes);	
		}
	}
}
