package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * In this file the simple name List means this class, not java.util.List.
 */
public class List {

	public String _name;
	public ListType _typeObj;
	public String _elementsView;
	public String _owner;
	
	private XDItemSet _listItemSet;
	private XDClass _elementXDClass =null;
	private ModelManager _mm = null;
	private HTMLResults _duplicateItem;
	private String	_rowIDForRefOBJID = "";
	private String _errMess = "";
		boolean isListDetails=false;
		String refPtrBasePrice = null;
		
	
	public boolean validate(LocaleBuiltin i2Locale, SpecialPrice sp, int rowNo , String qtyStr) throws XDException, DiscoveryException {
		SelectedHTMLResults selRes = _mm.getSelectedHTMLResults(3);
		HTMLResults htmlRes = null;
		if(selRes != null)
			htmlRes = (HTMLResults)selRes.getHTMLResults();
		else
			throw new DiscoveryException("No selections made for submitting");
			
		if(DiscoveryConstants.DEBUG)		
			CommonFunc.debug("list.java htmlRes.getItemsCount "+htmlRes.getItemsCount());
		String row = new Integer(rowNo).toString();
		XDItem xdItem = htmlRes.getXDItemAtRow(row);
		xdItem.revertAllValues();
		boolean isValid = false;

		try
		{
			// A null SpecialPrice is an error, but unavailable special pricing counts as valid.
			if (sp == null)		
			{
				_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_1");
				return false;
			}
			else if (sp.isAvailable(_mm) == false)
			{
				return true;
			}
			else {
				String ptrToBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"), xdItem,  _mm);
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("ptrToBasePrice   :: " +ptrToBasePrice);
				
				String priceStr = null;
				double price = 0.0d;
				try
				{
					priceStr = HrefUtility.getResultStringValue(xdItem, "PRICE", _mm);
				}
				catch (Exception e)
				{
					_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_6");
					return false;
				}
				if (priceStr != null && priceStr.length() > 0)
					price = (new Double(priceStr)).doubleValue();
				
				String currCode = null;
				try
				{
					currCode = HrefUtility.getResultStringValue(xdItem, "CURRENCY", _mm);
				}
				catch (Exception e)
				{
					_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_6");
					return false;
				}
				// A row counts as priced if either price or currency is non-empty. With
				// ENABLE_WITHOUT_PRICE_VALUE_SUBMIT, a row with neither passes without price
				// validation.
				boolean hasPrice = (priceStr != null && priceStr.length() > 0) || (currCode != null && currCode.length() > 0);
				if (!hasPrice && DiscoveryConstants.ENABLE_WITHOUT_PRICE_VALUE_SUBMIT)
					return true;

				double qty = 0.0d;
				if (qtyStr != null && qtyStr.length() > 0)
					qty = (new Double(qtyStr)).doubleValue();
				
				isValid = sp.validatePrice(i2Locale, ptrToBasePrice, price, qty, currCode);
				if (!isValid)
					_errMess = sp.getValidationErrortext();				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("rowno :: " + rowNo + ":: " + "isValid :: "+isValid);
		return isValid;
	}

	public boolean directListValidate(LocaleBuiltin i2Locale, SpecialPrice sp, int rowNo , String qtyStr) throws XDException, DiscoveryException {
	
		int intBatchSize = _listItemSet.getBatchSize();
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("intBatchSize   :: " + intBatchSize);
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("XDItemSet.ALL_ROWS_BATCH_SIZE   :: -1");
		// Load all rows so that the requested row is available
		if (-1 != intBatchSize ) {
			_listItemSet.setBatchSize(-1);
			_listItemSet.executeQuery();
		}
		
		boolean isValid = false;
		try
		{
			if (sp == null)		
			{
				_errMess = i2Locale.Text().getString("PRICE_VALIDATION_ERROR_1");
				return false;
			}
			else if (sp.isAvailable(_mm) == false)
			{
				return true;
			}
			else {
				String ptrToBasePrice = getRefPriceObjId(i2Locale,rowNo);
				if (DiscoveryConstants.DEBUG)
					CommonFunc.debug("ptrToBasePrice   :: " +ptrToBasePrice);
				
				String priceStr = null;
				double price = 0.0d;
			
				// Direct lists read INT_ITEMS_PRICE, while validate reads PRICE.
				priceStr = HrefUtility.getResultStringValue(_listItemSet, "INT_ITEMS_PRICE", rowNo, _mm);
				
				if (priceStr != null && priceStr.length() > 0){
					price = (new Double(priceStr)).doubleValue();
				}
				
				String currCode = null;
				
				currCode = HrefUtility.getResultStringValue(_listItemSet, "CURRENCY", rowNo, _mm);
				
				boolean hasPrice = (priceStr != null && priceStr.length() > 0) || (currCode != null && currCode.length() > 0);
				if (!hasPrice && DiscoveryConstants.ENABLE_WITHOUT_PRICE_VALUE_SUBMIT)
					return true;

				double qty = 0.0d;
				if (qtyStr != null && qtyStr.length() > 0)
					qty = (new Double(qtyStr)).doubleValue();
				
				isValid = sp.validatePrice(i2Locale, ptrToBasePrice, price, qty, currCode);
				if (!isValid)
					_errMess = sp.getValidationErrortext();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if(DiscoveryConstants.DEBUG )	
			CommonFunc.debug("rowno :: " + rowNo + ":: " + "isValid :: "+isValid);
		
		if (-1 != intBatchSize ) {
			_listItemSet.setBatchSize(intBatchSize);
		}
	
		if(DiscoveryConstants.DEBUG)	
			CommonFunc.debug("After intBatchSize   :: " + _listItemSet.getBatchSize());
		return isValid;
	}

	public String getConfigLabel(){
		if(_elementsView != null)
			return _elementsView;
		try
		{
			if(_elementXDClass==null)
				_elementXDClass = _typeObj.getElementsXDClass();
			
			XDForm frm = _elementXDClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
			_elementsView = frm.getLabel(); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Once the form lookup fails, the cached empty string is returned on every later call, so
		// the lookup is not retried.
		if(_elementsView == null)
			_elementsView = "";
			
		return _elementsView;
	}
	
public String getTruncatedDisplayString(LocaleBuiltin i2Locale){
		
		return getTruncatedDisplayString(i2Locale, false);
	}

public String getTruncatedDisplayString(LocaleBuiltin i2Locale, boolean showOnlyName){
	
	String displayString = _name;
	if(_name.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX)>=0){
		displayString = i2Locale.Text().getString("TEMPORARY_LIST", _name);
	}

	// Truncation happens after the temporary-list substitution and before the type suffix, so the
	// suffix is not counted. With LIST_DISPLAY_MAXLENGTH 20, a 25-character name keeps 17
	// characters plus "...", giving 20. LIST_DISPLAY_MAXLENGTH must be at least 3.
	if(displayString.length()>DiscoveryConstants.LIST_DISPLAY_MAXLENGTH)	{
		displayString = displayString.substring(0, DiscoveryConstants.LIST_DISPLAY_MAXLENGTH-3);
		displayString = displayString + "...";
	}
	if(!showOnlyName && _typeObj!=null)
	displayString = displayString + " [" +_typeObj.getDisplayString(i2Locale) +"]";
	
	return displayString;
}



/**
 * Returns combination of <B>List Name</B> and <B>List Type </B>
 *
 **/
	public String getDisplayString(LocaleBuiltin i2Locale)
	{
		String displayString = _name;
		if(_name.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX)>=0){
			displayString = i2Locale.Text().getString("TEMPORARY_LIST", _name);
		}
		
		// Unlike getTruncatedDisplayString, this requires _typeObj to be non-null.
		displayString = displayString + " [" +_typeObj.getDisplayString(i2Locale) +"]";
		return displayString;
	}

	/**
	 * Compares the owners of both lists; for equal owners where at least one list is shared,
	 * returns -1 if this list is not shared and 1 if it is.
	 **/
	public int compareSharingStatus(LocaleBuiltin i2Locale, List inList)
	{
		// This compares the other list's owner to this one, ignoring case, so the order runs
		// opposite to plain owner order. A null _owner throws before the try.
		int ret = inList._owner.toUpperCase().compareTo(this._owner.toUpperCase());
		try
		{
			if(ret==0 && (isShared(i2Locale) || inList.isShared(i2Locale)))
			{
				// If both lists are shared, this still returns 1.
				if(!isShared(i2Locale))
					ret = -1;
				else
					ret = 1;
			}		
		}
		catch(Exception e)
		{
			// If isShared fails, the owner comparison stands.
			;
		}
		return ret;
	}
	
	/**
	 *	Decides whether this list matches the given content and source type
	 **/
	public boolean isSameType(String contentType, String sourceType)
	{
		// Item and company content types are first mapped to ITEMS or COMPANY, so the family
		// checks below can match.
		if(CommonUtils.isItemContentType(contentType))
		{
			if(DiscoveryConstants.ITEMS != null)
				contentType = DiscoveryConstants.ITEMS;
		}
		else if (CommonUtils.isCompanyContentType(contentType))
		{
			if(DiscoveryConstants.COMPANY != null)
				contentType = DiscoveryConstants.COMPANY;
		}
				
		if(_typeObj != null
				&& contentType != null
				&& sourceType != null
				&& contentType.equals(_typeObj._contentType)
				&& sourceType.equals(_typeObj._sourceType))
		{
			return true;
		}
		else if(_typeObj != null && contentType != null && sourceType != null && contentType.equals(DiscoveryConstants.ITEMS))
		{
			if(CommonUtils.isItemContentType(_typeObj._contentType))
				return true;
			else
				return false;
		}
		else if(_typeObj != null && contentType != null && sourceType != null && contentType.equals(DiscoveryConstants.COMPANY))
		{
			if(CommonUtils.isCompanyContentType(_typeObj._contentType))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public String addItemTabRow(LocaleBuiltin i2Locale, HTMLResults htmlResults, boolean addPriceInfo, boolean frmCheckPrice) throws XDException, Exception
		{
		CommonFunc.debug("************List : addItemTabRow******"+" htmlResults === "+htmlResults.getXDForm().getLabel());
		int rowCount = htmlResults.getItemsCount();
		if(htmlResults == null || rowCount<=0)
			return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

		// The copy is made only when duplicates are disallowed, before any row is added.
		if (!DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED) {
			_duplicateItem = (HTMLResults) htmlResults.createCopy(i2Locale);
			CommonFunc.debug("Created a copy" + _duplicateItem);
			CommonFunc.debug("No of rows " + _duplicateItem.getItemsCount());
		}
		
		String opRes ="";
		Vector objIdVec = new Vector();
		
		Vector tobeaddedObjids = new Vector();
		
		boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
		if(!addDupRow)
		{
			// This collects every row's reference object id up front, so duplicates are decided
			// once for the whole batch.
			for(int inItemCnt = 0;inItemCnt<rowCount;inItemCnt++){
				String inItemobjId = null;
				htmlResults.getRowAtIndex(inItemCnt);
				String row = htmlResults.getRowAtIndex(inItemCnt);
				inItemobjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefClass(),htmlResults,row ,_mm);
				CommonFunc.debug("****inItemobjId = "+inItemobjId);
				tobeaddedObjids.add(inItemobjId);
			}
			long startTime1 = System.currentTimeMillis();
			objIdVec = concludeDuplicateItems(i2Locale,tobeaddedObjids);
			CommonFunc.debug("P & A : objIdVec = "+ objIdVec);
			long endTime1 = System.currentTimeMillis();
		}
		
		int n;
		int rowInt = 0;
		int index=0;
		
		XDItem currXDItem = null;
		String qtyStr = null;
		try
		{
			for(n=0;n<rowCount;n++)
			{
				String row = htmlResults.getRowAtIndex(n);
				// This is set for every row, so after the loop it holds the last row processed.
				_rowIDForRefOBJID = row;
				String elementQty   = null; 
				String objId = htmlResults.getObjIdAtRow(row);
				String refClassObjId = "";
				String suppObjId = "";
				String intPartObjId = "";
				String intPartSiteObjId="";
				XDItem basePriceXDItem = null;
				// This local hides the field of the same name, so the field is never changed here.
				String refPtrBasePrice = null;
				String priceStr = "";
				ComputedPrice cp=null;
				
				 double qty = 0.0d;
				  try
				  {
				   if(frmCheckPrice)
				   {
				    rowInt = new Integer(htmlResults.getRowAtIndex(n)).intValue();
				    // Values are looked up under the row number plus one, while getRowAtIndex gave
				    // the raw row id.
				    Hashtable modifiedRow = htmlResults.getValuesHT((""+(rowInt+1)));
				    Enumeration keys = modifiedRow.keys();
				    Hashtable elementHt = null;
					// Only the last key's table survives this loop and only the last value of the
					// next loop becomes the quantity, so each row is expected to hold a single
					// entry. With no entry, elementHt or elementQty stays null, the parse below
					// throws, and qty stays 0.0.
					while(keys.hasMoreElements()){
						String key1 = (String)keys.nextElement();
						CommonFunc.debug("key 1 ==== " + key1);
						elementHt = (Hashtable) modifiedRow.get(key1);
						CommonFunc.debug("elementHt ==== " + elementHt);
					}
					
					Enumeration keysHt = elementHt.keys();
					while(keysHt.hasMoreElements()){
						String key2 = (String)keysHt.nextElement();
						CommonFunc.debug("key 2 ==== " + key2);
						elementQty = (String) elementHt.get(key2);
						CommonFunc.debug("elementQty ==== " + elementQty);
					}
				    
				    
				   qty = Double.parseDouble(elementQty);
				   }else
				   {
				    qty = htmlResults.getQtyAtRow(row);
				   }
				 
				  CommonFunc.debug("==== qty ==="+qty+" ==== row ==="+row);
				  }
				  catch(Exception e)
				  	{
						e.printStackTrace();
				  	}

				refClassObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefClass(),htmlResults,row ,_mm);
				suppObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefSupplier(),htmlResults,row ,_mm);
				intPartObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefIntPartNo(),htmlResults,row ,_mm);
				intPartSiteObjId = CommonFunc.getClassPointerObjId(this._typeObj.getRefIntPartSiteNo(),htmlResults,row ,_mm);

				refPtrBasePrice = null;
				// With addPriceInfo, the row object itself is the base price.
				if(addPriceInfo)
				{
					refPtrBasePrice=objId;
				}

				if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED)
				{
					if(!addPriceInfo) // Configured price results already carry the base price obj id
					{
						refPtrBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"),htmlResults,row,_mm);
					}
					// Returns at the first row without a base price. Rows earlier in the loop have
					// already gone through addInternalRow.
					if(refPtrBasePrice == null)
						return i2Locale.Text().getString("LIST_ERR_ADD_TO_LIST_CONFIG");
					
					String key = htmlResults.getAttNodeForIdentifier(row,"PRICE");
					if(key != null && !key.equals(""))
					{
						priceStr = htmlResults.getValue(key);
					}
				}
				else
				{
					if(!addPriceInfo)
					{
						try
						{
							SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
							if (sp.isAvailable(_mm) == true)
							{
					cp = new ComputedPrice((String)_mm.getConsts("DEFAULT_PRICING_TYPE"), refClassObjId, suppObjId, qty);
					isListDetails=false;
				    if (sp.getDefaultPriceForSupItem(i2Locale, cp, isListDetails))
				    {
								basePriceXDItem = cp.getbasePriceXDItem();
								if (basePriceXDItem != null)
								refPtrBasePrice = basePriceXDItem.getObjectID();
				    }
							}
						}
						catch(Exception e)
						{
				   e.printStackTrace();
						}
					}
				}
				
				// The computed price is used only when a base price item was found. Otherwise the
				// row's COMPUTED_PRICE column is used.
				if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED)
				{
					try{
						if(cp!=null && basePriceXDItem != null)
							priceStr = cp.getComputedPrice() + "";
						else
							priceStr = htmlResults.getValueForName(row,"COMPUTED_PRICE");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
				if (!addDupRow)
				{
					opRes = addInternalRow(i2Locale, refClassObjId, suppObjId, intPartObjId,intPartSiteObjId, qty,priceStr,refPtrBasePrice,objIdVec);
				}else{
					opRes = addInternalRow(i2Locale, refClassObjId, suppObjId, intPartObjId,intPartSiteObjId, qty,priceStr,refPtrBasePrice,null);
				}
			}
			// Only the last row's addInternalRow result is returned. Earlier row results are
			// overwritten.
			return opRes;
		}
		catch(Exception e)
		{
			// Failures come back as the exception text instead of being thrown, so callers get an
			// error string in place of a result.
			return e.toString();
		}
		
	}

	public String addRow(LocaleBuiltin i2Locale, ResultsInterface iResults,String rowNum,ArrayList refPK,int eventType)throws XDException, DiscoveryException 
	{
		// Event type 399 adds the row with pricing
		if(eventType==399){
		return addInternalRowPricing(i2Locale, (HTMLResults)iResults,rowNum,refPK);
	}
		else{
			return addInternalRow(i2Locale, (HTMLResults)iResults,rowNum,refPK);
		}
	}

	}
