/*
 * Builds the confirm-items step of a price check: it takes the result table selected on the
 * calling screen, makes sure it has a select column, narrows it with a configured filter form when
 * one exists, and puts the table, its row count and a list of pricing options on the page.
 * handleEvent must run first, because it loads the model manager from the session that every other
 * method reads. Event 132 starts from the selected results through initData, while event 135
 * reuses the table held in model-manager slot 24, which getResult overwrites with the working
 * table at its end. The three item-to-organization IDs are shared fields that
 * getItemToOrgOBJ_IDsFromHTMLResult fills for one row and getPricingOptions reads straight after.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.searchresults.ItemResult;

import java.util.ArrayList;

public class CheckPriceConfirmItemsLogic extends AppLogic 
{
  /**
   * Taken from the session in handleEvent and null until then, so initData, getResult and the
   * helpers only work after that assignment.
   */
  private ModelManager _mm = null;
  /**
   * Stays -1 unless initData runs, so on event 135 getFilterXDForm matches no screen, returns null
   * and the table is shown unfiltered.
   */
  private int _screenID = -1;
  private HTMLResults _shr = null;  // results being worked with

  /**
   * Object IDs of the current row's manufacturer, supplier and internal item-to-organization
   * links; each call to getItemToOrgOBJ_IDsFromHTMLResult overwrites all three, and
   * getPricingOptions treats null as no link of that kind.
   */
  private String _mfrItemToMfrOrgOBJ_ID = null;
  private String _splItemToSplOrgOBJ_ID = null;
  private String _internalItemToOrgOBJ_ID = null;

  private void initData() throws XDException,DiscoveryException, Exception 
  {
    // get the _screen ID so we can know which mgr object
    // we are working with.
    _screenID = i2Request.Form().getInt("CURRENT_SCREEN", -1);
    // If the screen id is not found in the form, then get it from the query string.
    if (_screenID == -1)
    {
      // The form value wins; the query string is only consulted when the form lacks
      // CURRENT_SCREEN.
      _screenID = i2Request.QueryString().getInt("CURRENT_SCREEN", -1);
    }
    
    // Without a screen ID the selected results cannot be looked up, so this is a hard failure.
    if(_screenID == -1)
    {
       throw new DiscoveryException("checkPriceConfirmItemsLogic.initData(): " + 
            i2Locale.Text().getString("COMMON_ERR_TXT_NO_CURRENT_SCREEN"));
    }

    SelectedHTMLResults selectedResults = _mm.getSelectedHTMLResults(_screenID);

    if(selectedResults == null)
    {
      throw new DiscoveryException("checkPriceConfirmItemsLogic.initData(): " + 
           i2Locale.Text().getString("COMMON_ERR_TXT_NO_SELECTED_XML_RESULT"));
    }

    _shr = selectedResults.getHTMLResults();
    // store a copy of the selected results with every select box checked
    HTMLResults copy = _shr.createCopy(i2Locale);
    // Only the copy is marked CHECKED and stored in slot 24 here; getResult later replaces that
    // slot with _shr itself.
    copy.setColumnValue("select", "State", "CHECKED");  
    
    _mm.storeHTMLResults(24, copy);
  }

  public void handleEvent() throws DiscoveryException, XDException, Exception 
  {
    _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
    // The event type is read from the query string first and only then from the form; with
    // neither, 132 is used so a first visit loads the selected results.
    int event = i2Request.QueryString().getInt("SP_EVENT_TYPE", -1);
    if (DiscoveryConstants.DEBUG)
    {
      CommonFunc.debug("EVENT IN HANDLEEVENT IS :" + event );
    }
    if ( event == -1 )
    {  // if not found in QueryString, then look in the Form for it.
      event = i2Request.Form().getInt("SP_EVENT_TYPE", -1);
    }
    if ( event == -1 )
    {  // no event given: start from the selected results
      event = 132; 
    }
    switch (event)
    {
      // Event 132 loads the calling screen's selected results, stores a checked copy, then builds
      // the page.
      case  132:
            initData();
            getResult();
            break;
      // Event 135 rebuilds the page from the table stored in slot 24 without the screen lookup, so
      // _screenID stays -1.
      case  135:
            _shr = _mm.getHTMLResults(24);
            getResult();
            break;
      // Any other event is logged in debug mode and raised as a DiscoveryException.
      default:
            if (DiscoveryConstants.DEBUG)
            {
              CommonFunc.debug("handleEvent(): Unexpected Event Type = "+ event );
            }
            throw new DiscoveryException("handleEvent(): " + i2Locale.Text().getString("COMMON_ERR_TXT_UNEXPECTED_EVENT_TYPE"));
    } // end case ev
  }
  
  /**
   * Chooses the configured filter form by screen: screens 2 and 7 look it up by alias against the
   * query class of the current search form, screen 3 against INTERNAL_ITEMS, and any other screen
   * gets null. A null return, also when there is no search result or no system config, makes
   * getResult show the table unfiltered.
   */
  private XDForm getFilterXDForm() throws XDException,DiscoveryException
  {
    String configname = null;
    XDClass owXDClass = null;
    XDConnection connection = _mm.getConnection();
    XDForm xdForm = null;
    DiscoverySystemConfig dsConf = _mm.getDiscoverySystemConfigurations();
    DiscoveryClasses dsc = _mm.getDiscoveryClasses();

    if (_screenID == 2 || _screenID == 7)
    {
      // With no current search result there is no query class to match, so no filter form.
      ItemResult searchObj = _mm.getSearchResultsData().getResult();
      if (searchObj != null)
      {
            XDForm xdf = searchObj.getSearchForm().getXDForm();
            XDClass xdClass = xdf.getQueryXDClass();
            if (dsConf == null)
            {
              xdForm = null;   //No predefined XDForm
            }
            else
            {
              xdForm = dsConf.getXDFormByAlias("CONFIG_LP_RESULT_ITEMS_FILTER", xdClass, true, false, false);
            }
      }
      else
        return null;
    }
    else if (_screenID == 3)
    {
      if (dsConf == null)
      {
        xdForm = null;   //No predefined XDForm
      }
      else
      {
        xdForm = dsConf.getXDFormByAlias("CONFIG_LP_LIST_ITEMS_FILTER", "INTERNAL_ITEMS");
      }
    }
    return xdForm;
  }

  /**
   * Prepares the display table, publishes it with its row count and the pricing options on the
   * page, then stores _shr back in slot 24 so event 135 can rebuild from it.
   */
  private void getResult() throws XDException, DiscoveryException, Exception 
  {
    // The select custom column must exist on _shr even when it is not among the displayed columns;
    // it is reused below when a filtered table needs its own select column.
    CustomHTMLColumn ccSel = _shr.getSelectCustomColumn();
    if (ccSel == null)
      throw new DiscoveryException (i2Locale.Text().getString("SELECT_CUSTOM_COLUMN_NULL"));
    HTMLResults filterResults = null;
    //Determine if the select column is present in the Columns to display for this results set.  This column
    // is designed to be first column (left most) and default state checked.
    boolean foundSelectColumn = false;
    // Scans the display column IDs for select; a fresh checkbox column is inserted at position 0
    // only when it is missing.
    for (int i = 0; i < _shr.getFilterIndex().size(); i++)
    {
      String id = (String)_shr.getFilterIndex().get(i);
      if (id != null && id.equals("select"))
      {
        foundSelectColumn = true;
        break;
      }
    }
    //if a select column is not already present in table, create one.
    if (!foundSelectColumn)
    {
       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("Did not find select column; creating new");
       ccSel=new CustomHTMLColumn();
       ccSel.createSelectColumn("checkbox");
       _shr.addCustomColumn(ccSel, 0);
    }
    //Now filter the table, using predefined Filter XDForm
    XDForm xdFilterForm = getFilterXDForm();
    // A filter failure is logged in debug mode and swallowed, leaving filterResults null so the
    // full table is used.
    if (xdFilterForm != null){
      try{
        filterResults = _shr.filter(xdFilterForm);
      }
      catch (Exception e)
      {
        //there was a problem, ignore Filter
        if (DiscoveryConstants.DEBUG)
          CommonFunc.debug("checkPrieConfirmItems.getResult()"+e.getMessage() );
      }
    }
    //If no filter applied, then show all results;
    if (filterResults == null){
      // filterResults is now the same object as _shr, so checking the boxes also changes the table
      // stored in slot 24.
      filterResults = _shr;    //and use original full complement results for display.
      //Even though no filter is applied, the select box should be default state CHECKED
      // as all select items are chosen.
      filterResults.setColumnValue("select", "State", "CHECKED");  
    }
    //Ensure that the filtered table also includes the select box and a quantity column.
    if ( filterResults != _shr)
    {
      // Only a filtered table, being a separate object, gets the select column at position 0 and a
      // quantity column at position 1 added; the unfiltered _shr keeps its own columns.
      filterResults.addCustomColumn(ccSel, 0);
      filterResults.setColumnValue("select", "State", "CHECKED");
      CustomHTMLColumn cc=new CustomHTMLColumn();
      cc.createQtyColumn(null, 5, 5);
      filterResults.addCustomColumn(cc, 1);
      for (int i = 0; i < filterResults.getItemsCount(); i++) 
      { // if no quantity is set then set quantity to 1 by default
        // Quantity is read from _shr at the same index; a negative value such as -1 becomes 1 and
        // is stored as the text "1.0".
        double quantity = _shr.getQtyAtIndex(i);
       
        String rowID = filterResults.getRowAtIndex(i);
        if (quantity < 0) {
          quantity = 1;
        }
        filterResults.setQtyAtRow(rowID, Double.toString(quantity));
      }
    }
    //Place the filtered results table in the page.
    i2Page.set("CONFIRM_ITEMS_TABLE_HTML", filterResults);
    i2Page.set("cntItemsForcheckPrice", filterResults.getItemsCount());
    i2Page.set("CHECK_PRICE_ARRAY_OF_PRICE_OPTIONS",getPricingOptions());
    _mm.storeHTMLResults(24, _shr);
  }

  /**
   * Asks the pricing service for price types, then appends ALL_PRICES_ and LOWEST_PRICE_ options
   * for the link kinds the rows have. With exactly one row it calls GetPriceTypes with that row's
   * link IDs and the connection user; with zero or several rows it calls GetSupportedPriceTypes
   * with no inputs, and zero rows add no options.
   */
  private ArrayList getPricingOptions() throws DiscoveryException,XDException, CDMSvcException, Exception
  { 
    ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
    if (spi == null)
    {
      throw new DiscoveryException (i2Locale.Text().getString("SPI_OBJECT_NULL"));
    }
    XDConnection conn = _mm.getConnection();
    Command cmd = null;
    
    String user=conn.getXDUser().getLabel();
    
    if (_shr.getItemsCount() == 1) 
    {
      cmd = spi.getCommand("Pricing", "GetPriceTypes", "PriceTypes");
      
       // Get the siToSuppID, miToMfrID, or eiToConsID and set it on the command
      getItemToOrgOBJ_IDsFromHTMLResult(0);
      // A failed setRequestInputAttribute only gives a debug message; the request is still sent
      // without that input.
      if (_mfrItemToMfrOrgOBJ_ID != null) 
      {
        if (!cmd.setRequestInputAttribute("miToMfrID",
            _mfrItemToMfrOrgOBJ_ID) && DiscoveryConstants.DEBUG) 
        {
            CommonFunc.debug("Problem setting miToMfrID in the command");
        }
      }
      if (_splItemToSplOrgOBJ_ID != null) 
      {
        if (!cmd.setRequestInputAttribute("siToSuppID",
            _splItemToSplOrgOBJ_ID) && DiscoveryConstants.DEBUG) 
        {
            CommonFunc.debug("Problem setting siToSuppID in the command");
        }
      }
      if (_internalItemToOrgOBJ_ID != null) 
      {
        if (!cmd.setRequestInputAttribute("eiToConsID",
            _internalItemToOrgOBJ_ID) && DiscoveryConstants.DEBUG) 
        {
            CommonFunc.debug("Problem setting eiToConsID in the command");
        }
        
      }
      // userName is sent only on the single-row GetPriceTypes request.
      if (!cmd.setRequestInputAttribute("userName", user) && DiscoveryConstants.DEBUG)
      {
         CommonFunc.debug("Problem setting userName in the command");
      }
      
    }
 
    else
        cmd = spi.getCommand("Pricing", "GetSupportedPriceTypes", "PriceTypes");
    
        ArrayList priceTypesList = null;
  
       try
       {
         RequestProcessor rp = new RequestProcessor(conn);
         // Any failure of the request is rethrown as a DiscoveryException with a localized prefix
         // and the original message.
         priceTypesList = rp.processRequest(cmd); 
       }
       catch (Exception exp)
       {
         throw new DiscoveryException(i2Locale.Text().getString("PCS_EXCEPTION")+exp.getLocalizedMessage());
       }

     // A null reply becomes an empty list so options can still be appended.
     if (priceTypesList == null )
        priceTypesList= new ArrayList();
     
     //add options to the list
     if (_shr.getItemsCount() == 1)        
     {
        // For one row all ALL_PRICES_ options come before all LOWEST_PRICE_ ones; a row with MI
        // and SI links adds ALL_PRICES_MI, ALL_PRICES_SI, LOWEST_PRICE_MI, LOWEST_PRICE_SI.
        if (_mfrItemToMfrOrgOBJ_ID != null)
        {
          priceTypesList.add("ALL_PRICES_MI");
        }
        if (_splItemToSplOrgOBJ_ID != null)
        {
          priceTypesList.add("ALL_PRICES_SI");
        }
        if (_internalItemToOrgOBJ_ID != null)
        {
          priceTypesList.add("ALL_PRICES_II");
        }
        if (_mfrItemToMfrOrgOBJ_ID != null)
        {
          priceTypesList.add("LOWEST_PRICE_MI");
        }
        if (_splItemToSplOrgOBJ_ID != null)
        {
          priceTypesList.add("LOWEST_PRICE_SI");
        }
        if (_internalItemToOrgOBJ_ID != null)
        {
          priceTypesList.add("LOWEST_PRICE_II");
        }
      }
      else if (_shr.getItemsCount() > 1) 
      {
        // Each kind is added once, at the first row that has it, as an ALL_PRICES_ and
        // LOWEST_PRICE_ pair; if row 0 has only an MI link and row 1 only SI, the list gains
        // ALL_PRICES_MI, LOWEST_PRICE_MI, ALL_PRICES_SI, LOWEST_PRICE_SI.
        boolean addedMIObjID = false, addedSIObjID = false, addedIIObjID = false; 
        for (int i = 0; i < _shr.getItemsCount(); i++) 
        {
           getItemToOrgOBJ_IDsFromHTMLResult(i);
           if (!addedMIObjID && (_mfrItemToMfrOrgOBJ_ID != null))
           {
              priceTypesList.add("ALL_PRICES_MI");
           }
           if (!addedSIObjID && (_splItemToSplOrgOBJ_ID != null))
           {
              priceTypesList.add("ALL_PRICES_SI");
           }
           if (!addedIIObjID && (_internalItemToOrgOBJ_ID != null))
           {
              priceTypesList.add("ALL_PRICES_II");
           }

           if (!addedMIObjID && (_mfrItemToMfrOrgOBJ_ID != null)) 
           {
              priceTypesList.add("LOWEST_PRICE_MI");
              // The flag is set only after both options of this kind are added, so the ALL_PRICES_
              // check above still passes in the same row.
              addedMIObjID = true;
           }
           if (!addedSIObjID && (_splItemToSplOrgOBJ_ID != null)) 
           {
              priceTypesList.add("LOWEST_PRICE_SI");
              addedSIObjID = true;
           }
           if (!addedIIObjID && (_internalItemToOrgOBJ_ID != null))  
           {
              priceTypesList.add("LOWEST_PRICE_II");
              addedIIObjID = true;
           }
           // Once all three kinds are present no later row can add anything, so the scan stops
           // early.
           if (addedMIObjID && addedSIObjID && addedIIObjID) 
           {
              return priceTypesList;
           }
        }
      }
      return priceTypesList;
  }
  
  
 /**
  * Resolves the three link class labels from the discovery classes and fills the shared ID fields
  * for row iRow. It throws when the table is empty, the discovery classes are missing or any alias
  * has no label, leaving the fields as they were.
  */
 private void getItemToOrgOBJ_IDsFromHTMLResult(int iRow)throws XDException, DiscoveryException
 {
    if(_shr.getItemsCount()==0)
    {
       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("getPKEYpropValuesFromXMLResult(): No items found in selected Xml results");
       throw new DiscoveryException("getPKEYpropValuesFromXMLResult(): " + i2Locale.Text().getString("COMMON_ERR_TXT_NO_ITEMS_IN_SELECTED_XML_RESULT"));
    }
    DiscoveryClasses dsc = _mm.getDiscoveryClasses();
    if(dsc == null)
    {
       throw new DiscoveryException (i2Locale.Text().getString("DISCOVERY_CLASSES_UNDEFINED"));
    }
    String mfrItemToMfrOrgClassLabel = dsc.getClassLabel("CSM_CLASS_MI_TO_MO");
    if(mfrItemToMfrOrgClassLabel == null)
    {
       throw new DiscoveryException (i2Locale.Text().getString("CLASS_ALIAS_UNDEFINED") +  "CSM_CLASS_MI_TO_MO");
    }
    String splItemToSplOrgClassLabel = dsc.getClassLabel("CSM_CLASS_SI_TO_SO");
    if(splItemToSplOrgClassLabel == null)
    {
       throw new DiscoveryException (i2Locale.Text().getString("CLASS_ALIAS_UNDEFINED") +  "CSM_CLASS_SI_TO_SO");
    }
    String internalItemToOrgClassLabel = dsc.getClassLabel("CSM_CLASS_ITEM_TO_CO");
    if(internalItemToOrgClassLabel == null)
    {
       throw new DiscoveryException (i2Locale.Text().getString("CLASS_ALIAS_UNDEFINED") +  "CSM_CLASS_ITEM_TO_CO");
    }
 
    // All three fields are overwritten together, so values from an earlier row never survive this
    // call.
    _mfrItemToMfrOrgOBJ_ID = CommonFunc.getClassPointerObjId(mfrItemToMfrOrgClassLabel, _shr , _shr.getRowAtIndex(iRow),_mm);
    _splItemToSplOrgOBJ_ID = CommonFunc.getClassPointerObjId(splItemToSplOrgClassLabel, _shr , _shr.getRowAtIndex(iRow),_mm);
    _internalItemToOrgOBJ_ID = CommonFunc.getClassPointerObjId(internalItemToOrgClassLabel, _shr , _shr.getRowAtIndex(iRow),_mm);
 
     
 }
 
}
