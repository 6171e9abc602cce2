package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;

import java.util.ArrayList;

/**
 * ItemDetailsHeaderUI.java
 * UI logic of the Item Details Header screen
 */


public class ItemDetailsHeaderUI
{
	/**
	 * @method_name ItemDetailsHeaderUI
	 * This is the parameterized constructor
	 * @param idhRep is the repository of the Item Details Header screen
	 */
	ItemDetailsHeaderUI(ItemDetailsHeaderRepository idhRep)
	{
		_idhRep = idhRep;
	}
	
	/*
	 * @method_name getUIInfo
	 * This method is the controller of the class
	 * @return ItemDetailsHeaderRepository
	 */
	public ItemDetailsHeaderRepository getUIInfo()
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : getUIInfo()");
		
		ArrayList itemList = null;
		int propCount = 0;
		try
		{
			getItems();
			itemList = getItemList();
			propCount = getPropCount(itemList);
			handleMIToEDInfo();
			// The ED count is added only after handleMIToEDInfo has filled _edPropCount; with 7
			// header properties and 3 ED properties the header gets 10.
			propCount = propCount + _edPropCount;
			setDisplayInfo();
		}
		catch (Exception e)
		{
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while drawing Item Details Header UI");
				e.printStackTrace();
			}	
		}
		
		// This runs even when a step above threw, so the repository gets whatever was set before
		// the failure. If getItems or getItemList failed, that means a null item list and a count
		// of 0, with buttons, MIL and VIP values left at their defaults.
		_idhRep.setUIInfo(itemList, 
						  propCount, 
						  _displayButtons, 
						  _imagePath, 
						  _milObjId,
						  _vipObjId,
						  _milPresent,
						  _vipPresent);
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : getUIInfo()");
		
		return _idhRep;
	}

	/*
	 * @method_name getItems
	 * This method finds out which part types are present
	 * @returns int, count of number of Items
	 * @throws XDException
	 */
	private int getItems() throws XDException
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : getItems()");

		int itemCount = 0;
		
		if (null != _idhRep.getMIHeaderItemSet())
		{
			// Only the first item of each header set is used. getBaseClass() is compared without a
			// null check, so it must be set whenever a header set is present.
			_miItem = _idhRep.getMIHeaderItemSet().getXDItem(0);
			_miPresent = true;
			if (_idhRep.getBaseClass().equals("Manufacturer Item"))
				_isMIBaseClass = true;
			itemCount++;
		}
		
		if (null != _idhRep.getSIHeaderItemSet())
		{
			_siItem = _idhRep.getSIHeaderItemSet().getXDItem(0);
			_siPresent = true;
			if (_idhRep.getBaseClass().equals("Supplier Item"))
				_isSIBaseClass = true;
			itemCount++;
		}
		
		if (null != _idhRep.getIIHeaderItemSet())
		{
			_iiItem = _idhRep.getIIHeaderItemSet().getXDItem(0);
			_iiPresent = true;
			if (_idhRep.getBaseClass().equals("Internal Item"))
				_isIIBaseClass = true;
			itemCount++;
		}
		
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : getItems()");
		
		return itemCount;
	}
	
	/*
	 * @method_name getItemList
	 * This method builds the list of present items, base class item first
	 * @returns ArrayList
	 */
	private ArrayList getItemList()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : getItemList()");
			
		ArrayList itemList = new ArrayList();
		
		// The base class item comes first, followed by the other
		// present part types in the cyclic order MI, SI, II
		if (_miPresent && _isMIBaseClass)
		{
			itemList.add(_miItem);
			if (_siPresent)
			{
				itemList.add(_siItem);
				System.out.println("Added SI item");
			}
			if (_iiPresent)
				itemList.add(_iiItem);
		}
		else if (_siPresent && _isSIBaseClass)
		{
			itemList.add(_siItem);
			if (_iiPresent)
				itemList.add(_iiItem);
			if (_miPresent)
				itemList.add(_miItem);
		}
		else if (_iiPresent && _isIIBaseClass)
		{
			itemList.add(_iiItem);
			if (_miPresent)
				itemList.add(_miItem);
			if (_siPresent)
				itemList.add(_siItem);
		}
		System.out.println("Size of ArrayList is " + itemList.size());
		
		if (DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("ItemDetailsHeaderUI.java : getItemList() : " +
							 "size of arrayList is " + itemList.size());
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : getItemList()");
		}
			
		return itemList;
	}
	
	/*
	 * @method_name getPropCount
	 * This method finds out number of properties to display on the Header
	 * @param ArrayList
	 * @returns int
	 * @throws DiscoveryException
	 */
	private int getPropCount(ArrayList itemList) throws DiscoveryException,
													  XDException
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : getPropCount()");
		
		// A null list is rejected here. An empty list, which getItemList returns when no present
		// item matches the base class, gives a count of 0 and leaves the image path null.
		if (null == itemList)
			throw new DiscoveryException("ArrayList of Items is null while drawing UI"); 
		
		int noOfItems = itemList.size();
		int propCount = 0;
		
		for (int i=0; i<noOfItems; i++)
		{
			XDItem currXDItem = (XDItem)itemList.get(i);
			XDFormProperty[] prop = currXDItem.getXDForm().getExpandedXDFormProperties(true);
			if (null != prop)
			{
				for (int j=0; j<prop.length; j++)
				{
					XDFormProperty currProp = prop[j];
					// The image path is taken from the first (base class) item
					if (0 == i && currProp.isPicture())
						_imagePath = currXDItem.getStringValue(j);
					// Pictures never count toward the header properties, even when displayed.
					if (isDisplayed(currProp, XDDataTypeENC.POINTER) && !currProp.isPicture())
						propCount++;
				}
			}			
		}
		
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : getPropCount()");
		
		return propCount;
	}
	
	/*
	 * @method_name setDisplayInfo
	 * This method sets other display properties
	 * of the Item Details Header page
	 */
	private void setDisplayInfo()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : setDisplayInfo()");
			
		_displayButtons = getButtonsInfo();
		
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : setDisplayInfo()");
	}
	
	/*
	 * @method_name getButtonsInfo
	 * This method decides whether the buttons should be displayed or not
	 * @returns boolean
	 */
	private boolean getButtonsInfo()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : getButtonsInfo()");
		
		boolean displayButtons = true;
		
		// Buttons are hidden only when the base class's MIMO, SISO or IICO id is null but its part
		// object id is set; an unmatched base class keeps them shown.
		if (_idhRep.getBaseClass().equals("Manufacturer Item"))
		{
			if (null == _idhRep.getMIMOObjId() && null != _idhRep.getMfrPartObjId())
				displayButtons = false;
		}
		else if (_idhRep.getBaseClass().equals("Supplier Item"))
		{
			if (null == _idhRep.getSISOObjId() && null != _idhRep.getSupPartObjId())
				displayButtons = false;
		}
		else if (_idhRep.getBaseClass().equals("Internal Item"))
		{
			if (null == _idhRep.getIICOObjId() && null != _idhRep.getIntPartObjId())
				displayButtons = false;
		}
		
		if (DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("ItemDetailsHeaderUI.java : getButtonsInfo() : " +
							 "displayButtons flag is " + displayButtons);
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : getButtonsInfo()");
		}
		
		return displayButtons;
	}
	
	private void handleMIToEDInfo() throws XDException, DiscoveryException
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsHeaderUI.java : handleMIToEDInfo()");
			
			// Without an ED item set, or with a null first item, nothing is added to the count and
			// the MIL and VIP ids and flags keep their defaults.
			if(null != _idhRep.getEDHeaderItemSet() && null != _idhRep.getEDHeaderItemSet().getXDItem(0))
			{
			_edItem = _idhRep.getEDHeaderItemSet().getXDItem(0);
			_edItem.getXDForm().getExpandedXDFormProperties(true);
			// Values and properties are read by the same index, so getStringValue(i) and
			// getXDFormProperty(i) must describe the same column. Once set, the MIL and VIP flags
			// stay true.
			for(int i=0; i<_edItem.getNumberOfColumns(); i++)
		    {
				String columnValue = _edItem.getStringValue(i);
				XDFormProperty colProp = _edItem.getXDFormProperty(i);
				if (isDisplayed(colProp, XDDataTypeENC.POINTER) && !colProp.isPicture())
					_edPropCount++;
				// The MIL and VIP object id columns are kept aside and taken back off the count,
				// so 5 displayed columns that include both of these ids count as 3.
				if (colProp.getBaseXDClass().getDBName().equals("V_MILPRT") && 
					colProp.getDBName().equals("OBJ_ID"))
				{
					_milObjId = columnValue;
					_edPropCount--;
				}
				
				if (colProp.getBaseXDClass().getDBName().equals("V_PRT_CLASS") && 
					colProp.getDBName().equals("OBJ_ID"))	
				{
					_vipObjId = columnValue;
					_edPropCount--;
				}
				
				// Flag whether MIL and VIP data are present
				if (!_milPresent && colProp.getDBName().equals("V_PIN") && 
					columnValue != null)
					_milPresent = true;
				else
				if (!_vipPresent && colProp.getDBName().equals("V_PRT_NBR") && 
					columnValue != null)
					_vipPresent = true;
		    }
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("ItemDetailsHeaderUI.java : handleMIToEDInfo() : " +
								 "milObjId is " + _milObjId);
				CommonFunc.debug("ItemDetailsHeaderUI.java : handleMIToEDInfo() : " +
								 "vipObjId is " + _vipObjId);
				CommonFunc.debug("ItemDetailsHeaderUI.java : handleMIToEDInfo() : " +
						 "milPresent is " + _milPresent);
				CommonFunc.debug("ItemDetailsHeaderUI.java : handleMIToEDInfo() : " +
						 "vipPresent is " + _vipPresent);
				CommonFunc.debug("Exit ItemDetailsHeaderUI.java : handleMIToEDInfo()");
			}
		}
		else
		{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsHeaderUI.java : handleMIToEDInfo()");
		}
	}
	
	/**
	 * @method_name isDisplayed
	 * Determines if the given xdproperty is displayed or not
	 * @param xdProp  Property to be checked
	 * @param xdDataTypeENC
	 * @return         True if and only if the xdProperty is displayed
	 * @throws DiscoveryException
	 */
	private boolean isDisplayed(XDProperty xdProp, XDDataTypeENC xdDataTypeENC) throws DiscoveryException
	{
		try
		{
			// A pointed primary key is hidden when the property it points to is hidden or is
			// itself a pointed primary key.
			if(xdProp.isPointedPrimaryKey())
			{
				XDProperty ptrProp = xdProp.getPointerXDProperty();
				if(ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())
					return false;
				if(ptrProp.isPointedPrimaryKey())
					return false;
			}
			
			// A pointer-typed property that has pointed primary keys is not shown itself.
			if(xdProp.getDisplayType() == XDDataTypeENC.POINTER && xdProp.getPointedPrimaryKeys().length > 0)
				return false;
			
			if(xdProp.isHidden() || xdProp.isHiddenFromDisplay())
				return false;
		}
		catch(XDException ex)
		{
			// XD errors leave this method as DiscoveryException.
			throw new DiscoveryException(ex);
			
		}
		return true;
	}
	
	// Repository for UI
	private ItemDetailsHeaderRepository _idhRep = null;
	
	private boolean _miPresent = false;
	private boolean _siPresent = false;
	private boolean _iiPresent = false;
	
	private boolean _isMIBaseClass = false;
	private boolean _isSIBaseClass = false;	
	private boolean _isIIBaseClass = false;
	
	// Item objects
	private XDItem _miItem = null;
	private XDItem _siItem = null;
	private XDItem _iiItem = null;
	private XDItem _edItem = null;
	private String _milObjId = null;
	private String _vipObjId = null;
	private boolean _milPresent = false;
	private boolean _vipPresent = false;
	
	// Item counts
	private int _edPropCount = 0;
	
	// Image Path
	private String _imagePath = null;
	
	// Buttons info
	private boolean _displayButtons = true;
}
