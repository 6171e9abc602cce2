package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLResults;

import java.util.ArrayList;

/**
 * Wraps one search-result item at a time and is meant to be reused across rows through setXDItem.
 * Form properties are looked up on first use and cached in the _fp_ fields for the life of the
 * object, and setXDItem never clears them. All items passed in must therefore share the same form
 * layout.
 */
public class ItemInfo{
	ModelManager _mm = null;
	XDItem _xdItem = null;
	
	/**
	 * Form identifiers, each paired with the _fp_ cache field of the same suffix below.
	 */
	static final String _idfHAS_WHERE_USED = "HAS_WHERE_USED",
	_idfHAS_ACCESSORY = "HAS_ACCESSORY",
	_idfHAS_COMPONENTS = "HAS_COMPONENTS",
	_idfHAS_MRA = "HAS_MRA",
	_idfHAS_SRA = "HAS_SRA",
	_idfHAS_IRA = "HAS_IRA",
	_idfHAS_PROMO_PRICE = "HAS_PROMO_PRICE",
	_idfPRICE = "PRICE",
        _idfHAS_MI = "HAS_MI",
	_idfHAS_SI = "HAS_SI",
	_idfHAS_II = "HAS_II";

	XDFormProperty _fp_HAS_WHERE_USED = null,
	_fp_HAS_ACCESSORY = null,
	_fp_HAS_COMPONENTS = null,
	_fp_HAS_MRA = null,
	_fp_HAS_SRA = null,
	_fp_HAS_IRA = null,
	_fp_HAS_PROMO_PRICE = null,
	_fp_PRICE = null,
        _fp_HAS_MI = null,
	_fp_HAS_SI = null,
	_fp_HAS_II = null;
	
	/**
	 * Looked up by DB name and cached, like the _fp_ fields above.
	 */
	XDFormProperty _fp_NoOfNotes = null;
	XDFormProperty _fp_NoOfAttachments = null;

	// they are class level variables so we don't have to initialize them inside
	// methods that will get called during subsequent iterations
// Object ids of the item's mappings, sent with the pricing request
private String[] mappingObjIds = null;

    private XDForm _xdform = null;
	private RequestProcessor _requestProcessor= null;
	private Command _command=null;
	private String _userName=null;
	
	private boolean _hasPromotions = false;
	private String[] _itemClasses = null;
		
    private int _priceIndex = -1;
        
	/**
	 * Constructor for a reused instance. No item is set until setXDItem, and until then the item
	 * checks return false or 0.
	 */
	public ItemInfo(ModelManager mm){
		_mm = mm;
		
		if ((DiscoveryConstants.ENABLE_PRICING) && 
			(DiscoveryConstants.ENABLE_PROMO_PRICE_ON_RESULT)) 
				initPromotions();
	}
	
	/**
	 * Picks the item at relativeIndex out of the results' current page.
	 */
	public ItemInfo(XMLResults xr, int relativeIndex, ModelManager mm) throws XDException{
		XDItemSet xdItemSet = xr.getXDForm().getXDItemSet();
		// relativeIndex counts across the whole result list, while the item set holds only one
		// loaded page, so the page's starting index is subtracted. With a page starting at 40,
		// relativeIndex 43 gives position 3 in the set.
		int idx = relativeIndex - xdItemSet.getRelativeStartingItemIndex();
		_xdItem = xdItemSet.getXDItem(idx);
		_xdform = _xdItem.getXDForm();
                _mm = mm;
			
		if ((DiscoveryConstants.ENABLE_PRICING) && 
			(DiscoveryConstants.ENABLE_PROMO_PRICE_ON_RESULT)) {
				initPromotions();
				processPromotionsForItem();
		}
	}
	

	/**
	 * Builds the request processor and pricing command once per ItemInfo so that each item only
	 * sets attributes and sends the request. Any failure is swallowed, leaving these fields null.
	 * processPromotionsForItem then fails inside its own catch, and _hasPromotions stays false.
	 */
	private void initPromotions() {
		try{
			//Creating the requestProcessor and Command object
			XDConnection _conn = _mm.getConnection();
			_userName = _conn.getXDUser().getLabel();
			ServiceProtocolInfo _spi= _mm.getServiceProtocolInfo();
			_requestProcessor = new RequestProcessor(_conn);
			_command = _spi.getCommand("Pricing","GetPriceTypes", 
					"PriceTypes");

			DiscoveryClasses dsc = _mm.getDiscoveryClasses();
			
			// The order of these three class names fixes the meaning of the ids returned for them.
			// Index 0 goes to miToMfrID, 1 to siToSuppID and 2 to eiToConsID in
			// setCommandattribute.
			_itemClasses = new String[]{dsc.getXDClass(_conn, "CSM_CLASS_MI_TO_MO").getName(),
					dsc.getXDClass(_conn, "CSM_CLASS_SI_TO_SO").getName(),
					dsc.getXDClass(_conn, "CSM_CLASS_ITEM_TO_CO").getName()};

		} catch (Exception ex) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Exception while initializing Promotions code:" + ex.toString());
				ex.printStackTrace();
			} // if
		}
	}
	
	public void setXDItem(XDItem xdItem) throws XDException{
		_xdItem = xdItem;
		_xdform = _xdItem.getXDForm();
		
		// Cleared before recomputing so that a promotion found for the previous item does not
		// carry over to this one.
		_hasPromotions = false;
		if ((DiscoveryConstants.ENABLE_PRICING) && 
			(DiscoveryConstants.ENABLE_PROMO_PRICE_ON_RESULT)) 
				processPromotionsForItem();
	}
	
	private void processPromotionsForItem() {

		try {
			// The property is looked up by identifier only once, then cached.
			if (_fp_HAS_PROMO_PRICE == null)
				_fp_HAS_PROMO_PRICE = _mm.getHrefCollection().getXDFormProperty(_xdform, _idfHAS_PROMO_PRICE); // _xdform is class level var

			if (_fp_HAS_PROMO_PRICE == null) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier " + _idfHAS_PROMO_PRICE + " not found in XDForm");
			} else {
				//Checking for the promotions only if the HAS_Promo_Price
				//check box is checked.	
				XDValue val = _xdItem.getXDValue(_fp_HAS_PROMO_PRICE);
				// A missing or null flag value is treated the same as an unchecked box, so no
				// pricing request is sent.
				if ((val != null) && !val.isNull() && val.getBoolean()) {
					// If a promotion exists then obtaining all the mapping 
					// attributes. 
					// mappingObjIds is a class level variable
					mappingObjIds = CommonFunc.getObjectID(_xdItem,_itemClasses);		
											
	       				if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("mappingObjIds:"+ mappingObjIds.length + 
								" " + mappingObjIds[0] +
								" " + mappingObjIds[1] + 
								" " + mappingObjIds[2] );
								
					// Sending the corresponding mapping attributes to 
					// the command object					
					setCommandattribute( _command,mappingObjIds );	
							
					// Getting the corresponding promotions for the attributes			
					ArrayList pricingInfoList = _requestProcessor.processRequest(_command);
	
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("pricingInfoList:" + pricingInfoList);
					// Any non-empty reply counts as a promotion. Its contents are not inspected
					// here.
					if ((pricingInfoList != null) && (pricingInfoList.size() > 0)) {											
							_hasPromotions = true;						
					}		
	     			        				
				} // if
			} // if
		} catch (Exception ex) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Exception while initializing Item Specific promotions:" + ex.toString());
				ex.printStackTrace();
			} // if
		}	
	}
	
    /**
     * Returns false when no item is set or the value is null or unset, so callers never see an
     * exception for a missing value.
     */
    private boolean getBooleanValue(XDFormProperty formProp) throws XDException{
    	boolean bVal = false;
    	
		if(_xdItem == null){
			if( DiscoveryConstants.DEBUG)
				CommonFunc.debug("ItemInfo::isFlagSet(XDItem item) Error - item is NULL");
			
			return bVal;
		}
		
		XDValue value = _xdItem.getXDValue(formProp);
			    		
		if ( (value != null) && (!value.isNull()) ) {
			bVal = value.getBoolean();
		}

		return bVal;
    }

    /** 
     *
	 * @return
	 * 	true if Item has KITS/SUB PARTS(Where Used)
	 * 	else false
     */
    public boolean hasWhereUsed() throws XDException, DiscoveryException, Exception{
		// With the feature flag off the form is never consulted, and the answer is always false.
		if (DiscoveryConstants.SHOW_KITS) {

			if ( _fp_HAS_WHERE_USED == null)
				_fp_HAS_WHERE_USED = _mm.getHrefCollection().getXDFormProperty(_xdform,
                                                               _idfHAS_WHERE_USED);

			if ( _fp_HAS_WHERE_USED == null) {
				CommonFunc.debug("Identifier "+ _idfHAS_WHERE_USED + " not found in XDForm");
			}
			else {
                              return (getBooleanValue( _fp_HAS_WHERE_USED ) );
			}
		}
		return (false);
	}

/** 
     * This method checks to see if an item has ACCESSORIES
     * @return
	 * true if item has ACCESSORIES 
	 * else false
     */
	public boolean hasAccessories() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_ACCESSORY) {
			if ( _fp_HAS_ACCESSORY == null)
				_fp_HAS_ACCESSORY = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_ACCESSORY);

            if ( _fp_HAS_ACCESSORY == null) {
				if( DiscoveryConstants.DEBUG)
                     CommonFunc.debug("Identifier "+ _idfHAS_ACCESSORY + " not found in XDForm");
            }
            else
                    return  (getBooleanValue( _fp_HAS_ACCESSORY ) );
			}
			return (false);
        }

/** 
     * This method checks to see if an item has COMPONENTS
     * @return
     * true if item has COMPONENTS
     * else false
     */
	public boolean hasComponents() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_COMPONENTS) {
            if ( _fp_HAS_COMPONENTS == null)
                _fp_HAS_COMPONENTS = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                                    _idfHAS_COMPONENTS);
			if ( _fp_HAS_COMPONENTS == null) {
				if( DiscoveryConstants.DEBUG)
	                CommonFunc.debug("Identifier "+ _idfHAS_COMPONENTS + " not found in XDForm");
	        }
			else
	            return (getBooleanValue( _fp_HAS_COMPONENTS ) );
			}
			return (false);
        }




/** 
     * This method checks to see if an item has MRA flag of 1
     * @return
	 * true if item has MRA flag of 1
	 * else false
     */
    public boolean hasMRA() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_ALTERNATES) {
			if ( _fp_HAS_MRA == null)
				_fp_HAS_MRA = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_MRA);

			if ( _fp_HAS_MRA == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_MRA + " not found in XDForm");
			}
			else
                            return  (getBooleanValue( _fp_HAS_MRA ) );
		}
		return (false);
	}




/** 
     * This method checks to see if an item has SRA flag of 1
     * @return
	 * true if item has SRA flag of 1
	 * else false
     */
    public boolean hasSRA() throws XDException, DiscoveryException, Exception {
		if ( DiscoveryConstants.SHOW_ALTERNATES) {
			if ( _fp_HAS_SRA == null)
				_fp_HAS_SRA = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_SRA);

			if ( _fp_HAS_SRA == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_SRA + " not found in XDForm");
			}
			else
	                       return (getBooleanValue( _fp_HAS_SRA ) );
			}
			return (false);
	}




/** 
     * This method checks to see if an item has IRA flag of 1
     * @return
	 * true if item has IRA flag of 1
	 * else false
     */
    public boolean hasIRA() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_ALTERNATES) {
			if ( _fp_HAS_IRA == null)
				_fp_HAS_IRA = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_IRA);

			if ( _fp_HAS_IRA == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_IRA + " not found in XDForm");
			}
			else
				return (getBooleanValue( _fp_HAS_IRA ) );
			}
			return (false);
	}



/** 
     * This method checks to see if an part has MI to MO mapping
     * @return
	 * true if item has MI to MO mapping
	 * else false
     */
          public boolean hasMI() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_MI) {
			if ( _fp_HAS_MI == null)
				_fp_HAS_MI = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_MI);

			if ( _fp_HAS_MI == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_MI + " not found in XDForm");
			}
			else
				return (getBooleanValue( _fp_HAS_MI ) );
			}
			return (false);
	}



/** 
     * This method checks to see if an part has SI to SO mapping
     * @return
	 * true if item has SI to SO mapping
	 * else false
     */
          public boolean hasSI() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_SI) {
			if ( _fp_HAS_SI == null)
				_fp_HAS_SI = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_SI);

			if ( _fp_HAS_SI == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_SI + " not found in XDForm");
			}
			else
				return (getBooleanValue( _fp_HAS_SI ) );
			}
			return (false);
	}




/** 
     * This method checks to see if an part has II to CO mapping
     * @return
	 * true if item has II to CO mapping
	 * else false
     */
          public boolean hasII() throws XDException, DiscoveryException, Exception{
		if ( DiscoveryConstants.SHOW_II) {
			if ( _fp_HAS_II == null)
				_fp_HAS_II = _mm.getHrefCollection().getXDFormProperty( _xdform,
                                                               _idfHAS_II);

			if ( _fp_HAS_II == null) {
				if( DiscoveryConstants.DEBUG)
					CommonFunc.debug("Identifier "+ _idfHAS_II+ " not found in XDForm");
			}
			else
				return (getBooleanValue( _fp_HAS_II ) );
			}
			return (false);
	}

    /**
     * Returns -1 when the current item has no promotion or the PRICE index cannot be found.
     * Otherwise it returns the PRICE index.
     */
    public int hasPromoPrice() throws XDException, DiscoveryException, Exception {

        int idx = -1;

        if (!_hasPromotions)
            return idx;

        // The index is computed once and reused for later items, which relies on the shared form
        // layout. A lookup that throws is not stored, so it is tried again on the next call. A
        // result of -1 is stored, but it equals the "not yet computed" marker, so it is also
        // looked up again.
        if (_priceIndex == -1) {
            try {
                idx = HrefUtility.getIndexForIdentifier(_xdItem, _idfPRICE, _mm);
            } catch (Exception e) {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Getting IDX for Promo Price msg = " + e.getMessage());
                return -1;
            } // try/catch block

            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("idx = " + idx);

            _priceIndex = idx;

        }
        return _priceIndex;
    }



 /**
     * This method gets the No of attachments that a part has
     * @return
     *      The No of Attachments that a particular part has, else 0
     */
    public int getNoOfAttachments() throws XDException, DiscoveryException, Exception {

        if ( _xdItem == null ) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ItemInfo::hasNoOfAttachments(XDItem item) Error - item is NULL");
            return 0;
        }

        // The count is looked up by DB name rather than by identifier and cached after the first
        // hit.
        if (_fp_NoOfAttachments == null)
		   _fp_NoOfAttachments = _xdform.getXDFormPropertyByDBName("S_ROT_ATT_COUNT");
        if ( _fp_NoOfAttachments == null ) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("DBName S_ROT_ATT_COUNT  not found in XDForm");
            return 0;
        }

        XDValue xdval = null;
        xdval = _xdItem.getXDValue(_fp_NoOfAttachments);

        // A null or missing count reads as 0 attachments.
        if (xdval != null && ! xdval.isNull())
            return xdval.getInt();

        return 0;
    }


    /**
     * This method gets the No of Notes that a part has
     * @return
     *      The No of Notes that a particular part has, else 0
     */
    public int getNoNotes() throws XDException, DiscoveryException, Exception {

        // Notes are counted only when SHOW_NOTES is on and an item is set. Otherwise the answer is
        // 0.
        if (DiscoveryConstants.SHOW_NOTES && _xdItem != null) {

            if (_fp_NoOfNotes == null)
			  _fp_NoOfNotes = _xdform.getXDFormPropertyByDBName("S_ROT_NOTE_COUNT");
            if ( _fp_NoOfNotes == null ) {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("DBName S_ROT_ATT_COUNT not found in XDForm");
                return 0;
            }

            XDValue xdval = null;
            xdval = _xdItem.getXDValue(_fp_NoOfNotes);

            if (xdval != null && ! xdval.isNull())
                return xdval.getInt();
        } else {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ItemInfo::hasNoOfNotes(XDItem item) Error - item is NULL");
            return 0;
        }

        return 0;
    }

    /**
     * Checks notification alerts by the part pointer first. It then checks failure alerts by the
     * part pointer or, when the failure form has no such pointer, by the item's primary key
     * properties. Any single matching row is enough to return true.
     */
    public boolean hasVIPAlerts() throws XDException, DiscoveryException {
        // Looks for notification alerts first, then for failure alerts either
        // by the part pointer or by the item's primary key properties
        if (_xdItem == null) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ItemInfo::hasVIPAlerts(XDItem item) Error - item is NULL");
            return false;
        }

        XDForm frm = null;
        XDFormProperty partNoPtr = null;
        XDClass alertVIP = null;
        XDItemSet iSet = null;
        int noOfAlerts = 0;
        String itemObjId = _xdItem.getObjectID();

		alertVIP = _mm.getConnection().getXDClassByDBName("V_CHG_NOT_VIP");

 		if(alertVIP != null) {
			frm = alertVIP.getDefaultXDForm();

		partNoPtr = frm.getXDFormPropertyByDBName("V_PRT_NUMB_PTR");

	    if(partNoPtr != null)
			partNoPtr.setStringValue(itemObjId);

		iSet = frm.getXDItemSet();
        noOfAlerts = iSet.executeQuery();
		}

	if( DiscoveryConstants.DEBUG)
		System.out.println(" No of Notification Alerts is " + noOfAlerts);

		if(noOfAlerts >= 1)
			return true;

		alertVIP = _mm.getConnection().getXDClassByDBName("V_FAL_NOT_VIP");

		if(alertVIP != null){
			frm = alertVIP.getDefaultXDForm();
			partNoPtr = frm.getXDFormPropertyByDBName("V_PRT_NUMB_PTR");
			if( DiscoveryConstants.DEBUG)
					System.out.println(" partNoPtr in VIP is " + partNoPtr);

		}



        if(partNoPtr != null) {

			partNoPtr.setStringValue(itemObjId);
			iSet = frm.getXDItemSet();
	        noOfAlerts =  iSet.executeQuery();
		    if( DiscoveryConstants.DEBUG)
				System.out.println(" No of Failure VIP Alerts is " + noOfAlerts);
	           if(noOfAlerts >= 1)
       			return true;
       		   else
	       		 return false;

		} else {

		// Fallback match: each failure-form property tagged CSM_PROP_VIP_ITEM_PK is filled from
		// the item property with the same DB name.
		boolean pkValueFound = false;
		XDFormProperty[] frmprop = _mm.getHrefCollection().getCustomXDFormProperties(frm,
		   "CSM_PROP_VIP_ITEM_PK",false);

		XDFormProperty itemFrmProp = null;
		String propValue = null;

			if( DiscoveryConstants.DEBUG)
				System.out.println(" frmprop length " + frmprop.length);
			for(int i = 0 ; i < frmprop.length; i++) {
				if( DiscoveryConstants.DEBUG)
					System.out.println(" frmprop label is " + frmprop[i].getLabel());
				itemFrmProp = _xdItem.getXDForm().getXDFormPropertyByDBName(frmprop[i].getDBName());
				propValue = null;

				if(itemFrmProp != null)
					propValue = _xdItem.getStringValue(itemFrmProp);

				if(propValue != null){
					pkValueFound = true;
					frmprop[i].setStringValue(propValue);
				}

			}

			// The query runs only if at least one value was taken from the item. With none it
			// returns false without querying.
			if(pkValueFound){
			   iSet = frm.getXDItemSet();
		       noOfAlerts = iSet.executeQuery();
			   if( DiscoveryConstants.DEBUG)
					System.out.println(" No of Failure Alerts VIP is " + noOfAlerts);
			   if(noOfAlerts >= 1)
	            return true;
			}
       		return false;
		 }

    }

    /**
     * Same three-stage search as hasVIPAlerts, using the MIL classes and CSM_PROP_MIL_ITEM_PK.
     */
    public boolean hasMILAlerts() throws XDException, DiscoveryException {
        // Looks for notification alerts first, then for failure alerts either
        // by the part pointer or by the item's primary key properties
        if (_xdItem == null) {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ItemInfo::hasMILAlerts(XDItem item) Error - item is NULL");
            return false;
        }

        XDForm frm = null;
        XDFormProperty partNoPtr = null;
        XDClass alertMIL = null;
        XDItemSet iSet = null;
        int noOfAlerts = 0;
        String itemObjId = _xdItem.getObjectID();
		alertMIL = _mm.getConnection().getXDClassByDBName("V_CHNG_NOTI_MIL");
		// When the notification class is absent this stage is skipped, noOfAlerts stays 0 and the
		// search goes on to failure alerts.
		if(alertMIL != null){
			frm = alertMIL.getDefaultXDForm();
			partNoPtr = frm.getXDFormPropertyByDBName("V_MIL_PRT_NUM_PTR");
			if(partNoPtr != null )
				partNoPtr.setStringValue(itemObjId);
			iSet = frm.getXDItemSet();
			noOfAlerts = iSet.executeQuery();
	        if( DiscoveryConstants.DEBUG)
				System.out.println(" No of Notification MIL Alerts is " + noOfAlerts);
			}

		if( noOfAlerts >= 1 )	
	            return true;        

		alertMIL = _mm.getConnection().getXDClassByDBName("V_FALR_NOT_MIL");



		if(alertMIL != null){
			frm = alertMIL.getDefaultXDForm();
			partNoPtr = frm.getXDFormPropertyByDBName("V_MIL_PRT_NUM_PTR");
			if( DiscoveryConstants.DEBUG)
					System.out.println(" partNoPtr is " + partNoPtr);
		}
		
		
		
        if(partNoPtr != null) {

			partNoPtr.setStringValue(itemObjId);
			iSet = frm.getXDItemSet();
	        noOfAlerts =  iSet.executeQuery();
		    if( DiscoveryConstants.DEBUG)
				System.out.println(" No of Failure MIL Alerts is " + noOfAlerts);
	           if(noOfAlerts >= 1)
       			return true;
       		   else
	       		 return false;

		} else {

		boolean pkValueFound = false;
		XDFormProperty[] frmprop = _mm.getHrefCollection().getCustomXDFormProperties(frm,
		   "CSM_PROP_MIL_ITEM_PK",false);

		XDFormProperty itemFrmProp = null;
		String propValue = null;

			if( DiscoveryConstants.DEBUG)
				System.out.println(" frmprop length MIL " + frmprop.length);
			for(int i = 0 ; i < frmprop.length; i++) {
				if( DiscoveryConstants.DEBUG)
					System.out.println(" frmprop label in Failure MIL  is " + frmprop[i].getLabel());
				itemFrmProp = _xdItem.getXDForm().getXDFormPropertyByDBName(frmprop[i].getDBName());
				propValue = null;

				if(itemFrmProp != null)
					propValue = _xdItem.getStringValue(itemFrmProp);

				if(propValue != null){
					pkValueFound = true;
					frmprop[i].setStringValue(propValue);
				}

			}

			// The query runs only when some key value came from the item.
			if(pkValueFound){
			   iSet = frm.getXDItemSet();
		       noOfAlerts = iSet.executeQuery();
			   if( DiscoveryConstants.DEBUG)
					System.out.println(" No of Failure Alerts MIL is " + noOfAlerts);
			   if(noOfAlerts >= 1)
	            return true;
			}
       		return false;
     }
  }


   /**
     * This method checks whether a part has life cycle info
     * @return
     *      true if Part has Life Cycle pointer , else false
     */
    public boolean hasLifeCycleInfo() throws XDException, DiscoveryException {

		// The content type selects which pointer property to read. Any content type other than
		// COMMERCIAL or MILITARY leaves the property null, and the result is false.
		String clsDBName = null;
        _mm.getContentType();
        XDObject lifeCyclePtrObj = null;
        String lifeCyclePtrValue = null;
        String lifeCyclePtrDBName = null;
        XDFormProperty lifeCyclePtrProp = null;

        if(_mm.getContentType().equals(DiscoveryConstants.COMMERCIAL) )
        	lifeCyclePtrProp = _xdform.getXDFormPropertyByDBName("V_PRT_PRT_LC_PTR");

        if(_mm.getContentType().equals(DiscoveryConstants.MILITARY) )
             lifeCyclePtrProp = _xdform.getXDFormPropertyByDBName("V_MIL_PRT_PRT_LC_PTR");


             if(lifeCyclePtrProp != null)
               lifeCyclePtrObj = _xdItem.getPointerValue(lifeCyclePtrProp);

         if(lifeCyclePtrObj != null)
               lifeCyclePtrValue = lifeCyclePtrObj.getObjectID();

		// True only when the pointer resolves to an object that has an object id. An empty pointer
		// counts as no life cycle info.
		if(lifeCyclePtrValue != null)
			return true;

      return false;
	}

	
	/**
	 * The item's object id is set on a property of the mapping form chosen by content type. The
	 * result is true when the query returns at least one row.
	 */
	public boolean hasMI2EDMapping() throws XDException, DiscoveryException {
	 	XDClass mi2ed = _mm.getConnection().getXDClassByDBName("SPD_MI_TO_ED");
	 	XDForm mi2edFrm = mi2ed.getDefaultXDForm();
	 	String itemId = _xdItem.getObjectID();
	 	XDFormProperty edPtr = null;
	 	if(_mm.getContentType().equals(DiscoveryConstants.COMMERCIAL) )
	 		 edPtr = mi2edFrm.getXDFormPropertyByDBName("SPD_VIP_COMM_DUMMY");
	 	if(_mm.getContentType().equals(DiscoveryConstants.MILITARY) )
	 		edPtr = mi2edFrm.getXDFormPropertyByDBName("SPD_VIP_MIL_DUMMY");
		 		
	 	if(edPtr != null)
	 		 edPtr.setStringValue(itemId); // do this only if edPtr is not null
	 		
	 	XDItemSet iSet = mi2edFrm.getXDItemSet();
	 	int i = iSet.executeQuery();
	 	if(i >= 1)
	 		return true;
	 	else 
		
	 		return false;

	}

// setting the mapping object ids on the Command object; a null id is set too, so that the
// command reused for the next item keeps no id of the previous one
	private void setCommandattribute( Command cmd, String[] objid) {
		//adding the attributes for the command
		cmd.setRequestInputAttribute("miToMfrID", objid[0]);
					
		cmd.setRequestInputAttribute("siToSuppID",objid[1]);

		cmd.setRequestInputAttribute("eiToConsID",objid[2]);

		cmd.setRequestInputAttribute("userName",_userName);				
		cmd.setRequestInputAttribute("priceType","promoPrice");	
								
	}
}
