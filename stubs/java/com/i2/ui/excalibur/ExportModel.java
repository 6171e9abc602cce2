// Stands in for the UI component framework's export model (the item set or the selected items to write to a file).
package com.i2.ui.excalibur;

import java.util.Vector;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItemSet;

public class ExportModel extends ExcaliburComponentModel {
	protected XDItemSet _xdItemSet;
	protected Vector _selectedItems;
	protected ExportFileSetupOption _fileSetupOption = new ExportFileSetupOption();
	protected String _fileURL;
	protected int _exportedRows = -1;

	public ExportModel(XDConnection conn, String stateId, String page, XDItemSet itemSet, Vector selectedItems) {
		super(conn, stateId, page);
		_xdItemSet = itemSet;
		_selectedItems = selectedItems == null ? new Vector() : selectedItems;
	}

	public XDItemSet getXDItemSet() {
		return _xdItemSet;
	}

	public Vector getSelectedItems() {
		return _selectedItems;
	}

	public ExportFileSetupOption getFileSetupOption() {
		return _fileSetupOption;
	}

	public String getFileURL() {
		return _fileURL;
	}

	public int getExportedRows() {
		return _exportedRows;
	}

	void setExported(String fileURL, int rows) {
		_fileURL = fileURL;
		_exportedRows = rows;
	}
}
