package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLTable implements XMLAware
{
    private boolean bItemExists = false;
    private Document _document = null;
    private Node _node = null;
    // It has a subelement ITEMSET, which holds an itemlist
    private Node _itemSet = null;
    private XMLFactory _factory = null;
    private boolean _isNodeAdded = false;

    /**
     * Initializes the base type
     * @param document Document the table is built in
     * @param factory XMLFactory
     */
    XMLTable(Document document, XMLFactory factory)
    {
        _document = document;
        _factory = factory;
    }

    /**
     * Returns the XMLFactory object
     * through which this object was created
     * 
     * @return xmlFactory XMLFactory
     */
    public XMLFactory getFactory()
    {
        return _factory;
    }

    /**
     * Initializes the XML table object
     * XMLTable structure is built from
     *  1. init()
     *  2. addItem(XMLRecord) -zero or more
     */
    void init()
    {
        // Element for the table; it is attached to the document only by getDocument.
        _node = _document.createElement("aXMLTable");
        bItemExists = false;
    }

    /**
     * Returns the document to which this table is part of
     * 
     * @return Document Document object 
     */
    public Document getDocument()
    {
        // The flag keeps the node from being appended twice; a DOM document accepts only one root
        // element, so a second append would throw.
        if (_isNodeAdded == false)
        {
            _document.appendChild(_node);
            _isNodeAdded = true;
        }
        return _document;
    }

    /**
     * Adds a header element to the XML Document.
     * This element holds all the static/metadata information
     * to the xform that is currently displayed
     * @param XMLHeader object
     */
    public void addHeader(XMLHeader xHeader)
    {
        if (xHeader == null)
            return;

        addAttribute(xHeader);
    }

    /**
     * Adds an XML record to this XMLTable object
     * @param XMLRecord object
     */
    public void addItem(XMLRecord xItem)
    {
        if (xItem == null)
            return;

        // ItemSet is created with the first item, so a table with no items has no ItemSet element.
        // Children follow call order: a header added after the first item lands after ItemSet.
        if (_itemSet == null)
        {
            _itemSet = _document.createElement("ItemSet");
            _node.appendChild(_itemSet);
        }

        // The record's node stays in the tree after the record object goes back to the cache.
        _itemSet.appendChild(xItem.getNode());
        _factory.getCache().returnXMLAwareToCache(xItem);
    }

    /**
     * Adds an XML attribute to this node
     * @param att XMLAware object; can be any object that implements
     * the XMLAware interface
     */
    public void addAttribute(XMLAware att)
    {
        _node.appendChild(att.getNode());
        _factory.getCache().returnXMLAwareToCache(att);
    }

    /**
     * Returns the XML node
     * @return Node XML node
     */
    public final Node getNode()
    {
        return _node;
    }

    public void cleanup()
    {
        _node = null;
        _document = null;
        _itemSet = null;
        _factory = null;
    }

    /**
     * Gets the type of this XMLAware object
     * @return String XMLAware type
     */
    public final String getType()
    {
        return "XML_TABLE";
    }
}
