package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ps.api.SvcItem;
import com.i2.srm.ps.api.SvcItemBom;
import com.i2.srm.ps.api.SvcProdSrc;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.itemdetails.ItemDetailsHeaderRepository;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.ui.utils.UITimer;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpServletRequest;

/**
 * Routes this component's events to the model. "load" and "loadRefresh" build the model,
 * "collapseNode" and "expandNode" change the tree, and "noop" checks the saved model against the
 * header. Any other event returns the saved model unchanged.
 */
public class CSMBOMViewerEventHandler extends ExcaliburEventHandler {

   /**
    * Contructor: Holds the instance of the corresponding ExcaliburComponent handler object.
    * @param handler The ExcaliburComponent handler object - mainly if the handler is a component with a ConfigDataSource
    * (eg: ExcaliburComponent), the event handler class will reference the specific Component type during runtime.
    */
   public CSMBOMViewerEventHandler(ExcaliburComponent handler) {
      super(handler);      
   }

   /**
    * Contains the logic and navigation handling for the state component. If no event handling are required, an
    * empty body implementation may be retuned.
    * @param event The event to be processed.
    * @param curStateId The session key that identifies the PageManager from which this request was made and to which
    * the corresponding model must be attached.
    * @param request The PageRequest object contining all parameters needed for processing the request.
    * @return ExcaliburComponentModel Returns the model which the specific view will read from to display the
    * page's content.
    * @throws ExcaliburException
    */
   public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request)
           throws ExcaliburException {

      try {
         if ( DiscoveryConstants.DEBUG ) {
            CommonFunc.debug("+++++++ Inside BOMViewer.handleEvent curStateId="+curStateId+" event="+event);
         }
         
         CSMBOMViewerModel model = null;

         long starttime = System.currentTimeMillis();

         // Requests aimed at another component get the saved model as it is, so the null-event
         // default below never applies to them.
         if (!eventTargetedForThisComponent(request)) {
            return (getSavedModel(curStateId, request));
         } else {
            if (com.i2.ui.utils.Output.Debug) {
               com.i2.ui.utils.Output.writeWithSessionId(
                  request,
                  "Handling Event:: "
                     + event
                     + " for State:: "
                     + curStateId,
                  5);
            }
            // A null event for this component is treated as "noop" so the equals checks below
            // cannot throw.
            if (event == null) {
               event = "noop";
            }
         }

         CSMBOMViewerConfigData configData = (CSMBOMViewerConfigData) ((CSMBOMViewerComponent) _handler).getConfigDataSource();

         // This branch does not return. Control reaches the final else, which reads back the model
         // that doInitModel just saved under the same state id and component name.
         if (event.equals("load") ) {            
            model = (CSMBOMViewerModel) doInitModel(curStateId, request);
            
         }

         // doInitModel forces a rebuild only for "load". For "loadRefresh" it reuses a saved model
         // whose root object id still matches.
         if (event.equals("loadRefresh")) {            
            model = (CSMBOMViewerModel) doInitModel(curStateId, request);
            return model;
         }
         
         if (event.equals("collapseNode")) {
            model = doCollapseNode(curStateId, request);
            return model;
         }

         if (event.equals("expandNode")) {
            model = doExpandNode(curStateId, request);
            return model;
         }

         if (event.equals("noop")) {

            model = getSavedModel(curStateId, request);
            
            // There is no model in this state yet, so one is built from the header.
            if(model == null){
               model = (CSMBOMViewerModel) doInitModel(curStateId, request);
               return model;
            }
            ModelManager mm = getModelManager(request);
            // The header repository decides which item the viewer shows. If it is missing, that is
            // an error, not an empty viewer.
            ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
            if(null == idhRep) {
               throw new DiscoveryException("ItemDetailsHeaderRepository not found");
            }
            // getItemType returns null for any base class other than the three known ones, and
            // those fall back to the manufacturer part.
            String itemType = getItemType(mm);
            if(itemType == null) {
               itemType = "MI";
            }
            
            String objId = null;
            if(itemType.equals("MI")) {
               objId = idhRep.getMfrPartObjId();   
            } else if(itemType.equals("SI")) {
               objId = idhRep.getSupPartObjId();
            } else if(itemType.equals("II")) {
               objId = idhRep.getIntPartObjId();
            }
          
            // Rebuild when the header now names a different object or item type than the saved
            // model. A null objId keeps the saved model.
            if(objId != null && (!(objId.equals(model.getBOMObjectID())) || !(itemType.equals(model.getItemType()))))
            {
               model = (CSMBOMViewerModel) doInitModel(curStateId, request);
               return model;
            }
            
            return model;
            
         } 
         else {
            model = getSavedModel(curStateId, request);
            return model;
         }
         
      } catch (Exception e) {
         // Every failure, including DiscoveryException, reaches the caller as an
         // ExcaliburException whose message is prefixed with "eXcalibur: ".
         throw new ExcaliburException(e, ("eXcalibur: " + e.getMessage()));
      }
   }

   /**
    * Initializes a new instance of the CSMBOMViewerModel for the item shown in the item details header,
    * unless a saved model for the same item can be reused, and saves the model so it can be accessed later.
    * @throws Exception if error is encountered
    */
   public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {

      ModelManager mm = getModelManager(request);
      ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
      if(null == idhRep) {
         throw new DiscoveryException("ItemDetailsHeaderRepository not found");
      }
      String itemType = getItemType(mm);
      if(itemType == null) {
         itemType = "MI";
      }
      
      // The manufacturer part id is the default. Any type other than "SI" or "II" uses it,
      // including the "MI" fallback.
      String objId = idhRep.getMfrPartObjId(); 
      if(itemType.equals("SI")) {
         objId = idhRep.getSupPartObjId();  
      } else if(itemType.equals("II")) {
         objId = idhRep.getIntPartObjId();
      }
      
      CSMBOMViewerModel model = getSavedModel(curStateId, request);
      // The event is read again from the request. Only an explicit "load" discards a saved model.
      // Unlike the noop check, the reuse test below compares the object id only, not the item
      // type.
      String event = getComponent().getEvent(request);
      boolean createNewModel = false;
      if(event != null && event.equals("load")){
         createNewModel = true;
      }

      // If objId is null, the equals call throws. The catch logs it and falls through, so a new
      // model is built.
      try {
         if (model != null && !createNewModel && objId.equals(model.getBOMObjectID())) {
            return model;
         }
      } catch (Exception e) {
         if (Output.Debug) {
            Output.writeWithSessionId(
               request,
               "CSMBOMViewer::Expected Parameter ITEM_OBJECT_ID not found in HttpRequest",
               5);
         }
      }

      UITimer intiModelTimer = new UITimer();

      if (Output.Debug) {
         Output.writeWithSessionId(request, "Start CSMBOMViewerEventHandler->doInitModel()", 5);
      }
      /**
       * keep track of the time the method takes.
       */
      long starttime = System.currentTimeMillis();

      XDConnection xdConn = UIHelper.getSavedXDConnection(request);
      CSMBOMViewerConfigData configData = (CSMBOMViewerConfigData) ((CSMBOMViewerComponent) _handler).getConfigDataSource();
      String page = ExcaliburUtil.getParameter(request, _handler, "page");
      String assemblyFormName = configData.getValueOfConfigProperty("BOM_VW_ASSEMBLY_ITEM_FORM");

      // The root object is resolved on the session's saved XDConnection.
      XDObject givenObj = xdConn.getXDObject(objId);

      // The model is saved under this state id and component name, which is the key getSavedModel
      // reads from.
      model = doPSInitModel(xdConn, curStateId, page, request, configData, givenObj, assemblyFormName, objId, itemType);
      _util.setModel(curStateId, _handler.getComponentName(), request, model);

      return model;
   }

   /**
    * Populates the BOM Viewer (CSMBOMViewerModel) with a CSM_HTML_BOMModel
    */
   protected CSMBOMViewerModel doPSInitModel(
      XDConnection conn,
      String curStateId,
      String page,
      PageRequest request,
      CSMBOMViewerConfigData configData,
      XDObject rootXDObj,
      String assemblyFormName,
      String objId,
      String itemType)
      throws Exception {

      /* Create a SvcProdSrc object by passing XDConnection */
      SvcProdSrc svcProdSrc = new SvcProdSrc(conn);

      /* 
       * Create a SvcItem object by passing XDObject
       * Object should be an Item e.g. ManufacturerItem
       */
      SvcItem svcItem = svcProdSrc.getSvcItem(rootXDObj);

      /* 
       * Get SvcItemBom object by specifying Form name which consists of other item 
       * and Bom_parentid attribute (The one which stores parent_id for BOM)  
       */
      SvcItemBom itemBOM = svcItem.getItemBom(assemblyFormName);

      // The model keeps objId and itemType so the noop path can tell when the header has moved to
      // another item.
      CSMBOMViewerModel bvModel = new CSMBOMViewerModel(conn, curStateId, page, request, configData, objId, itemType);
      bvModel.setItemBOM(itemBOM);
      // This must follow setItemBOM, because it wraps itemBOM in the active CSM_HTML_BOMModel.
      bvModel.addToOpenBOMsList();
      bvModel.setErrorFlag(false);

      return bvModel;
   }

   /**
    * Closes the node named by the TREE_PATH parameter on the saved model. Failures are stored on
    * the model as an alert message and flag instead of being thrown.
    */
   protected CSMBOMViewerModel doCollapseNode(String curStateId, PageRequest request) {
      CSMBOMViewerModel model = null;
      try {
         String treePath = ExcaliburUtil.getParameter(request, _handler, "TREE_PATH");
         model = getSavedModel(curStateId, request);
         model.closeNode(treePath);
         model.setErrorFlag(false);
      } catch (Exception e) {        
         e.printStackTrace();
         String alertMesg = e.getLocalizedMessage();
         model.setErrorMessage(alertMesg);
         model.setErrorFlag(true);
      }
      return model;
   }

   /**
    * Opens the node named by TREE_PATH. Errors are handled the same way as in doCollapseNode, and
    * a success clears the error flag.
    */
   protected CSMBOMViewerModel doExpandNode(String curStateId, PageRequest request) {
      CSMBOMViewerModel model = null;
      try {
         String treePath = ExcaliburUtil.getParameter(request, _handler, "TREE_PATH");
         model = getSavedModel(curStateId, request);
         model.openNode(treePath);
         model.setErrorFlag(false);
      } catch (Exception e) {
         e.printStackTrace();
         String alertMesg = e.getLocalizedMessage();
         model.setErrorMessage(alertMesg);
         model.setErrorFlag(true);
      }
      return model;
   }

   /**
    * Handles redirect events. This component has none, so it always returns false.
    * @param event The event to be processed.
    * @param curStateId The session key that identifies the PageManager from which this request was made and to which
    * the corresponding model must be attached.
    * @param request The PageRequest object contining all parameters needed for processing the request.
    * @throws Exception if exception occurs
    */
   public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {

      return false;
   }
   /**
    * Method to get the ModelManager
    * @return the ModelManager of the session, or null if it could not be obtained
    */
   private ModelManager getModelManager(PageRequest req){
      HttpServletRequest request = req.getServletRequest();
      ModelManager mm = null;
      try {         
         // Exceptions here are printed and swallowed, so callers receive null instead of an
         // exception.
         mm = SessionUtils.getModelManager(request);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return mm;
   }

   /**
    * Retrieves the model saved for this component within the passed in state.
    * @param curStateId State ID to check for a saved model
    * @return CSMBOMViewerModel if found; null otherwise
    * @throws Exception if error encountered
    */
   public CSMBOMViewerModel getSavedModel(String curStateId, PageRequest request) throws Exception {
      return (CSMBOMViewerModel) _util.getModel(curStateId, _handler.getComponentName(), request);
   }

   /**
    * Maps the header base class to an item type code. "Manufacturer Item" becomes "MI", "Supplier
    * Item" becomes "SI" and "Internal Item" becomes "II". Any other base class gives null. A
    * missing repository or base class throws DiscoveryException.
    */
   private String getItemType(ModelManager mm) throws DiscoveryException {
      ItemDetailsHeaderRepository idhRep = mm.getIDHRep();
      String baseClass = null;
      String itemType = null;
      if(null == idhRep) {
         throw new DiscoveryException("ItemDetailsRepository not found while getting Components");
      }    
      baseClass = idhRep.getBaseClass();
      if(null == baseClass) {
         throw new DiscoveryException("BaseClass not found while getting Components");
      }    
      if(baseClass.equals("Manufacturer Item")) {
         itemType = "MI";
      } else if(baseClass.equals("Supplier Item")) {
         itemType = "SI";
      } else if (baseClass.equals("Internal Item")) {
         itemType = "II";
      }
      return itemType;
   }



}
