/*
 * Keeps the rows of one search-result query together with a quantity for each row, stored as
 * strings and keyed by absolute row index. Running or re-initialising the query clears those
 * quantities and the selection maps. initializeState runs the item set's query, picks page 1 or 0,
 * and sets the count and page count from one of two sources chosen by the config data. The model
 * can also swap the displayed columns for a filter list in image view, mark configured form
 * properties as hidden, and hold the ids of the price and currency columns and a server-busy flag.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.UITimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CSMExResultsModel extends ResultsModel
{

	/**
	 * Maps an absolute row index, written as a decimal string such as "22", to that row's quantity
	 * string; executeQuery and initializeState empty it.
	 */
	protected HashMap _ObjIdsAndQtys = new HashMap();
	protected Vector _filterProperties ;
	boolean isImageView ;
	String priceColumnId;
	String currencyColumnId;
	ArrayList hiddenPropsInStdView;
	protected ResultsConfigData _configData;
	/**
	 * Each constructor sets this back to false.
	 */
	boolean isServerBusy = false;



	public CSMExResultsModel(
		XDConnection con,
		XDItemSet itemset,
		String rwsName,
		String pageid,
		String invokerPage,
		ResultsConfigData configData,
		boolean prebuiltList)
		throws XDException
		{
			super(con, itemset, rwsName, pageid, invokerPage, configData, prebuiltList);
			_configData = configData;
			setIsServerBusy(false);
		}

	public CSMExResultsModel(
		XDConnection con,
		XDItemSet itemset,
		String rwsName,
		String pageid)
		throws XDException
		{
			// With no config data, initializeState skips both counting branches, so count and page
			// count stay at -1.
			this(con, itemset, rwsName, pageid, null, null, false);
			setIsServerBusy(false);
		}

	public CSMExResultsModel(
			ResultsModel rootResults,
			ResultsModel compatParentResults,
			XDItemSet itemSet,
			String rwsName)
			throws XDException
	{
			super(rootResults, compatParentResults, itemSet, rwsName);
			setIsServerBusy(false);
	}

	public HashMap getObjIdsAndQtys()
	{
	    return _ObjIdsAndQtys;
	}

	public String getQtyValue(int rownum)
	{
	    // rownum is relative to the current page, so the starting index is added to form the key:
	    // rownum 2 with starting index 20 reads key "22", and a missing entry gives "1".
	    rownum += getRelativeStartingIndex();
	    String qtyVal = (String) _ObjIdsAndQtys.get(rownum+"");
	    if(null == qtyVal)
		qtyVal = "1";
	    return qtyVal;
	}

	public void executeQuery() throws Exception
	{
		super.executeQuery();
		getObjIdsAndQtys().clear();

	}

	public void initializeState() throws Exception
	{
		new UITimer();

		// Selections and quantities from an earlier query are dropped before the query runs again.
		getSelectedObjIdsAndItems().clear();
		getSelectedRowIdsAndItems().clear();
		getObjIdsAndQtys().clear();

		XDItemSet xdItemSet = getXDItemSet();
		int numrowsreturned = 0;
		try	{
				// Page 1 is chosen only when at least one row comes back; otherwise the page
				// number is 0.
				numrowsreturned = xdItemSet.executeQuery();

				if (numrowsreturned > 0)
					setCurrentPageNumber(1);         //display page 1
				else
					setCurrentPageNumber(0);
		}
		catch (XDException e)
		{
				// On failure the alert uses the connection's locale, the error flag is set, and
				// the rows are removed, so the counting below sees an empty set.
				e.printStackTrace();
				XDConnection con = getXDConnection();
				setAlert(e.getLocalizedMessage(con.getXDLocaleInfo().getLocale()));
				setHasError(true);
				xdItemSet.removeAllRows();
		}

		// -1 marks the count as unknown; it stays unless one of the two branches below runs.
		setCount         (-1);
		setPageCount     (-1);

		if (_configData != null && _configData.enableAutoCount())
		{
				int count = xdItemSet.getNumberOfRows();
				setCount(count);

				int batchsize = getBatchSize();
				// Ceiling division, which needs a non-zero batch size: 45 rows at a batch size of
				// 20 give 2 full pages plus a remainder of 5, so 3 pages.
				int numpages = count / batchsize;
				int remainder = count % batchsize;
				if (remainder > 0)  numpages++;

				setPageCount(numpages);
		}

                // Runs only when auto count is off, and takes the item set's reported total
                // instead of the fetched rows, so at most one of the two branches sets the count.
                if(_configData != null && !_configData.enableAutoCount() && _configData.displayCountWithSearch()) {
		    int totalcount = xdItemSet.getTotalItemCount();
                    setCount(totalcount);

                    int batchsize = getBatchSize();
                    int numpages = totalcount / batchsize;
                    int remainder = totalcount % batchsize;
                    if (remainder > 0)  numpages++;
                    setPageCount(numpages);
		}

		// Resetting the offset makes getQtyValue keys start again at the first row.
		setRelativeStartingIndex(0);

	}




    public void setFilterDisplayProperties( Vector filterDispProps )
    {
	_filterProperties = filterDispProps;
    }

    public void setIsImageView(boolean imageview)
    {
	isImageView = imageview;
    }


     public Vector getDisplayedProperties(XDItemSet xdItemSet)  throws XDException
    {
	     // In image view the list given to setFilterDisplayProperties is returned as it is, which
	     // is null if it was never set.
	     if(isImageView) {
		 return _filterProperties;
	     }
	     else {
		return super.getDisplayedProperties(xdItemSet);
	     }
    }

    public void setHiddenPropsInStdView(ArrayList props)
    {
	hiddenPropsInStdView = props;
    }

    public void resetHiddenPropsInStdView ()  throws XDException
    {

	   // Each listed alias is looked up on the item set's form and hidden; aliases with no
	   // matching property are skipped, and nothing happens when the list or the item set is null.
	   if(null != hiddenPropsInStdView) {
	    XDItemSet xdItemSet = this.getXDItemSet();
	     Iterator iter = hiddenPropsInStdView.iterator();
	      while(xdItemSet != null && iter.hasNext()) {
		  String propAlias= (String)iter.next();
		  XDForm xform = xdItemSet.getXDForm();
		  XDFormProperty xprop = xform.getXDFormPropertyByUniqueIdentificationString(propAlias);
		  if(null != xprop)
		      xprop.setHiddenFromDisplay(true);
	      }
	   }
    }

    public String getPriceColumnUniqueId()
    {
	return priceColumnId;
    }

    public void setPriceColumnUniqueId(String pCId)
    {
	priceColumnId = pCId;
    }

    public String getCurrencyColumnUniqueId()
    {
	return currencyColumnId;
    }

    public void setCurrencyColumnUniqueId(String currCId)
    {
	currencyColumnId = currCId;
    }


    public boolean getIsServerBusy()
    {
	return isServerBusy;
    }

    public void setIsServerBusy(boolean is_Server_Busy)
    {
	isServerBusy = is_Server_Busy;
    }

}
