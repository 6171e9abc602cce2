/*
 * Drives the item-selector popup across requests. handleEvent reads EVENT_TYPE and then pages the
 * result set, confirms a selection, cancels, or by default builds a new selector from the query
 * string. The ItemSelector and its rendered HTMLResults live on the session's ModelManager, with
 * the results under key 32, so each event works on what an earlier request stored. Confirm and
 * cancel both end by setting REDIRECT_URL back to the parent page with the event code appended.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.personalize.Personalize;

public class ItemSelectorLogic extends AppLogic
{
	/**
	 * Refreshed from the session at the start of every handleEvent, and all other methods rely on
	 * that.
	 */
	private ModelManager _modelManager = null;

	public void handleEvent()
		throws DiscoveryException
	{
		_modelManager = (ModelManager) i2Session.get("MODEL_MANAGER");
		int event_type = 0;

		// A missing EVENT_TYPE leaves event_type at 0, which falls through to handleDefault.
		if (i2Request.Form().getString("EVENT_TYPE") != null) {
			event_type = i2Request.Form().getInt("EVENT_TYPE");
		}

		try {
			switch (event_type) {
				case 3005:
				{
					on_EVENT_NEXT_OR_PREV(true);
					break;
				}
	
				case 3006:
				{
					on_EVENT_NEXT_OR_PREV(false);
					break;
				}
	
				case 3007:
				{
					on_EVENT_ITEM_SELECTOR_OK();
					break;
				}
	
				case 3008:
				{
					on_EVENT_ITEM_SELECTOR_CANCEL();
					break;
				}
	
				default:
				{
					handleDefault();
					break;
				}
			}
		} catch (XDException ex) {
			// XDExceptions from any handler are wrapped in DiscoveryException, so callers see one
			// exception type.
			if (DiscoveryConstants.DEBUG) {
        			CommonFunc.debug("errormsg = " + ex.getLocalizedMessage());
			}
	
			throw new DiscoveryException(ex);
		}
	}

	private void handleDefault()
		throws XDException, DiscoveryException
	{
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Inside ItemSelectorLogic.handleDefault");
		}

		// The query string should have CLASS_DBNAME attribute if the itemselector form
		// has to be shown
		String classDBName = i2Request.QueryString().getString("CLASS_DBNAME", null);
		// Without a class DB name nothing new is built, and any existing selector stays on the
		// model manager.
		if ((classDBName == null) || (classDBName.length() <= 0)) {
			return;
		}

		XDClass xdClass = _modelManager.getConnection().getXDClassByDBName(classDBName);
		if (xdClass == null) {
			throw new DiscoveryException(classDBName + i2Locale.Text().getString("CLASS_NOT_FOUND"));
		}

		// The OBJECT_IDS attribute lists the items to exclude from the ItemSelector grid.
		// It may be absent.
		String objIds = i2Request.QueryString().getString("OBJECT_IDS", null);

		// The named configuration form is preferred, with the class's preferred search-result form
		// as the fallback.
		XDForm xdForm = xdClass.getXDFormByName(DiscoveryConstants.ITEM_SELECTOR_CONFIG);

		if (xdForm == null) {
			xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
		}

		XDItemSet xdItemSet = xdForm.getXDItemSet();

		if (objIds != null && objIds.length() > 0) {
			// The ids are wrapped as a negated list, so OBJECT_IDS "12,15" becomes "!(12,15)" and
			// those objects are left out of the grid.
			xdForm.setObjectIDProperty("!(" + objIds + ")");
		}

		// Change the Results display batch size to be a Personalize Setting
		Personalize pers = _modelManager.getPersonalize();

		// Page size comes from the user's personalization, which initialize attaches to the model
		// manager.
		int batchSize = pers.getResultDisplayBatchSize();
		xdItemSet.setBatchSize(batchSize);

		// set up the item selector only if the query returns results
		if (xdItemSet.executeQuery() > 0) {

			// create an itemselector object
			ItemSelector itemSelector = new ItemSelector(xdItemSet);
			// The selector is stored only when the query found rows. With zero rows any earlier
			// selector stays in place.
			_modelManager.setItemSelector(itemSelector);

			String parentURL = i2Request.QueryString().getString("PARENT_URL", null);
			// The parent URL is kept only when isRelativeURL accepts it. Otherwise it stays null,
			// and OK or Cancel will not redirect.
			if (isRelativeURL(parentURL)) {
				itemSelector.setParentURL(parentURL);
			}

			setItemSelectorAttributes();
		}
	}

	/**
	 * Accepts a URL only if three things hold: it has no control characters, it does not start
	 * with "//", "\" or "/\" after trimming, and no colon comes before its first '/', '?' or '#'.
	 * For example, "list.jsp?t=a:b" passes because the text before its colon contains '?'.
	 * "mailto:x" fails because "mailto" holds none of them.
	 */
	private static boolean isRelativeURL(String url)
	{
		if (url == null) {
			return false;
		}

		for (int i = 0; i < url.length(); i++) {
			// Any character below 0x20, or DEL (0x7f), rejects the URL outright.
			if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f) {
				return false;
			}
		}

		String u = url.trim();
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) {
			return false;
		}

		int colon = u.indexOf(':');
		if (colon < 0) {
			return true;
		}

		String prefix = u.substring(0, colon);
		return prefix.indexOf('/') >= 0 || prefix.indexOf('?') >= 0 || prefix.indexOf('#') >= 0;
	}

	private void setItemSelectorAttributes()
		throws XDException, DiscoveryException
	{
		ItemSelector itemSelector = _modelManager.getItemSelector();
		if (itemSelector == null) {
			return;
		}

		XDItemSet xdItemSet = itemSelector.getXDItemSet();
		if (xdItemSet == null) {
			return;
		}

		HTMLResults htmlResults = new HTMLResults(_modelManager, i2Page, i2Locale, xdItemSet);

		// add a radio select column as the first column
		CustomHTMLColumn select = new CustomHTMLColumn();
		select.createSelectColumn("radio");

		htmlResults.addCustomColumn(select, 0);

		// The old results under key 32 are cleared before the new ones are stored, so only the
		// current page's grid is kept.
		_modelManager.clearHTMLResults(32);
		_modelManager.storeHTMLResults(32, htmlResults);

		// Previous is offered whenever the current page does not start at the first item.
		if (xdItemSet.getRelativeStartingItemIndex() > 0) {
			itemSelector.setPrevious(true);
		} else {
			itemSelector.setPrevious(false);
		}

		// Next is offered when the page is full: with a batch size of 20, 20 rows set it and 7
		// rows clear it.
		if (xdItemSet.getNumberOfRows() == xdItemSet.getBatchSize()) {
			itemSelector.setNext(true);
		} else {
			itemSelector.setNext(false);
		}

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("itemset rows =" + xdItemSet.getNumberOfRows() + " batchsize = " + xdItemSet.getBatchSize());
		}
	}

	private void on_EVENT_NEXT_OR_PREV(boolean isNext)
		throws XDException, DiscoveryException
	{
		ItemSelector itemSelector = _modelManager.getItemSelector();
		if (itemSelector == null) {
			return;
		}

		XDItemSet xdItemSet = itemSelector.getXDItemSet();
		if (xdItemSet == null) {
			return;
		}

		if (isNext) {
			// The same item set is paged in place and the grid rebuilt, so the HTMLResults under
			// key 32 always match the page shown.
			xdItemSet.getNextPage();
		} else {
			xdItemSet.getPreviousPage();
		}

		setItemSelectorAttributes();
	}

	private void on_EVENT_ITEM_SELECTOR_OK()
		throws DiscoveryException
	{
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Inside on_EVENT_ITEM_SELECTOR_OK");
		}

		ItemSelector itemSelector = _modelManager.getItemSelector();
		if (itemSelector == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Item Selector object is null returning");
			}

			return;
		}

		HTMLResults htmlResults = 
			_modelManager.getHTMLResults(32);

		if (htmlResults == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("htmlResults object is null returning");
			}

			return;
		}

		// The selection is read back below through getSelectedHTMLResults(32) after this call. If
		// that returns null, the method stops without redirecting.
		htmlResults.processFormWithoutSubmit(i2Session, i2Locale, i2Request.Form(), 32);

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Done with process form without submit");
		}

		SelectedHTMLResults sel =
			_modelManager.getSelectedHTMLResults(32);

		if (sel == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("selhtmlResults object is null returning");
			}

			return;
		}

		HTMLResults selHTMLResults = sel.getHTMLResults();
		// The selector stays on the model manager holding the chosen items, whereas Cancel removes
		// it.
		itemSelector.setSelectedItems(selHTMLResults.getXDItems());

		String parentURL = itemSelector.getParentURL();
		if (parentURL == null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("parent URL is null returning");
			}

			return;
		}

		// The code is appended with '&', so the parent URL is expected to already carry a query
		// string.
		parentURL += "&EVENT_TYPE=";
		parentURL += 3007;

		// Both key-32 caches are cleared only after the selection has been copied to the selector.
		_modelManager.clearSelectedHTMLResults(32);
		_modelManager.clearHTMLResults(32);

		i2Page.set("REDIRECT_URL", parentURL);
	}

	private void on_EVENT_ITEM_SELECTOR_CANCEL()
	{
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Inside on_EVENT_ITEM_SELECTOR_CANCEL");
		}

		ItemSelector itemSelector = _modelManager.getItemSelector();
		if (itemSelector == null) {
			return;
		}

		String parentURL = itemSelector.getParentURL();
		if (parentURL == null) {
			return;
		}

		parentURL += "&EVENT_TYPE=";
		parentURL += 3008;

		// Cancel sets the redirect first, then drops both caches and the selector. With no
		// selector or no parent URL it returns before clearing anything.
		i2Page.set("REDIRECT_URL", parentURL);

		// clear the stuff
		_modelManager.clearSelectedHTMLResults(32);
		_modelManager.clearHTMLResults(32);
	
		_modelManager.setItemSelector(null);
	}
}
