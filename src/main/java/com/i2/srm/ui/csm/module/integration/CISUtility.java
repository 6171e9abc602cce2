/*
 * Maps an application name to its CIS host, broker and topic, read from an XML file of Application
 * elements. The first lookup reads the file named by DiscoveryConstants.CIS_APP_FILENAME, parses
 * it into a DOM and fills a static table that later lookups reuse. Lookup and loading both lock on
 * the class, so two threads cannot load the table at once.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads the CIS adapter settings (host, broker, topic) per application
 * from the CIS application file and caches them by application name.
 */

public class CISUtility {

	/**
	 * Shared cache keyed by AppName; null means not loaded yet, and every loadApplications call
	 * replaces it.
	 */
	private static Hashtable infoHash = null;

	private static String APPLICATION = "Application";
	private static String APP_NAME = "AppName";
	private static String CIS_HOST = "CISHost";
	private static String CIS_BROKER = "CISBroker";
	private static String CIS_TOPIC = "CISTopic";


	public static CISAdapterInfo getCISInfoForApplication(ModelManager mm, String appName)
			throws DiscoveryException {

		String fileName = DiscoveryConstants.CIS_APP_FILENAME;
		// Hashtable.get would throw on a null key, so a null name is rejected up front with a
		// clear message.
		if (appName == null) {
			throw new DiscoveryException("AppName is not specified in the CISUtility class");
		}

		CISAdapterInfo cisAdapterInfo = null;
		try {
			synchronized (CISUtility.class) {
				if (infoHash == null) {
					// load the file only when the infohash is null
					loadApplications(fileName);
				}
				// Returns null when the file had no Application with this AppName.
				cisAdapterInfo = (CISAdapterInfo)infoHash.get(appName);
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw new DiscoveryException("Error occured in the CISUtility " + e.getMessage());
		}
		return cisAdapterInfo;
	}

	/**
	 * Adds one CISAdapterInfo per Application element in document order; a later element with the
	 * same AppName overwrites an earlier one, and one without AppName is stored under the empty
	 * string.
	 */
	public static synchronized void loadApplications(String fileName) throws Exception
	{
		infoHash = new Hashtable();
		try
		{
			String xmlString = readContentFromFile(fileName);
			Document xmlDocument = getDocument(xmlString);
			NodeList nodeList = xmlDocument.getElementsByTagName(APPLICATION);
			Node applicationNode = null;
			String appName = null;
			String cisHost = null;
			String cisBroker = null;
			String cisTopic = null;

			CISAdapterInfo adapterInfo = null;
			for(int i=0; i < nodeList.getLength(); i++) {
				appName = "";
				cisHost = "";
				cisBroker = "";
				cisTopic = "";

				applicationNode = nodeList.item(i);

				// A missing child tag yields an empty string, never null, so put always gets a
				// non-null key and value.
				appName = getElementValueFromNode(applicationNode, APP_NAME);
				cisHost = getElementValueFromNode(applicationNode, CIS_HOST);
				cisBroker = getElementValueFromNode(applicationNode, CIS_BROKER);
				cisTopic = getElementValueFromNode(applicationNode, CIS_TOPIC);
				synchronized (infoHash) {
					adapterInfo = new CISAdapterInfo(cisHost, cisBroker, cisTopic);
					infoHash.put(appName, adapterInfo);
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	/**
	 * Returns the trimmed text of the first descendant with this tag, or an empty string when
	 * there is none or its value is null. The node must be an Element, or the cast fails.
	 */
	public static String getElementValueFromNode(Node applicationNode, String tagName) throws Exception{
		String value ="";

		NodeList nodeList = ((Element)applicationNode).getElementsByTagName(tagName);
		if(nodeList.getLength() == 0) {
				return value;
		}
		value = Utils.getNodeValue(nodeList.item(0));
		if(value == null){
			return "";
		}
		return value.trim();
	}


	/**
	 * Reads with the platform default charset, ends each line with a newline and trims the whole
	 * result, so leading and trailing blank lines are dropped.
	 */
	public static String readContentFromFile(String fileName) throws Exception {
		String xmlData = null;
		try {

			File file = null;
			String lineEnd ="\n";
		    String lineData;

			StringBuffer strbuf = new StringBuffer();
			file = new File(fileName);

			BufferedReader buffReader = new BufferedReader(new FileReader(file));
		    lineData = buffReader.readLine();

			while (lineData != null) {
			strbuf.append(lineData+ lineEnd);
			lineData = buffReader.readLine();
			}//end while(lineData != null)
			xmlData = strbuf.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return xmlData;
	}

	public static Document getDocument(String xmlString) throws Exception {
		Document document = null;
		try {
			DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities or external DTDs
			domBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = domBuilderFactory
					.newDocumentBuilder();
			byte byteArray[] = xmlString.getBytes();
			ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
			document = documentBuilder.parse(new InputSource(bis));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return document;
	}
}
