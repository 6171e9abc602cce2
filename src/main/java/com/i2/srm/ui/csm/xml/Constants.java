/*
 * Holds the tag names and fixed values the XML builders write, such as Attribute, Name, Value and
 * DisplayType used by XMLAttribute. Each value spells its own name exactly, so renaming a constant
 * leaves the output alone, but editing a value changes the tag every builder emits. Fields of an
 * interface are implicitly public, static and final.
 */
package com.i2.srm.ui.csm.xml;

/**
 * This class contains all the constants used in the XML building
 * core usage is in filling the constants with the standard values expected by
 * Excalibur
 *
 */
public interface Constants {
	/**
	 * Root tag of each element made by XMLAttribute.init; its Name and Value children hold CDATA,
	 * while DisplayType holds plain text.
	 */
	public static final String Attribute = "Attribute";
	public static final String Name = "Name";
	public static final String IMAGE = "IMAGE";
	/**
	 * These type names hold the same strings as the matching XMLAttributeTypes constants.
	 */
	public static final String STRING = "STRING";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String DATE = "DATE";
	public static final String BOOLEAN = "BOOLEAN";
	public static final String INTEGER = "INTEGER";
	public static final String FLOAT = "FLOAT";
	public static final String Value = "Value";
	public static final String DisplayType = "DisplayType";
	public static final String DisplaySequence = "DisplaySequence";
	public static final String DisplayValue = "DisplayValue";
	public static final String XDFormIndex = "XDFormIndex";
	public static final String Display = "Display";
	public static final String Identifier = "Identifier";
	public static final String Disable = "Disable";
	public static final String DisplayHint = "DisplayHint";
	public static final String LeftImage = "LeftImage";
	public static final String RightImage = "RightImage";
	public static final String BackgroundImage = "BackgroundImage";
	public static final String Tip = "Tip";
	public static final String State = "State";
	public static final String OnClick = "OnClick";
	public static final String DataType = "DataType";
	public static final String Uom = "Uom";
	public static final String OnMouseOver = "OnMouseOver";
	public static final String OnMouseOut = "OnMouseOut";
	public static final String HyperLink = "HyperLink";
	/**
	 * YES and NO are text values, not tags: setDisplay writes either one, while setDisable writes
	 * YES only when disabling.
	 */
	public static final String YES = "YES";
	public static final String NO = "NO";
	public static final String OnFocus = "OnFocus";
	public static final String OnChange = "OnChange";
	public static final String OnBlur = "OnBlur";
	public static final String Size = "Size";
	public static final String Maxlength = "Maxlength";
	public static final String ReadOnly = "ReadOnly";
	public static final String ImgSrc = "ImgSrc";
	public static final String ImageSrc = "ImageSrc";
	public static final String ImgAlt = "ImgAlt";
	public static final String MultipleSelect = "MultipleSelect";
	public static final String Text = "Text";
	public static final String PopupMenuItem = "PopupMenuItem";
	public static final String Selected = "Selected";
	public static final String Item = "Item";
	public static final String XMLTab = "XMLTab";
	public static final String aXMLTable = "aXMLTable";
	public static final String ItemSet = "ItemSet";
	public static final String select = "select";
	public static final String QUANTITY = "QUANTITY";
	public static final String PROMOTION = "PROMOTION"; 
	/**
	 * Differs from QUANTITY only by case; the two, like Text and text, are separate values and not
	 * interchangeable.
	 */
	public static final String quantity = "quantity";
	public static final String Header = "Header";
	public static final String text = "text";
	public static final String info = "info";
	public static final String ENUM = "ENUM";
	public static final String ICON = "ICON";
	
}
