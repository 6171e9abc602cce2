package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import java.util.Vector;

public class List
{
	//referenced list type
	public ListType _typeObj = null;
	//list object
	private XDItem _listObject = null;
	public String _name = null;
	private XDClass _elementXDClass = null;
	private ModelManager _mm = null;
	
	
	/**
	 * Starts empty and is returned as-is by getValidationErrorText.
	 */
	private String _errMess = "";
	
	private XDItemSet _listItemSet = null;
	
	boolean isListDetails = false;
	String refPtrBasePrice = null;
		
	/**
	 * Looks up the elements of this list whose pointers match the given object ids
	 * and returns the pointer ids found on those elements, one vector per component.
	 * @param i2Locale
	 * @param inItemobjId vectors of object ids for the mi2mo, si2so and ii2co components
	 * @return vector holding one vector of pointer ids per component, or null if the list is not available
	 * @throws XDException
	 * @throws DiscoveryException
	 */
	private Vector concludeDuplicateItems(LocaleBuiltin i2Locale, Vector inItemobjId)
	throws XDException,DiscoveryException, Exception
	{
		if(DiscoveryConstants.DEBUG)System.out.println(" === inItemobjId == "+inItemobjId);
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _name "+_name);
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("list.java _numberOf ObjectIds"+inItemobjId.size());
		
		Vector objIdVec_mi2mo,objIdVec_si2so,objIdVec_ii2co;

		// Callers must pass at least three vectors, in the order mi2mo, si2so, ii2co, or get()
		// throws.
		objIdVec_mi2mo = (Vector)inItemobjId.get(0);
		objIdVec_si2so = (Vector)inItemobjId.get(1); 
		objIdVec_ii2co = (Vector)inItemobjId.get(2);
		
		String objIds_mi2mo,objIds_si2so,objIds_ii2co;
		
		objIds_mi2mo = null;
		// Ids are joined with "|" to give one multi-value search string, e.g. ["101","102"] gives
		// "101|102". An empty vector leaves the string null, and that pointer is then not set on
		// the search form.
		for(int i=0; i<objIdVec_mi2mo.size(); i++)
		{
			if(objIds_mi2mo == null)
			{
				if((String)objIdVec_mi2mo.get(i) != "NA")
					objIds_mi2mo = (String)objIdVec_mi2mo.get(i);
			}
			else
			{
				if(!objIds_mi2mo.equals("NA")) objIds_mi2mo = objIds_mi2mo+"|"+(String)objIdVec_mi2mo.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds_mi2mo "+objIds_mi2mo);

		objIds_si2so = null;
		for(int i=0; i<objIdVec_si2so.size(); i++)
		{
			if(objIds_si2so == null)
			{
				if((String)objIdVec_si2so.get(i) != "NA")
		    		objIds_si2so = (String)objIdVec_si2so.get(i);
			}
			else
			{
				if(!objIds_si2so.equals("NA")) objIds_si2so = objIds_si2so+"|"+(String)objIdVec_si2so.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds_si2so "+objIds_si2so);
		
		objIds_ii2co = null;
		for(int i=0; i<objIdVec_ii2co.size(); i++)
		{
			if(objIds_ii2co == null)
			{
				if((String)objIdVec_ii2co.get(i) != "NA")
					objIds_ii2co = (String)objIdVec_ii2co.get(i);
			}
			else
			{
				if(!objIds_ii2co.equals("NA")) objIds_ii2co = objIds_ii2co+"|"+(String)objIdVec_ii2co.get(i);
			}
		}

		if(DiscoveryConstants.DEBUG)CommonFunc.debug("objIds ii2co =="+objIds_ii2co);
		

		
		XDItemSet itemSet = null;
		// The list item is loaded lazily. If it still cannot be found, the method returns null
		// rather than an empty result.
		if(_listObject == null)
		{
			getListObject(i2Locale);
		}
		
		if(_listObject == null)
		{
			return null;
		}
		
		if(_elementXDClass == null)
		{
			_elementXDClass = _typeObj.getElementsXDClass();
		}
		
		XDForm frm = _elementXDClass.getDetailXDForm();
		
		XDForm searchForm = frm.getHelperXDForm();
		XDFormProperty[] searchProps = searchForm.getExpandedXDFormProperties(true);
		
		// This limits the search to elements that point at this list. Without it, the query would
		// return matches from every list.
		if(!HrefUtility.setPointerSearchValue(searchForm,
																					"CSM_PTR_TO_LIST",
																					_listObject,
																					_mm))
		{
			return null;
		}		
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("**** searchForm label ===  "+searchForm.getLabel() + "==== Owner Class ===="+  searchForm.getOwningXDClass().getLabel());
		
		int len = searchProps.length;
		XDFormProperty formProp = null;
		XDClass refXDClass = null;
		String dbName_mi2mo = null;
		String dbName_si2so = null;
		String dbName_ii2co = null;

		boolean setmi2mo = false;
		boolean setsi2so = false;
		boolean setii2co = false;
		
		XDFormProperty ptrFormProp_mi2mo = null;
		XDFormProperty ptrFormProp_si2so = null;
		XDFormProperty ptrFormProp_ii2co = null;

		// Each component's search value is set only on the first pointer property whose target
		// class matches. The loop stops once all three components have been found.
		for(int x=0; x<len; x++)
		{
			if(DiscoveryConstants.DEBUG)CommonFunc.debug("FINDING PROPERTY");
			formProp = searchProps[x];
			if(formProp.isPointer())
			{
				refXDClass = formProp.getPointedAtXDClass();
				if(refXDClass.getLabel().equals(_typeObj.getRefClass()))
				{
					dbName_mi2mo = formProp.getDBName();
					ptrFormProp_mi2mo = formProp;
					if(DiscoveryConstants.DEBUG)System.out.println(" mi2mo form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY mi2mo : dbName"+dbName_mi2mo);
					if(!setmi2mo && objIds_mi2mo != null)
							formProp.setStringValue(objIds_mi2mo);                                                                        
					setmi2mo = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY mi2mo  : "+formProp.getLabel()+" == Owning Class === " + formProp.getOwningXDClass().getLabel() +
					" ==setting to value === "+objIds_mi2mo);
				}
				if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
				{
					dbName_si2so = formProp.getDBName();
					ptrFormProp_si2so = formProp;
					if(DiscoveryConstants.DEBUG)System.out.println(" si2so form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY si2so : dbName"+dbName_si2so);
					if(!setsi2so && objIds_si2so != null)
							formProp.setStringValue(objIds_si2so);
					setsi2so = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : si2so  " +formProp.getLabel());
				}

				if(refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))
				{
					dbName_ii2co = formProp.getDBName();
					ptrFormProp_ii2co = formProp;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : ii2co dbName"+dbName_ii2co);
					if(DiscoveryConstants.DEBUG)System.out.println(" ii2co form :"+formProp.getXDForm().getLabel()+" frmowner ; "+formProp.getXDForm().getOwningXDClass().getLabel());
					if(!setii2co && objIds_ii2co != null)
							formProp.setStringValue(objIds_ii2co);                	
					setii2co = true;
					if(DiscoveryConstants.DEBUG)CommonFunc.debug("FOUND PROPERTY : ii2co " +formProp.getLabel());		
				}
				
				if(setmi2mo && setsi2so && setii2co) break;

			}			
		}
		
		itemSet = frm.getXDItemSet();
		itemSet.setBatchSize(-1);
		if(DiscoveryConstants.DEBUG) CommonFunc.debugFormData(itemSet.getXDForm(),"AFTER_SETTING_PTR_VALUES");
		if(DiscoveryConstants.DEBUG) System.out.println(" === itemSet form === "+itemSet.getXDForm());
		
		int rows = 0;
		try
		{
			// A query failure is rethrown as a DiscoveryException, so callers see one exception
			// type for fetch errors.
			rows = itemSet.executeQuery();
		}
		catch(XDException ex)
		{
			CommonFunc.debug("AN EXCEPTRION");
			ex.printStackTrace();
			throw new DiscoveryException("FAILED TO FETCH OBJ IDS");
		}
		if(DiscoveryConstants.DEBUG)CommonFunc.debug("List checkForDuplicated rows = "+rows);
		
		// With no rows, an empty vector is returned instead of three empty ones. Callers must
		// check the size before calling get(0..2).
		Vector dupItems = new Vector();
		Vector dupItems_mi2mo = new Vector();
		Vector dupItems_si2so = new Vector();
		Vector dupItems_ii2co = new Vector();		
		
		if(rows > 0)
		{
			XDForm ptrForm = itemSet.getXDForm();
			if(DiscoveryConstants.DEBUG)System.out.println(" ptrForm :"+ptrForm.getLabel()+"owner :"+ptrForm.getOwningXDClass().getLabel());
			// The properties are looked up again by DB name on the result form, because the
			// search-form properties belong to the helper form.
			ptrFormProp_mi2mo = ptrForm.getXDFormPropertyByDBName(dbName_mi2mo);
			ptrFormProp_si2so = ptrForm.getXDFormPropertyByDBName(dbName_si2so);
			ptrFormProp_ii2co = ptrForm.getXDFormPropertyByDBName(dbName_ii2co);

			for(int i=0;i<itemSet.getNumberOfRows();i++)
			{
				// A missing property or a null value becomes "NA". This keeps the three vectors
				// aligned by row index.
				if(ptrFormProp_mi2mo != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_mi2mo) != null)
						dupItems_mi2mo.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_mi2mo));
					else
						dupItems_mi2mo.add("NA");   
				}
				else
					dupItems_mi2mo.add("NA");   

				if(ptrFormProp_si2so != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_si2so) != null)
						dupItems_si2so.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_si2so));                	
					else
						dupItems_si2so.add("NA");                	
				}         
				else
					dupItems_si2so.add("NA");  
				
				if(ptrFormProp_ii2co != null)
				{
					if(itemSet.getXDItem(i).getStringValue(ptrFormProp_ii2co) != null)
						dupItems_ii2co.add(itemSet.getXDItem(i).getStringValue(ptrFormProp_ii2co));                	
					else
						dupItems_ii2co.add("NA");                	
				}         
				else
					dupItems_ii2co.add("NA");				
			}

			dupItems.add(dupItems_mi2mo);
			dupItems.add(dupItems_si2so);
			dupItems.add(dupItems_ii2co);
	 	 }		
		return dupItems;
	}
	
	/**
	 * Get the EXT_RESULT_ID for a given row, with its last "~~" segment replaced by the current time
	 * @param itSet
	 * @param row
	 * @return the key, or null if it could not be read
	 */
	private String getKey(XDItemSet itSet, int row)
	{
		// Example: "abc~~123" becomes "abc~~" followed by the current millis. A key with no "~~"
		// is returned unchanged, with no time added.
		if(itSet == null || row < 0) return null;
		
		String key = null;
		try
		{
			key = HrefUtility.getResultStringValue(itSet,						
					"EXT_RESULT_ID",
					row,
					_mm);
			
			//keys without a separator are returned unchanged
			int index = key.lastIndexOf("~~");
			if(index < 0)
			{
				return key;
			}
			else
			{
				key = key.substring(0, index);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		

		key = key+"~~"+System.currentTimeMillis();
		
		return key;
	}
	
	/**
	 * Check whether the given valid object id exists in the result or not
	 * @param iResults
	 * @param inObjId
	 * @return
	 * @throws DiscoveryException
	 */
	private boolean isExists(ResultsInterface iResults, String inObjId)
	throws DiscoveryException
	{
		String str = "";
		
		// Null input and an empty result both count as not found. Otherwise every row is compared
		// in turn.
		if(iResults == null || inObjId == null) return false;
		
		int rowCount = iResults.getItemsCount();
		if(rowCount <= 0)
		{
			return false;
		}
		
		for(int n=0;n<rowCount; n++)
		{
			String row = iResults.getRowAtIndex(n);
			String objId = iResults.getObjIdAtRow(row);
			
			if(objId.equals(inObjId))
			{
				return true;
			}
		}
		
		

		return false;
	}
	
	/**
	 * Change supplier
	 *
	 * @param i2Locale
	 * @param htmlRes
	 * @param objId
	 * @param row
	 */
	public String changeSupplier(LocaleBuiltin i2Locale, HTMLResults htmlRes,
			String objId,
			String row)
	throws XDException,Exception
	{
		
		try
		{
			if(_elementXDClass == null)
			{
				_elementXDClass = _typeObj.getElementsXDClass();
			}
			
			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			frm.getExpandedXDFormProperties(true);
			
			XDItemSet itSet = frm.getXDItemSet();
						
			// Restricting the query to one object id means any row count other than 1 is treated
			// as not found.
			frm.setObjectIDProperty(objId);
			
			itSet.executeQuery();
			
			int noofrows = itSet.getNumberOfRows();
			if(noofrows != 1)
			{
				return null;
			}
			
			XDItem item = itSet.getXDItem(0);
			
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
           
			boolean foundSupp = false;
			
            ComputedPrice cp = null;            
            double qty = 0;
            // A quantity that cannot be read stays 0, and pricing goes ahead with it.
            try
            {
            	qty = htmlRes.getQtyAtRow(row);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }

            String priceStr = null;
                
            String suppId = CommonFunc.getClassPointerObjId(_typeObj.getRefSupplier(),htmlRes,row,_mm);
            
            // This local shadows the field, so the field is never updated here.
            String refPtrBasePrice = null;            
            
			if(suppId != null)
			{
				try
				{
					SpecialPrice sp = new SpecialPrice(_mm,i2Locale);
					if(SpecialPrice.isAvailable(_mm))
					{
						// The String row is parsed to an int here. A non-numeric row throws, is
						// caught below, and leaves the price unset.
						String refItemObjId = getRefClassObjId(i2Locale, new Integer(row));
						cp = new ComputedPrice(DiscoveryConstants.DEFAULT_PRICING_TYPE,
									refItemObjId,suppId,
									qty);
						isListDetails = false;                        
						if(sp.getDefaultPriceForSupItem(i2Locale, cp,isListDetails))
						{
							//get base price
							XDItem basePriceXDItem = cp.getbasePriceXDItem();
							if(basePriceXDItem != null)
							{
								refPtrBasePrice = basePriceXDItem.getObjectID();					
								priceStr = cp.getComputedPrice()+""; 
							}
						}
					}		
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			for(int c=0; c<item.getNumberOfColumns(); c++)
			{
				formProp = item.getXDFormProperty(c);				
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel(
						"TBL_BASE_PRICE")))
					{
						// The base-price pointer is always overwritten, with null if no price was
						// computed.
						item.setStringValue(formProp,refPtrBasePrice);
					}
					else if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
					{
						String oldSuppId = item.getStringValue(formProp);						
													
						// Returning here skips the save, so earlier changes to the item are
						// discarded.
						if(suppId == null || suppId.equals(""))
						{
							return null;
						}

						if(oldSuppId == null || !suppId.equals(oldSuppId))
						{
							item.setStringValue(formProp,suppId);
							foundSupp = true;
						}
					}
				}
			}
						
			// Nothing is saved unless the supplier pointer actually changed.
			if(!foundSupp)
			{
				return null;
			}

			try
			{
				int col = HrefUtility.getIndexForIdentifier(item,"PRICE",_mm);
				if(col >= 0)
				{
						// The PRICE column is set even when priceStr is null.
						item.setStringValue(col,priceStr);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				
			// Only row 0 is marked for modify, which matches the single row checked above.
			itSet.setEditOperation(0, XDEditOperationENC.MODIFY);			
			itSet.executeEdit();			
			if(itSet.getEditStatus(0) != XDEditStatusENC.MODIFIED)
			{
				return itSet.getEditMessage(0);
			}

			return updateInfo(i2Locale);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return e.toString();
		}
	}
	
	
	/**
	 * Gets the object id of the referenced item for the given row
	 * @return
	 * @throws DiscoveryException
	 */
	public String getRefClassObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// Each getRef*ObjId method returns the value of the first pointer column whose target
		// class label matches. It returns null when no column matches or when any exception is
		// swallowed.
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
			
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefClass()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return objId;
	}

	
	public String getRefSupplierObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefSupplier()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return objId;
	}
	
	public String getRefIntPartObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
			
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefIntPartNo()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return objId;
	}
	
	
	public String getRefIntPartSiteObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		String objId = null;
		try
		{
			XDItemSet itemSet = getDefaultItemSet(i2Locale);
			XDForm xdForm = itemSet.getXDForm();
			XDFormProperty[] formProps = xdForm.getExpandedXDFormProperties(true);
			
			XDFormProperty formProp = null;
			XDClass refXDClass = null;
			int len = formProps.length;
			for(int x=0; x<len; x++)
			{
				formProp = formProps[x];
				if(formProp.isPointer())
				{
					refXDClass = formProp.getPointedAtXDClass();
					if(refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()))
					{
						return itemSet.getStringValue(row,formProp);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return objId;
	}
	
	
	public String getRefPriceObjId(LocaleBuiltin	i2Locale,int row)
	throws XDException,DiscoveryException
	{
		// A negative row gives null. The list item set is loaded on first use.
		if(row < 0) return null;
		if(_listItemSet == null)
		{
			getItemSet(i2Locale);
		}
		
		String objId = null;
		try
		{
			objId = CommonFunc.getClassPointerObjId(
					_mm.getDiscoveryClasses().getClassLabel(
					"TBL_BASE_PRICE"),_listItemSet,row,_mm);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return objId;
	}
	
	public String getValidationErrorText()
	{
		return _errMess;
	}
}
