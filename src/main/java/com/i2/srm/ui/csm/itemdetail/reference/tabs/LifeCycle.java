/*
 * Tab that looks up the life-cycle item referenced by the page's header item and writes its
 * displayable properties as XML. processTabLogic reads the header's CSM_PROP_LCM_PTR value,
 * queries the CSM_CONFIG_LIFE_CYCLE form with it and keeps the first row in lcmItem. getTabXML
 * reports whether such an item exists and emits one Property element per visible property. lcmItem
 * is shared between the two, so processTabLogic must run first on the same instance.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.itemdetail.GenericTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class LifeCycle extends Tab implements GenericTab {

	private XDItem lcmItem;

	public LifeCycle(String tabId) {
		super(tabId);
	}


	public void processTabLogic(PageRequest request, ItemDetailModel model) {
		ModelManager mm = model.getModelManager();

		String formIdentifier = "CSM_CONFIG_LIFE_CYCLE";
		String classIdentifier = "CSM_CLASS_LIFE_CYCLE";
		String propIdentifier = "CSM_PROP_LCM_PTR";
		try {
			XDItem headerItem = model.getHeaderItem();
			String lcmObjId = HrefUtility.getResultStringValue(headerItem, propIdentifier, mm);

			DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
			XDForm form = dsc.getXDFormByAlias(formIdentifier, classIdentifier);

			form.setObjectIDProperty(lcmObjId);

			XDItemSet itemSet = form.getXDItemSet();
			// executeQuery returns the row count; if several rows match, only index 0 is kept, and
			// an XDException or DiscoveryException leaves lcmItem unchanged.
			if (itemSet.executeQuery() > 0) {
				lcmItem = itemSet.getXDItem(0);
			}
		} catch (XDException e) {

		} catch (DiscoveryException e) {

		}

	}

	/**
	 * Creates the XML.
	 * 
	 * @param data
	 *            XMLData
	 */
	public void getTabXML(XMLData data) {
		final String T_PROPERTY = "Property";
		final String T_LCM_EXISTS = "LCMExist";
		boolean lcmExist = true;
		if (lcmItem == null) {
			lcmExist = false;
		}
		data.addString(T_LCM_EXISTS, Boolean.toString(lcmExist));
		if (lcmExist) {
			try {

				XDFormProperty[] props = lcmItem.getXDForm().getExpandedXDFormProperties(false);
				for (int i = 0; i < props.length; i++) {

					XDFormProperty prop = props[i];
				
					// Pictures are skipped; other properties pass through isDisplay, and each one
					// kept becomes an empty Property element whose data sits in its attributes.
					if (!prop.isPicture() && isDisplay(prop)) {
						Hashtable attributes = getPropertyAttributes(prop);
						data.addStartTag(T_PROPERTY, attributes);
						data.addEndTag(T_PROPERTY);
					}
				}
			} catch (XDException e) {

			}
		}

	}

	protected Hashtable getPropertyAttributes(XDFormProperty prop) throws XDException {

		Hashtable attributes = new Hashtable();

		attributes.put("label", prop.getLabel());

		String val = lcmItem.getStringValue(prop);
		// Hashtable rejects null values, so a property without a value gets only a label
		// attribute.
		if (val != null) {
			attributes.put("value", val);
		}

		return attributes;
	}

	// Check displaytype and return true or false.
	protected boolean isDisplay(XDProperty xdProp) throws XDException {

		// check to see if pointer is the primary of another form
		if (xdProp.isPointedPrimaryKey()) {
			// A pointed primary key is hidden when its pointer property is hidden or is itself a
			// pointed primary key.
			XDProperty ptrProp = xdProp.getPointerXDProperty();
			if (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())
				return false;
			if (ptrProp.isPointedPrimaryKey())
				return false;
		}

		// A pointer-typed property with any pointed primary keys is hidden; for example, one with
		// a single such key returns false here.
		if (xdProp.getDisplayType() == XDDataTypeENC.POINTER) {
			XDProperty[] ptrPKProps = xdProp.getPointedPrimaryKeys();
			if (ptrPKProps.length > 0)
				return false;
		}
		if (xdProp.isHidden() == true || xdProp.isHiddenFromDisplay()) {
			return false;
		}
		return true;

	}
}
