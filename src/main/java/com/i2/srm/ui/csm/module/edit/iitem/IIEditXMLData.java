package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.ItemEditComponent;
import com.i2.srm.ui.csm.module.edit.ItemEditXMLData;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * This class generates xml data for an Edit IItem form
 * 
 *
 */

public class IIEditXMLData extends ItemEditXMLData
{
	/**
	 * Set only by the five-argument constructor, and toXML and addTabId both dereference it.
	 */
	protected IIEditModel _model = null;

	public final static String T_HEADER = "EditHeader";
	public final static String ITEM_ID = "itemId";
	public final static String CONS_ORG = "consumerorg";
	
	/**
	 * Constructs an IIEditXMLData object
	 * 
	 * @param data
	 *            XMLData object to write xml data
	 * @param model
	 *            ModuleModel containing data to use for xml generation
	 * @param handler
	 *            the handler responsible for generating XMLData
	 * @param request
	 *            PageRequest object containing request information
	 * @exception Exception
	 *                any exception encountered
	 */

	public IIEditXMLData(XMLData data, IIEditModel model, String stateId,
			ItemEditComponent handler, PageRequest request) throws Exception
	{
		super(data, model, stateId, handler, request);
		_model = model;
	}
	
	public IIEditXMLData(ExcaliburComponent handler, PageRequest request)
	{
		super(handler, request);
	}

	/**
	 * Writes the tab, the header and, on the spec tab, the item data.
	 * 
	 * @param data
	 *            XMLData to write xml to
	 * @exception Exception
	 *                any exception encountered
	 */

	public void toXML(XMLData data) throws Exception
	{
		// The Tabs and header elements are written on every tab. The item data from the base class
		// is written only on the spec tab.
		addTabId(data);
		addHeader(data);
		if(_model.getCurrentTab() == IIEditModel.SPEC_TAB)
		{
         super.toXML(data);
		}
	}
    
    /**
     * Writes an empty Tabs element whose attributes are the current tab and the selected option as
     * decimal strings. For example, tabId="2" selectedoption="0".
     */
    protected void addTabId(XMLData data)
    {
        Hashtable attrs = new Hashtable();
        int tabId = _model.getCurrentTab();
        attrs.put("tabId", tabId  + "");
        attrs.put("selectedoption", _model.getSelectedOption()  + "");

        data.addStartTag("Tabs", attrs);
        data.addEndTag("Tabs");
    }
    
}
