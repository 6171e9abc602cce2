/*
 * Looks up alternate items for the model's current class through a query built from stored search
 * patterns. The constructor keeps the model manager and its connection and resolves the pattern
 * config name. setObjId, if used, must come before proceed or findACE, because each item-set query
 * pins its form to that object. proceed reads the first row of the current class and follows it to
 * its bottom class and bottom row. setPatternProperties then turns the matching search-pattern
 * rows into criteria on the bottom class's result form, and proceed runs that form as the
 * alternates query. A SavePatternCriteria built from the same criteria is kept for
 * getPatternCriteria.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Alternates {

	/**
	 * The connection is fetched once here and reused later, both to look up the pattern class and
	 * to create the cloned form for SavePatternCriteria.
	 */
	public Alternates(String aceType, ModelManager _mm)
			throws XDException, IOException, DiscoveryException {
		this.aceType = aceType;
		this.mm = _mm;
		conn = mm.getConnection();

		// look up the pattern config by alias, falling back to the default
		patternConfig = mm.getDiscoverySystemConfigurations().getConfigNameByAlias("PATTERN_CLASS_CONFIG", "TBL_SEARCH_PATTERN_VALUES");
		if (patternConfig == null) {
			patternConfig = DiscoveryConstants.PATTERN_CLASS_CONFIG;
		}
	}

	/**
	 * Find the alternates. Errors while querying are printed and null is returned.
	 *
	 * @return the alternates item set, or null
	 */
	public XDItemSet findACE(String aceType) throws XDException, IOException, Exception {
		String XMLOutput = null;

		XDItemSet xdI = null;
		// Only XDException and IOException are caught, so any other Exception from proceed reaches
		// the caller. A null result therefore means either a caught query failure or that no
		// pattern rows matched.
		try {
			xdI = proceed();
		} catch (XDException e) {
			System.out.println("caught IOException: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("caught IOException: " + e.getMessage());
		}
		return xdI;
	}

	/**
	 * Gets the first item of the specified item set
	 *
	 * @param itemSet
	 * @return the first XDItem
	 * @throws XDException
	 * @throws IOException
	 */
	private XDItem getLatestItem(XDItemSet itemSet) throws XDException, IOException {
		// Index 0 is taken without a size check. This method is only given sets from getXDItemSet,
		// which throws when its query finds fewer than one row.
		return itemSet.getXDItem(0);
	}

	/**
	 * Gets the XDForm for the specified class and config
	 *
	 * @param pickClass
	 * @param formType
	 * @return the XDForm of the specified class and config, or null if the config is not defined
	 * @throws XDException
	 * @throws IOException
	 */
	private XDForm getXDForm(XDClass pickClass, String formType) throws XDException, IOException {
		XDForm resultForm = null;
		XDFormDescriptor fd = null;

		// Only RESULT-type descriptors are searched, and labels are compared exactly. The first
		// match is returned, so later descriptors with the same label are never used.
		XDFormDescriptor[] formDesc = pickClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
		for (int i = 0; i < formDesc.length; i++) {
			fd = formDesc[i];
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Configuration label ++++++++++++" + fd.getLabel() + "++++++++++++for class" + pickClass.getLabel());
			}
			if (fd.getLabel().equals(formType)) {
				resultForm = pickClass.getXDForm(formDesc[i]);
				return resultForm;
			}
		}
		return resultForm;
	}

	/**
	 * Gets the XDItemSet for the given class and config
	 *
	 * @param pickClass
	 * @param label
	 * @return the XDItemSet of the specified class and config
	 * @throws XDException
	 * @throws IOException
	 */
	private XDItemSet getXDItemSet(XDClass pickClass, String label) throws XDException, IOException {
		XDForm resultForm = getXDForm(pickClass, label);
		XDItemSet items = null;

		int tmp = -1;
		// A missing config is thrown as an error rather than returned as null, so callers always
		// receive an executed, non-empty set.
		if (resultForm == null) {
			if (pickClass.getLabel().equals("NONE")) {
				throw new XDException("The Configuration : " + label + " is not defined for the class : " + pickClass.getLabel());
			} else {
				throw new XDException("The Configuration : " + label + " is not defined for the class : " + pickClass.getLabel());
			}
		} else {
			resultForm.getHelperXDForm();
			resultForm.getExpandedXDFormProperties(true);
			items = resultForm.getXDItemSet();
			// If objId has been set, this ties the form to that object before the query runs.
			setQueryCriteria(resultForm);
			items.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			tmp = items.executeQuery();
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Sql Query in alternates ++++" + items.getSQL());
			}
			// A query with zero rows becomes an exception; callers rely on this when they take row
			// 0.
			if (tmp < 1) {
				throw new XDException("Requested item not found in database");
			}
		}
		return items;
	}

	public XDItemSet proceed() throws IOException, XDException, Exception {
		XDClass rootClass = mm.getCurrentXDClass();
		if (rootClass == null) {
			throw new XDException("The class : Config on Catalog for Alternates is not found. Please contact System Administrator");
		}

		// The root class is queried with its own default form, and only its first row is used, to
		// find the bottom class.
		XDItemSet itemSet = getXDItemSet(rootClass, rootClass.getDefaultXDForm().getLabel());
		XDItem latestItem = getLatestItem(itemSet);

		XDItemSet resultSet = null;

		XDClass bottomClass = latestItem.getBottomXDClass();
		// getXDItemSet throws if bottomConfig is missing or no row matches, so bottomItem always
		// exists past this point.
		XDItemSet bottomSet = getXDItemSet(bottomClass, bottomConfig);
		XDItem bottomItem = bottomSet.getXDItem(0);
		// The same config is looked up again to get the form whose criteria setPatternProperties
		// fills; that form's item set becomes the alternates query.
		XDForm resultForm = getXDForm(bottomClass, bottomConfig);
		// False means the pattern query found no rows, and null is returned without running the
		// alternates query.
		if (setPatternProperties(bottomClass, resultForm, bottomItem)) {
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("I am in the Result");
			}
			resultSet = resultForm.getXDItemSet();
			// Uses the user's personalized display batch size, unlike the MAX_BATCH_SIZE used for
			// the lookup queries.
			setBatchSize(resultSet);
			resultSet.executeQuery();
		} else {
			resultSet = null;
		}
		return resultSet;
	}

	/**
	 * Puts a backslash before each comma and parenthesis, so A,B(1) becomes A\,B\(1\); other
	 * characters pass through unchanged. An empty string is returned as is, and a null argument
	 * fails at length().
	 */
	private String escapeSpecialChars(String str) {
		int len = str.length();
		if (len == 0) {
			return str;
		}

		StringBuffer dest = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if ((str.charAt(i) == ',') || (str.charAt(i) == '(') || (str.charAt(i) == ')')) {
				dest.append("\\");
			}
			dest.append(str.charAt(i));
		}
		return dest.toString();
	}

	/**
	 * Queries the search-pattern table for rows matching the bottom class label, bottomConfig and
	 * aceType. For each row whose S_CLP_LABEL equals a result-form property label, that property
	 * is set to the row's S_STV_VALUE, with a '#' placeholder replaced by the bottom item's value.
	 * Returns true and stores a new SavePatternCriteria when at least one row was found, even if
	 * no label matched; otherwise it returns false.
	 */
	private boolean setPatternProperties(XDClass bottomClass,
				XDForm resultForm, XDItem bottomItem) throws XDException, IOException, DiscoveryException {
		XDClass pickClass = null;
		// The alias-based class lookup is tried first, then the table's DB name; if both fail, an
		// exception is thrown.
		pickClass = mm.getDiscoveryClasses().getXDClass(conn, "TBL_SEARCH_PATTERN_VALUES");
		if (pickClass == null) {
			pickClass = mm.getConnection().getXDClassByDBName(DiscoveryConstants.TBL_SEARCH_PATTERN_VALUES);
		}
		if (pickClass == null) {
			throw new XDException("The class : Search Pattern Values is not found. Please contact System Administrator");
		}
		XDForm patternForm = getXDForm(pickClass, patternConfig);
		if (patternForm == null) {
			throw new XDException("The Configuration : " + patternConfig + " is not defined for the table : " + pickClass.getLabel());
		}	
		XDItemSet patternItems = patternForm.getXDItemSet();
		XDForm patternHelperForm = patternForm.getHelperXDForm();
		XDFormProperty patternProps[] = patternHelperForm.getExpandedXDFormProperties(true);
		// Fills the pattern query's criteria: escaped class label, config name and template name.
		// Properties with other DB names are left untouched.
		for (int k = 0; k < patternProps.length; k++) {
			if (patternProps[k].getDBName().equals(DiscoveryConstants.DB_CLS_LABEL)) {
				patternProps[k].setStringValue(escapeSpecialChars(bottomClass.getLabel()));
			} else {
				if (patternProps[k].getDBName().equals(DiscoveryConstants.DB_CNF_NAME)) {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("Bottom bottomConfig = " + bottomConfig);
					}
					patternProps[k].setStringValue(bottomConfig);
				} else {
					if (patternProps[k].getDBName().equals(DiscoveryConstants.DB_TEMPLATE_NAME)) {
						if (DiscoveryConstants.DEBUG) {
							CommonFunc.debug("Bottom aceType = " + aceType);
						}
						patternProps[k].setStringValue(aceType);
					}
				}
			}
		}
		patternItems.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
		int count = patternItems.executeQuery();
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Count=" + count);
		}
		// Pattern values are read through patternForm's S_CLP_LABEL and S_STV_VALUE properties,
		// while criteria are written to resultForm's helper form.
		XDFormProperty[] patternResultProps = patternForm.getXDFormProperties();
		XDForm resultHelperForm = resultForm.getHelperXDForm();
		XDFormProperty resultProps[] = resultHelperForm.getXDFormProperties();
		String replStr = "";
		String tempStr = "";
		if (count > 0) {
			// Collects a {label, value} pair for each criterion actually set, in order. Two
			// pattern rows naming the same label give two pairs, and the later value wins on the
			// form.
			ArrayList vc = new ArrayList();
			for (int i = 0; i < count; i++) {
				if (DiscoveryConstants.DEBUG) {
					for (int ix = 0; ix < patternResultProps.length; ix++) {
						CommonFunc.debug("ix=" + ix + " patternResultProps[ix].getLabel()" + patternResultProps[ix].getLabel() + " patternItems.getXDItem(i).getStringValue(patternResultProps[ix])" + patternItems.getXDItem(i).getStringValue(patternResultProps[ix]));
					}
				}
				for (int j = 0; j < resultProps.length; j++) {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("j=" + j + " resultProps[j].getLabel() " + resultProps[j].getLabel());
					}
					if (resultProps[j].getLabel().equals(patternItems.getXDItem(i).getStringValue(patternForm.getXDFormPropertyByDBName("S_CLP_LABEL")))) {
						replStr = patternItems.getXDItem(i).getStringValue(patternForm.getXDFormPropertyByDBName("S_STV_VALUE"));
						// Only the first '#' is replaced; any later ones stay literal.
						int hashPosn = (replStr == null) ? -1 : replStr.indexOf('#');
						if (hashPosn >= 0) {
							// replace the '#' placeholder with the matching column value of the bottom item
							for (int k = 0; k < bottomItem.getNumberOfColumns(); k++) {
								// The bottom column is matched by label, and the loop stops at the
								// first match. If no column matches, replStr keeps its '#'.
								if (bottomItem.getXDFormProperty(k).getLabel().equals(resultProps[j].getLabel())) {
									tempStr = bottomItem.getStringValue(k);
									// Example with template *#*: a String column holding A,B gives
									// *A\,B*. A String column that is null or "null" gives *@*. A
									// null non-String column makes replStr exactly @.
									if (bottomItem.getXDFormProperty(k).getDisplayType().equals("String") && (tempStr == null || tempStr.equals("null"))) {
										tempStr = "@";
									}
									if (tempStr != null) {
										replStr = replStr.substring(0, hashPosn) + escapeSpecialChars(tempStr) + replStr.substring(hashPosn + 1, replStr.length());
									} else {
										if (bottomItem.getXDFormProperty(k).getDisplayType().equals("String")) {
											replStr = replStr.substring(0, hashPosn) + "@" + replStr.substring(hashPosn + 1, replStr.length());
										} else {
											replStr = "@";
										}
									}
								break;
								}
							}
							// A value of exactly @ is skipped: it is neither set on the form nor
							// recorded. A template of just # with a null String column also ends
							// up here as @.
							if ((replStr != null) && !replStr.equals("@")) {
								vc.add(new String[]{resultProps[j].getLabel(), replStr});
								resultProps[j].setStringValue(replStr);
							}
							if (DiscoveryConstants.DEBUG) {
								CommonFunc.debug("Lable = " + resultProps[j].getLabel());
							}	
							
							if (DiscoveryConstants.DEBUG) {
								CommonFunc.debug("Value = " + replStr);
							}	
						} else {
							// Without a placeholder, the stored value is used as is, under the
							// same null and @ skip rule.
							if ((replStr != null) && !replStr.equals("@")) {
								resultProps[j].setStringValue(replStr);
								vc.add(new String[]{resultProps[j].getLabel(), replStr});
							}
							if (DiscoveryConstants.DEBUG) {
								CommonFunc.debug("Lable Else = " + resultProps[j].getLabel());
							}	
							
							if (DiscoveryConstants.DEBUG) {
								CommonFunc.debug("Value Else = " + replStr);
							}	
							
						}
					}
				}
			}
			/**
			 * A new XDForm is created from the cacheable form of the
			 * result form and passed to SavePatternCriteria
			 */
			XDForm _cloneForm = null;
			XDCacheableForm _cacheForm = null;

			// The criteria object gets the bottom class, a form created from the result form's
			// cacheable form, and the collected pairs. It replaces whatever getPatternCriteria
			// returned before.
			if (resultForm != null) {
				_cacheForm = resultForm.getXDCacheableForm();
				_cloneForm = conn.createXDFormFromXDCacheableForm(_cacheForm);
				_savecriteriaPattern = new SavePatternCriteria(bottomClass, _cloneForm, vc);
			}
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("The size of the Vector is " + vc.size());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The object-ID property is set only when objId and mm are both non-null. If the object lookup
	 * fails, the error is swallowed and the property is set to null; without objId the form is
	 * left unrestricted.
	 */
	private void setQueryCriteria(XDForm resultForm) throws XDException, IOException {
		XDObject xdObj = null;
		if (objId != null && mm != null) {
			try {
				XDConnection _conn = mm.getConnection();
				xdObj = _conn.getXDObject(objId);
			} catch (Exception e) {
				// ignored; the object ID property is set to null
			}
			resultForm.setObjectIDProperty(xdObj);
		}
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("I am in setQueryCrit+++++" + objId + xdObj);
		}
		resultForm.getHelperXDForm();
	}

	/**
	 * Takes effect only if called before proceed or findACE, because setQueryCriteria reads objId
	 * during each item-set query.
	 */
	public void setObjId(String _objid) {
		objId = _objid;
	}

	/**
	 * Null until a run finds pattern rows. A later run that finds none leaves the previous value
	 * in place.
	 */
	public SavePatternCriteria getPatternCriteria() {
		return _savecriteriaPattern;
	}

	private void setBatchSize(XDItemSet xSet) throws XDException {
		Personalize pers = mm.getPersonalize();
		int size = pers.getResultDisplayBatchSize();
		xSet.setBatchSize(size);
	}

	/**
	 * Set in the constructor from the model manager.
	 */
	private XDConnection conn = null;

	private ModelManager mm;

	/**
	 * Written only by setPatternProperties; also reachable through getPatternCriteria.
	 */
	public SavePatternCriteria _savecriteriaPattern = null;

	private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
	private String aceType = null;

	private String XMLOutput = null;

	private Hashtable hashConfig = null;

	/**
	 * Used both to query the bottom class and as the config-name criterion for pattern rows; it is
	 * not reassigned in this class.
	 */
	private String bottomConfig = DiscoveryConstants.BOTTOM_CLASS_CONFIG;
	/**
	 * Resolved in the constructor, from the alias or the default constant, and used to pick the
	 * pattern form.
	 */
	private String patternConfig = null;

	/**
	 * Null unless setObjId is called; read by setQueryCriteria.
	 */
	private String objId = null;
}
