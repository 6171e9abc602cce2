/*
 * Holds one price entry as four unchecked strings. Item reads each entry of its valid-prices list
 * through these getters and writes one PricingInfo tag for each entry.
 */
package com.i2.srm.ui.csm.module.integration;

public class PricingInfo {
    
    private String _price;
    private String _currency;
    private String _priceType;
    private String _priceTypeObjectId;    
    
    /**
     * Leaves all four fields null; Item omits a tag when all of its values are null or empty.
     */
    public PricingInfo(){
        
    }
    
    /**
     * Stores the arguments as given, nulls included; price comes before currency here.
     */
    public PricingInfo(String price, String currency,String priceType, String priceTypeObjectId){
        
        _price = price;
        _currency = currency;
        _priceType = priceType;
        _priceTypeObjectId = priceTypeObjectId;
    }    
    
    public String getPrice(){
       return _price; 
    }

    public void setPrice(String price){
       _price = price; 
    }    

    
    public String getCurrency(){
        return _currency;        
    }
    
    public void setCurrency(String currency){
        _currency = currency;        
    }    

    
    public String getPriceType(){
        return _priceType;        
    }
    
    public void setPriceType(String priceType){
        _priceType = priceType;        
    }    

    
    public String getPriceTypeObjectId(){
        return _priceTypeObjectId;        
    }
    
    public void setPriceTypeObjectId(String priceTypeObjectId){
        _priceTypeObjectId = priceTypeObjectId;        
    }
}
