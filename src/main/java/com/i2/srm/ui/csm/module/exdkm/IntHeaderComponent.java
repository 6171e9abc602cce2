/*
 * Adds header links to the page's XML data only for sessions whose model manager holds a catalog
 * request. Any failure while fetching either one, or a null catalog request, ends invoke without
 * adding anything. Otherwise it adds connection info, then either a cancel link back to the caller
 * or a logout link, chosen by whether the request carries a return URL.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.srm.ui.csm.module.integration.CatalogRequest;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UIPropertyManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ResourceBundle;

/**
 * Header component that adds either a return URL or a logout URL to the page
 * data.
 */

public class IntHeaderComponent extends ExcaliburComponent {

	ModelManager _mm = null;
	/**
	 * Set on each invoke and read by addReturnUrl, which therefore relies on invoke having run
	 * first.
	 */
	CatalogRequest _creq = null;

	public IntHeaderComponent() {
	}

	public void invoke(PageRequest request) throws ExcaliburException {
		try {
			try {
				_mm = SessionUtils.getModelManager(request.getServletRequest());
				_creq = _mm.getCatalogRequest();
				if (_creq == null) {
					// a stand-alone session holds no catalog request: no header
					return;
				}
			} catch (Exception e) {
				// stand alone mode don't show header
				return;
			}
			
			UIHelper.addXDConnectionInfo(request);

			String returnURL = _creq.getReturnURL();
			// An empty return URL is treated like a null one and leads to the logout link.
			if (returnURL != null && returnURL.length() > 0) {
				addReturnUrl(request);
			} else {
				addLogoutUrl(request);

			}
		} catch (Exception e) {
			// Failures after the catalog request is found are rethrown as ExcaliburException with
			// the original cause.
			throw new ExcaliburException(e, e.getLocalizedMessage());
		}

	}

	protected void addLogoutUrl(PageRequest request) {
		ResourceBundle bundle = UIPropertyManager.getProperties();
		// The logout and return links both use this property as their target frame.
		String targetframe = bundle.getString("SRM.LOGOUT.TARGET.FRAME");
		String logouturl = null;
		try {
			logouturl = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(),
					"logout.jsp");
		} catch (Exception e) {
		}

		XMLData data = request.getXMLData();

		data.addString("logouturl", logouturl);
		data.addString("targetframe", targetframe);
	}

	protected void addReturnUrl(PageRequest request) throws Exception {
		ResourceBundle bundle = UIPropertyManager.getProperties();
		String targetframe = bundle.getString("SRM.LOGOUT.TARGET.FRAME");
		String returnurl = null;
		try {
			returnurl = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(),
					"submit.jsp");
		} catch (Exception e) {
		}
		// Appends OPERATION=CANCEL to the submit.jsp link.
		returnurl = new StringBuffer().append(returnurl).append("&OPERATION=CANCEL").toString();

		XMLData data = request.getXMLData();

		data.addString("returnurl", returnurl);
		// The application name shown with the return link comes from the catalog request.
		data.addString("appname", _creq.getApplicationName());
		data.addString("targetframe", targetframe);

	}

}
