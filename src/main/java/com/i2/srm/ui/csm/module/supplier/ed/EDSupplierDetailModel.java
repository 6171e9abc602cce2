package com.i2.srm.ui.csm.module.supplier.ed;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class is used to hold the db data used in the Edit Company page.
 */

public class EDSupplierDetailModel extends ExcaliburComponentModel
{
	String _stateId = null;
	/**
	 * Holds a tab index as a decimal string. Callers parse it with Integer.parseInt or new
	 * Integer.
	 */
	private String _currentTabId = "0"; // default
	private ArrayList _tabSet = new ArrayList();
	/**
	 * Both constructors set _root to this and map only their own stateId.
	 * getEDSupplierDetailModelGivenState therefore returns this model for its own state and null
	 * for any other.
	 */
	private EDSupplierDetailModel _root = null;
	private Hashtable _stateMapping = new Hashtable();
	private String _partners = "Manufacturers";
	private String _coName = null;
	protected String _returnPage = null;
	private XDItemSet _headerItemSet = null;
	private String _isModified = "false";
	private HashMap _tabComponents = new HashMap();

	/**
	 * Defines the unique ID or index of General Info Tab.
	 */
	public static final int GENERALINFO_TAB  = 0;
	/**
	 * Defines the unique ID or index of Addresses Tab.
	 */
	public static final int ADDRESSES_TAB  = 1;
	/**
	 * Defines the unique ID or index of Contacts Tab.
	 */
	public static final int CONTACTS_TAB  = 2;
	/**
	 * Defines the unique ID or index of Hierarchy Tab.
	 */
	public static final int HIERARCHY_TAB  = 3;
	/**
	 * Defines the unique ID or index of Partners Tab.
	 */
	public static final int PARTNERS_TAB  = 4;
	/**
	 * Defines the unique ID or index of Attachments Tab.
	 */
	public static final int ATTACHMENTS_TAB  = 5;
	/**
	 * Defines the unique ID or index of Notes Tab.
	 */
	public static final int NOTES_TAB  = 6;

	/**
	 * Consructs an EDSupplierDetailModel.
	 *
	 * @param conn handle to the current XD connection.
	 * @param stateId handle to the current state.
	 * @param request the Pagerequest instance.
	 * @param page is the name of the Handler
	 * @exception XDException is thrown if an error occurs.
	 */
	public EDSupplierDetailModel(XDConnection conn, String stateId, PageRequest request, String page) throws XDException
	{
		// _root must be set before putStateMapping, which throws unless this is the root.
		super(conn, stateId, page);
		_root = this;
		_root.putStateMapping(stateId,this);
		makeTabLabelSet(request);
		setTabComponentNames();

	}

	/**
	 * Consructs an EDSupplierDetailModel.
	 * @param conn handle to the current XD connection.
	 * @param stateId is unique ID handle for the current state.
	 * @param request the Pagerequest instance.
	 * @param page is the name of the Handler
	 * @param xdItemSet is the XDItemSet instance.
	 * @exception XDException is thrown if an error occurs.
	 */
	public EDSupplierDetailModel(XDConnection conn, XDItemSet xdItemSet, String stateId, PageRequest request,	String page) throws XDException
	{
		// Same as the other constructor, but also keeps the header item set. That set is null when
		// the header query found no row.
		super(conn, stateId, page);
		_headerItemSet = xdItemSet;
		_root = this;
		_root.putStateMapping(stateId,this);
		makeTabLabelSet(request);
		setTabComponentNames();
	}

	/**
	 * Creates the Tab Set, containing the Tab names.
	 *
	 * @param request the Pagerequest instance.
	 */
	private void makeTabLabelSet(PageRequest request)
	{
		// Labels are added in index order, so position i must match the *_TAB constant with value
		// i. addTabs uses the position as tabID.
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.GENERAL"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.ADDRESSES"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.CONTACTS"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.HIERARCHY"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.TRADING_PARTNERS"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ITEMEDIT.ATTACHMENTS"));
		_tabSet.add(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ITEMEDIT.NOTES"));
	}

	/**
	 * Gets the Mapping of the EDSupplierDetailModel for the given state.
	 *
	 * @param state is the unique ID handle for the current state.
	 * @return the EDSupplierDetailModel mapping.
	 * @exception ExcaliburException is thrown if an error occurs.
	 */
	private EDSupplierDetailModel getStateMapping(String state) throws ExcaliburException
	{
		// State lookups are allowed only on the root model.
		if(this != _root)
			throw new ExcaliburException("This method call not valid for related pages");
		return (EDSupplierDetailModel)_stateMapping.get(state);
	}

	/**
	 * Removes the EDSupplierDetailModel for the given state.
	 *
	 * @param model is the EDSupplierDetailModel whose state mapping is removed.
	 * @exception ExcaliburException is thrown if an error occurs.
	 */
	private void removeStateMapping(EDSupplierDetailModel model) throws ExcaliburException
	{
		if(this != _root)
			throw new ExcaliburException("This method call not valid for related pages");
		_stateMapping.remove(model.getState());
	}

	/**
	 * Maps EDSupplierDetailModel with the state.
	 * @param state is the unique ID handle for the current state.
	 * @param CEModel the EDSupplierDetailModel instance.
	 * @exception XDException is thrown if an error occurs.
	 */
	private void putStateMapping(String state, EDSupplierDetailModel CEModel) throws XDException
	{
		if(this != _root)
			throw new XDException("This method call not valid for related pages");
		_stateMapping.put(state,CEModel);
	}

	/**
	 * Gets the EDSupplierDetailModel for the given state.
	 * @param state is the unique ID handle for the current state.
	 * @return the EDSupplierDetailModel for the given state.
	 * @see #getStateMapping.
	 */
	public EDSupplierDetailModel getEDSupplierDetailModelGivenState(String state) throws ExcaliburException
	{
		// Always goes through the root; a state that was never mapped gives null.
		return _root.getStateMapping(state);
	}

	/**
	 * Sets the ID of Current Tab.
	 *
	 * @param tabIndex current tab index.
	 */
	public void setCurrentTabId(String tabIndex)
	{
		_currentTabId = tabIndex;
	}

	/**
	 * Gets the ID of Current Tab.
	 * @return the current tab ID.
	 */
	public String getCurrentTabId()
	{
		return _currentTabId;
	}

	/**
	 * Gets the Tab Set.
	 * @return the Tab Set.
	 */
	public ArrayList getTabSet()
	{
		return _tabSet;
	}

	/**
	 * Sets the Tabset.
	 * @param tabSet the Tab Set.
	 */
	public void setTabSet(ArrayList tabSet)
	{
		_tabSet = tabSet;
	}

	/**
	 * Sets the Company relationship in Trading Partners tab.
	 * @param partners is the relationship
	 */
	public void setPartners(String partners)
	{
		_partners = partners;
	}

	/**
	 * Gets the Company relationship in Trading Partners tab.
	 * @return the relationship in partners tab.
	 */
	public String getPartners()
	{
		return _partners;
	}

	/**
	 * Gets the Company Name.
	 * @return the Company Name.
	 */
	public String getCompanyName()
	{
		return _coName;
	}

	/**
	 * Sets the Company Name.
	 *
	 * @param coName the Company Name.
	 */
	public void setCompanyName(String coName)
	{
		_coName = coName;
	}

	/**
	 * Gets the URL of the page to be navigated on Cancel.
	 * @return the URL
	 */
	public String getReturnPage()
	{
		return _returnPage;
	}

	/**
	 * Sets the URL of the page to be navigated on Cancel.
	 * @param returnPage the URL.
	 */
	public void setReturnPage(String returnPage)
	{
		_returnPage = returnPage;
	}

	/**
	 * Gets the XDItemSet instance used for headers.
	 * @return the XDItemSet used for headers.
	 *
	 */
	public XDItemSet getHeaderItemSet()
	{
		return _headerItemSet;
	}

	/**
	 * Gets the EDSupplierDetailModel modification status.
	 * @return true, if the EDSupplierDetailModel is modified.
	 */
	public String isModified()
	{
		// Returns the flag as a string, initially "false", as posted in IS_MODIFIED; it is not a
		// boolean.
		return _isModified;
	}
	/**
	 * Sets the EDSupplierDetailModel modification status.
	 * @param _isModified modification status.
	 */
	public  void setIsModified(String _isModified)
	{
		this._isModified = _isModified;
	}

	/**
	 * Gets the Handler Name of the given Tab.
	 * @param tabId the tab index.
	 * @return the Handler Name of the given Tab.
	 */
	public String getTabComponentName(int tabId)
	{
		// The int is boxed to match the Integer keys stored below; an index outside 0 to 6 gives
		// null.
		return (String)_tabComponents.get(new Integer(tabId));
	}

	/**
	 * Gets the Handler Name of current Tab.
	 * @return the Handler Name of current Tab.
	 */
	public String getCurrentTabComponentName()
	{
		// new Integer parses the current tab id, so a non-numeric id throws NumberFormatException.
		// An id outside 0 to 6 gives null.
		return (String)_tabComponents.get(new Integer(_currentTabId));
	}

	/**
	 * Maps each tab index to the Handler Name of its component.
	 *
	 */
	private void setTabComponentNames()
	{
		// Keys must equal the *_TAB constants. The handler stores the current tab's name in the
		// page state.
		_tabComponents.put(new Integer(GENERALINFO_TAB), "EDSupplierDetailsComponent");
		_tabComponents.put(new Integer(ADDRESSES_TAB), "CEAddressesComponent");
		_tabComponents.put(new Integer(CONTACTS_TAB), "CEContactsComponent");
		_tabComponents.put(new Integer(HIERARCHY_TAB), "CEHierarchyComponent");
		_tabComponents.put(new Integer(PARTNERS_TAB), "CEManufacturersComponent");
		_tabComponents.put(new Integer(ATTACHMENTS_TAB), "CSMAttachmentsComponent");
		_tabComponents.put(new Integer(NOTES_TAB), "EditNotesComponent");
	}
}
