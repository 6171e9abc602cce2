// Stands in for the UI component framework's solution navigation handler (may change the navigation pad of a page).
package com.i2.ui.excalibur.srm;

import com.i2.webdriver.rwadmin.pages.PageRequest;

public abstract class SolutionNavigationHandler {
	private NavigationPadData _solutionPadData;

	/** The navigation pad: its children are the applications' entries. */
	public NavigationPadData getSolutionPadData() {
		return _solutionPadData;
	}

	public void setSolutionPadData(NavigationPadData data) {
		_solutionPadData = data;
	}

	public abstract void invoke(PageRequest request) throws SolutionNavigationException;
}
