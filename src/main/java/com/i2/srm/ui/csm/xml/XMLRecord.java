package com.i2.srm.ui.csm.xml;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents the RECORD node in the XML document
 * RECORD contains all the metadata in a retrieved/queried record or
 * alternatively the metadata/data for an item to add/edit.
 */
public class XMLRecord implements XMLAware { 

    Document _document = null;
    Element _node = null;
    XMLFactory _factory = null;


    /**
     * Creates an uninitialized record; initialize sets the document and factory
     */
    XMLRecord(){
    }

    void initialize(Document document, XMLFactory factory){
	    _document = document;
	    _factory = factory;
    }

    public XMLFactory getFactory(){
        return _factory;
    }


    /**
     * Initialize the XML record node
     */
     void init(){
	    _node = _document.createElement("Item");
     }

    /**
     * Returns the XMLAware node
     * @return Node XMLAware node
     */
    public Node getNode(){
	     return _node;
    }

    /**
     * Constructs an XML record node from a XDItem object
     * by iterating through all the columns of a XDItem object
     * Calls the XMLFactory newXMLData function to create data attribute element
     * for each column
     * @param xdItem - XDItem object
     */
    void init(XDItem xdItem) {
        // Creates the Item element first; the columns are appended to it.
        init();
	    int colCount = 0;

	    // Any exception is printed and swallowed, leaving a record that holds only the columns
	    // added before the failure.
	    try{
	        colCount = xdItem.getNumberOfColumns();
	        XDFormProperty xdF = null;

            // Data elements follow the item's column index order.
            for (int i = 0; i < colCount; i++) {
                xdF = xdItem.getXDFormProperty(i);
       		    // Only export the non-hidden form properties.
                if( !xdF.isHidden() && !xdF.isHiddenFromDisplay() ){
                	// Each data attribute goes back to the cache once its node is appended.
                	addAttribute( _factory.newXMLData(xdF.getLabel(),  xdItem.getStringValue(xdF)) );
                }
            }
            xdF = null;
	    }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds an XMLAware attribute to the node
     * @param xAtt XMLAware object
     */
    public void addAttribute(XMLAware xAtt){
    	_node.appendChild(xAtt.getNode());
    	_factory.getCache().returnXMLAwareToCache(xAtt);
    }

   /**
    * Adds a Node attribute to the node
    * @param nd Node object
    */
    public void addAttribute(Node nd){
    	if(nd != null){
    		// A deep import copies the node and its subtree into this document, so a node from
    		// another document can be added and the source is left unchanged. Null is ignored.
    		Node newNode = _document.importNode(nd, true);
    		_node.appendChild(newNode);
    	}
    }

    /**
     * Adds a XMLAware object to the node; a flag can be specified to return the 
     * object to the cache or not
     */
    public void addAttribute(XMLAware xAtt, boolean noCache){
        _node.appendChild(xAtt.getNode());
        // Passing true keeps the object out of the cache, leaving it with the caller for reuse.
        if (noCache == false)
	        _factory.getCache().returnXMLAwareToCache(xAtt);
    }

     
    /**
     * Gets the type of this XMLAware object
     * @return String XMLAware type
     */
    public final String getType(){
	     return "RECORD";
    }

    public final void cleanup(){
        _node = null;
        _document = null;
        _factory = null;
    }
}
