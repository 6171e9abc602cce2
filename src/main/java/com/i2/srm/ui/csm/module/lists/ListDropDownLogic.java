package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.xml.XMLButton;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

/**
 * Builds a single-row table with a bold heading, a list selector and a view button, stored in the
 * page under LIST_DROPDOWN_XML.
 */
public class ListDropDownLogic extends AppLogic {

	public void display() throws XDException, DiscoveryException, Exception{

		// Extract the model information

		ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		// Expects a ModelManager in the session under "MODEL_MANAGER".
		ListManager listMan = mm.getListManager(i2Locale);
		
		// Don't show the drop down is lists are NOT available.
		
		if(listMan.isAvailable()){
			XMLFactory fac = new XMLFactory(i2Session);
			XMLTable table = fac.newXMLTable();
			XMLRecord row = fac.newXMLRecord();
			XMLData att = null;
	
			// Get the Current list & list info from model manager

			String currListName = null;
			String currListOwner = null;
			List currentList = null;
			String currListObjId = null;
	
			// In single-list mode the submitted selection is ignored and the list manager's
			// current list is used.
			if(!DiscoveryConstants.SINGLE_LIST_MODE){
				currListObjId = i2Request.Form().getString(LIST_DROPDOWN_NAME, "");
			}
			if(currListObjId != null && !currListObjId.equals("")){
				currentList = mm.getListManager(i2Locale).getSelectedList(i2Locale, currListObjId);
				// If we recieved a list object ID, we need to make sure that that List was valid
				if(currentList.getFetchedListObject(i2Locale) == null){
					// If no list object can be fetched for the submitted ID, a fresh List is built
					// from that ID.
					currentList = new List(i2Locale, currListObjId, mm);
				}
			}else{
				currentList = mm.getListManager(i2Locale).getCurrentList();
			}
			// Name and owner together identify the list to preselect below.
			if(currentList != null){
				currListName = currentList._name;
				currListOwner = currentList._owner;
			}
			
			// Get type of list we are allowed to display in the drop down
	
			String listContentType = mm.getListContentType();
			String listSourceType = mm.getListSourceType();
			boolean showOnlyName = false;
			
			// Get the page text
	
			String label = i2Locale.Text().getString("LIST_DROPDOWN_HEADING_TXT1","");
			if(!DiscoveryConstants.SINGLE_LIST_MODE){
				if(listContentType != null && !listContentType.equals("") &&
					listSourceType != null && !listSourceType.equals("")){
					// Names alone are shown when both content and source type are set. The heading
					// then reads TXT1, the localized content type, then TXT2, separated by spaces.
					showOnlyName = true;
					label = label + " " + i2Locale.Text().getString(listContentType, listContentType) ;
				}
			}else{
				showOnlyName = true;
			}
			label = label + " " + i2Locale.Text().getString("LIST_DROPDOWN_HEADING_TXT2","");
			String buttonLabel = i2Page.getString("LIST_DROPDOWN_BUTTON_LABEL", i2Locale.Text().getString("BTN_VIEW",""));
			String buttonJS = i2Page.getString("LIST_DROPDOWN_BUTTON_JS", "JavaScript:showListDetails();");
			String listJS = i2Page.getString("LIST_DROPDOWN_ONCHANGE_JS", "");
	
			// Get the lists to display in the drop down
	
			ArrayList myDisplayLists = new ArrayList();
			if(DiscoveryConstants.SINGLE_LIST_MODE){
				// Single-list mode offers only the current list.
				if(currentList != null){
					myDisplayLists.add(currentList);
				}
			}else{
				myDisplayLists = listMan.getDisplayLists(i2Locale, listContentType, listSourceType);
			}
	
			// Build the table
	
			att = fac.newXMLData(label + " ");
			att.setDisplayHint("bold");
			row.addAttribute(att);
	
			// The list menu object
	
			List thisList = null;
			ArrayList listItemsVec = new ArrayList();
	
			if(myDisplayLists != null && myDisplayLists.size() > 0){
				XDItem listObject = null;
				String listObjId = null;
				for (int i = 0; i < myDisplayLists.size(); i++) {
					thisList = (List) myDisplayLists.get(i);
					listObject = thisList.getFetchedListObject(i2Locale);
					listObjId = null;
					if(listObject != null){
						listObjId = listObject.getObjectID();
					}
					// If the current user has a list selected, then set that list as the current selection
					if(currListName != null && currListOwner != null &&
						currListName.equals(thisList._name) && currListOwner.equals(thisList._owner)){
						// Marked selected only when both name and owner match the current list.
						listItemsVec.add(fac.newXMLListItem(thisList.getTruncatedDisplayString(i2Locale, showOnlyName), listObjId, true));
					}else{
						listItemsVec.add(fac.newXMLListItem(thisList.getTruncatedDisplayString(i2Locale, showOnlyName), listObjId, false));
					}
				}
			}else{
				// With no lists, one placeholder item with an empty value is shown.
				listItemsVec.add(fac.newXMLListItem("" + i2Locale.Text().getString("LIST_DROPDOWN_TXT",""), ""));
			}
			// The name matches the form field read above, so a submitted choice is preselected on
			// the next display.
			XMLList xmlList = fac.newXMLList(LIST_DROPDOWN_NAME, LIST_DROPDOWN_NAME, listItemsVec);
			// The onchange handler is attached only when the page configures a non-empty script.
			if(!listJS.equals("")){
				xmlList.setOnItemChange(listJS);
			}
	
			XMLButton attB = fac.newXMLButton(buttonLabel, buttonJS);
	
			// The list is added before the button, so the row reads heading, list, button.
			row.addAttribute(xmlList);
	
			row.addAttribute(attB);
	
			// Add the row to the table.
			table.addItem(row);
	
			// When lists are not available, LIST_DROPDOWN_XML is never set.
			i2Page.set("LIST_DROPDOWN_XML", table);
		}
	}
	
	private final String LIST_DROPDOWN_NAME = "myLists";

}
