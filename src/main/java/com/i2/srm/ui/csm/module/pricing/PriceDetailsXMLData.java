/*
 * Builds the XML for a price details page from a PriceDetailsModel. toXML writes the invoker page,
 * overview properties, availability properties and the pricing method block, then appends session
 * info. Most add methods wrap their output in a start and end tag and emit one child element for
 * each property map that carries a label. The label text comes from the localization key
 * "CSM.PRICING." plus the property name, not from the stored label value. The only state shared
 * between methods is _currentPrice: addContractInfo sets it and addMultiRowPricingInfo reads it,
 * so contract info must be written before the pricing rows.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * The first group of constants are element names written to the XML; the "_DD" group are keys into
 * the property HashMaps and the property or method names compared against them.
 */
public class PriceDetailsXMLData extends ExcaliburXMLData {
    protected static final String INVOKER_PAGE = "InvokerPage";
    protected static final String OVERVIEW_DATA = "OverviewData";
    protected static final String AVAILABILITY_DATA = "AvailabilityData";
    protected static final String PROPERTY = "Property";
    protected static final String PRICING_METHOD = "PricingMethod";
    protected static final String CONTRACT_INFO_HEADER = "ContractInfoHeader";
    protected static final String CONTRACT_INFO_DATA = "ContractInfoData";
    protected static final String PRICING_INFO_HEADER = "PricingInfoHeader";
    protected static final String PRICING_INFO_MESSAGE = "PricingInfoMessage";
    protected static final String PRICING_INFO_DATA = "PricingInfoData";
    protected static final String COLUMN = "Column";
    protected static final String ROW = "Row";

    /**
     * Each property map is looked up with PROP_NAME_DD, PROP_LABEL_DD, PROP_STRING_VALUE_DD and
     * PROP_TYPE_DD; the remaining values are matched against property names, the price type or the
     * pricing method.
     */
    protected static final String AMT_BASED_ACCUMULATED_DD = "amountBasedAccumulated";
    protected static final String COMPUTED_PRICE_DD = "computedPrice";
    protected static final String CONTRACT_PRICE_DD = "contractPrice";
    protected static final String CURRENT_PRICE_DD = "currentPrice";
    protected static final String LEAD_TIME_DD = "leadTime";
    protected static final String LEAD_TIME_UOM_DD = "leadTimeUOM";
    protected static final String PROMOTION_BANNER_DD = "promotionBanner";
    protected static final String PROP_LABEL_DD = "propLabel";
    protected static final String PROP_NAME_DD = "propName";
    protected static final String PROP_STRING_VALUE_DD = "propStringValue";
    protected static final String PROP_TYPE_DD = "propType";
    protected static final String QTY_BASED_ACCUMULATED_DD = "qtyBasedAccumulated";
    protected static final String UNIT_PRICE_DD = "unitPrice";

    protected ExcaliburUtil _util = new ExcaliburUtil();
    protected HttpServletRequest _httpRequest;
    protected PriceDetailsModel _priceDetailsModel;
    /**
     * Holds the contract's current price as a string, for exact comparison with each row's
     * computed price; it stays null when no contract info row has a currentPrice column.
     */
    protected String _currentPrice = null;

    /**
     *  PriceDetailsXMLData constructor
     *
     * @param component
     * @param request
     * @param priceDetailsModel
     */
    public PriceDetailsXMLData(PriceDetailsComponent component,
        PageRequest request,PriceDetailsModel priceDetailsModel) {
        super (component, request);
        _priceDetailsModel = priceDetailsModel;
        // The servlet request is kept because every localized label lookup in this class needs it.
        _httpRequest = _request.getServletRequest();
    }

    /**
     * Emits one empty Property element with label and value attributes per labelled map, except
     * that leadTime and leadTimeUOM merge into one element. Whichever of the two comes first only
     * stores its value and is skipped. For example, leadTime "5" then leadTimeUOM "days" gives
     * value "5 days", and the reverse order gives "5 days" as well. If only one of the pair is
     * present, no lead time element is written.
     */
    protected void addAvailabilityData(XMLData xml) {
        String leadTimeLabel = null;
        String leadTimeValue = null;

        ArrayList availabilityData = _priceDetailsModel.getAvailabilityData();

        if (xml == null || availabilityData == null) {
            return;
        }

        xml.addStartTag(AVAILABILITY_DATA);

        for (int cNum = 0; cNum < availabilityData.size(); cNum++) {
            HashMap property = (HashMap) availabilityData.get(cNum);

            if (property.get(PROP_LABEL_DD) != null) {
                String propStringValue = "";

                Hashtable attributes = new Hashtable();

                // Precondition: every labelled map carries a non-null propName, because equals is
                // called on it.
                String propName = (String) property.get(PROP_NAME_DD);

                // Lead time and its unit are combined into a single property
                if (propName.equals(LEAD_TIME_DD)) {
                    // The label is taken here even when the element is deferred, so it is already
                    // set if the unit arrives second.
                    leadTimeLabel = LocalizationHelper.getLocalizedlabel(_httpRequest,
                        "CSM.PRICING." + propName);
                    if (leadTimeValue == null) {
                        leadTimeValue = (String) property.get(PROP_STRING_VALUE_DD);
                        continue;
                    }
                    attributes.put("label", leadTimeLabel);
                    attributes.put("value", (String)property.get(PROP_STRING_VALUE_DD) + " " + leadTimeValue);
                } else if (propName.equals(LEAD_TIME_UOM_DD)) {
                    if (leadTimeValue == null) {
                        leadTimeValue = (String) property.get(PROP_STRING_VALUE_DD);
                        continue;
                    }
                    attributes.put("label", leadTimeLabel);
                    attributes.put("value", leadTimeValue + " " + (String)property.get(PROP_STRING_VALUE_DD));
                 }else {

                    attributes.put("label",
                        LocalizationHelper.getLocalizedlabel(_httpRequest,
                            "CSM.PRICING." + propName));

                    if (property.get(PROP_STRING_VALUE_DD) != null) {
                        propStringValue =
                            (String) property.get(PROP_STRING_VALUE_DD);
                    }

                    attributes.put("value", propStringValue);
                }

                xml.addStartTag(PROPERTY, attributes);
                xml.addEndTag(PROPERTY);
            }
        }

        xml.addEndTag(AVAILABILITY_DATA);
    }

    /**
     * Only the first row of contractInfoData is used: it supplies both the header columns and the
     * single data row. The list must not be empty, because get(0) is called on it.
     */
    protected void addContractInfo(XMLData xml, ArrayList contractInfoData) {
        if (xml == null || contractInfoData == null) {
            return;
        }

        // Add contract info header. It is in the first row.
        ArrayList contractInfoDataRow = (ArrayList)contractInfoData.get(0);

        addContractInfoHeader(xml, contractInfoDataRow);

        // Add contract info row.
        xml.addStartTag(CONTRACT_INFO_DATA);
        addRowInformation(xml,contractInfoDataRow);
        xml.addEndTag(CONTRACT_INFO_DATA);

        // This scans every column, labelled or not, so a currentPrice value is recorded even when
        // it is not displayed.
        for(int cNum = 0; cNum < contractInfoDataRow.size(); cNum++) {
            HashMap property = (HashMap)contractInfoDataRow.get(cNum);
            String propName = (String)property.get(PROP_NAME_DD);

            if (propName.equals(CURRENT_PRICE_DD)) {
                _currentPrice = (String)property.get(PROP_STRING_VALUE_DD);
            }
        }
    }

    /**
     * Writes one header Column per labelled property, with the property name as the attribute and
     * the localized label as the text.
     */
    protected void addContractInfoHeader(XMLData xml,
        ArrayList contractInfoDataRow) {
        if (xml == null || contractInfoDataRow == null) {
            return;
        }

        xml.addStartTag(CONTRACT_INFO_HEADER);

        for(int cNum = 0; cNum < contractInfoDataRow.size(); cNum++) {
            HashMap property = (HashMap)contractInfoDataRow.get(cNum);

            if (property.get(PROP_LABEL_DD) != null) {
                String propName = (String)property.get(PROP_NAME_DD);
                String propLabel = LocalizationHelper.getLocalizedlabel(_httpRequest,
                    "CSM.PRICING." + propName);

                addHeaderColumnTag(xml, propName, propLabel);
            }
        }

        xml.addEndTag(CONTRACT_INFO_HEADER);
    }

    /**
     * Nulls are replaced by empty strings because Hashtable rejects null values and the column
     * text should not be absent.
     */
    protected void addDataColumnTag(XMLData xml, String name, String type,
        String value) {
        if (xml == null) {
            return;
        }

        if (name == null) {
            name = "";
        }

        if (type == null) {
            type = "";
        }

        if (value == null) {
            value = "";
        }

        Hashtable attributes = new Hashtable();

        attributes.put("name", name);
        attributes.put("type", type);

        xml.addStartTag(COLUMN, attributes);
        xml.addString(value);
        xml.addEndTag(COLUMN);
    }

    /**
     * Same as addDataColumnTag but without a type attribute; header columns carry only a name.
     */
    protected void addHeaderColumnTag(XMLData xml, String name, String value) {
        if (xml == null) {
            return;
        }

        if (name == null) {
            name = "";
        }

        if (value == null) {
            value = "";
        }

        Hashtable attributes = new Hashtable();

        attributes.put("name", name);

        xml.addStartTag(COLUMN, attributes);
        xml.addString(value);
        xml.addEndTag(COLUMN);
    }


    /**
     * Writes an empty InvokerPage element; a null page name or component becomes "".
     */
    protected void addInvokerPageDetails(XMLData xml) {
        Hashtable attributes = new Hashtable();

        String invokerPageName = _priceDetailsModel.getInvokerPageName();
        String invokerPageComponent = _priceDetailsModel.getInvokerPageComponent();

        if (invokerPageName == null) {
            invokerPageName = "";
        }
        attributes.put("name", invokerPageName);

        if (invokerPageComponent == null) {
            invokerPageComponent = "";
        }
        attributes.put("component", invokerPageComponent);

        xml.addStartTag(INVOKER_PAGE, attributes);
        xml.addEndTag(INVOKER_PAGE);
    }

    /**
     * Handles every pricing method except unitPrice. Row 0 supplies the header columns and is also
     * written as the first data row. Every row gets an isSelected attribute.
     */
    protected void addMultiRowPricingInfo(XMLData xml, ArrayList pricingInfoData, String priceTypeDD, String pricingMethodDD) {
        if (xml == null || pricingInfoData == null) {
            return;
        }

        // Only accumulated contract pricing gets an explanatory message; the same condition
        // decides whether rows can be marked as selected.
        if (priceTypeDD.equals(CONTRACT_PRICE_DD) && pricingMethodDD.indexOf("Accumulated") >= 0) {
            addPricingInfoMessage(xml, pricingMethodDD);
        }

        // First row contains header info
        addPricingInfoHeader(xml, (ArrayList)pricingInfoData.get(0));

        xml.addStartTag(PRICING_INFO_DATA);

        for(int rNum = 0; rNum < pricingInfoData.size(); rNum++) {
            String isSelected = "false";

            ArrayList pricingInfoDataRow = (ArrayList)pricingInfoData.get(rNum);
            // Example: with _currentPrice "10.00", a row whose computedPrice is "10.00" gets
            // isSelected "true", while "10.0" does not, because the comparison is by exact string.
            // With _currentPrice null, no row matches.
            if (priceTypeDD.equals(CONTRACT_PRICE_DD) && pricingMethodDD.indexOf("Accumulated") >= 0) {
                for(int cNum = 0; cNum < pricingInfoDataRow.size(); cNum++) {
                    HashMap property = (HashMap)pricingInfoDataRow.get(cNum);
                    String propName = (String)property.get(PROP_NAME_DD);
                    if (propName.equals(COMPUTED_PRICE_DD)) {
                        String computedPrice = (String)property.get(PROP_STRING_VALUE_DD);
                        if (computedPrice.equals(_currentPrice)) {
                            isSelected = "true";
                        }
                    }
                }
            }

            Hashtable attributes = new Hashtable();
            attributes.put("isSelected", isSelected);
            xml.addStartTag(ROW, attributes);

            addRowInformation(xml,pricingInfoDataRow);

            xml.addEndTag(ROW);
        }

        xml.addEndTag(PRICING_INFO_DATA);
    }

    /**
     * Emits one Property per labelled overview map, with name, label, value and isPicture
     * attributes. isPicture is "true" only for promotionBanner. Nothing is written unless the
     * model has both overview data and pricing info.
     */
    protected void addOverviewData(XMLData xml) {
        ArrayList overviewData = _priceDetailsModel.getOverviewData();
        CDMSvcPricingInfo pricingInfo = _priceDetailsModel.getPricingInfo();

        if (xml == null || overviewData == null || pricingInfo == null) {
            return;
        }

        xml.addStartTag(OVERVIEW_DATA);

        for(int cNum = 0; cNum < overviewData.size(); cNum++) {
            HashMap property = (HashMap)overviewData.get(cNum);

            if (property.get(PROP_LABEL_DD) != null) {
                String propStringValue = "";
                String isPicture = "false";

                Hashtable attributes = new Hashtable();

                String propName = (String) property.get(PROP_NAME_DD);

                attributes.put("name", propName);

                attributes.put("label",
                    LocalizationHelper.getLocalizedlabel(_httpRequest,
                        "CSM.PRICING." + propName));

                if (property.get(PROP_STRING_VALUE_DD) != null) {
                    propStringValue = (String)property.get(PROP_STRING_VALUE_DD);
                }

                attributes.put("value", propStringValue);

                if (propName.equals(PROMOTION_BANNER_DD)) {
                    isPicture = "true";
                }

                attributes.put("isPicture", isPicture);

                // The same ship-from, ship-to, supplier and manufacturer IDs are repeated on every
                // Property element; an ID is left out whenever it is null.
                if (pricingInfo.getShipFromObjID() != null) {
                    attributes.put("shipFromObjID", pricingInfo.getShipFromObjID());
                }

                if (pricingInfo.getShipToObjID() != null) {
                    attributes.put("shipToObjID", pricingInfo.getShipToObjID());
                }

                if (pricingInfo.getSupplierObjID() != null) {
                    attributes.put("supplierOrgObjID", pricingInfo.getSupplierObjID());
                }

                if (pricingInfo.getManufacturerObjID() != null) {
                    attributes.put("mfrOrgObjID", pricingInfo.getManufacturerObjID());
                }

                xml.addStartTag(PROPERTY, attributes);
                xml.addEndTag(PROPERTY);
            }
        }

        xml.addEndTag(OVERVIEW_DATA);
    }

    protected void addPricingInfoHeader(XMLData xml,
        ArrayList pricingInfoDataRow) {
        if (xml == null || pricingInfoDataRow == null) {
            return;
        }

        xml.addStartTag(PRICING_INFO_HEADER);

        for(int cNum = 0; cNum < pricingInfoDataRow.size(); cNum++) {
            HashMap property = (HashMap)pricingInfoDataRow.get(cNum);

            if (property.get(PROP_LABEL_DD) != null) {
                String propName = (String)property.get(PROP_NAME_DD);
                String propLabel = LocalizationHelper.getLocalizedlabel(_httpRequest,
                    "CSM.PRICING." + propName);

                addHeaderColumnTag(xml, propName, propLabel);
            }
        }

        xml.addEndTag(PRICING_INFO_HEADER);
    }

    /**
     * Writes a PricingInfoMessage text element for amount-based or quantity-based accumulated
     * methods; for any other method it writes nothing.
     */
    protected void addPricingInfoMessage(XMLData xml, String pricingMethodDD) {
        if (xml == null || pricingMethodDD == null) {
            return;
        }

        String message = null;

        if (pricingMethodDD.equals(AMT_BASED_ACCUMULATED_DD)) {
            message =  LocalizationHelper.getLocalizedlabel(_httpRequest,
                    "CSM.PRICING.AMT_BASED_ACCUM_MESSAGE");
        } else if (pricingMethodDD.equals(QTY_BASED_ACCUMULATED_DD)) {
            message =  LocalizationHelper.getLocalizedlabel(_httpRequest,
                    "CSM.PRICING.QTY_BASED_ACCUM_MESSAGE");
        } else {
            return;
        }

        xml.addString(PRICING_INFO_MESSAGE, message);
    }

    /**
     * Writes a PricingMethod element named by the display method name, then fills it with contract
     * info and pricing rows. priceTypeDD and pricingMethodDD must be non-null, because equals and
     * indexOf are called on them.
     */
    protected void addPricingMethod(XMLData xml) {
        ArrayList pricingInfoData = _priceDetailsModel.getPricingInfoData();

        if (xml == null || pricingInfoData == null) {
            return;
        }

        String pricingMethod = _priceDetailsModel.getPricingMethod();
        String pricingMethodDD = _priceDetailsModel.getPricingMethodDD();
        String priceTypeDD = _priceDetailsModel.getPriceTypeDD();

        Hashtable attributes = new Hashtable();

        attributes.put("name", pricingMethod);

        xml.addStartTag(PRICING_METHOD, attributes);

        // Contract info is written before the pricing rows so that _currentPrice is set when
        // addMultiRowPricingInfo marks the selected row.
        if (priceTypeDD.equals(CONTRACT_PRICE_DD) && pricingMethodDD.indexOf("Accumulated") >= 0) {
            ArrayList contractInfoData = _priceDetailsModel.getContractInfoData();
            if (contractInfoData != null) {
                addContractInfo(xml, contractInfoData);
            }
        }

        // For unitPrice, pricingInfoData is one row of property maps; for other methods it is a
        // list of such rows.
        if (pricingMethodDD.equals(UNIT_PRICE_DD)) {
            addSingleRowPricingInfo(xml, pricingInfoData);
        } else {
            addMultiRowPricingInfo(xml, pricingInfoData, priceTypeDD, pricingMethodDD);
        }

        xml.addEndTag(PRICING_METHOD);
    }

    /**
     * Writes one data Column per labelled property, with name and type attributes and the string
     * value as text; a missing value becomes "".
     */
    protected void addRowInformation(XMLData xml, ArrayList rowData) {
        if (xml == null || rowData == null) {
            return;
        }

        for(int cNum = 0; cNum < rowData.size(); cNum++) {
            HashMap property = (HashMap)rowData.get(cNum);

            if (property.get(PROP_LABEL_DD) != null) {
                String propStringValue = "";

                String propName = (String)property.get(PROP_NAME_DD);
                String propType = (String)property.get(PROP_TYPE_DD);

                if (property.get(PROP_STRING_VALUE_DD) != null) {
                    propStringValue = (String)property.get(PROP_STRING_VALUE_DD);
                }

                addDataColumnTag(xml, propName, propType, propStringValue);
            }
        }
    }

    /**
     * Here pricingInfoData is itself a single row, used both for the header and for the one Row,
     * which gets no isSelected attribute.
     */
    protected void addSingleRowPricingInfo(XMLData xml,
        ArrayList pricingInfoData) {
        if (xml == null || pricingInfoData == null) {
            return;
        }

        addPricingInfoHeader(xml, pricingInfoData);

        xml.addStartTag(PRICING_INFO_DATA);
        xml.addStartTag(ROW);

        addRowInformation(xml,pricingInfoData);

        xml.addEndTag(ROW);
        xml.addEndTag(PRICING_INFO_DATA);
    }

    /**
     * Writes the price details of the model into the given XML data.
     */
    @Override
    public void toXML(XMLData dataXML) throws Exception {
         Output.write("In PriceDetailsXMLData:toXML()");

         // The reset keeps a price from an earlier call from marking rows when this model has no
         // contract current price.
         _currentPrice = null;

         // The call order fixes the order of the top-level elements in the output.
         addInvokerPageDetails(dataXML);
         addOverviewData(dataXML);
         addAvailabilityData(dataXML);
         addPricingMethod(dataXML);

         // The session info carries the state together with the return handler
         SessionInfo sessionInfo = new SessionInfo(
             _priceDetailsModel.getState(),
             _priceDetailsModel.getReturnHandler());
         // addSessionInfo comes from the superclass and is appended after all pricing content.
         addSessionInfo(dataXML, sessionInfo);
    }
}
