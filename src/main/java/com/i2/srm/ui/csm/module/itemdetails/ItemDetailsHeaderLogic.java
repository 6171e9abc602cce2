package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * Builds the item details header by loading the Manufacturer, Supplier, Internal and ED item sets
 * for the ids held in the repository, and stores them back into that repository.
 */
public class ItemDetailsHeaderLogic {
	
	/**
	*Constructor 
	* @param idhRep
	* @param mm
	*/
	ItemDetailsHeaderLogic ( ItemDetailsHeaderRepository idhRep, ModelManager mm ) {
		_idhRep = idhRep;
		_mm = mm;
	}


	/**
	*This method retrieves the data from various item details header classes 
	* @return The ItemDetailsHeaderRepository object
	*/
   protected ItemDetailsHeaderRepository getItemDetailsHeader ( ) throws DiscoveryException {
		
		if (DiscoveryConstants.DEBUG) {
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getItemDetailsHeader()");
		}
		// Any failure is rethrown, so callers get the repository back only when the header was built.
		try {

			// Must run first: the getters below choose their query from the config names and
			// classes set here.
			setConfigurationDetails ( );
			
			//Get the Manufacturer Item related correct data
			XDItemSet miItemSet = null;
			
			miItemSet = getMIItemSet ( );
			
			// The MI, SI and II sets hold exactly one row when not null, so item 0 is that row.
			if ( null != miItemSet && DiscoveryConstants.DEBUG )
				printXDItem ( miItemSet.getXDItem (0) );
			
			//Get the Supplier Item related correct data
			XDItemSet siItemSet = null;
			
			siItemSet = getSIItemSet ( );
			
			if ( null != siItemSet  && DiscoveryConstants.DEBUG )
				printXDItem ( siItemSet.getXDItem (0) );
				
			//Get the Internal Item related correct data
			XDItemSet iiItemSet = null;
			
			iiItemSet = getIIItemSet ( );
			if ( null != iiItemSet  && DiscoveryConstants.DEBUG )
				printXDItem ( iiItemSet.getXDItem (0) );
			
			//Get the Ed Item related correct data
			XDItemSet edItemSet = null;
			
			// ED items are looked up only when the base class is "Manufacturer Item"; for any
			// other base class the ED set passed on is null.
			if ( null != _idhRep.getBaseClass ( ) && _idhRep.getBaseClass( ).equals ( "Manufacturer Item" ) ) {
					
				edItemSet = getEDItemSet ( );
			
				if ( null != edItemSet && DiscoveryConstants.DEBUG )
					printXDItem ( edItemSet.getXDItem (0) );
			}
			
			//Set the XDItems in the IDHeaderRepository
			_idhRep.setHeaderItemSets ( miItemSet, siItemSet, iiItemSet, edItemSet );
			
			if ( DiscoveryConstants.DEBUG )
				CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getItemDetailsHeader()");
			
		} catch (Exception e) {
			if ( DiscoveryConstants.DEBUG ) {
				CommonFunc.debug("ItemDetailsHeaderLogic.java : getItemDetailsHeader() : Exception caught");
				e.printStackTrace( );
			}
			if ( e instanceof DiscoveryException )
				throw (DiscoveryException) e;
			throw new DiscoveryException ( e );
		}
		
		return _idhRep;
	}
	
	/**
	*This method determines what data is to used for the details header from the passed/stored values. This 
	* is assiggned to the local configuration and class variables.
	*/
	private void setConfigurationDetails ( ) throws DiscoveryException, XDException {

		if ( DiscoveryConstants.DEBUG )
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : setConfigurationDetails()");

		XDConnection conn = _mm.getConnection ( );
		
		//If MIMO found, retrieve the MI details from the MIMO class
		if ( null != _idhRep.getMIMOObjId ( ) ) {
			// The config name chosen here also tells getMIItemSet whether to query the mapping
			// class or the item class.
			_miDetailsConfig = "CSM_MI_HEADER_DETAILS";
			_miDetailsClass = conn.getXDClassByDBName ( "CDM_MI_TO_MFR_ORG" );
		
		//MIMO not found, so retrieve MI details from the Item class using the MFR_PART_OBJID
		} else if  ( null != _idhRep.getMfrPartObjId ( ) ) {
			_miDetailsConfig = "CSM_MI_DETAILS";
			_miDetailsClass = conn.getXDClassByDBName ( "CDM_MANUFACTURER_ITEM" );
		}
		
		//If SISO found, retrieve the SI details from the SISO class
		if ( null != _idhRep.getSISOObjId ( ) ) {
			_siDetailsConfig = "CSM_SI_HEADER_DETAILS";
			_siDetailsClass = conn.getXDClassByDBName ( "CDM_SI_TO_SUPP_ORG" );
		
		//SISO not found, so retrieve SI details from the Item class using the SUP_PART_OBJID
		} else if  ( null != _idhRep.getSupPartObjId ( ) ) {
			_siDetailsConfig = "CSM_SI_DETAILS";
			_siDetailsClass = conn.getXDClassByDBName ( "CDM_SUPPLIER_ITEM" );
		}
		
		//If IICO found, retrieve the II details from the IICO class
		if ( null != _idhRep.getIICOObjId ( ) ) {
			_iiDetailsConfig = "CSM_II_HEADER_DETAILS";
			_iiDetailsClass = conn.getXDClassByDBName ( "CDM_ITEM_TO_CONS_ORG" );
		
		//IICO not found, so retrieve II details from the Item class using the INT_PART_OBJID
		} else if  ( null != _idhRep.getIntPartObjId ( ) ) {
			_iiDetailsConfig = "CSM_II_DETAILS";
			_iiDetailsClass = conn.getXDClassByDBName ( "CDM_INTERNAL_ITEM" );
		}

		if ( DiscoveryConstants.DEBUG )
			CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : setConfigurationDetails()");
	}

	/**
	*This method retrieves the XDForm for the passed XDClass and form alias.
	*
	* @return  The XDform 
	*/
	private XDForm getHeaderXDForm(XDClass itemXDClass, String formName) 
																	throws DiscoveryException, XDException {
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getHeaderXDForm()");
			
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations ( );
		
		XDForm xdForm = dsc.getXDFormByAlias ( formName, itemXDClass, true, true, true );
		
		if ( null == xdForm )
			throw new DiscoveryException ( "Configuration not found for Item Details Header" );
		else if  ( DiscoveryConstants.DEBUG ) {
			CommonFunc.debug("ItemDetailsHeaderLogic.java : getHeaderXDForm() : Configuration is " + xdForm.getName ( ) );
			CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getHeaderXDForm()");
		}
			
		return xdForm;
	}


	/**
	*This method retrieves the required item details from the respective mapping classes. The 'itemType' parameter defines
	* what item details to retirieve.
	*
	* @param itemType -- The item class details to be retrieved
	* @return The XDItemSet for the details; an exception is thrown unless exactly one item is found
	*/
	private XDItemSet doQueryOnMappingClass (String itemType) 
													throws DiscoveryException, XDException {

		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getHeaderXDForm()");
		
		XDItemSet itemset = null;
		
		XDForm form = null;
		
		//Create the correct form as per the correct details to be retrieved
		if ( itemType != null & itemType.equals ( "Manufacturer Item" ) ) {
			form = getHeaderXDForm( _miDetailsClass, _miDetailsConfig ); 
			form.setObjectIDProperty ( _idhRep.getMIMOObjId( ) );	
		} else if ( itemType != null & itemType.equals ( "Supplier Item" ) ) {
			form = getHeaderXDForm( _siDetailsClass, _siDetailsConfig ); 
			form.setObjectIDProperty ( _idhRep.getSISOObjId( ) );	
		} else if ( itemType != null & itemType.equals ( "Internal Item" ) ) {
			form = getHeaderXDForm(_iiDetailsClass, _iiDetailsConfig); 
			form.setObjectIDProperty ( _idhRep.getIICOObjId( ) );	
		} else
			throw new DiscoveryException ( "Incorrect Item Type passed to query object" );
			
		itemset = form.getXDItemSet ( );
		
		int no = itemset.executeQuery( );
		
		// Zero rows and more than one row are both rejected, so a duplicate mapping fails just
		// like a missing one.
		if ( no == 1 ) {
			if ( DiscoveryConstants.DEBUG  ) {
				CommonFunc.debug("ItemDetailsHeaderLogic.java : doQueryOnMappingClass() : Number of rows in query for itemType " + itemType + " is " + no);
				CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : doQueryOnMappingClass()");
			}
			return itemset;
		} else 
			throw new DiscoveryException ( "Item Not Found for itemType" + itemType );
	}

	/**
	*This method retrieves the required item details from the respective item classes. The 'itemType' parameter defines
	* what item details to retirieve.
	*
	* @param itemType -- The item class details to be retrieved
	* @return The XDItemSet for the details; an exception is thrown unless exactly one item is found
	*/
	private XDItemSet doQueryOnItemClass (String itemType) 
													throws DiscoveryException, XDException {
	
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getHeaderXDForm()");
		
		XDItemSet itemset = null;
		
		XDForm form = null;
		
		//Create the correct form as per the correct details to be retrieved
		if ( itemType != null & itemType.equals ( "Manufacturer Item" ) ) {
			form = getHeaderXDForm( _miDetailsClass, _miDetailsConfig ); 
			form.setObjectIDProperty ( _idhRep.getMfrPartObjId( ) );	
		} else if ( itemType != null & itemType.equals ( "Supplier Item" ) ) {
			form = getHeaderXDForm( _siDetailsClass, _siDetailsConfig ); 
			form.setObjectIDProperty ( _idhRep.getSupPartObjId( ) );	
		} else if ( itemType != null & itemType.equals ( "Internal Item" ) ) {
			form = getHeaderXDForm(_iiDetailsClass, _iiDetailsConfig); 
			form.setObjectIDProperty ( _idhRep.getIntPartObjId( ) );	
		} else
			throw new DiscoveryException ( "Incorrect Item Type passed to query object" );
			
		itemset = form.getXDItemSet ( );
		
		int no = itemset.executeQuery( );
		
		if ( no == 1 ) {
			if ( DiscoveryConstants.DEBUG  ) {
				CommonFunc.debug("ItemDetailsHeaderLogic.java : doQueryOnMappingClass() : Number of rows in query for itemType " + itemType + " is " + no);
				CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : doQueryOnMappingClass()");
			}
			return itemset;
		} else 
			throw new DiscoveryException ( "Item Not Found for itemType" + itemType );
	}

	/**
	*This method retrieves the Manufacturer Item details for the header.
	*
	* @return The Manufacturer Item's XDItemSet or null if not found.
	*/
	private XDItemSet getMIItemSet ( ) throws DiscoveryException, XDException {
		
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getMIItemSet()");
		
		XDItemSet miItemSet = null;
		
		//The Manufacturer Item details are to be retrieved from a mapping class
		if ( null != _miDetailsConfig && _miDetailsConfig.equals ( "CSM_MI_HEADER_DETAILS" ) ) {
			miItemSet = doQueryOnMappingClass ( "Manufacturer Item" );
		
		//The Manufacturer Item details are to be retrieved from the item class
		} else if ( null != _miDetailsConfig && _miDetailsConfig.equals( "CSM_MI_DETAILS" ) ) {
			miItemSet = doQueryOnItemClass ( "Manufacturer Item" );
				
		//No proper configuration found, so check whether the base class is Manufacturer Item. If so throw error
		} else if( null == miItemSet && ( _idhRep.getBaseClass( ) ).equals ( "Manufacturer Item" ) ) 
			throw new DiscoveryException ( "Manufacturer Item is not found" );
						
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getMIItemSet()");
		return miItemSet;
	}

	/**
	*This method retrieves the Supplier Item details for the header.
	*
	* @return The Supplier Item's XDItemSet or null if not found.
	*/
	private XDItemSet getSIItemSet () throws DiscoveryException, XDException {
		
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getSIItemSet()");
		
		XDItemSet siItemSet = null;
		
		//The Supplier Item details are to be retrieved from a mapping class
		if ( null != _siDetailsConfig && _siDetailsConfig.equals ( "CSM_SI_HEADER_DETAILS" ) ) {
			siItemSet = doQueryOnMappingClass ( "Supplier Item" );

		//The Supplier_Item details are to be retrieved from the item class
		} else if ( null != _siDetailsConfig && _siDetailsConfig.equals ( "CSM_SI_DETAILS" ) ) {
			siItemSet = doQueryOnItemClass ( "Supplier Item" );
						
		//No proper configuration found, so check whether the base class is Supplier Item. If so throw error
		} else if( null == siItemSet  && ( _idhRep.getBaseClass( ) ).equals ( "Supplier Item" ) ) 
			throw new DiscoveryException ( "Supplier Item is not found" );
			
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getSIItemSet()");
		return siItemSet;
	}

	/**
	*This method retrieves the Internal Item details for the header.
	*
	* @return The Internal Item's XDItemSet or null if not found.
	*/
	private XDItemSet getIIItemSet ( ) throws DiscoveryException, XDException {
		
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getIIItemSet()");
		
		XDItemSet iiItemSet = null;
		
		//The Internal Item details are to be retrieved from a mapping class
		if ( null != _iiDetailsConfig && _iiDetailsConfig.equals ( "CSM_II_HEADER_DETAILS" ) ) {
			iiItemSet = doQueryOnMappingClass ( "Internal Item" );
			
		//The Internal_Item details are to be retrieved from the item class
		} else if ( null != _iiDetailsConfig && _iiDetailsConfig.equals ( "CSM_II_DETAILS" ) ) {
			iiItemSet = doQueryOnItemClass ( "Internal Item" );

		//No proper configuration found, so check whether the base class is Internal Item. If so throw error
		} else if( null == iiItemSet && ( _idhRep.getBaseClass( ) ).equals ( "Internal Item" ) ) 
			throw new DiscoveryException ( "Internal Item is not found" );
		
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getIIItemSet()");
		return iiItemSet;
	}

	/**
	*This method retrieves the Engineering Data Item's details for the header.
	*
	* @return The Engeneering Data Item's XDItemSet or null if not found.
	*/
	private XDItemSet getEDItemSet ( ) throws DiscoveryException, XDException {
	
		if ( DiscoveryConstants.DEBUG ) 
			CommonFunc.debug("Enter ItemDetailsHeaderLogic.java : getEDItemSet()");
			
		String className  = "CSM_CLASS_MI_TO_ED";
	
		String configName = "CSM_ITEM_MI_TO_ED";
		
		String mfrPartObjId = _idhRep.getMfrPartObjId ( );
	
		XDItemSet edItemSet = null;
		
		int no = 0;
		
		XDForm currXDForm;
		
		DiscoverySystemConfig dsc = _mm.getDiscoverySystemConfigurations ( );
		
		if (  null == mfrPartObjId )
			throw new DiscoveryException ( "Mfr Part ObjId not found while getting ED Item" );
		
		// A null system config is treated the same as a missing form.
		currXDForm = ( dsc == null ) ? null : dsc.getXDFormByAlias( configName, className, false, false, true);
		
		//Form found, hence query the ED Items
		if (  null != currXDForm ) {
			
			// The ED query is filtered through the helper form's manufacturer item property. If
			// the form has no such property, the query runs without this value being set.
			XDFormProperty prop = currXDForm.getHelperXDForm ( ).getXDFormPropertyByDBName ( "SPD_MANUFACTURER_ITEM" );									
			
			if ( prop  != null )
			prop.setStringValue ( mfrPartObjId ); 
			
			edItemSet = currXDForm.getXDItemSet ( );

			no = edItemSet.executeQuery ( ); 
		
			//No ED Item is found
			if ( 0 == no ) {
				edItemSet = null;		
			}
		} else if ( DiscoveryConstants.DEBUG )
				CommonFunc.debug("ItemDetailsHeaderLogic.java : getEDItemSet() : Form not found while getting edItemSet");

		if ( DiscoveryConstants.DEBUG ) {
				CommonFunc.debug("ItemDetailsHeaderLogic.java : getEDItemSet() : Number of rows in edItemSet is " + no );
				CommonFunc.debug("Exit ItemDetailsHeaderLogic.java : getEDItemSet()");
		}

		return edItemSet;
	}

	/**
	*This method is only used for debugging. This prints the XDItem property labels and their corresponding 
	* values.
	*
	* @param item -- The XDItem which is to be displayed.
	*/
	private void printXDItem ( XDItem item) throws XDException {
		
		if ( item != null ) {
		
			//Loop thru all the columns in the XDItem
			for ( int i = 0; i < item.getNumberOfColumns ( ) ; i++ ) {
			
				String columnValue  = item.getStringValue ( i );
			
				XDFormProperty prop = item.getXDFormProperty (i );
			
				CommonFunc.debug ( prop.getLabel ( ) + " : " + columnValue );
			} 
		}
	}
	
	private ModelManager _mm = null;
	private ItemDetailsHeaderRepository _idhRep = null;
	private XDClass _miDetailsClass = null;
	private String  _miDetailsConfig = null;
	private XDClass _siDetailsClass = null;
	private String _siDetailsConfig = null;
	private XDClass _iiDetailsClass = null;
	private String _iiDetailsConfig = null;
	private boolean _fromIntegration = false;
}
