/*
 * Builds the valid-values page, where a user picks values for one result property, and stores each
 * piece of it in i2Page slots. displayVV is the entry point: setTabBar runs first and, through
 * getQueryTab, fills _parameters. Then the ModelManager is taken from the session, and initialize
 * or handleEvent sets _actualResult and _itemSet. The render methods then read those fields to
 * build the range rows, the qualified list, the paging, filter, selected-list and apply/cancel
 * rows. _reinitialize, which handleEvent sets, decides whether loadApplyValuesList seeds the
 * selected list from the base search value or only from posted values.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDContextSearchTypeENC;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDTokenizeOptionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.xml.XMLButton;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLListItem;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Class to handle the events on the VV page.
 */
public class ValidValuesLogic extends AppLogic {

	/**
	 * Replaced with a new factory by each builder method. addOptions uses whichever one was
	 * assigned last, so callers must set it before building list items.
	 */
	private XMLFactory fac = null;
	private ModelManager _mm = null;
	/**
	 * Set by initialize, either built fresh or read back from the ModelManager. Every render and
	 * refine step reads it, so initialize must run before them.
	 */
	private VVResult _actualResult = null;
	/**
	 * Current page of values. It is taken from _actualResult at the end of initialize and taken
	 * again after each refine query.
	 */
	private XDEnumeratedVVSet _itemSet = null;
	/**
	 * 1 when the property data type equals XDDataTypeENC.STRING, otherwise 0. It is sent to the
	 * page as IS_STRING_TYPE.
	 */
	private int _is_prop_type_string = 0;
	private int _cnt_predef_search_opt = 0;
	private Vector _baseOptionsForSelect = null;
	/**
	 * parseBaseSearchValue treats each character of this string as a separate delimiter.
	 */
	private String s_delimiters = "|";
	/**
	 * JavaScript argument list of quoted, escaped request values, built by getQueryTab. The filter
	 * button and the paging links reuse it.
	 */
	private String _parameters = null;
	/**
	 * When true, loadApplyValuesList first adds the pieces of the base search value. handleEvent
	 * clears it only for events 69, 70 and 71, and the default case leaves the initial true in
	 * place.
	 */
	private boolean _reinitialize = true;
	/**
	 * Read again on each initialize call, from form field "u_" plus the alias or else
	 * COLUMN_ALIAS_UOM. It is passed to getValidValues and appendRefineCriteria.
	 */
	private String searchValueUOMFromUI = null;
	/**
	 * handleEvent sets this before initialize(true), which hands it to each new VVResult.
	 */
	private boolean _showSupersetValues = false;

	/**
	 * Returns true when the character at i matches a delimiter and is not directly preceded by a
	 * backslash. Example: in a\|b the '|' gives false, so it stays part of the value.
	 */
	private boolean isDelimiter(String buf, int i, char[] aDelim) {

		for (int j = 0; j < aDelim.length; j++) {
			if ((buf.charAt(i)) == aDelim[j]) {
				// An escaped match moves on to the next delimiter character. With the single
				// default delimiter, this ends in false.
				if ((i > 0) && (buf.charAt(i - 1) == '\\'))
					continue;
				else
					return true;

			}
		}
		return false;
	}

	/**
	 * True if any '(' is not directly preceded by a backslash. Example: \(x gives false and a(b
	 * gives true.
	 */
	private boolean hasParenthesis(String buf) {
		int idx = 0;
		while ((idx = buf.indexOf("(", idx)) != -1) {
			if (idx == 0)
				return true;
			else if (buf.charAt(idx - 1) != '\\')
				return true;
			// Steps past an escaped '(' so indexOf does not find the same position again.
			idx++;
		}
		return false;
	}

	/**
	 * Splits the base search value into separate values at unescaped delimiters; quote marks are
	 * dropped and quoted stretches are copied whole. Example: red | "a|b" | blue gives "red",
	 * "a|b" and " blue". The last piece keeps its leading space because only pieces ended by a
	 * delimiter are trimmed.
	 */
	private ArrayList parseBaseSearchValue() throws XDException {

		ArrayList arrList = new ArrayList();
		String newValue = "";
		String buf = _actualResult.getBaseSearchValue();
		if (buf == null || buf.equals(""))
			return arrList;

		// A value with any unescaped '(' is returned as one entry and never split.
		if (hasParenthesis(buf)) {
			arrList.add(buf);
			return arrList;
		}

		char[] aDelim = s_delimiters.toCharArray();

		boolean b_openQuot = false;
		char ch = '?';

		for (int i = 0; i < buf.length(); i++) {
			ch = buf.charAt(i);
			// An unescaped quote flips quoted mode and is not copied. An escaped quote falls
			// through as an ordinary character, and its backslash was already copied.
			if (ch == '\"' && (i <= 0 || buf.charAt(i - 1) != '\\')) {
				b_openQuot = !b_openQuot;
				continue;
			}

			// Inside quotes, delimiters are copied as plain characters.
			if (b_openQuot) {
				newValue += ch;
				continue;
			}

			if (isDelimiter(buf, i, aDelim)) {

				// Adjacent delimiters add empty strings: a||b gives "a", "" and "b". Escaped
				// delimiters remain in the piece along with their backslash.
				newValue = newValue.trim();
				arrList.add(newValue);
				newValue = "";

			} else
				newValue += ch;
		}

		// Trailing text is added untrimmed and only if it is non-empty, so a trailing delimiter
		// adds nothing.
		if (newValue != null && !newValue.equals(""))
			arrList.add(newValue);

		return arrList;
	}

	/**
	 * Reads COLUMN_ALIAS from the form or else the query string, throwing if both lack it, and
	 * reads the unit of measure. With reInitialize, it builds a SearchForm carrying the current
	 * criteria and stores it in the ModelManager, then creates or reloads the VVResult and loads
	 * its values. Without it, the VVResult already stored in the ModelManager is reused. Both
	 * paths end by setting _itemSet and _is_prop_type_string, and _mm must already be set.
	 */
	private void initialize(boolean reInitialize) throws DiscoveryException,
			XDException, Exception {

		SearchResultsData srData = _mm.getSearchResultsData();
		boolean clearvalue = false;

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside initialize");
		}
		String columnAlias = i2Request.Form().getString("COLUMN_ALIAS");
		if (columnAlias == null)
			columnAlias = i2Request.QueryString().getString("COLUMN_ALIAS");

		if (columnAlias == null)
			throw new Exception("COLUMN_ALIAS is null");
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("searchValueUOMFromUI:" + columnAlias);
		}
		searchValueUOMFromUI = i2Request.Form().getString(
				"u_" + columnAlias);
		if (searchValueUOMFromUI == null)
			searchValueUOMFromUI = i2Request.Form().getString(
					"COLUMN_ALIAS_UOM");
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("searchValueUOMFromUI:" + searchValueUOMFromUI);
		}

		if (reInitialize) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("fresh initialization ...");
			}
			SearchForm thisSearchForm = null;
			XDForm clForm = null;
			String SearchValueFromUI = "";

			// EVENT_TYPE, VALUE_TYPE and CURRENT_SCREEN come from the form first and fall back to
			// the query string. A VALUE_TYPE of "Q" is treated as absent, so the query string can
			// override it. VALID_SCREEN is read only from the query string and defaults to "-1".
			int event_type = i2Request.Form().getInt("EVENT_TYPE", -1);
			String validScreen = i2Request.QueryString().getString(
					"VALID_SCREEN", "-1");

			String valueType = i2Request.Form()
					.getString("VALUE_TYPE", "Q");
			if (valueType.equals("Q"))
				valueType = i2Request.QueryString().getString("VALUE_TYPE",
						"Q");
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("valueType is ===== " + valueType);
			}
			String sourceType = i2Request.Form().getString("SOURCE_TYPE");
			if (sourceType == null)
				sourceType = i2Request.QueryString().getString(
						"SOURCE_TYPE", "");

			String isEnum = i2Request.Form().getString("IS_ENUM", "");
			if (isEnum.equals(""))
				isEnum = i2Request.QueryString().getString("IS_ENUM", "0");

			if (event_type == -1)
				event_type = i2Request.QueryString().getInt("EVENT_TYPE", -1);
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("eventType ++++++++++++++++ " + event_type);
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("EventDefs.RESULTS_ON_CLICK_RSLT_PROP_LABEL   59");
			}
			int current_screen = -1;
			current_screen = i2Request.QueryString().getInt("CURRENT_SCREEN",
					-1);

			if (current_screen == -1)
				current_screen = i2Request.Form().getInt("CURRENT_SCREEN", -1);
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("VVL : current_screen === " + current_screen);
			}

			int currScrId = _mm.getCurrentScreenID();

			// 59: click on a result property label
			if (event_type == 59) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc
							.debug(" In  EventDefs.RESULTS_ON_CLICK_RSLT_PROP_LABEL");
				}

				// For screens 3 or 4, or a ModelManager screen id of 3, the stored list result
				// form and list search params are used. Otherwise the form of the current item
				// result is cloned.
				if (current_screen == 4 || current_screen == 3
						|| currScrId == 3) {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("Coming from List Page");
					}
					clForm = _mm.getListResultForm();
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("clForm from MM is ==== " + clForm);
					}

					if (clForm != null)
						thisSearchForm = new SearchForm(clForm, _mm);
					SearchParams sp = _mm.getListSearchParams();
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("sp is === " + sp);
					}
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("_mm.getUser() == " + _mm.getUser());
					}

					if (sp != null) {
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("sp 111111222=== "
									+ sp.getParametricNameandValues().size());
						}
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("sp 111111222=== "
									+ sp.getParametricNameandValues().size());
						}
						// The list params are marked advanced. With no parametric name/value
						// pairs, clearvalue is set, which later selects the getValidValues
						// overload that takes the flag.
						sp.setAdvancedSearch(true);
						if (sp.getParametricNameandValues().size() != 0) {
							if (DiscoveryConstants.DEBUG) {
								CommonFunc
										.debug("sp.getParametricNameandValues().size() != 0");
							}
							thisSearchForm.setSearchCriteriaForList(sp, _mm
									.getUser(), clForm);
						} else {
							clearvalue = true;
						}
					}
				} else {
					SearchParams sp = _mm.getListSearchParams();
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("sp111111 is === " + sp);
					}
					// In this branch the stored list params are cleared before the item result's
					// form is cloned against the connection.
					if (sp != null)
						sp.clearValues();
					ItemResult itemResult = srData.getResult();
					clForm = itemResult.getSearchForm().getClonedXDForm(
							_mm.getConnection());
					thisSearchForm = new SearchForm(clForm, _mm);
					// _lastStep indexes the smart search scenario vector. A negative value skips
					// setting the context search type.
					int i = itemResult._lastStep;

					if (i >= 0) {
						SearchOption searchOption = (SearchOption) _mm
								.getSearchResultsData()
								.getSmartSearchScenarioVector().elementAt(i);
						thisSearchForm.setContextSearchType(searchOption);
					}
					SearchParams searchParams = srData.getSearchParams();
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("sp 222222=== "
								+ searchParams.getParametricNameandValues()
										.size());
					}

					thisSearchForm.setSearchCriteria(searchParams, _mm
							.getUser());
				}

				_mm.setValidValuesSearchForm(thisSearchForm);

				// Event 59 stores an empty search value, while the other branch stores the s_
				// field of the alias.
				_mm.setSearchValueFromUI("");
			} else {
				if (!validScreen.equals("1")) {

					clForm = _mm.getSearchResultsData().getSearchForm()
							.getClonedXDForm(_mm.getConnection());
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("The label of the Form is = "
								+ clForm.getLabel());
					}

					thisSearchForm = new SearchForm(clForm, _mm);

					//	set the search value and form value
					if (!i2Request.Form().getString(
							"s_" + columnAlias, "").equals(""))
						SearchValueFromUI = i2Request.Form().getString(
								"s_" + columnAlias);

					// Built from the stored search params. Advanced-search values from the session
					// and request are then loaded into it before it is applied to the cloned form.
					SearchParams searchParams = new SearchParams(srData
							.getSearchParams());
					searchParams.setAdvancedSearch(true);
					searchParams.getAdvSearchValues(i2Session, i2Request, true);
					thisSearchForm.setSearchCriteria(searchParams, _mm
							.getUser());
					_mm.setValidValuesSearchForm(thisSearchForm);
					_mm.setSearchValueFromUI(SearchValueFromUI);
				}
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("validscreen is  :" + validScreen);
			}

			// There are three outcomes. VALID_SCREEN other than "1" builds a new VVResult and
			// stores it and the event. VALID_SCREEN "1" with a VALUE_TYPE other than Q reuses the
			// stored result. VALID_SCREEN "1" with Q rebuilds from the stored search form and
			// search value. The last two clear the form property value.
			if (!validScreen.equals("1")) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debugFormData(thisSearchForm.getXDForm(),
							"VALIDVALUES LOGIC");
				}
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("!validScreen.equals(1)11111");
				}
				_actualResult = getVVResult(event_type, thisSearchForm,
						columnAlias, SearchValueFromUI, _mm,
						_showSupersetValues);
				_mm.setValidValueResult(_actualResult);
				_mm.setValidValuesEvent(event_type);
			} else if (validScreen.equals("1") && !valueType.equals("Q")) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("validScreen==1");
				}
				_actualResult = _mm.getValidValueResult();
				_actualResult.getXDFormProperty().clearValue();
			} else {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("when radio button pressed again");
				}
				thisSearchForm = _mm.getValidValuesSearchForm();
				SearchValueFromUI = _mm.getSearchValueFromUI();
				_actualResult = getVVResult(event_type, thisSearchForm,
						columnAlias, SearchValueFromUI, _mm,
						_showSupersetValues);
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("Clearing the Form property .....");
				}
				_actualResult.getXDFormProperty().clearValue();
				_mm.setValidValueResult(_actualResult);
			}

			//To get valid values ..on CLIck of Property label
			// and Radio button
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("VVLogic: Getting actual result " + columnAlias
						+ searchValueUOMFromUI + valueType);
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("clearvalue is :" + clearvalue);
			}
			// clearvalue can be true only after the list branch found no parametric values.
			if (clearvalue) {

				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("clearvalue is true");
				}
				_actualResult.getValidValues(columnAlias, searchValueUOMFromUI,
						valueType, clearvalue);
			} else {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("clearvalue is false");
				}
				_actualResult.getValidValues(columnAlias, searchValueUOMFromUI,
						valueType);
			}
		} else {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("getting Valid Values Result");
			}
			_actualResult = _mm.getValidValueResult();
		}

		// The item set must be an XDEnumeratedVVSet, or this cast throws ClassCastException.
		_itemSet = (XDEnumeratedVVSet) _actualResult.getItemSet();

		_is_prop_type_string = (_actualResult.getPropDataType()).equals(XDDataTypeENC.STRING) ? 1
				: 0;

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("leaving initialize");
		}

	}

	/**
	 * For events other than 59, when an item result exists and its _lastStep is not -1, the form's
	 * context search type is replaced by basic, AND, multi-word before the VVResult is built. The
	 * parameters shadow the fields of the same names.
	 */
	private VVResult getVVResult(int eventType, SearchForm searchForm,
			String columnAlias, String SearchValueFromUI, ModelManager _mm,
			boolean _showSupersetValues) throws XDException,
			DiscoveryException {
		ItemResult itemResult = _mm.getSearchResultsData().getResult();
		VVResult vvResult = null;
		int i = -1;
		// With no item result, i stays -1 and the search-type override is skipped.
		if (itemResult != null) {
			i = itemResult._lastStep;
		}
		if (eventType != 59
				&& i != -1) {
			SearchOption searchOption = new SearchOption(
					XDContextSearchTypeENC.BASIC, XDTokenizeOptionENC.AND,
					DiscoveryConstants.MULT_WORD);
			searchForm.setContextSearchType(searchOption);

		}
		vvResult = new VVResult(searchForm, columnAlias, SearchValueFromUI,
				_mm, _showSupersetValues);
		return vvResult;
	}

	/**
	 * Puts the minimum and maximum from _actualResult, each after its locale label, into a two-row
	 * table under RANGE_ROW. A null or empty bound is shown as the DVV_TXT_NOTFOUND text.
	 */
	private void setRangeVVHTML() throws XDException, DiscoveryException,
			Exception {

		String szMinimumValue = null;
		String szMaximumValue = null;

		fac = new XMLFactory(i2Session);

		XMLTable rangeTable = fac.newXMLTable();
		XMLRecord minRow = fac.newXMLRecord();
		XMLRecord maxRow = fac.newXMLRecord();

		szMinimumValue = _actualResult.getMinValue();
		szMaximumValue = _actualResult.getMaxValue();

		szMinimumValue = (szMinimumValue != null && !szMinimumValue.equals("")) ? szMinimumValue
				: i2Locale.Text().getString("DVV_TXT_NOTFOUND");
		szMaximumValue = (szMaximumValue != null && !szMaximumValue.equals("")) ? szMaximumValue
				: i2Locale.Text().getString("DVV_TXT_NOTFOUND");

		XMLData minData = fac.newXMLData("MinRow", i2Locale.Text().getString(
				"RVV_TXT_MINIMUM")
				+ szMinimumValue);
		minRow.addAttribute(minData);

		XMLData maxData = fac.newXMLData("MaxRow", i2Locale.Text().getString(
				"RVV_TXT_MAXIMUN")
				+ szMaximumValue);
		maxRow.addAttribute(maxData);

		rangeTable.addItem(minRow);
		rangeTable.addItem(maxRow);

		i2Page.set("RANGE_ROW", rangeTable);
	}

	/**
	 * Builds the main table from a heading row, a row holding the qualified list, and a navigation
	 * row. The refine edit box and filter button go separately into FILTER_ROW. It also calls
	 * setSelectedList and setApplyCancelRow, so those page slots are filled as side effects.
	 */
	private XMLTable getDiscreteVVHTML(int maxInputLength, boolean isFilterEvent)
			throws XDException, DiscoveryException, Exception {

		String refineValue = "";
		int idx = 0;
		if (_itemSet != null) {
			refineValue = i2Request.Form().getString("HDN_ADVSEARCH_PROPVALUE");
		}
		refineValue = i2Request.Form().getString("REFINE_VALUE");
		if (refineValue == null)
			refineValue = i2Request.QueryString().getString("REFINE_VALUE", "");

		fac = new XMLFactory(i2Session);

		XMLTable vvTable = fac.newXMLTable();

		String _refineValue = refineValue;

		// Replaces every '>' and then every '<' with its HTML entity before the value is put back
		// in the edit box. Each loop ends because the entities hold neither character. Example:
		// a<b>c becomes a&lt;b&gt;c.
		while ((idx = _refineValue.indexOf(">")) != -1) {

			if (idx == 0) {
				refineValue = "&gt;"
						+ _refineValue.substring(idx + 1, _refineValue.length());
			} else {

				refineValue = _refineValue.substring(0, idx) + "&gt;"
						+ _refineValue.substring(idx + 1, _refineValue.length());
			}

			_refineValue = refineValue;

		}

		while ((idx = _refineValue.indexOf("<")) != -1) {

			if (idx == 0) {
				refineValue = "&lt;"
						+ _refineValue.substring(idx + 1, _refineValue.length());
			} else {

				refineValue = _refineValue.substring(0, idx) + "&lt;"
						+ _refineValue.substring(idx + 1, _refineValue.length());
			}

			_refineValue = refineValue;

		}

		String s_href = "";

		//first row of vv page
		XMLRecord firstRow = fac.newXMLRecord();
		XMLData vvText = fac.newXMLData(null, getTextFromLocale("VV_TEXT"));
		firstRow.addAttribute(vvText);
		vvTable.addItem(firstRow);

		//middle row of vv page
		XMLRecord vvRecord = fac.newXMLRecord();

		XMLEditBox editBox = null;
		XMLButton button = null;
		XMLData text = null;

		text = fac.newXMLData(null, getTextFromLocale("VV_QUERY"));
		editBox = fac.newXMLEditBox("REFINE_VALUE", refineValue);
		text.addAttribute(editBox);
		button = fac.newXMLButton(getTextFromLocale("VV_FILTER"), null);
		// The first link passes only the escaped column alias. When _parameters is set, as
		// setTabBar always does first within displayVV, the full argument list replaces it.
		s_href = "javascript:js_RefineQList('"
				+ jsStringContent(_actualResult.getColumnAlias()) + "')";

		if (_parameters != null) {
			s_href = "javascript:js_RefineQList(" + _parameters + ")";
		}

		if (_actualResult != null) {
			button.setDisable(false);
			button.setHyperLink(s_href);
		}

		XMLRecord lastRow = fac.newXMLRecord();
		lastRow.addAttribute(text);
		lastRow.addAttribute(button);

		// Needs _itemSet to be non-null, because the list is built from its rows.
		XMLList list = getQualifiedList(fac);
		vvRecord.addAttribute(list);

		vvTable.addItem(vvRecord);

		//last row of vv page

		boolean bNextQList = _actualResult.hasMoreItems(-1);
		// Previous shows when the page does not start at relative index 0, and Next shows when
		// hasMoreItems(-1) is true. The links pass 70 or 71, which handleEvent turns into the next
		// or previous page.
		boolean bPrevQList = _itemSet.getRelativeStartingItemIndex() > 0;

		XMLData previous = null;
		XMLData next = null;
		XMLRecord navigationRow = fac.newXMLRecord();

		if (bPrevQList) {
			previous = fac.newXMLData(null, getTextFromLocale("PREVIOUS"));
			s_href = "javascript:js_RefineQListNext('71'," + _parameters + ")";
			previous.setHyperLink(s_href);
		}
		if (bNextQList) {
			next = fac.newXMLData(null, getTextFromLocale("NEXT"));
			s_href = "javascript:js_RefineQListNext('70'," + _parameters + ")";
			next.setHyperLink(s_href);
			// When both links exist, Next is nested inside Previous so the row holds one
			// attribute. A lone link is added directly, and with neither the row is still added
			// empty.
			if (previous != null) {
				previous.addAttribute(next);
				navigationRow.addAttribute(previous);
			} else
				navigationRow.addAttribute(next);

		}
		if (next == null && previous != null) {
			navigationRow.addAttribute(previous);
		}
		vvTable.addItem(navigationRow);

		i2Page.set("FILTER_ROW", lastRow);

		setSelectedList();
		setApplyCancelRow(isFilterEvent);
		return vvTable;
	}

	/**
	 * Sets TAB_ROW to the active values tab, plus the query tab when getQueryTab returns one.
	 * Calling getQueryTab also fills _parameters for later links.
	 */
	private void setTabBar(boolean isFilterEvent) {

		fac = new XMLFactory(i2Session);

		XMLTable tabTable = fac.newXMLTable();

		XMLRecord tabRecord = fac.newXMLRecord();
		XMLData validValuesTab = fac.newXMLData("active",
				getStringFromLocale("VALUES_SELECTOR"), "images/pixel.gif",
				null, null);
		tabRecord.addAttribute(validValuesTab);

		XMLData queryTab = getQueryTab(fac, isFilterEvent);
		if (queryTab != null)
			tabRecord.addAttribute(queryTab);

		tabTable.addItem(tabRecord);

		i2Page.set("TAB_ROW", tabTable);

	}

	/**
	 * Gathers request values, from the form or else the query string, into an escaped JavaScript
	 * argument list and stores it in _parameters before deciding anything. It returns an inactive
	 * query-builder tab only for data types STRING, INTEGER, FLOAT, DATE and TIMESTAMP, and
	 * otherwise returns null.
	 */
	private XMLData getQueryTab(XMLFactory fac, boolean isFilterEvent) {
		String columnAlias = i2Request.Form().getString("COLUMN_ALIAS");
		if (columnAlias == null)
			columnAlias = i2Request.QueryString().getString("COLUMN_ALIAS");

		String columnLabel = i2Request.Form().getString("COLUMN_LABEL");
		if (columnLabel == null)
			columnLabel = i2Request.QueryString().getString("COLUMN_LABEL");

		int ev_type = i2Request.Form().getInt("EVENT_TYPE", -1);
		if (ev_type == -1)
			ev_type = i2Request.QueryString().getInt("EVENT_TYPE", -1);

		// For refine and paging events, the event type comes from OLD_EVENT_TYPE in the query
		// string, or -1 if that is absent.
		if (isFilterEvent) {
			ev_type = i2Request.QueryString().getInt("OLD_EVENT_TYPE", -1);
		}
		String dataType = i2Request.QueryString().getString("DATATYPE", "");
		// An IS_ENUM of "0" counts as absent, so the query string is consulted.
		String isEnum = i2Request.Form().getString("IS_ENUM", "0");

		if (isEnum.equals("0"))
			isEnum = i2Request.QueryString().getString("IS_ENUM", "0");

		String valueType = i2Request.Form()
				.getString("VALUE_TYPE", "Q");
		if (valueType.equals("Q"))
			valueType = i2Request.QueryString().getString("VALUE_TYPE", "Q");
		String sourceTypeFromForm = i2Request.Form().getString("SOURCE_TYPE",
				"");
		if (sourceTypeFromForm.equals(""))
			sourceTypeFromForm = i2Request.QueryString().getString(
					"SOURCE_TYPE", "");

		// sourceType is the constant INTERNAL, so the data-type test alone decides whether a tab
		// is returned.
		String sourceType = "INTERNAL";
		String refineValue = i2Request.Form().getString("REFINE_VALUE", "");
		if (refineValue.equals(""))
			refineValue = i2Request.QueryString().getString("REFINE_VALUE", "");

		String parameters = "'" + jsStringContent(columnAlias) + "'" + ",'"
				+ jsStringContent(columnLabel) + "'" + ",'" + ev_type + "'"
				+ ",'" + jsStringContent(dataType) + "'" + ",'"
				+ jsStringContent(sourceType) + "'" + ",'"
				+ jsStringContent(isEnum) + "'" + ",'"
				+ jsStringContent(valueType) + "'";

		_parameters = parameters;

		String javaScript = "";

		if (sourceType.equals("INTERNAL")) {

			if (dataType.equals("STRING") || dataType.equals("INTEGER")
					|| dataType.equals("FLOAT") || dataType.equals("DATE")
					|| dataType.equals("TIMESTAMP")) {

				javaScript = "javascript:js_launch_query(" + parameters + ",'"
						+ jsStringContent(refineValue) + "')";

				return (fac.newXMLData("inactive",
						getStringFromLocale("QUERY_BUILDER_HEADER"),
						"images/pixel.gif", null, javaScript));
			}
		}
		return null;

	}

	private String getStringFromLocale(String lookup) {
		return i2Locale.Text().getString(lookup);
	}

	private String jsStringContent(String value) {
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * The apply link defaults to js_PrepopulateSelectedValues. It becomes js_ApplySelectedValues
	 * when the form's RESULT_PROP is 1 or the event type is 59, and for filter events that type
	 * comes from OLD_EVENT_TYPE. The row goes into APPLY_CANCEL_ROW.
	 */
	private void setApplyCancelRow(boolean isFilterEvent) {

		fac = new XMLFactory(i2Session);

		XMLTable navigationTable = fac.newXMLTable();

		XMLRecord navRecord = fac.newXMLRecord();

		XMLButton applyBut = fac.newXMLButton(i2Locale.Text().getString(
				"BTN_APPLY"), null);

		int ev_type = i2Request.Form().getInt("EVENT_TYPE", -1);
		if (ev_type == -1)
			ev_type = i2Request.QueryString().getInt("EVENT_TYPE", -1);

		if (isFilterEvent) {
			ev_type = i2Request.QueryString().getInt("OLD_EVENT_TYPE", -1);
		}

		String s_href = "javascript:js_PrepopulateSelectedValues('INERNAL')";

		if (i2Request.Form().getInt("RESULT_PROP", -1) == 1) {
			s_href = "javascript:js_ApplySelectedValues()";
		}

		if (ev_type == 59) {
			s_href = "javascript:js_ApplySelectedValues()";
		}

		applyBut.setHyperLink(s_href);

		navRecord.addAttribute(applyBut);

		XMLButton cancelBut = fac.newXMLButton(i2Locale.Text().getString(
				"BTN_CANCEL"), null);
		cancelBut.setHyperLink("javascript:js_Cancel()");
		navRecord.addAttribute(cancelBut);

		navigationTable.addItem(navRecord);

		i2Page.set("APPLY_CANCEL_ROW", navigationTable);
	}

	/**
	 * fac is assigned before loadApplyValuesList runs, because addOptions builds its items with
	 * this field.
	 */
	private void setSelectedList() throws XDException, DiscoveryException {

		fac = new XMLFactory(i2Session);
		XMLTable selectedListTable = fac.newXMLTable();

		XMLRecord selectedListRow = fac.newXMLRecord();

		XMLData text = fac.newXMLData(null, getTextFromLocale("VV_SELECTED_TEXT"));
		XMLRecord titleRow = fac.newXMLRecord();
		titleRow.addAttribute(text);
		selectedListTable.addItem(titleRow);

		ArrayList arrList = loadApplyValuesList();
		XMLList selectedList = fac.newXMLList("sel_dvvxnt_values_to_apply",
				null, arrList);
		selectedList.setOnClick("javascript:js_on_select_applylist()");

		selectedListRow.addAttribute(selectedList);
		selectedListTable.addItem(selectedListRow);
		i2Page.set("SELECTED_LIST", selectedListTable);

	}

	/**
	 * Adds one unselected item per row of _itemSet, using the first column's string value. A null
	 * or empty value becomes "@" and a literal "@" becomes "\@", so the two stay distinct. Text
	 * longer than MAX_CHAR_TEXT_IN_VALID_LIST is cut to that length plus "..." for display, while
	 * the value stays whole.
	 */
	private XMLList getQualifiedList(XMLFactory fac) throws XDException {

		XMLList list = null;
		XMLListItem listItem = null;
		ArrayList arrList = new ArrayList();
		XDItem item = null;
		String value = "";
		String text = "";
		

		for (int i = 0; i < _itemSet.getNumberOfRows(); i++) {			
			item = _itemSet.getXDItem(i);
			value = item.getStringValue(0);
			if(value == null || value.equals(""))
				value = "@";
			else
				if(value.equals("@"))
					value = "\\@";
			text = value;
			if (value.length() > DiscoveryConstants.MAX_CHAR_TEXT_IN_VALID_LIST) {
				text = value.substring(0,
						DiscoveryConstants.MAX_CHAR_TEXT_IN_VALID_LIST)
						+ "...";
			}
			listItem = fac.newXMLListItem(text, value, false);
			arrList.add(listItem);
		}
		list = fac.newXMLList("sel_dvvxnt_qualified_values", null, arrList);
		
		return list;
	}

	/**
	 * Throws a DiscoveryException when the key is missing or empty, whereas getStringFromLocale
	 * returns the lookup result unchecked.
	 */
	private String getTextFromLocale(String lookup)
			throws DiscoveryException {
		String lookupString = i2Locale.Text().getString(lookup);
		if (lookupString == null || lookupString.equals(""))
			throw new DiscoveryException("Text " + lookup
					+ " does not exists in the locale resourse file");
		return lookupString;
	}

	/**
	 * Runs in this order: tab bar, ModelManager from the session, then initialize(false) when
	 * RESTORE is 1 or else handleEvent. Range rows are added only for range-type properties, and
	 * the discrete table is always built. Any exception is printed and rethrown.
	 */
	public void displayVV() throws XDException, DiscoveryException, Exception {

		try {

			boolean isFilterEvent = false;

			int eventType = i2Request.Form().getInt("EVENT_TYPE", -1);
			if (eventType == -1)
				eventType = i2Request.QueryString().getInt("EVENT_TYPE", -1);

			// 69: refine, 70: next page, 71: previous page
			if ((eventType == 69)
					|| (eventType == 70)
					|| (eventType == 71)) {
				isFilterEvent = true;
			}

			setTabBar(isFilterEvent);

			// _mm must be set before initialize or handleEvent run; setTabBar does not use it.
			_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
			int restore = i2Request.Form().getInt("RESTORE", -1);
			if (restore == 1) {
				initialize(false);
			} else
				handleEvent(eventType);

			if (_actualResult.isPropOfRangeType())
				setRangeVVHTML();

			XMLTable xmlTable = getDiscreteVVHTML(_actualResult
					.getMaxLengthForRefineInput(), isFilterEvent);

			i2Page.set("IS_STRING_TYPE", _is_prop_type_string);

			i2Page.set("CNT_PREDEF_OPT", _cnt_predef_search_opt);

			i2Page.set("XML_TABLE", xmlTable);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Events 2 and 58 reinitialize with superset values, and event 59 reinitializes without them.
	 * Events 69 to 71 reuse the stored result, clear _reinitialize so the selected list comes only
	 * from the request, then refine or page. Any other event reuses the stored result and keeps
	 * _reinitialize unchanged.
	 */
	private void handleEvent(int eventType) throws Exception {

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside handleEvent" + eventType);
		}
		switch (eventType) {

		case 2:
		case 58:
			_showSupersetValues = true;
			_reinitialize = true;
			initialize(true);

			break;

		case 59:
			_showSupersetValues = false;
			_reinitialize = true;
			initialize(true);
			break;
		case 69:
			initialize(false);
			_reinitialize = false;
			event_VALID_ON_CLICK_REFINE();
			break;
		case 70:
		case 71:
			initialize(false);
			_reinitialize = false;
			event_VALID_ON_CLICK_NEXT_PREV(eventType);
			break;
		default:
			initialize(false);
			break;
		}
	}

	/**
	 * Moves the stored result one page forward for 70 or back for 71. Any other value only logs a
	 * debug message.
	 */
	private void event_VALID_ON_CLICK_NEXT_PREV(int event_type)
			throws XDException, IOException, Exception {

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("in VALID_ON_CLICK_NEXT FROM RESULTS");
		}
		if (event_type == 70) {
			_actualResult.getNextPage();
		} else if (event_type == 71) {
			_actualResult.getPreviousPage();
		} else {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("ERROR: ::eventType is neither VALID_ON_CLICK_NEXT nor VALID_ON_CLICK_PREV");
			}
		}
	}

	/**
	 * For VALUE_TYPE E or V, it clears the form's search condition and reloads values as type Q.
	 * It then appends REFINE_VALUE, or "" if absent, and runs the query. Otherwise it appends
	 * REFINE_VALUE only when that field is in the form, then queries on the existing criteria.
	 * Every path takes _itemSet again so the list shows the query's rows.
	 */
	private void event_VALID_ON_CLICK_REFINE() throws XDException, IOException,
			Exception {

		String validateRefineValue = null;
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside event_VALID_ON_CLICK_REFINE");
		}
		String valueType = getValidValuesType();
		String columnAlias = i2Request.Form().getString("COLUMN_ALIAS");
		if (columnAlias == null)
			columnAlias = i2Request.QueryString().getString("COLUMN_ALIAS");

		if (columnAlias == null)
			throw new Exception("COLUMN_ALIAS is null");
		if (valueType.equals("E")) {

			SearchForm searchForm = _actualResult.getSearchForm();
			searchForm.clearSearchCondition();
			_actualResult.getValidValues(columnAlias, searchValueUOMFromUI, "Q");
			validateRefineValue = i2Request.Form().getString(
					"REFINE_VALUE", "");
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Setting the refine value = "
						+ validateRefineValue);
			}
			_actualResult.appendRefineCriteria(validateRefineValue, searchValueUOMFromUI);
			int numOfRows1 = _actualResult.executeQuery();
			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("The number of rows got back = " + numOfRows1);
			}
			_itemSet = (XDEnumeratedVVSet) _actualResult.getItemSet();
			return;
		}

		if (valueType.equals("V")) {

			SearchForm searchForm = _actualResult.getSearchForm();
			searchForm.clearSearchCondition();
			_actualResult.getValidValues(columnAlias, searchValueUOMFromUI, "Q");
			validateRefineValue = i2Request.Form().getString(
					"REFINE_VALUE", "");
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Setting the refine value = "
						+ validateRefineValue);
			}
			_actualResult.appendRefineCriteria(validateRefineValue, searchValueUOMFromUI);
			int numOfRows1 = _actualResult.executeQuery();

			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("The number of rows got back = " + numOfRows1);
			}
			_itemSet = (XDEnumeratedVVSet) _actualResult.getItemSet();
			return;

		}

		if (i2Request.Form().get("REFINE_VALUE") != null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("The Value of REFINE_VALUE = "
						+ i2Request.Form()
								.getString("REFINE_VALUE"));
			}
			validateRefineValue = i2Request.Form().getString(
					"REFINE_VALUE");

			if (DiscoveryConstants.DEBUG) {
				CommonFunc
						.debug("The value of the form property before appenfing = "
								+ _actualResult.getXDFormProperty()
										.getStringValue());
			}

			_actualResult.appendRefineCriteria(validateRefineValue, searchValueUOMFromUI);
		}

		int numOfRows = _actualResult.executeQuery();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("The number of rows got back = " + numOfRows);
		}
		_itemSet = (XDEnumeratedVVSet) _actualResult.getItemSet();
	}

	/**
	 * Uses the same form-then-query-string rule as initialize, where a "Q" from the form counts as
	 * absent.
	 */
	private String getValidValuesType() {
		String valueType = i2Request.Form()
				.getString("VALUE_TYPE", "Q");
		if (valueType.equals("Q"))
			valueType = i2Request.QueryString().getString("VALUE_TYPE", "Q");
		return valueType;
	}

	/**
	 * Replaces each double quote with &quot;, and adds a backslash before it when addBackSlash is
	 * set. Example: a"b becomes a&quot;b, or a\&quot;b with the flag.
	 */
	private String escapeQuote(String str, boolean addBackSlash) {

		char ch = 'A';
		String newStr = "";
		//determine if there are quotes in our search value.
		for (int i = 0; i < str.length(); i++) {
			ch = str.charAt(i);
			if (ch == '\"') { //it has quotes.. so substitute with &quot
				if (addBackSlash) {
					newStr += '\\';

				}
				newStr += new String("&quot;");
			} else {
				newStr += ch;
			}
		}
		return newStr;
	}

	/**
	 * Adds the base search value pieces first when _reinitialize is set, then the values posted in
	 * sel_dvvxnt_values_to_apply. A posted field arrives as a String[] when there are several
	 * values or as a single String. The width-filler option text is skipped, quotes become &quot;,
	 * and duplicates are kept.
	 */
	private ArrayList loadApplyValuesList() throws XDException,
			DiscoveryException {
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside loadApplyValuesList");
		}
		ArrayList arrList = new ArrayList();
		if (_reinitialize) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("inside loadApplyValuesList...in reinitialize");
			}
			ArrayList tempArrList = parseBaseSearchValue();
			for (int i = 0; i < tempArrList.size(); i++) {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("inside loadApplyValuesList 1 ..adding value " +(String) tempArrList.get(i));
				}
				addOptions(arrList,(String) tempArrList.get(i));
			}
		}
		String res[] = null;
		String value = null;
		Object ob = i2Request.Form().get(
				"sel_dvvxnt_values_to_apply");
		if (ob != null) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("inside loadApplyValuesList 2");
			}
			if (ob instanceof String[]) {
				res = (String[]) i2Request.Form().get(
						"sel_dvvxnt_values_to_apply");
				for (int i = 0; i < res.length; i++) {
					if (!res[i]
							.equals(DiscoveryConstants.OPTION_TEXT_FOR_VALID_LIST_TO_FIX_WIDTH_SPCS)) {
						value = escapeQuote(res[i], false);
						addOptions(arrList,value);
					}
				}
			} else {
				if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug("inside loadApplyValuesList 3");
				}
				res = new String[1];
				res[0] = (String) ob;
				if (!res[0]
						.equals(DiscoveryConstants.OPTION_TEXT_FOR_VALID_LIST_TO_FIX_WIDTH_SPCS)) {
					value = escapeQuote(res[0], false);
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("inside loadApplyValuesList 4 " +value);
					}
					addOptions(arrList,value);
				}
			}
		}
		return arrList;
	}

	/**
	 * Shortens only the display text, to MAX_CHAR_TEXT_IN_VALID_LIST characters plus "...", and
	 * keeps the value whole. It relies on the field fac having been assigned by the caller.
	 */
	private void addOptions(ArrayList arrList, String value){
		String text = value;
		if (value.length() > DiscoveryConstants.MAX_CHAR_TEXT_IN_VALID_LIST) {
			text = value.substring(0,
					DiscoveryConstants.MAX_CHAR_TEXT_IN_VALID_LIST)
					+ "...";
		}
		arrList.add(fac.newXMLListItem(text, value));
	}
}
