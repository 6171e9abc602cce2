/*
 * Runs the address edit page, where one address is edited together with a mapping record that
 * links it to an organization or to a contact. On "init", doInitModel picks the mapping class from
 * the invoking component, loads existing rows when an organization link ID is supplied, and stores
 * an EditAddressModel under the state ID. On save, request fields named "e_<alias>" and
 * "u_<alias>" are merged into both item sets. The address is then edited, its object ID is copied
 * into the mapping, and the mapping is edited, all inside one manual-commit transaction that is
 * committed only when no error was flagged. A successful save or "returntoinvoker" redirects to
 * the session's return URL, with "EVENT=noop" rewritten to "EVENT=refresh".
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.BaseEditModel;
import com.i2.ui.excalibur.EditComponent;
import com.i2.ui.excalibur.EditConfigData;
import com.i2.ui.excalibur.EditEventHandler;
import com.i2.ui.excalibur.EditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ValidValuesModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Every later step reads the model back through getSavedModel(curStateId, request), so doInitModel
 * must have stored it under the same state ID before any save, redirect or valid-values event can
 * work.
 */
public class EditAddressEventHandler extends EditEventHandler
{
	
	public EditAddressEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}
	
	/**
	 * Init the model for this component
	 */
	public ExcaliburComponentModel doInitModel(String curStateId,PageRequest request) throws Exception
	{
		XDConnection conn 		= UIHelper.getSavedXDConnection(request);
		EditConfigData configData = (EditConfigData)((EditComponent)_handler).getConfigDataSource();
		String formName				=	null;
		String patternName			=	null;
		// The operation stays INSERT unless the page was opened from the addresses component with
		// an existing organization link ID; only that case switches to MODIFY below.
		XDEditOperationENC oper	=	XDEditOperationENC.INSERT;
		String caller 				=	"";
		ModelManager mm 				= SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dc 			= mm.getDiscoveryClasses();
		// The handler when this page was called
		
		caller	=	ExcaliburUtil.getParameter(request, _handler, "invokerComponent");
		// Normalizing a missing invoker to "" lets the equals calls below run without a null
		// check, and an empty caller is treated as the addresses component.
		if (caller == null)
		{
			caller = "";
		}
		
		XDItemSet mappingSet = null;
		XDItemSet headerSet = null;
		String a2orgObjId = null;
		String a2cObjId		= null;
		
		
		// The address class holds the address itself, while the other two classes hold the link
		// rows that tie an address to an organization or to a contact.
		XDClass addrXDClass = dc.getXDClass(conn, "CSM_CLASS_ADDRESS");
    XDClass addrToOrgXDClass = dc.getXDClass(conn, "TBL_ORGANIZATION_ADDRESS");
		XDClass addrToCntXDClass	= dc.getXDClass(conn, "CSM_CLASS_ADDRESS_TO_CONTACT");
		
		formName = "DETAIL";
    
    // Get the address form alias
    DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
    // The address set uses a form alias taken from system configuration, while the mapping sets
    // below always use the "DETAIL" form.
    String addrFormAlias = dsc.getConfigNameByAlias("CSM_EDIT_ADDRESS", addrXDClass);
		
    // Worked cases: "CEAddressesComponent" or "" selects the organization mapping, while
    // "EditContactComponent" or "CEContactsComponent" selects the contact mapping. Any other
    // caller leaves mappingSet null.
    if(caller.equals("CEAddressesComponent"))
    {
    	// Get the form / pattern used  
    	
    	
    	mappingSet	=	getXDItemSet(addrToOrgXDClass,formName,patternName);
    	// A non-empty ADDR_TO_ORG_OBJID means an existing organization-address link is being
    	// edited; it is read only for this caller.
    	a2orgObjId 	= ExcaliburUtil.getParameter(request, _handler, "ADDR_TO_ORG_OBJID");
    }
    else if(caller.equals("EditContactComponent"))
    {
    	mappingSet	=	getXDItemSet(addrToCntXDClass,formName,patternName);
    }
    else if(caller.equals("CEContactsComponent"))
    {
    	mappingSet	=	getXDItemSet(addrToCntXDClass,formName,patternName);
    }
    else if((caller==null)||caller.equals(""))
    {
    	caller		=	"CEAddressesComponent";
    	mappingSet	=	getXDItemSet(addrToOrgXDClass,formName,patternName);
    }
   	
    // get the Address XD Form
    
    XDItemSet addrItemSet = getXDItemSet(addrXDClass, addrFormAlias, patternName);

		
		String cancelPage = null;
		String cancelUrl	=	null;
	    
		HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());

    // The cancel target is the most recent history entry, unless that entry is this same page.
    HttpHistory history = manager.getMostRecent(); 
    if (history != null)
    {
        cancelPage = history.getPageId();
        cancelUrl 	=	history.getURL();
        if (cancelPage.equals(ExcaliburUtil.getParameter(request, _handler, "page")))
        {
            // The first element is skipped and the next one taken when present; if there is no
            // second entry, history stays the most recent one and its page and URL are reused.
            Enumeration enumeration = manager.histories();
            enumeration.nextElement();
            if (enumeration.hasMoreElements())
            {
                history = (HttpHistory)enumeration.nextElement();
            }
            cancelPage = history.getPageId();
            cancelUrl	=	history.getURL();
        }
        // Example: "...?page=P&EVENT=noop&STATE=3" becomes "...?page=P&EVENT=refresh&STATE=3". A
        // URL whose marker sits at index 0, or has no marker, is left unchanged.
        int index = cancelUrl.indexOf("EVENT=noop");
        if(index >	0)
        {
        	StringBuffer buf	=	new StringBuffer();
        	buf.append(cancelUrl.substring(0,cancelUrl.indexOf("EVENT=noop")));
        	buf.append("EVENT=refresh");
        	buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") +	"EVENT=noop".length()));
        	cancelUrl	=	buf.toString();
        }
    } 
	  
	    // Modify path: the link row is loaded by its object ID, the address pointer is read from
	    // its CSM_PROP_ADDR_PTR property, and that address is loaded into row 0 of the address
	    // set, so both sets start from stored values.
	    if(caller.equals("CEAddressesComponent") && a2orgObjId != null && !a2orgObjId.equals("") )
	    {
		    	oper	=	XDEditOperationENC.MODIFY;
		    	
		    	XDForm form = mappingSet.getXDForm();
		      mappingSet.setXDObject(0,conn.getXDObject(a2orgObjId));
		      mappingSet.fetchValues(0);
		    	
		      /* get the CSM_PROP_ADDR_PTR property and get the value */
		      XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form,"CSM_PROP_ADDR_PTR",mm); 
		    	
		      // Now get the XDItem at index 0
		      XDItem item = mappingSet.getXDItem(0);
		      // Now get the String Value in the property 
		      String addrPtr = item.getStringValue(prop);  
		    	
			    form = addrItemSet.getXDForm();
		      addrItemSet.setXDObject(0,conn.getXDObject(addrPtr));
		      addrItemSet.fetchValues(0);
		        
	    } 
	    else if(caller.equals("CEContactsComponent"))
	    {
	    	
	    }
	    
	    boolean isModify = false;
 
	    EditAddressModel model;
	    // The model is stored before the contact lookups below, because getContactObjId and
	    // getHeaderItemSet fetch it through getSavedModel.
	    model = new EditAddressModel(
	    		conn, 
	    		addrItemSet, 
	    		mappingSet, 
	    		cancelPage,
	    		cancelUrl,
	    		curStateId,
	    		ExcaliburUtil.getParameter(request, _handler, "page"));
	    
    	_handler.setModel(curStateId, request, model);

	    // The ModelManager must be set before hideSomeProperties, which hides nothing when it is
	    // null, and before getContactObjId and getHeaderItemSet, which read it from the model.
	    model.setModelManager(mm);	
	    // Hide some additional properties
	    hideSomeProperties(model);
	    // Set the XDItemSet
	    model.setAddressXDItemSet(addrItemSet);
	    model.setMappingXDItemSet(mappingSet);
		  // Set the current XDEditOperationENC 
		  model.setCurrentOperation(oper);
		  // set the caller
		  model.setCaller(caller);
		  
		  // if the caller is the contacts component
		 
		  if(caller.equals("CEContactsComponent"))
		  {
		  	// ORG_OBJID.Contacts-ORG->CNT
		    String c2orgObjId = request.getParameter("CNT_TO_ORG_OBJID");
		    // The contact pointer is resolved from the organization-contact link ID in the request
		    // and kept on the model so that addAddress can later write it into the contact
		    // mapping.
		    String contactPtr = getContactObjId(curStateId,request,c2orgObjId);
		    model.setContactPtr(contactPtr);
		    headerSet = getHeaderItemSet(curStateId, request);
		    // The header set is attached only when the contact query returned at least one row; a
		    // null or empty result leaves the model without a header.
		    if (headerSet != null) {
    			if (headerSet.getNumberOfRows() > 0)
    				model.setHeaderSet(headerSet);
    		}
		  }
		  
		  return model;
	}
	
	
    /** Returns the model associated with this component
     */
public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException
{
	ExcaliburComponentModel model = null;
	try{
		// Only "init" rebuilds the model; every other event goes to the base handler with the
		// model already stored for this state.
		if(event.equals("init"))
		{
			//InitModel for this component
			model = doInitModel(curStateId, request);
		}
		else
			model = super.handleEvent(event,curStateId,request);
	}catch(Exception ex)
	{
		// If either path throws, the message is printed and model keeps its initial null, so null
		// is returned.
		System.out.println(ex.getMessage());
	}
	return model;
}		

 /**
 *  Deal with the save address event
 */

	public ExcaliburComponentModel saveAddress(String curStateId, PageRequest request) throws Exception
	{

		// Just simply check to see what the current operation is and call doEdit
		EditAddressModel model = null;
		model = (EditAddressModel) getSavedModel(curStateId, request);
		XDEditOperationENC oper = model.getCurrentOperation();
		
		// reset the hasError to false
		model.setHasError(false);
		// Clearing the error flag and alert first means the model only reports failures from this
		// save attempt.
		model.resetAlert();
		
		try
		{
		   	// With no operation recorded, no edit runs and the stored model is returned with its
		   	// flags just cleared.
		   	if (oper != null)
		   	{
		   		model = (EditAddressModel) doEdit(curStateId, request, oper);
		   	}
		}
		catch (Exception e)
		{
			if (model == null)
			{
				model = (EditAddressModel) getSavedModel(curStateId, request);
			}
			// Any exception thrown by doEdit, including one rethrown after rollback, ends up as
			// the general localized error alert on the model instead of propagating.
			model.setHasError(true);
			String message = LocalizationHelper.getLocalizedAlertMessage(request, "CSM.EDIT.ERROR_GENERAL");
			model.setAlert(message);
		}
		return model;
	}	
    /**
     * Extract values entered in the web form and transfer them into the
     * EditModel
     */
    protected void mergeFormInputIntoModel(EditAddressModel model, PageRequest req) throws XDException, Exception
    {
    	// reset model alert
    	model.resetAlert();
    	
    	XDItemSet addrItemSet = model.getAddressXDItemSet();
    	XDItemSet mappingSet	= model.getMappingXDItemSet();
        boolean retVal = true;
        
		if (addrItemSet != null)
        {
			// The address set is merged only when present, while the mapping set is always merged;
			// both must be filled before doEdit runs the edits.
			retVal &= mergeFromInputToItemSet(model, addrItemSet, req);
        }
		
		retVal &= mergeFromInputToItemSet(model,mappingSet,req);
        model.setModify(true);
           	
    }
    
    protected boolean mergeFromInputToItemSet(EditAddressModel model, XDItemSet itemSet, PageRequest req) throws XDException, Exception
    {
        boolean retVal = true;
        
        XDForm form     = itemSet.getXDForm();
        XDFormProperty[] columns = form.getXDFormProperties();
        // Columns that are hidden, hidden from display (including those flagged by
        // hideSomeProperties) or externally derived are skipped, so their item values stay as
        // loaded or defaulted.
        for (int i = 0; i < columns.length; i++)
        {
            XDFormProperty column = columns[i];
            if (column.isHidden() || column.isHiddenFromDisplay() || column.isDerivedExternally())
                continue;
            // Every column is merged even after one fails, and retVal keeps the first failure.
            // Example: columns A ok, B fails, C ok, so all three are applied and false is
            // returned.
            boolean flag = mergeColumnValue(model, itemSet, column, req);
            if (retVal)
            	retVal = flag;
        }
        return retVal;
    }
    
    protected boolean mergeColumnValue(EditAddressModel model, XDItemSet itemSet, XDFormProperty column, PageRequest req) throws XDException, Exception
    {
        String alias = column.getUniqueIdentificationString();
        com.i2.explore.xdapi.XDDataTypeENC dt = column.getDisplayType();
        // For a column whose alias is "ZIP", the value comes from request field "e_ZIP" and the
        // unit label from "u_ZIP".
        String editField = new StringBuffer().append("e_").append(alias).toString();
        String uomField = new StringBuffer().append("u_").append(alias).toString();
        
   		boolean retVal = true;
        String value = ExcaliburUtil.getParameter(req, _handler, editField);
        // An empty submission is treated as no value, so later checks only need to test for null.
        if (value != null && value.equals(""))
        {
            value = null;
        }
        XDUOM xdUom = null;
        String duom = ExcaliburUtil.getParameter(req, _handler, uomField);
        if (duom != null && duom.equals(""))
        {
            duom = null;
        }
        if (Output.Debug)
        {
        	Output.write(new StringBuffer().append(column.getLabel()).append(" = ").append(value).append(" @").append(duom).toString(), 
        			1);
        }
        // The first unit whose label equals the submitted label becomes the model's display unit
        // for this column.
        if (duom != null)
        {
            XDUOM[] uoms = column.getXDUOMs();
            for (int i = 0; i < uoms.length; i++)
            {
                xdUom = uoms[i];
                
                if (xdUom.getLabel().equals(duom))
                {
                    model.setDisplayUOM(column, xdUom);
                    break;
                }
            }
        }
        if (column.isPointer())
        {
            // Since "" was already turned into null, the inner test only matches "0". A "0" with
            // no pointed-key input clears the pointer through setXDItemSetValue, which records
            // errors. A "0" with key input, or a null or "-1" value, sets null and marks the value
            // unmodified.
            if (value == null || value.equals("-1") || value.equals("0"))
            {
            	if (value != null && (value.equals("0") || value.equals("")))
            	{
            		if (!hasPrimaryKeyValues(column, req))
            		{
            			retVal = setXDItemSetValue(model, itemSet, 0, column, null, null);
            		}
            		else
            		{
                        itemSet.setStringValue(0, column, null);
                        itemSet.markValueAsModified(0,column, false);
            		}
            	}
            	else
            	{
                    itemSet.setStringValue(0, column, null);
                    itemSet.markValueAsModified(0,column, false);
            	}
            }
            else
            {
        		retVal = setXDItemSetValue(model, itemSet, 0, column, value, null);
            }
            // iterate over the pointed primary keys and obtain the input elements from the web
            // and merge those values
            XDProperty[] pkeys = column.getPointedPrimaryKeys();
            if (pkeys != null && pkeys.length > 0)
            {
            	for (int j = 0; j < pkeys.length; j++)
            	{
            		boolean flag = true;
            		XDFormProperty pkey = (XDFormProperty)pkeys[j];
            		flag = mergeColumnValue(model, itemSet, pkey, req);
            		if (retVal)
            			retVal = flag;
            	}
            }
        }
        else
        {
            if (value != null)
            {
            	// On a "loaditemselector" event, a submitted value that differs from the stored
            	// one marks the model as coming from the item selector; once set, this comparison
            	// is skipped.
            	String event = ExcaliburUtil.getParameter(req, _handler, "EVENT");
                if (!model.isComingFromItemSelector() && event.equals("loaditemselector"))
                {
                	// check the current value of the property in the model to see if it is a different one
                	String currentValue = null;
            		currentValue = itemSet.getStringValue(0, column);
            		if (currentValue != null && !currentValue.equals(value))
            			model.setIsComingFromItemSelector(true);
                }
                retVal = setXDItemSetValue(model,itemSet, 0, column, value, xdUom);
            }
            // A field emptied in the form while the item still holds a value is explicitly set to
            // null; the two branches never both run, because this one needs value to be null.
            if (value == null && itemSet.getStringValue(0, column) != null)
            {
            	retVal = setXDItemSetValue(model,itemSet, 0, column, null, null);
            }
        }
        return retVal;
    }

    protected boolean hasPrimaryKeyValues(XDFormProperty column, PageRequest req) throws Exception
    {
        // Returns true as soon as any pointed key has a non-empty "e_" field, searching nested
        // pointer keys depth-first. Example: key K1 is empty and key K2 points to K3 with "7", so
        // the result is true. A column without pointed keys returns false.
        XDProperty[] pkeys = column.getPointedPrimaryKeys();
        if (pkeys != null && pkeys.length > 0)
        {
        	for (int j = 0; j < pkeys.length; j++)
        	{
        		XDFormProperty pkey = (XDFormProperty)pkeys[j];
                String alias = pkey.getUniqueIdentificationString();
                String editField = new StringBuffer().append("e_").append(alias).toString();
                
           		boolean retVal = true;
                String value = ExcaliburUtil.getParameter(req, _handler, editField);
                if (value != null && value.equals(""))
                {
                    value = null;
                }
                if (value != null)
                {
                	return true;
                }
                if (pkey.isPointer())
                {
                	if (hasPrimaryKeyValues(pkey, req))
                		return true;
                }
        	}
        }
        return false;
    }
    
    protected boolean setXDItemSetValue(
    	EditAddressModel model, XDItemSet itemSet, int row, XDFormProperty prop, String value, XDUOM uom
    ) throws XDException
    	{
    	// This overload always reports failures on the model.
    	return setXDItemSetValue(model, itemSet, row, prop, value, uom, false);
    	}
	
    /**
     * On a rejected value the alert is replaced, not appended, with "<label>:: <localized
     * message>", so the last failing field's message is the one shown. The item is then reverted
     * to its previous value and false is returned.
     */
    protected boolean setXDItemSetValue(
    	EditAddressModel model, XDItemSet itemSet, int row, XDFormProperty prop, String value, XDUOM uom, boolean ignoreError
    ) throws XDException
    {
    	XDConnection con = model.getXDConnection();
    	String propLabel = prop.getLabel();
    	Locale locale = con.getXDLocaleInfo().getLocale();
    	
    	try
    	{
    		XDValue v = new XDValue(value, uom);
    		itemSet.setStringValue(row, prop, value, uom);
    		itemSet.getXDValue(0, prop);
    		return true;
    		}
    	catch(XDException e)
    	{
    		if (!ignoreError)
    		{
    			String alert = model.getAlert();
        		alert =	new StringBuffer().append(propLabel).append(":: ").append(e.getLocalizedMessage(locale)).toString();
        		model.setAlert(alert);
        		model.setException(e);
        		model.setHasError(true);
    		}
    		try
    		{
        		// A failure while reverting is ignored, so the original rejection still returns
        		// false.
        		itemSet.revertValue(row, prop);
    		}
    		catch(XDException eignore){}
    		return false;
    		}
    	}
    
	public EditModel doEdit(String curStateId, PageRequest request, XDEditOperationENC oper) throws Exception
	{
		// Order matters: the organization default and hidden flags are applied before merging,
		// merging runs before insert clean-up, and both edits run only after the item sets are
		// fully populated.
		EditAddressModel model = (EditAddressModel)getSavedModel(curStateId, request);

		
		XDItemSet addrItemSet 	= model.getAddressXDItemSet();
		XDItemSet mappingSet	= model.getMappingXDItemSet();
		XDConnection conn 		= model.getXDConnection();
	   	XDForm form = addrItemSet.getXDForm();
		form.setDataReturnMode(true);
		form.setOverrideAutoSequenceProperties(true);
		// set the default mapping properties
		    setMappingDefaultProperties(curStateId,request,model);
		// set the properties that is to be hidden in the userInterface
		    hideSomeProperties(model);
		  
		// Merge Form Input in Model
		    mergeFormInputIntoModel(model,request);
		// Reset any externally derived props value to null
		    if (oper == XDEditOperationENC.INSERT)
		    {
		    	clearExternallyDerivedProperties(addrItemSet);
		    	clearExternallyDerivedProperties(mappingSet);
		    }
		    
		    // Manual commit makes the address edit and the mapping edit succeed or fail together.
		    // A flagged error rolls both back, an exception rolls back and is rethrown, and
		    // auto-commit is restored on every path.
		    conn.setCommitMode(XDCommitModeENC.MANUAL);
		    try {
		    
		    model = addAddress(curStateId, request, oper);
			// the contact edit page maps an address it called for itself (ADDR_PTR on its refresh)
			if (!model.getHasError() && !model.getCaller().equals("EditContactComponent"))
			{
				model = addMapping(curStateId, request, oper);
			}
			
			// hasError may have been set by addAddress, addMapping or setXDItemSetValue during
			// merging, and any of these prevents the commit.
			if (!model.getHasError())
			{
				conn.commit();
			}
			else
			{
				conn.rollback();
			}
		    } catch (Exception e) {
				conn.rollback();
				throw e;
		    } finally {
				conn.setCommitMode(XDCommitModeENC.AUTO);
		    }
		    return model;
		}
	
	
/**
* method to add the address
*/
		
	private EditAddressModel addAddress(String curStateId, PageRequest request, XDEditOperationENC oper)
	throws Exception
	{
		  EditAddressModel model = (EditAddressModel)getSavedModel(curStateId, request);
		  	XDConnection conn = model.getXDConnection();
		    XDItemSet addrItemSet = model.getAddressXDItemSet();
		    
		    // Only row 0 is edited, using the same operation for insert or modify.
		    addrItemSet.setEditOperation(0,oper);
		    boolean addressAdded = addrItemSet.executeEdit(0);
		    
		    if (addressAdded)
		    {
		    	if (oper == XDEditOperationENC.INSERT)
		    	{
		    		model.setModify(true);
		    	}
		    	
				model.setModified(false);
				XDItem	xdItem 	=addrItemSet.getXDItem(0);
				// The object ID of the saved address row is kept as the address pointer; after a
				// successful save, handlRedirectEvents appends it to the return URL as ADDR_PTR.
				String addrPtr	=	xdItem.getObjectID();
				model.setAddressPtr(addrPtr);
				
				// The contact edit caller gets the address only, so neither pointer is written
				// into its mapping, matching doEdit, which skips addMapping for this caller.
				if(model.getCaller().equals("EditContactComponent"))
				return model;
		  		  	//set the address ptr in the mapping
		    	
		    	setAddressPtrInMappingSet(curStateId,request,model,addrPtr);
		    	// if the caller is Contact
		    	if(model.getCaller().equals("CEContactsComponent"))
		    	{
		    		// Set the contact ptr 
		    		setContactPtrInMappingSet(curStateId,request);
		    	}
		    		
		    }
		    else
		    {
				
		    	// A CANCELLED status or an EditCancelledException gives the localized cancel
		    	// message; any other failure gives the exception's localized text and stores the
		    	// exception. Every failure sets hasError, which makes doEdit roll back.
		    	XDEditStatusENC status =addrItemSet.getEditStatus(0);
		    	String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");
		    	
				 if(status==XDEditStatusENC.CANCELLED)
				 {
				 	model.setAlert(cancelMsg);
				}
				else
				{
				 	XDException ex = addrItemSet.getEditXDException(0);
				 	if (ex instanceof XDEditException.EditCancelledException)
				    {
				    	model.setAlert(cancelMsg);
				    }
				    else
				    {
				 	String errMsg = ex.getLocalizedMessage(conn.getXDLocaleInfo().getLocale());
				 	model.setAlert(errMsg);
					model.setException(ex);
				    }
				 }
				 model.setHasError(true);
			  }
		    
		    return model;
	}
	
	/**
	 * method to add the mapping info
	 */
	
	private EditAddressModel addMapping(String curStateId, PageRequest request, XDEditOperationENC oper)
	throws Exception
	{
		  EditAddressModel model = (EditAddressModel)getSavedModel(curStateId, request);		
		  	XDConnection conn = model.getXDConnection();
		    XDItemSet mappingSet = model.getMappingXDItemSet();
		    // The mapping row is edited with the same operation as the address, so an insert
		    // creates a new link and a modify updates the loaded one.
		    mappingSet.setEditOperation(0,oper);
		    	
		    boolean mappingAdded = false;
		    mappingAdded = mappingSet.executeEdit(0); 
					    
		    if (mappingAdded)
		    {
		    	if (oper == XDEditOperationENC.INSERT)
		    	{
		    		model.setModify(true);
		    	}
		    	model.setModified(false);

		    }
		    else
		    {
		   		XDEditStatusENC status 	= 	mappingSet.getEditStatus(0);
		    	String cancelMsg = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.EditComponent.EDIT_CANCELLED");

		    	// Failure handling mirrors addAddress: a cancellation shows the cancel message,
		    	// other errors show the localized exception text, and both paths set hasError.
		    	if(status==XDEditStatusENC.CANCELLED)
				 {
				 	model.setAlert(cancelMsg);
				 	model.setHasError(true);
				}
				else
				{
				 	XDException ex = mappingSet.getEditXDException(0);
				 	if (ex instanceof XDEditException.EditCancelledException)
				    {
				    	model.setAlert(cancelMsg);
				    }
				    else
				    {
				 	String errMsg = ex.getLocalizedMessage(conn.getXDLocaleInfo().getLocale());
				 	model.setAlert(errMsg);
					model.setException(ex);
				    }
				 	model.setHasError(true);
		    	}
		    }
		    
		    return model;
	}

	/**
	* method to set the default properties in the mapping ItemSet
	*/	

	protected void setMappingDefaultProperties(String curStateId,PageRequest request,EditAddressModel model)
	throws Exception
	{
		ModelManager mm 				= SessionUtils.getModelManager(request.getServletRequest());
		DiscoveryClasses dc 			= mm.getDiscoveryClasses();
				
		// Get the XDItemSet
    		XDItemSet xdItemSet				=	model.getMappingXDItemSet();
    		XDItem item						=	xdItemSet.getXDItem(0);     //Only top most item
    		//Get the XDForm
		XDForm xdForm				=	item.getXDForm();
		// Get the ORG_OBJID from the session
		String orgPtr = (String)request.getSessionAttribute("ORG_OBJID");
		// now get the CSM_ORGANIZATION_PTR property from the form
		XDFormProperty orgProp = 	HrefUtility.getXDFormPropByIdentifier(xdForm,"CSM_ORGANIZATION_PTR",mm);
		// set the org_ptr property value
		if( orgProp != null)
		item.setStringValue(orgProp,orgPtr);
		
	}

	private String getAddressPtr(XDItemSet addrItemSet) throws Exception
	{
		String addrPtr = null;
		// Runs the query on the given set and returns the first row's object ID, or null when the
		// query returns zero rows.
		int rows = addrItemSet.executeQuery();
		if (rows > 0)
		{
			XDItem	xdItem 	= 	addrItemSet.getXDItem(0);
			addrPtr			=	xdItem.getObjectID();
		}
		return addrPtr;
	}

    private void setAddressPtrInMappingSet(String curStateId, PageRequest request, EditAddressModel model, String addrPtr)
    throws Exception
    {
    	
		ModelManager mm 				= SessionUtils.getModelManager(request.getServletRequest());
		/* Get the XDItemSet */
        XDItemSet xdItemSet				=	model.getMappingXDItemSet();
    	XDItem item						=	xdItemSet.getXDItem(0);     //Only top most item
    	/*Get the XDForm */
		XDForm xdForm					=	item.getXDForm();
		/* Get the CSM_PROP_ADDR_PTR  property from the form */
		XDFormProperty addrProp	= 	HrefUtility.getXDFormPropByIdentifier(xdForm,"CSM_PROP_ADDR_PTR",mm);
		/* set the addrPtr property value. */
		
		if(addrPtr != null)
		{
			item.setStringValue(addrProp,addrPtr);
		}
		return;
    }

    private void setContactPtrInMappingSet(String curStateId, PageRequest request)
    			throws Exception
    			{
    				EditAddressModel model = (EditAddressModel)getSavedModel(curStateId, request);	
    				
    				ModelManager mm = model.getModelManager();
    				
    				XDItemSet 	xdItemSet		=	model.getMappingXDItemSet();
		    		XDItem		item			=	xdItemSet.getXDItem(0);     //Only top most item
		    		
		    		//Get the XDForm
		    		XDForm	xdForm	=	item.getXDForm();
		    		
		    		//now get the CSM_PROP_CONTACT_PTR property	
		    		XDFormProperty	contProp	=	HrefUtility.getXDFormPropByIdentifier(xdForm,"CSM_PROP_CONTACT_PTR",mm);
		    		

					//set the contact ptr property value
							    	
					String contactPtr =	model.getContactPtr();
					// The contact pointer exists only when doInitModel ran for the contacts
					// component; when it is null, the mapping's contact property is left
					// unchanged.
					if(contactPtr	!=	null)
					{
						item.setStringValue(contProp,contactPtr);
					}
					
    		}

	/**
	* Method that hides some of the properties from being displayed in the UI
	*/

	protected void hideSomeProperties(EditAddressModel model) throws Exception
	{
		XDItemSet mappingSet	= model.getMappingXDItemSet();
		
		ModelManager mm = model.getModelManager();
		// Without a ModelManager on the model, no property is hidden, which is why doInitModel
		// sets it before calling this method.
		if(mm != null)
		{
			// Get the HrefCollection
			HrefCollection		hCol	= 	mm.getHrefCollection();	
			// Only mapping-form properties listed under CSM_PROPS_ADDR_EDIT_HIDDEN are hidden.
			// Once hidden, merging and alias lookup skip them, and the address form is left
			// untouched.
			XDFormProperty[] props = hCol.getCustomXDFormProperties(mappingSet.getXDForm(),"CSM_PROPS_ADDR_EDIT_HIDDEN",true);

			if(props != null)
			for(int i=0;i<props.length;i++)
			{
				if(props[i] != null)
				{
					props[i].setHiddenFromDisplay(true);
				}
			}
		}		
	}

    /**
     * This method is called when a page change or external link kicks off
     * a page redirect.  <BR>
     */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception 
	{
		EditAddressModel model = null;
        String url = null;
        boolean eventHandled = false;
        String returnPage = null;
        String addrPtr = null;
    
 		if (event.equals("saveaddress"))
        {
            model = (EditAddressModel)saveAddress(curStateId, request);
            
            // A failed save returns false without redirecting, leaving the alert and error flag on
            // the stored model.
            if (model.getHasError())
            {
            	return false;
            }
            addrPtr	=	model.getAddressPtr();
            eventHandled = true;
        }
        else if (event.equals("returntoinvoker"))
        {
        	model = (EditAddressModel)getSavedModel(curStateId, request);
        	eventHandled = true;
        }
                                
        if (eventHandled)
        {
            // Example: a return URL "...&EVENT=refresh" becomes "...&EVENT=refresh&ADDR_PTR=<id>"
            // after a save; returntoinvoker adds nothing because addrPtr stays null.
            url = getReturnURL(curStateId, request);
            if (addrPtr != null)
            {
            	url = new StringBuffer().append(url).append("&ADDR_PTR=").append(addrPtr).toString();
            }
        	UIHelper.redirect(request, url);
        }
        else eventHandled = super.handlRedirectEvents(event, curStateId, request);
        return eventHandled;
    }
    
    public String getReturnURL(String curStateId, PageRequest request) throws Exception
    {
    	String url = null;
        url = SessionUtils.getReturnURL(request.getServletRequest(),request.getServletResponse());
        // Applies the same noop-to-refresh rewrite as the cancel URL in doInitModel, and likewise
        // leaves a marker found at index 0 unchanged.
        int index = url.indexOf("EVENT=noop");
        if(index >	0)
        {
        	StringBuffer buf	=	new StringBuffer();
        	buf.append(url.substring(0,url.indexOf("EVENT=noop")));
        	buf.append("EVENT=refresh");
        	buf.append(url.substring(url.indexOf("EVENT=noop") +	"EVENT=noop".length()));
        	url	=	buf.toString();
        }
        return url;
    }    
    
    /**
	 * Gets the XDValidValues from the XDItemSet.
	 * 
	 * @param curStateId
	 *                State identifier for the component.
	 * @param request
	 *                HTTP request.
	 * @return The URL to the next page.
	 * @throws Exception
	 */
	protected String doLoadValidValues(String curStateId, PageRequest request) throws Exception
	{
		String nextPage = "EditValidValuesPage";
		EditModel model = (EditModel) getSavedModel(curStateId, request);

		String selectedAlias = ExcaliburUtil.getParameter(request, _handler, "SELECTED_PROP");	// prop alias
		String selectedFieldName = ExcaliburUtil.getParameter(request, _handler, "TEXT_FIELD");	// field from where we launched
		String destFormId = ExcaliburUtil.getParameter(request, _handler, "DEST_FORM_ID");
		
		// The alias is resolved against the address set first and the mapping set second, so a
		// visible property in the address form takes precedence.
		XDProperty prop = getXDPropertyGivenAlias(model, selectedAlias);
        
	 // get any selected engineering units
        XDUOM currentUom = null;
        String duom = ExcaliburUtil.getParameter(request, _handler, "u_" + selectedAlias);
        if (duom != null && duom.equals(""))
        {
            duom = null;
        }
        XDUOM xdUom = null;
        // The first unit whose label matches the submitted "u_" value becomes the current unit; no
        // match leaves currentUom null, so none is set on the valid-values model.
        if (duom != null)
        {
            XDUOM[] uoms = prop.getXDUOMs();
            for (int i = 0; i < uoms.length; i++)
            {
                xdUom = uoms[i];
                if (xdUom.getLabel().equals(duom))
                {
                    currentUom = xdUom;
                    break;
                }
            }
        }
   
		String page = ExcaliburUtil.getParameter(request, _handler, "page");

		String returnHandler =  _handler.getComponentName(); 

		
		ValidValuesModel vvmodel = new ValidValuesModel(prop, model.getXDConnection(), curStateId, nextPage, returnHandler, 
				selectedFieldName, destFormId);
		
		if (currentUom != null)
		{
			vvmodel.setCurrentXDUom(currentUom);
		}
		
		vvmodel.setComingFromEdit(true);
		// The valid-values model is passed through the session attribute VALID_VALUES_MODEL, and
		// the returned URL has the form "<base>?page=EditValidValuesPage&STATE=<state id>".
		request.setSessionAttribute("VALID_VALUES_MODEL", vvmodel);

		// Forward to the EditValidValuesPage
		String url = new StringBuffer().append(UIHelper.getBaseURL(request)).append("?page=").append(nextPage).append("&STATE=").append(
				curStateId).toString();
		return url;
	}
	
	/* Looks up the property with the given alias in the address item set,
	 * then in the mapping item set.
	 */
	protected XDProperty getXDPropertyGivenAlias(BaseEditModel model, String selectedAlias) throws XDException
	{
	       XDProperty prop = null;
	       EditAddressModel eaModel = (EditAddressModel) model;
	       XDItemSet itemSet = eaModel.getAddressXDItemSet();
	       // If the address set has no visible property with this alias, the mapping set is tried,
	       // and null is returned when neither has one.
	       prop = this.getXDPropertyGivenAlias(itemSet,selectedAlias);
	       if (prop == null){
	       	   itemSet = eaModel.getMappingXDItemSet();
		       prop = this.getXDPropertyGivenAlias(itemSet,selectedAlias);
	       }
	       return prop;
		
	}
	
	/* Returns the visible form property with the given alias, or null.
	 */
	protected XDProperty getXDPropertyGivenAlias(XDItemSet itemSet, String selectedAlias) throws XDException
	{
        XDForm xdform               = itemSet.getXDForm();

		XDProperty selectedProp = null;
	    XDFormProperty[] columns   = xdform.getExpandedXDFormProperties(true);
        for (int i = 0; i < columns.length; i++)
        {
            XDFormProperty column = columns[i];
            // Properties hidden by hideSomeProperties are skipped here too, so they cannot be
            // chosen for a valid-values lookup.
            if (column.isHidden() || column.isHiddenFromDisplay())
                continue;
            String alias = column.getUniqueIdentificationString();
            if (selectedAlias.equals(alias))
            {
            	selectedProp = column;
            	return selectedProp;
            }
        }
		return selectedProp;
	}
	
	protected XDItemSet getHeaderItemSet(String curStateId, PageRequest request) throws Exception
	{
		EditAddressModel model = (EditAddressModel)getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();

		String headerFormId = "CSM_ADDR_EDIT_HEADER";
		String clsId = "CSM_CLASS_CONTACT";
		// The header form is found by configured alias on the contact class, and its item set is
		// queried for the contact alone.
		XDForm form = dsc.getXDFormByAlias(headerFormId,clsId);
		XDItemSet itemSet = form.getXDItemSet();
		String cntObjId = model.getContactPtr();
		// With no contact pointer, no query runs and null is returned, so doInitModel attaches no
		// header.
		if (cntObjId == null)
			return null;
			// set the selectionValue property in the form
		    form.setObjectIDProperty(cntObjId);
		    // execute query 
		    itemSet.executeQuery();
		
		return itemSet; 
	
	}
	protected String getContactObjId(String curStateId, PageRequest request,String c2orgObjId) throws Exception
	{
		EditAddressModel model 	= 	(EditAddressModel)getSavedModel(curStateId, request);
		
		ModelManager mm 		=	model.getModelManager();
		DiscoveryClasses dc		=	mm.getDiscoveryClasses();
		XDConnection 		conn	=	model.getXDConnection();
		
		XDClass					cntToOrgXDClass	=	dc.getXDClass(conn,"TBL_ORGANIZATION_CONTACTS");
		XDForm					form			=	cntToOrgXDClass.getDefaultXDForm();
		XDItemSet				itemSet			=	form.getXDItemSet();
				
		// set the ORG->CNT OBJECT ID in the selection Property
		form.setObjectIDProperty(c2orgObjId);
		
		int nRows = itemSet.executeQuery();
		if(nRows > 0)
		{
			
			XDFormProperty prop	=	HrefUtility.getXDFormPropByIdentifier(form,"CSM_PROP_CONTACT_PTR",mm);
			
			// get the CSM_PROP_CONTACT_PTR property and get the value
			String contactPtr	= 	itemSet.getXDItem(0).getStringValue(prop);
			return contactPtr;			
		}
		else
		{
			return null;
		}						
	}
}
