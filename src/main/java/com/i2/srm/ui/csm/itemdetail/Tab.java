/*
 * Base tab with an id and an active flag; each tab gets its own TabHandler, which picks its logic
 * from the ComponentTab or GenericTab interface the subclass implements.
 */
package com.i2.srm.ui.csm.itemdetail;

public abstract class Tab {
	protected String tabId;
	private boolean active;
	private TabHandler handler;
	public Tab() {
		handler = new TabHandler(this);
	}

	public Tab(String tabId) {
		this.tabId = tabId;
		handler = new TabHandler(this);
	}
	public boolean getActive() {
		return this.active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getTabId() {
		return tabId;
	}
	public TabHandler getTabHandler() {
		return handler;
	}
}
