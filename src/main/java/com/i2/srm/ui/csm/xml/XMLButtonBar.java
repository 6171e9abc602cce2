/*
 * Builds a ButtonBar element and moves XMLButton nodes into it, handing each button back to its
 * factory cache once its node is appended. Call initialize, then init, before adding buttons.
 */
package com.i2.srm.ui.csm.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLButtonBar {

	protected Document _document;
	protected Node _node=null;
	private XMLFactory _factory = null;
	
	XMLButtonBar() {
	}

	void initialize(Document document, XMLFactory factory) {
		_document = document;
		_factory = factory;
	}

	void init() {
		_node = _document.createElement("ButtonBar");
		// Makes the bar the document's root; a DOM Document accepts only one root element, so this
		// fails if one already exists.
		_document.appendChild(_node);
	}

	public Node getNode() {
		return _node;
	}

	public void addButtons(ArrayList buttons) {
	
		Iterator listElements = buttons.iterator();
		XMLButton but = null;
		
		while(listElements.hasNext()) {
			but = (XMLButton)listElements.next();
			_node.appendChild(but.getNode());
			_factory.getCache().returnXMLAwareToCache(but);
		}
		but = null;
	}
	
	public void addButton(XMLButton button) {
		_node.appendChild(button.getNode());
		_factory.getCache().returnXMLAwareToCache(button);
	}
}
