/*
 * Abstract base for result lists attached to a company item, such as supplier or manufacturer
 * lists. handleEvent routes "load", "attach" and "dosave" to local methods and everything else to
 * ResultsEventHandler, falling back to the saved model when a branch yields none. Loading puts the
 * class and form names that subclasses supply on the request, builds the model and records the
 * company's object id. It then calls the hooks setParentItemSet and setToExcludeObjIdList before
 * saving the model in state. Object ids travel between page and handler as a "|"-separated string.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used as handler for the page are attached to the company item 
 * class. for example supplier, manufacturer, or contact company list.
 */
public abstract class CEResultsEventHandler extends ResultsEventHandler
{

	/**
	 * Constructor.
	 * 
	 * @param handler
	 *            this event handler's component
	 */
	public CEResultsEventHandler(ExcaliburComponent handler)
	{
		super(handler);
	}

	public ExcaliburComponentModel handleEvent(String event,
			String curStateId, PageRequest request) throws ExcaliburException
	{
		ExcaliburComponentModel model = null;

		try
		{
			if (event.equals("load"))
			{
				model = doInitModel(curStateId, request);
		    } 
			else if (event.equals("attach"))
			{
				model = doAttach(curStateId, request);
		    } 
			else if (event.equals("dosave"))
			{
				model = doSave( curStateId, request );
			}
			else
			{
			
			// let the base class to handle this event.
				model = super.handleEvent(event, curStateId, request);
			}
			
			// A null from any branch is replaced by the model saved in state for curStateId.
			if( model == null )
			{
				//if the event does not intend to update model, get saved 
				//model from state attribute.
				model = getSavedModel( curStateId, request );
			}
			return model;
		}
		catch (Exception x)
		{
			// Every exception, an ExcaliburException included, is wrapped in a new
			// ExcaliburException whose message is prefixed with "eXcalibur: ".
			throw new ExcaliburException(x, "eXcalibur: "
					+ x.getMessage());
		}
	}
	
	

	@Override
	public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception
	{
			return super.handlRedirectEvents(event, curStateId, request) ;
	}

	/**
	 * Set up model for this component.
	 * 
	 * @param curStateId
	 *            Current state ID
	 * @param request the page request.
	 */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request)
			throws Exception
	{
			ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
			// Subclasses decide which class and form back the list; both are looked up before the
			// base initialization runs.
			String clsName = getXDClassDBName(curStateId, request, mm );
			String formName = getFormName(curStateId, request, mm );
			// The names are put on the servlet request before super.doInitModel, and the class
			// name serves as both CLS_NAME and FORM_OWNING_CLASS.
			request.getServletRequest().setAttribute("CLS_NAME",clsName);
			request.getServletRequest().setAttribute("FORM_NAME", formName);
			request.getServletRequest().setAttribute("FORM_OWNING_CLASS", clsName);
			// The cast expects the base to have built the model through createResultsModel, which
			// returns a CEResultsModel.
			CEResultsModel model =(CEResultsModel)super.doInitModel(curStateId, request);
			model.setModelManager(mm);
			
			// set the object id of the company item to the model
			setItemObjectId(curStateId, request );
			// Only the component named CEHierarchyComponent gets the parent item set hook, which
			// does nothing in this class.
			if(_handler.getComponentName().equals("CEHierarchyComponent"))
			{
				setParentItemSet(model, mm);
			}
			setToExcludeObjIdList(curStateId, request );
					
			ExcaliburUtil.setModel(curStateId,request, model);
		return model;
	}
	
	/**
	 * 
	 * This method set the object id of the company item to the model
	 * @param curStateId
	 * @param request
	 * @throws Exception
	 */
	public void  setItemObjectId(String curStateId, PageRequest request) throws Exception
	{
		CEResultsModel model =(CEResultsModel)getSavedModel( curStateId, request );	
		String objId = getOrgObjId( curStateId, request);
		// A null id leaves the model's previous organization id in place.
		if( objId != null )
		{
			model.setOrgObjId(objId );
		}
	}
	
	/**
	 * Create the results model used by this handler.
	 * 
	 * @param conn
	 *            Excalibur connection instance
	 * @param xdItemSet
	 *            the input xItemSet
	 * @param curStateId
	 *            current state Id
	 * @param page
	 *            the page name contains this component
	 * @param invokerPage
	 *            the invoker page name
	 * @param configData
	 *            the result configData
	 * @param registerToDashboard
	 *            a flag telling whether to register the result model
	 * @return the created results model
	 * @throws XDException
	 */
	protected ResultsModel createResultsModel(XDConnection conn,XDItemSet xdItemSet, 
			String curStateId, String page, String invokerPage, ResultsConfigData configData,
			boolean registerToDashboard)throws XDException
	{
		// Builds the CEResultsModel subtype, whose extra fields (to-attach ids, organization id,
		// model manager) the methods in this class read.
		CEResultsModel model = new CEResultsModel(conn, xdItemSet, curStateId, page, invokerPage,
				configData, registerToDashboard);

		return model;
	
	}
	
	/**
	 * Subclasses apply the parent company's id to the helper form's search input.
	 */
	public abstract void setObjectIdCriteria( String objId, XDForm helperForm,ModelManager mm ) throws Exception;
	
	
	public CEResultsModel doAttach(String curStateId, PageRequest request) throws Exception
	{
		// Only refreshes the to-attach id list on the saved model; no database edit is made.
		CEResultsModel model = (CEResultsModel )getSavedModel(curStateId, request);
		
		setToattachObjIds(curStateId, request);
		
		return model;
	}
	
	public CEResultsModel doSave(String curStateId, PageRequest request) throws Exception
	{
		// Makes no change and returns the saved model.
		CEResultsModel model = (CEResultsModel )getSavedModel(curStateId, request);
		
		return model;
	}

	public void setToattachObjIds(String curStateId, PageRequest request) throws Exception
	{
		CEResultsModel model = (CEResultsModel )getSavedModel(curStateId, request);
		
		// A component-scoped OBJ_IDS parameter is tried first, then the plain request parameter of
		// that name.
		String objIds = ExcaliburUtil.getParameter( request, _handler,
				"OBJ_IDS" );
		if( objIds == null )
		{
			objIds = request.getParameter(
					"OBJ_IDS");
		}
		ArrayList  objIdList = getObjIdList(objIds);
		// Replaces, rather than extends, the model's to-attach list.
		model.setToAttachObjIds(objIdList);
	}	
	
	
	
	public static ArrayList getObjIdList(String objIds )
	{
		ArrayList objIdList = new ArrayList();
		// Empty tokens are skipped, so "a|b" and "|a||b|" both give [a, b], an empty string gives
		// an empty list, and order and duplicates are kept.
		StringTokenizer tokenizer = new StringTokenizer(objIds, "|");
		while( tokenizer.hasMoreTokens() )
		{
			String objId = tokenizer.nextToken();
			objIdList.add(objId);
		}
		
		return objIdList;
	}
	
	/**
	 * Set search criteria for the search request
	 * 
	 * @param curStateId
	 *            an unique to state id
	 * @param request
	 *            the http servlet request
	 * @return the updated model
	 * @throws Exception
	 */
	public ResultsModel setSearchCriteria( String curStateId, PageRequest request )
			throws Exception
	{
		CEResultsModel model =(CEResultsModel) getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDForm xdForm = itemSet.getXDForm();
		
		// get the helper xdForm, because it has the organization ptr property
		XDForm helperForm = xdForm.getHelperXDForm();
		
		
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		
		// When neither ORG_OBJID nor the ITEM_OBJID fallback is present, no criteria are set.
		String objId = getOrgObjId( curStateId, request);
		
		// add a param of the object id of the parent company in the criteria 
		if (objId != null)
		{
			setObjectIdCriteria(objId,helperForm,mm);
		}
		
		return model;
	}
	
	public String getOrgObjId( String curStateId, PageRequest request)
	{
		String objId = request
		.getParameter("ORG_OBJID");
		// An empty parameter counts as missing; the fallback is the session's ITEM_OBJID, and null
		// is returned if that is absent too.
		if (objId ==null || objId.equals(""))
		{
			objId = (String) request
			.getSessionAttribute("ITEM_OBJID");
		}
		return objId;
	}
	
	/**
	 * This method return an arraylist of the object Ids of the items in the 
	 * item set 
	 * @param curStateId
	 * @param request
	 * @return an Array list of the object Ids
	 * @throws Exception
	 */
	protected ArrayList getItemSetObjIdList( String curStateId, PageRequest request , XDFormProperty prop) throws Exception
	{
		CEResultsModel model = (CEResultsModel )getSavedModel(curStateId, request);
		
		XDItemSet itemSet = model.getXDItemSet();
		ArrayList objIdList = null;
		
		// Null, not an empty list, signals a missing item set or property, so callers must check
		// for it.
		if( itemSet == null || prop == null )
		{
			return objIdList;
		}
		objIdList = new ArrayList();
		int nRows = itemSet.getNumberOfRows();
		// One entry per row in row order, including null values and duplicates; three rows give a
		// list of three.
		for(int i =0;i< nRows; i++ )
		{
			String objId = itemSet.getStringValue(i, prop);
			objIdList.add(objId);
		}
		return objIdList;
	}
	
	protected abstract String getXDClassDBName(String curStateId, PageRequest request, ModelManager mm ) throws Exception;
	
	protected abstract String getFormName(String curStateId, PageRequest request, ModelManager mm ) throws Exception;
	
	/**
	 * Hook that doInitModel calls on every load; empty by default.
	 */
	protected void setToExcludeObjIdList( String curStateId, PageRequest request ) throws Exception
	{
		
	}
	
	/**
	 * Hook called only for CEHierarchyComponent; empty by default.
	 */
	protected void setParentItemSet(CEResultsModel model, ModelManager mm ) throws Exception
	{
		
	}
}
