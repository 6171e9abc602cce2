/*
 * Builds the three parts of a group-sharing dialog and puts each on the page. On the left is a
 * multi-select of every group the current user belongs to. In the middle is a table with a hint
 * and Add and Remove buttons that call multipleSelectAdd and multipleSelectRemove. On the right is
 * a multi-select of the group names the current list is shared with. The list names come from page
 * values that default to ALL_GROUPS and USER_GROUPS, and the change script is attached to both
 * lists only when it is non-empty.
 */
package com.i2.srm.ui.csm.module.lists;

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

public class MultipleSelectLogic extends AppLogic
{
	public void display() throws XDException, DiscoveryException, Exception {
		ModelManager mm   = (ModelManager)i2Session.get("MODEL_MANAGER");
		mm.getListManager(i2Locale);

		String nameLeft = i2Page.getString("LIST_SLECT_LEFT_NAME", "ALL_GROUPS");
		String nameRight = i2Page.getString("LIST_SLECT_RIGHT_NAME", "USER_GROUPS");
		String listJS = i2Page.getString("LIST_DROPDOWN_ONCHANGE_JS", "");


		// display all groups the current user belongs to, not the global ones
		XDGroup[] allGroups = mm.getUser().getXDUser().getXDGroups();
		ArrayList userGroups = mm.getListManager(i2Locale).getCurrentList().getSharedGroupNames(i2Locale, true);

        XMLFactory fac = new XMLFactory(i2Session);
        XMLTable  table = fac.newXMLTable();
		XMLRecord row = fac.newXMLRecord();
		ArrayList listItemsVec = new ArrayList();

		// Each list starts with a spacer entry whose label and value are both
		// SELECT_FIX_WIDTH_NBSP, so a list with no groups still holds one entry.
		listItemsVec.add(
            fac.newXMLListItem(
                DiscoveryConstants.SELECT_FIX_WIDTH_NBSP,
                DiscoveryConstants.SELECT_FIX_WIDTH_NBSP
            )
        );

		// Every group label goes in as both label and value, including groups that are already in
		// the right-hand list.
		for ( int i=0; i < allGroups.length; ++i) {
			listItemsVec.add(
                fac.newXMLListItem(
                    allGroups[i].getLabel(),
                    allGroups[i].getLabel(),
                    false
                )
            );
		}

        XMLList xmlList = fac.newXMLList (nameLeft, nameLeft, listItemsVec);
		if (!listJS.equals("")) {
			xmlList.setOnItemChange(listJS);
		}

		xmlList.setSize(DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE);
		xmlList.setMultipleSelect ();
		row.addAttribute(xmlList);
		table.addItem(row);
		i2Page.set("LEFTSELECT_BOX_XML", table);

		XMLFactory buttonFac = new XMLFactory(i2Session);
		table = buttonFac.newXMLTable();
		row = buttonFac.newXMLRecord ();

        XMLData attD = buttonFac.newXMLData(
            i2Locale.Text().getString("LIST_DIALOG_TXT_COMMENT_SHARE")
        );
		row.addAttribute(attD);
		table.addItem(row);

		row = buttonFac.newXMLRecord ();
        XMLButton attB = buttonFac.newXMLButton(
            i2Locale.Text().getString("BTN_ADD")+" >>",
            "JavaScript:multipleSelectAdd()"
        );
		row.addAttribute(attB);
		table.addItem(row);

		row = buttonFac.newXMLRecord ();
        attB = buttonFac.newXMLButton(
            "<< "+i2Locale.Text().getString("BTN_REMOVE"),
            "JavaScript:multipleSelectRemove()"
        );
		row.addAttribute(attB);
		table.addItem(row);
		i2Page.set("SELECT_BTN_XML", table);

		XMLFactory rightFac = new XMLFactory(i2Session);
		table = rightFac.newXMLTable();
		row = rightFac.newXMLRecord ();
		listItemsVec = new ArrayList();
		listItemsVec.add(
            rightFac.newXMLListItem(
                DiscoveryConstants.SELECT_FIX_WIDTH_NBSP,
                DiscoveryConstants.SELECT_FIX_WIDTH_NBSP
            )
        );

		// Each shared group name is turned into a string by concatenation and used as both label
		// and value.
		for (int j = 0; j < userGroups.size(); ++j) {
			listItemsVec.add(
                rightFac.newXMLListItem(
                    userGroups.get(j)+"",
                    userGroups.get(j)+"",
                    false
                )
            );
		}

        xmlList = rightFac.newXMLList(nameRight, nameRight, listItemsVec);
		if (!listJS.equals("")){
			xmlList.setOnItemChange(listJS);
		}

		xmlList.setSize(DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE);
		xmlList.setMultipleSelect ();
		row.addAttribute(xmlList);
		table.addItem(row);
		i2Page.set("RIGHTSELECT_BOX_XML", table);
	}

}
