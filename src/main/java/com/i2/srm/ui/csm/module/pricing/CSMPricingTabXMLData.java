package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class CSMPricingTabXMLData extends ExcaliburXMLData {
	public final static String T_PRICE_TYPES   = "PriceTypes";
	public final static String T_PRICE_TYPE    = "PriceType";
	public final static String T_PRICE_INFO	   = "PriceInformation";
	public final static String T_PRICE_TABLE   = "PriceTable";
	public final static String T_TABLE_HEADER  = "TableHeader";
	public final static String T_TABLE_DATA    = "TableData";
	public final static String T_ROW           = "Row";
	public final static String T_COL           = "Col";

	public final static String T_CURRENCY_LIST	  = "CurrencyList";
	public final static String T_CURRENCY         = "Currency";


	/**
	 * Constructor
	 */
	public CSMPricingTabXMLData(PageRequest request, CSMPricingTabComponent component) {
		super(component, request);		
	}

	/**
 	 * Add price types information to the xml data
	 * @param xmlData XML data message
	 * @param model CSMPricingTab model
	 */
	protected void addPriceTypes(XMLData xmlData, CSMPricingTabModel model) {
		ArrayList pricingTypes = model.getPricingTypes();
		// An empty or missing list writes no PriceTypes element at all.
		if (pricingTypes == null || pricingTypes.isEmpty()){
			return;
		}

		xmlData.addStartTag(T_PRICE_TYPES);
		// add price type rows based on pricingTypes ArrayList
		Hashtable attributes = null;
		DropDownItem ddItem = null;
		for (int i = 0; i < pricingTypes.size(); i++) {
			ddItem = (DropDownItem)pricingTypes.get(i);
			attributes = new Hashtable();
			attributes.put("name", ddItem.getName());
			attributes.put("value", ddItem.getValue());
			// "selected" is written only for the selected item and never as "false".
			if (ddItem.isSelected())
				attributes.put("selected", "true");

			xmlData.addStartTag(T_PRICE_TYPE, attributes);
			xmlData.addEndTag(T_PRICE_TYPE);
		}
		xmlData.addEndTag(T_PRICE_TYPES);
		return;
	}

	/**
 	 * Add price information
	 * @param xmlData XML data message
	 * @param model CSMPricingTab model
	 */
	protected void addPriceInfo(XMLData xmlData, CSMPricingTabModel model)
							throws Exception {

		if (model == null)
			return;
		
		Hashtable attributes = null;

		// Alerts, error flag and exceptions are read before resetAlert() so this render still
		// shows them while the model starts the next request with none.
		Vector alerts = model.getAlerts();
		boolean isError = model.getHasError();
		Vector exceptions = model.getExceptions();

		// reset the alerts held by the model
		model.resetAlert();

		// When no pricing info is available, only an empty PriceInformation tag is written, marked
		// isnull, plus noresults when the search found nothing. Exceptions are passed to the alert
		// only on this path.
		if (!model.isPricingInfoAvailable()) {
			attributes = new Hashtable();
			attributes.put("isnull", "true");
			if(model.getNoResultsFound()){
				attributes.put("noresults", "true");
			}
			xmlData.addStartTag(T_PRICE_INFO, attributes);
			if(alerts != null && alerts.size() > 0){
				UIHelper.addAlert(_request, alerts, exceptions, isError);
			}
			xmlData.addEndTag(T_PRICE_INFO);
			return;
		}
		attributes = new Hashtable();
		// These item numbers end up as attributes of the PriceTable tag, together with the sort
		// settings; the PriceInformation tag itself gets no attributes on this path.
		String[] itemTypes = {"MI", "SI", "II"};
		String itemNo = null;

		// determine if need to display N/A for some items
		String currPriceType = model.getCurrentPriceType();
		for (int i = 0; i < itemTypes.length; i++) {
			itemNo = model.getItemNumber(itemTypes[i]);
			// A price type ending in "Price" keeps every item number. Any other non-null type
			// keeps only the item type it ends with. For example, with "xxSI", MI and II become
			// "N/A" and SI keeps its number.
			if (currPriceType != null
			&& !currPriceType.endsWith("Price")
			&& !currPriceType.endsWith(itemTypes[i]))
				// display N/A because the item does not match the current pricing type
				itemNo = "N/A";

			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("Getting itemNo for " + itemTypes[i] + " =" + itemNo);
			}
			// An item with no number and no "N/A" override is left out of the attributes, since
			// Hashtable rejects null values.
			if (itemNo != null)
				attributes.put(itemTypes[i], itemNo);
		}

		xmlData.addStartTag(T_PRICE_INFO);

		if(alerts != null && alerts.size() > 0){
			UIHelper.addAlert(_request, alerts, null, isError);
		}
				
		

		ArrayList pricingInfoList = model.getPricingInfoList();
		String sortOrder = model.getSortOrder();
		String sortColumn = model.getSortColumn();
		String sortColumnType = model.getSortColumnType();
		// Empty or missing sort settings become "none", so all three sort attributes are always
		// present.
		if (sortOrder == null || sortOrder.length() == 0)
			sortOrder = "none";
		attributes.put("sortOrder", sortOrder);
		if (sortColumn == null || sortColumn.length() == 0)
			sortColumn = "none";
		attributes.put("sortColumn", sortColumn);
		if (sortColumnType == null || sortColumnType.length() == 0)
			sortColumnType = "none";
		attributes.put("sortColumnType", sortColumnType);

		xmlData.addStartTag(T_PRICE_TABLE, attributes);
		
		// add table header/column names
		addTableHeader(xmlData, pricingInfoList);
		// add price information details
		addTableData(xmlData, pricingInfoList, model);

		xmlData.addEndTag(T_PRICE_TABLE);
		xmlData.addEndTag(T_PRICE_INFO);
		return;
	}

	/**
 	 * Add table header ("Col" tags) using pricing column names for interface display.
	 * @param xmlData XML data message
	 * @param pricingInfoList pricing info array
	 */
	protected void addTableHeader(XMLData xmlData, ArrayList pricingInfoList) {
		if (xmlData == null
		||  pricingInfoList == null
		||  pricingInfoList.isEmpty())
			return;

		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Inside CSMPricingTabXMLData.addTableHeader");
		}
		 
		// get 1st SvcPricingInfo object from array to loop through the pricing info elements.
		ArrayList pricingDataList = ((CDMSvcPricingInfo)pricingInfoList.get(0)).getLoadedPricingInfoList();
		String value = null;
		HashMap dataMap = null;
		String localizedLabel=null;
		HttpServletRequest httpReq = _request.getServletRequest();
		xmlData.addStartTag(T_TABLE_HEADER);
		for (int i=0; i<pricingDataList.size(); ++i) {
			dataMap = (HashMap)pricingDataList.get(i);
			value = (String)dataMap.get("propName");
			// Labels are looked up under "CSM.PRICING." plus the property name.
			localizedLabel=LocalizationHelper.getLocalizedlabel(httpReq, "CSM.PRICING."+value);
			addHeaderColTag(xmlData, value, localizedLabel);
		}
		xmlData.addEndTag(T_TABLE_HEADER);
		return;
	}


	/**
 	 * Add table data ("Col" tags) using pricing column names for interface display.
	 * @param xmlData XML data message
	 * @param pricingInfoList pricing info array
	 * @param model CSMPricingTab model
	 */
	protected void addTableData(XMLData xmlData, ArrayList pricingInfoList, CSMPricingTabModel model)
						throws Exception {
		if (xmlData == null
		||  pricingInfoList == null
		||  pricingInfoList.isEmpty())
			return;

		xmlData.addStartTag(T_TABLE_DATA);
		 
		CDMSvcPricingInfo pInfo              = null;
		ArrayList		  pricingDataList    = null;
		Hashtable         attributes         = null;
		for (int i=0; i<pricingInfoList.size(); ++i) {
			pInfo = (CDMSvcPricingInfo)pricingInfoList.get(i);
			pricingDataList    = pInfo.getLoadedPricingInfoList();
			attributes = new Hashtable();
			//add row#id
			attributes.put("row_id", i+"");
			//add isSelected
			attributes.put("selected", isRowSelected(model, i));
			
			// Optional object ids are added only when non-null, because Hashtable rejects null
			// values.
			if(pInfo.getWrappedBasePrice() != null){
				attributes.put("basePriceObjId", pInfo.getWrappedBasePrice());
			}

			//add attribute for pricetype
			attributes.put("priceType", getPriceType(pricingDataList, model));
			
			//add attribute PriceMethod
			attributes.put("priceMethod", getColumnValue(pricingDataList, "priceMethod"));

			//add ShipFrom/To object Ids
			if(pInfo.getShipFromObjID() != null){
				attributes.put("shipFromObjID", pInfo.getShipFromObjID());
			}
			
			if(pInfo.getShipToObjID() != null){
				attributes.put("shipToObjID", pInfo.getShipToObjID());
			}
			
			//add supplier and manufacturer organization object Ids
		    if(pInfo.getSupplierObjID() != null){
		    	attributes.put("supplierOrgObjID", pInfo.getSupplierObjID());
		    }
		    
		    if(pInfo.getManufacturerObjID() != null){
				attributes.put("mfrOrgObjID", pInfo.getManufacturerObjID());
			}

			xmlData.addStartTag(T_ROW, attributes);

			// add columns
			addColumnInformation(xmlData, pInfo);

			xmlData.addEndTag(T_ROW);
		}

		xmlData.addEndTag(T_TABLE_DATA);
		return;
	}


	//check if row is selected.
	protected String isRowSelected(CSMPricingTabModel model, int rowId){
		// The selected row list holds Integers. The result is the attribute string "true" or
		// "false", and a null list means no row is selected.
		ArrayList selectedRows = model.getSelectedRowNums(); 
		if(selectedRows == null){
			return "false";
		}
		Integer selectedRow = null;
		for(int i= 0; i < selectedRows.size(); i++){
			selectedRow = (Integer)selectedRows.get(i);			
			if(selectedRow.intValue() == rowId){
				return "true";
			}
		}
		return "false";
	}

	/**
	 * Get price type from the supplier price
	 * @param pricingDataList
	 * @return String
	 */
	protected String getPriceType(ArrayList pricingDataList, CSMPricingTabModel model) {
		// A current type ending in "Price" applies to every row. A null or empty current type
		// yields "". Any other type falls back to the row's own priceType property.
		String currPriceType = model.getCurrentPriceType();
		if(currPriceType != null && currPriceType.length() > 0){
			if(currPriceType.endsWith("Price"))
				return currPriceType;
		} else
			return "";
		return getColumnValue(pricingDataList, "priceType");
	}

	//get value of a particular column given the name.
	protected String getColumnValue(ArrayList pricingDataList, String colName){
		// Returns the "propValue" of the first entry whose propName matches, or "" when none
		// matches.
		if(pricingDataList == null
		|| pricingDataList.isEmpty() 
		|| colName == null
		|| colName.length() <= 0){
			return "";
		}
		
		HashMap valueMap = null;
			
			for(int i =0; i < pricingDataList.size(); i++){
				valueMap = (HashMap)pricingDataList.get(i);
				if(colName.equals((String)valueMap.get("propName"))){
					return (String)valueMap.get("propValue");
				}	
			}
		return "" ;
	}
	
	
	/**
	 * Add a "Col" tag for table data information.
	 * @param xmlData  XML data message
	 * @param name     column name
	 * @param type     column type
	 * @param value    col value
	 */
	protected void addDataColTag(XMLData xmlData, String name, String type, String value) {
		// A null argument silently drops the column.
		if (xmlData == null
		||  name == null
		||  type == null
		||  value == null)
			return;
		Hashtable attributes = new Hashtable();
		attributes.put("name", name);
		attributes.put("type", type);
		xmlData.addStartTag(T_COL, attributes);
		xmlData.addString(value);
		xmlData.addEndTag(T_COL);
		return;
	}

	/**
	 * Add a "Col" tag for table header information.
	 * @param xmlData  XML data message
	 * @param name     column name
	 * @param value    col value
	 */
	protected void addHeaderColTag(XMLData xmlData, String name, String value) {
		// A null label leaves this header column out.
		if (xmlData == null
		||  name == null
		||  value == null)
			return;
		Hashtable attributes = new Hashtable();
		attributes.put("name", name);
		xmlData.addStartTag(T_COL, attributes);
		xmlData.addString(value);
		xmlData.addEndTag(T_COL);
		return;
	}

	/**
	 * Add a "Col" tag for column specific information
	 * @param xmlData XML data message
	 * @param pInfo CDMSvcPricingInfo data
	 */
	protected void addColumnInformation(XMLData xmlData, CDMSvcPricingInfo pInfo)
						throws Exception{
		if (xmlData == null
		||  pInfo == null)
			return;

		// add columns
		ArrayList pricingDataList = pInfo.getLoadedPricingInfoList();
		
		if(pricingDataList == null){
			return;
		}
		HashMap   valueMap = null;
		String    value    = null;
		String    type     = null;
		LocaleBuiltin i2Locale = SessionUtils.getI2Locale(_request.getServletRequest());
		 
		for (int i=0; i<pricingDataList.size(); ++i) {
			valueMap     = (HashMap)pricingDataList.get(i);
			type  = (String)valueMap.get("propType");
			// Order quantity comes from the pricing info object, not from the property map.
			if(((String)valueMap.get("propName")).equals("orderQty")){
				//an order quantity of -1 is shown as an empty string
					if(pInfo.getOrderQuantity() == -1){
						value = "";
					} else{
						value = pInfo.getOrderQuantity() + "";
					}
			}else if(((String)valueMap.get("propName")).equals("currencyDisplaySymbol")){
				value = (String)valueMap.get("propStringValue");
				// The currency symbol is replaced by the localized "CURC_" text when one exists;
				// otherwise the raw value is kept.
				String tempCode=i2Locale.Text().getString("CURC_" +value);
				if(tempCode!=null){
					value=tempCode;
				}
			} else if(((String)valueMap.get("propName")).equals("subTotal")){
				value = (String)valueMap.get("propStringValue");
				// subTotal defaults to FLOAT and every other property to STRING. A null value
				// becomes "", so addDataColTag never drops a column here.
				if(type == null)
					type = "FLOAT";
			}else {
				value = (String)valueMap.get("propStringValue");
			}
			if(type == null)
				type = "STRING";

			if(value == null)
				value ="";
			addDataColTag(xmlData, 
						  (String)valueMap.get("propName"),
						  type,
						  value);
		}
		return;
	}

	/**
	 * Genereate XML Data
	 * @param xmlData XML data message
	 * @param model CSMPricingTab model
	 */
	public void toXML(XMLData xmlData, CSMPricingTabModel model)
						throws Exception {
		if(model == null){
			if (DiscoveryConstants.DEBUG) {
				CommonFunc.debug("in CSMPricingTabXMLData generateXML: model is null returning");
			}
			return;
		}
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug(" in CSMPricingTabXMLData generateXML");
		}
		// add price types information
		addPriceTypes(xmlData, model);

		// add price information
		addPriceInfo(xmlData, model);

		SessionInfo sessionInfo = new SessionInfo(model.getState(),
												  model.getReturnHandler());
		addSessionInfo(xmlData, sessionInfo);
		return;
	}
	public static void createCurrencyList(XMLData xmlData, ArrayList currencyList){
		/* Currency list */
		if(currencyList == null || currencyList.isEmpty()){
			return;
		}
		xmlData.addStartTag(T_CURRENCY_LIST);
		// add currency rows based on currencyList ArrayList
		Hashtable attributes = null;
		DropDownItem ddItem = null;
		for (int i = 0; i < currencyList.size(); i++) {
			ddItem = (DropDownItem)currencyList.get(i);
			attributes = new Hashtable();
			attributes.put("name", ddItem.getName());
			attributes.put("value", ddItem.getValue());
			if (ddItem.isSelected())
				attributes.put("selected", "true");

			xmlData.addStartTag(T_CURRENCY, attributes);
			xmlData.addEndTag(T_CURRENCY);
		}
		xmlData.addEndTag(T_CURRENCY_LIST);
		return;
	}
}
