// Stands in for the UI component framework's notes model (the notes of one object and the note being added, edited or viewed).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDNote;
import com.i2.explore.xdapi.XDObject;

public class NotesModel extends ExcaliburComponentModel {
	public static final String LIST = "list";
	public static final String ADD = "add";
	public static final String EDIT = "edit";

	protected XDObject _xdObject;
	protected XDNote[] _notes;
	protected XDNote _currentNote;
	protected String _mode = LIST;

	public NotesModel(XDConnection conn, XDObject xdObject, String state, String page) throws XDException {
		super(conn, state, page);
		_xdObject = xdObject;
		refresh();
	}

	/** Reads the object's notes again. */
	public void refresh() throws XDException {
		_notes = _xdObject == null ? new XDNote[0] : _xdObject.getNotes();
		if (_notes == null)
			_notes = new XDNote[0];
	}

	public XDObject getXDObject() {
		return _xdObject;
	}

	public XDNote[] getNotes() {
		return _notes;
	}

	public XDNote getCurrentNote() {
		return _currentNote;
	}

	public void setCurrentNote(XDNote note) {
		_currentNote = note;
	}

	public String getMode() {
		return _mode;
	}

	public void setMode(String mode) {
		_mode = mode;
	}
}
