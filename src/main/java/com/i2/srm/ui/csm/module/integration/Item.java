package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class Item stores an item's details. It also stores all system and
 * user defined attributes.
 */
public class Item implements DiscoveryXMLElements
{

    /**
     * Item quantity
     */
    public String _itemQuantity = "";

    /**
     * Qty data type
     */
    public String _qtyDataType = "";

    /**
     * Order Unit of Measure
     */
    public String _orderUOM = "";

    /**
     * Item Category
     */
    public String _itemCategory = "";

    /**
     * Manufacturer ID
     */
    public String _mfrId = "";

    /**
     * Manufacturer Name
     */
    public String _mfrName = "";

    /**
     * Manufacturer part number
     */
    public String _mfrPartNumber = "";

    /**
     * Supplier ID
     */
    public String _supplierId = "";

    /**
     * Supplier Name
     */
    public String _supplierName = "";

    /**
     * Supplier part number
     */
    public String _supplierPartNumber = "";

    /**
     * Buyer part number
     */
    public String _buyerPartNumber = "";

    /**
     * Price
     */
    public String _price = "";

    /**
     * Currency
     */
    public String _currency = "";

    /**
     * Price type
     */
    public String _priceType = "";

    /**
     * Description
     */
    public String _description = "";

    /**
     * Manufacturer Part Object Id
     */
    public String _mfrPartObjectId = "";

    /**
     * Supplier Part Object Id
     */
    public String _supplierPartObjectId = "";

    /**
     * Buyer Part Object Id
     */
    public String _buyerPartObjectId = "";

    /**
     * Buyer Part Site Object Id
     */
    public String _buyerPartSiteObjectId = "";

    /**
     * SiteID
     */
    public String _siteId = "";

    /**
     * Price Type Object Id
     */
    public String _priceTypeObjId = "";

    /**
     * Stores the status code
     */
    public String _statusCode = "";

    /**
     * Stores the status message
     */
    public String _statusMessage = "";

    /**
     * List of valid PricingInfo entries for a single item
     */
    public ArrayList _validPrices = null;

    /**
     * Contains the user defined id attributes. These are the attributes
     * defined inside the ItemID tag
     */
    public Vector _idAttributes = new Vector();

    /**
     * Contains the details attributes. These are the attributes defined
     * outside the ItemID tag
     */
    public Vector _detailsAttributes = new Vector();

    /**
     * ModelManager stores the catalog request obj
     */
    private ModelManager _mm = null;

    /**
     * Document this item was created for
     */
    private Document _document = null;

    /**
     * The model manager is read on every addTagValue call to find the catalog request, so it must
     * not be null once tags are added.
     */
    public Item(ModelManager mm, Document document)
    {
        _mm = mm;
        _document = document;
    }

    /**
     * function to get the quantity of the item
     *
     * @returns quantity of item
     */
    public String getQuantity()
    {
        return _itemQuantity;
    }

    /**
     * function to get the price of the item
     *
     * @returns price of item
     */
    public String getPrice()
    {
        return _price;
    }

    /**
     * function to get the price type of the item
     *
     * @returns price type of item
     */
    public String getPriceType()
    {
        return _priceType;
    }

    /**
     * function to set the manufacturer part object id
     *
     * @param objId Manufacturer Part Object Id
     */
    public void setMfrPartObjId(String objId)
    {
        _mfrPartObjectId = Utils.getValue(objId);
    }

    /**
     * function to set the supplier part object id
     *
     * @param objId Supplier Part Object Id
     */
    public void setSupplierPartObjId(String objId)
    {
        _supplierPartObjectId = Utils.getValue(objId);
    }

    /**
     * function to set the buyer part object id
     *
     * @param objId Buyer Part Object Id
     */
    public void setBuyerPartObjId(String objId)
    {
        _buyerPartObjectId = Utils.getValue(objId);
    }

    /**
     * function to set the buyer part site object id
     *
     * @param objId Buyer Part Site Object Id
     */
    public void setBuyerPartSiteObjId(String objId)
    {
        _buyerPartSiteObjectId = Utils.getValue(objId);
    }

    /**
     * function to set the price type object id
     *
     * @param objId Price Type Object Id
     */
    public void setPriceTypeObjId(String objId)
    {
        _priceTypeObjId = Utils.getValue(objId);
    }

    /**
     * function to set status code and message
     */
    public void setStatus(String code, String message)
    {
        _statusCode = code;
        _statusMessage = message;
    }

    public String getStatusCode()
    {
        return _statusCode;
    }

    public String getStatusMessage()
    {
        return _statusMessage;
    }

    /**
     * function to get the item details depending on the input term
     *
     * @param name of the display item
     * @returns String value of the input name, if the name is
     *          invalid, an empty string will be returned.
     *          Name will be matched with the user defined attributes
     *          as well if it isn't matched with any of the system
     *          defined names.
     */
    public String getValue(String name)
    {
        /* Return nothing if argument is invalid */
        if (name == null || name.length() == 0) {
            // Null, empty and unknown names all return "", so the result cannot tell a missing
            // field from an empty one.
            return "";
        }

        /* Switch case to send Column data */
        if (name.equals("ItemQuantity")) {
            // System names are matched first and case-sensitively. A user attribute with a system
            // name such as "SiteID" is never reached here. Note that "currency" is lowercase,
            // unlike the other names.
            return _itemQuantity;
        } else if (name.equals("ItemCategory")) {
            return _itemCategory;
        } else if (name.equals("ManufacturerID")) {
            return _mfrId;
        } else if (name.equals("ManufacturerName")) {
            return _mfrName;
        } else if (name.equals("ManufacturerPartNumber")) {
            return _mfrPartNumber;
        } else if (name.equals("SupplierID")) {
            return _supplierId;
        } else if (name.equals("SupplierName")) {
            return _supplierName;
        } else if (name.equals("SupplierPartNumber")) {
            return _supplierPartNumber;
        } else if (name.equals("BuyerPartNumber")) {
            return _buyerPartNumber;
        } else if (name.equals("UnitPrice")) {
            return _price;
        } else if (name.equals("currency")) {
            return _currency;
        } else if (name.equals("PriceType")) {
            return _priceType;
        } else if (name.equals("Description")) {
            return _description;
        } else if (name.equals("OrderUnitOfMeasure")) {
            return _orderUOM;
        } else if (name.equals("StatusCode")) {
            return _statusCode;
        } else if (name.equals("StatusMessage")) {
            return _statusMessage;
        } else if (name.equals("SiteID")) {
            return _siteId;
        }

        /* Look for user defined attribute */
        if (_idAttributes != null) {
            // ID attributes are searched before details attributes. If both lists hold the same
            // name, the ID value wins, and only the first match in each list is seen.
            for (int i = 0; i < _idAttributes.size(); i++) {

                Attribute att = (Attribute) _idAttributes.elementAt(i);
                if (name.equals(att.getName())) {
                    return att.getValue();
                }
            }
        }

        if (_detailsAttributes != null) {
            for (int i = 0; i < _detailsAttributes.size(); i++) {

                Attribute att = (Attribute) _detailsAttributes.elementAt(i);
                if (name.equals(att.getName())) {
                    return att.getValue();
                }
            }
        }

        return "";
    }

    /**
     * Function to initialize the item object. This function initializes all
     * the system defined attributes
     *
     * @param i2Locale LocaleBuiltin object
     * @param itemNode Item Node of the supplier's response
     * @throws DiscoveryException if itemNode is null
     */
    public void initialize(LocaleBuiltin i2Locale, Node itemNode) throws DiscoveryException
    {

        // The locale is used only to build this message.
        if (itemNode == null) {
            throw new DiscoveryException(
                "Item:initialize " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
        }

        /* get the item id node */
        Node node = Utils.getNode(itemNode, "ItemID");
        // Identity fields come from the ItemID child. Category, description and status are read
        // directly under the item node.
        _mfrId = Utils.getNodeValue(node, "ManufacturerID");
        _mfrName = Utils.getNodeValue(node, "ManufacturerName");
        _mfrPartNumber = Utils.getNodeValue(node, "ManufacturerPartNumber");
        _supplierId = Utils.getNodeValue(node, "SupplierID");
        _supplierName = Utils.getNodeValue(node, "SupplierName");
        _supplierPartNumber = Utils.getNodeValue(node, "SupplierPartNumber");
        _buyerPartNumber = Utils.getNodeValue(node, "BuyerPartNumber");
        _mfrPartObjectId = Utils.getNodeValue(node, "ManufacturerPartObjectID");
        _supplierPartObjectId = Utils.getNodeValue(node, "SupplierPartObjectID");
        _buyerPartObjectId = Utils.getNodeValue(node, "BuyerPartObjectID");
        _buyerPartSiteObjectId = Utils.getNodeValue(node, "BuyerPartSiteObjectID");
        _siteId = Utils.getNodeValue(node, "SiteID");

        /* get all user defined id attributes */
        Utils.getAttributes(node, _idAttributes);


        /* get all the details attributes */
        node = Utils.getNode(itemNode, "ItemQuantity");

        // When ItemQuantity is absent, quantity, datatype and unit keep their earlier values (""
        // on a fresh item) and are not cleared.
        if (node != null) {

            _itemQuantity = Utils.getNodeValue(node, "Value");
            // This matches the shape getXMLElement writes, <Value datatype="...">quantity</Value>,
            // so the text and its attribute are read separately.
            _qtyDataType = Utils.getAttributeValue(node, "Value", "datatype");
            _orderUOM = Utils.getNodeValue(node,"OrderUnitOfMeasure");
        }

        node = Utils.getNode(itemNode, "PricingInfo");

        // When PricingInfo is absent, price, currency, price type and its object id keep their
        // earlier values.
        if (node != null) {

            _price = Utils.getNodeValue(node, "UnitPrice");
            // Currency is the attribute of UnitPrice, the same shape addPricingInfoTag writes.
            _currency = Utils.getAttributeValue(node, "UnitPrice", "currency");
            _priceType = Utils.getNodeValue(node, "PriceType");
            _priceTypeObjId = Utils.getNodeValue(node, "PriceTypeObjectID");
        }

        _itemCategory = Utils.getNodeValue(itemNode, "ItemCategory");
        _description = Utils.getNodeValue(itemNode, "Description");
        _statusCode = Utils.getNodeValue(itemNode, "StatusCode");
        _statusMessage = Utils.getNodeValue(itemNode, "StatusMessage");

        /* get all user defined details attributes */
        Utils.getAttributes(itemNode, _detailsAttributes);
    }

    /**
     * Function to add the tag name and corresponding value to the
     * tags collection. For system defined tags, isPK value will be
     * unusable.
     *
     * @param name  name of the tag
     * @param value value of the tag
     * @param isPK  is the tag primary key
     * @param explorePropertyDBLabel database label stored with a user defined attribute
     */
    public void addTagValue(String name, String value, String uom, String dataType, boolean isPK, String explorePropertyDBLabel, String ptrPropertyLabel)
    {
        // Inputs pass through Utils.getValue before any equals call below. The value is stored
        // after specialCharEncode, so the fields hold the encoded form; attributes keep the plain
        // value, as their writers encode it.
        name = Utils.getValue(name);
        value = Utils.getValue(value);
        String attValue = value;
        value = Utils.specialCharEncode(value);
        uom = Utils.getValue(uom);
        dataType = Utils.getValue(dataType);

        /* Check if it's a status tag */
        if (name.equals("StatusCode")) {
            // Status tags are not in the chain below, so they are also stored as an ID or details
            // attribute. They are set even when translations are ignored.
            _statusCode = value;
        } else if (name.equals("StatusMessage")) {
            _statusMessage = value;
        }

        // This is evaluated once per tag, so every call reads the catalog request and its
        // translations again.
        boolean ignoreTranslation = checkForIgnoreTranslationsAndPassDBLabel();

        if (!ignoreTranslation) {

            if (name.equals("ManufacturerID")) {
                _mfrId = value;
            } else if (name.equals("ManufacturerName")) {
                _mfrName = value;
            } else if (name.equals("ManufacturerPartNumber")) {
                _mfrPartNumber = value;
            } else if (name.equals("SupplierID")) {
                _supplierId = value;
            } else if (name.equals("SupplierName")) {
                _supplierName = value;
            } else if (name.equals("SupplierPartNumber")) {
                _supplierPartNumber = value;
            } else if (name.equals("BuyerPartNumber")) {
                _buyerPartNumber = value;
            } else if (name.equals("UnitPrice")) {
                _price = value;
            } else if (name.equals("currency")) {
                _currency = value;
            } else if (name.equals("PriceType")) {
                _priceType = value;
            } else if (name.equals("ItemQuantity")) {
                _itemQuantity = value;
                // Only ItemQuantity keeps the data type in a system field. For the other system
                // names, uom, dataType and both labels are dropped.
                _qtyDataType = dataType;
            } else if (name.equals("OrderUnitOfMeasure")) {
                _orderUOM = value;
            } else if (name.equals("ItemCategory")) {

                _itemCategory = value;
            } else if (name.equals("Description")) {
                _description = value;
            } else if (name.equals("SiteID")) {
                _siteId = value;
            } else if (isPK) {
                // Any name not matched above becomes a user-defined attribute. With isPK set it
                // goes to the ID list, which is written inside ItemID. Otherwise it goes to the
                // details list, which is written after Description.
                Utils.addAttribute(_idAttributes, name, attValue, uom, dataType, "", explorePropertyDBLabel, ptrPropertyLabel);
            } else {

                Utils.addAttribute(_detailsAttributes, name, attValue, uom, dataType, "", explorePropertyDBLabel, ptrPropertyLabel);

            }

        } else {

            // When translations are ignored, every tag is stored as a user defined attribute
            if (isPK) {
                // With translations ignored, even system names such as "UnitPrice" become
                // attributes and the system fields keep their values. getValue matches system
                // names first, so it still returns the field and not this attribute.
                Utils.addAttribute(_idAttributes, name, attValue, uom, dataType, "", explorePropertyDBLabel, ptrPropertyLabel);
            } else {

                Utils.addAttribute(_detailsAttributes, name, attValue, uom, dataType, "", explorePropertyDBLabel, ptrPropertyLabel);
            }
        }
    }

    /**
     * Look for field "passDBLabel" of the catalog request. If the value is
     * "YES" and the translations of the request's application are set to be
     * ignored, this routine returns true.
     *
     * @return true if translations are to be ignored
     */
    private boolean checkForIgnoreTranslationsAndPassDBLabel()
    {
        boolean ignoreTranslation = false;
        CatalogRequest creq = _mm.getCatalogRequest();

        // Without a catalog request, translations are never ignored.
        if (creq == null) {
            return false;
        }

        String passDBLabel = creq.getPassDBLabel();

        // The match is exact and case-sensitive, so "yes" counts as not set. In that case the
        // translations are not consulted.
        if (passDBLabel != null && passDBLabel.equals("YES")) {
            final Translations trans =
                _mm.getTranslations(creq.getApplicationName(),
                    creq.getApplicationId());

            // Check whether the translations are to be ignored

            if ((trans.isIgnoreTranslation())) {
                ignoreTranslation = true;
            } else {
                ignoreTranslation = false;
            }
        } else {
            ignoreTranslation = false;
        }

        return ignoreTranslation;
    }

    /**
     * Function to get a user defined attribute depending on
     * the argument name.
     *
     * @param name Name of the attribute to be returned
     */
    public Attribute getAttribute(String name)
    {
        // The name is normalized the same way addTagValue normalizes stored names, so a lookup
        // matches what was stored.
        name = Utils.getValue(name);
        Attribute match = null;

        /* Look in User Defined ID Attributes */
        int size = _idAttributes.size();

        int ct = 0;

        // ID attributes are searched first. Every stored attribute must have a non-null name,
        // because getName() is dereferenced.
        for (ct = 0; ct < size; ct++) {

            match = (Attribute) _idAttributes.elementAt(ct);
            if (match.getName().equals(name)) {
                return match;
            }
        }

        /* Look in User Defined Details Attributes */
        size = _detailsAttributes.size();

        for (ct = 0; ct < size; ct++) {
            match = (Attribute) _detailsAttributes.elementAt(ct);
            if (match.getName().equals(name)) {
                return match;
            }
        }
        // An absent attribute gives null here, while getValue gives "".
        return null;
    }

    /**
     * function to set the array list of valid prices
     *
     * @param validPrices list of PricingInfo entries
     */
    public void setValidPrices(ArrayList validPrices)
    {
        // The list is kept by reference, not copied, so later changes to it show up in the next
        // getXMLElement or getString call. Entries must be PricingInfo, because both writers cast
        // each one.
        _validPrices = validPrices;

    }

    /**
     * Function to return the DOM Element object.
     *
     * @param i2Locale LocaleBuiltin object
     * @param document XML DOM Document object
     * @return Element node containing the request input data in DOM format.
     * @throws DiscoveryException if document is null
     */
    public Element getXMLElement(LocaleBuiltin i2Locale, Document document) throws DiscoveryException
    {
        // Elements are built in the document passed here, not the one given to the constructor.
        // The returned element is not attached to the document.
        if (document == null) {
            throw new DiscoveryException(
                "Item:getXMLElement " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
        }

        // Child order is ItemStatus, ItemQuantity, ItemCategory, ItemID, pricing, Description,
        // then the details attributes. getString writes the same order.
        Element item = document.createElement("Item");
        Element elem;

        // ItemStatus appears only when the status code is non-empty. The message is then written
        // even if it is empty.
        if (_statusCode != null && _statusCode.length() > 0) {
            Element mainElem = document.createElement("ItemStatus");
            elem = document.createElement("StatusCode");
            elem.appendChild(document.createTextNode(Utils.specialCharEncode(_statusCode)));
            mainElem.appendChild(elem);

            elem = document.createElement("StatusMessage");
            elem.appendChild(
                document.createTextNode(Utils.specialCharEncode(_statusMessage)));
            mainElem.appendChild(elem);

            item.appendChild(mainElem);
        }
		// ItemQuantity is always written, possibly empty. Its Value child appears when either the
		// quantity or the datatype is set. For example, quantity "" with datatype "integer" gives
		// an empty Value that carries the attribute.
		Element mainElem = document.createElement("ItemQuantity");
		if((_itemQuantity != null && _itemQuantity.length() > 0) || (_qtyDataType != null && _qtyDataType.length() > 0))
		{
			elem = document.createElement("Value");
			elem.setAttribute("datatype", _qtyDataType);
			elem.appendChild(document.createTextNode(_itemQuantity));
			mainElem.appendChild(elem);
		}
		
        if(_orderUOM != null && _orderUOM.length() > 0)
        {
            elem = document.createElement("OrderUnitOfMeasure");
            elem.appendChild(document.createTextNode(Utils.specialCharEncode(_orderUOM)));
            mainElem.appendChild(elem);           
        }
        
        item.appendChild(mainElem);

        mainElem = document.createElement("ItemCategory");
        mainElem.appendChild(document.createTextNode(Utils.specialCharEncode(_itemCategory)));
        item.appendChild(mainElem);

        // Every ItemID child is written even when empty, so readers always see the same fixed tags
        // before the user ID attributes.
        mainElem = document.createElement("ItemID");

        elem = document.createElement("ManufacturerID");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_mfrId)));
        mainElem.appendChild(elem);

        elem = document.createElement("ManufacturerName");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_mfrName)));
        mainElem.appendChild(elem);

        elem = document.createElement("ManufacturerPartNumber");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_mfrPartNumber)));
        mainElem.appendChild(elem);

        elem = document.createElement("SupplierID");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_supplierId)));
        mainElem.appendChild(elem);

        elem = document.createElement("SupplierName");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_supplierName)));
        mainElem.appendChild(elem);

        elem = document.createElement("SupplierPartNumber");
        elem.appendChild(
            document.createTextNode(Utils.specialCharEncode(_supplierPartNumber)));
        mainElem.appendChild(elem);

        elem = document.createElement("BuyerPartNumber");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_buyerPartNumber)));
        mainElem.appendChild(elem);

        elem = document.createElement("ManufacturerPartObjectID");
        elem.appendChild(
            document.createTextNode(Utils.specialCharEncode(_mfrPartObjectId)));
        mainElem.appendChild(elem);

        elem = document.createElement("SupplierPartObjectID");
        elem.appendChild(
            document.createTextNode(Utils.specialCharEncode(_supplierPartObjectId)));
        mainElem.appendChild(elem);

        elem = document.createElement("BuyerPartObjectID");
        elem.appendChild(
            document.createTextNode(Utils.specialCharEncode(_buyerPartObjectId)));
        mainElem.appendChild(elem);

        elem = document.createElement("BuyerPartSiteObjectID");
        elem.appendChild(
            document.createTextNode(Utils.specialCharEncode(_buyerPartSiteObjectId)));
        mainElem.appendChild(elem);

        elem = document.createElement("SiteID");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_siteId)));
        mainElem.appendChild(elem);

        Utils.addAttributes(mainElem, _idAttributes, document);

        item.appendChild(mainElem);

        // A non-empty valid-price list replaces the single PricingInfo, and the item's own price
        // fields are then not written.
        if (_validPrices != null && _validPrices.size() > 0) {
            addValidPricesTag(item, document);
        }else{
            addPricingInfoTag(item, document, _currency, _price, _priceType, _priceTypeObjId);
        }                  

        elem = document.createElement("Description");
        elem.appendChild(document.createTextNode(Utils.specialCharEncode(_description)));
        item.appendChild(elem);
        Utils.addAttributes(item, _detailsAttributes, document);

        return item;
    }

    /**
     * Callers must check first that _validPrices is non-null and non-empty.
     */
    private void addValidPricesTag(Element item, Document document)
    {
        Element mainElem1 = document.createElement("ValidPrices");
        Element elem = null;
        PricingInfo pricingInfo = null;

        for(int i = 0; i < _validPrices.size();i++){
            pricingInfo = (PricingInfo)_validPrices.get(i);            
            addPricingInfoTag(mainElem1, document, pricingInfo.getCurrency(),pricingInfo.getPrice(),pricingInfo.getPriceType(),pricingInfo.getPriceTypeObjectId());
        }
        
        item.appendChild(mainElem1);
    }

    /**
     * A PricingInfo element is always added, even when every argument is empty, which gives an
     * empty PricingInfo.
     */
    private void addPricingInfoTag(Element item, Document document, String currency,String price, String priceType, String priceTypeObjId)
    {
        Element mainElem1 = document.createElement("PricingInfo");
        Element elem = null;

        // UnitPrice is written when either price or currency is set. For example, currency "EUR"
        // with no price gives a UnitPrice element that has only the attribute.
        if((currency != null && currency.length() > 0) || (price != null && price.length() > 0))
        {
            elem = document.createElement("UnitPrice");
            elem.setAttribute("currency", currency);
            elem.appendChild(document.createTextNode(price));
            mainElem1.appendChild(elem);    
        }
        
        if(priceType != null && priceType.length() > 0)
        {
            elem = document.createElement("PriceType");
            elem.appendChild(document.createTextNode(Utils.specialCharEncode(priceType)));
            mainElem1.appendChild(elem);    
            
        }
        
        if(priceTypeObjId != null && priceTypeObjId.length() > 0)
        {
            elem = document.createElement("PriceTypeObjectID");
            elem.appendChild(document.createTextNode(priceTypeObjId));
            mainElem1.appendChild(elem);            
        }
        
        item.appendChild(mainElem1);
    }

    /**
     * Function to append a string representation of the object to the
     * given buffer.
     *
     * @param sb StringBuffer the item's XML text is appended to
     * @throws DiscoveryException if the tags cannot be created
     */
    public void getString(StringBuffer sb) throws DiscoveryException
    {

        // This writes the same structure as getXMLElement, but as text, using Utils.createTag for
        // each element.
        sb.append("<Item>");	
        if (_statusCode != null && _statusCode.length() > 0) {
            sb.append("<ItemStatus>");
            Utils.createTag(sb, "StatusCode", _statusCode);
            Utils.createTag(sb, "StatusMessage", _statusMessage);
            sb.append("</ItemStatus>");
        }        
        
        sb.append("<ItemQuantity>");
		if((_itemQuantity != null && _itemQuantity.length() > 0) || (_qtyDataType != null && _qtyDataType.length() > 0))
		{
			Utils.createTag(sb, "Value", _itemQuantity, "datatype", _qtyDataType);
		}        
        
        if(_orderUOM != null && _orderUOM.length() > 0)
        {
            Utils.createTag(sb, "OrderUnitOfMeasure", _orderUOM);
        }
        
        sb.append("</ItemQuantity>");
        Utils.createTag(sb, "ItemCategory", _itemCategory);

        sb.append("<ItemID>");
        Utils.createTag(sb, "ManufacturerID", _mfrId);
        Utils.createTag(sb, "ManufacturerName", _mfrName);
        Utils.createTag(sb, "ManufacturerPartNumber", _mfrPartNumber);
        Utils.createTag(sb, "SupplierID", _supplierId);
        Utils.createTag(sb, "SupplierName", _supplierName);
        Utils.createTag(sb, "SupplierPartNumber", _supplierPartNumber);
        Utils.createTag(sb, "BuyerPartNumber", _buyerPartNumber);
        Utils.createTag(sb, "ManufacturerPartObjectID", _mfrPartObjectId);
        Utils.createTag(sb, "SupplierPartObjectID", _supplierPartObjectId);
        Utils.createTag(sb, "BuyerPartObjectID", _buyerPartObjectId);
        Utils.createTag(sb, "BuyerPartSiteObjectID", _buyerPartSiteObjectId);
        Utils.createTag(sb, "SiteID", _siteId);
        Utils.addAttributes(sb, _idAttributes);

        sb.append("</ItemID>");
       
        // Unlike getXMLElement, this also writes the item's own PricingInfo, after ValidPrices.
        if (_validPrices != null && _validPrices.size() > 0) {
            addValidPricesTag(sb);
        }
        addPricingInfoTag(sb, _currency, _price, _priceType, _priceTypeObjId);
        Utils.createTag(sb, "Description", _description);
        Utils.addAttributes(sb, _detailsAttributes);
        sb.append("</Item>");

    }

    private void addValidPricesTag(StringBuffer sb)
    {
        // Callers must check first that _validPrices is non-null and non-empty.
        sb.append("<ValidPrices>");
        PricingInfo pricingInfo = null;

        for(int i = 0; i < _validPrices.size();i++){
            pricingInfo = (PricingInfo)_validPrices.get(i);            
            addPricingInfoTag(sb ,pricingInfo.getCurrency(),pricingInfo.getPrice(),pricingInfo.getPriceType(),pricingInfo.getPriceTypeObjectId());
        }
        
        sb.append("</ValidPrices>");
    }

    private void addPricingInfoTag(StringBuffer sb, String currency,String price, String priceType, String priceTypeObjId)
    {
        sb.append("<PricingInfo>");
        // This is the same rule as the DOM writer: UnitPrice is written when either price or
        // currency is non-empty.
        if((currency != null && currency.length() > 0) || (price != null && price.length() > 0))
        {
            Utils.createTag(sb, "UnitPrice", price, "currency", currency);
        }
        
        if(priceType != null && priceType.length() > 0)
        {
            Utils.createTag(sb, "PriceType", priceType);
        }
        
        if(priceTypeObjId != null && priceTypeObjId.length() > 0)
        {
            Utils.createTag(sb, "PriceTypeObjectID", priceTypeObjId);
        }
        
        sb.append("</PricingInfo>");
    }
}
