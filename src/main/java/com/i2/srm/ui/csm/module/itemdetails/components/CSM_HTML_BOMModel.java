package com.i2.srm.ui.csm.module.itemdetails.components;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ps.api.SvcBOMNode;
import com.i2.srm.ps.api.SvcException;
import com.i2.srm.ps.api.SvcItemBom;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * Wraps an SvcItemBom and writes its currently expanded tree as BOMPage XML. It also keeps its own
 * copy of the assembly form label.
 */
public class CSM_HTML_BOMModel {

    protected SvcItemBom svcItemBOM;
    /**
     * A value whose trimmed length is over this limit also gets a displayValue cut to this many
     * characters. For example, a 70-character value gives a 50-character displayValue, and
     * propValue still holds all 70.
     */
    protected int DEFAULT_DISPLAY_LENGTH = 50;
    private String assyItemFormLabel;

    /**
     * Read once when the class loads. It is written after each tag, so the XML is broken into
     * lines with the platform separator.
     */
    static String ls = "";
    static {
        ls = System.getProperty("line.separator");
    }

    /**
        The constructor to create a model.
        @param svcItemBOM SvcItemBom object
    */
    public CSM_HTML_BOMModel(SvcItemBom svcItemBOM) throws SvcException {
        this.svcItemBOM = svcItemBOM;
        // The cached label. getBOMPage does not use it; it reads the label from the service
        // instead.
        assyItemFormLabel = svcItemBOM.getAssyFormLabel();
    }

    /**
        Gets the Service SvcItemBom object from the BOM model.
        @return SvcItemBom object
    */
    public SvcItemBom getSvcItemBom() {
        return svcItemBOM;
    }

    /**
        Sets the ASSY Item Form of the BOM.
        @param assyItemFormLabel String
    */
    public void setAssyItemForm(String assyItemFormLabel) throws SvcException {
        // The service is updated first, so if it throws, the cached label keeps its old value.
        svcItemBOM.setAssyForm(assyItemFormLabel);
        this.assyItemFormLabel = assyItemFormLabel;
    }

    /**
        Opens the node of the tree identified by the given ID path.
        @param idPath string
    */
    public boolean openNode(String idPath) throws SvcException {
        TreePath treePath = svcItemBOM.getTreePathByIDPath(idPath);
        return svcItemBOM.expandNode(treePath);
    }

    /**
        Closes the node of the tree identified by the given ID path.
        @param idPath string
    */
    public boolean closeNode(String idPath) throws SvcException {
        TreePath treePath = svcItemBOM.getTreePathByIDPath(idPath);
        return svcItemBOM.closeNode(treePath);
    }

    /**
        Gets the ASSY Item Form of the BOM.
        @return assyItemFormLabel String
    */
    public String getAssyItemFormLabel() {
        return assyItemFormLabel;
    }

    /**
        Exports the BOM data in the comma separated format.
        @param rootItem XDItem (not used)
        @param pw PrintWriter to write to
        @param newline Newline separator in the exported file
        @param separator column separator in the exported file
    */
    public void exportCSV(XDItem rootItem, PrintWriter pw, String newline, String separator) throws SvcException {
        svcItemBOM.exportCSV(pw, newline, separator);
    }

    /**
        Exports the BOM data in the xml format.
        @param rootItem XDItem (not used)
        @param pw PrintWriter to write to
        @param newline Newline separator in the exported xml file
    */
    public void exportXML(XDItem rootItem, PrintWriter pw, String newline) throws SvcException {
        svcItemBOM.exportXML(pw, newline);
    }

	// search related methods

    /**
        Initiates the search for a child item in the BOM
        @param targetItem XDItem representing a child object.
    */
    public void initiateSearch(XDItem targetItem) throws SvcException {
        svcItemBOM.initiateSearch(targetItem);
    }

    /**
        Initiates the search for the child items in the BOM
        @param targetItemSet XDItemSet representing an array of child objects
                            to be searched.
    */
    public void initiateSearch(XDItemSet targetItemSet) throws SvcException {
        svcItemBOM.initiateSearch(targetItemSet);
    }

    /**
        Initiates the search for a child item in the BOM. Allows the searching
        of an item or occurrence by ItemID and its revision.
        @param targetItemNum String ItemID of the child item.
        @param targetRevision String Revision of the child item.
    */
    public void initiateSearch(String targetItemNum, String targetRevision) throws SvcException {
        svcItemBOM.initiateSearch(targetItemNum, targetRevision);
    }

    /**
        Runs the search set up by one of the initiateSearch methods.
    */
    public TreePath search() throws SvcException {
        return svcItemBOM.search();
    }

    /**
        Produces the flat list of the BOM.
        @return BOM Flat List Recordset
    */
    public XDItemSet getFlatList() throws SvcException {
        return svcItemBOM.getFlatList(null);
    }

    /**
        Produces the flat list of the BOM.
        @param bomExplosionItemFormLabel label of the Form for BOM attributes
        @return BOM Flat List Recordset
    */
    public XDItemSet getFlatList(String bomExplosionItemFormLabel) throws SvcException {
        return svcItemBOM.getFlatList(bomExplosionItemFormLabel);
    }

    //****************************** XML RELATED METHODS ***********************************************************

    /**
        Gets BOM data in the XMLData format.
        @param xmlData XMLData
        @return xmlData XMLData
     */
    public XMLData getBOMPage(XMLData xmlData) throws SvcException {
        /*
          <BOMPage>
              <FORM formLabel="formLabel">
                  <PROP> properties of the ASSY_ITEM FORM </PROP>
              </FORM>
              <BOM id="BOM ID" isAssembly="boolean" isExpanded="boolean" isSelected="boolean"
                   treePath="ID_Path of the ROOT node">
                  properties of the root item
                  <LINE_ITEM id="lineItem ID" pid="parent lineItem ID" nodeDepth="depth" isAssembly="boolean"
                             isExpanded="boolean" isSelected="boolean" treePath="ID_Path">
                      properties of the lineItem
                  </LINE_ITEM>
                  ...
              </BOM>
          </BOMPage>
         */

        //BEGIN: BOMPage
        xmlData.addStartTag("BOMPage");
        xmlData.addString(ls);

        // Any failure while writing FORM or BOM is rethrown as SvcException with the original as
        // the cause. The tags written so far stay in xmlData, and the closing BOMPage tag is not
        // written.
        try {
            //BEGIN: FORM
            getFormData(xmlData, svcItemBOM.getAssyFormLabel());
            //FORM closed

            //BEGIN: BOM
            getBOMData(xmlData);
        	//BOM closed
        }
        catch (Exception xe) {
            throw new SvcException(xe.getMessage(), xe);
        }

        //BOMPage closed
        xmlData.addEndTag("BOMPage");
        xmlData.addString(ls);

        return xmlData;
    }

    /**
        Gets FORM data PROP within it
        @param xmlData XMLData
        @param formLabel String
		@return xmlData XMLData
     */
    private XMLData getFormData(XMLData xmlData, String formLabel) throws XDException, SvcException {
        Hashtable attrs = new Hashtable();
        // Hashtable rejects null values, so a null form label throws NullPointerException here.
        attrs.put("formLabel", formLabel);
        //FORM
        xmlData.addStartTag("FORM", attrs);
        xmlData.addString(ls);

        // A null path makes every PROP carry only its column label, so FORM lists the columns
        // without values.
        addProps(xmlData, null);

        //FORM closed
        xmlData.addEndTag("FORM");
        xmlData.addString(ls);
        return xmlData;
    }

    /**
        Gets BOM data in the XMLData format along with PROPs and LINE_ITEM nodes in recursive order.
        @param xmlData XMLData
        @return xmlData XMLData
     */
    private XMLData getBOMData(XMLData xmlData) throws XDException, SvcException {
        //BEGIN: BOM :  Top Level Node (Root)
        SvcBOMNode rootNode = svcItemBOM.getRootNode();
        // This path holds only the root node. Every LINE_ITEM path is built from it with
        // pathByAddingChild.
        TreePath rootPath = new TreePath(rootNode);

        Hashtable attrs = new Hashtable();
        // BOM id is the root item's object ID. The pid of depth-0 line items comes from the root's
        // getIdentifier(), so it need not equal this id.
        attrs.put("id", rootNode.getChildItemObj().getObjectID());
        // Booleans become "true" or "false" through string concatenation. isAssembly is the
        // negation of isLeaf.
        attrs.put("isAssembly", "" + !rootNode.isLeaf());
        attrs.put("isExpanded", "" + svcItemBOM.isExpanded(rootPath));
        attrs.put("isSelected", "" + svcItemBOM.isSelected(rootPath));
        // A null ID path would throw here, because Hashtable does not accept null values.
        attrs.put("treePath", svcItemBOM.getIDPathByTreePath(rootPath));

        // adding <BOM ....>
        xmlData.addStartTag("BOM", attrs);
        xmlData.addString(ls);
        // The root's own properties are written before its line items.
        addProps(xmlData, rootPath);

        //BEGIN: LINE_ITEMS
        addLineItems(xmlData, rootPath, 0);
        //LINE_ITEMS closed
        //BOM closed
        xmlData.addEndTag("BOM");
        xmlData.addString(ls);
        return xmlData;
    }

    /**
        Adds PROP tag with name value pair
        @param xmlData XMLData
        @param propLabel String
		@param propValue String
     */
    private void addPROPTag(XMLData xmlData, String propLabel, String propValue) {
        Hashtable attrs = new Hashtable();
        attrs.put("propLabel", propLabel);
        // With a null value only propLabel is set, and no displayValue is written.
        if (propValue != null) {
            attrs.put("propValue", propValue);
            // The length test uses the trimmed value, but the cut is taken from the untrimmed one,
            // so leading spaces count toward the 50.
            if (propValue.trim().length() > DEFAULT_DISPLAY_LENGTH) {
                attrs.put("displayValue", propValue.substring(0, DEFAULT_DISPLAY_LENGTH));
            }
        }
        //PROP
        xmlData.addStartTag("PROP", attrs);
        //PROP closed
        xmlData.addEndTag("PROP");
        xmlData.addString(ls);
    }

    /**
        Adds PROP data
        @param xmlData XMLData
        @param treePath TreePath of the object; null for the ASSY_ITEM Form
     */
    private void addProps(XMLData xmlData, TreePath treePath) throws XDException, SvcException {
        // One PROP per column, in column order. FORM, BOM and every LINE_ITEM therefore carry the
        // same labels in the same order.
        int colCnt = svcItemBOM.getColumnCount();
        Object cValueObj = null;
        String cValue = null;
        for (int i = 0; i < colCnt; i++) {
            String colName = svcItemBOM.getColumnName(i);
            // Reset on every pass so a null cell does not carry over the previous column's value.
            cValueObj = null;
            cValue = null;
            if (treePath != null) {
                cValueObj = svcItemBOM.getValueAt(treePath, i);
                if (cValueObj != null) {
                    cValue = cValueObj.toString();
                }
            }
            addPROPTag(xmlData, colName, cValue);
        }
    }

    /**
        Adds LINE_ITEM data
        @param xmlData XMLData
        @param parentPath TreePath of the parent node
        @param nodeDepth int NodeDepth
     */
    private void addLineItems(XMLData xmlData, TreePath parentPath, int nodeDepth) throws XDException, SvcException {
        // A collapsed node writes no children and the recursion stops there. If the root is
        // collapsed, BOM has no LINE_ITEM at all.
        if (!svcItemBOM.isExpanded(parentPath)) {
            return;
        }
        SvcBOMNode parent = (SvcBOMNode)parentPath.getLastPathComponent();
        // Every child of this parent shares the same pid.
        String pid = parent.getIdentifier();

        Vector children = parent.getChildren();
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            SvcBOMNode child = (SvcBOMNode)iter.next();
            // The path extends the parent's path, so treePath and the expanded and selected state
            // belong to this occurrence, not to the item in general.
            TreePath childPath = parentPath.pathByAddingChild(child);

            Hashtable attrs = new Hashtable();
            attrs.put("id", child.getIdentifier());
            attrs.put("pid", pid);
            attrs.put("nodeDepth", ""+nodeDepth);
            attrs.put("isAssembly", "" + !child.isLeaf());
            attrs.put("isExpanded", "" + svcItemBOM.isExpanded(childPath));
            attrs.put("isSelected", "" + svcItemBOM.isSelected(childPath));
            attrs.put("treePath", svcItemBOM.getIDPathByTreePath(childPath));
            xmlData.addString(ls);
            xmlData.addStartTag("LINE_ITEM", attrs);
            xmlData.addString(ls);

            addProps(xmlData, childPath);
            // Descendants are written inside this LINE_ITEM before its end tag, so the nesting
            // follows the tree. A grandchild of the root gets nodeDepth 1.
            addLineItems(xmlData, childPath, nodeDepth+1);
            xmlData.addEndTag("LINE_ITEM");
            xmlData.addString(ls);
        }
    }
}
