/*
 * Component tab for manufacturer parts that prepares request attributes for its results component.
 * initParametersForComponent resolves the class label and the CSM_CONFIG_MI_ITEM form for
 * CSM_CLASS_MI_TO_ED, finds the item pointer property chosen by item type, and stores its DB name
 * and the header item's object id as TEM_PTR_PROP_DBNAME and MI_ITEM_OBJ.
 * ManufacturerPartsEventHandlerH reads those two attributes to set its search criteria, so this
 * method must run earlier in the same request.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ManufacturerParts extends Tab implements ComponentTab {

	private ExcaliburComponent comp;


	public ManufacturerParts(String tabId) {
		super(tabId);
		// One component per tab instance, returned by getComponetInstance.
		this.comp = new ManufacturerPartsComponentH();

	}
	public void initParametersForComponent(PageRequest request, ItemDetailModel model) {
		ModelManager mm = model.getModelManager();
		ItemType type = model.getItemType();

		String formIdentifier = "CSM_CONFIG_MI_ITEM";
		String classIdentifier = "CSM_CLASS_MI_TO_ED";
		String propIdentifier = getPropertyIdentifier(type);
		// If a lookup throws, its message is printed and no attribute after the failing step is
		// stored.
		try {
			DiscoveryClasses dc = mm.getDiscoveryClasses();
			String classDBLabel = dc.getClassDBLabel(model.getXDConnection(), classIdentifier);

			DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
			XDForm form = dsc.getXDFormByAlias(formIdentifier, classIdentifier);
			XDFormProperty itemPtr = HrefUtility.getXDFormPropByIdentifier(form, propIdentifier, mm);
			String headerItemObj = model.getHeaderItemObjId();
			request.getServletRequest().setAttribute("TEM_PTR_PROP_DBNAME", itemPtr.getDBName());
			request.getServletRequest().setAttribute("MI_ITEM_OBJ", headerItemObj);

			request.getServletRequest().setAttribute("CLS_NAME", classDBLabel); 
			request.getServletRequest().setAttribute("FORM_NAME", form.getName());
			request.getServletRequest().setAttribute("FORM_OWNING_CLASS", classDBLabel);  
			

		} catch (XDException e) {
			System.out.println("sss2"+e.getMessage());
		} catch (DiscoveryException e) {
			System.out.println("sss"+e.getMessage());
		}

		
	}
	/**
	 * ED_COMMERCE_ITEM uses CSM_PROP_VIP_PTR; every other item type falls back to
	 * CSM_PROP_MIL_PTR.
	 */
	private String getPropertyIdentifier(ItemType type) {
		String VIP_ITEM_IDF = "CSM_PROP_VIP_PTR";
		String MIL_ITEM_IDF = "CSM_PROP_MIL_PTR";
		if (type.equals(ItemType.ED_COMMERCE_ITEM)) {
			return VIP_ITEM_IDF;
		} else {
			return MIL_ITEM_IDF;
		}

	}
	@Override
	public ExcaliburComponent getComponetInstance() {
		return comp;
	}

}
