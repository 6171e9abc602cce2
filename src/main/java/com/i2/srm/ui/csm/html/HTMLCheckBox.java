/*
 * Builds one HTML checkbox input. The factory sets its name, value, checked state and click
 * handler through the init overloads, and setters or the string-keyed setAttValue can change them
 * later. getHTML writes the input tag from the current fields on every call and escapes only the
 * value. getAttValue and setAttValue try the parent class first and only then check State and
 * OnClick. clone copies the parent fields and both checkbox fields into a new instance.
 */
package com.i2.srm.ui.csm.html;

public class HTMLCheckBox extends HTMLAttribute {
    //Constructor; Used by only HTMLFactory
    HTMLCheckBox() {
    }

    void init(HTMLFactory fac, String name, String value) {
        // The parent receives the fixed type string "checkbox"; state and click handler keep their
        // null defaults here.
        super.init(fac, name, value, "checkbox");
    }

    void init(HTMLFactory fac, String name, String value, String state) {
        super.init(fac, name, value, "checkbox");
        setState(state);
    }

    void init(HTMLFactory fac, String name, String value, String state,
              String onClick) {
        super.init(fac, name, value, "checkbox");
        setState(state);
        setOnClick(onClick);
    }

    //CheckBox specific methods
    public void setState(String state) {
        _state = state;
    }

    public void setOnClick(String actionString) {
        _onClick = actionString;
    }

    public final String getType() {
        return "CHECKBOX";
    }

    public StringBuffer getHTML() {
        StringBuffer sb = new StringBuffer(32);
        String name = _name;
        // The value goes through encodeAttribute so that a quote inside it does not close the
        // attribute early; _name and _onClick are written unchanged.
        String value = encodeAttribute(_value);
        // Only the exact, case-sensitive string CHECKED marks the box; "checked" or "Yes" render
        // it unchecked.
        if (_state != null && _state.equals("CHECKED")) {
            sb.append("<input checked=\"checked\" class=\"formMenu\" name=\"" +
                    name + "\" OnClick=\"" + _onClick +
                    "\" type=\"checkbox\" value=\"" + value + "\">");
        } else {
            sb.append("<input class=\"formMenu\" name=\"" + name + "\" OnClick=\"" +
                    _onClick + "\" type=\"checkbox\" value=\"" + value + "\">");
        }
        return sb;
    }

    //XD methods
    public boolean setAttValue(String elementName, String value) {
        if (elementName == null) {
            return false;
        }
        // Names the parent recognises are handled there first, so a parent attribute spelled State
        // or OnClick would never reach the checks below.
        if (super.setAttValue(elementName, value)) {
            return true;
        }
        if ("State".equals(elementName)) {
            _state = value;
            return true;
        }
        if ("OnClick".equals(elementName)) {
            _onClick = value;
            return true;
        }
        return false;
    }

    public String getAttValue(String elementName) {
        if (elementName == null) {
            return null;
        }
        String str = super.getAttValue(elementName);
        if (str != null) {
            return str;
        }
        if ("State".equals(elementName)) {
            return _state;
        }
        if ("OnClick".equals(elementName)) {
            return _onClick;
        }
        return null;
    }

    //Clone Methods
    public Object clone() {
        HTMLCheckBox butt = new HTMLCheckBox();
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
        butt._state = _state;
        butt._onClick = _onClick;
        return (butt);
    }

    /**
     * Replaces the five HTML-special characters with entities, one character at a time, and
     * returns null unchanged. For example, a"b&c becomes a&quot;b&amp;c.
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

    //Member Data
    private String _state = null; //Checked or unchecked
    private String _onClick = null; //Function on click
}
