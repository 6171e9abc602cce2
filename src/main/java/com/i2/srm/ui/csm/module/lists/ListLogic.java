/*
 * Builds the list-details page for one request: it reads the posted form and query string, picks a
 * list through the ModelManager's ListManager, fetches that list's item set, and puts HTML
 * fragments and a results table on i2Page. displayResultTable is the entry point. It calls
 * displayListHeader and displayResultHeader, then either displayIntListDetails for a list with
 * rows or displayColDisp alone for an empty one. displayIntListDetails builds the HTMLResults
 * table and adds select, info, subtotal and normalized-currency columns. It totals prices per
 * currency through createSubTotalHash and displayPriceData, formats prices in createPricingColumn,
 * and stores the table in the ModelManager under screen 3. The ModelManager's refresh flag and its
 * stored and selected screen-3 results carry state between requests, and refresh re-prices the
 * selected items before the list is fetched.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLButton;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLEditBox;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.html.HTMLList;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.SubmitBar;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Page logic for the list screen. The helper methods read _mm, isNS4 and isRestore, which
 * displayResultTable sets, so displayResultTable has to run before any of them on a given
 * instance.
 */
public class ListLogic extends AppLogic {
    /**
     * Returns the event type of this request. It is read from "EVENT_TYPE" in the form and,
     * if present there, from "EVENT_TYPE" in the query string, which takes precedence.
     *
     * @return integer with the actual event to occur.
     */
    protected int getEventType() {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("in geteventtype --- ListLogic ");

        // Zero is the result when neither the form nor the query string carries EVENT_TYPE.
        int event_type = 0 ; // default case
        if ( i2Request.Form().getString("EVENT_TYPE") != null )
            event_type = i2Request.Form().getInt("EVENT_TYPE");
        // Because the query string is checked second, a request with form EVENT_TYPE 68 and query
        // EVENT_TYPE 311 yields 311.
        if ( i2Request.QueryString().getString("EVENT_TYPE") != null )
            event_type = i2Request.QueryString().getInt("EVENT_TYPE");

        return event_type;
    }


    /**
     * This method passes the objects from the afterAction method to the display XSLs
     */
    public void displayResultTable() throws XDException, DiscoveryException, Exception {

        //---------------------------------------------------------
        String mfrPartObjId = null;
        String supPartObjId = null;
        XDItem basePriceXDItem = null;
        ComputedPrice cp = null;
        double priceStr = -1;
        //---------------------------------------------------------


        _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
        // Screen ID 3 is the key this class uses for its own results in the ModelManager, as in
        // getHTMLResults(3), getSelectedHTMLResults(3), clearSelectedHTMLResults(3) and
        // storeHTMLResults(3, ...).
        _mm.setCurrentScreenID(3);

        // The refresh flag is read before anything changes it. The normal fetch path further down
        // resets it to NO, so this is the value held when the request starts.
        String refreshList = _mm.getIsRefresh();

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("displayResultTable : refreshList isss == " + refreshList );

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("displayResultTable : refreshList1111 isss == " + refreshList );
        // This value comes from getEventType, where the query string can override the form, and it
        // decides only whether the advanced-search path runs.
        int eventType = getEventType();

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("eventTyoe is :" + eventType);
        /*Check if the List Manager Exists.If not throw the Error.*/
        ListManager listMan = _mm.getListManager(i2Locale);
        // A list cannot be chosen without a ListManager, so the request stops here with the
        // localized LIST_ERR_NOLISTMANAGER message.
        if (listMan == null)
            throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_NOLISTMANAGER"));

        /*Check whether the session has List exists and set the List*/
        List myList = null;

        // isNS4 is set to true only here and otherwise keeps its false default. It is passed to
        // getHTML when the list and column selectors are rendered.
        if ( _mm.getUserAgent().equals("Netscape") || _mm.getUserAgent().equals("Netscape6") || _mm.getUserAgent().equals("Netscape/7"))
            isNS4 = true;

        // Holds the label picked in the column-display selector that displayColDisp renders under
        // the name myColDispList. It is empty when the field was not posted.
        String colDisp  = i2Request.Form().getString("myColDispList", "");
        // This value is read from the form only and defaults to -1. It is the one stored on the
        // list and passed to the item-set fetches and to the sorting in displayIntListDetails.
        int event_type = i2Request.Form().getInt("EVENT_TYPE", -1);
        int subScreen = i2Request.Form().getInt("SUB_CURRENT_SCREEN", -1);
        int screenid = i2Request.Form().getInt("CURRENT_SCREEN", -1);
        // COLUMN_ALIAS names the column to sort by. An empty string means no sort is requested.
        String sortString = i2Request.Form().getString("COLUMN_ALIAS", "");
        String recalStr = i2Request.QueryString().getString("RECALCULATE", "");
        HTMLResults htmlResults = null;
	    // On a recalculation request the stored screen-3 results first take in the posted form,
	    // before any list or item set is fetched. Without stored results this step is skipped.
	    if (recalStr.equals("ON")) {
            _recalculateStr = recalStr;
            htmlResults = _mm.getHTMLResults(3);
            if (htmlResults != null) {
                htmlResults.processForm(i2Session, i2Locale, i2Request.Form(), 3);
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("AFTER PROCESSFORM");
            }
        }

        boolean showNormalized = false;
        XDItemSet listItemSet = null;
        // RESTORE=1 reopens the list whose object ID was saved on the list manager at the end of
        // an earlier successful request. Its query is re-run so that _numberOfRows is current.
        if (i2Request.QueryString().getString("RESTORE", "").equals("1")) {
            isRestore = true;
            String listObjId = _mm.getListManager(i2Locale)._restoreListObjId;
            myList = _mm.getListManager(i2Locale).getSelectedList(i2Locale, listObjId);
            myList._numberOfRows = myList.getItemSet(i2Locale).executeQuery();

            // The normalized-currency choice saved with the restored list is brought back as well.
            showNormalized = _mm.getListManager(i2Locale)._showNormalized;
            if (showNormalized) {
                // Replacing colDisp with the normalized-currency label makes the label checks
                // further down take the normalized path, as if the user had picked it.
                colDisp = i2Locale.Text().getString("COL_NORM_CURRENCY_TXT");
            }
        } else {

            // Picking the normalized-currency label in the selector is what switches normalized
            // display on when the list is not being restored.
            if (colDisp.equals(i2Locale.Text().getString("COL_NORM_CURRENCY_TXT"))) {
                showNormalized = true;
            }

            // myLists is the selector built by displayListHeader, and the value of each option is
            // a list object ID.
            String currListObjId  = i2Request.Form().getString("myLists", "");

            if (currListObjId != null && !currListObjId.equals("") ) {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("currListObjId :: "+currListObjId);
                // Opening a list other than the one last shown clears the selected screen-3
                // results, so selections and quantities from the previous list are not carried
                // over to it.
                if ( _mm.getListManager(i2Locale)._restoreListObjId != null &&
                     !_mm.getListManager(i2Locale)._restoreListObjId.equals(currListObjId)) {
                     _mm.clearSelectedHTMLResults(3);
                }

                myList = listMan.getSelectedList(i2Locale, currListObjId);
                // If the list manager's entry for this ID has no fetched list object, a new List
                // is built from the ID instead.
                if (myList.getFetchedListObject(i2Locale) == null) {
                    myList = new List(i2Locale, currListObjId,_mm);
                }
            } else {
                // When no list was chosen in the form, the list manager's current list is shown
                // again.
                myList = _mm.getListManager(i2Locale).getCurrentList();
            }
        }

        myList._eventType = event_type;

        // The batch size posted in the form is kept on the list as a string. When BATCH_SIZE is
        // absent, the list keeps its earlier value.
        myList._maxBatchSize = DiscoveryConstants.MAX_BATCH_SIZE;
        String bSize = i2Request.Form().getString("BATCH_SIZE", null );
        if (bSize != null)
            myList._batchSize = bSize;

        myList._personalizeCount = i2Locale.Text().getString("PERSONALIZE_COUNT_ALL");

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("myList._typeObj.getDisplayString(i2Locale) :: "+myList._typeObj.getDisplayString(i2Locale) + "<BR>");
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("myList._rowCount ::" + myList._rowCount + "<BR>");
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("myList._eventType :: " + myList._eventType + "<BR>");
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("myList._batchSize ::" + myList._batchSize + "<BR>");
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("myList._personalizeCount :: " + myList._personalizeCount + "<BR>");

        XDItem listObject = myList.getFetchedListObject(i2Locale);
        String listObjId = null;
        if(listObject!=null) {
            String currListObjId = listObject.getObjectID();
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("currListObjId :: "+currListObjId+"<BR>");
        }

        // Event 311 changes the supplier of one row. It uses the results stored for the posted
        // CURRENT_SCREEN and the ROWID and OBJID from the query string, and does nothing if any of
        // the three is missing.
        if( event_type == 311 ) {
            int SCREEN_ID = i2Request.Form().getInt("CURRENT_SCREEN", -1);
            HTMLResults changeSuppHtmlResults = _mm.getHTMLResults(SCREEN_ID);
            String row = i2Request.QueryString().getString("ROWID", "");
            String objId = i2Request.QueryString().getString("OBJID", "");
            if(changeSuppHtmlResults!=null && !row.equals("") && !objId.equals("")) {
                myList.changeSupplier(i2Locale, changeSuppHtmlResults, objId, row);
            }
        }
        // The list counts as valid only when it has a fetched list object and the fetch below
        // returns an item set. Otherwise LIST_DOES_NOT_EXIST is set and the method returns without
        // building any HTML.
        boolean listValid = true;
        if(myList!=null && myList.getFetchedListObject(i2Locale)!=null) {
            String contentType =  myList._typeObj._contentType;
            String sourceType =  myList._typeObj._sourceType;

            if (listItemSet == null) {
                // Event 68 is the advanced search. The posted property name and value are passed
                // to getItemSetForQueryBuilder to refine the list's query.
                if( eventType== 68 ) {
                    String key_name = i2Request.Form().getString("HDN_ADVSEARCH_PROPNAME");
                    String key_value = i2Request.Form().getString("HDN_ADVSEARCH_PROPVALUE");


                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("key_name "+key_name+" key Value "+key_value);

                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("key_name.toString() " + key_name);
                    if ( key_name != null ) {
                            // Quotes in the search value are escaped first. A value that is blank
                            // after trimming is then passed on as null, for example "   " becomes
                            // null.
                            key_value =  CommonFunc.escapeQuote(key_value);
                            if (DiscoveryConstants.DEBUG)
                                CommonFunc.debug("After escapeQuote ");
                            if (DiscoveryConstants.DEBUG)
                                CommonFunc.debug("key_value --- 111 " + key_value);
                            if (DiscoveryConstants.DEBUG)
                                CommonFunc.debug("key_name --- 111 " + key_name);
                            if (key_value!=null && key_value.trim().length() == 0) {
                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("Setting key_value to null");
                                key_value = null;
                            }
                        if (DiscoveryConstants.DEBUG)
                            CommonFunc.debug("BEFORE setRefineCodition 1111");
                    }
                    // When the normalized-currency label is selected, null is passed as the
                    // display configuration instead of the label, because displayColDisp adds that
                    // label as an extra option rather than as a display configuration.
                    if (colDisp!=null && colDisp.equals(i2Locale.Text().getString("COL_NORM_CURRENCY_TXT", ""))) {
                        if (DiscoveryConstants.DEBUG)
                            CommonFunc.debug("Getting listItemSet");
                        listItemSet = myList.getItemSetForQueryBuilder(i2Locale, sortString, event_type, key_name, key_value, null);
                    } else {
                        if (DiscoveryConstants.DEBUG)
                            CommonFunc.debug("Getting listItemSet111111");
                        listItemSet = myList.getItemSetForQueryBuilder(i2Locale, sortString, event_type, key_name, key_value, colDisp);
                    }
                }// for ADVANCED SEARCH
                else
                {
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("refreshList iss===8888888 "+refreshList);

                    // Lists of items (a REFERENCE source, or an INTERNAL source with an item
                    // content type) have their selected items re-priced first. This is skipped
                    // when the refresh flag is null or NO.
                    if (sourceType.equals(DiscoveryConstants.REFERENCE) || (sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(contentType))) {
                        if (DiscoveryConstants.DEBUG)
                            CommonFunc.debug("ITEMS... HENCE PROCEEDING ");

                       // listItemSet is still null at this point, and refresh works only from the
                       // selected screen-3 results and the list.
                       if (refreshList!=null && !refreshList.equals("NO"))
                       refresh(myList, listItemSet);
                    }
                    if (colDisp!=null && colDisp.equals(i2Locale.Text().getString("COL_NORM_CURRENCY_TXT", ""))) {
                        // As on the advanced-search path, the normalized label is replaced by
                        // null, and isRestore is passed so the fetch knows the list was reopened.
                        listItemSet = myList.getItemSet(i2Locale, sortString, event_type, null, isRestore);
                    } else {
                        listItemSet = myList.getItemSet(i2Locale, sortString, event_type, colDisp, isRestore);
                    }
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("LL : isRefresh isss === "+_mm.getIsRefresh());
                    // The flag is reset after each fetch so that the next request does not
                    // re-price the items again unless something sets the flag anew.
                    _mm.storeIsRefresh("NO");
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("LL : isRefresh111111 isss === "+_mm.getIsRefresh());

                }
            }
        } else {
            listValid = false;
        }
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("listItemSet :: "+listItemSet);
        if (listItemSet == null)
            listValid = false;

        if (!listValid) {
            i2Page.set("LIST_DOES_NOT_EXIST", "YES");
            return;
        }
        /* Store the List in the List Manager. */
        listMan._showNormalized = showNormalized;
        listMan._restoreListObjId = myList.getFetchedListObject(i2Locale).getObjectID();
        // Becoming the current list is what later code relies on. For example, createPricingColumn
        // reads the list type from getCurrentList().
        listMan.setCurrentList(myList);
        if (myList._typeObj!= null) {
            _mm.setListContentType(myList._typeObj._contentType);
            _mm.setListSourceType(myList._typeObj._sourceType);
        }
        /*Get DisplayList from the list manager and set it to i2Page.*/
        ArrayList myDisplayLists = listMan.getDisplayLists(i2Locale);
        // The list selector and the header are built for every valid list, including an empty one.
        i2Page.set("LIST_DISPLAYED_HTML", displayListHeader(myDisplayLists, myList));
        i2Page.set("LIST_HEADER_HTML", displayResultHeader(myList) );

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("listItemSet.getNumberOfRows() :: "+listItemSet.getNumberOfRows());
        i2Page.set("LIST_ITEMSET_LENGTH", listItemSet.getNumberOfRows());

        i2Page.set("LIST_ITEMSET_LENGTH", listItemSet.getNumberOfRows());
        // A list with rows gets the full details table. An empty list gets only the column
        // selector, built with showNormalized false so that the normalized option is left out.
        if (listItemSet.getNumberOfRows() > 0) {
            //If the list has elements, set various properties into the result table object and display the page.
            i2Page.set("LIST_DETAILS_HTML", displayIntListDetails(myList, listItemSet,colDisp, showNormalized, sortString, event_type, recalStr));
        } else {
            i2Page.set("LIST_COL_DISP_XML", displayColDisp(myList, colDisp, false));
        }
    }


    /**
     * Creates the html for the column display selector of the list.
     * @returns the String containing the HTML for the column display selector
     */
    public String displayColDisp(List myList, String colDisp, boolean showNormalized) throws XDException, DiscoveryException {

        // With no selection, the list's own elements view is the option that gets marked as
        // selected.
        if (colDisp == null || colDisp.equals("")) colDisp = myList._elementsView;
        HTMLFactory fac = new HTMLFactory(i2Session);
        StringBuffer table = new StringBuffer();
        List thisList = null;
        ArrayList colDispItemsVec = new ArrayList();
        ArrayList configNames = new ArrayList();

        // Either all RESULT display-configuration labels of the element class are offered, or only
        // the list's elements view, depending on the constant.
        if(DiscoveryConstants.SHOW_DISPLAY_CONFIGS_IN_LIST)
			configNames = CommonFunc.getDisplayConfigLabels(myList._typeObj.getElementsXDClass(), XDFormTypeENC.RESULT);
		else
			configNames.add(myList._elementsView);


        // The normalized option needs both the constant and the caller's flag.
        // displayIntListDetails passes true only when the form has a price and currency column
        // pair.
        if(DiscoveryConstants.SHOW_NORMALIZED_CURRENCY_OPTION && showNormalized) {
            configNames.add(i2Locale.Text().getString("COL_NORM_CURRENCY_TXT"));
        }

        String thisConfig = "";
        // Each label serves as both the option text and its value. The one equal to colDisp is
        // selected, so the posted myColDispList value is the label itself.
        for (int x = 0, size = configNames.size(); x < size; x++) {
            thisConfig = "" + configNames.get(x);
            if ( colDisp != null && colDisp.equals(thisConfig)) {
                colDispItemsVec.add(fac.newHTMLListItem(thisConfig, thisConfig, true));
            } else {
                colDispItemsVec.add(fac.newHTMLListItem(thisConfig, thisConfig, false));
            }
        }

        // Changing the selection runs the page script recalculate('OFF','true'), which posts the
        // new choice back as myColDispList.
        HTMLList htmlColDispList = fac.newHTMLList("myColDispList", "myColDispList", colDispItemsVec,"JavaScript:recalculate(\'OFF\',\'true\');", null);
        table.append("<TABLE><TR><TD class=\'boldtext\'>" + i2Locale.Text().getString("LIST_TXT_COL_DISPLAYED") + "&nbsp;" + "</TD><TD class='text'>" + htmlColDispList.getHTML(isNS4) + "</TD></TR></TABLE>");

        return table.toString();
    }

    /**
     * Displays the List Selection Section. Creates the html for the various display lists.
     * @returns the StringBuffer containing the HTML for display lists
     */
    public StringBuffer displayListHeader(ArrayList myDisplayLists, List myList) throws XDException, DiscoveryException {
        HTMLFactory fac = new HTMLFactory(i2Session);
        StringBuffer table = new StringBuffer();
        table.append("<TABLE cellspacing='0' cellpadding='0' border='0'><TR>");
        List thisList = null;
        ArrayList listItemsVec = new ArrayList();
        String listObjId = null;
        // Each display list becomes one option whose value is its list object ID, or null when the
        // list has no fetched object.
        for(int a=0;a<myDisplayLists.size();a++) {
            thisList = (List)myDisplayLists.get(a);
            XDItem listObject = thisList.getFetchedListObject(i2Locale);
            listObjId = (listObject != null) ? listObject.getObjectID() : null;
            // The current list is recognised by matching both name and owner, not by object ID.
            if( myList._name.equals(thisList._name) && myList._owner.equals(thisList._owner) ) {
                listItemsVec.add(fac.newHTMLListItem(thisList.getDisplayString(i2Locale), listObjId, true));
            } else {
                listItemsVec.add(fac.newHTMLListItem(thisList.getDisplayString(i2Locale), listObjId, false));
            }
        }
        // Picking an option runs showListDetails(). The field name myLists is the one
        // displayResultTable reads to switch lists.
        HTMLList htmlList = fac.newHTMLList("myLists", "myLists", listItemsVec, "JavaScript:showListDetails();", null);
        StringBuffer row = new StringBuffer();
        HTMLData att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_HDR_LIST_NAME"));
        att.setDisplayHint("bold");
        row.append(att.getHTML());
        row.append("<TD class='text'>&nbsp;&nbsp;</TD><TD class='text'>" + htmlList.getHTML(isNS4) + "</TD>");
        table.append(row);
        table.append("</TR></TABLE>");

        return table;
    }

    /**
     * Gets the Information in the current result set of the List Manager and displays the the result header.
     * @returns the StringBuffer containing the HTML for display lists
     */
    public StringBuffer displayResultHeader(List myList) throws XDException, DiscoveryException {
        HTMLFactory fac = new HTMLFactory(i2Session);
        StringBuffer table = new StringBuffer();
        table.append("<TABLE cellspacing='0' cellpadding='0' border='0'><TR>");
        HTMLData att = null;

        // The icon defaults to the personal-list image. A personal list that is shared gets the
        // shared-owned image, and a list that is not personal gets the shared-not-owned image.
        String showIconSRC = DiscoveryConstants.PERSONAL_LIST_IMAGE;
        String showIconALT = i2Locale.Alt().getString("IMG_ALT_PERSONAL_LIST");
        if ( myList.isPersonal() ) {
            if ( ( myList.isShared( i2Locale ) ) ) {
                showIconSRC = DiscoveryConstants.SHARED_OWNED_IMAGE;
                showIconALT = i2Locale.Alt().getString("IMG_ALT_SHARED_OWNED");
            }
        } else if(!myList.isPersonal()) {
            showIconSRC = DiscoveryConstants.SHARED_NOT_OWNED_IMAGE;
            showIconALT = i2Locale.Alt().getString("IMG_ALT_SHARED_NOT_OWNED");
        }

        StringBuffer row = new StringBuffer();
        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_OWNER"));
        att.setDisplayHint("bold");
        row.append(att.getHTML());
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append("<TD class=\"text\" nowrap=\"nowrap\">");
        /* Appending the Image */
        row.append("<IMG SRC=\""+showIconSRC+"\" ALT=\""+showIconALT+"\" TITLE=\""+showIconALT+"\" BORDER=\"0\"/>");

        // The owner text is appended directly after the icon inside the same cell.
        row.append(" "+myList._owner);

        row.append("</TD>");

        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_ROWCOUNT"));
        att.setDisplayHint("bold");
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        // The row count comes from the list itself, not from the item set that displayResultTable
        // fetched.
        att = fac.newHTMLData("" + myList.getNumberOfRows());
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        table.append(row);
        table.append( "</TR><TR>" );
        row = new StringBuffer();
        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_DESC"));
        att.setDisplayHint("bold");
        row.append(att.getHTML());
        String listDesc=null;
        // Only a personal list gets an editable description. Its quotes become &quot; before the
        // text is used as the box's value, and leaving the box calls changeDone.
        if (myList.isPersonal()) {

            listDesc = escapeQuote(myList._description);
            HTMLEditBox attE = fac.newHTMLEditBox("ListDesc", listDesc);
            attE.setOnBlur("JavaScript:changeDone()");

            attE.setMaxLength(DiscoveryConstants.LIST_DESC_MAXLENGTH);
            attE.setSize(DiscoveryConstants.LIST_DESC_SIZE);
            row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
            row.append(attE.getHTML());
        } else {
            listDesc = escapeQuote(myList._description);
            // A non-personal list shows its raw description as plain data, with no edit box and no
            // onBlur handler.
            att = fac.newHTMLData(myList._description);
            row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
            row.append(att.getHTML());

        }


        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_CREATED"));
        att.setDisplayHint("bold");
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        att = fac.newHTMLData(myList._createDate);
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        table.append(row);
        table.append( "</TR><TR>" );

        row = new StringBuffer();
        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_SHARE"));
        att.setDisplayHint("bold");
        row.append(att.getHTML());
        // The sharing status text is always shown. It becomes a link to showListDialog(314) only
        // for a personal list when the list manager reports that groups are available.
        if ( myList.isShared(i2Locale) ) {
            att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_STATUS_SHARED"));
        } else {
            att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_STATUS_PERSONAL"));
        }
        if( _mm.getListManager( i2Locale ).isGroupAvailable() && myList.isPersonal() ) {
            att.setHyperLink("JavaScript:showListDialog(314)");
        }
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_LIST_MODIFIED"));
        att.setDisplayHint("bold");
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        row.append(att.getHTML());
        row.append("<TD class=\"text\" nowrap=\"nowrap\">&nbsp;&nbsp;</TD>");
        // The created and modified dates are shown as they are stored on the list, with no
        // formatting here.
        att = fac.newHTMLData(myList._modifiedDate);
        row.append(att.getHTML());
        table.append(row);
        table.append( "</TR></TABLE>");

        return table;
    }


    /**
     * Gets the Price Information from the List item set and and display the the result header.
     * @returns the StringBuffer containing the HTML for display lists
     */
    public StringBuffer displayPriceData(List myList, HTMLResults htmlResults, Hashtable priceHash, boolean showNormalized, String showTotal, ArrayList computedPrice) throws XDException, DiscoveryException {
        HTMLFactory fac = new HTMLFactory(i2Session);
        StringBuffer table = new StringBuffer();
        table.append("<TABLE border='0' cellpadding='0' cellspacing='0'>");
        HTMLData att = null;
        // Prices use two decimal places unless the form's PRICE property gives its own display
        // precision.
        XDFormProperty priceProp = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(), "PRICE", _mm);
        int displayPrecision =2;
        if (priceProp != null) {
            displayPrecision = priceProp.getDisplayPrecision();
        }



        // Totals are built only when the query string has RECALCULATE=ON. Without it the method
        // returns just the Recalculate button.
        if (i2Request.QueryString().getString("RECALCULATE", "").equals("ON")) {

            if (priceHash != null) {

                // One row is written per currency key in the table. Hashtable iteration order is
                // not defined, so the order of the currency rows can vary.
                Set set = priceHash.keySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    table.append("<TR>");
                    String s = (String) it.next();
                    String formattedSubTotal = null;
                    try {
                        // Appending the value to a StringBuffer turns the stored string into plain
                        // text for formatting. If formatting throws, the trace is printed and
                        // formattedSubTotal stays null.
                        formattedSubTotal = _mm.getCurrency().getFormattedPrice(new StringBuffer().append(priceHash.get(s)).append("").toString(), s, displayPrecision);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In normalized mode the currency label and its amount go in two cells of the
                    // same row. Otherwise a single cell holds both and the row is closed at once.
                    if (showNormalized) {
                        att = fac.newHTMLData(s+" "+i2Locale.Text().getString("LIST_TXT_TOTAL"));
                        att.setDisplayHint("bold");
                    table.append(att.getHTML());
                    } else {
                        att = fac.newHTMLData(s+" "+i2Locale.Text().getString("LIST_TXT_TOTAL")+"&nbsp;&nbsp;"+  formattedSubTotal);
                        att.setDisplayHint("bold");
                    table.append(att.getHTML());
                        table.append("</TR>");
                    }
                    if (showNormalized) {
                        att = fac.newHTMLData(formattedSubTotal);
                        att.setDisplayHint("bold");
                        table.append("<TD>&nbsp;&nbsp;</TD>");
                        table.append(att.getHTML());
                        table.append("</TR>");
                    }

                }
            }
            // A non-null showTotal asks for the grand-total row, which displayIntListDetails
            // requests by passing "YES".
            if (showTotal != null) {
                if (showNormalized) {
                    table.append("<TR>");
                    att = fac.newHTMLData(i2Locale.Text().getString("LIST_TXT_GRAND_TOTAL"));
                    att.setDisplayHint("bold");
                    table.append(att.getHTML());
                }
                SelectedHTMLResults selResults = _mm.getSelectedHTMLResults(3);
                HTMLResults sel = null;

                // When selected screen-3 results exist, they replace the passed table, so the
                // columns and total below are computed on that table.
                if (selResults != null) {
                    htmlResults = selResults.getHTMLResults();
                }

                try {
                    CustomHTMLColumn subTotal = new CustomHTMLColumn();
                    String attNode = htmlResults.getAttNodeForIdentifier(null, "PRICE");
                    String priceColName = htmlResults.getElementValue(attNode, "Name");
                    attNode = htmlResults.getAttNodeForIdentifier(null, "CURRENCY");
                    String currencyColName = htmlResults.getElementValue(attNode, "Name");
                    attNode = htmlResults.getAttNodeForIdentifier(null, "QUANTITY");
                    String qtyColName = htmlResults.getElementValue(attNode, "Name");
                    String subtotalcolname = i2Locale.Text().getString("SP_SUB_TOTAL_COL_NAME");
                    // hasColumn guards against adding the subtotal column a second time, since
                    // displayIntListDetails may already have added it to the same table.
                    if (!hasColumn(htmlResults, SUB_TOTAL_COL_NAME)) {
                        subTotal.createSubtotalColumn(i2Session, i2Request, i2Locale, htmlResults, qtyColName, priceColName, currencyColName, SUB_TOTAL_COL_NAME,subtotalcolname, computedPrice);
                        htmlResults.addCustomColumnAfter(subTotal, currencyColName);
                    }

                    // The normalized price column goes right after the currency column, and the
                    // normalized subtotal goes after SUB_TOTAL. Any failure here is printed, and
                    // the method carries on to the total.
                    if (showNormalized && !hasColumn(htmlResults, NORMALIZED_TOTAL_COL_NAME)) {
                        CustomHTMLColumn norm = new CustomHTMLColumn();
                        norm.createNormalizedColumn(i2Session, i2Request, i2Locale, htmlResults, null, priceColName, currencyColName);
                        htmlResults.addCustomColumnAfter(norm, currencyColName);

                        CustomHTMLColumn normSubTotal = new CustomHTMLColumn();
                        normSubTotal.createNormalizedSubtotalColumn(i2Session, i2Request, i2Locale, htmlResults, qtyColName, norm.getColName(), null, NORMALIZED_TOTAL_COL_NAME,i2Locale.Text().getString("SP_SUB_TOTAL_COL_NAME"));
                        htmlResults.addCustomColumnAfter(normSubTotal, SUB_TOTAL_COL_NAME);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showNormalized) {
                    try {
                        String rowSubTotalStr = "";
                        double rowSubTotal = 0;
                        double listTotal = 0;
                        // The grand total sums NORMALIZED_TOTAL over every row, and blank cells
                        // count as zero. For example, cells 10.5, blank and 4 give 14.5. Any parse
                        // or formatting error shows the no-normalized-price message instead of a
                        // figure.
                        for (int i=0; i < htmlResults.getItemsCount(); i++) {
                            rowSubTotalStr = htmlResults.getValueForName(i, NORMALIZED_TOTAL_COL_NAME);
                            rowSubTotal =0;
                            if (rowSubTotalStr != null && !rowSubTotalStr.equals("")) {
                                rowSubTotal = new Double(rowSubTotalStr).doubleValue();
                            }
                            listTotal += rowSubTotal;
                        }
                        String formattedTotal = _mm.getCurrency().getFormattedPrice(listTotal, _mm.getNormalizedCurrency(), displayPrecision);
                        att = fac.newHTMLData(_mm.getNormalizedCurrency() + ": " + formattedTotal);
                        att.setDisplayHint("bold");
                    } catch (Exception e) {
                        att = fac.newHTMLData(i2Locale.Text().getString("COMMON_ERR_TXT_NO_NORMALIZED_PRICE"));
                    }

                } else {
                    // Without normalized display, the grand total is the LIST_MSG_TOTAL_PRICE text
                    // rather than a computed figure.
                    att = fac.newHTMLData(i2Locale.Text().getString("LIST_MSG_TOTAL_PRICE"));
                }
                if (showNormalized) {
                    table.append("<TD>&nbsp;&nbsp;</TD>");
                }
                table.append(att.getHTML());
                table.append("</TR>");
            }
        }



        // The Recalculate button is added in every case, so the section always offers
        // recalculate().
        table.append("<TR><TD><BR></TD></TR><TR>");
        HTMLButton attB = fac.newHTMLButton(i2Locale.Text().getString("BTN_RECALCULATE"), "JavaScript:recalculate();");
        table.append(attB.getHTML());
        table.append("</TR></TABLE>");

        return table;
    }

    /**
     * Formats each row's price with the row's currency and display precision. When the selected
     * view is neither the default nor the detail form, it also links the price to the
     * special-price pop-up. The loop returns at the first row that lacks a PRICE, CURRENCY,
     * PRICE_TYPE or PRICE_METHOD node, so that row and all later rows are left unformatted.
     */
    private void createPricingColumn(HTMLResults htmlResults) throws XDException, DiscoveryException, CDMSvcException, Exception {
        int len = htmlResults.getItemsCount();

        XDFormProperty priceProp = HrefUtility.getXDFormPropByIdentifier(htmlResults.getXDForm(), "PRICE", _mm);
        int displayPrecision = 2;
        if (priceProp!=null) {
            displayPrecision =priceProp.getDisplayPrecision();
        }

        XDClass _elementXDClass = null;
        XDForm defaultFrm = null;
        XDForm detailFrm = null;

        String defFormStr = null;
        String detailFormStr = null;

	    String colDisp;
        colDisp  = i2Request.Form().getString("myColDispList", "");

        ListType listType;
        // The list type is taken from the list manager's current list, which displayResultTable
        // sets before this runs.
        listType = _mm.getListManager(i2Locale).getCurrentList()._typeObj;
        if (listType!= null) _elementXDClass = listType.getElementsXDClass();
        if (_elementXDClass != null) {
            defaultFrm = _elementXDClass.getDefaultXDForm();
            detailFrm = _elementXDClass.getDetailXDForm();
        }

        // The labels of the default and detail forms are compared with colDisp below. When the
        // class or a form is missing, the label stays null.
        if (defaultFrm != null) defFormStr = defaultFrm.getLabel();
        if (detailFrm != null) detailFormStr = detailFrm.getLabel();

        for (int c= 0 ; c<len ; c++) {
            String row = null;
            String key,key1,key_priceType,key_priceMethod;
            try {
                row = htmlResults.getRowAtIndex(c);
            key = htmlResults.getAttNodeForIdentifier(row,"PRICE");
            if (key == null) {
                return;
            }
            key1 = htmlResults.getAttNodeForIdentifier(row,"CURRENCY");
            if (key1 == null) {
                return;
            }
            key_priceType = htmlResults.getAttNodeForIdentifier(row, "PRICE_TYPE");
            key_priceMethod = htmlResults.getAttNodeForIdentifier(row, "PRICE_METHOD");
            if (key_priceType == null || key_priceMethod == null) {
                return;
            }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try

            {
                String priceStr = htmlResults.getValue(key);
                String priceType = "ListPrice";
                String priceMethod = "Unit Price";



                priceType = htmlResults.getValue(key_priceType);
                priceMethod = htmlResults.getValue(key_priceMethod);

                int event_type = i2Request.Form().getInt("EVENT_TYPE", -1);
                if ((event_type == 308
                    || event_type == 309)
                    && priceMethod != null && !priceMethod.equals("Unit Price")) {

                    String mi2mo = null;
                    String si2so = null;
                    String ii2co = null;
                    XDItem xdItem = htmlResults.getXDItemAtRow(row);
                    double qty = -1;
                    qty = htmlResults.getQtyAtRow(row);

                    String sisoClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI_TO_SO");
                    si2so = CommonFunc.getClassPointerObjId(sisoClassLabel,htmlResults,row, _mm);

                    String mi2moClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI_TO_MO");
                    mi2mo = CommonFunc.getClassPointerObjId(mi2moClassLabel,htmlResults,row, _mm);

                    String ii2coClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_ITEM_TO_CO");
                    ii2co = CommonFunc.getClassPointerObjId(ii2coClassLabel,htmlResults,row, _mm);


                }

                // The currency of this row is read from the node found for the CURRENCY
                // identifier.
                String currStr = htmlResults.getValue(key1);

                String formattedPrice = _mm.getCurrency().getFormattedPrice(priceStr, currStr, displayPrecision);

                String basePriceObjId = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"), htmlResults, row, _mm);

                String priceType_dd = null;
                String priceMethod_dd = null;
                String event = "load";
                String frmName = "CSMPricingTabComponent";
                String page  = "PriceDetailsPage";
                if (DiscoveryConstants.DEBUG)
                    System.out.println(" prType ::: " + priceType + " prMethod ::: " + priceMethod);

                // Stored method and type labels are mapped to the short codes the pop-up uses. A
                // label that matches none of them leaves the code null.
                if (priceMethod.equals("Unit Price"))
                    priceMethod_dd = "unitPrice";
                if (priceMethod.equals("Quantity-based per order"))
                        priceMethod_dd = "qtyBasedPerOrder";

                if (priceMethod.equals("Amount-based per order"))
                        priceMethod_dd = "amountBasedPerOrder";

                if (priceMethod.equals("Amount-based accumulated Unit Price"))
                        priceMethod_dd = "amountBasedAccumulated";

                if (priceMethod.equals("Quantity-based accumulated"))
                        priceMethod_dd = "qtyBasedAccumulated";

                if (priceType.equals("List"))
                        priceType_dd = "listPrice";

                if (priceType.equals("Promotion"))
                        priceType_dd = "promoPrice";

                if (priceType.equals("Contract"))
                        priceType_dd = "contractPrice";

                String url  = new StringBuffer().append("/xslt?INVOKER_COMPONENT=").append(frmName).append("&EVENT=").append(event).append("&page=").append(page).
                    append("&BASEPRICE_OBJID=").append(basePriceObjId).append("&PRICE_TYPE_DD=").append(priceType_dd).append("&PRICE_TYPE=").append(priceType).append("&PRICE_METHOD=").append(priceMethod).
                    append("&PRICE_METHOD_DD=").append(priceMethod_dd).toString();

                // Builds a call to js_sp_info_popup with the form name, page, event, base-price
                // object ID, type code, type label, method label and method code, in that order.
                String fn = new StringBuffer().append("javascript:js_sp_info_popup('").append(frmName).append("','").append(page).append("','").
                   append(event).append("','").append(basePriceObjId).append("','").append(priceType_dd).append("','").append(priceType).
                   append("','").append(priceMethod).append("','").append(priceMethod_dd).append("')").toString();

                // Only the displayed text changes. Whatever the PRICE node stores besides
                // DisplayValue is not touched.
                htmlResults.setElementValue(key, "DisplayValue", formattedPrice);
                if (colDisp!=null && !colDisp.equals(defFormStr) && !colDisp.equals(detailFormStr)) {
                    htmlResults.setElementValue(key, "HyperLink", fn);
                }
            } catch (Exception e) {
                // A failure in one row is printed and the loop moves on to the next row.
                e.printStackTrace();
            }

        }
    }

    /**
     * Maps row indexes, as strings such as "0" and "1", to subtotal text. It is reset on each
     * displayIntListDetails call, filled by createSubtotalColumn or getSelectedHTMLResults, and
     * read by createSubTotalHash.
     */
    HashMap subtotalHM =null;

    /**
     * Creates and displays the HTML to display the List details for Internal List Type.
     * @returns the HTMLResults holding the list details
     */
    public HTMLResults displayIntListDetails(List myList, XDItemSet listItemSet, String colDisp, boolean showNormalized, String sortString, int sortEvent, String recalStr) throws XDException, DiscoveryException, Exception {

        subtotalHM = new HashMap();
        ArrayList computedPrice = null;
        // Initialize the Submit Bar
        _submitBar = new SubmitBar(_mm, i2Page, listItemSet, true);
        if(myList.getCountInPage() == 0)
            _submitBar.disableNext();
        i2Page.set("SUBMIT_BAR", _submitBar);

        // Fill this for the Result Table Tag
        if (listItemSet != null) {
            HTMLResults htmlResults = new HTMLResults(_mm, i2Page, i2Locale, listItemSet);

            // Quantities typed for rows of the previously selected results are copied onto the new
            // table by row key. Rows without a stored quantity keep their own.
            SelectedHTMLResults selResults = _mm.getSelectedHTMLResults(3);
            if (selResults != null) {
            	        HTMLResults sel = selResults.getHTMLResults();
                if (sel != null) {
                    for (int ii = 0; ii < htmlResults.getItemsCount(); ii = ii + 1) {
                        String row = htmlResults.getRowAtIndex(ii);
                        String qty = sel.getStrQtyAtRow(row);

                        if (qty != null) {
                            htmlResults.setQtyAtRow(row, qty);
                        }
                    }
                }
		    	// Prices are recomputed here only when selected results exist and the request asks
		    	// for a recalculation. The caller passes an empty string rather than null when
		    	// there is no flag.
		    	if (recalStr.equals("ON")) {
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("STARTING PRICE SETTING ...");
                    computedPrice = CommonFunc.recomputePrice(myList, _mm, htmlResults, i2Locale);
        		}
            }

            // Sorting down here for internal list.
            if ( sortString != null && !sortString.equals("") ) {
                // Event 57 sorts the chosen column in descending order and event 56 in ascending
                // order. Any other event leaves the table's order as it is.
                if ( sortEvent == 57 ) {
                    htmlResults.setSortDirection(sortString, XDSortDirectionENC.DESCENDING);
                }
                if ( sortEvent == 56 ) {
                    htmlResults.setSortDirection(sortString, XDSortDirectionENC.ASCENDING);
                }
            }


            htmlResults.displaySortOptions(true, "JavaScript:sortColumn");

            CustomHTMLColumn custCol = new CustomHTMLColumn();
            String NODEID = "checkbox";
            // The checkbox selection column is inserted at position 0, and the info column, when
            // enabled, at position 2.
            custCol.createSelectColumn(NODEID);
            int colNo = 0;
            htmlResults.addCustomColumn(custCol, colNo);

            // Add the info Column
            if(DiscoveryConstants.SHOW_INFO_COLUMN_IN_LIST)
                try {
                    CustomHTMLColumn info = new CustomHTMLColumn();
                    info.createInfoColumn();
                    if (info != null)
                        htmlResults.addCustomColumn(info, 2);
                } catch(Exception e) {
                    e.printStackTrace();
                }

            // If the list is of type Item, then add the subtotal column as well
            boolean displayNormalized = false;
            String subtotalprice = null;

            // Only item lists get pricing, which uses the same REFERENCE or
            // INTERNAL-with-item-content test as in displayResultTable.
            if (myList._typeObj._sourceType.equals(DiscoveryConstants.REFERENCE) || (myList._typeObj._sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(myList._typeObj._contentType))) {
                // Holds the form indexes of price columns. The code below takes the currency
                // column at the next index, index + 1.
                Vector normalizedPriceIndex = HrefUtility.getPriceCurrColumn(_mm, listItemSet.getXDForm(), "PRICE", "CURRENCY");

                if (normalizedPriceIndex != null && normalizedPriceIndex.size() > 0) {
                    displayNormalized = true;
                    // With no recalculation and no normalized display, the price section is built
                    // with no totals. Because RECALCULATE is also off in the query string, it
                    // holds only the Recalculate button.
                    if (!recalStr.equals("ON") && !showNormalized) {
                        i2Page.set("LIST_DETAILS_PRICE_HTML", displayPriceData(myList, htmlResults, null, showNormalized, null, computedPrice));
                    } else {
                        // Normalized display without a recalculation still needs recomputed
                        // prices, so they are computed here.
                        if (!recalStr.equals("ON") && showNormalized) {
                            computedPrice = CommonFunc.recomputePrice(myList,_mm,htmlResults,i2Locale);
                        }
		    			try {
                            CustomHTMLColumn subTotal = new CustomHTMLColumn();
                            String attNode = htmlResults.getAttNodeForIdentifier(null, "PRICE");
                            String priceColName = htmlResults.getElementValue(attNode, "Name");
                            attNode = htmlResults.getAttNodeForIdentifier(null, "CURRENCY");
                            String currencyColName = htmlResults.getElementValue(attNode, "Name");
                            attNode = htmlResults.getAttNodeForIdentifier(null, "QUANTITY");
                            String qtyColName = htmlResults.getElementValue(attNode, "Name");
                            String subtotalcolname = i2Locale.Text().getString("SP_SUB_TOTAL_COL_NAME");
                            // The returned map replaces subtotalHM, so createSubTotalHash can read
                            // the per-row subtotals without parsing the new column.
                            subtotalHM = subTotal.createSubtotalColumn(i2Session, i2Request, i2Locale, htmlResults, qtyColName, priceColName, currencyColName, SUB_TOTAL_COL_NAME,subtotalcolname,computedPrice);
                            htmlResults.addCustomColumnAfter(subTotal, currencyColName);
				            if (showNormalized) {
                                CustomHTMLColumn norm = new CustomHTMLColumn();
                                norm.createNormalizedColumn(i2Session, i2Request, i2Locale, htmlResults, null, priceColName, currencyColName);
                                htmlResults.addCustomColumnAfter(norm, currencyColName);

                                CustomHTMLColumn normSubTotal = new CustomHTMLColumn();
                                normSubTotal.createNormalizedSubtotalColumn(i2Session, i2Request, i2Locale, htmlResults, qtyColName, norm.getColName(), null, NORMALIZED_TOTAL_COL_NAME,i2Locale.Text().getString("SP_SUB_TOTAL_COL_NAME"));
                                htmlResults.addCustomColumnAfter(normSubTotal, SUB_TOTAL_COL_NAME);
				            }
                        } catch (Exception e) {
                	       e.printStackTrace();
                        }
                	Hashtable priceHash = new Hashtable();
                   	Double dAllPrice = new Double(0);

                     	// Per-currency totals are built only when there is exactly one price and
                     	// currency pair. Otherwise the hash stays empty and only the grand-total
                     	// row appears.
                     	if (normalizedPriceIndex.size() == 1) {
                         	int index = ((Integer)normalizedPriceIndex.elementAt(0)).intValue();
			                 String priceNod = htmlResults.getAttNodeForXDFormIndex(null, index);
			                 String currNod = htmlResults.getAttNodeForXDFormIndex(null, index+1);
                             String priceColumnName = htmlResults.getElementValue(priceNod, "Name");
                             String currencyColumnName = htmlResults.getElementValue(currNod, "Name");
                             if (priceColumnName != null && currencyColumnName != null) {
                                 priceHash = createSubTotalHash(htmlResults, currencyColumnName, subtotalHM, myList);
                             }
                         }
                     i2Page.set("LIST_DETAILS_PRICE_HTML", displayPriceData(myList, htmlResults, priceHash, showNormalized, "YES", computedPrice));
                   }
                }
            }
            // displayNormalized is true whenever the form has a price and currency pair, so the
            // selector then also offers the normalized option.
            i2Page.set("LIST_COL_DISP_HTML", displayColDisp(myList, colDisp, displayNormalized));
            if (myList._typeObj._sourceType.equals(DiscoveryConstants.REFERENCE) || (myList._typeObj._sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(myList._typeObj._contentType))) {
               // Prices are formatted after every custom column has been added, as the last change
               // to the table before it is stored.
               createPricingColumn(htmlResults);
            }
            // The table is stored under screen 3 so that later requests, such as a recalculation
            // or a supplier change, can work on it.
            _mm.storeHTMLResults(3, htmlResults);
            return htmlResults;
        }
        // null is returned only when no item set was passed in. displayResultTable never passes
        // null.
        return null;
    }


    /**
     *Create a hashtable with the currency as key and the total of prices in that currency as the value.
     */
    private Hashtable createSubTotalHash(HTMLResults htmlResults, String currencyColumnName, HashMap subtotalHM, List myList) throws DiscoveryException, XDException, Exception {
        Hashtable priceHash = new Hashtable();

        String currencyColVal = "";
        String priceColVal = "";
        ArrayList comboArr = null;
        Node nd = null;
        Object obj = null;
        double doublePrice = 0;
            // On a recalculation, the table and the subtotal map come from the selected results
            // instead of the arguments, so the totals cover those rows.
            if (i2Request.QueryString().getString("RECALCULATE", "").equals("ON")) {
    			comboArr = getSelectedHTMLResults(myList);
                htmlResults = (HTMLResults)comboArr.get(1);
                subtotalHM = (HashMap)comboArr.get(0);
            }
        for (int i=0; i < htmlResults.getItemsCount(); i++) {

            doublePrice = 0;
            // The subtotal for row i is looked up by its index text. If it is not in the map, the
            // SUB_TOTAL cell of that row is used instead.
            priceColVal = (String)subtotalHM.get(i+"");
            if(priceColVal == null) {
                priceColVal = getColumnValue(htmlResults, i, SUB_TOTAL_COL_NAME);
            }

            // A subtotal that does not parse is printed and counted as zero.
            if (priceColVal != null && !priceColVal.equals("")) {
                try {
                doublePrice = new Double(priceColVal).doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            currencyColVal = getColumnValue(htmlResults, i, currencyColumnName);

            // Rows with a blank currency are skipped. Amounts are kept as strings and re-parsed on
            // each addition. For example, USD 10, EUR 5 and USD 2.5 give USD "12.5" and EUR "5.0".
            if (currencyColVal != null && !currencyColVal.equals("")) {
                obj = (Object)priceHash.get(currencyColVal);
                if (obj != null) {
                    double temp = new Double(obj + "").doubleValue();
                    priceHash.put(currencyColVal, (doublePrice + temp)+"");
                } else {
                    priceHash.put(currencyColVal, doublePrice+"");
                }
            }
        }

        return priceHash;
    }

    /**
     * Recomputes prices on the selected screen-3 results and adds a SUB_TOTAL column after their
     * currency column. It returns a two-element list, the subtotal map at 0 and the table at 1,
     * which createSubTotalHash unpacks by position. It also overwrites the subtotalHM field.
     */
    private ArrayList getSelectedHTMLResults(List myList) throws DiscoveryException,XDException, Exception{
     SelectedHTMLResults selResults = _mm.getSelectedHTMLResults(3);
     HTMLResults sel = null;
     HTMLResults htmlResults=null;
     ArrayList htmlRes_subtotalHM=new ArrayList();
     if (selResults != null) {
         htmlResults = selResults.getHTMLResults();
     }
     ArrayList computedPricek = CommonFunc.recomputePrice(myList, _mm, htmlResults, i2Locale);

     CustomHTMLColumn subTotal = new CustomHTMLColumn();
     String attNode = htmlResults.getAttNodeForIdentifier(null, "PRICE");
     String priceColName = htmlResults.getElementValue(attNode, "Name");
     attNode = htmlResults.getAttNodeForIdentifier(null, "CURRENCY");
     String currencyColName = htmlResults.getElementValue(attNode, "Name");
     attNode = htmlResults.getAttNodeForIdentifier(null, "QUANTITY");
     String qtyColName = htmlResults.getElementValue(attNode, "Name");
     String subtotalcolname = i2Locale.Text().getString("SP_SUB_TOTAL_COL_NAME");
     subtotalHM = subTotal.createSubtotalColumn(i2Session, i2Request, i2Locale, htmlResults, qtyColName, priceColName, currencyColName, SUB_TOTAL_COL_NAME,subtotalcolname,computedPricek);
     htmlResults.addCustomColumnAfter(subTotal, currencyColName);
     htmlRes_subtotalHM.add(subtotalHM);
     htmlRes_subtotalHM.add(htmlResults);
     return htmlRes_subtotalHM;
    }

    /**
     * Get the column value for the particular row index and the column name.
     *
     * @param htmlResults object of HTMLResults
     * @param index row index
     * @param colName column name; either price field name or alias
     */
    private String getColumnValue(HTMLResults htmlResults, int index, String colName) throws DiscoveryException {
        String colVal = null;
        String itemNode = htmlResults.getRowAtIndex(index);
        // A missing row or a null column name gives null rather than an error.
        if (itemNode == null || colName == null) {
            return null;
        }
        String nd = htmlResults.getAttNodeForName(itemNode, colName);
        // A column name that the row does not have raises a DiscoveryException, which
        // createSubTotalHash does not catch.
        if (nd == null) {
            throw new DiscoveryException("Invalid price column passsed. Price column not found.");
        }
        colVal = htmlResults.getValue(nd);
        // The value returned is the one looked up by row index and column name.
        colVal = htmlResults.getValueForName(index, colName);

        return colVal;
    }

    /**
     * Tells whether the first row of the table already holds a column with the given name.
     */
    private boolean hasColumn(HTMLResults htmlResults, String colName) throws DiscoveryException {
        // Only row 0 is checked, so a table whose first row gives no node is reported as lacking
        // the column.
        String itemNode = htmlResults.getRowAtIndex(0);
        return itemNode != null && htmlResults.getAttNodeForName(itemNode, colName) != null;
    }

    /**
     * Recalculates the special price of the selected list items and stores it on the items.
     * @param myList the list whose items are refreshed
     * @param listItemSet the item set of the list
     */
    private void refresh(List myList, XDItemSet listItemSet) throws XDException, DiscoveryException, Exception {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("No of Items in List "+myList._numberOfRows);
        // Only the selected screen-3 results are re-priced. With none stored, noSelected stays 0
        // and the loop does not run.
        SelectedHTMLResults selhtml  = _mm.getSelectedHTMLResults(3);
        HTMLResults hres = null;
        String mfrPartObjId = null;
        String supPartObjId = null;
        double priceStr = -1;

        XDItem basePriceXDItem = null;
        ComputedPrice cp = null;
        XDItem listXDItem = null;
        boolean refreshItem = false;
        XDFormProperty a_price = null;
        XDFormProperty suppPartNo = null;
        String listSuppPartNo = null;
        XDFormProperty qtyProp = null;
        String currCode = null;
        XDFormProperty currCodeProp = null;
        int noSelected = 0;
        if (selhtml != null) {
            noSelected = selhtml.getHTMLResults().getItemsCount();
            hres = selhtml.getHTMLResults();
        }
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("No selecetd === "+noSelected);

        XDItem selitem = null;
        String selMfrPartNo = null;
        String selSuppPartNo = null;
        String selObjId = null;
        String selPrType = null;
        Vector objIds = new Vector();
        Vector prTypes = new Vector();
        String row = null;
        String selmfrid = null;
        String selsuppid = null;


        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("refreshList is not Null or NO");
        SpecialPrice sp = new SpecialPrice(_mm,i2Locale);

        double qty = 1.00;
        String listItemPrice = null;
        String mfrPartNo = null;
        String siteName = null;
        String objectId = null;
        String itemPriceType = null;
        String contractID = null;
        for(int i=0;i<noSelected;i++) {

            // priceStr is reset to -1 for each item, and -1 stands for "no computed price" in the
            // update step below.
            priceStr = -1;
            row = hres.getRowAtIndex(i);
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("row222222 isss === "+row);


            selitem = hres.getXDItemAtRow(row);
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("selitem isss === "+selitem);
            if (selitem != null) {

                selObjId = selitem.getObjectID();
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("ObjId sssss = "+selitem.getObjectID());
                // The supplemental-info and supplier-part pointer IDs of the item are the two keys
                // needed to build a ComputedPrice.
                mfrPartObjId = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SUPPLEMENTAL_INFO"), selitem, _mm);
                supPartObjId = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_SUPPLIER_PART"), selitem, _mm);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("Sel : SupplierObjId issss ==== "+mfrPartObjId);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("Sel : MfrPartObjId isssss ==== "+supPartObjId);

                XDForm aform = selitem.getXDForm();
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("frm name is === "+aform.getLabel() + "Owner isss == "+aform.getOwningXDClass());
                XDFormProperty[] formprop = aform.getExpandedXDFormProperties(true);
                // Form properties are matched by their database name. A non-numeric A_QTY value
                // makes parseDouble throw, and since this scan is outside the try, the exception
                // ends refresh.
                for(int k=0;k<formprop.length;k++) {
                    if (DiscoveryConstants.DEBUG) CommonFunc.debug("nameeeeee1111 == "+formprop[k].getLabel() + "===dbnameeeee111111 =="+formprop[k].getDBName());
                    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Property Value is === "+selitem.getStringValue(formprop[k]));
                    if (formprop[k].getDBName().equals("A_SITE_NAME")) {
                        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Mfr Part No is === "+selitem.getStringValue(formprop[k]));
                        siteName =  selitem.getStringValue(formprop[k]);
                        if (DiscoveryConstants.DEBUG) CommonFunc.debug("siteName izsssss  === "+siteName);
                    }
                    if (formprop[k].getDBName().equals("A_QTY")) {
                        qtyProp = formprop[k];
                        String qty1 = selitem.getStringValue(formprop[k]);
                        qty = Double.parseDouble(qty1);
                        if (DiscoveryConstants.DEBUG) CommonFunc.debug("qty 111111 "+qty);
                    }
                    if (formprop[k].getDBName().equals("A_PRICE")) {
                        listItemPrice = selitem.getStringValue(formprop[k]);
                        a_price = formprop[k];
                        if (DiscoveryConstants.DEBUG) CommonFunc.debug("price 11111 "+listItemPrice);
                    }
                    if (formprop[k].getDBName().equals("A_CURRENCY_CODE")) {
                        currCode = selitem.getStringValue(formprop[k]);
                        currCodeProp = formprop[k];
                    }
                }
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("refreshItem is true");
                // The site name found on the item is stored on the ModelManager before the price
                // lookup.
                _mm.storeSiteName(siteName);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("qty1111 === "+qty);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("listItemPrice1111 === "+listItemPrice);
                String priceType = CommonFunc.getResultStringValue(selitem, "PRICE_TYPE", _mm);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("ListLogic : priceType is "+priceType);
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("_mm.getConsts(DEFAULT_PRICING_TYPE) ==--- ListLogic"+ DiscoveryConstants.DEFAULT_PRICING_TYPE);
                if (DiscoveryConstants.DEBUG)CommonFunc.debug("** ListDetailSave: NEW priceType " + priceType);
                // A special price is looked up only with a non-empty PRICE_TYPE, special pricing
                // available, and both the supplemental-info and supplier-part pointers set.
                // An item whose lookup throws is logged in debug mode and skipped, so its stored
                // price is kept.
                if (priceType != null && !priceType.equals("")) {
                    try {
                        if (SpecialPrice.isAvailable(_mm)) {
                            if (DiscoveryConstants.DEBUG)   CommonFunc.debug("SpecialPrice isss available");
                            if (mfrPartObjId != null ) {
                                if (supPartObjId != null) {
                                    // A ComputedPrice is built from the price type, the two
                                    // pointer IDs and the quantity. Its computed price is used
                                    // only when getDefaultPriceForSupItem returns true and a
                                    // base-price item is present.
                                    cp = new ComputedPrice(priceType,mfrPartObjId,supPartObjId,qty);
                                    if (DiscoveryConstants.DEBUG)   CommonFunc.debug("cp isssssss === "+cp);
                                    boolean isListDetails =  true;
                                    if(sp.getDefaultPriceForSupItem(i2Locale,cp, isListDetails)) {
                                        if (DiscoveryConstants.DEBUG)   CommonFunc.debug("sp.getDefaultPriceForSupItem(cp) is true");

                                        if (cp != null) {
                                            if (DiscoveryConstants.DEBUG)   CommonFunc.debug("cp issss === "+cp);
                                            basePriceXDItem = cp.getbasePriceXDItem();
                                        }
                                        if (DiscoveryConstants.DEBUG)   CommonFunc.debug("basePriceXDItem == " +basePriceXDItem);
                                        if (basePriceXDItem != null) {
                                            priceStr = cp.getComputedPrice();
                                            if (DiscoveryConstants.DEBUG)   CommonFunc.debug("ListLogic: Price After computation " + priceStr);
                                        }
                                    }
                                    else
                                    {
                                        if (DiscoveryConstants.DEBUG)   CommonFunc.debug("sp.getDefaultPriceForSupItem(cp) is NOT true");
                                        priceStr = -1;
                                    }
                                }
                            }
                            else { if (DiscoveryConstants.DEBUG)
                                CommonFunc.debug("Either MfrPartNo or SuppPartNo is null");
                            }
                        }
                        else {
                            if (DiscoveryConstants.DEBUG)   CommonFunc.debug("SP not avaialable");
                        }
                    }
                    catch (Exception e) {
                        if (DiscoveryConstants.DEBUG)
                        	CommonFunc.debug("The Exceptions isssisisiisiisiis === "+ e);
                        continue;
                    }
                    // A stored price is rewritten only when it differs from the computed one. For
                    // example, a stored "12.0" with a computed 12.0 leaves the item unedited,
                    // while a computed -1 clears A_PRICE.
                    if (listItemPrice != null) {
                        if (priceStr != Double.parseDouble(listItemPrice)) {
                            if (DiscoveryConstants.DEBUG)     CommonFunc.debug("priceStr != listItemPrice , need to Update the List " +priceStr+"selObjId === "+selObjId);
                            if (DiscoveryConstants.DEBUG)   CommonFunc.debug("row1111 issss === "+row);
                        	if (priceStr != -1) {
                                if (DiscoveryConstants.DEBUG)CommonFunc.debug("The price found.... setting to it");
                                selitem.setStringValue(a_price, priceStr+"");
                	       } else {
                        	    if (DiscoveryConstants.DEBUG)CommonFunc.debug("The price not available.... setting to null");
                                selitem.setStringValue(a_price, null);
                           }
                            // executeEdit saves the changed A_PRICE on the item.
                            selitem.executeEdit();
                        } else {
                            if (DiscoveryConstants.DEBUG) CommonFunc.debug("The price has not changed.. no need to update the price");
                        }
                    } else {
                        // An item with no stored price is always written and saved, with either
                        // the computed price or null.
                        if (DiscoveryConstants.DEBUG) CommonFunc.debug("listItemPrice is null,Update to ListPrice == " + priceStr);
                        if (priceStr != -1) {
                            if (DiscoveryConstants.DEBUG) CommonFunc.debug("updated price found,Updating to === "+ priceStr);
                            selitem.setStringValue(a_price, priceStr+"");
                        } else {
                            if (DiscoveryConstants.DEBUG) CommonFunc.debug("updated price NOT found,Updating to null ");
                            selitem.setStringValue(a_price, null);
                        }
                        selitem.executeEdit();
                    }
                } else {
                    if (DiscoveryConstants.DEBUG)   CommonFunc.debug("priceType is null, so setting to Default === " + DiscoveryConstants.DEFAULT_PRICING_TYPE);
                }
            }
            else {
                if (DiscoveryConstants.DEBUG)   CommonFunc.debug("XDItem not selected........ not computing price for it");
            }
        }
    }


    /**
     * Replaces every double quote in the String with {@code &quot;}.
     * @param value the String to be searched for double quotes
     * @return the String with replaced characters, or null if value is null.
     */
    private String escapeQuote(String value) {
        if (value == null)
            return null;
        for (int ct = 0; ct < value.length(); ct++) {
            // The entity is six characters long. Adding 5 plus the loop increment moves past it,
            // so its characters are not rescanned. For example, a"b becomes a&quot;b.
            if (value.charAt(ct) == '\"') {
                // A quote at position 0 gets its own branch only because it has no text before it.
                if (ct == 0) {
                    value = new StringBuffer().append("&quot;").append(value.substring(ct + 1)).toString();
                    ct = ct + 5;
                } else if (ct == value.length()) {
                    value = new StringBuffer().append(value.substring(0,ct)).append("&quot;").toString();
                    ct = ct + 5;
                } else {
                    value = new StringBuffer().append(value.substring(0,ct)).append("&quot;").append(value.substring(ct + 1)).toString();
                    ct = ct + 5;
                }
            }
        }
        return value;
    }



    /**
     * SUB_TOTAL is the column name given to the subtotal column. createSubTotalHash also reads it
     * as a fallback, and it is used as the anchor after which the normalized subtotal is placed.
     */
    private final String SUB_TOTAL_COL_NAME = "SUB_TOTAL";
    /**
     * NORMALIZED_TOTAL names the normalized subtotal column, whose cells displayPriceData adds up
     * for the grand total.
     */
    private final String NORMALIZED_TOTAL_COL_NAME = "NORMALIZED_TOTAL";

    private ModelManager _mm;
    private String _recalculateStr="";
    private boolean isNS4 = false;
    private SubmitBar _submitBar = null;

    /**
     * Set to true on a RESTORE=1 request and passed to getItemSet. Nothing shown here sets it back
     * to false.
     */
    private boolean isRestore = false;

    private static final int BLOCK_SIZE = 1024;

}
