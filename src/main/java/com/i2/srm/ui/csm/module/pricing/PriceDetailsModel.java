package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.cdm.api.pricing.CDMSvcPricingInfo;
import com.i2.ui.excalibur.ExcaliburComponentModel;

import java.util.ArrayList;

/**
 * Model for the Price Details component. This class holds the following data
 * depending on the price type and pricing method selected by the user:
 * 	1.Overview for the selected Price Type (Contract, List or Promotion)
 *  2.Contract information for accumulated pricing methods of a contract price
 *  3.Pricing details for the selected pricing method (Price Breaks or Unit Price)
 *  4.Availability for the selected base price id
 */

public class PriceDetailsModel extends ExcaliburComponentModel {

    /** Protected variables */
    protected ArrayList _availabilityData = null;
    /**
     * All of these start null and are filled by PriceDetailsEventHandler.doInitModel. The contract
     * info stays null unless the price type is contract and the pricing method is accumulated.
     */
    protected ArrayList _contractInfoData = null;
    protected ArrayList _overviewData = null;
    protected ArrayList _pricingInfoData = null;
    protected CDMSvcPricingInfo _pricingInfo = null;
    protected String _basePriceObjID = null;
    protected String _invokerPageComponent = null;
    protected String _invokerPageName = null;
    protected String _priceTypeDD = null;
    protected String _pricingMethod = null;
    protected String _pricingMethodDD = null;

    /**
     * Constructor for the Price Details model.  The super is called to save the
     * creating page, xd connection, and state.
     *
     * @param xdc - The XDConnection object to be saved in the class, retrieved
     * from the session.
     *
     * @param state - Current state as specified in the XML resources file for the component.
     *
     * @param  page - The location of the page in the web container.
     *
     * @see com.i2.ui.excalibur.ExcaliburComponentModel#ExcaliburComponentModel
     *
     */
    public PriceDetailsModel(XDConnection xdc, String state, String page)
            throws XDException {
        // The connection, state and page are passed straight to the base model; no data is loaded
        // here.
        super(xdc, state, page);
    }

    /**
     * This method returns the availability data for the baseprice objid
     * @return the _availabilityData
     */
    public ArrayList getAvailabilityData() {
        // Returns the stored list reference as set, or null before it is set.
        return _availabilityData;
    }

    /**
     * This method returns the baseprice objid
     * @return String - The _basePriceObjID
     */
    public String getBasePriceObjID() {
        // Compared by the event handler, together with the two drop down values, to decide whether
        // a load can reuse this model.
        return _basePriceObjID;
    }

    /**
     * This method returns the contract information data
     * @return the _contractInfoData
     */
    public ArrayList getContractInfoData() {
        return _contractInfoData;
    }

    /**
     * This method returns the invoker page component
     * @return the _invokerPageComponent
     */
    public String getInvokerPageComponent() {
        return _invokerPageComponent;
    }

    /**
     * This method returns the invoker page name
     * @return the _invokerPageName
     */
    public String getInvokerPageName() {
        return _invokerPageName;
    }

    /**
     * This method returns the overview data selected by the user
     * @return the _overviewData
     */
    public ArrayList getOverviewData() {
        return _overviewData;
    }

    /**
     * This method returns the price method selected by the user
     * @return the _pricingMethod
     */
    public String getPricingMethod() {
        return _pricingMethod;
    }

    /**
     * This method returns the price method selected by the user in a drop down
     * @return the _pricingMethodDD
     */
    public String getPricingMethodDD() {
        return _pricingMethodDD;
    }

    /**
     * This method returns the price type selected by the user in a drop down
     * @return the _priceTypeDD
     */
    public String getPriceTypeDD() {
        return _priceTypeDD;
    }

    /**
     * This method returns the cdm service object for the pricing id
     * @return the _pricingInfo
     */
    public CDMSvcPricingInfo getPricingInfo() {
        return _pricingInfo;
    }

    /**
     * This method returns the pricing price details data
     * @return the _pricingInfoData
     */
    public ArrayList getPricingInfoData() {
        return _pricingInfoData;
    }

    /**
     * This method resets the data lists and the price selections to null.
     *
     */
    public void initializeData() {
        // The pricing info and invoker page fields are not reset here; they keep their values
        // until their setters run.
        _availabilityData = null;
        _contractInfoData = null;
        _overviewData = null;
        _pricingInfoData = null;
        _basePriceObjID = null;
        _priceTypeDD = null;
        _pricingMethod = null;
        _pricingMethodDD = null;
    }

    /**
     * This method sets the availability data for the baseprice objid
     * @param availabilityData the availability data to set
     */
    public void setAvailabilityData(ArrayList availabilityData) {
        this._availabilityData = availabilityData;
    }

    /**
     * This method sets the baseprice objid
     * @param basePriceObjID the _basePriceObjID to set
     */
    public void setBasePriceObjID(String basePriceObjID) {
        this._basePriceObjID = basePriceObjID;
    }

    /**
     * This method sets the contract information data
     * @param contractInfoData the contract info data to set
     */
    public void setContractInfoData(ArrayList contractInfoData) {
        this._contractInfoData = contractInfoData;
    }

    /**
     * This method sets the invoker page component
     * @param invokerPageComponent the _invokerPageComponent to set
     */
    public void setInvokerPageComponent(String invokerPageComponent) {
        this._invokerPageComponent = invokerPageComponent;
    }

    /**
     * This method sets the invoker page name
     * @param invokerPageName the _invokerPageName to set
     */
    public void setInvokerPageName(String invokerPageName) {
        this._invokerPageName = invokerPageName;
    }

    /**
     * This method sets the overview data selected by the user
     * @param overviewData the _overviewData to set
     */
    public void setOverviewData(ArrayList overviewData) {
        this._overviewData = overviewData;
    }

    /**
     * This method sets the price type selected by the user in a drop down
     * @param priceTypeDD the _priceTypeDD to set
     */
    public void setPriceTypeDD(String priceTypeDD) {
        this._priceTypeDD = priceTypeDD;
    }

    /**
     * This method sets the CDM service object for the pricing id
     * @param pricingInfo the _pricingInfo to set
     */
    public void setPricingInfo(CDMSvcPricingInfo pricingInfo) {
        this._pricingInfo = pricingInfo;
    }

    /**
     * This method sets the price details data
     * @param pricingInfoData the _pricingInfoData to set
     */
    public void setPricingInfoData(ArrayList pricingInfoData) {
        this._pricingInfoData = pricingInfoData;
    }

    /**
     * This method sets the price method selected by the user
     * @param pricingMethod the _pricingMethod to set
     */
    public void setPricingMethod(String pricingMethod) {
        this._pricingMethod = pricingMethod;
    }

    /**
     * This method sets the price method selected by the user in a drop down
     * @param pricingMethodDD the _pricingMethodDD to set
     */
    public void setPricingMethodDD(String pricingMethodDD) {
        this._pricingMethodDD = pricingMethodDD;
    }
}
