// Stands in for the UI component framework's export event handler (writes the item set as a CSV file).
package com.i2.ui.excalibur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class ExportEventHandler extends ExcaliburEventHandler {
	public ExportEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	protected ExportModel getSavedModel(String curStateId, PageRequest request) throws Exception {
		return (ExportModel) ExcaliburUtil.getModel(curStateId, _handler.getComponentName(), request);
	}

	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		if (event.equals("finish") || event.equals("export")) {
			ExportModel model = getSavedModel(curStateId, request);
			if (model != null) {
				String type = request.getParameter("TYPE");
				ExportFileSetupOption option = model.getFileSetupOption();
				if (type != null)
					option.setDefaulOption(option.getFileName(), request.getParameter("FORMAT"),
							request.getParameter("HEADER"), "SELECTED".equals(type) ? "selection" : "all");
			}
			return doFinish(request, curStateId);
		}
		return super.handleTargetedEvent(event, curStateId, request);
	}

	/** The item set and the selection the results page kept in the state for the export. */
	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		XDItemSet itemSet = (XDItemSet) ExcaliburUtil.getStateAttribute(curStateId, request, "EXPORT_XDITEMSET");
		Vector selected = (Vector) ExcaliburUtil.getStateAttribute(curStateId, request, "EXPORT_SELECTEDITEM");
		ExportModel model = getExportModel(UIHelper.getSavedXDConnection(request), curStateId,
				request.getParameter("page"), itemSet, selected);
		model.getFileSetupOption().setDefaulOption(String.valueOf(System.currentTimeMillis()), "csv", "csv",
				"SELECTED".equals(request.getParameter("TYPE")) ? "selection" : "all");
		ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);
		return model;
	}

	public ExportModel getExportModel(XDConnection conn, String curStateId, String page, XDItemSet itemSet,
			Vector selectedItems) throws Exception {
		return new ExportModel(conn, curStateId, page, itemSet, selectedItems);
	}

	/**
	 * Writes the export file: a header line of column labels (unless the header is "none") and one line
	 * per item (all rows of the query, or the selected items), under <server root>/temp/export/<session>/.
	 */
	public ExportModel doFinish(PageRequest request, String curStateId) throws Exception {
		ExportModel model = getSavedModel(curStateId, request);
		if (model == null)
			throw new ExcaliburException("ExportModel not available. Session has probably expired");
		XDItemSet itemSet = model.getXDItemSet();
		if (itemSet == null)
			throw new ExcaliburException("Nothing to export");
		ExportFileSetupOption option = model.getFileSetupOption();
		String sessionDir = FileHelper.encodeFileName(request.getSession().getId());
		String fileName = FileHelper.encodeFileName(option.getFileName()) + "." + option.getFileExtension();
		File dir = new File(FileHelper.getApplicationRoot() + File.separator + "temp" + File.separator + "export"
				+ File.separator + sessionDir);
		dir.mkdirs();
		File file = new File(dir, fileName);
		Vector props = new Vector();
		XDFormProperty[] all = itemSet.getXDForm().getExpandedXDFormProperties(true);
		for (int i = 0; i < all.length; i++)
			if (!all[i].isHiddenFromDisplay())
				props.add(all[i]);
		char sep = option.getSeparator();
		int rows = 0;
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			if (option.hasHeaderLine()) {
				String[] labels = new String[props.size()];
				for (int i = 0; i < labels.length; i++)
					labels[i] = ((XDFormProperty) props.get(i)).getLabel();
				writeLine(out, labels, sep);
			}
			if (option.isSelectionOnly()) {
				Vector items = model.getSelectedItems();
				for (int r = 0; r < items.size(); r++) {
					XDItem item = (XDItem) items.get(r);
					String[] values = new String[props.size()];
					for (int i = 0; i < values.length; i++)
						values[i] = item.getStringValue((XDFormProperty) props.get(i));
					writeLine(out, values, sep);
					rows++;
				}
			} else {
				rows = writeAllRows(out, itemSet, props, sep);
			}
		}
		String url = request.getServletRequest().getContextPath() + "/temp/export/" + sessionDir + "/" + fileName;
		model.setExported(url, rows);
		return model;
	}

	/** Every row of the query, page by page; the page shown before is shown again afterwards. */
	private static int writeAllRows(Writer out, XDItemSet itemSet, Vector props, char sep) throws Exception {
		int shownStart = itemSet.getRelativeStartingItemIndex();
		int total = itemSet.getTotalItemCount();
		int rows = 0;
		int n = itemSet.getPageStartingAtItem(0);
		while (n > 0 && rows < total) {
			for (int row = 0; row < itemSet.getNumberOfRows() && rows < total; row++) {
				String[] values = new String[props.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = itemSet.getStringValue(row, (XDFormProperty) props.get(i));
				writeLine(out, values, sep);
				rows++;
			}
			if (rows >= total)
				break;
			n = itemSet.getNextPage();
		}
		itemSet.getPageStartingAtItem(shownStart);
		return rows;
	}

	private static void writeLine(Writer out, String[] values, char sep) throws java.io.IOException {
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				out.write(sep);
			String v = values[i] == null ? "" : values[i];
			if (v.indexOf(sep) >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			out.write(v);
		}
		out.write("\r\n");
	}
}
