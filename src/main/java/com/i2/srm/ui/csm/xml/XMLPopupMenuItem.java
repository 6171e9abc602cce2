/*
 * Builds one PopupMenuItem DOM element for a popup menu. initialize must run first to supply the
 * document and factory; then init creates the element, stores the name and value, and may add a
 * HyperLink child. getNode appends the Name and Value CDATA children, with a Selected child
 * between them when setSelected was called, and returns the element. Because getNode appends on
 * every call, those children come after any HyperLink or attribute children already added.
 */
package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLPopupMenuItem implements XMLAware {
    // Constructs an XML PopupMenuItem element 
        
    private Document _document = null;
    private Node _node = null;
    private XMLFactory  _xmlFactory  = null;
    private String name;
    private String value;
   
    XMLPopupMenuItem(){}
    
    void initialize(Document document, XMLFactory xmlFactory){
        _document = document;
        _xmlFactory  = xmlFactory;
    }
    
    public XMLFactory getFactory(){
        return _xmlFactory;
    }
    
    /**
     * Requires initialize to have set the document first. It also clears any earlier selection,
     * and a null hyperLink adds no HyperLink child.
     */
    void init(String name, String value, String hyperLink)
    {
         _node = _document.createElement("PopupMenuItem");
	     this.name = name;
         this.value = value;
         selected = false;
         if (hyperLink != null)
	        setHyperLink(hyperLink);
    }
    
    // Marks this item as selected; getNode then adds:
    /**
    *
    * <Selected>Selected</Selected>
    */
    public void setSelected(){
         selected = true;
    }
			
    // Constructs the following XML as part of the parent element:
       /**
    *
    * <HyperLink>hyperLink</HyperLink>
    */
    public void setHyperLink( String hyperLink ){
        addAttributeText("HyperLink", hyperLink);
    }

    /**
     * After its node is appended, the attribute object is handed back to the factory's cache.
     */
    public void addAttribute( XMLAware att){
        _node.appendChild(att.getNode());
        _xmlFactory.getCache().returnXMLAwareToCache(att);
    }

    /**
     * A null name or value is written as an empty CDATA section, so Name and Value always appear.
     * Each call appends these children again.
     */
    public Node getNode(){
        if (name == null) name = "";
                addAttributeCData("Name", name);
		if(selected) addAttributeText("Selected", "Selected");
	        if (value == null) value = "";
            addAttributeCData("Value", value);
        return _node;
    }
         
    void addAttributeText(String elementName, String value)
     {
         Element element = _document.createElement(elementName);
         element.appendChild(_document.createTextNode(value));
         _node.appendChild(element);
         element = null;
     }
     
     void addAttributeCData(String elementName, String value)
     {
         Element element = _document.createElement(elementName);
	 element.appendChild(_document.createCDATASection(value));
         _node.appendChild(element);
         element = null;
     }

    /**
     * Gets the type of this XMLAware object
     * @return String XMLAware type
     */
    public final String getType(){
        return "POPUPMENU_ITEM";
    }

    public final void cleanup(){
      _node = null;
      _document = null;
      _xmlFactory  = null;
    }
    // Private members
    private boolean selected = false;

}
