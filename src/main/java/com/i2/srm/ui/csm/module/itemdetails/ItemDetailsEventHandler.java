/*
 * Backs the item details screen: it works out which item (manufacturer, supplier or internal) is
 * shown, builds its numbered tab set, keeps a per-state model of that view and handles tab clicks.
 * handleEvent dispatches page events, and a "load" event runs doInitModel, which calls getTabsMap
 * to build tabs and reads item ids from the session's header repository. doInitModel then reuses
 * or replaces the stored ItemDetailsModel. handlRedirectEvents and doHandleTabClicked turn a click
 * on a Jasper tab into a redirect whose SUPP_TAB parameter the next doInitModel reads back. The
 * session ModelManager and its header repository are shared by every method, and the model is
 * stored under the state id and component name so later calls can find it.
 */
package com.i2.srm.ui.csm.module.itemdetails;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.cdm.api.common.CDMSvcConnector;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.Tab;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class ItemDetailsEventHandler extends ExcaliburEventHandler
{

  public ItemDetailsEventHandler(ExcaliburComponent excaliburcomponent)
  {
    super(excaliburcomponent);
  }

  /**
   * Every call first sets the session list content type to manufacturer items and the source to
   * "INTERNAL", whatever the event. Events aimed at another component, "noop" and any unknown
   * event all return the saved model unchanged. Only "load" rebuilds it through doInitModel. Any
   * exception is printed and rethrown wrapped in an ExcaliburException.
   */
  public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException
  {
    ItemDetailsModel model = null;
    if(DiscoveryConstants.DEBUG){
      CommonFunc.debug("Inside ItemDetailsHandler.handleEvent curStateId="+ curStateId+ " event=" + event);
    }
    try
    {
      ModelManager mm = getModelManager(request);
      mm.setListContentType(com.i2.srm.ui.csm.common.DiscoveryConstants.MANUFACTURER_ITEM);
      mm.setListSourceType("INTERNAL");
      if(!eventTargetedForThisComponent(request))
      {
        return getModel(curStateId, request);
      }
      if(event.equals("noop"))
      {
        return getModel(curStateId, request);
      }
      if(event.equals("load"))
      {
        return doInitModel(curStateId, request);
      }
      if(DiscoveryConstants.DEBUG){
        CommonFunc.debug("returning saved model for curStateId="+ curStateId);
      }
      return getModel(curStateId, request);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new ExcaliburException(e,"eXcalibur: " + e.getMessage());
    }
  }

  /**
   * Returns the model for this state, either reusing the stored one or building a new one, and
   * records it with _util.setModel. It expects the session header repository to already hold the
   * item ids and base class.
   */
  public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception
  {
    if(DiscoveryConstants.DEBUG){
      CommonFunc.debug("Inside ItemdetailsEventHandler.doInitModel curStateId="+ curStateId);
    }
    // The selected tab key is looked up in order: the plain request parameter SUPP_TAB, then the
    // component-scoped SUPP_TAB, then a TAB_KEY matched against tab code names.
    String currTab = request.getParameter("SUPP_TAB");
    if(currTab == null)
      currTab = ExcaliburUtil.getParameter(request, _handler,"SUPP_TAB");
    // The tab map is built before the TAB_KEY lookup below, because that lookup searches these
    // tabs.
    Hashtable tabsMap = getTabsMap(request);
    if(currTab == null)
    {
      String itmTab = ExcaliburUtil.getParameter(request, _handler,"TAB_KEY");
      if(itmTab != null)
      {
        String key;
        Tab value;
        // Only tabs given a code name (PRICE, WHEREUSED, COMPONENTS in getTabsMap) can match. For
        // example, TAB_KEY=PRICE while the pricing tab sits under key "4" makes currTab "4". Code
        // names are distinct, so the Hashtable's iteration order does not change the result.
        for(Enumeration keys = tabsMap.keys(); keys.hasMoreElements();)
        {
          key = (String)keys.nextElement();
          value = (Tab)tabsMap.get(key);
          String codeN = value.getTabCodeName();
          if(codeN != null && codeN.equals(itmTab))
          {
            currTab = key;
            break;
          }
        }

      }
    }
    ModelManager mm = getModelManager(request);
    ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
    // The repository gets the fresh tab map and the chosen tab id so that its view of the selected
    // tab matches this model.
    idhRep.setExcalTabsMap(tabsMap);
    idhRep.refreshClickedTabId(currTab);
    String objId = null;
    String SIobjId = idhRep.getSupPartObjId();
    String MIobjId = idhRep.getMfrPartObjId();
    String IIobjId = idhRep.getIntPartObjId();
    String itemType = null;
    XDItem xdItem = null;
    // The item kind is picked by checking manufacturer, then supplier, then internal. Each branch
    // needs a non-null id for that kind and a base class equal to that kind's label. The header
    // item is the first row of the matching header item set.
    if(null != MIobjId  && idhRep.getBaseClass().equals("Manufacturer Item")){
      objId = MIobjId;
      itemType = "MI";
      xdItem = idhRep.getMIHeaderItemSet().getXDItem(0);
    }
    else if(null != SIobjId && idhRep.getBaseClass().equals("Supplier Item")){
      objId = SIobjId;
      itemType = "SI";
      xdItem = idhRep.getSIHeaderItemSet().getXDItem(0);
    }
    else if(null != IIobjId && idhRep.getBaseClass().equals("Internal Item")){
      objId = IIobjId;
      itemType = "II";
      xdItem = idhRep.getIIHeaderItemSet().getXDItem(0);

    }
    // When no branch matches, itemType falls back to "MI" while xdItem stays null, so the header
    // check further down throws.
    if(itemType == null)
      itemType = "MI";
    ItemDetailsModel model = getModel(curStateId, request);
    if(model != null)
    {
      if(DiscoveryConstants.DEBUG){
        CommonFunc.debug("ItemDetailsModel is not null");
      }
      try
      {
        // The stored model is reused only when all four object ids equal the current ones. If the
        // item type also matches, only the selected tab is updated and the same model is returned.
        if(objId.equals(model.getObjectID()) && SIobjId.equals(model.getSIObjectID()) && MIobjId.equals(model.getMIObjectID()) && IIobjId.equals(model.getIIObjectID()))
        {
          if(itemType.equals(model.getItemType()))
          {
            if(currTab != null)
              model.setCurrentTab(Integer.parseInt(currTab));
            return model;
          } 
          // The ids match but the type differs, so objId is taken again from the id for the new
          // item type before a fresh model is built below.
          objId = MIobjId;
          if(itemType.equals("SI"))
            objId = SIobjId;
          else if(itemType.equals("II"))
            objId = IIobjId;
        }
        // With no tab requested, the stored model's current tab is carried over, so a rebuild
        // keeps the user's tab. For example, a current tab of 2 becomes the key "2" and is pushed
        // to the repository.
        if(currTab == null)
        {
          currTab = (new StringBuffer()).append("").append(model.getCurrentTab()).toString();
          idhRep.refreshClickedTabId(currTab);
        }
      }
      catch(Exception e)
      {
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Caught exception:");
        }
        if(Output.Debug)
          Output.writeWithSessionId(request,"ItemDetlsCompnt::Expected Parameter ITEM_OBJECT_ID not found in HttpRequest", 5);
      }
    }
    XDConnection conn = UIHelper.getSavedXDConnection(request);
    String page = request.getParameter("page");
    if(null == idhRep)
      throw new ExcaliburException("Item Details not defined");
    if(xdItem == null){
      throw new ExcaliburException("Item Details header item is not defined");
    }
    Output.write((new StringBuffer()).append("ITEM_TYPE =").append(itemType).toString());
    if(DiscoveryConstants.DEBUG){
      CommonFunc.debug((new StringBuffer()).append("tabsMap size =").append(tabsMap.size()).toString());
    }
    // The new model takes the saved connection, the "page" request parameter, the header item,
    // item type, tab map and all four ids.
    model = new ItemDetailsModel(conn, page, xdItem, itemType, tabsMap, objId, SIobjId, MIobjId, IIobjId);  
    if(currTab != null){
      model.setCurrentTab(Integer.parseInt(currTab));
    }

    if(DiscoveryConstants.DEBUG){
      CommonFunc.debug("currTab ="+ currTab);
    }
    if(DiscoveryConstants.DEBUG){
      CommonFunc.debug("Setting itemdetails model for name=" + _handler.getComponentName()+ " for state=" + curStateId);
    }
    // Storing the model under this state id and component name is what lets getModel return it on
    // later events for the same state.
    model.setState(curStateId);
    _util.setModel(curStateId, _handler.getComponentName(), request, model);
    return model;  
  }  

  /**
   * Fetches the session-scoped ModelManager. If SessionUtils throws, the stack trace is printed
   * and null is returned.
   */
  private ModelManager getModelManager(PageRequest req)
  {
    HttpServletRequest request = req.getServletRequest();
    ModelManager mm = null;
    try{

      mm = SessionUtils.getModelManager(request);

    }
    catch(Exception e){
      e.printStackTrace();
    }
    return mm;
  }
  /**
   * Looks first for the model saved for this exact state. If there is none, it falls back to the
   * model stored for the component alone, and returns null when neither exists.
   */
  private ItemDetailsModel getModel(String curStateId, PageRequest request)throws ExcaliburException, XDException
  {
    ItemDetailsModel model = (ItemDetailsModel)_util.getModel(curStateId, _handler.getComponentName(), request);
    if(model == null)
    {
      model = (ItemDetailsModel)_util.getModel(_handler.getComponentName(), request);
      if(DiscoveryConstants.DEBUG)
        CommonFunc.debug("Could not get ItemDetailsModel for state=" + curStateId);
      if(model != null  && DiscoveryConstants.DEBUG)
        CommonFunc.debug("Retrieved ItemDetailsModel from the session");
    }
    return model;
  }


  /**
   * For events aimed at another component, this only copies a SUPP_TAB value, when present, into
   * the saved model and the repository. It returns true when there is no model or the sync fails,
   * and false otherwise. For this component's own events, only "tabClicked" is acted on.
   */
  public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception
  {
    boolean eventHandled;
    if(!eventTargetedForThisComponent(request))
    {
      ItemDetailsModel model = null;
      try{
        model = getModel(curStateId, request);

        //If the current state is not Updated, for eg. Complete tabs page,
        //we need to handle the event here, Otherwise we'll return and let 
        // doInitModel handle the event

        String currTab = request.getParameter("SUPP_TAB");
        if(currTab == null)
          currTab = ExcaliburUtil.getParameter(request, _handler,"SUPP_TAB");
        if(model != null && currTab != null)
        {
          // The tab id is parsed as an integer here, so a non-numeric SUPP_TAB throws and lands in
          // the catch, which returns true.
          model.setCurrentTab(Integer.parseInt(currTab));
          ModelManager mm = getModelManager(request);
          ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
          idhRep.refreshClickedTabId(currTab);
        }

      }
      catch(Exception e){
        return true;
      }
      if(model == null) 
      {
        return true;
      } 

      return false;
    }

    eventHandled = false;
    String url = null;
    try
    {
      // A click counts as handled only when doHandleTabClicked yields a URL. The redirect is then
      // sent, and the method returns true.
      if(event.equals("tabClicked"))
      {
        url = doHandleTabClicked(curStateId, request);
        if(url != null)
          eventHandled = true;
        else if(DiscoveryConstants.DEBUG){  
          CommonFunc.debug("Event not handled");
        }
      }
      if(eventHandled)
        UIHelper.redirect(request, url);
    }
    catch(Exception e){
      // Any failure while handling or redirecting leaves the event unhandled, so false is
      // returned.
      eventHandled = false;

    }

    if(DiscoveryConstants.DEBUG) {


      CommonFunc.debug("Returning eventHandled="+ eventHandled);

    }
    return eventHandled;
  } 


  /**
   * Looks up the clicked tab by its SUPP_TAB key in the stored model's tab map. An unknown key, or
   * a tab built without setJasperTab, yields null, so no redirect happens.
   */
  public String doHandleTabClicked(String curStateId,PageRequest request)throws Exception
  {
    String newUrl = null;
    ItemDetailsModel model = getModel(curStateId, request);
    String tabId = ExcaliburUtil.getParameter(request, _handler,"SUPP_TAB");
    Hashtable tabsMap = model.getTabsMap();
    Tab clickedTab = (Tab)tabsMap.get(tabId);
    if(clickedTab != null)
    {
      if(clickedTab.isJasperTab())
      {
        // Jasper tabs reload the item details template. The tab key is appended, so after the
        // redirect doInitModel finds it as SUPP_TAB. For example, key "3" gives the link followed
        // by "&SUPP_TAB=3".
        newUrl = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
        newUrl = (new StringBuffer()).append(newUrl).append("&SUPP_TAB=").append(tabId).toString();
      }
      else
      {
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Inside handleTabClicked, setting current tab in model");
        }
        // Tabs served by their own Excalibur component only become the model's current tab, with
        // no redirect.
        model.setCurrentTab(Integer.parseInt(tabId));
        ModelManager mm = this.getModelManager(request);  
      }
    }
    return newUrl;
  }

  /**
   * Builds the tab set, keyed by the decimal string of a counter that increases by one for each
   * tab added, so keys run "0", "1", "2", … in the order below with no gaps. Key "0" is always the
   * Jasper specifications tab. For example, with base class "Supplier Item", the MI, II and
   * accessory switches on, the SI switch off and pricing unavailable, the keys are "0" specs, "1"
   * MI, "2" II and "3" accessories.
   */
  private Hashtable getTabsMap(PageRequest request) throws Exception
  {  
    ModelManager mm = getModelManager(request); 
    ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
    LocaleBuiltin i2Locale = SessionUtils.getI2Locale(request.getServletRequest());
    Hashtable tabMap = new Hashtable();
    String tabTitle = null;
    String tabImg = null,tabTip = null;
    int tabId = 0;
    tabTitle = i2Locale.Title().getString("ITEM_SPEC_TAB_TITLE", "");
    tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.DETAILS.GIF");
    tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.DETAILS.GIF.ALT");
    //Default (SPECS) Tab
    Tab tab = new Tab(tabTitle,"",tabImg);
    tab.setTip(tabTip);
    tab.setJasperTab();
    // The specifications tab is added before the try block, so it is present even if a later step
    // throws.
    tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
    boolean specialPriceDataModelAvailable = false;
    // isFromIntegration starts true and is cleared when the repository's getIsFromIntegration
    // returns true. Every tab tested against it below is then left out.
    boolean isFromIntegration = true;
    try
    {
      if(idhRep.getIsFromIntegration())
        isFromIntegration = false;
      // Pricing services are queried only when both pricing switches are on. Otherwise the pricing
      // tab cannot appear.
      if(DiscoveryConstants.ENABLE_PRICING && DiscoveryConstants.SHOW_PRICING){
        XDConnection conn = mm.getConnection();
        CDMSvcConnector pcsConnector = new CDMSvcConnector(conn);
        specialPriceDataModelAvailable = pcsConnector.hasPricingServices();
      }

      String baseClass = null;
      if(null != idhRep){
        baseClass = idhRep.getBaseClass();
      }
      // Each related-item tab appears only for the other two base classes: MI for supplier or
      // internal items, SI for manufacturer or internal items, II for supplier or manufacturer
      // items.
      if(DiscoveryConstants.SHOW_MI && isFromIntegration && baseClass != null && (baseClass.equals("Supplier Item") || baseClass.equals("Internal Item")))
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_MI_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.MI.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.MI.GIF.ALT");
        //MI Tab
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added MI tab");
        }
      }

      if(DiscoveryConstants.SHOW_SI && isFromIntegration && baseClass != null && (baseClass.equals("Manufacturer Item") || baseClass.equals("Internal Item")))
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_SI_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.SI.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.SI.GIF.ALT");
        //SI Tab
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added SI tab");
        }
      }

      if(DiscoveryConstants.SHOW_II && isFromIntegration && baseClass != null && (baseClass.equals("Supplier Item") || baseClass.equals("Manufacturer Item")))
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_II_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.II.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.II.GIF.ALT");
        //II Tab
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added II tab");
        }
      }

      // The pricing tab is not marked as a Jasper tab. It carries code name PRICE and its own
      // component name, so a click on it sets the current tab instead of redirecting.
      if(specialPriceDataModelAvailable && isFromIntegration)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_PRICE_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.PRICE.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.PRICE.GIF.ALT");
        //Special Price Tab
        tab = new Tab(tabTitle,"",tabImg);

        tab.setTip(tabTip);
        tab.setTabCodeName("PRICE");
        tab.setExcaliburComponentName("CSMPricingTabComponent"); 
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added pricing tab");
        }
      }

      // Accessories are offered only when the base class is exactly "Supplier Item". Calling
      // equals on the literal keeps a null base class from throwing.
      if(DiscoveryConstants.SHOW_ACCESSORY && isFromIntegration && "Supplier Item".equals(baseClass))
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_ACC_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.ACCESSORIES.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.ACCESSORIES.GIF.ALT");
        //Accessories Tab
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Accessories tab");
        }
      }

      // The documents and notes tabs depend only on their display switches, not on
      // isFromIntegration or the base class.
      if(DiscoveryConstants.SHOW_DOCUMENTS)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_DOC_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.DOCUMENTS.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.DOCUMENTS.GIF.ALT");
        //Docs Tab
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Doc tab");
        }
      }

      if(DiscoveryConstants.SHOW_NOTES)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_NOTE_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.NOTES.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.NOTES.GIF.ALT");
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Notes tab");
        }
      }
      if(DiscoveryConstants.SHOW_ALTERNATES && isFromIntegration)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_ALT_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.ALTERNATES.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.ALTERNATES.GIF.ALT");
        tab = new Tab(tabTitle,"",tabImg);
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Alternates tab");
        }
      }

      // Like pricing, the kits and components tabs are component-driven tabs with code names and
      // no Jasper flag, so TAB_KEY can select them and clicks do not redirect.
      if(DiscoveryConstants.SHOW_KITS && isFromIntegration)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_KIT_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.WHERE_USED.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.WHERE_USED.GIF.ALT");
        //Kits Tab
        //Call the WhereUsed Tab Component instead of the Jasper template.
        tab = new Tab(tabTitle,"",tabImg);
        tab.setTip(tabTip);
        tab.setTabCodeName("WHEREUSED");
        tab.setExcaliburComponentName("CSMWhereUsedComponent");

        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Kits tab");
        }
      }

      if(DiscoveryConstants.SHOW_COMPONENTS && isFromIntegration)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_COMP_TAB_TITLE", "");
        tabImg = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.COMPONENTS.GIF");
        tabTip = LocalizationHelper.getLocalizedImage(request.getServletRequest(),"CSM.ITEM_DETAILS.COMPONENTS.GIF.ALT");
        //Call the BOMViewer Tab Component instead of the Jasper template.
        tab = new Tab(tabTitle,"",tabImg);
        tab.setTip(tabTip);
        tab.setTabCodeName("COMPONENTS");
        tab.setExcaliburComponentName("CSMBOMViewerComponent");
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
        if(DiscoveryConstants.DEBUG){
          CommonFunc.debug("Added Components tab");
        }
      }
      // The custom and test tabs get a title and an empty image, and their tip is whatever tabTip
      // was last loaded above.
      if(DiscoveryConstants.SHOW_CUSTOM_TAB1)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_CUSTOM_TAB1_TITLE", "");
        //Custom Tab
        tab = new Tab(tabTitle,"","");
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);        
      }
      if(DiscoveryConstants.SHOW_CUSTOM_TAB2)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_CUSTOM_TAB2_TITLE", "");
        //Custom Tab
        tab = new Tab(tabTitle,"","");
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
      }
      if(DiscoveryConstants.SHOW_CUSTOM_TAB3)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_CUSTOM_TAB3_TITLE", "");
        //Custom Tab
        tab = new Tab(tabTitle,"","");
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
      }
      if(DiscoveryConstants.SHOW_TESTTAB)
      {
        tabId++;
        tabTitle = i2Locale.Title().getString("ITEM_TEST_TAB_TITLE", "");
        //Test Tab
        tab = new Tab(tabTitle,"","");
        tab.setJasperTab();
        tab.setTip(tabTip);
        tabMap.put((new StringBuffer()).append("").append(tabId).toString(), tab);
      }
    }
    catch(Exception e)
    {
      if(Output.Debug)
        Output.writeWithSessionId(request,(new StringBuffer()).append("ERROR :\n").append(e.toString()).toString(), 5);
    }
    return tabMap;
  }//end getTabsMap


}
