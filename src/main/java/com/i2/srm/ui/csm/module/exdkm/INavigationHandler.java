package com.i2.srm.ui.csm.module.exdkm;

import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.srm.NavigationPadData;
import com.i2.ui.excalibur.srm.SolutionNavigationException;
import com.i2.ui.excalibur.srm.SolutionNavigationHandler;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Hides navigation pad entries in integration mode. During a create operation
 * only the CSM and DKM find, list and personalize entries stay visible; during
 * a view operation all entries are hidden.
 */
public class INavigationHandler extends SolutionNavigationHandler
{
	String CSM_FIND = "CSM_Find";
	String CSM_LIST = "CSM_List";
	String CSM_PERS = "CSM_Personalize";
	String DKM_FIND = "CSM_DKM_Find";
	String DKM_LIST = "CSM_DKM_List";
	String DKM_PERS = "CSM_DKM_Personalize";

	@SuppressWarnings("unchecked")
	public void invoke(PageRequest request) throws SolutionNavigationException {
		try {
			HttpServletRequest req = request.getServletRequest();
			// Filtering happens only when the attribute equals the string "YES". Null or any other
			// value leaves the pad as it is.
			Object integrate = SessionUtils.getSessionAttribute(req, "INTEGRATION");
			if (!"YES".equals(integrate)) {
				// stand-alone mode, nothing to do
				return;
			}
			NavigationPadData navData = null;
			ArrayList appNames = this.getSolutionPadData().getChildren();

			ModelManager mm = SessionUtils.getModelManager(req);

			String operation = mm.getOperation();

			// Operations other than CREATE and VIEW leave every entry visible.
			if (DiscoveryConstants.CREATE.equals(operation)) {
				for (int i = 0; i < appNames.size(); i++) {
					navData = (NavigationPadData) appNames.get(i);
					String name = navData.getName();
					if (!this.checkName(name)) {
						navData.setDisplayHidden(true);
					}
				}

			} else if (DiscoveryConstants.VIEW.equals(operation)) {
				for (int i = 0; i < appNames.size(); i++) {
					navData = (NavigationPadData) appNames.get(i);
					navData.setDisplayHidden(true);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Checks whether the given entry name is one of the CSM or DKM entries
	 * that stay visible.
	 * 
	 * @param name
	 *            the navigation entry name
	 * @return true if the name is one of the visible entries
	 * 
	 */
	private boolean checkName(String name) {
		// Matching is exact and case-sensitive. A null name matches nothing, so that entry gets
		// hidden.
		boolean isDisplay = false;

		isDisplay = CSM_FIND.equals(name) || CSM_LIST.equals(name) || CSM_PERS.equals(name);
		if (!isDisplay) {
			isDisplay = DKM_FIND.equals(name) || DKM_LIST.equals(name) || DKM_PERS.equals(name);
		}
		return isDisplay;
	}

}
