/*
 * Logs a user into the session once and prepares the shared ModelManager for the catalog screens.
 * autoInitialize takes the credentials from the page and hands them to initialize. initialize
 * connects through the ModelManager stored under MODEL_MANAGER, checks integration and account
 * permissions, and switches the locale. It then seeds currency, personalization, the starting
 * category and search state on that ModelManager. The bLoggedIn flag is set only as the last step,
 * so any early return or exception leaves the session unmarked and the next call runs the whole
 * sequence again.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.integration.SessionManager;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.supplier.Supplier;

public class InitializeLogic extends AppLogic
{
	/**
	 * Initializes the session using the credentials stored on the page.
	 */
	public void autoInitialize() throws XDException, Exception
	{
		// bAutoLogin is always true on this path, and the credentials come from the page
		// attributes user, password and dblabel.
		try {
			initialize((String)i2Page.get("user"),
					   (String)i2Page.get("password"),
					   (String)i2Page.get("dblabel"), true);
		} catch (Exception ex) {
			// The failure text is kept on the page for display, and the exception is still
			// rethrown so callers see the failure.
			i2Page.set("INIT_MESSAGE", ex.toString());

			// A message containing this text also sets INVALID_USER. A null message skips the
			// check instead of failing on indexOf.
			if (ex.getMessage() != null && ex.getMessage().indexOf("Not a registered Explore User") != -1) {
				i2Page.set("INVALID_USER", true);
			}

			throw ex;
		}
	}

	public void initialize(String user, String passwd, String dblabel, boolean bAutoLogin)
								throws XDException, Exception
    {
        // The ModelManager must already be in the session, because this method only fills it in
        // and never creates it.
        ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");
		
		if (mm == null) {
			throw new Exception("Model Manager has not been created");
		}

		// user already logged in
		// return
		if (mm.bLoggedIn)
			return;

		// First login in this session
		mm.setSessionId(i2Session.getId());

		// make a connection
		XDConnection conn = null;

		// USE_SSO_COOKIE defaults to false, so connectUser is used unless the page opts in and
		// names the cookie in SSO_COOKIE_NAME.
		if (i2Page.getBoolean("USE_SSO_COOKIE", false)) {
			conn = 
				mm.connectUserWithSSOCookie(
					user, passwd, dblabel,
					bAutoLogin, (String) i2Page.get("SSO_COOKIE_NAME"));
		} else {
			conn = mm.connectUser(user, passwd, dblabel, bAutoLogin);
		}
	
		// Without a catalog request the user-group check is skipped entirely.
		CatalogRequest creq = mm.getCatalogRequest();
		if (creq != null) {
			String appName = creq.getApplicationName();
			String appId	= creq.getApplicationId();
			//check user-group level permission
			boolean userGroupPerms = Setup.isUserGroupEnabled(mm, appName, appId, user);

			i2Page.set("VALID_INTEGRATION_USER", userGroupPerms);
			
			// Returning here leaves bLoggedIn false and skips all the setup below, so the page
			// must read VALID_INTEGRATION_USER to tell this outcome apart from success.
			if (userGroupPerms == false) {
				return;
			}

		}
			
		// The listener is registered before the later steps, so it stays attached even if one of
		// them throws.
		SessionManager mgr = new SessionManager();
		i2Session.addListener(mgr);

		// Switch the session locale to the user's preferred language
		XDLocaleInfo userLocale = conn.getXDLocaleInfo();

		if (userLocale != null) {
			String langCode = userLocale.getLanguageCode();

			// The session is switched only for a non-empty code that differs from the current
			// locale name. The constants factory is given the same code so both stay in step.
			if (langCode != null &&
					!langCode.equals("") &&
					!langCode.equals(i2Locale.getName())) {
				i2Session.setLocale(langCode);

				// update the constants with the new locale
				mm.getConstantsFactory().updateLocale(langCode);
			}
		}
		
        // VALIDATE_CX_USER flag is checked before calling validateCXUser
        // method. This way, we save time for validating the CX user when not
        // necessary.
        if (DiscoveryConstants.VALIDATE_CX_USER) {
			// Any exception from the account check propagates and stops the login before bLoggedIn
			// is set.
			validateCXUser(conn, mm);
		}

        //
        // init title
        //
        mm.setTitle(i2Locale);

        //
        // Init Currency
        //
        mm.setCurrency();

        //
        // Set user specified currency to default currency
        //
        mm.setUserCurrencyData(new UserCurrencyData());

	Personalize pers = new Personalize(mm);
	mm.setPersonalize(pers);

        //
        // Load personalization data, if available
        //
        pers.init(i2Session);

        // Cache several flags for item related data model
        ItemDetails.isItemRelatedDataModelExist(mm);

        //
        // Cache the datamodel availability for save patterns and
        // suppliers
        //
        SavePattern.isDataModelAvailable(mm);
        // As with the ItemDetails call above, the return values are not used; these calls run for
        // the flags they cache on mm.
        Supplier.isDataModelAvailable(mm);

        //
        // Starting XDClass
        //
        XDClass startingXDClass = conn.getStartingXDClass();

        // A null starting class aborts the login after personalization and currency were already
        // set up, so that work is repeated on the next attempt.
        if (startingXDClass == null) {
            throw new Exception("Starting XDClass is Null. Please check your starting category!");
        }

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("Connection returned starting class = " +
                startingXDClass.getLabel());
		}
        // The model's starting and current class and the category browser's starting and current
        // class all begin at the same class.
        mm.setStartingXDClass(startingXDClass);
        mm.setCurrentXDClass(startingXDClass);
        mm.getCategoryBrowseObj().setBrowseStartingXDClass(startingXDClass);
        mm.getCategoryBrowseObj().setBrowseCurrentXDClass(startingXDClass);

        //
        // Advanced Search
        //
        SearchForm searchObj = null;

        //
        // Search results display form.
        //
        XDForm imgDispForm = null;
        XDForm noImgDispForm = null;

		//
		// Smart Search
		//
        mm.getSearchResultsData().setSmartSearchScenario();

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("vkSss.size() = " +
                mm.getSearchResultsData().getSmartSearchScenarioVector().size());
        }
        // A fresh SearchParams replaces any search parameters left from before this login.
        mm.getSearchResultsData().setSearchParams(new SearchParams());
        mm.setExploreAliases();

        // Initialize the service protocol
        try {
        	// The stack trace is printed and initialization continues, so bLoggedIn is still set
        	// when this step fails.
        	mm.initServiceProtocol();
        } catch(Exception e) {
        	// failure here is not fatal for the login
        	e.printStackTrace();
        }

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("COMPLETED INITIALIZATION");
		}

		// mark the session as logged in
		mm.bLoggedIn = true;
    }

    /**
     * Static, so it needs only the connection and model manager. Each missing piece of metadata
     * throws DiscoveryException: the discovery classes, the profile class, its detail form, the
     * user pointer property or the item set. initialize lets that exception propagate.
     */
    public static void validateCXUser(XDConnection conn, ModelManager mm)
                            throws XDException, Exception
    {
        // Checks that the logged-in user's profile has a GRANTED account state

		DiscoveryClasses discClasses = mm.getDiscoveryClasses();

		if (discClasses == null) {
			CommonFunc.debug("PERSONALIZE: Discovery Classes is NULL");
			throw new DiscoveryException("Discovery Classes is NULL");
		}

        // The profile class is looked up by its label, not by its DB name.
        XDClass persClass =
            conn.getXDClassByName(DiscoveryConstants.CX_USER_CLASS_LABEL);
        if(persClass == null) {
            CommonFunc.debug("PERSONALIZE: Class is NULL");
            throw new DiscoveryException(
                "User Profile: Personalize XDClass not found");
        }

        XDForm persForm = persClass.getDetailXDForm();

        if (persForm == null) {
            CommonFunc.debug("PERSONALIZE: XDForm is NULL");
            throw new DiscoveryException(
                "User Profile: Detail XDForm not found");
        }

        //Get the XDObject of the user logged on to Service Database
        XDObject userxdobj = conn.getXDUser();

        // The pointer property is set to the connected user's object before the item set is
        // fetched, which ties the query below to that user.
        XDFormProperty userIDProp = 
        	mm.getHrefCollection().getXDFormProperty(persForm, 
        								"CXUSER_USERPTR");

        if (userIDProp == null) {
        	throw new DiscoveryException("userIDProp is NULL");
        }

        userIDProp.setPointerValue(userxdobj);


        // query the profile of this user
        XDItemSet persItems = persForm.getXDItemSet();

        if (persItems == null) {
            throw new DiscoveryException(
                "User Profile: Failed to get XDItemSet");
        }

        int nResults = persItems.executeQuery();

        // Finding no profile row is not an error: the method returns normally and the login
        // proceeds.
        if (nResults == 0) {
            CommonFunc.debug("PERSONALIZE: no user profile");
            return;
        }

        // Only the first returned row is examined.
        XDItem persXDItem = persItems.getXDItem(0);

        // The loop stops at the first column whose DB name equals the ACCOUNT_STATE constant.
        // GRANTED breaks out, while any other value, including null, throws. If no column matches,
        // the loop ends and the check passes.
        for (int i = 0; i < persXDItem.getNumberOfColumns(); i++) {
            if (persXDItem.getColumnDBName(i).equals(ModelManager.getConsts("ACCOUNT_STATE"))) {
                CommonFunc.debug("Column Label ::" +
                    persXDItem.getColumnLabel(i));
                CommonFunc.debug("ColumnDBName ::" +
                    persXDItem.getColumnDBName(i));

                CommonFunc.debug("Value ::" +
                    persXDItem.getStringValue(i));

                if ((persXDItem.getStringValue(i) != null) &&
                        persXDItem.getStringValue(i).equals("GRANTED")) {
                    break;
                } else {
                    throw new DiscoveryException(
                        "User does not have GRANT permission");
                }
            }
        }
    }
}
