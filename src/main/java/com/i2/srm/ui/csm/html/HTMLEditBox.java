/*
 * Holds the settings for one text input field and writes it inside a nowrap table cell. The
 * factory creates it and calls an init overload that sets the name, value, focus and blur
 * handlers, size, maximum length and read-only mode. Setters and setAttValue can change these
 * later. getHTML chooses between a read-only and an editable input from _readOnly and escapes the
 * value before writing it. getAttValue and setAttValue check the parent class first, and clone
 * copies every field into a new instance.
 */
package com.i2.srm.ui.csm.html;

public class HTMLEditBox extends HTMLAttribute implements HTMLAware {
    // Constructor; used by only HTMLFactory
    HTMLEditBox() {
    }

    // Initializers
    void init(HTMLFactory fac, String name, String value) {
        super.init(fac, name, value, "editbox");
    }

    void init(HTMLFactory fac, String name, String value, String onFocus,
              int size, int maxlength) {
        super.init(fac, name, value, "editbox");
        // Handlers are set only when given, so null leaves each one at its null default.
        if (onFocus != null) {
            setOnFocus(onFocus);
        }
        // Size and maxlength are stored without checks, so zero or negative numbers are written
        // into the markup as they are.
        setSize(size);
        setMaxLength(maxlength);
    }

    void init(HTMLFactory fac, String name, String value, String onFocus,
              String onBlur, int size, int maxlength) {
        super.init(fac, name, value, "editbox");
        if (onFocus != null) {
            setOnFocus(onFocus);
        }
        if (onBlur != null) {
            setOnBlur(onBlur);
        }
        setSize(size);
        setMaxLength(maxlength);
    }

    void init(HTMLFactory fac, String name, String value, int size,
              int maxlength, boolean readOnly) {
        super.init(fac, name, value, "editbox");
        setSize(size);
        setMaxLength(maxlength);
        // Passing false leaves _readOnly unchanged; only setAttValue with a null ReadOnly value
        // clears it again.
        if (readOnly) {
            setReadOnly();
        }
    }

    public void setDataType(String type) {
        _dataType = type;
    }

    public void setUOM(String unitOfMeasure) {
        _uom = unitOfMeasure;
    }

    public void setOnFocus(String action) {
        _onFocus = action;
    }

    public void setOnChange(String action) {
        _onChange = action;
    }

    public void setOnBlur(String action) {
        _onBlur = action;
    }

    public void setSize(int size) {
        _size = size;
    }

    public void setMaxLength(int length) {
        _maxLength = length;
    }

    public void setReadOnly() {
        // getHTML tests _readOnly only for null, so any non-null string selects the read-only
        // form. A value of No set through setAttValue still makes the field read-only.
        _readOnly = "Yes";
    }

    public final String getType() {
        return "EDITBOX";
    }

    public StringBuffer getHTML() {
        StringBuffer sb = new StringBuffer(32);
        sb.append("<TD nowrap=\"nowrap\" class=\"text\">");
        String dispValue = _value;
        // A null value is written as an empty value attribute. After escaping, a"b&c appears as
        // a&quot;b&amp;c.
        if (dispValue == null) {
            dispValue = "";
        }
        dispValue = encodeAttribute(dispValue);
        if (_readOnly != null) {
            // The read-only form has no type attribute and ignores _onFocus. It blurs itself on
            // focus so the user cannot type into it, while the change and blur handlers are still
            // written.
            sb.append("<input class=\"displayField\" SIZE=\"" + _size +
                "\" MAXLENGTH=\"" + _maxLength + "\" name=\"" + _name +
                "\" value=\"" + dispValue + "\" onFocus=\"this.blur();\" " +
                "onchange=\"" + _onChange +
                "\" onBlur=\"" + _onBlur + "\"/>");
        } else {
            sb.append("<input class=\"inputfield\" type=\"text\" SIZE=\"" + _size +
                "\" MAXLENGTH=\"" + _maxLength + "\" name=\"" + _name +
                "\" value=\"" + dispValue + "\" " +
                "onfocus=\"" + _onFocus + "\" onchange=\"" + _onChange +
                "\" onBlur=\"" + _onBlur + "\"/>");
        }
        return sb;
    }


    public String getAttValue(String elementName) {
        if (elementName == null) {
            return null;
        }
        String str = super.getAttValue(elementName);
        if (str != null) {
            return str;
        }
        if ("DataType".equals(elementName)) {
            return _dataType;
        }
        if ("Uom".equals(elementName)) {
            return _uom;
        }
        if ("OnFocus".equals(elementName)) {
            return _onFocus;
        }
        if ("OnChange".equals(elementName)) {
            return _onChange;
        }
        if ("OnBlur".equals(elementName)) {
            return _onBlur;
        }
        if ("Size".equals(elementName)) {
            // Numbers come back as decimal strings: a size of 20 gives "20", and the unset default
            // gives "-1".
            return new StringBuffer().append("").append(_size).toString();
        }
        if ("Maxlength".equals(elementName)) {
            return new StringBuffer().append("").append(_maxLength).toString();
        }
        if ("ReadOnly".equals(elementName)) {
            return _readOnly;
        }
        return null;
    }

    public boolean setAttValue(String elementName, String value) {
        if (elementName == null) {
            return false;
        }
        // Parent attributes win; only names the parent does not recognise reach the ones kept
        // here.
        if (super.setAttValue(elementName, value)) {
            return true;
        }
        if ("DataType".equals(elementName)) {
            _dataType = value;
            return true;
        }
        if ("Uom".equals(elementName)) {
            _uom = value;
            return true;
        }
        if ("OnFocus".equals(elementName)) {
            _onFocus = value;
            return true;
        }
        if ("OnChange".equals(elementName)) {
            _onChange = value;
            return true;
        }
        if ("OnBlur".equals(elementName)) {
            _onBlur = value;
            return true;
        }
        if ("Size".equals(elementName)) {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so the
            // caller must pass digits such as "30".
            _size = Integer.parseInt(value);
            return true;
        }
        if ("Maxlength".equals(elementName)) {
            _maxLength = Integer.parseInt(value);
            return true;
        }
        if ("ReadOnly".equals(elementName)) {
            _readOnly = value;
            return true;
        }
        return false;
    }


    public Object clone() {
        // Copies the parent fields and all eight edit-box fields, so the copy renders the same
        // markup as the original.
        HTMLEditBox butt = new HTMLEditBox();
        butt._name = _name;
        butt._value = _value;
        butt._displayType = _displayType;
        butt._displayValue = _displayValue;
        butt._display = _display;
        butt._disable = _disable;
        butt._xdFormIndex = _xdFormIndex;
        butt._identifier = _identifier;
        butt._displayHint = _displayHint;
        butt._hyperLink = _hyperLink;
        butt._dataType = _dataType;
        butt._uom = _uom;
        butt._onFocus = _onFocus;
        butt._onChange = _onChange;
        butt._onBlur = _onBlur;
        butt._size = _size;
        butt._maxLength = _maxLength;
        butt._readOnly = _readOnly;
        return (butt);
    }

    /**
     * Same escaping as in HTMLCheckBox: ampersand, less-than, greater-than, double quote and
     * apostrophe become entities, and null passes through.
     */
    private static String encodeAttribute(String str) {
        if (str == null) return str;
        StringBuffer buff = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '&':
                    buff.append("&amp;");
                    break;
                case '<':
                    buff.append("&lt;");
                    break;
                case '>':
                    buff.append("&gt;");
                    break;
                case '\"':
                    buff.append("&quot;");
                    break;
                case '\'':
                    buff.append("&#39;");
                    break;
                default:
                    buff.append(ch);
            }
        }
        return buff.toString();
    }

    // Member Data
    private String _dataType = null; // INTEGER, FLOAT, DATE, etc

    private String _uom = null; // Unit of Measure (USD, CM, LBS, % etc)

    private String _onFocus = null; // Function name

    private String _onChange = null; // Function name

    private String _onBlur = null; // Function name

    /**
     * -1 means not set and is written as SIZE="-1" unless setSize or the factory supplies a value;
     * _maxLength works the same way.
     */
    private int _size = -1; // Size of EditBox

    private int _maxLength = -1; // Maximum length of data allowed

    private String _readOnly = null; // Flag to check if the display only
}
