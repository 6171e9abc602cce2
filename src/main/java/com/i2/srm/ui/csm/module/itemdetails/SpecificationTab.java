package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.PageBuiltin;
import com.i2.explore.jasper.api.RequestBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * This Class is responsible for fetching the information for the 
 * Supplemental Information Tab of the Item Details Tabs. The 
 * Specification page for the Tab is quite dynamic.
 */
public class SpecificationTab extends ItemDetailsTab
{
	/**
	 * The constructor
	 * 
	 * @param i2Session The Session Builtin 
	 * @param i2Request The Request Builtin
	 * @param i2Page The Page Builtin
	 * @param i2Locale The Locale Builtin
	 * @throws DiscoveryException
     */
	SpecificationTab( SessionBuiltin i2Session, RequestBuiltin  i2Request,
			   				  PageBuiltin i2Page ,LocaleBuiltin i2Locale) throws DiscoveryException
	{
		super(i2Session, i2Request, i2Page, i2Locale);
		// Every later lookup goes through this ModelManager, taken from the session under
		// "MODEL_MANAGER".
		_mm = (ModelManager)i2Session.get("MODEL_MANAGER");
	}	//	End Constructor	

	/**
	 * This method gets the bottom class item for the item present in the
	 * Specification Details Tab and stores it, together with the category
	 * label, on the ItemDetailsTabRepository.
	 * 
	 * @throws DiscoveryException  
	 * @throws XDException 
     */
	public void getSpecificationInfo() throws DiscoveryException, XDException
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : getSpecificationInfo()");
				
		/*
		 * String denoting the objectid of the Part item selected in selection dialog.
		 */
		String	partObjId 		= null;
		
		/*
		 * String denoting the objectid of the Spec item selected in selection dialog.
		 */
		String	specObjId 		= null;
		
		/*
		 * XDClass object denoting the supplemental info class
		 */
		XDClass xdClass = null;

		/*
		 * XDForm Object
		 */
		XDForm xdForm = null;
		
		/*
		 * XDItemSet Object
		 */
		XDItemSet suppInfoItemSet= null;
		XDItemSet specTabItemSet = null;

		/*
		 * String to store the formatted display of the Category
		 */
		String categoryLabel = null;

		ItemDetailsTabRepository idtRep 			= null;
		
		try
		{
			// Order matters here. _conn and the page and alias fields set next are read by
			// getSpecObjId. setSpecPageAndClassAlias throws for an unknown base class, so
			// getPartObjId only ever sees one of the three known values.
			_conn = _mm.getConnection();
			
			/**
		     * Get the correct item spec page based on the Base Class.
		     */
			setSpecPageAndClassAlias(_mm.getIDHRep().getBaseClass());
			
			/**
			 * Get the Part Object Id using IDTHandler
			 */
			partObjId = getPartObjId();
			
			/**
			 * Get the Supplier Specification Reference ObjectId 
			 */
			 specObjId = getSpecObjId(partObjId);
			
			 /*
			 * Get the ItemSet use the give XDForm
			 */
			if(null != specObjId)
			{
			
				// _dsc is also read by createBottomClassItem, so it has to be set before that
				// call.
				_dsc = _mm.getDiscoverySystemConfigurations();
				 
				// get the XDClass
				xdClass 	= _conn.getXDClassByDBName("CDM_SUPPLEMENTAL_INFO");	
				 				
				// get XDForm
				xdForm 		= _dsc.getXDFormByAlias(_itemSpecPage, xdClass, true, true, false);	

				// set Object ID Property
				xdForm.setObjectIDProperty(specObjId);
					
				// Retrieve the XDItemset
				suppInfoItemSet= xdForm.getXDItemSet();						
				 			 
				// execute the query
				suppInfoItemSet.executeQuery();
							
				// get XDItem from the ItemSet
				XDItem thisItem = suppInfoItemSet.getXDItem(0);
			   				   			   		 
				// Throw exceptions if item is null
				if( null == thisItem)
					throw new DiscoveryException("Item is null in spec Tab ItemSet");
				   
				   // get the Bottom class from suppInfo Item
				   // get the Bottom XDclass object
				   _specBottomClass = thisItem.getBottomXDClass();
				   
				   // use Generic function to concatenate the Categories
				   categoryLabel = createDisplayString(thisItem, xdForm);
			   
				   // Create a new XDItemSet that has only one item, that is, a bottom class 
				   // item for displaying on the Specification Tab. 
				   specTabItemSet = createBottomClassItem(thisItem);
			   
			}
			
			// When the part has no spec pointer, the item set, the label and the bottom class are
			// stored as they are. The item set and the label are null in that case. The repository
			// is still updated and put back on the model.
			idtRep = getIDTabRep();
			
			// store the specInfo on the IDTtabRep
			idtRep.storeSpecInfo(specTabItemSet, categoryLabel, _specBottomClass);
			
			// set the modified idtRep on the Session
			_mm.setIDTRep(idtRep);
				
			if(DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit SpecificationTab.java : getSpecificationInfo()");
		}
		catch(Exception e)
		{
			if(DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while getting Spec Tab Information");
				e.printStackTrace();
			}
			
			// Every failure, including the more specific DiscoveryExceptions thrown by the
			// helpers, ends up as this one message. The cause is printed only when DEBUG is on.
			throw new DiscoveryException("Could not get Specification Tab Item Set");
		}  
	} // end getSpecificationInfo()


	/**
	 * <p>
	 * This method returns the part object ID based on the current
	 * base class under consideration. This step is a pre-requisite
	 * to getting the spec Object ID 
	 * 
	 * @return partObjId
	 * @throws DiscoveryException
	 */
	private String getPartObjId() throws DiscoveryException
	{
		// Each of the three base classes reads its own object ID from the IDH repository. Any
		// other value, or a missing ID, leaves partObjId null and throws below.
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : getPartObjId()");
		
		/*
		 * String denoting the base class under consideration
		 */
		String baseClass = _mm.getIDHRep().getBaseClass();
		
		/*
		 * String denoting the objectid of the Part item selected in selection dialog.
		 */
		String 	partObjId = null;

		// get the part objectId based on the Base Class
		// get MfrPartObjId for Manufacturer Item
		if( !(baseClass.equals("")) 
			&& baseClass.equals("Manufacturer Item"))
		{
			partObjId = _mm.getIDHRep().getMfrPartObjId();
		}
		// get SupPartObjId for Supplier Item
		else if( !(baseClass.equals("")) 
			&& baseClass.equals("Supplier Item"))
		{
			partObjId = _mm.getIDHRep().getSupPartObjId();
		}
		// get IntPartObjId for Internal Item
		else if( !(baseClass.equals("")) 
			&& baseClass.equals("Internal Item"))
		{
			partObjId = _mm.getIDHRep().getIntPartObjId();
		}
		
		// if partObjId is still null, might indicate bigger problem
		if(null == partObjId)
			throw new DiscoveryException("Part ObjId not found while getting spec ItemSet");
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("SpecificationTab.java : getPartObjId() : "
								+ "partObjId returned is " + partObjId);
			CommonFunc.debug("Exit SpecificationTab.java : getPartObjId()");
		}
		
		return partObjId;
	} 	// end getPartObjId()


	/**
	 * The step 1 in retreieving the Specification Tab is to get
	 * the correct Specification item page and item class alias
	 * name which would be used in step 2 of getting 
	 * the specifictaion tab bottom class item.
	 * 
	 * @param baseClass
	 * @throws DiscoveryException
	 * @throws XDException 
	 */
	private void setSpecPageAndClassAlias(String baseClass) throws DiscoveryException, XDException
	{
		// Sets both the page and the alias together, or throws. After a normal return,
		// _itemSpecPage and _itemClassAlias always belong to the same base class.
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : setSpecPageAndClassAlias()");
		
		// get part spec page and item class alias
		// get CSM_INTERNAL_ITEM_SPEC form and CSM_CLASS_II for II
		// CSM_SUPPLIER_ITEM_SPEC form and CSM_CLASS_SI for SI
		// CSM_MANU_ITEM_SPEC form and CSM_CLASS_MI for MI
		if(baseClass != null && baseClass.equals("Manufacturer Item"))
		{
			_itemSpecPage 			= "CSM_MANU_ITEM_SPEC";
			_itemClassAlias 		= "CSM_CLASS_MI";
		}
		else if(baseClass != null && baseClass.equals("Supplier Item"))
		{
			_itemSpecPage 			= "CSM_SUPPLIER_ITEM_SPEC";
			_itemClassAlias 		= "CSM_CLASS_SI";
		}
		else if(baseClass != null && baseClass.equals("Internal Item"))
		{
			_itemSpecPage 			= "CSM_INTERNAL_ITEM_SPEC";
			_itemClassAlias 		= "CSM_CLASS_II";
		}
		else
		{
			throw new DiscoveryException("BaseClass not found while getting Spec Info");
		}
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("SpecificationTab.java : setSpecPageAndClassAlias() : " 
								+ "Item Class Alias name is " + _itemClassAlias);
			CommonFunc.debug("SpecificationTab.java : setSpecPageAndClassAlias() : " + 
								"Form name for Specification page is "	+ _itemSpecPage );
			CommonFunc.debug("Exit SpecificationTab.java : setSpecPageAndClassAlias()");
		}
	} 		// end setSpecPageAndClassAlias()

	/**
	 * This method returns the specObjID associated with the partObjId under consideration.
	 * This is based on the XDFromProperty alias CSM_PROP_SPEC_PTR.
	 * 
	 * @param partObjId the Part Object Id provided as a string.
	 * @return specObjId	The objectd of the Spec Item
	 * @throws DiscoveryException
	 * @throws XDException 
	 */
	private String getSpecObjId(String partObjId) throws DiscoveryException, XDException 
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : getSpecObjId()");
		
		/*
		 * A Handle to the DiscoveryClass 
		 */
		DiscoveryClasses dc = _mm.getDiscoveryClasses();

		String specObjId = null;
		
		/*
		 * XDClass denoting the item class. This is used to get the XDForm
		 */
		XDClass xdItemClass = null;
		
		// Relies on _itemClassAlias from setSpecPageAndClassAlias and on _conn from
		// getSpecificationInfo. Neither is set in this method.
		xdItemClass = dc.getXDClass(_conn, _itemClassAlias);

		XDForm		form 				= xdItemClass.getDefaultXDForm();
			
		form.setObjectIDProperty(partObjId);
							
		XDItemSet	itemset 				= form.getXDItemSet();
		itemset.executeQuery(); 
				
		if(null == itemset)
			throw new DiscoveryException("Item Not found while getting Spec Info");
		
		/* 
		 * a XDFormProperty object to access the column data
		 */
		XDFormProperty prop = _mm.getHrefCollection().getXDFormProperty(form, 
																		   "CSM_PROP_SPEC_PTR");
		// Only row 0 is read. The form has been narrowed to the single part object ID. A null
		// result makes the caller skip the supplemental info lookup.
		specObjId = itemset.getCanonicalStringValue(0, prop);
								 		 					
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("SpecificationTab.java : getSpecObjId() : "
							+ "specObjId returned is " + specObjId);
			CommonFunc.debug("Exit SpecificationTab.java : getSpecObjId()");
		}	
		
		return specObjId;
	}	//	end getSpecObjId()
	
	
	/**
	 * This method is responsible for concatenating the Exact path 
	 * of the Category item under consideration, using the parent path
	 * of its bottom class up to the owning class of the form.
	 *
	 * @param item : The xdItem object of the Category Item Selected
	 * @param form : The XDForm object created using XDClass of the category item
	 * @return strLabel : The String denoting the path of Category
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	private String createDisplayString(XDItem item, XDForm form ) throws DiscoveryException, XDException
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : createDisplayString()");
		
		// a string variable to hold the label/name of selected category
		String strLabel = null;
				
		// Get the bottom XDClass of the Category
		XDClass xdClass = item.getBottomXDClass();
				
		// Get in the Parent path of the current class in form of an array
		// using xdClass and the owning class of the form
		XDClass[] xdClasses = xdClass.getParentPath(form.getOwningXDClass()); 
			
		// Builds the path in the order returned by getParentPath, for example "A->B->C". Each step
		// uses the label or the name depending on SHOW_DISPLAY_LABEL. strLabel starts as null, so
		// the first concatenation yields "nullA".
		for(int i = 0; i < xdClasses.length; i++)
		{
			strLabel = (DiscoveryConstants.SHOW_DISPLAY_LABEL)
						?   strLabel + xdClasses[i].getLabel()
						: 	strLabel + xdClasses[i].getName();					
			// The separator goes only between entries, never after the last one.
			if(i < xdClasses.length - 1)
			{
				strLabel += "->" ;
			}							
		}
		
		// The strLabel string holds the string denoting the concatenated path 
		// of the category item that
		// was selected.
		
		// Remove the leading "null" coming from the initial value of strLabel
		if((0 == strLabel.indexOf("null")) && (strLabel.length() > 4))
		{
			// Drops the four characters of the leading "null", so "nullA->B" becomes "A->B".
			strLabel = strLabel.substring(4);
		}
		  
		
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("SpecificationTab.java : createDisplayString() : Display String returned is "
										+ strLabel);
				
			CommonFunc.debug("Exit SpecificationTab.java : createDisplayString()");
		}
	
		return strLabel;
	}	
	
	/**
	 * This method returns the bottom class  item corresponding
	 * to the item passed as parameter. 
	 * 
	 * This is required to wrap the bottom class item in a XDItemSet
	 * so that it can be rendered on the JSP for Specification Tab.
	 * This XDItemSet would contain only one item, the
	 * bottom class item.
	 * 
	 * @param item : The item under consideration
	 * @return specTabItemSet : a XDItemSet representation of the bottom class item
	 * @throws DiscoveryException
	 * @throws XDException
	 */
	private XDItemSet createBottomClassItem(XDItem item) throws DiscoveryException, XDException
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : createBottomClassItem()");
		
		/*
		 * XDItemSet Object
		 */
		XDItemSet specTabItemSet = null;
		
		// The bottom class item is always shown through this one form, whatever the base class.
		// This differs from the supplemental info lookup, which uses _itemSpecPage.
		String suppInfoSpecPage = "CSM_ITEM_SPEC";
		
		// get the Bottom class from suppInfo Item
		// get the Bottom XDclass object
		XDClass xdClass = item.getBottomXDClass();
		
		// Needs _dsc, which is assigned in getSpecificationInfo before this method is called.
		XDForm	xdForm = _dsc.getXDFormByAlias(suppInfoSpecPage, xdClass, true, true, false);
				
		if(null == xdForm)
			throw new DiscoveryException("XDForm is null, while getting Bottom Class ItemSet");
					
		// set Object ID Property
		xdForm.setObjectIDProperty(item.getObjectID());
		
		// Retrieve the XDItemset
		specTabItemSet= xdForm.getXDItemSet();	
		
		// execute the query
		int no = specTabItemSet.executeQuery();
				
		if(null == specTabItemSet)
			throw new DiscoveryException("Bottom Class ItemSet is null");
				
		if(DiscoveryConstants.DEBUG)
		{
			CommonFunc.debug("SpecificationTab.java : createBottomClassItem() : Number of rows in query is "
					+ no);
				
			CommonFunc.debug("Exit SpecificationTab.java : createBottomClassItem()");
		}
		
		return specTabItemSet;
	} // end method
	
	/**
	 * Test Method to print the contents of a given XDItem object.
	 * 
	 * @param item
	 * @throws XDException
	 */
	private void printXDItem(XDItem item) throws XDException
	{
		// Writes one "label : value" line per column. This is not gated by DEBUG. A null item
		// prints only the heading.
		CommonFunc.debug("Printing Item");
		if(item != null) {
			for(int i=0; i < item.getNumberOfColumns(); i++) {
				String columnValue = item.getStringValue(i);
				XDFormProperty prop = item.getXDFormProperty(i);
				CommonFunc.debug(prop.getLabel() + " : " + columnValue);
			}
		}
	}
	
	
	/**
	 * This method returns an handle to the ItemDetailsTabRepository Object.
	 * 
	 * @return An object of type ItemDetailsTabRepository
	 * @throws DiscoveryException
	 */
	private ItemDetailsTabRepository getIDTabRep() throws DiscoveryException
	{
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter SpecificationTab.java : getIDTabRep()");
			
		// is the objects idtRep is already on the session retrive it
		ItemDetailsTabRepository idtRep 			= null;
		
		// The existing session repository is reused so its other contents stay in place. Only its
		// spec info is cleared, and the caller then stores it again.
		if(null != _mm.getIDTRep())
		{
		 	idtRep = _mm.getIDTRep();
		 	
			// clear the old history for specInfo
		 	idtRep.clearSpecInfo();
		}
		else
		{
			// is the session object is null, create a new object
			idtRep = new ItemDetailsTabRepository();
		}
		
		// error check
		if( null == idtRep )
			throw new DiscoveryException("ItemDetailsTabRepository object"
					+ " not found while drawing Specification Tab");
		
		if(DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit SpecificationTab.java : getIDTabRep()");
		
		return idtRep;
	}

	
	/*
	 * An instance of the ModelManager
	 */
	private ModelManager _mm = null;
	
	 
	 /* 
	 * An instance of the DiscoverySystemConfig class.
	 */
	DiscoverySystemConfig _dsc = null;
				
		/*
		 * An instance of the XDConnection.
		 */
		XDConnection _conn = null;

	 /**
	 * The objectId of the part item.
	 */
	private String _partObjId = "";
	
	/**
	 * The name of the XDForm passed as parameter to retrieve the 
	 * Specification ItemSet
	 */
	private String _itemSpecPage = null;
	
	/**
	 * The name of the XDClass Alias for the Item, used to get its
	 * XDForm. 
	 */
	private String _itemClassAlias = null;
	
	/**
	 * The bottom class of the supplemental info item.
	 */
	private XDClass	_specBottomClass = null;
}		// end class SpecificationTab
