/*
 * Holds the state that drives the search results page and its content frame. This includes current
 * and previous search parameters and preferences, the fetched item result, forms, display objects,
 * toolbars, sort settings and HTML fragments. Most members are plain accessors. The main logic is
 * the smart search scenario cache, a static map shared by every instance, keyed by the DB label of
 * the ModelManager's connection and guarded by a lock on the class. setSmartSearchScenario fills
 * that cache, which getSmartSearchScenarioVector and isSmartSearchEnabled then read. View types
 * are kept for one selection at a time.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CategoryBar;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SubmitBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * All the page and configuration data required to drive results page and
 * content frame resides here.
 */

public class SearchResultsData
{

    private SearchParams _searchParams;
    /**
     * Previous search parameters; null until setOldSearchParams is called, whereas _searchParams
     * starts as a fresh object.
     */
    private SearchParams _oldSearchParams;
    /**
     * One preference per page. The home and results setters ignore null, but the find page setter
     * accepts it and so can clear its value.
     */
    private SearchPreference _resultsPageSearchPref;
    private SearchPreference _homePageSearchPref;
    private SearchPreference _findPageSearchPref;
    private SearchPreference _oldSearchPreference;
    private ItemResult _itemResult;
    private SearchForm _searchForm;
    private XDForm _filterXDForm;
    private ArrayList _filterConfigList;
    private ResultsDisplay _internalResultsDisplay;
    private ResultsDisplay _resultsDisplay;
    private ResultsDisplay _otherResultsDisplay;
    private CategoryListManager _categoryListMgr;
    private SubmitBar _submitBar;
    private SubmitBar _itemDetailsSubmitBar;
    private CategoryBar _categoryBar;
    /**
     * Sort direction and column alias both start null and are only changed through their setters.
     */
    private XDSortDirectionENC _sortDirection;
    private String _sortColumn;
    private boolean _isImageDisplay;
    private boolean _isNormalisedDisplay;
    private Vector _normalCurrCol;
    /**
     * Previous source and content types; setOldSourceType receives its value through a parameter
     * named DBLabel.
     */
    private String _oldSourceType;
    private String _oldContentType;
    private boolean _advFlag;

    // Smart search scenarios cached per DB label
    private static HashMap _smartSearchScenario = null;

    /**
     * Once true, isSmartSearchEnabled returns _smartSearchEnabled without rechecking; nothing in
     * this class sets it back to false.
     */
    private boolean _smartInitialized = false;

    private boolean _smartSearchEnabled = false;

    private boolean _resultsFetched;
    
    private Configuration _latestResultConfiguration;
    
    /**
     * Only replaced by a non-empty string, so a null or empty value never clears an earlier
     * breadcrumb.
     */
    private String _breadCrumpHtml;

    private ArrayList _searchForDropDownForParameteric = null;

    private ArrayList _searchForDropDownForKeyword = null;

    /**
     * Single-entry cache: the joined selection key and the view types stored for it.
     */
    private String _keyForViewTypes = null;

    private ArrayList _viewTypesForCurrSelection = null;
    
    private String _commonButtonHtml;
    
    /**
     * Supplies the connection whose DB label keys the scenario cache, and the system
     * configurations read by isSmartSearchEnabled.
     */
    private ModelManager _modelManager;

    public SearchResultsData( ModelManager modelManager )
    {
        // Only the search parameters get a new object; every other reference field starts null.
        _searchParams = new SearchParams();
        _oldSearchParams = null;
        _resultsPageSearchPref = null;
        _homePageSearchPref = null;
        _findPageSearchPref = null;
        _oldSearchPreference = null;
        _itemResult = null;
        _searchForm = null;
        _filterXDForm = null;
        _filterConfigList = null;
        _internalResultsDisplay = null;
        _resultsDisplay = null;
        _otherResultsDisplay = null;
        _categoryListMgr = null;
        _submitBar = null;
        _categoryBar = null;
        _sortDirection = null;
        _sortColumn = null;
        _isImageDisplay = false;
        _isNormalisedDisplay = false;
        _normalCurrCol = null;
        _oldSourceType = null;
        _oldContentType = null;
        _advFlag = false;
        _resultsFetched = false;
        _latestResultConfiguration = null;
        _breadCrumpHtml = null;
        _modelManager = modelManager;
    }

    public SearchParams getSearchParams()
    {
        return _searchParams;
    }

    public void setSearchParams( SearchParams searchParams )
    {
        _searchParams = searchParams;
    }

    public SearchParams getOldSearchParams()
    {
        return _oldSearchParams;
    }

    public void setOldSearchParams( SearchParams oldSearchParams )
    {
        _oldSearchParams = oldSearchParams;
    }

    public void setHomePageSearchPref( SearchPreference prefer )
    {
        // A null argument leaves the current home page preference in place.
        if( prefer != null )
        {
            _homePageSearchPref = prefer;
        }
    }

    public SearchPreference getHomePageSearchPref()
    {
        return _homePageSearchPref;
    }
    
    public void setFindPageSearchPref( SearchPreference prefer )
    {
        _findPageSearchPref = prefer;
    }

    public SearchPreference getFindPageSearchPref()
    {
        return _findPageSearchPref;
    }


    public void setResultsPageSearchPref( SearchPreference prefer )
    {
        if( prefer != null )
        {
            _resultsPageSearchPref = prefer;
        }
    }

    public SearchPreference getResultsPageSearchPref()
    {
        return _resultsPageSearchPref;
    }

    public SearchPreference getOldSearchPreference()
    {
        return _oldSearchPreference;
    }

    public void setOldSearchPreference( SearchPreference oldSearchPreference )
    {
        _oldSearchPreference = oldSearchPreference;
    }

    public ItemResult getResult()
    {
        return _itemResult;
    }

    public void setResult( ItemResult itemResult )
    {
        _itemResult = itemResult;
    }

    public SearchForm getSearchForm()
    {
        return _searchForm;
    }

    public void setSearchForm( SearchForm searchForm )
    {
        _searchForm = searchForm;
    }

    public void setFilterForm( XDForm filterForm )
    {
        _filterXDForm = filterForm;
    }

    public XDForm getFilterForm()
    {
        return _filterXDForm;
    }

    public void setFilterConfigList( ArrayList filterConfigList )
    {
        _filterConfigList = filterConfigList;
    }

    public ArrayList getFilterConfigList()
    {
        return _filterConfigList;
    }

    public ResultsDisplay getResultsDisplay()
    {
        return _resultsDisplay;
    }

    public void setResultsDisplay( ResultsDisplay resultsDisplay )
    {
        _resultsDisplay = resultsDisplay;
    }
    
    public ResultsDisplay getInternalResultsDisplay()
    {
        return _internalResultsDisplay;
    }

    public void setInternalResultsDisplay( ResultsDisplay internalResultDisplay )
    {
        _internalResultsDisplay = internalResultDisplay;
    }

    public ResultsDisplay getOtherResultsDisplay()
    {
        return _otherResultsDisplay;
    }

    public void setOtherResultsDisplay( ResultsDisplay otherResultsDisplay )
    {
        _otherResultsDisplay = otherResultsDisplay;
    }

    public CategoryListManager getCategoryListMgr()
    {
        return _categoryListMgr;
    }

    public void setCategoryListMgr( CategoryListManager categoryBar )
    {
        _categoryListMgr = categoryBar;
    }

    public CategoryBar getCategoryBar()
    {
        return _categoryBar;
    }

    public void setCategoryBar( CategoryBar categoryBar )
    {
        _categoryBar = categoryBar;
    }

    public SubmitBar getSubmitBar()
    {
        return _submitBar;
    }

    public void setSubmitBar( SubmitBar submitBar )
    {
        _submitBar = submitBar;
    }
    
    public SubmitBar getIDetailsSubmitBar()
    {
        return _itemDetailsSubmitBar;
    }

    public void setIDetailsSubmitBar( SubmitBar submitBar )
    {
        _itemDetailsSubmitBar = submitBar;
    }

    public void setSortDirection( XDSortDirectionENC sortDirection )
    {
        _sortDirection = sortDirection;
    }

    public XDSortDirectionENC getSortDirection()
    {
        return _sortDirection;
    }

    public void setSortColumn( String sortColumnAlias )
    {
        _sortColumn = sortColumnAlias;
    }

    public String getSortColumn()
    {
        return _sortColumn;
    }

    public void setIsImageDisplay( boolean isDisplayImage )
    {
        _isImageDisplay = isDisplayImage;
    }

    public boolean getIsImagedisplay()
    {
        return _isImageDisplay;
    }

    public void setIsNormalisedDisplay( boolean isDisplayNormalised )
    {
        _isNormalisedDisplay = isDisplayNormalised;
    }

    public boolean getIsNormalisedDisplay()
    {
        return _isNormalisedDisplay;
    }

    public void setNormalCurrCol( Vector newClms )
    {
        _normalCurrCol = newClms;
    }

    public Vector getNormalCurrCol()
    {
        return _normalCurrCol;
    }

    public String getOldContentType()
    {
        return _oldContentType;
    }

    public void setOldContentType( String contentType )
    {
        _oldContentType = contentType;
    }

    public void setOldSourceType( String DBLabel )
    {
        _oldSourceType = DBLabel;
    }

    public String getOldSourceType()
    {
        return _oldSourceType;
    }

    public void setAdvFlag( boolean flag )
    {
        _advFlag = flag;
    }

    public boolean getAdvFlag()
    {
        return _advFlag;
    }

    /**
     * Builds the scenario vector for the current DB label at most once per label, shared by all
     * instances. For example, two instances on the same label: the first calls
     * SmartSearchScenario.getContextOptionScenario and stores the result, and the second only logs
     * the cache hit. If getContextOptionScenario returns null, null is stored, and the next call
     * finds null and builds again. Exceptions from getConnection or SmartSearchScenario propagate
     * to the caller.
     */
    public void setSmartSearchScenario() throws DiscoveryException, XDException
    {
        // The lock is on the class because the map is static; getSmartSearchScenarioVector takes
        // the same lock before reading.
        synchronized( SearchResultsData.class )
        {
        if( _smartSearchScenario == null )
        {
            _smartSearchScenario = new HashMap();
            if( DiscoveryConstants.DEBUG )
            {
                CommonFunc.debug( "Create setSmartSearchScenario cache" );
            }
        }

        // The label is read once for the lookup and again for the put, both inside the lock.
        Vector sssv = (Vector)_smartSearchScenario.get( _modelManager.getConnection().getDBLabel() );
        if( sssv == null )
        {
            SmartSearchScenario sss = new SmartSearchScenario( _modelManager );
            sssv = sss.getContextOptionScenario();
            _smartSearchScenario.put( _modelManager.getConnection().getDBLabel(), sssv );
        }
        else
        {
            if( DiscoveryConstants.DEBUG )
            {
                CommonFunc.debug( "Get setSmartSearchScenario from cache" );
            }
        }
        }
    }

    /**
     * Returns null when no vector is stored for the current label. It also returns null before
     * setSmartSearchScenario has created the map, because the resulting NullPointerException is
     * caught here. Any exception, including one from getConnection, is swallowed and logged only
     * when DEBUG is on.
     */
    public Vector getSmartSearchScenarioVector()
    {
        Vector vkSmartSeachScenario = null;
        try
        {
            synchronized( SearchResultsData.class )
            {
                vkSmartSeachScenario = (Vector)_smartSearchScenario.get( _modelManager.getConnection().getDBLabel() );
            }
        }
        catch( Exception ex )
        {
            if( DiscoveryConstants.DEBUG )
            {
                CommonFunc.debug( "Get Smart Search Scenario error = " + ex.getMessage() );
            }
        }
        return vkSmartSeachScenario;
    }
    
    /**
     * Decided on the first call and then fixed for this instance. If the first call comes before
     * setSmartSearchScenario has loaded the current label, the scenario vector is null and the
     * answer stays false. The flag is only set to true when ENABLE_SMART_SEARCH is on and both the
     * scenario vector and the smart configurations are non-empty.
     */
    public boolean isSmartSearchEnabled()
    {
        if (!_smartInitialized)
        {
            if( DiscoveryConstants.ENABLE_SMART_SEARCH )
            {
                Vector smartVec = this.getSmartSearchScenarioVector();
                if (smartVec != null && smartVec.size() > 0)
                {
                    // getSmartConfigs is called twice; both calls must give a non-null, non-empty
                    // result for the check to pass.
                    if (_modelManager.getDiscoverySystemConfigurations().getSmartConfigs() != null
                            && _modelManager.getDiscoverySystemConfigurations().getSmartConfigs().size() > 0)
                    {
                        _smartSearchEnabled = true;
                    }
                    else
                    {
                        _smartSearchEnabled = false;
                    }
                }
            }
            // Marked initialized on every path, including when smart search is switched off, so
            // the check is never repeated.
            _smartInitialized = true;
        }
        return _smartSearchEnabled;
    }

    public void setAreResultsFetched( boolean resulsetFetched )
    {
        _resultsFetched = resulsetFetched;
    }

    public boolean getAreResultsFetched()
    {
        return _resultsFetched;
    }

       
    public Configuration getLatestResultConfiguration()
    {
    	return _latestResultConfiguration;
    }
    
    public void setLatestResultConfiguration( Configuration latestResultConfig )
    {
    	_latestResultConfiguration = latestResultConfig;
    }
    
    public String getBreadCrumpHtml()
    {
    	return _breadCrumpHtml;
    }
    
    public void setBreadCrumpHtml( String html )
    {
    	// Null or empty input is ignored; otherwise the text is stored as a new String holding the
    	// same characters.
    	if( html != null && html.length() > 0 )
        {
    		_breadCrumpHtml = new String( html );
        }
    }
    
    public void setCommonButtonHtml( String html )
    {
    	_commonButtonHtml = html;
    }
    
    public String getCommonButtonHtml()
    {
    	return _commonButtonHtml;
    }
    
    public ArrayList getSearchForDropDownForKeywordSearch()
    {
    	return _searchForDropDownForKeyword;
    }

    public void setSearchForDropDownForKeywordSearch( ArrayList alist )
    {
    	_searchForDropDownForKeyword = alist;
    }

    public ArrayList getSearchForDropDownForParametericSearch()
    {
    	return _searchForDropDownForParameteric;
    }

    public void setSearchForDropDownForParametericSearch( ArrayList alist )
    {
    	_searchForDropDownForParameteric = alist;
    }

    // Returns the cached view types only if they were stored for the same selection
    public ArrayList getViewTypesForCurrSelection( String contentType, String srcType, String currCls )
    {
    	if( _keyForViewTypes == null )
    		return null;
    	// The three parts are joined with no separator, so "a", "b", "c" give the key "abc". A
    	// null part becomes the text "null" through string concatenation.
    	String key = contentType + srcType + currCls;
    	if( _keyForViewTypes.equals(key) )
    	{
    		// May itself be null if null was stored for this key.
    		return _viewTypesForCurrSelection;
    	}
    	
    	return null;
    }

    public void setViewTypesForCurrSelection( String contentType, String srcType, String currCls, ArrayList alist )
    {
    	// Overwrites the previous entry, so only the most recently stored selection can ever match
    	// in getViewTypesForCurrSelection.
    	_keyForViewTypes = contentType + srcType + currCls;
    	_viewTypesForCurrSelection = alist;
    }
    
    
}
