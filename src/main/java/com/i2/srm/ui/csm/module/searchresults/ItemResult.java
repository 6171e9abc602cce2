package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.jasper.util.CancelXDItemSet;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDLEPException;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Class capturing a Item Search Result.
 * 
 */
public class ItemResult extends Result
{
	//	 bottom classes in which the result items reside
	private XDClass[] _XDClass = null;
	/**
	 * -1 until a smart-search step has run and been recorded.
	 */
	int _lastStep = -1;
	/**
	 * Row count of the last executed query; execGetBottomClasses reads it to decide whether to
	 * page through bottom classes.
	 */
	int _nrows = 0;
	private ModelManager _mm = null;

	/**
	* @param searchObj Search Form for which results are being created
	* @param mm The model manager supplying the connection for which the results 
	* are being created
	* @see com.i2.explore.xdapi.XDConnection
	*/
	public ItemResult(SearchForm searchObj, ModelManager mm) 
			throws XDException, DiscoveryException
	{
		super(searchObj, mm.getConnection());
		_mm = mm;
	}

	/**
	 * One-shot flag; executeQuery clears it after the query it applies to.
	 */
	private boolean _isTimeout = false;
	private int _timeOutSeconds = -1;
	
	/**
	 * Set some number of seconds for which the query should run.
	*  Calling this method before running a query sets the timeout
	 * for that query only.
	 * @param secs number of seconds for which the query should run
	 * @see com.i2.explore.jasper.api.SessionBuiltin
	 * @see com.i2.explore.xdapi.XDItemSet
	 */
	
	public void setTimeOutSeconds(int secs)
	{
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Robin : Within setTimeOutSeconds");
		_isTimeout = true;
		_timeOutSeconds = secs;
	}
		
	/**
	 * Gets the number of seconds for which the process can run
	 * @return number of seconds for which the process can run
	 */
	public int getTimeOutSeconds()
	{
		return _timeOutSeconds;
	}
	
	
	/** A getter for the bottom classes in the result
	* @return A list of classes where a particular set of Items will reside
	* @see com.i2.explore.xdapi.XDClass
	*/

	public XDClass[] getBottomClasses()throws XDException
	{				
		return  _XDClass;
	}
	
	public void execGetBottomClasses(boolean noTimeout)throws XDException
	{ 
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: execGetBottomClasses");
		
		XDForm xdForm = _searchObj.getXDForm();
		
		if (xdForm == null) {
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("_XDForm in Result is null, aborting getBottomClasses()");
			return;
		}
		
		// When the last query returned no rows, or the query class is already a bottom class, the
		// query class alone is used.
		if (!xdForm.getQueryXDClass().isBottomClass() && _nrows!=0) {
			
			if(_searchObj.hasSearchConditions() || noTimeout){
				XDClassSet bottomClassesSet;
				bottomClassesSet = xdForm.getPagedBottomXDClasses();
				
				// Ten times the usual batch, so the loop below needs fewer round trips.
				int batchsize = DiscoveryConstants.MAX_BATCH_SIZE * 10; 
				bottomClassesSet.setBatchSize(batchsize); //set higher batch size to fetch the bottom classes in fewer pages
				bottomClassesSet.setQueryTimeout(DiscoveryConstants.GET_BOTTOM_CLASS_TIMEOUT);
				
				int size =-1;
				ArrayList classList = new ArrayList();
				do {
					bottomClassesSet.getNextPage();
					size = bottomClassesSet.getNumberOfRows();
					if(size ==0) {
						break;
					}
					for(int i=0; i<size; i++) {
						classList.add(bottomClassesSet.getXDClass(i));
					}					
				}while(size>=batchsize);
				
				size = classList.size();
				// When no rows come back, _XDClass is not reassigned and keeps whatever an earlier
				// call left in it.
				if(size > 0) {
					_XDClass = new XDClass[size];
					for(int j=0;j<size;j++) 
						_XDClass[j]=(XDClass)classList.get(j);
				}
				// Clears the query timeout on the set after paging.
				bottomClassesSet.setQueryTimeout(0);
				
			}else{
				// Walks the class tree instead of paging through a query.
				_XDClass = getAllChildsFromNodeClass();				
			}
			
		}
		else {
			_XDClass = new XDClass [1];
			_XDClass [0] = xdForm.getQueryXDClass();		
		}
		
		// Sorts by label only when there is more than one class.
		if (_XDClass !=null && _XDClass.length > 1){
			ArrayList aList = new ArrayList();
			for(int xyz = 0; xyz< _XDClass.length;++xyz){
				aList.add(_XDClass[xyz]);
			}

			 XDClassSort sl = new XDClassSort() ;
			 Collections.sort(aList , sl);
			 for(int xyz = 0; xyz< _XDClass.length;++xyz){
				 _XDClass[xyz] = (XDClass)aList.get(xyz);
			}
			sl=null;
			aList = null;
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("_XDClass has " + _XDClass.length + " items");
		}
			
	
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: execGetBottomClasses");
	}
	
	/**
	 * Gets all the bottom application classes below the query class of the form, by walking the
	 * class tree. Used in returning bottom classes in case of a query with no search conditions.
	 * @return the bottom classes that contain objects
	 */
	private XDClass[] getAllChildsFromNodeClass() throws XDException {
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: getAllChildsFromNodeClass");
		
		XDForm xdForm = _searchObj.getXDForm();
		XDClass xdNodeClass = xdForm.getQueryXDClass();
		Vector bottomClasses = new Vector();
		Vector parrentClasses = new Vector();
		XDClass[] childsXdClasses;
		parrentClasses.addElement(xdNodeClass);
		// The list grows while it is walked, so size() is re-read on every pass and the tree is
		// visited breadth-first. A bottom class with zero objects is queued as a parent rather
		// than collected, so it never appears in the result.
		for(int i=0; i<parrentClasses.size(); i++) {
			childsXdClasses = ((XDClass)parrentClasses.elementAt(i)).getChildren();
			for(int j=0 ; j<childsXdClasses.length; j++) {
				if(childsXdClasses[j].isBottomClass() && childsXdClasses[j].getObjectCount()!=0)  {
					bottomClasses.addElement(childsXdClasses[j]);
				} else {
					parrentClasses.addElement(childsXdClasses[j]);
				}
			}
		}
		
		parrentClasses = null;
		XDClass[] tmpBottomClasses = new XDClass[bottomClasses.size()];
		bottomClasses.copyInto(tmpBottomClasses);
		bottomClasses = null;
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: getAllChildsFromNodeClass");
		return tmpBottomClasses;

	}
	
	/**
	* Gets the resulting Items for the search
    * @param i2Session The session used to register cancellation of the query; may be null
    * @param searchParams The parameters of the search

	* @see com.i2.explore.jasper.api.SessionBuiltin
	* @see com.i2.explore.xdapi.XDItemSet
	*/
	public void getResultItems(SessionBuiltin i2Session, SearchParams searchParams) 
		throws XDException
	{
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: getResultItems");
		
		SearchOption searchOption = null;

		if (_searchObj.getIsSmart() ||
			(! searchParams.isAdvancedSearch() && searchParams.getSmartSearchValue() != null &&
			! searchParams.getSmartSearchValue().equals("")))
		{
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("proceeding with SMART SEARCH!!!");
			// A token count of exactly 1 selects single-word scenarios, and any other count
			// selects multi-word.
			int cntWordMode =
				searchParams.getCountTokenForSmartSearch() == 1 ?
					DiscoveryConstants.SINGLE_WORD :
					DiscoveryConstants.MULT_WORD;
			int nStartIndex = 0;
			int nEndIndex = _mm.getSearchResultsData().getSmartSearchScenarioVector().size();
			// After a step has succeeded once, only that step is retried. For example, _lastStep 2
			// gives the range 2 to 3.
			if (_lastStep >= 0) {
                nStartIndex = _lastStep;
                nEndIndex = nStartIndex + 1;
			}
			for (int i = nStartIndex; i < nEndIndex; i ++) {
				searchOption = (SearchOption) _mm.getSearchResultsData().getSmartSearchScenarioVector().
					elementAt(i);

				// Scenarios whose word mode differs are skipped while the token count is positive.
				// With a count of 0 or less, they run with the form's context type unchanged.
				if (cntWordMode == searchOption._cntWords) {
					_searchObj.setContextSearchType(searchOption);
				} else if (searchParams.getCountTokenForSmartSearch() > 0){
					continue;
				}
				
				if (DiscoveryConstants.DEBUG) CommonFunc.debug("-------------- Smart Search. step = " + i +
					" Context Option: " + searchOption._nOption + " Logical condition: " + searchOption._matchCond);
				_nrows = executeQuery(i2Session);
				if (DiscoveryConstants.DEBUG) CommonFunc.debug("execute query for smart search - "
						+ _XDItemSet.getSQL());
				
				// Stops at the first step that finds rows. With a token count of 0 or less, it
				// stops after the first step run, even with no rows. The step is kept so a later
				// call reruns only that step.
				if (_nrows != 0 || searchParams.getCountTokenForSmartSearch() <= 0) {
					_lastStep = i;
					break;
				}
				
			}
		}
		else {
			//check for PERFORM_SMART_ON_ADVANCE property
			if(DiscoveryConstants.PERFORM_SMART_ON_ADVANCE) {
				searchOption = new SearchOption(XDContextSearchTypeENC.BASIC, 
						XDTokenizeOptionENC.NONE, DiscoveryConstants.MULT_WORD);
				_searchObj.setContextSearchType(searchOption);
			}
			
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("After execute Query. Advance search mode -----------------------");
			_nrows = executeQuery(i2Session);
			// Returns early, so the exit message below is logged only on the smart-search path.
			return;
		}

		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: getResultItems");
	}

	
	/**
	* Execute the query against AN server
    * @param i2Session The session used to register cancellation of the query; may be null
    * @return the number of rows returned by the query
	*/
	public int executeQuery(SessionBuiltin i2Session) throws XDException
	{
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside:: executeQuery");
		long ss = _mm.startTimer();
		XDForm xdForm = _searchObj.getXDForm();
		if (xdForm == null) {
			throw new XDException("_XDForm in Result is null. aborting executeQuery()");
		}
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debugFormData(xdForm, "MyForm");
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Getting xditemset");
		_XDItemSet = xdForm.getXDItemSet();
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Outside If loop");
		
		if(_isTimeout)
		{
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Within if--_isTimeout--");
			
			// A -1 passed to setTimeOutSeconds is sent as 0.
			if(_timeOutSeconds == -1)
				_timeOutSeconds = 0;
			 
			if (DiscoveryConstants.DEBUG) CommonFunc.debug(" Setting timeout to " + _timeOutSeconds);
			
			_XDItemSet.setQueryTimeout(_timeOutSeconds);
			
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("End of if--_isTimeout--");
		}
		
		if (_batchSize != -1)
		{
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting BatchSize to " +  _batchSize);
			_XDItemSet.setBatchSize(_batchSize);
		}
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemResults : executeQuery --- setReturnCountMode");
		_XDItemSet.setReturnNoteCountMode(true);
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemResults : executeQuery --- after setReturnCountMode");
		
		//execute query, registering it with the session so that it can be cancelled
		if(!_isTimeout && i2Session!=null){
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("_isTimeout && _i2Session");
			i2Session.pushCancel(new CancelXDItemSet(_XDItemSet));
			try {
              _nrows = _XDItemSet.executeQuery();
			} catch(XDLEPException e) {
				if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exception in Executing Query");
				e.printStackTrace();
				throw e;
			} finally{
				//pop the cancellation token
			   i2Session.popCancel();
			}
		}else{
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Calling executeQuery directly");
			_nrows = _XDItemSet.executeQuery();
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Query has got executed");
		}
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Outside If loop1111111 ");

		// Clears the timeout after one run, so it covers only the next query.
		if(_isTimeout)
		{			
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("_ifTimeout  --_isTimeout--");
			_XDItemSet.setQueryTimeout(0);
			_isTimeout = false;
			if (DiscoveryConstants.DEBUG) CommonFunc.debug("Timeout reset to false");
		}
		
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("SQL = " + _XDItemSet.getSQL());
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("Exiting:: executeQuery; norows = " + _nrows);
		_mm.stopTimer(ss, "executeQuery ");
		return _nrows;
	}
	
	
	/**
	 * Orders classes by label. If a label cannot be read, the pair is treated as equal.
	 */
	class XDClassSort implements Comparator{
		public int compare(Object cl1, Object cl2) {
			try{
				String l1 = ((XDClass)cl1).getLabel();
				String l2 = ((XDClass)cl2).getLabel();
			 return l1.compareTo(l2);
			}catch(XDException ex){
				ex.printStackTrace();
			}
			return 0;
		}
		
	}
}
