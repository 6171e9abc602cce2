/*
 * Makes every instance's getXDConnection return one static connection stored beforehand by
 * setXDConnection, ignoring the request, config, user and password; until that is set it returns
 * null.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExploreLogin;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class DKMIntLogin extends ExploreLogin{

	private static XDConnection _conn=null;
	
	
	public static void setXDConnection(XDConnection conn) {
		_conn=conn;
   }
	
	
    public XDConnection getXDConnection(PageRequest request,
            XDConfigEntry conf, String user, String pass)throws XDException {
        return _conn;
    }
}
