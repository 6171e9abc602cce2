/*
 * Handles search-header events on the home, find and results screens. handleEvent reads the
 * ModelManager from the session and dispatches on the EVENT_TYPE form value to one event method,
 * or to handleDefault. Each path gets the working SearchPreference through getSearchPreference,
 * which picks a per-screen preference from SearchResultsData and caches it in _searchPref for the
 * rest of the request. Most paths end in setSearchForm, which copies request values into
 * SearchParams and stores a new SearchForm built from the XDForm that SearchUtil returns.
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
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SearchHeaderLogic extends AppLogic {
	private ModelManager _modelManager = null; // ModelObject
	private SearchResultsData _srData = null;
	private DiscoverySystemConfig _discoverySysConfig = null;
	private Vector _advancedConfigVector = null;
	private Vector _simpleConfigVector = null;
	/**
	 * Filled on the first getSearchPreference call and returned unchanged afterwards, so every
	 * setter in one event acts on the same object.
	 */
	private SearchPreference _searchPref = null;

	@Override
	public void handleEvent() throws Exception {

		// Get model object
		_modelManager = (ModelManager) (i2Session.get("MODEL_MANAGER"));

		// get search results model object
		_srData = _modelManager.getSearchResultsData();

		// not needed if no smart or
		// advanced search
		if (!DiscoveryConstants.ENABLE_ADVANCED_SEARCH) {
			// Returns only when advanced and smart search are both off; the page flags below are
			// then left untouched.
			if (!DiscoveryConstants.ENABLE_SMART_SEARCH) {
				return;
			}
		}

		// decide what to do
		int event_type = 0;
		// A missing EVENT_TYPE leaves event_type at 0, which falls to handleDefault.
		if (i2Request.Form().getString("EVENT_TYPE") != null) {
			event_type = i2Request.Form().getInt("EVENT_TYPE");
		}

		// Every dispatched event starts with REDRAW_SEARCH true; handleDefault is the only place
		// that sets it back to false.
		i2Page.set("REDRAW_SEARCH", true);
		i2Page.set("BROWSE_CLASS_SET", false);

		switch (event_type) {

		case 1100: // advanced search expander clicked
			event_ON_ADVANCE_CLICK();
			break;

		case 1101: // other column display clicked
			event_ON_OTHER_COL_DISP_CLICK();
			break;

		case 1102: // searchable field changed
			event_ON_SEARCHABLE_FIELD_CHANGE();
			break;

		case 1103: // search type changed
			event_ON_SEARCH_TYPE_CHANGE();
			break;

		case 1104: // find shown or hidden
			event_ON_ENABLE_FIND();
			break;

		default:
			handleDefault();
			break;
		}
	}

	/**
	 * Switches the active preference between advanced and smart mode. It then tries to keep the
	 * same search: it restores a saved advanced form, or it finds a configuration of equal content
	 * and source type in the other mode. Finally it rebuilds the search form.
	 */
	private void event_ON_ADVANCE_CLICK() throws Exception {
		SearchPreference spref = this.getSearchPreference();
		// Built before setIsAdvanced runs, so it holds the state from before the click.
		SearchPreference currentPref = new SearchPreference(spref);

		String advClick = i2Request.Form().getString("ADV_CLICK", "");

		// Any value other than OPEN, including the empty default, counts as closing the expander.
		boolean isOpen = advClick.equals("OPEN") ? true : false;

		spref.setIsAdvanced(isOpen);

		// clear previous html string
		if (_srData.getFindPageSearchPref() != null) {
			_srData.getFindPageSearchPref().clearHtmlString();
		}

		// debug
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("advClick returned OPEN = " + isOpen);
		}

		if (isOpen) // expander closed, now opening
		{
			String className = i2Request.Form().getString("CURRENT_CLASS_NAME",
					null);
			if (className != null && !className.equals("")) {
				XDConnection xdConn = _modelManager.getConnection();
				XDClass currentXDClass = xdConn.getXDClassByName(className);

				// An unknown class name leaves the current class as it was.
				if (currentXDClass != null) {
					_modelManager.setCurrentXDClass(currentXDClass);
				}
			}

			// Check to see if old search preference has a search
			// corresponding to advanced
			SearchPreference oldPref = (SearchPreference) _srData
					.getOldSearchPreference();

			// If the previous preference was advanced, its form id and config name are restored
			// and the configuration lookup below is skipped.
			if (oldPref != null) {
				if (oldPref.getIsAdvanced()) {
					spref.setAdvFormId(oldPref.getAdvFormId());
					spref.setSelectedConfigName(oldPref.getSelectedConfigName());

					// now that the current pref is unaltered
					// save in _old-model-manager
					if (oldPref.getIsView()) {
						_srData.setOldSearchPreference(currentPref);
					}
					// Passing null makes setSearchForm fetch the cached _searchPref, which is
					// spref.
					this.setSearchForm(null);
					return;
				}
			}
		}

		// get configuration from the current searchPreference
		Configuration prevConfig = SearchUtil.getConfiguration(_modelManager,
				isOpen, spref);

		if (DiscoveryConstants.DEBUG) {
			CommonFunc
					.debug("Checking to see if same content and source type exists in smart/advanced");
		}

		// The lookup target follows the new mode: on opening, isSimple is false and the advanced
		// list is searched; on closing, the smart list is searched.
		if (prevConfig != null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("prevConfig = " + prevConfig.getContentType()
						+ prevConfig.getSourceType());
			}

			// There maybe multiple configurations on this content/source
			// However we need to pick only the first one, not just that the
			// name is same
			// Using compound key as following :
			Configuration currConfig = getConfigurationFromDSC(_modelManager,
					!isOpen, prevConfig.getContentType(),
					prevConfig.getSourceType());

			if (currConfig != null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("currConfig = "
							+ currConfig.getContentType()
							+ currConfig.getSourceType());
				}

				// The id and name go into the fields of the mode that is now active, so the other
				// mode's settings stay as they were.
				if (isOpen) {
					spref.setAdvFormId(currConfig.getStringObjID());
					spref
							.setSelectedConfigName(currConfig.getConfigName());
				} else {
					spref.setSimpleFormId(currConfig.getStringObjID());
					spref
							.setSelectedSmartConfigName(currConfig
									.getConfigName());
				}
			}
		}

		this.setSearchForm(null);

		return;
	}

	/**
	 * Only the exact value YES opens the other-column display. The search criteria are then
	 * re-read, but the search form is not rebuilt.
	 */
	private void event_ON_OTHER_COL_DISP_CLICK() throws Exception {
		SearchPreference spref = this.getSearchPreference();

		String otherCols = i2Request.Form().getString("OTHER_COLS", "");
		spref.setIsOtherColDispOpen(otherCols.equals("YES") ? true : false);

		// will also do the init
		initSearchCriteria(spref.getIsAdvanced());

		return;
	}

	private void event_ON_SEARCHABLE_FIELD_CHANGE() throws Exception {
		SearchPreference spref = this.getSearchPreference();

		CommonFunc.debug("SEL_CONFIG :"
				+ i2Request.Form().getString("SEL_CONFIG"));

		// The chosen configuration name goes to whichever mode is active, then the form is rebuilt
		// from it.
		if (spref.getIsAdvanced() == true) {
			spref.setSelectedConfigName(i2Request.Form()
					.getString("SEL_CONFIG"));
		} else {
			spref.setSelectedSmartConfigName(i2Request.Form().getString(
					"SEL_CONFIG"));
		}

		this.setSearchForm(null);

		return;
	}

	private void event_ON_SEARCH_TYPE_CHANGE() throws Exception {
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Came into event_ON_SEARCH_TYPE_CHANGE");
		}
		// Re-read from the model manager before the find-page preference is cleared below.
		_srData = _modelManager.getSearchResultsData();
		
		// clear previous html string
		if (_srData.getFindPageSearchPref() != null) {
			// The cached HTML and both selected names are cleared, so setSearchForm picks new
			// names from the new form.
			_srData.getFindPageSearchPref().clearHtmlString();
			_srData.getFindPageSearchPref().clearSelectedConfigName();
			_srData.getFindPageSearchPref().clearSelectedSmartConfigName();
		}

		SearchPreference spref = this.getSearchPreference();

		// it seems that it is no longer necessary to set form
		// but it may be
		String formId = i2Request.Form().getString("SEARCH_FORM_OBJID", "");
		// SEARCH_FORM_OBJID defaults to an empty string, which is stored as the form id when the
		// field is absent.
		if (spref.getIsAdvanced() == true) {
			spref.setAdvFormId(formId);

			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("+++++++++++++\nAdvanced Results SEARCH_FORM_OBJID = "
								+ spref.getAdvFormId());
			}
		} else {
			spref.setSimpleFormId(formId);
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("+++++++++++++\nSimple Results SEARCH_FORM_OBJID = "
								+ spref.getSimpleFormId());
			}
		}

		// With no operation in progress, the class context goes back to the starting class before
		// the configuration is looked up.
		if (_modelManager.getOperation() == null) {
			_modelManager.setCurrentXDClass(_modelManager.getStartingXDClass());
		}

		// _searchPref is already cached, so this returns the same object as before.
		spref = (SearchPreference) this.getSearchPreference();

		Configuration config = SearchUtil.getConfiguration(_modelManager,
				!spref.getIsAdvanced(), spref);

		// The configuration's name replaces the selected name of the active mode, and formId is
		// written again beside it.
		if (config != null && spref != null) {
			if (spref.getIsAdvanced() == true) {
				spref.setSelectedConfigName(config.getConfigName());
				spref.setAdvFormId(formId);
			} else {
				spref.setSelectedSmartConfigName(config.getConfigName());
				spref.setSimpleFormId(formId);
			}
		}

		this.setSearchForm(spref);

		return;
	}

	private void event_ON_ENABLE_FIND() throws Exception {
		// Only FIND_HIDE and FIND_SHOW have an effect; the default NONE changes nothing.
		String name = i2Request.Form().getString("HIDE", "NONE");

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Came into event_ON_ENALBE_FIND");
		}

		if (name.equals("FIND_HIDE")) {
			_modelManager.showFindHome = false;
		}

		if (name.equals("FIND_SHOW")) {
			_modelManager.showFindHome = true;
			SearchPreference spref = this.getSearchPreference();

			String html = spref.getHtmlString();

			// Cached HTML is dropped before the form is rebuilt, so the shown find area is drawn
			// fresh.
			if ((html != null) && (html.length() > 0)) {
				spref.clearHtmlString();
			}

			this.setSearchForm(spref);
		}

		return;
	}

	// this action is called when find page is loaded
	// or search is started from results page
	//
	// if the search box is different (form) then set
	// search criteria object.
	public static void initSearchCriteria(HttpServletRequest request,
			ModelManager mm, boolean isAdvanced) throws XDException,
			DiscoveryException {
		// A static form of the instance method below that reads plain servlet parameters. It does
		// nothing when the results data holds no SearchParams.
		SearchParams searchObj = mm.getSearchResultsData().getSearchParams();

		if (searchObj == null) {
			return;
		}

		if (isAdvanced) {
			String clearFields = request.getParameter("CLEAR_FIELDS");
			// Only the exact value 1 clears the stored values; an absent parameter leaves them in
			// place before the advanced values are read.
			if ((clearFields != null) && (clearFields.equals("1"))) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug("ClearFields is 1, clearing search values");
				}
				searchObj.clearValues();
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("Calling getAdvSearchValues from SearchHeader.Init");
			}
			searchObj.getAdvSearchValues(request, false, false);
		} else {
			// get the value stored in smart search text field
			String textfield = request.getParameter("SMART_SEARCH_TEXTFIELD");
			// An empty or absent text field keeps the smart value that was stored before.
			if ((textfield != null) && (!textfield.equals(""))) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug("Setting smart search value as " + textfield);
				}
				searchObj.setSmartSearchValue(textfield);
			}
		}
	}

	private void initSearchCriteria(boolean isAdvanced) throws XDException,
			DiscoveryException {
		SearchParams searchObj = _modelManager.getSearchResultsData()
				.getSearchParams();

		if (searchObj == null) {
			return;
		}

		if (isAdvanced) {
			// The default of 0 means a missing CLEAR_FIELDS never clears.
			String clearFields = i2Request.Form().getString("CLEAR_FIELDS", "0");
			if (clearFields.equals("1")) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug("ClearFields is 1, clearing search values");
				}
				searchObj.clearValues();
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("Calling getAdvSearchValues from SearchHeader.Init");
			}
			// Unlike the static form, the advanced values are read through the session and the
			// request objects.
			searchObj.getAdvSearchValues(i2Session, i2Request, false);
		} else {
			// get the value stored in smart search text field
			String textfield = i2Request.Form().getString("SMART_SEARCH_TEXTFIELD");
			if ((textfield != null) && (!textfield.equals(""))) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug("Setting smart search value as " + textfield);
				}
				searchObj.setSmartSearchValue(textfield);
			}
		}
	}

	private void setSearchForm(SearchPreference spref) throws Exception {

		// Null means the current cached preference is used.
		if (spref == null) {
			spref = this.getSearchPreference();
		}

		// Search criteria are copied from the request before the XDForm is resolved for the
		// preference.
		initSearchCriteria(spref.getIsAdvanced());
		XDForm xdForm = SearchUtil.getXDForm(this, spref);

		CommonFunc.debug(" SearchHeaderLogic : setSearchForm :" + xdForm);

		// The selected name follows the XDForm even when search is disabled; only storing the
		// SearchForm is skipped.
		if (xdForm != null) {
			if (spref.getIsAdvanced() == true) {
				spref.setSelectedConfigName(xdForm.getName());
			} else {
				spref.setSelectedSmartConfigName(xdForm.getName());
			}
		}

		if (i2Page.getBoolean("SEARCH_DISABLED", false)) {
			// search disabled: leave the search form unchanged
			return;
		} else {
			// A null XDForm keeps whatever SearchForm the results data already holds.
			if (xdForm != null) {
				SearchForm srchForm = new SearchForm(xdForm, _modelManager);
				_srData.setSearchForm(srchForm);
			}
		}
		return;
	}

	private SearchPreference getSearchPreference() throws XDException,
			DiscoveryException {

		if (_searchPref != null) {
			return _searchPref;
		}

		// The page value chooses the preference: 2 is results, 0 is home, 1 is find. Any other
		// value, including the default -1, returns null and leaves the cache empty, so the next
		// call tries again.
		int currentScreen = i2Page.getInt("CURRENT_SCREEN", -1);

		if (currentScreen == 2) { // results screen

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Calling getResultsSearchPreference");
			}
			_searchPref = getResultsSearchPreference();

		} else if (currentScreen == 0) { // home screen

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Calling getHomeSearchPreference");
			}
			_searchPref = getHomeSearchPreference();

		} else if (currentScreen == 1) { // find screen

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Calling getFindSearchPreference");
			}
			_searchPref = getFindSearchPreference();

		}

		return _searchPref;
	}

	private SearchPreference getResultsSearchPreference() throws XDException,
			DiscoveryException {
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("\ncurrent screen is results");
		}

		// Read from the submitted form, not the page, and treated as the screen the user came
		// from; any value other than 0 or 1 keeps the stored results preference.
		int previousScreen = i2Request.Form().getInt("CURRENT_SCREEN", -1);
		SearchPreference spref = _srData.getResultsPageSearchPref();

		// get the data from other, depending on where we are coming from
		if (previousScreen == 1) { // find screen
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("\nPrevious screen is find");
			}
			SearchPreference findPref = _srData.getFindPageSearchPref();
			if (findPref != null) {
				findPref.print("Inside getResults findPagesearchpref is not null");
				// A new SearchPreference built from the find preference replaces the stored
				// results preference.
				spref = new SearchPreference(findPref);
			}
		} else if (previousScreen == 0) { // home screen
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("\nPrevious screen is home");
			}
			SearchPreference homePref = _srData.getHomePageSearchPref();
			if (homePref != null) {
				spref = new SearchPreference(homePref);
			}
			// spref is still null here only when both the home preference and the stored results
			// preference are null.
			if (spref == null) {
				spref = new SearchPreference();
			}

			// for internal item and reference configurations, take over
			// the configuration name of the advanced form
			DiscoverySystemConfig dsc = _modelManager
					.getDiscoverySystemConfigurations();
			String objId = null;
			if (spref.getIsAdvanced()) {
				objId = spref.getAdvFormId();
				if (objId != null) {
					Configuration config = dsc.getConfigurationForOBJ_ID(objId);
					if (config != null) {
						// For an advanced form whose configuration is an internal item type or a
						// reference source, the configuration name is taken over. The old
						// preference gets the same name.
						if (CommonUtils.isItemContentType(config.getContentType())
								&& (config.getSourceType()).equals("INTERNAL")) {
							spref.setSelectedConfigName(config.getConfigName());
							// we need to set here to handle initQO disabling
							// smart search
							if (_srData.getOldSearchPreference() != null) {
								_srData.getOldSearchPreference()
										.setSelectedConfigName(
												config.getConfigName());
							}
						} else if ((config.getSourceType()
								.equals(DiscoveryConstants.REFERENCE))) {
							spref.setSelectedConfigName(config.getConfigName());
							// we need to set here to handle initQO disabling
							// smart search
							if (_srData.getOldSearchPreference() != null) {
								_srData.getOldSearchPreference()
										.setSelectedConfigName(
												config.getConfigName());
							}
						}
					}
				}
			} else // isSimple
			{
				objId = spref.getSimpleFormId();
			}
		}

		if (spref == null) {
			spref = new SearchPreference();
		}

		// The order decides the outcome. If ENABLE_ADVANCED_SEARCH is off and smart search is
		// disabled in the results data, the second check runs last and the preference ends up
		// advanced.
		if (!DiscoveryConstants.ENABLE_ADVANCED_SEARCH) {
			spref.setIsAdvanced(false);
		}

		if (!_modelManager.getSearchResultsData().isSmartSearchEnabled()) {
			spref.setIsAdvanced(true);
		}

		if (DiscoveryConstants.DEBUG) {
			spref
					.print("In searchheaderlogic setting results spref");
		}
		// Stored first and then read back, so the caller gets the object that SearchResultsData
		// now holds.
		_srData.setResultsPageSearchPref(spref);
		spref = _srData.getResultsPageSearchPref();

		return spref;
	}

	// set search preference now
	private SearchPreference getFindSearchPreference() throws DiscoveryException {
		// if breadcrump, results preference becomes find preference
		if (i2Request.Form().getString("INDBREADCRUMP", "N").equals("Y")) {
			// Through a breadcrumb, the results preference itself becomes the find preference. The
			// method returns early, skipping personalization and the mode rules below.
			SearchPreference fpsp = (SearchPreference) _srData
					.getResultsPageSearchPref();
			if (fpsp != null) {
				_srData.setFindPageSearchPref(fpsp);
				return fpsp;
			}
		}

		SearchPreference findPageSearchPref = _srData
				.getFindPageSearchPref();

		if (findPageSearchPref != null) {
			if (DiscoveryConstants.DEBUG) {
				findPageSearchPref
						.print("FindPageSearchPref from mm = ");
			}
		}

		// get personalize settings
		Personalize pers = _modelManager.getPersonalize();

		// A new preference takes its mode and flag from personalization. An existing one is
		// changed only when its stored flag differs from the current save-button status. For
		// example, stored false and status true resets the mode, stores true and clears the HTML;
		// the next request with equal values skips this.
		if (findPageSearchPref == null) // find page search preference
		{
			findPageSearchPref = new SearchPreference();
			if (pers != null) {
				// When smart search is disabled, the find preference is always advanced, whatever
				// the personalization says.
				if (_modelManager.getSearchResultsData().isSmartSearchEnabled()) {
					findPageSearchPref.setIsAdvanced(pers
							.getShowAdvSearchExpInFindPage());
				} else {
					findPageSearchPref.setIsAdvanced(true);
				}
				findPageSearchPref.setPersonalizeFlag(pers
						.getToggleSaveBtnStatus());
			}
		} else if (pers != null) {
			// Setting this according to personalize settings

			// we must compare personalize flags to see
			// if the save check box has been toggled
			// if toggled, we set personalize flag and
			// change isAdvanced according to personalize
			// settings and clear html string
			if (findPageSearchPref.getPersonalizeFlag() != pers
					.getToggleSaveBtnStatus()) {
				if (_modelManager.getSearchResultsData().isSmartSearchEnabled()) {
					findPageSearchPref.setIsAdvanced(pers
							.getShowAdvSearchExpInFindPage());
				} else {
					findPageSearchPref.setIsAdvanced(true);
				}

				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("findPageSearchPref.setIsAdvanced to "
							+ findPageSearchPref.getIsAdvanced());
				}

				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug("findPageSearchPref.getPersonalizeFlag() = "
									+ findPageSearchPref.getPersonalizeFlag());
				}

				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("pers.getToggleSaveBtnStatus() = "
							+ pers.getToggleSaveBtnStatus());
				}

				// set the personalize flag
				findPageSearchPref.setPersonalizeFlag(pers
						.getToggleSaveBtnStatus());
				findPageSearchPref.clearHtmlString();
			}
		}

		// The same forcing order as on the results page: smart search being disabled wins over
		// advanced search being disabled.
		if (!DiscoveryConstants.ENABLE_ADVANCED_SEARCH) {
			findPageSearchPref.setIsAdvanced(false);
		}

		if (!_modelManager.getSearchResultsData().isSmartSearchEnabled()) {
			findPageSearchPref.setIsAdvanced(true);
		}

		findPageSearchPref
				.print("In searchheader setting findpagesearchpref to");

		_srData.setFindPageSearchPref(findPageSearchPref);

		return findPageSearchPref;
	}

	private SearchPreference getHomeSearchPreference()
			throws DiscoveryException {
		SearchPreference homePageSearchPref = null;

		// get search preference from model object
		homePageSearchPref = _srData.getHomePageSearchPref();

		if (homePageSearchPref != null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Inside homePageSearchpref = "
						+ homePageSearchPref + " isAdvanced = "
						+ homePageSearchPref.getIsAdvanced());
			}
		}

		// get personalize settings
		Personalize pers = _modelManager.getPersonalize();

		// Same rules as the find page, but the home-page setting is used and no smart-search check
		// is made inside the personalization branches; the forcing checks below still apply.
		if (homePageSearchPref == null) // home page
		{
			homePageSearchPref = new SearchPreference();
			if (pers != null) {
				homePageSearchPref.setIsAdvanced(pers
						.getShowAdvSearchExpInHomePage());

				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("1Setting homePageSearchPref isadvanced as "
							+ homePageSearchPref.getIsAdvanced());
				}

				homePageSearchPref.setPersonalizeFlag(pers
						.getToggleSaveBtnStatus());
			}
		} else if (pers != null) {
			if (homePageSearchPref.getPersonalizeFlag() != pers
					.getToggleSaveBtnStatus()) {
				homePageSearchPref.setIsAdvanced(pers
						.getShowAdvSearchExpInHomePage());

				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("2Setting homePageSearchPref isadvanced as "
							+ homePageSearchPref.getIsAdvanced());
				}

				homePageSearchPref.setPersonalizeFlag(pers
						.getToggleSaveBtnStatus());
				homePageSearchPref.clearHtmlString();
			}
		}

		if (!DiscoveryConstants.ENABLE_ADVANCED_SEARCH) {
			homePageSearchPref.setIsAdvanced(false);
		}
		if (!_modelManager.getSearchResultsData().isSmartSearchEnabled()) {
			homePageSearchPref.setIsAdvanced(true);
		}
		_srData.setHomePageSearchPref(homePageSearchPref);

		return homePageSearchPref;
	}

	public static Configuration getConfigurationFromDSC(ModelManager mm,
			boolean isSimple, String contentType, String sourceType)
			throws XDException, DiscoveryException {
		// Returns null when either key is null or empty, when the chosen list is null or empty, or
		// when nothing matches. Otherwise it returns the first configuration in list order whose
		// content type and source type both match, so later duplicates are never returned.
		// isSimple true searches the smart list; false searches the advanced list.
		if ((contentType == null) || (contentType.equals(""))
				|| (sourceType == null) || (sourceType.equals(""))) {
			return null;
		}

		DiscoverySystemConfig discSysConfig = mm
				.getDiscoverySystemConfigurations();
		ArrayList configVector = null;

		if (isSimple) {
			configVector = discSysConfig.getSmartConfigs();
		} else {
			configVector = discSysConfig.getAdvanceConfigs();
		}

		Configuration cfg = null;

		if (configVector != null) {
			if (configVector.size() > 0) {
				for (int i = 0; i < configVector.size(); i++) {
					cfg = (Configuration) configVector.get(i);
					if (cfg.getContentType().equals(contentType)) {
						if (cfg.getSourceType().equals(sourceType)) {
							return cfg;
						}

					}
				}
				return null; // its not there
			}
		}
		return null;
	}

	// all other events are
	// hadnled as default
	private void handleDefault() throws Exception {
		// With no cached HTML, the form is rebuilt. With cached HTML, it is reset only when the
		// class context has moved to a subclass of the starting class. On find or results it also
		// needs the form's query class to differ from the current class. Otherwise the HTML is
		// kept and REDRAW_SEARCH is set to false.
		SearchPreference spref = this.getSearchPreference();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc
					.debug("Inside handleDefault in SearchHeaderLogic; spref = "
							+ spref);
		}

		String html = spref.getHtmlString();

		if ((html != null) && !(html.equals(""))) {
			int currentScreen = i2Page.getInt("CURRENT_SCREEN", -1);
			XDClass currentXDClass = _modelManager.getCurrentXDClass(); // class
																		// in
																		// context
			XDClass startingXDClass = _modelManager.getStartingXDClass(); // starting
																			// class

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("currentXDClass.getDBName() = "
						+ currentXDClass.getDBName());
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("startingXDClass.getDBName() = "
						+ startingXDClass.getDBName());
			}

			// one of the classes could be null ?
			// and other cases (handle senrios better later)
			if ((currentXDClass.getDBName() != null)
					&& (!(currentXDClass.getDBName().equals(startingXDClass
							.getDBName())))
					&& (currentXDClass.isSubclassOf(startingXDClass))) {
				if (currentScreen == 0) { // home screen
					// This means family of the object has changed
					// and we need to reset the search form

					if (DiscoveryConstants.DEBUG) {
						CommonFunc
								.debug("Clearing HTML string for Home Page");
					}
					spref.clearHtmlString();
					this.setSearchForm(null);
					return;
				} else if ((currentScreen == 1)
						|| (currentScreen == 2)) { // find or results screen

					// get the xdform query class for the search form
					// if it differs from the current XD Class, reset the
					// search form.
					SearchForm srchForm = _srData.getSearchForm();
					XDForm xdForm = null;
					if (srchForm != null) {
						xdForm = srchForm.getXDForm();
					}

					// With no stored form there is nothing to compare, so the cached HTML is kept.
					if (xdForm != null) {
						if (!(xdForm.getQueryXDClass().getDBName()
								.equals(currentXDClass.getDBName()))) {
							if (DiscoveryConstants.DEBUG) {
								CommonFunc
										.debug("Clearing HTML string for Find/Results page");
							}
							spref.clearHtmlString();
							this.setSearchForm(null);
							return;
						}
					}
				}
			}

			// Reached only when no reset happened, so the page reuses the cached search HTML.
			i2Page.set("REDRAW_SEARCH", false);
		} else // empty html string
		{
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("html is null, so setting form and xml");
			}
			this.setSearchForm(null);
		}
	}
}
