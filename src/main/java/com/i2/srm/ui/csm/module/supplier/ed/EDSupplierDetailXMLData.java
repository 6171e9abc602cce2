package com.i2.srm.ui.csm.module.supplier.ed;

import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Generates the XML data tree for the EDSupplierDetailsComponent.
 */
public class EDSupplierDetailXMLData extends ExcaliburXMLData
{
	/**
	 * Containes the Header details such Company Name, Modification status, URL for the form page.
	 */
	public static final String T_HEADER = "HeaderInfo";
	/**
	 * Contains the details of a particular item.
	 */
	public static final String T_ITEM = "XDItem";
	/**
	 * Contains the details of the individual properties later added to XDItem.
	 */
	public static final String T_PROPERTY = "XDProperty";
	private XMLData _data = null;
	private EDSupplierDetailModel _model = null;
	private String _stateId = null;
	private String _handlerName = null;
	/**
	 * Handle to the ConfigData of the corresponding handler.
	 */
	protected EDSupplierDetailConfigData _configData = null;
	/**
	 * Page from which this is invoked.
	 */
	public String invokerPage = null;
	/**
	 * Constructs an EDSupplierDetailXMLData for the EDSupplierDetailModel.
	 *
	 * @param data is the XMLData associated with the current model.
	 * @param model is the ExcaliburComponentModel instance that this XMLData instance transfers data from.
	 * @param stateId the current state.
	 * @param handler is the ExcaliburComponent to which the data source needs to be created.
	 * @param request is the Pagerequest instance.
	 */
	public EDSupplierDetailXMLData(XMLData data, EDSupplierDetailModel model, String stateId, EDSupplierDetailsComponent handler, PageRequest request)throws Exception
	{
		super(handler, request);
		_handlerName = handler.getComponentName();
		_configData = (EDSupplierDetailConfigData)handler.getConfigDataSource();
		_stateId = stateId;
		_model=model;
		_data = data;

		// addHeaderInfo calls indexOf on invokerPage, so it must be non-null by then.
		invokerPage = ExcaliburUtil.getParameter(request, handler, "invokerPage");
		if(DiscoveryConstants.DEBUG)
			System.out.println(" invoker page is == " + invokerPage);
	}

	/**
	 * Adds the elements and attributes to the XMLData instance.
	 * @param xmlData is the XMLData associated with the current model.
	 * @exception Exception is thrown if an error occurs.
	 */
	public void toXML(XMLData xmlData) throws Exception
	{
		/*
		Start _Data
		Start HeaderInfo
		Start XDItem
		End XDItem
		Start SessionInfo
		End SessionInfo
		End XMLData
		*/

		addHeaderInfo(xmlData);
		addTabs(xmlData);
		// The header is written before the session info, in the element order sketched above.
		SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getReturnHandler());
		addSessionInfo(xmlData, sessionInfo);
	}

	/**
	 * Adds the Header information to the XMLData instance.
	 * @param data is the XMLData associated with the current model.
	 * @exception Exception is thrown if an error occurs.
	 */
	private void addHeaderInfo(XMLData data)throws Exception
	{
		// Hashtable throws NullPointerException on a null value, so every attribute value put here
		// must be non-null.
		Hashtable attributes = new Hashtable();
		attributes.clear();
		String orgName = _model.getCompanyName();
		// A null company name is written as the text "null" because of the string concatenation.
		attributes.put("OrgName", (orgName + ""));
		attributes.put("isOrgInfoModified",_model.isModified());
		HttpServletRequest request = _request.getServletRequest();
		attributes.put("baseUrl", SessionUtils.getBaseURL(request));
		// An invoker page containing "JASPER" replaces baseUrl with the current Jasper screen URL
		// and reports invokerPage as "fromJasper". Other values pass through unchanged.
		if(invokerPage.indexOf("JASPER") != -1  )
		{
			HttpServletResponse response = _request.getServletResponse();
			String prevScreen = SessionUtils.getCurrentJasperScreenURL(request, response);
			if(DiscoveryConstants.DEBUG)
				System.out.println(" prevScreen is " + prevScreen);
			//get prev jasper screen URL. to be Set as form URL if the invokerPage is jasper screen
			if (prevScreen != null)
				attributes.put("baseUrl", prevScreen);

			attributes.put("invokerPage", "fromJasper");
		}
		else
		{
			attributes.put("invokerPage", invokerPage);
		}

		data.addStartTag(T_HEADER, attributes);
		XDItemSet headerSet = _model.getHeaderItemSet();
		// Without a header item set, the HeaderInfo element is written with no item inside.
		if (headerSet != null)
		{
			addItem(data,headerSet);
		}
		data.addEndTag(T_HEADER);
	}

	/**
	 * Adds the Tab information to the XMLData instance.
	 * @param data is the XMLData associated with the current model.
	 */
	private void addTabs(XMLData data)
	{
		Hashtable attributes = new Hashtable();

		ArrayList tabSet = _model.getTabSet();
		String activeTabId = null;
		activeTabId = _model.getCurrentTabId();

		// activeTabId must be a decimal string and is parsed once per tab. With 7 tabs and
		// activeTabId "4", only the fifth tab gets selected="yes" and the Partners attribute.
		int noOfTabs = tabSet.size();
		int tabId = 0;
		String qString = "";
		for(int i = 0; i < noOfTabs; i++)
		{
			// Query and attributes are cleared each pass, so values such as selected do not carry
			// into the next tab.
			qString = "";
			attributes.clear();
			attributes.put("tabName",tabSet.get(i));
			attributes.put("tabID",i+"");
			qString += "&STATE="+_model.getState()+"&ACTIVETABID="+activeTabId;

			if(i == Integer.parseInt(activeTabId))
			{
				attributes.put("ActiveTabID",activeTabId);
				attributes.put("selected","yes");
				if(i == EDSupplierDetailModel.PARTNERS_TAB)
					attributes.put("Partners",_model.getPartners());
			}

			String url = UIHelper.createPageURL(_request, "CompanyEditPage", "tabchanged",qString);
			attributes.put("submitURL",url);
			data.addStartTag("Tab",attributes);
			data.addEndTag("Tab");
		}
	}

	/**
	 * Creates xmlData to hold XDItem info.
	 * @param data is the XMLData associated with the current model.
	 * @param xdItemSet the XDItemSet instance.
	 * @exception Exception is thrown if an error occurs.
	 */
	protected void addItem(XMLData data, XDItemSet xdItemSet) throws Exception
	{
		XDFormProperty[] properties;
		XDForm form;
		int i;
		Hashtable attributes = new Hashtable();

		data.addStartTag(T_ITEM, attributes);
		form = xdItemSet.getXDForm();
		properties = form.getXDFormProperties();
		// Only properties that are neither hidden nor hidden from display are written. The item
		// element is emitted even when every property is hidden.
		for (i = 0; i < properties.length; i++)
		{
			if(properties[i].isHidden() != true && properties[i].isHiddenFromDisplay() != true)
				addProperty(data, properties[i], xdItemSet);
		}
		data.addEndTag(T_ITEM);
	}

	/**
	 * Creates xmlData to hold XDProperty info.
	 * @param data is the XMLData associated with the current model.
	 * @param prop XDFormProperty of particular item.
	 * @param xdItemSet the XDItemSet instance.
	 * @exception Exception is thrown if an error occurs.
	 */
	protected void addProperty(XMLData data, XDFormProperty prop, XDItemSet xdItemSet) throws Exception
	{
		Hashtable attributes = new Hashtable();
		String label = prop.getLabel();
		attributes.put("label", label);
		// Values come from row 0 only. A null value is written as an empty string, since Hashtable
		// rejects null.
		String value = xdItemSet.getStringValue(0,prop);
		if (value != null)
			attributes.put("value", value);
		else
			attributes.put("value", "");

		if (prop.isURL())
		{
			attributes.put("isUrl", "true");
		}
		else
		{
			attributes.put("isUrl", "false");
		}
		data.addStartTag(T_PROPERTY, attributes);
		data.addEndTag(T_PROPERTY);
	}

	/**
	 * Handle to the model manager.
	 */
	protected ModelManager _mm = null;

}
