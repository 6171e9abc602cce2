package com.i2.srm.ui.csm.html;

/**
 * A button rendered as a row of table cells: a left cap image, one or more label cells, and a
 * right cap image. Whether a hyperlink is set decides the enabled or disabled look.
 */
public class HTMLButton extends HTMLAttribute {

	private String _leftImage = null;
	private String _rightImage = null;
	private String _backgroundImage = null;
	private String _alt = null;
	private boolean _hasDropDown;
    
    HTMLButton() {
    }
    
    /**
     * No value and no hyperlink, so the label renders in the disabled style until a link is set.
     */
    void init(HTMLFactory fac, String name) {
    	super.init(fac, name, null, HTMLAttributeTypes.BUTTON);
    }
    
    /**
     * Returns whether this button has a Dropdown associated with it
     */
    public boolean hasDropDown() {
    	return _hasDropDown;
    }
    
    /**
     * Sets whether this button has a Dropdown associated with it
     */
    public void setHasDropDown(boolean dd) {
    	_hasDropDown = dd;
    }
    
    /**
     * A null hyperLink leaves the current link unchanged.
     */
    void init(HTMLFactory fac, String name, String hyperLink) {
    	super.init(fac, name, null, HTMLAttributeTypes.BUTTON);
    	if (hyperLink != null)
    		setHyperLink(hyperLink);
    }
    
	/**
	 * Sets the HyperLink attribute of this  HTMLButton.
	 * @param hyperLink A string of hyperLink attrbute.
	 */
	public void setHyperLink(String hyperLink){
		_hyperLink = hyperLink;
	}
	
	/**Set the location of an image that should appear to
	 * the left of the button.
	 */	
	public void setLeftImage(String imgsrc){
		_leftImage = imgsrc;
	}
	/**Set the location of an image that should appear to
	 * the right of the button.
	 */	
	public void setRightImage(String imgsrc){
		_rightImage = imgsrc;
	}
	
	/**Set the background image of this HTMLButton.
	 */
	 public void setBackgroundImage(String imgsrc){
	 	_backgroundImage = imgsrc;
	 }
	 
	 /**
	 * Set the ALT attribute of the Input HTMLButtonAttribute.
	 * The ALT attribute is used to support alternate text versions
	 * when images are specified as the value.
	 * @param alt A String value of ALT attribute.
	 */
	public void setALT(String alt){
		_alt = alt;
	}
	 
	 /**Get the HyperLink of this button.
	 */	
	public String getHyperLink(){
		return _hyperLink;
	}
	
	/**Get the location of an image that should appear to
	 * the left of the button.
	 */	
	public String getLeftImage(){
		return _leftImage;
	}
	
	/**Get the location of an image that should appear to
	 * the right of the button.
	 */	
	 public String getRightImage(){
		return _rightImage;
	 }
	 
	 /**Get the background image of this HTMLButton.
	 */
	 public String getBackgroundImage(){
	 	return _backgroundImage;
	 }
	 
	/**
	 * Returns the ALT attribute of the Input HTMLButtonAttribute.
	 * The ALT attribute is used to support alternate text versions
	 * when images are specified as the value.
	 * @return A String value of ALT attribute.
	 */
	 public String setALT(){
	 	return _alt;
	 }

	public final String getType() {
		return Constants.HTML_BUTTON;
	}
	
	
	/**
	 * Base fields are tried first; only names the base rejects reach the button fields. Tip maps
	 * to the ALT text.
	 */
	public boolean setAttValue(String elementName, String value) {
		if (elementName == null)
			return false;
		if (super.setAttValue(elementName, value))
			return true;
		
		if (Constants.LeftImage.equals(elementName)) {
			_leftImage = value;
		} else if (Constants.RightImage.equals(elementName)) {
			_rightImage = value;
		} else if (Constants.BackgroundImage.equals(elementName)) {
			_backgroundImage = value;
		} else if (Constants.Tip.equals(elementName)) {
			_alt = value;
		} else
			return false;
		return true;
	}

	/**
	 * A null from the base means either an unknown name or an unset base field; in both cases the
	 * button names below are checked.
	 */
	public String getAttValue(String elementName) {
		if (elementName == null)
			return null;
		String str = super.getAttValue(elementName);
		if (str != null)
			return str;
		
		if (Constants.LeftImage.equals(elementName)) {
			return _leftImage;
		} else if (Constants.RightImage.equals(elementName)) {
			return _rightImage;
		} else if (Constants.BackgroundImage.equals(elementName)) {
			return _backgroundImage;
		} else if (Constants.Tip.equals(elementName)) {
			return _alt;
		} else
			return null;
	}
	
	public StringBuffer getHTML() {
		return getHTML(false);
	}
	
	/**
	 * emphasized selects the emphasized cap images, background image and CSS class. Default image
	 * paths are relative, two directory levels above the page.
	 */
	public StringBuffer getHTML(boolean emphasized) {
		StringBuffer sb = new StringBuffer(Constants.RecordBlockSize);
		sb.append("<TABLE border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		sb.append("<TR>");
		// A custom left image replaces the default whatever the emphasized flag.
		if (_leftImage != null)
			sb.append("<TD><img src=\"" + _leftImage + "\"/></TD>");
		else {
			if (emphasized)
				sb.append("<TD><img src=\"../../images/csm/button-emphasized-left.gif\"/></TD>");
			else
				sb.append("<TD><img src=\"../../images/csm/button-default-left.gif\"/></TD>");
		}
		// Linked label cell over the custom background; it is emitted only when both a background
		// image and a hyperlink are set.
		if (_backgroundImage != null && _hyperLink != null) {
			if (emphasized)
				sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttonemphasized\">");
			else
				sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttondefault\">");
			// A dropdown adds a mouse-over call to the page script i2uiSetMenuCoords and an arrow
			// image after the label.
			if (hasDropDown()) {
				sb.append("<A HREF=\"" + _hyperLink + "\" onmouseover=\"i2uiSetMenuCoords(this,event)\">");
				sb.append("&nbsp;&nbsp;" + _name + "<img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">&nbsp;&nbsp;");
			} else {
				sb.append("<A HREF=\"" + _hyperLink + "\">");
				sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
			}
			sb.append("</A></TD>");
		}
		// Runs when a background image is set without a hyperlink.
		else if (_backgroundImage != null) {
			if (emphasized)
				sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttonemphasized\">");
			else
				sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttondefault\">");
			sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
			sb.append("</TD>");
		}
		// Runs when no background image is set. With a link, the label is an anchor; without
		// one, it is plain text in the buttondisabled class. The _disable flag plays no part here.
		else if (_hyperLink != null) {
			if (emphasized)
				sb.append("<TD NOWRAP background=\"../../images/csm/button-emphasized-background.gif\" class=\"buttonemphasized\">");
			else
				sb.append("<TD NOWRAP background=\"../../images/csm/button-default-background.gif\" class=\"buttondefault\">");
			if (hasDropDown()) {
				sb.append("<A HREF=\"" + _hyperLink + "\" onmouseover=\"i2uiSetMenuCoords(this,event)\">");
				sb.append("&nbsp;&nbsp;" + _name + "<img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">&nbsp;&nbsp;");
			} else {
				sb.append("<A HREF=\"" + _hyperLink + "\">");
				sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
			}
			sb.append("</A></TD>");
		} else {
			if (emphasized)
				sb.append("<TD NOWRAP background=\"../../images/csm/button-emphasized-background.gif\" class=\"buttondisabled\">");
			else
				sb.append("<TD NOWRAP background=\"../../images/csm/button-default-background.gif\" class=\"buttondisabled\">");
			sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
			sb.append("</TD>");
		}
		// A custom right image replaces the default whatever the emphasized flag.
		if (_rightImage != null)
			sb.append("<TD><img src=\"" + _rightImage + "\"/></TD>");
		else {
			if (emphasized)
				sb.append("<TD><img src=\"../../images/csm/button-emphasized-right.gif\"/></TD>");
			else
				sb.append("<TD><img src=\"../../images/csm/button-default-right.gif\"/></TD>");
		}
		sb.append("</TR></TABLE>");
		return sb;
	}
	
	
    /**
     * Emits the same cells as getHTML(boolean) without the surrounding TABLE and TR, so the caller
     * must supply them. This allows several buttons to share one row.
     */
    public StringBuffer getHTMLWithoutTable(boolean emphasized) {
        StringBuffer sb = new StringBuffer(Constants.RecordBlockSize);
        if (_leftImage != null)
            sb.append("<TD><img src=\"" + _leftImage + "\"/></TD>");
        else {
            if (emphasized)
                sb.append("<TD><img src=\"../../images/csm/button-emphasized-left.gif\"/></TD>");
            else
                sb.append("<TD><img src=\"../../images/csm/button-default-left.gif\"/></TD>");
        }
        if (_backgroundImage != null && _hyperLink != null) {
            if (emphasized)
                sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttonemphasized\">");
            else
                sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttondefault\">");
            if (hasDropDown()) {
                sb.append("<A HREF=\"" + _hyperLink + "\" onmouseover=\"i2uiSetMenuCoords(this,event)\">");
                sb.append("&nbsp;&nbsp;" + _name + "<img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">&nbsp;&nbsp;");
            } else {
                sb.append("<A HREF=\"" + _hyperLink + "\">");
                sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
            }
            sb.append("</A></TD>");
        }
        else if (_backgroundImage != null) {
            if (emphasized)
                sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttonemphasized\">");
            else
                sb.append("<TD NOWRAP background=\"" + _backgroundImage + "\" class=\"buttondefault\">");
            sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
            sb.append("</TD>");
        }
        else if (_hyperLink != null) {
            if (emphasized)
                sb.append("<TD NOWRAP background=\"../../images/csm/button-emphasized-background.gif\" class=\"buttonemphasized\">");
            else
                sb.append("<TD NOWRAP background=\"../../images/csm/button-default-background.gif\" class=\"buttondefault\">");
            if (hasDropDown()) {
                sb.append("<A HREF=\"" + _hyperLink + "\" onmouseover=\"i2uiSetMenuCoords(this,event)\">");
                sb.append("&nbsp;&nbsp;" + _name + "<img valign=\"bottom\" border=\"0\" src=\"../../images/csm/dropdown_arrow.gif\">&nbsp;&nbsp;");
            } else {
                sb.append("<A HREF=\"" + _hyperLink + "\">");
                sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
            }
            sb.append("</A></TD>");
        } else {
            if (emphasized)
                sb.append("<TD NOWRAP background=\"../../images/csm/button-emphasized-background.gif\" class=\"buttondisabled\">");
            else
                sb.append("<TD NOWRAP background=\"../../images/csm/button-default-background.gif\" class=\"buttondisabled\">");
            sb.append("&nbsp;&nbsp;" + _name + "&nbsp;&nbsp;");
            sb.append("</TD>");
        }
        if (_rightImage != null)
            sb.append("<TD><img src=\"" + _rightImage + "\"/></TD>");
        else {
            if (emphasized)
                sb.append("<TD><img src=\"../../images/csm/button-emphasized-right.gif\"/></TD>");
            else
                sb.append("<TD><img src=\"../../images/csm/button-default-right.gif\"/></TD>");
        }
        return sb;
    }	

	/**
	 * Copies only the fields listed here. The child list, factory, nowrap flag and dropdown flag
	 * keep their defaults in the copy.
	 */
	public Object clone() {
		HTMLButton butt = new HTMLButton();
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
		butt._leftImage = _leftImage;
		butt._rightImage = _rightImage;
		butt._backgroundImage = _backgroundImage;
		butt._alt = _alt;
		return butt;
	}
}
