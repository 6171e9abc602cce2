/*
 * Shared state of a CatalogResponse message: status code and message, catalog start page URL,
 * discovery session, items and two attribute lists. CatalogResponseInbound fills these by parsing
 * a message, while CatalogResponseOutbound writes them into a new DOM document.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;

public abstract class CatalogResponse implements DiscoveryXMLElements {

	/**
	 * Package-visible document used by the outbound subclass; the inbound subclass declares its
	 * own field that hides this one.
	 */
	Document _document = null;

	public String _statusCode = "";
	public String _statusMessage = "";
	public String _catalogStartPageURL = "";
	/**
	 * Unlike the other strings this starts as null, and the outbound writer emits the session only
	 * when it is non-null.
	 */
	public String _discoverySession = null;
	public ArrayList _itemset = new ArrayList();
	public Vector _additionalAttributes = new Vector();
	public Vector _returnAttributes = new Vector();

	protected ModelManager _mm = null;
	protected PageBuiltin _i2Page = null;
	protected LocaleBuiltin _i2Locale = null;
	protected RequestBuiltin _i2Request = null;
	protected SessionBuiltin _i2Session = null;
	
	/**
	 * Must be called before outbound serialization whenever a discovery session is set, because
	 * the time-stamped id is read from this session.
	 */
	public void seti2Session(SessionBuiltin session)
	{
		_i2Session = session;
	}

	public CatalogResponse(ModelManager mm) {
		_mm = mm;
	}

	public String getStatusCode() {
		return _statusCode;
	}

	public void setStatusCode(String statusCode) {
		_statusCode = statusCode;
	}

	public String getStatusMessage() {
		return _statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		_statusMessage = statusMessage;
	}

	public String getCatalogStartPageURL() {
		return _catalogStartPageURL;
	}

	public void setCatalogStartPageURL(String catalogStartPageURL) {
		_catalogStartPageURL = catalogStartPageURL;
	}

	public String getDiscoverySession() {
		return _discoverySession;
	}

	public void setDiscoverySession(String discoverySession) {
		_discoverySession = discoverySession;
	}
}
