/*
 * Holds the state of one item-detail page: the tab bar, the header item and its object id, and a
 * ModelManager, with the ItemType supplied by subclasses. ItemDetailEventHandler sets the object
 * id from OBJ_ID and switches tabs on this model. AbstractItemDetailFatory reads getItemType when
 * BASE_CLASS does not resolve.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;

public abstract class ItemDetailModel extends ExcaliburComponentModel {
	TabBar tabBar;
	XDItem headerItem;
	String headerItemObjId;
	public abstract ItemType getItemType();
	/**
	 * Leaves the tab bar null until setTabBar is called.
	 */
	public ItemDetailModel(XDConnection xdConnection, String stAppState, String stAppKey) {
		super(xdConnection, stAppState, stAppKey);
	}
	public ItemDetailModel(TabBar tabBar, XDConnection xdConnection, String stAppState, String stAppKey) {
		super(xdConnection, stAppState, stAppKey);
		this.tabBar = tabBar;
	}

	public void setHeaderItemObjId(String headerItemObjId) {
		this.headerItemObjId = headerItemObjId;
	}
	public String getHeaderItemObjId() {
		return headerItemObjId;
	}
	public void setModelManager(ModelManager mm) {
		this.mm = mm;
	}
	public ModelManager getModelManager() {
		return mm;
	}
	public void setHeaderItem(XDItem headerItem) {
		this.headerItem = headerItem;
	}
	public XDItem getHeaderItem() {
		return headerItem;
	}
	public void setTabBar(TabBar tabBar) {
		this.tabBar = tabBar;
	}
	public TabBar getTabBar() {
		return tabBar;
	}
	ModelManager mm;
}
