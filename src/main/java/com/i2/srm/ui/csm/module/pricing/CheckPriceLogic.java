/*
 * Prepares a price check for the chosen pricing option: after initData from PricingLogic loads the
 * selected results, it walks every row and resolves the item-to-organization object IDs the option
 * needs into the inherited ID fields. ALL_PRICES_MI resolves only the manufacturer link,
 * ALL_PRICES_SI only the supplier link, ALL_PRICES_II only the internal link, and any other option
 * all three.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;

public class CheckPriceLogic extends PricingLogic {

  /**
   * The model manager is taken from the session only when a session exists at construction;
   * otherwise _mm is not touched here.
   */
  public CheckPriceLogic() {
    if (i2Session != null) {
      _mm = (ModelManager)i2Session.get("MODEL_MANAGER");
    }
  }

  public void createSearchObject() throws DiscoveryException, Exception {

    // get the base information from PricingLogic
    initData();
    String selectedPricingOption = i2Request.Form().getString("SELECTED_PRICING_OPTION");
    if (_shr == null) 
    {
       if (DiscoveryConstants.DEBUG)
         CommonFunc.debug("createSearchObject(): _shr is null");
       return;
    }

    int selectedIemsCount = _shr.getItemsCount();

    // The IDs are reset before the loop and overwritten on each row, so afterwards they hold the
    // last row's values, or stay null when there are no rows.
    _mfrItemToMfrOrgOBJ_ID = null;
    _splItemToSplOrgOBJ_ID = null;
    _internalItemToOrgOBJ_ID = null;
    String basePriceObjId;

    for (int i = 0; i < selectedIemsCount; i++) 
    {
       basePriceObjId = null;
       if (selectedPricingOption.equals("LOWEST_PRICE_MI") ||
           selectedPricingOption.equals("LOWEST_PRICE_SI") ||
           selectedPricingOption.equals("LOWEST_PRICE_II"))
       {
           // Only lowest-price options read the row's LIST_PTR_TO_SPRICE value, and only when the
           // inherited flag says the table carries that pointer.
           basePriceObjId = (_bHTMLResulthasPointerToBasePrice)?_shr.getValueForIdentifier(i, "LIST_PTR_TO_SPRICE"):null;
       }  
       if (!(selectedPricingOption.equals("ALL_PRICES_SI") || selectedPricingOption.equals("ALL_PRICES_II")))
           _mfrItemToMfrOrgOBJ_ID = CommonFunc.getClassPointerObjId(_mfrItemToMfrOrgClassLabel, _shr,
              _shr.getRowAtIndex(i), _mm);
       if (!(selectedPricingOption.equals("ALL_PRICES_MI") || selectedPricingOption.equals("ALL_PRICES_II")))
           _splItemToSplOrgOBJ_ID = CommonFunc.getClassPointerObjId(_splItemToSplOrgClassLabel, _shr,
            _shr.getRowAtIndex(i), _mm);
       if (!(selectedPricingOption.equals("ALL_PRICES_MI") || selectedPricingOption.equals("ALL_PRICES_SI")))
           _internalItemToOrgOBJ_ID = CommonFunc.getClassPointerObjId(_internalItemToOrgClassLabel, _shr,
              _shr.getRowAtIndex(i), _mm);
    }
  }
}
