package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;
import java.util.ArrayList;
import java.util.HashMap;

// Runs pricing requests for list items, applies the quantity and subtotal steps,
// and records the computed price and promotion ids.
public class List {

  private int count = 0;
  public String _name;
  public boolean _listManagerAllRows = false;
  public int _numberOfRows = 0;
  public int _eventType = 0;
  public int _maxBatchSize = 0;
  public String _batchSize = null;
  public String _personalizeCount = null;
  public String _description;
  public ListType _typeObj;
  public String _elementsView;
  public String _owner;
  public String _createDate;
  public String _modifiedDate;
  public int _rowCount;
  public int _version;
  public String _isLocked;
  private ArrayList _sharedGroups = null;
  private XDItemSet _listItemSet;
  private XDItem _listObject = null;
  private XDClass _elementXDClass;
  private User _sessionUser;
  private ModelManager _mm;
  private int _nBatchSize = -1;
  private static String[] classNames = null;

  private HTMLResults _duplicateItem;
  private String _rowIDForRefOBJID = "";
  private String _errMess = "";
  boolean isListDetails = false;

  String _computedPrice = null;
  String refPtrBasePrice = null;
  String promoPtrObjId = null;
  String priceType = null;
  String priceMethod = null;

  public void getPricingDetails(
      String mi2mo,
      String si2so,
      String ii2co,
      double qty,
      String prType,
      String prMethod,
      XDItem xditem)
      throws XDException, DiscoveryException, CDMSvcException, Exception {

    // Clears the outputs first so a failed or empty request leaves null rather than values from an
    // earlier call; callers read these fields afterwards.
    _computedPrice = null;
    refPtrBasePrice = null;
    promoPtrObjId = null;
    priceType = null;
    priceMethod = null;

    try {

      ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
      XDConnection xdConn = _mm.getConnection();
      if (DiscoveryConstants.DEBUG)
        System.out.println(" : ServiceProtocolInfo : " + spi);

      if (spi != null) {
        // create pricing command and set the command attributes
        Command cmd = spi.getCommand("Pricing", "PriceResult", "AllColumns");

        String user = xdConn.getXDUser().getLabel();
        setSearchCriteria(cmd, mi2mo, si2so, ii2co, user);
        setPriceTypeAndPriceMethod(cmd, prType, prMethod, qty);

        // The subtotal step runs only when the caller gave neither price type nor method and the
        // priceMethod field, as left after setPriceTypeAndPriceMethod, is set to something other
        // than "Unit Price". This must stay after that call.
        boolean isDefaultPMUnitPrice = true;
        if (prType == null
            && prMethod == null
            && priceMethod != null
            && !priceMethod.equals("Unit Price")) {
          isDefaultPMUnitPrice = false;
        }

        System.out.println(
            " priceType ::;;; " + priceType + " prceMethod ;;;; " + priceMethod);

        RequestProcessor rp = new RequestProcessor(xdConn);
        ArrayList requestProcessed = new ArrayList();
        // If this request fails, requestProcessed stays an empty list, so the loops below do
        // nothing and _computedPrice stays null.
        try {
          requestProcessed = rp.processRequest(cmd);

        } catch (Exception e) {

          e.printStackTrace();
        }

        if (!isDefaultPMUnitPrice) {
          // The quantity is set on each result before the SubTotal command so that command prices
          // the ordered quantity.
          for (int i = 0; i < requestProcessed.size(); i++) {

            CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
            pricingInfo.setOrderQuantity(qty);
          }

          Command cmd_st = spi.getCommand("Pricing", "SubTotal", null);
          cmd_st.setRequestInputAttribute("resultModel", requestProcessed);

          // The subtotal output replaces the base results, so the loop below reads only the
          // subtotal results.
          requestProcessed = rp.processRequest(cmd_st);
          if (requestProcessed != null) {
            int reqPr = requestProcessed.size();
            System.out.println(" : reqPr : " + reqPr);
          }
        }

        // Every result overwrites refPtrBasePrice, so the last one wins. promoPtrObjId and
        // _computedPrice change only on non-null values, so each keeps the last non-null one
        // found.
        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);

          refPtrBasePrice = pricingInfo.getWrappedBasePrice();
          String promoObjId = pricingInfo.getPromoObjID();
          if (promoObjId != null) promoPtrObjId = promoObjId;

          System.out.println(" : _basePriceObjId : " + refPtrBasePrice);

          ArrayList propsList = pricingInfo.getLoadedPricingInfoList();
          int j = 0;
          String prop_prType = null;
          String prop_prMethod = null;
          while (j < propsList.size()) {

            HashMap propData = (HashMap) propsList.get(j);

            System.out.println(
                " === propData : " + propData + " : propName : " + propData.get("propName"));
            System.out.println(" === propName == " + (String) propData.get("propName"));
            System.out.println(" === propValue == " + (String) propData.get("propStringValue"));

            // Only the first computedPrice entry of each result is used. A null propValue leaves
            // the previous price.
            if (((String) propData.get("propName")).equals("computedPrice")) {
              if (propData.get("propValue") != null)
                _computedPrice = propData.get("propValue").toString();
              System.out.println(
                  " baseprice "
                      + propData.get("propStringValue")
                      + "propName"
                      + propData.get("propName"));
              break;
            }

            j++;
          }
        }

      }

    } catch (Exception e) {

      e.printStackTrace();
      System.out.println("Error in getting Pricing Info");

    }

  }

  /**
   * Unlike getPricingDetails, this method always runs the SubTotal step and does not clear the
   * output fields first. A call that finds no match leaves values from the previous call.
   */
  public void getPricingDetailsForListDetails(
      String mi2mo,
      String si2so,
      String ii2co,
      double qty,
      String prType,
      String prMethod,
      XDItem xditem,
      String bpObjId)
      throws XDException, DiscoveryException, CDMSvcException, Exception {

    try {

      ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
      XDConnection xdConn = _mm.getConnection();
      if (DiscoveryConstants.DEBUG)
        System.out.println(" : ServiceProtocolInfo : " + spi);

      if (spi != null) {
        // create pricing command and set the command attributes
        Command cmd = spi.getCommand("Pricing", "PriceResult", "AllColumns");

        String user = xdConn.getXDUser().getLabel();
        System.out.println("set Seat=rchCriteria ");
        setSearchCriteria(cmd, mi2mo, si2so, ii2co, user);
        setPriceTypeAndPriceMethod(cmd, prType, prMethod, qty);

        String propPrType = null;
        String propPrMethod = null;

        System.out.println(
            " priceType ::;;; " + priceType + " prceMethod ;;;; " + priceMethod);

        RequestProcessor rp = new RequestProcessor(xdConn);
        ArrayList requestProcessed = new ArrayList();
        try {
          requestProcessed = rp.processRequest(cmd);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The quantity is set before SubTotal, as in getPricingDetails.
        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
          pricingInfo.setOrderQuantity(qty);
        }

        Command cmd_st = spi.getCommand("Pricing", "SubTotal", null);

        cmd_st.setRequestInputAttribute("resultModel", requestProcessed);

        requestProcessed = rp.processRequest(cmd_st);
        if (requestProcessed != null) {
          int reqPr = requestProcessed.size();
          System.out.println(" : reqPr : " + reqPr);
        }

        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
          String refPtrBasePricek = pricingInfo.getWrappedBasePrice();
          // Only results whose wrapped base price equals bpObjId are read. bpObjId must be
          // non-null, or the outer catch ends the lookup.
          if (bpObjId.equals(refPtrBasePricek)) {
            String promoObjId = pricingInfo.getPromoObjID();
            if (promoObjId != null) promoPtrObjId = promoObjId;

            System.out.println(" : _basePriceObjId : " + refPtrBasePrice);

            ArrayList propsList = pricingInfo.getLoadedPricingInfoList();
            String prop_prType = null;
            String prop_prMethod = null;
            // The first computedPrice entry of a matching result is taken. Later matching results
            // overwrite it.
            for (int j = 0; j < propsList.size(); j++) {

              HashMap propData = (HashMap) propsList.get(j);

              System.out.println(
                  " === propData : " + propData + " : propName : " + propData.get("propName"));
              System.out.println(" === propName == " + (String) propData.get("propName"));
              System.out.println(" === propValue == " + (String) propData.get("propStringValue"));

              if (((String) propData.get("propName")).equals("computedPrice")) {
                _computedPrice = propData.get("propValue").toString();
                System.out.println(
                    " baseprice "
                        + propData.get("propStringValue")
                        + "propName"
                        + propData.get("propName"));
                break;
              }
            }
          }
        }

      }

    } catch (Exception e) {

      e.printStackTrace();
      System.out.println("Error in getting Pricing Info");

    }
  }
}
