/*
 * Contract for a result grid backed by an XDForm. It covers counting and addressing rows, reading
 * and changing quantities, sorting, hiding or removing columns, and turning a posted form into
 * selections or removals. Rows are addressed either by a string row key or by an int, and
 * getRowAtIndex maps a position to its key. RowIterator walks a grid by calling getItemsCount once
 * and then getRowAtIndex for each position.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.FormBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.srm.ui.csm.common.DiscoveryException;

public interface ResultsInterface
{
	public int getItemsCount();

	public void showPromoPrice(boolean show);

	/**
	 * ItemSelectorLogic passes 32 as contentType, the same key it uses for the model manager's
	 * stored results.
	 */
	public void processForm(SessionBuiltin session, LocaleBuiltin locale, FormBuiltin form, int contentType)
		throws DiscoveryException;

	public void processFormWithoutSubmit(SessionBuiltin session, LocaleBuiltin locale, FormBuiltin form, int contentType)
		throws DiscoveryException;

	public void flagSelectedItems(int contentType)
		throws DiscoveryException;

	public void displaySortOptions(SessionBuiltin session, LocaleBuiltin locale, boolean popup)
		throws DiscoveryException;

	public void displayHeaderHyperlinks(SessionBuiltin session, LocaleBuiltin locale, boolean popup)
		throws DiscoveryException;

	public void setSortDirection(String column, XDSortDirectionENC direction);

	public void addSortOptions(SessionBuiltin session, LocaleBuiltin locale, String column, String direction)
		throws DiscoveryException;

	/**
	 * The sort direction is passed as XDSortDirectionENC here and to setSortDirection, but as a
	 * String to addSortOptions.
	 */
	public void sortOnColumn(SessionBuiltin session, LocaleBuiltin locale, String sortColumnName, XDSortDirectionENC direction)
		throws DiscoveryException;

	public void setXDForm(XDForm xdForm)
		throws DiscoveryException;

	public XDForm getXDForm();

	public void setContentType(String type)
		throws DiscoveryException;

	public String getContentType();

	/**
	 * RowIterator calls this with positions from 0 up to getItemsCount minus one and passes the
	 * returned key to RowData.
	 */
	public String getRowAtIndex(int index);

	public XDItem getXDItemAtRow(String row)
		throws DiscoveryException;

	public String getObjIdAtRow(String row)
		throws DiscoveryException;

	public String getObjIdAtRow(int row)
		throws DiscoveryException;

	public String getObjIdAtIndex(int index)
		throws DiscoveryException;

	public double getQtyAtRow(String row)
		throws DiscoveryException;

	public double getQtyAtRow(int row);

	public String getStrQtyAtRow(int row);

	public String getStrQtyAtRow(String row);

	public double getQtyAtIndex(int index);

	public void setQtyAtRow(String row, String quantity)
		throws DiscoveryException;

	public void setQtyAtRow(int row, String quantity)
		throws DiscoveryException;

	public void flagItemForRemove(String row)
		throws DiscoveryException;

	public void removeFlaggedItems(SessionBuiltin session)
		throws DiscoveryException;

	public int getXDFormIndex(String formName)
		throws DiscoveryException;

	public String getValueForIdentifier(String row, String identifier)
		throws DiscoveryException;

	public String getValueForIdentifier(int row, String identifier)
		throws DiscoveryException;

	public String getValueForName(String row, String name)
		throws DiscoveryException;

	public String getValueForName(int row, String name)
		throws DiscoveryException;

	public void hideColumn(SessionBuiltin session, String column)
		throws DiscoveryException;

	public void hideSelectedColumn(SessionBuiltin session)
		throws DiscoveryException;

	public void hideQuantityColumn(SessionBuiltin session)
		throws DiscoveryException;

	public void removeColumn(String column)
		throws DiscoveryException;
}
