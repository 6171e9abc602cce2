/*
 * Runs XSL transformations through a JAXP Transformer compiled from an XSL file path and returns
 * the output as a String. The transformer is kept in _transformer along with its file name. The
 * one-argument constructor and the two-argument transformMessage overloads compile it at once,
 * while setTransformFile clears it so that transformMessage(String) compiles it on first use. The
 * transform methods expect a compiled transformer and let exceptions propagate.
 * transformMessage(String) instead catches them, keeps the message for getErrorMessage and returns
 * null.
 */
package com.i2.srm.ui.csm.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XSLEngine {


    private String errorMessage = "";

    private String filePath = null;

    private String _transformFile = null;

    private Transformer _transformer = null;

    public XSLEngine(String xslFileName) throws Exception {
		_transformFile = xslFileName;
		TransformerFactory tranFactory = TransformerFactory.newInstance();	
	    _transformer = tranFactory.newTransformer(new StreamSource (xslFileName));

    }

    /**
     * Leaves no transform file, so transformMessage(String) returns null until setTransformFile is
     * called.
     */
    public XSLEngine() throws Exception {
	    TransformerFactory.newInstance();
    }

    public void setTransformFile(String xsl) {
	    _transformFile = xsl;
	    _transformer = null;
    }

    public String getTransformFile() {
	    return _transformFile;
    }

    public String transformMessage(String xmlData, String XSLFile) throws Exception {
	    _transformFile = XSLFile;
	    TransformerFactory tranFactory = TransformerFactory.newInstance();
	    _transformer = tranFactory.newTransformer(new StreamSource (XSLFile));
	    return transformMessage(xmlData);
    }
	
	public String transformMessage(Node xmlNode, String XSLFile) throws Exception {
		_transformFile = XSLFile;
		TransformerFactory tranFactory = TransformerFactory.newInstance();
		_transformer = tranFactory.newTransformer(new StreamSource (XSLFile));
		return transform(xmlNode);
	}

    /**
     * A null xmlData or an unset transform file yields null without recording an error.
     */
    public String transformMessage(String xmlData) throws Exception {

		if (xmlData == null)
			return null;

		try {
			if (_transformFile == null)
				return null;

			if (_transformer == null)
				_transformer = TransformerFactory.newInstance().newTransformer(new StreamSource (_transformFile));

			// getBytes and the output stream's toString both use the platform default charset.
			return transform(xmlData.getBytes());
	    }
		catch(Exception ex) {
			System.out.println("Exception thrown in transformMessage :");
			ex.printStackTrace();
			errorMessage = ex.getLocalizedMessage();
		}

		return null;
    }

    public String transform(byte[] xmlData) throws Exception {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    ByteArrayInputStream bis = new ByteArrayInputStream(xmlData);
	    _transformer.transform(new StreamSource(bis), new StreamResult(bos));
	    return bos.toString();
    }
    
    public String transform(Node xmlNode) throws Exception {
	    new ByteArrayOutputStream();
	    DOMSource domSource = new DOMSource(xmlNode);
        StringWriter stringOut = new StringWriter();
        StreamResult streamResult = new StreamResult(stringOut);

        _transformer.transform(domSource, streamResult);
        return stringOut.toString();
    }


    /**
     * Holds the message of the most recent failure in transformMessage(String); a later success
     * does not reset it.
     */
    public String getErrorMessage() {
	    return errorMessage;
    }


}
