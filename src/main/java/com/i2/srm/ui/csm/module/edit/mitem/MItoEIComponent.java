/*
 * Provides the mapping component for the internal-item tab. It supplies MItoEIEventsHandler for
 * events. After the base invoke runs, it appends an Attach element that names CDM_INTERNAL_ITEM as
 * the class to attach. The config and XML data sources pass straight through to
 * EditMappingComponent.
 */
package com.i2.srm.ui.csm.module.edit.mitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

public class MItoEIComponent extends EditMappingComponent {

	
	@Override
	public ExcaliburConfigData getConfigDataSource() {
		ExcaliburConfigData retVal = super.getConfigDataSource();
		return retVal;
	}


	@Override
	public ExcaliburEventHandler getEventHandler() {
		// Each call builds a new handler bound to this component; that handler writes rows of the
		// CSM_CLASS_EI_TO_MI class.
		return new MItoEIEventsHandler(this);
	}
	
	
	@Override
	public ExcaliburXMLData getXMLDataSource(XMLData data,
	                                         ExcaliburConfigData config_data,
	                                         ExcaliburComponentModel model,
	                                         String state,
			                                 PageRequest request)
    		                  	             throws ExcaliburException {
		ExcaliburXMLData retVal = super.getXMLDataSource(data, config_data, model, state, request);
		return retVal;
	}
	
	
	/**
	 * Invokes the component and adds the Attach element for the class to attach
	 *
	 * @param request
	 *            pageRequest
	 */
	public void invoke(PageRequest request) throws ExcaliburException {
		super.invoke(request);
		Hashtable attrs = new Hashtable();
		attrs.put("clsDBName", "CDM_INTERNAL_ITEM");
		
		XMLData data = request.getXMLData();
		// The Attach element goes into the request XML after whatever super.invoke wrote there, so
		// it follows that output.
		data.addStartTag("Attach", attrs);
		data.addEndTag("Attach");
	}
} // End of MItoEIComponent class
