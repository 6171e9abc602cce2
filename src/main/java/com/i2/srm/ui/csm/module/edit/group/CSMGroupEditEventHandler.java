package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.edit.CSMEditInput;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.BaseEditModel;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.GroupEditEventHandler;
import com.i2.ui.excalibur.GroupEditModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Group edit handler that can also edit each item's specification in the same grid through a
 * cascade on the CDM_DEF_SPEC_PTR pointer.
 */
public class CSMGroupEditEventHandler extends GroupEditEventHandler
{
    public CSMGroupEditEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }
    
    /*
     * This method is used to Initialize the GroupEditModel. It loads the requested items into an XDItemSet
     * (appending the specification form when the items have a specification) and builds the GroupEditModel from it.
     */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) 
    throws Exception
    {
    	// Get the Model Manager
        ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
    	
        // Get the Input
        CSMEditInput input = null;
        if (mm != null) {
        	input = mm.getEditInput();
        }
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        
        // Get the ITEM_TYPE from the ExcaliburUtil
        String itemType = ExcaliburUtil.getParameter(request, _handler, "ITEM_TYPE");
        
        // If the item type is not in the request, look for it in the edit input
        if (itemType == null || itemType.equals(""))
        	itemType = input.getItemType();   
        
        // Get the Class Name
        String clsDBName = CSMGroupEditModel.getClassDBName(itemType);
        // Supplies the system-field and notes/attachments display flags that are copied onto the
        // model further down.
        CSMGroupEditConfigData configData = (CSMGroupEditConfigData) ((CSMGroupEditComponent)_handler).getConfigDataSource();
        
        // Get the Class
        XDClass xdClass = conn.getXDClassByDBName(clsDBName);
        
        // Get the Form and the Item Set Name
        String formName = CSMGroupEditModel.getFormName(itemType);
        // If formName is null or names no form of the class, a fallback form is loaded silently,
        // and the label check further down reports it.
        XDItemSet xdItemSet = getXDItemSet(xdClass, formName, null);
        
        // Get the itemlist
        ArrayList objIdList = null;
        
        // Get the Parameter from ExcaliburUtil
        String objIds = ExcaliburUtil.getParameter(request, _handler, "ITEM_OBJIDS");
        // A non-empty ITEM_OBJIDS request parameter takes precedence over the edit input, so
        // "A|B|C" selects three items in that order.
        if (objIds != null && !objIds.equals("")) {
        	objIdList = getObjIdList(objIds);
        }
        else
            // Look in the edit input
        	objIdList = input.getItemObjIdList();
        
        // define a History
        String cancelPage = null;
        String cancelUrl = null;        
        HttpHistoryManager manager;
        HttpHistory history;       
        manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
        history = manager.getMostRecent();
            
        // The cancel target is the most recent history entry. When that entry is the current page,
        // the one before it is used instead.
        if (history != null)
        {
            cancelPage = history.getPageId();
            cancelUrl = history.getURL();
            if (cancelPage.equals(ExcaliburUtil.getParameter(request, _handler, "page")))
            {
                Enumeration enumeration = manager.histories();
                // Skips the most recent entry. If no earlier one exists, history still points at
                // the most recent entry.
                enumeration.nextElement();
                if (enumeration.hasMoreElements())
                    history = (HttpHistory) enumeration.nextElement();

                cancelPage = history.getPageId();
                cancelUrl = history.getURL();
            }
            // Only the first "EVENT=noop" is replaced, and only when it does not start the URL.
            // For example, "p?a=1&EVENT=noop&b=2" becomes "p?a=1&EVENT=refresh&b=2".
            int index = cancelUrl.indexOf("EVENT=noop");
            if (index > 0)
            {
                StringBuffer buf = new StringBuffer();
                buf.append(cancelUrl.substring(0, cancelUrl.indexOf("EVENT=noop")));
                buf.append("EVENT=refresh");
                buf.append(cancelUrl.substring(cancelUrl.indexOf("EVENT=noop") + "EVENT=noop".length()));
                cancelUrl = buf.toString();
            }
        }
        
        //Now that we have the ItemSet, lets clear the Aggregates and copy the results.
        if (objIdList !=null)
            xdItemSet = fillValues(xdItemSet, objIdList);
        
        // Check if the Items are of the same leaf class
        if (!checkLeafClass(xdItemSet, conn))
        {
            // Items whose specifications resolve to different bottom classes cannot share one
            // related form. The user is sent to the invalid-item page with the error key.
            String url = SessionUtils.createJasperLinkForRedirect(request.getServletRequest(), request
                    .getServletResponse(), DiscoveryConstants.INVALID_ITEM_TEMPLATE);
            StringBuffer urlBuf = new StringBuffer(url);
            // set the error message about items
            urlBuf.append("&errorMess=");
            url = urlBuf.append("CSM.ERROR_ITEM_DIFFERENT_LEAF_CLASS").toString();
            UIHelper.redirect(request, url);
        }
        
        // get the number of columns
        int initialColumns = xdItemSet.getNumberOfColumns();
        
        // Get the Item
        // TODO: Confirm that using First Item is OK
        XDItem item = xdItemSet.getXDItem(0);
        
        // get the specification from the CDM_DEF_SPEC_PTR form property
        XDFormProperty itemToSpecProp = xdItemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
        // The first item's specification pointer decides cascade mode for the whole set.
        // checkLeafClass has already compared every row against that first row.
        String specObjId = item.getStringValue(itemToSpecProp);
        boolean isCascade = specObjId != null;
        CSMGroupEditModel model = null;
        if (isCascade)
        {
            // get the related class from ObjectId.
            XDClass relatedClass = conn.getXDObject(specObjId).getBottomXDClass();
            
            // Get the Base XDRelationPath
            XDRelationPath path = xdClass.getInitialXDRelationPath();
            
            // Get the XDRelation PAth Out for the CDM_DEF_SPEC_PTR
            XDRelationPath relPath = path.getXDRelationPathOut(itemToSpecProp);
            XDRelationPath subPath = relPath.getXDRelationPathAtSubclass(relatedClass);
           
            // Now we have the relation path, we create a special XDForm to Display these properties
            XDForm relatedForm = xdItemSet.getXDForm().insertRelatedXDFormAt(0, "DEFAULT",  subPath.getTerminalXDRelationNode().getXDClass(),  subPath);
            XDItemSet relatedItemSet = relatedForm.getXDItemSet();
            int itemCount = xdItemSet.getNumberOfRows();
            XDObject[] arr = new XDObject[itemCount];
            // Every main row is passed so that the related form's results follow these items.
            for (int i =0; i < itemCount; i++) {
            	arr[i] = xdItemSet.getXDItem(i);
            } 
            
            // On the Related Form turn on the cascade result mode
            relatedForm.setCascadeResultMode(arr, xdItemSet.getXDForm());
            
            //Now we have calculated and added the appended XDForm , we now need the appended XDItem Set.
            xdItemSet = getAppendedXDItemSet(xdItemSet, relatedItemSet, subPath);

            // We can now fill it with values.
            xdItemSet = fillValues(xdItemSet, objIdList);
            
            // The related query must return exactly one row per main item. Any difference means
            // some item has no specification, and the load is aborted.
            int relatedRows = relatedItemSet.executeQuery();
                        
            if (relatedRows != xdItemSet.getNumberOfRows())
                throw new Exception("Some Items do Not have Specification.");

            // Now we have the related form too, lets create the model
            model = new CSMGroupEditModel(conn, xdItemSet, cancelPage, cancelUrl, curStateId, UIHelper.getInvokedPage(request));
            
            // Set the Base Class for the Model
            model.setXDClass(xdClass);
            model.setRelationProperty(itemToSpecProp);
            model.setRelationPath(subPath);
            model.setRelatedItemClass(relatedClass);
            model.setRelatedItemSet (relatedItemSet);
            // mergeFromMainToRelatedItemSet subtracts this index to map a merged column to a
            // related column.
            model.setRelatedFormColumnStartIndex(initialColumns);
            model.setCascadeEdit(true);

        }
        else {
        	
        	// Create the model
             model = new CSMGroupEditModel(conn, xdItemSet, cancelPage, cancelUrl, curStateId, UIHelper.getInvokedPage(request));
            
            // Set the Base Class for the Model
            model.setXDClass(xdClass);
        }
        
        // Check if we have any Alerts
        String alert = ExcaliburUtil.getParameter(request, _handler, "alert");  
        if (alert != null) {
        	model.setAlert(alert);
        }
        model.setShowSystemFields(configData.isshowSystemFields());
        model.setShowNotesAndAttachments(configData.isShowNotesAndAttachments());

        // if the requested form was not finally set, something is wrong - i.e. an invalid user-specified name
        if (formName != null && !formName.equals(xdItemSet.getXDForm().getLabel()))
        {
            String message = LocalizationHelper.getLocalizedAlertMessage(request,
                    "Excalibur.GroupEditComponent.FORM_NOT_FOUND_LOADING_PREFFERED");
            model.setAlert(message);
        }
        
        formName = xdItemSet.getXDForm().getLabel();
        model.setCurrentXDFormName(formName);
        
        // get the xdformdescriptors for display
        Vector currentViewTypes = getUniqueXDFormDescriptors(xdClass);
        if (currentViewTypes != null) {
        	model.setUniqueXDFormDescriptors(currentViewTypes);
        }
        _handler.setModel(curStateId, request, model);
        
        // Set the Edit Operations
        for (int i = 0; i < xdItemSet.getNumberOfRows(); i++)
        {
           if (xdItemSet.getXDItem(i).getObjectID() != null) {
        		model.setEditOperation(xdItemSet.getXDItem(i), XDEditOperationENC.MODIFY);
           }
           else {
        		model.setEditOperation(xdItemSet.getXDItem(i), XDEditOperationENC.INSERT);
        		model.setEditStatus(xdItemSet.getXDItem(i), true);
        		model.markItem(xdItemSet.getXDItem(i), true);
       		    model.setMarkedForDelete(xdItemSet.getXDItem(i), false);
                applyDefaultValues(model, i);
            }
	    	
            String objectId = xdItemSet.getXDItem(i).getObjectID();
            // Stored notes and attachments are looked up only for persisted objects outside a
            // rootless class hierarchy, and a flag is set only when at least one exists.
            if ((objectId != null) && (!isInRootlessClassHierarchy(xdItemSet)))
            {
            	
                XDNote notes[] = xdItemSet.getXDItem(i).getNotes();
                if (notes.length > 0)
                {
                    model.setNotes(xdItemSet.getXDItem(i), true);
                }

                XDAttachment attachments[] = xdItemSet.getXDItem(i).getAttachments();
                if (attachments.length > 0)
                {
                    model.setAttachments(xdItemSet.getXDItem(i), true);
                }
            }
        }
        // Applied only after every row has its edit operation.
        setEditOperationsForPermissions(model);
        
        model.setHasError(false);
        return model;
    }

    /**
     * Returns true when every row's specification resolves to the same bottom class label. A row
     * with no specification counts as "", so a mix of rows with and without a specification
     * returns false.
     */
    private boolean checkLeafClass (XDItemSet itemset, XDConnection conn) throws Exception
    {
        boolean sameClass = true;
        XDClass bClass = null;
        XDItem item = null;
        String specObjId = null;
        String bottomClassName = null;
        String currentClass = null;

        XDFormProperty itemToSpecProp = itemset.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
        // Row 0 is the reference, so the set must hold at least one row.
        item = itemset.getXDItem(0);
        
        // Get the Spec Object
        specObjId = item.getStringValue(itemToSpecProp);
        
        // We have a Spec Object, Get the bottom XDClass
        if (specObjId != null) {
        	bClass = conn.getXDObject(specObjId).getBottomXDClass();
        	bottomClassName = bClass.getLabel();
        }
        else {
        	bottomClassName = "";
        }

        int length = itemset.getNumberOfRows();
        for (int i = 1; i < length; i++)
        {
            item = itemset.getXDItem(i);
            specObjId = item.getStringValue(itemToSpecProp);
            if (specObjId != null) {
            	bClass = conn.getXDObject(specObjId).getBottomXDClass();
            	currentClass = bClass.getLabel();
            }
            else {
            	currentClass = "";
            }

            sameClass = currentClass.equals(bottomClassName);
            // Stops at the first mismatch.
            if (!sameClass)
                break;

            bottomClassName = currentClass;
        }
        return sameClass;
    }
    


    public ExcaliburComponentModel handleEvent(String event, String state, PageRequest request) throws ExcaliburException {
    	return super.handleEvent(event, state, request);
    }

    /**
     *  This method is used to get a New XDItem Set from the database
     */
    protected XDItemSet getXDItemSet(XDClass xdClass, String formName, String patternName)
            throws XDException
    {
        // Form lookup order is the named form, then the preferred search-result form, then the
        // detail form.
        XDForm xdForm = null;
        if (formName != null) {
            xdForm = xdClass.getXDFormByName(formName);
        }
        if (xdForm == null) {
            xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT, false);
        }
        if (xdForm == null) {
            xdForm = xdClass.getDetailXDForm();
        }

        XDItemSet xdItemSet = xdForm.getXDItemSet();
      
        return  xdItemSet ;
    }   
    
    /**
     * This method is used to get a Appended XDForm to help create the merged Xditemset
     * @param mainForm
     * @param relatedForm
     * @param path
     * @return
     * @throws XDException
     */
    protected XDForm getAppendedXDForm ( XDForm mainForm, XDForm relatedForm, XDRelationPath path) throws XDException
    {
        // The related properties are inserted after the existing ones and keep their order. With 5
        // main and 3 related properties, they land at positions 5, 6 and 7.
        int origLength = mainForm.getXDFormProperties().length;
        XDFormProperty[] props = relatedForm.getXDFormProperties();
        for (int i=0; i<props.length; i++)
        {
            mainForm.insertXDFormPropertyAt(origLength+i,props[i],path);
        }
        return mainForm;
    }
    /**
     * This method is used to get a an appended ItemSet and return 
     * @param xdItemSet
     * @param specItemSet
     * @param path
     * @return
     * @throws XDException
     */
    protected XDItemSet getAppendedXDItemSet(XDItemSet xdItemSet, XDItemSet specItemSet, XDRelationPath path) throws XDException
    {

        if (xdItemSet == null){
                throw new XDException("XDItemSet Null");
        }
        
        // The main form is changed in place. The returned set is the one that form now supplies.
        XDForm mainForm = getAppendedXDForm(xdItemSet.getXDForm(), specItemSet.getXDForm(), path);
        XDItemSet newItemSet = mainForm.getXDItemSet();
        return newItemSet;
    }

    /**
     * Fill in the values into the ItemSet. We also need to clear the Aggregates as well. This is needed to cleanup
     * if we ever use this Form Again.
     * @param xdItemSet
     * @param objIdList
     * @return
     * @throws XDException
     */
    protected XDItemSet fillValues (XDItemSet xdItemSet, ArrayList objIdList ) throws XDException
    {
        // Aggregates are cleared first so values from an earlier use of this form do not carry
        // over.
        xdItemSet.clearAggregateValues();
        XDConnection conn = (XDConnection) xdItemSet.getConnection();
        xdItemSet.getXDForm();
        if (objIdList != null) {
        	int nCount = objIdList.size();
        	for (int i = 0; i < nCount; i++ ) {	
        	// Add the String value
        		String objId =  (String) objIdList.get(i);
        		// Row i receives object i, which matches the inserted row only when the set starts
        		// with no rows.
        		xdItemSet.insertRowAtEnd();
        		xdItemSet.setXDObject(i, conn.getXDObject(objId));		
        	}
        	// With a null list, only the aggregates are cleared and nothing is fetched. A failed
        	// fetch raises an exception.
        	if (!xdItemSet.fetchValues()) {
        		throw new XDException ("Failed to Fetch results for the ItemSet");
        	}
        }
        return xdItemSet;
        
    }        
    
    /**
     * Create a ArrayList from a "|" separated String of object ids
     * @param objIds
     * @return
     */
    public static ArrayList getObjIdList(String objIds)
    {
        ArrayList objIdList = new ArrayList();
        // StringTokenizer skips empty tokens, so "A||B|" gives [A, B] and "" gives an empty list.
        // Duplicates are kept.
        StringTokenizer tokenizer = new StringTokenizer(objIds, "|");
        while (tokenizer.hasMoreTokens())
        {
            String objId = tokenizer.nextToken();
            objIdList.add(objId);
        }
        return objIdList;
    }

    /**
     * This method returns the list of spec ObjIds for the corresponding items. If any item returs a null 
     * exception the exception is thrown by this method.
     * 
     * @param xdItemSet
     * @return
     * @throws XDException
     */
    protected ArrayList getSpecObjIdList(XDItemSet xdItemSet) throws XDException
    {
        // Ids are returned in row order. The first row without a specification aborts with an
        // exception.
        XDFormProperty itemToSpecProp = xdItemSet.getXDForm().getXDFormPropertyByDBName("CDM_DEF_SPEC_PTR");
        ArrayList list = new ArrayList();
        for (int i=0; i<xdItemSet.getNumberOfRows(); i++)
        {
            String objId = xdItemSet.getStringValue(i,itemToSpecProp);
            if (objId == null) {
                    throw (new XDException("Some Items Do not have Specification"));
            }
            else {
                list.add(objId);
            }
        }
        return list;
    }

    /**
     * This Method is used to Set the Hidden Properties, No Xdproperties should be changed in this method.
     * 
     * @param curStateId
     * @param request
     * @return BaseEditModel
     * @throws Exception
     */
    public BaseEditModel doSetHiddenProperties(String curStateId, PageRequest request) throws Exception
    {
        return super.doSetHiddenProperties(curStateId, request);
    }
    
    /**
     * This Method is used to Set the Read Only Properties and hides the pointer and key properties.
     * 
     * @param curStateId
     * @param request
     * @return BaseEditModel
     * @throws Exception
     */
    public BaseEditModel doSetReadOnlyProperties(String curStateId, PageRequest request) throws Exception
    {
    	CSMGroupEditModel model = (CSMGroupEditModel) getSavedModel(curStateId, request);
    	XDItemSet itemSet = model.getXDItemSet();
    	XDFormProperty[] props = itemSet.getXDForm().getXDFormProperties();
    	    
    	// Primary keys, whether this class's own or its owning class's, become read-only. Pointed
    	// keys, the specification pointer and keys inherited from the owning class are hidden.
    	for (int i = 0; i < props.length; i++ )  {
    	    // For All the Primary Keys set them as Non editable.
    		if ((props[i] != null && props[i].isPrimaryKey()) ||
    				props[i].isPrimaryKeyInOwningXDClass()) {
    			props[i].setEditable(false);
    		}
    	
    		// Hide the pointed keys, the specification pointer and inherited primary keys
    		if  ((props[i] != null && (props[i].isPointedPrimaryKey() ||
    				(props[i].getDBName().equals("CDM_DEF_SPEC_PTR")) ||
    		    (!props[i].isPrimaryKey() && props[i].isPrimaryKeyInOwningXDClass())))) {
    			props[i].setHiddenFromDisplay(true);
    		}
    	}
    	return model;
    }    
    
    
    /**
     * This is the main controlling method for Edit. This method overrides the base method.
     * @throws Exception
     */
    public GroupEditModel doEdit(String state, PageRequest request) throws Exception
    {
    	UIHelper.getSavedXDConnection(request.getServletRequest());
    	CSMGroupEditModel model = (CSMGroupEditModel)getSavedModel(state, request); 
    	try  {
        	// Get the Groupedit model
        	XDItemSet xdItemSet = model.getXDItemSet();
        	
        	// get the related item set
    		if (model.isCascadeEdit())
    		{
    			XDItemSet relatedItemSet = model.getRelatedItemSet();
    			// Each main row's specification pointer is set to the related row with the same
    			// index before the base edit runs. This relies on related row i belonging to main
    			// row i.
    			for (int i = 0; i < xdItemSet.getNumberOfRows(); i++ ) 
    			{
    				xdItemSet.setVirtualPointerValue(i, model.getRelationProperty(), relatedItemSet.getXDVirtualPointer(i));
    			}
    			// With CONTINUE, one failed cascade does not stop the others. Failures are
    			// collected after the edit.
    			xdItemSet.getXDForm().setCascadeEditFailureMode(XDEditFailureModeENC.CONTINUE);
    		}
        	
    		// Invoke the Super Class 
    		
    		model = (CSMGroupEditModel) super.doEdit(state, request);
    		
            // retrieve the errors
    		if (model.isCascadeEdit())
    			model = doRetrieveCascadeEditErrors(state, request);
        	}
        	catch (Exception ep) {
        		throw new Exception ("Problem occured during Edit" + ep);
        	}
        	finally {
        		// Runs on success and failure alike, so the in-progress flag and error edit
        		// operations never outlive the call.
        		_editInProgress = false;
        		model.clearEditOperationForError();
        	}
        return model;
    }   
    
    /**
     * This goes through all the rows and sets up the Failed Cascade Items.
     * @param state
     * @param request
     * @return
     * @throws Exception
     */
    public CSMGroupEditModel doRetrieveCascadeEditErrors(String state, PageRequest request) throws Exception
    {
    	  CSMGroupEditModel model = (CSMGroupEditModel) getSavedModel(state, request);
    	  
    	  // Get the Itemset from the Model - this is the mainItem set
    	  XDItemSet xdItemSet = model.getXDItemSet();
    	  
    	  // Loop through each item and get the failed items and set them accordingly
    	  for (int i=0; i < xdItemSet.getNumberOfRows(); i++)
    	  {
    		  // Collects the cascade items that failed for main row i.
    		  XDVirtualPointer[] failedItemPointer = xdItemSet.getCascadeEditFailedItems(i);
    		  // For all the Failed objects set the setRowAlert
    		  for (int j =0 ; j < failedItemPointer.length; j++ ) {
    			  XDItem item = failedItemPointer[j].getXDItem();
    			  if (item != null) {
    				  // Set the errors and alerts
    				  Integer iObj = new Integer(i);
    				  String iStr = iObj.toString();
    				  XDEditStatusENC status = item.getEditStatus();
    				  // Row alerts are keyed by the row index as text, so row 3 uses "3", and the
    				  // alert text is the failed item's edit status.
    				  model.setRowAlert(iStr, status.toString());
    				  model.setHasRowError(iStr, true);
    				  
    				  // check if we need to set main level alerts
    				  if (!model.getHasError()) {
    					  String errMsg =
    	                        LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.GroupEditComponent.EDIT_FAILURE");
                          model.setAlert(errMsg);
    				  }
    				  model.setHasError(true);
    			  } 
    		  }
    	  }
    	  // Return the model 
    	  return model;
    }
    
    /**
     * Special method to copy values from one XDItemSet to another XDItemSet
     * @param model
     * @return
     * @throws Exception
     */
    protected CSMGroupEditModel mergeFromMainToRelatedItemSet(CSMGroupEditModel model) throws Exception
    {
    	// Get the Main Item Set
    	XDItemSet xdItemSet = model.getXDItemSet();
    	// Get the Related ItemSet
    	XDItemSet relatedItemSet = model.getRelatedItemSet();
    	// Nothing do do if we don't have any relatedItems
    	if (relatedItemSet == null) return model;
    	// Get the Start Index and Ending Index
    	int startIndex = model.getRelatedFormColumnStartIndex();
    	// Columns from startIndex up to the last column hold the related values.
    	int endIndex = xdItemSet.getNumberOfColumns();
    	
    	for (int row = 0; row < xdItemSet.getNumberOfRows(); row++ ) {
    		for ( int col = startIndex; col < endIndex; col++ ) {
    			XDValue value = xdItemSet.getXDValue(row, col);
    			if (value != null) {
    				// Check if not Primary Key
    				XDFormProperty prop = relatedItemSet.getXDFormProperty(col-startIndex);
    				// A merged column maps to related column col minus startIndex, so with
    				// startIndex 5, column 7 goes to related column 2. Null values and primary
    				// keys are not copied.
    				if (!prop.isPrimaryKey())
    				    relatedItemSet.setXDValue(row, col-startIndex, value);
    			} 
    		}	
    	}
    	return model;
    }
    
    /**
     * This is the basic method that goes through each Property and sets the value in their Datatype,
     * This intercepts the existing method to add additional Cascade functionality
     */
    protected void mergeFormInputIntoItemSet(GroupEditModel model, PageRequest req)
	         throws Exception
	 {
      // Form input lands in the merged main set first. In cascade mode it is then copied into the
      // related set, which the edit sends through the specification pointer.
      super.mergeFormInputIntoItemSet(model, req);
      if (((CSMGroupEditModel) model).isCascadeEdit()) {
      mergeFromMainToRelatedItemSet((CSMGroupEditModel) model);
      }
	 }
}
