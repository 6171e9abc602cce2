/*
 * Loads an organization's details, header, addresses, contacts, notes, qualified partners and
 * parent/child hierarchy by pointing configured XD forms at an object id and running their
 * queries, then keeps each result set in a field for the getters. The constructor takes the
 * ModelManager, which supplies the connection, classes and forms, and caches the locale's word for
 * true. Callers set the object id before loading; getSupplierDetails or fetchHierarchy sets
 * _xdConn, which the notes, address, contact and partner loaders then read. Every loader
 * overwrites the shared _currXDForm, and several skip their query once their field is filled.
 */
package com.i2.srm.ui.csm.module.supplier;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.io.IOException;
import java.util.Hashtable;

/**
 *
 *	This class holds all public methods used to retrieve supplier details from the supplier object data model.
**/

public class Supplier {
    /**
     * Object id every query is keyed on; getOrgFromOrgtoAddress may replace it with the
     * organization pointer read from an organization-address row.
     */
    private String _objId;
    /**
     * Stays null unless detail loading finds the supplier identifier equal to the upper-cased true
     * word, in which case it becomes "S"; nothing here resets it.
     */
    private String _supplierType;

    public Supplier (ModelManager _mm) throws XDException, DiscoveryException {
    	this._modelManager = _mm;

       XDLocaleInfo _loc = _modelManager.getLocaleInfo();

       // Kept for the supplier-type check, which compares stored identifiers against the
       // upper-cased form of this word.
       _trueWord  = _loc.getBooleanWord(true) ;

    }

	/**
	 * Runs up to three queries on the organization class, in order: the default form to decide the
	 * supplier type, the details form into _suppDataXDItem, then the header form into
	 * _suppHeaderSet. Both the details and header queries use whatever id is current after the
	 * details step.
	 */
	public void getSupplierDetails () throws XDException, Exception {

		_xdConn = _modelManager.getConnection() ;
		_suppXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION");

		// Only this first query is guarded by a non-null id; the details and header queries below
		// run even when the id is null.
		if (this.getObjId() != null && _suppXDClass != null) {

			_currXDForm = _suppXDClass.getDefaultXDForm() ;

			if ( _currXDForm != null ) {

				_currXDForm.setObjectIDProperty(this.getObjId()) ;

				XDItemSet itemset = _currXDForm.getXDItemSet();
				itemset.executeQuery() ;

				_supplierItemSet = itemset;

				if ( itemset != null && itemset.getNumberOfRows() > 0) {
						String suppType =HrefUtility.getResultStringValue(itemset.getXDItem(0), "CSM_IS_SUPPLIER_IDENTIFIER", _modelManager);
					// The match is case-sensitive against the upper-cased word, so with a word of
					// "Yes" only a stored "YES" sets the type to "S".
					if ( suppType != null && _trueWord != null && suppType.equals(_trueWord.toUpperCase()) ) {
							this.setSupplierType("S") ;
					}
				}

			}

		}

		if (_suppXDClass != null) {

			_currXDForm = _modelManager.getDiscoverySystemConfigurations().
									getXDFormByAlias("CSM_ORGANIZATION_DETAILS", _suppXDClass) ;

				if ( _currXDForm != null ) {

					XDItemSet itemset = null;
					_currXDForm.setObjectIDProperty(this.getObjId()) ;
					itemset = _currXDForm.getXDItemSet();
					itemset.executeQuery() ;

					if ( itemset != null && itemset.getNumberOfRows() <= 0) {
						//The system is trying to get the details from the OrganizationToAddress table and set the object ID in the Organization's details class
						getOrgFromOrgtoAddress();
						// If the address lookup found an organization pointer, the id has changed
						// and the details query reruns for that organization; otherwise the id is
						// unchanged and the same query simply runs again.
						_currXDForm.setObjectIDProperty(this.getObjId()) ;
						itemset = _currXDForm.getXDItemSet();
						itemset.executeQuery() ;
					}
					// Row count is checked because the retried query can still be empty, which
					// leaves suppType null and the type unchanged.
					String suppType = itemset.getNumberOfRows() > 0 ? HrefUtility.getResultStringValue(itemset.getXDItem(0), "CSM_IS_SUPPLIER_IDENTIFIER", _modelManager) : null;
					if ( suppType != null && _trueWord != null && suppType.equals(_trueWord.toUpperCase()) ) {
							this.setSupplierType("S") ;
					}

						// Stored even when empty, yet isDocumentAvailable reads row 0 of this set
						// directly.
						_suppDataXDItem = itemset ;
				}


		// Piece of code to extract the _suppHeaderSet object.


			_currXDForm = _modelManager.getDiscoverySystemConfigurations().
			getXDFormByAlias("CSM_ORGANIZATION_HEADER", _suppXDClass) ;

			if ( _currXDForm != null ) {

				_currXDForm.setObjectIDProperty(this.getObjId()) ;
				XDItemSet itemset = _currXDForm.getXDItemSet();
				itemset.executeQuery() ;


                _suppHeaderSet = itemset;
			}
		}
	}

	/**
	 * Treats the current id as an organization-address object and, when its first row carries a
	 * non-null organization pointer, switches _objId to that pointer and sets the active tab index
	 * to 1. A missing class, missing form or empty result leaves both untouched.
	 */
	private void getOrgFromOrgtoAddress() throws DiscoveryException,XDException,Exception{
		XDClass orgtoAddress = _modelManager.getDiscoveryClasses().getXDClass(
				_xdConn, "TBL_ORGANIZATION_ADDRESS");
		XDForm defaultForm = null;
		XDItemSet itemset = null;
		if (orgtoAddress != null) {
			defaultForm = orgtoAddress.getDefaultXDForm();
			if (defaultForm != null) {
				defaultForm.setObjectIDProperty(this.getObjId());
				itemset = defaultForm.getXDItemSet();
				itemset.executeQuery();
			}
			if (itemset != null && itemset.getNumberOfRows() > 0) {
				String orgOBJID = null;
				orgOBJID = itemset.getXDItem(0).getStringValue(
						defaultForm.getXDFormPropertyByDBName("CDM_ORGANIZATION_PTR"));
				String orgAddressOBJID = null;
				orgAddressOBJID = itemset.getXDItem(0).getStringValue(
						defaultForm.getXDFormPropertyByDBName("CDM_ADDRESS_PTR"));
				if (orgOBJID != null) {
					setObjId(orgOBJID);
					setActiveTabIndex(1);
				}
			}}}
		//fetching the hierarchy
		public void fetchHierarchy() throws DiscoveryException, XDException, Exception {
			// Walks up the CDM_BELONGS_TO_PTR chain from this organization until a null pointer,
			// storing each ancestor's code under keys "0", "1", and so on; level 0 is the
			// organization itself, so it is skipped. Example: A belongs to B, and B belongs to A:
			// level 1 stores B at "0", level 2 stores A at "1", and level 3 finds B already
			// present and stops.
			int levels=0;
			int levelIndex=0;
			String parentObjId = null;
			// A fresh table on each call, so codes from an earlier walk never mix with the new
			// one.
			_parentOrcCodes=new Hashtable();
			_xdConn = _modelManager.getConnection();
			_suppXDClass =  _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION");
			if (this.getObjId() != null && _suppXDClass != null) {
				_currXDForm = _suppXDClass.getDefaultXDForm();
				if (_currXDForm != null) {
					parentObjId = this.getObjId();
					do {
						_currXDForm.setObjectIDProperty(parentObjId);
						XDItemSet itemset = _currXDForm.getXDItemSet();
						itemset.executeQuery();
						XDItem xdItem = itemset.getXDItem(0);
						XDFormProperty parentProp = _currXDForm.getXDFormPropertyByDBName("CDM_BELONGS_TO_PTR");
						XDFormProperty orgProp = _currXDForm.getXDFormPropertyByDBName("CDM_ORGANIZATION_CODE");
						if (levels != 0) {
							// Hashtable.contains tests values, not keys, so this detects a
							// repeated organization code and ends the walk on a cycle.
							if (_parentOrcCodes.contains(xdItem.getStringValue(orgProp)))
							{break;}
							_parentOrcCodes.put(levelIndex + "", xdItem.getStringValue(orgProp));
							levelIndex++;
						}
						parentObjId = xdItem.getStringValue(parentProp);
						levels++;
					}while (parentObjId != null);


					// The walk only changed a local variable, so the child query below still
					// filters on the starting organization's own id.
					_currXDForm = _modelManager.getDiscoverySystemConfigurations().
						getXDFormByAlias("CSM_CONFIG_CHILD_ORGANIZATION_DETAILS", _suppXDClass) ;

					if ( _currXDForm != null ) {
						CommonFunc.debugFormData(_currXDForm,"TP") ;
						HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(), "CSM_ORGANIZATION_BELONGS_PTR", this.getObjId(), _modelManager);
						CommonFunc.debugFormData(_currXDForm,"TP") ;
						XDItemSet itemset = _currXDForm.getXDItemSet();
						itemset.executeQuery();
						_childOrgsItemSet = itemset;
					if(_childOrgsItemSet != null)System.out.println("No of childrens -->" + _childOrgsItemSet.getNumberOfRows());
					}
				}
			}
		}

		public void getNotesInfo() throws DiscoveryException, XDException, Exception {

		// Loads the notes of the organization through the CSM_ORGANIZATION_NOTES form.

		_suppNotesXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION_NOTES");

		// Queries only once per instance; changing the id afterwards still returns the first
		// organization's notes until the field is cleared.
		if (_notesDataXDItem == null && _suppNotesXDClass != null) {

			_currXDForm = _modelManager.getDiscoverySystemConfigurations().
				getXDFormByAlias("CSM_ORGANIZATION_NOTES", _suppNotesXDClass) ;

			if ( _currXDForm != null ) {

				HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(),"CSM_ORGANIZATION_PTR", this.getObjId(),_modelManager) ;
				XDItemSet itemset = _currXDForm.getXDItemSet();
				itemset.executeQuery() ;
				_notesDataXDItem = itemset;
			}
		}
	}

	public void getAddressInfo() throws DiscoveryException, XDException, Exception {


		// Pieces code to identify the _addDataXDItem
		//  Step 1. Get the class for TBL_ORGANIZATION_ADDRESS from classes
		//	Step 2. Get the CSM_CONFIG_ORGANIZATION_ADDRESSES form.
		//	3. Extract the XDItemSet from that form

		_suppAddXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION_ADDRESS");

		// Cached like the notes: once filled, later calls leave the address set unchanged.
		if (_addDataXDItem == null && _suppAddXDClass != null) {

			_currXDForm = _modelManager.getDiscoverySystemConfigurations().
				getXDFormByAlias("CSM_CONFIG_ORGANIZATION_ADDRESSES", _suppAddXDClass) ;

				if ( _currXDForm != null ) {

				HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(),"CSM_ORGANIZATION_PTR", this.getObjId(),_modelManager) ;


				XDItemSet itemset = _currXDForm.getXDItemSet();

				itemset.executeQuery() ;
				_addDataXDItem = itemset;
			}
		}
	}

	public void getContactInfo() throws DiscoveryException, XDException, Exception {

		// Loads the contacts of the organization through the CSM_CONFIG_ORGANIZATION_CONTACTS form.

		_suppContactXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION_CONTACTS");

		if (_contactDataXDItem == null && _suppContactXDClass != null) {
			// The form is looked up by class name rather than by the fetched XDClass; that class
			// only decides whether the lookup happens.
			_currXDForm = _modelManager.getDiscoverySystemConfigurations()
								.getXDFormByAlias("CSM_CONFIG_ORGANIZATION_CONTACTS", "TBL_ORGANIZATION_CONTACTS") ;

			if ( _currXDForm != null ) {
				HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(), "CSM_ORGANIZATION_PTR", this.getObjId(),_modelManager) ;


				XDItemSet itemset = _currXDForm.getXDItemSet();

				itemset.executeQuery() ;
				_contactDataXDItem = itemset;
			}
		}
	}

	public void getPartnersInfo(boolean isManufacturer) throws DiscoveryException, XDException, Exception {

	// Creates a XDItemSet representing all the Qualified Suppliers/Manufacturers linked to the supplier.


		// Step 1 - Choose between the Manufacturer and the Supplier partners.

		if ( isManufacturer ) {

			_partnerMfrXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "CSM_QUALIFIED_MANUFACTURERS");

			// Manufacturer and supplier partner sets are cached in separate fields, so calling
			// once with each flag fills both.
			if (_partnersMfrsDataXDItem == null && _partnerMfrXDClass != null) {

				_currXDForm = _modelManager.getDiscoverySystemConfigurations().
				getXDFormByAlias("CSM_CONFIG_QUALIFIED_MANUFACTURERS",
								 "CSM_QUALIFIED_MANUFACTURERS", false, false, true) ;

				if ( _currXDForm != null ) {

					// Partners are selected by their qualifier-organization pointer matching this
					// organization's id.
					HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(), "CSM_QUALIFIER_ORGANIZATION_PTR", this.getObjId(),_modelManager) ;
					XDItemSet itemset = _currXDForm.getXDItemSet();
					itemset.executeQuery() ;
					_partnersMfrsDataXDItem = itemset;
				}
			}

		}
		else {

			_partnerSuplrXDClass = _modelManager.getDiscoveryClasses().getXDClass(_xdConn, "CSM_QUALIFIED_SUPPLIERS");

			if (_partnersSuplrDataXDItem == null && _partnerSuplrXDClass != null) {


					_currXDForm = _modelManager.getDiscoverySystemConfigurations().
						getXDFormByAlias("CSM_CONFIG_QUALIFIED_SUPPLIERS",
										 "CSM_QUALIFIED_SUPPLIERS", false, false, true) ;

					if ( _currXDForm != null ) {

						HrefUtility.setLiteralStringSearchValue(_currXDForm.getHelperXDForm(), "CSM_QUALIFIER_ORGANIZATION_PTR", this.getObjId(),_modelManager) ;
						XDItemSet itemset = _currXDForm.getXDItemSet();
						itemset.executeQuery() ;
						_partnersSuplrDataXDItem = itemset;
					}
			}

		}

	}

	// Piece of code to get back the instance declared in the supplier object.

		public XDItemSet getSuppDataXDItem(){

					// Null until getSupplierDetails finds the details form; may hold an empty set.
					return _suppDataXDItem;

		}

		public XDItemSet getAddDataXDItem(){

					return _addDataXDItem;

		}

		public XDItemSet getPartnersMfrsDataXDItem(){

					// Null until getPartnersInfo(true) has run.
					return _partnersMfrsDataXDItem;

		}

		public XDItemSet getChildOrgDataXDItem(){

					// Null until fetchHierarchy finds the child-organization form.
					return _childOrgsItemSet;

		}

		public Hashtable getparentOrgCodes(){

					// Keys are decimal strings of the level index, starting at "0" for the direct
					// parent.
					return _parentOrcCodes;

		}

		public XDItemSet getPartnersSuplrDataXDItem(){

					return _partnersSuplrDataXDItem;

		}

		public XDItemSet getContactDataXDItem(){

					return _contactDataXDItem;

		}

		public XDItemSet getNotesDataXDItem(){

					return _notesDataXDItem;

		}

		public void set_currXDClass(XDClass cl){
			_currXDClass = cl;
		}

		public XDItemSet getSupplierHeader(){
			return _suppHeaderSet;
		}


  /**
   * Returns true only when the supplemental-info form, keyed by the object id at the given result
   * row, yields more than one row. Missing configuration or form gives false, and any exception
   * inside is rethrown as a DiscoveryException carrying just the message.
   */
  public boolean showSupplier(HTMLResults _htmlResult, String rowNum) throws XDException, DiscoveryException
  {

    try
    {
       DiscoverySystemConfig  dsc = _modelManager.getDiscoverySystemConfigurations();

        if ( dsc == null) {
				if (DiscoveryConstants.DEBUG) CommonFunc.debug("Supplier::showSupplier - ModelManager returned null (DiscoverySystemConfig object)") ;
					return false;
        }

        _currXDForm = dsc.getXDFormByAlias("CSM_OTHER_SUPPLIERS", "CSM_CLASS_SUPPLEMENTAL_INFO", true , true ,false);

        XDItemSet otherSuppData = null;

        if ( _currXDForm == null )
        	return false;

        _currXDForm.setObjectIDProperty(_htmlResult.getObjIdAtRow(rowNum));

        otherSuppData = _currXDForm.getXDItemSet();

        otherSuppData.executeQuery();

				if (otherSuppData == null)
							return false;

				// Zero or one row returns false; for example two rows fall through to true.
				if (otherSuppData.getNumberOfRows() <= 1)
							return false;
		} catch (Exception e) {
					 throw new DiscoveryException(e.getMessage());
		}
        return true;
  }

    public void setObjId(String s){
			_objId = s;
	}

	public String getObjId(){
			return _objId;
	}

	public void setSupplierType(String type){
		_supplierType = type;
	}

	public String getSupplierType(){
		return _supplierType;
	}

	public void setActiveTabIndex(int i) {
		_activeTabIndex = i;
	}

	public int getActiveTabIndex() {
		return _activeTabIndex;
	}

		/**
		  Checks whether supplier data model is available or not....
			@param mm ModelManager Reference
			@return boolean Returns a boolean value true if the mapping for supplier class is found.
		**/

		public static boolean isAvailable(ModelManager mm) throws XDException, DiscoveryException {
        // Returns the flag that isDataModelAvailable sets when the organization class is mapped.
        return mm.getSupplierAvailable();
		}

	 /**
		  *	Checks whether the supplier details item has any attachments.
		  *
		  *	@return boolean Returns a boolean value true if supplier has an attachment.<br>
		 **/
		 public boolean isDocumentAvailable() throws XDException{
		//These attachments are only those of the Supplier node and NOT the attachments corresponding to qualified Manufacturers/Suppliers
		XDItem xdItem = _suppDataXDItem.getXDItem(0);
		// Reads row 0 of the detail set, so getSupplierDetails must first have loaded at least one
		// row.
		XDAttachment itemAttachmentArr[] = xdItem.getAttachments();
		if(itemAttachmentArr.length > 0) return true ;

		 return false;
		 }


	 // Marks the supplier data model as available when the organization class is mapped; failures are ignored.
  public static void isDataModelAvailable(ModelManager mm) throws XDException, DiscoveryException
  {

    try
    {
        XDClass _xdclass = mm.getDiscoveryClasses().getXDClass(mm.getConnection(),"TBL_ORGANIZATION");

        // The flag is only ever set to true here; an unmapped class or a caught exception leaves
        // the earlier value in place.
        if ( _xdclass != null )
           mm.setSupplierAvailable(true);

    } catch (Exception e) {
    }
  }

    // Returns the first address item matching the given company code, or null.
	public XDItem getSuppAddress(String suppCode) throws IOException,
		XDException, DiscoveryException{

		XDItem fetchedItem = null;

		_currXDForm = _modelManager.getDiscoverySystemConfigurations().
			getXDFormByAlias("CSM_CONFIG_ORGANIZATION_ADDRESSES", "TBL_ORGANIZATION_ADDRESS") ;

		if(_currXDForm == null)
			return null;

		// The company code is set as a literal search value on the helper form; the result is not
		// cached and _currXDForm is overwritten.
		XDForm searchForm = _currXDForm.getHelperXDForm() ;
		HrefUtility.setLiteralStringSearchValue(searchForm, "COMPANY_CODE",
												suppCode,_modelManager);

		XDItemSet itSet = _currXDForm.getXDItemSet();
		itSet.executeQuery();

		// When several addresses match, only the first row is returned.
		if(itSet.getNumberOfRows() > 0)
			fetchedItem = itSet.getXDItem(0);

		return fetchedItem;
	}

	public void setAttachments( XDAttachment attach[] )
	{
		// Keeps the array reference as given; it is separate from the attachments read by
		// isDocumentAvailable.
		_XDAttachment = attach ;
	}

	public XDAttachment[] getAttachments()
	{
		return _XDAttachment  ;
	}

	/**
	 * These result sets stay null until their loader runs, and getters return them as they are.
	 */
	XDItemSet _suppDataXDItem = null;
	XDItemSet _addDataXDItem = null;
	XDItemSet _partnersMfrsDataXDItem = null;
	XDItemSet _partnersSuplrDataXDItem = null;
	XDItemSet _contactDataXDItem = null;
	XDItemSet _notesDataXDItem = null;
	XDItemSet _suppHeaderSet = null;
	XDConnection _xdConn = null;
	private ModelManager _modelManager = null;


    private XDClass _currXDClass = null;
    private XDClass _suppXDClass = null;
    private XDClass _suppAddXDClass = null;
    private XDClass _suppNotesXDClass = null;
    private XDClass _suppContactXDClass = null;
    private XDClass _partnerMfrXDClass = null;
    private XDClass _partnerSuplrXDClass = null;

    private XDItemSet _supplierItemSet;

    private XDItemSet _childOrgsItemSet; // child orgs form list
    private Hashtable _parentOrcCodes=null;
    /**
     * Scratch form shared by all loaders and replaced on each call, so it is never reliable across
     * method calls.
     */
    private XDForm _currXDForm = null;
    private String _trueWord = null;

    /**
     * Defaults to 0; getOrgFromOrgtoAddress sets 1 when the id was resolved through an address
     * row.
     */
    private int _activeTabIndex = 0;

    private XDAttachment _XDAttachment[] = null ;
}
