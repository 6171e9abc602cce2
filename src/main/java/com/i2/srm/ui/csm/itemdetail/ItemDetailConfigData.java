/*
 * Reads five starting class labels from the config keys vipClass, milClass, miClass, siClass and
 * iiClass; AbstractItemDetailFatory maps each label to one ItemType.
 */
package com.i2.srm.ui.csm.itemdetail;

import com.i2.ui.excalibur.ExcaliburConfigData;

public class ItemDetailConfigData extends ExcaliburConfigData {
	public ItemDetailConfigData(ItemDetailComponent handler) {
		super(handler);
	}

	public String getSartingVIPClass() {
		return getStringValue("vipClass");
	}
	public String getSartingMILClass() {
		return getStringValue("milClass");
	}
	public String getSartingMIClass() {
		return getStringValue("miClass");
	}
	public String getSartingSIClass() {
		return getStringValue("siClass");
	}
	public String getSartingIIClass() {
		return getStringValue("iiClass");
	}
}
