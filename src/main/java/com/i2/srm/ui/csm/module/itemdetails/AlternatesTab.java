/*
 * Builds the Alternates tab of the item-detail page: a drop-down of alternate types and, when a
 * type is selected, a query whose rows are displayed. drawAlternateTable reads the base item from
 * the header repository on the model manager and fills two parallel lists of option codes and
 * labels. It then posts an HTMLList under ALTERNATE_TYPES. An ACE type is searched through
 * Alternates.findACE, while manufacturer, supplier and internal recommended alternates run a
 * configured form query in the private get methods. Each result set goes into the item-details tab
 * repository, and the page flags NO_RECORD_FOUND and RECORD_FOUND, together with
 * createCommonDisplay for screen 17, drive the rendering.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.html.HTMLFactory;
import com.i2.srm.ui.csm.html.HTMLList;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.module.savesearch.SavePatternCriteria;
import com.i2.srm.ui.csm.module.searchresults.ItemInfo;

import java.util.ArrayList;

/**
 * This class is responsible for drawing the ACE Tab
 * 
 */
public class AlternatesTab extends ItemDetailsTab {

	/**
	 * Constructor of AlternatesTab
	 * @param i2Session
	 * @param i2Request
	 * @param i2Page
	 * @param i2Locale
	 */
	AlternatesTab(SessionBuiltin i2Session, RequestBuiltin i2Request,
			PageBuiltin i2Page, LocaleBuiltin i2Locale) {
		super(i2Session, i2Request, i2Page, i2Locale);
		// The model manager is read from the session key MODEL_MANAGER; every method here
		// dereferences _mm, so it must be in the session before this tab is built.
		_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
	}

	/**
	 * This method will draw ACE section
	 * @throws XDException
	 * @throws Exception
	 */
	public void drawAlternateTable() throws XDException, Exception {
		HTMLFactory _htmlFactory = new HTMLFactory(i2Session);
		// Reset to N on each draw; the query branches set it to Y as soon as a search is started.
		i2Page.set("NO_RECORD_FOUND", "N");
		// nameArrayList holds the option codes and valueArrayList the display labels at the same
		// index; both are read with one index when list items are built, so every add must happen
		// to both lists in step.
		ArrayList nameArrayList = new ArrayList();
		ArrayList valueArrayList = new ArrayList();
		ItemInfo info = new ItemInfo(_mm);
		// getIDTabRep clears any alternates left in a reused repository, so a selection that runs
		// no query leaves it empty.
		ItemDetailsTabRepository idtRep = this.getIDTabRep();
		String partObjId = null;
		XDItem item = null;

		// Stays false and is passed unchanged to the manufacturer and internal lookups.
		boolean directAltTabPage = false; //Clicked on Alt Tab on itemDetail results page
		// Get the header item set object stored in the repository
		if(_mm.getIDHRep().getBaseClass().equals("Manufacturer Item")){
			partObjId = _mm.getIDHRep().getMfrPartObjId();
			item =  _mm.getIDHRep().getMIHeaderItemSet().getXDItem(0);
			info.setXDItem(item);						
		}
		else if(_mm.getIDHRep().getBaseClass().equals("Supplier Item")){
			partObjId = _mm.getIDHRep().getSupPartObjId();
			item =  _mm.getIDHRep().getSIHeaderItemSet().getXDItem(0);
			info.setXDItem(item);	
		}
		else if(_mm.getIDHRep().getBaseClass().equals("Internal Item")){
			partObjId = _mm.getIDHRep().getIntPartObjId();
			item =  _mm.getIDHRep().getIIHeaderItemSet().getXDItem(0);
			info.setXDItem(item);	
		}
		
		String altType = null;
		if (null != i2Request.Form())
			altType = i2Request.Form().getString("SELECT_ALTERNATES", "");
		XDClass xdClass = null;
				
		// The class is looked up first through the discovery class cache, then by database name;
		// it only gates whether ACE options are offered, together with isAceAvailable.
		xdClass = _mm.getDiscoveryClasses().getXDClass(_mm.getConnection(), "TBL_SEARCH_PATTERN_HEADERS");
		if (xdClass == null)
			xdClass = _mm.getConnection().getXDClassByDBName(
					DiscoveryConstants.TBL_SEARCH_PATTERN_HEADERS);
		
		boolean isAceAvailable = this.isAceAvailable();
		
		if (xdClass != null && isAceAvailable) {
			//store the list of Alternates for ACE in to a Array List
			String _strEq = i2Locale.Text().getString("ACE_EQUIVALENT","");
			String _strUp = i2Locale.Text().getString("ACE_UPGRADE","");
			String _strDown = i2Locale.Text().getString("ACE_DOWNGRADE","");
			String _strFFF = i2Locale.Text().getString("ACE_FFF","");
			String _strFunctional = i2Locale.Text().getString("ACE_FUNCTIONAL","");
			
			String _strEqDisplay = i2Locale.Text().getString("ACE_EQUIVALENT_DISPLAY","");
			String _strUpDisplay = i2Locale.Text().getString("ACE_UPGRADE_DISPLAY","");
			String _strDownDisplay = i2Locale.Text().getString("ACE_DOWNGRADE_DISPLAY","");
			String _strFFFDisplay = i2Locale.Text().getString("ACE_FFF_DISPLAY","");
			String _strFunctionalDisplay = i2Locale.Text().getString("ACE_FUNCTIONAL_DISPLAY","");
			
			// This order (down, equivalent, up, FFF, functional) is the order the ACE options
			// appear in the drop-down.
			nameArrayList.add(_strDown);
			nameArrayList.add(_strEq);
			nameArrayList.add(_strUp);
			nameArrayList.add(_strFFF);
			nameArrayList.add(_strFunctional);
			
			valueArrayList.add(_strDownDisplay);
			valueArrayList.add(_strEqDisplay);
			valueArrayList.add(_strUpDisplay);
			valueArrayList.add(_strFFFDisplay);
			valueArrayList.add(_strFunctionalDisplay);
		}
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("has Mra in item details" + info.hasMRA());
		// Recommended-alternate options use one localized text as both code and label, and appear
		// only when the model manager enables that kind and ItemInfo reports such alternates for
		// the item.
		if(_mm.getManufAltAvailable() && info.hasMRA()){ 
			String mfrAltValue = i2Locale.Text().getString("MANUF_REC_ALT", "");
			nameArrayList.add(mfrAltValue);
			valueArrayList.add(mfrAltValue);
		}
		if(_mm.getSuppfAltAvailable() && info.hasSRA()){
			String suppAltValue = i2Locale.Text().getString("SUPPLIER_REC_ALT","");
			nameArrayList.add(suppAltValue);
			valueArrayList.add(suppAltValue);
		}
		if(_mm.getInternalAltAvailable() && info.hasIRA()){
			String internalAltValue = i2Locale.Text().getString("CONSUMER_REC_ALT","");
			nameArrayList.add(internalAltValue);
			valueArrayList.add(internalAltValue);
		}
		
		ArrayList ar = new ArrayList();

		// Defaults to an empty string when no selection was submitted.
		String _alternateType = i2Request.Form().getString("SELECT_ALTERNATES", "");

		boolean showSupplierAlternatesOnly = DiscoveryConstants.SHOW_SUPPLIER_ALTERNATES_ONLY;
		
		// In supplier-only mode the request value is replaced by the localized supplier label,
		// with " " as its default.
		if(showSupplierAlternatesOnly)
			_alternateType = i2Locale.Text().getString("SUPPLIER_REC_ALT"," ");				

		
		// Null path: the ALT_TYPE placeholder with code 00 is added as selected and the page is
		// told to show the empty message; in supplier-only mode neither happens and the loop adds
		// nothing.
		if (_alternateType == null) {
			if(!showSupplierAlternatesOnly){
				ar.add(_htmlFactory.newHTMLListItem(i2Locale.Text().getString("ALT_TYPE", " "), "00", true));
				if(DiscoveryConstants.DEBUG) CommonFunc.debug("Setting DISPLAY_EMPTY_MESSAGE as true");
				i2Page.set("DISPLAY_EMPTY_MESSAGE", true);
			}
			for (int j = 0; j < nameArrayList.size(); j++) {
				String configName = (String) nameArrayList.get(j);
				
				if(!(showSupplierAlternatesOnly))
					ar.add(_htmlFactory.newHTMLListItem((String)valueArrayList.get(j),(String)nameArrayList.get(j),false));
			}
		} else {			
			// With a selection, the placeholder 00 is added unselected and each option is marked
			// selected only when its code equals the selection; for example, a selection equal to
			// the ACE_UPGRADE text selects only the upgrade option. In supplier-only mode only the
			// option whose code equals the supplier label is listed.
			if(!(showSupplierAlternatesOnly))
				ar.add(_htmlFactory.newHTMLListItem(i2Locale.Text().getString("ALT_TYPE", ""), "00", false));
			for (int y = 0; y < nameArrayList.size(); y++) {
				String _str2 = (String)nameArrayList.get(y);				
				if(showSupplierAlternatesOnly){
					if(_str2.equals(i2Locale.Text().getString("SUPPLIER_REC_ALT"," "))){
					if (_alternateType.equals((String)nameArrayList.get(y)))
					ar.add(_htmlFactory.newHTMLListItem((String)valueArrayList.get(y),(String)nameArrayList.get(y),true));
					else									
					ar.add(_htmlFactory.newHTMLListItem((String)valueArrayList.get(y),(String)nameArrayList.get(y),false));
					}
				}
				else{
					if (_alternateType.equals((String)nameArrayList.get(y)))
						ar.add(_htmlFactory.newHTMLListItem((String)valueArrayList.get(y),(String)nameArrayList.get(y),true));
					else									
						ar.add(_htmlFactory.newHTMLListItem((String)valueArrayList.get(y),(String)nameArrayList.get(y),false));
				}				
			}
			
		}
		// The list is posted only when it holds items; changing it calls changeAlternates in the
		// page script.
		if(ar.size() > 0){
			HTMLList _htmlList = _htmlFactory.newHTMLList("SELECT_ALTERNATES", null, ar, null,null);
			_htmlList.setOnItemChange("Javascript:changeAlternates();");
			i2Page.set("ALTERNATE_TYPES", _htmlList);
		}
		// An empty selection runs no query, so the repository keeps the cleared state.
		if (_alternateType != null && !(_alternateType.equals(""))) {
			String strType = _alternateType;
			try {				
				// The ACE search runs for any selection other than the three trimmed
				// recommended-alternate labels and the placeholder code 00.
				if (! (strType.equals(i2Locale.Text().getString("SUPPLIER_REC_ALT","").trim()) 
						|| strType.equals(i2Locale.Text().getString("MANUF_REC_ALT","").trim()) 
						|| strType.equals(i2Locale.Text().getString("CONSUMER_REC_ALT", "").trim()) || strType.equals("00"))) {
					String _str3 = _alternateType;
					XDItemSet itemset = null;
					Alternates alt = null;
					// Set before the search; RECORD_FOUND is added below only when rows come back.
					i2Page.set("NO_RECORD_FOUND", "Y");
					SavePatternCriteria sr = null;
					alt = new Alternates(_str3, _mm);
					// partObjId is null when the base class matched none of the three branches
					// above.
					alt.setObjId(partObjId);																
					itemset = alt.findACE(_str3);
					// The pattern criteria of this search are kept on the model manager for later
					// use.
					sr = alt.getPatternCriteria();						
					_mm.setSavePatternCrit(sr);
					// Stored even when the result is null or empty, replacing the cleared
					// alternates.
					idtRep.storeAlternatesInfo(itemset);
					if (itemset != null && itemset.getNumberOfRows() > 0) {
						i2Page.set("RECORD_FOUND", "Y");
						// ACE results pass true to drawButtons; the recommended-alternate paths
						// pass false.
						drawButtons(true, itemset);
						i2Page.set("CURRENT_SCREEN", 17);
						this.createCommonDisplay(itemset, 17);
					}
				}
			} catch (Exception e) {
				// Any exception from the ACE search is printed and swallowed, so the dispatch
				// below still runs.
				e.printStackTrace();
			}
		
			// if the search is caused by manuf alternates
			XDItemSet itemset = null;
			// Dispatch by trimmed localized label; at most one branch runs, and an ACE selection
			// matches none of them.
			if (_alternateType.equals(i2Locale.Text().getString("MANUF_REC_ALT", "").trim())) {
				itemset = getManufAlternates(info,directAltTabPage);
				idtRep.storeAlternatesInfo(itemset);
		
			} else if (_alternateType.equals(i2Locale.Text().getString("SUPPLIER_REC_ALT","").trim())) {
				itemset = getSupplierAlternate(info);
				idtRep.storeAlternatesInfo(itemset);
			} else if (_alternateType.equals(i2Locale.Text().getString("CONSUMER_REC_ALT", "").trim())) {
				itemset = getInternalAlternate(info,directAltTabPage);
				idtRep.storeAlternatesInfo(itemset);
			}
		}
	}	
	/**
	 * This function retrieves the Manufacturer Item Alternates
	 * @param info
	 * @param directAltTabPage
	 * @return XDItemSet
	 * @throws XDException
	 * @throws Exception
	 * @throws DiscoveryException
	 */
	private XDItemSet getManufAlternates(ItemInfo info,boolean directAltTabPage) throws XDException, Exception, DiscoveryException {
		// No manufacturer recommended alternates: no query runs and null is returned, which the
		// caller still stores.
		if (!info.hasMRA())
			return null;
		XMLResults _tempRes = null;
		XDClass currXDClass1 = null;
		XDForm currXDForm = null;
		XDItemSet itemset = null;
		i2Page.set("NO_RECORD_FOUND", "Y");
		DiscoverySystemConfig dsc= this._mm.getDiscoverySystemConfigurations();
		// When the system configuration or the aliased form is missing, no query runs and null is
		// returned.
		currXDForm = (dsc == null) ? null : dsc.getXDFormByAlias("CSM_ITEM_MRA", "CSM_CLASS_MI_ALT", false, false, true);		
		if (currXDForm != null) {
			XDFormProperty[] properties = currXDForm.getHelperXDForm().getExpandedXDFormProperties(true);
			int len = properties.length;
			// When a manufacturer part object id exists and the helper form has CDM_MFR_ITEM_PTR,
			// the query is bound to this item; otherwise it runs with the form's existing
			// criteria.
			if (_mm.getIDHRep().getMfrPartObjId() != null) {
				XDFormProperty prop = currXDForm.getHelperXDForm()
						.getXDFormPropertyByDBName(
								"CDM_MFR_ITEM_PTR");
				if (prop != null) {
					prop.setStringValue(_mm.getIDHRep().getMfrPartObjId());
				}
			}
			itemset = currXDForm.getXDItemSet();
			// Batch size is set to MAX_BATCH_SIZE before the query executes.
			itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			itemset.executeQuery();
		}
		
		if (itemset != null && itemset.getNumberOfRows() > 0) {				
			i2Page.set("RECORD_FOUND", "Y");					
			this.createCommonDisplay(itemset, 17);
			// NO_RECORD_FOUND stays Y here even though rows were found; RECORD_FOUND is set
			// alongside it.
			i2Page.set("NO_RECORD_FOUND", "Y");
			drawButtons(false,itemset);
		}
		return itemset;
	}
	
	/**
	 * This function retrieves the Supplier Item Alternate
	 * @param info
	 * @return XDItemSet
	 * @throws XDException
	 * @throws DiscoveryException
	 * @throws Exception
	 */
	private XDItemSet getSupplierAlternate(ItemInfo info) throws XDException, DiscoveryException, Exception {
		// No supplier recommended alternates: null is returned without a query.
		if (!info.hasSRA())
			return null;
		XMLResults _tempRes = null;
		StringBuffer  _xmlstrBufl = new StringBuffer();		
		i2Page.set("NO_RECORD_FOUND", "Y");
		DiscoverySystemConfig dsc= this._mm.getDiscoverySystemConfigurations();
		XDForm currXDForm = (dsc == null) ? null : dsc.getXDFormByAlias("CSM_ITEM_SRA", "CSM_CLASS_SI_ALT", false, false, true);		
		XDItemSet itemset = null;
		if (currXDForm != null) {			
			// Binds the supplier part object id to CDM_SUPP_ITEM_PTR when both exist, limiting the
			// query to this item.
			if (_mm.getIDHRep().getSupPartObjId() != null) {
				XDFormProperty prop = currXDForm.getHelperXDForm().getXDFormPropertyByDBName("CDM_SUPP_ITEM_PTR");
				if (prop != null)
					prop.setStringValue(_mm.getIDHRep().getSupPartObjId());
			}
			itemset = currXDForm.getXDItemSet();
			itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
			itemset.executeQuery();
			if (itemset!= null && itemset.getNumberOfRows() > 0) {
				i2Page.set("RECORD_FOUND", "Y");
				this.createCommonDisplay(itemset, 17);
				drawButtons(false, itemset);				
			}
		} else {
			// A missing form throws here; the caller does not catch it, so it leaves
			// drawAlternateTable.
			throw new DiscoveryException("Config is Missing on Supp Alternate Class");
		}
		return itemset;
	}
	
	/**
	 * This function retrieves the Internal Item Alternate
	 * @param info
	 * @param directAltTabPage
	 * @return XDItemSet
	 * @throws XDException
	 * @throws Exception
	 * @throws DiscoveryException
	 */
	private XDItemSet getInternalAlternate(ItemInfo info,boolean directAltTabPage)throws XDException, Exception, DiscoveryException {
		// No internal recommended alternates: null is returned without a query.
		if (!info.hasIRA())
			return null;
		XMLResults _tempRes = null;
		XDClass currXDClass1 = null;
		XDForm currXDForm = null;
		XDItemSet itemset = null;
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug(i2Request.Form().getString("ALTERNATE_SEARCH_CLICK", "N"));
		
				i2Page.set("NO_RECORD_FOUND", "Y");
				DiscoverySystemConfig dsc= this._mm.getDiscoverySystemConfigurations();
				currXDForm = (dsc == null) ? null : dsc.getXDFormByAlias("CSM_ITEM_IRA", "CSM_CLASS_II_ALT", false, false, true);
						
				if (currXDForm != null) {
					XDFormProperty[] properties = currXDForm.getHelperXDForm().getExpandedXDFormProperties(true);					
					// The internal part object id is required; when it is null a
					// DiscoveryException is thrown before any query runs.
					String objid = _mm.getIDHRep().getIntPartObjId();
					if (objid != null) {
						if (_mm.getIDHRep().getIntPartObjId() != null) {
							XDFormProperty prop = currXDForm.getHelperXDForm().getXDFormPropertyByDBName("CDM_INT_ITEM_PTR");
							if (prop != null) 											
								prop.setStringValue(_mm.getIDHRep().getIntPartObjId());									
						}
					} else
						throw new DiscoveryException("Error Fetching Internal Item Object ID");
					itemset = currXDForm.getXDItemSet();
					itemset.setBatchSize(DiscoveryConstants.MAX_BATCH_SIZE);
					itemset.executeQuery();					
				}			
				
				// Rows found: the display for screen 17 is built and buttons are drawn without the
				// ACE flag.
				if (itemset != null && itemset.getNumberOfRows() > 0) {				
					i2Page.set("RECORD_FOUND", "Y");					
					this.createCommonDisplay(itemset, 17);
					i2Page.set("NO_RECORD_FOUND", "Y");
					drawButtons(false,itemset);
				}			
		return itemset;
	}
	
	/***
	 * 
	 * 
	 * @return boolean - "true" if Ace screen is Available
	 * else false
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	private boolean isAceAvailable() throws DiscoveryException, XDException{
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternatesTab.java : isAceAvailable()");
		XDConnection conn = _mm.getConnection();
		
		// ACE counts as available only when the CDM_SUPPLEMENTAL_INFO class has a form named by
		// BOTTOM_CLASS_CONFIG.
		XDClass xdClass = conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");
		XDForm xdForm = null;
		xdForm = xdClass.getXDFormByName(DiscoveryConstants.BOTTOM_CLASS_CONFIG);
		
		boolean isAceAvailable = false;
			
		if(null != xdForm){
			isAceAvailable = true;
		}
		else{
			isAceAvailable = false;
		}
		
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("AlternatesTab.java : isAceAvailable() : isAceAvailable is " + isAceAvailable);
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternatesTab.java : isAceAvailable()");
		return isAceAvailable;
	}
	
	/***
	 * 
	 * 
	 * @return idtRep - Item detail tab repository
	 * @throws DiscoveryException
	 * 
	 */
	private ItemDetailsTabRepository getIDTabRep() throws DiscoveryException{
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("Enter AlternatesTab.java : getIDTabRep()");
		ItemDetailsTabRepository idtRep = null;
		// An existing repository is reused with its alternates cleared. A new one is created
		// otherwise and put on the model manager.
		if(null != _mm.getIDTRep()){
			idtRep = _mm.getIDTRep();
			idtRep.clearAlternatesInfo();
		}
		else
			idtRep = new ItemDetailsTabRepository();
		if(null == idtRep)
			throw new DiscoveryException("ItemDetailsTabRepository object not found while " +
					"drawing MSIInfo Tab");
		// Setting it back also registers a newly created repository, so the next draw reuses and
		// clears it.
		_mm.setIDTRep(idtRep);
		if(DiscoveryConstants.DEBUG) CommonFunc.debug("Exit AlternatesTab.java : getIDTabRep()");
		return idtRep;
	}
	
	/**
	 * Shared by every method: source of the connection, system configuration, header repository,
	 * tab repository and the flags for each alternate kind.
	 */
	private ModelManager _mm = null;
}
