/*
 * Prepares the alternate parts tab. It picks the VIP or MIL alternate parts form by item type and
 * checks whether the header item's bottom class has that form. It then passes the outcome and form
 * details to AlternatesComponentH through servlet request attributes.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.itemdetail.ComponentTab;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpServletRequest;

public class Alternate extends Tab implements ComponentTab {

	public Alternate(String name) {
		super(name);
	}


	public void initParametersForComponent(PageRequest request, ItemDetailModel model) {
		HttpServletRequest req = request.getServletRequest();

		ItemType type = model.getItemType();
		String formName = (type.equals(ItemType.ED_COMMERCE_ITEM))
				? "Alternate Parts - VIP"
				: "Alternate Parts - MIL";

		SessionInfo sessionInfo = new SessionInfo(model.getState(), model.getReturnHandler());
		req.setAttribute("SESSION_INFO", sessionInfo);
		
		try {
			// An XDException from here on is ignored, leaving whatever attributes were already
			// set.
			XDClass itemXDClass = model.getHeaderItem().getBottomXDClass();

			// When the class lacks the form, only SESSION_INFO and ALT_FORM_EXIST=false are set,
			// so the page can tell that no alternates form applies.
			if (itemXDClass.getXDFormByName(formName) == null) {
				req.setAttribute("ALT_FORM_EXIST", "false");
				return;
			}

			req.setAttribute("ALT_FORM_EXIST", "true");
			String dbName = itemXDClass.getDBName();
			req.setAttribute("CLS_NAME", dbName);

			req.setAttribute("FORM_NAME", formName);
			req.setAttribute("FORM_OWNING_CLASS", dbName);

			String headerItemObj = model.getHeaderItemObjId();
			req.setAttribute("ITEM_OBJ", headerItemObj);
			req.setAttribute("FORM_NAME", formName);

		} catch (XDException e) {
		}
	}


	public ExcaliburComponent getComponetInstance() {
		return new AlternatesComponentH();
	}
	
	
}
