// Stands in for the UI component framework's model of the group edit component (many rows, one edit state per row).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Hashtable;
import java.util.Vector;

public class GroupEditModel extends BaseEditModel {
	protected Hashtable _editOperations = new Hashtable();
	protected Vector _editedItems = new Vector();
	protected Vector _markedItems = new Vector();
	protected Vector _deleteItems = new Vector();
	protected Vector _itemsWithNotes = new Vector();
	protected Vector _itemsWithAttachments = new Vector();
	protected Hashtable _rowAlerts = new Hashtable();
	protected Hashtable _rowErrors = new Hashtable();
	protected String _errorRowIndex;
	protected boolean _showNotesAndAttachments;

	public GroupEditModel(XDConnection conn, XDItemSet itemSet, String returnHandler, String cancelURL, String state,
			String page) throws XDException {
		super(conn, itemSet, returnHandler, cancelURL, state, page);
	}

	private static void flag(Vector items, XDItem item, boolean on) {
		if (on) {
			if (!items.contains(item))
				items.addElement(item);
		} else
			items.removeElement(item);
	}

	public XDEditOperationENC getEditOperation(XDItem item) {
		return (XDEditOperationENC) _editOperations.get(item);
	}

	public void setEditOperation(XDItem item, XDEditOperationENC oper) {
		if (oper == null)
			_editOperations.remove(item);
		else
			_editOperations.put(item, oper);
	}

	/** True for a row the user has changed (or a new row) since the last save. */
	public boolean getEditStatus(XDItem item) {
		return _editedItems.contains(item);
	}

	public void setEditStatus(XDItem item, boolean edited) {
		flag(_editedItems, item, edited);
	}

	public boolean isItemMarked(XDItem item) {
		return _markedItems.contains(item);
	}

	public void markItem(XDItem item, boolean marked) {
		flag(_markedItems, item, marked);
	}

	public boolean getMarkedForDelete(XDItem item) {
		return _deleteItems.contains(item);
	}

	public void setMarkedForDelete(XDItem item, boolean delete) {
		flag(_deleteItems, item, delete);
	}

	public boolean hasNotes(XDItem item) {
		return _itemsWithNotes.contains(item);
	}

	public void setNotes(XDItem item, boolean hasNotes) {
		flag(_itemsWithNotes, item, hasNotes);
	}

	public boolean hasAttachments(XDItem item) {
		return _itemsWithAttachments.contains(item);
	}

	public void setAttachments(XDItem item, boolean hasAttachments) {
		flag(_itemsWithAttachments, item, hasAttachments);
	}

	/** True when any row has been changed, added or marked for delete. */
	public boolean isFormModified() {
		return !_editedItems.isEmpty() || !_deleteItems.isEmpty();
	}

	public String getRowAlert(String row) {
		return (String) _rowAlerts.get(row);
	}

	public void setRowAlert(String row, String alert) {
		if (alert == null)
			_rowAlerts.remove(row);
		else
			_rowAlerts.put(row, alert);
	}

	public boolean getHasRowError(String row) {
		return Boolean.TRUE.equals(_rowErrors.get(row));
	}

	public void setHasRowError(String row, boolean hasError) {
		_rowErrors.put(row, Boolean.valueOf(hasError));
	}

	public String getErrorRowIndex() {
		return _errorRowIndex;
	}

	public void setErrorRowIndex(String row) {
		_errorRowIndex = row;
	}

	/** Sets the rows' edit operations on the item set back to none, so a failed save is not repeated. */
	public void clearEditOperationForError() throws XDException {
		if (_xdItemSet != null)
			_xdItemSet.setEditOperation(XDEditOperationENC.NOOP);
	}

	public boolean getShowNotesAndAttachments() {
		return _showNotesAndAttachments;
	}

	public void setShowNotesAndAttachments(boolean show) {
		_showNotesAndAttachments = show;
	}
}
