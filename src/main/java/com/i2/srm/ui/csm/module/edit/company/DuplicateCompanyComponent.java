package com.i2.srm.ui.csm.module.edit.company;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * This class implements the duplicate company component
 * 
 */
public class DuplicateCompanyComponent extends DefaultExcaliburComponent
{
   /**
    * This method is for components which need to locate and return an
    * undefined Model.
	* This component creates no model here, so this method returns null.
	* 
    */
   public ExcaliburComponentModel createModel( XDConnection xdConnection, String stateId, String page ) throws ExcaliburException
   {
      // No model is built here. Casting null in getXMLDataSource succeeds, so the XML data object
      // can receive a null model.
      return null;
   }

   /**
    * Return a config data object. Implemented as singleton.
    */
   public ExcaliburConfigData getConfigDataSource()
   {
      // Built on first use and then reused for the life of this component.
      if( this._configData == null )
      {
         this._configData = new DuplicateCompanyConfigData( this );
      }
      return this._configData;
   }

   /**
    * @return the ExcaliburEventHandler Only valid if the component must handle
    *         events.
    */
   public ExcaliburEventHandler getEventHandler()
   {
      // A new handler is created on every call, unlike the config data.
      return new DuplicateCompanyEventHandler( this );
   }
   
   public ExcaliburXMLData getXMLDataSource( XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model,
            String stateId, PageRequest request ) throws ExcaliburException
   {
      try
      {
         return new DuplicateCompanyXMLData( data, (DuplicateCompanyModel) model, stateId, this, request );
      }
      catch( Exception e )
      {
         // Any failure is wrapped, including a ClassCastException when the model is not a
         // DuplicateCompanyModel.
         throw new ExcaliburException( e );
      }
   }

   public void invoke( PageRequest request ) throws ExcaliburException
   {
      // Adds nothing to the parent's behaviour.
      super.invoke( request );
   }   
}
