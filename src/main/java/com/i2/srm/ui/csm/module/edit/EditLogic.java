/*
 * Runs the edit page for one item. It reads a numeric event code from the request, sends it to a
 * handler, and keeps the result in an EditItem stored in the session's ModelManager. Starting an
 * edit resolves a class, then a configured form, then an item, which is either loaded by object id
 * or a new row. It then builds one EditProperty per visible form property for display. Saving
 * copies posted fields into the item and runs an insert or modify. Picking a pointer goes out to
 * an item selector and comes back through the OK or cancel events. Handlers signal the page
 * through REDRAW_EDIT and REDIRECT_URL, and an XDException from any handler becomes an error
 * message on the edit item.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRangeVV;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVQueryTypeENC;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ItemSelector;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds no edit state of its own between events except the manager reference; the EditItem kept in
 * the ModelManager carries the item, its built properties, messages, parent template and selected
 * pointer property across requests.
 */
public class EditLogic extends AppLogic
{
	/**
	 * Assigned from the session at the start of every handleEvent and read by every handler and
	 * helper, so none of them may run before handleEvent has set it.
	 */
	private ModelManager _modelManager = null;

	public void handleEvent() throws DiscoveryException
	{	
	    // The manager is fetched before the edit-enabled check; if the session holds no
	    // MODEL_MANAGER this is null and the handlers would fail on their first use of it.
	    _modelManager= (ModelManager)i2Session.get
		("MODEL_MANAGER");

		//Don't handle any events if Edit is disabled
		if (DiscoveryConstants.ENABLE_EDIT == false) return;	
	 	// Stays 0 when neither the form nor the query string carries EVENT_TYPE, which falls
	 	// through to handleDefault.
	 	int event_type = 0;
		
		//Request.Form()
	    if(i2Request.Form().getString("EVENT_TYPE") != null)
	    {
	       event_type = i2Request.Form().getInt("EVENT_TYPE");
	    }

	    //Request.QueryString()
	    if(i2Request.QueryString().getString("EVENT_TYPE") != null)
	    {
	       // Read after the form value, so when both carry EVENT_TYPE the query string wins; for
	       // example form 3001 with query 3004 runs cancel, not save.
	       event_type = i2Request.QueryString().getInt("EVENT_TYPE");
	    } 
	    
	    // Reset on every request; only handlers that want the edit area rebuilt set it back to
	    // true.
	    i2Page.set("REDRAW_EDIT",false);
		
		try {
			// Codes with no case here, such as 3005, 3006 or 0, all go to handleDefault.
			switch(event_type)
			{
			case 3001:
				event_ON_SAVE_CLICKED();	
				break;
				
			case 3002:
				event_ON_SELECT_CLICKED();
				break;
			
			case 3003:
				event_On_EDIT_CLICKED();
				break;

            case 3004:
                event_ON_CANCEL_CLICKED();
                break;

		    case 3007:        
		    	event_ON_ITEM_SELECTOR_OK();
				break;
                
			case 3008:
				//just redisplay the edit page with existing values
				event_ON_ITEM_SELECTOR_CANCEL();
				break;
			default:
				handleDefault();
			}
		} catch (XDException ex)
		{
		    //handle XD Exceptions
		    EditItem editItem = _modelManager.getEditItem();
		    if (editItem != null)
		    {
		        editItem.setErrorMessage(ex.getLocalizedMessage());
		        editItem.clearSuccessMessage();
		        i2Page.set("REDRAW_EDIT",true);
		        
		        if (DiscoveryConstants.DEBUG)
		        {
		            CommonFunc.debug("errormsg = " + ex.getLocalizedMessage());
		        }
		    }
		}
	}//handleEvent

    /**
     * Leaves the edit page: discards the edit item and sends the browser back to the page that
     * opened it, asking that page to restore its state.
     */
    private void event_ON_CANCEL_CLICKED()
    {
        EditItem editItem = _modelManager.getEditItem();
        // Fallback used when no edit item exists; otherwise the template recorded by
        // event_On_EDIT_CLICKED is used.
        String parentTemplate = DiscoveryConstants.ITEM_DETAILS_TEMPLATE;
        if (editItem != null)
        {
	        parentTemplate = editItem.getParentTemplate();
		}
        
	    //clear out edit items
	    _modelManager.setEditItem(null);
	    
		// The edit item is already cleared above, so the parent template must be read before that,
		// as done here. The result is the link with "&RESTORE_LEVEL=0&RESTORE=1" appended.
		String url = i2App.createLink(parentTemplate);
		url = url + "&RESTORE_LEVEL=" + 0;
		url = url + "&RESTORE=1";
		i2Page.set("REDIRECT_URL", url);
    }
    
    /**
     * Opens the item selector for a pointer or cross-class field. It records which property is
     * being chosen, passes the class and any current id, and saves the typed values so they
     * survive the trip away from the page.
     */
    private void event_ON_SELECT_CLICKED() throws XDException
    {
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside EditLogic.event_ON_SELECT_CLICKED");
        }
        EditItem editItem = _modelManager.getEditItem();
        XDItem xdItem = null;
        if (editItem != null )
        {
            xdItem = editItem.getXDItem();
        }
        
         if (xdItem == null)
        {
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("xdItem is null");
            }
            return;
        }
        
        // Carries the unique identification string of the property whose select button was
        // pressed; it is matched the same way setUserEnteredValues matches e_ fields.
        String propAlias  = i2Request.Form().getString("SELECT_PTR_PROP");
        if (propAlias == null || propAlias.length() <=0)
        {
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("propAlias is null or empty");
            }
            return;
        }
        
        XDForm xdForm = xdItem.getXDForm();
        XDFormProperty xdFormProp = xdForm.getXDFormPropertyByUniqueIdentificationString(propAlias);
         // Only pointer or cross-class properties may open the selector; anything else returns
         // without setting a redirect.
         if (xdFormProp == null || (! xdFormProp.isPointer() && !xdFormProp.isCrossClass()))
        {
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("prop is null or not a pointer or not crossclass");
            }
            return;
        }
        
        // Remembered on the edit item so event_ON_ITEM_SELECTOR_OK (3007) knows which property to
        // fill after the selector returns.
        editItem.setSelectedPtrProp(xdFormProp);
        //build up ItemSelector
        String ptrClassDBName = null;
        String objId = null;
        // A cross-class property takes its class from its base class and its current id from the
        // companion pointer property found by CommonFunc. A plain pointer uses its pointed-at
        // class and its own value.
        if (xdFormProp.isCrossClass())
        {
            ptrClassDBName = xdFormProp.getBaseXDClass().getDBName();
            XDFormProperty ptrProp = CommonFunc.getCrossClassPtrProp(xdForm, xdFormProp);
            objId = xdItem.getStringValue(ptrProp);
        }
        else
        {
            ptrClassDBName = xdFormProp.getPointedAtXDClass().getDBName();
            objId = xdItem.getStringValue(xdFormProp);
        }
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("ptrClassDBName = " + ptrClassDBName);
        }
        
        //Now redirect to itemSelector
        Properties prop = new Properties();
        // An empty class name or object id is left out of the parameters rather than sent as an
        // empty value.
        if (ptrClassDBName != null && ptrClassDBName.length() > 0)
        {
            prop.put("CLASS_DBNAME", ptrClassDBName); 
        }
        if (objId != null && objId.length() > 0)
        {
            prop.put("OBJECT_IDS", objId);
        }            
        // The selector is given the edit template link as its way back.
        prop.put("PARENT_URL", i2App.createLink(DiscoveryConstants.EDIT_TEMPLATE));
        //make sure current editfields are retrieved and set in modelmanager 
        setUserEnteredValues();

        i2Page.set("REDIRECT_URL"
        , i2App.createLinkForRedirect(
        DiscoveryConstants.ITEM_SELECTOR_TEMPLATE,prop));
        // Cleared so that an earlier save result or error is not shown again when the page returns
        // from the selector.
        editItem.clearErrorMessage();
        editItem.clearSuccessMessage();
    }//event_ON_SELECT_CLICKED
    
    /**
     * Saves the item. It copies the posted fields in, chooses insert or modify, runs the edit,
     * records the localized outcome and rebuilds the displayed properties from the item's current
     * values.
     */
    private void event_ON_SAVE_CLICKED() throws XDException, DiscoveryException
    {
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside EditLogic.event_ON_SAVE_CLICKED");            
        }
 
        EditItem editItem = _modelManager.getEditItem();
        XDItem xdItem = null;
        if (editItem != null)
            xdItem = editItem.getXDItem();
            
        if (xdItem == null)  return;
        
        setUserEnteredValues();

        // An item with a null id has never been stored, as with the new row made by
        // getMfrPartXDItem, so it is inserted; any item with an id is modified.
        if (xdItem.isNullID())
        {
            xdItem.setEditOperation(XDEditOperationENC.INSERT);
        }
        else
        {
            xdItem.setEditOperation(XDEditOperationENC.MODIFY); 
        }
        xdItem.getXDForm().setDataReturnMode(true);
        
        // On failure the message is the localized EDIT_FAILED text with the item's own edit
        // message appended directly, with no separator added.
        if (xdItem.executeEdit() == false)
        {
            //Edit not successful 
            editItem.setErrorMessage(
            i2Locale.Text().getString("EDIT_FAILED") + xdItem.getEditMessage());
            editItem.clearSuccessMessage();
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("errormsg = " + xdItem.getEditMessage());
            }
        }
        else
        {
            //edit is successful, set message else where
            editItem.setSuccessMessage(i2Locale.Text().getString("EDIT_SUCCESSFUL"));
            editItem.clearErrorMessage();
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("Edit successful");
            }            
        }

        // Clearing the saved HTML matters because handleDefault skips rebuilding whenever a
        // non-empty saved string exists. Properties are rebuilt so the page shows the values held
        // after the edit ran.
        editItem.clearHTMLString();
        setEditProperties(editItem);
        i2Page.set("REDRAW_EDIT",true);
    }//event_ON_SAVE_CLICKED
    
    /**
     * Copies every posted e_ field into the current item, with its unit when a matching u_ field
     * exists. Pointer and cross-class fields are skipped because those are set only through the
     * item selector.
     */
    private void setUserEnteredValues() throws XDException
    {
        EditItem editItem = _modelManager.getEditItem();
        XDItem xdItem = null;
        if (editItem != null)
        {
            xdItem = editItem.getXDItem();
        }
         
        if (xdItem == null) return;
        
        XDForm xdForm = xdItem.getXDForm(); 
        XDFormProperty xdFormProp = null;
         
        //Get the modified form values for properties other than pointer and set it in XDItem
        Enumeration enumeration = i2Request.Form().attributeNames();
        XDUOM xdUOM = null;
        String attributeName = "";
        String propAlias = "";
        String uomAttributeName = "";
        String propValue = "";
        
        while (enumeration.hasMoreElements())
        {
            attributeName = (String) enumeration.nextElement();
            
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("attributeName = " + attributeName
                +" value = " + 
                i2Request.Form().getString(attributeName));
            }
            
            // Any attribute whose name contains "e_" anywhere passes this test, and the first two
            // characters are then stripped to form the alias; for example "e_CSM_NAME" gives
            // "CSM_NAME".
            if (attributeName == null || attributeName.indexOf("e_") < 0) continue;
                        
            //attributeName will be of the form e_CSM_NAME or u_CSM_NAME
            propAlias = attributeName.substring(2,attributeName.length());
            xdFormProp = xdForm.getXDFormPropertyByUniqueIdentificationString(propAlias);                             
            
            xdUOM = null;
            // The unit for a field comes from a companion field named u_ plus the same alias; for
            // example e_CSM_WEIGHT pairs with u_CSM_WEIGHT.
            uomAttributeName = "u_" + propAlias;
            // Without both a companion field and a resolved property, xdUOM stays null and the
            // value is set with no unit.
            if (i2Request.Form().get(uomAttributeName) != null
            	&& xdFormProp != null)
            {
                xdUOM = CommonFunc.getXDUOMObj
                (i2Request.Form().getString(uomAttributeName),xdFormProp);
                
                if (xdUOM != null && DiscoveryConstants.DEBUG)
                {
                	CommonFunc.debug("currUOMLabel = " 
                	+ xdUOM.getLabel());
                }
            }
            
            propValue = i2Request.Form().getString(attributeName);
            // A missing value is stored as an empty string, not skipped.
            if (propValue == null) propValue = "";
                                    
	        // An unknown alias is ignored. This check comes after the unit lookup, so a unit may
	        // have been resolved for a property that is then skipped.
	        if (xdFormProp == null || xdFormProp.isPointer() || xdFormProp.isCrossClass()) continue;
            
            // Enum choices are shown as "value - description" strings built by
            // addEnumsToEditProperty, so only the value part is stored.
            if (xdFormProp.getValidValueType() == XDVVTypeENC.ENUM)
            {
                xdItem.setStringValue(xdFormProp,parseEnumValue(propValue),xdUOM);
            }
            else
            {
                xdItem.setStringValue(xdFormProp,propValue,xdUOM);
            }
	        
	        if (DiscoveryConstants.DEBUG)
	        {
	            CommonFunc.debug("Setting prop = " + xdFormProp.getLabel()
	            + " value =" + xdItem.getStringValue(xdFormProp));
	        }
        }//while
    }//setUserEnteredValues

    /**
     * Undoes the display format of enum choices by returning the text before the first " - ". For
     * example "M - Metric" gives "M", "Metric" is returned unchanged, and null or "" gives "". A
     * value that itself contains " - " is cut at its first occurrence.
     */
    private String parseEnumValue(String value)
    {
        if (value == null || value.length() <=0) return "";
        
        //enum entries are shown as "value - description"
        int idx = value.indexOf(" - ");
        if (idx == -1)
        {
            return value;
        } 
        else
        {
        	String val = value.substring(0,idx);
            if (DiscoveryConstants.DEBUG)
            {
                CommonFunc.debug("idx = " + idx 
                + " value = " + value
                + " val = " + val);
            }
        	return val;
        }
    }
    
    /**
     * Finds the class to edit. A class cached on the page under EDIT_BOTTOM_XDCLASS wins;
     * otherwise the given DB name is used, or, when that is null, the class found through the
     * CSM_CLASS_SUPPLEMENTAL_INFO entry. If none is found it throws with localized
     * MFRITEM_CLASS_NOT_DEFINED text.
     */
    private XDClass getMfrPartXDClass(String bottomClassDBName) throws DiscoveryException, XDException
    {
        XDClass mfrPartClass = (XDClass) i2Page.get("EDIT_BOTTOM_XDCLASS");
        if (mfrPartClass != null)
        {
            return mfrPartClass;
        }
        
        if (bottomClassDBName != null)
        {
            mfrPartClass =_modelManager.getConnection().getXDClassByDBName(bottomClassDBName);
        }
        else
        {         
            mfrPartClass = _modelManager.getDiscoveryClasses().getXDClass(_modelManager.getConnection(),
         					         "CSM_CLASS_SUPPLEMENTAL_INFO");                                                   
        }
        
        if (mfrPartClass == null)
        {
            throw new DiscoveryException
            (i2Locale.Text().getString("MFRITEM_CLASS_NOT_DEFINED",""));
        }
        
        return mfrPartClass;
	}//getMfrPartXDClass

	/**
	 * Returns null for a null class. Without system configurations it uses the class's detail
	 * form; otherwise the form named by the CONFIG_EDIT_MFR_ITEM configuration is required. If
	 * that form is missing it throws, with the alias appended to the localized message.
	 */
	private XDForm getMfrPartXDForm(XDClass mfrPartClass) throws XDException, DiscoveryException
	{
		if (mfrPartClass == null) return null;
		
		DiscoverySystemConfig dsc = _modelManager.getDiscoverySystemConfigurations();
		XDForm mfrPartXDForm = null;
		if (dsc == null)
		{
		    if (DiscoveryConstants.DEBUG)
		    {
		        CommonFunc.debug("EditLogic: DiscoverySystemConfig object is NULL!");
		    }
		    //Detail Form is the default XDForm used
		    return mfrPartClass.getDetailXDForm();
		}
		
		// Use the CONFIG_EDIT_MFR_ITEM configuration to get the XDForm
		mfrPartXDForm = 
		dsc.getXDFormByAlias("CONFIG_EDIT_MFR_ITEM"
		,mfrPartClass,true,true,false);
		     
		if (DiscoveryConstants.DEBUG)
    	{
        	CommonFunc.debug("xdForm = " + mfrPartXDForm);
    	}
    
		if (mfrPartXDForm == null)
		{   
        	throw new DiscoveryException
        	(i2Locale.Text().getString("EDIT_CONFIG_NOT_FOUND","Missing")
        	+ "CONFIG_EDIT_MFR_ITEM");                      
		}//if xdForm == null
     
		return mfrPartXDForm;
	}//getMfrPartXDForm	

    /**
     * Gives the item to edit, or null when the form is null, or when the form queries a non-bottom
     * class and no object id is supplied. An id is looked up by query; when nothing is found, or
     * there is no id for a bottom-class form, a new row is appended, whose null id makes the save
     * an insert.
     */
    private XDItem getMfrPartXDItem(XDForm xdForm,String objId) throws XDException
    {
         if (xdForm == null) return null;
         
         if (xdForm.getQueryXDClass().isBottomClass() == false && (objId == null || objId.length() <= 0))
         {
             if (DiscoveryConstants.DEBUG)
             {
                 CommonFunc.debug("EditLogic: objId is null && xdForm is not bottom class " + xdForm.getQueryXDClass().getLabel());
             }
             return null;
         }
         
         XDItemSet xdItemSet = xdForm.getXDItemSet();
	     XDItem xdItem = null;
	
	     if (objId != null)
	     {
             // The object id is set on the form before the query, so the query returns the
             // matching object.
             xdForm.setObjectIDProperty(objId);
             
	    	 int nRows = xdItemSet.executeQuery();
	
	         if (nRows >= 1)
	         {  
	             //bottom class item will always by in row 0
	    	     xdItem = xdItemSet.getXDItem(0);
                 // A non-bottom query gives a parent-level row, so the item is fetched again
                 // through its bottom class. If that returns null, the code below falls back to a
                 // new row in this form's item set.
                 if (xdForm.getQueryXDClass().isBottomClass() == false)
                 {  
                     xdItem = getBottomClassXDItem(xdItem);
                 }
	         }
	         else
	         {
	            if (DiscoveryConstants.DEBUG)
	             {
	            	CommonFunc.debug("Did not find xdItem for objId = " + objId);
	             }
	         }
	           
	     }//if objid is not null
	             
	     if (xdItem == null)
	     {              
	     	int rowNumber = xdItemSet.insertRowAtEnd();
	     
	     	xdItem = xdItemSet.getXDItem(rowNumber);
	       
	             
		}//if item is null insert row and return the item
	     
		return xdItem;
    }//getMfrPartXDItem
    
    /**
     * Fetches the same object through its bottom class. It uses the bottom class's form whose name
     * equals the current form's label, queries it by the item's object id and returns row 0. It
     * returns null for a null or id-less item, or when the query finds no rows.
     */
    private XDItem getBottomClassXDItem(XDItem xdItem) throws XDException
    {
        if (xdItem == null || xdItem.isNullID()) return null;
        //get the bottom class XDItem
        XDForm currForm = xdItem.getXDForm();
        XDClass bottomClass = xdItem.getBottomXDClass();
        XDItem bottomXDItem = null;
        // The bottom class must define a form with this name, since the result is used below
        // without a null check.
        XDForm bottomXDForm = bottomClass.getXDFormByName(currForm.getLabel());
        XDItemSet bottomXDItemSet = bottomXDForm.getXDItemSet();
        bottomXDForm.setObjectIDProperty(xdItem.getObjectID());
        int nRows = bottomXDItemSet.executeQuery();
        if (nRows >= 1)
        {
            bottomXDItem = bottomXDItemSet.getXDItem(0);
        }
        return bottomXDItem;
    }//getBottomClassXDItem

	/**
	 * Marks the property as an enum and fills its choices from the valid-value query. Each choice
	 * is either the bare value or "value - description"; for example value "M" with description
	 * "Metric" becomes "M - Metric", which parseEnumValue turns back into "M" on save.
	 */
	private void addEnumsToEditProperty(EditProperty editProp,XDFormProperty xdFormProp) throws XDException
	{
		if (editProp == null || xdFormProp == null)
		{
		return;
		}
	
		editProp.setPropertyType("ENUM_VALID_VALUE");
	
	    //setup enum valid values
		XDEnumeratedVVSet vvSet = 
		xdFormProp.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, false);
	
	    int nRows = vvSet.executeQuery();
		ArrayList arrList = new ArrayList();
		String desc = null;
	    for (int j=0;j<nRows;j++)
		{
	    	desc = vvSet.getVVDescription(j);
	    	
	    	if (desc != null && desc.length() >0)
	    	{
	    	    arrList.add(vvSet.getValue(j) + " - " + desc);
	    	}
	    	else
	    	{
		    	arrList.add(vvSet.getValue(j));
		    }
	    }
		
		editProp.setValidValues(arrList);
	}//addEnumsToEditProperty
    
    /**
     * Marks the property as a range and passes the valid range's minimum and maximum as strings
     * for display.
     */
    private void addRangeVVToEditProperty(EditProperty editProp,XDFormProperty xdFormProp) throws XDException
	{
		if (editProp == null || xdFormProp == null)
		{
		return;
		}
	
		editProp.setPropertyType("RANGE_VALID_VALUE");

        XDRangeVV rangeVV = xdFormProp.getRangeValidValues(XDVVQueryTypeENC.VALID);
        editProp.setMaximumRangeVV(rangeVV.getMaximumStringValue());
        editProp.setMinimumRangeVV(rangeVV.getMinimumStringValue());
	}//addRangeVVToEditProperty
    
    /**
     * Only properties that have units get unit data. It sets the flag, the label of the unit the
     * item currently uses if there is one, and the labels of all units in the order getXDUOMs
     * returns them.
     */
    private void addUOMListToEditProperty(EditProperty editProp,XDFormProperty xdFormProp, XDItem xdItem) throws XDException
    {
        if (editProp == null || xdFormProp == null || xdItem == null)
        {
            return;
        }
        
        XDUOM[] uomData = xdFormProp.getXDUOMs();
	    if (uomData != null && uomData.length >0)
	    {
	        editProp.setHasUOM(true);
	        
	        //uomobj of item
	        XDUOM xdUOM = xdItem.getColumnXDUOM(xdFormProp);   
	        if (xdUOM != null)
	        {   
	            editProp.setCurrUOMLabel(xdUOM.getLabel());
	        }
	        
			ArrayList arrList = new ArrayList();
	        for (int i=0;i<uomData.length;i++)
		    {		    
		        arrList.add(uomData[i].getLabel());
		    }   
		    editProp.setUOMList(arrList);
	    }//if uom exists  
    }//addUOMListToEditProperty	
	
	/**
	 * Builds display entries for the primary keys of the object a pointer refers to. It returns
	 * null when there are no keys. Pointer keys become POINTER entries with an empty value and
	 * their own nested key list, built by recursion; other keys become STRING entries holding the
	 * item's current value, or "" when it is null.
	 */
	private ArrayList getPtrPrimaryKeys(XDFormProperty xdFormProp
	,XDItem xdItem) throws XDException
	{
	    if (xdFormProp == null || xdItem == null) return null;
	    
	    XDProperty[] pkeys = xdFormProp.getPointedPrimaryKeys();
	    if (pkeys == null || pkeys.length <=0) return null;
	    
	    ArrayList arrList = new ArrayList();
	    String propValue = "";
	    EditProperty newEditProp = null;
	    XDFormProperty pkey = null;
	    for (int i=0;i<pkeys.length;i++)
	    {
	        // Each key returned is expected to be an XDFormProperty; another XDProperty type would
	        // fail this cast.
	        pkey = (XDFormProperty) pkeys[i];
	        propValue = "";
	        if (pkey.isPointer())
	        {
	            newEditProp = new EditProperty(pkey.getLabel()
	            ,propValue,"POINTER",pkey.getUniqueIdentificationString());
	            //do recursion
	            newEditProp.setPtrPrimaryKeys
	            (getPtrPrimaryKeys(pkey,xdItem));
	            
	            arrList.add(newEditProp);
	        }
	        else
	        {
			    if (xdItem.getXDValue(pkey).isNull() == false)
			    {
    	        	propValue = xdItem.getStringValue(pkey);
	            }
	            arrList.add(new EditProperty(pkey.getLabel()
	            ,propValue,"STRING",pkey.getUniqueIdentificationString()));
	        }
	    }//for
	    return arrList;
	}//getPtrPrimaryKeys

	/**
	 * Builds the display description of one property from its current value and display type. The
	 * first matching branch adds the type-specific details, so the order matters: picture, enum,
	 * range, boolean, pointer, cross-class, numeric or string, timestamp, date. For example, an
	 * enum-valued pointer gets enum choices, not POINTER keys. A null argument yields an empty
	 * EditProperty.
	 */
	private EditProperty getEditProperty
	(XDFormProperty xdFormProp, XDItem xdItem) throws XDException,DiscoveryException
	{
	    if (xdFormProp == null || xdItem == null) return new EditProperty();
	    
	    String propValue = "";
	    if (xdItem.getXDValue(xdFormProp).isNull() == false)
	    {
	        propValue = xdItem.getStringValue(xdFormProp);
	    }
	    
        XDDataTypeENC dataType = xdFormProp.getDisplayType();
        EditProperty editProp = new EditProperty(xdFormProp.getLabel()
        ,propValue,dataType.toString()
        ,xdFormProp.getUniqueIdentificationString());
	    
	    XDLocaleInfo localeInfo = _modelManager.getLocaleInfo();
	
	    // Required, recommended and mandatory properties are all marked as required for display.
	    if (xdFormProp.isRequired() || xdFormProp.isRecommended()
	    || xdFormProp.isMandatory())
	    {
	        editProp.setIsRequired(true);
	    }
	    
	    editProp.setSuggestedVisibleRows(
	    xdFormProp.getSuggestedVisibleRows());
	    
	    if (xdFormProp.isPicture())
	    {
			editProp.setPropertyType("IMAGE");
	        editProp.setStorageLength(xdFormProp.getStorageLength());
	    }
	    else if (xdFormProp.getValidValueType() == XDVVTypeENC.ENUM)
	    {
	        addEnumsToEditProperty(editProp,xdFormProp);	            
	    }
	    else if (xdFormProp.getValidValueType() == XDVVTypeENC.RANGE)
	    {
	        addRangeVVToEditProperty(editProp,xdFormProp);
	    }
		else if(xdFormProp.getDisplayType() == XDDataTypeENC.BOOLEAN)
		{
			// Boolean fields use the locale's words for true and false taken from the model
			// manager's locale info.
			editProp.setTrueWord(localeInfo.getBooleanWord(true));
		    editProp.setFalseWord(localeInfo.getBooleanWord(false));
		}
	    else if (xdFormProp.isPointer())
	    {
	    	editProp.setPropertyType("POINTER");
	        editProp.setPtrPrimaryKeys
	    	(getPtrPrimaryKeys(xdFormProp,xdItem));
	    }
	    else if(xdFormProp.isCrossClass())
	    {
	        //this might be a mandatory field
	        XDFormProperty ptrProp = CommonFunc.getCrossClassPtrProp
	        (xdItem.getXDForm(),xdFormProp);
	        if (ptrProp != null 
	        && (ptrProp.isRequired() || ptrProp.isRecommended()
            || ptrProp.isMandatory()))
	        {
	            editProp.setIsRequired(true);
	        }

	        editProp.setPropertyType("CROSSCLASS");
	    }
	    else if(dataType == XDDataTypeENC.FLOAT
	    || dataType == XDDataTypeENC.INTEGER
	    || dataType == XDDataTypeENC.STRING)
	    {
	        // Storage length applies to float, integer and string alike; precision is added only
	        // for float.
	        editProp.setStorageLength(xdFormProp.getStorageLength());
	        
	        if (dataType == XDDataTypeENC.FLOAT)
	        {
	            editProp.setStoragePrecision
	            (xdFormProp.getStoragePrecision());
	        }
	    }
	    else if(dataType == XDDataTypeENC.TIMESTAMP)
	    {
	        editProp.setDateFormat
	        (localeInfo.getJavaTimestampFormat());
	    }
	    else if(dataType == XDDataTypeENC.DATE)
	    {
	        editProp.setDateFormat
	        (localeInfo.getJavaDateFormat());
	    }
	    
	    // Unit data is added after every branch, so pictures, enums and pointers get a unit list
	    // too when the property has units.
	    addUOMListToEditProperty(editProp,xdFormProp,xdItem);
			
	    return editProp;
	}//getEditProperty
    
    /**
     * Rebuilds the item's display properties. Array slots line up with the form property indexes:
     * hidden, display-hidden and system properties leave null slots, and the array has one more
     * slot than there are properties, which stays null. For example, five properties with the
     * second one hidden give six slots, with slots 1 and 5 null, so readers must skip nulls.
     */
    private void setEditProperties(EditItem editItem)
    throws XDException,DiscoveryException
    {
        if (editItem == null || editItem.getXDItem() == null) return;
        
        XDItem xdItem = editItem.getXDItem();
        XDFormProperty[] propList = xdItem.getXDForm().getXDFormProperties();
        EditProperty[] editPropsList = new EditProperty[propList.length + 1];
        for (int i=0; i<editPropsList.length; ++i)
	   {
	      editPropsList[i] = null;
	   }
        String propType = null;
        for (int i=0;i<propList.length;++i)
		{			
			if (propList[i].isHidden() || propList[i].isHiddenFromDisplay()
            || propList[i].isSystem())
			{
				continue;
			}

			editPropsList[i] = getEditProperty(propList[i],xdItem);
		}
		editItem.setEditProperties(editPropsList);
    }//setEditProperties

    /**
     * Sets the breadcrumb to the labels of the classes on the path from the item's bottom class to
     * the form's owning class, in the order getParentPath returns them.
     */
    private void setBreadCrumb(EditItem editItem)
    throws XDException,DiscoveryException
    {
        if (editItem == null) return;
        
        XDItem xdItem = editItem.getXDItem();
        if (xdItem == null) return;
        
        String strLabel = "";
        XDForm xdForm = xdItem.getXDForm();
        XDClass xdClass = xdItem.getBottomXDClass();
        XDClass[] xdClasses = xdClass.getParentPath
	    (xdForm.getOwningXDClass());
	    
        ArrayList breadCrumb = new ArrayList();
        for (int i=0; i<xdClasses.length; ++i)
        {
            breadCrumb.add(xdClasses[i].getLabel());
		}
        editItem.setBreadCrumb(breadCrumb);
    }//setBreadCrumb
	
	/**
	 * After a pointer changes, rebuilds in place the single entry whose alias equals the
	 * property's unique identification string, so its value and nested keys reflect the item. Null
	 * slots are skipped; if no entry matches, nothing changes.
	 */
	private void replaceEditProperty(XDFormProperty xdFormProp)
	throws XDException,DiscoveryException
	{
	    EditItem editItem = _modelManager.getEditItem();
	    if (xdFormProp == null || editItem == null 
	    || editItem.getXDItem() == null) return;
	    
	  	EditProperty[] editPropsList = editItem.getEditProperties();
      	
      	if (editPropsList != null && editPropsList.length > 0)
      	{
      		for (int i=0;i<editPropsList.length;++i)
	    	{
	    	    if (editPropsList[i] == null) continue;
	    	    
	    		if (xdFormProp.getUniqueIdentificationString().equals
	    		(editPropsList[i].getPropertyAlias()))
	    		{
				    editPropsList[i] = getEditProperty(xdFormProp
				    ,editItem.getXDItem());
				    if (DiscoveryConstants.DEBUG)
				    {
				    	CommonFunc.debug("replaced editPropList: " 
				    	+ editPropsList[i].getPropertyName());
				    }
				    break;
	      	    }
         	}//for
     	}//if prop list is not null or empty			
	}//replaceEditProperty
    
	/**
	 * Starts a fresh edit and records where cancel should return to. CURRENT_SCREEN 1 means class
	 * browse, 2 means results, and anything else, including an absent value read as -1, means item
	 * details.
	 */
	private void event_On_EDIT_CLICKED() throws XDException, DiscoveryException
    {
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside event_On_EDIT_CLICKED");
        }
        
        // This may leave no edit item when neither an object id nor a bottom class name is on the
        // page, in which case nothing is redrawn.
        createEditItem();
  
        EditItem editItem = _modelManager.getEditItem();
        if(editItem != null)
        {
	        String parentTemplate = DiscoveryConstants.ITEM_DETAILS_TEMPLATE;
			int prevScreen = 
			i2Request.Form().getInt("CURRENT_SCREEN",-1);
			if (prevScreen == 1)
			{
    			parentTemplate = DiscoveryConstants.CLASS_BROWSE_TEMPLATE;
			}
			else if (prevScreen == 2)
			{
			    parentTemplate = DiscoveryConstants.RESULTS_TEMPLATE;
			}
			
	        editItem.setParentTemplate(parentTemplate);
			i2Page.set("REDRAW_EDIT",true);
     	}//if editItem is not null
    }//event_On_EDIT_CLICKED    
    
	/**
	 * Applies the selector's choice. It rebuilds the properties from the values saved before the
	 * redirect, writes the first selected item into the pointer chosen earlier, and refreshes that
	 * pointer's entry. With no item, selector, selection or pointer property it returns without a
	 * redraw.
	 */
	private void event_ON_ITEM_SELECTOR_OK() throws XDException, DiscoveryException
    {
        if (DiscoveryConstants.DEBUG)
        {
            CommonFunc.debug("Inside event_ON_ITEM_SELECTOR_OK");
        }

        EditItem editItem = _modelManager.getEditItem();
        XDItem xdItem = null;
        if (editItem != null)
        	xdItem = editItem.getXDItem();

        if (xdItem == null)
        {
            if (DiscoveryConstants.DEBUG)
            {
           	CommonFunc.debug("xdItem is null returning");
            }
            return;
        }
        
        ItemSelector itemSelector = _modelManager.getItemSelector();
        if (itemSelector == null)
        {
            if (DiscoveryConstants.DEBUG)
            {
           	CommonFunc.debug("Itemselector object is null returning");
            }
            return;
        }
        
     	// make sure current editfields are retrieved and set in modelmanager
       	setEditProperties(editItem);        

        //should have already made sure that form is retrieved and set in Modelmanager
        //we just need to set the pointer and pk values
        ArrayList selectedItems = itemSelector.getSelectedItems();
        // Only the first selected item is used, even if several were chosen.
        if (selectedItems != null && selectedItems.size() > 0)
        {
            XDItem ptrItem = (XDItem) selectedItems.get(0);
            
            XDFormProperty ptrProp = editItem.getSelectedPtrProp();
            if (ptrProp == null)
            {
                if (DiscoveryConstants.DEBUG)
            	{
                	CommonFunc.debug("ptrProp is null returning");
            	}
            	return;
            }   
            // Cross-class fields are written through CommonFunc; plain pointers also copy the
            // matching primary key values from the chosen item.
            if (ptrProp.isCrossClass())
            {
                CommonFunc.setCrossClassPointerValue(xdItem,ptrProp,ptrItem);
            }
            else
            {
            	setPointerAndPKValues(xdItem,ptrProp,ptrItem);
            }
            //Now replace edit propertyobject for ptrprop and its primary keys
            replaceEditProperty(ptrProp);
            
            //set flag indicating we have done an edit
            i2Page.set("EDIT_MODIFIED","ON");
            	
            // EDIT_MODIFIED is set just above so the page knows a change came from the selector,
            // not from a save.
            i2Page.set("REDRAW_EDIT",true);
        }//if selected items is not null
        else
        {
            if (DiscoveryConstants.DEBUG)
            {
           	CommonFunc.debug("Selected items is null or length is 0");
            }
            return;
        }//if selected items is null or size is 0
    }//event_ON_ITEM_SELECTOR_OK
	
	/**
	 * Returning from the selector without a choice rebuilds the properties from the XDItem, which
	 * still holds the values saved by setUserEnteredValues before the redirect.
	 */
	private void event_ON_ITEM_SELECTOR_CANCEL()
	throws XDException,DiscoveryException
	{
		if (DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("Inside event_ON_ITEM_SELECTOR_CANCEL");
		}
		
		EditItem editItem = _modelManager.getEditItem();
		
	    //make sure current editfields are retrieved and set in modelmanager
	    if (editItem != null)
	    {
       		setEditProperties(editItem);        
    	}
		
		i2Page.set("REDRAW_EDIT",true);
	}//event_ON_ITEM_SELECTOR_CANCEL	
	
	/**
	 * Builds a new edit item from page values. The old item is cleared first, so an early return
	 * or exception leaves no edit item at all. An object id edits that object; without one, a
	 * bottom class name starts a new item. With neither, it returns. The chain runs from class to
	 * form, item, EditItem, properties and breadcrumb, and the result is stored in the manager
	 * last.
	 */
	private void createEditItem() throws XDException, DiscoveryException
	{
	    _modelManager.setEditItem(null);
	    
	    String objId = i2Page.getString("EDIT_OBJID", null);
	     
	    if (DiscoveryConstants.DEBUG)
	    {
	        CommonFunc.debug("EDIT_OBJID = " + objId);
	    }
	
	    String bottomClassDBName = null;
	    if (objId == null)
	    {
	        bottomClassDBName = i2Page.getString("EDIT_BOTTOM_CLASS_DBNAME", null);    
	        if (bottomClassDBName == null)        
	        {
	            if (DiscoveryConstants.DEBUG){
	                    CommonFunc.debug("EDIT_OBJID and EDIT_BOTTOM_CLASS_NAME not defined."
	                        +"Cannot launch edit page"
	                ); 
	            }
	            return;
	        }
	    }
	   
	    
	    // With an object id, bottomClassDBName stays null, so the class comes from the page cache
	    // or from the supplemental-info entry.
	    XDClass mfrPartClass = getMfrPartXDClass(bottomClassDBName);
		XDForm mfrPartXDForm = getMfrPartXDForm(mfrPartClass);
		XDItem mfrPartXDItem = getMfrPartXDItem(mfrPartXDForm,objId);
		
		// The item can be null, for a non-bottom form with no id. The EditItem is still stored,
		// but setEditProperties and setBreadCrumb return early for it.
		EditItem editItem = new EditItem(mfrPartXDItem);
		setEditProperties(editItem);
		setBreadCrumb(editItem);
		
		if (DiscoveryConstants.DEBUG)
		{
	    		CommonFunc.debug("Setting editItem in mm = " + editItem);
		}

		_modelManager.setEditItem(editItem);
	    
	}
	/**
	 * Points xdItem's pointer at the chosen item, then copies primary key values. For each
	 * non-pointer key, it finds the property with the same DB name among the chosen item's
	 * expanded form properties and copies that value. Keys with no match keep their previous
	 * value, and pointer keys are skipped.
	 */
	private void setPointerAndPKValues(XDItem xdItem,XDFormProperty ptrProp,XDItem ptrItem) throws XDException
	{
    	if (DiscoveryConstants.DEBUG)
	    {
	    	CommonFunc.debug("Inside setPointerAndPKValues");
	    }
	
	    if (xdItem == null || ptrProp == null || ptrItem == null)
	    {
	        if (DiscoveryConstants.DEBUG)
	    	{
	    	CommonFunc.debug("xdItem or ptritem or ptrprop is null; returning");
	    	}
	    	return;
	    }
	
	    if (DiscoveryConstants.DEBUG)
	    {
	    	CommonFunc.debug("Setting ptrProp :" + ptrProp.getLabel()+"=" 
	    	+ ptrItem.getObjectID());
		}
	    
	    xdItem.setPointerValue(ptrProp,ptrItem);
	    XDProperty[] pkeys = ptrProp.getPointedPrimaryKeys();
    	if (pkeys == null || pkeys.length <=0) 
    	{
    	    if (DiscoveryConstants.DEBUG)
	    	{
    	    	CommonFunc.debug("Pkeys null or empty");
    	    }
    	    return;
    	}

    	XDFormProperty[] ptdObjectProps = 
    	ptrItem.getXDForm().getExpandedXDFormProperties(false);
    	XDFormProperty pkey = null;
		for (int i=0;i<pkeys.length;i++)
		{
	    	pkey = (XDFormProperty) pkeys[i];
	    	
	    	//ignore if pkey is itself a pointer
	    	if (pkey.isPointer())
	    	{
	    	    continue;
	    	}
            
            if (DiscoveryConstants.DEBUG)
            {
            	CommonFunc.debug("pkey = " + pkey.getLabel()
                +" dbname = " + pkey.getDBName());
            }
    	
	    	for (int j=0;j<ptdObjectProps.length;j++)
	    	{
	    	    if (DiscoveryConstants.DEBUG)
                {
                	CommonFunc.debug("ptdObjProp = " + ptdObjectProps[j].getLabel()
                    + " dbname = " + ptdObjectProps[j].getDBName());
                }
	    	    // Keys are matched by DB name because the key properties belong to the pointer's
	    	    // definition while the values are read through the chosen item's own form.
	    	    if (ptdObjectProps[j].getDBName().equals(pkey.getDBName()))
	    	    {
                    if (DiscoveryConstants.DEBUG)
	    	        {
	    	        	CommonFunc.debug("Setting pkey:" + pkey.getLabel() 
	    	        	+ " value=" + ptrItem.getStringValue
	    	        	(ptdObjectProps[j]));
	    	        }                    
	    	        xdItem.setStringValue(pkey
	    	        ,ptrItem.getStringValue(ptdObjectProps[j]));
	    	        // Only the first property with a matching DB name supplies the value.
	    	        break;
	    	    }
	    	}//for ptdobjectprops
		}//for pkeys  	
	}//setPointerAndPKValues
	
	/**
	 * Used for page loads with no known event. A non-empty saved HTML string means the page can be
	 * shown as it was. Otherwise a new edit item is built, replacing any existing one along with
	 * its unsaved values.
	 */
	private void handleDefault() throws XDException, DiscoveryException
	{
	    if (DiscoveryConstants.DEBUG)
	    {
	    	CommonFunc.debug("Inside EditLogic.handleDefault");
	    }
	    EditItem editItem = _modelManager.getEditItem();
	    if (editItem != null)
	    {
	        //check if saved editHTMLString exists
	        String editHTMLString = editItem.getHTMLString();
	        if (editHTMLString != null && 
	        editHTMLString.length() > 0) 
	        {
	            if (DiscoveryConstants.DEBUG)
                {
                	CommonFunc.debug("Inside handleDefault: saved editHTMLString exists");
                } 
            	//saved editHTMLString exists, don't draw edit again
            	return;
	        }
	    }
	    
	    //Now create edit item and save it
	    createEditItem();	    
	}//handleDefault
}//EditLogic
