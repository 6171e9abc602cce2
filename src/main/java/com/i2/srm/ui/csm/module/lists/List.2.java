package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds one list's paging state and result item set, and manages which user groups the list is
 * shared with. Callers set the public fields (event type, batch size, owner, row count) before
 * calling in.
 */
public class List {

	private int count = 0;
	public boolean _listManagerAllRows = false;
	public int _numberOfRows = 0;
	public int _eventType = 0;
	public int _maxBatchSize = 0;
	public String _batchSize = null;
	public String _personalizeCount = null;
	public ListType _typeObj;
	public String _elementsView;
	public String _owner;
	private ArrayList _sharedGroups = null;
	private XDItemSet _listItemSet;
	private XDItem _listObject = null;
	private XDClass _elementXDClass;

	private User _sessionUser;
	private ModelManager _mm;

	/**
	 * -1 means no batch size has been chosen yet. The paging cases only apply it when it is not
	 * -1, so until then the item set keeps its own size.
	 */
	private int _nBatchSize = -1;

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

		String isRefresh = _mm.getIsRefresh();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("List : isRefresh ==== "+isRefresh);
		}
		try
		{
			// Refresh re-reads the page at the current start index while that index is below
			// _numberOfRows, the count saved by the last default query. Otherwise it reruns the
			// query from the start.
			if(isRefresh.equals("YES")){
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("isRefresh is YES");
				}
				if (_numberOfRows > _listItemSet.getRelativeStartingItemIndex())
				{
					try
					{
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
					// A pending row edit is reverted before every re-query or page move, so
					// unsaved changes in the current row are dropped.
					if (_listItemSet.isEditPending())
					{
						_listItemSet.revertRow();
					}
					count = _listItemSet.executeQuery();
				}
			}
			else if (!isRestore)
			{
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
							if (_listItemSet.isEditPending()) {
								_listItemSet.revertRow();
							}
							if(_nBatchSize!=-1){
							    _listItemSet.setBatchSize(_nBatchSize);
							}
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
						// Choosing the entry equal to _personalizeCount selects _maxBatchSize. A
						// null or non-numeric _batchSize makes parseInt throw; the outer catch
						// prints it, and _nBatchSize and the item set stay unchanged.
						if (_batchSize != null && _batchSize.equals(_personalizeCount)){
							_nBatchSize = _maxBatchSize;
						}
						else{
							_nBatchSize = Integer.parseInt(_batchSize);
						}
						if (_listItemSet.isEditPending()) {
							_listItemSet.revertRow();
						}
						_listItemSet.setBatchSize(_nBatchSize);
						if (DiscoveryConstants.DEBUG)CommonFunc.debug("After, Batch Size is "
							+ _listItemSet.getBatchSize());

						// The page is re-read from the same start index, so the view keeps its
						// position under the new size.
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
						if (_listItemSet.isEditPending()) {
							_listItemSet.revertRow();
						}
						// The total is recounted before the check, so a start index now past the
						// end (rows gone) falls back to a fresh query.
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

						
					// Event 379 leaves the item set untouched.
					case 379 :
						break;
						
					// Builds a new query: resolve the list and element class, pick the form named
					// by configName, else the preferred search-result form.
					default :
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

						// getItemSetForQueryBuilder reads a form back through
						// _mm.getListResultForm before looking one up itself.
						_mm.storeListResultForm(frm1);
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

						_elementsView = frm1.getLabel();
						XDForm searchForm1 = frm1.getHelperXDForm();
						// Limits the query to rows whose CSM_PTR_TO_LIST points at this list. If
						// that criterion cannot be set, null is returned before any query runs.
						if (!HrefUtility
							.setPointerSearchValue(
								searchForm1,
								"CSM_PTR_TO_LIST",
								_listObject,
								_mm)) {
							return null;
						}
						_listItemSet = frm1.getXDItemSet();
						if ((sortString != null) && (!sortString.equals(""))) {
							setSortCondition(sortString, sortEvent, _listItemSet);
						} 
						// A null _batchSize resets the size to the default even if a size was
						// chosen before.
						if (_batchSize == null) {
							_nBatchSize = DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
						}
						if(_nBatchSize == -1){
							_nBatchSize = DiscoveryConstants.PERS_GEN_DEFAULT_COUNT;
						}
						_listItemSet.setBatchSize(_nBatchSize);
						// All rows overrides the page size only on the item set. _nBatchSize keeps
						// its value, so later next/previous events reapply it.
						if (_listManagerAllRows) {
							_listItemSet.setBatchSize(-1);
						}
						count = _listItemSet.executeQuery();
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Number of Items = " + count);
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug(" default this._nBatchSize :: " + _nBatchSize);
						}
						// Saved for the refresh check above.
						_numberOfRows = _listItemSet.getTotalItemCount();

						break;
						
				}

			}


		}

		catch (Exception e)
		{
			// Any failure is only printed. The current _listItemSet is returned, which is null if
			// no query has run yet.
			e.printStackTrace();
		}
		return _listItemSet;

}

	/**
	 * Only the first entry of the parametric map is used, and HashMap order decides which one that
	 * is. An empty map leaves key_name null, so no property matches.
	 */
	void setSortRefineCriteria(SearchParams params, XDForm frm)
		throws XDException {
		String key_name = null;
		String key_value = null;

		HashMap searchValues = params.getParametricNameandValues();

		Iterator it = searchValues.keySet().iterator();
		if (it.hasNext()) {
			key_name = (String) it.next();
			key_value = (String) searchValues.get(key_name);

		}

		XDFormProperty[] listFormProp = frm.getExpandedXDFormProperties(true);
		for (int k = 0; k < listFormProp.length; k++) {
			if (listFormProp[k].getUniqueIdentificationString().equals(key_name)) {
				if (key_value != null) {
					// The value is stored with its upper-case form appended, e.g. "abc" becomes
					// "abc|ABC".
					key_value = key_value + "|" + key_value.toUpperCase();
					listFormProp[k].setStringValue(key_value);
				}
				break;
			}
		}

	}

	/**
	 * Clears _listItemSet first, so any failure below returns null. A null key_value clears that
	 * property and drops the key from the saved search params. Otherwise the key is added and the
	 * property gets the value|UPPER pair.
	 */
	public XDItemSet getItemSetForQueryBuilder(
		LocaleBuiltin i2Locale,
		String sortString,
		int sortEvent,
		String key_name,
		String key_value,
		String configName)
		throws XDException {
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
			SearchParams sp = _mm.getListSearchParams();
			if (sp == null) {
				sp = new SearchParams();
			}
			if (key_value != null) {
				sp.addParametricSearchValue(key_name, key_value, null, null);
			} 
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

			
			_mm.setListSearchParams(sp);
			_mm.storeListResultForm(frm);

			XDForm searchForm = frm.getHelperXDForm();

			if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
				return null;
			}

			_listItemSet = frm.getXDItemSet();
			if ((sortString != null) && (!sortString.equals(""))) {
				setSortCondition(sortString, sortEvent, _listItemSet);
			}
			// _nBatchSize may still be -1 here. This class passes the same value elsewhere when
			// fetching every row.
			_listItemSet.setBatchSize(_nBatchSize);
			_listItemSet.executeQuery();
			if (DiscoveryConstants.DEBUG) {
				// In debug mode the query runs a second time just to log its count.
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
		// An owner of null never matches, so the list is then not personal.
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
		// A list that cannot be resolved (null names) counts as not shared.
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
		// The names are cached per instance; pass refetch to reload. The cache is reset to an
		// empty list before the lookup, so after a null return the next cached call yields an
		// empty list.
		if ((_sharedGroups == null) || (refetch == true)) {
			_sharedGroups = new ArrayList();

			if (_listObject == null) {
				getListObject(i2Locale);
			}
			if (_listObject == null) {
				return null;
			}

			XDClass xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
			XDForm frm = xdClass.getDefaultXDForm();

			// set parent pointer criteria
			XDForm searchForm = frm.getHelperXDForm();
			searchForm.getExpandedXDFormProperties(true);
			if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
				return null;
			}

			XDItemSet itSet = frm.getXDItemSet();
			// -1 fetches every mapping row at once, so the loop below sees them all.
			itSet.setBatchSize(-1);
			itSet.executeQuery();
			for (int r = 0; r < itSet.getNumberOfRows(); r++) {
				_sharedGroups.add(HrefUtility.getResultStringValue(itSet, "CSM_PROP_USER_GROUP_NAME", r, _mm));
			}
		}
		return _sharedGroups;
	}

	/**
	 * obj is either a String[] or a single String group name. With clearAssign, existing links are
	 * removed first even if nothing new is given, and the result of that removal is not checked.
	 */
	public String assignToGroup(LocaleBuiltin i2Locale, Object obj, boolean clearAssign) throws XDException, DiscoveryException {
        if(clearAssign){
            unAssignFromAllGroups(i2Locale);
        }
        if(obj == null){
            return "0";
        }
        ArrayList groups = new ArrayList();
        if(obj instanceof String[]){
            String[] groupIds = (String[])obj;
            int len = groupIds.length;
            for(int x=0; x<len; x++){
                // Entries equal to SELECT_FIX_WIDTH_NBSP are the placeholder option and are
                // skipped.
                if(! groupIds[x].equals(DiscoveryConstants.SELECT_FIX_WIDTH_NBSP))
                groups.add(groupIds[x]);
            }
            if(groups.size() <= 0){// If select option is selected
                return "0";
            }
            return assignToGroup(i2Locale, groups);
        }
        
        if(obj instanceof String){
            groups.add((String)obj);
            return assignToGroup(i2Locale, groups);
        }
        return "0";
  }
        

	// Returns "0" on success, otherwise an error message (null if the list object is missing)
	public String assignToGroup(LocaleBuiltin i2Locale, ArrayList newGroups) throws XDException, DiscoveryException {
	    if(newGroups == null || newGroups.size()<=0){
	        return i2Locale.Text().getString("LIST_ERR_NO_GROUP_TO_SHARE");
	    }
	    if (_listObject == null) {
			getListObject(i2Locale);
		}
		if (_listObject == null) {
			return null;
		}
		XDGroup[] userGroups = _sessionUser.getXDUser().getXDGroups();
		if (userGroups == null || userGroups.length <= 0)
		{
			return i2Locale.Text().getString("LIST_ERR_NO_GROUPS");
		}
		// get the groupListmap class
		XDFormProperty thisProp = null;
		XDGroup thisGroup = null;
		XDClass className = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
		XDForm frm = className.getDetailXDForm();
		frm.setDataReturnMode(false);
		XDItemSet itSet = frm.getXDItemSet();

		itSet.executeQuery();
		for (int i=0; i<newGroups.size(); i++){
		    thisGroup = null;
		    for (int g = 0; g < userGroups.length; g++) {
		      thisGroup = userGroups[g];
		      if(thisGroup != null && thisGroup.getLabel().equals(newGroups.get(i)) ){
		        int res = itSet.insertRowAtEnd();
		        // A negative row index means the insert failed, and that group is skipped.
		        if (res >= 0) {
		          thisProp = null;
		          XDItem item = itSet.getXDItem(res);
		          int col = HrefUtility.getIndexForIdentifier(item, "CSM_PTR_TO_LIST", _mm);
		          if (col >= 0) {
		            item.setPointerValue(col, _listObject);
		          }
		          col = HrefUtility.getIndexForIdentifier(item, "CSM_LIST_GROUP_PTR_USER_GROUP", _mm);
		          if (col >= 0) {
		            item.setPointerValue(col, thisGroup);
		          }
		          itSet.executeEdit();
		        }
		      }
		    }
		}
		return "0";
	}

	/**
	 * Deletes every group mapping of this list one row at a time. It returns the edit message of
	 * the first row not marked deleted, null if executeEdit fails, and "0" when all rows went (or
	 * there were none).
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
		XDClass xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "CSM_TBL_LIST_GROUP_MAP");
		XDForm frm = xdClass.getDefaultXDForm();
		// set parent pointer criteria
		XDForm searchForm = frm.getHelperXDForm();
		searchForm.getExpandedXDFormProperties(true);
		if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm)) {
			return null;
		}

		XDItemSet itSet = frm.getXDItemSet();
		itSet.setBatchSize(-1);
		itSet.executeQuery();
		for (int r = 0; r < itSet.getNumberOfRows(); r++) {
			// delete current link in currRow
			itSet.setEditOperation(r, XDEditOperationENC.DELETE);
			boolean result = itSet.executeEdit();
			if (result) {
				if (itSet.getEditStatus(r) != XDEditStatusENC.DELETED) {
					return itSet.getEditMessage(r);
				}

			} else {
				return null;
			}
		}
		return "0";
	}


}
