package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;

/**
 * The treatment of this is a regular xml element 
 *          			    <Name><![CDATA[Hyper Link&nbsp;<b>->SampleSite</b>&nbsp;<b>L</b>]]></Name>
 *          			    <Value><![CDATA[Hyper Link&nbsp;<b>->SampleSite</b>&nbsp;<b>L</b>]]></Value>
 *          			    <DisplayType>text</DisplayType>
 *         				    <DisplaySequence>0</DisplaySequence>
 *					<DisplayValue>DisplayValue</DisplayValue>
 *					<XDFormIndex>0</XDFormIndex>
 *					<Display>YES</Display>
 *					<Identifier>demo</Identifier>
 *					<Disable>NO</Disable>
 *					<DisplayHint>DisplayHint</DisplayHint>
 *					<DataType >DataType</DataType >
 *					<UOM >UNIT OF MEASUREMENT</UOM >
 *			 		<OnMouseOver>LOGICAL STRING WHICH CAN BE EVALUATED TO TRUE OR FALSE</OnMouseOver>
 *			  		<OnMouseOut><![CDATA[?orgscreen=showAjaxMIText&amp;type=csm&amp;formName=text_demo&amp;formTitle=Text%20Demo]]></OnMouseOut>
 *			  		<HyperLink>Hyperlink</HyperLink>
 *		</Data>
 *
 */
public class XMLData extends XMLAttribute  {

	/**
	 * constructor
	 */
	XMLData() {
	}
	
	//initialize data
	/* (non-Javadoc)
	 * @see XMLAttribute#initialize(org.w3c.dom.Document, XMLFactory)
	 */
	void initialize(Document document, XMLFactory factory) {
		super.initialize(document,factory);
	}

	//initialize data
	/**
	 * initializes the fields with the value specified in the params
	 * @param name
	 * @param value
	 */
	void init(String name, String value) {
		super.init(name,value,XMLAttributeTypes.TEXT);
	}

	/**
	 * basic constructor with only name specified
	 * @param name
	 */
	void init(String name) {
		// With only a name, the same string is written as both Name and Value.
		super.init(name,name,XMLAttributeTypes.TEXT);
	}
	
	/**
	 * constructor with all the parameters specified
	 * @param name
	 * @param value
	 * @param onMouseOver
	 * @param onMouseOut
	 * @param link
	 */
	void init(String name, String value,String onMouseOver,String onMouseOut, String link) {
		// Optional elements are appended in this order: OnMouseOver, OnMouseOut, HyperLink. Null
		// arguments are skipped.
		super.init(name,value,XMLAttributeTypes.TEXT);
		if(onMouseOver != null)
			setOnMouseOver(onMouseOver);
		if(onMouseOut != null)
			setOnMouseOut(onMouseOut);
		if(link != null)
			setHyperLink(link);
	}//init
	
	
	/**
	 * mapping the data to the type specified in parameter
	 * @param type
	 */
	public void setDataType(String type) {
		// A null type defaults to STRING, so a DataType element is always written. Every branch
		// writes the same string it matched, and unknown values such as MONEY are written
		// unchanged, so the output always equals the input.
		if(type == null)
			type = XMLAttributeTypes.STRING;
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
	}//setDataType
	
	
	/**
	 * appends a new element `UOM` with the parameter value
	 * @param unitOfMeasure
	 */
	public void setUOM(String unitOfMeasure) {
		if(unitOfMeasure!=null)
			addAttributeText(Constants.Uom,unitOfMeasure);
	}//setUOM
	
	
	/**
	 * adds a new element `OnMouseOver with value as input parameter 
	 * @param action
	 */
	public void setOnMouseOver(String action) {
		// Written as plain text, not CDATA like Name and Value, so markup characters are escaped
		// on output. A null action writes nothing.
		addAttributeText(Constants.OnMouseOver,action);
	}//setOnMouseOver
	
	
	/**
	 * adds a new element `OnMouseOut` with value as the input parameter	
	 * @param action
	 */
	public void setOnMouseOut(String action) {
		addAttributeText(Constants.OnMouseOut,action);
	}//setOnMouseOut
	
	
	/**
	 * adds a new element `HyperLink` 
	 * @param hyperLink
	 */
	public void setHyperLink(String hyperLink) {
		// Plain text here, whereas XMLButton writes HyperLink as CDATA; a null link writes
		// nothing.
		addAttributeText(Constants.HyperLink,hyperLink);
	}//setHyperLink
	
	
	/**
	 * returns the type of the xml data
	 */
	public final String getType() {
		return XML_DATA;
	}//getType
}
