package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUOM;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ConfigModel;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Model for all methods related to Create, Update and Delete Functions on
 * Edit Screen
 */
public class ItemEditModel extends ExcaliburComponentModel
{
    /**
     * Builds a root model. It points _root at itself and registers itself in its own state table
     * under stateId, so other models can be found by state through this instance.
     */
    public ItemEditModel(XDConnection conn, XDItemSet itemSet,
            XDItemSet specItemSet, String returnHandler, String cancelURL,
            String stateId, String page) throws XDException
    {
        super(conn, stateId, page);
        // _root must be set before putStateMapping, which throws unless this model is its own
        // root.
        _root = this;
        // Hashtable rejects null keys and values, so a null stateId throws NullPointerException
        // here.
        _root.putStateMapping(stateId, this);
        this.setXDItemSet(itemSet);
        this.setSpecXDItemSet(specItemSet);
        this.setReturnHandler(returnHandler);
        this.setCancelURL(cancelURL);
    }

    /**
     * Unlike the first constructor, this sets no spec item set and leaves _root null. The state
     * mapping methods on this instance throw until _root refers to it, and getEditModelGivenState
     * needs _root set to a root model.
     */
    public ItemEditModel(XDConnection conn, XDItemSet itemSet,
            String returnHandler, String cancelURL, String state, String page)
            throws XDException
    {
        super(conn, state, page);
        this.setXDItemSet(itemSet);
        this.setReturnHandler(returnHandler);
        this.setCancelURL(cancelURL);
    }

    /**
     * Sets only the connection, state and page. Item sets, handlers and _root stay at their
     * defaults until set.
     */
    public ItemEditModel(XDConnection xdConnection, String state, String page)
    {
        super(xdConnection, state, page);

    }

    /**
     * Setter for whether the system fields need to be shown
     * 
     * @param flag
     *            true if the system fields need to be shown, else false
     */
    public void setShowSystemFields(boolean flag)
    {
        _showSystemFields = flag;
    }

    /**
     * Toggle the visibility of System fields in the Edit Grid
     * 
     */
    public void toggleShowSystemFields()
    {
        // Flips whatever is stored, so two calls restore the original setting.
        _showSystemFields = !(_showSystemFields);
    }

    /**
     * Method to return the visibility status of system fields in Edit Grid
     * 
     * @return true if system fields will be shown, else false
     */
    public boolean getShowSystemFields()
    {
        return _showSystemFields;
    }

    /**
     * Accessor for the XDItemSet model property.
     * 
     */
    public void setXDItemSet(XDItemSet itemSet)
    {
        _itemSet = itemSet;
    }

    /**
     * Accessor for the XDItemSet model property.
     * 
     */
    public XDItemSet getXDItemSet()
    {
        return (_itemSet);
    }

    /**
     * Accessor for the spec XDItemSet model property.
     * 
     */
    public XDItemSet getSpecXDItemSet()
    {
        return (_specItemSet);
    }

    public void setSpecXDItemSet(XDItemSet specItemSet)
    {
        _specItemSet = specItemSet;
    }

    public void setOrgItemSet(XDItemSet orgItemSet)
    {
        _orgItemSet = orgItemSet;
    }

    public XDItemSet getOrgItemSet()
    {
        return _orgItemSet;
    }

    /**
     * Accessor for the UOM model property.
     * 
     */
    public XDUOM getDisplayUOM(XDProperty prop)
    {
        // Returns null when no unit has been set for the property. A null property throws
        // NullPointerException, since Hashtable accepts no null keys.
        return (XDUOM) _displayUoms.get(prop);
    }

    /**
     * Accessor for the UOM model property.
     * 
     */
    public void setDisplayUOM(XDProperty prop, XDUOM uom)
    {
        // Neither argument may be null. Keys follow XDProperty equality, so setting a unit again
        // for an equal property replaces the earlier one.
        _displayUoms.put(prop, uom);
    }

    /**
     * Getter to get the alias name of the last selected pointer property
     * 
     * @return
     */
    public String getSelectedPointerAlias()
    {
        return _selectedPointerAlias;
    }

    /**
     * Sets the alias name of the last selected pointer property.
     * 
     * @param alias
     */
    public void setSelectedPointerAlias(String alias)
    {
        _selectedPointerAlias = alias;
    }

    /**
     * Getter for ConfigModel
     * 
     * @return
     */
    public ConfigModel getConfigModel()
    {
        return _configModel;
    }

    /**
     * Setter for ConfigModel
     * 
     * @param configModel
     */
    public void setConfigModel(ConfigModel configModel)
    {
        _configModel = null;
        _configModel = configModel;
    }

    /**
     * Setter for the Item XD Class
     * 
     * @param itemXDClass
     */
    public void setItemXDClass(XDClass itemXDClass)
    {
        _itemXDClass = itemXDClass;
    }

    /**
     * Getter for the Item XD Class
     * 
     * @return
     */
    public XDClass getXDClass()
    {
        // Returns the class stored by setItemXDClass.
        return _itemXDClass;
    }

    /**
     * Setter for the Spec XD Class
     * 
     * @param specXDClass
     */
    public void setSpecXDClass(XDClass specXDClass)
    {
        _specXDClass = specXDClass;
    }

    /**
     * Getter for the Spec XD Class
     * 
     * @return
     */
    public XDClass getSpecXDClass()
    {
        return _specXDClass;
    }

    /**
     * Get the Item View Types Vector
     * 
     * @return
     */
    public Vector getUniqueXDFormDescriptors()
    {
        // Null until setUniqueXDFormDescriptors is called. The stored vector is the caller's own
        // object, not a copy.
        return _currentViewTypes;
    }

    /**
     * Set the ItemView Types in the model.
     * 
     * @param currentViewTypes
     */
    public void setUniqueXDFormDescriptors(Vector currentViewTypes)
    {
        _currentViewTypes = currentViewTypes;
    }

    public void setItemXDForm(XDForm form)
    {
        _itemForm = form;
    }

    public XDForm getItemXDForm()
    {
        return _itemForm;
    }

    public void setSpecXDForm(XDForm form)
    {
        _specForm = form;
    }

    public XDForm getSpecXDForm()
    {
        return _specForm;
    }

    /**
     * Getter for _currentPattern
     */
    public String getCurrentPattern()
    {
        return _currentPattern;
    }

    /**
     * Setter for _currentPattern
     */
    public String setCurrentPattern(String patternName)
    {
        _currentPattern = patternName;
        // Returns the name passed in, so a caller can set and use it in one expression.
        return patternName;
    }

    public XDFormProperty getSpecPointerProperty()
    {
        return _specPointerProperty;
    }

    public void setSpecPointerProperty(XDFormProperty specProperty)
    {
        _specPointerProperty = specProperty;
    }

    /**
     * Set the Modify Flag for the form
     * 
     * @param isModified
     */
    public void setModified(boolean isModified)
    {
        _isModified = isModified;
    }

    /**
     * Getter for the Modify Flag for the form
     * 
     * @return
     */
    public boolean isModified()
    {
        return _isModified;
    }

    /**
     * Get the ItemEditModel related to this state.
     * 
     * @param state
     * @return
     * @throws ExcaliburException
     */
    public ItemEditModel getEditModelGivenState(String state)
            throws ExcaliburException
    {
        // Always resolves through the root's table, so any model that shares the root finds models
        // registered there. Returns null when no model is registered for the state.
        return _root.getStateMapping(state);
    }

    /**
     * Retrieve the mapping from this state to some model
     * 
     * @param state
     * @return
     */
    protected ItemEditModel getStateMapping(String state)
            throws ExcaliburException
    {
        // Only the root ever fills its table, because putStateMapping throws everywhere else. A
        // non-root model fails here rather than reading its own table, which is always empty.
        if (this != _root)
        {
            throw new ExcaliburException(
                    "This method call not valid for related pages");
        }
        return (ItemEditModel) _stateMapping.get(state);
    }

    /**
     * Remove the state mapping for this ItemEditModel
     * 
     * @param model
     * @throws ExcaliburException
     */
    protected void removeStateMapping(ItemEditModel model) throws ExcaliburException
    {
        if (this != _root)
        {
            throw new ExcaliburException(
                    "This method call not valid for related pages");
        }
        // The entry is keyed by the model's current state. It is removed only if the model was
        // registered under that same string, an absent key is ignored, and a null state throws
        // NullPointerException.
        _stateMapping.remove(model.getState());
    }

    /**
     * Stores the state to model mapping for this state
     * 
     * @param state
     * @param editModel
     */
    protected void putStateMapping(String state, ItemEditModel editModel) throws XDException
    {
        // Throws XDException rather than the ExcaliburException of the other two mapping methods,
        // so callers catch different types. A second put for the same state replaces the earlier
        // model.
        if (this != _root)
        {
            throw new XDException(
                    "This method call not valid for related pages");
        }
        _stateMapping.put(state, editModel);
    }

    /**
     * @return Returns the _isCreate flag
     */
    public boolean isCreate()
    {
        return _isCreate;
    }
    
    /**
     * @return Returns the _isSpecCreate flag
     */
    public boolean isSpecCreate()
    {
        return _isSpecCreate;
    }

    /**
     * @param _isCreate The _isCreate to set.
     */
    public void setCreate(boolean _isCreate)
    {
        this._isCreate = _isCreate;
    }
    
    /**
     * @param _isSpecCreate The _isSpecCreate to set.
     */
    public void setSpecCreate(boolean _isSpecCreate)
    {
        this._isSpecCreate = _isSpecCreate;
    }

    /**
     * @return Returns the _createrObjID.
     */
    public String getCreaterObjID()
    {
        return _createrObjID;
    }

    /**
     * @param _createrObjID
     *            The _createrObjID to set.
     */
    public void setCreaterObjID(String _createrObjID)
    {
        this._createrObjID = _createrObjID;
    }

    /**
     * @return Returns the _itemType.
     */
    public String getItemType()
    {
        return _itemType;
    }

    public XDProperty getItemInfoProperty(int index){
        // Index runs from 0 to size minus 1, in the order properties were added. Outside that
        // range the list throws IndexOutOfBoundsException.
        return (XDProperty)_itemInfoProps.get(index);
    }
    
    public void addItemInfoProperty(XDProperty prop){
        // Duplicates are not checked, so adding the same property twice lists it twice.
        _itemInfoProps.add(prop);
    }
    
    public ArrayList getItemInfoProps(){
        // Returns the live list, so changes made by the caller alter this model's item info
        // properties.
        return _itemInfoProps;
    }
    
    public boolean isPropertyInItemInfo(XDProperty prop){
        // Matches with equals against the stored properties.
        return _itemInfoProps.contains(prop);
    }    
    
    public boolean isPropertyInItemInfo(String alias) throws XDException{
        
        // Every entry must be an XDFormProperty. The cast below throws ClassCastException for any
        // other XDProperty added through addItemInfoProperty.
        for(Iterator it = _itemInfoProps.iterator();it.hasNext();){
            
            XDFormProperty prop = (XDFormProperty)it.next();
            
            String propAlias = prop.getUniqueIdentificationString();
            
            // Stops at the first match. A null alias never matches, and an empty list gives false.
            if(propAlias.equals(alias)) return true;
            
        }
        
        return false;
    }
    
    /**
     * @param _itemType
     *            The _itemType to set.
     */
    public void setItemType(String _itemType)
    {
        this._itemType = _itemType;
    }

    /**
     * return if the spec item set is present or not
     * @return
     */
    public boolean specExists(){
        
        // Checks only for null. The second and third constructors leave the spec item set null
        // unless setSpecXDItemSet is called.
        if(_specItemSet != null) return true;
        else return false;
        
    }
    
    /**
     * @return Returns the _mm.
     */
    public ModelManager getModelManager()
    {
        return _mm;
    }
    /**
     * @param _mm The _mm to set.
     */
    public void setModelManager(ModelManager _mm)
    {
        this._mm = _mm;
    }

    /**
     * Getter for the name of the organisation
     */
    public String getOrgName()
    {
        return _orgName;
    }

    /**
     * Getter for the ObjId of the organisation
     */
    public String getOrgObjId()
    {
        return _orgObjId;
    }

    /**
     * @param _orgName
     *            The orgName to set.
     */
    public void setOrgName(String _orgName)
    {
        this._orgName = _orgName;
    }

    /**
     * @param _orgObjId
     *            The orgObjId to set.
     */
    public void setOrgObjId(String _orgObjId)
    {
        this._orgObjId = _orgObjId;
    }

    /**
     * Getter for the show item info flag
     */
    public boolean isShowItemInfo()
    {
        return _showItemInfo;
    }

    /**
     * Setter for the show item info flag
     */
    public void setShowItemInfo(boolean _showItemInfo)
    {
        this._showItemInfo = _showItemInfo;
    }

    /**
     * Getter for the disable xml flag
     * 
     * @return
     */
    public boolean isXMLDisabled()
    {
        return _disableXML;
    }

    /**
     * Setter for the disable xml flag
     * 
     * @param _disable
     */
    public void setDisableXML(boolean _disable)
    {
        this._disableXML = _disable;
    }

    public boolean isDuplicate()
    {
        return _isDuplicate;
    }

    /**
     * Setter for _isDuplicate
     * 
     * @param _isDuplicate
     */
    public void setIsDuplicate(boolean _isDuplicate)
    {
        this._isDuplicate = _isDuplicate;
    }

    /**
     * Setter for _isComingFromItemSelector
     * 
     * @param flag
     */
    public void setIsComingFromItemSelector(boolean flag)
    {
        _isComingFromItemSelector = flag;
    }

    /**
     * Getter for _isComingFromItemSelector
     * 
     * @return
     */
    public boolean isComingFromItemSelector()
    {
        return _isComingFromItemSelector;
    }

    /**
     * Getter for _isSelectedPointerInItem
     * 
     * @return
     */
    public boolean isSelectedPointerInItem()
    {
        return _isSelectedPointerInItem;
    }

    /**
     * Getter for _isSelectedPointerInSpec
     * 
     * @return
     */
    public boolean isSelectedPointerInSpec()
    {
        return _isSelectedPointerInSpec;
    }

    /*
     * Setter for _isSelectedPointerInItem
     * 
     * @param _isSelectedPointerInItem
     */
    public void setIsSelectedPointerInItem(boolean _isSelectedPointerInItem)
    {
        this._isSelectedPointerInItem = _isSelectedPointerInItem;
    }

    /**
     * Setter for _isSelectedPointerInSpec
     * 
     * @param _isSelectedPointerInSpec
     */
    public void setIsSelectedPointerInSpec(boolean _isSelectedPointerInSpec)
    {
        this._isSelectedPointerInSpec = _isSelectedPointerInSpec;
    }

    /**
     * Set the ObjId of the Item
     */
    public void setItemObjId(String _itemObjId)
    {
        this._itemObjId = _itemObjId;
    }

    public String getItemObjId()
    {
        return _itemObjId;
    }
    
    /** 
     * Getter for the qualifier Pointer
     * @return
     */
    
    public String getQualifierPtr(){
        
        return _qualifierPtr;
        
    }
    
    /**
     * Setter for the Qualifier Pointer
     */
    
    public void setQualifierPtr(String qualifierPtr){
        
        _qualifierPtr= qualifierPtr;
        
    }
    
    /**
     * Checks if there is an original associated with the item
     * @return true if an org item set is present, false otherwise
     */
    public boolean hasOrg()
    {
        // Checks only for null, so any set passed to setOrgItemSet counts as an original.
        return (getOrgItemSet() != null);
    }
    
    /**
     * Mutator for header item Set
     */
    public void setHeaderItemSet(XDItemSet itemSet)
    {
        _headerItemSet = itemSet;
    }
    
    /**
     * Accessor for header item set
     */
    public XDItemSet getHeaderItemSet()
    {
        return _headerItemSet;
    }
    
    /**
     * @return Returns the _itemIdAutoSeq.
     */
    public boolean isItemIdAutoSeq()
    {
        return _itemIdAutoSeq;
    }
    /**
     * @param itemIdAutoSeq The _itemIdAutoSeq to set.
     */
    public void setItemIdAutoSeq(boolean itemIdAutoSeq)
    {
        this._itemIdAutoSeq = itemIdAutoSeq;
    }
    
    /**
     * @return Returns the _itemIdExternallyDerived.
     */
    public boolean isExternallyDerived(){

        return _itemIdExternallyDerived;
    }
    
    /**
     * @param externallyDerived The _itemIdExternallyDerived to set.
     */
    public void setExternallyDerived(boolean externallyDerived){
        
        this._itemIdExternallyDerived = externallyDerived;
        
    }    
    
    // storage for the last pointer property selected.
    protected String _selectedPointerAlias = null;

    // whether system fields are shown in grid views
    protected boolean _showSystemFields = false;

    // Items XD Item Set
    protected XDItemSet _itemSet = null;

    // Spec XD Item Set
    protected XDItemSet _specItemSet = null;

    // Pointer to item Object Id
    protected String _itemObjId = null;

    // the itemType ,denotes the type of item: M,S ,I
    protected String _itemType = null;

    // Pointer to Original set
    protected XDItemSet _orgItemSet = null;

    protected XDItemSet _headerItemSet = null;
    // Creater objID
    protected String _createrObjID = null;

    // orgObjId
    protected String _orgObjId = null;

    // org Name
    protected String _orgName = null;

    // array list of properties in the iteminfo pane
    protected ArrayList _itemInfoProps = new ArrayList();

    // show item info flag,
    protected boolean _showItemInfo = false;

    // flag to disable/enable xml tabs
    protected boolean _disableXML = false;

    // Flag specifying whether the selected pointer belongs in Spec
    protected boolean _isSelectedPointerInSpec = false;

    // Flag specifying whether the selected pointer belongs in item
    protected boolean _isSelectedPointerInItem = false;

    // cache the configuration option for view type display
    // preferences
    protected ConfigModel _configModel = null;

    // the current unit of measure used to display values in
    // a grid form, keyed by XDProperty.
    protected Hashtable _displayUoms = new Hashtable();

    // XDItem Class
    protected XDClass _itemXDClass = null;

    // XDSpec Class
    protected XDClass _specXDClass = null;

    // View Types available for the Item form
    protected Vector _currentViewTypes = null;

    // Freestanding form for all properties of the Item
    protected XDForm _itemForm = null;

    // Freestanding form for all properties of the Spec
    protected XDForm _specForm = null;

    // Unique identifier for the current pattern in the grid view.
    protected String _currentPattern = null;

    // Flag that specifies whether the edit model was modified.
    protected boolean _isModified = false;

    // Flags to indicate whether objects need creating
    protected boolean _isCreate = false;

    // does spec need to be created
    protected boolean _isSpecCreate = false;

    // does the item need to be cloned
    protected boolean _isDuplicate = false;

    // Flag that is set whenever the item selector is opened from here
    protected boolean _isComingFromItemSelector = false;

    // Object Pointer property between spec and item
    protected XDFormProperty _specPointerProperty = null;

    /**
     * Root model that holds the state to ItemEditModel mapping
     */
    protected ItemEditModel _root;

    /**
     * Hashtable storing mapping between a ItemEditModel state and a
     * ItemEditModel
     */
    protected Hashtable _stateMapping = new Hashtable();

    /**
     * reference to the model manager
     */
    protected ModelManager _mm = null;

    // types of items defined in CSM
    public static String ITEM_TYPE_MANUFACTURER = "M";

    public static String ITEM_TYPE_SUPPLIER = "S";

    public static String ITEM_TYPE_INTERNAL = "I";

    // class names for Mfr,Supplier and Internal Items
    public static String CSM_CLASS_MI = "CSM_CLASS_MI";

    public static String CSM_CLASS_SI = "CSM_CLASS_SI";

    public static String CSM_CLASS_II = "CSM_CLASS_II";

    // Manufacturer,Supplier and internal edit pages
    public static String CSM_EDIT_MI = "CSM_EDIT_MI";

    public static String CSM_EDIT_SI = "CSM_EDIT_SI";

    public static String CSM_EDIT_II = "CSM_EDIT_II";

    // pages for  edit of   headers
    public static String CSM_EDIT_HEADER_MI = "CSM_EDIT_HEADER_MI";
    public static String CSM_EDIT_HEADER_SI = "CSM_EDIT_HEADER_SI";
    public static String CSM_EDIT_HEADER_II = "CSM_EDIT_HEADER_II";
    
    //pointer of the item on which we want to qualify the property list 
    //to user defined qual map e.g. to qualify from Item Pattern 
    protected String _qualifierPtr = null;
    
    /**
     * whether itemId is auto sequenced or not
     */
    protected boolean _itemIdAutoSeq = false;    

    /**
     * is Item Id Externally derived from user function
     */
    protected boolean _itemIdExternallyDerived = false; 
}
