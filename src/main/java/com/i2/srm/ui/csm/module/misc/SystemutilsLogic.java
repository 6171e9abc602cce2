/*
 * Changes a user's password. It opens an XD connection for the posted database label with the
 * user's old password, then asks that connection's user object to set the new one. The server and
 * image server URLs are built from protocol, host and port constants.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDUser;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;

/**
 * Logic class for system utilities such as changing the user's password.
 */

public class SystemutilsLogic extends AppLogic{

	public void changePassword() throws XDException, DiscoveryException{
		
		
		String dblabel = i2Request.Form().getString("dblabel","");
		String user = i2Request.Form().getString("user","");
		String oldPasswd = i2Request.Form().getString("oldPassword","");
		String newPasswd = i2Request.Form().getString("newPassword","");

		// An empty or absent database label stops the request before any connection attempt, using
		// the localized login alert as the message.
		if(dblabel == null || dblabel.equals("")){
			throw new DiscoveryException(i2Locale.Text().getString("LOGIN_PAGE_ALERT_MSG1"));
		}
		
		String serverUrl = DiscoveryConstants.PROTOCOL + "://" + DiscoveryConstants.HOST_NAME + ":" + DiscoveryConstants.SERVER_PORT; 
		String imageServerUrl = DiscoveryConstants.IMAGE_PROTOCOL + "://" + DiscoveryConstants.IMAGE_HOST_NAME + ":" + DiscoveryConstants.IMAGE_SERVER_PORT;

        XDConfigEntry configEntry = new XDConfigEntry(dblabel, serverUrl);
        configEntry.setImageServerUrl( imageServerUrl );
        configEntry.setJ2EEServer(DiscoveryConstants.J2EE_SERVER);
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Trying to connect");
        // The old password is used both to open the connection and again in setPassword.
        XDConnection xdconn = XDManager.createXDConnection(configEntry, user, oldPasswd);
        if(DiscoveryConstants.DEBUG)CommonFunc.debug("Connection established");
        XDUser xduser = xdconn.getXDUser();
        xduser.setPassword(oldPasswd,newPasswd);
	}

}
