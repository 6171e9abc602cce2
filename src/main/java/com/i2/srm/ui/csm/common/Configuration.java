/*
 * Holds one discovery configuration's descriptive data: labels, owning and browse classes, content
 * and source types, an alias, integer flags and an object ID. It is filled either from explicit
 * values or from a smart-search XDForm. There are no setters, so the fields change only in the
 * constructors. The locale-aware getters use the stored keys for lookups in LocaleBuiltin's text
 * table.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;

/* ********************************************************* */

public class Configuration
{
  public void print() {
  }

  private String _configLabel = null;
  private String _configName = null;
  private String _ownerClassLabel = null;
  private String _ownerClassDBName = null;
  private String _browseClassLabel = null;
  private String _contentType = null;
  private String _sourceType = null;
  private String _alias = null;
  /**
   * This and the other int flags are returned as-is by their is... getters and hold -1 unless a
   * constructor sets them.
   */
  private int _isSmartSearch = -1;
  /**
   * Object ID that the smart-search constructor stores, so getObjectID returns this constant for
   * configurations built from a form.
   */
  public static final String _SMART_SEARCH_FROM_CONNECTION_ID = "SSC";
  /**
   * Set only by the smart-search constructor; null for configurations built from explicit values.
   */
  private XDForm _xdForm =null;
  private boolean _isAugment = false;

  // supports a different home page for advance search
  private int _isAdvHomePreferred = -1;

  private int _isResultSubSet = -1;


  private String _objIdDiscInternalConfig = null;


  /**
   * Stores the values as given, except that label and name stand in for each other. With the label
   * null and the name "Parts", both become "Parts"; with both null, both become empty strings.
   */
  public Configuration(String alias,
      String configLabel,
      String configName,
      String ownerClassLabel,
      String contentType,
      String sourceType,
      int isResultSubSet,
      int isSmartSearch,
      int isAdvHomePreferred,
      boolean isAugment,
      String objID,
      String browseClass,
      String classDBName)
  {
    this._objIdDiscInternalConfig = objID;
    this._configLabel = configLabel;
    this._configName = configName;

    if (this._configLabel == null)
    {
      this._configLabel = this._configName;
    }
    else
    {
      if (this._configName == null)
        this._configName = this._configLabel;
    }

    // safety net
    if ( this._configName == null    ||
         this._configLabel == null
       )
    {
      this._configName = "";
      this._configLabel = "";
    }

    this._ownerClassLabel = ownerClassLabel;
    this._ownerClassDBName = classDBName;

    this._isAdvHomePreferred = isAdvHomePreferred;
    this._contentType = contentType;
    this._sourceType = sourceType;
    this._alias = alias;
    this._isSmartSearch = isSmartSearch;

    this._isResultSubSet = isResultSubSet;
    this._isAugment= isAugment;
    this._browseClassLabel = browseClass;
  }

  /**
   * Builds a configuration from a smart-search form: manufacturer-item content, INTERNAL source,
   * the SSC object ID and a smart-search flag of 1. The label falls back to the form name, and the
   * owner class label is the owning class's name. Alias, browse class and owner DB name stay null,
   * the augment flag stays false, and the result-subset and advanced-home flags stay -1.
   */
  public Configuration(XDForm xdSmartSearchForm) throws XDException
          {
    this._xdForm = xdSmartSearchForm;
    this._contentType = DiscoveryConstants.MANUFACTURER_ITEM;
    this._sourceType = "INTERNAL";

    this._objIdDiscInternalConfig = _SMART_SEARCH_FROM_CONNECTION_ID;


    this._configName = xdSmartSearchForm.getName();
    this._configLabel = xdSmartSearchForm.getLabel();

    if (this._configLabel == null)
    {
      this._configLabel = this._configName;
    }

    this._ownerClassLabel = xdSmartSearchForm.getOwningXDClass().getName();

    this._isSmartSearch = 1;
  }

  public XDForm getSmartSearchXDForm()
  {
    return this._xdForm;
  }

  public static  String getSmartSearchFromConnectionID()
  {
    return _SMART_SEARCH_FROM_CONNECTION_ID;
  }

  public String getStringObjID() throws XDException
  {
    return getObjectID();
  }

  public String getObjectID() throws XDException
  {
    return this._objIdDiscInternalConfig;
  }

  public boolean isAugment()
  {
    return this._isAugment;
  }

  public String getConfigAlias()
  {
    return this._alias;
  }

  public String getConfigAlias(LocaleBuiltin i2Locale)
  {
    // Returns null without a lookup when no alias is set; otherwise the alias is the key into the
    // locale text.
    return ((this._alias==null)?null:i2Locale.Text().getString(this._alias));
  }

  public String getContentAlias(LocaleBuiltin i2Locale)
  {
    // Falls back to the raw content type only when the lookup gives null; an empty translation is
    // returned as the empty string. Both cases print a debug message when DEBUG is on.
    String contentTypeAlias = i2Locale.Text().getString(this._contentType);

    if((contentTypeAlias == null || contentTypeAlias.equals(""))&& DiscoveryConstants.DEBUG) System.out.println("Configuration::getContentAlias() contentTypeAlias == null || contentTypeAlias is empty ");

    if(contentTypeAlias == null) contentTypeAlias = this._contentType;    

    return contentTypeAlias;
  }

  public String getSourceType(LocaleBuiltin i2Locale)
  {
    return i2Locale.Text().getString(this._sourceType);
  }

  public String getContentType(LocaleBuiltin i2Locale)
  {
    return i2Locale.Text().getString(this._contentType);
  }


  public String getContentType()
  {
    return this._contentType;
  }

  public String getSourceType()
  {
    return this._sourceType;
  }
  /*
   * return true : if the source type is internal or reference
   * return false : otherwise
   * */
  public boolean isForIntSource() {
    // Needs a non-null source type, since equals is called on it. Configurations built from a
    // smart-search form answer true because their source is INTERNAL.
    return this._sourceType.equals("INTERNAL") || this._sourceType.equals( DiscoveryConstants.REFERENCE);
  }

  public int isSmartSearch()
  {
    return this._isSmartSearch;
  }


  public int isAdvHomePreferred()
  {
    return this._isAdvHomePreferred;
  }

  public int isResultSubset()
  {
    return this._isResultSubSet;
  }

  public String getConfigLabel()
  {
    return this._configLabel;
  }

  public String getConfigName()
  {
    return this._configName;
  }

  public String getOwnerClassLabel()
  {
    return this._ownerClassLabel;
  }

  public String getOwnerClassDBName()
  {
    return this._ownerClassDBName;
  }

  public String getBrowseClassLabel()
  {
    return this._browseClassLabel;
  }

}
