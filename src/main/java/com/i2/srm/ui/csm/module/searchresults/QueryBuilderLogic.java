/*
 * Builds the data for a query-builder page: a table of condition rows, each with an optional
 * AND/OR joiner list, an operator list chosen by the DATATYPE query parameter, and a value edit
 * box, plus a tab bar row. getQueryConditionRows drives it. It first fills the operator and joiner
 * lists and their two-way lookup tables held in the fields at the bottom, then builds each row so
 * that values posted back under s_N, c_N and e_N reselect or refill that row's controls. Labels
 * come from locale text, and JavaScript handlers on the controls carry request parameters escaped
 * for single-quoted strings. Results go to the page under QUERY_XML, TAB_ROW, ROWS and
 * QUERY_VALUE.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLListItem;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class QueryBuilderLogic extends AppLogic
{
	/**
	 * Set at the start of getQueryConditionRows and read by getArrayOfXMLListItems, which takes no
	 * factory parameter, so list items can only be built after that assignment.
	 */
	private XMLFactory fac = null;

	public void getQueryConditionRows() throws XDException, DiscoveryException
	{
		fac = new XMLFactory(i2Session);

		XDFormProperty xdFormProp = null;
		XMLList uomList = null;
		XDUOM displayUOM = null;

		if (displayUOM != null)
		{
			uomList = checkForUOMSAndGetUOMList(fac, xdFormProp);
		}

		int numOfRows = getNumberOfRows();
		XMLRecord record = null;
		XMLList xmlList = null;
		XMLEditBox xmlEditBox = null;

		XMLTable table = fac.newXMLTable();
		// Both lists must be built before the loop, because getXMLListForArray looks up posted
		// values in _reverseHash and _reverseConditionHash, which these two calls recreate.
		ArrayList arrList = getArrayListForProperty(xdFormProp);
		ArrayList conditionList = getConditions();

		for (int i = 0; i < numOfRows; i++)
		{
			record = fac.newXMLRecord();

			// Row 0 gets no AND/OR list since no condition precedes it, so only rows 1 and later
			// have a c_N control.
			if (i != 0)
			{
				xmlList = getXMLListForArray(fac, conditionList, i, "c_");
				record.addAttribute(xmlList);
			}

			xmlList = getXMLListForArray(fac, arrList, i, "s_");

			record.addAttribute(xmlList);

			xmlEditBox = getXMLEditBox(fac, i, numOfRows);
			record.addAttribute(xmlEditBox);

			addUOMToRecord(record, i, displayUOM, uomList);

			table.addItem(record);
		}

		setTabBar();

		i2Page.set("QUERY_XML", table);
		// Echoes the posted QUERY_VALUE back so the page keeps it across refreshes.
		i2Page.set("QUERY_VALUE", (String) getValueFromForm("QUERY_VALUE"));
	}

	private void setTabBar() throws DiscoveryException
	{
		XMLFactory fac = new XMLFactory(i2Session);
		XMLTable tabTable = fac.newXMLTable();
		XMLRecord tabRecord = fac.newXMLRecord();

		// The values selector tab is added before the query builder tab, and only the latter is
		// marked active.
		XMLData validValuesTab = getValidValuesTab(fac);
		if (validValuesTab != null)
		{
			tabRecord.addAttribute(validValuesTab);
		}

		XMLData queryTab =
			fac.newXMLData("active",
				(String) getStringFromLocale("QUERY_BUILDER_HEADER"),
				"../../images/csm/pixel.gif",
				null,
				null);

		tabRecord.addAttribute(queryTab);
		tabTable.addItem(tabRecord);

		i2Page.set("TAB_ROW", tabTable);
	}

	private XMLData getValidValuesTab(XMLFactory fac) throws DiscoveryException
	{
		String columnAlias = (String) i2Request.QueryString().getString("COLUMN_ALIAS");
		String columnLabel = (String) i2Request.QueryString().getString("COLUMN_LABEL");
		String dataType = (String) i2Request.QueryString().getString("DATATYPE");
		String sourceType = (String) i2Request.QueryString().getString("SOURCE_TYPE");
		String isEnum = (String) i2Request.QueryString().getString("IS_ENUM", "0");
		String valueType = (String) i2Request.QueryString().getString("VALUE_TYPE", "Q");
		String refineValue = (String) i2Request.Form().getString("REFINE_VALUE", "");

		// Read as an int defaulting to -1 and written into the script without quotes, unlike the
		// other arguments.
		int ev_type = (int) i2Request.QueryString().getInt("EVENT_TYPE", -1);

		// Example: alias A, no EVENT_TYPE, label L, STRING, INTERNAL and no refine value give
		// 'A',-1,'L','STRING','INTERNAL','0','Q','' as the argument list.
		String parameters =
			new StringBuffer().append("'").append(escapeJavaScript(columnAlias)).append("'").append(",").append(
				ev_type).append("").append(",'").append(escapeJavaScript(columnLabel)).append("'").append(
				",'").append(escapeJavaScript(dataType)).append("'").append(",'").append(escapeJavaScript(sourceType)).append(
				"','").append(escapeJavaScript(isEnum)).append("','").append(escapeJavaScript(valueType)).append("','").append(
				escapeJavaScript(refineValue)).append("'").toString();

		String javaScript =
			new StringBuffer().append("javascript:dispatchValidValues(").append(parameters).append(
				")").toString();

		return fac.newXMLData(
			"inactive",
			(String) getStringFromLocale("VALUES_SELECTOR"),
			"../../csm/images/pixel.gif",
			null,
			(String) javaScript);
	}

	// escapes a value placed inside a single-quoted JavaScript string
	private static String escapeJavaScript(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	/**
	 * Only row 0 carries the unit list, so one unit selector appears for the whole table.
	 */
	private void addUOMToRecord(XMLRecord record, int rowCount, XDUOM displayUOM,
		XMLList uomList)
	{
		//add the UOM list XML if this is the first time into the for loop and it has UOMS
		if (rowCount == 0 && uomList != null)
		{
			record.addAttribute(uomList);
		}
	}

	// generates the list for UOMS
	private XMLList checkForUOMSAndGetUOMList(XMLFactory fac, XDFormProperty xdFormProp)
		throws XDException
	{
		XMLListItem uomItem = null;
		ArrayList arrList = null;

		// see if the XDFormProperty has UOMS
		XDUOM[] uoms = xdFormProp.getXDUOMs();

		// generate an uom list if it has UOMS
		int length = uoms.length;
		// A null return makes addUOMToRecord add nothing.
		if (length == 0)
		{
			return null;
		}
		else
		{
			arrList = new ArrayList();
			String uomLabel = "";
			for (int i = 0; i < length; i++)
			{
				uomLabel = (String) uoms[i].getName();
				// The unit name serves as both arguments of the list item.
				uomItem = fac.newXMLListItem(uomLabel, uomLabel);
				arrList.add(uomItem);
			}
			return fac.newXMLList("UOMList", "UOMList", arrList);
		}
	}

	private int getNumberOfRows()
	{
		String numberOfRows = (String) i2Request.Form().getString("ROWS", "0");
		int numOfRows = Integer.parseInt(numberOfRows);
		// A missing or zero ROWS value yields two rows, and a non-numeric value makes parseInt
		// throw NumberFormatException.
		if (numOfRows == 0)
		{
			numOfRows = 2;
		}
		i2Page.set("ROWS", numOfRows);
		return numOfRows;
	}

	private ArrayList getArrayListForProperty(XDFormProperty xdFormProp)
		throws XDException, DiscoveryException
	{
		ArrayList arrList = null;

		// get the data type of the column
		String dataType = (String) i2Request.QueryString().getString("DATATYPE");

		// FLOAT and INTEGER share the numeric operators, and TIMESTAMP and DATE share the date
		// operators. Any other data type gets a freshly emptied list, so its s_N lists have no
		// items.
		if ("FLOAT".equals(dataType) || "INTEGER".equals(dataType))
		{
			arrList = getConditionsForNumbers();
		}
		else if ("TIMESTAMP".equals(dataType) || "DATE".equals(dataType))
		{
			arrList = getConditionsForDates();
		}
		else if ("STRING".equals(dataType))
		{
			arrList = getConditionsForString();
		}
		else
		{
			initializeHashtableAndArray();
			arrList = _arrList;
		}
		return arrList;
	}

	private ModelManager getModelManager() throws DiscoveryException
	{
		// Throws rather than returning null when the session has no MODEL_MANAGER entry.
		ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");

		if (mm == null)
		{
			throw new DiscoveryException("Model Manager got was null");
		}

		return mm;
	}

	private XMLEditBox getXMLEditBox(XMLFactory fac, int rowNumber, int numOfRows)
	{
		XMLEditBox editBox = null;

		String formId = new StringBuffer().append("e_").append(rowNumber).toString();

		String value = (String) getValueFromForm(formId);

		editBox = fac.newXMLEditBox(formId, value);

		String dataType = (String) i2Request.QueryString().getString("DATATYPE");

		// Only the last row gets the refresh handler, and never row 0: with 3 rows only e_2 has
		// it, and with 1 row none does.
		if (rowNumber != 0 && rowNumber == (numOfRows - 1))
		{
			String sourceType = (String) i2Request.QueryString().getString("SOURCE_TYPE");
			String eventType = (String) i2Request.QueryString().getString("EVENT_TYPE");
			String colAlias = (String) i2Request.QueryString().getString("COLUMN_ALIAS");
			String colLabel = (String) i2Request.QueryString().getString("COLUMN_LABEL");

			editBox.setOnFocus(
				new StringBuffer().append("javascript:js_refresh('").append(escapeJavaScript(dataType)).append(
					"','").append(escapeJavaScript(sourceType)).append("','").append(escapeJavaScript(eventType)).append("','").append(
					escapeJavaScript(colAlias)).append("','").append(escapeJavaScript(colLabel)).append("');").toString());
		}

		// Every edit box reports the column data type on change, while the lists built by
		// getXMLListForArray report NO_DATA_TYPE.
		editBox.setOnChange(
			new StringBuffer().append("javascript:js_setValue('").append(escapeJavaScript(dataType)).append(
				"');").toString());
		editBox.setSize(18);

		return editBox;
	}

	private String getValueFromForm(String formElement)
	{
		return i2Request.Form().getString(formElement);
	}

	private XMLList getXMLListForArray(
		XMLFactory fac,
		ArrayList arrList,
		int rowNum,
		String startElement)
	{
		String selectedValue = "";

		String hiddenValue =
			(String) getValueFromForm(new StringBuffer().append(startElement).append(rowNum).toString());

		// The posted value is an operator or joiner code such as ">=" or "&". The reverse table
		// turns it back into its locale label so the matching item can be marked selected. A code
		// not in the table yields null, and then no item is selected.
		if (hiddenValue != null)
		{
			if (startElement.equals("s_"))
			{
				selectedValue =
					(String) _reverseHash.get(
						(String) getValueFromForm(new StringBuffer().append(startElement).append(
							rowNum).toString()));
			}
			else
			{
				selectedValue =
					(String) _reverseConditionHash.get(
						(String) getValueFromForm(new StringBuffer().append(startElement).append(
							rowNum).toString()));
			}
		}

		// The selected value matches list entries by their locale label, not by their code.
		ArrayList listItems = getArrayOfXMLListItems(arrList, selectedValue, startElement);

		XMLList xmlList =
			fac.newXMLList(
				new StringBuffer().append(startElement).append(rowNum).toString(),
				"list",
				listItems);
		xmlList.setOnItemChange("javascript:js_setValue('NO_DATA_TYPE')");

		return xmlList;
	}

	private ArrayList getArrayOfXMLListItems(
		ArrayList arrList,
		String selectedValue,
		String startElement)
	{
		XMLListItem xmlListItem = null;
		ArrayList listItems = new ArrayList();

		Iterator listElements = arrList.iterator();
		String value = "";

		while (listElements.hasNext())
		{
			value = (String) listElements.next();

			if (selectedValue != null)
			{
				// An empty selectedValue, the default when nothing was posted for this row,
				// selects no item.
				if (!selectedValue.equals("") && value.equals(selectedValue))
				{
					// The first argument is the locale label from the list, and the second is its
					// code looked up by the row's prefix.
					xmlListItem =
						fac.newXMLListItem(value, getValueFromHash(startElement, value), true);
				}
				else
				{

					xmlListItem =
						fac.newXMLListItem(value, getValueFromHash(startElement, value), false);
				}
			}
			else
			{
				xmlListItem =
					fac.newXMLListItem(value, getValueFromHash(startElement, value), false);
			}

			listItems.add(xmlListItem);
		}
		return listItems;
	}

	private String getValueFromHash(String startElement, String value)
	{
		String hiddenValue = "";

		// A prefix other than c_ or s_ returns the empty string.
		if (startElement.equals("c_"))
		{
			hiddenValue = (String) _conditionHash.get(value);
		}
		else if (startElement.equals("s_"))
		{
			// _numberHash holds the label-to-code map for whichever operator set was built last,
			// not only numeric ones.
			hiddenValue = (String) _numberHash.get(value);
		}

		return hiddenValue;
	}

	private ArrayList getConditions() throws DiscoveryException
	{
		ArrayList arrList = new ArrayList();
		// Both joiner tables are recreated on each call, so codes from a previous request cannot
		// leak in.
		_conditionHash = new Hashtable();
		_reverseConditionHash = new Hashtable();

		String andFromLocale = (String) getStringFromLocale("QUERY_AND");

		arrList.add(andFromLocale);
		_conditionHash.put(andFromLocale, "&");
		_reverseConditionHash.put("&", andFromLocale);

		String sourceType = (String) i2Request.QueryString().getString("SOURCE_TYPE");

		// OR is offered only when SOURCE_TYPE is INTERNAL; otherwise AND is the only joiner.
		if ("INTERNAL".equals(sourceType))
		{
			String orFromLocale = (String) getStringFromLocale("QUERY_OR");
			arrList.add(orFromLocale);
			_conditionHash.put(orFromLocale, "|");
			_reverseConditionHash.put("|", orFromLocale);
		}
		return arrList;
	}

	private ArrayList getConditionsForNumbers()
	{
		initializeHashtableAndArray();
		String localeString = "";

		localeString = (String) getStringFromLocale("EQUALS");

		addToHashtablesAndArray(localeString, "=");

		localeString = (String) getStringFromLocale("DOES_NOT_EQUAL");

		addToHashtablesAndArray(localeString, "!=");

		localeString = (String) getStringFromLocale("GREATER_THAN");

		addToHashtablesAndArray(localeString, ">");

		localeString = (String) getStringFromLocale("GREATER_THAN_OR_EQUALS");

		addToHashtablesAndArray(localeString, ">=");

		localeString = (String) getStringFromLocale("LESS_THAN");

		addToHashtablesAndArray(localeString, "<");

		localeString = (String) getStringFromLocale("LESS_THAN_OR_EQUALS");

		addToHashtablesAndArray(localeString, "<=");

		return _arrList;

	}

	/**
	 * Uses the same operator codes as the numeric set; only the locale labels differ.
	 */
	private ArrayList getConditionsForDates()
	{
		initializeHashtableAndArray();
		String localeString = "";

		localeString = (String) getStringFromLocale("QUERY_ON");

		addToHashtablesAndArray(localeString, "=");

		localeString = (String) getStringFromLocale("QUERY_NOT_ON");

		addToHashtablesAndArray(localeString, "!=");

		localeString = (String) getStringFromLocale("QUERY_AFTER");

		addToHashtablesAndArray(localeString, ">");

		localeString = (String) getStringFromLocale("QUERY_AFTER_ON");

		addToHashtablesAndArray(localeString, ">=");

		localeString = (String) getStringFromLocale("QUERY_BEFORE");

		addToHashtablesAndArray(localeString, "<");

		localeString = (String) getStringFromLocale("QUERY_BEFORE_ON");

		addToHashtablesAndArray(localeString, "<=");

		return _arrList;

	}

	private void addToHashtablesAndArray(String localeValue, String operator)
	{
		// A locale key with no text leaves that operator out of the list entirely. A label
		// repeated for two operators appears twice in the list, but the label-to-code map keeps
		// only the last code.
		if (localeValue != null && operator != null)
		{
			_arrList.add(localeValue);
			_numberHash.put(localeValue, operator);
			_reverseHash.put(operator, localeValue);
		}
	}

	/**
	 * String operators use letter codes, for example BW for begins with and DNEW for does not end
	 * with, alongside "=" for equals.
	 */
	private ArrayList getConditionsForString()
	{
		initializeHashtableAndArray();
		String localeString = "";

		localeString = (String) getStringFromLocale("CONTAINS");

		addToHashtablesAndArray(localeString, "C");

		localeString = (String) getStringFromLocale("EQUALS");

		addToHashtablesAndArray(localeString, "=");

		localeString = (String) getStringFromLocale("BEGINS_WITH");

		addToHashtablesAndArray(localeString, "BW");

		localeString = (String) getStringFromLocale("ENDS_WITH");

		addToHashtablesAndArray(localeString, "EW");

		localeString = (String) getStringFromLocale("DOES_NOT_CONTAIN");

		addToHashtablesAndArray(localeString, "DNC");

		localeString = (String) getStringFromLocale("DOES_NOT_BEGIN_WITH");

		addToHashtablesAndArray(localeString, "DNBW");

		localeString = (String) getStringFromLocale("DOES_NOT_END_WITH");

		addToHashtablesAndArray(localeString, "DNEW");

		return _arrList;
	}

	//not used anymore!
	private ArrayList getConditionsForDate()
	{
		ArrayList arrList = new ArrayList();

		return arrList;
	}

	private void initializeHashtableAndArray()
	{
		// New objects are created rather than cleared, so a list returned by an earlier call keeps
		// its contents.
		_arrList = new ArrayList();
		_numberHash = new Hashtable();
		_reverseHash = new Hashtable();
	}

	private String getStringFromLocale(String lookup)
	{
		return i2Locale.Text().getString(lookup);
	}

	/**
	 * _arrList holds the operator labels in display order. _numberHash maps each label to its code
	 * and _reverseHash maps each code back to its label. The two condition tables do the same for
	 * the AND/OR joiners.
	 */
	private ArrayList _arrList = null;
	private Hashtable _numberHash = null;
	private Hashtable _conditionHash = null;
	private Hashtable _reverseConditionHash = null;
	private Hashtable _reverseHash = null;

}
