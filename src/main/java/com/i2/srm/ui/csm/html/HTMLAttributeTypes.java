/*
 * Lower-case cell type names stored as an attribute's display type, plus check states and
 * upper-case data type names; both HTMLButton.init overloads pass BUTTON as the display type.
 */
package com.i2.srm.ui.csm.html;

public class HTMLAttributeTypes  {

	// Cell Types - used as the displayType member of a HTMLAttribute
	public static final String CHECKBOX = "checkbox";
	public static final String EDITBOX = "editbox";
	public static final String ICON = "icon";
	public static final String TEXT = "text";
	public static final String RADIO_BUTTON = "radio";
	public static final String BUTTONBAR = "buttonbar";
	public static final String BUTTON = "button";
	public static final String LIST = "list";
	public static final String POPUPMENU = "popupmenu";
	/**
	 * Unlike the other cell types, CURRENCY is the upper-case text "MONEY", which any equals test
	 * must match exactly.
	 */
	public static final String CURRENCY = "MONEY";

	//States for CheckBox and RadioButton
	public static final String CHECKED = "CHECKED";
    public static final String UNCHECKED = "UNCHECKED";
    
	//DataType names
	public static final String BOOLEAN = "BOOLEAN";
	/**
	 * From BOOLEAN on, these data type names hold the same text as the like-named constants in
	 * Constants.
	 */
	public static final String INTEGER = "INTEGER";
	public static final String FLOAT = "FLOAT";
	public static final String DATE = "DATE";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String STRING = "STRING";
	
	public static final String ERROR = "ERROR";
	public static final String SHELL = "SHELL";
}
