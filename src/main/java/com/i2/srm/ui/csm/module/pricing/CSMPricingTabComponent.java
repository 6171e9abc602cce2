/*
 * Handles the pricing tab's page requests: invoke checks that the event is aimed at this
 * component, finds a state id, lets the event handler process the event, and then builds the page
 * XML. The state id comes from the current state, then a servlet request attribute, then (for a
 * noop event only) a per-page session attribute, and otherwise a new state is created.
 * createXMLData reads values kept in that state under keys prefixed with the component name and
 * writes a PageInfo tag, a NormalizeCurrency tag and one block per stored model. Exceptions raised
 * in invoke are printed and shown as a page alert.
 */
package com.i2.srm.ui.csm.module.pricing;

import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.utils.HttpState;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CSMPricingTabComponent extends ExcaliburComponent {
  @Override
  public CSMPricingTabXMLData getXMLDataSource(PageRequest request) throws Exception {
    return new CSMPricingTabXMLData(request, this);
  }

  @Override
  protected CSMPricingTabEventHandler getEventHandler() {
    return new CSMPricingTabEventHandler(this);
  }

  @Override
  public boolean eventTargetedForThisComponent(PageRequest request) {
    String targetedHandler = getInvokedComponent(request);

    //
    // No explicit target: let the event pass into invoke().
    //
    if (targetedHandler == null) return true;

    //
    //  The target may list several components; handle the event
    //  only if this component's name is among them.
    //

    String currentHandler = getComponentName();

    // The target can name several components separated by ':', '|' or ','. For example, "a:b,c" is
    // split into "a", "b" and "c".
    StringTokenizer st = new StringTokenizer(targetedHandler, ":|,");

    if (Output.Debug) {
      Output.write("Target Components =>  " + targetedHandler, 1);
      Output.write("Current Component =>  " + currentHandler, 1);
    }
    while (st.hasMoreTokens()) {
      // Each token is compared exactly and case-sensitively with this component's name. The first
      // match accepts the event.
      if (st.nextToken().equals(currentHandler)) {
        if (Output.Debug)
          Output.write("Current Target Component =>  " + currentHandler + " , Event needs to be handled", 1);
        return true;
      }
    }

    //
    //  Current Component is not targeted for this request. So it 
    //  should not handle the event. 
    //
    return false;

  }

  @Override
  public void invoke(PageRequest request) throws ExcaliburException {
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside " + "CSMPricingTabComponent" + ".invoke()");

    // The target check is repeated here, so invoke does nothing for events aimed at other
    // components on the same page.
    if (!eventTargetedForThisComponent(request)) {
      if (DiscoveryConstants.DEBUG) CommonFunc.debug("Event not targeted for this component; returning");
      return;
    }

    try {
      // A request that fails the login check ends here with no alert and no XML.
      if (!UIHelper.checkLoggedIn(request)) return;

      String curStateId = getCurrentStateId(request);
      String event = getEvent(request);

      // A missing or empty event becomes "noop". That value also enables the session lookup below.
      if (event == null || event.length() <= 0) event = "noop";

      if (curStateId == null) {
        if (DiscoveryConstants.DEBUG) CommonFunc.debug("getCurrentStateId is null");

        curStateId = (String) request.getServletRequest().getAttribute("STATE");

        // The session fallback is used only for noop events. The key is the page parameter plus
        // "_STATE", so page "p" is looked up as "p_STATE".
        if (curStateId == null && (event.equals("noop"))) {
          curStateId =
              (String) request.getSessionAttribute(request.getParameter("page") + "_" + "STATE");

          if (DiscoveryConstants.DEBUG)
            CommonFunc.debug(
                "Getting state from session attribute="
                    + request.getParameter("page")
                    + "_"
                    + "STATE");
        }

        if (curStateId == null) {
          // This is the last resort, used when no state id was found anywhere, so later steps
          // always have a state to read.
          HttpState newState = _util.newState(request);
          curStateId = newState.getId();

          if (DiscoveryConstants.DEBUG) CommonFunc.debug("creating new state id=" + curStateId);
        }
      }

      if (DiscoveryConstants.DEBUG) CommonFunc.debug("curStateId = " + curStateId);

      //
      // create a new event handler
      //
      CSMPricingTabEventHandler eventHandler = getEventHandler();

      if (DiscoveryConstants.DEBUG) CommonFunc.debug("event = " + event);

      //
      // Any model created or found during event processing 
      // will be returned and stored in this object
      //
      CSMPricingTabModel model = null;

      //
      // Check for redirect events first
      //
      if (eventHandler.handlRedirectEvents(event, curStateId, request)) { 
        // A redirect event ends the request here, so the handler's normal event path and the XML
        // build are both skipped.
        return;
      }

      //
      // handle event and get the updated model
      //
      model =
          (CSMPricingTabModel) eventHandler.handleEvent(event, curStateId, request);

      // The XML is built from what is in state after the handler ran, so it shows any counts,
      // flags or models the handler stored.
      createXMLData(curStateId, request);

      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug("PricingTab XML = " + request.getXMLData().toString());

    } catch (Exception e) {
      e.printStackTrace();

      if (DiscoveryConstants.DEBUG)
        CommonFunc.debug(
            "Caught Exception inside CSMPricingTabComponent.invoke() ="
                + e.getLocalizedMessage());

      // The failure becomes a page alert instead of being thrown, so the page still renders
      // without this tab's XML.
      UIHelper.addAlert(request, e.getLocalizedMessage(), e);
    }
  }

  protected void createXMLData(String curStateId, PageRequest request)
      throws XDException, Exception {
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("Inside tabComponent.createXMLData");

    CSMPricingTabXMLData csmXMLData = getXMLDataSource(request);

    XMLData xmlData = request.getXMLData();

    //move a stored global alert into the page alerts
    String globalAlertMessage =
        (String) _util.getStateAttribute(
            curStateId,
            request,
            getComponentName() + "_" + "GLOBAL_ALERT");
    // The stored alert is copied into the page alerts only when it is non-empty. Both keys are
    // then removed, so the alert shows once and is gone on the next request.
    if ((globalAlertMessage != null) && (globalAlertMessage.length() > 0)) {
      Exception e =
          (Exception) _util.getStateAttribute(
              curStateId,
              request,
              getComponentName() + "_" + "GLOBAL_EXCEPTION");
      UIHelper.addAlert(request, globalAlertMessage, e);

      _util.removeStateAttribute(
          curStateId,
          request,
          getComponentName() + "_" + "GLOBAL_ALERT");
      _util.removeStateAttribute(
          curStateId,
          request,
          getComponentName() + "_" + "GLOBAL_EXCEPTION");
    }
    //create the PageInfo tag
    xmlData.addStartTag("PageInfo", getPageInfoAttributes(curStateId, request));
    xmlData.addEndTag("PageInfo");

    //create the NormalizeCurrency tag
    createNormalizeCurrencyTag(curStateId, request, xmlData, csmXMLData);

    CSMPricingTabModel model = null;
    if (DiscoveryConstants.DEBUG) CommonFunc.debug("checkin for models inside for loop");

    // Models are stored under the component name plus an index. A count of 3 reads the keys
    // "<name>_0", "<name>_1" and "<name>_2". A missing model is skipped, with only a debug
    // message.
    int itemCount = getItemCount(curStateId, request);

    for (int i = 0; i < itemCount; i++) {
      model =
          (CSMPricingTabModel) _util.getModel(
              curStateId,
              getComponentName() + "_" + i,
              request);

      if (model != null) {
        if (DiscoveryConstants.DEBUG)
          CommonFunc.debug("Got model id=" + i + "calling XMLData.toXML()");
        csmXMLData.toXML(xmlData, model);
      } else {
        if (DiscoveryConstants.DEBUG)
          CommonFunc.debug(
              "model is null for curStateid="
                  + curStateId
                  + " name="
                  + getComponentName()
                  + "_"
                  + i);
      }
    }
  }

  protected void createNormalizeCurrencyTag(
    String curStateId,
    PageRequest request,
    XMLData xmlData,
    CSMPricingTabXMLData csmXMLData) {
    Boolean isChecked = (Boolean) _util.getStateAttribute(
        curStateId,
        request,
        getComponentName() + "_" + "NORMALIZE_CHECKED");
    
    // A missing flag counts as unchecked, which writes ischecked="false" and leaves the tag
    // without a currency list.
    if (isChecked == null) isChecked = new Boolean(false);

    Hashtable attrs = new Hashtable();
    attrs.put("ischecked", isChecked.toString());

    xmlData.addStartTag("NormalizeCurrency", attrs);
    if (isChecked.booleanValue()) {
      // The currency list is written only when normalization is checked. The list is read from
      // state under "_CURRENCY_LIST" and passed on as stored.
      CSMPricingTabXMLData.createCurrencyList(
        xmlData, 
        (ArrayList) _util.getStateAttribute(
          curStateId, 
          request, 
          getComponentName() + "_" + "CURRENCY_LIST"));
    }
    xmlData.addEndTag("NormalizeCurrency");
  }

  /**
   * A count kept in state takes priority over the PRICE_RESULTS_ITEM_COUNT request parameter, and
   * 0 is used when neither is present. For example, with no state value and a parameter of "5",
   * the result is 5. A non-numeric parameter makes parseInt throw; invoke then shows it as an
   * alert.
   */
  protected int getItemCount(String curStateId, PageRequest request) {
    Integer itemCount =
        (Integer) _util.getStateAttribute(
            curStateId,
            request,
            getComponentName() + "_" + "ITEM_COUNT");

    if (itemCount != null)
      return itemCount.intValue();

    String strItemCount = request.getParameter("PRICE_RESULTS_ITEM_COUNT");

    if (strItemCount != null)
      return Integer.parseInt(strItemCount);

    return 0;
  }

  /**
   * Returns the PageInfo attributes, all as strings: itemCount comes from getItemCount, and
   * selectedItemCount comes from state or defaults to "0". isWorkflowEnabled="true" is added only
   * when workflow is enabled; otherwise the attribute is left out.
   */
  protected Hashtable getPageInfoAttributes(String curStateId, PageRequest request) {
    Hashtable attrs = new Hashtable();

    int itemCount = getItemCount(curStateId, request);

    if (DiscoveryConstants.DEBUG)
      CommonFunc.debug("itemCount = " + itemCount);

    attrs.put("itemCount", itemCount + "");

    Integer selItemCount =
        (Integer) _util.getStateAttribute(
            curStateId,
            request,
            getComponentName() + "_" + "SELECTED_ITEM_COUNT");

    if (selItemCount != null) {
      attrs.put("selectedItemCount", selItemCount.intValue() + "");
    } else {
      attrs.put("selectedItemCount", "0");
    }

    if (DiscoveryConstants.ENABLE_WORKFLOW) {
      attrs.put("isWorkflowEnabled", "true");
    }

    return attrs;
  }
}
