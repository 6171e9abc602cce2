// Stands in for the product service's BOM line item: the lines of one assembly.
package com.i2.srm.ps.api;

import java.util.List;

public class SvcLineItem {

    private final String assemblyObjectID;
    private final List<String> lineObjectIDs;

    SvcLineItem(String assemblyObjectID, List<String> lineObjectIDs) {
        this.assemblyObjectID = assemblyObjectID;
        this.lineObjectIDs = lineObjectIDs;
    }
}
