package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.AppBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.html.HTMLAttribute;
import com.i2.srm.ui.csm.module.personalize.Personalize;
import com.i2.srm.ui.csm.module.searchresults.ItemInfo;
import com.i2.srm.ui.csm.xml.XMLAttribute;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLIcon;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLListItem;
import com.i2.srm.ui.csm.xml.XMLRadioButton;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Node;

/**
 * Builds one column of an XML results table as a list of DOM nodes. Each create method appends a
 * header node, then one node per row, to _ndList and records the column name. _rows, _onChange,
 * _allItemsSelected and _fromTabScreen persist between calls, so one instance carries these
 * settings from one column into the next.
 */
public class CustomXMLColumn 
{
    //--------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------
    public CustomXMLColumn(SessionBuiltin i2Session)
    {
        // Every node this class creates comes from this factory, bound to the session given here.
        _factory = new XMLFactory(i2Session);
    }

    //--------------------------------------------------------------
    //  createSelectColumn()
    //--------------------------------------------------------------
    /**
     * Public method createSelectColumn()
     * Purpose : to create a radio button or a check box column for Discovery
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param itemset, reference to the obejct containing all the XDItems
     * @param colType, a String specifying whether selection type is radio or
     *                checkbox
     * @exception DiscoveryException
     */
    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page, XDItemSet itemset,
                                   String colType) throws DiscoveryException
    {
        try
        {
            // A null jsFunction leaves checkbox rows on the default changeCount handler set in
            // addSelectValue.
            createSelectColumn(i2Session, i2Page,itemset,colType, null);
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    /**
     * Public method createSelectColumn()
     * Purpose : to create a radio button or a check box column for SavedItems
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param items, reference to the obejct containing all the XDItems
     * @param colType, a String specifying whether selection type is radio or
     *                checkbox
     * @exception DiscoveryException
     */
    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page, ArrayList items,String colType) throws DiscoveryException
    {
        try
        {
            createSelectColumn(i2Session, i2Page,items,colType,(String) null);
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    //--------------------------------------------------------------
    //  createSelectColumn()
    //--------------------------------------------------------------
    /**
     * Public method createSelectColumn
     * Purpose: to create a radio button or a check box column for curent Order
     * Functionality : While creating the checkbox and radio button, if the item
     *                 is already in that screen, then it is a checked value
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param i2Locale, a handle to the locale
     * @param items, reference to the obejct containing all the XDItems
     * @param colType, a String specifying whether selection type is radio or
     *             checkbox
     * @returns     void
     * @exception   DiscoveryException
     */

    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page, LocaleBuiltin i2Locale,
                                   ArrayList items, String colType, String[] rows) 
                                   throws DiscoveryException
    {
        // These checks run outside the try and throw directly. rows and items must be the same
        // length because each list index is looked up in rows.
        if(rows == null || items == null)
        {
            throw new DiscoveryException("createSelectColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
        }
        if(rows.length != items.size())
        {
            throw new DiscoveryException("createSelectColumn: " + 
                         i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));
        }

        // Must be set before delegating, because addSelectValue looks up each list index in _rows.
        // The length check above keeps _rows[rowIndex] in range. For example, rows {"3","7"} with
        // two items give names "o_3_<objId>" and "o_7_<objId>". The field is only ever assigned,
        // never cleared, so later calls on this instance also look up their row numbers in it.
        _rows = rows;

        try
        {
            createSelectColumn(i2Session,i2Page,items,colType,(String) null);
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }


    //--------------------------------------------------------------
    //  createSelectColumn()
    //--------------------------------------------------------------
    /**
     * public method createSelectColumn()
     * Purpose : to create a radio button or a check box column for discovery
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param itemset, reference to the obejct containing all the XDItems
     * @param colType, a String specifying whether selection type is radio or
     *             checkbox
     * @exception DiscoveryException
     */
    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page, XDItemSet itemset, String colType,
                                   String jsFunction) throws DiscoveryException
    {
        try
        {
            int startRow     = itemset.getRelativeStartingItemIndex();
            int rowSize      = itemset.getNumberOfRows();
            addSelectHeader(colType);
            for(int rowIndex = 0; rowIndex < rowSize; rowIndex++)
            {
                // The row number used in element names is offset by the item set's starting index,
                // while getXDItem is called with the unshifted rowIndex. For example, start 20 and
                // rowIndex 3 give id 23 and a checkbox named "o_23_<objId>".
                int      id = rowIndex + startRow;
                XDItem   currXDItem = itemset.getXDItem(rowIndex);
                String   objId = currXDItem.getObjectID();
                addSelectValue(i2Session, i2Page, colType, id, objId, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createSelectColumn()
    //--------------------------------------------------------------
    /**
     * public method createSelectColumn()
     * Purpose : to create a radio button or a check box column for SavedItems
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param items, reference to the obejct containing all the XDItems
     * @param colType, a String specifying whether selection type is radio or
     *             checkbox
     * @exception DiscoveryException
     */
    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page, ArrayList items, String colType,
                                   String jsFunction) throws DiscoveryException
    {
        try
        {
            addSelectHeader(colType);
            for(int rowIndex = 0; rowIndex < items.size(); rowIndex++)
            {
                XDItem   currXDItem = (XDItem)items.get(rowIndex);
                String   objId = currXDItem.getObjectID();
                addSelectValue(i2Session, i2Page, colType, rowIndex, objId, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createSelectColumn()
    //--------------------------------------------------------------
    /**
     * public method createSelectColumn()
     * Purpose : to create a radio button or a check box column for CurrentOrder
     *           from the given row numbers and object ids
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param i2Locale, a handle to the locale
     * @param rows, the row numbers
     * @param objId, the object ids, one per row
     * @param colType, a String specifying whether selection type is radio or
     *             checkbox
     * @exception DiscoveryException
     */
    public void createSelectColumn(SessionBuiltin i2Session, PageBuiltin i2Page,
                                   LocaleBuiltin i2Locale, String[] rows,
                                   String[] objId, String colType, String jsFunction)
                                   throws DiscoveryException
    {
        try
        {
            // These checks throw inside the try, so callers receive the message wrapped in a
            // second DiscoveryException.
            if(rows == null || objId == null)
                throw new DiscoveryException("createSelectColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));

            if (objId.length != rows.length)
                throw new DiscoveryException("createSelectColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));

            addSelectHeader(colType);
            for(int rowIndex = 0; rowIndex < objId.length; rowIndex++)
            {
                String objectId = objId[rowIndex];
                // Each row string must parse as an integer, otherwise NumberFormatException is
                // raised and wrapped below. The parsed value is passed on as row.
                addSelectValue(i2Session, i2Page, colType, new Integer(rows[rowIndex]), objectId, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  addSelectHeader
    //--------------------------------------------------------------
    /**
     * public method addSelectHeader()
     * Purpose : to create header data for radio button or a check box column for
     *               Discovery, SavedItems
     * @param colType, a String specifying whether selection type is radio or
     *             checkbox
     */

    public void addSelectHeader(String colType)
    {
        XMLAttribute att = null;
        // colType must be exactly "radio" or "checkbox", matched case-sensitively. Any other value
        // leaves att null, and the setDisplay call below throws NullPointerException. A null
        // colType throws at equals.
        if(colType.equals("radio"))
        {
            att = _factory.newXMLData(SELECT,null);
        }
        else if(colType.equals("checkbox"))
        {
            XMLCheckBox attCB = _factory.newXMLCheckBox(SELECT,null,null);
            // The header checkbox calls toggleAll when clicked.
            attCB.setOnClick("javascript:toggleAll()");
            att = attCB;
        }
        att.setDisplay(true);
        att.setIdentifier(SELECT);
        if (_ndList == null)
            _ndList = new ArrayList();
        _ndList.add(att.getNode());
        _colName = SELECT;
    }

    //--------------------------------------------------------------
    //  addSelectValue
    //--------------------------------------------------------------
    /**
     * public method addSelectValue()
     * Purpose : to create value data for radio button or a check box column for
     *               Discovery, SavedItems
     * @param colType, a String specifying whether selection type is radio or
     *              checkbox
     * @exception DiscoveryException
     */

    public void addSelectValue(SessionBuiltin i2Session, PageBuiltin i2Page, String colType, int row, String objId,
                               String jsFunction) throws DiscoveryException
    {
        try
        {
            String value = "UNCHECKED";
            // The session must hold a ModelManager under "MODEL_MANAGER". If it does not, the
            // lookup below fails and the error is wrapped as a DiscoveryException.
            ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");
            String strRow;
            // With _rows set, row is an index into it and the stored row string is used; otherwise
            // row itself is used. This string keys both the saved-selection lookup and the element
            // name.
            if(_rows != null)
                  strRow = _rows[row];
            else
                  strRow = String.valueOf(row);

            // Selection state is looked up for the page's CURRENT_SCREEN value, or -1 when the
            // page has none. A row is checked only when that screen has a selection holding an
            // object at this row string.
            SelectedXMLResults selXMLResults = mm.getSelectedXMLResults(i2Page.getInt(
                                                       "CURRENT_SCREEN", -1));
            // Any row not found in the saved selection clears _allItemsSelected. Nothing sets it
            // back to true, so it covers every row added since construction.
            if(selXMLResults != null)
            {
                XMLResults xmlResults = selXMLResults.getXMLResults();
                if(xmlResults != null && xmlResults.getObjIdAtRow(strRow)!= null)
                {
                    value = "CHECKED";
                    // Reached only for rows rendered as checked.
                    xmlResults.flagItemForRemove(strRow);
                }
                else
                    _allItemsSelected = false;
            }
            else
                _allItemsSelected = false;

            XMLAttribute xmlAtt = null;
            // Same rule for colType as in addSelectHeader. An unknown value leaves xmlAtt null,
            // and the exception from setDisplay below is wrapped by the catch.
            if(colType.equals("radio"))
            {
                XMLRadioButton xmlAttRD = _factory.newXMLRadioButton("radiobutton", "o_" + strRow + "_" + objId, value,jsFunction); 
                xmlAtt = xmlAttRD;
                // Radio rows always clear the flag. allItemSelected() can therefore be true only
                // when every row added was a checked checkbox, or when no row was added at all.
                _allItemsSelected = false;
            }
            else if(colType.equals("checkbox"))
            {
                // Only checkboxes get a default handler. A radio button receives jsFunction
                // exactly as given, null included.
                if(jsFunction == null) jsFunction="JavaScript:changeCount(this,'false');";

                XMLCheckBox xmlAttCB = _factory.newXMLCheckBox("o_" + strRow + "_" + objId,null,value,jsFunction);
                xmlAtt = xmlAttCB;
            }

            xmlAtt.setDisplay(true);
            xmlAtt.setIdentifier(SELECT);
            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(xmlAtt.getNode());
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createQtyColumn()
    //--------------------------------------------------------------
    /**
     * public method createQtyColumn()
     * Purpose : to create an Edit Box column for Discovery
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param itemset, reference to the obejct containing all the XDItems
     * @param i2Locale, a handle to the locale
     * @param size, specifies size of the Edit Box
     * @param maxlength, specifies maxlength of the Edit Box
     * @exception DiscoveryException
     * ERRORS HANDLED: ALL EXCEPTIONS RETURNED TO CALLING PROGRAM
     */
    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, LocaleBuiltin i2Locale, XDItemSet itemset,
                                String onFocus, int size, int maxlength) throws DiscoveryException
    {
        try
        {
            // "checkIt(this)" is the same handler as CHECKIT_JS, which addQtyValue also falls back
            // to when jsFunction is null.
            createQtyColumn(i2Session,i2Page, i2Locale, itemset, onFocus, size, maxlength, "checkIt(this)");
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }


    //--------------------------------------------------------------
    //  createQtyColumn()
    //--------------------------------------------------------------
    /**
     * public method createQtyColumn()
     * Purpose : to create an Edit Box column for SavedItems
     * @param i2Session, a handle to the session
     * @param i2Page, a handle to the page
     * @param items, reference to the obejct containing all the XDItems
     * @param i2Locale, a handle to the locale
     * @param size, specifies size of the Edit Box
     * @param maxlength, specifies maxlength of the Edit Box
     * @exception DiscoveryException
     * ERRORS HANDLED: ALL EXCEPTIONS RETURNED TO CALLING PROGRAM
     */
    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, LocaleBuiltin i2Locale, ArrayList items,
                                String onFocus, int size, int maxlength) throws DiscoveryException
    {
        try
        {
            createQtyColumn(i2Session,i2Page, i2Locale, items, onFocus, size, maxlength, "checkIt(this)");
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    public void setOnChange(String onChange)
    {
       _onChange = onChange;
    }

    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, LocaleBuiltin i2Locale, ArrayList items,
                                String onFocus, int size, int maxlength, String[] rows) throws DiscoveryException
    {
        if(rows == null || items == null)
        {
            throw new DiscoveryException("createQtyColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));
        }
        if(rows.length != items.size())
        {
            throw new DiscoveryException("createQtyColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));
        }

        // As in the select variant, addQtyValue looks up each list index in _rows, so the edit
        // boxes are named "qty_<rows[i]>_<objId>". The value stays set for later calls on this
        // instance.
        _rows = rows;

        try
        {
            createQtyColumn(i2Session,i2Page, i2Locale, items, onFocus, size, maxlength, "checkIt(this)");
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createQtyColumn()
    //--------------------------------------------------------------
    /**
     * public method createQtyColumn()
     * Purpose : to create an EditBox for Discovery
     * @param i2Session, handle to session
     * @param itemset, reference to the obejct containing all the XDItems
     * @param i2Locale, handle to locale
     * @param size, size of the edit box to be displayed
     * @param maxlength, maximum length of the edit box
     * @exception DiscoveryException
     */

    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, LocaleBuiltin i2Locale, XDItemSet itemset,
                                String onFocus, int size, int maxlength, String jsFunction) throws DiscoveryException
    {
        try
        {
            int startRow     = itemset.getRelativeStartingItemIndex();
            int rowSize      = itemset.getNumberOfRows();
            addQtyHeader(i2Locale);
            for(int rowIndex = 0; rowIndex < rowSize; rowIndex++)
            {
                // Same offset as for the select column: start 20 and rowIndex 3 give an edit box
                // named "qty_23_<objId>".
                int          id = rowIndex + startRow;
                XDItem       currXDItem = itemset.getXDItem(rowIndex);
                String       objId = currXDItem.getObjectID();
                addQtyValue(i2Session, i2Page, id, objId, onFocus, size, maxlength, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    //--------------------------------------------------------------
    //  createQtyColumn()
    //--------------------------------------------------------------
    /**
     * public method createQtyColumn()
     * Purpose : to create an EditBox for SavedItems
     * @param i2Session, handle to session
     * @param items, reference to the obejct containing all the XDItems
     * @param i2Locale, handle to locale
     * @param size, size of the edit box to be displayed
     * @param maxlength, maximum length of the edit box
     * @exception DiscoveryException
     */

    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, LocaleBuiltin i2Locale, ArrayList items,
                                String onFocus, int size, int maxlength, String jsFunction) throws DiscoveryException
    {
        try
        {
            addQtyHeader(i2Locale);
            for(int rowIndex = 0; rowIndex < items.size(); rowIndex++)
            {
                XDItem       currXDItem = (XDItem)items.get(rowIndex);
                String       objId = currXDItem.getObjectID();
                addQtyValue(i2Session, i2Page, rowIndex, objId, onFocus, size,maxlength, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    //--------------------------------------------------------------
    //  createQtyColumn()
    //--------------------------------------------------------------
    /**
     * public method createQtyColumn()
     * Purpose: to create EditBox column for CurrentOrder
     * Functionality : While creating a edit box for Current Order an additional
     *                 parameter of objectID is also specified
     * @param i2Session, handle to session
     * @param i2Locale, handle to locale
     * @param rows, the row numbers
     * @param objId, the object ids, one per row
     * @param size, size of the edit box to be displayed
     * @param maxlength, maximum length of the edit box
     * @exception DiscoveryException
     */
    public void createQtyColumn(SessionBuiltin i2Session,PageBuiltin i2Page, 
                                LocaleBuiltin i2Locale, String[] rows, 
                                String[] objId, String onFocus, int size, 
                                int maxlength, String jsFunction) 
                                throws DiscoveryException
    {
        try
        {
            if(rows ==  null || objId == null)
                throw new DiscoveryException("createQtyColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_NULL_ARGUMENT"));

            if (objId.length != rows.length)
                throw new DiscoveryException("createQtyColumn: " + i2Locale.Text().getString("COMMON_ERR_TXT_ARRAY_MISMATCH"));

            addQtyHeader(i2Locale);
            for(int rowIndex = 0; rowIndex < rows.length; rowIndex++)
            {
                // Each row string must parse as an integer, otherwise NumberFormatException is
                // raised and wrapped below.
                addQtyValue(i2Session,i2Page, new Integer(rows[rowIndex]) , objId[rowIndex], onFocus, size,
                            maxlength, jsFunction);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    //--------------------------------------------------------------
    //  addQtyHeader()
    //--------------------------------------------------------------
    /**
     * public method addQtyHeader()
     * Purpose : to add QTY header for creating edit box
     * @param i2Locale, handle to locale
     */
    public void addQtyHeader(LocaleBuiltin i2Locale)
    {
        // The header label is the locale's "QTY" text. The header and every value share the
        // QUANTITY identifier.
        XMLData att = _factory.newXMLData(QUANTITY, i2Locale.Text().getString("QTY"));
        att.setDisplay(true);
        att.setIdentifier(QUANTITY_IDENTIFIER);
        if (_ndList == null)
            _ndList = new ArrayList();
        _ndList.add(att.getNode());
        _colName = QUANTITY;
    }

    //--------------------------------------------------------------
    //  addQtyValue()
    //--------------------------------------------------------------
    /**
     * public method addQtyValue()
     * Purpose : to create an EditBox for Discovery
     * @param i2Session, handle to session
     * @param i2Page, a handle to the page
     * @param size, size of the edit box to be displayed
     * @param maxlength, maximum length of the edit box
     * @exception DiscoveryException
     */
    public void addQtyValue(SessionBuiltin i2Session,PageBuiltin i2Page, int row, String objId, String onFocus,
                            int size, int maxlength, String jsFunction) throws DiscoveryException
    {
        try
        {
            // The quantity stays "1" when the current screen has no saved selection.
            String qty = "1";
            String strRow;
            if(_rows != null)
                  strRow = _rows[row];
            else
                  strRow = String.valueOf(row);

            if(jsFunction == null)
                jsFunction = CHECKIT_JS;
             ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");
             SelectedXMLResults selXMLResults = mm.getSelectedXMLResults(i2Page.getInt(
                                                       "CURRENT_SCREEN", -1));
             if(selXMLResults != null)
             {
                  XMLResults xmlResults = null;
                  xmlResults = selXMLResults.getXMLResults();
                  // The saved quantity for this row string replaces the default. A row with no
                  // saved quantity keeps "1".
                  if(xmlResults != null)
                      qty = xmlResults.getStrQtyAtRow(strRow);
                  if(qty == null)
                      qty = "1";
             }

             XMLEditBox xmlAtt = null;
             xmlAtt = _factory.newXMLEditBox( "qty_" + strRow + "_" + objId, qty,null, size, maxlength);
             xmlAtt.setOnBlur(jsFunction);
             xmlAtt.setDisplay(true);
             xmlAtt.setDataType("FLOAT");
             xmlAtt.setIdentifier(QUANTITY_IDENTIFIER);

             // A handler set through setOnChange applies to every edit box added afterwards on
             // this instance, until it is replaced.
             if(_onChange != null)
                xmlAtt.setOnChange(_onChange);

             if (_ndList == null)
                _ndList = new ArrayList();
             _ndList.add(xmlAtt.getNode());
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }
    //--------------------------------------------------------------
    //  createInfoColumn()
    //--------------------------------------------------------------
    /**
     * public method createInfoColumn
     * Purpose : to create info buttons for Discovery
     * Functionality: creates information buttons of cmpoment, accessories, att count
     *                and alternate,subsitute
     * @param i2Session, a handle to the session
     * @param i2Locale, a handle to the locale
     * @param itemset, reference to the obejct containing all the XDItems
     * @param i2App, a handle to the application
     * @exception DiscoveryException
     */
    public void createInfoColumn(AppBuiltin i2App, SessionBuiltin i2Session, LocaleBuiltin i2Locale, XDItemSet itemset) throws DiscoveryException
    {
        try
        {
            _colName = INFO;
            XMLData att = _factory.newXMLData(INFO, i2Locale.Text().getString("TXT_INFO"));
            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(att.getNode());

            int startRow     = itemset.getRelativeStartingItemIndex();
            int rowSize      = itemset.getNumberOfRows();
            for(int rowIndex = 0; rowIndex < rowSize; rowIndex++)
            {
                // ROWID carries the offset row number; start 20 and rowIndex 3 give "23".
                int      id  = rowIndex + startRow;
                XDItem   currXDItem = itemset.getXDItem(rowIndex);
                String   objId = currXDItem.getObjectID();
                // A fresh Properties object per row, because addInfoValue writes ITEM_TAB and
                // FROM_SUB_SCREEN into it and nothing written for one row may reach the next.
                Properties props = new Properties();
                props.put("OBJID", objId);
                props.put("ROWID", String.valueOf(id));
                addInfoValue(i2App,i2Session, i2Locale, currXDItem, props);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createInfoColumn
    //--------------------------------------------------------------
    /**
     * public method createInfoColumn
     * Purpose : to create info buttons for SavedItems
     * Functionality: creates information buttons of cmpoment, accessories and att count
     * @param i2Session, a handle to the session
     * @param i2Locale, a handle to the locale
     * @param items, reference to the obejct containing all the XDItems
     * @param i2App, a handle to the application
     * @exception DiscoveryException
     */
    public void createInfoColumn(AppBuiltin i2App, SessionBuiltin i2Session, LocaleBuiltin i2Locale, ArrayList items) throws DiscoveryException
    {
        try
        {
            _colName = INFO;
            XMLData att = _factory.newXMLData(INFO, i2Locale.Text().getString("TXT_INFO"));
            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(att.getNode());

            for(int rowIndex = 0; rowIndex < items.size(); rowIndex++)
            {
                XDItem   currXDItem = (XDItem)items.get(rowIndex);
                String   objId = currXDItem.getObjectID();
                Properties props = new Properties();
                props.put("OBJID", objId);
                props.put("ROWID", String.valueOf(rowIndex));
                addInfoValue(i2App,i2Session, i2Locale, currXDItem, props);
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  addInfoValue()
    //--------------------------------------------------------------
    /**
     * public method addInfoValue
     * @param i2Session, a handle to the session
     * @param i2Locale, a handle to the locale
     * @param currXDItem, reference to the current obejct containing the current
     *                    XDItem
     * @param i2App, a handle to the application
     * @param props, the property object containing objectID and rowID
     * @exception DiscoveryException
     */
    public void addInfoValue(AppBuiltin i2App, SessionBuiltin i2Session, LocaleBuiltin i2Locale, XDItem currXDItem,
                             Properties props) throws DiscoveryException
    {
        try
        {
            ModelManager mm       = (ModelManager)i2Session.get("MODEL_MANAGER");
            ItemInfo     itemInfo = new ItemInfo(mm);
            itemInfo.setXDItem(currXDItem);

            // FROM_SUB_SCREEN goes into every link of this row after setFromTabScreen(true).
            if(getFromTabScreen())
                props.put("FROM_SUB_SCREEN", "Y");
            XMLIcon xmlAttDetails = null;
            boolean enable = false;

            enable =  DiscoveryConstants.SHOW_DETAIL_ICON_IN_XML_RESULTS;
            // The details icon is also forced on when the model has no href collection or the
            // collection is not available.
            if (mm.getHrefCollection() == null ||
                mm.getHrefCollection().isAvailable() == false)
              enable =  true;
            if(enable)
            {
                xmlAttDetails = _factory.newXMLIcon("details", i2Locale.Image().getString("DETAILS"));
                xmlAttDetails.setHyperLink("javascript:js_submitForm('" + i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE, props) + "','_self')");
                xmlAttDetails.setALT(i2Locale.Alt().getString("IMG_ALT_VIEWPROP"));
            }
            XMLIcon xmlAttAttachments = null;
            int rowAttachments = 0;

            // With this flag on, only the count is fetched and any failure counts as zero
            // attachments. Otherwise the full array is loaded, and a null array also counts as
            // zero.
            if ( DiscoveryConstants.DISABLE_GET_ATTACHMENTS )
            {
               try
               {
                 rowAttachments = currXDItem.getNumberOfAttachments();
               }
               catch(Exception e)
               {
                 rowAttachments = 0;
               }
            }
            else
            {
               XDAttachment[] xdAttachmentArr = currXDItem.getAttachments();

               if(xdAttachmentArr != null)
                 rowAttachments = xdAttachmentArr.length;
            }

            if (rowAttachments > 0 )
            {
                // Every link in this row shares props, and each icon below overwrites ITEM_TAB. So
                // each createLink call has to follow its own put directly, or a link picks up
                // another icon's tab. Within this method the details link above is built before
                // any ITEM_TAB is written. The caller's props is left holding the last tab
                // written.
                props.put("ITEM_TAB", "DOC");
                xmlAttAttachments = _factory.newXMLIcon("attachments", i2Locale.Image().getString("DOCUMENTS"));
                xmlAttAttachments.setALT(i2Locale.Alt().getString("IMG_ALT_VIEWDOC"));
                // A single attachment links straight to the attachment template. Two or more open
                // the item details on the DOC tab.
                if( rowAttachments == 1 )
                    xmlAttAttachments.setHyperLink("javascript:js_attachment_click('" + i2App.createLink(DiscoveryConstants.ATTACHMENT_TEMPLATE,props)+"','_self')");
                else
                    xmlAttAttachments.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE, props)+"','_self')");
            }

            XMLIcon xmlNotes = null;

            if( DiscoveryConstants.SHOW_NOTES )
            {
              int rowNotes = 0;

               try
               {
                 rowNotes = currXDItem.getNumberOfNotes();
               }
               catch(Exception e)
               {
                 // A failure reading the note count means no notes icon, not an error for the row.
                 rowNotes = 0;
               }

               if ( rowNotes > 0 )
               {
                  props.put("ITEM_TAB", "NOTE");

                  xmlNotes = _factory.newXMLIcon("notes", i2Locale.Image().getString("NOTES"));
                  xmlNotes.setALT(i2Locale.Alt().getString("IMG_ALT_VIEW_NOTE"));
                  xmlNotes.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE,props)+"','_self')");
               }
            }

            boolean isAcc = itemInfo.hasAccessories();
            XMLIcon xmlAttAcc = null;
            if(isAcc)
            {
                props.put("ITEM_TAB", "ACC");
                xmlAttAcc = _factory.newXMLIcon("accessories", i2Locale.Image().getString("ACCESSORIES"));
                xmlAttAcc.setALT(i2Locale.Alt().getString("IMG_ALT_VIEWACC"));
                xmlAttAcc.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE,props)+"','_self')");
            }

            boolean isComp = itemInfo.hasComponents();
            XMLIcon xmlAttComp = null;
            if(isComp)
            {
                props.put("ITEM_TAB", "COMP");
                xmlAttComp = _factory.newXMLIcon("components", i2Locale.Image().getString("COMPONENTS"));
                xmlAttComp.setALT(i2Locale.Alt().getString("IMG_ALT_VIEWCOMP"));
                xmlAttComp.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE,props)+"','_self')");
            }
            boolean isWhereUsed = itemInfo.hasWhereUsed();
            XMLIcon xmlAttWhere = null;
            if(isWhereUsed)
            {
                props.put("ITEM_TAB", "KIT");
                xmlAttWhere = _factory.newXMLIcon("whereused", i2Locale.Image().getString("WHERE_USED"));
                xmlAttWhere.setALT(i2Locale.Alt().getString("IMG_ALT_VIEWWHEREUSED"));
                xmlAttWhere.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE,props)+"','_self')");
            }

            boolean isHasSra = itemInfo.hasSRA();
            boolean isHasMra = itemInfo.hasMRA();
            XMLIcon xmlAttAlt = null;
            if (isHasSra || isHasMra)
            {
                props.put("ITEM_TAB", "ALT");
                xmlAttAlt = _factory.newXMLIcon("whereused", i2Locale.Image().getString("ALTERNATES"));
                xmlAttAlt.setALT(i2Locale.Alt().getString("IMG_ALT_VIEW_ALTERNATE"));
                xmlAttAlt.setHyperLink("javascript:js_submitForm('"+ i2App.createLink(DiscoveryConstants.ITEM_DETAILS_TEMPLATE, props)+"','_self')");
            }
            // Icons are appended in this fixed order, not the order they were built in above.
            // Absent icons are skipped, so an item with nothing to show gets an empty info cell.
            XMLData xmlAttData = _factory.newXMLData(INFO, null);
            if(xmlAttDetails != null)
                xmlAttData.addAttribute(xmlAttDetails);
            if(xmlAttAcc != null)
                xmlAttData.addAttribute(xmlAttAcc);
            if(xmlAttAttachments != null)
                xmlAttData.addAttribute(xmlAttAttachments);
            if(xmlNotes != null)
                xmlAttData.addAttribute(xmlNotes);
            if(xmlAttAlt != null)
                xmlAttData.addAttribute(xmlAttAlt);
            if(xmlAttWhere != null)
                xmlAttData.addAttribute(xmlAttWhere);
            if(xmlAttComp != null)
                xmlAttData.addAttribute(xmlAttComp);

            xmlAttData.setDisplay(true);
            xmlAttData.setIdentifier(INFO);
            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(xmlAttData.getNode());
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createNormalizedColumn()
    //--------------------------------------------------------------
    public void createNormalizedColumn(SessionBuiltin i2Session, RequestBuiltin i2Request, LocaleBuiltin i2Locale,
                                       XMLResults xmlResults, String colName, String priceColName,
                                       String currencyColName) throws DiscoveryException
    {
        try
        {
            // colName may be null; the column is then named after the heading built below.
            _colName = colName;
            // get the model manager
            ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");

            // get the price property from the xd form to determine the number
            // of decimal place to be used.
            XDFormProperty priceProp = HrefUtility.getXDFormPropByIdentifier(xmlResults.getXDForm(),
                                                                             "PRICE", mm);
            // Decimal places come from the PRICE form property, then from INT_ITEMS_PRICE, and
            // default to 2 when neither exists.
            if(priceProp == null)
              priceProp = HrefUtility.getXDFormPropByIdentifier(xmlResults.getXDForm(),
                                                                "INT_ITEMS_PRICE", mm);
            int displayPrecision = 2;

            if(priceProp != null){
                displayPrecision = priceProp.getDisplayPrecision();
            }

            Node header = xmlResults.getHeaderNode();
            if(header == null)
            {
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_HEADER_NODE"));

            }
            Node nd = xmlResults.getAttNodeForName(header, priceColName);
            if(nd == null)
            {
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
            }
            // For example, if the NORMALIZED text is "Normalized" and the price header reads
            // "Price", the heading is "Normalized Price".
            String colHeading = i2Locale.Text().getString("NORMALIZED") + " " + xmlResults.getValue(nd);
            if(_colName == null)
            {
                _colName = colHeading;
            }

            // The currency column must exist in the header, although here only its presence is
            // checked.
            nd = xmlResults.getAttNodeForName(header, currencyColName);
            if(nd == null)
            {
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
            }

            // This header is built before the currency checks. If one of the returns below is
            // taken, no node of this column is added, but _colName has already been changed.
            XMLData att = _factory.newXMLData(_colName, colHeading);

            // A missing Currency object, one that is not available, or a null code list each
            // return early with no nodes added.
            Currency currency = (Currency)mm.getCurrency();
            if(currency == null){
                return;
            }
            if(currency.isAvailable() == false){
                return;
            }
            ArrayList currencies = currency.getArrayListCurrencyCode();
            if(currencies == null)
                return;
            // Resolved once before the rows, because every row is converted into this single
            // currency. Throws when no usable currency can be found.
            String currentCurrency = getNormalizedCurrency(i2Session, i2Request, i2Locale);
            XMLList  list = null;
            ArrayList itemList = new ArrayList();
            XMLListItem item = null;
            for(int i = 0; i < currencies.size(); i++ ){
                // The entry matching the current normalized currency is preselected in the header
                // dropdown. Changing it calls changeNormalizedCurrency in the page.
                if(currentCurrency.equals((String)currencies.get(i)))
                    item = _factory.newXMLListItem((String)currencies.get(i),(String)currencies.get(i),true);
                else
                    item = _factory.newXMLListItem((String)currencies.get(i),(String)currencies.get(i),false);
                itemList.add(item);
            }

            list = _factory.newXMLList("NORMALIZED_CURRENCY","NORMALIZED_CURRENCY", itemList, "javascript:changeNormalizedCurrency(this)", null);
            list.setDisplay(true);
            att.addAttribute(list);
            list = null;

            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(att.getNode());
            String basePrice;
            String baseCurrency;
            String targetPrice;

            for(int i = 0; i < xmlResults.getItemsCount(); i++)
            {
                Node itemNode = xmlResults.getItemNodeAtIndex(i);
                if(itemNode == null)
                {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_CORRUPT_DATA_STRUCTURES"));
                }
                nd = xmlResults.getAttNodeForName(itemNode,priceColName);
                if(nd == null)
                {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
                }
                basePrice = xmlResults.getValue(nd);

                nd = xmlResults.getAttNodeForName(itemNode,currencyColName);
                if(nd == null)
                {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
                }
                baseCurrency = xmlResults.getValue(nd);

                targetPrice = currency.getTargetPrice(basePrice, baseCurrency,
                                                      currentCurrency, mm);

                String displayDataStr = null;

                String dataType = "FLOAT";
                if(targetPrice != null && targetPrice.length() != 0)
                {
                    String retStr[] = new String[2];

                    // getFormattedPrice fills both slots: [0] becomes the stored value and [1] the
                    // display string.
                    currency.getFormattedPrice(targetPrice,currentCurrency, retStr, displayPrecision);

                    displayDataStr = retStr[1];
                    targetPrice    = retStr[0];
                }
                else
                {
                    // A row whose price cannot be converted shows a localized message typed
                    // STRING, so that cell is not handled as a number.
                    targetPrice = i2Locale.Text().getString("COMMON_ERR_TXT_NO_NORMALIZED_PRICE");
                    dataType = "STRING";
                }

                att = _factory.newXMLData(_colName, targetPrice);
                att.setDataType(dataType);

                att.setIdentifier("normalized");
                if (displayDataStr != null) {
                  att.setDisplayValue(displayDataStr);
                }

                if (_ndList == null)
                {
                    _ndList = new ArrayList();
                }

                _ndList.add(att.getNode());
            }
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createSubtotalColumn()
    //--------------------------------------------------------------
    public void createSubtotalColumn(SessionBuiltin i2Session, RequestBuiltin i2Request, LocaleBuiltin i2Locale,
                                     XMLResults xmlResults, String qtyColName, String priceColName,
                                     String currencyColName, String subtotalColName, String subtotalColLabel)
                                     throws DiscoveryException
    {
        // generate the subtotal column using the quantity, base currency, and price node values
        String price;     // unit price of the item
        // Declared outside the loop so that, once set, it is reused. In normalized mode it is the
        // normalized currency for every row. Otherwise it is read from each row's currency
        // column.
        String baseCurrency = null;
        try
        {
            _colName = subtotalColName;

            // -1 means "no quantity"; a total is computed only when qty differs from it.
            double qty = -1;
            ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");

            XMLData att = _factory.newXMLData(_colName, subtotalColLabel);
            XDFormProperty priceProp = HrefUtility.getXDFormPropByIdentifier(xmlResults.getXDForm(),
                                                                             "PRICE", mm);
            if(priceProp == null)
              priceProp = HrefUtility.getXDFormPropByIdentifier(xmlResults.getXDForm(),
                                                                "INT_ITEMS_PRICE", mm);

            int displayPrecision = 2;

            if(priceProp != null){
                displayPrecision = priceProp.getDisplayPrecision();
            }

            // In normalized mode the header and each cell get the "normalized" identifier.
            if(_normalized)
              att.setIdentifier("normalized");

            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(att.getNode());
            Node nd = null, itemNode = null;

            Currency cur = new Currency(mm);
            String currentCurrency = null;

            // if this column is displayed in the normalized currency, use the
            // normalized currency for all rows
            if(_normalized)
              baseCurrency = getNormalizedCurrency(i2Session, i2Request, i2Locale);

            for(int i = 0; i<xmlResults.getItemsCount(); i++)
            {
                String total = "";
                // Reset for each row so one row's quantity never carries into the next.
                qty          = -1;

                itemNode = xmlResults.getItemNodeAtIndex(i);

                if (itemNode == null) {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_CORRUPT_DATA_STRUCTURES") );
                }

                nd = xmlResults.getAttNodeForName(itemNode, priceColName);
                if (nd == null) {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PRICE_COL"));
                }
                price = xmlResults.getValue(nd);

                //get the quantity value from the item node
                nd = xmlResults.getAttNodeForName(itemNode, qtyColName);
                // The quantity column must be present on the item node, even though the quantity
                // itself comes from getQtyAtIndex.
                if (nd == null) {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL") );
                }

                qty = xmlResults.getQtyAtIndex(i);

                // Read for every row when not normalized. A null currencyColName skips this, and
                // without normalization the totals then stay unformatted.
                if(!_normalized && currencyColName != null) {
                   nd = xmlResults.getAttNodeForName(itemNode, currencyColName);
                   if (nd == null) {
                     throw new DiscoveryException( i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_CURRENCY_COL"));
                   }
                   baseCurrency = xmlResults.getValue(nd);
                }

                String displayDataStr = null;

                // multiply the unit price times the quantity
                // note: if no quantity or price, leave the total blank
                try
                {
                    // For example, qty 3 and price "2.50" give "7.5" before formatting. If qty is
                    // -1 or the price is empty, total stays "". A non-numeric price throws
                    // NumberFormatException, which is caught below and leaves total blank. If
                    // formatting throws it instead, total keeps the unformatted product and no
                    // display value is set.
                    if (qty != -1  && price != null && price.length() > 0) {
                        total = String.valueOf(qty*(new Double(price).doubleValue()));
                    }

                    // Blank totals are passed to formatting as well whenever a currency is known.
                    if(baseCurrency != null) {
                        String retStr[] = new String[2];

                        cur.getFormattedPrice(total, baseCurrency,
                                              retStr, displayPrecision);

                        displayDataStr = retStr[1];
                        total          = retStr[0];
                    }
                }
                catch (NumberFormatException ex)
                {
                    // leave the total blank
                }
                // Every subtotal cell is typed FLOAT, blank ones included.
                String dataType = "FLOAT";

                att = _factory.newXMLData(_colName, total);
                att.setDataType(dataType);

                if(_normalized)
                  att.setIdentifier("normalized");

                if(displayDataStr != null)
                  att.setDisplayValue(displayDataStr);

                if (_ndList == null)
                {
                    _ndList = new ArrayList();
                }
                _ndList.add(att.getNode());
           } //end for xmlresults.getItemsCount()

        }catch(Exception ex)
        {
           throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  createNormalizedSubtotalColumn()
    //--------------------------------------------------------------
    public void createNormalizedSubtotalColumn(SessionBuiltin i2Session, RequestBuiltin i2Request, LocaleBuiltin i2Locale,
                                               XMLResults xmlResults, String qtyColName, String priceColName,
                                               String currencyColName, String subtotalColName, String subtotalColLabel)
                                               throws DiscoveryException
    {
        // This flag switches createSubtotalColumn to the normalized currency and identifier. It is
        // cleared afterwards so later plain subtotal columns are unaffected. The label is prefixed
        // with the locale's NORMALIZED text.
        _normalized = true;

        createSubtotalColumn(i2Session, i2Request, i2Locale,
                             xmlResults, qtyColName, priceColName,
                             currencyColName, subtotalColName,
                             i2Locale.Text().getString("NORMALIZED") + " " + subtotalColLabel );
        _normalized = false;
    }

    //--------------------------------------------------------------
    //  addHeaderAtt()
    //--------------------------------------------------------------
    /**
     * addHeaderAtt, Public method to add header for XMLAtt
     * @param i2Locale, a handle to the locale
     * @param att, a reference to the XMLAtt
     * @param colName, a String specifying he column name
     * @exception DiscoveryException
     */

    public void addHeaderAtt(LocaleBuiltin i2Locale, XMLAttribute att, String colName) throws DiscoveryException
    {
        try
        {
            // Both arguments are required. The node is appended as-is and the column name is taken
            // from colName.
            if(colName == null || att == null)
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
            if (_ndList == null)
                _ndList = new ArrayList();
            _ndList.add(att.getNode());
            _colName = colName;
        }
        catch(Exception ex)
        {
            throw new DiscoveryException(ex);
        }
    }


    //--------------------------------------------------------------
    //  addHeaderAtt()
    //--------------------------------------------------------------
    public void addHeaderAtt(LocaleBuiltin i2Locale, HTMLAttribute att, String colName) throws DiscoveryException
    {
        try
        {
            if(colName == null || att == null) 
                throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
            if (_ndList == null)
                _ndList = new ArrayList();
            // Each getNode call builds a new node, so the node added is a second one built from
            // the same attribute. Types that getNode maps to null add nothing, but _colName is
            // still set.
            if(getNode(att)!= null)
               _ndList.add(getNode(att));
            _colName = colName;
        }
        catch(Exception ex)
        {
           throw new DiscoveryException(ex);
        }
    }

    //--------------------------------------------------------------
    //  addValueAtt()
    //--------------------------------------------------------------
    /**
     * addValueAtt, Public method to add a value for XMLAtt
     * @param i2Locale, a handle to the locale
     * @param att, a reference to the XMLAtt
     * @exception Exception
     */

    public void addValueAtt(LocaleBuiltin i2Locale, XMLAttribute att) throws Exception
    {
            try 
            {
                // Unlike addHeaderAtt, this does not change _colName.
                if(att == null)
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
                if (_ndList == null)
                    _ndList = new ArrayList();
                _ndList.add(att.getNode());

            }catch(Exception ex)
            {
                throw new DiscoveryException(ex);
            }
    }
    //----------------------------------------------------------------------------------------------
    //  addValueAtt()
    //----------------------------------------------------------------------------------------------
    /**
     * public method addValueAtt(), to add a value node for the given HTMLAtt
     * @param i2Locale, a handle to the locale
     * @param att, a reference to the current HTMLAtt
     * @exception Exception
     */

    public void addValueAtt(LocaleBuiltin i2Locale, HTMLAttribute att) throws Exception
    {
           try
            {
                if(att == null)
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_COLUMN_NAME"));
                if (_ndList == null)
                    _ndList = new ArrayList();
                // As in addHeaderAtt, the node added comes from a second getNode call, and
                // unmapped types add nothing.
                if(getNode(att) != null)
                   _ndList.add(getNode(att));
            }catch(Exception ex)
            {
                throw new DiscoveryException(ex);
            }
    }
    //--------------------------------------------------------------
    //  getXMLNodes()
    //--------------------------------------------------------------
    /**
     * Public method getXMLNodes()
     * @return _ndList, the arraylist contain XML node values
     */

    public ArrayList getXMLNodes()
    {
        // Returns the list itself, not a copy, and null until a node has been added. Nodes appear
        // in the order added: for the create methods, a header followed by one node per row.
        return _ndList;
    }

    //--------------------------------------------------------------
    //  appendNode()
    //--------------------------------------------------------------
    /**
     * Public method appendNode()
     * @param nd, the node to be appended
     * @exception DiscoveryException
     */

    public void appendNode(Node nd) throws DiscoveryException
    {
        // Null nodes are ignored rather than added.
        if(nd == null) return;

        if(_ndList == null)
            _ndList = new ArrayList();
        _ndList.add(nd);
    }

    //-----------------------------------------------------------------------
    //  setCommonAtt
    //-----------------------------------------------------------------------
    /**
     * Private method setCommonAtt
     * @param xmlAtt, the current xml attribute
     * @param att, the current HTML attribute
     * @return void
     */

     private void setCommonAtt(XMLAttribute xmlAtt, HTMLAttribute att)
     {
          xmlAtt.setDisplayValue(att.getDisplayValue());
          xmlAtt.setDisable(att.getDisable());
          xmlAtt.setDisplay(att.getDisplay());
          xmlAtt.setDisplayHint(att.getDisplayHint());
          xmlAtt.setIdentifier(att.getIdentifier());
          String val = att.getXDFormIndex();

          // The form index is applied only when non-empty and must be an integer string, otherwise
          // NumberFormatException is thrown.
          if(val != null && val.length()>0)
              xmlAtt.setXDFormIndex(new Integer(val));
     }

     //-----------------------------------------------------------------------
     //  getNode()
     //-----------------------------------------------------------------------
     /**
      * Private method getNode()
      * @param  att, the given HTML attribute
      * @return Node, the XML node to be created
      */

     private Node getNode(HTMLAttribute att)
     {
          // type must not be null. Only DATA, CHECKBOX and EDITBOX produce a node; every other
          // type returns null and callers then add nothing.
          String type = att.getType();

          // Data
          if(type.equals("DATA"))
          {
              XMLData xmlAtt = _factory.newXMLData(att.getName(), att.getValue());
              setCommonAtt(xmlAtt, att);
              xmlAtt.setDataType(att.getAttValue("DataType"));
              xmlAtt.setHyperLink(att.getAttValue("HyperLink"));
              xmlAtt.setOnMouseOut(att.getAttValue("OnMouseOut"));
              xmlAtt.setOnMouseOver(att.getAttValue("OnMouseOver"));
              xmlAtt.setUOM(att.getAttValue("Uom"));
              return xmlAtt.getNode();
          }

          // CheckBox
          if(type.equals("CHECKBOX"))
          {
              XMLCheckBox xmlAtt = _factory.newXMLCheckBox(att.getName(), att.getValue());
              setCommonAtt(xmlAtt, att);
              xmlAtt.setOnClick(att.getAttValue("OnClick"));
              xmlAtt.setState(att.getAttValue("State"));
              return xmlAtt.getNode();
          }

          // EditBox
          if(type.equals("EDITBOX"))
          {
              XMLEditBox xmlAtt = _factory.newXMLEditBox(att.getName(), att.getValue());
              setCommonAtt(xmlAtt, att);
              String val = att.getAttValue("Maxlength");
              // Maxlength, and Size below, are applied only when non-empty, and each must parse as
              // an integer.
              if(val != null && val.length()>0)
                 xmlAtt.setMaxLength(new Integer(val));

              xmlAtt.setOnBlur(att.getAttValue("OnBlur"));
              xmlAtt.setOnChange(att.getAttValue("OnChange"));
              xmlAtt.setOnFocus(att.getAttValue("OnFocus"));
              val = att.getAttValue("Size"); 

              if(val != null && val.length()>0)
                 xmlAtt.setSize(new Integer(val));
              return xmlAtt.getNode();
          }

          // list item
          if(type.equals("LIST_ITEM"))
          {
              return null;
          }

          // radio button
          if(type.equals("RADIO_BUTTON"))
          {
              return null;
          }

          // icon
          if(type.equals("ICON"))
          {
              return null;
          }

          // unknown type
          return null;
     }
     //--------------------------------------------------------------
     //  get/setColName,allItemSelected, get/setFromTabScreen
     //--------------------------------------------------------------

     /**
      * Public method getColmnName
      * @return _colName, the column name
      */
     public String getColName() { return _colName;}

     /**
      * Public method setColName
      * @param colName, the column name to be set
      */
     public void setColName(String colName)
     {
        _colName = colName;
     }

     /**
      * getFromTabScreen, the public method to get from the tab screen
      * @return, _fromTabScreen
      */
     public boolean getFromTabScreen()
     {
         return _fromTabScreen;
     }

    /**
      * setFromTabScreen, the public method to set from the tab screen
      * @param, fromTab
      */
     public void setFromTabScreen(boolean fromTab)
     {
        _fromTabScreen = fromTab;
     }

     /**
      * allItemSelected, indicates if all the items are selected
      * @return _allItemsSelected, true is all items are selected else false
      */

     public boolean allItemSelected()
     {
        return _allItemsSelected;
     }

     //--------------------------------------------------------------
     //  getNormalizedCurrency()--Private method to get the normalized currency
     //--------------------------------------------------------------
     /*
      * @param i2Session, a handle to the session
      * @param i2Request, a handle to the reuest object
      * @param i2Locale, a handle to the locale
      * @return, currentCurrency, the current normalized currency
      */

     private String getNormalizedCurrency(SessionBuiltin i2Session,
                                          RequestBuiltin i2Request,
                                          LocaleBuiltin i2Locale 
                                         ) throws DiscoveryException
     {
        // Order of precedence: first a CURRENT_CURRENCY form value on the request, which is also
        // stored on the model; then the model's stored currency; then the personalization's
        // currency code, which is validated and stored. A Personalize object is required whenever
        // the request carries no currency, even if the model already holds one.
        ModelManager mm = (ModelManager) i2Session.get("MODEL_MANAGER");

        // First, determine if a new selection was made in a popup list of a previously generated column
        String currentCurrency = i2Request.Form().getString("CURRENT_CURRENCY", null);

        if(currentCurrency != null && currentCurrency.length()>0)
           // if so, save it
           mm.setNormalizedCurrency(currentCurrency);
        else
        {
           currentCurrency = mm.getNormalizedCurrency();
           Personalize pers = mm.getPersonalize();

           if (pers == null)
           {
             throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_TARGET_CURRENCY"));
           }
 
           // A changed personalization overrides the currency stored on the model.
           if(currentCurrency == null || currentCurrency.length() == 0 || pers.isChanged())
           {
              currentCurrency = pers.getCurrencyCode();
              if(currentCurrency == null || currentCurrency.length() == 0)
              {
                 throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_NO_PREFERRED_CURRENCY"));
              }
              else
              {
                 if(!pers.isCurrencyCodeValid())
                 {
                    throw new DiscoveryException(i2Locale.Text().getString("COMMON_ERR_TXT_INVALID_PREFERRED_CURRENCY"));
                 }
              }
              mm.setNormalizedCurrency(currentCurrency);
           }
        }

        return currentCurrency;
     } // getNormalizedCurrency()

     //--------------------------------------------------------------
     //  Instance Variables
     //--------------------------------------------------------------

    private  String[] _rows = null;
    private  XMLTable _xmlTable = null;
    private  String _colName = null;
    private  ArrayList _ndList = null;
    /**
     * Starts true and is only ever set to false, by addSelectValue.
     */
    private  boolean _allItemsSelected = true ;
    /**
     * Null means edit boxes get no onChange handler.
     */
    private  String  _onChange = null;
    private  XMLFactory _factory = null;
    private  boolean   _normalized = false;
    private  boolean  _fromTabScreen = false;

    private final static String INFO = "info";
    private final static String SELECT = "select";
    private final static String QUANTITY = "quantity";
    private final static String CHECKIT_JS = "checkIt(this)";
    private final static String QUANTITY_IDENTIFIER = "QUANTITY";

}
