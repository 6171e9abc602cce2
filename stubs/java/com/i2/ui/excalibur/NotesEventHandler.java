// Stands in for the UI component framework's notes event handler (add, edit, view, save and delete over the object's notes).
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDNote;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class NotesEventHandler extends ExcaliburEventHandler {
	/** State attribute holding the object whose notes are shown. */
	public static final String NOTES_ITEM = "NotesItem";

	public NotesEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/**
	 * "add" opens an empty note, "edit"/"view" open the note at NOTE_INDEX, "save" writes the open note
	 * (NOTE_TITLE, NOTE_TEXT), "delete" deletes the note at NOTE_INDEX, "cancel" goes back to the list.
	 */
	public ExcaliburComponentModel handleEvent(String event, String stateId, PageRequest request)
			throws ExcaliburException {
		try {
			NotesModel model = (NotesModel) getSavedModel(stateId, request);
			if (model == null || "load".equals(event) || "init".equals(event))
				return doInitModel(stateId, request);
			if (event == null || !eventTargetedForThisComponent(request))
				return model;
			if (event.equals("add")) {
				model.setCurrentNote(null);
				model.setMode(NotesModel.ADD);
			} else if (event.equals("edit") || event.equals("view")) {
				model.setCurrentNote(getNote(model, request));
				model.setMode(model.getCurrentNote() == null ? NotesModel.LIST : event);
			} else if (event.equals("save")) {
				doSave(model, request);
			} else if (event.equals("delete")) {
				XDNote note = getNote(model, request);
				if (note != null)
					execute(model, note, XDEditOperationENC.DELETE);
				model.refresh();
			} else if (event.equals("cancel")) {
				model.setMode(NotesModel.LIST);
				model.setCurrentNote(null);
			}
			return model;
		} catch (ExcaliburException e) {
			throw e;
		} catch (Exception e) {
			throw new ExcaliburException(e, e.getMessage());
		}
	}

	/** The object from the state's NotesItem, else the object of OBJ_ID. */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		return doInitObjectModel(curStateId, request, NOTES_ITEM, NotesModel::new);
	}

	private XDNote getNote(NotesModel model, PageRequest request) {
		String index = ExcaliburUtil.getParameter(request, _handler, "NOTE_INDEX");
		try {
			int i = Integer.parseInt(index);
			return i >= 0 && i < model.getNotes().length ? model.getNotes()[i] : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Inserts the new note, or modifies the one being edited, then reads the notes again. */
	protected void doSave(NotesModel model, PageRequest request) throws XDException {
		String title = ExcaliburUtil.getParameter(request, _handler, "NOTE_TITLE");
		String text = ExcaliburUtil.getParameter(request, _handler, "NOTE_TEXT");
		XDNote note;
		XDEditOperationENC oper;
		if (NotesModel.EDIT.equals(model.getMode()) && model.getCurrentNote() != null) {
			note = model.getCurrentNote();
			oper = XDEditOperationENC.MODIFY;
		} else if (NotesModel.ADD.equals(model.getMode())) {
			note = model.getXDObject().createNewXDNote();
			oper = XDEditOperationENC.INSERT;
		} else {
			return;
		}
		note.setLabel(title);
		note.setText(text);
		if (execute(model, note, oper)) {
			model.setMode(NotesModel.LIST);
			model.setCurrentNote(null);
		}
		model.refresh();
	}

	private boolean execute(NotesModel model, XDNote note, XDEditOperationENC oper) throws XDException {
		model.setAlert(null);
		note.setEditOperation(oper);
		note.executeEdit();
		if (note.getEditStatus() == XDEditStatusENC.FAILED) {
			XDException ex = note.getEditXDException();
			model.setAlert(ex.getLocalizedMessage(model.getXDConnection().getXDLocaleInfo().getLocale()));
			return false;
		}
		return true;
	}
}
