/*
 * Holds a page of XD result rows for HTML rendering and answers lookups of cell values, names and
 * data types through string keys of the form "<row+1>_<column>". In these keys the row part "0" is
 * the header, and the column part is either an expanded XDForm property index or a custom column
 * name. Rows come in through setHTMLResults or addItemNode, which fill the item table and the two
 * maps between display position and row number; removals rebuild those maps so positions stay
 * dense. getElementValue resolves a key by checking stored overrides first, then the quantity
 * mapping, then custom column nodes, and finally the XDForm property or item itself. _filterIndex
 * orders the visible columns and is edited by hideColumn, the addCustomColumn variants and filter;
 * property lookups read _xdForm, which setXDForm or setHTMLResults sets.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.html.HTMLAttribute;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLResultsBase {

    /**
     * Starts with every table empty and _qtyIndex at -1, meaning no quantity column is mapped; the
     * ModelManager is kept to reach the href collection that maps identifiers such as QUANTITY to
     * column indexes.
     */
    public HTMLResultsBase(ModelManager mm) throws DiscoveryException {
        _mm = mm;
        _htXDItems = new Hashtable();
        _htRow = new Hashtable();
        _htIndex = new Hashtable();
        _htQty = new Hashtable();
        _htRemoveFlags = new Hashtable();
        _htRowIndex = new Hashtable();
        _filterIndex = new ArrayList();
        _custCols = new ArrayList();
        _qtyIndex = -1;
    }

    /**
     * A null form is ignored and the current one stays. After the form is stored, its QUANTITY
     * href mapping is looked up, and the mapped column index becomes _qtyIndex, which
     * getElementValue uses to serve quantities stored under the "quantity" column. If no mapping
     * exists or the lookup fails, _qtyIndex keeps its previous value.
     */
    public void setXDForm(XDForm xdForm) throws DiscoveryException {
        if(xdForm == null)
            return;

        _xdForm = xdForm;
        try {
            HrefCollection hrefColl = _mm.getHrefCollection();
            if(hrefColl != null && hrefColl.isAvailable()) {
                HrefProperty hrefProperty = hrefColl.getHrefProperty(getXDForm(), "QUANTITY");
                if(hrefProperty != null)
                    _qtyIndex = hrefProperty.mappedColumnIndex;
            }
        } catch(XDException xde) {
            // The failure is only logged, so a form whose mappings can't be read is still set.
            if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("Error while getting the Qty column " + xde.toString());
        }
    }

    /**
     * The filter form is only stored here; filter builds the column order from its own form
     * argument, and getFilterForm hands this one back.
     */
    public void setFilterForm(XDForm xdForm) throws DiscoveryException {
        if(xdForm == null)
            return;

        //<|-------------- set the filter xdform ----------|>
        this._filterXDForm = xdForm;
    }

    public XDForm getXDForm() {
        return _xdForm;
    }

    public void setContentType(String contentType) throws DiscoveryException {
        if(contentType == null)
            return;

        _contentType = contentType;
    }

    public String getContentType() {
        return _contentType;
    }

    /**
     * rows, when given, holds the row number for the entry of xdItems at the same position and
     * needs at least as many entries; otherwise the list position is the row number. The first
     * item's form becomes the results' form, so xdItems must not be empty. Any failure, including
     * a non-numeric row string, is rethrown as DiscoveryException.
     */
    protected void setHTMLResults(LocaleBuiltin i2Locale, String[] rows, ArrayList xdItems) throws DiscoveryException {
        try {
            setXDForm(((XDItem)xdItems.get(0)).getXDForm());
            for(int i=0; i<xdItems.size(); i++) {
                XDItem xditem = (XDItem)xdItems.get(i);
                int row = i;
                if(rows != null)
                    row = new Integer(rows[i]).intValue();

                addItemNode(i2Locale, row, xditem);
            }
            // Appended after the rows, so each call adds one entry per expanded property to the
            // column order, e.g. "0","1","2" for a form with three expanded properties.
            XDFormProperty[] prop = _xdForm.getExpandedXDFormProperties(true);
            for(int i = 0; i < prop.length; i++) {
                _filterIndex.add(String.valueOf(i));
            }
        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }

    /**
     * Row numbers continue from the item set's relative starting index, so a page starting at 20
     * with 5 rows registers rows 20 to 24, each new one at the next free display position. A null
     * item set is ignored.
     */
    protected void setHTMLResults(LocaleBuiltin i2Locale, XDItemSet itemset) throws DiscoveryException {
        if(itemset == null)
            return;

        try {
            setXDForm(itemset.getXDForm());
            int rowSize = itemset.getNumberOfRows();
            int startRow = itemset.getRelativeStartingItemIndex();
            for(int i=0; i<rowSize; i++) {
                XDItem xditem = itemset.getXDItem(i);
                addItemNode(i2Locale, startRow + i, xditem);
            }
            XDFormProperty[] prop = _xdForm.getExpandedXDFormProperties(true);

            for(int i = 0; i < prop.length; i++) {
                _filterIndex.add(String.valueOf(i));
            }

        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }

    /**
     * Replaces the row-number-to-item table with the given object itself, so both holders see the
     * same items; filter relies on this. The position maps are left as they are and must be set to
     * match, as filter does through setIndexes and setRows.
     */
    public void setXDItemsHT(Hashtable xdTtems) {
        this._htXDItems = xdTtems;
    }

    /**
     * Maps a 0-based display position to its row number string, or null when no row sits there;
     * each call logs both values.
     */
    public String getRowAtIndex(int index) {
        CommonFunc.debug("==== index ===" + index);
        CommonFunc.debug(" returning _htRow.get(new Integer(index)) +++ " + _htRow.get(new Integer(index)));
        return (String)_htRow.get(new Integer(index));
    }

    /**
     * Items are keyed by their row number string, not by display position.
     */
    public XDItem getXDItemAtRow(String row) throws DiscoveryException {
        if(row == null)
            return null;

        XDItem item = (XDItem)_htXDItems.get(row);
        return item;
    }

    public XDItem getXDItemAtIndex(int index) throws DiscoveryException {
        String row = getRowAtIndex(index);
        if(row == null)
            return null;

        return getXDItemAtRow(row);
    }

    /**
     * Any failure from the item is rethrown as DiscoveryException; a null or unknown row gives
     * null.
     */
    public String getObjIdAtRow(String rowNumber) throws DiscoveryException {
        try {
            XDItem item = getXDItemAtRow(rowNumber);
            if(item == null)
                return null;

            return item.getObjectID();
        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }

    public String getObjIdAtRow(int rowNumber) throws DiscoveryException {
        return getObjIdAtRow(String.valueOf(rowNumber));
    }

    public String getObjIdAtIndex(int index) throws DiscoveryException {
        String row = getRowAtIndex(index);
        if(row == null)
            return null;

        return getObjIdAtRow(row);
    }

    /**
     * A quantity stored in _htQty wins; when it is absent or empty, the value of the column mapped
     * to the QUANTITY identifier is read instead. -1 stands for no quantity: nothing found, or
     * text that doesn't parse as a double. E.g. "2.5" stored for row "3" gives 2.5, while "abc"
     * gives -1.
     */
    public double getQtyAtRow(String rowNumber) throws DiscoveryException {
        String qty = (String)_htQty.get(rowNumber);

        if(qty == null || qty.length() == 0) {
            qty = getValueForIdentifier(rowNumber, "QUANTITY");
            if(qty == null || qty.length() == 0)
                return -1;
        }
        try {
            double val = new Double(qty).doubleValue();
            return val;
        } catch(NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * A DiscoveryException from the value lookup also becomes -1.
     */
    public double getQtyAtRow(int rowNumber) {
        try {
            return getQtyAtRow(String.valueOf(rowNumber));
        } catch(DiscoveryException ex) {
            return -1;
        }
    }

    public String getStrQtyAtRow(int rowNumber) {
        return getStrQtyAtRow(String.valueOf(rowNumber));
    }

    /**
     * Reads only _htQty, without the QUANTITY column fallback of getQtyAtRow, so a row whose
     * quantity was never set gives null.
     */
    public String getStrQtyAtRow(String rowNumber) {
        String qty = (String)_htQty.get(rowNumber);
        return qty;
    }

    /**
     * Gives -1 both for a position without a row and for a row without a quantity.
     */
    public double getQtyAtIndex(int index) {
        try {
            String row = getRowAtIndex(index);
            if(row == null)
                return -1;

            return getQtyAtRow(row);
        } catch(DiscoveryException ex) {
            return -1;
        }
    }

    /**
     * Writes the quantity twice: into _htQty under the row number, and as the "Value" element of
     * the "quantity" column in the override table under row + 1, e.g. row "4" lands under "5" and
     * "quantity". The second copy is what getElementValue and getAttNode for QUANTITY read.
     * rowNumber must be an integer string, or a NumberFormatException escapes after _htQty was
     * already written.
     */
    public void setQtyAtRow(String rowNumber, String qty) throws DiscoveryException {
        if(rowNumber == null)
            return;

        _htQty.put(rowNumber, qty);

        // Store in the HT for future use
        int row = new Integer(rowNumber).intValue();
        addToHT(row + 1 + "","quantity","Value", qty);
    }

    public void setQtyAtRow(int rowNumber, String qty) throws DiscoveryException {
        setQtyAtRow(String.valueOf(rowNumber), qty);
    }

    /**
     * Walks as many positions as the other results hold and pairs this object's row at each
     * position with the other's quantity for the same row number, so both must list the same rows.
     * The double goes back as text, e.g. 3 becomes "3.0" and a missing quantity "-1.0".
     */
    public void copyQty(HTMLResultsBase results) throws DiscoveryException {
        for(int i=0; i<results.getItemsCount(); i++) {
            String row = getRowAtIndex(i);
            double qty = results.getQtyAtRow(row);
            setQtyAtRow(row, String.valueOf(qty));
        }
    }

    /**
     * A null row or item is ignored. Only a row number not seen before gets a display position,
     * the next after the current count, which keeps positions dense and in insertion order; a
     * known row just has its item replaced and keeps its position.
     */
    public void addItemNode(LocaleBuiltin i2Locale, String rowNumber, XDItem xditem) throws DiscoveryException {
        if(rowNumber == null || xditem == null)
            return;

        if(_htXDItems.get(rowNumber) == null)
            addEntry(_htXDItems.size(), rowNumber);

        _htXDItems.put(rowNumber, xditem);
    }

    // <|-- Pass the rowNumber so that we can get the data from the other results --|>

    public void addItemNode(LocaleBuiltin i2Locale, String rowNumber, HTMLResultsBase htmlResults) throws DiscoveryException {
        // Copies the row under the same row number.
        addItemNode(i2Locale, rowNumber, htmlResults, null);
    }

    /**
     * Copies one row of htmlResults into this object, under newRowNumber or, when that is null,
     * the same row number. Besides the item, it copies custom column cells, the column order when
     * this object has none yet, the stored value overrides and an item list entry. addValue
     * records whether the row was new here, which decides below whether custom cells are appended
     * or replaced in place.
     */
    public void addItemNode(LocaleBuiltin i2Locale, String rowNumber, HTMLResultsBase htmlResults, String newRowNumber) throws DiscoveryException {
        try {
            if(newRowNumber == null)
                newRowNumber = rowNumber;

            boolean addValue = true ;
            if (_htXDItems.get(newRowNumber) != null)
                addValue = false ;

            addItemNode(i2Locale, newRowNumber, htmlResults.getXDItemAtRow(rowNumber));
            // index is the row's display position in the source and thisIndex its position here
            // after the add above; custom column node lists hold the header at 0, so a row's cell
            // sits at position + 1.
            int index       = htmlResults.getIndexAtRow(rowNumber);
            int thisIndex   = getIndexAtRow(newRowNumber);
            ArrayList filterIndexes = htmlResults.getFilterIndex();

            // With no column order of its own yet, this object takes the source's numeric entries,
            // i.e. property indexes, in the same order; custom column names are left to the loop
            // below, which adds them with their columns.
            if(_filterIndex == null || _filterIndex.size() == 0) {
                for(int i=0; i<filterIndexes.size(); i++) {
                    String name = (String)filterIndexes.get(i);
                    try {
                        new Integer(name).intValue();
                        _filterIndex.add(filterIndexes.get(i));
                    } catch(NumberFormatException e) {}
                }
            }

            // Numeric entries parse and are skipped, so only custom column names reach the
            // handling in the catch block.
            for(int i=0; i<filterIndexes.size(); i++) {
                String name = (String)filterIndexes.get(i);
                try {
                    new Integer(name).intValue();
                } catch(NumberFormatException e) {
                    //system columns
                    CustomHTMLColumn col = htmlResults.getCustomColumn(name);
                    CustomHTMLColumn thisCol = getCustomColumn(name);
                    // Add only if it is not in this column ;
                    if(name.equals("select") || name.equals("quantity") || name.equals("info")) {
                        if(thisCol == null)
                            addCustomColumn(col, i);
                    } else {
                        ArrayList nodes = col.getHTMLNodes();
                        boolean addColValue = addValue ;
                        // A missing column is built from the source's header node and added at the
                        // source's position; its cells must then be appended, so addColValue is
                        // forced to true even for a known row.
                        if(thisCol == null) {
                            HTMLAttribute att = (HTMLAttribute)nodes.get(0); //header attribute
                            thisCol = new CustomHTMLColumn();
                            thisCol.addHeaderAtt(i2Locale, att, name);
                            addCustomColumn(thisCol, i);

                            addColValue = true ;
                        }

                        // Replace the value if the row is already in this Results, otherwise add it
                        HTMLAttribute att = (HTMLAttribute)nodes.get(index+1);
                        if(att != null) {
                            if (!addColValue) {
                                ArrayList thisNodes = thisCol.getHTMLNodes();
                                thisNodes.set(thisIndex+1,att);
                            } else
                                thisCol.addValueAtt(i2Locale, att);

                        }
                    }
                }
            }

            // Value overrides are keyed by row + 1, so the source's table for row "6" sits under
            // "7" and is registered here under newRowNumber + 1; both results then hold the same
            // table object.
            String newRow = String.valueOf(new Integer(rowNumber).intValue() + 1);
            Hashtable ht = htmlResults.getValuesHT(newRow);

            if(ht != null) {
                String newRow1 = String.valueOf(new Integer( newRowNumber ).intValue() + 1 ) ;
                _htRowIndex.put(newRow1,ht);
            }

            // The item is appended on every copy, even when the row already existed here.
            if( _xdItems == null )
                _xdItems = new ArrayList();

            _xdItems.add(htmlResults.getXDItemAtRow(rowNumber));

        } catch(Exception ex) {
            // errors while copying a row are ignored
        }
    }

    public void addItemNode(LocaleBuiltin i2Locale, int rowNumber, XDItem item) throws DiscoveryException {
        addItemNode(i2Locale, String.valueOf(rowNumber), item);
    }

    /**
     * The position must be read before removeEntry rebuilds the position maps; every later row
     * then moves up one position, e.g. rows "5","7","9" at positions 0,1,2 become "5","9" at 0,1
     * after removing "7".
     */
    public void removeItemNodeAtRow(String rowNumber) throws DiscoveryException {
        CommonFunc.debug("************removeItemNodeAtRow*********** === " + rowNumber);
        if(rowNumber == null)
            return;

        if(_htXDItems == null)
            return;

        int index = getIndexAtRow(rowNumber);
        CommonFunc.debug("************index *********** === " + index);
        removeEntry(index, rowNumber);
        Object item = _htXDItems.remove(rowNumber);
        if(_xdItems != null)
            _xdItems.remove(item);
        // <|----------Remove the Attribute at the given index from all _custCols
        CommonFunc.debug("************index11111111111111 *********** === " + _custCols);
        // Cell nodes sit at position + 1 behind the header, so that node is removed from each
        // custom column long enough to have it; the three named columns keep theirs.
        for(int i=0; i<_custCols.size(); i++) {
            CustomHTMLColumn col = (CustomHTMLColumn)_custCols.get(i);
            CommonFunc.debug("==== col ==== " + col);
            // Don't remove the node for NormalizedPrice,NormalizedTotal,SubTotal
            if( col != null && ( col.getColName().equals("Normalized Price") ||
                                 col.getColName().equals( "NORMALIZED_TOTAL") || col.getColName().equals("SUB_TOTAL") ) )
                continue ;

            ArrayList nodes = col.getHTMLNodes();
            if(nodes != null && nodes.size() > index+1)
                nodes.remove(index+1);
        }

        CommonFunc.debug("************index222222222222 *********** === "  );
        // Drops this row's value overrides, keyed by row + 1; rowNumber must be an integer string
        // here.
        _htRowIndex.remove(String.valueOf(new Integer(rowNumber).intValue() + 1));
    }

    public void removeItemNodeAtRow(int rowNumber) throws DiscoveryException {
        removeItemNodeAtRow(String.valueOf(rowNumber));
    }

    /**
     * Only marks the row; nothing changes until removeFlaggedItems runs, so positions stay stable
     * while rows are being flagged. Flagging a row twice keeps one mark.
     */
    public void flagItemForRemove(String rowNumber) throws DiscoveryException {
        if(rowNumber == null)
            return;

        _htRemoveFlags.put(rowNumber, rowNumber);
    }


    /**
     * Removes every flagged row in table order and then clears all flags; rows are named by
     * number, so the renumbering of positions after each removal doesn't disturb the next one.
     */
    public void removeFlaggedItems(SessionBuiltin i2Session) throws DiscoveryException {
        Enumeration enumeration;
        enumeration = _htRemoveFlags.keys();
        while(enumeration.hasMoreElements()) {
            String rowNumber = (String)enumeration.nextElement();
            removeItemNodeAtRow(rowNumber);
        }
        _htRemoveFlags = new Hashtable();
    }

    /**
     * The row count, which equals the number of display positions.
     */
    public int getItemsCount() {
        if(_htXDItems == null)
            return 0;

        return _htXDItems.size();
    }

    /**
     * Returns the position of the expanded property whose unique identification string equals the
     * alias, which is the numeric column part used in keys; -1 when the alias is null, no form is
     * set or nothing matches.
     */
    public int getXDFormIndex(String columnAlias) throws DiscoveryException {
        if(columnAlias == null)
            return -1;

        if(_xdForm == null)
            return -1;

        try {
            XDFormProperty[] prop = _xdForm.getExpandedXDFormProperties(true);
            for(int i=0; i<prop.length; i++) {
                String alias = prop[i].getUniqueIdentificationString();
                if(alias != null && alias.equals(columnAlias))
                    return i;
            }
            return -1;
        } catch(XDException ex) {
            throw new DiscoveryException(ex);
        }
    }

    public String getAttNodeForIdentifier(String rowNumber, String value) throws DiscoveryException {
        return getAttNode(rowNumber, "Identifier", value);
    }

    public String getAttNodeForName(String rowNumber, String value) throws DiscoveryException {
        return getAttNode(rowNumber, "Name", value);
    }

    /**
     * Builds a key without any lookup: a null row gives the header "0_<index>", otherwise the row
     * part is shifted by one, e.g. row "3" and index 5 give "4_5".
     */
    public String getAttNodeForXDFormIndex(String rowNumber, int xdFormIndex) {
        if(rowNumber == null) {
            rowNumber = "0";
        } else {
            int row = new Integer(rowNumber).intValue();
            rowNumber = "" + (row + 1);
        }

        return rowNumber + "_" + xdFormIndex;
    }

    /**
     * Here index is a position in the display order and the column part is whatever _filterIndex
     * holds there, e.g. with order ["0","select","2"], row "3" and index 1 give "4_select". An
     * index outside the order throws IndexOutOfBoundsException.
     */
    public String getAttNodeAtIndex(String rowNumber, int index) {
        if(rowNumber == null) {
            rowNumber = "0";
        } else {
            int row = new Integer(rowNumber).intValue();
            rowNumber = "" + (row + 1);
        }

        return rowNumber + "_" + (String)_filterIndex.get(index);
    }

    /**
     * Counts every custom column plus every expanded property, hidden ones included, which is the
     * index range getAttNodeAtIndexForSubmit accepts.
     */
    public int getNoOfProps() throws XDException {
        return _custCols.size() + getXDForm().getExpandedXDFormProperties(true).length ;
    }

    /**
     * Indexes below the property count are property indexes and give "<row+1>_<index>". Higher
     * ones name a custom column through toFilterMapForIndex, e.g. with 10 properties index 10 is
     * the first custom column registered; that column's position in the display order then builds
     * the key, and a column missing from the order, such as a hidden one, gives null.
     */
    public String getAttNodeAtIndexForSubmit(String rowNumber, int index)
    throws XDException, DiscoveryException {
        XDFormProperty[] prop = getXDForm().getExpandedXDFormProperties(true);
        if(index < prop.length) {
            if(rowNumber == null) {
                rowNumber = "0";
            } else {
                int row = new Integer(rowNumber).intValue();
                rowNumber = "" + (row + 1);
            }

            return rowNumber + "_" +  index ;
        } else {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("inside getAttNodeAtIndexForSubmit:" + index);

            String colName = (String)toFilterMapForIndex.get( new Integer(index));
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("colName:" + colName);

            int custColIndex = _filterIndex.indexOf(colName);
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("custColIndex :" + custColIndex);

            if(custColIndex == -1)
                return null;
            else
                return getAttNodeAtIndex(rowNumber,custColIndex) ;
        }
    }


    /**
     * For "Identifier" the form's href mapping supplies the property index, for "Name"
     * getXDFormIndex does; a found index gives "<row+1>_<index>", a null row counting as -1 so it
     * yields the header "0_<index>". Otherwise the row's display position is used: QUANTITY maps
     * to the "quantity" column, a name to a custom column, and any other element is matched
     * against the custom column cells.
     */
    public String getAttNode(String rowNumber, String element, String value) throws DiscoveryException {
        if(element == null)
            return null;

        if(value == null)
            value = "";

        try {
            int index = -1;
            if(element.equals("Identifier")) {
                HrefCollection hrefColl = _mm.getHrefCollection();
                HrefProperty hrefProperty = null;
                if(hrefColl != null && _xdForm != null) {
                    hrefProperty = hrefColl.getHrefProperty(_xdForm, value);
                    if(hrefProperty != null)
                        index = hrefProperty.mappedColumnIndex;
                }
            } else if(element.equals("Name")) {
                index = getXDFormIndex(value);
            }

            if(index != -1) {
                if(rowNumber == null)
                    rowNumber = "-1";

                int row = new Integer(rowNumber).intValue();
                return row + 1 + "_" + index;
            }

            // From here on the row part comes from the display position rather than the row
            // number, matching node lists where position + 1 is the row's cell; a null or unknown
            // row gives -1, which points at header node 0.
            if(rowNumber == null)
                index = -1;
            else
                index = getIndexAtRow(rowNumber);

            // <|--if identifier is QUANTITY then send back the quantity --|>
            if(element.equals("Identifier") && value.equals("QUANTITY")) {
                element = "Name";
                value = "quantity";
                // The row part is shifted by one like the property keys above (a null row is the
                // header "0"), as setQtyAtRow stores the quantity under row + 1.
                return (rowNumber == null ? 0 : new Integer(rowNumber).intValue() + 1) + "_" + value ;
            } else if(element.equals("Name")) {
                // A custom column found by name gives "<position+1>_<name>"; a name matching
                // neither a property nor a custom column gives null.
                CustomHTMLColumn col = getCustomColumn(value);
                if(col != null) {
                    ArrayList nodes = col.getHTMLNodes();
                    if(nodes == null)
                        return rowNumber + "_" + value;

                    return (index + 1) + "_" + value;
                } else {
                    return null ;
                }
            }

            // Takes the first custom column whose cell in this row has the element equal to value;
            // a missing cell or element counts as no match rather than an error.
            for(int i=0; i<_custCols.size(); i++) {
                CustomHTMLColumn col = (CustomHTMLColumn)_custCols.get(i);
                ArrayList nodes = col.getHTMLNodes();
                if(nodes != null) {
                    HTMLAttribute att = null ;

                    try {
                        att = (HTMLAttribute)nodes.get(index + 1);
                    } catch(Exception e) {
                        CommonFunc.debug(" exception111111111 is here === " + e);
                    }

                    String colVal = null ;
                    try {
                        colVal = att.getAttValue(element);
                    } catch(Exception ex) {
                        colVal = null ;
                    }

                    if(colVal != null && colVal.equals(value))
                        return (index + 1) + "_" + col.getColName();
                }
            }
            return null;
        } catch(XDException ex) {
            throw new DiscoveryException(ex);
        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }



    /**
     * For a property column the value is stored as an override in the header and in every row,
     * keyed by row + 1 and the property index; for a custom column without nodes the same is done
     * under the column name; for one with nodes the element is set directly on each node, header
     * included. An unknown column changes nothing, and a null value is stored as "".
     */
    public void setColumnValue(String columnName, String elementName, String value) throws DiscoveryException {
        if(columnName == null || elementName == null)
            return;

        if(value == null)
            value = "";

        int index = getXDFormIndex(columnName);
        int size = _htXDItems.size() ;
        if(index != -1) {

            //Store the value in the HT for the header and for every row
            String strIndex = String.valueOf( index ) ;

            // E.g. property index 4 with rows "0" and "3" stores under "0", "1" and "4", each with
            // column "4".
            addToHT("0",strIndex,elementName,value) ;

            for(int i=0; i<size; i++) {
                String row = getRowAtIndex(i);
                String newRow = String.valueOf(new Integer(row).intValue() + 1);
                addToHT(newRow,strIndex, elementName,value);
            }
        } else {
            CustomHTMLColumn col = getCustomColumn(columnName);
            if( col != null  ) {
                ArrayList nodes = col.getHTMLNodes();
                if(nodes == null) {

                    addToHT("0",columnName,elementName,value) ;

                    for(int i=0; i<size; i++) {
                        String row = getRowAtIndex(i);
                        String newRow = String.valueOf(new Integer(row).intValue() + 1);
                        addToHT(newRow,columnName, elementName,value);
                    }
                }

                for(int j=0; nodes!=null && j<nodes.size(); j++) {
                    HTMLAttribute att = (HTMLAttribute)nodes.get(j);
                    if(att != null)
                        att.setAttValue(elementName, value);
                }
            }
        }
    }

    /**
     * Writes one value into the three-level override table of row key, column part and element
     * name; missing inner tables are created, and a value already there for the same element is
     * replaced.
     */
    private void addToHT(String row,String strIndex,String elementName,String value) {
        Hashtable htIndexTag  = (Hashtable)_htRowIndex.get(row);
        Hashtable htTagValue = null;

        if (htIndexTag == null) {
            htIndexTag = new Hashtable();
            htTagValue = new Hashtable();
        } else {
            htTagValue = (Hashtable)htIndexTag.get(strIndex);
            if (htTagValue == null)
                htTagValue = new Hashtable();
        }

        htTagValue.put(elementName,value);
        htIndexTag.put(strIndex,htTagValue);
        //Now add this row Index values HT to global HT
        _htRowIndex.put(row,htIndexTag);
    }

    /**
     * The key must contain an underscore: the row part is the text before the first one and the
     * column part everything after, e.g. "4_select" gives row "4" and column "select". The stored
     * value is returned by getElementValue ahead of every other source.
     */
    public void setElementValue(String key, String elementName, String value) throws DiscoveryException {
        if(key == null || elementName == null)
            return;

        if(value == null)
            value = "";

        // key has the form <row>_<index>
        int idx = key.indexOf("_");
        String row = key.substring(0,idx);
        String index = key.substring(idx+1,key.length());

        addToHT(row,index,elementName,value);
    }

    /**
     * A null display type is stored as "text".
     */
    public void setDisplayType(String key, String value) throws DiscoveryException {
        if(value == null)
            value = "text";

        setElementValue(key, "DisplayType", value);
    }

    // <|----- Get the Value from the hashtable ----------|>
    public String getElementValue(String key, String elementName) throws DiscoveryException {
        try {
            if(key == null || elementName == null) {
                return null;
            }

            // Split as in setElementValue; a key without an underscore throws and comes back as
            // DiscoveryException.
            int idx = key.indexOf("_");
            String row = key.substring(0,idx);
            String index = key.substring(idx+1,key.length());

            String val = getFromHT(row,index,elementName);
            if(val != null)
                return val ;


            int index1 = -1 ;
            try {
                index1 = new Integer(index).intValue();
            } catch (Exception ex) { }

            // setQtyAtRow stores quantities under the "quantity" column, so a key aimed at the
            // mapped QUANTITY column also looks there, e.g. with _qtyIndex 4 the key "3_4" finds a
            // quantity set for row "2".
            if (_qtyIndex != -1 && index1 == _qtyIndex) {
                val = getFromHT(row,"quantity",elementName);
                if (val != null)
                    return val;
            }

            // The column part is tried as a custom column name; a numeric part only matches a
            // custom column of that name.
            CustomHTMLColumn col = getCustomColumn(index);

            if(col != null) {
                ArrayList nodes = col.getHTMLNodes();
                // A column without nodes has no stored cells: quantity values come from _htQty,
                // under the key's row less one, and any such column reports its data type as "FLOAT".
                if(nodes == null) {
                    if(col.getColName().equals("quantity") && elementName.equals("Value"))
                        return getStrQtyAtRow(String.valueOf(new Integer(row).intValue() - 1));
                    else if(elementName.equals("Name"))
                        return col.getColName();
                    else if(elementName.equals("DataType"))
                        return "FLOAT";
                    else
                        return null;
                }

                // For a custom column the row part is the node position: 0 is the header and n the
                // cell of display position n - 1, which is how getAttNode builds such keys.
                idx = new Integer(row).intValue();

                HTMLAttribute att = null ;

                // <|----- Return null if there is no attribute at this row ---------|>

                try {
                    att = (HTMLAttribute)nodes.get(idx);
                } catch(Exception e) {
                    if(DiscoveryConstants.DEBUG)
                    System.out.print(" exception in getting ATT IS " + e);
                    return null ;
                }

                if(att == null)
                    return null;

                return att.getAttValue(elementName);
            } else {
                // Outside the override table the column part must be a property index;
                // "XDFormIndex" returns it as is.
                if(elementName.equals("XDFormIndex"))
                    return index;

                int iRow = new Integer(row).intValue();
                idx = new Integer(index).intValue();

                XDFormProperty prop = null;
                XDItem item = null;
                // Header keys read the form's property; row keys read the item under row number
                // row - 1 and give null when no such row is held.
                if(iRow == 0) {
                    prop = _xdForm.getExpandedXDFormProperties(true)[idx];
                } else {
                    item = (XDItem)_htXDItems.get(String.valueOf(iRow-1));
                    if(item == null)
                        return null;

                    prop = item.getXDFormProperty(idx);
                }

                if(prop == null)
                    return null;

                if(elementName.equals("Name")) {
                    return prop.getUniqueIdentificationString();
                } else if(elementName.equals("DataType")) {
                    // A display type outside the six listed, or a null one, reports as "STRING".
                    String dataType = null;
                    XDDataTypeENC type = prop.getDisplayType();
                    if(type == XDDataTypeENC.STRING) {
                        dataType = "STRING";
                    } else if(type == XDDataTypeENC.BOOLEAN) {
                        dataType = "BOOLEAN";
                    } else if(type == XDDataTypeENC.INTEGER){
                        dataType = "INTEGER";
                    } else if(type == XDDataTypeENC.FLOAT){
                        dataType = "FLOAT";
                    } else if(type == XDDataTypeENC.DATE){
                        dataType = "DATE";
                    } else if(type == XDDataTypeENC.TIMESTAMP){
                        dataType = "TIMESTAMP";
                    }

                    if(dataType == null)
                        dataType = "STRING";

                    return dataType;
                } else if(elementName.equals("Value")) {
                    // The header's value is the property label, a row's value is read from the
                    // item below, and any other element name gives null.
                    if(iRow == 0)
                        return prop.getPropertyLabel();
                } else {
                    return null;
                }

                // Float values use the canonical string form
                if(prop.getDisplayType().equals(XDDataTypeENC.FLOAT))
                    return item.getCanonicalStringValue(prop);
                else
                    return item.getStringValue(prop);
            }
        } catch(Exception ex) {
            // Every failure, including a malformed key or a property index out of range, comes
            // back as DiscoveryException.
            throw new DiscoveryException(ex);
        }
    }

    /**
     * Returns null at the first missing level.
     */
    private String getFromHT(String row,String index,String elementName) {
        Hashtable ht = (Hashtable)_htRowIndex.get(row);
        if (ht == null)
            return null ;

        Hashtable ht2 = (Hashtable)ht.get(index);
        if (ht2 == null)
            return null ;

        return (String)ht2.get(elementName);
    }

    public String getStringValue(String key) throws DiscoveryException {
        try {
            return getValue(key);
        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }

    public String getValue(String key) throws DiscoveryException {
        return getElementValue(key, "Value");
    }

    /**
     * Resolves the identifier to a key through getAttNode and reads its "Value"; null when no key
     * is found.
     */
    public String getValueForIdentifier(String row, String identifier) throws DiscoveryException {
        String key = getAttNodeForIdentifier(row, identifier);
        if(key == null)
            return null;

        return getElementValue(key, "Value");
    }

    public String getValueForIdentifier(int index, String identifier) throws DiscoveryException {
        if(identifier == null)
            return null;

        String row = getRowAtIndex(index);
        return getValueForIdentifier(row, identifier);
    }

    public String getValueForName(String rowNumber, String name) throws DiscoveryException {
        String key = getAttNodeForName(rowNumber, name);
        if(key == null)
            return null;

        return getElementValue(key, "Value");
    }

    public String getValueForName(int index, String name) throws DiscoveryException {
        if(name == null)
            return null;

        String row = getRowAtIndex(index);
        return getValueForName(row, name);
    }

    /**
     * Hiding only removes the column from the display order; its cells, overrides and custom
     * column stay. A custom column name is removed as is, a property alias becomes its index
     * string, and an alias that is neither changes nothing.
     */
    public void hideColumn(SessionBuiltin i2Session, String columnAlias) throws DiscoveryException {
        if(columnAlias == null)
            return;

        CustomHTMLColumn col = getCustomColumn(columnAlias);
        if(col == null) {
            int index = getXDFormIndex(columnAlias);
            if(index != -1) {
                columnAlias = String.valueOf(index);
            } else {
                columnAlias = null;
            }
        }
        removeFromFilterIndex(columnAlias);
    }

    public void hideSelectedColumn(SessionBuiltin i2Session) throws DiscoveryException {
        removeFromFilterIndex("select");
    }

    public void hideQuantityColumn(SessionBuiltin i2Session) throws DiscoveryException {
        removeFromFilterIndex("quantity");
    }

    /**
     * Removes the first display order entry and the first custom column with exactly this name.
     */
    public void removeColumn(String colName) throws DiscoveryException {
        if(colName == null)
            return;

        try {
            for(int i=0; i<_filterIndex.size(); i++) {
                String name = (String)_filterIndex.get(i);
                if(name.equals(colName)) {
                    _filterIndex.remove(i);
                    break;
                }
            }

            for(int i=0; i<_custCols.size(); i++) {
                CustomHTMLColumn col = (CustomHTMLColumn)_custCols.get(i);
                if(col.getColName().equals(colName)) {
                    _custCols.remove(i);
                    break;
                }
            }
        } catch(Exception ex) {
            throw new DiscoveryException(ex);
        }
    }

    /**
     * A null column or negative index is ignored.
     */
    public void addCustomColumn(CustomHTMLColumn column, int index) throws DiscoveryException {
        if(column == null || index < 0)
            return;

        addCustomColumn(column, String.valueOf(index));
    }

    /**
     * A column whose name already exists replaces the old one. The name goes at that position in
     * the display order, or at the end when the position lies past it, e.g. ["0","1","2"] with
     * index 1 becomes ["0","col","1","2"], and with index 7 the name is appended.
     */
    public void addCustomColumn(CustomHTMLColumn column, String index) throws DiscoveryException {
        if(column == null || index == null)
            return;

        if(getCustomColumn(column.getColName()) != null)
            removeColumn(column.getColName());

        _custCols.add(column);
        updateCustomColMapToSuperConfig(column.getColName());

        int val = new Integer(index).intValue();
        if(val >= _filterIndex.size())
            _filterIndex.add(column.getColName());
        else
            _filterIndex.add(val, column.getColName());
    }

    /**
     * Registers the column under the number just past the expanded properties for its place in the
     * custom column list, e.g. 10 properties and a second custom column give 11;
     * getAttNodeAtIndexForSubmit reads this map. Without a readable form the property count is
     * taken as 0.
     */
    private void updateCustomColMapToSuperConfig(String colName){
        int length = 0;
        try{
            XDFormProperty[] prop = getXDForm().getExpandedXDFormProperties(true);
            length = prop.length;
         }catch(XDException ex){
            // the length stays 0
         }

         if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("addCustomColumn length:" + (length + _custCols.size()-1) +" colName:" + colName);

         toFilterMapForIndex.put( new Integer( length + _custCols.size()-1), colName );


    }

    /**
     * Places the column directly before the one with this property alias or custom column name,
     * matching on "Name".
     */
    public void addCustomColumnBefore(CustomHTMLColumn col, String columnAlias) throws DiscoveryException {
        if(col == null || columnAlias == null)
            return;

        addCustomColumnBefore(col, "Name", columnAlias);
    }

    /**
     * The reference column is found through getAttNode on the header row, and only the key's
     * column part is used: a property index or, for a custom column found by name, its name. When
     * no key is found nothing is added; when the reference column isn't in the display order, the
     * column joins the custom columns but isn't shown.
     */
    public void addCustomColumnBefore(CustomHTMLColumn col, String name, String value) throws DiscoveryException {
        if(col == null || name == null || value == null)
            return;

        // <|----- Get the key from the docuument column and put the new col just
        // before it -------|>
        String key = getAttNode("0", name, value);
        String index = null;

        if (key != null) {
            int idx = key.indexOf("_");
            index = key.substring(idx+1,key.length());
        }

        if (index == null)
            return ;

        if(getCustomColumn(col.getColName()) != null)
            removeColumn(col.getColName());

        _custCols.add(col);
        updateCustomColMapToSuperConfig(col.getColName());

        for(int i=0; i<_filterIndex.size(); i++) {
            String val = (String)_filterIndex.get(i);
            if(val.equals(index)) {
                _filterIndex.add(i, col.getColName());
                break;
            }
        }
    }

    public void addCustomColumnAfter(CustomHTMLColumn col, String columnAlias) throws DiscoveryException {
        if(col == null || columnAlias == null)
            return;

        addCustomColumnAfter(col, "Name", columnAlias);
    }

    /**
     * Same lookup as addCustomColumnBefore, with the new name placed right after the reference
     * column, or appended when that is the last entry.
     */
    public void addCustomColumnAfter(CustomHTMLColumn col, String name, String value) throws DiscoveryException {
        if(col == null || name == null || value == null)
            return;

        // <|----- Get the key from the docuument column and put the new col just
        // after it -------|>

        String key = getAttNode("0", name, value);
        String index = null;

        if (key != null) {
            int idx = key.indexOf("_");
            index = key.substring(idx+1,key.length());
        }

        if (index == null)
            return;

        if(getCustomColumn(col.getColName()) != null)
            removeColumn(col.getColName());

        _custCols.add(col);
        updateCustomColMapToSuperConfig(col.getColName());

        for(int i=0; i<_filterIndex.size(); i++) {
            String val = (String)_filterIndex.get(i);
            if(val.equals(index)) {
                if(i+1 >= _filterIndex.size())
                    _filterIndex.add(col.getColName());
                else
                    _filterIndex.add(i+1, col.getColName());
                break;
            }
        }
    }

    /**
     * Linear search by exact name; the first match wins.
     */
    public CustomHTMLColumn getCustomColumn(String colName) throws DiscoveryException {
        if(colName == null)
            return null;

        for(int i=0; i<_custCols.size(); i++) {
            CustomHTMLColumn col = (CustomHTMLColumn)_custCols.get(i);
            if(colName.equals(col.getColName()))
                return col;
        }
        return null;
    }

    public CustomHTMLColumn getSelectCustomColumn() throws DiscoveryException {
        return getCustomColumn("select");
    }

    public CustomHTMLColumn getQtyCustomColumn() throws DiscoveryException {
        return getCustomColumn("quantity");
    }

    /**
     * Returns the live list, so the caller's changes change these results.
     */
    public ArrayList getCustomColumns() {
        return _custCols;
    }

    // This one is for filter the results
    protected void filter(HTMLResultsBase filteredSet, XDForm form) throws DiscoveryException {
        // Turns filteredSet into a view of these results: it shares this object's item table and
        // position maps as the same objects, gets the main form and content type, and gets a
        // column order of main form indexes for the filter form's visible properties. Custom
        // columns aren't carried over.
        try {
            if(filteredSet == null || form == null)
                return;

            filteredSet.setXDItemsHT(_htXDItems);

            filteredSet.setFilterForm(form);
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("<|-- HTMLResults :setFilterForm --|>" + form.getLabel());

            filteredSet.setXDForm(_xdForm);
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("<|-- HTMLResults :main form --|>" + _xdForm.getLabel());

            if(_contentType != null)
                filteredSet.setContentType(_contentType);

            ArrayList filterIndex = new ArrayList();

            XDFormProperty[] prop = form.getExpandedXDFormProperties(true);
            for(int i=0; i<prop.length; i++) {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("<|-- HTMLResults :Filtered form prop --|>" + prop[i].getLabel() + "\n");

                String columnAlias = prop[i].getUniqueIdentificationString();
                // Skip a pointed primary key whose pointer property is hidden or itself a pointed key
                if ( prop[i].isPointedPrimaryKey()) {
                    XDProperty ptrProp = prop[i].getPointerXDProperty();
                    if (ptrProp.isHidden() || ptrProp.isHiddenFromDisplay() || ptrProp.isPointedPrimaryKey())
                        continue;
                }
                // Pointer properties with pointed primary keys, and hidden properties, are left
                // out as well.
                if(prop[i].getDisplayType() == XDDataTypeENC.POINTER && prop[i].getPointedPrimaryKeys().length > 0) {
                    continue;
                } else if(prop[i].isHidden() || prop[i].isHiddenFromDisplay()) {
                    continue;
                } else {
                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("<|-- HTMLResults :Filtered form prop columnAlias --|>" + columnAlias + "\n");

                    // A filter form property absent from the main form is skipped; a kept one also
                    // gets its filter form label as the header's DisplayValue override, e.g. index
                    // 3 is stored under "0_3".
                    int index = getXDFormIndex(columnAlias);
                    if(index != -1) {
                        filterIndex.add(String.valueOf(index));
                        filteredSet.setElementValue("0_" + index, "DisplayValue", prop[i].getLabel());
                    }
                }
            }

            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("<|-- HTMLResultsBase : toHTML : filterIndexes.size()--|>" + filterIndex.size());

            filteredSet.setFilterIndex(filterIndex);

            filteredSet.setIndexes(_htIndex);
            filteredSet.setRows(_htRow);
        } catch(XDException ex) {
            throw new DiscoveryException(ex);
        }
    }

    // This is to clone the previous result
    public void clone(LocaleBuiltin i2Locale, HTMLResultsBase cloned) throws DiscoveryException {
        // Fills cloned with every row in display order through the row-copying addItemNode, which
        // also brings the custom column cells, the numeric column order and the value overrides.
        // The index-to-column map is copied first as a shallow Hashtable clone, so both objects
        // hold the same names. With no rows the clone's column order stays empty.
        cloned.toFilterMapForIndex = (Hashtable)toFilterMapForIndex.clone();
        cloned.setXDForm(_xdForm);
        for(int i=0; i<getItemsCount(); i++) {
            cloned.addItemNode(i2Locale, getRowAtIndex(i), this);
        }

        if(_contentType != null)
            cloned.setContentType(_contentType);
    }

    /**
     * A null alias matches no entry, so nothing is removed.
     */
    private void removeFromFilterIndex(String columnAlias) throws DiscoveryException {
        for(int i=0; i<_filterIndex.size(); i++) {
            String val = (String)_filterIndex.get(i);
            if(val.equals(columnAlias))
                _filterIndex.remove(i);
        }
    }

    /**
     * Keeps both directions in step: row number to position and position to row number.
     */
    private void addEntry(int index, String row) {
        _htIndex.put(row, new Integer(index));
        _htRow.put(new Integer(index), row);
    }

    /**
     * Rebuilds both maps from positions 0 up to the previous count, skipping the removed position
     * and renumbering the rest from 0; this relies on positions being dense.
     */
    private void removeEntry(int index, String row) {

        Hashtable _ht = new Hashtable();
        _htIndex = new Hashtable();

        int newIndex = 0 ;

        for(int i=0; i<_htRow.size(); i++) {
            if(i == index)
                continue ;

            String strRow = (String)_htRow.get(new Integer(i));
            _ht.put(new Integer(newIndex),strRow) ;

            _htIndex.put(strRow,new Integer(newIndex));

            newIndex = newIndex + 1 ;
        }
        _htRow = _ht ;
    }


    /**
     * -1 for a row that isn't held.
     */
    public int getIndexAtRow(String row) {
        Integer val = (Integer)_htIndex.get(row);
        if( val == null) {
            return -1;
        }
        return val.intValue();
    }

    /**
     * Replaces the position map with the given object; it must stay in step with the item table.
     */
    public void setIndexes(Hashtable htIndexes) {
        _htIndex = htIndexes ;
    }

    public void setRows(Hashtable htRows) {
        _htRow = htRows ;
    }

    /**
     * The list is used as given, not copied.
     */
    public void setFilterIndex(ArrayList filterIndex) {

        _filterIndex = filterIndex ;
    }

    /**
     * Returns the live list; the row-copying addItemNode reads the source's order through it.
     */
    public ArrayList getFilterIndex() {

        return _filterIndex ;
    }

    public XDForm getFilterForm() {
        return _filterXDForm ;
    }

    // This is for copying forms inside
    public Hashtable getValuesHT(String row) {
        // The row key is the row number + 1, "0" for the header; returns the live table of column
        // overrides.
        return (Hashtable)_htRowIndex.get(row);
    }

    /**
     * Source of the href collection used for the QUANTITY and identifier mappings.
     */
    private ModelManager _mm;
    /**
     * Row number string to display position (Integer).
     */
    private Hashtable _htIndex;
    /**
     * Display position (Integer) to row number string; positions run from 0 to count - 1.
     */
    private Hashtable _htRow;
    /**
     * Row number string to quantity text, written by setQtyAtRow.
     */
    protected Hashtable _htQty;
    /**
     * Rows marked by flagItemForRemove, keyed and valued by row number.
     */
    private Hashtable _htRemoveFlags;
    private XDForm _xdForm;
    /**
     * Row number string to XDItem; its size is the row count.
     */
    private Hashtable _htXDItems;
    private String _contentType;
    /**
     * Custom columns in order of addition; each node list has the header at 0 and row cells after
     * it.
     */
    private ArrayList _custCols;
    /**
     * Value overrides: row key (row + 1, "0" for the header) to column part to element name to
     * value.
     */
    private Hashtable _htRowIndex;

    // XDForm only holds that form which contains the filtered properties
    private XDForm _filterXDForm;

    // Holds the order in which columns are to be displayed
    // Also This can hold the name of any custom column
    private ArrayList _filterIndex;

    /**
     * Items appended by the row-copying addItemNode and removed with their rows; null until the
     * first copy.
     */
    protected ArrayList _xdItems;

    // <|----Contains the mapping from a property index (Integer) to the custom column name
    private Hashtable toFilterMapForIndex = new Hashtable();

    /**
     * Column index of the QUANTITY mapping, -1 when none is known.
     */
    private int _qtyIndex;
}
