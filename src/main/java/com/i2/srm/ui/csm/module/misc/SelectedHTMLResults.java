/*
 * Keeps a running set of selected result items in its own HTMLResults and adds to it the rows that
 * a submitted form marks as chosen. processForm first drops the items flagged on the previous pass
 * and copies the page's form and price map. It then walks the form fields: each "o_<row>_<objId>"
 * field whose row has an item is added to the set, and each "qty_<row>_..." field stores a
 * quantity on both result sets. processFormWithoutSubmit runs the same pass but flags what it
 * adds, so the next processForm call removes those items again.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.FormBuiltin;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class SelectedHTMLResults {
    /**
     * Accumulated selection that collects items over every processForm call, while the HTMLResults
     * passed in describes only the current page.
     */
    private HTMLResults _htmlResults = null;
    /**
     * True only during processFormWithoutSubmit, where it makes each added row flagged for removal
     * at the start of the next processForm.
     */
    private boolean _keepRemoveFlag = false;
    private boolean _multiple = false;
    /**
     * Next row number handed out when _multiple is set; it is never reset, so rows stay unique
     * across calls.
     */
    private int _newRow = 0;
    /**
     * Rebuilt on each processForm call as "name|name|..." for the chosen item fields, while
     * _currentPageQty holds "name|qty|" pairs.
     */
    private String _currentPageSelection = "";
    private String _currentPageQty = "";

    public SelectedHTMLResults(ModelManager mm) throws DiscoveryException {
        _htmlResults = new HTMLResults(mm);
    }

    public void setMultipleResults(boolean val) {
        _multiple = val;
    }

    // Object ID of the item at the row, or the part of the field name after the row number if there is no item
    private String getObjIDfromXDItem( HTMLResults xr, String rownumandobjId, String rownum, int objIdStartIdx ) throws DiscoveryException {
        XDItem xdItem = xr.getXDItemAtRow(rownum);
        String objId = null;
        try {
         // objIdStartIdx indexes the underscore inside rownumandobjId, so for "3_A17" with no item
         // at row 3 the ID taken is "A17".
         objId = ( (xdItem != null) ? xdItem.getObjectID() : rownumandobjId.substring(objIdStartIdx + 1, rownumandobjId.length()) );
        } catch(XDException ex)   {
          throw new DiscoveryException(ex.getMessage());
        }
        return objId;
    }
    

    public void processForm(SessionBuiltin i2Session, LocaleBuiltin i2Locale, FormBuiltin form, HTMLResults htmlResults) throws DiscoveryException, XDException {
        _currentPageSelection = "";
        _currentPageQty = "";


        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside addFromForm !!!");

        // Returning here leaves the per-page strings empty and the set unchanged, since flagged
        // items are removed only after this check.
        if ( htmlResults == null ) return;

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("*********** enum");

        // Removal comes before adding, so items flagged by an earlier processFormWithoutSubmit are
        // dropped while the ones added below survive.
        _htmlResults.removeFlaggedItems(i2Session);
        
        if ( htmlResults.getXDForm() != null ) 
            _htmlResults.setXDForm( htmlResults.getXDForm() );
        
        if ( htmlResults.getItemPriceInfoMap() != null ) 
            _htmlResults.setItemPriceInfoMap( htmlResults.getItemPriceInfoMap() );
        
        Enumeration enumeration  = form.attributeNames();         
        boolean rearrangeItem    = false;
        Hashtable nameHT       = null;
        int namekey = 0;
        
        int eventType = form.getInt("EVENT_TYPE",-1);
        ModelManager mm = (ModelManager)i2Session.get("MODEL_MANAGER");
        int currentScreenId = mm.getCurrentScreenID();
        
        // For these event types and screens, item fields are taken in ascending row order instead
        // of enumeration order.
        if ( eventType == 325 || eventType == 326 || eventType == 53 || eventType == 54 || 
             eventType == 307 || eventType == 84  || eventType == 85  || eventType == 312 || 
             currentScreenId == 24 || currentScreenId == 25) {                  
            nameHT = rearrageElement(form);
            rearrangeItem  = true;
        }                
                
        boolean qtyExists = false;
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            String value = form.getString(name);
            // A radio button posts the chosen field name as its value; the swap makes name the
            // "o_..." field and value the marker "radiobutton", which later steps test.
            if ( name.equals("radiobutton")) {
                String temp = name;
                name = value;
                value = temp;
            }
            
                        
            // A list's box "o_<listId>" (list manager) has no row part: it is no item field.
            if (name.indexOf("o_") == 0 && name.indexOf("_", 2) > 0) {    
                // The n-th non-radio item field met is replaced by the field with the n-th
                // smallest row, so items are added in row order, and value is reread for the
                // substituted name.
                if ( rearrangeItem && !"radiobutton".equals(value) ) {
                    name  = (String)nameHT.get(namekey+"");
                    value = form.getString(name);
                    namekey++;
                }
                // Field names look like "o_<row>_<objId>", so "o_3_A17" gives rownum "3".
                String rownumandobjId = name.substring(2, name.length());
                int objIdStartIdx = rownumandobjId.indexOf("_");
                String rownum = rownumandobjId.substring(0, objIdStartIdx);
                String objId = getObjIDfromXDItem(htmlResults, rownumandobjId, rownum, objIdStartIdx);
               
              
                XDItem item = null;
                if (rownum != null) item = htmlResults.getXDItemAtRow(rownum);
                String newRownum = rownum;

                if (item != null && objId != null && rownum!=null) {
                                      
                    String key = htmlResults.getAttNodeForName( rownum, "select");                    
                    // A row without a "select" attribute is skipped, along with the CHECKED update
                    // at the end of the loop body.
                    if (key == null) continue;
                   
                    // With multiple result sets, a checkbox counts only if the row's select
                    // attribute is named exactly like this field.
                    if (!value.equals("radiobutton") && _multiple) {
                        String itemAttName = htmlResults.getElementValue(key, "Name");                       
                        if (itemAttName == null) continue;
                        if (!itemAttName.equals(name)) { 
                            continue;
                        }
                    }

                    // With _multiple set and two earlier picks, page rows 3 and 7 chosen now
                    // become rows "2" and "3" in the set; otherwise the page row is kept.
                    newRownum = getRowIfMultipleResultsSets(rownum);
                    _currentPageSelection += name + "|";

                    _htmlResults.addItemNode( i2Locale, rownum, htmlResults, newRownum );

                    if (_keepRemoveFlag)
                        _htmlResults.flagItemForRemove(newRownum); 
                }
            }
            else if (name.indexOf("qty_") == 0) {
                qtyExists = true;
                // Quantities are recorded only for single result sets, and on both result sets.
                if (!_multiple) {
                    String rownumandobjId = name.substring(4, name.length());
                    int objIdStartIdx = rownumandobjId.indexOf("_");
                    String rownum = rownumandobjId.substring(0, objIdStartIdx);
                    String qty = form.getString(name);
                    if (qty != null) {
                        _currentPageQty += name + "|" + qty + "|";
                        _htmlResults.setQtyAtRow(rownum, qty);
                        htmlResults.setQtyAtRow(rownum, qty);
                    }
                }
            }
            
            _htmlResults.setColumnValue("select", "State", "CHECKED");               
        }
    }

    public void processFormWithoutSubmit(SessionBuiltin i2Session, LocaleBuiltin i2Locale, FormBuiltin form, HTMLResults htmlResults) throws Exception
    {
        _keepRemoveFlag = true;
        processForm(i2Session, i2Locale, form, htmlResults);
        _keepRemoveFlag = false;
    }

    public HTMLResults getHTMLResults() {
        return _htmlResults;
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
    
    // Maps "0", "1", ... to the item field names, ordered by row number
    private Hashtable rearrageElement(FormBuiltin form) {
        Enumeration enumeration = form.attributeNames();         
        Hashtable nameHT1       = new Hashtable();     
        Hashtable nameHT2       = new Hashtable();     
        ArrayList rownumArray   = new ArrayList();        
        
        while (enumeration.hasMoreElements()) {            
            String name  = (String) enumeration.nextElement();
            if (name.indexOf("o_") == 0 && name.indexOf("_", 2) > 0) {  
                String rownumandobjId = name.substring(2, name.length());
                int objIdStartIdx = rownumandobjId.indexOf("_");
                String rownum = rownumandobjId.substring(0, objIdStartIdx);                  
                nameHT1.put(rownum, name);
                // new Integer requires the row part to be a decimal integer.
                rownumArray.add(new Integer(rownum));
            }
        }
      
        // Sorting as Integer gives numeric order: o_10_B and o_2_A yield "0" for "o_2_A" and "1"
        // for "o_10_B", where string order would put 10 first.
        Collections.sort(rownumArray);
        for ( int i = 0; i < (rownumArray.size()); i++){
            Integer row = (Integer)rownumArray.get(i);            
            String name = (String)nameHT1.get(row.toString());      
            nameHT2.put(i+"",name);                                
        }
        return nameHT2;
    }
}
