/*
 * Turns XML text into DOM documents and DOM nodes back into text, wrapping every parser or
 * transformer failure in DiscoveryException. Validating parses build a fresh factory on each call,
 * while non-validating ones reuse the ModelManager's builder. Integration output goes through the
 * ModelManager's XMLUtils, and the other serialisers create a new JAXP transformer each time.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.srm.ui.csm.common.DiscoveryException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Parses XML messages into documents and serialises documents and nodes back to text.
 */
public class XMLHelper {

	/**
	 * Parses the message. With validate true a validating parser checks it against the DTD its
	 * DOCTYPE names, and any warning or error stops the parse (DTDErrorHandler). Otherwise the
	 * model manager's shared builder parses it without validation.
	 */
	public static Document getDocument(ModelManager mm, String xmlMessage, boolean validate) throws DiscoveryException {
		try {
			DocumentBuilder builder;
			// Validation is a factory setting and a DocumentBuilder has no switch for it, so the
			// shared builder cannot be used to validate.
			if (validate) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(true);
				builder = factory.newDocumentBuilder();
				builder.setErrorHandler(new DTDErrorHandler());
			} else {
				builder = mm.getDocumentBuilder();
			}
			return builder.parse(new InputSource(new StringReader(xmlMessage)));
		} catch (DiscoveryException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/**
	 * The whole document as an integration message, with the XML declaration, serialised through
	 * the model manager's XMLUtils.
	 */
	public static String getXMLSerializedStringForIntegration(ModelManager mm, Document document) throws DiscoveryException {
		return mm.getXMLUtils().getXMLSerializedString(document, false);
	}

	/**
	 * The node as text. As in XMLUtils, omitXMLDeclaration true leaves the declaration out and
	 * false writes it. A null node gives "".
	 */
	public static String getXMLSerializedString(Node node, boolean omitXMLDeclaration) throws DiscoveryException {
		if (node == null)
			return "";
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// For example, omitXMLDeclaration true sets "yes", so the output starts directly with
			// the node's own markup and has no <?xml ...?> line.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXMLDeclaration ? "yes" : "no");
			StringWriter sWriter = new StringWriter();
			// DOMSource accepts any node, so an element is written as just its own subtree.
			transformer.transform(new DOMSource(node), new StreamResult(sWriter));
			return sWriter.toString();
		} catch (Exception ex) {
			throw new DiscoveryException(ex);
		}
	}

	/**
	 * The node as text, without an XML declaration.
	 */
	public static String getXMLSerializedString(Node node) throws DiscoveryException {
		return getXMLSerializedString(node, true);
	}
}
