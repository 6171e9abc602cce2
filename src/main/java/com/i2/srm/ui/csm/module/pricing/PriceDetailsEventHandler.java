package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.srm.cdm.util.CDMSvcException;
import com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor;
import com.i2.srm.coreservices.framework.common.model.Command;
import com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UtilityException;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Event handler for the PriceDetails page and the associated component. This class handles all
 * the events related to price details requested by the user.
 * Handles Init events in handleEvent method.
 * The handlRedirectEvents method handles events that redirect the user
 */
public class PriceDetailsEventHandler extends ExcaliburEventHandler {

	/** Logging variable */
    static Logger _logger = Logger.getLogger(PriceDetailsEventHandler.class.getName());

    /** Protected variables */
    protected RequestProcessor _requestProcessor = null;
    protected ServiceProtocolInfo _serviceProtocolInfo = null;
    /**
     * Request selections that doInitModel copies into these fields; the getXxxDataFromPCS and
     * result-set-name helpers read them, so they only hold valid values after doInitModel has set
     * them.
     */
    protected String _basePriceObjID = null;
    protected String _priceTypeDD = null;
    protected String _pricingMethodDD = null;

    /** Drop down selections */
    protected final static String AMT_BASED_ACCUMULATED_DD = "amountBasedAccumulated";
    /**
     * Pricing method and price type values that arrive in PRICING_METHOD_DD and PRICE_TYPE_DD.
     * BASE_PRICE_OBJID_DD is used instead as the input attribute name on every PCS command.
     */
    protected final static String AMT_BASED_PER_ORDER_DD = "amountBasedPerOrder";
    protected final static String BASE_PRICE_OBJID_DD = "basePriceOBJ_ID";
    protected final static String CONTRACT_PRICE_DD = "contractPrice";
    protected final static String LIST_PRICE_DD = "listPrice";
    protected final static String PROMO_PRICE_DD = "promoPrice";
    protected final static String QTY_BASED_ACCUMULATED_DD = "qtyBasedAccumulated";
    protected final static String QTY_BASED_PER_ORDER_DD = "qtyBasedPerOrder";
    protected final static String UNIT_PRICE_DD = "unitPrice";

    /**
     * Constructor for the event handler.
     *
     * @param component - The component associated with this event handler.
     */
    public PriceDetailsEventHandler(ExcaliburComponent component) {
    	super(component);
    }

    /**
     * Adds an alert message to the request.  If there is an error alert, this method will not throw
     * an exception.  If there is an error, the page HTML  will handle the display and choice of
     * action.
     *
     * @param request - The request object as received from the web container.
     *
     * @see com.i2.ui.excalibur.ExcaliburUtil#getParameter
     */
    public void addAlertMessage(PageRequest request) {
        // A missing ALERT_MESSAGE becomes an empty message. Only the exact, case-sensitive
        // ALERT_TYPE "error" marks the alert as an error; any other value or no value gives a
        // non-error alert.
        boolean isError = false;

	    /** Get the untranslated alert message from the request */
	    String alertMessage = _util.getParameter(request, "ALERT_MESSAGE");
	    if (alertMessage == null)
           	alertMessage = "";

	    /** Get the alert type from the request */
	    String alertType = _util.getParameter(request, "ALERT_TYPE");
        if ((alertType != null) && (alertType.equals("error")))
            isError = true;

        /** Add the alert */
        UIHelper.addAlert(request, alertMessage, isError);
    }

    /**
     * Initializes the model that will be used to drive the user interface.  The
     * model contains the data available to the javascript file when displaying the
     * page.  The javascript will load from the model and display the fields located
     * in the model.
     * The requested data will be retrieved using the CDMService.
     *
     * @param state - Current state as specified in the XML resources file for the component.
     * @param request - The request object as received from the web container. It can be
     * retrieved from the HttpServletRequestWrapper.
     *
     * @return Model - The initialized model.
     *
     * @see com.i2.ui.excalibur.ExcaliburUtil#getParameter
     * @see com.i2.ui.excalibur.ExcaliburUtil#getModel
     * @see com.i2.ui.excalibur.ExcaliburUtil#setModel
     */
    public ExcaliburComponentModel doInitModel(String state, PageRequest request)
            throws CDMSvcException, ExcaliburException, UtilityException, XDException {
        // The event handler fields are overwritten on each call, so the PCS helpers below always
        // act on the selections from the current request.
        CDMSvcPricingInfo pricingInfo = null;
        String invokerPageComponent = null;
        String invokerPageName = null;
	    String pricingMethod = null;

        // create service protocol and request processor objects
        String appRootPath = FileHelper.getApplicationRoot();
        // The protocol info and request processor are rebuilt on every load, before any PCS helper
        // runs, because those helpers read them from these fields rather than taking them as
        // arguments.
        _serviceProtocolInfo = new ServiceProtocolInfo(appRootPath + "/xml/ServiceProtocolRequest.xml");
        XDConnection xdc = UIHelper.getSavedXDConnection(request);

        _requestProcessor = new RequestProcessor(xdc);

        // Get invoker page name, invoker page component, baseprice object id, pricing
        // method drop down and price type drop down
	    invokerPageName = _util.getParameter(request, "invokerPage");
	    invokerPageComponent = _util.getParameter(request, "INVOKER_COMPONENT");
	    _basePriceObjID = _util.getParameter(request, "BASEPRICE_OBJID");
	    _priceTypeDD = _util.getParameter(request, "PRICE_TYPE_DD");
	    _pricingMethodDD = _util.getParameter(request, "PRICING_METHOD_DD");
	    pricingMethod = _util.getParameter(request, "PRICING_METHOD");
        pricingInfo = (CDMSvcPricingInfo)_util.getStateAttribute(state, request,
            "SELECTED_PRICING_INFO");

        // The stored model is reused only when base price id, price type and pricing method drop
        // down all match. PRICING_METHOD, the invoker fields and SELECTED_PRICING_INFO are not
        // compared. On that early return, SELECTED_PRICING_INFO is also left in the state.
        PriceDetailsModel model = (PriceDetailsModel)getModel(state, request);

        // Check if data needs to be reloaded
        if ((model != null)
                && (_basePriceObjID.equals(model.getBasePriceObjID()))
                && (_priceTypeDD.equals(model.getPriceTypeDD()))
                && (_pricingMethodDD.equals(model.getPricingMethodDD())))
            return model;

        // Must get data
        // Get page URL and create model object
        String page = request.getParameter("page");
        // A new model is built from the "page" request parameter; the old stored model is not
        // touched until setModel below.
        model = new PriceDetailsModel(xdc, state, page);
        // Clears every data list and the price selections before the setters below fill them
        // again.
        model.initializeData();

        // Set invoker page stuff into the model
        model.setInvokerPageName(invokerPageName);
        model.setInvokerPageComponent(invokerPageComponent);

        // set base price object id, price type dd and pricing method dd into the model
        model.setBasePriceObjID(_basePriceObjID);
        model.setPriceTypeDD(_priceTypeDD);
        model.setPricingMethodDD(_pricingMethodDD);
        model.setPricingMethod(pricingMethod);
        model.setPricingInfo(pricingInfo);

        // Call PCS to get overview and availability sections
        ArrayList overviewData = getOverviewDataFromPCS(request);
        // The overview is fetched first. An unsupported price type throws from
        // getOverviewResultSetName before any other PCS call is made.
        model.setOverviewData(overviewData);
        ArrayList availabilityData = getAvailabilityDataFromPCS(request);
        model.setAvailabilityData(availabilityData);

        // get contract information data if price type is contract price and the
        // pricing method is an accumulated one
        if ((_priceTypeDD.equals(CONTRACT_PRICE_DD))
                && (_pricingMethodDD.indexOf("Accumulated") >= 0)) {
            // Only contractPrice with a method containing "Accumulated" reaches here, which for
            // the drop down values above means amountBasedAccumulated or qtyBasedAccumulated. Any
            // other value would make getContractInfoResultSetName throw. When skipped, the
            // contract info stays null.
            ArrayList contractInfoData = getContractInfoDataFromPCS(request);
            model.setContractInfoData(contractInfoData);
        }

        // This is the last PCS call. The model goes to setModel only after it and every earlier
        // call have returned, so an exception here leaves the previously stored model in place.
        ArrayList pricingInfoData = getPricingInfoDataFromPCS(request);
        model.setPricingInfoData(pricingInfoData);

        // Set the model and return
        _util.setModel(state, _handler.getComponentName(), request, model);

        // Cleanup the state attributes
        _util.removeStateAttribute(state, request, "SELECTED_PRICING_INFO");

        // SELECTED_PRICING_INFO has been removed from the state by now, so a later load on this
        // path sees null unless it is set again.
        return model;
    }

    /**
     * This method is used to get the availability data from PCS.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return ArrayList - Output of the Details operation.
     *
     * @see com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo#getCommand
     * @see com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor#processRequest
     */
    protected ArrayList getAvailabilityDataFromPCS(PageRequest request) throws CDMSvcException {

        // create command to get availability information for baseprice_objid
        Command cmd = _serviceProtocolInfo.getCommand("Pricing", "PriceDetails", "Availability");
        // All PCS commands are keyed only by the base price object id taken from the request.
        cmd.setRequestInputAttribute(BASE_PRICE_OBJID_DD, _basePriceObjID);

        // call PCS to process the request
        ArrayList data = (ArrayList)_requestProcessor.processRequest(cmd);

        return data;
    }

    /**
     * This method is used to get the contract info data from PCS.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return ArrayList - Output of the Details operation.
     *
     * @see com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo#getCommand
     * @see com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor#processRequest
     * @see #getContractInfoResultSetName
     */
    protected ArrayList getContractInfoDataFromPCS(PageRequest request)
            throws CDMSvcException, ExcaliburException {

        // get result set name
        String resultSetName = getContractInfoResultSetName(request);

        // create command to get contract information for baseprice_objid
        Command cmd = _serviceProtocolInfo.getCommand("Pricing", "ContractInformation", resultSetName);
        // The operation is "ContractInformation" with result set AmountBased or QuantityBased,
        // chosen by the pricing method.
        cmd.setRequestInputAttribute(BASE_PRICE_OBJID_DD, _basePriceObjID);

        // call PCS to process the request
        ArrayList data = (ArrayList)_requestProcessor.processRequest(cmd);

        return data;
    }

    /**
     * This method is used to return the result set name of the contract information data based
     * on the pricing method drop down selection.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return String - The xml result set name for the contract information data.
     *
     */
    protected String getContractInfoResultSetName(PageRequest request)
            throws ExcaliburException {

        String resultSetName = null;

        // If its a qtyBased price break, return info for quantity based,
        // if its an amountBased one, return info for amount based.
        if (_pricingMethodDD.equals(AMT_BASED_ACCUMULATED_DD)) {
            // Example: amountBasedAccumulated gives "AmountBased" and qtyBasedAccumulated gives
            // "QuantityBased". The per-order and unit methods fall through to the error branch.
            resultSetName = "AmountBased";
        } else if (_pricingMethodDD.equals(QTY_BASED_ACCUMULATED_DD)) {
            resultSetName = "QuantityBased";
        } else {
            HttpServletRequest servletRequest = request.getServletRequest();
            String errorMsg = LocalizationHelper.getLocalizedlabel(
                servletRequest, "CSM.PRICING.INVALID_PRICING_METHOD_FOR_CI");
            _logger.info(
                "ERROR: PriceDetailsEventHandler.getContractInfoResultSetName(): " + errorMsg);
            // The localized message is both logged and carried by the exception, and handleEvent
            // passes it on.
            throw new ExcaliburException(errorMsg);
        }
        return resultSetName;
    }
    /**
     * This method is used to get the model stored for this component in the given state.
	 *
     * @param state - Current state as specified in the XML resources file for the component.
     * @param request - The request object as received from the web container. It can be
     * retrieved from the HttpServletRequestWrapper.
     *
	 * @return PriceDetailsModel - The current model for this page/component.
	 *
     * @see com.i2.ui.excalibur.ExcaliburUtil#getModel
     *
	 */
    protected PriceDetailsModel getModel(String state, PageRequest request)
            throws ExcaliburException, XDException {
        return (PriceDetailsModel)_util.getModel(state,
            _handler.getComponentName(), request);
    }

    /**
     * This method is used to get the overview data from PCS.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return ArrayList - Output of the Details operation.
     *
     * @see com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo#getCommand
     * @see com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor#processRequest
     * @see #getOverviewResultSetName
     */
    protected ArrayList getOverviewDataFromPCS(PageRequest request)
            throws CDMSvcException, ExcaliburException {

        // get result set name
        String resultSetName = getOverviewResultSetName(request);

        // create command to get overview information for baseprice_objid
        Command cmd = _serviceProtocolInfo.getCommand("Pricing", "PriceDetails", resultSetName);
        // The overview uses the PriceDetails operation, with a result set named after the price
        // type.
        cmd.setRequestInputAttribute(BASE_PRICE_OBJID_DD, _basePriceObjID);

        // call PCS to process the request
        ArrayList data = (ArrayList)_requestProcessor.processRequest(cmd);

        return data;
    }

    /**
     * This method is used to return the result set name of the overview data based
     * on the price type drop down selection.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return String - The xml result set name for the overview data.
     *
     */
    protected String getOverviewResultSetName(PageRequest request) throws ExcaliburException {

        String resultSetName = null;

        // Example: contractPrice gives "Contract", listPrice gives "List" and promoPrice gives
        // "Promotion". Any other price type, including one of the pricing method values, throws.
        if (_priceTypeDD.equals(CONTRACT_PRICE_DD)) {
            resultSetName = "Contract";
        } else if (_priceTypeDD.equals(LIST_PRICE_DD)) {
            resultSetName = "List";
        } else if (_priceTypeDD.equals(PROMO_PRICE_DD)) {
            resultSetName = "Promotion";
        } else {
            HttpServletRequest servletRequest = request.getServletRequest();
            String errorMsg = LocalizationHelper.getLocalizedlabel(
                servletRequest, "CSM.PRICING.INVALID_PRICE_TYPE_FOR_OVERVIEW");
            _logger.info(
                "ERROR: PriceDetailsEventHandler.getOverviewResultSetName(): " + errorMsg);
            throw new ExcaliburException(errorMsg);
        }
        return resultSetName;
    }

    /**
     * This method is used to get the price details data from PCS.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return ArrayList - Output of the Details operation.
     *
     * @see com.i2.srm.coreservices.framework.common.protocol.ServiceProtocolInfo#getCommand
     * @see com.i2.srm.coreservices.framework.client.cci.dispatcher.RequestProcessor#processRequest
     * @see #getPricingInfoResultSetName
     */
    protected ArrayList getPricingInfoDataFromPCS(PageRequest request)
            throws CDMSvcException, ExcaliburException {
        Command cmd = null;

        // get result set name
        String resultSetName = getPricingInfoResultSetName(request);

        // The identity comparison holds because getPricingInfoResultSetName returns this same
        // string literal, and Java interns identical literals into one instance. A name built at
        // run time would not match here.
        if (resultSetName == "PriceBreaks") {
            // Price breaks come from the PriceBreakInformation operation; the Unit result set
            // comes from PriceDetails.
            cmd = _serviceProtocolInfo.getCommand(
                "Pricing", "PriceBreakInformation", resultSetName);
        } else {
            // create command to get price details information for baseprice_objid
            cmd = _serviceProtocolInfo.getCommand("Pricing", "PriceDetails", resultSetName);
        }
        cmd.setRequestInputAttribute(BASE_PRICE_OBJID_DD, _basePriceObjID);

        // call PCS to process the request
        ArrayList data = (ArrayList)_requestProcessor.processRequest(cmd);

        return data;
    }

    /**
     * This method is used to return the result set name of the price details data based
     * on the pricing method drop down selection.
     *
     * @param request - The request object as received from the web container.
     *
	 * @return String - The xml result set name for the price details data.
     *
     */
    protected String getPricingInfoResultSetName(PageRequest request) throws ExcaliburException {

        String resultSetName = null;

        // All amount and quantity based methods use price breaks, unit price uses unit data.
        if (_pricingMethodDD.equals(AMT_BASED_ACCUMULATED_DD)
                || _pricingMethodDD.equals(AMT_BASED_PER_ORDER_DD)
                || _pricingMethodDD.equals(QTY_BASED_ACCUMULATED_DD)
                || _pricingMethodDD.equals(QTY_BASED_PER_ORDER_DD)) {
            // Example: amountBasedPerOrder and qtyBasedAccumulated both give "PriceBreaks",
            // unitPrice gives "Unit", and anything else throws.
            resultSetName = "PriceBreaks";
        } else if (_pricingMethodDD.equals(UNIT_PRICE_DD)) {
            resultSetName = "Unit";
        } else {
            HttpServletRequest servletRequest = request.getServletRequest();
            String errorMsg = LocalizationHelper.getLocalizedlabel(
                servletRequest, "CSM.PRICING.INVALID_PRICING_METHOD_FOR_PI");
            _logger.info(
                "ERROR: PriceDetailsEventHandler.getOverviewResultSetName(): " + errorMsg);
            throw new ExcaliburException(errorMsg);
        }
        return resultSetName;
    }

    /**
     * Method in charge of handling events for this component. Some events handled are:
     * <br><br>   1. Load
     * <br><br>   2. AddAlert
     * <br><br>   3. Noop
     * <br>   <br>  If the event is not targeted for this component, the current model
     * is retrieved and returned.  Otherwise, the given event is used to either
     * retrieve or initialize a model.
     *
     * @param event - The incoming event.
	 * @param state - The current state of the component.
     * @param request - The request object as received from the web container.  It can be
     * retrieved from the HttpServletRequestWrapper.
     *
     * @see com.i2.ui.excalibur.ExcaliburUtil#getModel
	 * @see #addAlertMessage
     * @see #doInitModel
     */
    public ExcaliburComponentModel handleEvent(String event, String state, PageRequest request)
            throws ExcaliburException {
        // An event that is targeted here but is not addAlert, load or noop leaves this null, and
        // null is what is returned.
        PriceDetailsModel model = null;

        Output.write("Inside PriceDetailsEventHandler.handleEvent: "
                + "curStateId = " + state + ", "
                + "event = " + event);
	    // Events aimed at another component still return this component's stored model, so the
	    // page keeps its current data.
	    try {
	        // Ensure state event is meant for this component
	        if (!eventTargetedForThisComponent(request)) {
	            // get the current model and return it
                model = (PriceDetailsModel)getModel(state, request);
	        } else {
                // Process an ADD ALERT event
                if (event.equals("addAlert")) {
		            // The alert is attached to the request before the model is read, and the
		            // stored model is returned unchanged.
		            addAlertMessage(request);
			        model = (PriceDetailsModel)getModel(state, request);
		        } else if (event.equals("load")) {

                    //Process a LOAD event by initializing the model
                    model = (PriceDetailsModel)doInitModel(state, request);

		        // Process a NOOP event get the current model and return it
		        } else if (event.equals("noop")) {
			        // Noop never calls PCS; it only returns whatever model is stored for this
			        // state.
			        model = (PriceDetailsModel)getModel(state, request);
		        }
            }

        // Catch and package all types of exceptions here to be returned to the Javascript level.
	    } catch (Exception e) {
	        // Every failure, checked or unchecked, is rethrown as ExcaliburException carrying only
	        // the localized message. The original exception type and cause are not passed on; the
	        // stack trace only goes to the standard error output.
	        e.printStackTrace();
            throw new ExcaliburException(e.getLocalizedMessage());
	    }

	    return model;
    }

    /**
     * Handle events that may redirect entire application to another page.  This method
     * will be used instead of the handleEvent method to process the associated event.
     *
     * @param event - The incoming event.
	 * @param state - The current state of the component.
     * @param request - The request object as received from the web container.  It can be
     * retrieved from the HttpServletRequestWrapper.
     *
     * @return boolean - if the event was processed.
     *
     * @throws Exception
     *
     * @see #launchCompanyDetails
     * @see #doReturn
     *
     */
    public boolean handlRedirectEvents(String event, String state, PageRequest request)
            throws Exception {

        // Returns true only when a non-empty URL was built and the redirect call did not throw a
        // UtilityException.
        boolean redirect = false;
        String strURL = null;

	    // Make sure this event is for this component
        if (!eventTargetedForThisComponent(request)) {
            // Not targeted here is logged and reported as "not processed", with no redirect.
            _logger.info("ERROR: PriceDetailsEventHandler.handlRedirectEvents(): Event '" + event
                + "' is not targeted for this component");
	        return redirect;
        }

        // Determine if the event is a launchCompanyDetails event
        if (event.equals("launchCompanyDetails")) {
	        // The event names are compared exactly, and only one of these two can match a given
	        // event. Any other event leaves strURL null, so the method returns false.
	        strURL = launchCompanyDetails(state, request);

            if (Output.Debug)
                Output.write("launchCompanyDetails URL = " + strURL);
        }
	    // Determine if the event is a return event
        if (event.equals("returnFromPricing")) {
	        strURL = doReturn(state, request);

	        if (Output.Debug)
                Output.write("returnFromPricing URL = " + strURL);
        }
        // An empty URL from either builder counts the same as no URL, so no redirect is tried.
        if ((strURL != null) && (strURL.length() > 0))
            redirect = true;
        // Attempt to redirect the user
        try {
        	if (redirect)
                UIHelper.redirect(request, strURL);
        } catch (UtilityException e) {
            // A failed redirect is reported as not processed, not thrown. Other exception types
            // still propagate to the caller.
            redirect = false;
	    }
        return redirect;
    }

    /**
     * This method is used to return to the invoking page.
     *
     * @param state - Current state as specified in the XML resources file for the component.
     * @param request - The request object as received from the web container. It can be
     * retrieved from the HttpServletRequestWrapper.
     *
     * @return String - The invoker's URL
     *
     * @see com.i2.srm.ui.csm.module.exdkm.SessionUtils#getReturnURL
     *
     * @throws Exception
     *
     */
    protected String doReturn(String state, PageRequest request)
            throws Exception {
        // The return URL is taken from the session utilities; the state parameter is not used
        // here.
        String url = SessionUtils.getReturnURL(request.getServletRequest(), request.getServletResponse());

        return url;
    }

    /**
     * This method is used to launch the supplier details page for the currently selected supplier.
     *
     * @param state - Current state as specified in the XML resources file for the component.
     * @param request - The request object as received from the web container. It can be
     * retrieved from the HttpServletRequestWrapper.
     *
     * @return String - The supplier details URL
     *
     * @see com.i2.srm.ui.csm.module.exdkm.SessionUtils#createJasperLink
     *
     * @throws Exception
     *
     */
    protected String launchCompanyDetails(String state, PageRequest request)
            throws Exception {
        // Starts from the supplier template link and appends query parameters to it as raw
        // strings.
        String url = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(),
                DiscoveryConstants.SUPPLIER_TEMPLATE);

        // Request values are appended as given. Example: SELECTED_ORG_OBJID "42" and state "s1"
        // with no other parameters give link + "&OBJID=42&STATE=s1".
        String qValue = request.getParameter("SELECTED_ORG_OBJID");
        if (qValue != null)
            url = url + "&OBJID=" + qValue;

        qValue = request.getParameter("SELECTED_OBJID_TYPE");
        if (qValue != null)
            url = url + "&OBJID_TYPE=" + qValue;

        // STATE is always appended; OBJID, OBJID_TYPE and INVOKER_COMPONENT only when present in
        // the request.
        url = url + "&STATE=" + state;

        qValue = request.getParameter("INVOKER_COMPONENT");
        if (qValue != null)
            url = url + "&INVOKER_COMPONENT=" + qValue;

        return url;
    }

}
