/*
 * Mutable holder for one drop-down option: a name string, a value string and a selected flag, all
 * settable after construction.
 */
package com.i2.srm.ui.csm.common;

public class DropDownItem {
	
	private String		_name	= null;
	private String		_value	= null;
	/**
	 * The constructor always overwrites this false default.
	 */
	private boolean		_isSelected = false;

	public DropDownItem(String name, String value, boolean isSelected) {
		this._name = name;
		this._value = value;
		this._isSelected = isSelected;
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	public void setValue(String value) {
		this._value = value;
	}
	public void setIsSelected(boolean bool) {
		this._isSelected = bool;
	}

	public String getName() {
		return _name;
	}
	
	public String getValue() {
		return _value;
	}
	
	public boolean isSelected() {
		return _isSelected;
	}

}
