/*
 * Builds the supplier detail screen, screen id 8, for the current request. setSupplierInfo must
 * run first: it reads the ModelManager and batch size from the session, works out which supplier
 * to show from the request, and loads it. The tab and partner handlers then ask the Supplier
 * object to fetch one data set and publish it on the page as XML or HTML results, with
 * CURRENT_SCREEN set to 8 so the page posts it back. The Supplier is stored on the session's
 * ModelManager and read back from it. drawSubmitBar disables Next when a set is smaller than one
 * batch.
 */
package com.i2.srm.ui.csm.module.supplier;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.html.HTMLList;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.SubmitBar;
import com.i2.srm.ui.csm.module.misc.XMLResults;

import java.util.ArrayList;

public class SupplierLogic extends AppLogic
{
	/**
	 * Loads the supplier data for the tabs. setSupplierInfo may create it and then replaces it
	 * with the ModelManager's copy. Every other method dereferences it, so setSupplierInfo must
	 * have run first.
	 */
	protected Supplier _supplierObject = null;

	/**
	 * Rows per result page, taken from personalization. A set with fewer rows than this has no
	 * further page, so Next is disabled.
	 */
	private int _batchSize ;

	private ModelManager _modelManager;

	private SubmitBar subBar;
 

	/**
	 * Populates Organization Header
	 * @throws Exception 
	 * @throws XDException 
	 *
	 */
	public void getSupplierHeader() throws XDException,Exception  {
		XDItemSet _suppHeader	= _supplierObject.getSupplierHeader();
		// Zero header rows means the current object id matched no company, so the request fails
		// with a localized error.
		if(_suppHeader.getNumberOfRows() > 0) {
			i2Page.set("CURRENT_SCREEN", 8);
			XMLResults _xmlRes = new XMLResults(_modelManager, i2App, i2Session, i2Page, i2Locale,_suppHeader);					
			i2Page.set("SUPPLIER_HEADER", _xmlRes);
		} else {
			throw new DiscoveryException(i2Locale.Text().getString("COMPANY_NOT_FOUND_ERR_TXT", ""));
		}
	}

	/**
	 * Method to handle selection of Contacts Tab
	 */
	public void onContactsTabSelection()  throws XDException,Exception {
		XDItemSet contactDataXDItem = null;
		StringBuffer sb = new StringBuffer();
		// The fetch fills the Supplier's contact set, so it must run before getContactDataXDItem
		// reads it.
		_supplierObject.getContactInfo();
		contactDataXDItem	= _supplierObject.getContactDataXDItem();
		i2Page.set("CURRENT_SCREEN", 8);
		// An empty or missing set leaves ORG_CONTACT_HTML unset, so the page shows no contact
		// table. The submit bar is still drawn.
		if(contactDataXDItem != null && contactDataXDItem.getNumberOfRows() >0) {
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,contactDataXDItem);
			i2Page.set("ORG_CONTACT_HTML",_htmlRes);
		}
		drawSubmitBar(contactDataXDItem);
	}	


	/**
	 * Method to handle selection of Adresses Tab
	 */
	public void onAddressTabSelection()  throws XDException,Exception {
		XDItemSet addDataXDItem = null;
		StringBuffer sb = new StringBuffer();
		_supplierObject.getAddressInfo();
		addDataXDItem	= _supplierObject.getAddDataXDItem();
		i2Page.set("CURRENT_SCREEN", 8);
		if(addDataXDItem != null && addDataXDItem.getNumberOfRows() >0) {
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,addDataXDItem);
			i2Page.set("ORG_ADD_HTML",_htmlRes);
		}
		drawSubmitBar(addDataXDItem);
	}	

	public void getOrganizationHierarchy() throws XDException,Exception {
		_supplierObject.fetchHierarchy();
	}

	public void getPartners() throws XDException,Exception {
		int partnerType = 0;		
		try {
			// getInt throws when PARTNER is absent or not numeric. The catch keeps partnerType at
			// 0, so manufacturers are shown. A value other than 0 or 1 renders nothing.
			partnerType = i2Request.Form().getInt("PARTNER");
		} catch (Exception e) {
			System.out.println("NO PARTNERS FOUND & HENCE DEFALUTING TO MANUFACTURERS");
		}
		if(partnerType == 0) {
			getManufacturerPartners();
			// The flag chooses which of the two dropdown options starts out selected.
			getPartnersList(true);
		} else if (partnerType == 1){
			getSupplierPartners();
			getPartnersList(false);
		} 
	}
	
	private void getManufacturerPartners() throws XDException,Exception {
		XDItemSet partnerMfrDataXDItem = null;
		StringBuffer sb = new StringBuffer();
		_supplierObject.getPartnersInfo(true);
		partnerMfrDataXDItem	= _supplierObject.getPartnersMfrsDataXDItem();
		if(partnerMfrDataXDItem != null && partnerMfrDataXDItem.getNumberOfRows() >0) {
			i2Page.set("CURRENT_SCREEN", 8);
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,partnerMfrDataXDItem);
			if(_htmlRes != null) {
				CustomHTMLColumn select = new CustomHTMLColumn();
				select.createSelectColumn("checkbox");
				// The checkbox column goes in at index 0, so each partner row can be selected. The
				// results are stored under screen 8 on the ModelManager. Otherwise that slot is
				// cleared, so an earlier result for screen 8 is not kept.
				_htmlRes.addCustomColumn(select, 0);
				i2Page.set("PARTNER_HTML",_htmlRes);
				_modelManager.storeHTMLResults(8,_htmlRes);			
			} else {
				_modelManager.clearHTMLResults(8);				
			}
		} else {
			_modelManager.clearHTMLResults(8);				
		}
		drawSubmitBar(partnerMfrDataXDItem);
	}


	private void getSupplierPartners() throws XDException,Exception {
		XDItemSet partnerSuplrDataXDItem = null;
		StringBuffer sb = new StringBuffer();
		_supplierObject.getPartnersInfo(false);
		partnerSuplrDataXDItem	= _supplierObject.getPartnersSuplrDataXDItem();
		if(partnerSuplrDataXDItem != null && partnerSuplrDataXDItem.getNumberOfRows() >0) {
			i2Page.set("CURRENT_SCREEN", 8);
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,partnerSuplrDataXDItem);
			if(_htmlRes != null) {
				CustomHTMLColumn select = new CustomHTMLColumn();
				select.createSelectColumn("checkbox");
				_htmlRes.addCustomColumn(select, 0);
				i2Page.set("PARTNER_HTML",_htmlRes);
				_modelManager.storeHTMLResults(8,_htmlRes);			
			} else {
				_modelManager.clearHTMLResults(8);				
			}
		} else {
			_modelManager.clearHTMLResults(8);				
		}
		// The supplier-partner path mirrors the manufacturer one, but with getPartnersInfo(false)
		// and the supplier item set.
		drawSubmitBar(partnerSuplrDataXDItem);
	}
	
	/**
	 * Builds the two-option Manufacturers/Suppliers dropdown and puts it on the page as
	 * TRADING_PARTNERS.
	 */
	private void getPartnersList(boolean isManufacturer) throws XDException,Exception {	
		HTMLFactory _htmlFactory = new HTMLFactory(
                        i2Session);
        ArrayList ar = new ArrayList();
        if(isManufacturer) {
	        ar.add(_htmlFactory.newHTMLListItem(
                    i2Locale.Text().getString("TRADING_PARTNER_MANUFACTURERS", ""),
                    "MANUFACTURERS", true));
	        ar.add(_htmlFactory.newHTMLListItem(
                    i2Locale.Text().getString(
                            "TRADING_PARTNER_SUPPLIERS", ""), "SUPPLIERS",
                    false));
        } else {
	        ar.add(_htmlFactory.newHTMLListItem(
                    i2Locale.Text().getString("TRADING_PARTNER_MANUFACTURERS", ""),
                    "MANUFACTURERS", false));
	        ar.add(_htmlFactory.newHTMLListItem(
                    i2Locale.Text().getString(
                            "TRADING_PARTNER_SUPPLIERS", ""), "SUPPLIERS",
                    true));	        
        }
        if (ar.size() > 0) {
            HTMLList _htmlList = _htmlFactory.newHTMLList("SELECT_PARTNERS",
                    null, ar, null, null);
            // Changing the selection calls the page's changePartners script, which is expected to
            // re-post with a new PARTNER value.
            _htmlList.setOnItemChange("Javascript:changePartners();");
            i2Page.set("TRADING_PARTNERS", _htmlList);
        }
        
	}		
	
	/**
	 * Method to handle selection of Notes Tab
	 */
	public void onNotesTabSelection()  throws XDException,Exception  {
		XDItemSet notesDataXDItem = null;
		StringBuffer sb = new StringBuffer();
		// Fetches the notes, then reads the filled set. An empty set leaves ORG_NOTES_HTML unset.
		_supplierObject.getNotesInfo();
		notesDataXDItem	= _supplierObject.getNotesDataXDItem();
		i2Page.set("CURRENT_SCREEN", 8);
		if(notesDataXDItem != null && notesDataXDItem.getNumberOfRows() >0) {
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,notesDataXDItem);
			i2Page.set("ORG_NOTES_HTML",_htmlRes);
		}
		drawSubmitBar(notesDataXDItem);
	}


	/**
	 * Loads the attachments of the current company into the supplier object
	 * @throws Exception 
	 */
	public void getCompanyAttachments() throws Exception  {
		XDConnection conn = _modelManager.getConnection();
		XDObject xdObj = null;
        // The object is looked up by the supplier's id through the ModelManager connection. When
        // it is null, no attachments are set and no bar is drawn.
        xdObj = conn.getXDObject(_supplierObject.getObjId());
		XDAttachment[] itemAttachmentArr = null;
		if (xdObj != null) {
			if(DiscoveryConstants.DEBUG) CommonFunc.debug("xdObj is not null");
			itemAttachmentArr 		= xdObj.getAttachments();
			_supplierObject.setAttachments(itemAttachmentArr);
			// For example, with a batch size of 20 and 5 attachments, the Next button is disabled.
			if( itemAttachmentArr.length < _batchSize) {
				int screenId = 8;
				SubmitBar subBar = new SubmitBar(_modelManager, screenId);
				subBar.disableNext();
				i2Page.set("SUBMIT_BAR",subBar);
			}
		}
	}	

	/**
	 * Method to handle selection of General Tab
	 */
	public void onGeneralTabSelection() throws XDException,Exception {
	XDItemSet infoDataXDItem	= null;
	StringBuffer sb = new StringBuffer();
		// No fetch happens here. The set was loaded by getSupplierDetails during setSupplierInfo.
		infoDataXDItem	= _supplierObject.getSuppDataXDItem();
		if(infoDataXDItem != null){
			// The first row is kept in the session as SELECTED_ITEM for later requests.
			XDItem _xdItem = infoDataXDItem.getXDItem(0);
			i2Session.set("SELECTED_ITEM", _xdItem);
			i2Page.set("CURRENT_SCREEN", 8);
			XMLResults _xmlRes = new XMLResults(_modelManager, i2App, i2Session, i2Page, i2Locale,infoDataXDItem);
			HTMLResults _htmlRes =	new HTMLResults(_modelManager, i2Page, i2Locale,infoDataXDItem);
			
			// The previous screen id comes from the posted form, with the query string as a
			// fallback.
			String _prevScreenStr = i2Request.Form().getString("CURRENT_SCREEN");
			if(_prevScreenStr == null) {
				_prevScreenStr = (String)i2Request.QueryString().get("CURRENT_SCREEN");
			}
			if(_prevScreenStr  != null) { 
		    	// new Integer throws NumberFormatException if the posted value is not numeric.
		    	int _prevScreenId = new Integer(_prevScreenStr).intValue();
		    	// On arrival from another screen, a fresh selection is built that holds this
		    	// supplier as item "0" and is stored under screen 8. Staying on screen 8 keeps the
		    	// existing selection.
		    	if (_prevScreenId != 8) {
					SelectedHTMLResults _selHtmlRec = new SelectedHTMLResults(_modelManager);	    	
					_modelManager.storeSelectedHTMLResults(8, _selHtmlRec);
					
					HTMLResults selHtmlRestults =  _selHtmlRec.getHTMLResults();
					selHtmlRestults.setXDForm( infoDataXDItem.getXDForm());
					
					selHtmlRestults.addItemNode(i2Locale, "0", _htmlRes);
					_modelManager.storeHTMLResults(8, selHtmlRestults);
		    	}
			}

			i2Page.set("GENERAL_XML",_xmlRes);
		}
	}

	/**
	 *	1. Fetches the Model Manager and the result batch size from the session
	 *	2. Checks if the Company Details flag is turned ON
	 *	3. Loads the selected company's details into the supplier object
	 * @throws DiscoveryException if company details are disabled
	 * @throws Exception 
	 */
public void setSupplierInfo() throws XDException,Exception  {
	// A ModelManager must already be in the session under MODEL_MANAGER, because it is
	// dereferenced at once.
	_modelManager = (ModelManager) i2Session.get("MODEL_MANAGER");
	_batchSize = _modelManager.getPersonalize().getResultDisplayBatchSize();

	if(DiscoveryConstants.ENABLE_COMPANY_DETAILS) {
		if(_supplierObject == null) {
			_supplierObject = new Supplier(_modelManager);
		}
		int _prevScreenId = -1;
		//Previous screen id posted with the form
		String _prevScreenStr = i2Request.Form().getString("CURRENT_SCREEN");
		if(_prevScreenStr != null) {
		    _prevScreenId = new Integer(_prevScreenStr).intValue();
		}		
		// The supplier id is taken from one of three sources, in order. First PTROBJID in the
		// query string, then the ROWID of a row chosen on list screen 3, then OBJID. With a
		// literal "null" PTROBJID, the current id is kept and its details are reloaded.
		if(i2Request.QueryString().get("PTROBJID") != null) {
			String supplierObjId = (String)i2Request.QueryString().get("PTROBJID");
			if(supplierObjId != null && !supplierObjId.equals("null")) {
				_supplierObject.setObjId(supplierObjId);
			}
    	_modelManager.getXMLResults(_prevScreenId);
		_supplierObject.getSupplierDetails();
		_modelManager.setSupplier(_supplierObject);
		} else if(_prevScreenId != -1 && _prevScreenId == 3){
			//coming from the list screen: resolve the selected row to its object id
			HTMLResults _listHtml = _modelManager.getHTMLResults(3);
			String _listRowId = i2Request.QueryString().getString("ROWID",null);
			// The list row id is mapped to an object id, using the TBL_SUPPLIER class label and
			// the HTML results cached for screen 3.
			String _listObjId = CommonFunc.getClassPointerObjId(
									_modelManager.getDiscoveryClasses().
										getClassLabel("TBL_SUPPLIER"), 
									_listHtml, 
									_listRowId, 
									_modelManager); 
			_supplierObject.setObjId(_listObjId);
			_supplierObject.getSupplierDetails();
			_modelManager.setSupplier(_supplierObject);
		}else{
			if(DiscoveryConstants.DEBUG)CommonFunc.debug("Outside else");
			// When no OBJID is given either, the supplier object is left unchanged.
			if(i2Request.QueryString().get("OBJID") !=null ){
				String objId=(String)i2Request.QueryString().get("OBJID");
				if(DiscoveryConstants.DEBUG)CommonFunc.debug(new StringBuffer().append("Object Id inside elese").append(objId).toString());
				_supplierObject.setObjId(objId);
				_supplierObject.getSupplierDetails();
				_modelManager.setSupplier(_supplierObject);
			}
		}
		// The object is read back so the field holds whatever supplier the ModelManager now
		// stores, including one kept from an earlier request when no branch loaded a new one.
		_supplierObject = _modelManager.getSupplier();
	} else {
		// With company details switched off, every tab fails with this localized error.
		throw	new DiscoveryException(i2Locale.Text().getString("COMPANY_ERR_TXT", ""));
	}
}
	/**
	 * Utility method to draw Submit Bar
	 * @param xdItemSet item set whose row count decides whether Next is disabled
	 * @throws XDException
	 */
private void drawSubmitBar(XDItemSet xdItemSet) throws XDException {
	int screenId = 8;
	SubmitBar subBar = new SubmitBar(_modelManager, screenId);
	// Next is disabled only when the set is smaller than a batch. For example, with a batch of 25,
	// 24 rows disable it, while 25 rows leave it enabled. The bar is put on the page only in the
	// disabled case.
	if( xdItemSet.getNumberOfRows() < _batchSize) {
		subBar.disableNext();
		i2Page.set("SUBMIT_BAR",subBar);
	}	
}
}
