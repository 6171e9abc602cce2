/*
 * Handles attach and save events for the alternates list of a manufacturer item, working on the
 * saved EditMappingModel of the current state. doAttach runs createMIAlternates, which inserts one
 * alternate row per to-attach id with the item pointer, alternate pointer and a default alternate
 * type. It then refreshes the model and recomputes which ids to exclude. doSave merges edited
 * alternate types into the selected rows and executes them as modifications only when every merge
 * succeeded. Both paths report through the model's alert, error flag and per-row exceptions.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditFailureModeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingEventHandler;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles the events of the Mfr Item alternates component.
 *
 * @webgen.eventhandler
 * @webgen.event id="attach" fwdSuccess="page_alt" fwdFailure="page_alt"
 * @webgen.event id="save" fwdSuccess="page_alt" fwdFailure="page_alt"
 */
public class MIAltEventsHandler extends EditMappingEventHandler {

    public MIAltEventsHandler(ExcaliburComponent handler) {
        super(handler);
    }
    
    /**
     * This method creates the Mra Alternates for the associated Object Ids
     * and sets the Item to refresh.
     * 
     * @webgen.eventhandler id="page_alt"
     * 
     * @param curStateId  String Id.
     * @param request     PageRequest object.
     * @return            EditMappingModel object.
     * @throws Exception  thrown in case of an error.    
     * @webgen.forward name="doAttach" path="page_alt" when="success"
     */
    public EditMappingModel doAttach( String curStateId , PageRequest request) throws Exception
    {
        EditMappingModel model = (EditMappingModel) getSavedModel(curStateId, request);
        // This runs before createMIAlternates, which builds its rows from
        // model.getToAttachObjIds() on the same saved model.
        setToattachObjIds( curStateId ,request);
        // On failure the model fetched above is returned unrefreshed, carrying the alert and error
        // flag set by createMIAlternates.
        if( !createMIAlternates( curStateId , request) )
            return model;
        // The refresh result replaces the model that is returned.
        model = (EditMappingModel)handleEvent("refresh" , curStateId , request);//Refresh the saved model
        // Runs after the refresh, so the exclude list is built from the saved model's item set as
        // it stands then.
        setToExcludeObjIdList(curStateId , request);
        return model;
    }
    
    /**
     * This method saves the alternate type of the selected rows.
     * @webgen.eventhandler id="page_alt"
     * @webgen.forward name="doSave" path="page_alt" when="success"
     */
    public EditMappingModel doSave( String curStateId , PageRequest request ) throws Exception {
        EditMappingModel model = ( EditMappingModel )getSavedModel(curStateId , request);
        boolean retVal = true;
        String selectedRow;
        int row;
        // The selection is stored on the model first, because the row numbers read below come from
        // it.
        setSelectedObjIds( model , request );
        storeSelectedObjIdsAndItems( model , request );
        model.getSelectedObjIdsAndItems();
        Vector selrowNos = model.getSelectedRowNums();    
        XDItemSet xdItemSet = model.getXDItemSet();
        ModelManager mm = model.getModelManager();
        
        for(int i=0; i<selrowNos.size(); i++) {
            boolean flag = true;
            selectedRow = (String) selrowNos.elementAt(i);
            // Row numbers are held as strings, so a selected entry "3" addresses row 3 of the item
            // set.
            row = Integer.parseInt(selectedRow);
            xdItemSet.getXDItem(row);
            XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALT_TYPE" ,mm);
            // Each row is marked MODIFY only if its alternate type merged. Once any merge fails,
            // retVal stays false but the loop still visits the remaining rows. For example, with
            // rows "0" and "3", if row 3 fails then row 0 is still marked but no edit is executed.
            flag = mergeColumnValue( model , prop, request , row );
            if( flag ) {
                xdItemSet.setEditOperation(row, XDEditOperationENC.MODIFY);
            }
            if( retVal ) retVal = flag;
        }
        // The edit runs only when every selected row merged, otherwise the failure alert below is
        // set and nothing is written.
        if( retVal ) {
            boolean result = xdItemSet.executeEdit();
            if( result ){
                // After a successful edit, deleted rows are dropped and all operations are reset
                // to NOOP before the query is re-run, so the reloaded list carries no pending
                // edits.
                xdItemSet.removeDeletedRows();
                xdItemSet.setEditOperation(XDEditOperationENC.NOOP);
                executeQuery(model);
                String successMsg = getSaveSuccessMessage( curStateId , request);
                // With two selected rows the alert reads "2 " followed by the success message.
                model.setAlert(new StringBuffer().append(selrowNos.size()).append(" ").append( successMsg).toString());
            } else{
                // Failed rows keep their pending operation and their exception is recorded on the
                // model, while every other row is set to NOOP.
                int rows = xdItemSet.getNumberOfRows();
                for(int i=0; i<rows; i++ ) {
                    XDItem item = xdItemSet.getXDItem(i);
                    XDEditStatusENC editStatus = item.getEditStatus();
                    if( editStatus == XDEditStatusENC.FAILED) {
                        XDException ex = xdItemSet.getEditXDException(i);
                        model.setException(ex);
                    } else 
                        xdItemSet.setEditOperation(i, XDEditOperationENC.NOOP); 
                }
                xdItemSet.removeDeletedRows();
                String errMsg = getSaveFailureMessage(curStateId , request );
                model.setAlert(errMsg);
                model.setHasError(true);
            }
        } else{
            // This branch handles a failed merge, so no edit was attempted and no per-row
            // exceptions are recorded.
            String errMsg = getSaveFailureMessage(curStateId , request );
            model.setAlert(errMsg);
            model.setHasError(true);
        }
        return model;
    }
    
    /**
     * This method creates the MRA Alternative for the attached object ids.
     * @param curStateId  The current state id.
     * @param request     PageRequest object.
     * @return            true if MRA Alternatives are created.
     * @throws Exception  thrown in case of an error.
     */
    public boolean createMIAlternates( String curStateId , PageRequest request ) throws Exception {
        boolean created = false;
        MIAltConfigData configData = ( MIAltConfigData )( ( MIAltComponent ) _handler ).getConfigDataSource();
        String defAltType = configData.getDefaultAlternateType();
        // When the component's defaultAlternateType parameter is not configured, the type falls
        // back to "Functional Equivalent".
        if( defAltType == null ) defAltType = "Functional Equivalent";
        ItemDetails itemDetails = null;
        EditMappingModel model =  ( EditMappingModel ) getSavedModel(curStateId , request);
        model.getXDConnection();
        ModelManager mm = model.getModelManager();
        DiscoveryClasses dd = mm.getDiscoveryClasses();
        XDClass cls = dd.getXDClass( mm.getConnection() , "CSM_CLASS_MI_ALT" );
        XDForm  form  = cls.getDetailEditXDForm();
        XDItemSet xdItemSet = form.getXDItemSet();
        // The failure mode is set on the form before any rows are inserted or executed.
        form.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
        ArrayList altObjIdsList= model.getToAttachObjIds();
        String altObjId;
        XDItem xdItem = null;
        // Every new alternate points back to this manufacturer item. Each id in the to-attach list
        // becomes its alternate pointer.
        String miObjId = model.getItemObjId();
        int noSIds=altObjIdsList.size();
        for( int i = 0; i < noSIds; i++){
            // The new row is placed at the beginning, so index 0 addresses the row just inserted
            // on each pass.
            xdItemSet.insertRowAtBeginning( );
            xdItem = xdItemSet.getXDItem( 0 );
            xdItem.setEditOperation( XDEditOperationENC.INSERTORMODIFY );
            altObjId = ( String ) altObjIdsList.get( i );
            XDFormProperty miPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_MFR_ITEM_PTR" ,mm);
            XDFormProperty altPtrProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALTERNATE_PTR" ,mm);
            XDFormProperty altTypeProp = HrefUtility.getXDFormPropByIdentifier(xdItemSet.getXDForm(), "CSM_PROP_ALT_TYPE" ,mm);
            xdItem.setStringValue( miPtrProp , miObjId );
            xdItem.setStringValue( altPtrProp , altObjId );
            xdItem.setStringValue( altTypeProp , defAltType );
        }
        // On failure, rows whose status is FAILED contribute their exception to the model. All
        // other rows are set to NOOP.
        if ( !( created = xdItemSet.executeEdit( ) ) ) {
            //Setting in case of failure of Transaction
            int rows = xdItemSet.getNumberOfRows( );
             for( int i=0 ; i<rows; i++ ) {
                 XDItem item = xdItemSet.getXDItem( i );
                 XDEditStatusENC editStatus = item.getEditStatus( );
                 if( editStatus == XDEditStatusENC.FAILED ) {
                     XDException ex = xdItemSet.getEditXDException( i );
                     model.setException( ex );
                 } else {
                     xdItemSet.setEditOperation( i, XDEditOperationENC.NOOP );
                 }
             }
             String errMsg = getAttachFailureMessage( curStateId , request );
             model.setAlert( errMsg );
             model.setHasError( true );
        } else {
            String message = getAttachSuccessMessage( curStateId , request );
            // The count is the number of ids requested. With four ids the alert reads "4 "
            // followed by the success message.
            model.setAlert( noSIds + " " + message );
            itemDetails = mm.getItem();
           // After a successful attach, the cached item details are flagged as having alternates,
           // but only if that flag is not already set.
           if( itemDetails != null && !itemDetails.getHasMra() ) itemDetails.setHasMra( true );
        }
        return created;
    }

   /**
    * The name comes from the form registered under the alternates edit alias for the alternates
    * class.
    */
   protected String getFormName( String curStateId , PageRequest request , ModelManager mm ) throws Exception {
       DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
       XDForm form  = dsc.getXDFormByAlias("CSM_EDIT_MRA", "CSM_CLASS_MI_ALT" );
       return form.getName();
   }
   /**
    * This uses the same class as createMIAlternates and returns its database name.
    */
   protected String getXDClassDBName( String curStateId , PageRequest request ,ModelManager mm ) throws Exception {
       DiscoveryClasses dd = mm.getDiscoveryClasses();
       XDClass cls = dd.getXDClass( mm.getConnection() , "CSM_CLASS_MI_ALT" );
       return cls.getDBName();
   }
   /**
    * Points the helper form's manufacturer-item pointer at the given id. It does nothing when the
    * form is null or the property does not resolve.
    */
   public void setObjectIdCriteria(String objId ,XDForm helperForm , ModelManager mm) throws Exception{
       if ( helperForm == null ) return ;
       XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier( helperForm , "CSM_PROP_MFR_ITEM_PTR" ,mm );
      if( prop != null ) prop.setStringValue( objId );
   }
   public void setToExcludeObjIdList( String curStateId , PageRequest request ) throws Exception{
       EditMappingModel model = ( EditMappingModel )getSavedModel( curStateId , request);
       ModelManager mm = model.getModelManager();
       XDItemSet itemSet = model.getXDItemSet() ;
       // Existing alternates are identified by their alternate pointer values.
       XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm() , "CSM_PROP_ALTERNATE_PTR" ,mm );
       ArrayList exList = getItemSetObjIdList( curStateId , request , prop );
       // The item's own id is added to the list, so the item is excluded along with its current
       // alternates.
       exList.add( model.getItemObjId() );
       // Unlike the qualified-suppliers version, there is no null check here, so the list is
       // stored unconditionally under the component name plus "_EXCLUDE_OBJ_IDS".
       ExcaliburUtil.setStateAttribute( curStateId , request , _handler.getComponentName() + "_EXCLUDE_OBJ_IDS" , exList); 
   }
   
}
