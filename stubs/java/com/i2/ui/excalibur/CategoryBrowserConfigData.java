// Stands in for the UI component framework's category browser configuration.
package com.i2.ui.excalibur;

public class CategoryBrowserConfigData extends ExcaliburConfigData {
	public static final int DEFAULT_BATCH_SIZE = 25;

	public CategoryBrowserConfigData(ExcaliburComponent handler) {
		super(handler);
	}

	public boolean isShowDescription() {
		return getBoolValue("showDescription");
	}

	public boolean isShowSystemClasses() {
		return getBoolValue("showSystemClasses");
	}

	/** Classes per page of the index and picture views: "batchSize", else 25. */
	public int batchSize() {
		int size = getIntValue("batchSize");
		return size > 0 ? size : DEFAULT_BATCH_SIZE;
	}

	/** DB name of the class the browser starts at ("startingClass"), else the connection's starting class. */
	public String getStartingClassDBName() {
		return getValue("startingClass");
	}

	/** "tree", "index" or "picture" ("viewMode", default "tree"). */
	public String getViewMode() {
		String mode = getValue("viewMode");
		return mode == null ? "tree" : mode;
	}
}
