/*
 * Builds the validate/submit dialog for a list. It picks the list (from the checked form
 * attributes when the caller screen is 4, otherwise the list manager's current list), checks each
 * row's quantity against special pricing and the integration setup, and sets page keys plus a
 * button list. displayResultTable works from results already stored in the session's ModelManager
 * and passes row checking to displayListDetails. directListSubmit loads the list's items itself,
 * stores them as the screen-4 results and does the same checks inline. showListDetail loads a
 * chosen list and stores its rows under screen 4 with a checkbox column, which the other methods
 * later read back.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLButton;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.integration.ProcessXMLResults;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.lists.ListManager;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

public class SubmitListLogic extends AppLogic {
	/**
	 * Reads event type, caller screen and target application from the form. It then shows one of:
	 * a mixed-types error, the single-item notice, the details or the not-exist table. Any submit
	 * button added by displayListDetails lands in buttArr before the close/cancel button.
	 */
	public void displayResultTable() throws XDException, DiscoveryException,Exception {
		
		// Every path below calls mm, so a missing MODEL_MANAGER session entry ends in a
		// NullPointerException.
		ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		int eventType = i2Request.Form().getInt("EVENT_TYPE",0);
		int PREVIOUS_SCREEN_ID = i2Request.Form().getInt("CURRENT_SCREEN",-1);
		String appName = i2Request.Form().getString("APPLICATION_NAME","");
		String appId = i2Request.Form().getString("APPLICATION_ID","");
		ArrayList buttArr = new ArrayList();
		HTMLButton cancelCloseButt = null;
		ArrayList listObjs = new ArrayList();
		List myList = null;
		HTMLFactory fac = new HTMLFactory(i2Session);

		// 324 = validate
		if (eventType == 324)	{
				i2Page.set("LIST_DIALOG_TXT_HEADING", i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_VALIDATE", ""));
				cancelCloseButt = fac.newHTMLButton(i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:window.close();");
		}		

		// 325 = submit
		if (eventType == 325)	{
				i2Page.set("LIST_DIALOG_TXT_HEADING", i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SUBMIT", ""));
				cancelCloseButt = fac.newHTMLButton(i2Locale.Text().getString("BTN_CANCEL"), "JavaScript:window.close();");
		}
		
		//Check if the list selected are of the same type and then dispay the results accordingly
		if(PREVIOUS_SCREEN_ID == 4) {
		    listObjs = mm.getListManager(i2Locale).getSelectedListObjs(i2Locale, i2Request.Form().attributeNames());
		    //Through list manager check if all the lists are of the same type, then print error message accordingly else display list XML
		    if(!mm.getListManager(i2Locale).isSameType(i2Locale,listObjs)){
			    i2Page.set("DIFF_TYPE_OF_LISTS_SELECTED", "ON");
			    buttArr.add(fac.newHTMLButton(i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:js_submit_close();"));
			    i2Page.set("LIST_DIALOG_BUTTONBOX_XML", buttArr);
			    return;
		    }
		    // Once the types match, the first selected list stands for the whole selection.
		    myList = (List) listObjs.get(0);
		}
		else 
		    myList =  mm.getListManager(i2Locale).getCurrentList();
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("PROCESSING SELECTED RECORDS");
		HTMLResults htmlResults = mm.getHTMLResults(PREVIOUS_SCREEN_ID);
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("STORED XML RE=== " + htmlResults);
		if(htmlResults != null){
		    // Pushes the posted form values into the results stored for the calling screen;
		    // skipped when nothing was stored for it.
		    htmlResults.processFormWithoutSubmit(i2Session,i2Locale,i2Request.Form(),PREVIOUS_SCREEN_ID);
	    }
		String dbLabel = mm.getUser().getDBLabel();
		Setup setup = mm.getSetup(dbLabel);
		boolean isSingleItemXfer = setup.isSingleItemTransfer(appName, appId);
		SelectedHTMLResults sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID); 
		if(myList != null){
			// Shows the single-item notice when the target application takes one item at a time, a
			// selection is stored and it does not hold exactly one item. For example, 3 selected
			// items give the notice, while 1 item, or no stored selection, goes on to the details.
			if (isSingleItemXfer && sel != null && !(isSingleItemXfer && sel != null && sel.getHTMLResults().getItemsCount() == 1))   { 
		    		String msg = i2Locale.Text().getString("SINGLE_ITEM_TRANSFER");
		    		i2Page.set("SINGLE_ITEM_XFER", msg);
			}
			else
				i2Page.set("LIST_DETAILS_XML",displayListDetails(fac,mm,myList, PREVIOUS_SCREEN_ID, eventType,appName,appId,buttArr));
		}
		else {
				// No list was found, so a one-record table carrying the localized not-exist
				// message replaces the details.
				XMLFactory facN = new XMLFactory(i2Session);
				XMLTable table = facN.newXMLTable();
      			XMLRecord rec = facN.newXMLRecord();
      			XMLData attD = facN.newXMLData(i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST"));
      			rec.addAttribute(attD);
      			table.addItem(rec);
				i2Page.set("NO_LIST_XML",table);
		}
		buttArr.add(cancelCloseButt);		
		i2Page.set("LIST_DIALOG_PERFORM_BUTTON_XML", buttArr);
	}

	/**
	 * invoked to display complete details of a given list
	 */
public HTMLResults displayListDetails(HTMLFactory fac,ModelManager mm, List myList, int PREVIOUS_SCREEN_ID, int eventType, String appName, String appId, ArrayList buttArr) throws XDException, DiscoveryException,Exception{
		// Returns a copy of the stored selection for the calling screen with its select column
		// hidden. The result is null when nothing is stored or when the copy fails. Exceptions are
		// printed and not rethrown, so the caller still gets whatever copy was made before the
		// failure.
		HTMLResults htmlResults = null;//returned to the caller
		try {
			//Get the Selected HTML Result stored into the session and create a work copy of it
			SelectedHTMLResults sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("STORED SEL XML RE=== " + sel);
			if(sel != null) {
				htmlResults = sel.getHTMLResults().createCopy(i2Locale);
				htmlResults.hideColumn(i2Session, "select");

    			boolean priceValidFlag = true;
    			// Row status checking runs only for item content of INTERNAL source or for any
    			// REFERENCE list, and only when special pricing is available. Other lists keep
    			// priceValidFlag true and go straight to the integration check.
    			if ((( CommonUtils.isItemContentType(myList._typeObj._contentType)
    			       && myList._typeObj._sourceType.equals("INTERNAL"))
										|| myList._typeObj._sourceType.equals(DiscoveryConstants.REFERENCE)) 
										&& SpecialPrice.isAvailable(mm)) {
        					
								// Collects a localized status header and then one status cell per
								// row.
								CustomHTMLColumn custCol = new CustomHTMLColumn();
								HTMLData att;
								att = fac.newHTMLData("status", i2Locale.Text().getString("LIST_TXT_LIST_VALID_STATUS"));
    									custCol.addHeaderAtt(i2Locale, att, "status");
									SpecialPrice sp = new SpecialPrice(mm, i2Locale);

									if (SpecialPrice.isAvailable(mm)) {
										boolean validateFlag = false;
    									for (int c = 0; c < htmlResults.getItemsCount(); c++) {
    										String row = htmlResults.getRowAtIndex(c);
    										String qty = htmlResults.getValueForIdentifier(row, "QUANTITY");
												// With VALIDATE_BEFORE_SUBMIT off, every row counts
												// as valid. Otherwise the list checks the row id,
												// parsed as an Integer, together with its quantity.
												// A non-numeric row id throws NumberFormatException,
												// which the catch below absorbs.
												if(DiscoveryConstants.VALIDATE_BEFORE_SUBMIT)
												     validateFlag = myList.validate(i2Locale, sp, new Integer(row), qty); 
												else
												     validateFlag = true;
												
										    // A valid row triggers a price recompute on the stored
										    // selection rather than on the copy, once per valid
										    // row.
										    if (validateFlag) {
												att = fac.newHTMLData("status", i2Locale.Text().getString("TXT_VALID"));
												//List Price calculated
												CommonFunc.recomputePrice(myList, mm, sel.getHTMLResults(), i2Locale);
										    } else {
												// One invalid row is enough to skip the integration
												// check and keep the submit button off.
												priceValidFlag = false;
												att = fac.newHTMLData("status", myList.getValidationErrorText());
												att.setDisplayHint("INVALID");
										    }
										    att.setDataType("ERROR");
										    att.setNoWrap(true);
										    custCol.addValueAtt(i2Locale, att);
    									}
									}
			}

					if(!mm.getSetup(mm.getUser().getDBLabel()).isAvailable() && eventType == 325)	{
					}
				
				boolean	validateStatus = false;
				// ProcessXMLResults.validate runs only after every row passed the price check.
				if(priceValidFlag) {
				    ProcessXMLResults pr = new ProcessXMLResults(mm,appName,appId);
				    validateStatus = pr.validate(htmlResults,i2Page,i2Locale);
				}
				// Only when both checks pass is the submit button, labelled with the application
				// name, added to buttArr. The caller puts it on the page ahead of the close/cancel
				// button.
				if(validateStatus && priceValidFlag)	{
					String submitButton = CommonFunc.getParametrizedStr(i2Locale.Text().getString("BTN_SUBMIT_TO"),new String[]{appName});
		    		buttArr.add(fac.newHTMLButton(submitButton, "javascript:js_submit('325')"));
		    		i2Page.set("INVALID_FOUND", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return htmlResults;
	}
	
	/**
	 * Loads the first checked list and, when it has been saved, re-reads it by object id. It then
	 * makes it current and stores its item set as the screen-4 results with a checkbox column at
	 * position 0. Company lists and lists with no rows only set a page flag and return.
	 */
	public void showListDetail() throws Exception {
		ModelManager _mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		ArrayList listObjs = new ArrayList();
		listObjs = _mm.getListManager(i2Locale).getSelectedListObjs(i2Locale, i2Request.Form().attributeNames());
		List myList = null;
		if (listObjs != null && listObjs.size() > 0)
			myList = (List) listObjs.get(0);
		if (myList == null)
			return;
		String currListObjId = null;
		XDItem listObject = myList.getFetchedListObject(i2Locale);
		if (listObject != null)
			currListObjId = listObject.getObjectID();

		ListManager _listMan = _mm.getListManager(i2Locale);
		// A saved list is fetched again through the list manager. If that copy has no fetched
		// object, a new List is built from the id.
		if (currListObjId != null && !currListObjId.equals("")) {  // When the List is saved this code is executed
			myList = _listMan.getSelectedList(i2Locale, currListObjId);
			if (myList.getFetchedListObject(i2Locale) == null)
				myList = new List(i2Locale, currListObjId, _mm);
		}
		
		if (myList._typeObj._contentType.equals(_mm.getConsts("COMPANY", ""))) {
		    i2Page.set("IS_COMPANY_LIST", "YES");
		    return;
			}
			
			if (myList._rowCount == 0) {
		    i2Page.set("IS_EMPTY_LIST", "YES");
		    return;
			}
			
		// The flag is raised only around this getItemSet call and reset right after it.
		myList._listManagerAllRows = true;
		XDItemSet listItemSet = myList.getItemSet(i2Locale);
		myList._listManagerAllRows = false;

			// Records in the list manager that the list was visited and its object id (null when
			// it has none), then makes it the current list.
			_listMan._listVisited = true;
			listObject = myList.getFetchedListObject(i2Locale);
			_listMan._restoreListObjId = (listObject != null) ? listObject.getObjectID() : null;
		
			_listMan.setCurrentList(myList);

		if (listItemSet != null) {
		    HTMLResults htmlResults = new HTMLResults(_mm,i2Page,i2Locale,listItemSet);
		    // Stored under 4, the screen id that displayResultTable reads back for list
		    // selections.
		    _mm.storeHTMLResults(4, htmlResults);
		    CustomHTMLColumn custCol = new CustomHTMLColumn();
		    custCol.createSelectColumn("checkbox");
		    htmlResults.addCustomColumn(custCol, 0);
		}
		return;
	}

/**
 * Runs the whole submit dialog in one request: loads the chosen or current list, stores its items
 * as the screen-4 results, checks each row, adds the status column and submit button, and ends
 * with a Cancel button and the submit heading. The exception is the early exits.
 */
public void directListSubmit() throws XDException, DiscoveryException,Exception { // Called directly without List Screen pop-up
	ModelManager _mm = (ModelManager) i2Session.get("MODEL_MANAGER");
	int eventType = i2Request.Form().getInt("EVENT_TYPE",0);
	int PREVIOUS_SCREEN_ID = i2Request.Form().getInt("CURRENT_SCREEN",-1);
	String appName = i2Request.Form().getString("APPLICATION_NAME","");
	String appId = i2Request.Form().getString("APPLICATION_ID","");
	ArrayList buttArr = new ArrayList();
	HTMLButton cancelCloseButt = null;
	ArrayList listObjs = new ArrayList();
	List myList = null;
	HTMLFactory fac = new HTMLFactory(i2Session);
	HTMLResults htmlResults = null;
	ListManager _listMan = _mm.getListManager(i2Locale);
	String typeDisplay = null;


		listObjs = _mm.getListManager(i2Locale).getSelectedListObjs(i2Locale, i2Request.Form().attributeNames());
		String currListObjId = null;

		if (listObjs != null && listObjs.size() > 0){
			
			myList = (List) listObjs.get(0);
			
			CommonFunc.debug("Name of list selected -->" + myList._name);
   		if (myList != null) {
				// Empty lists and company lists end the request here with only a Cancel button and
				// the submit heading.
				if (myList._rowCount == 0) {
		    	i2Page.set("IS_EMPTY_LIST", "YES");
					cancelCloseButt = fac.newHTMLButton(i2Locale.Text().getString("BTN_CANCEL"), "JavaScript:window.close();");    
					buttArr.add(cancelCloseButt);
					i2Page.set("LIST_DIALOG_PERFORM_BUTTON_XML", buttArr);
					i2Page.set("LIST_DIALOG_TXT_HEADING", i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SUBMIT", ""));
		    	return;
				}
				if (myList._typeObj._contentType.equals(_mm.getConsts("COMPANY", ""))) {
		    	i2Page.set("IS_COMPANY_LIST", "YES");
					cancelCloseButt = fac.newHTMLButton(i2Locale.Text().getString("BTN_CANCEL"), "JavaScript:window.close();");
					buttArr.add(cancelCloseButt);
					i2Page.set("LIST_DIALOG_PERFORM_BUTTON_XML", buttArr);
					i2Page.set("LIST_DIALOG_TXT_HEADING", i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SUBMIT", ""));
		    	return;
				}
				
				XDItem listObject = myList.getFetchedListObject(i2Locale);
				if (listObject != null)
					currListObjId = listObject.getObjectID();
			}
		}

		// An unsaved list, or no checked list at all, falls back to the list manager's current
		// list, which may be null.
		if (currListObjId == null || currListObjId.equals("")) {  
  	  // when the list is not saved, the id will be null so.. getting
  	  // the one from ListManager
			myList = _mm.getListManager(i2Locale).getCurrentList();
		} else {  // When the List is saved this code is executed
			myList = _listMan.getSelectedList(i2Locale, currListObjId);
		    if (myList.getFetchedListObject(i2Locale) == null){
					myList = new List(i2Locale, currListObjId, _mm);
			}
		}



		boolean showNormalized = false;
		XDItemSet listItemSet = null;
		boolean listValid = true;

		if (myList != null) {
		if (myList._typeObj != null){
				_mm.setListContentType(myList._typeObj._contentType);
				_mm.setListSourceType(myList._typeObj._sourceType);
		}
		myList._listManagerAllRows = true;
		listItemSet = myList.getItemSet(i2Locale);
		myList._listManagerAllRows = false;

		if (listItemSet == null){
			listValid = false;
		}

		// A list whose items cannot be loaded ends the request with only LIST_DOES_NOT_EXIST set,
		// with no buttons or heading.
		if (!listValid) {
			i2Page.set("LIST_DOES_NOT_EXIST", "YES");
		 	return;
		}
		_listMan._listVisited = true;
		XDItem listObject = myList.getFetchedListObject(i2Locale);
		_listMan._restoreListObjId = (listObject != null) ? listObject.getObjectID() : null;

		_listMan.setCurrentList(myList);
		}

		if (listItemSet != null) {
			htmlResults = new HTMLResults(_mm, i2Page, i2Locale, listItemSet);
			_mm.storeHTMLResults(4, htmlResults);
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Count in itemset :" + htmlResults.getItemsCount());
		}

		String dbLabel = _mm.getUser().getDBLabel();
		Setup setup = _mm.getSetup(dbLabel);
		boolean isSingleItemXfer = setup.isSingleItemTransfer(appName, appId);

		if(myList != null)
		{
				// Same single-item rule as displayResultTable, but counted on the freshly loaded
				// items. With single-item transfer on, 4 rows give the notice and 1 row goes on to
				// validation.
				if (isSingleItemXfer && htmlResults != null && !(isSingleItemXfer && htmlResults != null && htmlResults.getItemsCount() == 1))   { 
		    		String msg = i2Locale.Text().getString("SINGLE_ITEM_TRANSFER");
		    		i2Page.set("SINGLE_ITEM_XFER", msg);
				}
				else {
					try {
						boolean priceValidFlag = true;
		    			if ((( CommonUtils.isItemContentType(myList._typeObj._contentType)
	    			       && myList._typeObj._sourceType.equals("INTERNAL"))
	            			|| myList._typeObj._sourceType.equals(DiscoveryConstants.REFERENCE))
	             			&& SpecialPrice.isAvailable(_mm)) {
		
							CustomHTMLColumn custCol = new CustomHTMLColumn();
						  HTMLData att;
 						  att = fac.newHTMLData("status", i2Locale.Text().getString("LIST_TXT_LIST_VALID_STATUS"));
							custCol.addHeaderAtt(i2Locale, att, "status");
			    			SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
		
						 if (SpecialPrice.isAvailable(_mm)) {
									boolean validateFlag = false;
	    						// Rows are checked with directListValidate, and unlike
	    						// displayListDetails no price is recomputed for a valid row.
	    						for (int c = 0; c < htmlResults.getItemsCount(); c++) {
	    							String row = htmlResults.getRowAtIndex(c);
	    							String qty = htmlResults.getValueForIdentifier(row, "QUANTITY");
										
										if(DiscoveryConstants.VALIDATE_BEFORE_SUBMIT)
											validateFlag = myList.directListValidate(i2Locale, sp, new Integer(row), qty);
										else
		     								validateFlag = true;
	
			    					if (validateFlag) {
											att = fac.newHTMLData("status", i2Locale.Text().getString("TXT_VALID"));
								
	
	    						 } else {
									    priceValidFlag = false;
										att = fac.newHTMLData("status", myList.getValidationErrorText());
										att.setDisplayHint("INVALID");
			    					}
	    						  att.setDataType("ERROR");
							 	  att.setNoWrap(true);
			    		 	  custCol.addValueAtt(i2Locale, att);
	    					}
				 		}
				 		// The status column is inserted at position 0 of the results.
				 		htmlResults.addCustomColumn(custCol, 0);
					}
	
	
						if(!_mm.getSetup(_mm.getUser().getDBLabel()).isAvailable() && eventType == 325)	{
					    
				 		}
				 		boolean validateStatus = false;
						if(priceValidFlag){
				    		ProcessXMLResults pr = new ProcessXMLResults(_mm, appName, appId);
							validateStatus = pr.validate(htmlResults, i2Page, i2Locale);
						}
						if(validateStatus && priceValidFlag)	{
							String submitButton = CommonFunc.getParametrizedStr(i2Locale.Text().getString("BTN_SUBMIT_TO"),new String[]{appName});
		    				buttArr.add(fac.newHTMLButton(submitButton, "javascript:js_submit('325')"));
		    				i2Page.set("INVALID_FOUND", false);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
			// Set outside the try, so the rows are shown even when validation failed or threw.
			i2Page.set("LIST_DETAILS_XML", htmlResults);
				}
		}
		else {
				XMLFactory facN = new XMLFactory(i2Session);
				XMLTable table = facN.newXMLTable();
     			XMLRecord rec = facN.newXMLRecord();
      			XMLData attD = facN.newXMLData(i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST"));
      			rec.addAttribute(attD);
      			table.addItem(rec);
				i2Page.set("NO_LIST_XML",table);
		}

		// Every path reaching here ends with a Cancel button last in the button list, plus the
		// submit heading.
		cancelCloseButt = fac.newHTMLButton(i2Locale.Text().getString("BTN_CANCEL"), "JavaScript:window.close();");    
		buttArr.add(cancelCloseButt);
		i2Page.set("LIST_DIALOG_PERFORM_BUTTON_XML", buttArr);
		i2Page.set("LIST_DIALOG_TXT_HEADING", i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SUBMIT", ""));
		return;
	}
}
