package com.i2.srm.ui.csm.xml;

import org.w3c.dom.Document;

/**
 * Radio button attribute of type "radio"; State and OnClick are optional children.
 */
public class XMLRadioButton extends XMLAttribute {

    // Constructs an XML RadioButton element as follows:
    /**
    *
    * <RadioButton Label="Completed Date" Property="com.i2.srm.taskmanager.SCL_COMPLETED_DATE" State="CHECKED"/>
    */
	void initialize(Document document, XMLFactory fac){
	     super.initialize(document, fac);
	    }

	void init(String name, String value)
	{
		 super.init(name, value, "radio");
	}
	
	void init(String name, String value, String state)
	{
	     super.init(name, value, "radio");
		 setState(state);
	}
	
	/**
	 * A null onClick adds no OnClick element; the state is handled by setState.
	 */
	void init(String name, String value, String state, String onClick)
	{   
	     super.init(name, value, "radio");
		 setState(state);
		 if (onClick != null)
	      setOnClick(onClick);
	}


	// Constructs the following XML as part of the parent element:
	/**
	 *
	 * State="CHECKED"
	 */
	 public void setState( String state ){
		 if( state != null ){
			 // If a state is specified and it is anything other than CHECKED, an empty state is written.
			 // This ensures the state attribute does not get set to anything other than
			 // CHECKED or an empty string.
			 if( state.equals("CHECKED") ){
		    	 addAttributeText("State", "CHECKED");
			 }else{
		    	 addAttributeText("State", "");
			 }
		 }
	 }
     
     
     // Constructs the following XML as part of the parent element:
    /**
    *
    * <OnClick>onClick</OnClick>
    */
    public void setOnClick( String actionString ){
        // Written as CDATA so script characters such as & and < need no escaping.
        addAttributeCData("OnClick", actionString);
    }

	/**
	 * Gets the type of this XMLAware object
	 * @return String XMLAware type
	 */
	public final String getType(){
		return "RADIO_BUTTON";
	}

}
