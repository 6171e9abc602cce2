// Stands in for the UI component framework's sign-in strategy (how a login component gets its connection).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class Login {
	/** The connection for this user on the database of the config entry (null when there is none). */
	public abstract XDConnection getXDConnection(PageRequest request, XDConfigEntry conf, String user, String pass)
			throws XDException;
}
