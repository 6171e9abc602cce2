package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.Output;

import java.util.Hashtable;

/**
 * ItemDetailsModel.java
 * 		This class extends the Excalibur Component Model
 *		and holds the data of the item details component
 */
public class ItemDetailsModel
	extends ExcaliburComponentModel
{
	/**
	 * The header item, tabs map and object ids are stored as given. The tabs map is the caller's
	 * own Hashtable, so later changes to it show through getTabsMap.
	 */
	public ItemDetailsModel(XDConnection con, String page, XDItem xdItem, String itemType, Hashtable tabs, String working_obj_id,
                            String _SI_ObjID, String _MI_ObjID, String _II_ObjID)
		throws XDException
	{
		super(con,null,page);
		_headerXDItem = xdItem;
		_itemType = itemType;
		_tabsMap = tabs;
		workingObjID = working_obj_id;
		
		SI_ObjID = _SI_ObjID;		
		MI_ObjID = _MI_ObjID;		
		II_ObjID = _II_ObjID;
		
		Output.write("In ItemDetailsModel constructor");
	}

	/**
	 * Get the header xditem
	 * @return the header xditem
	 */
	public XDItem getHeaderXDItem()
	{
		return _headerXDItem;
	}

	/**
	 * Get the item type
	 * @return the item type
	 */
	public String getItemType()
	{
		return _itemType;
	}

	/**
	 * Get the working object id
	 * @return the working object id
	 */
	public String getObjectID()
	{
		return workingObjID;
	}
	
	/**
	 * Get the supplier item object id
	 * @return the supplier item object id
	 */
	public String getSIObjectID()
	{
		return SI_ObjID;
	}
	
	/**
	 * Get the manufacturer item object id
	 * @return the manufacturer item object id
	 */
	public String getMIObjectID()
	{
		return MI_ObjID;
	}
	
	/**
	 * Get the internal item object id
	 * @return the internal item object id
	 */
	public String getIIObjectID()
	{
		return II_ObjID;
	}
	
	/**
	 * Get the map of tabs
	 * @return the map of tabs
	 */
	public Hashtable getTabsMap()
	{
		return _tabsMap;
	}

	public void setCurrentTab(int ID) {
		_currTabID = ID;
	}
	
	public int getCurrentTab() {
		return _currTabID;
	}
	


	protected XDItem _headerXDItem = null;
	protected String _itemType = null;
	protected Hashtable _tabsMap = null;
	/**
	 * -1 means no tab has been set yet through setCurrentTab.
	 */
	protected int _currTabID = -1;
	protected String workingObjID = null;  
	protected String SI_ObjID = null;  
	protected String MI_ObjID = null;
	protected String II_ObjID = null;
}
