package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDBasicItemSet;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Event handler for the org reports component
 *
 */
public class OrgReportsEventHandler extends ReportsEventHandler
{
    /**
     * Constructor
     *
     */
    public OrgReportsEventHandler( ExcaliburComponent cmpt_ ) {

        super(cmpt_);
    }


    /**
     * Creates a results model, this call overrides the method of the super
     * to return an instance of OrgReportsModel when the report needs an auxiliary item set.
     */
    protected ResultsModel createResultsModel(XDConnection xdConnection,
                                                          XDItemSet xdItemSet,
                                                          String curStateId,
                                                          String drillSearchID,
                                                          String invokerPage,
                                                          ResultsConfigData configData,
                                                          boolean registerToDashboard
                                          ) throws XDException {


  		// The OrgReportsModel is built only when the report needs an auxiliary item set; otherwise
  		// the base model is returned.
  		if(!reportNeedsAuxiliaryItemSet() )  return (super.createResultsModel( xdConnection,
  								      xdItemSet,
  								      curStateId,
  								      drillSearchID,
  								      invokerPage,
  								      configData,
  								      registerToDashboard)); 

  		OrgReportsModel omodel = new OrgReportsModel ( xdConnection,
  								      xdItemSet,
  								      curStateId,
  								      drillSearchID,
  								      invokerPage,
  								      configData,
  								      registerToDashboard
  								      ); 
    	
    	CommonFunc.debug("returning ORG_ReportsModel from createResultsModel"); //$NON-NLS-1$
        return omodel;
    }

    
  
    
	//---------------------------------------------------------------------------------------
  	/**
  	 * setAuxFilterCriteria
  	 * 
  	 * The overridden method is responsible for filtering hirarchy object ids and
  	 * setting the search criteria of the main searchform.
  	 */
  	protected void setAuxFilterCriteria(ResultsModel model, PageRequest request, ReportQryIfc qryLogicClass) throws Exception
  	{
   		// The cast requires a ReportsModel. With no auxiliary item set, the search criteria stay
   		// as they are.
   		XDBasicItemSet auxItemSet = ((ReportsModel) model).getAuxItemSet(); // get Results of the Aux query run in the Model  
		if (auxItemSet == null) // no Aux itemset  = no filtering   
			return;
	
		XDForm searchForm = model.getXDItemSet().getXDForm();

		// qryLogicClass must be a DuplicateCompaniesReportQuery, or this cast throws.
		XDBasicItemSet  helperItemSet = this.getItemSetFromHelper( (ReportsModel) model, auxItemSet, (DuplicateCompaniesReportQuery)qryLogicClass) ;
		
		
		List exList =  this.filterHirarchyObjectIds ((OrgReportsModel) model,helperItemSet ) ;
		// if no object ids were found the search criteria is left unchanged
		
		if(exList != null && exList.size() > 0)
		{
			// restrict the search to the object ids of all hierarchy objects
			
			StringBuffer searchCriteria = new StringBuffer("(");//$NON-NLS-1$
			// Joins the ids with "|" inside parentheses. Ids A, B and C give "(A|B|C)", and a
			// single id gives "(A)".
			for(int i = 0; i < exList.size() ; i++)
			{
				searchCriteria.append(exList.get(i));
				if(exList.size() == i+1) continue;
				searchCriteria.append("|");//$NON-NLS-1$
			}
			searchCriteria.append(")");//$NON-NLS-1$
	
			// Replaces the object id property of the main search form, so the main query only
			// returns orgs from these hierarchies.
			searchForm.setObjectIDProperty(searchCriteria.toString());
	
			CommonFunc.debug("\nxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"); //$NON-NLS-1$
			CommonFunc.debug(" Search Criteria that was set:\n"+searchCriteria.toString()); //$NON-NLS-1$
			CommonFunc.debug("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx\n"); //$NON-NLS-1$
		}
 			
  	}


	/**
	 *  get result set from the helper SQL of the query implementation.
	 */
	protected XDBasicItemSet getItemSetFromHelper(ReportsModel rmodel, XDBasicItemSet auxItemSet, DuplicateCompaniesReportQuery qryImpl) throws Exception
	{
        XDStatement stmt  = rmodel.getXDConnection().createXDStatement();

		String helperQuery =    qryImpl.getHelperQuery();
		// A null or blank helper query is an error, raised after the statement has already been
		// created.
		if(helperQuery == null || helperQuery.trim().length() == 0 )
			throw new Exception("HElper Query blank from DuplicateCompaniesReportQuery"); //$NON-NLS-1$

		CommonFunc.debug("************** helperQuery **************\n"+helperQuery);  //$NON-NLS-1$
		stmt.setSQL(helperQuery);
		XDStatementItemSet helperItemSet = stmt.getXDStatementItemSet();
		helperItemSet.setBatchSize(-1) ;
		try
		{
			// An exception from executeQuery is only logged. The same item set is returned either
			// way, holding whatever rows it has.
			int num = helperItemSet.executeQuery() ;
			CommonFunc.debug("************** num Rows from helper SQL = "+num); //$NON-NLS-1$

			return helperItemSet;
		} catch(Exception e)
		{
			CommonFunc.debug("************** ERROR encountered :\n"+e.toString());  //$NON-NLS-1$
		}

		return helperItemSet ; // some error was encountered 
	}
	
	/** 
	 * Builds the org hierarchies from the helper item set and returns the object ids
	 * of all orgs in them, top level orgs first.
	 * Column 0 - child org id , column 1 - parent org id (blank for a top level org)
	 */
	protected List filterHirarchyObjectIds(ReportsModel rmodel,  XDBasicItemSet helperItemSet) throws Exception
	{
		// Column 0 of each helper row is the child id and column 1 the parent id. A blank parent
		// marks a top level org.
		List			objIdList = new ArrayList() ; 
		int 			endIndex = helperItemSet.getNumberOfRows();
		
		
		Hashtable		topLevelObjs = new Hashtable();
		Hashtable		parentObjs = new Hashtable(); // Hashtable of Hashtable
		ArrayList		orderedNames = new ArrayList();

		//----------------------------------------------------------------------------------
		//             traverse & MAKE TREES of the company hirarchy info
		//----------------------------------------------------------------------------------
		// put all topLevelOrg ids in a hashtable
		//----------------------------------------------------------------------------------
		for (int i = 0;i < endIndex; i++)
		{
			String childObjID = helperItemSet.getStringValue(i, 0);
			String parentObjID = helperItemSet.getStringValue(i, 1);


			// One blank child id aborts the whole build.
			if (childObjID == null || childObjID.trim().length() == 0)
				throw new Exception("filterHirarchyObjectIds --> Bad Org Data 1"); //$NON-NLS-1$	

			if (parentObjID == null || parentObjID.trim().length() == 0)
			{
				// A top level org's list starts with its own id, so its id precedes its
				// descendants in the result.
				List resultSetRows = new ArrayList();
				resultSetRows.add(childObjID) ;
				topLevelObjs.put(childObjID, resultSetRows);
				orderedNames.add(childObjID); // ordered list
					
				continue;

			}
			

			// else it is a non-top level company
			//----------------------------------------------------------------------------------
			// create a Hashtable for all children with this parent ID
			//----------------------------------------------------------------------------------
			Hashtable  temp =  (Hashtable)parentObjs.get(parentObjID); 
			if(temp == null)
			{
				temp = new Hashtable();
				// parentObjs maps a parent id to the set of its child ids, with key and value
				// equal. A child repeated under the same parent is kept once.
				parentObjs.put(parentObjID, temp);
			}
			
			// put this child entry into the hashtable for its parent
			temp.put(childObjID, childObjID);
			
		}
		//----------------------------------------------------------------------------------
		// END create all tree structures for hirarchy objects
		//----------------------------------------------------------------------------------	




		//----------------------------------------------------------------------------------
		// fill in all the hirarchy rows for top level orgs (recursive method)
		//----------------------------------------------------------------------------------	
		int 		hrchyRowSize = 1;
		// Top level orgs keep helper row order, each followed by all of its descendants.
		Iterator itr = orderedNames.iterator();
		while(itr.hasNext())
		{
			String	topLevelParent 	= (String)itr.next();
			List	rSetRows= (List)topLevelObjs.get(topLevelParent); 

			// get object ids for this top level parent & all its children
			fillOrgHierarchy(topLevelParent, rSetRows, parentObjs);
			hrchyRowSize = rSetRows.size();
			if(hrchyRowSize < 1)
			{
				itr.remove();
				continue;
			}
			for(int rowNum = 0; rowNum < hrchyRowSize ; rowNum++)
			{
				objIdList.add(rSetRows.get(rowNum));
			}
		}
		
		return (objIdList) ; 
	}

	
	/**
	 * Depth first: each child is appended, then its subtree. Sibling order follows Hashtable key
	 * enumeration. With top T, children C1 and C2, and G under C1, the list is T, C1, G, C2 or T,
	 * C2, C1, G.
	 */
	protected void fillOrgHierarchy( String parent, List rSetRows, Hashtable parentObjs) throws Exception
	{
		// remove this parent Object ID and all Children under this itself will be traversed recursively.
		Hashtable immediateChildren = (Hashtable)parentObjs.remove(parent);
		if(immediateChildren == null || immediateChildren.size() == 0) return; // end of this hirarchy
		
		Enumeration childKeys = immediateChildren.keys(); // a Hashtable of all children, each value in table = "child obj id" = <key>	
		while(childKeys.hasMoreElements())
		{
			String childID  = (String)childKeys.nextElement(); // it is the obj id 
			String childObjId  = (String)immediateChildren.get(childID); // it is the obj id 
	
			rSetRows.add(childObjId);	
				
			// recursively traverse the children of this child ; it will remove from parentObjs as called
			fillOrgHierarchy(childID, rSetRows, parentObjs);
		}
		
	}
	

	
} // end-class
