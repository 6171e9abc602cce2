/*
 * Serialises a DOM document as UTF-8 XML into a file. The constructor opens the file, writeXmlFile
 * transforms a document into it, and closeDocument flushes and releases the stream, so
 * closeDocument must come last.
 */
package com.i2.srm.ui.csm.module.entitlement;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document to a file as UTF-8 XML. The file is opened (and emptied) when the writer
 * is created and stays open until closeDocument.
 */
public class DomWriter {
	private Writer writer;

	public DomWriter(String fileName) throws Exception {
		writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
	}

	public void writeXmlFile(Document document) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// The transformer declares UTF-8 and the stream also encodes UTF-8, so the written bytes
		// match the declaration.
		transformer.transform(new DOMSource(document), new StreamResult(writer));
	}

	public void closeDocument() throws Exception {
		writer.flush();
		writer.close();
	}
}
