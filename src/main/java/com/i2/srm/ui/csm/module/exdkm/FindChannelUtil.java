/*
 * Holds the find channel's search state for one session's model manager and rebuilds the home-page
 * search form when an event arrives. initJasper must run first, because it sets the model manager
 * that every other non-getter method reads. The three event handlers adjust the home-page
 * SearchPreference kept in the session's SearchResultsData, then call processEvent. processEvent
 * builds the form and caches the advanced flag, the form id and the form for the getters.
 * getHomeSearchPreference creates that preference when none exists, syncs it with personalization,
 * and applies the global search-mode switches on every call.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchHeaderLogic;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.searchresults.SearchPreference;
import com.i2.srm.ui.csm.module.searchresults.SearchResultsData;
import com.i2.srm.ui.csm.module.searchresults.SearchUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility class holding the search form state of the find channel.
 */
public class FindChannelUtil {

	/**
	 * Null until initJasper runs; every method that reads it needs initJasper called first.
	 */
	ModelManager mm = null;
	SessionBuiltin i2Session = null;
	LocaleBuiltin i2Locale = null;
	XDForm myXDForm = null;
	/**
	 * Set directly by event_ON_SEARCH_TYPE_CHANGE, then overwritten by processEvent from the
	 * preference's simple or advanced form id.
	 */
	String currFormId = null;
	/**
	 * Copied from the preference only in processEvent, so the getters and getSearchTypeList see
	 * the mode as of the last processed event.
	 */
	boolean isAdvanced = false;
	/**
	 * Recomputed from SearchResultsData on every getHomeSearchPreference call.
	 */
	boolean ssEnabled = false;

	/**
	 * Default Constructor
	 */
	public FindChannelUtil() {
	}

	public XDForm getXDForm() throws Exception {
		return myXDForm;
	}

	public LocaleBuiltin getI2Locale() throws Exception {
		return i2Locale;
	}

	public boolean getIsAdvanced() throws Exception {
		return isAdvanced;
	}

	public String getCurrFormId() throws Exception {
		return currFormId;
	}

	public boolean isSmartSearchEnabled() {
		return ssEnabled;
	}

	public void initJasper(PageRequest req) throws Exception {
		HttpServletRequest request = req.getServletRequest();

		this.mm = SessionUtils.getModelManager(request);

		i2Session = SessionUtils.getI2Session(request);

		i2Locale = SessionUtils.getI2Locale(request);

	}

	public String getDefaultSearchType(PageRequest req) throws Exception {
		HttpServletRequest request = req.getServletRequest();

		return request.getParameter("searchType");
	}

	/**
	 * The enhanced-UI constant chooses between a fixed xslt results-page URL appended to the base
	 * URL and a Jasper link to the results template.
	 */
	public String getResultPageURL(PageRequest req) throws Exception {
		HttpServletRequest request = req.getServletRequest();
		String url = SessionUtils.getBaseURL(request);

		if (DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI) {
			url = new StringBuffer()
					.append(url)
					.append(
							"/xslt?page=CSMExResultsPage&EVENT=load&invokerPage=HomePage&invokedComponent=CSMExResultsComponent")
					.toString();
		} else {
			url = SessionUtils.createJasperLink(request, req
					.getServletResponse(), DiscoveryConstants.RESULTS_TEMPLATE);
		}
		return url;
	}

	/**
	 * Passes the negated advanced flag and the cached form id, both as left by the last
	 * processEvent.
	 */
	public ArrayList getSearchTypeList() throws Exception {
		return SearchUtil.getSearchTypeList(mm, i2Locale, !isAdvanced,
				currFormId);
	}

	/**
	 * Clears the preference's HTML string and the shared search parameter values, then asks
	 * SearchUtil for the find advanced search form. A non-null form is also wrapped in a
	 * SearchForm and stored in SearchResultsData. A null form is returned without storing
	 * anything.
	 */
	public XDForm getAdvancedForm() throws Exception {
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Doing Advanced Find Channel");
		}

		SearchResultsData sdata = mm.getSearchResultsData();

		SearchPreference spref = getHomeSearchPreference(sdata);

		String currFormId = spref.getAdvFormId();

		Configuration config = null;

		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

		ArrayList configVector = dsc.getAdvanceConfigs();

		// An empty or null advanced form id falls back to the first advanced configuration; an
		// empty configuration list makes get(0) throw.
		if (currFormId != null && !currFormId.equals("")) {

			config = dsc.getConfigurationForOBJ_ID(currFormId);

		} else {
			config = (Configuration) configVector.get(0);
		}

		SearchParams searchObj = (SearchParams) mm.getSearchResultsData()
				.getSearchParams();

		String advClickFunc = null;

		XDForm thisForm = null;
		sdata = mm.getSearchResultsData();

		spref = getHomeSearchPreference(sdata);

		if (DiscoveryConstants.DEBUG) {
			CommonFunc
					.debug("Inside handAdvancedFindChannel in SearchHeaderLogic; spref = "
							+ spref);
		}

		spref.getHtmlString();

		spref.clearHtmlString();

		searchObj = (SearchParams) mm.getSearchResultsData().getSearchParams();
		// Resets the values held in the session's SearchParams before the advanced form is built.
		searchObj.clearValues();

		// get find advanced search form
		XDForm xdForm = SearchUtil.getFindAdvancedSearchForm(mm, spref);

		if (xdForm != null) {
			SearchForm srchForm = new SearchForm(xdForm, mm);

			sdata.setSearchForm(srchForm);
		}
		return xdForm;
	}

	/**
	 * Returns the smart-search value from the session's SearchParams. The preference lookup still
	 * refreshes ssEnabled and stores the preference back.
	 */
	public String getCurrentSearchValueForSmartSearch() throws Exception {
		String currFormId = null;
		SearchResultsData sdata = mm.getSearchResultsData();
		SearchPreference spref = getHomeSearchPreference(sdata);
		currFormId = spref.getSimpleFormId();

		SearchParams searchObj = (SearchParams) sdata.getSearchParams();

		String currentSearchValue = searchObj.getSmartSearchValue();

		return currentSearchValue;
	}

	/**
	 * Returns the cached home page search preferences. If none are cached,
	 * creates one, caches it, and returns it.
	 */
	private SearchPreference getHomeSearchPreference(SearchResultsData _srData)
			throws DiscoveryException {
		// Returns the session's cached preference, or a new one that is stored on every call.
		SearchPreference homePageSearchPref = _srData
				.getHomePageSearchPref();

		if (homePageSearchPref != null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug(new StringBuffer().append(
						"Inside homePageSearchpref = ").append(
						homePageSearchPref).append(" isAdvanced = ").append(
						homePageSearchPref.getIsAdvanced()).toString());
			}

		}
		Personalize pers = mm.getPersonalize();

		// A new preference takes its advanced flag and personalize flag from Personalize when one
		// exists; otherwise it keeps SearchPreference's defaults.
		if (homePageSearchPref == null) {
			homePageSearchPref = new SearchPreference();
			if (pers != null) {
				homePageSearchPref.setIsAdvanced(pers
						.getShowAdvSearchExpInHomePage());
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug(new StringBuffer().append(
							"1Setting homePageSearchPref isadvanced as ")
							.append(homePageSearchPref.getIsAdvanced())
							.toString());
				}

				homePageSearchPref.setPersonalizeFlag(pers
						.getToggleSaveBtnStatus());
			}
		} else {
			if (pers != null) {
				// A differing toggle-save status means personalization changed since caching. The
				// advanced flag is then re-read and the stored HTML string cleared, so the next
				// render rebuilds it.
				if (homePageSearchPref.getPersonalizeFlag() != pers
						.getToggleSaveBtnStatus()) {
					homePageSearchPref.setIsAdvanced(pers
							.getShowAdvSearchExpInHomePage());
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug(new StringBuffer().append(
								"2Setting homePageSearchPref isadvanced as ")
								.append(homePageSearchPref.getIsAdvanced())
								.toString());
					}

					homePageSearchPref.setPersonalizeFlag(pers
							.getToggleSaveBtnStatus());
					homePageSearchPref.clearHtmlString();
				}
			}
		}

		if (mm.getSearchResultsData().isSmartSearchEnabled()) {
			this.ssEnabled = true;
		} else {
			this.ssEnabled = false;
		}

		// Force simple search when advanced search is disabled, and advanced
		// search when smart search is disabled
		if (!DiscoveryConstants.ENABLE_ADVANCED_SEARCH) {
			homePageSearchPref.setIsAdvanced(false);
		}
		if (!mm.getSearchResultsData().isSmartSearchEnabled()) {
			homePageSearchPref.setIsAdvanced(true);
		}

		_srData.setHomePageSearchPref(homePageSearchPref);

		return homePageSearchPref;
	}

	public void handleDefault(HttpServletRequest request)
			throws DiscoveryException, XDException, Exception {

		processEvent(request);
	}

	public void event_ON_SEARCH_TYPE_CHANGE(HttpServletRequest request)
			throws DiscoveryException, XDException, Exception {
		SearchResultsData sdata = mm.getSearchResultsData();

		SearchPreference spref = getHomeSearchPreference(sdata);

		// A missing parameter becomes the empty string, which is stored as the form id.
		String formId = (String) request.getParameter("SEARCH_FORM_OBJID");

		if (formId == null) {
			formId = "";
		}

		/*
		 * Cache this search form objid
		 */
		currFormId = formId;

		// The form id goes to whichever slot matches the current mode; the other slot keeps its
		// value.
		if (spref.getIsAdvanced()) {
			spref.setAdvFormId(formId);

			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug(new StringBuffer().append(
								"+++++++++++++\nAdvanced Results SEARCH_FORM_OBJID = ")
								.append(spref.getAdvFormId()).toString());
			}
		} else {
			spref.setSimpleFormId(formId);

			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug(new StringBuffer().append(
								"+++++++++++++\nSimple Results SEARCH_FORM_OBJID = ")
								.append(spref.getSimpleFormId()).toString());
			}
		}

		processEvent(request);
	}

	/**
	 * Called when user clicks Smart Search or Advanced Search link in Find
	 * Channel.
	 * 
	 */
	public void event_ON_ADVANCE_CLICK(HttpServletRequest _request)
			throws DiscoveryException, XDException, Exception {

		SearchResultsData sdata = mm.getSearchResultsData();

		SearchPreference spref = getHomeSearchPreference(sdata);

		// A copy taken before the advanced flag changes. It becomes the old preference only when
		// restoring a view-type old preference.
		SearchPreference currentPref = new SearchPreference(spref);

		String advClick = (String) _request.getParameter("ADV_CLICK");

		if (advClick == null) {
			advClick = "";
		}

		// Only the exact value OPEN switches to advanced; a missing or any other value switches to
		// simple.
		boolean isOpen = advClick.equals("OPEN");

		spref.setIsAdvanced(isOpen);
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug(new StringBuffer().append(
					"advClick returned OPEN = ").append(isOpen).toString());
		}

		// set the class named by CURRENT_CLASS_NAME as current class in ModelManager
		if (isOpen) {
			String className = (String) _request
					.getParameter("CURRENT_CLASS_NAME");
			if (className != null && !className.equals("")) {
				XDConnection xdConn = mm.getConnection();
				XDClass currentXDClass = xdConn.getXDClassByName(className);
				if (currentXDClass != null) {
					mm.setCurrentXDClass(currentXDClass);
				}
			}

			SearchPreference oldPref = sdata.getOldSearchPreference();
			// When reopening advanced after an earlier advanced preference, that preference's form
			// id and configuration name are restored. Processing then returns early, skipping the
			// content and source type matching below.
			if (oldPref != null && oldPref.getIsAdvanced()) {
				spref.setAdvFormId(oldPref.getAdvFormId());
				spref.setSelectedConfigName(oldPref.getSelectedConfigName());
				if (oldPref.getIsView()) {
					sdata.setOldSearchPreference(currentPref);
				}
				processEvent(_request);
				return;

			}
		}

		Configuration prevConfig = SearchUtil.getConfiguration(mm, isOpen, spref);

		if (DiscoveryConstants.DEBUG) {
			CommonFunc
					.debug("Checking to see if same content and source type exists in smart/advanced");
		}

		// Looks for a configuration with prevConfig's content type and source type in the search
		// mode being entered. If found, its object id becomes that mode's form id; otherwise the
		// form id stays unchanged.
		if (prevConfig != null) {

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug(new StringBuffer().append("prevConfig = ")
						.append(prevConfig.getContentType()).append(
								prevConfig.getSourceType()).toString());
			}

			Configuration currConfig = SearchHeaderLogic
					.getConfigurationFromDSC(mm, !isOpen, prevConfig
							.getContentType(), prevConfig.getSourceType());

			if (currConfig != null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug(new StringBuffer().append("currConfig = ")
							.append(currConfig.getContentType()).append(
									currConfig.getSourceType()).toString());
				}
				if (isOpen) {
					spref.setAdvFormId(currConfig.getStringObjID());

				} else {
					spref.setSimpleFormId(currConfig.getStringObjID());

				}

			}

		}

		processEvent(_request);
	}

	/* Called by all public event methods */
	public void processEvent(HttpServletRequest _request)
			throws DiscoveryException, XDException, Exception {
		SearchResultsData sdata = mm.getSearchResultsData();
		SearchPreference spref = getHomeSearchPreference(sdata);

		// The advanced flag is cached before the form is built, so getIsAdvanced matches the form
		// just produced.
		this.isAdvanced = spref.getIsAdvanced();

		// Clears the stored HTML string before search criteria and the form are rebuilt from the
		// current preference.
		spref.clearHtmlString();

		SearchHeaderLogic.initSearchCriteria(_request, mm, spref.getIsAdvanced());

		this.myXDForm = SearchUtil.getHomeSearchForm(_request, mm, spref);

		if (myXDForm != null) {
			SearchForm srchForm = new SearchForm(myXDForm, mm);

			sdata.setSearchForm(srchForm);
		}

		// currFormId is replaced only when the preference's slot for the current mode is non-null,
		// so a null slot keeps the previous id.
		if (this.isAdvanced) {
			if (spref.getAdvFormId() != null) {
				this.currFormId = spref.getAdvFormId();
			}
		} else {
			if (spref.getSimpleFormId() != null) {
				this.currFormId = spref.getSimpleFormId();
			}
		}

		// Only the first processed preference is recorded as the find-page preference; later calls
		// leave it in place.
		if (sdata.getFindPageSearchPref() == null) {
			sdata.setFindPageSearchPref(spref);
		}

	}

}
