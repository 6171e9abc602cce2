/*
 * Base for the per-item-type factories that AbstractItemDetailFatory chooses; ItemDetailComponent
 * delegates its event handler, config and XML data source to the chosen one. It keeps the
 * component, the request and the resolved ItemType, and subclasses fill the protected fields.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class ItemDetailFactory {
	protected ItemDetailEventHandler eventHandler;
	protected ItemDetailModel model;
	protected ItemDetailConfigData configData;
	protected ItemDetailXMLData dataSource;
	protected ItemDetailComponent handler;
	protected PageRequest request;
	/**
	 * Stays NOT_DEFINED when the two-argument constructor is used.
	 */
	protected ItemType type = ItemType.NOT_DEFINED;
	
	public ItemDetailFactory(ItemDetailComponent handler, PageRequest request) {
		this.handler = handler;
		this.request = request;
	}
	public ItemDetailFactory(ItemDetailComponent handler, PageRequest request, ItemType type) {
		this.handler = handler;
		this.request = request;
		this.type = type;
	}

	public abstract ItemDetailEventHandler getEventHandler();
	public abstract ItemDetailModel createModel(XDConnection xdConnection, String _state, String _page);
	public abstract ItemDetailConfigData getConfigData();
	public abstract ItemDetailXMLData getXMLDataSource(ExcaliburConfigData _ac, ExcaliburComponentModel _m, String _sInstanceId);
	/**
	 * Static so the class-to-type map can be built before any factory exists.
	 */
	public static ItemDetailConfigData getItemDetailConfigData(ItemDetailComponent handler) {
		return new ItemDetailConfigData(handler);
	}
	public ItemType getItemType() {
		return type;
	}
}
