/*
 * Keeps one stored list row and its element rows in step with the XD repository. A constructor
 * finds the row by name and owner or by object id, or takes an item, and fetchListSpecifications
 * copies its properties into the public fields and resolves the ListType whose element class every
 * later query and edit uses. Element rows are always found with a search on the CSM_PTR_TO_LIST
 * pointer, and getItemSet pages them according to _eventType, _batchSize and related fields that
 * the caller sets first. The add and copy methods insert element rows with list, reference,
 * supplier, internal site, promotion and base price pointers, optionally skipping duplicates
 * through concludeDuplicateItems and isRowDuplicate and taking prices from the pricing service.
 * Mutating methods report "0" on success, "1" when duplicate rows were skipped, or an error
 * message or null.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.custom.CustomHTMLResult;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.User;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Wraps one stored list row of CSM_TBL_LIST. Lists are found by name plus owner, or by object
 * pointer. The public fields mirror the row's properties once a lookup succeeds.
 *
 * Holds one list's paging state and result item set, and manages which user groups the list is
 * shared with. Callers set the public fields (event type, batch size, owner, row count) before
 * calling in.
 *
 * Copies rows from a results screen into the list this object points to, with optional duplicate
 * filtering and price and quantity carry-over for each row.
 *
 * In this file the simple name List means this class, not java.util.List.
 *
 * A list whose rows are items of the list type's element class. Each row points back to the list
 * object and to one reference class item.
 *
 * Runs pricing requests for list items, applies the quantity and subtotal steps,
 * and records the computed price and promotion ids.
 */
public class List
{
  //----------List data members----------
  private int count = 0;
  /**
   * List name. Together with _owner it is the key that getListObject and delete search on, so
   * changing it without rename makes later lookups miss the stored row.
   */
  public String _name;
  /**
   * When true, the default branch of getItemSet loads every element row (batch size -1) instead of
   * one page of _nBatchSize rows.
   */
  public boolean _listManagerAllRows = false;
  /**
   * Total element count taken from the item set after a fresh query or a refresh event in
   * getItemSet, or from updateInfo. getNumberOfRows returns it without querying, and refresh mode
   * compares it with the page start index.
   */
  public int _numberOfRows = 0;
  /**
   * Event code the caller sets before getItemSet to choose paging, a batch-size change, a refresh
   * or a fresh query. The add methods also check it for 320, which makes them read the reference
   * and supplier ids from the results row.
   */
  public int _eventType = 0;
  /**
   * Batch size used in the batch-size event when _batchSize equals _personalizeCount.
   */
  public int _maxBatchSize = 0;
  /**
   * Requested page size as text; the batch-size event parses it into _nBatchSize. When it is null,
   * the default query uses PERS_GEN_DEFAULT_COUNT.
   */
  public String _batchSize = null;
  /**
   * Marker text compared with _batchSize; a match selects _maxBatchSize instead of parsing
   * _batchSize as a number.
   */
  public String _personalizeCount = null;
  /**
   * Description read from the stored row; create writes it trimmed and changeDescription replaces
   * it.
   */
  public String _description;
  //referenced list type
  public ListType _typeObj;
  /**
   * Label of the element form last used for the list's results. getItemSet and
   * getItemSetForQueryBuilder set it, and getConfigLabel caches its fallback here.
   */
  public String _elementsView;
  /**
   * User name of the list's owner. Constructors default it to the session user, and isPersonal and
   * compareSharingStatus compare it.
   */
  public String _owner;
  /**
   * Creation date text read from the stored row.
   */
  public String _createDate;
  /**
   * Modified date as stored text; getModifiedDate parses it with the user's date-time format.
   */
  public String _modifiedDate;
  /**
   * Read from the stored row count property. This is separate from _numberOfRows.
   */
  public int _rowCount;
  /**
   * Stored version number, or 0 when it cannot be parsed. updateInfo writes the stored value plus
   * one.
   */
  public int _version;
  /**
   * Text of the locked property; create stores the locale's false word there.
   */
  public String _isLocked;
  /**
   * Cached shared group names. It stays null until getSharedGroupNames first runs, and is rebuilt
   * only when that method is called with refetch true.
   */
  private ArrayList _sharedGroups = null;
  /**
   * Current page of element rows. getItemSet and getItemSetForQueryBuilder create it, the paging
   * events reuse it, and delete clears it.
   */
  private XDItemSet _listItemSet;
  //list object
  private XDItem _listObject = null;
  /**
   * Element class of the list type, fetched from _typeObj on first need and reused by every
   * element query and insert.
   */
  private XDClass _elementXDClass;
  /**
   * Session user from the model manager; supplies the default owner, the user pointer of a new
   * list and the groups a list can be shared with.
   */
  private User _sessionUser;
  /**
   * Model manager that supplies the connection, class lookups, forms, search parameters and stored
   * results used throughout.
   */
  private ModelManager _mm;
  /**
   * Page size applied to _listItemSet. -1 means none has been chosen yet, so the next and previous
   * events keep the item set's own size and the default query substitutes PERS_GEN_DEFAULT_COUNT.
   */
  private int _nBatchSize = -1;
  private static String[] classNames = null;
  /**
   * Copy of the incoming results from which each inserted row is removed, so after an add or copy
   * it holds only the rows that were skipped as duplicates; getDuplicateHTMLResults hands it back.
   */
  private HTMLResults _duplicateItem;
  /**
   * Results row id of the row addItemTabRow is processing; the single-row addInternalRow removes
   * that row from _duplicateItem when it inserts it.
   */
  private String _rowIDForRefOBJID = "";
  /**
   * Message from the last failed validate or directListValidate call; it is not cleared when a
   * later validation succeeds.
   */
  private String _errMess = "";
  /**
   * Flag passed to getDefaultPriceForSupItem; every caller in this class sets it to false just
   * before the call.
   */
  boolean isListDetails = false;
  /**
   * Price text from the last pricing lookup or taken from the screen. The add methods parse it
   * with Double.parseDouble into the new row's PRICE, so it must be numeric when set.
   */
  String _computedPrice = null;
  /**
   * Base price object id written into the base price pointer of rows being added; pricing calls
   * and the add methods overwrite it per row.
   */
  String refPtrBasePrice = null;
  /**
   * Promotion object id from the last pricing lookup; written into any pointer column whose class
   * has the database name CDM_PROMOTION.
   */
  String promoPtrObjId = null;
  /**
   * Price type and method chosen by setPriceTypeAndPriceMethod; getPricingDetails reads
   * priceMethod after that call to decide whether a subtotal step runs.
   */
  String priceType=null,priceMethod=null;

  /**
   * Finds the list with this name owned by the session user; _listObject stays null when none
   * exists.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, String name) throws XDException, DiscoveryException
  {
    this(i2Locale, mm, name, null);
  }

  /**
   * Looks the list up by name and owner, with a null owner meaning the session user. A missing row
   * raises no exception: _listObject simply stays null, and later calls retry the search or return
   * null.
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
   * Looks the list up by its object id. _name and _owner are filled only if a row is found,
   * because fetchListSpecifications reads them from the stored row.
   */
  public List(LocaleBuiltin i2Locale, String listPtr, ModelManager mm) throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    if (_listObject == null) getListObjectFromPointer(i2Locale, listPtr);
  }

  /**
   * Wraps a list item that the caller already holds and reads its properties, with no search
   * query.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, XDItem listItem) throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    _listObject = listItem;
    // Reading the specifications here fills _name and _owner, which later name-based searches such
    // as delete depend on.
    fetchListSpecifications(i2Locale);
  }

  /**
   * Same as the next constructor with delAllItems false, so an existing list keeps its elements.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, String name, String desc, String contentType, String sourceType)
      throws XDException, DiscoveryException
  {
    this(i2Locale, mm, name, desc, contentType, sourceType, false);
  }

  /**
   * Finds the session user's list with this name or creates it. A new list takes the description
   * and a list type resolved from content and source type; an existing one keeps its stored
   * description and type, and is emptied only when delAllItems is true.
   */
  public List(LocaleBuiltin i2Locale, ModelManager mm, String name, String desc, String contentType, String sourceType, boolean delAllItems)
      throws XDException, DiscoveryException
  {
    _mm = mm;
    _sessionUser = mm.getUser();

    _name = name;
    _owner = _sessionUser.getUserName();

    getListObject(i2Locale);

    if (_listObject == null)
    {
      _description = desc;
      _typeObj = _mm.getListManager(i2Locale).getListType(contentType, sourceType);
      // create returns null unless the new row's edit status is INSERTED, and that case becomes a
      // localized DiscoveryException.
      if (create() == null) throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_CREATE_FAILED"));
    }
    else if (delAllItems)
    {
      // Emptying deletes the element rows but keeps the list row, its name and its group shares.
      empty(i2Locale);
    }
  }

  /**
   * Inserts a new CSM_TBL_LIST row through the detail form's item set and returns the stored item,
   * or null. Every column is located by its identifier before it is set, so the order of the
   * form's columns does not matter.
   */
  private XDItem create() throws XDException, DiscoveryException
  {
    // The type pointer comes from _typeObj, which the caller resolves before calling create.
    XDObject listTypePtr = _typeObj.getTypeXDItem();
    String contentType = _typeObj._contentType;
    String sourceType = _typeObj._sourceType;
    XDFormProperty thisProp = null;

    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
    XDForm frm = className.getDetailXDForm();
    frm.setDataReturnMode(false);

    XDItemSet itSet = frm.getXDItemSet();
    // The item set is queried first so that insertRowAtEnd can add to it; it returns the new row's
    // index, and a negative value means no row was added.
    itSet.executeQuery();
    int res = itSet.insertRowAtEnd();
    int col = -1;
    XDItem item = null;
    if (res >= 0)
    {
      item = itSet.getXDItem(res);
      String desc = null;
      // The list type and the session user are stored as pointers; name and description are
      // trimmed text.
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
      // A new list starts with row count "0" and version "1"; updateInfo later rewrites both.
      item.setStringValue(col, "0");
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_DATE_MODIFIED", _mm);
      // "@SYSDATE" is written as text, the same token rename, changeDescription,
      // updateDateModified and updateInfo use for the modified date.
      item.setStringValue(col, "@SYSDATE");
      col = HrefUtility.getIndexForIdentifier(item, "CSM_PROP_LIST_VERSION", _mm);
      item.setStringValue(col, "1");
      // The locked flag takes the connection locale's word for false, or "NO" when no locale info
      // is available.
      XDLocaleInfo localeInfo = _mm.getLocaleInfo();
      String falseWord = null;
      if (localeInfo != null)
      {
        falseWord = localeInfo.getFalseWord();
      }
      else
      {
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

    // Success is judged by the new row's edit status below, not by the boolean that executeEdit
    // returns.
    boolean result = itSet.executeEdit();

    if (DiscoveryConstants.DEBUG)
      System.out.println("message :" + item.getEditMessage() + " result:" + result);

    // Only an INSERTED status hands the stored row back; any other status yields null and makes
    // the constructor throw.
    if (itSet.getEditStatus(res) == XDEditStatusENC.INSERTED)
    {
      return itSet.getXDItem(res);
    }

    return null;
  }

  /**
   * Sets _listObject to the first row whose object id is listPtr and loads its fields. Every
   * exception, including the DiscoveryException from fetchListSpecifications, is printed and
   * swallowed, leaving _listObject null or partly loaded.
   */
  private void getListObjectFromPointer(LocaleBuiltin i2Locale, String listPtr) throws XDException
  {
    // Cleared first so a failed lookup cannot leave an earlier list in place.
    _listObject = null;

    try
    {
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("getlistobjectfrompointer is getting called");
      XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
      XDForm listForm = listClass.getDetailXDForm();
      // The object id property restricts the detail form's query to that one list row.
      listForm.setObjectIDProperty(listPtr);

      XDItemSet itSet = listForm.getXDItemSet();
      itSet.executeQuery();
      int rowCount = itSet.getNumberOfRows();
      // Only the first returned row is used.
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
    // Resetting _listObject first means an empty search or any exception leaves it null rather
    // than stale; every caller tests it for null afterwards.
    _listObject = null;

    try
    {
      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("getlistobject is getting called");
      XDClass listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");
      XDForm listForm = listClass.getDetailXDForm();
      XDForm listSearchForm = listForm.getHelperXDForm();
      listSearchForm.getExpandedXDFormProperties(true);

      // Name and owner are both literal string criteria. If either property cannot be set the
      // method returns before querying, so the search never runs with only one of them.
      if (!HrefUtility.setLiteralStringSearchValue(listSearchForm, "CSM_PROP_LIST_NAME", _name, _mm)) return;
      if (!HrefUtility.setLiteralStringSearchValue(listSearchForm, "CSM_PROP_USER_NAME", _owner, _mm)) return;

      XDItemSet itSet = listForm.getXDItemSet();
      itSet.executeQuery();
      int rowCount = itSet.getNumberOfRows();
      // When several rows match, the first one is taken.
      if (rowCount > 0)
      {
        _listObject = itSet.getXDItem(0);
        fetchListSpecifications(i2Locale);
      }
    }
    catch (Exception e)
    {
      // Exceptions are printed and swallowed, so callers see only a null _listObject.
      e.printStackTrace();
    }
  }

  /**
   * Returns the held list item, searching by _name and _owner only when none is held; the result
   * may still be null.
   */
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

  /**
   * Copies the list row's properties into the public fields and then resolves _typeObj through the
   * list manager. A row count or version that cannot be parsed becomes 0; any other read failure,
   * or failure to find the list type, becomes a localized DiscoveryException.
   */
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
      // Parsing is guarded separately so a blank row count gives 0 instead of failing the whole
      // read.
      try
      {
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
      // Item-like and company-like content types are normalized to the ITEMS and COMPANY constants
      // when those are set, so the list type lookup uses one key per family; isSameType applies
      // the same mapping.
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

      // The source type is passed through unchanged; together with the normalized content type it
      // selects the ListType.
      sourceType = HrefUtility.getResultStringValue(_listObject, "CSM_PROP_SOURCE_TYPE", _mm);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_UNABLETOACCESS_LIST_INFO"));
    }

    try
    {
      // The list type supplies the element class and the reference, supplier and internal part
      // class labels that the pointer-matching code in this class compares against.
      _typeObj = _mm.getListManager(i2Locale).getListType(contentType, sourceType);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_UNABLETOACCESS_LIST_TYPE_INFO"));
    }
  }

  /**
   * Deletes every element row pointing at this list with one batch edit. Returns "0" when
   * executeEdit succeeds, and null when the list is missing, the pointer criterion cannot be set
   * or the edit fails; an unknown list type throws.
   */
  public String empty(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    if (_listObject == null) getListObject(i2Locale);
    if (_listObject == null) return null;

    if (_elementXDClass == null)
    {
      if (_typeObj == null)
        throw new DiscoveryException(i2Locale.Text().getString("LIST_ERR_INVALID_LIST_TYPE"));

      _elementXDClass = _typeObj.getElementsXDClass();
    }
    XDForm frm = _elementXDClass.getDefaultXDForm();
    XDForm searchForm = frm.getHelperXDForm();
    searchForm.getExpandedXDFormProperties(true);
    int propFound = 0;

    // The helper search form restricts the element query to rows whose CSM_PTR_TO_LIST pointer is
    // this list.
    if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) return null;

    XDItemSet itSet = frm.getXDItemSet();
    // Batch size -1 loads all matching rows, so the delete covers the whole list and not only the
    // first page.
    itSet.setBatchSize(-1);
    itSet.executeQuery();

    // The DELETE operation is set for the item set as a whole rather than for one row index.
    itSet.setEditOperation(XDEditOperationENC.DELETE);
    boolean status = itSet.executeEdit();

    // An empty list still runs the edit, and the method returns "0" when executeEdit reports
    // success.
    if (status) return "0";
    else return null;
  }

  /**
   * Runs a fresh all-rows query on the element class's default form, filtered by this list and
   * independent of the paged _listItemSet. Exceptions are swallowed, so the result can be null;
   * the getRef*ObjId helpers index into it by row.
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

  /**
   * Returns the cached count from the last full query, refresh or updateInfo; it does not query.
   */
  public int getNumberOfRows() throws XDException
  {
    return _numberOfRows;
  }

  /**
   * Reuses the current page if one exists; otherwise getItemSet runs with the current _eventType.
   */
  public XDItemSet getFetchedItemSet(LocaleBuiltin i2Locale) throws XDException
  {
    if (_listItemSet != null) return _listItemSet;
    return getItemSet(i2Locale);
  }

  /**
   * No sort, no sort event, no form name and isRestore false, so the current _eventType alone
   * decides what getItemSet does.
   */
  public XDItemSet getItemSet(LocaleBuiltin i2Locale) throws XDException
  {
    if (DiscoveryConstants.DEBUG)
      CommonFunc.debug("in getItemSet : List.java");
    return getItemSet(i2Locale, null, -1, null, false);
  }

	// Fetches or pages the list's item set according to the current event.
	public XDItemSet getItemSet(
		LocaleBuiltin i2Locale,
		String sortString,
		int sortEvent,
		String configName,
		boolean isRestore)
		throws XDException {


		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("in getItemSet : List.java");
		}

		// When the model manager reports refresh "YES", the current page is reloaded regardless of
		// _eventType. Otherwise, unless isRestore is true, _eventType picks the action; with
		// isRestore true the current _listItemSet is returned untouched. Exceptions are printed
		// and the current _listItemSet is returned.
		String isRefresh = _mm.getIsRefresh();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("List : isRefresh ==== "+isRefresh);
		}
		try
		{
			// Refresh mode relies on an earlier query having created _listItemSet and set
			// _numberOfRows.
			if(isRefresh.equals("YES")){
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("isRefresh is YES");
				}
				// The page is reloaded from its starting index while that index is still inside
				// the stored total; e.g. with 25 rows and a page starting at index 20 it reloads
				// from 20, but with 20 or fewer rows it reverts any pending edit and requeries
				// from the start.
				if (_numberOfRows > _listItemSet.getRelativeStartingItemIndex())
				{
					try
					{
						// count keeps the number of items in the loaded page, which getCountInPage
						// returns to the caller.
						count = _listItemSet
							.getPageStartingAtItem(
								_listItemSet.getRelativeStartingItemIndex());
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("_listItemSet isisisisis ==== "+count);
						}

					}
					catch (Exception ee)
					{
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("ee ==== "+ee);
						}
					}
				}
				else
				{
					// A pending row edit is reverted before requerying so unsaved changes on the
					// old page are discarded.
					if (_listItemSet.isEditPending())
					{
						_listItemSet.revertRow();
					}
					count = _listItemSet.executeQuery();
				}
			}
			else if (!isRestore)
			{
				// The next and previous branches check _listItemSet for null, while the batch-size
				// and refresh branches use it directly, so they follow an earlier default query on
				// the same object.
				switch (_eventType) {
					// next page
					case 84 :
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("batchSize  LISTS_ON_CLICK_NEXT ");
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("this._nBatchSize :: " + _nBatchSize);
						}
						if (_listItemSet != null) {
							// Reverting a pending row edit before moving drops unsaved changes on
							// the current page instead of carrying them into the page load.
							if (_listItemSet.isEditPending()) {
								_listItemSet.revertRow();
							}
							// A chosen page size is reapplied before paging; with -1 the item set
							// keeps whatever size it already has.
							if(_nBatchSize!=-1){
							    _listItemSet.setBatchSize(_nBatchSize);
							}
							// getNextPage returns the item count of the new page, kept in count.
							count = _listItemSet.getNextPage();
							if (DiscoveryConstants.DEBUG) {
								CommonFunc.debug("Got Next Page ");
							}
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								"relative starting item index = "
									+ _listItemSet
										.getRelativeStartingItemIndex());
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								"Itemset.getNumberOfRows = "
									+ _listItemSet.getNumberOfRows());
						}
						break;

					// previous page
					case 85 :
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("batchSize  LISTS_ON_CLICK_PREV ");
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("this._nBatchSize :: " + _nBatchSize);
						}
						if (_listItemSet != null) {
							if (_listItemSet.isEditPending()) {
								_listItemSet.revertRow();
							}
							if(_nBatchSize!=-1){
							    _listItemSet.setBatchSize(_nBatchSize);
							}
							// getPreviousPage returns the item count of the new page, kept in
							// count.
							count = _listItemSet.getPreviousPage();
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								"relative starting item index = "
									+ _listItemSet
										.getRelativeStartingItemIndex());
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								"Itemset.getNumberOfRows = "
									+ _listItemSet.getNumberOfRows());
						}
						break;

					// batch size changed
					case 73 :
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("batchSize  RESULTS_ON_CLICK_BATCH_SIZE ");
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("batchSize  " + _batchSize);
						}
						// A _batchSize equal to _personalizeCount selects _maxBatchSize; otherwise
						// the text is parsed, e.g. "50" gives 50, and a non-numeric text throws
						// into the outer catch. The size is stored in _nBatchSize so later paging
						// events keep it.
						if (_batchSize != null && _batchSize.equals(_personalizeCount)){
							_nBatchSize = _maxBatchSize;
						}
						else{
							_nBatchSize = Integer.parseInt(_batchSize);
						}
						// The pending edit is reverted before the page is rebuilt with the new
						// size.
						if (_listItemSet.isEditPending()) {
							_listItemSet.revertRow();
						}
						_listItemSet.setBatchSize(_nBatchSize);
						if (DiscoveryConstants.DEBUG)CommonFunc.debug("After, Batch Size is "
							+ _listItemSet.getBatchSize());

						// Reloading from the current starting index keeps the same first row on
						// screen; e.g. a page starting at index 20 with a new size of 50 shows the
						// rows from index 20 on.
						count =	_listItemSet.getPageStartingAtItem(_listItemSet.getRelativeStartingItemIndex());
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(" this._nBatchSize :: " + _nBatchSize);
						}
						break;

					// refresh the current page
					case 86:
					case 311:
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								"LIST.JAVA IN REFRESH batchSize  "
									+ _batchSize);
						}
						// Refresh reverts pending edits first so the reloaded page shows stored
						// values.
						if (_listItemSet.isEditPending()) {
							_listItemSet.revertRow();
						}
						// The total is stored in _numberOfRows before choosing between reloading
						// from the start index and a full requery, the same rule as refresh mode.
						_numberOfRows = _listItemSet.getTotalItemCount();
						if(_numberOfRows>_listItemSet.getRelativeStartingItemIndex()){
						  count =
							_listItemSet
								.getPageStartingAtItem(
									_listItemSet
										.getRelativeStartingItemIndex());
									}

							else{
								count = _listItemSet.executeQuery();
							}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(
								" LIST.JAVA IN REFRESH this._nBatchSize :: "
									+ _nBatchSize);
						}
						break;


					// Event 379 leaves the item set exactly as it is.
					case 379 :
						break;

					default :
						// Any other event builds a new query: the list is resolved, the element
						// form is picked, stored in the model manager and filtered by the list
						// pointer, then queried with the chosen page size.
						if (_listObject == null) {
							getListObject(i2Locale);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("this._listObject :: " + _listObject);
						}
						if (_listObject == null) {
							return null;
						}

						if (_elementXDClass == null) {
							_elementXDClass = _typeObj.getElementsXDClass();
						}

						XDForm frm1 = null;

						XDFormOptions formOptions1 =
							CommonUtils.getXDFormOptions(_mm.getConnection());

						// A named form is looked up with the connection's form options when they
						// exist; if no form has that name, the preferred search-result form is
						// used.
						if (configName != null) {
							if (formOptions1 != null) {
								frm1 =
									this._elementXDClass.getXDFormByName(
										configName,
										formOptions1);
							} else {
								frm1 =
									this._elementXDClass.getXDFormByName(
										configName);
							}
						}

						if (frm1 == null) {
							frm1 =
								this._elementXDClass.getPreferredXDForm(
									XDPreferredFormTypeENC.SEARCHRESULT,
									formOptions1);
						}

						// The chosen form is stored so getItemSetForQueryBuilder can reuse it
						// instead of choosing again.
						_mm.storeListResultForm(frm1);
						// For sort events the saved refine criterion is copied onto the form
						// first; the saved values are then cleared in every case where params
						// exist.
						SearchParams sp1 = _mm.getListSearchParams();
						// 56 = sort ascending, 57 = sort descending
						if ((sp1 != null)
							&& ((sortEvent == 56)
								|| (sortEvent == 57))) {
							setSortRefineCriteria(sp1, frm1);
						}
						if (sp1 != null) {
							sp1.clearValues();
						}

						// The form label is kept for getConfigLabel.
						_elementsView = frm1.getLabel();
						XDForm searchForm1 = frm1.getHelperXDForm();
						// Without the list pointer criterion the query would not be limited to
						// this list, so the method returns null instead.
						if (!HrefUtility
							.setPointerSearchValue(
								searchForm1,
								"CSM_PTR_TO_LIST",
								_listObject,
								_mm)) {
							return null;
						}
						// The new item set replaces _listItemSet, so the page held before is no
						// longer used after this call.
						_listItemSet = frm1.getXDItemSet();
						// A non-empty sort alias sorts on that single property; setSortCondition
						// clears the sort on every other property.
						if ((sortString != null) && (!sortString.equals(""))) {
							setSortCondition(sortString, sortEvent, _listItemSet);
						} 
						// A null _batchSize or an unset _nBatchSize (-1) both fall back to
						// PERS_GEN_DEFAULT_COUNT.
						if (_batchSize == null) {
							_nBatchSize = DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
						}
						if(_nBatchSize == -1){
							_nBatchSize = DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
						}
						_listItemSet.setBatchSize(_nBatchSize);
						// _listManagerAllRows overrides the page size with -1 so every element row
						// is loaded.
						if (_listManagerAllRows) {
							_listItemSet.setBatchSize(-1);
						}
						// count is the number of items in the first page.
						count = _listItemSet.executeQuery();
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(" default this._nBatchSize :: " + _nBatchSize);
						}
						// The total across all pages is stored for later refresh comparisons and
						// getNumberOfRows.
						_numberOfRows = _listItemSet.getTotalItemCount();

						break;

				}

			}


		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The same field is returned on every path, so a caught failure yields the previous page
		// or null.
		return _listItemSet;

}

	void setSortRefineCriteria(SearchParams params, XDForm frm)
		throws XDException {
		// Applies only the first criterion the saved map's iterator yields: its key names a form
		// property by unique identification string and its value is written in "value|VALUE" form.
		// Nothing is set if the map is empty, no property matches or the value is null.
		String key_name = null;
		String key_value = null;

		// The map values are SearchCriteria objects whose _value holds the raw text.
		HashMap searchValues = params.getParametricNameandValues();

		Iterator it = searchValues.keySet().iterator();
		if (it.hasNext()) {
			key_name = (String) it.next();
			// the saved search params map each key to its SearchCriteria (addParametricSearchValue)
			key_value = ((com.i2.srm.ui.csm.module.searchresults.SearchCriteria) searchValues.get(key_name))._value;

		}

		// Properties are compared by unique identification string, the same key
		// getItemSetForQueryBuilder stores.
		XDFormProperty[] listFormProp = frm.getExpandedXDFormProperties(true);
		for (int k = 0; k < listFormProp.length; k++) {
			if (listFormProp[k].getUniqueIdentificationString().equals(key_name)) {
				if (key_value != null) {
					// The value is paired with its upper-case copy, e.g. "abc" becomes "abc|ABC",
					// the same form getItemSetForQueryBuilder writes.
					key_value = key_value + "|" + key_value.toUpperCase();
					listFormProp[k].setStringValue(key_value);
				}
				break;
			}
		}

	}

	/**
	 * Rebuilds _listItemSet with one refine value. It reuses the form stored by getItemSet or
	 * picks one the same way, records or removes the criterion in the list search params, then
	 * queries with the list pointer filter, optional sort and _nBatchSize. Returns null when the
	 * list or pointer criterion is missing; exceptions are printed and _listItemSet is returned as
	 * it stands.
	 */
	public XDItemSet getItemSetForQueryBuilder(
		LocaleBuiltin i2Locale,
		String sortString,
		int sortEvent,
		String key_name,
		String key_value,
		String configName)
		throws XDException {
		// Cleared first so an early return or a failure before the query does not hand back the
		// previous page.
		_listItemSet = null;
		try {
			if (_listObject == null) {
				getListObject(i2Locale);
			}
			if (_listObject == null) {
				return null;
			}
			if (_elementXDClass == null) {
				_elementXDClass = _typeObj.getElementsXDClass();
			}
			// The form stored by the last default query in getItemSet is reused, so its earlier
			// refine values are still set on it.
			XDForm frm = _mm.getListResultForm();
			if (frm == null) {
				XDFormOptions formOptions =
					CommonUtils.getXDFormOptions(_mm.getConnection());

				if (configName != null) {
					if (formOptions != null) {
						frm =
							this._elementXDClass.getXDFormByName(
								configName,
								formOptions);
					} else {
						frm = this._elementXDClass.getXDFormByName(configName);
					}
				}
				if (frm == null) {
					frm =
						this._elementXDClass.getPreferredXDForm(
							XDPreferredFormTypeENC.SEARCHRESULT,
							formOptions);
				}
			}
			_elementsView = frm.getLabel();
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Name of Form is : " + frm.getLabel());
			}

			XDFormProperty[] listFormProp =
				frm.getExpandedXDFormProperties(true);
			// New search params are created when the model manager holds none.
			SearchParams sp = _mm.getListSearchParams();
			if (sp == null) {
				sp = new SearchParams();
			}
			// The raw value goes into the search params while the form property gets the
			// "value|VALUE" form built below; setSortRefineCriteria rebuilds that form from the
			// stored raw value on the next sort event.
			if (key_value != null) {
				sp.addParametricSearchValue(key_name, key_value, null, null);
			} 
				// A matching property gets the new value, or when key_value is null its value is
				// cleared and the criterion removed from the params.
				for (int k = 0; k < listFormProp.length; k++) {
					if (listFormProp[k]
						.getUniqueIdentificationString()
						.equals(key_name)) {
						if (key_value != null) {
							key_value =
								key_value + "|" + key_value.toUpperCase();
							listFormProp[k].setStringValue(key_value);
						} else {
							listFormProp[k].clearValue();
							sp.removeParametricSearchValue(key_name);
						}

					}
				}


			// Params and form are saved back so getItemSet's sort events can reapply the criterion
			// to the same form.
			_mm.setListSearchParams(sp);
			_mm.storeListResultForm(frm);

			// The list pointer criterion is set on the form's helper search form, as in
			// getItemSet.
			XDForm searchForm = frm.getHelperXDForm();

			if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
				return null;
			}

			// The item set is built only after the refine value and list pointer are in place.
			_listItemSet = frm.getXDItemSet();
			if ((sortString != null) && (!sortString.equals(""))) {
				setSortCondition(sortString, sortEvent, _listItemSet);
			}
			_listItemSet.setBatchSize(_nBatchSize);
			_listItemSet.executeQuery();
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("After executeQuery, no in _listItemSet is  :" + _listItemSet.executeQuery());
			}

		} catch (Exception e) {
			System.out.println(" == exception in getting Itemset is === "+e.getMessage());
			e.printStackTrace();
		}
		return _listItemSet;
	}

	// 57 sorts descending, 56 ascending, any other event clears the sort
	private void setSortCondition(
		String propAlias,
		int sortEvent,
		XDItemSet listItemSet)
		throws XDException {

		// Only the property whose unique identification string equals propAlias gets sort key 1;
		// every other expanded property has its sort cleared, so the query sorts on at most one
		// column.
		XDForm xdForm = listItemSet.getXDForm();
		if (propAlias != null) {
			if (xdForm != null) {
				XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
				if (props != null) {
					for (int ct = 0; ct < props.length; ct++) {
						if (props[ct].getUniqueIdentificationString().equals(propAlias)) {
							if (sortEvent
								== 57) {
								props[ct].setSort(
									1,
									XDSortDirectionENC.DESCENDING);
							} else if (
								sortEvent == 56) {
								props[ct].setSort(
									1,
									XDSortDirectionENC.ASCENDING);
							} else {
								props[ct].clearSort();
							}
						} else {
							props[ct].clearSort();
						}
					}
				}
			}
		}
	}

	// -------------------------- Sharing/Assignment -------------------------

	// returns true if a personal list, false if not
	public boolean isPersonal() throws XDException {
		// The comparison is exact and case-sensitive, unlike compareSharingStatus, which compares
		// owners in upper case.
		if (_sessionUser.getUserName().equals(_owner)) {
			return true;
		}
		else{
			return false;
		}

	}

	// return true if shared, false if not
	public boolean isShared(LocaleBuiltin i2Locale) throws XDException, DiscoveryException {
		// if assigned to zero groups
		ArrayList sharedGroupNames = getSharedGroupNames(i2Locale, false);
		// The cached names are read (refetch false), and assignToGroup and unAssignFromAllGroups
		// leave that cache unchanged.
		if (sharedGroupNames == null || sharedGroupNames.size() <= 0){
			return false;
		}
		else{
			return true;
		}

	}

	// Returns the names of the user groups the list is shared with
	public ArrayList getSharedGroupNames(LocaleBuiltin i2Locale, boolean refetch)
		throws XDException, DiscoveryException {
		// The cache is rebuilt on first use or when refetch is true, from one all-rows query over
		// CSM_TBL_LIST_GROUP_MAP rows pointing at this list. On the null returns below it has
		// already been replaced by an empty list, which a later call without refetch returns.
		if ((_sharedGroups == null) || (refetch == true)) {
			_sharedGroups = new ArrayList();

			if (_listObject == null) {
				getListObject(i2Locale);
			}
			if (_listObject == null) {
				return null;
			}

			// Each map row links one list to one user group.
			XDClass xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
			XDForm frm = xdClass.getDefaultXDForm();

			// set parent pointer criteria
			XDForm searchForm = frm.getHelperXDForm();
			searchForm.getExpandedXDFormProperties(true);
			if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
				return null;
			}

			// Batch size -1 loads every share row, so no group is missed on a large share list.
			XDItemSet itSet = frm.getXDItemSet();
			itSet.setBatchSize(-1);
			itSet.executeQuery();
			// One name per map row; a group linked twice appears twice.
			for (int r = 0; r < itSet.getNumberOfRows(); r++) {
				_sharedGroups.add(HrefUtility.getResultStringValue(itSet, "CSM_PROP_USER_GROUP_NAME", r, _mm));
			}
		}
		// The cached list itself is returned, so callers that modify it modify the cache.
		return _sharedGroups;
	}

	/**
	 * Accepts a String[] from a multi-select, a single String, or null. The placeholder
	 * SELECT_FIX_WIDTH_NBSP is dropped; if nothing else remains, or obj is null or of another
	 * type, "0" is returned without inserting anything.
	 */
	public String assignToGroup(LocaleBuiltin i2Locale, Object obj, boolean clearAssign) throws XDException, DiscoveryException {
        if(clearAssign){
            // Clearing runs before the null check, so a null obj with clearAssign true removes
            // every share and still returns "0".
            unAssignFromAllGroups(i2Locale);
        }
        if(obj == null){
            return "0";
        }
        ArrayList groups = new ArrayList();
        // Each entry of the array is compared with the placeholder and kept only when it differs,
        // e.g. {placeholder, "A"} keeps only "A".
        if(obj instanceof String[]){
            String[] groupIds = (String[])obj;
            int len = groupIds.length;
            for(int x=0; x<len; x++){
                if(! groupIds[x].equals(DiscoveryConstants.SELECT_FIX_WIDTH_NBSP))
                groups.add(groupIds[x]);
            }
            // Only the placeholder was selected, which counts as nothing to share.
            if(groups.size() <= 0){// If select option is selected
                return "0";
            }
            return assignToGroup(i2Locale, groups);
        }

        // A single name is wrapped in a list so both paths share the same insert code.
        if(obj instanceof String){
            groups.add((String)obj);
            return assignToGroup(i2Locale, groups);
        }
        return "0";
  }

	// Returns "0" on success, otherwise an error message (null if the list object is missing)
	public String assignToGroup(LocaleBuiltin i2Locale, ArrayList newGroups) throws XDException, DiscoveryException {
	    // Requested names are matched against the labels of the session user's own groups, and a
	    // name the user does not belong to is skipped silently. Each match inserts one map row
	    // linking this list and that group.
	    if(newGroups == null || newGroups.size()<=0){
	        return i2Locale.Text().getString("LIST_ERR_NO_GROUP_TO_SHARE");
	    }
	    if (_listObject == null) {
			getListObject(i2Locale);
		}
		if (_listObject == null) {
			return null;
		}
		// With no groups the user can share with nothing, so a localized message is returned.
		XDGroup[] userGroups = _sessionUser.getXDUser().getXDGroups();
		if (userGroups == null || userGroups.length <= 0)
		{
			return i2Locale.Text().getString("LIST_ERR_NO_GROUPS");
		}
		// get the groupListmap class
		XDFormProperty thisProp = null;
		XDGroup thisGroup = null;
		// New rows are inserted through the detail form of the group map class.
		XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
		XDForm frm = className.getDetailXDForm();
		frm.setDataReturnMode(false);
		XDItemSet itSet = frm.getXDItemSet();

		// The item set is queried before rows are inserted at its end.
		itSet.executeQuery();
		// For each requested name every user group is scanned; e.g. requesting "A" and "B" when
		// the user is in A and C inserts only an A row and returns "0". A name listed twice
		// inserts two rows.
		for (int i=0; i<newGroups.size(); i++){
		    thisGroup = null;
		    for (int g = 0; g < userGroups.length; g++) {
		      thisGroup = userGroups[g];
		      if(thisGroup != null && thisGroup.getLabel().equals(newGroups.get(i)) ){
		        int res = itSet.insertRowAtEnd();
		        if (res >= 0) {
		          thisProp = null;
		          XDItem item = itSet.getXDItem(res);
		          int col = HrefUtility.getIndexForIdentifier(item, "CSM_PTR_TO_LIST", _mm);
		          // A column is set only when its index is found (0 or above); a missing column
		          // leaves that pointer unset.
		          if (col >= 0) {
		            item.setPointerValue(col, _listObject);
		          }
		          col = HrefUtility.getIndexForIdentifier(item, "CSM_LIST_GROUP_PTR_USER_GROUP", _mm);
		          if (col >= 0) {
		            item.setPointerValue(col, thisGroup);
		          }
		          // Each new row is stored as soon as it is built rather than in one batch at the
		          // end.
		          itSet.executeEdit();
		        }
		      }
		    }
		}
		// "0" is returned after the loop whether or not any name matched a group.
		return "0";
	}

	/**
	 * Deletes every group map row for this list one row at a time. Returns "0" when all deletes
	 * succeed or none exist, the row's edit message when a delete runs but the status is not
	 * DELETED, and null when executeEdit fails or the list is missing.
	 */
	public String unAssignFromAllGroups(LocaleBuiltin i2Locale)  throws XDException,DiscoveryException {
		if (_listObject == null)
		{
			getListObject(i2Locale);
		}
		if (_listObject == null)
		{
			return null;
		}
		// The map rows are found through the default form with this list as pointer criterion.
		XDClass xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
		XDForm frm = xdClass.getDefaultXDForm();
		// set parent pointer criteria
		XDForm searchForm = frm.getHelperXDForm();
		searchForm.getExpandedXDFormProperties(true);
		if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
			return null;
		}

		XDItemSet itSet = frm.getXDItemSet();
		// All rows are loaded so every share is removed, not only the first page.
		itSet.setBatchSize(-1);
		itSet.executeQuery();
		// Rows are deleted in index order; the first failure stops the loop and later rows keep
		// their shares.
		for (int r = 0; r < itSet.getNumberOfRows(); r++) {
			// delete current link in currRow
			itSet.setEditOperation(r, XDEditOperationENC.DELETE);
			// Each delete is run on its own before the next row is marked.
			boolean result = itSet.executeEdit();
			if (result) {
				if (itSet.getEditStatus(r) != XDEditStatusENC.DELETED) {
					return itSet.getEditMessage(r);
				}

			} else {
				return null;
			}
		}
		// "0" is returned when every row reached DELETED, including when there were no rows.
		return "0";
	}

  /**
   * Deletes a list and it's associations from the repository
   * @param i2Locale
   * @return "0" for success, an edit message if the delete failed, null otherwise
   * @exception XDException
   */
  public String delete(LocaleBuiltin i2Locale) throws XDException, DiscoveryException
  {
    // Deletes in a fixed order: element rows through empty, group links through
    // unAssignFromAllGroups, then the list row itself, found again by name and owner. A null from
    // either earlier step returns null before the list row is touched.
    String res = null;
    res = empty(i2Locale);
    if(res == null)return res;

    // An edit message from unAssignFromAllGroups is not null, so the method goes on to delete the
    // list row after it.
    res = unAssignFromAllGroups(i2Locale);
    if(res == null)return res;

	res = null;
    // The list row is found by its literal name and owner, not by the held object id.
    XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_TBL_LIST");
	XDForm frm = className.getDefaultXDForm();
    XDForm searchForm = frm.getHelperXDForm();
    searchForm.getExpandedXDFormProperties(true);
	// If either criterion cannot be set, null is returned and the list row stays.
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
	// Only an exact single match is deleted; zero or several matching rows leave res null.
	if(itSet.getNumberOfRows() == 1)
	{
	  //Delete this item.
	  itSet.setEditOperation(0, XDEditOperationENC.DELETE);
	  // The result is read from the row's edit status: DELETED gives "0", anything else the row's
	  // edit message.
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
	// The cached item and page are cleared on every path past this point, so later calls search by
	// name and owner again.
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
	// Loads the stored row by object id, writes the new name and the modified date, and on
	// MODIFIED status updates _name and reloads the list. A list not stored yet returns "0" with
	// nothing changed; a query not giving exactly one row, a missing name column or a failed edit
	// returns null.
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
	// The row is found by the held object id, so the old name is not needed for the lookup.
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
      int col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_NAME",_mm);
      // Without a name column nothing is written and the method falls through to return null.
      if(col >= 0)
      {
        item.setStringValue(col, newName);
        col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_DATE_MODIFIED",_mm);
        if(col >= 0) item.setStringValue(col, "@SYSDATE");
        itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
        boolean result = itSet.executeEdit();
        // A false executeEdit result returns null; a run that leaves another status returns the
        // edit message below.
        if(!result) return null;
        if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
        {
          _name = newName;
          // Reloading by the new _name and _owner refreshes every public field from the stored
          // row, including the new modified date.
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
	// Reached when the lookup does not return exactly one row or the name column is missing.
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
	// Same read-modify-write as rename but only stamps the modified date. A list not stored yet
	// returns "0"; saveInternal calls it after all quantities are written.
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
	// The list row is located by the held object id.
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
          // Reloading refreshes _modifiedDate and the other public fields from the stored row.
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
	// Same read-modify-write as rename for the description. A list not stored yet returns "0" with
	// nothing written.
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
	// The list row is located by the held object id.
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
		// The description is trimmed before it is written, e.g. "  Spares  " is stored as
		// "Spares".
		item.setStringValue(col, newDesc.trim());
		col = HrefUtility.getIndexForIdentifier(item,
												"CSM_PROP_LIST_DATE_MODIFIED",_mm);
		if(col >= 0) item.setStringValue(col, "@SYSDATE");

		itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
		boolean result = itSet.executeEdit();
		if(!result) return null;

		if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
		{
          // _description briefly holds the untrimmed text, then the reload replaces it with the
          // stored trimmed value.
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
	// Recounts the elements through getItemSet, which follows the current _eventType, then writes
	// that count, the modified date and the stored version plus one to the list row. If the count
	// cannot be read it remains 0, and 0 is what gets written.
	ArrayList listItems = null;
	int count = 0;
	try
	{
	  // getTotalItemCount counts every element, not only the loaded page.
	  count = getItemSet(i2Locale).getTotalItemCount();
	  _numberOfRows = count;
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}


	// The list row is only looked up after the recount, which itself may have loaded _listObject.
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
	// The list row is located by the held object id.
	frm.setObjectIDProperty(_listObject.getObjectID());
	XDItemSet itSet = frm.getXDItemSet();
	itSet.executeQuery();
	if(itSet.getNumberOfRows() == 1)
	{
	  XDItem item = itSet.getXDItem(0);
      int col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_ROWCOUNT",_mm);
	  if(col >= 0)
	  {
		// The count is written as a numeric value, whereas create stored "0" as text.
		item.setXDValue(col,new XDValue(count));
	  }
	  col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_DATE_MODIFIED",_mm);
	  if(col >= 0) item.setStringValue(col, "@SYSDATE");
	  col = HrefUtility.getIndexForIdentifier(item,"CSM_PROP_LIST_VERSION",_mm);
	  if(col >= 0)
	  {
		String oldVerStr = HrefUtility.getResultStringValue(item,"CSM_PROP_LIST_VERSION",_mm);
		// The stored version is read from the row being edited and incremented, e.g. 3 becomes 4;
		// a non-numeric version throws NumberFormatException out of the method.
		int oldVer = Integer.parseInt(oldVerStr);
		item.setXDValue(col, new XDValue(oldVer + 1));
	  }
	  itSet.setEditOperation(0, XDEditOperationENC.MODIFY);
	  itSet.executeEdit();
	  // Success is judged by the row's MODIFIED status, not by the executeEdit result.
	  if(itSet.getEditStatus(0) == XDEditStatusENC.MODIFIED)
	  {
		// _rowCount is updated before the reload, which reads it again from the stored row.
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
    // The cast means any ResultsInterface that is not an HTMLResults throws ClassCastException.
    return saveInternal(i2Locale, (HTMLResults)iResults);
  }

  private String saveInternal(LocaleBuiltin i2Locale,HTMLResults htmlRes)
  throws XDException, DiscoveryException, Exception
  {
	// Writes each results row's quantity to its element, whose object id is the row's object id,
	// and stops at the first result other than "0". Only when every row succeeds is the modified
	// date stamped; a null or empty results set returns the empty string.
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
	  // With no results object, nothing is written and the empty string is returned.
	  if(htmlRes != null)
	  {
		int rowCount = htmlRes.getItemsCount();
		if(rowCount > 0)
		{String objId = "";
		 double qty = 0.0;
		 String row = "";
	       for(int n = 0; n < rowCount; n++)
	       {
	         // Rows are addressed by their row id string, looked up by position.
	         row = htmlRes.getRowAtIndex(n);
	         objId = htmlRes.getObjIdAtRow(row);
	         qty = htmlRes.getQtyAtRow(row);
	         // A negative quantity is stored as 0, e.g. -2 becomes 0.
	         if(qty <= 0)qty = 0;
	         // The first row whose change is not "0" ends the save; rows already changed keep
	         // their new quantities.
	         String res = changeQty(objId,qty);
	         if(!res.equals("0"))return res;
	       }
		   // The modified date is stamped only after every row changed, and its status becomes the
		   // result.
		   opRes = updateDateModified(i2Locale);
		   return opRes;
		 }
	   }
	   return opRes;

      }
      catch(Exception e)
      {
        // Any exception during the save is returned as its text.
        e.printStackTrace();
        return e.toString();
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
	// Finds the element by object id and writes qty into the property the href collection maps to
	// QUANTITY. Returns "0" when the element has no such property, when no unique row is found or
	// on any exception; only a false executeEdit result returns the edit message.
	try
	{
	  if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

	  XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  // The QUANTITY property is resolved through the href collection rather than by a fixed
	  // database name.
	  XDFormProperty qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm,"QUANTITY");
	  if(qtyFormProp == null)return "0";
	  // The object id restricts the query to that one element.
	  frm.setObjectIDProperty(objId);
	  XDItemSet itSet = frm.getXDItemSet();
	  itSet.executeQuery();
	  // Exactly one row must match; otherwise nothing changes and "0" is returned.
	  if(itSet.getNumberOfRows() == 1)
	  {
	      XDValue XDqty = new XDValue(qty);  
		  itSet.setXDValue(0, qtyFormProp,XDqty);
		  itSet.setEditOperation(XDEditOperationENC.MODIFY);
          boolean result = itSet.executeEdit();
          // A true result gives "0" without reading the row's edit status.
          if(result) return "0";
		  return itSet.getEditMessage(0);
	  }

	}
	catch(Exception e)
	{
	  e.printStackTrace();
	}
	// Reached for zero or several matches and after any caught exception.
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
	// Finds the element by object id and writes the price and, when a CURRENCY column exists, the
	// currency code. Returns "0" when the element has no PRICE column, when no unique row is found
	// or on any exception; a false executeEdit result returns the edit message.
	try
	{
	  if(_elementXDClass == null)
	  {
		_elementXDClass = _typeObj.getElementsXDClass();
	  }

	  XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDItemSet itSet = frm.getXDItemSet();
	  // The object id restricts the query to that one element.
	  frm.setObjectIDProperty(objId);
	  itSet.executeQuery();


	  if(itSet.getNumberOfRows() == 1)
	  {
		XDItem item = itSet.getXDItem(0);
		// Without a PRICE column nothing is written and "0" is returned.
		int priceCol = HrefUtility.getIndexForIdentifier(item,"PRICE",_mm);
		if(priceCol < 0)return "0";
		XDValue XDprice = new XDValue(price);
		item.setXDValue(priceCol,XDprice);
		int currCol = HrefUtility.getIndexForIdentifier(item,"CURRENCY",_mm);
		// The currency is written only when the form has a CURRENCY column.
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
	// Reached for zero or several matches and after any caught exception.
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
    // Joins the object ids of all selected rows with "|" and deletes them with a single query and
    // edit. Returns "0" when nothing is selected, a localized message when the list does not
    // exist, and null when the element class or its detail form is missing.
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
    // No element class means there is nothing to delete from.
    if(_elementXDClass == null)return null;

	XDForm frm = _elementXDClass.getDetailXDForm();
	if(frm == null)return null;

    int cnt = 0;
	// A null results object counts as zero selected rows.
	if(iResults != null)
	{
	  cnt = iResults.getItemsCount();
	}
	if(cnt > 0)
	{
	  // The first id starts the string and each later id is appended after "|", e.g. rows with ids
	  // a, b and c give "a|b|c".
	  String row = iResults.getRowAtIndex(0);
	  String IDs = iResults.getObjIdAtRow(row);
	  //Now append all of the list element IDs together to make a batch edit
	  //query a single query
	  for(int n = 1; n < cnt; n++)
	  {
		row = iResults.getRowAtIndex(n);
		IDs = IDs + "|" + iResults.getObjIdAtRow(row);
	  }
	  // The joined string is handed to deleteInternalRow, which queries all of the ids at once.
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
	// The "|"-joined ids go to setObjectIDProperty, so one query returns all the rows to delete
	// and one DELETE edit removes them. Returns null when none of the ids match, "0" on success,
	// and a localized message when executeEdit fails or throws.
	try
	{
	  XDItemSet itSet = frm.getXDItemSet();
      // The object id criterion is set before querying; the item set was obtained from the same
      // form just above.
      frm.setObjectIDProperty(objIds);
      itSet.setBatchSize(-1);
      itSet.executeQuery();
      int noofrows = itSet.getNumberOfRows();
      // No matching rows gives null, which deleteRows passes back unchanged.
      if(noofrows <= 0) return null;//"No rows fetched"

      itSet.setEditOperation(XDEditOperationENC.DELETE);
      boolean res  = false;
      try
      {
    	  res = itSet.executeEdit();
      }
      catch(Exception e1)
      {
    	  System.out.println("e1 iss "+ e1.getMessage());
      }
      // An exception from executeEdit leaves res false and produces the localized message.
      if(res == true)
	   return "0";

	  return i2Locale.Text().getString("LIST_ERR_NO_ROWS_DELETED");
	}
	catch(Exception e)
	{
	  e.printStackTrace();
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
	// Passing null results copies every row of the source list.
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
	// Queries the source list's elements with the source list's pointer as criterion, then inserts
	// a copy of each chosen row, points its CSM_PTR_TO_LIST at this list and stores it at once.
	// The first row whose status is not INSERTED returns its edit message; rows inserted before it
	// stay.
	try
	{
	  // A null source list returns null without touching this list.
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

      // Source and target rows both go through the element class's detail form.
      XDForm frm = _elementXDClass.getDetailXDForm();
	  frm.setDataReturnMode(false);
	  XDItemSet itSet = frm.getXDItemSet();
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java itset.getNumberOfRows() "+itSet.getNumberOfRows());
      // The source list's pointer becomes the query criterion, so the form fetches the rows being
      // copied.
      XDForm searchForm = frm.getHelperXDForm();
	  //Set the FK in the above searchForm
      if(!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST",
          listFrom.getFetchedListObject(i2Locale),_mm))
      {
        return null;
      }

      // itSetFrom is taken from the form after the criterion is set and is queried below.
      XDItemSet itSetFrom = frm.getXDItemSet();
      ArrayList currItem = new ArrayList();

      itSet.setBatchSize(-1);
      itSetFrom.executeQuery();

      // A source list with no elements returns "0" and copies nothing.
      int noofrows = itSetFrom.getNumberOfRows();
      if(noofrows <= 0) return "0";//"No rows fetched"

      // All source items are collected before the first insert, so the loop below works from this
      // fixed set of noofrows items.
      for(int x=0; x < noofrows; x++)
      {
        currItem.add(itSetFrom.getXDItem(x));
      }
      String obj_id ="";

      for(int x=0; x < noofrows; x++)
      {
        XDItem currXDItem = (XDItem)currItem.get(x);
		obj_id = currXDItem.getObjectID();
		// With a results object only rows whose object id appears in it are copied; isExists scans
		// the whole results set for each source row.
		if(iResults == null || isExists(iResults,obj_id))
		{
		  // The new row takes every value of the source item before its list pointer is replaced.
		  int res = itSet.insertRowAtEnd();
		  itSet.copyValues(currXDItem, res);
		  // A form without the list pointer column ends the copy with null.
		  int ptrToListCol = HrefUtility.getIndexForIdentifier(itSet.getXDItem(res),"CSM_PTR_TO_LIST" ,_mm);
		  if(ptrToListCol < 0)
			return null;
		  //Point the copied row at this list
		  itSet.setPointerValue(res, ptrToListCol, _listObject);
	  	  // Each copied row is stored on its own, and its status is read right after.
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
   * Copies rows of listFrom like copyItems, reading the reference-class id of each chosen row.
   * With duplicates disallowed it loads this list's reference ids, and each inserted row is
   * removed from _duplicateItem with its id added to objIdVec. Returns "0" or "1" after the loop,
   * an edit message on a failed insert, or the exception text.
   */
  public String copyItemsFromListDetailsForDefault_Detail(LocaleBuiltin i2Locale, List listFrom, ResultsInterface iResults)
  throws XDException, DiscoveryException
  {
      //"DUPLICATE_LIST_ITEMS_ALLOWED" controls whether duplicate items may be added to the list details.
      HTMLResults   htmlRes = (HTMLResults)iResults;
      // showDupMessage decides whether "1" is returned instead of "0" at the end.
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
      // DUPLICATE_LIST_ITEMS_ALLOWED decides whether existing reference ids are loaded and whether
      // _duplicateItem is built.
      boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java addDupRow "+addDupRow);

      String    obj_id      = "";
      String    refObjId    = "";
      int  noofrows;

      if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _eventType "+ _eventType);
      // getRefObjIdVectors fills objIdVec with the reference-class id of every element already in
      // this list; the copy of the results keeps the rows not inserted.
      if(!addDupRow){
          getRefObjIdVectors(i2Locale,objIdVec);
           _duplicateItem = htmlRes.createCopy(i2Locale);
      }
      // The criterion is the source list's pointer, so the query below returns the source rows.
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

          // Only rows present in the results are copied when a results object is given.
          if(iResults == null || isExists(iResults,obj_id))
          {

              // The reference id is read from the results row whose id is the loop index as text,
              // e.g. index 2 reads row "2".
              refObjId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),iResults,Integer.toString(x),_mm);
              //Duplicate detection is not applied: every selected item is inserted.
              isInsert = true;
              // With duplicates disallowed, the inserted row leaves _duplicateItem and its
              // reference id joins objIdVec.
              if(!addDupRow && objIdVec != null){
                 if(!isInsert){
                        showDupMessage = true;
                        continue;
                 }
                 else{
                  _duplicateItem.removeItemNodeAtRow(htmlRes.getRowAtIndex(x));
                   objIdVec.add(refObjId);
                 }
              }


              // The copied row takes all source values, then its list pointer is replaced with
              // this list.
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
	    // "1" reports that at least one row was skipped as a duplicate.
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

	/**
	 * This is the method which copies items from the List Details screen to a
	 * list. List here refers to a Shopping List object.
	 * 
	 * @return "0" if every item was copied, "1" if duplicates were skipped,
	 *         otherwise an error message or null
	 */

	public String copyItemsFromListDetails(LocaleBuiltin i2Locale,
			List listFrom, ResultsInterface iResults) throws XDException,
			DiscoveryException {

		if (DiscoveryConstants.DEBUG)
			CommonFunc
					.debug("***************List : copyItemsFromListDetails1111**************");
		// Inserts each row of the list details results into this list. With duplicates disallowed
		// it first gathers the supplier, internal site and reference ids of every incoming row,
		// asks concludeDuplicateItems which of them already exist here, and skips matching rows.
		// Item lists carry over price, base price and promotion, repricing through
		// getPricingDetailsForListDetails when the price method is not "Unit Price".
		HTMLResults htmlRes = (HTMLResults) iResults;

		int index = 3;
		HTMLResults hresLists = _mm.getHTMLResults(index);
		if (hresLists != null) {
			CommonFunc.debug("==== ListScreen  xdform is ==="
					+ hresLists.getXDForm().getLabel());
		}

		// Each results row is processed once, in index order.
		int rowCount = htmlRes.getItemsCount();
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("copyItemsFromListDetails : rowCount === "
					+ rowCount);
		// Set when any row is skipped, turning the final result into "1".
		boolean showDupMessage = false;

		try {

			if (listFrom == null) {
				return null;
			}

			if (_listObject == null) {
				getListObject(i2Locale);
			}

			if (_listObject == null) {
				return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
			}

			// Get the proper "element" class
			if (_elementXDClass == null) {
				_elementXDClass = _typeObj.getElementsXDClass();
			}
			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			XDItemSet itSet = frm.getXDItemSet();
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("list.java itset.getNumberOfRows() "
						+ itSet.getNumberOfRows());
			Vector objIdVec = null;
			boolean isInsert = true;

			// DUPLICATE_LIST_ITEMS_ALLOWED decides whether the duplicate lookup runs at all.
			boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("list.java addDupRow " + addDupRow);

			// The copy is made whether or not duplicates are allowed; rows inserted below are
			// removed from it, so afterwards it holds only the skipped rows.
			_duplicateItem = htmlRes.createCopy(i2Locale);

			// objIdVec stays null when duplicates are allowed, which makes every row an insert.
			if (!addDupRow) {
				Vector tobeaddedObjids = new Vector();
				Vector objId_mi2mo = new Vector();
				Vector objId_si2so = new Vector();
				Vector objId_ii2co = new Vector();

				// Each incoming row adds one entry to each of the three vectors, "NA" where the
				// item has no pointer of that class, so the vectors stay aligned by row; e.g. a
				// row with only a reference id adds "NA", "NA" and that id.
				for (int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
					String inItemrow = htmlRes.getRowAtIndex(inItemCnt);
					XDItem xdItem = htmlRes.getXDItemAtRow(inItemrow);

					// The class names are ordered supplier, internal part site, reference, and
					// getObjectID returns ids in that order.
					String[] classNames = null;
					if (classNames == null) {
						classNames = new String[3];
						classNames[0] = _typeObj.getRefSupplier();
						if (classNames[0] != null && DiscoveryConstants.DEBUG)
							System.out.println(" ==== refSupplier === "
									+ classNames[0].toString());
						classNames[1] = _typeObj.getRefIntPartSiteNo();
						if (classNames[1] != null && DiscoveryConstants.DEBUG)
							System.out.println(" ==== RefIntPartSiteNo === "
									+ classNames[1].toString());
						classNames[2] = _typeObj.getRefClass();
					}

					// objIds[0] is the supplier id, objIds[1] the internal site id and objIds[2]
					// the reference id.
					String[] objIds = CommonFunc.getObjectID(xdItem, classNames);

					if (objIds[0] != null)
						objId_si2so.add(objIds[0]);
					else
						objId_si2so.add("NA");
					if (objIds[1] != null)
						objId_ii2co.add(objIds[1]);
					else
						objId_ii2co.add("NA");
					if (objIds[2] != null)
						objId_mi2mo.add(objIds[2]);
					else
						objId_mi2mo.add("NA");
				} // for loop end

				// concludeDuplicateItems reads the vectors in the order reference, supplier,
				// internal site.
				tobeaddedObjids.add(objId_mi2mo);
				tobeaddedObjids.add(objId_si2so);
				tobeaddedObjids.add(objId_ii2co);
				if (DiscoveryConstants.DEBUG)
					System.out
							.println("No of Items in tobeaddedObjids === "
									+ tobeaddedObjids.size());

				System.currentTimeMillis();
				// The result holds the reference, supplier and site ids of the matching existing
				// elements, or is empty when none match.
				objIdVec = concludeDuplicateItems(i2Locale, tobeaddedObjids);
				System.currentTimeMillis();
			}
			XDItem currXDItem = null;
			String si2so;
			String mi2mo;
			String ii2co;

			double qty;
			boolean isDuplicate = true;
			// For each row the three ids are read again from its pointers and packed as supplier,
			// internal site, reference, the order isRowDuplicate expects.
			for (int n = 0; n < rowCount; n++) {
				String row1 = htmlRes.getRowAtIndex(n);
				CommonFunc.debug("row1 == " + row1 + "**** n issss ***** " + n);
				mi2mo = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),
						htmlRes, row1, _mm);
				si2so = CommonFunc.getClassPointerObjId(
						_typeObj.getRefSupplier(), htmlRes, row1, _mm);
				ii2co = CommonFunc.getClassPointerObjId(
						_typeObj.getRefIntPartSiteNo(), htmlRes, row1, _mm);
				refPtrBasePrice = null;

				String[] objIds = new String[3];
				objIds[0] = si2so;
				objIds[1] = ii2co;
				objIds[2] = mi2mo;

				// A quantity that cannot be read from the row becomes 1.0.
				qty = 0;
				double price;
				price = -1;
				try {
					qty = htmlRes.getQtyAtRow(row1);
				} catch (Exception e) {
					e.printStackTrace();
					qty = 1.0;
				}

				CommonFunc.debug("qty issss === " + qty);
				// The row's item supplies price type, method, list price and base price for item
				// lists.
				currXDItem = htmlRes.getXDItemAtRow(row1);
				CommonFunc.debug("currXDItem == " + currXDItem);

				if (currXDItem != null) {
					CommonFunc.debug("form label isssss  === "
							+ currXDItem.getXDForm().getLabel());
				}
				String priceType = null;
				String prMethod = null;
				String listPrice = null;
				String bpObjId = null;
				// For item lists the row's PRICE seeds _computedPrice and its base price pointer
				// seeds refPtrBasePrice, which the insert below writes.
				if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {

					priceType = CommonFunc.getResultStringValue(currXDItem,
							"PRICE_TYPE", _mm);
					prMethod = CommonFunc.getResultStringValue(currXDItem,
							"PRICE_METHOD", _mm);
					listPrice = CommonFunc.getResultStringValue(currXDItem,
							"PRICE", _mm);
					bpObjId = CommonFunc.getClassPointerObjId(_mm
							.getDiscoveryClasses().getClassLabel(
									"TBL_BASE_PRICE"), currXDItem, _mm);
					// A row without a PRICE leaves _computedPrice as it was before this row.
					if (listPrice != null) {
						_computedPrice = listPrice;
					}
					if (bpObjId != null) {
						refPtrBasePrice = bpObjId;
					}
				}

				String siteName = null;

				currXDItem.getXDForm().getExpandedXDFormProperties(true);
				CommonFunc.debug("objIdVec iss === " + objIdVec);
				// isRowDuplicate compares the row's triple with each existing element triple; an
				// empty result from concludeDuplicateItems means nothing matched, and isInsert
				// keeps its previous value.
				if (objIdVec != null && objIdVec.size() != 0) {
					CommonFunc
							.debug("Checking for isInsert .... objIdVe is not nUll ==== "
									+ objIdVec
									+ "size of objIdVec === "
									+ objIdVec.size());
					isInsert = !isRowDuplicate(objIdVec, objIds);
				} // end of !(objIdVec.isEmpty())
				// A duplicate row is skipped and only flags the "1" result.
				if (!isInsert) {
					CommonFunc.debug("NOT INSERTING ... CONTINUE");
					showDupMessage = true;

				} else {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("htmlRes ==== " + htmlRes);
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("htmlRes.getRowAtIndex(n)1111 ==== "
								+ htmlRes.getRowAtIndex(n));
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("_duplicateItem ===  " + _duplicateItem);

					// The inserted row is taken out of the copy so _duplicateItem ends up listing
					// only skipped rows; a failure there is printed and the insert goes on.
					try {
						_duplicateItem.removeItemNodeAtRow(htmlRes
								.getRowAtIndex(n));
					} catch (Exception e1) {
						e1.printStackTrace();
						if (DiscoveryConstants.DEBUG)
							CommonFunc
									.debug("e11111222222223333333 ===== " + e1);
					}
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("After removal ==== " + objIdVec);
					if (objIdVec != null) {
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("objIdVec size === "
									+ objIdVec.size());
					}

					// The new row is appended to the element item set before its values are
					// filled.
					int res = itSet.insertRowAtEnd();
					CommonFunc.debug("after insertion at res ==== " + res);
					ComputedPrice cp = null;
					XDItem basePriceXDItem = null;
					boolean priceTypeAvailable = true;

					// A row without a price type uses DEFAULT_PRICING_TYPE, and priceTypeAvailable
					// records whether that gave a value; it gates writing the base price pointer
					// below.
					if (priceType == null) {

						priceTypeAvailable = false;

						priceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;

						if (priceType != null && priceType != "") {
							priceTypeAvailable = true;
						}
						CommonFunc.debug("default priceType isss == "
								+ priceType);
					}

					try {
						new SpecialPrice(_mm, i2Locale);
						if (SpecialPrice.isAvailable(_mm) == true) {
						}
					} catch (Exception e) {
						CommonFunc.debug("EXCEPTION2");
						e.printStackTrace();
					}

					try {
						itSet.copyValues(itSet.getXDItem(res), res);
						CommonFunc.debug("after cpyValue=");
					} catch (Exception e) {


						CommonFunc.debug("e issss ==== " + e);
						e.printStackTrace();

					}
					CommonFunc.debug("itSet.getXDItem(res) === "
							+ itSet.getXDItem(res));
					if (itSet.getXDItem(res) != null) {

						XDForm frm1 = itSet.getXDItem(res).getXDForm();
						if (frm1 != null) {
							CommonFunc.debug("frm label ==== "
									+ frm1.getLabel());
						}
					}
					CommonFunc.debug("itSet Number -====== "
							+ itSet.getNumberOfRows());

					// A form without a list pointer column ends the method with null before this
					// row is stored.
					int ptrToListCol = HrefUtility.getIndexForIdentifier(
							itSet.getXDItem(res), "CSM_PTR_TO_LIST", _mm);

					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("ptrToListCol = " + ptrToListCol);
						System.out
								.println(" : calling getPricingDetails--- to get PricingInfo : refPtrBasePrice "
										+ refPtrBasePrice);
					}

					// Only a price method other than "Unit Price" triggers a service lookup, which
					// may replace _computedPrice and promoPtrObjId; a null method keeps the price
					// taken from the row.
					if (!CommonUtils
							.isCompanyContentType(_typeObj._contentType)) {
						if (prMethod != null
								&& !prMethod.equals("Unit Price")) {
							getPricingDetailsForListDetails(mi2mo, si2so, ii2co,
									qty, priceType, prMethod, currXDItem,
									bpObjId);
						}

						System.out
								.println(" Listdetails : price after recomputation == "
										+ _computedPrice);
					}

					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug(" : mi2mo : " + mi2mo + " : si2so : "
								+ si2so + " : ii2co : " + ii2co
								+ " : refPtrBasePrice : " + refPtrBasePrice);
					}

					// Checked after pricing, so the lookup can run even when the row is then
					// abandoned.
					if (ptrToListCol < 0) {
						return null;
					}

					XDForm frm2 = itSet.getXDForm();
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("fm label ==== " + frm2.getLabel());


					XDFormProperty[] frmprop = frm2
							.getExpandedXDFormProperties(true);

					// Each pointer column is matched by the class it points at: reference,
					// supplier and internal site columns get the row's ids, a column pointing at
					// the CDM_PROMOTION table gets promoPtrObjId, and for item lists with a price
					// type the base price column gets refPtrBasePrice. Empty ids leave a column
					// unset.
					for (int i = 0; i < frmprop.length; i++) {
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("frmprop label === "
									+ frmprop[i].getLabel());
						// Only pointer columns are considered; plain values come from the quantity
						// and price writes below.
						if (frmprop[i].isPointer()) {

							XDClass refXDClass = ((XDFormProperty) frmprop[i])
									.getPointedAtXDClass();
							if (DiscoveryConstants.DEBUG)
								CommonFunc.debug("=== REFxdcLASS === "
										+ refXDClass.getLabel());

							// Columns are matched by the label of the class they point at,
							// compared with the labels the list type supplies.
							if (refXDClass.getLabel().equals(
									_typeObj.getRefClass())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc
											.debug("formProp222211111 , setting the objectId === "
													+ frmprop[i].getLabel());

								if (mi2mo != null && !mi2mo.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], mi2mo);
								}
							}
							if (refXDClass.getLabel().equals(
									_typeObj.getRefSupplier())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("formProp3333 === "
											+ frmprop[i].getLabel());

								if (si2so != null && !si2so.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], si2so);
								}

							}
							if (refXDClass.getLabel().equals(
									_typeObj.getRefIntPartSiteNo())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("formProp5555 === "
											+ frmprop[i].getLabel());

								if (ii2co != null && !ii2co.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], ii2co);
								}

							}

							// The promotion column is recognized by database name rather than by
							// label.
							if (refXDClass.getDBName().equals(
									"CDM_PROMOTION")) {
								refXDClass.getLabel();
								if (promoPtrObjId != null
										&& !promoPtrObjId.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i],
											promoPtrObjId);
									itSet.getStringValue(
											res, (XDFormProperty) frmprop[i]);
								}
							}

							// Company lists never get a base price pointer.
							if (!CommonUtils.isCompanyContentType(_typeObj._contentType)
									&& priceTypeAvailable) 
									{
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("*******priceTypeAvailable****** "
													+ priceTypeAvailable);

								if (refXDClass.getLabel().equals(_mm
										.getDiscoveryClasses().getClassLabel(
												"TBL_BASE_PRICE"))) {
									if (refPtrBasePrice != null
											&& !refPtrBasePrice.equals("")) {
										if (DiscoveryConstants.DEBUG) {
											CommonFunc
													.debug("listDetails : setting the Base Price pointer");
										}
										itSet.setStringValue(res,
												(XDFormProperty) frmprop[i],
												refPtrBasePrice);
									}

								}
							}
						}
					}

					// The list pointer is written after the other pointers, tying the row to this
					// list.
					itSet.setPointerValue(res, ptrToListCol, _listObject);

					// Only item lists get a price value.
					if (!CommonUtils
							.isCompanyContentType(_typeObj._contentType)) 
							{

						XDFormProperty priceProp = null;
						try {
							priceProp = _mm.getHrefCollection().getXDFormProperty(
									frm, "PRICE");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// The price text is parsed into a double, e.g. "12.5" gives 12.5, and
						// written to the PRICE property; non-numeric text throws and the method
						// returns the exception text.
						if ((priceProp != null) & (_computedPrice != null)) {
							price = Double.parseDouble(_computedPrice);
							itSet.setXDValue(res, priceProp, new XDValue(price));
							if (DiscoveryConstants.DEBUG) {
								System.out
										.println(" after settimng price value in LD : "
												+ price);
							}
						}
					}

					XDFormProperty qtyFormProp = null;
					try {
						qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm,
								"QUANTITY");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A negative quantity is stored as 0.
					if (qtyFormProp != null) {
						if (qty <= 0)
							qty = 0.0;
						itSet.setXDValue(res, qtyFormProp, new XDValue(qty));
					}

					try {
						// Each row is stored as soon as it is built; an exception here is printed
						// and the status check below decides.
						itSet.executeEdit();
					} catch (Exception e1) {
						e1.printStackTrace();
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("e1 === " + e1);
					}
					// The first row not INSERTED ends the method with its edit message, leaving
					// earlier rows stored.
					if (itSet.getEditStatus(res) != XDEditStatusENC.INSERTED) {
						return itSet.getEditMessage(res);
					}

				} // end of else isInsert

			}
			// "1" tells the caller that some rows were skipped; _duplicateItem lists them.
			if (!showDupMessage) {
				return "0";
			} else {
				return "1";
			}

		} catch (Exception e) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("In exception block ********* " + e);
			e.printStackTrace();

			return e.toString();
		}
	}

	/**
	 * Looks up the elements of this list whose pointers match the given object ids
	 * and returns the pointer ids found on those elements, one vector per component.
	 * @param i2Locale
	 * @param inItemobjId vectors of object ids for the mi2mo, si2so and ii2co components
	 * @return vector holding one vector of pointer ids per component, or null if the list is not available
	 * @throws XDException
	 * @throws DiscoveryException
	 */
	private Vector concludeDuplicateItems(LocaleBuiltin i2Locale, Vector inItemobjId)
	throws XDException,DiscoveryException, Exception
	{
		// Joins each incoming id vector into one "|"-separated criterion, sets them on this list's
		// element search form, and returns the reference, supplier and internal site pointer
		// values of every matching element as three aligned vectors. An empty vector means no
		// element matched; null means the list or the pointer criterion is missing.
		if(DiscoveryConstants.DEBUG)System.out.println(" === inItemobjId == "+inItemobjId);
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _name "+_name);
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _numberOf ObjectIds"+inItemobjId.size());

		Vector objIdVec_mi2mo,objIdVec_si2so,objIdVec_ii2co;

		// The vectors are read in the order reference, supplier, internal site.
		objIdVec_mi2mo = (Vector)inItemobjId.get(0);
		objIdVec_si2so = (Vector)inItemobjId.get(1); 
		objIdVec_ii2co = (Vector)inItemobjId.get(2);

		String objIds_mi2mo,objIds_si2so,objIds_ii2co;

		objIds_mi2mo = null;
		// Leading "NA" entries are skipped; the first real id starts the string and later entries
		// are appended after "|", e.g. "NA", "a", "b" gives "a|b". If every entry is "NA" the
		// criterion stays null and is not set.
		for(int i=0; i<objIdVec_mi2mo.size(); i++)
		{
			if(objIds_mi2mo == null)
			{
				if((String)objIdVec_mi2mo.get(i) != "NA")
					objIds_mi2mo = (String)objIdVec_mi2mo.get(i);
			}
			else
			{
				if(!objIds_mi2mo.equals("NA")) objIds_mi2mo = objIds_mi2mo+"|"+(String)objIdVec_mi2mo.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds_mi2mo "+objIds_mi2mo);

		// Supplier ids are joined the same way.
		objIds_si2so = null;
		for(int i=0; i<objIdVec_si2so.size(); i++)
		{
			if(objIds_si2so == null)
			{
				if((String)objIdVec_si2so.get(i) != "NA")
		    		objIds_si2so = (String)objIdVec_si2so.get(i);
			}
			else
			{
				if(!objIds_si2so.equals("NA")) objIds_si2so = objIds_si2so+"|"+(String)objIdVec_si2so.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds_si2so "+objIds_si2so);

		// Internal site ids are joined the same way.
		objIds_ii2co = null;
		for(int i=0; i<objIdVec_ii2co.size(); i++)
		{
			if(objIds_ii2co == null)
			{
				if((String)objIdVec_ii2co.get(i) != "NA")
					objIds_ii2co = (String)objIdVec_ii2co.get(i);
			}
			else
			{
				if(!objIds_ii2co.equals("NA")) objIds_ii2co = objIds_ii2co+"|"+(String)objIdVec_ii2co.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds ii2co =="+objIds_ii2co);



		// The list is resolved here because its pointer is also part of the search criteria.
		XDItemSet itemSet = null;
		if(_listObject == null)
		{
			getListObject(i2Locale);
		}

		if(_listObject == null)
		{
			return null;
		}

		if(_elementXDClass == null)
		{
			_elementXDClass = _typeObj.getElementsXDClass();
		}

		// The detail form is searched, the same form the callers insert through.
		XDForm frm = _elementXDClass.getDetailXDForm();

		XDForm searchForm = frm.getHelperXDForm();
		XDFormProperty[] searchProps = searchForm.getExpandedXDFormProperties(true);

		// Without the list pointer criterion, elements of other lists could match, so null is
		// returned.
		if(!HrefUtility.setPointerSearchValue(searchForm,
																					"CSM_PTR_TO_LIST",
																					_listObject,
																					_mm))
		{
			return null;
		}		
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("**** searchForm label ===  "+searchForm.getLabel() + "==== Owner Class ===="+  searchForm.getOwningXDClass().getLabel());

		int len = searchProps.length;
		XDFormProperty formProp = null;
		XDClass refXDClass = null;
		String dbName_mi2mo = null;
		String dbName_si2so = null;
		String dbName_ii2co = null;

		boolean setmi2mo = false;
		boolean setsi2so = false;
		boolean setii2co = false;

		XDFormProperty ptrFormProp_mi2mo = null;
		XDFormProperty ptrFormProp_si2so = null;
		XDFormProperty ptrFormProp_ii2co = null;

		// Only the first pointer column of each class receives its criterion, through the set
		// flags; the loop stops once all three classes have been seen.
		for(int x=0; x<len; x++)
		{
			if(DiscoveryConstants.DEBUG)CommonFunc.debug("FINDING PROPERTY");
			formProp = searchProps[x];
			if(formProp.isPointer())
			{
				refXDClass = formProp.getPointedAtXDClass();
				if(refXDClass.getLabel().equals(_typeObj.getRefClass()))
				{
					dbName_mi2mo = formProp.getDBName();
					ptrFormProp_mi2mo = formProp;
					if(DiscoveryConstants.DEBUG)System.out.println(" mi2mo form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY mi2mo : dbName"+dbName_mi2mo);
					// A null criterion leaves the property unset, so that pointer does not
					// restrict the query.
					if(!setmi2mo && objIds_mi2mo != null)
							formProp.setStringValue(objIds_mi2mo);                                                                        
					setmi2mo = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY mi2mo  : "+formProp.getLabel()+" == Owning Class === " + formProp.getOwningXDClass().getLabel() +
					" ==setting to value === "+objIds_mi2mo);
				}
				if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
				{
					dbName_si2so = formProp.getDBName();
					ptrFormProp_si2so = formProp;
					if(DiscoveryConstants.DEBUG)System.out.println(" si2so form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY si2so : dbName"+dbName_si2so);
					if(!setsi2so && objIds_si2so != null)
							formProp.setStringValue(objIds_si2so);
					setsi2so = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : si2so  " +formProp.getLabel());
				}

				if(refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))
				{
					dbName_ii2co = formProp.getDBName();
					ptrFormProp_ii2co = formProp;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : ii2co dbName"+dbName_ii2co);
					if(DiscoveryConstants.DEBUG)System.out.println(" ii2co form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(!setii2co && objIds_ii2co != null)
							formProp.setStringValue(objIds_ii2co);                	
					setii2co = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : ii2co " +formProp.getLabel());		
				}

				// The break is checked only on pointer columns, after all three classes have been
				// matched.
				if(setmi2mo && setsi2so && setii2co) break;

			}			
		}

		// All matching rows are loaded so no existing element is missed.
		itemSet = frm.getXDItemSet();
		itemSet.setBatchSize(-1);
		if(DiscoveryConstants.DEBUG) CommonFunc.debugFormData(itemSet.getXDForm(),"AFTER_SETTING_PTR_VALUES");
		if(DiscoveryConstants.DEBUG) System.out.println(" === itemSet form === "+itemSet.getXDForm());

		int rows = 0;
		// A query failure becomes a DiscoveryException instead of a printed trace.
		try
		{
			rows = itemSet.executeQuery();
		}
		catch(XDException ex)
		{
			CommonFunc.debug("AN EXCEPTRION");
			ex.printStackTrace();
			throw new DiscoveryException("FAILED TO FETCH OBJ IDS");
		}
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("List checkForDuplicated rows = "+rows);

		Vector dupItems = new Vector();
		Vector dupItems_mi2mo = new Vector();
		Vector dupItems_si2so = new Vector();
		Vector dupItems_ii2co = new Vector();		

		// With no matches the three vectors are not added and an empty vector is returned.
		if(rows > 0)
		{
			XDForm ptrForm = itemSet.getXDForm();
			if(DiscoveryConstants.DEBUG)System.out.println(" ptrForm :"+ptrForm.getLabel()+"owner :"+ptrForm.getOwningXDClass().getLabel());
			// The pointer properties are looked up again on the result form by their database
			// names, since the earlier ones belong to the helper search form.
			ptrFormProp_mi2mo = ptrForm.getXDFormPropertyByDBName(dbName_mi2mo);
			ptrFormProp_si2so = ptrForm.getXDFormPropertyByDBName(dbName_si2so);
			ptrFormProp_ii2co = ptrForm.getXDFormPropertyByDBName(dbName_ii2co);

			// A missing property or null value is recorded as "NA", keeping the three vectors the
			// same length as the result rows.
			for(int i=0;i<itemSet.getNumberOfRows();i++)
			{
				if(ptrFormProp_mi2mo != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_mi2mo) != null)
						dupItems_mi2mo.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_mi2mo));
					else
						dupItems_mi2mo.add("NA");   
				}
				else
					dupItems_mi2mo.add("NA");   

				if(ptrFormProp_si2so != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_si2so) != null)
						dupItems_si2so.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_si2so));                	
					else
						dupItems_si2so.add("NA");                	
				}         
				else
					dupItems_si2so.add("NA");  

				if(ptrFormProp_ii2co != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_ii2co) != null)
						dupItems_ii2co.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_ii2co));                	
					else
						dupItems_ii2co.add("NA");                	
				}         
				else
					dupItems_ii2co.add("NA");				
			}

			// The order reference, supplier, internal site matches what isRowDuplicate reads.
			dupItems.add(dupItems_mi2mo);
			dupItems.add(dupItems_si2so);
			dupItems.add(dupItems_ii2co);
	 	 }		
		// Callers test the size: 0 means nothing to compare against.
		return dupItems;
	}

	/**
	 * Get the EXT_RESULT_ID for a given row, with its last "~~" segment replaced by the current time
	 * @param itSet
	 * @param row
	 * @return the key, or null if it could not be read
	 */
	private String getKey(XDItemSet itSet, int row)
	{
		if(itSet == null || row < 0) return null;

		String key = null;
		try
		{
			key = HrefUtility.getResultStringValue(itSet,						
					"EXT_RESULT_ID",
					row,
					_mm);

			//keys without a separator are returned unchanged
			int index = key.lastIndexOf("~~");
			if(index < 0)
			{
				return key;
			}
			else
			{
				key = key.substring(0, index);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}


		key = key+"~~"+System.currentTimeMillis();

		return key;
	}

	/**
	 * Check whether the given valid object id exists in the result or not
	 * @param iResults
	 * @param inObjId
	 * @return
	 * @throws DiscoveryException
	 */
	private boolean isExists(ResultsInterface iResults, String inObjId)
	throws DiscoveryException
	{
		// Linear scan comparing inObjId with the object id of each results row; false for null
		// arguments or an empty results set.
		String str = "";

		if(iResults == null || inObjId == null) return false;

		int rowCount = iResults.getItemsCount();
		if(rowCount <= 0)
		{
			return false;
		}

		// Stops at the first match, so duplicate ids in the results do not matter.
		for(int n=0;n<rowCount; n++)
		{
			String row = iResults.getRowAtIndex(n);
			String objId = iResults.getObjIdAtRow(row);

			if(objId.equals(inObjId))
			{
				return true;
			}
		}



		return false;
	}

	/**
	 * Change supplier
	 *
	 * @param i2Locale
	 * @param htmlRes
	 * @param objId
	 * @param row
	 */
	public String changeSupplier(LocaleBuiltin i2Locale, HTMLResults htmlRes,
			String objId,
			String row)
	throws XDException,Exception
	{

		// Loads the element with object id objId, reads the supplier from the results row and,
		// when special pricing is available, prices the reference item from that supplier to get a
		// base price and computed price. The supplier pointer changes only when it differs;
		// success ends with updateInfo, whose status is returned.
		try
		{
			if(_elementXDClass == null)
			{
				_elementXDClass = _typeObj.getElementsXDClass();
			}

			// The detail form is used for the edit, with its properties expanded before the query.
			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			frm.getExpandedXDFormProperties(true);

			XDItemSet itSet = frm.getXDItemSet();

			// The object id limits the query to the one element being changed.
			frm.setObjectIDProperty(objId);

			itSet.executeQuery();

			int noofrows = itSet.getNumberOfRows();
			// Zero or several matches return null without changing anything.
			if(noofrows != 1)
			{
				return null;
			}

			XDItem item = itSet.getXDItem(0);

			XDFormProperty formProp = null;
			XDClass refXDClass = null;

			boolean foundSupp = false;

            ComputedPrice cp = null;            
            // A quantity that cannot be read stays 0 and is still used for pricing.
            double qty = 0;
            try
            {
            	qty = htmlRes.getQtyAtRow(row);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }

            String priceStr = null;

            // The new supplier comes from the results row's supplier-class pointer.
            String suppId = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlRes,row,_mm);

            String refPtrBasePrice = null;            

			// Pricing runs only when a supplier id was found on the row.
			if(suppId != null)
			{
				try
				{
					SpecialPrice sp = new SpecialPrice(_mm,i2Locale);
					if(SpecialPrice.isAvailable(_mm))
					{
						// The row text is parsed into a row index of the default all-rows element
						// query, e.g. "2" reads the third element's reference pointer.
						String refItemObjId = getRefClassObjId(i2Locale, new Integer(row));
						cp = new ComputedPrice(DiscoveryConstants.DEFAULT_PRICING_TYPE,
									refItemObjId,suppId,
									qty);
						isListDetails = false;                        
						// A base price and computed price are kept only when the default price
						// lookup succeeds and returns a base price item.
						if(sp.getDefaultPriceForSupItem(i2Locale, cp,isListDetails))
						{
							//get base price
							XDItem basePriceXDItem = cp.getbasePriceXDItem();
							if(basePriceXDItem != null)
							{
								refPtrBasePrice = basePriceXDItem.getObjectID();					
								priceStr = cp.getComputedPrice()+""; 
							}
						}
					}		
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			// Every column of the element is scanned; base price and supplier pointers are the
			// only ones changed.
			for(int c=0; c<item.getNumberOfColumns(); c++)
			{
				formProp = item.getXDFormProperty(c);				
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					// The base price pointer is always written, with null when no pricing result
					// was found.
					if(refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel(
						"TBL_BASE_PRICE")))
					{
						item.setStringValue(formProp,refPtrBasePrice);
					}
					else if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
					{
						String oldSuppId = item.getStringValue(formProp);						

						// A missing supplier on the results row stops the change with null before
						// anything is stored.
						if(suppId == null || suppId.equals(""))
						{
							return null;
						}

						// The supplier is written only when it differs from the stored one; that
						// difference is what marks the element as changed.
						if(oldSuppId == null || !suppId.equals(oldSuppId))
						{
							item.setStringValue(formProp,suppId);
							foundSupp = true;
						}
					}
				}
			}

			// An unchanged supplier, or an element with no supplier column, saves nothing and
			// returns null.
			if(!foundSupp)
			{
				return null;
			}

			try
			{
				// PRICE is overwritten with the new computed price text, or null when pricing gave
				// none.
				int col = HrefUtility.getIndexForIdentifier(item,"PRICE",_mm);
				if(col >= 0)
				{
						item.setStringValue(col,priceStr);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				
			// The row is marked MODIFIED before the edit runs.
			itSet.setEditOperation(0, XDEditOperationENC.MODIFY);			
			itSet.executeEdit();			
			if(itSet.getEditStatus(0) != XDEditStatusENC.MODIFIED)
			{
				return itSet.getEditMessage(0);
			}

			// The list's row count, modified date and version are refreshed after the supplier
			// change.
			return updateInfo(i2Locale);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return e.toString();
		}
	}

	/**
	 * Gets the object id of the referenced item for the given row
	 * @return
	 * @throws DiscoveryException
	 */
	public String getRefClassObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Runs getDefaultItemSet and returns the value at the given row index of the first pointer
		// column that points at the reference class; null when there is no such column or anything
		// throws.
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);

			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);

			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			// The first pointer column whose class label matches wins; later matching columns are
			// never read.
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefClass()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return objId;
	}

	public String getRefSupplierObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Same lookup as getRefClassObjId for the supplier-class pointer column.
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return objId;
	}

	public String getRefIntPartObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Same lookup as getRefClassObjId for the internal part class pointer column.
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);

			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefIntPartNo()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return objId;
	}

	public String getRefIntPartSiteObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Same lookup as getRefClassObjId for the internal part site class pointer column.
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);

			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return objId;
	}

	public String getRefPriceObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Unlike the other getRef methods it reads from the current page _listItemSet, running
		// getItemSet if none exists, so row indexes the loaded rows; directListValidate loads all
		// rows first for that reason. A negative row returns null.
		if(row < 0) return null;
		if(_listItemSet == null)
		{
			getItemSet(i2Locale);
		}

		String objId = null;
		try
		{
			// The base price class label comes from the discovery classes, so the pointer is found
			// by class rather than by name.
			objId = CommonFunc.getClassPointerObjId(
					_mm.getDiscoveryClasses().getClassLabel(
					"TBL_BASE_PRICE"),_listItemSet,row,_mm);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return objId;
	}

	public String getValidationErrorText()
	{
		// Returns the message from the last failed validation; it is not cleared on success.
		return _errMess;
	}

	public boolean validate(LocaleBuiltin i2Locale, SpecialPrice sp, int rowNo , String qtyStr) throws XDException, DiscoveryException {
		// Validates one row of the model manager's selected results (index 3). Returns false with
		// PRICE_VALIDATION_ERROR_1 when sp is null, true when special pricing is unavailable, and
		// otherwise the result of sp.validatePrice with the row's base price pointer, price,
		// quantity and currency.
		SelectedHTMLResults selRes = _mm.getSelectedHTMLResults(3);
		HTMLResults htmlRes = null;
		if(selRes != null)
			htmlRes = (HTMLResults)selRes.getHTMLResults();
		else
			throw new DiscoveryException("No selections made for submitting");

		if(DiscoveryConstants.DEBUG)		
			CommonFunc.debug("list.java htmlRes.getItemsCount "+htmlRes.getItemsCount());
		// The row id is rowNo as text, e.g. 4 gives "4".
		String row = new Integer(rowNo).toString();
		XDItem xdItem = htmlRes.getXDItemAtRow(row);
		xdItem.revertAllValues();
		boolean isValid = false;

		try
		{
			// A null price checker counts as a failure, not a skip.
			if (sp == null)		
			{
				_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_1");
				return false;
			}
			else if (sp.isAvailable(_mm) == false)
			{
				return true;
			}
			else {
				// The base price pointer is read from the row item, not from this list's elements.
				String ptrToBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"), xdItem,  _mm);
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("ptrToBasePrice   :: " +ptrToBasePrice);

				String priceStr = null;
				double price = 0.0d;
				try
				{
					priceStr = HrefUtility.getResultStringValue(xdItem, "PRICE", _mm);
				}
				catch (Exception e)
				{
					_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_6");
					return false;
				}
				// An empty price text stays 0.0.
				if (priceStr != null && priceStr.length() > 0)
					price = (new Double(priceStr)).doubleValue();

				String currCode = null;
				try
				{
					currCode = HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm);
				}
				catch (Exception e)
				{
					_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_6");
					return false;
				}
				// Either a price or a currency counts as having a price; only a row with neither
				// can pass through ENABLE_WITHOUT_PRICE_VALUE_SUBMIT.
				boolean hasPrice = (priceStr != null && priceStr.length() > 0) || (currCode != null && currCode.length() > 0);
				if (!hasPrice && DiscoveryConstants.ENABLE_WITHOUT_PRICE_VALUE_SUBMIT)
					return true;

				double qty = 0.0d;
				if (qtyStr != null && qtyStr.length() > 0)
					qty = (new Double(qtyStr)).doubleValue();

				// An empty qtyStr is validated as quantity 0; a non-numeric one throws and the row
				// is reported invalid.
				isValid = sp.validatePrice(i2Locale, ptrToBasePrice, price, qty, currCode);
				if (!isValid)
					_errMess = sp.getValidationErrortext();				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("rowno :: " + rowNo + ":: " + "isValid :: "+isValid);
		return isValid;
	}

	public boolean directListValidate(LocaleBuiltin i2Locale, SpecialPrice sp, int rowNo , String qtyStr) throws XDException, DiscoveryException {

		// Same checks as validate but on this list's own _listItemSet, reading the price from
		// INT_ITEMS_PRICE. The page size is switched to all rows and the set requeried so rowNo
		// indexes the whole list, then the old size is set back.
		int intBatchSize = _listItemSet.getBatchSize();
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("intBatchSize   :: " + intBatchSize);
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("XDItemSet.ALL_ROWS_BATCH_SIZE   :: -1");
		// Load all rows so that the requested row is available
		if (-1 != intBatchSize ) {
			// Loading every row makes rowNo valid even when it lies beyond the current page.
			_listItemSet.setBatchSize(-1);
			_listItemSet.executeQuery();
		}

		boolean isValid = false;
		try
		{
			if (sp == null)		
			{
				_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_1");
				return false;
			}
			else if (sp.isAvailable(_mm) == false)
			{
				return true;
			}
			else {
				// getRefPriceObjId reads the same fully loaded _listItemSet, so the row index
				// agrees.
				String ptrToBasePrice = getRefPriceObjId(i2Locale,rowNo);
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("ptrToBasePrice   :: " +ptrToBasePrice);

				String priceStr = null;
				double price = 0.0d;

				// Price and currency come from the list element itself rather than from a results
				// screen.
				priceStr = HrefUtility.getResultStringValue(_listItemSet, "INT_ITEMS_PRICE", rowNo, _mm);

				if (priceStr != null && priceStr.length() > 0){
					price = (new Double(priceStr)).doubleValue();
				}

				String currCode = null;

				currCode = HrefUtility.getResultStringValue(_listItemSet, "CURRENCY", rowNo, _mm);

				boolean hasPrice = (priceStr != null && priceStr.length() > 0) || (currCode != null && currCode.length() > 0);
				if (!hasPrice && DiscoveryConstants.ENABLE_WITHOUT_PRICE_VALUE_SUBMIT)
					return true;

				double qty = 0.0d;
				if (qtyStr != null && qtyStr.length() > 0)
					qty = (new Double(qtyStr)).doubleValue();

				isValid = sp.validatePrice(i2Locale, ptrToBasePrice, price, qty, currCode);
				if (!isValid)
					_errMess = sp.getValidationErrortext();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if(DiscoveryConstants.DEBUG )	
			CommonFunc.debug("rowno :: " + rowNo + ":: " + "isValid :: "+isValid);

		// Only the batch size is set back; the item set keeps all rows loaded until the next
		// query.
		if (-1 != intBatchSize ) {
			_listItemSet.setBatchSize(intBatchSize);
		}

		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("After intBatchSize   :: " + _listItemSet.getBatchSize());
		return isValid;
	}

	public String getConfigLabel(){
		// Returns the cached form label, else the label of the element class's preferred
		// search-result form, else the empty string; the result is cached in _elementsView.
		if(_elementsView != null)
			return _elementsView;
		try
		{
			if(_elementXDClass==null)
				_elementXDClass = _typeObj.getElementsXDClass();

			// Here the preferred form is fetched without form options, unlike the default query in
			// getItemSet.
			XDForm frm = _elementXDClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
			_elementsView = frm.getLabel(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The empty string is cached too, so the lookup does not repeat on later calls.
		if(_elementsView == null)
			_elementsView = "";

		return _elementsView;
	}

public String getTruncatedDisplayString(LocaleBuiltin i2Locale){

		// Shows the name with its list type appended.
		return getTruncatedDisplayString(i2Locale, false);
	}

public String getTruncatedDisplayString(LocaleBuiltin i2Locale, boolean showOnlyName){

	// Names containing TEMPORARY_LIST_PREFIX are shown through the TEMPORARY_LIST message with the
	// name as its argument.
	String displayString = _name;
	if(_name.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX)>=0){
		displayString = i2Locale.Text().getString("TEMPORARY_LIST", _name);
	}

	// Text longer than LIST_DISPLAY_MAXLENGTH is cut to that length minus 3 and "..." is added, so
	// the name part never exceeds the maximum; e.g. with a maximum of 10, "Quarterly orders"
	// becomes "Quarter...".
	if(displayString.length()>DiscoveryConstants.LIST_DISPLAY_MAXLENGTH)	{
		displayString = displayString.substring(0, DiscoveryConstants.LIST_DISPLAY_MAXLENGTH-3);
		displayString = displayString + "...";
	}
	// The list type is appended in brackets unless showOnlyName is true or the type is unknown.
	if(!showOnlyName && _typeObj!=null)
	displayString = displayString + " [" +_typeObj.getDisplayString(i2Locale) +"]";

	return displayString;
}

/**
 * Returns combination of <B>List Name</B> and <B>List Type </B>
 *
 **/
	public String getDisplayString(LocaleBuiltin i2Locale)
	{
		// Unlike getTruncatedDisplayString, the name is not shortened and _typeObj is not checked
		// for null.
		String displayString = _name;
		if(_name.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX)>=0){
			displayString = i2Locale.Text().getString("TEMPORARY_LIST", _name);
		}

		displayString = displayString + " [" +_typeObj.getDisplayString(i2Locale) +"]";
		return displayString;
	}

	/**
	 * Compares the owners of both lists; for equal owners where at least one list is shared,
	 * returns -1 if this list is not shared and 1 if it is.
	 **/
	public int compareSharingStatus(LocaleBuiltin i2Locale, List inList)
	{
		// Owners are compared in upper case, inList's owner against this one's, so the order is
		// reversed from a plain compareTo; e.g. this owner "bob" and other owner "alice" give a
		// negative result.
		int ret = inList._owner.toUpperCase().compareTo(this._owner.toUpperCase());
		try
		{
			// Two shared lists with the same owner give 1. Any exception from the share lookup
			// leaves the owner comparison result.
			if(ret==0 && (isShared(i2Locale) || inList.isShared(i2Locale)))
			{
				if(!isShared(i2Locale))
					ret = -1;
				else
					ret = 1;
			}		
		}
		catch(Exception e)
		{
			;
		}
		return ret;
	}

	/**
	 *	Decides whether this list matches the given content and source type
	 **/
	public boolean isSameType(String contentType, String sourceType)
	{
		// Normalizes contentType the same way fetchListSpecifications does, then compares it with
		// this list's type.
		if(CommonUtils.isItemContentType(contentType))
		{
			if(DiscoveryConstants.ITEMS != null)
				contentType = DiscoveryConstants.ITEMS;
		}
		else if (CommonUtils.isCompanyContentType(contentType))
		{
			if(DiscoveryConstants.COMPANY != null)
				contentType = DiscoveryConstants.COMPANY;
		}

		// An exact content and source type match is accepted first.
		if(_typeObj != null
				&& contentType != null
				&& sourceType != null
				&& contentType.equals(_typeObj._contentType)
				&& sourceType.equals(_typeObj._sourceType))
		{
			return true;
		}
		else if(_typeObj != null && contentType != null && sourceType != null && contentType.equals(DiscoveryConstants.ITEMS))
		{
			// A requested ITEMS or COMPANY family matches any list of that family whatever its
			// source type; any null argument or a missing _typeObj gives false.
			if(CommonUtils.isItemContentType(_typeObj._contentType))
				return true;
			else
				return false;
		}
		else if(_typeObj != null && contentType != null && sourceType != null && contentType.equals(DiscoveryConstants.COMPANY))
		{
			if(CommonUtils.isCompanyContentType(_typeObj._contentType))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public String addItemTabRow(LocaleBuiltin i2Locale, HTMLResults htmlResults, boolean addPriceInfo, boolean frmCheckPrice) throws XDException, Exception
		{
		// Adds each results row through the single-row addInternalRow after working out quantity,
		// the reference, supplier, internal part and site ids, the base price pointer and the
		// price text. Returns the status of the last row added, a localized message when there is
		// nothing to add, or the exception text.
		CommonFunc.debug("************List : addItemTabRow******"+" htmlResults === "+htmlResults.getXDForm().getLabel());
		int rowCount = htmlResults.getItemsCount();
		// The row count is read before this check, so a null results object throws before reaching
		// it.
		if(htmlResults == null || rowCount<=0)
			return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

		// The copy is trimmed by the single-row add through _rowIDForRefOBJID, leaving the skipped
		// rows.
		if (!DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED) {
			_duplicateItem = (HTMLResults) htmlResults.createCopy(i2Locale);
			CommonFunc.debug("Created a copy" + _duplicateItem);
			CommonFunc.debug("No of rows " + _duplicateItem.getItemsCount());
		}

		String opRes ="";
		Vector objIdVec = new Vector();

		Vector tobeaddedObjids = new Vector();

		boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
		// With duplicates disallowed, existing elements are looked up once before the loop.
		if(!addDupRow)
		{
			Vector refObjIds = new Vector();
			// One reference id per row, "NA" when the row has none, keeps the vector aligned with
			// the rows.
			for(int inItemCnt = 0;inItemCnt<rowCount;inItemCnt++){
				String inItemobjId = null;
				htmlResults.getRowAtIndex(inItemCnt);
				String row = htmlResults.getRowAtIndex(inItemCnt);
				inItemobjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefClass(),htmlResults,row ,_mm);
				CommonFunc.debug("****inItemobjId = "+inItemobjId);
				refObjIds.add(inItemobjId == null ? "NA" : inItemobjId);
			}
			// concludeDuplicateItems reads three id vectors (mi2mo, si2so, ii2co); the reference
			// class ids are the mi2mo ones
			tobeaddedObjids.add(refObjIds);
			// The supplier and site vectors stay empty, so concludeDuplicateItems sets only the
			// reference criterion.
			tobeaddedObjids.add(new Vector());
			tobeaddedObjids.add(new Vector());
			long startTime1 = System.currentTimeMillis();
			// The returned triples of existing elements are passed to every row's add and extended
			// as rows are inserted.
			objIdVec = concludeDuplicateItems(i2Locale,tobeaddedObjids);
			CommonFunc.debug("P & A : objIdVec = "+ objIdVec);
			long endTime1 = System.currentTimeMillis();
		}

		int n;
		int rowInt = 0;
		int index=0;

		XDItem currXDItem = null;
		String qtyStr = null;
		try
		{
			// Rows are added one at a time, each stored on its own by the single-row add.
			for(n=0;n<rowCount;n++)
			{
				String row = htmlResults.getRowAtIndex(n);
				// The row id is kept in a field so the single-row add can remove that row from
				// _duplicateItem.
				_rowIDForRefOBJID = row;
				String elementQty   = null; 
				String objId = htmlResults.getObjIdAtRow(row);
				String refClassObjId = "";
				String suppObjId = "";
				String intPartObjId = "";
				String intPartSiteObjId="";
				XDItem basePriceXDItem = null;
				String refPtrBasePrice = null;
				String priceStr = "";
				ComputedPrice cp=null;

				 double qty = 0.0d;
				  try
				  {
				   // With frmCheckPrice the quantity comes from the edited values table keyed by
				   // the row number plus one, e.g. row "0" reads table "1"; the value of the last
				   // entry of the last inner table is parsed.
				   if(frmCheckPrice)
				   {
				    rowInt = new Integer(htmlResults.getRowAtIndex(n)).intValue();
				    Hashtable modifiedRow = htmlResults.getValuesHT((""+(rowInt+1)));
				    Enumeration keys = modifiedRow.keys();
				    Hashtable elementHt = null;
					while(keys.hasMoreElements()){
						String key1 = (String)keys.nextElement();
						CommonFunc.debug("key 1 ==== " + key1);
						elementHt = (Hashtable) modifiedRow.get(key1);
						CommonFunc.debug("elementHt ==== " + elementHt);
					}

					Enumeration keysHt = elementHt.keys();
					while(keysHt.hasMoreElements()){
						String key2 = (String)keysHt.nextElement();
						CommonFunc.debug("key 2 ==== " + key2);
						elementQty = (String) elementHt.get(key2);
						CommonFunc.debug("elementQty ==== " + elementQty);
					}


				   // A quantity that fails to parse is printed and stays 0, which the add stores
				   // as 0.
				   qty = Double.parseDouble(elementQty);
				   }else
				   {
				    qty = htmlResults.getQtyAtRow(row);
				   }

				  CommonFunc.debug("==== qty ==="+qty+" ==== row ==="+row);
				  }
				  catch(Exception e)
				  	{
						e.printStackTrace();
				  	}

				// The four ids come from the row's pointer columns of the classes the list type
				// names; a missing pointer gives null.
				refClassObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefClass(),htmlResults,row ,_mm);
				suppObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefSupplier(),htmlResults,row ,_mm);
				intPartObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefIntPartNo(),htmlResults,row ,_mm);
				intPartSiteObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefIntPartSiteNo(),htmlResults,row ,_mm);

				refPtrBasePrice = null;
				// With addPriceInfo the row's own object id is used as the base price pointer.
				if(addPriceInfo)
				{
					refPtrBasePrice=objId;
				}

				// With ADD_PRICE_TO_LIST_AS_DISPLAYED the base price and price come from the row
				// as shown, and a row without a base price fails the whole call with
				// LIST_ERR_ADD_TO_LIST_CONFIG; otherwise special pricing, when available, computes
				// a base price for the reference item and supplier at the row's quantity.
				if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED)
				{
					if(!addPriceInfo) // Configured price results already carry the base price obj id
					{
						refPtrBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"),htmlResults,row,_mm);
					}
					// Rows already added before this one stay in the list when this message is
					// returned.
					if(refPtrBasePrice == null)
						return i2Locale.Text().getString("LIST_ERR_ADD_TO_LIST_CONFIG");

					// The shown price is read from the row's PRICE attribute node when one exists.
					String key = htmlResults.getAttNodeForIdentifier(row,"PRICE");
					if(key != null && !key.equals(""))
					{
						priceStr = htmlResults.getValue(key);
					}
				}
				else
				{
					// A price lookup runs only when the rows are not base price rows already.
					if(!addPriceInfo)
					{
						try
						{
							SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
							if (sp.isAvailable(_mm) == true)
							{
					// The default pricing type constant drives the lookup, with the row's
					// reference, supplier and quantity.
					cp = new ComputedPrice((String)_mm.getConsts("DEFAULT_PRICING_TYPE"), refClassObjId, suppObjId, qty);
					isListDetails=false;
				    if (sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails))
				    {
								basePriceXDItem = cp.getbasePriceXDItem();
								if (basePriceXDItem != null)
								refPtrBasePrice = basePriceXDItem.getObjectID();
				    }
							}
						}
						catch(Exception e)
						{
				   e.printStackTrace();
						}
					}
				}

				// The price text is the computed price when pricing found a base price, else the
				// row's COMPUTED_PRICE value.
				if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED)
				{
					try{
						if(cp!=null && basePriceXDItem != null)
							priceStr = cp.getComputedPrice() + "";
						else
							priceStr = htmlResults.getValueForName(row,"COMPUTED_PRICE");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

				// With duplicates disallowed the triples from concludeDuplicateItems are passed so
				// the add checks and extends them; null means no check.
				if (!addDupRow)
				{
					opRes = addInternalRow(i2Locale, refClassObjId, suppObjId, intPartObjId,intPartSiteObjId, qty,priceStr,refPtrBasePrice,objIdVec);
				}else{
					opRes = addInternalRow(i2Locale, refClassObjId, suppObjId, intPartObjId,intPartSiteObjId, qty,priceStr,refPtrBasePrice,null);
				}
			}
			// Only the last row's status is returned.
			return opRes;
		}
		catch(Exception e)
		{
			// Any exception ends the loop; rows added before it remain stored.
			return e.toString();
		}

	}

	/**
	 * Both paths cast iResults to HTMLResults, so any other implementation throws.
	 */
	public String addRow(LocaleBuiltin i2Locale, ResultsInterface iResults,String rowNum,ArrayList refPK,int eventType)throws XDException, DiscoveryException 
	{
		// Event type 399 adds the row with pricing
		if(eventType==399){
		return addInternalRowPricing(i2Locale, (HTMLResults)iResults,rowNum,refPK);
	}
		else{
			return addInternalRow(i2Locale, (HTMLResults)iResults,rowNum,refPK);
		}
	}

	/**
	 * Add rows to list, including pricing lookups and duplicate checks
	 * @param i2Locale
	 * @param htmlRes - result set interpreted as HTML
	 * @param rowNum
	 * @param refPK
	 * @return
	 * @throws XDException 
	 */
	private String addInternalRowPricing(LocaleBuiltin i2Locale,
			HTMLResults htmlRes, String rowNum, ArrayList refPK) throws XDException{
		_mm.getIsPriceScreen();
		// Adds rows in one batch edit, taking each row's reference, supplier, site and base price
		// ids, quantity and price from the model manager's id lists (entries 0 to 4 and 6), read
		// by row position. Inserted ids join objIdVec, so with duplicates disallowed a row
		// repeating an earlier one in the same call is also skipped. Returns "1" if any row was
		// skipped, an edit message, or "0".
		String tempObjId = null;
		// A null results object counts as zero rows and returns the no-data message.
		int rowCount = (htmlRes == null) ? 0 : htmlRes.getItemsCount();
		if(DiscoveryConstants.DEBUG) CommonFunc.debug ("************ addInternalRow : htmlResults ****** rowCount ==== " +rowCount);
		if(DiscoveryConstants.DEBUG && htmlRes != null) CommonFunc.debug ("*** addInternalRow : htmlResults form *** " + htmlRes.getXDForm().getLabel());
		String opRes = "0";
		if(htmlRes == null || (rowCount <= 0))
			return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
		Vector objIdVec = new Vector();	
		boolean showDupMessage = false;		
		// DUPLICATE_LIST_ITEMS_ALLOWED decides whether the copy, the duplicate lookup and the
		// per-row check run.
		boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
		CommonFunc.debug("list.java addDupRow "+addDupRow);
		try{
			// The copy keeps the rows that end up skipped.
			if(!addDupRow)
				_duplicateItem = htmlRes.createCopy(i2Locale);
			if(_elementXDClass == null)
				_elementXDClass = _typeObj.getElementsXDClass();

			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			frm.getExpandedXDFormProperties(true);
			XDItemSet itSet = frm.getXDItemSet();
			String objId = null , suppId = null;
			String intPartNoId = null;
			String intPartSiteNoId = null;
			XDItem basePriceXDItem = null;
			ComputedPrice cp = null;

			int setFlag = 0;
			boolean intPartPtrFound = false;
			boolean intPartSitePtrFound = false;
			boolean promoPtrFound = false;
			boolean supplierPtrFound = false;
			boolean refPtrFound = false;
			boolean refPtrBasePriceFound = false;
			double qty = 0;
			String row = null;					
			XDFormProperty formProp = null;
			XDFormProperty[] xdFormProperties = null;
			XDItem itemhres = null;
			String mfrPartNo = null;
			String siteName = null;

			boolean isInsert= true;
			boolean isDuplicateRow = true;
			String inItemrow = null;

			// The triples of existing matching elements are gathered once for all rows.
			if(!addDupRow){

				Vector tobeaddedObjids =new Vector();
				Vector objId_mi2mo = new Vector();
				Vector objId_si2so = new Vector();
				Vector objId_ii2co = new Vector();

				// Each row adds one entry per vector, "NA" where a pointer is missing, keeping the
				// vectors aligned.
				for (int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
					 inItemrow = htmlRes.getRowAtIndex(inItemCnt);
					XDItem xdItem = htmlRes.getXDItemAtRow(inItemrow);
					/*
					 *We temporarily store the objectID of Mi2MO and also rfq ref pointer (if there in case of category search*/
					String[] classNames=null;	
					if (classNames == null) {
						classNames = new String[3];
						classNames[0] = _typeObj.getRefSupplier();
						if(classNames[0]!=null ) if(DiscoveryConstants.DEBUG)System.out.println(" ==== refSupplier === " + classNames[0].toString());
						classNames[1] = _typeObj.getRefIntPartSiteNo();
						if(classNames[1]!=null) if(DiscoveryConstants.DEBUG)System.out.println(" ==== RefIntPartSiteNo === " + classNames[1].toString());
						classNames[2] = _typeObj.getRefClass();

					}
					// getObjectID returns supplier, internal site, reference in the order of the
					// class names.
					String[] objIds = CommonFunc.getObjectID(xdItem,classNames);
					String si2so_k = objIds[0];
					String ii2co_k = objIds[1];
					String mi2mo_k = objIds[2];

					if(si2so_k!=null) objId_si2so .add(objIds[0]);		
					else objId_si2so .add("NA");

					if(ii2co_k!=null) objId_ii2co .add(objIds[1]);
					else objId_ii2co .add("NA");

					if(mi2mo_k!=null) objId_mi2mo .add(objIds[2]);
					else objId_mi2mo .add("NA");	
				}
				// concludeDuplicateItems reads the order reference, supplier, internal site.
				tobeaddedObjids.add(objId_mi2mo);
				tobeaddedObjids.add(objId_si2so);
				tobeaddedObjids.add(objId_ii2co);
				if(DiscoveryConstants.DEBUG)System.out.println("No of Items in tobeaddedObjids === "+tobeaddedObjids.size());

				objIdVec = concludeDuplicateItems(i2Locale,tobeaddedObjids);

			}			
			CommonFunc.debug("objIdVec = "+objIdVec);

			// Each id list must hold at least rowCount entries, since they are read by row
			// position; a shorter list throws and the exception text is returned.
			ArrayList objIdsAL=	_mm.getAllObjectIdsArrayList();
			ArrayList mi2moObjIds = (ArrayList) objIdsAL.get(0);
			ArrayList si2soObjIds = (ArrayList) objIdsAL.get(1);
			ArrayList ii2coObjIds = (ArrayList) objIdsAL.get(2);
			ArrayList basePrObjIds = (ArrayList) objIdsAL.get(3);
			ArrayList qtyAL = (ArrayList) objIdsAL.get(4);
			ArrayList priceAL = (ArrayList) objIdsAL.get(6);

			 double orderQty = -1;
			 double pricefrmScrDbl = -1 ;


			System.out.println(" objIdsAL "+objIdsAL);

			// All rows are built first and stored together after the loop.
			for(int n = 0; n < rowCount; n++){	
				 row = htmlRes.getRowAtIndex(n);
				CommonFunc.debug("ROW === "+row );
				mfrPartNo = null;
				siteName = null;
				itemhres = null;
				// The manufacturer part and site properties are looked up once on the first row
				// and reused for every row.
				if(xdFormProperties == null){
					xdFormProperties = new XDFormProperty[2];
					getMfrPartNoAndSiteNameProp(htmlRes, row, xdFormProperties);		
				}
				itemhres = htmlRes.getXDItemAtRow(row);
				if(xdFormProperties[0] != null)
					mfrPartNo = itemhres.getStringValue(xdFormProperties[0]);
				if(xdFormProperties[1] != null)
					siteName = itemhres.getStringValue(xdFormProperties[1]);
				// The site name is passed to the model manager for each row.
				_mm.storeSiteName(siteName);			

				// rowNum, when given, fixes the object id to that row.
				if(rowNum != null)		
					objId = htmlRes.getObjIdAtRow(rowNum);									
				else
					objId = htmlRes.getObjIdAtRow(row);									
				// refPK replaces the object id only when it has exactly one entry per results row.
				if(refPK != null && refPK.size() == rowCount){
					objId = (String)refPK.get(n);
				}
				Node _selNode1 = null;
				String alias = null;
				 isInsert=true;
				 isDuplicateRow = false;
				XDFormProperty qtyFormProp = null;
				String[] classNames1=null;	

				String mi2mo = null;
				String si2so = null;
				String ii2co = null;
				String basePricObjId = null;
				String qtyStr = null;
				String priceFrmScreen = null;
				String prType = null;
				String prMethod = null;
				// -1 marks a row whose stored quantity text is null.
				orderQty=-1;

				 mi2mo = (String) mi2moObjIds.get(n);
				 si2so = (String) si2soObjIds.get(n);				
				 ii2co =  (String) ii2coObjIds.get(n);
				 basePricObjId = (String) basePrObjIds.get(n);
				 qtyStr = (String)qtyAL.get(n); 
				 priceFrmScreen = (String)priceAL.get(n); 
				System.out.println(" qtyStr11111 "+qtyStr);
				// A non-numeric quantity text throws and ends the call with the exception text.
				if(qtyStr != null)
					orderQty = Double.parseDouble(qtyStr);
				try{
					if(priceFrmScreen != null)
						pricefrmScrDbl = Double.parseDouble(priceFrmScreen);
				}catch (Exception e) {

				}
				 System.out.println(" orderQty11111 "+orderQty);


				String[] objIds1 =new String[3];
				objIds1[0]= si2so;
				objIds1[1]= ii2co;
				objIds1[2]= mi2mo;

				if(DiscoveryConstants.DEBUG) System.out.println("calling pricingCode :::: "+mi2mo+" :::: "+si2so+" ::::: "+ii2co);

				if(!CommonUtils.isCompanyContentType(_typeObj._contentType)){
				}

				 // The stored base price id and price become the values the column loop writes for
				 // this row.
				 refPtrBasePrice = basePricObjId;
				 _computedPrice = priceFrmScreen;

				// The duplicate check compares the row's supplier, site and reference ids with
				// every known triple.
				if(!addDupRow){

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("checking time");
					//objIdVec has ObjIds of items that are yet to be added to list.
					//To Check if the item to be added is duplicate with other items in the list.						
					if(objIdVec!=null && objIdVec.size()!=0){
						// An empty objIdVec means neither existing elements nor earlier rows
						// matched, so the row is not a duplicate.
						CommonFunc.debug("objIdVec is not null");
						isDuplicateRow = isRowDuplicate(objIdVec,objIds1);
					}
					else
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("objIdVec is null");

						// isInsert is the negation of the duplicate result.
						if(isDuplicateRow)
							isInsert = false;
						else
							isInsert = true;

						// An inserted row is removed from the copy, leaving the skipped rows
						// there.
						if(isInsert)
							_duplicateItem.removeItemNodeAtRow(row);
				}
				// Duplicate rows skip everything below and only set showDupMessage.
				if(isInsert)
					//if the item is not a duplicate in the liset then add it to list
				{
					//insert row at end
					if(objIdVec.size() == 0) {
						// The three aligned vectors are created when none were found, then this
						// row's ids are appended so later rows in the same call are checked
						// against it.
						objIdVec.add(new Vector()); objIdVec.add(new Vector()); objIdVec.add(new Vector());
					}
					((Vector)objIdVec.get(0)).add(mi2mo == null ? "NA" : mi2mo);
					((Vector)objIdVec.get(1)).add(si2so == null ? "NA" : si2so);
					((Vector)objIdVec.get(2)).add(ii2co == null ? "NA" : ii2co);
					// The new row is appended to the element item set and filled below.
					int rowId = itSet.insertRowAtEnd();												
					CommonFunc.debug("rowId === "+rowId);
					XDItem item = itSet.getXDItem(rowId);																								
					setFlag = 0;			
					intPartPtrFound = false;
					intPartSitePtrFound = false;
					promoPtrFound = false;				
					supplierPtrFound = false;
					refPtrFound = false;
					refPtrBasePriceFound = false;

					basePriceXDItem = null;
					cp = null;										
					// The row quantity read here is overridden by the stored order quantity or 1.
					qty = 0;
					try{
						qty = htmlRes.getQtyAtRow(row);
						CommonFunc.debug("qty issssssss==== "+qty);
						if((qty == -1)){
							CommonFunc.debug("qty from itemdetails issssssss==== "+qty + "setting it to 1" + "====");
							qty = 1;
						}

					}catch(Exception e){
						e.printStackTrace();
					}
					// A stored order quantity wins; otherwise the quantity is 1, whatever the row
					// showed; e.g. qtyStr "5" gives 5, null gives 1.
					if(orderQty!=-1){
						qty = orderQty;
					}else{
						qty = 1;
					}

					System.out.println(" List.java : qty isssss "+qty);

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("_mm.getConsts(DEFAULT_PRICING_TYPE) === "+ModelManager.getConsts("DEFAULT_PRICING_TYPE"));

					/**
					 * TO get base price object ID
					 */
					try{
						// As displayed, the base price pointer comes from the row. Otherwise, when
						// special pricing is available, a default price lookup runs for the
						// reference item and supplier, read from the row for event 320 and from
						// the stored ids for other events.
						if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED) {
							refPtrBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"), htmlRes, row, _mm);
						}
						else {
							SpecialPrice sp = new SpecialPrice(_mm, i2Locale);							
							if(SpecialPrice.isAvailable(_mm))
							{
								// Event 320 reads the reference and supplier ids from the results
								// row; any other event uses the stored ids.
								if(_eventType == 320){	
									 objId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(), htmlRes, row, _mm);
									 suppId = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(), htmlRes, row, _mm);
								}
								else{
									 objId = mi2mo;
									 suppId = si2so;
								}

								cp = new ComputedPrice (
										ModelManager.getConsts("DEFAULT_PRICING_TYPE"),objId,suppId,qty);					 
								CommonFunc.debug("cp111333 === "+ cp);
								isListDetails = false;
								if(sp.getDefaultPriceForSupItem(i2Locale,cp,isListDetails)){
									CommonFunc.debug("getting basePriceXDItem");
									basePriceXDItem = cp.getbasePriceXDItem();
								} 
								CommonFunc.debug( "results : basePriceXDItem = " + basePriceXDItem);						
							}
						}	
					}catch(Exception e){	
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("EXCEPTION2");
						e.printStackTrace();
					}
					// The object id is kept so a row with no reference id can fall back to it when
					// prices are taken as displayed.
					if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED && objId != null)
						tempObjId = objId;
					if(DiscoveryConstants.DEBUG) CommonFunc.debug("itSet form ===  "+itSet.getXDForm().getLabel()+" : itsetformOwner : "+ itSet.getXDForm().getOwningXDClass().getLabel());

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("== htmlResult form ===  "+htmlRes.getXDForm().getLabel()+" ===htmlRes Owner === "+ htmlRes.getXDForm().getOwningXDClass().getLabel());

					if(DiscoveryConstants.DEBUG) System.out.println(" == mi2mo ==" +mi2mo+" ===si2so== "+si2so+"==== ii2co === "+ii2co);

					//loop for properties
					for(int c = 0; c < itSet.getNumberOfColumns(); c++){
						//set pointer at rowId
						formProp = itSet.getXDFormProperty(c);

						// Each pointer column is routed by the class it points at; the found flags
						// let only the first column of each class take a value, while every column
						// pointing at the list class gets the list and counts toward setFlag.
						if(formProp.isPointer()){
							final XDClass refXDClass = formProp.getPointedAtXDClass();
							if(DiscoveryConstants.DEBUG) System.out.println(" : ===refXDClass=== : "+refXDClass.getLabel()+" formProp label ==== "+formProp.getLabel());

							System.out.println(" : formProp Owner === : "+formProp.getOwningXDClass().getLabel());

							// The list class label is looked up from the discovery classes.
							if (refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST"))) {
								if(DiscoveryConstants.DEBUG) CommonFunc.debug("=== List Ptr === "+formProp.getLabel());

								itSet.setPointerValue(rowId, formProp, _listObject);
								setFlag++;
							}
							// The reference pointer counts toward setFlag even when its id is
							// null.
							if(!refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass())){
								if(_eventType == 320)
									objId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(), htmlRes, row, _mm);
								else
									objId = mi2mo;

								if(DiscoveryConstants.DEBUG) CommonFunc.debug(" MI to MO form === "+formProp.getLabel()+"objId === "+objId+"Owning Class "+formProp.getOwningXDClass().getLabel());


								// With prices taken as displayed, a missing reference id falls
								// back to the object id saved in tempObjId.
								if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED && objId == null){
									if(DiscoveryConstants.DEBUG) CommonFunc.debug("setting objId to tempObjId ===== ");
									objId = tempObjId;
								}									

								refPtrFound = true;
							    itSet.setStringValue(rowId, formProp, objId);
								setFlag++;
							}
							// Event 320 re-reads the supplier id from the row; an empty id leaves
							// the column unset.
							if(!supplierPtrFound && refXDClass.getLabel().equals(_typeObj.getRefSupplier())){
								if(_eventType == 320)
									si2so = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(), htmlRes, row, _mm);
								supplierPtrFound = true;
								if(si2so != null && !si2so.equals("")){										
									itSet.setStringValue(rowId, formProp, si2so);
									// read the value back into the item set
									itSet.getStringValue(rowId,formProp);
								}
							}
							if(!intPartSitePtrFound && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo())){
								if(_eventType == 320)
									ii2co = CommonFunc.getClassPointerObjId(_typeObj.getRefIntPartSiteNo(), htmlRes, row, _mm);
								intPartSitePtrFound = true;
								if(ii2co != null && !ii2co.equals("")){										
									itSet.setStringValue(rowId, formProp, ii2co);										
									itSet.getStringValue(rowId,formProp);
								}
							}
							// The promotion column is recognized by database name CDM_PROMOTION
							// and gets promoPtrObjId when set.
							if(!promoPtrFound && refXDClass.getDBName().equals("CDM_PROMOTION")){
								refXDClass.getLabel();										
								promoPtrFound = true;
								if(promoPtrObjId != null && !promoPtrObjId.equals("")){										
									itSet.setStringValue(rowId, formProp, promoPtrObjId);										
									itSet.getStringValue(rowId,formProp);
								}

							}
							// Company lists skip the base price pointer entirely.
							if(!CommonUtils.isCompanyContentType(_typeObj._contentType) && !refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")))
							{	
								refPtrBasePriceFound = true;									
								if(DiscoveryConstants.DEBUG) System.out.println(" : refPtrBasePriceFound = true : "+refPtrBasePriceFound);

								// Unless prices are taken as displayed, the lookup's base price
								// item replaces the stored base price id when one was found.
								if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
									if(basePriceXDItem != null)																			
										refPtrBasePrice = basePriceXDItem.getObjectID();									
								}								

								if(refPtrBasePrice != null && !refPtrBasePrice.equals("")){										
									itSet.setStringValue(rowId, formProp, refPtrBasePrice);									
									if(DiscoveryConstants.DEBUG) System.out.println(" : set basePrice PtrId : "+refPtrBasePrice);

								}
							}
						}

						double price = -1;	
						// For item lists the stored price text is parsed and written to the row's
						// PRICE column when both exist.
						if(!CommonUtils.isCompanyContentType(_typeObj._contentType)){
							int col = HrefUtility.getIndexForIdentifier(item, "PRICE", _mm);
							if( (col >= 0) & ( _computedPrice != null)){
								price = Double.parseDouble(_computedPrice);
								item.setXDValue(col,new XDValue(price));		
							}
						}
					}
					// Fewer than two counted pointers (list plus reference) ends the whole call
					// with LIST_ERR_NO_DATA_TO_ADD, and rows built earlier in this call are never
					// stored.
					if(setFlag < 2)
						return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

					qtyFormProp = null;
					try{
						qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm, "QUANTITY");
					}catch(Exception e){
						e.printStackTrace();
					}
					// A negative quantity is stored as 0.
					if(qtyFormProp != null){
						if(qty <= 0)
							qty = 0;
						itSet.setXDValue(rowId, qtyFormProp, new XDValue(qty));																	
					}
				}
				else
					showDupMessage = true;
				// With rowNum set only the first results row is processed.
				if(rowNum != null)
					break;				
			}

			// All built rows are stored by one executeEdit.
			boolean result = itSet.executeEdit();

			if(!result)
			{
				// On failure the first row whose status is not INSERTED supplies the message.
				for(int len = 0; len < itSet.getNumberOfRows(); len++)
				{
					XDItem tempItem = itSet.getXDItem(len);
					if(tempItem.getEditStatus() != XDEditStatusENC.INSERTED)
					{
						String errMsg = tempItem.getEditMessage();
						return errMsg;
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return e.toString();
		}
		// "1" is returned when any row was skipped, even if others were added.
		if (showDupMessage)
			return "1";
		else
			return opRes;
	}

  // Adds the given rows to the list. Returns "0" on success, "1" when duplicate rows were skipped,
  // otherwise an error message.
  private String addInternalRow(LocaleBuiltin i2Locale, HTMLResults htmlResults, String pathInfo, ArrayList refPK) throws XDException
  {
    String tempObjId=null;
    // The item details selection (ListDialogLogic, event 318 from screen 7) counts as screen 7
    // whatever screen the model manager names.
    int CurrentScreenID = htmlResults instanceof CustomHTMLResult ? 7 : _mm.getCurrentScreenID();
    int rowCount = 0;

    // Off the item details path the rows come from htmlResults.
    if(7 != CurrentScreenID) {

    	rowCount = htmlResults.getItemsCount();

    	if(DiscoveryConstants.DEBUG) {
      	CommonFunc.debug("*addInternalRow : htmlResults form == " + htmlResults.getXDForm().getLabel() + " Owning class == " + htmlResults.getXDForm().getOwningXDClass().getLabel());
      	CommonFunc.debug("*** addInternalRow : htmlResults form *** " + htmlResults.getXDForm().getLabel());
    	}

    } else {
	      // On the item details path the row count is 1 when the model manager holds an item
	      // details holder, else 0, in which case the loop adds nothing and "0" is returned.
	      if(null == _mm.getIDHRep())
	        rowCount = 0;
	      else
	        rowCount = 1;
    }

    if(DiscoveryConstants.DEBUG){ 
    	CommonFunc.debug("************ addInternalRow : htmlResults ****** rowCount ==== " + rowCount);
    }

    // The no-data check applies only off the item details path.
    if(7 != CurrentScreenID) 
    	if (htmlResults == null || rowCount <= 0) {
    		return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
    	}

    long miilis = System.currentTimeMillis();

    boolean  insert = true;
    String opRes = "0";

    Vector objIdVec = new Vector();
    boolean showDupMessage = false;
    boolean insert2 = false;
    boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
    CommonFunc.debug("list.java addDupRow " + addDupRow);
    try
    {
      // The copy of the results is made only off the item details path, because screen 7 has no
      // results rows to copy.
      if(!addDupRow) 
	    	if(7 != CurrentScreenID) 
	    		_duplicateItem = htmlResults.createCopy(i2Locale);

    	if(_elementXDClass == null)
      	_elementXDClass = _typeObj.getElementsXDClass();
      XDForm frm = _elementXDClass.getDetailXDForm();
      frm.setDataReturnMode(false);
      frm.getExpandedXDFormProperties(true);
      XDItemSet itSet = frm.getXDItemSet();
      String objId = null;
      String si2so = null, ii2co = null, mi2mo = null,suppId=null,intPartNoId=null,intPartSiteNoId=null;
      XDItem basePriceXDItem=null;
      ComputedPrice cp=null;

            XDFormProperty formProp = null;
      XDFormProperty[] xdFormProperties = null;
	    XDItem itemhres = null;

	    insert = true;
	    insert2 = true;
      // With duplicates disallowed, the triples of all incoming rows are gathered and matched
      // against existing elements once.
      if(!addDupRow) {
        Vector tobeaddedObjids = new Vector();
        Vector objId_mi2mo = new Vector();
        Vector objId_si2so = new Vector();
        Vector objId_ii2co = new Vector();

        // One entry per row and per vector, "NA" where an id is missing.
        for(int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
          String InItemrow = null; XDItem xdItem = null;
          // On the item details path no results row is read; the ids come from the holder.
          if (7 != CurrentScreenID) { 
          	InItemrow = htmlResults.getRowAtIndex(inItemCnt);
          	xdItem = htmlResults.getXDItemAtRow(InItemrow);
          }
					String[] classNames=null;

          if(classNames == null) {
            classNames = new String[3];

            classNames[0] = _typeObj.getRefSupplier();
            if(classNames[0] != null) {
            	if(DiscoveryConstants.DEBUG)
            		System.out.println(" ==== refSupplier === " + classNames[0].toString());
            }
            classNames[1] = _typeObj.getRefIntPartSiteNo();
            if(classNames[1] != null) {
            	if(DiscoveryConstants.DEBUG) 
            		System.out.println(" ==== RefIntPartSiteNo === " + classNames[1].toString());
            }

            classNames[2] = _typeObj.getRefClass();
          }

          // Object ids of the supplier item, internal item and manufacturer item

          String[] objIds;

					// getObjectID returns supplier, internal site, reference in the order of
					// classNames.
					if(7 != CurrentScreenID) 
	          objIds = CommonFunc.getObjectID(xdItem, classNames);
					else {
							objIds = new String[3];
							objIds[0] = _mm.getIDHRep().getSISOObjId();
							objIds[1] = _mm.getIDHRep().getIICOObjId();
							objIds[2] = _mm.getIDHRep().getMIMOObjId();
					}

          String si2so_k = objIds[0];
          String ii2co_k = objIds[1];
          String mi2mo_k = objIds[2];

          if(si2so_k != null)  objId_si2so.add(objIds[0]); else objId_si2so.add("NA");
          if(ii2co_k != null)  objId_ii2co.add(objIds[1]); else objId_ii2co.add("NA");
          if(mi2mo_k != null)  objId_mi2mo.add(objIds[2]); else objId_mi2mo.add("NA");
        }

        // concludeDuplicateItems reads the order reference, supplier, internal site.
        tobeaddedObjids.add(objId_mi2mo);
        tobeaddedObjids.add(objId_si2so);
        tobeaddedObjids.add(objId_ii2co);

		    if(DiscoveryConstants.DEBUG) 
		     		System.out.println("No of Items in tobeaddedObjids === " + tobeaddedObjids.size());

        miilis = java.lang.System.currentTimeMillis();
        // The result is extended below with every inserted row so later rows in this call are
        // checked against it.
        objIdVec = concludeDuplicateItems(i2Locale, tobeaddedObjids);
      }

      CommonFunc.debug("objIdVec = " + objIdVec);

      miilis = java.lang.System.currentTimeMillis();

      // All rows are built first and stored together by one executeEdit after the loop.
      for(int n = 0; n < rowCount; n++)
      {
        String row = null;
	    	// On the item details path the single row uses the id "0".
	    	if(7 != CurrentScreenID) 
        	row = htmlResults.getRowAtIndex(n);
        else
        	row = "0";

	    	CommonFunc.debug("ROW === " + row);

        String mfrPartNo = null;
        String siteName = null;
				itemhres = null;

	    	if(7 != CurrentScreenID) {
		          if(xdFormProperties == null) {
		            xdFormProperties = new XDFormProperty[2];
		          	getMfrPartNoAndSiteNameProp(htmlResults, row, xdFormProperties);
		          }

		    		itemhres = htmlResults.getXDItemAtRow(row);
	    	}

	    	// The site name is read only from results rows; on the item details path null is
	    	// passed on.
	    	if(7 != CurrentScreenID) {
		        if(xdFormProperties[1] != null) {
		        	siteName = itemhres.getStringValue(xdFormProperties[1]);
		        }
	    	}
		        // The site name for the row goes to the model manager before the row is built.
		        _mm.storeSiteName(siteName);

	        // Off the item details path the object id comes from pathInfo's row when given, else
	        // from the current row.
	        if(7 != CurrentScreenID) {
	          if(pathInfo != null)
	            objId = htmlResults.getObjIdAtRow(pathInfo);
	          else
	            objId = htmlResults.getObjIdAtRow(row);
	        } else {
		      	// On the item details path the holder's base class decides which holder id becomes
		      	// objId; a missing or empty base class stops the loop before anything is inserted.
		      	if(null == _mm.getIDHRep().getBaseClass() || _mm.getIDHRep().getBaseClass().equals("")) {
		      		insert = false;
		      		break;
		     	} else {
				      // Only the three base class names listed here set objId; any other leaves it
				      // as it was.
				      if(_mm.getIDHRep().getBaseClass().equals("Manufacturer Item")) 
	            	objId = _mm.getIDHRep().getMfrPartObjId(); 
	            else if(_mm.getIDHRep().getBaseClass().equals("Supplier Item")) 
	            	objId = _mm.getIDHRep().getSupPartObjId(); 
	            else if(_mm.getIDHRep().getBaseClass().equals("Internal Item")) 
	            	objId = _mm.getIDHRep().getIntPartObjId();
			    }
	        }

	        // refPK replaces the object id only when it has exactly one entry per row.
	        if(refPK != null)
	          if(refPK.size() == rowCount)
	            objId = (String)refPK.get(n);

	        Node _selNode1 = null;        
	        String alias = null;

	        // Each row starts as an insert until the duplicate check says otherwise.
	        insert = true;
	        insert2 = false;
	        String[] classNames1 = null;

          XDItem xdItem1 = null;

	        if(7 != CurrentScreenID)
	        	xdItem1 = htmlResults.getXDItemAtRow(row);

	        if(classNames1 == null) {
	          classNames1 = new String[3];          
	          classNames1[0] = _typeObj.getRefSupplier();
	          classNames1[1] = _typeObj.getRefIntPartSiteNo();
	          classNames1[2] = _typeObj.getRefClass();
	        }

	        String[] objIds1 = null;

	        mi2mo=null;si2so=null;ii2co=null;

					// The row's ids are packed as supplier, internal site, reference, the order
					// isRowDuplicate expects.
					if(7 != CurrentScreenID) 
	        	objIds1 = CommonFunc.getObjectID(xdItem1, classNames1);
	        else {
	        		objIds1 = new String[3];
							objIds1[0] = _mm.getIDHRep().getSISOObjId();
							objIds1[1] = _mm.getIDHRep().getIICOObjId();
							objIds1[2] = _mm.getIDHRep().getMIMOObjId();						
	        }

	        if(objIds1 != null) {
	          si2so = objIds1[0];
	          ii2co = objIds1[1];
	          mi2mo = objIds1[2];
	        }

	        // With duplicates allowed, insert stays true and the row is never checked.
	        if(!addDupRow) {
	          if(DiscoveryConstants.DEBUG) CommonFunc.debug("checking time");

	          if(objIdVec != null && objIdVec.size() != 0) {
	              CommonFunc.debug("objIdVec is not null");

	              // insert2 is true when the triple matches an existing element or a row added
	              // earlier in this call.
	              insert2 = isRowDuplicate(objIdVec, objIds1);
	          } else {	          
	            	if(DiscoveryConstants.DEBUG) {
	            		CommonFunc.debug("objIdVec is null");
	            	}
	          }

	          // insert is the negation of the duplicate result.
	          if(insert2)
	            insert = false;
	          else
	            insert = true;

		      // _duplicateItem exists only off the item details path, so removal is skipped there.
		      if (insert && 7 != CurrentScreenID)			
	    			_duplicateItem.removeItemNodeAtRow(row);
        }

          if(insert) {
            // The inserted row's ids join the mi2mo, si2so and ii2co vectors that
            // concludeDuplicateItems found, which isRowDuplicate reads for the next rows.
            if(objIdVec.size() == 0) {
              // The three aligned vectors are created when concludeDuplicateItems found no
              // matches.
              objIdVec.add(new Vector()); objIdVec.add(new Vector()); objIdVec.add(new Vector());
            }
            ((Vector)objIdVec.get(0)).add(mi2mo == null ? "NA" : mi2mo);
            ((Vector)objIdVec.get(1)).add(si2so == null ? "NA" : si2so);
            ((Vector)objIdVec.get(2)).add(ii2co == null ? "NA" : ii2co);
            // The new row is appended to the element item set and filled below.
            int rowId = itSet.insertRowAtEnd();

            CommonFunc.debug("rowId === " + rowId);

            XDItem item = itSet.getXDItem(rowId);

            // setFlag counts the list pointer and the reference pointer; fewer than two aborts the
            // call.
            int setFlag = 0;
            boolean intPartPtrFound = false, intPartSitePtrFound=false, promoPtrFound=false;
						boolean supplierPtrFound = false;
            boolean refPtrFound=false, refPtrBasePriceFound=false;
            basePriceXDItem=null;
            cp=null;
            double qty=0.0;

            // A quantity read failure is printed and leaves qty at 0.
            try
            {
              // Off the item details path the row's quantity is used; on it the quantity is 1.
              if(7 != CurrentScreenID) 
              qty = htmlResults.getQtyAtRow(row);
              else
            	  qty=1d;
              CommonFunc.debug("qty issssssss==== "+qty);
              // A quantity of -1 from the row is read as 1.
              if(qty== -1)
              {
				CommonFunc.debug("qty from itemdetails issssssss==== " + qty+ "setting it to 1====");
                qty =1;
                }
            }
            catch(Exception e){
              e.printStackTrace();
            }

            if(DiscoveryConstants.DEBUG)
            	System.out.println("calling pricingCode");

						// getPricingDetails resets and refills _computedPrice, refPtrBasePrice and
						// promoPtrObjId, which the column loop and the price write below use.
						if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {
							getPricingDetails(mi2mo, si2so, ii2co, qty, null, null, xdItem1);
                    	}
                    	if(DiscoveryConstants.DEBUG) {
			 		        CommonFunc.debug("_mm.getConsts(DEFAULT_PRICING_TYPE) === " + _mm.getConsts("DEFAULT_PRICING_TYPE"));		 		        
                    	}

                    	// A failure in the price lookup is printed and the row is still added.
                    	try{
			            // When prices are taken as displayed, the base price pointer from the row
			            // replaces the one from getPricingDetails; otherwise the default price
			            // lookup's base price item replaces it in the column loop when one is
			            // found.
			            if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
				            refPtrBasePrice=CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"),htmlResults,row,_mm);
			            } else{
				            SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
				            // The default price lookup runs only when special pricing is
				            // available.
				            if(sp.isAvailable(_mm))
				            {
				            	// For event type 320 the reference and supplier ids are read from
				            	// the row's pointer columns; otherwise they are the link ids looked up
				            	// above, which the row's reference and supplier pointers get below.
				            	if(_eventType == 320)
				            	{
														objId= CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),htmlResults,row,_mm);
														suppId= CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlResults,row,_mm);
				            	}
				            	else
				            	{
				            		objId = mi2mo;
				            		suppId = si2so;
				            	}
				            	cp= new ComputedPrice(_mm.getConsts("DEFAULT_PRICING_TYPE"),objId,suppId,qty);
				            	CommonFunc.debug("cp111333 === "+cp);
	  		            	isListDetails = false;
				            	if(sp.getDefaultPriceForSupItem(i2Locale,cp, isListDetails)){
				            		CommonFunc.debug("getting basePriceXDItem");
				            		  basePriceXDItem=cp.getbasePriceXDItem();
				            	}
                     	        CommonFunc.debug("results : basePriceXDItem = " + basePriceXDItem);
                     	    }
                     	}
                    	} catch(Exception e) {
                    		if(DiscoveryConstants.DEBUG) CommonFunc.debug("EXCEPTION2");
                    		e.printStackTrace();
                    	}

                    	// tempObjId keeps this row's object id so a missing reference id can fall
                    	// back to it.
                    	if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){

                    		if(objId!=null)
	                    		tempObjId=objId;

                       	}
                    	if(DiscoveryConstants.DEBUG) {
                    		CommonFunc.debug("itSet form ===  " + itSet.getXDForm().getLabel() + " : itsetformOwner : " + itSet.getXDForm().getOwningXDClass().getLabel());
						CommonFunc.debug(" == mi2mo ==" + mi2mo + " ===si2so== " + si2so + "==== ii2co === " + ii2co);	
										}

                    	// Each pointer column is routed by its class; only the first column of
                    	// each class takes a value, and every column pointing at the list class
                    	// gets the list.
                    	for (int c = 0; c < itSet.getNumberOfColumns(); c++)
                    	{
							formProp = itSet.getXDFormProperty(c);
							if(formProp.isPointer())
							{
								XDClass refXDClass = formProp.getPointedAtXDClass();
								if(DiscoveryConstants.DEBUG) System.out.println(" : ===refXDClass=== : " + refXDClass.getLabel() + " formProp label ==== " + formProp.getLabel());
								System.out.println(" : formProp Owner === : " + formProp.getOwningXDClass().getLabel());
								// Every column pointing at the list class gets this list and
								// counts toward setFlag.
								if(refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST")))
								{
									if(DiscoveryConstants.DEBUG) CommonFunc.debug("=== List Ptr === " + formProp.getLabel());
									itSet.setPointerValue(rowId,formProp,_listObject);
									setFlag++;
								}

								// The first reference-class column gets the reference id and
								// counts toward setFlag even when that id is null.
								if(!refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass()))								
								{
									// For event 320 the reference id is read from the row; on a
									// company list with none, it falls back to the row item's
									// CDM_QUALIFIED_ORG_PTR value, or to the row item's own object
									// id when no such pointer exists.
									if(_eventType == 320)
									{
											objId= CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),htmlResults,row,_mm);
											System.out.println(" ==objId isisisisisis (***((* " + objId);
											XDClass intSiteClass = _mm.getConnection().getXDClassByDBName("CSM_INTERNAL_COMPANY");
											XDItem item2 = htmlResults.getXDItemAtRow(row);
											XDFormProperty frmProp[];
											// The fallback applies only when no reference id was
											// found on the row.
											if(objId ==null)
												if(CommonUtils.isCompanyContentType(_typeObj._contentType))
												{
													frmProp = htmlResults.getXDForm().getExpandedXDFormProperties(true);
													objId = item2.getObjectID();
													for(int i=0;i<frmProp.length;i++)
													{
														if(frmProp[i].isPointer())
														if(frmProp[i].getDBName().equals("CDM_QUALIFIED_ORG_PTR"))
														{
														if(DiscoveryConstants.DEBUG) System.out.println(" form Prop name == " + frmProp[i].getLabel() + " frmProp property value iss " + item2.getStringValue(frmProp[i]));
														objId = item2.getStringValue(frmProp[i]);
														break;
														}
													}												
												}

									}
							    else
							    	objId = mi2mo;
						    	if(DiscoveryConstants.DEBUG) {
						    		CommonFunc.debug(" MI to MO form === " + formProp.getLabel() + "objId === " + objId + "Owning Class " + formProp.getOwningXDClass().getLabel());
						    	}
                    	// With prices taken as displayed, a missing reference id falls back to
                    	// tempObjId.
                    	if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
									if(objId == null){
                                     		if(DiscoveryConstants.DEBUG)
                                     			CommonFunc.debug("setting objId to tempObjId ===== ");
                                     	objId = tempObjId;
		                    		}
		                    	}
									refPtrFound = true;
										itSet.setStringValue(rowId,formProp,objId);
										setFlag++;
								}

								// Event 320 re-reads the supplier id from the row; an empty id
								// leaves the column unset.
								if(!supplierPtrFound && refXDClass.getLabel().equals(_typeObj.getRefSupplier()))								
								{
									if(_eventType == 320)
									{
											si2so= CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlResults,row,_mm);
									}
							    	supplierPtrFound = true;											          	
							      if(si2so!=null && !si2so.equals(""))
							        {
							        	itSet.setStringValue(rowId, formProp, si2so);
						        	}
								}								
								if(!intPartSitePtrFound && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))								
								{
									if(_eventType == 320)
									{
											ii2co= CommonFunc.getClassPointerObjId(_typeObj.getRefIntPartSiteNo(),htmlResults,row,_mm);
									}
								intPartSitePtrFound = true;
								if(ii2co!=null && !ii2co.equals(""))
								{
									itSet.setStringValue(rowId, formProp, ii2co);
								}
								}
								// The promotion column is recognized by database name
								// CDM_PROMOTION and gets the id from the last pricing call when
								// set.
								if(!promoPtrFound && refXDClass.getDBName().equals("CDM_PROMOTION"))
								{
									String promoPtrLabel= refXDClass.getLabel();
								    promoPtrFound = true;					
									if(promoPtrObjId!=null && !promoPtrObjId.equals(""))
									{											
					        			itSet.setStringValue(rowId, formProp, promoPtrObjId);
									}							        	
								}


								// Company lists never get a base price pointer.
								if(!CommonUtils.isCompanyContentType(_typeObj._contentType)) {
									if(!refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")))								
									{
										refPtrBasePriceFound = true;									
										if(DiscoveryConstants.DEBUG) System.out.println(" : refPtrBasePriceFound = true : " + refPtrBasePriceFound);

										// Unless prices are taken as displayed, a found base price
										// item overrides the id from getPricingDetails.
										if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
											if(basePriceXDItem!=null)
												refPtrBasePrice=basePriceXDItem.getObjectID();
										}
										if(refPtrBasePrice!=null && !refPtrBasePrice.equals(""))
										{
						        			itSet.setStringValue(rowId, formProp, refPtrBasePrice);

											if(DiscoveryConstants.DEBUG) System.out.println(" : set basePrice PtrId : " + refPtrBasePrice);

							        	}						      
									}
							}
						}

						// Set the display price on the new row
						if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {

	                        double price = -1.0;
														// PRICE is written from the last pricing call; when
														// getPricingDetails found no computed price,
														// _computedPrice is null and PRICE stays unset.
														int col = HrefUtility.getIndexForIdentifier(item, "PRICE", _mm);

														// A non-numeric price text throws and ends the call
														// with the exception text.
														if (col >= 0 & _computedPrice != null) {
                                		price = Double.parseDouble(_computedPrice);
																		XDValue value = new XDValue(price);
																		item.setXDValue(col, value);
														}
			}

		}

                    	// Fewer than two counted pointers ends the whole call with
                    	// LIST_ERR_NO_DATA_TO_ADD, and rows built earlier in this call are never
                    	// stored.
                    	if(setFlag < 2)
                    		return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

                    	// The QUANTITY property is found through the href collection; if it is
                    	// missing, no quantity is written.
                    	XDFormProperty qtyFormProp = null;

                    	try
                    	{
                    		qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm, "QUANTITY");
                    	}
                    	catch(Exception e){
                    		e.printStackTrace();
                    	}
						if(qtyFormProp != null)
						{
							// A negative quantity is stored as 0.
							if(qty <= 0)
								qty = 0;
							itSet.setXDValue(rowId,qtyFormProp,new XDValue(qty));
						}
                }
		      else {
					 	showDupMessage = true;
		      }

		    	// With pathInfo set only the first row is processed.
		    	if (pathInfo != null)
				    break;
				}

      // All built rows are stored by one executeEdit.
      boolean result = itSet.executeEdit();
      miilis = java.lang.System.currentTimeMillis();

      // On failure the first row whose status is not INSERTED supplies the message.
      if(result == false)
      {
        for(int res = 0; res < itSet.getNumberOfRows(); res++)
        {
          XDItem tempItem = itSet.getXDItem(res);

					if(tempItem.getEditStatus() != XDEditStatusENC.INSERTED)
					{
						return tempItem.getEditMessage();
					}
      	}
      }
    } catch(Exception e) {
      e.printStackTrace();
      return e.toString();
    }

    if(showDupMessage)
	    return "1";
	else 
    	return opRes;

  }

    /*
     * Finds the manufacturer part no and site name properties in the form of the item at the given row.
     */
    private XDFormProperty[] getMfrPartNoAndSiteNameProp(HTMLResults htmlResults, String row, XDFormProperty[] xdFormProps)
                                                  throws XDException, DiscoveryException
    {
        // Scans the row item's form by database name, putting SPM_MFR_PART_NO_ in slot 0 and
        // A_SITE_NAME in slot 1; a slot stays null when the form lacks that property. Callers run
        // it once on the first row and reuse the result for every row.
        XDItem itemhres = htmlResults.getXDItemAtRow(row);
        XDForm aform = itemhres.getXDForm();
        XDFormProperty[] frmprop  = aform.getExpandedXDFormProperties(true);

        boolean foundMfrPart = false;
        boolean foundSite    = false;

        // The scan stops as soon as both properties have been found.
        for (int k=0; k<frmprop.length; k++) {
            if (frmprop[k].getDBName().equals("SPM_MFR_PART_NO_")) {
                xdFormProps[0] = frmprop[k];
                foundMfrPart = true;
            }

            if (frmprop[k].getDBName().equals("A_SITE_NAME")) {
                xdFormProps[1] = frmprop[k];
                foundSite = true;
            }

            if (foundMfrPart && foundSite)
                break;
        } // end for

        // The caller's array is filled in place and also returned.
        return xdFormProps;
    } // end getMfrPartNoAndSiteNameProp

    /**
     * Adds one row to list.
     * 
     * @param refClassObjId - OBJ_ID of item details to add
     * @param qty           - quantity value
     * 
     * @return "0" if all is good, otherwise a message.
     * 
     * @throws XDException upon error encountered.
     */
    public String addInternalRow(LocaleBuiltin i2Locale, String refClassObjId, String suppObjId, double qty, String priceStr, String refPtrBasePrice, Vector objIdVec) throws XDException{
        // The internal part and site ids are null, so those pointers stay unset on the new row.
        return addInternalRow(i2Locale, refClassObjId,  suppObjId, null, null, qty, priceStr, refPtrBasePrice, objIdVec);
    }

     /**
     * Adds one row to list.
     * 
     * @param refClassObjId - OBJ_ID of item details to add
     * @param qty           - quantity value
     * 
     * @return "0" if all is good, otherwise a message.
     * 
     * @throws XDException upon error encountered.
     */
    public String addInternalRow(LocaleBuiltin i2Locale, String refClassObjId, String suppObjId, String intPartObjId, String intPartSiteObjId, double qty, String priceStr, String refPtrBasePrice, Vector objIdVec) throws XDException{
        // Adds one element row and stores it at once. Its supplier, internal site and reference
        // ids are checked against objIdVec unless duplicates are allowed; a duplicate inserts
        // nothing and returns "1". Returns "0" on success, LIST_ERR_NO_DATA_TO_ADD when fewer than
        // two pointers were set, an edit message, or the exception text.
        CommonFunc.debug("***** addInternalRow : singleRow*****");
        String opRes = "0"; // the return code or message to return
        // A caller passing null gets a fresh vector, which disables matching but still collects
        // this row's ids.
        if (objIdVec == null )
            objIdVec = new Vector();

        // DUPLICATE_LIST_ITEMS_ALLOWED skips the duplicate comparison below.
        boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
        boolean showDupMessage = false;
        CommonFunc.debug("list.java addDupRow " + addDupRow);
        try {
            if(_elementXDClass==null )
                _elementXDClass = _typeObj.getElementsXDClass();

            XDForm frm = _elementXDClass.getDetailXDForm();
            frm.setDataReturnMode(false);
            frm.getExpandedXDFormProperties(true);
            XDItemSet itSet = frm.getXDItemSet();
            XDFormProperty formProp = null;

            //set flag to know weather all required parameters has benn set or not
            int setFlag = 0;
            boolean isInsert = false;

            // objIdVec is never null here, so the duplicate decision always runs.
            if (objIdVec != null) {
                String[] objIds = new String[3];
                objIds[0] = suppObjId;
                objIds[1] = intPartSiteObjId;
                objIds[2] = refClassObjId;
                // With duplicates allowed the vectors are not compared. With them disallowed and
                // an existing element (reference a, supplier b, no site), adding a with b is a
                // duplicate, while a with supplier c is inserted.
                isInsert = addDupRow || !isRowDuplicate(objIdVec, objIds);
                CommonFunc.debug("isInsert"+isInsert);
                CommonFunc.debug("_rowIDForRefOBJID" + _rowIDForRefOBJID);
                // The inserted row is removed from _duplicateItem using the row id addItemTabRow
                // stored.
                if (isInsert && _rowIDForRefOBJID != null && _duplicateItem!= null ) {
                    CommonFunc.debug("_rowIDForRefOBJID " + _duplicateItem.getItemsCount());
                    //Remove the item from HTMLResults and JSP remaining items should be displayed
                    CommonFunc.debug("_duplicateItem 2" + _duplicateItem.getItemsCount());
                    _duplicateItem.removeItemNodeAtRow(_rowIDForRefOBJID);
                    CommonFunc.debug("Removed the item at _rowIDForRefOBJID" + _rowIDForRefOBJID);
                }
            }

            // A duplicate skips the insert and only sets showDupMessage.
            if (isInsert) {
                // The ids are recorded before the insert runs. They stay in the vectors even
                // if executeEdit later fails.
                if (objIdVec.size() == 0) {
                    // The vectors keep the order reference, supplier, site, with "NA" for missing
                    // ids; the ids are recorded before the insert runs and stay even if
                    // executeEdit later fails.
                    objIdVec.add(new Vector()); objIdVec.add(new Vector()); objIdVec.add(new Vector());
                }
                ((Vector)objIdVec.get(0)).add(refClassObjId == null ? "NA" : refClassObjId);
                ((Vector)objIdVec.get(1)).add(suppObjId == null ? "NA" : suppObjId);
                ((Vector)objIdVec.get(2)).add(intPartSiteObjId == null ? "NA" : intPartSiteObjId);
                // The new row is appended to the element item set and filled below.
                int rowId = itSet.insertRowAtEnd();
                XDItem item = itSet.getXDItem(rowId);
                boolean supplierPtrFound = false;         
                boolean intPartPtrFound = false;
                boolean intPartSitePtrFound = false;
                boolean refPtrFound = false;
                boolean refPtrBasePriceFound = false;

                // The list is looked up here if needed, before its pointer is written.
                if (_listObject == null) {
                    getListObject(i2Locale);
                }
                if(DiscoveryConstants.DEBUG) {
                    System.out.println(" === itset form owner === " + itSet.getXDForm().getLabel());
                }

                // For each column, list-class pointers get the list, the first reference-class
                // pointer gets refClassObjId, and supplier, internal part, site and base price
                // pointers get their ids when given and non-empty.
                for (int c = 0; c < itSet.getNumberOfColumns(); ++c) {
                    formProp = itSet.getXDFormProperty(c);
                    if (formProp.isPointer()) {
                        XDClass refXDClass = formProp.getPointedAtXDClass();
                        //Set the pointer to the list
                        if ( refXDClass.getLabel().equals(this._mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST")) ) {
                            // Each list pointer set counts toward setFlag.
                            itSet.setPointerValue(rowId, formProp, _listObject);
                            //Increment setFlag
                            ++setFlag;

                        }
                        // Set the reference class pointer
                        if ( !refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                            // The reference pointer counts toward setFlag even when refClassObjId
                            // is null.
                            refPtrFound = true;
                            itSet.setStringValue(rowId, formProp, refClassObjId);
                            ++setFlag;
                        }

                        // A null supplier id leaves the supplier flag unset, and an empty one
                        // marks the column found without writing it.
                        if ( suppObjId !=null && !supplierPtrFound  && refXDClass.getLabel().equals(_typeObj.getRefSupplier()) ) {
                            supplierPtrFound = true;
                            if (!suppObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, suppObjId);
                            }
                        }

                        // The internal part pointer follows the same rule as the supplier pointer.
                        if ( intPartObjId !=null && !intPartPtrFound  && refXDClass.getLabel().equals(_typeObj.getRefIntPartNo()) ) {
                            intPartPtrFound = true;
                            if (!intPartObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, intPartObjId);
                            }
                        }

                        // The internal part site pointer follows the same rule as the supplier
                        // pointer.
                        if ( intPartSiteObjId !=null && !intPartSitePtrFound  && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()) ) {
                            intPartSitePtrFound = true;
                            if (!intPartSiteObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, intPartSiteObjId);
                            }
                        }

                        // The base price pointer follows the same rule as the supplier pointer.
                        if ( refPtrBasePrice != null && !refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")) ) {
                            refPtrBasePriceFound = true;
                            if (!refPtrBasePrice.equals("")) {
                                itSet.setStringValue(rowId, formProp, refPtrBasePrice);
                            }
                        }
                    }
                    // The QUANTITY property is found through the href collection; if it is
                    // missing, no quantity is written.
                    XDFormProperty qtyFormProp = null;
                    try {
                        qtyFormProp = this._mm.getHrefCollection().getXDFormProperty(frm,
                                                                               "QUANTITY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A negative quantity is stored as 0.
                    if ( qtyFormProp != null ) {
                        if (qty <= 0) {
                            qty = 0;
                        }
                        itSet.setXDValue(rowId, qtyFormProp, new XDValue(qty));
                    }
                    // A failure while writing the price is printed and the row is still added.
                    try {
                        CommonFunc.debug(" === item form === " + item.getXDForm().getLabel() + " == owner class == " + item.getXDForm().getOwningXDClass().getLabel());

                        // PRICE is written only when the form has that column and the price text
                        // is non-empty.
                        int col = HrefUtility.getIndexForIdentifier(item, "PRICE", this._mm);
                        if (col >= 0) {
                            // The price text is parsed into a double, e.g. "9.99" gives 9.99.
                            if ( priceStr != null && !priceStr.equals("") ) {
                                double price = (new Double(priceStr)).doubleValue();
                                item.setXDValue(col, new XDValue(price));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } // end for

                //Check that all columns set or not
                if (  setFlag < 2 )
                    return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

            } else {
                // A duplicate still reaches executeEdit, with no new row pending.
                showDupMessage = true;
            }

            // finally, execute
            boolean result = itSet.executeEdit();
            // A false result returns the edit message of row 0 of the item set.
            if ( !result ) {
                return itSet.getEditMessage(0);
            }
        } catch (Exception e) {
            return e.toString();
        } 

        // "1" reports the duplicate; otherwise opRes is "0".
        if ( showDupMessage )
            return "1";

        return opRes;
    } // end addInternalRow()

    /**
     * Returns Modified date of the list
     */
    public Date getModifiedDate() throws XDException,DiscoveryException, Exception{
        // Parses _modifiedDate with the user's date-time format; a null or differently formatted
        // text throws.
        SimpleDateFormat df = this._mm.getUserDateTimeFormat();
        return df.parse(_modifiedDate);
    }

    /**
     * Adds the OBJ_ID of the reference class pointer of each element of the list to objId.
     * 
     * @throws XDException
     * @throws DiscoveryException
     */
    private void getRefObjIdVectors(LocaleBuiltin i2Locale, Vector objId)throws XDException, DiscoveryException, Exception{
        // Appends to objId the value of each default-form pointer column that points at the
        // reference class, for every element of this list, with all rows loaded. Nothing is added
        // when the list or the pointer criterion is missing.
        if(DiscoveryConstants.DEBUG) 
        CommonFunc.debug("list.java _name "+_name);
        if(DiscoveryConstants.DEBUG) 
        CommonFunc.debug("list.java _numberOfRows "+_numberOfRows);
        XDItemSet itemSet = null;
        if (_listObject == null) {
            getListObject(i2Locale);
        }
        // A missing list adds nothing and returns silently.
        if(_listObject == null)
        	return;
        if (_elementXDClass == null) {
            _elementXDClass = _typeObj.getElementsXDClass();
        }
        // The default form of the element class is queried, filtered by this list's pointer.
        XDForm frm = _elementXDClass.getDefaultXDForm();
        XDForm searchForm = frm.getHelperXDForm();
        searchForm.getExpandedXDFormProperties(true);
        if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm))
        	return;

        // Batch size -1 loads every element so no reference id is missed.
        itemSet = frm.getXDItemSet(); 
        itemSet.setBatchSize(-1);
                itemSet.executeQuery();
        // The form's own properties are scanned here, not the expanded ones.
        XDFormProperty[] formProps   = frm.getXDFormProperties();
        XDFormProperty formProp = null;
        int len =  formProps.length;
        // Every column pointing at the reference class contributes one value per row.
        for ( int x=0; x<len; ++x ) {
            formProp = formProps[x];
                if(DiscoveryConstants.DEBUG) 
            CommonFunc.debug("list.java formProp.getLabel() "+formProp.getLabel());
            // Only pointer columns can carry a reference id.
            if ( formProp.isPointer() ) {
                XDClass refXDClass = formProp.getPointedAtXDClass();
                if ( refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                    // One entry per element row is appended, in row order.
                    for ( int i = 0; i < itemSet.getNumberOfRows(); ++i ) {
                        objId.add(itemSet.getStringValue(i, formProp) );
                                if(DiscoveryConstants.DEBUG) 
                        CommonFunc.debug("list.java for class_listItemSet.getStringValue(i, formProp) "+itemSet.getStringValue(i, formProp));
                    }
                }
            } // end of if
        } // end of for loop
    } // end of getRefObjIdVectors

    private boolean isRowDuplicate(Vector objIdVec, String[] objId)throws XDException, DiscoveryException, Exception{
        // objIdVec holds three aligned vectors (reference, supplier, site), while objId holds
        // supplier, site, reference. A row matches only when all three ids equal one stored entry,
        // with null counting as "NA". Exceptions are printed and give false.
        boolean isDuplicate = false;
        Vector objIdVec_mi2mo = null;
        Vector objIdVec_si2so = null;
        Vector objIdVec_ii2co = null;
        // With no stored triples nothing can match.
        if(objIdVec.size() == 0)
            return false;

        try{
            if( objIdVec.get(0) != null){
            objIdVec_mi2mo = (Vector)objIdVec.get(0);
            }
            if( objIdVec.get(1) != null)  {
                objIdVec_si2so = (Vector)objIdVec.get(1);
            }
            if( objIdVec.get(2) != null) {
                objIdVec_ii2co = (Vector)objIdVec.get(2);
            }

            // Null ids are replaced by "NA", the same marker used when the vectors were filled.
            String objId_si2so = objId[0];
            if(objId_si2so == null)
                objId_si2so = "NA";

            String objId_ii2co = objId[1];
            if(objId_ii2co == null)
                objId_ii2co = "NA";

            String objId_mi2mo = objId[2];
            if(objId_mi2mo == null)
                objId_mi2mo = "NA";

            if(DiscoveryConstants.DEBUG) 
            CommonFunc.debug("list.java objIdVec.size() "+objIdVec.size());

            // A triple with no ids at all is never a duplicate.
            if(objId_mi2mo == "NA" && objId_si2so == "NA" && objId_ii2co == "NA")
                return false;

            if (objIdVec.size() <=0)
                return false;

            // E.g. with stored entries (a, b, NA) and (a, c, NA), an incoming supplier b, no site,
            // reference a matches the first; supplier d with reference a matches neither.
            for ( int i = 0; i < objIdVec_mi2mo.size(); ++i ) {
                if (DiscoveryConstants.DEBUG) {
                    System.out.println("objId_mi2mo == " + objId_mi2mo + " == (String)objIdVec_mi2mo.get(i) == " + ((String)objIdVec_mi2mo.get(i)));
                    System.out.println("objId_mi2mo == " + objId_ii2co + " == (String)objIdVec_ii2co.get(i) == " + ((String)objIdVec_ii2co.get(i)));
                    System.out.println("objId_mi2mo == " + objId_si2so + " == (String)objIdVec_si2so.get(i) == " + ((String)objIdVec_si2so.get(i)));
                }

                // All three components must match the same stored entry.
                if (objId_mi2mo.equals( (String)objIdVec_mi2mo.get(i) ) &&
                     objId_si2so.equals( (String)objIdVec_si2so.get(i) ) &&
                     objId_ii2co.equals( (String)objIdVec_ii2co.get(i) ) ) {
                    isDuplicate = true;
                    return isDuplicate;
                }
            }
            } catch (Exception e){
                e.printStackTrace();
                if(DiscoveryConstants.DEBUG) 
                System.out.println(" exception siss "+e.getMessage());
            }
        // false unless a match was found.
        return isDuplicate;
    }

    /**
     * Executes a query against the list for the presence of a row whose reference class,
     * supplier and internal part site pointers equal the given object ids.
     * 
     * objId[0] = reference class objid, objId[1] = supplier objid and
     * objId[2] = internal part site objid.
     * 
     * @return true if such a row exists
     * 
     * @throws XDException
     * @throws DiscoveryException
     */
    private boolean checkForDuplicateRow(LocaleBuiltin i2Locale, String[] objId)throws XDException, DiscoveryException, Exception{
        XDItemSet itemSet = null;
        String objId_mi2mo = objId[0];
        String objId_si2so = objId[1];
        String objId_ii2co = objId[2];
        if (_listObject == null) {
            getListObject(i2Locale);
        }
        if(_listObject == null)
        	return false;
        if (_elementXDClass == null) {
            _elementXDClass = _typeObj.getElementsXDClass();
        }
        XDForm frm = _elementXDClass.getDefaultXDForm();
        XDForm searchForm = frm.getHelperXDForm();
        XDFormProperty[] searchProps = searchForm.getExpandedXDFormProperties(true);
        if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm))
        	return false;
        int len =  searchProps.length;
        XDFormProperty formProp = null;
        int setFlag = 0;
        for ( int x=0; x<len; ++x ) {
            formProp = searchProps[x];
            if ( formProp.isPointer() ) {
                XDClass refXDClass = formProp.getPointedAtXDClass();
                if ( refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                    formProp.setStringValue(objId_mi2mo);
                    ++setFlag;
                }
                if ( refXDClass.getLabel().equals(_typeObj.getRefSupplier()) ) {
                    if (objId_si2so != null && !objId_si2so.equals("")){
                        formProp.setStringValue(objId_si2so);
                    }
                    ++setFlag;
                }
                if ( refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()) ) {
                    if (objId_ii2co != null && !objId_ii2co.equals("")) {
                        formProp.setStringValue(objId_ii2co);
                    }
                    ++setFlag;
                }
            } // end of if
            if (setFlag >= 3)
                break;
        } // end of for loop
        itemSet = frm.getXDItemSet();
        itemSet.setBatchSize(-1);
        int rows = itemSet.executeQuery();
        if ( rows > 0  ) 
            return true;
        return false;
    } // end of checkForDuplicateRow

    /**
     * Returns the HTMLResults consisting of duplicate rows
     * 
     * @return HTMLResults
     */
    public HTMLResults getDuplicateHTMLResults(){
        // Null until an add or copy has created it; afterwards it holds the rows that were not
        // inserted.
        return _duplicateItem;
    }

    public int getCountInPage(){
        // Item count returned by the last page load or query in getItemSet.
        return count;
    }

    /**
     * Determines the price type and price method, from the given values or from the
     * default pricing type, and stores them with the order quantity in the command object.
     */
    private void setPriceTypeAndPriceMethod(Command cmd, String prType, String prMethod, double qty){
        // With both prType and prMethod null, DEFAULT_PRICING_TYPE is mapped to a type and method;
        // an unknown name keeps listPrice and "Unit Price". If either argument is given both are
        // used as passed. The results stay in the priceType and priceMethod fields, which
        // getPricingDetails reads after this call.
        priceType = "listPrice";
        priceMethod = "Unit Price";

        //Set the corresponding priceType and priceMethod values for the default pricing type.
        String CSMDefaultPriceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;

        // E.g. QUANTITY_BASED_CONTRACT_PRICE gives contractPrice with "Quantity-based per order".
        if(prType==null && prMethod==null ){
                    if("LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("AMOUNT_BASED_LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("QUANTITY_BASED_ACCUMULATED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Quantity-based accumulated";
                    }
                    else if("AMOUNT_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("AMOUNT_BASED_ACCUMULATED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Amount-based accumulated Unit Price";
                    }
                    else if("PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("AMOUNT_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("LOCATION_FROM_CONTRACT_PRICE".equals(CSMDefaultPriceType) ||
                               "LOCATION_TO_CONTRACT_PRICE".equals(CSMDefaultPriceType)
                               ){
                        priceType = "contractPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("LOCATION_FROM_LIST_PRICE".equals(CSMDefaultPriceType) ||
                               "LOCATION_TO_LIST_PRICE".equals(CSMDefaultPriceType)
                               ){
                        priceType = "listPrice";
                        priceMethod = "Unit Price";
                    }
        } else {
             // A given prType with a null prMethod passes that null on.
             priceType = prType;
             priceMethod = prMethod;
        }

        //Set the priceType and priceMethod into the command.
        cmd.setRequestInputAttribute("orderQty", qty+"");
        // The quantity goes in as double text, e.g. 3 becomes "3.0", alongside the chosen type and
        // method.
        cmd.setRequestInputAttribute("priceType", priceType);
        cmd.setRequestInputAttribute("priceMethod", priceMethod);
    }

    /**
     * Sets search criteria in request attributes
     *  @param cmd
     *      - Command object
     *  @param mi2mo
     *      - Manufacturer Part No (OBJ ID)
     *  @param si2so
     *      - Supplier Part No (OBJ ID)
     *  @param ii2co
     *      - Internal Part Site (OBJ ID)
     *  @param user
     *      - User name
     **/
    public void setSearchCriteria(Command cmd, String mi2mo, String si2so, String ii2co, String user) {
        // The ids and user name are set as request inputs of the pricing command.
        cmd.setRequestInputAttribute("miToMfrID", mi2mo);
        cmd.setRequestInputAttribute("siToSuppID", si2so);
        cmd.setRequestInputAttribute("eiToConsID", ii2co);
        cmd.setRequestInputAttribute("userName", user);
    }

    /**
     * Sets site information from XDItem in Cmd
     **/
    private void setSiteInformation(Command cmd, XDItem item) throws Exception {

        if (item != null) {
            XDForm form = item.getXDForm();
            XDFormProperty shipToProp = form.getXDFormPropertyByDBName("CDM_SHIP_TO_PTR");
            XDFormProperty shipFrmProp = form.getXDFormPropertyByDBName("CDM_SHIP_FROM_PTR");
            String shipToObjId = null;
            String shipFrmObjId = null;
            if(shipToProp == null && shipFrmProp == null){
                XDFormProperty prop = form.getXDFormPropertyByDBName("CDM_ADDRESS_PTR");
                String siteObj = item.getStringValue(prop);
                prop = form.getXDFormPropertyByDBName("CDM_ADDRESS_TYPE");
                String addressType = item.getStringValue(prop);

                String shipFrm = "Ship From";
                String shipTo = "Ship To";
                if(shipFrm.equals(addressType)){
                     cmd.setRequestInputAttribute("shipFromSiteOBJ_ID", siteObj);
                }
                if(shipTo.equals(addressType) ){
                     cmd.setRequestInputAttribute("shipToSiteOBJ_ID", siteObj);
                } 
            }else{
                if (shipToProp != null) {
                    shipToObjId = item.getStringValue(shipToProp);
                }
                if (shipFrmProp != null) {
                    shipFrmObjId = item.getStringValue(shipFrmProp);
                }
                if (shipToObjId != null) {
                    cmd.setRequestInputAttribute("shipToSiteOBJ_ID", shipToObjId);
                }
                if (shipFrmObjId != null) {
                    cmd.setRequestInputAttribute("shipFromSiteOBJ_ID", shipFrmObjId);
                }
            }
        }
    }

  public void getPricingDetails(
      String mi2mo,
      String si2so,
      String ii2co,
      double qty,
      String prType,
      String prMethod,
      XDItem xditem)
      throws XDException, DiscoveryException, CDMSvcException, Exception {

    // The fields it fills are cleared first, so a failed lookup leaves _computedPrice,
    // refPtrBasePrice and promoPtrObjId null rather than values from the previous row.
    _computedPrice = null;
    refPtrBasePrice = null;
    promoPtrObjId = null;
    priceType = null;
    priceMethod = null;

    // Every exception is printed and swallowed, so callers only see empty fields.
    try {

      // Without service protocol info nothing is looked up.
      ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
      XDConnection xdConn = _mm.getConnection();
      if (DiscoveryConstants.DEBUG)
        System.out.println(" : ServiceProtocolInfo : " + spi);

      if (spi != null) {
        // create pricing command and set the command attributes
        Command cmd = spi.getCommand("Pricing", "PriceResult", "AllColumns");

        // The connection's user label is sent with the search criteria.
        String user = xdConn.getXDUser().getLabel();
        // The row's three ids, type, method and quantity make up the PriceResult request.
        setSearchCriteria(cmd, mi2mo, si2so, ii2co, user);
        setPriceTypeAndPriceMethod(cmd, prType, prMethod, qty);

        // The subtotal step runs only when the method came from DEFAULT_PRICING_TYPE (both
        // arguments null) and is not "Unit Price"; e.g. default QUANTITY_BASED_LIST_PRICE gives
        // "Quantity-based per order", which triggers it.
        boolean isDefaultPMUnitPrice = true;
        if (prType == null
            && prMethod == null
            && priceMethod != null
            && !priceMethod.equals("Unit Price")) {
          isDefaultPMUnitPrice = false;
        }

        System.out.println(
            " priceType ::;;; " + priceType + " prceMethod ;;;; " + priceMethod);

        // The request processor runs both commands on the current connection.
        RequestProcessor rp = new RequestProcessor(xdConn);
        ArrayList requestProcessed = new ArrayList();
        try {
          // A failed request leaves an empty result list, so no price is found.
          requestProcessed = rp.processRequest(cmd);

        } catch (Exception e) {

          e.printStackTrace();
        }

        // Each result gets the order quantity before the SubTotal command is processed.
        if (!isDefaultPMUnitPrice) {
          for (int i = 0; i < requestProcessed.size(); i++) {

            CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
            pricingInfo.setOrderQuantity(qty);
          }

          // The SubTotal command receives the pricing results as its result model.
          Command cmd_st = spi.getCommand("Pricing", "SubTotal", null);
          cmd_st.setRequestInputAttribute("resultModel", requestProcessed);

          // The subtotal output replaces the first results.
          requestProcessed = rp.processRequest(cmd_st);
          if (requestProcessed != null) {
            int reqPr = requestProcessed.size();
            System.out.println(" : reqPr : " + reqPr);
          }
        }

        // Each result overwrites refPtrBasePrice and, when it has a computedPrice property,
        // _computedPrice, so the last result wins; a promotion id is kept only when non-null.
        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);

          // The wrapped base price of each result becomes the base price pointer.
          refPtrBasePrice = pricingInfo.getWrappedBasePrice();
          String promoObjId = pricingInfo.getPromoObjID();
          if (promoObjId != null) promoPtrObjId = promoObjId;

          System.out.println(" : _basePriceObjId : " + refPtrBasePrice);

          // The loaded property list holds name and value maps; only computedPrice is used.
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

            // The first computedPrice property of a result ends that result's scan.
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

    // Like getPricingDetails but always runs the SubTotal step with each result's quantity set,
    // and takes the promotion and computed price only from results whose wrapped base price equals
    // bpObjId. The fields are not reset first, so when nothing matches _computedPrice keeps the
    // list price the caller stored.
    try {

      ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
      XDConnection xdConn = _mm.getConnection();
      if (DiscoveryConstants.DEBUG)
        System.out.println(" : ServiceProtocolInfo : " + spi);

      // Without service protocol info nothing is looked up.
      if (spi != null) {
        // create pricing command and set the command attributes
        Command cmd = spi.getCommand("Pricing", "PriceResult", "AllColumns");

        String user = xdConn.getXDUser().getLabel();
        System.out.println("set Seat=rchCriteria ");
        setSearchCriteria(cmd, mi2mo, si2so, ii2co, user);
        // Type and method come from the row, or from DEFAULT_PRICING_TYPE when both are null.
        setPriceTypeAndPriceMethod(cmd, prType, prMethod, qty);

        String propPrType = null;
        String propPrMethod = null;

        System.out.println(
            " priceType ::;;; " + priceType + " prceMethod ;;;; " + priceMethod);

        // The request processor runs both commands on the current connection.
        RequestProcessor rp = new RequestProcessor(xdConn);
        ArrayList requestProcessed = new ArrayList();
        try {
          requestProcessed = rp.processRequest(cmd);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The order quantity is set on every result before the subtotal.
        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
          pricingInfo.setOrderQuantity(qty);
        }

        // The SubTotal command receives the pricing results as its result model.
        Command cmd_st = spi.getCommand("Pricing", "SubTotal", null);

        cmd_st.setRequestInputAttribute("resultModel", requestProcessed);

        // The subtotal output replaces the first results.
        requestProcessed = rp.processRequest(cmd_st);
        if (requestProcessed != null) {
          int reqPr = requestProcessed.size();
          System.out.println(" : reqPr : " + reqPr);
        }

        // Only results tied to the row's own base price are used.
        for (int i = 0; i < requestProcessed.size(); i++) {

          CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed.get(i);
          String refPtrBasePricek = pricingInfo.getWrappedBasePrice();
          // bpObjId is compared against each result's wrapped base price.
          if (bpObjId.equals(refPtrBasePricek)) {
            String promoObjId = pricingInfo.getPromoObjID();
            if (promoObjId != null) promoPtrObjId = promoObjId;

            System.out.println(" : _basePriceObjId : " + refPtrBasePrice);

            // The loaded property list is scanned for the computedPrice entry.
            ArrayList propsList = pricingInfo.getLoadedPricingInfoList();
            String prop_prType = null;
            String prop_prMethod = null;
            for (int j = 0; j < propsList.size(); j++) {

              HashMap propData = (HashMap) propsList.get(j);

              System.out.println(
                  " === propData : " + propData + " : propName : " + propData.get("propName"));
              System.out.println(" === propName == " + (String) propData.get("propName"));
              System.out.println(" === propValue == " + (String) propData.get("propStringValue"));

              // The first computedPrice value of the matching result replaces _computedPrice.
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
