// Stands in for the UI component framework's category browser event handler.
package com.i2.ui.excalibur;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class CategoryBrowserEventHandler extends ExcaliburEventHandler {
	public CategoryBrowserEventHandler(ExcaliburComponent handler) {
		super(handler);
	}

	/** The browser keeps one model per session, under the component's name. */
	protected CategoryBrowserModel getSavedModel(String curStateId, PageRequest request) throws Exception {
		return (CategoryBrowserModel) ExcaliburUtil.getModel(_handler.getComponentName(), request);
	}

	protected ExcaliburComponentModel handleTargetedEvent(String event, String curStateId, PageRequest request)
			throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		if (event.equals("init") || event.equals("load") || event.equals("login") || event.equals("fromdashboard")
				|| model == null)
			return doInitModel(curStateId, request);
		if (event.equals("selectclassintree"))
			return doSelectClassInTreeView(curStateId, request);
		if (event.equals("selectclassinindex"))
			return doSelectClassInIndexView(curStateId, request);
		if (event.equals("changeprefix"))
			return doChangePrefix(curStateId, request);
		if (event.equals("changeviewmode"))
			return doChangeViewMode(curStateId, request);
		if (event.equals("next"))
			return doNext(curStateId, request);
		if (event.equals("previous"))
			return doPrevious(curStateId, request);
		return model;
	}

	public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
		return doInitBrowser(curStateId, request);
	}

	/** A new browser at the configured starting class (or the connection's), in the configured view. */
	protected ExcaliburComponentModel doInitBrowser(String curStateId, PageRequest request) throws Exception {
		XDConnection conn = UIHelper.getSavedXDConnection(request);
		CategoryBrowserModel model = (CategoryBrowserModel) _handler.createModel(conn, curStateId,
				_handler.getInvokedPage(request));
		if (model == null)
			model = new CategoryBrowserModel(conn, curStateId, _handler.getInvokedPage(request));
		CategoryBrowserConfigData configData = (CategoryBrowserConfigData) _handler.getConfigDataSource();
		model.setConfigData(configData);
		model.setShowDescription(configData.isShowDescription());
		model.setShowSystemClasses(configData.isShowSystemClasses());
		XDClass start = null;
		if (configData.getStartingClassDBName() != null)
			start = conn.getXDClassByDBName(configData.getStartingClassDBName());
		if (start == null)
			start = conn.getStartingXDClass();
		model.setStartingXDClass(start);
		model.setCurrentXDClass(start);
		model.setViewMode(configData.getViewMode());
		if (!"tree".equals(model.getViewMode()))
			loadClassSet(model);
		ExcaliburUtil.setModel(_handler.getComponentName(), request, model);
		return model;
	}

	private static void loadClassSet(CategoryBrowserModel model) throws Exception {
		if ("picture".equals(model.getViewMode()))
			model.getNewXDClassSetForPictureView();
		else
			model.getNewXDClassSet();
	}

	/** Makes the class CLS_LABEL the current one of the tree. */
	public CategoryBrowserModel doSelectClassInTreeView(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		String label = ExcaliburUtil.getParameter(request, _handler, "CLS_LABEL");
		if (label != null)
			model.setCurrentXDClassByName(label);
		return model;
	}

	/** Makes the class CLS_LABEL the current one of the index. */
	public CategoryBrowserModel doSelectClassInIndexView(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		String label = ExcaliburUtil.getParameter(request, _handler, "CLS_LABEL");
		if (label != null) {
			model.setCurrentXDClassByName(label);
			model.setCurrentXDClassInIndexView(model.getXDConnection().getXDClassByName(label));
		}
		return model;
	}

	/** Shows the classes starting with PREFIX ("A" when none is given). */
	public CategoryBrowserModel doChangePrefix(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		model.setFindModeOn(false);
		model.setFindPattern(null);
		String prefix = ExcaliburUtil.getParameter(request, _handler, "PREFIX");
		model.setPrefix(prefix == null ? "A" : prefix);
		model.getNewXDClassSet();
		return model;
	}

	/** Switches to the view BROWSER_MODE: "tree", "index" or "picture". */
	public CategoryBrowserModel doChangeViewMode(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		String mode = ExcaliburUtil.getParameter(request, _handler, "BROWSER_MODE");
		if (mode == null)
			return model;
		model.setViewMode(mode);
		if (mode.equals("picture")) {
			model.getNewXDClassSetForPictureView();
		} else if (mode.equals("index")) {
			if (model.getCurrentXDClassInIndexView() == null && model.getCurrentXDClass() != null
					&& !model.getCurrentXDClass().equals(model.getStartingXDClass())) {
				String label = model.getCurrentXDClass().getLabel();
				if (label != null && label.length() > 0)
					model.setPrefix(label.substring(0, 1).toUpperCase());
			}
			model.getNewXDClassSet();
		}
		return model;
	}

	public CategoryBrowserModel doNext(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		XDClassSet set = model.getXDClassSet();
		if (set != null && set.getNumberOfRows() >= model.getBatchSize()) {
			set.getNextPage();
			if (set.getNumberOfRows() == 0)
				set.getPreviousPage();
			else
				model.setCurrentPageNumber(model.getCurrentPageNumber() + 1);
		}
		return model;
	}

	public CategoryBrowserModel doPrevious(String curStateId, PageRequest request) throws Exception {
		CategoryBrowserModel model = getSavedModel(curStateId, request);
		XDClassSet set = model.getXDClassSet();
		if (set != null && set.getRelativeStartingItemIndex() > 0) {
			set.getPreviousPage();
			model.setCurrentPageNumber(Math.max(1, model.getCurrentPageNumber() - 1));
		}
		return model;
	}
}
