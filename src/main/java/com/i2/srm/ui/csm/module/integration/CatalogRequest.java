/*
 * Turns a dXML catalog integration message into request state and then acts on it. One of the two
 * initialize methods runs first: one parses an inbound message into the public and private fields,
 * the other starts an empty document for building an outbound message. process() then dispatches
 * on _operation (CREATE, EDIT, VIEW, VALIDATE, SEARCH), updates the ModelManager's lists, search
 * data and screens, and returns a CatalogResponseOutbound with a status, any items and a redirect
 * URL. getXMLString() serialises the current fields and the _itemset back into a CatalogRequest
 * document. Handlers read and overwrite the shared fields (_startPage, _categoryName,
 * _configuration, _itemset), so the order of parse, setters and process matters.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.lists.ListManager;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLHelper;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.module.searchresults.SearchPreference;
import com.i2.ui.utils.UIHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CatalogRequest implements DiscoveryXMLElements 
{	
	/**
	 * Application name and id are never parsed from the message; they come only through the
	 * setters and are keys for the security id lookup and the translation tables used in item and
	 * search mapping.
	 */
	public String 		_applicationName = "";
	public String 		_applicationId = "";
	public String 		_fromID = "";
	public String 		_brokerID = "";
	public String		_toID = "";
	public String 		_userSessionCookie = "";
	/**
	 * The "NO" default holds only until parseMessage, which overwrites it with whatever the
	 * Header/UseSSOCookie element yields.
	 */
	public String 		_useSSOCookie = "NO";
	public String 		_securityID = "";
	/**
	 * Username and password come from the Connection element of an inbound message; getXMLString
	 * does not use these fields and takes credentials from the ModelManager's user instead.
	 */
	private String 		_userName = "";
	private String 		_password = "";
	/**
	 * parseMessage never sets the database label; it is set through setDatabaseLabel, which keeps
	 * the first non-empty value.
	 */
	private String 		_database = "";
	/**
	 * Defaults to CREATE; parseMessage replaces it with the CatalogRequest element's operation
	 * attribute, and process compares it with equals, so it must be non-null by then.
	 */
	public String 		_operation = "CREATE";
	/**
	 * Null means no start page chosen yet; parseMessage resolves it in the order CategoryBrowser,
	 * ListDetails, DiscoveryConstants.STARTING_PAGE, then "HOME_TEMPLATE", and process may
	 * override it.
	 */
	public String 		_startPage = null;
	public String 		_categoryName = "";
	public String 		_contentType = "";
	public String 		_sourceType = "";
	/**
	 * Raw MaxItemsCount text from a Search section; getBatchSize turns it into the query batch
	 * size.
	 */
	public String 		_batchSize = "";
	public String 		_listName = null;
	/**
	 * "YES" makes a CREATE redirect through INTEGRATION_REDIRECT_TEMPLATE and sets the
	 * IsSmartSearch session flag.
	 */
	public String 		_executeSearch = "NO";
	/**
	 * Holds Attribute objects gathered from every SearchCriteria element parseMessage visits; it
	 * is cleared once at the start of each parse.
	 */
	public Vector 		_searchAttributes = new Vector();
	public String 		_configuration = "";
	/**
	 * List of Item objects; parseItems appends to it and setItems replaces it, and every handler
	 * walks it by index.
	 */
	public ArrayList 	_itemset = new ArrayList();
	public String 		_returnURL = "";
	/**
	 * Both arrays hold the text of repeated URL and Application child elements, or whatever
	 * Utils.getNodeValues returns when they are absent.
	 */
	private String[] 	_dataPostURLArray = null;
	private String[] 	_sendToApplications = null;
	/**
	 * The discovery session from the message; getXMLString uses it only when the session has no
	 * SESSIONID_TIMESTAMP value.
	 */
	public String 		_discoverySession = "";
	public String 		_keepDiscoverySession = "";
	public Vector 		_additionalAttributes = new Vector();        
	public Vector 		_returnAttributes = new Vector();                
	public String 		_passDBLabel = null;
	public String 		_passValidPrices = null;
	public String 		_passItemDetails = null;
	/**
	 * Item category and configuration from the Items section; VALIDATE uses them to override the
	 * default class and form it queries.
	 */
	public String 		_itemCategoryName = null;
	public String 		_itemConfiguration = null;
	private String 		_sendToAllApplications = null;                
	private String 		_isSmartSearch = null;		
	private String 		_smartSearchValue = null;
	private String 		_searchContentType = null;		
	public String 		_testToolSessionId = null;                	
	/**
	 * The raw message text is parsed lazily by getDocument, and only while _xmlDocument is still
	 * null.
	 */
	private String 		_xmlMessage = null;                	
	private Document 	_xmlDocument = null;  
	private HTMLResults _htmlResults = null;
	/**
	 * Maps a currency code to a Float total, filled from ProcessXMLResults.getOrderTotal in
	 * setItems and written out by addOrderTotal.
	 */
	public Hashtable 	_orderTotal = null;                             
	private String 		_inputMessage = null;
	private ModelManager _mm = null;
	/**
	 * Kept by process so that a later getXMLString can read the SESSIONID_TIMESTAMP session value.
	 */
	private SessionBuiltin _i2Session = null;

	/**
	 * Every lookup of classes, forms, lists, pricing and the user goes through this ModelManager;
	 * process replaces it with the one it receives.
	 */
	public CatalogRequest(ModelManager mm) {
		this._mm = mm;
	}
	/**
	 * Prepares an outbound request with an empty document and no parsing. The same content and
	 * source type defaults as the parsing initializer apply, so an empty type or ITEMS becomes
	 * MANUFACTURER_ITEM and an empty source becomes INTERNAL.
	 */
	public void initialize() throws DiscoveryException 
	{
		try {
			// createDocument ignores its namespace, name and doctype arguments and returns a new
			// empty Document from the ModelManager's builder, or null if that fails.
			_xmlDocument = createDocument(DiscoveryConstants.SYSTEM,"dXML",null);
			
			if((_contentType==null) || (_contentType.length()==0) || DiscoveryConstants.ITEMS.equals(_contentType)){
					_contentType = DiscoveryConstants.MANUFACTURER_ITEM;
			}
			if((_sourceType==null) || (_sourceType.length()==0)){
					_sourceType = "INTERNAL";
			}
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/**
	 * Parses an inbound message. It must be the first initializer on the instance, because
	 * getDocument reuses any document already present instead of parsing the new text.
	 */
	public void initialize(LocaleBuiltin i2Locale, String xmlMessage) throws DiscoveryException 
	{
		try {
			// trim() removes leading whitespace, which XML parsers reject before the declaration;
			// a null message raises a NullPointerException that is wrapped in DiscoveryException.
			_xmlMessage = xmlMessage.trim();
			getDocument();
			
			parseMessage(i2Locale);
			// The defaults are applied after parsing because the CategoryBrowser and Items
			// sections can overwrite both types with null or empty values.
			if((_contentType==null) || (_contentType.length()==0) || DiscoveryConstants.ITEMS.equals(_contentType)){
					_contentType = DiscoveryConstants.MANUFACTURER_ITEM;
			}
			if((_sourceType==null) || (_sourceType.length()==0)){
					_sourceType = "INTERNAL";
			}
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}
	
	/**
	 * Parses _xmlMessage once and caches the result; every later call returns the same document.
	 */
	private Document getDocument() throws DiscoveryException 
	{
		try {
	    	if(_xmlDocument==null)
			{
	    		String system = DiscoveryConstants.SYSTEM;
				// The flag passed to XMLHelper.getDocument is true whenever
				// DiscoveryConstants.SYSTEM is non-empty and false otherwise.
				if((system != null) && (!system.equals(""))){	    		
	    			_xmlDocument = XMLHelper.getDocument(_mm, _xmlMessage,true);
				}else{
	    			_xmlDocument = XMLHelper.getDocument(_mm, _xmlMessage,false);
	    		}
			}	    	    
			return _xmlDocument;	  
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	
	private void parseMessage(LocaleBuiltin i2Locale) throws DiscoveryException 
	{
		// Each call pairs a parent element name with a child element name and reads that child's
		// text from anywhere in the document.
		_brokerID = Utils.getNodeValue(_xmlDocument, "Broker", "ApplicationID");
		_fromID = Utils.getNodeValue(_xmlDocument, "From", "ApplicationID");
		_toID = Utils.getNodeValue(_xmlDocument, "To", "ApplicationID");
		_userSessionCookie = Utils.getNodeValue(_xmlDocument, "Header", "UserSessionCookie");
		_useSSOCookie = Utils.getNodeValue(_xmlDocument, "Header", "UseSSOCookie");		
		_securityID = Utils.getNodeValue(_xmlDocument, "Header", "SecurityID");		
		_userName = Utils.getNodeValue(_xmlDocument, "Connection", "Username");		
		_password = Utils.getNodeValue(_xmlDocument, "Connection", "Password");			
		_discoverySession = Utils.getNodeValue(_xmlDocument, "Connection", "DiscoverySession");		
		_keepDiscoverySession = Utils.getNodeValue(_xmlDocument, "Connection", "KeepDiscoverySession");		
		_passDBLabel = Utils.getNodeValue(_xmlDocument, "Connection", "PassDBLabels");		
		_passItemDetails = Utils.getNodeValue(_xmlDocument, "Connection", "PassItemDetails");		
		_passValidPrices = Utils.getNodeValue(_xmlDocument, "Connection", "PassValidPrices");		                	        
                                                                
		// Clearing here keeps a second parse from adding to criteria left by an earlier one; the
		// two later sections both append to this vector.
		_searchAttributes.clear();        
		Node nd;
		
		nd = Utils.getNode(_xmlDocument, "CatalogRequest");
		if (nd != null) {
			 // Overwrites the CREATE default only when a CatalogRequest element exists.
			 _operation = Utils.getAttributeValue(nd, null, "operation");
         }
		
		
		// startPageNode may be null when the message has no StartPage, and it is passed on to
		// Utils.getNode as it is.
		Node catalogRequestNode = Utils.getNode(_xmlDocument, "CatalogRequest");
		Node startPageNode = Utils.getNode(catalogRequestNode, "StartPage");
		
		nd = Utils.getNode(startPageNode,"CategoryBrowser");
		if (nd != null) {      
			// A CategoryBrowser wins over ListDetails, because the ListDetails lookup below runs
			// only while _startPage is still null.
			_startPage = "CLASS_BROWSE_TEMPLATE";                                                                                  
			_categoryName = Utils.getNodeValue(nd, "CategoryName");
			_contentType = Utils.getAttributeValue(nd, "ContentType", "type");                
			_sourceType = Utils.getAttributeValue(nd, "SourceType", "type");
			_configuration = Utils.getNodeValue(nd, "ConfigurationName");
			// Smart search on the start page
			_isSmartSearch = Utils.getNodeValue(nd, "IsSmartSearch");				
			_smartSearchValue = Utils.getNodeValue(nd, "SmartSearchValue");
			// For a smart search, the execute flag comes from the execute attribute of
			// SmartSearchValue; otherwise it comes from the execute attribute of SearchCriteria.
			if((_isSmartSearch!=null) && _isSmartSearch.equalsIgnoreCase("YES")) {
				_executeSearch = Utils.getAttributeValue(nd, "SmartSearchValue", "execute");
			}
			else {
				
				_executeSearch =  Utils.getAttributeValue(nd, "SearchCriteria", "execute");			
			}
			
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Dana catalogrequest.java _executeSearch "+_executeSearch);
			
			// nd now moves from the CategoryBrowser element to its SearchCriteria child, so the
			// criteria read are the browser's own.
			nd = Utils.getNode(nd, "SearchCriteria");
			if(nd!=null){
				 Utils.getAttributes(nd, _searchAttributes);			
			}

                }
				
		// A ListDetails start page is used only when no CategoryBrowser set one, and it records
		// the list name that process later looks up.
		if(_startPage==null){
				
			nd = Utils.getNode(startPageNode,"ListDetails");
			if(nd!=null){
				_startPage = "LIST_MANAGER_TEMPLATE";
				_listName = Utils.getNodeValue(nd, "ListName");
			}
		}

		// When the message names no start page, the configured starting page is used, and
		// HOME_TEMPLATE when that constant is null.
		if(_startPage==null)
		{
			_startPage = DiscoveryConstants.STARTING_PAGE;
			if(_startPage==null){
				_startPage = "HOME_TEMPLATE";
			}
		}
				
		// A Search section overwrites the category and configuration taken from the start page and
		// appends its criteria to the same vector. When both sections are present, both sets of
		// criteria stay in _searchAttributes.
		nd = Utils.getNode(catalogRequestNode,"Search");		
		if(nd != null)
		{		
			_categoryName = Utils.getNodeValue(nd, "CategoryName");
			_configuration = Utils.getNodeValue(nd, "ConfigurationName");
			_batchSize = Utils.getNodeValue(nd, "MaxItemsCount");	
			nd = Utils.getNode(nd, "SearchCriteria");
			if(nd!=null){
				 Utils.getAttributes(nd, _searchAttributes);
			}
		}                
		// An Items section overwrites the content and source types and also the PassItemDetails
		// and PassValidPrices values read from Connection, then builds the Item objects.
		nd = Utils.getNode(catalogRequestNode,"Items");
		if(nd != null)
		{
			_contentType = Utils.getAttributeValue(nd, "ContentType", "type");                
			_sourceType = Utils.getAttributeValue(nd, "SourceType", "type");			                
			_itemCategoryName = Utils.getNodeValue(nd, "CategoryName");
			_itemConfiguration = Utils.getNodeValue(nd, "ConfigurationName");
			_passItemDetails = Utils.getNodeValue(nd, "PassItemDetails");		                                
			_passValidPrices = Utils.getNodeValue(nd, "PassValidPrices");
			parseItems(i2Locale);			
		}                
		// These lookups search the whole document, so the SendToApplications, ReturnURL and
		// DataPostURL elements are found at any depth.
		_sendToAllApplications = Utils.getNodeValue(_xmlDocument, "SendToApplications", "AllApplications");
		_sendToApplications = Utils.getNodeValues(_xmlDocument, "SendToApplications", "Application");		
		_returnURL = Utils.getNodeValue(_xmlDocument, "ReturnURL", "URL");
		_dataPostURLArray = Utils.getNodeValues(_xmlDocument, "DataPostURL", "URL");				                

		// AdditionalInfo and ReturnInfo attributes are appended to vectors that this method does
		// not clear.
		nd = Utils.getNode (_xmlDocument, "AdditionalInfo");
		if(nd!=null){
				 Utils.getAttributes(nd, _additionalAttributes);
		}
				
		nd = Utils.getNode (_xmlDocument, "ReturnInfo");
		if(nd!=null){
				 Utils.getAttributes(nd, _returnAttributes);
		}
	}

	/**
	 * getElementsByTagName searches the whole document, so every Item element becomes an Item,
	 * wherever it sits. Items are added in document order, and later code relies on that order.
	 */
	private void parseItems(LocaleBuiltin i2Locale) throws DiscoveryException 
	{
		NodeList ndList = _xmlDocument.getElementsByTagName("Item");
		if (ndList == null) {
			return;
		}
		for (int i = 0; i < ndList.getLength(); i++) {
			Item item = new Item(_mm, _xmlDocument);
			// Each Item is given the ModelManager and the shared document and reads its own fields
			// from its node.
			item.initialize(i2Locale, ndList.item(i));
			_itemset.add(item);
		}
	}

	/**
	 *  this is to create a temporary session and use it in the redirection url created
	 */
	private String _excaliburLink = null;
	
	/**
	 * If it is by integration thru URL, the Excalibur links should be set-up using this method
	 *  
	 */
	public void setExcaliberLink(HttpServletRequest req, HttpServletResponse res, SessionBuiltin i2Session) 
	{
		// Stores the i2 session id in a request attribute before the link is created, then builds
		// the link; any exception is only printed.
		try{
			SessionUtils.setSessionAttribute(req, "JASPER_SESSION_ID", ""+i2Session.getId());
			_excaliburLink = SessionUtils.createJasperLink(req,res,"xslt",true);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// removing the session id from the response URL
		if(DiscoveryConstants.ENABLE_SHORT_RESPONSE_URL){
			// Cuts out the text from ';' up to '?'; for example "/app/x;jsessionid=AB?a=1" becomes
			// "/app/x?a=1". The URL is left unchanged unless both characters are present.
			int jsessionIdStartidx = _excaliburLink.indexOf(';');
			int jsessionIdEndidx = _excaliburLink.indexOf('?');
			if(jsessionIdStartidx !=-1 && jsessionIdEndidx != -1){
				_excaliburLink = _excaliburLink.substring(0,jsessionIdStartidx)+_excaliburLink.substring(jsessionIdEndidx);
			}
		}
		// Session reuse runs when SAME_USER_ENABLE is off or the message asked to keep the
		// discovery session.
		if(_excaliburLink != null
				&& (!DiscoveryConstants.SAME_USER_ENABLE || _keepDiscoverySession.equalsIgnoreCase("YES")))
		{
			int jsessionIdStartidx = _excaliburLink.indexOf(';');
			int jsessionIdEndidx = _excaliburLink.indexOf('?');
			// A container session token is stored per i2 session id, so repeated requests for the
			// same i2 session reuse the first token recorded.
			String oldJsession = SessionManager.getExcaliburSessionKey(String.valueOf(i2Session.getId()));
			
			String newJsession = null;
			if(jsessionIdStartidx !=-1 && jsessionIdEndidx != -1){
				// The token is the text between ';' and '?'. When the short-URL step above already
				// removed it, no token is found, and nothing is replaced or stored.
				newJsession = _excaliburLink.substring(jsessionIdStartidx+1,jsessionIdEndidx);
				if(oldJsession != null) _excaliburLink = _excaliburLink.replaceAll(newJsession,oldJsession);				
			}
			// The new token is recorded only when none, or an empty one, is stored for this i2
			// session.
			if((oldJsession == null || (oldJsession != null && oldJsession.length() <=0)) && newJsession != null){
				SessionManager.putExcaliburSession(String.valueOf(i2Session.getId()),newJsession);
			}
		}
		// Adds the Integration page marker, the user name and the database label; process later
		// appends PAGE, INTEGRATION and operation-specific parameters after these.
		_excaliburLink = _excaliburLink + "&page=Integration&USER="+_userName+"&CheckEntry=valid&"+"dblabel"+"="+_database;
	}
	

	/**
	 * Runs the parsed request against the given session and returns the response. A security id
	 * mismatch returns a 500 response early. Otherwise the method prepares the target list, runs
	 * the operation handler and builds the redirect URL, and any exception is wrapped in
	 * DiscoveryException.
	 */
	public CatalogResponseOutbound process(ModelManager mm, LocaleBuiltin i2Locale, PageBuiltin i2Page,
				AppBuiltin i2App, SessionBuiltin i2Session) throws DiscoveryException 
	{
		// Stored before any work so that getXMLString can later read session values from the same
		// session.
		_i2Session = i2Session;
		try 
		{
			_mm  = mm;
			CatalogResponseOutbound resp =  new CatalogResponseOutbound(_mm);			
			resp.seti2Session(i2Session);
			// The ModelManager learns the operation before any handler runs; individual handlers
			// may set it again to their own constant.
			_mm.setOperation(_operation);
			// The expected security id comes from the Setup for this request's database label and
			// is keyed by application name and id.
			Setup setup = _mm.getSetup(getDatabaseLabel());
			String dbSecurityId = setup.getSecurityID(_applicationName, _applicationId);
			
			// The check applies only when the database holds a non-empty id. The request then
			// fails when its own id is missing or differs, for example stored "S1" against sent
			// "S2", and the 500 response carries no URL and no session.
			if((dbSecurityId != null) && (dbSecurityId.length() > 0)) 
			{
				if((_securityID == null) || (_securityID.length() == 0) || (!(dbSecurityId.equals(_securityID))))
				{
					resp.setStatusMessage(i2Locale.Text().getString("COMMON_ERR_TXT_500_INVALID_SECURITY_ID"));	
					resp.setStatusCode("500");
					return resp;
				}
			}
			// Stays null for VIEW, VALIDATE and SEARCH; only CREATE and EDIT prepare a list, and
			// only EDIT adds rows to it.
			List list = null;
			
			if(_operation.equals("CREATE") || _operation.equals("EDIT"))
			{
						
				ListManager mgr = _mm.getListManager(i2Locale);
				
				// In multi-list mode each session works on a temporary list named by the prefix
				// followed by the session id. Any existing list of that name is deleted and
				// recreated, so each request starts empty.
				if(DiscoveryConstants.SINGLE_LIST_MODE == false)
				{
					String listName = DiscoveryConstants.TEMPORARY_LIST_PREFIX+i2Session.getId();
					
			        if (mgr.userListExists(i2Locale, listName))
			        {
				            list = new List(i2Locale,_mm,listName);
				            list.delete(i2Locale);
			        }

					list = new List(i2Locale, _mm, listName,
								i2Locale.Text().getString("TEMPORARY_LIST_DESC"),
				                _contentType, _sourceType);
				        
					// Passing true reloads all lists, so the manager knows the new temporary list
					// before it becomes current.
					mgr.getAllLists(i2Locale,true);
					mgr.setCurrentList(list);
					
					// A list named in the message replaces the temporary list as current only when
					// exactly one list matches; with zero or several matches the temporary list
					// stays current and the start page is unchanged.
					if(_listName != null)
					{
						   ArrayList aList = mgr.listExists(i2Locale, _listName);
						   if (aList != null && aList.size() == 1)
						   {					                
							   	list = (List)aList.get(0);
						   		mgr.setCurrentList(list);
								_startPage = "LIST_DETAILS_TEMPLATE"; 
						   }
					}
				}
				else
				{
					// In single-list mode the current list is reused after being emptied. With no
					// current list the request fails, and a null status from empty() is only
					// logged.
					list = mgr.getCurrentList();
					if (list == null)
					{		
				            throw new DiscoveryException(i2Locale.Text().getString("CURR_LIST_NULL"));
					}
				
					String status = list.empty(i2Locale);			
					if(DiscoveryConstants.DEBUG && (status == null))
					{
						CommonFunc.debug("EDIT Error while emptying the list");
					}
				}
			}			
			if(_operation.equals("CREATE"))				
			{	
				handleCreateOperation(i2Locale);
			}
			else if(_operation.equals("EDIT") || _operation.equals("VIEW"))
			{
				// EDIT and VIEW translate items through the form configured under the
				// CSM_MANU_ITEM_DETAILS alias of the supplemental info class; if either lookup
				// fails, the request fails as an invalid configuration.
				XDClass startingXDClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");				

				DiscoverySystemConfig ds = _mm.getDiscoverySystemConfigurations();
				String formname = ds.getConfigNameByAlias("CSM_MANU_ITEM_DETAILS","CSM_CLASS_SUPPLEMENTAL_INFO");
						
				if(DiscoveryConstants.DEBUG&& (DiscoveryConstants.DEBUG))	{
					CommonFunc.debug("EDIT_VIEW: startingXDClass = "+startingXDClass+":formname ="+formname);
				}
				XDForm form = null;
				if((formname != null) && (startingXDClass != null)){
					form = startingXDClass.getXDFormByName(formname);
				}						
				if(form==null)
				{	
						throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CONFIGURATION"));
				}					
					// Screen id 30 is set on both the ModelManager and the page, and the results
					// are stored under the same 30, so these three values must stay equal.
					_mm.setCurrentScreenID(30);
					i2Page.set("CURRENT_SCREEN",30);														 
				ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
				// Object ids are resolved before translation, so translateItems sees items that
				// already carry their part, site and price type ids.
				setObjectIdInItems(pr);			
				HTMLResults htmlResults = pr.translateItems(i2Session, i2Page, i2Locale, form, _itemset);
				if(htmlResults!=null)
				{
						// Content and source types are copied onto the results and the
						// ModelManager only when translation produced results.
						htmlResults.setContentType(_contentType);
						_mm.setContentType(_contentType);
						_mm.setSourceType(_sourceType);
						_mm.storeHTMLResults(30,htmlResults);
				}
						
				// EDIT adds the translated rows to the prepared list, while VIEW only switches the
				// start page to item details.
				if(_operation.equals("EDIT"))				
				{
					handleEditOperation(i2Locale, list, htmlResults);
				}
				else
				{					
					_startPage = "ITEM_DETAILS_TEMPLATE";    
				}					                        
			}
			else if(_operation.equals("VALIDATE"))
			{
				// VALIDATE writes a status code into each Item, and the items go back in the
				// response only when there is at least one.
				handleValidateOperation1(resp.getDocument(),i2Locale);
				if(_itemset!=null && _itemset.size() > 0)
				{
					resp.setItems(_itemset);
				}
		
			}
			else if(_operation.equals("SEARCH"))
			{				
				// SEARCH returns newly built Items from the query, not the request's own _itemset.
				ArrayList items = 	handleSearchOperation(resp.getDocument(),i2Locale, i2Session);
				if(items != null)
				{
					resp.setItems(items);
				}		
			}                                	
			
			// This override runs after the handlers, so a CREATE with executeSearch YES redirects
			// through the integration template even when a single list was matched above.
			if(_operation.equals("CREATE") && _executeSearch.equals("YES"))
			{                                                            
				_startPage = "INTEGRATION_REDIRECT_TEMPLATE";
			}
			
			String url = null;
			// A link set by setExcaliberLink already carries its own query string, while
			// createLinkForRedirect builds one from the main frame template.
			if(_excaliburLink == null)url = i2App.createLinkForRedirect(DiscoveryConstants.MAINFRAME_TEMPLATE);
			else url = _excaliburLink;
			
			// For example, a base of "/x?a=1" with start page HOME_TEMPLATE becomes
			// "/x?a=1&PAGE=HOME_TEMPLATE&INTEGRATION=YES".
			url = url+"&PAGE="+_startPage+
											"&INTEGRATION=YES" ;
			if(i2Page.getBoolean("QBI",false))
			{
				url = url+"&QBI=YES";
			}
			
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("CREQ: The redirection url = "+url);
		
			// CREATE either marks the session for a results page, with IsSmartSearch YES or NO,
			// or, without a search, passes the category to browse as an encoded BROWSE_CLASS
			// parameter.
			if(_operation.equals("CREATE"))
			{
				if(_executeSearch.equals("YES"))
				{
					url = url + "&USE_RESULTS_PREF_FROM_MM=1";
					if((_isSmartSearch != null) && _isSmartSearch.equalsIgnoreCase("YES")) {							
						i2Session.set("IsSmartSearch","YES");						
					}
					else {
						i2Session.set("IsSmartSearch","NO");						
					}
				}
				else
				{
					if((_categoryName!=null) && (_categoryName.length() > 0))
					{
						_mm.getIntegrationObject().setBrowseClass(_categoryName);
						url = url + "&BROWSE_CLASS="+UIHelper.encodeURL(_categoryName);
					}
				}
			}
			
			if(_operation.equals("VIEW"))
			{
				// VIEW passes along the BASE_CLASS page value, encoded for the URL.
				url = url+"&BASE_CLASS="+UIHelper.encodeURL(i2Page.getString("BASE_CLASS"));		
			}
			
			// Every operation that reaches this point reports 200. The start page URL goes only to
			// operations other than VALIDATE, SEARCH, LOGIN and LOGOUT, and every operation except
			// LOGOUT receives the session id.
			resp.setStatusCode("200");
			resp.setStatusMessage(i2Locale.Text().getString("INTG_SUCCESS"));
			if((!_operation.equals("VALIDATE")) && (!_operation.equals("SEARCH")) 
						&& (!_operation.equals("LOGIN")) && (!_operation.equals("LOGOUT")))
			{
				resp.setCatalogStartPageURL(url);
			}
			if(!_operation.equals("LOGOUT"))
			{
					resp.setDiscoverySession(String.valueOf(i2Session.getId()));
			}
			return resp;	
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}		
	}
	
	/**
	 * For each item, queries five classes (manufacturer, supplier and buyer part, buyer part site,
	 * base price) through their default forms and takes the class pointer object id of the first
	 * matching row. Only ids that were found are written to the item, so existing ids are not
	 * cleared.
	 */
	private void setObjectIdInItems(ProcessXMLResults pr) throws XDException, DiscoveryException
	{
		Item item = null;
   		String mfrPartClass   = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),"CSM_CLASS_MI_TO_MO");
   		String supPartClass   = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),"CSM_CLASS_SI_TO_SO");
   		String buyerPartClass = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),"CSM_CLASS_ITEM_TO_CO");	
		String buyerPartSiteClass = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),"TBL_ORGANIZATION_ADDRESS");
   		String basePriceClass = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),"INTERNAL_ITEM_TO_SITE");
		
		XDItemSet    	itemset;		   		
		String mrfPartObjectId = null;
		String supPartObjId = null;
		String buyerPartObjId = null;
		String buyerPartSiteObjId = null;
		String priceTypeObjId = null;
		
		
		for (int i = 0; i < _itemset.size(); i++) 
		{
			item = (Item) _itemset.get(i);
			// All five ids are reset for each item, so a value found for one item never carries
			// into the next.
			mrfPartObjectId = supPartObjId = buyerPartObjId = buyerPartSiteObjId = priceTypeObjId = null;
			itemset = getResults(mfrPartClass, pr, item);
			// Only the first row is used even when the query matches several objects.
			if((itemset!=null) && (itemset.getNumberOfRows() > 0))
			{
				XDItem xdItem = itemset.getXDItem(0);
				mrfPartObjectId = CommonFunc.getClassPointerObjId(mfrPartClass, xdItem, _mm);
			}
			itemset = getResults(supPartClass, pr, item);
			if((itemset!=null) && (itemset.getNumberOfRows() > 0))
			{
				XDItem xdItem = itemset.getXDItem(0);
				supPartObjId = CommonFunc.getClassPointerObjId(supPartClass,xdItem,_mm);
			}
			itemset = getResults(buyerPartClass, pr, item);
			if((itemset!=null) && (itemset.getNumberOfRows() > 0))
			{
				XDItem xdItem = itemset.getXDItem(0);
				buyerPartObjId = CommonFunc.getClassPointerObjId(buyerPartClass,xdItem,_mm);
			}
			itemset = getResults(buyerPartSiteClass, pr, item);
			if((itemset!=null) && (itemset.getNumberOfRows() > 0))
			{
				XDItem xdItem = itemset.getXDItem(0);
				buyerPartSiteObjId = CommonFunc.getClassPointerObjId(buyerPartSiteClass,xdItem,_mm);
			}
			
			itemset = getResults(basePriceClass, pr, item);
			if((itemset!=null) && (itemset.getNumberOfRows() > 0))
			{
				XDItem xdItem = itemset.getXDItem(0);
				priceTypeObjId = CommonFunc.getClassPointerObjId(basePriceClass,xdItem,_mm);
            }				
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("EDIT OPERATION: setting the object id to the item "+ mrfPartObjectId+supPartObjId+
										buyerPartObjId+ priceTypeObjId);
			}
			
			if(mrfPartObjectId!=null)
			{
				item.setMfrPartObjId(mrfPartObjectId);
			}
			if (supPartObjId!= null)
            {
            	item.setSupplierPartObjId(supPartObjId);
            }
            
			if (buyerPartObjId!= null)
            {
            	item.setBuyerPartObjId(buyerPartObjId);
            }
            
			if (priceTypeObjId!= null)
            {
            	item.setPriceTypeObjId(priceTypeObjId);
            }
			if (buyerPartSiteObjId!= null)
			{
				item.setBuyerPartSiteObjId(buyerPartSiteObjId);
				}
		}
	}

	/**
	 * Maps the item onto the class's default form and runs the query only when translateItem
	 * reports a mapping. Translation or query exceptions are printed and give null, and an item
	 * that maps nothing also gives null.
	 */
	private XDItemSet getResults(String clsName, ProcessXMLResults pr, Item item) throws XDException, DiscoveryException
	{
		XDItemSet itemset = null;		
		XDForm		 form;				
		XDClass startingXDClass = _mm.getConnection().getXDClassByName(clsName);
	    form = startingXDClass.getDefaultXDForm();
		try
		{
			boolean retStatus = pr.translateItem(form, item); 					
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("VALIDATE retStattus = "+retStatus);
				}
			if(retStatus)
			{
				itemset = form.getXDItemSet();					                				
				itemset.executeQuery();				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return itemset;
	}
	/**
	 * Prepares the find page for CREATE. A smart search stores simple search preferences and a
	 * SearchForm. Otherwise the method chooses a configuration, stores advanced search
	 * preferences, and loads any search criteria from the message into the form and the search
	 * parameters.
	 */
	private void handleCreateOperation(LocaleBuiltin i2Locale) throws DiscoveryException
	{		        	
		try
		{	
			_mm.setOperation(DiscoveryConstants.CREATE);
			// The start page is resolved again here because the initialize() path without a
			// message never runs parseMessage.
			if(_startPage==null)
			{
				_startPage = DiscoveryConstants.STARTING_PAGE;
				if(_startPage==null){
					_startPage = "HOME_TEMPLATE";
				}
			}
			SearchPreference sp = null;
			if((_isSmartSearch != null) && _isSmartSearch.equalsIgnoreCase("YES")) {
				// A smart search with no category uses the ModelManager's starting class, and that
				// name is kept in _categoryName for the URL built later.
				if((_categoryName==null) || (_categoryName.equals("")))
					_categoryName = _mm.getStartingXDClass().getName();
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Dana catalogrequest.java _categoryName "+_categoryName);
					
				sp = new SearchPreference();
				DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();				
				// A config matches only when its content type and its name both equal the
				// request's. With no configuration given, chkconfig is false, nothing matches, and
				// no simple form id is set.
				ArrayList aList = dsc.getSmartConfigs(_categoryName, _contentType, _sourceType, true);
				Configuration cfg = null;
				boolean chkconfig = _configuration != null && _configuration.length() > 0;
				if(aList != null){
					for(int i=0; i<aList.size(); i++){
						cfg = (Configuration)aList.get(i);				
						if((cfg.getContentType().equals(_contentType))&&(chkconfig && cfg.getConfigName().equals(_configuration)))
						{	
							sp.setSimpleFormId(cfg.getObjectID());							
							break;
						}
					}
				}
				
				// After an unmatched loop, cfg holds the last config examined, or null when the
				// list was empty.
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Dana catalogrequest.java form.getLabel() "+cfg);
			
				sp.setIsAdvanced(false);
				sp.setSelectedConfigName(_configuration);	
				// The same SearchParams object is stored as both the current and the old
				// parameters, with advanced search off and the smart search value from the
				// message.
				_mm.getSearchResultsData().setFindPageSearchPref(sp);	
				SearchParams spm = new SearchParams();
				spm.setAdvancedSearch(false);
				spm.setSmartSearchValue(_smartSearchValue);
				_mm.getSearchResultsData().setSearchParams(spm);
				_mm.getSearchResultsData().setOldSearchParams(spm);

				Personalize pers = _mm.getPersonalize();
				_mm.setPersonalize(pers);	
				
				
				
				// An unknown category name falls back to the starting class, and that class
				// becomes the ModelManager's current class.
				XDClass cls = _mm.getConnection().getXDClassByName(_categoryName);
				if(cls==null){
					cls = _mm.getStartingXDClass();
				}
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Dana catalogrequest.java cls = "+cls);
				_mm.setCurrentXDClass(cls);
				
				// getXDForm returns null when the configuration is empty or names no SEARCH form,
				// and the SearchForm is built with that value.
				XDForm form = getXDForm(_configuration, cls.getName()); 
				SearchForm sf= new SearchForm(form,_mm);
				_mm.getSearchResultsData().setSearchForm(sf);							
			}
			else {
				// Without a configuration, a named category supplies the label of its preferred
				// search result form, or null.
				if((((_configuration == null) || (_configuration.equals(""))) && (_categoryName != null) && (_categoryName.length() > 0)))
				{
					_configuration = getConfigurationForClass(_categoryName);		
				}	
			
				// A SearchPreference is created only when a configuration exists, and sp being
				// non-null gates both of the advanced-preference blocks below.
				if ((_configuration!=null) && (_configuration.length() > 0))
				{				
					sp = new SearchPreference();
					_mm.getSearchResultsData().setFindPageSearchPref(sp);				
				}
				
				DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
				if ((dsc != null) && (sp != null)) 
				{
					ArrayList vc = null;
					vc = dsc.getAdvanceConfigs(_sourceType, _contentType);
					Configuration cfg = null;				
					boolean chkconfig = _configuration != null && _configuration.length() > 0;
					if (vc != null && vc.size() >= 1)
					{
						for (int i = 0; i < vc.size(); i++) 
						{
							cfg = (Configuration)vc.get(i);	
							// Uses the same match rule as the smart branch: both the content type
							// and the configuration name must be equal, and the first match sets
							// the advanced form id.
							if((cfg.getContentType().equals(_contentType))&&(chkconfig && cfg.getConfigName().equals(_configuration)))
							{
								sp.setAdvFormId(cfg.getObjectID());
								break;
							}
						}
					}
				}
				Configuration cfg	= null;
				// For company content types, the configuration is replaced by the first advanced
				// config for the source and content type, and a missing category becomes that
				// config's owner class label.
				if (CommonUtils.isCompanyContentType(_contentType)) 
				{
					DiscoverySystemConfig ds = _mm.getDiscoverySystemConfigurations();
					ArrayList vc = ds.getAdvanceConfigs(_sourceType, _contentType);							
					if (vc != null && vc.size() > 0) 
					{
						cfg = (Configuration)vc.get(0);	
						_configuration = cfg.getConfigName();							
					}
					
					if(((_categoryName == null) || (_categoryName.length() == 0)) && (cfg!=null))
					{
						_categoryName = cfg.getOwnerClassLabel();
					}
				}          
				// Marks the find page search as advanced, copies the save-button toggle status and
				// records the chosen configuration.
				if (((_configuration!=null) && (_configuration.length() > 0)) && (sp!=null))
				{                
					Personalize pers = _mm.getPersonalize();
					pers.setShowAdvSearchExpInFindPage(true);				
					if(pers!=null){
						sp.setPersonalizeFlag(pers.getToggleSaveBtnStatus());
					}
					sp.setIsAdvanced(true);
					sp.setSelectedConfigName(_configuration);
					sp.print("Setting find search pref in integration");
			    }	
				
				XDForm form = null;	
				// With criteria present, any missing category and configuration are defaulted
				// first, and the owner class label of a matched company config takes precedence
				// over the category.
				if((_searchAttributes != null) && (_searchAttributes.size() > 0))						
				{
					if((_categoryName == null) || (_categoryName.equals("")))
					{
						_categoryName = _mm.getStartingXDClass().getName();
					}
					if((_configuration == null) || (_configuration.length() == 0))
					{
						_configuration = getConfigurationForClass(_categoryName);		
					}
					if(cfg!=null){						
						form = setSearchParameters(_configuration, cfg.getOwnerClassLabel(), _searchAttributes, i2Locale);
					}
					else
					{						
						form = setSearchParameters(_configuration, _categoryName, _searchAttributes, i2Locale);
					}
				}
				else
				{											
					// Without criteria, the stored parameter values are cleared and form stays
					// null, so the values below are not reloaded.
					_mm.getSearchResultsData().getSearchParams().clearValues();
				}								
				
				if(form != null)
				{
								
					// The properties come from the helper form, which is the same form
					// setSearchParameters filled in.
					XDFormProperty[] props = form.getHelperXDForm().getExpandedXDFormProperties(true);			
					
					SearchParams spm = _mm.getSearchResultsData().getSearchParams();
					if((_searchAttributes == null) || (_searchAttributes.size() == 0))
					{
						spm = null;
					}
					// A new SearchParams object is created and stored as both the current and the
					// old parameters only when none is available.
					if(spm==null)
					{
						spm = new SearchParams();
						_mm.getSearchResultsData().setSearchParams(spm);
						_mm.getSearchResultsData().setOldSearchParams(spm);
					}
					SearchForm sf= new SearchForm(form,_mm);
					_mm.getSearchResultsData().setSearchForm(sf);
					spm.setAdvancedSearch(true);
					
					// Each helper property's unique id, its string value and its display UOM label
					// go into the parametric search values, so the find page shows the criteria
					// from the message.
					for (int i = 0; i < props.length; i++) 
					{
						XDFormProperty prop = props[i];
						XDUOM uom = prop.getDisplayXDUOM();
						String strUom = null;
						if(uom != null)
						{
							strUom = uom.getLabel();
						}
						if(DiscoveryConstants.DEBUG)
						{
								CommonFunc.debug("Search Preference property = "+prop.getUniqueIdentificationString()+" :value = "
										+prop.getStringValue());
						}
						spm.addParametricSearchValue(prop.getUniqueIdentificationString(), prop.getStringValue(),
														strUom, null);
					}				
				}										
			}		
		}
		catch(XDException ex)
		{
			throw new DiscoveryException(ex);
		}
		catch (Exception ex) 
		{
			throw new DiscoveryException(ex);
		}
			
	}
	/**
	 * Returns the label of the class's preferred SEARCHRESULT form, or null when the class or that
	 * form is missing; getXDForm later matches this label against SEARCH form descriptors.
	 */
	private String getConfigurationForClass(String classname) throws XDException, DiscoveryException 
	{
		String formname = null;
		XDClass cls = _mm.getConnection().getXDClassByName(classname);
		if(cls==null){
			return formname;
		}
		XDForm preferredXDForm = cls.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
		if(preferredXDForm==null){
			return formname;
		}
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("CatalogRequest: Configuration was not specified setting it to"+preferredXDForm.getLabel());	
		return preferredXDForm.getLabel();
	}
	/**
	 * Adds one list row per manufacturer object id held by the ModelManager. The i-th id is paired
	 * with the i-th Item and with the supplier, buyer and site ids at the same index, so _itemset
	 * must be at least as long as the manufacturer id list.
	 */
	private void handleEditOperation(LocaleBuiltin i2Locale, List list, HTMLResults htmlResults) throws DiscoveryException
	{   
	  	 try
		 {		
				_startPage = "LIST_DETAILS_TEMPLATE";
				//get the objIds 
				ArrayList mfrObjId = _mm.getMfrPartObjId();
	            ArrayList supObjId = _mm.getSuppPartObjId();
	            ArrayList buyerPartObjId = _mm.getBuyerPartObjId();
	            ArrayList buyerPartSiteObjId = _mm.getBuyerPartSiteObjId();
				// Row-by-row insertion needs a list and at least one manufacturer id; otherwise
				// the translated HTML results are added as rows, when there are any.
				if((list != null) && (mfrObjId!=null) && (mfrObjId.size() > 0))
				{						
				    String mfrPartObjId = null;
				    String suppPartObjId = null;
				    String byerPartObjId = null;
					String byerPartSiteObjId = null;
				    String qty = null;
					
					for(int i=0; i< mfrObjId.size(); i++)
					{
							suppPartObjId = null;
			                byerPartObjId = null;
							byerPartSiteObjId = null;
							Item item = (Item) _itemset.get(i);
			                mfrPartObjId = (String) mfrObjId.get(i);
			                if((supObjId!=null) && (supObjId.size() > i))
							{
									suppPartObjId = (String) supObjId.get(i);
							}       
							if(suppPartObjId==null)
							{
									// A missing supplier id is passed as an empty string, while
									// missing buyer and site ids stay null.
									suppPartObjId = "";
					        }
   			                if((buyerPartObjId!=null) && (buyerPartObjId.size() > i))
							{
									byerPartObjId = (String) buyerPartObjId.get(i);
							}
							if((buyerPartSiteObjId!=null) && (buyerPartSiteObjId.size() > i))
							{
									byerPartSiteObjId = (String) buyerPartSiteObjId.get(i);
							}             
			                
			                // A missing or empty quantity counts as 1. A value such as "2.5"
			                // becomes 2.5, and non-numeric text raises NumberFormatException,
			                // which is wrapped below.
			                qty = ((Item)_itemset.get(i)).getQuantity();
			                if((qty==null) ||  qty.length() ==0)
			                {
			                    qty = "1";
							}
							                
							list.addInternalRow(i2Locale, 
												mfrPartObjId, 
			                                    suppPartObjId,
			                                    byerPartObjId,
												byerPartSiteObjId,
			                                    new Double(qty).doubleValue(),
												item._price,
												item._priceTypeObjId,
												null);					
	
					}
				}
				else
				{
					if(htmlResults==null)
					{
						if(DiscoveryConstants.DEBUG)
						{
							CommonFunc.debug("EDIT OPERATION: XMLResults and MfrObjId is null");
						}
					}
					else
					{
						list.addRow(i2Locale, htmlResults, null, null, -1);
					}	                            
				}
				// Refreshes the list's summary after rows are added, on both branches.
				list.updateInfo(i2Locale);           
		 }
	   	catch (Exception ex) 
		{     	
		    throw new DiscoveryException(ex);      
		}
	}

	/**
	 * Finds the SEARCH form descriptor whose label equals formname and opens that form with the
	 * connection's form options. It returns null for an unknown class, an empty name or no
	 * matching label.
	 */
	private XDForm getXDForm(String formname, String classname)
				throws DiscoveryException 
	{			
			         	    		    		
			try{		
				XDClass cls = _mm.getConnection().getXDClassByName(classname);
				if((cls==null) || (formname == null) || (formname.length() == 0))
					return null; 	
				// To get a formdescriptor from a classDescriptor of the startingClass passed.
				_mm.setCurrentXDClass(cls);
				XDFormDescriptor[] viewTypes = cls.getXDFormDescriptors(XDFormTypeENC.SEARCH);
				if (viewTypes == null) {
					return null;
				}
				XDFormDescriptor xdFormDescriptor = null;						
				for(int x = 0; x < viewTypes.length; x++)
				{							
					xdFormDescriptor = viewTypes[x];
					if(xdFormDescriptor.getLabel().equals(formname))							
						break; 
					// Resetting inside the loop means that a loop that runs to the end without a
					// match leaves the descriptor null.
					xdFormDescriptor = null;							
				}				
				if(xdFormDescriptor == null)
				{
					return null; // No form of that name in the xdFormDescriptors...
				}
				XDFormOptions xdFormOptions = CommonUtils.getXDFormOptions(_mm.getConnection());
				XDForm form = cls.getXDForm(xdFormDescriptor,true,xdFormOptions);
				return form;
			}catch(XDException ex)
			{
		    		throw new DiscoveryException(ex);
			}catch(NumberFormatException ex)
			{
			    	throw new DiscoveryException(ex);
			}
	}
	/**
	 * Validates each item in two stages. The supplier, manufacturer and buyer object ids must all
	 * resolve, or the item gets 402. Then the item is matched through the configured form: no row
	 * gives 402, several rows give 404, and a single row leads to price validation and 403.
	 */
	private void handleValidateOperation(Document document,LocaleBuiltin i2Locale) throws DiscoveryException
	{
		try
		{
			XDForm       form;
			XDItemSet    itemset;
			DiscoverySystemConfig ds = _mm.getDiscoverySystemConfigurations();
			// The default form comes from the CONFIG_BASE_CLASS alias of the supplemental info
			// class, and the message's item configuration and category override the form and the
			// class.
			String formname = ds.getConfigNameByAlias("CONFIG_BASE_CLASS","CSM_CLASS_SUPPLEMENTAL_INFO");
			XDClass startingXDClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");				
			String classname = startingXDClass.getName();
			
			if((_itemConfiguration != null) && (!_itemConfiguration.equals("")))
			{
				formname = _itemConfiguration;
			}
			if((_itemCategoryName != null) && (!_itemCategoryName.equals("")))
			{
				classname = _itemCategoryName;
			}
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Values in VALIDATE message"+_itemConfiguration+
					_itemCategoryName+formname+classname);
			
			_mm.setOperation(DiscoveryConstants.VALIDATE);
			new SpecialPrice(_mm, i2Locale);
			form = getXDForm(formname, classname);
			
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE: form got was = "+form);                   			 
			
			ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
						
			for (int i = 0; i < _itemset.size(); i++) 
			{
				Item item = (Item) _itemset.get(i);
				boolean status = true;
				boolean objIdsExists = false;
							
				// Checks the three object ids in turn; ids that are null or empty are skipped, and
				// any id that fails to load marks the item invalid.
				for (int j=0; j < 3; j++ )
				{
					String objid = null;
					switch (j)
					{
						case 0 :
								objid = item._supplierPartObjectId;
								break;
						case 1 :
								objid = item._mfrPartObjectId;
								break;
						case 2 :
								objid = item._buyerPartObjectId;
								break;
					}
					if((objid != null) && (objid.length() != 0))
					{
						try
						{
							XDObject obj = _mm.getConnection().getXDObject(objid);
							if(obj == null)
							{
							   status = false;				        
							}
							else
							{
							   objIdsExists = true;				        
							}   
		            	}
						catch(XDException ex)
						{
								if(DiscoveryConstants.DEBUG)
								{
										CommonFunc.debug("Exception is thrown in handleValidateOperation: "+ex.toString());									
								}
								status = false;
						}
					}
				}
				XDItem xdItem = null;

				if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE status after object id = "+status);
				if(status==false)
				{	
					item.setStatus("402",i2Locale.Text().getString("COMMON_ERR_TXT_402_INVALID_SUPPLIER_PART"));
				}
				else if (form != null) 
				{
					boolean retStatus = pr.translateItem(form, item); 					 
					if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE retStattus = "+retStatus);
					if (retStatus)
					{
						itemset = form.getXDItemSet();					                				
						itemset.executeQuery();
						
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE The number of rows = "+itemset.getNumberOfRows());
						if(itemset.getNumberOfRows() == 0)
						{						
							item.setStatus("402",i2Locale.Text().getString("COMMON_ERR_TXT_402_INVALID_SUPPLIER_PART"));
						}
						else if(itemset.getNumberOfRows() > 1)
						{
							item.setStatus("404",i2Locale.Text().getString("COMMON_ERR_TXT_404_MULTIPLE_ITEMS_FOUND"));
						} 
						else
						{
							xdItem = itemset.getXDItem(0);
							
							status = validatePrice(item, i2Locale);							
							if(_passItemDetails!=null && _passItemDetails.equals("YES"))
							{
								ArrayList ar = pr.translateXDItemSet(i2Locale, itemset, document);
								Item newitem = (Item) ar.get(0);
								copyItem(item, newitem);
							}										
							if(status)
							{
								// validatePrice sets 400 or 401 first, and this then replaces the
								// 400 with 403, so a valid item ends as "item exists".
								item.setStatus("403",i2Locale.Text().getString("COMMON_ERR_TXT_403_ITEM_EXISTS")); 
							}
						}
					}
					else if(objIdsExists==false)
					{		
						// When no form fields could be filled and no object id was given, the part
						// is reported invalid; with known ids, only the price is checked.
						item.setStatus("402",i2Locale.Text().getString("COMMON_ERR_TXT_402_INVALID_SUPPLIER_PART"));
					}
					else
					{				
						status = validatePrice(item, i2Locale);
						if(status)
						{                  
							item.setStatus("403",i2Locale.Text().getString("COMMON_ERR_TXT_403_ITEM_EXISTS")); 
						}
					}
				}
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE status after executing query = "+status);
			}
		} catch (XDException ex) {			
			throw new DiscoveryException(ex);
		} catch(NumberFormatException ex)
		{
			throw new DiscoveryException(ex);
		}
	}	
	
	/**
	 * VALIDATE handler used by process. It resolves the form and class, writes them back into the
	 * item fields, then matches each item and sets 402, 404, 401 or 403. It can also copy item
	 * details and valid prices into the item when the message asks for them.
	 */
	private void handleValidateOperation1(Document document,LocaleBuiltin i2Locale) throws DiscoveryException
	{
		try
		{
			String classname;
			String formname;
			XDForm       form;
			XDItemSet    itemset;
			DiscoverySystemConfig ds = _mm.getDiscoverySystemConfigurations();
			formname = ds.getConfigNameByAlias("CONFIG_BASE_CLASS","CSM_CLASS_SUPPLEMENTAL_INFO");
			XDClass startingXDClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_CLASS_SUPPLEMENTAL_INFO");				
			classname = startingXDClass.getName();
			
			if((_itemConfiguration != null) && (!_itemConfiguration.equals("")))
			{
				formname = _itemConfiguration;
			}
			if((_itemCategoryName != null) && (!_itemCategoryName.equals("")))
			{
				classname = _itemCategoryName;
			}			
			
			// Writing the resolved names back means that later readers of _itemConfiguration and
			// _itemCategoryName see the defaults actually used.
			if((formname != null) && (!formname.equals("")))
			{
					_itemConfiguration = formname;
			}
			if((classname != null) && (!classname.equals("")))
			{
					_itemCategoryName = classname;
			}			
			
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Values in VALIDATE message"+_itemConfiguration+
										_itemCategoryName+formname+classname);
			_mm.setOperation(DiscoveryConstants.VALIDATE);			
			
			ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
						
			for (int i = 0; i < _itemset.size(); i++) 
			{				
				boolean retStatus = false;
				Item item = (Item) _itemset.get(i);
				// The form is looked up again for each item before that item's values are set into
				// it.
				form = getXDForm(formname, classname);
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE: form got was = "+form);
				boolean status = false;
				boolean objIdsExists = false;
				// Object ids take precedence: because of short-circuit evaluation, translateItem
				// runs only when no object id filled any field.
				retStatus = setSearchParmetersUsingObjectIds(form, item);
				
				XDItem xdItem = null;

				if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE status after object id = "+status);
				// With no form, the item gets no status at all from this method.
				if(form!=null)
				{					
					retStatus = retStatus||pr.translateItem(form, item); 					 
					if (retStatus)
					{
						itemset = form.getXDItemSet();					                				
						itemset.executeQuery();
						
						if(itemset.getNumberOfRows() == 0)
						{						
							item.setStatus("402",i2Locale.Text().getString("COMMON_ERR_TXT_402_INVALID_SUPPLIER_PART"));
						}
						else if(itemset.getNumberOfRows() > 1)
						{
							item.setStatus("404",i2Locale.Text().getString("COMMON_ERR_TXT_404_MULTIPLE_ITEMS_FOUND"));
						} 
						else
						{
							xdItem = itemset.getXDItem(0);
							// Price validation runs only when the item carries a price type object
							// id; without one, the price counts as valid.
							if(item._priceTypeObjId!=null && item._priceTypeObjId.length() > 0)
							{
									status = validatePrice(item, i2Locale);
							}
							else
							{
									status = true;
							}
							if(_passItemDetails!=null && _passItemDetails.equals("YES"))
							{
								ArrayList ar = pr.translateXDItemSet(i2Locale, itemset, document);
								Item newitem = (Item) ar.get(0);
								// Passing true keeps the item's own price fields wherever the
								// matched item's fields are null.
								copyItem(item, newitem,true);
							}										
							if(retStatus)
							{
									// Valid prices are fetched from the pricing service only when
									// the message asked for them with PassValidPrices YES.
									if(_passValidPrices!=null && _passValidPrices.equals("YES"))
									{																
										IntegrationPricing intPricing = new IntegrationPricing(_mm);
										ArrayList pinfo = intPricing.getPricingInfoListFromPCS("PriceResult","AllPrices",item);
										item.setValidPrices(pinfo);										
									}
							}
							// This replaces the 400 that validatePrice may have set, so a valid
							// price ends as 403 and an invalid one stays 401.
							if(status)
							{               
								item.setStatus("403",i2Locale.Text().getString("COMMON_ERR_TXT_403_ITEM_EXISTS")); 
							}
							else
							{
								item.setStatus("401",i2Locale.Text().getString("COMMON_ERR_TXT_401_INVALID_PRICE"));
							}		
						}
					}					
					else if(retStatus)
					{		
						if(item._priceTypeObjId!=null && item._priceTypeObjId.length() > 0)
						{
								status = validatePrice(item, i2Locale);
						}
						else
						{
								status = true;
						}
						if(status)
						{               
							item.setStatus("403",i2Locale.Text().getString("COMMON_ERR_TXT_403_ITEM_EXISTS")); 
						}
						else
						{
							item.setStatus("401",i2Locale.Text().getString("COMMON_ERR_TXT_401_INVALID_PRICE"));
						}		
					}
					else
					{				
						// When neither object ids nor translation filled the form, the part is
						// reported invalid.
						item.setStatus("402",i2Locale.Text().getString("COMMON_ERR_TXT_402_INVALID_SUPPLIER_PART"));
					}					
				}
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("VALIDATE status after executing query = "+status);
			}
		} catch (XDException ex) {			
			throw new DiscoveryException(ex);
		} catch(NumberFormatException ex)
		{
			throw new DiscoveryException(ex);
		}catch(Exception ex)
		{
			throw new DiscoveryException(ex);
		}
	}	
	
	/**
	 * With a price, asks the pricing service's ValidatePrice command for the base price id, price,
	 * quantity and current date and reads a Boolean from the first result; without a price, the
	 * item is valid when PriceDetails Availability returns any row. Service exceptions leave
	 * status false, so the item gets 401.
	 */
	private boolean validatePrice(Item item, LocaleBuiltin i2Locale)
	{
		String quantity = item.getQuantity();
		if((quantity == null) || (quantity.equals("")))
		{
			// A missing or empty quantity is sent as "1".
			quantity = "1";
		}
		boolean status = false;
		try
		{			
			ServiceProtocolInfo _spi = _mm.getServiceProtocolInfo();
			if((item._price!=null)&&(item._price.length() > 0))
            {            
                    String computedPrice = item._price;
                    boolean isPriceValid=true;
                    String basePriceObj = item._priceTypeObjId;

					Command cmd = _spi.getCommand("Pricing","ValidatePrice","PriceValidation");                    
                    cmd.setRequestInputAttribute("basePriceOBJ_ID",basePriceObj);   
                    if (computedPrice!=null)
                        cmd.setRequestInputAttribute("computedPrice",computedPrice);
                    cmd.setRequestInputAttribute("orderQty",quantity);   
                    // The effective date is the literal "@SYSDATE", which the service resolves
                    // itself.
                    cmd.setRequestInputAttribute("effectiveDate","@SYSDATE");                    
                    RequestProcessor _rp = new RequestProcessor(_mm.getConnection());
                    ArrayList pricingInfoList = _rp.processRequest(cmd); 				
					Boolean isValid = (Boolean)pricingInfoList.get(0);				
					status = isValid.booleanValue();                                                                      
            }           
			else
			{
				Command cmd = _spi.getCommand("Pricing","PriceDetails","Availability");
				cmd.setRequestInputAttribute("basePriceOBJ_ID",item._priceTypeObjId);
				RequestProcessor _rp = new RequestProcessor(_mm.getConnection());
				ArrayList pricingInfoList = _rp.processRequest(cmd);				
				status = (pricingInfoList.size() > 0);				
			}			
		}                                                
		catch(DiscoveryException e)
		{
                        //ignore..!
		}
		catch(CDMSvcException e)
                    {
                        //ignore..!
                    }
		if(status==false)
		{	
			item.setStatus("401",i2Locale.Text().getString("COMMON_ERR_TXT_401_INVALID_PRICE"));
		}
		else
		{				
			item.setStatus("400",i2Locale.Text().getString("COMMON_ERR_TXT_400_VALID_PRICE"));
		}
		return status;
	}

	/**
	 * Validates through SpecialPrice when the item carries a price and sets 400 or 401; without a
	 * price, status stays true and no status is set. It can also attach the valid prices for the
	 * matched row.
	 */
	private boolean validatePrice(SpecialPrice sp, Item item, XDItem xdItem, String supplierPartObjectId, LocaleBuiltin i2Locale) throws XDException, DiscoveryException
	{
		String quantity = item.getQuantity();
		if((quantity == null) || (quantity.equals("")))
		{
			quantity = "1";
		}
		boolean status = true;
		if((item._price!=null)&&(item._price.length() > 0))
		{			
			// Price and quantity are parsed with new Double, so non-numeric text raises
			// NumberFormatException to the caller.
			status = sp.validatePrice(i2Locale, 
										item._priceTypeObjId,
										new Double(item._price),
										new Double(quantity),
 										item._currency);
			if(status==false)
			{	
				item.setStatus("401",i2Locale.Text().getString("COMMON_ERR_TXT_401_INVALID_PRICE"));
			}
			else
			{				
				item.setStatus("400",i2Locale.Text().getString("COMMON_ERR_TXT_400_VALID_PRICE"));
			}
		}		
		// Valid prices need the PassValidPrices flag and a matched row; a missing supplier part id
		// is taken from that row's TBL_SUPPLIER_PART class pointer.
		if(((_passValidPrices!=null) && _passValidPrices.equals("YES")) && (xdItem!=null))
		{			
				if((supplierPartObjectId==null) || (supplierPartObjectId.equals("")))
				{
						String supPartClass = _mm.getDiscoveryClasses().getClassLabel("TBL_SUPPLIER_PART");
						supplierPartObjectId = CommonFunc.getClassPointerObjId(supPartClass,xdItem,_mm);
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("The supplierClassObjectId = "+supplierPartObjectId);						
				}
				if(supplierPartObjectId != null){				
					ArrayList validPrices = sp.getValidPrices(i2Locale, quantity, supplierPartObjectId, xdItem);
					if(validPrices != null)
					{
							item.setValidPrices(validPrices);
					}
				}
		}
		return status;
	}
	/**
     * Requests the pricing information for the given item from the pricing service.
     * @param resultSetName
     * @param item
     * @return the pricing information list returned by the service
     */
	protected ArrayList getPricingInfoListFromPCS(String resultSetName, Item item)
        throws Exception
    {		        
        // A missing protocol, a missing command and a failed request all end in the same "No
        // pricing service available" exception, and the cause of a failed request is not kept.
        ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();		
        if (spi==null) throw new Exception("No pricing service available");
        
        //Check for Quantity
        String qtyVal = item.getQuantity();
        if((qtyVal == null) || (qtyVal.equals("")))
        {
        	qtyVal = "1";
        }		              
        Command cmd = null;
        cmd = spi.getCommand("Pricing", "PriceResult", resultSetName);        
        if (cmd==null) throw new Exception("No pricing service available");        
        // Adds the AllPrices price type and whichever part ids the item carries before the user
        // and quantity are set.
        setCommandInputAttributes(cmd, item);
    
        XDConnection conn = _mm.getConnection();
        
        // Set the user name
        String user = conn.getXDUser().getLabel();
        
        // A false return means the command did not accept the attribute, which is only logged in
        // debug mode and does not stop the request.
        if (cmd.setRequestInputAttribute("userName",user)==false && DiscoveryConstants.DEBUG)
        	CommonFunc.debug("Problem setting userName");
        
        // Set the quantity & get price details for the given qty.
        if (qtyVal != null && qtyVal.length() > 0)
        {        
        			if(DiscoveryConstants.DEBUG)
					{
							CommonFunc.debug("Setting qty request input attribute="+qtyVal);
					}
                    if (cmd.setRequestInputAttribute("orderQty",qtyVal)==false && DiscoveryConstants.DEBUG)
                    {
                        CommonFunc.debug("Problem setting orderQty");
                    }                   
        }        
        //
        // Issue the request
        //
        try
        {
            RequestProcessor rp = new RequestProcessor(conn);
            ArrayList pricingInfoList = rp.processRequest(cmd);
			
			new ArrayList();
            for(int i=0;i<pricingInfoList.size();i++)
            {
            }

            return pricingInfoList;        
        }
        catch(Exception e1)
        {
            throw new Exception("No pricing service available");
        }       
    }  
	/**
     *  Adds the price type and the part object ids of the item to the request 
     *  input attributes of the command.
     *   
     * @param cmd        The PCS Command object we'll be passing in to the Request Processor next.
     * @param item
     */
    protected void setCommandInputAttributes(Command cmd,Item item)
    {
		// Because of short-circuit evaluation, each part id is passed to the command only when it
		// is non-null, and a rejected one is only logged in debug mode.
		if ((cmd==null)||(item==null))
		{
            return;
		}
        String priceType = "AllPrices";
        if (cmd.setRequestInputAttribute("priceType", priceType)==false && DiscoveryConstants.DEBUG)
        	CommonFunc.debug("Problem setting priceType");
                
        if((item._mfrPartObjectId!=null) && (cmd.setRequestInputAttribute("miToMfrID", item._mfrPartObjectId)==false) && DiscoveryConstants.DEBUG)        	
				CommonFunc.debug("Problem setting miToMfrID");

        if((item._supplierPartObjectId!=null) && (cmd.setRequestInputAttribute("siToSuppID", item._supplierPartObjectId)==false) && DiscoveryConstants.DEBUG)
		  CommonFunc.debug("Problem setting siToSuppID "); 	
 
        if((item._buyerPartObjectId!=null) && (cmd.setRequestInputAttribute("eiToConsID", item._buyerPartObjectId)==false) && DiscoveryConstants.DEBUG)	
				CommonFunc.debug("Problem setting eiToConsID");           
    }

	/**
	 * Overwrites every identity and price field with the matched item's values, nulls included;
	 * the two attribute collections are shared by reference, not copied.
	 */
	private void copyItem(Item item, Item newitem)  
    {
		item._mfrName = newitem._mfrName;                     
		item._mfrPartNumber = newitem._mfrPartNumber;                     
		item._supplierName = newitem._supplierName;
		item._supplierPartNumber = newitem._supplierPartNumber;
		item._siteId = newitem._siteId;
		item._buyerPartNumber = newitem._buyerPartNumber;
		item._supplierPartObjectId = newitem._supplierPartObjectId;
		item._mfrPartObjectId = newitem._mfrPartObjectId;
		item._buyerPartObjectId = newitem._buyerPartObjectId;
		item._buyerPartSiteObjectId = newitem._buyerPartSiteObjectId;
		item._priceTypeObjId = newitem._priceTypeObjId;
		item._description = newitem._description;     
		item._price = newitem._price;          
		item._currency = newitem._currency; 
		item._priceType = newitem._priceType;
		item._orderUOM = newitem._orderUOM;
		item._detailsAttributes = newitem._detailsAttributes;
		item._idAttributes = newitem._idAttributes;
	}  
	/**
	 * Identity fields are always overwritten. Price fields are copied as they are when
	 * copyExistingPrice is false; in both cases, each non-null price field of the matched item
	 * then overwrites the item's. For example, an item price "10" stays when the new price is null
	 * and becomes "12" when the new price is "12".
	 */
	private void copyItem(Item item, Item newitem, boolean copyExistingPrice)  
    {
            item._mfrName = newitem._mfrName;                     
            item._mfrPartNumber = newitem._mfrPartNumber;                     
            item._supplierName = newitem._supplierName;
            item._supplierPartNumber = newitem._supplierPartNumber;
            item._siteId = newitem._siteId;
            item._buyerPartNumber = newitem._buyerPartNumber;
            item._supplierPartObjectId = newitem._supplierPartObjectId;
            item._mfrPartObjectId = newitem._mfrPartObjectId;
            item._buyerPartObjectId = newitem._buyerPartObjectId;
			item._buyerPartSiteObjectId = newitem._buyerPartSiteObjectId;
            item._description = newitem._description;
			if(!copyExistingPrice)
			{
				item._priceTypeObjId = newitem._priceTypeObjId;        
				item._price = newitem._price;          
				item._currency = newitem._currency; 
				item._priceType = newitem._priceType;
				item._orderUOM = newitem._orderUOM;
			}
            if(newitem._priceTypeObjId!=null)
            {
                    item._priceTypeObjId = newitem._priceTypeObjId;
            }
            if(newitem._price!=null)
            {
                    item._price = newitem._price;          
            }
            if(newitem._currency!=null)
            {
                    item._currency = newitem._currency;
            }
            if(newitem._priceType!=null)	
            {
                    item._priceType = newitem._priceType;	
            }
            if(newitem._orderUOM!=null)
            {
                    item._orderUOM = newitem._orderUOM;
            }
            item._detailsAttributes = newitem._detailsAttributes;
            item._idAttributes = newitem._idAttributes;
	}

	/**
	 * Fills in a missing category from the starting class and a missing configuration from that
	 * class's preferred search result form, writing both into the fields. It returns a form loaded
	 * with the search criteria, or the bare form when there are none.
	 */
	private XDForm getXDFormForAdvSearch(LocaleBuiltin i2Locale) throws XDException, Exception
	{
		if((_categoryName == null) || (_categoryName.equals("")))
		{
			if(DiscoveryConstants.DEBUG)CommonFunc.debug("SEARCH OP: setting the _categoryName to"+_mm.getStartingXDClass().getName());
				_categoryName = _mm.getStartingXDClass().getName();
		}
		if((_configuration == null) || (_configuration.equals("")))
		{
			String configuration = getConfigurationForClass(_categoryName);
			if(DiscoveryConstants.DEBUG)CommonFunc.debug("SEARCH OP: setting the _configuration to"+configuration);
				_configuration	=	configuration;	
		}
		
		XDForm form = null;		
		
		if((_searchAttributes != null) && (_searchAttributes.size() > 0))						
		{
			form = setSearchParameters(_configuration, _categoryName, _searchAttributes, i2Locale);
		}
		else
		{
			form = getXDForm(_configuration, _categoryName); 
		}
		return form;
	}	

	/**
	 * Requires a category, then returns the form of the first smart config whose content type
	 * equals _searchContentType, or _contentType when that is null; it returns null when none
	 * match.
	 */
	private XDForm getXDFormForSmartSearch() throws XDException, Exception
	{
		
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
		ArrayList smartConfigs = new ArrayList();

		if((dsc != null) && (_categoryName != null) && (!_categoryName.equals("")))
		{
			smartConfigs = dsc.getSmartConfigs(_categoryName, true);
		}
		else
		{
				throw new DiscoveryException("The category is not set to perform smart search");
		}
		Configuration config = null;
		String smartSearchContentType = _searchContentType;
		if(smartSearchContentType == null)
		{
			smartSearchContentType = _contentType;
		}
		for(int i=0; i< smartConfigs.size(); i++)
		{
			config = (Configuration) smartConfigs.get(i);
			if(smartSearchContentType.equals(config.getContentType()))
			{
				return dsc.getXDForm(config.getStringObjID(),true);
			}
		}
		return null;
		
	}
	/**
	 * For example, "" gives MAX_ITEMS_COUNT, "50" gives 50, "abc" gives 0, and "-3" gives -3; any
	 * result of zero or less, including a non-positive MAX_ITEMS_COUNT, becomes 15.
	 */
	private int getBatchSize()
	{
		int batchSize = 0;			
		try{
			if((_batchSize==null)||(_batchSize.length()==0)){
				batchSize = DiscoveryConstants.MAX_ITEMS_COUNT;
			}
			if((_batchSize!=null)&&(_batchSize.length()>0)){
				batchSize = new Integer(_batchSize).intValue();
			}
		}catch(NumberFormatException ex){
			batchSize = 0;
		}
		if(batchSize <=0){
			batchSize = 15;
		}		
		return batchSize;
	}
	
	/**
	 * For each object id the item carries, looks up that part and copies its id and part number
	 * (only the part number for buyer parts) into the form properties found through the
	 * translation indexes. Returns true when any section completed; an exception stops further
	 * filling and is only printed.
	 */
	private boolean setSearchParmetersUsingObjectIds(XDForm form, Item item)
	{
		boolean retStatus = false;
		try
		{
			String name = "";
			String value = "";
			XDFormProperty[] props = form.getExpandedXDFormProperties(true);		
			if(item._mfrPartObjectId!=null && item._mfrPartObjectId.length() > 0)
			{
				String[] getProp = {"ManufacturerID", "ManufacturerPartNumber"};
				String[] strVal = getModifiedSearchAttribute("CSM_CLASS_MI_TO_MO", 
						item._mfrPartObjectId, 
						getProp);			
				int index = getTranslatedIndex("ManufacturerID", form);
				props[index].setStringValue(strVal[0]);                    
				index = -1;			
				index = getTranslatedIndex("ManufacturerPartNumber", form);
				props[index].setStringValue(strVal[1]);
                retStatus = true;
			}
			
			if(item._supplierPartObjectId != null && item._supplierPartObjectId.length() > 0)
			{
				String[] getProp = {"SupplierID", "SupplierPartNumber"};
                String[] strVal = getModifiedSearchAttribute("CSM_CLASS_SI_TO_SO",
                                                                                item._supplierPartObjectId,
                                                                                getProp);
                int index = getTranslatedIndex("SupplierID", form);
				props[index].setStringValue(strVal[0]);
				index = -1;
                index = getTranslatedIndex("SupplierPartNumber", form);
                props[index].setStringValue(strVal[1]);
                retStatus = true;
			}
			
			if(item._buyerPartObjectId != null && item._buyerPartObjectId.length() > 0)
			{
                String[] getProp = {"BuyerPartNumber"};
				String[] strVal = getModifiedSearchAttribute("CSM_CLASS_ITEM_TO_CO",
											    				item._buyerPartObjectId,
							    								getProp);
				int index = getTranslatedIndex("BuyerPartNumber", form);
				props[index].setStringValue(strVal[0]);                    
				retStatus = true;		
			}									
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return retStatus;
	}
	/**
	 * Runs a SEARCH and returns the matching rows as Items. Object id criteria are set straight
	 * into the configured form; otherwise getXDFormForAdvSearch defaults the category and
	 * configuration and loads all criteria. Returns null when no form can be built.
	 */
	private ArrayList handleSearchOperation(Document document, LocaleBuiltin i2Locale, SessionBuiltin i2Session) throws DiscoveryException
	{				
		XDForm       form;
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("***** Using the new code *************");
		_mm.setOperation(DiscoveryConstants.SEARCH);
		// The batch size is worked out before the query and limits how many rows one executeQuery
		// call fetches.
		int batchSize = getBatchSize();				
		try
		{
			XDItemSet    itemset = null;
			
			form = getXDForm(_configuration, _categoryName);
			// props stays null with no form, and the loop's form != null guard keeps it from being
			// indexed.
			XDFormProperty[] props = (form != null) ? form.getExpandedXDFormProperties(true) : null;		
			boolean objSearch = false;
			for(int i=0; form != null && i< _searchAttributes.size(); i++)
			{
				Attribute attribute =  (Attribute) _searchAttributes.elementAt(i);			
				String value = attribute.getValue();
				if((value != null) && !(value.equals("")))
				{
					String name = attribute.getName();					
					if(name.equals("ManufacturerPartObjectID"))
					{
						String strVal = getModifiedSearchAttribute("CSM_CLASS_MI_TO_MO", value, "ManufacturerID");						
						int index = getTranslatedIndex("ManufacturerID", form);
						props[index].setStringValue(strVal);		
						
						strVal = getModifiedSearchAttribute("CSM_CLASS_MI_TO_MO", value,"ManufacturerPartNumber");                            
						index = -1;                            
						index = getTranslatedIndex("ManufacturerPartNumber", form); 
						props[index].setStringValue(strVal);                                                
						objSearch = true;
					}
					else if(name.equals("SupplierPartObjectID"))
					{
						String strVal = getModifiedSearchAttribute("CSM_CLASS_SI_TO_SO", value, "SupplierID");						
						int index = getTranslatedIndex("SupplierID", form);
						props[index].setStringValue(strVal);		
						
						strVal = getModifiedSearchAttribute("CSM_CLASS_SI_TO_SO",value,"SupplierPartNumber");             
						index = -1;                            
						index = getTranslatedIndex("SupplierPartNumber", form); 
						props[index].setStringValue(strVal);           
						objSearch = true;
					}
					else if(name.equals("BuyerPartObjectID"))
					{
						String strVal = getModifiedSearchAttribute("CSM_CLASS_ITEM_TO_CO", value, "BuyerPartNumber");						
						int index = getTranslatedIndex("BuyerPartNumber", form);
						props[index].setStringValue(strVal);		
						objSearch = true;
					}	
				}
			}
			// When no object id criterion was present, the configured form is replaced by one
			// loaded from all criteria.
			if(!objSearch){
				form = getXDFormForAdvSearch(i2Locale);
			}					
			if(form != null)
			{
				itemset = form.getXDItemSet();							
				itemset.setBatchSize(batchSize);
				int rows = itemset.executeQuery();
				if(DiscoveryConstants.DEBUG)CommonFunc.debug("SEARCH OP: got back rows = "+rows+" after executing the query");
				if(DiscoveryConstants.DEBUG)CommonFunc.debug("SQL = "+itemset.getSQL());
			}
			if(itemset==null)
			{
				return null;
			}
			
			ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
			ArrayList itemsList = pr.translateXDItemSet(i2Locale, itemset, document);
			return itemsList;
		}catch(XDException ex)
		{
		        throw new DiscoveryException(ex);
		}
		catch(Exception ex)
		{
			throw new DiscoveryException(ex);
		}
	}
	/**
	 * Loads the application's translations lazily and returns the first form index mapped to the
	 * XML tag name. It returns -1 when there are no translations or no mapping, or when an
	 * exception occurs.
	 */
	private int getTranslatedIndex(String propName, XDForm form)
	{
		int index = -1;
		try
		{
			Translations translations = _mm.getTranslations(_applicationName, _applicationId);
	        if(translations==null)
	        {
	            translations = _mm.loadTranslations(_mm.getConnection(),_applicationName, _applicationId);               
			}
			if(translations==null)
			{
				return -1;
			}
			ArrayList val =  translations.translateXMLTagToIndexes(propName, form);
			if(val == null)
			{
				return index;
			}
			index =  ((Integer) val.get(0)).intValue();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return index;
	}
	/**
	 * Resolves the class alias, loads the object with this id through the default form's object id
	 * property, and reads the translated property from the first row; it returns null when no row
	 * matches or on any exception.
	 */
	private String getModifiedSearchAttribute(String clsName, String value, String propName)
	{
		try
		{
			XDItemSet itemset = null;
            String className = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),clsName);
			XDClass startingXDClass = _mm.getConnection().getXDClassByName(className);
			XDForm form = startingXDClass.getDefaultXDForm();
			form.setObjectIDProperty(value);		
			itemset = form.getXDItemSet();                			
			itemset.executeQuery();			
			if(itemset.getNumberOfRows() <= 0)
			{
				return null;
			}
			XDItem item = itemset.getXDItem(0);	                                                                        
			int index = getTranslatedIndex(propName, form);
			return item.getStringValue(index);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * Same lookup for several properties at once. It returns null when no row matches, sets an
	 * element to null when its property has no translation, and returns the partly filled array
	 * when an exception occurs.
	 */
	private String[] getModifiedSearchAttribute(	String clsName, 
													String value, 
													String[] propNames)
	{
		String[] returnString = new String[propNames.length];														
		try
		{
			XDItemSet itemset = null;
			String className = _mm.getDiscoveryClasses().getClassName(_mm.getConnection(),clsName);
			XDClass startingXDClass = _mm.getConnection().getXDClassByName(className);
			XDForm form = startingXDClass.getDefaultXDForm();
			form.setObjectIDProperty(value);		
			itemset = form.getXDItemSet();                			
			itemset.executeQuery();
			String propName = null;
			if(itemset.getNumberOfRows() <= 0)
			{
				return null;
			}
			for(int i=0; i < propNames.length; i++)
			{
				propName = propNames[i];
				XDItem item = itemset.getXDItem(0);	                                                                        
				int index = getTranslatedIndex(propName, form);
				if(index != -1)
				{
					returnString[i] = item.getStringValue(index);
				}
				else
				{
					returnString[i] = null;
				}
			}		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnString;
	}
	/**
	 *  Sets the parameters and return a form with the set parameters
	 */
	private XDForm setSearchParameters(	String formname,
										String classname, 
										Vector searchAttributes, 
										LocaleBuiltin i2Locale) throws DiscoveryException, Exception
	{
		// An unknown configuration fails as an invalid configuration. Object id criteria set
		// related object pointers by class alias, and every other non-empty criterion is mapped to
		// form property indexes through the translations.
		try 
		{
			XDForm form = getXDForm(formname, classname); 			
			if(form==null)	
			{
					throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CONFIGURATION"));				
			}
			XDFormProperty[] props = form.getHelperXDForm().getExpandedXDFormProperties(true);		
			ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
			for(int i=0; i< searchAttributes.size(); i++)
			{
				Attribute attribute =  (Attribute) searchAttributes.elementAt(i);			
				String value = attribute.getValue();
				if((value != null) && !(value.equals("")))
				{
					String name = attribute.getName();					
					if(name.equals("ManufacturerPartObjectID"))
					{
						setObjIDInForm(form, value, "CSM_CLASS_MI_TO_MO");
					}
					else if(name.equals("SupplierPartObjectID"))                                                               
					{
						setObjIDInForm(form, value, "CSM_CLASS_SI_TO_SO");
					}
					else if(name.equals("BuyerPartObjectID"))
					{
						setObjIDInForm(form, value, "CSM_CLASS_ITEM_TO_CO");
					}
					else if(name.equals("BuyerPartSiteObjectID"))
					{
						setObjIDInForm(form, value, "INTERNAL_ITEM_TO_SITE");
					}
					else if(name.equals("PriceTypeObjectID"))
					{
						setObjIDInForm(form, value, "TBL_BASE_PRICE");
					}	
					else
					{
						Translations translations = _mm.getTranslations(_applicationName, _applicationId);
	                    if(translations == null)
						{
                    		translations = _mm.loadTranslations(_mm.getConnection(),_applicationName, _applicationId);               							
                        }
						// With no translations loaded, translations count as ignored, so
						// PassDBLabels YES alone decides whether criteria are matched by database
						// label.
						boolean isIgnoreTranslation = true;
						if (translations != null)
							isIgnoreTranslation = translations.isIgnoreTranslation();
						ArrayList indexes = null;
						if(isIgnoreTranslation && _passDBLabel!=null && _passDBLabel.equals("YES"))
						{
							indexes = pr.translateXMLAttribute(form, attribute);
						}
						else
						{
							indexes = pr.translateXMLTag(form, attribute.getName());
						}
						if (indexes != null)
						{                                           
	                    			for(int j=0; j<indexes.size(); j++)
							{	
								int index = ((Integer)indexes.get(j)).intValue();
								XDFormProperty prop = props[index];
								String literal = attribute.getLiteral();
								if(DiscoveryConstants.DEBUG)CommonFunc.debug("Putting value"+value+" for property "+prop.getLabel());
								// A literal flag of "YES" stores the value as a literal string,
								// and any other flag stores it as a normal search value.
								if(literal.equals("YES"))
								{
									prop.setLiteralStringValue(value);
								}
								else
								{
									prop.setStringValue(value);
								}
								String uom = attribute.getUom();
								// When the criterion names a unit, the value is set again with the
								// first of the property's units whose label matches; with no
								// matching unit, the value set above stays.
								if(uom!=null && uom.length()!=0)
								{
									XDUOM[] xduom = prop.getXDUOMs();
									for (int k = 0; xduom != null && k < xduom.length; ++k) 
									{
										XDUOM xdUom = xduom[k];											
										if(xdUom.getLabel().equals(uom))
										{
	                                    			prop.setStringValue(value, xdUom);
	                                    			break;
										}
									}
								}
							}                                            
						}
					}
				}
			}			
			return form; 		
		} catch (XDException ex) {
		    	throw new DiscoveryException(ex);
		}
	}

	/**
	 * Finds the first cross-class property owned by a class with the same database name as the
	 * aliased class, then sets the id on that relation's object pointer. When no property matches,
	 * the form is left unchanged.
	 */
	private void setObjIDInForm(XDForm form, String objID, String className) throws Exception
	{
		XDFormProperty[] properties = form.getHelperXDForm().getExpandedXDFormProperties(true);
		String dbName = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),className).getDBName();
		for (int k = 0; k < properties.length; k++) 
		{
			XDFormProperty prop = properties[k];
			if(prop.isCrossClass())
			{
				XDClass ownerClass = prop.getOwningXDClass();
				if(ownerClass.getDBName().equals(dbName))
				{
					XDFormProperty spProp = form.getRelatedObjectPointer(prop.getXDRelationPath());
					spProp.setStringValue(objID);
					return;
				}
			}
		}
	}


	/**
	 *  Sets the parameters and return a form with the set parameters. search form
	 *	to match parametric search
	 */
	private XDForm setSearchForm(	XDForm form,
			        				Vector searchAttributes) throws DiscoveryException
	{
		// Clears all values first, so only this call's criteria remain. Criteria are mapped by XML
		// tag name only, onto the form's own properties.
		try 
		{				
			form.clearAllValues();				
			XDFormProperty[] props = form.getExpandedXDFormProperties(true);		
			ProcessXMLResults pr = new ProcessXMLResults(_mm, _applicationName, _applicationId);
			for(int i=0; i< searchAttributes.size(); i++)
			{
				Attribute attribute =  (Attribute) searchAttributes.elementAt(i);			
				String value = attribute.getValue();
				if((value != null) && !(value.equals("")))
				{						
					ArrayList indexes = pr.translateXMLTag(form, attribute.getName());
					if (indexes != null)
					{                                           
	                			for(int j=0; j<indexes.size(); j++)
						{	
							int index = ((Integer)indexes.get(j)).intValue();
							XDFormProperty prop = props[index];
							if(attribute.getLiteral().equals("YES"))
							{
								prop.setLiteralStringValue(value);
							}
							else
							{
								prop.setStringValue(value);
							}
							String uom = attribute.getUom();
							if(uom!=null && uom.length()!=0)
							{
								XDUOM[] xduom = prop.getXDUOMs();
								for (int k = 0; xduom != null && k < xduom.length; ++k) 
								{
									XDUOM xdUom = xduom[k];					    						
									if(xdUom.getLabel().equals(uom))
									{
										prop.setStringValue(value, xdUom);
										break;
									}
								}
							}
						}                                            
					}
				}
			}
			return form; 		
		} catch (XDException ex) {
		    throw new DiscoveryException(ex);
		}
	}


	/**
	 * Rebuilds _itemset from the document and the HTML results, and takes the order total and
	 * content type from them; the source type falls back to the ModelManager's, then to INTERNAL.
	 */
	public void setItems(HTMLResults htmlResults, RequestBuiltin i2Request, LocaleBuiltin i2Locale) throws DiscoveryException
	{
		ProcessXMLResults processXML = new ProcessXMLResults(_mm, _applicationName, _applicationId);
		_itemset = processXML.translateXMLResults(_xmlDocument, htmlResults, i2Request, i2Locale);
		_orderTotal = processXML.getOrderTotal();
		_htmlResults = htmlResults;
		_contentType = htmlResults.getContentType();
				
		if((_sourceType==null) || (_sourceType.length()==0))
		{
			_sourceType = _mm.getSourceType();
		}
		if((_sourceType==null) || (_sourceType.length()==0))
		{
			_sourceType = "INTERNAL";
		}
	}

	/**
	 * Builds the dXML text by string concatenation rather than from the DOM. The header is created
	 * first and the declaration and dXML tag are inserted in front of it, then CatalogRequest,
	 * AdditionalInfo and ReturnInfo follow.
	 */
	public String getXMLString() throws DiscoveryException
	{
		try {
			
			// Get the DOM Document and create a dXML element.
			getDocument();
			_xmlDocument.createElement("dXML");            	
		
			// The buffer starts at 2048 characters and, with more than two items, grows to 2048
			// times (items + 3); for example, 5 items give 2048 * 8 = 16384.
			int bufferCapacity = 2048;
			int size = 0;
			
			if (_itemset != null)
				size = _itemset.size();
			size = size+3;
			if(_itemset!=null && _itemset.size() > 2)				
			{
				bufferCapacity = bufferCapacity * size;
			}	
			
			StringBuffer connection = new StringBuffer(bufferCapacity);
			Utils.createHeader(connection,
							_fromID,
							_toID,
							_brokerID,
							_userSessionCookie,
							_securityID);

			connection.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+ Utils.getDXMLTag());
						
			
			// An empty or null operation is written as CREATE and also stored in the field.
			if ((_operation == null) || (_operation.length() == 0))
				_operation = "CREATE";
			connection.append("<CatalogRequest operation=\"" + _operation
					+ "\" xml:space=\"preserve\">");
			connection.append("<Connection>");			
			// Credentials and database label come from the ModelManager's user, not from values
			// parsed out of the message.
			Utils.createTag(connection, "Username",_mm.getUser().getUserName());
        	Utils.createTag(connection, "Database",_mm.getUser().getDBLabel());      	
			Utils.createTag(connection, "Password",_mm.getUser().getUserPassword());
			String val = null;
			// The session's SESSIONID_TIMESTAMP takes precedence, and the parsed discovery session
			// is used only when process never ran or that value is null.
			if (_i2Session!=null)
			{			
				val = (String) _i2Session.get("SESSIONID_TIMESTAMP");
			}
			if (val==null)
				val = _discoverySession;			
			Utils.createTag(connection, "DiscoverySession",val);
			
			Utils.createTag(connection, "KeepDiscoverySession",_keepDiscoverySession);
	
			connection.append("</Connection>");

			connection.append("<Items>");

			Utils.createTag(connection, "ContentType", null, "type",
					_contentType);
			Utils.createTag(connection, "SourceType", null, "type",
					_sourceType);

			if (_itemset != null) {
				Utils.addItems(connection, _itemset);				
			}
			connection.append("</Items>");
		
			connection.append("<ReturnURL>");
			Utils.createTag(connection, "URL", _returnURL);                
                                connection.append("</ReturnURL>");
			connection.append("<DataPostURL>");
			for(int i=0; (_dataPostURLArray != null) && i < _dataPostURLArray.length ; i++)
			{
				Utils.createTag(connection, "URL", _dataPostURLArray[i]);
			}
			connection.append("</DataPostURL>");                
			connection.append("</CatalogRequest>");
			
			
			// AdditionalInfo and ReturnInfo are written after the CatalogRequest closes, as its
			// siblings inside dXML, and only when they hold attributes.
			if(_additionalAttributes != null && _additionalAttributes.size() > 0)      	
			{  
				connection.append("<AdditionalInfo>");
				Utils.addAttributes(connection, _additionalAttributes);
				connection.append("</AdditionalInfo>");			
			}
                	
			if(_returnAttributes != null && _returnAttributes.size() > 0)
			{            
				connection.append("<ReturnInfo>");
				Utils.addAttributes(connection, _returnAttributes);
				connection.append("</ReturnInfo>");                
			}
		
			connection.append("</dXML>");
			
			
			String xml = connection.toString();	
			connection = null;
			return xml;
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}
	
	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}
	
    public String getSecurityID()
    {
    	return _securityID;
	}

    public void setSecurityID(String securityId)
    {
    	this._securityID = securityId;
	}
	
	public void setApplicationName(String appName)
	{
		_applicationName = appName;
	}

    public String getApplicationName()
    {
    	return _applicationName;
	}
	    
	public void setApplicationId(String appId)
	{
		_applicationId = appId;
		
	}
    public String getApplicationId()
    {
    	return _applicationId;
	}
	
	public String getDatabaseLabel()
	{
		return _database;
	}

	/**
	 * Only the first non-empty label sticks: after "", then "A", then "B", the label stays "A".
	 */
	public void setDatabaseLabel(String dbLabel)
	{
		if((_database == null) || (_database.length() == 0))
		{
			_database = dbLabel;
		}
	}
    
    public String getUserSessionCookie()
    {
    	return _userSessionCookie;
	}

    public String getUseSSOCookie()
    {
    	return _useSSOCookie;
	}
        
    public String getOperation()
    {
    	return _operation;
	}

     public void setOperation(String operation)
    {
    	_operation = operation;
	}

	public String getCategoryName()
	{
		return _categoryName;
	}
	
	public String getContentType()
	{
		return _contentType;
	}
	       
    public String getListName()
    {
    	return _listName;
	}        
	
	public String getReturnURL()
	{
		return _returnURL;
	}
    
    public void  setReturnURL(String url)
    {
		_returnURL = url;	
	}  
      
    public String[] getDataPostURLArray()
    {
    	return _dataPostURLArray;
	}  
	public void  setDataPostURLArray(String[] dataPostURLArray)
    {
		_dataPostURLArray = dataPostURLArray;	
	}
	public String getDiscoverySession()
	{
		return _discoverySession;
	}
	
	public void  setDiscoverySession(String discoverySession)
    {
		_discoverySession = discoverySession;	
	}
	
	public String getStartPage()
	{
	 	return _startPage;
	}   

	public void setInputMessage(String msg)
	{
		_inputMessage = msg;
	}
	public String getInputMessage()
	{
		return _inputMessage;
	}	

	public void setFromId(String id)
    {
    	_fromID = id;
	}
	
    public void setToId(String id)
	{
		_toID = id;
	}

    public String getKeepDiscoverySession()
    {
    	return _keepDiscoverySession;
	}  

	public String getPassDBLabel(){
		return _passDBLabel;
	}


    public void setKeepDiscoverySession(String keepDiscoverySession)
    {
		_keepDiscoverySession = keepDiscoverySession;	
	}  
   
    public String[] getSendToApplications()    {
    	return _sendToApplications;
	}
    
    public boolean getSendToAllApplications()
    {  
    	// Only the exact, case-sensitive value "YES" counts as true.
    	if((_sendToAllApplications!=null) && _sendToAllApplications.equals("YES"))
		{
    		return true;
		}
    	return false;
	}                        

	private Document createDocument(String nameSpaceURI, String qualifiedName, DocumentType docType)
	{
		Document doc = null;
		try
		{
			DocumentBuilder docBuilder =  _mm.getDocumentBuilder();
			Document tempDoc = docBuilder.newDocument();
			return tempDoc;
		}
		catch(Exception e)
		{
		System.out.println("Error while getting the document Error = "+e.toString());
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Writes one TotalPrice per currency key in Hashtable enumeration order, which is not fixed.
	 * For example, USD mapped to 12.5 gives a TotalPrice with value "12.5" and currency USD, and
	 * with no totals the OrderTotal element is empty.
	 */
	private void addOrderTotal(StringBuffer sb){

		sb.append("<OrderTotal>");
		if(_orderTotal != null)
		{	
			Enumeration keys = _orderTotal.keys();
			while(keys.hasMoreElements())
			{
				String currency = (String) keys.nextElement();
				Float price = (Float) _orderTotal.get(currency);
				Utils.createTag(sb, "TotalPrice", String.valueOf(price), "currency", currency);
			}
		}	
		sb.append("</OrderTotal>");
	}	
}
