/*
 * Builds the XML behind a search results page by extending a general results builder and adding
 * content that depends on the content type, source type and configuration flags. toXML lets the
 * superclass write its common data first, then appends popup links, a category drop-down, a
 * category hierarchy path, a server-busy flag, the recorded search criteria, a currency list and a
 * single element of configuration attributes. Most inputs come from the session ModelManager
 * looked up in the constructor, which every builder method reads. The addProperty, addRow and
 * addColumn overrides shape each header and cell, and addProperty fills searchValues, which
 * doBuildSearchCriteriaData later turns into XML. The normalized price column is written in two
 * places, one for headers and one for cells, and both place it right after the currency column.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.common.HrefProperty;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.integration.Setup;
import com.i2.srm.ui.csm.module.misc.CategoryListManager;
import com.i2.srm.ui.csm.module.misc.Currency;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.excalibur.ResultsXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class sets up the XML for the CSM results page.
 *
 */
    public class CSMExResultsXMLData extends ResultsXMLData
    {
	/**
	 * Page request from the constructor, kept beside the superclass's _request; toXML reads the
	 * invokedBy parameter through it.
	 */
	PageRequest request;
	/**
	 * Session ModelManager. It supplies content type, source type, search results data, currency
	 * and system configuration to nearly every method here, so it must be set before any builder
	 * runs.
	 */
	protected ModelManager modelManager;
	/**
	 * Maps a property label, or the localized keyword label, to the criterion value shown on the
	 * page. It stays null until addProperty first runs, and while null no SearchCriteria element
	 * is written. It is a HashMap, so the Property elements do not follow the order of the
	 * columns.
	 */
	protected HashMap searchValues;
        /**
         * Once this turns false it is never set back, so a simple search records its keyword entry
         * only once per instance, however many properties are added afterwards.
         */
        protected boolean hasSearchValues = true; // set to false once the keyword search value is recorded.

	/**
	 * Passes every argument to the superclass, then finds the ModelManager from the servlet
	 * request so the builder methods below can use it.
	 */
	public CSMExResultsXMLData(XMLData data, ResultsModel model, String stateId, ResultsComponent handler, PageRequest request)
	throws Exception
	{
	    super(data, model, stateId, handler, request);
        // The manager is looked up per request from the servlet request, so each page build sees
        // the current session's search state.
        modelManager = SessionUtils.getModelManager(request.getServletRequest());
        this.request = request;
	}

    /**
     * builds up all the common data (from the superclass) as well as Jasper-specific data
     */
	public void toXML(XMLData data) throws Exception
	{
        // The superclass output comes first. Each helper below appends its own element after it,
        // in the order called, so reordering these calls changes the element order in the
        // generated XML.
        super.toXML(data);
        
        doBuildJasperLinks(data);
        doBuildCategoryList(data);
        doBuildCategoryHierarchyPath(data);

        if ( DiscoveryConstants.DEBUG )
           System.out.println(" data1 is " + data.toString());
        
        	// Writes the server-busy flag and clears it on the model, so a busy state is reported
        	// only on the first render after it was set.
        	doBuildOrganizeByCategoryTimeout(data);        
        
        // Only emits data if addProperty has already filled searchValues. It must stay after the
        // superclass call, which writes the properties.
        doBuildSearchCriteriaData(data);
        doBuildCurrencyList(data);
        addCSMConfigData(data);
    // This parameter indicates the page from which the search was invoked.
        
    String invokedBy = this.request.getParameter("invokedBy");
    Output.write("In CSMExSearchXMLData.toXML() -  invokedBy : "+ invokedBy);
    if(invokedBy != null) data.addString("invokedBy", invokedBy);
        
    
    
       if ( DiscoveryConstants.DEBUG )
          System.out.println(" data2 is " + data.toString());
	}

	/**
	 * This method adds the extra configuration data for the Results page
	 * @param data
	 * @throws Exception
	 */
	protected void addCSMConfigData(XMLData data) throws Exception
	{
        HttpServletRequest req = _request.getServletRequest();
		String singleContentType = modelManager.getContentType();
		String srcType = modelManager.getSourceType();
		// Every setting becomes an attribute of one empty CSMConfigData element written at the
		// end. Hashtable accepts no null values, so optional values such as the content type title
		// and the current currency are checked before being put.
		Hashtable htCSMConfigPros = new Hashtable();
		    /*start quantity column ###########################*/
		    if( CommonUtils.isItemContentType(singleContentType) || CommonUtils.isReferenceItemsContentType(singleContentType) ){
				// Quantity input settings apply only to item and reference item content. The
				// numeric constants are turned into strings by concatenating them with an empty
				// string.
				htCSMConfigPros.put("hasQtyColumn", "true");
				htCSMConfigPros.put("qtyColumnSize", DiscoveryConstants.RESULTS_QTY_COL_SIZE + "");    //the quantity content box size or width
				htCSMConfigPros.put("qtyColumnLength", DiscoveryConstants.RESULTS_QTY_COL_MAXLENGTH + ""); //the quantity content box max length
		    }
		    /*end quantity column ###########################*/

		    /*start reference content options ##################*/
			      if( srcType !=null && (srcType).equals(DiscoveryConstants.REFERENCE)){
				htCSMConfigPros.put("isRefContent","yes");
			      }else{
				htCSMConfigPros.put("isRefContent","no");
			      }
		    /*end reference content options ##################*/

		    /*start check pricing option ##################*/
		    if( DiscoveryConstants.ENABLE_CHECK_PRICING ){
			htCSMConfigPros.put("isCheckPrice","yes");
		    }else{
			htCSMConfigPros.put("isCheckPrice","no");
		    }
		    /*end check pricing option ##################*/

		    /*start LIST (save to LIST) option ##################*/
		    if( DiscoveryConstants.ENABLE_LISTS ){
			htCSMConfigPros.put("isSaveToList","yes");
		    }else{
			htCSMConfigPros.put("isSaveToList","no");
		    }
		    /*end LIST (save to LIST) option ##################*/



		    /*start CONTENT TYPE #############################*/
		    	String contentType = singleContentType;
			// The whole content type block, including the result submission check, is skipped when
			// the model manager has no content type.
			if( contentType !=null ){
			    htCSMConfigPros.put("contentType", contentType); //result content type name
			    // Builds the resource key from the content type, for example
			    // "CSM.CSMExResultsComponent.CONTENTTYPE." followed by the type name. When no
			    // localized text comes back, contentName falls back to the raw type name.
			    String contentTypeTitle= LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.CONTENTTYPE."+contentType);
			    if ( contentTypeTitle != null){
				htCSMConfigPros.put("contentName", contentTypeTitle); //the localized result content type alias
			    }else{
				htCSMConfigPros.put("contentName", contentType);
			    }
			    // Content that is neither item nor company type gets no contentLabel or
			    // findTypeLabel attribute.
			    if( CommonUtils.isItemContentType(contentType) || CommonUtils.isReferenceItemsContentType(contentType) ){
						htCSMConfigPros.put("contentLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.ITEMTYPE.TITLE"));//the localized "Item Properties" alias
						htCSMConfigPros.put("findTypeLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.ITEMTYPE.LABEL"));//the localized "Item Properties" alias
			    }else if( CommonUtils.isCompanyContentType(contentType) || CommonUtils.isReferenceCompanyContentType(contentType)){
						htCSMConfigPros.put("contentLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.COMPANYTYPE.TITLE"));//the localized "Company Properties" alias
						htCSMConfigPros.put("findTypeLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.COMPANYTYPE.LABEL"));//the localized "Company Properties" alias
			    }

			    // The clipboard attribute is set only when workflow is enabled and the content is
			    // not company type. Otherwise it is left out rather than set to "no".
			    if( DiscoveryConstants.ENABLE_WORKFLOW ){
				if(  !CommonUtils.isCompanyContentType(contentType) )
					htCSMConfigPros.put("enableClipBoard","yes");
			    }

			    // Result submission
			    String DB_LABEL = modelManager.getUser().getDBLabel();
			    Setup st = modelManager.getSetup(DB_LABEL);
			    boolean showResSubOpt = false;
			    ArrayList appNames = null;

			    st.init(_model.getXDConnection(), modelManager, modelManager.getRootPathForEntitlement());
			    // Submission is offered only when the setup initialized and is available. Then a
			    // pending catalog request or at least one application name is enough to turn it
			    // on.
			    if(st.isInitialized() && st.isAvailable()){
					appNames = st.getApplicationNames();

					// Handle request from catalog for result submit
					if(modelManager.getCatalogRequest() != null) {
					    showResSubOpt = true;
					}

					// Show Results submit if drive settings for this user are present
			    if( appNames!=null && appNames.size()>0 ){
				    showResSubOpt = true;
				}
			    }


			    // Three conditions must all hold: the global result-submit flag, non-company
			    // content, and the setup check above. If any fails, enableResultSubmit is left
			    // out.
			    if( DiscoveryConstants.ENABLE_RESULT_SUBMIT && !CommonUtils.isCompanyContentType(contentType) && showResSubOpt )
				htCSMConfigPros.put("enableResultSubmit", "yes");
			}

	    String restrictionProps = null;
	    // The helper derives from the model manager which criteria properties to hide. A null
	    // result leaves contentTypeHideProperty out.
	    restrictionProps = CSMExSearchHelper.getCriteriaPropIdentificationString(modelManager);
	    if(restrictionProps != null)
	    	htCSMConfigPros.put("contentTypeHideProperty", restrictionProps);

		// May add the image display and normalized currency attributes to the same table,
		// depending on the filter configuration list.
		addImageDisplayData(htCSMConfigPros);
	    
	    // The search type filter comes from the session, not the request, so it lasts across pages
	    // until something else changes it.
	    String contentTypeFilter = (String)_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
	    if(contentTypeFilter != null){
		htCSMConfigPros.put("searchType", contentTypeFilter);
	    }
		
	    // The current currency is written whenever a normalized currency is set, except for
	    // reference item content.
	    String currentCurrency = getNormalizedCurrency();
	    if( currentCurrency != null && !CommonUtils.isReferenceItemsContentType(contentType) ){
			htCSMConfigPros.put("currentCurrency", currentCurrency);
	    }

	    // Booleans become "true" or "false" through string concatenation, so the page must expect
	    // both this style and the yes/no style above.
	    htCSMConfigPros.put("isSmartSearchEnabled", modelManager.getSearchResultsData().isSmartSearchEnabled() + "");
	    htCSMConfigPros.put("enableEdit", DiscoveryConstants.ENABLE_EDIT + "");
	    htCSMConfigPros.put("enableExport", DiscoveryConstants.ENABLE_EXPORT + "");
	    htCSMConfigPros.put("enableSaveSearch", DiscoveryConstants.ENABLE_SAVED_SEARCHES + "");
	    
	    //start global navigation option Settings
	    htCSMConfigPros.put("isBrowseEnabled", DiscoveryConstants.SHOW_BROWSE + "");
	    htCSMConfigPros.put("isAdvSearchEnabled", DiscoveryConstants.ENABLE_ADVANCED_SEARCH + "");
	    //end global navigation option Settings
	    data.addStartTag("CSMConfigData", htCSMConfigPros);
	    		data.addEndTag("CSMConfigData");
	}

	/**
	 * Writes a CurrencyList with one Option per available currency code and marks the normalized
	 * currency as selected. If no normalized currency is set, nothing is written at all.
	 */
	protected void doBuildCurrencyList(XMLData data) throws Exception
	{
		String currentCurrency = getNormalizedCurrency();

		if( currentCurrency == null ) return;


	    Hashtable attrs = new Hashtable();
	    data.addStartTag("CurrencyList",attrs);

	    // When the Currency object is missing or unavailable, or its code list is null, an empty
	    // CurrencyList is still closed so the XML stays balanced.
	    Currency currencyObj = modelManager.getCurrency();

	    // If Currency object is null or default currency is not available
	    if( currencyObj == null || !currencyObj.isAvailable() ){
		data.addEndTag("CurrencyList");
		return;
	    }

	    ArrayList currencies = currencyObj.getArrayListCurrencyCode();
	    if(currencies == null){
	    	data.addEndTag("CurrencyList");
	    	return;
	    }
	    // Example: codes [USD, EUR] with current currency EUR give Option currency=USD
	    // selected=no, then Option currency=EUR selected=yes.
	    for ( int i=0; i < currencies.size(); i++ ){
		    attrs.put( "currency", (String)currencies.get(i) );
			if( currentCurrency.equals((String)currencies.get(i)) ){
				attrs.put( "selected","yes");
			}else{
				attrs.put( "selected","no");
			}
		    data.addStartTag("Option",attrs);
		    data.addEndTag("Option");
		    // The one attribute table is reused for every option, so it is cleared only after the
		    // Option has been written.
		    attrs.clear();
	    }

	    data.addEndTag("CurrencyList");
	}

	/**
	 * Reads the filter configuration list from the search results data. Nothing is added unless it
	 * has at least two entries.
	 */
	protected void addImageDisplayData(Hashtable htCSMConfigPros)throws Exception{
    SearchResultsData srData = modelManager.getSearchResultsData();
    // The size is checked before get(1) and get(size - 1), so those index reads stay inside the
    // list.
    if( srData.getFilterConfigList() != null && srData.getFilterConfigList().size() > 1 ){
      DropDownItem ddItem = null;
      // the second record of the filter list is checked for the image display configuration

      ddItem = (DropDownItem)srData.getFilterConfigList().get(1);
      DiscoverySystemConfig dc = modelManager.getDiscoverySystemConfigurations();
      // The image display attributes are added only when a configuration exists for that id and
      // its alias is exactly IMAGE_DISPLAY.
      Configuration conf = dc.getConfigurationForOBJ_ID(ddItem.getValue());
      if(conf!= null && conf.getConfigAlias().equals("IMAGE_DISPLAY")){
        if(Output.Debug)
                Output.write("In CSMExResultsXMLData.addImageDisplayData() - The config "+ddItem.getValue()+ " is for Image Display View");
          htCSMConfigPros.put("hasImageDisplay", "true");
          htCSMConfigPros.put("imageDisplayConfigID", ddItem.getValue()); // configuration has id
          htCSMConfigPros.put("imageWidth",DiscoveryConstants.IMAGE_WIDTH+"");
          htCSMConfigPros.put("imageHeight",DiscoveryConstants.IMAGE_HEIGHT+"");
       }
      // showImageDisplay is written whenever the list has two or more entries, even when entry 1
      // is not an image display configuration.
      if(srData.getIsImagedisplay())
        htCSMConfigPros.put("showImageDisplay", "true");
      else
        htCSMConfigPros.put("showImageDisplay", "false");

     	// With three or more entries, the last one is treated as the normalized currency
     	// configuration. For example, size 4 makes --count equal 3, so get(3) is read.
     	if(srData.getFilterConfigList().size() > 2){
             int count = srData.getFilterConfigList().size();
             ddItem = (DropDownItem)srData.getFilterConfigList().get(--count);
             if(Output.Debug)
                     Output.write("In CSMExResultsXMLData.addImageDisplayData() - The config "+ddItem.getValue()+ " is for Image Display View");
               htCSMConfigPros.put("hasNormalizedCurrency", "true");
               htCSMConfigPros.put("normCurrencyConfigID", ddItem.getValue()); // configuration has id
     	}
        // showNormCurrencyView follows the model's normalized display flag and is set under the
        // same size condition as showImageDisplay.
        if(srData.getIsNormalisedDisplay())
               htCSMConfigPros.put("showNormCurrencyView", "true");
             else
               htCSMConfigPros.put("showNormCurrencyView", "false");
      }
    }


	/**
	 * Writes an empty JasperLinks element whose attributes hold the compare, saved search manager
	 * and save search URLs, plus the popup window sizes.
	 */
	protected void doBuildJasperLinks(XMLData data) throws Exception {
        
		HttpServletRequest req = _request.getServletRequest();
		// All three URLs are built by SessionUtils from the current request and response with a
		// fixed template name, so they carry whatever session context that helper adds.
		String jasperCompareURL = SessionUtils.createJasperLink(req,_request.getServletResponse(), "compare_dummy.jsp");

        String savedSearchURL = SessionUtils.createJasperLink(req,_request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE);
        String saveThisSearchURL = SessionUtils.createJasperLink(req,_request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_TEMPLATE);

		// The window sizes are int constants written as decimal strings.
		Hashtable attrs = new Hashtable();
		attrs.put("CompareURL", jasperCompareURL);
		attrs.put("savedSearchURL", savedSearchURL);
		attrs.put("savePatternWidth", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
                attrs.put("savePatternHeight", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));

                attrs.put("saveThisSearchURL",saveThisSearchURL);
		attrs.put("saveThisSearchWidth",Integer.toString(DiscoveryConstants.POPUP_SAVE_SEARCH_WIN_WIDTH));
		attrs.put("saveThisSearchHeight",Integer.toString(DiscoveryConstants.POPUP_SAVE_SEARCH_WIN_HEIGHT));
                
                data.addStartTag("JasperLinks", attrs);
		data.addEndTag("JasperLinks");
	}

    /**
     * Build the search criteria elements.
     * @param data
     */
	protected void doBuildSearchCriteriaData(XMLData data) throws Exception
	{
        // A null map means addProperty never ran. An empty map, which addProperty leaves when
        // there are no search parameters, still writes an empty SearchCriteria element.
        if( searchValues != null ) {

           Hashtable attrs = new Hashtable();
           data.addStartTag("SearchCriteria", attrs);

           // The order of the Property elements follows HashMap iteration, not the order in which
           // properties were added.
           Iterator it = searchValues.keySet().iterator();
           while ( it.hasNext() ) {
              // The attribute table is cleared each time, so every Property carries only its own
              // name and value.
              attrs.clear();
              String name = (String) it.next();
              String value = (String) searchValues.get(name);
              attrs.put("name", name);
              attrs.put("value", value);
	      Output.write("In CSMExResultsXMLData.doBuildSearchCriteriaData()- SearchCriteria Values :" + name + ":" + value);
              data.addStartTag("Property", attrs);
              data.addEndTag("Property");
           }
           data.addEndTag("SearchCriteria");
        }
    } // CSMExResultsXMLData.doBuildSearchCriteriaData()

    /**
     * The superclass writes the header for the property first, then the normalized price header
     * may follow right after it. Only after that is the property's search criterion recorded.
     */
    public void addProperty(XMLData data, XDFormProperty prop) throws Exception{
        super.addProperty(data, prop);
        addPropertyForNormalizedCurrency(data, prop);
        // In a simple search the keyword is recorded on the first call. Every later call returns
        // here before touching searchValues.
        if( hasSearchValues == false ) {    // the keyword search value ...
          return;                             //... has already been recorded.
        }

        // The map is created lazily on the first call that gets this far.
        if(searchValues == null) {
          searchValues = new HashMap();
        }
        // The property's unique identification string is the key used to look up its parametric
        // criterion in an advanced search.
        String alias = prop.getUniqueIdentificationString();
        SearchResultsData searchResultsData = modelManager.getSearchResultsData();
        SearchParams searchParam = searchResultsData.getSearchParams();
        // With no search parameters, the map stays empty but non-null.
        if(searchParam != null)
        {
            // In an advanced search, each property with a non-null criterion value adds an entry
            // keyed by its label. If two properties share a label, the later one overwrites the
            // earlier.
            if(searchParam.isAdvancedSearch()){
            SearchCriteria criteria = (SearchCriteria)searchParam.getParametricPropertyValues(alias);
	        if(criteria != null && criteria._value != null){
	           searchValues.put(prop.getLabel(), criteria._value);
	        }
          }else{
            // In a simple search, one entry is stored under the localized keyword label. A missing
            // keyword is stored as an empty string, and the flag then stops further recording.
            String keyword = searchParam.getSmartSearchValue();
            if(keyword == null) keyword = "";
            searchValues.put(LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.KEYWORD"), keyword);
            hasSearchValues = false;
          }
	}
    } // CSMExResultsXMLData.addProperty()

	// adds price normalized hidden property if is normalized display
	protected void addPropertyForNormalizedCurrency(XMLData data, XDFormProperty prop) throws Exception{
		// Acts only in normalized display mode and only when the property is the currency column.
		// It then writes an extra header for a custom normalized price column.
		SearchResultsData srData = modelManager.getSearchResultsData();

		if( srData.getIsNormalisedDisplay() ) {
			String priceColumnId = ((CSMExResultsModel)_model).getPriceColumnUniqueId();
			String currencyColumnId = ((CSMExResultsModel)_model).getCurrencyColumnUniqueId();

			// Matches the header condition in addColumnForNormalizedPrice, so each row writes an
			// extra Col exactly where this extra header sits.
			if( prop.getUniqueIdentificationString().equals(currencyColumnId) ){
				Hashtable attrs = new Hashtable();
				attrs.put("isCustomColumn","true");
				attrs.put("customColumnName","normalize");
				attrs.put("displaytype","STRING");
				String normPriceColLabel = LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.NORMALIZED_CURRENCY_COL_LABEL");
				// Falls back to a fixed English label when no localized text is found.
				if(normPriceColLabel == null)
					normPriceColLabel = "Normalized Currency Price";
				attrs.put("label", normPriceColLabel );
				attrs.put("alias",priceColumnId); // Label id to identify custom column as Normalized Price
				attrs.put("dbname","CUSTOM_NORMALIZED_PRICE");
				data.addStartTag("XDFormProperty", attrs );
				data.addEndTag("XDFormProperty");
				Output.write("Property for Normalized Price Column Added.......");
			}
		}
	}

	/**
	 * Adds to the superclass attributes a query builder popup URL for the column and the popup
	 * size.
	 */
	public Hashtable getPropertyAttributes(XDFormProperty prop) throws Exception{

		if(Output.Debug)
			Output.writeWithSessionId(_request, "Start CSMResultsXMLData->getPropertyAttributes()", 5);

		Hashtable attrs = super.getPropertyAttributes(prop);
	    XDDataTypeENC dataType = prop.getDisplayType();
	    String alias = prop.getUniqueIdentificationString();

			// for enum columns
                        String isEnum = "";
                        // IS_ENUM is "1" for enumerated valid values and "0" otherwise.
                        XDVVTypeENC vvDataType = prop.getValidValueType();
                        if( vvDataType == XDVVTypeENC.ENUM )
                           isEnum = "1";
			else
			   isEnum = "0";

		HttpServletRequest req = _request.getServletRequest();

		// Parameters are appended to the link in a fixed order: event type 2, column alias, source
		// INTERNAL, data type (toString of the display type), enum flag, then column label.
		String qryBldrURL = SessionUtils.createJasperLink(req,_request.getServletResponse(), DiscoveryConstants.QUERYDUMMY_TEMPLATE);
		qryBldrURL += "&EVENT_TYPE=2";
		qryBldrURL += "&COLUMN_ALIAS=" + alias;
		qryBldrURL += "&SOURCE_TYPE=INTERNAL";
		qryBldrURL += "&DATATYPE=" + dataType.toString();
		qryBldrURL += "&IS_ENUM=" + isEnum;
		qryBldrURL += "&COLUMN_LABEL=" + prop.getLabel();

		attrs.put("qryBldrURL",qryBldrURL);
		// The popup width and height constants become strings through Integer objects.
		attrs.put("popupWidth", (new Integer(DiscoveryConstants.POPUP_REFINE_WIN_WIDTH)).toString());
		attrs.put("popupHeight", (new Integer(DiscoveryConstants.POPUP_REFINE_WIN_HEIGHT)).toString());

		if(Output.Debug)
			Output.writeWithSessionId(_request, "End CSMResultsXMLData->getPropertyAttributes()", 5);
		return attrs;

	}

	/**
	 * Writes one Row element. Its attributes describe the object id, row index, selection,
	 * quantity, info links and edit or error state. Its Col children cover the frozen or the
	 * scrolling set of columns, depending on isFixedColumns.
	 */
	public void addRow(XMLData data,
			XDItemSet itemSet,
			Hashtable rowNumToObjIdMap,
			Vector displayedProps,
			int row,
			boolean isFixedColumns)throws Exception
	{
		if(Output.Debug)
			Output.writeWithSessionId(_request, "Start CSMResultsXMLData->addRow()", 5);
	
		long starttime = System.currentTimeMillis();

		Hashtable attrs = new Hashtable();

		// A null object id leaves obj_id out, but row_id is always written.
		String objId = itemSet.getXDObject(row).getObjectID();

		int numNotes = 0;
		int numAttachments = 0;

		if( objId != null && !isInRootlessClassHierarchy(itemSet) )
		{
            numNotes = itemSet.getXDObject(row).getNumberOfNotes();
            numAttachments = itemSet.getXDObject(row).getNumberOfAttachments();
		}

		if(objId != null)
			attrs.put("obj_id",objId);
		attrs.put("row_id",row + "");

		// The selection key joins page number and row, for example page 3 row 5 gives "3_5", so a
		// selection on another page does not mark this row.
		String itemId = _model.getCurrentPageNumber()+"_"+row;
		if(_model.getSelectedRowIdsAndItems().containsKey(itemId))
			attrs.put("selected","true");

		// The quantity value comes from the results model by row index.
		attrs.put("qtyValue", ((CSMExResultsModel)_model).getQtyValue(row) );

		// The info link attributes go into the same table before the Row start tag is written, so
		// they become attributes of Row.
		doBuildInfoColumnData(data, itemSet, row, attrs); // the info links (alternates, where used, pricing, ...) of the row
		
		// handle is an edited row or not
		Hashtable editedItems = _model.getEditedItems();
		// Edited rows are keyed by Integer row index. INSERT, MODIFY and NOOP mark a row for edit,
		// DELETE marks it for delete, and rows that were not edited get both flags as "false".
		Integer rowInt = new Integer(row);
		if (editedItems.containsKey(rowInt)){
			attrs.put("edited", "true");
			XDEditOperationENC editoperation = (XDEditOperationENC)editedItems.get(rowInt);
			attrs.put("editoperation", editoperation.toString());
			if( editoperation == XDEditOperationENC.INSERT
				|| editoperation == XDEditOperationENC.MODIFY || editoperation == XDEditOperationENC.NOOP){
				attrs.put("markedforedit", "true");
			}else
				attrs.put("markedforedit", "false");

			if(editoperation == XDEditOperationENC.DELETE)
				attrs.put("markedfordelete", "true");
			else
				attrs.put("markedfordelete", "false");
		}else{
			attrs.put("markedforedit", "false");
			attrs.put("markedfordelete", "false");
		}
		//END handle is an edited row or not

		// handle if the row is errornous
		String strErrorRow = _model.getErrorRowIndex();
		// A FAILED edit status takes precedence and uses the exception's message in the connection
		// locale. Otherwise a row alert sets either iserror or isalert, never both, with the alert
		// text as errmsg.
		XDEditStatusENC editStatus = itemSet.getEditStatus(row);
		String rowAlert = _model.getRowAlert(row + "");

		if(editStatus == XDEditStatusENC.FAILED){
			attrs.put("iserror", "true");
			XDException ex = itemSet.getEditXDException(row);
			String errMsg = ex.getLocalizedMessage(_model.getXDConnection().getXDLocaleInfo().getLocale());
			attrs.put("errmsg", errMsg);
		}else{
			if(rowAlert != null){
				boolean iserror = _model.getHasRowError(row + "");
				// both iserror and isalert cannot be true
				if( iserror )
					attrs.put("iserror", "true");
				else
					attrs.put("isalert", "true");
				attrs.put("errmsg", rowAlert);
			}
		}
			// END handle if the row is errornous
		if(strErrorRow != null){
			// Apart from the checks above, the model's error row index also forces iserror for the
			// matching row. A non-numeric index makes parseInt throw NumberFormatException.
			int errindex = Integer.parseInt(strErrorRow);
			if(errindex == row)
				attrs.put("iserror", "true");
		}

		//get frozen columns, may or may not be avail
		Hashtable fixedColumns = _model.getFixedColumns();

		// The fixed column table may be null, and the column filter below treats null as no frozen
		// columns.
		data.addStartTag("Row",attrs);

		// The user agent is read from the session first and from the request header only when the
		// session has none.
		HttpServletRequest servletRequest = ((PageRequest) _request).getServletRequest();
		HttpSession session          = servletRequest.getSession();
	        String      useragent = (String) session.getAttribute("User-Agent");
		if (useragent == null) { // not stored in the session, take it from the request header
			useragent = servletRequest.getHeader("User-Agent");
		}

		for (int i = 0; i < displayedProps.size(); i++)
		{
			XDFormProperty prop = (XDFormProperty) displayedProps.elementAt(i);
			// if the isFixedColumns is true, then render only the frozen column data
			// else only render the non-frozen column data
			if(isFixedColumns){
				addColumn(data, itemSet, prop, row);
			}else{
				// if client is Microsoft Internet Explorer then  scrollable table and freeze columns are supported
				if( !_configData.enableScrollableTable() ||  useragent == null || useragent.indexOf("MSIE") == -1 ||  !_configData.enableFreezeColumns() || fixedColumns == null || !fixedColumns.containsKey ( (String) prop.getUniqueIdentificationString() ) ){
					// In the scrolling pass, a column is skipped only when scrollable tables and
					// frozen columns are both enabled, the user agent contains MSIE, and the
					// property is in the fixed column table. In every other case all columns are
					// written.
					addColumn(data, itemSet, prop, row);
				}
			}
		}
		data.addEndTag("Row");
		// The elapsed time is only used in the debug log.
		long diff = System.currentTimeMillis() - starttime;

		if(Output.Debug)
			Output.writeWithSessionId(_request, "End CSMResultsXMLData->addRow(): Total Time: " + diff
						+ " milliseconds", 5);

	}

	/**
	 * Writes one Col element. The value is formatted, resolved for pictures, possibly marked
	 * multi-line and trimmed to the display length, and gets hyperlink attributes. A normalized
	 * price column may follow it.
	 */
	public void addColumn(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row)
		throws Exception
	{
		if(Output.Debug)
			Output.writeWithSessionId(_request, "Start ResultsXMLData->addColumn()", 5);

		// The base cell attributes come from the superclass. Everything below adds to that same
		// table.
		Hashtable attrs = getColumnAttributes(data, itemSet, prop, row);

		XDDataTypeENC displayType = prop.getDisplayType();
		int suggestedVisibleRows = prop.getSuggestedVisibleRows(); // get the property suggested visible rows
		attrs.put("suggestedVisibleRows", suggestedVisibleRows+""); // add the value as attribute
		String value = null;
		// Float and integer values use the item set's formatted value. Every other type uses the
		// plain string value.
		if (displayType == XDDataTypeENC.FLOAT || displayType == XDDataTypeENC.INTEGER)
			value = itemSet.getFormattedValue(row, prop);
		else
			value = itemSet.getStringValue(row, prop);

        // if its a picture, then call Images to resolve the image url
        if ( value == null ) value = "";
        // Null is turned into an empty string first, so the length and equals calls below can run.
        // Picture values are then resolved through UIHelper.
        if (prop.isPicture() )
            value = UIHelper.parse(_request, value);

		// if suggested value rows more than 1 then we have to render with text area
		if (suggestedVisibleRows > 1 && !value.equals("") ){
			// A cell is multi-line only when the property suggests more than one visible row and
			// the value is not empty.
			attrs.put("multiLineText", "true");
		}else{
			attrs.put("multiLineText", "false");
		}

		// Client side show/hide previous value of truncated column
		int displayLength = prop.getDisplayLength(); // get the display lenght
		int valueLength = value.length(); // value string length
		String actualValue = value;

		// Any setting other than left or right, in any letter case, turns trimming off.
		String trimPosition = _configData.getTrimCellValueByDisplayWidth();
		boolean trimLeftCellValue = false;
		boolean trimRightCellValue = false;
		// Left trimming keeps the end of the value and puts the ellipsis in front. Right trimming
		// keeps the start and puts the ellipsis at the end.
		if( trimPosition.equalsIgnoreCase("left") ){
			trimLeftCellValue = true;
		}
		else if( trimPosition.equalsIgnoreCase("right") ){
			trimRightCellValue = true;
		}

		//  NO need to trim for Boolean Value
		if( displayType != XDDataTypeENC.BOOLEAN )
		{
			// Trimming happens only when the value is longer than the display length. The
			// untrimmed text is then kept in the actualValue attribute.
			if( ( trimLeftCellValue || trimRightCellValue ) && ( valueLength > displayLength) ){
					attrs.put("actualValue", actualValue);

					// Display lengths under 5 get three extra characters. With length 3 and value
					// "ABCDEFGHIJ", right trimming gives "ABCDEF..." and left trimming gives
					// "...EFGHIJ".
					if(displayLength < 5 && value.length() > (displayLength + 3)){
						if( trimRightCellValue )
							value = value.substring(0, displayLength+3 ) + "..." ;
						else if( trimLeftCellValue )
							value = "..." + value.substring( ( valueLength - displayLength - 3), valueLength ) ;
					}
					else if( displayLength >= 5 || value.length() > (displayLength + 3)){
						if( trimRightCellValue )
							value = value.substring(0, displayLength ) + "..." ;
						else if( trimLeftCellValue )
							value = "..." + value.substring( ( valueLength - displayLength ), valueLength ) ;
					}
			}
		}

		// Adds the hyperlink attributes before the Col start tag is written.
		doBuildHyperLinkData(data, itemSet, prop, row, attrs);

                // For multi-line cells, a ColumnValue child holds the full untrimmed text, with
                // newlines escaped, ahead of the displayed text.
                data.addStartTag("Col",attrs);

		// if the properties recommended lines are more than one
		// then we add an extra tag which contains the actual data that is above the SuggestedVisibleRows
		if (suggestedVisibleRows > 1 && !actualValue.equals("") )
			// add the xml string taking escape newline character into consideration
			data.addxmlString("ColumnValue", escapeNewLineCharacter( actualValue ) );

		data.addString(value);
		data.addEndTag("Col");

        // Runs after the Col is closed, so the normalized price cell appears right after the
        // currency cell.
        addColumnForNormalizedPrice(data, itemSet, prop, row); // adds the normalized price column after the currency column

		if(Output.Debug)
			Output.writeWithSessionId(_request, "End ResultsXMLData->addColumn()", 5);
	}

	/**
	 * to add normalized currency price column.
	 * @param data
	 * @param itemSet
	 * @param prop
	 * @param row
	 * @throws Exception
	 */
	protected void addColumnForNormalizedPrice(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row) throws Exception{

		// Adds a cell only in normalized display mode and only for the currency column, matching
		// the extra header from addPropertyForNormalizedPrice.
		SearchResultsData srData = modelManager.getSearchResultsData();

		if( srData.getIsNormalisedDisplay() ) {
			String priceColumnId = ((CSMExResultsModel)_model).getPriceColumnUniqueId();
			String currencyColumnId = ((CSMExResultsModel)_model).getCurrencyColumnUniqueId();

			if( prop.getUniqueIdentificationString().equals(currencyColumnId) ){

				Hashtable attrs = new Hashtable();
				// The price property is taken from the column just before the currency column.
				// getTargetNormalizedPrice relies on the same pair, placing the currency at the
				// price column plus one.
				int currencyColIndex = itemSet.getColumnID(prop);
				XDFormProperty priceProp = itemSet.getXDFormProperty(currencyColIndex - 1);

				attrs.put("isCustomColumn","true");
				attrs.put("displaytype","STRING");
				attrs.put("dbname","CUSTOM_NORMALIZED_PRICE");
				attrs.put("valueAlignment","right");
				// The converted price is formatted in the connection locale, or the plain price is
				// used when the currencies already match.
				String normPrice = getTargetNormalizedPrice(itemSet, priceProp, row);

				// An empty or null price gets a localized explanatory title when one exists. The
				// cell text is then empty.
				if( normPrice == null || normPrice.equals("")){
					String title = LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.NORMALIZED_CURRENCY_MESSAGE");
					if(title != null)
						attrs.put("title",title );
				}
				data.addStartTag("Col",attrs);
				data.addString( normPrice == null ? "" : normPrice );
				data.addEndTag("Col");
				Output.write("Normalized Currency - Custom Column Added.......");
			}
		}
	}

	/**
	 * Fills the row's attribute table with flags and URLs for alternates, accessories, where used,
	 * promotional price, components, alerts, life cycle, manufacturer mapping, attachments and
	 * notes. addRow writes them all on the Row element.
	 */
	protected void doBuildInfoColumnData(XMLData data, XDItemSet itemSet, int row, Hashtable attrs) throws Exception
	{
		// get the appropriate Alternates URLS, WhereUsed URLS and Pricing URLS
		HttpServletRequest request = _request.getServletRequest();
		
		// getHrefCollection is called right after getHTMLResults(2). The hrefCollection value is
		// read here but not used below.
		modelManager.getHTMLResults(2);
		HrefCollection hrefCollection = modelManager.getHrefCollection();
		boolean hasAlternates = false;
		XDItem currXDItem = itemSet.getXDItem(row);
		ItemInfo itemInfo = new ItemInfo(modelManager);
		itemInfo.setXDItem(currXDItem);
                
                String context = SessionUtils.getBaseURL( request );
                String id =  currXDItem.getObjectID();

                String js = null;

		if(Output.Debug)
		    Output.write("In CSMExResultsXMLData.doBuildInfoColumnData: processsing row " + row+"with objid " + currXDItem.getObjectID());

		// The base class code defaults to "MI" when the content type matches none of the cases
		// below.
		String cls = "MI";//EXECUTE_LOGIC_CLASS

		// The checks use == on the interned content type, so they match only constants that are
		// themselves interned, as string literals and compile-time constants are. For example,
		// SUPP_ITEM_WITH_SPEC gives "SI".
		String contentType = modelManager.getContentType().intern();
		// The encoded class code becomes BASE_CLASS in every Jasper link and the fourth argument
		// of each javascript link.
		if(contentType == DiscoveryConstants.MANUFACTURER_ITEM || contentType == DiscoveryConstants.MANU_ITEM_WITH_SPEC){
		   cls = "MI";
		}else if(contentType == DiscoveryConstants.SUPPLIER_ITEM || contentType == DiscoveryConstants.SUPP_ITEM_WITH_SPEC){
		   cls = "SI";
		}else if(contentType == DiscoveryConstants.INTERNAL_ITEM || contentType == DiscoveryConstants.INT_ITEM_WITH_SPEC){
		   cls = "II";
		}else if(contentType == DiscoveryConstants.COMMERCIAL){
		   cls = "Part - VIP";
		}else if(contentType == DiscoveryConstants.MILITARY){
		   cls = "Military Part - MIL";
		}

		// ***** Handle if the item has Alternates
		if( modelManager.getContentType().equals(DiscoveryConstants.MANUFACTURER_ITEM) || modelManager.getContentType().equals(DiscoveryConstants.MANU_ITEM_WITH_SPEC) ){
		  // Alternates are checked per item kind using equals. Commercial and military content
		  // always counts as having alternates.
		  hasAlternates = itemInfo.hasMRA();
		}else if( modelManager.getContentType().equals(DiscoveryConstants.SUPPLIER_ITEM) || modelManager.getContentType().equals(DiscoveryConstants.SUPP_ITEM_WITH_SPEC)){
		  hasAlternates = itemInfo.hasSRA();
		}else if( modelManager.getContentType().equals(DiscoveryConstants.INTERNAL_ITEM)|| modelManager.getContentType().equals(DiscoveryConstants.INT_ITEM_WITH_SPEC) ){
		  hasAlternates = itemInfo.hasIRA();
		}else if( modelManager.getContentType().equals(DiscoveryConstants.COMMERCIAL) || modelManager.getContentType().equals(DiscoveryConstants.MILITARY) ){
		    hasAlternates = true;
		}


		String objId = currXDItem.getObjectID();

		// ROWID is the absolute row, for example relative start 50 plus row 3 gives 53. BASE_CLASS
		// is URL-encoded because codes such as "Part - VIP" contain spaces.
		String commonParams =  "&OBJID=" + objId + "&ROWID=" + String.valueOf(_model.getRelativeStartingIndex()+row) + "&BASE_CLASS=" + UIHelper.encodeURL(cls);

		if( hasAlternates )
		{
			String alternatesURL = null;
			StringBuffer sb = null;
			// Non-reference sources link to the item details page on its ALT tab. A reference or
			// null source gets a js_RefItem javascript call instead.
			if(modelManager.getSourceType() != null && !modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ) {
				alternatesURL = SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
				sb = new StringBuffer(alternatesURL);
				sb.append(commonParams);
				sb.append("&ITEM_TAB=ALT");

				attrs.put("hasAlternates", "true");
				attrs.put( "alternatesURL", sb.toString() );
				Output.write("**************ALTERNATES ********"+sb.toString());
			}else {
				sb = new StringBuffer();
                                String invokerPage = "CSMExResultsPage";
                                js = "javascript:js_RefItem('"+context+"','Alternates','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                                sb.append(js);
                                attrs.put( "refAlternatesURL", sb.toString() );
				attrs.put("hasRefAlternates", "true");
			}
		}
		// *****   Handle if an item has accessories.
		boolean isAccessories = itemInfo.hasAccessories();
		// Accessories are linked only for supplier item content from a non-reference source. There
		// is no javascript form for reference content.
		if((modelManager.getContentType().equals(DiscoveryConstants.SUPPLIER_ITEM) || modelManager.getContentType().equals(DiscoveryConstants.SUPP_ITEM_WITH_SPEC)) && isAccessories) {
		  String accessoriesURL = null;
		  StringBuffer sb = null;
		  if(modelManager.getSourceType() != null && !modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ) {
		  	accessoriesURL = SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
			sb = new StringBuffer(accessoriesURL);
			sb.append(commonParams);
			sb.append("&ITEM_TAB=ACC");
			attrs.put("hasAccessories", "true");
			attrs.put( "accessoriesURL", sb.toString() ); // the accessories URL
		  }
		}

		// ****** add the URLs to show the WhereUsed Tab
		boolean isWhereUsed = itemInfo.hasWhereUsed();
		// Where-used links always go to the item component template, whatever the source type, and
		// also pass the class code as EXECUTE_LOGIC_CLASS.
		if (isWhereUsed)
		{
			String whereUsedURL = SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.EXCAL_ITEM_COMPONENT_TEMPLATE);

			StringBuffer sb = new StringBuffer(whereUsedURL);
			sb.append(commonParams);
			sb.append("&ITEM_TAB=KIT");
			sb.append("&invokedComponent=CSMWhereUsedComponent");
			sb.append("&TAB_KEY=WHEREUSED");
            sb.append("&invokerPage=CSMExResultsPage");

            //  To execute business logic on the server
			sb.append("&EXECUTE_LOGIC_CLASS=" + cls);

			attrs.put("hasWhereUsed", "true");
			attrs.put("whereUsedURL", sb.toString());
			Output.write("******************WHEREUSED**********"+sb.toString());
		}
		//*****  add the URLs to show the Pricing Tab
		boolean bPromoPrice = DiscoveryConstants.ENABLE_PRICING;
		// A promotional price link needs the global pricing flag and a hasPromoPrice result other
		// than -1.
		if(bPromoPrice && itemInfo.hasPromoPrice() != -1)
		{
            String promoPriceURL = SessionUtils.createJasperLink(request, _request.getServletResponse(), DiscoveryConstants.EXCAL_ITEM_COMPONENT_TEMPLATE);
            StringBuffer sb = new StringBuffer(promoPriceURL);
            sb.append(commonParams);
            sb.append("&ITEM_TAB=PRICE");
            sb.append("&invokedComponent=CSMPricingTabComponent");
            sb.append("&TAB_KEY=PRICE");
            sb.append("&invokerPage=CSMExResultsPage");
			sb.append("&PRICING_EVENT=showPromotion");

			attrs.put( "hasPromoPrice", "true" ); // there is price
			attrs.put( "promoPriceURL", sb.toString() ); // the promotional price URL
			Output.write("******************PROMOTION PRICE**********"+sb.toString());
		}

		//*****  add the URLs to show the Components Tab if appropriate
		boolean hasComponents = itemInfo.hasComponents();
		// The components link uses the same template as where-used, but with the COMP tab, the BOM
		// viewer component and the promotion event.
		if (hasComponents)
		{
			String componentsURL =  SessionUtils.createJasperLink(request, _request.getServletResponse(), DiscoveryConstants.EXCAL_ITEM_COMPONENT_TEMPLATE);
            StringBuffer sb = new StringBuffer(componentsURL);
            sb.append(commonParams);
            sb.append("&ITEM_TAB=COMP");
            sb.append("&invokedComponent=CSMBOMViewerComponent");
            sb.append("&TAB_KEY=COMPONENTS");
            sb.append("&invokerPage=CSMExResultsPage");

            //  To execute business logic on the server
            sb.append("&EXECUTE_LOGIC_CLASS=" + cls);

			sb.append("&PRICING_EVENT=showPromotion");
			attrs.put("hasComponents", "true");
            attrs.put( "componentsURL", sb.toString() );
			Output.write("******************COMPONENTS**********"+sb.toString());
		}
		// alerts, life cycle and manufacturer item links for commercial and military content
        boolean hasAlerts = false;
        // Alerts, life cycle and manufacturer mapping are checked only for commercial or military
        // content. For every other type the three flags stay false.
        boolean hasLifeCycleInfo = false;
        boolean hasMI2EDMapping = false;
        if (modelManager.getContentType().equals(DiscoveryConstants.COMMERCIAL))
        {
            if ( DiscoveryConstants.DEBUG )
                System.out.println(" Calling hasVIPAlerts ");
            hasAlerts = itemInfo.hasVIPAlerts();
            hasLifeCycleInfo = itemInfo.hasLifeCycleInfo();
            hasMI2EDMapping = itemInfo.hasMI2EDMapping();
            if ( DiscoveryConstants.DEBUG )
                System.out.println(" VIP : hasAlerts  " + hasAlerts+ "  hasLifeCycleInfo " + hasLifeCycleInfo+ " hasMI2EDMapping "+hasMI2EDMapping);
        }
        if (modelManager.getContentType().equals(DiscoveryConstants.MILITARY)) {
            if ( DiscoveryConstants.DEBUG )
                System.out.println(" Calling hasMILAlerts ");
            hasAlerts = itemInfo.hasMILAlerts();
            hasLifeCycleInfo = itemInfo.hasLifeCycleInfo();
			hasMI2EDMapping = itemInfo.hasMI2EDMapping();
            if ( DiscoveryConstants.DEBUG )
                System.out.println(" MIL : hasAlerts  " + hasAlerts + "  hasLifeCycleInfo " + hasLifeCycleInfo+ " hasMI2EDMapping "+hasMI2EDMapping);
        }
		// These three kinds of link are always javascript js_RefItem calls, with the category name
		// as the second argument.
		if (hasAlerts) {

                    StringBuffer sb = new StringBuffer();

                    sb = new StringBuffer();
                    String invokerPage = "CSMExResultsPage";
                    js = "javascript:js_RefItem('"+context+"','Alerts','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                    sb.append(js);
                    attrs.put( "refAlertsURL", sb.toString() );
				attrs.put("hasRefAlerts", "true");
            }
            if (hasLifeCycleInfo) {

                StringBuffer sb = new StringBuffer();

                sb = new StringBuffer();
                String invokerPage = "CSMExResultsPage";
                js = "javascript:js_RefItem('"+context+"','LCM','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                sb.append(js);
                attrs.put( "refLCM_URL", sb.toString() );
												attrs.put("hasRefLCM", "true");

            }
			if (hasMI2EDMapping) {

                StringBuffer sb = new StringBuffer();

                sb = new StringBuffer();
                String invokerPage = "CSMExResultsPage";
                js = "javascript:js_RefItem('"+context+"','ManufacturerItem','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                sb.append(js);
                attrs.put( "refMI2ED_URL", sb.toString() );
				attrs.put("hasRefMI2ED", "true");
            }

		//*****  add the URLs to show the Attachments Tab if appropriate
		int rowAttachments = itemInfo.getNoOfAttachments();

		// hasAttachments holds the attachment count as text, for example "0", unlike the other has
		// flags, which are "true" or left out.
		attrs.put("hasAttachments", rowAttachments + "");
		if (rowAttachments > 0) {

            if(modelManager.getSourceType() != null && !modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ) {
                    String queryString = commonParams + "&ITEM_TAB=DOC";
                    String attachmentsURL = "";
                    // A single attachment opens the attachment page directly. Two or more open the
                    // DOC tab of the item details page.
                    if(rowAttachments == 1) {
                          attachmentsURL =  SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.ATTACHMENT_TEMPLATE);
                    }else{
                          attachmentsURL =  SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
                    }
                    attrs.put( "attachmentsURL", attachmentsURL+queryString );
            }else{
                    StringBuffer sb = new StringBuffer();
                    sb = new StringBuffer();
                    String invokerPage = "CSMExResultsPage";
                    js = "javascript:js_RefItem('"+context+"','Attachments','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                    sb.append(js);
                    attrs.put( "refAttachmentsURL", sb.toString() );
                    attrs.put( "hasRefAttachments", "true" );
            }
		}

		//*****  add the URLs to show the Notes Tab if appropriate
		int rowNotes = itemInfo.getNoNotes();
		// Notes follow the same source-type split: a Jasper details link on the NOTE tab, or a
		// javascript call for reference or null sources.
		if (rowNotes > 0){

            if(modelManager.getSourceType() != null && !modelManager.getSourceType().equals(DiscoveryConstants.REFERENCE) ) {
                    String queryString = commonParams + "&ITEM_TAB=NOTE";
                    String notesURL =  SessionUtils.createJasperLink(request,_request.getServletResponse(), DiscoveryConstants.ITEM_DETAILS_TEMPLATE);
                    attrs.put( "hasNotes", "true" );
                    attrs.put( "notesURL", notesURL+queryString );
            }else{
                StringBuffer sb = new StringBuffer();
                String invokerPage = "CSMExResultsPage";
                js = "javascript:js_RefItem('"+context+"','Notes','"+id+ "','" + cls + "','" + invokerPage + "')" ;
                sb.append(js);
                attrs.put( "refNotesURL", sb.toString() );
                attrs.put( "hasRefNotes", "true" );
            }
		}
	}

    	// Hyperlinks columns which have relationship with other classes' properties
    	protected void doBuildHyperLinkData(XMLData data, XDItemSet itemSet, XDFormProperty prop, int row, Hashtable attrs) throws Exception{
            // Looks for the first href property mapped to this column's index and writes its link
            // into the cell attributes. Columns with no mapping get no link attributes.
            HttpServletRequest request = _request.getServletRequest();
            HrefCollection hrefColl = modelManager.getHrefCollection();
            XDForm resultForm = _model.getCurrentXDForm();
            XDItem currXDItem = itemSet.getXDItem(row);
            String objId = currXDItem.getObjectID(); // Get ITEMOBJID
            String baseClass = prop.getBaseXDClass().getName();

            String hyperLinkURL = null;// URL to link to ressource information page
            String queryStr = null;// formatted query string to add to URLs
            String context = SessionUtils.getBaseURL( request );

            String invokerPage = "CSMExResultsPage";

            // The href list may be null, in which case the loop runs zero times.
            ArrayList hrefPropList = hrefColl.getValidHrefProperty(resultForm);
            XDFormProperty _ptrProp = null;
            if(prop.isPointer()){
            	_ptrProp = prop;
            }

            // The column index does not change inside the loop. Entries with another mapped index
            // are skipped with continue.
            for(int i=0; (hrefPropList != null) && (i < hrefPropList.size()); i++){
                String template = "";
                HrefProperty hrefProp = (HrefProperty)hrefPropList.get(i);
                int colIdx = currXDItem.getColumnID(prop);
                if(hrefProp != null && hrefProp.getMappedIndex() == colIdx){
                    template = hrefProp._templateName;
                }else{
                    continue;
                }

                String columnAlias = prop.getUniqueIdentificationString();
                XDObject val = null;
                // For a pointed primary key, the pointer value is read through the pointer
                // property. A failure is logged and val stays null, so the link simply has no
                // PTROBJID.
                if( prop != null && prop.isPointedPrimaryKey() ){
                	try{
                		val = currXDItem.getPointerValue(  (XDFormProperty) prop.getPointerXDProperty() );
                	}	catch(Exception ex){
                		Output.write("In CSMExResultsXMLData.doBuildHyperLinkData() - EXCEPTION while building the PTROBJID key..." + ex.getLocalizedMessage());
                	}
                }else if(prop.isCrossClass()){
                    // For a cross-class property, the related object pointer on the result form,
                    // reached through the relation path, gives the pointed object.
                    XDRelationPath path = prop.getXDRelationPath();
                    if( path != null ){
                    	XDFormProperty spProp = (XDFormProperty)resultForm.getRelatedObjectPointer(path);
                    	if(spProp != null){
                    		val = currXDItem.getPointerValue(spProp);
                    	}
                    }
                }

                // Vendor view classes behave like a company search,
                // so their columns link to the javascript function for company results.
                if( !prop.getOwningXDClass().getDBName().equals("V_VMF_CLASS") && !prop.getOwningXDClass().getDBName().equals("V_MILCAGE") ){
		    // Ordinary classes get a Jasper link with OBJID, ROWID, SCHEMA set to the column
		    // alias, and the encoded base class. PTROBJID is added only for a resolved,
		    // non-null-id pointer.
		    hyperLinkURL = SessionUtils.createJasperLink(request,_request.getServletResponse(), template);
		    hyperLinkURL = hyperLinkURL + "&OBJID=" + objId;
		    hyperLinkURL = hyperLinkURL + "&ROWID=" + String.valueOf(_model.getRelativeStartingIndex()+row);			
		    hyperLinkURL = hyperLinkURL + "&SCHEMA=" + columnAlias;
		    hyperLinkURL = hyperLinkURL + "&BASE_CLASS=" + UIHelper.encodeURL(baseClass);
                    if(val != null && !val.isNullID())
                        hyperLinkURL = hyperLinkURL + "&PTROBJID=" + val.getObjectID();
                    attrs.put( "hyperLink", "true" );
                }else{

                    StringBuffer linkItemDet = new StringBuffer();
                    // The two vendor view classes link to js_RefCompany instead. V_MILCAGE uses
                    // its own class code, and V_VMF_CLASS keeps this default.
                    String _cls = "Manufacturer - VIP";

                    if( prop.getOwningXDClass().getDBName().equals("V_MILCAGE"))
                    	_cls = "H4 CAGE Code - MIL";

                    // For commercial and military content the company link uses the pointed-to
                    // object's id instead of the row's. If val was not resolved above, the row's
                    // id is kept.
                    if( val != null && ((modelManager.getContentType().equals(DiscoveryConstants.COMMERCIAL)) || (modelManager.getContentType().equals(DiscoveryConstants.MILITARY))) ){
                            objId = val.getObjectID();
                    }

                    queryStr = "javascript:js_RefCompany('"+context +"','"+objId+ "','" + _cls + "','" + invokerPage + "')" ;

                    linkItemDet = linkItemDet.append(queryStr);

	    		hyperLinkURL = linkItemDet.toString();
                    attrs.put("isRefCompanyLink", "true" );
	    	}
                // Both branches set hyperLinkURL, but only the Jasper branch marks hyperLink as
                // true.
                attrs.put("hyperLinkURL", hyperLinkURL);
            // Stops after the first matching href property, so a column carries at most one link.
            break;
        }
	} // CSMExResultsXMLData.doBuildHyperLinkData()

	/**
	 * Writes the SELECT_CATEGORY drop-down. A bottom node category gives one fixed option. Known
	 * bottom classes with a count of at least one give a summary option plus one option per class.
	 * Unknown bottom classes give a summary option and possibly a GET_ALL option.
	 */
	protected void doBuildCategoryList (XMLData data) throws Exception
	{
		//get localized resources
        LocaleBuiltin i2Locale = SessionUtils.getI2Locale(_request.getServletRequest());

		//get data
		SearchResultsData srData = modelManager.getSearchResultsData();
		CategoryListManager categoryListMgr = srData.getCategoryListMgr();
		ItemResult itemResult = srData.getResult();
		// The result's bottom classes may be null, and that choice picks the third layout below.
		XDClass[] classes = itemResult.getBottomClasses();
		Hashtable attrs = new Hashtable();

        // A missing CategoryListManager aborts the whole toXML call with a DiscoveryException.
        if(categoryListMgr == null)
        	throw new DiscoveryException("Null CategoryListManager object found in model manager");

        String startingClassLabel = modelManager.getStartingXDClass().getLabel();

        XDClass nodeCategory = categoryListMgr.getNodeCategory();

        String nodeCategoryLabel = null;
        // SHOW_DISPLAY_LABEL chooses between display labels and internal names throughout this
        // method.
        if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
        	nodeCategoryLabel = nodeCategory.getLabel();
        else
        	nodeCategoryLabel = nodeCategory.getName();


        int countCategories = categoryListMgr.getCategoryCount();
        Output.write("countCategories:: "+countCategories);

        // A bottom node category has no subcategories, so the list gets "none" as its script and
        // one option with index -1.
        if(nodeCategory.isBottomClass()){
        	attrs.clear();
        	attrs.put("dropDownName", "SELECT_CATEGORY");
        	attrs.put("javascript","none");
			data.addStartTag("CategoryList", attrs);
			attrs.clear();

			Output.write("nodeCategory is bottom class....");
			XDClass bottomClass = nodeCategory;

			attrs.put("indexValue", "-1");
			if(bottomClass != null){
				if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
					attrs.put("displayName", bottomClass.getLabel() );
				else
					attrs.put("displayName", bottomClass.getName() );
			}else{
				attrs.put("displayName", nodeCategoryLabel);
				Output.write("Adding Category List with nodeCategoryLabel "+nodeCategoryLabel);
			}
			data.addStartTag("Option", attrs);

			data.addEndTag("Option");
        }else if ( classes != null && (countCategories>=1) )
        {
		    	// This list calls dispathShowResultsForSelectedCategory, so picking an option
		    	// shows results for that category.
		    	attrs.clear();
		    	// add drop down
		    	//add drop down attributes and parent node to print localized category name rather than value
		    	attrs.put("dropDownName", "SELECT_CATEGORY");
			attrs.put("javascript","dispathShowResultsForSelectedCategory");
			data.addStartTag("CategoryList", attrs);
			attrs.clear();
		    //add drop down item option
			Output.write("countCategories = " + countCategories+" classes = "+classes);
			String categoryText = "";
		    // An active index of -1 means the node category itself is selected, so the summary
		    // option is marked.
		    int idx = categoryListMgr.getActiveCategoryIndex();
			//if node category is starting class, the "All items matching" label is used instead of node category's label
			if (nodeCategory.getLabel().equals(startingClassLabel))
			{
				// Example: with 4 categories, a node equal to the starting class shows "4 " plus
				// the all-matching text. Any other node shows its label followed by the count and
				// the subcategory word, singular when the count is 1.
				categoryText = countCategories+" "+i2Locale.Text().getString("RESULT_TXT_ALL_MATCHING");
			}
			else
			{
				//format text apprpriately
				if(countCategories == 1)
					categoryText = nodeCategoryLabel+" ("+countCategories+" "+i2Locale.Text().getString("RESULT_SUBCATEGORY")+")";
				else
					categoryText = nodeCategoryLabel+" ("+countCategories+" "+i2Locale.Text().getString("RESULT_SUBCATEGORIES")+")";
			}
			attrs.put("indexValue", "-1"); // index -1 indicates node category rather than active category
			attrs.put("displayName", categoryText);
		    if(idx == -1)
		    	attrs.put("selected","yes");
		    data.addStartTag("Option", attrs);
			data.addEndTag("Option");
		    // Each bottom class becomes an option whose indexValue is its position in the array,
		    // matched against the active index.
		    for (int i = 0; classes != null && i < classes.length; i++)
		    {
		    		attrs.clear();
			    String label = null;
			    if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
			    	label = classes[i].getLabel();
			    else
			    	label = classes[i].getName();

			    	// The option value is the array index as text, not the class name.
			    	attrs.put("indexValue", String.valueOf(i) );
				attrs.put("displayName", label );
				if(idx == i)
					attrs.put("selected","yes");
				data.addStartTag("Option", attrs);
				data.addEndTag("Option");
	    		}
	    	}else if( classes == null ){
	    		// With no bottom classes known, the list calls dispathGetAllBottomClasses so they
	    		// can be fetched on request.
	    		attrs.clear();
		    	// add drop down
		    	//add drop down attributes and parent node to print localized category name rather than value
		    	attrs.put("dropDownName", "SELECT_CATEGORY");
			attrs.put("javascript","dispathGetAllBottomClasses");
			data.addStartTag("CategoryList", attrs);
			attrs.clear();
		    //add drop down item option
			Output.write("classes == null");
			String categoryText = "";
			//if node category is starting class, the "All items matching" label is used instead of node category's label
			if (nodeCategory.getLabel().equals(startingClassLabel))
			{
				categoryText = i2Locale.Text().getString("RESULT_TXT_ALL_MATCHING");
			}
			else
			{
			    // format text apprpriately
			    categoryText = nodeCategoryLabel;
			}
			attrs.put("indexValue", "-1"); // index -1 indicates node category rather than active category
			attrs.put("displayName", categoryText);
		    data.addStartTag("Option", attrs);
			data.addEndTag("Option");
			String contentType   = modelManager.getContentType();
        	String sourceType   = modelManager.getSourceType();
        	// GET_ALL is offered when the content or source type is missing, for internal item
        	// content, or for a reference source. For example, internal company content gets no
        	// GET_ALL.
        	if( !(contentType != null && sourceType != null ) || (sourceType.equals("INTERNAL") && CommonUtils.isItemContentType(contentType)) || (sourceType.equals(DiscoveryConstants.REFERENCE)) ){
	        	categoryText =  i2Locale.Text().getString("RESULT_GET_ALL_BOTTOM_CLASSES");
	        	attrs.put("indexValue", "GET_ALL");
				attrs.put("displayName", categoryText);
				data.addStartTag("Option", attrs);
				data.addEndTag("Option");
			}
	    	}

	    // The CategoryList end tag is written here for every case above.
	    data.addEndTag("CategoryList");
	}


	/**
	 * Writes a CategoryPath for the active category, but only when the find page's configuration
	 * is internal item content or comes from a reference source. Any exception is logged and
	 * caught, so toXML goes on without the path.
	 */
	protected void doBuildCategoryHierarchyPath(XMLData data) throws Exception{

	    try{
	      	Output.write("In CSMExResultsXMLData.doBuildCategoryHierarchyPath() - START");
	      	SearchResultsData srData = modelManager.getSearchResultsData();
	      	CategoryListManager tabObject = srData.getCategoryListMgr();
		    // The active category name is resolved to a class by name on the current connection.
		    String tblLabel = tabObject.getActiveCategoryName();
	      	XDClass currClass = modelManager.getConnection().getXDClassByName(tblLabel);

	      	SearchPreference spref = srData.getFindPageSearchPref();
	      	String formId = null;
	      	// The configuration is chosen through the advanced or the simple form id, depending on
	      	// how the find page search was set up.
	      	if(spref.getIsAdvanced()){
	      		formId = spref.getAdvFormId();
	      	}else{
	      		formId = spref.getSimpleFormId();
	      	}
	      	DiscoverySystemConfig dsc = modelManager.getDiscoverySystemConfigurations();
	      	Configuration config = dsc.getConfigurationForOBJ_ID(formId);
	      	XDClass startingXDClass = modelManager.getStartingXDClass();

			SearchForm srchForm = srData.getSearchForm();
			// The path starts by default at the starting class name.
			String startingClassLabel = startingXDClass.getName();
			XDClass owningXDClass = srchForm.getXDForm().getOwningXDClass();

	      	if( config != null ){

	      		Output.write("Latest Result configuration is contentType = "+config.getContentType()+" sourcetype = "+config.getSourceType());

	      		if( ( CommonUtils.isItemContentType(config.getContentType()) && config.getSourceType().equals("INTERNAL"))
					|| config.getSourceType().equals(DiscoveryConstants.REFERENCE) ){

	      			// start the path at the search form's owning class when it is a subclass of the starting class
					if( !owningXDClass.getDBName().equals(startingXDClass.getDBName()) && owningXDClass.isSubclassOf(startingXDClass) ){
						// It starts at the search form's owning class instead when that class has
						// a different DB name and is a subclass of the starting class.
						startingClassLabel = owningXDClass.getName();
						Output.write("config owner = "+startingClassLabel+" config label = "+config.getConfigLabel());
	      			}

		      		// Names are fetched only when display labels are shown, because
		      		// addCategoryPathData otherwise uses the labels as names.
		      		ArrayList hierLabels = getHierarchyLabels( currClass, startingClassLabel );
					Output.write( "got HIERARCHY_LABELS as "+hierLabels + " size = "+hierLabels.size());
					ArrayList hierNames = null;
					if ( DiscoveryConstants.SHOW_DISPLAY_LABEL ){
						hierNames = getHierarchyNames( currClass, startingClassLabel );
					}
					addCategoryPathData(data, hierLabels, hierNames);
	      		}
			}else{
				Output.write("Latest Result configuration is null");
			}
		}catch(Exception ex){
			Output.write("Exception: "+ex.toString());
			ex.printStackTrace();
		}
		Output.write("In CSMExResultsXMLData.doBuildCategoryHierarchyPath() - END");
	}

	/**
	* Returns the linear ordered list of class names from the
	* classHierarchy path including the starting XD class of the model.
	*/
	protected ArrayList getHierarchyNames(XDClass bottomClass, String startingClassLabel)
		throws XDException
	{
			// Walks up the parent chain from the bottom class, adding each name to the front,
			// until the starting name is met. For Resistor → Passive → Parts with start Parts, the
			// result is [Parts, Passive, Resistor].
			ArrayList nameList = new ArrayList();
			boolean addStartClass = false;
			XDClass currClass = bottomClass;
			// If the starting name is never met, the walk ends at the root and the list holds
			// every ancestor, with no start entry.
			while (currClass != null)
			{
				if(currClass.getName().equals(startingClassLabel))
				{
					addStartClass = true;
					break;
				}
				else{
					nameList.add(0, currClass.getName());
				}
				currClass = currClass.getParent();
			}
			// The start entry is added only when the walk actually reached it. A bottom class
			// equal to the start gives a one-element list.
			if(addStartClass)
				nameList.add(0, startingClassLabel);

			return nameList;
	}

	/**
	* Returns the linear ordered list of class labels from the
	* classHierarchy path including the starting XD class of the model.
	*/
	protected ArrayList getHierarchyLabels(XDClass bottomClass, String startingClassLabel)
		throws XDException
	{
		// Same walk as getHierarchyNames, so both lists have the same length and order. Here the
		// label or the name is chosen by SHOW_DISPLAY_LABEL.
		XDClass currClass = bottomClass;
			ArrayList labelList = new ArrayList();
			boolean addStartClass = false;
			while (currClass != null)
			{
				if(currClass.getName().equals(startingClassLabel)){
					addStartClass = true;
					break;
				}else{
					if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
						labelList.add(0, currClass.getLabel() );
					else
						labelList.add(0, currClass.getName() );
				}

				currClass = currClass.getParent();

			}
			// After the break, currClass is the starting class itself, so its own label or name
			// goes at the front.
			if(addStartClass){
				if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
					labelList.add(0, currClass.getLabel() );
				else
					labelList.add(0, currClass.getName() );
			}
			return labelList;
	}

	/**
	* Adds the content for the category hierarchy path element to the XML.
	* <p>The hierarchy of nodes is ordered with the root node element appearing first in the linear
	* ordered list and the leaf node last.
	* @param data A <code>XMLData</code> object representing the current XML content
	* @param catList a linear ordered <code>ArrayList</code> (top down) of <code>String</code>
	*	objects representing the class labels in the hierarchy path
	* @param catListNames the class names matching <code>catList</code>, used when display labels are shown
	*/
	protected void addCategoryPathData(XMLData data, ArrayList catList, ArrayList catListNames)
	{
		// Writes one Category per path entry, root first. When display labels are shown,
		// catListNames must be non-null and at least as long as catList.
		Hashtable attrs = new Hashtable();
		// The size attribute is the entry count as a decimal string.
		attrs.put("size", new StringBuffer().append(catList.size()).append("").toString());
		data.addStartTag("CategoryPath", attrs);
		for (int i = 0; i < catList.size(); i++)
		{
			attrs.clear();
			attrs.put("categoryLabel",(String)catList.get(i));
			// Without display labels, the label list doubles as the name list and catListNames is
			// not read.
			if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
				attrs.put("categoryName",(String)catListNames.get(i));
			else
				attrs.put("categoryName",(String)catList.get(i));
			data.addStartTag("Category", attrs);
			data.addEndTag("Category");
		}
		data.addEndTag("CategoryPath");
	}


	//generates xml tag of form <BatchSizes><BatchSize>200</BatchSize><BatchSize>2000</BatchSize>..</BatchSizes>
	//which is used to create dropdown for rows per page
	public void writeBatchSizes(XMLData data, ResultsModel resultsModel) throws Exception
	{
		// The list starts at the minimum count and steps up to the maximum, then adds a final
		// entry for MAX_BATCH_SIZE.
		if(Output.Debug)
			Output.writeWithSessionId(_request, "Start CSMResultsXMLData->writeBatchSizes()", 5);

		long starttime = System.currentTimeMillis();

		//batch sizes from which user can choose
		data.addStartTag("BatchSizes");

		// The model's current batch size decides which entry is marked selected.
		int currBatchSize = resultsModel.getBatchSize(); // get current batch size from the results model

		int minRecCount = DiscoveryConstants.PERS_GEN_MIN_COUNT;
		int stepRecCount = DiscoveryConstants.PERS_GEN_STEP_COUNT;
		int maxRecCount = DiscoveryConstants.PERS_GEN_MAX_COUNT;

		Hashtable ht = new Hashtable();
		// Example: min 100, step 100, max 500 and a current size of 300 give 100, 200, 300 (Yes),
		// 400 and 500.
		for (int ct = minRecCount; ct <= maxRecCount; ct+=stepRecCount)
		{
			ht.clear(); // clear the attributes
		     //<batchSize>100</batchSize>
			if (ct == currBatchSize)
				ht.put("selected", "Yes");
			else
				ht.put("selected", "No");
			data.addStartTag("BatchSize", ht); // add the start tag <BatchSize>
			data.addString( (new Integer(ct)).toString() ); // add the string value
			data.addEndTag("BatchSize"); // end the tag </BatchSize>
		}
		// add <BatchSize> elements upto max batch size i.e. all records
		ht.clear();
		// The final entry carries title "all" and is selected only when the current size equals
		// MAX_BATCH_SIZE exactly.
		if (DiscoveryConstants.MAX_BATCH_SIZE == currBatchSize)
			ht.put("selected", "Yes");
		else
			ht.put("selected", "No");
		ht.put("title","all");
		data.addStartTag("BatchSize", ht);
		data.addString( (new Integer(DiscoveryConstants.MAX_BATCH_SIZE)).toString());
		data.addEndTag("BatchSize");

		data.addEndTag("BatchSizes");

		long diff = System.currentTimeMillis() - starttime;

		if(Output.Debug)
			Output.writeWithSessionId(_request, "End CSMResultsXMLData->writeBatchSizes(): Total Time: " + diff
						+ " milliseconds", 5);
	}

	/**
	 * @return the normalized currency
	 */
	protected String getNormalizedCurrency()
	{
		// Used by the currency list, the configuration data and the price conversion. A null value
		// leaves out the currency list and the currentCurrency attribute.
		return modelManager.getNormalizedCurrency();
	}

	/**
	 * Returns the price in the row's currency converted to the normalized currency, formatted for
	 * display. It returns an empty string when no price can be given.
	 */
	protected String getTargetNormalizedPrice(XDItemSet xdItemSet, XDFormProperty priceProp, int rowID ) throws Exception{

		Currency currency = modelManager.getCurrency();

		String currentCurrency = getNormalizedCurrency();

		if(Output.Debug){
			Output.write("In CSMResultsXMLData.getTargetNormalizedPrice() - rowID::Current Currency:"+rowID+"::"+currentCurrency);
		}
		String priceColumnId = ((CSMExResultsModel)_model).getPriceColumnUniqueId();
		String currencyColumnId = ((CSMExResultsModel)_model).getCurrencyColumnUniqueId();

		// The currency value is read from the column right after the price column, the same
		// pairing that addColumnForNormalizedPrice uses.
		int priceColID = xdItemSet.getColumnID(priceProp);
		int currencyColID = priceColID + 1;

		String basePrice = xdItemSet.getCanonicalStringValue(rowID, priceColID);
		String baseCurrency = xdItemSet.getStringValue(rowID, currencyColID);

		if(Output.Debug)
			Output.write("In CSMResultsXMLData.getTargetNormalizedPrice() -  baseprice::BaseCurrency:"+basePrice+"::"+baseCurrency);

		// When the row is already in the normalized currency, the item set's formatted price is
		// returned unchanged.
		if( baseCurrency != null && currentCurrency != null && baseCurrency.equals(currentCurrency) ){
			return xdItemSet.getFormattedValue(rowID, priceColID);
		}else{
			// Otherwise the Currency object converts the canonical price string, for example a
			// base price in EUR into USD, and returns it as text.
			String targetPrice  = currency.getTargetPrice(basePrice, baseCurrency, currentCurrency, (ModelManager)modelManager);
			// An empty conversion result, or a base price of "0" or "0.0", gives an empty string.
			// The conversion still runs for zero prices, but its result is dropped.
			if( targetPrice == null || targetPrice.length() == 0 || basePrice.equals("0") || basePrice.equals("0.0") ){
				targetPrice = "";
				if(Output.Debug)
					Output.write("In CSMResultsXMLData.getTargetNormalizedPrice() -  base price may be  null or 0 or 0.0... or either base price or base price UOM is not available to calculate the Target Price");
			}else{

				// format the price with the connection's locale information
				XDLocaleInfo xdLocaleInfo	= _model.getXDConnection().getXDLocaleInfo();

				// The converted text is parsed as a double and reformatted with the connection
				// locale for the price property.
				targetPrice = xdLocaleInfo.formatDouble(Double.parseDouble(targetPrice), priceProp);
			}
			return targetPrice;
		}
	}

	/**
	 * Writes Server_Busy with "yes" or "no" from the model's flag.
	 */
	protected void doBuildOrganizeByCategoryTimeout(XMLData data) {
		Hashtable attrs = new Hashtable();
		CSMExResultsModel resmodel = (CSMExResultsModel)_model;
		String statusPropertyLabel = LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.SERVER_BUSY");

		if ( DiscoveryConstants.DEBUG )
			System.out.println(" resmodel.isServerBusy " + resmodel.isServerBusy);

		// The flag is read directly from the model's isServerBusy field.
		if ( resmodel.isServerBusy ){
			attrs.put( "isServerBusy", "yes");
		}else{
			attrs.put( "isServerBusy", "no");
		}

		data.addStartTag("Server_Busy",attrs);
		data.addEndTag("Server_Busy");
		// The flag is cleared after it is written, so the next render reports "no" unless
		// something sets it again.
		if(resmodel != null){
			resmodel.setIsServerBusy(false);
		}
	}

}
