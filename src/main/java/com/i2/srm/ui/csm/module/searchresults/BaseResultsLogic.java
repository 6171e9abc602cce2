/*
 * Drives one request of a search results page. handleEvent loads the session's model manager and
 * its search results data into the two fields, resets the page's redraw flags, maps the numeric
 * EVENT_TYPE onto one of the abstract event hooks, and then hands off to the subclass's
 * conclusion. The protected helpers keep three kinds of shared state in step: the search
 * preferences for the home, find and results pages; the current and list content/source types on
 * the model manager; and the search form built from a configuration chosen out of the discovery
 * system configurations. The old content and source types recorded by setContentAndSourceTypeInMM
 * are read back later by setListSourceAndContentType and by a RESTORE request.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;

import java.util.ArrayList;
import java.util.Vector;

/*
 * <p/> This class is the parent class for results page. This class contains only the common code between Results in
 * case csm and catalog are different
 */
public abstract class BaseResultsLogic extends AppLogic {
    /**
     * Loaded from the session key MODEL_MANAGER by initialize on every request and null until
     * then, so every other method relies on initialize having run first.
     */
    protected ModelManager _modelManager = null;
    /**
     * The model manager's search results data, fetched in initialize; it holds the search params,
     * the home/find/results search preferences, the search form and the old types read back on
     * restore.
     */
    protected SearchResultsData _srData = null;

    /**
     * <p/> This Method gets the Event Type from the form or querystring
     */
    protected int getEventType() {
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("in geteventtype");
        }
        // Zero is the result when neither source carries EVENT_TYPE; handleEvent has no case for
        // it, so it reaches handleDefault.
        int event_type = 0;
        if (this.i2Request.Form().getString("EVENT_TYPE") != null) {
            event_type = this.i2Request.Form().getInt("EVENT_TYPE");
        }
        // Checked after the form, so a query string value wins: form EVENT_TYPE=53 with query
        // EVENT_TYPE=3 returns 3 and runs the view event.
        if (this.i2Request.QueryString().getString("EVENT_TYPE") != null) {
            event_type = this.i2Request.QueryString().getInt("EVENT_TYPE");
        }
        return event_type;
    }

    /**
     * <p/> This is the entry point of logic class for the results page. This method will initialize the basic
     * structures for the class. This method will decide the action to take on page based on the Event and then call
     * the conclusion method of logic class.
     */
    public void handleEvent() throws Exception {
        // Must run before anything else, because it fills _modelManager and _srData, which the
        // timer call and every event hook use.
        initialize();
        // The timer starts after initialize, so the reported time covers dispatch and conclusion
        // only; an exception from a hook skips stopTimer.
        long ss = _modelManager.startTimer();
        switch (getEventType()) {
            case 3:
                event_BROWSE_ON_CLICK_VIEW();
                conclusion();
                break;
            case 5:
                event_ON_CLICK_ADVANCED_SEARCH();
                conclusion();
                break;
            case 4:
                event_ON_CLICK_SMART_SEARCH();
                conclusion();
                break;

            case 65:
                event_RESULTS_ON_CLICK_CATEGORY_DDL();
                conclusion();
                break;

            // The listing events (count, next, prev, both sorts, bottom classes, batch size,
            // display config, remove sort) also copy the stored old types into the list types, so
            // the list header shows the types of the search that produced the results.
            case 52:
                event_RESULTS_ON_CLICK_COUNT();
                setListSourceAndContentType();
                conclusion();
                break;

            case 53:
                event_RESULTS_ON_CLICK_NEXT();
                setListSourceAndContentType();
                conclusion();
                break;

            case 54:
                event_RESULTS_ON_CLICK_PREV();
                setListSourceAndContentType();
                conclusion();
                break;

            case 56:
                event_RESULTS_ON_CLICK_SORT_ASC();
                setListSourceAndContentType();
                conclusion();
                break;

            case 57:
                event_RESULTS_ON_CLICK_SORT_DSC();
                setListSourceAndContentType();
                conclusion();
                break;

            case 61:
                event_RESULTS_ON_GET_BOTTOM_CLASSES();
                setListSourceAndContentType();
                conclusion();
                break;

            case 68:
                event_VALID_ON_CLICK_APPLY();
                conclusion();
                break;

            case 73:
                event_RESULTS_ON_CLICK_BATCH_SIZE();
                setListSourceAndContentType();
                conclusion();
                break;

            case 74:
                event_ON_SAVE_PATTERN_LOAD();
                conclusion();
                break;

            case 75:
                event_ON_CHANGE_DISPLAY_CONFIG();
                setListSourceAndContentType();
                conclusion();
                break;

            case 76:
                event_DISPLAY_ON_RESULT();
                conclusion();
                break;
            case 78:
                event_CHANGE_CURRENCY();
                conclusion();
                break;

            case 77:
                event_RESULTS_ON_CLICK_REMOVE_SORT();
                setListSourceAndContentType();
                conclusion();
                break;

            case 72:
                event_RESULTS_ON_JUMP_PAGE();
                conclusion();
                break;

            // falls through to the default handling
            case 83:
                // Unlike every other case, no conclusion call follows; after the hook and the list
                // type update, control continues into handleDefault.
                event_RESULTS_ON_OASR();
                setListSourceAndContentType();

            default:
                // handleEvent itself calls no conclusion on this path.
                handleDefault();
                break;

        }
        _modelManager.stopTimer(ss, "handleEvent and conclusion methods in BaseResultLogic");
    }

    /**
     * <p/>This method gets the objects from session to page context and sets the redraw flags to false.
     */
    protected void initialize() throws Exception {
        // Step 1: gets the objects from session to page context
        this._modelManager = (ModelManager) this.i2Session.get("MODEL_MANAGER");
        // The session value is dereferenced at once, so a session without MODEL_MANAGER ends in a
        // NullPointerException here.
        this._srData = _modelManager.getSearchResultsData();
        long start = _modelManager.startTimer();
        // All five redraw flags start false on every request; later steps such as
        // setSearchFormAndXML, getHomePathStr and the restore branch turn single flags back on.
        this.i2Page.set("REDRAW_SEARCH", false);
        this.i2Page.set("REDRAW_RESULTS_DISPLAY", false);
        this.i2Page.set("REDRAW_SUBMIT_BAR", false);
        this.i2Page.set("REDRAW_BREAD_CRUMP", false);
        this.i2Page.set("REDRAW_COMMON_BUTTON", false);
        // create the search params if none are present yet
        SearchParams srParamObject = this._srData.getSearchParams();
        if (srParamObject == null) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting new searchparams in initialize");
            // Stored in the results data so later requests reuse the same object instead of
            // creating a new one.
            srParamObject = new SearchParams();
            this._srData.setSearchParams(srParamObject);
        }
        // RESTORE defaults to "0", so only a query string value other than "0" takes the restore
        // branch.
        String configMismatch = this.i2Request.QueryString().getString("RESTORE", "0");

        if (configMismatch.equals("0")) {
            String clearFields = this.i2Request.Form().getString("CLEAR_FIELDS", "0");
            // Only the exact value "1" clears; a missing or any other value keeps the entered
            // search values.
            if (clearFields.equals("1")) {
                srParamObject.clearValues();
            }

            // An internal source with non-item content gets no filter form and no image display;
            // both are reset on each such non-restore request.
            if (_modelManager.getSourceType().equals("INTERNAL") &&
                    !CommonUtils.isItemContentType(_modelManager.getContentType())) {
                this._srData.setFilterForm(null);
                this._srData.setIsImageDisplay(false);
            }
        } else {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("RESTORE = 1");
            // Rebuilds the current params from the saved old ones through the copy constructor,
            // replacing whatever params the results data held.
            srParamObject = new SearchParams(this._srData.getOldSearchParams());
            _srData.setSearchParams(srParamObject);

// Setting old source type and old content type for restore
            String sourceType = this._srData.getOldSourceType();
            String contentType = this._srData.getOldContentType();
            // A null old type leaves the model manager's types as they were; a present one updates
            // both the current and the list type.
            if (contentType != null) {
                this._modelManager.setContentType(contentType);
                this._modelManager.setListContentType(contentType);
            }
            if (sourceType != null) {
                this._modelManager.setSourceType(sourceType);
                this._modelManager.setListSourceType(sourceType);
            }
// Setting search pref for restore
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Setting Regular search pref for restore");
            // "REGULAR" matches none of the named cases in setSearchObjects, so the current
            // results page preference is kept and its search form is rebuilt, unless no form is
            // found or search is disabled on the page.
            setSearchObjects("REGULAR", true);
            SearchPreference spref = this._srData.getResultsPageSearchPref();
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("spref = " + spref + " advFormID = " + spref.getAdvFormId());
            }

            // The submit bar is redrawn only on the restore path.
            this.i2Page.set("REDRAW_SUBMIT_BAR", true);

        }
        _modelManager.stopTimer(start, "initialize method in BaseResultsLogic");
    }

    /**
     * <p/> This method will be implemented in each class and will decide the action on page. This is the place that
     * decides the where to forward the page.
     */
    protected abstract void conclusion() throws Exception;

    /**
     * <p/>This method resets the contant and source type in the modelmanager, source type and content type are retrived
     * from the configuration of the submitted search form
     */
    protected void setOnNewSearch(boolean setContentAndSource) throws Exception {
        // Fetched before any type changes, from the submitted SEARCH_FORM_ID; a non-null result
        // overrides the model manager's current types in setContentAndSourceTypeInMM.
        Configuration config = getConfigurationForObjID();
        if (setContentAndSource) setContentAndSourceTypeInMM(config);
        // A new search starts from the personalized batch size, with no sort column, sort
        // direction or filter form.
        setDefaultBatchSize();
        this._srData.setSortDirection(null);
        this._srData.setSortColumn(null);
        this._srData.setFilterForm(null);
        // Selected XML and HTML results are cleared only for the current screen ID.
        this._modelManager.clearSelectedXMLResults(_modelManager.getCurrentScreenID());
        this._modelManager.clearSelectedHTMLResults(_modelManager.getCurrentScreenID());
        // When no form ID was found, the previous latest result configuration is left in place.
        if (config != null) {
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Setting latest result configuration as " +
                        config.getContentType() + config.getSourceType() + config.getStringObjID());
            }
            this._srData.setLatestResultConfiguration(config);
        }
        // Snapshots a copy of the results page preference as the old one, which the USE_OLD case
        // of setSearchObjects reads back later.
        this._srData.setOldSearchPreference(new SearchPreference(this._srData.getResultsPageSearchPref()));
    }

    /**
     * <p/>
     * <p/> This method sets the content and source type based on the search form.
     */
    protected void setContentAndSourceTypeInMM(Configuration config) {
        // Precedence is config, then the model manager's current types, then the defaults: with no
        // config and no current types the result is MANUFACTURER_ITEM and INTERNAL.
        String contentType = _modelManager.getContentType();
        String sourceType = _modelManager.getSourceType();
        if (contentType == null)
            contentType = DiscoveryConstants.MANUFACTURER_ITEM;
        if (sourceType == null)
            sourceType = "INTERNAL";

        if (config != null) {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("config is not null");
            contentType = config.getContentType();
            sourceType = config.getSourceType();
        }
        // Recorded as the old types so setListSourceAndContentType and a RESTORE request can bring
        // them back later.
        this._srData.setOldContentType(contentType);
        this._srData.setOldSourceType(sourceType);
        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Setting content type as " + contentType + " source type = " + sourceType);
        }
        // Current and list types get the same values here, whereas setListSourceAndContentType
        // touches only the list types.
        _modelManager.setContentType(contentType);
        _modelManager.setSourceType(sourceType);
        _modelManager.setListContentType(contentType);
        _modelManager.setListSourceType(sourceType);
    }

    /**
     * <p/>This method sets the batch size in the current result from the personalize object
     */
    protected void setDefaultBatchSize() throws DiscoveryException {
        ItemResult rslt = this._srData.getResult();
        Personalize pers = (Personalize) this._modelManager.getPersonalize();
        int size = pers.getResultDisplayBatchSize();
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Got Batch size from personalize = " + size);
        // -1 means no personalized size; then, as when there is no result yet, the current batch
        // size stays unchanged.
        if (size != -1) {
            if (rslt != null) {
                rslt.setBatchSize(size);
            }
        }

    }

    /**
     * <p/>This method gets the batch size from personalize object
     */
    protected int getDefaultBatchSize() throws DiscoveryException {
        Personalize pers = (Personalize) this._modelManager.getPersonalize();
        // Returned as is, so callers may get -1 when no size is personalized.
        int size = pers.getResultDisplayBatchSize();
        return size;
    }

    /**
     * <p/>This method returns the Configuration object for the objectID
     */
    protected Configuration getConfigurationForObjID() throws Exception {
        // A submitted form value takes priority over the page value, which defaults to the empty
        // string.
        String configObjID = this.i2Request.Form().getString("SEARCH_FORM_ID");
        if (configObjID == null) {
            configObjID = this.i2Page.getString("SEARCH_FORM_ID", "");
        }
        Configuration config = null;
        DiscoverySystemConfig discSysConfig = (DiscoverySystemConfig) _modelManager.getDiscoverySystemConfigurations();
        // Null is returned when the system configurations are missing or unavailable, or when no
        // ID was found; only an ID that is present but unknown counts as an error.
        if (discSysConfig != null && discSysConfig.isAvailable() == true) {
            if (configObjID != null && configObjID.length() > 0) {
                config = discSysConfig.getConfigurationForOBJ_ID(configObjID);
                if (config == null) {
                    // For example, a SEARCH_FORM_ID the system configurations do not know raises
                    // this exception, which propagates out of setOnNewSearch.
                    throw new Exception("Configuration for Object ID " + configObjID + " was null");
                }
            }
        }
        return config;
    }

    /**
     * <p/> This method sets content and source type in MM for view event
     */
    protected void setContentSourceTypeInMMForView() throws XDException {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside setContentSourceTypeInMMForView");
        // Only the find page preference decides the types for a view; its advanced flag is also
        // copied into the results data.
        SearchPreference spref = this._srData.getFindPageSearchPref();
        String configObjID = null;
        Configuration config = null;
        boolean isSourceContentSet = false;
        if (spref != null) {
            if (spref.getIsAdvanced() == true) {
                // advanced
                this._srData.setAdvFlag(true);
                configObjID = spref.getAdvFormId();
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("got advFormId as " + configObjID);
            } else {
                // Simple
                this._srData.setAdvFlag(false);
                configObjID = spref.getSimpleFormId();
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("got simpleform is as " + configObjID);
            }
        }
        // A null find preference leaves configObjID null, so the defaults below apply.
        if (configObjID != null) {
            DiscoverySystemConfig dsc = (DiscoverySystemConfig) _modelManager.getDiscoverySystemConfigurations();
            config = dsc.getConfigurationForOBJ_ID(configObjID);
            if (config != null) {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("config is not null, setting sourcetype = " + config.getSourceType() +
                            " contentType = " + config.getContentType());
                // Only the current types change here; the list types stay as they were.
                _modelManager.setSourceType(config.getSourceType());
                _modelManager.setContentType(config.getContentType());
                isSourceContentSet = true;
            }
        }
        // Fallback when there is no find preference, no form ID, or no configuration for that ID.
        if (!isSourceContentSet) {
            _modelManager.setSourceType("INTERNAL");
            _modelManager.setContentType(DiscoveryConstants.MANUFACTURER_ITEM);
        }
    }

    /**
     * <p/>This method sets the searchform and searchpre objects to session
     */
    protected void setSearchObjects(String strCase, boolean setForm) throws Exception {
        // A null case changes nothing, not even the results page preference.
        if (strCase == null)
            return;
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("strCase = " + strCase);
        SearchPreference spref = null;
        if (strCase.equals("ON_SEARCH")) {
            // Defaults to -1; any value other than 0, 1 or 2 leaves spref null, so
            // setSearchFormAndXML returns at once.
            int previousScreen = this.i2Request.Form().getInt("CURRENT_SCREEN", -1);

            if (previousScreen == 0) {
                // if previousscreen is home
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("previousscreen is home");
                // Home and find preferences are copied through the copy constructor, while the
                // results preference at screen 2 is used directly.
                spref = new SearchPreference(this._srData.getHomePageSearchPref());
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("spref.getAdvFormId() = " + spref.getAdvFormId());
            } else if (previousScreen == 1) {
                // if previousscreen is find
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("previousscreen is find");
                spref = new SearchPreference(this._srData.getFindPageSearchPref());
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("spref.getAdvFormId() = " + spref.getAdvFormId());
            } else if (previousScreen == 2) {
                // if previousscreen is results
                if (DiscoveryConstants.DEBUG) CommonFunc.debug("previousscreen is results");
                spref = this._srData.getResultsPageSearchPref();
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("spref.getAdvFormId() = " + spref.getAdvFormId());
            }

        } else if (strCase.equals("USE_OLD")) {
            SearchPreference oldPref = this._srData.getOldSearchPreference();
            if (oldPref == null) {
                spref = new SearchPreference();
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("spref is null creating null");
            } else {
                // When the old preference came from a view, the current results preference is kept
                // in its place.
                if (oldPref.getIsView()) {
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("Inside USE_OLD, isView ius true so using currentPref");
                    spref = this._srData.getResultsPageSearchPref();
                } else {
                    spref = new SearchPreference(oldPref);
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("Inside USE_OLD using oldpref");
                }
            }
            if (DiscoveryConstants.DEBUG)
                spref.print("USE_OLD SearchPref");
        } else if (strCase.equals("USE_MM")) {
            spref = new SearchPreference();
            // Builds a preference from the stored advanced flag and the model manager's current
            // types, picking the first advanced or smart configuration matching both types.
            spref.setIsAdvanced(this._srData.getAdvFlag());
            if (spref.getIsAdvanced()) {
                Configuration config = getConfigurationFromDSC(false, _modelManager.getContentType(), _modelManager.getSourceType());
                if (config != null)
                    spref.setAdvFormId(config.getStringObjID());
                // && binds tighter than ||, so this reads: a reference source, or item content
                // from an internal source; only those take the configuration name from the current
                // search form's label.
                if (_modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ||
                        CommonUtils.isItemContentType(_modelManager.getContentType()) &&
                                _modelManager.getSourceType().equals("INTERNAL")) {
                    XDForm xdForm = this._srData.getSearchForm().getXDForm();
                    spref.setSelectedConfigName(xdForm.getLabel());
                }
                // Only the advanced branch also stores the preference as the find and home
                // preference.
                this._srData.setFindPageSearchPref(spref);
                this._srData.setHomePageSearchPref(spref);
            } else {
                Configuration config = getConfigurationFromDSC(true, _modelManager.getContentType(), _modelManager.getSourceType());
                if (config != null)
                    spref.setSimpleFormId(config.getStringObjID());

            }
        } else if (strCase.equals("ON_VIEW")) {
            // A view on an internal source follows the stored advanced flag: simple looks in the
            // smart configurations, advanced in the advanced ones.
            spref = new SearchPreference();
            if (_modelManager.getSourceType().equals("INTERNAL")) {
                spref.setIsAdvanced(this._srData.getAdvFlag());
                Configuration config = getConfigurationFromDSC(!spref.getIsAdvanced(), _modelManager.getContentType(), _modelManager.getSourceType());
                if (config != null) {
                    if (spref.getIsAdvanced())
                        spref.setAdvFormId(config.getStringObjID());
                    else
                        spref.setSimpleFormId(config.getStringObjID());
                }
            } else {
                // Other sources always use an advanced form, whatever the stored flag says.
                spref.setIsAdvanced(true);
                // the search form is not set for non-internal sources on view
                setForm = false;
                Configuration config = getConfigurationFromDSC(false, _modelManager.getContentType(), _modelManager.getSourceType());
                if (config != null)
                    spref.setAdvFormId(config.getStringObjID());
            }
            if (DiscoveryConstants.DEBUG)
                spref.print("Current pref in ON_VIEW");
        } else {
            // Any other case string, such as "REGULAR", reuses the current results page
            // preference.
            spref = this._srData.getResultsPageSearchPref();
        }
        // Runs before the preference is stored, with setForm possibly cleared by the ON_VIEW
        // branch.
        setSearchFormAndXML(spref, setForm);
        this._srData.setResultsPageSearchPref(spref);
        if (DiscoveryConstants.DEBUG)
            spref.print("Set results page search pref to");
        // Only a real search copies the outcome to the find page, so the find page shows the form
        // that was just searched.
        if (strCase.equals("ON_SEARCH")) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting find page pref from results page pref, spref =" + spref);
            this._srData.setFindPageSearchPref(new SearchPreference(spref));
        }
    }

    /**
     * <p/>This method sets the search form
     */
    protected void setSearchFormAndXML(SearchPreference spref, boolean setForm) throws Exception {
        // Without a preference neither the form nor the REDRAW_SEARCH flag is touched.
        if (spref == null)
            return;
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside BaseResultsLogic setting searchform");
        if (setForm) {
            XDForm xdForm = SearchUtil.getXDForm(this, spref);
            // No form found, or SEARCH_DISABLED set on the page, keeps the old search form and
            // leaves REDRAW_SEARCH false.
            if (xdForm == null || i2Page.getBoolean("SEARCH_DISABLED", false) == true) {
                return;
            }
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("search returned xdForm = " + xdForm.getLabel() + " owner = " + xdForm.getOwningXDClass().getLabel());
            SearchForm srchForm = new SearchForm(xdForm, _modelManager);
            this._srData.setSearchForm(srchForm);
        }
        // Also reached with setForm false, so the search area is redrawn with the search form
        // already held in the results data.
        this.i2Page.set("REDRAW_SEARCH", true);

    }

    /**
     * <p/>This method gets the configuration for the advanced and simple forms from DSC from contenttype and source
     * type
     */
    protected Configuration getConfigurationFromDSC(boolean isSimple, String contentType, String sourceType) throws XDException, DiscoveryException {
        // Null or empty types give null without consulting the configurations.
        if (contentType == null || contentType.equals("") || sourceType == null || sourceType.equals(""))
            return null;
        DiscoverySystemConfig dsc = (DiscoverySystemConfig) _modelManager.getDiscoverySystemConfigurations();
        ArrayList configVector = null;
        // Simple searches look in the smart configurations, advanced ones in the advanced list.
        if (isSimple)
            configVector = dsc.getSmartConfigs();
        else
            configVector = dsc.getAdvanceConfigs();
        if (configVector == null || configVector.size() <= 0)
            return null;
        Configuration cfg = null;
        // The first match in list order wins: two advanced configurations for the same content and
        // source types yield the earlier one.
        for (int i = 0; i < configVector.size(); i++) {
            cfg = (Configuration) configVector.get(i);
            if ((cfg.getContentType()).equals(contentType) && (cfg.getSourceType()).equals(sourceType)) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * <p/> This method gets the hierarchy label list for the path
     */
    protected void getHomePathStr() throws Exception {
        try {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("inside displayHomePathStr");
            // The active category's name is looked up as a class name on the connection to give
            // the bottom of the path.
            CategoryListManager tabObject = this._srData.getCategoryListMgr();
            String tblLabel = tabObject.getActiveCategoryName();

            XDClass currClass = this._modelManager.getConnection().getXDClassByName(tblLabel);
            Configuration config = this._srData.getLatestResultConfiguration();
            XDClass startingXDClass = _modelManager.getStartingXDClass();
            SearchForm srchForm = _srData.getSearchForm();
            XDClass startingClass = startingXDClass;
            XDClass owningXDClass = srchForm.getXDForm().getOwningXDClass();

            if (config != null) {
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Latest Result configuration is contentType = " + config.getContentType() +
                            " sourcetype = " + config.getSourceType());
                }
                // only internal item and reference configurations get a hierarchy path
                if ((!CommonUtils.isItemContentType(config.getContentType()) || !config.getSourceType().equals("INTERNAL"))
                        && !config.getSourceType().equals(DiscoveryConstants.REFERENCE)) {
                    // Returning here leaves REDRAW_BREAD_CRUMP false, as reset in initialize, and
                    // sets no HIERARCHY_LABELS.
                    return;
                }
                // If the search form belongs to a proper subclass of the starting class (a
                // different DB name), the path starts at that subclass, so classes above it are
                // not listed.
                if (!(owningXDClass.getDBName()).equals(startingXDClass.getDBName())
                        && owningXDClass.isSubclassOf(startingXDClass)) {
                    startingClass = owningXDClass;
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("config owner = " + startingClass.getLabel() + " config label = " + config.getConfigLabel());
                }
            } else {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Latest Result configuration is null");
            }
            // Example: hierarchy A > B > C > D with starting class A and active category D gives
            // [B, C, D].
            Vector hierLabels = getHierLabels(currClass, startingClass.getName());
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting HIERARCHY_LABELS as " + hierLabels + " size = " + hierLabels.size());
            this.i2Page.set("HIERARCHY_LABELS", hierLabels);
            this.i2Page.set("HIERARCHY_STARTING_CLASS", startingClass);
            this.i2Page.set("REDRAW_BREAD_CRUMP", true);
        } catch (Exception ex) {
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Exception: " + ex.toString());
            }
            ex.printStackTrace();
        }
    }

    /**
     * <p/>This collects the classes from the bottom class up to the starting class, topmost first.
     */
    private Vector getHierLabels(XDClass bottomClass, String startingClassName) throws XDException {
        Vector labelVec = new Vector();
        XDClass currClass = bottomClass;
        // Stops before the starting class, so it is excluded; if no ancestor has that name the
        // walk runs up to the root. A bottom class that is itself the starting class gives an
        // empty vector.
        while (currClass != null && !currClass.getName().equals(startingClassName)) {
            // Inserting at index 0 while climbing puts the topmost class first; the vector holds
            // XDClass objects, not label strings.
            labelVec.insertElementAt(currClass, 0);
            currClass = currClass.getParent();
        }
        return labelVec;
    }

    /**
     * <p/>This method finds the XDClass from connection by given class name and set it to the model manager
     */
    protected void setCurrentXDClass(String classLabel) throws DiscoveryException, XDException {
        // Null or empty labels are ignored.
        if (classLabel != null && classLabel.length() > 0) {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Class Label = " + classLabel);
            XDConnection xdConn = this._modelManager.getConnection();
            XDClass currentXDClass = xdConn.getXDClassByName(classLabel);
            if (currentXDClass != null) {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Setting current xdclass as " + currentXDClass.getLabel());
                _modelManager.setCurrentXDClass(currentXDClass);
            } else {
                // An unknown name leaves the model manager's current class unchanged.
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Could not find class " + classLabel);
            }
        }
    }

    /**
     * <p/>This method will set the content type and source type for displaying that on top of list
     */
    protected void setListSourceAndContentType() {
        String contentType = this._srData.getOldContentType();
        String sourceType = this._srData.getOldSourceType();
        // Null or empty old types leave the list types as they were; the current types are never
        // touched here.
        if (sourceType != null && sourceType.length() > 0)
            _modelManager.setListSourceType(sourceType);
        if (contentType != null && contentType.length() > 0)
            _modelManager.setListContentType(contentType);
    }

    /**
     * Each hook below is run by handleEvent for its event code and, except for event 83, followed
     * by conclusion.
     */
    protected abstract void event_BROWSE_ON_CLICK_VIEW() throws Exception;

    protected abstract void event_ON_CLICK_SMART_SEARCH() throws Exception;

    protected abstract void event_ON_CLICK_ADVANCED_SEARCH() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_CATEGORY_DDL() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_COUNT() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_NEXT() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_PREV() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_SORT_ASC() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_SORT_DSC() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_REMOVE_SORT() throws Exception;

    protected abstract void event_VALID_ON_CLICK_APPLY() throws Exception;

    protected abstract void event_RESULTS_ON_GET_BOTTOM_CLASSES() throws Exception;

    protected abstract void event_RESULTS_ON_CLICK_BATCH_SIZE() throws Exception;

    protected abstract void event_ON_SAVE_PATTERN_LOAD() throws Exception;

    protected abstract void event_DISPLAY_ON_RESULT() throws Exception;

    protected abstract void event_ON_CHANGE_DISPLAY_CONFIG() throws Exception;

    protected abstract void event_CHANGE_CURRENCY() throws Exception;

    protected abstract void event_RESULTS_ON_JUMP_PAGE() throws Exception;

    /**
     * Run for event 83, after which handleEvent goes on to handleDefault rather than conclusion.
     */
    protected abstract void event_RESULTS_ON_OASR() throws Exception;

    /**
     * Runs for event 0, for any code without a case, and after event 83; whether conclusion
     * follows on these paths is left to the subclass.
     */
    protected abstract void handleDefault() throws Exception;
}
