/*
 * A SAX handler for XML validation that prints the message, line and column of every warning,
 * error and fatal error and then rethrows it, so parsing stops at the first problem of any
 * severity.
 */
package com.i2.srm.ui.csm.module.misc;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class DTDErrorHandler extends DefaultHandler 
{
    public void warning(SAXParseException e) throws SAXException 
    {
        System.out.println("Got a warning when validating XML" +e.getMessage());
        System.out.println("Error in line number = " +e.getLineNumber());
        System.out.println("Error in Column number = " +e.getColumnNumber());
        // Rethrowing turns even a warning into a failure for the caller.
        throw(e);
    }
      
    public void error(SAXParseException e) throws SAXException 
    {
        System.out.println("Got a error when validating XML" +e.getMessage());
        System.out.println("Error in line number = " +e.getLineNumber());
        System.out.println("Error in Column number = " +e.getColumnNumber());
        throw (e);
    }
        
    public void fatalError(SAXParseException e) throws SAXException 
    {
        System.out.println("Got a fatal error when validating XML" +e.getMessage());
        System.out.println("Error in line number = " +e.getLineNumber());
        System.out.println("Error in Column number = " +e.getColumnNumber());
        throw (e);
    }
}
