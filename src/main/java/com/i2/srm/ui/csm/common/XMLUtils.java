package com.i2.srm.ui.csm.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Title:        XMLUtils.java<p>
 *
 * Description:  Utilities to parse and apply XSL<p>
 */

public class XMLUtils {

  /**
   * Storage for the UserAgent
   */
  private String _userAgent = null;

  /**
   * The parser factory and builder are created on first use and kept for this instance.
   * getDocument and getDocumentBuilder share _documentBuilder, so whichever method creates it
   * decides whether it has the local entity resolver and error handler.
   */
  private DocumentBuilderFactory _domBuilderFactory = null;
  private DocumentBuilder _documentBuilder = null;
  /**
   * Built once by getTransformerFactory. Its URI resolver reads _xslPath when each href is
   * resolved, not when the factory is created.
   */
  private TransformerFactory _transformerFactory = null;
  /**
   * An identity transformer with no stylesheet, used only by getXMLSerializedString and reused
   * across its calls.
   */
  private Transformer _transformer = null;

  /**
   * Used to cache the Templates objects used by the Transformation classes,
   * keyed by XSL file name and user agent.
   */
  private static Hashtable _transformerHash = new Hashtable();
  /**
   * Set only by setXSLPath. getXSLPath and the factory's URI resolver both prepend it, so
   * setXSLPath must be called before any transformation.
   */
  private String _xslPath = null;
  /**
   * Base directory for configs/tradeIntelligence-v2.dtd, read by LocalEntityResolver at parse
   * time.
   */
  private String _rootPath = null;

  /**
   * Must match the DOCTYPE public identifier exactly for the local DTD to be used.
   */
  private final static String ISPHERES_PUBLIC_ID = "-//iSpheres//DTD iSpheres v2//EN";

  /**
   * Constructor.
   */
  public XMLUtils() {
  }

  /**
   * Constructor that takes in the userAgent
   * @param userAgent Used to differentiate XSL based on browser
   */
  public XMLUtils(String userAgent) {
      _userAgent = userAgent;
  }


  public XMLUtils(String userAgent, String rootPath) {
      _userAgent = userAgent;
       _rootPath = rootPath;
  }

  public void setUserAgent(String userAgent) {
    _userAgent = userAgent;

  }

  public String getUserAgent() {
     return _userAgent;
  }

   /**
    * A null reader gives null. The reader is closed after a successful parse, so callers must not
    * reuse it.
    */
   public Document getDocument(BufferedReader xmlResponse) throws SAXException, IOException, ParserConfigurationException {
    if (xmlResponse == null) {
      return null;
    }
    Document doc = null;
     // The builder is configured only when this method creates it. A builder made earlier by
     // getDocumentBuilder is reused as it is.
     if (_documentBuilder == null) {
    DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory.newInstance();
    domBuilderFactory.setValidating(false);
    // external general entities are not expanded; the DTD itself is still resolved locally
    domBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    _documentBuilder = domBuilderFactory.newDocumentBuilder();
    // Points the iSpheres DTD at a file under _rootPath instead of the system identifier given in
    // the document.
    _documentBuilder.setEntityResolver(new LocalEntityResolver());
    _documentBuilder.setErrorHandler(new DTDErrorHandler());
    }
    // The reader supplies characters that are already decoded, so any encoding in the XML
    // declaration is not used.
    doc = _documentBuilder.parse(new InputSource(xmlResponse));
     xmlResponse.close();
     return doc;
 }


 /**
  * Resolves the iSpheres DTD to the local copy under the root path.
  */
 class LocalEntityResolver implements EntityResolver {
        public LocalEntityResolver() {}
        /**
         * Only the iSpheres public identifier is redirected. Returning null leaves every other
         * entity to the parser's default resolution.
         */
        public InputSource resolveEntity(String publicID, String SystemID) {
         if ((ISPHERES_PUBLIC_ID).equals(publicID)) {
             FileInputStream fi = null;
             try {
                 fi = new FileInputStream(_rootPath+"/configs/tradeIntelligence-v2.dtd");
             }catch (FileNotFoundException e) {
                 System.out.println ("WARNING:  Trade Intelligence dtd file not found");
             }

             return new InputSource(fi);
         }
         return null;
     }
 }

  /**
   * Static method to obtain String value of an element Node. This will handle composite values
   */
  public static String getStringValue(Element nd) {
      if (nd == null)
          return null;

      short nodeType;
      StringBuffer value = new StringBuffer();
      NodeList nodeList = nd.getChildNodes();
      if (nodeList.getLength() == 0) {
          return nd.getNodeValue();
      }

      for (int i=0; i < nodeList.getLength(); i++) {
        nodeType = nodeList.item(i).getNodeType();
        nodeList.item(i);
        if (nodeType == Node.TEXT_NODE)
          value.append(nodeList.item(i).getNodeValue());
      }
      return value.toString();


  }

  /**
   * getElementsByTagName searches all descendants in document order, so this returns the first
   * match at any depth, not only a direct child. It returns null when there is no match.
   */
  public static Element getChild(Element elem, String tagName) {
      if (elem == null) {
          return null;
      }

      NodeList nl = elem.getElementsByTagName(tagName);
      if (nl.getLength() == 0) {
          return null;
      }
      else {
          return (Element)nl.item(0);
      }
  }

  /**
   * Only Element nodes are counted; text and comment nodes are skipped. A null list gives 0.
   */
  public static int getNumberChildElements(NodeList nl) {
      if (nl == null){
          return 0;
      }
      int nCount = 0;
      for (int i=0; i<nl.getLength(); i++) {
          if (nl.item(i) instanceof Element) {
              nCount++;
          }
      }
      return nCount;
  }

 /**
   * This will transform the document passed in and return a
   * Document.
   * @param doc org.w3c.dom.Document to transform
   * @param xslFile the stylesheet to transform the Document with. This file name can be from the
   * ConstantsFactory.java
   */
  public Document transformToDocument(Document doc, String xslFile) throws DiscoveryException {
    try {
      DOMResult dRes = new DOMResult();
      Transformer transformer = getTransformer(xslFile);
      transformer.transform(new DOMSource(doc),dRes);
      // A DOMResult created without a node receives a new Document from the transformer, so the
      // cast holds.
      return (Document)dRes.getNode();
    } catch(Exception iex) {
      // Only the exception's toString text is passed on to DiscoveryException.
      iex.fillInStackTrace();
      throw new DiscoveryException(iex.toString());
    }

  }

  /**
   * Retrieves the Transformer used to use a transformation.
   *
   If XSL_CACHE_ENABLE then get transformer from Transformer cache.
   else get transformer from stream source
   */

  private Transformer getTransformer(String xslFile) throws DiscoveryException {
      Transformer transformer = null;
      try {
          if (DiscoveryConstants.XSL_CACHE_ENABLE) {
              transformer = getTransformerFromCache(xslFile);
          }
          else {
              TransformerFactory tFactory = getTransformerFactory();
              transformer = tFactory.newTransformer(new StreamSource(getXSLPath(xslFile)));
          }
      } catch (Exception  e) {
          throw new DiscoveryException("Error while getting the Transformer Error = " +
                  e.toString());
      }
      if (_userAgent == null) {
        throw new DiscoveryException("The user agent has not been set");
      }
      transformer.setParameter("UserAgent", _userAgent);

      return transformer;
  }

  /**
   * Templates are cached in a static table shared by every instance, keyed by xslFile followed by
   * the user agent. For example, "home" and "MSIE" give the key "homeMSIE". On a concurrent miss
   * the same stylesheet can be compiled twice, and the later put replaces the earlier entry.
   */
  private Transformer getTransformerFromCache(String xslFile) throws DiscoveryException {
    if (_userAgent == null) {
        throw new DiscoveryException("The user agent has not been set");
    }

    Transformer transformer = null;
    Templates template = null;

    try {
      template = (Templates)_transformerHash.get(xslFile + _userAgent);
      if (template != null) {
        // Each caller gets its own Transformer, so output properties set later do not leak into
        // the cached Templates.
        transformer = template.newTransformer();
      } else {
       TransformerFactory tFactory = getTransformerFactory();
       template = tFactory.newTemplates(new StreamSource(getXSLPath(xslFile)));
        _transformerHash.put(xslFile + _userAgent,template);
        transformer = template.newTransformer();
      }
    } catch (Exception e) {
      throw new DiscoveryException(e.toString());
    }

    transformer.setParameter("UserAgent", _userAgent);
    return transformer;
}


 /**
   * Sets the root path under which the configs directory holding the DTD is found.
   */
 public void setRootPath(String rootPath) {
      _rootPath = rootPath;

 }

 /**
  * This also replaces _rootPath. The XSL directory becomes rootPath + "/" + XSL_PATH.
  */
 public void setXSLPath(String rootPath) {
    _rootPath = rootPath;
    _xslPath = rootPath + "/" + DiscoveryConstants.XSL_PATH;
 }

  /**
   * Retrieves the Path of the XSL sheet with the filename passed in
   * @param myXSL XSL filename for which path is to be returned.
   */
  public String getXSLPath(String myXSL) {

      // myXSL is a key looked up through ConstantsFactory; the resolved name is appended to the
      // XSL directory.
      String xslFile = ConstantsFactory.getConsts(myXSL);
      return _xslPath + "/" + xslFile;
  }

  /**
   * Gets the TransformerFactory for doing XML to HTML transformations.
   * Stylesheets referenced from other stylesheets are resolved relative
   * to the XSL path.
   */
  public TransformerFactory getTransformerFactory() throws DiscoveryException {
      try {
        if ( _transformerFactory == null ) {
          _transformerFactory = TransformerFactory.newInstance();
          _transformerFactory.setURIResolver( new URIResolver() {
            public Source resolve(String href, String base) {
                return new StreamSource(_xslPath+File.separator+href);
            }
          } );
        }
      } catch (TransformerFactoryConfigurationError tfce) {
        throw new DiscoveryException("Unable to create a TransformerFactory Error = " + tfce.toString());
     }
     return _transformerFactory;
  }

  /**
   * This will transform the xml string passed into it and return an HTML string.
   * @param xmlSource String to transform it to HTML
   * @param xslFile the stylesheet to transform the file with. This file name can be from the
   * ConstantsFactory.java
   */
  public String transform(String xmlSource, String xslFile) throws DiscoveryException {
    try {
      StringWriter sWriter = new StringWriter();
        getTransformerFromCache(xslFile).transform(new StreamSource(new StringReader(xmlSource)),
                new StreamResult(sWriter));
      return sWriter.toString();
    } catch(Exception iex) {
      iex.fillInStackTrace();
      throw new DiscoveryException(iex.toString());
    }

  }


  /**
   * This will transform the document passed in and return an
   * HTML string.
   * @param document Document to transform to HTML
   * @param xslFile the stylesheet to transform the file with. This file name can be from the
   * ConstantsFactory.java
   */
    public final String toHTMLString(Document document, String xslFile) throws DiscoveryException  {
      try {
        StringWriter sWr = new StringWriter();

        Transformer transformer = getTransformer(xslFile);
        // This only affects this call, because getTransformer returns a new Transformer each time.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(sWr));
        return sWr.toString();
      } catch(Exception iex) {
        iex.fillInStackTrace();
        throw new DiscoveryException(iex.toString());
      }
    }

     /**
     * This will transform the node passed in and writes an HTML string to the
     * writer passed in
     * @param node node to transform to HTML
     * @param xslFile the stylesheet to transform the file with. This file name can be from the
     * ConstantsFactory.java
     * @param writer the stream to which the HTML output needs to be written
     */
      public final void toHTMLString(Node node, String xslFile, Writer writer)throws DiscoveryException {
          try
          {
              Transformer transformer = getTransformer(xslFile);
              transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
              transformer.transform(new DOMSource(node), new StreamResult(writer));
    }
          catch(Exception iex)
          {
              iex.fillInStackTrace();
      throw new DiscoveryException(iex.toString());
    }
  }

  /**
   * This will transform the node passed in and return an
   * HTML string.
   * @param node Node to transform to HTML
   * @param xslFile the stylesheet to transform the file with. This file name can be from the
   * ConstantsFactory.java
   */
    public final String toHTMLString(Node node, String xslFile) throws DiscoveryException  {
      try {
        StringWriter sWr = new StringWriter();

        Transformer transformer = getTransformer(xslFile);
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(node), new StreamResult(sWr));
        node = null;
        return sWr.toString();
      } catch(Exception iex) {
        iex.fillInStackTrace();
        throw new DiscoveryException(iex.toString());
      }
    }


  /**
   * This will transform the xml string passed in and return an
   * HTML string.
   * @param xmlMsg XML String to transform to HTML
   * @param xslFile The file name of the XSL file.
   */
  public final String toHTMLString(String xmlMsg, String xslFile) throws DiscoveryException {
    try {
      StringWriter sWriter = new StringWriter();
      Transformer transformer = getTransformer(xslFile);
      transformer.transform(new StreamSource(new StringReader(xmlMsg)), new StreamResult(sWriter));
      return sWriter.toString();
    } catch(Exception iex) {
      iex.fillInStackTrace();
      throw new DiscoveryException(iex.toString());
    }

  }

  /**
   * This will transform the xml string passed in and return a
   * Document.
   * @param xmlMsg XML String to transform to a document
   * @param xslFile the stylesheet to transform the string with. This file name can be from the
   * ConstantsFactory.java
   */
  public Document transformToDocument(String xmlMsg, String xslFile) throws DiscoveryException {
    try {

      DOMResult dRes = new DOMResult();
      Transformer transformer = getTransformer(xslFile);
      transformer.transform(new StreamSource(new StringReader(xmlMsg)),dRes);
      xmlMsg = null;
      return (Document)dRes.getNode();
    } catch(Exception iex) {
      iex.fillInStackTrace();
      throw new DiscoveryException(iex.toString());
    }
  }

   /**
   * Returns the DocumentBuilder used for parsing, creating the factory and
   * the builder on first use.
   */
  public DocumentBuilder getDocumentBuilder() throws DiscoveryException
  {
    try {
      if (_domBuilderFactory == null) {
       _domBuilderFactory = DocumentBuilderFactory.newInstance();
      }

      if (_documentBuilder == null) {
       _documentBuilder = _domBuilderFactory.newDocumentBuilder();
      }
     }
    catch (Exception pce) {
      throw new DiscoveryException(
          "Unable to build a DocumentBuilder for parsing  Error =" + pce.toString());
    }
    return _documentBuilder;
  }


  /**
   * This will return the serialized String of the Node passed in.
   * @param node org.w3c.dom.Node to serialize
   * @param xmlDeclaration set to true to omit the xml declaration, false to include it.
   */
  public String getXMLSerializedString(Node node, boolean xmlDeclaration) throws DiscoveryException {
    try
    {
      if (node == null)
       return "";
    if (_transformer == null)
      _transformer = getTransformerFactory().newTransformer();

    StringWriter sWriter = new StringWriter();
    DOMSource domSource = new DOMSource(node);
    StreamResult streamResult = new StreamResult(sWriter);
    // The property is set on every call because _transformer is reused and would otherwise keep
    // the previous setting.
    if (xmlDeclaration)
      _transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
    else
      _transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
    _transformer.transform(domSource, streamResult);
    return sWriter.toString();
    }
    catch(Exception ex)
    {
      throw new DiscoveryException(ex);
    }
  }
}
