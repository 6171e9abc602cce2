package com.i2.srm.ui.csm.html;

import java.util.ArrayList;

/**
 * class representing an HTML list (drop-down list).
 */

public class HTMLList extends HTMLAttribute {
  private String      _onItemChange  = null;
  private String      _onClick       = null;
  private String      _multipleSelect = null;
  private String      _size          = null;
  private HTMLFactory _factory       = null;

  /**
   * Only usable after one of the init methods has supplied the factory.
   */
  HTMLList() {
    // nothing of consequence
  }

  void init( HTMLFactory fac ) {
    _factory = fac;
  }

  public HTMLFactory getFactory() {
    return _factory;
  }

  /**
   * The passed list is stored as is, not copied, so later changes by the caller show up in the
   * rendered options.
   */
  void init( HTMLFactory fac , String name , String value , ArrayList HTMLListItems ) {
    super.init( fac , name , value , "list" );
    _attList = HTMLListItems;
  }

  void init( HTMLFactory fac , String name , String value ) {
    super.init( fac , name , value , "list" );
  }

  /**
   * Null handlers are skipped, so those fields stay null.
   */
  void init( HTMLFactory fac , String name , String value , ArrayList HTMLListItems , String onChange ,
      String onMouseClick ) {
    super.init( fac , name , value , "list" );

    _attList = HTMLListItems;

    if ( onChange != null ) {
      setOnItemChange( onChange );
    }

    if ( onMouseClick != null ) {
      setOnClick( onMouseClick );
    }
  }

  /**
   * This method is used to set the selection change behavior of the drop down list. The value passed in must be in the
   * form of an executable JAVASCRIPT String.
   *
   * @param action
   *          onChange action
   */
  public void setOnItemChange( String action ) {
    _onItemChange = action;
  }

  /**
   * This method is used to set the OnMouseClick behavior of the drop-down list object. The value of action must be in
   * the form of an executable JAVASCRIPT String.
   *
   * @param action
   */
  public void setOnClick( String action ) {
    _onClick = action;
  }

  /**
   * This method is used to set the MultipleSelect value of the HTMLList object to "YES".
   */
  public void setMultipleSelect() {
    _multipleSelect = "YES";
  }

  /**
   * This method is used to set the Size of the pull-down or list page. The value of size is an integer representing the
   * number of rows the pull-down will show.
   * 
   * @param size
   *          number of rows displayed on the pull-down
   */
  public void setSize( int size ) {
    // Stored as text, so 5 becomes "5". setAttValue can also put any string here.
    _size = "" + size;
  }

  public final String getType() {
    return "LIST";
  }

  /**
   * Renders with the standard style class. Use the boolean overload for the "pulldownNS4" class.
   */
  public StringBuffer getHTML() {
    return getHTML( false );
  }

  /**
   * The two branches differ only in the empty multiple attribute. Any non-null _multipleSelect
   * turns it on, whatever its text. Expects _attList to be non-null here; null items inside it are
   * skipped. The onchange and onclick values are written unchanged.
   */
  public StringBuffer getHTML( boolean isNS4 ) {
    StringBuffer sb = new StringBuffer( 128 );
    String pulldownClass = "pulldown";

    if( isNS4 ) {
      pulldownClass = "pulldownNS4";
    }

    if ( _multipleSelect != null ) {
      sb.append( "<select class=\"" + pulldownClass + "\" name=\"" + escapeHtml( _name ) + "\" value=\"" + escapeHtml( _value ) + "\" onchange=\"" + _onItemChange + "\" onclick=\"" + _onClick
          + "\" multiple=\"\" size=\"" + escapeHtml( _size ) + "\">" );

      for ( int ct = 0; ct < _attList.size(); ct++ ) {
        HTMLListItem lItem = ( HTMLListItem ) _attList.get( ct );

        if ( lItem != null ) {
          sb.append( lItem.getHTML() );
        }
      }
    } else {
      sb.append( "<select class=\"" + pulldownClass + "\" name=\"" + escapeHtml( _name ) + "\" value=\"" + escapeHtml( _value ) + "\" onchange=\"" + _onItemChange + "\" onclick=\"" + _onClick
          + "\"  size=\"" + escapeHtml( _size ) + "\">" );

      for ( int ct = 0; ct < _attList.size(); ct++ ) {
        HTMLListItem lItem = ( HTMLListItem ) _attList.get( ct );

        if ( lItem != null ) {
          sb.append( lItem.getHTML() );
        }
      }
    }
    sb.append( "</select>" );

    return sb;
  }

  /**
   * Same escaping as the other HTML classes. For example, "x" becomes &quot;x&quot;, and null
   * stays null.
   */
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
   * Base-class names are tried first. Returns true only when some field was assigned.
   * "MultipleSelect" accepts any value, and a non-null one enables multiple selection.
   */
  public boolean setAttValue( String elementName , String value ) {
    if ( elementName == null ) {
      return false;
    }

    if ( super.setAttValue( elementName , value ) ) {
      return true;
    }

    else if ( "OnChange".equals( elementName ) ) {
      _onItemChange = value;
    }
    else if ( "OnClick".equals( elementName ) ) {
      _onClick = value;
    }
    else if ( "MultipleSelect".equals( elementName ) ) {
      _multipleSelect = value;
    }
    else if ( "Size".equals( elementName ) ) {
      _size = value;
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

    else if ( "OnChange".equals( elementName ) ) {
      return _onItemChange;
    }
    else if ( "OnClick".equals( elementName ) ) {
      return _onClick;
    }
    else if ( "MultipleSelect".equals( elementName ) ) {
      return _multipleSelect;
    }
    else if ( "Size".equals( elementName ) ) {
      return _size;
    }
    else {
      return null;
    }
  }

  /**
   * Creates a copy of this HTMLList object without a name.
   * 
   * @return the copy
   */
  public Object clone() {
    HTMLList butt = new HTMLList();
    butt.init( _factory );

    butt._name = null;
    butt._value = _value;
    butt._displayType = _displayType;
    butt._displayValue = _displayValue;
    butt._display = _display;
    butt._disable = _disable;
    butt._xdFormIndex = _xdFormIndex;
    butt._identifier = _identifier;
    butt._displayHint = _displayHint;
    butt._hyperLink = _hyperLink;
    butt._onItemChange = _onItemChange;
    butt._onClick = _onClick;
    butt._multipleSelect = _multipleSelect;
    butt._size = _size;
    butt._factory = _factory;

    if ( _attList != null ) {
      butt._attList = ( ArrayList ) _attList.clone();
    }

    return butt;
  }
}
