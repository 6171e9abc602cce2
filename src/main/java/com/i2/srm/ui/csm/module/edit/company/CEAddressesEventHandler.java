/*
 * Handles events for a list of TBL_ORGANIZATION_ADDRESS rows on top of CEResultsEventHandler.
 * handleEvent turns "addressdeleted" into a deletion followed by the parent's "refresh" handling.
 * It also adds a localized success alert when the incoming event itself is "refresh".
 * deleteAddress reads the saved model's to-attach IDs and, for each one, deletes the address row
 * together with the record its CSM_PROP_ADDR_PTR pointer reaches. The three overrides supply the
 * form name from the CSM_CONFIG_ORGANIZATION_ADDRESSES alias, the class DB name, and an
 * organization ID criterion on CSM_ORGANIZATION_PTR.
 */
package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;

public
class CEAddressesEventHandler extends CEResultsEventHandler
{

    //-------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    //-------------------------------------------------------------------------

    public
            CEAddressesEventHandler( ExcaliburComponent component )
    {
        super( component );
    }

    //-------------------------------------------------------------------------
    //
    // INTERFACE METHODS
    //
    //-------------------------------------------------------------------------

    @Override
    public
            ExcaliburComponentModel handleEvent( String eventName, String currentstateid, PageRequest request )
            throws ExcaliburException
    {
      ExcaliburComponentModel model = null;
        // Kept separate from eventName so the alert check below still sees the original name.
        // After "addressdeleted" the parent handles "refresh", but the success alert is not set,
        // because eventName is still "addressdeleted".
        String testEvent = eventName;
        try
        {
          if (testEvent.equals("addressdeleted"))
          {
            // The model returned here is reassigned by the parent call below, so handleEvent
            // returns the parent's result, not this one.
            model = deleteAddress(currentstateid, request);
            testEvent = "refresh";
          }

          model = super.handleEvent(testEvent, currentstateid, request);

          // Localize the alert message.
          if ("refresh".equals(eventName))
          {
            String alertMessage  = LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ORGEDIT.ADD_MODIFY_SUCCESS");
            model.setAlert(alertMessage);
          }  
        }
        catch (ExcaliburException e)
        {
          // ExcaliburException passes through unchanged. Any other exception is wrapped in a
          // RuntimeException.
          throw e;
        }
        catch (Exception e)
        {
          // There is a problem in the event handler. Pass it on to the caller.
          throw new RuntimeException(e);
        }
        return (model);
    }

    public
            ResultsModel deleteAddress( String currentstateid, PageRequest request )
            throws Exception
    {
        CEResultsModel model = (CEResultsModel) getSavedModel(currentstateid, request);
        ModelManager modelManager = model.getModelManager();
        DiscoveryClasses dc = modelManager.getDiscoveryClasses();
        XDConnection connection = model.getXDConnection();
        XDClass addrClass = dc.getXDClass(connection,"TBL_ORGANIZATION_ADDRESS");

        // Called with the same state and request before the ID list is read from the saved model.
        // A null or empty list means nothing is deleted and the model is returned without a new
        // alert.
        setToattachObjIds(currentstateid, request);
        ArrayList ids = model.getToAttachObjIds();
        if(ids!=null && ids.size()>0)
        {
            // Adds a related detail form at position 0 that follows the CSM_PROP_ADDR_PTR pointer
            // out of the address class. Each fetched address row can then be paired with the
            // record it points to.
            XDForm xdForm = addrClass.getDetailXDForm();
            String addrPtrPropIdentifier = "CSM_PROP_ADDR_PTR";
            XDFormProperty xdProp = HrefUtility.getXDFormPropByIdentifier(xdForm, addrPtrPropIdentifier, modelManager);
            XDRelationPath initialXDRelationPath = addrClass.getInitialXDRelationPath();
            XDRelationPath xdRelPtrPath = initialXDRelationPath.getXDRelationPathOut(xdProp);
            XDClass ptrXDClass = xdRelPtrPath.getTerminalXDRelationNode().getXDClass();
            XDForm xdRelForm = xdForm.insertRelatedXDFormAt(0, "DETAIL", ptrXDClass, xdRelPtrPath);

            boolean retval = true;
            boolean cleanupretval = true;

            for( int i=0; i< ids.size(); i++) //deleting each address separately
            {
                String objId = (String) ids.get(i);
                xdForm.setObjectIDProperty(objId);
                XDItemSet itemSet = xdForm.getXDItemSet();
                int nrows = itemSet.executeQuery();

                // If an ID finds no address row, the method returns at once. The remaining IDs are
                // skipped, no alert is set, and deletions already executed for earlier IDs stay in
                // place.
                if (nrows <=0)
                {
                    return model;
                }
                
                XDItem relItem = itemSet.getXDItem(0);
                XDObject[] stp = new XDObject[1];
                stp[0] = relItem;
                // Cascade mode ties the related form to the fetched address item, and the first
                // row of its result is taken as the pointed-at record.
                xdRelForm.setCascadeResultMode(stp, xdForm);
                XDItemSet relItemSet = xdRelForm.getXDItemSet();
                relItemSet.executeQuery();

                XDItem xdRelItem = relItemSet.getXDItem(0);
                // Both items are marked DELETE and executed in order: the address first, then the
                // pointed-at record.
                relItem.setEditOperation(XDEditOperationENC.DELETE);
                xdRelItem.setEditOperation(XDEditOperationENC.DELETE);

                //calling the xdapi methods here
                retval = retval & relItem.executeEdit();
                cleanupretval = cleanupretval & xdRelItem.executeEdit();

                // Clean up the form
                xdForm.clearAllValues();
            }
            // Only the address results decide the alert. On success the count is prefixed, so 3
            // IDs give "3 " followed by the localized success text.
            if(!retval)
            {
                model.setHasError(true);
                model.setAlert(LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ITEMEDIT.REMOVE_FAILED"));
                
            } else{
                String message = ids.size() + " " + LocalizationHelper.getLocalizedAlertMessage(request,"CSM.ITEMEDIT.REMOVE_SUCCESS");
                model.setAlert(message);
            }
        }
        return model;
    }

  /**
   * Resolves the form configured under the CSM_CONFIG_ORGANIZATION_ADDRESSES alias for the address
   * class, and returns null when no such form is found.
   */
  @Override
  protected
          String getFormName( String currentstateid, PageRequest request, ModelManager modelmgr )
          throws Exception
  {
    DiscoverySystemConfig systemConfig = modelmgr.getDiscoverySystemConfigurations();

    XDForm xdForm = systemConfig.getXDFormByAlias( "CSM_CONFIG_ORGANIZATION_ADDRESSES", "TBL_ORGANIZATION_ADDRESS" );

    if ( xdForm == null )
    {
      return null;
    }

    String formname = xdForm.getName();

    return formname;
  }

  /**
   * Returns null when the TBL_ORGANIZATION_ADDRESS class cannot be resolved on the model manager's
   * connection.
   */
  @Override
  protected
          String getXDClassDBName( String currentstateid, PageRequest request, ModelManager modelmgr )
          throws Exception
  {
    DiscoveryClasses dc = modelmgr.getDiscoveryClasses();
    XDClass classClass = dc.getXDClass( modelmgr.getConnection(), "TBL_ORGANIZATION_ADDRESS" );

    if ( classClass == null )
    {
      return null;
    }

    return classClass.getDBName();
  }

  /**
   * Writes the organization object ID into the form's CSM_ORGANIZATION_PTR property. It does
   * nothing when the form is null or the property is not found.
   */
  @Override
  public
          void setObjectIdCriteria( String objectid, XDForm xdForm, ModelManager modelmgr )
          throws Exception
  {
    if( xdForm == null )
    {
      return;
    }

    String propname = "CSM_ORGANIZATION_PTR";
    XDFormProperty xdFormProp = HrefUtility.getXDFormPropByIdentifier( xdForm, propname, modelmgr );
    if ( xdFormProp != null )
    {
      xdFormProp.setStringValue( objectid);
    }
  }

}
