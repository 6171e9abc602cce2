/*
 * Category browser component that plugs the CSM model, XML data and event handler classes into the
 * framework's CategoryBrowserComponent. invoke stores the session's ModelManager from the servlet
 * request before delegating to the superclass. getEventHandler passes that stored manager to each
 * new handler, so a handler created before the first invoke gets null. getXMLDataSource casts its
 * model to CSMExCategoryBrowserModel, which matches what createModel here produces.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.CategoryBrowserComponent;
import com.i2.ui.excalibur.CategoryBrowserConfigData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CSMExCategoryBrowserComponent extends CategoryBrowserComponent {
    /**
     * Replaced on every invoke and shared by later getEventHandler calls on this instance.
     */
    ModelManager modelManager;

    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
                                             ExcaliburComponentModel model, String stateId,
                                             PageRequest _request) throws ExcaliburException {
        // Any construction failure, including a ClassCastException when the config or model is not
        // the category browser type, is rethrown as ExcaliburException.
        try {
            return new CSMExCategoryBrowserXMLData(data,
                                                   (CategoryBrowserConfigData)configData,
                                                    (CSMExCategoryBrowserModel)model, stateId,
                                                   this, _request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }

    public ExcaliburConfigData getConfigDataSource() {
        // Created on first request and cached in the inherited field, so later calls return the
        // same object.
        if (_configData == null)
            _configData = new CategoryBrowserConfigData(this);
        return _configData;
    }

    /*
     * Creates the category browser model for this component.
     */
    public ExcaliburComponentModel createModel(XDConnection conn, String componentName,
                                               String sessionID) throws ExcaliburException {
        return new CSMExCategoryBrowserModel(conn, componentName, sessionID);
    }

    /*
     * Returns the event handler bound to the session's model manager.
     */
    public ExcaliburEventHandler getEventHandler() {
        return new CSMExCategoryBrowserEventHandler(this, modelManager);
    }

    public void invoke(PageRequest request) throws ExcaliburException {

       Output.write("Inside CSMExCategoryBrowserComponent.invoke()");
        try {
          modelManager = SessionUtils.getModelManager(request.getServletRequest());
          Output.write("CSMExCategoryBrowserComponent.invoke() : Model Manager is " + modelManager);
        } catch (Exception e) {
            // Only a fixed message reaches the caller, and super.invoke is not run when the lookup
            // fails.
            throw new ExcaliburException("ModelManager Object is not found");
        } 
        super.invoke(request);
    }
}
