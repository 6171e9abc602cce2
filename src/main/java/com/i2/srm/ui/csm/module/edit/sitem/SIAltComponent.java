package com.i2.srm.ui.csm.module.edit.sitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * SIAltComponent - Class representing the component that displays alternate
 * SI (Supplier Item) data. This data is displayed in a results component.
 * 
 * 
 */
public class SIAltComponent extends EditMappingComponent {
	/**
	 * Default constructor
	 */
	public SIAltComponent() {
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
		// Created once on first use and then reused. SIAltEventsHandler casts this result to
		// SIAltConfigData, so it must stay that type.
		if (_configData == null) {
			_configData = new SIAltConfigData(this);
		}
		return (_configData);
	}

	/**
	 * getEventHandler - Method to return objects component event handler
	 * 
	 * @return - The component event handler
	 */
	public ExcaliburEventHandler getEventHandler() {
		// A new handler is built on every call, bound to this component.
		return new SIAltEventsHandler(this);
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
		try {
			// The model must be a ResultsModel. A failed cast, like any other exception here, is
			// wrapped in ExcaliburException.
			return (new SIAltXMLData(xmlData, (ResultsModel) model, curStateId, this, request));
		} catch (Exception ex) {
			throw new ExcaliburException(ex);
		}

	}

	/**
	 * invoke Method - The method will invoke super class method
	 * 
	 * @param request
	 *            - The PageRequest object representing this request
	 * @exception ExcaliburException
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		// Plain pass-through. Unlike SIAccComponent, no Attach element is appended.
		super.invoke(request);
	}

}
