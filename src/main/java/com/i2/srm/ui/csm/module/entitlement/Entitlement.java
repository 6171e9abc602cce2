/*
 * Holds a model manager and two settable values: an active tab index that starts at 0 and an
 * object id that stays null until set. The constructor only stores the manager.
 */
package com.i2.srm.ui.csm.module.entitlement;

import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;

public class Entitlement {

	private ModelManager _modelManager = null;

	private int _activeTabIndex = 0;

	private String _objId;

	public Entitlement(ModelManager _mm) throws XDException, DiscoveryException {
		_modelManager = _mm;
	}

	public void setActiveTabIndex(int i) {
		_activeTabIndex = i;
	}

	public int getActiveTabIndex() {
		return _activeTabIndex;
	}

	public void setObjId(String s){
		_objId = s;
	}
	
	public String getObjId(){
		return _objId;
	}

}
