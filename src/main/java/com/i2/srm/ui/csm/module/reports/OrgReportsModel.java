package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ResultsConfigData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Groups item set rows into org hierarchies, so paging counts top level orgs rather than rows.
 */
public class OrgReportsModel extends ReportsModel
{





	public OrgReportsModel(	XDConnection xdConnection,
							XDItemSet itemSet,
							String curStateId,
							String curFormGUID,
							String invokerPageGUID,
							ResultsConfigData configData,
							boolean registerToDashboard) throws XDException
	{
		super(xdConnection,itemSet,curStateId,curFormGUID,invokerPageGUID,configData,registerToDashboard);

		System.out.println("In OrgReportsModel constructor");//$NON-NLS-1$
		
				
	}


	/**
	 * Sets the item count to the number of top level orgs and the page count
	 * from the report batch size.
	 */
	protected void setItemsCount() throws Exception
	{
		// nothing to count if no auxQuery
		if (_auxQry == null || _auxQry.trim().length() <= 0 )  return ;
		
		
		// total count == # of companies

			
		int    totalcount = orderedNames.size();
		// The count is the number of top level orgs kept by setItemSetIndicesForPages, not item
		// set rows.
		setCount(totalcount);
		int    batchsize = _rptBatchSize;
		// 25 orgs with a batch size of 10 give 2 full pages plus 1 for the remainder of 5, so 3
		// pages. A batch size of 0 throws ArithmeticException.
		int    numpages = totalcount / batchsize ;
		int 	remainder = totalcount % batchsize;

		if(remainder > 0) ++numpages; // extra page
		setPageCount(numpages);
			
	}

	
	/**
	 * Groups the item set rows into org hierarchies and keeps only the
	 * hierarchies that have duplicates by DUNS number.
	 */
	protected void setItemSetIndicesForPages() throws Exception
	{
		XDItemSet itemSet = getXDItemSet();
		
		Vector displayedProps = getDisplayedProperties(itemSet);
		if( displayedProps == null ||  displayedProps.size() <= 0 )
			return;

		if( itemSet == null ||  itemSet.getNumberOfRows() <= 0 )
			return;
		
		// Rebuilt on every call so results from an earlier item set do not carry over.
		topLevelOrgs= new Hashtable();
		parentOrgs	= new Hashtable();
		orderedNames= new ArrayList();
		
		
		// Both indices are positions in the displayed properties, read from config as <report
		// name>_ParentOrgIndex and <report name>_ChildOrgIndex. Once stored here they are reused.
		PARENT_ORG_INDEX = getParentOrgIndex();
		CHILD_ORG_INDEX  = getChildOrgIndex();
		
		// An index outside the displayed properties leaves the maps empty, and the report then
		// shows no rows.
		if (PARENT_ORG_INDEX < 0 || PARENT_ORG_INDEX >= displayedProps.size())
		{
			CommonFunc.debug("OrgReportsModel::reportAddRowLogic-> BAD PARENT_ORG_INDEX "+PARENT_ORG_INDEX);  //$NON-NLS-1$
			return;
		}
		
		if (CHILD_ORG_INDEX < 0 || CHILD_ORG_INDEX >= displayedProps.size())
		{
			CommonFunc.debug("OrgReportsModel::reportAddRowLogic-> BAD CHILD_ORG_INDEX "+CHILD_ORG_INDEX);  //$NON-NLS-1$
			return;
		}
		
		XDFormProperty parentProp 		= (XDFormProperty)displayedProps.elementAt(PARENT_ORG_INDEX);
		XDFormProperty childProp 		= (XDFormProperty)displayedProps.elementAt(CHILD_ORG_INDEX);
		

		int endIndex = itemSet.getNumberOfRows();
		for (int i = 0;i < endIndex; i++)
		{
			String parentOrgID = itemSet.getStringValue(i, parentProp);
			String childOrgID = itemSet.getStringValue(i, childProp);

			if (childOrgID == null || childOrgID.trim().length() == 0)
				throw new Exception("OrgReportsModel::reportAddRowLogic --> Bad Org Data 1"); //$NON-NLS-1$	

			if (parentOrgID == null || parentOrgID.trim().length() == 0)
			{
				List resultSetRows = new ArrayList();
				// Row indices are stored as decimal strings. OrgReportXMLData and rowHasDuplicates
				// parse them back with Integer.parseInt.
				resultSetRows.add("" + i) ;  //$NON-NLS-1$
				topLevelOrgs.put(childOrgID, resultSetRows);
				orderedNames.add(childOrgID); // ordered list
					
				continue;

			}
			
			Hashtable temp = (Hashtable)parentOrgs.get(parentOrgID) ;
			if (temp == null)
			{
				temp = new Hashtable();
				parentOrgs.put(parentOrgID, temp);
			}
			
			// If a child appears twice under the same parent, the later row index replaces the
			// earlier one.
			temp.put(childOrgID,"" + i ) ;  //$NON-NLS-1$ 
		}


		
		int suggestedVisibleRows = 1;
		Hashtable colToValueMap  			= null;
		Hashtable colToActualValueMap 		= null;
		Iterator itr = orderedNames.iterator();
		while(itr.hasNext())
		{
			String	topLevelParent 	= (String)itr.next();
			List	rSetRows= (List)topLevelOrgs.get(topLevelParent); 

				
			// get row indices for this top level parent & all its children
			fillOrgHierarchy(topLevelParent, rSetRows, parentOrgs);
			suggestedVisibleRows = rSetRows.size();	
					
			if(suggestedVisibleRows < 1)
			{
				itr.remove();
				continue;
			}
				
			colToValueMap  			= new Hashtable();
			colToActualValueMap 		= new Hashtable();

			// test duplicate by DUNS number
			boolean hasDuplicates = rowHasDuplicates(itemSet, displayedProps,  suggestedVisibleRows,  rSetRows)	;
			if(!hasDuplicates )
			{
				// The org is removed from orderedNames only. Its list stays in topLevelOrgs but is
				// never read through orderedNames.
				itr.remove(); // hierarchy without duplicates is not reported
				continue;
			}
			
			// else hierarchy row(s) has duplicates and can be added to the list
		}


		return;
		
	}

	/**
	 * Recursively traverses the possible hirarchy objects chain to this rSetRows
	 */
	protected void fillOrgHierarchy( String parent, List rSetRows, Hashtable parentOrgs) throws Exception
	{
		// remove this parent Object ID and all Children under this itself will be traversed recursively.
		Hashtable immediateChildren = (Hashtable)parentOrgs.remove(parent);
		// The parent is removed before recursing, so each subtree is walked once, even when the
		// data holds a cycle.
		if(immediateChildren == null || immediateChildren.size() == 0) return; // end of this hirarchy
		
		Enumeration childKeys = immediateChildren.keys(); // a Hashtable of all children, each value in table = "child row ID"	
		while(childKeys.hasMoreElements())
		{
			String childID  = (String)childKeys.nextElement(); // it is the obj id 
			String childRowId  = (String)immediateChildren.get(childID); // it is the row id 
	
			rSetRows.add(childRowId);	
				
			// recursively traverse the children of this child ; it will remove from parentOrgs as called
			fillOrgHierarchy(childID, rSetRows, parentOrgs);
		}
		
	}
	
	/**
	 * checks if there are at least 2 non-null and non-blank duns numbers  
	 * @param itemSet
	 * @param displayedProps
	 * @param suggestedVisibleRows
	 * @param rSetRows
	 * @return true if the hierarchy rows have duplicates
	 */
	protected boolean rowHasDuplicates( XDItemSet itemSet, Vector displayedProps,  int suggestedVisibleRows, List rSetRows )throws Exception
	{
		// get DUNS number index 
		DUNS_NUM_INDEX = getDUNSNumberIndex();
		// The DUNS index must be a valid displayed property position; -1 or an out of range value
		// makes elementAt throw.
		XDFormProperty prop = (XDFormProperty)displayedProps.elementAt(DUNS_NUM_INDEX);

		prop.getDisplayType() ; 
		String value = "";
			
		int cntBlankRows = 0 ;
		int row = 0 ;
		for(int i = 0;i <  suggestedVisibleRows ; i++)
		{
			row = Integer.parseInt((String)rSetRows.get(i)) ;
			value = itemSet.getStringValue(row, prop) ;
			if(value == null || value.trim().length() == 0)  ++cntBlankRows ;
		}


		// True when at least two rows have a DUNS number. 4 rows with 2 blank gives 2 < 3, so
		// true; with 3 blank it is false. A single row hierarchy is always false.
		if(cntBlankRows < suggestedVisibleRows-1)
		{
			return (true);
		}
		
		return (false);
	}
	
	

	protected int getParentOrgIndex() throws Exception
	{
		// A value of 0 or more is cached and returned without reading config again.
		if(PARENT_ORG_INDEX >= 0) return (PARENT_ORG_INDEX);
		
		int poIdx = PARENT_ORG_INDEX; // will retain the default value
		
		ReportsConfigData configData = (ReportsConfigData)_configData;
		
		// get the index of the property to be used.
		try
		{
			// A missing key or a non-numeric value is ignored and leaves the default of -1.
			poIdx = Integer.parseInt( configData.getValueOfConfigProperty(_reportName+"_ParentOrgIndex") ) ; //$NON-NLS-1$
		
		}catch(Exception e)
		{
			
		}
		return (poIdx);
	}

	protected int getChildOrgIndex() throws Exception
	{
		if(CHILD_ORG_INDEX >= 0) return (CHILD_ORG_INDEX);
		
		ReportsConfigData configData = (ReportsConfigData)_configData;
		
		int coIdx = CHILD_ORG_INDEX; // will retain the default value
		
		// get the index of the property to be used.
		try
		{
			coIdx = Integer.parseInt( configData.getValueOfConfigProperty(_reportName+"_ChildOrgIndex") ) ; //$NON-NLS-1$
		}catch(Exception e)
		{
			
		}

		return (coIdx);
	}

	
	protected int getDUNSNumberIndex() throws Exception
	{
		if(DUNS_NUM_INDEX >= 0) return (DUNS_NUM_INDEX);
		
		ReportsConfigData configData = (ReportsConfigData)_configData;
		
		int coIdx = DUNS_NUM_INDEX; // will retain the default value
		
		// get the index of the property to be used.
		try
		{
			coIdx = Integer.parseInt( configData.getValueOfConfigProperty(_reportName+"_DUNSNumberIndex") ) ; //$NON-NLS-1$
		}catch(Exception e)
		{
			
		}

		
		return (coIdx);
	}


	/**
	 * Both getters return the model's own collections, so callers see later changes.
	 */
	public Hashtable 	getTopLevelOrgsHash()	{ return (topLevelOrgs); } 
	public List 		getOrderedNamesList() { return (orderedNames); }



	private Hashtable		topLevelOrgs = new Hashtable();
	private Hashtable		parentOrgs = new Hashtable(); // Hashtable of Hashtable
	private List			orderedNames = new ArrayList();

	
	private int PARENT_ORG_INDEX = -1;
	private int CHILD_ORG_INDEX = -1;
	private int DUNS_NUM_INDEX = -1;



}
