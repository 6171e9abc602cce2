/*
 * Builds a running selection of result items in its own XMLResults, adding item nodes from the
 * page's XMLResults for each chosen "o_<row>_<objId>" form field. processForm removes the items
 * flagged earlier, then on a first pass adds each matching item and, when the set has no header
 * yet, the page header. The select attributes of that header and of each added item are marked
 * CHECKED. qty_ fields store quantities on both result sets, and a second pass, for single result
 * sets only, writes each stored quantity into the added item's quantity field.
 * processFormWithoutSubmit flags the items it adds so that the next processForm removes them.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.FormBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;

import java.util.Enumeration;

import org.w3c.dom.Node;

public class SelectedXMLResults {
    /**
     * Accumulates items over calls, while the XMLResults passed to processForm holds only the
     * current page.
     */
    private XMLResults _xmlResults = null;
    private boolean _keepRemoveFlag = false;
    private boolean _multiple = false;
    /**
     * Row counter used only in _multiple mode; it keeps counting across calls, so rows in the set
     * stay unique.
     */
    private int _newRow = 0;
    private String _currentPageSelection = "";
    private String _currentPageQty = "";

    public SelectedXMLResults(ModelManager mm, SessionBuiltin i2Session, LocaleBuiltin i2Locale) throws DiscoveryException {
        _xmlResults = new XMLResults(mm, i2Session, i2Locale);
    }

    public void setMultipleResults(boolean val) {
        _multiple = val;
    }

    // Object ID of the item at the row, or the part of the field name after the row number if there is no item
    private String getObjIDfromXDItem( XMLResults xr, String rownumandobjId, String rownum, int objIdStartIdx ) throws DiscoveryException {
        XDItem xdItem = xr.getXDItemAtRow(rownum);
        String objId = null;
        try {
         objId = ( (xdItem != null) ? xdItem.getObjectID() : rownumandobjId.substring(objIdStartIdx + 1, rownumandobjId.length()) );
        } catch(XDException ex)   {
          throw new DiscoveryException(ex.getMessage());
        }
        return objId;
    }
    

    public void processForm(SessionBuiltin i2Session, FormBuiltin form, XMLResults xmlResults) throws DiscoveryException {
        _currentPageSelection = "";
        _currentPageQty = "";
        
        if ( xmlResults != null )
            _xmlResults.setXDForm( xmlResults.getXDForm() );

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside addFromForm !!!");

        if ( xmlResults == null ) return;

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("*********** enum");

        // Done before adding, so only items from an earlier processFormWithoutSubmit are dropped.
        _xmlResults.removeFlaggedItems(i2Session);

        Enumeration enumeration = form.attributeNames();         
        boolean qtyExists = false;
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            String value = form.getString(name);
            // A radio button posts the chosen field name as its value; after the swap, value
            // "radiobutton" marks a radio row for the Value test below.
            if ( name.equals("radiobutton")) {
                String temp = name;
                name = value;
                value = temp;
            }

            if (name.indexOf("o_") == 0) {
                // The row is the text between "o_" and the next underscore: "o_3_A17" gives row
                // "3" and, with no item at that row, object ID "A17".
                String rownumandobjId = name.substring(2, name.length());
                int objIdStartIdx = rownumandobjId.indexOf("_");
                String rownum = rownumandobjId.substring(0, objIdStartIdx);
                String objId = getObjIDfromXDItem(xmlResults, rownumandobjId, rownum, objIdStartIdx);
               
                Node itemNode = null;
                if (rownum != null) itemNode = xmlResults.getItemNodeAtRow(rownum);
                String newRownum = rownum;

                if (itemNode != null && objId != null && rownum!=null) {
                                      
                    Node attNode = xmlResults.getAttNodeForName(itemNode, "select");                    
                    if (attNode == null) continue;

                    String itemAttName;                  
                    // A radio row matches when the select attribute's Value equals the posted
                    // field name, and a checkbox row matches on its Name.
                    if ( value.equals("radiobutton") ){
                        itemAttName = xmlResults.getElementValue(attNode, "Value");
                    }
                    else{                       
                        itemAttName = xmlResults.getElementValue(attNode, "Name");
                    }

                    if (itemAttName != null && itemAttName.equals(name)) {
                        // The header is added only when the set has none; it is then read back
                        // from the set, so CHECKED is set through the set's own header node.
                        if (_xmlResults.getHeaderNode() == null) {
                            Node header = xmlResults.getHeaderNode();
                            if (header != null) {
                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("Adding header node");

                                _xmlResults.addHeaderNode(i2Session, header);
                                if ( xmlResults.getXDForm() != null ) 
                                    _xmlResults.setXDForm( xmlResults.getXDForm() );
                                header = _xmlResults.getHeaderNode();
                                attNode = _xmlResults.getAttNodeForName(header, "select");
                                if (attNode != null)
                                    _xmlResults.setElementValue(i2Session, attNode, "State", "CHECKED");
                            }
                        }

                        // With _multiple set, each added item takes the next counter value, such
                        // as "0" and then "1"; otherwise it keeps the page row.
                        newRownum = getRowIfMultipleResultsSets(rownum);
                        _currentPageSelection += name + "|";

                        _xmlResults.addItemNode(i2Session, itemNode, newRownum, objId, xmlResults.getXDItemAtRow(rownum));
                        // The node is reread from the set at its new row, and its attribute is
                        // found by the field name itself before being marked CHECKED.
                        itemNode = _xmlResults.getItemNodeAtRow(newRownum);
                        attNode = _xmlResults.getAttNodeForName(itemNode, name);
                        if (attNode != null)
                            _xmlResults.setElementValue(i2Session, attNode, "State", "CHECKED");

                        if (_keepRemoveFlag)
                            _xmlResults.flagItemForRemove(newRownum); 
                    }
                }
            }
            else if (name.indexOf("qty_") == 0) {
                qtyExists = true;
                // Quantities are kept for single result sets only, and on both result sets.
                if (!_multiple) {
                    String rownumandobjId = name.substring(4, name.length());
                    int objIdStartIdx = rownumandobjId.indexOf("_");
                    String rownum = rownumandobjId.substring(0, objIdStartIdx);
                    String qty = form.getString(name);
                    if (qty != null) {
                        _currentPageQty += name + "|" + qty + "|";
                        _xmlResults.setQtyAtRow(rownum, qty);
                        xmlResults.setQtyAtRow(rownum, qty);
                    }
                }
            }
        }
        // Second pass: copy the quantities into the selected items' quantity fields
        enumeration = form.attributeNames(); 
        // Because this runs after the first loop, every selected item is already in the set,
        // whatever order the fields come in. With qtyExists false or _multiple set, the body never
        // runs.
        while (enumeration.hasMoreElements() && qtyExists && !_multiple) {        	          	
            String name = (String) enumeration.nextElement();
            String value = form.getString(name);
            if ( name.equals("radiobutton")) {
                // Only the name is swapped, because value is not used again in this pass.
                name = value;
            }
            
            if (name.indexOf("o_") == 0) {
                String rownumandobjId = name.substring(2, name.length());
                int objIdStartIdx = rownumandobjId.indexOf("_");
                String rownum = rownumandobjId.substring(0, objIdStartIdx);
                String objId = getObjIDfromXDItem(xmlResults, rownumandobjId, rownum, objIdStartIdx);
               
                Node nd = null; 
                if(rownum !=null){
                   // Since _multiple is false here, this returns rownum unchanged and leaves the
                   // counter alone, so the set's row equals the page row.
                   rownum = getRowIfMultipleResultsSets(rownum);
                   nd = _xmlResults.getItemNodeAtRow(rownum);
                }

                if (nd != null && objId != null && rownum!=null) {

                    // The set's node must carry a select attribute named like this field, so only
                    // selected items get a quantity.
                    Node attNode = xmlResults.getAttNodeForName(nd, "select");            
                    if (attNode == null) continue;           
                    String itemAttName = xmlResults.getElementValue(attNode, "Name");
                   
                    if (itemAttName != null && itemAttName.equals(name)) {
                        // The field name is rebuilt from the row and object ID, so row 3 with ID
                        // A17 gives "qty_3_A17", the same as the qty_ field read in the first
                        // pass.
                        String qty = "qty_" + rownum + "_" + objId;
                        if (qty == null || qty.length() == 0)
                            qty = "";
                        attNode = _xmlResults.getAttNodeForName(nd, qty);
       
                        if (attNode == null) continue;
                        // Writes the quantity stored for this row in the first pass into the
                        // field's Value.
                        _xmlResults.setElementValue(i2Session, attNode, "Value", _xmlResults.getStrQtyAtRow(rownum));
                    }
                }
            }
        }
    }

    public void processFormWithoutSubmit(SessionBuiltin i2Session, FormBuiltin form, XMLResults xmlResults) throws Exception
    {
        // The flag is on only for this call, so the items it adds are removed at the start of the
        // next processForm.
        _keepRemoveFlag = true;
        processForm(i2Session, form, xmlResults);
        _keepRemoveFlag = false;
    }

    public XMLResults getXMLResults() {
        return _xmlResults;
    }

    private String getRowIfMultipleResultsSets(String rowNum) {
        if (!_multiple)
            return rowNum;
        String strRow = String.valueOf(_newRow);
        _newRow++;
        return strRow;
    }

    public String getCurrentPageSelection() {
        return _currentPageSelection;
    }

    public String getCurrentPageQty() {
        return _currentPageQty;
    }
}
