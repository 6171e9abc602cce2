/*
 * Produces the category browser's XML by running the framework's toXML and then appending CSM
 * elements. These are a SHOW_DISPLAY_LABEL flag, a SearchFor drop-down of search types,
 * JasperLinks for the saved-search pop-up, and a CSMConfigData element of session and
 * configuration flags. Each helper looks up the ModelManager from the servlet request, and the
 * model is cast to CSMExCategoryBrowserModel for its current form id and simple-search flag. The
 * drop-down entries come from CSMExSearchHelper, narrowed by the CSM_SEARCH_TYPE_FILTER_KEY
 * session attribute.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.CategoryBrowserComponent;
import com.i2.ui.excalibur.CategoryBrowserConfigData;
import com.i2.ui.excalibur.CategoryBrowserXMLData;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class CSMExCategoryBrowserXMLData extends CategoryBrowserXMLData {

    protected static final String T_SEARCHFOR = "SearchFor";
    
    public CSMExCategoryBrowserXMLData(XMLData xmlData, CategoryBrowserConfigData configData,
                                       CSMExCategoryBrowserModel model, String pageSessionKey,
                                       CategoryBrowserComponent componentName, PageRequest request)
    throws XDException {
        super(xmlData, configData, model, pageSessionKey, componentName, request);
    }


    public void toXML(XMLData xmlData) throws Exception {
        // starttime is set only when debug output is on, and the elapsed time is computed only
        // under the same check.
        long starttime = 0;
        if (Output.Debug) {
            Output.writeWithSessionId(_request, "Start CSMExCategoryBrowserXMLData->toXML()", 5);
            starttime = System.currentTimeMillis();
        }
        Hashtable attributes = new Hashtable();
        attributes.put("show", String.valueOf(DiscoveryConstants.SHOW_DISPLAY_LABEL));
        // The CSM elements are appended after the inherited output, in the order of the calls
        // below, which fixes their order in the document.
        super.toXML(xmlData);
        xmlData.addStartTag("SHOW_DISPLAY_LABEL", attributes);
        xmlData.addEndTag("SHOW_DISPLAY_LABEL");
        drawSearchForList(xmlData);
        this.doBuildJasperLinks(xmlData);
        addCSMConfigData(xmlData);
        if (Output.Debug){
            long diff = System.currentTimeMillis() - starttime;
            Output.writeWithSessionId(_request,"End CSMExCategoryBrowserXMLData->toXML(): Total Time: "
                                                 + diff + " milliseconds", 5);
        }
    }

   
    /**
     * Emits one empty CSMConfigData element whose attributes hold content type, folder,
     * search-type and feature flags as strings.
     */
    protected void addCSMConfigData(XMLData data) throws Exception {

        HttpServletRequest servletRequest = _request.getServletRequest();
        ModelManager modelManager = SessionUtils.getModelManager(_request.getServletRequest());
        String contentType = modelManager.getContentType();
        String sourceType = modelManager.getSourceType();        
        Hashtable attributes = new Hashtable();
                
        //Add ContentType
        if (contentType != null) {
            // contentLabel is added only for item or company content types, reference variants
            // included; any other type gets just contentType.
            attributes.put("contentType", contentType);
            
            if ((CommonUtils.isItemContentType(contentType)) || (CommonUtils.isReferenceItemsContentType(contentType))) {
              attributes.put("contentLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.ITEMTYPE.TITLE"));
            } 
            else if((CommonUtils.isCompanyContentType(contentType)) || (CommonUtils.isReferenceCompanyContentType(contentType))) {
              attributes.put("contentLabel", LocalizationHelper.getLocalizedAlertMessage(_request, "CSM.CSMExResultsComponent.COMPANYTYPE.TITLE"));
            }             
        }

        //Add isCurrentClassFolder
        CSMExCategoryBrowserModel model = (CSMExCategoryBrowserModel)_model;        
        // The folder flag comes from the type of the model's current XDClass, not from the model's
        // stored folder value, and it is omitted rather than set to false.
        XDClass modelXdCurrentClass = model.getCurrentXDClass();
        if(modelXdCurrentClass != null && modelXdCurrentClass.getType()==XDClassTypeENC.FOLDER){
            attributes.put("isCurrentClassFolder", "true");
        }

        //Add search type filter
        String contentTypeFilter = (String) _request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
        if (contentTypeFilter != null) {
            attributes.put("searchType", contentTypeFilter);
        }
        
        //Add isSmartSearchEnabled
        attributes.put("isSmartSearchEnabled",modelManager.getSearchResultsData().isSmartSearchEnabled()+"");
        
        // The boolean constants become the strings true or false through string concatenation.
        attributes.put("isBrowseEnabled",DiscoveryConstants.SHOW_BROWSE+"");
        attributes.put("isAdvSearchEnabled",DiscoveryConstants.ENABLE_ADVANCED_SEARCH+"");        
        data.addStartTag("CSMConfigData", attributes);
        data.addEndTag("CSMConfigData");
    }
    
    /**
     * Emits an empty JasperLinks element carrying the saved-search manager URL and its pop-up
     * width and height as strings.
     */
    protected void doBuildJasperLinks(XMLData data) throws Exception {
        
        HttpServletRequest req    = this._request.getServletRequest();          
        String savedSearchURL = SessionUtils.createJasperLink(req,            
                                                              _request.getServletResponse(),
                                                              DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE);
        Hashtable attributes = new Hashtable();
        attributes.put("savedSearchURL", savedSearchURL);
        attributes.put("savePatternWidth",Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH));
        attributes.put("savePatternHeight",Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT));        
        data.addStartTag("JasperLinks", attributes);
        data.addEndTag("JasperLinks");                 
    }

  
    /**
     * Writes a SearchFor element with one Option for each drop-down item that has a name, marking
     * as selected the item whose value equals the model's current form id. A null list writes no
     * element at all.
     */
    public void drawSearchForList(XMLData xmlData) throws Exception{        
        ArrayList arrList = getSearchTypeList();
        CSMExCategoryBrowserModel model = (CSMExCategoryBrowserModel)_model;
        
        String selectedObjID = model.getCurrentFormId();
        
        DropDownItem ddItem = null;
        String value = null;
        String name = null;
        Hashtable attrs;
        if(arrList != null) {
            // This table already holds dropDownName and is reused for every Option, so each Option
            // carries dropDownName too. An item with a null value repeats the previous item's
            // configObjID and selected entries.
            attrs = new Hashtable();
            attrs.put("dropDownName", DiscoveryConstants.SEARCH_TYPE_SELECTOR_ELEM_NAME);
            xmlData.addStartTag(T_SEARCHFOR, attrs);
            for (int i=0; i<arrList.size(); i++) {
                ddItem = (DropDownItem)arrList.get(i);
                name = ddItem.getName();
                if(name != null) {
                    attrs.put("contentTypeName", name);
                    value = ddItem.getValue();
                    Output.write("CSMExCategoryBrowserXMLData.drawSearchForList(): ContentTypeId in the list is " + value );
                    if ( value != null ) {
                        attrs.put("configObjID", value);
                        // With no current form id, every option with a value is marked no.
                        if (value.equals(selectedObjID)) {
                            attrs.put("selected", "yes");
                        }else{ 
                            attrs.put("selected", "no");
                        }
                    }
                    xmlData.addStartTag("Option", attrs);
                    xmlData.addEndTag("Option");
                }
            }
            xmlData.addEndTag(T_SEARCHFOR);
        }
    }

    /**
     * Gathers what CSMExSearchHelper needs: the model's current form id and simple-search flag,
     * the session's ModelManager and locale, and the optional search-type filter from the session.
     */
    public ArrayList getSearchTypeList() throws Exception {
        CSMExCategoryBrowserModel model = (CSMExCategoryBrowserModel)_model;
        String currFormId = model.getCurrentFormId();
        Output.write("CSMExCategoryBrowserXMLData.getSearchTypeList(): currentFormId is " + currFormId);
        boolean isSimple = model.isSimpleSearchMode();
        ModelManager modelManager = SessionUtils.getModelManager(_request.getServletRequest());
        LocaleBuiltin i2Locale = SessionUtils.getI2Locale(_request.getServletRequest());
        String contentTypeFilter = (String)_request.getSessionAttribute("CSM_SEARCH_TYPE_FILTER_KEY");
        return CSMExSearchHelper.getSearchTypeList(modelManager, i2Locale,
                                                contentTypeFilter,
                                                isSimple, currFormId);
    }

}
