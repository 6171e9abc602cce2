/*
 * Parses an incoming dXML CatalogResponse string into the inherited fields. initialize trims the
 * text, parses it into this class's own document, then reads status, start page URL, content and
 * source type, each Item and the AdditionalInfo and ReturnInfo attributes.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CatalogResponseInbound extends CatalogResponse {

	private Document _document = null;
	private String _xmlMessage = null;
	public String _contentType = "";
	public String _sourceType = "";

	public CatalogResponseInbound(ModelManager mm) {
		super(mm);
	}

	/**
	 * Every failure, including a null message or malformed XML, comes out as DiscoveryException;
	 * items are appended to the existing list, so a second call on one instance adds to the first
	 * call's items.
	 */
	public void initialize(LocaleBuiltin i2Locale, String xmlMessage)
		throws DiscoveryException {
		try {
			this._xmlMessage = xmlMessage.trim();
			getDocument();
			parseMessage(i2Locale);
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	private Document getDocument() throws DiscoveryException {
		try {
			DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or external DTDs of inbound messages
			domBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = domBuilderFactory.newDocumentBuilder();

			// Parsed from the characters directly, so no charset conversion applies.
			_document = documentBuilder.parse(new InputSource(new StringReader(_xmlMessage)));
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
		return _document;
	}

	private void parseMessage(LocaleBuiltin i2Locale) throws DiscoveryException {
		// Status fields are read under CatalogResponse, but the start page URL is looked up from
		// the whole document.
		Node nd = Utils.getNode(_document, "CatalogResponse");

		_catalogStartPageURL = Utils.getNodeValue(_document, "CatalogStartPage", "URL");

		_statusCode = Utils.getNodeValue(nd, "StatusCode");
		_statusMessage = Utils.getNodeValue(nd, "StatusMessage");
		nd = Utils.getNode(nd, "Items");

		// Content type, source type and items are read only when an Items element exists under
		// CatalogResponse.
		if (nd != null) {
			_contentType = Utils.getAttributeValue(nd, "ContentType", "type");
			_sourceType = Utils.getAttributeValue(nd, "SourceType", "type");
			parseItems(i2Locale);
		}
		nd = Utils.getNode(_document, "AdditionalInfo");

		if (nd != null) {
			Utils.getAttributes(nd, _additionalAttributes);
		}
		nd = Utils.getNode(_document, "ReturnInfo");

		if (nd != null) {
			Utils.getAttributes(nd, _returnAttributes);
		}
	}

	private void parseItems(LocaleBuiltin i2Locale) throws DiscoveryException {
		// Collects Item elements from the whole document, not only under Items, and builds one
		// Item per element in document order.
		NodeList ndList = _document.getElementsByTagName("Item");

		if (ndList == null)
			return;

		Item item;

		for (int i = 0; i < ndList.getLength(); i++) {
			item = new Item(_mm, _document);
			item.initialize(i2Locale, ndList.item(i));
			_itemset.add(item);
		}
	}
}
