/*
 * Sets up a ModelManager once per HTTP session and records the outcome in an initializer object
 * stored under label. init finds or creates that object through putHttpSession, then calls doInit
 * unless an earlier run succeeded. doInit runs each setup step in its own try block: a failing
 * optional step is logged and the rest still run. A failing mandatory check leaves isInitialized
 * false, so the next init call retries. Both putHttpSession and doInit synchronize and re-check,
 * so concurrent first requests share one initializer and set up only once.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.UserCurrencyData;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.supplier.Supplier;
import com.i2.ui.utils.Output;

import javax.servlet.http.HttpSession;

/**
 * This class initializes certain values in the MM and saves these as session variable e.g. Currency, Personalize more are used in various components and UI display
 */
public class ModelManagerInitializer {

    // This is used to label the Initialization in http session
    static final String label = "ModelManagerInitializerDone";

    /**
     * Set once a doInit run reaches its end with the mandatory checks passed, even when other
     * modules failed. After that, later calls for
     * the same HTTP session do nothing.
     */
    boolean isInitialized = false;

    /**
     * This method is calledp every time but does nothing when already executed
     */
    public static void init(ModelManager mm, HttpSession thisHttpSession, SessionBuiltin thisI2Session) throws XDException, Exception {
        // This lookup is unsynchronized. putHttpSession re-checks under the class lock, so two
        // racing first calls still end up with the same stored instance.
        ModelManagerInitializer thisInitializer = (ModelManagerInitializer) thisHttpSession.getAttribute(label);
        if (thisInitializer == null) {
            thisInitializer = putHttpSession(mm, thisHttpSession, thisI2Session);
            thisInitializer.doInit(mm, thisHttpSession, thisI2Session);
        } else if ((thisInitializer != null) && (!thisInitializer.isInitialized)) {
            thisInitializer.doInit(mm, thisHttpSession, thisI2Session);
        }
    }

    /**
     * To put this ModelManagerInitializer in httpSession
     */
    synchronized public static ModelManagerInitializer putHttpSession(ModelManager mm, HttpSession thisHttpSession, SessionBuiltin thisI2Session)
        throws XDException, Exception {
        // Re-checked under the lock so that only the first caller creates and stores the
        // initializer; later callers get the stored one.
        ModelManagerInitializer thisInitializer = (ModelManagerInitializer) thisHttpSession.getAttribute(label);
        if (thisInitializer == null) {
            thisInitializer = new ModelManagerInitializer();
            thisHttpSession.setAttribute(label, thisInitializer);
        }
        return thisInitializer;
    }

    synchronized public void doInit(ModelManager mm, HttpSession thisHttpSession, SessionBuiltin thisI2Session) throws XDException, Exception {
        // With a null ModelManager nothing happens and isInitialized stays false, so a later init
        // tries again.
        if ((!this.isInitialized) && (mm != null)) {
            if (DiscoveryConstants.DEBUG) {
                CommonFunc.debug("Model Manager Initialization Starting a:");
            }
            // This call is outside every try block, so its exception reaches the caller and leaves
            // the session uninitialized.
            XDConnection xdconnection = mm.getConnection();
            XDClass startingXDClass = null;
            boolean bErrorCondition = false, isModuleFailed = false;
            mm.setStandAlone(false);
            // Each optional step below only sets isModuleFailed on error, and logs the error at
            // level 5, so one broken module does not stop the others.
            try {
                mm.getConstantsFactory().init(xdconnection);
            } catch (Exception e) {
                Output.write("Error in initParams:: " + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            try {
                mm.setCurrency();
            } catch (Exception e) {
                Output.write("Error in Currency:: " + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            try {
                mm.setUserCurrencyData(new UserCurrencyData());
            } catch (Exception e) {
                Output.write("Error in setUserCurrencyData:: " + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            // Initialize the preference settings.
            try {
                Personalize pers = new Personalize(mm);
                pers.init(thisI2Session);
                mm.setPersonalize(pers);
            } catch (Exception e) {
                Output.write("Error in Personalize:: " + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            // These checks are mandatory and run in order, so the first exception skips the rest.
            // A null starting class also fails here, because getLabel below throws and sets
            // bErrorCondition.
            try {
                /*----------------------------
                 Item Details is the mandatory
                ------------------------------*/
                ItemDetails.isItemRelatedDataModelExist(mm);
                /*-----------------------------
                SavePattern is also a mandatory field
                ------------------------------*/
                SavePattern.isDataModelAvailable(mm);
                /*
                Supplier is also another mandatory field
                ------------------------------*/
                Supplier.isDataModelAvailable(mm);
                /*
                For any component to function, we need starting XDClass
                ------------------------------*/
                startingXDClass = xdconnection.getStartingXDClass();
                Output.write("Connection returned starting class = " + startingXDClass.getLabel(), 5);
            } catch (Exception e) {
                Output.write("Error in setting MM ItemDetails, SavePattern, Supplier, or getting startingXDClass:" + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
                bErrorCondition = true;
            }
            // This runs even after a mandatory failure, in which case a null starting class is set
            // as both the start class and the current class.
            try {
                // start & current xdclass set to the same value at the beginning
                mm.setStartingXDClass(startingXDClass);
                mm.setCurrentXDClass(startingXDClass);
                // Set the catagory browse data --> start & current xdclass
                mm.getCategoryBrowseObj().setBrowseStartingXDClass(startingXDClass);
                mm.getCategoryBrowseObj().setBrowseCurrentXDClass(startingXDClass);
                mm.setBrowseFlag(DiscoveryConstants.SHOW_BROWSE);
                mm.setContentType(DiscoveryConstants.DEFAULT_CONTENT_TYPE);
                mm.setSourceType(DiscoveryConstants.DEFAULT_SOURCE_TYPE);
            } catch (Exception e) {
                Output.write("Error in setting MM Constants:" + e.toString(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            try {
                // Set the smart search scenario
                mm.getSearchResultsData().setSmartSearchScenario();
            } catch (Exception e) {
                Output.write("Error in getSmartSearchScenarion " + e.getMessage(), 5);
                isModuleFailed = true;
            }
            try {
                // set up the SearchParams object for reverse mapping search results to searches
                mm.getSearchResultsData().setSearchParams(new SearchParams());
            } catch (Exception e) {
                Output.write("Error in setSearchParmas():" + e.getMessage(), 5);
                isModuleFailed = true;
            }
            try {
                mm.setExploreAliases();
            } catch (Exception e) {
                Output.write("Init Explore Aliases Error: " + e.getMessage(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            try {
                mm.initServiceProtocol();
            } catch (Exception e) {
                Output.write("Init Service Protocol Error: " + e.getMessage(), 5);
                e.printStackTrace();
                isModuleFailed = true;
            }
            // Only bErrorCondition decides success. For example, a currency failure with the
            // mandatory checks passing still marks the session initialized and is never retried,
            // while a failing Supplier check leaves it open for the next init call.
            if (!bErrorCondition) {
                this.isInitialized = true;
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Model Manager Initialization Complete!");
                }
                Output.write("Model Manager Initialization Complete", 5);
                if (isModuleFailed) {
                    if (DiscoveryConstants.DEBUG) {
                        CommonFunc.debug("  Please check the error log and information is provided for module(s) failed to initialize properly!");
                    }
                    Output.write("  Please check the error log and information is provided for module(s) failed to initialize properly!", 5);
                }
            } else {
                if (DiscoveryConstants.DEBUG) {
                    CommonFunc.debug("Model Manager Initialization Failed!");
                }
                Output.write("!!! ERRORS DETECTED IN Model Manager INITIALIZATION !!!", 5);
            }
        }
    }
}
