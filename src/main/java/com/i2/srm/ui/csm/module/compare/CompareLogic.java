/*
 * Builds the data behind a comparison of result rows the user has selected. getDetails finds which
 * screen the request came from. It then either reuses the compare DOM held by the session's
 * ModelManager or builds a new one from that screen's selected HTML results, turning them into
 * XMLResults and collecting each row's supplier and manufacturer codes. Next it resets the DOM's
 * working results, adds normalized price columns, optionally attaches company address details,
 * runs compareValue for the chosen row and puts the outcome on the page. getSuppAddress and
 * addNormalizedPriceColumn read _mm, which only getDetails sets, so getDetails must run first.
 */
package com.i2.srm.ui.csm.module.compare;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomXMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.misc.XMLResults;
import com.i2.srm.ui.csm.module.supplier.Supplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Application Logic Class
 */
public class CompareLogic extends AppLogic {

	private String suppCompanyCode = "";

	/**
	 * Taken from the session key MODEL_MANAGER at the start of getDetails; both helper methods
	 * read it.
	 */
	private ModelManager _mm;
	/**
	 * Passed to getDomParser; starts true and is set false on the reuse path, after which it stays
	 * false for this instance.
	 */
	private boolean doFlag = true;
	private CompareDom dm = null;

	public void getDetails()
		throws XDException, IOException, Exception, DiscoveryException {
		boolean listContent = false;
		StringBuffer errorInfo = new StringBuffer();
		// The screen id is read from the form first and falls back to the query string.
		_mm = (ModelManager) i2Session.get("MODEL_MANAGER");
		String XMLOutput = null;
		ArrayList suppTable = new ArrayList();
		ArrayList manufTable = new ArrayList();
		XMLResults xmlResult = null;
		ArrayList _objVec = null;
		String _objId = new String();
		boolean isTabCompare = false;

		String _prevScreenStr =
			i2Request.Form().getString("CURRENT_SCREEN");
		System.out.println (
			"_prevScreenStr in  CompareLogic is " + _prevScreenStr);
		if (_prevScreenStr == null || _prevScreenStr.equals(""))
			_prevScreenStr = i2Request.QueryString().getString("CURRENT_SCREEN");
		System.out.println (
			"_prevScreenStr From QueryString  is " + _prevScreenStr);
		// A non-numeric screen string, including an empty one from the query string, makes new
		// Integer throw NumberFormatException.
		int _prevScreenId = -1;
		if (_prevScreenStr != null)
			_prevScreenId = new Integer(_prevScreenStr).intValue();
		else
			{
			// With no screen id in the form or query string, the request can only continue by
			// reusing an existing compare DOM, treated as screen 6. getCompareDom never answers
			// null; a DOM without compare XML (none built, or left empty by a failed compare)
			// counts as none.
			if(_mm.getCompareDom().getCompareXml() ==  null){
				throw new DiscoveryException(i2Locale.Text().getString("COMPARE_ERR_COMPARE",""));
				}
			else
			_prevScreenId = 6;
			}
			
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("FOR ISSUE 406097");
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("_prevScreenId TP" + _prevScreenId);

		// Screen 3 is the list screen, per its debug text. listContent lets rows from a
		// non-company list give supplier codes even when the model's content type is a company
		// type.
		if (_prevScreenId == 3) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Previous screen was list screen");
			List tList = _mm.getListManager(i2Locale).getCurrentList();
			String contentType = tList._typeObj._contentType;
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("*** CONTENT TYPE OF LIST !!!!! -->" + contentType);
			if (contentType != null
				&& !CommonUtils.isCompanyContentType(contentType))
				listContent = true;
		}

		int _subPrevScreenId = 0;

		// A SUB_CURRENT_SCREEN value selects the tab-compare path below whenever it parses to a
		// non-zero id.
		if (i2Request.Form().getString("SUB_CURRENT_SCREEN") != null) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("_prevScreenId TP SUB SCREEN");
			String _subPrevScreenStr =
				i2Request.Form().getString("SUB_CURRENT_SCREEN");
			_subPrevScreenId = new Integer(_subPrevScreenStr).intValue();
		}

		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("_mm.getCompareDom()" + _mm.getCompareDom());
		// Screen 6 is this compare screen. An existing compare DOM is reused without rebuilding;
		// one without compare XML is built again below. doFlag is a field, so once this sets it
		// false it stays false for later calls on the same instance.
		if (_mm.getCompareDom().getCompareXml() != null && _prevScreenId == 6) {
			isTabCompare = i2Session.getBoolean("IS_TAB_COMPARE", false);
			xmlResult = _mm.getCompareDom().getCompareXml();
			doFlag=false;
			dm = _mm.getCompareDom();
		} else {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("_subPrevScreenId" + _subPrevScreenId);

			dm = new CompareDom();
			_mm.setCompareDom(dm);
			int presScreenId = 0;
			HTMLResults _htmlRes = null;
			// Screen 8 is the supplier screen, per its debug text. HTML results are taken only
			// when a supplier exists and its active tab index is 4; in any other case _htmlRes
			// stays null and the check below throws.
			if(_prevScreenId == 8){
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("Previous screen is supplier screen");
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("_mm.getSupplier"+_mm.getSupplier());
				if(_mm.getSupplier() != null){
				 	int tabIdx = -1;
				tabIdx = _mm.getSupplier().getActiveTabIndex();
				if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("tabIdx"+tabIdx);
				if(tabIdx != -1){
				if(tabIdx == 4){
					_htmlRes =_mm.getHTMLResults(_prevScreenId);
					if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("tabIdx - _htmlRes"+_htmlRes);
					}
				}
				}
				}
			else
			if (_subPrevScreenId == 0) {
				_htmlRes = _mm.getHTMLResults(_prevScreenId);
				if (_htmlRes == null) {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("Html Result is Null+++++++++++++++++++++++++++++++++++++++");
					else if (DiscoveryConstants.DEBUG)
						CommonFunc.debug(
							"Number of Rows in HTMLResults ++++++++++++++++" + _htmlRes.getItemsCount());
				}
				// presScreenId is the screen whose selected rows become the compare set.
				presScreenId = _prevScreenId;
				i2Session.set("IS_TAB_COMPARE", false);

			} else {
				// The parent screen's selections are cleared, the sub-screen's results are used,
				// and IS_TAB_COMPARE is stored so the reuse path can restore it on a later
				// request.
				_mm.clearSelectedHTMLResults(_prevScreenId);
				_htmlRes = _mm.getHTMLResults(_subPrevScreenId);
				presScreenId = _subPrevScreenId;

				i2Session.set("IS_TAB_COMPARE", true);
				isTabCompare = true;
			}

			if (_htmlRes == null)
				{				
				throw new DiscoveryException(i2Locale.Text().getString("COMPARE_ERR_TXT",""));
				}

			// With the enhanced search UI and screen 2, the form is not processed, so the
			// selections already held are used unchanged.
			boolean clearFlag = true;
			if (DiscoveryConstants.SHOW_ENHANCED_SEARCH_UI == true
				&& _prevScreenId == 2)
				clearFlag = false;

			if (clearFlag == true)
				_htmlRes.processForm(
					i2Session,
					i2Locale,
					i2Request.Form(),
					presScreenId);

			SelectedHTMLResults _selHtmlRes = null;
			HTMLResults _tempHtml = null;

			// The selected rows are stored as screen 6's HTML results so later compare requests
			// can find them.
			_selHtmlRes = _mm.getSelectedHTMLResults(presScreenId);
			_tempHtml = _selHtmlRes.getHTMLResults();

			_mm.storeHTMLResults(6, _tempHtml);
			int noOfItem = _tempHtml.getItemsCount();

			// Zero selected rows stops the compare with a localized error.
			if (noOfItem < 1) {
				
				throw new DiscoveryException(i2Locale.Text().getString("COMPARE_ERR_COMPARE",""));
			}
			xmlResult =
				new XMLResults
					(
					_mm,
					i2App,
					i2Session,
					i2Page,
					i2Locale,
					_tempHtml);
			
			// Setting compare XML on the new DOM lets a later request marked screen 6, or one
			// without any screen id, reuse it. A separate copy is stored under screen 6.
			_mm.getCompareDom().setCompareXml(xmlResult);

			XMLResults xTemp = xmlResult.createCopy(i2Session,i2Locale);
			_mm.storeXMLResults(6, xTemp);
			
			// Each row adds its row id to _objVec. Supplier and manufacturer codes are added only
			// when the content is not a company type or came from a list. A null code or the
			// literal string "null" is skipped, and a failed attribute lookup is printed and
			// treated as absent.
			_objVec = new ArrayList();
			for (int ct = 0; ct < xmlResult.getItemsCount(); ct++) {
				_objId = xmlResult.getRowAtIndex(ct);
				_objVec.add(_objId);

				Node _selNode = null;
				Node _selNode1 = null;
				Node _node = xmlResult.getItemNodeAtIndex(ct);
				try {
					_selNode =
						xmlResult.getAttNodeForIdentifier(
							_node,
							"SUPPLIER_CODE");
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				String suppCode = "";
				if (!CommonUtils.isCompanyContentType(_mm.getContentType())
					|| listContent) {
					if (_selNode != null) {
						suppCode = xmlResult.getValue(_selNode);
						if (suppCode != null && !suppCode.equals("null"))
							suppTable.add(suppCode);
					} else {
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug(
								"Supplier code is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");
					}
					_selNode1 = null;

					try {
						_selNode1 =
							xmlResult.getAttNodeForIdentifier(
								_node,
								"MFR_CODE");

					} catch (Exception ex) {
					ex.printStackTrace();
					}

					if (_selNode1 != null) {
						suppCode = xmlResult.getValue(_selNode1);
						if (suppCode != null && !suppCode.equals("null"))
							manufTable.add(suppCode);
					} else
						CommonFunc.debug(
							"Supplier code is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");
					_selNode1 = null;
				}
			}

			boolean _suppFlag = false;
			boolean _manufFlag = false;

			// A table goes to the DOM only when company details are enabled and every row gave a
			// code, so entry i matches row i. For example, 3 rows with 2 supplier codes leaves
			// _suppFlag false.
			if (suppTable != null
				&& DiscoveryConstants.ENABLE_COMPANY_DETAILS == true
				&& noOfItem == suppTable.size()) {
				_suppFlag = true;
				dm.setSuppTable(suppTable);
			}

			if (manufTable != null
				&& DiscoveryConstants.ENABLE_COMPANY_DETAILS == true
				&& noOfItem == manufTable.size()) {
				dm.setManufTable(manufTable);
				_manufFlag = true;
			}

			
			// Only a REFERENCE source type marks the content as not CSM.
			boolean isCSMContent = true;
			if(_mm.getSourceType().equals(DiscoveryConstants.REFERENCE))
			isCSMContent = false;
			dm.getDomParser(
								_mm, 
								i2Session, 
								i2Locale, 
								xmlResult, 
								_suppFlag, 
								_manufFlag, 
								doFlag, 
								_objVec, 
								isCSMContent, 
								isTabCompare);
			_mm.setCompareDom(dm);

		}

		int temp;
		// The compared row comes from the form field rowId, defaulting to 0. It is published as
		// CURRENT_ROWID and passed to compareValue.
		if (i2Request.Form().get("rowId") == null) {
			temp = 0;
		} else {
			temp = i2Request.Form().getInt("rowId", 0);
		}

		i2Page.set("CURRENT_ROWID", temp);
		boolean manufCheckBoxClicked = false;
		boolean suppCheckBoxClicked = false;
		// Passing "DEFAULT" as the fallback avoids a null; only the exact value ON turns the
		// manufacturer or supplier details on.
		if (i2Request.QueryString()
			.getString("SHOW_MANUF", "DEFAULT")
			.equals("ON")) {
			manufCheckBoxClicked = true;
		}
		if (i2Request
			.QueryString()
			.getString("SHOW_SUPP", "DEFAULT")
			.equals("ON")) {
			suppCheckBoxClicked = true;
		}
		int t = xmlResult.getItemsCount();
		// The working results are reset from the DOM's backup before the price column and company
		// details are added on top.
		dm.setXmlResults(i2Session, i2Locale,dm.getBackupXmlResults());

		try
		{
			// Any failure while adding normalized price columns is swallowed, and the compare goes
			// on without them.
			addNormalizedPriceColumn(dm.getXmlResultsObject());
		}
		catch(Exception e)
		{
		}

		if (manufCheckBoxClicked) {
			manufTable = dm.getManufTable();
			if (manufTable != null) {
				ArrayList manufItem = new ArrayList();
				ArrayList manufArrayList = new ArrayList();
				// Each code with no address found has its index recorded in manufArrayList, while
				// found addresses go to manufItem. Both lists are passed with the tag MANUF, and
				// any exception from that call is ignored.
				for (int i = 0; i < manufTable.size(); i++) {
					XDItem _manufXDItem =
						getSuppAddress((String) manufTable.get(i));
					if (_manufXDItem == null)
						manufArrayList.add(new Integer(i));
					else
						manufItem.add(_manufXDItem);
				}
				try {
					dm.addSupplierDetails(
						i2App,
						i2Session,
						i2Page,
						i2Locale,
						manufItem,
						"MANUF",
						manufArrayList);
				} catch (Exception ex) {
				}
			}

		}

		if (suppCheckBoxClicked) {
			suppTable = dm.getSuppTable();
			if (suppTable != null) {
				ArrayList suppItem = new ArrayList();
				ArrayList suppArrayList = new ArrayList();
				// Mirrors the manufacturer loop for supplier codes, tagged SUPP.
				for (int i = 0; i < suppTable.size(); i++) {
					XDItem _suppXDItem =
						getSuppAddress((String) suppTable.get(i));
					if (_suppXDItem == null)
						suppArrayList.add(new Integer(i));
					else
						suppItem.add(_suppXDItem);
				}

				try {
					dm.addSupplierDetails(
						i2App,
						i2Session,
						i2Page,
						i2Locale,
						suppItem,
						"SUPP",
						suppArrayList);
				} catch (Exception ex) {
				}
			}

		}
		
		// The compare is run for the chosen row with both checkbox flags, and the DOM's results
		// are published as COMPARE_XMLRESULTS.
		dm.compareValue(i2Session,temp,suppCheckBoxClicked,manufCheckBoxClicked);
		XMLResults _temp1 = dm.getXmlResultsObject();
		i2Page.set("COMPARE_XMLRESULTS", _temp1);

	}

	public XDItem getSuppAddress(String suppCompanyCode)
		throws XDException, IOException, DiscoveryException {
		// hTable starts null on every call, so currXDItem starts null and each call builds a
		// Supplier and queries it. A null code returns null, which getDetails records as a row
		// without an address.
		Hashtable hTable = null;
		XDItem currXDItem;

		if (hTable != null) {
			currXDItem = (XDItem) hTable.get("suppCompCode");
		} else {
			hTable = new Hashtable();
			currXDItem = null;
		}

		if (currXDItem == null) {

			Supplier sup = new Supplier(_mm);
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("company code ::" + suppCompanyCode);
			}
			if (suppCompanyCode == null) {
				return null;
			}
			currXDItem = sup.getSuppAddress(suppCompanyCode);
			
		}

		return (currXDItem);
	}


	/**
	 * Adds a normalized price column after each price/currency column pair.
	 * @param compareXmlResult
	 * @throws com.i2.srm.ui.csm.common.DiscoveryException
	 * @throws com.i2.explore.xdapi.XDException
	 */
	private void addNormalizedPriceColumn(XMLResults compareXmlResult)
		throws DiscoveryException, XDException {
		String contentType = _mm.getContentType();
		String sourceType = _mm.getSourceType();
		CustomXMLColumn info = null;
		// Runs only for item content types or a REFERENCE source; anything else leaves the results
		// unchanged.
		if ((contentType != null && CommonUtils.isItemContentType(contentType))
			|| (sourceType != null
				&& sourceType.equals(DiscoveryConstants.REFERENCE))) {
			XDForm xmlXDForm = compareXmlResult.getXDForm();
			// The returned XDForm indices point at price columns, and each currency column is
			// taken to sit at the next index.
			Vector normalizedPriceIndex =
				HrefUtility.getPriceCurrColumn(_mm, xmlXDForm);
			if (normalizedPriceIndex != null) {
				for (int i = 0; i < normalizedPriceIndex.size(); i++) {
					CustomXMLColumn norm = new CustomXMLColumn(i2Session);
					int index = ((Integer) normalizedPriceIndex.elementAt(i)).intValue();
					Node nd =
						compareXmlResult.getAttNodeForXDFormIndex(
							compareXmlResult.getHeaderNode(),
							index);
					String priceColName =
						compareXmlResult.getElementValue(nd, "Name");
					nd =
						compareXmlResult.getAttNodeForXDFormIndex(
							compareXmlResult.getHeaderNode(),
							index + 1);
					String currencyColName =
						compareXmlResult.getElementValue(nd, "Name");

					norm.createNormalizedColumn(
						i2Session,
						i2Request,
						i2Locale,
						compareXmlResult,
						null,
						priceColName,
						currencyColName);
					// The new column is placed after the currency column's identifier. For
					// example, a price at index 4 and currency at 5 put the normalized column
					// after column 5, which keeps each pair intact.
					String columnAlias =
						xmlXDForm
							.getXDFormProperties()[index + 1]
							.getUniqueIdentificationString();
					compareXmlResult.addCustomColumnAfter(i2Session, norm, columnAlias);

				}
			}
		}

	}
}
