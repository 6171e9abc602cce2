/*
 * Results model for the organization selector that also keeps the org type code and the object id
 * exclusion list, so doClearValues in CEItemSelectorEventHandler can reapply them after clearing
 * the form.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;

import java.util.ArrayList;

public class CEItemSelectorModel extends ResultsModel {

	/**
	 * Both fields stay null until setSearchCriteria records a non-empty ORG_TYPE or a non-empty
	 * exclusion list.
	 */
	String _orgtype = null;
	ArrayList _exObjIdList = null;
	
	public CEItemSelectorModel(XDConnection con, XDItemSet itemSet,
			String state, String page, String invokerPage,
			ResultsConfigData configData, boolean registerToDashboard) throws XDException {
		super(con, itemSet, state, page, invokerPage, configData, registerToDashboard);
	}

	public CEItemSelectorModel(XDConnection con, XDItemSet itemSet,
			String state, String page) throws XDException {
		super(con, itemSet, state, page);
	}

	public CEItemSelectorModel(ResultsModel rootResultsModel,
			ResultsModel ancestorResultsModel, XDItemSet itemSet,
			String state) throws XDException {
		super(rootResultsModel, ancestorResultsModel, itemSet, state);
	}
	
	 public ArrayList getExObjIdList() {
		return _exObjIdList;
	}

	public String getOrgtype() {
		return _orgtype;
	}

	/**
	 * Keeps the caller's list object itself, not a copy.
	 */
	public void setExObjIdList(ArrayList objIdList) {
		_exObjIdList = objIdList;
	}

	public void setOrgtype(String orgtype) {
		_orgtype = orgtype;
	}
}
