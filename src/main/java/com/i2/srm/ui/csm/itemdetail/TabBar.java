package com.i2.srm.ui.csm.itemdetail;

import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds item detail tabs (add, getActiveTab...), or page tabs of module.misc.Tab (addTab,
 * setActiveIndex, drawTabTable). One bar holds one kind only.
 */
public class TabBar {
	private ArrayList tabs;
	/**
	 * Position of the active page tab for drawTabTable; -1 (none) until setActiveIndex.
	 */
	private int activeIndex = -1;
	public TabBar(int size) {
		tabs = new ArrayList(size);
	}
	public TabBar() {
		tabs = new ArrayList();
	}
	public void addTab(com.i2.srm.ui.csm.module.misc.Tab tab) {
		tabs.add(tab);
	}
	public void setActiveIndex(int index) {
		activeIndex = index;
	}
	/**
	 * One record holding one data cell per page tab, in the order added: named "active" for the
	 * tab at the active index and "inactive" for the others, with the tab's label, image and link.
	 */
	public XMLTable drawTabTable() {
		XMLFactory fac = new XMLFactory(null);
		XMLTable tabTable = fac.newXMLTable();
		XMLRecord tabRecord = fac.newXMLRecord();
		for (int i = 0; i < tabs.size(); i++) {
			com.i2.srm.ui.csm.module.misc.Tab tab = (com.i2.srm.ui.csm.module.misc.Tab) tabs.get(i);
			tabRecord.addAttribute(fac.newXMLData(i == activeIndex ? "active" : "inactive",
					tab.getLabel(), tab.getImage(), null, tab.getHref()));
		}
		tabTable.addItem(tabRecord);
		return tabTable;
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
