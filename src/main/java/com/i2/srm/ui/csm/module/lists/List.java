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
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;

/**
 * Wraps one stored list row of CSM_TBL_LIST. Lists are found by name plus owner, or by object
 * pointer. The public fields mirror the row's properties once a lookup succeeds.
 */
public class List
{
  public String _name;
  public int _numberOfRows = 0;
  public String _description;

  public ListType _typeObj;
  public String _owner;
  public String _createDate;
  public String _modifiedDate;
  /**
   * Read from the stored row count property. This is separate from _numberOfRows, which nothing
   * here assigns.
   */
  public int _rowCount;
  public int _version;
  /**
   * Holds the stored lock word as text. A new list gets the locale's false word, not a boolean.
   */
  public String _isLocked;

  private XDItemSet _listItemSet;

  private XDItem _listObject = null;
  private XDClass _elementXDClass;
  private User _sessionUser;
  private ModelManager _mm;

  public List(LocaleBuiltin i2Locale, ModelManager mm, String name) throws XDException, DiscoveryException
  {
    this(i2Locale, mm, name, null);
  }

  /**
   * A null owner means the session user, so the lookup is by name among that user's lists. If no
   * list matches, _listObject stays null and no exception is raised.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, String name, String owner) throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    _name = name;
    if (owner == null) _owner = _sessionUser.getUserName();
    else _owner = owner;

    if (_listObject == null) getListObject(i2Locale);
  }

  /**
   * Looks the list up by object id. If no row matches or the query fails, the fields stay unset.
   */
  public List(LocaleBuiltin i2Locale, String listPtr, ModelManager mm) throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    if (_listObject == null) getListObjectFromPointer(i2Locale, listPtr);
  }

  /**
   * Wraps an item the caller already has and reads its properties without querying again.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, XDItem listItem) throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    _listObject = listItem;
    fetchListSpecifications(i2Locale);
  }

  public List(LocaleBuiltin i2Locale, ModelManager mm, String name, String desc, String contentType, String sourceType)
      throws XDException, DiscoveryException
  {
    this(i2Locale, mm, name, desc, contentType, sourceType, false);
  }

  public List(LocaleBuiltin i2Locale, ModelManager mm, String name, String desc, String contentType, String sourceType, boolean delAllItems)
      throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    _name = name;
    _owner = _sessionUser.getUserName();

    // Searches first, so an existing list with this name and owner is reused. In that case desc,
    // contentType and sourceType are ignored; the stored values win.
    getListObject(i2Locale);

    if (_listObject == null)
    {
      _description = desc;
      _typeObj = _mm.getListManager(i2Locale).getListType(contentType, sourceType);
      // A null result from create() means the insert did not reach INSERTED status.
      if (create() == null) throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_CREATE_FAILED"));
    }
    else if (delAllItems)
    {
      // Only an existing list is emptied. A newly created list has no items yet.
      empty(i2Locale);
    }
  }

  /**
   * Inserts one list row with row count "0", version "1" and the locale's false word as the lock
   * flag. It returns the row only when its edit status is INSERTED, otherwise null.
   */
  private XDItem create() throws XDException, DiscoveryException
  {
    XDObject listTypePtr = _typeObj.getTypeXDItem();
    String contentType = _typeObj._contentType;
    String sourceType = _typeObj._sourceType;
    XDFormProperty thisProp = null;

    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
    XDForm frm = className.getDetailXDForm();
    frm.setDataReturnMode(false);

    XDItemSet itSet = frm.getXDItemSet();
    itSet.executeQuery();
    int res = itSet.insertRowAtEnd();
    int col = -1;
    XDItem item = null;
    if (res >= 0)
    {
      item = itSet.getXDItem(res);
      String desc = null;
      col = HrefUtility.getIndexForIdentifier(item, "CSM_LIST_PTR_LIST_TYPE", _mm);
      item.setPointerValue(col, listTypePtr);
      col = HrefUtility.getIndexForIdentifier(item, "CSM_LIST_PTR_USER", _mm);
      item.setPointerValue(col, _sessionUser.getXDUser());
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_NAME", _mm);
      item.setStringValue(col, _name.trim());
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_DESC", _mm);
      if (_description != null) desc = _description.trim();
      item.setStringValue(col, desc);
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_ROWCOUNT", _mm);
      item.setStringValue(col, "0");
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_DATE_MODIFIED", _mm);
      item.setStringValue(col, "@SYSDATE");
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_VERSION", _mm);
      item.setStringValue(col, "1");
      XDLocaleInfo localeInfo = _mm.getLocaleInfo();
      String falseWord = null;
      if (localeInfo != null)
      {
        falseWord = localeInfo.getFalseWord();
      }
      else
      {
        // Without locale info the lock flag falls back to "NO".
        falseWord = "NO";
      }
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_IS_LOCKED", _mm);
      item.setStringValue(col, falseWord);
    }

    System.out.println("llooooo pp");

    XDForm frm11 = item.getXDForm();
    XDFormProperty fpr[] = frm11.getExpandedXDFormProperties(true);
    for (int ct = 0; ct < fpr.length; ct++)
    {
      if (DiscoveryConstants.DEBUG)
        System.out.println(fpr[ct] + "" + " " + item.getStringValue(fpr[ct]));
    }

    boolean result = itSet.executeEdit();

    if (DiscoveryConstants.DEBUG)
      System.out.println("message :" + item.getEditMessage() + " result:" + result);

    // executeEdit's boolean is only logged. Success is decided by the row's own edit status.
    if (itSet.getEditStatus(res) == XDEditStatusENC.INSERTED)
    {
      return itSet.getXDItem(res);
    }

    return null;
  }

  private void getListObjectFromPointer(LocaleBuiltin i2Locale, String listPtr) throws XDException
  {
    // Cleared first so a failed lookup leaves null rather than an earlier list.
    _listObject = null;

    try
    {
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("getlistobjectfrompointer is getting called");
      XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
      XDForm listForm = listClass.getDetailXDForm();
      listForm.setObjectIDProperty(listPtr);

      XDItemSet itSet = listForm.getXDItemSet();
      itSet.executeQuery();
      int rowCount = itSet.getNumberOfRows();
      if (rowCount > 0)
      {
        _listObject = itSet.getXDItem(0);
        fetchListSpecifications(i2Locale);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Discovery: The method to search list and get the list object for existing list ...
  private void getListObject(LocaleBuiltin i2Locale) throws XDException
  {
    // Cleared first so a failed search leaves null rather than an earlier list.
    _listObject = null;

    try
    {
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("getlistobject is getting called");
      XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
      XDForm listForm = listClass.getDetailXDForm();
      XDForm listSearchForm = listForm.getHelperXDForm();
      listSearchForm.getExpandedXDFormProperties(true);

      // If either search value cannot be set, the method returns with no list found.
      if (!HrefUtility.setLiteralStringSearchValue(listSearchForm, "CSM_PROP_LIST_NAME", _name, _mm)) return;
      if (!HrefUtility.setLiteralStringSearchValue(listSearchForm, "CSM_PROP_USER_NAME", _owner, _mm)) return;

      XDItemSet itSet = listForm.getXDItemSet();
      itSet.executeQuery();
      int rowCount = itSet.getNumberOfRows();
      if (rowCount > 0)
      {
        // Only the first match is used when several rows share the name and owner.
        _listObject = itSet.getXDItem(0);
        fetchListSpecifications(i2Locale);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public XDItem getFetchedListObject(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    if (_listObject == null)
    {
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("getfetchedlistobject is getting called");
      getListObject(i2Locale);
    }
    return _listObject;
  }

  private void fetchListSpecifications(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    if (_listObject == null) return;

    String contentType = null;
    String sourceType = null;

    try
    {
      _name = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_NAME", _mm);
      
      _owner = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_USER_NAME", _mm);
      _modifiedDate = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_DATE_MODIFIED", _mm);
      try
      {
        // A missing or non-numeric count reads as 0, and the same applies to the version below.
        _rowCount = Integer.parseInt(HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_ROWCOUNT", _mm));
      }
      catch (Exception e)
      {
        _rowCount = 0;
      }

      try
      {
        _version = Integer.parseInt(HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_VERSION", _mm));
      }
      catch (Exception e)
      {
        _version = 0;
      }

      _isLocked = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_IS_LOCKED", _mm);
      _createDate = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_CREATE_DATE_PROP", _mm);

      _description = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_LIST_DESC", _mm);

      contentType = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_CONTENT_TYPE", _mm);
      // The content type is replaced by the shared ITEMS or COMPANY constant when it matches and
      // that constant is set. The list type lookup then receives that value.
      if (CommonUtils.isItemContentType(contentType))
      {
        if (DiscoveryConstants.ITEMS != null) contentType = DiscoveryConstants.ITEMS;
      }

      if (CommonUtils.isCompanyContentType(contentType))
      {
        if (DiscoveryConstants.DEBUG)
          System.out.println("isCompanyContent Type === " + DiscoveryConstants.COMPANY);
        if (DiscoveryConstants.COMPANY != null) contentType = DiscoveryConstants.COMPANY;
      }

      sourceType = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_SOURCE_TYPE", _mm);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_UNABLETOACCESS_LIST_INFO"));
    }

    // Kept apart from the read above so a type lookup failure gets its own message.
    try
    {
      _typeObj = _mm.getListManager(i2Locale).getListType(contentType, sourceType);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_UNABLETOACCESS_LIST_TYPE_INFO"));
    }
  }

  /**
   * Deletes every element row that points at this list. Returns "0" on success. Returns null when
   * no list exists, the pointer search cannot be set, or the delete fails.
   */
  public String empty(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    if (_listObject == null) getListObject(i2Locale);
    if (_listObject == null) return null;

    if (_elementXDClass == null)
    {
      if (_typeObj == null)
        throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE"));

      // Cached, so later calls reuse the first element class.
      _elementXDClass = _typeObj.getElementsXDClass();
    }
    XDForm frm = _elementXDClass.getDefaultXDForm();
    XDForm searchForm = frm.getHelperXDForm();
    searchForm.getExpandedXDFormProperties(true);
    int propFound = 0;

    if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) return null;

    XDItemSet itSet = frm.getXDItemSet();
    itSet.setBatchSize(-1);
    itSet.executeQuery();

    itSet.setEditOperation(XDEditOperationENC.DELETE);
    boolean status = itSet.executeEdit();

    if (status) return "0";
    else return null;
  }

  /**
   * Returns the element rows pointing at this list. Any exception is swallowed, so the result may
   * be null.
   */
  public XDItemSet getDefaultItemSet(LocaleBuiltin i2Locale) throws XDException
  {
    XDItemSet itemSet = null;
    try
    {
      if (_listObject == null) getListObject(i2Locale);
      if (_listObject == null) return null;

      if (_elementXDClass == null) _elementXDClass = _typeObj.getElementsXDClass();
      XDForm frm = _elementXDClass.getDefaultXDForm();
      XDForm searchForm = frm.getHelperXDForm();
      searchForm.getExpandedXDFormProperties(true);
      if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) return null;
      itemSet = frm.getXDItemSet();
      itemSet.setBatchSize(-1);
      itemSet.executeQuery();
    }
    catch (Exception e)
    {}
    return itemSet;
  }

  public int getNumberOfRows() throws XDException
  {
    // Returns the field as is, without querying.
    return _numberOfRows;
  }

  public XDItemSet getFetchedItemSet(LocaleBuiltin i2Locale) throws XDException
  {
    // A cached item set takes precedence over a new query.
    if (_listItemSet != null) return _listItemSet;
    return getItemSet(i2Locale);
  }

  public XDItemSet getItemSet(LocaleBuiltin i2Locale) throws XDException
  {
    if (DiscoveryConstants.DEBUG)
      CommonFunc.debug("in getItemSet : List.java");
    return getItemSet(i2Locale, null, -1, null, false);
  }

}
