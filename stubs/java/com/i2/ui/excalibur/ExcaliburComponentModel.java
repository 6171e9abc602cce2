// Stands in for the UI component framework's component model base class (the data of one component in one state).
package com.i2.ui.excalibur;

import java.util.Vector;

import com.i2.explore.xdapi.XDConnection;

public class ExcaliburComponentModel {
	protected XDConnection _xdConnection;
	protected String _state;
	protected String _page;
	protected String _returnHandler;
	protected String _cancelURL;
	/** Alerts to show and the exceptions that go with them. */
	protected Vector _alerts = new Vector();
	protected Vector _exceptions = new Vector();
	protected boolean _hasError;

	public ExcaliburComponentModel(XDConnection xdConnection, String state, String page) {
		_xdConnection = xdConnection;
		_state = state;
		_page = page;
	}

	public XDConnection getXDConnection() {
		return _xdConnection;
	}

	public String getState() {
		return _state;
	}

	public void setState(String state) {
		_state = state;
	}

	public String getPage() {
		return _page;
	}

	/** The page (URL) to go back to when this component's flow ends. */
	public String getReturnHandler() {
		return _returnHandler;
	}

	public void setReturnHandler(String returnHandler) {
		_returnHandler = returnHandler;
	}

	/** The URL to go to when the user cancels. */
	public String getCancelURL() {
		return _cancelURL;
	}

	public void setCancelURL(String cancelURL) {
		_cancelURL = cancelURL;
	}

	/** The latest alert, or null. */
	public String getAlert() {
		return _alerts.isEmpty() ? null : (String) _alerts.lastElement();
	}

	/** Adds an alert to show; null forgets the alerts. */
	public void setAlert(String alert) {
		if (alert == null)
			_alerts.clear();
		else
			_alerts.add(alert);
	}

	/** Adds an exception that goes with the alerts (the n-th exception with the n-th alert). */
	public void setException(Exception e) {
		if (e != null)
			_exceptions.add(e);
	}

	public Vector getAlerts() {
		return _alerts;
	}

	public Vector getExceptions() {
		return _exceptions;
	}

	public boolean getHasError() {
		return _hasError;
	}

	public void setHasError(boolean hasError) {
		_hasError = hasError;
	}

	/** Forgets the alerts, the exceptions and the error flag. */
	public void resetAlert() {
		_alerts = new Vector();
		_exceptions = new Vector();
		_hasError = false;
	}
}
