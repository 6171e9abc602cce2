/*
 * Turns an ItemResult into an HTMLResults table for a search-results screen and caches it. The
 * table gets a checkbox column and, for item or reference-item content, a quantity column. A
 * filter form that differs from the retrieval form can narrow the table. The first full build
 * stores the unfiltered table in the ModelManager under the screen id and clears that screen's XML
 * results; later calls return the cached table without rebuilding. The class also holds an HTML
 * string and a popup-menu string that callers set and read.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLResults;

import java.util.Vector;

public class ResultsDisplay
{
	/**
	 * Supplies the item set for the table; getHTMLResults throws a DiscoveryException if this is
	 * still null when a build is needed.
	 */
	private ItemResult _results = null;
	private ModelManager _mm = null;

	private XMLResults _xmlResultsSuper = null;
	private XMLResults _xmlResultsFiltered = null;
	/**
	 * Unfiltered table, built from the item set; it is also what the ModelManager stores for the
	 * screen.
	 */
	private HTMLResults _htmlResultsSuper = null;
	/**
	 * Displayed table: after a full build with items, this is either the filtered copy or the same
	 * object as _htmlResultsSuper. While either field is non-null, getHTMLResults returns it
	 * instead of rebuilding.
	 */
	private HTMLResults _htmlResultsFiltered = null;
	private String _htmlString = null;
	private String _popupMenuString = null;

	public ResultsDisplay(ModelManager mm, AppBuiltin i2App,
            RequestBuiltin i2Request, SessionBuiltin i2Session,
            PageBuiltin i2Page, LocaleBuiltin i2Locale,
            XMLResults xmlResults) throws Exception
	{
		this._mm = mm;

		long start = mm.startTimer("ResultsDisplay constructor1");
		this._xmlResultsSuper = xmlResults ;
		this._results = null;
		this.getHTMLResults(i2Request, i2Session, i2Page, i2Locale);
		mm.stopTimer(start, "ResultsDisplay constructor1");
	}

	/**
	 * Builds the table eagerly only when the list source type is null or "INTERNAL"; for any other
	 * source the table is left unbuilt.
	 */
	public ResultsDisplay(ModelManager mm, AppBuiltin i2App,
            RequestBuiltin i2Request, SessionBuiltin i2Session,
            PageBuiltin i2Page, LocaleBuiltin i2Locale,
            ItemResult resultsObj) throws Exception
	{
		this._mm = mm;
		long start = mm.startTimer("ResultsDisplay constructor2");
		this._results = resultsObj;
		String sourceType = mm.getListSourceType();

		if(sourceType == null || sourceType.equals("INTERNAL"))
			this.getHTMLResults(i2Request, i2Session, i2Page, i2Locale);
		mm.stopTimer(start, "ResultsDisplay constructor2");
	}

	/**
	 * Also builds for REFERENCE sources, but it uses the screen-id variant, which adds no
	 * filtering, sorting, header links, info or normalized columns.
	 */
	public ResultsDisplay(ModelManager mm, LocaleBuiltin i2Locale,
			int currentScreenID, ItemResult resultsObj) throws Exception
	{
		this._mm = mm;
		long start = mm.startTimer("ResultsDisplay constructor 3");
		this._results = resultsObj;
		String sourceType = mm.getListSourceType();
		if(sourceType == null || sourceType.equals("INTERNAL")
				|| sourceType.equals(DiscoveryConstants.REFERENCE))
		{
			this.getHTMLResults(i2Locale, currentScreenID);
		}
		mm.stopTimer(start, "ResultsDisplay constructor3");
	}

	/**
	 * Checks the cache in order, filtered table first and then the unfiltered one. A full build
	 * needs a source type, a non-null _results and a CURRENT_SCREEN value on the page other than
	 * -1.
	 */
	public HTMLResults getHTMLResults(RequestBuiltin i2Request, SessionBuiltin i2Session,
            PageBuiltin i2Page, LocaleBuiltin i2Locale) throws Exception
	{
		if(_htmlResultsFiltered != null )
			return _htmlResultsFiltered;

		if(_htmlResultsSuper != null)
			return _htmlResultsSuper;

		SearchResultsData srData = _mm.getSearchResultsData();
		String contentType = _mm.getContentType();

		String sourceType = _mm.getSourceType();
		if(sourceType == null)
			throw new DiscoveryException("sourceType not set in Model Manager. Can not continue.");

		int screenId = i2Page.getInt("CURRENT_SCREEN");

		if(_results == null)
		{
			throw new DiscoveryException("Error condition: results set is null. Check ResultsLogic code");
		}

		// Built before the screen id is checked, so a -1 screen still leaves _htmlResultsSuper set
		// when the exception is thrown.
		_htmlResultsSuper = new HTMLResults( _mm, i2Page, i2Locale, _results.getItemSet());

		if(screenId == -1)
		{
			throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_CURRENT_SCREEN"));
		}

		_mm.storeHTMLResults(screenId, _htmlResultsSuper);
		_mm.clearXMLResults(screenId);

		// add a column with checkbox for each row
		CustomHTMLColumn select = new CustomHTMLColumn();
		select.createSelectColumn("checkbox");
		// Column positions are fixed: checkbox at 0, quantity at 1, and info at 2 added below, so
		// this order must hold.
		_htmlResultsSuper.addCustomColumn(select, 0);

		// item content types also get a quantity column
		CustomHTMLColumn qty = null;
		if(CommonUtils.isItemContentType(contentType)
				|| CommonUtils.isReferenceItemsContentType(contentType))
		{
			qty = new CustomHTMLColumn();
			qty.createQtyColumn("JavaScript:checkIt(this)",
					DiscoveryConstants.RESULTS_QTY_COL_SIZE,
					DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH);
			_htmlResultsSuper.addCustomColumn(qty, 1);
		}

		XDForm filterForm = null;
		filterForm = srData.getFilterForm();
		CommonFunc.debug("Filter form used is :" + filterForm);

		// Forms are compared by name only; a filter form with the same name as the retrieval form
		// is dropped and no filtering happens.
		if(filterForm != null)
		{
			CommonFunc.debug("Filter form used is :"
					+ _results.getItemSet().getXDForm().getName());

			// the filter form is only applied when it differs from the form
			// used to retrieve the items
			if(filterForm.getName().equals(
					_results.getItemSet().getXDForm().getName()))
				filterForm = null;
		}

		_htmlResultsFiltered = null;


		// With no items, the header links, sort setup and extra columns are skipped, and
		// _htmlResultsFiltered stays null, so later calls return this same bare table from the
		// cache.
		if(_htmlResultsSuper.getItemsCount() == 0)
		{
			return _htmlResultsSuper;
		}


		if(filterForm != null)
		{
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Got filter form from MM as " +
						filterForm.getLabel() + " form = " + filterForm);
			}
			long ss1 = _mm.startTimer("filter of _htmlResultsSuper");
			// Filtering yields a separate table, so the same select and quantity column objects
			// are added to it again at their positions.
			_htmlResultsFiltered = _htmlResultsSuper.filter(filterForm);
			_mm.stopTimer(ss1, "filter of _htmlResultsSuper");
			if(_htmlResultsFiltered == null)
			{
				String superform = _htmlResultsSuper.getXDForm().getLabel();
				String subform = filterForm.getLabel();
				throw new Exception("Null results set returned after filter is applied. " +
						"Please check your configurations. " +
						"XDForm for super set = " + superform + ", " +
						"XDForm for filtered set is = " + subform);

			}
			_htmlResultsFiltered.addCustomColumn(select, 0);
			if(qty != null)
				_htmlResultsFiltered.addCustomColumn(qty,1);
		}

		// From here on every decoration goes to whichever table is displayed.
		if(_htmlResultsFiltered == null)
			_htmlResultsFiltered = _htmlResultsSuper;


		_htmlResultsFiltered.displayHeaderHyperlinks(i2Session, i2Locale, true);


		// Set sort column and direction info in HTMLResults
        _htmlResultsFiltered.setSortDirection(srData.getSortColumn(), srData.getSortDirection());

        // Sort column and direction are set first, so the sort options are drawn from them.
        _htmlResultsFiltered.displaySortOptions(i2Session, i2Locale, true);

		CustomHTMLColumn info = null;

		if(CommonUtils.isItemContentType(contentType)
				|| CommonUtils.isReferenceItemsContentType(contentType))
		{
		    //  Create an info button column.
		    long ss2 = _mm.startTimer();
		    info = new CustomHTMLColumn();
		    info.createInfoColumn();
			// The info column goes only on the displayed table, not on the stored unfiltered one.
			_htmlResultsFiltered.addCustomColumn(info, 2);
			_mm.stopTimer(ss2, "create and add info Custom Column");


			// if normalized column exists, expand it!
			ss2 = _mm.startTimer();
			// Holds positions in the expanded form properties; each position names a price
			// property, and the property right after it is its currency.
			Vector normalizedPriceIndex = _mm.getSearchResultsData().getNormalCurrCol();

			if(normalizedPriceIndex != null && _mm.getSearchResultsData().getIsNormalisedDisplay())
			{
				// Uses the filter form when one is active, so the positions match the displayed
				// table's properties.
				if(filterForm == null)
					filterForm = _htmlResultsSuper.getXDForm();

				XDFormProperty[] expProp = filterForm.getExpandedXDFormProperties(true);
				String priceColName;
				String currencyColName;
				int index;

				for (int i = 0; i < normalizedPriceIndex.size(); i++)
				{
					CustomHTMLColumn norm = new CustomHTMLColumn();
					// Example: index 3 pairs expProp[3] as price with expProp[4] as currency, and
					// the normalized column is placed after the column whose alias is expProp[4]'s
					// identification string.
					index = ((Integer)normalizedPriceIndex.elementAt(i)).intValue();
					if(index < expProp.length)
					{
						priceColName = expProp[index].getUniqueIdentificationString();
						currencyColName = expProp[index+1].getUniqueIdentificationString();
						norm.createNormalizedColumn(i2Session, i2Request, i2Locale, _htmlResultsFiltered,
								null, priceColName, currencyColName);
						String columnAlias = expProp[index+1].getUniqueIdentificationString();
						_htmlResultsFiltered.addCustomColumnAfter(norm, columnAlias);
					}
				}
			}
			_mm.stopTimer(ss2, "create and add normalized Column");
		}

		if(_htmlResultsFiltered == null)
			return _htmlResultsSuper;

		return _htmlResultsFiltered;
	}

	/**
	 * Uses the same cache and the same checkbox and quantity steps, but it takes the screen id
	 * from the caller. It skips the filter form, header links, sorting, info and normalized
	 * columns.
	 */
	public HTMLResults getHTMLResults(LocaleBuiltin i2Locale, int screenId) throws Exception
	{
		if(_htmlResultsFiltered != null)
			return _htmlResultsFiltered;

		if(_htmlResultsSuper != null)
			return _htmlResultsSuper;

		_mm.getSearchResultsData();
		String contentType = _mm.getContentType();

		String sourceType = _mm.getSourceType();
		if(sourceType == null)
			throw new DiscoveryException("sourceType not set in Model Manager. Can not continue.");

		if(_results == null)
		{
			throw new DiscoveryException("Error condition: results set is null. Check ResultsLogic code");
		}

		// As in the other variant, the table is assigned before the -1 screen check.
		_htmlResultsSuper = new HTMLResults( _mm, i2Locale, screenId, _results.getItemSet());

		if(screenId == -1)
		{
			throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_CURRENT_SCREEN"));
		}

		_mm.storeHTMLResults(screenId, _htmlResultsSuper);
		_mm.clearXMLResults(screenId);

		// add a column with checkbox for each row
		CustomHTMLColumn select = new CustomHTMLColumn();
		select.createSelectColumn("checkbox");
		_htmlResultsSuper.addCustomColumn(select, 0);

		// item content types also get a quantity column
		CustomHTMLColumn qty = null;
		if(CommonUtils.isItemContentType(contentType)
				|| CommonUtils.isReferenceItemsContentType(contentType))
		{
			qty = new CustomHTMLColumn();
			qty.createQtyColumn("JavaScript:checkIt(this)",
					DiscoveryConstants.RESULTS_QTY_COL_SIZE,
					DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH);
			_htmlResultsSuper.addCustomColumn(qty, 1);
		}

		return _htmlResultsSuper;
	}
	/**
	 * Null or empty input is ignored and the previous value is kept; otherwise a new String copy
	 * is stored.
	 */
	public void setHtmlString(String html)
	{
		if(html != null && html.length() > 0)
			_htmlString = new String(html);
	}

	/**
	 * Null until a non-empty value has been set.
	 */
	public String getHtmlString() { return _htmlString; }

	public void setPopupMenuString(String html)
	{
		if(html != null && html.length() > 0)
			_popupMenuString = new String(html);
	}
	/**
	 * Null until a non-empty value has been set; empty or null input to the setter leaves it
	 * unchanged.
	 */
	public String getPopupMenuString() { return _popupMenuString; }
}
