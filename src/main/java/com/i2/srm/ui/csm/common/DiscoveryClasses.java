/*
 * Loads each row returned by the CSM_DISCOVERY_CLASSES database class, via its default form, into
 * a map from alias to class label, then answers lookups by alias. load must run and succeed first.
 * Until then isAvailable is false and every lookup returns null. load returns quietly, leaving the
 * object unavailable, when the connection, class, form or item set is null or the query returns no
 * rows. Three lookups use the stored label as a class name to fetch an XDClass from the connection
 * passed in.
 */
package com.i2.srm.ui.csm.common;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItemSet;

import java.util.HashMap;

public class DiscoveryClasses {

	private HrefCollection		_href		= null;
	private final String		_discoveryClassesDBName	= "CSM_DISCOVERY_CLASSES";
	private static final String _idfAlias				= "CSM_CLASS_ALIAS";
	final static String 		_idfClassLabel			= "S_PROP_CLASS_LABEL";
	/**
	 * Alias to class label. It stays null until createHashTable runs, which is why every lookup
	 * checks isAvailable before touching it.
	 */
	private HashMap 		_htClasses = null;
	/**
	 * Becomes true only after the map is built, so a failed or empty load keeps it false.
	 */
	private boolean		    _isAvailable = false;

	public DiscoveryClasses(HrefCollection href) {

		_href = href;
	}

	public boolean isAvailable () {
		return _isAvailable;
	}

	public void load(XDConnection xdConn) throws DiscoveryException, XDException {

		/*
		 * Gets XDClass object
		 */
		if (xdConn == null) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println ("DiscoveryClasses::load() -> XdConnection object is Null");
			}
			// Returning here leaves _isAvailable false, so later lookups return null instead of
			// failing on the null map.
			return;
		}

		XDClass xdClass = xdConn.getXDClassByDBName (_discoveryClassesDBName);

		if (xdClass == null) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println ("DiscoveryClasses::load() -> XdClass is Null for class DBName = " + _discoveryClassesDBName);
			}
			return;
		}

		/*
		 * Gets XDForm Object
		 */

		XDForm xdForm = xdClass.getDefaultXDForm ();
		if (xdForm == null) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println ("DiscoveryClasses::load() -> default XDForm is Null for class DBName = " + _discoveryClassesDBName);
			}

			return;
		}

		XDItemSet xdItemSet = xdForm.getXDItemSet ();
		if (xdItemSet == null) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println ("DiscoveryClasses::load() -> xdItemSet is Null for class DBName = " + _discoveryClassesDBName);
			}
			return;
		}

		xdItemSet.setBatchSize (-1);

		// The returned row count decides the outcome: zero stops the load and keeps the object
		// unavailable.
		int nRows = xdItemSet.executeQuery ();

		if (nRows == 0) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println ("DiscoveryClasses::load() -> Class is empty for class DBName = " + _discoveryClassesDBName);
			}
			return;
		}

		if (DiscoveryConstants.DEBUG) {
			System.out.println ("DiscoveryClasses::load() Number of Classes = " + nRows);
		}

		createHashTable (xdItemSet);
		// Set after the map is filled, so no lookup can reach a null map once this flag is true.
		_isAvailable = true;
	}

	private void createHashTable(XDItemSet xdItemSet) throws DiscoveryException, XDException {

		String alias 		= null;
		String classLabel	= null;

		_htClasses = new HashMap();

		if (DiscoveryConstants.DEBUG) {
			System.out.println ("List of Discovery Classes:");
		}

		// When two rows share an alias, HashMap.put keeps the later row's label.
		for (int i = 0; i < xdItemSet.getNumberOfRows (); i++) {
			// get Alias
			alias = CommonUtils.getResultStringValue (xdItemSet.getXDItem (i), _idfAlias, _href);
			classLabel = CommonUtils.getResultStringValue (xdItemSet.getXDItem (i), _idfClassLabel, _href);
			_htClasses.put (alias, classLabel);
		}
		alias	  = null;
		classLabel  = null;
		return;
	}

	/**
	 * Returns null both when nothing is loaded and when the alias has no entry.
	 */
	public String getClassLabel(String alias) throws DiscoveryException, XDException {
		if (!isAvailable ()) return null;
		return (String) _htClasses.get (alias);
	}

	public String getClassDBLabel(XDConnection xdConn, String alias) throws DiscoveryException, XDException {
		if (!isAvailable ()) return null;
		// The label stored for the alias is used as the class name in the connection lookup.
		XDClass cl = xdConn.getXDClassByName ((String) _htClasses.get (alias));
		return cl.getDBName();
	}

	public String getClassName(XDConnection xdConn, String alias) throws DiscoveryException, XDException {
		if (!isAvailable ()) return null;
		XDClass cl = xdConn.getXDClassByName ((String) _htClasses.get (alias));
		return cl.getName();
	}

	public XDClass getXDClass(XDConnection xdConn, String alias) throws DiscoveryException, XDException {
		if (!isAvailable ()) {
			if (DiscoveryConstants.DEBUG) {
				System.out.println (" method getXDClass Object is not available");
			}
			return null;

		}

		// An alias with no entry returns null here, before any connection lookup.
		if (_htClasses.get(alias) == null) return null;

		return xdConn.getXDClassByName ((String) _htClasses.get (alias));

	}

}
