/*
 * Carries out the OK step of a list dialog: it reads an event code, a screen id and a share flag
 * from the request, runs the matching operation on user lists (create, copy into a new list,
 * merge, rename, delete, share, add or remove rows, save with repricing), and puts a heading and a
 * status message on the page. displayPerform sends event 399 to performDialogPricing and every
 * other code to performDialog, two switch-based dispatchers with largely the same branches. Each
 * branch leaves a status string: "0" leads to success handling, "1" later becomes a
 * duplicate-items message, and any other text is shown as is. In the pricing flow, repricing on
 * save goes through recomputePrice and changePriceQty, which write price, quantity and currency
 * into the list's stored rows.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.SelectedXMLResults;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Works on the request, session, locale and page objects inherited from AppLogic (i2Request,
 * i2Session, i2Locale, i2Page) and declares no fields of its own, so any state that must outlast a
 * request lives in the session or in the ModelManager kept there.
 */
public class ListDialogPerformLogic extends AppLogic {

    /**
     * Request entry point. It works out which screen's selection the operation reads and reads the
     * selected lists and the share flag. It dispatches to one of the two perform methods, then
     * publishes the script for the dialog's OK button. The dispatchers set the heading and message
     * keys on the page; this method only adds the button script.
     */
    public void displayPerform() throws XDException, DiscoveryException 
    {
        // Expects the MODEL_MANAGER session entry to hold the ModelManager; every later step,
        // including the debug print below, calls methods on it.
        ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");
        new HTMLFactory(i2Session);
        
        // A missing EVENT_TYPE gives 0, which matches no case in either switch, so performDialog
        // then publishes a null heading and a null message and still calls listsHaveChanged.
        int eventType = i2Request.Form().getInt("EVENT_TYPE",0);
        // The screen whose selected rows the add operations read. For events 319 and 322 it is
        // replaced by SUB_CURRENT_SCREEN; for example EVENT_TYPE=322, CURRENT_SCREEN=5 and
        // SUB_CURRENT_SCREEN=9 make the add read the selection of screen 9. A missing field gives
        // -1.
        int PREVIOUS_SCREEN_ID = i2Request.Form().getInt("CURRENT_SCREEN", -1);
        if(eventType==319 || eventType==322)
            PREVIOUS_SCREEN_ID = i2Request.Form().getInt("SUB_CURRENT_SCREEN", -1);
        
        boolean shareOn = false;
        // Only the exact query value ON turns sharing on. An absent or different value leaves
        // shareOn false, so the branches that create a list skip the group assignment.
        String share = i2Request.QueryString().getString("SHARE", "OFF");
        if (share.equals("ON"))
            shareOn = true;

        System.out.println(" LISTDIALOGperformLOGIC : htmlresults  in displayPerform in pricing " + mm.getHTMLResults(1011));
        // Event 399 is the only code routed to the pricing dispatcher; every other code, including
        // unknown ones, goes to performDialog.
        if(eventType == 399)
        	{
        		// SELECTED_LISTS is read from the session as a raw ArrayList of List objects and
        		// may be null; the branches that use it check for null and for an empty list
        		// before touching it.
        		ArrayList lst =	(ArrayList) i2Session.get("SELECTED_LISTS");       
        		performDialogPricing(mm, eventType, lst, shareOn, PREVIOUS_SCREEN_ID);
        	}
        else
        {
        	performDialog(mm, eventType, (ArrayList) i2Session.get("SELECTED_LISTS"), shareOn, PREVIOUS_SCREEN_ID);
        }       
        // The event code is passed back to the page's okPerform function; for example, event 304
        // gives the string JavaScript:okPerform(304);.
        String jsStr = "JavaScript:okPerform("+eventType+");"; //This is a O.K. performed event
        i2Page.set("LIST_DIALOG_PERFORM_BUTTON_JS", jsStr);
        System.out.println(" LDPL.java : eventType " + eventType);
    }
    
    /**
     * Runs one list operation for the pricing flow and publishes its heading and message. The
     * branches match performDialog's, with these differences: save (308) reprices through
     * recomputePrice only when SpecialPrice reports availability, 399 adds the whole result set
     * stored for screen 1011 rather than a selection, 307/318 have no screen-7 fallback, and 320
     * has no compare-screen path.
     */
    public void performDialogPricing(ModelManager mm, int eventType, ArrayList listObjs, boolean shareOn, int PREVIOUS_SCREEN_ID)
			throws XDException, DiscoveryException {

		String newName = null;
		// Fetched once and used for adding, removing and current-list lookups and for the final
		// listsHaveChanged call; the duplicate-name checks fetch the manager again from mm.
		ListManager listMan = mm.getListManager(i2Locale);
		List newList = null;
		List oldList = null;
		String infoStr = null;
		String headingStr = null;
		String newDesc = null;
		Object ob = null;
		XMLResults xmlResults = null;
		HTMLResults htmlResults = null;
		SelectedXMLResults selXml = null;
		SelectedHTMLResults selHtml = null;
		// Cleared only by events 319 and 323, which fall through into the 321/322 branch, where it
		// becomes the third argument of addItemTabRow.
		boolean addPriceInfo = true;

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("PRICING_ADD_TO_LIST : eventType");

		// Any exception from a branch ends the switch and is turned into the operation-failed
		// message plus the exception text. Each branch sets its heading first, so the heading
		// survives the failure.
		try {
			SelectedHTMLResults sel = null;
			switch (eventType) {
			// Copies the first selected list into a new list named by the form. A name that
			// already belongs to a user list creates nothing. With no selected lists, infoStr
			// stays null and the page gets no message.
			case 301:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE_AS");

				if (listObjs != null && listObjs.size() > 0) {
					newName = i2Request.Form().getString("NEWLISTNAME", "");
					newDesc = i2Request.Form().getString("NEWLISTDESC", "");
					if (mm.getListManager(i2Locale).userListExists(i2Locale, newName))
						infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
					else {
						// Only the first entry of SELECTED_LISTS is the source, and the new list
						// takes its content and source type.
						oldList = (List) listObjs.get(0);
						newList = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);

						// The new list is registered with the manager before copyItems runs, so it
						// is registered even when the copy returns an error status.
						listMan.addList(newList);
						infoStr = newList.copyItems(i2Locale, oldList);

						// A copy status of "1" still refreshes the new list's info; at the end it
						// becomes the duplicate-items message unless the popup text has already
						// replaced it.
						if (infoStr.equals("0") || infoStr.equals("1")) {
							newList.updateInfo(i2Locale);
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SUCCESSFUL");
						}

						// Sharing runs after the copy and overwrites its status, so with SHARE=ON
						// the message reflects the group assignment rather than the copy.
						if (shareOn) {
							infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
							newList.getSharedGroupNames(i2Locale, true);
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								if (infoStr.equals("0"))
									infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SHARE_SUCCESSFUL");
						}
					}// else
				}// if
				break;

			// Merges all selected lists into one new list, typed after the first. When
			// MERGECHECKBOX is ON it then deletes the personal source lists.
			case 302:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_MERGE");

				if (listObjs != null && listObjs.size() > 0) {
					newName = i2Request.Form().getString("NEWLISTNAME", "");
					newDesc = i2Request.Form().getString("NEWLISTDESC", "");
					if (mm.getListManager(i2Locale).userListExists(i2Locale, newName))
						infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
					else {
						oldList = (List) listObjs.get(0);
						newList = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);
						listMan.addList(newList);
						List oo;
						// Each copy overwrites infoStr, so only the last list's status decides the
						// next step. For example, statuses "1", "0", "0" for three lists leave
						// "0", which refreshes the info.
						for (int l = 0; l < listObjs.size(); l++) {
							oo = (List) listObjs.get(l);
							infoStr = newList.copyItems(i2Locale, (List) listObjs.get(l));
						}

						if (infoStr.equals("0")) {
							newList.updateInfo(i2Locale);
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SUCCESSFUL");
						}

						// Records whether sharing succeeded, so the delete step below can pick
						// between its two success messages.
						boolean mergedShared = false;

						if (shareOn) {
							infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
							newList.getSharedGroupNames(i2Locale, true);
							if (infoStr.equals("0")) {
								mergedShared = true;

								if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
									infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SHARE_SUCCESSFUL");
							}
						}
						String mergeCheckStr = i2Request.Form().getString("MERGECHECKBOX", "");
						if (mergeCheckStr.equals("ON"))
						{
							// Only lists whose isPersonal() is true are deleted and removed from
							// the manager; the others stay. infoStr then holds the last delete's
							// status, or the earlier status when no list was personal.
							for (int l = 0; l < listObjs.size(); l++) {
								oldList = (List) listObjs.get(l);
								if (oldList.isPersonal()) {
									infoStr = oldList.delete(i2Locale);
									listMan.removeList(oldList);
								}
							} // for
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								if (infoStr.equals("0"))
									if (mergedShared)
										infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SHARE_DELETE_SUCCESSFUL");
									else
										infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_DELETE_SUCCESSFUL");
						}

					}// else
				}// if
				break;

			// Renames the first selected list to NEWLISTNAME, which defaults to myname when the
			// field is missing; with no selected list nothing is renamed.
			case 303:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_RENAME");

				if (listObjs != null && listObjs.size() > 0) {
					newName = i2Request.Form().getString("NEWLISTNAME", "myname");
					oldList = (List) listObjs.get(0);
					infoStr = oldList.rename(i2Locale, newName);
					System.out.println(" infoStr " + infoStr + "DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP " + DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP);
				}

				if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP && infoStr.equals("0"))
					infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_SUCCESSFUL");
				else if (infoStr != null && infoStr.equals("0")) {
					if (DiscoveryConstants.DEBUG)
						System.out.println(" renaming not successful ");

					infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_SUCCESSFUL");
				} else
					infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_NOT_SUCCESSFUL");
				break;

			// Deletes every selected list and removes each from the manager. As in merge, only the
			// last delete's status is checked for the success message.
			case 304:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_DELETE");
				if (listObjs != null && listObjs.size() > 0) {
					for (int l = 0; l < listObjs.size(); l++) {
						oldList = (List) listObjs.get(l);
						infoStr = oldList.delete(i2Locale);
						listMan.removeList(oldList);
					}

					if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
						if (infoStr.equals("0"))
							infoStr = i2Locale.Text().getString("LIST_MSG_DELETE_SUCCESSFUL");
				}
				break;

			// Both codes share the current list with the groups posted in USER_GROUPS. Here the
			// third assignToGroup argument is true, while the create and copy branches pass false.
			case 305:
			case 314:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SHARE");
				oldList = listMan.getCurrentList();

				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {
					infoStr = oldList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), true);
					oldList.getSharedGroupNames(i2Locale, true);

				}

				if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
					if (infoStr.equals("0"))
						infoStr = i2Locale.Text().getString("LIST_MSG_SHARE_SUCCESSFUL");
				break;

			// Creates an empty list of the type at the NEWLISTTYPE position (default 0) in the
			// manager's list types. It ends with a message instead when there are no types, when
			// the entry at that position is null, or when the name is already taken.
			case 306:
				int newListTypeIndex;
				ListType newListType;
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_CREATE");
				newName = i2Request.Form().getString("NEWLISTNAME", "myname");
				newDesc = i2Request.Form().getString("NEWLISTDESC", "mydesc");
				newListTypeIndex = i2Request.Form().getInt("NEWLISTTYPE", 0);

				if (mm.getListManager(i2Locale).getListTypes() != null && mm.getListManager(i2Locale).getListTypes().size() > 0) {
					newListType = ((ListType) mm.getListManager(i2Locale).getListTypes().get(newListTypeIndex));
					if (newListType != null) {
						if (mm.getListManager(i2Locale).userListExists(i2Locale, newName))
							infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
						else {
							newList = new List(i2Locale, mm, newName, newDesc, newListType._contentType, newListType._sourceType);
							if (newList != null) {
								listMan.addList(newList);
								// infoStr is still null at this point, so with the popup off it
								// becomes "0". With sharing on, the assignment's status replaces
								// either value.
								if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
									infoStr = i2Locale.Text().getString("LIST_MSG_CREATE_SUCCESSFUL");
								else if (infoStr == null)
									infoStr = "0";

								if (shareOn) {
									infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
									newList.getSharedGroupNames(i2Locale, true);
								}
							} else
								infoStr = i2Locale.Text().getString("LIST_ERR_CREATE_FAILED");
						}
					} else
						infoStr = i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE");
				} else
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_LIST_TYPES");
				if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
					if (infoStr.equals("0"))
						infoStr = i2Locale.Text().getString("LIST_MSG_CREATE_SHARE_SUCCESSFUL");
				break;

			// Adds the rows selected on the previous screen to the target list from
			// getListFromForm, which is the current list in single-list mode and otherwise the
			// list named by NEWLIST.
			case 307:
			case 318:			
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");

				oldList = getListFromForm(mm);
				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {

					sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);					
					if (sel == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else { 
						infoStr = oldList.addRow(i2Locale, sel.getHTMLResults(), null, null, -1);
					}

					// Both "0" and "1" mean rows were added, so the list info is refreshed. Any
					// status other than "0", including the no-rows message, publishes the list's
					// duplicate results for the page.
					if (infoStr.equals("0") || infoStr.equals("1"))
						oldList.updateInfo(i2Locale);

					if (infoStr.equals("0")) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
					} else
						i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());

				}

				break; 

			// Saves the current list. It first applies a changed description. Then, if the list
			// has rows and the screen-3 results carry a QUANTITY attribute, it rebuilds the
			// selection from the posted form, reprices item lists and saves the rows.
			case 308:

				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE");

				oldList = listMan.getCurrentList();
				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {
					// The form default is the current description, so a missing ListDesc field
					// counts as unchanged and changeDescription is not called.
					newDesc = i2Request.Form().getString("ListDesc", oldList._description);
					if ((newDesc != null) && (!newDesc.equals(oldList._description))) {
						infoStr = oldList.changeDescription(i2Locale, newDesc);

						// A description change that does not return "0" ends the save, with that
						// status as the message; no rows are saved.
						if (!infoStr.equals("0"))
							break;
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
					}

					//Check if there are atleast 1 item in the List Detail

					if (oldList.getFetchedItemSet(i2Locale).getNumberOfRows() <= 0) {
						// An empty list has nothing to reprice or save, so the branch reports
						// success here without touching the results.
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)

							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
						else
							infoStr = "0";
						break;
					}

					//Get the HTML Results
					htmlResults = mm.getHTMLResults(3);

					if ((htmlResults == null) && (xmlResults == null)) {
						infoStr = i2Locale.Text().getString("RESULT_ATLEAST_1_SELECTION_REQD");
						break;
					}

					Node nd = null;
					String ndStr = null;
					// Looks for a QUANTITY attribute in the screen-3 results. When it is absent
					// the save ends with a success status, so such lists never reach oldList.save.
					ndStr = htmlResults.getAttNodeForIdentifier(null, "QUANTITY");
					if ((nd == null) && (ndStr == null)) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)

							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
						else
							infoStr = "0";
						break;
					} // there is no quantity field, so no recomputation required

					//Clear the previous selected results from the session
					mm.clearSelectedHTMLResults(PREVIOUS_SCREEN_ID);
					// The selection for PREVIOUS_SCREEN_ID was cleared just before this call and
					// is read back right after it. The save below calls selHtml.getHTMLResults(),
					// so this step has to leave a selection for that screen.
					htmlResults.processFormWithoutSubmit(i2Session, i2Locale, i2Request.Form(), PREVIOUS_SCREEN_ID);
					selHtml = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID); 

					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("Calling RecomputePriceHTML");

					// Repricing runs only for lists whose content type passes
					// CommonUtils.isItemContentType, and only when SpecialPrice reports
					// availability. In every other case the status is "0" and the save goes ahead.
					if (CommonUtils.isItemContentType(oldList._typeObj._contentType)) {
						SpecialPrice sp = new SpecialPrice(mm, i2Locale);
						if (sp.isAvailable(mm)) {
							infoStr = recomputePrice(oldList, mm, selHtml);
						} else
							infoStr = "0"; 
					} else
						infoStr = "0";

					if (infoStr.equals("0")) {
					}

					// The save's status replaces the repricing status here. performDialog instead
					// keeps a failed repricing status when the save itself succeeds.
					infoStr = oldList.save(i2Locale, selHtml.getHTMLResults());

					if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
						if (infoStr.equals("0"))
							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");

					// Screen 3's selection is cleared after the save, whatever its status; the
					// early breaks above leave that selection in place.
					mm.clearSelectedHTMLResults(3);

				}
				break;

			// Save-as based on the manager's current list rather than on SELECTED_LISTS. The
			// duplicate-name check runs before the current list is looked up, so a taken name
			// gives that message even when no list is current.
			case 309:

				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE_AS");
				newName = i2Request.Form().getString("NEWLISTNAME", "");
				newDesc = i2Request.Form().getString("NEWLISTDESC", "");

				if (mm.getListManager(i2Locale).userListExists(i2Locale, newName))
					infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
				else {
					oldList = listMan.getCurrentList();

					if (oldList == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
					else {
						newList = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);
						listMan.addList(newList);
						infoStr = newList.copyItems(i2Locale, oldList);

						// Unlike the first-selected-list copy, only "0" refreshes the new list's
						// info here. A "1" skips the refresh but still becomes the duplicate-items
						// message at the end.
						if (infoStr.equals("0")) {
							newList.updateInfo(i2Locale);
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SUCCESSFUL");
						}

						if (shareOn) {
							infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
							newList.getSharedGroupNames(i2Locale, true);
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								if (infoStr.equals("0"))
									infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SHARE_SUCCESSFUL");
						}

					}
				}
				break;

			// Removes the rows selected on screen 3 from the current list and then clears that
			// selection; either early break leaves the selection untouched.
			case 310:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_REMOVE");

				oldList = listMan.getCurrentList();
				if (oldList == null) {
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
					break;
				}

				selHtml = mm.getSelectedHTMLResults(3);
				if (selHtml == null) {
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					break;
				}

				infoStr = oldList.deleteRows(i2Locale, selHtml.getHTMLResults());
				if (infoStr.equals("0")) {
					oldList.updateInfo(i2Locale);
					if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
						infoStr = i2Locale.Text().getString("LIST_MSG_DEL_ROW_SUCCESSFUL");
				}

				mm.clearSelectedHTMLResults(3);
				break;

			// Copies the rows selected on screen 3 from the current list into the list named by
			// NEWLIST. An empty NEWLIST stops with the no-current-list message before the current
			// list is looked up.
			case 312:				
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("MARLOWE LIST_DETAIL_ADD_TO_LIST :");

				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
				newName = i2Request.Form().getString("NEWLIST", "");
				if (newName.equals("")) {
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
					break;
				}
				oldList = listMan.getCurrentList();
				if (oldList == null) {
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
					break;
				}
				newList = new List(i2Locale, mm, newName);
				selHtml = mm.getSelectedHTMLResults(3);

				if (selHtml == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
				else 
				{					
				    CommonFunc.debug("===== selHtml.getHTMLResults() configuration is ====="+selHtml.getHTMLResults().getXDForm().getLabel());
				    // The form label of the selected results picks the copy method: DEFAULT or
				    // DETAIL use copyItemsFromListDetailsForDefault_Detail, and any other label
				    // uses copyItemsFromListDetails.
				    if(selHtml.getHTMLResults().getXDForm().getLabel().equals("DEFAULT") ||  selHtml.getHTMLResults().getXDForm().getLabel().equals("DETAIL") )
				    	infoStr = newList.copyItemsFromListDetailsForDefault_Detail(i2Locale, oldList, selHtml.getHTMLResults());				    	
				    else
				    	infoStr = newList.copyItemsFromListDetails(i2Locale, oldList, selHtml.getHTMLResults());
				}
				
				if (infoStr.equals("0") || infoStr.equals("1"))
						newList.updateInfo(i2Locale);

				// When the popup turns "0" into the success message, the break skips publishing
				// duplicates. Every other status, including "0" with the popup off, publishes
				// newList's duplicate results.
				if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
					if (infoStr.equals("0")) {
						infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
						break;
					}
				i2Page.set("DULICATE_HTMLRESULTS", newList.getDuplicateHTMLResults()); 

				break;
			
			// Works like the 307/318 add, but sets the target list's _eventType to 320 before the
			// selected rows are added.
			case 320:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
				oldList = getListFromForm(mm);
				
				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {
					oldList._eventType=320;

					selHtml = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
					if (selHtml == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else
						infoStr = oldList.addRow(i2Locale, selHtml.getHTMLResults(), null, null, -1);

					if (infoStr.equals("0") || infoStr.equals("1"))
						oldList.updateInfo(i2Locale);

					if (infoStr.equals("0")) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
					} else
						i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());
				}

				break;

			// 319 and 323 clear addPriceInfo and fall through. The two flags passed to
			// addItemTabRow are therefore: 319 and 323 give (false, false), 321 gives (true,
			// true), 322 gives (true, false).
			case 319:
			case 323:
						addPriceInfo = false;
				// falls through
			case 321:
			case 322:

				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
				oldList = getListFromForm(mm);
				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else 
				{
					sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);					
					if (sel == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else {
							if(eventType==321)
								infoStr = oldList.addItemTabRow(i2Locale, sel.getHTMLResults(),addPriceInfo, true); 
							else
								infoStr = oldList.addItemTabRow(i2Locale, sel.getHTMLResults(),addPriceInfo, false);  
							// Only event 321 sets the page's event_type value.
							if(eventType==321)
								 i2Page.set("event_type", "NOT_LIST_ADD_TO_LIST_SPL_PRICE");
					}

					if (infoStr.equals("0") || infoStr.equals("1"))
						oldList.updateInfo(i2Locale);

					if (infoStr.equals("0")) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
					} else
						i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());
				} 
					
				break;
			// Adds the whole result set stored for screen 1011, not a selection. It passes 399 as
			// addRow's last argument where the other adds pass -1. A null result set gives the
			// no-rows message.
			case 399:
				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
				oldList = getListFromForm(mm);

				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else { 
					HTMLResults selhtml = mm.getHTMLResults(1011);
					
					
					if (selhtml == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else{  
						infoStr = oldList.addRow(i2Locale, selhtml, null, null, 399);
						}
 
					if (infoStr.equals("0") || infoStr.equals("1"))
						oldList.updateInfo(i2Locale);

					if (infoStr.equals("0")) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
					} else
						i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());

				}

				break;
			}//switch
		} //try
		catch (Exception e) {
			// The caught exception's text follows the localized failure prefix after a dash, so
			// the page shows which exception ended the operation.
			infoStr = i2Locale.Text().getString("COMMON_ERR_TXT_OPERATION_FAILED") + "-" + e.toString();
			e.printStackTrace();
		}
		
		// Runs after the switch and after the catch: a "1" left by any branch becomes the
		// duplicate-items text, and null stays null.
		if (infoStr != null && infoStr.equals("1")) //List might contain some items which alreay exists
			infoStr = i2Locale.Text().getString("DUPLICATE_LIST_ITEMS");

		// Both keys can be set to null, for example for an event code that no case handles.
		i2Page.set("LIST_DIALOG_PERFORM_HEADING", headingStr);
		i2Page.set("LIST_DIALOG_PERFORM_INFO", infoStr);

		// Called after every outcome, including a caught exception and an unhandled event code.
		listMan.listsHaveChanged();

	}

 
    
    /**
     * Runs one list operation for every event except 399 and publishes its heading and message the
     * same way as performDialogPricing. Its branches match the pricing version with these
     * differences: 318 can add the whole screen-7 result set, 320 can copy through a
     * compare-screen path, 308 reprices item lists through CommonFunc.updatePrice, and there is no
     * 399 branch.
     */
    public void performDialog(ModelManager mm, int eventType, ArrayList listObjs, boolean shareOn, int PREVIOUS_SCREEN_ID) throws XDException, DiscoveryException 
    {

        String newName     = null;
        // The manager fetched here serves the add, remove, current-list and final listsHaveChanged
        // calls; the duplicate-name checks fetch it again from mm.
        ListManager listMan = mm.getListManager(i2Locale);
        List newList   = null;
        List oldList   = null;
        String infoStr     = null;
        String headingStr  = null;

        String newDesc = null;
        Object ob = null;
        XMLResults xmlResults = null;
        HTMLResults  htmlResults = null;
		SelectedXMLResults selXml = null;
		SelectedHTMLResults selHtml = null;
		// Only 319 and 323 set this to false before falling into the 321/322 branch.
		boolean addPriceInfo = true;
         
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("LIST_DETAIL_ADD_TO_LIST :");

        // As in the pricing version, an exception inside any branch is caught below and turned
        // into the failure message, keeping the heading the branch already set.
        try{
        SelectedHTMLResults sel = null;
        switch(eventType)
        {
        // Copies the first selected list into a new list. Both "0" and "1" refresh the new list,
        // and sharing, when on, replaces the copy status.
        case 301:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE_AS");

            if((listObjs!=null) && (listObjs.size()>0))
            {
                newName  = i2Request.Form().getString("NEWLISTNAME", "");
                newDesc  = i2Request.Form().getString("NEWLISTDESC", "");
                if(mm.getListManager(i2Locale).userListExists(i2Locale, newName))
                    infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
                else
                {
                    // The new list copies the content and source type of the first selected list
                    // only; the other entries are ignored here.
                    oldList   = (List)(listObjs.get(0));
                    newList   = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);
                    
					listMan.addList(newList);
                    infoStr = newList.copyItems(i2Locale, oldList);

                    if (infoStr.equals("0")||infoStr.equals("1"))
                        {
                            newList.updateInfo(i2Locale);
                            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SUCCESSFUL");
                        }
                    if (shareOn)
                        {
                            infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
                            newList.getSharedGroupNames(i2Locale, true);
                            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                if (infoStr.equals("0"))
                                    infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SHARE_SUCCESSFUL");
                        }
                }//else
            }//if
            break;

        // Creates one list from all selected lists, then optionally deletes the personal
        // originals; the new name must not match an existing user list.
        case 302:
            
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_MERGE");

            if((listObjs!=null) && (listObjs.size()>0))
            {
                newName  = i2Request.Form().getString("NEWLISTNAME", "");
                newDesc  = i2Request.Form().getString("NEWLISTDESC", "");
                if(mm.getListManager(i2Locale).userListExists(i2Locale, newName))
                    infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
                else
                {
                    oldList   = (List)(listObjs.get(0));
                    newList   = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);
					listMan.addList(newList);
                    List oo;
                    // Only the last copy's status survives. For example, with two lists where the
                    // first copy returns an error text and the second returns "0", the error is
                    // not shown and the merged list's info is refreshed.
                    for(int l=0; l<listObjs.size(); l++)
                    {
                        oo = (List) listObjs.get(l);
                        infoStr = newList.copyItems(i2Locale, (List)(listObjs.get(l)));
                    }

                    if (infoStr.equals("0"))
                        {
                            newList.updateInfo(i2Locale);
                            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SUCCESSFUL");
                        }

                    boolean mergedShared = false;

                    if (shareOn)
                        {
                            infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
                            newList.getSharedGroupNames(i2Locale, true);
                            if (infoStr.equals("0"))
                                {
                                    mergedShared = true;

                                    if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                        infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SHARE_SUCCESSFUL");
                                }
                        }
                    String mergeCheckStr = i2Request.Form().getString("MERGECHECKBOX", "");
                    // Source lists are deleted only when the checkbox posts exactly ON. Each
                    // personal list is deleted and then removed from the manager, in selection
                    // order.
                    if(mergeCheckStr.equals("ON"))
                    {
						for(int l=0; l<listObjs.size(); l++)
						{
							oldList = (List) listObjs.get(l);
							if(oldList.isPersonal())
							{
								infoStr = oldList.delete(i2Locale);
								listMan.removeList(oldList);
							}
						}//for
                        if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                            if (infoStr.equals("0"))
                                {
                                    if (mergedShared)
                                        infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_SHARE_DELETE_SUCCESSFUL");
                                    else
                                        infoStr = i2Locale.Text().getString("LIST_MSG_MERGE_DELETE_SUCCESSFUL");
                                }
                    }
                   
                }//else
            }//if
            break;

        // An empty or missing selection leaves infoStr null before the message selection below.
        case 303:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_RENAME");

            if((listObjs!=null) && (listObjs.size()>0))
            {
                newName  = i2Request.Form().getString("NEWLISTNAME", "myname");
                oldList   = (List)(listObjs.get(0));
                infoStr = oldList.rename(i2Locale, newName);
                System.out.println(" infoStr " + infoStr +  "DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP " +  DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP);
            }

            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP && infoStr.equals("0"))
                infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_SUCCESSFUL");
            else if(infoStr!=null && infoStr.equals("0"))
            {
            		if (DiscoveryConstants.DEBUG)
            		System.out.println(" renaming not successful ");
            	
            	infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_SUCCESSFUL");
            }
            else
                infoStr = i2Locale.Text().getString("LIST_MSG_RENAME_NOT_SUCCESSFUL");
            break;

        // Deletes each selected list and removes it from the manager; only the last delete's
        // status can produce the success message.
        case 304:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_DELETE");
            if((listObjs!=null) && (listObjs.size()>0))
            {
                    for(int l=0; l<listObjs.size(); l++)
                    {
						oldList = (List) listObjs.get(l);
						infoStr = oldList.delete(i2Locale);
						listMan.removeList(oldList);
                    }

                    if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                        if (infoStr.equals("0"))
                            infoStr = i2Locale.Text().getString("LIST_MSG_DELETE_SUCCESSFUL");
            }
            break;

        // Shares the current list with USER_GROUPS; with no current list, the no-current-list
        // message is compared against "0" like any status.
        case 305:
        case 314:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SHARE");
            oldList = listMan.getCurrentList();

            if( oldList == null )
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
            else
            {
                infoStr = oldList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), true);
                oldList.getSharedGroupNames(i2Locale, true);

            }

            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                if (infoStr.equals("0"))
                    infoStr = i2Locale.Text().getString("LIST_MSG_SHARE_SUCCESSFUL");
            break;

        // Same create flow as in the pricing version: the form must post a position within
        // getListTypes(), and the new list is added to the manager before any sharing.
        case 306:
                int newListTypeIndex;
                ListType newListType;
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_CREATE");
            newName  = i2Request.Form().getString("NEWLISTNAME", "myname");
            newDesc  = i2Request.Form().getString("NEWLISTDESC", "mydesc");
            newListTypeIndex = i2Request.Form().getInt    ("NEWLISTTYPE", 0);

            if ((mm.getListManager(i2Locale).getListTypes() != null) && (mm.getListManager(i2Locale).getListTypes().size() > 0))
            {
                newListType = ((ListType)mm.getListManager(i2Locale).getListTypes().get(newListTypeIndex));
                if ( newListType != null )
                {
                    if(mm.getListManager(i2Locale).userListExists(i2Locale, newName))
                        infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
                    else
                    {
                        newList = new List(i2Locale, mm, newName, newDesc, newListType._contentType, newListType._sourceType);
                        if ( newList != null ) 
                        {
							listMan.addList(newList);
                            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                infoStr = i2Locale.Text().getString("LIST_MSG_CREATE_SUCCESSFUL");
                            else if(infoStr == null )
								infoStr = "0";

                            if (shareOn)
                                {
                                    infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
                                    newList.getSharedGroupNames(i2Locale, true);
                                }
                        }
                        else
                            infoStr = i2Locale.Text().getString("LIST_ERR_CREATE_FAILED");
                    }
                }
                else
                    infoStr = i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE");
            }
            else
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_LIST_TYPES");
            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
               if (infoStr.equals("0"))
                    infoStr = i2Locale.Text().getString("LIST_MSG_CREATE_SHARE_SUCCESSFUL");
			break;

        // Adds to the list from getListFromForm. When event 318 finds no selection on screen 7,
        // the whole result set of that screen is added. For any other screen or event, a missing
        // selection gives the no-rows message.
        case 307:
        case 318:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
            oldList = getListFromForm(mm);

            if (oldList == null)
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
            else 
				{
					sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
					HTMLResults hresults = null;
					if (eventType == 318 && sel == null && PREVIOUS_SCREEN_ID == 7) //nothing selected on screen 7: add the whole result set
					{
						hresults = mm.getHTMLResults(PREVIOUS_SCREEN_ID);
						infoStr = oldList.addRow(i2Locale, hresults, null, null, -1);
                    }
					else if (sel == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else {
							infoStr = oldList.addRow(i2Locale, sel.getHTMLResults(), null, null, -1);
						 } 
					// Both "0" and "1" refresh the target list. Any status other than "0"
					// publishes its duplicate results, including the no-rows message.
					if(infoStr.equals("0")|| infoStr.equals("1"))
                           oldList.updateInfo(i2Locale);

					if (infoStr.equals("0"))
						{
							if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
						}
					else
					i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());
				}

            break;
		// Same save sequence as in the pricing version: description, empty-list check, QUANTITY
		// check, form reprocessing, repricing and saving the rows.
		case 308:

				headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE");

				oldList  = listMan.getCurrentList();
				if(oldList==null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {
					// A missing ListDesc defaults to the stored description, so only a posted,
					// different text calls changeDescription.
					newDesc  = i2Request.Form().getString("ListDesc", oldList._description);
					if((newDesc != null) && (!newDesc.equals(oldList._description)))
					{
						infoStr  = oldList.changeDescription(i2Locale, newDesc);

						// A failed description change breaks out with its status as the message
						// and skips the row save.
						if (!infoStr.equals("0"))
							break;
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
					}

					//Check if there are atleast 1 item in the List Detail

					if(oldList.getFetchedItemSet(i2Locale).getNumberOfRows()<=0)
					{
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)

							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
						else
							infoStr = "0";
						break;
					}

					//Get the HTML Results
					htmlResults = mm.getHTMLResults(3);

					if (htmlResults==null && xmlResults==null) {
							infoStr = i2Locale.Text().getString("RESULT_ATLEAST_1_SELECTION_REQD");
							break;
						}


					Node nd = null;
					String ndStr = null;
					// Without a QUANTITY attribute in the screen-3 results, the branch reports
					// success and saves no rows.
					ndStr = htmlResults.getAttNodeForIdentifier(null, "QUANTITY");
					if((nd == null) && (ndStr == null))
					{
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)

							infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");
						else
							infoStr = "0";
						break;
					} // there is no quantity field, so no recomputation required

					//Clear the previous selected results from the session
					mm.clearSelectedHTMLResults(PREVIOUS_SCREEN_ID);
						// Rebuilds the selection for PREVIOUS_SCREEN_ID from the posted form;
						// selHtml is read back right after and must be present for the save below.
						htmlResults.processFormWithoutSubmit(i2Session, i2Locale, i2Request.Form(), PREVIOUS_SCREEN_ID);
						selHtml = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);

						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("Calling RecomputePriceHTML");

						// Item-type lists are repriced through CommonFunc.updatePrice with no
						// SpecialPrice availability check; other content types get "0".
						if(CommonUtils.isItemContentType(oldList._typeObj._contentType))
						{
							infoStr = CommonFunc.updatePrice(oldList, mm, selHtml,i2Locale);
						}
						else
							infoStr="0";
						if (infoStr.equals("0")) {
						}
						// Keeps the repricing status before infoStr is reused for the save result.
						String priceInfo = infoStr;
					 
						infoStr = oldList.save(i2Locale, selHtml.getHTMLResults());
						// The quantities are saved either way; a failed repricing is shown in place
						// of the save's success.
						if (infoStr.equals("0"))
							infoStr = priceInfo;

						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
								if (infoStr.equals("0"))
									infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_SUCCESSFUL");

					// Screen 3's selection is cleared only when the save path gets this far.
					mm.clearSelectedHTMLResults(3);

				}
			break;                            
        // Save-as from the current list; the name check comes first, then the current-list lookup.
        case 309:

            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_SAVE_AS");
            newName  = i2Request.Form().getString("NEWLISTNAME", "");
            newDesc  = i2Request.Form().getString("NEWLISTDESC", "");

            if(mm.getListManager(i2Locale).userListExists(i2Locale, newName))
                infoStr = i2Locale.Text().getString("LIST_ERR_DUPLICATE_LIST");
            else
                {
                    oldList   = listMan.getCurrentList();

                    if( oldList == null )
                        infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
                    else
                        {
                            newList   = new List(i2Locale, mm, newName, newDesc, oldList._typeObj._contentType, oldList._typeObj._sourceType);
							listMan.addList(newList);
                            infoStr = newList.copyItems(i2Locale, oldList);

                            // Only "0" refreshes the copy's info here; a "1" is turned into the
                            // duplicate-items text at the end.
                            if (infoStr.equals("0"))
							{
                                newList.updateInfo(i2Locale);
                                if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                    infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SUCCESSFUL");
							}

                            if (shareOn)
                                {
                                    infoStr = newList.assignToGroup(i2Locale, i2Request.Form().get("USER_GROUPS"), false);
                                    newList.getSharedGroupNames(i2Locale, true);
                                    if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                                        if (infoStr.equals("0"))
                                            infoStr = i2Locale.Text().getString("LIST_MSG_SAVE_AS_SHARE_SUCCESSFUL");
                                }

                        }
                }
            break;
        // Removes the screen-3 selection from the current list; both early breaks keep that
        // selection.
        case 310:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_REMOVE");

            oldList = listMan.getCurrentList();
            if(oldList==null)
            {
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
                break;
            }

            selHtml = mm.getSelectedHTMLResults(3);
            if(selHtml==null)
            {
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
                break;
            }

            // deleteRows receives the whole selected result set. Only "0" refreshes the list info
            // and can show the removal message.
            infoStr = oldList.deleteRows(i2Locale, selHtml.getHTMLResults());
            if (infoStr.equals("0"))
            {
                oldList.updateInfo(i2Locale);
                if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                    infoStr = i2Locale.Text().getString("LIST_MSG_DEL_ROW_SUCCESSFUL");
            }

            mm.clearSelectedHTMLResults(3);
            break;

        // Copies the screen-3 selection from the current list into the list named by NEWLIST; an
        // empty name stops before the current list is looked up.
        case 312:
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("MARLOWE LIST_DETAIL_ADD_TO_LIST :");

            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
            newName = i2Request.Form().getString("NEWLIST", "");
            if (newName.equals(""))
            {
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
                break;
            }
            oldList = listMan.getCurrentList();
            if (oldList == null)
            {
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
                break;
            }
            newList = new List(i2Locale, mm, newName);
            selHtml = mm.getSelectedHTMLResults(3);

            if (selHtml == null)
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
            else
            {
                CommonFunc.debug("===== selHtml.getHTMLResults() configuration is ====="+selHtml.getHTMLResults().getXDForm().getLabel());
                // DEFAULT or DETAIL form labels choose copyItemsFromListDetailsForDefault_Detail;
                // any other label chooses copyItemsFromListDetails.
                if(selHtml.getHTMLResults().getXDForm().getLabel().equals("DEFAULT") || selHtml.getHTMLResults().getXDForm().getLabel().equals("DETAIL"))
                    infoStr = newList.copyItemsFromListDetailsForDefault_Detail(i2Locale, oldList, selHtml.getHTMLResults());
                else
                    infoStr = newList.copyItemsFromListDetails(i2Locale, oldList, selHtml.getHTMLResults());
            }

            if (infoStr.equals("0") || infoStr.equals("1"))
                newList.updateInfo(i2Locale);

            // The break skips publishing duplicates only when the popup shows the success text;
            // otherwise newList's duplicate results go to the page.
            if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                if (infoStr.equals("0"))
                {
                    infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
                    break;
                }
            i2Page.set("DULICATE_HTMLRESULTS", newList.getDuplicateHTMLResults());

            break;

    	// Adds the selected rows to the form's list, or copies them through a second List when the
    	// request comes from the compare screen.
    	case 320:
	   		headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
	   
				oldList = getListFromForm(mm);

				if (oldList == null)
					infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
				else {
					// The target list is marked with event 320 before any add or copy.
					oldList._eventType=320;

					selHtml = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
					String fromListDetailsCompare = null;
					// The flag comes from the query string, not the form. Any value other than YES
					// (default NO) adds the selected rows directly to oldList.
					fromListDetailsCompare = i2Request.QueryString().getString("FROM_LIST_DETAILS_COMPARE_SCREEN", "NO");
					if (selHtml == null)
						infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
					else if(!fromListDetailsCompare.equals("YES")){
						infoStr = oldList.addRow(i2Locale, selHtml.getHTMLResults(), null, null, -1);
						}
					else{
						// Outside single-list mode, getListFromForm already returned null for an
						// empty NEWLIST, so this check only stops the copy in single-list mode.
						newName = i2Request.Form().getString("NEWLIST", "");
						if (newName.equals(""))
						{
							infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
							break;
						}
						newList = new List(i2Locale, mm, newName);

						if(selHtml.getHTMLResults().getXDForm().getLabel().equals("DEFAULT") || selHtml.getHTMLResults().getXDForm().getLabel().equals("DETAIL") )
						 infoStr = newList.copyItemsFromListDetailsForDefault_Detail(i2Locale, oldList, selHtml.getHTMLResults());	
						else
						infoStr = newList.copyItemsFromListDetails(i2Locale, oldList, selHtml.getHTMLResults());
					
					}

					// After the compare-path copy, the status handling still works on oldList, not
					// newList: oldList's info is refreshed and its duplicate results are
					// published.
					if (infoStr.equals("0") || infoStr.equals("1"))
						oldList.updateInfo(i2Locale);

					if (infoStr.equals("0")) {
						if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
							infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
					} else
					i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());
				}
            break;

        // 319 and 323 clear addPriceInfo and fall through, so the four codes share one add path
        // that differs only in the addItemTabRow flags.
        case 319:
        case 323:
            addPriceInfo = false;
            // falls through
        case 321:
        case 322:
            headingStr = i2Locale.Text().getString("LIST_DIALOG_TXT_HEADING_ADD_TO_LIST");
            oldList = getListFromForm(mm);
            if (oldList == null)
                infoStr = i2Locale.Text().getString("LIST_ERR_NO_CURRENT_LIST");
            else
            {
                // Here PREVIOUS_SCREEN_ID is SUB_CURRENT_SCREEN for 319 and 322, as chosen in
                // displayPerform, and CURRENT_SCREEN for 321 and 323.
                sel = mm.getSelectedHTMLResults(PREVIOUS_SCREEN_ID);
                if (sel == null)
                    infoStr = i2Locale.Text().getString("LIST_ERR_NO_ROWS_SELECTED");
                else
                {
                    if(eventType==321)
                        infoStr = oldList.addItemTabRow(i2Locale, sel.getHTMLResults(), addPriceInfo, true);
                    else
                        infoStr = oldList.addItemTabRow(i2Locale, sel.getHTMLResults(), addPriceInfo, false);
                    if(eventType==321)
                        i2Page.set("event_type", "NOT_LIST_ADD_TO_LIST_SPL_PRICE");
                }

                if (infoStr.equals("0") || infoStr.equals("1"))
                    oldList.updateInfo(i2Locale);

                if (infoStr.equals("0"))
                {
                    if (DiscoveryConstants.SHOW_LIST_DIALOG_PERFORM_POPUP)
                        infoStr = i2Locale.Text().getString("LIST_MSG_ADD_ROW_SUCCESSFUL");
                }
                else
                    i2Page.set("DULICATE_HTMLRESULTS", oldList.getDuplicateHTMLResults());
            }
            break;
        }//switch
        }//try
        catch ( Exception e )
        {
            infoStr = i2Locale.Text().getString("COMMON_ERR_TXT_OPERATION_FAILED")+"-"+e.toString();
            e.printStackTrace();
        }
        // Runs for every outcome, including a caught exception: "1" becomes the duplicate-items
        // text and the pair is published.
        if(infoStr!=null && infoStr.equals("1")) //List might contain some items which alreay exists
            infoStr = i2Locale.Text().getString("DUPLICATE_LIST_ITEMS");

        i2Page.set("LIST_DIALOG_PERFORM_HEADING", headingStr);
        i2Page.set("LIST_DIALOG_PERFORM_INFO", infoStr);
        
        // Called after every branch, whether or not the branch changed any list.
        listMan.listsHaveChanged();
}




    /**
     * Resolves the target list for the add operations. In single-list mode it is the manager's
     * current list, which may be null. Otherwise it is a List built from the NEWLIST form name, or
     * null when that field is empty or absent.
     */
    public List getListFromForm(ModelManager mm) throws XDException, DiscoveryException 
    {
        if (DiscoveryConstants.SINGLE_LIST_MODE)
        {
            return mm.getListManager(i2Locale).getCurrentList();
        }

        String newName  = i2Request.Form().getString("NEWLIST", "");
        if (newName.equals(""))
            return null;

        // A new List object is constructed from the name on each call, so two calls in one request
        // give two separate objects.
        List oldList = new List(i2Locale, mm, newName);
        if( oldList == null )
            return null;
        return oldList;
    }

	private String recomputePriceXML(List oldList, ModelManager mm, SelectedXMLResults sel) throws XDException, DiscoveryException
    {
        String res = "0";
        double qty = 0.0d;
        XDItem xditem = null, listXDItem = null, basePriceXDItem = null;
        XDItemSet listSet = null;
        Node itemNode = null, priceNode = null;
        String mfrPartObjId = null, supPartObjId = null;
        double priceStr = -1.0d;
        String currCode = null;
        String objId = null;
        String priceType = null;
        SpecialPrice sp = new SpecialPrice(mm, i2Locale);

            XMLResults _xmlResults = sel.getXMLResults();
            for(int itemCnt=0; itemCnt < _xmlResults.getItemsCount(); itemCnt++)
            {
                String row = _xmlResults.getRowAtIndex(itemCnt);
                objId  = _xmlResults.getObjIdAtRow(row);
                qty    = _xmlResults.getQtyAtRow(row);
                xditem = _xmlResults.getXDItemAtRow(row);
                itemNode = _xmlResults.getItemNodeAtRow(row);

                if(itemNode != null )
                {
                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("ListDetailSave: Item Node is NOT NULL");
                }

                int priceXDFormIndex =  CommonFunc.getIndexForIdentifier(xditem, "PRICE", mm);

                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("ListDetailSave: Value for priceXDFormIndex #### = "+priceXDFormIndex);

                if(xditem!=null)
                {

                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("ListDetailSave: xditem objectID is "+xditem.getObjectID());

                    listSet = oldList.getDefaultItemSet(i2Locale);

                    if(listSet!=null)
                    {
                        if(DiscoveryConstants.DEBUG)
                            CommonFunc.debug("ListDetailSave: oldList NOT NULL ");

                        for(int i=0; i<listSet.getNumberOfRows(); i++)
                        {
                            if(xditem.getObjectID().equals(listSet.getXDItem(i).getObjectID()))
                            {
                                listXDItem = listSet.getXDItem(i);

                                priceType = CommonFunc.getResultStringValue(listXDItem, "SP_PRICE_TYPE", mm);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("** ListDetailSave: NEW priceType "+priceType);

                                if( (priceType == null) || (priceType.equals("")) )
                                    break; //No recomputation neccessary

                                //Get from List
                                mfrPartObjId = oldList.getRefClassObjId(i2Locale, i);
                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("ListDetailSave: mfrPartObjId "+mfrPartObjId);

                                supPartObjId = oldList.getRefSupplierObjId(i2Locale, i);
                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("ListDetailSave: supPartObjId "+supPartObjId);

                                try
                                {
                                    if(!SpecialPrice.isAvailable(mm))
                                        continue;

                                    ComputedPrice cp = new ComputedPrice(priceType, mfrPartObjId, supPartObjId, qty);
                                    boolean isListDetails = false;
                                    if(sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails))
                                    {
                                        if ( cp != null )
                                            basePriceXDItem = cp.getbasePriceXDItem();

                                        if(basePriceXDItem != null)
                                        {
                                            priceStr = cp.getComputedPrice();
                                            if(DiscoveryConstants.DEBUG)
                                                CommonFunc.debug("ListDetailSave: Price After computation "+priceStr);

                                            if(priceStr >= 0.0d)
                                            {
                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("ListDetailSave: PRICE IS VALID11111");

                                                try
                                                { 
                                                    currCode = CommonFunc.getResultStringValue(basePriceXDItem, "SP_CURRENCY", mm);
                                                }
                                                catch(Exception e1)
                                                {
                                                    if (DiscoveryConstants.DEBUG)
                                                        CommonFunc.debug("currCode : " + currCode);
                                                    if (currCode == "" || currCode == null)
                                                    {
                                                        currCode =    "INR";
                                                    }
                                                }

                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("ListDetailSave: Currency Code "+currCode);

                                                //Save the changed price and quantity
                                                res = changePriceQty(listSet.getXDForm(), objId, priceStr, qty, currCode, mm);
                                                if(res.equals("0"))
                                                    continue;
                                                else
                                                    return res;
                                            }
                                        }
                                    }
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } // if objId
                        } // for numList
                    } // if listSet
                } // if xditem
            } // for xmlResults
        return res;
    }


	private String recomputePriceHTML(List oldList, ModelManager mm, SelectedHTMLResults sel) throws XDException, DiscoveryException
    {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("LDPL : recomputePriceHTML");
        String res = "0";
        double qty = 0.0d;
        XDItem xditem = null, listXDItem = null, basePriceXDItem = null;
        XDItemSet listSet = null;
        Node itemNode = null, priceNode = null;
        String mfrPartObjId = null, supPartObjId = null;
        double priceStr = -1.0d;
        String currCode = null;
        String objId = null;
        String priceType = null;
        SpecialPrice sp = new SpecialPrice(mm, i2Locale);

            HTMLResults _htmlResults = sel.getHTMLResults();
            for(int itemCnt=0; itemCnt < _htmlResults.getItemsCount(); itemCnt++)
            {
                String row = _htmlResults.getRowAtIndex(itemCnt);
                objId  = _htmlResults.getObjIdAtRow(row);
                qty    = _htmlResults.getQtyAtRow(row);
                xditem = _htmlResults.getXDItemAtRow(row);

                int priceXDFormIndex =  CommonFunc.getIndexForIdentifier(xditem, "PRICE", mm);

                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("ListDetailSave: Value for priceXDFormIndex #### = "+priceXDFormIndex);

                if(xditem!=null)
                {

                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("ListDetailSave: xditem objectID is "+xditem.getObjectID());

                    listSet = oldList.getDefaultItemSet(i2Locale);

                    if(listSet!=null)
                    {
                        if(DiscoveryConstants.DEBUG)
                            CommonFunc.debug("ListDetailSave: oldList NOT NULL ");


                        for(int i=0; i<listSet.getNumberOfRows(); i++)
                        {
                            if(xditem.getObjectID().equals(listSet.getXDItem(i).getObjectID()))
                            {
                                listXDItem = listSet.getXDItem(i);

                                priceType = CommonFunc.getResultStringValue(listXDItem, "SP_PRICE_TYPE", mm);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("priceType is "+priceType);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("DiscoveryConstants.DEFAULT_PRICING_TYPE ==--- "+DiscoveryConstants.DEFAULT_PRICING_TYPE);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("** ListDetailSave: NEW priceType "+priceType);

                                if( (priceType == null) || (priceType.equals("")) )
                                    break; //No recomputation neccessary

                                //Get from List
                                mfrPartObjId = oldList.getRefClassObjId(i2Locale, i);
                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("ListDetailSave: mfrPartObjId "+mfrPartObjId);

                                supPartObjId = oldList.getRefSupplierObjId(i2Locale, i);
                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("ListDetailSave: supPartObjId "+supPartObjId);

                                try
                                {
                                    if(!SpecialPrice.isAvailable(mm))
                                        continue;

                                    ComputedPrice cp = new ComputedPrice(priceType, mfrPartObjId, supPartObjId, qty);

                                    boolean isListDetails = false;

                                    if(sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails))
                                    {
                                        if ( cp != null )
                                            basePriceXDItem = cp.getbasePriceXDItem();

                                        if(basePriceXDItem != null)
                                        {
                                            priceStr = cp.getComputedPrice();
                                            if(DiscoveryConstants.DEBUG)
                                                CommonFunc.debug("ListDetailSave: Price After computation "+priceStr);

                                            if(priceStr >= 0.0d)
                                            {
                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("ListDetailSave: PRICE IS VALID1111");

                                                try
                                                {
                                                    if(DiscoveryConstants.DEBUG)
                                                        CommonFunc.debug("ListDetailSave: PRICE IS VALIDabcda");

                                                    currCode = CommonFunc.getResultStringValue(basePriceXDItem, "SP_CURRENCY", mm);
                                                }
                                                catch(Exception e1)
                                                {
                                                    if (DiscoveryConstants.DEBUG)
                                                        CommonFunc.debug("CurrCode == :" + currCode);

                                                    if (currCode == null || currCode == " ")
                                                    {
                                                        currCode =    "INR";
                                                    }
                                                }

                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("ListDetailSave: Currency Code "+currCode);

                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("Calling changePriceQty");

                                                //Save the changed price and quantity
                                                res = changePriceQty(listSet.getXDForm(), objId, priceStr, qty, currCode, mm);

                                                if(DiscoveryConstants.DEBUG)
                                                    CommonFunc.debug("After calling changePriceQty");

                                                if(res.equals("0"))
                                                    continue;
                                                else
                                                    return res;
                                            }
                                        }
                                    }
                                }
                                catch(Exception e)
                                {
                                    if (DiscoveryConstants.DEBUG)
                                        CommonFunc.debug("INOUTEREXCEPTION BLOCK");
                                }
                            } // if objId
                        } // for numList
                    } // if listSet
                } // if xditem
            } // for htmlResults
        return res;
    }

    /**
     * Writes a new price, quantity and, when possible, currency into the single stored row of frm
     * whose object ID is objId, and returns "0" or the edit message. It also returns "0" without
     * writing when there is no PRICE property, when the query does not give exactly one row, or
     * when an exception occurs, so a "0" does not prove that anything was written.
     */
    private String changePriceQty(XDForm frm, String objId, double price, double qty, String currency, ModelManager mm) throws XDException, DiscoveryException
    {
        
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("ListDialogPerformLogic : changePriceQty ");
       
        try
        {
            // Data return mode is switched off before the object-ID property is set and the query
            // runs; the calls keep this order.
            frm.setDataReturnMode(false);

            // Properties are resolved by identifier through the ModelManager's href collection.
            // Only a missing PRICE property returns early; a missing SP_CURRENCY just skips the
            // currency value.
            XDFormProperty qtyFormProp       = mm.getHrefCollection().getXDFormProperty(frm, "QUANTITY");
            XDFormProperty priceFormProp     = mm.getHrefCollection().getXDFormProperty(frm, "PRICE");
            XDFormProperty currencyFormProp   = mm.getHrefCollection().getXDFormProperty(frm, "SP_CURRENCY");

            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("currencyFormProp :---"+currencyFormProp);
            
           
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("priceFormProp :---"+priceFormProp);
            
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("qtyFormProp :---"+qtyFormProp);
            
            if(priceFormProp == null)
                return "0";

            frm.setObjectIDProperty(objId);
            XDItemSet itSet  = frm.getXDItemSet();
            itSet.executeQuery();

            // Zero or several matching rows end without an edit; for example, a query that returns
            // 2 rows returns "0" and changes nothing.
            if(itSet.getNumberOfRows() != 1)
                return "0";
                
           if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ListDetailSave:Itemset Returned more that 1 row");

            // Price and quantity are both written into row 0, the only row left after the count
            // check.
            XDValue XDprice = new XDValue(price);
            itSet.setXDValue(0, priceFormProp, XDprice);

            XDValue XDqty = new XDValue(qty);
            itSet.setXDValue(0, qtyFormProp, XDqty);

            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("currency is "+currency);

            // The currency is written only when the form has an SP_CURRENCY property and a
            // currency was passed; otherwise the stored currency stays as it is.
            if(currencyFormProp != null && currency != null)
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("currencyFormProp != null && currency != null");
         
                XDValue XDcurrency = new XDValue(currency);
                itSet.setXDValue(0, currencyFormProp, XDcurrency);
            }

            // The MODIFY edit writes the changed row back. A true result gives "0", a false one
            // gives row 0's edit message, which the callers pass up as the dialog status.
            itSet.setEditOperation(XDEditOperationENC.MODIFY);
            boolean result = itSet.executeEdit();

            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("After executeEdit == result is "+result);

            if(result)
                return "0";

            return itSet.getEditMessage(0);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "0";
    }


    /**
     * Reprices each selected row that appears in the list's default item set and writes the result
     * through changePriceQty. It returns null when SpecialPrice is unavailable, the first write
     * status other than "0", or "0" when no row failed, including when nothing matched.
     */
    private String recomputePrice(List oldList, ModelManager mm, SelectedHTMLResults sel) throws XDException, DiscoveryException
    {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("INSIDE recomputePrice");
        String res = "0";
        double qty = 0.0d;
        XDItem xditem = null, listXDItem = null, basePriceXDItem = null;
        XDItemSet listSet = null;
        Node itemNode = null, priceNode = null;
        String mfrPartObjId = null, supPartObjId = null;
        double priceStr = -1.0d;
        String currCode = null;
        String objId = null;
        String priceType = null;
        String ptrToBasePrice = null;

        SpecialPrice sp = new SpecialPrice(mm, i2Locale);
        if(!SpecialPrice.isAvailable(mm))
           return null;

        HTMLResults _htmlResults = sel.getHTMLResults();
        // Walks the selected rows by index. The row key from getRowAtIndex gives that row's object
        // ID, quantity and the item used to find matching list rows.
        for(int itemCnt=0; itemCnt < _htmlResults.getItemsCount(); itemCnt++)
        {
            String row = _htmlResults.getRowAtIndex(itemCnt);
            objId  = _htmlResults.getObjIdAtRow(row);
            qty    = _htmlResults.getQtyAtRow(row);
            xditem = _htmlResults.getXDItemAtRow(row);                      

            int priceXDFormIndex =  CommonFunc.getIndexForIdentifier(xditem, "PRICE", mm);

            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("ListDetailSave: Value for priceXDFormIndex #### = "+priceXDFormIndex);

            if(xditem!=null)
            {

                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("ListDetailSave: xditem objectID is "+xditem.getObjectID());

                // The list's default item set is fetched again for every selected row, and a null
                // set skips that row.
                listSet = oldList.getDefaultItemSet(i2Locale);

                if(listSet!=null)
                {
                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("ListDetailSave: oldList NOT NULL ");


                    for(int i=0; i<listSet.getNumberOfRows(); i++)
                    {
                        // Each list row whose object ID equals the selected item's is handled.
                        // Because a "0" write continues the inner loop, several matching list rows
                        // can each be repriced.
                        if(xditem.getObjectID().equals(listSet.getXDItem(i).getObjectID()))
                        {

                            listXDItem = listSet.getXDItem(i);

                            // The base-price pointer is taken from the selected item through the
                            // class labelled TBL_BASE_PRICE, and it is read before the price-type
                            // check.
                            ptrToBasePrice = CommonFunc.getClassPointerObjId(mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE") ,xditem,mm);
                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("ptrToBasePrice is "+ptrToBasePrice);

                            priceType = CommonFunc.getResultStringValue(listXDItem, "SP_PRICE_TYPE", mm);

                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("priceType is "+priceType);

                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("DiscoveryConstants.DEFAULT_PRICING_TYPE ==--- "+DiscoveryConstants.DEFAULT_PRICING_TYPE);

                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("** ListDetailSave: NEW priceType "+priceType);

                            // A missing or empty SP_PRICE_TYPE on the list row ends the scan of
                            // list rows for this selected row; the next selected row is taken.
                            if( (priceType == null) || (priceType.equals("")) )
                                break; //No recomputation neccessary

                            //Get from List
                            mfrPartObjId = oldList.getRefClassObjId(i2Locale, i);
                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("ListDetailSave: mfrPartObjId "+mfrPartObjId);

                            supPartObjId = oldList.getRefSupplierObjId(i2Locale, i);
                            if(DiscoveryConstants.DEBUG)
                                CommonFunc.debug("ListDetailSave: supPartObjId "+supPartObjId);

                            try
                            {
                                if(!SpecialPrice.isAvailable(mm))
                                    continue;

                                // getRecomputedPriceCurrency is given the base-price pointer and
                                // the selected row's quantity and returns the price text in
                                // element 0 and the currency in element 1. The price text is
                                // parsed with Double.valueOf; a text that does not parse throws,
                                // and the catch below absorbs it.
                                String[] priceCurr = sp.getRecomputedPriceCurrency(i2Locale,ptrToBasePrice,qty);

                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("** Changed price --> "+priceCurr[0]);
                                if (DiscoveryConstants.DEBUG) 
                                    CommonFunc.debug("** Changed currency --> "+priceCurr[1]);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("Calling changePriceQty");

                                res = changePriceQty(listSet.getXDForm(), objId, Double.valueOf(priceCurr[0]).doubleValue(), qty, priceCurr[1], mm);

                                if(DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("After calling changePriceQty");

                                // A "0" write goes on to the next list row. Any other status is
                                // returned at once and stops repricing of all remaining rows.
                                if(res.equals("0"))
                                    continue;
                                else
                                    return res;
                            }
                            catch(Exception e)
                            {
                                // An exception for one list row is swallowed, and logged only in
                                // debug mode. That row keeps its old values and the scan continues
                                // with the next list row.
                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("INOUTEREXCEPTION BLOCK");
                            }

                        } // if objId
                    } // for numList
                } // if listSet
            } // if xditem
        } // for htmlResults
        // Reached only when no write returned a failing status, so res is "0" here.
        return res;
    }
}
