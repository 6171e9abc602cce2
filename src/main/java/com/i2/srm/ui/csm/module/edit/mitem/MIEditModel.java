/*
 * Tracks which of six numbered edit tabs is current and maps each tab number to the name of the
 * component that renders it. The first constructor starts on the spec tab and fills that map; the
 * other two leave it empty.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;

import java.util.HashMap;

/**
 * Model for editing metadata of items
 */
public class MIEditModel extends ItemEditModel {
    /**
     * Tab ids run from 1 to 6; they key the component-name map, and MIEditXMLData writes the
     * current one as the tabId attribute.
     */
    public static final int SPEC_TAB = 1;

    public static final int MI_TO_SI_TAB = 2;

    public static final int MI_TO_EI_TAB = 3;

    public static final int MI_ALT_TAB = 4;

    public static final int ATTACHMENTS_TAB = 5;

    public static final int NOTES_TAB = 6;

    public MIEditModel(XDConnection conn, XDItemSet itemSet,
            XDItemSet specItemSet, String returnHandler, String cancelURL,
            String stateId, String page) throws XDException {
        super(conn, itemSet, specItemSet, returnHandler, cancelURL, stateId,
                page);
        setCurrentTab(SPEC_TAB);
        // Field initializers run before this constructor body, so the map already exists when it
        // is filled here.
        setTabComponentNames();
    }

    public MIEditModel(XDConnection conn, XDItemSet itemSet,
            String returnHandler, String cancelURL, String state, String page)
            throws XDException {
        // The tab-name map stays empty here, so name lookups on a model built this way return
        // null.
        super(conn, itemSet, returnHandler, cancelURL, state, page);
    }

    public MIEditModel(XDConnection xdConnection, String state, String page) {
        // The map stays empty here as well, so lookups return null.
        super(xdConnection, state, page);
    }

    /**
     * Returns the tab which the user last caused a refresh from
     *
     * @return int
     */
    public int getCurrentTab() {
        return _currentTab;
    }

    /**
     * Sets the tab which the user last caused a refresh from
     */
    public void setCurrentTab(int curTab) {
        _currentTab = curTab;
    }

    public String getTabComponentName(int tabId) {
        // An id with no entry, such as 7, yields null; the boxed key matches because Integer
        // compares by value.
        return (String) _tabComponents.get(new Integer(tabId));
    }

    public String getCurrentTabComponentName() {
        return (String) _tabComponents.get(new Integer(_currentTab));
    }

    private void setTabComponentNames() {
        _tabComponents.put(new Integer(SPEC_TAB), "MIEditComponent");
        _tabComponents.put(new Integer(MI_TO_SI_TAB), "MItoSIComponent");
        _tabComponents.put(new Integer(MI_TO_EI_TAB), "MItoEIComponent");
        _tabComponents.put(new Integer(MI_ALT_TAB), "MIAltComponent");
        _tabComponents.put(new Integer(ATTACHMENTS_TAB),
                "CSMAttachmentsComponent");
        _tabComponents.put(new Integer(NOTES_TAB), "EditNotesComponent");
    }

    /**
     * Defaults to SPEC_TAB even when the constructor never calls setCurrentTab.
     */
    protected int _currentTab = SPEC_TAB;

    private HashMap _tabComponents = new HashMap();
}
