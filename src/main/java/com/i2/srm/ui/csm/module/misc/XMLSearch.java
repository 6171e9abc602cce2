/*
 * Turns a form's properties into XML widgets for an advanced search page, with one row per visible
 * property holding a label popup menu, an input, and an optional unit list. getSearchPropRecord
 * lays out the helper form's properties, and getOtherSearchPropRecord lays out the form properties
 * that the helper form lacks. Both wrappers feed a vector of XMLTables into one XMLRecord. Rows go
 * into a first table, and when colSplit is not 1 a second table starts once half the displayable
 * rows are added. The constructor's _sParams supplies earlier values, and _sourceType "INTERNAL"
 * turns on date hints, the valid-values menu item and the "@" boolean choice.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.JasperException;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.searchresults.SearchCriteria;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLListItem;
import com.i2.srm.ui.csm.xml.XMLPopupMenu;
import com.i2.srm.ui.csm.xml.XMLPopupMenuItem;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Provides xmlrepresentation of search records.
 */
public class XMLSearch{
	/**
	 * May be null; then no earlier values are shown, and boolean properties get no checkbox input
	 * at all (see addNormalProp).
	 */
	private SearchParams _sParams = null;
	/**
	 * Copied from DiscoveryConstants in the constructor and passed, with ADV_PROP_MAX_LENGTH_ELEM,
	 * to every edit box this class creates.
	 */
	private int    SEARCH_FIELD_SIZE = -1;
	private int    ADV_PROP_MAX_LENGTH_ELEM = -1;
	/**
	 * Kept non-null by the constructor, so the equals("INTERNAL") checks need no null test.
	 */
	private String _sourceType = "";

	/**
	 * Constructor
	 */
	public XMLSearch(SearchParams sParams, String sourceType) throws DiscoveryException{
		_sParams = sParams;
		if (sourceType != null)
			_sourceType = sourceType;
		SEARCH_FIELD_SIZE = DiscoveryConstants.SEARCH_FIELD_SIZE;
		ADV_PROP_MAX_LENGTH_ELEM = DiscoveryConstants.ADV_PROP_MAX_LENGTH_ELEM;
	}

	/**
	 * Returns XML representation for search properties record.
	 * 
	 * @param fac Kernel XML document builder
	 * @param i2Locale for getting locale specific text
	 * @param localeInfo for getting locale word information
	 * @param xdForm for getting CSM search properties
	 */
	public XMLRecord getSearchPropRecord(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XDForm xdForm, int colSplit)
		throws XDException, JasperException {
		if (xdForm == null || fac == null)
			return null;
		// A colSplit of zero or less is treated as 1, which keeps all rows in a single table.
		if (colSplit <= 0)
			colSplit = 1;
		XMLRecord xmlAdvParamRow = fac.newXMLRecord();
		Vector vecColumn = getAdvSearchProps(fac, i2Locale, localeInfo, xdForm, colSplit);
		if (vecColumn == null) {
			return null;
		}

		// Each table becomes one attribute of the record, in vector order, so the first table is
		// the left or top column.
		for (int i = 0; i < vecColumn.size(); i++) {
			xmlAdvParamRow.addAttribute((XMLTable) vecColumn.elementAt(i));
		}
		return xmlAdvParamRow;
	}

	/**
	 * Returns XML representation for other properties.
	 * 
	 * @param fac Kernel XML document builder
	 * @param i2Locale for getting locale specific text
	 * @param localeInfo for getting locale word information
	 * @param xdForm for getting CSM search properties
	 * @return an XMLRecord which represents the Other colums
	 */
	public XMLRecord getOtherSearchPropRecord(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XDForm xdForm, int colSplit)
		throws XDException, JasperException {
		if (xdForm == null || fac == null)
			return null;

		if (colSplit <= 0)
			colSplit = 1;

		// A null or empty result means no form property is left once search columns and hidden
		// ones are removed.
		Vector vecColumn = getOtherAdvSearchProps(fac, i2Locale, localeInfo, xdForm, colSplit);
		XMLRecord xmlAdvOtherParamRow = fac.newXMLRecord();
		// Instead of an empty record, the caller gets a single localized "no extra columns"
		// message.
		if (vecColumn == null || vecColumn.size() == 0) {
			XMLData xmlData = fac.newXMLData(i2Locale.Text().getString("NO_EXTRA_COLS_FOUND"));
			xmlAdvOtherParamRow.addAttribute(xmlData);
			return xmlAdvOtherParamRow;
		}

		for (int i = 0; i < vecColumn.size(); i++) {
			xmlAdvOtherParamRow.addAttribute((XMLTable) vecColumn.elementAt(i));
		}
		return xmlAdvOtherParamRow;
	}

	/**
	 * Returns a vector of the props that define the other props
	 *
	 * @param fac the factory
	 * @param i2Locale the locale
	 * @param localeInfo the locale info
	 * @param xdForm the form or View
	 * @param colSplit the number of columns 
 	 */
	private Vector getOtherAdvSearchProps(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XDForm xdForm, int colSplit)
		throws XDException, JasperException {

		// The helper form's properties count as the search columns, and the form's own properties
		// are the candidates for "other" columns.
		XDForm helperXDForm = xdForm.getHelperXDForm();
		XDFormProperty[] searchCols = helperXDForm.getExpandedXDFormProperties(false);
		XDFormProperty[] otherCols = xdForm.getExpandedXDFormProperties(false);
		// The list is already filtered to displayable properties, so its size equals the number of
		// rows addProperty will add.
		ArrayList propList = getOtherProps(searchCols, otherCols);
		if (propList.size() == 0)
			return null;

		// For example, 5 properties give midSize 3, so the first table gets 3 rows and the second
		// gets 2.
		int midSize = (propList.size() + 1) / 2; //round up if there's an odd number
		int noOfColsDisplayed = 0;
		// True while a split is still pending; it is cleared once the second table exists, so no
		// more than two tables are created.
		boolean dividedFlag = colSplit != 1;

		Vector vec = new Vector();
		XMLTable outsideTable = fac.newXMLTable();
		vec.addElement(outsideTable);
		for (int i = 0; i < propList.size(); i++) {
			// Checked before each add, so with midSize 3 the switch happens when the fourth row is
			// about to be placed.
			if (noOfColsDisplayed >= midSize && dividedFlag == true) {
				outsideTable = fac.newXMLTable();
				vec.addElement(outsideTable);
				dividedFlag = false;
			}
			noOfColsDisplayed = addProperty(fac, i2Locale, localeInfo, outsideTable,
					     (XDFormProperty)propList.get(i),
					     noOfColsDisplayed);
		}
		// With exactly one property a second, empty table is appended, so the caller still gets
		// two tables.
		if (propList.size() == 1) {
			vec.addElement(fac.newXMLTable());
		}
		return vec;
	}
	
	/**
	 * Return a vector of XMLTable representing the CSM search properties.
	 * 
	 * @param fac Kernel XML document builder
	 * @param i2Locale for getting locale specific text
	 * @param localeInfo for getting locale word information
	 * @param xdForm for getting CSM search properties
	 */
	public Vector getAdvSearchProps(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XDForm xdForm, int colSplit)
		throws XDException, JasperException {
		if (fac == null || xdForm == null)
			return null;

		XDForm currXDForm = xdForm.getHelperXDForm();
		XDFormProperty[] searchCols = currXDForm.getExpandedXDFormProperties(false);
		currXDForm.getLabel();
		// This counts only the rows that will be displayed, while the loop below walks every
		// column. midSize must come from this count so the split lands halfway through the visible
		// rows. For example, 6 columns with 2 hidden give 4 rows and a midSize of 2.
		int nProperties = getPropertyDisplayCount(searchCols);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("nProperties = "+nProperties);

		int midSize = (nProperties + 1) / 2; //round up if there's an odd number
		int noOfColsDisplayed = 0;
		boolean dividedFlag = colSplit != 1;

		Vector vec = new Vector();
		XMLTable outsideTable = fac.newXMLTable();
		vec.addElement(outsideTable);
		// Hidden columns pass through addProperty too, which returns the counter unchanged for
		// them, so they take no slot.
		for (int i = 0; i < searchCols.length; i++) {
			if (noOfColsDisplayed >= midSize && dividedFlag == true) {
				outsideTable = fac.newXMLTable();
				vec.addElement(outsideTable);
				dividedFlag = false;
			}
			noOfColsDisplayed = addProperty(fac, i2Locale, localeInfo, outsideTable,
					     (XDFormProperty) searchCols[i],
					     noOfColsDisplayed);
		}
		// Pads a single visible property with an empty second table. With zero visible properties
		// the vector holds just one empty table.
		if (nProperties == 1) {
			vec.addElement(fac.newXMLTable());
		}
		return vec;
	}
	
	/**
	 * Return the array of other properties needed
	 *
	 * @param searchCols the property array of search properties
	 * @param otherCols the property array of other/results properties
	 * @returns An array list containing properties
 	 */
	public ArrayList getOtherProps(XDFormProperty[] searchCols,
		XDFormProperty[] otherCols)
		throws XDException {
		// Keeps each entry of otherCols, in its order, whose unique id is absent from searchCols
		// and which passes the same visibility rules as addProperty. Duplicates within otherCols
		// are each kept.
		ArrayList propList = new ArrayList();

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Number of searchProps = "+searchCols.length+" number of results props = "+otherCols.length);
		XDProperty ptrProp = null;
		for (int i=0; i < otherCols.length; i++) {
			//If a result property isn't found in the search list then add it
			if (hasProperty(otherCols[i], searchCols)==false) {
				if (otherCols[i].isHidden()==false && otherCols[i].isHiddenFromDisplay()==false) {
					// For a pointed primary key, a hidden pointer property excludes the column. A
					// null pointer property does not exclude it.
					if (otherCols[i].isPointedPrimaryKey()==true) {
						ptrProp = otherCols[i].getPointerXDProperty();
						if (ptrProp != null && (ptrProp.isHidden()==true || ptrProp.isHiddenFromDisplay()==true)) {
							if (DiscoveryConstants.DEBUG)
								CommonFunc.debug("Pointer prop: "+ptrProp.getLabel()+" is hidden");
							continue;
						}
					}
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("Adding other prop = "+otherCols[i].getLabel());
					propList.add (otherCols[i]);
				}
			}
		}
		return propList;
	}

	/*
	 * Method to determine if a prop already exists in the list
	 *
	 * @param otherCol the col to check
	 * @param searchCols the list of searchcols to check against
	 * @returns true if found; false otherwise
  	 */
	private boolean hasProperty(XDFormProperty otherCol, XDFormProperty[] searchCols)
		throws XDException {

		// Linear scan on the unique identification string, so getOtherProps costs
		// searchCols.length times otherCols.length comparisons.
		for (int i=0; i < searchCols.length; i++) {
			if (searchCols[i].getUniqueIdentificationString().equals(otherCol.getUniqueIdentificationString())==true) {
				return true;
			}
		}
		return false;
	}	
	/*
	 * Method to remove all elements present in the pkeys 
	 * array which are part of the searchCols array 
	 * 
	 * @param pkeys The array of PrimaryKeys
	 * @param searchCols The array containing form view 
	 *        properties
	 * @returns ArrayList which has list of properties which 
 	 *	are part of the primary key but not part of
 	 *	the searchProps */
	private ArrayList getPropsForPrimaryKey(XDProperty[] pkeys, 
				XDFormProperty[] searchCols)
		throws XDException {
	
		ArrayList propList = new ArrayList();

		// Each pkeys element must actually be an XDFormProperty, or the cast throws
		// ClassCastException. The output keeps pkeys order, including repeats.
		for (int i=0; i < pkeys.length; i++) {
			XDFormProperty prop = (XDFormProperty) pkeys[i];
			boolean bFound = false;
			for (int j=0; j < searchCols.length; j++) {
				if (prop.
					getUniqueIdentificationString().equals(
					searchCols[j].getUniqueIdentificationString())==true) {
	
					bFound = true;
					break;
				}
			}
			// A key is kept only when no search column shares its unique id.
			if (bFound == false)
				propList.add (prop);
		}
		return propList;
	}
	
	/*
	 * Method to determine how many properties will actually be 'displayed'
 	 */
	private int getPropertyDisplayCount(XDFormProperty[] searchCols)
		throws XDException, JasperException{
		// A null or empty array counts as zero displayed rows.
		if (searchCols == null || searchCols.length == 0)
			return 0;

		int count = 0;
		for (int i = 0; i < searchCols.length; i++) {
			XDFormProperty prop = searchCols[i];
			// These skip rules mirror addProperty. If the two drift apart, midSize no longer
			// matches the rows actually added and the column split shifts.
			if (prop.isHidden() == true || prop.isHiddenFromDisplay()== true)
				continue;
			if (prop.isPointedPrimaryKey() == true) {
				XDProperty ptrProp = prop.getPointerXDProperty();
				if (ptrProp != null && (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())) {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("Pointer prop: "+ptrProp.getLabel()+" is hidden");
					continue;
				}
			}
			count++;	
		}
		return count;
	}
			
	/*
	 * Method to add the property to the table but the table
	 * will be created dynamically when 1/2 the number of 
	 * properties have been added
	 *
	 * @param fac the XMLFactory
	 * @param i2Locale the locale to get the text from
	 * @param localeInfo the locale info
	 * @param xmlTable the XML table to add to
	 * @param xdProperty the xdproperty
	 * @param noOfColsDisplayed the number of columns displayed
	 */
	private int addProperty(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XMLTable xmlTable,
		XDFormProperty xdProperty, int noOfColsDisplayed)
		throws XDException, JasperException{

		xdProperty.getUniqueIdentificationString();


		// The row is created before the visibility checks and is simply dropped when the property
		// is skipped.
		XMLRecord xmlRow = fac.newXMLRecord();
		if (xdProperty.isHidden() == true || xdProperty.isHiddenFromDisplay()== true) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Property : "+xdProperty.getLabel()+" is hidden");
			// A hidden property returns the counter unchanged, which is how callers can loop over
			// every column without miscounting.
			return noOfColsDisplayed;
		}
		if (xdProperty.isPointedPrimaryKey() == true) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("prop: "+xdProperty.getLabel()+" is under pointer");
			XDProperty ptrProp = xdProperty.getPointerXDProperty();
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("PtrProp = "+ptrProp.getLabel()+" ishidden = "+ptrProp.isHidden()+" isdisplayhidden = "+ptrProp.isHiddenFromDisplay());
			// Hiding the target of a pointer hides the pointed primary key as well.
			if (ptrProp != null && (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay())) {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Pointer prop: "+ptrProp.getLabel()+" is hidden");
				return noOfColsDisplayed;
			}
		}

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Calling addNormalProp");
		addNormalProp (fac, i2Locale, localeInfo, xmlRow, xdProperty);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Adding XMLRow to the XMLTable "+xmlRow);
		xmlTable.addItem(xmlRow);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Done adding to the xmltable");
		// Incremented only after a row is really added, so the returned value is the running count
		// of visible rows in all tables so far.
		noOfColsDisplayed++;
		return noOfColsDisplayed;
	}
	
	/*
	 * Add a normal property to the xmlRow
	 *
	 * @param fac the XMLFactory
	 * @param i2Locale the locale information
	 * @param localeInfo the locale info
	 * @param xmlRow the row to add the property to
	 * @param xdProperty the property
	 */
	private void addNormalProp (XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XMLRecord xmlRow, XDFormProperty xdProperty)
		throws XDException, JasperException{ 

		SearchCriteria searchCriteria = null;
		// Always true here, so getXMLLabel goes on to attach its menu items for every non-boolean
		// property.
		boolean validAble = true;

		XMLPopupMenu xmlPopupMenu = getXMLLabel(fac, i2Locale, xdProperty, validAble);
		String dateFormat = null;

		// Only INTERNAL sources get a date-format hint. A TIMESTAMP uses the locale's timestamp
		// pattern, and a DATE uses the date pattern.
		if (_sourceType.equals("INTERNAL")) {
			if (xdProperty.getDisplayType() == XDDataTypeENC.TIMESTAMP)
				dateFormat = localeInfo.getJavaTimestampFormat();
			else if (xdProperty.getDisplayType() == XDDataTypeENC.DATE)
				dateFormat = localeInfo.getJavaDateFormat();
		}

		// The popup's text is set to the pattern in parentheses. For example, a pattern yyyy-MM-dd
		// becomes "(yyyy-MM-dd)".
		if (dateFormat != null && xmlPopupMenu != null) {
			String label="(";
			label += dateFormat;
			label += ")";
			if (xmlPopupMenu != null)
				xmlPopupMenu.setText(label);
		}

		if (xmlPopupMenu != null)
			xmlRow.addAttribute(xmlPopupMenu);

		int i = 0;
		String oldUom = null;

		// The property's unique id keys every form field for this row: "s_" for a value, "b_" for
		// a boolean, "u_" for a unit and "x_" for the popup menu.
		String alias = xdProperty.getUniqueIdentificationString();
		String searchField = "s_" + alias;
		String defaultVal = "";
		String oldValue = "";
		XDDataTypeENC xdDataType = xdProperty.getDisplayType();
			
		if (_sParams != null){	
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Getting parametric prop values");
			// Parametric criteria take precedence. Refine criteria are consulted only when no
			// parametric entry exists for this alias.
			searchCriteria = _sParams.getParametricPropertyValues(alias);
			if (searchCriteria != null) {
				oldValue = searchCriteria._value;
				oldUom = searchCriteria._xdUOM;
			} else {
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Getting refine prop values") ;
				searchCriteria = _sParams.getRefinePropertyValues(alias);
				if (searchCriteria != null) {
					oldValue = searchCriteria._value;
					oldUom = searchCriteria._xdUOM;
				}
	
			}
		}
		// A boolean property gets its checkboxes only when _sParams is set. Otherwise the row has
		// just the label and the unit list.
		if (xdDataType == XDDataTypeENC.BOOLEAN) {
			if (_sParams != null){	
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("1Getting refine prop values") ;
				searchCriteria = _sParams.getRefinePropertyValues(alias);
				searchField = "b_"+alias;
				// The earlier value, whether parametric or refine, becomes the default that
				// decides which checkboxes start checked.
				if (oldValue != null && oldValue.equals("") == false)
					defaultVal = oldValue;
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Calling addSelectForBoolean");
				addSelectForBoolean(fac, i2Locale, localeInfo, xmlRow, searchField, defaultVal);
			}
		} else {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Calling addInputForValue");
			// On this path defaultVal is still empty, so the edit box shows the earlier value or
			// nothing.
			addInputForValue(fac, xmlRow, searchField, defaultVal, oldValue, xdDataType);
		}
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Calling addUnitCell");
		// The unit list is appended last for every type, including booleans, and only when the
		// property has units.
		addUnitCell(fac, xmlRow, xdProperty, alias, oldUom);
	}

	/**
	 * The menu is named "x_" plus the unique id. A pointed primary key is labelled
	 * "pointerLabel->label".
	 */
	private XMLPopupMenu getXMLLabel(XMLFactory fac, LocaleBuiltin i2Locale,
		XDFormProperty xdProperty, boolean validAble)
		throws XDException, JasperException {
		String jsFuncName = null;
		String isEnum = "0";
		XDVVTypeENC vvDataType= xdProperty.getValidValueType();
		if (vvDataType == XDVVTypeENC.ENUM) {
			isEnum = "1";
		}
		String propLabel;
		if (xdProperty.isPointedPrimaryKey() == true) {
			String ptrLabel = xdProperty.getPointerXDProperty().getLabel(); 
			propLabel = ptrLabel + "->" + xdProperty.getLabel();
		} else {
			propLabel = xdProperty.getLabel();
		}
		XMLPopupMenu xmlPopupMenu = fac.newXMLPopupMenu("x_" + xdProperty.getUniqueIdentificationString(), 
			propLabel);
		XMLPopupMenuItem xmlPopupMenuItem = null;
		// Boolean properties, and calls with validAble false, get a bare label with no menu items.
		if (xdProperty.getDisplayType() == XDDataTypeENC.BOOLEAN )
			return xmlPopupMenu;
		if (validAble == false)
			return xmlPopupMenu;
	
		StringBuffer jsFuncBuf = new StringBuffer();
		XDDataTypeENC datatype = xdProperty.getDisplayType();
		String value="";
		// A valid-values item is added for INTERNAL sources or enumerated properties. Its
		// JavaScript call passes the id, the literal 2, the URL-encoded label and type, the source
		// type and the enum flag "1" or "0", each quoted and comma-separated.
		if (_sourceType.equals("INTERNAL") || isEnum.equals("1")) {
			jsFuncBuf = new StringBuffer();
			jsFuncName = "javascript:dispatchValidValues";
			jsFuncBuf.append(jsFuncName);
			jsFuncBuf.append("('");
			jsFuncBuf.append(xdProperty.getUniqueIdentificationString());
			jsFuncBuf.append("','");
			jsFuncBuf.append(2);
			jsFuncBuf.append("','");
			jsFuncBuf.append(i2Locale.urlEncode(xdProperty.getLabel()));
		    jsFuncBuf.append("','");
			jsFuncBuf.append(i2Locale.urlEncode(datatype.toString()));
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(_sourceType);
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(isEnum);
			jsFuncBuf.append("')");
			jsFuncName = jsFuncBuf.toString();
			value=i2Locale.Title().getString("VALID_VALUES_TITLE");
			xmlPopupMenuItem = fac.newXMLPopupMenuItem("VALID_VALUES_TITLE", value, jsFuncName);
			xmlPopupMenu.addPopupMenuItems(xmlPopupMenuItem);
		}

		// A query-builder item with the same argument list is added only for string, float, date,
		// timestamp and integer types. A property can therefore carry both items, just one of
		// them, or neither.
		if (datatype == XDDataTypeENC.STRING ||
		    datatype == XDDataTypeENC.FLOAT ||
		    datatype == XDDataTypeENC.DATE ||
		    datatype == XDDataTypeENC.TIMESTAMP ||
		    datatype == XDDataTypeENC.INTEGER) {
		    jsFuncBuf = new StringBuffer();
		    jsFuncName = "javascript:js_launch_query";
		    jsFuncBuf.append(jsFuncName);
		    jsFuncBuf.append("('");
		    jsFuncBuf.append(xdProperty.getUniqueIdentificationString());
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(2);
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(i2Locale.urlEncode(xdProperty.getLabel()));
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(i2Locale.urlEncode(datatype.toString()));
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(_sourceType);
		    jsFuncBuf.append("','");
		    jsFuncBuf.append(isEnum);
		    jsFuncBuf.append("')");
		    jsFuncName = jsFuncBuf.toString();
		    value=i2Locale.Title().getString("QUERY_BUILDER_TITLE");
		    xmlPopupMenuItem = fac.newXMLPopupMenuItem("QUERY_BUILDER_TITLE", value, jsFuncName);
		    xmlPopupMenu.addPopupMenuItems(xmlPopupMenuItem);
		}
		return xmlPopupMenu;
	}

	/**
	 * Builds one XMLData labelled with the true word that holds the true checkbox, the false word,
	 * the false checkbox, and for INTERNAL sources the "none" text with an "@" checkbox. All the
	 * checkboxes share searchField as their name.
	 */
	private void addSelectForBoolean(XMLFactory fac, LocaleBuiltin i2Locale,
		XDLocaleInfo localeInfo, XMLRecord xmlRow,
		String searchField, String defaultVal)
		throws XDException {

		XMLCheckBox xmlCheckBox = null;
		XMLData xmlLabel = null;
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Getting true word and falseword");
		String trueWord = localeInfo.getBooleanWord (true);
		String falseWord = localeInfo.getBooleanWord (false);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("trueword = "+trueWord+" falseword="+falseWord);

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Creating new checkbox");
		// Checking uses a substring search, so a stored value containing several of the words,
		// such as both words and "@", starts each matching box checked.
		if (defaultVal.indexOf(trueWord) >= 0)
			xmlCheckBox = fac.newXMLCheckBox(searchField,
				trueWord, "CHECKED");
		else 
			xmlCheckBox = fac.newXMLCheckBox(searchField,
				trueWord);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Creating xmllabel with trueword");
		xmlLabel = fac.newXMLData(trueWord);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("1Adding checkbox to xmllabel");
		xmlLabel.addAttribute(xmlCheckBox);

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("1Creating new checkbox");
		if (defaultVal.indexOf(falseWord) >= 0)
			xmlCheckBox = fac.newXMLCheckBox(searchField,
				falseWord, "CHECKED");
		else 
			xmlCheckBox = fac.newXMLCheckBox(searchField,
				falseWord);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Creating xmllabel with falseword");
		xmlLabel.addAttribute(fac.newXMLData(falseWord));
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("2Adding checkbox to xmllabel");
		xmlLabel.addAttribute(xmlCheckBox);
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Done adding checkbox to xmllabel");
		// Only INTERNAL sources offer the third "@" choice next to the localized none text.
		if (_sourceType.equals("INTERNAL") ) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("2Creating new checkbox");
			if (defaultVal.indexOf("@") >= 0)
				xmlCheckBox = fac.newXMLCheckBox(searchField,
					"@", "CHECKED");
			else 
				xmlCheckBox = fac.newXMLCheckBox(searchField,
					"@");
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Adding new attribute to xmllabel");
			xmlLabel.addAttribute(fac.newXMLData(
				i2Locale.Text().getString("BOOLEAN_NONE_TEXT")));
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("3Adding checkbox to xmllabel");
			xmlLabel.addAttribute(xmlCheckBox);
		}
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Adding xmlLabel to xmlRow");
		xmlRow.addAttribute(xmlLabel);
	}

	private void addInputForValue(XMLFactory fac, XMLRecord xmlRow,
		String searchField, String defaultVal, String oldValue,
		XDDataTypeENC type)
		throws XDException {

		XMLEditBox xmlEditBox=null;

		// A non-empty earlier value wins, and the box is returned straight away.
		if (oldValue != null && oldValue.length() > 0) {
			xmlEditBox =  fac.newXMLEditBox(searchField, oldValue, null, 
				SEARCH_FIELD_SIZE, ADV_PROP_MAX_LENGTH_ELEM);
			xmlRow.addAttribute(xmlEditBox);
			return;
		}

		// With no earlier value, a non-empty default fills the box. Otherwise the text is null,
		// leaving the box blank.
		String textFieldValue = null;
		if (defaultVal != null && defaultVal.length() != 0)
			textFieldValue = defaultVal;

		xmlEditBox =  fac.newXMLEditBox(searchField, textFieldValue, null, 
			SEARCH_FIELD_SIZE, ADV_PROP_MAX_LENGTH_ELEM);
		xmlRow.addAttribute(xmlEditBox);
	}
	private void addUnitCell(XMLFactory fac, XMLRecord xmlRow, 
		XDFormProperty xdProperty, String alias, String oldUom)
		throws XDException {
		// Nothing is added when the property has no units, so rows can differ in their number of
		// attributes.
		String uomField = "u_" + alias;
		XDUOM[] uomData = xdProperty.getXDUOMs();
		ArrayList vec;
		XMLListItem xmlListItem = null;

		if (uomData != null && uomData.length > 0) {
			// With no earlier unit, the property's display unit label becomes the preselected one,
			// if one exists.
			if (oldUom == null || oldUom.length() <=0) {
				XDUOM displayUOM = xdProperty.getDisplayXDUOM();
				if (displayUOM != null)
					oldUom = displayUOM.getLabel();
			}
			vec = new ArrayList();
			for (int j = 0; j < uomData.length; j++) {
				String currUomLabel = uomData[j].getLabel();
				// Units are matched by label, which serves as both value and text. When oldUom
				// stays null, no item is selected.
				if (currUomLabel.equals(oldUom)){
					xmlListItem = fac.newXMLListItem(currUomLabel,
						currUomLabel, true);
				} else {
					xmlListItem = fac.newXMLListItem(currUomLabel,
						currUomLabel, false);
				} 
				vec.add(xmlListItem);	
			}
			XMLList xmlList = fac.newXMLList(uomField, null, vec);
			xmlRow.addAttribute(xmlList);
		}
	}


}
