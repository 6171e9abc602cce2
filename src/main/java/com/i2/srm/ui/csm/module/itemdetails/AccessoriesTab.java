package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * Tab of the item details page that lists the accessories of the current supplier item. All state
 * comes from the ModelManager kept in the session.
 */
public class AccessoriesTab extends ItemDetailsTab {
	 // Begin method AccessoriesTab

    AccessoriesTab (SessionBuiltin i2Session, RequestBuiltin i2Request,
                         PageBuiltin	i2Page, LocaleBuiltin	i2Locale) 
    {
        super(i2Session, i2Request, i2Page, i2Locale);
        // Every method below dereferences _mm, so the session must hold a ModelManager under
        // "MODEL_MANAGER" before this tab is built.
        _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
    }

    //  End method AccessoriesTab

  // Begin function drawAccessoryTable
    /**
    * This function creates the  ItemSet for the Accessories and then draws a
    * table of Accessories
	*
    * @return void
    * @exception XDException
    * @exception DiscoveryException
    */
    public  void drawAccessoryTable () 
                                        throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AccessoriesTab.java : drawAccessoryTable()");

        ItemDetailsTabRepository idtRep = null;
        
        XDItemSet itemset = null;

        XDObject _xdObj		= null;
        String objId = null;

        DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
        // A missing system config and an unknown form alias both end in the same exception below.
        XDForm currXDForm = dsc== null ? null : dsc.getXDFormByAlias("CSM_ACCESSORY", "CSM_CLASS_ACC", false, false, true);
        if (null == currXDForm){
            throw new DiscoveryException ("Could not get XDForm while getting Accessories ItemSet");
        }
        itemset = getAccessoryItemSet(currXDForm);

	    // Store the Accessories Info in ItemDetailsTabRepository
        idtRep = getIDTabRep();
        // The item set is stored before the row check, so the repository also records a query that
        // returned no rows. In that case nothing is drawn.
        idtRep.storeAccessoriesInfo(itemset);
        _mm.setIDTRep(idtRep);

        if (null != itemset && itemset.getNumberOfRows()>0 ){

            // Draw new page listing out all the Accessories
            drawButtons(false, itemset);
            createCommonDisplay(itemset, 20);
        }
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AccessoriesTab.java : drawAccessoryTable()");
        
    }   //  End function drawAccessoryTable

	// Begin function getAccessoryItemSet returns XDItemSet
    /**
    * This function returns the ItemSet with the Accessories of the supplier item
    * 
    * @param (XDForm)currXDForm	XDForm of the accessory
    * @return XDItemSet
    * @exception XDException
    * @exception DiscoveryException
    */
    private XDItemSet getAccessoryItemSet (XDForm currXDForm) 
                                             throws XDException, DiscoveryException
    {
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AccessoriesTab.java : getAccessoryItemSet()");

        ItemDetailsHeaderRepository idhRep = _mm.getIDHRep();
        String objId = idhRep.getSupPartObjId();
        XDObject 	_xdObj  = null;
        XDItemSet	itemset = null;
    
        if (null == objId){
             throw new DiscoveryException ("Could not get SupplierPartObjId while drawing Accessories Tab");
        }
                
        //Store all the Accessories in ItemSet
            
        XDConnection _conn = _mm.getConnection();
        // The pointer property takes an XDObject, not an id string, so the supplier part object is
        // loaded first.
        _xdObj	= _conn.getXDObject(objId);
        
        XDForm	helperForm	= currXDForm.getHelperXDForm();
        XDFormProperty siPtrProp = HrefUtility.getXDFormPropByIdentifier
                                   (helperForm, "CSM_PROP_SUPP_ITEM_PTR", _mm);
        
        // The supplier item pointer is the query filter. It must be set before the item set is
        // taken and executed, or the query is not limited to this supplier item's accessories.
        siPtrProp.setPointerValue(_xdObj);
        itemset = currXDForm.getXDItemSet();
            
        itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
            
        // The row count is used only for debug output. Callers read the item set itself.
        int no=itemset.executeQuery();

        if(DiscoveryConstants.DEBUG){
            CommonFunc.debug("AccessoriesTab.java : getAccessoryItemSet() : SupplierPartObjId is "+objId);
            CommonFunc.debug("AccessoriesTab.java : getAccessoryItemSet() : Number of rows after query is "+no);
	        CommonFunc.debug("Exit AccessoriesTab.java : getAccessoryItemSet()");
        }
        
        return itemset;

    } //  End function getAccessoryItemSet

    // Begin function getIDTabRep returns ItemDetailsTabRepository
    /**
    * This function returns the ItemDetailsTabRepository object in the session
	*
    * @return ItemDetailsTabRepository
    * @exception DiscoveryException
    */
    private ItemDetailsTabRepository getIDTabRep () throws DiscoveryException {

        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AccessoriesTab.java : getIDTabRep()");

        ItemDetailsTabRepository idtRep = null;
        // An existing repository is reused with only its accessory data cleared, so whatever else
        // it holds is kept.
        if (null != _mm.getIDTRep()){

            idtRep = _mm.getIDTRep();

            //	Reset the accessories values in the old tab object
            idtRep.clearAccessoriesInfo();
        }
        else{
            idtRep = new ItemDetailsTabRepository();
        }

        if (null == idtRep){
            throw new DiscoveryException ("ItemDetailsTabRepository object not found while drawing Accessories Tab");
        }

        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AccessoriesTab.java : getIDTabRep()");
        return idtRep;

    } // End function getIDTabRep returns ItemDetailsTabRepository

    //Member Variables
    private ModelManager _mm = null;   
} // End Class AccessoriesTab
