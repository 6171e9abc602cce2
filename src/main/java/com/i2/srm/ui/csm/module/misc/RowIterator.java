/*
 * Walks an HTMLResults grid row by row, turning each position's row key into a RowData.
 */
package com.i2.srm.ui.csm.module.misc;

import java.util.Iterator;

public class RowIterator implements Iterator {

	protected HTMLResults result;
	private int curIndex;
	private int count;
	
	public RowIterator(HTMLResults result) {
		this.result = result;
		init();
	}
	
	private void init() {
		this.curIndex	= 0;
		// The count is read once here, so hasNext compares against this fixed value.
		this.count 		= result.getItemsCount();
	}
	
	public boolean hasNext() {
		return (curIndex == count) ? false : true;
	}

	public Object next() {
		String row = result.getRowAtIndex(curIndex);
		RowData data = createRowData(row);		
		curIndex++;
		
		return data;
	}


	public void remove() {
	}

	protected RowData createRowData(String row) {
		return new RowData(row, result);
	}

}
