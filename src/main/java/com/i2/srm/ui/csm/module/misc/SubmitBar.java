/*
 * Builds the HTML table-cell fragments for a paged results bar: previous/next links, a
 * records-per-page dropdown, and the left-side controls showing the selected-item count with
 * submit, validate and add-to buttons. Each constructor fixes the next/previous flags once, from
 * the paging state of an item set or from the screen id. The render methods then combine those
 * flags with the current screen from the ModelManager and with the request and page objects passed
 * in. Setters such as disableNext, setUseXML, setRowCount and the dispatch setters change only
 * later render calls, so call them before rendering.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.ServerBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.searchresults.ItemResult;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

/**
 * Holds the paging flags and rendering options for one bar; instances are not shared across
 * requests by anything shown here, so each page builds its own.
 */
public class SubmitBar 
{
    /**
     * Plain bar with both links hidden; since the item result and item set stay null and
     * _isInternal keeps its default true, getNextPrevHTML and getBatchSizeHTML return null for
     * this instance.
     */
    public SubmitBar( ModelManager mm )
    {
        if ( DiscoveryConstants.DEBUG )
            CommonFunc.debug( "Submit bar Constructor called" );
            
        _mm         = mm;
        _bNext      = false;
        _bPrev      = false;
        _itemResult = null;
        _xmlTable	= null;
    }

    /**
     * Same as the plain constructor except that screen 3 starts with the next link shown, without
     * looking at any item set.
     */
    public SubmitBar( ModelManager mm , int screenId )
    {
        if ( DiscoveryConstants.DEBUG )
            CommonFunc.debug( "Submit bar Constructor called" );
            
        _mm         = mm;
        // The next flag is set true here only for screen 3; disableNext can clear it afterwards.
        if (screenId == 3) {
        	_bNext = true;
            _bPrev      = false;
            _itemResult = null;
            _xmlTable	= null;
        } else {
            _bNext      = false;
            _bPrev      = false;
            _itemResult = null;
            _xmlTable	= null;
        }
    }
 
    /**
     * Derives paging from an ItemResult: next comes from the result's own more-items check, and
     * previous is shown whenever the set's relative start index is above zero.
     */
    public SubmitBar( ModelManager mm , ItemResult itemresult ) throws XDException, Exception
    {
        _itemResult = itemresult;        
        _mm         = mm;

        XDItemSet   itemset        = itemresult.getItemSet();
        // A null item set yields start 0, so the previous flag keeps its field default of false.
        int         startRow       = (itemset == null) ? 0 : itemset.getRelativeStartingItemIndex();
        int         currItemCount  = (itemset == null) ? 0 : itemset.getNumberOfRows();

        // hasMoreItems is asked with the result's current item count; a null set skips that call
        // and hides next.
        if (itemset == null)
            _bNext = false;
        else if (itemresult.hasMoreItems(itemresult.getItemCount()) )
        {
            if ( DiscoveryConstants.DEBUG )
                CommonFunc.debug( "next is true" );
                
            _bNext = true;
        }
        else
            _bNext = false;

        if (itemset == null)
            _bPrev = false;

        // For example, a start index of 25 means an earlier batch exists, so previous is shown; at
        // start 0 it stays false.
        if (startRow > 0)
            _bPrev = true;
    }
    
    /**
     * Same flag logic as the ItemResult constructor, but next is decided by checkForMoreItem
     * against the page's TOTALROWS value, and the caller marks the bar internal or not.
     */
    public SubmitBar( ModelManager mm, PageBuiltin i2Page , XDItemSet itemset, boolean isInternal) throws XDException, Exception
    {
        _xdItemSet  = itemset;        
        _mm         = mm;

        int         startRow       = (itemset == null) ? 0 : itemset.getRelativeStartingItemIndex();
        int         currItemCount  = (itemset == null) ? 0 : itemset.getNumberOfRows();
		// _isInternal decides whether the render methods may return null and whether the batch
		// dropdown looks up a real batch size.
		_isInternal = isInternal;

        if (itemset == null)
            _bNext = false;
        else if (checkForMoreItem ( i2Page, itemset ))
        {
            if ( DiscoveryConstants.DEBUG )
                CommonFunc.debug( "next is true" );
                
            _bNext = true;
        }
        else
            _bNext = false;

        if (itemset == null)
            _bPrev = false;

        if (startRow > 0)
            _bPrev = true;
    }
    
	/**
	 * Decides whether a later batch exists. A set with fewer rows than its batch size is treated
	 * as complete. Otherwise the page's TOTALROWS is compared with start index plus row count.
	 * Example: batch 25, 25 rows, start 50, TOTALROWS 100 gives 75 displayed, so true; with
	 * TOTALROWS 75 it returns false.
	 */
	private boolean checkForMoreItem ( PageBuiltin i2Page, XDItemSet _XDItemSet ) throws XDException
    {
    	// Captured before any branch so the fallback below can compare it with the displayed
    	// count.
    	int currItemCount = _XDItemSet.getNumberOfRows();
    	
    	// fewer rows than the batch size: everything has been fetched
        if (_XDItemSet.getNumberOfRows() < _XDItemSet.getBatchSize())
			return false;
			
		// Now it has got as many rows as it was asked,
		// so it means there might be more rows.
		int totalRows = -1;
		
		// Any exception while reading TOTALROWS is swallowed and leaves totalRows at -1, which
		// selects the fallback branch.
		try {
			if ( DiscoveryConstants.DEBUG )
				CommonFunc.debug("submitbar.java jordan 111111");
			
			totalRows 	= i2Page.getInt ( "TOTALROWS" );
			
			if ( DiscoveryConstants.DEBUG )
				CommonFunc.debug("submitbar.java jordan 22222222");
		} catch (Exception ex) {
			if ( DiscoveryConstants.DEBUG )
				CommonFunc.debug(ex.getMessage());
		}
		
		if ( DiscoveryConstants.DEBUG )
			CommonFunc.debug("total no of rows is " + totalRows);
			
		if ( totalRows != -1 ) {
			// Displayed count is the absolute position just past the last shown row, which is the
			// starting index plus the rows in this batch.
			int displayedCount = _XDItemSet.getRelativeStartingItemIndex() + _XDItemSet.getNumberOfRows();
			
			if ( totalRows > displayedCount )
				return true;
			else
				return false;
		} else {
			// TOTALROWS is not available: compare the current rows
			// against what has been displayed so far.
			int displayedCount = _XDItemSet.getRelativeStartingItemIndex() + _XDItemSet.getNumberOfRows();
	
			// Without a total, a full batch is taken to mean more rows may follow, so a set whose
			// row count equals its batch size reports true.
			if ( currItemCount > displayedCount )
				return true;
			else {
				// a full batch means there may be more rows
				if ( _XDItemSet.getNumberOfRows() == _XDItemSet.getBatchSize() )
					return true;
				else 
					return false;
			}
		}
    }

    /**
     * Reflects the flag set by the constructor; nothing in this code changes it afterwards.
     */
    public boolean hasPrev()
    {
        return _bPrev;
    }

    /**
     * Reflects the constructor's decision or a later disableNext call.
     */
    public boolean hasNext()
    {
        return _bNext;
    }

    /**
     * Emits up to three cells: a localized previous link, a separator when both links show, and a
     * localized next link. It returns an empty string when neither flag is set.
     */
    public String getNextPrevHTML(LocaleBuiltin i2Locale)  throws Exception
    {
        // Null is returned only for an internal bar built without any result or item set; a
        // non-internal bar still renders.
        if (_itemResult == null && _xdItemSet == null && _isInternal)
        {
        	if ( DiscoveryConstants.DEBUG ) 
	            CommonFunc.debug("getNextPrevHTML: returning null");
            return null;
        }
        StringBuffer htmlStr = new StringBuffer();

        if (_bPrev)
        {
			// Screen 3 uses the list dispatch targets, which have no setters; other screens use
			// the targets that setJS_DISPATCH_NEXT and setJS_DISPATCH_PREV can replace.
			if (_mm.getCurrentScreenID() == 3) {
				htmlStr.append("<TD class=\"text\">");
				htmlStr.append(
					"<A HREF=\"" + JS_DISPATCH_PREV_LIST + "\">&nbsp;");
				htmlStr.append(
					i2Locale.Text().getString("COMMON_TXT_PREV")
						+ "</A></TD>");
			} else {
				htmlStr.append("<TD class=\"text\">");
				htmlStr.append(
					"<A HREF=\"" + JS_DISPATCH_PREV + "\">&nbsp;");
				htmlStr.append(
					i2Locale.Text().getString("COMMON_TXT_PREV")
						+ "</A></TD>");
			}
        }

        // The pipe separator appears only between two visible links.
        if (_bPrev && _bNext)
            htmlStr.append("<TD class=\"text\">|</TD>");

        if (_bNext)
        { 
			if (_mm.getCurrentScreenID() == 3) {
				htmlStr.append("<TD class=\"text\">");
				htmlStr.append(
					"<A HREF=\"" + JS_DISPATCH_NEXT_LIST + "\">&nbsp;");
				htmlStr.append(
					i2Locale.Text().getString("COMMON_TXT_NEXT")
						+ "</A></TD>");
			} else {
				htmlStr.append("<TD class=\"text\">");
				htmlStr.append(
					"<A HREF=\"" + JS_DISPATCH_NEXT + "\">&nbsp;");
				htmlStr.append(
					i2Locale.Text().getString("COMMON_TXT_NEXT")
						+ "</A></TD>");
			}
		}
        return htmlStr.toString();
    }
    
    /**
     * Emits a localized "show" label, the batch-size dropdown and a "records per page" label, or
     * null under the same condition as getNextPrevHTML.
     */
    public String getBatchSizeHTML(LocaleBuiltin i2Locale)  throws Exception
    {
        if (_itemResult == null && _xdItemSet == null  && _isInternal )
        {
            return null;
        }

        StringBuffer   htmlStr = new StringBuffer( "<TD class=\"text\">" );
 
        htmlStr.append( i2Locale.Text().getString("SHOW") + "</TD>" );
        
        // The batch stays 0 for a non-internal bar, so the dropdown marks an option selected only
        // if an option's value or the all entry equals 0.
        int batch = 0;
        if( _isInternal)	
        {
		    if (_mm.getCurrentScreenID() == 3) {
        		batch = _xdItemSet.getBatchSize();
		    } else {	        
				// On screens other than 3, the batch size of the stored search result takes
				// precedence over this bar's own item set.
				ItemResult rslt   = _mm.getSearchResultsData().getResult();
		        if(rslt != null)
                    batch = rslt.getItemSet().getBatchSize();
		        else if(_xdItemSet != null)
		            batch = _xdItemSet.getBatchSize();
		    }
		}
        htmlStr.append( "<TD nowrap=\"nowrap\">" );
	    htmlStr.append( getCountHTML(i2Locale, batch) + "</TD>" );
	    htmlStr.append( "<TD class=\"text\">" );
	    htmlStr.append( i2Locale.Text().getString( "RECORDS_PER_PAGE" ) + "</TD>" );
		        
        return htmlStr.toString();    
    }

    /**
     * Overrides the count shown in the selected-items field, unless getLeftSideHTML later finds
     * selected results for the screen and replaces it.
     */
    public void setRowCount(int selectedRowCount)
    {
        _selectedRowCount = selectedRowCount;
    }
    
    /**
     * Hides the next link after construction; it affects only HTML rendered after this call.
     */
    public void disableNext()
    {
        _bNext = false;
    }
	
    /*
     *  Method:         getLeftSideHTML() 
     *  Description:    Method will return left side buttons for submit bar.
     */
    public String getLeftSideHTML(ServerBuiltin i2Server, RequestBuiltin i2Request,  LocaleBuiltin i2Locale, boolean showSubmit, boolean showValidate, PageBuiltin i2Page ) throws DiscoveryException
    {
    	if (DiscoveryConstants.DEBUG)
    		CommonFunc.debug("Inside SubmitBar:getLeftSideHTML");
        StringBuffer htmlStr = new StringBuffer();
        boolean bDispApps = false;
        ArrayList appNames = new ArrayList();
        ArrayList appIDs = new ArrayList();

        // The screen id comes from the page, not from the ModelManager, and a missing value
        // (default -1) fails before any HTML is built.
        int nScreenID = i2Page.getInt( "CURRENT_SCREEN", -1 );
        if ( nScreenID == -1 )
            throw new DiscoveryException( i2Locale.Text().getString( "COMMON_ERR_TXT_NO_CURRENT_SCREEN" ));

        // If it is not a xml screen then get the value from HTMLResults.
        if ( _isInternal  && !useXML)
        {
            SelectedHTMLResults selHTMLResults = _mm.getSelectedHTMLResults( nScreenID );
            if ( selHTMLResults != null  && selHTMLResults.getHTMLResults() != null)
            {
    			if ( DiscoveryConstants.DEBUG )
    				CommonFunc.debug("SelectedHTMLResults is not null and selHTMLResults.getHTMLResults() is not null ");
            	
    			
                // When the screen has no selected results, _selectedRowCount keeps whatever
                // setRowCount or an earlier call stored.
                _selectedRowCount = selHTMLResults.getHTMLResults().getItemsCount();
            }
        }
        else
        {            
            // Used when the bar is not internal or setUseXML(true) was called.
            SelectedXMLResults selXMLResults = _mm.getSelectedXMLResults( nScreenID );
            if ( selXMLResults != null  && selXMLResults.getXMLResults() != null)
                _selectedRowCount = selXMLResults.getXMLResults().getItemsCount();
        }
        CatalogRequest creq = _mm.getCatalogRequest();
        
        try
        {
        	boolean enable = false;
            
	        String jsFn = "";
			String jsSelectApp	= "";
        	// Application buttons are considered only when showSubmit is true; otherwise bDispApps
        	// stays false and no Send label or submit button is rendered.
        	if (showSubmit )
	        {
	        	String dbLabel = _mm.getUser().getDBLabel();
	        	Setup setup = _mm.getSetup( dbLabel );	
	        	// The per-database Setup is initialized lazily on first use with the model's
	        	// connection.
	        	if ( !setup.isInitialized() )
	        		setup.init( _mm.getConnection(), _mm, i2Server );
	            
	        	// An available setup enables the application button only when a catalog request
	        	// exists, while a non-empty application name list enables it regardless of that
	        	// request.
	        	if ( setup.isAvailable() )
	            {
	                appNames = setup.getApplicationNames();
	            	appIDs	= setup.getApplicationID();
	            	if(creq != null)
	                	bDispApps = true;
	            }
	            
				if ( ( appNames != null ) && ( appNames.size() > 0 ) )
					bDispApps = true;

				// submit settings depend on the current screen
				if (nScreenID == 3) {
					enable = DiscoveryConstants.ENABLE_LIST_SUBMIT;
		            jsFn = "javascript:i2uiShowMenu('submitTo')";
		            jsSelectApp = "javascript:js_on_selectApplication('325')";
		        } else if (nScreenID == 7) {
					enable = DiscoveryConstants.ENABLE_ITEM_SUBMIT;
		            jsFn = "javascript:i2uiShowMenu('submitTo')";
		            jsSelectApp = "javascript:js_on_selectApplication('328')";
				} else if (nScreenID == 4){
					enable = DiscoveryConstants.ENABLE_LIST_MANAGER_SUBMIT;
		            jsFn = "javascript:i2uiShowMenu('submitTo')";
		            jsSelectApp = "javascript:js_on_selectApplication('327')";		            
				}else{
		            enable = DiscoveryConstants.ENABLE_RESULT_SUBMIT;
		            jsFn = "javascript:js_valid_submit('326')";
		            jsSelectApp = "javascript:js_on_selectApplication('326')";
				}
		        
				// The screen's enable constant overrides both earlier reasons, so a disabled
				// screen never shows application controls.
				if ( !enable )
					bDispApps = false;	            
	        }
	         
            /*  selected row count */
            if ( nScreenID != 7 ) {
		        // Screen 7 skips the count field and label entirely; all other screens show them.
		        if ( bDispApps ){
		        	htmlStr.append( "<TD class=\"text\">" );
		        	htmlStr.append( i2Locale.Text().getString( "SEND" ) );
			    	htmlStr.append( "</TD>" );
		        }
		        htmlStr.append( "<TD class=\"text\" nowrap=\"nowrap\">" );
		          
				htmlStr.append("<input onFocus=\"this.blur();\" value=\"" + _selectedRowCount + "\"" );
				if ( nScreenID == 7 )
					htmlStr.append(" name=\"SELECTED_ITEM_COUNT_SUBMIT\" MAXLENGTH=\"" + DiscoveryConstants.SELECTED_COUNT_SIZE + "\"");
				else 
					htmlStr.append(" name=\"SELECTED_ITEM_COUNT\" MAXLENGTH=\"" + DiscoveryConstants.SELECTED_COUNT_SIZE + "\"");
	
		        // Three specific user-agent strings get a different CSS class for the read-only
		        // count field; any other agent gets the default class.
		        if( !_mm.getUserAgent().equals("Netscape")  && !_mm.getUserAgent().equals("Netscape6") && !_mm.getUserAgent().equals("Netscape/7"))
					htmlStr.append(" SIZE=\"" + DiscoveryConstants.SELECTED_COUNT_MAXLENGTH + "\" class=\"displayField\"></TD>" );
				else
					htmlStr.append(" SIZE=\"" + DiscoveryConstants.SELECTED_COUNT_MAXLENGTH + "\" class=\"displayFieldNS4\"></TD>" );
				
				// The label wording changes depending on whether the application submit button
				// follows it.
				if ( bDispApps )
			 		htmlStr.append("<TD class=\"text\">" + i2Locale.Text().getString( "SELECTED_ITEMS_TO" ) + "</TD>") ;
			 	else
			 		htmlStr.append("<TD class=\"text\">" + i2Locale.Text().getString( "SELECTED_ITEMS" ) + "</TD>");
            }
			// On screen 7 with lists enabled, display the "Add to" button,
			// which opens a menu of the user's lists.
			 
        	if ( ( nScreenID == 7 ) && DiscoveryConstants.ENABLE_LISTS )
        	{
		        // On screen 7, with lists enabled, an add-to button opens a menu of lists.
		        String listFn = "javascript:i2uiShowMenu('addTo')";
			String clipBrdFn = "javascript:addToClipBoard('381')";
	         	// Display add results to list button ...
				htmlStr.append( "<TD nowrap=\"nowrap\"><test><TABLE cellpadding=\"0\"" +
								" cellspacing=\"0\" border=\"1\" class=\"buttonBorder\">" );
				
 				htmlStr.append( "<TR><TD nowrap=\"yes\" id=\"buttonRegular\" class=\"buttonText\">" );
				htmlStr.append("<A onmouseover=\"javascript:i2uiSetMenuCoords(this,event)\" class=\"buttonText\" href=\"" + 
							listFn + "\">&nbsp;&nbsp;" + i2Locale.Text().getString( "BTN_ADD_TO" ) ); 	
				htmlStr.append(" <img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">&nbsp;&nbsp;</A>" +
	        					"</TD></TR></TABLE><test></TD>");
	        
				if ( DiscoveryConstants.DEBUG )
				{
						System.out.println("added BTN_ADD_TO_LIST");
					}
			}
	        		
	        // Display add results to application submit button  ...
	        if ( bDispApps ){
		         
		        // A non-empty APPLICATION_NAME from the form is saved in the model; otherwise the
		        // model's stored application is used, so a choice persists across requests.
		        String selectedAppName	= i2Request.Form().getString("APPLICATION_NAME", null );
		     	String selectedAppID	= i2Request.Form().getString("APPLICATION_ID" , null );
		        if ((selectedAppName != null ) && (selectedAppName.length() > 0))
		        {
		            _mm.setApplication( selectedAppName );
	            }
	            else
	            {
		        	selectedAppName = _mm.getApplication();
	            } 

				htmlStr.append( "<TD nowrap=\"nowrap\"><test><TABLE cellpadding=\"0\" cellspacing=\"0\" " +
								"border=\"1\" class=\"buttonBorder\">" );
				htmlStr.append( "<TR><TD nowrap=\"yes\" id=\"buttonRegular\" class=\"buttonText\">" );

				// showValidate replaces the submit menu link with a validate link, so only one of
				// the two buttons appears.
				if ( showValidate )
				{
 					htmlStr.append( "<A class=\"buttonText\" href=\"javascript:js_valid_submit('324')" );
					htmlStr.append( "\">&nbsp;&nbsp;" + i2Locale.Text().getString( "BTN_VALIDATE" ) );	
				}
				else
				{
					htmlStr.append( "<A onmouseover=\"javascript:i2uiSetMenuCoords(this,event)\" " +
					  "class=\"buttonText\" href=\"" +  jsFn + "\">&nbsp;&nbsp;" + 
					   i2Locale.Text().getString( "BTN_SUBMIT" ) );
				}

				htmlStr.append(" <img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">" + 
								"&nbsp;&nbsp;</A></TD></TR></TABLE><test></TD>");
				
	         }
        }
        catch( Exception e )
        {
            // Any failure inside the try block, including Setup initialization, is wrapped as a
            // DiscoveryException; the missing-screen error is raised before this block.
            throw new DiscoveryException( e );
        }
        return (htmlStr.toString());
    }
    
    
    /*
     * Method:      getCountHTML
     * Description: Method to get number of records count for the dropdown.
     */  
	private String getCountHTML(
		LocaleBuiltin i2Locale,
		int val) {
		// Options run from the minimum to the maximum in steps. With constants of 10, 10 and 50
		// the dropdown lists 10, 20, 30, 40 and 50, followed by the localized all entry.
		int minRecCount = DiscoveryConstants.PERS_GEN_MIN_COUNT;
		int stepRecCount = DiscoveryConstants.PERS_GEN_STEP_COUNT;
		int maxRecCount = DiscoveryConstants.PERS_GEN_MAX_COUNT;
		int	defaultRecCount = DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
		int maxBatchSize = DiscoveryConstants.MAX_BATCH_SIZE;
		
		StringBuffer htmlStr = new StringBuffer();

		String all = i2Locale.Text().getString( "PERSONALIZE_COUNT_ALL" );
		// Screen 3 uses a different change handler, matching the list dispatch links in
		// getNextPrevHTML.
		if (_mm.getCurrentScreenID() == 3) {
			htmlStr.append("<SELECT onchange=\"Javascript:js_on_selectBatchSizeListPage()\" ");		
		} else {
			htmlStr.append("<SELECT onchange=\"Javascript:js_on_selectBatchSize()\" ");
		}
			
		if ( !_mm.getUserAgent().equals("Netscape") && !_mm.getUserAgent().equals("Netscape6") && !_mm.getUserAgent().equals("Netscape/7"))
			htmlStr.append("name= \"SELECT_BATCH_SIZE\" value=\"SELECT_BATCH_SIZE\" class=\"pulldown\">" );  
		else
			htmlStr.append("name= \"SELECT_BATCH_SIZE\" value=\"SELECT_BATCH_SIZE\" class=\"pulldownNS6\">" );
		
		for(int ctr = minRecCount;ctr <= maxRecCount;ctr += stepRecCount) { 
		
			// An exact match with the current batch wins. A value of -1 selects the default count
			// instead, and any other unmatched value leaves no numbered option selected.
			if(ctr == val)
				htmlStr.append("<OPTION selected value=\"" + ctr + "\">" + ctr + "</OPTION>" );
			else if (val == -1 && ctr == defaultRecCount)
				htmlStr.append("<OPTION selected value=\"" + ctr + "\">" + ctr + "</OPTION>" );
			else 
				htmlStr.append("<OPTION value=\"" + ctr + "\">" + ctr + "</OPTION>" ); ;
		}
		
		// The all entry's value is the localized text itself, and it is pre-selected only when the
		// batch equals MAX_BATCH_SIZE.
		if(val == maxBatchSize)
			htmlStr.append("<OPTION selected value=\"" + all + "\">" + all + "</OPTION>" );
		else 
			htmlStr.append("<OPTION value=\"" + all + "\">" + all + "</OPTION>" ); ;

		htmlStr.append("</SELECT>" );
					
		return htmlStr.toString();
	}
	
	private   XMLTable _xmlTable  = null;
	public    int 	   _listDetailBatchSize = 0;
    private	  ItemResult _itemResult  = null;
    private   boolean _bNext   = false;
    private   boolean _bPrev   = false;
    private   ModelManager	_mm   	   = null; 
	/**
	 * Defaults to true, so the null-returning checks in both render methods apply to every
	 * constructor except the item-set one given false.
	 */
	private	  boolean	_isInternal = true;
    /**
     * Value rendered into the read-only selected-count field.
     */
    private	  int 		_selectedRowCount = 0;
    private   XDItemSet _xdItemSet = null;
    private   String _htmlString = null;

	/**
	 * The quoted numbers are passed unchanged to the page's dispatch functions; only the two
	 * non-list targets can be replaced by setters.
	 */
	private   String     JS_DISPATCH_NEXT      = "javascript:dispatchNextPrev('53')";
	private   String     JS_DISPATCH_PREV      = "javascript:dispatchNextPrev('54')";
	private   String     JS_DISPATCH_NEXT_LIST      = "javascript:dispatchNextPrevList('84')";
	private   String     JS_DISPATCH_PREV_LIST      = "javascript:dispatchNextPrevList('85')";
	
	/**
	 * False by default, which makes internal bars read selected counts from the HTML results.
	 */
	private    boolean useXML = false;
	
	/**
	 * Must be called before getLeftSideHTML to switch an internal bar to the XML selected results.
	 */
	public void setUseXML(boolean flg)
	{
		useXML = flg;
	}
	
	/**
	 * Affects only the next link on screens other than 3.
	 */
	public void setJS_DISPATCH_NEXT(String s)
	{
		JS_DISPATCH_NEXT = s;
	}

	public void setJS_DISPATCH_PREV(String s)
	{
		JS_DISPATCH_PREV = s;
	}
	
	/**
	 * Null or empty input is ignored and the previous value is kept, so this setter cannot clear
	 * the stored string.
	 */
	public void setHtmlString( String html ){
		if ( html != null && html.length() > 0 )
			_htmlString = new String(html);
		}
	public String getHtmlString() { return _htmlString; } 		
}
