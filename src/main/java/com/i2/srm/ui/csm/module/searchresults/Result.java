package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;

/**
 * Holds a SearchForm built from a cloned XDForm plus its item set, and provides counting, paging,
 * sorting and refining on it.
 */
public abstract class Result
{

	// XDXDItemSet is the heart and soul of search results. It contains the rows of items
	// found by the search.
	protected XDItemSet _XDItemSet = null;

	// External reference to SearchForm object, mostly to access Pattern object.
	protected SearchForm _searchObj = null;

    protected int _batchSize = -1;
    private int _itemCount = -1;


    public Result( SearchForm searchObj, XDConnection conn ) throws XDException, DiscoveryException
	{

		//use a cloned hard copy
		_searchObj = new SearchForm(searchObj.getClonedXDForm(conn),searchObj.getModelManager());

		//verify there is a pattern inside searchObj
		XDPatternDescriptor patternDesc = searchObj.getSearchPattern();
		// The pattern is copied across separately because the new SearchForm is built only from
		// the form and the model manager.
		if (patternDesc != null)
		{
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("In constrcutor Results: found a pattern " + patternDesc.getLabel());
			//make sure the pattern is in the _searchObj
			_searchObj.setSearchPattern(patternDesc);
		}

		//hold onto the actual XDForm
		XDForm xdForm = _searchObj.getXDForm();
		// Without a form there is no item set, so construction fails.
		if (xdForm == null)
			throw new XDException("Result:constructor XDForm is null in Search");

        // HOLD on tight to the items
		_XDItemSet = xdForm.getXDItemSet();

	}

	/**
	 * This call will return the item set holding all the rows.
	 * 
	 * @return XDItemSet
	 */
    public XDItemSet getItemSet() throws XDException
	{
		return _XDItemSet;
	}


	/**
	 * This call returns a searchobj form.
	 * 
	 * @return SearchForm
	 */
    public SearchForm getSearchForm()
	{
		return _searchObj;
	}

	/**
	 * This call sets an external search object
	 * 
	 * @param searchObj
	 */
    public void setSearchForm( SearchForm searchObj, XDConnection conn ) throws XDException
	{
		// A null search form is ignored; the current form and item set are kept.
		if (searchObj == null)
			return;

		// backup the searchOBj
		_searchObj = new SearchForm(searchObj.getClonedXDForm(conn),searchObj.getModelManager());

		// backup the pattern
		XDPatternDescriptor patternDesc = searchObj.getSearchPattern();
		if (patternDesc != null)
		{
			//make sure the pattern is in the _searchObj
			_searchObj.setSearchPattern(patternDesc);
		}

		//hold onto the actual XDForm from searchOBJ clone
		XDForm xdForm = _searchObj.getXDForm();
		if (xdForm == null)
			throw new XDException("Result:constructor XDForm is null in Search");

        // Reset the HANDLE on tight to the items
		_XDItemSet = xdForm.getXDItemSet();

	}

	/**
	 * This call will return the item, given the row index.
	 * 
	 * @param rowIndex a valid index number within the range of the item set.
	 * @return XDItem object
	 * @throws XDException may be thrown if the row index is outside of the item set.
	 */
    public XDItem getItem( int rowIndex ) throws XDException
	{
		return _XDItemSet.getXDItem(rowIndex);
	}

	/**
	 * This is a call to retreive the count of all the objects matching all the search conditions. (Not downloaded items, just ITEM COUNT)
	 *
	 * @param itemSet    item set to count
	 * @param n_timeOut  query time out used while counting, reset to 0 afterwards
	 *
	 * @return int count of total object found
	 */
    private int getCount( XDItemSet itemSet, int n_timeOut ) throws XDException
	{
        int itemCount = -1;
		// The timeout applies only to this count and is then set back to 0. If the count throws,
		// that reset does not run.
		itemSet.setQueryTimeout(n_timeOut);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Set query time out as " + n_timeOut );
		itemCount = itemSet.getTotalItemCount();
		itemSet.setQueryTimeout(0);
		return itemCount;
	}

	/**
	 * This call returns the stored item count, as set by execGetItemCount or setItemCount, otherwise the default -1
	 *
	 * @return int count of total object found from the store
	 */
    public int getItemCount(  )
           {
        return _itemCount;
    }


	/**
	 * This is a call to retreive the count of all the objects matching all the search conditions.
	 *
	 * @return int count of total object found
	 */
    public int execGetItemCount() throws XDException
	{

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: getItemCount");

        // Without search conditions, DEFAULT and DETAIL forms use the class object count
 		XDForm xdForm = _searchObj.getXDForm();

        // With no conditions on a DEFAULT or DETAIL form, the class object count is used and the
        // item set is not queried.
        if  ( !_searchObj.hasSearchConditions() &&
			  ( xdForm.getLabel().equals("DEFAULT") || xdForm.getLabel().equals("DETAIL") )
            )
        {
            _itemCount = xdForm.getQueryXDClass().getObjectCount(  );
        }
        else

        // Check for more items, then GET COUNT, with timeout
        if (hasMoreItems(-1))
        {
            // The item set is fetched lazily again here, since setItemSet may have cleared it.
            if (_XDItemSet == null)
                _XDItemSet = xdForm.getXDItemSet();

            // A full batch means more rows may exist, so the database count runs under
            // GET_COUNT_TIMEOUT.
            _itemCount = getCount(_XDItemSet, DiscoveryConstants.GET_COUNT_TIMEOUT);
        }
        else

        {
            if (_XDItemSet == null)
                _XDItemSet = xdForm.getXDItemSet();

            // On the last page the count is the start index plus the rows on it. Example: start 40
            // with 15 rows gives 55.
            _itemCount = _XDItemSet.getRelativeStartingItemIndex() + _XDItemSet.getNumberOfRows();
        }

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: getItemCount");
		return _itemCount;

	}


	/**
	 * Checks to see if after the last RowNum + 1 there are still more rows untapped in db that matched the search criteria
	 *
	 * @return boolean true if more, false if no more items which match search criteria
	 */
    public boolean hasMoreItems( int currItemCount ) throws XDException
	{
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: hasMoreItems");

		XDForm xdForm = _searchObj.getXDForm();
		if (_XDItemSet == null)
            _XDItemSet = xdForm.getXDItemSet();

        // See if this is the last page
        if (_XDItemSet.getNumberOfRows() < _XDItemSet.getBatchSize())
            return false;

		// The rows shown so far, counted from the start of the result.
		int displayedCount = _XDItemSet.getRelativeStartingItemIndex() + _XDItemSet.getNumberOfRows();
		// An equal known count means nothing lies beyond and a larger one means more rows exist. A
		// smaller one, including -1, falls back to whether the batch is full.
		if (currItemCount == displayedCount)
			return false;
		else if (currItemCount > displayedCount)
			return true;
		else
			if ( _XDItemSet.getNumberOfRows() == _XDItemSet.getBatchSize() )
				return true;
			else
				return false;

	}


    /**
	 * This call sets the batch size to send to XD
	 * 
	 * @param batchSize
	 */
    public void setBatchSize( int batchSize )
	{
        this._batchSize = batchSize;
	}


    /**
	 * This call gets the previous set of rows (Batchsize) that match the searchcriteria.
	 *
	 * @return previous page of the item set, or -1 if there is no item set
	 */
    public int getPreviousPage() throws XDException
	{
        if (_XDItemSet != null)
        {
            // -1 keeps the item set's own batch size; any other value is applied before each page
            // move.
            if (_batchSize != -1)
                _XDItemSet.setBatchSize(_batchSize);
            return _XDItemSet.getPreviousPage();
        }

        return -1;
	}


	/**
	 * This call gets the next set of rows (Batchsize) that match the searchcriteria.
	 * 
	 * @return next page of the item set, or -1 if there is no item set
	 */
    public int getNextPage() throws XDException
	{
        if (_XDItemSet != null)
        {
            if (_batchSize != -1)
                _XDItemSet.setBatchSize(_batchSize);
            return _XDItemSet.getNextPage();
        }

        return -1;
	}


	/**
	 * This call sorts the items which match the search criteria
	 * The recXDd object will be retieved and the rows will change acc. to sort order. it's easier to just release
	 * the current Item set, and rebuild with the new rows.
	 * 
	 * @param propAlias unique property alias that will serve as crit
	 */
    public void setSortCondition( String propAlias, XDSortDirectionENC sortDirection ) throws XDException
	{
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: setSortCondition");

		XDForm xdForm = _searchObj.getXDForm();
		if (propAlias == null || xdForm == null)
			return;

		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		if (props != null)
		{
			for (int ct = 0; ct < props.length; ct++)
			{
				// The matching property gets sort position 1 and every other property is cleared.
				// If none match, all sorting is cleared.
				if ( props[ct].getUniqueIdentificationString().equals(propAlias) )
				{
					props[ct].setSort(1, sortDirection);
				}
				else
				{
					props[ct].clearSort();
				}
			}
		}

	}


    /**
	 * This call will refine the set only
	 * MUST re execute search after refining the set
	 *
	 * @param propAlias unique property alias that will serve as criteria
	 * @param propValue value to match on properties
	 */
    public void setRefineCondition( String propAlias, String propValue ) throws XDException
	{

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: setRefineCondition");

		XDForm xdForm = _searchObj.getXDForm();
		if (propAlias == null || xdForm == null)
			return;

		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		if (props != null)
		{
			for (int ct = 0; ct < props.length; ct++)
			{
				if ( props[ct].getUniqueIdentificationString().equals(propAlias) )
				{
					// Only the first match is changed, and a null value clears it. The search has
					// to be run again for the change to show.
					if (propValue != null)
					{
						props[ct].setStringValue(propValue);
					}
					else
						props[ct].clearValue();

					return;
				}
			} // for
		}
		else if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Property NOT FOUND " + propAlias + "!!!!!!!!!!!!!!!");

	}


	/**
	 * This call will set the total item count, not the item elements (in Tree Item XDSearchObj) Just the total count.
	 * This is used when new items are fetched and appeded to the search result object.
	 * 
	 * @param itemCount total item count
	 */
    public void setItemCount( int itemCount )
	{
        // Overrides the stored count that getItemCount returns, which is -1 until set.
        this._itemCount = itemCount;
	}


    /**
	 * This call will set the XDItemSet property.
	 * @param xditemset
	 */
    public void setItemSet( XDItemSet xditemset ) throws XDException
	{
        this._XDItemSet = xditemset;
	}

}
