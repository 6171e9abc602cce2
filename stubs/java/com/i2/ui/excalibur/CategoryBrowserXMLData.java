// Stands in for the UI component framework's category browser XML source (tree, index or picture view of the classes).
package com.i2.ui.excalibur;

import java.util.Hashtable;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassFamilyENC;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDException;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CategoryBrowserXMLData extends ExcaliburXMLData {
	private static final String PREFIXES = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	protected CategoryBrowserModel _model;
	protected String _stateId;

	public CategoryBrowserXMLData(XMLData data, CategoryBrowserConfigData configData, CategoryBrowserModel model,
			String stateId, CategoryBrowserComponent handler, PageRequest request) throws XDException {
		super(handler, request);
		_model = model;
		_stateId = stateId;
	}

	public void toXML(XMLData data) throws Exception {
		if (_model == null)
			return;
		Hashtable attrs = new Hashtable();
		attrs.put("viewmode", _model.getViewMode());
		putClass(attrs, "startingclass", _model.getStartingXDClass());
		putClass(attrs, "currentclass", _model.getCurrentXDClass());
		putClass(attrs, "currentindexclass", _model.getCurrentXDClassInIndexView());
		data.addStartTag("CategoryBrowser", attrs);
		if ("tree".equals(_model.getViewMode()))
			addTree(data);
		else {
			if ("index".equals(_model.getViewMode()))
				addPrefixes(data);
			addClassSet(data);
		}
		data.addEndTag("CategoryBrowser");
		addSessionInfo(data, new SessionInfo(_stateId, _model.getReturnHandler()));
	}

	private static void putClass(Hashtable attrs, String name, XDClass xdClass) throws XDException {
		if (xdClass != null && xdClass.getLabel() != null)
			attrs.put(name, xdClass.getLabel());
	}

	/** Whether the class is listed (system and supplemental classes only when so configured). */
	protected boolean isShown(XDClass xdClass) throws XDException {
		if (xdClass.isExcluded())
			return false;
		if (!_model.isShowSystemClasses()
				&& (xdClass.getFamily() == XDClassFamilyENC.SYSTEM || xdClass.getFamily() == XDClassFamilyENC.SUPPLEMENTAL))
			return false;
		return true;
	}

	protected Hashtable getClassAttributes(XDClass xdClass) throws XDException {
		Hashtable attrs = new Hashtable();
		attrs.put("label", String.valueOf(xdClass.getLabel()));
		attrs.put("dbname", String.valueOf(xdClass.getDBName()));
		attrs.put("isbottomclass", String.valueOf(xdClass.isBottomClass()));
		if (xdClass.getType() != null)
			attrs.put("type", xdClass.getType().toString());
		if (_model.isShowDescription() && xdClass.getDescription() != null)
			attrs.put("description", xdClass.getDescription());
		if (xdClass.equals(_model.getCurrentXDClass()))
			attrs.put("selected", "true");
		return attrs;
	}

	/** The tree from the starting class down to the current class, the children of each open class listed. */
	protected void addTree(XMLData data) throws XDException {
		XDClass start = _model.getStartingXDClass();
		if (start == null)
			return;
		data.addStartTag("Tree");
		addTreeNode(data, start, _model.getCurrentXDClass());
		data.addEndTag("Tree");
	}

	private void addTreeNode(XMLData data, XDClass xdClass, XDClass current) throws XDException {
		Hashtable attrs = getClassAttributes(xdClass);
		boolean open = current != null && (xdClass.equals(current) || current.isSubclassOf(xdClass));
		attrs.put("expanded", String.valueOf(open));
		data.addStartTag("Class", attrs);
		if (open) {
			XDClass[] children = xdClass.getChildren();
			for (int i = 0; children != null && i < children.length; i++)
				if (isShown(children[i]))
					addTreeNode(data, children[i], current);
		}
		data.addEndTag("Class");
	}

	/** The letters of the index (and "All"), the chosen one selected. */
	protected void addPrefixes(XMLData data) {
		data.addStartTag("Prefixes");
		String chosen = _model.isFindModeOn() ? null : _model.getPrefix();
		for (int i = 0; i <= PREFIXES.length(); i++) {
			String prefix = i < PREFIXES.length() ? PREFIXES.substring(i, i + 1) : "All";
			Hashtable attrs = new Hashtable();
			attrs.put("selected", String.valueOf(prefix.equals(chosen)));
			data.addString("Prefix", prefix, attrs);
		}
		data.addEndTag("Prefixes");
	}

	/** The classes of the shown page of the index or picture view. */
	protected void addClassSet(XMLData data) throws XDException {
		XDClassSet set = _model.getXDClassSet();
		Hashtable attrs = new Hashtable();
		attrs.put("page", String.valueOf(_model.getCurrentPageNumber()));
		if (set != null) {
			attrs.put("hasprevious", String.valueOf(set.getRelativeStartingItemIndex() > 0));
			attrs.put("hasnext", String.valueOf(set.getNumberOfRows() >= _model.getBatchSize()));
		}
		if (_model.getFindPattern() != null && _model.isFindModeOn())
			attrs.put("findpattern", _model.getFindPattern());
		data.addStartTag("Classes", attrs);
		for (int i = 0; set != null && i < set.getNumberOfRows(); i++) {
			XDClass xdClass = set.getXDClass(i);
			if (!isShown(xdClass))
				continue;
			Hashtable a = getClassAttributes(xdClass);
			if (xdClass.equals(_model.getCurrentXDClassInIndexView()))
				a.put("highlighted", "true");
			data.addString("Class", "", a);
		}
		data.addEndTag("Classes");
	}
}
