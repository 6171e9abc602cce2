/*
 * Writes the inherited response fields as a dXML CatalogResponse message. The constructor gets an
 * empty document from the model manager's builder; getXMLString builds dXML with CatalogResponse
 * holding Status, CatalogStartPage and Items, followed by AdditionalInfo and ReturnInfo, then
 * serializes it through XMLHelper.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLHelper;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CatalogResponseOutbound extends CatalogResponse {



	public CatalogResponseOutbound(ModelManager mm) {

		super(mm);
		try
		{
			 DocumentBuilder documentBuilder = _mm.getDocumentBuilder();
			 _document = documentBuilder.newDocument();
		 } catch (Exception e)
		 {

		 }

	}

	/**
	 * Overwrites status code, message and URL, so these arguments win over any values set earlier.
	 */
	public String getXMLString(LocaleBuiltin i2Locale, String statusCode, String statusMessage,
		String url) throws DiscoveryException {
		this._statusCode = statusCode;
		this._statusMessage = statusMessage;
		this._catalogStartPageURL = url;

		return getXMLString(i2Locale);
	}

	public void setItems(ArrayList items) {
		this._itemset = items;
	}

	public Document getDocument() {
		return this._document;
	}

	/**
	 * Appends the new dXML root to the instance's document, and a DOM document takes only one root
	 * element, so a second call on the same instance fails with DiscoveryException.
	 */
	public String getXMLString(LocaleBuiltin i2Locale) throws DiscoveryException {
		try {
			Element root = this._document.createElement("dXML");

			Element el = this._document.createElement("CatalogResponse");
			el.setAttribute("xml:space", "preserve");

			Element mainElem = this._document.createElement("Status");

			// Each child element is written only when its field is non-null; an empty string still
			// yields an empty element.
			if (_statusCode != null) {
				Element elem = this._document.createElement("StatusCode");
				elem.appendChild(this._document.createTextNode(_statusCode));
				mainElem.appendChild(elem);
			}

			if (_statusMessage != null) {
				Element elem = this._document.createElement("StatusMessage");
				elem.appendChild(this._document.createTextNode(_statusMessage));
				mainElem.appendChild(elem);
			}

			// Needs a user session set through seti2Session; the time-stamped id in it wins over
			// the stored session value.
			if (_discoverySession != null) {
				// prefer the time-stamped session id when the session holds one
				String val = (String)_i2Session.get("SESSIONID_TIMESTAMP");
				if(val == null) {
					val = _discoverySession;
				}
				Element elem = this._document.createElement("DiscoverySession");
				elem.appendChild(this._document.createTextNode(val));
				mainElem.appendChild(elem);
			}
			el.appendChild(mainElem);

			mainElem = this._document.createElement("CatalogStartPage");

			if (_catalogStartPageURL != null) {
				Element elem = this._document.createElement("URL");
				elem.appendChild(this._document.createTextNode(_catalogStartPageURL));
				mainElem.appendChild(elem);
			}
			el.appendChild(mainElem);

			mainElem = this._document.createElement("Items");

			if ((_itemset != null) && (_itemset.size() > 0)) {
				Utils.addItems(i2Locale, mainElem, _document, _itemset);
			}
			el.appendChild(mainElem);

			root.appendChild(el);

			// AdditionalInfo and ReturnInfo are always written, even when their lists are empty.
			mainElem = this._document.createElement("AdditionalInfo");
			Utils.addAttributes(mainElem, _additionalAttributes, _document);
			root.appendChild(mainElem);

			mainElem = this._document.createElement("ReturnInfo");
			Utils.addAttributes(mainElem, _returnAttributes, _document);
			root.appendChild(mainElem);

			this._document.appendChild(root);

			return XMLHelper.getXMLSerializedStringForIntegration(_mm, _document);
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}
}
