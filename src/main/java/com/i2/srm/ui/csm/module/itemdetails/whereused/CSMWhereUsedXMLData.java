package com.i2.srm.ui.csm.module.itemdetails.whereused;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Properties;

/**
 * XML-formatted data for the CSM where_used results page.
 *
**/
public class CSMWhereUsedXMLData extends ResultsXMLData {

// Member Variables

	/** whereusedconfigdata */
	protected CSMWhereUsedConfigData _bvConfig;

	/** data */
	protected XMLData _data;

	/** model */
	protected CSMWhereUsedModel _model;

	/** state ID */
	protected String _stateId;

// Constants

	/** Page Info (used in error page) */
	private static final String PAGEINFO = "PageInfo";

	/** Target Page (used in error page) */
	private static final String TARGETPAGE = "targetpage";

	/** Cancel Page (used in error page) */
	private static final String CANCELPAGE = "cancelpage";

// Constructors

	/**
    * Constructor.
    * @param data the XML data
    * @param configData the CSMWhereUsedConfigData
    * @param model the CSMWhereUsedModel
    * @param stateId the state ID
    * @param handler the ExcaliburComponent handler
    * @param request the PageRequest
    * @throws XDException when an Explore error occurs
    */
   public CSMWhereUsedXMLData(XMLData data, CSMWhereUsedConfigData configData, CSMWhereUsedModel model,
         String stateId, ExcaliburComponent handler, PageRequest request) throws XDException {

		// A handler that is not a ResultsComponent fails here with a ClassCastException. The
		// fields below keep the where-used specific types the superclass does not expose.
		super(data, configData, model, stateId, (ResultsComponent) handler, request);

		_data = data;
		_bvConfig = configData;
		_model = model;
		_stateId = stateId;
	}

// Manipulators

	/** {@inheritDoc} */
	public void toXML(XMLData xmlData) throws Exception {

        // Root element

		super.toXML(xmlData);

        if (Output.Debug) {
        	Output.writeWithSessionId(_request, "Start CSMWhereUsedXMLData->toXML()", 5);
        }

        // Only generateXMLData() is timed. The session info added afterwards is not included in
        // the logged total.
        long starttime = System.currentTimeMillis();

        // Get XML data for the results page

        generateXMLData();

		long diff = System.currentTimeMillis() - starttime;

        if (Output.Debug) {
        	Output.writeWithSessionId(_request, "End CSMWhereUsedXMLData->toXML(): Total Time: " + diff + " milliseconds", 5);
        }

		// add the session info

		SessionInfo sessionInfo = new SessionInfo(_stateId, _model.getReturnHandler());
		// Session info is appended after the base and where-used data, so it comes last in the
		// output.
		addSessionInfo(xmlData, sessionInfo);
	}

	/**
    * Adds page info data - used in error page
    */
   protected void addPageInfo() {

		// Only the "page" parameter becomes an attribute of the PageInfo element.
		String targetPage = getParameter("page");
		String cancelpage = getParameter("Error");
		Properties attributes = new Properties();

		// only populate attributes if not null

		if (targetPage != null){

			attributes.put(TARGETPAGE, targetPage);
		}

		// only add the page info element if there are attributes

		if (attributes.size() > 0) {

			// PageInfo is written only when "page" was supplied, as an empty element that carries
			// just attributes.
			_data.addString(PAGEINFO, "", attributes);
		}
	}

	/** {@inheritDoc} */
	protected String getParameter(String param) {

		// Parameters are resolved through both the request and the handler, not read from the
		// request alone.
		return ExcaliburUtil.getParameter(_request, _handler, param);
	}

	/**
	* Generates the XML data based on the data in the model.
	* @throws ExcaliburException when an Excalibur error occurs
	*/
	protected void generateXMLData() throws ExcaliburException {

		if (Output.Debug) {
			Output.writeWithSessionId(_request, "In CSMWhereUsedXMLData:generateXMLData()", 5);
		}

		String isReadOnly = getParameter("readonly");
		// A missing or empty "readonly" becomes "false". Any other value is passed through
		// unchanged, so "yes" stays "yes".
		if (isReadOnly != null && !isReadOnly.equals("")){
			_data.addString("IS_READ_ONLY", isReadOnly);
		} else {
			_data.addString("IS_READ_ONLY", "false");
		}

		// get page Info
		addPageInfo();

		if (Output.Debug) {
			Output.writeWithSessionId(_request, "Getting xmlData for selected CSMWhereUsedModel", 5);
		}

	}

}
