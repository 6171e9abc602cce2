package com.i2.srm.ui.csm.html;

import java.util.ArrayList;

/**
 * Base for HTML elements that keep a common set of fields and a child list. Subclasses add their
 * own fields by extending setAttValue and getAttValue, which fall back to this class first.
 */
public abstract class HTMLAttribute implements HTMLAware {
    /**
     * Holds HTMLAware children. getAttributeForName and getColumnIndex cast every entry to
     * HTMLAttribute, so any other HTMLAware in the list throws ClassCastException there.
     */
    protected ArrayList _attList = new ArrayList();
    protected String _name = null;
    protected String _value = null;
    protected String _displayType = null;
    protected String _displayValue = null;
    /**
     * Defaults: shown and enabled until told otherwise.
     */
    protected boolean _display = true;
    protected boolean _disable = false;
    protected String _xdFormIndex = null;
    protected String _identifier = null;
    protected String _displayHint = null;
    protected String _hyperLink = null;
    protected boolean _noWrap = false;
    HTMLFactory _factory = null;

    static final String CDATA_ST = "<![CDATA[";
    static final String CDATA_ET = "]]>";
    static final String ST_TAG = "<" + Constants.Attribute + ">";
    static final String ET_TAG = "</" + Constants.Attribute + ">";

    /**
     * Package-private; instances are created within this package and need init before their name,
     * value and display type are set.
     */
    HTMLAttribute() {
    }

    /**
     * This routine may be used to prevent <TD NOWRAP> ...
     */
    public void setNoWrap(boolean nowrap) {
        _noWrap = nowrap;
    }

    /**
     * Returns the factory that was used to create this object
     */
    public HTMLFactory getFactory() {
        return _factory;
    }

    /**
     * Sets only these four fields; all others keep their current values.
     */
    void init(HTMLFactory fac, String name, String value, String displayType) {
        _factory = fac;
        _name = name;
        _value = value;
        _displayType = displayType;
    }

    /**
     * Retrieves the Name attribute's value.
     *
     * @return String of the Attribute's Name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Retrieves the Value attribute's value.
     *
     * @return String of the Attribute's Value.
     */
    public String getValue() {
        return _value;
    }

    /**
     * Sets the Value attribute's value.
     *
     * @param val the value to set.
     */
    public void setValue(String val) {
        _value = val;
    }

    /**
     * Sets the DisplayValue attribute.
     *
     * @param displayDataStr String representation of Displayed Data.
     */
    public void setDisplayValue(String displayDataStr) {
        _displayValue = displayDataStr;
    }

    /**
     * Sets the XDFormIndex attribute.
     *
     * @param seq Integer representation of the XDFormIndex attribute.
     */
    public void setXDFormIndex(int seq) {
        // For example, 7 is stored as "7" and -1 as "-1".
        _xdFormIndex = "" + seq;
    }

    /**
     * Sets the XDFormIndex attribute.
     *
     * @param seq String representation of the XDFormIndex attribute.
     */
    public void setXDFormIndex(String seq) {
        _xdFormIndex = seq;
    }

    /**
     * Sets the Display attribute.
     *
     * @param val boolean value. represents presentation of attribute.
     */
    public void setDisplay(boolean val) {
        _display = val;
    }

    /**
     * Adds an attribute.
     *
     * @param attribute A HTMLAttribute object.
     */
    public void addAttribute(HTMLAware attribute) {
        _attList.add(attribute);
    }

    /**
     * Returns the list of contained attributes
     */
    public ArrayList getAttributes() {
        // Returns the live list itself, so changes made through it affect this attribute.
        return _attList;
    }

    /**
     * Sets the Identifier attribute.
     *
     * @param identifier String representation of the Identifier.
     */
    public void setIdentifier(String identifier) {
        _identifier = identifier;
    }

    /**
     * Sets the Disable property. If this is set to true then this is a
     * disabled attribute.
     *
     * @param disable A boolean value.
     */
    public void setDisable(boolean disable) {
        _disable = disable;
    }

    /**
     * Sets the DisplayHint property.
     *
     * @param displayHint A string representation of the hint.
     */
    public void setDisplayHint(String displayHint) {
        _displayHint = displayHint;
    }

    /**
     * Set the display type of this attribute.
     *
     */
    public void setDisplayType(String displayType) {
        _displayType = displayType;
    }

    /**
     * Returns the Display value of attribute.
     *
     */
    public String getDisplayValue() {
        return _displayValue;
    }

    /**
     * Adds a HyperLink
     */
    public void addHyperLink(String hyper) {
        _hyperLink = hyper;
    }

    /**
     * Retrieves the Hyperlink
     */
    public String getHyperLink() {
        return _hyperLink;
    }

    /**
     * Returns XDFormIndex value of attribute.
     *
     * @return String value.
     */
    public String getXDFormIndex() {
        return _xdFormIndex;
    }

    /**
     * Returns Display value of attribute.
     *
     * @return boolean value.
     */
    public boolean getDisplay() {
        return _display;
    }

    /**
     * Returns identifier value of attribute.
     *
     * @return String value.
     */
    public String getIdentifier() {
        return _identifier;
    }

    /**
     * Returns the Disable value of attribute.
     */
    public boolean getDisable() {
        return _disable;
    }

    /**
     * Returns the DisplayHint value of attribute.
     */
    public String getDisplayHint() {
        return _displayHint;
    }

    /**
     * Removes the specified attribute from the list
     *
     * @param attr the HTMLAttibute to remove.
     */
    public void removeAttribute(HTMLAttribute attr) {
        // Removes the first entry equal to attr; if there is none, the list is left unchanged.
        _attList.remove(attr);
    }

    /**
     * Returns the HTMLAttribute with the specified name, if present or null.
     */
    public HTMLAttribute getAttributeForName(String colName) {
        // With duplicate names the first match wins. Entries with a null name are skipped, and a
        // null colName never matches.
        HTMLAttribute attr;
        String name = null;
        for (int ct = 0; ct < _attList.size(); ct++) {
            attr = (HTMLAttribute) _attList.get(ct);
            name = attr.getName();
            if (name != null && name.equals(colName))
                return attr;
        }
        return null;
    }

    /**
     * Returns the column index of the specified HTMLAttribute
     */
    public int getColumnIndex(String colName) {
        HTMLAttribute attr;
        String name = null;
        for (int ct = 0; ct < _attList.size(); ct++) {
            attr = (HTMLAttribute) _attList.get(ct);
            name = attr.getName();
            if (name != null && name.equals(colName))
                return ct;
        }
        return -1;
    }

    /**
     * For example, name "Value" and value "a<b" give <Value><![CDATA[a<b]]></Value>. A null value
     * is appended as the text "null".
     */
    StringBuffer getCDTag(String name, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.LT);
        sb.append(name);
        sb.append(Constants.GT);
        sb.append(CDATA_ST);
        sb.append(value);
        sb.append(CDATA_ET);
        sb.append(Constants.END_LT);
        sb.append(name);
        sb.append(Constants.GT);
        return sb;
    }

    /**
     * Unlike getCDTag, the value is not wrapped, so any markup characters in it become part of the
     * output.
     */
    StringBuffer getTag(String name, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.LT);
        sb.append(name);
        sb.append(Constants.GT);
        sb.append(value);
        sb.append(Constants.END_LT);
        sb.append(name);
        sb.append(Constants.GT);
        return sb;
    }

    /**
     * Sets attribute field value.
     *
     * @param elementName the name of the field to set
     * @param value       the text value to set to the field
     * @return true on success, false on failure.
     */
    public boolean setAttValue(String elementName, String value) {

        // Returns false for an unknown or null element name so subclasses can try their own
        // fields. For Display and Disable, only "true" (any case) gives true; null or any other
        // text gives false.
        if (Constants.Name.equals(elementName)) {
            _name = value;
        } else if (Constants.Value.equals(elementName)) {
            _value = value;
        } else if (Constants.DisplayType.equals(elementName)) {
            _displayType = value;
        } else if (Constants.DisplayValue.equals(elementName)) {
            _displayValue = value;
        } else if (Constants.Display.equals(elementName)) {
            _display = Boolean.valueOf(value).booleanValue();
        } else if (Constants.Disable.equals(elementName)) {
            _disable = Boolean.valueOf(value).booleanValue();
        } else if (Constants.XDFormIndex.equals(elementName)) {
            _xdFormIndex = value;

        } else if (Constants.Identifier.equals(elementName)) {
            _identifier = value;

        } else if (Constants.DisplayHint.equals(elementName)) {
            _displayHint = value;

        } else if (Constants.HyperLink.equals(elementName)) {
            _hyperLink = value;
        } else
            return false;
        return true;
    }

    /**
     * returns the string representation of the attribute field value.
     *
     * @param elementName name of the XML element that need to be returned default impl returns null.
     * @return String value.
     */
    public String getAttValue(String elementName) {
        if (elementName == null)
            return null;

        if (Constants.Name.equals(elementName)) {
            return _name;
        } else if (Constants.Value.equals(elementName)) {
            return _value;
        } else if (Constants.DisplayType.equals(elementName)) {
            return _displayType;
        } else if (Constants.DisplayValue.equals(elementName)) {
            return _displayValue;
        } else if (Constants.Display.equals(elementName)) {
            // Booleans come back as "true" or "false".
            return "" + _display;
        } else if (Constants.Disable.equals(elementName)) {
            return "" + _disable;
        } else if (Constants.XDFormIndex.equals(elementName)) {
            // String concatenation turns an unset index into the text "null", so this branch never
            // returns null.
            return "" + _xdFormIndex;

        } else if (Constants.Identifier.equals(elementName)) {
            return _identifier;

        } else if (Constants.DisplayHint.equals(elementName)) {
            return _displayHint;

        } else if (Constants.HyperLink.equals(elementName)) {
            return _hyperLink;
        } else
            return null;
    }

    /**
     * Subclasses build the copy by hand; this class does not implement Cloneable.
     */
    public abstract Object clone();
}
