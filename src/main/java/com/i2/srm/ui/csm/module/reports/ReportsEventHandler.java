/*
 * Handles results-page events for named reports. doInitModel stores the REPORT name in the
 * session, points the configuration at that report, and publishes its class and form names as
 * request attributes before the base initialisation runs. When the report names an auxiliary query
 * logic class, setSearchCriteria runs that class's SQL into a second item set held by a
 * ReportsModel and turns its column values into search-form filters; the count and paging events
 * then work on that ReportsModel. Reports without such a class fall through to the
 * ResultsEventHandler behaviour. Query logic instances live in a static table shared by every
 * handler.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDBasicItemSet;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDStatementItemSet;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportsEventHandler extends ResultsEventHandler
{

	public ReportsEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

	/**
	 * Must run before the other events, because createReportSQL and setSearchCriteria read the
	 * report name from the session attribute stored here.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request)
			throws Exception
	{
		// A missing or blank REPORT parameter stops initialisation before anything is stored.
		String reportName 	= ExcaliburUtil.getParameter(request, _handler, "REPORT");
		
		if (reportName == null || reportName.trim().length() == 0) {
		    throw new Exception("ReportsEventHandler::doInitModel --> parameter 'REPORT' not found in request." );
		}
		
		HttpSession session = request.getServletRequest().getSession();
		session.setAttribute("REPORT",reportName);
		
		ReportsConfigData configData =  (ReportsConfigData) ((ReportsComponent)_handler).getConfigDataSource();
		// Setting the prefix also drops the cached query logic class name, so later auxiliary
		// checks read this report's key rather than a previous report's.
		configData.setReportConfigPrefix(reportName);
		
        // <report>_ClassDBName is required; a missing or blank value, or the literal notspecified
        // in any case, throws.
        String classDBName = configData.getValueOfConfigProperty(reportName+"_ClassDBName");
        
        if (classDBName == null || classDBName.trim().length() == 0)
            throw new Exception("ReportsEventHandler::doInitModel --> Configuration Data Not Found in ExcaliburComponent.properties for '"+reportName+"_classDBName'");
        
        if (classDBName.equalsIgnoreCase("notspecified"))
            throw new Exception("ReportsEventHandler::doInitModel --> Invalid Value ('notspecified') in ExcaliburComponent.properties for '"+reportName+"_classDBName'");        
        
        // The class DB name and form name travel to super.doInitModel as servlet request
        // attributes, not as method arguments.
        request.getServletRequest().setAttribute("CLS_NAME",classDBName);
        
        String formName = configData.getValueOfConfigProperty(reportName+"_FormName");
        
        if (formName == null || formName.trim().length() == 0) {
            throw new Exception("ReportsEventHandler::doInitModel --> Configuration Data Not Found in ExcaliburComponent.properties for '"+reportName+"_FormName'");
        }
        
        // For the form name, notspecified is accepted and only means FORM_NAME is not set on the
        // request.
        if (!formName.equalsIgnoreCase("notspecified"))
            request.getServletRequest().setAttribute("FORM_NAME",formName);
		
        return super.doInitModel(curStateId, request);
	}
	
    /**
     * Every event method below uses this to choose between the ReportsModel path and the base
     * handler; the answer depends on whether <report>_AuxiliaryQueryLogicClass is non-blank.
     */
    protected boolean reportNeedsAuxiliaryItemSet()
    {
       ReportsConfigData cfgData = 
        (ReportsConfigData)((ReportsComponent)_handler).getConfigDataSource();
       return cfgData.isAuxiliaryItemSetNeeded();       
    }
    
    protected ResultsModel createResultsModel(XDConnection conn,
            XDItemSet xdItemSet, String curStateId, String page,
            String invokerPage, ResultsConfigData configData,
            boolean registerToDashboard) throws XDException
    {
        // A ReportsModel is created only when auxiliary logic is configured, and the later casts
        // to ReportsModel sit behind this same check.
        if (!reportNeedsAuxiliaryItemSet())
        {
	        return super.createResultsModel(conn, xdItemSet, curStateId, page,
	                invokerPage, configData, registerToDashboard);
        }

        ReportsModel rmodel = new ReportsModel(conn, xdItemSet, curStateId, page,
                invokerPage, configData, registerToDashboard);	        
        CommonFunc.debug("returning REPORTSMODEL from createResultsModel.");
        return rmodel;
    }
	
	/**
	 * Builds and runs the report's auxiliary query and stores its result on the model for
	 * setAuxFilterCriteria and doCount.
	 */
	protected void createReportSQL(ReportsModel rmodel, PageRequest request, ReportQryIfc qryLogicClass) throws Exception
	{
        ReportsConfigData configData =  (ReportsConfigData) ((ReportsComponent)_handler).getConfigDataSource();
		// The query logic builds the SQL from the main item set, the request and the session's
		// model manager.
		String auxQry = qryLogicClass.getAuxiliaryQuery(rmodel.getXDItemSet(), request, getModelManager(request));
		
		String reportName = (String)request.getServletRequest().getSession().getAttribute("REPORT");
		
		if (reportName == null || reportName.trim().length() == 0) {
		    throw new Exception("ReportsEventHandler::setAuxFilterCriteria --> parameter 'REPORT' not found in request." );
		}

		String format = request.getParameter("format");

		// The report name is stored on the model even when the auxiliary query is blank.
		rmodel.setReportName(reportName);
        if (auxQry != null && auxQry.trim().length() > 0)
        {
            // The auxiliary query runs on the model's own connection as a separate statement item
            // set.
            XDStatement stmt = rmodel.getXDConnection().createXDStatement();
            stmt.setSQL(auxQry);
            XDStatementItemSet auxItemSet = 
                (XDStatementItemSet)stmt.getXDStatementItemSet();
            
    		//For an Auxiliary query a batch size of -1 makes the fetch
    		//continue until all rows returned by the query are fetched.

            auxItemSet.setBatchSize(-1);
            // Report page size: -1 when auto count is on or when format is pdf in any case, e.g.
            // format=PDF; otherwise the configured batch size.
            if (configData.enableAutoCount() == true) {
            	rmodel.setRptBatchSize(-1);
            }
            else if (format != null && format.equalsIgnoreCase("pdf")){
            	rmodel.setRptBatchSize(-1);
            }
            else{
        		rmodel.setRptBatchSize(configData.batchSize());
            }
            // If executeQuery throws, the exception propagates and this call stores neither the
            // SQL nor the item set on the model.
            auxItemSet.executeQuery();
            rmodel.setAuxSQL(auxQry);
            rmodel.setAuxItemSet(auxItemSet);
            // The auxiliary batch size is always the configured value, even when the report page
            // size was set to -1 above.
            rmodel.setAuxBatchSize(configData.batchSize());
        }	 
	}
	
    /**
     * Works in two stages, each logging its exception when debugging is on and then rethrowing it:
     * first the auxiliary query and its derived filters, then the fixed filter values configured
     * for the report.
     */
    public ResultsModel setSearchCriteria(String curStateId, PageRequest request)
            throws Exception
    {
        CommonFunc.debug("In ReportsEvt Handler setSearchCriteria");
        ResultsModel model = getSavedModel(curStateId, request);

		String reportName = (String)request.getServletRequest().getSession().getAttribute("REPORT");
		
		if (reportName == null || reportName.trim().length() == 0) {
		    throw new Exception("ReportsEventHandler::doInitModel --> parameter 'REPORT' not found in request." );
		}

        try
        {
            if (reportNeedsAuxiliaryItemSet())
            {
                ReportQryIfc qryLogicClass = getReportQryClass(model.getXDItemSet(), request);
                // createReportSQL must run first, because setAuxFilterCriteria reads the auxiliary
                // item set that it stores on the model.
                if (qryLogicClass != null)
                {
                    createReportSQL((ReportsModel)model, request, qryLogicClass);
                    setAuxFilterCriteria(model, request, qryLogicClass);
                }
            } // Report Needs Aux Item set
        } catch (Exception e)
        {
            if (Output.Debug)
                Output.writeWithSessionId(request,
                        "ReportsEventHandler :: setSearchCriteria() Exception --> "+e.toString(), 5);
            throw e;
        }
        
        try
        {
            ReportsConfigData configData =  (ReportsConfigData) ((ReportsComponent)_handler).getConfigDataSource();
            
            // The configured filters are optional; without DB names, the model is returned with
            // only the auxiliary filters applied.
            String pipeSeparatedDBNames = configData.getValueOfConfigProperty(reportName+"_PipeSeparatedDBNamesofFilterProps");
            
            if (pipeSeparatedDBNames == null || pipeSeparatedDBNames.trim().length() == 0)
            {
                if (Output.Debug)
                    Output.writeWithSessionId(request,"ReportsEventHandler :: setSearchCriteria() --> No Search Criteria to Set", 5);
                return model;
            }
            
            StringTokenizer stok = new StringTokenizer(pipeSeparatedDBNames,"|"); // P | N = 'valueofN' : 'valueofP' --> P | N are DB Names
            // StringTokenizer skips empty tokens, so "P||N" gives the two names P and N.
            String propDBNames[] = new String[stok.countTokens()];
            
            int i = 0;
            
            while (stok.hasMoreTokens()) {
                propDBNames[i++] = stok.nextToken();
            }
            
            String pipeSeparatedValues =  configData.getValueOfConfigProperty(reportName+"_PipeSeparatedValuesofFilterProps");
            
            // Once names are configured, the values key becomes required.
            if (pipeSeparatedValues == null || pipeSeparatedValues.trim().length() == 0) {
                throw new Exception("ReportsEventHandler:: Unable to get Filter Values from Configuration Properties file.");
            }
            
            stok = new StringTokenizer(pipeSeparatedValues,"|");
            
            // Values pair with names by position; e.g. names P|N with the single value x give {x,
            // *}. More values than names throw ArrayIndexOutOfBoundsException, which the catch
            // below logs and rethrows.
            String []filterValues = new String[propDBNames.length];
            
            i = 0;
            
            while (stok.hasMoreTokens())
                filterValues[i++]  = stok.nextToken();                       
            
            // Properties without a configured value match anything
           for (; i < propDBNames.length;)
               filterValues[i++] = "*";
                
           
            setFilterCriteria(model, request, propDBNames, filterValues);

        } catch (Exception e)
        {
            if (Output.Debug)
                Output.writeWithSessionId(request,
                        "ReportsEventHandler :: setSearchCriteria() Exception --> "+e.toString(), 5);           
            throw e;
        }
        CommonFunc.debug("ReportsEventHandler :: setSearchCriteria() --> Done !!!");
        return model;
    }	
    
    /**
     * Requires two non-empty arrays of equal length. Blank names are skipped. An exception on one
     * property is only logged, so the remaining properties are still set.
     */
    protected void setFilterCriteria(ResultsModel model, PageRequest request, String []propDBNames, String []filterValues) throws Exception
    {
        
        if (propDBNames == null || 
            propDBNames.length == 0 ||
            filterValues == null ||
            filterValues.length == 0 ||
            filterValues.length != propDBNames.length)
            throw new Exception("ReportsEventHandler:: Unable to set Filter Criteria --> BAD DATA");
        
        // Filters are written to the helper form of the main item set's form, not to the form
        // itself.
        XDForm searchForm = model.getXDItemSet().getXDForm().getHelperXDForm();
        String propDBName = null;
        
        for (int i = 0; i < propDBNames.length; i++) {

             propDBName = propDBNames[i];
                               
             if (propDBName != null && propDBName.trim().length() > 0)
             {
                 try {          
                     XDFormProperty xdProp = searchForm.getXDFormPropertyByDBName(propDBName);
                     // The three values @, !@ and @@ go through setStringValue; every other value
                     // goes through setLiteralStringValue.
                     if(filterValues[i].equals("@") || filterValues[i].equals("!@") || filterValues[i].equals("@@"))
                         xdProp.setStringValue(filterValues[i]);
                     else
                         xdProp.setLiteralStringValue(filterValues[i]);
                 } catch (Exception e) {
                     if (Output.Debug)
                         Output.writeWithSessionId(request,
                                 "ReportsEventHandler :: setFilterCriteria() Exception --> "+e.toString(), 5);
                 }
             }              
        }
        CommonFunc.debug("ReportsEventHandler :: setFilterCriteria() --> Done !!!");
    }	

    /**
     * Column i of the auxiliary result is paired with alias i from the query logic. The alias
     * picks a search-form property through the HrefCollection, and that property gets all the
     * column's row values as one alternation; e.g. rows A and B'C give (A|'B\'C').
     */
    protected void setAuxFilterCriteria(ResultsModel model, PageRequest request, ReportQryIfc qryLogicClass) throws Exception 
    {
        CommonFunc.debug("In ReportsEvt Handler setAuxFilterCriteria");
        // Nothing is done when createReportSQL stored no auxiliary item set or when the query
        // logic returns no aliases.
        XDBasicItemSet auxItemSet = ((ReportsModel)model).getAuxItemSet();
        if (auxItemSet == null) {
            return;
        }
        XDForm searchForm = model.getXDItemSet().getXDForm().getHelperXDForm();
        // The HrefCollection comes from the session's model manager.
        HrefCollection hColl = getModelManager(request).getHrefCollection();
        String auxCols[] = qryLogicClass.getAuxiliaryColumnAliases();
        XDFormProperty xdProp;
        
        if (auxCols == null || auxCols.length == 0) {
            return;
        }

        // With zero rows, each property is set to ().
        int numRows = auxItemSet.getNumberOfRows();

        for (int i = 0; i < auxCols.length; i++) {
            xdProp = hColl.getXDFormProperty(searchForm, auxCols[i]);
            
            // Builds "(v1|v2|...)" from the values of column i of the auxiliary result
            StringBuffer searchCriteria = new StringBuffer("(");

            for (int rowID = 0; rowID < numRows; rowID++) {
               
                String fVal = (String)auxItemSet.getStringValue(rowID, i);
                
                boolean escQuotes = false;
                // Only values that contain a quote are escaped and wrapped in single quotes; other
                // values are appended as they are.
                if(fVal.indexOf("\"") >=0 || fVal.indexOf("'") >=0){
                	escQuotes = true;
                }
                if(escQuotes){
                	searchCriteria.append("'").append(xdapiEncode(fVal)).append("'");
                }
                else{
                	searchCriteria.append(fVal);
                }
                 
                // No separator is added after the last row.
                if (rowID != numRows -1 )
                    searchCriteria.append("|");

            }
            
            searchCriteria.append(")");

            xdProp.setStringValue(searchCriteria.toString());             
            
            CommonFunc.debug("\nxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            CommonFunc.debug("XD Property Aux Filter Value() = " +
                    xdProp.getStringValue());
            CommonFunc.debug("---------------------------------------------------------\n");            
        }
    }
	
    // Escapes double and single quotes with a backslash
    public String xdapiEncode(String inputText)
    {
    	StringBuffer outputText= new StringBuffer();
    	    	
    	char splChars[] = {'"','\''};		
    	
    	// Each quote character gets a backslash in front of it, e.g. say "hi" becomes say \"hi\";
    	// every other character, including an existing backslash, is copied unchanged.
    	for (int x=0; x < inputText.length(); x++)
    	{
    		for (int i =0; i<splChars.length; i++)
    		{
        		if (inputText.charAt(x)==splChars[i])
        		{
        			outputText.append('\\');
        			break;
        		}
    		}
    		outputText.append(inputText.charAt(x));       	
    	}
    	
    	return outputText.toString();
    }
    
	/**
	 * With auxiliary logic and stored auxiliary SQL, ReportsModel.setItemsCount supplies the
	 * count; otherwise the base count runs.
	 */
	public ResultsModel doCount(String curStateId, PageRequest request) throws Exception
	{
        if (!reportNeedsAuxiliaryItemSet())
        {
            return super.doCount(curStateId, request);
        }
        
        ReportsModel model =
            (ReportsModel)getSavedModel(curStateId, request);
        String auxQry = model.getAuxSQL();
        if (auxQry != null && auxQry.trim().length() > 0)
        {
            model.setItemsCount();
            return model;
        }
        return super.doCount(curStateId, request);          
	}	
	
    /**
     * Only the page number is moved forward; this method fetches nothing and applies no bound.
     */
    public ResultsModel doNext(String curStateId, PageRequest request)
	    throws Exception
	{
	    if (!reportNeedsAuxiliaryItemSet())
	    {
	        return super.doNext(curStateId, request);
	    }
	    
	    CommonFunc.debug("\n ############## ReportsEventHandler->doNext()");
	    ResultsConfigData configData = (ResultsConfigData)((ResultsComponent)_handler)
	            .getConfigDataSource();
	    ReportsModel model =
	        (ReportsModel) getSavedModel(curStateId, request);
	    model.setCurrentPageNumber(model.getCurrentPageNumber() + 1); 
	    return model;
	}
	
	   public ResultsModel doJumpToPage(String curStateId, PageRequest request)
	    throws Exception
	{
	    if (!reportNeedsAuxiliaryItemSet())
	    {
	        return super.doJumpToPage(curStateId, request);
	    }
	    CommonFunc.debug("\n ############## ReportsEventHandler->doJumpToPage()");
	    
	    ResultsConfigData configData = (ResultsConfigData)((ResultsComponent)_handler)
	      .getConfigDataSource();
	    ReportsModel model =
	        (ReportsModel)getSavedModel(curStateId, request);
	
	    // A page count of -1 triggers doCount, and the count is then read again.
	    int totpages = model.getPageCount();
	    if (totpages == -1)
	    {
	        doCount(curStateId, request);
	    }
	    totpages = model.getPageCount();
	    
	    int destPageNumber = 0;
	    String destPage = ExcaliburUtil.getParameter(request, _handler,
	      "DESTINATION_PAGE_NUMBER");
	    if (destPage != null)
	    {
	      // A non-numeric value makes parseInt throw NumberFormatException.
	      destPageNumber = Integer.parseInt(destPage);
	    }
	    // The page is clamped into range: 0 becomes 1, and 12 with 10 pages becomes 10; with a
	    // page count of 0, any request above 0 ends at 0.
	    if (destPageNumber < 1) {
	      destPageNumber = 1;
	    }
	    else if (destPageNumber > totpages) {
	      destPageNumber = totpages;
	    }
	    model.setCurrentPageNumber(destPageNumber);
	    return model;
	}
	
    public ResultsModel doChangeBatchSize(String curStateId,
            PageRequest request) throws XDException, Exception
	{
        if (!reportNeedsAuxiliaryItemSet())
        {
            return super.doChangeBatchSize(curStateId, request);
        }
	    CommonFunc.debug("\n ############### ReportsEventHandler->doChangeBatchSize()");
	    
	    // parseInt throws when BATCH_SIZE is missing or not numeric, before the model is touched.
	    int batchSize = Integer.parseInt(ExcaliburUtil.getParameter(
	      request, _handler, "BATCH_SIZE"));
	    ResultsModel model = getSavedModel(curStateId, request);
	    ((ReportsModel)model).setRptBatchSize(batchSize);

	    ((ReportsModel)model).setItemSetIndicesForPages();
	    
	    doCount(curStateId, request);
	    if (model.getCount() > 0)
	    {
	      model.setCurrentPageNumber(1);
	    }
	    return model;
	}	

  /**
   * Only the page number is moved back; this method applies no bound.
   */
  public ResultsModel doPrevious(String curStateId, PageRequest request)
      throws Exception
  {
    if (!reportNeedsAuxiliaryItemSet())
    {
        return super.doPrevious(curStateId, request);
    }
    
    CommonFunc.debug("\n ############## ReportsEventHandler->doPrevious()");
    ResultsConfigData configData = (ResultsConfigData)((ResultsComponent)_handler)
        .getConfigDataSource();
    ResultsModel model = getSavedModel(curStateId, request);
    model.setCurrentPageNumber(model.getCurrentPageNumber() - 1);
    return model;
  }
  
  
  /**
   * Returns null when SessionUtils.getModelManager throws; the exception is printed, not rethrown.
   */
  protected ModelManager getModelManager(PageRequest _request) {
      ModelManager _mm = null;
      HttpServletRequest request = _request.getServletRequest();
      try {
    	  _mm = SessionUtils.getModelManager(request);
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      return _mm;
  }
  
  /**
   * Loads the configured class by name and creates it with newInstance on first use. The instance
   * is cached under that name, so one instance serves all later requests and handlers. A blank
   * name gives null. Loading, instantiation or cast failures are printed and then rethrown.
   */
  protected ReportQryIfc getReportQryClass(XDItemSet xdItemSet, PageRequest request) throws Exception
  {
      try
      {
          ReportsConfigData cfgData =
              (ReportsConfigData) ((ReportsComponent)_handler).getConfigDataSource();
          String qryLogicClass = cfgData.getReportQueryLogicClass();
          
          if (qryLogicClass == null || qryLogicClass.trim().length() == 0) {
              return null;
          }
          
          if (qryClassHashtable.containsKey(qryLogicClass))  {
              return (ReportQryIfc) qryClassHashtable.get(qryLogicClass);        	   
          } else {
        	  ReportQryIfc qLogic = (ReportQryIfc) Class.forName(qryLogicClass).newInstance();
        	  qryClassHashtable.put(qryLogicClass, qLogic);
        	  return qLogic;        	  
          }

      } catch (Exception ew)
      {
          ew.printStackTrace();
          throw ew;
      }

  }  

  // Query logic instances cached by class name
  private static Hashtable qryClassHashtable = new Hashtable();
}
