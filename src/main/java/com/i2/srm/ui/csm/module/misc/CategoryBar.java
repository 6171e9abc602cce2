/*
 * Holds an ItemResult together with its item set and item count, plus an HTML string supplied by
 * callers. The constructor and updateItemResult read the same values from the result, so
 * getItemCount follows the latest result. The HTML string is not cleared or rebuilt when the
 * result changes.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.searchresults.ItemResult;

public class CategoryBar
{

	public CategoryBar(ModelManager mm, ItemResult itemResult) throws Exception
	{
		_mm = mm;
		_itemset = itemResult.getItemSet();
		_itemResult = itemResult;
		_isInternal = true;

		// The count is captured once; later changes inside the ItemResult only show after
		// updateItemResult.
		_itemCount = _itemResult.getItemCount();
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("CategoryBar constructor called");
	}

    public void updateItemResult(ItemResult itemResult) throws Exception
    {
    	_itemset = itemResult.getItemSet();
    	_itemResult = itemResult;
    	_isInternal = true;

    	_itemCount = _itemResult.getItemCount();
    }
    
	public int getItemCount()
	{
		return _itemCount;
	}
	
	public String getHtmlString()
	{
		return _htmlString;
	}
	
	public ItemResult getItemResult()
	{
		return _itemResult;
	}
	
	public void setHtmlString(String html)
	{
		// getHtmlString returns null until this is called.
		_htmlString = html;
	}
  
	private boolean _isInternal = true;
	private ModelManager _mm;
	private int _itemCount = 0;

	private XDItemSet _itemset = null;
	private ItemResult _itemResult = null;
	private int _countCategories = -1;
	private String _htmlString = null;
}
