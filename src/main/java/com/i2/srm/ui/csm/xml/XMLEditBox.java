package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;

/**
 * represents a edit box :
 * 	    <Attribute>
 *  	* 			    <Name><![CDATA[Name]]></Name>
 * 	* 			    <Value><![CDATA[Edit box demo]]></Value>
 *  	* 			    <DisplayType>editbox</DisplayType>
 *  	* 			    <DisplaySequence>0</DisplaySequence>
 * 			    <DisplayValue>DisplayValue</DisplayValue>
 * 			    <XDFormIndex>0</XDFormIndex>
 * 			    <Display>YES</Display>
 * 			    <Identifier>demo</Identifier>
 * 			    <Disable>NO</Disable>
 * 			    <DisplayHint>DisplayHint</DisplayHint>
 * 			    <DataType>DataType</DataType>
 * 			    <Uom>Units Of Measure</Uom>
 * 			    <OnFocus><![CDATA[I GOT FOCUSED!!]]></OnFocus>
 * 			    <OnChange><![CDATA[?orgscreen=showAjaxMIText&type=csm&formName=text_demo&formTitle=Text%20Demo]]></OnChange>
 * 			    <OnBlur>i lost focus</OnBlur>
 * 			    <Size>20</Size>
 * 			    <Maxlength>30</Maxlength>
 * 			    <ReadOnly>Yes</ReadOnly>
 *	    </Attribute>
 */
public class XMLEditBox extends XMLAttribute implements XMLAware {

	/**
	 * constructor
	 */
	XMLEditBox() {
		
	}
	
	/* (non-Javadoc)
	 * @see XMLAttribute#initialize(org.w3c.dom.Document, XMLFactory)
	 */
	void initialize(Document document, XMLFactory factory) {
		super.initialize(document,factory);
	}

	/**
	 * Initializing the edit box with name and value
	 * @param name
	 * @param value
	 */
	void init(String name, String value) {
		super.init(name,value,XMLAttributeTypes.EDITBOX);
	}

	/**
	 * creates a basic edit box with name,value, onfocus event, size and max length of the edit box
	 * @param name
	 * @param value
	 * @param onFocus
	 * @param size
	 * @param maxlength
	 */
	void init(String name, String value,String onFocus, int size,int maxlength) {
		// Size and Maxlength are always written, even when zero or negative; size 0 gives
		// <Size>0</Size>.
		super.init(name,value,XMLAttributeTypes.EDITBOX);
		if(onFocus!=null)
			setOnFocus(onFocus);
		setSize(size);
		setMaxLength(maxlength);
	}
	
	/**
	 * creates a basic edit box with name,value, OnFocus, onblur, size and max length of the edit box
	 * @param name
	 * @param value
	 * @param onFocus
	 * @param onBlur
	 * @param size
	 * @param maxlength
	 */
	void init(String name, String value, String onFocus, String onBlur, int size, int maxlength) {
		super.init(name, value, XMLAttributeTypes.EDITBOX);
		if(onFocus != null)
			setOnFocus(onFocus);
		if(onBlur != null)
			setOnBlur(onBlur);
		setSize(size);
		setMaxLength(maxlength);
	}

	/**
	 * creates edith box with all the inputs specified. 
	 * size, max length and read only flag specifies the criteria
	 * @param name
	 * @param value
	 * @param size
	 * @param maxlength
	 * @param readOnly
	 */
	void init(String name, String value,int size,int maxlength,boolean readOnly) {
		// ReadOnly appears only when readOnly is true; false writes no element.
		super.init(name,value,XMLAttributeTypes.EDITBOX);
		setSize(size);
		setMaxLength(maxlength);
		if(readOnly)
			setReadOnly();
	}	

	/**
	 * adds a new element `DataType` which has the value mapped to the
	 * input type specified
	 * @param type
	 */
	public void setDataType(String type) {
		// The type must not be null, because calling equals on null throws NullPointerException;
		// XMLData defaults null to STRING instead. Each branch writes the string it matched, so
		// the output equals the input.
		if(type.equals(XMLAttributeTypes.BOOLEAN))
			addAttributeText(Constants.DataType,XMLAttributeTypes.BOOLEAN);
		else if(type.equals(XMLAttributeTypes.INTEGER))
			addAttributeText(Constants.DataType,XMLAttributeTypes.INTEGER);
		else if(type.equals(XMLAttributeTypes.FLOAT))
			addAttributeText(Constants.DataType,XMLAttributeTypes.FLOAT);
		else if(type.equals(XMLAttributeTypes.DATE))
			addAttributeText(Constants.DataType,XMLAttributeTypes.DATE);
		else if(type.equals(XMLAttributeTypes.TIMESTAMP))
			addAttributeText(Constants.DataType,XMLAttributeTypes.TIMESTAMP);
		else if(type.equals(XMLAttributeTypes.STRING))
			addAttributeText(Constants.DataType,XMLAttributeTypes.STRING);
		else if(type.equals(XMLAttributeTypes.ERROR))
			addAttributeText(Constants.DataType,XMLAttributeTypes.ERROR);
		else
			addAttributeText(Constants.DataType, type );
	}
	
	/**
	 * adds units of measure attribute to the edit box
	 * @param unitOfMeasure
	 */
	public void setUOM(String unitOfMeasure) {
		if(unitOfMeasure!=null)
			addAttributeText(Constants.Uom,unitOfMeasure);
	}

	/**
	 * Adds an onfocus event listener to this edit box
	 * @param action
	 */
	public void setOnFocus(String action) {
		// Plain text; a null action writes nothing, and the same applies to OnChange and OnBlur.
		addAttributeText(Constants.OnFocus,action);
	}

	/**
	 * Adds an onchange event listener to this edit box
	 * @param action
	 */
	public void setOnChange(String action) {
		addAttributeText(Constants.OnChange,action);
	}
	
	/**
	 * adds an event listener on the form field.
	 * @param action
	 */
	public void setOnBlur(String action) {
		addAttributeText(Constants.OnBlur,action);
	}
	
	/**
	 * Adds the specified size to the edit box
	 * @param size
	 */
	public void setSize(int size) {
		// Written as decimal text; for example, a maxlength of 30 gives <Maxlength>30</Maxlength>.
		addAttributeText(Constants.Size,""+size);
	}
	
	/**
	 * Adds the specified max length to the edit box
	 * @param length
	 */
	public void setMaxLength(int length) {
		addAttributeText(Constants.Maxlength,""+length);
	}
	
	/**
	 * Adds the yes value to make the edit box read only
	 */
	public void setReadOnly() {
		// Writes the mixed-case "Yes", not the YES constant used by Display and Disable.
		addAttributeText(Constants.ReadOnly,"Yes");
	}
	
	
	/**
	 * gets the type of the edit box
	 */
	public final String getType() {
		return XML_EDITBOX;
	}
}
