// Stands in for the UI component framework's page XML (the data of one page, written as an XML document).
package com.i2.webdriver.rwadmin.pages;

import java.util.Iterator;
import java.util.Map;

public class XMLData {
	public static final String ROOT = "page";

	private final StringBuilder _body = new StringBuilder();

	public void addStartTag(String name) {
		addStartTag(name, null);
	}

	public void addStartTag(String name, Map attributes) {
		_body.append('<').append(name);
		appendAttributes(attributes);
		_body.append('>');
	}

	public void addEndTag(String name) {
		_body.append("</").append(name).append('>');
	}

	public void addString(String name, String value) {
		addString(name, value, null);
	}

	public void addString(String name, String value, Map attributes) {
		_body.append('<').append(name);
		appendAttributes(attributes);
		_body.append('>');
		if (value != null)
			_body.append(escape(value));
		_body.append("</").append(name).append('>');
	}

	/** Adds text to the element open now. */
	public void addString(String text) {
		if (text != null)
			_body.append(escape(text));
	}

	/** Adds an element whose content is the given XML text, as it is. */
	public void addxmlString(String name, String xml) {
		_body.append('<').append(name).append('>');
		if (xml != null)
			_body.append(xml);
		_body.append("</").append(name).append('>');
	}

	private void appendAttributes(Map attributes) {
		if (attributes == null)
			return;
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getKey() == null || e.getValue() == null)
				continue;
			_body.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue().toString())).append('"');
		}
	}

	public static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default:
				if (c < 0x20 && c != '\n' && c != '\r' && c != '\t')
					b.append(' ');
				else
					b.append(c);
			}
		}
		return b.toString();
	}

	/** The whole page XML document. */
	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ROOT + ">" + _body + "</" + ROOT + ">";
	}
}
