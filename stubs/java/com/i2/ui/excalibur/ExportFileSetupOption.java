// Stands in for the UI component framework's export file options (file name, format, header, what to export).
package com.i2.ui.excalibur;

public class ExportFileSetupOption {
	private String _fileName;
	private String _format = "csv";
	private String _header = "csv";
	private String _scope = "all";

	/** Sets the file name, the format ("csv" or "tab"), the header ("none" for no header line) and "all" / "selection". */
	public void setDefaulOption(String fileName, String format, String header, String scope) {
		_fileName = fileName;
		if (format != null)
			_format = format;
		if (header != null)
			_header = header;
		if (scope != null)
			_scope = scope;
	}

	public String getFileName() {
		return _fileName;
	}

	public String getFormat() {
		return _format;
	}

	public String getHeader() {
		return _header;
	}

	public String getScope() {
		return _scope;
	}

	public boolean isSelectionOnly() {
		return "selection".equalsIgnoreCase(_scope);
	}

	public boolean hasHeaderLine() {
		return !"none".equalsIgnoreCase(_header);
	}

	/** The value separator of the format. */
	public char getSeparator() {
		return "tab".equalsIgnoreCase(_format) || "txt".equalsIgnoreCase(_format) ? '\t' : ',';
	}

	public String getFileExtension() {
		return "tab".equalsIgnoreCase(_format) ? "txt" : _format;
	}
}
