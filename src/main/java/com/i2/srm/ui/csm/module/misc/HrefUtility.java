/*
 * Resolves configured href identifiers to properties of an XDForm through the HrefCollection held
 * by a ModelManager, then reads values from XDItem rows, writes item values, or sets search
 * criteria and sort order on form properties. Two lookup routes are used:
 * HrefCollection.getXDFormProperty returns the property directly, while getHrefProperty yields a
 * mappedColumnIndex that is used as a position in getExpandedXDFormProperties(true), so that index
 * and that array must describe the same column order. The readers and the item setters throw
 * DiscoveryException for an unknown identifier, whereas most search setters report it by returning
 * false. Other helpers pair price columns with adjacent currency columns and detect a
 * supplier-code column by building a dotted key.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;

import java.util.Vector;

/**
 * Helpers for reading and writing XDForm properties through their href identifiers.
 */
public class HrefUtility {
 
	/**
	 * To get String value for a Property
	 */
	public static String getResultStringValue (XDItemSet xdItemSet, String identifier,int iRow, ModelManager mm) throws XDException, DiscoveryException {

		// The set is checked first because both the form and the row item are taken from it.
		if (xdItemSet == null) {
			throw new DiscoveryException ("getStringValue(): xdItemSet is null!");
		}
		XDForm xdForm = xdItemSet.getXDForm();
		// A null item for iRow is reported as a wrong row number instead of being passed on to the
		// value lookup.
		XDItem item = xdItemSet.getXDItem(iRow);
		if (item == null) {
			throw new DiscoveryException ("getStringValue(): Wrong row Number!");
		}

		HrefCollection hrfCollection = mm.getHrefCollection();
		// The identifier is resolved against the set's form, so the same identifier can map to
		// different properties in different configurations.
		XDFormProperty hrefProp = hrfCollection.getXDFormProperty(xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}

		// FLOAT display types are read through getCanonicalStringValue; every other display type
		// uses getStringValue.
		if (hrefProp.getDisplayType().equals (XDDataTypeENC.FLOAT)) {
			return item.getCanonicalStringValue (hrefProp);
		}
		
		return item.getStringValue(hrefProp);
		
	}
	
	/**
	 * To get  Price Column Indexs
	 */
	public static Vector getPriceCurrColumn (ModelManager mm, XDForm _xdForm)throws DiscoveryException, XDException {
	 
		int _PriceInd=0;
		int _CurInd =0;
		
		Vector vc = new Vector();
		
		HrefCollection coll = mm.getHrefCollection();
		if(coll == null){
			return vc;
		}
		
		// A missing or unavailable collection gives an empty Vector rather than an exception, so
		// callers see it the same as a form with no price columns.
		if(!coll.isAvailable()) {
			return vc;
		}
		
		
		// Only the first price index is taken here; the pairing loop below overwrites it with each
		// index in turn.
		int [] priceArray = coll.getCustomIndexs(_xdForm, "PRICE");
		if (DiscoveryConstants.DEBUG) {
			for (int ct = 0; ct < priceArray.length; ct++) {
				CommonFunc.debug ("priceArray:" + priceArray[ct]);
			}
			CommonFunc.debug ("priceArray:" + priceArray + " " + priceArray.length);
		}
		if(priceArray.length > 0){
		   _PriceInd = priceArray[0];
		}

		int [] currArray = coll.getCustomIndexs(_xdForm, "CURRENCY");
		if (DiscoveryConstants.DEBUG) {
			for (int ct = 0; ct < currArray.length; ct++) {
				CommonFunc.debug ("priceArray:" + currArray[ct]);
			}
			CommonFunc.debug ("currArray:" + currArray + " " + currArray.length);
		}
		if(currArray.length > 0){
		_CurInd = currArray[0];
		}

		// A price index is kept when some currency index equals it plus one; for example, price
		// {3,7} and currency {4,9} give [3], because 4 == 3+1 while no currency index is 8. A
		// currency index listed twice adds the same price index twice, and an empty currency array
		// leaves the result empty.
		if (priceArray.length > 0){
			vc = new Vector();
			for(int j=0;j<priceArray.length;j++)
			{
				_PriceInd= priceArray[j];
				for(int jj=0;jj<currArray.length;jj++)
				{
					_CurInd = currArray[jj];
					if(_CurInd == (_PriceInd + 1)){
						vc.add(new Integer(priceArray[j]));
					}
				}
			}
		}
		return vc;
		
	}

	/*
	 * For setting value (counterpart for the getXDFormProperty method of this class):
	 * sets the value on the property whose base class matches the alias or the item class.
	 */
	public static void setStringValue(XDForm xdForm, String identifier, ModelManager mm, String baseClassAlias, String value)
	throws Exception {

		// One identifier can map to several properties with different base classes; the loop below
		// picks the one to write.
		HrefCollection hcol = mm.getHrefCollection();
		XDFormProperty[] fProp = hcol.getXDFormProperties(xdForm, identifier);
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside HrefUtility.setStringValue with Base class qualifier" + baseClassAlias);
			if (fProp == null) {
				CommonFunc.debug("fProp is null.. returning");
				CommonFunc.debug("identifier :" + identifier + " baseClassAlias,:" + baseClassAlias + " value:" + value);
				return;				
			} else {
				CommonFunc.debug("no of Item Type found is:" + fProp.length);
			}
		}
		
		// With no properties found the call sets nothing, whether or not debug output is on.
		if (fProp == null) {
			return;
		}
                DiscoveryClasses dscCls = mm.getDiscoveryClasses();
		XDClass xdcls = dscCls.getXDClass(mm.getConnection(), baseClassAlias);
		// Properties whose base class is CSM_CLASS_ITEM are accepted as well as those of the
		// alias's class.
		XDClass baseXDcls = dscCls.getXDClass(mm.getConnection(), "CSM_CLASS_ITEM");
		String xdclsName = null;
		if (xdcls != null) {
			xdclsName = xdcls.getName();
		}
		
		if (xdclsName != null) {
			for (int ct = 0; ct < fProp.length; ct++) {
				// Only the first matching property in array order is set; the method returns right
				// after it, so later matches keep their values.
				if (fProp[ct].getBaseXDClass().getName().equals(xdclsName) || fProp[ct].getBaseXDClass().getName().equals(baseXDcls.getName()) ) {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("setting item type criteria for the property :" + fProp[ct].getLabel());
					}
					fProp[ct].setStringValue(value);
					return;
				} else {
					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("property :" + fProp[ct].getLabel() + " cls name:" + fProp[ct].getBaseXDClass().getName());
					}
				}
			}
		} else {
			// When the alias resolves to no class, nothing is set and the call only writes debug
			// output.
			CommonFunc.debug("identifier :" + identifier + " baseClassAlias,:" + baseClassAlias + " value:" + value);
			CommonFunc.debug("xdclsName is null .... fProp:" + fProp + " xdclsName:" + xdclsName);
		}
	}

	/**
	 * Returns the first property registered for the identifier whose base class name equals that
	 * of the class behind baseClassAlias. Unlike setStringValue it has no CSM_CLASS_ITEM
	 * alternative, and it returns null when the identifier is unknown, the alias resolves to no
	 * class, or no base class matches.
	 */
	public static XDFormProperty getXDFormProperty (XDForm form, String identifier, ModelManager mm, String baseClassAlias)
	throws Exception {

		HrefCollection hcol = mm.getHrefCollection();
		XDFormProperty[] fProp = hcol.getXDFormProperties(form, identifier);
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("inside HrefUtility.getStringValue with Base class qualifier");
			if (fProp == null) {
				CommonFunc.debug("fProp is null.. returning");
				CommonFunc.debug("identifier :" + identifier + " baseClassAlias,:" + baseClassAlias);
				return null;				
			} else {
				CommonFunc.debug("no of Item Type found is:" + fProp.length);
			}
		}
		
		
		if (fProp == null) {
			return null;
		}
		DiscoveryClasses dscCls = mm.getDiscoveryClasses();
		XDClass xdcls = dscCls.getXDClass(mm.getConnection(), baseClassAlias);
		String xdclsName = null;
		if (xdcls != null) {
			xdclsName = xdcls.getName();
		}
		
		if (xdclsName != null) {
			for (int ct = 0; ct < fProp.length; ct++) {		
				if (fProp[ct].getBaseXDClass().getName().equals(xdclsName)) {
					return fProp[ct];
				} 		
			}
		} else {
			CommonFunc.debug("identifier :" + identifier + " baseClassAlias,:" + baseClassAlias);
			CommonFunc.debug("xdclsName is null .... fProp:" + fProp + " xdclsName:" + xdclsName);
		}
		return null;
	}

	/**
	 * Pairs price and currency columns by the same adjacent-index rule as the two-argument
	 * overload, but the indexes come from getHrefIndexes with caller-supplied identifiers, and the
	 * collection is not checked for null or availability first.
	 */
	public static Vector getPriceCurrColumn (ModelManager mm, XDForm _xdForm,  String PRICE_CONST, String CURR_CONST)
	throws DiscoveryException, XDException {
		
		// _xdForm 	= XDForm which need to considered.
		// PRICE_CONST	= specify Price identification string.
		// CURR_CONST	= specify Currency identification string.

		int _PriceInd=0;
		int _CurInd =0;
		
		Vector vc = new Vector();
		
		int [] priceArray = mm.getHrefCollection().getHrefIndexes(_xdForm, PRICE_CONST);
		if(priceArray.length > 0){
			_PriceInd = priceArray[0];
		}
		int [] currArray = mm.getHrefCollection().getHrefIndexes(_xdForm, CURR_CONST);
		if(currArray.length > 0){
			_CurInd = currArray[0];
		}

		// As above, price {3,7} with currency {4,9} gives [3]; an empty price array returns the
		// empty Vector created earlier.
		if (priceArray.length > 0){
			vc = new Vector();
			for(int j=0;j<priceArray.length;j++)
			{
				_PriceInd= priceArray[j];
				for(int jj=0;jj<currArray.length;jj++)
				{
					_CurInd = currArray[jj];
					if(_CurInd == (_PriceInd + 1)){
						vc.add(new Integer(priceArray[j]));
					}
				}
			}
		}
		return vc;
		
	}

	/**
	 * Returns true as soon as any expanded property of the form builds a key that exists in the
	 * href collection; it returns false when none does, including when the form has no expanded
	 * properties.
	 */
	public static boolean hasSupplier(ModelManager mm,XDForm config) throws  XDException, DiscoveryException{
	      	XDFormProperty[] frmProp = config.getExpandedXDFormProperties(true);
	        for(int ix=0;ix<frmProp.length;ix++){
	 			String ownerClassLabel = frmProp[ix].getOwningXDClass().getName();
	 			String propDBName = frmProp[ix] .getDBName();
	 			String ptrPropDBName ="@";
	 			String ptrOwnerClassLabel="@";
	 			ptrPropDBName= null;
	 			ptrOwnerClassLabel = null;

	 			String htParamDescription = null;
	 			XDRelationPath xdRelPath = frmProp[ix].getXDRelationPath();

	 			if (xdRelPath!=null){
	 				XDRelationNode[] node = xdRelPath.getAllNodes();
	 				// The pointer parts of the key come from the first node after the start of the
	 				// path whose class name equals the terminal class's name; node 0 is skipped
	 				// even if it matches.
	 				String terminalClassLabel = xdRelPath.getTerminalXDRelationNode().getXDClass().getName();
	 					
	 				for (int jx=0;jx<node.length;jx++){
	 					if (terminalClassLabel.equals(node[jx].getXDClass().getName()) && jx>0 ){	
	 						ptrPropDBName = node[jx].getXDProperty().getDBName();
	 						ptrOwnerClassLabel = node[jx].getXDProperty().getOwningXDClass().getName();
	 						break;
	 					}//if
	 				}//for
	 			}//if
	 			
	 			htParamDescription =null;
	 			
	 			
	 			//build the key, using "@" for missing parts
	 			String str_value =  ptrPropDBName;
	 			if (str_value ==null || str_value.equals("")) str_value = "@";
	 			String key  = str_value +".";
	 			str_value =  ptrOwnerClassLabel;
	 			if (str_value ==null || str_value.equals("")) str_value = "@";
	 			key = key + str_value+".";
	 			
	 			str_value = propDBName;	 			
	 			if (str_value ==null || str_value.equals("")) str_value = "@";	 			
	 			key = key + str_value +".";
	 			
	 			str_value = ownerClassLabel;
	 			if (str_value ==null || str_value.equals("")) str_value = "@";
	 			key = key + str_value + ".SPLCODE";
	 			//now find whether key exists in the href collection
	 			HrefCollection hrefCol = mm.getHrefCollection();
	 			HrefProperty hProp = hrefCol.getHrefProperty(key);
	 	
	 			if(hProp != null){
	 				return true;
	 			}
	 		}//for
	 	return false;
	}

    /**
     * Sets sort sequence and direction on the column mapped to the identifier; an unknown
     * identifier throws rather than being ignored.
     */
    public static void  setSort(int nSeq,XDSortDirectionENC order, XDForm xdForm, String identifier, ModelManager mm)
    throws XDException, DiscoveryException {
        HrefCollection hrfCollection = mm.getHrefCollection();
        HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier, true);
        if (hrefProp == null) {
            throw new DiscoveryException ("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
        }
        // mappedColumnIndex is a position in the expanded array built with the same true flag, so
        // the lookup and this array must stay in step.
        XDFormProperty xdProp = (xdForm.getExpandedXDFormProperties(true))[hrefProp.mappedColumnIndex];
        xdProp.setSort(nSeq, order);
    }

    /**
     * Gives the identifier's column index within the item's own form; a null item or an unknown
     * identifier throws DiscoveryException.
     */
    public static int getIndexForIdentifier(XDItem item, String identifier, ModelManager mm)
	throws com.i2.explore.xdapi.XDException, DiscoveryException {

		if (item == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): item is null!");
		}

		XDForm xdForm = item.getXDForm();
		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}
		return hrefProp.mappedColumnIndex;
	}

    /**
     * Single-item counterpart of the row-based reader, with the same null check, lookup and FLOAT
     * rule but the form taken from the item.
     */
    public static String getResultStringValue (XDItem item, String identifier, ModelManager mm) throws XDException, DiscoveryException {

		if (item == null) {
			throw new DiscoveryException ("getStringValue(): Wrong row Number!");
		}
		XDForm xdForm = item.getXDForm();
		HrefCollection hrfCollection = mm.getHrefCollection();
		XDFormProperty hrefProp = hrfCollection.getXDFormProperty(xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}

		if (hrefProp.getDisplayType().equals (XDDataTypeENC.FLOAT)) {
			return item.getCanonicalStringValue (hrefProp);
		}

		return item.getStringValue(hrefProp);
	}

    /**
     * Sets an object pointer as search criterion; an unknown identifier returns false and leaves
     * the form unchanged.
     */
    public static boolean setPointerSearchValue(XDForm xdForm, String identifier, XDObject value, ModelManager mm) throws DiscoveryException, XDException {
		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier, true);
		if (hrefProp == null) {
			return false;
		}
		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		props[hrefProp.mappedColumnIndex].setPointerValue (value);
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug ("setPointerSearchValue(): label = " + props[hrefProp.mappedColumnIndex].getLabel() +  " value = " + value);
		}
		return true;
    }

	/**
	 * Shared body for plain and literal string criteria. An empty string becomes null before it is
	 * set, so "" clears the criterion; value must not be null because equals is called on it.
	 */
	public static boolean _setStringSearchValue(XDForm xdForm, String identifier, String value, ModelManager mm, boolean isSetLiteral)
	throws DiscoveryException, XDException {

		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier, true);
		if (hrefProp == null) {
			return false;
		}
		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);
		if (value.equals ("")) {
			value = null;
		}

		// The literal setter is used only when the flag is set and the column's display type is
		// STRING; any other type goes to setStringValue even when literal was asked for.
		if (props[hrefProp.mappedColumnIndex].getDisplayType() == XDDataTypeENC.STRING && isSetLiteral){
			props[hrefProp.mappedColumnIndex].setLiteralStringValue(value);
			if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug ("SetLiteralString Value value = " + value +  " for the property = " + props[hrefProp.mappedColumnIndex].getLabel());
			}
		} else {
			props[hrefProp.mappedColumnIndex].setStringValue (value);
		}
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug ("setStringSearchValue(): label = " + props[hrefProp.mappedColumnIndex].getLabel() +  " value = " + value);
		}
		return true;
	}

    /**
     * Resolves the property with getXDFormProperty directly instead of through mappedColumnIndex,
     * unlike the other search setters.
     */
    public static boolean setXDSearchValue(XDForm xdForm, String identifier, XDValue value, ModelManager mm) throws DiscoveryException, XDException {
		HrefCollection hrfCollection = mm.getHrefCollection();
                XDFormProperty fprop = hrfCollection.getXDFormProperty(xdForm,identifier);
                if(fprop ==null){
                    if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug ("setXDSearchValue(): identifier not found" +  identifier );
                    }
                    return false;
                }
                fprop.setXDValue (value);
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug ("setXDSearchValue(): label = " + fprop.getLabel() +  " value = " + value);
		}
		return true;
    }

    /**
     * Returns null instead of throwing when the identifier is unknown, so callers must check the
     * result.
     */
    public static XDFormProperty getXDFormPropByIdentifier(XDForm xdForm, String identifier, ModelManager mm) throws DiscoveryException, XDException {
		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier, true);
		if (hrefProp == null) {
			return null;
		}
		XDFormProperty[] props = xdForm.getExpandedXDFormProperties(true);

		return props[hrefProp.mappedColumnIndex];
    }

	/**
	 * Plain string criterion: delegates with the literal flag off, so setStringValue is always
	 * used.
	 */
	public static boolean setStringSearchValue(XDForm xdForm, String identifier, String value, ModelManager mm)
	throws DiscoveryException, XDException {
		return _setStringSearchValue(xdForm,identifier, value,mm,false);
	}

    /**
     * Literal criterion: delegates with the flag on, which takes effect only for STRING columns.
     */
    public static boolean setLiteralStringSearchValue(XDForm xdForm, String identifier, String value, ModelManager mm)
	throws DiscoveryException, XDException {
		return  _setStringSearchValue(xdForm,identifier, value,mm,true);
	}

	/**
	 * Uses the two-argument getHrefProperty, without the true flag that the search setters pass.
	 */
	public static boolean hasXDFormColumn (XDForm xdForm, String identifier, ModelManager mm) throws DiscoveryException, XDException {
		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty (xdForm, identifier);
		if (hrefProp == null) {
			return false;
		}
		return true;
	}

	/**
	 * Form-based variant of the item overload; a null form throws before any lookup.
	 */
	public final static int getIndexForIdentifier(XDForm xdForm, String identifier, ModelManager mm)
	throws com.i2.explore.xdapi.XDException, DiscoveryException {

		if (xdForm == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): xdForm is null!");
		}

		HrefProperty hrefProp = mm.getHrefCollection().getHrefProperty (xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}
		return hrefProp.mappedColumnIndex;
	}

    /**
     * Returns the unique identification string of the mapped expanded property; errors are
     * reported under getIndexForIdentifier's name in their messages.
     */
    public final static String getAliasForIdentifier(XDForm xdForm, String identifier, ModelManager mm)
	throws com.i2.explore.xdapi.XDException, DiscoveryException {

		if (xdForm == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): xdForm is null!");
		}

		HrefProperty hrefProp = mm.getHrefCollection().getHrefProperty (xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getIndexForIdentifier(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}
		return xdForm.getExpandedXDFormProperties(true)[hrefProp.mappedColumnIndex].getUniqueIdentificationString();
	}

    /**
     * Array form: identifier[ct] pairs with value[ct], so value needs at least as many entries as
     * identifier. An unknown identifier doesn't stop the loop; it makes the result false while the
     * remaining pairs are still set.
     */
    public final static boolean _setStringSearchValue(XDForm xdForm, String[] identifier, String[] value, ModelManager mm, boolean isSetLiteral)
	throws DiscoveryException, XDException {

		HrefCollection hrfCollection = mm.getHrefCollection();
		boolean status = true;
		HrefProperty hrefProp = null;
		XDFormProperty[] props = null;
		for(int ct=0;ct<identifier.length;ct++){
			hrefProp = hrfCollection.getHrefProperty (xdForm, identifier[ct], true);
			if (hrefProp == null) {
				status = false;
			} else {
				// The expanded property array is fetched again for each known identifier.
				props = xdForm.getExpandedXDFormProperties(true);
				if (value[ct].equals ("")) {
					// Empty strings are replaced by null in the caller's own array, so the caller
					// sees the change after the call.
					value[ct] = null;
				}
				if (props[hrefProp.mappedColumnIndex].getDisplayType() == XDDataTypeENC.STRING && isSetLiteral){
					props[hrefProp.mappedColumnIndex].setLiteralStringValue(value[ct]);
					if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug ("SetLiteralString Value value = " + value[ct] +  " for the property = " + props[hrefProp.mappedColumnIndex].getLabel());
					}
				} else {
					props[hrefProp.mappedColumnIndex].setStringValue (value[ct]);
					if (DiscoveryConstants.DEBUG) {
					CommonFunc.debug ("setStringSearchValue(): label = " + props[hrefProp.mappedColumnIndex].getLabel() +  " value = " + value[ct]);
					}
				}
			}
		}
		return status;
    }

    /**
     * Literal flag on for every pair; non-STRING columns in the batch still get setStringValue.
     */
    public final static boolean setLiteralStringSearchValue(XDForm xdForm, String[] identifier, String[] value, ModelManager mm)
	throws DiscoveryException, XDException {
        return _setStringSearchValue(xdForm, identifier, value, mm, true);
    }

    /**
     * The default replaces only null; an empty string is returned as it is, and a null default
     * leaves a null result.
     */
    public final static String getResultStringValue (ModelManager mm, XDItem item, String indentifier, String defaultVal)
	throws XDException, DiscoveryException {

		String value = getResultStringValue(item, indentifier, mm);
		if (value == null && defaultVal != null) {
			value = defaultVal;
		}
		return value;
	}

    /**
     * Writes the value on the item itself rather than as a search criterion; an unknown identifier
     * throws.
     */
    public final static void setItemStringValue(HrefCollection hCol, XDItem item, String indentifier, String value)
	throws XDException, DiscoveryException {

		XDFormProperty formProp = hCol.getXDFormProperty(item.getXDForm(), indentifier);
		if (formProp != null) {
			item.setStringValue(formProp, value);
		} else {
			throw new DiscoveryException ("Identifier " + indentifier + " not found in XDForm");
		}
	}

    /**
     * Wraps the boolean in an XDValue before writing; an unknown identifier throws.
     */
    public final static void setItemBooleanValue(HrefCollection hCol, XDItem item, String indentifier, boolean value)
	throws XDException, DiscoveryException {

		XDFormProperty formProp = hCol.getXDFormProperty(item.getXDForm(), indentifier);
		if (formProp != null) {
			item.setXDValue(formProp, new XDValue (value));
		} else {
			throw new DiscoveryException ("Identifier " + indentifier + " not found in XDForm");
		}
	}

    /**
     * Wraps the int in an XDValue before writing; an unknown identifier throws.
     */
    public final static void setItemIntValue(HrefCollection hCol, XDItem item, String indentifier, int value)
	throws XDException, DiscoveryException {

		XDFormProperty formProp = hCol.getXDFormProperty(item.getXDForm(), indentifier);
		if (formProp != null) {
			item.setXDValue(formProp, new XDValue (value));
		} else {
			throw new DiscoveryException ("Identifier " + indentifier + " not found in XDForm");
		}
	}

    /**
     * Reads the string form and parses it as an int: "42" gives 42, null gives defaultVal, and
     * text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public final static int getResultIntValue(ModelManager mm, XDItem item, String indentifier, int defaultVal)
	throws XDException, DiscoveryException {

		XDFormProperty formProp = mm.getHrefCollection().getXDFormProperty(item.getXDForm(), indentifier);
		if (formProp != null) {
			String value = item.getStringValue(formProp);
			if (value == null) {
				return defaultVal;
			}
			return Integer.parseInt(value);

		} else {
			throw new DiscoveryException ("Identifier " + indentifier + " not found in XDForm");
		}
	}

    /**
     * The default is returned both when no XDValue comes back and when the value reports isNull.
     */
    public final static boolean getResultBooleanValue(ModelManager mm, XDItem item, String indentifier, boolean defaultVal)
	throws XDException, DiscoveryException {

		XDFormProperty formProp = mm.getHrefCollection().getXDFormProperty(item.getXDForm(), indentifier);
		if (formProp != null) {
			XDValue value = item.getXDValue(formProp);
			if (value == null || value.isNull()) {
				return defaultVal;
			}
			return value.getBoolean();

		} else {
			throw new DiscoveryException ("Identifier " + indentifier + " not found in XDForm");
		}
	}

    /**
     * Reads by column position rather than by property object, so mappedColumnIndex must match the
     * item's column layout.
     */
    public static XDValue getResultXDValue(XDItem item, String identifier, ModelManager mm) throws XDException, DiscoveryException {

		if (item == null) {
			throw new DiscoveryException ("getStringValue(): Wrong row Number!");
		}
		XDForm xdForm = item.getXDForm();
		HrefCollection hrfCollection = mm.getHrefCollection();
		HrefProperty hrefProp = hrfCollection.getHrefProperty(xdForm, identifier);
		if (hrefProp == null) {
			throw new DiscoveryException ("getResultStringValue(): " + identifier + " is not defined in configuration " + xdForm.getLabel());
		}

		return item.getXDValue (hrefProp.mappedColumnIndex);
	}

}
