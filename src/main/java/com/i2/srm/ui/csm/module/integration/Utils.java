/*
 * Static helpers for reading and writing XML messages in two styles. DOM lookups return the first
 * matching element, its text or one of its attributes, with "" in most miss cases. String-buffer
 * builders append tags or wrap existing buffer content. Attribute lists go both ways:
 * getAttributes reads Attribute children into a Vector through addAttribute, and the two
 * addAttributes overloads write such a Vector back out as DOM elements or as escaped text. The
 * class also does base64 encoding and decoding through JavaMail's MimeUtility, builds a
 * timestamped opening tag, and keeps a static Hashtable keyed by session id that every caller
 * shares.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.internet.MimeUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utils implements DiscoveryXMLElements {
	private static final String BASE64 = "base64";
	private static final String UTF8  = "UTF-8"; 
	/**
	 * Shared by every caller for as long as the class is loaded. Hashtable synchronizes each
	 * single call but not a sequence of calls, and it throws NullPointerException for a null key
	 * or value.
	 */
	public static Hashtable sessionHash = new Hashtable();
	/**
	 * This method will return the first element with the given tag name.
	 * @param xmlDocument
	 * @param elementName
	 * @return Element NodeParent
	 */
	public static Element getNode(Document xmlDocument, String elementName){
		if(xmlDocument == null ){
			return null;
		}
		// getElementsByTagName searches all descendants in document order, so item(0) is the first
		// occurrence at any depth, not only a top-level one.
		NodeList NodelistParent = xmlDocument.getElementsByTagName(elementName);
		if(NodelistParent.getLength()>0){
			Element nodeParent = (Element) NodelistParent.item(0);
			return nodeParent;
		}
		return null; 
	}
	
	public static Element getNode(Node xmlnode,String elementName)
	{
		if(xmlnode == null){
			return null;
		}
		// xmlnode must be an Element or the cast fails. The search covers descendants of xmlnode
		// but never xmlnode itself.
		NodeList NodelistParent=((Element) xmlnode).
		                               getElementsByTagName(elementName);
		if(NodelistParent.getLength()>0){
			Element nodeParent = (Element) NodelistParent.item(0);
			return nodeParent;
		}
		return null;
	}
	
	
	public static String getNodeValue(Document xmlDocument, String elementName){
		String value = "";
		if(xmlDocument == null ){
			return value;
		}
		NodeList nodeList = xmlDocument.getElementsByTagName(elementName);
		if(nodeList.getLength() == 0){
			return value; 
		}
		// An empty element such as <Name/> has no child nodes, so it yields "" here before the
		// single-node reader is called.
		if(nodeList.item(0).getChildNodes().getLength() == 0){
			return value;
		}
		value = Utils.getNodeValue(nodeList.item(0));
		if(value==null){
			return "";
		}
		return value.trim();
		
	}
	
	/**
	 * getNodeValue (Document xmlDocument , String parentNode, String elementName)
	 * @param xmlDocument
	 * @param parentNode
	 * @param elementName
	 * @return the trimmed text of the element, or null if the parent is not found
	 */
	public static String getNodeValue(Document xmlDocument, String parentNode, String elementName){
		if(xmlDocument == null ){
			return "";
		}
		// Only the first parent element is searched, so a match under a later parent with the same
		// name is ignored. A missing parent returns null below, while a missing child returns "",
		// which lets callers tell the two apart.
		NodeList NodelistParent = xmlDocument.getElementsByTagName(parentNode);
		if(NodelistParent.getLength()>0){
			Element nodeParent = (Element) NodelistParent.item(0);
			String value = "";
			NodeList nodeList = nodeParent.getElementsByTagName(elementName);
			if(nodeList.getLength() == 0){
				return value; 
			}
			if(nodeList.item(0).getChildNodes().getLength() == 0){
				return value;
			}
			value = Utils.getNodeValue(nodeList.item(0));
			if(value==null){
				return "";
			}
			return value.trim();
		}
		return null; 
	}
	
	/**
	 * getNodeValues (Document xmlDocument , String parentNode, String elementName)
	 * @param xmlDocument
	 * @param parentNode
	 * @param elementName
	 * @return the texts of all matching elements under the first parent, or null
	 */
	public static String[] getNodeValues(Document xmlDocument, String parentNode, String elementName){
		if(xmlDocument == null ){
			return null;
		}
			// Unlike the single-value lookups, the values are not trimmed. The result is null, not
			// an empty array, when the first match has no children, even if later matches do:
			// <P><U/><U>a</U></P> gives null, while <P><U>a</U><U/></P> gives {"a", ""}.
			String[] urlArray =null;
		NodeList NodelistParent = xmlDocument.getElementsByTagName(parentNode);
		if(NodelistParent.getLength()>0){
			Element nodeParent = (Element) NodelistParent.item(0);
			String value = "";
			NodeList nodeList = nodeParent.getElementsByTagName(elementName);
			if(nodeList.getLength() == 0){
				return null; 
			}
			if(nodeList.item(0).getChildNodes().getLength() == 0){
				return null;
			}
			// The length is the number of matching descendants of the first parent, nested ones
			// included.
			urlArray = new String[nodeList.getLength()];
			for(int i=0;i<nodeList.getLength();i++){
				value = Utils.getNodeValue(nodeList.item(i));
				if(value==null){
					value="";
				}
				urlArray[i] = value;
			}
			return urlArray;
		}
		return null;
	}

	public static String getNodeValue(Node parentNode, String elementName){
		String value = "";
		if(parentNode == null){
			return value;
		}
		// Same rules as the Document overload, but the search starts below parentNode, which must
		// be an Element.
		NodeList nodeList = ((Element) parentNode).getElementsByTagName(elementName);
			if(nodeList.getLength() == 0){
				return value; 
			}
			if(nodeList.item(0).getChildNodes().getLength() == 0){
				return value;
			}
			value = Utils.getNodeValue(nodeList.item(0));
			if(value==null){
				return "";
			}
			return value.trim();
	}
	
	/**
	 * A childless node returns its own node value (the text of a text node, or an attribute's
	 * value), or "" when that is null. Otherwise only direct text and CDATA children are joined,
	 * so <V>ab<!--x--><![CDATA[c]]><b>d</b></V> gives "abc". The result is not trimmed here; the
	 * callers trim it. nd must not be null.
	 */
	public static String getNodeValue(Node nd){
 		StringBuffer value = new StringBuffer();
 		NodeList nodeList=null;
 		nodeList = nd.getChildNodes();		
 		if(nodeList.getLength()==0){
 			if(nd.getNodeValue()==null){
 				return "";
 			}
 			return nd.getNodeValue();
 		}
 		// concatenate only text and CDATA children
 		for(int i=0;i<nodeList.getLength();i++){
 			if(nodeList.item(i).getNodeType() == Node.TEXT_NODE 
 				|| nodeList.item(i).getNodeType() == Node.CDATA_SECTION_NODE){
			value.append(nodeList.item(i).getNodeValue());
 			}
 		}
 		return value.toString();
	}
	
	/**
	 * Every miss returns "", including a missing parent, unlike getNodeValue(Document, String,
	 * String), which returns null in that case.
	 */
	public static String getAttributeValue(Document xmlDocument, String parentNode, String elementName, String attribute){
		if(xmlDocument == null ){
			return "";
		}
		NodeList NodelistParent = xmlDocument.getElementsByTagName(parentNode);
		if(NodelistParent.getLength()>0){
			Element nodeParent = (Element) NodelistParent.item(0);
			String value = "";
			NodeList nodelist = nodeParent.getElementsByTagName(elementName);
			if(nodelist.getLength() == 0){
				return value; 
			}
			// An element that has attributes but no content, such as <Value datatype="x"/>, stops
			// here and yields "" even though the attribute is present.
			if(nodelist.item(0).getChildNodes().getLength() == 0){
				return value;
			}
			Element element = (Element)nodelist.item(0);
			value = element.getAttribute(attribute);
			if(value==null){
				return "";
			}
			return value.trim();
		}
		return "";
	}
	
	/**
	 * With a null elementName the attribute is read from nodeParent itself; otherwise it is read
	 * from nodeParent's first descendant with that name. DOM getAttribute returns "" for an absent
	 * attribute, so a missing attribute and an empty one look the same. Unlike the Document
	 * overload, the element does not need to have children.
	 */
	public static String getAttributeValue(Node nodeParent, String elementName , String attribute ){
		String value = "";
		if(nodeParent == null){
			return value;
		}
		if(elementName != null ){
		NodeList nodelist = ((Element) nodeParent).getElementsByTagName(elementName);
		if(nodelist.getLength() == 0){
			return value; 
		}
		Element element = (Element)nodelist.item(0);
		value = element.getAttribute(attribute);
		}else{
			value = ((Element) nodeParent).getAttribute(attribute);
		}
		if(value==null){
			return "";
		}
		return value.trim();
	}
	
	/**
	 * Adds one Attribute object to att for each direct Attribute child of parentNode, in document
	 * order. parentNode must be a non-null Element. Any field that is missing becomes "".
	 */
	public static void getAttributes(Node parentNode,Vector att){
		Node attNode;
		NodeList NodelistParent = ((Element) parentNode).getElementsByTagName("Attribute");
		for(int i=0; NodelistParent!=null && i<NodelistParent.getLength();i++){
			attNode = NodelistParent.item(i);
		// only direct children of the parent node
		if(attNode.getParentNode()==parentNode){
			// Passing a null elementName reads name and literal from the Attribute element itself,
			// while datatype comes from its first Value descendant.
			String name = Utils.getAttributeValue(attNode,null,"name");
			String literal = Utils.getAttributeValue(attNode,null,"literal");
			String value = Utils.getNodeValue(attNode,"Value");
			String dataType = Utils.getAttributeValue(attNode,"Value","datatype");
			String uom = Utils.getNodeValue(attNode, "UnitOfMeasurement");
			String explorePropertyDBLabel = Utils.getNodeValue(attNode, "ExplorePropertyDBLabel");
			String ptrPropertyDBLabel = Utils.getNodeValue(attNode, "PtrPropertyDBLabel");
			addAttribute(att,name,value,uom,dataType,literal, explorePropertyDBLabel , ptrPropertyDBLabel);
		}
		}
	}
	
	
	/**
	 * Appends an Attribute element for each attribute in the list
	 * @param mainElem
	 * @param attList
	 * @param document
	 */
	public static void addAttributes(Element mainElem,Vector attList,Document document){
		int size = attList.size();
		Attribute match = null;
		for(int ct=0;ct<size;ct++){
			match = (Attribute)attList.elementAt(ct);
			Element att = getAttributeElement(match,document);
			mainElem.appendChild(att);
		}
	}
	
	/**
	 * Method used to return the attribute item
	 * @param match
	 * @param document
	 * @return Element
	 */
	private static Element getAttributeElement(Attribute match,Document document){
		Element elem = null;
		// Attribute
		Element attributeElem = null;
		attributeElem = document.createElement("Attribute"); 
		attributeElem.setAttribute("name",match.getName());
		String value = match.getValue();
		String valueDataType = match.getValueDataType();
		if((value!=null && value.length()>0) || (valueDataType!=null && valueDataType.length()>0)){
			// Value
			elem = document.createElement("Value"); 
			elem.setAttribute("datatype",valueDataType);
			elem.appendChild(document.createTextNode(value));
			attributeElem.appendChild(elem);
		}	
				
		String uom = match.getUom();
		if(uom!=null && uom.length()>0){
			// Unit Of Measurement
			elem = document.createElement("UnitOfMeasurement");  
			elem.appendChild(document.createTextNode(uom));
			attributeElem.appendChild(elem);
		}
		
		String explorePropertyDBLabel = match.getExplorePropertyDBLabel();
		if(explorePropertyDBLabel!=null && explorePropertyDBLabel.length()>0){
			// Explore property DB label
			elem = document.createElement("ExplorePropertyDBLabel");  
			elem.appendChild(document.createTextNode(explorePropertyDBLabel));
			attributeElem.appendChild(elem);
		}		
		
		String ptrPropertyDBLabel = match.getPtrPropertyDBLabel();
		if(ptrPropertyDBLabel!=null && ptrPropertyDBLabel.length()>0){
			// Ptr property DB label
			elem = document.createElement("PtrPropertyDBLabel");  
			elem.appendChild(document.createTextNode(ptrPropertyDBLabel));
			attributeElem.appendChild(elem);
		}		
		
		return attributeElem;
	}	
	
	/**
	 * Adds attribute to the vector
	 * @param att
	 * @param name
	 * @param value
	 * @param uom
	 * @param dataType
	 * @param literal
	 * @param explorePropertyDBLabel
	 * @param ptrPropertyLabel
	 */
	public static void addAttribute(Vector att,String name,String value,String uom,String dataType,String literal,String explorePropertyDBLabel , String ptrPropertyLabel){
		name = getValue(name);
		literal = getValue(literal);
		value = getValue(value);
		uom = getValue(uom);
		dataType = getValue(dataType);
		att.addElement(new Attribute(name,value,uom,dataType,literal , explorePropertyDBLabel , ptrPropertyLabel));	
	}	
	
	/**
	 * Check if the content type is base64 encoded
	 * @param contentType
	 * @return boolean
	 */
	public static boolean isBase64Encoded(String contentType){
		if(contentType==null){
			return false;
		}
		if(contentType.indexOf(BASE64)==-1){
			return false;
		}
		return true;
	}
	
	/**
	 * OutputStreamWriter and new String both use the platform default charset, so non-ASCII text
	 * can encode differently on different platforms. Like MIME base64 in general, long output is
	 * split into lines.
	 */
	public static String base64Encode(String str) throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		OutputStream os=null;
		//encoding the string
		os = MimeUtility.encode(bos,BASE64);
		OutputStreamWriter bw = new OutputStreamWriter(os);
		bw.write(str);
		bw.flush();
		// Closing the writer also closes the encoding stream, which pushes its buffered final
		// group into bos before bos is read; reading first could lose the tail.
		bw.close();
		String encStr = new String(bos.toByteArray());  
		bos.close();
		os.close();
		os = null;
		bos = null;
		return encStr;
	}	
	
	/**
	 * Any failure, including the NullPointerException from a null str, is wrapped in
	 * DiscoveryException.
	 */
	public static String base64Decode(String str) throws DiscoveryException{
	    try{
		ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes());
		InputStream is=null;
		is = MimeUtility.decode(bis, BASE64);
		byte[] decByte = new byte[is.available()];
		is.read(decByte);
		bis.close();
		bis=null;
		is.close();
		is=null;
		// The decoded bytes are read with the default charset and then trimmed, so edge whitespace
		// in the original is lost: encoding " a " and decoding it gives "a".
		return new String(decByte).trim();
	    }catch(Exception ex){
	    	throw new DiscoveryException(ex);
	    }
	}	
	
	/**
	 * Appends the From, To and Broker header info and wraps the buffer in a Header element
	 */
	public static void createHeader(StringBuffer sb,String fromId,String toId,String brokerId,String userSessionCookie,String securityID){
		fromId  = getValue(fromId);
		toId  = getValue(toId);
		brokerId  = getValue(brokerId);
		userSessionCookie  = getValue(userSessionCookie);
		securityID  = getValue(securityID);
		sb.append("<From>");
		createTag(sb,"ApplicationID",fromId);
		sb.append("</From>");
		sb.append("<To>");
		createTag(sb,"ApplicationID",toId);	
		sb.append("</To>");
		sb.append("<Broker>");
		createTag(sb,"ApplicationID",brokerId);	
		sb.append("</Broker>");
		createTag(sb,"UserSessionCookie",userSessionCookie);
		createTag(sb,"SecurityID",securityID);
		addElement(sb,"Header");
	}
	
	/**
	 * Method used to return the Discovery XML opening tag.
	 * @return String (tag info)
	 */
	public static String getDXMLTag(){
		StringBuffer stringBuf = new StringBuffer();
		stringBuf.append("<dXML");
		stringBuf.append(" author=\"Discovery\"");
		//setting timestamp
		Calendar cal = Calendar.getInstance();
		StringBuffer sb = new StringBuffer(30);
		String dateSeparator = "-";
		sb.append(cal.get(cal.YEAR));
		sb.append(dateSeparator);
		// Calendar.MONTH starts at 0, so adding 1 gives 1 to 12.
		sb.append(cal.get(cal.MONTH) + 1);
		sb.append(dateSeparator);
		sb.append(cal.get(cal.DAY_OF_MONTH));
		dateSeparator = " ";
		sb.append(dateSeparator);
		dateSeparator=":";
		sb.append(cal.get(cal.HOUR_OF_DAY));
		sb.append(dateSeparator);
		sb.append(cal.get(cal.MINUTE));
		sb.append(dateSeparator);
		sb.append(cal.get(cal.SECOND));
		sb.append("-");
		// ZONE_OFFSET is the raw offset from UTC in milliseconds, without daylight saving, and it
		// follows a literal "-" whatever its sign. One hour east gives "-3600000"; one hour west
		// gives "--3600000".
		sb.append(cal.get(cal.ZONE_OFFSET));
		
		stringBuf.append(" timestamp=\"" + sb.toString() + "\"");
		stringBuf.append(" version=\"1.1\"");
		stringBuf.append(" xml:lang=\"en-us\"");
		stringBuf.append(">");
		
		return stringBuf.toString();
		
	}
	
	/**
	 * Returns false only for a null itemset, and true otherwise, even for an empty list. Each
	 * entry is cast to Item, and its getXMLElement result is appended to root in list order. If an
	 * exception is thrown, the items appended before it stay in root.
	 */
	public static boolean addItems(LocaleBuiltin i2Locale, Element root,Document document,ArrayList itemset) throws DiscoveryException{
		if(itemset==null){
			return false;
		}
		int size = itemset.size();
		Item item = null;
		Element elem=null;
		for(int ct=0;ct<size;ct++){
			item = (Item)itemset.get(ct);
			elem = item.getXMLElement(i2Locale,document);
			root.appendChild(elem);
		}
		return true;
	}
	/**
	 * There is no null check here, so a null itemset throws NullPointerException, unlike the DOM
	 * overload. Each Item writes itself into bufferItems in list order.
	 */
	public static void addItems(StringBuffer bufferItems,ArrayList itemset ) throws DiscoveryException{
		int size=itemset.size();
		Item itemDetails=null;
		for(int ct=0;ct<size;ct++){
			itemDetails=(Item)itemset.get(ct);
			itemDetails.getString(bufferItems);
		}
		
	}		
	/**
	 * This method will convert special characters to char refrence.
	 * @param str
	 * @return the encoded string, or null for null input
	 */
	public static String specialCharEncode(String str){
		// For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Apostrophes are kept as is, so
		// the output suits element text and double-quoted attributes.
		if (str==null ) return str;
			StringBuffer buff = new StringBuffer();
		for(int i=0;i<str.length();i++){
		char ch = str.charAt(i);
		switch(ch){
			case '&':
				buff.append("&amp;");
				break;
			case '>':
				buff.append("&gt;");
				break;
			case '<':
				buff.append("&lt;");
				break;
			case '"':
				buff.append("&quot;");
				break;
			default:
			buff.append(ch);
		}
		}
		return new String(buff);
	}	

	/**
	 * Used to turn a null into "" before the builders see the value.
	 */
	public static String getValue(String val){
		if(val==null){
			return "";
		}
		return val;
	}

	public static String getValueFromSessionHash(String sessionId){
		// Returns null for an unknown session id.
		return (String)sessionHash.get(sessionId);
	}
	
	public static void putValue(String sessionId,String data){
		// Replaces any earlier value stored under the same id.
		sessionHash.put(sessionId,data);

	}
	
	public static void removeValue(String sessionId){
			// Does nothing if the id is absent.
			sessionHash.remove(sessionId);
	}
		
	
	/**
	 * Wraps the buffer content in the given element
	 * @param sb
	 * @param element
	 */
	public static void addElement(StringBuffer sb, String element) {
		sb.insert(0,"<"+element+">");
		sb.append("</"+element+">");
	}
	
	/**
	 * Wraps the buffer content in the given element with an attribute
	 * @param sb
	 * @param element
	 * @param attribute
	 * @param attributeValue
	 */
	public static void addElement(StringBuffer sb, String element,String attribute,String attributeValue) {
		if((attribute == null || attribute.equals("")) && (attributeValue==null || attributeValue.equals(""))){
			sb.insert(0,"<"+element+">");
		}else{	
		sb.insert(0,"<"+element+" "+attribute+"="+"\""+attributeValue+"\">");
		}
		sb.append("</"+element+">");
	}

	/**
	 * 
	 * @param sb
	 * @param element
	 * @param value
	 */
	public static void createTag(StringBuffer sb, String element,String value) {
		if(value==null || value.equals("")){
			sb.append("<"+element+"/>");
			return;
		}
		sb.append("<"+element+">");
		sb.append(value);
		sb.append("</"+element+">");
	}
	
	/**
	 * This method is used to add the element
	 * @param sb
	 * @param element - Element name
	 * @param value - Element value
	 * @param attribute - Attribute name
	 * @param attributeValue - Attribute value.
	 */
	public static void createTag(StringBuffer sb, String element,String value,String attribute, String attributeValue) {
		if(value==null || value.equals("")){
			if((attribute == null || attribute.equals("")) && (attributeValue==null || attributeValue.equals(""))){
			sb.append("<"+element+"/>");
			}else{
				sb.append("<"+element+" "+attribute+"="+"\""+attributeValue+"\"/>");
			}
			return;
		}
		if((attribute == null || attribute.equals("")) && (attributeValue==null || attributeValue.equals(""))){
			sb.append("<"+element+">");
		}else{
			sb.append("<"+element+" "+attribute+"="+"\""+attributeValue+"\">");
		}		
		sb.append(value);
		sb.append("</"+element+">");
	}
	
	/**
	 * Appends an Attribute tag for each attribute in the list
	 * @param sb
	 * @param attList
	 */
	public static void addAttributes(StringBuffer sb ,Vector attList){
		int size = attList.size();
		Attribute match = null;
		for(int ct=0;ct<size;ct++){
			match = (Attribute)attList.elementAt(ct);
			getAttributeElement(match,sb);
		}		
	}
	
	/**
	 * Appends the attribute item to the buffer
	 * @param match
	 * @param sb
	 */
	private static void getAttributeElement(Attribute match,StringBuffer sb){
		// The name attribute is written even when the name is empty. specialCharEncode turns a
		// double quote into &quot;, which keeps the quoted attribute well formed.
		sb.append("<Attribute name=\""+specialCharEncode(match.getName())+"\">");
		String value = match.getValue();
		String valueDataType = match.getValueDataType();
		if((value!=null && value.length()>0) || (valueDataType!=null && valueDataType.length()>0)){
			// specialCharEncode returns null for a null value, and createTag treats that as empty,
			// so a datatype without a value gives <Value datatype="..."/>.
			createTag(sb,"Value",specialCharEncode(value),"datatype",specialCharEncode(valueDataType));
		}
					
		String uom = match.getUom();
		if(uom!=null && uom.length()>0){
			createTag(sb,"UnitOfMeasurement",specialCharEncode(uom));
		}
		
		String explorePropertyDBLabel = match.getExplorePropertyDBLabel();
		if(explorePropertyDBLabel!=null && explorePropertyDBLabel.length()>0){
			createTag(sb,"ExplorePropertyDBLabel",specialCharEncode(explorePropertyDBLabel));
		}
		
		String ptrPropertyDBLabel = match.getPtrPropertyDBLabel();
		if(ptrPropertyDBLabel!=null && ptrPropertyDBLabel.length()>0){
			createTag(sb,"PtrPropertyDBLabel",specialCharEncode(ptrPropertyDBLabel));
		}
		
		sb.append("</Attribute>");
	}		

}
