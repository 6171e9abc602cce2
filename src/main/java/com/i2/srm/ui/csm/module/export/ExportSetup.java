/*
 * Collects the items to export for a CSM export, doing all its work in the constructor. With a
 * list object id, it takes the item set of that list. Without one, it reads the current screen
 * from the model manager and copies the selected rows when the type is SELECTED. It then takes the
 * search-results item set on screen 2 or the current list's item set on screen 3. Exceptions are
 * printed rather than thrown, so the fields stay unset.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

import java.util.Vector;

public class ExportSetup 
{
	private HTMLResults _selHTMLRes = null;
	private Vector _selectedItemList = null;
	private XDItemSet _xdItemSet = null;
	private LocaleBuiltin _i2Locale  = null;
	private ModelManager _mm = null;
	private String _exportType = null;
	private String _listObjId = null;
	
	public ExportSetup(ModelManager mm, String exportType, LocaleBuiltin i2Locale) {
		_mm = mm;
		_exportType = exportType;
		_i2Locale = i2Locale;
		setupItemsForExport();
	}
	public ExportSetup(ModelManager mm, LocaleBuiltin i2Locale, String listObjId) {
		_mm = mm;
		_listObjId = listObjId;
		_i2Locale = i2Locale;
		setupItemsForExport();
	}
	public String getListObjId() {
		return _listObjId;
	}
	public void setListObjId(String objId) {
		_listObjId = objId;
	}
	public XDItemSet getXDItemSet() {
		return _xdItemSet;
	}
	public Vector getSelectedItemList() {
		return _selectedItemList;
	}
	public void setXDItemSet(XDItemSet xdItemSet) {
		_xdItemSet = xdItemSet;
	}
	public void setSelectedItemList(Vector selItemList) {
		_selectedItemList = selItemList;
	}
	
	private void setupItemsForExport() {
		try {
			// The list id path ignores the export type and the current screen.
			if (_listObjId != null) {
				List aList = new List(_i2Locale, _listObjId, _mm);
				if (aList != null) {
					_xdItemSet = aList.getItemSet(_i2Locale);
				}
			} else {
	        	int INVOKER_SCREEN_ID = _mm.getCurrentScreenID();		
				if (_exportType.equals("SELECTED")) {
					SelectedHTMLResults sel = _mm.getSelectedHTMLResults(INVOKER_SCREEN_ID);
					if (sel != null) {
						_selHTMLRes = sel.getHTMLResults();
					}
					setupSelectedItems();
				}
			
				// Other screen ids leave _xdItemSet null; in SELECTED mode the item set is still
				// filled for screens 2 and 3 alongside the selected items.
				if (INVOKER_SCREEN_ID == 2) {
					_xdItemSet = _mm.getSearchResultsData().getResult().getItemSet();
				} else if (INVOKER_SCREEN_ID == 3) {
					_xdItemSet = _mm.getListManager(_i2Locale).getCurrentList().getFetchedItemSet(_i2Locale);
				}
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}
	}
	private void setupSelectedItems() {
		Vector selectedItemList = new Vector();
		int numRows = 0;
		int maxSize = DiscoveryConstants.MAX_EXPORT_SIZE;
		try {
			// Copies at most MAX_EXPORT_SIZE items in index order; if the cap were 500 and 800
			// items were selected, indexes 0 to 499 are copied.
			if (_selHTMLRes.getItemsCount() > maxSize)
				numRows = maxSize;
			else
				numRows = _selHTMLRes.getItemsCount();

			for (int i = 0; i < numRows; i++) {
				selectedItemList.addElement(_selHTMLRes.getXDItemAtIndex(i));
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}
		// On an exception the items added so far are kept, so the list may be partial or empty.
		_selectedItemList = selectedItemList;
	}	
}
