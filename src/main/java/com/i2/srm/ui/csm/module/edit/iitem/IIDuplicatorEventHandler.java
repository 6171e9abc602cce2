/*
 * Loads and copies the records linked to an item being duplicated. doLoadForDuplicate reads the
 * original item and organisation IDs from the request. It looks up the item-to-organisation
 * junction record that serves as the qualifier, stores all three on the model, and then lets
 * setRelatedItems query five related classes plus attachments and notes. duplicateRelatedItems
 * later walks the related items the user checked and copies their rows onto the new item or new
 * qualifier. It uses duplicateItemSet for plain pointer swaps and duplicateQualifiedItems where a
 * second junction row must follow each copied row. The model is the shared state: the original IDs
 * must be set before setRelatedItems runs, and the duplicate must already sit at row 0 of the
 * model's item set before duplicateRelatedItems runs.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.module.edit.ItemDuplicatorEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemDuplicatorModel;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.edit.RelatedItem;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Adds the qualifier lookup and the related-class copying on top of the generic
 * ItemDuplicatorEventHandler.
 */
public class IIDuplicatorEventHandler extends ItemDuplicatorEventHandler
{
  public IIDuplicatorEventHandler(ExcaliburComponent handler)
  {
    super(handler);
  }
  
  /**
   * Returns the model from doInitForDuplicate with the original IDs and related items added. Any
   * XD or lookup failure propagates as an exception.
   */
  public ItemEditModel doLoadForDuplicate( String curStateId, PageRequest request ) throws Exception
  {
    ItemDuplicatorModel model = (ItemDuplicatorModel)super.doInitForDuplicate( curStateId, request );
    model.getModelManager();
    // Either parameter may come back null. The null checks below then leave the model's existing
    // value untouched.
    String origItemObjId = ExcaliburUtil.getParameter( request, _handler, "ITEM_OBJID" );
    String origOrgObjId = ExcaliburUtil.getParameter( request, _handler, "ORG_OBJID" );
    String origQualifierObjId = null;
    // The qualifier lookup runs only for item type "I" and when both IDs are non-empty. Otherwise
    // origQualifierObjId stays null and the model's qualifier is not overwritten.
    if( model.getItemType().equals("I") && origItemObjId != null && !origItemObjId.equals("") && origOrgObjId != null && !origOrgObjId.equals("") )
      origQualifierObjId = getQualifierPtr(model, origOrgObjId, origItemObjId);

    if( origItemObjId != null )
      model.setOrigItemObjId( origItemObjId );
    if( origOrgObjId != null )
        model.setOrigOrgObjId( origOrgObjId );
    if( origQualifierObjId != null )
        model.setOrigQualifierObjId(origQualifierObjId);
   
        // Must run after the setters above, because it reads getOrigItemObjId and
        // getOrigQualifierObjId to build its queries.
        setRelatedItems(model, request);
    return model;
  }
  
  /**
   * Replaces every row of itemSet with an inserted copy pointing at newIIPtr. For each copied row,
   * it also copies the first matching junction row in qset from oldQualifierPtr to
   * newQualifierPtr. Rows are consumed from the end. With original rows [A,B,C] and nCount 3, pass
   * one inserts at index 0, copies C from index 3, and removes C, giving [C',A,B]. The next passes
   * take B, then A, ending as [A',B',C'].
   */
  protected boolean duplicateQualifiedItems(ItemDuplicatorModel model, XDItemSet itemSet, String newIIPtr, XDItemSet qset, String oldQualifierPtr, String newQualifierPtr, ModelManager mm)throws Exception {
    int nRows;
    XDForm form = itemSet.getXDForm();

    // The alias of the pointer that ties each row to its item; the copied rows are repointed
    // through it.
    String iiPtrAlias = "CSM_PROP_EI_PTR";
    XDFormProperty iiPtrProp = HrefUtility.getXDFormPropByIdentifier(form,iiPtrAlias,mm);

    int nCount = itemSet.getNumberOfRows();
    boolean done = true;
    // A failed edit throws before the loop test is reached, so a normal return always yields true;
    // with zero rows it returns true at once.
    for(int j =0; done && j < nCount; j++)
    {
      //insert new empty row
      itemSet.insertRowAtBeginning();

      //set Operation type as a new insert
      itemSet.setEditOperation(0, XDEditOperationENC.INSERT);

      //copy attributes from the last original row to the new row
      itemSet.copyValues(nCount, 0);

      // Index nCount is the original row being copied in this pass; its object ID keys the
      // junction search.
      XDItem item = itemSet.getXDItem(nCount);

      //search the junction for rows of the source item with the old qualifier

      //Set values for search on junction
      XDForm qform = qset.getXDForm();
      // Clears criteria left from the previous pass so only the two keys set next restrict the
      // search.
      qform.clearAllValues();
      XDFormProperty qItemProp = HrefUtility.getXDFormPropByIdentifier(qform,"CSM_QUALIFIED_ITEM_PTR",mm);

      // The search runs while the original row is still in the set; that row is removed only after
      // the query.
      qItemProp.setStringValue(item.getObjectID());
      XDFormProperty qlfrProp = HrefUtility.getXDFormPropByIdentifier(qform,"CSM_QUALIFIER_PTR",mm);
      qlfrProp.setStringValue(oldQualifierPtr);
      nRows = qset.executeQuery();

      //remove the source row before the insert
      itemSet.removeRow(nCount);

      //point the new row to the new item
      itemSet.setStringValue(0, iiPtrProp, newIIPtr);

      //execute insert of the new row
      done = itemSet.executeEdit(0);
      // On failure the localized message, the exception and the error flag go onto the model for
      // the client, then the exception is rethrown, aborting the remaining rows.
      if(!done)
      { //error is shown on client
        XDException ex = itemSet.getEditXDException( 0 );
        String errMsg = ex.getLocalizedMessage( model.getXDConnection().getXDLocaleInfo().getLocale() );
        model.setAlert( errMsg );
        model.setException( ex );
        model.setHasError( true );
        throw new XDException( ex );
      }

      // if junction rows found
      if(nRows > 0)
      {
        // qset is changed in place. After the insert below, the first row found by the query sits
        // at index 1, so values are copied from row 1 into the new row 0. Only that first match is
        // duplicated, even when nRows is greater than 1.
        XDItemSet qInsertSet = qset;

        //set Operation type as a new insert for junction
        qInsertSet.insertRowAtBeginning();
        // Marks the new junction row for insert so executeEdit creates a record instead of
        // updating the found one.
        qInsertSet.setEditOperation(0, XDEditOperationENC.INSERT);

        //copy attributes from the found junction row (row = 1)
        qInsertSet.copyValues(1,0);

        //set the new qualifier pointer
        qInsertSet.setStringValue(0, qlfrProp, newQualifierPtr);

        // get objectID that was created from edit
        String qItemPtr = itemSet.getXDItem(0).getObjectID();

        //set junction insert attributes the objectID and add
        qInsertSet.setStringValue(0, qItemProp, qItemPtr);

        //execute junction insert for the new object id
        done = qInsertSet.executeEdit(0);
        // Same error handling as the item insert: the model records the message and the exception,
        // then the method throws.
        if(!done)
        { //error is shown on client
          XDException ex = qInsertSet.getEditXDException( 0 );
          String errMsg = ex.getLocalizedMessage( model.getXDConnection().getXDLocaleInfo().getLocale() );
          model.setAlert( errMsg );
          model.setException( ex );
          model.setHasError( true );
          throw new XDException( ex );
        }
      }
    }
    return done;
  }
  
  /**
   * Uses the same end-first rotation as duplicateQualifiedItems, but sets only propAlias to value
   * on each copy and has no junction step. With 2 rows, both are replaced by inserted copies
   * carrying the new value. It returns the same itemSet, now holding the copies, or null if any
   * insert failed.
   */
  protected XDItemSet duplicateItemSet(XDItemSet itemSet, String propAlias, String value, ModelManager mm) throws Exception
  {
    XDForm form = itemSet.getXDForm();
    XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(form,propAlias,mm);
    // Row count is taken before any insert, so each pass copies from index nCount, which always
    // holds the last remaining original.
    int nCount = itemSet.getNumberOfRows();
    boolean done = true;
    
    for(int j =0; j<nCount; j++)
    {
      itemSet.insertRowAtBeginning();
      itemSet.copyValues(nCount, 0);
      itemSet.setEditOperation(0, XDEditOperationENC.INSERT);
      itemSet.removeRow(nCount);
      itemSet.setStringValue(0, prop, value);
      // The &= lets later rows still be attempted after a failure. A single failed insert turns
      // the result null, and no exception detail is kept.
      done &= itemSet.executeEdit(0);
    }
    
    if(done)
      return itemSet;
    else
      return null;
  }
  
  /**
   * Queries the item-to-organisation junction class on its default form with both pointers set. It
   * returns the object ID of the first matching junction record, which callers store as the
   * qualifier. It returns null if either alias is missing from the form or nothing matches.
   */
  public String getQualifierPtr(ItemDuplicatorModel model, String consPtr, String itemPtr) throws Exception{
    String qlfrPtr = null;
    ModelManager mm = model.getModelManager();
    DiscoveryClasses dc = mm.getDiscoveryClasses();
    XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_CLASS_ITEM_TO_CO" );
    XDForm form = cls.getDefaultXDForm( );
    XDItemSet itemset  = form.getXDItemSet( );
    
    //set consolidated ptr value of the record we are working with now
    XDFormProperty consPtrProp = HrefUtility.getXDFormPropByIdentifier( form, "CSM_PROP_IO_PTR", mm );
    // A missing alias returns null before any query runs, just as an empty result does.
    if (consPtrProp == null)
      return null;
    consPtrProp.setStringValue(consPtr);
    
    //set item ptr value of the record we're working with now
    XDFormProperty itemPtrProp = HrefUtility.getXDFormPropByIdentifier( form, "CSM_PROP_ITEM_PTR", mm );
    if (itemPtrProp == null)
      return null;
    itemPtrProp.setStringValue(itemPtr);
    
    //search for the objectId in the junction class
    int nCount = itemset.executeQuery( );
    // With several matches, only the first row's object ID is used.
    if(nCount <= 0)
      return null;
    else{
      XDItem item = itemset.getXDItem( 0 );
      qlfrPtr = item.getObjectID();
    }
    return qlfrPtr;
  }
  
  /**
   * Ignores both arguments; this handler always reports ItemEditModel.ITEM_TYPE_INTERNAL.
   */
  public String getItemType(String curStateId, PageRequest request)
  {
    return ItemEditModel.ITEM_TYPE_INTERNAL;
  }
  
  /**
   * Searches the class's detail form by one property. It returns null both when the alias is
   * absent and when no rows match, so callers treat null as zero rows.
   */
  private XDItemSet searchForItemSet(XDClass cls, String propAlias, String value, ModelManager mm) throws Exception{
    XDForm xdForm = cls.getDetailXDForm();
    XDItemSet xdItemSet = xdForm.getXDItemSet();
    XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(xdForm, propAlias, mm);
    if(prop == null)
      return null;
    else
      prop.setStringValue(value);
    int nRows = xdItemSet.executeQuery();
    if(nRows > 0)
      return xdItemSet;
    else
      return null;
  }
  
  
  /**
   * Copies each checked related item onto the duplicate. Items without an item set go to the
   * inherited attachment or note handlers. The others are matched by their localized display name,
   * using the same message keys that setRelatedItems stores. The RelatedItem's own item set only
   * decides the path taken; each branch runs a fresh search.
   */
  protected void duplicateRelatedItems(ItemDuplicatorModel model, PageRequest request) throws Exception{
    
    boolean dupSuccess = false;
    
    ArrayList _relItems = model.getRelatedItems();

    Iterator it = _relItems.iterator();
    
    // Requires the new item to be at row 0 of the model's item set and the model's qualifier
    // pointer to be the duplicate's. These are the target keys for every copy below.
    String dupItemObjId = model.getXDItemSet().getXDItem(0).getObjectID();
    String dupQlfrObjId = model.getQualifierPtr();
    String origItemObjId = model.getOrigItemObjId();
    String origQlfrObjId = model.getOrigQualifierObjId();

    ModelManager mm = model.getModelManager();
    DiscoveryClasses dc = mm.getDiscoveryClasses();
    
    while ( it.hasNext() )
    {      
      RelatedItem relItem = (RelatedItem)it.next();
      if( !relItem.isChecked() )
        continue;
            
      XDItemSet itemSet = relItem.getXDItemSet();
      XDForm form;
      if(itemSet != null){
          form = itemSet.getXDForm();
      }else{
        // Any other identifier without an item set is skipped silently.
        if(relItem.getClassIdentifier().equals("ATTACHMENTS")){
          duplicateRelatedAttachments(model, relItem, request);
          continue;
        }else if (relItem.getClassIdentifier().equals("NOTES")){
          duplicateRelatedNotes(model, relItem, request);
          continue;
        }
        continue;
      }

      String checkName = relItem.getName();
      // make a manufacturer dup object here
      if (checkName.equals(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ORGEDIT.MANUFACTURERS"))){
          // Qualified manufacturers hang off the qualifier, so they are found by the original
          // qualifier and moved to the duplicate qualifier.
          XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_II_QUALIFIED_MANUFACTURERS" );
          XDItemSet xdItemSet = searchForItemSet(cls, "CSM_QUALIFIER_PTR", origQlfrObjId, mm);
          int nRows = 0;
          if(xdItemSet != null)
            nRows = xdItemSet.getNumberOfRows();
          if(nRows > 0){
              // A failure here only records a localized alert and the error flag, so the remaining
              // related items are still processed.
              if(duplicateItemSet(xdItemSet, "CSM_QUALIFIER_PTR", dupQlfrObjId, mm) == null){
                model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.DUPLICATE_FAILED"));
                model.setHasError( true );
              }
          }
      }else if (checkName.equals(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ORGEDIT.SUPPLIERS"))){
          XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_II_QUALIFIED_SUPPLIERS" );
          XDItemSet xdItemSet = searchForItemSet(cls, "CSM_QUALIFIER_PTR", origQlfrObjId, mm);
          int nRows = 0;
          if(xdItemSet != null)
            nRows = xdItemSet.getNumberOfRows();
          if(nRows > 0){
              if(duplicateItemSet(xdItemSet, "CSM_QUALIFIER_PTR", dupQlfrObjId, mm) == null){
                model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.DUPLICATE_FAILED"));
                model.setHasError( true );
              }
          }
      }else if(checkName.equals(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.MANUFACTURER_ITEMS"))){
        // Manufacturer items are found by the original item pointer. duplicateQualifiedItems then
        // repoints them to the new item and copies their qualified-MI junction rows to the new
        // qualifier. Errors there throw and end the whole loop.
        XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_CLASS_EI_TO_MI" );
        XDItemSet xdItemSet = searchForItemSet(cls, "CSM_PROP_EI_PTR", model.getOrigItemObjId(), mm);
        
        //set xdClass for junction class between Qualified Item and Manufacturer
        XDClass qcls = dc.getXDClass( mm.getConnection(), "CSM_II_QUALIFIED_MI" );
        XDItemSet qset = qcls.getDetailXDForm().getXDItemSet();
        
        int nRows = 0;
        if(xdItemSet != null)
          nRows = xdItemSet.getNumberOfRows();
        if(nRows > 0){
          duplicateQualifiedItems(model, xdItemSet, dupItemObjId, qset, origQlfrObjId, dupQlfrObjId, mm);
        }
      }else if(checkName.equals(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.SUPPLIER_ITEMS"))){
        // The supplier counterpart of the manufacturer-item branch, with the EI_TO_SI link class
        // and the qualified-SI junction.
        XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_CLASS_EI_TO_SI" );
        XDItemSet xdItemSet = searchForItemSet(cls, "CSM_PROP_EI_PTR", model.getOrigItemObjId(), mm);
        
        //set xdClass for junction class between Qualified Item and Supplier
        XDClass qcls = dc.getXDClass( mm.getConnection(), "CSM_II_QUALIFIED_SI" );
        XDItemSet qset = qcls.getDetailXDForm().getXDItemSet();
        
        int nRows = 0;
        if(xdItemSet != null)
          nRows = xdItemSet.getNumberOfRows();
        if(nRows > 0){
          duplicateQualifiedItems(model, xdItemSet, dupItemObjId, qset, origQlfrObjId, dupQlfrObjId, mm);
        }
      }else if(checkName.equals(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.ALTERNATES"))){
        // Alternates are keyed by the item pointer, not the qualifier, so only that pointer is
        // swapped to the duplicate's ID.
        XDClass cls = dc.getXDClass( mm.getConnection(), "CSM_CLASS_II_ALT" );
        XDItemSet xdItemSet = searchForItemSet(cls, "CSM_PROP_INT_ITEM_PTR", origItemObjId, mm);
        
        int nRows = 0;
        if(xdItemSet != null)
          nRows = xdItemSet.getNumberOfRows();
        if(nRows > 0){
          if(duplicateItemSet(xdItemSet, "CSM_PROP_INT_ITEM_PTR", dupItemObjId, mm) == null){
            model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request.getServletRequest(), "CSM.ITEMEDIT.DUPLICATE_FAILED"));
            model.setHasError( true );
          }
        }
      }
    }
  }

    /**
     * Queries five related classes for records of the original item or qualifier, adds a
     * RelatedItem for each class with at least one row, then appends attachment and note entries
     * through the inherited helpers.
     */
    protected void setRelatedItems( ItemDuplicatorModel model,
            PageRequest request ) throws Exception
    {
        ModelManager mm = model.getModelManager();
        DiscoveryClasses dc = mm.getDiscoveryClasses();

        ArrayList relClsIdentifiers = new ArrayList();

        relClsIdentifiers.add( "CSM_II_QUALIFIED_MANUFACTURERS" );
        relClsIdentifiers.add( "CSM_II_QUALIFIED_MI" );
        relClsIdentifiers.add( "CSM_II_QUALIFIED_SUPPLIERS" );
        relClsIdentifiers.add( "CSM_II_QUALIFIED_SI" );
        relClsIdentifiers.add( "CSM_CLASS_II_ALT" );

        // Maps each class identifier, plus ATTACHMENTS and NOTES, to a localized display name.
        // duplicateRelatedItems later compares against these names.
        Hashtable names = new Hashtable();

        names
                .put(
                        "CSM_II_QUALIFIED_MANUFACTURERS",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ORGEDIT.MANUFACTURERS" ) );
        names
                .put(
                        "CSM_II_QUALIFIED_MI",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ITEMEDIT.MANUFACTURER_ITEMS" ) );
        names
                .put(
                        "CSM_II_QUALIFIED_SUPPLIERS",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ORGEDIT.SUPPLIERS" ) );
        names
                .put(
                        "CSM_II_QUALIFIED_SI",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ITEMEDIT.SUPPLIER_ITEMS" ) );
        names
                .put(
                        "CSM_CLASS_II_ALT",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ITEMEDIT.ALTERNATES" ) );
        names
                .put(
                        "ATTACHMENTS",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ITEMEDIT.ATTACHMENTS" ) );
        names
                .put(
                        "NOTES",
                        LocalizationHelper
                                .getLocalizedAlertMessage(
                                        request.getServletRequest(),
                                        "CSM.ITEMEDIT.NOTES" ) );

        XDConnection con = model.getXDConnection();

        String iiObjId = model.getOrigItemObjId();
        String qualifierObjId = model.getOrigQualifierObjId();

        for( int i = 0; i < relClsIdentifiers.size(); i++ )
        {
            String identifier = (String)relClsIdentifiers.get( i );
            XDClass cls = dc.getXDClass( con, identifier );
            XDForm form = cls.getDetailXDForm();

            // Criteria are set on the detail form's helper form, and the query then runs on the
            // detail form's item set.
            XDFormProperty qualifierPtrProp = HrefUtility
                    .getXDFormPropByIdentifier( form
                            .getHelperXDForm(), "CSM_QUALIFIER_PTR", mm );

            // A class with a qualifier pointer is searched by the original qualifier, otherwise by
            // the internal-item pointer. If neither alias exists, the query runs with no key set
            // by this code.
            if( qualifierPtrProp != null )
            {
                qualifierPtrProp.setStringValue( qualifierObjId );
            }
            else
            {
                XDFormProperty iiPtrProp = HrefUtility
                        .getXDFormPropByIdentifier( form.getHelperXDForm(),
                                "CSM_PROP_INT_ITEM_PTR", mm );

                if( iiPtrProp != null )
                    iiPtrProp.setStringValue( iiObjId );
            }

            XDItemSet itemSet = form.getXDItemSet();
            int nCount = itemSet.executeQuery();

            // Classes with no matching rows are left out of the model.
            if( nCount > 0 )
            {
              RelatedItem relItem = new RelatedItem( identifier, itemSet, false, (String)names.get( identifier ) );
              model.addRelatedItem( relItem );
            }
        }
        
        // Attachments and notes are added after the five classes, so they follow them in the
        // related-item list.
        addRelatedAttachments(model, (String)names.get("ATTACHMENTS"));
        addRelatedNotes(model, (String)names.get("NOTES"));
    }

}
