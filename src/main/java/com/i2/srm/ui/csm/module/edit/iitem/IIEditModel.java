/*
 * Holds the edit page's tab state on top of the parent item edit model: the current tab number, a
 * selected option, a qualifier pointer, and a map from tab number to the component that renders
 * it. Only the seven-argument constructor selects the spec tab and fills that map. A model built
 * by either other constructor returns null for every tab component name.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;

import java.util.HashMap;

/**
 *<p>
 * This class represents the data Model for rendering a display
 * of the Edit IItem page in the CSMi product.
 */
public class IIEditModel extends ItemEditModel
{
    protected String _qualifierPtr = null;

    protected int    _selectedOption = 0;

    /**
     * Starts at 1, the same value as SPEC_TAB, so every constructor begins on the spec tab.
     */
    protected int    _currentTab = 1;

    /**
     * Tab numbers arrive as the TABID request parameter and are parsed straight into _currentTab.
     */
    public final static int  SPEC_TAB         = 1;
    public final static int  MANINFO_TAB      = 2;
    public final static int  SUPINFO_TAB      = 3;
    public final static int  II_ALT_TAB      = 4;
    public final static int  ATTACHMENTS_TAB  = 5;
    public final static int  NOTES_TAB = 6;

    private HashMap _tabComponents = new HashMap();

    /**
     * Constructs an IIEditModel showing the spec tab first and
     * registering the component name of each tab.
     */
    public
    IIEditModel(XDConnection conn, XDItemSet itemSet,  XDItemSet specItemSet, String returnHandler, String cancelURL, String stateId, String page)
        throws XDException
    {
        super(conn, itemSet, specItemSet, returnHandler, cancelURL, stateId, page);
        setCurrentTab(SPEC_TAB);
        setTabComponentNames();

    }


    public
    IIEditModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String state, String page)
        throws XDException
    {
        super(conn, itemSet, returnHandler, cancelURL, state, page);

    }


    public
    IIEditModel(XDConnection xdConnection, String state, String page)
    {
        super(xdConnection, state, page);

    }


    public int
    getCurrentTab()
    {
        return _currentTab;
    }


    public void
    setCurrentTab(int _currentTab)
    {
        this._currentTab = _currentTab;
    }


    public int
    getSelectedOption()
    {
        return _selectedOption;
    }


    public void
    setSelectedOption(int selectedOption)
    {
        this._selectedOption = selectedOption;
    }


    public String
    getQualifierPtr()
    {
        return _qualifierPtr;
    }


    public void
    setQualifierPtr(String qualifierPtr)
    {
        this._qualifierPtr = qualifierPtr;
    }
    
    public String getTabComponentName(int tabId)
    {
        // The lookup boxes the number into an Integer, which matches the stored keys by value.
        return (String)_tabComponents.get(new Integer(tabId));
    }
    
    public String getCurrentTabComponentName()
    {
        return getTabComponentName(_currentTab);
    }
    
    private void setTabComponentNames()
    {
    	// Holds one entry per tab constant; a new tab needs both a constant and an entry here.
    	_tabComponents.put(new Integer(SPEC_TAB), "IIEditComponent");
    	_tabComponents.put(new Integer(MANINFO_TAB), "QualifiedManufacturersComponent");
    	_tabComponents.put(new Integer(SUPINFO_TAB), "QualifiedSuppliersComponent");
    	_tabComponents.put(new Integer(II_ALT_TAB), "IIAltComponent");
    	_tabComponents.put(new Integer(ATTACHMENTS_TAB), "CSMAttachmentsComponent");
    	_tabComponents.put(new Integer(NOTES_TAB), "EditNotesComponent");
    }
}
