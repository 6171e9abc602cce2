package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.ReadOnlyBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.module.lists.List;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class contains functions that may be used by different classes
 */
public class CommonFunc {

	/**
	 * This cache is shared by every caller for the life of the class. Entries are never evicted;
	 * they leave only through removeObject. All keys share one namespace.
	 */
	static Hashtable _cache = new Hashtable();

	/**
	 * Sorts ArrayList 
	 */
	public static void sortXDClass(ArrayList xdClassArr) {
		XDClassSort sl = new XDClassSort();
		Collections.sort(xdClassArr, sl);
	}

	/**
	 * Sorts Array 
	 */
	public static void sortXDClass(XDClass[] xdClassArr) {

		// A null array or one with a single element is left untouched.
		if (xdClassArr == null || xdClassArr.length <= 1)
			return;

		// The array is copied into a list because Collections.sort needs a List. The sorted order
		// is then written back into the caller's array.
		ArrayList aList = new ArrayList();
		for (int xyz = 0; xyz < xdClassArr.length; xyz++) {
			aList.add(xdClassArr[xyz]);
		}

		// now sort the associated records.
		// note how classes sorting is implemented below.
		sortXDClass(aList);

		for (int xyz = 0; xyz < xdClassArr.length; xyz++) {
			xdClassArr[xyz] = (XDClass) aList.get(xyz);
		}
		aList = null;
	}

	/**
	 * Used to compare two classes by Class label
	 */

	static class XDClassSort implements Comparator {
		public int compare(Object cl1, Object cl2) {
			try {
				String l1 = ((XDClass) cl1).getLabel();
				String l2 = ((XDClass) cl2).getLabel();
				// Case-sensitive comparison, so uppercase labels sort before lowercase ones.
				return l1.compareTo(l2);
			} catch (XDException ex) {
				// If a label cannot be read, the pair counts as equal and the sort goes on.
				ex.printStackTrace();
			}
			return 0;
		}
	}

	/**
	 * This function replaces alias with the URL if the incoming string is
	 * alias/etc...
	 */
	public static String parseUrl(String urlString, ModelManager mm)
			throws DiscoveryException, XDException {
		String urlUpperCase = urlString.toUpperCase();
		if (urlUpperCase.startsWith("HTTP://")
				|| urlUpperCase.startsWith("HTTPS://")) {
			return urlString;
		}
		int index1 = 0;
		// The alias is the text before the first '/', and the '/' is kept in the result. For
		// example, "ALIAS/a/b" with alias value "V" becomes "V/a/b". An unknown alias returns the
		// input unchanged.
		int index2 = urlString.indexOf("/");

		String aliasName = urlString.substring(index1, index2);
		String aliasValue = mm.getExploreAliasValue(aliasName);

		if (aliasValue == null) {
			return urlString;
		}
		StringBuffer buf = new StringBuffer(1024);
		buf.append(aliasValue);
		buf.append(urlString.substring(index2));

		return buf.toString();
	}

	/**
	 * concatenates three values
	 */
	public static String concat(String s1, int i, String s2) {
		// StringBuffer appends null as "null". For example, ("row", 3, "_x") gives "row3_x".
		StringBuffer sb = new StringBuffer();
		sb.append(s1);
		sb.append(i);
		sb.append(s2);

		return sb.toString();
	}

	public static String concat(String s1, String s2, String s3) {
		StringBuffer sb = new StringBuffer();
		sb.append(s1);
		sb.append(s2);
		sb.append(s3);

		return sb.toString();
	}

	/**
	 * Inputs Content Type and outputs Company config alias required for the
	 * current context of the page
	 */
	public static String getCompanyConfigAliasforContentType(String contentType) {
		if (DiscoveryConstants.DEBUG)
			debug("inside getCompanyConfigAliasforContentType with contentType:"
					+ contentType);
		// Null and unrecognised content types both give "".
		if (contentType == null)
			return "";
		if (contentType.equals(DiscoveryConstants.MANUFACTURER_COMPANY))
			return "CSM_COMPANY_FOR_MANUFACTURER";
		else if (contentType.equals(DiscoveryConstants.SUPPLIER_COMPANY))
			return "CSM_COMPANY_FOR_SUPPLIER";
		else if (contentType.equals(DiscoveryConstants.INTERNAL_COMPANY))
			return "CSM_COMPANY_FOR_INTERNAL";
		else if (contentType.equals(DiscoveryConstants.COMMERCIAL))
			return "CSM_ED_VIP_COMPANY_DETAILS";
		else if (contentType.equals(DiscoveryConstants.MILITARY))
			return "CSM_ED_MIL_COMPANY_DETAILS";

		return "";
	}

	/**
	 * Gets the Item Type given the Content Type
	 */

	public static String getItemType(String contentType) {
		if (DiscoveryConstants.DEBUG) {
			debug("current content Type:" + contentType);
		}
		if (contentType == null) {
			return null;
		}

		// The branches below compare with ==, so intern() is required; a match happens only if
		// each DiscoveryConstants value is itself an interned string, as string literal constants
		// are.
		contentType = contentType.intern();

		String ct = null;

		if (contentType == DiscoveryConstants.MANUFACTURER_ITEM
				|| contentType == DiscoveryConstants.MANU_ITEM_WITH_SPEC) {
			ct = "M";
		} else if (contentType == DiscoveryConstants.SUPPLIER_ITEM
				|| contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC) {
			ct = "S";
		} else if (contentType == DiscoveryConstants.INTERNAL_ITEM
				|| contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC) {
			ct = "I";
		} else if (contentType == DiscoveryConstants.COMMERCIAL) {
			ct = "COMMERCIAL";
		} else if (contentType == DiscoveryConstants.MILITARY) {
			ct = "MILITARY";
		}
		// Unrecognised content types give null.
		return ct;
	}

	/**
	 * Enabling the debug statements. To disable debug statements, set the
	 * DiscoveryConstants.DEBUG to false
	 */
	public static void debug(String strToPrint) {
		if (DiscoveryConstants.DEBUG)
			System.out.println(strToPrint);
	}

	/**
	 * Checks whether the HTMLResults contain the HTML Column requested
	 */

	public static boolean hasHTMLColumn(HTMLResults hr, String sIndentifier)
			throws Exception {

		// If there is no result, do no need to get the HTML column.
		if (hr == null || hr.getItemsCount() == 0) {
			return false;
		}
		if (sIndentifier == null || sIndentifier.equals(""))
			return false;

		// Only the first row is checked, on the basis that every row has the same columns.
		String row = hr.getRowAtIndex(0);
		return (hr.getAttNodeForIdentifier(row, sIndentifier) != null);
	}

	/**
	 * Used for debugging the values of XDForm
	 */
	public static void debugFormData(XDForm xdForm, String label)
			throws XDException {
		int j = 0;
		XDProperty[] properties = null;

		debug("XDFORM == " + xdForm);
		debug("LABEL == " + label);

		if (xdForm != null) {
			debug("Configuration Name = " + xdForm.getLabel());
			debug("Owner Class = " + xdForm.getOwningXDClass().getLabel());
			debug("Query Class = " + xdForm.getQueryXDClass().getLabel());
			debug("Base Class = " + xdForm.getBaseXDClass().getLabel());

			// first the helper form properties, then the form properties
			int loopSteps = 2;
			// The first pass prints the helper form's properties under SEARCH SET, and the second
			// prints the form's own properties under RESULT SET.
			properties = xdForm.getHelperXDForm().getExpandedXDFormProperties(
					true);

			for (j = 0; j < loopSteps; j++) {
				if (j == 0) {
					debug("------ SEARCH SET ---------");
				} else {
					debug("------ RESULT SET ---------");
				}
				if (properties != null) {
					for (int i = 0; i < properties.length; i++) {
						XDFormProperty property = (XDFormProperty) properties[i];
						String alias = property.getUniqueIdentificationString();
						label = property.getLabel();
						String dbName = property.getDBName();
						String value = property.getStringValue();
						debug("Property label = '" + label + "' (alias = '"
								+ alias + "') DBName = " + dbName
								+ " Search value = " + value);
						debug("Is Hidden = " + property.isHidden());
						debug("Is Hidden from display = "
								+ property.isHiddenFromDisplay());
					}
				}
				properties = xdForm.getExpandedXDFormProperties(false);
			}
		}
	}

	/**
	 * counts the number of words in a given string
	 */
	public static int getCountOfWords(String s_buf) {
		// Returns -1, not 0, for null or blank input. Words are split on whitespace, so "  two
		// words " gives 2.
		int countOfWords = -1;

		if (s_buf != null) {
			// Count the number of words in the text
			s_buf = s_buf.trim();

			if (s_buf.length() > 0) {
				countOfWords = new StringTokenizer(s_buf).countTokens();
			}
		}

		return countOfWords;
	}

	/**
	 * escapes Quotes
	 */
	public static String escapeQuote(String value) {

		if (value == null) {
			return null;
		}

		int ct;
		// Starts at index 1 and stops before the last index, so a quote in the first or last
		// position is never escaped. A quote with '|' on either side is left alone as well. For
		// example, a"b becomes a\"b, but a|"b stays as it is.
		for (ct = 1; ct < value.length() - 1; ct++) {

			// check for quote not between | and not the first or last
			// character

			if (value.charAt(ct) == '"' && value.charAt(ct + 1) != '|'
					&& value.charAt(ct - 1) != '|') {

				value = value.substring(0, ct) + "\\" + value.substring(ct);
				// After the backslash is inserted, the quote has moved to ct + 1. This extra step
				// moves past it so it is not checked again.
				ct++;
			}
		}
		return value;
	}

	/**
	 * escapes special chracters
	 */
	public static String escape_app_spec_chars(String value) {

		// if any change in the chars list is needed,
		// just change this array.
		char spec_chars[] = { '\\', '<', '>', '=', '@', '*', '?', '[', ']',
				',', '!', '&', '|', '"', '(', ')', ':' };
		String newValue = "";
		String splChar = "\\";
		boolean noSpl = false;

		if (DiscoveryConstants.DEBUG)
			debug(value);
		// value must not be null. Each special character gets one backslash in front, so "a=b"
		// becomes "a\=b" and "\" becomes "\\".
		for (int i = 0; i < value.length(); i++) {
			noSpl = false;
			for (int x = 0; x < spec_chars.length; x++) {
				if (value.charAt(i) == spec_chars[x]) {
					// this character is a special char.
					noSpl = true;
					// append splChar + char to output
					newValue = newValue + splChar + value.charAt(i);
					break;
				}
			}
			if (noSpl == false) {
				// this is not a special character, append it to output.
				newValue = newValue + value.charAt(i);
			}
		}
		if (DiscoveryConstants.DEBUG)
			debug(newValue);
		return newValue;
	}

	/**
	 * This funtion fetches the property with the alias passed from the form,
	 * and then from its helper form
	 */
	public static XDFormProperty getPropertyFromForm(XDForm form,
			String columnAlias) throws XDException {
		int count = 0;
		XDFormProperty[] frmProps = form.getExpandedXDFormProperties(true);
		// Properties of the form itself are checked first, so a matching alias there hides one in
		// the helper form.
		while (count < 2) // first the form and then the helper form
		{
			for (int ct1 = 0; ct1 < frmProps.length; ct1++) {
				if (frmProps[ct1].getUniqueIdentificationString().equals(
						columnAlias)) {
					return frmProps[ct1];
				}
			}
			count++;
			// get the next form
			frmProps = form.getHelperXDForm().getExpandedXDFormProperties(true);
		}
		// did not find
		return null;
	}

	/**
	 * This function fetches the XDFormProperty with DB name passed
	 */
	public static XDFormProperty getFormProperty(XDFormProperty[] frmProp,
			String dbName) throws XDException {

		// Returns the first property whose DB name is an exact match.
		for (int ct = 0; ct < frmProp.length; ct++) {
			if (frmProp[ct].getDBName().equals(dbName)) {
				return frmProp[ct];
			}
		}
		// did not find
		return null;
	}

	/**
	 * This function fetches the search form of the class with the
	 * configuration name passed
	 */
	public static XDForm getBottomForm(XDClass xdClass, String configName)
			throws XDException, Exception {
		XDForm form = null;
		XDFormDescriptor[] fDecs = xdClass
				.getXDFormDescriptors(XDFormTypeENC.SEARCH);
		// The empty loop stops at the first descriptor whose label is configName. The check after
		// it tells a match apart from running off the end. configName must not be null.
		int index = 0;
		// find the descriptor with the configuration name
		for (index = 0; index < fDecs.length
				&& !configName.equals(fDecs[index].getLabel()); index++) {
		}
		if (index < fDecs.length && configName.equals(fDecs[index].getLabel())) {
			form = xdClass.getXDForm(fDecs[index], true);
			return form;
		}
		return null;
	}

	/**
	 * This function fetches the alias from the helper form for the label
	 * passed
	 */
	public static String getPropertyAliasFromForm(XDForm form,
			String columnName) throws XDException {
		// Only the helper form is searched, and the first label match wins.
		XDFormProperty[] frmProps = form.getHelperXDForm()
				.getExpandedXDFormProperties(true);
		for (int ct1 = 0; ct1 < frmProps.length; ct1++) {
			if (frmProps[ct1].getLabel().equals(columnName)) {
				return frmProps[ct1].getUniqueIdentificationString();
			}
		}
		return null;
	}

	/**
	 * This function fetches the alias from form for the label name passed
	 */
	public static String getPropertyAliasFromFormForLabel(XDForm form,
			String columnName) throws XDException {
		XDFormProperty[] frmProps = form.getHelperXDForm()
				.getExpandedXDFormProperties(true);
		for (int ct1 = 0; ct1 < frmProps.length; ct1++) {
			if (frmProps[ct1].getLabel().equals(columnName)) {
				return frmProps[ct1].getUniqueIdentificationString();
			}
		}
		return null;
	}

	/**
	 * function to set the Search property values when forward happens
	 */
	public static void setSearchPropertyValues(XDForm baseform,
			XDForm targetform) throws XDException {
		XDFormProperty[] frmProps = baseform.getHelperXDForm()
				.getExpandedXDFormProperties(true);
		XDFormProperty[] trfrmProps = targetform.getHelperXDForm()
				.getExpandedXDFormProperties(true);
		for (int ct1 = 0; ct1 < frmProps.length; ct1++) {
			debug("Property Alias name++++" + frmProps[ct1].getLabel());
			for (int ct2 = 0; ct2 < trfrmProps.length; ct2++) {
				// Values are copied by label. A base label that matches several target properties
				// sets all of them. Null values are skipped, so the target keeps whatever it had.
				if (frmProps[ct1].getLabel().equals(trfrmProps[ct2].getLabel())) {
					// set the value to search with
					if (frmProps[ct1].getStringValue() != null) {
						trfrmProps[ct2].setStringValue(frmProps[ct1]
								.getStringValue());
					}
				}
			}
		}
	}

	/**
	 * This function gets the XDForm from the Class XDForm descriptor if we want
	 * obj_ids also then we should pass the always include obj_ids flag by doing
	 * CommonUtils.getXDFormOptions..If not then Obj_ids will only be included
	 * in form if it is used elsewhere in the form or displayed on the form.
	 */

	public static XDForm getXDFormFromDescriptor(XDClass pickClass,
			String formType, boolean bIncludeOBJ_IDs)
			throws DiscoveryException, XDException {

		XDFormOptions xdFormOptions = null;
		// The options from CommonUtils are used only when OBJ_IDs must always be included.
		// Otherwise the plain getXDForm overload is called.
		if (bIncludeOBJ_IDs) {
			xdFormOptions = CommonUtils
					.getXDFormOptions((XDConnection) pickClass.getConnection());
		}
		XDFormDescriptor[] formDesc = pickClass
				.getXDFormDescriptors(XDFormTypeENC.RESULT);
		for (int i = 0; i < formDesc.length; i++) {
			XDFormDescriptor fd = formDesc[i];
			// Only RESULT descriptors are searched, and the first with a matching label wins.
			if (fd.getLabel().equals(formType))
				return (xdFormOptions == null ? (pickClass.getXDForm(
						formDesc[i], true)) : pickClass.getXDForm(formDesc[i],
						true, xdFormOptions));
		}

		return null;
	}

	/**
	 * Gets the list of forms associated with a class
	 */

	public static ArrayList getDisplayConfigLabels(XDClass thisClass,
			XDFormTypeENC formType) throws XDException {
		ArrayList configLabels = new ArrayList();
		try {
			XDFormDescriptor[] formDesc = thisClass
					.getXDFormDescriptors(formType);
			String thisDBName = thisClass.getDBName();

			// Keeps only descriptors that this class owns and that are not private. Descriptors
			// inherited from superclasses are dropped.
			for (int x = 0; x < formDesc.length; x++) {
				// check if any forms from a superclass have been returned
				if ((formDesc[x].getOwningXDClassDBName().equals(thisDBName))
						&& (formDesc[x].isPrivate() == false)) {
					configLabels.add(formDesc[x].getLabel());
				}
			} // for
		} catch (Exception e) {
			// Any failure is printed, and the labels collected so far are returned.
			e.printStackTrace();
		}

		return configLabels;
	}

	/**
	 * API to get the objId of the class with label passed as classLabel param
	 * for the item at the row passed in the ResultsInterface
	 */
	public static String getClassPointerObjId(String classLabel,
			ResultsInterface iResults, String row, ModelManager mm)
			throws XDException, DiscoveryException {
		XDItem item = (XDItem) iResults.getXDItemAtRow(row);

		return getClassPointerObjId(classLabel, item, mm);
	}

	/**
	 * This API checks if the HTMLResult contains the class with classLabel
	 * passed
	 */
	public static boolean isHTMLResultContainsClass(String classLabel,
			HTMLResults htmlResults) throws XDException {
		XDForm xdForm = htmlResults.getXDForm();
		XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
		XDFormProperty prop = null;
		for (int x = 0; x < formProps.length; x++) {
			prop = (XDFormProperty) formProps[x];
			// Compared against the owning class name, not its label.
			if (prop.getOwningXDClass().getName().equals(classLabel)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getting the class pointer object id for the input index
	 */
	public static String getClassPointerObjId(String classLabel,
			XDItemSet itemSet, int index, ModelManager mm) throws XDException {
		XDItem item = (XDItem) itemSet.getXDItem(index);
		return getClassPointerObjId(classLabel, item, mm);
	}

	public static String getClassPointerObjId(String classLabel,
			XDItem xdItem, ModelManager mm) throws XDException {
		try {
			String propClassLabel = null;

			XDClass xdOwningClass = xdItem.getXDForm().getOwningXDClass();

			// check if the object id is wanted of the owninng class
			String formOwningClassLabel = xdOwningClass.getName();
			// Class names, not labels, are compared here. getObjectID below matches by label
			// instead.
			if (formOwningClassLabel.equals(classLabel)) {
				return xdItem.getObjectID();
			}

			// check all the props of xdItem to return the objId of the class
			String obj_id = null;
			// OBJ_ID columns are scanned from the last column to the first. If several non-empty
			// OBJ_ID columns belong to classLabel, the rightmost one wins.
			for (int i = xdItem.getNumberOfColumns() - 1; i >= 0; i--) {
				if (xdItem.getColumnDBName(i).equals("OBJ_ID"))
				{
					obj_id = xdItem.getStringValue(i);

					if (obj_id != null && !obj_id.equals("")) {
						XDFormProperty prop = xdItem.getXDFormProperty(i);

						// get the Class label
						propClassLabel = prop.getOwningXDClass().getName();
						if (propClassLabel.equals(classLabel)) {
							return obj_id;
						}

					}
				}
			}

			/*
			 * ..if class is a subclass of the form top owning DbXDClass return
			 * xdItem objectID (for instance when try to get Manufacturer class
			 * data from VIP Items form)
			 */

			XDClass xdClass = mm.getConnection().getXDClassByName(classLabel);
			// This is the last resort, after no OBJ_ID column matched: a subclass of the form's
			// owning class shares the item's own object ID.
			if (xdClass.isSubclassOf(xdOwningClass)) {
				return xdItem.getObjectID();
			}

		} catch (Exception e) {
			if (DiscoveryConstants.DEBUG)
				debug("Error: " + e.getMessage());
			// Any exception is printed and the method falls through to return null. Callers cannot
			// tell a failure from "not found".
			e.printStackTrace(System.out);
		}

		return null;

	}

	/**
	 * Sets a cross class pointer value
	 */
	public static void setCrossClassPointerValue(XDItem xdItem,
			String pointerAlias, XDItem relatedItem) throws XDException {
		if (xdItem == null || pointerAlias == null || relatedItem == null) {
			return;
		}
		XDForm xdForm = xdItem.getXDForm();
		XDFormProperty crossClassProp = xdForm
				.getXDFormPropertyByUniqueIdentificationString(pointerAlias);

		setCrossClassPointerValue(xdItem, crossClassProp, relatedItem);

	}

	/**
	 * Sets a cross class pointer value, using property instead of alias
	 */
	public static void setCrossClassPointerValue(XDItem xdItem,
			XDFormProperty crossClassProp, XDItem relatedItem)
			throws XDException {
		if (xdItem == null || crossClassProp == null || relatedItem == null) {
			return;
		}
		XDForm xdForm = xdItem.getXDForm();
		// Nothing is set unless the form has a pointer to the cross-class property's base class.
		XDFormProperty spProp = getCrossClassPtrProp(xdForm, crossClassProp);
		if (spProp == null) {
			return;
		}
		// set the pointer value
		xdItem.setPointerValue(spProp, relatedItem);

		// set the crossclass prop value

		XDForm relatedForm = relatedItem.getXDForm();
		// The related item's value is looked up by the same DB name. If it is missing there, only
		// the pointer is set.
		XDFormProperty relatedProp = relatedForm
				.getXDFormPropertyByDBName(crossClassProp.getDBName());
		if (relatedProp != null) {
			xdItem.setStringValue(crossClassProp, relatedItem
					.getStringValue(relatedProp));
		}

	}

	/**
	 * Gets the pointer property values for the cross class property
	 */

	public static XDFormProperty getCrossClassPtrProp(XDForm xdForm,
			String crossClassPropAlias) throws XDException {
		if (xdForm == null || crossClassPropAlias == null
				|| crossClassPropAlias.length() <= 0) {
			return null;
		}
		XDFormProperty crossClassProp = xdForm
				.getXDFormPropertyByUniqueIdentificationString(crossClassPropAlias);
		return getCrossClassPtrProp(xdForm, crossClassProp);
	}

	/**
	 * Returns a new property from the xdform if the alias property is a cross
	 * class property and is found in xdForm passed
	 */
	public static XDFormProperty getCrossClassPtrProp(XDForm xdForm,
			XDFormProperty crossClassProp) throws XDException {
		if (xdForm == null || crossClassProp == null) {
			return null;
		}

		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		for (int i = 0; i < props.length; i++) {
			// Returns the first pointer property on the form whose target class has the same DB
			// name as the cross-class property's base class.
			if (props[i].isPointer()
					&& crossClassProp.getBaseXDClass().getDBName().equals(
							props[i].getPointedAtXDClass().getDBName()))
				return props[i];
		}
		return null;
	}

	/**
	 * Get the object ids from the xdItem for an array of classes passed
	 */
	public static String[] getObjectID(XDItem xdItem, String[] classNames)
			throws XDException {
		String[] objectIds = new String[classNames.length];
		String xdClassName = "";
		XDFormProperty prop = null;
		int k = 0;
		String owningClassName = xdItem.getXDForm().getOwningXDClass()
				.getLabel();
		// The owning class is matched by label. If an OBJ_ID column of the same class is found
		// later, it overwrites this value.
		for (int i = 0; i < classNames.length; i++) {
			if (owningClassName.equals(classNames[i]))
				objectIds[i] = xdItem.getObjectID();
		}
		for (int i = 0; i < xdItem.getNumberOfColumns(); i++) {
			if (xdItem.getColumnDBName(i).equals("OBJ_ID")) {
				prop = xdItem.getXDFormProperty(i);
				xdClassName = prop.getOwningXDClass().getLabel();

				for (int j = 0; j < classNames.length; j++) {
					if (xdClassName.equals(classNames[j])) {
						objectIds[j] = xdItem.getStringValue(i);
						// k counts column matches only. The owning-class fill above is not
						// counted. Class names with no match stay null in the result.
						k = k + 1;
						if (k == classNames.length)
							return objectIds;

					}
				}
			}
		}

		return objectIds;

	}

	/**
	 * sets the cross class pointer property
	 */

	public static void setCrossClassPointer(XDForm mainForm, String classAlias,
			String value, ModelManager mm) throws XDException,
			DiscoveryException {
		if (value == null)
			return;

		XDFormProperty[] properties = mainForm
				.getExpandedXDFormProperties(true);
		// get the dbName of the class for the alias passed
		String dbName = mm.getDiscoveryClasses().getXDClass(mm.getConnection(),
				classAlias).getDBName();
		XDClass ownerClass = null;
		XDFormProperty spProp = null;
		for (int j = 0; j < properties.length; j++) {
			XDFormProperty prop = (XDFormProperty) properties[j];
			// Every cross-class property whose base class matches gets its related pointer set,
			// not just the first one.
			if (prop.isCrossClass()) {
				ownerClass = prop.getBaseXDClass();
				if (ownerClass != null && ownerClass.getDBName().equals(dbName)) {
					spProp = mainForm.getRelatedObjectPointer(prop
							.getXDRelationPath());
					if (spProp != null) {
						spProp.setStringValue(value);
					}
				}
			}
			ownerClass = null;
			spProp = null;
		}

	}

	/**
	 * gets the column uom for an item
	 */
	public static XDUOM getXDUOMObj(String uom,
			XDFormProperty frmProp) throws XDException {
		XDUOM[] xduoms = frmProp.getXDUOMs();
		XDUOM xduom = null;
		// A null or unknown uom label gives null.
		if (uom != null) {
			for (int xyz = 0; xyz < xduoms.length; xyz++) {
				if (xduoms[xyz].getLabel().equals(uom)) {
					xduom = xduoms[xyz];
					break;
				}
			}
		}
		return xduom;
	}

	/**
	 * This API is to write object to Application level cache. The in memory
	 * cache can be used to cache objects which are not frequently modified, but
	 * are frequently read.
	 * 
	 * Cache is implemented using Hashtable.
	 * 
	 * @param key
	 *            -
	 *            Key to identify the object uniquely. This Key should be used
	 *            to retrieve this object from cache. Please make sure it is
	 *            unique across all data. This can be the ID of the object or
	 *            any other String.
	 * @param obj
	 */
	public static synchronized void putObject(Object key, Object obj) {
		// Hashtable rejects null keys and null values.
		_cache.put(key, obj);
	}

	/**
	 * Method to get an object from Application-level cache.
	 * 
	 * @param key
	 *            - That was used to put the object in cache.
	 * @return Object
	 */
	public static Object getObject(Object key) {
		return _cache.get(key);
	}

	/**
	 * Returns the object, and also deletes it from the cache.
	 */
	public static Object removeObject(Object key) {
		return _cache.remove(key);
	}

	/**
	 * This API returns the HMTL string of a single menu item in a popup menu
	 */

	public static String drawPopupMenuItem(ModelManager mm, String menuName,
			String index, String menuItemName, String jsFunc) {

		// The index is appended to the menu name to form the element id. For example, menuName
		// "m1" and index "0" give "m1_0".
		String id = menuName + "_" + index;
		String htmlStr = "<TR class='menuUnhighlighted'>";
		htmlStr = htmlStr
				+ "<TD nowrap='yes' class='menuText' colspan='2'>";

		String js1 = "javascript:i2uiHighlightMenuOption(this,'Unhighlighted','"
				+ id + "','" + id + "')";
		String js2 = "javascript:i2uiHighlightMenuOption(this,'Highlighted','"
				+ id + "','" + id + "')";

		// Draw Menu
		if ((mm.getUserAgent() != null)
				&& ((mm.getUserAgent().equals("Netscape"))
						|| (mm.getUserAgent().equals("Netscape6")) || (mm
						.getUserAgent().equals("Netscape/7")))) {
			// These Netscape user agents get an ILAYER wrapper. All other agents instead get the
			// spacer row that drawPopupMenu adds.
			htmlStr = htmlStr + "<ILAYER width='100%' bgcolor='#f7f8fd' id="
					+ id + ">";
		}

		htmlStr = htmlStr + "<A href=" + jsFunc + " onmouseout=" + js1
				+ " onclick='i2uiHideMenu()' onmouseover=" + js2 + ">&nbsp;&nbsp;"
				+ menuItemName + "&nbsp;&nbsp;</A>";
		if ((mm.getUserAgent() != null)
				&& ((mm.getUserAgent().equals("Netscape"))
						|| (mm.getUserAgent().equals("Netscape6")) || (mm
						.getUserAgent().equals("Netscape/7")))) {
			htmlStr = htmlStr + "</ILAYER>";
		}
		htmlStr = htmlStr + "</TD>";
		htmlStr = htmlStr + "</TR>";
		return htmlStr;

	}

	/**
	 * This API draws the DIV elements to create a popup menu
	 */
	public static String drawPopupMenu(ModelManager mm, String menuName,
			ArrayList menuItems, ArrayList menuItemsJs) {

		String htmlStr = "<DIV style='position:absolute;left:1;top:1;visibility:hidden;' name='"
				+ menuName + "' id='" + menuName + "'>";
		htmlStr = htmlStr
				+ "<TABLE border='1' cellspacing='0' cellpadding='0'>";
		htmlStr = htmlStr + "<TR class='menuUnHighlighted'>";
		htmlStr = htmlStr + "<TD class='menuShadow'>";
		htmlStr = htmlStr
				+ "<TABLE border='0' cellspacing='2' cellpadding='0'>";
		// menuItemsJs must have at least as many entries as menuItems. A null entry is rendered as
		// the text "null".
		for (int x = 0; x < menuItems.size(); x++) {
			htmlStr = htmlStr
					+ drawPopupMenuItem(mm, menuName, "" + x, "" + menuItems.get(x),
							"" + menuItemsJs.get(x));
		}

		// This is the inverse of the Netscape check in drawPopupMenuItem. Exactly one of the
		// ILAYER wrapper and this spacer row is emitted.
		if ((mm.getUserAgent() == null)
				|| (!mm.getUserAgent().equals("Netscape")
						&& !mm.getUserAgent().equals("Netscape6") && !mm
						.getUserAgent().equals("Netscape/7"))) {
			htmlStr = htmlStr + "<TR class='menuUnHighlighted'>";
			htmlStr = htmlStr
					+ "<TD colspan='2' style='font-size:1px'>&nbsp;</TD>";
			htmlStr = htmlStr + "</TR>";
		}
		htmlStr = htmlStr + "</TABLE>";
		htmlStr = htmlStr + "</TD>";
		htmlStr = htmlStr + "</TR>";
		htmlStr = htmlStr + "</TABLE>";
		htmlStr = htmlStr + "</DIV>";

		return htmlStr;
	}

	/**
	 * Gets the index of a HTML attribute for an identifier, given the row item.
	 * We don't use HTMLResults here, because we are working
	 * with an item, and no underlying HTML result.
	 */

	public static int getIndexForIdentifier(XDItem item, String identifier,
			ModelManager mm) throws XDException, DiscoveryException {
		if (item == null) {
			throw new com.i2.srm.ui.csm.common.DiscoveryException(
					"getIndexForIdentifier(): item is null!");
		}

		XDForm xdForm = item.getXDForm();

		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty(xdForm,
				identifier);
		// An unknown identifier is an error here, not a -1 index.
		if (hrefProp == null) {
			throw new com.i2.srm.ui.csm.common.DiscoveryException(
					"getIndexForIdentifier(): " + identifier
							+ " is not defined in configuration "
							+ xdForm.getLabel());
		}

		return hrefProp.mappedColumnIndex;

	}

	/**
	 * Gets the value of a HTML atribute, given the item and identifier
	 */
	public static String getResultStringValue(XDItem item, String identifier,
			ModelManager mm) throws XDException, DiscoveryException {

		if (item == null) {
			throw new com.i2.srm.ui.csm.common.DiscoveryException(
					"getStringValue(): Wrong row Number!");
		}

		XDForm xdForm = item.getXDForm();
		if (DiscoveryConstants.DEBUG)
			debug("XDForm name is :" + xdForm.getLabel());
		HrefCollection hrfCollection = mm.getHrefCollection();
		XDFormProperty hrefProp = hrfCollection.getXDFormProperty(xdForm,
				identifier);

		if (hrefProp == null) {
			throw new com.i2.srm.ui.csm.common.DiscoveryException(
					"getResultStringValue(): " + identifier
							+ " is not defined in configuration "
							+ xdForm.getLabel());
		}

		// FLOAT columns are returned in canonical form, which the price code parses with
		// Double.parseDouble.
		if (hrefProp.getDisplayType().equals(XDDataTypeENC.FLOAT)) {
			return item.getCanonicalStringValue(hrefProp);
		}
		return item.getStringValue(hrefProp);

	}

	/**
	 * Pass back commerce attachments.
	 * 
	 * @param SupplierPartObjectID
	 *            The SupplierPart OBJECT ID
	 * @param mm ModelManager
	 * 
	 * @return the attachments (null if none found)
	 */
	public static XDAttachment[] getCommerceAttachments(
			String SupplierPartObjectID, ModelManager mm) throws XDException,
			DiscoveryException {
		String SupplierPartClass = null;
		XDClass partClass = null;
		XDForm xdForm;
		XDItemSet xdItemSet;

		// classes are dynamic, so we should use DiscoveryClasses to get
		// classlabel
		SupplierPartClass = mm.getDiscoveryClasses().getClassLabel(
				"CSM_CLASS_SI");

		if (SupplierPartClass != null && !"".equals(SupplierPartClass)) {
			try {
				partClass = mm.getConnection().getXDClassByName(
						SupplierPartClass);
				// This exception is thrown inside the try, so the catch below swallows it. A label
				// that does not resolve to a class ends in a null return, not an exception.
				if (partClass == null)
					throw new com.i2.srm.ui.csm.common.DiscoveryException(
							"Failed to load class " + SupplierPartClass);

				xdForm = partClass.getXDFormByName("DEFAULT"); // get the
																// "DEFAULT"
																// query form
				xdForm.setObjectIDProperty(SupplierPartObjectID);
				xdItemSet = xdForm.getXDItemSet();
				xdItemSet.executeQuery();
				// Only the first row's attachments are returned. An empty result gives null.
				if (xdItemSet != null && xdItemSet.getNumberOfRows() > 0)
					return xdItemSet.getXDItem(0).getAttachments();

			} catch (Exception e) {
				if (DiscoveryConstants.DEBUG)
					debug("Error getting commerce attachments");
				if (DiscoveryConstants.DEBUG)
					debug("Error: " + e.getMessage());
				e.printStackTrace();

			}
		} else {
			// Only an empty or null label from DiscoveryClasses reaches the caller as an
			// exception.
			throw new com.i2.srm.ui.csm.common.DiscoveryException(
			"" + SupplierPartClass + " doesn't exists in the databse");
		}
		return null;
	}

	/**
	 * Returns str unchanged; no decoding is done.
	 */
	public static String URLDecode(String str) {
		String result;
		result = str;
		return result;
	}

	/**
	 * Recompute the prices incase type=Unit Price
	 */
	public static ArrayList recomputePrice(List oldList, ModelManager mm,
			HTMLResults _htmlResults, LocaleBuiltin i2Locale)
			throws XDException, DiscoveryException {

		String _computedPrice = null;
		double dbl_computedPrice = -1;
		ArrayList _computedPriceAL = new ArrayList();
		for (int k = 0; k < _htmlResults.getItemsCount(); k++) {
			String row = _htmlResults.getRowAtIndex(k);
			XDItem currXDItem = _htmlResults.getXDItemAtRow(row);
			String prType = null;
			String prMethod = null;
			double qty = -1;

			String mi2mo = CommonFunc.getClassPointerObjId(oldList._typeObj
					.getRefClass(), _htmlResults, row, mm);

			String si2so = CommonFunc.getClassPointerObjId(oldList._typeObj
					.getRefSupplier(), _htmlResults, row, mm);

			String ii2co = CommonFunc.getClassPointerObjId(oldList._typeObj
					.getRefIntPartSiteNo(), _htmlResults, row, mm);

			prType = CommonFunc.getResultStringValue(currXDItem, "PRICE_TYPE",
					mm);
			prMethod = CommonFunc.getResultStringValue(currXDItem,
					"PRICE_METHOD", mm);

			String bpObjId = oldList.getRefPriceObjId(i2Locale, Integer
					.parseInt(row));
			String pr1 = CommonFunc.getResultStringValue(currXDItem, "PRICE",
					mm);

			qty = _htmlResults.getQtyAtRow(row);

			double dblpriceorig = -1;
			dbl_computedPrice = -1;

			// The returned list is not one entry per row. A row with neither type nor method adds
			// null, and a "Unit Price" row adds one string. Any other row adds one entry for each
			// matching pricing info that has a computedPrice, which may be none at all. A row also
			// adds nothing if the pricing call fails, since the empty catch below discards the
			// error.
			if ((prType == null) && (prMethod == null)) {

				_computedPriceAL.add(null);
			} else if (prMethod != null && prMethod.equals("Unit Price")) {
				if (pr1 != null) {

					// PRICE comes from getResultStringValue, which returns FLOAT columns in
					// canonical form so that parseDouble can read them. For example, "12.5"
					// becomes 12.5 and is added back as "12.5".
					dblpriceorig = Double.parseDouble(pr1);
				}
				if (pr1 != null) {
					dbl_computedPrice = dblpriceorig;
				}
				_computedPrice = dbl_computedPrice + "";
				_computedPriceAL.add(_computedPrice);

			} else {

				try {
					ServiceProtocolInfo spi = mm.getServiceProtocolInfo();
					XDConnection xdConn = mm.getConnection();
					if (DiscoveryConstants.DEBUG)
						System.out.println(" : ServiceProtocolInfo : " + spi);
					if (spi != null) {
						Command cmd = spi.getCommand("Pricing", "PriceResult",
								"AllColumns");

						String user = xdConn.getXDUser().getLabel();
						// Set the Pricing Search Criteria
						// mi2mo, si2so, ii2co
						System.out.println("set Seat=rchCriteria ");
						setSearchCriteria(cmd, mi2mo, si2so, ii2co, user, qty);

						// if no pricetype/price method passed,
						// the default pricing type is used
						setPriceTypeAndPriceMethod(cmd, prType, prMethod);

						// call service to get the result
						String propPrType = null;
						String propPrMethod = null;
						RequestProcessor rp = new RequestProcessor(xdConn);
						ArrayList requestProcessed = new ArrayList();
						try {
							// If PriceResult fails, requestProcessed stays as the empty list and
							// SubTotal is still called with it.
							requestProcessed = rp.processRequest(cmd);
						} catch (Exception e1) {
							e1.printStackTrace();
							System.out.println("");
						}

						// set qty in orderQuantity parameter of each pricing
						// info
						// get Sub-total for that with set and result as model

						// Set the qty for single and multiple selection
						for (int i = 0; i < requestProcessed.size(); i++) {
							CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed
									.get(i);
							// The order quantity must be set on each pricing info before the
							// SubTotal command runs, because SubTotal takes these objects as its
							// resultModel input.
							pricingInfo.setOrderQuantity(qty);
						}

						Command cmd_st = spi
								.getCommand("Pricing", "SubTotal", null);
						cmd_st.setRequestInputAttribute("resultModel",
								requestProcessed);
						requestProcessed = rp.processRequest(cmd_st);

						if (requestProcessed != null) {
							int reqPr = requestProcessed.size();
							System.out.println(" : reqPr : " + reqPr);
						}

						for (int i = 0; i < requestProcessed.size(); i++) {
							CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed
									.get(i);
							String refPtrBasePrice = pricingInfo
									.getWrappedBasePrice();
							// A null base price object ID from the list accepts every pricing info
							// returned. Otherwise only the one wrapping that base price is used.
							if (bpObjId == null
									|| bpObjId.equals(refPtrBasePrice)) {
								String promoObjId = pricingInfo.getPromoObjID();
								String promoPtrObjId = null;
								if (promoObjId != null)
									promoPtrObjId = promoObjId;

								System.out.println(" : _basePriceObjId : "
										+ refPtrBasePrice);

								ArrayList propsList = pricingInfo
										.getLoadedPricingInfoList();
								String prop_prType = null;
								String prop_prMethod = null;
								for (int j = 0; j < propsList.size(); j++) {
									HashMap propData = (HashMap) propsList
											.get(j);
									System.out.println(" === propData : "
											+ propData + " : propName : "
											+ propData.get("propName"));
									System.out.println(" === propName == "
											+ (String) propData
													.get("propName"));
									System.out.println(" === propValue == "
											+ (String) propData
													.get("propStringValue"));
									if (((String) propData.get("propName"))
											.equals("computedPrice")) {
										_computedPrice = propData
												.get("propValue").toString();
										_computedPriceAL.add(_computedPrice);
										System.out.println(" baseprice "
												+ propData
														.get("propStringValue")
												+ "propName"
												+ propData.get("propName"));
										// Only the first computedPrice property of each pricing
										// info is taken.
										break;
									}
								}
							}
						}
					}

				} catch (Exception e1) {
				}
			}
		}
		return _computedPriceAL;
	}

	public static String updatePrice(List oldList, ModelManager _mm,
			SelectedHTMLResults sel, LocaleBuiltin i2Locale)
			throws XDException, DiscoveryException, CDMSvcException, Exception {

		String mi2mo = null;
		String si2so = null;
		String ii2co = null;
		String bpObjId = null;
		String prType = null;
		String prMethod = null;
		XDItem item = null;
		double price = -1;
		double qty = -1;
		String _computedPrice = null;
		HTMLResults hres = sel.getHTMLResults();
		XDItemSet itSet = null;
		String priceStr = null;
		String failure = "0";
		if (hres != null) {
			itSet = hres.getXDItemSet();
		}

		// Each row goes through PriceResult, then the quantity is set, then SubTotal runs. A row
		// whose pricing call or edit throws is logged, processing continues with the next row, and
		// the message of the last such row is returned at the end.
		for (int no = 0; no < hres.getItemsCount(); no++) {

			String row = hres.getRowAtIndex(no);
			qty = hres.getQtyAtRow(row);
			item = hres.getXDItemAtRow(row);
			si2so = oldList.getRefSupplierObjId(i2Locale, Integer
					.parseInt(row));
			mi2mo = oldList.getRefClassObjId(i2Locale, Integer.parseInt(row));
			ii2co = oldList.getRefIntPartSiteObjId(i2Locale, Integer
					.parseInt(row));
			bpObjId = oldList.getRefPriceObjId(i2Locale, Integer.parseInt(row));
			String key_priceType = hres.getAttNodeForIdentifier(row,
					"PRICE_TYPE");
			String key_priceMethod = hres.getAttNodeForIdentifier(row,
					"PRICE_METHOD");
			hres.getAttNodeForIdentifier(row, "PRICE");
			prType = hres.getValue(key_priceType);
			prMethod = hres.getValue(key_priceMethod);
			priceStr = CommonFunc.getResultStringValue(item, "PRICE", _mm);

			try {
				ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
				XDConnection xdConn = _mm.getConnection();
				if (spi != null) {
					Command cmd = spi.getCommand("Pricing", "PriceResult",
							"AllColumns");

					String user = xdConn.getXDUser().getLabel();
					// Set the Pricing Search Criteria
					// mi2mo, si2so, ii2co user qty
					setSearchCriteria(cmd, mi2mo, si2so, ii2co, user, qty);

					// if no pricetype/price method passed,
					// the default pricing type is used
					setPriceTypeAndPriceMethod(cmd, prType, prMethod);

					// call service to get the result
					RequestProcessor rp = new RequestProcessor(xdConn);
					ArrayList requestProcessed = new ArrayList();
					try {
						requestProcessed = rp.processRequest(cmd);
					} catch (Exception e1) {
						throw e1;
					}

					// set qty in orderQuantity parameter of each pricing
					// info
					// get Sub-total for that with set and result as model

					// Set the qty for single and multiple selection
					for (int i = 0; i < requestProcessed.size(); i++) {
						CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed
								.get(i);
						pricingInfo.setOrderQuantity(qty);
					}

					Command cmd_st = spi.getCommand("Pricing", "SubTotal",
							null);
					cmd_st.setRequestInputAttribute("resultModel",
							requestProcessed);
					requestProcessed = rp.processRequest(cmd_st);

					if (requestProcessed != null) {
						int reqPr = requestProcessed.size();
						System.out.println(" : reqPr : " + reqPr);
					}

					for (int i = 0; i < requestProcessed.size(); i++) {
						CDMSvcPricingInfo pricingInfo = (CDMSvcPricingInfo) requestProcessed
								.get(i);
						String bpObjId_k = pricingInfo.getWrappedBasePrice();
						if (bpObjId == null || bpObjId.equals(bpObjId_k)) {
							pricingInfo.getPromoObjID();

							ArrayList propsList = pricingInfo
									.getLoadedPricingInfoList();
							String prop_prType = null;
							String prop_prMethod = null;
							for (int j = 0; j < propsList.size(); j++) {
								HashMap propData = (HashMap) propsList.get(j);
								if (((String) propData.get("propName"))
										.equals("computedPrice")) {
									_computedPrice = propData.get("propValue")
											.toString();
									// The item is written back only when the computed price
									// differs from the displayed PRICE string, or when PRICE is
									// empty. The comparison is on the text, so "12.50" and "12.5"
									// count as different and cause an edit.
									if (priceStr != null
											&& !priceStr
													.equals(_computedPrice)) {
										int col = HrefUtility
												.getIndexForIdentifier(item,
														"PRICE", _mm);
										if (col >= 0 & _computedPrice != null) {
											price = Double
													.parseDouble(_computedPrice);
											item.setXDValue(col, new XDValue(
													price));
											item.setEditOperation(XDEditOperationENC.MODIFY);
											boolean result = item.executeEdit();

											// The first failed edit stops the whole loop and
											// returns its message. Rows processed earlier keep
											// their edits.
											if (result == false) {
												return item.getEditMessage();
											}

										}
										break;
									} else if (priceStr == null
											&& _computedPrice != null) {
										int col = HrefUtility
												.getIndexForIdentifier(item,
														"PRICE", _mm);
										if (col >= 0 & _computedPrice != null) {
											price = Double
													.parseDouble(_computedPrice);
											item.setXDValue(col, new XDValue(
													price));
											item.setEditOperation(XDEditOperationENC.MODIFY);
											boolean result = item.executeEdit();

											if (result == false) {
												return item.getEditMessage();
											}

										}
										break;
									}

									// Only the first computedPrice property is considered, whether
									// or not it caused an edit.
									break;
								}
							}
						}
					}
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				System.out.println("Error in getting Pricing Info");
				failure = i2Locale.Text().getString("PCS_EXCEPTION") + e1.getLocalizedMessage();
			}
			
		}

		// "0" signals that every edit attempted succeeded.
		return failure;

	}

	public static String getParametrizedStr(String localeString,
			String[] parameter) {

		if (localeString == null || parameter == null || parameter.length == 0) {
			return localeString;
		}
		debug("before parametrizing String :" + localeString);

		for (int ct = 0; ct < parameter.length; ct++) {
			// find the starting and ending index for the parameter.
			int start = localeString.indexOf("{");
			if (start == -1) {
				break;
			}
			int end = localeString.indexOf("}");
			if (end == -1) {
				break;
			}
			// get the parameter
			String subStr = localeString.substring(start, end);
			localeString = replaceStr(localeString, start, end, parameter[ct]);

		}
		// return the result string
		debug("After parametrizing String :" + localeString);
		return localeString;
	}

	/**
	 * Drops the characters from start through end inclusive and puts replaceStr in their place.
	 * For example, ("a{0}b", 1, 3, "X") gives "aXb".
	 */
	private static String replaceStr(String str, int start, int end,
			String replaceStr) {
		String f = str.substring(0, start);
		f = f + replaceStr;
		f = f + str.substring(end + 1);
		return f;
	}

	/**
	 * API to get the XDItem from the ObjectId of the item
	 */

	public static XDItemSet getXDItemFromObjID(ModelManager mm, String objID)
			throws Exception {
		// The lookup always runs against the CDM_BASE_PRICE class. A missing query form is
		// reported as an XDException.
		XDClass xdClass = mm.getConnection().getXDClassByDBName(
				"CDM_BASE_PRICE");
		XDForm form = xdClass.getXDFormByName("CSvcGenericPriceInfoQueryForm");
		if (form == null)
			throw new XDException(
					"CSvcGenericPriceInfoQueryForm -->Form not found");
		form.setObjectIDProperty(objID);
		XDItemSet itemSet = form.getXDItemSet();
		itemSet.executeQuery();
		return itemSet;
	}

	/**
	 * Gets the object id of the base class of the form property for the item
	 * 
	 * @param formProp
	 *            XDFormProperty
	 * @param currXDItem
	 *            XDItem
	 * @return String
	 * @throws Exception
	 */
	public static String getObjId(XDFormProperty formProp, XDItem currXDItem)
			throws Exception {

		if (formProp == null || currXDItem == null) {
			return null;
		}
		// When the property belongs to the item's bottom class, the item's own object ID is the
		// answer.
		if (formProp.getBaseXDClass().equals(currXDItem.getBottomXDClass())) {
			return currXDItem.getObjectID();
		}

		// try to get obj id from pointer
		XDObject val = null;
		// Errors while reading the primary-key pointer are ignored, which leads to a null return.
		if (formProp != null && formProp.isPointedPrimaryKey()) {
			try {
				// for a pointer to Primary Key , get the pointer property
				val = currXDItem.getPointerValue((XDFormProperty) formProp
						.getPointerXDProperty());
			} catch (Exception ex) {
			}

		} else if (formProp.isCrossClass()) {

			// A cross-class property is resolved through the pointer that the form holds for its
			// relation path. A form with no such pointer gives null.
			XDRelationPath path = formProp.getXDRelationPath();
			if (path != null) {
				XDFormProperty spProp = currXDItem.getXDForm()
						.getRelatedObjectPointer(path);
				if (spProp != null) {
					val = currXDItem.getPointerValue(spProp);
				}

			}
		}
		if (val != null) {
			return val.getObjectID();
		}
		return null;
	}

	/**
	 * This method is called to identify all the links are set for an item
	 */

	public static boolean isItemValid(XDItem item, ModelManager mm)
			throws Exception {
		if (item == null) {
			return false;
		}
		XDForm form = item.getXDForm();

		// For each of MO, SO and IO: the item is invalid when the link pointer is empty but the
		// matching item ID resolves to an object. If both are empty, the pair is accepted.
		String moObjId = CommonFunc.getPropertyValue(mm, item,
				"CSM_PROP_MO_PTR");
		if (moObjId == null) {
			String miObjId = CommonFunc.getObjId(CommonFunc
					.getXDFormProperty(mm, form, "CSM_PROP_ITEM_ID",
							"CSM_CLASS_MI"), item);
			if (miObjId != null) {
				return false;
			}
		}

		String soObjId = CommonFunc.getPropertyValue(mm, item,
				"CSM_PROP_SO_PTR");
		if (soObjId == null) {
			String siObjId = CommonFunc.getObjId(CommonFunc
					.getXDFormProperty(mm, form, "CSM_PROP_ITEM_ID",
							"CSM_CLASS_SI"), item);
			if (siObjId != null) {
				return false;
			}
		}

		String ioObjId = CommonFunc.getPropertyValue(mm, item,
				"CSM_PROP_IO_PTR");
		if (ioObjId == null) {
			String iiObjId = CommonFunc.getObjId(CommonFunc
					.getXDFormProperty(mm, form, "CSM_PROP_ITEM_ID",
							"CSM_CLASS_II"), item);
			if (iiObjId != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the value of a given item property, given the XDItem and property
	 * alias
	 */
	public static String getPropertyValue(ModelManager mm, XDItem item,
			String propAlias) throws Exception {
		HrefCollection hrfCollection = mm.getHrefCollection();

		if (item == null) {
			return null;
		}
		XDFormProperty prop = hrfCollection.getXDFormProperty(item.getXDForm(),
				propAlias);

		if (prop == null) {
			return null;
		}

		return item.getStringValue(prop);
	}

	/*************************************************************************************************
	 * Gets the XDFormProperty for a form and baseClass Alias Name the base
	 * class alias is used basically when we have multiple formproperties with
	 * same name and have to select between ones say for example if we want to
	 * select between item id's i.e., we have item id's for both mi and si this
	 * property will select between those two
	 *************************************************************************************************/
	public static XDFormProperty getXDFormProperty(ModelManager mm,
			XDForm form, String identifier, String baseClsAlias)
			throws Exception {
		HrefCollection hcol = mm.getHrefCollection();
		XDFormProperty[] fProp = hcol.getXDFormProperties(form, identifier);
		// dis class
		DiscoveryClasses dscCls = mm.getDiscoveryClasses();
		XDClass xdcls = dscCls.getXDClass(mm.getConnection(), baseClsAlias);
		String xdclsName = null;
		if (xdcls != null) {
			xdclsName = xdcls.getName();
		}

		// An alias that DiscoveryClasses cannot resolve gives null, not an exception.
		if (xdclsName == null) {
			return null;
		}
		// Several properties may share one identifier, for example an item ID on both the mi and
		// si classes. The base class name picks one of them, and the first match wins.
		for (int ct = 0; ct < fProp.length; ct++) {
			if (fProp[ct].getBaseXDClass().getName().equals(xdclsName)) {
				return fProp[ct];
			}
		}

		return null;

	}

	/**
	 * This API checks for item, if it has multiple prices
	 */

	public static HTMLResults validateMuliplePrices(HTMLResults hres,
			ModelManager mm, LocaleBuiltin i2Locale, SessionBuiltin i2Session,
			PageBuiltin i2Page) throws DiscoveryException, XDException,
			Exception {

		i2Page.set("MULTILPLE_PRICE_ITEMS", false);
		XDItem item = null;
		String mi2mo = null;
		String si2so = null;
		String ii2co = null;
		String prType = null;
		String prMethod = null;
		double qty = 0.0;
		String[] classNames = null;
		ReadOnlyBuiltin readBuiltin = null;
		HTMLFactory fac = null;
		CustomHTMLColumn custCol = null;
		HTMLData att = null;
		// getting the items from hres
		for (int i = 0; i < hres.getItemsCount(); i++) {
			String row = hres.getRowAtIndex(i);
			item = hres.getXDItemAtRow(row);
			qty = hres.getQtyAtRow(row);
			// On this screen a zero or negative quantity becomes 1. On other screens only negative
			// values are replaced, so a quantity of 0 is sent as it is.
			if (mm.getCurrentScreenID() == 7)// for item details page
			{
				if (qty <= 0)
					qty = 1.0;// for item detils qty should not be 0 or <0
			} else {

				if (qty < 0)
					qty = 1.0;

			}

			// get the mi2mo, si2so , ii2co from discovery class
			String sisoClassLabel = mm.getDiscoveryClasses().getClassLabel(
					"CSM_CLASS_SI_TO_SO");
			si2so = CommonFunc
					.getClassPointerObjId(sisoClassLabel, hres, row, mm);

			String mi2moClassLabel = mm.getDiscoveryClasses().getClassLabel(
					"CSM_CLASS_MI_TO_MO");
			mi2mo = CommonFunc
					.getClassPointerObjId(mi2moClassLabel, hres, row, mm);

			String ii2coClassLabel = mm.getDiscoveryClasses().getClassLabel(
					"CSM_CLASS_ITEM_TO_CO");
			ii2co = CommonFunc
					.getClassPointerObjId(ii2coClassLabel, hres, row, mm);

			ServiceProtocolInfo spi = mm.getServiceProtocolInfo();
			XDConnection xdConn = mm.getConnection();
			if (spi != null) {
				Command cmd = spi.getCommand("Pricing", "PriceResult",
						"AllColumns");

				String user = xdConn.getXDUser().getLabel();
				// Set the Pricing Search Criteria
				// mi2mo, si2so, ii2co user qty
				CommonFunc.setSearchCriteria(cmd, mi2mo, si2so, ii2co, user,
						qty);

				// no pricetype/price method passed,
				// the default pricing type is used
				CommonFunc.setPriceTypeAndPriceMethod(cmd, null, null);

				// call service to get the result
				RequestProcessor rp = new RequestProcessor(xdConn);
				ArrayList requestProcessed = new ArrayList();
				int reqPr = 0;
				try {
					requestProcessed = rp.processRequest(cmd);
				} catch (Exception e1) {
					System.out.println("error == " + e1);

				}

				if (requestProcessed != null) {
					reqPr = requestProcessed.size();
					System.out.println(" : reqPr : " + reqPr);
					if (reqPr > 1) {
						// Once set to true by any row, the flag stays true for the rest of the
						// loop. One row with more than one price result is enough.
						i2Page.set("MULTILPLE_PRICE_ITEMS", true);
					}
				}
			}
		}
		// hres is returned unchanged. The result is reported only through the page flag.
		return hres;

	}

	/**
	 * This API is used to validate for Prices for Items in Item Details page
	 */
	public static void validatePricesForItemDetails(ModelManager mm,
			PageBuiltin i2Page) throws DiscoveryException, XDException,
			Exception {
		// The flag is reset before the screen check, so on any other screen it is cleared and
		// nothing else happens.
		i2Page.set("MULTILPLE_PRICE_ITEMS", false);
		String mi2mo = null;
		String si2so = null;
		String ii2co = null;
		// Item details always price a single unit.
		double qty = 1.0;
		// check for the Item details screen from Present Screen ID , if not the
		// current screens is not Item Details , return
		if (7 != mm.getCurrentScreenID())
			return;
		// The item details header repository is required on this screen. Without it the method
		// throws instead of skipping validation.
		if (null != mm.getIDHRep()) {
			si2so = mm.getIDHRep().getSISOObjId();
			mi2mo = mm.getIDHRep().getMIMOObjId();
			ii2co = mm.getIDHRep().getIICOObjId();
		} else {
			throw new DiscoveryException(
					"ItemDetailsHeaderRepository not found while adding to List from ItemDetails");
		}

		ServiceProtocolInfo spi = mm.getServiceProtocolInfo();
		XDConnection xdConn = mm.getConnection();
		if (spi != null) {
			Command cmd = spi
					.getCommand("Pricing", "PriceResult", "AllColumns");

			String user = xdConn.getXDUser().getLabel();
			// Set the Pricing Search Criteria
			// mi2mo, si2so, ii2co user qty
			CommonFunc.setSearchCriteria(cmd, mi2mo, si2so, ii2co, user, qty);

			// no pricetype/price method passed,
			// the default pricing type is used
			CommonFunc.setPriceTypeAndPriceMethod(cmd, null, null);

			// Call service
			RequestProcessor rp = new RequestProcessor(xdConn);
			ArrayList requestProcessed = new ArrayList();
			int reqPr = 0;
			try {
				requestProcessed = rp.processRequest(cmd);
			} catch (Exception e1) {
				if (DiscoveryConstants.DEBUG)
					debug("Exception caught while validating price");
			}

			if (requestProcessed != null) {
				reqPr = requestProcessed.size();
				if (DiscoveryConstants.DEBUG)
					debug(" : reqPr : " + reqPr);
				if (reqPr > 1) {
					i2Page.set("MULTILPLE_PRICE_ITEMS", true);
				}
			}
		}
	}

	/**
	 * This API will set search criteria to Pricing Service command
	 */
	public static void setSearchCriteria(Command cmd, String mi2mo,
			String si2so, String ii2co, String user, double qty) {
		if (mi2mo != null)
			cmd.setRequestInputAttribute("miToMfrID", mi2mo);
		if (si2so != null)
			cmd.setRequestInputAttribute("siToSuppID", si2so);
		if (ii2co != null)
			cmd.setRequestInputAttribute("eiToConsID", ii2co);
		if (user != null)
			cmd.setRequestInputAttribute("userName", user);

		// orderQty is always sent, formatted as a double string. For example, 2 becomes "2.0".
		// Null IDs and a null user are left out of the request.
		cmd.setRequestInputAttribute("orderQty", qty + "");

	}

	/**
	 * API to set PriceType and PriceMethod to Command This API sets the price
	 * and price method if any of them is passed, else sets the price and price
	 * method from the configured default pricing type.
	 */
	public static void setPriceTypeAndPriceMethod(Command cmd, String prType,
			String prMethod) {
		String priceType = "listPrice";
		String priceMethod = "Unit Price";

		String CSMDefaultPriceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;

		// The configured default is used only when both values are null. An unrecognised default
		// keeps "listPrice" / "Unit Price".
		if ((prType == null) && (prMethod == null)) {

			if ("LIST_PRICE".equals(CSMDefaultPriceType)) {
				priceType = "listPrice";
				priceMethod = "Unit Price";
			} else if ("QUANTITY_BASED_LIST_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "listPrice";
				priceMethod = "Quantity-based per order";
			} else if ("AMOUNT_BASED_LIST_PRICE".equals(CSMDefaultPriceType)) {
				priceType = "listPrice";
				priceMethod = "Amount-based per order";
			} else if ("CONTRACT_PRICE".equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Unit Price";
			} else if ("QUANTITY_BASED_CONTRACT_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Quantity-based per order";
			} else if ("QUANTITY_BASED_ACCUMULATED_CONTRACT_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Quantity-based accumulated";
			} else if ("AMOUNT_BASED_CONTRACT_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Amount-based per order";

			} else if ("AMOUNT_BASED_ACCUMULATED_CONTRACT_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Amount-based accumulated Unit Price";
			} else if ("PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)) {
				priceType = "promoPrice";
				priceMethod = "Unit Price";
			} else if ("QUANTITY_BASED_PROMOTIONAL_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "promoPrice";
				priceMethod = "Quantity-based per order";
			} else if ("AMOUNT_BASED_PROMOTIONAL_PRICE"
					.equals(CSMDefaultPriceType)) {
				priceType = "promoPrice";
				priceMethod = "Amount-based per order";
			} else if ("LOCATION_FROM_CONTRACT_PRICE"
					.equals(CSMDefaultPriceType)
					|| "LOCATION_TO_CONTRACT_PRICE"
							.equals(CSMDefaultPriceType)) {
				priceType = "contractPrice";
				priceMethod = "Unit Price";
			} else if ("LOCATION_FROM_LIST_PRICE"
					.equals(CSMDefaultPriceType)
					|| "LOCATION_TO_LIST_PRICE".equals(CSMDefaultPriceType)) {
				priceType = "listPrice";
				priceMethod = "Unit Price";
			}
		} else {
			// If only one of the two is null, the null is passed through as it is and not filled
			// from the default.
			priceType = prType;
			priceMethod = prMethod;
		}
		cmd.setRequestInputAttribute("priceType", priceType);
		cmd.setRequestInputAttribute("priceMethod", priceMethod);
	}

	/**
	 * This API adds Status column to the result
	 */
	public static void addStatusColumn(HTMLFactory fac, HTMLData att, int res,
			ReadOnlyBuiltin readBuiltin, LocaleBuiltin i2Locale,
			CustomHTMLColumn custCol) throws Exception {
		// A count of 0 or 1 is reported as valid, and only more than one price is flagged. att is
		// reassigned locally, so the caller's reference is not changed.
		if (res > 1) {
			att = fac.newHTMLData("status", "Multiple Price : Invalid item ");

		} else {
			att = fac.newHTMLData("status", "Valid item");

		}
		custCol.addValueAtt(i2Locale, att);

	}
}
