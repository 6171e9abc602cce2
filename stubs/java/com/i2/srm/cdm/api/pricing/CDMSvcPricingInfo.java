// Stands in for the pricing service's result: one price of an item with its result columns (name/label/type/value maps).
package com.i2.srm.cdm.api.pricing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CDMSvcPricingInfo implements Serializable {

    private final String basePriceObjID;
    private final String promoObjID;
    private final String shipFromObjID;
    private final String shipToObjID;
    private final String supplierObjID;
    private final String manufacturerObjID;
    private double orderQuantity = -1;
    private final ArrayList loaded = new ArrayList();

    public CDMSvcPricingInfo(String basePriceObjID, String promoObjID, String shipFromObjID, String shipToObjID,
            String supplierObjID, String manufacturerObjID) {
        this.basePriceObjID = basePriceObjID;
        this.promoObjID = promoObjID;
        this.shipFromObjID = shipFromObjID;
        this.shipToObjID = shipToObjID;
        this.supplierObjID = supplierObjID;
        this.manufacturerObjID = manufacturerObjID;
    }

    /** The object id of the price row this result is computed from. */
    public String getWrappedBasePrice() {
        return basePriceObjID;
    }

    public String getPromoObjID() {
        return promoObjID;
    }

    public String getShipFromObjID() {
        return shipFromObjID;
    }

    public String getShipToObjID() {
        return shipToObjID;
    }

    public String getSupplierObjID() {
        return supplierObjID;
    }

    public String getManufacturerObjID() {
        return manufacturerObjID;
    }

    /** The quantity priced; -1 when none was given. */
    public double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    /** The result columns, each a HashMap of propName, propLabel, propType, propValue, propStringValue (the list itself, not a copy). */
    public ArrayList getLoadedPricingInfoList() {
        return loaded;
    }

    /** Sets the column's values, adding the column when it is not there yet. */
    public void putColumn(String name, String label, String type, String value, String display) {
        HashMap column = null;
        for (Object o : loaded) {
            if (name.equals(((HashMap) o).get("propName"))) {
                column = (HashMap) o;
            }
        }
        if (column == null) {
            column = new HashMap();
            loaded.add(column);
        }
        column.put("propName", name);
        if (label != null) {
            column.put("propLabel", label);
        }
        if (type != null && type.length() > 0) {
            column.put("propType", type);
        }
        column.put("propValue", value);
        column.put("propStringValue", display);
    }
}
