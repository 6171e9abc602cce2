/*
 * Holds the state of one integration exchange between calls: the application name, operation,
 * catalog request, selected item details and several lists of part object IDs, each handed back
 * exactly as it was set. Beyond those plain fields, it creates a Setup on first request and keeps
 * Translations per application in a table keyed by Setup.buildKey. It also offers a static Setup
 * table, keyed by database label, that every instance shares.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class IntegrationObject {

    private String              _appName;
    private Setup               _setup;
    private CatalogRequest      _catalogRequest = null;
    private String              _operation;
    private ArrayList           _arrayOfItemDetails = null;
    private Hashtable           _translationsHT = null;
    private ArrayList           _mfrPartObjId = null;
    private ArrayList           _suppPartObjId = null;
    private ArrayList           _buyerPartObjId = null;
    private ArrayList           _buyerPartSiteObjId = null;
    private String              _browseClass = null;
 
    /**
     * This table is static, so one instance of it serves all IntegrationObject instances and
     * threads. Entries are added through putSetUp and read through getSetUp.
     */
    private static Hashtable    _setupHash = new Hashtable();

    public void setApplication(String appName) {
        this._appName = appName;
    }

    public String getApplication() {
        return _appName;
    }
 
    /**
     * Creates the Setup on the first call and returns that same object on every later call for
     * this instance.
     */
    public Setup getSetup(String dbLabel)
    throws DiscoveryException {
        if (_setup == null) {
            _setup = new Setup();
        }
        
        return _setup;
    }
    
    public void setCatalogRequest(CatalogRequest catalogRequest) {
        this._catalogRequest = catalogRequest;
    }

    public CatalogRequest getCatalogRequest() {
        return _catalogRequest;
    }

    public void setOperation(String operation) {
        this._operation = operation;
    }

    public String getOperation() {
        return _operation;
    }

    public void setArrayOfItemDetails(ArrayList item) {
        this._arrayOfItemDetails = item;
    }

    public ArrayList getArrayOfItemDetails() {
        return _arrayOfItemDetails;
    }

 /**
  * Builds a fresh Translations on every call, even when one already exists for the same key, and
  * stores it under Setup.buildKey(appName, appID), replacing any earlier entry. The table is
  * created on the first load. An exception from the Translations constructor propagates before
  * anything is stored.
  */
 public Translations loadTranslations(XDConnection conn, String appName, String appID, ModelManager mm)
    throws DiscoveryException, Exception {
        Translations translations = new Translations(mm, conn, appName, appID);
        if (_translationsHT == null) {
            _translationsHT = new Hashtable();
        }
        String key = Setup.buildKey(appName,appID);
        _translationsHT.put(key, translations);
        return translations;
    }

    /**
     * Returns null when nothing has been loaded yet, or when no entry exists for this application
     * and ID pair.
     */
    public Translations getTranslations(String appName, String appID) {
        if (_translationsHT == null) {
            return null;
        }
        String key = Setup.buildKey(appName,appID);;
        Translations translations = (Translations)_translationsHT.get(key);
        return translations;
    }
    
    public void setMfrPartObjId(ArrayList objId) {
        this._mfrPartObjId = objId;
    }

    public ArrayList getMfrPartObjId() {
        return _mfrPartObjId;
    }
    
    public void setSuppPartObjId(ArrayList objId) {
        this._suppPartObjId = objId;
    }

    public ArrayList getSuppPartObjId() {
        return _suppPartObjId;
    }
    
    public void setBuyerPartObjId(ArrayList objId) {
        this._buyerPartObjId = objId;
    }

    public ArrayList getBuyerPartObjId() {
        return _buyerPartObjId;
    }
    
    public void setBuyerPartSiteObjId(ArrayList objId) {
        this._buyerPartSiteObjId = objId;
    }

    public ArrayList getBuyerPartSiteObjId() {
        return _buyerPartSiteObjId;
    }
        
    public String getBrowseClass() {
        return _browseClass;
    }

    public void setBrowseClass(String browseClass) {
        this._browseClass = browseClass;
    }
    
    /**
     * Hashtable methods synchronize on the table itself, so this block locks the same monitor as
     * the plain get in getSetUp. A second put for the same label replaces the first.
     */
    public static void putSetUp(String dbLabel, Setup setup) {
        synchronized (_setupHash) {
            _setupHash.put(dbLabel, setup);
        }            
    }
    
    public static Setup getSetUp(String dbLabel) {
        return (Setup)_setupHash.get(dbLabel);
    }
}
