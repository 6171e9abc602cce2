package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Properties;

/**
 * Writes the BOM viewer model into the page XML. It adds the read-only flag, the page info and any
 * error alert, then the BOM tree from the active model, and finally the session info.
 */
public class CSMBOMViewerXMLData extends ExcaliburXMLData {

   /**
    * Constant used to tag a page information section of the XML model data.
    */
   private static final String PAGEINFO = "PageInfo";

   /**
    * This attribute is used in the PAGEINFO section of the XML data.
    */
   private static final String TARGETPAGE = "targetpage";

   /**
    * Attribute name for the cancel page in the PAGEINFO section of the XML data.
    */
   private static final String CANCELPAGE = "cancelpage";

   /**
    * XML data element that was provided for this component.
    */
   protected XMLData _data;

   /**
    * Configuration data object for this requested source.
    */
   protected CSMBOMViewerConfigData _bvConfig;

   /**
    * Model for the associated component captured when the XMLData object was created.
    */
   protected CSMBOMViewerModel _model;

   /**
    * Current state of the session.
    */
   protected String _stateId;

   /**
    * Creates a new instance of the ExcaliburXMLData that has access to the XML data
    * element, the Excalibur-specific model, and PageRequest object for parameters
    * and session-related data.
    * @param data XML data element where section data will be stored
    * @param configData CSMBOMViewerConfigData with the configuration of the BOM viewer
    * @param model Model object containing the Excalibur data to use to populate the page
    * @param request PageRequest object containing request-related parameters
    * @param stateId String containing the state of this component
    * @param handler ExcaliburComponent handling the request
    */
   public CSMBOMViewerXMLData(
      XMLData data,
      CSMBOMViewerConfigData configData,
      CSMBOMViewerModel model,
      String stateId,
      ExcaliburComponent handler,
      PageRequest request) throws com.i2.explore.xdapi.XDException {
      super(handler, request);
      _data = data;
      _bvConfig = configData;
      _model = model;
      _stateId = stateId;
   }

   /**
    * Contructs an xml document for the model
    * @param xmlData XMLData top-level data object
    * @throws Exception (if there was an error)
    */
   public void toXML(XMLData xmlData) throws Exception {
      if (Output.Debug) {
         Output.writeWithSessionId(_request, "Start CSMBOMViewerXMLData->toXML()", 5);
      }
      long starttime = System.currentTimeMillis();
      generateXMLData();

      long diff = System.currentTimeMillis() - starttime;
      if (Output.Debug) {
         Output.writeWithSessionId(
            _request,
            "End CSMBOMViewerXMLData->toXML(): Total Time: "
               + diff
               + " milliseconds",
            5);
      }

      // Session info is added after the BOM data and carries the state id and the model's return
      // handler.
      SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getReturnHandler());
      addSessionInfo(xmlData, sessionInfo);
   }
   /**
    * Appends the page information to the XML data.  This method can be overridden to provide
    * additional data to the XML stream.
    */
   protected void addPageInfo() {
      String targetPage = getParameter("page");
      String cancelPage = getParameter("Error");
      Properties attributes = new Properties();
      if (targetPage != null) {
         attributes.put(TARGETPAGE, targetPage);
      }
      // PageInfo is written only when a "page" parameter exists. With no attributes, nothing is
      // added.
      if (attributes.size() > 0) {
         _data.addString(PAGEINFO, "", attributes);
      }
   }

   /**
    * Reads a request parameter for this component.
    */
   protected String getParameter(String param) {
      return ExcaliburUtil.getParameter(_request, _handler, param);
   }

   /**
    * Contructs an xml document for the model.  The model will be added to the
    * existing XMLData object.
    * @throws ExcaliburException (if there was an error)
    */
   protected void generateXMLData() throws com.i2.ui.excalibur.ExcaliburException {
      
      if(Output.Debug){
         Output.writeWithSessionId(_request, "In CSMBOMViewerXMLData:generateXMLData()", 5);
      }
      
      String isReadOnly = getParameter("readonly");
      // A missing or empty "readonly" parameter is written as "false". Any other value passes
      // through unchanged.
      if(isReadOnly != null && !(isReadOnly.equals(""))){
         _data.addString("IS_READ_ONLY", isReadOnly);
      }
      else{
         _data.addString("IS_READ_ONLY", "false");
      }
      
      addPageInfo();

      // This is the error flag set by failed expand or collapse events, and it becomes a page
      // alert. The message may be null.
      if (_model.hasError()) {
         UIHelper.addAlert(_request, (String) _model.getErrorMessage(), true);
      }

      if (Output.Debug) {
         Output.writeWithSessionId(
            _request,
            "Getting xmlData for selected CSMBOMViewerModel",
            5);
      }

      //Get XMLData for the BOM displayed in Viewer
      getBOMXMLData();
   }

   /**
    * Adds the XML representing the BOM Viewer to the XML data element.
    */
   protected void getBOMXMLData() throws com.i2.ui.excalibur.ExcaliburException {
      try {
         // This requires an active BOM model. Any failure, including a missing model, is rethrown
         // as an ExcaliburException carrying its localized message.
         CSM_HTML_BOMModel activeBOMModel = _model.getActiveBOMModel();
         if (Output.Debug) {
            Output.writeWithSessionId(
               _request,
               "In getBOMXMLData()..."
                  + "Got activeBOMModel. "
                  + activeBOMModel.toString()
                  + " ...Getting XMLData",
               5);
         }
         activeBOMModel.getBOMPage(_data);
      } catch (Exception e) {
         throw new ExcaliburException(e, e.getLocalizedMessage());
      }
   }

   
}
