package com.i2.srm.ui.csm.xml;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * XMLTab holds information on multiple tabs on a tabbed xform. 
 */
public class XMLTab implements XMLAware {

    private Document _document = null;
    private Node _node;
    private XMLFactory _factory = null;

    /**
     * Creates the XMLTab object
     * @param document Document the node is created in
     * @param factory XMLFactory
     */
    public XMLTab(Document document, XMLFactory factory){
	    // Unlike the other builders, this one receives its document and factory in the
	    // constructor; init still has to run before getNode or addAttribute.
	    _document = document;
	    _factory = factory;
    }

    /**
     * Returns the XMLFactory object
     * through which this object was created
     * 
     * @return xmlFactory - XMLFactory
     */
    public XMLFactory getFactory(){
        return _factory;
    }

    void init(){
	    _node = _document.createElement("XMLTab");
    }

    /**
     * Initialize the XMLTab node and adds the tabs information
     * to the XMLTab node
     * @param tabs ArrayList of XMLAware tab nodes
     */
    void init(ArrayList tabs){
        init();
	    addAttributes(tabs);
    }

    /**
     * Adds the tabs information to the XMLTab node
     * @param tabs ArrayList of XMLAware tab nodes
     */
    private void addAttributes(ArrayList tabs){
        // A null list leaves an empty XMLTab element.
        if (tabs == null)
		    return;
        // Tabs are appended in list order, and every tab goes back to the cache, so the list
        // entries must not be used afterwards.
        for (int i=0; i< tabs.size(); i++)
		    addAttribute((XMLAware)tabs.get(i));
    }

    /**
     * Returns the XMlTab node
     * @return Node XMLTab node
     */
    public Node getNode(){
	    return _node;
    }
    
    /**
     * Adds an XML attribute to this node
     * @param xAtt XMLAware object; can be any object that implements
     * the XMLAware interface
     */
    public void addAttribute(XMLAware xAtt){
        _node.appendChild(xAtt.getNode());
        _factory.getCache().returnXMLAwareToCache(xAtt);
    }

    /**
     * Gets the type of this XMLAware object
     * @return String XMLAware type
     */
    public final String getType(){
	    return "XML_TAB";
    }

    public final void cleanup(){
        _node = null;
        _document = null;
        _factory = null;
    }
}
