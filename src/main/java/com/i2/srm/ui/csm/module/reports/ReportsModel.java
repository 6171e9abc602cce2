package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDBasicItemSet;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReportsModel extends ResultsModel
{
  protected XDBasicItemSet	_auxItemSet = null;
  protected int				_auxBatchSize = 10;
  protected int				_rptBatchSize = 10;
  protected int				_rptStartIndex = 0;
  protected String					_auxQry = null;
  protected ResultsConfigData	_configData = null;


  /**
   * Default Model Constructor. Used to provide the datasource and the user-interface-requirement for the display.
   *
   * @param	conn		                    Connection Object
   * @param	itemSet		                  Main item set
   * @param	gblStateVarName	        	Global State ID
   * @param	pagePrefix		            Prefix required for all states in page without id.  Also the name of the Bean
   * @param	invokerPageName	      		Name of page which called the search
   * @param	configData	          		Excalibur Configuration Data Object
   * @param registerToDashboard			Set to true if this page is to be added to dashboard else false
   * @throws	XDException		          If XD returns an error
   */
	public ReportsModel(XDConnection conn, XDItemSet itemSet, String gblStateVarName, String pagePrefix,
		String invokerPageName, ResultsConfigData configData, boolean registerToDashboard) throws XDException
	{
		super(conn, itemSet, gblStateVarName, pagePrefix, invokerPageName, configData, registerToDashboard);

		_configData		= configData;
		System.out.println ("In ReportsModel constructor");
	}


 /**
  * Executes the query of the main item set, unless the aux item set has no rows, and
  * computes the page indices and counts.
  * @throws Exception
  */
	public void executeQuery() throws Exception
	{
		getSelectedObjIdsAndItems().clear();
		getSelectedRowIdsAndItems() .clear();
		XDItemSet itemSet = getXDItemSet();
		
		if( _configData.showAttachmentsIcon() || _configData.showNotesIcon() )
			itemSet.setReturnNoteCountMode(true);

		itemSet.setBatchSize(-1);
		itemSet.getXDForm().setUnique(getIsDistinctSearch());

		try
		{
			int numrowsreturned = 0;
			
			// When the aux item set has no rows, the main query is not run.
			if (_auxItemSet.getNumberOfRows() > 0)
				numrowsreturned = itemSet.executeQuery();

			CommonFunc.debug ("888888888888888 MAIN exec Qry numrowsreturned = " + numrowsreturned);

			// Count and paging follow the aux item set, not the main query result.
			numrowsreturned = _auxItemSet.getNumberOfRows(); // this is what we actually want.
			CommonFunc.debug ("8888888888888888888888888 AUX numrowsreturned = " + numrowsreturned);
			
			// Start on the first page if the aux item set has rows, otherwise on page zero.
			if (numrowsreturned > 0)		
				setCurrentPageNumber(1);
			else
				setCurrentPageNumber(0);
		}
		catch (XDException e)
		{
			// On failure, remove all rows from the main item set and pass the error on.
			e.printStackTrace();
			itemSet.removeAllRows();
			throw e;
		}

		setCount(-1);
		setPageCount(-1);
		setItemSetIndicesForPages();
		
		if (_configData.enableAutoCount())
		{
			int count = _auxItemSet.getNumberOfRows();
			setCount (count);

			int batchsize = getAuxBatchSize();
			// The page count is count divided by the batch size, rounded up. For example, 25 rows
			// with batch 10 give 2 full pages plus 1 for the remainder of 5, so 3.
			int numpages = count / batchsize;
			int remainder = count % batchsize;

			if (remainder > 0)
				numpages++;
			
			setPageCount(numpages);
		}
		else
			setItemsCount();

		setRelativeStartingIndex (0); // now FORCE Zero
	}//--executeQuery()

	
	protected void setItemsCount() throws Exception
	{
		// With blank aux SQL, the count and page count stay at -1 from executeQuery.
		if (_auxQry == null || _auxQry.trim().length() <= 0)
			return;

		int totalcount = _auxItemSet.getNumberOfRows();

		setCount(totalcount);

		int batchsize = _rptBatchSize;
		int numpages = 0;

    // Pages are counted from 1 upward and stop at the first page with no start indices.
    for(int i=0; i<pageStartIdxHash.size(); i++)
    {
      List pageIdxList = (List)pageStartIdxHash.get(new Integer(i+1));
      if(pageIdxList.size()>0)
        ++numpages;
      else
        break;
    }
		setPageCount(numpages);
	}


  protected void setItemSetIndicesForPages() throws Exception
  {
  XDItemSet itemSet = getXDItemSet();

  Vector displayedProps = getDisplayedProperties (itemSet);

			// The page maps are rebuilt when there are displayed properties; with no main rows they
			// stay empty.
			if (displayedProps != null && displayedProps.size() > 0)
			{
				pageEndIdxHash = new Hashtable();
				pageStartIdxHash = new Hashtable();
				if (itemSet != null && itemSet.getNumberOfRows() > 0)
				{					

					try
					{
						rowChangeIndices =  getRowChangeIndices();
						int startIndex = 0;
						int pageCount = 1;
						addPageRowStartIndex(new Integer(pageCount), new Integer(startIndex));
						
						// Init ReportsPK with the key values of the first row.
						ReportsPK rptPK = new ReportsPK(itemSet, displayedProps, startIndex, rowChangeIndices);
						
						
						int batchSz = _rptBatchSize;

						// A batch size of -1 means half the item-set rows per page. For example,
						// 40 rows give 20 groups per page.
						if (batchSz == -1)
							batchSz = itemSet.getNumberOfRows()/2;

						int suggestedVisibleRows = 1;
						int rowCount = 1;
						int i = 1;
						int endIndex = itemSet.getNumberOfRows();
						boolean rowEnded = false;

						for (; i < endIndex; ++i)
						{
							if ( rptPK.isNewRow(i))
							{
								if (suggestedVisibleRows > 1)
								{
									addPageRowEndIndex(new Integer(pageCount), new Integer(i-1));

									// A page closes once it holds batchSz kept groups, and the
									// next group's start goes on the new page. Single-row groups
									// do not count toward this.
									if (rowCount == batchSz)
									{
										++pageCount;
										rowCount = 1;
									}
									else
										++rowCount;
								}
								else
									delPageRowStartIndex(new Integer(pageCount), new Integer(i-1));

								addPageRowStartIndex(new Integer(pageCount), new Integer(i));
				
								rptPK.setNewValues(i);

								suggestedVisibleRows = 1;
							}
							else
							{
								++suggestedVisibleRows;
								rowEnded = false;
							}
						}

						// If it is FALSE here, the row has truly ended else not
						if (suggestedVisibleRows > 1)
						{
							if (!rowEnded)
								addPageRowEndIndex(new Integer(pageCount), new Integer(i-1));
						}
						else
						{
							if (!rowEnded)
								delPageRowStartIndex(new Integer(pageCount), new Integer(i-1));
						}

					}
					catch (Exception ew)
					{
						ew.printStackTrace();
						throw ew;
					}
				}
			}

  }//--setItemSetIndicesForPages()

  
  public int[] getRowChangeIndices() throws Exception
  {	
    // If indices are cached, just return.
    if (rowChangeIndices != null) return rowChangeIndices;
	
    int[] rci = null;
    try
    {
      // The property value is a comma-separated list of column positions. For example, "0, 2"
      // yields {0, 2}. Any failure, such as a missing property or a non-number, returns null, and
      // ReportsPK then rejects it.
      String rcIndices = ((ReportsConfigData)_configData).getValueOfConfigProperty(_reportName+"_RowChangeIndices");
      StringTokenizer stok = new StringTokenizer(rcIndices, ",");
	  
      rci = new int[stok.countTokens()];
	  
      int i = 0;
      while (stok.hasMoreTokens())
      {
        rci[i] = Integer.parseInt(stok.nextToken().trim());
        i++;
      }	  
    }
    catch (Exception e)
    {
      rci = null;
	}
	
    return rci;
  }
  
  public void setAuxItemSet(XDBasicItemSet auxItemSet)
	{
		_auxItemSet = auxItemSet;
	}
  
  public XDBasicItemSet getAuxItemSet()
	{
		return _auxItemSet;
	}

	public void setAuxBatchSize (int size)
	{
		_auxBatchSize = size;
	}

	public int getAuxBatchSize()
	{
		return _auxBatchSize;
	}

	public void setRptBatchSize (int sz)
	{
		_rptBatchSize = sz;
	}

	public int getRptBatchSize()
	{
		return _rptBatchSize;
	}

	public void setAuxSQL (String auxQry)
	{
		_auxQry = auxQry;
	}

	public String getAuxSQL()
	{
		return _auxQry;
	}

	public List getPageStartIndices (int pageNumber)
	{
			return (List)pageStartIdxHash.get (new Integer(pageNumber));
	}

	public List getPageEndIndices (int pageNumber)
	{
			return (List)pageEndIdxHash.get (new Integer(pageNumber));
	}

	public void addPageRowStartIndex (Integer pageNumber, Integer rowStartIdx)
	{
		List startIndices = (List)pageStartIdxHash.get (pageNumber);

		if (startIndices == null)
		{
			startIndices = new ArrayList();
			pageStartIdxHash.put (pageNumber, startIndices);
		}
		startIndices.add (rowStartIdx);
	}

	public void delPageRowStartIndex (Integer pageNumber, Integer rowStartIdx)
	{
		List startIndices = (List)pageStartIdxHash.get (pageNumber);

		if (startIndices == null)
			return;

		// The Integer argument selects List.remove(Object), so this removes the matching row index
		// by value, not the element at that position.
		startIndices.remove (rowStartIdx);
	}

	public void addPageRowEndIndex (Integer pageNumber, Integer rowEndIdx)
	{
		List endIndices = (List)pageEndIdxHash.get (pageNumber);

		if (endIndices == null)
		{
			endIndices = new ArrayList();
			pageEndIdxHash.put (pageNumber, endIndices);
		}
	
		endIndices.add (rowEndIdx);
	}

		/**
	 * Checks if a new set of rows exist!!
	 *
	 * @return	true if there are more rows, else false
	 */
	public boolean hasNext()
	{
		// Pages are numbered from 1. Page 0 means there are no rows.
		int currPageNum = getCurrentPageNumber();
		int totalPages = getPageCount();

		if (currPageNum < totalPages )
			return true;

		return false;
	}

	/**
   * Checks if a previous set of rows exist
   *
   * @return	true if there are previous rows, else false
   */
	public boolean hasPrevious()
	{
		int currPageNum = getCurrentPageNumber();

		if (currPageNum > 1 )
			return true;

		return false;
	}

	/**
	 * Returns whether the model requires pagination, i.e. whether there is more than one page.
	 * @return	true iff item set requires pagination
	 */
	public boolean requiresPagination()
	{
		int totalPages = getPageCount();

		if (totalPages > 1)
			return true;

		return false;
	}
	
	public 	void setReportName (String name)
	{
		_reportName = name;
	}
	
	public String getReportName()
	{
		return _reportName;
	}

  protected String _reportName = "";
	protected int[] rowChangeIndices = null;
	protected Hashtable pageEndIdxHash   = new  Hashtable ();
  protected Hashtable pageStartIdxHash = new  Hashtable ();
}
