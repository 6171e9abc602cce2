// Stands in for the UI component framework's navigation pad entry (name, rows shown, hidden flag, child entries).
package com.i2.ui.excalibur.srm;

import java.util.ArrayList;

public class NavigationPadData {
	private final String _name;
	private final int _batchSize;
	private boolean _displayHidden;
	private final ArrayList _children = new ArrayList();

	public NavigationPadData(String name, int batchSize) {
		_name = name;
		_batchSize = batchSize;
	}

	public String getName() {
		return _name;
	}

	/** How many rows the entry shows. */
	public int getBatchSize() {
		return _batchSize;
	}

	public boolean isDisplayHidden() {
		return _displayHidden;
	}

	public void setDisplayHidden(boolean hidden) {
		_displayHidden = hidden;
	}

	/** The child entries (NavigationPadData). */
	public ArrayList getChildren() {
		return _children;
	}

	public void addChild(NavigationPadData child) {
		_children.add(child);
	}
}
