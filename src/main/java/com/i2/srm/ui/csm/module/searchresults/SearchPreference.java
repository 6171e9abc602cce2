package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;

/**
 * Setters for the form IDs, config names and HTML strings ignore null and empty input, so a stored
 * value can only be removed through a clear method. The two form IDs have no clear method, so once
 * set they can only be replaced.
 */
public class SearchPreference
{
    // true -Advanced presently active, false otherwise
    private boolean _isAdvanced;    
    
    // ID of the Advance search last executed
    private String _advFormId;
    
    // ID of the Simple search last executed    
    private String _simpleFormId;
    
    // true if another collection dispay frame is open
    private boolean _isOtherColDispOpen;
        
    // Name of the configuration selected from the personalize agent pane
    private String _selectedConfigName;
    
    // Name of the smart configuration selected
    private String _selectedSmartConfigName;

    // 0 - Use Default Column setting
    // 1 - User has set some column setting
    private int _personalizeFlag;
    
    private String _htmlString;
    private String _popUpMenuStr;    
    
    private boolean _isView;
    
    public SearchPreference()
    {
        _isAdvanced              = false;
        _advFormId               = null;
        _simpleFormId            = null;
        _isOtherColDispOpen      = false;
        _selectedConfigName      = "";
        _selectedSmartConfigName = "";
        _personalizeFlag         = 0;
        _htmlString              = null;
        _popUpMenuStr            = null;
        _isView                  = false;
    }
    
    /**
     * The copy leaves the HTML and pop-up menu strings null, so they have to be built again for
     * it. A null source returns before any assignment, leaving Java defaults: the config names are
     * then null, not the empty strings the other constructor sets.
     */
    public SearchPreference(SearchPreference pref)
    {
        if( pref == null )
            return;
            
        this._isAdvanced              = pref.getIsAdvanced();
        this._advFormId               = pref.getAdvFormId();
        this._simpleFormId            = pref.getSimpleFormId();
        this._isOtherColDispOpen      = pref.getIsOtherColDispOpen();
        this._selectedConfigName      = pref.getSelectedConfigName();
        this._selectedSmartConfigName = pref.getSelectedSmartConfigName();
        this._personalizeFlag         = pref.getPersonalizeFlag();
        this._isView                  = pref.getIsView();
    }
    
   /**
    ** Set whether advanced search presently active
    **/
    public void setIsAdvanced(boolean flag)
    {
        this._isAdvanced = flag;
    }
    
   /**
    ** Get whether advanced search presently active
    **/
    public boolean getIsAdvanced()
    {
        return this._isAdvanced;
    }
    
    /**
     ** Set ID of the Advance search last executed
     **/
    public void setAdvFormId(String ID)
    {
        // Null or empty input leaves the previous ID in place.
        if( !(ID == null || ID.equals("")) )
            this._advFormId = new String(ID);
    }

    /**
     ** Get ID of the Advance search last executed
     **/
    public String getAdvFormId()
    {
        return this._advFormId;
    }
    
    /**
     ** Set ID of the Simple search last executed
     **/
    public void setSimpleFormId(String ID)
    {
        if( !(ID == null || ID.equals("")) )
            this._simpleFormId = new String(ID);
    }

    /**
     ** Get ID of the Simple search last executed
     **/
    public String getSimpleFormId()
    {
        return this._simpleFormId;
    }
    
    /**
     ** set whether another collection workspace is opened
     **/
     public void setIsOtherColDispOpen(boolean flag)
     {
        this._isOtherColDispOpen = flag;
     }

    /**
     ** get whether another collection workspace is opened
     **/
    public boolean getIsOtherColDispOpen()
    {
        return this._isOtherColDispOpen;
    }
    
    /**
     ** clears the configuration name
     **/
    public void clearSelectedConfigName()
    {
        this._selectedConfigName = "";
    }
    
    /**
     ** clears the configuration name
     **/
    public void clearSelectedSmartConfigName()
    {
        this._selectedSmartConfigName = "";
    }
    
    /**
     ** sets the configuration name
     **/
    public void setSelectedConfigName(String configName)
    {
        // Null or empty input keeps the current name; clearSelectedConfigName resets it to empty.
        if( !(configName == null || configName.equals("")) ) 
            this._selectedConfigName = configName;
    }
    
    /**
     ** sets the smart config name
     **/
    public void setSelectedSmartConfigName(String configName)
    {
        if( !(configName == null || configName.equals("")) )
            this._selectedSmartConfigName = configName;
    }
    
    /**
     ** get the configuration name
     **/
    public String getSelectedConfigName()
    {
        return this._selectedConfigName;
    }
    
    /**
     ** get the smart config name
     **/
    public String getSelectedSmartConfigName()
    {
        return this._selectedSmartConfigName;
    }
    
    /**
     ** sets the value of the personalize flag
     **/
    public void setPersonalizeFlag( int flag )
    {
            // Any int is stored, though only 0 and 1 are described on the field.
            this._personalizeFlag = flag;
    }

    /**
     ** gets the value of the personalize flag
     **/
    public int getPersonalizeFlag()
    {
            return this._personalizeFlag;
    }

    public void setHtmlString( String html )
    {
        // Empty input does not remove the stored string; clearHtmlString does.
        if( !(html == null || html.equals("")) )
            this._htmlString = new String(html);
    }

    public String getHtmlString()
    {
        return this._htmlString;
    }

    public void setPopUpMenuStr( String html )
    {
        if( !(html == null || html.equals("")) )
            this._popUpMenuStr = new String(html);
    }

    /**
     ** get the pop-up menu string
     **/
    public String getPopUpMenuStr()
    {
        return this._popUpMenuStr;
    }

    /**
     * The only way to null these two strings once they are set.
     */
    public void clearHtmlString()
    {
        _htmlString = null;
        _popUpMenuStr = null;
    }
    
    public void setIsView( boolean flag )
    {
        this._isView = flag;
    }
    
    public boolean getIsView()
    {
        return this._isView;
    }
    
    /**
     * Logs nothing unless DEBUG is on, and leaves out the smart config name and both HTML strings.
     */
    public void print( String msg )
    {
        if( msg != null && msg.length() > 0 ) {
        	if(DiscoveryConstants.DEBUG) CommonFunc.debug( msg );
        }

	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "***************SEARCH_PREFERENCE***********************" );
	// The default toString shows object identity, which tells copies apart.
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "SearchPref = " + this );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "Advanced = " + this._isAdvanced );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "AdvFormId = " + this._advFormId );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "SimpleFormId = " + this._simpleFormId );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "otherColdDisp = " + this._isOtherColDispOpen );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "SelectedConfigName = " + this._selectedConfigName );
    	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "PersFlag = " + this._personalizeFlag );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "isView = " + this._isView );
	if(DiscoveryConstants.DEBUG) CommonFunc.debug( "*******************************************************" );

    }
    
}
