/*
 * Describes one list entry as a ListElement DOM node, holding its name, value, selection and
 * identifier in fields until getNode writes them out as children. Name and Value go into CDATA
 * sections so their text is not parsed as markup, while Selected and Identifier are plain text.
 * initialize and then an init overload must run before other calls; each init creates a new node
 * and resets selection and identifier.
 */
package com.i2.srm.ui.csm.xml;

public class XMLListItem implements XMLAware
{
   //==========================================================================
   private org.w3c.dom.Document _document = null;
   private org.w3c.dom.Node _node = null;
   private XMLFactory _xmlFactory = null;
   private String name, value;
   private boolean selected = false;
   private String itemIdentifier = null;

   //==========================================================================
   XMLListItem () {}

   void initialize (org.w3c.dom.Document document, XMLFactory xmlFactory)
   {
      _document = document;
      _xmlFactory = xmlFactory;
   }

   public XMLFactory getFactory () { return (_xmlFactory); }

   void init (String name, String value)
   {
      _node = _document.createElement ("ListElement");

      this.name = name;
      this.value = value;
      selected = false;
      itemIdentifier = null;

   }

   void init (String name, String value, boolean selected)
   {
      _node = _document.createElement ("ListElement");

      this.name = name;
      this.value = value;
      this.selected = selected;
      itemIdentifier = null;

   }

   //==========================================================================
   public void setSelected () { selected = true; }

   /**
    * Null is ignored, so an earlier identifier stays in place.
    */
   public void setIdentifier (String identifier)
   {
      if (identifier != null)
         itemIdentifier = identifier;
   }

   //==========================================================================
   public void addAttribute (XMLAware att)
   {
      _node.appendChild (att.getNode ());
      _xmlFactory.getCache().returnXMLAwareToCache (att);
   }

   /**
    * Builds the children on every call, so a second call appends Name, Value and any Selected
    * again. Nulls become empty strings: name null, value "A", selected true gives an empty Name
    * CDATA, then Selected, then Value "A".
    */
   public org.w3c.dom.Node getNode ()
   {
      if (this.name == null)
         this.name = "";

      this.addAttributeCData ("Name", this.name);

      if (selected)
         this.addAttributeText ("Selected", "Selected");

      if (this.value == null)
         this.value = "";

      this.addAttributeCData ("Value", this.value);

      if (itemIdentifier != null)
      {
         this.addAttributeText ("Identifier", itemIdentifier);
         // Cleared so a repeated getNode does not write Identifier twice.
         itemIdentifier = null;
      }

      return (_node);
   }

   //==========================================================================
   void addAttributeText (String elementName, String value)
   {
      org.w3c.dom.Element element = _document.createElement (elementName);
      element.appendChild (_document.createTextNode (value));
      _node.appendChild (element);

      element = null;
   }

   void addAttributeCData (String elementName, String value)
   {
      org.w3c.dom.Element element = _document.createElement (elementName);
      element.appendChild (_document.createCDATASection (value));
      _node.appendChild (element);

      element = null;
   }

   //==========================================================================
   public final String getType() { return ("LIST_ITEM"); }

   //==========================================================================
   public final void cleanup()
   {
      // Nothing in the cache calls this; initialize and init must run again before the item is
      // used.
      _node = null;
      _document = null;
      _xmlFactory = null;
   }
}
