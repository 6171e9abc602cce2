package com.i2.srm.ui.csm.html;

/**
 * class representing a radio button
 */

public class HTMLRadioButton extends HTMLAttribute {
  void init( HTMLFactory fac , String name , String value ) {
    super.init( fac , name , value , "radio" );
  }

  void init( HTMLFactory fac , String name , String value , String state ) {
    super.init( fac , name , value , "radio" );
    setState( state );
  }

  /**
   * The state and handler are stored even when null. A null state leaves the button unchecked.
   */
  void init( HTMLFactory fac , String name , String value , String state , String onClick ) {
    super.init( fac , name , value , "radio" );
    setState( state );
    setOnClick( onClick );
  }

  /**
   * This method is used to set the state of an HTMLRadioButton Object. If this value is set for any HTMLRadioButton
   * Object, it indicates that it is selected.<BR>
   * 
   * Each HTMLRadioButton of a group would have the same NAME but each would have an individual value.
   * State does not represent a NAME/VALUE pair. Any non-null value passed in marks the button as checked.
   * 
   * @param state
   *          any non-null value marks the button as checked
   */
  public void setState( String state ) {
    _state = state;
  }

  /**
   * This method is used to set the onClick action of an HTMLRadioButton Object. actionString is the OnClick Value.
   *
   * @param actionString
   *          onMouseClick action
   */
  public void setOnClick( String actionString ) {
    _onClick = actionString;
  }

  public final String getType() {
    return "RADIO_BUTTON";
  }

  /**
   * Only the cell's opening tag is written, and the caller must close it. The name and value are
   * escaped, but the OnClick text is written unchanged.
   */
  public StringBuffer getHTML() {
    StringBuffer sb = new StringBuffer( 32 );

    sb.append( "<TD nowrap=\"nowrap\">" );
    if ( _state != null ) {
      sb.append( "<input checked=\"checked\" class=\"formMenu\" name=\"" + escapeHtml( _name ) + "\" OnClick=\"" + _onClick
          + "\" type=\"radio\" value=\"" + escapeHtml( _value ) + "\"></input>" );
    } else {
      sb.append( "<input class=\"formMenu\" name=\"" + escapeHtml( _name ) + "\" OnClick=\"" + _onClick
          + "\" type=\"radio\" value=\"" + escapeHtml( _value ) + "\"></input>" );
    }

    return  sb;
  }

  private static String escapeHtml( String text ) {
    if ( text == null ) {
      return null;
    }
    StringBuffer out = new StringBuffer( text.length() );
    for ( int i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      switch ( c ) {
        case '&': out.append( "&amp;" ); break;
        case '<': out.append( "&lt;" ); break;
        case '>': out.append( "&gt;" ); break;
        case '"': out.append( "&quot;" ); break;
        case '\'': out.append( "&#39;" ); break;
        default: out.append( c );
      }
    }
    return out.toString();
  }

  /**
   * Base-class names win over "State" and "OnClick". Returns false for a null or unknown name.
   * Setting "State" to null unchecks the button.
   */
  public boolean setAttValue( String elementName , String value ) {
    if ( elementName == null ) {
      return false;
    }

    if ( super.setAttValue( elementName , value ) ) {
      return true;
    }

    else if ( "State".equals( elementName ) ) {
      _state = value;
    }
    else if ( "OnClick".equals( elementName ) ) {
      _onClick = value;
    }
    else {
      return false;
    }

    return true;
  }

  public String getAttValue( String elementName ) {
    if ( elementName == null ) {
      return null;
    }

    String superValue = super.getAttValue( elementName );

    if ( superValue != null ) {
      return superValue;
    }

    else if ( "State".equals( elementName ) ) {
      return _state;
    }
    else if ( "OnClick".equals( elementName ) ) {
      return _onClick;
    }
    else {
      return null;
    }
  }

  /**
   * Despite its name, this one-argument overload only reads. It returns exactly what getAttValue
   * returns for the same name and changes nothing.
   */
  public String setAttValue( String elementName ) {
    if ( elementName == null ) {
      return null;
    }

    String superValue = super.getAttValue( elementName );

    if ( superValue != null ) {
      return superValue;
    }
    else if ( "State".equals( elementName ) ) {
      return _state;
    }
    else if ( "OnClick".equals( elementName ) ) {
      return _onClick;
    }
    else {
      return null;
    }
  }

  /**
   * Creates a copy of this HTMLRadioButton object.
   *
   * @return the copy
   */
  public Object clone() {
    HTMLRadioButton butt = new HTMLRadioButton();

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

    return butt;
  }

  private String       _state           = null;
  private String       _onClick         = null;
}
