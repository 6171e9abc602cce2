package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;
import java.util.ArrayList;
import java.util.Vector;

public class List
{
  //----------List data members----------
  public String _name;
  public int _numberOfRows = 0;
  public int _eventType = 0 ;
  public String _description;
  public ListType _typeObj;
  public String _owner;
  public int _rowCount;
  private XDItemSet _listItemSet;
  private XDItem _listObject = null;
  private XDClass _elementXDClass;
  private ModelManager _mm;
  private HTMLResults _duplicateItem ;

  /**
   * Deletes a list and it's associations from the repository
   * @param i2Locale
   * @return "0" for success, an edit message if the delete failed, null otherwise
   * @exception XDException
   */
  public String delete(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    // A null from emptying the list or from leaving its groups stops the delete before the list
    // row itself is touched.
    String res = null;
    res = empty(i2Locale);
    if(res == null)return res;

    res = unAssignFromAllGroups(i2Locale);
    if(res == null)return res;
	
	res = null;
    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
    XDForm searchForm = frm.getHelperXDForm();
    searchForm.getExpandedXDFormProperties(true);
	// The row to delete is found by name and owner together; a failure to set either search value
	// returns null before any query runs.
	if(!HrefUtility.setLiteralStringSearchValue(searchForm,"CSM_PROP_LIST_NAME",_name,_mm))
	{
	  return res;
	}

    if(!HrefUtility.setLiteralStringSearchValue(searchForm, "CSM_PROP_USER_NAME", _owner,_mm))
    {
      return res;
    }
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	// A row is deleted only when exactly one row matches; with zero or several matches nothing is
	// deleted and null is returned.
	if(itSet.getNumberOfRows() == 1)
	{
	  //Delete this item.
	  itSet.setEditOperation(0, XDEditOperationENC.DELETE);
	  itSet.executeEdit();
	  if(itSet.getEditStatus(0) == XDEditStatusENC.DELETED)
	  {
		res = "0";
	  }
	  else
	  {
		res = itSet.getEditMessage(0);
	  }
	}
	// The cached list object and item set are cleared whatever the outcome, so later calls fetch
	// them again.
	_listObject = null;
	_listItemSet = null;
	return res;
  }

  /**
   * Renames the list
   * @param i2Locale
   * @param newName
   * @return String-The status of the operation
   * @throws XDException
   * @throws DiscoveryException
   */
  public String rename(LocaleBuiltin i2Locale,String newName)
  throws XDException, DiscoveryException
  {
	// Every update fetches the list object lazily; if it is still null afterwards, the list is not
	// stored and "0" is returned with nothing written.
	if(_listObject == null)
	{
	  getListObject(i2Locale);
	}

	//Check to see if the list has been saved yet in the DB.
	if(_listObject == null)
	{
	  //list has not been saved yet in the DB.
	  return "0";
	}

    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
    frm.setDataReturnMode(false);
	// The row is looked up by object id, so a rename works even though _name still holds the old
	// name at this point.
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
      int col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_NAME",_mm);
      if(col >= 0)
      {
        item.setStringValue(col, newName);
        // The modified-date column is optional; when it is absent the rename still goes ahead.
        col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_DATE_MODIFIED",_mm);
        if(col >= 0) item.setStringValue(col, "@SYSDATE");
        itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
        boolean result = itSet.executeEdit();
        // A failed executeEdit gives null, which is distinct from the edit message returned when
        // the row status is not MODIFIED.
        if(!result) return null;
        if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
        {
          // _name changes only after the stored row reports MODIFIED, and the object is then
          // fetched again so the cache matches the stored row.
          _name = newName;
          getListObject(i2Locale);
          return "0";
        }
        else
        {
          String err = itSet.getEditMessage(0);
          return err;
        }
      }
	}
	return null;
  }
  
  
  /**
   * Updates the Date Modified property of the list
   * @param i2Locale
   * @return String status
   * @throws XDException, DiscoveryException
   */
  public String updateDateModified(LocaleBuiltin i2Locale)
  throws XDException, DiscoveryException
  {
	if(_listObject == null)
	{
	  getListObject(i2Locale);
	}

	//Check to see if the list has been saved yet in the DB.
	if(_listObject == null)
	{
	  //list has not been saved yet in the DB.
	  return "0";
	}

    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
    frm.setDataReturnMode(false);
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
      int col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_DATE_MODIFIED",_mm);
      if(col >= 0)
      {
        item.setStringValue(col, "@SYSDATE");
        itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
        boolean result = itSet.executeEdit();
        if(!result) return null;
        if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
        {
          getListObject(i2Locale);
          return "0";
        }
        else
        {
          String err = itSet.getEditMessage(0);
          return err;
        }
      }
	}
	return null;
  }
  
  /**
   * Changes a Description
   * @param i2Locale
   * @param newDesc
   * @return String status
   * @throws XDException, DiscoveryException
   */
  public String changeDescription(LocaleBuiltin i2Locale, String newDesc)
  throws XDException, DiscoveryException
  {
	if(_listObject == null)
	{
	  getListObject(i2Locale);
	}
	//Check to see if the list has been saved yet in the DB.
	if(_listObject == null)
	{
	  //list has not been saved yet in the DB.
	  return "0";
	}
    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
	frm.setDataReturnMode(false);
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
	  int col = HrefUtility.getIndexForIdentifier(item,
												  "CSM_PROP_LIST_DESC",_mm);
	  if(col >= 0)
	  {
		item.setStringValue(col, newDesc.trim());
		col = HrefUtility.getIndexForIdentifier(item,
												"CSM_PROP_LIST_DATE_MODIFIED",_mm);
		if(col >= 0) item.setStringValue(col, "@SYSDATE");

		itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
		boolean result = itSet.executeEdit();
		if(!result) return null;

		if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
		{
          _description = newDesc;
          getListObject(i2Locale);	 
          return "0";
		}
		else
		{
		  String err = itSet.getEditMessage(0);
		  return err;
		}
	  }
	}
	return null;
  }

  
  /**
   * Updates the list rowcount
   * @param i2Locale
   * @return String status
   * @throws XDException, DiscoveryException
   */
  public String updateInfo(LocaleBuiltin i2Locale)
  throws XDException, DiscoveryException
  {
	ArrayList listItems = null;
	int count = 0;
	try
	{
	  // Any failure while counting is only printed, so count stays 0 and 0 is then written as the
	  // row count.
	  count = getItemSet(i2Locale).getTotalItemCount();
	  _numberOfRows = count;
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}


	if(_listObject == null)
	{
	  getListObject(i2Locale);
	}

	//Check to see if the list has been saved yet in the DB.
	if(_listObject == null)
	{
	  //list has not been saved yet in the DB.
	  return "0";
	}

    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
    frm.setDataReturnMode(false);
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
      int col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_ROWCOUNT",_mm);
	  if(col >= 0)
	  {
		// The row count and version are written only when their columns exist; the modified date
		// is handled the same way.
		item.setXDValue(col,new XDValue(count));
	  }
	  col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_DATE_MODIFIED",_mm);
	  if(col >= 0) item.setStringValue(col, "@SYSDATE");
	  col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_VERSION",_mm);
	  if(col >= 0)
	  {
		String oldVerStr = HrefUtility.getResultStringValue(item,"CSM_PROP_LIST_VERSION",_mm);
		// Integer.parseInt throws if the stored version is not numeric, and nothing here catches
		// it. A version of "4" is written back as 5.
		int oldVer = Integer.parseInt(oldVerStr);
		item.setXDValue(col, new XDValue(oldVer + 1));
	  }
	  itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
	  // The boolean from executeEdit is ignored here; success is judged only by the row's edit
	  // status.
	  itSet.executeEdit();
	  if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
	  {
		_rowCount = count;
		getListObject(i2Locale);
		return "0";
	  }
	  else
	  {
		String err = itSet.getEditMessage(0);
		return err;
	  }
	}
	return null;
  }
  
  /**
   * Saves the items in this list, optional results are passed in the iResults interface object
   * @throws DiscoveryException
   * @return status of the operation
   * @exception XDException
   */
  public String save(LocaleBuiltin i2Locale, ResultsInterface iResults)
  throws XDException, DiscoveryException, Exception
  {
    return saveInternal(i2Locale, (HTMLResults)iResults);
  }
  private String saveInternal(LocaleBuiltin i2Locale,HTMLResults htmlRes)
  throws XDException, DiscoveryException, Exception
  {
	String opRes = "";
    try
    {
		if(_listObject == null)
		{
		  getListObject(i2Locale);
		}
		//Check to see if the list has been saved yet in the DB.
		if(_listObject == null)
		{
		  //list has not been saved yet in the DB.
		  return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
		 }
	  if(htmlRes != null)
	  {
		int rowCount = htmlRes.getItemsCount();
		if(rowCount > 0)
		{String objId = "";
		 double qty = 0.0;
		 String row = "";
	       for(int n = 0; n < rowCount; n++)
	       {
	         row = htmlRes.getRowAtIndex(n);
	         objId = htmlRes.getObjIdAtRow(row);
	         qty = htmlRes.getQtyAtRow(row);
	         // Negative quantities are stored as 0, so -3 becomes 0.
	         if(qty <= 0)qty = 0;
	         String res = changeQty(objId,qty);
	         // The loop stops at the first row whose change fails; rows already changed stay
	         // changed and the modified date is not updated.
	         if(!res.equals("0"))return res;
	       }
		   // The modified date is touched only when at least one row was given; with no rows the
		   // result is the empty string.
		   opRes = updateDateModified(i2Locale);
		   return opRes;
		 }
	   }
	   return opRes;

      }
      catch(Exception e)
      {
        // Any exception during the save is reported as "0".
        return "0";
      }
  }

  
  /**
   * Changes the quantity of the given item.
   * @param objId
   * @param qty
   * @return success status
   * @throws XDException, DiscoveryException
   */
  public String changeQty(String objId, double qty)
  throws XDException, DiscoveryException
  {
	try
	{
	  if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

	  XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDFormProperty qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm,"QUANTITY");
	  // When the detail form has no QUANTITY property, "0" is returned and nothing is edited.
	  if(qtyFormProp == null)return "0";
	  frm.setObjectIDProperty(objId);
	  XDItemSet itSet = frm.getXDItemSet();
	  itSet.executeQuery();
	  if(itSet.getNumberOfRows() == 1)
	  {
	      XDValue XDqty = new XDValue(qty);  
		  itSet.setXDValue(0, qtyFormProp,XDqty);
		  itSet.setEditOperation(XDEditOperationENC.MODIFY);
          boolean result = itSet.executeEdit();
          if(result) return "0";
		  return itSet.getEditMessage(0);
	  }

	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
	// A missing row or a caught exception also returns "0".
	return "0";
  }

  
  /**
   * Changes the price of the given item.
   * @param objId
   * @param price
   * @return success status
   * @throws XDException, DiscoveryException
   */
  public String changePrice(String objId, double price, String currCode)
  throws XDException, DiscoveryException
  {
	try
	{
	  if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

	  XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDItemSet itSet = frm.getXDItemSet();
	  frm.setObjectIDProperty(objId);
	  itSet.executeQuery();


	  if(itSet.getNumberOfRows() == 1)
	  {
		XDItem item = itSet.getXDItem(0);
		int priceCol = HrefUtility.getIndexForIdentifier(item,"PRICE",_mm);
		// Without a PRICE column, "0" is returned and nothing is edited; the currency is set only
		// when its column exists.
		if(priceCol < 0)return "0";
		XDValue XDprice = new XDValue(price);
		item.setXDValue(priceCol,XDprice);
		int currCol = HrefUtility.getIndexForIdentifier(item,"CURRENCY",_mm);
		if(currCol >= 0) item.setStringValue(currCol,currCode);
        itSet.setEditOperation(XDEditOperationENC.MODIFY);
        boolean result = itSet.executeEdit();
        if(result) return "0";
		return itSet.getEditMessage(0);
	  }
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
	return "0";
  }

  /**
   * Removes the specified items from this list
   * @param i2Locale
   * @param iResults
   * @return String status
   */
  public String deleteRows(LocaleBuiltin i2Locale, ResultsInterface iResults)
  throws XDException, DiscoveryException
  {
    if(_listObject == null)
	{
	  getListObject(i2Locale);
	}

	//Check to see if the list has been saved yet in the DB.
	if(_listObject == null)
	{
	  //list has not been saved yet in the DB.
	  return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
	}

    if(_elementXDClass == null)
    {
      _elementXDClass = _typeObj.getElementsXDClass();
    }
    // A missing element class or detail form returns null, while an empty or null selection
    // returns "0" below.
    if(_elementXDClass == null)return null;

	XDForm frm = _elementXDClass.getDetailXDForm();
	if(frm == null)return null;

    int cnt = 0;
	if(iResults != null)
	{
	  cnt = iResults.getItemsCount();
	}
	if(cnt > 0)
	{
	  // The selected object ids are joined with "|" (for example "A|B|C") so that
	  // deleteInternalRow can fetch and delete every row with one query and one batch edit.
	  String row = iResults.getRowAtIndex(0);
	  String IDs = iResults.getObjIdAtRow(row);
	  //Now append all of the list element IDs together to make a batch edit
	  //query a single query
	  for(int n = 1; n < cnt; n++)
	  {
		row = iResults.getRowAtIndex(n);
		IDs = IDs + "|" + iResults.getObjIdAtRow(row);
	  }
	  return deleteInternalRow(i2Locale,frm,IDs);
	}
	return "0";
  }


  /**
   * Deletes the given objIds represented by a '|' separated string
   * @param frm
   * @param objIds
   * @return String 
   */
  private String deleteInternalRow(LocaleBuiltin i2Locale, XDForm frm, String objIds)
  throws XDException, DiscoveryException
  {
	try
	{
	  XDItemSet itSet = frm.getXDItemSet();
      frm.setObjectIDProperty(objIds);
      itSet.setBatchSize(-1);
      itSet.executeQuery();
      int noofrows = itSet.getNumberOfRows();
      // When no rows match the ids, null is returned.
      if(noofrows <= 0) return null;//"No rows fetched"

      itSet.setEditOperation(XDEditOperationENC.DELETE);
      boolean res  = false;
      try
      {
    	  // An exception from the edit is only printed, so it ends in the no-rows-deleted message.
    	  res = itSet.executeEdit();
      }
      catch(Exception e1)
      {
    	  System.out.println("e1 iss "+ e1.getMessage());
      }
      if(res == true)
	   return "0";

	  return i2Locale.Text().getString("LIST_ERR_NO_ROWS_DELETED");
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	  // Other failures return the exception text instead of a localized message.
	  return e.toString();
	}

  }

  /**
   * Copies all rows of the given list into the current list
   * @param listFrom
   * @return "0" for success, otherwise an error message or null
   */
  public String copyItems(LocaleBuiltin i2Locale, List listFrom)
  throws XDException, DiscoveryException
  {
	return copyItems(i2Locale, listFrom, null);
  }

  /**
   * Copies items of the given list into the current list
   * @param listFrom - List object
   * @param iResults -Interface representing items to copy over or if null copy all items
   * @return "0" for success, otherwise an error message or null
   */
  public String copyItems(LocaleBuiltin i2Locale, List listFrom, ResultsInterface iResults)
  throws XDException, DiscoveryException
  {
	try
	{
	  // A null source list returns null before anything is fetched.
	  if(listFrom == null)return null;
	  if(_listObject == null)
	  {
		getListObject(i2Locale);
	  }

	  //Check to see if the list has been saved yet in the DB.
	  if(_listObject == null)
	  {
		//list has not been saved yet in the DB.
		return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
	  }

      if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

      XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDItemSet itSet = frm.getXDItemSet();
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java itset.getNumberOfRows() "+itSet.getNumberOfRows());
      XDForm searchForm = frm.getHelperXDForm();
	  //Set the FK in the above searchForm
      if(!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST",
          listFrom.getFetchedListObject(i2Locale),_mm))
      {
        return null;
      }

      XDItemSet itSetFrom = frm.getXDItemSet();
      ArrayList currItem = new ArrayList();

      itSet.setBatchSize(-1);
      itSetFrom.executeQuery();

      int noofrows = itSetFrom.getNumberOfRows();
      // An empty source list counts as success.
      if(noofrows <= 0) return "0";//"No rows fetched"

      // All source items are gathered before the first insertRowAtEnd below, so the insert loop
      // walks exactly noofrows items fetched up front.
      for(int x=0; x < noofrows; x++)
      {
        currItem.add(itSetFrom.getXDItem(x));
      }
      String obj_id ="";

      for(int x=0; x < noofrows; x++)
      {
        XDItem currXDItem = (XDItem)currItem.get(x);
		obj_id = currXDItem.getObjectID();
		if(iResults == null || isExists(iResults,obj_id))
		{
		  // Each copied row is inserted and edited on its own. The first row that is not INSERTED
		  // returns its edit message, and rows copied before it stay in this list.
		  int res = itSet.insertRowAtEnd();
		  itSet.copyValues(currXDItem, res);
		  int ptrToListCol = HrefUtility.getIndexForIdentifier(itSet.getXDItem(res),"CSM_PTR_TO_LIST" ,_mm);
		  // A missing list-pointer column returns null after the row was inserted but before it
		  // was edited.
		  if(ptrToListCol < 0)
			return null;
		  //Point the copied row at this list
		  itSet.setPointerValue(res, ptrToListCol, _listObject);
	  	  itSet.executeEdit();
		  if(itSet.getEditStatus(res)!=XDEditStatusENC.INSERTED)
		    return itSet.getEditMessage(res);
	       }
	    }
	    return "0";
	  }
	  catch(Exception e)
	  {
	    e.printStackTrace();
        return e.toString();
	  }
    }

  
  /**
   * Copies the source list's rows into this list in the same way as copyItems, except that a list
   * of reference ids and a copy of the results are prepared when duplicate list items are not
   * allowed. iResults is cast to HTMLResults outside the try block, so a different implementation
   * throws ClassCastException to the caller.
   */
  public String copyItemsFromListDetailsForDefault_Detail(LocaleBuiltin i2Locale, List listFrom, ResultsInterface iResults)
  throws XDException, DiscoveryException
  {
      //"DUPLICATE_LIST_ITEMS_ALLOWED" controls whether duplicate items may be added to the list details.
      HTMLResults   htmlRes = (HTMLResults)iResults;
      boolean   showDupMessage = false;
      try
	  {
	  if(listFrom == null)return null;
	  if(_listObject == null)
	  {
		getListObject(i2Locale);
	  }

	  //Check to see if the list has been saved yet in the DB.
	  if(_listObject == null)
	  {
		//list has not been saved yet in the DB.
		return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
	  }

      if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

      XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDItemSet itSet = frm.getXDItemSet();
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java itset.getNumberOfRows() "+itSet.getNumberOfRows());
      Vector  objIdVec = new Vector();
      boolean isInsert = true;
      boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java addDupRow "+addDupRow);

      String    obj_id      = "";
      String    refObjId    = "";
      int  noofrows;

      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _eventType "+ _eventType);
      // A null htmlRes here throws inside the try block and comes back as the exception text.
      if(!addDupRow){
          getRefObjIdVectors(i2Locale,objIdVec);
           _duplicateItem = htmlRes.createCopy(i2Locale);
      }
      XDForm searchForm = frm.getHelperXDForm();
	  //Set the FK in the above searchForm
      if(!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST",
          listFrom.getFetchedListObject(i2Locale),_mm))
      {
        return null;
      }

      XDItemSet itSetFrom = frm.getXDItemSet();
      ArrayList currItem = new ArrayList();

      itSet.setBatchSize(-1);
      itSetFrom.executeQuery();

      noofrows = itSetFrom.getNumberOfRows();
      if(noofrows <= 0) return "0";//"No rows fetched"

      for(int x=0; x < noofrows; x++)
      {
        currItem.add(itSetFrom.getXDItem(x));
      }

      for(int x=0; x < noofrows; x++)
      {
		  XDItem  currXDItem = (XDItem)currItem.get(x);
          obj_id             = currXDItem.getObjectID();

          if(iResults == null || isExists(iResults,obj_id))
          {

              // The source row's position x, not its object id, is passed as the row key to look
              // up the reference pointer, so iResults rows are read by the same index as the
              // source rows.
              refObjId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),iResults,Integer.toString(x),_mm);
              //Duplicate detection is not applied: every selected item is inserted.
              isInsert = true;
              if(!addDupRow && objIdVec != null){
                 if(!isInsert){
                        showDupMessage = true;
                        continue;
                 }
                 else{
                  // Each inserted row is removed from _duplicateItem, and its reference id is
                  // added to objIdVec.
                  _duplicateItem.removeItemNodeAtRow(htmlRes.getRowAtIndex(x));
                   objIdVec.add(refObjId);
                 }
              }


              int res = itSet.insertRowAtEnd();
              itSet.copyValues(currXDItem, res);
		  int ptrToListCol = HrefUtility.getIndexForIdentifier(itSet.getXDItem(res),"CSM_PTR_TO_LIST" ,_mm);
		  if(ptrToListCol < 0)
			return null;

		  itSet.setPointerValue(res, ptrToListCol, _listObject);
	  	  itSet.executeEdit();
		  if(itSet.getEditStatus(res)!=XDEditStatusENC.INSERTED)
		    return itSet.getEditMessage(res);
	       }

	    }
	    // The result is "1" only when showDupMessage was set; otherwise it is "0".
	    if(!showDupMessage)return "0";
        else
            return "1";
	  }
	  catch(Exception e)
	  {
	    e.printStackTrace();
        return e.toString();
	  }
    }
  
}
