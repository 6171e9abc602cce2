/*
 * Manufacturer qualification list handler. On "attach" it inserts one qualified-manufacturer
 * record per selected id, linking the organization held in the session under ORG_OBJID to each
 * manufacturer. On "mfrremoved" it deletes the selected records by id. Both edits run in manual
 * commit mode, so a batch commits or rolls back as a whole, and afterwards the event goes on to
 * the superclass as "refresh". After either edit, the exclude list is rebuilt from the
 * qualified-organization pointers now in the results plus the organization itself, and stored as a
 * state attribute of the component.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.QualifiedListEventHandler;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public class CEManufacturersEventHandler extends QualifiedListEventHandler
{
	public CEManufacturersEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

	@Override
	public ExcaliburComponentModel handleEvent(String event,
			String curStateId, PageRequest request) throws ExcaliburException
	{
		ExcaliburComponentModel model = null;
		boolean updateExList = false;
		try
		{
			// Attach and remove do their database work first, then the event is rewritten to
			// "refresh" so the superclass handles it as a refresh; the model returned is the one
			// that call produces.
			if( event.equals("attach") )
			{
				model = attachManufacturer(curStateId, request);
				updateExList = true;
				event = "refresh";
			}
			else if( event.equals("mfrremoved"))
			{
				model = removeManufacturer(curStateId, request);
				updateExList = true;
				event = "refresh";
			}
			model = super.handleEvent(event, curStateId, request);
			// The exclude list is rebuilt only after the superclass call, so it reflects the rows
			// the results hold at that point.
			if( updateExList == true )
			{
				setToExcludeObjIdList(curStateId, request);
			}
		}
		catch(Exception ex)
		{
			// An ExcaliburException passes through unchanged; any other exception is wrapped in a
			// RuntimeException.
			if( ex instanceof ExcaliburException )
			{
				throw (ExcaliburException) ex;
			}
			throw new RuntimeException(ex);
		}
		return model;
	}
	
	public ResultsModel attachManufacturer(String curStateId, PageRequest request) throws Exception 
	{
		EditMappingModel model = (EditMappingModel )getSavedModel(curStateId, request);
		
		// Refreshes the saved model's to-attach ids from the request before they are read.
		setToattachObjIds(curStateId, request);
		
		ArrayList objIds = model.getToAttachObjIds();
		
		// With nothing selected, the model is returned with no edit and the commit mode is never
		// touched.
		if( objIds == null || objIds.size()<=0 )
		{
			return model;
		}
		
		ModelManager mm = model.getModelManager();
		
		DiscoveryClasses dsc = mm.getDiscoveryClasses();
		
		XDConnection conn = model.getXDConnection();
		
		XDClass cls = dsc.getXDClass(conn,"CSM_QUALIFIED_MANUFACTURERS");
		
		XDForm form = cls.getDetailXDForm();
		XDItemSet xdItemSet = form.getXDItemSet();
		
		String qfrObjId =(String)request.getSessionAttribute("ORG_OBJID");
		
		// Without an organization id in the session there is nothing to link the manufacturers to,
		// so no rows are inserted.
		if( qfrObjId == null || qfrObjId.equals(""))
		{
			return model;
		}
		// Manual commit groups all inserted rows into one transaction; the finally block restores
		// auto commit on every exit path.
		conn.setCommitMode(XDCommitModeENC.MANUAL);
		try
		{
		for(int i=0; i< objIds.size(); i++)
		{
			String mfrObjId = (String )objIds.get(i);
			// Each id gets a new row at the top of the detail form's item set, marked INSERT; with
			// ids [M1, M2] two rows are added and then written by the single executeEdit below.
			int rowno = xdItemSet.insertRowAtBeginning();
			XDItem xdItem = xdItemSet.getXDItem(rowno);
			xdItem.setEditOperation(XDEditOperationENC.INSERT);
			XDFormProperty qfrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIER_ORGANIZATION_PTR" ,mm);
			// Each property is set only if the form defines it under that identifier; a missing
			// one is skipped and the row is still inserted.
			if( qfrProp != null )
			{
				xdItem.setStringValue(qfrProp, qfrObjId);
			}
			XDFormProperty mfrProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_QUALIFIED_ORG_PTR", mm);
			if( mfrProp != null )
			{
				xdItem.setStringValue(mfrProp,mfrObjId);
			}
			XDFormProperty prefProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_PREFERENCE", mm);
			if( prefProp != null )
			{
				// New links start as non-preferred and under qualification.
				xdItem.setStringValue(prefProp,"Non-Preferred");
			}
			XDFormProperty statProp = HrefUtility.getXDFormPropByIdentifier(form, "CSM_PROP_STATUS", mm);
			if( statProp != null )
			{
				xdItem.setStringValue(statProp,"Undergoing Qualification");
			}
			
		}
		// A false result rolls back every row of the batch and puts a localized alert on the model
		// instead of throwing.
		boolean attached = xdItemSet.executeEdit();
		if(attached)
		{
			conn.commit();
		
		}
		else
		{
			conn.rollback();
			model.setHasError(true);
							
			model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.ATTACH_FAILED"));
		}
		}
		catch(Exception e)
		{
			// Any exception also rolls back before it is rethrown to handleEvent.
			conn.rollback();
			throw e;
		}
		finally
		{
			conn.setCommitMode(XDCommitModeENC.AUTO);
		}
		return model;
	}
	public ResultsModel removeManufacturer(String curStateId, PageRequest request) throws Exception 
	{
		EditMappingModel model = (EditMappingModel )getSavedModel(curStateId, request);
		
		setToattachObjIds(curStateId, request);
		
		ArrayList objIds = model.getToAttachObjIds();
		

		if( objIds == null || objIds.size()<=0 )
		{
			return model;
		}
		
		ModelManager mm = model.getModelManager();
		
		mm.getDiscoveryClasses();
		
		XDConnection conn = model.getXDConnection();
		// Deletion works on the model's own results item set, reusing row 0 for each id rather
		// than adding rows.
		XDItemSet xdItemSet = model.getXDItemSet();
		XDForm resultForm = xdItemSet.getXDForm();
		
		resultForm.getHelperXDForm();
		String qfrObjId = (String) request.getSessionAttribute(
				"ORG_OBJID");

		if( qfrObjId == null || qfrObjId.equals(""))
		{
			return model;
		}
		conn.setCommitMode(XDCommitModeENC.MANUAL);
		try
		{
		boolean removed = true;
		for(int i=0; i< objIds.size(); i++)
		{
			String mfrMapObjId = (String )objIds.get(i);
			// Loads the object with this id into row 0, fetches its values and deletes it with its
			// own executeEdit.
			xdItemSet.setXDObject(0, conn.getXDObject(mfrMapObjId));
			xdItemSet.fetchValues(0);
			XDItem xdItem = xdItemSet.getXDItem(0);
			xdItem.setEditOperation(XDEditOperationENC.DELETE);
			// The &= keeps removed true only if every delete succeeds; with ids [A, B, C] and B
			// failing, C is still tried, removed ends false and all three are rolled back.
			removed &= xdItem.executeEdit();
		}
		if(removed)
		{
			conn.commit();
		}
		else
		{
			conn.rollback();
			model.setHasError(true);
							
			model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request, "CSM.ITEMEDIT.REMOVE_FAILED"));
		}
		}
		catch(Exception e)
		{
			conn.rollback();
			throw e;
		}
		finally
		{
			conn.setCommitMode(XDCommitModeENC.AUTO);
		}
		return model;
		
	}
	
	public ResultsModel setSearchCriteria( String curStateId, PageRequest request )
			throws Exception
	{
		ResultsModel model = getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDForm xdForm = itemSet.getXDForm();
		
		// get the helper xdForm, because it has the organization ptr property
		XDForm helperForm = xdForm.getHelperXDForm();
		
		
		// The organization id comes from the request parameter ORG_OBJID, falling back to the
		// session attribute of the same name.
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		String objId = request.getParameter("ORG_OBJID");
		if( objId == null || objId.equals("") )
		{
			objId =(String)request.getSessionAttribute("ORG_OBJID");
		}
		// add a param of the object id of the parent company in the criteria 
		if (objId != null)
		{
			// A null id leaves the criteria unchanged; an empty session value is still passed on.
			setObjectIdCriteria(objId,helperForm,mm);
		}
		
		return model;
	}
	
	public boolean attachQualifiedInfo(String curStateId, PageRequest request) throws Exception
	{

		
		return false;
	}

	protected String getFormName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		// Resolves the form through its configuration alias and returns that form's name.
		XDForm form = dsc.getXDFormByAlias("CSM_CONFIG_QUALIFIED_MANUFACTURERS", "CSM_QUALIFIED_MANUFACTURERS");
		return form.getName();
	}
	
	protected String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm) throws Exception
	{
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		// Returns the database name of the qualified-manufacturers class, resolved on the model
		// manager's connection.
		XDClass cls = dc.getXDClass(mm.getConnection(), "CSM_QUALIFIED_MANUFACTURERS");
		return cls.getDBName();
	}
	
	/**
	 * Set the object Id of the parent company
	 * into the search input
	 * @param objId
	 * @param helperForm
	 * @param mm
	 * @throws Exception
	 */
	public void setObjectIdCriteria( String objId, XDForm helperForm,ModelManager mm ) throws Exception
	{
		// Does nothing when there is no helper form or it lacks the qualifier organization
		// property; otherwise the id becomes that property's value as search input.
		if (helperForm == null)
		{
			return;
		}
		
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(helperForm, 
				"CSM_QUALIFIER_ORGANIZATION_PTR",mm);
		
		if (prop == null)
		{
			return;
		}
		
		prop.setStringValue(objId);
	}
	
	public void setToExcludeObjIdList( String curStateId, PageRequest request ) throws Exception
	{
		EditMappingModel model = (EditMappingModel )getSavedModel(curStateId, request);
		ModelManager mm = model.getModelManager();
		
		XDItemSet itemSet = model.getXDItemSet();
		// The exclude list collects the qualified-organization pointer of every row in the
		// results.
		XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm(), 
				"CSM_QUALIFIED_ORG_PTR",mm);
		
		ArrayList exList = getItemSetObjIdList(curStateId, request, prop );
		String orgObjId = request.getParameter(
				"ORG_OBJID");
		if( orgObjId == null || orgObjId.equals(""))
		{
			orgObjId = (String) request.getSessionAttribute("ORG_OBJID");
		}
		// The organization's own id is appended, so rows pointing to A and B with organization C
		// give [A, B, C]; if the property or item set is missing the list is null and null is
		// stored.
		if( exList != null && orgObjId != null && !orgObjId.equals("") )
		{
			exList.add(orgObjId);
		}
		// Keyed by the component name plus _EXCLUDE_OBJ_IDS, so each named component keeps its own
		// list in the state.
		ExcaliburUtil.setStateAttribute( curStateId, request, 
				_handler.getComponentName() + "_EXCLUDE_OBJ_IDS", exList );
	}

	
	
}
