/*
 * Holds the state of one company edit on top of EditModel: the organization object id, the pending
 * edit operation, the create-mode and create-success flags, the ModelManager and the cancel page
 * id. CEGeneralEventHandler fills these at init and after each edit, and CEGeneralXMLData reads
 * them to decide what to render.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.EditModel;

public class CEGeneralModel extends EditModel
{
	/**
	 * Set at init for an existing organization and after a successful insert. It is null while a
	 * new company is unsaved.
	 */
	private String _orgObjId = null;
    /**
     * Starts as INSERT. The event handler switches it to MODIFY when init receives an object id,
     * and saveOrg reads it to choose the edit.
     */
    private XDEditOperationENC _xdoper = XDEditOperationENC.INSERT;
	private boolean _isCreateOp = true;
	/**
	 * Set true only after a createorg event saves without error. It is checked only when
	 * isCreateOp is true.
	 */
	private boolean _createSuccess = false;
	private ModelManager _mm = null;
    public static CEGeneralModel savedModel = null;
	private String _cancelPageId = null;

	public CEGeneralModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String stateId, String page) throws XDException
	{
	    super(conn, itemSet, returnHandler, cancelURL, stateId, page);
	}
	
	public XDEditOperationENC getCurrentXDOperation()
	{
	    return _xdoper;
	}

	public void setCurrentXDOperation(XDEditOperationENC oper)
	{
	    _xdoper = oper;
	}

	public String getOrgObjId() 
	{
		return _orgObjId;
	}

	public void setOrgObjId(String _orgObjId) 
	{
		this._orgObjId = _orgObjId;
	}

	public ModelManager getModelManager()
    {
		return _mm;
	}
	
	public void setModelManager(ModelManager _mm)
    {
		this._mm = _mm;
	}
	
	public String getCancelPageId()
    {
		return _cancelPageId;
	}

	public void setCancelPageId(String cancelPageId)
    {
	   _cancelPageId = cancelPageId;
	}

	public boolean isCreateSuccessful() 
	{
		return _createSuccess;
	}

	public void setCreateSuccessful(boolean _createSuccess)
    {
		this._createSuccess = _createSuccess;
	}
	
	public boolean isCreateOp()
	{
		return _isCreateOp;
	}
	
	public void setIsCreateOp(boolean _isCreateOp)
	{
		this._isCreateOp = _isCreateOp;
	}
}
