/*
 * Wraps one list-type item and reads its properties through HrefUtility with the ModelManager.
 * Content type and source type are read in the constructor. The element class, the reference
 * classes and the content description load together through getDetails on the first getter that
 * needs them, and are then kept in fields. The element XDClass is looked up by name over the
 * user's connection only when asked for, and cached.
 */
package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

public class ListType
{
	private ModelManager _mm; // required in order to get user which to be able to get any class info

	public String _contentType;
	public String _sourceType;

	public ListType(ModelManager mm, XDItem listTypeItem)
		throws XDException, DiscoveryException
	{
		_mm = mm;
		_listTypeXDItem = listTypeItem;

		// mandatory properties that can be set at this stage
		_contentType = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_PROP_CONTENT_TYPE", _mm);

		_sourceType = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_PROP_SOURCE_TYPE", _mm);
		
		if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_contentType= " + _contentType); }
		if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_sourceType= " + _sourceType); }
	}

	public void getDetails()
		throws XDException, DiscoveryException
	{
		// The flag is set before any fetch, so a failed read is not tried again and later getters
		// return null for that property.
		_detailsFetched = true;

		try {

			if (_listTypeXDItem != null)
			{
				// Each property has its own try, so one failed read leaves only that field null.
				// The exception is printed and swallowed, and never reaches the caller.
				try { _elementsClass = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_ELEMENTS_CLASS_LABEL", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_elementsClass= " + _elementsClass); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }

				try { _refClass = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_REF_CLASS_LABEL", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_refClass= " + _refClass); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }

				try { _refSupplier = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_REF_SUPPLIER_CLASS_LABEL", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_refSupplier= " + _refSupplier); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }

				try { _refIntPartNo = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_REF_INT_PART_CLASS_LABEL", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_refIntPartNo= " + _refIntPartNo); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }

				try { _refIntPartSiteNo = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_REF_INT_PART_SITE_CLASS_LABEL", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_refIntPartSiteNo= " + _refIntPartSiteNo); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }

				//to get content description
				try { _contentDesc = HrefUtility.getResultStringValue(_listTypeXDItem, "CSM_LIST_TYPE_CONTENT_DESCRIPTION", _mm); 
						if (DiscoveryConstants.DEBUG) { CommonFunc.debug("_contentDesc= " + _contentDesc); }
					} catch (Exception e) { e.printStackTrace(); if (DiscoveryConstants.DEBUG) { CommonFunc.debug("ERROR in List Type -" + e.toString()); } }
			}

		} catch (Exception e) { e.printStackTrace(); }
	}

	// to get display string of ContentType
	public String getDisplayString(LocaleBuiltin i2Locale)
	{
		// _contentType is both the lookup key and the second argument of the localized lookup.
		return i2Locale.Text().getString(_contentType, _contentType);
	}

	public XDItem getTypeXDItem()
		throws XDException, DiscoveryException
	{
		// getDetails leaves _listTypeXDItem as it is, so this returns the item given to the
		// constructor; the call only loads the other properties.
		if (!_detailsFetched)
			getDetails();
				
		return _listTypeXDItem;
	}
	
	public XDClass getElementsXDClass()
		throws XDException, DiscoveryException
	{
		// If _elementsClass is null, the result stays null and each call repeats only these
		// checks, not the connection lookup.
		if (_elementsXDClass == null) // cached, as the lookup can be an expensive call
		{
			if (!_detailsFetched)
				getDetails();

			if (_elementsClass != null)
			{
				_elementsXDClass = _mm.getUser().getConnection().getXDClassByName(_elementsClass); // expensive
			}
		}

		return _elementsXDClass;
	}

	public String getElementsClassLabel()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();

		return _elementsClass;
	}


	public String getRefClass()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();
				
		return _refClass;
	}

	public String getRefSupplier()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();
				
		return _refSupplier;
	}

	public String getRefIntPartNo()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();
				
		return _refIntPartNo;
	}

	public String getRefIntPartSiteNo()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();
				
		return _refIntPartSiteNo;
	}
	
	public String getContentDesc()
		throws XDException, DiscoveryException
	{
		if (!_detailsFetched)
			getDetails();
				
		return _contentDesc;
	}

	/**
	 * Guards the lazy load; once it is true, every getter returns what its field holds, nulls
	 * included.
	 */
	private boolean _detailsFetched = false;

	// items stored locally to speed up processing

	private XDClass  _elementsXDClass = null;
	private String   _elementsClass = null;

	private String _refClass = null;
	private String _refSupplier = null;
	private String _refIntPartNo = null;
	private String _refIntPartSiteNo = null;

	private String _contentDesc = null;

	private XDItem  _listTypeXDItem = null;
}
