package com.i2.srm.ui.csm.html;

import java.util.ArrayList;

/**
 * class representing an icon
 */

public class HTMLIcon extends HTMLAttribute implements HTMLAware {
  /**
   * The image tag is built from _value, not from this field. The mouse fields are kept for
   * setAttValue and getAttValue.
   */
  private String       _onMouseOver = null;
  private String       _onMouseOut  = null;
  private String       _alt         = null;
  private String       _imgSrc      = null;
  private String       _descriptor  = null;
  /**
   * Written straight into the cell's align attribute, escaped. It stays "left" unless setAlign
   * changes it.
   */
  private String       _align       = "left";

  HTMLIcon() {
    // nothing of consequence
  }

  /**
   * The "icon" display type is fixed here, so the src argument becomes _value and ends up as the
   * IMG SRC.
   */
  void init( HTMLFactory fac, String name, String src ) {
    super.init( fac , name , src , "icon" );
  }

  /**
   * Null arguments are skipped, so those fields keep their defaults of null.
   */
  void init( HTMLFactory fac, String name, String src , String onMouseOver , String onMouseOut , String hyperLink ,
      String ALT ) {
    super.init( fac , name , src , "icon" );
    if ( onMouseOver != null ) {
      setOnMouseOver( onMouseOver );
    }
    if ( onMouseOut != null ) {
      setOnMouseOut( onMouseOut );
    }
    if ( hyperLink != null ) {
      setHyperLink( hyperLink );
    }
    if ( ALT != null ) {
      setALT( ALT );
    }
  }

  /**
   * This method is used to set the image source string stored in the HTMLIcon Object
   *
   * @param source
   *          the <BR>
   * <PRE>
   * &lt;IMG SRC=&quot;&quot;&gt;  
   * </PRE>
   */
  public void setImageSrc( String source ) {
    _imgSrc = source;
  }

  /**
   * This method is used to set the onMouseOver Values
   *
   * @param action
   *          The <BR>
   * <PRE>
   * onMouseOver=&quot;&quot;
   * associated with HTML tag  
   * </PRE>
   * 
   */
  public void setOnMouseOver( String action ) {
    _onMouseOver = action;
  }

  /**
   * This method is used to set the onMouseOut values for this Icon object
   *
   * @param action
   */
  public void setOnMouseOut( String action ) {
    _onMouseOut = action;
  }

  /**
   * This method is used to set a descriptor string associated with an HTMLIcon Object. This is displayed to the
   * immediate right of the Icon.
   * 
   * @param descriptor
   *          the text description for the Icon Object.
   */
  public void setDescriptor( String descriptor ) {
    _descriptor = descriptor;
  }

  /**
   * This method is used to link the HTMLIcon object to an hyper link. The hyper link is used in an
   * href-tag.
   *
   * @param hyperLink
   *          URL for hyper link
   */
  public void setHyperLink( String hyperLink ) {
    _hyperLink = hyperLink;
  }

  /**
   * This method is used to set the ALT tag associated with this HTMLIcon object.
   *
   * @param alt
   *          text for the ALT and TITLE attributes
   */
  public void setALT( String alt ) {
    _alt = alt;
  }

  /**
   * This method is used to set the align value of this icon. Default value is left. The value passed is the direct
   * value for the HTML align-tag.
   *
   * @param align
   *          alignment of icon
   */
  public void setAlign( String align ) {
    _align = align;
  }

  public final String getType() {
    return "ICON";
  }

  /**
   * Builds one table cell. Only the image sits inside the link, followed by the descriptor and
   * then each attribute's HTML. Every entry in the attribute list must be an HTMLData, or the cast
   * fails.
   */
  public StringBuffer getHTML() {
    StringBuffer sb = new StringBuffer( 32 );

    ArrayList attList = getAttributes();

    // The align value is escaped, because any quote in it would otherwise close the attribute
    // early.
    sb.append( "<TD class=\"text\" align = \"" + escapeHtml( _align ) + "\" nowrap=\"nowrap\">" );

    if ( _hyperLink != null ) {
      sb.append( "<A HREF=\"" + escapeHtml( _hyperLink ) + "\">" );
    }

    // ALT and TITLE both come from _alt, so a tooltip and the alternative text always match.
    sb.append( "<IMG SRC=\"" + escapeHtml( _value ) + "\" ALT=\"" + escapeHtml( _alt == null ? "" : _alt ) + "\" TITLE=\""
        + escapeHtml( _alt == null ? "" : _alt ) + "\" BORDER=\"0\"/>" );
    if ( _hyperLink != null ) {
      sb.append( "</A>" );
    }

    if ( _descriptor != null ) {
      // This spacing separates the descriptor text from the image.
      sb.append( "   &nbsp;  " );
      sb.append( escapeHtml( _descriptor ) );
    }

    if ( attList != null ) {
      for ( int i = 0; i < attList.size(); i++ ) {
        HTMLData att = ( HTMLData ) attList.get( i );

        sb.append( att.getHTML( true ) );
      }
    }

    sb.append( "</TD>" );

    return sb;
  }

  /**
   * Escapes the five characters that matter inside quoted attributes and text. For example, a<b &
   * 'c' becomes a&lt;b &amp; &#39;c&#39;. Null input returns null rather than an empty string.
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
   * The base class is asked first, so a name it handles never reaches the cases below. Returns
   * false for a null or unknown name, and true once a field is set. "Tip" sets the text used for
   * ALT and TITLE.
   */
  public boolean setAttValue( String elementName, String value ) {
    if ( elementName == null ) {
      return false;
    }

    if ( super.setAttValue( elementName, value ) ) {
      return true;
    } else if ( "HyperLink".equals( elementName ) ) {
      _hyperLink = value;
    } else if ( "OnMouseOver".equals( elementName ) ) {
      _onMouseOver = value;
    } else if ( "OnMouseOut".equals( elementName ) ) {
      _onMouseOut = value;
    } else if ( "Tip".equals( elementName ) ) {
      _alt = value;
    } else if ( "ImgSrc".equals( elementName ) ) {
      _imgSrc = value;
    } else {
      return false;
    }

    return true;
  }

  /**
   * Lookup order matches setAttValue: a non-null value from the base class wins, and an unknown
   * name gives null.
   */
  public String getAttValue( String elementName ) {
    if ( elementName == null ) {
      return null;
    }

    String superValue = super.getAttValue( elementName );

    if ( superValue != null ) {
      return superValue;
    } else if ( "HyperLink".equals( elementName ) ) {
      return _hyperLink;
    } else if ( "OnMouseOver".equals( elementName ) ) {
      return _onMouseOver;
    } else if ( "OnMouseOut".equals( elementName ) ) {
      return _onMouseOut;
    } else if ( "Tip".equals( elementName ) ) {
      return _alt;
    } else if ( "ImgSrc".equals( elementName ) ) {
      return _imgSrc;
    } else {
      return null;
    }
  }

  /**
   * Creates a copy of this HTMLIcon object without a name.
   * 
   * @return the copy
   */
  public Object clone() {
    HTMLIcon butt = new HTMLIcon();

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
    butt._onMouseOver = _onMouseOver;
    butt._onMouseOut = _onMouseOut;
    butt._alt = _alt;
    butt._imgSrc = _imgSrc;
    butt._descriptor = _descriptor;
    butt._align = _align;

    return butt;
  }
}
