package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

public class EditMappingModel extends ResultsModel{
	public static String II_ALT = "CDM_IRA";
	public static String EI_TO_SI = "CDM_EI_TO_SI";
	public static String EI_TO_MI = "CDM_EI_TO_MI";
	
	/**
	 * The handler fills this from the ITEM_OBJID request parameter or session attribute.
	 */
	private String _itemObjId = null;//the object id of the mapping from item
	
	private ArrayList _toAttachObjIds = null;
	private ModelManager _mm = null; 

	/**
	 * Constructor
	 * @param xdconnection xdconnection
	 * @param xditemset xditemset
	 * @param stateId stateId
	 * @param resultsPageId resultsPageId
	 * @param invokerPageId invokerPageId
	 * @param configData configData
	 * @param recordHistory recordHistory
	 * @throws XDException
	 */
	public EditMappingModel(XDConnection xdconnection, XDItemSet xditemset,
			String stateId, String resultsPageId, String invokerPageId, ResultsConfigData configData, boolean recordHistory) throws XDException{ 	
		// Only this constructor creates an empty attach list. The other two leave it null until
		// setToAttachObjIds is called, so getToAttachObjIds may return null.
		super(xdconnection,  xditemset,  stateId,  resultsPageId, invokerPageId,  configData,  recordHistory);	
		_toAttachObjIds = new ArrayList();
		
	}
	/**
	 * Constructor
	 * @param xdconnection xdconnection
	 * @param xditemset xditemset
	 * @param stateId stateId
	 * @param resultsPageId resultsPageId
	 * @throws XDException
	 */
	public EditMappingModel(XDConnection xdconnection, XDItemSet xditemset,
			String stateId, String resultsPageId) throws XDException {
		super(xdconnection,xditemset , stateId, resultsPageId);
	}  
	
	public EditMappingModel(ResultsModel model, ResultsModel tobeCopied, XDItemSet xditemset,
			String stateId) throws XDException { 
		super(model, tobeCopied, xditemset, stateId);
	}
	public String getItemObjId() {
		return _itemObjId;
	}
	public void setItemObjId(String itemObjId) {
		this._itemObjId = itemObjId;
	}
	
	public ArrayList getToAttachObjIds() {
		return _toAttachObjIds;
	}
	/**
	 * The given list is stored as is; each attach event passes a newly built list.
	 */
	public void setToAttachObjIds(ArrayList objIds) {
		_toAttachObjIds = objIds;
	}
	public void setModelManager(ModelManager mm) {
		_mm  = mm;
		
	}
	public ModelManager getModelManager() {
		return _mm;
	}
}
