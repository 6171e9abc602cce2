package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * SIAccComponent - Class representing the component that displays SI
 * (Supplier Item) accessory data.
 * 
 * 
 */
public class SIAccComponent extends EditMappingComponent {
	/**
	 * Default constructor
	 */
	public SIAccComponent() {
		super();
	}

	/**
	 * getConfigDataSource - Method to get the component configuration data
	 * source
	 * 
	 * @return - ExcaliburConfigData object representing the component
	 *         configuration source.
	 */
	public ExcaliburConfigData getConfigDataSource() {
		// Plain pass-through. Unlike SIAltComponent, this component keeps the superclass
		// configuration data.
		return (super.getConfigDataSource());
	}

	/**
	 * getEventHandler - Method to return objects component event handler
	 * 
	 * @return - The component event handler
	 */
	public ExcaliburEventHandler getEventHandler() {
		// A new handler is built on every call and bound to this component, so no handler state
		// carries over between calls.
		return new SIAccEventsHandler(this);
	}

	/**
	 * getXMLDataSource - Method to get the xml data source.
	 * 
	 * @param xmlData
	 *            - XMLData object used by the component.
	 * @param configData
	 *            - ExcaliburConfigData representing the components configuration
	 *            data
	 * @param model
	 *            - ExcaliburComponentModel representing the components data
	 *            model
	 * @param curStateId
	 *            - The current state id.
	 * @param request
	 *            - The PageRequest object representing this request
	 * @return - The components XML data source
	 * @exception ExcaliburException
	 */
	public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData,
			ExcaliburComponentModel model, String curStateId, PageRequest request) throws ExcaliburException {
		return (super.getXMLDataSource(xmlData, configData, model, curStateId, request));
	}

	/**
	 * invoke Method - The method will invoke super class method and then
	 * append information to the xml
	 * 
	 * @param request
	 *            - The PageRequest object representing this request
	 * @exception ExcaliburException
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		super.invoke(request);

		Hashtable classTable = new Hashtable();
		classTable.put("clsDBName", "CDM_SUPPLIER_ITEM");

		// append additional data to the xml before rendering occurs in a
		// component
		XMLData xmlData = request.getXMLData();
		// Runs after super.invoke, so the Attach element comes after whatever the superclass
		// wrote. It names the supplier item class through its clsDBName attribute and stays empty,
		// with start and end tags paired.
		xmlData.addStartTag("Attach", classTable);
		xmlData.addEndTag("Attach");
	}

}
