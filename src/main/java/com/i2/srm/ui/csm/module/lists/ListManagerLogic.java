/*
 * Builds the XML tables the list pages render from the lists a ListManager returns: a short home
 * view and a full, sortable manager view with checkboxes. Both public display methods take the
 * ModelManager from the session, create the XMLFactory in fac and add a header. They then pass the
 * lists to displayLists, which calls displayList once per row. displayList needs fac to be set
 * already and raises _selectedRowCount, which displayResultTable hands to the submit bar.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SubmitBar;
import com.i2.srm.ui.csm.xml.XMLAttribute;
import com.i2.srm.ui.csm.xml.XMLAware;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLHeader;
import com.i2.srm.ui.csm.xml.XMLIcon;
import com.i2.srm.ui.csm.xml.XMLPopupMenu;
import com.i2.srm.ui.csm.xml.XMLPopupMenuItem;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;

public class ListManagerLogic extends AppLogic
{
	public ListManagerLogic()
	{
	}

	// obtained from the session
	private ModelManager _mm = null;

	// number of rows checked in the submitted form
	private int _selectedRowCount = 0;

    // instantiated locally as required
    private XMLFactory   fac     = null;

	/**
	 * Builds the home table with name, type and modified columns, sorted by LIST_DATE in DES order
	 * and cut to the personalized list count, so a count of 5 with 8 lists gives 5 rows. With no
	 * lists, LIST_HOME_XML is never set on the page.
	 */
	public void displayListHome()
		throws XDException, DiscoveryException
	{
		_mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		ListManager listMan = _mm.getListManager(i2Locale);

        fac = new XMLFactory(i2Session);
		XMLTable table = fac.newXMLTable();
		XMLHeader hdr = fac.newXMLHeader();

        XMLAware att = fac.newXMLData(
            i2Locale.Text().getString("LIST_TXT_LIST_NAME")
        );
		hdr.addAttribute(att);

		att = fac.newXMLData(
            i2Locale.Text().getString("LIST_TXT_LIST_TYPE")
        );
		hdr.addAttribute(att);

		att = fac.newXMLData(
            i2Locale.Text().getString("LIST_TXT_LIST_MODIFIED")
        );
		hdr.addAttribute(att);
		table.addHeader(hdr);
		
		ArrayList myLists = listMan.getAllLists(i2Locale, false);
		if (myLists.size() > 0)
		{
			listMan.sortLists(i2Locale,myLists, "LIST_DATE", "DES");

			displayLists(
                myLists,
                table,
                _mm.getPersonalize().getListCount(),
                false
            );

			i2Page.set("LIST_HOME_XML", table);
		}
	}

	/**
	 * Builds the manager table: a select-all checkbox, then sortable owner, name, description,
	 * type, item-count and modified columns, with no row limit. If getAllLists gives null or an
	 * empty list, it returns before LIST_MANAGER_XML or SUBMIT_BAR is set.
	 */
	public void displayResultTable()
		throws XDException, DiscoveryException, Exception
	{
		_mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		_mm.setCurrentScreenID(4);
		ListManager listMan = _mm.getListManager(i2Locale);

		ArrayList listsVec = listMan.getAllLists(i2Locale, true);

		if (listsVec == null || listsVec.size() <= 0)
		{
			return;
		}

		//for displaying sort
		String sortColumn = i2Request.QueryString().getString("SORT_COLUMN","");
		String sortOrder = i2Request.QueryString().getString("SORT_ORDER","");

		// A requested sort is stored only when both SORT_COLUMN and SORT_ORDER are non-empty; if
		// either is empty, the stored sort stays as it was.
		if(!sortColumn.equals("") && !sortOrder.equals(""))
		{
			listMan.setSortColumn(sortColumn);
			listMan.setSortOrder(sortOrder);
		}	
		
		// With no stored sort column, the table falls back to LIST_DATE in DES order.
		if (listMan.getSortColumn() == null || listMan.getSortColumn().equals(""))
		{
			listMan.setSortColumn("LIST_DATE");
			listMan.setSortOrder("DES");
		}

		listMan.sortLists(i2Locale);

        fac = new XMLFactory(i2Session);
		XMLTable table = fac.newXMLTable();
		XMLHeader hdr = fac.newXMLHeader();

        XMLCheckBox attC = fac.newXMLCheckBox("select", "");
		attC.setOnClick("JavaScript:toggleAll();");
		hdr.addAttribute(attC);

		// sortable "owner" column
        XMLPopupMenu popupMenu = fac.newXMLPopupMenu(
            "LIST_OWNER",
            i2Locale.Text().getString("LIST_TXT_LIST_OWNER")
        );
		// The same string is the menu key and the column name for addSortColumns, which compares
		// it with the stored sort column to mark the active header.
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_OWNER") );

        popupMenu = fac.newXMLPopupMenu(
            "LIST_NAME",
            i2Locale.Text().getString("LIST_TXT_LIST_NAME")
        );
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_NAME") );

		popupMenu = fac.newXMLPopupMenu(
            "LIST_DESC",
            i2Locale.Text().getString("LIST_TXT_LIST_DESC")
        );
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_DESC") );

		// sortable "item type" column
		popupMenu = fac.newXMLPopupMenu(
            "LIST_TYPE",
            i2Locale.Text().getString("LIST_TXT_LIST_TYPE")
        );
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_TYPE") );

		// sortable "# of Items" column
		popupMenu = fac.newXMLPopupMenu(
            "LIST_ROWCOUNT",
            i2Locale.Text().getString("LIST_TXT_LIST_ROWCOUNT")
        );
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_ROWCOUNT") );

		popupMenu = fac.newXMLPopupMenu(
            "LIST_DATE",
            i2Locale.Text().getString("LIST_TXT_LIST_MODIFIED")
        );
		hdr.addAttribute( addSortColumns(listMan, popupMenu, "LIST_DATE") );
		table.addHeader(hdr);

		displayLists(listsVec, table, -1, true);

		i2Page.set("LIST_MANAGER_XML", table);

		// for display the submit button bar
		SubmitBar submitBar = new SubmitBar(_mm);
		// This is read after displayLists, because displayList raises _selectedRowCount for each
		// row whose checkbox came back checked.
		submitBar.setRowCount(_selectedRowCount);
		i2Page.set("SUBMIT_BAR", submitBar);
	}
	
	// adds the ascending/descending sort items to a column header menu
	// and marks the currently active sort
    private XMLAttribute addSortColumns(
        ListManager     listMan,
        XMLPopupMenu    popupMenu,
        String          colName
    ) {
		String imgSort = null;
		String imgAlt = null;

        // The menu items call the page's sort script with the column and direction, for example
        // sort('LIST_NAME','DES') for the name column.
        XMLPopupMenuItem popupMneuItemAsc = fac.newXMLPopupMenuItem(
            "SORTASC",
            i2Locale.Text().getString("SORTASCEND"),
            "JavaScript:sort('"+colName+"','ASC')"
        );
        XMLPopupMenuItem popupMneuItemDes = fac.newXMLPopupMenuItem(
            "SORTDSC",
            i2Locale.Text().getString("SORTDESCEND"),
            "JavaScript:sort('"+colName+"','DES')"
        );

		// Only the active sort column's header gets an image and a selected item: ASC picks the
		// ascending pair, DES the descending pair. With any other order, the image and alt text
		// are set to null.
		if( (listMan.getSortColumn()!=null) && (listMan.getSortColumn().equals(colName)) )
		{
			if(listMan.getSortOrder()!=null && listMan.getSortOrder().equals("ASC"))
			{
				imgSort = DiscoveryConstants.SORT_ASCENDING_IMAGE;
				imgAlt = i2Locale.Text().getString("NOSORTASCEND");			
				popupMneuItemAsc.setSelected();
			}
			if(listMan.getSortOrder()!=null && listMan.getSortOrder().equals("DES"))
			{
				imgSort = DiscoveryConstants.SORT_DESCENDING_IMAGE;
				imgAlt = i2Locale.Text().getString("NOSORTDESCEND");
				popupMneuItemDes.setSelected();
			}
			popupMenu.setImgSrc(imgSort);
			popupMenu.setImgAlt(imgAlt);
		}
		popupMenu.addPopupMenuItems(popupMneuItemAsc);
		popupMenu.addPopupMenuItems(popupMneuItemDes);
		
		return popupMenu;		
   }

	/**
	 * A negative defSize means no limit. Otherwise only the first defSize lists are added, so 0
	 * leaves the table with a header and no rows.
	 */
	private void displayLists(
        ArrayList   myLists,
        XMLTable    table,
        int         defSize,
        boolean     showAll
	) throws XDException, DiscoveryException {
		List myList = null;
		boolean showLimited = false;
		if (defSize >= 0)
			showLimited = true;
		int selectedRowCount=0;
		for (int i=0; i<myLists.size(); i++)
		{
			//if showLimited is true, only the first defSize rows are shown
			if (showLimited && i >= defSize)
				break;
			myList = (List)myLists.get(i);

			XMLRecord rec = displayList(myList, showAll);
			table.addItem(rec);
		}
	}

	/**
	 * A null list gives an empty record. fac must already exist, created by displayListHome or
	 * displayResultTable.
	 */
	public XMLRecord displayList(List myList, boolean showAll)
		throws XDException, DiscoveryException {

		XMLRecord hdr = fac.newXMLRecord();

		if (myList != null)
		{
			XDItem keyObject = myList.getFetchedListObject(i2Locale);
			String key = (keyObject != null) ? keyObject.getObjectID() : null;

			// show appropriate icon depending upon the list type

			String showIconSRC = DiscoveryConstants.PERSONAL_LIST_IMAGE;
			String showIconALT = i2Locale.Alt().getString("IMG_ALT_PERSONAL_LIST");

			// Own unshared lists keep the personal image, own shared lists get the shared-owned
			// image, and lists of other users get the shared-not-owned image.
			if (myList.isPersonal()) // this is MY list
			{
				// check if I've shared this with other users
				if (myList.isShared(i2Locale))
				{
					showIconSRC = DiscoveryConstants.SHARED_OWNED_IMAGE;
					showIconALT = i2Locale.Alt().getString("IMG_ALT_SHARED_OWNED");
				}
			}
			else if (!myList.isPersonal()) // this is someone else's list, shared with me
			{
				showIconSRC = DiscoveryConstants.SHARED_NOT_OWNED_IMAGE;
				showIconALT = i2Locale.Alt().getString("IMG_ALT_SHARED_NOT_OWNED");
			}

            XMLAware att = null;
			if (showAll)
			{
				String checkBoxName = "";
				// The checkbox name holds the ownership: object ID 123 gives o_123 for an own list
				// and o_-123 for a list shared by someone else.
				if (myList.isPersonal())
				{
					checkBoxName = "o_"+key;
				}
				else
				{
					checkBoxName = "o_-"+key;
				}
				
				// name should be unique so that it can be accessed when the form is submitted.
				XMLCheckBox attC = fac.newXMLCheckBox(checkBoxName, checkBoxName);
				attC.setOnClick("JavaScript:changeCount(this)");
				
				// If the submitted form has a non-empty value under this row's name, the box is
				// checked again and counted.
				String fromSubmitForm = i2Request.Form().getString(checkBoxName, "");
				if ((fromSubmitForm != null) && (!fromSubmitForm.equals("")))
				{
					attC.setState("CHECKED");
					_selectedRowCount++;
				}

				hdr.addAttribute(attC);

				//displays the shared icon depending upon whether it is shared or not
	            XMLIcon atti = fac.newXMLIcon("ICON", showIconSRC);
				atti.setALT(showIconALT);
				// owner shown with the icon
	            XMLAttribute attA = fac.newXMLData(myList._owner);
				atti.addAttribute(attA);

				hdr.addAttribute(atti);
			}

			// temporary lists get a localized display name
			String listDisplayName = myList._name;
			// The prefix is matched anywhere in the name, not only at its start; the stored name
			// is passed as the second argument of the localized lookup.
			if(listDisplayName.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX) >= 0)
			{
				listDisplayName = i2Locale.Text().getString("TEMPORARY_LIST", myList._name);
			}
            XMLData att2 = fac.newXMLData(listDisplayName);
			String listObjId = null;
			XDItem listObject = myList.getFetchedListObject(i2Locale);
			if (listObject != null)
			{
				listObjId = listObject.getObjectID();
			}

			String link = "JavaScript:showList('" + listObjId + "');";
			att2.setHyperLink(link);
			hdr.addAttribute(att2);

			if (showAll)
			{
				att = fac.newXMLData(myList._description);
				hdr.addAttribute(att);
			}

			if (myList._typeObj != null)
			{
				att = fac.newXMLData(myList._typeObj.getDisplayString(i2Locale));
				hdr.addAttribute(att);
			}

			if (showAll)
			{
				att = fac.newXMLData("" + myList._rowCount);
				hdr.addAttribute(att);
			}

			att = fac.newXMLData(myList._modifiedDate);											   
			hdr.addAttribute(att);
		}

		return hdr;
	}
}
