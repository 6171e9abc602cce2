/*
 * Holds one price result: the price type, reference and supplier item object IDs and quantity
 * given at construction, plus a base price item and a computed price set afterwards through
 * setters.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDItem;

public class ComputedPrice {

  private XDItem     _basePriceXDItem  = null;
  /**
   * Stays -1 until setComputedPrice is called, as does the quantity when none was passed in.
   */
  private double _nComputedPrice = -1;
  private String _priceSuperType = null;
  private String _priceType = null;
  private String _refItemObjId = null;
  private String _supItemObjId = null;
  private double _qty = -1;

  public ComputedPrice(String priceType,
      String refitem, String supitem, double qty) {
    _priceType = priceType;
    _refItemObjId = refitem;
    _supItemObjId = supitem;
    _qty = qty;
  }

  public double getQty() {
    return _qty;
  }

  public void setXDItem(XDItem xdItem) {
    _basePriceXDItem = xdItem;
  }

  public void setComputedPrice(double price) {
    _nComputedPrice = price;
  }

  public XDItem getbasePriceXDItem() {
    return _basePriceXDItem;
  }

  public double getComputedPrice() {
    return _nComputedPrice;
  }

  /**
   * Returns the refitem value given to the constructor.
   */
  public String getMfrPartObjID() {
    return _refItemObjId;
  }
  
  public String getSupPartObjID() {
    return _supItemObjId;
  }
  
  public String getPriceSuperType() {
    return _priceSuperType;
  }
  
  public String getPriceType() {
    return _priceType;
  }

}
