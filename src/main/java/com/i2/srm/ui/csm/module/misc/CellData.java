/*
 * Holds one name/value pair for a cell. Instances come from getDataInstance and are filled through
 * the setters; both fields stay null until set.
 */
package com.i2.srm.ui.csm.module.misc;

/**
 * One cell returned by ColumnIterator: the column's name and either its label (header row) or the
 * row's value for that column.
 */
public class CellData {
	private String name = null;
	private String value = null;

	/**
	 * Each call gives a new, empty cell, so the cells an iterator hands out stay independent.
	 */
	public static CellData getDataInstance() {
		return new CellData();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
