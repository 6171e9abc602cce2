/*
 * Prepares the alert tab of an item detail page. It reads the requested alert type, picks the
 * form, class and property identifiers for that type and item kind, and stores the resolved class
 * label, form name and an AlertInfoBean as servlet request attributes. AlertComponentH's event
 * handler later reads INFO_BEAN back from the same request to build its search criteria, so
 * initParametersForComponent must run first.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 *  
 * This is the controller class for the alert tabs of MIL and VIP.
 */

public class Alert extends Tab implements ComponentTab {

	XDItem currentAlertItem = null;
	String alertType;
	
	public Alert(String name) {
		super(name);
	}

	public void initParametersForComponent(PageRequest request, ItemDetailModel model) {
		ModelManager mm = model.getModelManager();
		boolean isChangeAlert = true;
		currentAlertItem = null;
		// Any value other than "failure" is a change alert, including a missing or empty
		// parameter: "failure" sets isChangeAlert to false, while "xyz" leaves it true.
		String alertType = ExcaliburUtil.getParameter(request, "AlertComponentHAlertType_ALERT_TYPE");
		if (alertType == null || alertType.equals("")) {
			alertType = "change";
		}
		if (alertType.equals("failure")) {
			isChangeAlert = false;
		}
		ItemType type = model.getItemType();
		AlertInfoBean infoBean = new AlertInfoBean();
		infoBean.isChangeAlert = isChangeAlert;
		infoBean.headerItem = model.getHeaderItem();
		// The bean's private fields can be assigned directly here because AlertInfoBean is an
		// inner class of Alert.
		infoBean.propertyIdentifier = this.getPropertyIdentifier(type, isChangeAlert);
		
		String formIdentifier = this.getFormIdentifier(type, isChangeAlert);
		String classIdentifier = this.getClassIdentifier(type, isChangeAlert);
		DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
		DiscoveryClasses dc = mm.getDiscoveryClasses();
		try
		{
			// A DiscoveryException or XDException from either lookup is printed, and then none of
			// the four request attributes are set.
			String classDBLabel = dc.getClassDBLabel(model.getXDConnection(), classIdentifier);
			XDForm form = dsc.getXDFormByAlias(formIdentifier, classIdentifier);
		
			request.getServletRequest().setAttribute("CLS_NAME", classDBLabel);
			request.getServletRequest().setAttribute("FORM_NAME", form.getName());
			request.getServletRequest().setAttribute("FORM_OWNING_CLASS", classDBLabel);
			request.getServletRequest().setAttribute("INFO_BEAN", infoBean);
		} catch (DiscoveryException e)
		{
			e.printStackTrace();
		} catch (XDException e)
		{
			e.printStackTrace();
		}
	}

	public ExcaliburComponent getComponetInstance() {
		return new AlertComponentH();
	}
	
	/**
	 * For example, a failure alert on an ED_COMMERCE_ITEM yields CSM_CONFIG_ALERT_FAILURE_VIP, and
	 * any other item type gets the MIL variant.
	 */
	private String getFormIdentifier(ItemType type, boolean isChangeAlert) {
		String FORM_IDF = null;
		if (isChangeAlert) {
			FORM_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_CONFIG_ALERT_CHANGE_VIP" : "CSM_CONFIG_ALERT_CHANGE_MIL";
		} else {
			FORM_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_CONFIG_ALERT_FAILURE_VIP" : "CSM_CONFIG_ALERT_FAILURE_MIL";
		}
		return FORM_IDF;
	}
	
	private String getClassIdentifier(ItemType type, boolean isChangeAlert) {
		String CLASS_IDF = null;
		if (isChangeAlert) {
			CLASS_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_CLASS_ALERT_CHANGE_VIP" : "CSM_CLASS_ALERT_CHANGE_MIL";
		} else {
			CLASS_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_CLASS_ALERT_FAILURE_VIP" : "CSM_CLASS_ALERT_FAILURE_MIL";
		}
		return CLASS_IDF;
	}
	
	/**
	 * For change alerts, AlertEventHandler fills this pointer property with the header item's
	 * object ID. For failure alerts, it uses the key identifier to choose which header properties
	 * to copy.
	 */
	private String getPropertyIdentifier(ItemType type, boolean isChangeAlert) {
		String PROP_IDF = null;
		if (isChangeAlert) {
			PROP_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_PROP_ALERT_CHANGE_VIP_ITEM_PTR" : "CSM_PROP_ALERT_CHANGE_MIL_ITEM_PTR";
		} else {
			PROP_IDF = (type.equals(ItemType.ED_COMMERCE_ITEM)) ? "CSM_PROP_VIP_ITEM_PK" : "CSM_PROP_MIL_ITEM_PK";
		}
		return PROP_IDF;
	}
	
	/**
	 * Carries the header item, the alert kind and the property identifier from Alert to
	 * AlertEventHandler in the INFO_BEAN request attribute. It has only getters, so Alert sets its
	 * state.
	 */
	public class AlertInfoBean {
		private XDItem headerItem;
		private boolean isChangeAlert;
		private String propertyIdentifier;
		
		/**
		 * @return the headerItem
		 */
		public XDItem getHeaderItem() {
			return headerItem;
		}
		
		/**
		 * @return the isChangeAlert
		 */
		public boolean isChangeAlert() {
			return isChangeAlert;
		}
		
		/**
		 * @return the propertyIdentifier
		 */
		public String getPropertyIdentifier() {
			return propertyIdentifier;
		}
		
	}
}
