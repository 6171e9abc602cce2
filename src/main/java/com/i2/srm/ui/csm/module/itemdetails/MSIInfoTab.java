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
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * The MSIInfoTab class draws the manufacturer / supplier / internal item
 * information tab of the Item Details screen.
 */

public class MSIInfoTab extends ItemDetailsTab {
    
    /**
     * The ModelManager is read once here; drawMSIInfo uses it without a null check.
     */
    MSIInfoTab( SessionBuiltin i2Session ,  RequestBuiltin i2Request , PageBuiltin i2Page , LocaleBuiltin i2Locale){
        super(i2Session,i2Request,i2Page,i2Locale);
        _mm = (ModelManager)(i2Session.get("MODEL_MANAGER"));
    }
    /**
     * This method is used to get the right info from query string and call
     * the private methods.
     */
    public void drawMSIInfo() throws DiscoveryException,XDException
    {	
    	if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter MSIInfoTab.java : drawMSIInfo()");
		
		ItemDetailsTabRepository idtRep =  null;
        XDItemSet itemset = null;
		_idhrep = _mm.getIDHRep();
		if(null == _idhrep)
			throw new DiscoveryException("ItemDetailsHeaderRepository not found while getting MSI Info");
		String baseClass = null;	
		String isOrg = null;
		String tabId = _idhrep.getClickedTabId();
		boolean setQPtr = false;
		String defaultView = null;
		 
		 // IS_ORG chooses the view. Only when it is absent is defaultView set, from
		 // DEFAULT_VIEW_MANU_TAB_INT_ITEM_DET.
		 isOrg = i2Request.QueryString().getString( "IS_ORG",null);	
		
		 if (isOrg == null) {
				defaultView = DiscoveryConstants.DEFAULT_VIEW_MANU_TAB_INT_ITEM_DET;
		 }
		 // These five values switch the list to company content. AMI, QMI and ASI are not listed,
		 // so they keep the current content type.
		 if(isOrg != null  && (isOrg.equals("Y") || isOrg.equals("AM") || isOrg.equals("QM") || isOrg.equals("AS") || isOrg.equals("QS")))
	    	{
	    		_mm.setListContentType(DiscoveryConstants.COMPANY);
	    	}
		 
		if(_idhrep.getBaseClass() != null)
			baseClass = _idhrep.getBaseClass();
		
		// Must run before getMSIItemSet, which builds its query from the fields set here.
		setQueryInfo(baseClass,tabId,isOrg,defaultView);
		
		if(DiscoveryConstants.DEBUG){
			CommonFunc.debug("MSIInfoTab.java : drawMSIInfo() : baseClass is " + baseClass );
			CommonFunc.debug("MSIInfoTab.java : drawMSIInfo() : isOrg is " + isOrg );
			CommonFunc.debug("MSIInfoTab.java : drawMSIInfo() : defaultView is " + defaultView );
			CommonFunc.debug("MSIInfoTab.java : drawMSIInfo() : tabId is " + tabId );
		}
		
		itemset = getMSIItemSet();
		
		idtRep  = getIDTabRep();
		// Stored before the row check, so an empty or null itemset still replaces the previous MSI
		// result.
		idtRep.storeMSIInfo(itemset);

		// Buttons and the result display are set up only when rows came back. Otherwise this
		// method sets no page variables.
		if(itemset != null && (itemset.getNumberOfRows() > 0))
		{
		 	drawButtons(false , itemset); 
		 	createCommonDisplay(itemset,20);
		 	i2Page.set("RECORD_FOUND","Y");
		}
		 
		 if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit MSIInfoTab.java : drawMSIInfo()");
	}
    /**
     * This method is used to set the private data members from the given info.   
     * @param baseClass
     * @param tabId
     * @param isOrg
     * @param defaultView
     * @throws DiscoveryException
     * @throws XDException
     */
	private void setQueryInfo(String baseClass, String tabId, String isOrg, String defaultView) throws DiscoveryException, XDException{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter MSIInfoTab.java : setQueryInfo()");
		
		// A null base class leaves the class, config and object fields at their previous values.
		if(baseClass != null)
		 {
		 	if(baseClass.equals("Manufacturer Item"))
		 	{
		 		_className = "CSM_CLASS_MI";
		 		_objId = _idhrep.getMfrPartObjId();
		 		// tabId must be non-null and is matched against the page's SI, II and MI values.
		 		// An unmatched tab leaves _configName as it was.
		 		if(tabId.equals((String)i2Page.get("SI")))
		 		{
			 		if(isOrg != null && isOrg.equals("Y"))
			 			_configName = "CSM_MI_SUPPLIER";
			 		else
			 			_configName = "CSM_MI_SI";
		 		}
		 		else if(tabId.equals((String)i2Page.get("II")))
		 			_configName = "CSM_MI_II";
		 	}
		 	else if(baseClass.equals("Supplier Item"))
		 	{
		 		_className = "CSM_CLASS_SI";
		 		_objId = _idhrep.getSupPartObjId();
		 		if(tabId.equals((String)i2Page.get("MI")))
		 		{
		 			if(isOrg != null && isOrg.equals("Y"))
			 			_configName = "CSM_SI_MANUFACTURER";
			 		else
			 			_configName = "CSM_SI_MI";
		 		}
		 		else if(tabId.equals((String)i2Page.get("II")))
		 			_configName = "CSM_SI_II";
		 	}
		 	else if(baseClass.equals("Internal Item"))
		 	{
		 		if(tabId.equals((String)i2Page.get("MI")))
		 		{
		 				// The four manufacturer views are tried in order, each gated by its
		 				// DiscoveryConstants switch, and the first match wins. With IS_ORG
		 				// present, the short-circuit keeps the null defaultView from being read.
		 				if(DiscoveryConstants.SHOW_ITEM_DETAILS_ALL_MFR && ((isOrg != null && isOrg.equals("AM")) || (isOrg == null && defaultView.equals("ITEM_DETAILS_ALL_MFR"))))
		 				{
		 					/*
		 					 * baseClass = II && tab = MI && the ALL_MFR view is sought
		 					 */
		 					_objId = _idhrep.getIntPartObjId();
		 					_className = "CSM_CLASS_II";
		 					_configName = "CSM_II_MANUFACTURER_ALL";
		 				}
		 				else if(DiscoveryConstants.SHOW_ITEM_DETAILS_ALL_MFR_ITEM && ((isOrg != null && isOrg.equals("AMI")) || (isOrg == null && defaultView.equals("ITEM_DETAILS_ALL_MFR_ITEM"))))
		 				{
		 					/*
		 					 * baseClass = II && tab = MI && the ALL_MFR_ITEM view is sought
		 					 */
		 					_objId = _idhrep.getIntPartObjId();
		 					_className = "CSM_CLASS_II";
		 					_configName = "CSM_II_MI_ALL";
		 				}
		 				else if (DiscoveryConstants.SHOW_ITEM_DETAILS_QUALIFIED_MFR && ((isOrg != null && isOrg.equals("QM")) || (isOrg == null && defaultView.equals("ITEM_DETAILS_QUALIFIED_MFR"))))
		 				{
		 					/*
		 					 * baseClass = II && tab = MI && the QUALIFIED_MFR view is sought
		 					 */
		 					 _setQPtr = true;
		 					_objId = _idhrep.getIICOObjId();
		 					_className = "CSM_II_QUALIFIED_MANUFACTURERS";
		 					_configName = "CSM_EDIT_II_QUALIFIED_MO";
		 				}
		 				else if (DiscoveryConstants.SHOW_ITEM_DETAILS_QUALIFIED_MFR_ITEM && ((isOrg != null && isOrg.equals("QMI")) || (isOrg == null && defaultView.equals("ITEM_DETAILS_QUALIFIED_MFR_ITEM"))))
		 				{
		 					/*
		 					 * baseClass = II && tab = MI && the QUALIFIED_MFR_ITEM view is sought
		 					 */
		 					 _setQPtr = true;
		 					_objId = _idhrep.getIICOObjId();
		 					_className = "CSM_II_QUALIFIED_MI";
		 					_configName = "CSM_ITEM_II_QUALIFIED_MI";
		 				}
		 	}
		 		else if(tabId.equals((String)i2Page.get("SI")))
		 		{
		 			if(isOrg != null && isOrg.equals("AS"))
		 			{
		 				/*
		 					 * baseClass = II && tab = SI && the ALL_SUPPLIER view is sought
		 					 */
		 					_objId = _idhrep.getIntPartObjId();
		 					_className = "CSM_CLASS_II";
		 					_configName = "CSM_II_SUPPLIER_ALL";
		 			}
	 				else if(isOrg != null && isOrg.equals("ASI"))
	 				{
	 					/*
	 					 * baseClass = II && tab = SI && the ALL_SUPPLIER_ITEM view is sought
	 					 */
	 					_objId = _idhrep.getIntPartObjId();
	 					_className = "CSM_CLASS_II";
	 					_configName = "CSM_II_SI_ALL";
	 				}
	 				else if(isOrg != null && isOrg.equals("QS"))
	 				{
	 					/*
	 					 * baseClass = II && tab = SI && the QUALIFIED_SUPPLIER view is sought
	 					 */
	 					 _setQPtr = true;
	 					_objId = _idhrep.getIICOObjId();
	 					_className = "CSM_II_QUALIFIED_SUPPLIERS";
	 					_configName = "CSM_EDIT_II_QUALIFIED_SO";
	 				}
		 			else
		 			{
		 				/*
	 					 * baseClass = II && tab = SI && the QUALIFIED_SUPPLIER_ITEM view is sought
	 					 */
	 					 _setQPtr = true;
	 					_objId = _idhrep.getIICOObjId();
	 					_className = "CSM_II_QUALIFIED_SI";
	 					_configName = "CSM_ITEM_II_QUALIFIED_SI";
		 			}
		 		}
		 	}
		 }
		if(DiscoveryConstants.DEBUG){
			CommonFunc.debug("MSIInfoTab.java : setQueryInfo() : className is " + _className );
			CommonFunc.debug("MSIInfoTab.java : setQueryInfo() : configName is " + _configName );
			CommonFunc.debug("MSIInfoTab.java : setQueryInfo() : objId is " + _objId );
			CommonFunc.debug("MSIInfoTab.java : setQueryInfo() : setQPtr is " + _setQPtr );
			CommonFunc.debug("Exit MSIInfoTab.java : setQueryInfo()");
		}
	}
	/**
     * This method is used to get MSI information from the query info
     * set by setQueryInfo.   
     * @return XDItemSet
     * @throws DiscoveryException
     * @throws XDException
     */
	private XDItemSet getMSIItemSet() throws DiscoveryException, XDException{
		if(DiscoveryConstants.DEBUG){
			CommonFunc.debug("Enter MSIInfoTab.java : getMSIItemSet()");
		}		
		XDItemSet itemset = null;		
        XDForm currXDForm  = null;
        int no = 0;
        DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
        // A missing system configuration gives a null form and therefore the "Desired Form"
        // exception below.
        currXDForm = (dsc == null) ? null : dsc.getXDFormByAlias(_configName , _className , false , false , true);
		
		 if(currXDForm != null){
		 	
			// With a null object id no query runs and the method returns null.
			if(_objId != null){
			    if(!_setQPtr){
			        XDConnection _conn = _mm.getConnection();
			        // The connection is used without a null check. An unknown object id leaves the
			        // form's object property unset, and the query still runs.
			        XDObject _xdObj = _conn.getXDObject(_objId);
			        if(_xdObj != null){
			            currXDForm.setObjectIDProperty(_xdObj);
			        }
			    }
			    else{
			        /*
			         * In case setQPtr is set the qualifier object id is passed through the
			         * CDM_QUALIFIER_PTR property of the helper form.
			         */
			        
			        XDForm myHelperForm = null;
			        myHelperForm = currXDForm.getHelperXDForm();
			        // Qualified forms must have a helper form; the result is used without a null
			        // check. A missing CDM_QUALIFIER_PTR property leaves the query unfiltered by
			        // qualifier.
			        XDFormProperty prop = myHelperForm.getXDFormPropertyByDBName("CDM_QUALIFIER_PTR");
					if(prop != null){
						prop.setStringValue(_objId);
					}
			    }
				itemset = currXDForm.getXDItemSet(); 
				// The batch size is fixed before executing. The row count returned is used only
				// for debug output.
				itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
				no = itemset.executeQuery();
			}
			
			if(DiscoveryConstants.DEBUG){
				CommonFunc.debug("MSIInfoTab.java : getMSIItemSet() : Rows returned is " + no);
			    CommonFunc.debug("Exit MSIInfoTab.java : getMSIItemSet()");
			}
		 }
		 else
		 	throw new DiscoveryException("Desired Form on Item classes is missing");
		 
		 return itemset;
	}    
       
	
    private ItemDetailsTabRepository getIDTabRep() throws DiscoveryException
    {
    	if(DiscoveryConstants.DEBUG)
    		CommonFunc.debug("Enter MSIInfoTab.java : getIDTabRep()");
		
        ItemDetailsTabRepository idtRep =  null;   
        
        // A repository already held by the ModelManager is reused after its MSI itemset is
        // cleared; otherwise a new one is created and put on the ModelManager.
        if(null == _mm.getIDTRep())
            idtRep  = new ItemDetailsTabRepository();		
        else{
            idtRep = _mm.getIDTRep();
			idtRep.clearMSIInfo();
        }
        
		if(null == idtRep)
			throw new DiscoveryException("ItemDetailsTabRepository object not found while drawing MSIInfo Tab");			
        _mm.setIDTRep(idtRep);
        
        if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit MSIInfoTab.java : getIDTabRep()");
        return idtRep;            
    }
	
    private ModelManager _mm = null;
	private ItemDetailsHeaderRepository _idhrep = null;
    // private pointers for the query info to be passed to private methods
	private String _className = null;
	private String _configName = null;
	private String _objId = null;
	/**
	 * Set true by the qualified views; getMSIItemSet then routes _objId through the helper form's
	 * qualifier pointer.
	 */
	private boolean _setQPtr = false;
}
