package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Node;

public class List
{
	public int _eventType = 0;
	public ListType _typeObj;
	private XDItem _listObject = null;
	private XDClass _elementXDClass;
	private ModelManager _mm;
	private static String[] classNames = null;
	private HTMLResults _duplicateItem;
	boolean isListDetails = false;
	String _computedPrice = null;
	String refPtrBasePrice = null;
	String promoPtrObjId = null;

	/**
	 * Add rows to list, including pricing lookups and duplicate checks
	 * @param i2Locale
	 * @param htmlRes - result set interpreted as HTML
	 * @param rowNum
	 * @param refPK
	 * @return
	 * @throws XDException 
	 */
	private String addInternalRowPricing(LocaleBuiltin i2Locale,
			HTMLResults htmlRes, String rowNum, ArrayList refPK) throws XDException{
		_mm.getIsPriceScreen();
		String tempObjId = null;
		int rowCount = (htmlRes == null) ? 0 : htmlRes.getItemsCount();
		if(DiscoveryConstants.DEBUG) CommonFunc.debug ("************ addInternalRow : htmlResults ****** rowCount ==== " +rowCount);
		if(DiscoveryConstants.DEBUG && htmlRes != null) CommonFunc.debug ("*** addInternalRow : htmlResults form *** " + htmlRes.getXDForm().getLabel());
		// "0" is the success code. "1" means at least one duplicate was skipped. Any other value
		// is an error or a localized message.
		String opRes = "0";
		// Null or empty results return the localized "no data" text before any form or model
		// access.
		if(htmlRes == null || (rowCount <= 0))
			return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
		Vector objIdVec = new Vector();	
		boolean showDupMessage = false;		
		boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
		CommonFunc.debug("list.java addDupRow "+addDupRow);
		try{
			// The copy starts with every incoming row. Rows that get inserted are removed from it
			// later, so it ends up holding only the rows rejected as duplicates.
			if(!addDupRow)
				_duplicateItem = htmlRes.createCopy(i2Locale);
			if(_elementXDClass == null)
				_elementXDClass = _typeObj.getElementsXDClass();

			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			frm.getExpandedXDFormProperties(true);
			XDItemSet itSet = frm.getXDItemSet();
			String objId = null , suppId = null;
			String intPartNoId = null;
			String intPartSiteNoId = null;
			XDItem basePriceXDItem = null;
			ComputedPrice cp = null;

			int setFlag = 0;
			boolean intPartPtrFound = false;
			boolean intPartSitePtrFound = false;
			boolean promoPtrFound = false;
			boolean supplierPtrFound = false;
			boolean refPtrFound = false;
			boolean refPtrBasePriceFound = false;
			double qty = 0;
			String row = null;					
			XDFormProperty formProp = null;
			XDFormProperty[] xdFormProperties = null;
			XDItem itemhres = null;
			String mfrPartNo = null;
			String siteName = null;

			boolean isInsert= true;
			boolean isDuplicateRow = true;
			String inItemrow = null;

			if(!addDupRow){

				Vector tobeaddedObjids =new Vector();
				Vector objId_mi2mo = new Vector();
				Vector objId_si2so = new Vector();
				Vector objId_ii2co = new Vector();

				// Three parallel vectors get one entry per row, with "NA" in place of a null id,
				// so index n in each vector always refers to row n.
				for (int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
					 inItemrow = htmlRes.getRowAtIndex(inItemCnt);
					XDItem xdItem = htmlRes.getXDItemAtRow(inItemrow);
					/*
					 *We temporarily store the objectID of Mi2MO and also rfq ref pointer (if there in case of category search*/
					String[] classNames=null;	
					if (classNames == null) {
						classNames = new String[3];
						classNames[0] = _typeObj.getRefSupplier();
						if(classNames[0]!=null ) if(DiscoveryConstants.DEBUG)System.out.println(" ==== refSupplier === " + classNames[0].toString());
						classNames[1] = _typeObj.getRefIntPartSiteNo();
						if(classNames[1]!=null) if(DiscoveryConstants.DEBUG)System.out.println(" ==== RefIntPartSiteNo === " + classNames[1].toString());
						classNames[2] = _typeObj.getRefClass();

					}
					String[] objIds = CommonFunc.getObjectID(xdItem,classNames);
					String si2so_k = objIds[0];
					String ii2co_k = objIds[1];
					String mi2mo_k = objIds[2];

					if(si2so_k!=null) objId_si2so .add(objIds[0]);		
					else objId_si2so .add("NA");

					if(ii2co_k!=null) objId_ii2co .add(objIds[1]);
					else objId_ii2co .add("NA");

					if(mi2mo_k!=null) objId_mi2mo .add(objIds[2]);
					else objId_mi2mo .add("NA");	
				}
				// The outer vector is ordered mi2mo, si2so, ii2co. This differs from the
				// classNames order (supplier, int part site, ref class), so objIds[2] lands first.
				tobeaddedObjids.add(objId_mi2mo);
				tobeaddedObjids.add(objId_si2so);
				tobeaddedObjids.add(objId_ii2co);
				if(DiscoveryConstants.DEBUG)System.out.println("No of Items in tobeaddedObjids === "+tobeaddedObjids.size());

				objIdVec = concludeDuplicateItems(i2Locale,tobeaddedObjids);

			}			
			CommonFunc.debug("objIdVec = "+objIdVec);

			// Positional lists from the model: 0 mi2mo, 1 si2so, 2 ii2co, 3 base price, 4
			// quantity, 6 screen price. Each is read at index n, so each must have at least
			// rowCount entries. Otherwise the outer catch returns the exception text.
			ArrayList objIdsAL=	_mm.getAllObjectIdsArrayList();
			ArrayList mi2moObjIds = (ArrayList) objIdsAL.get(0);
			ArrayList si2soObjIds = (ArrayList) objIdsAL.get(1);
			ArrayList ii2coObjIds = (ArrayList) objIdsAL.get(2);
			ArrayList basePrObjIds = (ArrayList) objIdsAL.get(3);
			ArrayList qtyAL = (ArrayList) objIdsAL.get(4);
			ArrayList priceAL = (ArrayList) objIdsAL.get(6);
			
			 double orderQty = -1;
			 double pricefrmScrDbl = -1 ;


			System.out.println(" objIdsAL "+objIdsAL);

			for(int n = 0; n < rowCount; n++){	
				 row = htmlRes.getRowAtIndex(n);
				CommonFunc.debug("ROW === "+row );
				mfrPartNo = null;
				siteName = null;
				itemhres = null;
				// Both property lookups are resolved from the first row only and reused for all
				// later rows.
				if(xdFormProperties == null){
					xdFormProperties = new XDFormProperty[2];
					getMfrPartNoAndSiteNameProp(htmlRes, row, xdFormProperties);		
				}
				itemhres = htmlRes.getXDItemAtRow(row);
				if(xdFormProperties[0] != null)
					mfrPartNo = itemhres.getStringValue(xdFormProperties[0]);
				if(xdFormProperties[1] != null)
					siteName = itemhres.getStringValue(xdFormProperties[1]);
				_mm.storeSiteName(siteName);			

				// With a fixed rowNum, every pass uses that row's id, and the loop stops after the
				// first pass.
				if(rowNum != null)		
					objId = htmlRes.getObjIdAtRow(rowNum);									
				else
					objId = htmlRes.getObjIdAtRow(row);									
				// refPK overrides the object id only when it has exactly one entry per row.
				if(refPK != null && refPK.size() == rowCount){
					objId = (String)refPK.get(n);
				}
				Node _selNode1 = null;
				String alias = null;
				 isInsert=true;
				 isDuplicateRow = false;
				XDFormProperty qtyFormProp = null;
				String[] classNames1=null;	
				 
				String mi2mo = null;
				String si2so = null;
				String ii2co = null;
				String basePricObjId = null;
				String qtyStr = null;
				String priceFrmScreen = null;
				String prType = null;
				String prMethod = null;
				orderQty=-1;
				
				 mi2mo = (String) mi2moObjIds.get(n);
				 si2so = (String) si2soObjIds.get(n);				
				 ii2co =  (String) ii2coObjIds.get(n);
				 basePricObjId = (String) basePrObjIds.get(n);
				 qtyStr = (String)qtyAL.get(n); 
				 priceFrmScreen = (String)priceAL.get(n); 
				System.out.println(" qtyStr11111 "+qtyStr);
				// A non-numeric quantity is not caught here. It ends the whole call through the
				// outer catch. A bad screen price, by contrast, is ignored.
				if(qtyStr != null)
					orderQty = Double.parseDouble(qtyStr);
				try{
					if(priceFrmScreen != null)
						pricefrmScrDbl = Double.parseDouble(priceFrmScreen);
				}catch (Exception e) {
					
				}
				 System.out.println(" orderQty11111 "+orderQty);

				
				String[] objIds1 =new String[3];
				objIds1[0]= mi2mo;
				objIds1[1]= si2so;
				objIds1[2]=ii2co;
				
				if(DiscoveryConstants.DEBUG) System.out.println("calling pricingCode :::: "+mi2mo+" :::: "+si2so+" ::::: "+ii2co);

				if(!CommonUtils.isCompanyContentType(_typeObj._contentType)){
				}
				 
				 // These fields start from the screen values for this row. The base price pointer
				 // may be replaced below by the displayed-price lookup or by the computed base
				 // price item.
				 refPtrBasePrice = basePricObjId;
				 _computedPrice = priceFrmScreen;

				if(!addDupRow){

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("checking time");
					//objIdVec has ObjIds of items that are yet to be added to list.
					//To Check if the item to be added is duplicate with other items in the list.						
					if(objIdVec!=null && objIdVec.size()!=0){
						CommonFunc.debug("objIdVec is not null");
						isDuplicateRow = isRowDuplicate(objIdVec,objIds1);
					}
					else
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("objIdVec is null");

						// This runs whenever duplicates are disallowed. The else above covers only
						// the debug line. isDuplicateRow stays false unless objIdVec is non-empty
						// and isRowDuplicate says so.
						if(isDuplicateRow)
							isInsert = false;
						else
							isInsert = true;

						if(isInsert)
							_duplicateItem.removeItemNodeAtRow(row);
				}
				if(isInsert)
					//if the item is not a duplicate in the liset then add it to list
				{
					//insert row at end
					objIdVec.add(objId);						
					int rowId = itSet.insertRowAtEnd();												
					CommonFunc.debug("rowId === "+rowId);
					XDItem item = itSet.getXDItem(rowId);																								
					setFlag = 0;			
					intPartPtrFound = false;
					intPartSitePtrFound = false;
					promoPtrFound = false;				
					supplierPtrFound = false;
					refPtrFound = false;
					refPtrBasePriceFound = false;

					basePriceXDItem = null;
					cp = null;										
					qty = 0;
					try{
						qty = htmlRes.getQtyAtRow(row);
						CommonFunc.debug("qty issssssss==== "+qty);
						if((qty == -1)){
							CommonFunc.debug("qty from itemdetails issssssss==== "+qty + "setting it to 1" + "====");
							qty = 1;
						}

					}catch(Exception e){
						e.printStackTrace();
					}
					// Any quantity read from the row above is replaced here. The result is the
					// parsed model quantity when present, otherwise 1. For example, qtyStr "5"
					// gives 5.0, and null gives 1.
					if(orderQty!=-1){
						qty = orderQty;
					}else{
						qty = 1;
					}

					System.out.println(" List.java : qty isssss "+qty);

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("_mm.getConsts(DEFAULT_PRICING_TYPE) === "+ModelManager.getConsts("DEFAULT_PRICING_TYPE"));

					/**
					 * TO get base price object ID
					 */
					try{
						if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED) {
							refPtrBasePrice = CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"), htmlRes, row, _mm);
						}
						else {
							SpecialPrice sp = new SpecialPrice(_mm, i2Locale);							
							if(SpecialPrice.isAvailable(_mm))
							{
								// For event type 320, the ids come from the pointers in the result
								// row instead of the model lists.
								if(_eventType == 320){	
									 objId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(), htmlRes, row, _mm);
									 suppId = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(), htmlRes, row, _mm);
								}
								
								cp = new ComputedPrice (
										ModelManager.getConsts("DEFAULT_PRICING_TYPE"),objId,suppId,qty);					 
								CommonFunc.debug("cp111333 === "+ cp);
								isListDetails = false;
								if(sp.getDefaultPriceForSupItem(i2Locale,cp,isListDetails)){
									CommonFunc.debug("getting basePriceXDItem");
									basePriceXDItem = cp.getbasePriceXDItem();
								} 
								CommonFunc.debug( "results : basePriceXDItem = " + basePriceXDItem);						
							}
						}	
					}catch(Exception e){	
						if(DiscoveryConstants.DEBUG) CommonFunc.debug("EXCEPTION2");
						e.printStackTrace();
					}
					if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED && objId != null)
						tempObjId = objId;
					if(DiscoveryConstants.DEBUG) CommonFunc.debug("itSet form ===  "+itSet.getXDForm().getLabel()+" : itsetformOwner : "+ itSet.getXDForm().getOwningXDClass().getLabel());

					if(DiscoveryConstants.DEBUG) CommonFunc.debug("== htmlResult form ===  "+htmlRes.getXDForm().getLabel()+" ===htmlRes Owner === "+ htmlRes.getXDForm().getOwningXDClass().getLabel());

					if(DiscoveryConstants.DEBUG) System.out.println(" == mi2mo ==" +mi2mo+" ===si2so== "+si2so+"==== ii2co === "+ii2co);

					//loop for properties
					for(int c = 0; c < itSet.getNumberOfColumns(); c++){
						//set pointer at rowId
						formProp = itSet.getXDFormProperty(c);

						if(formProp.isPointer()){
							final XDClass refXDClass = formProp.getPointedAtXDClass();
							if(DiscoveryConstants.DEBUG) System.out.println(" : ===refXDClass=== : "+refXDClass.getLabel()+" formProp label ==== "+formProp.getLabel());

							System.out.println(" : formProp Owner === : "+formProp.getOwningXDClass().getLabel());

							// The list pointer column is pointed at this list's own item, and it
							// counts toward setFlag.
							if (refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST"))) {
								if(DiscoveryConstants.DEBUG) CommonFunc.debug("=== List Ptr === "+formProp.getLabel());
							
								itSet.setPointerValue(rowId, formProp, _listObject);
								setFlag++;
							}
							// Each found flag makes only the first matching pointer column per
							// kind get filled for the row.
							if(!refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass())){
								if(_eventType == 320)
									objId = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(), htmlRes, row, _mm);
								else
									objId = mi2mo;
								
								if(DiscoveryConstants.DEBUG) CommonFunc.debug(" MI to MO form === "+formProp.getLabel()+"objId === "+objId+"Owning Class "+formProp.getOwningXDClass().getLabel());

								
								// In displayed-price mode, a missing ref id falls back to the last
								// non-null objId seen earlier.
								if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED && objId == null){
									if(DiscoveryConstants.DEBUG) CommonFunc.debug("setting objId to tempObjId ===== ");
									objId = tempObjId;
								}									

								refPtrFound = true;
							    itSet.setStringValue(rowId, formProp, objId);
								setFlag++;
							}
							if(!supplierPtrFound && refXDClass.getLabel().equals(_typeObj.getRefSupplier())){
								if(_eventType == 320)
									si2so = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(), htmlRes, row, _mm);
								supplierPtrFound = true;
								// Empty or null ids leave the pointer column unset.
								if(si2so != null && !si2so.equals("")){										
									itSet.setStringValue(rowId, formProp, si2so);
									// read the value back into the item set
									itSet.getStringValue(rowId,formProp);
								}
							}
							if(!intPartSitePtrFound && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo())){
								if(_eventType == 320)
									ii2co = CommonFunc.getClassPointerObjId(_typeObj.getRefIntPartSiteNo(), htmlRes, row, _mm);
								intPartSitePtrFound = true;
								if(ii2co != null && !ii2co.equals("")){										
									itSet.setStringValue(rowId, formProp, ii2co);										
									itSet.getStringValue(rowId,formProp);
								}
							}
							if(!promoPtrFound && refXDClass.getDBName().equals("CDM_PROMOTION")){
								refXDClass.getLabel();										
								promoPtrFound = true;
								if(promoPtrObjId != null && !promoPtrObjId.equals("")){										
									itSet.setStringValue(rowId, formProp, promoPtrObjId);										
									itSet.getStringValue(rowId,formProp);
								}

							}
							if(!CommonUtils.isCompanyContentType(_typeObj._contentType) && !refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")))
							{	
								refPtrBasePriceFound = true;									
								if(DiscoveryConstants.DEBUG) System.out.println(" : refPtrBasePriceFound = true : "+refPtrBasePriceFound);

								if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
									if(basePriceXDItem != null)																			
										refPtrBasePrice = basePriceXDItem.getObjectID();									
								}								

								if(refPtrBasePrice != null && !refPtrBasePrice.equals("")){										
									itSet.setStringValue(rowId, formProp, refPtrBasePrice);									
									if(DiscoveryConstants.DEBUG) System.out.println(" : set basePrice PtrId : "+refPtrBasePrice);

								}
							}
						}

						// This runs once per column, so the price is written repeatedly for the
						// same row. A non-numeric _computedPrice throws and ends the call through
						// the outer catch.
						double price = -1;	
						if(!CommonUtils.isCompanyContentType(_typeObj._contentType)){
							int col = HrefUtility.getIndexForIdentifier(item, "PRICE", _mm);
							if( (col >= 0) & ( _computedPrice != null)){
								price = Double.parseDouble(_computedPrice);
								item.setXDValue(col,new XDValue(price));		
							}
						}
					}
					// A row needs at least two pointer hits, such as the list pointer plus the ref
					// class pointer. Returning here skips executeEdit, so rows inserted so far are
					// never executed.
					if(setFlag < 2)
						return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
					
					qtyFormProp = null;
					try{
						qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm, "QUANTITY");
					}catch(Exception e){
						e.printStackTrace();
					}
					if(qtyFormProp != null){
						// Negative quantities are stored as 0.
						if(qty <= 0)
							qty = 0;
						itSet.setXDValue(rowId, qtyFormProp, new XDValue(qty));																	
					}
				}
				else
					showDupMessage = true;
				if(rowNum != null)
					break;				
			}

			// All inserted rows are committed in one executeEdit call.
			boolean result = itSet.executeEdit();

			if(!result)
			{
				// When the edit fails, the message of the first row whose status is not INSERTED
				// is returned. If every row reports INSERTED, execution falls through to the
				// normal return.
				for(int len = 0; len < itSet.getNumberOfRows(); len++)
				{
					XDItem tempItem = itSet.getXDItem(len);
					if(tempItem.getEditStatus() != XDEditStatusENC.INSERTED)
					{
						String errMsg = tempItem.getEditMessage();
						return errMsg;
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return e.toString();
		}
		if (showDupMessage)
			return "1";
		else
			return opRes;
	}	
}
