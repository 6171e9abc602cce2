package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * Holds a search value together with its unit of measure and sort direction.
 */

public class SearchCriteria
{
	//The value of the search text
	public String _value = null;
	//The unit of measure, if applicable
	public String _xdUOM = null;
	//The direction of sort if applicable
	public XDSortDirectionENC _sortDirection;

	/**
	 * Values are stored as given, with no checks. Null is accepted for each, and the public fields
	 * can be changed later.
	 */
	public SearchCriteria(String value, String xdUOM,
                          XDSortDirectionENC sortDirection)
	{
		_value = value;
		_xdUOM = xdUOM;
		_sortDirection = sortDirection;
	}

}
