package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDSortDirectionENC;

/**
 * This Util class will have common methods
 */

public class CommonUtils
{
	/**
	 * Looks up the property for identifier on the item's own form and reads it. Float display
	 * types give the canonical string value; every other type gives the ordinary string value.
	 */
	public static String getResultStringValue(XDItem item, String identifier, HrefCollection hrfCollection) throws XDException, DiscoveryException
	{
		// A null item is reported as a DiscoveryException here rather than failing later at
		// getXDForm.
		if(item == null)
			throw new DiscoveryException("getStringValue(): Wrong row Number!");

		XDForm xdForm = item.getXDForm();
		XDFormProperty hrefProp  = hrfCollection.getXDFormProperty(xdForm, identifier);

		if(hrefProp == null)
			throw new DiscoveryException("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());

		if (hrefProp.getDisplayType().equals(XDDataTypeENC.FLOAT))
		{
			return item.getCanonicalStringValue(hrefProp);
		}
		else
		{
			return item.getStringValue(hrefProp);
		}
	}


	/**
	 * Returns null for a null or disconnected connection, for null options, or when
	 * getXDFormOptions throws. That exception is printed, not rethrown. Otherwise the options come
	 * back with related-pointer auto-generation switched on.
	 */
	public static XDFormOptions getXDFormOptions(XDConnection conn) throws DiscoveryException
	{
		if(conn == null)
			return null;

		if(conn.isConnected())
		{
			try {
				XDFormOptions formOptions = conn.getXDFormOptions();

				if(formOptions == null)
					return null;

				formOptions.setAutoGenerateRelatedPointer(true);
				return formOptions;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Searches only the RESULT-type descriptors of the class and builds the form for the first
	 * whose label equals formType. Null options pick the overload without options. Returns null
	 * when no label matches, and the match is case-sensitive.
	 */
	public static XDForm getXDFormFromDescriptor(XDClass pickClass, String formType, XDFormOptions xdFormOptions) throws XDException
	{
		XDFormDescriptor[] formDesc = pickClass.getXDFormDescriptors(XDFormTypeENC.RESULT);

		for( int i=0; i<formDesc.length; i++)
		{
			XDFormDescriptor fd =  formDesc[i];

			if (fd.getLabel().equals(formType))
			{
				return ((xdFormOptions==null)?pickClass.getXDForm(formDesc[i], true):pickClass.getXDForm(formDesc[i], true, xdFormOptions));
			}
		}

		return null;
	}

	/**
	 * setSort : This method sets the sort sequence and direction for that Property
	 *
	 * @param			identifier the propertyId
	 * @return 			Nothing
	 * @exception 		DiscoveryException
	 * @exception 		XDException
	 */

	public static void setSort(int nSeq, XDSortDirectionENC order, XDForm xdForm, String identifier, HrefCollection hrfCollection) throws XDException, DiscoveryException
	{
		// nSeq and order go to the property unchanged; an identifier that HrefCollection cannot
		// map raises DiscoveryException.
		XDFormProperty formProp = hrfCollection.getXDFormProperty(xdForm, identifier);

		if(formProp == null)
			throw new DiscoveryException("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());

		formProp.setSort(nSeq, order);
	}

	/**
	 * Matched by identity after intern(), so a match needs the DiscoveryConstants value to be the
	 * very same interned String; any other value returns false.
	 */
	public static boolean isItemContentType(String contentType) {
		if (contentType == null) {
			return false;
		}
		contentType = contentType.intern();
		if(DiscoveryConstants.DEBUG) System.out.println("inside isItemContentType contentType:"+contentType);
		if (contentType == DiscoveryConstants.MANUFACTURER_ITEM )	{		  return true;}
		else if (contentType == DiscoveryConstants.MANU_ITEM_WITH_SPEC)	  {	  	  return true;}
		else if (contentType == DiscoveryConstants.SUPPLIER_ITEM	 )	{	  return true;}
		else if (contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC ) {	  return true;}
		else if (contentType == DiscoveryConstants.INTERNAL_ITEM )	{	  return true;}
		else if (contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC)	{ 	  return true;}
		else if (contentType == DiscoveryConstants.ITEMS )	{ 	  return true;}
		else return false;
	}
	/**
	 * Company types use equals, so any String with the same characters matches.
	 */
	public static boolean isCompanyContentType(String contentType) {
		if (contentType == null) {
			return false;
		}

		if (contentType.equals(DiscoveryConstants.ALL_COMPANY))						{		  return true;	}
		else if (contentType.equals(DiscoveryConstants.SUPPLIER_COMPANY) )	{ 	  return true;              }
		else if (contentType.equals(DiscoveryConstants.INTERNAL_COMPANY) )	{ 	  return true;              }
		else if (contentType.equals(DiscoveryConstants.MANUFACTURER_COMPANY)){	  return true;              }
		else if (contentType.equals(DiscoveryConstants.COMPANY) )						{ 	  return true;}
		else																											{ return false; }
	}
 	/**
 	 * True only for the COMMERCIAL and MILITARY constants, compared by identity after interning.
 	 */
 	public static boolean isReferenceItemsContentType(String contentType) {
		if (contentType == null) {
			return false;
		}
                contentType = contentType.intern();
		if(DiscoveryConstants.DEBUG) System.out.println("inside isItemContentType contentType:"+contentType);
		if (contentType == DiscoveryConstants.COMMERCIAL)	{	  return true;}
		else if (contentType == DiscoveryConstants.MILITARY)  {		      return true;}
		else return false;
	}
        /**
         * True only for COMPANY_VIP and COMPANY_MIL, compared the same way as the other reference
         * check.
         */
        public static boolean isReferenceCompanyContentType(String contentType) {
		if (contentType == null) {
			return false;
		}
                contentType = contentType.intern();
		if(DiscoveryConstants.DEBUG) System.out.println("inside isItemContentType contentType:"+contentType);
		if (contentType == DiscoveryConstants.COMPANY_VIP)	{	  return true;}
		else if (contentType == DiscoveryConstants.COMPANY_MIL)   {		      return true;}
		else return false;
	}
	// escape for double Quote (")
	public static String escapeHTMLSpecialChars (String value)
	{
		
	  // Only the double quote is escaped, so a"b becomes a&quot;b. A null value throws. To escape
	  // more characters, add a matching pair to both arrays.
	  char[] spec_chars = {'"'};
	  String[] spec_vals = {"&quot;"};
	  // noSpl is reset for each character and records whether a replacement was appended, so an
	  // unmatched character is copied exactly once.
	  boolean noSpl = false;
	  String newValue = "";
	  for (int i = 0; i < value.length(); i++){
		noSpl = false;
		for (int x = 0; x < spec_chars.length; x++)
		{
		  if (value.charAt(i) == spec_chars[x])
		  {
		   noSpl = true;
			newValue += spec_vals[x];
			break;
		  }
		}
		if (!noSpl) newValue += value.charAt(i);
	  }
	  // An empty value returns an empty string, since the loop never runs.
	  return newValue;
	}
}
