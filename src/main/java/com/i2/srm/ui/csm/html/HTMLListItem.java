/*
 * Holds the label, submitted value, selected flag and identifier of one option, and renders them
 * as an OPTION element. Fields are filled by one of the init overloads or by string keys through
 * setAttValue, and are read back through getAttValue. HTMLList casts each entry of its item list
 * to this type and appends getHTML for every non-null entry inside its select element.
 */
package com.i2.srm.ui.csm.html;

/**
 * class representing a list item in HTML.
 */

public class HTMLListItem implements HTMLAware {
  HTMLFactory _factory       = null;

  HTMLListItem() {
    // nothing of consequence
  }

  protected boolean  _noWrap        = false;
  private String     _name          = null;
  private String     _value         = null;

  void init( HTMLFactory fac , String name , String value ) {
    _factory = fac;
    _name = name;
    _value = value;
  }

  /**
   * Gets the factory of this list item.
   */
  public HTMLFactory getFactory() {
    return _factory;
  }

  void init( HTMLFactory fac , String name , String value , boolean selected ) {
    _factory = fac;
    _name = name;
    _value = value;
    _selected = selected;
  }

  /**
   * This method is used to set the _noWrap Value of the HTMLListItem Object.
   * 
   * @param nowrap
   */
  public void setNoWrap( boolean nowrap ) {
    _noWrap = nowrap;
  }

  /**
   * This method is used to set the HTMLListItem Object as the default selected list item.
   */
  public void setSelected() {
    _selected = true;
  }

  /**
   * This method is used to set the identifier value of an HTMLListItem Object.
   *
   * @param identifier
   *          the identifier of this list item
   */
  public void setIdentifier( String identifier ) {
    _itemIdentifier = identifier;
  }

  public final String getType() {
    return "LIST_ITEM";
  }

  public StringBuffer getHTML() {
    StringBuffer sb = new StringBuffer( 32 );

    if ( _selected ) {
      // _name is the visible label and _value the submitted value, both escaped; when selected,
      // the boolean concatenates as the text true. For example, name A&B, value 1 and not selected
      // give <OPTION value="1">A&amp;B</OPTION>. A null field prints as null, because escapeHtml
      // returns null and concatenation turns it into that text.
      sb.append( "<OPTION value=\"" + escapeHtml( _value ) + "\" selected=\"" + _selected + "\">" + escapeHtml( _name ) + "</OPTION>" );
    } else {
      sb.append( "<OPTION value=\"" + escapeHtml( _value ) + "\">" + escapeHtml( _name ) + "</OPTION>" );
    }

    return sb;
  }

  /**
   * Replaces each of the five characters &, <, >, " and ' with its entity and copies every other
   * character unchanged.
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
   * Wraps value in a CDATA section inside an element called name, so name Name and value x give
   * <Name><![CDATA[x]]></Name>; neither argument is escaped.
   */
  StringBuffer getCDTag( String name , String value ) {
    StringBuffer sb = new StringBuffer();

    sb.append( "<" );
    sb.append( name );
    sb.append( ">" );
    sb.append( CDATA_ST );
    sb.append( value );
    sb.append( CDATA_ET );
    sb.append( "</" );
    sb.append( name );
    sb.append( ">" );

    return sb;
  }

  /**
   * Same as getCDTag but without the CDATA section, so value is appended exactly as given.
   */
  StringBuffer getTag( String name , String value ) {
    StringBuffer sb = new StringBuffer();

    sb.append( "<" );
    sb.append( name );
    sb.append( ">" );
    sb.append( value );
    sb.append( "</" );
    sb.append( name );
    sb.append( ">" );

    return sb;
  }

  /**
   * Keys are matched case-sensitively; a null or unknown key returns false and leaves every field
   * unchanged.
   */
  public boolean setAttValue( String elementName , String value ) {
    if ( elementName == null ) {
      return false;
    }

    else if ( "Name".equals( elementName ) ) {
      _name = value;
    }
    else if ( "Value".equals( elementName ) ) {
      _value = value;
    }
    else if ( "Selected".equals( elementName ) ) {
      // Boolean.valueOf ignores case, so "TRUE" selects the item, while null or any other text
      // clears it.
      _selected = Boolean.valueOf( value ).booleanValue();
    }
    else if ( "Identifier".equals( elementName ) ) {
      _itemIdentifier = value;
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

    if ( "Name".equals( elementName ) ) {
      return _name;
    }
    else if ( "Value".equals( elementName ) ) {
      return _value;
    }
    else if ( "Selected".equals( elementName ) ) {
      // Always returns the text true or false, never null.
      return "" + _selected;
    }
    else if ( "Identifier".equals( elementName ) ) {
      return _itemIdentifier;
    }
    else {
      return null;
    }
  }

  /**
   * Creates a copy of this HTMLListItem object.
   * 
   * @return the copy
   */
  public Object clone() {
    // The copy gets the name, value, selected flag and identifier.
    HTMLListItem li = new HTMLListItem();

    li._name = _name;
    li._value = _value;
    li._selected = _selected;
    li._itemIdentifier = _itemIdentifier;

    return li;
  }

  boolean       _selected        = false;
  private String             _itemIdentifier  = null;

  static final String CDATA_ST = "<![CDATA[";
  static final String CDATA_ET = "]]>";
  static final String ST_TAG   = "<ListElement>";
  static final String ET_TAG   = "</ListElement>";
}
