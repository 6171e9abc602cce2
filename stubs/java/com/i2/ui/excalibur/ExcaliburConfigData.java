// Stands in for the UI component framework's component configuration (parameters from ExcaliburComponents.properties).
package com.i2.ui.excalibur;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ExcaliburConfigData {
	public static final String FILE = "ExcaliburComponents.properties";

	private static Properties _all;

	/** This component's parameters, names without the "<component>." prefix. */
	protected Hashtable _configParams = new Hashtable();

	public ExcaliburConfigData(ExcaliburComponent handler) {
		String prefix = handler == null ? null : handler.getComponentName() + ".";
		Properties all = getComponentProperties();
		for (Enumeration e = all.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (prefix != null && key.startsWith(prefix))
				_configParams.put(key.substring(prefix.length()), all.getProperty(key));
		}
	}

	public static String getServerRoot() {
		String root = System.getProperty("csm.root", "src/main/webapp");
		return root.endsWith("/") ? root : root + "/";
	}

	/** Every line of ExcaliburComponents.properties, read once. */
	public static synchronized Properties getComponentProperties() {
		if (_all == null) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(getServerRoot() + FILE)) {
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				com.i2.ui.utils.Output.write("Cannot read " + FILE + ": " + e.getMessage());
			}
			_all = p;
		}
		return _all;
	}

	/** This component's parameter, else a global one of that name. */
	public String getValue(String name) {
		Object value = _configParams.get(name);
		if (value == null)
			value = getComponentProperties().getProperty(name);
		return value == null ? null : value.toString().trim();
	}

	public String getStringValue(String name) {
		return getValue(name);
	}

	public int getIntValue(String name) {
		String value = getValue(name);
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolValue(String name) {
		String value = getValue(name);
		return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1"));
	}
}
