/*
 * Builds the alternate-supplier screen, screen id 9, and keeps its results in the session's
 * ModelManager. A request with RESTORE=1 reuses the results stored for screen 9 by an earlier
 * visit. Any other request runs these steps in order: read the previous screen id; collect object
 * ids either from the item details header repository (screen 7) or from the selected row of screen
 * 3; pick a configuration and class alias from which of the manufacturer and internal part ids
 * exist; fill that form's pointer properties as search criteria; run the query. The instance
 * fields carry values from each step to the next, so this order must be kept. The rows are then
 * wrapped in HTMLResults with a radio column, the row that matches the current supplier part is
 * checked, and the results are stored under screen 9 and set on the page.
 */
package com.i2.srm.ui.csm.module.supplier;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;

import java.util.ArrayList;

/**
 * Page logic for a single drawPage call; the ModelManager held in the session carries results and
 * screen ids from one request to the next.
 */
public class AlternateSupplierLogic extends AppLogic
{
    //--------------------------------------------------------------------------
    // Public: AppLogic methods
    //--------------------------------------------------------------------------
    public AlternateSupplierLogic()
    {
        super();
    }


    /**
     * Takes one of two paths: a restore path that shows earlier stored results, or a fresh path
     * that queries and stores new results; only the fresh path records the invoking screen at the
     * end.
     */
    public void drawPage() throws XDException, DiscoveryException, Exception
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : drawPage()");
        
        //get the model mgr from session
        _mm  =  (ModelManager)i2Session.get("MODEL_MANAGER");
        HTMLResults htmlRes = null;

        //set the current screen id
        _mm.setCurrentScreenID(9);
        // A missing RESTORE parameter defaults to an empty string, so only the literal value "1"
        // takes the restore path.
        if( (i2Request.QueryString().getString("RESTORE", "")).equals("1") )
        {
            //if restoring the data
            htmlRes = _mm.getHTMLResults(9);
            // Restoring needs results stored under screen 9 by an earlier fresh request; a first
            // visit with RESTORE=1 throws.
            if(null == htmlRes)
                throw new DiscoveryException("HTMLResults not found when coming back to Change Supplier Item screen through the bread crump");
            
            //set the HTMLResults
            i2Page.set("SUPPLIER_DATA", htmlRes);
            //set the item header
            if(3 == _mm.getChangeSIInvokerPage())
            {
                // When the screen was entered from screen 3, the header is rebuilt from the
                // selection kept for screen 3; entered from any other screen, no ITEM_HEADER is
                // set on this path.
                SelectedHTMLResults selRes = _mm.getSelectedHTMLResults(3);
                if(null == selRes)
                    throw new DiscoveryException("Selected HTMLResults not set for previous screen in Change Supplier Item screen");
                HTMLResults listRes = selRes.getHTMLResults();
                i2Page.set("ITEM_HEADER", listRes);
            }
            if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : drawPage()");
            // Returning here skips setChangeSIInvokerPage, so the invoker page recorded by the
            // earlier fresh visit stays in place.
            return;
        }

        //get the PreviousScreenId
        getPrevScreenId();
        //get the Objs Id's to be set in search criteria
        getObjIds();
        //get the pertinent config and class name
        getConfigAndClassName();
        
        // If no configurations are available, _currXDForm stays null, no query runs and
        // SUPPLIER_DATA is not set, but the invoker page is still recorded below.
        DiscoverySystemConfig dsc = (DiscoverySystemConfig)_mm.getDiscoverySystemConfigurations();
        // Looks the form up by the configuration and class aliases chosen in
        // getConfigAndClassName; when neither part id was found, those names keep whatever values
        // they already had.
        _currXDForm = (dsc == null ? null :
            dsc.getXDFormByAlias(_configName, _className, false,  false, true));

        if(null != _currXDForm) 
        {
            // Must come after the form lookup, because the search values are written into
            // _currXDForm's pointer properties before executeQuery reads them.
            setSearchCriteria();
            XDItemSet altSupItemSet = _currXDForm.getXDItemSet();
            // The row count returned here is the bound of the loop in setSelectedItem.
            int no = altSupItemSet.executeQuery();
            ArrayList ar = new ArrayList();
            // One-based index of the row that matches the current supplier part; 0 means no row
            // matched.
            int splIndex=0;

            //set the XDItem's to be displayed
            //get the selected supplier item
            splIndex = setSelectedItem(ar, no, altSupItemSet);
            
            //set the CURRENT_SCREEN
            i2Page.set("CURRENT_SCREEN", new Integer(9));
            // Example: one row that matches gives splIndex 1, so nothing is built and
            // SUPPLIER_DATA stays unset; two rows with a match on the second give splIndex 2, so
            // results are built with row 2 checked; zero rows build nothing.
            if(0 == ar.size() || (1 == ar.size() && 0 < splIndex))
            {
                //donot create HTMLResults object if there are no rows, or if there is only one row
                //to be shown and that matches Supplier Specific Part.
            } 
            else // atleast one row to be displayed
            {
                // Wraps the XDItems in query order, so row n of these results is ar.get(n-1).
                HTMLResults altSupRes = new HTMLResults(_mm, i2Locale, ar);
                if(null == altSupRes)
                    throw new DiscoveryException("HTMLResults not created for Change Manufacturer Item Screen");
    
                //set the selected item
                checkSelectedItem(altSupRes, splIndex);
            
                //store HTMLResults
                _mm.storeHTMLResults(9, altSupRes);
                
                //set the HTMLResults
                i2Page.set("SUPPLIER_DATA", altSupRes);
            }
        }
        // Records the screen this one was entered from; the restore path checks it against 3 to
        // decide whether to rebuild the item header.
        _mm.setChangeSIInvokerPage(_prevScreenId);
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : drawPage()");
    }
    
    //--------------------------------------------------------------------------
    // Private: Methods
    //--------------------------------------------------------------------------
    /***************************************************************************
     * Gets the previous screen id
     *
     **************************************************************************/
    private void getPrevScreenId()
    {
        // A submitted CURRENT_SCREEN value takes priority and is also saved in the ModelManager;
        // without it, the id saved by an earlier request is used.
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getPrevScreenId()");
        //get the previous screen Id
        if(null != i2Request.Form().getString("CURRENT_SCREEN"))
        {
            //take the previous screen id from the submitted form
            String prevScreenStr = i2Request.Form().getString("CURRENT_SCREEN");
            // A value that is not numeric makes new Integer throw NumberFormatException, which is
            // not caught here.
            _prevScreenId = (new Integer(prevScreenStr)).intValue();
            
            //set the previous screenId
            _mm.setPreviousScreenId(_prevScreenId);
        }
        else
        {
            // get from ModelManager
            _prevScreenId = _mm.getPreviousScreenId();
        }
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getPrevScreenId()");
    }

    /*************************************************************************
     * Gets all the object id's from the itemdetails header repository
     * or from the previous screen data that are needed to be in the 
     * search criteria.
     *
     *************************************************************************/
    private void getObjIds() throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getObjIds()");
        
        // Only screens 7 and 3 supply ids; for any other previous screen every id field stays null
        // and no configuration is chosen.
        if(7 == _prevScreenId)
        {
            getObjIdsForItemDetails();
        }
        else if(3 == _prevScreenId)
        {
            getObjIdsForListDetails();
        }

        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getObjIds()");
    }
    
    /**************************************************************************
     * Gets all the object id's from the itemdetails header repository
     * that are needed to be in the search criteria.
     *
     **************************************************************************/
    private void getObjIdsForItemDetails() throws DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getObjIdsForItemDetails()");
        //get the base class
        _idhRep = _mm.getIDHRep();
        // Screen 7 path: the repository has to be in the ModelManager already, otherwise this
        // throws.
        if(null == _idhRep)
            throw new DiscoveryException("ItemDetailsHeaderRepository Not Found");
            
        String baseClass = _idhRep.getBaseClass();
        if(null == baseClass)
            throw new DiscoveryException("BaseClass is null for Change Supplier Item");
            
        // Every id is copied as given; any of them may be null, and only the checks below reject a
        // missing one.
        _mfrPartObjId = _idhRep.getMfrPartObjId();
        _moObjId = _idhRep.getMOObjId();
        _mimoObjId = _idhRep.getMIMOObjId();
        _supPartObjId = _idhRep.getSupPartObjId();
        _soObjId = _idhRep.getSOObjId();
        _sisoObjId = _idhRep.getSISOObjId();
        _intPartObjId = _idhRep.getIntPartObjId();
        _coObjId = _idhRep.getCOObjId();
        _iicoObjId = _idhRep.getIICOObjId();

        // The base class is compared by exact string equality, trailing space included; for any
        // other base class value no id is required here.
        if(baseClass.equals("Manufacturer Item ") && null == _mfrPartObjId)
            throw new DiscoveryException("mfrPartObjId not found for Change Supplier Item");

        if(baseClass.equals("Internal Item ") && null == _intPartObjId)
            throw new DiscoveryException("IntPartObjId not found for Change Supplier Item");
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getObjIdsForItemDetails()");
    }
        
    /*************************************************************************
     * Gets all the object id's from the previous screen data that are
     * needed to be in the search criteria.
     *
     *************************************************************************/
    private void getObjIdsForListDetails() throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getObjIdsForListDetails()");
        //get HTMLResults for previous screen
        HTMLResults htmlRes = getHTMLResForListDetails();
        
        //put this result in page so that item header can be set for this screen
        i2Page.set("ITEM_HEADER", htmlRes);
        
        //get the xdform
        XDForm listForm = htmlRes.getXDForm();
        if(null == listForm)
            throw new DiscoveryException("XDForm of prev Screen is null, in Change Supplier Item screen");
            
        //get the first rowid
        String rowId = (String) htmlRes.getRowAtIndex(0);
        
        //set the class objects for extracting the ObjId's
        _intPartObjId = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_II"), htmlRes, rowId, _mm);
        // Each class label picks one class pointer in the row; an id whose pointer is absent comes
        // back as whatever the helper returns for it and is used as it is.
        _mfrPartObjId = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_MI"), htmlRes, rowId, _mm);
        _supPartObjId = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_SI"), htmlRes, rowId, _mm);
        _mimoObjId  = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_MI_TO_MO"), htmlRes, rowId, _mm);
        _sisoObjId  = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_SI_TO_SO"), htmlRes, rowId, _mm);
        _iicoObjId  = CommonFunc.getClassPointerObjId((_mm.getDiscoveryClasses()).getClassLabel("CSM_CLASS_ITEM_TO_CO"), htmlRes, rowId, _mm);
        
        //get the organization pointer properties
        XDFormProperty moPtr = _mm.getHrefCollection().getXDFormProperty(listForm, "CSM_PROP_MO_PTR");
        XDFormProperty soPtr = _mm.getHrefCollection().getXDFormProperty(listForm, "CSM_PROP_SO_PTR");
        XDFormProperty coPtr = _mm.getHrefCollection().getXDFormProperty(listForm, "CSM_PROP_IO_PTR");
        // All three organization pointer properties must exist, even though each search path uses
        // at most two of them; if any is missing, this throws.
        if(null != moPtr && null != soPtr && null != coPtr)
        {
            // Reads the organization ids from the same first selected row as the item ids.
            _moObjId = (htmlRes.getXDItemAtRow(rowId)).getStringValue(moPtr);
            _soObjId = (htmlRes.getXDItemAtRow(rowId)).getStringValue(soPtr);
            _coObjId = (htmlRes.getXDItemAtRow(rowId)).getStringValue(coPtr);
            // Exposes the first selected row's object id to the page.
            i2Page.set("OBJ_ID", htmlRes.getObjIdAtIndex(0));
        }
        else
        {
            throw new DiscoveryException("Organization Ptr is null in prevScreen HTMLResults");
        }
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getObjIdsForListDetails()");    
    }
    
    /*************************************************************************
     * Gets the selected HTMLResults for the previous list details screen.
     *
     *************************************************************************/
    private HTMLResults getHTMLResForListDetails() throws DiscoveryException 
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getHTMLResForListDetails()");
        //get the HTMLResults associated with the prev screen.
        HTMLResults htmlRes = _mm.getHTMLResults(3);
        if(null == htmlRes)
            throw new DiscoveryException("HTMLResults for previous screen not found in Change Supplier Item");
        
        //process the form again
        htmlRes.processForm(i2Session, i2Locale, i2Request.Form(), _prevScreenId);
            
        //get the selectedHTMLResults
        SelectedHTMLResults selHTMLRec = _mm.getSelectedHTMLResults(_prevScreenId);
        // The selection has to be registered in the ModelManager for the previous screen;
        // otherwise this throws.
        if(null == selHTMLRec)
            throw new DiscoveryException("Selected HTMLResults not set for previous screen in Change Supplier Item screen");
            
        //get the htmlres from selected htmlres object
        htmlRes = selHTMLRec.getHTMLResults();
        if(null == htmlRes)
            throw new DiscoveryException("HTMLResults could not be extracted for previous screen");
        
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getHTMLResForListDetails()");
        // Returns the selected subset, and the caller reads its first row.
        return htmlRes;
    }
    
    /**************************************************************************
     * Gets the config and class name based on the obj id's of the item details
     *
     **************************************************************************/
    private void getConfigAndClassName() throws DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : getConfigAndClassName()");
        // Example: both manufacturer and internal ids give CSM_CHG_SUPPLIER_II_MI; only the
        // manufacturer id gives CSM_CHG_SUPPLIER_MI; only the internal id gives
        // CSM_CHG_SUPPLIER_II; neither leaves both names as they were.
        if(null != _mfrPartObjId && null != _intPartObjId)
        {
            _configName = "CSM_CHG_SUPPLIER_II_MI";
            _className  = "CSM_CLASS_EI_TO_MI";
        }
        else if(null != _mfrPartObjId && null == _intPartObjId)
        {
            _configName = "CSM_CHG_SUPPLIER_MI";
            _className  = "CSM_CLASS_MI_TO_SI";
        }
        else if(null != _intPartObjId && null == _mfrPartObjId)
        {
            _configName = "CSM_CHG_SUPPLIER_II";
            _className  = "CSM_CLASS_EI_TO_SI";
        }
        
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : getConfigAndClassName()");
    }

    /***************************************************************************
     * Sets the obj id's in the search criteria.
     *
     **************************************************************************/
    private void setSearchCriteria() throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : setSearchCriteria()");
        String objId = null;
        String orgObjId = null;
        String itemPtrAlias = null;
        String orgPtrAlias  = null;
        
        // The branches match those in getConfigAndClassName, because the form chosen there has to
        // carry the pointer properties set here; if one set of branches changes, the other must
        // change too.
        if(null != _mfrPartObjId && null != _intPartObjId)
        {
            //set the multiple search criteria if this item has both mfr and int part 
            setMultipleSearchCriteria();
        }
        else if(null != _mfrPartObjId && null == _intPartObjId)
        {
            objId = _mfrPartObjId;
            orgObjId = _moObjId;
            itemPtrAlias = "CSM_PROP_MI_PTR";
            orgPtrAlias  = "CSM_PROP_MO_PTR";
            // Single manufacturer case: the manufacturer part id is paired with its manufacturer
            // organization id.
            setSearchPtrObjId(objId, orgObjId, itemPtrAlias, orgPtrAlias);
        }
        else if(null != _intPartObjId && null == _mfrPartObjId)
        {
            objId = _intPartObjId;
            orgObjId = _coObjId;
            itemPtrAlias = "CSM_PROP_EI_PTR";
            orgPtrAlias  = "CSM_PROP_IO_PTR";
            // Single internal case: the internal part id is paired with the organization id read
            // from the CSM_PROP_IO_PTR property.
            setSearchPtrObjId(objId, orgObjId, itemPtrAlias, orgPtrAlias);
        }
        // In the case with both ids, both aliases are still null when logged, because that branch
        // never sets them.
        if(DiscoveryConstants.DEBUG) 
        {
            CommonFunc.debug("AlternateSupplierLogic.java : setSearchCriteria() : Item Ptr Alias is "+itemPtrAlias);
            CommonFunc.debug("AlternateSupplierLogic.java : setSearchCriteria() : Org Ptr Alias is "+orgPtrAlias);
            CommonFunc.debug("Exit AlternateSupplierLogic.java : setSearchCriteria()");
        }
    }
    
    /*************************************************************************
     * Sets the passed object ids in search criteria.
     *
     ************************************************************************/
    private void setSearchPtrObjId(String itemObjId, String orgObjId, String itemPtrAlias, String orgPtrAlias) 
                                   throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : setSearchPtrObjId()");
        XDFormProperty itemPtr = null;
        XDFormProperty orgPtr = null;
        
        //get the item pointer property
        itemPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, itemPtrAlias);
        // The item pointer property is required, but a null item id leaves its value unset instead
        // of raising an error.
        if(null == itemPtr)
            throw new DiscoveryException("Item ptr property not found for Ptr Alias "+itemPtrAlias);
            
        //set the value of itemptr
        if(null != itemObjId)
            itemPtr.setStringValue(itemObjId);
            
        //get the org pointer property
        orgPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, orgPtrAlias);
        // The organization pointer is optional; if the property is missing, no organization filter
        // is set and no error is raised.
        if(null != orgPtr)
        {
            //set the value of org ptr
            if(null != orgObjId)
                orgPtr.setStringValue(orgObjId);
        }
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : setSearchPtrObjId()");
    }
    
    /*************************************************************************
     * Sets all the obj id's for multiple search criteria.
     *
     ************************************************************************/
    private void setMultipleSearchCriteria() throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : setMultipleSearchCriteria()");
        
        // All four properties are optional here; each one is set only when both the property and
        // its id exist.
        XDFormProperty mfrItemPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, "CSM_PROP_MI_PTR");
        XDFormProperty intItemPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, "CSM_PROP_EI_PTR");
        XDFormProperty moPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, "CSM_PROP_MO_PTR");
        XDFormProperty coPtr = _mm.getHrefCollection().getXDFormProperty(_currXDForm, "CSM_PROP_IO_PTR");
        
        if(null != mfrItemPtr && null != _mfrPartObjId)
            mfrItemPtr.setStringValue(_mfrPartObjId);
        if(null != moPtr && null != _moObjId)
            moPtr.setStringValue(_moObjId);
        if(null != intItemPtr && null != _intPartObjId)
            intItemPtr.setStringValue(_intPartObjId);
        if(null != coPtr && null != _coObjId)
            coPtr.setStringValue(_coObjId);
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : setMultipleSearchCriteria()");
    }
    
    /*************************************************************************
     * Sets the selected item, if one of the row matches Supplier Specific Part
     *
     ************************************************************************/
    private int setSelectedItem(ArrayList ar, int noOfItems, XDItemSet altSupItemSet) 
                                throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : setSelectedItem()");
        String className=null;
        String objId=null;
        String otherSupId=null;
        XDItem xItem = null;
        // Stays 0 unless some row matches, which tells drawPage that no row should be checked.
        int splIndex = 0;
        
        //get the supplier specific part object id
        if(null != _sisoObjId)
        {
            // The SI-to-SO link id is preferred over the plain supplier part id; with neither id,
            // objId stays null and no row can match.
            className = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI_TO_SO");
            objId   = _sisoObjId;
        }
        else if(null != _supPartObjId)
        {
            className = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI");
            objId = _supPartObjId;
        }
        // Every row is added to ar whether or not it matches, in the query's order, so row
        // positions in the results follow this loop.
        for(int i=0;i<noOfItems;i++)
        {
            xItem = (XDItem) altSupItemSet.getXDItem(i);
            otherSupId = CommonFunc.getClassPointerObjId(className, xItem, _mm);
            if(null != objId && objId.equals(otherSupId))
            {
                //we have a row which matches supplier specific part
                splIndex = i+1;
            }
            ar.add(xItem);
        }
        if(DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("AlternateSupplierLogic.java : setSelectedItem() : splIndex is "+splIndex);
            CommonFunc.debug("Exit AlternateSupplierLogic.java : setSelectedItem()");
        }
        return splIndex;
    }
    
    /*************************************************************************
     * Checks the selected item
     *
     ************************************************************************/
    private void checkSelectedItem(HTMLResults htmlRes, int splIndex) throws DiscoveryException
    {
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternateSupplierLogic.java : checkSelectedItem()");
		// Adds a radio select column at position 0 of every row, so the user can pick one
		// alternate supplier.
		CustomHTMLColumn select = new CustomHTMLColumn();
 		select.createSelectColumn("radio", null);
 		htmlRes.addCustomColumn(select, 0);
		
        if(splIndex != 0)
        {
		    // The row is found by name, using the one-based index as a string, for example "3",
		    // and the column by the name "select"; if no key is found, no row is checked.
		    String key = htmlRes.getAttNodeForName((new Integer(splIndex)).toString(), "select");
		    if (key != null)
		    {
			    // Pre-selects the radio button on the row that matches the current supplier part.
			    htmlRes.setElementValue(key, "State", "CHECKED");
		    }
        }
        if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternateSupplierLogic.java : checkSelectedItem()");
    }
    
    //--------------------------------------------------------------------------
    // Private: Member Variables
    //--------------------------------------------------------------------------   
    private ModelManager _mm = null;
    /**
     * 0 until getPrevScreenId runs; the code here acts only on 3 (list screen) and 7 (item details
     * screen).
     */
    private int _prevScreenId = 0;
    /**
     * A null id means that id was not found; which of the manufacturer and internal ids are
     * non-null decides the configuration and the search branch.
     */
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
    /**
     * Form found by alias in drawPage; it stays null when no configuration or form is found, and
     * then no query runs.
     */
    private XDForm _currXDForm = null;
    /**
     * Both aliases are set together by getConfigAndClassName and passed to getXDFormByAlias.
     */
    private String _configName = null;
    private String _className = null;
}
