// Stands in for the UI component framework's base model of the edit components (item set, alerts, display units).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;

import java.util.Hashtable;
import java.util.Vector;

public class BaseEditModel extends ExcaliburComponentModel {
	protected XDItemSet _xdItemSet;
	protected XDClass _xdClass;
	protected boolean _modify;
	protected boolean _modified;
	protected boolean _comingFromItemSelector;
	protected boolean _showSystemFields;
	protected boolean _pushpin;
	protected boolean _disablePushPin;
	protected String _currentXDFormName;
	protected String _currentPattern;
	protected Vector _uniqueXDFormDescriptors;
	protected Hashtable _displayUOMs = new Hashtable();

	public BaseEditModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String state,
			String page) throws XDException {
		super(conn, state, page);
		_xdItemSet = itemSet;
		setCancelURL(cancelURL);
		setReturnHandler(returnHandler);
	}

	public XDItemSet getXDItemSet() {
		return _xdItemSet;
	}

	public void setXDItemSet(XDItemSet itemSet) {
		_xdItemSet = itemSet;
	}

	public XDClass getXDClass() {
		return _xdClass;
	}

	public void setXDClass(XDClass xdClass) {
		_xdClass = xdClass;
	}

	public boolean isModify() {
		return _modify;
	}

	public void setModify(boolean modify) {
		_modify = modify;
	}

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		_modified = modified;
	}

	public boolean isComingFromItemSelector() {
		return _comingFromItemSelector;
	}

	public void setIsComingFromItemSelector(boolean flag) {
		_comingFromItemSelector = flag;
	}

	public boolean getShowSystemFields() {
		return _showSystemFields;
	}

	public void setShowSystemFields(boolean show) {
		_showSystemFields = show;
	}

	/** Whether the page stays pinned (open) after a save. */
	public boolean isPushpin() {
		return _pushpin;
	}

	public boolean isDisablePushPin() {
		return _disablePushPin;
	}

	public String getCurrentXDFormName() {
		return _currentXDFormName;
	}

	public void setCurrentXDFormName(String name) {
		_currentXDFormName = name;
	}

	public String getCurrentPattern() {
		return _currentPattern;
	}

	public Vector getUniqueXDFormDescriptors() {
		return _uniqueXDFormDescriptors;
	}

	public void setUniqueXDFormDescriptors(Vector descriptors) {
		_uniqueXDFormDescriptors = descriptors;
	}

	/** The unit a property's value is shown in, once the user or a default chose one. */
	public XDUOM getDisplayUOM(XDProperty prop) {
		return prop == null ? null : (XDUOM) _displayUOMs.get(prop);
	}

	public void setDisplayUOM(XDProperty prop, XDUOM uom) {
		if (prop == null)
			return;
		if (uom == null)
			_displayUOMs.remove(prop);
		else
			_displayUOMs.put(prop, uom);
	}
}
