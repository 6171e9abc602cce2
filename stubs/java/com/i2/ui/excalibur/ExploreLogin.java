// Stands in for the UI component framework's data-server sign-in (opens an XDConnection for user and password).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ExploreLogin extends Login {
	public ExploreLogin() {
	}

	/** Signs the user in on the data server; a wrong user or password throws. */
	public XDConnection getXDConnection(PageRequest request, XDConfigEntry conf, String user, String pass)
			throws XDException {
		return XDManager.createXDConnection(conf, user, pass);
	}
}
