/*
 * Builds the XML for a report page from a results model. The output has a form header carrying the
 * report title labels and the visible columns, followed by item-set rows. In those rows several
 * data rows are grouped into one Row element, and each Col element inside it carries one
 * DisplayValue per grouped row. The report name is read from the session attribute "REPORT", and
 * per-report config properties name the column indices to hide or to show only once per group.
 * toXDFormXML writes the header part, while toXDItemSetXML and toXDItemSetXMLForFixedColumns take
 * the current page's group start and end indices from ReportsModel and hand them to
 * reportAddRowLogic, which drives startRow, fillColValueMaps, addDataToRow and endRow for each
 * group. In auxiliary-item-set mode the paging and end-index answers come from ReportsModel
 * instead of the parent class.
 */
package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportsXMLData extends ResultsXMLData {
    /**
     * Column indices, held as strings, whose value appears only in the first data row of a group.
     * It is null until fillColValueMaps stores the result of getDisplayOnceIndices here; after
     * that, getDisplayOnceIndices returns this list without rereading config.
     */
    private List displayOnceIndices = null;
    /**
     * Column indices, held as strings, that are left out of both the form header and the row
     * columns. It is filled the same lazy way, by the assignments in toXDFormXML and addDataToRow.
     */
    private List hiddenColumnIndices = null;
    /**
     * Report-specific config, taken from the handler's config data source. It supplies the
     * per-report index properties and the auxiliary-item-set switch.
     */
    protected ReportsConfigData rptConfig = null;
    /**
     * Cache of Col attribute tables keyed by the XDFormProperty instance, so getColumnAttributes
     * runs once per property for the life of this object. The cached table is then updated in
     * place for every row.
     */
    private Hashtable columnXMLAttributes = new Hashtable();
	/**
	 * Element names written around the pagination flags in reportAddRowLogic.
	 */
	protected static String T_PREV = "HasPrevious";
	protected static String T_NEXT = "HasNext";

    public ReportsXMLData(XMLData data, ResultsModel model, String stateID,
			   ResultsComponent handler, PageRequest request) throws XDException {

		super(data, model, stateID, handler, request);
	    // The cast throws ClassCastException unless the handler's config data source is a
	    // ReportsConfigData, so this class only works under report handlers.
	    rptConfig = (ReportsConfigData) handler.getConfigDataSource();
		
	}

    public ReportsXMLData(XMLData data, ResultsConfigData configData, ResultsModel model, String stateID,
			   ResultsComponent handler, PageRequest request) throws XDException {

		super(data, configData, model, stateID, handler, request);
	    // Same cast as the other constructor; the configData argument goes to the parent, while
	    // rptConfig still comes from the handler.
	    rptConfig = (ReportsConfigData) handler.getConfigDataSource();
		
	}

    
    /**
     *  Method to get the column indices that need to be shown
     *  once in each report.
     */
    protected List getDisplayOnceIndices() throws Exception {
        // Returns the cached list once a caller has stored it in the field; this method itself
        // never assigns the field.
        if (displayOnceIndices != null) {
            return displayOnceIndices;
        }
        
        List doi = new ArrayList();
        // The report name comes from the session, so it must be set there before any report XML is
        // built.
        String reportName = (String) _request.getServletRequest().getSession().getAttribute("REPORT");
        
        if (reportName == null || reportName.trim().length() == 0) {
            throw new Exception("ReportsXMLData::getDisplayOnceIndices --> parameter 'REPORT' not found in request.");
        }
        
        try {
            // The property key is the report name plus "_DisplayOnceIndices"; a value of "0,2"
            // gives the list ["0","2"]. Tokens are not trimmed, so "0, 2" yields " 2", which never
            // equals the "2" that callers build from an int.
            String dispOnceIndices = rptConfig.getValueOfConfigProperty(reportName + "_DisplayOnceIndices");
            StringTokenizer stok = new StringTokenizer(dispOnceIndices, ",");
            while (stok.hasMoreTokens()) {
                doi.add(stok.nextToken());
            }
        } catch (Exception e) {
        }
        
        // If the lookup throws, including when it returns null and StringTokenizer rejects it, the
        // exception is dropped and an empty list comes back, so the report then has no
        // display-once columns.
        return doi;
    }

    /**
     *  Method to get the hidden column indices
     *  for each report.
     */
    protected List getHiddenColumnIndices() throws Exception {
        if (hiddenColumnIndices != null) {
            return hiddenColumnIndices;
        }
        
        List hci = new ArrayList();
        String reportName = (String) _request.getServletRequest().getSession().getAttribute("REPORT");
        
        if (reportName == null || reportName.trim().length() == 0) {
            throw new Exception("ReportsXMLData::getHiddenColumnIndices --> parameter 'REPORT' not found in request.");
        }
        
        try {
            // Same parsing as getDisplayOnceIndices, but the key is the report name plus
            // "_HiddenColumnIndices"; a value of "1,4" hides the second and fifth entries of
            // displayedProps.
            String dispOnceIndices = rptConfig.getValueOfConfigProperty(reportName + "_HiddenColumnIndices");
            StringTokenizer stok = new StringTokenizer(dispOnceIndices, ",");
            while (stok.hasMoreTokens()) {
                hci.add(stok.nextToken());
            }
        } catch (Exception e) {
        }
        
        // An empty list, including the one returned after a dropped exception, means no column is
        // hidden.
        return hci;
    }

    /**
     * add related info such as date to the xml.
     */
    public void addRelatedInfos(XMLData data, ResultsModel resultsModel)  throws Exception {
        // The parent writes its related-info elements first, and the RunDate element is appended
        // after them.
        super.addRelatedInfos(data, resultsModel);
          
		// Adds date at which the report was executed.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
        // The timestamp uses the server's current time and default time zone at the moment the XML
        // is built.
        String dateString = formatter.format(new Date());

        Hashtable attributes = new Hashtable();
        attributes.put("date", dateString);
        // RunDate is an empty element; the timestamp travels only in its date attribute.
        data.addStartTag("RunDate", attributes);
        data.addEndTag("RunDate");
    }

     /**
     * Method to create xml to represent the XDForm used
     * @param data the xmlbuffer that needs to be updated
     * @param xdForm the XDForm of choice
     * @param displayedProps the list of properties that need to be made part of the xml response
     * @exception Exception something went wrong
     */
    
    public void toXDFormXML(XMLData data, XDForm xdForm, Vector displayedProps)  throws Exception {
        if (Output.Debug) Output.writeWithSessionId(_request, "Start ReportsXMLData->toXDFormXML()", 5);
        // Start time for the elapsed-time debug line written at the end.
        long starttime = System.currentTimeMillis();
        
        String label = xdForm.getCustomTabLabel();
        // Fixed columns are keyed by property unique identification string; below, they are
        // dropped from the form for MSIE agents.
        Hashtable fixedColumns = _model.getFixedColumns();
        Hashtable attributes = new Hashtable();
        if (label != null) {
            attributes.put("customlabel", label);
        }
        // formlabel is URL-encoded for use in links, while formdisplaylabel keeps the raw text for
        // display.
        attributes.put("formlabel", UIHelper.encodeURL(xdForm.getLabel()));
        attributes.put("formdisplaylabel", xdForm.getLabel());
        if (_model.getSelectedPattern() != null) {
            attributes.put("lastappliedpattern", _model.getSelectedPattern());
        }
        XDClass queryXDCls = xdForm.getQueryXDClass();
        attributes.put("originalclasslabel", queryXDCls.getLabel());	    // for now take this tab to be class from which asset originated
        attributes.put("classlabel", UIHelper.encodeURL(queryXDCls.getLabel()));	    // for now take this tab to be class from which asset originated
        //Add the classHelpURL
        String HelpUrl = queryXDCls.getHelpURL();
        // A missing help URL becomes an empty string, so the classHelpUrl attribute is always
        // written.
        if (HelpUrl == null ) { HelpUrl= ""; }
	            attributes.put("classHelpUrl", HelpUrl);
        attributes.put("isbottomclass", queryXDCls.isBottomClass() + "");
        attributes.put("classdbname", queryXDCls.getDBName());
        attributes.put("owingclassname", xdForm.getOwningXDClass().getDBName());
            HttpServletRequest req =_request.getServletRequest();
            // The report name is checked before the XDForm start tag is written, so a missing name
            // aborts without emitting a partial element.
            String reportName = (String) req.getSession().getAttribute("REPORT");
                
        if (reportName == null || reportName.trim().length() == 0) {
            throw new Exception("ReportsXMLData::toXDFormXML --> parameter 'REPORT' Not Found in request.");
        }
		// Header and sub-header text come from localized labels keyed by "CSM.REPORTS.HEADER." and
		// "CSM.REPORTS.SUB_HEADER." plus the report name. If either label is missing or blank, an
		// exception is thrown before any output for this form.
		String rptHeader = LocalizationHelper.getLocalizedlabel(req, "CSM.REPORTS.HEADER."+ reportName);
		if (rptHeader != null && rptHeader.trim().length() != 0) {
			attributes.put("ReportHeader", rptHeader);
		} else {
			throw new Exception("ReportsXMLData::toXDFormXML --> Label 'CSM.REPORTS.HEADER."+ reportName +
																		"' Not Found in localised label.properties");
		}
		String rptSubHeader = LocalizationHelper.getLocalizedlabel(req, "CSM.REPORTS.SUB_HEADER."+ reportName);
		if (rptSubHeader != null && rptSubHeader.trim().length() != 0) {
			attributes.put("ReportSubHeader", rptSubHeader);
		} else {
			throw new Exception("ReportsXMLData::toXDFormXML --> Label 'CSM.REPORTS.SUB_HEADER."+ reportName +
																		"' Not Found in localised label.properties");
		}
        
        data.addStartTag("XDForm", attributes);
        
        HttpServletRequest servletRequest = _request.getServletRequest();
        HttpSession session = servletRequest.getSession();
        // The User-Agent stored in the session takes precedence; the request header is used only
        // when the session has none.
        String useragent = (String)session.getAttribute("User-Agent");
        if (useragent == null) {
            useragent = servletRequest.getHeader("User-Agent");
        }
        
        for (int i= 0; i < displayedProps.size(); i++) {

            // The field is reassigned on every pass, but after the first call
            // getHiddenColumnIndices returns the same cached list.
            hiddenColumnIndices = getHiddenColumnIndices();
            // Index i is compared as text against the configured tokens, so hidden entries are
            // zero-based positions in displayedProps.
            if (!hiddenColumnIndices.contains(i + "")) {
                XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);

                // A property is skipped only when the agent contains "MSIE" and the property is
                // among the fixed columns. A missing user agent or a null fixed-column table means
                // every non-hidden property is written.
                if (useragent == null || useragent.indexOf("MSIE") == -1 || // dont add for ie-lines
                    fixedColumns == null || !fixedColumns.containsKey(prop.getUniqueIdentificationString())) {
                    addProperty(data, prop);
                }
            }
        }
        
        data.addEndTag("XDForm");
        
        long endtime = System.currentTimeMillis();
        // Elapsed milliseconds, used only for the debug trace.
        long diff = endtime - starttime;
        if (Output.Debug) Output.writeWithSessionId(_request, "End ResultsXMLData->toXDFormXML(): Total Time: " + diff + " milliseconds", 5);
    }    

    public void toXDItemSetXMLForFixedColumns(XMLData data, XDItemSet itemSet,
                                            Hashtable rowNumToObjIdMap,
                                            Vector fixedColumns)  throws Exception {

        int startIndex = getStartIndex(_model);
        int endIndex = getEndIndex(_model);
        // Writes the same grouped rows as toXDItemSetXML, but only for the fixedColumns vector and
        // without item-set paging attributes.
        data.addStartTag("XDItemSetFixedCols");

        ReportsModel rmodel = (ReportsModel) _model;
        // The page start and end lists must be non-null and the same length; otherwise
        // reportAddRowLogic writes nothing between these tags.
        List pageStartIndices = rmodel.getPageStartIndices(_model.getCurrentPageNumber());
        List pageEndIndices = rmodel.getPageEndIndices(_model.getCurrentPageNumber());

        reportAddRowLogic(data, itemSet, fixedColumns, pageStartIndices, pageEndIndices);
        data.addEndTag("XDItemSetFixedCols");

    }
    
    public void toXDItemSetXML(XMLData data, XDItemSet itemSet,
                                            Hashtable rowNumToObjIdMap,
                                            Vector displayedProps) throws Exception {

        CommonFunc.debug("\n ++++++++++++ Start ReportsXMLData->toXDItemSetXML() ");

        XDForm xdForm = itemSet.getXDForm();
		Hashtable attributes = new Hashtable();
        int startIndex=0;
        int endIndex=0;
        boolean hasNext= false;
        boolean hasPrevious= false;
        ReportsModel rmodel = (ReportsModel)_model;
		
        // In auxiliary mode the item set gets zeroed start and end attributes and no paging flags,
        // while row grouping still follows the page index lists below.
        if (rptConfig.isAuxiliaryItemSetNeeded()) { // Auxillary Itemset
            attributes.put("hasNotesOrAttachments", "false");
            attributes.put("startindex",startIndex + ""); 
            attributes.put("endindex", endIndex + "");
        } else {
            int count = _model.getCount();
            startIndex = getStartIndex(_model);

            int batchSize = _model.getBatchSize();
            int rowSize = itemSet.getNumberOfRows();
            // A batch shorter than the batch size means the last page has been reached, so the
            // total becomes known and the count and page count are set from it. For example, a
            // relative start of 40 with 7 rows and a batch size of 20 gives a total of 47; 47 / 20
            // is 2 with remainder 7, so there are 3 pages.
            if(rowSize < batchSize) {
                int totalcount = _model.getRelativeStartingIndex() + rowSize;
                _model.setCount(totalcount);
                int numpages = totalcount / batchSize;
                int remainder = totalcount % batchSize;
                if(remainder > 0) {
                    numpages++;
                }
                _model.setPageCount(numpages);
            }

            // Read after the count update above, so any use of the count inside getEndIndex sees
            // the new total.
            endIndex = getEndIndex(_model);

            // Determine whether or not pagination is required ( could be present even if count is not known )
            if (requiresPaginationControls(itemSet)) {
                // Auxiliary mode is off in this branch, so both overrides delegate to the parent
                // implementation.
                hasNext = hasNext(_model);
                hasPrevious = hasPrevious(_model);
                attributes.put("hasprevious", hasPrevious + "");
                attributes.put("hasnext", hasNext + "");
            }

            attributes.put("hasNotesOrAttachments", "false");

			// Displayed indices are one-based. With a relative start of 40 and 7 rows, startindex
			// is 41, and without auto count endindex is 41 + 7 - 1 = 47. With auto count on, the
			// value from getEndIndex is shown instead.
			int displaystartindex = _model.getRelativeStartingIndex() + 1;
			int displayendindex = 0;
			if(!_configData.enableAutoCount()) {
				displayendindex = displaystartindex + rowSize - 1;
			} else {
				displayendindex = endIndex;
			}
            attributes.put("startindex", displaystartindex + "");
            attributes.put("endindex", displayendindex + "");
        }
	    
        // The cascade and unique flags are written only when true; they are absent otherwise.
        if(xdForm.isCascadeResult() ) {
            attributes.put("cascaderesults", "true" );
        }
        
        if(xdForm.isUnique() ) {
            attributes.put("isUnique", "true");
        }
        
        data.addStartTag("XDItemSet", attributes);

        CommonFunc.debug("ReportsXMLData->toXDItemSetXML() CURRPAGE# " + _model.getCurrentPageNumber());

        // The current page number selects which row groups ReportsModel reports for this page, and
        // each start/end pair becomes one Row element.
        List pageStartIndices = rmodel.getPageStartIndices(_model.getCurrentPageNumber());
        List pageEndIndices = rmodel.getPageEndIndices(_model.getCurrentPageNumber());

        reportAddRowLogic(data, itemSet, displayedProps, pageStartIndices, pageEndIndices);

        data.addEndTag("XDItemSet");

        CommonFunc.debug("End ReportsXMLData->toXDItemSetXML()");

    }

    /**
     * Method to determine whether the resultset has any previous
     * elements to be fetched.
     * @param model the data model to be used
     * @return boolean <TRUE> if previous is possible <FALSE> otherwise.
     * @exception XDException something went wrong
     */
    public boolean hasPrevious(ResultsModel model) throws XDException {
        // Outside auxiliary mode the parent's answer is used unchanged.
        if (!rptConfig.isAuxiliaryItemSetNeeded()) {
            return super.hasPrevious(model);
        }

        // In auxiliary mode the answer comes from the ReportsModel held in _model; the model
        // argument is not consulted.
        ReportsModel rmodel = (ReportsModel)_model;
        boolean hasNext = rmodel.hasPrevious();

        CommonFunc.debug("In ReportsXMLData->hasPrevious()=" + hasNext);
        return hasNext;
	}
    
    /**
     * Method to determine whether the resultset has any more
     * elements to be fetched.
     * @param model the data model to be used
     * @return boolean <TRUE> if next is possible <FALSE> otherwise.
     * @exception XDException something went wrong
     */
	public boolean hasNext(ResultsModel model) throws XDException {
        // Outside auxiliary mode the parent's answer is used unchanged.
        if (!rptConfig.isAuxiliaryItemSetNeeded()) {
            return super.hasNext(model);
        }

        // In auxiliary mode the answer comes from the ReportsModel held in _model, not from the
        // argument.
        ReportsModel rmodel = (ReportsModel)_model;
        boolean hasNext = rmodel.hasNext();

        CommonFunc.debug("In ReportsXMLData->hasNext()=" + hasNext);
        return hasNext;
	}

	/**
	 * Method to get the endindex of the results that match the current view parameters
     * @param model the ResultsModel instance
	 * @return int the absolute ending index number
	 * @exception XDException something went wrong
	 */
    public int getEndIndex(ResultsModel model) throws XDException {
        // Outside auxiliary mode the parent computes the end index.
        if (!rptConfig.isAuxiliaryItemSetNeeded()) {
            return super.getEndIndex(model);
        }
        
        // In auxiliary mode the end index is the row count of the model's item set; an item set
        // with 12 rows gives 12.
        int endIndex = model.getXDItemSet().getNumberOfRows();
        return endIndex;
    }

    // Iterate through the entire resultset to obtain column values for the same ..
    protected void reportAddRowLogic(XMLData data, XDItemSet itemSet, Vector displayedProps, List pageStartIndices, List pageEndIndices)  throws Exception {
        // Nothing is written when there are no columns to show.
        if (displayedProps == null || displayedProps.size() <= 0) { return; }

        // Entry i of each list gives the first and last item-set row of group i, both inclusive,
        // so the two lists must pair up one to one.
        if (pageStartIndices == null || pageEndIndices == null || pageStartIndices.size() != pageEndIndices.size()) {
            if (Output.Debug) Output.writeWithSessionId(_request, "reportAddRowLogic-> BAD INDEX ARRAYS", 5);
            return;
        }

        ReportsModel rmodel = (ReportsModel) _model;
        
        int startIndex = 0;
        int endIndex = 0;
        int itrs = pageStartIndices.size();
        for (int i=0; i < itrs; i++) {
            // Fresh maps are created for each group, so column value lists never carry rows from
            // one group into the next.
            Hashtable colToValueMap = new Hashtable();
            Hashtable colToActualValueMap = new Hashtable();
            
            startIndex = ((Integer)pageStartIndices.get(i)).intValue();
            endIndex = ((Integer)pageEndIndices.get(i)).intValue();
            startRow(data, itemSet, startIndex);

            // Each data row in the group appends one entry per column, so every list ends with
            // endIndex - startIndex + 1 entries.
            for (int j=startIndex; j <= endIndex; j++) {
                fillColValueMaps(j, itemSet, colToValueMap, colToActualValueMap, displayedProps);
            }

            //out of the looping because of Pagination tags ...
            if (i == (itrs - 1) && rmodel.requiresPagination()) {
                boolean hasNext = hasNext(rmodel) ;
                Hashtable paginationAttrs = new Hashtable(1);
                paginationAttrs.put("opt", "" + hasNext);
                data.addStartTag(T_NEXT, paginationAttrs);
                data.addEndTag(T_NEXT);

                boolean hasPrevious = hasPrevious(rmodel);
                paginationAttrs = new Hashtable(1);
                paginationAttrs.put("opt","" + hasPrevious);
                data.addStartTag(T_PREV, paginationAttrs);
                data.addEndTag(T_PREV);
            }

            // The group size is passed as suggestedVisibleRows; a start of 10 and an end of 12
            // gives 3 display values per column, beginning at row 10.
            addDataToRow(data, itemSet, colToValueMap, colToActualValueMap, displayedProps, (endIndex - startIndex + 1), startIndex);            
            endRow(data);
        }
    }

    protected void startRow(XMLData data, XDItemSet itemSet, int row) throws Exception {
        Hashtable attributes = new Hashtable();

        // The object ID of the group's first row identifies the whole Row, and the edit, delete,
        // note and attachment flags are fixed to false.
        String objId = itemSet.getXDObject(row).getObjectID();
        if (objId != null)
            attributes.put("obj_id", objId);

        attributes.put("row_id", row+"");
        attributes.put("markedforedit", "false");
        attributes.put("markedfordelete", "false");
        attributes.put("hasNotes", "false");
        attributes.put("hasAttachments", "false");

        data.addStartTag("Row", attributes);
    }

    protected void fillColValueMaps(int row, XDItemSet itemSet, Hashtable colToValueMap, Hashtable colToActualValueMap, Vector displayedProps) throws Exception {
        // Stores the display-once list in the field so that later calls, one per data row, reuse
        // it.
        displayOnceIndices = getDisplayOnceIndices();
        for (int i = 0; i < displayedProps.size(); i++) {
            // The lists are keyed by column position as a string and are null on the first row of
            // a group.
            List value = (List)colToValueMap.get(i + "");
            List actualValue = (List)colToActualValueMap.get(i + "");

            // A display-once column keeps its first row's value and gets empty strings for later
            // rows of the same group; rows 10 to 12 give ["A", "", ""], and actualValue is padded
            // the same way.
            if (value != null && displayOnceIndices.contains(i + "")) {
                    value.add("");
                    actualValue.add("");
                    continue;
            }
            
            XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);
            XDDataTypeENC displayType = prop.getDisplayType();
            String valueToAppend = "";

            // Float and integer columns use the item set's formatted value, and all other columns
            // use the raw string value.
            if (displayType == XDDataTypeENC.FLOAT || displayType == XDDataTypeENC.INTEGER) {
                valueToAppend = itemSet.getFormattedValue(row, prop);
            } else {
                valueToAppend = itemSet.getStringValue(row, prop);
            }

            if (valueToAppend == null) {
                valueToAppend = "";
            }
            if (prop.isPicture()) {
                // Picture values are passed through UIHelper.parse together with the request.
                valueToAppend = UIHelper.parse(_request, valueToAppend);
            }

            int displayLength = prop.getDisplayLength();
            int valueLength = valueToAppend.length();

            String actualValueToAppend = valueToAppend;
            // The display value is cut to displayLength characters plus "...", while the actual
            // value keeps the full text. With a length of 5, "Widgets" shows as "Widge..." and
            // actualValue stays "Widgets".
            if (valueLength > displayLength) {
                valueToAppend = valueToAppend.substring(0, displayLength) + "...";
            }

            if (value == null) {
                value = new ArrayList();
                actualValue = new ArrayList();
            }

            value.add(valueToAppend);
            actualValue.add(actualValueToAppend);

            // The lists are put back every time so that a list created on a group's first row is
            // stored in the map.
            colToValueMap.put(i + "", value);
            colToActualValueMap.put(i + "", actualValue);
        }
    }
    
    protected void addDataToRow(XMLData data, XDItemSet itemSet, Hashtable colToValueMap, Hashtable colToActualValueMap, Vector displayedProps, int suggestedVisibleRows, int row) throws Exception {
        List value = null;
        List actualValue = null;
        
        // This is the same cached list used in toXDFormXML, so hidden columns drop out of both the
        // header and the rows.
        hiddenColumnIndices = getHiddenColumnIndices();
        boolean firstCol = true;
        for (int i = 0; i < displayedProps.size(); i++) {
            if (!hiddenColumnIndices.contains(i + "")) {

                XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);
                value = (List)colToValueMap.get(i + "");
                actualValue = (List)colToActualValueMap.get(i + "");
                addColumnData(data, itemSet, prop, value, actualValue, suggestedVisibleRows, row, firstCol);
                // Only the first visible column is marked firstCol, which is where row identifiers
                // are attached.
                firstCol = false;
            }
        }
    }
 
    protected void endRow(XMLData data) {
        data.addEndTag("Row");
    }

    public void addColumnData(XMLData data, XDItemSet itemSet, XDFormProperty prop, List value, List actualValue, int suggestedVisibleRows, int row, boolean firstCol)  throws Exception {
        if (Output.Debug) Output.writeWithSessionId(_request, "Start ReportsXMLData->addColumn()", 5);

        // The cached table is reused and modified in place; the entries set below replace those
        // from the previous call for this property.
        Hashtable attributes = (Hashtable)columnXMLAttributes.get(prop);
        if (attributes == null) {
            attributes = getColumnAttributes(data, itemSet, prop, row);
            columnXMLAttributes.put(prop, attributes);
        }

        XDDataTypeENC displayType = prop.getDisplayType();
        attributes.put("suggestedVisibleRows", suggestedVisibleRows + "");
        if (suggestedVisibleRows > 1) {
            attributes.put("multiLineText", "true");
        } else {
            attributes.put("multiLineText", "false");
        }
        // Every pass writes the same values for row. obj_id and row_id then remain in the cached
        // table for later groups of this property until they are overwritten.
        if(firstCol) {
            for(int i=0; i<suggestedVisibleRows; i++) {
                String objId = itemSet.getXDObject(row).getObjectID();
                if (objId != null) {
                    attributes.put("obj_id", objId);
                }
                attributes.put("row_id", row + "");       
            }
        }
        data.addStartTag("Col", attributes);

        // Both lists must hold at least suggestedVisibleRows entries; fillColValueMaps adds
        // exactly one per row of the group.
        if (value != null && actualValue != null) {
            String addnlAttribs = "";
            for(int i=0; i<suggestedVisibleRows; i++) {
                Hashtable addnlAttrs = new Hashtable();
                if(firstCol) {
                    // In the first column each DisplayValue carries the ID and row number of its
                    // own data row, row + i.
                    String objId = itemSet.getXDObject(row + i).getObjectID();
                    if (objId != null) {
                        addnlAttrs.put("obj_id", objId);
                    }
                    addnlAttrs.put("row_id", (row + i) + "");
                }
                // The untruncated text goes in the actualValue attribute, while the element body
                // holds the possibly shortened display text.
                addnlAttrs.put("actualValue", actualValue.get(i));

                data.addStartTag("DisplayValue", addnlAttrs);
                data.addString((String)value.get(i));
                data.addEndTag("DisplayValue");
            }
        }

        data.addString("");
        data.addEndTag("Col");
        if (Output.Debug) Output.writeWithSessionId(_request, "End ReportsXMLData->addColumn()", 5);
    }

    /**
     * Method to get the list of attributes that can support an XML Column element
     * @param data the XMLData object that is
     * @param itemSet the itemset that feeds the data to be present in the column
     * @param prop the property to be used to get this particular property
     * @param row the row index that is being looked at currently
     * @return Hashtable the list of attributes that can support an XML Column element
     * @exception Exception any error occurs
     */
    public Hashtable getColumnAttributes(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row) throws Exception {
        // The table is built from property metadata, except the top pointer value, which is read
        // from the given row. Because addColumnData caches the result per property, the row of the
        // first call is the one that counts.
        Hashtable attributes = new Hashtable();

        String uniqueId = prop.getUniqueIdentificationString();
        attributes.put("alias", uniqueId);
        attributes.put("dbname", prop.getDBName());
        XDDataTypeENC displayType = prop.getDisplayType();
        attributes.put("displaytype", prop.getDisplayType().toString());

        if (prop.isURL()) {
            attributes.put("isUrl", "yes");
        } else {
            attributes.put("isUrl", "no");
        }

        if (prop.isPicture()) {
            attributes.put("isPicture", "yes");
        } else {
            attributes.put("isPicture", "no");
        }

        if (prop.isSystem()) {
            attributes.put("isSystem", "yes");
        } else {
            attributes.put("isSystem", "no");
        }

        if (prop.isDerivedExternally()) {
            attributes.put("isDerivedExternally", "yes");
        } else {
            attributes.put("isDerivedExternally", "no");
        }

        // With useIsEditable on, a property is editable only if it is marked editable and is
        // neither externally derived nor cross-class. With it off, the editable flag is ignored
        // and only the last two checks apply.
        if (_configData.useIsEditable()) {
            if (prop.isEditable() && !prop.isDerivedExternally() && !prop.isCrossClass()) {
                attributes.put("isEditable", "yes");
            } else {
                attributes.put("isEditable", "no");
            }
        } else {
            if (!prop.isDerivedExternally() && !prop.isCrossClass()) {
                attributes.put("isEditable", "yes");
            } else {
                attributes.put("isEditable", "no");
            }
        }

        if (prop.isPointer()) {
            attributes.put("isPointer", "yes");
        } else {
            attributes.put("isPointer", "no");
        }

        if (prop.isPointedPrimaryKey()) {
            attributes.put("isUnderPointer", "yes");
        } else {
            attributes.put("isUnderPointer", "no");
        }

        // For a property under a pointer, this adds the top pointer's alias, its value in this row
        // (null becomes "0"), the pointed class label and, when present, the pointed class DB
        // name.
        if (prop.isPointedPrimaryKey()) {
            XDFormProperty parent = (XDFormProperty)prop.getTopPointerXDProperty();
            attributes.put("topPointerAlias", parent.getUniqueIdentificationString());
            String topPointerValue = itemSet.getStringValue(row, parent);
            if (topPointerValue == null) {
                topPointerValue = "0";
            }
            attributes.put("topPointerValue", topPointerValue);
            XDClass pointedClass = parent.getPointedAtXDClass();
            attributes.put("pointedClass", pointedClass.getLabel());
            if (pointedClass.getDBName() != null) {
                attributes.put("pointedClassDBName", pointedClass.getDBName());
            }
        }

        // The primary-key, required and recommended flags appear only when true, unlike the yes/no
        // attributes above.
        if (prop.isPrimaryKey()) {
            attributes.put("isPrimaryKey", "true");
        }

        if (prop.isRequired() || prop.isMandatory()) {
            attributes.put("isRequired", "true");
        }

        if (prop.isRecommended()) {
            attributes.put("isRecommended", "true");
        }

        attributes.put("valueAlignment", prop.getValueAlignment().toString());

        return attributes;
    }

    /**
     * Method to write the Batch Size elements to the XML model
     * @param data the XML Buffer to which the xml needs to be written
     * @param resultsModel the model that bears the properties that need to be saved
     * @exception Exception something goes wrong
     */
    public void writeBatchSizes (XMLData data, ResultsModel resultsModel) throws Exception {
        int count = 0;
        data.addStartTag("BatchSizes");

        ReportsModel rmodel = (ReportsModel) resultsModel;
        int currBatchSize = rmodel.getRptBatchSize();
        // The configured batch size is the first option, and the option doubles on each of the
        // five passes. With 25 configured the options are 25, 50, 100, 200 and 400, and the one
        // equal to the model's report batch size is marked selected "Yes".
        int batchSize = _configData.batchSize();

        String str = null;
        Hashtable ht = new Hashtable();
        for (count = 1; count <= 5; count++) {
            // One attribute table is cleared and refilled for each BatchSize element.
            ht.clear();
            if (batchSize == currBatchSize) {
                ht.put("selected", "Yes");
            } else {
                ht.put("selected", "No");
            }
            data.addStartTag("BatchSize", ht);
            data.addString(  new Integer( batchSize).toString());
            data.addEndTag("BatchSize");
            batchSize *= 2;
        }

        data.addEndTag("BatchSizes");
    }
}
