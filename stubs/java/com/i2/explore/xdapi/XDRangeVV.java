// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.List;

/** The range of a property's values: its two XD_VALID_VALUE rows (low, high), else the lowest and highest in the catalog. */
public class XDRangeVV {
    private final String min;
    private final String max;

    private XDRangeVV(String min, String max) {
        this.min = min;
        this.max = max;
    }

    static XDRangeVV of(XDFormProperty p, XDVVQueryTypeENC queryType) throws XDException {
        if (queryType == XDVVQueryTypeENC.VALID) {
            List<Object[]> vv = XDEnumeratedVVSet.validValues(p);
            if (!vv.isEmpty()) {
                return new XDRangeVV((String) vv.get(0)[0], (String) vv.get(vv.size() - 1)[0]);
            }
        }
        Object[] r = XDEnumeratedVVSet.existing(p, queryType == XDVVQueryTypeENC.QUALIFIED, "MINMAX").get(0);
        return new XDRangeVV(XDValue.canonical(XDValue.fromJdbc(p.type, r[0])), XDValue.canonical(XDValue.fromJdbc(p.type, r[1])));
    }

    public String getMinimumStringValue() {
        return min;
    }

    public String getMaximumStringValue() {
        return max;
    }
}
