package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class maintains state and history information for pages using the
 * CompanyEdit component.
 * 
 */
public class CompanyEditModel extends ExcaliburComponentModel
{
   // Variables
   String _stateId = null;
   /**
    * Holds the active tab index as a decimal string. getCurrentTabComponentName and
    * CompanyEditXMLData.addTabs parse it, so a null or non-numeric value makes those calls throw
    * NumberFormatException.
    */
   private String _currentTabId = "0";
   private ArrayList _tabSet = new ArrayList();
   /**
    * Both constructors set this to the instance itself, so the root checks in the state-mapping
    * methods pass for every model built here, and each model has its own table.
    */
   private CompanyEditModel _root = null;
   private Hashtable _stateMapping = new Hashtable();
   private String _partners = "Manufacturers";
   private String _coName = null;  
   protected String _returnPage = null;
   private XDItemSet _headerItemSet = null;
   /**
    * Kept as the text "true" or "false" because it is copied unchanged into the header XML
    * attribute.
    */
   private String _isModified = "false";
   private HashMap _tabComponents = new HashMap();
   
   // Constants
   public static final int GENERALINFO_TAB = 0;
   public static final int ADDRESSES_TAB = 1;
   public static final int CONTACTS_TAB = 2;
   public static final int HIERARCHY_TAB = 3;
   public static final int PARTNERS_TAB = 4;
   public static final int ATTACHMENTS_TAB = 5;
   public static final int NOTES_TAB = 6;
   
   /**
    * @param conn
    * @param page
    */
   public CompanyEditModel( XDConnection conn, String stateId, PageRequest request, String page ) throws XDException
   {
      super( conn, stateId, page );
      _root = this;
      // _root must be assigned first. Otherwise this call fails on a null _root. A null stateId
      // makes Hashtable.put throw NullPointerException.
      _root.putStateMapping(stateId, this);
      // The order of labels added here is the tab id that addTabs gives each tab, so it must match
      // setTabComponentNames.
      this.makeTabLabelSet(request);
      this.setTabComponentNames();
   }   
   
   /**
    * @param conn
    * @param page
    */
   public CompanyEditModel( XDConnection conn, XDItemSet xdItemSet, String stateId, PageRequest request, String page ) throws XDException
   {
      super( conn, stateId, page );     
      _headerItemSet = xdItemSet;
      _root = this;
      _root.putStateMapping(stateId, this);
      this.makeTabLabelSet(request);
      this.setTabComponentNames();
   } 
   
   /**
    * This method creates an array list which contains the tab title strings in
    * LTR order.
    */
   private void makeTabLabelSet(PageRequest request)
   {
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ORGEDIT.GENERAL" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ORGEDIT.ADDRESSES" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ORGEDIT.CONTACTS" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ORGEDIT.HIERARCHY" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ORGEDIT.TRADING_PARTNERS" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ITEMEDIT.ATTACHMENTS" ) );
      _tabSet.add( LocalizationHelper.getLocalizedAlertMessage( request, "CSM.ITEMEDIT.NOTES" ) );
   }
   
   /**
    * Take a supplied state key, and return the corresponding CompanyEditModel.
    * 
    * @param state
    *           needs the state key to locate the matching CE model.
    * @return the model.
    * @throws ExcaliburException
    *            thrown if called on a non-root model.
    */
   private CompanyEditModel getStateMapping( String state ) throws ExcaliburException
   {
      // Returns null when no model is stored under the key.
      if( this != _root ) { throw new ExcaliburException("This method call not valid for related pages"); }
      return (CompanyEditModel) _stateMapping.get( state );
   }
   
   /**
    * remove a CE model from the stateMapping table.
    * 
    * @param model
    * @throws ExcaliburException
    */
   private void removeStateMapping( CompanyEditModel model ) throws ExcaliburException
   {
      if( this != _root ) { throw new ExcaliburException("This method call not valid for related pages"); }
      // The entry is found by the model's current state key, not by the model itself.
      _stateMapping.remove( model.getState() );
   }
   
   /**
    * add a CE model to the stateMapping table.
    * 
    * @param state
    *           needs the state key to store the model.
    * @param CEModel
    *           the model for this item edit session.
    * @throws XDException
    */
   private void putStateMapping( String state, CompanyEditModel CEModel ) throws XDException
   {
      if( this != _root ) { throw new XDException("This method call not valid for related pages"); }
         _stateMapping.put( state, CEModel );
   }
   
   /**
    * public interface to return the CEModel, given a state key.
    * 
    * @param state
    * @return the CEModel.
    * @throws ExcaliburException
    */
   public CompanyEditModel getCompanyEditModelGivenState( String state ) throws ExcaliburException
   {
      return _root.getStateMapping( state );
   }
   
   /**
    * @param tabIndex
    */
   public void setCurrentTabId( String tabIndex )
   {
      _currentTabId = tabIndex;
   }
   
   /**
    * @return the current tab id.
    */
   public String getCurrentTabId()
   {
      return _currentTabId;
   }

   /**
    * @return tabSet
    */
   public ArrayList getTabSet()
   {
      return _tabSet;
   }
   
   /**
    * @param tabSet
    *           The tabSet to set.
    */
   public void setTabSet( ArrayList tabSet )
   {
      // The size of the new list sets how many tabs addTabs emits. Positions past 6 have no
      // component name.
      _tabSet = tabSet;
   }
   
   /**
    * @param partners -- the trading partners type
    */
   public void setPartners(String partners)
   {
      _partners = partners;
   }
   
   /**
    * @return the trading partners type, "Manufacturers" by default
    */
   public String getPartners()
   {
      return _partners;
   }
   
   /**
    * @return Returns the coName.
    */
   public String getCompanyName()
   {
      return _coName;
   }
   
   /**
    * @param coName
    *           The coName to set.
    */
   public void setCompanyName( String coName )
   {
      _coName = coName;
   }
   
   /**
    * @return returnPage
    */
   public String getReturnPage()
   {
      return _returnPage;
   }
   
   /**
    * @param returnPage -- the page to return to
    */
   public void setReturnPage(String returnPage)
   {
      _returnPage = returnPage;
   }
   
   /**
    * @return Returns the Header Item Set.
    */
   public XDItemSet getHeaderItemSet()
   {
      return _headerItemSet;
   }
   
   /**
    * @return "true" or "false"
    */
   public String isModified()
   {
      return _isModified;
   }
   
   /**
    * @param isModified
    */
   public void setIsModified( String isModified )
   {
      _isModified = isModified;
   }
   
   /**
    * @param tabId
    * @return this tab component to load
    */
   public String getTabComponentName(int tabId)
   {
      // Returns null for any tab id outside 0 to 6.
      return (String) _tabComponents.get(new Integer(tabId));
   }
   
   public String getCurrentTabComponentName()
   {
      // new Integer(String) throws NumberFormatException if the current tab id is not a decimal
      // string.
      return (String) _tabComponents.get(new Integer(_currentTabId));
   }
   
   /**
    * Keys 0 to 6 match the *_TAB constants and the label order in makeTabLabelSet.
    */
   private void setTabComponentNames()
   {
      _tabComponents.put(new Integer(GENERALINFO_TAB), "CompanyEditComponent");
      _tabComponents.put(new Integer(ADDRESSES_TAB), "CEAddressesComponent");
      _tabComponents.put(new Integer(CONTACTS_TAB), "CEContactsComponent");
      _tabComponents.put(new Integer(HIERARCHY_TAB), "CEHierarchyComponent");
      _tabComponents.put(new Integer(PARTNERS_TAB), "CEManufacturersComponent");
      _tabComponents.put(new Integer(ATTACHMENTS_TAB), "CSMAttachmentsComponent");
      _tabComponents.put(new Integer(NOTES_TAB), "EditNotesComponent");
   }
}
