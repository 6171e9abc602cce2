/*
 * SAX handler for XML validation. It prints the message, line and column of each warning, error
 * and fatal error and then rethrows it, so even a warning ends the parse.
 */
package com.i2.srm.ui.csm.common;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class DTDErrorHandler
    extends DefaultHandler {

  /** Warning. */
  public void warning(SAXParseException e) throws SAXException {
      System.out.println( "Got a warning when validating XML" + e.getMessage() );
      System.out.println("Error in line number = " + e.getLineNumber());
      System.out.println("Error in Column number = " + e.getColumnNumber());
      // Throwing from the handler makes the parser's parse call end with this exception.
      throw e;
  }

  /** Error. */
  public void error(SAXParseException e) throws SAXException {
      System.out.println( "Got a error when validating XML" + e.getMessage() );
      System.out.println("Error in line number = " + e.getLineNumber());
      System.out.println("Error in Column number = " + e.getColumnNumber());
      throw e;
  }

  /** Fatal error. */
  public void fatalError(SAXParseException e) throws SAXException {
      System.out.println( "Got a fatal error when validating XML" + e.getMessage() );
      System.out.println("Error in line number = " + e.getLineNumber());
      System.out.println("Error in Column number = " + e.getColumnNumber());
      throw e;
  }
}
