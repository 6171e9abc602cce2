/*
 * Holds the signed-in user's identity and their XD connection for one session. Either connectUser
 * builds a connection from the discovery constants and the given credentials, or initFromExc
 * adopts one that is already open. Both paths set the connection and the XDUser, which the locale
 * and group getters then read, so those getters need one of the two to have run first.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDUser;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

import java.util.ArrayList;

/**
 * The signed-in user of a session: name, password and database label, with the connection opened
 * for them. The model manager creates it empty; connectUser opens the connection itself, while
 * initFromExc takes over one that the login component has already opened.
 */
public class User {
	private String _userName = null;
	private String _password = null;
	private String _dbLabel = null;
	/**
	 * The single sign-on cookie given before connecting, kept with the user for the session.
	 */
	private String _ssoCookie = null;
	private XDConnection _connection = null;
	private XDUser _xdUser = null;

	/**
	 * Opens the connection to the database with this label, on the data server named by the
	 * discovery constants, and keeps the name, password and label. bAutoLogin tells only where the
	 * credentials came from (the page rather than the login form); the sign-in is the same.
	 */
	public void connectUser(String userName, String password, String dbLabel, boolean bAutoLogin) throws XDException {
		String serverUrl = DiscoveryConstants.PROTOCOL + "://" + DiscoveryConstants.HOST_NAME + ":" + DiscoveryConstants.SERVER_PORT;
		String imageServerUrl = DiscoveryConstants.IMAGE_PROTOCOL + "://" + DiscoveryConstants.IMAGE_HOST_NAME + ":" + DiscoveryConstants.IMAGE_SERVER_PORT;

		XDConfigEntry configEntry = new XDConfigEntry(dbLabel, serverUrl);
		configEntry.setImageServerUrl( imageServerUrl );
		configEntry.setJ2EEServer(DiscoveryConstants.J2EE_SERVER);
		// The fields are assigned only after createXDConnection returns, so if it throws
		// XDException the user keeps its earlier state.
		XDConnection xdconn = XDManager.createXDConnection(configEntry, userName, password);

		_userName = userName;
		_password = password;
		_dbLabel = dbLabel;
		_connection = xdconn;
		// _xdUser is taken from the new connection, so getXDUser and getAllUserGroups see the same
		// user the connection signed in.
		_xdUser = xdconn.getXDUser();
	}

	/**
	 * Takes over a connection opened by the login component. The name and label are read from it;
	 * the password is not known here and stays null.
	 */
	public void initFromExc(XDConnection xdconnection) throws XDException {
		_connection = xdconnection;
		_xdUser = xdconnection.getXDUser();
		_userName = _xdUser.getLabel();
		_dbLabel = xdconnection.getDBLabel();
		_password = null;
	}

	public void setSSOCookie(String cookie) {
		_ssoCookie = cookie;
	}

	/**
	 * Null until connectUser or initFromExc has run.
	 */
	public XDConnection getConnection() {
		return _connection;
	}

	public XDUser getXDUser() {
		return _xdUser;
	}

	public String getUserName() {
		return _userName;
	}

	public String getUserPassword() {
		return _password;
	}

	public String getDBLabel() {
		return _dbLabel;
	}

	/**
	 * The locale the connection reports for this user.
	 */
	public XDLocaleInfo getLocaleInfo() throws XDException {
		// Requires a prior connectUser or initFromExc call, because _connection is null until
		// then.
		return _connection.getXDLocaleInfo();
	}

	/**
	 * The labels of all groups the user belongs to, in the order the user object gives them.
	 */
	public ArrayList getAllUserGroups() throws XDException {
		ArrayList groupNames = new ArrayList();
		// A null group array gives an empty list rather than an error. The raw list holds the
		// labels exactly as getLabel returns them.
		XDGroup[] groups = _xdUser.getXDGroups();
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				groupNames.add(groups[i].getLabel());
			}
		}
		return groupNames;
	}
}
