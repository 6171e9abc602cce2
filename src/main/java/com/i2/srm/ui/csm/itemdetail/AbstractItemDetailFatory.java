/*
 * Chooses the item-detail factory for a request. The BASE_CLASS parameter, or failing that the
 * item type of the component's stored model, is resolved to an ItemType. ED types get a
 * ReferenceFactory and ET types get an ETItemDetail. A static map from configured class labels to
 * item types is built on the first call and reused afterwards.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.itemdetail.enterprise.ETItemDetail;
import com.i2.srm.ui.csm.itemdetail.reference.ReferenceFactory;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.HashMap;

public abstract class AbstractItemDetailFatory {
	private static ItemTypeMap itemTypeClassMap;
	public static final ItemDetailFactory getItemDetailFactory(ItemDetailComponent handler,
 PageRequest request) throws ExcaliburException {
		// The map is built from the config of the handler passed on the first call; later
		// handlers' config is not read.
		if (itemTypeClassMap == null) {
			ItemDetailConfigData configData = ItemDetailFactory.getItemDetailConfigData(handler);
			initClassItemTypeMap(configData);
		}
		ItemType type = getItemType(request);
		// Fallback when BASE_CLASS gives no type: the model stored for the STATE parameter reports
		// its own item type, and an XDException here just leaves the type undefined.
		if (type.isUndefined())
			try {
				String state = ExcaliburUtil.getParameter(request, handler, "STATE");
				ItemDetailModel model = (ItemDetailModel) handler.getModel(state, request);
				type = model.getItemType();
			} catch (XDException e) {
			}
		if (type.isUndefined())
			throw new ExcaliburException("Not Valid Request");
		ItemDetailFactory obj = null;
		if (type.isEDType()) {
			obj = new ReferenceFactory(handler, request, type);
		} else if (type.isETType()) {
			obj = new ETItemDetail(handler, request, type);
		}
		return obj;
	}
	private static ItemType getItemType(PageRequest request) {
		String className = ExcaliburUtil.getParameter(request, "BASE_CLASS");
		if (className == null)
			return ItemType.NOT_DEFINED;
		// Surrounding spaces are dropped, so " X " is looked up as "X".
		className = className.trim();
		ItemType type = (ItemType) itemTypeClassMap.get(className);
		// For an unmapped label, walk the class's parent path on the saved XD connection; the
		// first label with a mapping wins, and if none maps or the lookup fails, NOT_DEFINED is
		// returned.
		if (type.isUndefined())
			try {
				XDConnection conn = UIHelper.getSavedXDConnection(request);
				XDClass xdClass = conn.getXDClassByLabel(className);
				XDClass[] xdClasses = xdClass == null ? new XDClass[0] : xdClass.getParentPath();
				for (int i = 0; i < xdClasses.length; i++) {
					String name = xdClasses[i].getLabel();
					type = (ItemType) itemTypeClassMap.get(name);
					if (!type.isUndefined())
						break;
				}
			} catch (UtilityException e) {
			} catch (XDException e) {
			}
		return type;
	}
	private static void initClassItemTypeMap(ItemDetailConfigData config) {
		itemTypeClassMap = new ItemTypeMap(6);
		itemTypeClassMap.put(config.getSartingVIPClass(), ItemType.ED_COMMERCE_ITEM);
		itemTypeClassMap.put(config.getSartingMILClass(), ItemType.ED_MILITARY_ITEM);
		itemTypeClassMap.put(config.getSartingMIClass(), ItemType.ET_MI_ITEM);
		itemTypeClassMap.put(config.getSartingSIClass(), ItemType.ET_SI_ITEM);
		itemTypeClassMap.put(config.getSartingIIClass(), ItemType.ET_II_ITEM);
	}
	private static class ItemTypeMap extends HashMap {
		public ItemTypeMap(int size) {
			super(size);
		}
		// Unknown class labels map to NOT_DEFINED instead of null
		public Object get(Object key) {
			Object value = super.get(key);
			if (value == null)
				value = ItemType.NOT_DEFINED;
			return value;
		}
	}
}
