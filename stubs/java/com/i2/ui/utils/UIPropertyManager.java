// Stands in for the UI component framework's UI settings (the entries of ExcaliburComponents.properties).
package com.i2.ui.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class UIPropertyManager {
	private static ResourceBundle _bundle;

	public static synchronized ResourceBundle getProperties() {
		if (_bundle == null) {
			try (InputStream in = new FileInputStream(FileHelper.getApplicationRoot() + "/ExcaliburComponents.properties")) {
				_bundle = new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new java.util.MissingResourceException(e.getMessage(), UIPropertyManager.class.getName(),
						"ExcaliburComponents.properties");
			}
		}
		return _bundle;
	}
}
