/*
 * Attaches organizations to a qualifier as qualified-supplier rows and records the outcome on the
 * saved edit model. The attachQualifiedInfo event delegates to attachSupplier. That method reads
 * the qualifier id from page state and the ids to attach from the EditMappingModel. It builds one
 * new row per id in the detail form of the qualified suppliers class, then executes the edit
 * inside a manually committed transaction. The form-name override, the class-name override and
 * setToExcludeObjIdList all work against the same qualified suppliers class.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.edit.EditMappingModel;
import com.i2.srm.ui.csm.module.edit.QualifiedListEventHandler;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

/**
 * @webgen.event id="attachQualifiedInfo" fwdSuccess="page_qlfr" fwdFailure="page_qlfr"
 */
public class QualifiedSuppliersEventHandler extends QualifiedListEventHandler {

    public QualifiedSuppliersEventHandler( ExcaliburComponent handler ) {
        super(handler);
    }

    /**
     * @webgen.eventhandler id="page_qlfr"
     * @webgen.forward name="attachQualifiedInfo" path="page_qlfr" when="success"
     */
    public boolean attachQualifiedInfo( String curStateId , PageRequest request ) throws Exception {
        // Both event ids share one implementation, so attachQualifiedInfo returns exactly what
        // attachSupplier returns.
        return attachSupplier(curStateId , request);
    }

    /**
     * Attaches the selected organizations as qualified suppliers of the current qualifier.
     *
     * @webgen.eventhandler id="attachQS"
     */
    public boolean attachSupplier( String curStateId , PageRequest request ) throws Exception {
        boolean attached = false;
        EditMappingModel model = ( EditMappingModel ) getSavedModel(curStateId , request);
        ModelManager mm = model.getModelManager();
        DiscoveryClasses dsc = mm.getDiscoveryClasses();
        XDConnection conn = model.getXDConnection();
        XDClass cls = dsc.getXDClass(conn , "CSM_II_QUALIFIED_SUPPLIERS");
        XDForm form = cls.getDetailXDForm();
        XDItemSet itemset = form.getXDItemSet();
        // The operation is set on the whole item set before any rows are added.
        itemset.setEditOperation(XDEditOperationENC.INSERTORMODIFY);
        String qualifierId = (String) ExcaliburUtil.getStateAttribute(curStateId , request , "QLFR_OBJID");
        // Without a qualifier id in state there is nothing for the qualifier pointer of new rows
        // to hold, so the method returns false before any row is inserted.
        if( qualifierId == null ) return false;

        // When this list is null or empty the whole insert and commit block is skipped, and false
        // is returned with no alert set.
        ArrayList objIdList = model.getToAttachObjIds();
        //add given items to the item set.
        if( objIdList != null && !objIdList.isEmpty() ) {
            int count = objIdList.size();
            for( int i = 0; i < count; i++ ) {
                String qlfdOrgObjId = ( String ) objIdList.get(i);
                 //First Insert a new row at the begining.
                int rowno = itemset.insertRowAtBeginning();
                //Update the values in the inserted row.
                XDItem xdItem = itemset.getXDItem(rowno);
                // Each new row gets the organization id and the qualifier id. The preference and
                // status properties are only filled with defaults when the form resolves them to a
                // non-null property.
                XDFormProperty qlfdOrgPtr = HrefUtility.getXDFormPropByIdentifier(form , "CSM_QUALIFIED_ORG_PTR" , mm);
                xdItem.setStringValue(qlfdOrgPtr , qlfdOrgObjId);
                XDFormProperty qualifierPtr = HrefUtility.getXDFormPropByIdentifier(form , "CSM_QUALIFIER_PTR" , mm);
                xdItem.setStringValue(qualifierPtr , qualifierId);
                XDFormProperty prefProp = HrefUtility.getXDFormPropByIdentifier(form , "CSM_PROP_PREFERENCE" , mm );
                if( prefProp != null )
                    xdItem.setStringValue(prefProp , "Non-Preferred");
                XDFormProperty statProp = HrefUtility.getXDFormPropByIdentifier(form , "CSM_PROP_STATUS" , mm );
                if( statProp != null )
                    xdItem.setStringValue(statProp , "Undergoing Qualification");
            }
            // Executes the inserts in a single transaction.
            conn.setCommitMode(XDCommitModeENC.MANUAL);
            try {
            model.resetAlert();
           // On failure the loop records each FAILED row's exception on the model and sets every
           // other row to NOOP, leaving only the failed rows with a pending edit operation.
           if( !( attached = itemset.executeEdit() ) ) {
               int rows = itemset.getNumberOfRows();
               for( int i = 0; i < rows; i++ ) {
                   XDItem item = itemset.getXDItem(i);
                   XDEditStatusENC editStatus = item.getEditStatus();
                   if( editStatus == XDEditStatusENC.FAILED ) {
                       XDException ex = itemset.getEditXDException(i);
                       model.setException(ex);
                   } else
                       itemset.setEditOperation(i , XDEditOperationENC.NOOP);
               }
               String errMsg = getAttachFailureMessage(curStateId , request);
               model.setAlert(errMsg);
               model.setHasError(true);
               // Rolling back discards any rows the edit did write, so a partial attach is never
               // committed.
               conn.rollback();
           } else {
               conn.commit();
               String message = getAttachSuccessMessage(curStateId , request);
               // The count is the number of ids requested. With three ids the alert reads "3 "
               // followed by the success message.
               model.setAlert(count + " " + message);
           }
            } catch( Exception e ) {
                // A thrown exception also undoes the transaction before it propagates to the
                // caller.
                conn.rollback();
                throw e;
            } finally {
                // This restores auto-commit on the shared connection whether the edit succeeded,
                // failed or threw.
                conn.setCommitMode(XDCommitModeENC.AUTO);
            }
        }
        return attached;
    }

    /**
     * Collects the qualified-organization pointer values of the rows currently in the model's item
     * set. It stores them in state under the component name plus "_EXCLUDE_OBJ_IDS" only when the
     * collected list is non-null.
     */
    public void setToExcludeObjIdList( String curStateId , PageRequest request) throws Exception{
        EditMappingModel model = ( EditMappingModel ) getSavedModel(curStateId , request);
        ModelManager mm = model.getModelManager();
        XDItemSet itemSet = model.getXDItemSet() ;
        XDFormProperty prop = HrefUtility.getXDFormPropByIdentifier(itemSet.getXDForm() , "CSM_QUALIFIED_ORG_PTR" , mm);
        ArrayList exList = getItemSetObjIdList(curStateId , request , prop);
        if( exList != null)
             ExcaliburUtil.setStateAttribute( curStateId , request , _handler.getComponentName() + "_EXCLUDE_OBJ_IDS" , exList);
     }
    /**
     * The name comes from the form registered under the edit alias for the qualified suppliers
     * class.
     */
    @Override
    protected String getFormName( String curStateId , PageRequest request , ModelManager mm ) throws Exception {
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        XDForm form = dsc.getXDFormByAlias("CSM_EDIT_II_QUALIFIED_SO", "CSM_II_QUALIFIED_SUPPLIERS");
        return form.getName();
    }
    /**
     * This resolves the same class as attachSupplier, but through the model manager's connection,
     * and returns its database name.
     */
    protected String getXDClassDBName( String curStateId , PageRequest request ,ModelManager mm ) throws Exception {
        DiscoveryClasses dc = mm.getDiscoveryClasses();
        XDClass cls = dc.getXDClass(mm.getConnection() , "CSM_II_QUALIFIED_SUPPLIERS");
        return cls.getDBName();
    }
}
