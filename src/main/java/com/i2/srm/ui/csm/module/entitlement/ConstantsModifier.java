/*
 * Rewrites the value attribute of matching const elements in an XML file. The constructor only
 * stores the path; modifyConstants parses that file with external entities switched off, sets
 * value on every const element whose text names the given constant, and writes the whole document
 * back to the same path through DomWriter.
 */
package com.i2.srm.ui.csm.module.entitlement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ConstantsModifier {
	private static final String CONSTS = "const";
	private static final String VALUE = "value";
	String configFileName;

	public ConstantsModifier(String constantsFileName) {
		System.out.println("Inside the constructor of ModifyConstants");
		configFileName = constantsFileName;
	}

	public void modifyConstants(String elementName, String elementValue)
			throws Exception {

		System.out.println(new StringBuffer().append("configFileName").append(
				this.configFileName).toString());
		// The reader stays open while DomWriter overwrites the same file, and it is closed only
		// after that write.
		BufferedReader bRead = new BufferedReader(new InputStreamReader(
				new FileInputStream(this.configFileName)));

		DOMParser dom = new DOMParser();
		// external entities are not resolved
		dom.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dom.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dom.parse(new InputSource(bRead));

		Document xmlDocument = dom.getDocument();

		System.out
				.println(new StringBuffer().append("The XML Document is  :")
						.append(xmlDocument).toString());

		System.out.println(new StringBuffer().append("Trying to set the value of ").append(elementName).append(" = ").append(elementValue).append("***").toString());

		// Matching reads the first child node of each const element, so each one needs a child;
		// e.g. <const value="10">MAX_ROWS</const> with ("MAX_ROWS", "20") ends as value="20".
		NodeList nList = xmlDocument.getElementsByTagName("const");

		int size = nList.getLength();

		System.out.println(new StringBuffer().append("The number of nodes is :")
				.append(size).toString());

		int i = 0;
		for (int ct = 0; ct < size; ct++) {
			Element n = (Element) nList.item(ct);
			i++;
			if (n.getFirstChild().getNodeValue().equals(elementName)) {

				String value = n.getAttribute("value");

				System.out.println(new StringBuffer().append(
						"The value of Attribute VALUE is :").append(value)
						.toString());

				System.out.println("SETTING ATTRIBUTE VALUE");
				// No break follows, so every element with a duplicate name is updated; with no
				// match the file is still rewritten with the same content.
				n.setAttribute("value", elementValue);
				String newvalue = n.getAttribute("value");
				System.out.println(new StringBuffer().append(
						"The new value of Attribute VALUE is :").append(
						newvalue).toString());
			}
		}

		DomWriter dw = new DomWriter(configFileName);
		dw.writeXmlFile(xmlDocument);
		dw.closeDocument();

		bRead.close();
		System.out.println("Return from ConstantsModifier.java");
	}
}
