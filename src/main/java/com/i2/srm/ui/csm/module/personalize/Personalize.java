/*
 * Keeps one user's personalization settings and stores them as a single row of a user-profile
 * class through the XD API. The settings are search-panel flags, record and list counts, category
 * format, preferred currency and a column display configuration. init resolves the class, its
 * default form and the form properties it needs, then queries for the current user's row. If a row
 * is found it loads row 0; if not, it inserts a row holding the defaults. Setters change only
 * in-memory fields, and saveDefaultSettings writes them all back. An edit copy from
 * getInternalPersonalize can be changed on its own and merged back with
 * updatePersonalizeObjectWith, and locale lists are cached per database label in a static table.
 */
package com.i2.srm.ui.csm.module.personalize;

import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.jasper.util.CancelXDItemSet;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Callers should check isAvailable after construction and init, because each failed lookup in init
 * clears _isAvailable and returns at once, leaving every later handle null.
 */
public class Personalize 
{
	/*
	 * _showAdvSearchInFP : Show Advanced Search in findPage
	 * _showAdvSearchInHP : Show Advanced Search in Home Page
	 * _showTotRecCount : Show Total Record count
	 * _showItemCountInCB : Show item count in category browser
	 * _showAllMatchingCategories : Show All Matching Categories
	 * _resDispBatSize :  Result display batch size
	 * _listsCount :  Count of lists to be displayed
	 * _colsDispConfig : Column Display configuration
	 * _colsDispConfigAlias : Column Display configuration alias.
	 * _preferredCurr : Preferred Currency
	 * _categoryFormat : Category Format
	*/

	private String _tabNo = "0";
	/**
	 * Each setting starts at its DiscoveryConstants default, so a user with no stored row gets
	 * exactly these values written by the insert that init triggers.
	 */
	private boolean _showAdvSearchInFP = DiscoveryConstants.PERS_DEFAULT_SHOWADVSEARCHINCATBROW;
	private boolean _showAdvSearchInHP = DiscoveryConstants.PERS_DEFAULT_SHOWADVSEARCHINHP;
	private boolean _showTotRecCount = DiscoveryConstants.PERS_DEFAULT_SHOWTOTRECCOUNT;
	private boolean _showItemCountInCB = DiscoveryConstants.PERS_DEFAULT_SHOWITEMCOUNTINCB;
	private boolean _showAllMatchingCategories = DiscoveryConstants.PERS_DEFAULT_SHOWALLMATCAT;
	/**
	 * Batch size and list count are only replaced through the string setters, and those skip a
	 * parsed value of zero.
	 */
	private int _resDispBatSize = DiscoveryConstants.PERS_DEFAULT_RESULTS_PER_PAGE;
	private int _listsCount = DiscoveryConstants.PERS_DEFAULT_LISTS_COUNT;

	private String _categoryFormat = DiscoveryConstants.PERS_BROWSE_CATEGORY;
	/**
	 * _requestID is only carried across by getInternalClone.
	 */
	private String _requestID = null;


	/**
	 * _colsDispConfig holds the label of the chosen configuration and is derived in
	 * setColsDispConfigAlias; saveDefaultSettings stores the alias's configuration object, not
	 * this label.
	 */
	private String _colsDispConfig = DiscoveryConstants.PERS_DEFAULT_COLSDISPCONFIG;
	/**
	 * A currency code string; getCurrencyCode and loadPreferredCurrency put the default back
	 * whenever it is null.
	 */
	private String _preferredCurr = DiscoveryConstants.PERS_DEFAULT_PREFCURR;

	/**
	 * Form-property handles are resolved once in init and shared by reference with the edit copy;
	 * _userIDProp is given the current user as its pointer value before the profile query runs.
	 */
	private XDFormProperty _userIDProp = null;
	private XDFormProperty _startingClassNameProp = null;

	private XDFormProperty _configIDProp = null;

	private XDFormProperty _preferredCurrProp = null;
	private XDFormProperty _preferredCurrCodeProp = null;

	/**
	 * Lazily filled by isPersonalProfileProperty from the personal-profile configuration form,
	 * then reused for every later check.
	 */
	private XDFormProperty[] _personalProfileProps = null;
	private XDClass _persClass = null;
	private XDForm _persForm = null;
	/**
	 * Result set of the profile query; row 0 is the user's profile whenever a row exists.
	 */
	private XDItemSet _persItems = null;
	private String _colsDispConfigAlias = null;

	/**
	 * _allConfigsAL caches the column display configurations; discInternalConfigsHT is built from
	 * it and maps each configuration alias to its object id.
	 */
	private ArrayList _allConfigsAL = null;

	private DiscoverySystemConfig _discsyscfg = null;
	private ModelManager _mm = null;
	private Hashtable discInternalConfigsHT = null;
	/**
	 * Built on the first call of getDisplayPersonalProfileProps and returned unchanged after that.
	 */
	private ArrayList _displayPersonalPropsAL = null;

    private HrefCollection _hCol = null;

	/**
	 * Set true by updatePersonalizeObjectWith and changed otherwise only through setChanged.
	 */
	private boolean _isChanged = false;
	private int _toggleSaveBtn = 0;

	private boolean _isAvailable = true;
	/**
	 * Tells whether a profile row is stored, which selects between the insert and modify paths in
	 * saveDefaultSettings and the edit status it accepts.
	 */
	private boolean _exists = false;

	/**
	 * Only stores the model manager and its href collection and runs no query; init must be called
	 * before the settings reflect the database.
	 */
	public Personalize(ModelManager modelmanager)
	{
		_mm = modelmanager;
		_hCol = _mm.getHrefCollection();
		if(!DiscoveryConstants.ENABLE_PERSONALIZE)
			_isAvailable = false;
		if(!DiscoveryConstants.ENABLE_PERSONALIZE)
		{
			_isAvailable = false;
			return;
		}
	}

	/**
	 * Every failed lookup returns early with _isAvailable false, so the order of the checks
	 * decides how far the handles get filled; t2 times the whole load and t1 is reused for each
	 * step.
	 */
	public void init(SessionBuiltin i2Session) throws DiscoveryException,Exception
	{
		long t2=0;
		if(!DiscoveryConstants.ENABLE_PERSONALIZE)
		{
			_isAvailable = false;
			return;
		}

		if(_mm._writePerfLog)
			t2 = _mm.startTimer();

		long t1 =0;
		if(_mm._writePerfLog)
			t1 = _mm.startTimer();
		// The system configuration is needed later to find the personal-profile form and the
		// column configurations, so without it the object is marked unavailable.
		_discsyscfg = _mm.getDiscoverySystemConfigurations();

		if(_discsyscfg == null || !_discsyscfg.isAvailable())
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Discovery System Internal Configuration Object not available");
			_isAvailable =false;
			return;
		}

		if(_mm._writePerfLog)
			_mm.stopTimer(t1,"time taken to load Personalize properties");

		if(_mm._writePerfLog)
			t1 = _mm.startTimer();
		DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
		_persClass = discClasses.getXDClass(_mm.getConnection(),"CSM_CLASS_USER_PROFILE");

		if(_persClass == null)
		{
			_isAvailable = false;
			return;
		}	

		if(_mm._writePerfLog)
			_mm.stopTimer(t1,"time taken to load UserProfile Class");


		if(_mm._writePerfLog)
			t1 = _mm.startTimer();

		_persForm = _persClass.getDefaultXDForm();

		if(_persForm == null)
		{
			_isAvailable = false;
			return;
		}

		if(_mm._writePerfLog)
			_mm.stopTimer(t1,"time taken to load UserProfile Configuration");

		if(_mm._writePerfLog)
			t1 = _mm.startTimer();


		// The property values set on this form below (the user pointer) are in place before the
		// item set's query runs further down.
		_persItems = _persForm.getXDItemSet();

		_startingClassNameProp = _hCol.getXDFormProperty(_persForm,"S_PROP_CLASS_LABEL");
		if(_startingClassNameProp == null)
		{
			_isAvailable = false;
			return;
		}	

		_configIDProp = _hCol.getXDFormProperty(_persForm,"CSM_PROP_USRPROF_CONFIG");
		if(_configIDProp == null)
		{
			_isAvailable = false;
			return;
		}	

		_preferredCurrProp = _hCol.getXDFormProperty(_persForm,"CSM_PROP_USRPROF_CURRENCY");

		if(_preferredCurrProp == null)
		{
			_isAvailable = false;
			return;
		}	
		_userIDProp = _hCol.getXDFormProperty(_persForm,"CSM_PROP_USRPROF_USER");

		if(_userIDProp == null)
		{
			_isAvailable = false;
			return;
		}	
		_userIDProp.setPointerValue(_mm.getUser().getXDUser());

		int results = 0;

		if(_mm._writePerfLog)
			_mm.stopTimer(t1,"time taken to load UserProfile Configuration Properties");

		if(_mm._writePerfLog)
			t1 = _mm.startTimer();

		if(i2Session !=null)
		{
			// The cancel handler is registered only for the length of the query and removed in
			// finally, so a query that throws does not leave it registered.
			i2Session.pushCancel(new CancelXDItemSet(_persItems));
			try {
				results = _persItems.executeQuery();
			}
			finally {
				i2Session.popCancel();
			}
		}
		else
			results = _persItems.executeQuery();

		if(_mm._writePerfLog)
			_mm.stopTimer(t1,"Time taken to executeQuery in Personalize");

		// A non-zero count means a profile row exists, and only row 0 is read. With no row, the
		// current defaults are inserted at once, so that later saves modify a row rather than
		// insert one. If i2Session is null the query still runs, only without being registered
		// for cancellation.
		if(results !=0)
		{
			_exists = true;
			loadUserProfileInfo();
		}
		else
		{
			_exists =false;
			saveDefaultSettings();
		}

		if(_mm._writePerfLog)
			_mm.stopTimer(t2,"time taken to load Personalize settings");

		return;
	}

	private void loadUserProfileInfo() throws XDException, DiscoveryException
	{
		// Only row 0 is read, and each helper is handed the matching DiscoveryConstants default as
		// its fallback value.
		XDItem  persXDItem = _persItems.getXDItem(0);
		XDValue xdval = null;

		_showAdvSearchInFP = HrefUtility.getResultBooleanValue(_mm,persXDItem,"CSM_PROP_USRPROF_ADVEXP_CB",DiscoveryConstants.PERS_DEFAULT_SHOWADVSEARCHINCATBROW); 
		_showAdvSearchInHP = HrefUtility.getResultBooleanValue(_mm,persXDItem,"CSM_PROP_USRPROF_ADVEXP_HOME",DiscoveryConstants.PERS_DEFAULT_SHOWADVSEARCHINHP); 
		_showTotRecCount = HrefUtility.getResultBooleanValue(_mm,persXDItem,"CSM_PROP_USRPROF_TOTREC_COUNT",DiscoveryConstants.PERS_DEFAULT_SHOWTOTRECCOUNT); 
		_showItemCountInCB = HrefUtility.getResultBooleanValue(_mm,persXDItem,"CSM_PROP_USRPROF_ITEMCOUNT_CB",DiscoveryConstants.PERS_DEFAULT_SHOWITEMCOUNTINCB); 

		_categoryFormat = HrefUtility.getResultStringValue(_mm,persXDItem,"CSM_PROP_USRPROF_CAT_FORMAT",DiscoveryConstants.PERS_BROWSE_CATEGORY);
		_resDispBatSize = HrefUtility.getResultIntValue(_mm,persXDItem,"CSM_PROP_USRPROF_NUM_OF_REC",DiscoveryConstants.PERS_DEFAULT_RESULTS_PER_PAGE); 
		_listsCount = HrefUtility.getResultIntValue(_mm,persXDItem,"CSM_PROP_USRPROF_LISTS_COUNT",DiscoveryConstants.PERS_DEFAULT_LISTS_COUNT); 

		loadPreferredCurrency(persXDItem);

		_showAllMatchingCategories = HrefUtility.getResultBooleanValue(_mm,persXDItem,"CSM_PROP_USRPROF_ALL_MAT_CAT",DiscoveryConstants.PERS_DEFAULT_SHOWALLMATCAT); 
	}

	/**
	 * Maps the stored currency pointer back to a code: the pointed object's id is compared against
	 * the object ids in the currency table and the matching entry's name becomes the code. If no
	 * entry matches, the code becomes null, and getCurrencyCode later swaps in the default.
	 */
	private void loadPreferredCurrency(XDItem persXDItem) throws XDException, DiscoveryException
	{
		// The default is restored before the early returns, so the field is never left null when
		// the currency service is missing.
		if(_preferredCurr == null)
			_preferredCurr = DiscoveryConstants.PERS_DEFAULT_PREFCURR;

		if(_preferredCurrProp == null || !_mm.getCurrency().isAvailable())
			return;

		XDObject currencyCodeObj = persXDItem.getPointerValue(_preferredCurrProp);

		if(currencyCodeObj !=null)
		{

			String objectid = currencyCodeObj.getObjectID();

			if(objectid != null)
			{
				String currCode = getCurrencyForOBJ_ID(objectid);
				_preferredCurr = currCode;
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Preferred Currency = " +_preferredCurr);
			}
		}
	}

	/**
	 * Builds the edit copy. Handles and the form are shared, the item set is taken through
	 * cloneXDItemSet, and the configuration list and table are copied into new containers whose
	 * elements are still shared. _localeId and the selection lists are not copied here.
	 */
	private Personalize getInternalClone() throws XDException, DiscoveryException
	{
		Personalize clone = new Personalize(_mm);
		clone._discsyscfg = _discsyscfg;

		clone._userIDProp = _userIDProp;
		clone._startingClassNameProp = _startingClassNameProp;
		clone._configIDProp = _configIDProp;
		clone._preferredCurrProp =  _preferredCurrProp;
		clone._preferredCurrCodeProp =_preferredCurrCodeProp;
		clone._localeObjId= _localeObjId;

		clone._personalProfileProps = _personalProfileProps;

		clone._persClass = _persClass;
		clone._persForm = _persForm;
		if(_persItems==null)
		{
			// Reached when init stopped before the item set was obtained.
			throw new DiscoveryException("Internal Error Detected. XDItemSet is null in getInternalClone");
		}
		clone._persItems = _persItems.cloneXDItemSet();

		clone._tabNo = _tabNo;

		clone._colsDispConfigAlias = _colsDispConfigAlias;
		clone._categoryFormat = _categoryFormat;
		clone._requestID = _requestID;
		clone._colsDispConfig = _colsDispConfig;
		clone._preferredCurr = _preferredCurr;

		if(_allConfigsAL != null)
			clone._allConfigsAL = new ArrayList(_allConfigsAL);

		if(discInternalConfigsHT != null)
			clone.discInternalConfigsHT = new Hashtable(discInternalConfigsHT);

		clone._isChanged = _isChanged;
		clone._toggleSaveBtn = _toggleSaveBtn;

		clone._isAvailable= _isAvailable;
		clone._exists = _exists;

		clone._showAdvSearchInFP = _showAdvSearchInFP;
		clone._showAdvSearchInHP = _showAdvSearchInHP;
		clone._showTotRecCount = _showTotRecCount;
		clone._showItemCountInCB = _showItemCountInCB;
		clone._showAllMatchingCategories = _showAllMatchingCategories;
		clone._resDispBatSize = _resDispBatSize;
		clone._listsCount = _listsCount;

		return clone;
	}

	/**
	 * Matches a form property against the personal-profile configuration by DB name. For a pointer
	 * property it also matches the DB name of the property it points at. For example, plain
	 * property A matches any profile property named A, while a pointer A→B matches only a pointer
	 * profile property A whose target is named B. Any exception, including a missing configuration
	 * form, yields false.
	 */
	private boolean isPersonalProfileProperty(XDFormProperty xdProp)
	{
		try
		{
			String xdPropDBName = xdProp.getDBName();
			String xdPropPtrDbName = null;

			if(xdProp.isPointedPrimaryKey())
				xdPropPtrDbName = xdProp.getPointerXDProperty().getDBName();

			if(_personalProfileProps == null)
			{
				XDForm personalprofileForm = _discsyscfg.getXDFormByAlias("CSM_CONFIG_PERSONAL_PROFILE", _persClass);
				if(personalprofileForm == null)
				{
					throw new DiscoveryException("PERSONALIZE LOGIC : No Configuration by this alias \"CONFIG_PERSONAL_PROFILE\" found." );
				}

				if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Loading Personal Profile Form Properties");

				_personalProfileProps = personalprofileForm.getXDFormProperties();
			}

			for(int i = 0; i <_personalProfileProps.length;i++)
			{
				// A plain property may match any profile property, but a pointer property is
				// compared only against profile properties that are themselves pointers.
				if(xdPropPtrDbName == null || _personalProfileProps[i].isPointedPrimaryKey())
				{
					String ptrDbName = null;

					if(xdPropPtrDbName !=null)
						ptrDbName = _personalProfileProps[i].getPointerXDProperty().getDBName();

					String dispPropDBName = _personalProfileProps[i].getDBName()	;

					if(dispPropDBName.equals(xdPropDBName) && (xdPropPtrDbName == null || xdPropPtrDbName.equals(ptrDbName)) )
							return true;
				}
			}

		}
		catch(Exception  ex)
		{
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("PERSONALIZE :isDisplayProp Failed "+ ex.getMessage());

			return false;
		}

		return false;
	}
	/**
	 * Keeps the order of the default form's properties and filters it through
	 * isPersonalProfileProperty; the result is cached, so later configuration changes are not
	 * picked up.
	 */
	ArrayList getDisplayPersonalProfileProps() throws XDException
	{

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("inside getDisplayPersonalProfileProps");

		if(_displayPersonalPropsAL!=null)
			return _displayPersonalPropsAL;

		_displayPersonalPropsAL = new ArrayList();

		XDFormProperty frmProp[] = _persForm.getXDFormProperties();

		for(int ct=0;ct<frmProp.length;ct++)
		{
			if(isPersonalProfileProperty(frmProp[ct]))
			{
				_displayPersonalPropsAL.add(frmProp[ct]);
			}
		}
		return  _displayPersonalPropsAL;
	}


	public XDForm getUserProfileXDForm()
	{
		return _persForm;
	}

	/**
	 * Writes every in-memory setting into the profile row using an insert-or-modify edit. Any
	 * failure, including a bad edit status, comes out as a DiscoveryException that carries the
	 * original message.
	 */
	public void saveDefaultSettings() throws Exception
	{
		try
		{

			// save the defaults
			long start = 0;
			if(_mm._writePerfLog)
				start = _mm.startTimer();

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Saving Changes");

			long ss1 =0;
			if(_mm._writePerfLog)
				ss1 = _mm.startTimer();

			XDItem xditem=null;

			if(_persItems == null )
			{
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE :  Invalid _persItems");
				throw new DiscoveryException("PERSONALIZE :  Invalid _persItems") ;
			}

			if(!_exists )
			{
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Creating new personalization settings");

				// A new row is appended and its returned index is used to fetch the item to fill.
				int newIndex = _persItems.insertRowAtEnd();
				xditem = _persItems.getXDItem(newIndex);

				if(_userIDProp == null)
				{
					throw new DiscoveryException("_user Name _form property not found");
				}	

			}
			else
			{			
				_persItems.getNumberOfRows();
				// An existing profile is always edited at row 0, the same row init loaded.
				xditem = _persItems.getXDItem(0);
			}

			if(xditem == null)
			{
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : XDItem has not been set. Therefore cannot save settings");
				return;
			}

			if(_mm._writePerfLog)
				_mm.stopTimer(ss1,"time taken to getXDItem");

			if(_mm._writePerfLog)
				ss1 = _mm.startTimer();


			xditem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
			xditem.setPointerValue(_userIDProp,_mm.getUser().getXDUser());

			XDValue xdval = null;

			// The configuration pointer is written only when an alias is set; the alias is turned
			// into an object id through the alias table, and the object is then fetched from the
			// connection.
			if(_configIDProp!=null && _colsDispConfigAlias != null)
			{
				String cfgxdobj = getDiscoveryConfigurationXDObject(_colsDispConfigAlias) ;		
				xditem.setPointerValue(_configIDProp,_mm.getConnection().getXDObject(cfgxdobj));
			}

			// Saving the currency also sets it as the model manager's normalized currency; an
			// unknown code gives a null object from getCurrencyXDObject.
			if(_mm.getCurrency().isAvailable() && _preferredCurrProp!=null && _preferredCurr !=null)
			{
				_mm.setNormalizedCurrency(_preferredCurr);
				XDObject currxdobj = getCurrencyXDObject(_preferredCurr);
				xditem.setPointerValue(_preferredCurrProp,currxdobj);			
			}

			HrefUtility.setItemBooleanValue(_hCol,xditem,"CSM_PROP_USRPROF_ADVEXP_CB",_showAdvSearchInFP);
			HrefUtility.setItemBooleanValue(_hCol,xditem,"CSM_PROP_USRPROF_ADVEXP_HOME",_showAdvSearchInHP);

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Show Total Record Count = " +_showTotRecCount);

			HrefUtility.setItemBooleanValue(_hCol,xditem,"CSM_PROP_USRPROF_TOTREC_COUNT",_showTotRecCount);
			HrefUtility.setItemBooleanValue(_hCol,xditem,"CSM_PROP_USRPROF_ITEMCOUNT_CB",_showItemCountInCB);
			HrefUtility.setItemBooleanValue(_hCol,xditem,"CSM_PROP_USRPROF_ALL_MAT_CAT",_showAllMatchingCategories);

			HrefUtility.setItemStringValue(_hCol,xditem,"CSM_PROP_USRPROF_CAT_FORMAT",_categoryFormat);
			HrefUtility.setItemIntValue(_hCol,xditem,"CSM_PROP_USRPROF_NUM_OF_REC",_resDispBatSize);
			HrefUtility.setItemIntValue(_hCol,xditem,"CSM_PROP_USRPROF_LISTS_COUNT",_listsCount); 

			if(_mm._writePerfLog)
				_mm.stopTimer(ss1,"time taken to set values in Personalize object");

			if(_mm._writePerfLog)
				ss1 = _mm.startTimer();

			// A new row accepts INSERTED or MODIFIED, since the edit is insert-or-modify, while an
			// existing row must report MODIFIED; any other status raises the edit's own exception
			// message.
			xditem.executeEdit();
			XDEditStatusENC status = xditem.getEditStatus();
			if(!_exists)
			{
				if( !(status == XDEditStatusENC.INSERTED || status == XDEditStatusENC.MODIFIED) )
				{	
					XDException ex = xditem.getEditXDException();
					ex.printStackTrace();
					throw new DiscoveryException(ex.getMessage());
				}
			}
			else
			{
				if(status != XDEditStatusENC.MODIFIED)
				{	
					XDException ex = xditem.getEditXDException();
					ex.printStackTrace();
					throw new DiscoveryException(ex.getMessage());
				}
			}

			// After a successful edit, later saves take the modify path on row 0.
			_exists = true;
			if(_mm._writePerfLog)
				_mm.stopTimer(ss1,"time taken to executeEdit");

			if(_mm._writePerfLog)
				_mm.stopTimer(start,"save settings in explore DB");
		}
		catch(Exception xdex)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Save Settings Failed. "+xdex.getMessage());

			xdex.printStackTrace();

			throw new DiscoveryException(xdex.getMessage());
		}
	}

	/**
	 * A counter rather than a flag, so every call changes the value read by
	 * getToggleSaveBtnStatus.
	 */
	void toggleButton()
	{
		_toggleSaveBtn++;
	}

	/**
	 * Copies settings from another instance, usually the edit copy, into this one and marks it
	 * changed. The item set is taken as the same reference, and the selection lists are copied
	 * only when the source holds them, so a null source list leaves this one's list as it was. The
	 * column configuration alias and label are not copied.
	 */
	public void updatePersonalizeObjectWith(Personalize pers)
	{
		_personalProfileProps = pers._personalProfileProps;
		_persClass = pers._persClass;
		_persForm = pers._persForm;
		_persItems = pers._persItems;
		_tabNo = pers._tabNo;
		_categoryFormat = pers._categoryFormat;
		_preferredCurr = pers._preferredCurr;
		_showAdvSearchInFP = pers._showAdvSearchInFP;
		_showAdvSearchInHP = pers._showAdvSearchInHP;
		_showTotRecCount = pers._showTotRecCount;
		_showItemCountInCB = pers._showItemCountInCB;
		_showAllMatchingCategories = pers._showAllMatchingCategories;
		_resDispBatSize = pers._resDispBatSize;

		_listsCount = pers._listsCount;
		_localeId = pers._localeId;
		_localeObjId =pers._localeObjId;
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("pers._sourceSelections" +pers._sourceSelections);
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("_sourceSelections" +_sourceSelections);

		if( pers._sourceSelections!=null)
			_sourceSelections=  new ArrayList(pers._sourceSelections);

		if( pers._categorySelections!=null)
			_categorySelections = new ArrayList(pers._categorySelections);

		_toggleSaveBtn = pers._toggleSaveBtn;

		_isChanged =true;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("\nPersonalize Settings : ");
		sb.append("\n Show Advanced Search Expanded In Category Browser : "+_showAdvSearchInFP );
		sb.append("\n Show Advanced Search Expanded In My Home Page : "+_showAdvSearchInHP);
		sb.append("\n Show Total Record Count : "+_showTotRecCount);
		sb.append("\n Show Advanced Search Expanded In Category Browser : "+_showItemCountInCB);
		sb.append("\n Show All Matching Categories : "+_showAllMatchingCategories);

		sb.append("\n Number Of Records In The Result Page : "+_resDispBatSize);
		sb.append("\n Number Of Lists To Be Displayed : "+_listsCount);
		sb.append("\n Standard Category Format : "+_categoryFormat);
		sb.append("\n Currency Code : "+_preferredCurr);

		return sb.toString();	
	}

	/**
	 * Reads the starting-class name from row 0 and looks the class up by that name; any failure,
	 * such as no row or an unknown name, returns null.
	 */
	public XDClass getStartingClass()
	{
		try
		{
			XDClass xdclass = _mm.getConnection().getXDClassByName(_persItems.getXDItem(0).getStringValue(_startingClassNameProp));
			return xdclass;
		}
		catch(Exception xdex)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Failed to get User's Starting Class "+xdex.getMessage());

			return null;
		}
	}

	/**
	 * Builds the alias table on first use and returns null for an alias that has no entry; it
	 * throws only when the configurations could not be loaded at all.
	 */
	private String getDiscoveryConfigurationXDObject(String cfgAlias) throws DiscoveryException
	{
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Searching for Cols Disp Object with the alias : "+cfgAlias);

		if(discInternalConfigsHT == null )
			getStandardColumnConfiguration();

		if(discInternalConfigsHT == null)
		{
			throw new DiscoveryException("StandardColumn Configuration is null");	
		}

		String objId = (String)discInternalConfigsHT.get(cfgAlias) ;

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Got Cols Disp Object : "+objId);

		return objId;
	}

	/**
	 * Returns the cached list once it is non-null. Entries with a null object id are left out of
	 * the alias table, and a later entry with the same alias replaces an earlier one. An exception
	 * is only logged, and whatever was assigned before it is returned.
	 */
	public ArrayList getStandardColumnConfiguration()
	{
		if(_allConfigsAL !=null)
			return _allConfigsAL;

		try
		{
			_allConfigsAL = _discsyscfg.getColumnDisplayedConfigs();

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Fetched Cols Disp Configuration from Discovery System Configuration : "+_allConfigsAL);

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : ********Retrieving Cols Disp Configuration from Discovery System Configuration*****");

			if(_allConfigsAL !=null)
			{
				discInternalConfigsHT = new Hashtable();

				int size = _allConfigsAL.size();
				for (int x = 0; x < size; x++)
				{
					Configuration config = (Configuration) _allConfigsAL.get(x);

					if (config != null)
					{
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Configuration Alias : " + config.getConfigAlias() + " Name : " + config.getConfigLabel());

						String cfgalias = config.getConfigAlias();

						String cfgxdobj = config.getObjectID();
						if (cfgxdobj != null)
						{
							discInternalConfigsHT.put(cfgalias,cfgxdobj);
							if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Configuration ObjectID is : " +cfgxdobj);
						}
						else if(DiscoveryConstants.DEBUG)
							CommonFunc.debug("PERSONALIZE : Configuration ObjectID is NULL");
					}
				}
			}

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : ********End Cols Disp Configuration from Discovery System Configuration*****");
		}
		catch(Exception ex)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Failed to get DiscoveryConfigurations "+ex.getMessage());
		}
		return _allConfigsAL;
	}

	/**
	 * Looks the code up in the currency table; returns null when the currency service is
	 * unavailable, the table is null or the code is null.
	 */
	private XDObject getCurrencyXDObject(String currencyCode) throws DiscoveryException
	{
		Currency curr = _mm.getCurrency();

		if(curr!=null && curr.isAvailable())
		{
			Hashtable allCurrencyHT = curr.getHashTableCurrencyCode();
			
			if(allCurrencyHT!=null && currencyCode!=null)
			{
				return(XDObject)allCurrencyHT.get(currencyCode);
			}
			else
				return null;
		}
		else
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Currency is not available");
			return null;
		}
	}

	/**
	 * Scans the values of the currency table linearly and returns the name of the first unit whose
	 * object id equals the given id. Hashtable enumeration order is unspecified, so if two units
	 * share an id it is not fixed which one is returned. Returns null when nothing matches.
	 */
	private String getCurrencyForOBJ_ID(String OBJ_ID) throws XDException, DiscoveryException
	{
		String currCode = null;

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : *******Given Currency XDObjectID : "+OBJ_ID);

		Currency currency = _mm.getCurrency();

		if(currency!= null && currency.isAvailable())
		{
			Hashtable allCurrencyHT = currency.getHashTableCurrencyCode();
			
			if(allCurrencyHT!=null && !allCurrencyHT.isEmpty())
			{
				for(Enumeration enumeration = allCurrencyHT.elements();enumeration.hasMoreElements();)
				{
					XDUOM currxduom = (XDUOM)enumeration.nextElement();
					if(currxduom!=null)
					{
						String currxdobjid = currxduom.getObjectID();
						if(currxdobjid!= null && currxdobjid.equals(OBJ_ID) )
						{
							currCode = currxduom.getName();

							if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : *******Found Currency Code : "+currCode);

							return currCode;
						}
					}
				}
			}

			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : *******No Matching Currency Code Found***");
		}
		else
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Currency Object Is Not Available");
		}

		return currCode;
	}

	public boolean isChanged()
	{
		return _isChanged;
	}

	public boolean isAvailable()
	{
		return _isAvailable;
	}

	public boolean isColsDispConfigValid() throws DiscoveryException
	{

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Validating Configuration : "+_colsDispConfigAlias);
		// Null, empty or "NONE" means no column configuration is chosen, and that counts as valid.
		// Null is also the initial alias.
		if(_colsDispConfigAlias == null || _colsDispConfigAlias.equals("") ||  _colsDispConfigAlias.equals("NONE"))
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Display Columns Configuration is EMPTY");

			return true;
		}

		// Any other alias is valid only when the alias table maps it to an object id.
		String xdobj = getDiscoveryConfigurationXDObject(_colsDispConfigAlias) ;
		if(xdobj == null)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Configuration is Invalid ");
			return false;
		}

		if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Configuration is Valid ");

		return true;
	}

	/**
	 * True only when the current code resolves to an object in the currency table, so a null code
	 * or an unavailable currency service reports invalid.
	 */
	public boolean isCurrencyCodeValid() throws DiscoveryException
	{
		XDObject xdobj = getCurrencyXDObject(_preferredCurr);

		if(xdobj == null)
			return false;

		return true;
	}

	public boolean getShowAdvSearchExpInFindPage()
	{
		return _showAdvSearchInFP ;
	}
	public boolean getShowAdvSearchExpInHomePage()
	{
		return _showAdvSearchInHP ;
	}

	public boolean getShowTotalRecordCount()
	{
		return _showTotRecCount ;
	}
	
	public boolean getShowAllMatchingCategories()
	{
		return _showAllMatchingCategories;
	}

	public boolean getShowItemCountInCategoryBrowser()
	{
		return _showItemCountInCB ;
	}

	public String getCategoryFormat()
	{
		return _categoryFormat ;
	}

	public int getResultDisplayBatchSize()
	{
		return  _resDispBatSize;
	}

	public int getListCount()
	{
		return  _listsCount;
	}

	/**
	 * Falls back to the default and stores it, so later reads see the same value.
	 */
	public String getCurrencyCode()
	{

		if(_preferredCurr == null)
			_preferredCurr = DiscoveryConstants.PERS_DEFAULT_PREFCURR;

		return _preferredCurr ;
	}
	
	/**
	 * An XDException while reading the id is logged and gives null, the same result as an unknown
	 * code.
	 */
	public String getCurrencyCodeID() throws DiscoveryException
	{
		String objectID = null;
		try
		{
			XDObject currxdobj = getCurrencyXDObject(_preferredCurr);
			
			if(currxdobj != null)
				objectID = currxdobj.getObjectID();
		}
		catch (XDException xde)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Failed to get Currency Object ID "+xde.getMessage());
		}
		
		return objectID ;
	}

	public int getToggleSaveBtnStatus()
	{
		return _toggleSaveBtn;
	}

	public void setChanged(boolean state)
	{
		_isChanged = state ;
	}

	public void setShowAdvSearchExpInFindPage(boolean state)
	{
		_showAdvSearchInFP = state;
	}

	public void setShowAdvSearchExpInHomePage(boolean state)
	{
		_showAdvSearchInHP = state;
	}

	public void setShowTotalRecordCount(boolean state)
	{
		_showTotRecCount =state;
	}


	public void setShowItemCountInCategoryBrowser(boolean state)
	{
		_showItemCountInCB = state;
	}
	
	public void setShowAllMatchingCategories(boolean state)
	{
		_showAllMatchingCategories = state;
	}

	public void setCategoryFormat(String value)
	{
		_categoryFormat = value;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a number; "25" sets 25,
	 * "0" keeps the previous size, and negative values are accepted.
	 */
	public void setResultDisplayBatchSize(String value)
	{
		int count = Integer.parseInt(value);
		if(count !=0)
		{

			_resDispBatSize =count;
		}

	}

	/**
	 * Same rule as the batch size: zero is ignored and text that is not a number throws.
	 */
	public void setListCount(String value)
	{
		int count = Integer.parseInt(value);
		if(count !=0)
		{

			_listsCount = count;
		}

	}

	public  void setColsDispConfig(String value)
	{
		_colsDispConfig = value;
	}

	/**
	 * Stores the alias first and then derives the label from its configuration object. When the
	 * alias is unknown the label keeps its old value, and errors are only logged while the new
	 * alias stays set.
	 */
	public  void setColsDispConfigAlias(String value)
	{
		try
		{
			_colsDispConfigAlias = value;
			if(_colsDispConfigAlias != null)
			{
				String configobjid = getDiscoveryConfigurationXDObject(_colsDispConfigAlias);
				Configuration cfgObj = null;
				if(configobjid != null)
				{
					cfgObj = _discsyscfg.getConfigurationForOBJ_ID(configobjid);
				}

				if(cfgObj != null)
				{
					_colsDispConfig = cfgObj.getConfigLabel();
					if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : Display Columns Configuration = " +_colsDispConfig);
				}

			}
		}
		catch(Exception ex)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("PERSONALIZE : ERROR : setColsDispConfigAlias Failed "+ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * No check is done here; isCurrencyCodeValid tells whether the code resolves.
	 */
	public  void setCurrencyCode(String value)
	{
		_preferredCurr = value;
	}

	public void setTabNo(String tabNo)
	{
		_tabNo = tabNo;
	}

	public String getTabNo()
	{
		return _tabNo;
	}



	/************************ FEATURE : EDIT PERSONALIZE **************************************/	
	private Personalize _internalPersonalizeObj = null;

	/**
	 * The first call builds the copy. Later calls with newCopy true refresh that same copy from
	 * this instance, while newCopy false returns it with any edits made since.
	 */
	Personalize getInternalPersonalize(boolean newCopy) throws XDException, DiscoveryException
	{

		if(_internalPersonalizeObj==null)
			_internalPersonalizeObj = getInternalClone();
		else if(newCopy)
			_internalPersonalizeObj.updatePersonalizeObjectWith(this);

		return _internalPersonalizeObj;
	}

	/******************************************Locale code******************************************************************************************************/

	private static Hashtable _localeInfo = null;
	private String _currLocale ="";
	String _localeId = null;
	String _localeObjId =null;


	/**
	* Returns the available locales of the current database,
	* keyed by locale id.
	* @return table of locale entries
	*/

	public Hashtable getLocaleInfo() throws XDException, DiscoveryException {
		// The cache is static and shared by every instance; keys combine "UNSORTED" with the
		// database label, so each database keeps its own table.
		if(_localeInfo==null){
			_localeInfo = new Hashtable();
		}
		Hashtable aList = (Hashtable)_localeInfo.get("UNSORTED"+_mm.getConnection().getDBLabel());

		if(aList==null){
			aList = loadLocaleInfo();
			_localeInfo.put("UNSORTED"+_mm.getConnection().getDBLabel(),aList);
		}
		return aList;
	}

	/****
	* Load the information about the locales
	* into the data structure

	*/
	private Hashtable loadLocaleInfo() throws XDException,DiscoveryException{
		// Builds a table keyed by "ID" plus the locale id, for example "ID5", whose values are
		// Object[]{Locale(language, country), locale object id}; the object id is "" when the
		// pointer property is absent.
		XDClass localeData = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"TBL_LOCALE");
		XDForm form = localeData.getDefaultXDForm();
		XDItemSet iSet = form.getXDItemSet();
		Hashtable aList = new Hashtable();

		XDFormProperty fpCountryId = _hCol.getXDFormProperty(form,"COUNTRY_ID");
		XDFormProperty fpLocaleId = _hCol.getXDFormProperty(form,"CSM_PROP_LOCALE_ID");
		XDFormProperty fpLangId = _hCol.getXDFormProperty(form,"LANGUAGE_ID");
		XDFormProperty fpLocalePtr = _hCol.getXDFormProperty(form,"LOCALE_LOC_OBJID_IDENTIFIER");

		fpLangId.setStringValue("!@");
		int count = iSet.executeQuery();
		iSet.setBatchSize(-1);

		// rows without a locale identifier are skipped
		String objId = null;
		String locId = null;
		for (int ct=0;ct<count; ct++)
		{
			locId = iSet.getStringValue(ct,fpLocaleId);
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("locale Id:"+locId);
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("Language Id:"+iSet.getStringValue(ct,fpLangId));
			if (locId != null)
			{
				if(fpLocalePtr != null)
					objId = iSet.getStringValue(ct,fpLocalePtr);
				else
					objId = "";

				aList.put("ID"+iSet.getStringValue(ct,fpLocaleId), new Object[]{new Locale(iSet.getStringValue(ct,fpLangId), iSet.getStringValue(ct,fpCountryId)),objId});
			}
		}

		return aList;
	}

	/**
	 * Cached after the first lookup. The user class is queried by the current user name, and the
	 * locale id and locale object id are read from row 0. Any missing class, property or user
	 * throws. A null locale id is not cached, so the next call queries again.
	 */
	public String getLocaleId() throws XDException, DiscoveryException{
		if (_localeId != null)
			return _localeId;
		XDClass userCls = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(),"CSM_CLASS_USER");
		if (userCls == null)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("ERROR: unable to find CSM_CLASS_USER Class alias for User class");
			throw new DiscoveryException("unable to find CSM_CLASS_USER Class alias for User class");
		}
		XDForm form = userCls.getDefaultXDForm();
		XDFormProperty prop = _hCol.getXDFormProperty(form,"CSM_PROP_USER_NAME");
		if(prop == null)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("ERROR:CSM_PROP_USER_NAME not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
			throw new DiscoveryException("CSM_PROP_USER_NAME not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
		}

		prop.setStringValue(_mm.getUser().getUserName());
		XDItemSet iSet = form.getXDItemSet();
		int q = iSet.executeQuery();
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("No items returned are:"+q);
		if(q <= 0)
			throw new DiscoveryException("User not found in the User XDClass");

		prop = _hCol.getXDFormProperty(form,"CSM_PROP_LOCALE_ID");
		if(prop == null)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("ERROR:CSM_PROP_LOCALE_ID not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
			throw new DiscoveryException("CSM_PROP_LOCALE_ID not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
		}
		_localeId = iSet.getXDItem(0).getStringValue(prop);
		//Also get the objid identifier
		prop = _hCol.getXDFormProperty(form,"CSM_PROP_LOCALE_OBJID_IDENTIFIER");
		if(prop == null)
		{
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("ERROR:CSM_PROP_LOCALE_OBJID_IDENTIFIER not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
			throw new DiscoveryException("CSM_PROP_LOCALE_OBJID_IDENTIFIER not found in this form"+form.getLabel() +" "+form.getQueryXDClass());
		}
		_localeObjId = iSet.getXDItem(0).getStringValue(prop);
		return _localeId;
	}

	private ArrayList _sortedLocaleList = null;

	/**
	 * Entries are Object[]{table key including its "ID" prefix, Locale, object id}; rebuild forces
	 * a fresh list from the cached locale table.
	 */
	public ArrayList getSortedLocaleList(boolean rebuild) throws XDException,DiscoveryException{
		if(!rebuild && _sortedLocaleList != null)
			return _sortedLocaleList;
		Hashtable localeTable = getLocaleInfo();
		Enumeration enumeration = localeTable.keys();
		_sortedLocaleList = new ArrayList();
		String localeId = null;
		while(enumeration.hasMoreElements()){
			localeId  = (String)enumeration.nextElement();
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("localeId:"+localeId);
			Object locale[] = (Object[])localeTable.get(localeId);
			_sortedLocaleList.add(
					new Object[]{localeId,locale[0],locale[1]});
		}
		// Sorted by the display name of each Locale using a collator for the connection's session
		// locale.
		Collections.sort(_sortedLocaleList, new DiscoveryLocale(_mm.getConnection().getXDLocaleInfo().getLocale()));
		return _sortedLocaleList;
	}

	/**
	 * Compares entries by the Locale at index 1. Locale.getDisplayName() renders the name in the
	 * JVM's default display locale, while the collator orders names by the rules of the locale
	 * passed in.
	 */
	class DiscoveryLocale implements Comparator {
		Locale currentLocale=null;
		private Collator collator=null;
		DiscoveryLocale(Locale curLoc){
			this.currentLocale = curLoc;
			collator = Collator.getInstance(currentLocale);
		}
		public int compare(Object o1,Object o2){
			Locale l1 = (Locale)((Object[])o1)[1];
			Locale l2 = (Locale)((Object[])o2)[1];
			return collator.compare(l1.getDisplayName(), l2.getDisplayName());
		}
	}
	
	/**
	 * The selection lists are carried across only by updatePersonalizeObjectWith, which copies
	 * them into new lists.
	 */
	private ArrayList _sourceSelections = null;
	
	private static ArrayList _sourceOptions = null;
	
	private ArrayList _categorySelections = null;
	
	private static ArrayList _categoryOptions = null;


}
