/*
 * Holds the edit state for a single-item screen split into seven numbered tabs, tracking the
 * current tab and mapping each tab id to the name of the component that renders it. Only the
 * constructor that also takes a spec item set starts on the spec tab and fills the
 * tab-to-component map. The other two constructors leave the map empty, so both name lookups
 * return null for every tab on models built through them.
 */
package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;

import java.util.HashMap;

public class SIEditModel extends ItemEditModel
{
    /**
     * Tab ids run from 1 to 7. They are the keys of _tabComponents, and SIEditXMLData writes the
     * current one as the tabId attribute.
     */
    public static final int SPEC_TAB = 1;
    public static final int SI_TO_MI_TAB = 2;
    public static final int SI_TO_EI_TAB = 3;
    public static final int SI_ALT_TAB = 4;
    public static final int SI_ACC_TAB = 5;
    public static final int ATTACHMENTS_TAB = 6;
    public static final int NOTES_TAB = 7;

    public SIEditModel(XDConnection conn, XDItemSet itemSet,
                       XDItemSet specItemSet,
                       String returnHandler,
                       String cancelURL,
                       String stateId,
                       String page) throws XDException
    {
        super(conn, itemSet, specItemSet, returnHandler, cancelURL, stateId, page);
        setCurrentTab(SPEC_TAB);
        // Must run in this constructor, because _tabComponents is filled nowhere else.
        setTabComponentNames();
    }


    public SIEditModel(XDConnection conn,
                       XDItemSet itemSet,
                       String returnHandler,
                       String cancelURL,
                       String state,
                       String page) throws XDException
    {
        super(conn, itemSet, returnHandler, cancelURL, state, page);
    }

    public SIEditModel(XDConnection xdConnection,
                       String state,
                       String page)
    {
        super(xdConnection, state, page);
    }

    public int getCurrentTab()
    {
        return _currentTab;
    }

    public void setCurrentTab(int currentTab)
    {
        this._currentTab = currentTab;
    }

    public String getTabComponentName(int tabId)
    {
        // The int is boxed so it matches the Integer keys stored by setTabComponentNames; an id
        // outside 1 to 7, such as 8, yields null.
        return (String) _tabComponents.get(new Integer(tabId));
    }

    public String getCurrentTabComponentName()
    {
        return (String) _tabComponents.get(new Integer(_currentTab));
    }

    /**
     * Private and called only from the spec-item-set constructor; each tab id maps to exactly one
     * component name.
     */
    private void setTabComponentNames()
    {
        _tabComponents.put(new Integer(SPEC_TAB), "SIEditComponent");
        _tabComponents.put(new Integer(SI_TO_MI_TAB), "SItoMIComponent");
        _tabComponents.put(new Integer(SI_TO_EI_TAB), "SItoEIComponent");
        _tabComponents.put(new Integer(SI_ALT_TAB), "SIAltComponent");
        _tabComponents.put(new Integer(SI_ACC_TAB), "SIAccComponent");
        _tabComponents.put(new Integer(ATTACHMENTS_TAB), "CSMAttachmentsComponent");
        _tabComponents.put(new Integer(NOTES_TAB), "EditNotesComponent");
    }

    /**
     * The initializer makes every constructor start on tab 1, even those that never call
     * setCurrentTab.
     */
    protected int _currentTab = SPEC_TAB;
    /**
     * Raw map from boxed tab id to component name string.
     */
    private HashMap _tabComponents = new HashMap();
}
