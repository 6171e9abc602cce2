/*
 * Holds the state for one item details header: query parameters read from a string-keyed HashMap,
 * the item sets fetched for the header and the settings used to draw it. The constructor reads
 * every key once, and refreshQueryInfo rereads a subset when the header or the same tab is clicked
 * again. ItemDetailsHeaderLogic reads the MIMO/SISO/IICO and part object ids to choose which class
 * to query, then stores its results through setHeaderItemSets. UI data goes in through setUIInfo
 * and is reset with clearUIInfo.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDItemSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ItemDetailsHeaderRepository { 
	
	/**
	*Contructor 
	* @param hMap
	*/
	ItemDetailsHeaderRepository ( HashMap hMap ) {

		String prevScreenStr = (String) hMap.get ( "PREV_SCREEN_ID" );

		// PREV_SCREEN_ID must be present and hold a decimal integer, for example "12" gives 12; a
		// missing key or a value such as "abc" makes the constructor throw NumberFormatException.
		_prevScreenId = new Integer (prevScreenStr).intValue( );
			
		_baseClass = ( String ) hMap.get ( "BASE_CLASS" );
					
		_objId = ( String ) hMap.get ( "OBJ_ID" );
					
		_ptrObjId = ( String ) hMap.get ( "PTR_OBJ_ID" );
					
		_rowId = ( String ) hMap.get ( "ROW_ID" );
					
		_altOk = ( String ) hMap.get ( "ALT_OK" );
				
		_clickedTabId =  ( String ) hMap.get ( "CLICKED_TAB_ID" );
			
		// For each item kind, a non-null mapping id here (MIMO, SISO, IICO) makes the header logic
		// query the mapping class; otherwise a non-null part id below selects the item class; with
		// neither, that kind is skipped.
		_mimoObjId = ( String ) hMap.get ( "MIMO_OBJ_ID" );
				
		_sisoObjId = ( String ) hMap.get ( "SISO_OBJ_ID" );
			
		_iicoObjId = ( String ) hMap.get ( "IICO_OBJ_ID" );
			
		_mfrPartObjId = ( String ) hMap.get ( "MFR_PART_OBJ_ID" );
					
		_supPartObjId = ( String ) hMap.get ( "SUP_PART_OBJ_ID" );
			
		_intPartObjId = ( String ) hMap.get ( "INT_PART_OBJ_ID" );
				
		_moObjId = ( String ) hMap.get ( "MFR_OBJ_ID" );
					
		_soObjId =  ( String ) hMap.get ( "SUPOBJ_ID" );
				
		_coObjId = ( String ) hMap.get ( "CON_OBJ_ID" );

		String fromEDItemDetail = ( String ) hMap.get ( "FROM_ED_ITEM_DETAIL" );
				
		String fromIntegration  = ( String ) hMap.get ( "FROM_INTEGRATION" );
		
		String fromIDHeader = ( String ) hMap.get ( "FROM_ID_HEADER" );
		
		// A flag is true only for the exact string "true"; "TRUE", "yes" or a missing key all give
		// false because equals is case sensitive.
		if ( fromEDItemDetail != null && fromEDItemDetail.equals ( "true" ) )
			_fromEDItemDetail = true;
		else _fromEDItemDetail = false;
				
		if( fromIntegration != null && fromIntegration.equals ("true") )
			_fromIntegration = true;
		else _fromIntegration = false;
		
		if ( null !=  fromIDHeader && fromIDHeader.equals ( "true" ) )
			_fromIDHeader = true;
		else _fromIDHeader = false;
	}
	
	/**
	*This method sets the query details
	* @param hMap -- The hashmap containing the query details
	* @param headerClicked -- A boolean indicating whether the header was clicked
	* @param tabClicked -- A boolean indicating whether same tab was clicked again
	*/
	protected void refreshQueryInfo ( HashMap hMap, 
									  boolean headerClicked, boolean tabClicked ) {
							
		//If Details header is clicked again
		if ( headerClicked ) {
			
			// This branch rereads the same keys as the constructor except the mapping, part and
			// organization ids, which keep their constructor values. When headerClicked is true,
			// tabClicked is ignored; when both are false, nothing changes.
			String prevScreenStr = (String) hMap.get ( "PREV_SCREEN_ID" );
			
			_prevScreenId = new Integer (prevScreenStr).intValue( );
			
			_baseClass = ( String ) hMap.get ( "BASE_CLASS" );
			
			_objId = ( String ) hMap.get ( "OBJ_ID" );
			
			_ptrObjId = ( String ) hMap.get ( "PTR_OBJ_ID" );
			
			_rowId = ( String ) hMap.get ( "ROW_ID" );
			
			_altOk = ( String ) hMap.get ( "ALT_OK" );
						
			_clickedTabId =  ( String ) hMap.get ( "CLICKED_TAB_ID" );
			
			String fromEDItemDetail = ( String ) hMap.get ( "FROM_ED_ITEM_DETAIL" );
		
			if ( fromEDItemDetail != null && fromEDItemDetail.equals ( "true" ) )
				_fromEDItemDetail = true;
			else _fromEDItemDetail = false;
			
			String fromIntegration  = ( String ) hMap.get ( "FROM_INTEGRATION" );
			
			if( fromIntegration != null  && fromIntegration.equals ( "true" ) )
				_fromIntegration = true;
			else _fromIntegration = false;
			
			String fromIDHeader = ( String ) hMap.get ( "FROM_ID_HEADER" );
			
			if ( null !=  fromIDHeader && fromIDHeader.equals ( "true" ) )
				_fromIDHeader = true;
			else _fromIDHeader = false;
			
		//If same Details tab is clicked again
		} else if ( tabClicked ) {
			
			// Only the tab id and the FROM_ID_HEADER flag are updated here; the base class and
			// screen id stay as before.
			_clickedTabId =  ( String ) hMap.get ( "CLICKED_TAB_ID" );
			
			String fromIDHeader = ( String ) hMap.get ( "FROM_ID_HEADER" );
			
			if ( null !=  fromIDHeader && fromIDHeader.equals ( "true" ) )
				_fromIDHeader = true;
			else _fromIDHeader = false;
		}
	}
	
	protected void refreshBaseClass ( String baseClass) {
		
		_baseClass = baseClass;
	}
	
	public void refreshClickedTabId ( String clickedTabId) {
		
		_clickedTabId = clickedTabId;
	}
	
	protected void setExcalTabsMap ( Hashtable excalTabsMap ) {
		_excalTabsMap = excalTabsMap;
	}
	
	public Hashtable getExcalTabsMap () {
		return _excalTabsMap;
	}
	
	public int getPrevScreenId ( ) {
		return _prevScreenId;
	}
	
	public String getBaseClass ( ) {
		return _baseClass;
	}
	
	public String getObjId ( ) {
		return _objId;
	}
	
	public String getPtrObjId ( ) {
		return _ptrObjId;
	}
	
	public String getRowId ( ) {
		return _rowId;
	}
	
	public boolean getIsFromEDItemDetail ( ) {
		return _fromEDItemDetail; 
	}
	
	/**
	 * Returns the raw ALT_OK string, not a boolean, and null when the key was absent.
	 */
	public String isAltOkClicked ( ) {
		return _altOk;
	}
	
	public String getClickedTabId ( ) {
		return _clickedTabId;
	}
	
	public boolean getIsFromIntegration ( ) {
		return _fromIntegration;
	}
	
	public boolean tabClicked ( ) {
		return _tabClicked;
	}
	
	public String getMIMOObjId ( ) {
		return _mimoObjId;
	}
	
	public String getSISOObjId ( ) {
		return _sisoObjId;
	}
	
	public  String getIICOObjId ( ) {
		return _iicoObjId;
	}
	
	public String getMfrPartObjId ( ) {
		return _mfrPartObjId;
	}
	
	public String getSupPartObjId ( ) {
		return _supPartObjId;
	}
	
	public  String getIntPartObjId ( ) {
		return _intPartObjId;
	}
	
	public String getMOObjId ( ) {
		return _moObjId;
	}
	
	public String getSOObjId ( ) {
		return _soObjId;
	}
	
	public  String getCOObjId ( ) {
		return _coObjId;
	}
	
	protected void setHeaderItemSets ( XDItemSet miItemSet, 
									   XDItemSet siItemSet, 
									   XDItemSet iiItemSet,
									   XDItemSet edItemSet) {
		// References are stored as passed and any may be null. The header logic passes a non-null
		// ED set only when the base class is "Manufacturer Item" and its query returned rows.
		_miItemSet  = miItemSet;
		
		_siItemSet  = siItemSet;
		
		_iiItemSet  = iiItemSet;
		
		_edItemSet = edItemSet;
	}
	
	public XDItemSet getMIHeaderItemSet ( ) {
		return _miItemSet;
	}
	
	public XDItemSet getSIHeaderItemSet ( ) {
		return _siItemSet;
	}
	
	public XDItemSet getIIHeaderItemSet ( ) {
		return _iiItemSet;
	}
	
	public XDItemSet getEDHeaderItemSet ( ) {
		return _edItemSet;
	}
	
	protected void clearHeaderItemSets ( ) {
		
		// After this, every header item set getter returns null until setHeaderItemSets runs
		// again.
		_miItemSet  = null;
		
		_siItemSet  = null;
		
		_iiItemSet  = null;
		
		_edItemSet = null;
	}
	
	
	protected void setUIInfo ( ArrayList uiItemList, int propCount, boolean displayButtons, 
								String imagePath, String milObjId, String vipObjId, 
								boolean milPresent, boolean vipPresent ) {
		
		// The list reference is kept as is, so later changes by the caller show through
		// getUIItemList and clearUIInfo empties the caller's list too.
		_uiItemList = uiItemList;
		
		_uiPropCount = propCount;
		
		_displayButtons = displayButtons;
		
		_imagePath = imagePath;
		
		_milObjId = milObjId;
		
		_vipObjId = vipObjId;
		
		_milPresent = milPresent;
		
		_vipPresent = vipPresent;
	}
	
	public ArrayList getUIItemList ( ) {
		
		return _uiItemList;
	}
	
	public int getUIPropCount ( ) {
		
		return _uiPropCount;
	}
	
	public boolean getDisplayButtons ( ) {
		return _displayButtons;
	}
	
	public String getMilObjId ( ) {
		return _milObjId;
	}
	public String getVipObjId ( ) {
		return _vipObjId;
	}
	public boolean getMilPresent ( ) {
		return _milPresent;
	}
	public boolean getVipPresent ( ) {
		return _vipPresent;
	}
	
	public String getImagePath ( ) {
		return _imagePath;
	}
	
	protected void clearUIInfo ( ) {
		// The list is emptied in place, so setUIInfo must have stored a non-null list first, or
		// this throws NullPointerException. _displayButtons is left as it was.
		_uiItemList.clear ( );
		_uiPropCount = 0;
		_milObjId = null;
		_vipObjId = null;
		_milPresent = false;
		_vipPresent = false;
		_imagePath = null;
	}
	
	/**
	 * The -1 default never survives construction, because the constructor always assigns a parsed
	 * value or throws.
	 */
	private int _prevScreenId = -1;
	
	private String _baseClass = null;
		
	private boolean _fromIntegration = false;
	
	private String _objId = null;
	
	private String _ptrObjId = null;
	
	private String _rowId = null;
	
	private boolean _fromEDItemDetail = false;
	
	private String _altOk = null;
	
	private String _clickedTabId = null;
	
	private boolean _tabClicked = false;
	
	private boolean _fromIDHeader = false;
	
	private String _mimoObjId = null;
	
	private String _sisoObjId = null;
	
	private String _iicoObjId = null;
	
	private String _mfrPartObjId = null;
	
	private String _supPartObjId = null;
	
	private String _intPartObjId = null;
	
	private String _moObjId = null;
	
	private String _soObjId = null;
	
	private String _coObjId = null;
	
	private XDItemSet _miItemSet = null;
	
	private XDItemSet _siItemSet = null;
	
	private XDItemSet _iiItemSet = null;
	
	private XDItemSet _edItemSet = null;
	
	private ArrayList _uiItemList = null;

	private int _uiPropCount = 0;
	
	private boolean _displayButtons = true;
	
	private String _milObjId = null;
	
	private String _vipObjId = null;
	
	private boolean _milPresent = false;
	
	private boolean _vipPresent = false;
	
	private String _imagePath = null;
	
	/**
	 * Stays null until setExcalTabsMap is called.
	 */
	private Hashtable _excalTabsMap = null;

}
