// Stands in for the request service's dispatcher: answers the Pricing commands from the price rows of the H2 catalog.
package com.i2.srm.coreservices.framework.client.cci.dispatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.i2.explore.xdapi.H2Catalog;
import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.common.model.Command;

public class RequestProcessor {

    private static final String ACTIVE =
        " AND (SP_EFF_START_DATE IS NULL OR SP_EFF_START_DATE <= CURRENT_DATE)"
        + " AND (SP_EFF_END_DATE IS NULL OR SP_EFF_END_DATE >= CURRENT_DATE)";

    /** DB names of the price classes: base prices, their volume ranges and their promotions. */
    private static final String BASE_PRICE = "CDM_BASE_PRICE";
    private static final String VOLUME_PRICE = "CDM_VOLUME_PRICE";
    private static final String PROMOTION = "CDM_PROMOTION";

    public RequestProcessor(XDConnection conn) {
    }

    /** Runs the command: a list of CDMSvcPricingInfo, of price type names, of column maps, or one Boolean. */
    public ArrayList processRequest(Command cmd) throws CDMSvcException {
        if (cmd == null) {
            throw new CDMSvcException("No command to process");
        }
        try (Connection c = H2Catalog.open()) {
            String name = cmd.getCommandName();
            if ("PriceResult".equals(name)) {
                return priceResults(c, cmd, false);
            } else if ("LowestPrice".equals(name)) {
                return priceResults(c, cmd, true);
            } else if ("SubTotal".equals(name)) {
                return subTotal(c, cmd);
            } else if ("NormalizePrice".equals(name)) {
                return normalize(c, cmd);
            } else if ("GetPriceTypes".equals(name)) {
                return priceTypes(c, cmd, true);
            } else if ("GetSupportedPriceTypes".equals(name)) {
                return priceTypes(c, cmd, false);
            } else if ("ValidatePrice".equals(name)) {
                return validate(c, cmd);
            } else if ("PriceDetails".equals(name)) {
                Map<String, String> row = priceRow(c, input(cmd, "basePriceOBJ_ID"));
                ArrayList result = new ArrayList();
                if (row != null) {
                    result.addAll(columns(cmd, values(c, row, 1)));
                }
                return result;
            } else if ("PriceBreakInformation".equals(name)) {
                return priceBreaks(c, cmd);
            } else if ("ContractInformation".equals(name)) {
                Map<String, String> row = priceRow(c, input(cmd, "basePriceOBJ_ID"));
                ArrayList result = new ArrayList();
                if (row != null) {
                    Map<String, String> values = values(c, row, 1);
                    values.put("currentPrice", values.get("computedPrice"));
                    result.add(columns(cmd, values));
                }
                return result;
            }
            throw new CDMSvcException("Unknown command " + cmd.getServiceName() + "/" + name);
        } catch (SQLException e) {
            throw new CDMSvcException("Pricing request failed: " + e.getMessage(), e);
        }
    }

    // ---- commands

    private ArrayList priceResults(Connection c, Command cmd, boolean lowestOnly) throws SQLException, CDMSvcException {
        double qty = number(input(cmd, "orderQty"), Double.NaN);
        if (input(cmd, "orderQty") == null) {
            qty = 1;
        } else if (Double.isNaN(qty) || qty < 0) {
            throw new CDMSvcException("Invalid order quantity " + input(cmd, "orderQty"));
        }
        String priceType = input(cmd, "priceType");
        String priceMethod = input(cmd, "priceMethod");
        ArrayList result = new ArrayList();
        CDMSvcPricingInfo lowest = null;
        double lowestPrice = Double.MAX_VALUE;
        for (Map<String, String> row : linkedRows(c, cmd)) {
            Map<String, String> values = values(c, row, qty, "promoPrice".equals(priceType));
            if (!typeMatches(priceType, values) || !methodMatches(priceMethod, values)
                    || !matches(input(cmd, "shipToSiteOBJ_ID"), row.get("CP_TO_SITE_OBJ_ID"))
                    || !matches(input(cmd, "userName"), row.get("SP_USER_NAME"))) {
                continue;
            }
            CDMSvcPricingInfo info = info(c, row, values);
            if (input(cmd, "orderQty") != null) {
                info.setOrderQuantity(qty);
            }
            fill(info, cmd, values);
            double price = Double.parseDouble(values.get("computedPrice"));
            if (price < lowestPrice) {
                lowestPrice = price;
                lowest = info;
            }
            result.add(info);
        }
        if (lowestOnly) {
            result.clear();
            if (lowest != null) {
                result.add(lowest);
            }
        }
        return result;
    }

    /** Prices each given result at its order quantity and adds the sub total. */
    private ArrayList subTotal(Connection c, Command cmd) throws SQLException, CDMSvcException {
        ArrayList result = new ArrayList();
        for (Object o : model(cmd)) {
            CDMSvcPricingInfo info = (CDMSvcPricingInfo) o;
            Map<String, String> row = priceRow(c, info.getWrappedBasePrice());
            if (row == null) {
                throw new CDMSvcException("No price row " + info.getWrappedBasePrice());
            }
            double qty = info.getOrderQuantity() < 0 ? 1 : info.getOrderQuantity();
            Map<String, String> values = values(c, row, qty, info.getPromoObjID() != null);
            values.put("subTotal", money(Double.parseDouble(values.get("computedPrice")) * qty));
            info.putColumn("computedPrice", null, null, values.get("computedPrice"), values.get("computedPrice"));
            fill(info, cmd, values);
            result.add(info);
        }
        return result;
    }

    /** Adds the prices converted into the requested currency. */
    private ArrayList normalize(Connection c, Command cmd) throws SQLException, CDMSvcException {
        String target = null;
        Double targetRate = null;
        for (Map<String, String> uom : H2Catalog.query(c, "SELECT * FROM CSM_UOM WHERE CAST(OBJECT_ID AS VARCHAR) = ? OR UOM_NAME = ?",
                input(cmd, "normalizeCurrencyOBJ_ID"), input(cmd, "normalizeCurrencyOBJ_ID"))) {
            target = uom.get("UOM_NAME");
            targetRate = uom.get("CONV_RATE") == null ? null : Double.valueOf(uom.get("CONV_RATE"));
        }
        if (target == null) {
            throw new CDMSvcException("Unknown currency " + input(cmd, "normalizeCurrencyOBJ_ID"));
        }
        ArrayList result = new ArrayList();
        for (Object o : model(cmd)) {
            CDMSvcPricingInfo info = (CDMSvcPricingInfo) o;
            Map<String, String> row = priceRow(c, info.getWrappedBasePrice());
            if (row == null) {
                throw new CDMSvcException("No price row " + info.getWrappedBasePrice());
            }
            double qty = info.getOrderQuantity() < 0 ? 1 : info.getOrderQuantity();
            Map<String, String> values = values(c, row, qty, info.getPromoObjID() != null);
            double factor = 1;
            String source = row.get("CURRENCY");
            if (!target.equals(source)) {
                Double sourceRate = rate(c, source);
                if (sourceRate == null || targetRate == null || targetRate.doubleValue() == 0) {
                    throw new CDMSvcException("No conversion rate from " + source + " to " + target);
                }
                factor = sourceRate.doubleValue() / targetRate.doubleValue();
            }
            double price = Double.parseDouble(values.get("computedPrice"));
            values.put("normalizedCurrency", target);
            values.put("normalizedPrice", money(price * factor));
            values.put("normalizedSubTotal", money(price * qty * factor));
            fill(info, cmd, values);
            result.add(info);
        }
        return result;
    }

    /** The price types found for the given links (or in the whole catalog), promotions as promoPrice; only the asked one when a priceType is given. */
    private ArrayList priceTypes(Connection c, Command cmd, boolean forLinks) throws SQLException {
        LinkedHashSet<String> types = new LinkedHashSet<String>();
        List<Map<String, String>> rows = forLinks ? linkedRows(c, cmd) : rows(c, BASE_PRICE, "1 = 1" + ACTIVE);
        for (Map<String, String> row : rows) {
            types.add(priceType(row));
            if (promotion(c, row.get("OBJECT_ID")) != null) {
                types.add("promoPrice");
            }
        }
        types.remove(null);
        if (input(cmd, "priceType") != null) {
            types.retainAll(Collections.singleton(input(cmd, "priceType")));
        }
        return new ArrayList(types);
    }

    /** One Boolean: whether the price given is the one the price row gives at that quantity. */
    private ArrayList validate(Connection c, Command cmd) throws SQLException {
        ArrayList result = new ArrayList();
        Map<String, String> row = priceRow(c, input(cmd, "basePriceOBJ_ID"));
        boolean valid = false;
        if (row != null && active(c, row.get("OBJECT_ID"))) {
            double qty = number(input(cmd, "orderQty"), 1);
            double expected = Double.parseDouble(values(c, row, qty).get("computedPrice"));
            double given = number(input(cmd, "computedPrice"), Double.NaN);
            valid = Math.abs(expected - given) < 0.005;
        }
        result.add(Boolean.valueOf(valid));
        return result;
    }

    /** Rows of columns: one per volume range of the price row (the row itself when it has none). */
    private ArrayList priceBreaks(Connection c, Command cmd) throws SQLException {
        ArrayList result = new ArrayList();
        Map<String, String> row = priceRow(c, input(cmd, "basePriceOBJ_ID"));
        if (row == null) {
            return result;
        }
        Map<String, String> values = values(c, row, 1);
        double price = Double.parseDouble(row.get("PRICE"));
        for (Map<String, String> b : rows(c, VOLUME_PRICE, "BASE_PRICE_PTR = ?"
                + " ORDER BY SP_VOLUME_R_FROM", Long.valueOf(row.get("OBJECT_ID")))) {
            Map<String, String> v = new HashMap<String, String>(values);
            v.put("breakQty", plain(b.get("SP_VOLUME_R_FROM")));
            v.put("breakQtyTo", plain(b.get("SP_VOLUME_R_TO")));
            v.put("computedPrice", money(discount(price, b.get("DISCOUNT_TYPE"), b.get("SP_VOLUME_DISC_VALUE"))));
            result.add(columns(cmd, v));
        }
        if (result.isEmpty()) {
            values.put("breakQty", "1");
            values.put("computedPrice", money(price));
            result.add(columns(cmd, values));
        }
        return result;
    }

    // ---- price rows and their values

    /** The active price rows keyed on the given link rows (item to organization): the price rows hold the link ids. */
    private List<Map<String, String>> linkedRows(Connection c, Command cmd) throws SQLException {
        return rows(c, BASE_PRICE, "(MFR_OBJ_ID = ? OR SPL_OBJ_ID = ? OR CORP_OBJ_ID = ?)" + ACTIVE,
            id(input(cmd, "miToMfrID")), id(input(cmd, "siToSuppID")), id(input(cmd, "eiToConsID")));
    }

    private Map<String, String> priceRow(Connection c, String objectId) throws SQLException {
        List<Map<String, String>> rows = rows(c, BASE_PRICE, "OBJECT_ID = ?", id(objectId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean active(Connection c, String objectId) throws SQLException {
        return !rows(c, BASE_PRICE, "OBJECT_ID = ?" + ACTIVE, id(objectId)).isEmpty();
    }

    private Map<String, String> promotion(Connection c, String basePriceId) throws SQLException {
        List<Map<String, String>> rows = rows(c, PROMOTION, "BASE_PRICE_PTR = ? ORDER BY OBJECT_ID",
            id(basePriceId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The values of a price row priced at the quantity: unit price after volume discount and promotion. */
    private Map<String, String> values(Connection c, Map<String, String> row, double qty) throws SQLException {
        return values(c, row, qty, true);
    }

    /** As above; a promotion of the row is applied only when asked for (a list price is not discounted). */
    private Map<String, String> values(Connection c, Map<String, String> row, double qty, boolean withPromo)
            throws SQLException {
        double base = Double.parseDouble(row.get("PRICE"));
        String method = priceMethod(row);
        double measure = method.startsWith("Amount") ? qty * base : qty;
        double unit = base;
        List<Map<String, String>> breaks = rows(c, VOLUME_PRICE, "BASE_PRICE_PTR = ?"
            + " AND SP_VOLUME_R_FROM <= ? ORDER BY SP_VOLUME_R_FROM DESC", Long.valueOf(row.get("OBJECT_ID")),
            Double.valueOf(measure));
        if (!breaks.isEmpty()) {
            unit = discount(unit, breaks.get(0).get("DISCOUNT_TYPE"), breaks.get(0).get("SP_VOLUME_DISC_VALUE"));
        }
        Map<String, String> v = new LinkedHashMap<String, String>();
        Map<String, String> promo = withPromo ? promotion(c, row.get("OBJECT_ID")) : null;
        if (promo != null) {
            unit = discount(unit, promo.get("DISCOUNT_TYPE"), promo.get("SP_PROMO_DISC_VALUE"));
            v.put("promotionName", promo.get("PROMOTION_NAME"));
            v.put("discount", promo.get("SP_PROMO_DISC_VALUE") == null ? null
                : promo.get("SP_PROMO_DISC_VALUE") + ("PERCENT".equals(promo.get("DISCOUNT_TYPE")) ? " %" : ""));
        }
        v.put("basePriceObjId", row.get("OBJECT_ID"));
        v.put("priceType", priceType(row));
        v.put("priceMethod", method);
        v.put("basePrice", money(base));
        v.put("computedPrice", money(unit));
        v.put("orderQty", String.valueOf(qty));
        v.put("currency", row.get("CURRENCY"));
        v.put("currencyDisplayName", row.get("CURRENCY"));
        v.put("currencyDisplaySymbol", row.get("CURRENCY"));
        v.put("effectiveDate", row.get("SP_EFF_START_DATE"));
        v.put("expirationDate", row.get("SP_EFF_END_DATE"));
        return v;
    }

    /** The service's price type of a row: listPrice, contractPrice or promoPrice from its (super) type. */
    private static String priceType(Map<String, String> row) {
        String type = row.get("SP_PRICE_SUPER_TYPE") != null ? row.get("SP_PRICE_SUPER_TYPE") : row.get("SP_PRICE_TYPE");
        String t = type == null ? "" : type.toUpperCase();
        if (t.startsWith("LIST")) {
            return "listPrice";
        } else if (t.startsWith("CONTRACT")) {
            return "contractPrice";
        } else if (t.startsWith("PROMO")) {
            return "promoPrice";
        }
        return type;
    }

    /** The service's pricing method of a row: a fixed price is a unit price. */
    private static String priceMethod(Map<String, String> row) {
        return methodName(row.get("PRICE_METHOD"));
    }

    /** The service's name of a pricing method (a row's or a request's); accumulated breaks count the order's own measure. */
    private static String methodName(String method) {
        String m = norm(method);
        if (m.contains("accumulated")) {
            return m.contains("amount") ? "Amount-based accumulated Unit Price" : "Quantity-based accumulated";
        } else if (m.contains("amount")) {
            return "Amount-based per order";
        } else if (m.contains("quantity") || m.contains("qty")) {
            return "Quantity-based per order";
        }
        return "Unit Price";
    }

    /** The price after a PERCENT or AMOUNT discount. */
    private static double discount(double price, String type, String value) {
        if (value == null) {
            return price;
        }
        double d = Double.parseDouble(value);
        return "AMOUNT".equalsIgnoreCase(type) ? price - d : price * (1 - d / 100);
    }

    private CDMSvcPricingInfo info(Connection c, Map<String, String> row, Map<String, String> values) throws SQLException {
        Map<String, String> promo = values.get("promotionName") == null ? null : promotion(c, row.get("OBJECT_ID"));
        return new CDMSvcPricingInfo(row.get("OBJECT_ID"), promo == null ? null : promo.get("OBJECT_ID"),
            null, row.get("CP_TO_SITE_OBJ_ID"),
            row.get("SUPPLIER_OBJ_ID") != null ? row.get("SUPPLIER_OBJ_ID")
                : link(c, "CDM_SI_TO_SUPP_ORG", "CDM_SUPPLIER_PTR", "OBJECT_ID", row.get("SPL_OBJ_ID")),
            link(c, "CDM_MI_TO_MFR_ORG", "CDM_MANUFACTURER_PTR", "OBJECT_ID", row.get("MFR_OBJ_ID")));
    }

    /** A column of the first row of a link class (item to organization) whose key column holds the value. */
    private String link(Connection c, String linkClass, String column, String keyColumn, String key) throws SQLException {
        if (id(key) == null) {
            return null;
        }
        List<Map<String, String>> t = H2Catalog.query(c, "SELECT TABLE_NAME FROM XD_CLASS WHERE DB_NAME = ?", linkClass);
        if (t.isEmpty() || t.get(0).get("TABLE_NAME") == null) {
            return null;
        }
        List<Map<String, String>> rows = H2Catalog.query(c, "SELECT " + column + " FROM " + t.get(0).get("TABLE_NAME")
            + " WHERE " + keyColumn + " = ? ORDER BY OBJECT_ID", id(key));
        return rows.isEmpty() ? null : rows.get(0).get(column);
    }

    private Double rate(Connection c, String currency) throws SQLException {
        List<Map<String, String>> rows = H2Catalog.query(c, "SELECT * FROM CSM_UOM WHERE UOM_NAME = ?", currency);
        return rows.isEmpty() || rows.get(0).get("CONV_RATE") == null ? null
            : Double.valueOf(rows.get(0).get("CONV_RATE"));
    }

    private static boolean typeMatches(String priceType, Map<String, String> values) {
        if (!"listPrice".equals(priceType) && !"contractPrice".equals(priceType) && !"promoPrice".equals(priceType)) {
            return true;
        }
        return priceType.equals(values.get("priceType"))
            || ("promoPrice".equals(priceType) && values.get("promotionName") != null);
    }

    private static boolean methodMatches(String priceMethod, Map<String, String> values) {
        return priceMethod == null || methodName(priceMethod).equals(values.get("priceMethod"));
    }

    /** A price row without a site (or user) applies to every site (user). */
    private static boolean matches(String wanted, String rowValue) {
        return wanted == null || rowValue == null || wanted.equals(rowValue);
    }

    /** Writes the command's result columns from the values into the result. */
    private static void fill(CDMSvcPricingInfo info, Command cmd, Map<String, String> values) {
        for (String[] col : cmd.getResultColumns()) {
            String value = values.get(col[0]);
            info.putColumn(col[0], col[2], col[1], value == null ? "" : value, value == null ? "" : value);
        }
    }

    /** The command's result columns as property maps. */
    private static ArrayList columns(Command cmd, Map<String, String> values) {
        ArrayList result = new ArrayList();
        for (String[] col : cmd.getResultColumns()) {
            String value = values.get(col[0]);
            HashMap m = new HashMap();
            m.put("propName", col[0]);
            if (col[2] != null) {
                m.put("propLabel", col[2]);
            }
            if (col[1] != null && col[1].length() > 0) {
                m.put("propType", col[1]);
            }
            m.put("propValue", value == null ? "" : value);
            m.put("propStringValue", value == null ? "" : value);
            result.add(m);
        }
        return result;
    }

    // ---- helpers

    private static List model(Command cmd) throws CDMSvcException {
        Object model = cmd.getRequestInputAttribute("resultModel");
        if (!(model instanceof List)) {
            throw new CDMSvcException("No resultModel given to " + cmd.getCommandName());
        }
        return (List) model;
    }

    private static String input(Command cmd, String name) {
        Object value = cmd.getRequestInputAttribute(name);
        return value == null ? null : value.toString();
    }

    private static Long id(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String text, double otherwise) {
        try {
            return text == null ? otherwise : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String norm(String text) {
        return text == null ? "" : text.toLowerCase().replaceAll("[^a-z]", "");
    }

    /** A quantity without trailing zeros (100.0000 gives 100). */
    private static String plain(String number) {
        return number == null ? null : new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    /** A money amount with two to four decimals (prices of small parts need the four). */
    private static String money(double value) {
        BigDecimal amount = new BigDecimal(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
        return (amount.scale() < 2 ? amount.setScale(2) : amount).toPlainString();
    }

    /** The rows of exactly the class with this DB name (its table may be shared with its subclasses). */
    private static List<Map<String, String>> rows(Connection c, String classDBName, String where, Object... params)
            throws SQLException {
        List<Map<String, String>> cls = H2Catalog.query(c, "SELECT CLASS_ID, TABLE_NAME FROM XD_CLASS WHERE DB_NAME = ?", classDBName);
        if (cls.isEmpty()) {
            throw new SQLException("No class " + classDBName);
        }
        Object[] all = new Object[params.length + 1];
        all[0] = Integer.valueOf(cls.get(0).get("CLASS_ID"));
        System.arraycopy(params, 0, all, 1, params.length);
        String order = where.contains(" ORDER BY ") ? "" : " ORDER BY OBJECT_ID";
        return H2Catalog.query(c, "SELECT * FROM " + cls.get(0).get("TABLE_NAME") + " WHERE CLASS_ID = ? AND " + where + order, all);
    }
}
