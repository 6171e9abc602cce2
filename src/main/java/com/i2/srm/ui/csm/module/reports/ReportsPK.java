/*
 * Records the string values of the key columns at one row of an item set and reports whether a
 * later row differs from them. The key columns are picked from the displayed properties by index.
 * The constructor checks its inputs and records the starting row. Callers then step forward with
 * isNewRow and call setNewValues at each change, as ReportsModel does when it splits rows into
 * groups.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Vector;

public class ReportsPK
{
	private XDItemSet _itemSet = null;
	private Vector _displayedProps = null;

	private int[] _pkIndices = null;

	private XDFormProperty[] xdProps = null;
	private String[] values = null;

	public ReportsPK (XDItemSet itemSet, Vector displayedProps, int currIndex, int[] pkIndices)
		throws Exception
	{
		if (itemSet == null)
			throw new Exception ("Blank XDItemSet : Cannot proceed further.");
			
		_itemSet = itemSet;

		if (displayedProps == null)
			throw new Exception ("Blank displayed Properties Vector : Cannot proceed further.");

		_displayedProps = displayedProps;

		if (pkIndices == null || pkIndices.length == 0)
			throw new Exception ("Blank PK Indices : Cannot proceed further.");

		_pkIndices = pkIndices;
		xdProps = new XDFormProperty[_pkIndices.length];

		int len = _pkIndices.length;
		for (int i=0; i<len; ++i)
		{
			// Each index must point into the vector; with three displayed properties, only 0 to 2
			// pass.
			if (_pkIndices[i] < 0 || _pkIndices[i] >= displayedProps.size())
				throw new Exception ("Bad Data from ExcaliburComponent properties file : INDEX = " + _pkIndices[i] + " displayedProps.size() = " + displayedProps.size());
			
			xdProps[i] = (XDFormProperty)displayedProps.elementAt (_pkIndices[i]);
		}

		values = new String[_pkIndices.length];
		// The first snapshot is taken here, so isNewRow can be used at once.
		setNewValues (currIndex);
	}
	
	public void setNewValues (int currIndex)
		throws Exception
	{
		for (int i=0; i<values.length; ++i)
			values [i] = _itemSet.getStringValue (currIndex, xdProps[i]);
	}

	public boolean isNewRow(int index) throws Exception
	{	
		String newValue = null;
		for (int i=0; i<values.length; ++i)
		{
			newValue = _itemSet.getStringValue (index, xdProps[i]);
			// A null stored value against a non-null value counts as a change, since equals
			// returns false.
			if (newValue != null)
			{
				if (!newValue.equals (values[i]))
				return true;
			}
			else
			{
				// Two nulls count as equal, so the loop goes on to the next key column.
				if (values[i] == null)
				{
					// do nothing !!! Look further
				}
				else
				return true; 
			}
		}

		return false;
	}
}
