/*
 * Holds the data for one pricing tab entry: pricing types and pricing info lists, the current
 * price type, flags for available pricing and empty results, selected row numbers, sort settings
 * and a model id. Item numbers and relationship object ids are each kept in three fields, and a
 * type-code argument chooses the field through shared getters and setters. Until they are set,
 * fields hold null, false, -1 or "none". The list setters store the caller's list itself, and the
 * getters return that same list.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

public class CSMPricingTabModel extends ExcaliburComponentModel {
  ArrayList _pricingTypes = null;
  ArrayList _pricingInfoList = null;

  String _currPriceType = null;
  boolean _pricingInfoAvailable = false;
  boolean _noResultsFound = false;
  
  // object IDs for 3 types of Item relationships
  String _objId_MI_TO_MFR_ORG = null;
  String _objId_SI_TO_SUPP_ORG = null;
  String _objId_EI_TO_CONS_ORG = null;
  
  String _mfrItemNumber = null;
  String _supplierItemNumber = null; 
  String _internalItemNumber = null;
  
  /**
   * Stays -1 until setModelID is called. The getter and setter have package access, so only
   * classes in this package can use them.
   */
  int _modelID = -1;
  
  ArrayList _selectedRowNums = null;
  
  /**
   * The sort fields start as the string "none" rather than null, so readers receive a non-null
   * value before any sort is set.
   */
  String _sortColumn = "none";
  String _sortColumnType = "none";
  String _sortOrder = "none";
  

  public CSMPricingTabModel(XDConnection con, String page)  throws XDException {
    super(con, null, page);
  }

  public void setPricingTypes(ArrayList pricingTypes) {
    _pricingTypes = pricingTypes;
  }

  public ArrayList getPricingTypes() {
    return _pricingTypes;
  }

  public ArrayList getPricingInfoList() {
    return _pricingInfoList;
  }

  public void setPricingInfoList(ArrayList list) {
    _pricingInfoList = list;
  }

  public void setPricingInfoAvailable(boolean flag) {
    _pricingInfoAvailable = flag;
  }

  public boolean isPricingInfoAvailable() {
    return _pricingInfoAvailable;
  }

  // objectIds
  public String getObjId(String objType) {
    // Only the exact codes MI_TO_MFR_ORG, SI_TO_SUPP_ORG and EI_TO_CONS_ORG match. A null or any
    // other code returns null.
    if (objType == null) return null;

    if (objType.equals("MI_TO_MFR_ORG")) {
      return _objId_MI_TO_MFR_ORG;
    } else if (objType.equals("SI_TO_SUPP_ORG")) {
      return _objId_SI_TO_SUPP_ORG;
    } else if (objType.equals("EI_TO_CONS_ORG")) {
      return _objId_EI_TO_CONS_ORG;
    }

    return null;
  }
  
  /**
   * A null or unrecognized code is ignored without error, so nothing is stored and the matching
   * get returns null.
   */
  public void setObjId(String objType, String objId) {
    if (objType == null) return;

    if (objType.equals("MI_TO_MFR_ORG")) {
      _objId_MI_TO_MFR_ORG = objId;
    } else if (objType.equals("SI_TO_SUPP_ORG")) {
      _objId_SI_TO_SUPP_ORG = objId;
    } else if (objType.equals("EI_TO_CONS_ORG")) {
      _objId_EI_TO_CONS_ORG = objId;
    }
  }

  public String getCurrentPriceType() {
    return _currPriceType;
  }

  public void setCurrentPriceType(String priceType) {
    _currPriceType = priceType;
  }

  /**
   * Only the codes "MI", "SI" and "II" match, selecting the manufacturer, supplier or internal
   * number. Any other code, or null, returns null.
   */
  public String getItemNumber(String itemType) {
    if (itemType == null) return null;

    if (itemType.equals("MI")) {
      return _mfrItemNumber;
    } else if (itemType.equals("SI")) {
      return _supplierItemNumber;
    } else if (itemType.equals("II")) {
      return _internalItemNumber;
    }

    return null;
  }

  /**
   * Uses the same codes as getItemNumber. An unrecognized or null code leaves all three numbers
   * unchanged.
   */
  public void setItemNumber(String itemType, String itemNo) {
    if (itemType == null) return;

    if (itemType.equals("MI")) {
      _mfrItemNumber = itemNo;
    } else if (itemType.equals("SI")) {
      _supplierItemNumber = itemNo;
    } else if (itemType.equals("II")) {
      _internalItemNumber = itemNo;
    }
  }

  void setModelID(int ID){
    _modelID = ID;
  }
  int getModelID(){
    return _modelID;
  }
  public void setSelectedRowNums(ArrayList rowNums) {
      _selectedRowNums = rowNums;
  }

  public ArrayList getSelectedRowNums() {
      return _selectedRowNums;
  }

  public boolean getNoResultsFound() {
    return _noResultsFound;
  }

  public void setNoResultsFound(boolean flag) {
    _noResultsFound = flag;
  }

  public String getSortColumn() {
    return _sortColumn;
  }

  public void setSortColumn(String sortColumn) {
    _sortColumn = sortColumn;
  }

  public String getSortColumnType() {
    return _sortColumnType;
  }


  public void setSortColumnType(String sortColumnType) {
    _sortColumnType = sortColumnType;
  }

  
  public String getSortOrder() {
    return _sortOrder;
  }

  public void setSortOrder(String sortOrder) {
    _sortOrder = sortOrder;
  }
}
