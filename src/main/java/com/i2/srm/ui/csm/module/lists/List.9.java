package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * A list whose rows are items of the list type's element class. Each row points back to the list
 * object and to one reference class item.
 */
public class List
{

    /**
     * Starts at 0 and is returned by getCountInPage.
     */
    private int count = 0;


    //For List Details
    public String _name;
    public int _numberOfRows = 0;
    public ListType _typeObj;
    public String _modifiedDate;

    private XDItem _listObject = null;
    private XDClass _elementXDClass;
    private ModelManager _mm;
    private HTMLResults _duplicateItem;
    /**
     * Row removed from the duplicate results before each insert.
     */
    private String _rowIDForRefOBJID = "";

    /**
     * Written by setPriceTypeAndPriceMethod and kept between calls.
     */
    String priceType=null,priceMethod=null;

    /*
     * Finds the manufacturer part no and site name properties in the form of the item at the given row.
     */
    private XDFormProperty[] getMfrPartNoAndSiteNameProp(HTMLResults htmlResults, String row, XDFormProperty[] xdFormProps)
                                                  throws XDException, DiscoveryException
    {
        XDItem itemhres = htmlResults.getXDItemAtRow(row);
        XDForm aform = itemhres.getXDForm();
        XDFormProperty[] frmprop  = aform.getExpandedXDFormProperties(true);

        boolean foundMfrPart = false;
        boolean foundSite    = false;

        for (int k=0; k<frmprop.length; k++) {
            if (frmprop[k].getDBName().equals("SPM_MFR_PART_NO_")) {
                xdFormProps[0] = frmprop[k];
                foundMfrPart = true;
            }

            if (frmprop[k].getDBName().equals("A_SITE_NAME")) {
                xdFormProps[1] = frmprop[k];
                foundSite = true;
            }

            // Stops once both are found. Until then, a later property with the same DB name
            // replaces an earlier one.
            if (foundMfrPart && foundSite)
                break;
        } // end for

        return xdFormProps;
    } // end getMfrPartNoAndSiteNameProp

    /**
     * Adds one row to list.
     * 
     * @param refClassObjId - OBJ_ID of item details to add
     * @param qty           - quantity value
     * 
     * @return "0" if all is good, otherwise a message.
     * 
     * @throws XDException upon error encountered.
     */
    public String addInternalRow(LocaleBuiltin i2Locale, String refClassObjId, String suppObjId, double qty, String priceStr, String refPtrBasePrice, Vector objIdVec) throws XDException{
        // Passes null for both internal part ids, so those pointer columns are skipped.
        return addInternalRow(i2Locale, refClassObjId,  suppObjId, null, null, qty, priceStr, refPtrBasePrice, objIdVec);
    }
    
     /**
     * Adds one row to list.
     * 
     * @param refClassObjId - OBJ_ID of item details to add
     * @param qty           - quantity value
     * 
     * @return "0" if all is good, otherwise a message.
     * 
     * @throws XDException upon error encountered.
     */
    public String addInternalRow(LocaleBuiltin i2Locale, String refClassObjId, String suppObjId, String intPartObjId, String intPartSiteObjId, double qty, String priceStr, String refPtrBasePrice, Vector objIdVec) throws XDException{
        CommonFunc.debug("***** addInternalRow : singleRow*****");
        String opRes = "0"; // the return code or message to return
        // With a null vector the id is recorded in a local vector only, so the caller sees
        // nothing.
        if (objIdVec == null )
            objIdVec = new Vector();

        boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
        boolean showDupMessage = false;
        CommonFunc.debug("list.java addDupRow " + addDupRow);
        try {
            // The element class is resolved once and cached for later calls.
            if(_elementXDClass==null )
                _elementXDClass = _typeObj.getElementsXDClass();

            XDForm frm = _elementXDClass.getDetailXDForm();
            frm.setDataReturnMode(false);
            frm.getExpandedXDFormProperties(true);
            XDItemSet itSet = frm.getXDItemSet();
            XDFormProperty formProp = null;

            //set flag to know weather all required parameters has benn set or not
            int setFlag = 0;
            boolean isInsert = false;

            if (objIdVec != null) {
                isInsert = true;
                CommonFunc.debug("isInsert"+isInsert);
                CommonFunc.debug("_rowIDForRefOBJID" + _rowIDForRefOBJID);
                // Drops the row at _rowIDForRefOBJID from the duplicate results so the remaining
                // items are displayed. This needs both _rowIDForRefOBJID and _duplicateItem to be
                // non-null.
                if (isInsert && _rowIDForRefOBJID != null && _duplicateItem!= null ) {
                    CommonFunc.debug("_rowIDForRefOBJID " + _duplicateItem.getItemsCount());
                    //Remove the item from HTMLResults and JSP remaining items should be displayed
                    CommonFunc.debug("_duplicateItem 2" + _duplicateItem.getItemsCount());
                    _duplicateItem.removeItemNodeAtRow(_rowIDForRefOBJID);
                    CommonFunc.debug("Removed the item at _rowIDForRefOBJID" + _rowIDForRefOBJID);
                }
            }

            if (isInsert) {
                // The reference id is recorded before the insert runs. It stays in the vector even
                // if executeEdit later fails.
                objIdVec.add(refClassObjId);
                // Every value below is written to this newly appended row.
                int rowId = itSet.insertRowAtEnd();
                XDItem item = itSet.getXDItem(rowId);
                boolean supplierPtrFound = false;         
                boolean intPartPtrFound = false;
                boolean intPartSitePtrFound = false;
                boolean refPtrFound = false;
                boolean refPtrBasePriceFound = false;
                
                if (_listObject == null) {
                    // The list object is loaded lazily. It is the value written to the list
                    // pointer column.
                    getListObject(i2Locale);
                }
                if(DiscoveryConstants.DEBUG) {
                    System.out.println(" === itset form owner === " + itSet.getXDForm().getLabel());
                }
                
                for (int c = 0; c < itSet.getNumberOfColumns(); ++c) {
                    formProp = itSet.getXDFormProperty(c);
                    if (formProp.isPointer()) {
                        XDClass refXDClass = formProp.getPointedAtXDClass();
                        //Set the pointer to the list
                        if ( refXDClass.getLabel().equals(this._mm.getDiscoveryClasses().getClassLabel("CSM_TBL_LIST")) ) {
                            itSet.setPointerValue(rowId, formProp, _listObject);
                            //Increment setFlag
                            ++setFlag;

                        }
                        // Set the reference class pointer
                        if ( !refPtrFound && refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                            refPtrFound = true;
                            itSet.setStringValue(rowId, formProp, refClassObjId);
                            ++setFlag;
                        }

                        // A null id skips this column entirely. An empty string marks the column
                        // as found but leaves it unset. The same rule applies to the internal
                        // part, internal part site and base price pointers below.
                        if ( suppObjId !=null && !supplierPtrFound  && refXDClass.getLabel().equals(_typeObj.getRefSupplier()) ) {
                            supplierPtrFound = true;
                            if (!suppObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, suppObjId);
                            }
                        }
                        
                        if ( intPartObjId !=null && !intPartPtrFound  && refXDClass.getLabel().equals(_typeObj.getRefIntPartNo()) ) {
                            intPartPtrFound = true;
                            if (!intPartObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, intPartObjId);
                            }
                        }
                        
                        if ( intPartSiteObjId !=null && !intPartSitePtrFound  && refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()) ) {
                            intPartSitePtrFound = true;
                            if (!intPartSiteObjId.equals("")) {
                                itSet.setStringValue(rowId, formProp, intPartSiteObjId);
                            }
                        }
                        
                        if ( refPtrBasePrice != null && !refPtrBasePriceFound && refXDClass.getLabel().equals(_mm.getDiscoveryClasses().getClassLabel("TBL_BASE_PRICE")) ) {
                            refPtrBasePriceFound = true;
                            if (!refPtrBasePrice.equals("")) {
                                itSet.setStringValue(rowId, formProp, refPtrBasePrice);
                            }
                        }
                    }
                    // This block is inside the column loop, so quantity and price are written
                    // again for each column with the same values. A failed quantity lookup is
                    // printed, and the quantity is then left unset.
                    XDFormProperty qtyFormProp = null;
                    try {
                        qtyFormProp = this._mm.getHrefCollection().getXDFormProperty(frm,
                                                                               "QUANTITY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ( qtyFormProp != null ) {
                        // Zero or negative quantities are stored as 0, so -3 becomes 0.
                        if (qty <= 0) {
                            qty = 0;
                        }
                        itSet.setXDValue(rowId, qtyFormProp, new XDValue(qty));
                    }
                    try {
                        CommonFunc.debug(" === item form === " + item.getXDForm().getLabel() + " == owner class == " + item.getXDForm().getOwningXDClass().getLabel());
                        
                        // The price is parsed with Double rules, independent of locale. "12.5"
                        // works, but "12,5" throws, and that exception is printed. The row is
                        // still saved, without a price.
                        int col = HrefUtility.getIndexForIdentifier(item, "PRICE", this._mm);
                        if (col >= 0) {
                            if ( priceStr != null && !priceStr.equals("") ) {
                                double price = (new Double(priceStr)).doubleValue();
                                item.setXDValue(col, new XDValue(price));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } // end for

                //Check that all columns set or not
                if (  setFlag < 2 )
                    return i2Locale.Text().getString("LIST_ERR_NO_DATA_TO_ADD");

            } else {
                showDupMessage = true;
            }

            // finally, execute
            boolean result = itSet.executeEdit();
            if ( !result ) {
                return itSet.getEditMessage(0);
            }
        } catch (Exception e) {
            return e.toString();
        } 
        
        // "1" tells the caller the row was treated as a duplicate.
        if ( showDupMessage )
            return "1";

        return opRes;
    } // end addInternalRow()


    /**
     * Returns Modified date of the list
     */
    public Date getModifiedDate() throws XDException,DiscoveryException, Exception{
        // Parsing uses the user's date-time format, so _modifiedDate must have been written in
        // that same format or parsing throws.
        SimpleDateFormat df = this._mm.getUserDateTimeFormat();
        return df.parse(_modifiedDate);
    }

    /**
     * Adds the OBJ_ID of the reference class pointer of each element of the list to objId.
     * 
     * @throws XDException
     * @throws DiscoveryException
     */
    private void getRefObjIdVectors(LocaleBuiltin i2Locale, Vector objId)throws XDException, DiscoveryException, Exception{
        if(DiscoveryConstants.DEBUG) 
        CommonFunc.debug("list.java _name "+_name);
        if(DiscoveryConstants.DEBUG) 
        CommonFunc.debug("list.java _numberOfRows "+_numberOfRows);
        XDItemSet itemSet = null;
        if (_listObject == null) {
            getListObject(i2Locale);
        }
        if(_listObject == null)
        	return;
        if (_elementXDClass == null) {
            _elementXDClass = _typeObj.getElementsXDClass();
        }
        XDForm frm = _elementXDClass.getDefaultXDForm();
        XDForm searchForm = frm.getHelperXDForm();
        searchForm.getExpandedXDFormProperties(true);
        if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm))
        	return;
        
        itemSet = frm.getXDItemSet(); 
        itemSet.setBatchSize(-1);
                itemSet.executeQuery();
        XDFormProperty[] formProps   = frm.getXDFormProperties();
        XDFormProperty formProp = null;
        int len =  formProps.length;
        for ( int x=0; x<len; ++x ) {
            formProp = formProps[x];
                if(DiscoveryConstants.DEBUG) 
            CommonFunc.debug("list.java formProp.getLabel() "+formProp.getLabel());
            if ( formProp.isPointer() ) {
                XDClass refXDClass = formProp.getPointedAtXDClass();
                if ( refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                    for ( int i = 0; i < itemSet.getNumberOfRows(); ++i ) {
                        objId.add(itemSet.getStringValue(i, formProp) );
                                if(DiscoveryConstants.DEBUG) 
                        CommonFunc.debug("list.java for class_listItemSet.getStringValue(i, formProp) "+itemSet.getStringValue(i, formProp));
                    }
                }
            } // end of if
        } // end of for loop
    } // end of getRefObjIdVectors

    /**
     * objIdVec holds three parallel vectors: index 0 for mi2mo ids, 1 for si2so, 2 for ii2co.
     * objId uses a different order: objId[0] is si2so, objId[1] is ii2co and objId[2] is mi2mo. A
     * null id is replaced by "NA". Any exception, such as fewer than three vectors or vectors of
     * different lengths, is printed and the method returns false.
     */
    private boolean isRowDuplicate(Vector objIdVec, String[] objId)throws XDException, DiscoveryException, Exception{
        boolean isDuplicate = false;
        Vector objIdVec_mi2mo = null;
        Vector objIdVec_si2so = null;
        Vector objIdVec_ii2co = null;
        if(objIdVec.size() == 0)
            return false;

        try{
            if( objIdVec.get(0) != null){
            objIdVec_mi2mo = (Vector)objIdVec.get(0);
            }
            if( objIdVec.get(1) != null)  {
                objIdVec_si2so = (Vector)objIdVec.get(1);
            }
            if( objIdVec.get(2) != null) {
                objIdVec_ii2co = (Vector)objIdVec.get(2);
            }

            String objId_si2so = objId[0];
            if(objId_si2so == null)
                objId_si2so = "NA";

            String objId_ii2co = objId[1];
            if(objId_ii2co == null)
                objId_ii2co = "NA";

            String objId_mi2mo = objId[2];
            if(objId_mi2mo == null)
                objId_mi2mo = "NA";

            if(DiscoveryConstants.DEBUG) 
            CommonFunc.debug("list.java objIdVec.size() "+objIdVec.size());

            if(objId_mi2mo == "NA" && objId_si2so == "NA" && objId_ii2co == "NA")
                return false;

            if (objIdVec.size() <=0)
                return false;

            // The row count comes from the mi2mo vector alone. A row is a duplicate only when all
            // three ids match at the same index.
            for ( int i = 0; i < objIdVec_mi2mo.size(); ++i ) {
                DiscoveryConstants.DEBUG =true;
                if (DiscoveryConstants.DEBUG) {
                    System.out.println("objId_mi2mo == " + objId_mi2mo + " == (String)objIdVec_mi2mo.get(i) == " + ((String)objIdVec_mi2mo.get(i)));
                    System.out.println("objId_mi2mo == " + objId_ii2co + " == (String)objIdVec_ii2co.get(i) == " + ((String)objIdVec_ii2co.get(i)));
                    System.out.println("objId_mi2mo == " + objId_si2so + " == (String)objIdVec_si2so.get(i) == " + ((String)objIdVec_si2so.get(i)));
                }
                
                if (objId_mi2mo.equals( (String)objIdVec_mi2mo.get(i) ) &&
                     objId_si2so.equals( (String)objIdVec_si2so.get(i) ) &&
                     objId_ii2co.equals( (String)objIdVec_ii2co.get(i) ) ) {
                    isDuplicate = true;
                    return isDuplicate;
                }
            }
            } catch (Exception e){
                e.printStackTrace();
                if(DiscoveryConstants.DEBUG) 
                System.out.println(" exception siss "+e.getMessage());
            }
        return isDuplicate;
    }
    

    /**
     * Executes a query against the list for the presence of a row whose reference class,
     * supplier and internal part site pointers equal the given object ids.
     * 
     * objId[0] = reference class objid, objId[1] = supplier objid and
     * objId[2] = internal part site objid.
     * 
     * @return true if such a row exists
     * 
     * @throws XDException
     * @throws DiscoveryException
     */
    private boolean checkForDuplicateRow(LocaleBuiltin i2Locale, String[] objId)throws XDException, DiscoveryException, Exception{
        XDItemSet itemSet = null;
        String objId_mi2mo = objId[0];
        String objId_si2so = objId[1];
        String objId_ii2co = objId[2];
        if (_listObject == null) {
            getListObject(i2Locale);
        }
        if(_listObject == null)
        	return false;
        if (_elementXDClass == null) {
            _elementXDClass = _typeObj.getElementsXDClass();
        }
        XDForm frm = _elementXDClass.getDefaultXDForm();
        XDForm searchForm = frm.getHelperXDForm();
        XDFormProperty[] searchProps = searchForm.getExpandedXDFormProperties(true);
        if (!HrefUtility.setPointerSearchValue(searchForm, "CSM_PTR_TO_LIST", _listObject, _mm))
        	return false;
        int len =  searchProps.length;
        XDFormProperty formProp = null;
        int setFlag = 0;
        for ( int x=0; x<len; ++x ) {
            formProp = searchProps[x];
            if ( formProp.isPointer() ) {
                XDClass refXDClass = formProp.getPointedAtXDClass();
                if ( refXDClass.getLabel().equals(_typeObj.getRefClass()) ) {
                    formProp.setStringValue(objId_mi2mo);
                    ++setFlag;
                }
                if ( refXDClass.getLabel().equals(_typeObj.getRefSupplier()) ) {
                    if (objId_si2so != null && !objId_si2so.equals("")){
                        formProp.setStringValue(objId_si2so);
                    }
                    ++setFlag;
                }
                if ( refXDClass.getLabel().equals(_typeObj.getRefIntPartSiteNo()) ) {
                    if (objId_ii2co != null && !objId_ii2co.equals("")) {
                        formProp.setStringValue(objId_ii2co);
                    }
                    ++setFlag;
                }
            } // end of if
            // Stops after three counted pointers, so any further matching columns are left unset.
            if (setFlag >= 3)
                break;
        } // end of for loop
        itemSet = frm.getXDItemSet();
        itemSet.setBatchSize(-1);
        int rows = itemSet.executeQuery();
        if ( rows > 0  ) 
            return true;
        return false;
    } // end of checkForDuplicateRow

    /**
     * Returns the HTMLResults consisting of duplicate rows
     * 
     * @return HTMLResults
     */
    public HTMLResults getDuplicateHTMLResults(){
        return _duplicateItem;
    }

    public int getCountInPage(){
        return count;
    }
    
    /**
     * Determines the price type and price method, from the given values or from the
     * default pricing type, and stores them with the order quantity in the command object.
     */
    private void setPriceTypeAndPriceMethod(Command cmd, String prType, String prMethod, double qty){
        priceType = "listPrice";
        priceMethod = "Unit Price";

        //Set the corresponding priceType and priceMethod values for the default pricing type.
        String CSMDefaultPriceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;

        if(prType==null && prMethod==null ){
                    if("LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("AMOUNT_BASED_LIST_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "listPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("QUANTITY_BASED_ACCUMULATED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Quantity-based accumulated";
                    }
                    else if("AMOUNT_BASED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("AMOUNT_BASED_ACCUMULATED_CONTRACT_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "contractPrice";
                        priceMethod = "Amount-based accumulated Unit Price";
                    }
                    else if("PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("QUANTITY_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Quantity-based per order";
                    }
                    else if("AMOUNT_BASED_PROMOTIONAL_PRICE".equals(CSMDefaultPriceType)){
                        priceType = "promoPrice";
                        priceMethod = "Amount-based per order";
                    }
                    else if("LOCATION_FROM_CONTRACT_PRICE".equals(CSMDefaultPriceType) ||
                               "LOCATION_TO_CONTRACT_PRICE".equals(CSMDefaultPriceType)
                               ){
                        priceType = "contractPrice";
                        priceMethod = "Unit Price";
                    }
                    else if("LOCATION_FROM_LIST_PRICE".equals(CSMDefaultPriceType) ||
                               "LOCATION_TO_LIST_PRICE".equals(CSMDefaultPriceType)
                               ){
                        priceType = "listPrice";
                        priceMethod = "Unit Price";
                    }
        } else {
             priceType = prType;
             priceMethod = prMethod;
        }

        //Set the priceType and priceMethod into the command.
        cmd.setRequestInputAttribute("orderQty", qty+"");
        cmd.setRequestInputAttribute("priceType", priceType);
        cmd.setRequestInputAttribute("priceMethod", priceMethod);
    }
    
    /**
     * Sets search criteria in request attributes
     *  @param cmd
     *      - Command object
     *  @param mi2mo
     *      - Manufacturer Part No (OBJ ID)
     *  @param si2so
     *      - Supplier Part No (OBJ ID)
     *  @param ii2co
     *      - Internal Part Site (OBJ ID)
     *  @param user
     *      - User name
     **/
    public void setSearchCriteria(Command cmd, String mi2mo, String si2so, String ii2co, String user) {
        // Attribute names differ from the parameter names. For example, ii2co is stored as
        // eiToConsID.
        cmd.setRequestInputAttribute("miToMfrID", mi2mo);
        cmd.setRequestInputAttribute("siToSuppID", si2so);
        cmd.setRequestInputAttribute("eiToConsID", ii2co);
        cmd.setRequestInputAttribute("userName", user);
    }
    
    /**
     * Sets site information from XDItem in Cmd
     **/
    private void setSiteInformation(Command cmd, XDItem item) throws Exception {

        if (item != null) {
            XDForm form = item.getXDForm();
            XDFormProperty shipToProp = form.getXDFormPropertyByDBName("CDM_SHIP_TO_PTR");
            XDFormProperty shipFrmProp = form.getXDFormPropertyByDBName("CDM_SHIP_FROM_PTR");
            String shipToObjId = null;
            String shipFrmObjId = null;
            if(shipToProp == null && shipFrmProp == null){
                XDFormProperty prop = form.getXDFormPropertyByDBName("CDM_ADDRESS_PTR");
                String siteObj = item.getStringValue(prop);
                prop = form.getXDFormPropertyByDBName("CDM_ADDRESS_TYPE");
                String addressType = item.getStringValue(prop);
    
                String shipFrm = "Ship From";
                String shipTo = "Ship To";
                if(shipFrm.equals(addressType)){
                     cmd.setRequestInputAttribute("shipFromSiteOBJ_ID", siteObj);
                }
                if(shipTo.equals(addressType) ){
                     cmd.setRequestInputAttribute("shipToSiteOBJ_ID", siteObj);
                } 
            }else{
                if (shipToProp != null) {
                    shipToObjId = item.getStringValue(shipToProp);
                }
                if (shipFrmProp != null) {
                    shipFrmObjId = item.getStringValue(shipFrmProp);
                }
                // A null pointer value leaves the attribute unset, so an earlier value in the
                // command stays.
                if (shipToObjId != null) {
                    cmd.setRequestInputAttribute("shipToSiteOBJ_ID", shipToObjId);
                }
                if (shipFrmObjId != null) {
                    cmd.setRequestInputAttribute("shipFromSiteOBJ_ID", shipFrmObjId);
                }
            }
        }
    }
}
