// Stands in for the UI component framework's login component (signs in and keeps the connection in the session).
package com.i2.ui.excalibur;

import java.util.Hashtable;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.exception.LoginException;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class LoginComponent extends DefaultExcaliburComponent {
	public LoginComponent() {
	}

	/** The sign-in strategy; the default one signs in on the data server. */
	public Login getLoginInstance() throws LoginException {
		return new ExploreLogin();
	}

	/**
	 * Reads "user", "password" and "dblabel", gets the connection from the login instance and keeps it
	 * in the session under "ExploreNet.XDConnection"; the page XML tells whether it succeeded.
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		String user = ExcaliburUtil.getParameter(request, this, "user");
		String password = ExcaliburUtil.getParameter(request, this, "password");
		String dbLabel = ExcaliburUtil.getParameter(request, this, "dblabel");
		XMLData data = request.getXMLData();
		Hashtable attrs = new Hashtable();
		if (user != null)
			attrs.put("user", user);
		if (dbLabel != null)
			attrs.put("dblabel", dbLabel);
		try {
			Login login = getLoginInstance();
			XDConnection conn = login.getXDConnection(request, new XDConfigEntry(dbLabel, null), user, password);
			if (conn == null)
				throw new LoginException(LocalizationHelper.getLocalizedAlertMessage(request, "LOGIN_FAILED"));
			UIHelper.saveXDConnection(request.getServletRequest(), conn);
			request.setSessionAttribute("XDCONNECTION_CREATED", "created");
			attrs.put("status", "success");
			data.addString("Login", "", attrs);
		} catch (Exception e) {
			Output.write("Login failed for " + user + ": " + e.getMessage());
			attrs.put("status", "failed");
			data.addString("Login", "", attrs);
			UIHelper.addAlert(request, e.getMessage(), e);
		}
	}
}
