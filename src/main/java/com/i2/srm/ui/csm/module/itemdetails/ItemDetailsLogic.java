package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

/**
 * ItemDetailsLogic.java
 * 		This class extends the AppLogic class of the Framework
 *		and draws the Item Details page
 */
public class ItemDetailsLogic
	extends AppLogic
{
	/*
	 * @methodname getItemDetails
	 * This function takes care of calling the different 
	 * functions of the Model during drawing the 
	 * Item Details page
	 */
	public void getItemDetails() throws Exception
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : getItemDetails()");
	
		ItemDetailsGetInfo itemDetailsInfo = new ItemDetailsGetInfo();
		// Set the JASPER objects in that class 
		itemDetailsInfo.setJasperObjects(i2Session, i2Request, i2Locale);
		
		ModelManager mm = itemDetailsInfo.getModelManager();
		// Without a model manager nothing is built or stored.
		if(mm == null)
		{
			throw new Exception("Model Manager Not Found");
		}
		
		ItemDetailsHeaderRepository idhRep = itemDetailsInfo.getPrevScreenInfo();
		
		// The header is rebuilt only when no tab was clicked; on a tab click the repository from
		// the previous screen is passed on as it is.
		if (idhRep.getClickedTabId() == null || idhRep.getClickedTabId().equals("")) 
		{	
      		ItemDetailsHeaderLogic idHeaderLogic = new ItemDetailsHeaderLogic(idhRep,mm);
	    	idhRep = idHeaderLogic.getItemDetailsHeader();
   
		    ItemDetailsHeaderUI headerUI = new ItemDetailsHeaderUI(idhRep);
		    idhRep = headerUI.getUIInfo();
		}
			
		// Set the IDH repository in the model manager
		mm.setIDHRep(idhRep);
		mm.setCurrentScreenID(7);

		// The Specification tab is drawn on the first visit (empty tab id) and for tab "0"; other
		// tab ids draw nothing here.
		if (idhRep.getClickedTabId().equals("") || idhRep.getClickedTabId().equals("0"))
			drawSpecTab();
				
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Exit ItemDetailsLogic.java : getItemDetails()");
	}
	
	/*
	 * @methodname drawSpecTab
	 * This function draws the Specification tab of the Item Detail Page
	 */
	public void drawSpecTab()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : drawSpecTab()");
	
		// Failures while drawing the tab are swallowed and printed only in debug mode, so they
		// never reach getItemDetails.
		try
		{
			SpecificationTab specTab = new SpecificationTab(i2Session,i2Request, i2Page,i2Locale);
			specTab.getSpecificationInfo();
				
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit ItemDetailsTabRepository.java : getTabItemSet()");
		}
		catch (Exception e)
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while getting Tab Item Set");
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * @methodname drawMSIInfo
	 * This function draws the MSI Info tab of the Item Detail Page
	 */
	public void drawMSIInfo()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : drawMSIInfoTab()");
	
		// As with the other tab methods here, any failure is swallowed and nothing is rethrown.
		try
		{
			MSIInfoTab msiInfoTab = new MSIInfoTab(i2Session,i2Request, i2Page,i2Locale);
			msiInfoTab.drawMSIInfo();
				
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit ItemDetailsLogic.java : drawMSIInfoTab()");
		}
		catch (Exception e)
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while drawing MSIInfoTab");
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * @methodname drawAccessoryTable
	 * This function draws the Accessory tab of the Item Detail Page
	 */
	public void drawAccessoryTable()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : drawAccessoryTable()");
	
		try
		{
			AccessoriesTab accTab = new AccessoriesTab(i2Session,i2Request, i2Page,i2Locale);
			accTab.drawAccessoryTable();
				
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit ItemDetailsLogic.java : drawAccessoryTable()");
		}
		catch (Exception e)
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while drawing Accessories tab");
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * @methodname drawAlternatesTab
	 * This function draws the Alternates tab of the Item Detail Page
	 */
	public void drawAlternatesTab()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : drawAlternatesTab()");
	
		try
		{
			AlternatesTab altTab = new AlternatesTab(i2Session,i2Request, i2Page,i2Locale);
			altTab.drawAlternateTable();
				
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit ItemDetailsLogic.java : drawAlternatesTab()");
		}
		catch (Exception e)
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while drawing Alternates tab");
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * @methodname drawNotesTab
	 * Nothing is drawn for the Notes tab
	 */
	public void drawNotesTab()
	{
	}
	
	/*
	 * @methodname drawAttachmentsTab
	 * Nothing is drawn for the Attachments tab
	 */
	public void drawAttachmentsTab()
	{
	}
	
	/*
	 * @methodname handleCustomTab
	 * This function draws the Custom tab of the Item Detail Page
	 */
	public void handleCustomTab()
	{
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("Enter ItemDetailsLogic.java : handleCustomTab()");
		
		try
		{
			CustomTab custTab = new CustomTab(i2Session,i2Request, i2Page,i2Locale);
			custTab.handleCustomTab();

			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("Exit ItemDetailsLogic.java : handleCustomTab()");
		}
		catch (Exception e)
		{
			if (DiscoveryConstants.DEBUG)
			{
				CommonFunc.debug("Exception caught while drawing Custom tab");
				e.printStackTrace();
			}
		}				
	}
}
