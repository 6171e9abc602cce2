/*
 * Holds the state of one search: a free-text value with a cached word count, an advanced flag, and
 * two maps from property name to SearchCriteria, one for parametric values and one for refine
 * values. The getAdvSearchValues overloads fill the parametric map from submitted fields, read
 * either from a servlet request or from the RequestBuiltin form. getRefineSearchValues records one
 * narrowed value in the refine map. Callers then read entries back by name. Every change to the
 * free text goes through setSmartSearchValue, which keeps the word count in step.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SearchParams
{
	private String _smartSearchValue = "";
	private boolean _isAdvanced = false;
	/**
	 * Maps property name to SearchCriteria for the main search. It is filled by the
	 * getAdvSearchValues overloads, addParametricSearchValue and getAdvSearchValuesShortcuts, and
	 * getRefineSearchValues overwrites only names it already holds.
	 */
	private HashMap _parametricValues = new HashMap();
	/**
	 * Maps property name to SearchCriteria for narrowed values set by getRefineSearchValues or
	 * addRefinePropertyValues.
	 */
	private HashMap _refineValues = new HashMap();
	/**
	 * Word count of _smartSearchValue, taken from CommonFunc.getCountOfWords. Only
	 * setSmartSearchValue updates it, so assigning the text field directly would leave this count
	 * stale.
	 */
	private int _cnt_token_in_smartSearchValue = 0;

	public SearchParams()
	{

	}
	/**
	 * A null argument leaves the defaults. The two maps are the same objects as the source's, so
	 * puts made through either instance show in both until one of them calls clearValues, which
	 * swaps in fresh maps.
	 */
	public SearchParams(SearchParams searchParams)
	{
		if(searchParams != null)
		{
		    // Uses the setter rather than copying the field so the word count is recomputed from
		    // the text.
		    this.setSmartSearchValue(searchParams._smartSearchValue);
		    this._isAdvanced = searchParams._isAdvanced;
		    this._parametricValues = searchParams._parametricValues;
		    this._refineValues = searchParams._refineValues;
		}
	}

	/**
	 * Resets the text and both maps but keeps the advanced flag, which clear() also resets. New
	 * map objects are created rather than emptying the old ones, so an instance sharing the old
	 * maps keeps its entries.
	 */
	public void clearValues()
	{
		this.setSmartSearchValue("");
		_parametricValues = new HashMap();
		_refineValues = new HashMap();
	}


	public void clear()
	{
		this._isAdvanced = false;
		clearValues();
	}

	public int getCountTokenForSmartSearch()
	{
	    return this._cnt_token_in_smartSearchValue;
	}

	/**
	 * Stores a new SearchCriteria under keyName, replacing any earlier entry with the same name.
	 */
	public void addParametricSearchValue(String keyName, String keyValue, String uom, XDSortDirectionENC sortDirection)
	{
		SearchCriteria srchCrit = new SearchCriteria(keyValue, uom, sortDirection);
		this._parametricValues.put(keyName, srchCrit);
	}
	/**
	 * Returns null when there is no entry for keyName. Only a null key is refused, with an
	 * XDException.
	 */
	public SearchCriteria getParametricPropertyValues(String keyName) throws XDException
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("getParametricPropertyValues : keyName isssss === "+keyName);
		if( keyName==null )
		{
			throw new XDException("SearchParams::getParametricSearchValue - key name provided is null");
		}
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("getParametricPropertyValues : returning ------- "+(SearchCriteria) this._parametricValues.get(keyName));

		return (SearchCriteria) this._parametricValues.get(keyName);
	}

	public void addRefinePropertyValues(String keyName, String keyValue, String UOM, XDSortDirectionENC sortDirection)
	{
		SearchCriteria srchCrit = new SearchCriteria(keyValue, UOM, sortDirection);
		this._refineValues.put(keyName, srchCrit);
	}
	/**
	 * Follows the same lookup rules as getParametricPropertyValues, against the refine map.
	 */
	public SearchCriteria getRefinePropertyValues(String keyName) throws XDException
	{
		if(keyName==null )
		{
			throw new XDException("SearchParams::getRefinePropertyValues - key name provided is null");
		}

		return (SearchCriteria)this._refineValues.get(keyName);
		
	}

	public void setSmartSearchValue(String smartSearchValue)
	{
		_smartSearchValue = smartSearchValue;
		_cnt_token_in_smartSearchValue = CommonFunc.getCountOfWords(_smartSearchValue);
	}

	/**
	 * Returns the live map rather than a copy, so changes made by the caller alter this object's
	 * parametric values.
	 */
	public HashMap getParametricNameandValues()
	{
		return this._parametricValues;
	}

	public String getSmartSearchValue()
	{
		return this._smartSearchValue;
	}

	public void setAdvancedSearch(boolean bIsAdvanced)
	{
		this._isAdvanced = bIsAdvanced;
	}

	public boolean isAdvancedSearch()
	{
		return this._isAdvanced;
	}

	/**
	 * Delegates with isSelective false, so every s_ and b_ field is read.
	 */
	public void getAdvSearchValues(SessionBuiltin i2Session, RequestBuiltin i2Request, boolean clearValues) throws XDException, DiscoveryException
	{
		this.getAdvSearchValues(i2Session, i2Request, clearValues, false);
	}

	/**
	 * Reads fields whose names begin with s_ or b_ into the parametric map. For example s_Color gives
	 * the key Color, and a u_Color field gives its unit. Empty values are skipped, and a later
	 * field with the same key replaces an earlier one.
	 */
	public void getAdvSearchValues(HttpServletRequest request, boolean clearValues, boolean isSelective)
	throws XDException, DiscoveryException 
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("inside getAdvSearchValues");
		// With clearValues false, new fields are merged over existing entries, and entries for
		// fields that were not sent are kept.
		if(clearValues)
		{
			this.clearValues();
		}
		String textfield = null;
		if (request.getParameter("SMART_SEARCH_TEXTFIELD") != null) 
		{
			textfield = (String) request.getParameter("SMART_SEARCH_TEXTFIELD");
		}
		// A sent SMART_SEARCH_TEXTFIELD replaces the text. When it is absent, the text is blanked
		// only if SELECT_VIEW is also absent; otherwise the earlier text stays.
		if (textfield != null) 
		{
			this.setSmartSearchValue(textfield);
		}
		else if(request.getParameter("SELECT_VIEW") == null)
		{
			this.setSmartSearchValue("");
		}

            Vector names = new Vector();
            Enumeration e = request.getParameterNames();
            while(e.hasMoreElements()) names.addElement(e.nextElement()); 
		String name = "";
		String key_name = "";
		String currUOM = null;
		String name1 = "";
		String key_value = "";
		String value = "";
		for (int i = 0; i < names.size(); i++)
		{
			name = (String) names.elementAt(i);
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("name = " + name);
			key_value = "";
			if ((name != null) && (name.startsWith("s_") || name.startsWith("b_")))
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("Came into if condition");
				// In selective mode a field is read only when a request attribute named _CB plus
				// the field name exists, so for s_Color that attribute is _CBs_Color.
				if(isSelective)
				{
					Object obj = request.getAttribute("_CB" + name);
					if (obj == null) continue;
				}
				value = (String) request.getParameter(name);
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("value = " + value);
				// getParameter gives the first submitted value, so an empty first value skips the
				// field.
				if (!value.equals("") )
				{
					key_name = name.substring(2, name.length());
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("key_name = " + key_name);

					// Reset for each field so a unit found for one property does not carry over to
					// the next.
					currUOM = null;
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("i+1 = " + (i + 1) + " names.size() = " + names.size());
					// if some value for some UOM for the current propernty is exiting then get it.
					name1 = "u_" + key_name;
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("name1 = " + name1);
					if ((request.getParameter(name1) != null))
					{
						currUOM =  (String) request.getParameter(name1);
						if(DiscoveryConstants.DEBUG)
							CommonFunc.debug("Setting currUOM to " + currUOM);
					}
					// For b_ fields all submitted values are joined with a bar: values Red and
					// Blue give Red|Blue, and a single value gives just that value.
					if(name.indexOf("b_") >= 0)
					{
						Object ob = (Object) request.getParameterValues(name);
						if (ob instanceof String[])
						{
							String arr[] = (String[]) request.getParameterValues(name);
							for (int k=0; k< arr.length; k++)
							{
								key_value = key_value+arr[k];
								if(k != (arr.length -1))
									key_value = key_value+"|";
							}
						}
						else
							key_value = (String) request.getParameter(name);
					}
					else
					{
						key_value = value;
					}
					// Criteria read from the form carry a null sort direction.
					SearchCriteria srchCrit = new SearchCriteria(key_value, currUOM, null);
					this._parametricValues.put(key_name, srchCrit);
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("putting value for property :: key = " + key_name + " value = " + key_value);

				}
			}
		}
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("exiting adv search values");
	}

	public void getAdvSearchValues(SessionBuiltin i2Session, RequestBuiltin i2Request,
		   boolean clearValues, boolean isSelective)
	throws XDException, DiscoveryException
	{
		if (DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("inside getAdvSearchValues , EVENT_TYPE from FORM IS " +
							 i2Request.Form().getString("EVENT_TYPE"));
			CommonFunc.debug("inside getAdvSearchValues , EVENT_TYPE from QueryString IS " +
							 i2Request.QueryString().getString("EVENT_TYPE"));
		}

		if(clearValues)
		{
			this.clearValues();
		}

		String textfield = null;

		if (i2Request.Form().get("SMART_SEARCH_TEXTFIELD") != null) {
			textfield = i2Request.Form().getString(
					"SMART_SEARCH_TEXTFIELD");
		}
		if (textfield != null) {
			this.setSmartSearchValue(textfield);
		} else if (i2Request.Form().get("SELECT_VIEW") == null) {
			this.setSmartSearchValue("");
		}
		Vector names = new Vector();
		// Field names come from the form's attribute names and are collected into a Vector so the
		// loop can index them.
		for (Enumeration enumeration = i2Request.Form().attributeNames(); enumeration
				.hasMoreElements(); )
		{
			names.addElement(enumeration.nextElement());
		}
		String name = "";
		String key_name = "";
		String currUOM = null;
		String name1 = "";
		String key_value = "";
		String value = "";
		for (int i = 0; i < names.size(); i++)
		{
			name = (String) names.elementAt(i);
			key_value = "";
			if ((name != null) && (name.startsWith("s_") || name.startsWith("b_")))
			{
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("Came into if condition");
				if(isSelective)
				{
					// Here the _CB marker is looked up among the form's attributes rather than
					// among request attributes.
					Object obj = (Object) i2Request.Form().getAttribute("_CB" + name);
					if (obj == null) continue;
				}
				value = i2Request.Form().getString(name);
				if(DiscoveryConstants.DEBUG)
					CommonFunc.debug("value = " + value);
				if (!value.equals("") )
				{
					// Drops the two-character prefix, so s_Color and b_Color both map to the key
					// Color, and whichever comes later in name order wins.
					key_name = name.substring(2, name.length());
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("key_name = " + key_name);

					currUOM = null;
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("i+1 = " + (i + 1) + " names.size() = " + names.size());
					// if some value for some UOM for the current propernty is exiting then get it.
					name1 = "u_" + key_name;
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("name1 = " + name1);
					// The unit comes from the field named u_ plus the key. When that field is
					// absent, the criteria carry a null unit.
					if ((i2Request.Form().get(name1) != null))
					{
						currUOM =  i2Request.Form().getString(name1);
						if(DiscoveryConstants.DEBUG)
							CommonFunc.debug("Setting currUOM to " + currUOM);
					}
					if(name.indexOf("b_") >= 0)
					{
						// When the form returns a String[] for a repeated field, its values are
						// joined with bars; otherwise the single string is used.
						Object ob = i2Request.Form().get(name);
						if (ob instanceof String[])
						{
							String arr[] = (String[]) i2Request.Form().get(name);
							for (int k=0; k< arr.length; k++)
							{
								key_value = key_value+arr[k];
								if(k != (arr.length -1))
									key_value = key_value+"|";
							}
						}
						else
							key_value = i2Request.Form().getString(name);
					}
					else
					{
						key_value = value;
					}
                    // EVENT_TYPE is parsed once for each matching field. A missing value leaves
                    // event at -1, and a non-numeric value throws NumberFormatException out of
                    // this method.
                    String eventType = i2Request.Form().getString("EVENT_TYPE");
                    int event = -1;
                    if ( eventType != null )
                        event = Integer.parseInt(eventType);
                        
                    // Only for event 68, and only for the field whose stripped name equals
                    // HDN_ADVSEARCH_PROPNAME, the value is replaced by HDN_ADVSEARCH_PROPVALUE
                    // when that is present. For example, with HDN_ADVSEARCH_PROPNAME set to Color,
                    // s_Color takes the hidden value and other fields keep their own. The field
                    // must still have passed the non-empty check above.
                    if ( event == 68 )
					{
    					String key_value_vv = i2Request.Form().getString("HDN_ADVSEARCH_PROPVALUE");
    					String key_name_vv  = i2Request.Form().getString("HDN_ADVSEARCH_PROPNAME");
    					String key_name_org = name.substring(2, name.length());
    					CommonFunc.debug(" key_name_vv :: " + key_name_vv + " ::: name ::: " + name + 
    							           " === " +  key_name_org );
    					if(key_name_vv != null && key_name_vv.equals(key_name_org))
    					{
    				        if(key_value_vv != null )
        				        key_value = key_value_vv ;
    					}					    
                    }
                    
					SearchCriteria srchCrit = new SearchCriteria(key_value, currUOM, null);
					this._parametricValues.put(key_name, srchCrit);
					if(DiscoveryConstants.DEBUG)
						CommonFunc.debug("putting value for property :: key = " + key_name + " value = " + key_value);

				}
			}
		}
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("exiting adv search values");
	}

	/**
	 * Records one narrowed property, read from the hidden fields HDN_ADVSEARCH_PROPNAME and
	 * HDN_ADVSEARCH_PROPVALUE. The session argument is not read.
	 */
	public void getRefineSearchValues(SessionBuiltin i2Session, RequestBuiltin i2Request)
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("inside getRefineValues");
		// RESTORE=1 in the query string leaves both maps unchanged. A missing RESTORE defaults to
		// 0, so the refine value is stored.
		if( i2Request.QueryString().getString("RESTORE", "0").equals("1") )
			return;
		String key_name  = (String) i2Request.Form().get("HDN_ADVSEARCH_PROPNAME");
		String key_value = (String) i2Request.Form().get("HDN_ADVSEARCH_PROPVALUE");
		// Both hidden fields must be present; otherwise nothing is stored.
		if ( ( key_name == null ) || ( key_value == null ) )
			return;
		SearchCriteria srchCrit = new SearchCriteria(key_value, null, null);
		// When the parametric map already holds the name, the same SearchCriteria object goes into
		// both maps.
		this._refineValues.put(key_name, srchCrit);

		//*** Since we will be displaying refined (i.e. NARROWED) values in Refine
		//*** Panel, we will have to replace the value for this Parametric property
		//*** name
		if ( this._parametricValues.get(key_name) != null )
			this._parametricValues.put(key_name, srchCrit);

		return;
	}

	/**
	 * Does nothing when keyName has no entry.
	 */
	public void removeParametricSearchValue(String keyName) {
		_parametricValues.remove(keyName);
	}

	/**
	 * Copies each name-to-text pair into the parametric map with no unit or sort direction.
	 * Entries with the same name are replaced and all others are kept. Each value must be a
	 * String, or the cast throws ClassCastException.
	 */
	public void getAdvSearchValuesShortcuts(HashMap searchValues)
	{
		Iterator it = searchValues.keySet().iterator();
		while ( it.hasNext() )
		{
			String key_name = (String) it.next();
			String key_value = (String) searchValues.get(key_name);
			SearchCriteria srchCrit = new SearchCriteria(key_value, null, null);
			this._parametricValues.put(key_name, srchCrit);
		}
	}
	
}
