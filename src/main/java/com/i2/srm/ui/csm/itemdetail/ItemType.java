/*
 * A fixed set of item-type constants over an int code: 1 to 5 are ET types, 6 to 10 are ED types
 * and -1 is undefined; equality compares the codes.
 */
package com.i2.srm.ui.csm.itemdetail;

public class ItemType {
	private int type;
	public final static ItemType ET_MI_ITEM = new ItemType(1);
	public final static ItemType ET_SI_ITEM = new ItemType(2);
	public final static ItemType ET_II_ITEM = new ItemType(3);
	public final static ItemType ET_ITEM = new ItemType(4);
	public final static ItemType ED_COMMERCE_ITEM = new ItemType(6);
	public final static ItemType ED_MILITARY_ITEM = new ItemType(7);
	public final static ItemType ED_ITEM = new ItemType(8);
	public final static ItemType NOT_DEFINED = new ItemType(-1);

	/**
	 * The constructor is private, so only these constants exist, and each defined one falls in the
	 * ED or the ET range.
	 */
	private ItemType(int type) {
		this.type = type;
	}
	public boolean isEDType() {
		boolean edtype = false;
		// For example, ED_MILITARY_ITEM (7) is ED, ET_II_ITEM (3) is ET, and NOT_DEFINED (-1) is
		// neither.
		if (type > 5 && type <= 10) {
			edtype = true;
			return true;
		}
		return edtype;
	}
	public boolean isETType() {
		boolean edtype = false;
		if (type > 0 && type <= 5) {
			edtype = true;
			return true;
		}
		return edtype;
	}
	public boolean isUndefined() {
		boolean undefined = false;
		if (type == -1)
			undefined = true;
		return undefined;
	}
	public boolean equals(Object obj) {
		ItemType it = (ItemType) obj;
		return this.type == it.type;
	}
	public int toInt() {
		return type;
	}
}
