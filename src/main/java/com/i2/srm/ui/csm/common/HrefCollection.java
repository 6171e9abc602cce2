/*
 * Loads result-link settings from a configuration form into a map keyed by dotted strings, then
 * matches the columns of any XDForm against that map. init must run first: it reads every
 * configuration item, builds a key from five item values and, for two property types, an
 * identifier, and keeps the first HrefProperty seen for each key. The lookup methods build the
 * same kind of key from each form column, try an exact match, and for cross-class columns retry
 * with a partial key. They record the matching column index and cache the result per form, so a
 * lookup made before init stays empty after it. Keys with no match go on a negative list, so later
 * calls skip the scan.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HrefCollection 
{
	/**
	 * Configuration map filled by init, from dotted key to the first HrefProperty read for that
	 * key.
	 */
	private HashMap _hrefProps;
	private final long _timeStamp;

	/**
	 * Results cache keyed by form id plus a suffix per method; values are an ArrayList, an
	 * HrefProperty or an int[], depending on which method stored them, so each method casts only
	 * its own entries.
	 */
	private HashMap _hrefCachedConfigs;
	/**
	 * Keys whose scan found nothing; searched with a linear indexOf on every lookup.
	 */
	private ArrayList _hrefConfigs = null;
	/**
	 * Cleared by init when the configuration class or its view is missing; every lookup then
	 * returns null at once.
	 */
	private boolean isAvailable = true;

	public HrefCollection() throws XDException
	{
		_hrefProps = new HashMap();
		_hrefCachedConfigs = new HashMap();
		_hrefConfigs = new ArrayList();
		_timeStamp = System.currentTimeMillis();
	}

	public boolean isAvailable()
	{
		return isAvailable;
	}
	
	/**
	 * Must be called before any lookup; returns early and marks the collection unavailable if the
	 * configuration class or view is not found.
	 */
	public void init(XDConnection xdConn)	throws XDException
	{
		XDClass propInfoClass = null;
		XDForm propInfoForm = null;
		
		
			propInfoClass = xdConn.getXDClassByName(DiscoveryConstants.PROP_INFO_CLASS);
    	if (propInfoClass == null)
    	{
    	if(DiscoveryConstants.DEBUG_HREF) System.out.println("CustomResultLink cannot work -> propInfoClass is null");
      isAvailable = false;
    	return;
    	}
		
		propInfoForm = propInfoClass.getXDFormByName(DiscoveryConstants.PROP_INFO_CLASS_VIEW_NAME);

    if(propInfoForm == null)
    {
    	if(DiscoveryConstants.DEBUG_HREF) System.out.println("CustomResultLink cannot work -> Configuration is missing");
    	isAvailable = false;
    	return;
    }

			// A null item set leaves the map empty but the collection still available, so lookups
			// then find nothing.
			XDItemSet itemSet = propInfoForm.getXDItemSet();
			Enumeration allItems = (itemSet != null) ? itemSet.allItems() : null;
			
			HrefProperty hrefProp;
			XDItem item;	
			
			String key = "";
			String buf = "";
			while (allItems != null && allItems.hasMoreElements())
			{
				item = (XDItem) allItems.nextElement();
				hrefProp = new HrefProperty(propInfoForm, item);
				
				//Construct a key from the property entries
				//pointerPropertyDB.pointerPropertyClass.linkProperty.linkClass.propertyType[.identifier]
				buf = item.getStringValue(hrefProp.xdPropPtrClassPropDBName);
				// Each null part becomes "@"; for example values db, Cls, prop, Own, T give
				// "db.Cls.prop.Own.T", and a null first value gives "@.Cls.prop.Own.T".
				key = (buf != null) ? buf + "." : "@.";
					buf = item.getStringValue(hrefProp.xdPropPtrOwnerClass);
					key += (buf != null) ? buf + "." : "@.";
				buf = item.getStringValue(hrefProp.xdPropClassPropDBName);
				key += (buf != null) ? buf + "." : "@.";
					buf = item.getStringValue(hrefProp.xdPropOwnerClass);
					key +=  (buf != null) ? buf + "." : "@.";
				buf = item.getStringValue(hrefProp.xdPropPropType);
				key += (buf != null) ?  buf : "@" ;
					// An entry with no property type is dropped, even though its key has already
					// been built.
					if(buf == null)
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("HrefCollection: Property Type is null for this entry: key:"+key);
						continue;
					}
					
				// For these two types the identifier is appended, e.g. "db.Cls.prop.Own.T.id"; a
				// null identifier appends "@" with no dot.
				if(buf.equals(DiscoveryConstants.RESULT_LINK_PROPERTY_ALIAS) || buf.equals(DiscoveryConstants.RESULT_LINK_DATATYPE))
				{
					buf = item.getStringValue(hrefProp.xdPropIdentifier);
					key += (buf != null) ?  "." + buf : "@" ;
				}
				// On duplicate keys the first item read is kept and later ones are ignored.
				HrefProperty params = (HrefProperty) _hrefProps.get(key);
				if(params == null)
				{
					params = hrefProp;
					_hrefProps.put(key, params);
				}
			}
	}
	
	/**
	 * Returns one HrefProperty per expanded column that has a configuration entry, each carrying
	 * its column index; the result is cached under the bare form id.
	 */
	public ArrayList getValidHrefProperty(XDForm form) throws DiscoveryException, XDException
	{
		if(!isAvailable) return null;
		
		if (form == null)
		{
			throw new DiscoveryException("Form passed to HrefCollection::getValidHrefProperty() is NULL");
		}
		Object obj = null;
		String frmKey = getUniqueId(form);		
		// A cached list is returned as is, including an empty one, because an empty ArrayList is
		// still non-null.
		if ((obj = _hrefCachedConfigs.get(frmKey)) != null) return (ArrayList) obj;
		
		ArrayList hProps = new ArrayList();
		
		if( _hrefConfigs.indexOf(frmKey) != -1) return hProps;

		HrefProperty hProp = null;
		HrefProperty tmpRefProp = null;		
		
		// Always uses the expanded property list, so mappedColumnIndex refers to positions in
		// getExpandedXDFormProperties(true).
		XDFormProperty[] formProp = form.getExpandedXDFormProperties(true);
		for (int ct = 0; ct < formProp.length; ct++)
		{
				tmpRefProp = new HrefProperty(formProp[ct]);
				if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys:"+tmpRefProp.getKey());
				hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getKey());
	
				// Only cross-class columns get the second try with the pointer parts left out of
				// the key; other unmatched columns simply fall through.
				if ((hProp == null) && formProp[ct].isCrossClass())
				{
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Exact match with pointerProperties not found");
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Trying again with no pointer keys specified.....");

		    	hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getPartialId(false, null));
					if (hProp == null)
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys1: "+tmpRefProp.getPartialId(false, null));
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " not found");
						continue;
					}
				}
				
				if (hProp != null)
				{
					// The per-column object is combined with the configuration entry, so the
					// shared entry in the map is not changed here.
					tmpRefProp.init(hProp);
					tmpRefProp.mappedColumnIndex = ct;
					hProps.add(tmpRefProp);		
				}
		}

		// Stored even when empty, so a form with no matches is never rescanned.
		_hrefCachedConfigs.put(frmKey, hProps);
		return hProps;
	}
	
	/**
	 * Finds the first column of the form whose key, built with the given identifier, has a
	 * configuration entry; isExpanded picks which property list is scanned and must match the list
	 * callers later index.
	 */
	public HrefProperty getHrefProperty(XDForm form, String identifier, boolean isExpanded) throws XDException, DiscoveryException
	{
		if(!isAvailable) return null;
		if(DiscoveryConstants.DEBUG_HREF) System.out.println("inside getHrefProperty. form:"+form+" identifier:"+identifier);	
		
		if (form == null) throw new DiscoveryException("XDForm passed to HrefCollection::getHrefProperty() is NULL");
		if (identifier == null) throw new DiscoveryException("IDENTIFIER passed to HrefCollection::getHrefProperty() is NULL");
		XDFormProperty[] formProp = form.getExpandedXDFormProperties(isExpanded);
		
		Object obj = null;
		// The identifier and the expansion flag are part of the cache key, so each pair is cached
		// separately for the same form.
		String frmKey = getUniqueId(form)+"."+identifier +"."+isExpanded;
		if ((obj = _hrefCachedConfigs.get(frmKey)) != null) return (HrefProperty) obj;
		
		if( _hrefConfigs.indexOf(frmKey) != -1) return null;
	
		HrefProperty hProp = null;
		HrefProperty tmpRefProp = null;
		
		if (formProp != null)
		{
			for (int ct = 0; ct < formProp.length; ct++)
			{
					tmpRefProp = new HrefProperty(formProp[ct]);
					// Pointer columns use the pointer form of the key; all others use the plain
					// identifier key.
					if(formProp[ct].isPointer())
					{
						hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getPointerIdKey(identifier, true));
					}
					else
					{
						hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getIdKey(identifier));
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys:"+tmpRefProp.getIdKey(identifier));
					}
		
					if ((hProp == null) && formProp[ct].isCrossClass())
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Exact match with pointerProperties not found");
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("This is a crossclass property");
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Trying again with no pointer keys specified.....");

			    	hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getPartialId(true, identifier));
						if (hProp == null)
						{
							if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys1: "+tmpRefProp.getPartialId(true, identifier));
							if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " not found");
							continue;
						}
					}
					
					if (hProp != null)
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " found");
						// This writes the column index into the shared configuration entry too, so
						// that entry keeps the index of the most recent form matched.
						hProp.mappedColumnIndex = ct;
						tmpRefProp.mappedColumnIndex = ct;
						// Stops at the first match; later columns with the same identifier are
						// ignored here but collected by getHrefProperties.
						break;
					}
			}
		}
		
		if(DiscoveryConstants.DEBUG_HREF) System.out.println("FINISHED ..."+_hrefCachedConfigs+" && "+hProp);
		if (hProp != null)
		{
			// The cache holds the per-column object, whose index equals the one just set on the
			// returned entry.
			_hrefCachedConfigs.put(frmKey, tmpRefProp);
		}
		else
		{
			// A miss is remembered so the next call with the same form, identifier and flag
			// returns null without scanning.
			_hrefConfigs.add(frmKey);
			debugIdentifier(identifier);
		}	
		
		return hProp;
	}
	
	public int[] getCustomIndexs(XDForm form, String dataType) throws XDException, DiscoveryException
	{
		return getCustomIndexs(form, dataType, true);
	}
	
	/**
	 * Collects the column index of every column configured under the given data type and caches
	 * the array, empty or not.
	 */
	public int[] getCustomIndexs(XDForm form, String dataType, boolean isExpanded) throws XDException, DiscoveryException
	{
		if(!isAvailable) return null;
		
		if(DiscoveryConstants.DEBUG_HREF) System.out.println("inside getHrefProperty. form:"+form+" identifier:"+dataType);	
		
		if (form == null) throw new DiscoveryException("XDForm passed to HrefCollection::getHrefProperty() is NULL");
		if (dataType == null) throw new DiscoveryException("IDENTIFIER passed to HrefCollection::getHrefProperty() is NULL");
		
		XDFormProperty[] formProp = null;
		// When not expanded the plain property list is used, unlike getHrefProperty, which asks
		// for the expanded list with the flag set to false.
		if(isExpanded)
		{
			formProp = form.getExpandedXDFormProperties(isExpanded);
		}
		else
		{
			formProp = form.getXDFormProperties();
		}
		
		Object obj = null;
		// The CUSTOM_DATA_TYPE marker keeps these int[] entries apart from the identifier-based
		// keys of the other methods.
		String frmKey = getUniqueId(form)+".CUSTOM_DATA_TYPE."+dataType+"." +isExpanded;
		if ((obj = _hrefCachedConfigs.get(frmKey)) != null) return (int[]) obj;
		
		if( _hrefConfigs.indexOf(frmKey) != -1) return null;
	
		HrefProperty hProp = null;
		HrefProperty tmpRefProp = null;
		ArrayList results = new ArrayList();
		if (formProp != null)
		{
			for (int ct = 0; ct < formProp.length; ct++)
			{
					tmpRefProp = new HrefProperty(formProp[ct]);
					// The data type is looked up through the key form used for the data-type
					// property type in init.
					hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getIdKey(dataType, DiscoveryConstants.RESULT_LINK_DATATYPE));				
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys:"+tmpRefProp.getIdKey(dataType, DiscoveryConstants.RESULT_LINK_DATATYPE));
		
					if ((hProp == null) && formProp[ct].isCrossClass())
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Exact match with pointerProperties not found");
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("This is a crossclass property");
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Trying again with no pointer keys specified.....");

			    	hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getPartialId(DiscoveryConstants.RESULT_LINK_DATATYPE, dataType));
					if (hProp == null)
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys1: "+tmpRefProp.getPartialId(DiscoveryConstants.RESULT_LINK_DATATYPE, dataType));
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " not found");
						continue;
					}
				}
				
				if (hProp != null)
				{
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " found");
					hProp.mappedColumnIndex = ct;
					tmpRefProp.mappedColumnIndex = ct;
					results.add(tmpRefProp);					
				}
			}
		}
		
		if(DiscoveryConstants.DEBUG_HREF) System.out.println("FINISHED ..."+_hrefCachedConfigs+" && "+hProp);
		
		// Indices keep column order; matches at columns 2 and 5 give {2, 5}.
		int[] custIndices = new int[results.size()];
		for(int ct=0; ct<custIndices.length; ct++)
		{
			custIndices[ct] = ((HrefProperty) results.get(ct)).mappedColumnIndex;
		}
		_hrefCachedConfigs.put(frmKey, custIndices);
		return custIndices;
	}
	
	/**
	 * Returns the first expanded column of the data type, or null when none matches or the
	 * collection is unavailable.
	 */
	public XDFormProperty getCustomDataType(XDForm form, String dataType) throws XDException, DiscoveryException
	{
		int[] al = getCustomIndexs(form, dataType, true);
		XDFormProperty[] frmProp = form.getExpandedXDFormProperties(true);
		if(al== null || al.length <= 0) return null;
		return frmProp[al[0]];
	}
	
					
	/**
	 * Maps the indices from getCustomIndexs back to property objects; returns an empty array, not
	 * null, when nothing matches or the collection is unavailable.
	 */
	public XDFormProperty[] getCustomXDFormProperties(XDForm xdForm, String dataType, boolean isExpanded) throws XDException, DiscoveryException
	{
		int[] indexes = getCustomIndexs(xdForm, dataType, isExpanded);
		
		if(indexes == null || indexes.length == 0) return new XDFormProperty[0];
		else
		{
			XDFormProperty[] fProps = null;
			// Picks the same list getCustomIndexs scanned for this flag, so the stored indices
			// line up.
			if(isExpanded)
			{
				fProps = xdForm.getExpandedXDFormProperties(isExpanded);
			}
			else
			{
				fProps = xdForm.getXDFormProperties();
			}
			XDFormProperty[] customFProps = new XDFormProperty[indexes.length];
			for(int ct=0; ct<indexes.length; ct++)
			{
				customFProps[ct] = fProps[indexes[ct]];				
			}
			return customFProps;
		}
	}
	
	public HrefProperty getHrefProperty(XDForm form, String identifier) throws XDException, DiscoveryException
	{
		return getHrefProperty(form, identifier,  true);
	}
	
	/**
	 * Like getHrefProperty, but keeps every matching expanded column instead of stopping at the
	 * first.
	 */
	public ArrayList getHrefProperties(XDForm form, String identifier) throws XDException, DiscoveryException
	{
		if(!isAvailable) return null;
		
		if(DiscoveryConstants.DEBUG_HREF) System.out.println("inside getHrefProperty. form:"+form+" identifier:"+identifier);	
		
		if (form == null) throw new DiscoveryException("XDForm passed to HrefCollection::getHrefProperties is NULL");
		if (identifier == null) throw new DiscoveryException("IDENTIFIER passed to HrefCollection::getHrefProperty() is NULL");
		
		XDFormProperty[] formProp = form.getExpandedXDFormProperties(true);
		
		Object obj = null;
		// The MULTIPLE suffix keeps this list apart from the single result cached for the same
		// form and identifier.
		String frmKey = getUniqueId(form)+"."+identifier +"."+ "MULTIPLE";
		if ((obj = _hrefCachedConfigs.get(frmKey)) != null) return (ArrayList) obj;
		
		ArrayList hProps = new ArrayList();
		
		if( _hrefConfigs.indexOf(frmKey) != -1) return hProps;
	
		HrefProperty hProp;
		HrefProperty tmpRefProp;
		for (int ct = 0; ct < formProp.length; ct++)
		{
				// Reset on each pass so a match from an earlier column cannot carry over.
				hProp = null;
				tmpRefProp = new HrefProperty(formProp[ct]);
				hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getIdKey(identifier));				
				if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys:"+tmpRefProp.getIdKey(identifier));
	
				if ((hProp == null) && formProp[ct].isCrossClass())
				{
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Exact match with pointerProperties not found");
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("This is a crossclass property");
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Trying again with no pointer keys specified.....");

		    	hProp = (HrefProperty) _hrefProps.get(tmpRefProp.getPartialId(true, identifier));
					if (hProp == null)
					{
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("testkeys1: "+tmpRefProp.getPartialId(true, identifier));
						if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " not found");
						continue;
					}
				}
				if (hProp != null)
				{
					if(DiscoveryConstants.DEBUG_HREF) System.out.println("Match for property :" + formProp[ct].getNameInXDForm() + " found");
					hProp.mappedColumnIndex = ct;
					tmpRefProp.mappedColumnIndex = ct;
					hProps.add(tmpRefProp);					
				}
		}

		// Only non-empty lists are cached; an empty result goes on the negative list instead, and
		// a later call returns a fresh empty list.
		if (hProps.size() > 0)
		{
			_hrefCachedConfigs.put(frmKey, hProps);
		}
		else
		{
			_hrefConfigs.add(frmKey);
			debugIdentifier(identifier);
		}	
		
		return hProps;
	}
	
	/**
	 * Builds the form id from the form type, base class DB name, form name and query class DB
	 * name, joined with dots.
	 */
	private String getUniqueId(XDForm form) throws XDException
	{
		return form.getType() + "." +
							 form.getBaseXDClass().getDBName() + "." +
							 form.getName() + "." +
							 form.getQueryXDClass().getDBName();
	}
	
	/**
	 * Debug aid after a miss: prints each configuration key that contains the identifier anywhere
	 * but at its very start.
	 */
	public void debugIdentifier(String identifier)
	{
		if (!DiscoveryConstants.DEBUG_HREF) return;

		Set set = _hrefProps.keySet();
		Iterator it = set.iterator();
		String s;
		
		while (it.hasNext())
		{
			s = (String) it.next();
			if ( s.indexOf(identifier) > 0)
			{
				System.out.println("Entry for this identifier: " + identifier + " not found in CustomResultLink PropertyInformation class.");
				System.out.println("The key of the Closest property found is " + s);
			}
		}
	}
	
	/* returns the index of the column which has the href property for the cross class. */
	public int getHrefIndex(XDForm xdForm, String identifier) throws DiscoveryException, XDException 
	{
		// Returns -1 when no column matches.
		int index = -1;
		HrefProperty href = getHrefProperty(xdForm, identifier);
		if( href != null)
		{
			index = href.mappedColumnIndex;
		}
		return index;
	}
	
	/* returns the index of the column which has the href property for the cross class. */
	public int getHrefIndex(XDForm xdForm, String identifier, boolean isExpanded) throws DiscoveryException, XDException 
	{
		int index = -1;
		HrefProperty href = getHrefProperty(xdForm, identifier , isExpanded);
		
		if( href != null)
		{
			index = href.mappedColumnIndex;
		}
		return index;
	}
	
	/* returns the indexes of the columns which have the href property for the cross class. */
	public int[] getHrefIndexes(XDForm xdForm, String identifier) throws DiscoveryException, XDException 
	{
		ArrayList aList = getHrefProperties(xdForm, identifier);
		
		// A null list, from an unavailable collection, yields an empty array.
		int size = (aList != null) ? aList.size() : 0;
		int[] indexes = new int[size];
		HrefProperty href;
		 
		for(int ct=0; ct < size; ct++)
		{
			href = (HrefProperty) aList.get(ct);
			// Slots stay 0 for null list elements.
			if( href != null)
			{
				indexes[ct] = href.mappedColumnIndex;
			}
		}
		return indexes;
	}
	
	/* returns the XDFormPropety which houses the target  propery of the resultlink. */
	public XDFormProperty getXDFormProperty(XDForm xdForm, String identifier) throws DiscoveryException, XDException
	{
		return getXDFormProperty(xdForm, identifier, true);
	}
		
	/**
	 * Resolves the matched column back to its property, indexing the same list getHrefProperty
	 * scanned for this flag.
	 */
	public XDFormProperty getXDFormProperty(XDForm xdForm, String identifier, boolean isExpanded) throws DiscoveryException, XDException
	{
		if(!isAvailable) return null;
		HrefProperty href = getHrefProperty(xdForm,identifier, isExpanded);
		
		if(href != null && href.mappedColumnIndex > -1)
		{
			if(isExpanded)
			{
				return xdForm.getExpandedXDFormProperties(true)[href.mappedColumnIndex];
			}
			else
			{
				return xdForm.getExpandedXDFormProperties(false)[href.mappedColumnIndex];
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns one property per matching column; the early null check means getHrefProperties
	 * cannot return null here.
	 */
	public XDFormProperty[] getXDFormProperties(XDForm xdForm, String identifier) throws DiscoveryException, XDException
	{
		if(!isAvailable) return null;
		
		ArrayList aList = getHrefProperties(xdForm, identifier);
		
		int size = aList.size();
		XDFormProperty[] frmProp = new XDFormProperty[size];
		
		HrefProperty href;
		XDFormProperty[] origProps = xdForm.getExpandedXDFormProperties(true);
		for(int ct=0; ct < size; ct++)
		{
			href = (HrefProperty) aList.get(ct);
			// Slots with no valid column index are left null in the result.
			if( href != null && href.mappedColumnIndex > -1)
			{
				 frmProp[ct] = origProps[href.mappedColumnIndex];
			}
		}
		return frmProp;
	}
	
	/* This method looks up unique key and searches for ResultLink config. */
	public HrefProperty getHrefProperty(String key) throws XDException
	{
		// The key must have the dotted form built in init, such as "db.Cls.prop.Own.T.id"; returns
		// null when absent.
		return (HrefProperty)_hrefProps.get(key);
	}

	public void display()
	{
		if (!DiscoveryConstants.DEBUG_HREF) return;
	}
	
}
