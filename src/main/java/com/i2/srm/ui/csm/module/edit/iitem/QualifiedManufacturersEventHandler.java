/*
 * Attaches the organization ids waiting in the saved edit model to a qualifier by adding one row
 * per id to the qualified-manufacturers class. Each row points at the organization and the
 * qualifier and gets a default preference and status. A single executeEdit writes all rows under
 * manual commit, and they are committed or rolled back as one unit while the model's alert and
 * error state report the result. setToExcludeObjIdList puts the organization ids already in the
 * list into page state, and the two protected lookups give the form name and database name of the
 * same class.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.QualifiedListEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class QualifiedManufacturersEventHandler extends
		QualifiedListEventHandler {

	public QualifiedManufacturersEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * Attach entry point for this list; it delegates to attachManufacturer with the same state id
	 * and request.
	 */
	public boolean attachQualifiedInfo(String curStateId,
			PageRequest request)
		throws Exception
	{
		return attachManufacturer(curStateId , request);
	}

	/**
	 * Returns true only when the edit of every row succeeded and was committed. It returns false
	 * without database work when the qualifier id is missing or no ids are waiting to be attached.
	 */
	public boolean attachManufacturer(String curStateId,
			PageRequest request)
		throws Exception
	{
		boolean attached = false;
		EditMappingModel model = (EditMappingModel)
			getSavedModel(curStateId , request);
		ModelManager mm = model.getModelManager();

		//get qualified manufacturers classs
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDConnection conn = model.getXDConnection();
		XDClass cls =
			dsc.getXDClass(conn , "CSM_II_QUALIFIED_MANUFACTURERS");
		XDForm form = cls.getDetailXDForm();
		XDItemSet itemset = form.getXDItemSet();
		// The operation is set once for the whole item set, so every row inserted below runs as
		// insert-or-modify in the single executeEdit call.
		itemset.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		
		// get qualifier 
		String qualifierId = (String) ExcaliburUtil .getStateAttribute(curStateId, request, 
		          "QLFR_OBJID");
		// The qualifier id is read from page state; without it the method stops before inserting
		// any row.
		if( qualifierId == null )
			return false;

		ArrayList objIdList = model.getToAttachObjIds();
		if( objIdList != null && !objIdList.isEmpty() ) {
			int count = objIdList.size();
			for( int i=0 ; i < count; i++) {
				String qlfdOrgObjId = (String) objIdList.get(i);
				
				// Set QlfdOrg ptr value
				int rowno = itemset.insertRowAtBeginning();
				XDItem xdItem = itemset.getXDItem(rowno);
				XDFormProperty qlfdOrgPtr = 
					HrefUtility.getXDFormPropByIdentifier(
							form, "CSM_QUALIFIED_ORG_PTR", mm);
				xdItem.setStringValue(qlfdOrgPtr , qlfdOrgObjId);
				
				// Set Qualifier poiner value
				XDFormProperty qualifierPtr =
					HrefUtility.getXDFormPropByIdentifier(
							form , "CSM_QUALIFIER_PTR" , mm );
				xdItem.setStringValue(qualifierPtr , qualifierId);
				
				//  Set preference  attribute,  default "Non-Preferred"
				XDFormProperty prefProp =
					HrefUtility.getXDFormPropByIdentifier(form ,
							"CSM_PROP_PREFERENCE" , mm);
				// Preference and status are set only when the form defines those properties;
				// otherwise the row is saved without them.
				if( prefProp != null )
					xdItem.setStringValue(prefProp,  
							"Non-Preferred" );
				
				// set status  attribute to "Undergoing"
				XDFormProperty statProp =
					HrefUtility.getXDFormPropByIdentifier(form ,
									"CSM_PROP_STATUS" , mm);
				if( statProp != null )
					xdItem.setStringValue(statProp , 
										"Undergoing Qualification" );
			}

			// execute transaction
			conn.setCommitMode(XDCommitModeENC.MANUAL);
			try {
			// clear alert
			model.resetAlert();
			attached = itemset.executeEdit();
			
			// check array of errors
			if( !attached ) {

				int rows = itemset.getNumberOfRows();
				for( int i=0; i < rows ; i++) {

					XDItem item = itemset.getXDItem(i);
					XDEditStatusENC editStatus = item.getEditStatus();
					// Failed rows store their exception on the model, and rows that did not fail
					// are marked as no-op.
					if( editStatus == XDEditStatusENC.FAILED ) {

						XDException ex = itemset.getEditXDException(i);
						model.setException(ex);
					} else 
						// no error then mark as no operation
						itemset.setEditOperation(i , XDEditOperationENC.NOOP);
				}
				// Display error message / Alert
				String errMsg = getAttachFailureMessage(curStateId, request);
				model.setAlert(errMsg);
				model.setHasError(true);
				conn.rollback();
			} else {
				conn.commit();
				// Alert messages
				String message = getAttachSuccessMessage(curStateId, request);
				// The alert starts with the count of attached ids, so 3 ids give "3 " followed by
				// the success message.
				model.setAlert(count + " " + message );
			}
			} catch( Exception e ) {
				// An exception during the edit rolls back the partial work before it is rethrown
				// to the caller.
				conn.rollback();
				throw e;
			} finally {
				conn.setCommitMode(XDCommitModeENC.AUTO);
			}
			return attached;

		} else
			return false;
	}
	
	/*
	 * Stored a list of qualified organization ObjectIDs
	 * These value should not appear in selection area.
	 */
	public void setToExcludeObjIdList(String curStateId,
										 PageRequest request)
		throws Exception {

		EditMappingModel model = (EditMappingModel)
				getSavedModel(curStateId , request );
		ModelManager mm = model.getModelManager();
		XDItemSet itemSet = model.getXDItemSet();
		XDFormProperty prop =
				HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
								"CSM_QUALIFIED_ORG_PTR" , mm);
		ArrayList exList = getItemSetObjIdList(curStateId,
							request , prop);
		// The list holds the organization pointer values of the model's current item set. It is
		// stored under the component name plus "_EXCLUDE_OBJ_IDS", so a component named X uses
		// X_EXCLUDE_OBJ_IDS. A null list leaves page state unchanged.
		if( exList != null) {
			ExcaliburUtil.setStateAttribute(curStateId, request,
					_handler.getComponentName()+
					"_EXCLUDE_OBJ_IDS" ,
					exList);
		}
	}

	// return class form name, for ex. CSM_EDIT_II_QUALIFIED_MO
	protected String getFormName(String curStateId,
			PageRequest request , ModelManager mm)
			throws Exception {

		// Looks up the edit form by its alias within the qualified-manufacturers class and returns
		// that form's name.
		DiscoverySystemConfig dsc =
				mm.getDiscoverySystemConfigurations();
		XDForm form =
				dsc.getXDFormByAlias("CSM_EDIT_II_QUALIFIED_MO",
				"CSM_II_QUALIFIED_MANUFACTURERS");
		return  form.getName();
	}

	//  return  class database name
	protected String getXDClassDBName(String curStateId,
			PageRequest request , ModelManager mm)
		throws Exception {

		// Resolves the class that attachManufacturer writes to, this time through the model
		// manager's connection, and returns its database name.
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		XDClass cls =
			dc.getXDClass(mm.getConnection(),
					"CSM_II_QUALIFIED_MANUFACTURERS");
		return cls.getDBName();
	}
}
