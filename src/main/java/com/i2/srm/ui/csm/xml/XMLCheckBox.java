package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;

/*	Treatment: a regular xml element
 *		<Attribute>
 *			<Name><![CDATA[Return Demo - Check Box]]></Name>
 *			<Value><![CDATA[Return Demo - Check Box]]></Value>
 *			<DisplayType>checkbox</DisplayType>
 *			<DisplaySequence>0</DisplaySequence>
 *			<DisplayValue>DisplayValue</DisplayValue>
 *			<XDFormIndex>0</XDFormIndex>
 *			<Display>YES</Display>
 *			<Identifier>demochk1</Identifier>
 *			<Disable>NO</Disable>
 *			<DisplayHint>DisplayHint</DisplayHint>
 *			<State>CHECKED</State>
 *			<OnClick><![CDATA[?orgscreen=showAjaxMICheckbox&type=cradial&formName=checkbox_demo&formTitle=Check%20Box%20Demo]]></OnClick>
 *		</Attribute>
 * 
 */
public class XMLCheckBox extends XMLAttribute {

	/**
	 * Constructor
	 */
	XMLCheckBox() {
		
	}
	
	/* (non-Javadoc)
	 * @see XMLAttribute#initialize(org.w3c.dom.Document, XMLFactory)
	 */
	void initialize(Document document, XMLFactory factory) {
		super.initialize(document,factory);
	}
	
	/**
	 * initializes the checkbox with the parameters specified
	 * @param name
	 * @param value
	 */
	void init(String name, String value) {
		super.init(name,value,XMLAttributeTypes.CHECKBOX);
	}

	/**
	 * initialization with layer name, layer value, and state of the check box
	 * @param name
	 * @param value
	 * @param state
	 */
	void init(String name, String value,String state) {
		// A null state writes no State element.
		super.init(name,value,XMLAttributeTypes.CHECKBOX);
		setState(state);
	}

	/**
	 * initialization with all input parameters
	 * @param name
	 * @param value
	 * @param state
	 * @param onClick
	 */
	void init(String name, String value,String state, String onClick) {
		super.init(name,value,XMLAttributeTypes.CHECKBOX);
		setState(state);
		if(onClick!=null)
			setOnClick(onClick);
	}

	/**
	 * appends a new element `State` with value CHECKED or an empty value.
	 * 
	 * @param state
	 */
	public void setState(String state) {
		if(state!=null)
		{
			// Any state other than CHECKED, including UNCHECKED, writes an empty State element,
			// e.g. "UNCHECKED" gives <State></State>. Only null leaves the element out.
			if( state.equals(XMLAttributeTypes.CHECKED))//boolean stored as string 
				addAttributeText(Constants.State,XMLAttributeTypes.CHECKED);
			else
				addAttributeText(Constants.State,"");
		}
	}
	
	/**
	 * adds a new element `OnClick` holding the action as CDATA
	 * @param actionString
	 */
	public void setOnClick(String actionString) {
		// The action goes in CDATA, so query strings containing & stay literal; a null action
		// writes nothing.
		addAttributeCData(Constants.OnClick,actionString);
	}

	/**
	 * returns the type of the current xml check box
	 */
	public final String getType() {
		return XML_CHECKBOX;
	}
}
