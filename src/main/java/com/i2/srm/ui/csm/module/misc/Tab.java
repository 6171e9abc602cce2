/*
 * Holds one application tab's label, link and image, fixed at construction, plus an optional
 * tooltip, code name and component name set later, and a flag that can only be switched on.
 */
package com.i2.srm.ui.csm.module.misc;

/**
 * Each instance of this class represents a Tab in the application.
 * This has Tab lable, HREF and the image
 */
public class Tab {
	private String _label = null;
	private String _href   = null;
	private String _img   = null;
	private String _tip   = null;
	private boolean _is_JASPER_Tab = false;
	private String _tabCodeName = null ;
	private String _tabExcalComponentName = null;

	public Tab (String label, String href, String image) {
		_label = label;
		_href = href;
		_img = image;
	}
	public String getLabel() {
		return _label;
	}
	public String getHref() {
		return _href;
	}
	public String getImage() {
		return _img;
	}

	public String getTip() {
		return _tip;
	}
	public void setTip (String s) {
		_tip = s;
	}
	public boolean isJasperTab() {
		return _is_JASPER_Tab;
	}
	/**
	 * No method turns the flag back off once it is set.
	 */
	public void setJasperTab() {
		_is_JASPER_Tab = true;
	}
	public String getTabCodeName() {
		return _tabCodeName;
	}
	public void setTabCodeName(String s) {
		_tabCodeName = s;
	}
	public String getExcaliburComponentName() {
		return _tabExcalComponentName;
	}
	public void setExcaliburComponentName(String s) {
		_tabExcalComponentName = s;
	}

}
