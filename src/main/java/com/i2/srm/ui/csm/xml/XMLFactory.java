/*
 * Builds UI widget descriptions as DOM elements of one Document and serializes that Document to an
 * XML string. The constructor gets a per-session element cache and a shared DocumentBuilder from
 * the session, creating and storing them on first use, or private ones when no session is given.
 * Except for tables and tabs, each newXML... method takes a pooled or new element from the cache,
 * binds it to this factory's Document and to the factory through initialize, then calls the
 * matching init overload. Containers append a child's node and hand the child back to the cache,
 * which keeps it only when reuseXMLObjects is true.
 */
package com.i2.srm.ui.csm.xml;

import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLFactory 
{
   //==========================================================================
   public XMLFactory (SessionBuiltin i2Session)
     { this (i2Session, true); }

   /**
    * The reuse flag is final and read by XMLFactoryCache.returnXMLAwareToCache through
    * reuseXMLObjects; the one-argument constructor passes true, so pooling is on by default.
    */
   public XMLFactory (SessionBuiltin i2Session, boolean reuse)
   {
      System.currentTimeMillis ();
      _reuse = reuse;

      try
      {
         if (i2Session != null)
         {
            // The cache is stored in the session under SESSION_CACHE, so every factory built for
            // the same session shares one pool; the first factory for a session creates and stores
            // it.
            _xmlCache = (XMLFactoryCache) i2Session.get(SESSION_CACHE);
            if (_xmlCache == null)
            {
               _xmlCache = new XMLFactoryCache ();
               i2Session.set (SESSION_CACHE, _xmlCache);
            }
            // The DocumentBuilder is also kept in the session and reused, but each factory gets
            // its own new Document from it, so two factories in one session never build into the
            // same tree.
            DocumentBuilder docBuilder = (DocumentBuilder)
               i2Session.get ("XML_DOCUMENT_OBJ");
            if (docBuilder == null)
            {
               docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
               i2Session.set ("XML_DOCUMENT_OBJ", docBuilder);
            }
            _document = docBuilder.newDocument();
         }
         else
         {
            // Without a session, both the builder and the cache belong to this factory alone, so
            // its pooled elements are never shared with another factory.
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            _document = docBuilder.newDocument();

            _xmlCache = new XMLFactoryCache ();
         }
      }
      catch (Exception ex)
      {
         // On any failure the trace is printed and a Xerces DocumentImpl is used so the factory
         // still has a Document; _xmlCache keeps whatever was assigned before the exception.
         ex.printStackTrace();
         _document = new  org.apache.xerces.dom.DocumentImpl ();
      }
   }

   //==========================================================================
   public XMLTable newXMLTable ()
   {
      // Tables and tabs are always constructed new rather than taken from the cache, and only the
      // last one built is remembered in _table or _tab.
      _table = new XMLTable (_document, this);
      _table.init();
      return (_table);
   }

   public XMLTab newXMLTab ()
   {
      _tab = new XMLTab (_document, this);
      _tab.init ();
      return (_tab);
   }

   public XMLButtonBar newXMLButtonBar ()
   {
      // Pattern used by every cached widget below: take a recycled or new instance, rebind it to
      // this Document and factory, then init; a recycled instance may still reference the factory
      // that used it before, so initialize must come first.
      _buttonBar = _xmlCache.getButtonBarFromCache ();
      _buttonBar.initialize (_document, this);
      _buttonBar.init();
      return (_buttonBar);
   }

   public XMLButton newXMLButton (String name)
   {
      // Each call returns a distinct instance taken off the pool; _button only records the most
      // recent one.
      _button = _xmlCache.getButtonFromCache ();
      _button.initialize (_document, this);
      _button.init (name);
      return (_button);
   }

   public XMLButton newXMLButton (String name, String hyperLink)
   {
      _button = _xmlCache.getButtonFromCache ();
      _button.initialize (_document, this);
      _button.init (name, hyperLink);
      return (_button);
   }

   public XMLCheckBox newXMLCheckBox (String name, String value)
   {
      _checkbox = _xmlCache.getCheckBoxFromCache ();
      _checkbox.initialize (_document, this);
      _checkbox.init (name, value);
      return (_checkbox);
   }

   public XMLCheckBox newXMLCheckBox (String name, String value, String state)
   {
      _checkbox = _xmlCache.getCheckBoxFromCache ();
      _checkbox.initialize (_document, this);
      _checkbox.init (name, value, state);
      return (_checkbox);
   }

   public XMLCheckBox newXMLCheckBox (String name, String value, String state,
         String hyperLink)
   {
      _checkbox = _xmlCache.getCheckBoxFromCache ();
      _checkbox.initialize (_document, this);
      _checkbox.init (name, value, state, hyperLink);
      return (_checkbox);
   }

   public XMLData newXMLData (String value)
   {
      _data = _xmlCache.getDataFromCache ();
      _data.initialize (_document, this);
      _data.init (value);
      return (_data);
   }

   public XMLData newXMLData (String name, String value)
   {
      _data = _xmlCache.getDataFromCache ();
      _data.initialize (_document, this);
      _data.init (name, value);
      return (_data);
   }

   public XMLData newXMLData (String name, String value, String onMouseOver,
                              String onMouseOut, String hyperLink)
   {
      _data = _xmlCache.getDataFromCache ();
      _data.initialize (_document, this);
      _data.init (name, value, onMouseOver, onMouseOut, hyperLink);
      return (_data);
   }

   public XMLEditBox newXMLEditBox (String name, String value)
   {
      _editBox = _xmlCache.getEditBoxFromCache ();
      _editBox.initialize (_document, this);
      _editBox.init (name, value);
      return (_editBox);
   }

   public XMLEditBox newXMLEditBox (String name, String value, String onFocus,
                                    int size, int maxlength)
   {
      _editBox = _xmlCache.getEditBoxFromCache ();
      _editBox.initialize (_document, this);
      _editBox.init (name, value, onFocus, size, maxlength);
      return (_editBox);
   }

   public XMLEditBox newXMLEditBox (String name, String value, String onFocus,
                                    String onBlur, int size, int maxlength)
   {
      _editBox = _xmlCache.getEditBoxFromCache ();
      _editBox.initialize (_document, this);
      _editBox.init (name, value, onFocus, onBlur, size, maxlength);
      return (_editBox);
   }

   public XMLPopupMenu newXMLPopupMenu (String name, String value)
   {
      _popupMenu = _xmlCache.getPopupMenuFromCache ();
      _popupMenu.initialize (_document, this);
      _popupMenu.init (name, value);
      return (_popupMenu);
   }

   public XMLPopupMenu newXMLPopupMenu (String name, String value, ArrayList xmlListItems)
   {
      _popupMenu = _xmlCache.getPopupMenuFromCache ();
      _popupMenu.initialize (_document, this);
      _popupMenu.init (name, value, xmlListItems);
      return (_popupMenu);
   }

   public XMLPopupMenuItem newXMLPopupMenuItem (String name, String value, String hyperLink)
   {
      _popupMenuItem = _xmlCache.getPopupMenuItemFromCache ();
      _popupMenuItem.initialize (_document, this);
      _popupMenuItem.init (name, value, hyperLink);
      return (_popupMenuItem);
   }

   /**
    * During init the items in xmlListItems are appended to the list's node and returned to the
    * cache, so the caller must not add those item objects anywhere else afterwards.
    */
   public XMLList newXMLList (String name, String value, ArrayList xmlListItems)
   {
      _list = _xmlCache.getListFromCache ();
      _list.initialize (_document, this);
      _list.init (name, value, xmlListItems);
      return (_list);

   }

   public XMLList newXMLList (String name, String value, ArrayList xmlListItems,
                              String onChange, String onMouseClick)
   {
      _list = _xmlCache.getListFromCache ();
      _list.initialize (_document, this);
      _list.init (name, value, xmlListItems, onChange, onMouseClick);
      return (_list);
   }

   /**
    * With selected true the item writes a Selected element when its node is built.
    */
   public XMLListItem newXMLListItem (String name, String value, boolean selected)
   {
      _listItem = _xmlCache.getListItemFromCache ();
      _listItem.initialize (_document, this);
      _listItem.init (name, value, selected);

      return (_listItem);
   }

   public XMLListItem newXMLListItem (String name, String value)
   {
      _listItem = _xmlCache.getListItemFromCache ();
      _listItem.initialize (_document, this);
      _listItem.init (name, value);

      return (_listItem);
   }

   public XMLRadioButton newXMLRadioButton (String name, String value)
   {
      _radioButton = _xmlCache.getRadioButtonsFromCache ();
      _radioButton.initialize (_document, this);
      _radioButton.init (name, value);

      return (_radioButton);
   }

   public XMLRadioButton newXMLRadioButton (String name, String value, String state)
   {
      _radioButton = _xmlCache.getRadioButtonsFromCache ();
      _radioButton.initialize (_document, this);
      _radioButton.init (name, value, state);

      return (_radioButton);
   }

   public XMLRadioButton newXMLRadioButton (String name, String value, String state,
                                            String onClick)
   {
      _radioButton = _xmlCache.getRadioButtonsFromCache ();
      _radioButton.initialize (_document, this);
      _radioButton.init (name, value, state, onClick);

      return (_radioButton);
   }

   public XMLRecord newXMLRecord ()
   {
      _record = _xmlCache.getRecordFromCache ();
      _record.initialize (_document, this);
      _record.init ();
      return (_record);
   }

   public XMLRecord newXMLRecord (XDItem item)
   {
      _record = _xmlCache.getRecordFromCache ();
      _record.initialize (_document, this);
      _record.init (item);
      return (_record);
   }

   public XMLHeader newXMLHeader ()
   {
      _header = _xmlCache.getHeaderFromCache ();
      _header.initialize (_document, this);
      _header.init();
      return (_header);
   }

   /**
    * Adds one data child per property, using its label as both name and value.
    */
   public XMLHeader newXMLHeader (XDFormProperty[] frmProp)
   {
      _header = _xmlCache.getHeaderFromCache ();
      _header.initialize (_document, this);
      _header.init (frmProp);
      return (_header);
   }

   /**
    * Unlike the array overload, properties flagged as hidden are left out of the header.
    */
   public XMLHeader newXMLHeader (XDForm xdForm)
   {
      _header = _xmlCache.getHeaderFromCache ();
      _header.initialize (_document, this);
      _header.init (xdForm);
      return (_header);
   }

   public XMLIcon newXMLIcon (String name, String src)
   {
      _icon = _xmlCache.getIconFromCache ();
      _icon.initialize (_document, this);
      _icon.init (name, src);

      return (_icon);

   }

   /**
    * Null optional arguments add nothing, so only the handlers, link and tip that are given become
    * child elements.
    */
   public XMLIcon newXMLIcon (String name, String src, String onMouseOver,
                              String onMouseOut, String hyperLink, String ALT )
   {
      _icon = _xmlCache.getIconFromCache ();
      _icon.initialize (_document, this);
      _icon.init (name, src, onMouseOver, onMouseOut, hyperLink, ALT);

      return (_icon);
   }

   //==========================================================================
   public void cleanUp()
   {
      // Drops the Document and the last widgets built; the session's cache and DocumentBuilder
      // stay in the session. After this _document is null, so getXML has no tree to serialize.
      _document = null;
      _table = null;
      _tab = null;
      _buttonBar = null;
      _button = null;
      _checkbox = null;
      _data = null;
      _editBox = null;
      _header = null;
      _icon = null;
      _list = null;
      _listItem = null;
      _radioButton = null;
      _record = null;
   }

   //==========================================================================
   public String getXML()
   {
      try
      {
         // An identity transformer copies the Document unchanged into a StringWriter, and the
         // omit-xml-declaration property makes the text start at the markup itself.
         javax.xml.transform.TransformerFactory tranFactory =
               javax.xml.transform.TransformerFactory.newInstance();
         javax.xml.transform.Transformer aTransformer = tranFactory.newTransformer();

         javax.xml.transform.Source src =
             new javax.xml.transform.dom.DOMSource(_document);

         java.io.StringWriter stringOut = new java.io.StringWriter();

         javax.xml.transform.Result result =
             new javax.xml.transform.stream.StreamResult(stringOut);

         // Set the omit XML declaration to yes
         aTransformer.setOutputProperty("omit-xml-declaration", "yes");

         aTransformer.transform (src, result);

         String output = stringOut.toString();
         return (output);
      }
      catch (Exception ex)
      {
         // Any transform failure is printed and null is returned, so callers must handle a null
         // result.
         ex.printStackTrace();
      }
      return (null);
   }

   //==========================================================================
   // This method should ONLY be called by the objects themselves.
   //--------------------------------------------------------------------------
   XMLFactoryCache getCache() { return (_xmlCache); }

   /**
    * Checked by XMLFactoryCache before pooling; false means returned elements are dropped and each
    * newXML... call gets a freshly constructed object.
    */
   public final boolean reuseXMLObjects() { return (_reuse); }

   //==========================================================================
   private Document _document = null;

   /**
    * Each of these holds only the most recently created widget of its kind, the same instance the
    * factory method returned.
    */
   private XMLTable _table = null;
   private XMLTab _tab = null;
   private XMLButtonBar _buttonBar = null;
   private XMLButton _button = null;
   private XMLCheckBox _checkbox = null;
   private XMLData _data = null;
   private XMLEditBox _editBox = null;
   private XMLHeader _header = null;
   private XMLIcon _icon = null;
   private XMLPopupMenu _popupMenu = null;
   private XMLPopupMenuItem _popupMenuItem = null;
   private XMLList _list = null;
   private XMLListItem _listItem = null;
   private XMLRadioButton _radioButton = null;
   private XMLRecord _record = null;

   /**
    * Package-visible so widget classes in this package can reach the pool, as getCache also
    * allows.
    */
   XMLFactoryCache _xmlCache = null;
   private static final String SESSION_CACHE = "SESSION_XMLCACHE";

   private final boolean _reuse;
}
