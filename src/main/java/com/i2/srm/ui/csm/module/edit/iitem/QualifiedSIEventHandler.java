/*
 * Attaches supplier items to an internal item's qualified list in two steps for each selected id.
 * First it writes a CSM_CLASS_EI_TO_SI link row between the internal item and the supplier item.
 * Then it adds a CSM_II_QUALIFIED_SI row that points the qualifier at that link's object id. The
 * loop runs on the model's connection in manual commit mode, and the batch is committed only when
 * every id succeeds. For exclusion, it follows the qualified list's item pointers back to their
 * link rows and stores the supplier item ids those links hold in page state.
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

public class QualifiedSIEventHandler extends QualifiedListEventHandler {

	public QualifiedSIEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * Attach entry point for this list; it delegates to attachSupplierItem.
	 */
	public boolean attachQualifiedInfo(String curStateId,
			PageRequest request)
		throws Exception
	{
		return attachSupplierItem( curStateId , request );
	}

	// Attach supplier item to internal item
	public boolean attachSupplierItem(String curStateId,
			PageRequest request)
		throws Exception
	{
		// Starts as true so the &= below can only clear it; one failed step leaves it false for
		// the commit decision.
		boolean attached = true;
		EditMappingModel model = (EditMappingModel)
			getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		XDConnection conn = model.getXDConnection();
		
		// get the qualifier
		String qualifierId = (String) ExcaliburUtil.getStateAttribute(curStateId, request, 
				          "QLFR_OBJID");
		if( qualifierId == null )
			return false;

		// get qualified item
		String eiObjId = (String) ExcaliburUtil.getStateAttribute(curStateId, request,
				          "ITEM_OBJID");
		// Both the qualifier id and the internal item id from page state are required; missing
		// values return false before the commit mode is changed.
		if( eiObjId == null || eiObjId.equals("") ) {
			return false;
		}

		ArrayList objIdList = model.getToAttachObjIds();
		if( objIdList != null && !objIdList.isEmpty() ) {

			// Manual mode groups every link and list insert made in the loop into one transaction,
			// which is committed or rolled back after the loop.
			conn.setCommitMode(XDCommitModeENC.MANUAL);

			int count = objIdList.size();
			for( int i=0 ; i < count; i++) {

				String siObjId = (String)objIdList.get(i);
				// A null or empty selected id stops the loop at once, and rows already written in
				// this transaction are rolled back below.
				if( siObjId == null || siObjId.equals("")) {
					attached = false;
					break;
				}
				try {

					// 1. get Qualified objid from CSM_CLASS_EI_TO_SI class
					// 2. Add qlfd item to CSM_II_QUALIFIED_SI class
					String qlfdItemObjId =
						getQualifiedItemObjId(conn , eiObjId , 
											  siObjId , mm );
					// A null or empty link id means the link row was not saved, so nothing is
					// added to the list and the loop stops.
					if( qlfdItemObjId == null ||
									qlfdItemObjId.equals("")) {
						attached = false;
						break;
					}

					attached &=
						addItemToQlfdList(model ,
									qualifierId ,
									qlfdItemObjId);
				} catch (Exception e) {
					// An exception clears the flag and records the error on the model, but the
					// loop goes on with the next id; the final rollback still discards all of the
					// batch.
					model.setException(e);
					e.printStackTrace();
					attached = false;
				}
			} // for
			
			// check attach status
			if( attached ) {

				// Commit happens only when every id was linked and listed; for example, 3 ids
				// produce an alert starting with "3 ".
				conn.commit(); // commit changes
				// Alert message
				String message = getAttachSuccessMessage(
										curStateId, request);
				model.setAlert(count + " " + message);
			} else {

				String errMsg = getAttachFailureMessage(
						curStateId, request);
				model.setAlert(errMsg);
				model.setHasError(true);
				conn.rollback();
			}

			// Auto commit mode is restored after the commit or rollback above.
			conn.setCommitMode(XDCommitModeENC.AUTO);
			return attached;

		} else {
			return false;
		}
	}

	/*
	 * 1. Insert/Modify item into  the CSM_CLASS_EI_TO_SI class
	 * 2. return this QualifiedObjid
	 */
	private String getQualifiedItemObjId(
					XDConnection conn,
					String eiObjId,
					String siObjId,
					ModelManager mm)
				throws Exception {

		boolean success = false;
		String qlfdObjId = null;
		DiscoveryClasses dsc = mm.getDiscoveryClasses();

		// 1 get Qualified objid
		XDClass cls = dsc.getXDClass(conn , "CSM_CLASS_EI_TO_SI");
		XDForm form = cls.getDetailXDForm();
		XDItemSet itemset = form.getXDItemSet();
		// The new row is inserted at the front, so getXDItem(0) below is that row, and the edit
		// runs on this single item rather than on the whole set.
		itemset.insertRowAtBeginning();

		XDItem xdItem = itemset.getXDItem(0);
		xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
		
		XDFormProperty eiPtr =
			HrefUtility.getXDFormPropByIdentifier(
					form,  "CSM_PROP_EI_PTR", mm);
		xdItem.setStringValue(eiPtr , eiObjId);

		XDFormProperty siPtr =
			HrefUtility.getXDFormPropByIdentifier(form,
					"CSM_PROP_SI_PTR" , mm);
		xdItem.setStringValue(siPtr , siObjId );
		success = xdItem.executeEdit();

		// 2 get qualified object id  i.e. objectid
		if( success )
			qlfdObjId = xdItem.getObjectID();

		// Returns the link's object id only when the edit succeeded, otherwise null, which the
		// caller treats as failure.
		return qlfdObjId;
	}
	/*
	 * Add qualified item to QualifiedSI class
	 */
	private boolean addItemToQlfdList( EditMappingModel model,
						String qualifierId,
						String qlfdId)
					throws Exception {

		boolean success = false;
		XDConnection conn = model.getXDConnection();
		ModelManager mm = model.getModelManager();
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		XDClass cls = dsc.getXDClass(conn , "CSM_II_QUALIFIED_SI");
		XDForm form = cls.getDetailXDForm();
		XDItemSet itemset = form.getXDItemSet();
		// Same front-insert pattern: row 0 is the new list entry, which points the qualifier at
		// the link object.
		itemset.insertRowAtBeginning();

		XDItem xdItem = itemset.getXDItem(0); // first item
		xdItem.setEditOperation(XDEditOperationENC.INSERTORMODIFY);

		// Set Qualifier  poiner value
		XDFormProperty qualifierPtr =
			HrefUtility.getXDFormPropByIdentifier(form, 
												"CSM_QUALIFIER_PTR" , mm );
		xdItem.setStringValue(qualifierPtr , qualifierId);
		
		// Set Qualified item pointer
		XDFormProperty qlfdItemPtr =
			HrefUtility.getXDFormPropByIdentifier(form, 
					 			"CSM_QUALIFIED_ITEM_PTR", mm);
		xdItem.setStringValue(qlfdItemPtr , qlfdId );
		
		//  Set preference  attribute,  default "Non-Preferred" 
		XDFormProperty prefProp =
				HrefUtility.getXDFormPropByIdentifier(
						form , "CSM_PROP_PREFERENCE" , mm);
		// Preference defaults to Non-Preferred and status to Undergoing Qualification, each only
		// when the form has that property.
		if( prefProp != null )
			xdItem.setStringValue(prefProp,  "Non-Preferred" );
		
		//  Set status attribute, i.e. "Undergoing Qualification"
		XDFormProperty statProp =
				HrefUtility.getXDFormPropByIdentifier(
						form , "CSM_PROP_STATUS" , mm);
		if( statProp != null )
			xdItem.setStringValue(statProp ,  "Undergoing Qualification" );
		
		success = xdItem.executeEdit();
		if(!success) {
			// Set error
			XDEditStatusENC editStatus = xdItem.getEditStatus();
			// A FAILED status passes its exception to the model; any other unsuccessful status
			// marks row 0 as no-op.
			if( editStatus == XDEditStatusENC.FAILED ) {

				XDException ex = xdItem.getEditXDException();
				model.setException(ex);
			} else
				itemset.setEditOperation(0, XDEditOperationENC.NOOP);
		}
		return success;
	}

	/*
	 * Obtain EI  objects in the internal item loop
	 * Stored a list of supplier item ObjectIDs reached through
	 * the "ei2si" class objects of the qualified list
	 * These value should not appear in selection area.
	 */
	public void setToExcludeObjIdList(String curStateId,
												 PageRequest request)
		throws Exception {

		EditMappingModel model = (EditMappingModel)
				getSavedModel(curStateId , request );
		ModelManager mm = model.getModelManager();
		XDItemSet itemSet = model.getXDItemSet();
		// The list rows point at link objects rather than at supplier items, so their ids need a
		// second lookup through the link class.
		XDFormProperty prop =
			HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
												 "CSM_QUALIFIED_ITEM_PTR" , 
												 mm);
		// get qualified objid from ei2si list
		ArrayList eiTosiList = getItemSetObjIdList(curStateId,
				request , prop);
		
		// get supplier item objids from ei2si list
		ArrayList exList = getQualifiedItemsList(model , eiTosiList);
		// The list holds supplier item ids reached through the links; for example, two links that
		// each match one row give two ids. It is null when the qualified list has no link ids, and
		// then no state is stored.
		if( exList != null) {
			ExcaliburUtil.setStateAttribute(curStateId, request,
					_handler.getComponentName()+"_EXCLUDE_OBJ_IDS" ,
					exList);
		}
	}

	/*
	 * query each given CSM_CLASS_EI_TO_SI object
	 * create and return list containing their supplier item pointer values
	 */
	private ArrayList getQualifiedItemsList( EditMappingModel model , 
											ArrayList eiTosiList) 
					throws Exception {

		// Stays null for a null or empty input, which tells the caller to skip storing the
		// exclusion list.
		ArrayList exList = null;
		if( eiTosiList != null && !eiTosiList.isEmpty() ) {
			
			ModelManager mm = model.getModelManager();
			DiscoveryClasses dsc = mm.getDiscoveryClasses();
			XDConnection conn = model.getXDConnection();

			XDClass cls = dsc.getXDClass(conn , "CSM_CLASS_EI_TO_SI");
			XDForm form = cls.getDefaultXDForm();
			XDItemSet itemSet = form.getXDItemSet();
			ArrayList objIdList = new ArrayList();
			int nRows;
			XDFormProperty prop =
			HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(),
												 "CSM_PROP_SI_PTR" , 
												 mm);
			for( int i=0; i < eiTosiList.size() ; i++) {
				
				// Each link id becomes the query's object id criterion; executeQuery returns the
				// number of matching rows, and the supplier item pointer of each row is read in
				// turn.
				form.setObjectIDProperty((String)eiTosiList.get(i));
				nRows = itemSet.executeQuery();
				for( int j=0; j < nRows; j++) {

					String objId = itemSet.getStringValue(j , prop);
					objIdList.add(objId);
				}
				// Criteria are cleared before the next link id is set, so each query uses only its
				// own id.
				form.clearAllValues();
			}
			exList = objIdList;
		}
		return exList;
	}

	// return class form name, for ex. CSM_EDIT_II_QUALIFIED_SI
	protected String getFormName(String curStateId,
								 PageRequest request , 
								 ModelManager mm)
		throws Exception {

		DiscoverySystemConfig dsc =
				mm.getDiscoverySystemConfigurations();
		// Looks up the edit form by its alias within the qualified supplier-item class and returns
		// that form's name.
		XDForm form =
				dsc.getXDFormByAlias(
									"CSM_EDIT_II_QUALIFIED_SI",
									"CSM_II_QUALIFIED_SI");
		return  form.getName();
	}


	// return class database name
	protected String getXDClassDBName(String curStateId,
		PageRequest request ,
		ModelManager mm)
			throws Exception
	{

		// Returns the database name of the class that addItemToQlfdList writes list entries to.
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		XDClass cls =
			dc.getXDClass(mm.getConnection(),
				"CSM_II_QUALIFIED_SI");

		return cls.getDBName();
	}
}
