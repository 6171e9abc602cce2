/*
 * Builds the list-management dialog page: it reads an event type and a screen id from the request,
 * prepares the selected results in the session's ModelManager, and stores the dialog's heading,
 * body, info box, create box, share box and buttons in i2Page under LIST_DIALOG_* keys.
 * displayDialog handles the first call (query INIT=ON) by clearing the session's SELECTED_LISTS
 * and refreshing the selected results for the event, then hands off to displayInitDialog.
 * displayDialogPricing skips that preparation and runs displayInitDialogPricing with the fixed
 * event 399 and screen 1011. Both entry points must set the _mm and _listMan fields before any
 * helper runs, because every helper reads them. The session key SELECTED_LISTS carries the chosen
 * lists from one request to the next.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.custom.CustomHTMLResult;
import com.i2.srm.ui.csm.common.custom.CustomSelectedHTMLResult;
import com.i2.srm.ui.csm.html.HTMLButton;
import com.i2.srm.ui.csm.html.HTMLCheckBox;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLEditBox;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.html.HTMLList;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.SelectedXMLResults;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.xml.XMLAware;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLHeader;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

/**
 * Request, session, page and locale access (i2Request, i2Session, i2Page, i2Locale) are not
 * declared here, so they come from AppLogic; each public entry point reads them fresh on every
 * call.
 */
public class ListDialogLogic extends AppLogic {
	/**
	 * Display the appropriate dialog box
	 */
	public void displayDialog() throws XDException, DiscoveryException, Exception 
	{
		// Get the event Type and call the appropriate display dialog
		int eventType = i2Request.Form().getInt("EVENT_TYPE", 0);

		// The model manager comes from the session key MODEL_MANAGER; if that key is missing, _mm
		// is null and the next line throws NullPointerException before any page value is set.
		_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		_listMan = _mm.getListManager(i2Locale);
		// Get the screen ID
		int PREVIOUS_SCREEN_ID = i2Request.Form().getInt("CURRENT_SCREEN", -1);
		// For events 319 and 322 use the sub current screen instead
		if( eventType == 319 || eventType == 322)
		PREVIOUS_SCREEN_ID = i2Request.Form().getInt("SUB_CURRENT_SCREEN", -1);

		// Get the init info
		String firstCall = i2Request.QueryString().getString("INIT", "OFF");
		// If first call ...  store the selected list if any ...
		if (firstCall.equals("ON")) 
		{
      
			// Remove the selected list if any
			i2Session.set("SELECTED_LISTS", null);
			// For 320 and 323 only the row named by ROW_ID is copied out of the screen's results
			// into a new SelectedHTMLResults, which replaces whatever selection was stored for
			// that screen.
			if( eventType == 320 || eventType == 323){
				HTMLResults htmlResults = _mm.getHTMLResults(PREVIOUS_SCREEN_ID);
				String rowId = i2Request.Form().getString("ROW_ID","");
				XDItem selItem = htmlResults.getXDItemAtRow(rowId);
				// The check comes before the store, so a missing item aborts with "No Item
				// Specified" and leaves the previous selection for the screen untouched.
				if(selItem == null){
					throw new DiscoveryException("No Item Specified");
				}
				SelectedHTMLResults _selHtmlRec = new SelectedHTMLResults(_mm);
				_mm.storeSelectedHTMLResults(PREVIOUS_SCREEN_ID,_selHtmlRec);
				HTMLResults selHtmlRestults = _selHtmlRec.getHTMLResults();
				// The new selection reuses the source results' form object and then receives only
				// the node for rowId, built from the source results.
				selHtmlRestults.setXDForm(htmlResults.getXDForm());
				selHtmlRestults.addItemNode(i2Locale,rowId,htmlResults);
				// Screen 6 under the enhanced search UI flag gets a preset quantity of "1" on the
				// copied row.
				if (PREVIOUS_SCREEN_ID == 6 && DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI)
				{
					selHtmlRestults.setQtyAtRow(rowId,"1");
				}
			}
			// For 321 every check-price superset processes the submitted form, and the screen's
			// selection holder is cleared first and flagged as holding multiple results.
			if ( eventType == 321) {
				ArrayList htmlResultsVec = _mm.getArrayOfCheckPriceXMLSuperSets();
				// Clear the previously selected results before adding
				_mm.clearSelectedHTMLResults(PREVIOUS_SCREEN_ID);
				SelectedHTMLResults selHTMLResults = _mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
				// After the clear the getter can return null, so a fresh holder is made; it is
				// stored back in either case so later reads for this screen find it.
				if  ( selHTMLResults == null ) 
				selHTMLResults = new SelectedHTMLResults(_mm);
				_mm.storeSelectedHTMLResults(PREVIOUS_SCREEN_ID,selHTMLResults);
				selHTMLResults.setMultipleResults(true);

				// Let each result set process the form
				for( int v = 0; v < htmlResultsVec.size(); v++){
					HTMLResults thisHtmlResults = (HTMLResults) htmlResultsVec.get(v);
					thisHtmlResults.processForm(i2Session, i2Locale, i2Request.Form(), PREVIOUS_SCREEN_ID);
				}
			}

			// These events update the screen's existing results from the posted form without
			// submitting; when no results exist for the screen the step is skipped without error.
			if ( 
				eventType==319 || 
				eventType==322 || 
				eventType==307 || 
				eventType==312 || 
				eventType==310) 
			{
				HTMLResults htmlResults = _mm.getHTMLResults(PREVIOUS_SCREEN_ID);
				if (htmlResults != null) 
					htmlResults.processFormWithoutSubmit(i2Session, i2Locale, i2Request.Form(), PREVIOUS_SCREEN_ID);
			}
      
			// Pricing page
      
			if (eventType == 399) 
			{
				//Call processFormWithoutSubmit method to modify the corresponding
				//select Boxes on add list click
				String basePricePtrObjId = null;
				// The pricing event always reads screen 1011, whatever CURRENT_SCREEN says;
				// displayDialogPricing renders from the same screen id, so both entry points see
				// the same results.
				HTMLResults htmlResults = _mm.getHTMLResults(1011);
				if (htmlResults != null) 
					htmlResults.processFormWithoutSubmit(i2Session, i2Locale, i2Request.Form(), 1011);
			}

			// Only event 318 coming from screen 7 takes this path: the item details header's UI
			// item list is turned into results and wrapped as a CustomSelectedHTMLResult stored as
			// screen 7's selection.
			if ( eventType==318 && PREVIOUS_SCREEN_ID == 7 ) {
				// Id Header Matrix ...
				ItemDetailsHeaderRepository itemDetailHeader = _mm.getIDHRep();
				ArrayList itemList = itemDetailHeader.getUIItemList();
				HTMLResults htmlResults = constructHTMLResult(itemList);
				CustomSelectedHTMLResult sel = new CustomSelectedHTMLResult((CustomHTMLResult)htmlResults,_mm);
				_mm.storeSelectedHTMLResults(PREVIOUS_SCREEN_ID,sel);
			}
		}
		// Display ...
		displayInitDialog(eventType, PREVIOUS_SCREEN_ID);
	}
  
	/**
	 * Wraps each entry of itemList in its own single-item HTMLResults, gives the first one a
	 * quantity column and a quantity of "1", then lets CustomHTMLResult.getHTMLResult combine
	 * them. itemList must hold at least one entry, otherwise results.get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private HTMLResults constructHTMLResult(ArrayList itemList)
		throws Exception 
	{
		ArrayList item = new ArrayList();
		ArrayList results =  new ArrayList(3);
		for (int i = 0; i < itemList.size(); i++) {
			item.clear();
	     item.add(itemList.get(i) );
	     HTMLResults htmlResults = new HTMLResults(_mm,i2Locale,item);
	     results.add((Object) htmlResults);
	  }
		HTMLResults htmlResults = (HTMLResults) results.get(0);
		CustomHTMLColumn qtyc = new CustomHTMLColumn();
		// Only the first result set gets the quantity column; its checkIt handler runs in the
		// browser when the field is clicked.
		qtyc.createQtyColumn("JavaScript:checkIt(this)",1,1);
		htmlResults.addCustomColumn(qtyc,0);
		htmlResults.setQtyAtRow(1,"1");
		HTMLResults finalRes = CustomHTMLResult.getHTMLResult(results, _mm);
	return finalRes;
	}

	/**
	 * Reads three query flags, sets the heading, resolves which lists the dialog acts on, and
	 * then, per event, fills local body, info box and button values that are written to the page
	 * at the end. Events not handled by the switch keep the OK/Cancel defaults and have no body,
	 * so unless the event is 306 they fall into the empty-body error path.
	 */
	private void displayInitDialog(int eventType, int PREVIOUS_SCREEN_ID) 
		throws XDException, DiscoveryException, Exception 
	{
		boolean shareOn = false;
		// Get request info
		String shareStr = i2Request.QueryString().getString("SHARE", "OFF");
		// A flag turns on only for the exact string "ON"; "on", "yes" or a missing parameter all
		// leave it false.
		if (shareStr.equals("ON")) 
			shareOn = true;
		boolean createOn = false;
		String createOnStr = i2Request.QueryString().getString("CREATENEW", "OFF");
		if (createOnStr.equals("ON")) 
			createOn = true;
		boolean performCreate = false;
		String performCreateStr = i2Request.QueryString().getString("PERFORMCREATE", "OFF");
		if (performCreateStr.equals("ON")) 
			performCreate = true;
    
		// Set the body
		ArrayList listObjs = new ArrayList();
    
		// Get the heading ...
		String typeDisplay = null;
		String heading_xml = getHeading(eventType);
		i2Page.set("LIST_DIALOG_HEADING_STR", heading_xml);
  
		// Get the selected list objects
		if (eventType == 308 || eventType == 309) 
		{
			listObjs = new ArrayList();
			listObjs.add(_listMan.getCurrentList());
		}
		else 
		{
			if (i2Session.get("SELECTED_LISTS") != null) 
			{
				listObjs = (ArrayList) i2Session.get("SELECTED_LISTS");
			} 
			else 
			{
				listObjs = _mm.getListManager(i2Locale).getSelectedListObjs(i2Locale, i2Request.Form().attributeNames());
			}
		}
		// If it is a merge list - check if the selected lists are same
		if (eventType == 302 && ! _mm.getListManager(i2Locale).isSameType(i2Locale, listObjs)) 
		{
			// Put a message and a button that retrieves the message ...
			HTMLFactory facN = new HTMLFactory(i2Session);
			// Set the page variable to ON
			i2Page.set("DIFF_TYPE_OF_LISTS_SELECTED", "ON");
			// Button box
			ArrayList buttArr = new ArrayList();
			buttArr.add((Object) facN.newHTMLButton(i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:cancel();"));
			i2Page.set("LIST_DIALOG_BUTTONBOX_XML", buttArr);
			return;
		}
    
		// Get the types of the list
		try 
		{
			typeDisplay = ((List) listObjs.get(0))._typeObj.getDisplayString(i2Locale);
		} 
		catch (Exception ex) 
		{
		}
    
		// Saving the resolved lists lets the follow-up request, for example the one that performs
		// a create, act on the same lists without re-reading the form.
		i2Session.set("SELECTED_LISTS", listObjs);
		// Display differently for different type of stuff
		XMLTable body_xml = null;
		XMLResults body_xml_res = null;
		HTMLResults body_html_res = null;
		String infoBox_xml = null;
		ArrayList buttonBox_xml = new ArrayList();
		String okLabel = i2Locale.Text().getString("BTN_OK");
		String okJS = "JavaScript:ok();";
		String cancelLabel = i2Locale.Text().getString("BTN_CANCEL");
		String cancelJS = "JavaScript:cancel();";
		String oldName = "";
		// Create a list internally if necessary
		List newlyCreatedList = null;
		// getBody never returns null, so events that use it always pass the empty-body check below
		// and keep their OK and Cancel buttons.
		switch (eventType) 
		{
			// Create a new list
			case 301 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Merge the list
			case 302 : 
				okLabel = i2Locale.Text().getString("BTN_MERGE");
				body_xml = getBody(listObjs);
				// The merge checkbox is rebuilt from the posted MERGECHECKBOX value, so its state
				// survives a redisplay.
				i2Page.set("LIST_DIALOG_MERGE_CHECKBOX_XML", getMergeCheckBox());
				break;
			// Rename the list
			case 303 : 
				okLabel = i2Locale.Text().getString("BTN_RENAME");
				body_xml = getBody(listObjs);
				// Get the old name;
				try 
				{
					// The first list's name pre-fills the rename edit box; without a list the box
					// starts empty.
					oldName = ((List) listObjs.get(0))._name;
				} 
				catch (Exception ex) 
				{
				}
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Delete list
			case 304 : 
				okLabel = i2Locale.Text().getString("BTN_DELETE");
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Share the list
			case 305 : 
				// 305 makes the first selected list current and then, with no break, runs the 314
				// code, so both events share the same body and info box.
				if (listObjs != null && listObjs.size() > 0) 
				{
					_listMan.setCurrentList((List) listObjs.get(0));
				}
			case 314 : 
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Create a new list with selected items
			case 306 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = null;
				infoBox_xml = getInfoBox(eventType, oldName);
				break;

			// Add to list or create a new list with selected items
			case 307 :
			case 312 : 
			case 318 :
			case 319 : 
			case 320 : 
			case 321 :
			case 322 : 
			case 323 : {
				// Here we have actually create a new list  ... 
				if (performCreate) 
				{
					String newName = i2Request.Form().getString("NEWLISTNAME", "myname");
					String newDesc = i2Request.Form().getString("NEWLISTDESC", "mydesc");
					if (_mm.getListManager(i2Locale).userListExists(i2Locale, newName)) 
					{
						i2Page.set("ERROR_INFORMATION_MSG", i2Locale.Text().getString("LIST_ERR_LIST_ALREADY_EXIST"));
					} 
					else 
					{
						// The new list's content and source type come from the model manager, not
						// from the form.
						newlyCreatedList = new List(i2Locale, _mm, newName, newDesc, _mm.getListContentType(), _mm.getListSourceType());
						if (newlyCreatedList != null) 
						{
							// USER_GROUPS is the multi-select written by getShareBox, so sharing
							// needs the share box to have been shown on the previous request.
							if (shareOn) 
							{
								// Assign the list to the selected user groups
								newlyCreatedList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
							}
							// This is to tell the Nav page that we created a new list
							i2Page.set("NEW_LIST_CREATED", "YES");
							// Add the add items list label
							String contType = newlyCreatedList._typeObj.getDisplayString(i2Locale).toUpperCase();
							String itemContType = i2Locale.Text().getString("ITEMS").toUpperCase();
							String disp = newlyCreatedList._typeObj.getDisplayString(i2Locale);
							if (contType.indexOf(itemContType) != -1)
								disp = i2Locale.Text().getString("ITEMS");
							else
								disp = i2Locale.Text().getString("COMPANY");
			
							// Add the list to the list manager
							_listMan.addList(newlyCreatedList);
						}
					}
					okLabel = i2Locale.Text().getString("BTN_ADD_TO_LIST");
					okJS = "JavaScript:ok()";
					// Get the info box if not single list mode 
					if (DiscoveryConstants.SINGLE_LIST_MODE != true)
					infoBox_xml = getAddItemsInfoBox(eventType, newlyCreatedList, false);
				} 
				else 
				{
					// With CREATENEW but not yet PERFORMCREATE, the create form is shown and OK is
					// rewired to performCreate and Cancel to cancelCreate.
					if (createOn) 
					{
						// Set the value for the create new list label ...
						if (
							eventType == 307 || 
							eventType == 318 || 
							eventType == 319 || 
							eventType == 322 ||
							eventType == 320 || 
							eventType == 323 || 
							eventType == 321) 
						{
							// Get appropriate type of list depending upon the event type ...
							ListType thisType = _listMan.getListType(_mm.getListContentType(), _mm.getListSourceType());
							// An unknown content and source pair aborts the whole dialog with a
							// localized error instead of showing a create box with no type.
							if (thisType == null) 
							{
								throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE"));
							}
							typeDisplay = thisType.getDisplayString(i2Locale);
							String items = i2Locale.Text().getString("ITEMS").toUpperCase();
							// Get the item content type
							if (typeDisplay.toUpperCase().indexOf(items) != -1)
								typeDisplay = i2Locale.Text().getString("ITEMS");
							else
								typeDisplay = i2Locale.Text().getString("COMPANY");
						} 
						else 
						{
							typeDisplay = _listMan.getCurrentList()._typeObj.getDisplayString(i2Locale);
						}
						okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
						okJS = "JavaScript:performCreate()";
						cancelJS = "JavaScript:cancelCreate()";
					} 
					else 
					{
						okLabel = i2Locale.Text().getString("BTN_ADD_TO_LIST");
					}
					// Get the info box if not single list mode
					if (DiscoveryConstants.SINGLE_LIST_MODE != true)
						infoBox_xml = getAddItemsInfoBox(eventType, null, createOn);
				}
				body_xml = null;

				// Get the body - either a selected results or a body_xml or nothing ...
				body_html_res = getSelectedItemsListBody(_mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID));
			
				// For item details, search and price screens with non-company content,
				// validate the prices of the selected items
        if (
					(PREVIOUS_SCREEN_ID == 7 || PREVIOUS_SCREEN_ID == 2 || PREVIOUS_SCREEN_ID == 6) &&
					!CommonUtils.isCompanyContentType(_mm.getContentType()))	{
						if(PREVIOUS_SCREEN_ID == 7){
							CommonFunc.validatePricesForItemDetails(_mm,i2Page);
						}
						else{
							body_html_res = CommonFunc.validateMuliplePrices(body_html_res, _mm,i2Locale,i2Session,i2Page);
						}
				}
				break;
			}

			// Save as needs the list body ... 
			case 308 : 
			case 309 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = getBody(listObjs);
				break;
      
			case 310 : 
				okLabel = i2Locale.Text().getString("BTN_REMOVE");
				body_xml = null;
				body_html_res = getSelectedItemsListBody(_mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID));
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			case 399 : 
			// Get the body - either a selected results or a body_xml or nothing ...
			body_html_res = getSelectedItemsListBody(_mm.getHTMLResults(1011));
			// Get the info box if not single list mode
      if (DiscoveryConstants.SINGLE_LIST_MODE != true)
      infoBox_xml = getAddItemsInfoBox(eventType, null, createOn);
			okLabel = i2Locale.Text().getString("BTN_ADD_TO_LIST");
			okJS = "JavaScript:ok()";
      break;
		}
    
		// The flag is read only for the same screens and non-company content that were validated
		// above; when it is true the OK button is dropped and only Cancel remains.
		boolean multiplePriceItems = false;
		if(
			(PREVIOUS_SCREEN_ID == 7 || PREVIOUS_SCREEN_ID == 2 || PREVIOUS_SCREEN_ID == 6) &&
			!CommonUtils.isCompanyContentType(_mm.getContentType()))
				multiplePriceItems = i2Page.getBoolean("MULTILPLE_PRICE_ITEMS");
    
    // If single list mode don't worry about creating a new list ...
    if (
      DiscoveryConstants.SINGLE_LIST_MODE != true)
		getCreateNewListDisplay(eventType, createOn, shareOn, typeDisplay);

		// If the list is empty ... add an error message and disable ok button
		if (
			body_xml == null && 
			body_xml_res == null &&
			body_html_res == null && 
			eventType != 306) 
		{
			// Inside this branch body_html_res is already null, so screen 7 alone decides: it
			// keeps its normal buttons and gets no error table, which leaves LIST_DIALOG_BODY_XML
			// set to null below.
			if ( 
				PREVIOUS_SCREEN_ID == 7 && 
				null == body_html_res) 
			{
				if ( !multiplePriceItems)
					buttonBox_xml = getButtonBox(okLabel, okJS, cancelLabel, cancelJS);
				else
					buttonBox_xml = getButtonBox(null, null, cancelLabel, cancelJS);
			} 
			else 
			{
				// Every other empty case shows a single error row and only a Close button.
				body_xml = makeErrorTable(i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED"));
				buttonBox_xml = getButtonBox(null, null, i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:cancel();");
				if (DiscoveryConstants.DEBUG)	System.out.println(" buttonbox == " + buttonBox_xml);
			}
		} 
		else 
		{
			if ( !multiplePriceItems)
				buttonBox_xml = getButtonBox(okLabel, okJS, cancelLabel, cancelJS);
			else
				buttonBox_xml = getButtonBox(null, null, cancelLabel, cancelJS);
		}
    
		// Set the pages corresponding to the different boxes
		if (body_xml_res != null) 
		{
			i2Page.set("LIST_DIALOG_BODY_RES_XML", body_xml_res);
		} 
		else if (body_html_res != null) 
		{
			i2Page.set("LIST_DIALOG_BODY_RES_XML", body_html_res);
		} 
		else 
		{
			i2Page.set("LIST_DIALOG_BODY_XML", body_xml);
		}
		// When no info box was built, the page key is left untouched rather than cleared.
		if (infoBox_xml != null)
			i2Page.set("LIST_DIALOG_INFOBOX_XML", infoBox_xml);
		i2Page.set("LIST_DIALOG_BUTTONBOX_XML", buttonBox_xml);
	}
	
	/**
	 * Displays the add to list dialog for the pricing page
	 */
	public void displayDialogPricing() throws XDException, DiscoveryException, Exception 
	{
		// Unlike displayDialog, there is no INIT handling here, so SELECTED_LISTS and the screen's
		// results are used as earlier requests left them.
		_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		_listMan = _mm.getListManager(i2Locale);
		displayInitDialogPricing(399, 1011);
	}

	/**
	 * Mirrors displayInitDialog, with these differences: 399 joins the add-to-list group, that
	 * group's body always comes from screen 1011's results, no price validation or multiple-price
	 * check is done, and an empty body always yields the error table.
	 */
	private void displayInitDialogPricing(int eventType, int PREVIOUS_SCREEN_ID) 
		throws XDException, DiscoveryException, Exception 
	{
		boolean shareOn = false;
		// Get request info
		String shareStr = i2Request.QueryString().getString("SHARE", "OFF");
		if (shareStr.equals("ON")) 
			shareOn = true;
			// Each flag is read regardless of the one before; only the single assignment right
			// after each if is guarded.
			boolean createOn = false;
			String createOnStr = i2Request.QueryString().getString("CREATENEW", "OFF");
			if (createOnStr.equals("ON")) 
				createOn = true;
				boolean performCreate = false;
				String performCreateStr = i2Request.QueryString().getString("PERFORMCREATE", "OFF");
				if (performCreateStr.equals("ON")) 
					performCreate = true;
    
					// Set the body
					ArrayList listObjs = new ArrayList();
    
					// Get the heading ...
					String typeDisplay = null;
					String heading_xml = getHeading(eventType);
	i2Page.set("LIST_DIALOG_HEADING_STR", heading_xml);
  
	// Get the selected list objects
	if (eventType == 308 || eventType == 309) 
	{
		listObjs = new ArrayList();
		listObjs.add(_listMan.getCurrentList());
	}
	else 
	{
			if (i2Session.get("SELECTED_LISTS") != null) 
			{
				listObjs = (ArrayList) i2Session.get("SELECTED_LISTS");
			} 
			else 
			{
				listObjs = _mm.getListManager(i2Locale).getSelectedListObjs(i2Locale, i2Request.Form().attributeNames());
			}
		}
		// If it is a merge list - check if the selected lists are same
		if (eventType == 302 && ! _mm.getListManager(i2Locale).isSameType(i2Locale, listObjs)) 
		{
			// Put a message and a button that retrieves the message ...
			HTMLFactory facN = new HTMLFactory(i2Session);
			// Set the page variable to ON
			i2Page.set("DIFF_TYPE_OF_LISTS_SELECTED", "ON");
			// Button box
			ArrayList buttArr = new ArrayList();
			buttArr.add((Object) facN.newHTMLButton(i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:cancel();"));
			i2Page.set("LIST_DIALOG_BUTTONBOX_XML", buttArr);
			return;
		}
    
		// Get the types of the list
		try 
		{
			typeDisplay = ((List) listObjs.get(0))._typeObj.getDisplayString(i2Locale);
		} 
		catch (Exception ex) 
		{
		}
    
		i2Session.set("SELECTED_LISTS", listObjs);
		// Display differently for different type of stuff
		XMLTable body_xml = null;
		XMLResults body_xml_res = null;
		HTMLResults body_html_res = null;
		String infoBox_xml = null;
		ArrayList buttonBox_xml = new ArrayList();
		String okLabel = i2Locale.Text().getString("BTN_OK");
		String okJS = "JavaScript:ok();";
		String cancelLabel = i2Locale.Text().getString("BTN_CANCEL");
		String cancelJS = "JavaScript:cancel();";
		String oldName = "";
		// Create a list internally if necessary
		List newlyCreatedList = null;
		switch (eventType) 
		{
			// Create a new list
			case 301 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Merge the list
			case 302 : 
				okLabel = i2Locale.Text().getString("BTN_MERGE");
				body_xml = getBody(listObjs);
				i2Page.set("LIST_DIALOG_MERGE_CHECKBOX_XML", getMergeCheckBox());
				break;
			// Rename the list
			case 303 : 
				okLabel = i2Locale.Text().getString("BTN_RENAME");
				body_xml = getBody(listObjs);
				// Get the old name;
				try 
				{
					oldName = ((List) listObjs.get(0))._name;
				} 
				catch (Exception ex) 
				{
				}
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Delete list
			case 304 : 
				okLabel = i2Locale.Text().getString("BTN_DELETE");
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Share the list
			case 305 : 
				if (listObjs != null && listObjs.size() > 0) 
				{
					_listMan.setCurrentList((List) listObjs.get(0));
				}
			case 314 : 
				body_xml = getBody(listObjs);
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Create a new list with selected items
			case 306 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = null;
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
			// Add to list or create a new list with selected items
			case 307 :
			case 312 : 
			case 318 :
			case 319 : 
			case 320 : 
			case 321 :
			case 322 : 
			case 399 : 
			case 323 : {
				// Here we have actually create a new list  ... 
				if (performCreate) 
				{
					String newName = i2Request.Form().getString("NEWLISTNAME", "myname");
					String newDesc = i2Request.Form().getString("NEWLISTDESC", "mydesc");
					if (_mm.getListManager(i2Locale).userListExists(i2Locale, newName)) 
					{
						i2Page.set("ERROR_INFORMATION_MSG", i2Locale.Text().getString("LIST_ERR_LIST_ALREADY_EXIST"));
					} 
					else 
					{
						newlyCreatedList = new List(i2Locale, _mm, newName, newDesc, _mm.getListContentType(), _mm.getListSourceType());
						if (newlyCreatedList != null) 
						{
							if (shareOn) 
							{
								// Assign the list to the selected user groups
								newlyCreatedList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
							}
							// This is to tell the Nav page that we created a new list
							i2Page.set("NEW_LIST_CREATED", "YES");
							// Add the list to the list manager
							_listMan.addList(newlyCreatedList);
						}
					}
					okLabel = i2Locale.Text().getString("BTN_ADD_TO_LIST");
					okJS = "JavaScript:ok()";
					// Get the info box if not single list mode 
					if (DiscoveryConstants.SINGLE_LIST_MODE != true)
					infoBox_xml = getAddItemsInfoBox(eventType, newlyCreatedList, false);
				} 
				else 
				{
					if (createOn) 
					{
						// Set the value for the create new list label ...
						if (
							eventType == 307 || 
							eventType == 318 || 
							eventType == 319 || 
							eventType == 322 ||
							eventType == 320 || 
							eventType == 323 || 
							eventType == 321 || 
							eventType == 399) 
						{
							// Get appropriate type of list depending upon the event type ...
							ListType thisType = _listMan.getListType(_mm.getListContentType(), _mm.getListSourceType());
							if (thisType == null) 
							{
								throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE"));
							}
							// Unlike displayInitDialog, the type's display string is used as is
							// and is not reduced to the ITEMS or COMPANY text.
							typeDisplay = thisType.getDisplayString(i2Locale);
						} 
						else 
						{
							typeDisplay = _listMan.getCurrentList()._typeObj.getDisplayString(i2Locale);
						}
						okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
						// The argument passed to performCreate depends only on whether the event
						// is 399; the browser script receives it as a literal string.
						if(eventType == 399 )
							okJS = "JavaScript:performCreate('399')";
						else
							okJS = "JavaScript:performCreate('11111111')";
						cancelJS = "JavaScript:cancelCreate()";
					} 
					else 
					{
						okLabel = i2Locale.Text().getString("BTN_ADD_TO_LIST");
					}
					// Get the info box if not single list mode
					if (DiscoveryConstants.SINGLE_LIST_MODE != true)
					infoBox_xml = getAddItemsInfoBox(eventType, null, createOn);
				}
				body_xml = null;

				// Get the body - either a selected results or a body_xml or nothing ...
				body_html_res = getSelectedItemsListBody(_mm.getHTMLResults(1011));
				break;
			}

			// Save as needs the list body ... 
			case 308 : 
			case 309 : 
				okLabel = i2Locale.Text().getString("BTN_CREATE_NEW");
				body_xml = getBody(listObjs);
				break;
      
			case 310 : 
				okLabel = i2Locale.Text().getString("BTN_REMOVE");
				body_xml = null;
				// Remove still reads the stored selection for the passed screen, not screen 1011's
				// results.
				body_html_res = getSelectedItemsListBody(_mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID));
				infoBox_xml = getInfoBox(eventType, oldName);
				break;
		}
    
    // If single list mode don't worry about creating a new list ...
    if (
      DiscoveryConstants.SINGLE_LIST_MODE != true)
		getCreateNewListDisplay(eventType, createOn, shareOn, typeDisplay);

		// If the list is empty ... add an error message and disable ok button
		if (
			body_xml == null && 
			body_xml_res == null &&
			body_html_res == null && 
			eventType != 306) 
		{
				// Without price checks, any empty body other than for 306 ends in the error row
				// and a lone Close button.
				body_xml = makeErrorTable(i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED"));
				buttonBox_xml = getButtonBox(null, null, i2Locale.Text().getString("BTN_CLOSE"), "JavaScript:cancel();");
		} 
		else 
		{
				buttonBox_xml = getButtonBox(okLabel, okJS, cancelLabel, cancelJS);
		}
    
		// Set the pages corresponding to the different boxes
		if (body_xml_res != null) 
		{
			i2Page.set("LIST_DIALOG_BODY_RES_XML", body_xml_res);
		} 
		else if (body_html_res != null) 
		{
			i2Page.set("LIST_DIALOG_BODY_RES_XML", body_html_res);
		} 
		else 
		{
			i2Page.set("LIST_DIALOG_BODY_XML", body_xml);
		}
		if (infoBox_xml != null)
			i2Page.set("LIST_DIALOG_INFOBOX_XML", infoBox_xml);
		i2Page.set("LIST_DIALOG_BUTTONBOX_XML", buttonBox_xml);
	}

	/**
	 * Shows the create-list UI for save as, create, create-with-items and merge, and for the
	 * add-to-list events only when CREATENEW is on. For example, 307 without createOn shows
	 * nothing, while 309 always shows the create body.
	 */
	private void getCreateNewListDisplay(
			int eventType, 
			boolean createOn, 
			boolean shareOn, 
			String typeDisplay)
		throws XDException, DiscoveryException 
	{
		// if create on then display the create box ...
		if (((eventType == 307 || eventType == 312 || eventType == 318 || 
				eventType == 319 
				|| eventType == 322 || 
				eventType == 320 
				|| eventType == 323 
				|| eventType == 321 || 
				eventType == 399) && createOn) || 
				eventType == 309 // save as
				|| eventType == 301 // create ...
				|| eventType == 306 // create with selected items ...
				|| eventType == 302) // merge ...
		{
				// Get the sharing status etc
				if (_listMan.isGroupAvailable()) 
				{
					// The share checkbox appears only when the list manager reports groups; the
					// share box below depends on shareOn alone.
					i2Page.set("LIST_DIALOG_CHECKBOX_XML", getCheckBox(eventType, shareOn));
				}
				String createBox_xml = null;
				if (eventType == 306) 
				{
				// 306 passes null so the user picks a type from the dropdown; other events show
				// typeDisplay, and a null typeDisplay also produces the dropdown.
				createBox_xml = getCreateListBody(null);
				}
				else 
				{
					createBox_xml = getCreateListBody(typeDisplay);
				}
					i2Page.set("LIST_DIALOG_CREATE_BODY_XML", createBox_xml);
			if (shareOn) 
			{
				i2Page.set("LIST_DIALOG_CREATE_SHAREBOX_XML", getShareBox());
			}
		}
	}

	/**
	 * Builds a header-less table with one record holding the error text as its only cell.
	 */
	private XMLTable makeErrorTable(String errorTxt) {
		XMLFactory facE = new XMLFactory(i2Session);
		XMLTable errorTable = facE.newXMLTable();
		XMLRecord errorRec = facE.newXMLRecord();
		XMLData errorAtt = facE.newXMLData(errorTxt);
		errorRec.addAttribute(errorAtt);
		errorTable.addItem(errorRec);
		return errorTable;
	}

	/**
	 * Maps each event to its localized heading key; unknown events get an empty heading.
	 */
	private String getHeading(int eventType) throws XDException, DiscoveryException {
		String str = "";
		switch (eventType) {
			case 301 : // create
			case 309 : // save as
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE_AS");
				break;
			case 302 : // merge
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_MERGE");
				break;
			case 303 : // rename
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_RENAME");
				break;
			case 304 : // delete
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_DELETE");
				break;
			case 305 : 
			case 314 : // sharing settings
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SHARE");
				break;
			case 306 : // create with selected items
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_CREATE");
				break;
			case 307 : 
			case 312 : 
			case 318 : 
			case 319 : 
			case 320 : 
			case 321 : 
			case 322 :
			case 323 :
			case 399 : // pricing page
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
				break;
			case 310 : // remove - item in hitlist
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_REMOVE");
				break;
			default : 
				str = "";
				break;
		}
		return str;
	}

	/**
	 * Rebuilds the create form from the posted name, description and type, so a redisplayed form
	 * keeps what the user typed; NEWLISTTYPE defaults to "0", which preselects the type at index
	 * 0.
	 */
	private String getCreateListBody(String type) throws XDException, DiscoveryException {
		// Create editable list info for create new list
		String newListName = i2Request.Form().getString("NEWLISTNAME", "");
		String newListDesc = i2Request.Form().getString("NEWLISTDESC", "");
		String newListType = i2Request.Form().getString("NEWLISTTYPE", "0");
		HTMLFactory fac = new HTMLFactory(i2Session);
		HTMLEditBox attE = null;
		HTMLData att = null;
		StringBuffer table = new StringBuffer(256);
		table.append("<TABLE border='0' cellPadding='1' cellSpacing='0'>");
		table.append("<TR>");
		att = fac.newHTMLData(i2Locale.Text().getString("LIST_DIALOG_TXT_LIST_NAME"));
		table.append(att.getHTML());
		attE = fac.newHTMLEditBox("NEWLISTNAME", newListName);
		attE.setMaxLength(DiscoveryConstants.LIST_NAME_MAXLENGTH);
		attE.setSize(DiscoveryConstants.LIST_NAME_SIZE);
		table.append(attE.getHTML());
		table.append("</TR><TR>");
		att = fac.newHTMLData(i2Locale.Text().getString("LIST_DIALOG_TXT_LIST_TYPE"));
		table.append(att.getHTML());
		// Option values are positions in the list from getSortedListTypes, not type ids. Only
		// types whose display string equals the localized ITEMS or COMPANY text, ignoring case,
		// are offered, and the loop stops after the second match. Example: sorted types Company,
		// Contracts, Items with NEWLISTTYPE "2" give Company with value "0" unselected and Items
		// with value "2" selected.
		if (type == null) 
		{
			ArrayList listTypeItemsVec = new ArrayList();
			ArrayList listTypesVec = _listMan.getSortedListTypes(i2Locale);
			int size = listTypesVec.size();
			int no = 0;
			// Offer at most the items and company list types
			for (int x = 0; x < size; x++) 
			{
				String displayStr = ((ListType) listTypesVec.get(x)).getDisplayString(i2Locale);
				if (newListType.equals("" + x)) 
				{
					if (
						((ListType) listTypesVec.get(x)).getDisplayString(i2Locale).equalsIgnoreCase(i2Locale.Text().getString("ITEMS"))
						|| 
						((ListType) listTypesVec.get(x)).getDisplayString(i2Locale).equalsIgnoreCase(i2Locale.Text().getString("COMPANY"))) 
					{
						no++;
						listTypeItemsVec.add(fac.newHTMLListItem(((ListType) listTypesVec.get(x)).getDisplayString(i2Locale), "" + x, true));
						if (no == 2)
							break;
					}
				} 
				else 
				{
					if (
						((ListType) listTypesVec.get(x)).getDisplayString(i2Locale).equalsIgnoreCase(i2Locale.Text().getString("ITEMS"))
						|| 
						((ListType) listTypesVec.get(x)).getDisplayString(i2Locale).equalsIgnoreCase(i2Locale.Text().getString("COMPANY"))) 
					{
						no++;
						listTypeItemsVec.add(fac.newHTMLListItem(((ListType) listTypesVec.get(x)).getDisplayString(i2Locale), "" + x, false));
						if (no == 2)
							break;
					}
				}
			}
			HTMLList attL = fac.newHTMLList("NEWLISTTYPE", "NEWLISTTYPE", listTypeItemsVec);
			table.append("<TD>" + attL.getHTML() + "</TD>");
		} 
		else 
		{
			att = fac.newHTMLData(type);
			table.append(att.getHTML());
		}
		table.append("</TR><TR>");
		att = fac.newHTMLData(i2Locale.Text().getString("LIST_DIALOG_TXT_LIST_DESC"));
		table.append(att.getHTML());
		attE = fac.newHTMLEditBox("NEWLISTDESC", newListDesc);
		attE.setMaxLength(DiscoveryConstants.LIST_DESC_MAXLENGTH);
		attE.setSize(DiscoveryConstants.LIST_DESC_SIZE);
		table.append(attE.getHTML());
		table.append("</TR>");
		table.append("</TABLE>");
		return table.toString();
	}

	// Get the selected items 
	private XMLResults getSelectedItemsListBody(SelectedXMLResults   sel) 
			throws XDException, Exception 
	{
		// Returns null for an empty or missing XML result set so the caller's empty-body check
		// fires; otherwise the select column is hidden on the results object itself before it is
		// returned.
		XMLResults xmlResults = null;
		if (sel != null) 
		{
			xmlResults = sel.getXMLResults();
			if (xmlResults == null || xmlResults.getItemsCount() <= 0)
				return null;
			xmlResults.hideColumn(i2Session, "select");
		}
		return xmlResults;
	}

	// Get the HTML results ...
	private HTMLResults getSelectedItemsListBody(SelectedHTMLResults sel) throws XDException, Exception {
		// Same rule for a stored HTML selection: null holder gives null, and a holder with no
		// results or zero items also gives null.
		HTMLResults htmlResults = null;
		if (sel != null) 
		{
			htmlResults = sel.getHTMLResults();
			if (htmlResults == null || htmlResults.getItemsCount() <= 0)
				return null;
			htmlResults.hideColumn(i2Session, "select");
		}
		return htmlResults;
	}
	
	// Get the HTML results ..
	private HTMLResults getSelectedItemsListBody(HTMLResults htmlResults) throws XDException, Exception 
	{
		// This overload takes results directly, as read for screen 1011; null stays null and zero
		// items become null.
		if (htmlResults != null) 
		{
			if (htmlResults.getItemsCount() <= 0)
				return null;
			htmlResults.hideColumn(i2Session, "select");
		}
		return htmlResults;
	}

	/**
	 * Builds a table with name and type headers and one row per list. Rows are added from the last
	 * list to the first, null entries are skipped, and an empty or null collection still returns a
	 * header-only table, never null.
	 */
	private XMLTable getBody(ArrayList listObjs) throws XDException, DiscoveryException 
	{
		XMLFactory fac = new XMLFactory(i2Session);
		XMLTable table = fac.newXMLTable();
    
		// Add the header
		XMLHeader hdr = fac.newXMLHeader();
		XMLAware att = fac.newXMLData(i2Locale.Text().getString("LIST_TXT_LIST_NAME"));
		hdr.addAttribute(att);
		att = fac.newXMLData(i2Locale.Text().getString("LIST_TXT_LIST_TYPE"));
		hdr.addAttribute(att);
		table.addHeader(hdr);
    
		// Put the lists into this table
		if (listObjs != null && listObjs.size() > 0) 
		{
			List myList = null;
			for (int l = listObjs.size() - 1; l >= 0; l--) 
			{
				myList = (List) listObjs.get(l);
				if (myList != null) 
				{
					XMLRecord rec = fac.newXMLRecord();
					att = fac.newXMLData(myList._name);
					rec.addAttribute(att);
					att = fac.newXMLData(myList._typeObj.getDisplayString(i2Locale));
					rec.addAttribute(att);
					table.addItem(rec);
				}
			}
		}
		return table;
	}

	/**
	 * Builds the NEWLIST dropdown of lists the user can add to, plus a create-new button unless
	 * createOn is set. Any exception inside, such as a null list from a lookup, is replaced by a
	 * DiscoveryException reading "unable to get user lists", so the original cause is not carried
	 * along.
	 */
	private String getAddItemsInfoBox(int eventType, List myList, boolean createOn) 
			throws XDException, DiscoveryException 
	{
		HTMLFactory fac = new HTMLFactory(i2Session);
		try 
		{
			// Get the current list 
			if (myList == null) 
			{
				// The reference list comes from the passed list, else the posted myLists id, else
				// the current list. A selected list whose fetched object is null is rebuilt from
				// the id.
				String currListObjId = i2Request.Form().getString("myLists", "");
				if (currListObjId != null && !currListObjId.equals("")) 
				{
					myList = _mm.getListManager(i2Locale).getSelectedList(i2Locale, currListObjId);
					if (myList.getFetchedListObject(i2Locale) == null) 
					{
						myList = new List(i2Locale, currListObjId, _mm);
					}
				} 
				else 
				{
					myList = _mm.getListManager(i2Locale).getCurrentList();
				}
			}
			ArrayList listItemsVec = new ArrayList();
			ArrayList listsVec = null;
			if (
				eventType == 307 || 
				eventType == 318 || 
				eventType == 319 || 
				eventType == 322 || 
        eventType == 320 ||
				eventType == 323 ||
				eventType == 321 || 
				eventType == 399) 
			{
				// Add-to-list events list lists of the model manager's content and source type;
				// other events use the reference list's own type.
				listsVec = _listMan.getDisplayLists(i2Locale, _mm.getListContentType(), _mm.getListSourceType(), _mm.getUser().getUserName());
			} 
			else 
			{
				// All others set as is
				listsVec = _listMan.getDisplayLists(i2Locale, myList._typeObj._contentType, myList._typeObj._sourceType, _mm.getUser().getUserName());
			}
			HTMLList attL = null;
			List thisList = null;
			if (listsVec != null) 
			{
				int size = listsVec.size();
				if (size <= 0) 
				{
					// An empty result shows a single placeholder option with an empty value, so
					// the dropdown is never rendered without options.
					listItemsVec.add(fac.newHTMLListItem("" + i2Locale.Text().getString("LIST_DROPDOWN_TXT", ""), ""));
				} 
				else 
				{
          for (int x = 0; x < size; x++) 
          {
						thisList = (List) listsVec.get(x);
						// Check with myList and if same then select this ...
						if (myList != null && thisList._name.equals(myList._name) && thisList._owner.equals(myList._owner)) 
						{
							listItemsVec.add(fac.newHTMLListItem(thisList.getDisplayString(i2Locale), escapeQuote(thisList._name), true));
						} 
						else 
						{
							listItemsVec.add(fac.newHTMLListItem(thisList.getDisplayString(i2Locale), escapeQuote(thisList._name), false));
						}
					}
				}
			}
			attL = fac.newHTMLList("NEWLIST", "NEWLIST", listItemsVec);
			HTMLData att = fac.newHTMLData(i2Locale.Text().getString("BTN_ADD_TO_LIST"));
			HTMLButton attB = null;
			// The createNewList argument depends only on whether the event is 399, as with
			// performCreate in the pricing dialog.
			if(eventType == 399){
				if (!createOn)
				attB = fac.newHTMLButton(i2Locale.Text().getString("BTN_CREATE_A_NEW_LIST"), "JavaScript:createNewList('399');");
			}
			else{
				if (!createOn)
				attB = fac.newHTMLButton(i2Locale.Text().getString("BTN_CREATE_A_NEW_LIST"), "JavaScript:createNewList('111111');");
			}

			StringBuffer table = new StringBuffer(256);
			table.append("<TABLE border='0' cellPadding='2' cellSpacing='0'>");
			table.append("<TR>");
			table.append(att.getHTML());
			table.append("<TD>" + attL.getHTML() + "</TD>");
			if (attB != null)
				table.append("<TD>" + attB.getHTML() + "</TD>");
			table.append("</TR>");
			table.append("</TABLE>");
			return table.toString();
		} catch (Exception e) {
			throw new DiscoveryException("unable to get user lists");
		}
	}

	/**
	 * Returns one text cell from the localized message for rename, delete or remove, plus for
	 * rename an edit box pre-filled with oldName; every other event gets an empty cell in the same
	 * table.
	 */
	private String getInfoBox(int eventType, String oldName) 
			throws XDException, DiscoveryException 
	{
		StringBuffer table = new StringBuffer(256);
		String str = "";
		HTMLFactory fac = new HTMLFactory(i2Session);
		HTMLEditBox attE = null;
		switch (eventType) 
		{
			case 303 : // rename
				attE = fac.newHTMLEditBox("NEWLISTNAME", oldName);
				attE.setMaxLength(DiscoveryConstants.LIST_NAME_MAXLENGTH);
				attE.setSize(DiscoveryConstants.LIST_NAME_SIZE);
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_RENAME_LIST");
				break;
			case 304 : // delete
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_COMMENT_DELETE_LIST");
				break;
			case 310 : // remove
				str = i2Locale.Text().getString("LIST_DIALOG_TXT_COMMENT_REMOVE");
				break;
			default : 
				str = "";
				break;
		}
		table.append("<TABLE border='0' cellPadding='2' cellSpacing='0'>");
		table.append("<TR>");
		table.append("<TD class='text'>" + str + "</TD>");
		if (attE != null)
			table.append(attE.getHTML());
		table.append("</TR>");
		table.append("</TABLE>");
		return table.toString();
	}

	/**
	 * The onclick handler below is chosen whether or not shareOn is set; only the CHECKED state
	 * depends on it.
	 */
	private String getCheckBox(int eventType, boolean shareOn) 
		throws XDException, DiscoveryException 
	{
		HTMLFactory fac = new HTMLFactory(i2Session);
		StringBuffer table = new StringBuffer(256);
		HTMLCheckBox attC = fac.newHTMLCheckBox("CHECKSHARESTATUS", "");
		if (shareOn)
			attC.setState("CHECKED");
			if (eventType == 399)
				attC.setOnClick("JavaScript:sharingStatusPricing()");
			else
				attC.setOnClick("JavaScript:sharingStatus()");
		table.append("<TABLE border='0' cellPadding='1' cellSpacing='0'>");
		table.append("<TR>");
		table.append("<TD class='text'>" + attC.getHTML() + " " + i2Locale.Text().getString("LIST_DIALOG_TXT_SHARE_LIST") + "</TD>");
		table.append("</TR>");
		table.append("</TABLE>");
		return table.toString();
	}

	private String getMergeCheckBox() 
		throws XDException, DiscoveryException 
	{
		String mergeCheckStr = i2Request.Form().getString("MERGECHECKBOX", "");
		HTMLFactory fac = new HTMLFactory(i2Session);
		StringBuffer table = new StringBuffer(256);
		// The checkbox posts "ON" when ticked, which is the same value compared above, so a
		// redisplay keeps it ticked.
		HTMLCheckBox attC = fac.newHTMLCheckBox("MERGECHECKBOX", "ON");
		if (mergeCheckStr.equals("ON"))
			attC.setState("CHECKED");
		table.append("<TABLE border='0' cellPadding='1' cellSpacing='0'>");
		table.append("<TR>");
		table.append("<TD class='text'>" + attC.getHTML() + " " + i2Locale.Text().getString("LIST_DIALOG_TXT_REMOVE_ORIGINAL_LIST") + "</TD>");
		table.append("</TR>");
		table.append("</TABLE>");
		return table.toString();
	}

	/**
	 * Returns the buttons in OK then Cancel order; a null label omits that button, so passing null
	 * for OK leaves Cancel alone.
	 */
	private ArrayList getButtonBox(String okLabel, String okJS, String cancelLabel, String cancelJS) 
		throws XDException, DiscoveryException 
	{
		HTMLFactory fac = new HTMLFactory(i2Session);
		ArrayList buttArr = new ArrayList();
		HTMLButton attB = null;
		if (okLabel != null) 
		{
			attB = fac.newHTMLButton(okLabel, okJS);
			buttArr.add(attB);
		}
		if (cancelLabel != null) 
		{
			attB = fac.newHTMLButton(cancelLabel, cancelJS);
			buttArr.add(attB);
		}
		return buttArr;
	}

	/**
	 * Offers one option per group of the current user, with the group label as text and its
	 * HTML-escaped label as the value; the list allows multiple selection and posts as
	 * USER_GROUPS.
	 */
	private String getShareBox() 
		throws XDException, DiscoveryException 
	{
		HTMLFactory fac = new HTMLFactory(i2Session);
		StringBuffer table = new StringBuffer(256);
		HTMLData attD = fac.newHTMLData(i2Locale.Text().getString("LIST_DIALOG_TXT_SHARE_WITH"));
		// Get the groups that this user belongs to ...
		XDGroup groupList[] = _mm.getUser().getXDUser().getXDGroups();
		ArrayList groupNamesVec = new ArrayList();
		String thisGroupName = null;
		int g = 0;
		for (; g < groupList.length; g++) 
		{
			thisGroupName = groupList[g].getLabel();
			groupNamesVec.add(fac.newHTMLListItem(thisGroupName, CommonUtils.escapeHTMLSpecialChars(thisGroupName), false));
		}
		HTMLList htmlList = fac.newHTMLList("USER_GROUPS", "USER_GROUPS", groupNamesVec);
		htmlList.setMultipleSelect();
		htmlList.setSize(DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE);
		table.append("<TABLE border='0' cellPadding='1' cellSpacing='0'>");
		table.append("<TR>");
		table.append(attD.getHTML());
		table.append("</TR><TR>");
		boolean isNS4 = false;
		// Only these three exact user agent strings set the flag passed to getHTML; any other
		// string, including different capitalisation, leaves it false.
		if (
			_mm.getUserAgent().equals("Netscape") || 
			_mm.getUserAgent().equals("Netscape6")|| 
			_mm.getUserAgent().equals("Netscape/7")) 
		{
			isNS4 = true;
		}
		table.append("<TD>" + htmlList.getHTML(isNS4) + "</TD>");
		table.append("</TR>");
		table.append("</TABLE>");
		return table.toString();
	}

	// Replace double quotes with &quot;
	private String escapeQuote(String value) {
		// A null name passes through as null, and a name without quotes comes back unchanged.
		if (value == null)
			return null;
		// Each quote becomes the six-character "&quot;". Adding 5, plus the loop's own increment,
		// resumes the scan just past the inserted text, so its own characters are never rescanned.
		// Example: in say "hi" the quote at 4 is replaced, ct becomes 9, and the next check is at
		// 10, the 'h'.
		for (int ct = 0; ct < value.length(); ct++) {
			if (value.charAt(ct) == '"') {
				if (ct == 0) {
					value = "&quot;" + value.substring(ct +1);
					ct += 5;
				} else if (ct == value.length()) {
					value = value.substring(0, ct) + "&quot;";
					ct += 5;
				} else {
					value = value.substring(0, ct) + "&quot;" + value.substring(ct +1);
					ct += 5;
				}
			}
		}
		return value;
	}

	/**
	 * Assigned by displayDialog and displayDialogPricing on every request; _listMan is taken from
	 * _mm for the request's locale, and every helper reads these two fields.
	 */
	private ModelManager _mm = null;
	private ListManager _listMan = null;
}
