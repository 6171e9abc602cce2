/*
 * Renders a read-only value as an HTML table cell, optionally as a link, a tooltip or bold or red
 * text, with numeric types right-aligned. The factory creates it and calls one init overload.
 * Setters and setAttValue then fill in the type, unit, mouse handlers, link, title and wrap flag,
 * and getHTML reads those fields to pick one markup form. getHTML(boolean) returns the value
 * without the surrounding cell. Attribute lookups try the parent class before the fields kept
 * here.
 */
package com.i2.srm.ui.csm.html;

public class HTMLData extends HTMLAttribute {
    //Constructor; Used by only HTMLFactory
    HTMLData() {
    }

    //Initializers
    void init(HTMLFactory fac, String name, String value) {
        super.init(fac, name, value, "text");
    }

    void init(HTMLFactory fac, String name) {
        // The single argument becomes both name and value, which is how the factory's one-argument
        // newHTMLData works.
        super.init(fac, name, name, "text");
    }

    void init(HTMLFactory fac, String name, String value, String onMouseOver,
              String onMouseOut, String hyperLink) {
        super.init(fac, name, value, "text");
        // Null arguments are skipped, so those fields keep their null defaults.
        if (onMouseOver != null) {
            setOnMouseOver(onMouseOver);
        }
        if (onMouseOut != null) {
            setOnMouseOut(onMouseOut);
        }
        if (hyperLink != null) {
            setHyperLink(hyperLink);
        }
    }

    //DATA specific methods
    public void setDataType(String type) {
        // Every branch stores the same string it was given, so any type name is accepted as is. A
        // null type throws NullPointerException at this first equals call.
        if (type.equals("BOOLEAN")) {
            _dataType = "BOOLEAN";
        } else if (type.equals("INTEGER")) {
            _dataType = "INTEGER";
        } else if (type.equals("FLOAT")) {
            _dataType = "FLOAT";
        } else if (type.equals("DATE")) {
            _dataType = "DATE";
        } else if (type.equals("TIMESTAMP")) {
            _dataType = "TIMESTAMP";
        } else if (type.equals("STRING")) {
            _dataType = "STRING";
        } else if (type.equals("ERROR")) {
            _dataType = "ERROR";
        } else {
            _dataType = type;
        }
    }

    public void setUOM(String unitOfMeasure) {
        _uom = unitOfMeasure;
    }

    public void setOnMouseOver(String action) {
        _onMouseOver = action;
    }

    public void setOnMouseOut(String action) {
        _onMouseOut = action;
    }

    public void setHyperLink(String hyperLink) {
        _hyperLink = hyperLink;
    }

    public void setTitle(String title) {
        // The title is encoded when it is stored, so getHTML writes _title without further
        // escaping.
        _title = specialCharEncode(title);
    }

    public void setNoWrap(boolean nowrap) {
        _noWrap = nowrap;
    }

    public final String getType() {
        return "DATA";
    }

    public StringBuffer getHTML() {
        StringBuffer sb = new StringBuffer(32);
        String align = "";

        String nowrap = "";

        // The display value wins over the raw value. If both are null, or the chosen one is empty,
        // the cell shows a non-breaking space, so it is never empty.
        String value = "&nbsp;";
        if (_displayValue != null) {
            value = _displayValue;
        } else if (_value != null) {
            value = _value;
        }
        if (value.equals("")) {
            value = "&nbsp;";
        }
        // Only FLOAT and INTEGER get right alignment; DATE, STRING and unknown types keep the
        // default.
        if ("FLOAT".equals(_dataType) || "INTEGER".equals(_dataType)) {
            align = " align=\"right\" ";
        }

        if (_noWrap)
            nowrap = " nowrap=\"nowrap\" ";

        // The branches are tried in order: a link beats an ERROR type, which beats a display hint,
        // which beats a plain title. For example, an ERROR value that also has a hyperlink renders
        // as a link, not in red.
        if (_hyperLink != null) {
            if (_title != null) {
                sb.append("<TD class=\"text\"" + nowrap + align +
                        "><nobr><A HREF=\"" + _hyperLink + "\"" +
                        " title=\"" + _title + "\">" + value +
                        "</a></nobr>");
            } else {
                sb.append("<TD class=\"text\"" + nowrap + align +
                        "><A HREF=\"" + _hyperLink + "\">" + value +
                        "</A></TD>");
            }
        } else if (_dataType != null && _dataType.equals("ERROR")) {
            sb.append("<TD class=\"boldtextred\"" + nowrap + align + ">" + value +
                    "</TD>");
        } else if (_displayHint != null) {
            sb.append("<TD class=\"boldtext\"" + nowrap + align + ">" + value +
                    "</TD>");
        } else if (_title != null) {
            sb.append("<TD " + nowrap + align + ">" +
                    "<nobr><a title=\"" + _title + "\">" +
                    value + "</a></nobr>");
        } else {
            sb.append("<TD class=\"text\"" + nowrap + align + ">" +
                    value + "</TD>");
        }
        return sb;
    }


    // Same content as getHTML() but without the surrounding table cell
    public StringBuffer getHTML(boolean noTD) {

        StringBuffer sb = new StringBuffer(32);

        // Unlike getHTML(), an empty value is written here as an empty string. The non-breaking
        // space appears only when both values are null, and no alignment, wrap flag or title is
        // added.
        String value = "&#160;";
        if (_displayValue != null) {
            value = _displayValue;
        } else if (_value != null) {
            value = _value;
        }

        if (_hyperLink != null) {
            sb.append("<A HREF=\"" + _hyperLink + "\">" + value + "</A>");
        } else if (_dataType != null && _dataType.equals("ERROR")) {
            sb.append(value);
        } else {
            sb.append(value);
        }
        return sb;
    }


    //XD methods
    public boolean setAttValue(String elementName, String value) {
        if (elementName == null) {
            return false;
        }
        // Parent attributes are matched first, and only names it does not know fall through to
        // here. A DataType set this way is stored directly without passing through setDataType.
        if (super.setAttValue(elementName, value)) {
            return true;
        }
        if ("HyperLink".equals(elementName)) {
            _hyperLink = value;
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
        if ("OnMouseOver".equals(elementName)) {
            _onMouseOver = value;
            return true;
        }
        if ("OnMouseOut".equals(elementName)) {
            _onMouseOut = value;
            return true;
        }
        return false;
    }

    public String getAttValue(String elementName) {
        if (elementName == null) {
            return null;
        }
        // A null from the parent means it has no non-null value for that name, so the fields kept
        // here are checked next.
        String str = super.getAttValue(elementName);
        if (str != null) {
            return str;
        }
        if ("HyperLink".equals(elementName)) {
            return _hyperLink;
        }
        if ("DataType".equals(elementName)) {
            return _dataType;
        }
        if ("Uom".equals(elementName)) {
            return _uom;
        }
        if ("OnMouseOver".equals(elementName)) {
            return _onMouseOver;
        }
        if ("OnMouseOut".equals(elementName)) {
            return _onMouseOut;
        }
        return null;
    }

    //Clone methods
    public Object clone() {
        HTMLData butt = new HTMLData();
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
        butt._onMouseOver = _onMouseOver;
        butt._onMouseOut = _onMouseOut;
        butt._hyperLink = _hyperLink;
        return (butt);
    }

    /**
     * An apostrophe becomes backslash-apostrophe and a double quote becomes &quot;; everything
     * else passes through. For example, O'Neil "x" yields O\'Neil &quot;x&quot;.
     */
    private String specialCharEncode(String str) {
        if (str == null) return str;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '\'':
                    buff.append("\\'");
                    break;
                case '\"':
                    buff.append("&quot;");
                    break;
                default:
                    buff.append(ch);
            }
        }
        return new String(buff);
    }

    //Member Data
    private String _dataType = null; // INTEGER, FLOAT, DATE, etc
    private String _uom = null; //Unit of Measure (USD, CM, LBS, % etc)
    private String _onMouseOver = null; //Function actions
    private String _onMouseOut = null; //Function actions
    private String _title = null; //The title attribute
    /**
     * When true, getHTML adds a nowrap attribute to the cell in every branch.
     */
    private boolean _noWrap = false; // NoWrap flag
}
