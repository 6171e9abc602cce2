/*
 * Builds the ordered list of context-search settings that smart search uses, each pairing a search
 * type (or a set of types) with a logical operator and a word mode. The constructor fills the list
 * once from two configuration classes, single-word first and then multi-word, each sorted by
 * search order. If that query throws, a fixed built-in list is used instead. The private helpers
 * turn each enabled row's option and operator strings into enum values, and callers read the
 * finished list through the public no-argument getter.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Vector;

// Method : To Get the Smart Search Scenario configured
public class SmartSearchScenario {

    /**
     * Holds the SearchOption entries in the order they are built; it is filled during construction
     * and returned as the same Vector instance by the public getter.
     */
    private Vector _vec_nOption=null;
    /**
     * Caches the type array built for the first row whose option is ALL, so later rows reuse it
     * instead of parsing the configured option string again.
     */
    private XDContextSearchTypeENC[] _allOptions=null;

    /**
     * The whole list is loaded here, so each instance reflects the configuration as it stood when
     * the instance was built.
     */
    public SmartSearchScenario (ModelManager mm) {
        // Set the Options
        getContextOptionScenario(mm);
    }

    /**
     * Reads the row's CSM_CONTEXT_OPTION text and maps it to a single search type; a null result
     * tells the caller to try the ALL path next.
     */
    private XDContextSearchTypeENC getOption(XDItem xdItem,ModelManager mm) throws DiscoveryException,XDException {
        String dbOption = HrefUtility.getResultStringValue(xdItem,"CSM_CONTEXT_OPTION",mm);
        return getContextSearchTypeENC(dbOption);

    }

    /**
     * Returns null for a null or empty value and also for ALL, so callers cannot tell those cases
     * apart from the result alone; any other unlisted value throws.
     */
    private XDContextSearchTypeENC getContextSearchTypeENC(String dbOption)
    throws DiscoveryException,XDException {
        if (dbOption!=null && dbOption.length()>0) {

            // Matching is exact and case-sensitive, so a value such as "stem" or " STEM" falls
            // through to the exception below.
            if (dbOption.equals( "STEM" ) ) 
                return XDContextSearchTypeENC.STEM;
            else 
                if (dbOption.equals( "BASIC" ) ) 
                    return XDContextSearchTypeENC.BASIC;
                else if (dbOption.equals( "FUZZY" ) ) 
                    return XDContextSearchTypeENC.FUZZY;
                else if (dbOption.equals( "SOUNDEX" ) ) 
                    return XDContextSearchTypeENC.SOUNDEX;
                else if (dbOption.equals( "ABOUT" ) ) 
                    return XDContextSearchTypeENC.ABOUT;
                else if (dbOption.equals( "SYNONYM" ) ) 
                    return XDContextSearchTypeENC.SYNONYM;
                else if (dbOption.equals( "ALL" ) ) 
                    return null;

                else {
                    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Wrong Context option from database = "+dbOption);
                    // Inside the row loop this exception is caught and the row is skipped rather
                    // than aborting the load.
                    throw new DiscoveryException("Wrong Context option");
                }

        }
        return null;
    }

    /**
     * Produces the array of types to use when a row's option is ALL, built from the pipe-separated
     * DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS string.
     */
    private XDContextSearchTypeENC[] getAllOptions(XDItem xdItem,ModelManager mm) 
    throws DiscoveryException,XDException {

        if (DiscoveryConstants.DEBUG)CommonFunc.debug("Inside getAllOptions");
        
        // The cache is checked before this row's own option value, so once it is filled, every
        // later row that reaches this method gets the cached array.
        if(_allOptions != null) {
            return _allOptions;
        }

        String dbOption = HrefUtility.getResultStringValue(xdItem,"CSM_CONTEXT_OPTION",mm);

        // Only ALL leads to the parse; an empty option gives null here, and the row then adds no
        // entry.
        if(!dbOption.equals( "ALL" ) ) {
            //dbOption is not ALL
            return null;
        }

        ArrayList arrList = new ArrayList();

        int i=0;
        int idx = 0;
        String optionStr = null;
        if(DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS !=null &&
                DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.length()>0) {
            // Splits on "|" and drops ALL tokens. For example "STEM|FUZZY|ALL": i=0 finds the bar
            // at 4 and adds STEM, i=5 finds the bar at 10 and adds FUZZY, and i=11 finds no bar,
            // so the tail "ALL" is taken and dropped, leaving [STEM, FUZZY].
            while(i<DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.length()) {
                idx = DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.indexOf("|",i);
                optionStr= null;
                if(idx!=-1) {
                    optionStr = DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.substring(i,idx);
                    if(optionStr!=null && !optionStr.equals( "ALL" ) )
                        arrList.add(optionStr);
                    i=idx+1;
                } else if( i < DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.length()-1 ) {
                    optionStr = DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.substring(i,
                            DiscoveryConstants.SMART_SEARCH_ALL_OPTIONS.length());
                    if (optionStr!=null && !optionStr.equals( "ALL" ) )
                        arrList.add(optionStr);
                    break;
                } else {
                    break;
                }
            }
            // Nothing is cached when no usable token was found, so a later ALL row parses again.
            if(arrList.size()<=0) {
                return null;
            }

            XDContextSearchTypeENC[] searchTypes = new XDContextSearchTypeENC[arrList.size()];
            for(i=0;i<arrList.size();i++) {
                // Each token is trimmed before lookup, and an unknown name throws, which makes the
                // calling row be skipped.
                searchTypes[i] = getContextSearchTypeENC(((String)arrList.get(i)).trim());
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("SearchType["+i+"]="+searchTypes[i].toString() );
            }
            // The array is cached only after every token has converted without throwing.
            _allOptions = searchTypes;
            return searchTypes;
        }

        return null;

    }

    /**
     * Maps LOGICAL_OPERATOR to AND, OR or NONE with exact matching; any other value throws, which
     * skips the row.
     */
    private XDTokenizeOptionENC getLogicalOperator(XDItem xdItem,ModelManager mm)
    throws DiscoveryException,XDException {
        String dbLOperator = HrefUtility.getResultStringValue(xdItem,"LOGICAL_OPERATOR",mm);
        if (dbLOperator.equals( "AND" ) ) 
            return XDTokenizeOptionENC.AND;
        else if (dbLOperator.equals( "OR" ) ) 
            return XDTokenizeOptionENC.OR;
        else if (dbLOperator.equals( "NONE" ) ) 
            return XDTokenizeOptionENC.NONE;
        else 
        {
            if (DiscoveryConstants.DEBUG)CommonFunc.debug("Wrong Logical Operator from database = "+dbLOperator);
            throw new DiscoveryException("Wrong Logical Operator");
        }
    }


    /**
     * Runs one query per word mode and adds one entry for each enabled row that converts cleanly.
     * It returns a Vector even when no rows match, so an empty configuration gives an empty list
     * and does not trigger the built-in defaults.
     */
    private Vector getContextOptionScenarioFromDB(ModelManager mm) throws DiscoveryException,XDException {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside getContextOptionScenarioFromDB");

        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDConnection xdConn = mm.getConnection();

        // This array and searchModes below are parallel: index j pairs a configuration class with
        // the word mode stamped on its entries.
        String[] searchModeClasses = new String[]{"SMART_SEARCH_SCENARIO_SINGLE_WORD",
        "SMART_SEARCH_SCENARIO_MULTI_WORD"};

        int[] searchModes=new int[]{DiscoveryConstants.SINGLE_WORD, DiscoveryConstants.MULT_WORD};
        XDContextSearchTypeENC option = null;
        XDContextSearchTypeENC[] options=null;

        // A fresh Vector is created on each load so entries are never appended to an earlier list.
        _vec_nOption = null;
        _vec_nOption = new Vector();
        SearchOption searchOption = null;

        XDLocaleInfo localeInfo = mm.getLocaleInfo();
        // The ENABLE column is compared with the locale's word for true, so the enabled test
        // depends on the connection's locale.
        String trueWord = localeInfo.getTrueWord();

        for (int j=0;j<searchModes.length;j++) {

            XDClass xdClass = dsc.getXDClass(xdConn,searchModeClasses[j]);            
            XDForm xdForm = xdClass.getDefaultXDForm();
            // Sorting by SEARCH_ORDER before the query sets the order in which entries are
            // appended within each mode.
            HrefUtility.setSort(1, XDSortDirectionENC.ASCENDING,
                    xdForm, "SEARCH_ORDER", mm);
            XDItemSet xdItemSet = xdForm.getXDItemSet();
            // The batch size is set before executeQuery so the fetch uses it.
            xdItemSet.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
            int nRows = xdItemSet.executeQuery();
            // A mode with no rows adds nothing, and the loop moves on to the next mode.
            if(nRows ==0 ) continue;



            for( int i = 0; i < nRows; i++ ) {
                if (HrefUtility.getResultStringValue(xdItemSet.getXDItem(i),"ENABLE",mm).equals(trueWord) ) {
                    XDTokenizeOptionENC logicalOperator;
                    try {
                        option=null;
                        options = null;
                        // Both variables are reset on every row so a value from the previous row
                        // cannot leak into this one; getAllOptions is tried only when no single
                        // type was found.
                        option = getOption(xdItemSet.getXDItem(i),mm);
                        if(option == null) {
                            options= getAllOptions(xdItemSet.getXDItem(i),mm);
                        }
                        logicalOperator = getLogicalOperator(xdItemSet.getXDItem(i),mm);
                    } catch(Exception e) {
                        if (DiscoveryConstants.DEBUG)CommonFunc.debug("caught exception:" + e.getMessage() );
                        e.printStackTrace();
                        continue;
                    }

                    // At most one of option and options is non-null, so each enabled row adds at
                    // most one entry.
                    if(option!=null) {

                        if (DiscoveryConstants.DEBUG)CommonFunc.debug("Adding "+option.toString()+
                                " operator = "+logicalOperator.toString()+" mode="+searchModes[j]);
                        searchOption = new SearchOption(option, logicalOperator,searchModes[j]);
                        _vec_nOption.addElement(searchOption);
                    }
                    if (options!=null) {
                        if (DiscoveryConstants.DEBUG)CommonFunc.debug("Adding alloptions  operator = "+
                                logicalOperator.toString()+" mode="+searchModes[j]);
                        searchOption = new SearchOption(options, logicalOperator,searchModes[j]);
                        _vec_nOption.addElement(searchOption);

                    }
                }
            }
        }

        if (DiscoveryConstants.DEBUG)CommonFunc.debug("Number of options = " + _vec_nOption.size() );
        return _vec_nOption;
    }

    // Method : Gets the options from the DB, falling back to built-in defaults
    private void getContextOptionScenario(ModelManager mm)  {

        // Cleared first so that, if the load throws partway, no half-built list from the database
        // is kept.
        _vec_nOption = null;

        try {
            _vec_nOption = getContextOptionScenarioFromDB(mm);
        } catch( Exception e ){
            _vec_nOption = null;
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("getContextOptionScenario from DB error: "+
                    e.getMessage() );
        }

        // A non-null result means the query path finished, even with zero entries; only an
        // exception leads to the defaults below.
        if (_vec_nOption != null ) {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("getContextOptionScenario from DB - success");
            return;
        }
        // The built-in defaults add the multi-word entries first, then the single-word ones,
        // mirroring the order of the database path in reverse.
        _vec_nOption = new Vector();

        SearchOption searchOption = new SearchOption(XDContextSearchTypeENC.STEM, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SOUNDEX, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.FUZZY, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.ABOUT, XDTokenizeOptionENC.NONE,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SYNONYM, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        // Shared type array used by the combined ALL-style default entries; ABOUT is not part of
        // it.
        XDContextSearchTypeENC[] allOptions = new XDContextSearchTypeENC[4];
        allOptions[0] = XDContextSearchTypeENC.STEM;
        allOptions[1] = XDContextSearchTypeENC.SOUNDEX;
        allOptions[2] = XDContextSearchTypeENC.FUZZY;
        allOptions[3] = XDContextSearchTypeENC.SYNONYM;

        searchOption = new SearchOption(allOptions, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.STEM, XDTokenizeOptionENC.OR,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SOUNDEX, XDTokenizeOptionENC.OR,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.FUZZY, XDTokenizeOptionENC.OR,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SYNONYM, XDTokenizeOptionENC.OR,DiscoveryConstants.MULT_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(allOptions, XDTokenizeOptionENC.OR,DiscoveryConstants.MULT_WORD);

        // The single-word defaults all use NONE as the operator.
        searchOption = new SearchOption(XDContextSearchTypeENC.STEM, XDTokenizeOptionENC.NONE,DiscoveryConstants.SINGLE_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.FUZZY, XDTokenizeOptionENC.NONE,DiscoveryConstants.SINGLE_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SOUNDEX, XDTokenizeOptionENC.NONE,DiscoveryConstants.SINGLE_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(XDContextSearchTypeENC.SYNONYM, XDTokenizeOptionENC.NONE,DiscoveryConstants.SINGLE_WORD);
        _vec_nOption.addElement(searchOption);

        searchOption = new SearchOption(allOptions, XDTokenizeOptionENC.AND,DiscoveryConstants.MULT_WORD);

        if (DiscoveryConstants.DEBUG) CommonFunc.debug("getContextOptionScenario from Java code");

    }

    // Method : Get the vector of elements consisting the context search options
    // @return vector is of SearchOption
    public Vector getContextOptionScenario() {
        // Returns the live Vector, never null after construction, so changes made by a caller
        // affect this instance's list.
        return _vec_nOption;
    }
}
