// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The valid values of a property (column 0: value, column 1: description): XD_VALID_VALUE rows (VALID), else the distinct
 * values in the catalog (EXISTING), or those of the rows matching the form's search values (QUALIFIED).
 */
public class XDEnumeratedVVSet extends XDItemSet {
    private final XDFormProperty prop;
    private final XDVVQueryTypeENC queryType;
    private final List<Object[]> all = new ArrayList<>();
    private int batch = -1;
    private int first = 0;

    XDEnumeratedVVSet(XDFormProperty prop, XDVVQueryTypeENC queryType) {
        super(XDForm.valueForm(prop));
        this.prop = prop;
        this.queryType = queryType;
    }

    static List<Object[]> validValues(XDProperty p) throws XDException {
        return p.conn.query("SELECT VAL, LABEL FROM XD_VALID_VALUE WHERE PROP_ID = ? ORDER BY SEQ", p.id);
    }

    /** Distinct values of the property's column; with qualified, only in rows matching the search values. */
    static List<Object[]> existing(XDFormProperty p, boolean qualified, String aggregate) throws XDException {
        XDForm f = p.form;
        List<XDFormProperty> cols = f.selected();
        Map<String, String> aliases = new LinkedHashMap<>();
        List<Object> params = new ArrayList<>();
        String from = f.from(cols, aliases);
        String col = XDForm.column(p, aliases);
        String where;
        if (qualified) {
            where = f.where(cols, aliases, params);
        } else {
            where = " WHERE t0.CLASS_ID IN (" + f.queryClass.subtreeIdList() + ")";
        }
        String sql = aggregate != null ? "SELECT MIN(" + col + "), MAX(" + col + ")" + from + where
                : "SELECT DISTINCT " + col + ", NULL" + from + where + " AND " + col + " IS NOT NULL ORDER BY 1";
        return f.conn.query(sql, params.toArray());
    }

    public int executeQuery() throws XDException {
        all.clear();
        if (queryType != XDVVQueryTypeENC.EXISTING && queryType != XDVVQueryTypeENC.QUALIFIED) {
            all.addAll(validValues(prop));
        }
        if (all.isEmpty()) {
            all.addAll(existing(prop, queryType == XDVVQueryTypeENC.QUALIFIED, null));
        }
        first = 0;
        fill();
        return rows.size();
    }

    private void fill() throws XDException {
        rows.clear();
        int end = batch > 0 ? Math.min(all.size(), first + batch) : all.size();
        XDFormProperty value = form.props.get(0);
        XDFormProperty label = form.props.get(1);
        for (Object[] r : all.subList(Math.min(first, all.size()), end)) {
            Map<XDFormProperty, Object> vals = new HashMap<>();
            vals.put(value, XDValue.fromJdbc(value.type, r[0]));
            vals.put(label, r[1] == null ? null : r[1].toString());
            XDItem it = new XDItem(this);
            it.load(null, null, vals);
            rows.add(it);
        }
    }

    public void setBatchSize(int n) {
        batch = n;
    }

    public int getBatchSize() {
        return batch;
    }

    public int getTotalItemCount() {
        return all.size();
    }

    public int getRelativeStartingItemIndex() {
        return first;
    }

    public int getNextPage() throws XDException {
        if (batch > 0 && first + batch < all.size()) {
            first += batch;
            fill();
            return rows.size();
        }
        return 0;
    }

    public int getPreviousPage() throws XDException {
        if (batch > 0 && first > 0) {
            first = Math.max(0, first - batch);
            fill();
            return rows.size();
        }
        return 0;
    }

    public int getPageStartingAtItem(int index) throws XDException {
        first = Math.max(0, index);
        fill();
        return rows.size();
    }

    public String getValue(int row) throws XDException {
        return rows.get(row).getStringValue(0);
    }

    /** The description of the value (its label, else the value itself). */
    public String getVVDescription(int row) throws XDException {
        String d = rows.get(row).getStringValue(1);
        return d != null ? d : getValue(row);
    }

}
