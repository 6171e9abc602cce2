package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.html.HTMLData;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.CustomHTMLColumn;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills in price, currency and status cells of an HTMLResults table by calling the Pricing service
 * once per row. It also records a PricingInfo per row in _pInfoItem.
 */
public class IntegrationPricing
{ 
	private ModelManager _mm = null;
	private XDConnection _conn = null;
	private String[] _classes = null;
	private HTMLResults _htmlResult = null;
	private ServiceProtocolInfo _spi = null;
	private String _user = null;
	private RequestProcessor _rp = null;
	HashMap _pInfoItem = new HashMap();
	/*
	 * _pInfoItem will have all pricing info where key will be the row and 
	 * value will be an instance of PricingInfo
	 */
	
	DiscoveryClasses _dsc = null;	
	
	/**
	 * 
	 * @param mm
	 * @param htmlResult
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	public IntegrationPricing(ModelManager mm,HTMLResults htmlResult) throws DiscoveryException, XDException
	{ 
		//Store all variables required later
		_mm = mm;
		_htmlResult = htmlResult;
		_conn = _mm.getConnection();
		_user = _conn.getXDUser().getLabel();
		_spi = _mm.getServiceProtocolInfo();
		_rp = new RequestProcessor(_conn);		
		_dsc = _mm.getDiscoveryClasses();		
				
		// The same map object is handed to the results, so rows added later by
		// updateWithDefaultPriceType or checkPrice show up there. Each run overwrites the entry
		// for a row it handles again.
		_htmlResult.setItemPriceInfoMap(_pInfoItem);
		//Store all relevant classes at class level
		_classes = new String[] {  _dsc.getXDClass(_conn,"CSM_CLASS_MI_TO_MO").getName(), 
				_dsc.getXDClass(_conn,"CSM_CLASS_SI_TO_SO").getName(),
				_dsc.getXDClass(_conn,"CSM_CLASS_ITEM_TO_CO").getName()
				}; 
	}
	
	/**
	 * This constructor leaves _htmlResult null and does not register _pInfoItem. Only
	 * getPricingInfoListFromPCS and setCommandInputAttributes work without results; the row
	 * methods fail inside their try blocks.
	 */
	public IntegrationPricing(ModelManager mm) throws DiscoveryException, XDException
	{ 
		//Store all variables required later
		_mm = mm;
		_conn = _mm.getConnection();
		_user = _conn.getXDUser().getLabel();
		_spi = _mm.getServiceProtocolInfo();
		_rp = new RequestProcessor(_conn);		
		_dsc = _mm.getDiscoveryClasses();		
				
		
		//Store all relevant classes at class level
		_classes = new String[] {  _dsc.getXDClass(_conn,"CSM_CLASS_MI_TO_MO").getName(), 
				_dsc.getXDClass(_conn,"CSM_CLASS_SI_TO_SO").getName(),
				_dsc.getXDClass(_conn,"CSM_CLASS_ITEM_TO_CO").getName()
				}; 
	}
	
	
	/**
	 * 
	 * @param i2Locale
	 */
	public void updateWithDefaultPriceType(LocaleBuiltin i2Locale)
	{
		try
		{
			
			//Get command
			Command cmd = _spi.getCommand("Pricing","PriceResult","AllColumns");
			// One Command is reused for every row. Each pass sets priceType, priceMethod,
			// orderQty, the three ids and userName again before sending, so no value carries over
			// from the previous row.
			String[] objid = null;
			//for each item in the result 
			for(int i=0;i<_htmlResult.getItemsCount();i++)
			{
				String row = _htmlResult.getRowAtIndex(i);
				PricingInfo pData = new PricingInfo();
				//Set the input values
				//get values for each class
				String mimo = _htmlResult.getClassObjectId(row, _classes[0]);
				String siso = _htmlResult.getClassObjectId(row, _classes[1]);
				String iico = _htmlResult.getClassObjectId(row, _classes[2]);
				// The order must follow _classes: manufacturer link, supplier link, then
				// item-to-consumer link. setCommandattribute maps positions 0, 1 and 2 to
				// miToMfrID, siToSuppID and eiToConsID.
				objid = new String[] {mimo , siso , iico} ;
				//set the default price type and price method
				String  pMethod = setPriceTypeAndPriceMethod(cmd,i);
				setCommandattribute(cmd, objid);
				ArrayList pricingInfoList = _rp.processRequest(cmd);
				String computedPrice = "";
				String priceType = null;
				String priceMethod = null;
				String currency = null;
				// If the service returns null, none of the branches match and the row is left
				// unchanged.
				if( (pricingInfoList != null) && ( pricingInfoList.size() == 1 ) )
				{
					CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo)pricingInfoList.get(0);
					if(("Quantity-based per order".equals(pMethod))
							|| ("Amount-based per order".equals(pMethod)))
					{
						//re-calculate price against order quantity
						double qty = Double.parseDouble(getQtyAtIndex(i));
						pInfo.setOrderQuantity(qty);
						pInfo = reCalculatePrice(pInfo);
					}
					pData.setPriceTypeObjectId(pInfo.getWrappedBasePrice());
					ArrayList propsInfo = pInfo.getLoadedPricingInfoList();
					// Entries are matched by propName. A later entry with the same name overwrites
					// an earlier one, and computedPrice stays "" when no non-null value arrives.
					// Only currencyDisplayName is matched case-insensitively.
					for( int j=0; j < propsInfo.size(); j++ )
					{
						HashMap propData = (HashMap)propsInfo.get(j);
						if( ((String)propData.get("propName")).equals("computedPrice") )
						{
							Object propValue = propData.get("propValue");
							if( propValue != null )
								computedPrice = propValue.toString();
						}
						else if( ((String)propData.get("propName")).equals("priceType") )
						{
							priceType = (String)propData.get("propStringValue");
						}
						else if( ((String)propData.get("propName")).equals("priceMethod") )
						{
							priceMethod = (String)propData.get("propStringValue");
						}
						else if( ((String)propData.get("propName")).equalsIgnoreCase("currencyDisplayName") )
						{
							currency = (String)propData.get("propStringValue");
						}
					}
					pData.setPrice(computedPrice);
					pData.setPriceType(priceType);
					pData.setCurrency(currency);				
					_pInfoItem.put(_htmlResult.getRowAtIndex(i) + "", pData );
					String key = _htmlResult.getAttNodeForIdentifier(_htmlResult.getRowAtIndex(i),"PRICE");
					_htmlResult.setElementValue(key,"Value", computedPrice); 
					
					key = _htmlResult.getAttNodeForIdentifier(_htmlResult.getRowAtIndex(i),"CURRENCY");
					_htmlResult.setElementValue(key,"Value", currency); 
				}
				else if( (pricingInfoList != null) && ( pricingInfoList.size() > 1 ) )
				{
					CustomHTMLColumn col = _htmlResult.getCustomColumn("status");
					ArrayList nodes = col.getHTMLNodes();
					if( (nodes != null) && ( (i+1) <= nodes.size() ) )
					{
						// The status node for item i is taken at position i + 1 in the column's
						// node list.
						HTMLData data = (HTMLData)nodes.get(i+1);
						if( data != null )
						{
							data.setValue( i2Locale.Text().getString("TXT_MULTIPLE_PRICES") );
						}
					}
				}
				else if( (pricingInfoList != null) && ( pricingInfoList.size() == 0 ) )
				{
					//no prices are found
					String key = _htmlResult.getAttNodeForIdentifier(_htmlResult.getRowAtIndex(i),"PRICE");
					// currency is never read in this branch, so null is written to the currency
					// cell.
					_htmlResult.setElementValue(key,"Value", ""); 
					
					key = _htmlResult.getAttNodeForIdentifier(_htmlResult.getRowAtIndex(i),"CURRENCY");
					_htmlResult.setElementValue(key,"Value", currency);
					CustomHTMLColumn col = _htmlResult.getCustomColumn("status");
					ArrayList nodes = col.getHTMLNodes();
					if( (nodes != null) && ( (i+1) <= nodes.size() ) )
					{
						HTMLData data = (HTMLData)nodes.get(i+1);
						if( data != null )
						{
							data.setValue( i2Locale.Text().getString("TXT_NO_PRICE_FOUND") );
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
	}
	
	
	/**
	 * Recalculates the price of the given pricing info against its order quantity
	 * @param pInfo
	 * @return the recalculated pricing info, or pInfo if no single result is returned
	 * @throws CDMSvcException
	 */
	private CDMSvcPricingInfo reCalculatePrice(CDMSvcPricingInfo pInfo) throws CDMSvcException
	{
		ArrayList priceItemArray = new ArrayList();
		priceItemArray.add(pInfo);
		// The single pricing result goes in as the resultModel of a SubTotal request. If exactly
		// one item does not come back, the unrecalculated pInfo is returned instead.
		Command cmd = _spi.getCommand("Pricing","SubTotal",null);
		cmd.setRequestInputAttribute("resultModel",priceItemArray);
		priceItemArray = _rp.processRequest(cmd);
		CDMSvcPricingInfo pricingItem = pInfo;
		if( priceItemArray.size() == 1 ) 
			pricingItem = (CDMSvcPricingInfo)priceItemArray.get(0);		
		return pricingItem;
	}
	
	/**
	 * 
	 * @param i2Locale
	 */
	public void checkPrice(LocaleBuiltin i2Locale)
	{
		try
		{
			String basePriceClass = _dsc.getXDClass(_conn,"TBL_BASE_PRICE").getName();String basPrice_OBJID = null;
			
			// The CSM_PRICE property is looked up on the form of the first row and then used for
			// every row.
			XDForm form = _htmlResult.getXDItemAtIndex(0).getXDForm();
			//for each item in the result 
			for(int i=0;i<_htmlResult.getItemsCount();i++)
			{
				PricingInfo pData = new PricingInfo();
				//Set the input values
				XDItem xdItem = _htmlResult.getXDItemAtIndex(i);
				basPrice_OBJID = CommonFunc.getClassPointerObjId(basePriceClass, xdItem,_mm);
				String qty = "";
				qty += _htmlResult.getQtyAtRow(_htmlResult.getRowAtIndex(i));
				// Here -1.0 becomes "1", while getQtyAtIndex turns it into "1.0".
				if("-1.0".equals(qty))
				{
					//a quantity of -1 is not used for price validation 
					qty = "1";
				}				
				String computedPrice = null;
				XDFormProperty prop  = form.getXDFormPropertyByDBName("CSM_PRICE");
				if( prop != null )
					computedPrice = xdItem.getStringValue(prop);
				
				boolean validPrice = validatePrice(basPrice_OBJID,computedPrice,qty);
			
				pData.setPrice(computedPrice);
				pData.setPriceTypeObjectId(basPrice_OBJID);
				// The row is recorded whether or not the price validates; only invalid rows get a
				// status message.
				_pInfoItem.put(_htmlResult.getRowAtIndex(i) + "", pData );
				if(!validPrice)
				{
					CustomHTMLColumn col = _htmlResult.getCustomColumn("status");
					ArrayList nodes = col.getHTMLNodes();
					if( (nodes != null) && ( (i+1) <= nodes.size() ) )
						{
							HTMLData data = (HTMLData)nodes.get(i+1);
							if( data != null )
							{
								data.setValue(i2Locale.Text().getString("TXT_INVALID"));
							}
						}
				}
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace(System.out);
		}		
	}
	/**
	 * 
	 * @param basePriceObj
	 * @param computedPrice
	 * @param qty
	 * @return
	 * @throws CDMSvcException
	 */
	private boolean validatePrice(String basePriceObj,String computedPrice, String qty) throws CDMSvcException
	{
		boolean isPriceValid = true;
		Command cmd = _spi.getCommand("Pricing","ValidatePrice","PriceValidation");
		cmd.setRequestInputAttribute("basePriceOBJ_ID", basePriceObj);
		
		
		// A row without a stored price is validated as a price of 0.
		if( computedPrice == null )
			computedPrice = "0";
		
		cmd.setRequestInputAttribute("computedPrice",computedPrice);
		
		cmd.setRequestInputAttribute("orderQty",qty);
		// "@SYSDATE" is sent as a literal string for the service to resolve.
		cmd.setRequestInputAttribute("effectiveDate","@SYSDATE");
		ArrayList pricingInfoList = _rp.processRequest(cmd);
		// The first result element is taken as the verdict and cast to Boolean.
		Boolean isValid = (Boolean)pricingInfoList.get(0);
		isPriceValid = isValid.booleanValue();
		return isPriceValid;
	}
	
	
	
	/**
	 * 
	 * @param cmd
	 * @param objid
	 */
	private void setCommandattribute(Command cmd, String[] objid )
	{
		cmd.setRequestInputAttribute("miToMfrID",objid[0]);
		cmd.setRequestInputAttribute("siToSuppID",objid[1]);
		cmd.setRequestInputAttribute("eiToConsID",objid[2]);
		cmd.setRequestInputAttribute("userName", _user);
	}
	
	/**
	 * 
	 * @param cmd
	 * @param index
	 * @return the price method that was set
	 */
	private String setPriceTypeAndPriceMethod(Command cmd,int index)
	{
		String priceType = "listPrice";
		String priceMethod = "unitPrice";
		// If DEFAULT_PRICING_TYPE matches none of the names below, "listPrice" and "unitPrice" are
		// sent.
		String CSMDefaultPriceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;
		if("LIST_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "listPrice";
			priceMethod = "Unit Price";
		}
		else if("QUANTITY_BASED_LIST_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "listPrice";
			priceMethod = "Quantity-based per order";
		}
		else if("AMOUNT_BASED_LIST_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "listPrice";
			priceMethod = "Amount-based per order";
		}
		else if("CONTRACT_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "contractPrice";
			priceMethod = "Unit Price";
		}
		else if("QUANTITY_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "contractPrice";
			priceMethod = "Quantity-based per order";
		}
		else if("AMOUNT_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "contractPrice";
			priceMethod = "Amount-based per order";
		}
		else if("PROMOTIONAL_PRICE".equals (CSMDefaultPriceType))
		{
			priceType = "promoPrice";
			priceMethod = "Unit Price";
		}
		else if("QUANTITY_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "promoPrice";
			priceMethod = "Quantity-based per order";
		}
		else if("AMOUNT_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType))
		{
			priceType = "promoPrice";
			priceMethod =  "Amount-based per order";
		}
		
		cmd.setRequestInputAttribute("priceType", priceType);
		cmd.setRequestInputAttribute("priceMethod", priceMethod);
		//add qty as well
		cmd.setRequestInputAttribute("orderQty",getQtyAtIndex(index));
		
		return priceMethod;
	}
	
    /**
	 * 
	 * @param index
	 * @return the quantity at the given row, "1.0" if it cannot be read or is -1
	 */
	private String getQtyAtIndex( int index)
	{
		// "1.0" stays as the default when the row quantity cannot be read. The read value is
		// turned into text by concatenation, so 3 becomes "3.0" if the value is a double.
		String qty = "1.0";
		try
		{
			qty = "" + _htmlResult.getQtyAtRow( _htmlResult.getRowAtIndex(index) );
		}
		catch(DiscoveryException e)
		{					
		}
		
		if("-1.0".equals(qty))
		{
			//a quantity of -1 is not used for price calculation 
			qty = "1.0";
		}
		
		return qty;
	}	

    
    /**
    *
    *
    * @param identifier Name of the property e.g. EXT_QTY
    * @return int index of the property in class href
    * @throws Exception
    */
   private int getPropertyIndex(String identifier) throws Exception
   {
       //Get form 
       XDForm form = _htmlResult.getXDForm();
      
       //Get href collection
       HrefCollection hCol = _mm.getHrefCollection();
      
       //Get index for the property in the current form
       return hCol.getHrefIndex(form,identifier);		

						
   }
	   
	/**
	* 
	* @param cmdName contains the Command name eg. "PriceResult"
	* @param resultSetName contains the resultset name e.g. "AllColumns"
	* @param item contains the Item for which pricing information is needed
	* @return <code>ArrayList</code> of <code>PricingInfo</code> objects
	* @throws Exception 
	*/
   protected ArrayList getPricingInfoListFromPCS(String cmdName,String resultSetName,Item item) throws Exception
   {
	   	   
	   //Get Service Protocol Information for 'Pricing' 
	   ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
	   if(spi == null )
	   {
		    throw new Exception("No pricing service available");
	   }
	   
	   //Get quantity for the item
	   String qtyVal = item.getQuantity();
	   // A missing or empty quantity is priced as "1". After this, qtyVal is never empty, so
	   // orderQty is always set below.
	   if(qtyVal == null || qtyVal.equals(""))
		   qtyVal = "1";
	   
	   Command cmd = null;
	   	   
	   cmd =  spi.getCommand("Pricing",cmdName,resultSetName);
	   
	   if(cmd == null )
	   {
		    throw new Exception("No pricing service available");
	   }
	   	   
	   //set all corresponding input attributes for command
	   boolean retflag = setCommandInputAttributes(cmd,item);

	   // if no input attributes were set return null
	   if(!retflag) return null;
	   
	   XDConnection conn = _mm.getConnection();
	   String user = conn.getXDUser().getLabel();
	   
	   // A failed attribute set only logs in debug mode, and the request still goes out.
	   if(!cmd.setRequestInputAttribute("userName",user))
		   if(DiscoveryConstants.DEBUG) CommonFunc.debug("Problem setting userName");
	   
	   //set the quantity 
	   if(qtyVal != null && qtyVal.length() > 0)
	   {
		   if(DiscoveryConstants.DEBUG) CommonFunc.debug("Setting qty request input attribute="+qtyVal);
		   if(!cmd.setRequestInputAttribute("orderQty",qtyVal))
			   if(DiscoveryConstants.DEBUG) CommonFunc.debug("Problem setting orderQty");
		   
	   }
	   
	   try
	   {
		   RequestProcessor rp = new RequestProcessor(conn);
		   ArrayList pricingInfoList  = rp.processRequest(cmd);
		   ArrayList returnPricingInfo = new ArrayList();
		   // Each service result becomes one PricingInfo in the same order, so the list can hold
		   // several prices for one item.
		   for( int i=0; i < pricingInfoList.size(); i++ )
		   {
			   CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo)pricingInfoList.get(i);
			   ArrayList propsInfo = pInfo.getLoadedPricingInfoList();
			   PricingInfo pData = new PricingInfo();
			   String computedPrice = "";
			   String priceType = null;
			   String priceMethod = null;
			   String currency = null;
			   for( int j=0; j < propsInfo.size(); j++ )
			   {
				   HashMap propData = (HashMap)propsInfo.get(j);
				   if( ((String)propData.get("propName")).equals("computedPrice") )
				   {
					   Object propValue = propData.get("propValue");
					   if( propValue != null )
						   computedPrice = propValue.toString();	   
				   }
				   else if( ((String)propData.get("propName")).equals("priceType") )
				   {
					   priceType = (String)propData.get("propStringValue");
				   }
				   else if( ((String)propData.get("propName")).equals("priceMethod") )
				   {
					   priceMethod = (String)propData.get("propStringValue");
				   }
				   else if( ((String)propData.get("propName")).equalsIgnoreCase("currencyDisplayName") )
				   {
					   currency = (String)propData.get("propStringValue");
				   }
			   }
			   pData.setPriceTypeObjectId(pInfo.getWrappedBasePrice());
			   pData.setPrice(computedPrice);
			   pData.setPriceType(priceType);
			   pData.setCurrency(currency);			   
			   returnPricingInfo.add(pData);
		   }
		   return returnPricingInfo;		   
	   }
	   catch(Exception e)
	   {
		   // Any failure while sending or converting, including a bad cast, is reported with this
		   // single message and the cause is dropped.
		   throw new Exception("No pricing service available");
	   }
   } 
   
   

   /**
    * This method sets relevant attributes on the Pricing Command
    * @param cmd Instance of the PricingCommand
    * @param item Instance of the <code>Item</code>
    * @return boolean
    */
   protected boolean setCommandInputAttributes(Command cmd, Item item)
   {
	   // The result is true when at least one of the three links was present, even if setting its
	   // attribute reported a failure.
	   if((cmd == null)||(item == null)) return false;	   
	   
	   //flag is used as return value
	   boolean flag = false;
	   
	   //Check if mi-to-mfr exist 
	   if(item._mfrPartObjectId!= null)
	   {
		   if(!cmd.setRequestInputAttribute("miToMfrID",item._mfrPartObjectId)) if(DiscoveryConstants.DEBUG) CommonFunc.debug("Problem setting miToMfrID");
		   //set flag = true
		   flag = true;
	   }
	   
	   //Check if si-to-so exist 
	   if(item._supplierPartObjectId!= null)
	   {
		   if(!cmd.setRequestInputAttribute("siToSuppID",item._supplierPartObjectId)) if(DiscoveryConstants.DEBUG) CommonFunc.debug("Problem setting siToSuppID ");
		   //set flag = true
		   flag = true;
	   }
	   
	   //Check if ii-to-co exist 
	   if(item._buyerPartObjectId!= null)
	   {
		   if(!cmd.setRequestInputAttribute("eiToConsID",item._buyerPartObjectId)) if(DiscoveryConstants.DEBUG) CommonFunc.debug("Problem setting eiToConsID");
		   //set flag = true
		   flag = true;
	   }
	   
	   return flag;
   }   
  
}
