/*
 * Loads the search configurations behind a discovery user interface from configuration classes in
 * an object database, and answers lookups against them. init must run first. It loads the module
 * configurations once per database label into a static cache and clones them into the instance
 * map. It then loads the advanced, smart and column-display configurations for the session user,
 * adding each kept one to that same map under its object ID. The public lookups read the lists and
 * maps filled by init, and most return null until init has set the valid flag.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.jasper.api.LocaleBuiltin;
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
import com.i2.explore.xdapi.XDSortDirectionENC;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * This class provides an interface for a client to EFP to obtain Discovery User interface information based on Discovery configuration data.
 *
 */
public class DiscoverySystemConfig
{           
    /**
     * Property names read from each configuration item through getPropValue. The CONF and BROWSE
     * class labels are read only for session configurations; the plain class label is read only
     * for module configurations.
     */
    private final String _idfConfigClassLabel           = "S_PROP_CONF_CLASS_LABEL";
    private final String _idfBrowseClassLabel           = "S_PROP_BROWSE_CLASS_LABEL";     
    private final String _idfClassLabel                 = "S_PROP_CLASS_LABEL";    
    private final String _idfConfigLabel                = "S_PROP_CONFIG_LABEL";                       
    private final String _idfConfigName                 = "S_PROP_CONFIG_NAME";
    /**
     * Content and source type are read for every kind except module configurations; the advanced
     * lists, smart map and filters all compare on these two values.
     */
    private final String _idfContentType                = "CSM_PROP_CONTENT_TYPE";
    private final String _idfSourceType                 = "CSM_PROP_SOURCE_TYPE";
    /**
     * Read for module and column-display configurations; loadModuleConfig also sorts module rows
     * on it, so rows sharing an alias arrive next to each other.
     */
    private final String _idfConfigAlias                = "CSM_PROP_CONFIG_ALIAS";    
    /**
     * Sort key for the session lists, so each list keeps the ascending display order returned by
     * the query.
     */
    private final String _idfDispOrder                  = "CSM_DISP_ORDER";
    /**
     * The augment flag is true only when this property holds exactly "YES"; any other value, or a
     * missing one, gives false.
     */
    private final String _idfAugment                    = "CSM_IS_AUGMENT";
    private final String _idfClassDBName                = "S_PROP_CLASS_DBNAME";
    /**
     * An advanced configuration with this source type is added to neither advanced list nor to the
     * content-type map.
     */
    private final String _extType                       = "EXTERNAL";
    
    /**
     * Class aliases resolved to classes through _dClasses. createConfigObj compares the alias it
     * receives with these to choose which properties to read and which flag to set.
     */
    private final String _internalConfigClassAlias      = "CSM_INTERNAL_CONFIG_CLASS";
    private final String _moduleConfigClassAlias        = "CSM_MODULE_CONFIG_CLASS";	
    private final String _advanceConfigClassAlias       = "CSM_ADVANCE_CONF_CLASS";
    private final String _smartConfigClassAlias         = "CSM_SMART_CONF_CLASS";
    private final String _columnDispConfigClassAlias    = "CSM_COLUMN_DISPLAY_CONFIG_CLASS";
    
    
    /**
     * Form descriptor names used by getItemSetAndSetBatchSize: the first selects the session
     * user's configurations, with S_USR_NAME filled in; the second selects the default
     * configurations.
     */
    private final String _configForUserName             = "CSM_CONFIGS_FOR_USR_GRP";
    private final String _configForInternalConfig       = "CSM_INTERNAL_CONFIGS";
    
    private final String _arrOfConfigClassAliasesForApplication[] ={_moduleConfigClassAlias};
    private final String _arrOfConfigClassAliasesForSession[] ={_advanceConfigClassAlias,_smartConfigClassAlias,_columnDispConfigClassAlias};  
    
    /**
     * Copied from DiscoveryConstants in init. When a default flag is true, that kind is loaded
     * from the default form instead of the user's form.
     */
    private boolean _bInternalCompanyON         = false;       
    private boolean _bDefaultSmartSearchConfig  = false;
    private boolean _bDefaultColumnDisplayConfig= false;
    private boolean _bDefaultAdvanceConfig      = false;    
    
    /**
     * Set only by init; every class and form lookup below goes through it.
     */
    private   XDConnection _xdConn              = null;     
     
    /**
     * Smart-search configurations. After a successful load, checkForContextEnabledForms replaces
     * this list with its context-searchable subset.
     */
    private ArrayList _vcSmartSearch            = null;    
    /**
     * Maps a content type to the context-searchable smart configurations of that type, in list
     * order.
     */
    private HashMap _hmSmartSearch            = null;
    /**
     * Advanced configurations kept by the loadConfigVector filters; searched by the source/content
     * overloads of getAdvanceConfigs.
     */
    private ArrayList _vcAdvSearch              = null;    
    /**
     * Receives the same advanced configurations as _vcAdvSearch, since both skip only the external
     * source type; getAdvanceConfigs() and the class filter read this one.
     */
    private ArrayList _vcAdvSearchWOExternal    = null;
    /**
     * Maps content type to the advanced configurations of that type. It must exist before the
     * advanced load, because loadConfigVector adds to it directly.
     */
    private HashMap _hmAdvSearchWOExternal    = null;
    
    private ArrayList _vcColumnDisplayed        = null;    
    /**
     * Static, so shared by every instance in the class loader. Keyed by connection database label;
     * each value maps "alias|index" keys to module Configuration objects.
     */
    private static HashMap  _htAllDBModuleConfig = null; 
    /**
     * Per-instance copy of the cached module map plus the session configurations, which are keyed
     * by object ID. Two key styles therefore live in one map.
     */
    private HashMap  _htModuleConfig            = null;     
        
    /**
     * Written into the user-search form; stays null when init receives an empty name on a first
     * call.
     */
    private String _userName                    = null;                         
    /**
     * Captured in the constructor, so getCreateTime reports construction time.
     */
    private Calendar _cal                        = null;          
    private DiscoveryClasses _dClasses          = null;
    
    private HrefCollection _hrefCollection      = null;
    
    /**
     * This variable indicates the completion of the Discovery System Configuration initialization.
     */
    private boolean _bValid = false;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	private HashMap getModuleConfigs(String dbLabel)
	{
		// Returns null both when nothing is cached yet and when this database label has no entry.
		return  (_htAllDBModuleConfig==null) ? null : (HashMap)_htAllDBModuleConfig.get(dbLabel);		
	}
	/**
	 * Replaces any map already stored for the label.
	 */
	private void    putModuleConfigs(String dbLabel,HashMap hmModuleConfigs)
	{
		// Created lazily on the first store, which is why getModuleConfigs tests for null.
		if(_htAllDBModuleConfig == null )    _htAllDBModuleConfig = new HashMap();
		_htAllDBModuleConfig.put(dbLabel,hmModuleConfigs);
	}  

    /**
     * The DiscoverySystemConfigs class constructor.
     *
     * @param     dClasses - the Discovery class lookup
     * @param     hrefCollection - the href collection used to read property values
     *
     */    
    public DiscoverySystemConfig(DiscoveryClasses dClasses,HrefCollection hrefCollection)
    {
        // No database access happens here; init must be called before any lookup returns data.
        _dClasses = dClasses;
        _hrefCollection = hrefCollection;
        _cal = GregorianCalendar.getInstance();        
    }
       
    /**
     * Milliseconds since the epoch at construction time.
     */
    public long getCreateTime()      {return _cal.getTime().getTime();} 

    /**	  
     * This method indicates the integrity of the Discovery System Configuration initialization and its validity. 
     * It is true if all Discovery System Configuration loaded successfully.
     *  
     */
    public boolean isAvailable()    {return _bValid;}

    
    /**
     * Returns the configuration with the given object ID. The smart-search connection ID is a
     * special case, and an empty module map also gives null.
     */
    public Configuration getConfigurationForOBJ_ID(String OBJ_ID) throws XDException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getConfigurationForOBJ_ID(): Discovery System Configuration is not available");
            return null;
        }        
        if(OBJ_ID == null || OBJ_ID.equals(""))
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: getConfigurationForOBJ_ID(String OBJ_ID):Wrong Input Parameter; OBJ_ID ="+OBJ_ID);
            return null;
        }
        // The special ID maps to the first smart configuration, which after init is the first
        // context-searchable one in display order.
        if(OBJ_ID.equals(Configuration.getSmartSearchFromConnectionID()))
            return (_vcSmartSearch==null || _vcSmartSearch.size()==0) ? null : (Configuration)_vcSmartSearch.get(0) ;                          
	        
		// _htModuleConfig is created in init before _bValid is set, so here it is non-null.
		if(_htModuleConfig.isEmpty()) return null;        
        
        Configuration cfg = null;
		// A direct lookup finds only session configurations, since those are the ones stored under
		// their object IDs.
		cfg = (Configuration) _htModuleConfig.get(OBJ_ID);	
	    if(cfg != null)
	    {
	        if(DiscoveryConstants.DEBUG)
	        {
	            System.out.println(" Configuration requested for OBJ_ID = "+ OBJ_ID+" is ");
	        }
	        // print runs whether or not DEBUG is on; only the heading line above is conditional.
	        cfg.print();
	        return cfg;
	    }
	    
	    // Module configurations are stored under "alias|index" keys, so they can be found by
	    // object ID only with this linear scan over every value.
	    Configuration arr[] = (Configuration[])_htModuleConfig.values().toArray(new Configuration[0]);
	    for(int i = 0; i < arr.length; ++i)
	    {
	        cfg = arr[i];
	        if(cfg.getObjectID().equals(OBJ_ID))
	        {
	            if(DiscoveryConstants.DEBUG)
	            {
	                System.out.println(" Configuration requested for OBJ_ID = "+ OBJ_ID+" is ");
	            }
	            cfg.print();
	            return cfg;
	        }
	    }
	    if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getConfigurationForOBJ_ID(String OBJ_ID): Can't find configuration object for OBJ_ID = "+OBJ_ID);	    
		return null;
    }

    /**
     * Resolves the configuration first, so this overload inherits its availability and empty-ID
     * checks.
     */
    public XDForm getXDForm(String OBJ_ID,boolean bIncludeOBJ_IDs) throws XDException,Exception
    { 
        Configuration cfg = getConfigurationForOBJ_ID(OBJ_ID);
        if(cfg==null)  return null;        
                   
        // The browse class, when set, takes precedence over the owner class both for the class
        // lookup and for the way the form is built.
        String ownerClsLabel = cfg.getBrowseClassLabel();
        if(ownerClsLabel ==null)
            ownerClsLabel = cfg.getOwnerClassLabel();
                
        XDClass xdClass = _xdConn.getXDClassByName(ownerClsLabel);        
        if(xdClass == null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getXDForm(String OBJ_ID, boolean bIncludeOBJ_IDs): Wrong class label = "+cfg.getOwnerClassLabel());
            return null;
        }

        XDFormOptions xdFormOptions = null;
        // Without form options the plain getXDFormByName overload is used; the options come from
        // the connection only when IDs are requested.
        if(bIncludeOBJ_IDs) xdFormOptions = CommonUtils.getXDFormOptions(_xdConn);
        if(DiscoveryConstants.DEBUG)System.out.println("Browse Class Label :" +cfg.getBrowseClassLabel());
        // Configurations with a browse class get a form built from the named descriptor; the
        // others are fetched by name from the class.
        if(cfg.getBrowseClassLabel()!=null)        
        	return CommonUtils.getXDFormFromDescriptor(xdClass,cfg.getConfigName(),xdFormOptions);
        else        
            return (xdFormOptions != null) ? xdClass.getXDFormByName(cfg.getConfigName(),xdFormOptions) : xdClass.getXDFormByName(cfg.getConfigName());                                            
    }

    /**
     * Same logic as the OBJ_ID overload but with the configuration given directly. It skips the
     * availability check, which lets init call it before _bValid is set.
     */
    public XDForm getXDForm(Configuration cfg,boolean bIncludeOBJ_IDs) throws XDException,Exception
    {          
    	String ownerClsLabel = cfg.getBrowseClassLabel();
    	if(ownerClsLabel==null)
    		ownerClsLabel = cfg.getOwnerClassLabel();
                
        XDClass xdClass = _xdConn.getXDClassByName(ownerClsLabel);        
        if(xdClass == null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getXDForm(String OBJ_ID, boolean bIncludeOBJ_IDs): Wrong class label = "+cfg.getOwnerClassLabel());
            return null;
        }

        XDFormOptions xdFormOptions = null;
        if(bIncludeOBJ_IDs) xdFormOptions = CommonUtils.getXDFormOptions(_xdConn);
        if(DiscoveryConstants.DEBUG)System.out.println("Browse Class Label :" +cfg.getBrowseClassLabel());
        if(cfg.getBrowseClassLabel()!=null)        
        	return CommonUtils.getXDFormFromDescriptor(xdClass,cfg.getConfigName(),xdFormOptions);
        else        
            return (xdFormOptions != null) ? xdClass.getXDFormByName(cfg.getConfigName(),xdFormOptions) : xdClass.getXDFormByName(cfg.getConfigName());                                            
    }

    /**
     * Unlike the other overloads, this one ignores the browse class. An explicit classLabel
     * replaces the owner class and switches to descriptor-based form building.
     */
    public XDForm getXDForm(String OBJ_ID,String classLabel,boolean bIncludeOBJ_IDs) throws XDException,Exception
    {    
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfig::getXDForm(String OBJ_ID, String classLabel, boolean bIncludeOBJ_IDs): Discovery System Configuration is not available");
            return null;
        }        
        if(OBJ_ID == null || OBJ_ID.equals(""))
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::getXDForm(String OBJ_ID, String classLabel, boolean bIncludeOBJ_IDs): Wrong Input Parameter; OBJ_ID ="+OBJ_ID);
            return null;
        }
                
        Configuration cfg = getConfigurationForOBJ_ID(OBJ_ID);        
        if(cfg == null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfig::getXDForm(String OBJ_ID, String classLabel, boolean bIncludeOBJ_IDs): Config object for OBJ_ID = "+ OBJ_ID+" was not found");
            return null;            
        }
        XDFormOptions xdFormOptions = null;
        if(bIncludeOBJ_IDs) xdFormOptions = CommonUtils.getXDFormOptions(_xdConn);
        XDForm xdForm = null;
                    
        String baseClassLabel = null;
        // With classLabel null the owner class is used and the form is fetched by name, as for a
        // configuration without a browse class.
        if(classLabel ==null)
            baseClassLabel = cfg.getOwnerClassLabel();
        else 
            baseClassLabel = classLabel;
                
        XDClass xdClass = _xdConn.getXDClassByName(baseClassLabel);        
        if(xdClass == null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::getXDForm(String OBJ_ID, String classLabel, boolean bIncludeOBJ_IDs): Wrong class label = "+cfg.getOwnerClassLabel());
            return null;
        }
        if(classLabel ==null)        
            xdForm = (xdFormOptions != null) ?  xdClass.getXDFormByName(cfg.getConfigName(),xdFormOptions) : xdClass.getXDFormByName(cfg.getConfigName());        
        else        
            xdForm = CommonUtils.getXDFormFromDescriptor(xdClass,cfg.getConfigName(),xdFormOptions);
                        
        return xdForm;                        
    }

    /**
     * Builds a localized label from the default source and content types. For example, with source
     * type "EXTERNAL" the result is the localized source text, a space, then the localized content
     * text.
     */
    public String getDefaultContentAlias(LocaleBuiltin i2Locale)
    {
        String dfltContentType   = DiscoveryConstants.DEFAULT_CONTENT_TYPE;
        String dfltSourceType    = DiscoveryConstants.DEFAULT_SOURCE_TYPE;
        
        // An INTERNAL or missing source type is left out, so the label holds only the content
        // text.
        if(dfltSourceType == null || dfltSourceType.equals("INTERNAL"))
            return i2Locale.Text().getString(dfltContentType);
        //else
        return i2Locale.Text().getString(dfltSourceType)+" "+i2Locale.Text().getString(dfltContentType);        
    }
           
    /**
     * Any exception from the lookup is caught and turned into null. Callers must therefore treat
     * null as "property missing", not as an error.
     */
    private String getPropValue(XDItem xdItem,final String _idf) throws XDException 
	{
	    String val = null;
		try
		{
	            val = CommonUtils.getResultStringValue(xdItem,_idf,_hrefCollection);
		}
		catch(Exception e)
		{
		    if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::getPropValue(XDItem xdItem, String _idf): property "+_idf  +" wasn't found");		    
		}	
		return val;
	}

	/**
	 * Builds a Configuration from one item. classAlias decides which fields are filled, and
	 * isInternalConfig decides which class-label properties are read. A null alias throws
	 * DiscoveryException.
	 */
	private Configuration createConfigObj(XDItem xdItem,final String classAlias,boolean isInternalConfig) throws DiscoveryException,XDException 
	{	    
        if(classAlias == null)
	    {
	        if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::createConfigObj() ClassAlias is NULL");
            throw new DiscoveryException("DiscoverySystemConfig::createConfigObj()");
       	}
	    
        String configAlias       = null;
        String configLabel       = null;
        String configName        = null;
        String classDBName       = null;
	    String classLabel        = null;
            
        String browseClassLabel  = null;
    	    
        String contentType       = null;
        String sourceType        = null;
        int      isColumnDisplay = -1;
    	int      isSmartSearch   = -1;
    	int      isAdvance       = -1;
    	        
        boolean  isAugment       = false;
        
        configLabel = getPropValue(xdItem,_idfConfigLabel);
        configName  = getPropValue(xdItem,_idfConfigName);        
        classDBName = getPropValue(xdItem,_idfClassDBName);
        
        // Session configurations carry both a configured class and an optional browse class.
        // Module configurations have no browse class, so browseClassLabel stays null for them.
        if(isInternalConfig)
        {
            classLabel       = getPropValue(xdItem,_idfConfigClassLabel);
        	browseClassLabel = getPropValue(xdItem,_idfBrowseClassLabel);
        }
        else
            classLabel = getPropValue(xdItem,_idfClassLabel);           
            
        if(DiscoveryConstants.DEBUG)System.out.println("idfClassLabel S_PROP_CLASS_LABEL classLabel :" + classLabel+"browseClassLabel:"+browseClassLabel);    
        // Module configurations get only an alias. Every other kind gets content and source types,
        // plus a kind flag of 1; flags not set keep -1.
        if(classAlias.equals(_moduleConfigClassAlias))
            configAlias = getPropValue(xdItem,_idfConfigAlias);
    	else 
        {
        	contentType = getPropValue(xdItem,_idfContentType);
         	sourceType  = getPropValue(xdItem,_idfSourceType );
    	    if(classAlias.equals(_advanceConfigClassAlias))
        		isAdvance=1;
            else if(classAlias.equals(_smartConfigClassAlias))
        		isSmartSearch=1;
        	else if(classAlias.equals(_columnDispConfigClassAlias))
            {
                if(DiscoveryConstants.DEBUG)System.out.println("_idfConfigAlias:"+_idfConfigAlias);    
             	configAlias = getPropValue(xdItem,_idfConfigAlias);  
                // Column-display configurations are the only kind besides module configurations
                // that carry an alias, and the only kind whose augment flag is read.
                isAugment   = "YES".equals(getPropValue(xdItem,_idfAugment));      
        	}
         }
        
        // The item's object ID becomes the configuration's object ID, which
        // getConfigurationForOBJ_ID and the session map key rely on.
        Configuration cfg = new Configuration(configAlias,configLabel,configName,classLabel,contentType,sourceType,isColumnDisplay,isSmartSearch,isAdvance,isAugment,xdItem.getObjectID(),browseClassLabel,classDBName);
	    return cfg;
	}

	/**
	 * Sets S_USR_NAME on the form's helper form to the session user name before the query is run.
	 * The form must have a helper form with that property.
	 */
	private void setUserSearchCriteria(XDForm xdForm) throws XDException,DiscoveryException,Exception
	{	    
		XDForm helperForm = xdForm.getHelperXDForm();
		XDFormProperty prop = helperForm.getXDFormPropertyByDBName("S_USR_NAME");
		prop.setStringValue(_userName);
	}
      
	/**
	 * Picks the query form for a configuration class and returns its item set, or null when the
	 * alias resolves to no class.
	 */
	private XDItemSet getItemSetAndSetBatchSize(final String classAlias,String configName,boolean isDefault,boolean defaultInternalConfig) throws XDException,DiscoveryException,Exception
	{
	     XDClass xdConfigClass = _dClasses.getXDClass(_xdConn,classAlias);
           
     	 XDForm xdForm = null;
	     	         
         if(xdConfigClass == null)
	     {
         	if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::getItemSetAndSetBatchSize(final String classAlias,String configName,boolean isDefault): XDClass for class alias "+classAlias+ " is NULL");
	     	return null;
	     }
        if(DiscoveryConstants.DEBUG)System.out.println("xdConfigClass label="+xdConfigClass.getLabel()+" configName:"+configName+" isDefault :"+isDefault+"defaultInternalConfig:"+defaultInternalConfig);     

	    // Choice of form: with both default flags set, the default-configurations descriptor; with
	    // no config name, the class's default form; when not default, the named descriptor. If
	    // isDefault is true and defaultInternalConfig false with a name given, nothing is chosen
	    // here.
	    if(isDefault && defaultInternalConfig)
              // here we need to get default xdForm
            xdForm       = CommonUtils.getXDFormFromDescriptor(xdConfigClass,_configForInternalConfig,null);
           
         else if(configName == null)
        	xdForm = xdConfigClass.getDefaultXDForm();
         else if(!isDefault) 
        	xdForm = CommonUtils.getXDFormFromDescriptor(xdConfigClass,configName,null);	
         // Any form not found falls back to the class default form. Only a form that was found and
         // is not the default gets the user name set, so the default form never carries it.
         if(xdForm == null) xdForm = xdConfigClass.getDefaultXDForm();
  	     else if(!isDefault) setUserSearchCriteria(xdForm); // no default
  	     
  	   if(DiscoveryConstants.DEBUG)System.out.println("XDForm label:"+xdForm.getLabel()+" xdConfigClass"+xdConfigClass);     
                   	 
  	 	
 		XDItemSet xdItemSet = xdForm.getXDItemSet();	
    	// The batch size is set on the item set before it is returned and queried.
    	xdItemSet.setBatchSize(-1);
    	return xdItemSet;
	}
		
	/**
	 * Loads every module configuration into ht and reports false only when the configuration class
	 * cannot be resolved.
	 */
	private boolean loadModuleConfig(final String classAlias,HashMap ht)throws DiscoveryException,XDException,Exception
	{
		XDItemSet xdItemSet = getItemSetAndSetBatchSize(classAlias,null,true,true);
        if(xdItemSet == null)         
            return false;
		// Sorting by alias groups equal aliases together, which the index reset below depends on.
		CommonUtils.setSort(1,XDSortDirectionENC.ASCENDING,xdItemSet.getXDForm(),_idfConfigAlias,_hrefCollection);
        
		int nRows = xdItemSet.executeQuery();	
	            
        String prevConfAlias=null;
        String curConfAlias =null;
        
        int j=0;
		for(int i=0;i<nRows;++i)
		{	    	    
        	XDItem xdItem = xdItemSet.getXDItem(i);			
            Configuration cfg = createConfigObj(xdItem,classAlias,false);
            
        	curConfAlias = getPropValue(xdItem,_idfConfigAlias);
        	// The per-alias index restarts whenever the alias changes. For example, rows with
        	// aliases A, A, B get keys "A|0", "A|1", "B|0", which the alias lookups walk from
        	// index 0 until a key is missing.
        	if(prevConfAlias==null || !prevConfAlias.equals(curConfAlias)) 
        	{
        	    prevConfAlias = curConfAlias;
                j=0;
            }    
              ht.put(curConfAlias+"|"+(j++),cfg);
 		}		
 		return true;
	}	
		
	 /**
	  * Adds a session configuration to the instance map under its object ID. The first one stored
	  * for an ID wins, and later duplicates are only logged.
	  */
	 private void addConfigToModuleConfigurations(Configuration cfg) throws DiscoveryException,XDException,Exception
	 {	    	   
	     if(_htModuleConfig == null)           
	         _htModuleConfig = new HashMap();
               
	     if(_htModuleConfig.get(cfg.getObjectID()) == null)
	     {
	    	 _htModuleConfig.put(cfg.getObjectID(),cfg);
	    	 if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig::Configuration to add to Module configuration:OBJ_ID = "+cfg.getObjectID());
	     }
	     else
	     {
	        if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: Configuration with alias = "+cfg.getObjectID()+" exists in hashTable. The configuration is skiped.");
	     }	    
	 }				
		    	
	 /**
	  * Loads one kind of session configuration into vc, keeping only those that fit the
	  * connection's starting class and the company setting. Each kept one is also registered in
	  * the module map.
	  */
	 private boolean loadConfigVector(final String classAlias,ArrayList vc,final String configName,boolean isDefault) throws DiscoveryException,XDException,Exception
	 {
		XDItemSet xdItemSet = getItemSetAndSetBatchSize(classAlias,configName,isDefault,true);
   		
        if(xdItemSet == null)         
            return false;
		// Rows come back in ascending display order, and each list keeps that order.
		CommonUtils.setSort(1,XDSortDirectionENC.ASCENDING,xdItemSet.getXDForm(),_idfDispOrder,_hrefCollection);
        
		int nRows = xdItemSet.executeQuery();	
		            
        XDClass configOwnerClass = null;        
        XDClass startingXDClass = _xdConn.getStartingXDClass();
        if(DiscoveryConstants.DEBUG)System.out.println("xdItemSet class = "+classAlias+" configName = "+configName+" noRows = "+nRows);
   	    		
        for(int i=0;i<nRows;++i)
		{	    	    
        	XDItem xdItem = xdItemSet.getXDItem(i);			
        	Configuration cfg = createConfigObj(xdItem,classAlias,true);
           	if(DiscoveryConstants.DEBUG)System.out.println("considering cfg ="+cfg.getConfigLabel()+" owner = "+cfg.getOwnerClassLabel());     
            configOwnerClass = _xdConn.getXDClassByName(cfg.getOwnerClassLabel());
                                        
                    if(DiscoveryConstants.DEBUG)System.out.println("cfg.getSourceType():"+cfg.getSourceType()+" "+cfg.getContentType());
            // A configuration is kept when it is neither an INTERNAL item-content one nor a
            // REFERENCE one. Otherwise it is kept only if its owner class has the starting class's
            // DB name or either class is a subclass of the other.
            if( !(cfg.getSourceType().equals("INTERNAL") && (CommonUtils.isItemContentType(cfg.getContentType()))
					||(cfg.getSourceType().equals(DiscoveryConstants.REFERENCE)))
					|| configOwnerClass.getDBName().equals(startingXDClass.getDBName())
                                        || ((configOwnerClass.isSubclassOf(startingXDClass) || startingXDClass.isSubclassOf(configOwnerClass)))) {

        	// When internal company search is off, company-content configurations are skipped
        	// entirely, including the module map.
        	if(!_bInternalCompanyON && CommonUtils.isCompanyContentType(cfg.getContentType()))        	
        	{
	    		 if(DiscoveryConstants.DEBUG)System.out.println("Internal Company configuration is skiped");
        	}
   		else {	
            // Registration happens before the external-source check, so external advanced
            // configurations can still be found by object ID.
            addConfigToModuleConfigurations(cfg); 
                                          // Only an advanced configuration with the EXTERNAL
                                          // source type is kept out of vc; every other kind always
                                          // goes in.
                                          if(!classAlias.equals(_advanceConfigClassAlias) || !cfg.getSourceType().equals(_extType)) {
            
                  if(DiscoveryConstants.DEBUG)System.out.println("Adding config to vc.add");               	             
	        	vc.add(cfg);	        	
 	    }
            if(classAlias.equals(_advanceConfigClassAlias) && !cfg.getSourceType().equals(_extType) )
		{
                        if(DiscoveryConstants.DEBUG)System.out.println("Adding config to _vcAdvSearchWOExternal.add");
			_vcAdvSearchWOExternal.add(cfg);
                	String key = cfg.getContentType();
			// Groups by content type. The list is put back on every add, which also stores a newly
			// created one.
			ArrayList aconfigs = (ArrayList)_hmAdvSearchWOExternal.get(key);
			if(aconfigs == null)
				aconfigs = new ArrayList();
			aconfigs.add(cfg);
			_hmAdvSearchWOExternal.put(key,aconfigs);
		}
	    }
	} else if(DiscoveryConstants.DEBUG)System.out.println("Skipped config ="+cfg.getConfigLabel()+" owner class = "+cfg.getOwnerClassLabel()+" is not a subclass of "+startingXDClass.getLabel());
 	}
	   
	return true;		   
  } 
		
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////   	
    //  This method loads the default Discovery System Configuration data from the Module library 
    //	 
    // 
    // @param xdConn  this is a pointer to the connection object which access EFP object-oriented database.
    // @param userName  The name of the session user, which has user properties capturing the Discovery system individual configuration preferences.
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean init(XDConnection xdConn,String userName) throws XDException,Exception 
    {
    	// userName must not be null. An empty name leaves _userName as it was, which is null on a
    	// first call.
    	if(!userName.equals(""))
    		_userName = userName;	    
	    _xdConn  = xdConn;
	    _bDefaultSmartSearchConfig   = (DiscoveryConstants.DEFAULT_SMART_SEARCH_CONFIG == 1);
	    _bDefaultColumnDisplayConfig = (DiscoveryConstants.DEFAULT_COLUMN_DISPLAY_CONFIG == 1);
	    _bDefaultAdvanceConfig       = (DiscoveryConstants.DEFAULT_ADVANCE_CONFIG == 1);	   
	    _bInternalCompanyON          = DiscoveryConstants.ENABLE_INTERNAL_COMPANY_SEARCH;
	  	          
		if(DiscoveryConstants.DEBUG)System.out.println("DSC: Session init() _bDefaultSmartSearchConfig = "+_bDefaultSmartSearchConfig);
		if(DiscoveryConstants.DEBUG)System.out.println("DSC: Session init() _bDefaultColumnDisplayConfig = "+_bDefaultColumnDisplayConfig);
		if(DiscoveryConstants.DEBUG)System.out.println("DSC: Session init() _bDefaultAdvanceConfig = "+_bDefaultAdvanceConfig);
		if(DiscoveryConstants.DEBUG)System.out.println("DSC: Session init() _bInternalCompanyON = "+_bInternalCompanyON);		

                // The static cache is filled once per database label. Later instances on the same
                // label reuse it without querying.
                HashMap htModuleConfig = getModuleConfigs(_xdConn.getDBLabel());
                if(htModuleConfig == null)
                {
                	if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig:: Start load Module configs DB Label = "+_xdConn.getDBLabel());
                	htModuleConfig = new HashMap();                
                	// Only a failure to load module configurations makes init return false,
                	// leaving _bValid unchanged.
                	if(!loadModuleConfig(_moduleConfigClassAlias,htModuleConfig))
		        {
		            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig: Load Module Configurations FAILED! Discovery System Configuration class is not available!");   
		            return false;
		        }	        
		        putModuleConfigs(_xdConn.getDBLabel(),htModuleConfig);
		      	if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig:: End load Module configs");
                }
 		else {
			if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig:: accepted from the cacheDB Label = "+_xdConn.getDBLabel());
		}
		// HashMap.clone is shallow: the map is copied, so session entries added later stay out of
		// the cache, but the Configuration objects are shared with it.
		_htModuleConfig  = (HashMap)htModuleConfig.clone(); 
		// These must be created before the advanced load, which appends to the two
		// without-external collections directly.
		_vcAdvSearch     = new ArrayList();
		_vcAdvSearchWOExternal = new ArrayList();
		_hmAdvSearchWOExternal = new HashMap();

                // A failed session load is only logged, and init still goes on to set _bValid.
                if(!loadConfigVector(_advanceConfigClassAlias,_vcAdvSearch,_configForUserName,_bDefaultAdvanceConfig)) 
	        	if(DiscoveryConstants.DEBUG)System.out.println("Load advance search configurations FAILED!");
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig::Session level _vcAdvSearch size = "+_vcAdvSearch.size());
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig::Session level _vcAdvSearchWOExt size = "+_vcAdvSearchWOExternal.size());
	   // smart search filters
		_vcSmartSearch = new ArrayList();
		// The context-searchable filtering runs only after a successful smart load; otherwise
		// _vcSmartSearch stays an empty list.
		if(!loadConfigVector(_smartConfigClassAlias,_vcSmartSearch,_configForUserName,_bDefaultSmartSearchConfig))
		{
        	if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::init(XDConnection xdConn, String userName): Load smart search configurations FAILED!");
		}
		else checkForContextEnabledForms(_vcSmartSearch);
			
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig::Session level _vcSmartSearch size = "+_vcSmartSearch.size());
	    	     
	    _vcColumnDisplayed = new ArrayList();
	    if(!loadConfigVector(_columnDispConfigClassAlias,_vcColumnDisplayed,_configForUserName,_bDefaultColumnDisplayConfig))
	        if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfig::init(XDConnection xdConn, String userName): Load column display configurations FAILED!");
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig::Session level _vcColumnDisplayed size = "+_vcColumnDisplayed.size());		
	    
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig htModuleConfig.size() = "+(getModuleConfigs(_xdConn.getDBLabel())).size());                
		if(DiscoveryConstants.DEBUG)System.out.println("DEBUG: DiscoverySystemConfig _htModuleConfig.size() = "+_htModuleConfig.size());                

            // Set last, after every collection is built, so availability checks succeed only once
            // init has finished.
            _bValid = true;
	    if(DiscoveryConstants.DEBUG) System.out.println("DEBUG: DiscoverySystemConfig::Discovery System Configuration class is available. ");
                                                               
	    return true;
	}

/**
 * Keeps only the smart configurations whose form has at least one context-searchable expanded
 * property on its helper form, and indexes them by content type.
 */
private void checkForContextEnabledForms(ArrayList smartForms) throws XDException,Exception
    {
       	int size = smartForms.size();
        ArrayList newSmartFormList = new ArrayList(size);

	// Rebuilt on each call, so it always matches the filtered list that replaces _vcSmartSearch.
	_hmSmartSearch = new HashMap();
        for (int ct=0; ct<size; ct++)
        {
            Configuration config = (Configuration) smartForms.get(ct);
            boolean isContextSearchable = false;
	    
            if (config != null)
            {
               // Uses the overload that takes a configuration, because _bValid is not yet set
               // while init runs this.
               XDForm xdForm = getXDForm(config, true);
               if (xdForm != null) // the form can be null
               {
                  XDForm helperForm = xdForm.getHelperXDForm();
                  // A single context-searchable property is enough; the loop stops at the first
                  // one.
                  XDFormProperty[] propList = helperForm.getExpandedXDFormProperties(false);
                  for (int i=0; i<propList.length; i++)
                  {
                     if (propList[i].isContextSearchable())
                     {
                        isContextSearchable = true;
                        break;
                     }
                  }
               }          
            }

            // Null entries, configurations without a form, and forms with no context-searchable
            // property are all dropped.
            if (isContextSearchable)
	    {
	            newSmartFormList.add(config);
			String key = config.getContentType();
			ArrayList aconfigs = (ArrayList)_hmSmartSearch.get(key);
			if(aconfigs == null)
				aconfigs = new ArrayList();
			aconfigs.add(config);
			_hmSmartSearch.put(key,aconfigs);
	    }
         }
         _vcSmartSearch = newSmartFormList;
}

	
	/**
	 * Reports whether configs already holds a configuration with the same content and source type.
	 * A null list counts as holding none.
	 */
	private boolean ifContentTypeBeenCaptured(ArrayList configs,Configuration cfg)
	{
		if(configs==null) return false;
		
		for(int i=0;i<configs.size();++i)	
		{
			Configuration cfg_elem = (Configuration)configs.get(i);
			
			if(cfg_elem.getContentType().equals(cfg.getContentType()) 
				&& cfg_elem.getSourceType().equals(cfg.getSourceType()))				
			return true;
		}
		return false;   
	}
	
	/**
	 * Filters configs by class. A null configs gives null, and an empty className returns configs
	 * itself. When nothing matches, the result is null rather than an empty list.
	 */
	private ArrayList  getSubArrayOfConfigs(ArrayList configs,String className,String contentType,String sourceType,boolean isConfigInherit,boolean bAllConfigs) throws XDException
	{
	    ArrayList  subSetConfigs = null;	            	    
	    if(configs == null)
	    {
	        if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getSubArrayOfConfigs(...): Input ArrayList is null");
	        return null;
	    }	            
		if(className == null || className.equals("")) 
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getSubArrayOfConfigs(...): Input className is null; inputArrayList is returned.");
            return configs;
    	}	    	    
	    // Without inheritance only configurations owned by exactly className pass, and the content
	    // and source filters apply.
	    if(!isConfigInherit)
	    {			
	        for(int i=0;i<configs.size();++i)
	        {
	            Configuration cfg = (Configuration)configs.get(i);
	            // A null content or source type means no filter on that field. Unless bAllConfigs is
	            // set, only the first config for each content and source type pair is kept.
	            if(  ( contentType==null || cfg.getContentType().equals(contentType)) &&
	                (sourceType==null || cfg.getSourceType().equals(sourceType)) &&                      
                     (cfg.getOwnerClassLabel().equals(className) ) &&
             	      (bAllConfigs || !ifContentTypeBeenCaptured(subSetConfigs,cfg)))
	            {
	                if(subSetConfigs == null) subSetConfigs = new ArrayList();	               
				subSetConfigs.add(cfg);
			}
		}	    	        
	    }
	    else
	    {
	        // find after parent for configs collection
            XDClass xdClass = _xdConn.getXDClassByName(className);	        
	        if(xdClass != null)
	        {
	            XDClass []parentPath = xdClass.getParentPath();
	            // The content and source filters are ignored here. Classes are visited from the
	            // last parent-path entry to the first, so with deduplication on, the class visited
	            // first supplies the kept configuration for each content and source pair.
	            for(int i=parentPath.length-1;i>=0;--i)
	            {
		                for(int j=0;j<configs.size();++j)
		                {
		                    Configuration cfg = (Configuration)configs.get(j);
		                    if((cfg.getOwnerClassLabel()).equals(parentPath[i].getName()) 
                                && (bAllConfigs || !ifContentTypeBeenCaptured(subSetConfigs,cfg)) )
		                    {
		                        if(subSetConfigs == null) subSetConfigs = new ArrayList();
					    subSetConfigs.add(cfg);
		                    }
		        	}
			}
		    }
	    }
	    
	    return subSetConfigs;
    }
    
	/**
	 * Returns the stored list itself, or a new empty list when the content type has none.
	 */
	public ArrayList getSmartConfigsForType(String contentType)
	{
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getAdvanceConfigs(): Discovery System Configuration is not available");
            return null;
        }	            	    
        ArrayList alist=(ArrayList)_hmSmartSearch.get(contentType);
	    if(alist == null)
		return (ArrayList) new ArrayList();
	    else
		return alist;
	}

    public ArrayList getSmartConfigs(String className,String contentType,String sourceType,boolean isConfigInherit) throws XDException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getSmartConfigs(String  className, boolean isConfigInherit): Discovery System Configuration is not available");
            return null;
        }	            	    
		// bAllConfigs is true, so every matching smart configuration is returned, including
		// repeated content and source pairs.
		return getSubArrayOfConfigs(_vcSmartSearch,className,contentType,sourceType,isConfigInherit,true);                            
    }

    /**
     * Returns the whole context-searchable list, and only checks _bValid, without the debug
     * warning.
     */
    public ArrayList getSmartConfigs()
	{
            if(!_bValid) return null;

            // send all smart search configurations
	    return _vcSmartSearch;
	}

    public ArrayList getSmartConfigs(String className,boolean isConfigInherit) throws XDException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getSmartConfigs(String  className, boolean isConfigInherit): Discovery System Configuration is not available");
            return null;
        }	            	    
            // Deduplicated: only the first configuration for each content and source pair
            // survives.
            return getSubArrayOfConfigs(_vcSmartSearch,className,null,null,isConfigInherit,false);                
	}

	public ArrayList getColumnDisplayedConfigs()
	{
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getColumnDisplayedConfigs(): Discovery System Configuration is not available");
            return null;
        }	            	    
	    
	    // The live list is returned, so changes made by the caller alter this instance's state.
	    return _vcColumnDisplayed;
	}

	public ArrayList getColumnDisplayedConfigs(String className,boolean isConfigInherit) throws XDException		
	{
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getColumnDisplayedConfigs(String  className,boolean isConfigInherit): Discovery System Configuration is not available");
            return null;
        }
        // No deduplication is applied to column-display configurations.
        ArrayList retVc = getSubArrayOfConfigs(_vcColumnDisplayed,className,null,null,isConfigInherit,true);        
	    return retVc;
	}

    public ArrayList getAdvanceConfigs()
	{
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getAdvanceConfigs(): Discovery System Configuration is not available");
            return null;
        }	            	    
	    
	    // Advanced configurations without the external source type.
	    return _vcAdvSearchWOExternal;
	}
    public ArrayList getAdvanceConfigsForType(String contentType)
	{
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getAdvanceConfigs(): Discovery System Configuration is not available");
            return null;
        }	  
		// As with smart configurations, a missing type gives a new empty list, not null.
		ArrayList alist=(ArrayList)_hmAdvSearchWOExternal.get(contentType);
	    if(alist == null)
		return (ArrayList) new ArrayList();
	    else
	 	return alist;
	}
    
    public ArrayList getAdvanceConfigs(String className,boolean isConfigInherit) throws XDException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getAdvanceConfigs(String  className, boolean isConfigInherit): Discovery System Configuration is not available");
            return null;
        }	            	    
        // Filters by class only, with deduplication of content and source pairs.
        ArrayList vc = _vcAdvSearchWOExternal;		
        return getSubArrayOfConfigs(vc,className,null,null,isConfigInherit,false);                
    }   
	
    
    public ArrayList getAdvanceConfigs(String sourceType,String contentType)
	{
		ArrayList vc = null;
		
        // Any null argument, or an uninitialized instance, gives null, and so does finding no
        // match.
        if(!_bValid || _vcAdvSearch == null || (contentType == null) || (sourceType==null)) return null;
                              
	    for(int i=0;i<_vcAdvSearch.size();++i)
	    {
	        Configuration cfg = (Configuration)_vcAdvSearch.get(i);
	        if(cfg.getSourceType().equals(sourceType) && cfg.getContentType().equals(contentType))
	        {
	            if(vc==null) vc = new ArrayList();
		    vc.add(cfg);	            
	        }
	    }  
	    return vc;    	                          
	}	
    
    /**
     * Filters the advanced list by class, content and source type with deduplication. When
     * inheritance is on, the content and source filters are not applied.
     */
    public ArrayList getAdvanceConfigs(String className,String contentType,String sourceType,boolean isConfigInherit) throws XDException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: getAdvanceConfigs(String className,String contentType,String sourceType,boolean isConfigInherit): Discovery System Configuration is not available");
            return null;
        }	            	    
	
	if(_vcAdvSearch == null)
    	{
            if(DiscoveryConstants.DEBUG)System.out.println("MESSAGE: getAdvanceConfigs(String className,String contentType,String sourceType,boolean isConfigInherit): Advance Configurations are not found.");
            return null;
	}
	return getSubArrayOfConfigs(_vcAdvSearch,className,contentType,sourceType,isConfigInherit,false);

    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //	This  method searches Configurations in the Module and Session hash tables.
    //  if not found return NULL
    /////////////////////////////////////////////////////////////////////////////////////////////
    public String getConfigNameByAlias(String configAlias,final String classAlias) throws XDException,DiscoveryException
    {
        // Resolves the class alias through _dClasses and delegates to the class-based overload.
        XDClass xdClass = _dClasses.getXDClass(_xdConn,classAlias);
        return getConfigNameByAlias(configAlias,xdClass);
    }    
    
    /**
     * Walks keys "alias|0", "alias|1" and so on until one is missing or an entry's owner class
     * equals the class name. For example, with "A|0" owned by X and "A|1" by Y, asking for Y
     * returns the name from "A|1".
     */
    public String getConfigNameByAlias(String alias,XDClass xdClass) throws XDException,DiscoveryException
    {
        if(!isAvailable())
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getConfigNameByAlias(String alias, XDClass xdClass): Discovery System Configuration is not available");
            return null;
        }	            	    
        if(alias==null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getConfigNameByAlias(String alias, XDClass xdClass): Discovery System Configuration: Input parameter Alias is null");
            return null;
        }	            	    

        Configuration cfg = null;
        int i=0;
        String inputClassLabel = xdClass.getName();                
        while( (cfg = (Configuration)_htModuleConfig.get(alias+"|"+(i++))) != null)        	
        	if(inputClassLabel.equals(cfg.getOwnerClassLabel()))        		break;
        	 
        if(cfg == null)
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getConfigNameByAlias(\tString alias,XDClass xdClass): Configuration object was not found for alias = "+alias);
            return null;
        }	
        return cfg.getConfigName();
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    //	 getXDFormByAlias()  supports accessing for   advance,smart and column display forms
    //
    // @param formAlias  This is a Discovery internal XDForm alias string.     
    // @param xdClass  This is a starting XDClass for searching in the Discovery Configurations.
    //  
    //  @return          <code>null</code> if Discovery does not have any form associated with the formAlias
    /////////////////////////////////////////////////////////////////////////////////////////////
    public XDForm getXDFormByAlias(String formAlias,XDClass xdClass) throws DiscoveryException,XDException
    {        
            // Uses the exact class only: no inheritance, no augment mode and no form options.
            return getXDFormByAlias(formAlias,xdClass,false,false,false);                
    }

    // getXDFormByAlias supports accessing for   advance,smart and column display forms
    //
    // @param alias  This is a Discovery internal XDForm alias string.
    // @param xdClass  starting XDClass for searching in the Discovery Configurations.
    // @param isConfigInherit  search the configurations of the parent classes as well
    // @param isAugment  build the form from the matching form descriptor in augment mode
    // @param bIncludeOBJ_IDs  request the form with the connection's form options
    /////////////////////////////////////////////////////////////////////////////////////////////
    public XDForm getXDFormByAlias(String alias,XDClass xdClass,boolean isConfigInherit,boolean isAugment,boolean bIncludeOBJ_IDs) throws DiscoveryException,XDException
    {         
      if(!isAvailable())
      {
          if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getXDFormByAlias(String alias,XDClass xdClass,boolean isConfigInherit,boolean bIncludeOBJ_IDs): Discovery System Configuration is not available");
          return null;
      }
      if(alias==null)
      {
          if(DiscoveryConstants.DEBUG)System.out.println("WARNING: DiscoverySystemConfigs::getXDFormByAlias(String alias,XDClass xdClass,boolean isConfigInherit,boolean bIncludeOBJ_IDs): Discovery System Configuration: Input parameter Alias is null");
          return null;
      }	            	    

        Configuration cfg = null;
        int idx=0;
        XDForm retXDform      = null;         
        // Without inheritance, only an alias entry owned by exactly this class gives a form,
        // fetched by name from the class.
        if(!isConfigInherit)
        {
        	while( (cfg = (Configuration)_htModuleConfig.get(alias+"|"+(idx++))) != null)        	
        		if(cfg.getOwnerClassLabel().equals(xdClass.getName())) break;        	
        	
        	retXDform = (cfg == null) ? null :  (bIncludeOBJ_IDs) ? 
						xdClass.getXDFormByName(cfg.getConfigName(),CommonUtils.getXDFormOptions(_xdConn)) :
						xdClass.getXDFormByName(cfg.getConfigName());                                    
        }
        else
        {        	
        	XDClass []parentPath = xdClass.getParentPath();
        	// Only RESULT-type descriptors of the starting class are searched in augment mode.
        	XDFormDescriptor xdFromDescriptors[]=xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
        	
        	// The outer loop continues after a match, so a match on a later-visited parent-path
        	// entry replaces an earlier form.
        	for(int i=parentPath.length-1;i>=0;--i)
      		{
        	 idx=0;
        	 while( ((cfg = (Configuration)_htModuleConfig.get(alias+"|"+(idx++)))) != null)        	 
        		 if(cfg.getOwnerClassLabel().equals(parentPath[i].getName())) 
        		 {
        			 // Without augment, the form comes from the owning parent class and is then
        			 // told to query the starting class.
        			 if(!isAugment)
        			 {	 	 
        				 retXDform = (bIncludeOBJ_IDs) ? 
    	 						parentPath[i].getXDFormByName(cfg.getConfigName(),CommonUtils.getXDFormOptions(_xdConn)) :
    	 						parentPath[i].getXDFormByName(cfg.getConfigName());                                                                        
        				 retXDform.setQueryXDClass(xdClass);
        				 break;
        			 }
        			 else
        			 for(int j=0;j<xdFromDescriptors.length;++j)
        			 {
        				 String descrFromLabel = xdFromDescriptors[j].getLabel();
        				 String descrClassLabel = xdFromDescriptors[j].getOwningXDClassLabel();
        				 String descrClassDBName = xdFromDescriptors[j].getOwningXDClassDBName();
        				 // A descriptor matches when its owning class equals the configuration's
        				 // owner by label or by DB name, and its label equals the config name; the
        				 // form is then built by the starting class.
        				 if( (cfg.getOwnerClassLabel().equals(descrClassLabel) ||
        						 cfg.getOwnerClassDBName().equals(descrClassDBName)) &&
        						 cfg.getConfigName().equals(descrFromLabel))
        					 retXDform = (bIncludeOBJ_IDs) ? 
        							 	xdClass.getXDForm(xdFromDescriptors[j],isAugment,CommonUtils.getXDFormOptions(_xdConn)) :
        							 	xdClass.getXDForm(xdFromDescriptors[j],isAugment);                                    
        			 }        				        			 
        		 }
        	}
        }

      if(cfg == null && DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getXDFormByAlias(String alias,XDClass xdClass,boolean isConfigInherit,boolean bIncludeOBJ_IDs): Configuration object was not found for alias = "+alias);
      if(retXDform   == null && DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getXDFormByAlias(String alias,XDClass xdClass,boolean isConfigInherit,boolean bIncludeOBJ_IDs): XDForm is null! However Configuration object was found for alias = "+alias+"; input class = "+xdClass.getLabel());

      return retXDform;
    }

    
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //    same methods as 2 above but for classAlias
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////      
    public XDForm getXDFormByAlias(String formAlias,final String classAlias) throws DiscoveryException,XDException
    {
       // Same defaults as the class-based two-argument overload.
       return getXDFormByAlias(formAlias,classAlias,false,false,false);               
    }

    public XDForm getXDFormByAlias(String formAlias,final String classAlias,boolean isConfigInherit,boolean isAugment,boolean bIncludeOBJ_IDs) throws DiscoveryException,XDException
    {
        // An alias that resolves to no class gives null before any configuration is searched.
        XDClass xdClass = _dClasses.getXDClass(_xdConn,classAlias);
        if(xdClass == null)    	
        {
            if(DiscoveryConstants.DEBUG)System.out.println("ERROR: DiscoverySystemConfigs::getXDFormByAlias(\tString formAlias,String classAlias,boolean isConfigInherit,boolean bIncludeOBJ_IDs): Wrong class alias = "+classAlias);
            return null;
        }
        return getXDFormByAlias(formAlias,xdClass,isConfigInherit,isAugment,bIncludeOBJ_IDs);        
    }
} // end class
