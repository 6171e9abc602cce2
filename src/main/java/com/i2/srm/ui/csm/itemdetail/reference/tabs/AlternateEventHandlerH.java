/*
 * Drives a results component that lists alternates for one item. A "changeAlt" event reuses the
 * model saved under the current state, or builds and saves a new one from request attributes, and
 * clears its selections. It then copies the item's detail values into the search properties of a
 * result form's helper form and applies a pattern chosen by the AlternateType parameter. It runs
 * that query and registers the configured hyperlink columns. A "companyDetail" redirect event
 * builds a company page URL from a pointer property of the clicked row, and every other event goes
 * to the superclass. Models are shared between calls only through the state id, by way of setModel
 * and getSavedModel.
 */
package com.i2.srm.ui.csm.itemdetail.reference.tabs;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDPatternDescriptor;
import com.i2.explore.xdapi.XDPreferredFormTypeENC;
import com.i2.explore.xdapi.XDValue;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsEventHandler;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.HttpState;
import com.i2.ui.utils.LocalizationHelper;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Event handler created by AlternatesComponentH, which is the only handler type
 * doSetHyperLinkProperties accepts in its cast.
 */
public class AlternateEventHandlerH extends ResultsEventHandler {

    public AlternateEventHandlerH(ExcaliburComponent handler) {
        super(handler);
    }

    @Override
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
        // Any exception from either branch, including the superclass, reaches the caller as an
        // ExcaliburException.
        ExcaliburComponentModel model = null;
        try {
            // A null event throws a NullPointerException here, which the second catch passes on as
            // an ExcaliburException.
            if(event.equals("changeAlt")) {
                model = doChangealtType(curStateId, request);
            } else {
                model = super.handleEvent(event, curStateId, request);
            }
        } catch(ExcaliburException e) {
            // Rethrown as is, so it is not wrapped a second time and its message is not lost.
            throw e;
        } catch(Exception e) {
            // other errors are passed on as an ExcaliburException
            throw new ExcaliburException(String.valueOf(e));
        }
        return model;
    }

    @Override
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
		boolean eventHandled = false;
		String url = null;

		// Comparing from the literal side sends a null event to the superclass instead of failing.
		if(String.valueOf("companyDetail").equals(event)){
			url = handleCompanyDetail(curStateId, request);
			eventHandled = true;
		}

		if(eventHandled) {
            UIHelper.redirect(request, url);
		} else {
            eventHandled = super.handlRedirectEvents(event, curStateId, request);
        }

		return eventHandled;
	}

    private String handleCompanyDetail(String curStateId, PageRequest request) throws Exception {

    	ResultsModel model = getSavedModel(curStateId, request);
    	// ROW_ID is the row index in the saved model's item set; a missing or non-numeric value
    	// makes parseInt throw a NumberFormatException.
    	String rowid = ExcaliburUtil.getParameter(request, "ROW_ID");
		String className = ExcaliburUtil.getParameter(request, "BASE_CLASS");
		XDItem item = model.getXDItemSet().getXDItem(Integer.parseInt(rowid));
		String objId = null;
		XDFormProperty prop = null;
		// Only these two BASE_CLASS values choose a pointer property, and that property's
		// canonical value becomes the company object id.
		if("H4 CAGE Code - MIL".equals(className)) {
			prop = item.getXDForm().getXDFormPropertyByDBName("V_MIL_CAGE_PTR");
		}
		else if("Manufacturer - VIP".equals(className)) {
			prop = item.getXDForm().getXDFormPropertyByDBName("V_PRT_MFG_PTR");
		}

		objId = item.getCanonicalStringValue(prop);
		// Example: objId "123", class "Manufacturer - VIP" and state "S1" give
		// "ORG_OBJID=123&BASE_CLASS=Manufacturer+-+VIP&invokerPage=ItemDetailPage&STATE=S1".
		String query = new StringBuffer().append("ORG_OBJID=").append(objId).append("&BASE_CLASS=").append(UIHelper.encodeURL(className)).append("&invokerPage=ItemDetailPage").toString();
		// STATE passes the current state id on to the company page's query.
		query =  new StringBuffer().append(query).append("&STATE=").append(curStateId).toString();
		return UIHelper.createPageURL(request, "CompanyDetailPage", "load", query);
    }

    /**
     * Rebuilds the alternates list for a new alternate type. Both the model and the model returned
     * here are the ones loaded or built at the start, even when processForAlternate switches its
     * work to the root model.
     */
    public ExcaliburComponentModel doChangealtType(String curStateId, PageRequest request) throws Exception {
        ResultsModel model = null;

        try {
            model = getSavedModel(curStateId, request);
        } //model is not found we will initialize the model, lets do it
        catch(Exception e) {
            // Any failure to load the saved model, not only a missing one, leads to building a new
            // model, and doInitModel also saves it under the state.
            model = (ResultsModel) doInitModel(curStateId, request);
        }
        // Pattern and row and object selections are cleared so nothing chosen under the previous
        // alternate type carries over.
        model.setSelectedPattern(null);
        model.getSelectedObjIdsAndItems().clear();
        model.getSelectedRowIdsAndItems().clear();
        processForAlternate(request, model);
        // Runs after processForAlternate because it reloads the saved model and reads the form of
        // its current item set.
        doSetHyperLinkProperties(curStateId, request);
        return model;
    }

    /**
     * Builds and saves a results model from request attributes. FORM_NAME, FORM_OWNING_CLASS and
     * PATTERN_NAME are read only when CLS_NAME is set, and an empty string is treated like a
     * missing value.
     */
    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception {
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        ResultsConfigData configData = (ResultsConfigData) ((ResultsComponent) this._handler).getConfigDataSource();
        String clsDBName = null;
        String formName = null;
        String patternName = null;
        String owningClass = null;
        clsDBName = (String)request.getServletRequest().getAttribute("CLS_NAME");
        if(clsDBName != null) {
            formName = (String) request.getServletRequest().getAttribute("FORM_NAME");
            owningClass = (String) request.getServletRequest().getAttribute("FORM_OWNING_CLASS");
            patternName = (String) request.getServletRequest().getAttribute("PATTERN_NAME");
        }
        if(formName != null && formName.equals(""))
            formName = null;
        if(owningClass != null && owningClass.equals(""))
            owningClass = null;
        if(patternName != null && patternName.equals(""))
            patternName = null;
        XDClass xdClass = conn.getXDClassByDBName(clsDBName);

        XDForm xdForm = null;
        XDForm helperForm = null;

        boolean autoGenerateRelatedPointer = configData.autoGenerateRelatedPointer();
        XDFormOptions formOptions = conn.getXDFormOptions();
        formOptions.setAutoGenerateRelatedPointer(autoGenerateRelatedPointer);

		/*
		 * Selects the result form of the given name.
		 */
        if(formName != null) {
            XDFormDescriptor formDescriptor = null;

            //look up the result form of this name
            formDescriptor = getFormDescriptor(xdClass, formName, owningClass);
            // If no result form matches the name and owning class, the class's preferred
            // search-result form is used.
            if(formDescriptor != null) {
                xdForm = xdClass.getXDForm(formDescriptor, false, formOptions);
            } else {
                xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
            }
            helperForm = xdForm.getHelperXDForm();

            //apply the requested pattern to the helper form
            if(patternName != null && helperForm != null) {
                // The requested pattern is applied only to the helper form, and only when both a
                // pattern name and a helper form exist.
                helperForm.applyPattern(patternName);
            }
        } else {
            xdForm = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
        }

        // With no requested pattern, the pattern last applied to the form is stored so the model
        // shows it as selected.
        if(patternName == null)
            patternName = xdForm.getLastAppliedPattern();

        //get the itemset from the form
        XDItemSet xdItemSet = xdForm.getXDItemSet();

        //try to create the resultsmodel
        ResultsModel model = setupTheModel(curStateId, request, xdItemSet, patternName);
        return model;
    }

    /**
     * Creates a results model for the item set, sets its starting class, form, pattern and batch
     * size, and stores it under the state id. A new state is created when none is given.
     */
    public ResultsModel setupTheModel(String curStateId, PageRequest request, XDItemSet xdItemSet, String patternName) throws Exception {
        ResultsConfigData configData = (ResultsConfigData) ((ResultsComponent) this._handler).getConfigDataSource();
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        ResultsModel model = null;

        //lets generate a state if there aren't any
        if(curStateId == null) {
            HttpState state = ExcaliburUtil.newState(request);
            curStateId = state.getId();
        }

        XDForm xdForm = xdItemSet.getXDForm();

        // invokerPage comes from the component parameter if present, otherwise from the request
        // attribute.
        String invokerPage = ExcaliburUtil.getParameter(request, this._handler, "invokerPage");

        //if invokerPage parameter is null get it from the request attribute
        if (invokerPage == null) {
            invokerPage = (String) request.getAttribute("invokerPage");

        }
        model = createResultsModel(conn, xdItemSet, curStateId, ExcaliburUtil.getParameter(request, this._handler, "page"), invokerPage, configData, true);

        //set the start class and the start form
        model.setStartingXDClass(xdForm.getQueryXDClass());
        model.setStartingXDForm(xdForm);
        model.setSelectedPattern(patternName);

        model.setBatchSize(configData.batchSize());

        // Saved first so that setSearchCriteria, which receives only the state id and request, can
        // reach it; the model it returns replaces the local one.
        ExcaliburUtil.setModel(curStateId, this.getHandler().getComponentName(), request, model);
        model = setSearchCriteria(curStateId, request);

        return model;

    }

    /**
     * Turns the item in ITEM_OBJ into search values for the pattern chosen by AlternateType and
     * runs that search. On success it returns the model that received the new item set, which is
     * the root model when source is not the root. On failure an alert is set on source and source
     * is returned without a query.
     */
    public ResultsModel processForAlternate(PageRequest request, ResultsModel source) throws Exception {
        boolean inError = false;
        String noACERuleMessage = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.DashBoardComponent.ACE_RULE_NOT_AVAILABLE");
        String formName = (String) request.getServletRequest().getAttribute("FORM_NAME");
        String altType = ExcaliburUtil.getParameter(request, this._handler, "AlternateType");
        // Codes without a mapping, including NOOP or a missing parameter, give null, which selects
        // the DEFAULT pattern below.
        String patternName = getPatternname(altType);
        String objId = (String) request.getServletRequest().getAttribute("ITEM_OBJ");
        XDFormDescriptor formDesc = null;
        XDConnection conn = source.getXDConnection();
        XDObject selectedXDObject = conn.getXDObject(objId);
        // Result forms are taken from the item's bottom class.
        XDClass xdClass = selectedXDObject.getBottomXDClass();
        XDForm form = null;
        XDFormDescriptor[] forms = xdClass.getXDFormDescriptors(XDFormTypeENC.RESULT);
        for(int i = 0; i < forms.length; i++) {
            XDFormDescriptor desc = forms[i];
            // A null FORM_NAME matches no descriptor, which leads to the preferred search-result
            // form.
            if(desc.getName().equals(formName)) {
                formDesc = desc;
                break;
            }
        }
        if(formDesc == null) {
            form = xdClass.getPreferredXDForm(XDPreferredFormTypeENC.SEARCHRESULT);
        } else {
            try {
                // If the named form cannot be opened, the class's default form is used and a
                // FORM_NOT_AVAILABLE alert is set.
                form = xdClass.getXDForm(formDesc, true);
            } catch(XDException e) {
                form = xdClass.getDefaultXDForm();
                String message = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.DashBoardComponent.FORM_NOT_AVAILABLE");
                source.setAlert(message);
            }
        }

        if(form == null) {
            inError = true;
            source.setAlert(noACERuleMessage);
            new ExcaliburException("Form " + formName + " is not defined for " + xdClass.getLabel());
        } else {
            // The helper form holds the search properties that the pattern is applied over.
            XDForm helperForm = form.getHelperXDForm();
            XDPatternDescriptor ptrnDesc = null;
            if(patternName != null) {
                XDPatternDescriptor[] ptrnDescArr = helperForm.getXDPatternDescriptors();
                for(int i = 0; i < ptrnDescArr.length; i++) {
                    XDPatternDescriptor tmp = ptrnDescArr[i];
                    if(patternName.equals(tmp.getName())) {
                        ptrnDesc = tmp;
                        break;
                    }
                }
            } else {
                XDPatternDescriptor[] ptrnDescArr = helperForm.getXDPatternDescriptors();
                for(int i = 0; i < ptrnDescArr.length; i++) {
                    XDPatternDescriptor tmp = ptrnDescArr[i];
                    if("DEFAULT".equals(tmp.getName())) {
                        ptrnDesc = tmp;
                        break;
                    }
                }
            }

            // A pattern name with no matching descriptor on the helper form stops processing with
            // an alert.
            if(ptrnDesc == null) {
                inError = true;
                source.setAlert(noACERuleMessage);
                new ExcaliburException("Pattern " + patternName + " is not defined for configuration " + formName);
            } else {
                //now the form is obtained, lets create the item set and fill it with the selected object's values
                XDForm detailForm = conn.getXDClassByDBName(xdClass.getDBName()).getDetailEditXDForm(false);
                XDItemSet detailItemSet = detailForm.getXDItemSet();
                detailItemSet.removeAllRows();
                detailItemSet.insertRowAtBeginning();
                if(selectedXDObject != null) {
                    detailItemSet.setXDObject(0, selectedXDObject);
                    detailItemSet.fetchValues(0);
                }
                // The values must be merged before applyPattern so the pattern runs over this
                // item's own values.
                mergeSearchValues(helperForm, detailItemSet.getXDItem(0), ptrnDesc);
                //now apply the pattern over the merged values
                helperForm.applyPattern(ptrnDesc);
            }
        }

        if(!inError) {
            //now lets set the itemset back to the model
            ResultsModel model = source;
            // For a child model, the related mappings of every non-root model are removed from the
            // root, and the root takes the new item set instead.
            if(!model.isRootResultsModel()) {
                ResultsModel rootResultsModel = model.getRootResultsModel();
                Vector allmodels = rootResultsModel.getAllResultsModels();
                for(int i = 0; i < allmodels.size(); i++) {
                    ResultsModel element = (ResultsModel) allmodels.elementAt(i);
                    if(!element.isRootResultsModel()) {
                        rootResultsModel.removeRelatedMappings(element);
                    }
                }

                model = rootResultsModel;
            }
            model.setXDItemSet(form.getXDItemSet());
            model.resetTheModel();
            //if the form has a pattern applied, select it in the model
            String lastAppliedPattern = form.getLastAppliedPattern();
            if(lastAppliedPattern != null)
                model.setSelectedPattern(lastAppliedPattern);
            source = model;
            source.executeQuery();
            // With no results, the selected object itself becomes the only row, with the NOOP edit
            // operation, and a NO_ALTERNATE_ITEMS_FOUND alert is set.
            if(model.getXDItemSet().getNumberOfRows() == 0) {
                String noalerternatsfound = LocalizationHelper.getLocalizedAlertMessage(request, "Excalibur.DashBoardComponent.NO_ALTERNATE_ITEMS_FOUND");
                source.setAlert(noalerternatsfound);
                XDItemSet tmpItemSet = model.getXDItemSet();
                tmpItemSet.insertRowAtBeginning();
                tmpItemSet.setXDObject(0, selectedXDObject);
                tmpItemSet.fetchValues(0);
                tmpItemSet.setEditOperation(XDEditOperationENC.NOOP);
            }

        }

        return source;
    }

    /**
     * Maps an alternate type code to a pattern name: for example "RBU" gives "Rule Based
     * Upgrades", and any other code gives null.
     */
    private String getPatternname(String altType) {
        String patternName = null;
        if("FFA".equals(altType)) {
            patternName = "FFF Alternates";
        } else if("FA".equals(altType)) {
            patternName = "Functional Alternates";
        } else if("RBE".equals(altType)) {
            patternName = "Rule Based Equivalents";
        } else if("RBU".equals(altType)) {
            patternName = "Rule Based Upgrades";
        } else if("RBD".equals(altType)) {
            patternName = "Rule Based Downgrades";
        }
        return patternName;
    }

    /**
     * Copies each column of the item into the first helper form property with the same unique
     * identification string. String columns are set as literal strings, date and timestamp columns
     * as string values, and other types as XDValues. Null values are skipped, so the property
     * keeps whatever it held before.
     */
    public void mergeSearchValues(XDForm helperForm, XDItem item, XDPatternDescriptor pattern) throws Exception {
        XDFormProperty[] props = helperForm.getXDFormProperties();
        for(int i = 0; i < item.getNumberOfColumns(); i++) {
            XDDataTypeENC type = item.getColumnType(i);
            XDValue xdVal = item.getXDValue(i);
            String strVal = item.getStringValue(i);
            String id = item.getXDFormProperty(i).getUniqueIdentificationString();
            for(int j = 0; j < props.length; j++) {
                XDFormProperty prop = props[j];
                if(id.equals(prop.getUniqueIdentificationString())) {
                    if(type == XDDataTypeENC.STRING) {
                        if(strVal != null)
                            prop.setLiteralStringValue(strVal);
                    } else if(type == XDDataTypeENC.DATE || type == XDDataTypeENC.TIMESTAMP) {
                        if(strVal != null)
                            prop.setStringValue(strVal);
                    } else {
                        if(xdVal != null && !xdVal.isNull())
                            prop.setXDValue(xdVal);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Adds each configured hyperlink property of the saved model's form to the model's hyperlink
     * columns, keyed by unique id. Properties are found by DB name or by label, depending on
     * setHyperLinkPropertiesByDBName. Names that match no property are skipped, and ids already
     * present keep their existing entry.
     */
    public ResultsModel doSetHyperLinkProperties(String curStateId, PageRequest request) throws Exception {
        ResultsModel model = getSavedModel(curStateId, request);
        XDForm xdForm = model.getXDItemSet().getXDForm();
        ResultsConfigData configData = (ResultsConfigData) ((AlternatesComponentH) this._handler).getConfigDataSource();
        boolean isSetHyperLinkPropertiesByDBName = configData.getBoolValue("setHyperLinkPropertiesByDBName");
        Vector hyperlinkprops = configData.getHyperLinkProperties();
        int numProps = hyperlinkprops.size();
        XDFormProperty prop = null;
        String propstr, propId = null;

        Hashtable hyperlinkcolumns = model.getHyperLinkColumns();

        for(int i = 0; i < numProps; i++) {
            propstr = (String) hyperlinkprops.elementAt(i);
            if(isSetHyperLinkPropertiesByDBName) {
                prop = getProperty(xdForm, propstr);
            } else {
                prop = xdForm.getXDFormPropertyByLabel(propstr);
            }

            if(prop != null) {
                propId = prop.getUniqueIdentificationString();
                if(!hyperlinkcolumns.containsKey(propId)) {
                    hyperlinkcolumns.put(propId, prop);
                }
            }
        }
        return model;
    }

    /**
     * Returns the first expanded property whose DB name equals dbName, or null when none match.
     */
    private XDFormProperty getProperty(XDForm form, String dbName) throws XDException {
        XDFormProperty prop = null;
        XDFormProperty[] props = form.getExpandedXDFormProperties(true);
        for(int i = 0; i < props.length; i++) {
            prop = props[i];
            if(prop.getDBName().equals(dbName)) {
                return prop;
            }
        }
        return null;
    }
}
