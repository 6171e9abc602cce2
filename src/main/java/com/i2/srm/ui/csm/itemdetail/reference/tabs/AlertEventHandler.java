/*
 * Handles events for the alert results list. setSearchCriteria uses the AlertInfoBean stored by
 * Alert to restrict the saved results form. For change alerts it keeps alerts that point at the
 * header item, and for failure alerts it keeps alerts whose key properties match the header item's
 * values. doAttachments resolves one selected row, saves it in the state as attachment_item and
 * returns the attachments page URL. If nothing is selected, it flags an error on the model and
 * returns null.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Hashtable;

public class AlertEventHandler extends ResultsEventHandler{

	public AlertEventHandler(ExcaliburComponent handler) {
		super(handler);
	}
	
	public ResultsModel setSearchCriteria(String curStateId, PageRequest request) throws Exception
	{
		ResultsModel model = (ResultsModel)getSavedModel(curStateId, request);
		XDItemSet itemSet = model.getXDItemSet();
		XDForm xdForm = itemSet.getXDForm();
		ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
		// Expects Alert to have stored INFO_BEAN on this same servlet request; without it,
		// infoBean is null and the next call throws.
		Alert.AlertInfoBean infoBean = (Alert.AlertInfoBean) request.getServletRequest().getAttribute("INFO_BEAN");
		if (infoBean.isChangeAlert())
		{
			this.setChangeAlertCriteria(xdForm, infoBean, mm);
		} else
		{
			this.setFailureAlertCriteria(xdForm, infoBean, mm);
		}
		return model;
	}
	
	private void setChangeAlertCriteria(XDForm form, Alert.AlertInfoBean bean, ModelManager mm) throws DiscoveryException, XDException
	{
		XDItem headerItem = bean.getHeaderItem();
		String propIdf 	= bean.getPropertyIdentifier();
		String headerItemObj = headerItem.getObjectID();
		// The pointer property is found on the results form by its identifier and set to the
		// header item's object ID, so the search matches alerts referencing that item.
		XDFormProperty itemPtr = HrefUtility.getXDFormPropByIdentifier(form, propIdf, mm);
		itemPtr.setCanonicalStringValue(headerItemObj);
	}
	
	private void setFailureAlertCriteria(XDForm form, Alert.AlertInfoBean bean, ModelManager mm) throws DiscoveryException, XDException
	{
		XDItem headerItem = bean.getHeaderItem();
		String propIdf 	= bean.getPropertyIdentifier();
		XDForm headerForm = headerItem.getXDForm();
		HrefCollection hrefCollection = mm.getHrefCollection();
		// The properties are read from the header item's own form. Each one that has a value on
		// the header item is copied to the alert form property with the same DB name, and a null
		// value adds no criterion.
		XDFormProperty[] itemProps = hrefCollection.getCustomXDFormProperties(headerForm, propIdf, false);
		for (int i = 0; i < itemProps.length; i++)
		{
			XDFormProperty headerProp = itemProps[i];
			String value = headerItem.getStringValue(headerProp);
			if (value != null)
			{
				XDFormProperty alertProp = form.getXDFormPropertyByDBName(headerProp.getDBName());
				alertProp.setStringValue(value);
			}
		}
	}
	
	
	public String doAttachments(String curStateId, PageRequest request) throws Exception
	{
		Output.writeWithSessionId(request,
				"Start ResultsEventHandler->doAttachments()",
				5);
		long starttime = System.currentTimeMillis();

		// Get the Configuration Data storage for the associated component
		ResultsConfigData configData = (ResultsConfigData) ((ResultsComponent) _handler)
				.getConfigDataSource();
		// we need to get the selected objects from the html page and re-save
		// the contents
		// Get the view model used by the existing search list
		ResultsModel model = (ResultsModel) getSavedModel(curStateId, request);
		// store the selected ObjId's and associated XD Items
		storeSelectedObjIdsAndItems(model, request);

		// Get the item set of the saved model
		XDItemSet xdItemSet = model.getXDItemSet();
		XDItem selectedItem = null;
		
		String selectedRowsStr = (String) ExcaliburUtil.getParameter(request,
				_handler, "SELECTED_ROWS");
		// A numeric SELECTED_ROWS value indexes the saved item set directly. A non-numeric value
		// makes parseInt throw out of this method.
		if (selectedRowsStr != null && !selectedRowsStr.equals(""))
		{
			selectedItem = xdItemSet.getXDItem(Integer.parseInt(selectedRowsStr));	
		} else
		{
			Hashtable selectedItems = model.getSelectedObjIdsAndItems();
			Enumeration enumeration = selectedItems.keys();
			// With no row parameter, selectedItem ends as the last item this enumeration yields
			// from the stored selection, or stays null if nothing was selected.
			while (enumeration.hasMoreElements())
			{
				selectedItem = (XDItem) selectedItems.get(enumeration.nextElement());

			}
		}
		String url = null;
        if (selectedItem != null)
        {
        	ExcaliburUtil.setStateAttribute(curStateId, request, "attachment_item", selectedItem);
           	String page = (String)ExcaliburUtil.getParameter(request, _handler, "page");
            String nextPage = configData.getAttachmentsDestination();
            // For example, state S1 and page p give the query
            // STATE=S1&invokerPage=p&isReadOnly=true on the configured attachments destination.
            url = UIHelper.createPageURL(request, nextPage, "load", "STATE="+curStateId+"&invokerPage="+page+ "&isReadOnly=true");
        } else {
        	model.setAlert("Please Select Excatly one item");
        	model.setHasError(true);
        }
		
		long diff = System.currentTimeMillis() - starttime;
		Output.writeWithSessionId(request,
				"End ResultsEventHandler->doAttachments(): Total Time: " + diff
						+ " milliseconds", 5);
		return url;
	}
	
}
