package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ps.api.SvcBOMNode;
import com.i2.srm.ps.api.SvcException;
import com.i2.srm.ps.api.SvcItem;
import com.i2.srm.ps.api.SvcItemBom;
import com.i2.srm.ps.api.SvcLineItem;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * Session state of the BOM viewer. It holds the active CSM_HTML_BOMModel over one SvcItemBom, the
 * root object id and item type it was built for, the selected node path, and the error state shown
 * by the XML view.
 */
public  class CSMBOMViewerModel extends ExcaliburComponentModel {

   /* Used to store all opened BOM tree models */
   protected ArrayList openBOMs = new ArrayList();

   protected String selectedBOMLabel = "";

   private XDObject[] partsToAdd;
   private XDObject partToAdd;
   private XDItemSet savedItemSet;
   private TreePath selNodeTreePath;

   private SvcItemBom itemBOM;
   private CSM_HTML_BOMModel activeBOMModel;

   private String errorMesg;
   private boolean hasError = false;

   /**
    * The event handler compares these two values against the item details header to decide whether
    * this model is stale.
    */
   private String objectID = null;
   protected String _itemType = null;

   private CSMBOMViewerModel _model;
   private PageRequest _request;
   private CSMBOMViewerConfigData configData;

   /**
    * Constructor: Holds the instance of the corresponding ExcaliburComponentModel object.
    * @param conn XDConnection for the current session.
    * @param state The state Id of the model is obtained in that state,
    * @param page The page Id the model will be obtained in that page,
    * @param cfg The ConfigDataSource instance that is associated to the ExcaliburComponent.
    */
   public CSMBOMViewerModel(
      XDConnection conn,
      String state,
      String page,
      PageRequest request,
      CSMBOMViewerConfigData cfg, String obj_id, String itemType) {
      super(conn, state, page);
      configData = cfg;
      _request = request;
      // getModel returns this instance through this field.
      _model = this;
      objectID = obj_id;   
      _itemType = itemType;
   }
   /**
    * This must be called before addToOpenBOMsList, which reads itemBOM.
    */
   public void setItemBOM(SvcItemBom itemBOM) {
      this.itemBOM = itemBOM;
   }

   /**
    * Retrieves the objectID of the root item of the selected Item BOM (MfrItem Obj ID, SupplierItem Obj ID etc)
    * @return String - The Selected Item BOM's root objectID
    */
   public String getBOMObjectID() {
      return objectID;
   }
   /**
    * Retrieves the item type of the root item of the selected Item BOM (MI, SI or II)
    * @return String - The Selected Item BOM's root item type
    */
   public String getItemType() {
      return _itemType;
   }
   
   /**
    * Wraps itemBOM in a new CSM_HTML_BOMModel and makes it the active model, replacing any earlier
    * one. Failures are logged and rethrown.
    */
   public void addToOpenBOMsList() throws Exception {

      try {         
         CSM_HTML_BOMModel tempBOMModel = new CSM_HTML_BOMModel(itemBOM);

         // If getRootNode throws, it does so before setActiveBOMModel runs, so the previous active
         // model stays in place.
         SvcBOMNode rootNode = itemBOM.getRootNode();
         TreePath tp = new TreePath(rootNode);

         setActiveBOMModel(tempBOMModel);

      } catch (Exception e) {
         if (Output.Debug) {
            Output.writeWithSessionId(_request, "Error in addToOpenBOMsList... " + e.getMessage(), 5);
         }
         e.printStackTrace();
         throw e;
      }
   }
   
   /**
    * Calls CSM_HTML_BOMModel.closeNode on the active BOM model.
   */
   public void closeNode(String treePath) throws SvcException{
      if(Output.Debug){
         Output.writeWithSessionId(_request, "In CSMBOMViewerModel:closeNode()", 5);   
      }

      // Every tree operation in this class requires an active BOM model, which addToOpenBOMsList
      // sets.
      activeBOMModel.closeNode(treePath);
   }
   
   
   /**
    * Get the model for the currently active BOM
    * @return CSM_HTML_BOMModel - The Model for the active BOM
    */
   public CSM_HTML_BOMModel getActiveBOMModel() {
      return activeBOMModel;
   }
   /**
    * Get the XDForm for the selected BOM's root item.
    * @return XDForm - The XDForm of the selected BOM's root item   
    */   
   public XDForm getAssyItemForm() throws XDException {
      return activeBOMModel.getSvcItemBom().getAssyForm();
   }
   /**
    * Get the assembly item XDObjectID for a specified tree Path 
    * @param nodePath - The tree path (object id) for which the assembly item objectID needs to be returned
    * @return String - The Assembly item  objectID for a specified tree Path.
    */
   protected String getAssyItemObjIDForNode(String nodePath) throws SvcException {
      String itemObjID = null;
      try {
         // The XDException is rewrapped as a SvcException with its cause kept, so callers handle a
         // single exception type.
         itemObjID = getAssyItemObjForNode(nodePath).getObjectID();
      } catch (com.i2.explore.xdapi.XDException xdExp) {
         throw new SvcException(xdExp.getMessage(), xdExp);
      }     
      return itemObjID;
   }

   /**
    * Get the assembly item XDObject for a specified tree Path  
    * @param nodePath - The tree path (object id) for which the assembly item needs to be returned
    * @return XDItem - The assembly item XDObject for a specified tree Path.
    */
   protected XDItem getAssyItemObjForNode(String nodePath) throws SvcException {
      XDItem assyItem = null;
      // The id path string is first resolved to a TreePath of the active SvcItemBom, and the node
      // lookup uses that TreePath.
      TreePath nodeTreePath = activeBOMModel.getSvcItemBom().getTreePathByIDPath(nodePath);
      SvcBOMNode selBOMNode = activeBOMModel.getSvcItemBom().getNodeByPath(nodeTreePath);         
      assyItem = selBOMNode.getAssyObj();
      return assyItem;
   }
   /**
    * Get the error message in case there is an error response from server
    * @return String - The error message in case there is an error response from server
    */
   public String getErrorMessage() {
      return errorMesg;
   }

   /**
    * Returns the SvcLineItem for path string passed in.
    */
   protected SvcLineItem getLineItemForNode(String nodePathStr) throws SvcException {
      XDItem assyItem = getAssyItemObjForNode(nodePathStr);
      SvcLineItem selLineItem = activeBOMModel.getSvcItemBom().getLineItem(assyItem);
      return selLineItem;
   }
   
   
   /**
    * Gets the saved XDItemSet of the selected node. To be used when saving the tree node.
    */
   public XDItemSet getSavedItemSet() {
      return savedItemSet;
   }
   /**
    * Gets the currently selected TreePath in the BOM
    */
   public TreePath getSelectedNodeTreePath() {
      return selNodeTreePath;
   }
   /**
    * Get the SvcBOMNode object for a specified tree Path
    * @param nodePathStr - The tree path (object id) for which the SvcBOMNode needs to be returned
    * @return SvcBOMNode - The SvcBomNode object obtained from the tree Path specified
    */
   public SvcBOMNode getSvcBOMNodeForPath(String nodePathStr) throws SvcException {
      
      // As a side effect, this replaces the stored selection that the add-child methods and
      // getSelectedNodeXDObject use.
      this.setSelectedNodeTreePath(nodePathStr);
      SvcBOMNode selBOMNode = activeBOMModel.getSvcItemBom().getNodeByPath(selNodeTreePath);
      return selBOMNode;
   }
   /**
    * Get the SvcItem object for a specified tree Path
    * @param nodePath - The tree path (object id) obtained from the tree
    * @return SvcItem - The SvcItem object obtained from the tree Path
    */
   public SvcItem getSvcItemForNode(String nodePath) throws SvcException {
      SvcItem svcItem = null;      
      TreePath nodeTreePath = activeBOMModel.getSvcItemBom().getTreePathByIDPath(nodePath);
      svcItem = activeBOMModel.getSvcItemBom().getSvcItem(nodeTreePath);      
      return svcItem;
   }
   /**
    * This method will return the XDItem for the obj id passed.
    */
   public XDItem getXDItem(String objId, XDConnection xdConn, String xdClassDBName) throws XDException {
      
      if (Output.Debug) {
         Output.writeWithSessionId(_request, "In CSMBOMViewerModel:getXDItem(). ObjID is: " + objId + "XDConn is: " + xdConn, 5);
      }
      
      // Queries the default form of the named class, filtered by this object id, and returns row
      // 0. queryResult is only logged and is not checked before the row is read.
      XDObject givenObj = xdConn.getXDObject(objId);
      XDClass objClass = xdConn.getXDClassByDBName(xdClassDBName);
      XDForm objForm = objClass.getDefaultXDForm();
      objForm.setObjectIDProperty(givenObj);
      XDItemSet xdItemSet = objForm.getXDItemSet();

      int queryResult = xdItemSet.executeQuery();

      if (Output.Debug) {
         Output.writeWithSessionId(_request, "In CSMBOMViewerModel:getXDItem(). Query result is: " + queryResult, 5);
      }

      return xdItemSet.getXDItem(0);            
   }
   /**
    * Get the XDItem objectID for a specified tree Path
    * @param nodePath - The tree path (object id) obtained from the tree
    * @return String - The XDItem objectID obtained from the tree Path
    */
   public String getXDItemObjIDForNode(String nodePath) throws SvcException {

      SvcItem selSvcItem = getSvcItemForNode(nodePath);

      try {
         String itemObjID = selSvcItem.getXDItem().getObjectID();
         return itemObjID;
      } catch (com.i2.explore.xdapi.XDException xdExp) {
         throw new SvcException(xdExp.getMessage(), xdExp);
      }
   }   
   public XDItemSet getXDItemSetForAddChild() throws SvcException {
      // The single part is wrapped in a one-element array so it shares the multi-child path. Both
      // add methods insert under selNodeTreePath, so a node must be selected first.
      XDObject[] childrenToAdd = { partToAdd };
      return activeBOMModel.getSvcItemBom().getXDItemSetForAddChildren(selNodeTreePath, childrenToAdd);
   }
   public XDItemSet getXDItemSetForAddMultipleChild() throws SvcException {
      return activeBOMModel.getSvcItemBom().getXDItemSetForAddChildren(selNodeTreePath, partsToAdd);
   }
   /**
    * Copies the Vector into an array in the same order. Every element must be an XDObject, or the
    * cast throws ClassCastException. An empty Vector gives an empty array.
    */
   public XDObject[] getXDObjectArrFromVect(Vector vect) {

      XDObject xdObj;
      XDObject[] xdObjArr = new XDObject[vect.size()];

      for (int i = 0; i < vect.size(); i++) {
         xdObj = (XDObject) vect.elementAt(i);
         xdObjArr[i] = xdObj;
      }

      return xdObjArr;
   }   
   /**
    * Get the Vector of XDObjects from the comma separated String of objectIDs 
    */
   public Vector getXDObjectVectForObjIDStr(String objIDstr) throws XDException {
      Vector xdObjectVect = new Vector();
      XDConnection xdConn = getXDConnection();
      String selectedRow;      
      StringTokenizer tokenizer = new StringTokenizer(objIDstr, ",");

      while (tokenizer.hasMoreElements()) {
         selectedRow = (String) tokenizer.nextElement();
         xdObjectVect.addElement(xdConn.getXDObject(selectedRow));
      }
      return xdObjectVect;
   }
   
   
   /**
    * Returns the flag indicating if any error occured
    */
   public boolean hasError() {
      return hasError;
   }
   
   
   /**
    * Calls CSM_HTML_BOMModel.openNode on the active BOM model.
   */
   public void openNode(String treePath) throws SvcException{
      if(Output.Debug){
         Output.writeWithSessionId(_request, "In CSMBOMViewerModel:openNode()", 5);   
      }

      activeBOMModel.openNode(treePath);
   }

   /**
    * Removes a node based on the passed in node path string.
    */
   protected void removeNode(String nodePathStr) throws SvcException {
      
      if (Output.Debug) {
         Output.writeWithSessionId(_request, "Removing Node For ID: " + nodePathStr, 5);         
      }
      
      TreePath nodeTreePath = activeBOMModel.getSvcItemBom().getTreePathByIDPath(nodePathStr);      
      if (Output.Debug) {
         Output.writeWithSessionId(_request, "Created treepath: " + nodeTreePath.toString() + "  for nodepath: " + nodePathStr, 5);         
      }

      // The node is removed from the SvcItemBom itself, not only from the displayed tree.
      activeBOMModel.getSvcItemBom().removeChild(nodeTreePath);
   }
   
   
   /**
    * Sets the active BOM model
    */
   public void setActiveBOMModel(CSM_HTML_BOMModel bomModel) {
      
      if(Output.Debug){
         Output.writeWithSessionId(_request, "In CSMBOMViewerModel:setActiveBOMModel()", 5);   
      }
      
      activeBOMModel = bomModel;
   }
   
   
   /**
    * Sets the flag indicating if any error occured.
    */
   public void setErrorFlag(boolean errorFlag) {
      hasError = errorFlag;
   }
   /**
    * Sets the error message to be displayed in case there is an error
    */
   public void setErrorMessage(String errorMesg) {
      this.errorMesg = errorMesg;
   }
   /**
    * Saves the XDItemSet for the selected node. To be used when saving the tree node.
    */
   public void setSavedItemSet(XDItemSet itemSet) {
      savedItemSet = itemSet;
   }

   /**
    * Saves the TreePath of the selected node in a model variable.
    */
   public void setSelectedNodeTreePath(String nodePathID) throws SvcException {

      // The path is resolved against the BOM that is active at call time. After a rebuild, the
      // stored TreePath still refers to the old BOM.
      selNodeTreePath = activeBOMModel.getSvcItemBom().getTreePathByIDPath(nodePathID);
   }
   public XDObject getSelectedNodeXDObject() throws SvcException {
      // Returns the child item object of the selected node, so a selection must have been set.
      return activeBOMModel.getSvcItemBom().getNodeByPath(selNodeTreePath).getChildItemObj();
   }
   
   public CSMBOMViewerModel getModel() {
      return _model;
   }
   
}
