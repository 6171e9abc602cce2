// Stands in for the UI component framework's results configuration (parameters of a results component).
package com.i2.ui.excalibur;

import java.util.StringTokenizer;
import java.util.Vector;

public class ResultsConfigData extends ExcaliburConfigData {
	public ResultsConfigData(ExcaliburComponent handler) {
		super(handler);
	}

	/** Rows per page: "batchSize", else 20. */
	public int batchSize() {
		int size = getIntValue("batchSize");
		return size > 0 ? size : ResultsModel.DEFAULT_BATCH_SIZE;
	}

	/** Whether the rows are counted with each query ("enableAutoCount", default true). */
	public boolean enableAutoCount() {
		return getValue("enableAutoCount") == null || getBoolValue("enableAutoCount");
	}

	public boolean displayCountWithSearch() {
		return getBoolValue("displayCountWithSearch");
	}

	public boolean autoGenerateRelatedPointer() {
		return getBoolValue("autoGenerateRelatedPointer");
	}

	public String getAttachmentsDestination() {
		return getValue("attachmentsDestination");
	}

	public String getExportDestination() {
		return getValue("exportDestination");
	}

	public String getCompareDestination() {
		return getValue("compareDestination");
	}

	/** "hyperLinkProperties": names separated by ",". */
	public Vector getHyperLinkProperties() {
		Vector names = new Vector();
		String value = getValue("hyperLinkProperties");
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String name = st.nextToken().trim();
				if (name.length() > 0)
					names.add(name);
			}
		}
		return names;
	}

	public boolean isClearOnlyUserEnteredSearchCriteria() {
		return getBoolValue("clearOnlyUserEnteredSearchCriteria");
	}

	public boolean isDisplaySubordinates() {
		return getBoolValue("displaySubordinates");
	}

	public boolean isIncludeSubclassDEFAULTProperties() {
		return getBoolValue("includeSubclassDEFAULTProperties");
	}

	public boolean isShowConfigsAsPage() {
		return getBoolValue("showConfigsAsPage");
	}

	public boolean showAttachmentsIcon() {
		return getBoolValue("showAttachmentsIcon");
	}

	public boolean showNotesIcon() {
		return getBoolValue("showNotesIcon");
	}

	/** "left", "right" or "" (no trimming of long cell values). */
	public String getTrimCellValueByDisplayWidth() {
		String value = getValue("trimCellValueByDisplayWidth");
		return value == null ? "" : value;
	}

	/** Whether a column's own editable flag counts ("useIsEditable"). */
	public boolean useIsEditable() {
		return getBoolValue("useIsEditable");
	}

	public boolean enableScrollableTable() {
		return getBoolValue("enableScrollableTable");
	}

	public boolean enableFreezeColumns() {
		return getBoolValue("enableFreezeColumns");
	}
}
