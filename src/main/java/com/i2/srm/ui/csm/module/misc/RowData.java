/*
 * Wraps one row key of an HTMLResults grid. It looks up the row's object id and hands out a
 * ColumnIterator for that row.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.srm.ui.csm.common.DiscoveryException;

import java.util.Iterator;

public class RowData {
	protected String 		rowNo;
	protected HTMLResults 	result;
	
	public RowData(String rowNo, HTMLResults result) {
		this.rowNo = rowNo;
		this.result = result;
	}
	
	public String getRowNumber() {
		return rowNo;
	}
	
	public String getObjectId() {
		String objId = null;
		
		try {
			// A DiscoveryException from the lookup is swallowed, leaving null as the result.
			objId = result.getObjIdAtRow(rowNo);									
		} catch (DiscoveryException e) {} 
		
		return objId;
	}

	public Iterator getColumnIterator() {
		return new ColumnIterator(result, rowNo);
	}
	
}
