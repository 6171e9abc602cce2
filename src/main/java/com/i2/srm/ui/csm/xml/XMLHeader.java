/*
 * Represents a table header as a Header DOM element with one data child per form property label. A
 * factory must call initialize and then an init overload before addAttribute or getNode, since
 * init creates the node in the bound Document. addAttribute appends the child's node and then
 * returns the child object to the factory's cache, so a child must not be used after being added.
 */
package com.i2.srm.ui.csm.xml;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;

public class XMLHeader implements XMLAware
{
   //==========================================================================
   private org.w3c.dom.Document _document = null;
   private org.w3c.dom.Element _node = null;
   private XMLFactory _xmlFactory = null;

   //==========================================================================
   XMLHeader () {}

   void initialize (org.w3c.dom.Document document, XMLFactory xmlFactory)
   {
      _document = document;
      _xmlFactory = xmlFactory;
   }

   public XMLFactory getFactory () { return (_xmlFactory); }

   void init ()
   {
      _node = _document.createElement ("Header");
   }

   void init (XDFormProperty[] formProp)
   {
      init ();

      XDFormProperty xdF = null;
      try
      {
         // A null array throws inside the try and is only printed, leaving an empty Header
         // element.
         for (int i = 0; i< formProp.length; i++)
         {
            xdF = formProp[i];
            addAttribute (_xmlFactory.newXMLData (xdF.getLabel(), xdF.getLabel ()));
         }
         xdF = null;
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   void init (XDForm xdForm)
   {
      init ();

      XDFormProperty[] propList;
      XDFormProperty xdF = null;

      try
      {
         propList = xdForm.getExpandedXDFormProperties(false);

         for (int i = 0; i< propList.length; i++)
         {
            xdF = propList[i];
            // A property flagged by either hidden check gets no column.
            if (!xdF.isHidden() && !xdF.isHiddenFromDisplay())
               addAttribute (_xmlFactory.newXMLData (xdF.getLabel(), xdF.getLabel ()));
         }
         xdF = null;
      }

      catch (Exception e)
      {
         e.printStackTrace();
      }
   }


   /**
    * Needs init to have created _node first; the child's node is read before the child is pooled,
    * so this order must stay.
    */
   public void addAttribute (XMLAware xCol)
   {
      _node.appendChild (xCol.getNode ());
      _xmlFactory.getCache().returnXMLAwareToCache (xCol);
   }

   public org.w3c.dom.Node getNode ()
   {
      return (_node);
   }

   //==========================================================================
   public final String getType() { return ("HEADER"); }

   /**
    * Nothing in the cache calls this, so after it runs initialize and init must both run again
    * before the object is used.
    */
   public final void cleanup()
   {
      _node = null;
      _document = null;
      _xmlFactory = null;
   }
}
