/*
 * Writes one page of the org duplicates report as XML. It reads the hierarchies prepared by
 * OrgReportsModel: an ordered list of top-level org ids, and a table from each id to that org's
 * item set row indexes, kept as strings. For each top-level org on the current page, it opens a
 * row at the org's own row and gathers column values from every row of the hierarchy into shared
 * maps. It then writes them as one row sized to the hierarchy. On the page's last org, it adds
 * next/previous tags when paging is needed.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class OrgReportXMLData extends ReportsXMLData
{
	private int PARENT_ORG_INDEX = -1;
	private int CHILD_ORG_INDEX = -1;
	private int DUNS_NUM_INDEX = -1;

	/**
	 * CTOR
	 * 
	 * @param xmlData
	 * @param model
	 * @param curStateId
	 * @param handler
	 * @param request
	 * @throws XDException
	 */
	public OrgReportXMLData(XMLData xmlData,
							ResultsModel model,
							String curStateId,
							ResultsComponent handler,
							PageRequest request) throws XDException
	{
		super(xmlData,model,curStateId,handler,request);
	}



	/**
	 * CTOR
	 * 
	 * @param xmlData
	 * @param dspData
	 * @param model
	 * @param curStateId
	 * @param handler
	 * @param request
	 * @throws XDException
	 */
	public OrgReportXMLData(XMLData xmlData,
							ResultsConfigData dspData,
							ResultsModel model,
							String curStateId,
							ResultsComponent handler,
							PageRequest request) throws XDException
	{
		super(xmlData,dspData,model,curStateId,handler, request);
	}



	@Override
	protected void reportAddRowLogic(	XMLData data,
										XDItemSet itemSet,
										Vector displayedProps,
										List pageStartIndices, List pageEndIndices) throws Exception
	{
		if (Output.Debug)
			Output.writeWithSessionId(_request, "OrgReportXMLData->reportAddRowLogic()", 5); //$NON-NLS-1$


		// Requires an OrgReportsModel, which the event handler creates only when the report needs
		// an auxiliary item set. Any other model fails this cast.
		OrgReportsModel omodel = 	(OrgReportsModel)_model;

		Hashtable	topLevelOrgs= omodel.getTopLevelOrgsHash();
		List		orderedNames = omodel.getOrderedNamesList(); 
		
		int 		suggestedVisibleRows = 1;
		Hashtable 	colToValueMap  			= null;
		Hashtable 	colToActualValueMap 	= null;
		int 		row 	= -1;
		int 		tag_row = -1;

		int batchSize = omodel.getRptBatchSize();
		if (batchSize == -1) // all rows
		{
			// A batch size of -1 means all rows. The batch becomes half the item set's row count.
			batchSize = itemSet.getNumberOfRows()/2;

		}
		// Pages are 1-based. For example, page 2 with a batch size of 10 covers indexes 10 to 19
		// of orderedNames.
		int startIndex = (omodel.getCurrentPageNumber() - 1) * batchSize; 
		int endIndex = omodel.getCurrentPageNumber()*batchSize - 1;

		
		// check for bad values of startIndex, endIndex
		if ( startIndex < 0 || endIndex < startIndex  )
		{
			// A page number below 1 gives a negative start. A batch size of 0 gives an end of -1,
			// below the start. In both cases nothing is written.
			Output.write("OrgReportXMLData->Bad start/end index : ("+startIndex+"),("+endIndex+")", 5); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		// check endIndex -
		if (endIndex >= orderedNames.size() )
			endIndex  = orderedNames.size()-1;
		
		// After the clamp, a page past the last org leaves endIndex below startIndex, so no rows
		// are written. For example, with 25 orgs and a batch size of 10, page 3 covers indexes 20
		// to 24.
		for (int i = startIndex;i <= endIndex ; i++)
		{
			String topLevelParent = (String)orderedNames.get(i);
			List	rSetRows= (List)topLevelOrgs.get(topLevelParent); 
			
			// Fresh maps for each hierarchy stop one org group's values from leaking into the next
			// row.
			colToValueMap = new Hashtable();
			colToActualValueMap = new Hashtable();
			
			// The hierarchy's row count is passed to addDataToRow as the number of visible rows.
			suggestedVisibleRows = rSetRows.size() ;
			// Entry 0 is always the top-level org's own row, because the model adds it before any
			// descendants.
			tag_row = Integer.parseInt( (String)rSetRows.get(0) );


			// the top level org row starts the displayed row; its children are merged into it
			startRow(data, itemSet, tag_row);
			fillColValueMaps(tag_row, itemSet, colToValueMap, colToActualValueMap, displayedProps);
			for(int j = 1; j < suggestedVisibleRows ; j++)
			{
				row = Integer.parseInt( (String)rSetRows.get(j) ) ;
				fillColValueMaps(row, itemSet, colToValueMap, colToActualValueMap, displayedProps);
			}

			// if last item of the page, write pagination tags
			if (i == endIndex && omodel.requiresPagination())
			{
    			boolean hasNext = hasNext(omodel) ;
            	Hashtable p = new Hashtable(1);
            	// The flag is written as the text "true" or "false" in the opt attribute.
            	p.put("opt", "" + hasNext);  //$NON-NLS-1$//$NON-NLS-2$
            	data.addStartTag(T_NEXT, p);
            	data.addEndTag(T_NEXT);
            	boolean hasPrevious = hasPrevious(omodel) ;
            	
            	p = new Hashtable(1);
            	p.put("opt", "" + hasPrevious);  //$NON-NLS-1$//$NON-NLS-2$
            	data.addStartTag(T_PREV, p);
            	data.addEndTag(T_PREV);
			}

			// This runs after the pagination tags, so on the last org those tags sit between
			// startRow and the row's data.
			addDataToRow(data, itemSet, colToValueMap, colToActualValueMap, displayedProps, suggestedVisibleRows, tag_row);
			endRow(data);	

			
		}

	}


}
