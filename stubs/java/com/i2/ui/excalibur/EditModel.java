// Stands in for the UI component framework's model of the single-item edit component (a root model and its related edit models).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Hashtable;
import java.util.Vector;

public class EditModel extends BaseEditModel {
	protected EditModel _rootEditModel;
	/** On the root: the root and every related model, in the order they were made. */
	protected Vector _allEditModels;
	/** Pointer properties whose pointed item is edited in a related edit model, by that model's state id. */
	protected Hashtable _editedPointers = new Hashtable();
	protected boolean _move;

	public EditModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String stateId,
			String page) throws XDException {
		super(conn, itemSet, returnHandler, cancelURL, stateId, page);
		_rootEditModel = this;
		_allEditModels = new Vector();
		_allEditModels.addElement(this);
	}

	/** A related edit model (under the ancestor) that shares the root's connection, return and cancel pages. */
	public EditModel(EditModel rootEditModel, EditModel ancestorEditModel, XDItemSet itemSet, String stateId)
			throws XDException {
		super(rootEditModel.getXDConnection(), itemSet, rootEditModel.getReturnHandler(),
				rootEditModel.getCancelURL(), stateId, rootEditModel.getPage());
		_rootEditModel = rootEditModel._rootEditModel;
		_xdClass = rootEditModel.getXDClass();
		getAllEditModels().addElement(this);
	}

	public boolean isRootEditModel() {
		return _rootEditModel == this;
	}

	public Vector getAllEditModels() {
		return _rootEditModel._allEditModels;
	}

	public Hashtable getEditedPointers() {
		return _editedPointers;
	}

	public boolean isMove() {
		return _move;
	}
}
