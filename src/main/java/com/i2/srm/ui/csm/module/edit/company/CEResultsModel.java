/*
 * Results model that adds company-list state to ResultsModel. It holds the company's organization
 * id, the object ids picked for attaching, the model manager, a class and class name, and parent
 * and child item sets. The handlers keep it in state and read these fields back across requests,
 * and the accessors hand out the stored references rather than copies.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

public class CEResultsModel extends ResultsModel
{
	private String _dbName = null;

	private XDClass  _xdClass = null;

	private String _orgObjId = null;

	/**
	 * Starts as an empty list only through the first constructor; the other constructors leave it
	 * null until setToAttachObjIds is called.
	 */
	private ArrayList _toAttachObjIds = null;
	
	private ModelManager _mm = null;
	
	/**
	 * These fields are package-private, unlike those above, so classes in this package can reach
	 * them directly.
	 */
	XDItemSet _parentItemSet = null;
	XDItemSet _childItemSet = null;
	/**
	 * The only field that starts non-null whichever constructor runs: an empty list.
	 */
	ArrayList _parentList = new ArrayList();
	String _contactPtr = null;
	boolean _isAttachAddress = false;
	/**
	 * Constructor.
	 * 
	 * @param con
	 *            excalibur connection instance
	 * @param itemSet
	 *            the results XDItemSet
	 * @param state
	 *            the state id
	 * @param page
	 *            the page lead-in the event
	 * @param invokerPage
	 *            invoker page name
	 * @param configData
	 *            the result configuration data
	 * @param registerToDashboard
	 *            flag to register to dashboard
	 * @throws XDException
	 */
	public CEResultsModel(XDConnection con, XDItemSet itemSet, String state,
			String page, String invokerPage, ResultsConfigData configData,
			boolean registerToDashboard) throws XDException
	{
		super(con, itemSet, state, page, invokerPage, configData,
				registerToDashboard);
		// Only this constructor creates the empty to-attach list.
		_toAttachObjIds = new ArrayList();
		
	}

	/**
	 * Constructor.
	 * 
	 * @param con
	 *            excalibur connection instance
	 * @param itemSet
	 *            the results XDItemSet
	 * @param state
	 *            the state id
	 * @param page
	 *            the page lead-in the event
	 * @throws XDException
	 */
	public CEResultsModel(XDConnection con, XDItemSet itemSet, String state,
			String page) throws XDException
	{
		// Leaves the to-attach list null.
		super(con, itemSet, state, page);
	}

	/**
	 * Constructor.
	 * 
	 * @param con
	 *            a results model passed on to the base class
	 * @param model
	 *            the former model linked with this context
	 * @param itemSet
	 *            the results XDItemSet
	 * @param state
	 *            the state id
	 * @throws XDException
	 */
	public CEResultsModel(ResultsModel con, ResultsModel model,
			XDItemSet itemSet, String state) throws XDException
	{
		// Both con and model are passed on to the base; the to-attach list stays null here too.
		super(con, model, itemSet, state);
	}

	public void setDBName(String mappingClassDBName) {
		_dbName = mappingClassDBName;
	}

	public String getDBName() {
		return _dbName;
	}

	public XDClass getXDClass() 
	{
			return _xdClass;
	}

	public void setXDClass(XDClass xdClass) {
			_xdClass = xdClass;
	}

	public String getOrgObjId() 
	{
		return _orgObjId;
	}

	public void setOrgObjId( String objId ) 
	{
		_orgObjId = objId;
	}

	public ArrayList getToAttachObjIds()
	{
		// Returns the stored list itself, so changes a caller makes show up in the model.
		return _toAttachObjIds;
	}

	public void setToAttachObjIds( ArrayList objIds )
	{
		// Stores the caller's list as given, including null.
		_toAttachObjIds = objIds;
	}

	public void setModelManager(ModelManager mm) 
	{
		_mm = mm;
	}

	public ModelManager getModelManager() 
	{
		return _mm;
	}

	public XDItemSet getChildItemSet()
	{
		return _childItemSet;
	}
	public XDItemSet getParentItemSet()
	{
		return _parentItemSet;
	}
	public void setChildItemSet(XDItemSet childItemSet)
	{
		_childItemSet = childItemSet;
	}
	public void setParentItemSet(XDItemSet parentItemSet)
	{
		_parentItemSet = parentItemSet;
	}

	public ArrayList getParentList()
	{
		return _parentList;
	}

	public void setParentList(ArrayList list)
	{
		_parentList = list;
	}
	public String getContactPtr()
	{
		return _contactPtr;
	}

	public boolean isAttachAddress()
	{
		return _isAttachAddress;
	}

	public void setContactPtr(String contactPtr)
	{
		_contactPtr = contactPtr;
	}
	/**
	 * The flag is read back through isAttachAddress.
	 */
	public void setAttachAddress(boolean arachAddress)
	{
		_isAttachAddress = arachAddress;
	}
}
