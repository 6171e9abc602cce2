/*
 * Fixed strings for reading and writing the dXML documents of a catalog integration: element and
 * attribute names, default attribute values, and the operation codes a request can carry. As an
 * interface it holds only constants. A class that implements it can use the names unqualified, and
 * other classes refer to them as DiscoveryXMLElements.NAME. Each tag is defined in one place, so
 * changing a string here changes the markup that every user of the constant writes and expects.
 */
package com.i2.srm.ui.csm.module.integration;

/**
 * Interface fields are implicitly public, static and final, so the modifiers repeated below change
 * nothing. The values are compile-time constants, which Java copies into the classes that read
 * them, so those classes must be rebuilt after a value changes.
 */
public interface DiscoveryXMLElements {
    // Attributes
    public static final String NAME_XML_LANG    = "xml:lang";
    /**
     * Each NAME_ constant pairs with a VALUE_ constant: the first gives an attribute's name, the
     * second the fixed value written for it, here the language tag en-us.
     */
    public static final String VALUE_XML_LANG   = "en-us";

    public static final String NAME_VERSION     = "version";
    /**
     * The version is held as text, so it is written and compared as the exact string 1.1, not as a
     * number.
     */
    public static final String VALUE_VERSION    = "1.1";

    public static final String NAME_AUTHOR      = "author";
    public static final String VALUE_AUTHOR     = "Discovery";

    /**
     * Unlike the pairs above, the timestamp attribute has only a name here, so its value must be
     * supplied when a document is built.
     */
    public static final String NAME_TIMESTAMP   = "timestamp";

    // Elements
    public static final String DXML                         = "dXML";
    /**
     * XML names are case-sensitive, so capitalised names such as Attribute and Value are distinct
     * from lowercase ones such as name, literal and text. Each string must match the markup
     * exactly.
     */
    public static final String ATTRIBUTE                    = "Attribute";
    public static final String NAME                         = "name";
    public static final String VALUE                        = "Value";
    public static final String LITERAL                      = "literal";
    public static final String ADDITIONAL_INFO              = "AdditionalInfo";
    public static final String RETURN_INFO                  = "ReturnInfo";

    /**
     * Operation codes are uppercase words and compare as exact strings. The constant OPERATION
     * further down names the attribute that carries one of them.
     */
    public static final String OPERATION_CREATE             = "CREATE";
    public static final String OPERATION_EDIT               = "EDIT";
    public static final String OPERATION_VIEW               = "VIEW";
    public static final String OPERATION_VALIDATE           = "VALIDATE";
    public static final String OPERATION_SEARCH             = "SEARCH";
    public static final String OPERATION_CANCEL             = "CANCEL";
    public static final String OPERATION_LOGIN              = "LOGIN";
    public static final String OPERATION_LOGOUT             = "LOGOUT";

    public static final String HEADER                       = "Header";
    public static final String FROM                         = "From";
    public static final String BROKER                       = "Broker";
    public static final String TO                           = "To";
    public static final String ITEM_STATUS                  = "ItemStatus";
    public static final String STATUS                       = "Status";
    public static final String STATUS_CODE                  = "StatusCode";
    public static final String STATUS_MESSAGE               = "StatusMessage";
    public static final String CATALOG_START_PAGE           = "CatalogStartPage";
    public static final String TEXT                         = "text";
    public static final String CATALOG_ITEMS                = "CatalogItems";
    public static final String CATALOG_REQUEST              = "CatalogRequest";
    public static final String CATALOG_RESPONSE             = "CatalogResponse";
    /**
     * These lowercase names (operation, type, datatype and currency) follow the same style as name
     * and literal above. Their case must be kept exactly.
     */
    public static final String OPERATION                    = "operation";
    public static final String TYPE                         = "type";
    public static final String TOTAL_PRICE                  = "TotalPrice";
    public static final String ORDER_TOTAL                  = "OrderTotal";
    public static final String DATA_TYPE                    = "datatype";
    /**
     * UOM and ORDER_UOM differ in more than their prefix: one string ends in Measurement and the
     * other in Measure, so the two cannot be swapped.
     */
    public static final String UOM                          = "UnitOfMeasurement";
    public static final String ITEM                         = "Item";
    public static final String ITEMS                        = "Items";
    public static final String ITEM_QUANTITY                = "ItemQuantity";
    public static final String ORDER_UOM                    = "OrderUnitOfMeasure";
    public static final String ITEM_ID                      = "ItemID";
    public static final String ITEM_CATEGORY                = "ItemCategory";
    public static final String MANUFACTURER_ID              = "ManufacturerID";
    public static final String MANUFACTURER_NAME            = "ManufacturerName";
    public static final String MANUFACTURER_PART_NUMBER     = "ManufacturerPartNumber";
    /**
     * Manufacturer, supplier and buyer parts each get a PartNumber name and a PartObjectID name,
     * and the buyer also has a site variant. A new party added alongside them should follow the
     * same pairing.
     */
    public static final String MANUFACTURER_PART_OBJECT_ID  = "ManufacturerPartObjectID";
    public static final String SUPPLIER_ID                  = "SupplierID";
    public static final String SUPPLIER_NAME                = "SupplierName";
    public static final String SUPPLIER_PART_NUMBER         = "SupplierPartNumber";
    public static final String SUPPLIER_PART_OBJECT_ID      = "SupplierPartObjectID";
    public static final String BUYER_PART_NUMBER            = "BuyerPartNumber";
    public static final String BUYER_PART_OBJECT_ID         = "BuyerPartObjectID";
    public static final String BUYER_PART_SITE_OBJECT_ID    = "BuyerPartSiteObjectID";
    public static final String SITE_ID                      = "SiteID";
    public static final String OBJECT_ID                    = "ObjectID";
    public static final String PRICING_INFO                 = "PricingInfo";
    public static final String UNIT_PRICE                   = "UnitPrice";
    public static final String CURRENCY                     = "currency";
    public static final String PRICE_TYPE                   = "PriceType";
    public static final String PRICE_TYPE_OBJECT_ID         = "PriceTypeObjectID";
    public static final String DESCRIPTION                  = "Description";
    public static final String USER_SESSION_COOKIE          = "UserSessionCookie";
    public static final String USE_SSO_COOKIE               = "UseSSOCookie";
    public static final String APPLICATION_ID               = "ApplicationID";
    public static final String SECURITY_ID                  = "SecurityID";
    public static final String CONNECTION                   = "Connection";
    public static final String START_PAGE                   = "StartPage";
    public static final String CATEGORY_NAME                = "CategoryName";
    public static final String CONTENT_TYPE                 = "ContentType";
    public static final String SOURCE_TYPE                  = "SourceType";
    public static final String LIST_DETAILS                 = "ListDetails";
    /**
     * Several constant names differ from their strings: CONFIGURATION is ConfigurationName,
     * EXECUTE_SEARCH is execute, USER_NAME is Username and BATCH_SIZE is MaxItemsCount. When
     * tracing markup back to code, search by the string, not the field name.
     */
    public static final String CONFIGURATION                = "ConfigurationName";
    public static final String RETURN_URL                   = "ReturnURL";
    public static final String DATA_POST_URL                = "DataPostURL";
    public static final String DISCOVERY_SESSION            = "DiscoverySession";
    public static final String KEEP_DISCOVERY_SESSION       = "KeepDiscoverySession";
    public static final String EXECUTE_SEARCH               = "execute";
    public static final String URL                          = "URL";
    public static final String CATEGORY_BROWSER             = "CategoryBrowser";
    public static final String DATABASE                     = "Database";
    public static final String USER_NAME                    = "Username";
    public static final String USER_PASSWORD                = "Password";
    public static final String LIST_NAME                    = "ListName";
    public static final String SEARCH_CRITERIA              = "SearchCriteria";
    public static final String SEARCH                       = "Search";
    public static final String BATCH_SIZE                   = "MaxItemsCount";
    
    /**
     * The Pass-prefixed names are separate strings from the names they sit beside, for example
     * PassValidPrices next to ValidPrices and PassDBLabels next to the two DB label names.
     */
    public static final String EXPLORE_DB_LABEL             = "ExplorePropertyDBLabel";
    public static final String PTR_DB_LABEL                 = "PtrPropertyDBLabel";    
    public static final String PASS_DB_LABEL                = "PassDBLabels";
    public static final String VALID_PRICES                 = "ValidPrices";
    public static final String PASS_VALID_PRICES            = "PassValidPrices";
    public static final String PASS_ITEM_DETAILS            = "PassItemDetails";
    public static final String SEND_TO_APPLICATIONS         = "SendToApplications";
    public static final String APPLICATION                  = "Application";
    public static final String ALL_APPLICATIONS             = "AllApplications"; //this tag is defined for identifying all applications.
    public static final String IS_SMART_SEARCH              = "IsSmartSearch";
    public static final String SMART_SEARCH_VALUE           = "SmartSearchValue";
}
