/*
 * Writes the XML for an item-detail page. Subclasses add the header and its buttons, and then this
 * class writes the tab list and the session info, in that order. Property helpers turn an item's
 * form property into an attribute table with an optional drill-down link, and decide whether a
 * property is shown.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public abstract class ItemDetailXMLData extends ExcaliburXMLData {
	public final String T_HEADER_ITEM_INFO = "HeaderItemInfo";
	public final String T_PROPERTY = "Property";
	public final String T_TABS = "Tabs";
	public final String T_TAB = "Tab";
	public final String T_NAME = "Name";
	protected ItemDetailConfigData configData;
	protected ItemDetailModel model;
	private String stateId;
	private PageRequest request;

	public ItemDetailXMLData(ExcaliburConfigData configData, ExcaliburComponentModel model,
 ItemDetailComponent handler, PageRequest request, String stateId) {
		super(handler, request);
		this.request = request;
		this.model = (ItemDetailModel) model;
		this.configData = (ItemDetailConfigData) configData;
		this.stateId = stateId;
	}
	protected abstract void addHeaderData(XMLData data);
	protected abstract void addHeaderButtonData(XMLData data);
	public void toXML(XMLData xmlData) throws Exception {
		addHeaderData(xmlData);
		addHeaderButtonData(xmlData);
		addTabsData(xmlData);
		SessionInfo sessionInfo = new SessionInfo(stateId, model.getReturnHandler());
		addSessionInfo(xmlData, sessionInfo);
	}
	protected void addTabsData(XMLData data) throws ExcaliburException {
		// Needs a tab bar already set on the model and holding at least one tab.
		TabBar tabBar = model.getTabBar();

		Hashtable att = new Hashtable();
		String activeTabName = tabBar.getActiveTab().getTabId();
		att.put("activeTabName", activeTabName);
		data.addStartTag(T_TABS, att);
		Iterator it = tabBar.iterator();
		while (it.hasNext()) {
			Tab tab = (Tab) it.next();
			// The same table is cleared and reused, so each Tab tag carries only active and name.
			att.clear();
			att.put("active", Boolean.toString(tab.getActive()));
			att.put("name", tab.getTabId());
			data.addStartTag(T_TAB, att);
			data.addStartTag(tab.getTabId());
			if (tab.getActive()) {
				// The active tab's handler writes through request.getXMLData() rather than the
				// data argument; inactive tabs get empty tags.
				tab.getTabHandler().getXML(request);
			}
			data.addEndTag(tab.getTabId());
			data.addEndTag(T_TAB);
		}
		data.addEndTag(T_TABS);
	}

	protected Hashtable getPropertyAttributes(XDFormProperty prop, int colIndx, XDItem xdItem, List hrefProperties) throws XDException, DiscoveryException {
		// A null property or item gives null, not an empty table.
		if (prop == null || xdItem == null)
			return null;
		Hashtable attributes = new Hashtable();
		attributes.put("dbname", prop.getDBName());
		attributes.put("label", prop.getLabel());
		if (prop.isPicture()) {
			attributes.put("isPicture", "true");
		}
		String val = xdItem.getStringValue(prop);
		if (val != null) {
			attributes.put("value", val);
			int dispLen= prop.getDisplayLength();	 
            // displayValue appears only when the value is longer than the display length: a
            // 12-character value with a display length of 8 gets its first 8 characters.
            if (val.length() > dispLen){
                attributes.put("displayValue", val.substring(0,dispLen));              
            }
		}
		String urlStr = checkAndReturnForURL(prop, xdItem, colIndx, hrefProperties);
		if (urlStr != null)
			attributes.put("urlStr", urlStr);
		return attributes;
	}
	
	
	
	protected void getHREFsForHeader(Hashtable attributes, XDFormProperty prop, XDItem xdItem, int colIdx, List _hrefProperty) throws XDException {
	}
	
	protected String checkAndReturnForURL(XDFormProperty prop, XDItem item, int colIdx, List hrefProperties) throws XDException, DiscoveryException {
		String url = null;
		// Every href property mapped to this column is tried, and a later match overwrites the
		// URL, so the last one that qualifies wins; the result is null when none matches.
		for (int i = 0; i < hrefProperties.size(); i++) {
			String template = null;
			HrefProperty hrefProp = (HrefProperty) hrefProperties.get(i);
			if (hrefProp.getMappedIndex() == colIdx) {
				template = hrefProp._templateName;
				// Skips entries that have no template or whose template ends in .jsp.
				if (!(template != null && (!template.endsWith(".jsp")))) {
					continue;
				}
				// For example, template "detail" on class "Part" gives
				// xslt?page=detail&BASE_CLASS=Part&EVENT=load&ORG_OBJID=<id>, and BASE_CLASS is
				// the parameter AbstractItemDetailFatory reads.
				url = "xslt?page=" + template;

				String classLabel = prop.getOwningXDClass().getLabel();
				url += "&BASE_CLASS=" + UIHelper.encodeURL(classLabel);
				url += "&EVENT=load";
				String objId = null;
				ModelManager mm = model.getModelManager();
				objId = CommonFunc.getClassPointerObjId(classLabel, item, mm);
				url += "&ORG_OBJID=" + objId;
			}
		}
		return url;
	}
	

	
	
	/**
	 * Hidden when the property is a pointed primary key whose pointer property is hidden or is
	 * itself a pointed primary key, when it is pointer-typed with pointed primary keys, or when it
	 * is hidden directly.
	 */
	protected boolean isDisplay(XDProperty xdProp) throws XDException {
		if (xdProp.isPointedPrimaryKey()) {
			XDProperty ptrProp = xdProp.getPointerXDProperty();
			if (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay()) {
				return false;
			}
			if (ptrProp.isPointedPrimaryKey()) {
				return false;
			}
		}
		if ((xdProp.getDisplayType() == XDDataTypeENC.POINTER) && (xdProp.getPointedPrimaryKeys().length > 0)) {
			return false;
		}
		if (xdProp.isHidden() || xdProp.isHiddenFromDisplay()) {
			return false;
		}
		return true;
	}
}
