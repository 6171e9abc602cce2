/*
 * Keeps per-type pools of reusable widget objects in a Hashtable keyed by each widget's getType
 * string, each pool a Vector used as a stack. Each get...FromCache method pops the last pooled
 * instance of its type or constructs a new one, and returnXMLAwareToCache pushes an element back
 * when its factory allows reuse. The key in each getter must match what the widget's getType
 * returns, as HEADER, ICON, LIST and LIST_ITEM do here, or returned objects would never be found
 * again.
 */
package com.i2.srm.ui.csm.xml;

public class XMLFactoryCache
{
   //==========================================================================
   private java.util.Hashtable _xmlCache = new java.util.Hashtable();
   /**
    * Scratch reference reassigned by every method; its value only means something within the call
    * that set it.
    */
   private java.util.Vector _vec;

   private XMLAware aware = null;

   //==========================================================================
   final XMLButton getButtonFromCache ()
   {
      // Example: with three pooled buttons size is 3 and remove(2) returns the one returned most
      // recently, leaving two; with no Vector or an empty one a new XMLButton is built.
      _vec = (java.util.Vector) _xmlCache.get ("BUTTON");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLButton) _vec.remove (size-1));

      return (new XMLButton ());
   }

   final XMLButtonBar getButtonBarFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("XML_BUTTON_BAR");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLButtonBar) _vec.remove (size-1));

      return (new XMLButtonBar ());
   }

   final XMLData getDataFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("DATA");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLData) _vec.remove (size-1));

      return (new XMLData ());
   }

   final XMLCheckBox getCheckBoxFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("CHECKBOX");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLCheckBox) _vec.remove (size-1));

      return (new XMLCheckBox ());
   }

   final XMLEditBox getEditBoxFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("EDITBOX");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLEditBox) _vec.remove (size-1));

      return (new XMLEditBox ());
   }

   final XMLPopupMenu getPopupMenuFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("POPUPMENU");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLPopupMenu) _vec.remove (size-1));

      return (new XMLPopupMenu ());
   }

   final XMLPopupMenuItem getPopupMenuItemFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("POPUPMENU_ITEM");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLPopupMenuItem) _vec.remove (size-1));

      return (new XMLPopupMenuItem ());
   }

   final XMLList getListFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("LIST");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLList) _vec.remove (size-1));

      return (new XMLList ());
   }

   final XMLListItem getListItemFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("LIST_ITEM");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLListItem) _vec.remove (size-1));

      return (new XMLListItem ());
   }

   final XMLRadioButton getRadioButtonsFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("RADIO_BUTTON");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLRadioButton) _vec.remove (size-1));

      return (new XMLRadioButton ());
   }

   final XMLRecord getRecordFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("RECORD");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLRecord) _vec.remove (size-1));

      return (new XMLRecord ());
   }


   final XMLIcon getIconFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("ICON");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLIcon) _vec.remove (size-1));

      return (new XMLIcon ());
   }

   final XMLHeader getHeaderFromCache ()
   {
      _vec = (java.util.Vector) _xmlCache.get ("HEADER");
      int size = 0;
      if (_vec != null && (size = _vec.size()) > 0)
         return ((XMLHeader) _vec.remove (size-1));

      return (new XMLHeader ());
   }

   /**
    * Requires the element to have been initialized, because the decision to keep it is read from
    * its own factory through getFactory.
    */
   final void returnXMLAwareToCache (XMLAware xmlItem)
   {
      // Don't cache the XML element if the XML cache should not be
      // re-used.
      if (!xmlItem.getFactory().reuseXMLObjects())
      {
         return;
      }

      // The Vector for a type is created on its first return and stored under that type key; later
      // puts store the same Vector again.
      _vec = (java.util.Vector) _xmlCache.get (xmlItem.getType());

      if (_vec == null)
         _vec = new java.util.Vector();

      _vec.add (xmlItem);
      _xmlCache.put (xmlItem.getType(), _vec);
      // Cleared so the pool is not left referenced through the scratch field between calls.
      _vec = null;
   }

}
