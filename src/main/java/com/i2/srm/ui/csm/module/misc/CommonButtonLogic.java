/*
 * Chooses the toolbar buttons for the current screen and publishes them to the page for rendering.
 * drawButton is the entry point. It takes the model manager from the session and builds a button
 * factory, then counts the current selections. It then branches on a screen ID to fill a fresh
 * ArrayList of HTMLButton objects, handing screen 2 to buttonsForResults. Each button pairs a
 * localized label with a JavaScript action, and a null action adds the button with no action in
 * states where it should not run. The fields mm and htmlfac are assigned by drawButton and read by
 * buttonsForResults, so that helper only works after drawButton has set them.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLButton;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.lists.ListType;
import com.i2.srm.ui.csm.module.searchresults.ItemResult;
import com.i2.srm.ui.csm.module.supplier.Supplier;

import java.util.ArrayList;

/**
 * Builds the list of common buttons for the current screen and stores it
 * in the page under COMMON_BUTTONS_ARRAY_LIST.
 */

public class CommonButtonLogic extends AppLogic {
    /* Member variables */
    private HTMLFactory htmlfac = null;
    /**
     * Model manager read from the session at the start of drawButton; it stays null until then,
     * and buttonsForResults depends on it.
     */
    private ModelManager mm = null;
    /**
     * Built from the model manager in drawButton; the list-details branch requires it before
     * adding the change-supplier button.
     */
    private Supplier sup = null;
    private ArrayList ar = null;
    /**
     * Type of the current list, set in the list-details branch; it supplies the element class
     * whose form labels gate several actions, and the content and source types for change
     * supplier.
     */
    ListType listType = null;

    /**
     * Appends the search-results buttons to buttonsVec in display order. The row count comes from
     * the current result's item set and stays 0 when there is no result, so nearly every button
     * here needs at least one row.
     */
    private void buttonsForResults(ArrayList buttonsVec, int totalSelections, String sourceType) throws XDException, DiscoveryException, Exception {
        int _resultcount = 0;
        _resultcount = 0;
        // The result may be null; the pricing test below reads itemRslt only after _resultcount >
        // 0, and short-circuit && guarantees a non-null result at that point.
        ItemResult itemRslt = mm.getSearchResultsData().getResult();
        if (itemRslt != null) {
           _resultcount = itemRslt.getItemSet().getNumberOfRows();
        }
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("_resultsCount =" + _resultcount);
        }
        // Compare appears with two or more rows or any selection: 1 row and 0 selections gives no
        // button, while 1 row and 1 selection adds it.
        if (_resultcount > 1 || (totalSelections > 0)) {
            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_COMPARE",""),
                    "JavaScript:CompareClicked();"));
        }
        
        // Check prices needs both pricing flags, item content, an INTERNAL source and at least one
        // row. The result set's current form must also be labelled neither DEFAULT nor DETAIL.
        if (DiscoveryConstants.ENABLE_CHECK_PRICING 
                    && DiscoveryConstants.ENABLE_PRICING
                    && _resultcount > 0
                    && CommonUtils.isItemContentType(mm.getContentType()) 
                    && !sourceType.equals(DiscoveryConstants.REFERENCE) 
                    && DiscoveryConstants.ENABLE_PRICING 
                    && sourceType.equals("INTERNAL")
                    && !itemRslt.getItemSet().getXDForm().getLabel().equals("DEFAULT")
                    && !itemRslt.getItemSet().getXDForm().getLabel().equals("DETAIL")) {
            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CHECK_PRICES", ""),
                    "JavaScript:checkPrices();"));
        }
        if (DiscoveryConstants.ENABLE_EDIT) {
            if (sourceType.equals("INTERNAL") && _resultcount > 0) {
                // Company content lets Create run without a selection, while Edit and Duplicate
                // always pass true.
                boolean isCompany = CommonUtils.isCompanyContentType( mm.getContentType());
                boolean isSelectionRequired = true;
                if (isCompany)
                	isSelectionRequired = false;
                // The boolean is appended as text, so company content yields
                // JavaScript:editClicked('3009','false'); and other content types yield 'true'.
                buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_CREATE", ""),
                					new StringBuffer("JavaScript:editClicked('3009','").append(isSelectionRequired).append("');").toString()) );
                isSelectionRequired = true;
                buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_EDIT", ""), 
                				new StringBuffer("JavaScript:editClicked('3003','").append(isSelectionRequired).append("');").toString()));
                buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_DUPLICATE", ""), 
                				new StringBuffer("JavaScript:editClicked('3010','").append(isSelectionRequired).append("');").toString()));
            }
        }
        // Export is a drop-down that opens the export menu, offered for INTERNAL or reference
        // sources when rows exist.
        if ((sourceType.equals("INTERNAL") || (sourceType.equals(DiscoveryConstants.REFERENCE))) 
                    && DiscoveryConstants.ENABLE_EXPORT && _resultcount > 0) {
            HTMLButton htmlBut = htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_EXPORT", ""),
                    "javascript:void i2uiShowMenu('export');");
            htmlBut.setHasDropDown(true);
            buttonsVec.add(htmlBut);
        }
        if (DiscoveryConstants.ENABLE_RESULT_SUBMIT && _resultcount > 0) {
            if (CommonUtils.isItemContentType(mm.getContentType())) {
                String dbLabel = mm.getUser().getDBLabel();
                Setup setup = mm.getSetup(dbLabel);
                boolean enableSubmit = false;
                ArrayList appNames = null;
                // The setup for the user's database label is initialized lazily with the
                // connection, before isAvailable and getApplicationNames are read.
                if (!setup.isInitialized()) {
                    setup.init(mm.getConnection(), mm, i2Server);
                }
                // Submit is enabled only when setup is available and either a catalog request is
                // pending or at least one application name exists. An unavailable setup means no
                // Submit button.
                if (setup.isAvailable()) {
                    appNames = setup.getApplicationNames();
                    if (mm.getCatalogRequest() != null) {
                        enableSubmit = true;
                    }
                    if (appNames != null && appNames.size() > 0) {
                        enableSubmit = true;
                    }
                }
                if (enableSubmit) {
                    HTMLButton htmlButt = htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_SUBMIT"),"javascript:i2uiShowMenu('submitTo')");
                    htmlButt.setHasDropDown(true);
                    buttonsVec.add(htmlButt);
                }
            }
        }
        // Add-to needs the list manager available, adding to a list valid and at least one row;
        // the debug lines show which checks passed.
        if (mm.getListManager(i2Locale).isAvailable()) {
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("In commonbuttonlogic, List Manager is available");;
            }
            if (mm.getListManager(i2Locale).isAddToListValid()) {
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("In commonbuttonlogic, Add to list is valid ");;
                }
                if (_resultcount > 0) {
                    HTMLButton listButt = htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ADD_TO"),"javascript:i2uiShowMenu('addTo')");
                    listButt.setHasDropDown(true);
                    buttonsVec.add(listButt);
                }
            }
        }
    }
    
    /**
     * Entry point. The model manager and factory are assigned first because every branch and
     * buttonsForResults use them. buttonsVec stays null when no branch matches, so nothing is
     * published.
     */
    public void drawButton() throws XDException, Exception, DiscoveryException {
        mm = (ModelManager) i2Session.get("MODEL_MANAGER");
        htmlfac = new HTMLFactory(i2Session, false);
        String sourceType = mm.getSourceType();
        sup = new Supplier(mm);
        ArrayList buttonsVec = null;
        // Page parameter CURRENT_SCREEN_ID, 0 when absent. Branches 2, 3 and 4 test the model
        // manager's current screen ID instead, while branches 7 and 9/55/34 test this value, so
        // the two sources must agree for the expected branch to run.
        int _screenId = i2Page.getInt("CURRENT_SCREEN_ID", 0);
        // Selections come from the selected HTML results of the current screen; the count stays 0
        // when the holder or its results are null.
        SelectedHTMLResults selHtml = mm.getSelectedHTMLResults(mm.getCurrentScreenID());
        int totalSelections = 0;
        if( null != selHtml ) {
            if( null != selHtml.getHTMLResults() ) {
                totalSelections = selHtml.getHTMLResults().getItemsCount();
            }
        }
        int alternate_S_MI = 1; // Supplier Item asking for alternate manufacturers
        int alternate_S_II = 2;  // Supplier Item asking for alternate internal item
        int alternate_I_MI = 3; //Internal Item asking for alternate manufacturers
        int alternate_I_SI = 4; //Internal Item asking for alternate suppliers
        CommonFunc.debug("CommonButtonLogic:Selections:: " + totalSelections);
        // Screen 2 is handled entirely by buttonsForResults.
        if (mm.getCurrentScreenID() == 2) {
            buttonsVec = new ArrayList();
            buttonsForResults( buttonsVec, totalSelections, sourceType );

        } else if (_screenId == 7) {
            String itemType = null;
            String itemObjId = null, orgId = null;
            ItemDetails itemObj = null;
            // Item-details branch. Without a header repository it returns before anything is
            // stored, so no buttons are published for this request.
            buttonsVec = new ArrayList();
            ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
            if( null == idhRep ) {
                return;
            }
            // Alternative-part buttons appear only when Supplier.isAvailable(mm) holds. A base
            // class of "Supplier Item" is treated as a supplier item, and any other non-null value
            // except "Manufacturer Item" as an internal item. A null base class or "Manufacturer
            // Item" falls to the manufacturer branch.
            if( Supplier.isAvailable(mm) ) {
                String baseClass = idhRep.getBaseClass();
                if( (baseClass != null) &&
                    (baseClass == null || (!baseClass.equals("Manufacturer Item"))) ) {
                    if( (baseClass != null ) && baseClass.equals("Supplier Item") ) {
                        itemType = "SI";
                        // Each alternative button gets its action only when the related part
                        // object id exists; otherwise it is still added, with a null action.
                        if( null != idhRep.getMfrPartObjId() ) {
                            // With base class "Supplier Item" this builds
                            // javaScript:altManufacturers('Supplier Item','1'); using the
                            // supplier-to-manufacturer code.
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ALT_MANUFACTURER",""),
                                    "javaScript:altManufacturers('"+baseClass+"','"+alternate_S_MI+"');") );    
                        }
                        else {
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ALT_MANUFACTURER","") ,null ) );
                        }
                        if(DiscoveryConstants.SHOW_BUYER_SITES) {
                            if( null != idhRep.getIntPartObjId() ) {
                                buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SITE",""),
                                   "javaScript:altSite();"));
                            }
                            else {
                                buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SITE",""),null));
                            }
                        }
                    }
                    else {
                        itemType = "II";
                        if( null != idhRep.getMfrPartObjId() ) {
                            // The internal-item code is 3, so a base class "Part" would yield
                            // javaScript:altManufacturers('Part','3');
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ALT_MANUFACTURER",""),
                                    "javaScript:altManufacturers('"+baseClass+"','"+alternate_I_MI+"');") );    
                        }
                        else {
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ALT_MANUFACTURER",""), null  ) );
                        }
                        if (DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS) {
                            if( null != idhRep.getSupPartObjId() ) {
                                buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SUPPLIER", ""),
                                        "javaScript:altSuppliers();"));
                            }
                            else {
                                buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SUPPLIER",""),null));
                            }
                        }
                    }
                }
                else {
                    // Manufacturer items get only the supplier and site alternatives, each behind
                    // its own configuration flag.
                    itemType = "MI";
                    if (DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_ITEM_DETAILS) {
                        if( null != idhRep.getSupPartObjId() ) {
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SUPPLIER",""),
                                    "javaScript:altSuppliers();"));
                        }
                        else {
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SUPPLIER",""),null));
                        }
                    }
                    if(DiscoveryConstants.SHOW_BUYER_SITES) {
                        if( null != idhRep.getIntPartObjId() ) {
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SITE",""),
                                "javaScript:altSite();"));
                        }
                        else {
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_ALT_SITE",""),null));
                        }
                    }
                }
            }
            // The header repository's display flag gates Create, Edit and Duplicate; all three
            // pass false here, so none of them asks for a selection.
            boolean displayButtons =  idhRep.getDisplayButtons();
            if (DiscoveryConstants.ENABLE_EDIT && displayButtons) {
            	boolean isSelectionRequired = false;
            	buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_CREATE", ""),
	            	new StringBuffer("JavaScript:editClicked('3009','").append(isSelectionRequired).append("');").toString()) );
	            
            	buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_EDIT", "") ,
	            	new StringBuffer("JavaScript:editClicked('3003','").append(isSelectionRequired).append("');").toString()));
            	
            	buttonsVec.add(htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_DUPLICATE", ""),
	            	new StringBuffer("JavaScript:editClicked('3010','").append(isSelectionRequired).append("');").toString()));
            }
            if( mm.getListManager(i2Locale).isAddToListValid() ) {
            	if ( mm.getListManager(i2Locale).isAvailable() ) {
            	}
            }
        }
        else if( mm.getCurrentScreenID() == 3 ) {
        	XDForm defaultFrm = null, detailFrm = null;
        	XDClass _elementXDClass = null;
        	String defFormStr = null, detailFormStr = null;
        	// List-details branch. The element class's default and detail form labels are captured
        	// so that several actions can be withheld while the column display equals one of those
        	// forms.
        	this.listType = mm.getListManager(i2Locale).getCurrentList()._typeObj;
        	if ( null != listType ) {
        		_elementXDClass = this.listType.getElementsXDClass();
        	}
        	if ( null != _elementXDClass ) {
        		defaultFrm = _elementXDClass.getDefaultXDForm();
        		detailFrm = _elementXDClass.getDetailXDForm();
        	}
        	if ( null != defaultFrm ) {
        		defFormStr = defaultFrm.getLabel();
        	}
        	if ( null != detailFrm ) {
        		detailFormStr = detailFrm.getLabel();
        	}
    		if(DiscoveryConstants.DEBUG) {
    			System.out.println(" defFormStr : " + defFormStr +
    							   " : detailFormStr : " + detailFormStr);
    		}
    		
        	boolean singleListMode = false;
        	if ( DiscoveryConstants.SINGLE_LIST_MODE )
        		singleListMode = true;
        	// Column display chosen in the request form, empty when absent. When a form label is
        	// null, equals(null) is false, so that comparison never withholds an action.
        	String colDisp=i2Request.Form().getString("myColDispList","");
        	CommonFunc.debug("CBL : colDisp ==== " + colDisp);
            int noOfRows = 0;
            buttonsVec = new ArrayList();
            
            boolean personalList=true;
            List myList = null;
            XDForm listFrm = null;
            // personalList starts true, and only a non-null current list that is not personal
            // clears it. Exceptions are printed and swallowed, leaving personalList true and
            // myList possibly null.
            try{
               	myList = mm.getListManager(i2Locale).getCurrentList();
               	if ( null != myList ) {
               		if ( !myList.isPersonal() ) {
               			personalList = false;
               		}
               	}
            }catch(Exception e){
            	e.printStackTrace();
            }
            if ( null != myList ) {
            	noOfRows = myList.getNumberOfRows();
            }
            // totalItems keeps the list's own row count, while noOfRows may be replaced by the
            // page's LIST_ITEMSET_LENGTH. A 10-row list with a page length of 0 gives noOfRows 0
            // and totalItems 10.
            int totalItems = noOfRows;
            Integer _tempRows = (Integer)i2Page.get("LIST_ITEMSET_LENGTH");
            if( null != _tempRows ) {
            	noOfRows = _tempRows;
            }
			// Remove is offered for personal lists only and gets its action only when rows are
			// shown.
			if (personalList) {
                if( noOfRows > 0 ) {
                    buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_REMOVE",""),
                    		"JavaScript:showListDialog(310);" ) );
                }
                else {
                    buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_REMOVE",""), null ) );
                }
            }

            try {
                if( null != mm.getListManager(i2Locale).getCurrentList() )
                    this.listType = mm.getListManager(i2Locale).getCurrentList()._typeObj;

                // Change supplier needs its flag, a personal list, a supplier and a list type. The
                // list type must have item content with an INTERNAL source, or a reference source.
                // Its action also needs rows and a column display other than the element's default
                // or detail form. Any exception here only omits the button.
                if (DiscoveryConstants.SHOW_CHANGE_SUPPLIER_IN_LIST_DETAILS 
                        && personalList && (sup != null) && (listType != null) 
                        && ((CommonUtils.isItemContentType(this.listType._contentType) 
                                && this.listType._sourceType.equals("INTERNAL")) || this.listType._sourceType.equals(DiscoveryConstants.REFERENCE))) {
                    if (noOfRows > 0) {
                       if ((colDisp.equals(detailFormStr)) || (colDisp.equals(defFormStr))){
                           buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_CHANGE_SUPPLIER",""),
                                   null));
                       }else{
                           buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_CHANGE_SUPPLIER",""),
                                    "javaScript:changeSupplier();" ) );
                       }
                   }
                   else {
                       buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_CHANGE_SUPPLIER","")
                               , null ) );
                   }
                }
            }
            catch( Exception e ) {
            	e.printStackTrace();
            }

            // With adding from shared lists enabled, Add to List appears for any list outside
            // single-list mode; otherwise it is limited to personal lists.
            if( DiscoveryConstants.ENABLE_ADD_TO_PERSONAL_LIST_FROM_SHARED_LIST ) {
                if (!singleListMode) {
                    if (noOfRows > 0) {
                        if ((colDisp.equals(detailFormStr)) || (colDisp.equals(defFormStr))){
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST",""),
                                    null));
                        }else{
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST",""),
                                    "JavaScript:addToList(312);" ) );
                        }
                    }
                    else {
                    	buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST",""), null ) );
                    }
                }
            }
            else {
                if (!singleListMode && personalList) {
                    if( noOfRows > 0 ) {
                        if ((colDisp.equals(detailFormStr)) || (colDisp.equals(defFormStr))){
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST",""),
                                    null));
                        }else{
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST",""),
                                    "JavaScript:addToList(312);" ) );
                        }
                    }
                    else {
                            buttonsVec.add( htmlfac.newHTMLButton( i2Locale.Text().getString("BTN_ADD_TO_LIST","")
                            		, null ) );
                    }
                }
            }
            // Compare is always added in this branch. With selections it gets its action when the
            // list holds more than one item. Without selections, both noOfRows and totalItems must
            // exceed 1. For example, 0 selections, noOfRows 1 and totalItems 5 give no action.
            if( totalSelections > 0 ) { 
                if( totalItems > 1 ) {
                    buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_COMPARE",""),
                        "JavaScript:CompareClicked();"));
                }
                else {
                    buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_COMPARE",""), null));
                }
            }
            else {
                if( ( noOfRows > 1 ) && totalItems > 1 ) {
                    buttonsVec.add( htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_COMPARE",""), 
                        "JavaScript:CompareClicked();" ) );
                }
                else {
                    buttonsVec.add( htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_COMPARE",""),null));
                }
            }
            if( personalList ) {
              try {
                  ListType listType = mm.getListManager(i2Locale).getCurrentList()._typeObj;
              }
              catch( Exception e ) {
            	  e.printStackTrace();
              }
            }
            // Export needs a non-empty list and either shown rows or selections; 0 rows with 2
            // selections still qualifies when totalItems > 0.
            if (DiscoveryConstants.ENABLE_EXPORT) {
                if( (noOfRows > 0 || totalSelections > 0) && totalItems > 0) {
                    HTMLButton htmlBut = htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_EXPORT","") ,
                        "javascript:void i2uiShowMenu('export');");
                    htmlBut.setHasDropDown(true);
                    buttonsVec.add(htmlBut);
                }
            }
            // Check prices is skipped for COMPANY list content and uses the session's source type
            // rather than the list's own.
            if ((mm.getCurrentScreenID() == 3) && 
            		!(mm.getListContentType().equals("COMPANY"))) {
	            if (DiscoveryConstants.ENABLE_CHECK_PRICING 
	                && DiscoveryConstants.ENABLE_PRICING 
	                && sourceType.equals("INTERNAL")) {
	                if( noOfRows >0 ) {
                        if ((colDisp.equals(detailFormStr)) || (colDisp.equals(defFormStr))){
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CHECK_PRICES", ""),
                                null));
                        }else{
                            buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CHECK_PRICES", ""),
	                        "JavaScript:checkPrices();"));
                        }
	                }
	                else {
	                    buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CHECK_PRICES", ""), null));
	                }
	            }
            }
            // This local shadows the field and re-reads the current list's type for the
            // refresh-prices test.
            ListType listType = mm.getListManager(i2Locale).getCurrentList()._typeObj;
            
            // Refresh prices compares the column display with the literal labels DEFAULT and
            // DETAIL rather than the element class's form labels used above.
            if( DiscoveryConstants.ENABLE_REFRESH_PRICE && personalList &&
                   ( (CommonUtils.isItemContentType(listType._contentType) && listType._sourceType.equals("INTERNAL"))
                    || (listType._sourceType.equals(DiscoveryConstants.REFERENCE))) ) {
                  if( noOfRows >0 ) {
                    if ((colDisp.equals("DEFAULT")) || (colDisp.equals("DETAIL"))){
                        buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_REFRESH_PRICES", ""),
                            null));
                    }else{
                        buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_REFRESH_PRICES", ""),
                            "JavaScript:refreshPrices();"));
                    }
                  } else{
                    buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_REFRESH_PRICES", ""), null));
                  }
            }
        } 
        else if( mm.getCurrentScreenID() == 4 ) {
        	// List-management branch. When the page flag NO_LIST_EXIST is YES, every management
        	// button is added with no action; Create New is added with its action in both cases.
        	buttonsVec = new ArrayList();
        	int listCount = mm.getListManager(i2Locale).getListCount();
        	if ( i2Page.getString("NO_LIST_EXIST", "NO").equals("YES") ) {
        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_SAVE_AS",""), null));
        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_MERGE",""), null));
        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_RENAME",""), null));
        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_DELETE",""), null));
                buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_SHARE", ""),null));
                if (DiscoveryConstants.ENABLE_EXPORT) {
                    HTMLButton htmlBut = htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_EXPORT","") , null);
                    buttonsVec.add(htmlBut);
                }
        	}
        	else {
	        	buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_SAVE_AS",""), 
	        			"JavaScript:showListDialog(301);"));
	        	// With exactly one list, Merge gets no action, since there is no second list to
	        	// merge.
	        	if( listCount == 1 ) {
	        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_MERGE",""), null));
	        	}
	        	else {
	        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_MERGE",""), 
	        				"javaScript:showListDialog(302);"));
	        	}
	        	buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_RENAME",""), 
	        			"JavaScript:showListDialog(303);"));
	        	buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_DELETE",""), 
	        			"JavaScript:showListDialog(304);"));
	        	// Share is offered only when the list manager reports groups available.
	        	if( mm.getListManager(i2Locale).isGroupAvailable() ) {
	        		buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_SHARE",""), 
	        				"JavaScript:showListDialog(305);"));
	        	}
	        	if (DiscoveryConstants.ENABLE_EXPORT) {
	                HTMLButton htmlBut = htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_EXPORT","") ,
	                    "javascript:exportData('ALL',330);");
	                buttonsVec.add(htmlBut);
	            }
        	}
        	buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CREATE_NEW",""), 
        			"JavaScript:showListDialog(306);"));
        }else if(( _screenId == 9 ) || (_screenId == 55) ||(_screenId == 34)) {
           // OK appears only when supplier data is on the page, while Cancel is always offered.
           HTMLResults _htmlResults = null;
           _htmlResults =(HTMLResults)i2Page.get("SUPPLIER_DATA");
           buttonsVec = new ArrayList();
           if(_htmlResults != null){
                 buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_OK",""),
                                   "JavaScript:altSupplierOkClicked();"));
           }
           buttonsVec.add(htmlfac.newHTMLButton(i2Locale.Text().getString("BTN_CANCEL",""),
                             "JavaScript:altSupplierCancelClicked();"));

        }
        // The list is stored only when it has buttons, so a null or empty result leaves
        // COMMON_BUTTONS_ARRAY_LIST unset by this call.
        if (buttonsVec != null && buttonsVec.size() > 0) {
            i2Page.set("COMMON_BUTTONS_ARRAY_LIST", buttonsVec);
        }
    }
}
