package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

import java.util.HashMap;

/**
 * The ItemDetailsTabRepository class holds the itemsets for the different 
 * Tabs within the Item Details Screen.
 */

public class ItemDetailsTabRepository
{
/*--------------------------------------------------------------------------+
 |	Public methods                                           ^			 |
 +--------------------------------------------------------------------------*/
    /**
     * Gets the XDItemSet of the currently displayed tab.
     *
     * @return the XDItemSet representing the displayed information
     * on the screen for the tab that is chosen for display. 
     */
    public XDItemSet getIDTabItemSet(  )
    {
    	// Every tab shares this single slot, so the most recent store call wins, whichever tab
    	// made it.
    	return _tabItemSet;
    }
    
    /**
     * Gets the specs path.
     *
     * @return the path of the selected component 
     * on the Specs screen. 
     */
    public String getSpecPath()
	{
		return _specPath;
	}
    
    /**
     * Gets the Bottom Class.
     *
     * @return returns the XDClass of the selected component 
     * on the Specs screen. 
     */
	public XDClass getSpecBottomClass()
	{
		return _specBottomClass;
	}
	
/*--------------------------------------------------------------------------+
 |	Protected methods                                        ^			 |
 +--------------------------------------------------------------------------*/	
	/**
     * Stores the specs information in the repository.
     *
     * @param specItemSet the XDItemSet that is retrieved from a execution 
     * of the Specs search.
     * @param specPath the path of the selected Tree node that needs to 
     * be stored in the repository.
     * @param specBottomClass the XDClass associated to the tree node to 
     * be stored in the repository.  
     */
	protected void storeSpecInfo( XDItemSet specItemSet , String specPath , XDClass specBottomClass)
	{
		// The three values are set together so the path and class always describe the stored
		// itemset.
		_tabItemSet = specItemSet;
		_specPath = specPath;
		_specBottomClass = specBottomClass;
	}
	
	/**
     * Clears the information stored for the specs.
     */
	protected void clearSpecInfo()
	{
		// Clears all three spec values, including the shared itemset, whichever tab stored it.
		_tabItemSet = null;
		_specPath = null;
		_specBottomClass = null;
	}
	
    /**
     * Stores the MSI information in the repository.
     *
     * @param msiItemSet the XDItemSet that is retrieved from a execution 
     * of the MSI search.
     */
	protected void storeMSIInfo( XDItemSet msiItemSet)
	{
		_tabItemSet = msiItemSet;
	}
	
	/**
     * Clears the information stored for the MSI.
     */
	protected void clearMSIInfo()
	{
		// Resets the shared itemset even if another tab stored it; the alternates and accessories
		// clears behave the same way.
		_tabItemSet = null;
	}
	
	/**
     * Stores the Alternates information in the repository.
     *
     * @param altItemSet the XDItemSet that is retrieved from a execution 
     * of the Alternates search.
     */
	protected void storeAlternatesInfo( XDItemSet altItemSet)
	{
		_tabItemSet = altItemSet;
	}
	
	/**
     * Clears the information stored for the Alternates.
     */
	protected void clearAlternatesInfo()
	{
		_tabItemSet = null;
	}
	
	/**
     * Stores the Accessories information in the repository.
     *
     * @param accItemSet the XDItemSet that is retrieved from a execution 
     * of the Accessories search.
     */
	public void storeAccessoriesInfo(XDItemSet accItemSet)
	{
		_tabItemSet = accItemSet;
	}
	
	/**
     * Clears the information stored for the Accessories.
     */
	public void clearAccessoriesInfo()
	{
		_tabItemSet = null;
	}
	/*
	 * Fetches the table index stored for the given tab from the map.
	 */
	public int getCustomTabItemIndex1(String tabId){
	    // With no map yet, no index has been stored, so this returns 0, the same as for an unknown
	    // tab.
	    if(null ==_customTabItemIndex)
	        return 0;
	    int customTabItemIndex = 0;
	    try{
		    // Indexes are kept as strings. A value that does not parse is caught and also yields
		    // 0.
		    String index = (String)_customTabItemIndex.get(tabId);
		    if( null != index )
		        customTabItemIndex = new Integer(index);
	    }catch(Exception e){
	        if(DiscoveryConstants.DEBUG)
	        e.printStackTrace();
	    }
	    return customTabItemIndex;
	}
	
	/*
	 * Stores the table index for the given tab along with its itemset.
	 */
	protected void storeCustomTabInfo( String tabId , int index , XDItemSet custItemSet )
	{
	    if(null ==  _customTabItemIndex)
	        _customTabItemIndex = new HashMap();
	    // The index is stored as its decimal text, e.g. 3 becomes "3", which
	    // getCustomTabItemIndex1 parses back. A repeated tabId overwrites the earlier index.
	    _customTabItemIndex.put(tabId , index + "");
	    // A custom tab also replaces the shared itemset used by the other tabs.
	    _tabItemSet = custItemSet;
	}
	/*
	 * Clears the map that stores the table indexes.
	 */
	protected void clearCustomTabInfo()
	{
	    // Only the index map is emptied; the shared itemset is left unchanged.
	    if(null != _customTabItemIndex)
	        _customTabItemIndex.clear();
	}

/*--------------------------------------------------------------------------+
 |	Private fields                                           ^			 |
 +--------------------------------------------------------------------------*/		
 	/** XDItemSet that is used to display the contents on the result screen */	
	private XDItemSet _tabItemSet = null;
	/** path of the selected tree node of specs */
	private String _specPath = null;
	/** XDClass instance of the selected tree node of specs */
	private XDClass _specBottomClass = null;
	/** table index of each custom tab, keyed by tab id */
	private HashMap _customTabItemIndex = null;

	
}
