/*
 * Results component that wires CSM event handling and XML rendering into the framework's
 * ResultsComponent. invoke stores the session's ModelManager from the servlet request before
 * calling the superclass, and getEventHandler hands that stored manager to each new
 * CSMExResultsEventHandler. getXMLDataSource rethrows any construction failure as
 * ExcaliburException, including a model that is not a ResultsModel.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsComponent;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CSMExResultsComponent extends ResultsComponent {

    /**
     * Null until the first invoke and replaced on each later one.
     */
    private ModelManager modelManager;

    public ExcaliburEventHandler getEventHandler() {
        return new CSMExResultsEventHandler(this, modelManager);
    }


    public ExcaliburXMLData getXMLDataSource(XMLData data, ExcaliburConfigData configData,
                                             ExcaliburComponentModel model, String stateId,
                                             PageRequest _request) throws ExcaliburException {
        try {
            return new CSMExResultsXMLData(data, (ResultsModel)model, stateId,
                                                         this, _request);
        } catch (Exception e) {
            throw new ExcaliburException(e);
        }
    }


    public void invoke(PageRequest request) throws ExcaliburException {

       Output.write("In CSMExResultsComponent:invoke() ");
        try {
            modelManager = 
                    SessionUtils.getModelManager(request.getServletRequest());
         
       } catch (Exception e) {
            // A failed lookup stops the request here with a fixed message, before the superclass
            // runs.
            throw new ExcaliburException("In CSMExResultsComponent:invoke() - ModelManager Object is not found");
        }
        super.invoke(request);
    }


}
