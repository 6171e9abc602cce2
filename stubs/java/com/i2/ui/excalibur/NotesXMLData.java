// Stands in for the UI component framework's XML source of the notes component.
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDNote;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class NotesXMLData extends ExcaliburXMLData {
	protected NotesModel _notesModel;
	protected String _notesStateId;

	public NotesXMLData(XMLData data, NotesConfigData configData, NotesModel model, String stateId,
			NotesComponent handler, PageRequest request) {
		super(handler, request);
		_notesModel = model;
		_notesStateId = stateId;
	}

	/** The notes (label and text, by index), the open note and its mode, the alert and the session info. */
	public void toXML(XMLData xmlData) throws Exception {
		NotesModel model = _notesModel;
		Hashtable attrs = new Hashtable();
		attrs.put("mode", model.getMode());
		if (model.getXDObject() != null && model.getXDObject().getObjectID() != null)
			attrs.put("obj_id", model.getXDObject().getObjectID());
		xmlData.addStartTag("Notes", attrs);
		XDNote[] notes = model.getNotes();
		for (int i = 0; i < notes.length; i++)
			addNote(xmlData, "Note", notes[i], i);
		if (model.getCurrentNote() != null)
			addNote(xmlData, "CurrentNote", model.getCurrentNote(), -1);
		xmlData.addEndTag("Notes");
		if (model.getAlert() != null)
			xmlData.addString("Alert", model.getAlert());
		addSessionInfo(xmlData, new SessionInfo(_notesStateId, model.getCancelURL()));
	}

	private void addNote(XMLData xmlData, String tag, XDNote note, int index) throws Exception {
		Hashtable attrs = new Hashtable();
		if (index >= 0)
			attrs.put("index", index + "");
		attrs.put("label", note.getLabel() == null ? "" : note.getLabel());
		xmlData.addString(tag, note.getText() == null ? "" : note.getText(), attrs);
	}
}
