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
* Class AlternateLogic Begins Here.
* It creates Alternate Screen results and stores them in html result 
* repository with the alternate screen key.
*/

public class AlternateLogic extends AppLogic {

    // Begin method drawPage
    /**
    * It draws Alternate Screen by executing query using the appropriate XDForm.
    * @return void.
    */
    public void drawPage() throws XDException,DiscoveryException,Exception {

        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : drawPage()");

        _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
        if (null == _mm) {
            throw new DiscoveryException("Model Manager not found for Change Manufacturer Item");
        }

        _idhRep = _mm.getIDHRep();
        if (null == _idhRep) {
            throw new DiscoveryException("ItemDetailsHeaderRepository not found for Change Manufacturer Item");
        }

        // Get equivalent ItemSet of Item
        getBaseClass();
        // The base class must be read first, because both following calls compare against it. The
        // config and class names also depend on which object ids are present.
        getObjIds();
        getConfigAndClassName();

        DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
        // If no form matches the aliases, nothing is drawn and CURRENT_SCREEN is not set.
        _currXDForm = dsc== null ? null : dsc.getXDFormByAlias(_configName, _className, false, false, true);

        if (null != _currXDForm) {
            // The find condition must be on the form before its item set is taken and queried.
            setSearchCriteria();
            XDItemSet  altIntItemSet  = _currXDForm.getXDItemSet();
            
            
            int no = altIntItemSet.executeQuery();
            ArrayList ar = new ArrayList();
            int splIndex = 0;
            
            // The list receives every row in query order. splIndex is the 1-based position of the
            // current item, or 0 if it is not among the rows.
            splIndex = setSelectedItem(ar, no, altIntItemSet);
            
            // Nothing is shown when there are no rows, or when the only row is the current item
            // itself (one row with splIndex 1).
            if (0 == ar.size() || (1 == ar.size() && 0 < splIndex))
            {
	            // No alternates to show
            }
            else
            {
                HTMLResults htmlRes = new HTMLResults(_mm, i2Locale, ar);
                
                if (null == htmlRes) {
                    throw new DiscoveryException("HTMLResults not created for Change Manufacturer Item Screen");
                }

                // The same HTMLResults object is stored in the repository and in the page. The
                // select column and its check must therefore be in place before either store.
                checkSelectedItem (htmlRes, splIndex);

                // Store the Results in the HTMLResult Repository with the 
                // alternate screen key
                _mm.storeHTMLResults(55, htmlRes);

	            // Store the Results in the page for the display page to pick up.
                i2Page.set("SUPPLIER_DATA", htmlRes);
            }
            
            // Store the Current Screen in the page
            i2Page.set("CURRENT_SCREEN", 55);        
        }
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AlternateLogic.java : drawPage()");
    }

    //  End method drawPage 
    
	// Begin method getBaseClass
    /**
    * Gets the BaseClass from the ItemDetailsHeaderRepository
    * <p>
    * Validates the baseclass which can be only Supplier Item or Internal Item
    * @throws DiscoveryException
    */
    private void getBaseClass () throws DiscoveryException
    {
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : getBaseClass()");
	        
		_baseClass = _idhRep.getBaseClass();

		// Only these two exact strings pass, and null throws. Later methods can then call equals
		// on _baseClass without a null check.
		if (null == _baseClass || 
			(!(_baseClass.equals("Supplier Item")) &&
			!(_baseClass.equals("Internal Item")))){
			throw new DiscoveryException("BaseClass is incorrect for Change Manufacturer Item");
		}		        
		
        if(DiscoveryConstants.DEBUG){
	        CommonFunc.debug("AlternateLogic.java : getBaseClass() : BaseClass is "+_baseClass);
	    	CommonFunc.debug("Exit AlternateLogic.java : getBaseClass()");
        }
    }

    // Begin method getObjIds
    /**
    * Gets the ObjIds from the ItemDetailsHeaderRepository
    * Validates the SupPartObjId and IntPartObjId retrieved from the repository
    * @throws DiscoveryException
    */
    private void getObjIds () throws DiscoveryException
    {

        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : getObjIds()");

		// Every id is copied, including ones not used here. A null id means that link is absent,
		// and later methods use that to choose the config and the search pointers.
		_mfrPartObjId = _idhRep.getMfrPartObjId();
		_moObjId = _idhRep.getMOObjId();
		_supPartObjId = _idhRep.getSupPartObjId();
		_soObjId = _idhRep.getSOObjId();
		_intPartObjId = _idhRep.getIntPartObjId();
		_coObjId = _idhRep.getCOObjId();
		_mimoObjId = _idhRep.getMIMOObjId();
		_sisoObjId = _idhRep.getSISOObjId();
		_iicoObjId = _idhRep.getIICOObjId();
		
		if (_baseClass.equals("Supplier Item") && 
									null == _supPartObjId )
		{
		    throw new DiscoveryException("SupPartObjId not found for Change Manufacturer Item");
    	}
    	else if (_baseClass.equals("Internal Item") &&
    									null == _intPartObjId)
    	{									
		    throw new DiscoveryException("IntPartObjId not found for Change Manufacturer");
	    }
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AlternateLogic.java : getObjIds()");
	        
    }

    // Begin method getConfigAndClassName
    /**
    * Sets the Config Alias Name and Class Alias Name based on the BaseClass of Item.
    * @throws DiscoveryException
    */
    private void getConfigAndClassName() throws XDException, DiscoveryException
    {
    
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : getConfigAndClassName()");
	        
	    // A Supplier Item with no internal part uses the MI_TO_SI class. Every other case uses
	    // EI_TO_MI. The base class was already validated, so exactly one branch runs.
	    if(_baseClass.equals("Supplier Item"))
	    {
	    	if(null == _intPartObjId)
	    	{
		    	_configName = "CSM_CHG_MANUFACTURER_SI";
		    	_className  = "CSM_CLASS_MI_TO_SI";
		    }
		    else
		    {
		    	_configName = "CSM_CHG_MANUFACTURER_II_SI";
		    	_className = "CSM_CLASS_EI_TO_MI";
		    }
	    }
	    else if(_baseClass.equals("Internal Item"))
	    {
	    	if(null == _supPartObjId)
	    	{
			    _configName = "CSM_CHG_MANUFACTURER_II";
			    _className  = "CSM_CLASS_EI_TO_MI";
			}
	    	else
	    	{
			    _configName = "CSM_CHG_MANUFACTURER_II_SI";
			    _className  = "CSM_CLASS_EI_TO_MI";
			}
		}
		
		if(DiscoveryConstants.DEBUG){        
	        CommonFunc.debug("AlternateLogic.java : getConfigAndClassName() : Config Alias Name is "+_configName);
	        CommonFunc.debug("AlternateLogic.java : getConfigAndClassName() : Class Alias Name is "+_className);
	        CommonFunc.debug("Exit AlternateLogic.java : getConfigAndClassName()");
	    }
    }

    // Begin method setSearchCriteria
    /**
    * This method sets the find condition in the XDForm according to the 
    * selected item.
    * @throws XDException
    * @throws DiscoveryException
    */
    private void setSearchCriteria() throws XDException,DiscoveryException
    {
        if(DiscoveryConstants.DEBUG){   
	        CommonFunc.debug("Enter AlternateLogic.java : setSearchCriteria()");
	    }
	    
		String objId = null;
		String orgObjId = null;
		String itemPtrAlias = null;
		String orgPtrAlias = null;
		
		// When both supplier and internal ids are present, this branch wins over the base class
		// and all four pointers are set together.
		if (null != _supPartObjId && null != _intPartObjId)
		{
			// This is the case for II-SI changes
		    setMultipleSearchCriteria();
		}
	    else if(_baseClass.equals("Supplier Item"))
	    {
	    	objId = _supPartObjId;
	    	orgObjId = _soObjId;
	        itemPtrAlias = "CSM_PROP_SI_PTR";
	        orgPtrAlias  = "CSM_PROP_SO_PTR";
			
	        setSearchPtrObjId (objId, orgObjId, itemPtrAlias, orgPtrAlias);
	    }
	    else if(_baseClass.equals("Internal Item"))
	    {
	    	objId = _intPartObjId;
	    	orgObjId = _coObjId;
	        itemPtrAlias = "CSM_PROP_EI_PTR";
	        orgPtrAlias  = "CSM_PROP_IO_PTR";
			
	        setSearchPtrObjId (objId, orgObjId, itemPtrAlias, orgPtrAlias);		
	    }
	    if(DiscoveryConstants.DEBUG){   
	        CommonFunc.debug("AlternateLogic.java : setSearchCriteria() : Item Ptr Alias is "+itemPtrAlias);        
	        CommonFunc.debug("AlternateLogic.java : setSearchCriteria() : Org Ptr Alias is "+orgPtrAlias);        
	        CommonFunc.debug("Exit AlternateLogic.java : setSearchCriteria()");
	    }
	    
    }
    //  End method setSearchCriteria

    // Begin method setSearchPtrObjId
    /**
    * This method sets the search condition of the current XDForm.
    * @param String Item Obj Id
    * @param String Org Obj Id
    * @param String Item Pointer Alias
    * @param String Org Pointer Alias
    * @exception XDException
	* @exception DiscoveryException
    */
    private void setSearchPtrObjId (String itemObjId, String orgObjId, String itemPtrAlias, String orgPtrAlias)
    	            throws XDException, DiscoveryException
    {
	    if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : setSearchPtrObjId()");
	        
        XDFormProperty itemPtr = _mm.getHrefCollection().
                                    getXDFormProperty(_currXDForm, itemPtrAlias);
                                    
        // The item pointer property is required. The org pointer below is optional: a missing
        // property or a null id just leaves that condition unset.
        if (null == itemPtr) {
           throw new DiscoveryException("Item ptr property not found for Ptr Alias " + 
                                                                    itemPtrAlias);
        }
        else {
            // A null item id leaves the item pointer unset without an error.
            if (null != itemObjId) {
                itemPtr.setStringValue(itemObjId);
            }
        }
        XDFormProperty orgPtr = _mm.getHrefCollection().getXDFormProperty(
                                                     _currXDForm, orgPtrAlias);
	    if (null != orgPtr)
	    {                                                 
	       	if (null != orgObjId) {
	            orgPtr.setStringValue(orgObjId);
	        }
	    }
	    
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AlternateLogic.java : setSearchPtrObjId()");
	        
    }
    //  End method setSearchPtrObjId

    // Sets the internal and supplier item/org pointers together
    private void setMultipleSearchCriteria()
    							throws XDException, DiscoveryException
    {
	    if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : setMultipleSearchCriteria()");
	        
    	// Get the Internal Item property
    	XDFormProperty intItemPtr = _mm.getHrefCollection().getXDFormProperty(
                                     _currXDForm, "CSM_PROP_EI_PTR");

        // Get the Internal Org property                             
    	XDFormProperty coPtr = _mm.getHrefCollection().getXDFormProperty(
                                     _currXDForm, "CSM_PROP_IO_PTR");                             

		// Get the Supplier Item property                             
    	XDFormProperty supItemPtr = _mm.getHrefCollection().getXDFormProperty(
                                     _currXDForm, "CSM_PROP_SI_PTR");  

		// Get the Supplier Org property                             
    	XDFormProperty soPtr = _mm.getHrefCollection().getXDFormProperty(
                                     _currXDForm, "CSM_PROP_SO_PTR");  
                   
       	// Set the values                           
      	if (null != intItemPtr && null != _intPartObjId)
      	{
          	// Each pointer is set only when both its form property and its id exist. A missing
          	// property never throws here.
          	intItemPtr.setStringValue(_intPartObjId);
      	}
      	
      	if (null != coPtr && null != _coObjId)
      	{
          	coPtr.setStringValue(_coObjId);
      	}
      	
      	if (null != supItemPtr && null != _supPartObjId)
      	{
          	supItemPtr.setStringValue(_supPartObjId);
      	}

		if (null != soPtr && null != _soObjId)	                          
		{
          	soPtr.setStringValue(_soObjId);
      	}     	
      	
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AlternateLogic.java : setMultipleSearchCriteria()");
	        
    }

    // Begin method setSelectedItem
    /**
    * Loops through the ItemSet, adds each Item to the list and finds the
    * position of the selected Item as splIndex (1-based, 0 if not found).
    * @return int splindex.
    * @throws XDException
    * @throws DiscoveryException
    */
    private int setSelectedItem (ArrayList ar, int noOfItems, XDItemSet altMfrItemSet) 
                        throws XDException,DiscoveryException 
    {
	    if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : setSelectedItem()");        
	        
        String className = null;
        String objId = null;
		int splIndex = 0;
		
		// The manufacturer-item-to-org link id takes precedence over the manufacturer part id. If
		// both are null, objId stays null, no row can match, and splIndex stays 0.
		if (null!= _mimoObjId)
		{
			className = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI_TO_MO");
			objId = _mimoObjId;
		}	
		else if (null != _mfrPartObjId)
		{
			className = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI");
			objId = _mfrPartObjId;
		}	
		// noOfItems is the count returned by executeQuery. Rows are read 0-based and splIndex is
		// stored 1-based, so a match at i = 2 gives 3.
		for (int i=0; i<noOfItems;i++)
        {
            XDItem xItem = altMfrItemSet.getXDItem(i);
            String otherMfrId = CommonFunc.getClassPointerObjId (className, xItem, _mm);
           	if (null != objId && objId.equals(otherMfrId))
            {
            	// A later match overwrites an earlier one
            	splIndex = i+1;
            }
            // Every row is added, whether or not it matches, so positions in the list line up with
            // splIndex - 1.
            ar.add(xItem);	
        }
        if(DiscoveryConstants.DEBUG){  
        	CommonFunc.debug("AlternateLogic.java : setSelectedItem() : splIndex is "+splIndex);
	        CommonFunc.debug("Exit AlternateLogic.java : setSelectedItem()");
	    }
	        
	    return splIndex;
    }

    // Begin method checkSelectedItem
    /**
    * This method creates a custom column of type select and adds to the HTMLResults.
    * If the splIndex is not zero it selects the item at that position.
    * @param HTMLResults
    * @param int splIndex
    * @throws DiscoveryException
    */
    private void checkSelectedItem(HTMLResults htmlRes, int splIndex) 
                                                    throws DiscoveryException
    {
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Enter AlternateLogic.java : checkSelectedItem()");  
        // Create the element for select radio button
        CustomHTMLColumn select	= new CustomHTMLColumn();
        select.createSelectColumn("radio", null);
        // The radio column is inserted at position 0, ahead of the existing columns.
        htmlRes.addCustomColumn(select, 0);
        
        if (splIndex != 0)
        {	        
            // The row is looked up by its 1-based index as a string, so splIndex 3 looks up "3".
            // If no key is found, no row is checked.
            String key = htmlRes.getAttNodeForName(new Integer(splIndex).toString(),
                                                    "select");
            if (key != null)
            {             
				htmlRes.setElementValue(key,
						"State",
	                    "CHECKED"); 
	        }
        }
        if(DiscoveryConstants.DEBUG)
	        CommonFunc.debug("Exit AlternateLogic.java : checkSelectedItem()");
    }

	// Member variables
    private ModelManager _mm = null;   

    private String _mfrPartObjId = null;
    private String _supPartObjId = null;
    private String _intPartObjId = null;
    private String _moObjId		 = null;
    private String _soObjId		 = null;
    private String _coObjId		 = null;
    private String _mimoObjId 	 = null;
    private String _sisoObjId	 = null;
    private String _iicoObjId	 = null;

    private String _baseClass = null;
	private ItemDetailsHeaderRepository _idhRep = null;
    private XDForm _currXDForm = null;

	private String _configName 	= null;
	private String _className	= null;
	
} // End Class AlternateLogic
