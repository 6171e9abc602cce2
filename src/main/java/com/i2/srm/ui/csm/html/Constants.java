/*
 * Shared string and size constants for the HTML attribute classes. The mixed-case element names
 * are the keys that setAttValue and getAttValue compare with a case-sensitive equals. LT, GT and
 * END_LT frame the tags built by getTag and getCDTag. The block sizes set starting StringBuffer
 * capacities, and HTMLButton.getType returns HTML_BUTTON.
 */
package com.i2.srm.ui.csm.html;

/**
 * This interface has some commonly used static variables
 */
public interface Constants {
    // "HTML Tags"
    public static final String Attribute = "Attribute";
    /**
     * Name, Value, DisplayType, DisplayValue, Display, Disable, XDFormIndex, Identifier,
     * DisplayHint and HyperLink are the keys the base setAttValue and getAttValue handle; for any
     * other key the base setAttValue returns false and getAttValue returns null, which lets
     * HTMLButton try its own keys.
     */
    public static final String Name = "Name";
    public static final String IMAGE = "IMAGE";
    public static final String STRING = "STRING";
    /**
     * STRING, TIMESTAMP, DATE, BOOLEAN, INTEGER and FLOAT hold the same text as the like-named
     * data type names in HTMLAttributeTypes.
     */
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String DATE = "DATE";
    public static final String BOOLEAN = "BOOLEAN";
    public static final String INTEGER = "INTEGER";
    public static final String FLOAT = "FLOAT";
    public static final String Value = "Value";
    public static final String DisplayType = "DisplayType";
    public static final String DisplaySequence = "DisplaySequence";
    public static final String DisplayValue = "DisplayValue";
    /**
     * For this key getAttValue prepends an empty string, so an unset index comes back as the text
     * "null" rather than null.
     */
    public static final String XDFormIndex = "XDFormIndex";
    /**
     * Display and Disable values are parsed with Boolean.valueOf, so any text but a
     * case-insensitive "true" sets the flag false; getAttValue returns "true" or "false".
     */
    public static final String Display = "Display";
    public static final String Identifier = "Identifier";
    public static final String Disable = "Disable";
    public static final String DisplayHint = "DisplayHint";
    /**
     * LeftImage, RightImage, BackgroundImage and Tip are matched only by HTMLButton, after the
     * base class declines the key; Tip sets and returns the button's ALT text.
     */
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
    public static final String ItemSet = "ItemSet";
    public static final String select = "select";
    public static final String QUANTITY = "QUANTITY";
    public static final String PROMOTION = "PROMOTION";
    public static final String quantity = "quantity";
    public static final String Header = "Header";
    public static final String text = "text";
    public static final String info = "info";
    public static final String ENUM = "ENUM";
    public static final String ICON = "ICON";

    public static final String HTMLTab = "HTMLTab";
    public static final String aHTMLTable = "aHTMLTable";
    public static final String ButtonBar = "ButtonBar";
    public static final String ListElement = "ListElement";

    /**
     * For name "Value" and value "5", getTag yields <Value>5</Value>, while getCDTag puts the
     * value inside a CDATA section between the same tags.
     */
    public static final String LT = "<";
    public static final String GT = ">";
    public static final String END_LT = "</";

    // initial capacities for StringBuffers
    public static final int TableBlockSize = 256;
    /**
     * HTMLButton starts its StringBuffer at RecordBlockSize; longer markup just makes the buffer
     * grow.
     */
    public static final int RecordBlockSize = 128;
    public static final int AttBlockSize = 32;

    public static final String HTML_BUTTON = "BUTTON";
    public static final String HTML_DATA = "DATA";
    public static final String HTML_CHECKBOX = "CHECKBOX";
    public static final String HTML_EDITBOX = "EDITBOX";
    public static final String HTML_LIST = "LIST";
    public static final String HTML_LIST_ITEM = "LIST_ITEM";
    public static final String HTML_POPUPMENU = "POPUPMENU";
    public static final String HTML_POPUPMENU_ITEM = "POPUPMENU_ITEM";
    public static final String HTML_RADIO_BUTTON = "RADIO_BUTTON";
    public static final String HTML_RECORD = "RECORD";
    public static final String HTML_HEADER = "HEADER";
    /**
     * HTML_ICON has the same text as ICON above, so the two can't be told apart by value.
     */
    public static final String HTML_ICON = "ICON";
    public static final String HTML_BUTTON_BAR = "HTML_BUTTON_BAR";
    public static final String HTML_TAB = "HTML_TAB";
    public static final String HTML_TABLE = "HTML_TABLE";

}
