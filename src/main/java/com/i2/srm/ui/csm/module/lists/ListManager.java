/*
 * Holds one session's list state. The constructor checks whether the list tables exist in the data
 * model and whether group sharing is enabled. init then loads list types and fills _lists
 * according to the single-list, user-only or all-lists mode. Lookups by object id, by name and
 * owner, or by type scan _lists in order, and sorting is done in place with SortObject. Rendered
 * home and list-manager HTML is cached behind two flags, and every add or remove of a list marks
 * both caches stale.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SubmitBar;
import com.i2.srm.ui.csm.module.misc.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * List here is this package's own type, not java.util.List, which is not imported.
 */
public class ListManager {

   /**
    * Any exception during the class lookups is printed and swallowed, which leaves both flags
    * false so the manager reports itself unavailable.
    */
   public ListManager (ModelManager mm) throws DiscoveryException {
      _mm = mm;
      _sessionUser = _mm.getUser();

      try {
         // Lists are enabled only when the feature constant is on and both the list and list-type
         // classes resolve; short-circuiting skips the lookups entirely when ENABLE_LISTS is
         // false.
         if (DiscoveryConstants.ENABLE_LISTS && _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST") != null
               && _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_TYPE") != null) {
            _isDataModel = true;

            // The mode check comes before the lookup, so the group-map class is never queried in
            // single-list or no-group mode.
            if (DiscoveryConstants.SINGLE_LIST_MODE || DiscoveryConstants.NO_GROUP_LISTS_MODE) {
               _isGroupDataModel = false;
            } else if (_mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP") != null) {
               _isGroupDataModel = true;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public boolean isAvailable() {
      return _isDataModel;
   }


/* load the list types and the lists to show for this session */

   public void init(LocaleBuiltin i2Locale) throws DiscoveryException, XDException {
      // When the data model is missing, _lists stays null, so getListCount returns 0 and
      // getDisplayLists returns an empty list.
      if (isAvailable()) {
         getListTypes();
         
         if (DiscoveryConstants.SINGLE_LIST_MODE) {
            // In single-list mode the one list is built from configured constants instead of being
            // fetched, and it becomes both the only entry and the current list.
            List myList = new List(i2Locale, _mm, DiscoveryConstants.LIST_NAME_FOR_SINGLE_LIST_MODE, "", DiscoveryConstants.MANUFACTURER_ITEM, "INTERNAL", true);
            _lists = new ArrayList();
            _lists.add(myList);
            setCurrentList(myList);

         } else if (DiscoveryConstants.SHOW_ONLY_USER_LISTS_ON_HOMEPAGE) {
            // User-only mode stores the lists unsorted, because setLists does not call sortLists
            // the way getAllLists does.
            setLists(getUserLists(i2Locale));
         } else {
            getAllLists(i2Locale, true);
         }
      }
   }


   public boolean isGroupAvailable() {
   return _isGroupDataModel;
   }


   public ArrayList getListTypes() throws DiscoveryException, XDException {

      // The types are loaded once. If the query fails, the exception is printed and _listTypes
      // stays empty but non-null, so later calls do not retry it.
      if (_listTypes == null) {
         _listTypes = new ArrayList();

         try {
            XDForm listForm  = _mm.getDiscoverySystemConfigurations().getXDFormByAlias("CSM_CONFIG_LIST_TYPE_DETAILS", "CSM_TBL_LIST_TYPE");
            XDItemSet itSet  = listForm.getXDItemSet();
            itSet.setBatchSize(-1);
            itSet.executeQuery();

   
            String typeName = null;
            String typeIsExt = null;
            int size = itSet.getNumberOfRows();

            for (int x=0; x < size; x++) {
               _listTypes.add(new ListType(_mm, itSet.getXDItem(x)));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if (DiscoveryConstants.DEBUG) {
         CommonFunc.debug("_listTypes from List Manager= " + _listTypes);
      }

      return _listTypes;
   }



   /**
    * The sort runs once, in place, on the same ArrayList that getListTypes returns, so after this
    * call both methods hand out the sorted order; the flag is never reset here.
    */
   public ArrayList getSortedListTypes(LocaleBuiltin i2Locale) throws DiscoveryException, XDException {

      if (_listTypes == null) getListTypes();

      if (!_listTypesAreSortedFlag && _listTypes != null) {
         _listTypesAreSortedFlag = true;
         SortObject sl = new SortObject(i2Locale, "LIST_TYPE_DESC", "ASC", "LIST_TYPE");
         Collections.sort(_listTypes, sl);
      }

      return _listTypes;
   }

   /**
    * Returns the first type whose content and source types both match exactly, or null when either
    * argument is null or nothing matches.
    */
   public ListType getListType(String contentType, String sourceType) throws DiscoveryException, XDException {

      if (contentType == null || sourceType == null) {
         return null;
      }

      ListType thisListType = null;

      if (_listTypes == null) getListTypes();

      int size = _listTypes.size();
   

      for (int x=0; x < size; x++) {
         thisListType = (ListType) _listTypes.get(x);

         if (thisListType._contentType.equals(contentType) && thisListType._sourceType.equals(sourceType)) {
            return thisListType;
         }
      }

      return null;
   }

   /**
    * Queries the database again through getUserLists instead of reading _lists. Names are compared
    * after trimming, so " Parts " matches "Parts", and the owner must be the session user.
    */
   public boolean userListExists(LocaleBuiltin i2Locale, String newName) throws DiscoveryException, XDException {
      ArrayList lists = getUserLists(i2Locale);

      // getUserLists returns null when the user search value cannot be set, and that case reads as
      // "does not exist".
      if (lists == null || lists.size() <= 0 || newName == null || newName.equals("")) {
         return false;
      }

      
      List thisList = null;
      int size = lists.size();

      for (int x=0; x < size; x++) {

         thisList = (List) lists.get(x);

         if (thisList == null) continue;

         if (thisList._name.trim().equals(newName.trim()) && thisList._owner.equals(_sessionUser.getUserName())) {
            return true;            
         }
      }

      return false;
   }

   /**
    * Reads the cached _lists (refetchFlag false), so the result is empty before init. It collects
    * every list with the trimmed name, but a match owned by the session user replaces the result.
    * Example: lists named A owned by bob, then me, then carol give [me's A]; bob's A is discarded
    * and carol's is never reached.
    */
   public ArrayList listExists(LocaleBuiltin i2Locale, String newName) throws DiscoveryException, XDException {
      ArrayList sameList = new ArrayList();

      ArrayList lists = getAllLists(i2Locale, false);

      if (lists == null || lists.size() <= 0 || newName == null || newName.equals("")) {
         return sameList;
      }

      
      List thisList = null;
      int size = lists.size();

      for (int x=0; x < size; x++) {

         thisList = (List) lists.get(x);

         if (thisList == null) continue;

         if (thisList._name.trim().equals(newName.trim())) {

            sameList.add(thisList);

            if (thisList._owner.equals(_sessionUser.getUserName())) {
               sameList = new ArrayList();
               sameList.add(thisList);

               return sameList;            
            }
         }
      }
      return sameList;
   }

/*
 *
 * Searches all lists for one with the same name and owner.
 *
 */

    private boolean exists(ArrayList lists, List myList) {
    if (lists == null || myList == null) {
       return false;
    }

    List thisList = null;
    int size = lists.size();
    for (int x=0; x < size; x++) {

      thisList = (List) lists.get(x);

      if (thisList == null) continue;

      if ((thisList._name.equals(myList._name)) && (thisList._owner.equals(myList._owner))) {
         return true;            
      }
   }

   return false;
}



   public void setLists(ArrayList lists) {
      _lists = lists;
   }


   /**
    * With refetchFlag false this only returns the current _lists, which may be null. With true it
    * rebuilds _lists from the user's own lists, then adds group-shared lists, then sorts.
    */
   public ArrayList getAllLists(LocaleBuiltin i2Locale, boolean refetchFlag) throws DiscoveryException, XDException  {

      if (refetchFlag) {
         _lists = new ArrayList();

         int key = 0;
         String groupLabels = null;

         List myList  = null;
         ArrayList myLists = getUserLists(i2Locale);

         for (int g = 0; (myLists != null) && g < myLists.size(); g++) {
             myList = (List)myLists.get(g);
             _lists.add(myList);
         }

         if (_isGroupDataModel)  {
            ArrayList myGroupLists = new ArrayList();

            XDGroup[] myGroups = _sessionUser.getXDUser().getXDGroups();

            if (myGroups != null && myGroups.length > 0) {
               // Builds a pipe-separated list of quoted group labels for the group search. For
               // groups Buyers and Eng this gives "Buyers"|"Eng" with the quotes kept, and each
               // label is passed through escapeQuote first.
               groupLabels = "\"" + CommonFunc.escapeQuote(myGroups[0].getLabel()) + "\"";
               int len = myGroups.length;

               for (int g = 1; g <len; g++) {
                  groupLabels = groupLabels + "|\"" + CommonFunc.escapeQuote(myGroups[g].getLabel()) + "\"";
               }

               myGroupLists = getGroupLists(i2Locale, groupLabels);
            }

            // getGroupLists can return null when a search value cannot be set, so the null check
            // is needed even though the variable starts as an empty list.
            if (myGroupLists != null) {
               int size = myGroupLists.size();

               for (int x=0; x < size; x++) {
                  myList = (List)myGroupLists.get(x);

                  // A group list is skipped if an entry with the same name and owner is already
                  // present, or if the session user owns it, because own lists were already added
                  // from getUserLists.
                  if (exists(_lists, myList) || myList._owner.equals(_sessionUser.getUserName())) {
                     continue;
                  }

                  _lists.add(myList);
               }
            }
         }
         // Uses the stored column and order, which are empty by default, so this call does nothing
         // until both setters have given values.
         sortLists(i2Locale);
      }

      return _lists;
   }


   public int getListCount() {
      if (_lists == null) return 0;
      else
         return _lists.size();
   }


   /**
    * Storing the HTML marks the home cache valid; setHomeSettingsChanged and listsHaveChanged mark
    * it stale again.
    */
   public void setHomeHTML(String homeHTML) {
      _homeHTML = homeHTML;
      _bHomeListsHTMLOK = true;
   }

   public void setHomeSettingsChanged() {
      _bHomeListsHTMLOK = false;
   }

   public String getHomeHTML() {
      return _homeHTML;
   }


   public boolean isHomeHTMLOK() {
      return _bHomeListsHTMLOK;
   }


   /**
    * The list-manager HTML, popup menu and submit bar are cached together under one validity flag.
    */
   public void setListManagerHTML(String listManagerHTML, String popupMenuHTML, SubmitBar submitBar) {
      _listManagerHTML = listManagerHTML;
      _popupMenuHTML   = popupMenuHTML;
      _submitBar       = submitBar;

      _bListManagerHTMLOK = true;

   }

   public String getListManagerHTML() {
      return _listManagerHTML;
   }

   public String getListManagerPopupMenuHTML() {
      return _popupMenuHTML;
   }


   public SubmitBar getListManagerSubmitBar() {
      return _submitBar;
   }

   public boolean isListManagerHTMLOK() {
      return _bListManagerHTMLOK;
   }


   public void listsHaveChanged() {
      _bHomeListsHTMLOK   = false;
      _bListManagerHTMLOK = false;
   }

   /**
    * _lists must already be non-null (after init, setLists or a refetch), or this throws a
    * NullPointerException.
    */
   public void addList(List myList) {
      _lists.add(myList);
      listsHaveChanged();
   }


   /**
    * Removal relies on List.equals, and it marks both HTML caches stale just like addList.
    */
   public void removeList(List myList) {
      _lists.remove(myList);
      listsHaveChanged();
   }


   public ArrayList getDisplayLists(LocaleBuiltin i2Locale) {
      return getDisplayLists(i2Locale, null, null);
   }

   public ArrayList getDisplayLists(LocaleBuiltin i2Locale, String contentType, String sourceType) {
      return getDisplayLists(i2Locale, contentType, sourceType, null);
   }

   /**
    * The type filter applies only when both content and source types are non-empty, and the owner
    * filter only when owner is non-empty. Example: owner "me" with an empty type returns all of
    * me's lists of every type. The result is a new list sorted by LIST_NAME ascending, so the
    * order of _lists is not changed.
    */
   public ArrayList getDisplayLists(LocaleBuiltin i2Locale, String contentType, String sourceType, String owner) {

      ArrayList displayedLists = new ArrayList();

      boolean typeFlag  = true;
      boolean ownerFlag = true;
      List    myList = null;

      if (contentType == null || contentType.equals("") || sourceType == null || sourceType.equals("")) {
         typeFlag = false;
      }

      if (owner == null || owner.equals("")) {
         ownerFlag = false;
      }

      if (_lists == null) {
         return displayedLists;
      }

      int size = _lists.size();

      for (int x=0; x<size; x++) {

         myList = (List)_lists.get(x);

         if (ownerFlag && ! owner.equals(myList._owner)) continue;

         if (typeFlag  && ! myList.isSameType(contentType, sourceType)) continue;

         displayedLists.add(myList);

      }

      sortLists(i2Locale, displayedLists, "LIST_NAME", "ASC");

      return displayedLists;
   }


   public ArrayList getUserLists(LocaleBuiltin i2Locale) throws DiscoveryException, XDException  {
      String tempList = null;

      // This session's temporary list name is computed only outside single-list mode and only
      // while an operation is set.
      if (!DiscoveryConstants.SINGLE_LIST_MODE && _mm.getOperation() != null) {
          tempList = DiscoveryConstants.TEMPORARY_LIST_PREFIX + _mm.getSessionId();
      }

      ArrayList myLists = new ArrayList();

      XDClass   listClass      = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST");

      // Some of the slot names are a bit misleading. Detail form and Helper forms refer to the search form and the result form.
      XDForm    listForm    = listClass.getDetailXDForm();
      XDForm    listSearchForm = listForm.getHelperXDForm();
      // Restricts the search to lists that point at the session user; returns null, not an empty
      // list, when that value cannot be set.
      if (!HrefUtility.setPointerSearchValue(listSearchForm,"CSM_LIST_PTR_USER", _sessionUser.getXDUser(),_mm)){
         return null;
      }

      XDItemSet itSet    = listForm.getXDItemSet();
      itSet.setBatchSize(-1);
      itSet.executeQuery();

      String newListName = null;
      XDItem  thisItem = null;

      int size= itSet.getNumberOfRows();

      for (int x=0; x < size; x++) {
         thisItem = itSet.getXDItem(x);

         newListName = HrefUtility.getResultStringValue(itSet, "CSM_PROP_LIST_NAME", x, _mm);

         if (newListName == null || newListName.equals("")) continue;

         // Any name that contains the temporary prefix anywhere is left out, unless it is exactly
         // this session's temporary name.
         if (newListName.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX) < 0) {
            myLists.add(new List(i2Locale, _mm, thisItem));
         }

         // tempList itself contains the prefix, so a row can satisfy only one of these two checks
         // and is never added twice.
         if (tempList != null && newListName.equals(tempList)) {
            myLists.add(new List(i2Locale, _mm, thisItem));
         }
      }
      return myLists;
   }

   /**
    * Returns null for an empty label string or when either search value cannot be set. Each row's
    * list pointer string is turned into a List, and temporary lists are left out whatever session
    * they belong to.
    */
   private ArrayList getGroupLists(LocaleBuiltin i2Locale, String groupLabels) throws DiscoveryException, XDException {

      ArrayList myLists = new ArrayList();

      if (groupLabels == null || groupLabels.equals("")) return null;

      XDClass   listClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");

      // Some of the slot names are a bit misleading. Detail form and Helper forms refer to the search form and the result form.
      XDForm    listForm       = listClass.getDefaultXDForm();
      XDForm    listSearchForm = listForm.getHelperXDForm();

      if (!HrefUtility.setStringSearchValue(listSearchForm,"CSM_PROP_USER_GROUP_NAME", groupLabels,_mm)) return null;

      // exclude entries that point to the session user
      if (!HrefUtility.setStringSearchValue(listSearchForm,"CSM_LIST_PTR_USER", "!" + _sessionUser.getXDUser().getObjectID(),_mm)) return null;

      XDItemSet itSet = listForm.getXDItemSet();
      itSet.setBatchSize(-1);
      itSet.executeQuery();


      String listName  = null;
      String userName  = null;
      String ptrList   = null;

      int size = itSet.getNumberOfRows();

      for (int x=0; x < size; x++) {

         ptrList = HrefUtility.getResultStringValue(itSet, "CSM_PTR_TO_LIST", x, _mm);
         if (ptrList == null || ptrList.equals("")) continue;

         List newList = new List(i2Locale, ptrList, _mm);
         if (newList._name.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX)  < 0) {
            myLists.add(newList);
         }

      }
      return myLists;
   }


   /**
    * Matches on the fetched object's id. Lists whose object cannot be fetched are skipped, and the
    * first match wins.
    */
   public List getSelectedList(LocaleBuiltin i2Locale, String listObjId) throws XDException, DiscoveryException {

      if (_lists == null) {
         return null;
      }


      List myList = null;
      XDItem item = null;
      int size = _lists.size();

      for (int x=0; x < size; x++) {

         myList = (List) _lists.get(x);

         item = myList.getFetchedListObject(i2Locale);
         if (item != null && item.getObjectID().equals(listObjId)) {

            return myList;
         }
      }

      return null;
   }


   /**
    * Exact comparison of name and owner with no trimming, unlike userListExists.
    */
   public List getSelectedList(String listName, String listOwner) {

      if (_lists == null) return null;

      List myList = null;
      int size = _lists.size();

      for (int x=0; x < size; x++) {
         myList = (List)_lists.get(x);

         if (myList._name.equals(listName) && myList._owner.equals(listOwner)) {
            return myList;
         }
      }
      return null;
   }


   public List getCurrentList() {
      return _currentList;
   }

   public void setCurrentList(List myList) { 
      _currentList = myList;
   }


   public String getSortColumn() {
      return _sortColumn;
   }

   public String getSortOrder() {
      return _sortOrder;
   }

   public void setSortColumn(String sortColumn) {
      _sortColumn = sortColumn;
   }

   public void setSortOrder(String sortOrder) {

      _sortOrder = sortOrder;
   }


   public void sortLists(LocaleBuiltin i2Locale) {
      sortLists(i2Locale, _lists, _sortColumn, _sortOrder);
   }


   /**
    * Does nothing for fewer than two elements or when the column or order is missing; otherwise it
    * sorts the given list in place.
    */
   public void sortLists(LocaleBuiltin i2Locale, ArrayList listsArray, String sortColumn, String sortOrder) {

      if (listsArray==null || listsArray.size() <= 1 || sortColumn==null || sortColumn.equals("") || sortOrder==null || sortOrder.equals("")) {
         return;
      }

      SortObject sl = new SortObject(i2Locale, sortColumn, sortOrder, "LIST");
      Collections.sort(listsArray, sl);

      return;
   }


/* Determines whether the "add to list" references may be shown, based on the
   list source and content type of the model manager. */

   public boolean isAddToListValid() throws XDException, DiscoveryException {

      // Returns false without the list tables or when the model manager reports no source or
      // content type. In single-list mode an INTERNAL source is accepted only for item content
      // types.
      if (!_isDataModel) return false;

      String sourceType  = _mm.getListSourceType();
      String contentType = _mm.getListContentType();

      if (sourceType == null || contentType == null) return false;

      if (DiscoveryConstants.SINGLE_LIST_MODE && sourceType.equals("INTERNAL") && ! CommonUtils.isItemContentType(contentType)) {
         return false;
      }

      return true;
   }

   /*
    * Collects the lists whose object ids appear in the "o_" / "o_-" prefixed names.
    */
   public ArrayList getSelectedListObjs(LocaleBuiltin i2Locale, Enumeration enumeration) throws XDException, DiscoveryException, Exception {
      ArrayList listObjs = new ArrayList();


      List myList = null;
      String currListName = "";
      String currListOwner = ""; 

      int objIdStartIdx = -1;
      String listId = "";

      while (enumeration.hasMoreElements()) {
         String name = (String) enumeration.nextElement();

         if (name.indexOf("o_") >= 0) {
            objIdStartIdx = -1;

            listId = "";
            if (name.indexOf("o_-") >= 0) {
               objIdStartIdx = name.indexOf("o_-");
               listId = name.substring(objIdStartIdx + 3, name.length());
            } else {
               objIdStartIdx = name.indexOf("o_");
               listId = name.substring(objIdStartIdx + 2, name.length());
            }

            if (listId == null || listId.equals("")) {
               continue;
            }

            // The lookup goes through the model manager's list manager and not directly through
            // this instance.
            myList = _mm.getListManager(i2Locale).getSelectedList(i2Locale, listId);

            if (myList == null || myList.getFetchedListObject(i2Locale) == null) {
               continue;
            }
            listObjs.add(myList);
         }
      }
      return listObjs;
   }



   /**
    * Compares each list's localized type display string with the first one. Returns false for null
    * or empty input and true for a single element.
    */
   public boolean isSameType(LocaleBuiltin i2Locale, ArrayList listObjs) {

      if (listObjs == null || listObjs.isEmpty()) return false;

      String firstTypeDisplay = ((List)listObjs.get(0))._typeObj.getDisplayString(i2Locale);
      String typeDisplay = "";

      int size = listObjs.size();


      for (int x=1; x < size; x++) {

         typeDisplay = ((List)listObjs.get(x))._typeObj.getDisplayString(i2Locale);

         if (!typeDisplay.equals(firstTypeDisplay)) return false;
      }

      return true;
   }

   /**
    * Set by init in single-list mode or by callers through setCurrentList; otherwise null.
    */
   private List       _currentList = null;
   public   boolean   _listVisited = false;
   public   boolean   _showNormalized = false;
   public   String    _restoreListObjId = null;

   /**
    * Null until init, setLists or a refetching getAllLists assigns it, and addList depends on it
    * being non-null.
    */
   private ArrayList _lists = null;
   private ArrayList _listTypes = null;
   /**
    * Guards getSortedListTypes so the one cached type list is sorted only once.
    */
   private boolean   _listTypesAreSortedFlag = false;

   /**
    * The empty defaults make sortLists(i2Locale) do nothing until both are set.
    */
   private String    _sortColumn  = "";
   private String    _sortOrder   = "";


   public String  _listDialogPerformHeading = null;
   public String  _listDialogPerformInfo = null;
   public String  _htmlListDialogPerformButton = null;

   /**
    * Assigned only in the constructor; every other operation here checks _isDataModel, and group
    * fetching checks _isGroupDataModel.
    */
   private boolean _isDataModel  = false;
   private boolean _isGroupDataModel    = false;

   /**
    * Become true when the matching HTML is stored and false whenever lists or home settings
    * change.
    */
   private boolean      _bHomeListsHTMLOK = false;
   private boolean      _bListManagerHTMLOK = false;

   private String       _homeHTML = null;
   private String       _listManagerHTML = null;
   private String       _popupMenuHTML = null;
   private SubmitBar    _submitBar = null;

   /**
    * Supplies the connection, class and form lookups, session id, operation and list types;
    * _sessionUser is taken from it once in the constructor.
    */
   private ModelManager _mm;
   private User         _sessionUser;
}
