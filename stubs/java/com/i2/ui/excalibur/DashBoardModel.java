// Stands in for the UI component framework's dashboard model (the user's dashboard folders and their items).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClientTypeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDOrganizerItem;

import java.util.Vector;

public class DashBoardModel extends ExcaliburComponentModel {
	/** The folders, each followed by its items; an item's id on the page is its place in this list. */
	protected Vector _items = new Vector();
	protected XDOrganizerItem _selectedOrgItem;

	public DashBoardModel(XDConnection conn, String state, String page) throws XDException {
		super(conn, state, page);
		XDOrganizerItem[] folders = conn.getDashboardFolders(XDClientTypeENC.XNET);
		for (int i = 0; folders != null && i < folders.length; i++) {
			_items.addElement(folders[i]);
			XDOrganizerItem[] children = folders[i].getChildren(XDClientTypeENC.XNET);
			for (int j = 0; children != null && j < children.length; j++)
				_items.addElement(children[j]);
		}
	}

	public Vector getOrgItems() {
		return _items;
	}

	/** Selects the item with the given page id; an unknown id selects none. */
	public void setSelectedOrgItem(String id) {
		_selectedOrgItem = null;
		try {
			int i = Integer.parseInt(id);
			if (i >= 0 && i < _items.size())
				_selectedOrgItem = (XDOrganizerItem) _items.elementAt(i);
		} catch (NumberFormatException e) {
		}
	}

	public XDOrganizerItem getSelectedOrgItem() {
		return _selectedOrgItem;
	}
}
