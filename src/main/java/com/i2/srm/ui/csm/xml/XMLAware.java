package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Node;

/**
 * This represents the basic root type of classes that can be added. This can happen for the example if we have a 
 * class which has attributes which would be returned as groups to an element.
 * The classes implementing this interface should support te functionality for a cache and have the resources 
 * to return the elements to the cache
 */
public interface XMLAware
{
	
	/**
	 * The types of XMLElements that the implemented classes can support.*/
	public final String XML_BUTTON = "BUTTON";
	/**
	 * These are the values getType returns. XML_BUTTON_BAR, XML_TAB and XML_TABLE keep the XML_
	 * prefix in their values; the others do not.
	 */
	public final String XML_DATA = "DATA";
	public final String XML_CHECKBOX = "CHECKBOX";
	public final String XML_EDITBOX = "EDITBOX";
	public final String XML_LIST = "LIST";
	public final String XML_LIST_ITEM="LIST_ITEM";
	public final String XML_POPUPMENU = "POPUPMENU";
	public final String XML_POPUPMENU_ITEM="POPUPMENU_ITEM";
	public final String XML_RADIO_BUTTON = "RADIO_BUTTON";
	public final String XML_RECORD = "RECORD";
	public final String XML_HEADER = "HEADER";
	public final String XML_ICON = "ICON";
	public final String XML_BUTTON_BAR ="XML_BUTTON_BAR";
	public final String XML_TAB = "XML_TAB";
	public final String XML_TABLE = "XML_TABLE";
	
	/**
	 * Returns the Main Node of the element
	 */ 
	public abstract Node getNode();
	
	/**
	 * Returns the String representation of this XML Aware element
	 */
	public abstract String toString();
	
	/**
	 * This returns the element type.
	 */
	public abstract String getType();
	
	/**
	 * This function returns all the resources taken by this class back
	 * to the factory
	 */
	public abstract void cleanup();
	
	/**
	 * Very similar to the one provided in XMLAttribute. But this makes more sense
	 * to have it at the top
	 */
	public abstract void addAttribute(XMLAware attribute);
	
	/**
	 * Returns the factory which created this xml element
	 * @return
	 */
	public XMLFactory getFactory();
}
