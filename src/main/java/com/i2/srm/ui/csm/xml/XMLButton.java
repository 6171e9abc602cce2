package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;

/**
 * represents a button element in xml
 * 	<Attribute>
 * 			    <Name><![CDATA[Register A Contract]]></Name>
 * 			    <Value><![CDATA[Register A Contract]]></Value>
 * 			    <DisplayType>button</DisplayType>
 * 			    <DisplaySequence>0</DisplaySequence>
 * 			    <DisplayValue>DisplayValue</DisplayValue>
 * 			    <XDFormIndex>0</XDFormIndex>
 * 			    <Display>YES</Display>
 * 			    <Identifier>selectdemo</Identifier>
 * 			    <Disable>NO</Disable>
 * 			    <DisplayHint>DisplayHint</DisplayHint>
 * 			    <LeftImage>ImageURL</LeftImage>
 * 			    <RightImage>ImageURL</RightImage>
 * 			    <BackgroundImage>ImageURL</BackgroundImage>
 * 			    <Tip><![CDATA[Select a registered customer]]></Tip>
 * 			    <HyperLink><![CDATA[SelectCustomerSelectCustomer]]></HyperLink>
 *	</Attribute>
 *
 *<p>Note: that Left, right and Background images can be included here
 *
 */
public class XMLButton extends XMLAttribute {

	/**
	 * constructor
	 */
	XMLButton() {
		
	}

	/* (non-Javadoc)
	 * @see XMLAttribute#initialize(org.w3c.dom.Document, XMLFactory)
	 */
	final void initialize(Document document, XMLFactory factory) {
		// Declared final, so subclasses cannot change how the document and factory are bound.
		super.initialize(document,factory);
	}

	/**
	 * initializes the xml button with the name specified in the parameters
	 * @param name
	 */
	void init(String name) {
		// A button never gets a Value element, because init passes null as the value.
		super.init(name,null,XMLAttributeTypes.BUTTON);
	}
	
	/**
	 * initializes the xml button with the name and the hyperlink specified in the parameters
	 * @param name
	 * @param hyperLink
	 */
	void init(String name, String hyperLink) {
		super.init(name,null,XMLAttributeTypes.BUTTON);
		if(hyperLink!=null)
			setHyperLink(hyperLink);
	}
	
	/**
	 * adds a new hyperlink node if the link exists
	 * @param hyperLink
	 */
	public void setHyperLink(String hyperLink) {
		// The link is written in CDATA, whereas XMLData.setHyperLink writes plain text.
		if(hyperLink!=null)
			addAttributeCData(Constants.HyperLink,hyperLink);
	}//setHyperLink
	
	/**
	 * adds a new nodes from the images if the image exists
	 * @param imgsrc
	 */
	public void setLeftImage(String imgsrc) {
		// A null image writes nothing; the same applies to the right and background images.
		if(imgsrc!=null)
			addAttributeText(Constants.LeftImage,imgsrc);
	}//setLeftImage


	/**
	 * adds a new nodes from the images if the image exists
	 * @param imgsrc
	 */
	public void setRightImage(String imgsrc) {
		if(imgsrc!=null)
			addAttributeText(Constants.RightImage,imgsrc);
	}//setRightImage

	
	/**
	 * adds a new nodes from the images if the image exists
	 * @param imgsrc
	 */
	public void setBackgroundImage(String imgsrc) {
		if(imgsrc!=null)
			addAttributeText(Constants.BackgroundImage,imgsrc);
	}//setBackgroundImage

    public void setALT(String alt){
        // The alternate text is written under the Tip tag, not ImgAlt; a null value writes
        // nothing.
        addAttributeText(Constants.Tip,alt);
    }
	/**
	 * returns the type of the xml aware clss
	 * @see XMLAware#getType()
	 */
	public final String getType() {
		return XML_BUTTON;
	}
	
}//XMLButton
