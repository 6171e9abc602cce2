package com.i2.srm.ui.csm.itemdetail;

import java.util.ArrayList;
import java.util.Iterator;

public class TabBar {
	private ArrayList tabs;
	public TabBar(int size) {
		tabs = new ArrayList(size);
	}
	public void add(Tab tab) {
		tabs.add(tab);
	}
	/**
	 * Clears every tab first, so at most one tab is active afterwards.
	 */
	public void setActiveTab(Tab tab) {
		init();
		tab.setActive(true);
	}
	/**
	 * Returns the first active tab. With none active it returns the last tab, and null for an
	 * empty bar.
	 */
	public Tab getActiveTab() {
		Tab tab = null;
		for (int i = 0; i < tabs.size(); i++) {
			tab = (Tab) tabs.get(i);
			if (tab.getActive())
				break;
		}
		return tab;
	}
	public void setActiveTab(String name) {
		Tab tab = getTabByName(name);
		setActiveTab(tab);
	}
	/**
	 * Removes only the first tab with that id.
	 */
	public void removeTabByName(String name) {
		for (int i = 0; i < tabs.size(); i++) {
			Tab currentTab = (Tab) tabs.get(i);
			if (name.equals(currentTab.getTabId())) {
				tabs.remove(i);
				break;
			}
		}
	}
	/**
	 * With no match it returns the last tab, not null. It returns null only for an empty bar. name
	 * must not be null.
	 */
	public Tab getTabByName(String name) {
		Tab currentTab = null;
		for (int i = 0; i < tabs.size(); i++) {
			currentTab = (Tab) tabs.get(i);
			if (name.equals(currentTab.getTabId())) {
				break;
			}
		}
		return currentTab;
	}
	public Iterator iterator() {
		return tabs.iterator();
	}
	private void init() {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = (Tab) tabs.get(i);
			tab.setActive(false);
		}
	}
}
