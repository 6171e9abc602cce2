/*
 * Builds the dXML CatalogItems message sent out for a set of catalog search results. setItems
 * turns the results into items and per-currency order totals through ProcessXMLResults and fills
 * content type, source type and configuration name; the setters supply header ids, operation and
 * session, and getXMLString writes everything as one string. Calling getXMLString before setItems
 * gives a message with no items and an empty OrderTotal.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class CatalogItems implements DiscoveryXMLElements {

	/**
	 * Empty DOM document handed to ProcessXMLResults when items are built; null if the model
	 * manager could not supply a builder.
	 */
	private Document _document = null;

	/**
	 * Written as the operation attribute of the CatalogItems element.
	 */
	public String _operation = "CREATE";

	public String _fromId = "";
	public String _toId = "";
	public String _brokerId = "";
	public String _contentType = "";
	public String _sourceType = "";
	public String _discoverySession = "";
	public String _configurationName = "";
	/**
	 * Currency code to Float total, filled by setItems.
	 */
	public Hashtable _orderTotal = null;
	public String _userSessionCookie = "";
	private String _securityID = "";
	public ArrayList _itemset = null;
	public Vector _additionalAttributes = new Vector();
	public Vector _returnAttributes = new Vector();

	private HTMLResults _htmlResults = null;
	private String _appName = null;
	private String _appId = null;
	private ModelManager _mm = null;
	private SessionBuiltin _i2Session = null;

	public CatalogItems(ModelManager mm, String appName, String appId, SessionBuiltin i2Session) {
		_mm = mm;
		_appName = appName;
		_appId = appId;
		_i2Session = i2Session;
		_document = createDocument(DiscoveryConstants.SYSTEM, "dXML", null);
	}

	public Document getDocument() {
		return _document;
	}

	public void setFromId(String fromId) {
		_fromId = fromId;
	}

	public void setToId(String toId) {
		_toId = toId;
	}

	public void setBrokerId(String brokerId) {
		_brokerId = brokerId;
	}

	public void setOperation(String operation) {
		_operation = operation;
	}

	public void setSecurityID(String id) {
		_securityID = id;
	}

	public void setUserSessionCookie(String userSessionCookie) {
		_userSessionCookie = userSessionCookie;
	}

	public void setSourceType(String type) {
		_sourceType = type;
	}

	public void setDiscoverySession(String discoverySession) {
		_discoverySession = discoverySession;
	}

	public ArrayList getItems() {
		return _itemset;
	}

	public void setItems(LocaleBuiltin i2Locale, RequestBuiltin i2Request, HTMLResults htmlResults)
			throws DiscoveryException {
		try {
			ProcessXMLResults processXML = new ProcessXMLResults(_mm, _appName, _appId);
			this._itemset = processXML.translateXMLResults(this._document, htmlResults, i2Request,
					i2Locale);
			this._orderTotal = processXML.getOrderTotal();
			_htmlResults = htmlResults;
			_contentType = htmlResults.getContentType();

			// Source type falls back from the value set explicitly, to the model manager's, to
			// INTERNAL, taking the first that is non-null and non-empty.
			if((_sourceType==null) ||(_sourceType.length()==0))
				_sourceType = _mm.getSourceType();
			if((_sourceType==null) ||(_sourceType.length()==0))
				_sourceType = "INTERNAL";
			if (htmlResults.getXDForm() != null) {
				_configurationName = htmlResults.getXDForm().getLabel();
			}

		} catch (XDException ex) {
			throw new DiscoveryException(ex);
		}
	}

	public void setReturnAttributes(Vector att) throws DiscoveryException {
		this._returnAttributes = att;
	}

	public String getXMLString(LocaleBuiltin i2Locale) throws DiscoveryException {
		try {
			int bufferCapacity = 2048;
			// Capacity is only a sizing hint: 2048 characters, or 2048 per item when there are
			// more than two, so 5 items give 10240.
			if ((this._itemset != null) && (this._itemset.size() > 2)) {
				bufferCapacity *= _itemset.size();
			}
			StringBuffer catalogItems = new StringBuffer(bufferCapacity);

			Utils.createHeader(catalogItems, this._fromId, this._toId, this._brokerId,
					this._userSessionCookie, this._securityID);

			// The header was written first, so the XML declaration and opening dXML tag are
			// inserted at position 0 to put them ahead of it.
			catalogItems.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + Utils.getDXMLTag());

			catalogItems.append("<CatalogItems operation=\"" + this._operation
					+ "\" xml:space=\"preserve\">");

			addOrderTotal(catalogItems);
			Utils.createTag(catalogItems, "ContentType", null, "type", _contentType);
			Utils.createTag(catalogItems, "SourceType", null, "type", _sourceType);

			// The session tag appears only when a discovery session was set, and then prefers the
			// time-stamped id stored in the user session, which must not be null here.
			if ((_discoverySession != null) && (!_discoverySession.equals(""))) {
				String val = (String)_i2Session.get("SESSIONID_TIMESTAMP");
				if(val == null) {
					val = _discoverySession;
				}
				Utils.createTag(catalogItems, "DiscoverySession", val);
			}

			if ((_configurationName != null) && (!_configurationName.equals(""))) {
				Utils.createTag(catalogItems, "ConfigurationName", _configurationName);
			}
			if (_itemset != null) {
				Utils.addItems(catalogItems, _itemset);
			}
			catalogItems.append("</CatalogItems>");
			// AdditionalInfo and ReturnInfo follow the closed CatalogItems element as siblings
			// inside dXML and are left out when empty.
			if ((_additionalAttributes != null) && (_additionalAttributes.size() > 0)) {
				catalogItems.append("<AdditionalInfo>");
				Utils.addAttributes(catalogItems, _additionalAttributes);
				catalogItems.append("</AdditionalInfo>");
			}
			if ((_returnAttributes != null) && (_returnAttributes.size() > 0)) {
				catalogItems.append("<ReturnInfo>");
				Utils.addAttributes(catalogItems, _returnAttributes);
				catalogItems.append("</ReturnInfo>");
			}
			catalogItems.append("</dXML>");
			String xml = catalogItems.toString();
			catalogItems = null;
			return xml;
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/**
	 * Writes one TotalPrice per currency in Hashtable enumeration order, which is unspecified;
	 * each value must be a Float, so 12.5 under USD gives price 12.5 with currency USD. With no
	 * totals the element stays empty.
	 */
	private void addOrderTotal(StringBuffer sb) {
		sb.append("<OrderTotal>");
		if (_orderTotal != null) {
			Enumeration keys = _orderTotal.keys();
			while (keys.hasMoreElements()) {
				String currency = (String)keys.nextElement();
				Float price = (Float)_orderTotal.get(currency);
				Utils.createTag(sb, "TotalPrice", String.valueOf(price), "currency", currency);
			}
		}
		sb.append("</OrderTotal>");
	}

	/**
	 * The arguments do not shape the result: the document is a fresh one from the model manager's
	 * builder, and on failure the error is printed and null returned.
	 */
	private Document createDocument(String nameSpaceURI, String qualifiedName, DocumentType docType) {
		Document doc = null;
		nameSpaceURI = null;
		try
		{
			DocumentBuilder docBuilder = _mm.getDocumentBuilder();
		 	doc = docBuilder.newDocument();
		}catch (Exception e)
		{
			System.out.println("Error while getting the document Error = "+e.toString());
			e.printStackTrace();
		}
		return doc;
	}
}
