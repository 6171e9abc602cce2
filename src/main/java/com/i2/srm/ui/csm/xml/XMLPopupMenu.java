package com.i2.srm.ui.csm.xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;

/**
 * Popup menu attribute of type "popupmenu"; its items become child PopupMenuItem elements.
 */
public class XMLPopupMenu extends XMLAttribute {
    // Constructs an XML PopupMenu element 
    
    private ArrayList xmlListItems = null;
	XMLPopupMenu(){
		super();
	}
    
    void initialize(Document document, XMLFactory xmlFactory){
	    super.initialize(document, xmlFactory);
	}
    
    void init(String name, String value) {
         super.init(name, value, "popupmenu");
         xmlListItems = xmlListItems;
    }
	
    
    void init(String name, String value, ArrayList xmlListItems) {
        super.init(name, value, "popupmenu");
        this.xmlListItems = xmlListItems;
        addPopupMenuItems();
    }
	
	/**
	 * Appends each item's node in list order, then hands the item back to the factory cache, so an
	 * item must not be reused once passed in. A null list adds nothing.
	 */
	private void addPopupMenuItems(){
	    XMLPopupMenuItem xmlLi = null;
	    if (xmlListItems != null){
	       Iterator listElements = xmlListItems.iterator();
	       while(listElements.hasNext()){
		        xmlLi = (XMLPopupMenuItem) listElements.next();
			_node.appendChild(xmlLi.getNode());
			_factory.getCache().returnXMLAwareToCache(xmlLi);
	       }
	    }
	}
	
	/**
	 * Takes ownership of the item: after its node is appended it goes back to the cache.
	 */
	public void addPopupMenuItems(XMLPopupMenuItem xmlLi){
	    _node.appendChild(xmlLi.getNode());
	    _factory.getCache().returnXMLAwareToCache(xmlLi);
	}
            
	// Constructs the following XML as part of the parent element:
    /**
    *
    * <Text>text</Text>
    */
    public void setText( String text ){
        // Null or empty text writes no Text element, while ImgSrc and ImgAlt are written even when
        // empty.
        if( (text != null) && (text.equals("") == false) )
            addAttributeText("Text", text);
    }

	// Constructs the following XML as part of the parent element:
   /**
    *
    * <ImgSrc>imgSrc</ImgSrc>
    */
    public void setImgSrc( String imgSrc ){
        if( imgSrc != null)
            addAttributeText("ImgSrc", imgSrc);
    }

	// Constructs the following XML as part of the parent element:
	/**
	 *
	 * <ImgAlt>imgAlt</ImgAlt>
	 */
    public void setImgAlt( String imgAlt ){
        if( imgAlt != null)
            addAttributeText("ImgAlt", imgAlt);
    }


	/**
	 * Gets the type of this XMLAware object
	 * @return String XMLAware type
	 */
	public final String getType(){
		return "POPUPMENU";
	}

}
