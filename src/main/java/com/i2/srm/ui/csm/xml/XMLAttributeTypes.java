/*
 * Groups the lowercase DisplayType values that XMLAttribute subclasses pass to init, and the
 * uppercase data-type and state values that setDataType and setState compare against.
 */
package com.i2.srm.ui.csm.xml;

/**
 * @description :   Class
 *                 Class to contain All (one) the Attribute Types For XML 
 *                 construction of Excalibur configurable Items/Nodes
 */

public class XMLAttributeTypes {

	public static final String BUTTON = "button";
	public static final String TEXT = "text";
	
	public static final String CHECKBOX = "checkbox";
	public static final String EDITBOX = "editbox";
	public static final String ICON = "icon";
	public static final String LIST = "list";
	public static final String POPUPMENU = "popupmenu";
	public static final String BUTTONBAR = "buttonbar";
	public static final String RADIO_BUTTON = "radio";

	//Data Types
	public static final String CURRENCY = "MONEY";
	/**
	 * XMLData.setDataType falls back to this for a null type, and writes any type it does not
	 * match unchanged.
	 */
	public static final String STRING = "STRING";
	public static final String ERROR = "ERROR";
	/**
	 * XMLCheckBox.setState writes CHECKED only for this exact string; any other non-null state
	 * gives an empty State element.
	 */
	public static final String CHECKED = "CHECKED";
	public static final String UNCHECKED = "UNCHECKED";
	public static final String BOOLEAN = "BOOLEAN";
	public static final String INTEGER = "INTEGER";
	public static final String FLOAT = "FLOAT";
	public static final String DATE = "DATE";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String SHELL = "SHELL";

}
