/*
 * Holds the state of one item's detail view and loads it from the database through the
 * ModelManager. getItemDetails tries up to three searches in a fixed order to find the item's
 * commerce-content row. It then calls resetId to copy item ids and pointer ids out of that row,
 * and finally runs the technical-specification query, whose object id comes from getSpecObjectId.
 * The commerce and technical item sets are cached in fields and rebuilt only when they are null or
 * _isBaseClassChanged is true. The show* methods compute their answer on first call and keep it in
 * a Boolean field. The static setSearchCriteria overloads are shared helpers that put cross-class
 * pointer values on a form before it is queried.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;
import com.i2.srm.ui.csm.module.searchresults.ItemInfo;
import com.i2.srm.ui.csm.module.searchresults.ItemResult;
import com.i2.srm.ui.csm.module.searchresults.SearchForm;
import com.i2.srm.ui.csm.module.supplier.Supplier;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class ItemDetails {

	/**
	 * Keeps only the ModelManager. Every query here gets its connection, system configuration and
	 * previous-page results through it, so it must be non-null before getItemDetails or any show*
	 * method runs.
	 */
	public ItemDetails(ModelManager mm) {

		_mm = mm;

	}

	/**
	 * Only the nullness of this value is tested. When it is null, the third search and
	 * getSpecObjectId read the bottom class from the database instead of using _baseClass.
	 */
	public void setQueryStringBaseClass(String queryStringBaseClass) {
		this.queryStringBaseClass = queryStringBaseClass;
	}

	public String getQueryStringBaseClass() {
		return this.queryStringBaseClass;
	}

	

	/**
	 * When this is null, the third search and getSpecObjectId use queryObjId. When it is non-null
	 * they use ptrObjId, not this value itself.
	 */
	public void setQueryPtrObjId(String queryPtrObjId) {
		this.queryPtrObjId = queryPtrObjId;
	}

	public String getQueryPtrObjId() {
		return this.queryPtrObjId;
	}

	

	public void setQueryObjId(String queryObjId) {
		this.queryObjId = queryObjId;
	}

	public String getQueryObjId() {
		return this.queryObjId;
	}

	

	/**
	 * Finds the item and fills the commerce and technical item sets. If no cached commerce content
	 * exists or the base class changed, up to three searches run in order, each starting only if
	 * the previous one found nothing. The first uses the 3-way mapping with part or pointer ids,
	 * the second uses cross-class pointers only, and the third uses a plain object id. If none
	 * finds a row, a DiscoveryException is thrown. Otherwise resetId extracts the ids, and the
	 * spec query runs when an MI, SI or II id is known.
	 */
	public void getItemDetails() throws XDException, Exception {
		XDItemSet xdItemSet = null;
		ItemResult resultObj = null;
		SearchForm searchObj = null;
		XDForm _xdForm = null;
		XDConnection _conn = _mm.getConnection();
		XDObject _xdPtrObj = null;
		XDObject _xdObj = null;
		XDObject mfrPartObj = null;
		XDObject supplierPartObj = null;
		XDObject internalPartObj = null;
		XDObject mfrObj = null;
		XDObject supplierObj = null;
		XDObject consumerObj = null;
		XDForm myHelperForm = null;
		XDFormProperty[] formProperties = null;
		XDClass itemXDClass = null;

	    boolean foundItem = false;
	    // Set to 1 when trial 1 or 2 finds the item and to 2 when trial 3 does. Later code only
	    // asks whether it is non-zero, which is true exactly when the commerce block ran in this
	    // call.
	    int whichTrial = 0; // 0-nothing is found, 1-3way mapping works, 2-Single search works

	    String itemSpecPage = null;
	    // A base class other than "Supplier Item" or "Internal Item", including null, keeps this
	    // manufacturer page and item type MI.
	    String itemDetailPage = "CSM_MANU_ITEM_DETAILS";  // default for most baseclasss

	    // note that the configuration information for forms switches depending on the base class.
	    // so we only build when the commerce content is null OR the baseclass has changed.
	    if ( (_commerceContentXDItemSet==null) || _isBaseClassChanged) {
	      // When no system configuration is available, _xdForm stays null, so filterForm is null
	      // and trial 1 cannot run.
	      DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
	      if (dsc != null) {
	        itemDetailPage = "CSM_MANU_ITEM_DETAILS";  // default for most baseclasss
	        itemType = "MI";
	        if (_baseClass!=null && _baseClass.equals("Supplier Item")) {
	          itemDetailPage = "CSM_SUPPLIER_ITEM_DETAILS";
	          itemType = "SI";
	        } else if (_baseClass!=null && _baseClass.equals("Internal Item")) {
	          itemDetailPage = "CSM_INTERNAL_ITEM_DETAILS";
	          itemType = "II";
	        }
	        // All three detail aliases are resolved against the CDM_SUPPLEMENTAL_INFO class
	        // whatever the base class is. Only the alias name changes.
	        itemXDClass = _conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
	        _xdForm = dsc.getXDFormByAlias(itemDetailPage, itemXDClass, true, true, true);
	      }
	      // Exposed through getFilterForm. It always holds the form of the latest trial that
	      // looked one up, and that can be null.
	      this.filterForm = _xdForm;

	      // search involving pattern ids (filter) using a 3-way mapping search
	      if ( _xdForm!=null &&
	           ((_mm.getOperation()!=null && _mm.getOperation().equals(DiscoveryConstants.VIEW) && ((_mm.getMfrPartObjId()!=null && _mm.getMfrPartObjId().size()>0) || (_mm.getSuppPartObjId()!=null && _mm.getSuppPartObjId().size()>0) || (_mm.getBuyerPartObjId()!=null && _mm.getBuyerPartObjId().size()>0))) ||
	            ((_mm.getOperation()==null || !_mm.getOperation().equals(DiscoveryConstants.VIEW)) && (getObjId()!=null || getMIMOObjId()!=null || getSISOObjId()!=null || getIICOObjId()!=null)) )
	           && !_fromEDItemDetails) {
	        // use the 3-way mapping
	        if (_mm.getOperation() != null && _mm.getOperation().equals(DiscoveryConstants.VIEW)) {
	          // Trial 1 needs a form and must not be on the ED item-details path. In VIEW
	          // operation it also needs at least one non-empty part id list; otherwise it needs
	          // objId or any of the MIMO, SISO or IICO ids. In VIEW only element 0 of each list is
	          // applied as a pointer, and a null or empty list is skipped.
	          if (_mm.getMfrPartObjId()!=null && _mm.getMfrPartObjId().size()>0)
	        	  CommonFunc.setCrossClassPointer(_xdForm, "CSM_CLASS_MI_TO_MO", (String) _mm.getMfrPartObjId().get(0), _mm);
	          if (_mm.getSuppPartObjId()!=null && _mm.getSuppPartObjId().size()>0)
	        	  CommonFunc.setCrossClassPointer(_xdForm, "CSM_CLASS_SI_TO_SO", (String) _mm.getSuppPartObjId().get(0), _mm);
	          if (_mm.getBuyerPartObjId()!=null && _mm.getBuyerPartObjId().size()>0)
	        	  CommonFunc.setCrossClassPointer(_xdForm, "CSM_CLASS_ITEM_TO_CO", (String) _mm.getBuyerPartObjId().get(0), _mm);
	        } else {

	            // set the search criteria
	        	if (getObjIndex()) {
	        		// Criteria from objId are applied only after a caller has set
	        		// setObjIndex(true). The shared helper sets the object id from _xdObj when it
	        		// is non-null and then applies the three pointer ids.
	        		_xdObj = null;
	        		if (getPtrObjId() != null) _xdPtrObj = _conn.getXDObject(getPtrObjId());
	        		if (getObjId() != null) _xdObj = _conn.getXDObject(getObjId());
	        		setSearchCriteria(_mm, _xdForm, _xdObj, mfrPartObj, supplierPartObj, internalPartObj,
	        				mfrObj, supplierObj, consumerObj, getMIMOObjId(), getSISOObjId(), getIICOObjId(), getUOMObjId());
	        	}
	            // The base-price pointer is applied whenever one is set, even when getObjIndex()
	            // is false.
	            if (getBasePriceObjId()!=null)
	          	  CommonFunc.setCrossClassPointer(_xdForm, "TBL_BASE_PRICE", getBasePriceObjId(), _mm);
	        }
	        // get the result

	        xdItemSet = _xdForm.getXDItemSet();
	        // The result is stored even when it has no rows, so a later trial simply overwrites
	        // _commerceContentXDItemSet.
	        xdItemSet.executeQuery();
	        _commerceContentXDItemSet = xdItemSet;

	        // set searchData
	        if ( _commerceContentXDItemSet!=null && (_commerceContentXDItemSet.getNumberOfRows() > 0) ) {
	          // Only row 0 is treated as the item. Any further rows are only printed in debug
	          // mode.
	          _itemDataXDItem = xdItemSet.getXDItem(0);

	          // objId is overwritten with the found row's id. This non-null value is what lets the
	          // technical-spec block below run.
	          setObjId(_itemDataXDItem.getObjectID());
	          setItemFlags();

	          foundItem = true;
	          whichTrial = 1;  // set which trial actually found the item so we can pick the technical spec correctly
	          setPageSelector(true);
	          if (DiscoveryConstants.DEBUG) CommonFunc.debug("1st 3 way mapping Sql Query Returns the number of rows:"+_commerceContentXDItemSet.getNumberOfRows());
	          if (DiscoveryConstants.DEBUG) {
	            printXDItemSet(xdItemSet);
	          }
	        }
	      }

	      // trial 2: 3-way mapping search using only the cross-class pointers if nothing is found yet
	      if (!foundItem && (getMIMOObjId()!=null || getSISOObjId()!=null || getIICOObjId()!=null ) && !_fromEDItemDetails) {
	        // Trial 2 fetches the form again by the same alias and class. It searches without an
	        // object id (classObj is null), using only the lazily resolved pointer ids and the
	        // base-price pointer.
	        itemXDClass = _conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
	        _xdForm = dsc.getXDFormByAlias(itemDetailPage, itemXDClass, true, true, true);
	        this.filterForm = _xdForm;
	        if ( _xdForm!=null ) {
	          // set the search criteria
	          setSearchCriteria(_mm, _xdForm, null,
	                                       mfrPartObj, supplierPartObj, internalPartObj,
	                                       mfrObj, supplierObj, consumerObj, getMIMOObjId(), getSISOObjId(), getIICOObjId(), getUOMObjId());
	          if (getBasePriceObjId()!=null)
	        	  CommonFunc.setCrossClassPointer(_xdForm, "TBL_BASE_PRICE", getBasePriceObjId(), _mm);
	          xdItemSet = _xdForm.getXDItemSet();
	          xdItemSet.executeQuery();
	          if (DiscoveryConstants.DEBUG) CommonFunc.debug("2nd 3 way mapping Sql Query in Item Details ++++" + xdItemSet.getSQL());
	          _commerceContentXDItemSet = xdItemSet;
	          // set searchData
		      if ( _commerceContentXDItemSet!=null && (_commerceContentXDItemSet.getNumberOfRows() > 0) ) {
		        _itemDataXDItem = xdItemSet.getXDItem(0);
		        setObjId(_itemDataXDItem.getObjectID());
		        setItemFlags();
		        foundItem = true;
		        whichTrial = 1;  // set which trial actually found the item so we can pick the technical spec correctly
		        setPageSelector(true);
		        if (DiscoveryConstants.DEBUG) CommonFunc.debug("2nd 3 way mapping Sql Query Returns the number of rows:"+_commerceContentXDItemSet.getNumberOfRows());
		        if (DiscoveryConstants.DEBUG) {
		          printXDItemSet(xdItemSet);
		        }
		      }
	        }
	      }

	      // trial 3: search using  just single search objIds (OBJECT_ID)
	      if ( (!foundItem && (getMIId()!=null || getSIId()!=null || getIIId()!=null)) || DiscoveryConstants.VIEW.equals(_mm.getOperation())) {
	        // the itemset of this search may NOT return data for all fields of the commercial content,
	        // so the pageselector is set to false
	        setPageSelector(false);
	        // This third trial starts when nothing was found and an MI, SI or II id is set, or
	        // whenever the operation is VIEW. That holds even after trial 1 succeeded, so in VIEW
	        // the commerce set is replaced by this single-object result. VIEW.equals(null) is
	        // false, so a null operation never forces it.
	        String xdClassDBName = null;
	        String baseClass = null;

	        // XDform based on baseclass and set objid
	        String itemObjId = (getQueryPtrObjId()==null)?getQueryObjId():getPtrObjId();

	        // Get the bottom base class from the ptr objid

	        if (getQueryStringBaseClass() == null) {
	          // The bottom class read here is also stored in _baseClass. This changes which spec
	          // page the later technical block chooses.
	          XDObject xdObj = _conn.getXDObject(itemObjId);
	          baseClass = xdObj.getBottomXDClass().getName();
	          _baseClass = baseClass;
	        } else {
	          baseClass = _baseClass;
	        }

	        // For any other class name, itemDetailPage keeps its earlier value and xdClassDBName
	        // stays null.
	        if ("Manufacturer Item".equals(baseClass)) {
	          itemDetailPage = "CSM_MI_DETAILS";
	          xdClassDBName = "CDM_MANUFACTURER_ITEM";
	          itemType="MI";
	        } else if ("Supplier Item".equals(baseClass)) {
	          itemDetailPage = "CSM_SI_DETAILS";
	          xdClassDBName = "CDM_SUPPLIER_ITEM";
	          itemType="SI";
	        } else if ("Internal Item".equals(baseClass)) {
	          itemDetailPage = "CSM_II_DETAILS";
	          xdClassDBName = "CDM_INTERNAL_ITEM";
	          itemType="II";
	        }

	        itemXDClass = _conn.getXDClassByDBName(xdClassDBName);
	        XDForm xdForm2 = null;
	        xdForm2 = dsc.getXDFormByAlias(itemDetailPage, itemXDClass, true, true, true);

	        if (xdForm2 != null) {
	          // Set the object id
	          String objId = getPtrObjId();
	          // Unlike itemObjId above, the choice here depends on ptrObjId itself. ptrObjId is
	          // used when it is non-null, and queryObjId otherwise.
	          if (objId == null) {
	            objId = getQueryObjId();
	          }
	          xdForm2.setObjectIDProperty(objId);
	          xdItemSet = xdForm2.getXDItemSet();
	          xdItemSet.executeQuery();
	          _commerceContentXDItemSet = xdItemSet;
	          // With zero rows, foundItem keeps what the earlier trials set. In VIEW a trial-1
	          // result therefore still counts, although _commerceContentXDItemSet now holds this
	          // empty set.
	          if (_commerceContentXDItemSet.getNumberOfRows() > 0) {
	            _itemDataXDItem = xdItemSet.getXDItem(0);
	            setObjId(_itemDataXDItem.getObjectID());
	            setItemFlags();
	            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Number of Item Found is: " + _commerceContentXDItemSet.getNumberOfRows());
	            foundItem = true;
	            whichTrial = 2;  // for spec we need to pick different form
	          }
	        }
	      }

	      // if you havent found anything yet we should bomb
	      if (!foundItem) {
	        if (DiscoveryConstants.DEBUG) CommonFunc.debug("3 way mapping and Single object id search trial does not find the item!");
	        // Reached when all trials that ran returned no rows. Nothing below runs, and the
	        // cached sets stay as last assigned.
	        throw new DiscoveryException("Item Not Found");
	      }

	      // Regardless of where the form is found we need to find the item id associated with the item
	      resetId(_itemDataXDItem);
		  // reset the technical spec and tab setId
		  _tecnicalDataXDItemSet = null;
  		  // Clearing the technical set forces the spec query below to run again for the item just
  		  // loaded, and _tabId goes back to its initial "0".
  		  _tabId="0";

	    }

	    // Now get the technical spec data
	    // this should only occur if the technical spec is NULL OR baseclass has changed
	    try {
	      // _isBaseClassChanged starts true and changes only through setIsBaseClassChanged. Unless
	      // a caller clears it, this block and the commerce block above rerun on every call. The
	      // MI, SI and II ids tested here are filled by resetId.
	      if (getObjId() != null) {
	        if ( (getMIId()!=null || getSIId()!=null || getIIId()!=null) && (_tecnicalDataXDItemSet == null || _isBaseClassChanged) ) {
	          _conn = _mm.getConnection();
	          _xdObj = _conn.getXDObject(getObjId());
	          XDClass _xdClass = null;
	          String strLabel = "";
	          XDForm xdForm = null;
	          XDItem thisItem = null;
	          boolean systemConfigFlag = _mm.getDiscoverySystemConfigurations().isAvailable();

	          if (systemConfigFlag != false) {

	            DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
	            if (dsc == null) {
	              if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::getItemDetails - DiscoverySystemConfig object is NULL!");
	              // The method returns without a technical set. _tecnicalDataXDItemSet stays null
	              // and the category name is unchanged.
	              return;
	            }


	            // note that we should choose different forms depending on baseclasses
	            if (_baseClass!=null && _baseClass.equals("Manufacturer Item"))
	              itemSpecPage = "CSM_MANU_ITEM_SPEC";
	            else if (_baseClass!=null && _baseClass.equals("Supplier Item"))
	              itemSpecPage = "CSM_SUPPLIER_ITEM_SPEC";
	            else if (_baseClass!=null && _baseClass.equals("Internal Item"))
	              itemSpecPage = "CSM_INTERNAL_ITEM_SPEC";

	            // For a base class outside the three names, itemSpecPage stays null when the alias
	            // is looked up.
	            _xdClass = _conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
	            xdForm = dsc.getXDFormByAlias(itemSpecPage, _xdClass, true, true, false);
	            // The spec form is narrowed to the object that the item's spec pointer refers to;
	            // getSpecObjectId resolves that id.
	            String specObjId = getSpecObjectId();
	            xdForm.setObjectIDProperty(specObjId);
	            _tecnicalDataXDItemSet = xdForm.getXDItemSet();
	            _tecnicalDataXDItemSet.executeQuery();

	            // Row 0 of the spec result supplies the bottom class, which becomes the item class
	            // and the owner of the ACE and CSM_ITEM_SPEC lookups. It also supplies specObjId.
	            thisItem = _tecnicalDataXDItemSet.getXDItem(0);

	            _xdClass = thisItem.getBottomXDClass();
	            setItemClass(_xdClass);

	            setSpecObjId(thisItem.getObjectID());

	            // The category label joins each class on the path from the form's owning class to
	            // the bottom class, in the order getParentPath returns them. Each class
	            // contributes its label or its name depending on SHOW_DISPLAY_LABEL. For example,
	            // classes named X, Y and Z give "X->Y->Z", and a single class gives no arrow.
	            XDClass[] xdClasses = _xdClass.getParentPath(xdForm.getOwningXDClass());
	            for (int i = 0; i < xdClasses.length; i++) {
	              strLabel = DiscoveryConstants.SHOW_DISPLAY_LABEL?strLabel + xdClasses[i].getLabel():strLabel + xdClasses[i].getName();
	              if (i < xdClasses.length - 1) {
	                strLabel = strLabel + "->";
	              }
	            }
	            this.setCategoryName(strLabel);

	              	// Check to see if the ACE configuration exist for this class
		                try {
		                	// The ACE flag is cleared first, so any lookup failure (which is
		                	// ignored) leaves it false for this item.
		                	this._aceConfigFound = false;
		                	xdForm = _xdClass.getXDFormByName(DiscoveryConstants.BOTTOM_CLASS_CONFIG);
		                	if (DiscoveryConstants.DEBUG) CommonFunc.debug("Technical Spec: objId=" +getSpecObjId()+" BOTTOM_CLASS_CONFIG:"+DiscoveryConstants.BOTTOM_CLASS_CONFIG+ " _xdClass:"+_xdClass+" xdForm:"+xdForm);
		                	if (xdForm != null) {
		                		this._aceConfigFound = true;
		                	}
		                }
		                catch (Exception e) {
		                }

	            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Rows return:" + _tecnicalDataXDItemSet.getNumberOfRows() + " Sql Query for technical spec in Item Details ++++" + _tecnicalDataXDItemSet.getSQL());

	            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Changing XDClass to Supplemental Information and find bottom class:" + _xdClass);
	            // The second spec form is looked up on the bottom class itself rather than on the
	            // supplemental-info class. If found, its result replaces the first technical set
	            // below.
	            itemSpecPage = "CSM_ITEM_SPEC";
	            xdForm = dsc.getXDFormByAlias(itemSpecPage, _xdClass, true, true, false);
	          }

	          // xdForm is null when the configuration is unavailable or the bottom class has no
	          // CSM_ITEM_SPEC form. In either case the first spec result, if any, is kept.
	          // whichTrial is 0 only when cached commerce content skipped the search block; the
	          // form is then queried without an object id set here.
	          if (xdForm != null) {
	          	if (whichTrial!=0) {
	        	  // trial 1 or 2 is successful so objId will represent the item - use it
	            xdForm.setObjectIDProperty(thisItem.getObjectID());
	          	}
	            _tecnicalDataXDItemSet = xdForm.getXDItemSet();
	            _tecnicalDataXDItemSet.executeQuery();
	            if (DiscoveryConstants.DEBUG) CommonFunc.debug("Rows return:" + _tecnicalDataXDItemSet.getNumberOfRows() + " Sql Query for technical spec in Item Details ++++" + _tecnicalDataXDItemSet.getSQL());
	          }

	          String _isKitStr = null;
	          String hasCompStr = null;
	          String hasMraStr = null;
	        }
	      }

	    }	catch (Exception e) {
	        // Any failure in the spec lookup is caught here. The category name is cleared and the
	        // method returns normally, so callers see no exception and _tecnicalDataXDItemSet
	        // keeps whatever value it last reached.
	        this.setCategoryName(null);
	        if (DiscoveryConstants.DEBUG) CommonFunc.debug("Error in finding the technical spec");
	    	e.printStackTrace();
	    }
	}

	/**
	 * Returns the object id of the item's technical-spec record. Coming from screen id 2 with a
	 * content type that matches the base class, the query object id already is the spec object.
	 * Otherwise the part object for the base class is loaded with its class's default form, and
	 * row 0's CSM_PROP_SPEC_PTR value is returned as a canonical string.
	 */
	private String getSpecObjectId() throws DiscoveryException, XDException {
	    // from the buyer side the spec object id should match the objid being used
	 	int prevScreenId = _mm.getPreviousScreenId();
	 	String cnType = _mm.getContentType();
	 	// Each content-type constant is accepted only together with its own base class. For
	 	// example, MANU_ITEM_WITH_SPEC with "Supplier Item" falls through to the lookup below.
	 	if (prevScreenId==2) {
	 	  if ( (cnType.equals(DiscoveryConstants.MANU_ITEM_WITH_SPEC) && _baseClass.equals("Manufacturer Item")) ||
	 		   (cnType.equals(DiscoveryConstants.SUPP_ITEM_WITH_SPEC) && _baseClass.equals("Supplier Item")) ||
	 		   (cnType.equals(DiscoveryConstants.INT_ITEM_WITH_SPEC)  && _baseClass.equals("Internal Item")) )
	 		return getQueryObjId();
	 	}

	    String objId = (getQueryPtrObjId()==null)?getQueryObjId():getPtrObjId();
	    String baseClass = _baseClass;

	    XDConnection conn = _mm.getConnection();
	    DiscoveryClasses dsc = _mm.getDiscoveryClasses();
	    String classAlias = null;

	    // As in the third search, a null query base class means the bottom class is read from the
	    // database. Here it is kept local and _baseClass is not changed.
	    if (getQueryStringBaseClass() == null) {

	      XDObject xdObj = conn.getXDObject(objId);
	      baseClass = xdObj.getBottomXDClass().getName();

	    }

	    // The id chosen above is replaced by the part object id for the base class. These ids are
	    // set by resetId in VIEW operation or by callers through the setters.
	    if (baseClass.equals("Manufacturer Item")) {

	    	classAlias = "CSM_CLASS_MI";
	        objId = this.getMfrPartObjId();

	    } else if (baseClass.equals("Supplier Item")) {

	    	classAlias = "CSM_CLASS_SI";
	        objId = this.getSupplierPartObjId();


	    } else if (baseClass.equals("Internal Item")) {

	    	classAlias = "CSM_CLASS_II";
	        objId = this.getInternalPartObjId();

	    }

	    XDClass xdItemClass = dsc.getXDClass(conn, classAlias);
	    XDForm form = xdItemClass.getDefaultXDForm();
	    form.setObjectIDProperty(objId);
	    XDItemSet itemset = form.getXDItemSet();
	    itemset.executeQuery();
	    XDFormProperty prop = _mm.getHrefCollection().getXDFormProperty(form, "CSM_PROP_SPEC_PTR");

	    // Only row 0 of the part query is read, so the spec id comes from the first matching part
	    // record.
	    objId = itemset.getCanonicalStringValue(0, prop);

	    return objId;


	}

	/**
	 * Copies relationship flags for the found item. When ENABLE_ITEM_INFO_FLAGS is on, each flag
	 * comes from ItemInfo in the listed order, and an exception stops the sequence: for example, a
	 * failure in hasAccessories leaves MRA, SRA, IRA, MI, SI and II at their previous values. When
	 * it is off, all nine flags become true. A null item changes nothing.
	 */
	private void setItemFlags() throws XDException, Exception {
	    if (this._itemDataXDItem != null) {
    	    if (DiscoveryConstants.ENABLE_ITEM_INFO_FLAGS) {
    	    	ItemInfo ifo = new ItemInfo(_mm);
    			ifo.setXDItem(_itemDataXDItem);
    			try {
		    	  setIsKit(ifo.hasWhereUsed());
		    	  setHasComponent(ifo.hasComponents());
		    	  setHasAccessory(ifo.hasAccessories());
		    	  setHasMra(ifo.hasMRA());
		    	  setHasSra(ifo.hasSRA());
		    	  setHasIra(ifo.hasIRA());
		    	  setIsMI(ifo.hasMI());
		    	  setIsSI(ifo.hasSI());
		    	  setIsII(ifo.hasII());
    			}
    			catch (Exception e) {}
    	    } else {
    	    	setIsKit(true);
			  	setHasComponent(true);
			  	setHasAccessory(true);
			  	setHasMra(true);
			  	setHasSra(true);
			  	setHasIra(true);
				setIsMI(true);
				setIsSI(true);
				setIsII(true);
    	    }
	    }
	}

	/**
	 * The bottom class of the spec row, set only in getItemDetails' technical block. It is null
	 * until that block succeeds.
	 */
	public XDClass getItemClass() {
		return _itemClass;
	}

	private void setItemClass(XDClass itemClass) {
		_itemClass = itemClass;
	}

	public XDItemSet getCommerceContent() {

		  return _commerceContentXDItemSet;
	}

	public void setCommerceContent(XDItemSet itemSet) {
		  _commerceContentXDItemSet = itemSet;
	}

	/**
	 * Null until the technical block in getItemDetails has run. It is also cleared whenever the
	 * commerce search block rebuilds.
	 */
	public XDItemSet getTechnicalContent() {

		  return _tecnicalDataXDItemSet;
	}

	public void setCurrXDClass(XDClass currXDClass) {

			_currXDClass = currXDClass;
	}

	public XDClass getCurrXDClass() {

			return _currXDClass;

	}

	

	/**
	 * getItemDetails overwrites this with the object id of the found commerce row.
	 */
	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getObjId() {
		return this.objId;
	}

	

	public void setPtrObjId(String ptrObjId) {
		this.ptrObjId = ptrObjId;
	}

	public String getPtrObjId() {
		return this.ptrObjId;
	}

	

	/**
	 * Filled by resetId from the CDM_ITEM_ID column whose base class is "Manufacturer Item". A
	 * non-null MI, SI or II id is required before getItemDetails runs the spec query.
	 */
	public String getMIId() {
		return MIId;
	}

	public void setMIId(String MIId) {
		this.MIId = MIId;
	}

	

	public String getSIId() {
		return SIId;
	}

	public void setSIId(String SIId) {
		this.SIId = SIId;
	}

	

	public String getIIId() {
		return IIId;
	}

	public void setIIId(String IIId) {
		this.IIId = IIId;
	}

	

	public String getMfrObjId() {
		return mfrObjId;
	}

	public void setMfrObjId(String mfrObjId) {
		this.mfrObjId = mfrObjId;
	}

	

	public String getSupplierObjId() {
		return supplierObjId;
	}

	public void setSupplierObjId(String supplierObjId) {
		this.supplierObjId = supplierObjId;
	}

	

	public String getConsumerObjId() {
		return consumerObjId;
	}

	public void setConsumerObjId(String consumerObjId) {
		this.consumerObjId = consumerObjId;
	}

	

	public boolean getPageSelector() {
		return pageSelector;
	}

	/**
	 * getItemDetails sets this true when trial 1 or 2 finds the item and false on entering trial
	 * 3.
	 */
	public void setPageSelector(boolean pageSelector) {
		this.pageSelector = pageSelector;
	}

	

	/**
	 * Package-visible. When non-null, it is applied as the TBL_BASE_PRICE pointer in trial 1
	 * outside VIEW and in trial 2.
	 */
	String basePriceObjId = null;
	private boolean _priceFlag;

	public void setBasePriceObjId(String basePriceObjId) {
		 this.basePriceObjId = basePriceObjId;
	}

	public String getBasePriceObjId() {
		return this.basePriceObjId;
	}

	
	public void setConnection(XDConnection myXDConnection) {
		_myXDConnection = myXDConnection;
	}

	public XDConnection getConnection() {
		return _myXDConnection;
	}

	
	public void setItemNode(Node itemNode) {
	    _itemNode = itemNode;
	}

	public Node getItemNode() {
	    return _itemNode;
	}

	
	/**
	 * Counts the attachments of the part object matching _baseClass, using the ids on the item
	 * returned by _mm.getItem(), and reports whether the count is above zero. A missing object
	 * sets the count to 0. A null attachment array or any exception leaves the count from the
	 * previous call, so the answer can carry over between items.
	 */
	public boolean isDocumentAvailable() throws XDException {
		String objectID = null;
		XDObject xdObj = null;

		if (_baseClass!=null) {

		    if (_baseClass.equals("Manufacturer Item")) {
		    	objectID = _mm.getItem().getMfrPartObjId();
		    } else if (_baseClass.equals("Supplier Item")) {
		    	objectID = _mm.getItem().getSupplierPartObjId();
		    } else if (_baseClass.equals("Internal Item")) {
		    	objectID = _mm.getItem().getInternalPartObjId();
		    }
		}
		try {
			XDConnection conn = _mm.getConnection();
			if (conn != null && objectID != null) {
		    	xdObj = conn.getXDObject(objectID);
		    }
		    if (xdObj != null) {
		      XDAttachment[] attachArray = xdObj.getAttachments();
		      if (attachArray != null) {
		        this._noOfAttachments = attachArray.length;
		      }
		    } else {
		      this._noOfAttachments = 0;
		    }
		} catch (Exception e){}
		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::isDocumentAvailable(): _baseClass=" +_baseClass+ " objectID=" + objectID + " _noOfAttactments=" + this._noOfAttachments + " xdObj = " + xdObj);
		if (this._noOfAttachments > 0) return true;
		else return false;
	}

	
	public String getTabId() {
		return _tabId;
	}

	/**
	 * A null id is ignored, so the current tab stays as it was.
	 */
	public void setTabId(String id) {
		if (id == null) return;
		_tabId = id;
	}

	
	public boolean getIskit() {
		return _isKit;
	}

	public boolean getIsMI() {
		return _isMI;
	}

	public boolean getIsSI() {
		return _isSI;
	}

	public boolean getIsII() {
		return _isII;
	}

	public void setIsKit(boolean isKit) {
		_isKit = isKit;
	}

	public void setIsMI(boolean isMI) {
		_isMI = isMI;
	}

	public void setIsSI(boolean isSI) {
		_isSI = isSI;
	}
	public void setIsII(boolean isII) {
		_isII = isII;
	}

	/**
	 * @return Returns the _hasAccessory.
	 */
	public boolean getHasAccessory() {
		return _hasAccessory;
	}
	/**
	 * @param hasAccessory The _hasAccessory to set.
	 */
	public void setHasAccessory(boolean hasAccessory) {
		_hasAccessory = hasAccessory;
	}

	/**
	 * @return Returns the _hasComponent.
	 */
	public boolean getHasComponent() {
		return _hasComponent;
	}

	/**
	 * @param hasComponent The _hasComponent to set.
	 */
	public void setHasComponent(boolean hasComponent) {
		_hasComponent = hasComponent;
	}
	/**
	 * @return the _hasMra
	 */
	public boolean getHasMra() {
		return _hasMra;
	}
	/**
	 * @param hasMra the _hasMra to set
	 */
	public void setHasMra(boolean hasMra) {
		_hasMra = hasMra;
	}
	/**
	 * @return the _hasSra
	 */
	public boolean getHasSra() {
		return _hasSra;
	}
	/**
	 * @param hasSra the _hasSra to set
	 */
	public void setHasSra(boolean hasSra) {
		_hasSra = hasSra;
	}
	/**
	 * @return the _hasIra
	 */
	public boolean getHasIra() {
		return _hasIra;
	}
	/**
	 * @param hasIra the _hasIra to set
	 */
	public void setHasIra(boolean hasIra) {
		_hasIra = hasIra;
	}

	public boolean getObjIndex() {
		return _setIndex;
	}

	/**
	 * When true, trial 1 outside VIEW sets its search criteria from objId and the cross-class
	 * pointers; when false, those criteria are skipped.
	 */
	public void setObjIndex(boolean setIndex) {
		_setIndex = setIndex;
	}
	public XDItemSet getComponentItemSet() {
		return _componentSet;
	}
	public void setComponentItemSet(XDItemSet componentSet) {
	  _componentSet= componentSet;
	}

	public XDItemSet getKitItemSet() {
		return _kitSet;
	}
	public void setKitItemSet(XDItemSet kitSet) {
	  _kitSet= kitSet;
	}
	public XDItemSet getAccessoryItemSet() {
		return _accessorySet;
	}
	public void setAccessoryItemSet(XDItemSet accessorySet) {
	  _accessorySet= accessorySet;
	}

	/**
	 * Both tables are keyed by the alternate type string. Hashtable throws NullPointerException
	 * for a null key or value, so type and the stored object must be non-null.
	 */
	public XDItemSet getAceAlternateItemSet(String type) {
		return (XDItemSet)_aceTypeTable.get(type);
	}
	public void setAceAlternateItemSet(String type, XDItemSet itemSet) {
		 _aceTypeTable.put(type, itemSet);
	}

	public SavePatternCriteria getAceSearchCriteria(String type) {
		return (SavePatternCriteria)_saveCritHashTable.get(type);
	}
	public void setAceSearchCriteria(String type, SavePatternCriteria criteria) {
		 _saveCritHashTable.put(type, criteria);
	}

	public Alternates getAlternateObject()
	{
		return _alternateObj;
	}
	public void setAlternateObject(Alternates alternateObj)
	{
	  _alternateObj= alternateObj;
	}
	public XDItemSet getSuggestedAltSet() {
		return _suggestedAltSet;
	}
	public void setSuggestedAltSet(XDItemSet suggestedAltSet) {
	  _suggestedAltSet= suggestedAltSet;
	}

	public XDItemSet getSupplierAltSet() {
		return _supplierAltSet;
	}
	public void setSupplierAltSet(XDItemSet supplierAltSet) {
	  _supplierAltSet = supplierAltSet;
	}

	public boolean getSupplierSet() {
		return _supplierset;
	}
	public void setSupplierSet(boolean supplierSet) {
	  _supplierset= supplierSet;
	}



        /**
         * Tab ids are parsed to Integer keys, so "1" and "01" address the same entry, and a
         * non-numeric id throws NumberFormatException. Before any set call the map does not exist
         * and null is returned.
         */
        public XDItemSet getCustomTabSet(String tabId) {

                if (_customTabSet == null) return null;
                return (XDItemSet)_customTabSet.get(new Integer(tabId));

        }

        /**
         * Creates the map on first use. A later put with the same numeric tab id replaces the
         * earlier item set.
         */
        public void setCustomTabSet(XDItemSet itemset, String tabId) {

                if (_customTabSet == null) {
                        _customTabSet = new Hashtable();
                }

                _customTabSet.put(new Integer(tabId), itemset);

        }

        /**
         * Keeps the map object and empties it; before first use it does nothing.
         */
        public void clearCustomTabSets() {

                if (_customTabSet == null) return;

                _customTabSet.clear();
        }
	public String getAlternateType()
	{
		return _alternateType;
	}
	public void setAlternateType(String alternateType)
	{
	   _alternateType= alternateType;
	}

	public String getMfrPartObjId()
	{

		return _mfrPartObjId;


	}
	public void setMfrPartObjId(String mfrPartObjId)
	{

		_mfrPartObjId = mfrPartObjId;

	}

	public String getSupplierPartObjId()
	{
		return _supplierPartObjId;
	}

	public void setSupplierPartObjId(String supplierPartObjId)
	{
				_supplierPartObjId = supplierPartObjId;

	}


	public String getInternalPartObjId()
	{
		return _internalPartObjId;
	}

	public void setInternalPartObjId(String internalPartObjId)
	{
		_internalPartObjId = internalPartObjId;
	}

	public String getInternalPartToSiteObjId()
	{
		return _internalPartToSiteObjId;
	}

	public void setInternalPartToSiteObjId(String internalPartToSiteObjId)
	{
		_internalPartToSiteObjId = internalPartToSiteObjId;
	}

	public String getSiteObjId()
	{
		return _siteObjId;
	}

	public void setSiteObjId(String siteObjId)
	{
		_siteObjId = siteObjId;
	}
	/**
	 * @return Returns the _headerXMLResullt.
	 */
	public XMLResults getHeaderXMLResullt() {
		return _headerXMLResullt;
	}
	/**
	 * @param resullt The _headerXMLResullt to set.
	 */
	public void setHeaderXMLResullt(XMLResults resullt) {
		_headerXMLResullt = resullt;
	}
	/**
	 * @return Returns the _headerHTMLResullt.
	 */
	public HTMLResults getHeaderHTMLResullt() {
		return _headerHTMLResullt;
	}
	/**
	 * @param resullt The _headerHTMLResullt to set.
	 */
	public void setHeaderHTMLResullt(HTMLResults resullt) {
		_headerHTMLResullt = resullt;
	}
	public void setSelectedHTMLResult(SelectedHTMLResults html)
	{
		_selectedHTMLResult= html;
	}

	public SelectedHTMLResults getSelectedHTMLResult()
	{
		return _selectedHTMLResult;
	}

	/**
	 * @return Returns the _itemXMLResullt.
	 */
	public XMLResults getItemXMLResullt() {
		return _itemXMLResullt;
	}
	/**
	 * @param resullt The _itemXMLResullt to set.
	 */
	public void setItemXMLResullt(XMLResults resullt) {
		_itemXMLResullt = resullt;
	}

	public String getRowId()
	{
	    return _rowId;
	}

	public void setRowId(String rowId) {
		_rowId = rowId;
	}

	/**
	 * Updated only by isDocumentAvailable, so it reflects the last call to that method.
	 */
	public int getNoOfAttachments() {
        return _noOfAttachments;	
      }

	/**
	 * Reads row 0 of the technical set, so getItemDetails must have filled _tecnicalDataXDItemSet
	 * with at least one row first.
	 */
	public XDAttachment [] getAttachments() throws XDException {
		XDItem xdItem= _tecnicalDataXDItemSet.getXDItem(0);
		_itemAttachments =  xdItem.getAttachments();
		return _itemAttachments;
	}

	/**
	 * Computed on first call from HTML results set 7 and the current row id, then cached. Later
	 * calls return the same answer even if the row id changes.
	 */
	public Boolean showAltSupplier() throws XDException, DiscoveryException {

	    if (_showAltSupplier == null) {
	    	Supplier sup = new Supplier(_mm);
	    	_showAltSupplier = new Boolean(sup.showSupplier(_mm.getHTMLResults(7), getRowId()));
	    }
	    return _showAltSupplier;
	 }

	/**
	 * Always ends up true. The field is only assigned here.
	 */
	public Boolean showAltManufacturer() throws XDException, DiscoveryException {

	    if (_showAltManufacturer == null) {
	    	_showAltManufacturer = new Boolean(true);
	    }
	    return _showAltManufacturer;
	 }

	public boolean getIsIntegration()
	{
	    return _isFromIntegration;
	}

	public void setIsIntegration(boolean isFromIntegration)
	{
	    _isFromIntegration = isFromIntegration;
	}


	public String getHeaderHtml() {
		return _headerHtml;
	}

	public void setHeaderHtml(String headerHtml) {
		_headerHtml = headerHtml;
	}

	public String getTabHtml() {
		return _tabHtml;
	}

	public void setTabHtml(String tabHtml) {
		_tabHtml = tabHtml;
	}

	public String getSubPageHtml() {
		return _subPageHtml;
	}

	public void setSubPageHtml(String subPageHtml) {
		_subPageHtml = subPageHtml;
	}

	public String getCategoryName() {
		return _className;
	}

	public void setCategoryName(String categoryName) {
		_className = categoryName;

	}

	public boolean isAceAvailable() {
		return _aceConfigFound;
	}

	public boolean getIsFilterNeeded()
	{
	    return _isFilterNeeded;
	}

	public XDForm getFilterForm()
	{
		return filterForm;
	}
	public ArrayList getAlternateTypeForItem()
	{

		return alternateTypeForItem;


	}

	public void setAlternateTypeForItem(ArrayList alternateTypeForItem)
	{

		this.alternateTypeForItem = alternateTypeForItem;

	}

	public ArrayList getAlternateTypeForValues()
	{
		return this.alternateTypeForValues;
	}

	public void setAlternateTypeForValues(ArrayList alternateTypeForValues)
	{
		this.alternateTypeForValues = alternateTypeForValues;
	}

	public boolean getTabPageRestore()
	{
		return _tabPageRestore;
	}

	public void setTabPageRestore(boolean restore)
	{
		_tabPageRestore = restore;
	}

	public SpecialPrice getSpecialPriceObject()
	{
	  return _specialPriceObj;
	}

	public void setSpecialPriceObject(SpecialPrice specialPriceObj )
	{
	  _specialPriceObj = specialPriceObj;
	}

	public HTMLResults getSpecialPriceHtmlResults()
	{
		return _specialPriceHTMLReults;
	}

	public void setSpecialPriceHtmlResults(HTMLResults reults)
	{
		_specialPriceHTMLReults = reults;
	}

	/**
	 * Records which optional data-model classes exist. For each feature switched on, its
	 * availability flag is set true when the class alias resolves. A null result or an exception
	 * leaves the flag untouched rather than setting it false. For each feature switched off, the
	 * flag is set false. The three alternate classes are checked independently, so one failing
	 * does not stop the others.
	 */
	public static void isItemRelatedDataModelExist(ModelManager mm) throws DiscoveryException, XDException

	{
	  XDClass _xdclass = null;
	  if(DiscoveryConstants.SHOW_COMPONENTS || DiscoveryConstants.SHOW_KITS) {
	    try
	    {
	       _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "TBL_COMPONENT");
	      if(_xdclass != null)
	      {
	    mm.setComponentAvailable(true);
	      }

	    }
	    catch (Exception e)
	    {
	    }
  } else {
	mm.setComponentAvailable(false);
  }
  if(DiscoveryConstants.SHOW_ACCESSORY) {
	    try
	    {
	       _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_CLASS_ACC");
	      if(_xdclass != null)
	      {
	    mm.setAccessoryAvailable(true);
	      }

	    }
	    catch (Exception e)
	    {
	    }
  } else {
	mm.setAccessoryAvailable(false);
  }

  if(DiscoveryConstants.SHOW_ALTERNATES) {

	    try
	    {
	       _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_CLASS_MI_ALT");
	      if(_xdclass != null)
	      {
	        mm.setManufAltAvailable(true);

	      }
	    }


	    catch (Exception e)
	    {
	    }
	    try
	    {
	       _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_CLASS_SI_ALT");
	      if(_xdclass != null)
	      {
	        mm.setSuppAltAvailable(true);

	      }
	    }

	    catch (Exception e)
	    {
	    }

	    try
	    {
	       _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(), "CSM_CLASS_II_ALT");
	      if(_xdclass != null)
	      {
	        mm.setInternalAltAvailable(true);

	      }
	    }

	    catch (Exception e)
	    {
	    }
  } else {
    mm.setSuppAltAvailable(false);
    mm.setManufAltAvailable(false);
    mm.setInternalAltAvailable(false);
  }
	}


	/**
	 * Computes isBuyerSite once and caches it; later calls return the cached Boolean.
	 */
	public Boolean showSite() throws XDException, Exception {
		if (this._showSite == null) {
	    	this._showSite = new Boolean(isBuyerSite());
	    }
	    return this._showSite;
	}

	/**
	 * Each known alternate type has its own cached answer, computed on first request. An unknown
	 * type returns false every time and caches nothing.
	 */
	public Boolean showAlternate(int type) throws XDException, Exception {
		switch (type) {
		case alternate_S_MI:
			if (_show_S_MI == null) {
				_show_S_MI =  new Boolean(isShowAlternate(type));
			}
			return _show_S_MI;
		case alternate_S_II:
			if (_show_S_II == null) {
				_show_S_II =  new Boolean(isShowAlternate(type));
			}
			return _show_S_II;
		case alternate_I_MI:
			if (_show_I_MI == null) {
				_show_I_MI =  new Boolean(isShowAlternate(type));
			}
			return _show_I_MI;
		case alternate_I_SI:
			if (_show_I_SI == null) {
				_show_I_SI =  new Boolean(isShowAlternate(type));
			}
			return _show_I_SI;
		default:
			return new Boolean(false);
		}
	}

	/**
	 * Drops one cross-class pointer for the given type and applies the rest to that type's
	 * alternate form. It returns true only when the query yields more than one row. For example,
	 * alternate_S_MI clears the MIMO id and searches by the SISO and IICO ids, so two or more
	 * matching rows give true. A missing configuration or form gives false.
	 */
	private boolean isShowAlternate(int type) throws XDException, Exception {
		String mimoObjId = this.getMIMOObjId();
		String sisoObjId = this.getSISOObjId();
		String iicoObjId = this.getIICOObjId();
		String configName =null;
		XDForm currXDForm = null;
		XDItemSet otherSiteData = null;

		_mm.getHTMLResults(7);
    	getRowId();
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
	   	if (dsc == null) {
	        if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::isShowAlternate - DiscoverySystemConfig object is NULL!");
	        return false;
	    }

		switch (type) {
		case alternate_S_MI: //supplier item -> mfr(buy) items
			configName ="CSM_ALTERNATE_S_MI";
			mimoObjId=null;
			break;
		case alternate_S_II:
			configName ="CSM_ALTERNATE_S_II";
			iicoObjId=null;

			break;
		case alternate_I_MI://internal item -> mfr(buy)
			configName ="CSM_ALTERNATE_I_MI";
			mimoObjId=null;
			break;
		case alternate_I_SI: // internal item -> supplier items
			configName ="CSM_ALTERNATE_I_SI";
			sisoObjId=null;
			break;
		}

		// configName stays null only for a type outside the four constants. showAlternate never
		// passes such a type.
		currXDForm =  dsc.getXDFormByAlias (configName,"CSM_CLASS_SUPPLEMENTAL_INFO", false, false, true);

		if (currXDForm!=null ) {
			setSearchCriteria(_mm, currXDForm, mimoObjId, sisoObjId, iicoObjId);
		    otherSiteData = currXDForm.getXDItemSet();
		    otherSiteData.executeQuery();

		    if (otherSiteData!=null ) {
		    	if (otherSiteData.getNumberOfRows() > 1) {
		    		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::isShowAlternate");
		    		return true;
		    	}
		    	else {
		    		return false;
		    	}
		    }
		    else {
		    		return false;
		    }
		}
		else {
			return false;
		}


	}

	/**
	 * Applies only the MIMO and SISO pointers, with the IICO one left out, to the
	 * CSM_ALTERNATE_SITES form. It is true when more than one row comes back and false when the
	 * configuration or form is missing or at most one row matches.
	 */
	private boolean isBuyerSite() throws XDException, Exception {
		XDForm currXDForm = null;
		XDItemSet otherSiteData = null;

		_mm.getHTMLResults(7);
    	getRowId();

	   	DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations();
	   	if (dsc == null) {
	        if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::isBuyerSite - DiscoverySystemConfig object is NULL!");
	        return false;
	    }

		currXDForm =  dsc.getXDFormByAlias ("CSM_ALTERNATE_SITES","CSM_CLASS_SUPPLEMENTAL_INFO", false, false, true);

		if (currXDForm!=null ) {
		    setSearchCriteria(_mm, currXDForm, this.getMIMOObjId(), this.getSISOObjId(), null);
		    otherSiteData = currXDForm.getXDItemSet();
		    otherSiteData.executeQuery();

		    if (otherSiteData!=null ) {
		    	if (otherSiteData.getNumberOfRows() > 1) {
		    		if (DiscoveryConstants.DEBUG) CommonFunc.debug("ItemDetails::isBuyerSite");
		    		return true;
		    	}
		    	else {
		    		return false;
		    	}
		    }
		    else {
		    		return false;
		    }
		}
		else {
			return false;
		}

	}

	public boolean getPriceFlag(){
		  return this._priceFlag;
		}

	public void setPriceFlag(boolean priceFlag){
		  this._priceFlag=priceFlag;
		}
	
	public XDItem getHeaderXDItem() {
	  return _itemDataXDItem;
	}

	public boolean getIsBaseClassChanged() {
	  return _isBaseClassChanged;
	}

	/**
	 * While true, each getItemDetails call rebuilds both the commerce and the technical item sets
	 * instead of using the cached ones.
	 */
	public void setIsBaseClassChanged(boolean isBaseClassChanged) {
	  _isBaseClassChanged = isBaseClassChanged;
	}

	public String getBaseClass() {
	  return _baseClass;
	}
	public void setBaseClass(String baseClass ) {
	  _baseClass = baseClass;
	}
	
	public void setEdResults(HTMLResults htmlRes) {
		this.edResults = htmlRes;
	}
	
	public HTMLResults getEdResults() {
		return this.edResults;
	}

	/**
	 * When true, getItemDetails skips trials 1 and 2 and can find the item only through the third,
	 * single-object search.
	 */
	public void setIsFromEDItemDetails(boolean fromEDItemDetails) {
		  this._fromEDItemDetails=fromEDItemDetails;
	}

	public boolean getIsFromEDItemDetails(){
		  return this._fromEDItemDetails;
	}
//====================== Instance variables ====================================

  private String _rowId = null;
  private  XDConnection _myXDConnection;
  private  Node _itemNode;
  /**
   * The cached commerce result. A non-null value makes getItemDetails skip all searches unless the
   * base class changed.
   */
  private XDItemSet _commerceContentXDItemSet;
   private Hashtable _saveCritHashTable = new Hashtable();
  private XDClass _itemClass;
  private boolean _aceConfigFound = false;
  private boolean _hasComponent = false;
  private boolean _isKit = false;
  private boolean _isMI = false;
  private boolean _isSI = false;
  private boolean _isII = false;
  private boolean _hasMra = false;
  private boolean _hasSra = false;
  private boolean _hasIra = false;
  private boolean _hasAccessory = false;
  private boolean _setIndex = false;

  /**
   * A null value in these caches means not yet computed; the matching show* method fills each one
   * on first call.
   */
  private Boolean _showAltSupplier = null;
  private Boolean _showAltManufacturer = null;
  private Boolean _showSite = null;
  private Boolean _show_S_MI = null;
  private Boolean _show_S_II = null;
  private Boolean _show_I_MI = null;
  private Boolean _show_I_SI = null;

  /**
   * Written only by isDocumentAvailable. A failed lookup keeps the previous count.
   */
  private int _noOfAttachments = 0;
  private  Hashtable _aceTypeTable = new Hashtable();
  private boolean _supplierset;
  private XDAttachment[] _itemAttachments;
  private XMLResults _headerXMLResullt = null;
  private HTMLResults _headerHTMLResullt = null;
  private SelectedHTMLResults _selectedHTMLResult = null;
  private XMLResults _itemXMLResullt = null;
  private String _mfrPartObjId  = null;
  private String _supplierPartObjId = null;
  private String _alternateType = null;
  private XDItemSet _accessorySet = null;
  private XDItemSet _componentSet = null;
  private XDItemSet _kitSet = null;
        /**
         * Created lazily by setCustomTabSet and keyed by Integer tab ids.
         */
        private Hashtable _customTabSet = null;
        private String _tabId = "0";
  private Alternates _alternateObj = null;
  private String objId ;
  private String ptrObjId;

  private String MIId;
  private String SIId;
  private String IIId;
  private String mfrObjId ;
  private String supplierObjId ;
  private String consumerObjId ;
  private String _headerHtml = null;
  private String _tabHtml = null;
  private String _subPageHtml = null;
  private ArrayList alternateTypeForItem = null;
  private ArrayList alternateTypeForValues = null;
  private XDItemSet _supplierAltSet = null;
  private XDItemSet _suggestedAltSet = null;
  private boolean _isFilterNeeded = false;
  private XDForm filterForm = null ;
  private boolean _isFromIntegration = false;
  private XDClass _currXDClass;
  private XDItem _itemDataXDItem = null;
  private XDItemSet _tecnicalDataXDItemSet = null;
  

  private ModelManager _mm;
  private String _className;
  private String _siteObjId = null;
  private String _internalPartObjId = null;
  private String _internalPartToSiteObjId = null;

  private String Working_OBJECT_ID = null;
  public void setItemDetailsObjectID ( String id ) {
	Working_OBJECT_ID = id;
  }
  public String getItemDetailsObjectID (  ) {
	return Working_OBJECT_ID;
  }
  
  private boolean ITEM_MI_FLAG = false;
  public void setItemDetailsMIFlag ( boolean flag ) {
	ITEM_MI_FLAG = flag;
  }
  public boolean  getItemDetailsMIFlag (  ) {
	return ITEM_MI_FLAG;
  }
  
  private boolean ITEM_SI_FLAG = false;
  public void setItemDetailsSIFlag ( boolean flag ) {
	ITEM_SI_FLAG = flag;
  }
  public boolean  getItemDetailsSIFlag (  ) {
	return ITEM_SI_FLAG;
  }
  
  private boolean ITEM_II_FLAG = false;
  public void setItemDetailsIIFlag ( boolean flag ) {
	ITEM_II_FLAG = flag;
  }
  public boolean  getItemDetailsIIFlag (  ) {
	return ITEM_II_FLAG;
  }
  
  private boolean ITEM_ACCESSORY_FLAG = false;
  public void setItemDetailsACCFlag ( boolean flag ) {
	ITEM_ACCESSORY_FLAG = flag;
  }
  public boolean  getItemDetailsACCFlag (  ) {
	return ITEM_ACCESSORY_FLAG;
  }
  
  private boolean ITEM_ALTERNATE_FLAG = false;
  public void setItemDetailsALTFlag ( boolean flag ) {
	ITEM_ALTERNATE_FLAG = flag;
  }
  public boolean  getItemDetailsALTFlag (  ) {
	return ITEM_ALTERNATE_FLAG;
  }

  /**
   * These two flags start true, while the other item-detail flags start false.
   */
  private boolean ITEM_KIT_FLAG = true;
  public void setItemDetailsKITFlag ( boolean flag ) {
	ITEM_KIT_FLAG = flag;
  }
  public boolean  getItemDetailsKITFlag (  ) {
	return ITEM_KIT_FLAG;
  }

  private boolean ITEM_COMPONENT_FLAG = true;
  public void setItemDetailsBOMFlag ( boolean flag ) {
	ITEM_COMPONENT_FLAG = flag;
  }
  public boolean getItemDetailsBOMFlag (  ) {
	return ITEM_COMPONENT_FLAG;
  }
  
  
  /**
   * The setter stores the caller's map itself, so later changes made through either reference are
   * seen by both.
   */
  private Hashtable excalTabsMap = new Hashtable(); 
  public void setExcalTabsMap( Hashtable excalTabsMap ) {
	this.excalTabsMap = excalTabsMap;
  }
  public Hashtable getExcalTabsMap (  ) {
	return this.excalTabsMap;
  }
  
  private String currentTab = null;
  public void setCurrentTab( String id ) {
	currentTab = id;
  }
  public String getCurrentTab (  ) {
	return this.currentTab;
  }
  
  /**
   * getItemDetails sets this to MI, SI or II from the base class during the commerce search.
   */
  private String itemType = "MI";
  public void setItemType( String id ) {
	itemType = id;
  }
  public String getItemType (  ) {
	return this.itemType;
  }
  
  private String mimoObjId = null;
  public void setMIMOObjId( String id ) {
	mimoObjId = id;
  }
  public String getMIMOObjId (  ) {
	// Resolved lazily from the CSM_CLASS_MI_TO_MO pointer in HTML results set 7 and kept once
	// found. A null result is not cached, so each call retries the lookup. The SISO and IICO
	// getters below follow the same pattern with their own class aliases.
	if (mimoObjId==null)
	  mimoObjId = getCrossClassPointerObjId("CSM_CLASS_MI_TO_MO");
	  
	return mimoObjId;
  }
  
  private String sisoObjId = null;
  public void setSISOObjId( String id ) {
	sisoObjId = id;
  }
  public String getSISOObjId (  ) {
	if (sisoObjId==null)
	  sisoObjId = getCrossClassPointerObjId("CSM_CLASS_SI_TO_SO");
	  
	return sisoObjId;
  }
  
  private String iicoObjId = null;
  public void setIICOObjId( String id ) {
	iicoObjId = id;
  }
  public String getIICOObjId (  ) {
	if (iicoObjId==null)
	  iicoObjId = getCrossClassPointerObjId("CSM_CLASS_ITEM_TO_CO");
	  
	return iicoObjId;
  }
  
  private String uomObjId = null;
  public void setUOMObjId( String id ) {
	uomObjId = id;
  }
  public String getUOMObjId (  ) {
	return uomObjId;
  }

  private String specObjId = null;
  public void setSpecObjId( String id ) {
	specObjId = id;
  }
  public String getSpecObjId (  ) {
	return specObjId;
  }
    
  /**
   * Reads a class pointer from HTML results set 7 for the current row. If no row id is set yet,
   * row 0's id is stored in _rowId, which getRowId and showAltSupplier then also see. Any
   * exception yields null.
   */
  private String getCrossClassPointerObjId(String classAlias) {
	String pointerValue = null;
	try {
	  HTMLResults _tempHtmlRes = _mm.getHTMLResults(7);
	  String _classLabel = _mm.getDiscoveryClasses().getClassLabel(classAlias);
	  if(_rowId == null) {
	    _rowId = _tempHtmlRes.getRowAtIndex(0);
      }
	  pointerValue = CommonFunc.getClassPointerObjId(_classLabel, _tempHtmlRes, _rowId, _mm);
	} catch (Exception ew) {
	}
	return pointerValue;
  }
  
  /**
   * Applies each non-null pointer id to the form under its cross-class alias. An exception is
   * printed and swallowed, so pointers set before the failure stay on the form.
   */
  public static void setSearchCriteria( ModelManager mm, XDForm xdForm,
                                        String mimoObjId, String sisoObjId, String iicoObjId) {


    try {
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("In setSearchCriteria: mimoObjId="+mimoObjId+" sisoObjId="+sisoObjId+" iicoObjId="+iicoObjId);

      if (mimoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_MI_TO_MO", mimoObjId, mm);
      if (sisoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_SI_TO_SO", sisoObjId, mm);
      if (iicoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_ITEM_TO_CO", iicoObjId, mm);
    }
    catch (Exception e) {
      e.printStackTrace();
      CommonFunc.debug("Error in setting search criteria in ItemDetails.setSearchCriteria()");
    }
  }

  /**
   * Sets the object id from classObj when it is given, then applies each non-null pointer id the
   * same way as the three-id overload. Errors are printed and swallowed, leaving the form
   * partially set.
   */
  public static void setSearchCriteria( ModelManager mm, XDForm xdForm, XDObject classObj,
                                       	XDObject mfrPartObj, XDObject supplierPartObj, XDObject internalPartObj,
                                        XDObject mfrObj, XDObject supplierObj, XDObject consumerObj,
                                        String mimoObjId, String sisoObjId, String iicoObjId, String uomObjId) {

    XDForm myHelperForm = null;
    XDFormProperty[] formProperties = null;

    try {
      if (classObj!=null) xdForm.setObjectIDProperty(classObj);

      if (mimoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_MI_TO_MO", mimoObjId, mm);
      if (sisoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_SI_TO_SO", sisoObjId, mm);
      if (iicoObjId!=null) CommonFunc.setCrossClassPointer(xdForm, "CSM_CLASS_ITEM_TO_CO", iicoObjId, mm);
    }
    catch (Exception e) {
      e.printStackTrace();
      CommonFunc.debug("Error in setting search criteria in ItemDetails.setSearchCriteria()");
    }
  }

  /**
   * Does nothing unless DEBUG is on. Any exception stops the printing silently.
   */
  public static void printXDItemSet(XDItemSet thisItemSet) {

    try {
      if (!DiscoveryConstants.DEBUG) return;
      CommonFunc.debug("Total number of items is: " + thisItemSet.getNumberOfRows());
      for (int ix=0; ix<thisItemSet.getNumberOfRows(); ix++) {
    	  CommonFunc.debug("Item " + ix + ":");
          printXDItem(thisItemSet.getXDItem(ix));
      }
    } catch (Exception e) {
    }
  }

  public static void printXDItem(XDItem thisItem) {

    try {
      if (thisItem == null) return;
      if (!DiscoveryConstants.DEBUG) return;

      if (DiscoveryConstants.DEBUG) CommonFunc.debug("FormName: "+thisItem.getXDForm().getLabel()+" objId="+thisItem.getObjectID());
      for (int ix=0; ix<thisItem.getNumberOfColumns(); ix++) {
        String columnValue = thisItem.getStringValue(ix);
        XDFormProperty prop = thisItem.getXDFormProperty(ix);
        String propClassLabel = prop.getOwningXDClass().getLabel();
        String propBaseClassLabel = prop.getBaseXDClass().getLabel();
        String dbLabel = prop.getDBName();
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("  ix="+ix+" dbLable="+dbLabel+" propClassLabel="+propClassLabel+" baseClass="+propBaseClassLabel+" columnValue="+columnValue);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Classifies each column of the row by its base class name and DB name. It stores the item ids
   * (CDM_ITEM_ID under "Manufacturer Item", "Supplier Item" or "Internal Item") and the
   * manufacturer, supplier and consumer pointer ids. An exception ends the scan silently, keeping
   * the values set so far.
   */
  public void resetId(XDItem thisItem) {

    try {
      if (thisItem != null) {
        // Every column is read. When several columns match the same rule,
        // the later column overwrites the earlier value.
        for (int ix=0; ix<thisItem.getNumberOfColumns(); ix++) {
          String columnValue = thisItem.getStringValue(ix);
          XDFormProperty prop = thisItem.getXDFormProperty(ix);
          prop.getOwningXDClass().getName();
          String propBaseClassLabel = prop.getBaseXDClass().getName();
          String dbLabel = prop.getDBName();
          if (propBaseClassLabel.equals("Manufacturer Item") && dbLabel.equals("CDM_ITEM_ID")) setMIId(columnValue);
          else if (propBaseClassLabel.equals("Supplier Item") && dbLabel.equals("CDM_ITEM_ID")) setSIId(columnValue);
          else if (propBaseClassLabel.equals("Internal Item") && dbLabel.equals("CDM_ITEM_ID")) setIIId(columnValue);
          else if (dbLabel.equals("CDM_MANUFACTURER_PTR")) setMfrObjId(columnValue);
          else if (dbLabel.equals("CDM_SUPPLIER_PTR")) setSupplierObjId(columnValue);
          else if (dbLabel.equals("CDM_CONSUMER_PTR")) setConsumerObjId(columnValue);
       }
      }
      // Only in VIEW operation are the part object ids read from the row's class pointers. A null
      // result keeps the previously set id.
      if(_mm.getOperation() != null && _mm.getOperation().equals(DiscoveryConstants.VIEW))
      {
  		String mfrPartClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_MI");
  		String  mfrPartObjId = CommonFunc.getClassPointerObjId(mfrPartClassLabel, thisItem, _mm);
  		if(mfrPartObjId != null)
  	      setMfrPartObjId(mfrPartObjId);
  		String supplierPartClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_SI");
  		String  suppPartObjId = CommonFunc.getClassPointerObjId(supplierPartClassLabel, thisItem, _mm);
  		if(suppPartObjId != null)
  		  setSupplierPartObjId(suppPartObjId);
  		String internalPartClassLabel = _mm.getDiscoveryClasses().getClassLabel("CSM_CLASS_II");
  		String  internalPartObjId = CommonFunc.getClassPointerObjId(internalPartClassLabel, thisItem, _mm);
  		if(internalPartObjId != null)
  		  setInternalPartObjId(internalPartObjId);
      }
    } catch (Exception e) {
    }
  }

  private boolean _tabPageRestore = false;

  private SpecialPrice _specialPriceObj = null;
  private XMLResults _specialPriceXMLReults = null;
  private HTMLResults _specialPriceHTMLReults = null;
  private String _baseClass = null;


  /**
   * Starts true, so the first getItemDetails call always runs the searches even if a commerce set
   * was supplied through setCommerceContent.
   */
  private boolean _isBaseClassChanged = true;

  private boolean pageSelector = true;
  
  /**
   * Selectors for showAlternate; each constant has its own cached answer and its own alternate
   * configuration alias.
   */
  public static final int  alternate_S_MI = 1;
  public static final int  alternate_S_II = 2;
  public static final int  alternate_I_MI = 3;
  public static final int  alternate_I_SI = 4;

  private String queryObjId;
  private String queryPtrObjId;
  private String queryStringBaseClass;
  private HTMLResults edResults = null;
  @SuppressWarnings("unused")
private boolean milPresent = false;
  @SuppressWarnings("unused")
private boolean vipPresent = false;
  /**
   * Set only through setIsFromEDItemDetails; while true, getItemDetails skips the two mapping
   * searches.
   */
  private boolean _fromEDItemDetails = false;
  
  private XDItem resXDItem = null;
  public void setResXDItem(XDItem item) {
	this.resXDItem = item;  
  }
  public XDItem getResXDItem() {
	return this.resXDItem;  
  }
}
