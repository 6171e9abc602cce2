package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class generates the XML document required for the CompanyEdit component.
 * 
 */
public class CompanyEditXMLData extends ExcaliburXMLData
{
   protected XMLData _data = null;

   protected CompanyEditModel _model = null;

   protected String _stateId = null;

   protected String _handlerName = null;

   protected CompanyEditConfigData _configData = null;

   // Tags
   public static final String T_HEADER = "HeaderInfo";

   public static final String T_ITEM = "XDItem";

   public static final String T_PROPERTY = "XDProperty";

   /**
    * Multi-argument constructor. Keeps the data, model and component settings
    * used to render the XML.
    */
   public CompanyEditXMLData( XMLData data, CompanyEditModel model, String stateId, CompanyEditComponent handler,
            PageRequest request ) throws Exception
   {
      super( handler, request );
      _handlerName = handler.getComponentName();
      _configData = (CompanyEditConfigData) handler.getConfigDataSource();
      _stateId = stateId;
      _model = model;
      _data = data;
   }

   /**
    * Generate header and tabs info in an XML document
    * 
    * @param xmlData
    * @throws Exception
    */
   public void toXML( XMLData xmlData ) throws Exception
   {
      this.addHeaderInfo(xmlData);
      this.addTabs(xmlData);
   }

   /**
    * Add the common info required to construct nav bar, header, tabs etc for a
    * page
    * 
    * @param data
    * @throws Exception
    */
   protected void addHeaderInfo( XMLData data ) throws Exception
   {
      Hashtable attributes = new Hashtable();
      attributes.clear();

      // Appending "" turns a null company name into the text "null", because Hashtable rejects a
      // null value.
      attributes.put( "OrgName", _model.getCompanyName() + ""  );
      // Must not return null, or Hashtable.put throws NullPointerException.
      attributes.put( "isOrgInfoModified", _model.isModified() );

      data.addStartTag( T_HEADER, attributes );
      XDItemSet headerSet = _model.getHeaderItemSet();
      // Only the constructor that takes an XDItemSet sets this. Without it the header tag is
      // written with no item inside.
      if( headerSet != null )
      {
         this.addItem( data, headerSet );
      }
      data.addEndTag( T_HEADER );
   }

   /**
    * Add all the Tabs for the current page
    * 
    * @param data
    */
   protected void addTabs( XMLData data )
   {
      Hashtable attributes = new Hashtable();
      ArrayList tabSet = _model.getTabSet();
      String activeTabId = null;

      // Parsed with Integer.parseInt below, so a null or non-numeric id throws
      // NumberFormatException.
      activeTabId = _model.getCurrentTabId();

      int noOfTabs = tabSet.size();
      int tabId = CompanyEditModel.GENERALINFO_TAB;

      for( int i = 0; i < noOfTabs; i++ )
      {
         String qString = "";
         // The table is reused for each tab. Clearing it drops ActiveTabID, selected and Partners,
         // so only the active tab carries them.
         attributes.clear();
         attributes.put( "tabName", tabSet.get( i ) );
         // The tab id is the list position, so the label order must match the *_TAB constants.
         attributes.put( "tabID", i + "" );          

         // Every tab URL carries the same state and the currently active id. The tab's own index
         // goes only in the tabID attribute.
         qString += "&STATE=" + _model.getState() + "&ACTIVETABID=" + activeTabId;

         // If this is active, specify it.
         if( i == Integer.parseInt( activeTabId ) )
         {
            attributes.put( "ActiveTabID", activeTabId );
            attributes.put( "selected", "yes" );

            if( i == CompanyEditModel.PARTNERS_TAB )
            {
               // The partners type is sent only when the trading-partners tab is the selected one.
               attributes.put( "Partners", _model.getPartners() );
            }
         }

         String url = UIHelper.createPageURL( _request, "CompanyEditPage", "tabchanged", qString );
         attributes.put( "submitURL", url );
         data.addStartTag( "Tab", attributes );
         data.addEndTag( "Tab" );
      }
   }

   /**
    * Add the given item to the XML Document
    * 
    * @param data
    * @param xdItemSet
    * @throws Exception
    */
   protected void addItem( XMLData data, XDItemSet xdItemSet ) throws Exception
   {
      Hashtable attributes = new Hashtable();
      data.addStartTag( T_ITEM, attributes );

      // Property(s) for this item
      XDForm form = xdItemSet.getXDForm();
      XDFormProperty[] properties = form.getXDFormProperties();
      for( int i = 0; i < properties.length; i++ )
      {
         // A property is skipped if either hidden flag is set.
         if( !( properties[ i ].isHidden() || properties[ i ].isHiddenFromDisplay() ) )
         {
            this.addProperty( data, properties[ i ], xdItemSet );
         }
      }

      data.addEndTag( T_ITEM );
   }

   /**
    * Add the given property to XML document
    * 
    * @param data
    * @param prop
    * @param xdItemSet
    * @throws Exception
    */
   protected void addProperty( XMLData data, XDFormProperty prop, XDItemSet xdItemSet ) throws Exception
   {
      Hashtable attributes = new Hashtable();

      // Label
      String label = prop.getLabel();
      attributes.put( "label", label );

      // Value
      String value = xdItemSet.getStringValue( 0, prop );
      // Reads row 0 only, so only the first item in the set is shown. A null label or value would
      // make Hashtable.put throw.
      attributes.put( "value", value );

      data.addStartTag( T_PROPERTY, attributes );
      data.addEndTag( T_PROPERTY );
   }
}
