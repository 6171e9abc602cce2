package com.i2.srm.ui.csm.module.edit;

import java.util.ArrayList;

/**
 * This class represents the artifact of a property which is to be 
 * laid out on the EditComponent
 *
 */
public class EditProperty {
	
	///////////////////////////////////////////
	//              DATA MEMBERS             //    
	///////////////////////////////////////////
	private String _propertyName = null;
	private String _propertyValue = null;
	private String _propertyType = null;
	private String _propertyAlias = null;
	
	// valid values used to populate XSL data
    private ArrayList _propertyVVs = null;
    
    // words shown for TRUE/FALSE props
    private String _trueWord = null;
    private String _falseWord = null;
    
    // suggested visible rows for text area
    private int _suggestedVisibleRows = 1;
    /**
     * This flag is independent of _UOMList; storing a list does not set it.
     */
    private boolean _hasUOM = false;
    private String _currUOMLabel = null;
    private ArrayList _UOMList = null;

    // primary keys of pointer props
    private ArrayList _primaryKeys = null;

    // marks property as required
    private boolean _isRequired = false;

    // values for validating form submission: "max storage length" for
    //  text, "max/min ranges" for integers and precision for decimal props
    private int _storageLength = 0;
    /**
     * 0 means "not set"; the setters ignore values of 0 or less, so once a positive value is
     * stored it cannot go back to 0.
     */
    private int _storagePrecision = 0;
    /**
     * These three stay null until set, and init() does not reset them.
     */
    private String _dateFormat = null;
    private String _maxRangeVV = null;
    private String _minRangeVV = null;
    
    ///////////////////////////////////////////
    //               CONSTRUCTOR             //
    ///////////////////////////////////////////
    /**
     * Constructor for EditProperty.
     */
    public EditProperty() {
    	// Only this constructor defaults the four strings to "", so their getters never return
    	// null here.
    	_propertyName = "";
    	_propertyValue = "";
    	_propertyType = "";
    	_propertyAlias = "";
    	init();
    }
    
    /**
     * Constructor for EditProperty.
     * @param propName property name
     * @param propValue property value
     * @param propType property type
     * @param propAlias property alias
     */
    public EditProperty(String propName, String propValue, String propType,
    		String propAlias) {
        // A null argument leaves that field null, unlike the no-arg constructor's "", so getters
        // may return null.
        if (propName != null) {
        	_propertyName = propName;
        }
        if (propValue != null) {
        	_propertyValue = propValue;
        }
        if (propType != null) {
        	_propertyType = propType;
        }
        if (propAlias != null) {
        	_propertyAlias = propAlias;
        }
        init();
    }
    
    /**
     * Initializes instance vars.
     */
    private void init() {
        // init() leaves _primaryKeys, _isRequired and the storage, date and range fields at their
        // declared defaults.
        _propertyVVs = null;
        // These words are used unless setTrueWord or setFalseWord store a non-null replacement.
        _trueWord = "Yes";
        _falseWord = "No";
        _suggestedVisibleRows = 1;
        _currUOMLabel = null;
        _UOMList = null;
        _hasUOM = false;
    }
    
    ///////////////////////////////////////////
    //            ACCESSORS/MUTATORS         //
    ///////////////////////////////////////////
    /**
     * gets property name.
     * @return property name
     */
    public String getPropertyName() {
    	return _propertyName;
    }
    
    /**
     * sets property name.
     * @param propName property name
     */
    public void setPropertyName(String propName) {
    	// Null is ignored, so a name cannot be cleared once set; the other String and list setters
    	// here follow the same rule.
    	if (propName != null) {
            _propertyName = propName;
    	}
    }
    
    /**
     * gets property value
     * @return value of property
     */
    public String getPropertyValue() {
    	return _propertyValue;
    }
    
    /**
     * sets property value
     * @param propValue property value
     */
    public void setPropertyValue(String propValue) {
    	if (propValue != null) {
    		_propertyValue = propValue;
    	}
    }
    
    /**
     * gets type of property.
     * @return property type
     */
    public String getPropertyType() {
    	return _propertyType;
    }
    
    /**
     * sets property type.
     * @param propType property type
     */
    public void setPropertyType(String propType) {
    	if (propType != null) {
    		_propertyType = propType;
    	}
    }
    
    /**
     * gets alias for property.
     * @return propertyAlias
     */
	public String getPropertyAlias() {
		return _propertyAlias;
	}
	
	/**
	 * sets property alias.
	 * @param propAlias property alias
	 */
	public void setPropertyAlias(String propAlias) {
		if (propAlias != null) {
			_propertyAlias = propAlias;
		}
	}
	
	/**
	 * sets the valid values for this property.
	 * @param vvs array of valid values
	 */
    public void setValidValues(ArrayList vvs) {
        // The list is kept by reference, so later changes by the caller show through
        // getValidValues.
        if (vvs != null) {
        	_propertyVVs = vvs;
        }
    }
    
    /**
     * returns the valid values for this property.
     * @return valid values array
     */
    public ArrayList getValidValues() {
        return _propertyVVs;
    }
    
    /**
     * sets the string to be used in listbox
     * form component to represent true word
     * @param trueWord Yes or similar string
     */
    public void setTrueWord(String trueWord) {
        if (trueWord != null) {
            _trueWord = trueWord;
        }
    }

    /**
     * gets the string used to represent true word
     * for use in listbox form component
     * @return true word
     */
    public String getTrueWord() {
        return _trueWord;
    }
    
    /**
     * sets the string to be used in listbox
     * form component to represent false word
     * @param falseWord No or similar string
     */
    public void setFalseWord(String falseWord) {
        if (falseWord != null) {
            _falseWord = falseWord;
        }
    }

    /**
     * gets the string used to represent false word
     * for use in listbox form component
     * @return false word
     */
    public String getFalseWord() {
        return _falseWord;
    }
    
    /**
     * gets the suggested visible rows for 
     * this property. Always >= 1. Use for
     * setting up a <textarea> form element
     * @return number of visible rows for <textarea>
     */
    public int getSuggestedVisibleRows() {
        return _suggestedVisibleRows;
    }
    
    /**
     * sets suggested visible rows for this
     * property. Use for setting up 
     * <textarea> form element.
     * @param noRows the number of visible rows, ignored unless > 1
     */
    public void setSuggestedVisibleRows(int noRows) {
        // Values of 1 or less are ignored, which keeps the result at 1 or more, e.g. 0 or -3 leave
        // it unchanged.
        if (noRows > 1) {
            _suggestedVisibleRows = noRows;
        }
    }
    
    /**
     * sets whether or not this property has a UOM
     * @param bool - whether property has UOM
     */
    public void setHasUOM(boolean bool) {
        _hasUOM = bool;
    }

    /**
     * gets whether or not this property has a UOM
     * @return whether or not this property has UOM
     */
    public boolean hasUOM() {
        return _hasUOM;
    }

    /**
     * sets the label of the property's currently
     * associated UOM
     * @param label - UOM's label
     */
    public void setCurrUOMLabel(String label) {
        if (label != null) {
            _currUOMLabel = label;
        }
    }

    /**
     * gets the label of the property's currently
     * associated UOM
     * @return label - UOM's label
     */
    public String getCurrUOMLabel() {
        return _currUOMLabel;
    }

    /**
     * sets list of UOMs associated with this
     * property
     * @param uomList array of UOM data objects
     *          for use in setting up form's UOM field
     */
    public void setUOMList(ArrayList uomList) {
        if (uomList != null) {
            _UOMList = uomList;
        }
    }

    /**
     * gets list of UOMs associated with this
     * property
     * @return array of UOM data objects
     *          for use in setting up form's UOM field
     */
    public ArrayList getUOMList() {
        return _UOMList;
    }

    /**
     * sets list of primary keys associated with this
     * property
     * @param pks array of pointer primary key data objects
     *          for use in setting up form's primary key field
     */
    public void setPtrPrimaryKeys(ArrayList pks) {
        if (pks != null) {
            _primaryKeys = pks;
        }
    }

    /**
     * gets list of primary keys associated with this
     * property
     * @return array of primary key data objects
     */
    public ArrayList getPtrPrimaryKeys() {
        return _primaryKeys;
    }

    /**
     * returns whether property is required
     * @return whether property is required
     */
    public boolean isRequired() {
        return _isRequired;
    }

    /**
     * sets whether property is required
     */
    public void setIsRequired(boolean bool) {
        _isRequired = bool;
    }

    /**
     * sets length of property storage
     */
    public void setStorageLength(int len) {
        if (len > 0) {
            _storageLength = len;
        }
    }

    /**
     * gets storage length of property
     */
    public int getStorageLength() {
        return _storageLength;
    }

    /**
     * sets storage precision of property
     */
    public void setStoragePrecision(int len) {
        if (len > 0) {
            _storagePrecision = len;
        }
    }

    /**
     * gets storage precision of property
     */
    public int getStoragePrecision() {
        return _storagePrecision;
    }

    /**
     * returns date format
     * @return format of date
     */
    public String getDateFormat() {
        return _dateFormat;
    }

    /**
     * sets date format
     * @param format format of date
     */
    public void setDateFormat(String format) {
        if (format != null) {
            _dateFormat = format;
        }
    }

     /**
     * sets maximum range valid value for this property
     * specific to integer and number property types.
     * @param vv - maximum range value
     */
    public void setMaximumRangeVV(String vv) {
        // Range bounds are kept as strings; nothing here parses them or checks that min is not
        // above max.
        if (vv != null) {
            _maxRangeVV = vv;
        }
    }

    /**
     * gets maximum range valid value for this property
     * specific to integer and number property types.
     * @return max range value.
     */
    public String getMaximumRangeVV() {
        return _maxRangeVV;
    }

    /**
     * sets minimum range valid value for this property
     * specific to integer and number property types
     * @param vv - minimum range value.
     */
    public void setMinimumRangeVV(String vv) {
        if (vv != null) {
            _minRangeVV = vv;
        }
    }

    /**
     * gets minimum range valid value for this property
     * specifid to integer and number property types.
     * @return minimum range value.
     */
    public String getMinimumRangeVV() {
        return _minRangeVV;
    }
}
