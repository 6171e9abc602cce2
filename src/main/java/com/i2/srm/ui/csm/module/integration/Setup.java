/*
 * Loads per-application integration settings from a setup class through the XD API, caches them,
 * and answers lookups on them. init resolves the setup class label from the model manager's
 * discovery classes and queries that class's default form for rows whose enabled property is true.
 * It wraps each row in a SetupEntry and stores it in a Hashtable under buildKey(appName, appID).
 * The per-application getters read that table, while getApplicationNames and getApplicationID
 * share one pair of lists and one fetched flag. The first call to either list getter fills both
 * lists, from a user-group-filtered query or from the cache. Most methods call _mm for timers, so
 * init or setModelManager must run before them.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.ServerBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The cached entries are filled by init, and a second init adds to the same table. The application
 * lists are built once, from the groups of the user the model manager returns at the first list
 * request, and are reused after that.
 */
public class Setup {
	/**
	 * Created in the constructor and only added to afterwards; an instance never initialized
	 * answers every lookup as "no such application".
	 */
	private Hashtable _setupInfo;
	/**
	 * Set by init to serverRoot + File.separator + DiscoveryConstants.XSL_PATH; the XSL getters
	 * prefix entry file names with it.
	 */
	private String _configPath;
	/**
	 * Starts true and is cleared only when a setup class label, setup class or href collection is
	 * missing; failures that throw leave it untouched.
	 */
	private boolean _isAvailable;
	/**
	 * Set at the very start of init, before any check, so it tells that init was called, not that
	 * it succeeded.
	 */
	private boolean _isInitialized;
	private XDClass _setupXdClass;
	private ModelManager _mm;
	private HrefCollection _hrefColl;
	private ServerBuiltin _i2Server;
	/**
	 * Both lists stay null until a visible row or entry with a non-empty value is found, so the
	 * list getters may return null.
	 */
	private ArrayList _appIDs;
	private ArrayList _appNames;
	/**
	 * Shared by getApplicationNames and getApplicationID; once true, neither getter queries or
	 * rebuilds again.
	 */
	private boolean _appNamesFetched;
	
	public Setup() {
		_setupInfo = new Hashtable();
		_isAvailable = true;
		_isInitialized = false;
		_setupXdClass = null;
		_mm = null;
		_hrefColl = null;
		_i2Server = null;
		_appIDs = null;
		_appNames = null;
		_appNamesFetched = false;
	}
//	----------------------------------------------------------------------------------
	public static String buildKey (String appName, String appID) {
		// Example: appName "A" and appID "7" give "__A__7__"; null arguments become the text
		// "null" through concatenation, so a null pair still yields a usable key.
		String key = "__" + appName + "__" + appID + "__";
		return key;
	}
//	----------------------------------------------------------------------------------	
	public static String buildKey (String dbLabel) {
		// Example: dbLabel "db1" gives "__integrations__db1__", a shape that cannot equal a key
		// built by the two-argument form, which starts with "__" followed by the application name.
		String key = "__integrations__" + dbLabel + "__";
		return key;
	}
//	----------------------------------------------------------------------------------
	public void init(XDConnection conn, ModelManager _mm, ServerBuiltin i2Server) throws DiscoveryException, Exception {
		// The timers are stopped only on the successful path; early returns and thrown exceptions
		// leave them running.
		long ss1 = _mm.startTimer();
		_isInitialized = true;
		String serverRoot = i2Server.getServerRoot();
		// A null server root throws before _mm and _i2Server are stored, so the instance keeps any
		// manager it had before.
		if(serverRoot == null) {
			throw new DiscoveryException("Invalid Server Root");
		}
		this._i2Server = i2Server;
		this._mm = _mm;
		_configPath = serverRoot + File.separator + DiscoveryConstants.XSL_PATH;
		try {
			DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
			if (discClasses == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : Discovery Classes is NULL");
				}
				throw new DiscoveryException("Discovery Classes is NULL");				
			}
			String setupClassName = discClasses.getClassLabel("CSM_CLASS_SETUP");
			if (setupClassName == null) {
				// A missing label is not an error here: the instance is marked unavailable and
				// init returns with an empty cache.
				_isAvailable = false;
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
				}
				return;
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("conn" + conn);
			}
			_setupXdClass = conn.getXDClassByName(setupClassName);
			if (_setupXdClass == null) {
				_isAvailable = false;
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
				}
				return;
			}
			XDForm setupXdForm = _setupXdClass.getDefaultXDForm();
			XDItemSet setupXdItemSet = setupXdForm.getXDItemSet();

			// An href collection kept from an earlier call is reused, and _mm is asked only when
			// none is held yet.
			if (_hrefColl == null) {
				_hrefColl = _mm.getHrefCollection();
			}
			if (_hrefColl == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR : HRefCollection is not available");
				}
				_isAvailable = false;
				return;
			}
			//	fetch property for isEnabled
			XDFormProperty isEnabledProp = null;
			isEnabledProp = _hrefColl.getXDFormProperty(setupXdForm, "CSM_PROP_IS_ENABLED");
			if(isEnabledProp == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR : IsEnabled XDFormProperty is NULL");
				}
				throw new DiscoveryException("IsEnabled XDFormProperty is NULL");
			}
			boolean trueFlag = true;
			// Setting the enabled property to true makes the query below return only enabled rows,
			// so disabled applications never enter the cache.
			isEnabledProp.setXDValue(new XDValue(trueFlag));
			
			// executeQuery returns the row count, and the loop reads rows by index from 0 to
			// rowsRet - 1.
			int rowsRet = setupXdItemSet.executeQuery();
			
			long ss2 = _mm.startTimer();
			for (int ct = 0;ct < rowsRet;ct++) {
				// Rows with the same name and ID map to one key, so a later row replaces an
				// earlier one in the table.
				SetupEntry setupEntry = new SetupEntry(_hrefColl, setupXdItemSet.getXDItem(ct));		
				String key = buildKey(setupEntry.appName, setupEntry.appID);
				_setupInfo.put(key, setupEntry);
			}
			_mm.stopTimer(ss2, "initializing Setup Entry");
			_mm.stopTimer(ss1, "setup init");
		} catch(XDException xdex) {
			// Only XDException is converted, keeping just its message; other exceptions, including
			// DiscoveryException, pass through unchanged.
			xdex.printStackTrace();
			throw new DiscoveryException(xdex.getMessage());
		}		
	}
//	----------------------------------------------------------------------------------
	public void init(XDConnection conn, ModelManager _mm, String serverRoot) throws DiscoveryException, Exception {
		// Runs the same steps as the ServerBuiltin overload, but takes the server root as a string
		// and leaves _i2Server unchanged; any change to the query or key rules must be made in
		// both.
		long ss1 = _mm.startTimer();
		_isInitialized = true;
		if(serverRoot == null) {
		       throw new DiscoveryException("Invalid Server Root");
		}
		  this._mm = _mm;
		_configPath = serverRoot + File.separator + DiscoveryConstants.XSL_PATH;
		try {
			DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
			if (discClasses == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : Discovery Classes is NULL");
				}
				throw new DiscoveryException("Discovery Classes is NULL");				
			}
			String setupClassName = discClasses.getClassLabel("CSM_CLASS_SETUP");
			if (setupClassName == null) {
				_isAvailable = false;
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
				}
				return;
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("conn" + conn);
			}
			_setupXdClass = conn.getXDClassByName(setupClassName);
			if (_setupXdClass == null) {
				_isAvailable = false;
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
				}
				return;
			}
			XDForm setupXdForm = _setupXdClass.getDefaultXDForm();
			XDItemSet setupXdItemSet = setupXdForm.getXDItemSet();

			if (_hrefColl == null) {
				_hrefColl = _mm.getHrefCollection();
			}
			if (_hrefColl == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR : HRefCollection is not available");
				}
				_isAvailable = false;
				return;
			}
			//	fetch property for isEnabled
			XDFormProperty isEnabledProp = null;
			isEnabledProp = _hrefColl.getXDFormProperty(setupXdForm, "CSM_PROP_IS_ENABLED");
			if(isEnabledProp == null) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : ERROR : IsEnabled XDFormProperty is NULL");
				}
				throw new DiscoveryException("IsEnabled XDFormProperty is NULL");
			}
			boolean trueFlag = true;
			isEnabledProp.setXDValue(new XDValue(trueFlag));
			
			int rowsRet = setupXdItemSet.executeQuery();
			
			long ss2 = _mm.startTimer();
			for (int ct = 0;ct < rowsRet;ct++) {
				SetupEntry setupEntry = new SetupEntry(_hrefColl, setupXdItemSet.getXDItem(ct));		
				String key = buildKey(setupEntry.appName, setupEntry.appID);
				_setupInfo.put(key, setupEntry);
			}
			_mm.stopTimer(ss2, "initializing Setup Entry");
			_mm.stopTimer(ss1, "setup init");
		} catch(XDException xdex) {
			xdex.printStackTrace();
			throw new DiscoveryException(xdex.getMessage());
		}		
	}
//	----------------------------------------------------------------------------------
	public boolean isAvailable() {
		// False only after init or fetchAppNameOrAppID found a missing setup class label, setup
		// class or href collection.
		return _isAvailable;
	}
//	----------------------------------------------------------------------------------
	public boolean isInitialized() {
		return _isInitialized;
	}
//	----------------------------------------------------------------------------------
	private boolean isItemsInSetupUserGroup() {
		// Decides which source the list getters use: a row in the setup user group map class means
		// the lists are filtered by user group. A missing class gives false. Any exception,
		// including the one thrown below when discovery classes are unavailable, is caught and
		// gives true, so the filtered query is the fallback.
		try {
			long ss1 = _mm.startTimer();
			DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
			if(discClasses != null && discClasses.isAvailable()) {
				//	get XDClass			
				XDClass setupUsrGrpXdClass = discClasses.getXDClass(_mm.getConnection(), "CSM_CLASS_SETUP_USER_GROUP_MAP");
				if (setupUsrGrpXdClass == null) {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("SETUP : ERROR : Setup User Group Map XDClass not found");
					}
					return false;
				}
				
				XDForm setupUsrGrpXdForm = setupUsrGrpXdClass.getDefaultXDForm();
				
				XDItemSet setupUsrGrpXdItemSet = setupUsrGrpXdForm.getXDItemSet();
				int rowsRet = setupUsrGrpXdItemSet.executeQuery();
				_mm.stopTimer(ss1, "isItemsInSetupUserGroup");
				// Only whether any row exists matters; the rows themselves are not read.
				if(rowsRet == 0) {
					return false;
				}
				return true;
			} else {
				throw new DiscoveryException("Discovery Classes is not available");
			}
		} catch(Exception ex) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP  : ERROR : isItemsInSetupUserGroup() failed " + ex.getMessage());
			}
			return true;
		}
	}
//	----------------------------------------------------------------------------------
	/*------------------------------------------------------------------------------
	* Checks whether any Setups row exists for the arguments that are limited to a particular user group
	*------------------------------------------------------------------------------*/
	public static boolean isUserGroupEnabled(ModelManager mm,
										   String appName,
										   String appID,
										   String userName) throws DiscoveryException, XDException, Exception {

		// The result stays false unless the query finds at least one row.
		boolean enabled = false;
		DiscoveryClasses discClasses = mm.getDiscoveryClasses();
		String setupClassName = discClasses.getClassLabel ("CSM_CLASS_SETUP");

		XDClass setupXdClass = mm.getConnection().getXDClassByName(setupClassName);

		DiscoverySystemConfig discsyscfg = mm.getDiscoverySystemConfigurations();
		XDForm setupForm = (discsyscfg == null) ? null : discsyscfg.getXDFormByAlias("CSM_CONFIG_SETUP",setupXdClass);

		// Unique results collapse duplicate rows, though only the count is used here.
		setupForm.setUnique(true);
		XDItemSet itemSet = setupForm.getXDItemSet();

		User user = mm.getUser();
		ArrayList usergrpAL = user.getAllUserGroups();

		//	Build UserGroup Criteria
		StringBuffer usrGroupCriteria = null;
		// Non-empty group names are joined with "|" and are not quoted, unlike in
		// fetchAppNameOrAppID. Example: groups "", "buyers", "admin" give "buyers|admin".
		for (Iterator it = usergrpAL.iterator(); it.hasNext(); ) {
			String usrgrp = (String) it.next();

			if (usrgrp == null || usrgrp.length() == 0) {
				continue;
			}
			if (usrGroupCriteria == null) {
				usrGroupCriteria = new StringBuffer(usrgrp);
			} else {
				if (DiscoveryConstants.DEBUG) {
					 CommonFunc.debug ("SETUP : " + "User Group : " + usrgrp);
				}
				usrGroupCriteria.append ("|" + usrgrp);
			}
		}
		// A user with no non-empty group gets false without any query.
		if (usrGroupCriteria == null) {
			return enabled;
		}
		String criteria = usrGroupCriteria.toString();

		HrefCollection hrefColl = mm.getHrefCollection ();

		XDFormProperty appNameProp = hrefColl.getXDFormProperty(setupForm,"CSM_PROP_APPLICATION_NAME");
		XDFormProperty appIDProp = hrefColl.getXDFormProperty(setupForm,"CSM_PROP_APPLICATION_ID");
		// The user group property is looked up on the helper form, not on the setup form itself.
		XDFormProperty userGroupProp = hrefColl.getXDFormProperty (setupForm.getHelperXDForm (),"CSM_PROP_USER_GROUP_NAME");

		// Name and ID are set as literal strings, while the group criterion goes through
		// setStringValue so its "|" alternatives are applied as criteria.
		appNameProp.setLiteralStringValue(appName);
		appIDProp.setLiteralStringValue(appID);
		userGroupProp.setStringValue (criteria);

		int results = itemSet.executeQuery();

		if(results != 0) enabled = true;

		return enabled;
	}
//	----------------------------------------------------------------------------------	
	private void fetchAppNameOrAppID() throws DiscoveryException, Exception {
		// Fills _appNames and _appIDs from a unique query on the form found under
		// CSM_CONFIG_SETUP. Only enabled rows, rows matching the user's groups and rows not marked
		// hidden are used. Unlike the cache path, the values come straight from the query and not
		// from the SetupEntry table.
		long ss1 = _mm.startTimer();
		DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
		if (discClasses == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : Discovery Classes is NULL");
			}
			throw new DiscoveryException("Discovery Classes is NULL");				
		}
		String setupClassName = discClasses.getClassLabel("CSM_CLASS_SETUP");
		if (setupClassName == null) {
			_isAvailable = false;
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
			}
			return;
		}
		// Replaces the class held by init, using the model manager's connection instead of the one
		// passed to init.
		_setupXdClass = _mm.getConnection().getXDClassByName(setupClassName);
		if (_setupXdClass == null) {
			_isAvailable = false;
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR :  XDClass is NULL");
			}
			return;
		}
		
		DiscoverySystemConfig discsyscfg = _mm.getDiscoverySystemConfigurations();
		XDForm setupForm = (discsyscfg == null) ? null : discsyscfg.getXDFormByAlias("CSM_CONFIG_SETUP",_setupXdClass);
		if (setupForm == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : DS_SETUP config associated form is NULL");
			}
			throw new DiscoveryException("Setup form is NULL");
		} else {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : Found form : " + setupForm.getLabel());
			}
		}
		//	set Unique flag so we do not get duplicate of matching App Names and IDS
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : Setting Form to hold Unique results");
		}
		setupForm.setUnique(true);
		//	fetch ItemSet
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : Fetching Itemset");
		}
		XDItemSet itemSet = setupForm.getXDItemSet();
		if (itemSet == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : ItemSet not available");
			}
			throw new DiscoveryException("ItemSet form is NULL");
		}
		
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : Fetching User");
		}		
		User user = _mm.getUser();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : User : " + user.getUserName());
		}		
		ArrayList usergrpAL = user.getAllUserGroups();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : User belongs to these user groups : " + usergrpAL);
		}		

//		Build UserGroup Criteria
		StringBuffer usrGroupCriteria = null;
		// Each non-empty group is escaped with CommonFunc.escapeQuote, wrapped in double quotes
		// and joined with "|". Example: buyers and admin give "buyers"|"admin", quotes included.
		// criteria stays null when no group qualifies.
		for(Iterator it = usergrpAL.iterator(); it.hasNext();) {
			String usrgrp = (String) it.next();			
			if(usrgrp == null || usrgrp.length() == 0) {
				continue;
			}
			if(usrGroupCriteria == null) {
				usrGroupCriteria = new StringBuffer("\"" + CommonFunc.escapeQuote(usrgrp) + "\"");
				continue;
			}
			if(DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : User Group : " + usrgrp);	
			}				
			usrGroupCriteria.append("|\"" + CommonFunc.escapeQuote(usrgrp) + "\"");
		}
		String criteria = usrGroupCriteria == null ? null : usrGroupCriteria.toString();
		if(DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : User Group Criteria: " + criteria);	
		}		

//		fetch properties for applicationName and applicationID and set criteria on them
		_hrefColl = _mm.getHrefCollection();
		//	fetch property for applicationName
		XDFormProperty appNameProp = _hrefColl.getXDFormProperty(setupForm, "CSM_PROP_APPLICATION_NAME");
		if(appNameProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : Application Name XDFormProperty is NULL");
			}
			throw new DiscoveryException("Application Name XDFormProperty is NULL");
		}
//		fetch property for applicationID
		XDFormProperty appIDProp = _hrefColl.getXDFormProperty(setupForm, "CSM_PROP_APPLICATION_ID");
		if(appIDProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : Application ID XDFormProperty is NULL");
			}
			throw new DiscoveryException("Application ID XDFormProperty is NULL");
		}	
		//	fetch property for applicationUrl
		XDFormProperty appUrlProp = _hrefColl.getXDFormProperty(setupForm, "CSM_PROP_CSM_APPLICATION_URL");
		if(appUrlProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : Application URL XDFormProperty is NULL");
			}
			throw new DiscoveryException("Application URL XDFormProperty is NULL");
		}
	
		//	fetch property for userGroup
		XDFormProperty userGroupProp = _hrefColl.getXDFormProperty(setupForm.getHelperXDForm(), "CSM_PROP_USER_GROUP_NAME");
		if(userGroupProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : User Group XDFormProperty is NULL");
			}
			throw new DiscoveryException("User Group XDFormProperty is NULL");
		}
		//	fetch property for isHidden
		XDFormProperty isHiddenProp = _hrefColl.getXDFormProperty(setupForm, "CSM_PROP_IS_HIDDEN");
		if(isHiddenProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : IsHidden XDFormProperty is NULL");
			}
			throw new DiscoveryException("IsHidden XDFormProperty is NULL");
		}		
		//	fetch property for isEnabled
		XDFormProperty isEnabledProp = _hrefColl.getXDFormProperty(setupForm, "CSM_PROP_IS_ENABLED");
		if(isEnabledProp == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : ERROR : IsEnabled XDFormProperty is NULL");
			}
			throw new DiscoveryException("IsEnabled XDFormProperty is NULL");
		}

		
		boolean trueFlag = true;
		isEnabledProp.setXDValue(new XDValue(trueFlag));//Only enabled tuples
		
		// The URL criterion and the enabled flag are always applied. The group criterion is
		// applied only when at least one group was found, so a user with no groups is not
		// restricted by group.
		appUrlProp.setStringValue("!@");
		if(usrGroupCriteria != null) {
			userGroupProp.setStringValue(criteria);
		}

		//Note that we do not filter on App Name as this is the one we want to fetch
		CommonFunc.debugFormData(setupForm,"jmorgan");		
		
		int results = 0;
		
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("SETUP : Executing Query to fetch matching appnames/appids");
		}
		results = itemSet.executeQuery();

 		//	if no results found return
		if (results == 0) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("SETUP : No setup entries found that match the criteria");
			}
			return;
		}
				
		for (Enumeration enumeration = itemSet.allItems(); enumeration.hasMoreElements();) {
			XDItem xditem = (XDItem)enumeration.nextElement();
			//	fetch isHidden property
			XDValue isHiddenXDValue = xditem.getXDValue(isHiddenProp);
			// A missing or null isHidden value counts as not hidden.
			boolean isHidden = false;
			if(isHiddenXDValue != null) {
				if (!isHiddenXDValue.isNull()) {
					isHidden = isHiddenXDValue.getBoolean();
				}	
			}
			//	ignore this item if appName is marked hidden
			if(isHidden) {
				continue;
			}
			
			
			// The lists are created only when a visible row is reached, so if every row is hidden
			// they stay null.
			if(_appNames == null) {
				_appNames = new ArrayList();
			}
			if(_appIDs == null) {
				_appIDs = new ArrayList();
			}
			// Name and ID are added independently: a row with an empty name still adds its ID, so
			// the two lists can differ in length and their positions need not line up.
			String appName = xditem.getStringValue(appNameProp);
			if(appName != null && appName.length() > 0) {
				_appNames.add(appName);
				if(DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : Adding App Name : " + appName);
				}
			}
			String appID = xditem.getStringValue(appIDProp);
			if(appID != null && appID.length() > 0) {
				_appIDs.add(appID);
				if(DiscoveryConstants.DEBUG) {
					CommonFunc.debug("SETUP : Adding App ID : " + appID);
				}
			}
		}
		_mm.stopTimer(ss1, "fetchAppNameOrAppID");		
	}
//	----------------------------------------------------------------------------------	
	private void getAppNamesOrAppIDfromCache() {
		// Builds the lists from cached entries without a query and without any user group filter.
		// Only entries with a non-empty appUrl that are not hidden count. Hashtable enumeration
		// order is unspecified, so the list order does not follow the order of the query rows.
		if(_setupInfo == null) {
			return;
		}
		long ss1 = _mm.startTimer();
		Enumeration enumeration = _setupInfo.elements();
		while (enumeration.hasMoreElements()) {
			SetupEntry setupEntry = (SetupEntry)enumeration.nextElement();
			String appUrl = setupEntry.appUrl;
			if(DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Application URL :" + appUrl );
			}				
			if(appUrl != null && appUrl.length() > 0) {
				if(DiscoveryConstants.DEBUG) {
					CommonFunc.debug("Is Hidden : " + setupEntry.isHidden  + " for app id " + setupEntry.appID);
				}								
				if(!setupEntry.isHidden)
				{
					if(_appNames == null) {
						_appNames = new ArrayList();
					}
					if(_appIDs == null) {
						_appIDs = new ArrayList();
					}
					
					String appName = setupEntry.appName;
					if(appName != null && appName.length() > 0) {
						_appNames.add(appName);
						if(DiscoveryConstants.DEBUG) {
							CommonFunc.debug("SETUP : Adding App Name : " + appName);
						}
					}
					String appID = setupEntry.appID;
					if(appID != null && appID.length() > 0) {
						_appIDs.add(appID);
						if(DiscoveryConstants.DEBUG) {
							CommonFunc.debug("SETUP : Adding App ID : " + appID);
						}
					}
				}
			}
		}
		_mm.stopTimer(ss1, "getAppNamesOrAppIDfromCache");
	}
//	----------------------------------------------------------------------------------
	public ArrayList getAllAppNamesOrAppID(boolean appNamesFlag) {
		// Returns a new list on each call, covering every cached entry with no hidden or URL
		// filter; the flag picks names (true) or IDs (false). The list is created inside the loop,
		// so an empty table gives null. Example: entries (A,1) and ("",2) give ["1","2"] for false
		// and ["A"] for true, in table order.
		ArrayList listAL = null;
		if(_setupInfo == null) {
			return listAL;
		}
		long ss1 = _mm.startTimer();
		Enumeration enumeration = _setupInfo.elements();
		while (enumeration.hasMoreElements()) {
			SetupEntry setupEntry = (SetupEntry)enumeration.nextElement();
			if(listAL == null) {
				listAL = new ArrayList();
			}					
			if(appNamesFlag) {
				String appName = setupEntry.appName;
				if(appName != null && appName.length() > 0) {
					listAL.add(appName);
					if(DiscoveryConstants.DEBUG) {
						CommonFunc.debug("SETUP : Adding App Name : " + appName);
					}
				}	
			} else {
				String appID = setupEntry.appID;
				if(appID != null && appID.length() > 0) {
					listAL.add(appID);
					if(DiscoveryConstants.DEBUG) {
						CommonFunc.debug("SETUP : Adding App ID : " + appID);
					}
				}				
			}
		}
		_mm.stopTimer(ss1, "getAllAppNamesOrAppID");
		return listAL;
	}	
//	----------------------------------------------------------------------------------	
	public ArrayList getApplicationNames() throws DiscoveryException, Exception {
		// The first call picks the source: a filtered query when user group map rows exist (or the
		// check failed), otherwise the cache.
		if(_appNamesFetched) {
			return _appNames;
		}
		if(isItemsInSetupUserGroup()) {
			fetchAppNameOrAppID();
		} else {
			getAppNamesOrAppIDfromCache();
		}
		// The flag is set even when the lists stayed null, so later calls keep returning null. If
		// the fetch throws, the flag stays false and the next call tries again.
		_appNamesFetched = true;
		return _appNames;
	}
//	----------------------------------------------------------------------------------	
	public ArrayList getApplicationID() throws DiscoveryException, Exception {
		// Mirrors getApplicationNames and fills the same two lists, so after either getter has run
		// both return stored results.
		if(_appNamesFetched) {
			return _appIDs;
		}		
		if(isItemsInSetupUserGroup()) {
			fetchAppNameOrAppID();
		} else {
			getAppNamesOrAppIDfromCache();
		}
		_appNamesFetched = true;
		return _appIDs;		
	}
//	----------------------------------------------------------------------------------
	public String getSecurityID(String appName, String appID) {
		// Returns null when no entry matches and "" when the entry exists without a security ID,
		// so callers can tell an unknown application from an empty value.
		String securityID = null;
		if(_setupInfo == null) {
			return securityID;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			securityID = setupEntry.securityID;
			if(securityID == null) {
				securityID = "";
			}
		}			
		return securityID;
	}
//	----------------------------------------------------------------------------------
	public String getInboundXSL(String appName, String appID) {
		// Returns null when no entry matches or the entry has no inbound file name, and "" when
		// the name is blank. Otherwise it returns the untrimmed name under _configPath. Example on
		// Unix: "in.xsl" gives _configPath + "/in.xsl".
		String incomingXSL = null;
		if(_setupInfo == null) {
			return incomingXSL;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.incomingXSL != null) {
				if(setupEntry.incomingXSL.trim().length() > 0) {
					incomingXSL = _configPath + File.separator + setupEntry.incomingXSL;
				} else {
					incomingXSL = "";
				}
			}
		}			
		return incomingXSL;
	}
//	----------------------------------------------------------------------------------
	public String getOutboundXSL(String appName, String appID) {
		// Follows the same rules as getInboundXSL, applied to the outbound file name.
		String outgoingXSL = null;
		if(_setupInfo == null) {
			return outgoingXSL;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.outgoingXSL != null) {
				if(setupEntry.outgoingXSL.trim().length() > 0) {
					outgoingXSL = _configPath + File.separator + setupEntry.outgoingXSL;
				} else {
					outgoingXSL = "";
				}
			}
		}			
		return outgoingXSL;
	}
//	----------------------------------------------------------------------------------
	public String getApplicationUrl(String appName, String appID) {
		// Returns null for an unknown application and "" when the entry has no URL.
		String appUrl = null;
		if(_setupInfo == null) {
			return appUrl;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			appUrl = setupEntry.appUrl;
			if(appUrl == null) {
				appUrl = "";
			}
		}			
		return appUrl;
	}
//	----------------------------------------------------------------------------------
	public String getReturnUrl(String appName, String appID) {
		// Returns null for an unknown application and "" when the entry has no return URL.
		String retUrl = null;
		if(_setupInfo == null) {
			return retUrl;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			retUrl = setupEntry.retUrl;
			if(retUrl == null) {
				retUrl = "";
			}
		}			
		return retUrl;
	}
//	----------------------------------------------------------------------------------
	public String getHiddenFieldName(String appName, String appID) {
		// Returns null for an unknown application and "" when the entry has no hidden field name.
		String hiddenFieldName = null;
		if(_setupInfo == null) {
			return hiddenFieldName;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			hiddenFieldName = setupEntry.hiddenFieldName;
			if(hiddenFieldName == null) {
				hiddenFieldName = "";
			}
		}			
		return hiddenFieldName;
	}
//	----------------------------------------------------------------------------------
	public String getSubmitPlugin(String appName, String appID) {
		// Returns null for an unknown application and "" when the entry has no submit plugin.
		String submitPlugin = null;
		if(_setupInfo == null) {
			return submitPlugin;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			submitPlugin = setupEntry.submitPlugin;
			if(submitPlugin == null) {
				submitPlugin = "";
			}
		}			
		return submitPlugin;		
	}
//	----------------------------------------------------------------------------------
	public boolean isIgnoreTranslation(String appName, String appID) {
		// False both for an unknown application and for a false flag, so callers cannot tell the
		// two apart; the boolean getters below follow the same rule.
		if(_setupInfo == null) {
			return false;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.ignoreTranslation) {
				return true;
			}
		}			
		return false;		
	}
//	----------------------------------------------------------------------------------
	public boolean isPassThroughTranslation(String appName, String appID) {
		// Reads the entry's passThroughTranslation flag and returns false when no entry matches.
		if(_setupInfo == null) {
			return false;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.passThroughTranslation) {
				return true;
			}
		}			
		return false;		
	}
//	----------------------------------------------------------------------------------
	public boolean isEnabled(String appName, String appID) {
		// Reads the cached entry's isEnabled flag and returns false when no entry matches.
		if(_setupInfo == null) {
			return false;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.isEnabled) {
				return true;
			}
		}			
		return false;		
	}
//	----------------------------------------------------------------------------------
	public boolean isHidden(String appName, String appID) {
		// Reads the entry's isHidden flag, the same field the cache path uses to leave entries out
		// of the lists.
		if(_setupInfo == null) {
			return false;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.isHidden) {
				return true;
			}
		}			
		return false;		
	}
//	----------------------------------------------------------------------------------
	public boolean isSingleItemTransfer(String appName, String appID) {
		// Reads the entry's isSingleItemTransfer flag and returns false when no entry matches.
		if(_setupInfo == null) {
			return false;
		}
		String key = buildKey(appName, appID);
		SetupEntry setupEntry = (SetupEntry)_setupInfo.get(key);		
		if(setupEntry != null) {
			if(setupEntry.isSingleItemTransfer) {
				return true;
			}
		}			
		return false;		
	}	
//	----------------------------------------------------------------------------------
	public void setModelManager (ModelManager mm) {
		// Only swaps the manager used for timers and queries; the cached entries and lists are not
		// rebuilt.
		this._mm = mm;
	}
}
