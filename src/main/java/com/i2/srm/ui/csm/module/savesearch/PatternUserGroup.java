/*
 * Builds the page model for choosing which groups share a saved pattern. It fills three XML tables
 * and stores each in its own page slot for the template to render. The first is a multi-select
 * list of every group the current user belongs to. The second holds a comment line and Add/Remove
 * buttons. The third is a multi-select list of the groups already tied to the pattern named by the
 * OBJ_ID query parameter. When that parameter is present, display also stores a SavePattern for
 * the id on the session's ModelManager.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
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
 * Program Description Saved pattern user group used in the Dropdown menu
 * Function Intended: This file is main entry for Saved pattern User group screen
 */

public class PatternUserGroup extends AppLogic
{

   private ModelManager mm;

public void display() throws XDException, DiscoveryException, Exception
{
	// The ModelManager must already be in the session under MODEL_MANAGER, since it supplies both
	// the user's groups and the pattern's groups.
	mm = (ModelManager) i2Session.get("MODEL_MANAGER");
   String nameLeft = i2Page.getString("LIST_SLECT_LEFT_NAME", "ALL_GROUPS");
   String nameRight = i2Page.getString("LIST_SLECT_RIGHT_NAME", "USER_GROUPS");
   String listJS = i2Page.getString("LIST_DROPDOWN_ONCHANGE_JS", "");

   // Only the logged-in user's groups are offered, so a pattern group missing from this array gets
   // no object ID in the right-hand list.
   XDGroup[] allGroups = mm.getUser().getXDUser().getXDGroups();
   String savePatternObjId = i2Request.QueryString().getString("OBJ_ID", "");

   ArrayList tmGroups = new ArrayList();
   // tmGroups stays empty unless this branch runs, leaving the right-hand list with only its
   // spacer item.
   if(savePatternObjId != null){
      SavePattern savePattern = new SavePattern(mm);
      tmGroups = savePattern.getGroupForPattern(savePatternObjId);
      savePattern.setSavePatternObjId(savePatternObjId);
      mm.setSavePattern(savePattern);
   }
   XMLFactory fac = new XMLFactory(i2Session);
   XMLTable table = fac.newXMLTable();
   XMLRecord row = fac.newXMLRecord();
   ArrayList listItemsVec = new ArrayList();

   // A fixed-width blank item heads each list, with the same label and value, so both boxes keep
   // the same width.
   listItemsVec.add(fac.newXMLListItem(DiscoveryConstants.SELECT_FIX_WIDTH_NBSP, DiscoveryConstants.SELECT_FIX_WIDTH_NBSP));
   for (int i = 0; i < allGroups.length; i++)
   {
      listItemsVec.add(fac.newXMLListItem((allGroups[i].getLabel()), (allGroups[i].getObjectID())));
   }
   // The list's name and id are both nameLeft, which defaults to ALL_GROUPS.
   XMLList xmlList = fac.newXMLList(nameLeft, nameLeft, listItemsVec);
   if (!listJS.equals(""))
   {
      xmlList.setOnItemChange(listJS);
   }
   xmlList.setSize(DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE);
   xmlList.setMultipleSelect();
   row.addAttribute(xmlList);
   table.addItem(row);
   i2Page.set("LEFTSELECT_BOX_XML", table);

   XMLFactory fac1 = new XMLFactory(i2Session);
   table = fac1.newXMLTable();
   row = fac1.newXMLRecord();
   XMLData attD = fac1.newXMLData(i2Locale.Text().getString("LIST_DIALOG_TXT_COMMENT_SHARE"));
   row.addAttribute(attD);
   table.addItem(row);

   row = fac1.newXMLRecord();
   // The buttons call the page-side functions multipleSelectAdd and multipleSelectRemove, which
   // the rendered page must define.
   XMLButton attB = fac1.newXMLButton(i2Locale.Text().getString("BTN_ADD") + " >>", "JavaScript:multipleSelectAdd()");
   row.addAttribute(attB);
   table.addItem(row);

   row = fac1.newXMLRecord();
   attB = fac1.newXMLButton("<< " + i2Locale.Text().getString("BTN_REMOVE"), "JavaScript:multipleSelectRemove()");
   row.addAttribute(attB);
   table.addItem(row);

   i2Page.set("SELECT_BTN_XML", table);


   XMLFactory fac2 = new XMLFactory(i2Session);
   table = fac2.newXMLTable();
   row = fac2.newXMLRecord();
   listItemsVec = new ArrayList();

   listItemsVec.add(fac2.newXMLListItem(DiscoveryConstants.SELECT_FIX_WIDTH_NBSP, DiscoveryConstants.SELECT_FIX_WIDTH_NBSP));
   for (int i = 0; i < tmGroups.size(); i++)
   {
      // The label is the group name, and the value is looked up by that name; if "Buyers" matches
      // an entry in allGroups, that group's object ID is used.
      listItemsVec.add(fac2.newXMLListItem((tmGroups.get(i)) + "", getObjectIDForGroup(allGroups, (String) tmGroups.get(i))));
   }
   xmlList = fac2.newXMLList(nameRight, nameRight, listItemsVec);
   if (!listJS.equals(""))
   {
      xmlList.setOnItemChange(listJS);
   }
   xmlList.setSize(DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE);
   xmlList.setMultipleSelect();
   row.addAttribute(xmlList);
   table.addItem(row);
   i2Page.set("RIGHTSELECT_BOX_XML", table);
}

   /**
    * Description: method for getting the object id for the group /role.
    * @param allGroups XDGroup[]
    * @param grpName String
    * @throws XDException
    * @return String
    */
   private String getObjectIDForGroup(XDGroup[] allGroups, String grpName) throws XDException
   {
      // Linear scan on exact, case-sensitive label equality; the first match wins if labels
      // repeat, and null is returned when none matches.
      for (int ct = 0; ct < allGroups.length; ct++)
      {
         if (allGroups[ct].getLabel().equals(grpName))
         {
            return allGroups[ct].getObjectID();
         }
      }
      return null;
   }

} // end class
