package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDSystemAdmin;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.ConstantsFactory;
import com.i2.srm.ui.csm.common.DKMCISAuthBean;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.XMLUtils;
import com.i2.srm.ui.csm.module.compare.CompareDom;
import com.i2.srm.ui.csm.module.edit.CSMEditInput;
import com.i2.srm.ui.csm.module.edit.EditItem;
import com.i2.srm.ui.csm.module.entitlement.Entitlement;
import com.i2.srm.ui.csm.module.find.CategoryBrowse;
import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.integration.IntegrationObject;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.integration.Translations;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsTabRepository;
import com.i2.srm.ui.csm.module.lists.ListManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.pricing.LastCheckPriceItemsHTML;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.module.savesearch.SavePattern;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.searchresults.SearchResultsData;
import com.i2.srm.ui.csm.module.searchresults.VVResult;
import com.i2.srm.ui.csm.module.supplier.Supplier;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Discovery UI model
 *  
 */
public class ModelManager {
	/**
	 * Public flags read and changed directly by callers. The home page sections all start visible.
	 */
	public boolean	navBar		       = true;
	public boolean bLoggedIn = false;
	public boolean	showFindHome	   = true;
    public boolean	showAlertHome	   = true;
    public boolean	showListHome	   = true;
    public boolean	showNewsHome	   = true;
    public boolean	showDashboardHome  = true;
    public boolean _suppInResults = false;
    public boolean	_browseCount = false;
    public boolean _imageDisplayChecked = false;
    public XDObject _supplierItem = null;
	
	/**
	 * Creates the user, the search results data and the category browse up front, so their getters
	 * return non-null from the start. SearchResultsData receives this manager while it is still
	 * being constructed.
	 */
	public ModelManager() throws Exception {
		System.out.println("Creating User");
		_user = new User();
		System.out.println("Created User");
		_searchResultsData = new SearchResultsData(this);
		_categoryBrowseObj = new CategoryBrowse();
	}
	
	public void setBaseURL(String url)
	{
		baseURL = url;
	}
	
	public String getBaseURL()
	{
		return baseURL;
	}
	
	public void setImageURL(String url)
	{
		imageURL = url;
	}
	
	public String getImageURL()
	{
		return imageURL;
	}
	public void setUserCurrencyData(UserCurrencyData userCurrencyData) {
		_userCurrencyData = userCurrencyData;
	}
	
	public UserCurrencyData getUserCurrencyData() {
		return _userCurrencyData;
	}
	
	
	/**
	 * _xmlUtils is only created by getXMLUtils. So this method, getUserAgent, transform,
	 * getDocumentBuilder and the toHTMLString methods need initDiscoveryConsts or getXMLUtils to
	 * have run first.
	 */
	public void setUserAgent(String userAgent) {
		_xmlUtils.setUserAgent(userAgent);
	}
	
	public String getUserAgent() {
		return _xmlUtils.getUserAgent();
	}
	
	

	public boolean isPerfLogOn(){
		return _writePerfLog;
	}
	
	/**
	 * Builds the protocol info once, from <rootPath>/xml/ServiceProtocolRequest.xml; for example,
	 * "/app" gives "/app/xml/ServiceProtocolRequest.xml". Without a root path it returns quietly
	 * and getServiceProtocolInfo stays null, so initDiscoveryConsts must come first.
	 */
	public void initServiceProtocol() throws CDMSvcException, Exception {
		if(_serviceProtocolInfo == null) {
			if(_rootPath == null) {
			    if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Root path is not set in Model Manager; cannot create service protocol info");
				
				return;
			}
			_serviceProtocolInfo = new ServiceProtocolInfo(_rootPath+"/xml/ServiceProtocolRequest.xml");
		}
	}
	
	public ServiceProtocolInfo getServiceProtocolInfo() {
		return _serviceProtocolInfo;
	}
	
	/**
	 * Builds the ConstantsFactory and constants only on the first call. Later calls keep them,
	 * whatever locale they pass, and only update the root path. _discConsts is static, so once any
	 * manager has loaded it, every other manager shares that set. _rootPath must be assigned
	 * before getXMLUtils, because the XSL path is read from it only when XMLUtils is first
	 * created.
	 */
	public void initDiscoveryConsts(String rootPath, String localeName) throws XDException, Exception{
		if(_cf == null) {
			_cf = new ConstantsFactory(rootPath, localeName);
		}
				
		if(_discConsts == null) {
			_discConsts = _cf.getDiscoveryConstants();
		} 
		_rootPath = rootPath;
		getXMLUtils();
	}
	
	/**
	 * Unlike initDiscoveryConsts, this always rebuilds the factory and the constants. It clears
	 * the static constants held by ConstantsFactory before the new factory is built. The new set
	 * reaches every manager through the static field. An XMLUtils that already exists keeps its
	 * old XSL path.
	 */
	public void reinitDiscoveryConsts(String rootPath, String localeName) throws XDException, Exception{
		ConstantsFactory._discConsts = null;
		_cf = null;
		
		_cf = new ConstantsFactory(rootPath, localeName);
				
		_discConsts = null;
		_discConsts = _cf.getDiscoveryConstants();
		 
		_rootPath = rootPath;
		getXMLUtils();
	}
	
	/**
	 * _cf.init needs the connection the user has just opened, so the user connects first. _cf must
	 * already exist from initDiscoveryConsts.
	 */
	public XDConnection connectUser(String userName, String password, String dbLabel, boolean bAutoLogin) throws XDException, Exception {
		_user.connectUser(userName, password, dbLabel, bAutoLogin);
		_cf.init(_user.getConnection());
		
		return _user.getConnection();
	}
	
	/**
	 * Same as connectUser, with the SSO cookie placed on the user before connecting.
	 */
	public XDConnection connectUserWithSSOCookie(String userName, String password, String dbLabel, boolean bAutoLogin, String cookie) throws XDException, Exception {
		_user.setSSOCookie(cookie);
		_user.connectUser(userName, password, dbLabel, bAutoLogin);
		_cf.init(_user.getConnection());
		
		return _user.getConnection();
	}
	public ConstantsFactory getConstantsFactory() {
		return _cf;
	}
	
	public DocumentBuilder getDocumentBuilder() throws DiscoveryException{
		return _xmlUtils.getDocumentBuilder();
	}

	/**
	 * Static and backed by the static _discConsts, so it works only after some manager has run
	 * initDiscoveryConsts. It returns values from that shared set.
	 */
	public final static String getConsts(String name) {
		return _discConsts.getConsts(name);
	}
	public String getConsts(String name, String defaultValue) {
		return _discConsts.getConsts(name, defaultValue);
	}
	public HrefCollection getHrefCollection() {
		return _cf.getHrefCollection();
	}
	
	public DiscoveryClasses getDiscoveryClasses() {
		return _cf.getDiscoveryClasses();
	}
	
	public DiscoverySystemConfig getDiscoverySystemConfigurations() {
		return _cf.getDiscoverySystemConfig();
	}
	
	/**
	 * Created lazily on the first call. The XSL path is copied from _rootPath at that moment only,
	 * so calling this before a root path is set passes null as the XSL path.
	 */
	public XMLUtils getXMLUtils(){

		if(_xmlUtils == null){
			_xmlUtils = new XMLUtils();
			_xmlUtils.setXSLPath(_rootPath);
		}
		return _xmlUtils;
	}
	
	public void setLastCheckPriceItemsHTML(LastCheckPriceItemsHTML htmlResult){
		_lastCheckPriceItemsHTML = htmlResult;
	}
	
	public LastCheckPriceItemsHTML getLastCheckPriceItemsHTML(){
		return _lastCheckPriceItemsHTML;
	}
	
	public void setArrayOfCheckPriceHTMLSuperSets(ArrayList arr){
		_arrayOfCheckPriceXMLSuperSets = arr;
	}
	
	public String transform(String xmlSource, String xslFile) throws DiscoveryException{
		return _xmlUtils.transform(xmlSource, xslFile);
	}
	
	public ArrayList getArrayOfCheckPriceXMLSuperSets(){
		return _arrayOfCheckPriceXMLSuperSets;
	}
	
	/**
	 * Gets the User object from the manager.
	 * 
	 * @return Returns User object.
	 */
	public User getUser() throws DiscoveryException {
		if (_user == null) {
			throw new DiscoveryException("ModelManager::getUser - User Object has not been instantiated.");
		}
		return _user;
	}
	/**
	 * Sets the User object in the manager.
	 * 
	 * @param user
	 *            User object.
	 */
	public void setUser(User user) {
		// A null argument is ignored, so the current user is kept. Together with the constructor,
		// this means _user is never null.
		if (user != null)
			this._user = user;
	}
	/**
	 * Returns the database connection object.
	 * 
	 * @return Returns the XDConnection for current session.
	 */
	public XDConnection getConnection() throws DiscoveryException {
		// These are two separate failures: no user object, or a user that has not connected yet
		// (see connectUser).
		if (_user == null) {
			throw new DiscoveryException("ModelManager::getUser - User Object has not been instantiated.");
		}

		XDConnection conn = _user.getConnection();
		if (conn == null) {
			throw new DiscoveryException("ModelManager::getUser - Database connection has not been set.");
		}

		return conn;
	}
	/**
	 * Returns the locale.
	 * 
	 * @return Returns the XDLocaleInfo object.
	 */
	public XDLocaleInfo getLocaleInfo() throws DiscoveryException {
		// The locale is fetched from the user once and cached for the session. Any failure,
		// including a missing user, is rethrown as a DiscoveryException carrying only the message.
		// A null locale is not cached, so the next call tries again.
		if (_locale == null) {
			try {
				if (_user == null) {
					throw new DiscoveryException("ModelManager::getLocaleInfo - user object has not been initialized");
				}
				
				_locale = _user.getLocaleInfo();
			}
			catch( Exception e) {
				throw new DiscoveryException(e.getMessage());
			}
			if (_locale == null) {
				throw new DiscoveryException("ModelManager::getLocaleInfo - failed to initialize locale");
			}
		}
		return _locale;
	}
	/**
	 * Get logging status.
	 * 
	 * @return Returns the isDebug.
	 */
	public static boolean isDebug() {
		return isDebug;
	}
	/**
	 * @param sp
	 *            The special price to set.
	 */
	public void setSpecialPrice(SpecialPrice sp) {
		this._sPrice = sp;
	}
	/**
	 * @return Returns the sPrice.
	 */
	public SpecialPrice getSpecialPrice() {
		return this._sPrice;
	}
	/**
	 * Returns the sessionId of the current user.
	 * 
	 * @return Returns the sessionId.
	 */
	public int getSessionId() {
		return this._sessionId;
	}
	/**
	 * Sets the sessionId of the current user.
	 * 
	 * @param sessionId
	 *            The sessionId to set.
	 */
	public void setSessionId(int sessionId) {
		this._sessionId = sessionId;
	}
	/**
	 * Gets the setup object.
	 * 
	 * @param dbLabel
	 *            Database label.
	 * @return Setup object.
	 * @throws DiscoveryException
	 */
	public Setup getSetup(String dbLabel) throws DiscoveryException {
		// With SETUP_CACHED, the setup comes from the static cache in IntegrationObject, keyed by
		// dbLabel. Otherwise it comes from this manager's own integration object.
		if (DiscoveryConstants.SETUP_CACHED)
			return IntegrationObject.getSetUp(dbLabel);
		else
			return this._integrationObject.getSetup(dbLabel);
	}
	
	/**
	 * Sets the currency to be used by DKM
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	public void setCurrency() throws DiscoveryException, XDException {
		// _currency is static, so one Currency per database label is shared by all managers.
		// Whichever manager calls first creates it, once per label. Needs a connected user, since
		// the label comes from getConnection.
		synchronized (ModelManager.class) {
		if (_currency == null)
			_currency = new HashMap();
		
		Currency currencyObj = (Currency) _currency.get(getConnection().getDBLabel());
		if (currencyObj == null) {
			currencyObj = new Currency(this);
			_currency.put(getConnection().getDBLabel(), currencyObj);
		}
		}
	}
	
	/**
	 * Returns the Currency to be used by DKM
	 * @return
	 */
	public Currency getCurrency() {
		// Returns null rather than throwing when setCurrency has not run for the current database
		// label, or when there is no connection. The error is only logged in DEBUG mode.
		Currency currencyObj = null;
		try {
			synchronized (ModelManager.class) {
			currencyObj = (Currency) _currency.get(getConnection().getDBLabel());
			}
		}
		catch(Exception ex) {
			if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Get Currency error = " + ex.getMessage());
		}
		return currencyObj;
	}
	
	/**
	 * Sets the Alias List
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	public void setExploreAliases() throws DiscoveryException, XDException {
		// Alias tables are cached in a static map per database label and shared by all managers. A
		// null result from the system admin is not stored, so a later call queries again.
		synchronized (ModelManager.class) {
		if (_exploreModelAlias == null) {
			_exploreModelAlias = new HashMap();
		}
		Properties aliasTable = (Properties) _exploreModelAlias.get(getConnection().getDBLabel());
		
		if(aliasTable == null){
			XDSystemAdmin sa = getConnection().getXDSystemAdmin(); 
			aliasTable = sa.getSystemAliases();
			if(aliasTable!=null)
				_exploreModelAlias.put(getConnection().getDBLabel(), aliasTable);
		}
		}
	}
	
	/**
	 * A null alias gives null. The table is loaded here only while no label has been loaded at
	 * all. For any further database label, setExploreAliases has to run first, or the lookup
	 * returns null. Load errors propagate, while lookup errors are logged in DEBUG mode and give
	 * null.
	 */
	public String getExploreAliasValue(String alias) throws DiscoveryException, XDException {
		if(alias == null){
			return null;
		}
		if(_exploreModelAlias == null){
			setExploreAliases();
		}
		String aliasValue = null;
		try{
			Properties aliasTable;
			synchronized (ModelManager.class) {
				aliasTable = (Properties) _exploreModelAlias.get(getConnection().getDBLabel());
			}
			if(aliasTable != null){
				 aliasValue = (String) aliasTable.get(alias);
			}
		}
		catch(Exception ex){
			if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Get Alias Value error = " + ex.getMessage());			
		}
		return aliasValue;
	}
	/**
	 * Loads and returns Translations object.
	 * Call to this method loads the translations in the Integration Object.
	 * @param conn
	 *            Database connection.
	 * @param appName
	 *            Name of the application.
	 * @param appID
	 *            Application Id.
	 * @return Translations object.
	 * @throws Exception
	 */
	public Translations loadTranslations(XDConnection conn, String appName, String appID) throws DiscoveryException,
			Exception {
		return this._integrationObject.loadTranslations(conn, appName, appID, this);
	}
	/**
	 * Returns the Translations object.
	 * @param appName
	 *            Name of the application.
	 * @param appID
	 *            Application Id.
	 * @return Translations object.
	 */
	public Translations getTranslations(String appName, String appID) {
		return this._integrationObject.getTranslations(appName, appID);
	}
	/**
	 * @param pers
	 *            The personalize to set.
	 */
	public void setPersonalize(Personalize pers) {
		this._personalize = pers;
	}
	/**
	 * @return Returns the personalize.
	 */
	public Personalize getPersonalize() {
		return _personalize;
	}
	/**
	 * Returns the listManager object of user.
	 * 
	 * @param i2Locale
	 *            LocaleBuiltin object.
	 * @return ListManager object.
	 */
	public ListManager getListManager(LocaleBuiltin i2Locale) {
		// The manager is stored before init runs. If init throws, the same instance is still
		// returned and later calls do not retry init. If the constructor throws, null is returned
		// and the next call tries again. Errors are printed, not thrown.
		try {
			if (_listManager == null) {
				_listManager = new ListManager(this);
				_listManager.init(i2Locale);
			}
		} catch (Exception e) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Error in ModelManager::getListManager - failed to create list manager ");

			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug(e.toString());
			e.printStackTrace();
		}

		return _listManager;
	}
	/**
	 * Set the ScreenID of the current page.
	 * 
	 * @param screenID
	 *            The screen_id constant for the page.
	 */
	public void setCurrentScreenID(int screenID) {
		this._screenID = screenID;
	}
	/**
	 * Gets the ScreenID of the current page.
	 * 
	 * @return Returns the screen_id.
	 */
	public int getCurrentScreenID() {
		return _screenID;
	}
	/**
	 * Gets the type of the current result.
	 * 
	 * @return Returns the results type of the result page.
	 */
	public String getResultsType() {
		return this._resultSourceType;
	}
	/**
	 * Set the type of the current result.
	 * 
	 * @param resultSourceType
	 *            The results type of the page.
	 */
	public void setResultsType(String resultSourceType) {
		this._resultSourceType = resultSourceType;
	}
	/**
	 * Set the validValueResult.
	 * 
	 * @param vvResult
	 *            VVResult object.
	 */
	public void setValidValueResult(VVResult vvResult) {
		this._validValueResult = vvResult;
	}
	/**
	 * Gets the validValueResult.
	 * 
	 * @return Returns VVResult object.
	 */
	public VVResult getValidValueResult() {
		return this._validValueResult;
	}
	/**
	 * Set the supplier.
	 * 
	 * @param supplier
	 *            Supplier object.
	 */
	public void setSupplier(Supplier supplier) {
		this._supplier = supplier;
	}
	/**
	 * Gets the supplier.
	 * 
	 * @return Returns Supplier object.
	 */
	public Supplier getSupplier() {
		return this._supplier;
	}
	
	/**
	 * Set the entitlement.
	 * 
	 * @param entitlement
	 *            Entitlement object.
	 */
	public void setEntitlement(Entitlement entitlement) {
		this._entitlement = entitlement;
	}
	/**
	 * Gets the entitlement and contract data. It is not tied to the current page similar to screen_id
	 * 
	 * @return Entitlement object.
	 */
	public Entitlement getEntitlement() {
		return this._entitlement;	
	}
	
	/**
	 * Get root path for Entitlement.
	 */
	public String getRootPathForEntitlement() {
		return this._rootPath;	
	}
		
	/**
	 * Store the input hash map containing info required for choosing entitlements and burndown contract on the page.
	 * 
	 * @param entitlementPageData hashmap containing all the needed data is kept in model manager for later reuse for other pages
	 */
	public void setEntitlementPageData(HashMap entitlementPageData){
	    this._entitlementPageData = entitlementPageData;
	}
	
	/**
	 * Get the hashmap containing most of the data required for choose entitlement, previous and next entitlement and burndown contracts.
	 * @return HashMap containing all the data
	 */
	public HashMap getEntitlementPageData(){
	    return this._entitlementPageData;
	}
	
	
	/**
	 * Set the starting XDClass.
	 * 
	 * @param startClass
	 *            Starting XDClass to set.
	 */
	public void setStartingXDClass(XDClass startClass) {
		this._startingXDClass = startClass;
	}
	/**
	 * Returns the starting XDClass.
	 * 
	 * @return Returns starting XDClass.
	 */
	public XDClass getStartingXDClass() {
		return this._startingXDClass;
	}
	/**
	 * Set the current XDClass.
	 * 
	 * @param currClass
	 *            Current XDClass to set.
	 */
	public void setCurrentXDClass(XDClass currClass) {
		this._currentXDClass = currClass;
	}
	/**
	 * Returns the current XDClass.
	 * 
	 * @return Returns current XDClass.
	 */
	public XDClass getCurrentXDClass() {
		return this._currentXDClass;
	}
	
	public void setShowSupplier(int ind) {
		this._showSupplier = ind;
	}
	
	public int getShowSupplier() {
		return this._showSupplier;
	}
	
	public void setSuppOn(boolean ind) {
		this._suppOnOff = ind;
	}
	
	public boolean getSuppOn() {
		return this._suppOnOff;
	}
	
	public void setAttachment(XDAttachment[] attach) {
		this._XDAttachment = attach;
	}
	
	public XDAttachment[] getAttachment() {
		return this._XDAttachment;
	}
	
	public void setCommerceAttachment(XDAttachment[] attach) {
		this._XDCommAttachment = attach;
	}
	
	public XDAttachment[] getCommerceAttachment() {
		return this._XDCommAttachment;
	}
	
	public void setSupplierItem(XDObject suppItem) {
		this._supplierItem = suppItem;
	}
	
	public XDObject getSupplierItem() {
		return this._supplierItem;
	}
	
	/**
	 * Set the item.
	 * 
	 * @param item
	 *            Item object.
	 */
	public void setItem(ItemDetails item) {
		this._itemDetails = item;
	}
	/**
	 * Gets the currently stored item.
	 * 
	 * @return Returns the Item object.
	 */
	public ItemDetails getItem() {
		return this._itemDetails;
	}
	/**
	 * Returns the XML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resution of data.
	 * @return Returns the XMLResults object.
	 */
	public XMLResults getXMLResults(int screen_id) {
		// Returns null when nothing was stored for the screen id, including before the first
		// store.
		if (_xmlResultsHT == null)
			return null;

		return (XMLResults) _xmlResultsHT.get(new Integer(screen_id));
	}
	/**
	 * Returns the HTML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @return Returns the HTMLResults object.
	 */
	public HTMLResults getHTMLResults(int screen_id) {
		if (_htmlResultsHT == null)
			return null;

		return (HTMLResults) _htmlResultsHT.get(new Integer(screen_id));
	}
	/**
	 * Saves the XML results for the specified page.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @param xmlResults
	 *            XMLResults object.
	 */
	public void storeXMLResults(int screen_id, XMLResults xmlResults) {
		// Replaces any earlier results for the screen. Hashtable rejects null values, which is why
		// null is turned into a removal.
		if (_xmlResultsHT == null)
			_xmlResultsHT = new Hashtable();

		// null results clear the stored entry
		if (xmlResults == null)
			clearXMLResults(screen_id);
		else
			_xmlResultsHT.put(new Integer(screen_id), xmlResults);
	}
	
	/**
	 * Saves the HTML results for the specified page.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @param htmlResults
	 *            HTMLResults object.
	 */
	public void storeHTMLResults(int screen_id, HTMLResults htmlResults) {
		// Same rules as storeXMLResults.
		if (_htmlResultsHT == null)
			_htmlResultsHT = new Hashtable();

		// null results clear the stored entry
		if (htmlResults == null)
			clearHTMLResults(screen_id);
		else
			_htmlResultsHT.put(new Integer(screen_id), htmlResults);
	}
	/**
	 * Clears the XML results for the specified page.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 */
	public void clearXMLResults(int screen_id) {
		// Does nothing when no results were ever stored.
		if (_xmlResultsHT == null)
			return;

		_xmlResultsHT.remove(new Integer(screen_id));
	}
	
	/**
	 * Clears the HTML results for the specified page.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 */
	public void clearHTMLResults(int screen_id) {
		if (_htmlResultsHT == null)
			return;

		_htmlResultsHT.remove(new Integer(screen_id));
	}
	
	/**
	 * Returns the Selected XML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @return Returns the SelectedXMLResults object.
	 */
	public SelectedXMLResults getSelectedXMLResults(int screen_id) {
		if (_xmlSelectedResultsHT == null)
			return null;

		return (SelectedXMLResults) _xmlSelectedResultsHT.get(new Integer(screen_id));
	}
	/**
	 * Returns the Selected HTML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @return Returns the SelectedHTMLResults object.
	 */
	public SelectedHTMLResults getSelectedHTMLResults(int screen_id) {
		if (_htmlSelectedResultsHT == null)
			return null;

		return (SelectedHTMLResults) _htmlSelectedResultsHT.get(new Integer(screen_id));
	}
	/**
	 * Stores the Selected XML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @param xmlResults
	 *            SelectedXMLResults object.
	 */
	public void storeSelectedXMLResults(int screen_id, SelectedXMLResults xmlResults) {
		// Same rules as storeXMLResults.
		if (_xmlSelectedResultsHT == null)
			_xmlSelectedResultsHT = new Hashtable();

		// null results clear the stored entry
		if (xmlResults == null)
			clearSelectedXMLResults(screen_id);
		else
			_xmlSelectedResultsHT.put(new Integer(screen_id), xmlResults);
	}
	/**
	 * Stores the Selected HTML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 * @param htmlResults
	 *            SelectedHTMLResults object.
	 */
	public void storeSelectedHTMLResults(int screen_id, SelectedHTMLResults htmlResults) {
		// Same rules as storeXMLResults.
		if (_htmlSelectedResultsHT == null)
			_htmlSelectedResultsHT = new Hashtable();

		// null results clear the stored entry
		if (htmlResults == null)
			clearSelectedHTMLResults(screen_id);
		else
			_htmlSelectedResultsHT.put(new Integer(screen_id), htmlResults);
	}
	/**
	 * Clears the Selected XML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 */
	public void clearSelectedXMLResults(int screen_id) {
		if (_xmlSelectedResultsHT == null)
			return;

		_xmlSelectedResultsHT.remove(new Integer(screen_id));
	}
	/**
	 * Clears the Selected HTML results.
	 * 
	 * @param screen_id
	 *            The screen_id for resolution of data.
	 */
	public void clearSelectedHTMLResults(int screen_id) {
		if (_htmlSelectedResultsHT == null)
			return;

		_htmlSelectedResultsHT.remove(new Integer(screen_id));
	}
	/**
	 * Transform the XMLTable into an HTML string.
	 * 
	 * @param table
	 *            The XMLTable object.
	 * @param xslFile
	 *            The name of the xsl transformation.
	 * @return Returns the HTML string.
	 */
	public String toHTMLString(XMLTable table, String xslFile) throws DiscoveryException {
		Document doc = table.getDocument();
		table = null;
		return _xmlUtils.toHTMLString(doc, xslFile);
	}
	/**
	 * Transform the given node into html string
	 * 
	 * @param node
	 *            Node representing the document
	 * @param xslFile
	 *            XSL file
	 * @param wr
	 *            Writer
	 */
	public void toHTMLString(Node node, String xslFile, Writer wr) throws DiscoveryException {
		_xmlUtils.toHTMLString(node, xslFile, wr);
	}
	
	/**
	 * Transform the given node into html string
	 * 
	 * @param node
	 *            Node representing the document
	 * @param xslFile
	 *            XSL file
	 * 
	 * @return resulting html string
	 */
	public String toHTMLString(Node node, String xslFile) throws DiscoveryException {
		return _xmlUtils.toHTMLString(node, xslFile);
	}
	/**
	 * Transform the given xml message into document object 
	 * 
	 * @param xmlMsg
	 *            xml message to be transformed      
	 * @param xslFile
	 *            XSL file
	 * 
	 * @return resulting document
	 */
	public Document transformToDocument(String xmlMsg, String xslFile) throws DiscoveryException
	{
		return _xmlUtils.transformToDocument(xmlMsg,xslFile);
	}

	/**
	 * Transform the given node into html string
	 * 
	 * @param xmlMsg
	 *            xml message to be transformed
	 * @param xslFile
	 *            XSL file
	 * 
	 * @return resulting html string
	 */
	public String toHTMLString(String xmlMsg, String xslFile) throws DiscoveryException {
		return _xmlUtils.toHTMLString(xmlMsg, xslFile);
	}
	
	public String toHTMLString(SessionBuiltin i2Session, XMLResults xmlResults, String xslFile) throws DiscoveryException {
		return _xmlUtils.toHTMLString((Node)xmlResults.getXMLDocument(i2Session), xslFile);
	}
		
	/**
	 * For example, an APPLICATION_NAME of "Catalog" and the database label "PROD" give "Catalog -
	 * PROD".
	 */
	public void setTitle(LocaleBuiltin i2Locale){
		_discoveryTitle = i2Locale.Title().get("APPLICATION_NAME") + " - " + _user.getDBLabel();
	}
	
	/**
	 * Appends the translated title after a colon, e.g. "Catalog - PROD: Search". Before setTitle
	 * runs the prefix is empty, giving ": Search".
	 */
	public String makeTitle(LocaleBuiltin i2Locale, String title){
		return _discoveryTitle + ": " + i2Locale.Title().get(title);				
	}
	
	/**
	 * Gets the content type for list page.
	 * @return
	 */
	public String getListContentType(){
		return _listContentType;
	}
	
	
	/**
	 * Sets the content type for list page.
	 * @param listContentType
	 */
	public void setListContentType(String listContentType){
		_listContentType = listContentType;
	}
	
	
	/**
	 * Sets the source type for list page.
	 * @param listSourceType
	 */
	public void setListSourceType(String listSourceType){
		_listSourceType = listSourceType;
	}
	
	/**
	 * Gets the source type for list page.
	 * @return
	 */
	public String getListSourceType(){
		return _listSourceType;
	}
	
	
	/**
	 * sets the content type of the currently dispayed page results
	 * @param contentType
	 */
	public void setContentType(String contentType){
		// Null is ignored, so the previous value, initially MANUFACTURER_ITEM, stays.
		if(contentType != null){
			_contentType = contentType;
		}
	}
	
	/**
	 * Gets the content type of the currently dispayed page results
	 * @return
	 */
	public String getContentType(){
		return _contentType;
	}
	
	
	/**
	 * Set the source type for current results
	 * @param sourceType
	 */
	public void setSourceType(String sourceType){
		// Null is ignored, so the previous value, initially "INTERNAL", stays.
		if(sourceType != null)
			_sourceType = sourceType;
	}
	
	/**
	 * Gets the source type for current results
	 * @return 
	 */
	public String getSourceType(){
		return _sourceType;
	}
	
	
	/**
	 * used in category browse, to check if to show the category list
	 * @return boolean
	 */
	public boolean getBrowseFlag(){
		return _browseFlag;
	}
	
	
	/**
	 * used in category browse, to decide if to show the category list
	 * @param _flag
	 */
	public void setBrowseFlag(boolean _flag){
		_browseFlag = _flag;
	}
	
	/**
	 * Gets the stored arrayList of Item objects
	 * @return ArrayList of Item
	 */
	public ArrayList getItemTable(){
		return _itemTable;
	}
	
	/**
	 * Stores an arraylist of valid item objects 
	 * @param itemTable
	 */
	public void setItemTable(ArrayList itemTable){
		_itemTable = itemTable;
	}
	
	public void setConfigSourceType(String configSourceType){
		_configSourceType = configSourceType;
	}
	
	public String getConfigSourceType(){
		return _configSourceType;
	}
	
	
	/**
	 * Get currency in which prices are shown in cart/checkout page
	 * @return String containing currency for Model
	 */
	public String getNormalizedCurrency(){
		return _normalizedCurrency;
	}
	
	/**
	 * Set currency in which prices are shown in cart/checkout page
	 * @param currency  currency for Model
	 */
	public void setNormalizedCurrency(String currency){
		 _normalizedCurrency = currency;
	}
	
	/**
	 * add second application name
	 * @param appName
	 */
	public void setApplication(String appName){
		_integrationObject.setApplication(appName);
	}
	
	/**
	 * get the second application name
	 * @return
	 */
	public String getApplication(){
		return _integrationObject.getApplication();
	}
	
	/**
	 * set the catalog request
	 * @param catalogRequest
	 */
	public void setCatalogRequest(CatalogRequest catalogRequest){
		_integrationObject.setCatalogRequest(catalogRequest);
	}
	
	/**
	 * get the catalog request
	 * @return
	 */
	public CatalogRequest getCatalogRequest(){
		return _integrationObject.getCatalogRequest();
	}
	
	/**
	 * set the operation for which call was invoked
	 * @param operation
	 */
	public void setOperation(String operation){
		_integrationObject.setOperation(operation);
	}
	
	/**
	 * get the operation for which call was invoked
	 * @return
	 */
	public String getOperation(){
		return _integrationObject.getOperation();
	}
	
	/**
	 * to find out if Components button are to be shown on page
	 * @param flag
	 */
	public void setComponentAvailable(boolean flag){
		_compFlag = flag;
	}
	
	/**
	 * Returns true if Componnets button need to be shown on page.
	 * @return true or flase
	 */
	public boolean getComponentAvailable(){
		return _compFlag;
	}
	
	/**
	 * Sets to true if Accessories button need to be shown on page
	 * @param flag
	 */
	public void setAccessoryAvailable(boolean flag){
		_accFlag = flag;
	}
	
	/**
	 * Returns true if Accessories button need to be shown on page.
	 * @return true or flase
	 */
	public boolean getAccessoryAvailable(){
		return _accFlag;
	}
	
	/**
	 * Sets the supplier availability flag
	 * @param flag
	 */
	public void setSupplierAvailable(boolean flag){
		_supplierFlag = flag;
	}
	
	/**
	 * Gets the supplier availability flag
	 * @return
	 */
	public boolean getSupplierAvailable(){
		return _supplierFlag;
	}
	

	/**
	 * Sets value as to whether a saved search exists
	 * @param flag
	 */
	public void setSavedSearchAvailable(boolean flag){
		_savedSearchFlag = flag;
	}
	
	/**
	 * Gets Value as to whether a saved search exists
	 * @return
	 */
	public boolean getSavedSearchAvailable(){
		return _savedSearchFlag;
	}
	
	
	/**
	 * Sets the Manf Alternate availability
	 * @param flag
	 */
	public void setManufAltAvailable(boolean flag){
		_manufAltFlag = flag;
	}
		
	/**
	 * Gets the Manf alternate availability for buyer items
	 * @return
	 */
	public boolean getManufAltAvailable(){
		return _manufAltFlag;
	}
	
	
	/**
	 * Sets the Suppiler Alternate availability
	 * @param flag
	 */
	public void setSuppAltAvailable(boolean flag){
		_suppAltFlag = flag;
	}
		
	/**
	 * Gets the Supplier alternate availability 
	 * @return
	 */
	public boolean getSuppfAltAvailable(){
		return _suppAltFlag;
	}
	
	
	/**
	 * Sets the Internal Alternate availability
	 * @param flag
	 */
	public void setInternalAltAvailable(boolean flag){
		_internalAltFlag = flag;
	}
		
	/**
	 * Gets the Internal alternate availability 
	 * @return
	 */
	public boolean getInternalAltAvailable(){
		return _internalAltFlag;
	}
	
	
	/**
	 * add the objectIds in an arraylist
	 * @param objId
	 */
	public void setMfrPartObjId(ArrayList objId){
		_integrationObject.setMfrPartObjId(objId);
	}
	
	/**
	 * gets the objIds in an arraylist
	 * @return ArrayList of objectIds
	 */
	public ArrayList getMfrPartObjId(){
		return _integrationObject.getMfrPartObjId();
	}

	/**
	 * add the objectIds in an arraylist
	 * @param objId
	 */
	public void setSuppPartObjId(ArrayList objId){
		_integrationObject.setSuppPartObjId(objId);
	}
	
	/**
	 * gets the objIds in an arraylist
	 * @return ArrayList of objectIds
	 */
	public ArrayList getSuppPartObjId(){
		return _integrationObject.getSuppPartObjId();
	}

	/**
	 * add the objectIds in an arraylist
	 * @param objId
	 */
	public void setBuyerPartObjId(ArrayList objId){
		_integrationObject.setBuyerPartObjId(objId);
	}
	
	/**
	 * gets the objIds in an arraylist
	 * @return ArrayList of objectIds
	 */
	public ArrayList getBuyerPartObjId(){
		return _integrationObject.getBuyerPartObjId();
	}
	

	
	/**
	 * add the objectIds in an arraylist
	 * @param objId
	 */
	public void setBuyerPartSiteObjId(ArrayList objId){
		_integrationObject.setBuyerPartSiteObjId(objId);
	}
	
	/**
	 * gets the objIds in an arraylist
	 * @return ArrayList of objectIds
	 */
	public ArrayList getBuyerPartSiteObjId(){
		return _integrationObject.getBuyerPartSiteObjId();
	}
	
	/**
	 * add the item details in an arraylist
	 * @param item
	 */
	public void setArrayOfItemDetails(ArrayList item){
		_integrationObject.setArrayOfItemDetails(item);
	}
	
	/**
	 * gets the item details in an arraylist
	 * @return ArrayList of item details
	 */
	public ArrayList getArrayOfItemDetails(){
		return _integrationObject.getArrayOfItemDetails();
	}

	
	/**
	 * searchForm object set for a Valid Values search
	 * @param validValuesSearchForm
	 */
	public void setValidValuesSearchForm(SearchForm validValuesSearchForm){
		_validValuesSearchForm = validValuesSearchForm;
	}
	
	/**
	 * retrieve searchForm object for a validvalues search
	 * @return Searchform
	 */
	public SearchForm getValidValuesSearchForm(){
		return _validValuesSearchForm;
	}

	
	/**
	 * search value set from UI, either display or fixed
	 * @param searchValue -- String
	 */
	public void setSearchValueFromUI(String searchValue){
		_searchValue = searchValue;
	}
	
	
	/**
	 * retrieve search value set from UI, either display or fixed
	 * @return String containing display or fixed
	 */
	public String getSearchValueFromUI(){
		return _searchValue;
	}
	
	
	/**
	 * Set the vv search event type.
	 * @param  event_type
	 */
	public void setValidValuesEvent(int event_type){
		_validValuesEvent = event_type;
	}
	
	
	/**
	 * retrieve the vv search event type
	 * @return event_type
	 */
	public int getValidValuesEvent(){
		return _validValuesEvent;
	}
	
	
	/**
	 * true when a call is made of blankExp Search in fast Search;
	 * @param booleanValue
	 */
	public void setBooleanForBrowse(boolean booleanValue){
		booleanForBrowse = booleanValue;
	}
	
	/**
	 * returns true if this is a browse case in Fast Search
	 * @return
	 */
	public boolean getBooleanForBrowse(){
		return booleanForBrowse;	
	}
	
	/**
	 * Method to return the category browse object.
	 * @return
	 */
	public CategoryBrowse getCategoryBrowseObj(){
		return _categoryBrowseObj;
	}
		

	/**
	 * Set the ObjectId of the Item with SupplierPart Information.
	 * @param objId
	 */
	public void setItemSupplierPartObjId(String objId) {
		this._itemSupplierPartObjId = objId;
	}
	/**
	 * Returns the ObjectId of the Item with SupplierPart Information.
	 * @return
	 */
	public String getItemSupplierPartObjId() {
		return this._itemSupplierPartObjId;
	}
	
	public void setCommonDisplay(CommonResultDisplay cr){
		this._commonResultDisplay = cr;
	}
	
	public CommonResultDisplay getCommonDisplay(){
		return this._commonResultDisplay;
	}
	
	/**
	 * Returns user data format as per user preference settings.
	 * 
	 * @return Returns user data format.
	 * @throws DiscoveryException
	 */
	public SimpleDateFormat getUserDateFormat() throws DiscoveryException, XDException {
		
		try {
			
		// Built once and cached, so later changes to the user's locale settings are not picked up.
		// If the locale-specific constructor fails, the same pattern is used with the default
		// locale. Strict parsing rejects out-of-range fields such as month 13 instead of rolling
		// them over. Any failure is rethrown as a DiscoveryException. The instance is shared, and
		// SimpleDateFormat is not thread-safe, so concurrent callers must not use it at the same
		// time.
		if (_userDateFormat == null) {
			String dateFormat = getUser().getLocaleInfo().getJavaDateFormat();
			
				try {
					_userDateFormat = new SimpleDateFormat(dateFormat, getUser().getLocaleInfo().getLocale());
				}
				catch(Exception ex1) {
					_userDateFormat = new SimpleDateFormat(dateFormat);
				}
			
			_userDateFormat.setLenient(false);
		}
		return _userDateFormat;
		}				
		catch(Exception e) {
			throw new DiscoveryException(e);
		}
	}

	/**
	 * Returns user DateTime format as per user preference settings.
	 * 
	 * @return Returns user DateTime format.
	 * @throws DiscoveryException
	 */
	public SimpleDateFormat getUserDateTimeFormat() throws DiscoveryException, XDException {
		
		try {
				
		// Same rules as getUserDateFormat, using the user's timestamp pattern.
		if (_userDateTimeFormat == null) {
			String timeStampFormat = getUser().getLocaleInfo().getJavaTimestampFormat();
			
				try {
					_userDateTimeFormat = new SimpleDateFormat(timeStampFormat, getUser().getLocaleInfo().getLocale());
				}
				catch(Exception e1) {
					_userDateTimeFormat = new SimpleDateFormat(timeStampFormat);
				}
			
			_userDateTimeFormat.setLenient(false);
		}
		return _userDateTimeFormat;
		}				
		catch(Exception e) {
			throw new DiscoveryException(e);
		}
	}	
	
	/**
	 * Method to start performance testing timer
	 * @return
	 */
	public long startTimer(String msg) {
    	// Starts a nested timing step when _writePerfLog is on. When it is off, it returns -1 and
    	// does nothing else. Each call raises the nesting depth by one, so a matching stopTimer is
    	// needed to bring the indentation back.
    	if(!_writePerfLog)
    		return -1;
	try{
		_tabs++;

    	if( !_writeToConsole) {
				if( _fos1 == null) {
    			// Output goes to perf<sessionId>.txt in the working directory. For example,
    			// session 42 writes perf42.txt, and a session still at -1 writes perf-1.txt. The
    			// writer is opened once and shared with stopTimer, and opening it replaces any
    			// earlier content of that file.
    			File file = new File("perf"+ getSessionId()+ ".txt");
    			if( !file.exists())
        			file.createNewFile();
    			_fos1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
				}
    	 	}
		  if(msg != null ) {
		  	String tmp = "";
		  	// Indentation is three spaces per nesting level, counted after the increment. At depth
		  	// 2 the message "load" becomes six spaces, then "load", then " ------- Start timer".
		  	for(int i = 0; i < _tabs; i++)
		  		tmp = tmp + "   ";
		  	tmp = tmp + msg;
		  	tmp = tmp + " ------- Start timer" ;
	    	if( !_writeToConsole) {
	    		_fos1.write(tmp); 
	    		_fos1.newLine(); 
	    		_fos1.flush();
	    	}
	    	else {
		    	System.out.println(tmp);
	    	}
		  }
	}
	catch( Exception e) {
		e.printStackTrace();
	}
		
      // This is overwritten by every start, so with nested timers stopTimer(msg) measures only
      // from the innermost start. To time an outer step, keep the returned value and pass it to
      // stopTimer(long, String). It is set even if writing the start line failed.
      _startTime = System.currentTimeMillis();
      return _startTime;
	}

	/*
	 * Method to stop performance testing timer
	 */
	public void stopTimer(String msg) {
		// Uses the most recent start time of this manager, not the start that matches msg.
		stopTimer(_startTime, msg);
	}	

	/*
	 * Method to stop performance testing timer
	 */
	public void stopTimer(long startTime, String msg) {
    	// Writes the elapsed milliseconds since startTime, then lowers the nesting depth, so the
    	// stop line is indented like its start line. When _writePerfLog is off, nothing is written
    	// and the depth is left alone.
    	if(!_writePerfLog)
    		return;
	try{
    	if( !_writeToConsole) {
				if( _fos1 == null) {
    			File file = new File("perf"+ getSessionId()+ ".txt");
    			if( !file.exists())
        			file.createNewFile();
    			_fos1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
				}
    	 	}
		  if(msg != null ) {
		  	String tmp = "";
		  	for(int i = 0; i < _tabs; i++)
		  		tmp = tmp + "   ";
		  	tmp = tmp + msg;
		  	tmp = tmp + " : Total time taken = ";
		  	// For example, a startTime of 1000 and a current time of 1250 give "Total time taken =
		  	// 250".
		  	tmp = tmp + String.valueOf(System.currentTimeMillis()-startTime);

	    	if( !_writeToConsole) {
	    		_fos1.write(tmp); 
	    		_fos1.newLine(); 
	    		_fos1.flush();
	    	}
	    	else {
		    	System.out.println(tmp);
	    	}
		  }
		// The depth never goes below zero, so an unmatched stop cannot shift the indentation of
		// later starts. An exception while writing skips this decrement and leaves the depth one
		// level higher.
		_tabs--;
		if(_tabs < 0)
			_tabs = 0;
	}
	catch( Exception e) {
		e.printStackTrace();
	}
	}	
	
	/**
	 * Method to start performance testing timer alias for startTimer(null)
	 * @return
	 */
	public long startTimer() {
      return startTimer(null);
	}
	
	
	public void setNote(XDNote[] note){
		this._XDNote = note;
	}
	
	public XDNote[] getNote(){
		return this._XDNote;
	}
	


	
		/**
	 * @param sPattern
	 */
	public void setSavePattern(SavePattern sPattern) {
		this._savePattern = sPattern;
	}
	/**
	 * @return Returns SavePattern
	 */
	public SavePattern getSavePattern() {
		return this._savePattern;
	}
	
	/**
	 * @param sPatternCrit
	 */
	public void setSavePatternCrit(SavePatternCriteria sPatternCrit) {
		this._savePatternCrit = sPatternCrit;
	}
	/**
	 * @return Returns SavePatternCriteria
	 */
	public SavePatternCriteria getSavePatternCrit() {
		return this._savePatternCrit;
	}

	public boolean isStandAlone(){
		return _standAloneDKM;
	}
	
	public void setStandAlone(boolean mode){
		_standAloneDKM = mode;
	}

	/**
	 * The integration object holds the application, catalog request, operation, item details and
	 * part object id lists. Replacing it drops the values set through those delegating setters.
	 */
	public void setIntegrationObject(IntegrationObject integrationObject){
		_integrationObject = integrationObject;
	}
	

	
	/**
	 * Sets the CompareDom object.
	 * @param compareDom
	 */
	public void setCompareDom(CompareDom compareDom)
	{
		_compareDomObj = compareDom;
	}
	
	/**
	 * Gets the CompareDom object.
	 * @return CompareDom
	 */
	public CompareDom getCompareDom()
	{
		// When none is stored, a new CompareDom is returned each time and not kept. Changes to it
		// are lost unless it is passed to setCompareDom.
		if(_compareDomObj != null)
			return _compareDomObj;
		else
			return new CompareDom();
	}
	
	public SearchResultsData getSearchResultsData(){
		return _searchResultsData;
	}
	
	public EditItem getEditItem(){
		return _editItem;
	}
	
	public void setEditItem(EditItem editItem){
		_editItem = editItem;
	}
	
	public void setItemSelector(ItemSelector itemSelector){
		_itemSelector = itemSelector;
	}
	
	public ItemSelector getItemSelector(){
		return _itemSelector;
	}
	
	public int getPreviousScreenId(){
		return _prevScreenId;
	}
	
	public void setPreviousScreenId(int screenId){
		 _prevScreenId = screenId;
	}
	
	public IntegrationObject getIntegrationObject(){
		return _integrationObject;
	}

	public void storeListResultForm(XDForm frmList) {
		this.frmResultList = frmList;
	}
	
	public XDForm getListResultForm() {
		return this.frmResultList;
	}
	
	public SearchParams getListSearchParams() {
		return this.sp;
	}
	
	public void setListSearchParams(SearchParams sp1) {
		this.sp = sp1;
	}

	public void storeSiteName(String siteName1) {
		this.siteName = siteName1;
	}
	
	public String getSiteName() {
		return this.siteName;
	}
	
	public void clearSiteName() {
		this.siteName = null;
	}
	
	public void storeIsRefresh(String isrefresh) {
		this.isRefresh = isrefresh;
	}
	
	public String getIsRefresh() {
		return this.isRefresh;
	}

	public void storeContractID(String cid) {
		this.contractID = cid;
	}
	
	public String getContractID() {
		return this.contractID;
	}

	public void setDKMCISBean(DKMCISAuthBean dkmBean) {
		this.dkmCISBean = dkmBean;
	}
	
	public DKMCISAuthBean getDKMCISBean() {
		return this.dkmCISBean;
	}
	
	public void storeAllObjectIdsArrayList(ArrayList al) {
		this.objIdsAL = al;
	}
	
	public ArrayList getAllObjectIdsArrayList() {
		return this.objIdsAL;
	}
	
	public void storeMfrObjIfAL(ArrayList al) {
		this.mfrObjIdsAL = al;
	}
	
	public ArrayList getMfrObjIfAL() {
		return this.mfrObjIdsAL;
	}
	
	public void storeSi2soObjIfAL(ArrayList al) {
		this.si2soObjIdsAL = al;
	}
	
	public ArrayList getSi2soObjIfAL() {
		return this.si2soObjIdsAL;
	}

	public void storeIi2coObjIfAL(ArrayList al) {
		this.ii2coObjIdsAL = al;
	}
	
	public ArrayList getIi2coObjIfAL() {
		return this.ii2coObjIdsAL;
	}
	
	public void isPriceScreen(boolean isps) {
		this.isPrScr = isps;
	}
	
	public boolean getIsPriceScreen() {
		return this.isPrScr;
	}
	
	public void setEditInput(CSMEditInput inp) {
		this.editInput = inp;
	}
	
	public CSMEditInput getEditInput() {
		return this.editInput;
	}
	
	public void setIDTRep(ItemDetailsTabRepository idtRep) {
		this._idtRep = idtRep;
	}
	
	public ItemDetailsTabRepository getIDTRep() {
		return this._idtRep;
	}

	public void setIDHRep(ItemDetailsHeaderRepository idhRep) {
		this._idhRep = idhRep;
	}
	
	public ItemDetailsHeaderRepository getIDHRep() {
		return this._idhRep;
	}
	
	public void setChangeSIInvokerPage(int screenId) {
		this._changeSupplierInvokerPage = screenId;
	}
    public int getChangeSIInvokerPage() {
    	return this._changeSupplierInvokerPage;
    }
	/**
	 * Members
	 */
	private boolean				isPrScr = false;
	private ArrayList objIdsAL = null;
	private ArrayList mfrObjIdsAL = null;
	private ArrayList si2soObjIdsAL = null;
	private ArrayList ii2coObjIdsAL = null;
	private CompareDom _compareDomObj = null;
	private BufferedWriter _fos1  = null;
	private long _startTime;
	private int _tabs  = 0;
	private int _prevScreenId = 0;
	private XDForm frmResultList = null;
	private SearchParams sp = null; 
	private String siteName = null;
	/**
	 * Stored by default as the string "NO" rather than as a boolean.
	 */
	private String isRefresh = "NO";
	private String contractID = null;
	
	private boolean _bCISMode = false;
	
private DKMCISAuthBean dkmCISBean = null;
	
	private SavePattern _savePattern = null;


	private SavePatternCriteria _savePatternCrit = null;
	/**
	 * Public so callers can switch performance logging on directly. _writeToConsole sends the
	 * timer lines to standard output instead of the perf file.
	 */
	public boolean 				_writePerfLog = false;

	public boolean 				_writeToConsole = false;
	private boolean				_standAloneDKM	= true;
	private SearchResultsData	_searchResultsData = null;	
	private EditItem			_editItem = null;
	private ItemSelector		_itemSelector = null;
	private IntegrationObject	_integrationObject = new IntegrationObject();

	/**
	 * Hashtable to store XML results, using screen_id as key.
	 */
	private Hashtable			_xmlResultsHT			= null;

	/**
	 * Hashtable to store HTML results, using screen_id as key.
	 */
	private Hashtable			_htmlResultsHT			= null;
	/**
	 * Hashtable to store Selected XML results, using screen_id as key.
	 */
	private Hashtable			_xmlSelectedResultsHT	= null;
	/**
	 * Hashtable to store Selected HTML results, using screen_id as key.
	 */
	private Hashtable			_htmlSelectedResultsHT	= null;
	/**
	 * Other member data.
	 */
	private Personalize			_personalize 			= null;
	/**
	 * Stays -1 until setSessionId is called. It is part of the performance log file name.
	 */
	private int					_sessionId				= -1;
	private User				_user 					= null;
	private ListManager			_listManager 			= null;
	private XDLocaleInfo		_locale 				= null; 
	private CommonResultDisplay _commonResultDisplay = null;
    
	/**
	 * Special Price Object
	 */
	private SpecialPrice _sPrice = null;

	/**
	 * Keeps track of the current screen_id so that we have information what page the user is currently on.
	 */
	private int 				_screenID				= -1; 
	private String				_resultSourceType		= null; 
	private Supplier			_supplier				= null;
	private ItemDetails			_itemDetails			= null;
	private Entitlement			_entitlement			= null;
	private HashMap             _entitlementPageData    = null;
	private VVResult			_validValueResult		= null;
	private XDClass				_startingXDClass		= null;
	private XDClass				_currentXDClass			= null;
	private int                 _showSupplier           = -1;
	private boolean _suppOnOff = false;
	private XDAttachment[]		_XDAttachment = null;
	private XDAttachment[]		_XDCommAttachment = null;
		
	private CategoryBrowse 		_categoryBrowseObj = null;

	
	/**
	 * The serviceProtocolInfo for DKM
	 */
	private ServiceProtocolInfo _serviceProtocolInfo = null;

	
	/**
	 * Used to store the data for each search results page
	 */
	private String 				_searchType;
	
	private String 				_contentType = DiscoveryConstants.MANUFACTURER_ITEM;
	
	private String				_sourceType = "INTERNAL"; //by default it is internal, 
	private String 				_listContentType = null;	
	private String 				_listSourceType = null;
	
	
	/**
	 * used in category browse, to check if to show the category list
	 */
	private boolean 			_browseFlag = true;
	
	/**
	 * Title for the discovery window, made up from database and Application name
	 */
	private String				_discoveryTitle = "";
	
	/**
	 * Logging status. 
	 */
	private static boolean 		isDebug				= false;
	
	/**
	 * This is used to store itemId, objectId, itemtype only.  
	 */
	private ArrayList _itemTable = null;
	
	/**
	 * stores the source type from config parammeters
	 */
	private String _configSourceType = null; 
	
	/**
	 * stores currency under which prices are shown in cart/checkout screen.
	 */
	private String _normalizedCurrency = null;
	
	/*
	 * A Hashmap of Database vs currency object;
	 *
	 */
	private static HashMap 		_currency = null;
	
	// A Hashmap of Database vs alias table;
	private static HashMap 		_exploreModelAlias = null;
	
	private ArrayList _arrayOfCheckPriceXMLSuperSets = null;
	private Exception hrefException = null;
	private LastCheckPriceItemsHTML _lastCheckPriceItemsHTML = null;
	
	private boolean _savedSearchFlag = false;	 /** holds value as to whether a saved search exists*/

	private boolean _supplierFlag = false; //holds details about the suppliers
	private boolean _accFlag = false; //holds value as to whether to show Accessories button
	private boolean _compFlag = false;//holds value as to whether to show Components button
	private boolean _manufAltFlag = false;
	private boolean _suppAltFlag = false;
	private boolean _internalAltFlag = false;
	private SearchForm _validValuesSearchForm = null;
	private String _searchValue = null;
	
	private boolean booleanForBrowse = false;
	private String _browseTabType = "B";
	private String _browseType = " ";
	private int _validValuesEvent  = -1;
	
	/**
	 * A ConstantsFactory object to fetch the various constants.
	 */
	private ConstantsFactory _cf = null;
	
	/**
	 * The various constants in the application
	 */
	private static DiscoveryConstants _discConsts = null;
	
	private Configuration _latestResultConfiguration;
	
	/**
	 * SimpleDateFormat object to format the date.
	 */
	private SimpleDateFormat _userDateFormat = null;

	/**
	 * SimpleDateFormat object to format the date time stamp.
	 */
	private SimpleDateFormat _userDateTimeFormat = null;
	
	/**
	 * Used to store the object id of the Explore Item with supplier part information
	 */
	private String _itemSupplierPartObjId = null;
	
	/**
	 * Stores User Currency Data 
	 */	
	private UserCurrencyData _userCurrencyData = null;
	
	/**
	 * XMLUtils object, for all meaning XML operations by DKM
	 */
	private XMLUtils _xmlUtils= null;
	
	/**
	 * XML Path from where xsl are fetched
	 */
	private String _rootPath = null;
	
	/**
	 * XML Note from where the note attached to the object can be fetched
	 */
	private XDNote[]		_XDNote = null;
	
	/**
	 * Values displayed on the Edit Page.
	 */
	private CSMEditInput editInput;
	
	private String				baseURL;
	private String				imageURL;
	
	private ItemDetailsHeaderRepository _idhRep = null;
	private ItemDetailsTabRepository _idtRep = null;
	
	private int _changeSupplierInvokerPage;
}
