/*
 * Holds one translation mapping row: the setup, base class, class property and its owner label,
 * pointer class property and its owner label, column name, XML tag, and required and primary-key
 * flags. Values are passed in once through the constructor and never set again by a public method.
 * Some getters replace a null field with an empty string or false on first call and store that
 * replacement, while the others return the raw value.
 */
package com.i2.srm.ui.csm.module.integration;

public class TranslationEntry
{
    private String _ptrSetup = null;
    private String _ptrBaseClass = null;
    private String _ptrClassProp = null;
    private String _ptrClassPropOwnerClassLabel = null;
    
    private String _ptrPointerClassProp = null;
    private String _ptrPointerClassPropOwnerClassLabel = null;
    
    private String _columnName = null;
    private String _xmlTag = null;    
    private Boolean _isRequired = null;
    private Boolean _isPK = null;
    
    public TranslationEntry(String ptrSetup
                            , String ptrBaseClass
                            , String ptrClassProp
                            , String ptrClassPropOwnerClassLabel
                            , String ptrPointerClassProp
                            , String ptrPointerClassPropOwnerClassLabel
                            , String columnName
                            , String xmlTag
                            , Boolean isRequired
                            , Boolean isPK)
    {
        _ptrSetup = ptrSetup;
        _ptrBaseClass = ptrBaseClass;
        _ptrClassProp = ptrClassProp;
        _ptrClassPropOwnerClassLabel = ptrClassPropOwnerClassLabel;
        _ptrPointerClassProp = ptrPointerClassProp;
        _ptrPointerClassPropOwnerClassLabel = ptrPointerClassPropOwnerClassLabel;
        _columnName = columnName;
        _xmlTag = xmlTag;
        _isRequired = isRequired;
        _isPK = isPK;
    }

    /**
     * A null value is replaced with "" and stored, so later calls and toString see the empty
     * string.
     */
    public String getClassProp() 
    {
        if (_ptrClassProp == null)
            _ptrClassProp = "";

        return _ptrClassProp;
    }

    public String getClassPropOwnerClassLabel() 
    {
        if (_ptrClassPropOwnerClassLabel == null)
            _ptrClassPropOwnerClassLabel = "";

        return _ptrClassPropOwnerClassLabel;
    }

    public String getPointerClass() 
    {
        if (_ptrPointerClassProp == null)
            _ptrPointerClassProp = "";

        return _ptrPointerClassProp;
    }

    public String getPointerClassOwnerClassLabel() 
    {
        if (_ptrPointerClassPropOwnerClassLabel == null)
            _ptrPointerClassPropOwnerClassLabel = "";

        return _ptrPointerClassPropOwnerClassLabel;
    }

    /**
     * These return the stored values unchanged and may return null.
     */
    public String getBaseClassLabel(){return _ptrBaseClass;};
    public String getSetup(){return _ptrSetup;};
    /**
     * Unlike isPK, this can return null when the row gave no required flag.
     */
    public Boolean isRequired(){return _isRequired;};
    
    /**
     * A null flag becomes Boolean false and is stored, so callers always get a non-null value.
     */
    public Boolean isPK() 
    {
        if( _isPK == null)
            _isPK = new Boolean(false);

        return _isPK;
    }

    public String getColumnName(){return _columnName;};
    public String getXMLTag(){return _xmlTag;};

    /**
     * Prints the raw fields, so unset values show "null" unless a getter has already replaced
     * them. The base class is labelled "User Group", and the primary-key flag is left out.
     */
    public String toString()
    {
        String  teStr =
            "\nTE : Setup : " + _ptrSetup +
            "\nTE : User Group : " + _ptrBaseClass +
            "\nTE : Class Property : " + _ptrClassProp +
            "\nTE : Class Property Owner Class Label: " + _ptrClassPropOwnerClassLabel +
            "\nTE : Pointer Class Property : " + _ptrPointerClassProp +
            "\nTE : Pointer Class Property Owner Class Label : " +
                             _ptrPointerClassPropOwnerClassLabel +
            "\nTE : Column Name : " + _columnName +
            "\nTE : XML Tag : " + _xmlTag +
            "\nTE : Is Required : " + _isRequired;

        return teStr;
    }
}
