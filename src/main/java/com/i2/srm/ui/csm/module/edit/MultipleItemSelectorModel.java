/*
 * Holds a multiple item selection result set together with two search settings that the event
 * handler reapplies on every search and clear: the organization type code and the list of object
 * ids to exclude. Both stay null until set, and a null org type means no org type criterion is
 * added.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

/**
 * Model for the multiple item selection component.
 */

public class MultipleItemSelectorModel extends ResultsModel {
	
	/**
	 * The handler sets this only from a non-blank ORG_TYPE request parameter.
	 */
	String _orgtype = null;
	ArrayList _exObjIdList = null;	
	
	public MultipleItemSelectorModel(XDConnection con, XDItemSet itemSet,String state, String page, String invokerPage, ResultsConfigData configData, boolean registerToDashboard) throws XDException {
		super(con, itemSet, state, page,invokerPage, configData, registerToDashboard);
	}

	public MultipleItemSelectorModel(XDConnection con, XDItemSet itemSet,String state, String page) throws XDException {
		super(con, itemSet, state, page);
	}
	
	public MultipleItemSelectorModel(ResultsModel rootResultsModel, ResultsModel ancestorResultsModel, XDItemSet itemSet, String state) throws XDException {
		super(rootResultsModel, ancestorResultsModel, itemSet, state);
	}
	public ArrayList getExObjIdList() {
		return _exObjIdList;
	}

	public String getOrgtype() {
		return _orgtype;
	}

	
	public void setExObjIdList(ArrayList _exObjIdList) {
		this._exObjIdList = _exObjIdList;
	}

	public void setOrgtype(String _orgtype) {
		this._orgtype = _orgtype;
	}
	
}
