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

	/**
	 * The value 320 makes the reference, supplier and internal site ids come from the row's
	 * pointer columns.
	 */
	public int _eventType=0;

	public ListType _typeObj;

  private XDItem _listObject = null;

  private XDClass _elementXDClass;

  private ModelManager _mm = null;

  private static String[] classNames = null;

  /**
   * Holds the incoming rows that were skipped as duplicates after addInternalRow runs with
   * duplicates disallowed.
   */
  private HTMLResults _duplicateItem;
	boolean isListDetails = false;

  /**
   * String form of the display price, parsed as a double into the row's PRICE column when set.
   */
  String _computedPrice =null;
  String refPtrBasePrice=null;
	
  /**
   * Promotion id written to each inserted row's CDM_PROMOTION pointer when non-empty.
   */
  String promoPtrObjId=null;

	
  // Adds the given rows to the list. Returns "0" on success, "1" when duplicate rows were skipped,
  // otherwise an error message.
  private String addInternalRow(LocaleBuiltin i2Locale, HTMLResults htmlResults, String pathInfo, ArrayList refPK) throws XDException
  {
    String tempObjId=null;
    int CurrentScreenID = _mm.getCurrentScreenID();
    int rowCount = 0;
    
    // Screen 7 takes its single row from the model manager's IDH rep instead of htmlResults, so
    // rowCount is 1 when that rep exists and 0 otherwise.
    if(7 != CurrentScreenID) {
    	
    	rowCount = htmlResults.getItemsCount();
    	
    	if(DiscoveryConstants.DEBUG) {
      	CommonFunc.debug("*addInternalRow : htmlResults form == " + htmlResults.getXDForm().getLabel() + " Owning class == " + htmlResults.getXDForm().getOwningXDClass().getLabel());
      	CommonFunc.debug("*** addInternalRow : htmlResults form *** " + htmlResults.getXDForm().getLabel());
    	}

    } else {
	      if(null == _mm.getIDHRep())
	        rowCount = 0;
	      else
	        rowCount = 1;
    }

    if(DiscoveryConstants.DEBUG){ 
    	CommonFunc.debug("************ addInternalRow : htmlResults ****** rowCount ==== " + rowCount);
    }

    // The empty-input error applies only outside screen 7; with no IDH rep, screen 7 runs no rows
    // and still reaches executeEdit.
    if(7 != CurrentScreenID) 
    	if (htmlResults == null || rowCount <= 0) {
    		return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
    	}

    long miilis = System.currentTimeMillis();

    boolean  insert = true;
    String opRes = "0";

    Vector objIdVec = new Vector();
    boolean showDupMessage = false;
    boolean insert2 = false;
    boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
    CommonFunc.debug("list.java addDupRow " + addDupRow);
    try
    {
      // The copy starts with every incoming row; rows that get inserted are removed from it below,
      // leaving only the skipped duplicates.
      if(!addDupRow) 
	    	if(7 != CurrentScreenID) 
	    		_duplicateItem = htmlResults.createCopy(i2Locale);

    	if(_elementXDClass == null)
      	_elementXDClass = _typeObj.getElementsXDClass();
      XDForm frm = _elementXDClass.getDetailXDForm();
      frm.setDataReturnMode(false);
      frm.getExpandedXDFormProperties(true);
      XDItemSet itSet = frm.getXDItemSet();
      String objId = null;
      String si2so = null, ii2co = null, mi2mo = null,suppId=null,intPartNoId=null,intPartSiteNoId=null;
      XDItem basePriceXDItem=null;
      ComputedPrice cp=null;
      
            XDFormProperty formProp = null;
      XDFormProperty[] xdFormProperties = null;
	    XDItem itemhres = null;

	    insert = true;
	    insert2 = true;
      if(!addDupRow) {
        Vector tobeaddedObjids = new Vector();
        Vector objId_mi2mo = new Vector();
        Vector objId_si2so = new Vector();
        Vector objId_ii2co = new Vector();

        for(int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
          String InItemrow = null; XDItem xdItem = null;
          if (7 != CurrentScreenID) { 
          	InItemrow = htmlResults.getRowAtIndex(inItemCnt);
          	xdItem = htmlResults.getXDItemAtRow(InItemrow);
          }
					// Slots 0 to 2 hold the supplier, internal part site and reference class
					// labels, matching the positions of the ids returned by getObjectID.
					String[] classNames=null;
          
          if(classNames == null) {
            classNames = new String[3];
            
            classNames[0] = _typeObj.getRefSupplier();
            if(classNames[0] != null) {
            	if(DiscoveryConstants.DEBUG)
            		System.out.println(" ==== refSupplier === " + classNames[0].toString());
            }
            classNames[1] = _typeObj.getRefIntPartSiteNo();
            if(classNames[1] != null) {
            	if(DiscoveryConstants.DEBUG) 
            		System.out.println(" ==== RefIntPartSiteNo === " + classNames[1].toString());
            }

            classNames[2] = _typeObj.getRefClass();
          }

          // Object ids of the supplier item, internal item and manufacturer item

          String[] objIds;

					if(7 != CurrentScreenID) 
	          objIds = CommonFunc.getObjectID(xdItem, classNames);
					else {
							objIds = new String[3];
							objIds[0] = _mm.getIDHRep().getSISOObjId();
							objIds[1] = _mm.getIDHRep().getIICOObjId();
							objIds[2] = _mm.getIDHRep().getMIMOObjId();
					}

          String si2so_k = objIds[0];
          String ii2co_k = objIds[1];
          String mi2mo_k = objIds[2];

          // "NA" stands in for a missing id so the three vectors stay aligned by row index.
          if(si2so_k != null)  objId_si2so.add(objIds[0]); else objId_si2so.add("NA");
          if(ii2co_k != null)  objId_ii2co.add(objIds[1]); else objId_ii2co.add("NA");
          if(mi2mo_k != null)  objId_mi2mo.add(objIds[2]); else objId_mi2mo.add("NA");
        }

        // Order is manufacturer, supplier, internal, which differs from the order of the objIds
        // array.
        tobeaddedObjids.add(objId_mi2mo);
        tobeaddedObjids.add(objId_si2so);
        tobeaddedObjids.add(objId_ii2co);

		    if(DiscoveryConstants.DEBUG) 
		     		System.out.println("No of Items in tobeaddedObjids === " + tobeaddedObjids.size());

        miilis = java.lang.System.currentTimeMillis();
        objIdVec = concludeDuplicateItems(i2Locale, tobeaddedObjids);
      }
      
      CommonFunc.debug("objIdVec = " + objIdVec);
      
      miilis = java.lang.System.currentTimeMillis();
      
      for(int n = 0; n < rowCount; n++)
      {
        String row = null;
	    	if(7 != CurrentScreenID) 
        	row = htmlResults.getRowAtIndex(n);
        else
        	row = "0";
        
	    	CommonFunc.debug("ROW === " + row);

        String mfrPartNo = null;
        String siteName = null;
				itemhres = null;

	    	if(7 != CurrentScreenID) {
		          // Mfr part number and site name properties are resolved once, from the first
		          // row, and reused for later rows.
		          if(xdFormProperties == null) {
		            xdFormProperties = new XDFormProperty[2];
		          	getMfrPartNoAndSiteNameProp(htmlResults, row, xdFormProperties);
		          }

		    		itemhres = htmlResults.getXDItemAtRow(row);
	    	}

	    	if(7 != CurrentScreenID) {
		        if(xdFormProperties[1] != null) {
		        	siteName = itemhres.getStringValue(xdFormProperties[1]);
		        }
	    	}
		        _mm.storeSiteName(siteName);
	
	        if(7 != CurrentScreenID) {
	          if(pathInfo != null)
	            objId = htmlResults.getObjIdAtRow(pathInfo);
	          else
	            objId = htmlResults.getObjIdAtRow(row);
	        } else {
		      	// On screen 7 an empty or missing base class stops the loop with no row added.
		      	if(null == _mm.getIDHRep().getBaseClass() || _mm.getIDHRep().getBaseClass().equals("")) {
		      		insert = false;
		      		break;
		     	} else {
				      // The base class label decides which IDH rep object id the reference pointer
				      // gets.
				      if(_mm.getIDHRep().getBaseClass().equals("Manufacturer Item")) 
	            	objId = _mm.getIDHRep().getMfrPartObjId(); 
	            else if(_mm.getIDHRep().getBaseClass().equals("Supplier Item")) 
	            	objId = _mm.getIDHRep().getSupPartObjId(); 
	            else if(_mm.getIDHRep().getBaseClass().equals("Internal Item")) 
	            	objId = _mm.getIDHRep().getIntPartObjId();
			    }
	        }
	
	        // refPK replaces the row object id only when it has exactly one entry per row, matched
	        // by index.
	        if(refPK != null)
	          if(refPK.size() == rowCount)
	            objId = (String)refPK.get(n);
	
	        Node _selNode1 = null;        
	        String alias = null;
	
	        // Insert and duplicate flags are reset for every row.
	        insert = true;
	        insert2 = false;
	        String[] classNames1 = null;
          
          XDItem xdItem1 = null;

	        if(7 != CurrentScreenID)
	        	xdItem1 = htmlResults.getXDItemAtRow(row);
	
	        if(classNames1 == null) {
	          classNames1 = new String[3];          
	          classNames1[0] = _typeObj.getRefSupplier();
	          classNames1[1] = _typeObj.getRefIntPartSiteNo();
	          classNames1[2] = _typeObj.getRefClass();
	        }
	        
	        String[] objIds1 = null;
	
	        mi2mo=null;si2so=null;ii2co=null;
	        
					if(7 != CurrentScreenID) 
	        	objIds1 = CommonFunc.getObjectID(xdItem1, classNames1);
	        else {
	        		objIds1 = new String[3];
							objIds1[0] = _mm.getIDHRep().getSISOObjId();
							objIds1[1] = _mm.getIDHRep().getIICOObjId();
							objIds1[2] = _mm.getIDHRep().getMIMOObjId();						
	        }

	        if(objIds1 != null) {
	          si2so = objIds1[0];
	          ii2co = objIds1[1];
	          mi2mo = objIds1[2];
	        }
          
	        if(!addDupRow) {
	          if(DiscoveryConstants.DEBUG) CommonFunc.debug("checking time");

	          // With no known ids, no row counts as a duplicate.
	          if(objIdVec != null && objIdVec.size() != 0) {
	              CommonFunc.debug("objIdVec is not null");
		          
	              insert2 = isRowDuplicate(objIdVec, objIds1);
	          } else {	          
	            	if(DiscoveryConstants.DEBUG) {
	            		CommonFunc.debug("objIdVec is null");
	            	}
	          }
            
	          if(insert2)
	            insert = false;
	          else
	            insert = true;
	      
		      if (insert && 7 != CurrentScreenID)			
	    			_duplicateItem.removeItemNodeAtRow(row);
        }
	
          if(insert) {
            // The inserted id is added to objIdVec along with the ids that concludeDuplicateItems
            // found.
            objIdVec.add(objId);
            int rowId = itSet.insertRowAtEnd();
            
            CommonFunc.debug("rowId === " + rowId);
                      
            XDItem item = itSet.getXDItem(rowId);
                        
            int setFlag = 0;
            boolean intPartPtrFound = false, intPartSitePtrFound=false, promoPtrFound=false;
						boolean supplierPtrFound = false;
            boolean refPtrFound=false, refPtrBasePriceFound=false;
            basePriceXDItem=null;
            cp=null;
            double qty=0.0;
            
            try
            {
              if(7 != CurrentScreenID) 
              qty = htmlResults.getQtyAtRow(row);
              else
            	  qty=1d;
              CommonFunc.debug("qty issssssss==== "+qty);
              // A quantity of -1 is read as 1; if reading it throws, qty stays 0.
              if(qty== -1)
              {
				CommonFunc.debug("qty from itemdetails issssssss==== " + qty+ "setting it to 1====");
                qty =1;
                }
            }
            catch(Exception e){
              e.printStackTrace();
            }
            
            if(DiscoveryConstants.DEBUG)
            	System.out.println("calling pricingCode");
            
						if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {
							getPricingDetails(mi2mo, si2so, ii2co, qty, null, null, xdItem1);
                    	}
                    	if(DiscoveryConstants.DEBUG) {
			 		        CommonFunc.debug("_mm.getConsts(DEFAULT_PRICING_TYPE) === " + _mm.getConsts("DEFAULT_PRICING_TYPE"));		 		        
                    	}
                    	
                    	try{
			            // With ADD_PRICE_TO_LIST_AS_DISPLAYED, the base price pointer comes from
			            // the displayed row; otherwise it is computed through SpecialPrice.
			            if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
				            refPtrBasePrice=CommonFunc.getClassPointerObjId(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE"),htmlResults,row,_mm);
			            } else{
				            SpecialPrice sp = new SpecialPrice(_mm, i2Locale);
				            if(sp.isAvailable(_mm))
				            {
				            	// For event type 320 the reference and supplier ids are read from
				            	// the row's pointer columns rather than from the earlier lookups.
				            	if(_eventType == 320)
				            	{
														objId= CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),htmlResults,row,_mm);
														suppId= CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlResults,row,_mm);
				            	}
				            	cp= new ComputedPrice(_mm.getConsts("DEFAULT_PRICING_TYPE"),objId,suppId,qty);
				            	CommonFunc.debug("cp111333 === "+cp);
	  		            	isListDetails = false;
				            	if(sp.getDefaultPriceForSupItem(i2Locale,cp, isListDetails)){
				            		CommonFunc.debug("getting basePriceXDItem");
				            		  basePriceXDItem=cp.getbasePriceXDItem();
				            	}
                     	        CommonFunc.debug("results : basePriceXDItem = " + basePriceXDItem);
                     	    }
                     	}
                    	} catch(Exception e) {
                    		if(DiscoveryConstants.DEBUG) CommonFunc.debug("EXCEPTION2");
                    		e.printStackTrace();
                    	}

                    	// tempObjId keeps the last non-null objId across rows; the reference
                    	// pointer falls back to it when objId is null.
                    	if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
                    		
                    		if(objId!=null)
	                    		tempObjId=objId;
                               
                       	}
                    	if(DiscoveryConstants.DEBUG) {
                    		CommonFunc.debug("itSet form ===  " + itSet.getXDForm().getLabel() + " : itsetformOwner : " + itSet.getXDForm().getOwningXDClass().getLabel());
						CommonFunc.debug(" == mi2mo ==" + mi2mo + " ===si2so== " + si2so + "==== ii2co === " + ii2co);	
										}

                    	// Every pointer column to the list class gets the list object; each other
                    	// pointer kind is set at most once per row, by the first matching column.
                    	for (int c = 0; c < itSet.getNumberOfColumns(); c++)
                    	{
							formProp = itSet.getXDFormProperty(c);
							if(formProp.isPointer())
							{
								XDClass refXDClass = formProp.getPointedAtXDClass();
								if(DiscoveryConstants.DEBUG) System.out.println(" : ===refXDClass=== : " + refXDClass.getLabel() + " formProp label ==== " + formProp.getLabel());
								System.out.println(" : formProp Owner === : " + formProp.getOwningXDClass().getLabel());
								if(refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST")))
								{
									if(DiscoveryConstants.DEBUG) CommonFunc.debug("=== List Ptr === " + formProp.getLabel());
									itSet.setPointerValue(rowId,formProp,_listObject);
									setFlag++;
								}
								
								if(!refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass()))								
								{
									if(_eventType == 320)
									{
											objId= CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),htmlResults,row,_mm);
											System.out.println(" ==objId isisisisisis (***((* " + objId);
											XDClass intSiteClass = _mm.getConnection().getXDClassByDBName("CSM_INTERNAL_COMPANY");
											XDItem item2 = htmlResults.getXDItemAtRow(row);
											XDFormProperty frmProp[];
											// For company content with no reference id, the row's
											// own object id is used, replaced by its
											// CDM_QUALIFIED_ORG_PTR value when that column exists.
											if(objId ==null)
												if(CommonUtils.isCompanyContentType(_typeObj._contentType))
												{
													frmProp = htmlResults.getXDForm().getExpandedXDFormProperties(true);
													objId = item2.getObjectID();
													for(int i=0;i<frmProp.length;i++)
													{
														if(frmProp[i].isPointer())
														if(frmProp[i].getDBName().equals("CDM_QUALIFIED_ORG_PTR"))
														{
														if(DiscoveryConstants.DEBUG) System.out.println(" form Prop name == " + frmProp[i].getLabel() + " frmProp property value iss " + item2.getStringValue(frmProp[i]));
														objId = item2.getStringValue(frmProp[i]);
														break;
														}
													}												
												}

									}
							    else
							    	objId = mi2mo;
						    	if(DiscoveryConstants.DEBUG) {
						    		CommonFunc.debug(" MI to MO form === " + formProp.getLabel() + "objId === " + objId + "Owning Class " + formProp.getOwningXDClass().getLabel());
						    	}
                    	if(DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
									if(objId == null){
                                     		if(DiscoveryConstants.DEBUG)
                                     			CommonFunc.debug("setting objId to tempObjId ===== ");
                                     	objId = tempObjId;
		                    		}
		                    	}
									refPtrFound = true;
										itSet.setStringValue(rowId,formProp,objId);
										setFlag++;
								}
								
								if(!supplierPtrFound && refXDClass.getLabel().equals(_typeObj.getRefSupplier()))								
								{
									if(_eventType == 320)
									{
											si2so= CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlResults,row,_mm);
									}
							    	supplierPtrFound = true;											          	
							      // A null or empty id leaves the pointer unset without failing
							      // the row.
							      if(si2so!=null && !si2so.equals(""))
							        {
							        	itSet.setStringValue(rowId, formProp, si2so);
							        	String freak = itSet.getStringValue(rowId, formProp);
						        	}
								}								
								if(!intPartSitePtrFound && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))								
								{
									if(_eventType == 320)
									{
											ii2co= CommonFunc.getClassPointerObjId(_typeObj.getRefIntPartSiteNo(),htmlResults,row,_mm);
									}
								intPartSitePtrFound = true;
								if(ii2co!=null && !ii2co.equals(""))
								{
									itSet.setStringValue(rowId, formProp, ii2co);
									String freak = itSet.getStringValue(rowId, formProp);
								}
								}
								// The same promoPtrObjId field is applied to the promotion pointer
								// of every inserted row.
								if(!promoPtrFound && refXDClass.getDBName().equals("CDM_PROMOTION"))
								{
									String promoPtrLabel= refXDClass.getLabel();
								    promoPtrFound = true;					
									if(promoPtrObjId!=null && !promoPtrObjId.equals(""))
									{											
					        			itSet.setStringValue(rowId, formProp, promoPtrObjId);
						        		String freak = itSet.getStringValue(rowId, formProp);
									}							        	
								}
	
								
								// Base price pointers are set only for non-company content.
								if(!CommonUtils.isCompanyContentType(_typeObj._contentType)) {
									if(!refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")))								
									{
										refPtrBasePriceFound = true;									
										if(DiscoveryConstants.DEBUG) System.out.println(" : refPtrBasePriceFound = true : " + refPtrBasePriceFound);
										
										if(!DiscoveryConstants.ADD_PRICE_TO_LIST_AS_DISPLAYED){
											if(basePriceXDItem!=null)
												refPtrBasePrice=basePriceXDItem.getObjectID();
										}
										if(refPtrBasePrice!=null && !refPtrBasePrice.equals(""))
										{
						        			itSet.setStringValue(rowId, formProp, refPtrBasePrice);
										
											if(DiscoveryConstants.DEBUG) System.out.println(" : set basePrice PtrId : " + refPtrBasePrice);
						        	
							        	}						      
									}
							}
						}
						
						// Set the display price on the new row
						if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {

	                        double price = -1.0;
														int col = HrefUtility.getIndexForIdentifier(item, "PRICE", _mm);
														
														// A non-numeric _computedPrice throws here and ends
														// the call through the outer catch.
														if (col >= 0 & _computedPrice != null) {
                                		price = Double.parseDouble(_computedPrice);
																		XDValue value = new XDValue(price);
																		item.setXDValue(col, value);
														}
			}

		}
		
                    	// Fewer than two pointers set (the list pointer plus the reference
                    	// pointer) fails the whole call before executeEdit, so rows already
                    	// inserted in this call are not saved either.
                    	if(setFlag < 2)
                    		return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");
											
                    	XDFormProperty qtyFormProp = null;
                    	
                    	try
                    	{
                    		qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm, "QUANTITY");
                    	}
                    	catch(Exception e){
                    		e.printStackTrace();
                    	}
						if(qtyFormProp != null)
						{
							// Negative quantities are stored as 0.
							if(qty <= 0)
								qty = 0;
							itSet.setXDValue(rowId,qtyFormProp,new XDValue(qty));
						}
                }
		      else {
					 	showDupMessage = true;
		      }

		    	// With pathInfo, the id comes from pathInfo and only the first row is processed.
		    	if (pathInfo != null)
				    break;
				}
      
      // All inserted rows are committed together in one edit; nothing is stored before this point.
      boolean result = itSet.executeEdit();
      miilis = java.lang.System.currentTimeMillis();
      
      // On failure, the message of the first row not marked INSERTED is returned; if every row is
      // INSERTED, the call still reports "0" or "1".
      if(result == false)
      {
        for(int res = 0; res < itSet.getNumberOfRows(); res++)
        {
          XDItem tempItem = itSet.getXDItem(res);

					if(tempItem.getEditStatus() != XDEditStatusENC.INSERTED)
					{
						return tempItem.getEditMessage();
					}
      	}
      }
    } catch(Exception e) {
      e.printStackTrace();
      return e.toString();
    }

    // "1" is returned when at least one row was skipped as a duplicate, even if other rows were
    // inserted.
    if(showDupMessage)
	    return "1";
	else 
    	return opRes;

  }

}
