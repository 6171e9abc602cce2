/*
 * Renders each tab of an entitlement settings page as an HTML string and later writes the
 * submitted values back into a configuration file. setEntitlementInfo must run first on an
 * instance, because it is the only code that loads the session's ModelManager into _modelManager,
 * and every tab method and saveChanges use that field. Each tab method builds its markup from the
 * draw helpers. Those helpers read current values through ModelManager.getConsts and record every
 * control name, prefixed CH, IF, RB or DD, in shared instance fields. The tab method then hands
 * those names to the ModelManager as page data. saveChanges reads that data back, and
 * modifyConfigFile turns each posted form value into a constant value according to the name's
 * prefix.
 */
package com.i2.srm.ui.csm.module.entitlement;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class handles all the presentation logic for entitlement page.
 */
public class EntitlementLogic extends AppLogic {

	/**
	 * Taken from i2Session in setEntitlementInfo and null until then, so calling a tab method or
	 * saveChanges first dereferences null.
	 */
	private ModelManager _modelManager;

	/*
		onSystemTabSelection() 
		It creates a page and stores it in a key called SYSTEM_TAB
	*/		
	public void onSystemTabSelection() throws XDException, DiscoveryException
	{
		// Each sub-table follows the same bracket. drawSubTable opens the outer container and its
		// body row, tempString opens the body cell, form DIV and inner table, the rows are
		// appended, and the literal closing string ends all of them. Leaving out either opener
		// leaves the closing tags unbalanced.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_SYSTEM_TAB_TITLE1")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE1"),"XSL_CACHE_ENABLE",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE2"),"CATEGORY_CACHE_ENABLE",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE2")));
		// Plain input row with a box five characters wide and no maxlength, because the null last
		// argument makes drawInputField leave that attribute out; the name
		// IFCATEGORY_CACHE_DEPTH_LEVEL is added to inputFieldList.
		strBuffer.append(drawInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE3"),"CATEGORY_CACHE_DEPTH_LEVEL","5",null));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE4"),"OUTPUT_CATEGORY_CACHE_SIZE",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE3")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE5"),"DEBUG",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE4")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE7"),"DEBUG_HREF",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE5")));
		
		// Closes the inner table, form DIV, body cell and body row, adds a one-pixel border row,
		// then closes the tbody and outer table; the trailing br spaces it from the next
		// sub-table.
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		//2nd subTable starts from here
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_SYSTEM_TAB_TITLE2")));
		strBuffer.append(tempString());
		
		strBuffer.append(drawSubTableHeader(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_BOLD_LINE1")));
		
		// Timeout rows use drawInfoInputField's three-cell layout: the label, a five-wide box
		// without maxlength, then the information icon, which also ends the row.
		strBuffer.append(drawInfoInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE8"),"GET_COUNT_TIMEOUT","5",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE6"),null));
		strBuffer.append(drawInfoInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE9"),"QUERY_TIME_OUT","5",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE7"),null));
		strBuffer.append(drawInfoInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE10"),"GET_BOTTOM_CLASS_TIMEOUT","5",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE8"),null));
		strBuffer.append(drawInfoInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE11"),"PARAMETRIC_QUERY_TIME_OUT","5",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE9"),null));
		strBuffer.append(drawInfoInputField(i2Locale.Text().getString("ENTITLEMENT_SYSTEM_TAB_LINE12"),"SORT_QUERY_TIME_OUT","5",i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE10"),null));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		
		i2Page.set("SYSTEM_TAB",strBuffer);
		// The map holds the field lists themselves rather than copies. Nothing in this class
		// clears them, so they also carry any names added by earlier tab renders on this instance.
		// A tab puts keys only for the control kinds it draws, and saveChanges treats a missing
		// key as absent.
		HashMap systempageData = new HashMap();
		systempageData.put("CHECK_BOX_LIST",checkBoxList);
		systempageData.put("INPUT_FIELD_LIST",inputFieldList);
		_modelManager.setEntitlementPageData(systempageData);
	}
	
	//onGeneralTabSelection() 
	//It creates a page and stores it in a key called GENERAL_TAB 
	public void onGeneralTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// Option values for the STARTING_PAGE drop-down. Each entry is both the submitted value
		// and the visible text, and the one equal to the current constant is preselected.
		ArrayList generalDropDown = new ArrayList();
		generalDropDown.add("CLASS_BROWSE_TEMPLATE");
		generalDropDown.add("LIST_MANAGER_TEMPLATE");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_GENERAL_TAB_TITLE1")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE1"),"ENABLE_EDIT",i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE2"),"ENABLE_EXPORT",i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE2")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE7"),"ENABLE_REPORTS",i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE7")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE3"),"ENABLE_WORKFLOW",i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE3")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_GENERAL_TAB_TITLE2")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawDropDown(i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE4"),"STARTING_PAGE",generalDropDown,i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE4")));
		// The maxlength comes from DiscoveryConstants, so the browser limits typing to the
		// configured data length.
		strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_GENERAL_TAB_LINE6"),
				"CONSUMER_ORGANIZATION",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_GENERAL_INFO_LINE6"),
				DiscoveryConstants.DATA_LENGTH_CONSUMER_ORGANIZATION));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		i2Page.set("GENERAL_TAB",strBuffer);
		HashMap generalpageData = new HashMap();
		generalpageData.put("CHECK_BOX_LIST",checkBoxList);
		// drawDropDown overwrites a single field, so only the last drop-down name drawn is kept;
		// this tab draws one drop-down, so its DD name reaches saveChanges.
		generalpageData.put("DROP_DOWN_NAME",dropDownName);
		generalpageData.put("INPUT_FIELD_LIST",inputFieldList);
		_modelManager.setEntitlementPageData(generalpageData);
	}
	
	//onFindTabSelection() 
	//It creates a page and stores it in a key called FIND_TAB
	public void onFindTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_FIND_TAB_TITLE1")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE1"),"ENABLE_SMART_SEARCH",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE2"),"ENABLE_ADVANCED_SEARCH",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE2")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_FIND_TAB_TITLE2")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE3"),"ENABLE_INTERNAL_COMPANY_SEARCH",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE3")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE4"),"SHOW_OTHER_SEARCHABLE_FIELDS",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE4")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE5"),"ENABLE_SAVED_SEARCHES",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE5")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE6"),"SHOW_BROWSE",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE6")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE7"),"SHOW_CATEGORY_INDEX",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE7")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE8"),"ENABLE_RESULTS_FILTER",i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE8")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_FIND_TAB_TITLE3")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawSubTableHeader(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_BOLD_LINE1")));
		// Radio rows are built by hand. A two-column cell holds the label and the buttons appended
		// inline, then the cell is closed and a third cell is opened for the icon, which
		// drawInformationIcon ends with </td></tr>.
		strBuffer.append("<tr><td nowrap=\"yes\" colspan=\"2\"><nobr>"+i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE9"));
		// On a fresh instance these two buttons post R1 and R2, standing for the constant values
		// "0" and "1"; modifyConfigFile maps them back in that order.
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE10"),"DEFAULT_SMART_SEARCH_CONFIG","0"));
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE11"),"DEFAULT_SMART_SEARCH_CONFIG","1"));
		strBuffer.append("</td><td>");
		strBuffer.append(drawInformationIcon(i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE9")));
		
		strBuffer.append("<tr><td nowrap=\"yes\" colspan=\"2\"><nobr>"+i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE12"));
		// Buttons R3 and R4 for DEFAULT_ADVANCE_CONFIG, again standing for "0" and "1". The order
		// of the drawRadioButton calls in this method fixes which R-number maps to which value, so
		// reordering them changes what gets saved.
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE10"),"DEFAULT_ADVANCE_CONFIG","0"));
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE13"),"DEFAULT_ADVANCE_CONFIG","1"));
		strBuffer.append("</td><td>");
		strBuffer.append(drawInformationIcon(i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE10")));
		
		// Separator inside one sub-table: it closes the inner table and DIV, draws a one-pixel
		// grey line table, then reopens a form DIV and inner table so later rows keep the same
		// column layout.
		strBuffer.append("</TABLE></DIV><table background=\"images/1x1_grey.gif\" bgcolor=\"#999999\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"1\" width=\"100%\">");
		strBuffer.append("<tr><td><img src=\"../../images/1x1_grey.gif\" width=\"100%\" height=\"1\"></td></tr></table><DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
		strBuffer.append(drawSubTableHeader(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_BOLD_LINE2")));
		strBuffer.append("<tr><td nowrap=\"yes\" colspan=\"2\"><nobr>"+i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE14"));
		// Buttons R5 and R6 stand for "true" and "false" of SHOW_DISPLAY_LABEL; the checked one is
		// found by comparing the constant with returnValue, ignoring case.
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE15"),"SHOW_DISPLAY_LABEL","true"));
		strBuffer.append(drawRadioButton(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE16"),"SHOW_DISPLAY_LABEL","false"));
		strBuffer.append("</td><td>");
		strBuffer.append(drawInformationIcon(i2Locale.Text().getString("ENTITLEMENT_FIND_INFO_LINE11")));
		strBuffer.append("</TABLE></DIV><table background=\"images/1x1_grey.gif\" bgcolor=\"#999999\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"1\" width=\"100%\">");
		strBuffer.append("<tr><td><img src=\"images/1x1_grey.gif\" width=\"100%\" height=\"1\"></td></tr></table><DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
		strBuffer.append(drawSubTableHeader(i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_BOLD_LINE3")));
		// Four input fields, each twenty wide, each capped by its own DiscoveryConstants length
		// and followed by an information icon.
		strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE17"),
				"BOTTOM_CLASS_CONFIG",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE1"),
				DiscoveryConstants.DATA_LENGTH_BOTTOM_CLASS_CONFIG));
		strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE18"),
				"RULES_BASED_EQUIVALENT",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE1"),
				DiscoveryConstants.DATA_LENGTH_RULES_BASED_EQUIVALENT));
		strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE19"),
				"RULES_BASED_UPGRADE",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE1"),
				DiscoveryConstants.DATA_LENGTH_RULES_BASED_UPGRADE));
		strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_FIND_TAB_LINE20"),
				"RULES_BASED_DOWNGRADE",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_SYSTEM_INFO_LINE1"),
				DiscoveryConstants.DATA_LENGTH_RULES_BASED_DOWNGRADE));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		
		i2Page.set("FIND_TAB",strBuffer);
		HashMap findpageData = new HashMap();
		findpageData.put("CHECK_BOX_LIST",checkBoxList);
		findpageData.put("INPUT_FIELD_LIST",inputFieldList);
		// Each radio group name appears in radioButtonList once per button, so saveChanges writes
		// the same constant twice with the same posted value.
		findpageData.put("RADIO_BUTTON_LIST",radioButtonList);
		_modelManager.setEntitlementPageData(findpageData);
	}
	
	//onListsTabSelection() 
	//It creates a page and stores it in a key called LISTS_TAB
	public void onListsTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// Fifteen pricing types for DEFAULT_PRICING_TYPE. drawDropDown compares with equals, so
		// the constant must match one of these strings exactly. Otherwise no option is preselected
		// and the browser shows and posts the first one.
		ArrayList listsDropDown = new ArrayList();
		listsDropDown.add("LIST_PRICE");
		listsDropDown.add("QUANTITY_BASED_LIST_PRICE");
		listsDropDown.add("AMOUNT_BASED_LIST_PRICE");
		listsDropDown.add("CONTRACT_PRICE");
		listsDropDown.add("QUANTITY_BASED_CONTRACT_PRICE");
		listsDropDown.add("QUANTITY_BASED_ACCUMULATED_CONTRACT_PRICE");
		listsDropDown.add("AMOUNT_BASED_CONTRACT_PRICE");
		listsDropDown.add("AMOUNT_BASED_ACCUMULATED_CONTRACT_PRICE");
		listsDropDown.add("PROMOTIONAL_PRICE");
		listsDropDown.add("QUANTITY_BASED_PROMOTIONAL_PRICE");
		listsDropDown.add("AMOUNT_BASED_PROMOTIONAL_PRICE");
		listsDropDown.add("LOCATION_FROM_CONTRACT_PRICE");
		listsDropDown.add("LOCATION_FROM_LIST_PRICE");
		listsDropDown.add("LOCATION_TO_CONTRACT_PRICE");
		listsDropDown.add("LOCATION_TO_LIST_PRICE");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_LISTS_TAB_TITLE1")));
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE1"),"ENABLE_LISTS",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE2"),"SHOW_LIST_MANAGER",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE2")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_LISTS_TAB_TITLE2")));
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE3"),"DUPLICATE_LIST_ITEMS_ALLOWED",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE3")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE4"),"SHOW_INFO_COLUMN_IN_LIST",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE4")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE5"),"SHOW_ONLY_USER_LISTS_ON_HOMEPAGE",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE5")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE6"),"NO_GROUP_LISTS_MODE",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE6")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE7"),"SINGLE_LIST_MODE",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE7")));
		// Label-only input layout with no information icon; the empty first cell lines the label
		// up under the checkbox column above it.
		strBuffer.append(drawInputField(
				i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE8"),
				"LIST_NAME_FOR_SINGLE_LIST_MODE",
				"20",
				DiscoveryConstants.DATA_LENGTH_LIST_NAME_FOR_SINGLE_LIST_MODE));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE9"),"SHOW_LIST_DIALOG_PERFORM_POPUP",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE9")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE11"),"SHOW_CHANGE_SUPPLIER_IN_LIST_DETAILS",i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE11")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
        
	    // Third sub-table, holding only the pricing-type drop-down, whose DD name is the one saved
	    // for this tab.
	    strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_LISTS_TAB_TITLE3")));
	    strBuffer.append(tempString());
	    strBuffer.append(drawDropDown(i2Locale.Text().getString("ENTITLEMENT_LISTS_TAB_LINE10"),"DEFAULT_PRICING_TYPE",listsDropDown,i2Locale.Text().getString("ENTITLEMENT_LISTS_INFO_LINE10")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
			
		
		i2Page.set("LISTS_TAB",strBuffer);
		HashMap listpageData = new HashMap();
		listpageData.put("CHECK_BOX_LIST",checkBoxList);
		listpageData.put("DROP_DOWN_NAME",dropDownName);
		listpageData.put("INPUT_FIELD_LIST",inputFieldList);
		_modelManager.setEntitlementPageData(listpageData);
	}
	
	//onItemsTabSelection() 
	//It creates a page and stores it in a key called ITEMS_TAB
	public void onItemsTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// This tab has no collapsible header: it opens the form DIV and inner table directly
		// instead of calling drawSubTable and tempString.
		strBuffer.append("<DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE1"),"SHOW_ALTERNATES",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE2"),"SHOW_ACCESSORY",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE2")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE3"),"SHOW_DOCUMENTS",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE3")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE4"),"SHOW_NOTES",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE4")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE5"),"SHOW_COMPONENTS",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE5")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE6"),"SHOW_KITS",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE6")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE7"),"SHOW_NORMALIZED_CURRENCY_OPTION",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE7")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE8"),"SHOW_SUPPLIER_ALTERNATES_ONLY",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE8")));
		// Grey separator that splits the plain item options from the comparison options below
		// their bold subheader.
		strBuffer.append("</TABLE></DIV><table background=\"../../images/csm/csm/1x1_grey.gif\" bgcolor=\"#999999\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"1\" width=\"100%\">");
		strBuffer.append("<tr><td><img src=\"../../images/csm/1x1_grey.gif\" width=\"100%\" height=\"1\"></td></tr></table><DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
		strBuffer.append(drawSubTableHeader(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_BOLD_LINE1")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE9"),"SHOW_COMPARE_MANUFACTURER_DETAIL",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE9")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_ITEMS_TAB_LINE10"),"SHOW_COMPARE_SUPPLIER_INFO",i2Locale.Text().getString("ENTITLEMENT_ITEMS_INFO_LINE10")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY>");
		
		i2Page.set("ITEMS_TAB",strBuffer);
		HashMap itemspageData = new HashMap();
		// Only checkbox names are recorded for this tab, so saveChanges writes only CH constants
		// from it.
		itemspageData.put("CHECK_BOX_LIST",checkBoxList);
		_modelManager.setEntitlementPageData(itemspageData);
	}
	
	//onPricingTabSelection() 
	//It creates a page and stores it in a key called PRICING_TAB
	public void onPricingTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// Two sub-tables with one checkbox each, so this render adds just two CH names.
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_PRICING_TAB_TITLE1")));
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_PRICING_TAB_LINE1"),"ENABLE_PRICING",i2Locale.Text().getString("ENTITLEMENT_PRICING_INFO_LINE1")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_PRICING_TAB_TITLE2")));
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_PRICING_TAB_LINE2"),"ENABLE_CHECK_PRICING",i2Locale.Text().getString("ENTITLEMENT_PRICING_INFO_LINE2")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		
		i2Page.set("PRICING_TAB",strBuffer);
		HashMap pricingpageData = new HashMap();
		pricingpageData.put("CHECK_BOX_LIST",checkBoxList);
		_modelManager.setEntitlementPageData(pricingpageData);
	}
	
	//onCompaniesTabSelection() 
	//It creates a page and stores it in a key called COMPANIES_TAB
	public void onCompaniesTabSelection() throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// One master checkbox in the first sub-table and three display checkboxes in the second;
		// only checkbox names are stored.
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_COMPANIES_TAB_TITLE1")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_COMPANIES_TAB_LINE1"),"ENABLE_COMPANY_DETAILS",i2Locale.Text().getString("ENTITLEMENT_COMPANIES_INFO_LINE1")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");
		
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_COMPANIES_TAB_TITLE2")));
		
		strBuffer.append(tempString());
		
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_COMPANIES_TAB_LINE2"),"SHOW_COMPANY_ADDRESS",i2Locale.Text().getString("ENTITLEMENT_COMPANIES_INFO_LINE2")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_COMPANIES_TAB_LINE3"),"SHOW_COMPANY_CONTACT",i2Locale.Text().getString("ENTITLEMENT_COMPANIES_INFO_LINE3")));
		strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_COMPANIES_TAB_LINE4"),"SHOW_COMPANY_DOC",i2Locale.Text().getString("ENTITLEMENT_COMPANIES_INFO_LINE4")));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		
		i2Page.set("COMPANIES_TAB",strBuffer);
		HashMap companiespageData = new HashMap();
		companiespageData.put("CHECK_BOX_LIST",checkBoxList);
		_modelManager.setEntitlementPageData(companiespageData);
	}
	
	/**
	 * Builds the submit tab under SUBMIT_TAB. It holds a bold heading row with one shared
	 * information icon, four checkboxes without icons of their own, a separator, three checkboxes
	 * with icons, and a second sub-table with the DiscoveryID field.
	 */
	public void onSubmitTabSelection() throws XDException, DiscoveryException
	{
		String info = i2Locale.Text().getString("ENTITLEMENT_SUBMIT_INFO_LINE1");
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_SUBMIT_TAB_TITLE1")));
		
		strBuffer.append(tempString());
		// The bold label spans two columns, and the third cell gets the shared icon that explains
		// the four checkboxes that follow.
		strBuffer.append("<tr><td nowrap=\"yes\" colspan=\"2\"><nobr><strong>"+i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_BOLD_LINE1")+"</strong>&#160;</nobr></td><td>");
        strBuffer.append(drawInformationIcon(info));
        strBuffer.append(drawCheckBoxWithoutInfo(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE1"),"ENABLE_RESULT_SUBMIT"));
        strBuffer.append(drawCheckBoxWithoutInfo(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE2"),"ENABLE_ITEM_SUBMIT"));
    	strBuffer.append(drawCheckBoxWithoutInfo(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE3"),"ENABLE_LIST_SUBMIT"));        	
    	strBuffer.append(drawCheckBoxWithoutInfo(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE4"),"ENABLE_LIST_MANAGER_SUBMIT"));
    	strBuffer.append("</TABLE></DIV><table background=\"../../images/csm/1x1_grey.gif\" bgcolor=\"#999999\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"1\" width=\"100%\">");

	    strBuffer.append("<tr><td><img src=\"../../images/csm/1x1_grey.gif\" width=\"100%\" height=\"1\"></td></tr></table><DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"2\" cellpadding=\"0\">");
	    strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE5"),"ENABLE_WITHOUT_PRICE_VALUE_SUBMIT",i2Locale.Text().getString("ENTITLEMENT_SUBMIT_INFO_LINE2")));
	    strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE6"),"INVOKE_DEFAULT_PRICING_TYPE_ON_SUBMIT",i2Locale.Text().getString("ENTITLEMENT_SUBMIT_INFO_LINE3")));
	    strBuffer.append(drawCheckBox(i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE7"),"VALIDATE_BEFORE_SUBMIT",i2Locale.Text().getString("ENTITLEMENT_SUBMIT_INFO_LINE4")));
	    strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE><br>");    
	    strBuffer.append(drawSubTable(i2Locale.Title().getString("ENTITLEMENT_SUBMIT_TAB_TITLE2")));
	    strBuffer.append(tempString());
	    // The field name becomes IFDiscoveryID, so saveChanges writes a constant named DiscoveryID
	    // with exactly this casing.
	    strBuffer.append(drawInfoInputField(
				i2Locale.Text().getString("ENTITLEMENT_SUBMIT_TAB_LINE8"),
				"DiscoveryID",
				"20",
				i2Locale.Text().getString("ENTITLEMENT_SUBMIT_INFO_LINE5"),
				DiscoveryConstants.DATA_LENGTH_ENTITLEMENT_SUBMIT_INFO_LINE5));
		strBuffer.append("</TABLE></DIV></TD></TR><TR height=\"1\"><TD height=\"1\" class=\"containerBorder\"></TD></TR></TBODY></TABLE>");
		i2Page.set("SUBMIT_TAB",strBuffer);
		HashMap submitpageData = new HashMap();
		submitpageData.put("CHECK_BOX_LIST",checkBoxList);
		submitpageData.put("INPUT_FIELD_LIST",inputFieldList);
		_modelManager.setEntitlementPageData(submitpageData);
	}
	
		
	/**
	 * This method changes the appropriate constant values in the config file.
	 */
	public void saveChanges() throws DiscoveryException,Exception
	{
		Entitlement _entitlementObj = _modelManager.getEntitlement();
		int currentActiveTab = _entitlementObj.getActiveTabIndex();
		int checkBoxSize = checkBoxList.size();
		int cnt = 0;
		String eleName = null;
		// Reads the page data the tab methods handed to the ModelManager. Only the names recorded
		// at render time are written, not every field in the request.
		HashMap  entitlementPage = _modelManager.getEntitlementPageData();
		if(entitlementPage != null)
		{
			ArrayList checkBoxList = null;
			ArrayList inputFieldList = null;
			ArrayList radioButtonList = null;
			String dropDownName=null;
			// Every tab method stores CHECK_BOX_LIST, so it is read without a null check. The
			// drop-down, input and radio entries exist only for tabs that draw those controls, so
			// each of them is null-checked.
			checkBoxList = (ArrayList)entitlementPage.get("CHECK_BOX_LIST");
			
			// Writes go in this order: checkboxes, the drop-down, input fields, radio buttons.
			// Each name gets its own modifyConfigFile call.
			for(cnt=0;cnt<checkBoxList.size();cnt++){
				eleName = (String)checkBoxList.get(cnt);
				modifyConfigFile(eleName);				
			}
			dropDownName = (String)entitlementPage.get("DROP_DOWN_NAME");
			if(dropDownName != null){
				modifyConfigFile(dropDownName);
			}
			inputFieldList = (ArrayList)entitlementPage.get("INPUT_FIELD_LIST");
			if(inputFieldList != null){
				for(cnt=0;cnt<inputFieldList.size();cnt++){
					eleName = (String)inputFieldList.get(cnt);
					modifyConfigFile(eleName);
				}
			}							
			radioButtonList = (ArrayList)entitlementPage.get("RADIO_BUTTON_LIST");
			if(radioButtonList != null){
				for(cnt=0;cnt<radioButtonList.size();cnt++){
					eleName = (String)radioButtonList.get(cnt);
					modifyConfigFile(eleName);
				}
			}		
		}
		else{
			// A missing page map is only logged, and only when DEBUG is on; nothing is written and
			// no exception is raised.
			if(DiscoveryConstants.DEBUG)
		   		CommonFunc.debug("In Functionality Entitlement and error getting HashMap with page Data");
		}

	}

	/**
	 * This method changes the appropriate constant value in the config file.
	 * elementName - CHECKBOX/DROPDOWN/INPUTFIELD/RADIOBUTTON
	 */
	private void modifyConfigFile(String _elementName) throws Exception{
		// The empty default matters for checkboxes. Browsers leave unchecked boxes out of a form
		// post, so such a box reads as "" and is saved as "false".
		String val = i2Request.Form().getString(_elementName,"");			
		// The root path is fetched once per instance and reused for every later element.
		if(_rootPath == null){
			_rootPath = _modelManager.getRootPathForEntitlement();
		}
		// A new ConstantsModifier is built on the root path plus the relative config file name for
		// every element written.
		ConstantsModifier _constModifier = new ConstantsModifier(_rootPath + _configFileName);
		String discConstant = _elementName.substring(2); //remove the "CH","DD","IF" or "RB" prefix from the element name
		//CheckBox modification
		if(_elementName.startsWith("CH")){
			// Browsers post a checked box that has no value attribute as "on". So "on" in any case
			// means true, and anything else, including the missing "", means false.
			if(val.equalsIgnoreCase("ON"))	
				_constModifier.modifyConstants(discConstant,"true");
			else
				_constModifier.modifyConstants(discConstant,"false");
		}
		//DropDown modification
		if(_elementName.startsWith("DD")){
			// Drop-down and input values are written as posted, with no trimming or validation
			// here.
			_constModifier.modifyConstants(discConstant,val);
		}
		//InputField modification
		if(_elementName.startsWith("IF")){
			_constModifier.modifyConstants(discConstant,val);
		}				
		//RadioButton modification
    	if(_elementName.startsWith("RB")){
			// R-numbers follow the order in which drawRadioButton was called: R1 and R3 were the
			// "0" buttons, R2 and R4 the "1" buttons, R5 "true" and R6 "false". For example,
			// picking the second DEFAULT_ADVANCE_CONFIG button posts R4, which writes "1". Any
			// other value, or none, leaves the constant unchanged.
			if(val.equalsIgnoreCase("R1") || val.equalsIgnoreCase("R3"))
				_constModifier.modifyConstants(discConstant,"0");
			else if(val.equalsIgnoreCase("R2") || val.equalsIgnoreCase("R4"))
				_constModifier.modifyConstants(discConstant,"1");
			else if(val.equalsIgnoreCase("R5"))
				_constModifier.modifyConstants(discConstant,"true");
			else if(val.equalsIgnoreCase("R6"))
				_constModifier.modifyConstants(discConstant,"false");
		}
	}
	
	
	/**
	 * This method retrieves entitlement information from model
	 */
	public void setEntitlementInfo() throws XDException, Exception 
	{
				
		// The only assignment of _modelManager, which is why this method must run before any tab
		// method or saveChanges.
		_modelManager = (ModelManager)i2Session.get("MODEL_MANAGER");
		
		// When entitlement details are disabled, the call stops here with a localized
		// DiscoveryException before any model state is created.
		if(!DiscoveryConstants.ENABLE_ENTITLEMENT_DETAILS)
		{
			throw new DiscoveryException(i2Locale.Text().getString("ENTITLEMENT_ERR_TXT",""));
		}
		
		// The Entitlement is created once per instance and registered with the ModelManager; later
		// calls reuse it.
		if (_entitlementObject == null)
		{
			_entitlementObject = new Entitlement(_modelManager);
			_modelManager.setEntitlement(_entitlementObject);
		}			
		int _prevScreenId = -1;
		// When this returns null, -1 is passed on as the previous screen; a non-numeric value
		// makes the Integer constructor throw NumberFormatException.
		String _prevScreenStr = i2Request.Form().getString("CURRENT_SCREEN");
		if(_prevScreenStr != null)
            _prevScreenId = new Integer(_prevScreenStr).intValue();

		if (i2Request.QueryString().get("PTROBJID") != null)
		{
			String entitlementObjId = (String) i2Request.QueryString().get("PTROBJID");
			
			// The literal text "null" is treated like a missing id: the object id stays unchanged,
			// but results are still reloaded.
			if (entitlementObjId != null && !entitlementObjId.equals("null") )
			{	
		    	_entitlementObject.setObjId(entitlementObjId);
			}
			// Results for the previous screen are loaded before the entitlement is registered
			// again.
			_modelManager.getXMLResults(_prevScreenId);											
			_modelManager.setEntitlement(_entitlementObject);
		}

		
		// Re-reads the entitlement from the ModelManager so this field matches whatever the
		// manager holds after any reload.
		_entitlementObject = _modelManager.getEntitlement();	
		
		
	}
	
	//Below are private functions
	private String drawCheckBox(String displayLabel,String discCnst,String informationTxt) throws XDException, DiscoveryException{
	    // Checkbox row helper. The name is CH plus the constant, and it is added to checkBoxList
	    // on every call, even when the same constant is drawn twice.
	    StringBuffer strBuffer = new StringBuffer();
	    // For example, "DEBUG" gives CHDEBUG, and modifyConfigFile later strips the two-letter
	    // prefix to write DEBUG.
	    checkBoxName = checkBoxInitial+discCnst;
	    checkBoxList.add(checkBoxName);
	    // The box starts checked only when the current constant reads "true" in any case; any
	    // other text leaves it unchecked.
	    checked = ModelManager.getConsts(discCnst);
	    if(checked.equalsIgnoreCase("true"))
	    	strBuffer.append("<TR><TD><input name=\""+checkBoxName+"\" type=\"checkbox\" checked=\"yes\" onClick='JavaScript:setValue(this)'/></TD>");
	    else
	    	strBuffer.append("<TR><TD><input name=\""+checkBoxName+"\" type=\"checkbox\" onClick='JavaScript:setValue(this)'/></TD>");
	    // The third cell is left open; drawInformationIcon closes it together with the row.
	    strBuffer.append("<TD nowrap=\"yes\">"+displayLabel+"&#160;</nobr></TD><TD>");
	    if(informationTxt!=null || !informationTxt.equals(""))
	    	strBuffer.append(drawInformationIcon(informationTxt));
	    return strBuffer.toString();
	}
	/**
	 * Like drawCheckBox, but it closes the label cell itself and adds no icon; the name is still
	 * recorded, so saveChanges writes it.
	 */
	private String drawCheckBoxWithoutInfo(String displayLabel,String discCnst){
	    StringBuffer strBuffer = new StringBuffer();
	    checkBoxName = checkBoxInitial+discCnst;
	    checkBoxList.add(checkBoxName);
	    checked = ModelManager.getConsts(discCnst);
	    if(checked.equalsIgnoreCase("true"))
	    	strBuffer.append("<tr><td><input name=\""+checkBoxName+"\" type=\"checkbox\" checked=\"yes\" onClick='JavaScript:setValue(this)'/></td>");
	    else
	    	strBuffer.append("<TR><TD><input name=\""+checkBoxName+"\" type=\"checkbox\" onClick='JavaScript:setValue(this)'/></TD>");
	    strBuffer.append("<td nowrap=\"yes\">"+displayLabel+"&#160;</nobr></td><tr>");
	    return strBuffer.toString();
	}
	/**
	 * Opens a full-width container table whose header cell shows a collapse image that calls
	 * i2uiToggleContent, followed by the title. The tbody and a body row stay open for tempString
	 * and the caller's closing string.
	 */
	private String drawSubTable(String title) throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<TABLE width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"shadow\">");
		strBuffer.append("<TR valign=\"top\"><TD style=\"padding-top:2px;padding-bottom:4px;\" width=\"100%\" class=\"containerHeader\" id=\"containerInner\" nowrap=\"yes\">&nbsp;&nbsp;");
		strBuffer.append("<IMG onclick=\"javascript:i2uiToggleContent(this,1)\" onMouseOver=\"javascript:this.style.cursor='hand'\" src=\"../../images/csm/container_collapse.gif\">&nbsp;"+title+"</TD></TR><TBODY id=\"containerBody\"><TR valign=\"top\">");
		return strBuffer.toString();
	}
	private String drawInputField(String displayLabel,String discCnst,String textBoxSize,String maxCharLength) throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// Uses the same IF prefix as drawInfoInputField, so saveChanges cannot tell the two
		// layouts apart and writes both the same way.
		inputFieldName = inputFieldInitial+discCnst;
		inputFieldList.add(inputFieldName);
		String inputFieldValue = ModelManager.getConsts(discCnst);
		inputFieldValue = inputFieldValue.trim();
		int  s_len = inputFieldValue.length();
		String vAlign = "leftAlign";
		// Alignment depends on the last character of the trimmed value: "5" or "1.5" ends in a
		// digit or dot and gets rightAlign, while "abc" or an empty value stays leftAlign. The
		// result goes into the id attribute, not the class.
		if (s_len > 0) {
			char c =inputFieldValue.charAt(s_len-1);
			if (c>='0' && c<='9' || c=='.') {
				vAlign = "rightAlign";
			} else {
				vAlign = "leftAlign";
			}
		}
		// Escaping happens after alignment is chosen, so entities do not change the last-character
		// test: "a&1" is tested on '1', then written as a&amp;1.
		inputFieldValue = escapeAttribute(inputFieldValue);
		strBuffer.append("<TR><TD></TD><TD nowrap=\"yes\" colspan=\"2\"><nobr>"+displayLabel+"&#160;");
		// maxlength is written only when a limit is given; otherwise the browser accepts any
		// length.
		if(maxCharLength != null)
			strBuffer.append("<input name=\""+inputFieldName+ "\" type=\"text\" size=\""+textBoxSize+"\" maxlength=\""+maxCharLength+"\" value=\""+inputFieldValue+ "\" id=\""+vAlign+"\" class=\"smallinputField\"/></nobr></TD></TR>");
		else
			strBuffer.append("<input name=\""+inputFieldName+"\" type=\"text\" size=\""+textBoxSize+"\" value=\""+inputFieldValue+ "\" id=\""+vAlign+"\" class=\"smallinputField\"/></nobr></TD></TR>");
		return strBuffer.toString();
	}
	private String drawInfoInputField(String displayLabel,String discCnst,String textBoxSize,String informationTxt,String maxCharLength) throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// Three-cell variant of drawInputField, with the same naming, trimming, alignment and
		// escaping rules.
		inputFieldName = inputFieldInitial + discCnst;
		inputFieldList.add(inputFieldName);
		String inputFieldValue =   ModelManager.getConsts(discCnst);
		inputFieldValue = inputFieldValue.trim();
		
		int  s_len = inputFieldValue.length();			
		String vAlign = "leftAlign";
		if (s_len > 0) {
			char c =inputFieldValue.charAt(s_len-1);
			if (c>='0' && c<='9' || c=='.') {
				vAlign = "rightAlign";
			} else {
				vAlign = "leftAlign";
			}
		}
		inputFieldValue = escapeAttribute(inputFieldValue);
		// The label gets its own cell, the box the second cell and the icon the third, which
		// drawInformationIcon closes along with the row.
		strBuffer.append("<tr><td nowrap=\"yes\"><nobr>"+displayLabel);
		if(maxCharLength != null)
			strBuffer.append("&#160;</nobr></td><td nowrap=\"yes\"><input name=\""+inputFieldName+"\" type=\"text\" size=\""+textBoxSize+"\" maxlength=\""+maxCharLength+"\" value=\""+inputFieldValue+ "\" id=\""+vAlign+"\" class=\"smallinputField\"/>&#160;</td>");
		else
			strBuffer.append("&#160;</nobr></td><td nowrap=\"yes\"><input name=\""+inputFieldName+"\" type=\"text\" size=\""+textBoxSize+"\" value=\""+inputFieldValue+ "\" id=\""+vAlign+"\" class=\"smallinputField\"/>&#160;</td>");
		strBuffer.append("<td width=\"100%\">");
		strBuffer.append(drawInformationIcon(informationTxt));
		return strBuffer.toString();
	}
	private static String escapeAttribute(String value)
	{
		// Replaces the five HTML-special characters with entities so a stored value stays inside
		// the quoted value attribute. For example, say "x" & y becomes say &quot;x&quot; &amp; y.
		// Every other character passes through unchanged, and the input length is only the
		// buffer's starting size.
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	//function to store some hardcoded part of the web-page
	private String tempString() throws XDException, DiscoveryException
	{
		// Opens a tbody, a top-aligned row, the body cell, a formTable DIV and a zero-spaced inner
		// table, all left open for the caller's rows and closing string.
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<TBODY id=\"_containerBody\"><TR valign=\"top\"><TD class=\"containerBody\"><DIV class=\"formTable\"><TABLE border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		return strBuffer.toString();
	}
	private String drawSubTableHeader(String headerTitle) throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// The bold heading spans all three columns, so it sits above the label, control and icon
		// cells.
		strBuffer.append("<tr style=\"padding-bottom:4px\"><td nowrap=\"yes\" colspan=\"3\"><nobr><strong>"+headerTitle+"</strong></nobr></td></tr>");
		return strBuffer.toString();
	}
	private String drawDropDown(String displayLabel,String discCnst,ArrayList dropValues,String informationTxt) throws XDException, DiscoveryException
	{
		StringBuffer strBuffer = new StringBuffer();
		// The name is DD plus the constant and goes into the single dropDownName field rather than
		// a list, so a later drop-down on the same instance replaces it.
		String dropDownInitial = "DD";
		dropDownName = dropDownInitial + discCnst;
		strBuffer.append("<tr><td nowrap=\"yes\" colspan=\"2\"><nobr>"+displayLabel+"&#160;<select name=\""+dropDownName+"\" class=\"pulldown\">");
		int count = 0;
		while(count<dropValues.size())
		{
			Object o = dropValues.get(count);
			// Each option is compared with the current constant using equals, which is
			// case-sensitive, and getConsts is called once per option.
			if(o.equals(ModelManager.getConsts(discCnst))){
				strBuffer.append("<option value=\""+dropValues.get(count)+"\" selected>"+dropValues.get(count)+"</option>");
				
			}else{
				strBuffer.append("<option value=\""+dropValues.get(count)+"\">"+dropValues.get(count)+"</option>");
			}
			count++;
		}
		strBuffer.append("</select>&#160;</nobr></td><td>");
		strBuffer.append(drawInformationIcon(informationTxt));
		return strBuffer.toString();
	}
	private String drawRadioButton(String displayLabel,String discCnst,String returnValue){
		// Appends one inline button and no row markup; the caller supplies the row, the cell and
		// the closing icon.
		StringBuffer strBuffer = new StringBuffer();
		String radioButtonInitial = "RB";
		radioButtonName = radioButtonInitial + discCnst;
		// The group name is added once per button, so a two-button group appears twice in the
		// list.
		radioButtonList.add(radioButtonName);
		String checked = ModelManager.getConsts(discCnst);
		// The posted value is R plus the running radioCount, which nothing here resets. The first
		// button drawn on an instance is R1 and the sixth is R6, matching the fixed mapping in
		// modifyConfigFile.
		String radioValue = "R"+radioCount;
		radioCount++;
		// returnValue only decides which button starts checked: a constant of "1" checks the
		// button whose returnValue is "1".
		if(checked.equalsIgnoreCase(returnValue)){
			strBuffer.append("<input type=\"radio\" name=\""+radioButtonName+"\" value=\""+radioValue+"\" checked=\"yes\"/>"+displayLabel+"&#160;");
		}else{
			strBuffer.append("<input type=\"radio\" name=\""+radioButtonName+"\" value=\""+radioValue+"\"/>"+displayLabel+"&#160;");
		}
		return strBuffer.toString();
	}
	private String drawInformationIcon(String informationTxt){
		StringBuffer strBuffer = new StringBuffer();
		// Hovering shows informationTxt through popToolTipLayer, passed inside single quotes. The
		// trailing </td></tr> closes the cell and row the caller opened.
		strBuffer.append("<img src=\"../../images/csm/information.gif\" onMouseOver=\"popToolTipLayer(\'"+informationTxt+"\')\"" +
				" onMouseOut=\"hideToolTipLayer()\" border=\"0\" height=\"16\" width=\"16\"></td></tr>");
		return strBuffer.toString();
	}
    /**
     * Entitlement shared with the ModelManager; setEntitlementInfo creates and refreshes it.
     */
    protected Entitlement _entitlementObject = null;
	/**
	 * Relative path appended to _rootPath to find the file that modifyConfigFile rewrites.
	 */
	private String _configFileName = "/xml/csm/discovery.xml";
	/**
	 * Filled from the ModelManager on the first modifyConfigFile call, then reused.
	 */
	private String _rootPath = null;
	/**
	 * Names recorded by the draw helpers and passed by reference into each tab's page data; they
	 * grow with every render on the same instance.
	 */
	private ArrayList checkBoxList = new ArrayList();
	private ArrayList inputFieldList = new ArrayList();
	private ArrayList radioButtonList = new ArrayList();
	/**
	 * Holds only the last drop-down name drawn, and stays null until a tab with a drop-down
	 * renders.
	 */
	private String dropDownName = null;
	private String inputFieldName = null;
	private String checkBoxName = null;
	private String radioButtonName = null;
	/**
	 * Prefixes that modifyConfigFile uses to choose how a value is converted. All prefixes are two
	 * characters, which its substring(2) relies on.
	 */
	private String inputFieldInitial = "IF";
	private String checkBoxInitial = "CH";
	/**
	 * Holds the current checkbox constant, overwritten on each checkbox draw.
	 */
	private String checked = null;
    /**
     * The next radio number. It starts at 1 so the find tab's six buttons become R1 to R6.
     */
    int radioCount = 1;
}
