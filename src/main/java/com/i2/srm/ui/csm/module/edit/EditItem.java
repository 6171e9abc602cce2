package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;

import java.util.ArrayList;

/**
 * Class to maintain relevent data of the edit page for display.
 */
public class EditItem {
    private XDItem _xdItem = null;
    private String _htmlString = null;
    private EditProperty[] _editProps = null;
    private String _errorMessage = null;
    private String _successMessage = null;
    private String _parentTemplate = null;
    private XDFormProperty _selectedPtrProp = null;
    private ArrayList _breadCrumb = null;
    
    /**
     * Constructor
     */
    public EditItem() {
        // Only this constructor starts the HTML as ""; the XDItem constructor leaves it null, so
        // getHTMLString can return null.
        _htmlString = "";
    }   
    
    /**
     * Constructor
     * @param xditem the input XDItem
     */
    public EditItem(XDItem xditem) {
        // A null item leaves _xdItem null.
        if(xditem != null)
            _xdItem = xditem;
    }   
    
    /**
     * set the returned xditem.
     * @param xditem the input XDItem
     */
    public void setXDItem(XDItem xditem) {        
        // Null is ignored, so an item once set cannot be cleared through this method.
        if(xditem != null) {
            _xdItem = xditem;
        }
    }
    
    /**
     * getter, get xd item
     * @return the DB XDItem
     */
    public XDItem getXDItem() {
        return (_xdItem);
    }
    
    /**
     * getter
     * @return the html string
     */
    public String getHTMLString() {
        return (_htmlString);
    }
    
    /**
     * setter
     * @param html  String
     */
    public void setHTMLString(String html) {
        // Null is ignored; clearHTMLString is the way to reset the text, and it resets to ""
        // rather than null.
        if(html != null)
            _htmlString = html;
    }
    
    
    /**
     * clear string data.
     */
    public void clearHTMLString() {
        _htmlString = "";
    }
    
    
    /**
     * setter
     * @param value array of EditProperty
     */
    public void setEditProperties(EditProperty[] value) {
        // The caller's array is kept as given, and a null argument keeps the previous array.
        if(value != null)
            _editProps = value;        
    }
    
    /**
     * getter
     * @return the _editProps array
     */
    public EditProperty[] getEditProperties() {
        return (_editProps);
    }

    /**
     *  return the error message 
     *  associated with the edit item
     * @return  error string
     */
    public String getErrorMessage() {
        return (_errorMessage);
    }
    
    /**
     * Set the error string
     * 
     * @param msg the error message 
     */
    public void setErrorMessage(String msg) {
        // Null is ignored; clearErrorMessage is the only way back to null.
        if(msg != null) 
            _errorMessage = msg;        
    }
    
    /**
     * Clear any error strings from the 
     * EditItem.
     */
    public void clearErrorMessage() {
        _errorMessage = null;        
    }
    
    
    /**
     * return the success string 
     * @return the success message 
     */
    public String getSuccessMessage() {
        return (_successMessage);
    }
    
    /**
     *  Set the success string
     * @param msg the success message
     */
    public void setSuccessMessage(String msg) {
        // Null is ignored; clearSuccessMessage is the only way back to null.
        if(msg != null) 
            _successMessage = msg;        
    }
  
    /**
     * Clear any info stored about 
     * the success message
     */
    public void clearSuccessMessage() {
        _successMessage = null;        
    }
    
    /**
     * Set the info about the 
     * parent template if applicable. 
     */
    public void setParentTemplate(String parent) {
        // Null is ignored. The parent template, the pointer property and the breadcrumb have no
        // clear method, so they stay set once assigned.
        if(parent != null)
            _parentTemplate = parent;
    }
   
    /**
     * Get the info about the 
     * parent template
     * @return the parent template
     */
    public String getParentTemplate() {
        return (_parentTemplate);
    }
    
    /**
     * Set the selection property 
     * @param prop the selected property
     */
    public void setSelectedPtrProp(XDFormProperty prop) {
        if(prop != null)
            _selectedPtrProp = prop;
    }
    
    
    /**
     * return the XDFormProperty
     * associated with the pointer.
     * @return xd form property
     */
    public XDFormProperty getSelectedPtrProp() {
        return (_selectedPtrProp);
    }
    
    /**
     * breadcrumb list
     * @param breadCrumb arraylist
     */
    public void setBreadCrumb(ArrayList breadCrumb) {
    	if(breadCrumb != null){
    		// The caller's list is kept as given, so later changes to that list show here.
    		_breadCrumb = breadCrumb;
    	}
    }
    /**
     * get breadcrumb
     * @return arraylist
     */
    public ArrayList getBreadCrumb() {
    	return (_breadCrumb);
    }

}
