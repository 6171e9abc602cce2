package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Treatment: a regular xml element
 *          			    <Name>Select</Name>
 *          			    <Value>1</Value> optional
 *          			    <DisplayType>listbox</DisplayType>
 *          			    <DisplaySequence>0</DisplaySequence>
 *					<DisplayValue></DisplayValue>
 *					<XDFormIndex></XDFormIndex>
 *					<Display>YES</Display>
 *					<Identifier></Identifier>
 *					<Disable>NO</Disable>
 *					<DisplayHint></DisplayHint>*/

/**
 * represents a node that has the tag `Attribute`
 * this contains all the information that will be present in each and every of the children
 * so we create a node for Folder "csm" which eventually will be contained with one of this 
 * <Attribute>
 *		<folder type="csm">
 *		.
 *		.
 *		.
 *		</folder>
 *		<DisplayType>tab</DisplayType>
 *		<DisplaySequence>0</DisplaySequence>
 *		<DisplayValue>CSM</DisplayValue>
 *		<XDFormIndex>0</XDFormIndex>
 *		<Display>YES</Display>
 *		<Identifier>csm</Identifier>
 </attribute>
 *
 */
public abstract class XMLAttribute implements XMLAware {

	/**
	 * The super node
	 */
	protected Node _node=null;
	
	/**
	 * The base document
	 */
	protected Document _document;
	
	/**
	 * The factory that created this class
	 * This may be needed if the implemented class, instead of returning only itself, may need to return its children as well
	 */
	XMLFactory _factory = null;
	
	/**
	 * Constrcutor for the class
	 */
	XMLAttribute() {
		// Nothing to do
	}//constructor
	
	/**
	 * this function initializes all the class level member variables
	 * @param document
	 * @param factory
	 */
	void initialize(Document document, XMLFactory factory) {
		// Only stores references; no node exists yet, so init must run before any setter or
		// addAttribute call.
		_document = document;
		_factory = factory;
	}//initialize
	
	/**
	 * returns the factory corresponding to this xmlelement
	 * 
	 * @return
	 */
	public final XMLFactory getFactory() {
		return _factory;
	}//getFactory
	
	/**
	 * this function creates a node with the tag name `Attribute`
	 * and adds new children to this node like `name`, `value` and `DisplayType`
	 * @param name
	 * @param value
	 * @param displayType
	 */
	void init(String name, String value, String displayType ) {
		// Each call starts a new Attribute element and replaces _node, so children added before a
		// repeat call are no longer reachable from this wrapper.
		_node = _document.createElement(Constants.Attribute);
		// Name is written whenever it is non-null. Value and DisplayType are skipped when null or
		// empty. Name and Value go in CDATA so markup in them stays literal; DisplayType is plain
		// text.
		addAttributeCData(Constants.Name,name);
		if(value!=null && ! value.equals(""))
			addAttributeCData(Constants.Value,value);
		if(displayType!=null && !displayType.equals(""))
			addAttributeText(Constants.DisplayType,displayType);
	}//init
	
	/**
	 * Returns the main node of this element
	 */
	public final Node getNode() {
		return _node;
	}//getNode
		
	/**
	 * adds a new element Display Sequence and appends the corresponding value to the
	 * element `DisplaySequence`
	 * <DisplaySequence>0</DisplaySequence>
	 * @param seq
	 */
	public void setDisplaySequence(int seq) {
		// Written as decimal text, e.g. 3 gives <DisplaySequence>3</DisplaySequence>.
		addAttributeText( Constants.DisplaySequence, ""+seq);
	}//setDisplaySequence
	
	
	/**
	 * adds a new element `DisplayValue` 
	 * with the corresponding text
	 * 
	 * 	<DisplayValue>TTTTTTTTT</DisplayValue>
	 * @param displayDataStr
	 */
	public void setDisplayValue(String displayDataStr) {
		// A null value adds nothing, because addAttributeText skips nulls.
		addAttributeText( Constants.DisplayValue, displayDataStr);
	}//setDisplayValue
	
	
	/**
	 *  Adds a new element `XDFormIndex` 
	 *  corresponding to the value specified in the `seq`
	 *  <XDFormIndex>0</XDFormIndex>
	 * @param seq
	 */
	public void setXDFormIndex(int seq) {
		addAttributeText( Constants.XDFormIndex, ""+seq);
	}//setXDFormIndex
	
	
	/**
	 * adds a new element `Display`
	 * with the value `YES` or `NO` depending on boolean input
	 * <Display>YES</Display>
	 * @param val
	 */
	public void setDisplay(boolean val) {
		// Always writes a Display element, unlike setDisable which writes nothing for false.
		if(val) 
			addAttributeText(Constants.Display,Constants.YES);
		else
			addAttributeText(Constants.Display,Constants.NO);
	}//setDisplay
	
	
	/**
	 * appends the child node to the main node of the parent
	 * @param attribute
	 */
	public void addAttribute(XMLAware attribute) 
	{
		// The child's node is appended first, and only then is the wrapper passed to the factory
		// cache. Whether the wrapper is still usable after this call depends on the cache.
		_node.appendChild(attribute.getNode());
		_factory.getCache().returnXMLAwareToCache(attribute);
	}//addAttribute
	
	
	/**
	 * adds a new element `Identifier` 
	 * with the given identifier, if it is not null
	 * @param identifier
	 */
	public void setIdentifier(String identifier) {
		// A null identifier writes nothing; an empty string still writes an empty Identifier
		// element.
		if(identifier!=null)
			addAttributeText(Constants.Identifier,identifier);
	}//setIdentifier
	
	
	/**
	 * adds a new element `Disable` 
	 * @param disable
	 */
	public void setDisable(boolean disable) {
		// Only true writes anything. For false the Disable element is left out; NO is never
		// written.
		if(disable)
			addAttributeText(Constants.Disable,Constants.YES);
	}//setDisable
	
	
	/**
	 * adds a new element `DisplayHint`
	 * @param displayHint
	 */
	public void setDisplayHint(String displayHint) {
		if(displayHint!=null)
			addAttributeText(Constants.DisplayHint,displayHint);
	}//setDisplayHint
	
	
	/**
	 * adds the element with tag name specified in the argument element name
	 * and appends a text node which has the value specified in the argument name
	 * @param element_name
	 * @param value
	 */
	void addAttributeText(String element_name, String value) {
		// A null value writes nothing, but an empty string still writes an empty element. Each
		// call appends a new child, so calling a setter twice gives two elements with the same
		// tag.
		if(value == null)
			return;
		Element attribute_element = _document.createElement(element_name);
		attribute_element.appendChild(_document.createTextNode(value));
		_node.appendChild(attribute_element);	
		attribute_element=null;
	}//addAttributeText
	
	
	/**
	 * Adds the element with the tag name specified in the argument element name
	 * and appends a CDATA section which has the value specified in the arguments
	 * @param element_name
	 * @param value
	 */
	void addAttributeCData(String element_name, String value) {
		// Follows the same null rule as addAttributeText. CDATA keeps characters such as < and &
		// literal instead of escaping them.
		if(value == null)
			return;
		Element attribute_element = _document.createElement(element_name);
		attribute_element.appendChild(_document.createCDATASection(value));	
		_node.appendChild(attribute_element);		
		attribute_element=null;
	}//addAttributeCData

	
	/**
	 * cleans upt all references to factory and document
	 */
	public final void cleanup() {
		// Afterwards getNode returns null; initialize and init must run again before the object is
		// reused.
		_node = null;
		_document = null;
		_factory = null;
	}//cleanup
}
