/*
 * Describes a selectable list widget on top of XMLAttribute with the kind "list", whose node gets
 * one child per list item followed by optional event settings. init keeps the item list and at
 * once appends each item's node, returning each item to the factory's cache as it goes.
 */
package com.i2.srm.ui.csm.xml;

import java.util.ArrayList;
import java.util.Iterator;

public class XMLList extends XMLAttribute
{
   //==========================================================================
   XMLList () {}

   void initialize (org.w3c.dom.Document document, XMLFactory xmlFactory)
   {
      super.initialize (document, xmlFactory);
   }

   void init (String name, String value, ArrayList xmlListItems)
   {
      super.init (name, value, "list");
      // The caller's list is kept by reference only so addListItems can read it.
      this.xmlListItems = xmlListItems;
      // Items are appended before OnChange and OnClick, so they come first among the children
      // added here.
      addListItems ();
   }

   void init (String name, String value, ArrayList xmlListItems,
              String onChange, String onMouseClick)
   {
      super.init (name, value, "list");

      this.xmlListItems = xmlListItems;
      addListItems ();

      if (onChange != null)
         setOnItemChange (onChange);
      if (onMouseClick != null)
         setOnClick (onMouseClick);
   }

   //==========================================================================
   public void setOnItemChange (String action)
      { addAttributeText ("OnChange", action); }

   public void setOnClick (String action)
      { addAttributeText ("OnClick", action); }

   public void setMultipleSelect ()
       {addAttributeText ("MultipleSelect", "YES"); }

   /**
    * The size is written as decimal text, so 5 becomes "5".
    */
   public void setSize (int size)
      { addAttributeText ("Size", ""+size); }

   //==========================================================================
   public final String getType () { return ("LIST"); }

   //==========================================================================
   private void addListItems ()
   {
      XMLListItem xmlLi = null;
      // A null list adds no items; every element must be an XMLListItem or the cast throws
      // ClassCastException. _node and _factory come from XMLAttribute.
      if (xmlListItems != null)
      {
         Iterator listElements = xmlListItems.iterator ();

         while (listElements.hasNext ())
         {
           xmlLi = (XMLListItem)listElements.next ();
           // The item's getNode writes its Name and Value children at this moment, so an item must
           // be fully set up before it reaches the list; afterwards it is pooled and must not be
           // used again.
           _node.appendChild (xmlLi.getNode ());

           _factory.getCache().returnXMLAwareToCache (xmlLi);
         }
      }

   }

   //==========================================================================
   private ArrayList xmlListItems;
}
