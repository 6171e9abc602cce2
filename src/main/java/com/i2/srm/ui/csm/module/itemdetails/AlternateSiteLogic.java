package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;

/**
 * Page logic that lists alternate internal items for the Manufacturer Item or Supplier Item in the
 * Item Details header. Results are shown with a radio column, and the row already linked to the
 * current item is pre-checked.
 */
public class AlternateSiteLogic extends AppLogic {

    /**
     * All fields are reassigned on each drawPage call, in a fixed order: base class, then object
     * ids, then config and class names.
     */
    private ModelManager _mm = null;
    private String _mfrPartObjId = null;
    private String _supPartObjId = null;
    private String _intPartObjId = null;
    private String _moObjId = null;
    private String _soObjId = null;
    private String _coObjId = null;
    private String _mimoObjId = null;
    private String _sisoObjId = null;
    private String _iicoObjId = null;
    private String _baseClass = null;
    private ItemDetailsHeaderRepository _idhRep = null;
    private XDForm _currXDForm = null;
    private String _configName = null;
    private String _className = null;

    /**
    * @see com.i2.explore.jasper.api.AppLogic#drawPage()
    */
    public void drawPage() throws XDException, DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : drawPage()");

        // Get Model Manager
        _mm = (ModelManager) i2Session.get("MODEL_MANAGER");
        {
            if (null == _mm)
                throw new DiscoveryException("Model Manager not found for " +
                        "Change Internal Item");
        }

        // Get Item Details Header RepositoryID
        _idhRep = _mm.getIDHRep();
        if (null == _idhRep)
            throw new DiscoveryException("ItemDetailsHeaderRepository not " +
                    "found for Change Internal Item");

        // Get the Base Class from Item Details Header Repository
        getBaseClass();

        // Get Selected Object IDs from Item Details Header Repository
        getObjIds();

        // Set Config and Class Name according to Base Class
        getConfigAndClassName();

        // A null system config or an unknown form alias skips the whole page, and CURRENT_SCREEN
        // is then left unset.
        DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
        _currXDForm = (dsc == null) ? null :
            dsc.getXDFormByAlias(_configName, _className, false, false, true);
        if (null != _currXDForm) {

            // Set Search Criteria
            setSearchCriteria();

            // Execute Query
            XDItemSet altIntItemSet = _currXDForm.getXDItemSet();
            // The returned count is the loop bound in setSelectedItem, so every row up to it is
            // read.
            int no = altIntItemSet.executeQuery();

            ArrayList ar = new ArrayList();
            // A 1-based row position, where 0 means the linked item is not among the results.
            int splIndex = 0;

            // Process the Result set in order to highlight selected item
            splIndex = setSelectedItem(ar, no, altIntItemSet);

            // No table is built when there are no rows, or when the only row is the already linked
            // item. For example, size 1 with splIndex 1 has nothing to offer as an alternate, but
            // the screen id is still set below.
            if (0 != ar.size() && !(1 == ar.size() && 0 < splIndex)) {

                // Create HTML Results
                HTMLResults htmlRes = new HTMLResults(_mm, i2Locale, ar);
                if (null == htmlRes) {
                    throw new DiscoveryException("HTMLResults not created for " +
                            "Change Internal Screen");
                }

                // Add Radio buttons column
                checkSelectedItem(htmlRes, splIndex);

                // Save the results in Model Manager
                _mm.storeHTMLResults(34, htmlRes);

                // Set HTML Results so that it can be displayed on the page
                i2Page.set("SUPPLIER_DATA", htmlRes);
            }

            // Set current screen to Change Internal Screen
            i2Page.set( "CURRENT_SCREEN", 34 );
        }

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit AlternateSiteLogic.java : drawPage()");
    }

    /**
    * This method gets Base Class from Item Details Header Repository
    */
    private void getBaseClass() throws DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : getBaseClass()");

        _baseClass = _idhRep.getBaseClass();

        // Only these two exact labels are accepted. Later branches compare against the same
        // strings, so any other value would leave the config and class names null.
        if (null == _baseClass ||
            !(_baseClass.equals("Manufacturer Item") ||
            _baseClass.equals("Supplier Item"))) {

            throw new DiscoveryException("BaseClass is incorrect for Change " +
                    "Internal Item");
        }

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("AlternateSiteLogic.java : getBaseClass() : BaseClass is " +
                    _baseClass);
            CommonFunc.debug("Exit AlternateSiteLogic.java : getBaseClass()");
        }
    }

    /**
    * This method gets Selected Object IDs from Item Details Header Repository
    */
    private void getObjIds() throws DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : getObjIds()");

        // Get Mfr. Part, Mfr. Org, Supplier Part, Supplier Org
        // and Internal Part OBJIDs from Header Repository
        _mfrPartObjId = _idhRep.getMfrPartObjId();
        _moObjId = _idhRep.getMOObjId();
        _supPartObjId = _idhRep.getSupPartObjId();
        _soObjId = _idhRep.getSOObjId();
        _intPartObjId = _idhRep.getIntPartObjId();

        // Get CO and Supplier Mapping OBJIDs from Header Repository
        _coObjId = _idhRep.getCOObjId();
        _mimoObjId = _idhRep.getMIMOObjId();
        _sisoObjId = _idhRep.getSISOObjId();

        // Get Item To CO OBJID from Header Repository
        _iicoObjId = _idhRep.getIICOObjId();

        // Neither base class can be searched without its own part objid.
        if ( _baseClass.equals("Manufacturer Item") && null == _mfrPartObjId )
            throw new DiscoveryException("MfrPartObjId not found for " +
                    "Change Internal");
        else if ( _baseClass.equals("Supplier Item") && null == _supPartObjId )
            throw new DiscoveryException("SupPartObjId not found for " +
                    "Change Internal");

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit AlternateSiteLogic.java : getObjIds()");
    }

    /**
    * This method sets Config and Class Names
    */
    private void getConfigAndClassName() throws XDException,
                                                DiscoveryException {

        // When both mfr and supplier part ids exist, either base class maps to the combined
        // CSM_CHG_INTERNAL_MI_SI config with the EI_TO_MI class. This matches the combined search
        // in setSearchCriteria.
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : getConfigAndClassName()");

        // If it is part item
        if (_baseClass.equals("Manufacturer Item")) {

            // If it is not associated with a supplier item
            if (null == _supPartObjId) {

                // Set config alias name
                _configName = "CSM_CHG_INTERNAL_MI";

                // Set class alias name
                _className = "CSM_CLASS_EI_TO_MI";

            } else {

                // Set config alias name
                _configName = "CSM_CHG_INTERNAL_MI_SI";

                // Set class alias name - On extra internal to mfr item
                _className = "CSM_CLASS_EI_TO_MI";
            }
        }

        // If it is supplier item
        else if (_baseClass.equals("Supplier Item")) {

            // If it is standalone supplier item
            if (null == _mfrPartObjId) {

                // Set config alias name
                _configName = "CSM_CHG_INTERNAL_SI";

                // Set class alias name
                _className = "CSM_CLASS_EI_TO_SI";

            } else {

                // Set config alias name
                _configName = "CSM_CHG_INTERNAL_MI_SI";

                // Set class alias name - On extra internal to mfr item
                _className = "CSM_CLASS_EI_TO_MI";
            }
        }

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("AlternateSiteLogic.java : getConfigAndClassName() : " +
                    "Config Alias Name is " + _configName);
            CommonFunc.debug("AlternateSiteLogic.java : getConfigAndClassName() : " +
                    "Class Alias Name is " + _className);
            CommonFunc.debug("Exit AlternateSiteLogic.java : getConfigAndClassName()");
        }
    }

    /**
    * This method sets Search Criteria
    */
    private void setSearchCriteria() throws  XDException,
                                             DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : setSearchCriteria()");

        // These stay null on the combined branch, so the debug lines below then print null
        // aliases.
        String objId = null;
        String orgObjId = null;
        String itemPtrAlias = null;
        String orgPtrAlias = null;

        // Having both part ids takes precedence over the base class. The combined form gets all
        // four pointers set at once.
        if (null != _mfrPartObjId && null != _supPartObjId) {
            setMultipleSearchCriteria();
        }
        // If it is a part item
        else if (_baseClass.equals("Manufacturer Item")) {

            objId = _mfrPartObjId;
            orgObjId = _moObjId;
            itemPtrAlias = "CSM_PROP_MI_PTR";
            orgPtrAlias = "CSM_PROP_MO_PTR";

            setSearchPtrObjId(objId, orgObjId, itemPtrAlias, orgPtrAlias);
        }

        // If it is a supplier item
        else if (_baseClass.equals("Supplier Item")) {

            objId = _supPartObjId;
            orgObjId = _soObjId;
            itemPtrAlias = "CSM_PROP_SI_PTR";
            orgPtrAlias = "CSM_PROP_SO_PTR";

            setSearchPtrObjId(objId, orgObjId, itemPtrAlias, orgPtrAlias);
        }

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("AlternateSiteLogic.java : setSearchCriteria() : " +
                    "Item Ptr Alias is " + itemPtrAlias );
            CommonFunc.debug("AlternateSiteLogic.java : setSearchCriteria() : " +
                    "Org Ptr Alias is " + orgPtrAlias );
            CommonFunc.debug("Exit AlternateSiteLogic.java : setSearchCriteria()");
        }
    }

    /**
    * This method sets corresponding Search ptr objid to XDForm
    */
    private void setSearchPtrObjId(String itemObjId, String orgObjId,
                                   String itemPtrAlias, String orgPtrAlias)
                                    throws XDException, DiscoveryException {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : setSearchPtrObjId()");

        // Get Mfr. Item/Supplier Item property
        XDFormProperty itemPtr = _mm.getHrefCollection().getXDFormProperty(
                _currXDForm, itemPtrAlias);

        // The item pointer property is required. The org pointer below is optional, and a missing
        // one is silently skipped.
        if (null == itemPtr)
            throw new DiscoveryException("Item ptr property not found for " +
                    "Ptr Alias " + itemPtrAlias);

        // If item ptr object id is not null
        if (null != itemObjId)
            itemPtr.setStringValue(itemObjId);

        // A null orgObjId leaves the org pointer at whatever value the form already holds.
        XDFormProperty orgPtr = _mm.getHrefCollection().getXDFormProperty(
                _currXDForm, orgPtrAlias);

        if (null != orgPtr) {
            if (null != orgObjId)
                orgPtr.setStringValue(orgObjId);
        }

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit AlternateSiteLogic.java : setSearchPtrObjId()");
    }

    /**
    * This method sets Search Criteria when item is associated to two
    * different part and supplier items
    */
    private void setMultipleSearchCriteria() throws XDException,
                                                    DiscoveryException {

        // Unlike setSearchPtrObjId, a missing property here is skipped rather than thrown, so any
        // subset of the four pointers may be set.
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : setMultipleSearchCriteria()");

        // Get property for Mfr. Item ptr
        XDFormProperty mfrItemPtr = _mm.getHrefCollection().getXDFormProperty(
                                                _currXDForm, "CSM_PROP_MI_PTR");

        // Get property for Mfr. Org ptr
        XDFormProperty moPtr = _mm.getHrefCollection().getXDFormProperty(
                                                _currXDForm, "CSM_PROP_MO_PTR");

        // Get property for Supplier Item ptr
        XDFormProperty supItemPtr = _mm.getHrefCollection().getXDFormProperty(
                                            _currXDForm, "CSM_PROP_SI_PTR");

        // Get property for Supplier Org ptr
        XDFormProperty soPtr = _mm.getHrefCollection().getXDFormProperty(
                                                _currXDForm, "CSM_PROP_SO_PTR");

        // If mfr item objid is not null
        if (null != mfrItemPtr) {
            if (null != _mfrPartObjId)
                mfrItemPtr.setStringValue(_mfrPartObjId);
        }

        // If mfr org objid is not null
        if (null != moPtr) {
            if (null != _moObjId)
                moPtr.setStringValue(_moObjId);
        }

        // If supplier item objid is not null
        if (null != supItemPtr) {
            if (null != _supPartObjId)
                supItemPtr.setStringValue(_supPartObjId);
        }

        // If supplier org objid is not null
        if (null != soPtr) {
            if (null != _soObjId)
                soPtr.setStringValue(_soObjId);
        }

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit AlternateSiteLogic.java : setMultipleSearchCriteria()");
    }

    /**
    * This method processes the resultset and forms proper ArrayList
    */
    private int setSelectedItem(ArrayList ar, int noOfItems,
                                XDItemSet altIntItemSet)
                                throws XDException, DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : setSelectedItem()");

        // Form className and refObjId values
        String className = null;
        // The item-to-CO link takes precedence over the internal part link. When neither is
        // present, objId stays null and no row is ever marked selected.
        String objId = null;
        int splIndex = 0;

        // If extra internal is associated to company
        if (null != _iicoObjId) {

            // Get corresponding class label
            className = _mm.getDiscoveryClasses().getClassLabel(
                                            "CSM_CLASS_ITEM_TO_CO");

            // Set _iicoObjId to objId variable
            objId = _iicoObjId;
        }
        // If extra internal is associated to another internal item
        else if (null != _intPartObjId) {

            // Get corresponding class label
            className = _mm.getDiscoveryClasses().getClassLabel(
                                            "CSM_CLASS_II");

            // Set _intPartObjId to objId variable
            objId = _intPartObjId;
        }

        // Every row is added in query order, and the list index matches the 1-based row number
        // minus one. If several rows match, the last one wins. For example, matches at i = 1 and i
        // = 4 give splIndex 5.
        for (int i = 0; i < noOfItems; i++) {

            XDItem xItem = altIntItemSet.getXDItem(i);

            // className is null when objId is null. The comparison below is then skipped, so the
            // looked-up value does not matter.
            String otherIntId = CommonFunc.getClassPointerObjId(
                            className, xItem, _mm);

            // If the current item in resultset is associated with parent
            // extra internal item, remember its position so that the same can
            // be selected at the time of displaying alternate sites
            if (null != objId && objId.equals(otherIntId))
                splIndex = i + 1;

            // Rows are added whether or not they match, so the list size always equals noOfItems.
            ar.add(xItem);
        }

        if (DiscoveryConstants.DEBUG) {
            CommonFunc.debug("AlternateSiteLogic.java : setSelectedItem() : " +
                    "splIndex is " + splIndex);
            CommonFunc.debug("Exit AlternateSiteLogic.java : setSelectedItem()");
        }
        // A return of 0 tells checkSelectedItem to leave every radio button unchecked.
        return splIndex;
    }

    /**
    * This method checks the selected item
    */
    private void checkSelectedItem(HTMLResults htmlRes, int splIndex)
                                    throws DiscoveryException {

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Enter AlternateSiteLogic.java : checkSelectedItem()");

        // Create select column
        CustomHTMLColumn select = new CustomHTMLColumn();

        // Populate custom column
        select.createSelectColumn("radio", null);

        // Add Radio buttons column
        htmlRes.addCustomColumn(select, 0);

        // Row nodes are named by their 1-based position as text, so splIndex 3 looks up the node
        // "3". A missing node leaves nothing checked.
        if (splIndex != 0) {
            // Get the key of the attribute node having select attribute
            String key = htmlRes.getAttNodeForName(
                            new Integer(splIndex).toString(), "select");

            // If key is not null, set the state to Checked
            if (key != null) {
                htmlRes.setElementValue(key, "State", "CHECKED");
            }
        }

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Exit AlternateSiteLogic.java : checkSelectedItem()");
    }
}
