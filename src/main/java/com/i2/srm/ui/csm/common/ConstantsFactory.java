/*
 * Binds each instance to caches held in static maps and shared across the JVM: one
 * DiscoveryConstants, an HTML cache per locale, a cache per database and active group, and an
 * HrefCollection and a DiscoveryClasses per database. An instance attaches to the matching entries
 * in init, or to the HTML cache alone in updateLocale. Its property and class lookups then
 * delegate to the bound HrefCollection and DiscoveryClasses. Only the connection constructor calls
 * init; after the other constructors, the href, class, group and HTML getters return null until
 * init is called.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;

import java.util.HashMap;

/**
 *
 * ConstantsFactory.java
 *<p>
 *	This class caches the information needed for Discovery 
 */
public class ConstantsFactory 
{
  /**
   * Created by the first constructor call from its root path and then reused by every instance;
   * later root paths do not replace it.
   */
  public static DiscoveryConstants _discConsts = null;  
  /**
   * Maps a locale name to that locale's HTML cache map.
   */
  public static HashMap _hLocalehtmlCache = null;  
  private HashMap _hHtmlCache = null;  
  /**
   * Keyed by the database label, a dot and the active group label, e.g. "DB1.Buyers", or "DB1."
   * when there is no active group.
   */
  private  static HashMap _hDBGroupCache = null; 
  private HashMap _hGroupCache = null; 
  /**
   * Keyed by database label, as is the DiscoveryClasses map.
   */
  private  static HashMap _hDBhrefCollectionHash;
  private HrefCollection _href = null;
  private XDForm _constsXDForm = null; 
   private static HashMap _hDBdiscClassesHash;
  private DiscoveryClasses _discClasses = null; 
  private  static HashMap _hDBdiscExtSettingsHash;
  private DiscoverySystemConfig _discConfigurations = null;
  private String _localeName = null;
  private String _rootDir = null;

  public ConstantsFactory(String rootPath) throws XDException, Exception
  {  
   _rootDir = rootPath;
   if ( _discConsts == null ) _discConsts = new DiscoveryConstants(_rootDir);
   _localeName = null; 
  }
  
  public ConstantsFactory(String rootPath, String localeName) throws XDException, Exception
  {  
   _rootDir = rootPath;
   if ( _discConsts == null ) _discConsts = new DiscoveryConstants(_rootDir);
   _localeName = localeName; 
  }

  /**
   * Leaves _localeName null, so init binds the "us" HTML cache.
   */
  public ConstantsFactory(String rootPath, XDConnection conn) throws XDException, Exception
  {  
   _rootDir = rootPath;
   if ( _discConsts == null ) _discConsts = new DiscoveryConstants(_rootDir);

   init(conn);
  }  

  /**
   * Reads and creates entries in the static maps under the class lock, so threads share one entry
   * per key. The DiscoverySystemConfig is built per instance after that lock is released, for the
   * connection's current user.
   */
  public synchronized void init(XDConnection conn) throws XDException, Exception
  {     
   synchronized (ConstantsFactory.class)
   {
    if(_hLocalehtmlCache == null) _hLocalehtmlCache = new HashMap();   
    
    if( _localeName == null ) _localeName = "us";
    _hHtmlCache = (HashMap) _hLocalehtmlCache.get(_localeName);
    if(_hHtmlCache == null)
    { 
        _hHtmlCache = new HashMap();
        _hLocalehtmlCache.put( _localeName, _hHtmlCache );
    }      
    
    if(_hDBGroupCache == null) _hDBGroupCache = new HashMap();
    String actGrp = "";
    if(conn.getActiveGroup() != null) actGrp = conn.getActiveGroup().getLabel();
    _hGroupCache = (HashMap) _hDBGroupCache.get(conn.getDBLabel()+"."+actGrp);
    if(_hGroupCache == null)
    {
      _hGroupCache = new HashMap(); 
      _hDBGroupCache.put(conn.getDBLabel()+"."+actGrp, _hGroupCache);
    }
        
    if(_hDBhrefCollectionHash == null) _hDBhrefCollectionHash = new HashMap();
    _href = (HrefCollection)_hDBhrefCollectionHash.get(conn.getDBLabel());
    // An entry is rebuilt from this connection when it is absent or isAvailable reports false, and
    // the new one replaces it for later instances on the same database.
    if(_href == null || !_href.isAvailable())
    {
        _href = new HrefCollection();
        _href.init(conn);
        _hDBhrefCollectionHash.put(conn.getDBLabel(), _href);
    }
    
    if(_hDBdiscClassesHash == null) _hDBdiscClassesHash = new HashMap();
    _discClasses = (DiscoveryClasses)_hDBdiscClassesHash.get(conn.getDBLabel());
    if(_discClasses == null || !_discClasses.isAvailable())
    {    
     // Built on the HrefCollection bound just above; an entry that is still available is kept as
     // it is.
     _discClasses = new DiscoveryClasses(_href);
     _discClasses.load(conn);
     _hDBdiscClassesHash.put(conn.getDBLabel(), _discClasses);
    } 
   }
    
    _discConfigurations = new DiscoverySystemConfig(_discClasses, _href);   
    _discConfigurations.init( conn, conn.getXDUser().getLabel() );
  }
  
  /**
   * Rebinds only the HTML cache to the named locale, defaulting to "us"; the group, href and class
   * bindings are unchanged.
   */
  public synchronized void updateLocale(String localeName)
  {
    _localeName = localeName;

    if( _localeName == null ) _localeName = "us";
   synchronized (ConstantsFactory.class)
   {
    if(_hLocalehtmlCache == null) _hLocalehtmlCache = new HashMap();
    _hHtmlCache = (HashMap) _hLocalehtmlCache.get(_localeName);
    if(_hHtmlCache == null)
    {
        _hHtmlCache = new HashMap();
        _hLocalehtmlCache.put( _localeName, _hHtmlCache );
    }
   }
  }


  public DiscoveryConstants getDiscoveryConstants()
  {
    return _discConsts; 
  } 
  
  public HrefCollection getHrefCollection()
  {
    return _href; 
  }
  
  public DiscoveryClasses getDiscoveryClasses()
  {
    return _discClasses; 
  } 

  /**
   * Returns the shared map itself, so changes made through it are seen by every instance bound to
   * the same locale.
   */
  public HashMap getHtmlCache()
  {
    return _hHtmlCache;
  }
  
  public synchronized void addToHtmlCache(Object key, Object contents)
  {
    // Locks the shared map, so instances bound to the same locale put entries one at a time.
    synchronized (_hHtmlCache)
    {
      _hHtmlCache.put(key, contents);
    }
  }
  
  public HashMap getGroupCache()
  {
    return _hGroupCache;
  }
  
  public synchronized void addToGroupCache(Object key, Object contents)
  {
    _hGroupCache.put(key, contents);
  }
  
    public DiscoverySystemConfig getDiscoverySystemConfig()
  {
    return _discConfigurations;
  }  


  /**
   * Needs some ConstantsFactory to have been constructed first; until then _discConsts is null.
   */
  public static String getConsts( String name )
  {
    return _discConsts.getConsts( name );
  }
  
  public void setPropertyXDForm( XDForm xdform )
  {
    _constsXDForm = xdform;
  }
  
  public boolean hasProperty( XDForm xdform, String id ) throws DiscoveryException, XDException
  {
    if( _href.getXDFormProperty( xdform, id ) == null ) return false;
    return true;
  }
  
  public String getPropertyDBName( String id ) throws DiscoveryException, XDException
  {
    // Resolves id against the form given to setPropertyXDForm, so that call must come first.
    XDFormProperty xdprop = _href.getXDFormProperty( _constsXDForm, id );
    if( xdprop == null ) throw new DiscoveryException( "HrefCollection::getPropertyDBName - property not found" );
    return xdprop.getDBName();
  }
  
  public String getPropertyDBName( XDForm xdform, String id ) throws DiscoveryException, XDException
  {
    XDFormProperty xdprop = _href.getXDFormProperty( xdform, id );
    if( xdprop == null ) throw new DiscoveryException( "HrefCollection::getPropertyDBName - property " + id + " not found" );
    return xdprop.getDBName();
  }
  
  public String getClassLabel( String alias ) throws DiscoveryException, XDException
  {
    return _discClasses.getClassLabel( alias );
  }
   
  public String getClassDBLabel( XDConnection xdConn, String alias ) throws DiscoveryException, XDException{
  	return _discClasses.getClassDBLabel(xdConn, alias);
  }

  	public String getRootDir()
  	{
		return _rootDir;
  	}	

}
