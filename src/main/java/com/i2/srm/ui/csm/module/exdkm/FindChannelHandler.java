/*
 * Builds the XML that the web side uses to draw the find channel, in either smart search or
 * advanced (form based) search mode. invoke stores the page request, initialize loads the
 * per-session FindChannelModel and a FindChannelUtil bound to that request, and handleEvent then
 * picks a rendering method from the EVENT parameter. Each rendering method writes one start tag
 * with attributes into the request's XMLData, nests the search-type dropdown inside it, and closes
 * the tag. Advanced mode also writes a DBProperty element for each displayed non-pointer form
 * property. The model's advanced flag stays in the session and steers doSearchForChange on later
 * requests.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDVVTypeENC;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DropDownItem;
import com.i2.ui.excalibur.srm.ChannelException;
import com.i2.ui.excalibur.srm.ChannelHandler;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * This class drives the Find Channel. SmartSearch and Advanced Search (Form Based) are
 * implemented in the doSmartSearch and doAdvancedSearch methods respectively.
 * The details about the search combo, smart/advanced search settings, type of event etc
 * are communicated to the web side in the form of xml data.
 * doDefaultSearch decides whether to call smart search or advanced search
 * depending on the advanced flag.
 */
public class FindChannelHandler extends ChannelHandler {

    /**
     * Element names for the XML: T_PROPERTY wraps each advanced form field, T_ADVSEARCH the whole
     * advanced block, and T_SEARCHFOR the search-type dropdown.
     */
    static final public String T_PROPERTY    = "DBProperty";
    static final public String T_ADVSEARCH   = "AdvancedSearch";
    static final public String T_SEARCHFOR   = "SearchFor";

    /**
     * Nothing in this class changes this value, so addPropertyAttributes sees INTERNAL and offers
     * valid values for every non-boolean property.
     */
    String _sourceType = "INTERNAL";

   /**
    * These four fields are set by invoke and initialize and are read by every other method, so
    * initialize must run before any do* method is called.
    */
   FindChannelUtil findChannelUtil;
   FindChannelModel model;
   // Jasper page request
   PageRequest request;
   /**
    * Stays null if FindChannelUtil returns no locale; the rendering methods then leave out the
    * localized tip and clear-fields attributes.
    */
   LocaleBuiltin i2Locale = null;

    /**
     * The request is stored before initialize because initialize reads it. Any failure reaches the
     * caller as a ChannelException that carries only the message.
     */
    public void invoke(PageRequest pageRequest) throws ChannelException {
        try {
            request = pageRequest;
            initialize();
            processRequest();
            return;
        } catch (Exception ex) {
            throw new ChannelException(ex.getMessage());
        }
    }

    /**
     * getInstance runs first because it records the request in the model's thread-local, which
     * getLocaleInfo later reads. initJasper must run before getI2Locale.
     */
    public void initialize() throws Exception {
       model = FindChannelModel.getInstance(request);
       findChannelUtil =  new FindChannelUtil();
       findChannelUtil.initJasper(request);
       i2Locale = findChannelUtil.getI2Locale();
    }

    /**
     * Prints the stack trace, then rethrows a new Exception with the same message.
     */
    public void processRequest() throws Exception {

        try {
            handleEvent();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * A missing EVENT is treated as noop. Load, noop and any unknown value all fall through to
     * doDefaultSearch. Event names are matched case-insensitively, so advanced_open selects
     * advanced mode.
     */
    public void handleEvent() throws Exception {
        try {
            String event = request.getParameter("EVENT");
            if(event == null)
                event = "noop";
            if( event.equalsIgnoreCase("Load") || event.equalsIgnoreCase("noop")) {
                doDefaultSearch();
            } else if (event.equalsIgnoreCase("ADVANCED_CLOSE")) {
                // Both ADVANCED_CLOSE and ADVANCED_OPEN call the same util event. The event name,
                // not a flag, then chooses which mode is rendered.
                findChannelUtil.event_ON_ADVANCE_CLICK(request.getServletRequest());
                doSmartSearch();
            } else if (event.equalsIgnoreCase("ADVANCED_OPEN")) {
                findChannelUtil.event_ON_ADVANCE_CLICK(request.getServletRequest());
                doAdvancedSearch();
            } else if (event.equalsIgnoreCase("SearchForChange")) {
                doSearchForChange();
            } else {
                doDefaultSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Reads the mode stored by the previous render to decide which model slot gets
     * SEARCH_FORM_OBJID and which view is drawn again.
     */
    public void doSearchForChange() throws Exception {
        findChannelUtil.event_ON_SEARCH_TYPE_CHANGE(request.getServletRequest());
        if ( model.isAdvancedMode()) {
            model.setAdvancedSearchObjID( request.getParameter("SEARCH_FORM_OBJID"));
            doAdvancedSearch();
        } else {
            //in case of smartsearch set the object id of the search type
            model.setSmartSearchObjID(request.getParameter("SEARCH_FORM_OBJID"));
            doSmartSearch();
        }
    }

    /**
     * handleDefault must run first, because getIsAdvanced reports the mode it settles.
     */
    public void doDefaultSearch() throws Exception {
       findChannelUtil.handleDefault(request.getServletRequest());
        if (!findChannelUtil.getIsAdvanced()) {
            doSmartSearch();
        } else {
            doAdvancedSearch();
        }
    }

    /**
     * Writes the search-type dropdown into whichever element is currently open, so callers must
     * call it between their own start and end tags.
     */
    public void drawSearchForList() throws Exception {
       ArrayList arrList = findChannelUtil.getSearchTypeList();
       String selectedObjID = findChannelUtil.getCurrFormId();
       DropDownItem ddItem = null;
       String value = null, name = null;
       //initialize xmldata object by obtaining from the request
       XMLData xmlData = request.getXMLData();

       if (arrList != null) {
          // A single Hashtable is reused for the container and for every Option. Each Option
          // therefore also carries dropDownName, and an item with a null value keeps the
          // configObjID and selected values of the item before it.
          Hashtable attrs = new Hashtable();
          attrs.put("dropDownName", DiscoveryConstants.SEARCH_TYPE_SELECTOR_ELEM_NAME);
          xmlData.addStartTag(T_SEARCHFOR, attrs);
          //POPULATE THE COMBO BOX
          for (int i = 0; i < arrList.size(); i++) {
              ddItem = (DropDownItem) arrList.get(i);
              name = ddItem.getName();
              attrs.put("contentTypeName", name);
	      if (name != null) {
                  value = ddItem.getValue();
                 if (value != null) {
                     attrs.put("configObjID", value);
                     // Only the item whose value equals getCurrFormId is marked selected yes;
                     // every other item with a value gets no.
                     if (value.equals(selectedObjID))
                         attrs.put("selected", "yes");
                     else
                          attrs.put("selected", "no");
                     }
                  xmlData.addStartTag("Option", attrs);
                  xmlData.addEndTag("Option");
                  }
             }
          xmlData.addEndTag(T_SEARCHFOR);
          }
       }


    /**
     * Records smart mode in the session model first, so a later SearchForChange stays in smart
     * mode.
     */
    public void doSmartSearch() throws Exception {
       model.setIsAdvancedMode(false);
       XMLData xmlData = request.getXMLData();
       String resultPageUrl = findChannelUtil.getResultPageURL(request);
       String ssInputName = DiscoveryConstants.SMART_SEARCH_TEXTFIELD_NAME;
       String currentSearchValue = findChannelUtil.getCurrentSearchValueForSmartSearch();
       Hashtable attrs = new Hashtable();
       attrs.put("resultPageUrl", resultPageUrl);
       attrs.put("ssInputName", ssInputName);
       attrs.put("ssInputValue", currentSearchValue);
       // The event code tells the web side which mode is shown: 4 here, 5 in doAdvancedSearch.
       attrs.put("event", "4");
       if (i2Locale != null) {
           attrs.put("searchTipsText", i2Locale.Text().getString("TXT_SEARCHTIPS"));
           String searchTipsUrl = i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE");
           searchTipsUrl = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), searchTipsUrl);
           //strip the query string from the URL
           int cutOff = searchTipsUrl.indexOf('?');
           // Requires the generated link to contain '?'. For example, "tips.jsp?a=1" becomes
           // "tips.jsp". With no '?', indexOf returns -1 and substring throws, so the render
           // fails.
           searchTipsUrl = searchTipsUrl.substring(0, cutOff);
           attrs.put("searchTipsUrl", searchTipsUrl);
           attrs.put("clearFieldsText", i2Locale.Text().getString("TXT_CLEARFIELDS"));
       }
       // Concatenating with "" turns the boolean into the text true or false.
       attrs.put("isSmartSearchEnabled", findChannelUtil.isSmartSearchEnabled() + "");
       attrs.put("searchTipsWidth", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH ));
       attrs.put("searchTipsHeight", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));
       attrs.put("savePatternUrl", SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
       attrs.put("savePatternWidth", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH ));
       attrs.put("savePatternHeight", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT ));
       // The SearchFor dropdown ends up nested inside the SmartSearch element.
       xmlData.addStartTag("SmartSearch", attrs);
       drawSearchForList();
       xmlData.addEndTag("SmartSearch");
   }


    /**
     * Records advanced mode in the session model before rendering, the mirror of doSmartSearch.
     */
    public void doAdvancedSearch() throws Exception {

        model.setIsAdvancedMode(true);
        // The form is fetched before anything is written. If it is null, the exception is thrown
        // before any AdvancedSearch tag is added, so xmlData gets no partial element.
        XDForm advForm = findChannelUtil.getXDForm();
        XMLData xmlData = request.getXMLData();
        String resultPageUrl = findChannelUtil.getResultPageURL(request);
        Hashtable attrs = new Hashtable();
        attrs.put("resultPageUrl", resultPageUrl);
        attrs.put("event", "5");
        if (i2Locale != null) {
            attrs.put("searchTipsText", i2Locale.Text().getString("TXT_SEARCHTIPS"));
            String searchTipsUrl = i2Locale.Text().getString("SEARCH_TIPS_TEMPLATE");
            searchTipsUrl = SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), searchTipsUrl);
            //strip the query string from the URL
            int cutOff = searchTipsUrl.indexOf('?');
            searchTipsUrl = searchTipsUrl.substring(0, cutOff);
            attrs.put("searchTipsUrl", searchTipsUrl);
            attrs.put("clearFieldsText", i2Locale.Text().getString("TXT_CLEARFIELDS"));
        }
        attrs.put("isSmartSearchEnabled", findChannelUtil.isSmartSearchEnabled() + "");
        attrs.put("searchTipsWidth", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_WIDTH ));
        attrs.put("searchTipsHeight", Integer.toString(DiscoveryConstants.POPUP_SEARCH_TIPS_WIN_HEIGHT));
        attrs.put("savePatternUrl", SessionUtils.createJasperLink(request.getServletRequest(), request.getServletResponse(), DiscoveryConstants.SAVE_PATTERN_MANAGER_TEMPLATE));
        attrs.put("savePatternWidth", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_WIDTH ));
        attrs.put("savePatternHeight", Integer.toString(DiscoveryConstants.POPUP_PATTERN_MANAGER_WIN_HEIGHT ));

         //POPULATE THE FORM
         if (advForm != null) {
             xmlData.addStartTag(T_ADVSEARCH, attrs);
             drawSearchForList();
             XDForm currXDForm = advForm.getHelperXDForm();
             // The helper form's expanded properties are what get rendered, not the properties of
             // advForm itself.
             XDFormProperty[] props = currXDForm.getExpandedXDFormProperties(false);
             for (int i = 0; i < props.length; i++) {
                 XDFormProperty prop = props[i];
                 // A property is drawn only when both hidden checks are false. Pointer properties
                 // go to addPointer, all others to addProperty.
                 if (!prop.isHidden()) {
                     if (!prop.isHiddenFromDisplay()) {
                         if (prop.isPointer())
                             addPointer(xmlData, prop);
                         else
                             addProperty(xmlData, prop);
                     }
                 }
             }
             xmlData.addEndTag(T_ADVSEARCH);
         } else {
             throw new Exception("Advanced Form is Null");
         }
    }

    public void addPointer(XMLData xmlData, XDFormProperty prop) throws Exception{
    }

    public void addProperty(XMLData xmlData, XDFormProperty prop) throws Exception {
        addPropertyAttributes(xmlData, prop);
    }

    /**
     * Turns one form property into a DBProperty element, adding a nested popUpMenu when a query
     * builder or valid-values popup applies.
     */
    private void addPropertyAttributes(XMLData xmlData, XDFormProperty prop) throws Exception {
        XDLocaleInfo localeInfo = model.getLocaleInfo();
        // The boolean words come from the locale of the connection saved for the request last
        // passed to getInstance on this thread.
        String trueWord = localeInfo.getBooleanWord(true);
        String falseWord = localeInfo.getBooleanWord(false);

        Hashtable attributes = new Hashtable();
        attributes.put("label", prop.getLabel());
        attributes.put("dbname", prop.getDBName());
        attributes.put("isRequired", prop.isRequired() + "");

        String alias = null;
        XDDataTypeENC type = null;
        String searchField = null;

        alias = prop.getUniqueIdentificationString();
        type = prop.getDisplayType();
        attributes.put("displayType", type.toString());
        if (type == XDDataTypeENC.BOOLEAN) {
            attributes.put("LocaleValForYes", trueWord.trim());
            attributes.put("LocaleValForNo", falseWord.trim());
            attributes.put("ValForNone", "None");
            // The prefix marks the field kind. For example, alias X1 gives b_X1 for a boolean and
            // s_X1 for any other type.
            searchField = "b_" + alias;
        } else {
            searchField = "s_" + alias;
        }
        attributes.put("searchField", searchField);

        String showQryBldr = "no";
        String showValidValues = "no";

        XDVVTypeENC vvDataType = prop.getValidValueType();
        // Sent as 1 or 0 in both popup URLs and in the popUpMenu attributes.
        String isEnum = (vvDataType == XDVVTypeENC.ENUM) ? "1" : "0";

        XDDataTypeENC dataType = prop.getDisplayType();

        // Booleans get neither feature. String, float, date, timestamp and integer get the query
        // builder, and valid values follow the source type or an enum valid-value type.
        if (dataType != XDDataTypeENC.BOOLEAN) {
            if (dataType == XDDataTypeENC.STRING
                    || dataType == XDDataTypeENC.FLOAT
                    || dataType == XDDataTypeENC.DATE
                    || dataType == XDDataTypeENC.TIMESTAMP
                    || dataType == XDDataTypeENC.INTEGER) {
                showQryBldr = "yes";
            }

            if (_sourceType.equals("INTERNAL")
                    || _sourceType.equals(DiscoveryConstants.REFERENCE)
                    || vvDataType == XDVVTypeENC.ENUM) {
                showValidValues = "yes";
            }
        }

        Hashtable pop_attrs = null;

        //Popup menu is needed only when query builder or valid values apply.
        if (showQryBldr.equals("yes") || showValidValues.equals("yes")) {
            attributes.put("showPopupMenu", "yes");
            pop_attrs = new Hashtable();

             HttpServletRequest req = request.getServletRequest();
            String qryBldrURL = SessionUtils.createJasperLink(req,
                    request.getServletResponse(),
                    DiscoveryConstants.QUERYDUMMY_TEMPLATE);
            // Parameters are appended with '&', after whatever query string createJasperLink
            // returns.
            qryBldrURL = qryBldrURL + "&EVENT_TYPE=2";
            qryBldrURL = qryBldrURL + "&COLUMN_ALIAS=" + alias;
            qryBldrURL = qryBldrURL + "&SOURCE_TYPE=" + _sourceType;
            qryBldrURL = qryBldrURL + "&DATATYPE=" + dataType.toString();
            qryBldrURL = qryBldrURL + "&IS_ENUM=" + isEnum;
            qryBldrURL = qryBldrURL + "&COLUMN_LABEL=" + prop.getLabel();

            String vvURL = SessionUtils.createJasperLink(req,
                    request.getServletResponse(),
                    DiscoveryConstants.PROPERTY_SEARCH_TEMPLATE);
            // The valid-values URL takes the same parameters as the query builder URL, plus
            // CURRENT_SCREEN=0.
            vvURL = vvURL + "&EVENT_TYPE=2";
            vvURL = vvURL + "&COLUMN_ALIAS=" + alias;
            vvURL = vvURL + "&SOURCE_TYPE=" + _sourceType;
            vvURL = vvURL + "&DATATYPE=" + dataType.toString();
            vvURL = vvURL + "&IS_ENUM=" + isEnum;
            vvURL = vvURL + "&CURRENT_SCREEN=0";
            vvURL = vvURL + "&COLUMN_LABEL=" + prop.getLabel();

            pop_attrs.put("showQryBldr", showQryBldr);
            pop_attrs.put("showValidValues", showValidValues);
            pop_attrs.put("qryBldrURL", qryBldrURL);
            pop_attrs.put("vvURL", vvURL);
            pop_attrs.put("sourceType",""+_sourceType);
            pop_attrs.put("isEnum", isEnum);
            pop_attrs.put("colAlias", alias);
            // The popup window size comes from fixed DiscoveryConstants values, converted to text.
            pop_attrs.put("popupWidth", new Integer(
                    DiscoveryConstants.POPUP_REFINE_WIN_WIDTH)
                    .toString());
            pop_attrs.put("popupHeight", new Integer(
                    DiscoveryConstants.POPUP_REFINE_WIN_HEIGHT)
                    .toString());
        } else {
            attributes.put("showPopupMenu", "no");
        }

        // A null value is sent as an empty string, so propValue is always present.
        if (prop.getStringValue() != null) {
            attributes.put("propValue", prop.getStringValue());
        } else {
            attributes.put("propValue", "");
        }
        xmlData.addStartTag(T_PROPERTY, attributes);
        // popUpMenu is written inside DBProperty only when the popup attributes were built above.
        if (pop_attrs !=null) {
            xmlData.addStartTag("popUpMenu", pop_attrs);
            xmlData.addEndTag("popUpMenu");
        }
        xmlData.addEndTag(T_PROPERTY);
    }
}
