/*
 * Drives the pricing tab of item details and of the multi-item price results page. It turns page
 * events into pricing-service commands and keeps the resulting tab models in per-state storage.
 * Models are stored under the component name plus "_" and an index from 0 to the "_ITEM_COUNT"
 * state attribute minus one, and nearly every method walks that range. handleEvent dispatches
 * events that redraw the tab and handlRedirectEvents dispatches events that end in a redirect;
 * both cache the session ModelManager and the servlet request in fields. Row selections and
 * quantities are read from request parameters into the models before any step that prices,
 * normalizes, submits or copies them.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetails;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsModel;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.SelectedHTMLResults;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * This handler will be invoked for the Xcelerote pages (.xdev pages) associated with pricing area of Item Details.
 * </p>
 *
 */

public class CSMPricingTabEventHandler extends ExcaliburEventHandler
{
    /**
     * Session ModelManager, looked up once by setModelManager and then reused. It supplies the
     * service protocol info, discovery classes, item details, currency, personalization and
     * selected results that most of the class depends on.
     */
    protected ModelManager _mm = null;
    /**
     * Servlet request cached from the first event this instance handles. It is used only as the
     * source for LocalizationHelper labels, including the texts of thrown exceptions.
     */
    protected HttpServletRequest _httpReq = null;

    public CSMPricingTabEventHandler(ExcaliburComponent comp)
    {
        super(comp);
    }

    /**
     * Handles events that end in a redirect. It returns true once a redirect has been sent. It
     * returns false for events aimed at another component, for unrecognised events, and when the
     * chosen handler yields a null or empty URL.
     */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception
    {
        // The target check comes before the field setup, so events meant for other components
        // never trigger the ModelManager lookup on this path.
        if (!eventTargetedForThisComponent(request))
            return false;

        if (_mm == null)
            setModelManager(request);

        if (_httpReq == null)
            _httpReq = request.getServletRequest();

        String url = null;
        // handle the events that end in a redirect.
        if (event.equals("returnfromcheckprices"))
            url = onReturnFromCheckPrices(curStateId, request);
        else if (event.equals("onpricingdetails"))
            url = onPricingDetails(curStateId, request);
        else if (event.equals("submittoexternal") ||
                 event.equals("addpricingtolist") ||
                 event.equals("addpricingtoclipboard"))
            url = onSubmitToOrAddTo(curStateId, request, event);
        else if (event.equals("launchcompanydetails"))
            url = onCompanyDetails(curStateId, request); 

        // Each branch above builds a full URL; an empty string is treated like null, so no
        // redirect is issued to a blank location.
        if (url != null && url.length() > 0)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("redirecting url=" + url);

            UIHelper.redirect(request, url);
            return true;
        }

        return false;
    }
    
    /**
     * Handles events that redraw the tab and returns the model to render. Any exception is caught:
     * its message and the exception itself go into the "_GLOBAL_ALERT" and "_GLOBAL_EXCEPTION"
     * state attributes. The method then returns whatever model had been assigned, which is null
     * when the failure came before assignment or when the event is not recognised.
     */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException 
    {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside CSMPricingTabEventHandler.handleEvent stateId=" + curStateId + " event=" + event);

        CSMPricingTabModel model = null;
        
        try
        {
            // Unlike the redirect path, the fields are initialised before the target check here,
            // so even a foreign event needs a ModelManager in the session; a missing one throws
            // and ends up in the global alert attributes.
            if (_mm == null)
                setModelManager(request);

            if (_httpReq == null)
                _httpReq = request.getServletRequest();
                        
            if (!eventTargetedForThisComponent(request))
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Event is not targeted for CSMPricingTabEventHandler returning");  

                // A foreign event still gets a model back, the first one stored for this state, so
                // the tab redraws unchanged.
                return getSavedModel(curStateId, request);
            }
            
            // These two settings are written to the shared ModelManager on every targeted event,
            // before the event-specific work runs.
            _mm.setListContentType(DiscoveryConstants.MANUFACTURER_ITEM);
            _mm.setListSourceType("INTERNAL");

            if (event.equals("noop"))
                model = getSavedModel(curStateId, request);
           
            else if (event.equals("load"))
            {
                // Old attributes are cleared before doInitModel because the removal loop reads the
                // previous "_ITEM_COUNT" to find which "_i" models to delete. doInitModel
                // overwrites that count with 1, so reversing the order would leave the old models
                // above index 0 in state.
                removeSavedAttributes(curStateId, request);
                model = (CSMPricingTabModel)doInitModel(curStateId, request);  
                // The state id is also kept in the session under the page name plus "_STATE", for
                // example "PriceResultsPage_STATE", outside the per-state storage.
                request.setSessionAttribute(request.getParameter("page")+"_STATE", curStateId);
                
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Setting state =" +curStateId + " in session attribute=" + request.getParameter("page") + "_STATE");                
            }

            // for events subtotal, displaynormalizecurrency, normalizeCurrencyChange,
            // we need to set the number of selected radiobuttons in different models to the
            // state.            
            else if (event.equals("changepricetype"))
            {
                model = getSavedModel(curStateId, request);
                // Row numbers picked under the old price type refer to rows of the old result
                // list, so they are cleared before repricing.
                if (model != null)
                    model.setSelectedRowNums(null);
                
                model = changePriceType(curStateId, request);
            }
            else if (event.equals("subtotal") ||
                     event.equals("displaynormalizecurrency") ||
                     event.equals("normalizeCurrencyChange"))
            {
                // Current checkbox selections and typed quantities are copied into every model
                // first. The subtotal or normalization request then works on the quantities just
                // entered, and the selections are kept for the redraw.
                setSelectedRowsAndQtyInAllModels(curStateId, request);
                
                // The flag set here is read later by changePriceType and by the subtotal path,
                // each of which then adds a normalization call of its own;
                // "removenormalizecurrency" sets it back to false.
                if (event.equals("displaynormalizecurrency"))
                    ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_NORMALIZE_CHECKED", (new Boolean(true)));

                model = onGetAdditionalColumns(curStateId, request, event);
            }
            else if (event.equals("removenormalizecurrency"))
            {
                // The flag is cleared and the selections are saved before the normalized values
                // are dropped from the models already in state, without any service call.
                ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_NORMALIZE_CHECKED", (new Boolean(false)));
                setSelectedRowsAndQtyInAllModels(curStateId, request);
                
                model = removeNormalizedCurrency(curStateId, request);
            }
            else if (event.equals("sort"))
                model = setSort(curStateId, request);
            else if (event.equals("showPromotion"))
            {
                // Promotion display rebuilds the tab from scratch like "load", so old models and
                // attributes are cleared first for the same reason.
                removeSavedAttributes(curStateId, request);
                model = onShowPromotion(curStateId, request);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Caught Exception in CSMPricingTabHandler.handleEvent: " + e.getLocalizedMessage());
            
            // The alert holds only the localized message; the exception object itself is stored
            // next to it under its own key.
            ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_GLOBAL_ALERT", e.getLocalizedMessage());
            ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_GLOBAL_EXCEPTION", e);
        }
            
        return model;
    }
    
    /**
     * Builds the initial model for a page. The price results page branches off to build one model
     * per selected item; every other page gets a single model stored at index 0, with
     * "_ITEM_COUNT" set to 1. A failure while loading the pricing types is recorded on the model
     * instead of being thrown, but a failure while locating the header item still propagates.
     */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception
    {
        XDConnection con = UIHelper.getSavedXDConnection(request);
        String page = request.getParameter("page");
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside CSMPricingTabEventHandler.doInitModel; state = " + curStateId);
        
        // The "page" request parameter must be present: it selects the branch here and is also
        // passed into the model.
        if (page.equals("PriceResultsPage"))
            return (initModelForCheckPricesPage(curStateId, request));     
        
        CSMPricingTabModel model =  new CSMPricingTabModel(con, page);
        XDItem xdItem = null;
        
        // When invoked from item details, xdItem stays null, and the object and item IDs come
        // later from the ModelManager's header repository instead.
        if (!isFromItemDetails(request))
        {
            // get the header xdItem of the item details.
            xdItem = getItemDetailsHeaderXDItem(curStateId, request);
                      
            if (xdItem != null)
            {
                if (DiscoveryConstants.DEBUG)
                    System.out.println(" xdItem ObjectId is == " + xdItem.getObjectID());
            }
        }
        
        // Get all the pricing types associated with this item from PCS.
        try
        {
            // The model is stored in state even after this step fails, so the recorded alert,
            // error flag and exception reach the page.
            model.setPricingTypes(getPricingTypeList(xdItem, request, model));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Caught Exception on getPricingTypeList: " + e.getLocalizedMessage());

            model.setAlert(e.getLocalizedMessage());
            model.setHasError(true);
            model.setException(e);
        }

        model.setState(curStateId);
        // Index 0 matches the storage key below, and the model ID is also the number used in the
        // row and quantity parameter names, such as "o_0_..." and "qty_0_...", that are read on
        // later events.
        model.setModelID(0);
        ExcaliburUtil.setModel(curStateId, this._handler.getComponentName() + "_0", request, model);
        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_ITEM_COUNT", (new Integer(1)));

        return model;   
    }
    
    //////////////////////////////////  private methods /////////////////////////////
    
    protected XDItem getItemDetailsHeaderXDItem(String curStateId, PageRequest request) throws XDException, ExcaliburException
    {   
        // Finds the header item of the item details this tab belongs to, and never returns null:
        // each path that finds nothing throws a localized ExcaliburException. The invoker
        // component name is the state-storage key of the ItemDetailsModel and defaults to
        // "ItemDetailsComponent".
        String invokerComponent = request.getParameter("INVOKER_COMPONENT");
        if (invokerComponent == null) // this should never happen.
            invokerComponent = "ItemDetailsComponent";
        
        ItemDetailsModel itemDetailsModel = (ItemDetailsModel) ExcaliburUtil.getModel(curStateId, invokerComponent, request);
        XDItem xdItem = null;
        // Without an ItemDetailsModel, the header item of the ModelManager's ItemDetails is the
        // only source. With one, the ItemDetails result item is preferred and the model's own
        // header item is the fallback.
        if (itemDetailsModel == null)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("ItemDetailsModel is null; getting item from Jasper itemdetails");        

            // check in itemDetails Object
            ItemDetails itemDetails =  _mm.getItem();
            if (itemDetails == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.ITEM_DETAILS_OBJECT_NULL"));

            xdItem = itemDetails.getHeaderXDItem();
            if (xdItem == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.ITEM_DETAILS_HEADER_OBJECT_NULL"));
        }
        else
        {
            // check in itemDetails Object
            ItemDetails itemDetails =  _mm.getItem();
            if (itemDetails != null)
            {
                xdItem = itemDetails.getResXDItem();
            }
            
            if (xdItem == null)
                xdItem = itemDetailsModel.getHeaderXDItem();

            if (xdItem == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.ITEM_DETAILS_HEADER_OBJECT_NULL"));
        }

        return xdItem;
    }
    
    // get the dropdown items for the pricing types of this item.
    // uses the PCS command "GetPriceTypes" with the request input attributes "miToMfrID",
    // "siToSuppID", "eiToConsID" and "userName".
    protected ArrayList getPricingTypeList(XDItem xdItem, PageRequest request, CSMPricingTabModel model) throws ExcaliburException, XDException, UtilityException, CDMSvcException, DiscoveryException, Exception
    {
        // check if from item details
        if (!isFromItemDetails(request) && xdItem == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.ITEM_DETAILS_HEADER_OBJECT_NULL"));

        // Outside item details the header item is mandatory, because both ID setters read from it;
        // in item details it may be null. Both setters must run before the command is built, since
        // the command inputs and the later dropdown extras read the object IDs they store in the
        // model.
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        
        // set the objectIDs for different links and also set the itemNumbers for different types
        // of items.
        setObjectIDsInModel(xdItem,request,model);
        setItemIDsInModel(xdItem, request, model);
        
        // at least one Organization should belong to one of these classes and this class should
        // have an ObjectID.
        if ((model.getObjId("MI_TO_MFR_ORG") == null) &&
            (model.getObjId("SI_TO_SUPP_ORG") == null) &&
            (model.getObjId("EI_TO_CONS_ORG") == null))
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.ALL_OBJECTIDS_NULL"));

        // The user label of the saved connection is sent as "userName" on every pricing command
        // this class builds.
        String user = (conn.getXDUser()).getLabel();
        ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
        if (spi == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

        // The command is looked up by area, name and result set. A null result means the protocol
        // info does not define it, and it is reported with the command name appended to the
        // message.
        Command cmd = spi.getCommand("Pricing", "GetPriceTypes", "PriceTypes"); 
        if (cmd == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "GetPriceTypes");
        
        // Only IDs that exist are sent. A failed setRequestInputAttribute only logs in debug mode,
        // and the command still runs without that input.
        if ((model.getObjId("MI_TO_MFR_ORG") != null) &&
            !cmd.setRequestInputAttribute("miToMfrID",model.getObjId("MI_TO_MFR_ORG")) &&
            DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting miToMfrID in the command");

        if ((model.getObjId("SI_TO_SUPP_ORG") != null) &&
            !cmd.setRequestInputAttribute("siToSuppID",model.getObjId("SI_TO_SUPP_ORG")) &&
            DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting siToSuppID in the command");

        if ((model.getObjId("EI_TO_CONS_ORG") != null) &&
            !cmd.setRequestInputAttribute("eiToConsID",model.getObjId("EI_TO_CONS_ORG")) &&
            DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting eiToConsID in the command");

        if (!cmd.setRequestInputAttribute("userName",user) && DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting userName in the command");

        try
        {
            // Any failure in this block, including one while building the dropdown, is rewrapped
            // as an ExcaliburException. Its message is the localized pricing-service label
            // followed by the original message.
            RequestProcessor rp = new RequestProcessor(conn);

            ArrayList pcsPricingTypes = rp.processRequest(cmd);
            return getPricingTypes(pcsPricingTypes, request, model); 
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
        }
    }
    
    /**
     * Builds the link back to the page that opened the price results, passing that page's screen
     * and state, and then removes this tab's saved state attributes.
     */
    protected String onReturnFromCheckPrices(String curStateId, PageRequest request) throws Exception
    {   
        // redirect to the invoker page saved in the state; by default to the check price items page.
        String invokerPage = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_INVOKER_PAGE");

        if (invokerPage == null)
            invokerPage = DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE;

        String url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), invokerPage);
        
        // set CURRENT_SCREEN and STATE parameter in the state of the calling page (Landing page).
        String callerScreenID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_CALLER_SCREEN_ID");

        if (callerScreenID == null)  // the value 2 stands for the screen "CheckPriceItemsPage"
            callerScreenID = "2";

        url = url + "&CURRENT_SCREEN=" + callerScreenID;

        // The caller's STATE comes from the request rather than from the saved attributes, so the
        // return link resumes the caller's own state.
        String callerState = request.getParameter("STATE");
        if (callerState != null)
            url = url + "&STATE=" + callerState;              

        url = url + "&SP_EVENT_TYPE=135";
     
        // Removal comes last because it deletes "_INVOKER_PAGE" and "_CALLER_SCREEN_ID", both
        // already read above.
        removeSavedAttributes(curStateId,request); 

        return url;        
    }
    
    /**
     * Builds the supplier page link for the organization the user clicked. It passes the
     * organization's object id, which of the three link types it came from, this state and the
     * invoking component; any parameter that is absent is left out of the URL.
     */
    protected String onCompanyDetails(String curStateId, PageRequest request) throws Exception
    {
        String url = SessionUtils.createJasperLink(request.getServletRequest(),
                                                   request.getServletResponse(),
                                                   DiscoveryConstants.SUPPLIER_TEMPLATE);
        
        String orgObjID = request.getParameter("SELECTED_ORG_OBJID");
        if (orgObjID != null)
            url += "&OBJID=" + orgObjID;
        
        // "MI_TO_MFR_ORG" or "SI_TO_SUPP_ORG" or "EI_TO_CONS_ORG"
        String objIDType = request.getParameter("SELECTED_OBJID_TYPE");
        
        if (objIDType != null)
            url += "&OBJID_TYPE=" + objIDType;

        url = url + "&STATE=" + curStateId;
        
        String qValue = request.getParameter("invokedComponent");
        if (qValue != null)
            url = url + "&INVOKER_COMPONENT=" + qValue; 
        
        return url;
    }
    
    /**
     * Builds the link to the price details page and, as a side effect, saves the clicked pricing
     * row in state. The query string starts with "&invokerPage=" and the page name. Each
     * SELECTED_* parameter that is present is forwarded without the SELECTED_ prefix; for example,
     * SELECTED_PRICE_TYPE_DD becomes PRICE_TYPE_DD.
     */
    protected String onPricingDetails(String curStateId, PageRequest request) throws XDException
    {        
        // set URL then return
        String qString = "&invokerPage=", qValue;
        qString = qString + request.getParameter("page");
        qValue = request.getParameter("SELECTED_BASEPRICE_OBJID");
        if (qValue != null)
            qString = qString + "&BASEPRICE_OBJID=" + qValue;
        
        qValue = request.getParameter("SELECTED_PRICE_TYPE_DD");
        if (qValue != null)
            qString = qString + "&PRICE_TYPE_DD=" + qValue;
        
        qValue = request.getParameter("SELECTED_PRICING_METHOD_DD");
        if (qValue != null)
            qString = qString + "&PRICING_METHOD_DD=" + qValue;

        qValue = request.getParameter("SELECTED_PRICING_METHOD");
        if (qValue != null)
            qString = qString + "&PRICING_METHOD=" + qValue;
        
        qString = qString + "&STATE=" + curStateId;

        qValue = request.getParameter("invokedComponent");
        if (qValue != null)
            qString = qString + "&INVOKER_COMPONENT=" + qValue; 

        // now get the pricing info corresponding to the selected row and store it in the state.
        // get correct model of this page
        String modelID = request.getParameter("SELECTED_MODEL_ID");
        // The row is located in two steps: SELECTED_MODEL_ID picks the stored model, one per item
        // on the results page, and SELECTED_ROW_ID indexes that model's pricing info list. For
        // example, model "1" and row "3" read entry 3 of the model stored under the component name
        // plus "_1".
        if (modelID != null)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("onPricingDetails modelID="+ modelID);

            CSMPricingTabModel model =  (CSMPricingTabModel) ExcaliburUtil.getModel(curStateId, this._handler.getComponentName() + "_" + modelID, request);      
            if (model != null)
            {
                ArrayList pricingInfoList = model.getPricingInfoList();

                // Get the pricingInfoObj corresponding to this row.
                String rowID = request.getParameter("SELECTED_ROW_ID");
                if (pricingInfoList != null && !pricingInfoList.isEmpty() && rowID != null)
                {
                    // parseInt throws NumberFormatException for a non-numeric row id, and that
                    // exception propagates out of the redirect handler.
                    int intRowID = Integer.parseInt(rowID);

                    if (intRowID < pricingInfoList.size())
                    {
                        CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo)pricingInfoList.get(intRowID);
                        if (pInfo != null)
                        {
                            if (DiscoveryConstants.DEBUG)
                                CommonFunc.debug("Setting pInfo for state " + curStateId);

                            // The key has no component-name prefix, so removeSavedAttributes does
                            // not clear it.
                            ExcaliburUtil.setStateAttribute(curStateId, request, "SELECTED_PRICING_INFO", pInfo);
                        }
                    }
                }
            }
        }
        
        // Selections and quantities are copied into the stored models after the URL is built and
        // before returning, so the models keep them for the next redraw.
        String url = UIHelper.createPageURL(request, "PriceDetailsPage", "load", qString);
        
        // remember the selected rows and quantities of all models of this page.
        setSelectedRowsAndQtyInAllModels(curStateId, request);
        
        return url;
    }
    
    
    /**
     * Handles the submit, add-to-list and add-to-clipboard redirects, which share one URL tail.
     * Selections are copied into the models first because the session list built next and
     * storeSelectedPricingResults both read the models' selected row numbers. Without that step
     * they would see the rows recorded by an earlier request.
     */
    protected String onSubmitToOrAddTo(String curStateId, PageRequest request, String event) throws Exception
    {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Came into onSubmitToOrAddTo; event=" + event);

        // now get the pricing info corresponding to the selected rows and store it in the session.
        setSelectedRowsAndQtyInAllModels(curStateId, request);
        // The selected pricing infos go to the session for all three events; only the list and
        // clipboard events also store result rows through storeSelectedPricingResults.
        setSelectedPricingInfoListInSession(curStateId, request);

        // create URL. we pass all the different selected Pricing Infos using session parameter
        // SELECTED_PRICING_INFO_LIST
        String url = null;
        
        // Each event name picks a JSP and an EVENT_TYPE. Any event other than the first two falls
        // into the clipboard branch, which handlRedirectEvents, the only caller in this class,
        // reaches only with "addpricingtoclipboard".
        if (event.equals("submittoexternal"))
        {
            url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), "csm_pricing_detail_submit.jsp");
            url = url + "&EVENT_TYPE=328";
        }
        else if (event.equals("addpricingtolist") )
        {
            url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), "csm_pricing_listdummy.jsp");
            url = url + "&EVENT_TYPE=399";
            storeSelectedPricingResults(curStateId, request, 1011);
        }
        else
        {
            url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), "csm_pricing_addToClipBoard.jsp");
            url = url + "&EVENT_TYPE=3990";
            storeSelectedPricingResults(curStateId, request, 3990);
        }
        
        // invoker Page
        url = url + "&INVOKER_PAGE=";
        url = url + request.getParameter("page");

        // state
        url = url + "&STATE=" + curStateId;

        // invoker component 
        String invokerComponent = request.getParameter("invokedComponent");
        if (invokerComponent != null)
            url = url + "&INVOKER_COMPONENT=" + invokerComponent; 
        
        // ROW_COUNT is always zero here; the selected rows travel through the session and the
        // ModelManager rather than through the URL.
        url = url + "&ROW_COUNT=0";
        
        // The screen value depends on whether the request came from the multi-item results page.
        // The "page" parameter must be present or this comparison throws.
        if (request.getParameter("page").equals("PriceResultsPage"))
            url = url + "&CURRENT_SCREEN=25";
        else 
            url = url + "&CURRENT_SCREEN=22";
            
        return url;
    }
    
    
    /*
     * For ItemDetailsPage, the item numbers are taken from the header item sets of the
     * ItemDetailsHeaderRepository. For other pages, they are taken from the given xdItem.
     */
    protected void setItemIDsInModel(XDItem xdItem, PageRequest request, CSMPricingTabModel model) throws XDException, Exception
    {
        // Outside item details, each type is checked against the same form, so one header item can
        // supply up to three numbers. A form without a type's item ID property leaves that number
        // unset, and a null item or model does nothing.
        if (!isFromItemDetails(request))
        {
            if (xdItem == null || model == null)
                return;
                       
            // get all the properties of this xdItem.
            XDForm xdForm = xdItem.getXDForm();
            String[] itemTypes = new String[] {"MI",
                                               "SI",
                                               "II"};
            XDFormProperty xdFormProp = null;

            for (int i = 0; i < itemTypes.length; i++)
            {
                xdFormProp = getItemIDFormProperty(xdForm, itemTypes[i]);
                if (xdFormProp != null){
                  if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Setting itemNo for " + itemTypes[i] + " =" + xdItem.getStringValue(xdFormProp));

                  model.setItemNumber(itemTypes[i], xdItem.getStringValue(xdFormProp));

                }
            }              
        } 
        else 
        {
          XDForm xdForm = null;
          XDFormProperty xdFormProp = null;

          // Each header item set that exists contributes only its first item, at index 0. On this
          // path getIDHRep must not return null.
          if (null != _mm.getIDHRep().getMIHeaderItemSet()){
            xdItem = _mm.getIDHRep().getMIHeaderItemSet().getXDItem(0);
            xdForm = xdItem.getXDForm();
            xdFormProp = getItemIDFormProperty(xdForm, "MI");
            if (xdFormProp != null)
              model.setItemNumber("MI", xdItem.getStringValue(xdFormProp));
          }

          if (null != _mm.getIDHRep().getSIHeaderItemSet()){
            xdItem = _mm.getIDHRep().getSIHeaderItemSet().getXDItem(0);
            xdForm = xdItem.getXDForm(); 
            xdFormProp = getItemIDFormProperty(xdForm, "SI");
            if (xdFormProp != null)
              model.setItemNumber("SI", xdItem.getStringValue(xdFormProp));
          }

          if (null != _mm.getIDHRep().getIIHeaderItemSet()){
            xdItem = _mm.getIDHRep().getIIHeaderItemSet().getXDItem(0);
            xdForm = xdItem.getXDForm();
            xdFormProp = getItemIDFormProperty(xdForm, "II");
            if (xdFormProp != null)
              model.setItemNumber("II", xdItem.getStringValue(xdFormProp));
          }
          
        }          
    }
    
    ///////////////////////////
    
    // Sets the object IDs of the item-to-organization links in the model.
    protected void setObjectIDsInModel(XDItem xdItem, PageRequest request, CSMPricingTabModel model) throws UtilityException, ExcaliburException, DiscoveryException, XDException, Exception 
    {
        // Fills the model's three link object IDs, keyed "MI_TO_MFR_ORG", "SI_TO_SUPP_ORG" and
        // "EI_TO_CONS_ORG". Outside item details, all three link class aliases must resolve to DB
        // labels, or an ExcaliburException names the missing alias. In item details the IDs are
        // copied from the header repository, which must exist.
        if (!isFromItemDetails(request))
        {
            if (xdItem == null || model == null)
                return;

            XDConnection conn = UIHelper.getSavedXDConnection(request);
            DiscoveryClasses dsc = _mm.getDiscoveryClasses();
            if (dsc == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.DISCOVERYCLASSES_UNDEFINED"));

            String mfrItemToMfrOrgClassDBLabel = dsc.getClassDBLabel(conn, "CSM_CLASS_MI_TO_MO");
            if (mfrItemToMfrOrgClassDBLabel == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_MI_TO_MO");
            
            String splItemToSplOrgClassDBLabel = dsc.getClassDBLabel(conn, "CSM_CLASS_SI_TO_SO");
            if (splItemToSplOrgClassDBLabel == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_SI_TO_SO");
            
            String internalItemToOrgClassDBLabel = dsc.getClassDBLabel(conn, "CSM_CLASS_ITEM_TO_CO");
            if (internalItemToOrgClassDBLabel == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.CLASS_ALIAS_UNDEFINED") + "CSM_CLASS_ITEM_TO_CO");

            String baseClassName = null;
            XDFormProperty xdFormProp = null;
            CommonFunc.debugFormData(xdItem.getXDForm(), "IN_PRICING_DETAILS");        

            // get all the properties of this xdItem.
            int noOfProperties = xdItem.getXDForm().getExpandedXDFormProperties(true).length;

            // Each column whose DB name is OBJ_ID is assigned to a link by comparing its base
            // class DB name with the three labels. OBJ_ID columns of other classes are ignored,
            // and if two columns match the same class, the later one wins.
            for (int i = 0; i < (xdItem.getNumberOfColumns()); i++)
            {
                xdFormProp = xdItem.getXDFormProperty(i);
                if (xdFormProp.getDBName().equals("OBJ_ID"))
                {
                    baseClassName = xdFormProp.getBaseXDClass().getDBName();
    
                    if (baseClassName.equals(mfrItemToMfrOrgClassDBLabel))
                        model.setObjId("MI_TO_MFR_ORG", xdItem.getStringValue(xdFormProp));
                    else if (baseClassName.equals(splItemToSplOrgClassDBLabel))
                        model.setObjId("SI_TO_SUPP_ORG", xdItem.getStringValue(xdFormProp));
                    else if (baseClassName.equals(internalItemToOrgClassDBLabel))
                        model.setObjId("EI_TO_CONS_ORG", xdItem.getStringValue(xdFormProp));
                        
                }
            }
        }
        else 
        {
           ItemDetailsHeaderRepository idhRep = _mm.getIDHRep();
           if (null == idhRep)
             throw new DiscoveryException("ItemDetailsHeaderRepository not found");

           // All three keys are set unconditionally here, whereas the other branch sets only the
           // IDs whose class it finds among the item's columns.
           model.setObjId("MI_TO_MFR_ORG", idhRep.getMIMOObjId());
           model.setObjId("SI_TO_SUPP_ORG", idhRep.getSISOObjId());
           model.setObjId("EI_TO_CONS_ORG", idhRep.getIICOObjId());
        }                
    }
        
    // build the dropdown items from the PCS pricing types and add the all prices / lowest price types.
    protected ArrayList getPricingTypes(ArrayList pcsPricingTypes, PageRequest request, CSMPricingTabModel model)
    {
        // The service's types come first, in the order returned, each labelled by looking up
        // "CSM.PRICING." plus the type value. If a model is given, the synthetic types follow,
        // with all ALL_PRICES entries before all LOWEST_PRICE entries. For example, with MI and II
        // links present the tail is ALL_PRICES_MI, ALL_PRICES_II, LOWEST_PRICE_MI,
        // LOWEST_PRICE_II. No entry starts selected; setSelectedPriceType marks one later.
        ArrayList pricingTypes = new ArrayList();       
        String localizedPriceType = null;
        String pcsPricingType = null;
        
        if (pcsPricingTypes != null)
        {
            for (int j = 0; j < pcsPricingTypes.size(); j++)
            {
                pcsPricingType = (String)pcsPricingTypes.get(j);                

                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("pcsPricingType [" + j +"]" + pcsPricingType);
                
                localizedPriceType = LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING." + pcsPricingType);
                pricingTypes.add(new DropDownItem(localizedPriceType, pcsPricingType, false));
            }
        }
        
        // if model is null, return at this point.
        if (model == null)
            return pricingTypes;

        if (model.getObjId("MI_TO_MFR_ORG") != null)
        {
            // all price MI
            pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                             "CSM.PRICING.ALL_PRICES_MI"),
                             "ALL_PRICES_MI", false));
        }
 
        if (model.getObjId("SI_TO_SUPP_ORG") != null)
        {
            // all price SI 
            pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                                                                                   "CSM.PRICING.ALL_PRICES_SI"), 
                                                                                   "ALL_PRICES_SI", 
                                              false));
        }
        
        if (model.getObjId("EI_TO_CONS_ORG") != null)
        {
            // add ALL_PRICES_II 
            pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                                              "CSM.PRICING.ALL_PRICES_II"), "ALL_PRICES_II", 
                                              false));
        }
        
        if (model.getObjId("MI_TO_MFR_ORG") != null)
        {
            // add LOWEST Price type MI 
            pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                             "CSM.PRICING.LOWEST_PRICE_MI"), "LOWEST_PRICE_MI", 
                             false));
        }
        
        if (model.getObjId("SI_TO_SUPP_ORG") != null)
        {
          // add LOWEST Price type SI 
          pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                                            "CSM.PRICING.LOWEST_PRICE_SI"), "LOWEST_PRICE_SI", 
                                            false));
        }

        if (model.getObjId("EI_TO_CONS_ORG") != null)
        {
          // add LOWEST Price type II 
          pricingTypes.add(new DropDownItem(LocalizationHelper.getLocalizedlabel(_httpReq, 
                                            "CSM.PRICING.LOWEST_PRICE_II"), "LOWEST_PRICE_II", 
                                            false));
        }
        
        return pricingTypes;
    }    
    
    /**
     * Looks up the session ModelManager once; later calls return immediately. A missing
     * ModelManager throws here instead of surfacing later as a null reference in the event code.
     */
    protected void setModelManager(PageRequest req) throws Exception
    {
        if (_mm != null)
            return;
        
        ModelManager mm = SessionUtils.getModelManager(req.getServletRequest());
        if (mm == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.MM_NULL"));

        _mm = mm;
    }
    
    /**
     * Reprices the saved model for the type in PRICE_TYPE_VALUE. A missing model throws, and an
     * absent or empty type returns the model untouched. Errors from the main pricing call are
     * recorded on the model and returned, while errors from the follow-up normalization call are
     * thrown.
     */
    protected CSMPricingTabModel changePriceType(String curStateId, PageRequest request) throws ExcaliburException, XDException, UtilityException, CDMSvcException, Exception
    {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside CSMPricingTabEventHandler.changePriceType()");

        CSMPricingTabModel model = getSavedModel(curStateId, request);
        if (model == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.MODEL_NULL_FOR_STATE") + curStateId);

        String priceType = ExcaliburUtil.getParameter(request, "PRICE_TYPE_VALUE");
        if (priceType != null && priceType.length() > 0)
        {
            // set the pre-selected pricing type correctly in the model
            setSelectedPriceType(model, priceType);

            // get the pricingInfoList from PCS
            ArrayList pricingInfoList = null;

            try
            {
                pricingInfoList = getPricingInfoListFromPCS(request, model, null, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Caught Exception on getPricingInfoListFromPCS: " + e.getLocalizedMessage());

                model.setAlert(e.getLocalizedMessage());
                model.setHasError(true);
                model.setException(e);
                return model;
            }

            if (pricingInfoList != null && !pricingInfoList.isEmpty())
            {
                // When the normalize checkbox is on, the new result is passed straight through the
                // NormalizePrice command, so the normalized columns are still there after the
                // price type changes.
                Boolean isChecked = (Boolean) ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_NORMALIZE_CHECKED"); 
                if (isChecked != null && isChecked.booleanValue())
                {
                    // get the normalized currency columns from PCS.
                    Command cmd = setCommandInputAttributesForEvent(curStateId, request, "normalizeCurrencyChange", pricingInfoList);
                    if (cmd != null)
                    {
                        try
                        {
                            RequestProcessor rp = new RequestProcessor(UIHelper.getSavedXDConnection(request));
                            pricingInfoList = rp.processRequest(cmd);
                        }
                        catch (Exception e)
                        {
                            throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
                        }
                    }                    
                }

                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("got pricing info list size=" + pricingInfoList.size());

                model.setPricingInfoList(pricingInfoList);
                model.setPricingInfoAvailable(true);                    
            }
            else
            {
                // A null or empty result clears availability and flags no results; this method
                // does not replace the model's existing pricing info list.
                model.setPricingInfoAvailable(false);
                model.setNoResultsFound(true);
            }
        }
        else
        {   
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("price type is null; returning saved model");
        }
        
        return model;
    }
    
    /**
     * Makes priceType the model's current type and marks as selected only the dropdown entries
     * whose value equals it, clearing all others. A type missing from the list still becomes
     * current, with no entry selected. The model's pricing types list must be set.
     */
    protected void setSelectedPriceType(CSMPricingTabModel model, String priceType)
    {
        if (model == null || priceType == null || priceType.length() <= 0)
            return;
        
        ArrayList pricingTypes = model.getPricingTypes();
        
        model.setCurrentPriceType(priceType);
        DropDownItem ddItem = null;
        for (int i = 0; i < pricingTypes.size(); i++)
        {
            ddItem = (DropDownItem)pricingTypes.get(i);
            if (ddItem.getValue().equals(priceType))
                ddItem.setIsSelected(true);
            else
                ddItem.setIsSelected(false);
        }
    }
    
    
    /**
     * Maps a price type to the result set name used to look up the pricing command. "listPrice"
     * gives ListType. "promoPrice" gives PromotionTypeWtItemNumbers for the promotion display and
     * PromotionType otherwise. "ALL_PRICES_SI" gives AllPrices, "LOWEST_PRICE_MI" gives
     * LowestPrice, and null or anything else gives AllColumns. The promotion test must stay ahead
     * of the plain promoPrice test, or the item-number variant could never be chosen.
     */
    protected String getResultSetName(String priceType, boolean onShowPromotion)
    {
        if (priceType == null)
            return "AllColumns";
        else if (priceType.equals("listPrice"))
            return "ListType";
        else if (priceType.equals("promoPrice") && onShowPromotion)
            return "PromotionTypeWtItemNumbers";
        else if (priceType.equals("promoPrice"))
            return "PromotionType";
        else if (priceType.equals("contractPrice"))
            return "ContractType";
        else if (priceType.startsWith("ALL_PRICES"))
            return "AllPrices";
        else if (priceType.startsWith("LOWEST_PRICE"))
            return "LowestPrice";
       
        // default is all columns
        return "AllColumns";
    }
    
    /**
     * Types ending in "Price", such as "listPrice", send the type itself plus every link ID that
     * is present. Synthetic types send only the ID named by their suffix; for example,
     * "ALL_PRICES_SI" sends siToSuppID. endsWith is case-sensitive, so "LOWEST_PRICE_MI" does not
     * end in "Price" and takes the _MI branch. A suffix whose link ID is absent sends no ID, and
     * null arguments make this a no-op.
     */
    protected void setCommandInputAttributes(CSMPricingTabModel model, Command cmd, String priceType)
    {
        if (model == null || cmd == null || priceType == null)
            return;

        // while getting from PCS, we need to set parameters properly.
        if (priceType.endsWith("Price"))
        {
            if (!cmd.setRequestInputAttribute("priceType",priceType) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting priceType");

            if (model.getObjId("MI_TO_MFR_ORG") != null && 
                !cmd.setRequestInputAttribute("miToMfrID",model.getObjId("MI_TO_MFR_ORG")) 
                && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting miToMfrID");

            if (model.getObjId("SI_TO_SUPP_ORG") != null &&
                !cmd.setRequestInputAttribute("siToSuppID",model.getObjId("SI_TO_SUPP_ORG")) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting siToSuppID ");

            if (model.getObjId("EI_TO_CONS_ORG") != null && !cmd.setRequestInputAttribute("eiToConsID",model.getObjId("EI_TO_CONS_ORG")) && 
                DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting eiToConsID");
        }
        else if (priceType.endsWith("_MI") && model.getObjId("MI_TO_MFR_ORG") != null)
        {
            if (!cmd.setRequestInputAttribute("miToMfrID",model.getObjId("MI_TO_MFR_ORG")) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting miToMfrID");
        }
        else if (priceType.endsWith("_SI") && model.getObjId("SI_TO_SUPP_ORG") != null)
        {
            if (!cmd.setRequestInputAttribute("siToSuppID",model.getObjId("SI_TO_SUPP_ORG")) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting siToSuppID ");
        }
        else if (priceType.endsWith("_II") && model.getObjId("EI_TO_CONS_ORG") != null && !cmd.setRequestInputAttribute("eiToConsID",model.getObjId("EI_TO_CONS_ORG")) && DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting eiToConsID");
    }
    
    // Run the PCS pricing command for the current price type and get the Pricing information list.
    protected ArrayList getPricingInfoListFromPCS(PageRequest request, CSMPricingTabModel model, String qtyVal, boolean onShowPromotion) throws UtilityException, XDException, CDMSvcException, Exception
    {
        // Returns null without a model. The model's current price type must be set, because its
        // prefix chooses between the LowestPrice and PriceResult commands.
        if (model == null)
            return null;
        
        ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
        if (spi == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

        // pricetype value;
        Command cmd = null;
        String priceType = model.getCurrentPriceType();
        String resultSetName = getResultSetName(priceType, onShowPromotion);
        // Lowest-price requests default orderQty to "1.0". A non-empty qtyVal replaces that
        // default because it is written to the same input later.
        if (priceType.startsWith("LOWEST_PRICE"))
        {
            cmd = spi.getCommand("Pricing", "LowestPrice", resultSetName); 
            if (cmd == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "LowestPrice");
            
            // default order quantity
            if (!cmd.setRequestInputAttribute("orderQty","1.0") && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting orderQty");
        }
        else
        {
            cmd = spi.getCommand("Pricing", "PriceResult", resultSetName); 
            if (cmd == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "PriceResult");
        }
        
        // set the input attributes
        setCommandInputAttributes(model, cmd, priceType);
        
        // set userName
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        String user = (conn.getXDUser()).getLabel();

        if (!cmd.setRequestInputAttribute("userName",user) && DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting userName");
        
        // only if qtyVal is non-null and non-empty, set orderQty request parameter.
        if (qtyVal != null && qtyVal.length() > 0)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting qty request input attribute=" + qtyVal);

            if (!cmd.setRequestInputAttribute("orderQty",qtyVal) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting orderQty");
        }

        try
        {
            // Service failures are rewrapped with the localized pricing-service label. Callers
            // such as changePriceType, createModel and onShowPromotion catch them and record them
            // on the model.
            RequestProcessor rp = new RequestProcessor(conn);
            ArrayList pricingInfoList = rp.processRequest(cmd);      
            return pricingInfoList;
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
        }
    }
    
    /**
     * Runs the subtotal or normalization command for every stored model and returns the model
     * fetched last in the loop. With no "_ITEM_COUNT", the first saved model is returned
     * unchanged.
     */
    protected CSMPricingTabModel onGetAdditionalColumns(String curStateId, PageRequest request, String event) throws ExcaliburException, UtilityException, XDException, CDMSvcException, Exception
    {
        CSMPricingTabModel model = getSavedModel(curStateId, request);
        
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_ITEM_COUNT"); 
        if (itemCount == null)
            return model;
        
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("itemCount=" + itemCount);
        
        String prevCurrencyObjID = null;
        
        // For a currency change, the newly chosen currency is recorded before any call, and
        // nothing is recalculated if no currency ends up selected. The previous id is kept so
        // that, if a call fails, a non-empty previous id is put back before the exception is
        // rethrown.
        if (event.equals("normalizeCurrencyChange"))
        {
            prevCurrencyObjID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"); 
            
            setSelectedCurrencyObjectID(curStateId, request, ExcaliburUtil.getParameter(request, "SELECTED_CURRENCY_OBJID"));
            
            String selObjectID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID");
            if (selObjectID == null || selObjectID.length() <= 0)
                return model;
        }
        
        try
        {
            for (int i = 0; i < itemCount.intValue(); i++)
            {
                model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, this._handler.getComponentName() + "_" + i, request);
                // A missing model at an index is only logged, and the remaining models are still
                // processed.
                if (model == null)
                {
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("model is null for curStateid=" + curStateId + " name="+ this._handler.getComponentName()+ "_" + i);
                }
                else
                    getAdditionalColumnsFromPCS(model, curStateId, request, event);
            }        
        }
        catch (Exception e)
        {
            if (event.equals("normalizeCurrencyChange"))
                setSelectedCurrencyObjectID(curStateId, request, prevCurrencyObjID);
            
            throw e;
        }
        
        return model;
    }

    // Build the PCS command for the subtotal / normalize currency events.
    protected Command setCommandInputAttributesForEvent(String curStateId, PageRequest request, String event, ArrayList pricingInfoList) throws ExcaliburException, CDMSvcException, XDException, Exception
    {
        // Every caller in this class passes one of the three event names handled below. With a
        // null argument the method returns null, and the callers then skip the service call.
        if (curStateId == null || request == null || event == null || pricingInfoList == null)
            return null;
        
        ServiceProtocolInfo spi = _mm.getServiceProtocolInfo();
        if (spi == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.SPI_OBJECT_NULL"));

        Command cmd = null;
        String currencyObjectID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"); 
        // Subtotal needs no currency; the stored currency id read above is used only by the
        // normalization branch.
        if (event.equals("subtotal"))
        {
            cmd = spi.getCommand("Pricing", "SubTotal", null);
            if (cmd == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "SubTotal");
        }
        else if (event.equals("displaynormalizecurrency") ||
                 event.equals("normalizeCurrencyChange"))
        {
            // Reloading the list re-derives the selection from the user's preferred currency, so
            // the id is read again afterwards. When no id is stored at all, the first dropdown
            // entry is sent, and an empty or missing list throws.
            if (event.equals("displaynormalizecurrency"))
            {
                // reload the currency list; this also sets the preferred currency as selected.
                setCurrencyListlnState(curStateId, request);
                
                currencyObjectID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID"); 
            }
            
            // no selected currency; use the first element of the currency list.
            if (currencyObjectID == null)
            {
                ArrayList currencyList = (ArrayList)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_CURRENCY_LIST"); 
                if (currencyList == null || currencyList.isEmpty())
                    throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.CURRENCY_LIST_NULL"));
                
                currencyObjectID = ((DropDownItem)currencyList.get(0)).getValue(); 
            }
                
            cmd = spi.getCommand("Pricing", "NormalizePrice", null);
            if (cmd == null)
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.COMMAND_OBJECT_NULL") + "NormalizePrice");

            if (!cmd.setRequestInputAttribute("normalizeCurrencyOBJ_ID",currencyObjectID) && DiscoveryConstants.DEBUG)
                CommonFunc.debug("Problem setting currency in the command");
        }
        
        // The pricing info list is sent inside the command as "resultModel"; the callers store the
        // recalculated list on the model only after the call returns.
        if (!cmd.setRequestInputAttribute("resultModel",pricingInfoList) && DiscoveryConstants.DEBUG)
            CommonFunc.debug("Problem setting result model in the command");
        
        return cmd;
    }
    
    // Run the subtotal / normalize currency command and set the new Pricing information list in the model.
    protected CSMPricingTabModel getAdditionalColumnsFromPCS(CSMPricingTabModel model, String curStateId, PageRequest request, String event) throws ExcaliburException, UtilityException, XDException, CDMSvcException, Exception
    {
        // Replaces the model's pricing info list with the service's recalculated one. A model
        // without pricing data, or an event other than the three handled ones, leaves the model
        // unchanged.
        if (model == null)
            return null;

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside getAdditionalColumnsFromPCS");

        ArrayList pricingInfoList = model.getPricingInfoList();

        if (event == null || pricingInfoList == null || pricingInfoList.isEmpty())
            return model;

        if (!event.equals("subtotal") && !event.equals("displaynormalizecurrency")
                && !event.equals("normalizeCurrencyChange"))
            return model;

        XDConnection conn = UIHelper.getSavedXDConnection(request);
        conn.getXDUser().getLabel();
        Command cmd = setCommandInputAttributesForEvent(curStateId, request, event, pricingInfoList);
        if (cmd == null)
            return model;

        RequestProcessor rp = null;
        ArrayList newPricingInfoList = null;

        try
        {
            rp = new RequestProcessor(conn);
            newPricingInfoList = rp.processRequest(cmd);
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
        }

        // After a subtotal with the normalize checkbox on, the subtotal result goes through
        // NormalizePrice on the same RequestProcessor before being stored, as changePriceType does
        // after repricing.
        if (event.equals("subtotal")) // "subtotal" event; we need to 
        {                             //  do one more call, if the normalize display checkbox is checked.
            Boolean isChecked = (Boolean) ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_NORMALIZE_CHECKED"); 
            if (isChecked != null && isChecked.booleanValue())
            {
                cmd = setCommandInputAttributesForEvent(curStateId, request, "normalizeCurrencyChange", newPricingInfoList);
                if (cmd == null)
                    return model; 
 
                try
                {
                    newPricingInfoList = rp.processRequest(cmd);
                }
                catch (Exception e)
                {
                    throw new ExcaliburException(e, LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PCS_EXCEPTION") + e.getLocalizedMessage());
                }
            }
        }
        
        model.setPricingInfoList(newPricingInfoList);
        model.setPricingInfoAvailable(true);
        
        return model;
    }
    
    /**
     * Strips normalized values from every stored model locally, without a service call. Within
     * each pricing info, every loaded entry whose "propName" starts with "normalized" is removed.
     * Returns the model fetched last.
     */
    protected CSMPricingTabModel removeNormalizedCurrency(String curStateId, PageRequest request) throws ExcaliburException, XDException
    {   
        CSMPricingTabModel model = getSavedModel(curStateId, request);
        
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_ITEM_COUNT"); 
        if (itemCount == null)
            return model;
        
        ArrayList pricingInfoList = null, pricingDataList = null;
        HashMap valueMap = null;

        for (int i = 0; i < itemCount.intValue(); i++)
        {
            model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, this._handler.getComponentName() + "_" + i, request);
            if (model == null)
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("model is null for curStateid=" + curStateId + " name="+ this._handler.getComponentName()+ "_" + i);
            }
            else
            {
                pricingInfoList = model.getPricingInfoList();
                if (pricingInfoList != null && !pricingInfoList.isEmpty())
                {
                    for (int k = 0; k < pricingInfoList.size(); k++)
                    {
                        pricingDataList = ((CDMSvcPricingInfo)pricingInfoList.get(k)).getLoadedPricingInfoList();
                        if (pricingDataList != null && !pricingDataList.isEmpty())
                        {
                            for (int j = 0; j < pricingDataList.size(); j++)
                            {
                                valueMap = (HashMap)pricingDataList.get(j);
                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("PropName = " + (String)valueMap.get("propName"));
                                
                                if (((String)valueMap.get("propName")).startsWith("normalized"))
                                {
                                    if (DiscoveryConstants.DEBUG)
                                        CommonFunc.debug("removing index=" + j + " size=" + pricingDataList.size());

                                    // The index steps back after a removal because the following
                                    // entries shift down one place. For example, [normalizedA,
                                    // normalizedB, price] loses index 0; j returns to 0, so
                                    // normalizedB, now at index 0, is checked and removed too.
                                    pricingDataList.remove(j);
                                    j--;
                                }
                            }
                        }
                    }
                }                
            }
        }
        
        return model;
    }

    /**
     * With no count stored, a count of 1 is assumed, so only the model at index 0 is tried. Null
     * is returned when no index in range holds a model.
     */
    public CSMPricingTabModel getSavedModel(String curStateId, PageRequest request) throws ExcaliburException, XDException
    {
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_ITEM_COUNT"); 
    
        if (itemCount == null)
            itemCount = new Integer(1);
                
        CSMPricingTabModel model = null;
        
        // return the first model that is stored for the state; some models may be missing.
        for (int i = 0; i < itemCount.intValue(); i++)
        {
            model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, this._handler.getComponentName() + "_" + i, request);
            if (model != null)
                return model;
        }
        
        return null;
    }
    
    /**
     * Builds one model per item selected on the calling screen for the price results page. All
     * models use the same pricing option, which defaults to "listPrice". Each model gets its own
     * quantity from the parameter "QTY_" plus its position; for example, QTY_2 is used for the
     * third item. Returns the model built last.
     */
    protected CSMPricingTabModel initModelForCheckPricesPage(String curStateId, PageRequest request) throws ExcaliburException, UtilityException, XDException, CDMSvcException, DiscoveryException, Exception 
    {
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Inside initModelForCheckPricesPage");

        String selectedPricingOption = request.getParameter("SELECTED_PRICING_OPTION");
        if (selectedPricingOption == null)
            selectedPricingOption = "listPrice";

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("SELECTED_PRICING_OPTION =" + selectedPricingOption);

        // This must run first: it stores "_CURRENT_SCREEN", substituting a default, and that value
        // is read just below to find the selected results, so the parse never sees null.
        setStateAttributes(curStateId, request);
                    
        // get current screen ID using the state attribute
        String nScreenID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_CURRENT_SCREEN");
                
        // get SelectedHTMLResults so that we get the number of items and the information about them.
        // Use the CURRENT_SCREEN screenID and get SelectedHTMLResults.
        SelectedHTMLResults sel = _mm.getSelectedHTMLResults(Integer.parseInt(nScreenID));
        if (sel == null)
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.SEL_HTMLRESULTS_NULL") + nScreenID);

        ArrayList xdItemList = sel.getHTMLResults().getXDItems();
        if (xdItemList == null || xdItemList.isEmpty())
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.SEL_XDITEMS_NULL"));
        
        int itemCount = xdItemList.size();
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("number of xdItems=" + itemCount);

        // The count is the number of selected items even when createModel returns null for some of
        // them. Those indices simply hold no model, and every reader of the count in this class
        // skips missing models.
        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_ITEM_COUNT", (new Integer(itemCount))); 

        XDItem xdItem = null;
        CSMPricingTabModel model = null;
        XDItem currXDItem = null;
        String qtyVal = null;
        
        // Now create model object for each item and initialize it.
        for (int i = 0; i < itemCount; i++)
        {
            currXDItem = (XDItem)xdItemList.get(i);
            qtyVal = request.getParameter("QTY_" + i);
            model = createModel(curStateId, request, currXDItem, selectedPricingOption, qtyVal);
            // before setting the model into state, we need to set the modelID.
            if (model != null)
            {
                // The model ID equals the storage index, so row parameters like "o_2_..." and
                // quantity parameters like "qty_2_..." resolve to the model stored under "_2".
                model.setModelID(i);

                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Setting model for state=" + curStateId + " name="+ this._handler.getComponentName()+ "_" + i);

                ExcaliburUtil.setModel(curStateId, this._handler.getComponentName() + "_" + i, request, model);
            }
        }
        
        return model;
    }
    
    /////////////////////////// helper functions ///////////////////////////
    // save the screen IDs and the invoker page as state attributes.
    protected void setStateAttributes(String curStateId, PageRequest request)
    {
        // Copies the screen ids and the invoker page from the request into state, substituting
        // defaults for absent parameters. onReturnFromCheckPrices and initModelForCheckPricesPage
        // therefore always find a value. Null arguments do nothing.
        if (curStateId == null || request == null)
            return;
        
        String nScreenID = request.getParameter("CURRENT_SCREEN");
        if (nScreenID == null)
            nScreenID = "24"; 

        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_CURRENT_SCREEN", nScreenID);
        
        String callerScreenID = request.getParameter("CALLER_SCREEN_ID");

        if (callerScreenID == null)
            callerScreenID = "2";

        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_CALLER_SCREEN_ID", callerScreenID);

        String invokerPage = request.getParameter("INVOKER_PAGE");
        if (invokerPage == null)
            invokerPage = DiscoveryConstants.CHECK_PRICE_ITEMS_TEMPLATE;
        
        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_INVOKER_PAGE", invokerPage);
    }
    
    protected CSMPricingTabModel createModel(String curStateId, PageRequest request, XDItem xdItem,
                                             String selectedPricingOption, String qtyVal) 
                                             throws UtilityException, XDException, ExcaliburException, Exception
    {
        // Creates and prices the model for one item of the results page. Null arguments return
        // null, and that item then has no stored model.
        if (curStateId == null || request == null || xdItem == null || selectedPricingOption == null)
            return null;
        
        XDConnection con = UIHelper.getSavedXDConnection(request);
        String page = request.getParameter("page");
         
        CSMPricingTabModel model =  new CSMPricingTabModel(con, page);
        model.setCurrentPriceType(selectedPricingOption);
        setObjectIDsInModel(xdItem,request,model);
        setItemIDsInModel(xdItem, request, model);

        model.setState(curStateId);
        
        // no results if the selected pricing option needs an object ID that this item does not have.
        ArrayList pricingInfoList = null;
        // A synthetic option whose suffix needs a link this item lacks gets no results and no
        // service call. For example, "LOWEST_PRICE_SI" on an item without an SI_TO_SUPP_ORG ID is
        // flagged noResultsFound, while "listPrice" is always sent to the service.
        if ((selectedPricingOption.endsWith("_SI") && model.getObjId("SI_TO_SUPP_ORG") == null) ||
            (selectedPricingOption.endsWith("_MI") && model.getObjId("MI_TO_MFR_ORG") == null) ||
            (selectedPricingOption.endsWith("_II") && model.getObjId("EI_TO_CONS_ORG") == null))
        {
          model.setPricingInfoAvailable(false);
          model.setNoResultsFound(true);
        }
        else {
        // get the pricingInfoList from PCS
          try
          {
              pricingInfoList = getPricingInfoListFromPCS(request, model, qtyVal, false);
          }
          catch (Exception e)
          {
              // Service errors are recorded on this model only, so one failing item does not stop
              // the other items from being priced.
              e.printStackTrace();
              if (DiscoveryConstants.DEBUG)
                  CommonFunc.debug("Caught Exception on getPricingInfoListFromPCS: " + e.getLocalizedMessage());

              model.setAlert(e.getLocalizedMessage());
              model.setHasError(true);
              model.setException(e);
              return model;
          }

             if (pricingInfoList != null && !pricingInfoList.isEmpty() )
             {
              if (DiscoveryConstants.DEBUG)
                  CommonFunc.debug("got pricing info list size=" + pricingInfoList.size());

              model.setPricingInfoList(pricingInfoList);
              model.setPricingInfoAvailable(true);
            }
             else 
             {
              if (DiscoveryConstants.DEBUG)
                  CommonFunc.debug("pricingInfoList is null or empty");

                model.setPricingInfoAvailable(false);
              model.setNoResultsFound(true);
             }
        }
        return model;
    }
       
    /**
     * Resolves the item ID property of the class alias for MI, SI or II through HrefUtility; any
     * other type, a null form or a null type yields null.
     */
    protected XDFormProperty getItemIDFormProperty(XDForm xdForm, String itemType) throws Exception
    {
        if (xdForm == null || itemType == null)
            return null;
         
        // get the item ID property of the class that belongs to the item type.
        if (itemType.equals("MI"))
            return HrefUtility.getXDFormProperty(xdForm, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_MI");
        else if (itemType.equals("SI"))
            return HrefUtility.getXDFormProperty(xdForm, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_SI");
        else if (itemType.equals("II"))
            return HrefUtility.getXDFormProperty(xdForm, "CSM_PROP_ITEM_ID", _mm, "CSM_CLASS_II");
        
        return null;
    }
    
    
    /**
     * Clears this component's per-state data: each stored model from "_0" to "_n-1" and the shared
     * attributes. It needs "_ITEM_COUNT" to know how many models exist; without it the method
     * returns at once, and none of the other attributes are removed either. Keys without the
     * component prefix, such as SELECTED_PRICING_INFO, are left alone.
     */
    protected void removeSavedAttributes(String curStateId, PageRequest request)
    {
        String componentName = _handler.getComponentName();
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, componentName + "_ITEM_COUNT"); 
        if (itemCount == null)
            return;
        
        for (int i = 0; i < itemCount.intValue(); i++)
        {
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Removing state attribute " + componentName + "_" + i + " for state id =" + curStateId);

            ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_" + i);
        }
        
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Removing state attribute " + componentName + "_ITEM_COUNT" + " for state id =" + curStateId);

        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_ITEM_COUNT");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_NORMALIZE_CHECKED");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_SELECTED_ITEM_COUNT");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_CURRENCY_LIST");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_SELECTED_CURRENCY_OBJECTID");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_GLOBAL_ALERT"); 
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_GLOBAL_EXCEPTION");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_CURRENT_SCREEN");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_CALLER_SCREEN_ID");
        ExcaliburUtil.removeStateAttribute(curStateId, request, componentName + "_INVOKER_PAGE");
    }
    
    // use parameters qty_i_j
    protected void setQuantityInModel(CSMPricingTabModel model, PageRequest request)
    {
        // The parameter for row i of model m is "qty_", then m, "_" and i; for example, qty_1_3 is
        // read for row 3 of model 1. An absent or empty parameter keeps the current quantity, and
        // a non-numeric value makes parseDouble throw NumberFormatException.
        if (model == null)
            return;

        ArrayList pricingInfoList = model.getPricingInfoList();
        if (pricingInfoList == null || pricingInfoList.isEmpty())
            return;

        CDMSvcPricingInfo pInfo = null; 
        String qtyVal = null;
        int modelID = model.getModelID();
        
        for (int i = 0; i < pricingInfoList.size(); i++)
        {
            pInfo = (CDMSvcPricingInfo) pricingInfoList.get(i);
            qtyVal = ExcaliburUtil.getParameter(request, this._handler, "qty_" + modelID + "_" + i);
            // only if the parameters are part of the request and have value, set it to the model.
            if (qtyVal != null && qtyVal.length() > 0)
            {
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("qtyVal = " + qtyVal);

                pInfo.setOrderQuantity(Double.parseDouble(qtyVal));
            }
        }
    }
    
    // set selected rows in the model.
    // return the number of selected rows.
    protected int setSelectedRowsInModel(CSMPricingTabModel model, PageRequest request)
    {
        // Replaces the model's selected row list with the rows checked in this request. Checked
        // rows arrive as parameter names of the form "o_", model ID, "_", row, "_" and a suffix.
        // For "o_2_5_x" the prefix "o_2_" is 4 characters and the last underscore is at index 5,
        // so the row is "5". The prefix's trailing underscore keeps model 1 from matching model
        // 12's names. Each name needs text after the row and a numeric row, or substring or the
        // Integer constructor throws.
        if (model == null)
            return 0;
        
        ArrayList rowNumbers = new ArrayList();
        Enumeration params = request.getServletRequest().getParameterNames();
        
        // collect the selected rows of this model. These may be multiple rows.
        String param = null, rowNum = null;
        String paramPrefix = "o_" + model.getModelID() + "_";
        int numberOfSelectedRows = 0;

        while (params.hasMoreElements())
        {
            param = (String)params.nextElement();
                    
            if (param.startsWith(paramPrefix))
            {
                // get value from begining of paramPrefix and lastIndexOf("_")
                rowNum = param.substring(paramPrefix.length(),
                                         param.lastIndexOf('_'));
                
                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("param =" +param + " rowNum=" + rowNum + " modelID=" + model.getModelID());  

                rowNumbers.add(new Integer(rowNum));
                numberOfSelectedRows++;
            }
        }
        
        model.setSelectedRowNums(rowNumbers);
        
        return numberOfSelectedRows;
    }
    
    // The number of selected rows in all the models is stored in the
    // state attribute _SELECTED_ITEM_COUNT
    protected void setSelectedRowsAndQtyInAllModels(String curStateId, PageRequest request) throws XDException
    {
        // Captures both the checked rows and the typed quantities for each stored model and adds
        // up the checked rows. For example, 2 rows in model 0 and 1 row in model 1 store 3. With
        // no "_ITEM_COUNT" nothing is stored.
        String componentName = _handler.getComponentName();
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, componentName + "_ITEM_COUNT"); 
        if (itemCount == null)
            return;
        
        CSMPricingTabModel model = null;
        int numberOfSelectedRows = 0;
        
        for (int i = 0; i < itemCount.intValue(); i++)
        {
            model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, componentName + "_" + i, request);
            if (model != null)
            {
                numberOfSelectedRows = numberOfSelectedRows + setSelectedRowsInModel(model, request);
                
                setQuantityInModel(model, request);
            }
        }

        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("Set number of selected rows in state=" + curStateId + " #=" + numberOfSelectedRows);

        ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_ITEM_COUNT", (new Integer(numberOfSelectedRows))); 
    }

    /**
     * Rebuilds the currency dropdown under "_CURRENCY_LIST" from the ModelManager's Currency; a
     * missing or unavailable Currency throws.
     */
    protected void setCurrencyListlnState(String curStateId, PageRequest request) throws XDException, Exception
    {
          // get the list of currencies for the dropdownlist. Also set the preferred
          // option.

        Currency curr = _mm.getCurrency();
          if (curr == null || !(curr.isAvailable()))
              throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.CURRENCY_OBJECT_NULL"));

          Hashtable allCurrencyHT = curr.getHashTableCurrencyCode();
          ArrayList allCurrencyName = curr.getArrayListCurrencyCode();
          String preferredCurrCode = null; 
          // The preferred code is read only when personalization is available. Without a preferred
          // code, no entry is preselected and the stored selected id is left as it was.
          if (_mm.getPersonalize().isAvailable())
          {
              preferredCurrCode = _mm.getPersonalize().getCurrencyCode();
              if (DiscoveryConstants.DEBUG)
                  CommonFunc.debug("preferredCurrCode from Personalize=" + preferredCurrCode);
          }
          
          String currName = null, currCode = null, actualCode = null, tempCode = null, tempName = null;
          
          String currencyObjectID = null;
          ArrayList currencyDropDownList = new ArrayList();
          LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
                      
          for (int i = 0; i < allCurrencyName.size(); i++) 
          {
             actualCode = (String)allCurrencyName.get(i);
             currCode = actualCode;
             currName = actualCode;

             // Labels come from the locale's text resources. If "CURC_" plus the code gives text C
             // and "CURN_" plus the code gives N, the label is "C - N". A missing text falls back
             // to the raw code, and a blank name leaves just the code.
             tempCode = i2Locale.Text().getString("CURC_" + currCode);
             tempName = i2Locale.Text().getString("CURN_" + currCode);

             if(tempCode != null)
               currCode = tempCode;

             if(tempName != null)
               currName = tempName;

             if(currName != null && currName.trim().length()!=0)
               currName = currCode + " - " + currName;
             else 
               currName = currCode;

             // Only codes found in the currency hashtable get an entry. The entry's value is that
             // XDUOM's object ID, which is the id NormalizePrice receives.
             if (allCurrencyHT.containsKey(actualCode))
             {
                 currencyObjectID = ((XDUOM)allCurrencyHT.get(actualCode)).getObjectID();
                 if (preferredCurrCode != null && preferredCurrCode.equals(actualCode))
                 {
                     currencyDropDownList.add(new DropDownItem(currName, currencyObjectID, true));
                     if (DiscoveryConstants.DEBUG)
                         CommonFunc.debug("Setting selected currencyObjectID=" + currencyObjectID);

                     ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID", currencyObjectID);                        
                 }
                 else
                     currencyDropDownList.add(new DropDownItem(currName, currencyObjectID, false));
             }
          }

          // The whole list is stored for the state so that setSelectedCurrencyObjectID and the
          // normalization command can read it; it is rebuilt on each displaynormalizecurrency
          // event.
          ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_CURRENCY_LIST", currencyDropDownList);        
    }
    
    // set selObjID as selected.
    protected void setSelectedCurrencyObjectID(String curStateId, PageRequest request, String selObjID)        
    {
       // A null or empty id, or a currency list missing from state, changes nothing, not even the
       // stored selected id. Otherwise only the entries whose value equals the id are marked
       // selected.
       if (selObjID == null || selObjID.length() <= 0)
       {
           if (DiscoveryConstants.DEBUG)
               CommonFunc.debug("selObjID is null; returning");

           return;
       }
       
       ArrayList currencyDropDownList = (ArrayList)ExcaliburUtil.getStateAttribute(curStateId, request, _handler.getComponentName() + "_CURRENCY_LIST");
       if (currencyDropDownList == null)
           return;

       ExcaliburUtil.setStateAttribute(curStateId, request, _handler.getComponentName() + "_SELECTED_CURRENCY_OBJECTID", selObjID);                        
        
       DropDownItem ddItem = null;

       for (int i = 0; i < currencyDropDownList.size(); i++) 
       {
           ddItem = (DropDownItem)currencyDropDownList.get(i);
           if (ddItem.getValue().equals(selObjID))
               ddItem.setIsSelected(true);
           else
               ddItem.setIsSelected(false);  
       }
    }
    
    /**
     * Hands the selected prices on to the page the redirect opens: their items become the results of
     * screenId (1011 add to list, 3990 clipboard), one row per selected price, and the positional lists
     * that List.addRow reads for event 399 (0 mi2mo, 1 si2so, 2 ii2co, 3 base price, 4 quantity,
     * 5 promotion, 6 price) get one entry per row.
     */
    protected void storeSelectedPricingResults(String curStateId, PageRequest request, int screenId) throws Exception
    {
        // Models are matched to the results screen's items by index, so model i belongs to item i
        // of that screen, and the loop stops at whichever of the count and the item list is
        // shorter. A missing count or screen id, or no results for that screen, returns without
        // storing anything.
        String componentName = _handler.getComponentName();
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, componentName + "_ITEM_COUNT");
        String nScreenID = (String)ExcaliburUtil.getStateAttribute(curStateId, request, componentName + "_CURRENT_SCREEN");
        SelectedHTMLResults sel = (itemCount == null || nScreenID == null) ? null : _mm.getSelectedHTMLResults(Integer.parseInt(nScreenID));
        if (sel == null)
            return;

        ArrayList xdItemList = sel.getHTMLResults().getXDItems();
        ArrayList rowItems = new ArrayList();
        ArrayList objIdsAL = new ArrayList();
        for (int k = 0; k < 7; k++)
            objIdsAL.add(new ArrayList());

        for (int i = 0; i < itemCount.intValue() && i < xdItemList.size(); i++)
        {
            CSMPricingTabModel model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, componentName + "_" + i, request);
            if (model == null || model.getSelectedRowNums() == null || model.getPricingInfoList() == null)
                continue;

            ArrayList selectedRows = model.getSelectedRowNums();
            for (int j = 0; j < selectedRows.size(); j++)
            {
                // Selected rows outside the pricing info list are skipped. Each kept row adds one
                // entry to rowItems and one to each of the seven lists, so all eight stay aligned
                // by position. For example, rows 2 and 5 of model 0 plus row 0 of model 1 give
                // rowItems [item 0, item 0, item 1].
                int rowId = ((Integer)selectedRows.get(j)).intValue();
                if (rowId < 0 || rowId >= model.getPricingInfoList().size())
                    continue;

                CDMSvcPricingInfo pInfo = (CDMSvcPricingInfo)model.getPricingInfoList().get(rowId);
                // The same item is added once for every selected row of its model. An order
                // quantity of -1 is stored as null rather than as "-1.0".
                rowItems.add(xdItemList.get(i));
                ((ArrayList)objIdsAL.get(0)).add(model.getObjId("MI_TO_MFR_ORG"));
                ((ArrayList)objIdsAL.get(1)).add(model.getObjId("SI_TO_SUPP_ORG"));
                ((ArrayList)objIdsAL.get(2)).add(model.getObjId("EI_TO_CONS_ORG"));
                ((ArrayList)objIdsAL.get(3)).add(pInfo.getWrappedBasePrice());
                ((ArrayList)objIdsAL.get(4)).add(pInfo.getOrderQuantity() == -1 ? null : String.valueOf(pInfo.getOrderQuantity()));
                ((ArrayList)objIdsAL.get(5)).add(pInfo.getPromoObjID());
                // The price is the "propValue" of the loaded entry whose "propName" is
                // "computedPrice", taking the last such entry if there are several; with none,
                // null is added.
                String price = null;
                ArrayList pricingDataList = pInfo.getLoadedPricingInfoList();
                for (int c = 0; c < pricingDataList.size(); c++)
                {
                    if ("computedPrice".equals(((HashMap)pricingDataList.get(c)).get("propName")))
                        price = (String)((HashMap)pricingDataList.get(c)).get("propValue");
                }
                ((ArrayList)objIdsAL.get(6)).add(price);
            }
        }
        // no price selected: no results are held for the screen, and its page reports that nothing is selected
        _mm.storeHTMLResults(screenId, rowItems.isEmpty() ? null : new HTMLResults(_mm, SessionUtils.getI2Locale(request.getServletRequest()), rowItems));
        // The seven lists are stored even when no row was selected.
        _mm.storeAllObjectIdsArrayList(objIdsAL);
    }

    protected void setSelectedPricingInfoListInSession(String curStateId, PageRequest request) throws XDException
    {
        // Collects the pricing infos of all checked rows, model by model in index order, for the
        // session attribute SELECTED_PRICING_INFO_LIST. Out-of-range rows are skipped. When
        // nothing is selected, this method does not write the attribute and leaves any existing
        // value untouched.
        String componentName = _handler.getComponentName();
        Integer itemCount = (Integer)ExcaliburUtil.getStateAttribute(curStateId, request, componentName + "_ITEM_COUNT"); 
        if (itemCount == null)
            return;
        
        CSMPricingTabModel model = null;
        ArrayList selectedPricingInfo = new ArrayList();
        ArrayList selectedRows = null;
        ArrayList pricingInfoList = null;
        int selectedRowId = -1;
        
        for (int i = 0; i < itemCount.intValue(); i++)
        {
            model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, componentName + "_" + i, request);
            if (model != null)
            {
                selectedRows = model.getSelectedRowNums();
                if (selectedRows != null)
                {
                    pricingInfoList = model.getPricingInfoList();
                    if (pricingInfoList != null)
                    {
                        for (int j = 0; j < selectedRows.size(); j++) 
                        {
                            selectedRowId = ((Integer)selectedRows.get(j)).intValue();
                            if (selectedRowId >= 0 && selectedRowId < pricingInfoList.size())
                            {
                                selectedPricingInfo.add((CDMSvcPricingInfo) pricingInfoList.get(selectedRowId));
                                if (DiscoveryConstants.DEBUG)
                                    CommonFunc.debug("Added selectedPricingInfo for modelId=" + model.getModelID() + " for rowId=" + selectedRowId);

                            }
                        }
                    }
                }
            }
        }
        
        if (!selectedPricingInfo.isEmpty())
        {
            request.setSessionAttribute("SELECTED_PRICING_INFO_LIST", selectedPricingInfo);
            if (DiscoveryConstants.DEBUG)
                CommonFunc.debug("Setting SELECTED_PRICING_INFO_LIST in the session; size="+ selectedPricingInfo.size());
        }
    }
    
    // Set sort order, sort column and sort column type into the model of the sorted table.
    protected CSMPricingTabModel setSort(String curStateId, PageRequest request) throws XDException
    {   
        // Applies the sort request to one model. SORT_TABLE_ID must be the model index; when no
        // model is stored under it, nothing changes and null is returned.
        CSMPricingTabModel model = null;   
        String componentName = _handler.getComponentName();
        String sortTableID = ExcaliburUtil.getParameter(request, "SORT_TABLE_ID");
        String sortOrder = ExcaliburUtil.getParameter(request, "SORT_ORDER");
        String sortColumn = ExcaliburUtil.getParameter(request, "SORT_COLUMN");
        String sortColumnType = ExcaliburUtil.getParameter(request, "SORT_COLUMN_TYPE");
        
        // get the model based on which sort is originating from.
        model = (CSMPricingTabModel)ExcaliburUtil.getModel(curStateId, componentName + "_" + sortTableID, request);
        
        if (model != null)
        {
            model.setSortOrder(sortOrder);
            model.setSortColumn(sortColumn);
            model.setSortColumnType(sortColumnType); 
        }
        
        return model;
    }

    // onShowPromotion event; select the promotion price type and get the prices
    // including the item numbers.
    protected CSMPricingTabModel onShowPromotion(String curStateId, PageRequest request) throws Exception
    {
        // Rebuilds the tab through doInitModel and then shows promotion prices using the
        // item-number result set. It throws when there are no price types or none has the value
        // "promoPrice", and handleEvent turns those exceptions into the global alert.
        if (DiscoveryConstants.DEBUG)
            CommonFunc.debug("came into onShowPromotion");

        CSMPricingTabModel model = (CSMPricingTabModel)doInitModel(curStateId, request);
        ArrayList pricingTypes = model.getPricingTypes();
 
        if (pricingTypes == null || pricingTypes.isEmpty())
        {
            throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.PRICING_TYPES_EMPTY"));
        }
        else
        {
            DropDownItem ddItem = null;
            boolean foundPromoType = false;

            for (int i = 0; i < pricingTypes.size(); i++)
            {
                 ddItem = (DropDownItem) pricingTypes.get(i);

                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Current pricetype value=" + ddItem.getValue());

                if (DiscoveryConstants.DEBUG)
                    CommonFunc.debug("Current pricetype name=" + ddItem.getName());
            
                if (ddItem.getValue().equals("promoPrice"))
                {
                    foundPromoType = true;
                    break;
                }
            }
            
            if (!foundPromoType)
            {
                throw new ExcaliburException(LocalizationHelper.getLocalizedlabel(_httpReq, "CSM.PRICING.NO_PROMO_TYPE"));
            }
            else
            {
                // The type must be selected first, because getPricingInfoListFromPCS reads the
                // model's current type to choose the command and its inputs.
                setSelectedPriceType(model, "promoPrice");
                ArrayList pricingInfoList = null;

                try
                {
                    pricingInfoList = getPricingInfoListFromPCS(request, model, null, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (DiscoveryConstants.DEBUG)
                        CommonFunc.debug("Caught Exception on getPricingInfoListFromPCS: " + e.getLocalizedMessage());

                    model.setAlert(e.getLocalizedMessage());
                    model.setHasError(true);
                    model.setException(e);
                    return model;
                }

                if (pricingInfoList != null && !pricingInfoList.isEmpty())
                {
                    model.setPricingInfoList(pricingInfoList);
                    model.setPricingInfoAvailable(true);
                }
                else
                {
                    model.setPricingInfoAvailable(false);
                    model.setNoResultsFound(true);
                }
                
                return model;
            }
        }
    }
    
    /**
     * True only when invokedComponent has the form "ItemDetailsComponent|...". For
     * "ItemDetailsComponent|x" the bar is at index 20 and the text before it matches. A missing or
     * empty parameter, a value without a bar (index -1), or one that starts with a bar (index 0)
     * gives false.
     */
    boolean isFromItemDetails(PageRequest request)
    {
      String invokedComponent = null;
      String substr = null;
      int index = 0;
      invokedComponent = request.getParameter("invokedComponent");
      
      if( null != invokedComponent && !invokedComponent.equals("") )
      {
        index = invokedComponent.indexOf("|");
        
        if( 0 >= index )
          return false;
        
        substr = invokedComponent.substring(0, index);
        
        if( substr.equals("ItemDetailsComponent"))
          return true;
        else
          return false;
      }
      return false;
    }
}
